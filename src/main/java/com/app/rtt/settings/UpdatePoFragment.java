/*
 * Builds the update settings screen from R.xml.update_po, tints the icons of four preferences
 * green and wires two of them to actions. Clicking the check entry reads the installed version
 * code, the app folder and the notification setting, picks a request string and a platform flag
 * from WebApi, and starts a CheckVersionThread with them. Clicking the changes entry opens
 * Activity_VersionsList. The boolean "update_activity" in default shared preferences is set true
 * on creation and resume and false on pause, all through one editor.
 */
package com.app.rtt.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.lgt.updater.CheckVersionThread;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

public class UpdatePoFragment extends PreferenceFragmentCompat {

    /**
     * Holds the runtime class name, so a subclass would log under its own name.
     */
    private final  String Tag = getClass().getName();

    private SharedPreferences preferences;
    /**
     * Created once in onCreatePreferences and reused by onResume and onPause, so those two rely on
     * onCreatePreferences having run first.
     */
    private SharedPreferences.Editor editor;
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        editor = preferences.edit();
        setPreferencesFromResource(R.xml.update_po, rootKey);
        editor.putBoolean("update_activity", true).apply();

        Preference pref_check = findPreference("pref_check_update");
        if (pref_check != null) {
            // SRC_IN keeps the icon's shape but paints it entirely in the green color.
            pref_check.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

            pref_check.setOnPreferenceClickListener(preference -> {

                // Defaults to "md" with update_platform false; both switch only when a monitoring
                // platform is stored (non-empty) and WebApi reports it differs from the main
                // domain.
                String request_message = "md";
                boolean update_platform = false;
                if (!WebApi.getMonitoringPlatform(requireContext(), "").equals("") &&
                        !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), "")))
                {
                    request_message = "hmd";
                    update_platform = true;
                }

                // The installed version code, passed to the thread along with the stored folder
                // and notification settings.
                int actual_version = CustomTools.get_version_code(requireContext());
                String app_folder = preferences.getString("pref_app_folder", "");
                boolean update_notification = preferences.getBoolean("pref_update_notification", false);
                // The last argument is 1 in day mode and 0 in night mode.
                CheckVersionThread checkVersionThread = new CheckVersionThread(requireActivity(), actual_version, 0,
                        update_platform, app_folder, update_notification, (!Commons.isNightMode(requireActivity()) ? 1 : 0));

                // Parameters are set before start() so the thread already has them when it runs.
                checkVersionThread.setParams(request_message);
                checkVersionThread.start();

                // Returning true marks the click as handled.
                return true;
            });
        }

        Preference pref_changes = findPreference("pref_changes_list");
        // If the preference or its icon is absent, the NullPointerException is logged and the
        // click listener is never set.
        try {
            pref_changes.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);
            pref_changes.setOnPreferenceClickListener(preference -> {
                Intent i = new Intent(requireActivity(), Activity_VersionsList.class);
                startActivity(i);
                return true;
            });
        } catch (NullPointerException ex) {
            Logger.e(Tag, "", ex, false);
        }

        CheckBoxPreference pref_update_with_notification = (CheckBoxPreference) findPreference("pref_update_notification");
        if (pref_update_with_notification != null) {
            pref_update_with_notification.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);
        }

        CheckBoxPreference pref_auto_check_updates = (CheckBoxPreference) findPreference("pref_auto_check_updates");
        if (pref_auto_check_updates != null) {
            pref_auto_check_updates.getIcon().setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(Tag, "resume", false);
        // Keeps "update_activity" true while the screen is resumed; onPause clears it.
        editor.putBoolean("update_activity", true).apply();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(Tag, "pause", false);
        editor.putBoolean("update_activity", false).apply();
    }
}
