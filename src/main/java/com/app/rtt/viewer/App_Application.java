/*
 * Sets up process-wide state when the app starts. The saved locale is applied before the base
 * context is attached. onCreate then opens two Room databases, a four-thread executor and a
 * WorkerHandler, configures Logger, fills in default app, map, mapsforge and export folder
 * settings when they are empty (creating those directories), and initializes the SQL wrapper
 * database. UpdateVersions then walks a chain of preference migrations keyed by the stored
 * "old_version" integer; each step rewrites settings or reseeds SQL tables and raises the number
 * so later steps see it. Other code reaches the shared objects through the static instance and its
 * getters.
 */
package com.app.rtt.viewer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;
import androidx.room.Room;

import com.app.rtt.reports.WorkerHandler;
import com.app.rtt.reports.dao.ReportDb;
import com.app.rtt.settings.dao.TopParamsDb;
import com.app.sqlwrapper.SQL_DataBaseManager;
import com.app.sqlwrapper.SQL_DataBaseWrapper;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.ExceptionHandler;
import com.lib.logger.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class App_Application extends Application {

    /**
     * settings_editor is one Editor kept for the whole process, and its puts stay pending until a
     * commit. A put with no commit right after it is persisted by the next commit anywhere in this
     * class.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    protected static final String Tag = "RTTViewer";

    /**
     * Assigned at the start of onCreate and null before that, so getInstance returns null if it is
     * called earlier in process startup.
     */
    public static App_Application instance;
    /**
     * Both Room databases are built with main-thread queries allowed, so callers may query them
     * from the UI thread.
     */
    private ReportDb database;
    private TopParamsDb topParamsDb;
    private WorkerHandler workerHandler;
    private ExecutorService executorService;


    /**
     * These are in-memory flags only: they start false in each new process, and this class never
     * writes them to preferences.
     */
    private boolean writeCatalogForNewApiChecked = false;
    private boolean writeMapForNewApiChecked = false;

    /**
     * The locale is applied to the base context before super.attachBaseContext, so the attached
     * context already carries it. MultiDex.install works on this application's context, so it has
     * to follow the super call.
     */
    protected void attachBaseContext(Context base) {

        Commons.ContextUtils.setLocale(base);

        super.attachBaseContext(base);
        SplitCompat.install(base);
        MultiDex.install(this);
    }


    public static App_Application getInstance() {

        return instance;

    }

    public ReportDb getReportDatabase() {
        return database;
    }

    public WorkerHandler getWorkerHandler() {
        return workerHandler;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public TopParamsDb getTopParamsDb() {
        return topParamsDb;
    }

    public SharedPreferences getSettings() {
        return settings;
    }

    /**
     * Applies the stored night mode only when the user_night_modes key exists; otherwise the mode
     * is left as is. onCreate calls this before UpdateVersions, so a value first written by a
     * migration takes effect only on the next start.
     */
    private void setDayNightMode() {
        if (settings.contains("user_night_modes")) {
            Logger.d(Tag, "Set night mode. User mode is detected", false);
            Commons.setNightMode(settings.getBoolean("user_night_modes", false));
        }
    }

    @Override
    public void onCreate() {

        Commons.initLocale(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        settings_editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        boolean log_mode = settings.getBoolean("pref_log_mode", false);

        instance = this;
        database = Room.databaseBuilder(this, ReportDb.class, "reports")
                .allowMainThreadQueries()    //Allows room to do operation on main thread
                .build();

        topParamsDb = Room.databaseBuilder(this, TopParamsDb.class, "tparams")
                .allowMainThreadQueries()
                .build();

        workerHandler = new WorkerHandler();
        // This fixed pool of four threads is shared through getExecutorService and is not shut
        // down anywhere in this class.
        executorService = Executors.newFixedThreadPool(4);

        setDayNightMode();

        // Debug logging follows the FLAG_DEBUGGABLE bit of the installed app, and file logging
        // follows the pref_log_mode switch read above.
        Logger.setDebugLogging((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        Logger.setFileLogging(log_mode);
        Logger.setFileName("md");

        String appVersionName;

        // If the package lookup fails, the error is logged and "n/a" is used, so Logger still gets
        // a version label.
        try {
            appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Create string", "", e, false);
            appVersionName = "n/a";
        }

        Logger.setAppVersion(appVersionName);
        Logger.setContext(getApplicationContext());

        String log_folder = settings.getString("pref_app_folder", "");

        // On a first run or after the setting is cleared, the default app path is created, saved
        // to pref_app_folder and used as the log folder. Later starts then take the else branch,
        // which recreates the saved folder if it is missing.
        if (log_folder == null || log_folder.equals(""))
        {
            Logger.v(Tag, log_folder, false);

            log_folder = Commons.getAppPath(getApplicationContext());
            File app_folder = new File(log_folder);
            if (!app_folder.exists())
                app_folder.mkdir();

            settings_editor.putString("pref_app_folder", log_folder);
            settings_editor.commit();

            Logger.setFilePath(log_folder);

        }else{

            File app_folder = new File(log_folder);
            if (!app_folder.exists())
                app_folder.mkdir();

            Logger.setFilePath(log_folder);

            // On storage APIs that need a document tree, a tree URI saved under app_folder_tree,
            // if there is one, is passed to Logger in addition to the plain path.
            if (FileUtils.isNewApiRequired())
            {
                String log_folder_tree = settings.getString("app_folder_tree", "");

                if (!log_folder_tree.isEmpty()){
                    Logger.setLogFolder(Uri.parse(settings.getString("app_folder_tree", "")));
                }

            }

        }

        Logger.v(Tag, "App folder is: " + log_folder, false);

        // The default uncaught-exception handler is replaced only when file logging is on.
        if (log_mode)
            Thread.setDefaultUncaughtExceptionHandler(ExceptionHandler.inContext(this));

        Logger.i("App", "test", true);

        Logger.d(Tag, "Number of threads on start app: " + Thread.activeCount(), false);

        String map_folder = settings.getString("pref_map_folder", "");

        // Same default-and-save pattern for the map folder, but based on Commons.getMapPath
        // instead of the app path.
        if (map_folder == null || map_folder.equals(""))
        {

            map_folder = Commons.getMapPath(getApplicationContext());
            File map_folder_dir = new File(map_folder);

            if (!map_folder_dir.exists())
                map_folder_dir.mkdir();

            settings_editor.putString("pref_map_folder", map_folder);
            settings_editor.commit();

        }

        Logger.v(Tag, "Map folder is: " + map_folder, false);

        String mapsforge_folder = settings.getString("pref_mapsforge_folder", "");

        // The mapsforge folder defaults to the app path, not the map path.
        if (mapsforge_folder == null || mapsforge_folder.equals(""))
        {
            mapsforge_folder = Commons.getAppPath(getApplicationContext());

            File mapsforge_folder_dir = new File(mapsforge_folder);
            if (!mapsforge_folder_dir.exists())
                mapsforge_folder_dir.mkdir();

            settings_editor.putString("pref_mapsforge_folder", mapsforge_folder);
            settings_editor.commit();

        }

        String export_folder = settings.getString("pref_export_folder", "");

        // An empty export folder setting also falls back to the app path. Later, the < 34
        // migration step overwrites this key with the app path regardless of its value.
        if (export_folder == null || export_folder.isEmpty())
        {

            String appPath = Commons.getAppPath(getApplicationContext());

            File export_folder_dir = new File(appPath);

            if (!export_folder_dir.exists())
                export_folder_dir.mkdir();

            settings_editor.putString("pref_export_folder", appPath);
            settings_editor.commit();

        }

        Logger.v(Tag, "Mapsforge folder is: " + mapsforge_folder, false);

        // Maps table names to their column definitions for SQL_DataBaseManager (database md_db,
        // schema version 1). The same column lists appear in the CREATE TABLE IF NOT EXISTS
        // statements of the set_* methods below, so a column change must be made in both places.
        Map<String, String> scheme_map = new HashMap<String, String>();
        scheme_map.put("table_stat_objects", "( _id integer primary key autoincrement, stat_id text not null, stat_type tinyint not null, stat_code text not null, stat_name text not null, stat_pic text not null, stat_lat text not null, stat_lon text not null);");
        scheme_map.put("table_params_web", "( _id integer primary key autoincrement, web_param_code text not null, web_param_name text not null, web_param_date datetime);");
        scheme_map.put("table_dev_params", "( _id integer primary key autoincrement, param_code text not null, param_dev text not null);");
        scheme_map.put("table_header_params", "( _id integer primary key autoincrement, header_row int not null, header_row_enable tinyint not null, header_row_show_in_hide tinyint not null, header_table_header tinyint not null, header_table_values text not null);");

        SQL_DataBaseManager.initialize(getApplicationContext(),"md_db",scheme_map,1);

        // Below API 23, where permissions are granted at install time, first_request is stored as
        // false.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            settings_editor.putBoolean("first_request", false);
            settings_editor.commit();
        }

        // Migrations must run after SQL_DataBaseManager.initialize, because several steps run SQL
        // through SQL_DataBaseWrapper. They also run after the folder defaults are saved, because
        // later steps read those folder keys.
        UpdateVersions();

        super.onCreate();

    }


    /**
     * Runs the migration steps in order. Each step tests the stored old_version (read as 5 when
     * missing), changes settings, then writes a higher number, so the checks cascade within one
     * call. For example, a stored 8 becomes 9, then the == 9 step moves it to 10, and so on
     * through 11 to 14, 16, 17, 20, 34, 45, 49 and finally the installed versionCode.
     */
    private void UpdateVersions() {

        int old_version;

        try {
            // Despite its name, old_version here holds the installed package's versionCode, the
            // value the chain finally stores. It is -1 if the lookup fails.
            old_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(Tag, "", e, false);
            old_version = -1;
        }

        // On a fresh install (first_start defaults to true), map defaults are written, the three
        // SQL tables are seeded, and old_version is set straight to the installed versionCode.
        // With a versionCode of 51, no later step matches. With -1, every step whose test is "less
        // than" or "at most" still runs.
        if (settings.getBoolean("first_start", true)) {

            set_map_defaults();

            set_web_param_table(this);

            set_param_table();

            set_header_param_table();

            settings_editor.putBoolean("pref_auto_check_updates", true);

            settings_editor.putInt("old_version", old_version);

            settings_editor.putBoolean("statobjs_show_hide", false);

            settings_editor.putBoolean("first_start", false);

            settings_editor.commit();

        }

        // A missing old_version reads as 5, so such installs land here, and the login and password
        // move to the pref_lgt_* keys. The new keys and version 8 are committed before a second
        // commit removes the old keys.
        if (settings.getInt("old_version", 5) == 5) {

            String lgt_login = settings.getString("pref_login", "");
            String lgt_pass = settings.getString("pref_password", "");

            settings_editor.putString("pref_lgt_login", lgt_login);
            settings_editor.putString("pref_lgt_passwd", lgt_pass);
            settings_editor.putInt("old_version", 8);

            settings_editor.commit();

            settings_editor.remove("pref_login");
            settings_editor.remove("pref_password");

            settings_editor.commit();

        }

        // A stored 6 or 7 jumps straight to 8.
        if ((settings.getInt("old_version", 5) > 5) && (settings.getInt("old_version", 5) < 8)) {

            settings_editor.putInt("old_version", 8);

            settings_editor.commit();

        }

        // Resets map type and map parameter to 1 and turns off the hdpi map.
        if (settings.getInt("old_version", 5) == 8) {

            settings_editor.putInt("map_type", 1);
            settings_editor.putInt("map_param", 1);
            settings_editor.putBoolean("pref_hdpi_map", false);

            settings_editor.putInt("old_version", 9);

            settings_editor.commit();

        }

        // reset_update commits through its own Editor, separately from the pending puts on
        // settings_editor that are committed below.
        if (settings.getInt("old_version", 5) == 9) {

            settings_editor.putBoolean("statobjs_show_hide", false);

            reset_update(settings, true);

            settings_editor.putInt("old_version", 10);

            settings_editor.commit();

        }


        if (settings.getInt("old_version", 5) == 10) {

            settings_editor.putInt("old_version", 11);

            settings_editor.commit();

        }


        // Seeds the three SQL tables again. The seed methods append rows and do not clear existing
        // ones.
        if (settings.getInt("old_version", 5) == 11) {

            set_web_param_table(this);

            set_param_table();

            set_header_param_table();

            settings_editor.putInt("old_version", 12);

            settings_editor.commit();

        }

        if (settings.getInt("old_version", 5) == 12) {

            settings_editor.putInt("old_version", 13);

            settings_editor.commit();

        }

        if (settings.getInt("old_version", 5) == 13) {

            settings_editor.putInt("old_version", 14);

            settings_editor.commit();

        }

        // Replaces pref_mapsforge_folder with its parent directory. The 15 put first is
        // overwritten by 16 before the final commit, so the next step, which matches 15 or 16,
        // runs in the same call.
        if (settings.getInt("old_version", 5) == 14) {

            settings_editor.putInt("old_version", 15);
            String old_folder = settings.getString("pref_mapsforge_folder", "");

            String last_non_empty = "";

            // An empty setting takes the app path as it is, without dropping a segment.
            if (old_folder.equals(""))

            {
                old_folder = Commons.getAppPath(getApplicationContext());

                last_non_empty = old_folder;

            }else{

                // Drop the last path segment to keep only the parent folder
                String folder_tokens[] = old_folder.split("/");

                // For /storage/emulated/0/maps, split gives "", storage, emulated, 0, maps, and
                // the loop joins every token but the last into /storage/emulated/0. A value with
                // no slash, such as maps, stays unchanged because the loop does not run. split
                // drops trailing empty tokens, so /a/b/ becomes /a.
                if (folder_tokens.length != 0)
                {
                    last_non_empty = folder_tokens[0];

                    for (int ti = 1; ti < folder_tokens.length - 1; ti++)
                    {
                        last_non_empty += ("/" + folder_tokens[ti]);
                    }
                }

            }

            settings_editor.putString("pref_mapsforge_folder", last_non_empty);
            settings_editor.commit();

            settings_editor.putInt("old_version", 16);

            settings_editor.commit();

        }

        // Turns stored screen-lock and alert-type labels into index strings. The 18 put first is
        // replaced by 17 before the commit, so the "19 or lower" step below also runs in this
        // call.
        if (settings.getInt("old_version", 5) == 15 || settings.getInt("old_version", 5) == 16) {

            settings_editor.putInt("old_version", 18);

            String pref_block_screen = settings.getString("pref_block_screen", "");

            if (!pref_block_screen.equals("")) {



                // Only the three known labels map to 0, 1 and 2; any other non-empty label is kept
                // as stored.
                if (pref_block_screen.equals("Не блокировать")) {

                    settings_editor.putString("pref_block_screen", "0").commit();

                }

                if (pref_block_screen.equals("Портрет")) {

                    settings_editor.putString("pref_block_screen", "1").commit();

                }

                if (pref_block_screen.equals("Ландшафт")) {

                    settings_editor.putString("pref_block_screen", "2").commit();

                }


            }

            String pref_signalling_alert_type = settings.getString("pref_signalling_alert_type", "");

            if (!pref_signalling_alert_type.equals("")) {


                // The known channel labels map to 0 through 4. The ask-on-install label and any
                // unrecognized label both become 5.
                if (pref_signalling_alert_type.equals("Email")) {

                    settings_editor.putString("pref_signalling_alert_type", "0").commit();

                }
                else if (pref_signalling_alert_type.equals("SMS")) {

                    settings_editor.putString("pref_signalling_alert_type", "1").commit();

                }
                else if (pref_signalling_alert_type.equals("Telegram")) {

                    settings_editor.putString("pref_signalling_alert_type", "2").commit();

                }
                else if (pref_signalling_alert_type.equals("Viber")) {

                    settings_editor.putString("pref_signalling_alert_type", "3").commit();

                }
                else if (pref_signalling_alert_type.equals("ВКонтакте")) {

                    settings_editor.putString("pref_signalling_alert_type", "4").commit();

                }
                else if (pref_signalling_alert_type.equals("Спрашивать при установке")) {

                    settings_editor.putString("pref_signalling_alert_type", "5").commit();

                }
                else {

                    settings_editor.putString("pref_signalling_alert_type", "5").commit();

                }

            }

            settings_editor.putInt("old_version", 17);

            settings_editor.commit();

        }

        // Clears both parameter tables before reseeding, because the seed methods only append rows
        // and would otherwise leave a second copy of every entry.
        if (settings.getInt("old_version", 5)<= 19) {

            SQL_DataBaseWrapper.ExecuteQuery("DELETE FROM table_params_web;");
            SQL_DataBaseWrapper.ExecuteQuery("DELETE FROM table_dev_params;");


            set_web_param_table(this);

            set_param_table();

            String lgt_login = settings.getString("pref_lgt_login", "");
            String lgt_pass = settings.getString("pref_lgt_passwd", "");

            // first_alert is set false only when both pref_lgt_login and pref_lgt_passwd are
            // non-empty; otherwise it keeps its stored value.
            if (lgt_login.length()!=0 && lgt_pass.length()!=0) {

                settings_editor.putBoolean("first_alert", false);
                settings_editor.commit();

            }

            settings_editor.putInt("old_version", 20);
            settings_editor.commit();
        }


        // Runs only on Android 11 and later (above Q, API 29). A stored folder that is non-blank
        // but fails CustomTools.is_write_access is replaced by the default app or map path; blank
        // settings are left alone. Version 29 is written even when no folder changed, while on
        // older Android the version stays at 20.
        if (settings.getInt("old_version", 5) <= 25 && (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)) {

            String old_app_folder = settings.getString("pref_app_folder", "");
            String old_map_folder = settings.getString("pref_map_folder", "");
            String old_mapsforge_folder = settings.getString("pref_mapsforge_folder", "");

            if (old_app_folder!= null) {

                if  ( (old_app_folder.trim().length()!=0) ) {
                 if(!CustomTools.is_write_access(old_app_folder)) {

                    String new_app_folder = Commons.getAppPath(getApplicationContext());
                    settings_editor.putString("pref_app_folder", new_app_folder);

                    File app_folder_dir = new File(new_app_folder);
                    if (!app_folder_dir.exists()) {
                        app_folder_dir.mkdir();
                    }
                  }
                }
            }

            if (old_map_folder!= null) {

                if  (   (old_map_folder.trim().length()!=0)  ) {
                    if(!CustomTools.is_write_access(old_map_folder)) {

                        String new_map_folder = Commons.getMapPath(getApplicationContext());
                        settings_editor.putString("pref_map_folder", new_map_folder);

                        File map_folder_dir = new File(new_map_folder);
                        if (!map_folder_dir.exists()) {
                            map_folder_dir.mkdir();
                        }
                    }
                }
            }

            if (old_mapsforge_folder!= null) {

                if  ( (old_mapsforge_folder.trim().length()!=0) ) {
                    if(!CustomTools.is_write_access(old_mapsforge_folder)) {

                        String new_mapsforge_folder = Commons.getAppPath(getApplicationContext());
                        settings_editor.putString("pref_mapsforge_folder", new_mapsforge_folder);

                        File mapsforge_folder_dir = new File(new_mapsforge_folder);
                        if (!mapsforge_folder_dir.exists()) {
                            mapsforge_folder_dir.mkdir();
                        }

                        // change_map is set only when the mapsforge folder was replaced.
                        settings_editor.putBoolean("change_map", true);

                    }
                }
            }


            settings_editor.putInt("old_version", 29);
            settings_editor.commit();

        }

        // pref_country is set to en only when it is absent and first_alert is already false; this
        // put uses a separate Editor that is committed at once. The export folder is reset to the
        // app path for every install that passes through this step.
        if (settings.getInt("old_version", 5) < 34) {


            if (!settings.contains("pref_country"))
            {
                if (!settings.getBoolean("first_alert", true))
                {
                    settings.edit().putString("pref_country", "en").commit();

                }

            }


            settings_editor.putString("pref_export_folder", Commons.getAppPath(getApplicationContext()));
            settings_editor.putInt("old_version", 34);

            settings_editor.commit();

        }

        // Only installs already at 45 on entry reach this branch. One below 45 gets 45 from the
        // else branch, and then the < 49 step runs setCartDb in the same call. At 45, a missing
        // user_night_modes is taken from the current system night mode, which also picks
        // pref_theme 1 or 0 and, at night, sets invert_switch.
        if (settings.getInt("old_version", 5) == 45) {

            if (!settings.contains("user_night_modes")) {

                settings_editor.putBoolean("user_night_modes", Commons.isNightMode(this));

                settings_editor.putString("pref_theme", Commons.isNightMode(this) ? "1" : "0");

                if (Commons.isNightMode(this)) {

                    settings_editor.putBoolean("invert_switch", true);
                }

            }

            // setCartDb only stages puts on settings_editor; the commit below persists them.
            setCartDb();
            reset_update(settings, true);

            settings_editor.putInt("old_version", 49);
            settings_editor.commit();
        } else if (settings.getInt("old_version", 5) < 45) {

            settings_editor.putBoolean("user_night_modes", false);
            settings_editor.putString("pref_theme", "0");
            settings_editor.putInt("old_version", 45);
            settings_editor.commit();
        }

        // After the < 45 branch, user_night_modes already exists, so only installs without it get
        // the false and "0" defaults here.
        if (settings.getInt("old_version", 5) < 49) {

            if (!settings.contains("user_night_modes")) {

                settings_editor.putBoolean("user_night_modes", false);
                settings_editor.putString("pref_theme", "0");
            }

            setCartDb();

            settings_editor.putInt("old_version", 49);
            settings_editor.commit();
        }

        // Final step: any stored version below the installed versionCode is raised to it, and the
        // update notice state is reset.
        if (settings.getInt("old_version", 5) < old_version)
        {
            reset_update(settings, true);

            settings_editor.putInt("old_version", old_version);
            settings_editor.commit();
        }



    }

    /**
     * Switches the day and night map parameters from 1 to 9 when pref_country is ru or the current
     * locale is ru; values other than 1 are kept. && binds tighter than ||, so the locale test
     * alone is enough. Nothing is committed here; callers commit settings_editor afterwards.
     */
    private void setCartDb() {
        int map_param = settings.getInt("map_param", 1);
        int map_param_night = settings.getInt("map_param_night", 1);

        String lang_code = settings.getString("pref_country", "");

        if (!lang_code.isEmpty() && lang_code.equals("ru") ||
                Commons.getCurrentLocale(getApplicationContext()).equals("ru"))
        {
            if (map_param == 1)
            {
                settings_editor.putInt("map_param", 9);
            }

            if (map_param_night == 1)
            {
                settings_editor.putInt("map_param_night", 9);
            }

        }
    }


    /**
     * Clears the stored update info (available flag off, empty params, timestamp 0) and sets
     * show_update_changes from show_dialog. It uses an Editor from the passed SharedPreferences,
     * committed immediately and independently of settings_editor.
     */
    private void reset_update(SharedPreferences settings, boolean show_dialog) {

        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("update_available", false);
        editor.putString("update_params", "");
        editor.putLong("update_timestamp", 0);
        editor.putBoolean("show_update_changes", show_dialog);

        editor.commit();

    }


    /**
     * Fresh-install map defaults: day and night type and parameter all 1, hdpi and offline maps
     * off, committed at once.
     */
    private void set_map_defaults() {

        settings_editor.putInt("map_type", 1);
        settings_editor.putInt("map_type_night", 1);
        settings_editor.putInt("map_param", 1);
        settings_editor.putInt("map_param_night", 1);
        settings_editor.putBoolean("pref_hdpi_map", false);
        settings_editor.putBoolean("pref_offline_map", false);
        settings_editor.commit();

    }

    /**
     * Creates table_params_web if needed and appends 19 rows in one multi-row INSERT, each pairing
     * a localized name from resources with a fixed parameter code. Because it is static and takes
     * a Context, it can be called without the application instance.
     */
    public static void set_web_param_table(Context context) {

        SQL_DataBaseWrapper.ExecuteQuery("CREATE TABLE IF NOT EXISTS table_params_web( _id integer primary key autoincrement, web_param_code text not null, web_param_name text not null, web_param_date datetime);");

        String table_params = "INSERT INTO table_params_web (web_param_name, web_param_code) VALUES "

                + "('" + context.getString(R.string.param_latitude) + "', 'lat'),"
                + "('" + context.getString(R.string.param_longitude) + "', 'lng' ),"
                + "('" + context.getString(R.string.param_device) + "', 'device'),"
                + "('" + context.getString(R.string.param_device_name) + "', 'devname'),"
                + "('" + context.getString(R.string.param_user) + "', 'username' ),"
                + "('" + context.getString(R.string.param_last_update_date) + "', 'd' ),"
                + "('" + context.getString(R.string.param_last_update_time) + "', 't' ),"
                + "('" + context.getString(R.string.device_info_difftime) + "', 'diff_time' ),"
                + "('" + context.getString(R.string.param_speed) + "', 'speed'),"
                + "('" + context.getString(R.string.param_azimuth) + "', 'azimuth' ),"
                + "('" + context.getString(R.string.param_high) + "', 'altitude' ),"
                + "('" + context.getString(R.string.param_battery) + "', 'battery'),"
                + "('" + context.getString(R.string.device_info_perbattery) + "', 'perbattery'),"
                + "('" + context.getString(R.string.device_info_intbattery) + "', 'intbattery'),"
                + "('" + context.getString(R.string.device_info_extbattery1) + "', 'extbattery'),"
                + "('" + context.getString(R.string.param_MCC) + "', 'mcc' ),"
                + "('" + context.getString(R.string.param_MNC) + "', 'mnc' ),"
                + "('" + context.getString(R.string.param_LAC) + "', 'lac' ),"
                + "('" + context.getString(R.string.param_Cell_ID) + "', 'cellid' )";

        SQL_DataBaseWrapper.ExecuteQuery(table_params);

    }


    /**
     * Appends 18 rows to table_dev_params, all with param_dev '0'. The codes match the web
     * parameter codes except devname, which gets no row.
     */
    private void set_param_table() {

        SQL_DataBaseWrapper.ExecuteQuery("CREATE TABLE IF NOT EXISTS table_dev_params( _id integer primary key autoincrement, param_code text not null, param_dev text not null);");

        String table_params = "INSERT INTO table_dev_params (param_code, param_dev) VALUES "

                + "('lat', '0'),"
                + "('lng', '0'),"
                + "('device', '0'),"
                + "('username', '0'),"
                + "('d', '0'),"
                + "('t', '0'),"
                + "('diff_time', '0'),"
                + "('speed', '0'),"
                + "('azimuth', '0'),"
                + "('altitude', '0'),"
                + "('battery', '0'),"
                + "('perbattery', '0'),"
                + "('intbattery', '0'),"
                + "('extbattery', '0'),"
                + "('mcc', '0'),"
                + "('mnc', '0'),"
                + "('lac', '0'),"
                + "('cellid', '0')";

        SQL_DataBaseWrapper.ExecuteQuery(table_params);

    }


    /**
     * Appends two header rows. Row 1 is enabled, shown in hide mode and not a table header,
     * listing device, d and t. Row 2 is enabled, not shown in hide mode and a table header,
     * listing speed, azimuth and altitude.
     */
    private void set_header_param_table() {

        SQL_DataBaseWrapper.ExecuteQuery("CREATE TABLE IF NOT EXISTS table_header_params( _id integer primary key autoincrement, header_row int not null, header_row_enable tinyint not null, header_row_show_in_hide tinyint not null, header_table_header tinyint not null, header_table_values text not null);");

        String table_params = "INSERT INTO table_header_params (header_row, header_row_enable, header_row_show_in_hide, header_table_header, header_table_values) VALUES "

                + "(1, 1, 1, 0, '{\"data\":[{\"col\"=\"device\"}, "
                + " {\"col\"=\"d\"}, {\"col\"=\"t\"}]}'),"

                + "(2, 1, 0, 1, '{\"data\":[{\"col\"=\"speed\"}, "
                + " {\"col\"=\"azimuth\"}, {\"col\"= \"altitude\"}]}');";

        SQL_DataBaseWrapper.ExecuteQuery(table_params);

    }

    public boolean isWriteCatalogForNewApiChecked() {
        return writeCatalogForNewApiChecked;
    }

    public void setWriteCatalogForNewApiChecked(boolean writeCatalogForNewApiChecked) {
        this.writeCatalogForNewApiChecked = writeCatalogForNewApiChecked;
    }

    public boolean isWriteMapForNewApiChecked() {
        return writeMapForNewApiChecked;
    }

    public void setWriteMapForNewApiChecked(boolean writeMapForNewApiChecked) {
        this.writeMapForNewApiChecked = writeMapForNewApiChecked;
    }

}
