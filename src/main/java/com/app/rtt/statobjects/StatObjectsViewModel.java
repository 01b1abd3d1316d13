/*
 * Keeps the screen state for a list of stationary map objects and moves it between the UI, a
 * remote HTTPS endpoint, a local SQLite table and a folder of cached icon files. Each public
 * action starts its own background thread. That thread calls a static helper, which builds a POST
 * form from the stored login and the MD5 of the stored password, and the answer, raw or parsed, is
 * posted to that action's own LiveData for observers on the main thread. Loading also rebuilds
 * table_stat_objects from the server list and derives an icon number and color from each object's
 * image path, and saving sends them back as icon_number and icon_color. Icons are fetched by
 * number and color, stored as PNG files under the app's Icons directory and reused on later
 * requests.
 */
package com.app.rtt.statobjects;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.R;
import com.app.sqlwrapper.SQL_DataBaseManager;
import com.app.sqlwrapper.SQL_DataBaseWrapper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Extending AndroidViewModel gives access to the Application rather than an Activity, so the
 * worker threads started here can reach a context without holding on to a screen.
 */
public class StatObjectsViewModel extends AndroidViewModel {

    /**
     * Passed as the getall form value by getStatObjects; String.valueOf sends these as "0" and
     * "1".
     */
    public static final int GET_STAT_OBJECTS_ONLY_MAP_SELECTED = 0;
    public static final int GET_STAT_OBJECTS_ALL = 1;

    private static final String Tag = "StatObjectsViewModel";

    public static final int STAT_OBJECT_SHOW_ALWAYS = 1;
    public static final int STAT_OBJECT_SHOW_FOR_TRACKER = 2;
    public static final int STAT_OBJECT_SHOW_FOR_OPERATOR = 3;

    /**
     * COLOR_BLACK is the default color of every new StatObject; loadStatObjects matches the same
     * four words as literals inside image paths.
     */
    public static final String COLOR_RED = "red";
    public static final String COLOR_BLACK = "black";
    public static final String COLOR_BLUE = "blue";
    public static final String COLOR_GREEN = "green";

    /**
     * Pairs a cached or downloaded icon file with the statId given to loadImageFromServer, so an
     * observer can tell which object a result belongs to when several downloads finish in any
     * order; file is null when neither the cache nor the download produced one.
     */
    public static class LoadFileResult{
        public long statId;
        public File file;

        public LoadFileResult(long statId, File file) {
            this.statId = statId;
            this.file = file;
        }
    }

    /**
     * result is the server status code, or -1 when the request or parsing failed; objectCount is
     * the server's n value; statObjects holds the objects actually parsed, whose size can differ
     * from objectCount because the loop walks the array, not n.
     */
    public static class StatObjectsData {
        private final int result;
        private final int objectCount;
        private final List<StatObject> statObjects;

        public StatObjectsData(int result, int objectCount, List<StatObject> statObjects) {
            this.result = result;
            this.objectCount = objectCount;
            this.statObjects = statObjects;
        }

        public int getResult() {
            return result;
        }

        public int getObjectCount() {
            return objectCount;
        }

        public List<StatObject> getStatObjects() {
            return statObjects;
        }
    }

    /**
     * Field names match the JSON keys that Gson reads in loadStatObjects, so renaming a field
     * changes which key fills it; Gson uses the no-argument constructor, so keys missing from the
     * response keep the defaults set there.
     */
    public static class StatObject implements Comparable<StatObject> {
        private String name;
        private long id;
        private int type;
        private String code;
        private int tuse;
        private String ident;
        private double lat;
        private double lon;
        private String image;
        private String color;
        private boolean isShow;
        /**
         * 0 means no icon number; saveStatObjects sends icon_number and icon_color only when this
         * is above 0.
         */
        private int iconId;

        /**
         * Defaults are type and tuse 1, empty strings, position 0,0, shown, black and iconId 0,
         * which means no icon was derived.
         */
        public StatObject() {
            this.id = 0;
            this.type = 1;
            this.code = "";
            this.tuse = 1;
            this.ident = "";
            this.lat = 0;
            this.lon = 0;
            this.image = "";
            this.isShow = true;
            this.color = COLOR_BLACK;
            this.iconId = 0;
            this.name = "";
        }

