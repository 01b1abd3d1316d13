/*
 * Loads a device's tables of value and label rows from the server on a worker thread and publishes
 * them through LiveData. If the load fails, it falls back to the last good response, which is
 * cached in shared preferences under the imei. Send and delete change the list held in
 * listLiveData in place, send the whole list back, post the list again on success and post the
 * server's result code to sendData. Rows can also be imported from semicolon-separated text files
 * into importData. The result and importResult fields carry status codes that the worker threads
 * write and callers read through getResult and getImportResult.
 */
package com.app.rtt.deivcefragments;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TarrViewModel extends AndroidViewModel {

    /**
     * Set at the end of each constructor call, so it holds the most recently created model and
     * stays null until one is built.
     */
    private static TarrViewModel instance;
    private final String Tag = "TarrViewModel";
    private String imei;
    private MutableLiveData<ArrayList<Table>> listLiveData = new MutableLiveData<>();
    /**
     * Holds one of the RESULT_ constants. It is written by the load, send and delete threads and
     * read by getResult, so the value only means something after the matching LiveData has
     * emitted.
     */
    private int result = 0;
    private MutableLiveData<String> sendData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Row>> importData = new MutableLiveData<>();
    /**
     * Written by the import threads and cleared by getImportResult, so each import status is
     * reported once.
     */
    private int importResult = 0;

    // result value
    // 0 - no error
    // 1 - error loading table
    // 2 - no tables
    // 3 - no connection
    // 4 - cached table
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_EMPTY = 2;
    public static final int RESULT_NO_CONNECTION = 3;
    public static final int RESULT_BUFFER_READ = 4;

    /**
     * Loading starts right away, so an observer of getData receives the tables once the worker
     * thread posts them.
     */
    public TarrViewModel(Application application, String imei) {
        super(application);
        Logger.v(Tag, "Create model", false);
        this.imei = imei;
        loadData();

        instance = this;
    }

    public void setResult(int result){
        this.result = result;
    }

    public static TarrViewModel getInstance(){
        return instance;
    }

    public LiveData<ArrayList<Table>> getData() {
        return listLiveData;
    }

    public MutableLiveData<String> getSendData(){
        return sendData;
    }

    /**
     * Runs in two stages: fetch and parse from the server, or mark RESULT_NO_CONNECTION, then
     * decide whether to cache the fresh response or read the cached one. The finished list is
     * always delivered to listLiveData, even when it is empty.
     */
    private void loadData() {
        Thread t = new Thread() {

            @Override
            public void run() {
                super.run();
                Logger.v(Tag, "Loading tar tables. Start data loading", false);
                ArrayList<Table> arr = new ArrayList<>();
                String res = "";
                if (CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
                    res = Commons.loadTrackerTarTable(getApplication().getApplicationContext(), imei);
                    Logger.v(Tag, "Load result: " + res, false);

                    arr = parseTable(res);
                }
                else {
                    result = RESULT_NO_CONNECTION;
                }

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
                // Only a response that parsed as RESULT_OK or RESULT_EMPTY is cached. Any other
                // outcome reads the cache instead; for example, with no connection result is 3,
                // and a non-empty cache is parsed and result becomes 4 whatever that parse set.
                if (result != RESULT_OK && result != RESULT_EMPTY) {
                    String ibf = sharedPreferences.getString(imei + "_tables", "");
                    if (ibf.length() != 0){
                        arr = parseTable(ibf);
                        result = RESULT_BUFFER_READ;
                    }
                }
                else
                    sharedPreferences.edit().putString(imei + "_tables", res).commit();

                final ArrayList<Table> list = arr;
                // setValue must be called on the main thread, so the list is handed over through a
                // main-looper Handler.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Logger.v(Tag, "Data load complete", false);
                    listLiveData.setValue(list);
                });
            }

            // Expects a JSON array whose first object has "result" and "data". Each key of "data"
            // is a table id, with "n" as its name and "t" mapping real values to view values; for
            // example {"5":{"n":"A","t":{"1":"One"}}} yields Table("5","A") with Row("1","One"). A
            // code other than 1000 or 10061 returns an empty list and leaves result unchanged. A
            // JSONException returns the tables parsed before it.
            private ArrayList<Table> parseTable(String json){
                ArrayList<Table> arr = new ArrayList<>();
                try {
                    if (json != null && json.length() != 0) {
                        JSONObject object = new JSONArray(json).getJSONObject(0);
                        int res = 0;
                        // A missing or null "result" leaves res at 0, which matches neither branch
                        // below, so no tables are produced.
                        if (!object.isNull("result"))
                            res = object.getInt("result");

                        if (res == 1000) {
                            JSONArray keys = object.getJSONObject("data").names();
                            for (int index = 0; index < keys.length(); index++) {
                                // Throws if the table has no "t" object
                                object.getJSONObject("data").getJSONObject(keys.get(index).toString()).getJSONObject("t");
                                String tableName = object.getJSONObject("data").getJSONObject(keys.get(index).toString()).getString("n");
                                Table t = new Table(keys.get(index).toString(), tableName);
                                JSONArray rows = object.getJSONObject("data").getJSONObject(keys.getString(index)).getJSONObject("t").names();
                                ArrayList<Row> arrayList = new ArrayList<>();
                                for (int j = 0; j < rows.length(); j++) {
                                    arrayList.add(new Row(
                                            rows.getString(j),
                                            object.getJSONObject("data").getJSONObject(keys.getString(index)).getJSONObject("t").getString(rows.getString(j))));
                                }
                                t.setRows(arrayList);
                                arr.add(t);
                            }

                        }
                        else if (res == 10061){
                            // Setting RESULT_EMPTY here also makes loadData cache this response.
                            result = RESULT_EMPTY;
                        }
                    } else
                        result = RESULT_ERROR;
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = RESULT_ERROR;
                }

                return arr;
            }
        };
        t.start();
    }

    public int getResult(){
        return result;
    }

    /**
     * Clears the previous status first; otherwise a past failure would push the new load into the
     * cache-reading branch.
     */
    public void reload() {
        result = 0;
        loadData();
    }

    /**
     * With an empty id, the table replaces the entry that has the same id or is appended. With a
     * non-empty id, the table replaces the entry whose id equals id, and if none matches, the list
     * is sent unchanged. The whole list is always sent, never just the one table.
     */
    public void sendTableToServer(String imei, Table table, String id){
        Logger.v(Tag, "Send table to server", false);
        Thread t = new Thread(() -> {
            // Reads the current LiveData value, which is null until the first load has posted. Then
            // nothing is sent, as the server's other tables are not known yet, and -1 is posted.
            ArrayList<Table> arr = getData().getValue();
            if (arr == null) {
                sendData.postValue("-1");
                return;
            }
            boolean isReplace = false;
            int pos = 0;
            // Example: the list holds ids "1" and "2" and a table with id "3" arrives with an
            // empty id, so no match is found and the list grows to three before sending.
            if (id.length() == 0) {
                for (int j = 0; j < arr.size(); j++) {
                    if (arr.get(j).getId().equals(table.getId())) {
                        isReplace = true;
                        pos = j;
                        break;
                    }
                }

                if (isReplace)
                    arr.set(pos, table);
                else
                    arr.add(table);
            }
            else {
                for (int j = 0; j < arr.size(); j++){
                    if (arr.get(j).getId().equals(id)){
                        arr.set(j, table);
                        break;
                    }
                }
            }

            String res = Commons.sendTrackerTarTable(getApplication().getApplicationContext(), imei, arr);
            Logger.v(Tag, "Send result: " + res, false);
            // Posted as a string: the server's code, "-1" for an empty response, or 0 if the reply
            // has no parsable "result" field.
            int r = 0;
            if (res != null && res.length() != 0) {
                try {
                    r = new JSONArray(res).getJSONObject(0).getInt("result");
                    if (r == 1000){
                        result = RESULT_OK;
                        // Only a 1000 reply refreshes the shared list and resets result, so
                        // observers never see a change the server rejected.
                        listLiveData.postValue(arr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
                r = -1;
            sendData.postValue(String.valueOf(r));
        });

        t.start();
    }

    /**
     * Removes the first table with a matching id and sends the remaining list. On a 1000 reply the
     * status becomes RESULT_EMPTY if no tables are left, otherwise RESULT_OK.
     */
    public void deleteTable(String imei, Table table){
        Logger.v(Tag, "Deleting notify. Send parameter to server", false);
        new Thread(() -> {
            ArrayList<Table> arr = getData().getValue();
            for (int j = 0; j < arr.size(); j++){
                if (arr.get(j).getId().equals(table.getId())){
                    arr.remove(j);
                    break;
                }
            }
            String res = Commons.sendTrackerTarTable(getApplication().getApplicationContext(), imei, arr);
            Logger.v(Tag, "Send result: " + res, false);
            int r = 0;
            if (res != null && res.length() != 0) {
                try {
                    r = new JSONArray(res).getJSONObject(0).getInt("result");
                    if (r == 1000){
                        if (arr.size() != 0)
                            result = RESULT_OK;
                        else
                            result = RESULT_EMPTY;
                        listLiveData.postValue(arr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
                r = -1;
            sendData.postValue(String.valueOf(r));
        }).start();
    }

    /**
     * Takes a URI string such as a file: URI. Each line must be "real;view"; for example "1;One"
     * becomes Row("1","One"). A file that does not exist or an unparsable URI posts an empty list
     * with RESULT_ERROR. A file with no readable lines posts nothing.
     */
    public void importRowsFromFile(String file) {
        Thread t = new Thread(() -> {
            importResult = 0;
            File f = null;
            try {
                // On a URISyntaxException f stays null, which sends control to the error branch
                // below.
                f = new File(new URI(file));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            if (f != null && f.exists()) {
                ArrayList<String> arr = new ArrayList<>();
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(f));
                    String line = reader.readLine();
                    while (line != null){
                        arr.add(line);
                        line = reader.readLine();
                    }
                    reader.close();
                } catch (IOException e) {
                    importResult = RESULT_ERROR;
                }
                if (arr.size() != 0){
                    ArrayList<Row> rows = new ArrayList<>();
                    boolean ok = true;
                    for (String row: arr){
                        // String.split drops trailing empty parts, so "1;" has one part, and
                        // "1;One;x" has three. Either rejects the whole file with RESULT_EMPTY and
                        // an empty list rather than importing part of it.
                        String[] split = row.split(";");
                        if (split.length != 2){
                            ok = false;
                            break;
                        }
                        rows.add(new Row(split[0], split[1]));
                    }
                    if (ok)
                        importData.postValue(rows);
                    else {
                        importResult = RESULT_EMPTY;
                        importData.postValue(new ArrayList<>());
                    }
                }
            }
            else {
                importResult = RESULT_ERROR;
                importData.postValue(new ArrayList<>());
            }
        });

        t.start();
    }

    /**
     * Same line rules as the path-based overload, but reads through the content resolver so a
     * DocumentFile URI can be opened.
     */
    public void importRowsFromFile(DocumentFile documentFile){
        new Thread(() -> {
            importResult = 0;
            if (documentFile != null && documentFile.exists()){
                ArrayList<String> arr = new ArrayList<>();
                try {
                    InputStream inputStream = getApplication().getContentResolver().openInputStream(documentFile.getUri());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = reader.readLine();
                    while (line != null){
                        arr.add(line);
                        line = reader.readLine();
                    }
                    reader.close();
                }
                catch (IOException e){
                    importResult = RESULT_ERROR;
                }
                if (arr.size() != 0){
                    ArrayList<Row> rows = new ArrayList<>();
                    boolean isExcellent = true;
                    for (String row: arr){
                        String[] split = row.split(";");
                        if (split.length != 2) {
                            isExcellent = false;
                            break;
                        }

                        rows.add(new Row(split[0], split[1]));
                    }

                    if (isExcellent)
                        importData.postValue(rows);
                    else {
                        importResult = RESULT_EMPTY;
                        importData.postValue(new ArrayList<>());
                    }
                }
            }
            else {
                importResult = RESULT_ERROR;
                importData.postValue(new ArrayList<>());
            }
        }).start();
    }

    /**
     * Read-and-clear: a second call without a new import returns 0.
     */
    public int getImportResult(){
        int res = importResult;
        importResult = 0;
        return res;
    }

    public MutableLiveData<ArrayList<Row>> getImportData(){
        return importData;
    }

    /**
     * realValue comes from a key of a table's "t" object or the first field of an import line;
     * viewValue comes from the mapped string or the second field.
     */
    public static class Row{
        private String realValue;
        private String viewValue;

        public Row(String realValue, String viewValue) {
            this.realValue = realValue;
            this.viewValue = viewValue;
        }

        public void setRealValue(String realValue) {
            this.realValue = realValue;
        }

        public void setViewValue(String viewValue) {
            this.viewValue = viewValue;
        }

        public String getRealValue() {
            return realValue;
        }

        public String getViewValue() {
            return viewValue;
        }
    }

    public static class Table{

        private String id;
        private String name;
        private ArrayList<Row> rows;


        public Table(String id, String name) {
            this.id = id;
            this.name = name;
            this.rows = new ArrayList<>();
        }

        public Table(String id, String name, ArrayList<Row> rows) {
            this.id = id;
            this.name = name;
            this.rows = rows;
        }

        /**
         * Starts with an empty id, so in sendTableToServer it only replaces an existing entry
         * whose id is also empty.
         */
        public Table() {
            id = "";
            name = "";
            rows = new ArrayList<>();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<Row> getRows() {
            return rows;
        }

        public void setRows(ArrayList<Row> rows) {
            this.rows = rows;
        }
    }

    /**
     * Needed because the model's constructor takes an imei as well as the Application.
     */
    public static class TarrViewModelFactory implements ViewModelProvider.Factory{

        private Application mApplication;
        private String imei;

        public TarrViewModelFactory(Application mApplication, String imei) {
            this.mApplication = mApplication;
            this.imei = imei;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds a TarrViewModel, so the cast holds only when
            // this model is requested.
            return (T) new TarrViewModel(mApplication, imei);
        }
    }
}
