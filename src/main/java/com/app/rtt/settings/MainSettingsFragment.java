/*
 * Builds the app's main settings screen from a preferences XML resource and wires each entry to a
 * handler. Some entries only tint their icon and mirror the chosen value into the summary, while
 * others open helper activities, folder pickers or permission screens. Handlers write straight to
 * the default SharedPreferences, both through the shared editor field and through fresh edit()
 * calls. Results from the login form, folder pickers and permission screen return through
 * onActivityResult, which dispatches on the request-code fields, so a code passed when launching
 * must match one checked there. Language changes rewrite header parameter names in a database
 * table and recreate the activity, and a download receiver lives from onResume to onPause.
 */
package com.app.rtt.settings;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FolderChooser;
import com.aditya.filebrowser.fileoperations.Operations;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.sqlwrapper.SQL_DataBaseWrapper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.io.File;

/**
 * The fragment itself is the change listener for the auto-update, screen-on and hide-time entries,
 * which share onPreferenceChange at the end; every other entry gets its own anonymous listener.
 */
public class MainSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    private static int TYPE_APP;
    /**
     * Request code handed to PermissionActivity when choosing the app folder needs write
     * permission; onActivityResult answers it by calling setAppFolder whatever the result code is.
     */
    private final int WRITE_REQUEST = 1;
    private SharedPreferences preferences;
    /**
     * Created once in onCreatePreferences and reused later by onActivityResult for the app-folder
     * path and the statobjs_show_hide flag.
     */
    private SharedPreferences.Editor editor;
    /**
     * Held from onResume to onPause so that the same instance that was registered is the one
     * unregistered.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * Kept as a field because delayed Handler posts and onActivityResult change its checked state
     * after the change listener has returned.
     */
    private CheckBoxPreference logPreference;
    private Preference supportPref;
    private Preference mapSetting;
    /**
     * Kept so onActivityResult can show a newly picked folder path in the summary.
     */
    private Preference app_folder;
    /**
     * Decides whether the account and language entries are removed, and whether a language is
     * forced and locked.
     */
    private TarifParams tarifParams;
    /**
     * Login captured when the screen is built; after the login form returns it is compared with
     * the stored login to detect an account change.
     */
    private String old_username;

    private static final String Tag = "RttManager_Activity_Settings";

    /**
     * Same value as the literal 2001 used when setAppFolder launches FolderChooser, so that result
     * lands in the APP_FOLDER_REQUEST branch of onActivityResult.
     */
    private static final int APP_FOLDER_REQUEST = 2001;
    /**
     * Shared by the storage-tree dialog and the permission screen started from the log checkbox;
     * both results are handled in one branch.
     */
    private static final int LOG_REQUEST=2002;
    /**
     * Passed to the storage-tree picker opened by setAppFolder; the result stores the picked tree
     * and its full path.
     */
    private static final int CHOOSE_FOLDER_REQUEST=2003;

    /**
     * Lower bound for the hide time in seconds: an entry of 2 is shown and later reset as "5",
     * while 3 is kept as entered.
     */
    private static final int HIDE_LIMIT_TIME=3;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences and editor are fetched before inflation because the listeners set up below
        // read and write them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = preferences.edit();

        // Every key looked up below must exist in this XML: most icons are tinted before any null
        // check, so a missing entry stops the screen from being built.
        setPreferencesFromResource(R.xml.preferences, rootKey);

        // Snapshot taken before the login form can change pref_lgt_login.
        old_username=preferences.getString("pref_lgt_login", "");

        tarifParams=new TarifParams(getContext());

        Preference lgt_login = findPreference("pref_authorization");
        // When the plan hides the account, the login entry is removed from the screen and no click
        // handler is attached.
        if (tarifParams.isHideAccount()){
            getPreferenceScreen().removePreference(lgt_login);
        }
        else{
            lgt_login.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);
            lgt_login.setOnPreferenceClickListener(preference -> {
                // Default -1 when unset; only reg_state 2 sends reg_not_confirm as true to the
                // login form.
                int reg_state = preferences.getInt("reg_state", -1);
                Intent intent = Commons.get_login_form_params(getActivity());
                boolean isHosting=false;
                if (reg_state==2)
                    intent.putExtra("reg_not_confirm", true);
                else
                    intent.putExtra("reg_not_confirm", false);

                intent.putExtra("start_from_settings", true);

                String title=getString(R.string.login_form_caption_lgt);
                // The hosting caption and reg_hosting=true are used only when a monitoring
                // platform is set and differs from the main domain; an empty platform keeps the
                // default caption.
                if (!WebApi.getMonitoringPlatform(requireContext(),"").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(),""))){
                    title=getString(R.string.login_form_caption_host);
                    isHosting=true;
                }

                intent.putExtra("reg_hosting",isHosting);

                intent.putExtra("login_caption", title);

                // onActivityResult clears device selections when it sees result code 10004 and the
                // login differs from old_username.
                startActivityForResult(intent, 10004);

                return true;
            });
        }

        ListPreference pref_auto_update_position = (ListPreference) findPreference("pref_auto_update_position");
        pref_auto_update_position.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        try {
            // The summary starts as the label of the current entry; later changes go to
            // onPreferenceChange, which copies the raw new value instead.
            pref_auto_update_position.setSummary(pref_auto_update_position.getEntry());
            pref_auto_update_position.setOnPreferenceChangeListener(this);
        }
        catch (NullPointerException e) {
            Logger.e(Tag, "", e, false);
        }

        //скрыть кнопку при включении тумблера для скрытия геооточек над объектами
        Preference pref_hide_gezone = findPreference("pref_hide_gezone");
        // Only the icon is tinted; the value is stored by the checkbox itself with no extra
        // handling.
        pref_hide_gezone.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        //двойное нажатие назад для выхода из приложения
        Preference pref_2click_exit = findPreference("pref_2click_exit");
        pref_2click_exit.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        //не показывать блок с данными об объекте вообще
        Preference pref_hide_bottom_panel = findPreference("pref_hide_bottom_panel");
        pref_hide_bottom_panel.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        //не гасить экран
        CheckBoxPreference pref_screen_on = (CheckBoxPreference) findPreference("pref_screen_on");
        pref_screen_on.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        try {
            // Routed to the shared onPreferenceChange, which skips the summary copy for this key
            // because the new value is a Boolean, not text.
            pref_screen_on.setOnPreferenceChangeListener(this);
        }
        catch (NullPointerException e) {
            Logger.e(Tag, "", e, false);
        }

        //блокировка экрана
        ListPreference pref_block_screen = (ListPreference) findPreference("pref_block_screen");
        pref_block_screen.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        try {
            pref_block_screen.setSummary(pref_block_screen.getEntry());

            ListPreference.OnPreferenceChangeListener changeListener = new ListPreference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The new value is parsed as an index into block_screen_variants, so list
                    // values must be "0", "1", … in array order; value "1" shows variants[1].
                    pref_block_screen.setSummary(getResources().getStringArray(R.array.block_screen_variants)[Integer.valueOf(newValue.toString())]);
                    return true;
                }
            };
            pref_block_screen.setOnPreferenceChangeListener(changeListener);
        }
        catch (NullPointerException e) {
            Logger.e(Tag, "", e, false);
        }


        //время скрытия блока с данными об объекте при не нажатии на карту
        EditTextPreference pref_hide_time = (EditTextPreference) findPreference("pref_hide_time");
        pref_hide_time.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        try {
            pref_hide_time.setOnPreferenceChangeListener(this);
            // An empty stored hide time is replaced by "5" and committed immediately, so the
            // summary and later reads see 5.
            String preference_hide_time = preferences.getString("pref_hide_time", "");

            if (preference_hide_time.equals("")){
                preference_hide_time="5";
                preferences.edit().putString("pref_hide_time", preference_hide_time).commit();
            }

            if (preference_hide_time.equals(""))
                pref_hide_time.setSummary(getString(R.string.pref_hide_time_summary));
            else
                pref_hide_time.setSummary(preference_hide_time);

            //корректируем значения на случай ввода слишком малого значения в прошлый раз
            Preference.OnPreferenceClickListener control_hide_time = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(@NonNull Preference preference) {
                    // Runs when the entry is tapped, before its dialog opens, and repairs a stored
                    // value that onPreferenceChange let through.
                    EditTextPreference hide_time = preference.getPreferenceManager().findPreference("pref_hide_time");
                    String preference_hide_time=preferences.getString("pref_hide_time", "");
                    if (!preference_hide_time.equals("")){
                        try {
                            // A stored "2" is below HIDE_LIMIT_TIME, so setText("5") both shows
                            // and persists 5; a non-numeric value is only logged and left as is.
                            int time_value=Integer.valueOf(preference_hide_time);
                            if (time_value<HIDE_LIMIT_TIME)
                                hide_time.setText("5");
                        }
                        catch (NumberFormatException e) {
                            Logger.e(Tag, "", e, false);
                        }
                    }
                    else
                        preferences.edit().putString("pref_hide_time", "5").commit();
                    return true;
                }
            };
            pref_hide_time.setOnPreferenceClickListener(control_hide_time);
        }
        catch (NullPointerException e) {

        }

        //куда сохранять файлы приложения
        app_folder = findPreference("pref_app_folder");
        app_folder.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        try {
            // Shows the stored path, or an empty summary when no folder has been chosen yet.
            app_folder.setSummary(preferences.getString("pref_app_folder", ""));
            app_folder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // On the newer storage API the folder is picked through the system tree picker
                    // without a permission check; otherwise write permission is checked first and,
                    // if missing, the result continues in setAppFolder via WRITE_REQUEST.
                    if(FileUtils.isNewApiRequired()){
                        setAppFolder();
                    }
                    else{
                        if (!Commons.checkWritePermission(requireContext()))
                            PermissionActivity.startForResult(MainSettingsFragment.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_REQUEST);
                        else
                            setAppFolder();
                    }

                    return true;
                }
            });
        }
        catch (NullPointerException e) {
            Logger.e(Tag, "", e, false);
        }

        //вызываем настройку параметров в шапке и получаем о них инфу
        Preference view_top_params = findPreference("pref_params_view");
        view_top_params.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        try {
            view_top_params.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the header-parameter editor; no result is expected back.
                    Intent intent = new Intent(getActivity(), SetTopParamsActivity.class);
                    startActivity(intent);
                    return true;
                }
            });
        }
        catch (NullPointerException e) {
            Logger.e(Tag, "", e, false);
        }

        //цвет внешней окантовки надписей в шапке

        Preference view_color = findPreference("pref_color_view");
        view_color.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        try {
            view_color.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), Activity_Color.class);
                    // Both color entries open the same activity; the "code" extra ("view" here,
                    // "path" below) tells it which color to edit.
                    intent.putExtra("code", "view");
                    startActivity(intent);
                    return true;
                }
            });
        }
        catch (NullPointerException e) {
            Logger.e(Tag, "", e, false);
        }

        //цвет окантовки пути объекта

        Preference path_color = findPreference("pref_color_path");
        path_color.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        try {
            path_color.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), Activity_Color.class);
                    intent.putExtra("code", "path");
                    startActivity(intent);
                    return true;
                }
            });
        }
        catch (NullPointerException e) {
            Logger.e(Tag, "", e, false);
        }


        //стиль и размер шрифта для шапки

        Preference text_view = findPreference("pref_text_view");
        text_view.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        try {
            text_view.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the header font settings with no extras and no result.
                    Intent intent = new Intent(getActivity(), Activity_Font.class);
                    startActivity(intent);
                    return true;
                }
            });
        }
        catch (NullPointerException e) {
            Logger.e(Tag, "", e, false);
        }

        //время возврата в историю
        EditTextPreference pref_return_time = (EditTextPreference) findPreference("pref_return_time");
        pref_return_time.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);
        // The summary shows the stored return time, or the default summary text when nothing is
        // stored.
        String preference_return_time = preferences.getString("pref_return_time", "");
        if (preference_return_time.toString().equals(""))
            pref_return_time.setSummary(getString(R.string.pref_return_time_summary));
        else
            pref_return_time.setSummary(preference_return_time);

        // The return time is editable only while pref_return_track is on; the listener below keeps
        // the two in step.
        pref_return_time.setEnabled(preferences.getBoolean("pref_return_track", false));

        CheckBoxPreference return_history = (CheckBoxPreference) findPreference("pref_return_track");
        return_history.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        pref_return_time.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Clearing the field brings back the default summary text instead of an empty one.
                if (newValue.toString().equals(""))
                    preference.setSummary(getString(R.string.pref_return_time_summary));
                else
                    preference.setSummary(newValue.toString());
                return true;
            }
        });


        return_history.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValuePreg) {
                // The new checkbox value arrives as a Boolean, so its string form is "true" or
                // "false" and enables or disables the return time.
                if (Boolean.valueOf(newValuePreg.toString()))
                    pref_return_time.setEnabled(true);
                else
                    pref_return_time.setEnabled(false);
                return true;
            }
        });


        //коллекция лог файлов
        logPreference = (CheckBoxPreference) findPreference("pref_log_mode");
        logPreference.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);
        if (logPreference!=null) {
            // Without write permission the checkbox is unchecked on opening, and setChecked also
            // stores false.
            boolean access=Commons.checkWritePermission(requireContext());

            if (!access)
                logPreference.setChecked(access);

            logPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    //Если API 31+ и версия Андроида выше 12 можно запрашивать разрешение через SAF
                    //Просим дать доступ к папке приложения
                    if (FileUtils.isNewApiRequired()){
                        // If the helper reports that it showed a storage dialog, logging is not
                        // switched yet: the box is unchecked and the LOG_REQUEST result checks it
                        // again once a folder is granted.
                        boolean isPreviousStorageDialog=CustomTools.setAppFoldersDialog(MainSettingsFragment.this, "app_folder_tree", getString(R.string.api31_app_folder_message), com.lib.logger.R.style.Theme_AppCompat_Dialog, R.drawable.dlg_background,com.lgt.updater.R.drawable.ic_warning_dialog,LOG_REQUEST,null);

                        if (!isPreviousStorageDialog)
                            Logger.setFileLogging((Boolean) newValue);
                        else{
                            // Returning true makes the framework apply the new value after this
                            // listener, so the uncheck is posted 300 ms later to land after that.
                            new Handler().postDelayed(() -> logPreference.setChecked(false), 300);
                        }
                    }
                    //все остальные если есть доступ к внешнему накопителю
                    else if (Commons.checkWritePermission(requireContext())){
                        boolean isPreviousStorageDialog=CustomTools.setAppFoldersDialog(MainSettingsFragment.this, "app_folder_tree", getString(R.string.api31_app_folder_message), com.lib.logger.R.style.Theme_AppCompat_Dialog, R.drawable.dlg_background,com.lgt.updater.R.drawable.ic_warning_dialog,LOG_REQUEST,null);

                        if (!isPreviousStorageDialog)
                            Logger.setFileLogging((Boolean) newValue);
                        else{
                            new Handler().postDelayed(() -> logPreference.setChecked(false), 300);
                        }
                    }
                    else{
                        // Without permission the box is unchecked after the same delay and the
                        // permission screen is opened; its LOG_REQUEST result turns logging on if
                        // access was granted.
                        new Handler().postDelayed(() -> {
                            logPreference.setChecked(false);
                            PermissionActivity.startForResult(MainSettingsFragment.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, LOG_REQUEST);
                        }, 300);
                    }
                    // Always accepted, so the box briefly shows the requested state before any
                    // delayed uncheck.
                    return true;
                }
            });
        }


        //настройки карт
        mapSetting = (Preference) findPreference("pref_maps");
        mapSetting.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

        mapSetting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Map settings live in their own activity; nothing is read back here.
                Intent intent = new Intent(requireContext(), Activity_Settings_Map.class);
                startActivity(intent);
                return true;
            }
        });

        //выбор тем
        ListPreference pref_theme = (ListPreference) findPreference("pref_theme");
        if (pref_theme!=null){
            // Night mode comes from user_night_modes, defaulting to the system state from
            // Commons.isNightMode; pref_theme is rewritten to "1" or "0" on each build so the list
            // matches that flag.
            boolean isNightMode=preferences.getBoolean("user_night_modes", Commons.isNightMode(requireContext()));
            preferences.edit().putString("pref_theme", isNightMode ? "1" : "0").commit();
            final String[] theme_modes = getResources().getStringArray(R.array.theme_modes);
            if (!isNightMode){
                pref_theme.setSummary(theme_modes[0]);
                // Index 0 is selected when night mode is off and index 1 when it is on, matching
                // the "0"/"1" values written above.
                pref_theme.setValueIndex(0);
            }
            else{
                pref_theme.setSummary(theme_modes[1]);
                pref_theme.setValueIndex(1);
            }
            pref_theme.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);
            pref_theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean isNightMode=true;

                    // Value "0" turns night mode off; any other value turns it on.
                    if (Integer.valueOf((String) newValue)==0){
                        pref_theme.setSummary(theme_modes[0]);
                        isNightMode=false;
                    }
                    else
                        pref_theme.setSummary(theme_modes[1]);

                    // The flag is committed before the back stack is popped and the mode applied,
                    // so the rebuilt screen reads the new state.
                    preferences.edit().putBoolean("user_night_modes", isNightMode).commit();

                    requireActivity().getSupportFragmentManager().popBackStack();
                    Commons.setNightMode(isNightMode);
                    // Returning false stops the list from persisting the value itself; pref_theme
                    // is derived again from user_night_modes on the next build.
                    return false;
                }
            });
        }
        // Runs last because it needs tarifParams and may recreate the activity.
        init_lang();

    }

    /**
     * Метод установления названий параметров в шапке
     *
     * @param activity - активности, в которой работаем
     */
    public static void set_web_param_table(Activity activity) {
        // Each statement overwrites web_param_name for one code with the string for the locale the
        // activity's resources use at call time, so it must follow a locale switch to pick up the
        // new language; rows with other codes stay unchanged, and a missing code changes nothing.
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_latitude) + "' WHERE  web_param_code='lat'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_longitude) + "' WHERE  web_param_code='lng'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_device) + "' WHERE  web_param_code='device'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_device_name) + "' WHERE  web_param_code='devname'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_user) + "' WHERE  web_param_code='username'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_last_update_date) + "' WHERE  web_param_code='d'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_last_update_time) + "' WHERE  web_param_code='t'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_speed) + "' WHERE  web_param_code='speed'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_azimuth) + "' WHERE  web_param_code='azimuth'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_high) + "' WHERE  web_param_code='altitude'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.param_battery) + "' WHERE  web_param_code='battery'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.device_info_difftime) + "' WHERE  web_param_code='diff_time'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.device_info_perbattery) + "' WHERE  web_param_code='perbattery'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.device_info_intbattery) + "' WHERE  web_param_code='intbattery'");
        SQL_DataBaseWrapper.ExecuteQuery("UPDATE table_params_web SET web_param_name = '" + activity.getString(R.string.device_info_extbattery1) + "' WHERE  web_param_code='extbattery'");
    }

    /**
     * Sets up the language entry: removes it, forces and locks one language, or lets the user
     * switch with a full refresh of localized data.
     */
    private void init_lang(){
        ListPreference pref_language = (ListPreference) findPreference("pref_language");
        pref_language.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);
        // The summary starts as the label of the current entry.
        pref_language.setSummary(pref_language.getEntry());

        if (tarifParams.isHideLanguage()){
            getPreferenceScreen().removePreference(pref_language);
        }else{
            // English denied forces value "2" and shows lang_arr[1]; Russian denied, checked next,
            // forces "1" and shows lang_arr[0], so when both flags are set the stored value ends
            // as "1".
            if (tarifParams.isDenyEnglishLanguage()){
                String[] lang_arr = getContext().getResources().getStringArray(R.array.language_values);
                preferences.edit().putString("pref_language", "2").commit();
                pref_language.setSummary(lang_arr[1]);
                // The activity is recreated only when the resource locale differs from the current
                // app locale, so after one rebuild the languages match and no further recreate
                // follows.
                if (!getResources().getConfiguration().locale.getLanguage().equals(Commons.getCurrentLocale(getContext())))
                    getActivity().recreate();
                pref_language.setEnabled(false);
            }
            if (tarifParams.isDenyRussianLanguage()){
                String[] lang_arr = getContext().getResources().getStringArray(R.array.language_values);
                preferences.edit().putString("pref_language", "1").commit();
                pref_language.setSummary(lang_arr[0]);
                if (!getResources().getConfiguration().locale.getLanguage().equals(Commons.getCurrentLocale(getContext())))
                    getActivity().recreate();
                pref_language.setEnabled(false);
            }

            //В зависимости от выбранного языка задаем названия для списочного объекта
            Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    //индекс языка
                    int language_n = Integer.valueOf(String.valueOf(newValue));

                    // The position of the stored auto-update value in update_time is found before
                    // the locale changes; when nothing matches it stays 0, and with duplicate
                    // entries the last match wins.
                    int update_time_position = 0;
                    String[] update_arr = getResources().getStringArray(R.array.update_time);
                    String pref_auto_update_position = preferences.getString("pref_auto_update_position", "");
                    for (int i = 0; i < update_arr.length; i++) {
                        if (update_arr[i].equals(pref_auto_update_position))
                            update_time_position = i;
                    }

                    // The locale is set on both the activity and the context so later resource
                    // lookups here use the new language.
                    Commons.setLocale(getActivity(), language_n);
                    Commons.setLocale(getContext(), language_n);
                    String[] lang_arr = getResources().getStringArray(R.array.language_values);
                    // Value "2" shows lang_arr[1]; the array is read after setLocale.
                    preference.setSummary(lang_arr[Integer.valueOf(newValue.toString())-1]);

                    // Header parameter names in the database are rewritten in the new language.
                    set_web_param_table(getActivity());

                    // The same position is written back from the new-language array: a stored
                    // value equal to update_time[2] becomes the translated update_time[2], so the
                    // auto-update list still matches an entry.
                    preferences.edit().putString("pref_auto_update_position", getResources().getStringArray(R.array.update_time)[update_time_position]).commit();

                    // The whole screen is rebuilt in the new language; returning true lets the
                    // list persist the new value.
                    getActivity().recreate();
                    return true;
                }
            };
            pref_language.setOnPreferenceChangeListener(changeListener);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branches below are independent if-blocks, so each one checks its own request or
        // result code.
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i(Tag, "onActivityResult", false);
        //обнуляем сохраненнные настройки после добавления/смены логина для показа содержимого обновленной папки

        if (resultCode == 10004)
        {
            try {
                // Only when the login actually changed: the device selections are cleared,
                // select_limit is reset to 4 and the stat-objects table is emptied.
                if (!old_username.equals(preferences.getString("pref_lgt_login", ""))) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("pref_current_devices", "");
                    editor.putString("pref_current_multiple_device", "");
                    editor.putString("pref_devices_list", "");
                    editor.putString("pref_device_position", "");
                    editor.putString("multiple_device_position", "");
                    editor.putString("checked_items", "");
                    editor.putInt("select_limit", 4);
                    editor.commit();

                    // Dropping and recreating leaves the table empty with the same columns, so
                    // objects of the previous account are no longer shown.
                    SQL_DataBaseWrapper.ExecuteQuery("DROP TABLE IF EXISTS table_stat_objects");
                    SQL_DataBaseWrapper.ExecuteQuery("CREATE TABLE IF NOT EXISTS table_stat_objects( _id integer primary key autoincrement, stat_id text not null, stat_type tinyint not null, stat_code text not null, stat_name text not null, stat_pic text not null, stat_lat text not null, stat_lon text not null);");
                    // Writes through the field editor, which targets the same default preferences
                    // as the local one above.
                    this.editor.putBoolean("statobjs_show_hide", false);
                    this.editor.commit();
                }
            }
            catch (NullPointerException e) {
                Logger.e(Tag, "", e, false);
            }
        }

        if (requestCode==LOG_REQUEST){
            //Если версия API 31+
            if (FileUtils.isNewApiRequired()){
                // The picked tree is saved under "app_folder_tree"; only when saving succeeds is
                // the box checked and file logging pointed at that folder. A cancel or a null Uri
                // leaves the box unchecked.
                if (resultCode==Activity.RESULT_OK){
                    Uri treeUri = data.getData();

                    if (treeUri!=null){
                        if (!FileUtils.writeStorageFolder(requireContext(), treeUri, "app_folder_tree")){
                            CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error));
                        }
                        else{
                            logPreference.setChecked(true);
                            Logger.setLogFolder(treeUri);
                            Logger.setFileLogging(true);
                        }
                    }
                }
            }
            //Любой другой
            else{
                // On older APIs the box and file logging are turned on only if write permission is
                // now granted.
                if (Commons.checkWritePermission(requireContext())){
                    //Если API 31+
                    if (FileUtils.isNewApiRequired()){
                        if (resultCode==Activity.RESULT_OK){
                            Uri treeUri = data.getData();

                            if (treeUri!=null){
                                if (!FileUtils.writeStorageFolder(requireContext(), treeUri, "app_folder_tree")){
                                    CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error));
                                }
                                else{
                                    logPreference.setChecked(true);
                                    Logger.setLogFolder(treeUri);
                                    Logger.setFileLogging(true);
                                }
                            }
                        }
                        else{
                            CustomTools.setAppFoldersDialog(this, "app_folder_tree", getString(R.string.api31_app_folder_message), com.lib.logger.R.style.Theme_AppCompat_Dialog, R.drawable.dlg_background,com.lgt.updater.R.drawable.ic_warning_dialog,LOG_REQUEST,null);
                        }
                    }
                    //Любой другой
                    else{
                        // With permission and no tree to choose, logging goes to the default
                        // location.
                        logPreference.setChecked(true);
                        Logger.setFileLogging(true);
                    }
                }
            }
        }

        if (requestCode==WRITE_REQUEST){
            // Called whatever the permission outcome; on older APIs it opens the folder chooser.
            setAppFolder();
        }

        if (requestCode==CHOOSE_FOLDER_REQUEST){
            // A granted tree is saved and turned into a full path; an empty path leaves
            // pref_app_folder and the summary unchanged.
            if (FileUtils.isNewApiRequired()){
                if (resultCode==Activity.RESULT_OK){
                    Uri treeUri = data.getData();

                    if (!FileUtils.writeStorageFolder(requireContext(), treeUri, "app_folder_tree")){
                        CustomTools.ShowToast(requireActivity(), getString(R.string.param_save_error));
                    }
                    else{
                        String path = FileUtils.getFullPathFromTreeUri(requireContext(), treeUri);
                        if (path.length() != 0){
                            preferences.edit().putString("pref_app_folder", path).commit();
                            app_folder.setSummary(path);
                        }
                    }
                }
            }
        }

        // Result of the FolderChooser launched with 2001; the path is stored only if
        // CustomTools.is_write_access accepts it, otherwise a toast reports the error.
        if (requestCode == APP_FOLDER_REQUEST && data != null && resultCode == Activity.RESULT_OK){
            Uri uri = data.getData();

            try {
                if (CustomTools.is_write_access(uri.getPath())){
                    editor.putString("pref_app_folder", uri.getPath());
                    editor.commit();
                    app_folder.setSummary(uri.getPath());
                }
                else {
                    CustomTools.ShowToast(getActivity(), getString(R.string.pref_change_folder_error));
                }
            }
            catch (NullPointerException e) {

            }
        }


    }

    //Устанавливаем папку приложений
    private void setAppFolder(){
        //Если API 31+
        if(FileUtils.isNewApiRequired()){
            // On the newer storage API the helper dialog is tried first; the warning dialog below
            // is shown only when the helper reports it showed nothing.
            String fromHtml = (getString(R.string.api31_folder_settings_message));
            boolean isPreviousStorageDialog=CustomTools.setAppFolderDialog(this, "app_folder_tree", Html.fromHtml(fromHtml), com.lib.logger.R.style.Theme_AppCompat_Dialog, R.drawable.dlg_background,com.lgt.updater.R.drawable.ic_warning_dialog_material,CHOOSE_FOLDER_REQUEST,null);

            if (!isPreviousStorageDialog){
                //Текущая папка приложения
                String currentFolder=preferences.getString("pref_app_folder", Commons.getAppPath(requireContext()));
                MaterialAlertDialogBuilder builder=new MaterialAlertDialogBuilder(requireActivity());
                builder.setTitle(R.string.warning_title)
                        .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                        .setMessage(Html.fromHtml(getString(R.string.api31_folder_settings_warning_message)))
                        .setPositiveButton(com.lgt.updater.R.string.i_agree_button, (dialog, which) -> {
                            // With no current folder the picker opens at its default location;
                            // otherwise the folder is created if missing and the picker starts at
                            // its Uri.
                            if (currentFolder.isEmpty()){
                                FileUtils.openStorageFolder(this, CHOOSE_FOLDER_REQUEST);
                            }
                            else{
                                File file=new File(currentFolder);

                                if (!file.exists())
                                    file.mkdir();

                                Uri pathUri = CustomTools.getInitUri(requireContext(), currentFolder);
                                FileUtils.openStorageFolder(this, pathUri, CHOOSE_FOLDER_REQUEST);
                            }
                        })
                        .show();
            }
        }
        //Любой другой
        else{
            // Older APIs use the file-browser activity in single-selection mode, starting in the
            // stored folder and in the app's current language.
            Intent intent = new Intent(getContext(), FolderChooser.class);
            intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
            intent.putExtra("INITIAL_DIRECTORY", preferences.getString("pref_app_folder", ""));
            intent.putExtra("lang", Commons.getCurrentLocale(getContext()));
            Operations op=Operations.getInstance(getContext());
            // The filter is set on the shared Operations instance before launch so the chooser
            // lists all entries.
            op.setmCurrentFilterOption(Constants.FILTER_OPTIONS.ALL);
            // 2001 equals APP_FOLDER_REQUEST, so the result is handled by that branch of
            // onActivityResult.
            startActivityForResult(intent, 2001);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume; the reference is kept for onPause.
        downloadReceiver = Commons.registerDownloadReceivr(getActivity());
        // The locale is applied again on each resume, for example after returning from a child
        // activity.
        Commons.initLocale(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver registered in the matching onResume.
        Commons.unregisterDownloadReceiver(getActivity(), downloadReceiver);
    }


    /**
     * Shared by the auto-update, screen-on and hide-time entries. The text summary is copied for
     * all except pref_screen_on, whose value is a Boolean. For the hide time, an empty value shows
     * the default text, and a value below 3 or one that is not a number shows "5". The method
     * still returns true, so the typed value is stored; entering "2" shows 5 and stores 2, and the
     * click listener resets it to 5 the next time the entry is opened.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        //дублируем в summary выбранное значение

        if (!preference.getKey().equals("pref_screen_on"))
            preference.setSummary((CharSequence) newValue);

        //Обрабатываем событие для времени скрытия блока с данными об объекте при отсутствиии прикосновения экрана
        if (preference.getKey().equals("pref_hide_time")) {
            if (newValue.toString().equals(""))
                preference.setSummary(getString(R.string.pref_hide_time_summary));
            else {
                try {
                    int time_value=Integer.valueOf(newValue.toString());
                    if (time_value<HIDE_LIMIT_TIME)
                        newValue="5";
                }
                catch (NumberFormatException e) {
                    newValue="5";
                    Logger.e(Tag, "", e, false);
                }
                preference.setSummary((CharSequence) newValue);
            }
        }
        return true;
    }
}