        public StatObject(long id, String name, int type, String code, int tuse, String ident, double lat, double lon, String image) {
            this.id = id;
            this.type = type;
            this.code = code;
            this.tuse = tuse;
            this.ident = ident;
            this.lat = lat;
            this.lon = lon;
            this.image = image;
            this.isShow = true;
            this.name = name;
            this.color = COLOR_BLACK;
            this.iconId = 0;
        }

        /**
         * Same as the previous constructor but leaves id at 0.
         */
        public StatObject(String name, int type, String code, int tuse, String ident, double lat, double lon, String image) {
            this.id = 0;
            this.type = type;
            this.code = code;
            this.tuse = tuse;
            this.ident = ident;
            this.lat = lat;
            this.lon = lon;
            this.image = image;
            this.isShow = true;
            this.name = name;
            this.color = COLOR_BLACK;
            this.iconId = 0;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Reads the field named tuse, which is also the JSON key and the form field name used by
         * saveStatObjects.
         */
        public int getToUse() {
            return tuse;
        }

        public void setToUse(int tuse) {
            this.tuse = tuse;
        }

        public String getIdent() {
            return ident;
        }

        public void setIdent(String ident) {
            this.ident = ident;
        }

        public double getLatitude() {
            return lat;
        }

        public void setLatitude(double lat) {
            this.lat = lat;
        }

        public double getLongitude() {
            return lon;
        }

        public void setLongitude(double lon) {
            this.lon = lon;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getIconId() {
            return iconId;
        }

        public void setIconId(int iconId) {
            this.iconId = iconId;
        }

        /**
         * Orders by name with String.compareTo, so sorting is case-sensitive: "Zeta" sorts before
         * "alpha" because uppercase letters have lower code points.
         */
        @Override
        public int compareTo(StatObject o) {
            return this.name.compareTo(o.name);
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }
    }

    /**
     * Each LiveData below is written only with postValue from worker threads; if several posts
     * happen before the main thread runs, observers see only the latest.
     */
    private MutableLiveData<StatObjectsData> statObjectsLiveData;
    private final MutableLiveData<String> deleteResultData;
    private final MutableLiveData<List<String>> deleteResultsData;
    private final MutableLiveData<String> saveResultData;
    /**
     * Package-visible, unlike the other LiveData fields; only loadImageFromServer fills it.
     */
    MutableLiveData<LoadFileResult> imageFileFromServer;

    public StatObjectsViewModel(Application application) {
        super(application);
        statObjectsLiveData = new MutableLiveData<>();
        deleteResultData = new MutableLiveData<>();
        deleteResultsData = new MutableLiveData<>();
        saveResultData = new MutableLiveData<>();
        imageFileFromServer = new MutableLiveData<>();
    }

    public MutableLiveData<StatObjectsData> getStatObjectsLiveData() {
        return statObjectsLiveData;
    }

    // Doubles single quotes so text values can be placed inside SQL string literals
    private static String sqlEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Each call starts its own thread, which fetches the list, rebuilds the local table and posts
     * one StatObjectsData; getAllType goes straight through as the getall form value.
     */
    public void loadStatObjects(final int getAllType)
    {
        new Thread(() -> {

            // -1 stays as the result when the response is empty or its JSON can't be parsed.
            int uResult = -1;
            int uObjectsCount = 0;
            String result = getStatObjects(getApplication().getApplicationContext(), getAllType);
            final List<StatObject> localStatObjectsList = new ArrayList<>();

            // Any non-empty response drops and recreates the cached table before parsing, so a
            // non-1000 result or a JSON error leaves the table empty.
            if (result != null && !result.isEmpty()) {
                Logger.v(Tag, "Request from server is: " + result, false);
                //清空本地化表格数据项
                String string = "DROP TABLE IF EXISTS table_stat_objects";
                SQL_DataBaseWrapper.ExecuteQuery(string);
                //创建本地化表格
                String strCrtTracks = "CREATE TABLE IF NOT EXISTS table_stat_objects( _id"
                        + " integer primary key autoincrement, "
                        + "stat_id text not null, "
                        + "stat_type tinyint not null, "
                        + "stat_code text not null, "
                        + "stat_name text not null, "
                        + "stat_pic text not null, "
                        + "stat_lat text not null, "
                        + "stat_lon text not null);";

                // Every column except _id is text or tinyint and not null; the insert below writes
                // every value, numbers included, as quoted text.
                SQL_DataBaseWrapper.ExecuteQuery(strCrtTracks);

                int uCount;

                try {
                    final JSONArray jsonArray = new JSONArray(result);
                    JSONArray stObjArray = null;
                    // Expected shape: element 0 holds result, element 1 holds n and element 2 is
                    // the array of objects; 1000 is the only result treated as success.
                    uResult = jsonArray.getJSONObject(0).getInt("result");

                    if (uResult == 1000) {
                        // A null n counts as 0, and element 2 is read only when n is above 0, so a
                        // response with n 0 and no element 2 still parses.
                        uCount = jsonArray.getJSONObject(1).isNull("n") ? 0 : jsonArray.getJSONObject(1).getInt("n");
                        uObjectsCount = uCount;
                        Logger.v(Tag, "Request from server is correct. Result 1000. Count of stat objects is " + uCount, false);
                        if (uCount > 0) {
                            stObjArray = jsonArray.getJSONArray(2);
                        }
                    }
                    else
                    {
                        uCount = 0;
                    }
                    //если получили какие то данные с сервера
                    if(uCount > 0) {
                        if (stObjArray != null) {
                            for (int i = 0; i < stObjArray.length(); i++) {
                                // Each element is read back as a string and mapped onto StatObject
                                // by field name.
                                StatObject statObject = new Gson().fromJson(stObjArray.getString(i), com.app.rtt.statobjects.StatObjectsViewModel.StatObject.class);
                                if (statObject != null) {
                                    // Only a non-empty image path can yield an icon; otherwise
                                    // iconId stays 0 and color stays black.
                                    if (!statObject.getImage().isEmpty()) {
                                        // номер и цвет иконки берём из имени файла картинки
                                        int iIconIndex = 0;
                                        // Takes the last path segment and the part before its
                                        // first dot: for ".../ik-red/12.png" that is "12", which
                                        // gives iconId 12.
                                        String[] values = statObject.getImage().split("/");

                                        if (values != null) {
                                            values = values[values.length - 1].split("\\.");

                                            try
                                            {
                                                // A file name that isn't a number is logged and
                                                // leaves the index at 0, which skips the icon
                                                // assignment below.
                                                iIconIndex = Integer.parseInt(values[0]);
                                            }
                                            catch (Exception e) {
                                                Logger.v(Tag, "Error of parsing icon index. " + e.getMessage(), false);
                                            }

                                            String icon_color = "black";

                                            // The checks run in order and the last match wins, so
                                            // a path containing both red and green ends up green;
                                            // the whole path is searched, folder names included.
                                            if(statObject.getImage().contains("red"))
                                                icon_color = "red";
                                            if(statObject.getImage().contains("blue"))
                                                icon_color = "blue";
                                            if(statObject.getImage().contains("green"))
                                                icon_color = "green";

                                            // Color is set only together with a positive index, so
                                            // an image without a number keeps the default black.
                                            if(iIconIndex > 0)
                                            {
                                                statObject.setIconId(iIconIndex);
                                                statObject.setColor(icon_color);
                                            }
                                        }
                                    }

                                    // Inserts one row from a literal SELECT; text values go
                                    // through sqlEscape, so a name such as O'Neil stays a single
                                    // literal, and numeric values are quoted as text.
                                    string = "INSERT INTO table_stat_objects SELECT " + "null" + " AS _id," + "'" + statObject.getId() + "' AS stat_id," + "'" + statObject.getType()
                                            + "' AS stat_type," + "'" + sqlEscape(statObject.getCode()) + "' AS stat_code," + "'" + sqlEscape(statObject.getName()) + "' AS stat_name," + "'"
                                            + sqlEscape(statObject.getImage()) + "' AS stat_pic," + "'" + statObject.getLatitude() + "' AS stat_lat," + "'" + statObject.getLongitude() + "' AS stat_lon";

                                    SQL_DataBaseWrapper.ExecuteQuery(string);

                                    // Objects are added after their icon fields are set and stay
                                    // in server order; nothing here sorts them.
                                    localStatObjectsList.add(statObject);
                                }
                            }

                            String[] KEY_COLUMNS = {"_id", "stat_id", "stat_type", "stat_code", "stat_name", "stat_pic", "stat_lat", "stat_lon"};

                            // Reads the table back only to log its row count; the cursor is used
                            // just for getCount.
                            int stObjCount = SQL_DataBaseWrapper.GetValues(SQL_DataBaseManager.getInstance().openDatabase(), KEY_COLUMNS, "", "table_stat_objects").getCount();

                            Logger.v(Tag, "StatObject table count is  " + stObjCount, false);
                            Logger.v(Tag, "Parsing json to data model completed. List size is " + localStatObjectsList.size(), false);
                        }
                    }
                } catch (JSONException e) {
                    Logger.v(Tag, "Request from server is incorrect. Error:  " + e, false);
                    uResult = -1;
                }
            } else {
                Logger.v(Tag, "Request from server is null or empty", false);
                uResult = -1;
                uObjectsCount = 0;
            }

            // Posts exactly once per call, failures included, with whatever objects were parsed.
            statObjectsLiveData.postValue(new StatObjectsData(uResult, uObjectsCount, localStatObjectsList));
        }).start();

    }

    /**
     * Blocking HTTPS POST, so it must run off the main thread, as loadStatObjects does. Returns
     * the raw response text, which loadStatObjects treats as failure when it is null or empty.
     */
    public static String getStatObjects(Context context, final int getAllType) {

        Logger.v(Tag, "Load stat objects from server.", false);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final String username = sp.getString("pref_lgt_login", "");
        final String passmd = CustomTools.getMD5String(sp.getString("pref_lgt_passwd", ""));

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("passmd", passmd);
        params.put("action", "get");
        params.put("app", "mda");
        // Logins containing an asterisk send no getall field at all, whatever getAllType is.
        if (!sp.getString("pref_lgt_login", "").contains("*")) {
            params.put("getall", String.valueOf(getAllType));
        }

        return HttpTools.getOkHttpsPostRequest(WebApi.getStatObjectsPhpPath(context), params);
    }

    public MutableLiveData<String> getDeleteResultData() {
        return this.deleteResultData;
    }

    public MutableLiveData<List<String>> getDeleteResultsData() {
        return this.deleteResultsData;
    }

    /**
     * Sends one delete request per object, in sequence on a single thread, and posts all answers
     * together in input order, so answers can be matched to objects by index.
     */
    public void deleteStatObjects(final ArrayList<StatObject> objects)
    {
        new Thread(() -> {
            List<String> serverAnswers = new ArrayList<>();
            for(StatObject object: objects)
                serverAnswers.add(deleteStatObjects(getApplication().getApplicationContext(), object));
            deleteResultsData.postValue(serverAnswers);
        }).start();
    }

    /**
     * Single-object variant; it posts to deleteResultData instead of deleteResultsData.
     */
    public void deleteStatObject(StatObject object)
    {
        new Thread(() -> {
            String serverAnswer = deleteStatObjects(getApplication().getApplicationContext(), object);
            deleteResultData.postValue(serverAnswer);
        }).start();
    }

    /**
     * Sends action delete with only the object's id; the other fields are not used. Unlike
     * getStatObjects, it uses the HttpTools call that also takes the context.
     */
    public static String deleteStatObjects(Context context, StatObject object) {

        Logger.v(Tag, "Load stat objects from server.", false);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final String username = sp.getString("pref_lgt_login", "");
        final String passmd = CustomTools.getMD5String(sp.getString("pref_lgt_passwd", ""));

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("passmd", passmd);
        params.put("action", "delete");
        params.put("app", "mda");
        params.put("id", String.valueOf(object.getId()));

        return HttpTools.get_https_post_response(context, WebApi.getStatObjectsPhpPath(context), params);
    }

    public MutableLiveData<String> getSaveResultData() {
        return this.saveResultData;
    }

    /**
     * editMode chooses between edit, which sends the existing id, and add, which sends no id.
     */
    public void saveObject(StatObject object, boolean editMode)
    {
        new Thread(() -> {
            String serverAnswer = saveStatObjects(getApplication().getApplicationContext(), object, editMode);
            saveResultData.postValue(serverAnswer);
        }).start();
    }

    /**
     * Builds the add or edit form and returns the raw server answer, which saveObject posts
     * without interpreting it.
     */
    public static String saveStatObjects(Context context, StatObject object, boolean editMode) {

        Logger.v(Tag, "Load stat objects from server.", false);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final String username = sp.getString("pref_lgt_login", "");
        final String passmd = CustomTools.getMD5String(sp.getString("pref_lgt_passwd", ""));

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("passmd", passmd);
        if(editMode)
        {
            params.put("action", "edit");
            params.put("id", String.valueOf(object.getId()));
        }
        else
        {
            params.put("action", "add");
        }
        params.put("app", "mda");
        // Every descriptive field is sent on both add and edit, taken from the object's current
        // values.
        params.put("name", object.getName());
        params.put("type", String.valueOf(object.getType()));
        params.put("code", object.getCode());
        params.put("ident", object.getIdent());
        params.put("tuse", String.valueOf(object.getToUse()));
        params.put("lat", String.valueOf(object.getLatitude()));
        params.put("lon", String.valueOf(object.getLongitude()));
        // Icon fields are sent only when an icon number exists, which matches the rule in
        // loadStatObjects that sets a color only with a positive index.
        if(object.getIconId() > 0) {
            params.put("icon_number", String.valueOf(object.getIconId()));
            params.put("icon_color", object.getColor());
        }

        return HttpTools.get_https_post_response(context, WebApi.getStatObjectsPhpPath(context), params);
    }

    /**
     * Writes the bitmap as PNG to Icons/uFileName under internal storage and replaces any file of
     * that name; PNG ignores the quality of 100. Returns the absolute path even if the write
     * throws, and null only when the directory can't be created.
     */
    public static String saveImageToPng(Context context, Bitmap bitmap, String uFileName) {

        String fileUri = null;

        String dimage = "Icons";
        File imageDir = new File(context.getFilesDir(), dimage);
        Logger.v(Tag, "Storage folder for stat objects icons: " + imageDir.getAbsolutePath(), true);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        if (imageDir.exists()) {
            File image = new File(imageDir, uFileName);
            fileUri = image.getAbsolutePath();
            try {
                OutputStream fOutputStream = new FileOutputStream(image);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                fOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fileUri;
    }

    /**
     * Returns the cached file only if it already exists, otherwise null; it also creates the Icons
     * directory when that is missing.
     */
    public static File getImageFromPng(Context context, String uFileName) {

        String dimage = "Icons";
        File imageDir = new File(context.getFilesDir(), dimage);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        if (imageDir.exists()) {
            File image = new File(imageDir, uFileName);
            if(image.exists())
                return image;
        }

        return null;
    }

    public MutableLiveData<LoadFileResult> getImageFileFromServer() {
        return this.imageFileFromServer;
    }

    /**
     * The cache is keyed only by iconId: a local 12.png is returned whatever iconColor is
     * requested.
     */
    public void loadImageFromServer(int iconId, String iconColor, long statId) {
        new Thread(() -> {
            File f = null;
            Bitmap icon = null;

            try {
                f = getImageFromPng(getApplication().getApplicationContext(),iconId + ".png");
                if(f == null) {

                    // submit().get() blocks until Glide has the bitmap, which is why this runs on
                    // its own thread; the URL is built from iconColor and iconId.
                    icon = Glide.with(getApplication().getApplicationContext())
                            .asBitmap()
                            .load("https://gpsservice.example/icons/all-ik/ik-" + iconColor + "/" + iconId + ".png")
                            .fitCenter()
                            .placeholder(R.drawable.stat_obj_default)
                            .error(R.drawable.stat_obj_default)
                            .submit().get();
                }
                // icon is non-null only after a fresh download; the saved file is then looked up
                // again so f points at the stored copy.
                if(icon != null) {
                    if (!saveImageToPng(getApplication().getApplicationContext(), icon, iconId + ".png").isEmpty())
                        f = getImageFromPng(getApplication().getApplicationContext(),iconId + ".png");
                }
            }
            catch (ExecutionException e)
            {
                e.printStackTrace();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            // Posts even when f is null, so observers must handle a missing file; statId is passed
            // back unchanged.
            imageFileFromServer.postValue(new LoadFileResult(statId, f));
        }).start();
    }

    /**
     * The code shown passes tuse through as a plain int and never checks it against these values.
     */
    public static final int USE_TYPE_ALL = 1;
    public static final int USE_TYPE_MAP = 2;
    public static final int USE_TYPE_GEOZONE = 3;
}
