package com.app.rtt.viewer;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.DeviceRecyclerAdapter;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.journal.JournalActivity;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.payments.TariffChangeActivity;
import com.app.rtt.reports.MainReportActivity;
import com.app.rtt.settings.TarifParams;
import com.app.sqlwrapper.SQL_DataBaseWrapper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;
import com.lib.topsheetbehavior.TopSheetBehavior;

import eightbitlab.com.blurview.BlurView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

public class Activity_Main extends AppCompatActivity
        implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private BottomNavigationView bottomNavigation;

    private TarifParams tarifParams;
    private TrackPath.TrackParams trackParams;

    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;

    private int noTrack = 0;

    private final ArrayList<TrackPath.TrackInfo> trackInfoList = new ArrayList<>();

    private GeoPoint current_device;

    private BottomSheetBehavior<CardView> tracksSheetBehavior;
    private BottomSheetBehavior<CardView> zoneBottomMenuBehavior;
    private TopSheetBehavior<CardView> topSheetBehavior;
    private GridLayout topSheetGridLayout;
    private RelativeLayout fullCard;
    private BottomSheetDragHandleView topHeader;
    private ActivityResultLauncher<Intent> tarifResultLauncher;

    private ActivityResultLauncher<Intent> journalLauncher;

    private boolean isThemeNeedRestart;

    private DeviceRecyclerAdapter deviceSelectAdapter;

    private ImageView langNavButton, dayNightButton;
    private TextView bmTrackerNameText;

    private BlurView blurView;

    private ArrayList<Commons.DeviceInfo> devices;

    private CardView trackOptionsCV;
    private CardView speedCard;

    private ArrayList<Double> trackDistances;
    private ArrayList<JSONObject> track_info;

    private TrackerPathViewModel trackerPathViewModel;

    private MapController mMapController;
    private MapView mMapView;

    private void showZoneBottomDialog() {
        boolean hasActiveDevices = false;
        Commons.DeviceInfo activeDevice = null;
        // The first device matching the current one decides, whether checked or not
        for (Commons.DeviceInfo device : devices) {
            // The first device whose code matches the current one decides the outcome, even if it
            // is unchecked, so a later checked duplicate is ignored.
            if (device.GetHideCode().equals(getCurrentDevice())) {
                activeDevice = device;
                hasActiveDevices = device.isChecked();
                break;
            }
        }
        if (activeDevice != null) {
            bmTrackerNameText.setText(activeDevice.GetDeviceName());
        }
        // With no active device, the toast tells apart an empty device list from a list where none
        // is enabled.
        if (!hasActiveDevices) {
            if (devices.size() != 0) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast1));
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast));
            }
        } else {
            // Empty login and password both mean the demo account, which gets the demo prompt
            // instead of zones.
            if (settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_passwd", "").equals("")) {
                showDemoAlert();
            } else if (!settings.getString("pref_lgt_login", "").equals("")
                    && settings.getString("pref_lgt_login", "").contains("*")) {
                Commons.showAlertDialog(this, getString(R.string.option_not_available));
            } else {
                // A nonzero apppass blocks zone management before any zone data is loaded.
                if (settings.getInt("apppass", 0) != 0) {
                    Commons.showAlertDialog(this, getString(R.string.option_not_available1));
                    return;
                }

                loadGeozone();

                // An empty alert type is stored as "Email" so the zone alert settings always have
                // a value.
                if (settings.getString("pref_signalling_alert_type", "").equals("")) {
                    settings_editor.putString("pref_signalling_alert_type", "Email");
                    settings_editor.commit();
                }

                trackerPathViewModel.setLaunchedDialog(zoneBottomMenuBehavior);
                if (deviceSelectAdapter != null) {
                    deviceSelectAdapter.setCurrentDevice(getCurrentDevice());
                    deviceSelectAdapter.updateTrackersList(createTrakersList());
                    trackerPathViewModel.setSelectMode(false);
                    deviceSelectAdapter.setMaySelect(false);
                }
                // deviceSelectAdapter is read here even though it is null-checked above, so this
                // point expects it to exist.
                String warnMessage = isZoneManageAvailable(deviceSelectAdapter.getCurrentDevice());
                // A non-null message replaces the zone controls with the explanation text.
                if (warnMessage != null) {
                    findViewById(R.id.bmd_zones_layout).setVisibility(View.GONE);
                    findViewById(R.id.sorry_layout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.sorry_text)).setText(warnMessage);
                } else {
                    findViewById(R.id.bmd_zones_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.sorry_layout).setVisibility(View.GONE);
                }
                setBottomZonesValues();
                blurView.setVisibility(View.VISIBLE);
                zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    private void setDayNightMode() {
        // The restart flag compares the stored preference, taken as day when absent, with the
        // theme in effect now.
        isThemeNeedRestart = settings.getBoolean("user_night_modes", false) != Commons.isNightMode(this);
        // A stored user choice overrides the system theme; without one, only the button icon
        // follows the system mode and no mode is forced.
        if (settings.contains("user_night_modes")) {
            Logger.d("RTTViewer_Activity_Main", "Set night mode. User mode is detected", false);
            boolean isNightMode = settings.getBoolean("user_night_modes", false);
            // The button shows the mode it would switch to, so a night theme shows the day icon.
            if (isNightMode) {
                Logger.d("RTTViewer_Activity_Main", "Set night mode. User theme is night", false);
                dayNightButton.setImageResource(R.drawable.ic_day);
            } else {
                Logger.d("RTTViewer_Activity_Main", "Set night mode. User theme is day", false);
                dayNightButton.setImageResource(R.drawable.ic_night);
            }
            Commons.setNightMode(isNightMode);
        } else {
            Logger.d("RTTViewer_Activity_Main", "Set night mode. User mode not detected. Set system mode", false);
            if (Commons.isNightMode(this)) {
                Logger.d("RTTViewer_Activity_Main", "Set night mode. Theme is night", false);
                dayNightButton.setImageResource(R.drawable.ic_day);
            } else {
                Logger.d("RTTViewer_Activity_Main", "Set night mode. Theme is day", false);
                dayNightButton.setImageResource(R.drawable.ic_night);
            }
        }
    }

    private void initTopSheetBehaviorVisibility() {
        if (trackOptionsCV.getVisibility() != View.VISIBLE) {
            // The hidden state used for the top sheet comes from settings, with STATE_HIDDEN as
            // the default.
            int topSheetDefaultHiddenState = settings.getInt("top_sheet_state", BottomSheetBehavior.STATE_HIDDEN);
            boolean is_one_item = settings.getBoolean("top_sheet_one_item_mode", false);
            if (is_one_item) {
                // The grid and full card are looked up only on the one-item path; the other branch
                // expects them to be set already.
                if (topSheetGridLayout == null)
                    topSheetGridLayout = findViewById(R.id.top_panel_grid_layout);
                if (fullCard == null) fullCard = findViewById(R.id.full_param_card);
                topSheetGridLayout.setVisibility(View.GONE);
                fullCard.setVisibility(View.VISIBLE);
                topHeader.setVisibility(View.GONE);
            } else {
                topSheetGridLayout.setVisibility(View.VISIBLE);
                fullCard.setVisibility(View.GONE);
                topHeader.setVisibility(View.VISIBLE);
            }
            // An expanded top sheet is left expanded; it is only reset from other states that
            // differ from the stored default.
            if (
                    topSheetBehavior != null && topSheetBehavior.getState() != topSheetDefaultHiddenState &&
                            topSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED
            )
                topSheetBehavior.setState(topSheetDefaultHiddenState);
        }
    }

    private void showTracksForDate(List<Calendar> calendars) {
        showTracksForDate(calendars, null);
    }

    private void showTracksForDate(List<Calendar> dateRanges, Long header_time) {
        String settings_params = settings.getString("track_params", "");
        if (!settings_params.equals("")) {
            Gson t_params = new Gson();
            trackParams = t_params.fromJson(settings_params, new TypeToken<TrackPath.TrackParams>() {}.getType());
            // The saved params may carry dates from an earlier request, so they are cleared before
            // the new ranges are set rather than merged with them.
            trackParams.getDate().clear();
            trackParams.setDate(dateRanges);
        } else {
            trackParams = new TrackPath.TrackParams();
            trackParams.setDate(dateRanges);
        }
        if (header_time != null) {
            int trackLimitTime = settings.getInt("track_limit_time", 60);
            // The start time is header_time minus track_limit_time minutes, so the default 60
            // gives 60 * 60 * 1000 = 3,600,000 ms; a header at 14:30 yields a window from 13:30 to
            // 14:30. The window can cross midnight, in which case the "from" clock time is later
            // than the "to" time.
            trackParams.setTimeFrom(String.format(new SimpleDateFormat("HH:mm").format(header_time - ((trackLimitTime * 60) * 1000))));
            trackParams.setTimeTo(String.format(new SimpleDateFormat("HH:mm").format(header_time)));
            Logger.v("RTTViewer_Activity_Main", "Draw track for time period from "
                    + trackParams.getTimeFrom()
                    + " to "
                    + trackParams.getTimeTo(),
                    false
            );
        }
        TrackPath.clearPaths(mMapView);
        if (track_info != null) track_info.clear();
        trackDistances.clear();
        trackInfoList.clear();
        speedCard.setVisibility(View.GONE);
        hideInfoFragment();
        showTrackOptions(false);
        int devices_count = 0;
        if (trackerPathViewModel.getSelectedTrackersForPath().getValue() != null) {
            devices_count = trackerPathViewModel.getSelectedTrackersForPath().getValue().size();
        }
        JSONArray jArray = new JSONArray();
        int devicePosition = 0;
        // The map is centred only when exactly one tracker is selected; with several, the current
        // device and map centre are left as they were.
        if (devices_count == 1) {
            Tracker selected_device = trackerPathViewModel
                    .getSelectedTrackersForPath()
                    .getValue()
                    .get(devicePosition);
            if (selected_device != null) {
                setCurrentDevice(selected_device);
                current_device = GetCurrentDevicePosition();
                if (mMapController != null) {
                    mMapController.setCenter(current_device);
                    mMapController.animateTo(current_device);
                }
            }
        }
        for (int i = 0; i < devices_count; i++) {
            try {
                // Trackers that are selected but not shown are skipped, so jArray can end up
                // shorter than devices_count, or empty.
                if (trackerPathViewModel.getSelectedTrackersForPath().getValue().get(i).isShown()) {
                    Tracker t = trackerPathViewModel.getSelectedTrackersForPath().getValue().get(i);
                    JSONObject j = new JSONObject();
                    try {
                        j.put("code", t.getCode());
                        String t_name = t.getTrackName();
                        // An empty track name falls back to the model, so the path label is never
                        // blank unless the model is blank too.
                        if (t_name.equals("")) {
                            t_name = t.getModel();
                        }
                        j.put("dev_name", t_name);
                        j.put("dev_model", t.getModel());
                        j.put("dev_user", t.getUsername());
                        j.put("no_cache", false);
                    } catch (JSONException e) {
                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                    }
                    jArray.put(j);
                }
            } catch (IndexOutOfBoundsException e){
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }
        }
        // More than one shown tracker loads all paths together, with the two extra flags set to
        // "true"; exactly one loads with them "false". When no tracker is shown the sheet stays
        // open and only a toast is raised.
        if (jArray.length() > 1) {
            SetLoadType(CreateJObject("1", "true", "true", jArray, "0"));
            resetTracksDialogState();
            tracksSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (jArray.length() == 1) {
            SetLoadType(CreateJObject("1", "false", "false", jArray, "0"));
            resetTracksDialogState();
            tracksSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else CustomTools.ShowToast(this, getString(R.string.track_list_empty_error));
    }

    private void showReport() {
        if (settings.getString("pref_lgt_login", "").isEmpty() && settings.getString("pref_lgt_passwd", "").isEmpty()) {
            showDemoAlert();
        } else {
            // Reports are open on a non-main monitoring platform, or on tariff ids of 6 and above,
            // whichever platform is used.
            boolean isReportAvailable = !WebApi.getMonitoringPlatform(this, "").equals("")
                    && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""));
            if (tarifParams != null && tarifParams.getTarifId() >= 6) isReportAvailable = true;
            if (isReportAvailable) {
                MainReportActivity.start(this);
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.warning_title);
                builder.setIcon(R.drawable.ic_warning_dialog_material);
                builder.setMessage(R.string.report_tarif_limit);
                builder.setPositiveButton(R.string.device_deny_button,
                        (dialog, which) -> {
                            if (settings.getString("pref_lgt_login", "").isEmpty()
                                    && settings.getString("pref_lgt_passwd", "").isEmpty()) {
                                CustomTools.ShowToast(getApplicationContext(), getString(R.string.adddevice_answ_1003));
                            } else if (!(!settings.getString("pref_lgt_login", "").isEmpty()
                                    && settings.getString("pref_lgt_login", "").contains("*"))) {
                                if (settings.getInt("apppass", 0) != 0) {
                                    Commons.showAlertDialog(this, getString(R.string.option_not_available1));
                                } else {
                                    // The tariff change screen opens only on the main domain or
                                    // when no platform is set, so non-main platform users get no
                                    // action here.
                                    if (WebApi.getMonitoringPlatform(getApplicationContext(), "").equals("") ||
                                            WebApi.equalMainDomain(WebApi.getMonitoringPlatform(getApplicationContext(), ""))) {
                                        Intent intent = new Intent(getApplicationContext(), TariffChangeActivity.class);
                                        intent.setPackage(getPackageName());
                                        tarifResultLauncher.launch(intent);
                                    }
                                }
                            } else {
                                Commons.showAlertDialog(this, getString(R.string.option_not_available));
                            }
                        });
                builder.setNegativeButton(R.string.close, (dialog, which) -> {
                });
                builder.show();
            }
        }
    }

    private void showJournal() {
        if (settings.getString("pref_lgt_login", "").isEmpty() && settings.getString("pref_lgt_passwd", "").isEmpty()) {
            showDemoAlert();
        } else {
            // The journal follows the same rule as reports: a non-main platform, or a tariff id of
            // 6 and above.
            boolean isJournalAvailable = !WebApi.getMonitoringPlatform(this, "").equals("")
                    && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""));
            if (tarifParams != null && tarifParams.getTarifId() >= 6) isJournalAvailable = true;
            if (isJournalAvailable) {
                Intent intent = new Intent(this, JournalActivity.class);
                journalLauncher.launch(intent);
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.warning_title);
                builder.setIcon(R.drawable.ic_warning_dialog_material);
                builder.setMessage(R.string.report_tarif_limit);
                builder.setPositiveButton(R.string.device_deny_button,
                        (dialog, which) -> {
                            if (settings.getString("pref_lgt_login", "").isEmpty()
                                    && settings.getString("pref_lgt_passwd", "").isEmpty()) {
                                CustomTools.ShowToast(getApplicationContext(), getString(R.string.adddevice_answ_1003));
                            } else if (!(!settings.getString("pref_lgt_login", "").isEmpty()
                                    && settings.getString("pref_lgt_login", "").contains("*"))) {
                                if (settings.getInt("apppass", 0) != 0) {
                                    Commons.showAlertDialog(this, getString(R.string.option_not_available1));
                                } else {
                                    if (WebApi.getMonitoringPlatform(getApplicationContext(), "").equals("") ||
                                            WebApi.equalMainDomain(WebApi.getMonitoringPlatform(getApplicationContext(), ""))) {
                                        Intent intent = new Intent(getApplicationContext(), TariffChangeActivity.class);
                                        intent.setPackage(getPackageName());
                                        tarifResultLauncher.launch(intent);
                                    }
                                }
                            } else {
                                Commons.showAlertDialog(this, getString(R.string.option_not_available));
                            }
                        });
                builder.setNegativeButton(R.string.close, (dialog, which) -> {
                });
                builder.show();
            }
        }
        // The result of this check is not used, so the block has no effect.
        if (!settings.getString("pref_lgt_login", "").isEmpty()) {
            settings.getString("pref_lgt_passwd", "").isEmpty();
        }
    }

    /**
     * showAllTrackers goes on to SpanToOverlay only if at least one device is checked; otherwise
     * it raises the same toasts as the zone dialog.
     */
    private void showAllTrackers() {
        boolean hasActiveDevices = false;
        for (Commons.DeviceInfo device : devices) {
            if (device.isChecked()) {
                hasActiveDevices = true;
            }
        }
        if (!hasActiveDevices) {
            if (devices.size() != 0) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast1));
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast));
            }
        } else SpanToOverlay();
    }

    private void unselectBottomItems() {
        Menu menu = bottomNavigation.getMenu();
        // Exclusive checking is turned off for a moment, because an exclusive group keeps one item
        // checked; then it is turned back on.
        menu.setGroupCheckable(0, true, false);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(false);
        }
        menu.setGroupCheckable(0, true, true);
    }

    /**
     * Values 1 to 4 pick a flag; any other value leaves the current image unchanged.
     */
    private void setLanguageButtonImage(int languageValue) {
        if (languageValue == 1) langNavButton.setImageResource(R.drawable.ic_en_flag);
        else if (languageValue == 2) langNavButton.setImageResource(R.drawable.ic_ru_flag);
        else if (languageValue == 3) langNavButton.setImageResource(R.drawable.ic_es_flag);
        else if (languageValue == 4) langNavButton.setImageResource(R.drawable.ic_et_flag);
    }

    private void setTrackMode() {
        boolean hasActiveDevices = false;
        for (Commons.DeviceInfo device : devices) {
            if (device.isChecked()) {
                hasActiveDevices = true;
            }
        }
        if (!hasActiveDevices) {
            if (devices.size() != 0) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast1));
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast));
            }
        } else {
            // Track parameters are shown only when noTrack is 0; any other value makes the option
            // unavailable.
            if (noTrack == 0) {
                showParamDialog();
            } else {
                Commons.showAlertDialog(this, getString(R.string.option_not_available));
            }
        }
    }

    private void setRewriteWebParams() {
        // The flag is written with commit so it is saved before recreate, which then rebuilds the
        // web params table.
        settings_editor.putBoolean("rewrite_web_params", true).commit();
    }

    private boolean showAppFolderDialog(String pref_key, String dialog_path, int pick_action_code, CustomTools.OnFolderSelectListener listener) {
        return CustomTools.setAppFoldersDialog(this, pref_key,
                dialog_path, R.style.Theme_AppCompat_Dialog,
                R.drawable.dlg_background,
                R.drawable.ic_warning_dialog,
                pick_action_code,
                listener);
    }

    private boolean showAppFolderDialog(String pref_key, String dialog_path, ActivityResultLauncher<Intent> launcher, CustomTools.OnFolderSelectListener listener) {
        return CustomTools.setAppFoldersDialog(this, pref_key,
                dialog_path, R.style.Theme_AppCompat_Dialog,
                R.drawable.dlg_background,
                R.drawable.ic_warning_dialog,
                launcher,
                listener);
    }

    private void recreateWebParams() {
        // The flag is removed before the table is rebuilt, so the rebuild happens once per request
        // even if it fails partway.
        if (settings.getBoolean("rewrite_web_params", false)) {
            settings_editor.remove("rewrite_web_params").commit();
            Logger.v("RTTViewer_Activity_Main", "Write new web params names to db", true);
            // The table is emptied first so set_web_param_table writes names for the current
            // language without mixing in old rows.
            SQL_DataBaseWrapper.ExecuteQuery("DELETE FROM table_params_web;");
            App_Application.set_web_param_table(this);
        }
    }

    private void checkEnabledLanguage() {
        if (tarifParams != null) {
            if (tarifParams.isHideLanguage()) {
                langNavButton.setVisibility(View.GONE);
            } else {
                // Denying English forces language "2" and denying Russian forces "1"; if both are
                // denied, the second write wins and "1" is stored.
                if (tarifParams.isDenyEnglishLanguage()) {
                    getResources().getStringArray(R.array.language_values);
                    settings.edit().putString("pref_language", "2").commit();
                    // The activity is recreated only when the running locale differs from the
                    // selected one, which avoids a restart loop once they match.
                    if (!getResources().getConfiguration().locale.getLanguage().equals(Commons.getCurrentLocale(this))) {
                        setRewriteWebParams();
                        recreate();
                    }
                    // The language button stays visible but disabled, so the forced language
                    // cannot be changed.
                    langNavButton.setEnabled(false);
                }
                if (tarifParams.isDenyRussianLanguage()) {
                    getResources().getStringArray(R.array.language_values);
                    settings.edit().putString("pref_language", "1").commit();
                    if (!getResources().getConfiguration().locale.getLanguage().equals(Commons.getCurrentLocale(this))) {
                        setRewriteWebParams();
                        recreate();
                    }
                    langNavButton.setEnabled(false);
                }
            }
        }
    }

}
