package com.app.rtt.viewer;
import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.DeviceRecyclerAdapter;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.settings.MainSettingsFragment;
import com.app.rtt.settings.TarifParams;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.lib.constants.Connection;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;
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

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private Connection.Account account;
    private int size;
    private int noTrack = 0;
    private int chat = 0;
    private String startDate = "";
    private String stopDate = "";

    private NavigationView navigationView;
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;

    private MapView mMapView;
    private MapController mMapController;
    private ImageView goDeviceButton;

    private GeoPoint current_device;

    private final ArrayList<DeviceModel> deviceModels;

    private DeviceRecyclerAdapter deviceSelectAdapter;


    private CardView speedCard;
    private MaterialButton applyButton;
    private MaterialButton setButton;

    private TrackerPathViewModel trackerPathViewModel;
    private TrackPath.TrackParams trackParams;

    private boolean center_on_device;
    private boolean isMyLocation;

    private BlurView blurView;
    private BottomSheetBehavior<CardView> deviceSelectBehavior;

    ActivityResultLauncher<Intent> showAppFolderTrackDialogLauncher;
    ActivityResultLauncher<Intent> showTrackDialogLauncher;

    private ActivityResultLauncher<Intent> deviceActivityLauncher;

    private final ArrayList<TrackPath.TrackInfo> trackInfoList;
    private ArrayList<JSONObject> track_info;
    private ArrayList<Commons.DeviceInfo> devices;
    private Overlay_MyLocation myLocationoverlay;

    private ArrayList<Double> trackDistances;

    private TextView noDevice;
    private int tarifType;


    private TarifParams tarifParams;


    private String titleMessage;

    /**
     * Fetches account info in the background and, on a "1000" result, applies the tariff
     * restrictions: forced language, hidden menu items, the title text and the balance line. It
     * runs only when both login and password are stored and reg_state is 0 or less; the default of
     * -1 also lets it run.
     */
    private void getBalance() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int regState = settings.getInt("reg_state", -1);
        String login = settings.getString("pref_lgt_login", "");
        String password = settings.getString("pref_lgt_passwd", "");
        if (!login.equals("") && !password.equals("") && regState <= 0) {
            Connection.TaskAccountInfoThread task = new Connection.TaskAccountInfoThread(getApplicationContext());
            // The callback runs only for a non-empty response. The raw response is cached under
            // "last_req_" plus the login before it is parsed, so it is stored even if parsing
            // later fails.
            task.delegate = response -> {
                if (response == null || response.equals("")) {
                    return;
                }
                settings_editor.putString("last_req_" + login, response).apply();
                account = new Gson().fromJson(response, Connection.Account.class);
                try {
                    Logger.d("RTTViewer_Activity_Main", "Load account finished", false);
                    JSONObject response_token = new JSONObject(response);
                    if (response_token.getString("result").equals("1000")) {
                        if (tarifParams == null) {
                            tarifParams = new TarifParams(getApplicationContext());
                        }
                        // These read the deny flags before setParamsFromJson overwrites them. The
                        // locale switch and recreate below run only when a flag changes from
                        // allowed to denied, not on every refresh.
                        boolean deny_rus = tarifParams.isDenyRussianLanguage();
                        boolean deny_eng = tarifParams.isDenyEnglishLanguage();

                        tarifParams.setParamsFromJson(response);
                        if (tarifParams.isDenyEnglishLanguage()) {
                            getResources().getConfiguration().locale.getLanguage();
                            // The language preference is written on every response that denies
                            // English, even when the locale is already correct. commit() is
                            // synchronous, so the value is on disk before recreate() rebuilds the
                            // activity.
                            settings.edit().putString("pref_language", "2").commit();
                            if (!deny_eng) {
                                String[] themes_keys = getResources().getStringArray(R.array.update_time);
                                // Keeps the index of the current auto-update entry in
                                // R.array.update_time. After the locale switch the same index is
                                // written back, so the stored value matches the newly localized
                                // array. If nothing matches, it falls back to index 0.
                                int fixed_index = 0;
                                for (int i = 0; i < themes_keys.length; i++) {
                                    if (themes_keys[i].equals(settings.getString("pref_auto_update_position", ""))) {
                                        fixed_index = i;
                                    }
                                }
                                Commons.setLocale(this, 2);
                                MainSettingsFragment.set_web_param_table(this);

                                settings.edit().putString("pref_auto_update_position", getResources().getStringArray(R.array.update_time)[fixed_index]).commit();
                                setRewriteWebParams();
                                // The activity restarts here, but the rest of this callback still
                                // runs against the old views.
                                this.recreate();
                            }


                        }
                        // This mirrors the English branch for Russian. If both are denied, both
                        // branches run and the later "1" value wins.
                        if (tarifParams.isDenyRussianLanguage()) {
                            getResources().getConfiguration().locale.getLanguage();
                            settings.edit().putString("pref_language", "1").commit();
                            if (!deny_rus) {
                                String[] themes_keys = getResources().getStringArray(R.array.update_time);
                                int fixed_index = 0;
                                for (int i = 0; i < themes_keys.length; i++) {
                                    if (themes_keys[i].equals(settings.getString("pref_auto_update_position", ""))) {
                                        fixed_index = i;
                                    }
                                }
                                Commons.setLocale(this, 1);
                                MainSettingsFragment.set_web_param_table(this);

                                settings.edit().putString("pref_auto_update_position", getResources().getStringArray(R.array.update_time)[fixed_index]).commit();
                                setRewriteWebParams();
                                this.recreate();
                            }
                        }
                        checkEnabledLanguage();
                        // A login containing "*" gets a separate title path. In that path the
                        // balance is shown without the "vlt" suffix appended in the other branch.
                        if (!settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_login", "").contains("*")) {

                            if (!tarifParams.isHideFinance() && !tarifParams.isHideAccount()) {//Если не запрещен показ баланса и аккаунта

                                if (tarifParams.isBalanceVisible()) {//Если отображение баланса разрешено
                                    titleMessage = getString(R.string.nav_account_name) + " " + login + " " + getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " ";
                                } else {
                                    titleMessage = getString(R.string.nav_account_name) + " " + login;
                                }
                            } else {
                                String tmp = "";
                                if (!tarifParams.isHideAccount()) {
                                    tmp = getString(R.string.nav_account_name) + " " + login;
                                } else {

                                    if (!tarifParams.isHideFinance() && tarifParams.isBalanceVisible()) {
                                        tmp = " " + getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " ";
                                    }
                                }
                                // If both account and finance are hidden, or the balance is not
                                // visible, tmp stays empty and the title falls back to the app
                                // name.
                                if (tmp.length() <= 0) {
                                    titleMessage = getString(R.string.app_name);
                                } else {
                                    titleMessage = tmp;
                                }
                            }


                        } else {
                            if (!tarifParams.isHideFinance() && !tarifParams.isHideAccount()) {//Если не запрещен показ баланса и аккаунта
                                if (tarifParams.isBalanceVisible()) {//Если отображение баланса разрешено
                                    titleMessage = getString(R.string.nav_account_name) + " " + login + " " + getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " " + response_token.getString("vlt");
                                } else {
                                    titleMessage = getString(R.string.nav_account_name) + " " + login;
                                }

                            } else {
                                String tmp = "";
                                if (!tarifParams.isHideAccount()) {
                                    tmp = getString(R.string.nav_account_name) + " " + login;
                                } else {
                                    if (!tarifParams.isHideFinance() && tarifParams.isBalanceVisible()) {
                                        tmp = " " + getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " " + response_token.getString("vlt");
                                    }
                                }
                                if (tmp.length() <= 0) {
                                    titleMessage = getString(R.string.app_name);
                                } else {
                                    titleMessage = tmp;
                                }
                            }

                        }

                        Menu nav_menu = navigationView.getMenu();
                        nav_menu.findItem(R.id.nav_name).setTitle(getString(R.string.nav_account_name) + " " + login);
                        MenuItem item_tarif = nav_menu.findItem(R.id.nav_tarif);
                        if (tarifParams.isHideSettings()) {
                            nav_menu.findItem(R.id.nav_device).setVisible(false);
                        }
                        // The tariff item is disabled only when a monitoring platform is set and
                        // it differs from the main domain. With no platform set it stays enabled.
                        if (!WebApi.getMonitoringPlatform(this, "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                            item_tarif.setEnabled(false);
                        } else {
                            item_tarif.setEnabled(true);
                        }
                        Button trackerButton = findViewById(R.id.tracker_button);
                        if (tarifParams.isHideSettings()) {
                            trackerButton.setVisibility(View.GONE);
                        } else {
                            trackerButton.setVisibility(View.VISIBLE);
                        }
                        if (tarifParams.isHideAccount()) {
                            // This overwrites the account-name title set just above.
                            nav_menu.findItem(R.id.nav_name).setTitle(getString(R.string.quit_account));
                        }
                        if (settings.getString("pref_lgt_login", "").equals("") == false && settings.getString("pref_lgt_login", "").contains("*")) {
                            item_tarif.setTitle(getString(R.string.nav_account_tarif) + " -");
                        } else {
                            item_tarif.setTitle(getString(R.string.nav_account_tarif) + " " + response_token.getString("tarname"));

                        }
                        item_tarif.setVisible(true);
                        tarifType = tarifParams.getTarifType();
                        // notrack is reset to 0 when absent. chat, start and stop keep their
                        // previous values when absent.
                        if (!response_token.isNull("notrack")) {
                            noTrack = response_token.getInt("notrack");
                        } else {
                            noTrack = 0;
                        }
                        if (!response_token.isNull("chat")) {
                            chat = response_token.getInt("chat");
                        }
                        if (!response_token.isNull("start")) {
                            startDate = response_token.getString("start");
                        }
                        if (!response_token.isNull("stop")) {
                            stopDate = response_token.getString("stop");
                        }
                        MenuItem item_balance = nav_menu.findItem(R.id.nav_balance);
                        if (settings.getString("pref_lgt_login", "").equals("") == false && settings.getString("pref_lgt_login", "").contains("*")) {
                            if (!tarifParams.isHideFinance()) {
                                if (tarifParams.isBalanceVisible()) {
                                    item_balance.setTitle(getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " ");
                                    item_balance.setVisible(true);
                                } else {
                                    item_balance.setVisible(false);

                                }
                            } else {
                                item_balance.setVisible(false);
                            }
                        } else {
                            if (!tarifParams.isHideFinance()) {
                                if (tarifParams.isBalanceVisible()) {
                                    item_balance.setTitle(getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " " + response_token.getString("vlt"));
                                    item_balance.setVisible(true);
                                } else {
                                    item_balance.setVisible(false);
                                }
                            } else {
                                item_balance.setVisible(false);
                            }
                        }
                        if (tarifParams.isDenyPay()) {
                            item_balance.setEnabled(false);
                        }


                    } else {
                        // Results "1002" and "1003" are recognized but cause no change to the UI.
                        if (response_token.getString("result").equals("1002")) {
                        } else {
                            if (response_token.getString("result").equals("1003")) {
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response only logs. Any UI changes already made in the callback
                    // stay as they are.
                    e.printStackTrace();
                }

            };
            task.setParams(login, password, Commons.getCurrentLocale(getApplicationContext())).start();
        }
    }

    private boolean isBalanceVisible() {
        // The first character of "rst" is the balance flag, and 0 means visible. For example,
        // "0000" is visible and "1000" is hidden. A non-digit first character throws
        // NumberFormatException.
        return Integer.parseInt(String.valueOf(settings.getString("rst", "0000").charAt(0))) == 0;
    }

    private void SetBntSelect() {
        if (devices == null) {
            devices = new ArrayList<>();
        } else {
            devices.clear();
        }
        try {
            // This replaces the list reference, so the clear/allocate above only matters if
            // parsing throws. In that case devices stays as an empty list and is never null.
            devices = Commons.ParseDevices(this, settings.getString("pref_devices_list", ""), true);
        } catch (JSONException e) {
            Logger.e("RTTViewer_Activity_Main", "", e, false);
        }
        createLinkDevices();
        CreateDevicesList();
    }

    private void SetBtnCentred() {

        // Following the user's location is turned off first, so the overlay does not pull the map
        // back off the device.
        goDeviceButton.setOnClickListener(b -> {

            if (myLocationoverlay != null) {
                myLocationoverlay.disableFollowLocation();
            }
            if (current_device != null) {

                center_on_device = true;
                isMyLocation = false;
                mMapController.animateTo(current_device);
                mMapController.setCenter(current_device);
                mMapView.setMapOrientation(0);
                ShowTrackersPosition(true);
                // The path is drawn only when a device position is known. A tap with no current
                // device does nothing.
                DrawPathToDevice(current_device, 1, trackerPathViewModel.getPathMode());
            }

        });
    }

    /**
     * The zone dialog needs at least one checked device, real credentials without "*" in the
     * login, and apppass equal to 0. The first failing check gives its own toast or alert.
     */
    private void showQuickZone() {
        boolean ok = false;
        for (Commons.DeviceInfo device : devices) {
            if (device.isChecked()) {
                ok = true;
            }
        }
        if (ok == false) {
            // The toast text differs between "no devices at all" and "devices present but none
            // checked".
            if (devices.size() != 0) {
                CustomTools.ShowToast(this.getApplicationContext(), getString(R.string.device_noactive_toast1));
            } else {
                CustomTools.ShowToast(this.getApplicationContext(), getString(R.string.device_noactive_toast));
            }
        } else {

            if (settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_passwd", "").equals("")) {
                showDemoAlert();
            } else {
                if (!settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_login", "").contains("*")) {
                    Commons.showAlertDialog(this, getString(R.string.option_not_available));
                } else {
                    if (settings.getInt("apppass", 0) != 0) {
                        Commons.showAlertDialog(this, getString(R.string.option_not_available1));
                    } else {
                        createZoneDialog();
                    }
                }
            }
        }
    }

    private void SetBtnNext() {
        ImageButton nextButton = findViewById(R.id.btn_next);
        // IterateDevices takes 0 for next and 1 for previous.
        nextButton.setOnClickListener(b -> IterateDevices(0));
    }

    private void SetBtnPreviouse() {
        ImageButton previouseButton = findViewById(R.id.btn_previouse);
        previouseButton.setOnClickListener(b -> IterateDevices(1));
    }

    private void CreateMultiList(boolean multilist_enable) {
        // Holder so the permission callback can clear the flag
        boolean[] writePermissionAllowed = new boolean[1];
        writePermissionAllowed[0] = true;
        // The list is built only if the callback left the flag true. This relies on the callback
        // running before checkWritePermission returns. If a launcher is started, the list is not
        // shown now.
        Commons.checkWritePermission(Activity_Main.this, (permission, is_allow) -> {
            if (FileUtils.isNewApiRequired()) {

                if (!checkAppFolder(showAppFolderTrackDialogLauncher)) {
                    writePermissionAllowed[0] = false;
                }

            } else {

                if (!is_allow) {
                    Intent trackListIntent = PermissionActivity.getIntent(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    if (trackListIntent != null) {
                        showTrackDialogLauncher.launch(trackListIntent);
                        writePermissionAllowed[0] = false;
                    }
                }
            }

        });
        if (writePermissionAllowed[0]) {
            ArrayList<Tracker> trackersList = createTrakersList();
            // The saved selection comes from the bottom-track or the path LiveData, depending on
            // mode. It may be null.
            ArrayList<Tracker> selectedTrackers = trackerPathViewModel.isBottomTrackMode() ? trackerPathViewModel.getSelectedBottomTrackers().getValue() : trackerPathViewModel.getSelectedTrackersForPath().getValue();
            // With no usable saved selection, only the current device is preselected. Every other
            // tracker is unshown.
            if (!multilist_enable || selectedTrackers == null || selectedTrackers.size() == 0) {
                for (Tracker tracker : trackersList) {
                    // A linked tracker is matched by the code derived from its link code, not by
                    // its own code.
                    if ((tracker.getLink() == null ? tracker.getCode().equals(getCurrentDevice()) : Commons.getLinkCode(tracker.getLink().getCode()).equals(getCurrentDevice()))) {
                        DeviceModel device_info = null;
                        for (DeviceModel deviceModel : deviceModels) {
                            if (tracker.getLink() == null) {
                                if (deviceModel.getCode().equals(tracker.getCode())) {
                                    device_info = deviceModel;
                                }
                            } else {
                                if (deviceModel.getCode().equals(Commons.getLinkCode(tracker.getLink().getCode()))) {
                                    device_info = deviceModel;
                                }
                            }
                        }
                        if (device_info != null) {
                            int state = Commons.checkDeviceStatus(device_info);
                            String track_time = trackParams.getDateFullString();
                            if (tracker.getLink() != null) {
                                // Linked trackers are always treated as having active status.
                                state = 1;
                            }
                            if (tracker.isEnable()) {
                                if (tracker.getTestDrive() == 1) {
                                    tracker.setShown(false);
                                } else {
                                    // An inactive (state 0) tracker can still be shown if the
                                    // track date is today. Any other state shows the free-tracker
                                    // toast and leaves it unshown.
                                    if (state == 1 || (state == 0 && track_time.equals(CustomTools.get_current_date(".", 1)))) {
                                        tracker.setShown(true);
                                    } else {
                                        CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error));
                                        tracker.setShown(false);
                                    }
                                }
                            } else {
                                tracker.setShown(false);
                            }
                            if (tracker.getLink() != null) {
                                long timeStart = parseStringDate(tracker.getLink().getStart());
                                long timeStop = parseStringDate(tracker.getLink().getStop());
                                boolean is_date_correct = true;
                                // Every selected track date must lie within the link's start/stop
                                // window. A bound that parses to 0 counts as unset.
                                for (Calendar cal : trackParams.getDate()) {
                                    long track_time_tmp = cal.getTimeInMillis();
                                    if (timeStart != 0 && track_time_tmp < timeStart) {
                                        is_date_correct = false;
                                    }
                                    if (timeStop != 0 && track_time_tmp > timeStop) {
                                        is_date_correct = false;
                                    }
                                }
                                // An invalid link, a link with no-track, or an out-of-window date
                                // hides the tracker, even if it was shown above.
                                if (tracker.getLink().isValid() == false) {
                                    tracker.setShown(false);
                                } else if (tracker.getLink().getNotrack() == 1) {
                                    tracker.setShown(false);
                                } else if (is_date_correct == false) {
                                    tracker.setShown(false);
                                }
                            }
                        }


                    } else {
                        tracker.setShown(false);
                    }
                }
            } else {
                for (Tracker tracker : trackersList) {
                    tracker.setShown(false);
                    // Shown state is copied from the saved selection by code. Trackers not in the
                    // selection stay unshown.
                    for (Tracker selectedTracker : selectedTrackers) {
                        if (tracker.getCode().equals(selectedTracker.getCode())) {
                            tracker.setShown(selectedTracker.isShown());
                        }
                    }
                }


            }
            if (trackersList.size() == 0) {
                noDevice.setVisibility(View.VISIBLE);
                if (!tarifParams.isHideSettings()) {
                    // Tapping the empty-list message opens device settings, unless settings are
                    // hidden by tariff.
                    noDevice.setOnClickListener(b -> {
                        showDeviceSelectDialog();
                        Intent intent = new Intent(this, DeviceActivity.class);
                        intent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                        deviceActivityLauncher.launch(intent);
                    });
                } else {
                    noDevice.setText(getString(R.string.no_device_title1));
                }
            } else {
                noDevice.setVisibility(View.GONE);
            }
            deviceSelectAdapter.setMaySelect(true);
            deviceSelectAdapter.updateTrackersList(trackersList);
            trackerPathViewModel.setSelectMode(multilist_enable);
            // Mode 2 marks the sheet as the track device picker. The apply button is used instead
            // of the set button.
            trackerPathViewModel.setDeviceSelectMode(2);
            applyButton.setVisibility(View.VISIBLE);
            setButton.setVisibility(View.GONE);
            showDeviceSelectDialog();
        }
    }

    /**
     * Single mode clears the existing tracks and loads the shown trackers directly. Multi mode
     * stores the selection in the view model and queries which dates have data.
     */
    private void onCreateMultilistApplyButtonClick(boolean multilist_enable, ArrayList<Tracker> inputList) {
        if (!multilist_enable) {
            TrackPath.clearPaths(mMapView);
            if (track_info != null) {
                track_info.clear();
            }
            trackDistances.clear();
            trackInfoList.clear();
            speedCard.setVisibility(View.GONE);
            hideInfoFragment();
            showTrackOptions(false);
            int N = inputList.size();
            JSONArray jArr = new JSONArray();
            for (int i = 0; i < N; i++) {
                try {
                    if (inputList.get(i).isShown()) {
                        Tracker tracker = inputList.get(i);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("code", tracker.getCode());
                            String trackerName = tracker.getTrackName();
                            // An empty track name falls back to the model name.
                            if (trackerName.equals("")) {
                                trackerName = tracker.getModel();
                            }
                            obj.put("dev_name", trackerName);
                            obj.put("dev_model", tracker.getModel());
                            obj.put("dev_user", tracker.getUsername());
                            obj.put("no_cache", false);
                        } catch (JSONException e) {
                            Logger.e("RTTViewer_Activity_Main", "", e, false);

                        }
                        jArr.put(obj);
                    }

                } catch (IndexOutOfBoundsException e) {
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }

            }

            // More than one tracker loads with both multi-track flags "true". Exactly one loads
            // with "false". None leaves the sheet open and shows an error toast.
            if (jArr.length() > 1) {
                SetLoadType(CreateJObject("1", "true", "true", jArr, "0"));
                hideDeviceSelectDialog();
            } else if (jArr.length() == 1) {
                SetLoadType(CreateJObject("1", "false", "false", jArr, "0"));
                hideDeviceSelectDialog();
            } else {
                CustomTools.ShowToast(this, getString(R.string.track_list_empty_error));
            }
        } else {
            ArrayList<Tracker> deviceList = new ArrayList<>();
            for (Tracker tracker : inputList) {
                if (tracker.isShown()) {
                    deviceList.add(tracker);
                }
            }
            if (trackerPathViewModel.isBottomTrackMode()) {
                // The selection goes to the LiveData that matches the current mode, the same one
                // CreateMultiList reads from.
                trackerPathViewModel.getSelectedBottomTrackers().setValue(deviceList);
            } else {
                trackerPathViewModel.getSelectedTrackersForPath().setValue(deviceList);
            }
            hideDeviceSelectDialog();
            List<String> devices = new ArrayList<>();
            for (Tracker tracker : deviceList) {
                devices.add(tracker.getCode());
            }
            getDatesWithData(devices);
        }


    }



    private void hideDeviceSelectDialog(){
        blurView.setVisibility(View.GONE);
        deviceSelectBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }


}
