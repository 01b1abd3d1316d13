package com.app.rtt.viewer;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.RttComFragment;
import com.app.rtt.deivcefragments.RttConfFragment;
import com.app.rtt.deivcefragments.SmsCollection;
import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.settings.InfoDialogSettingsActivity;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.adapters.SmsCommandAdapter;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;

/**
 * Main viewer screen. It also hosts the sliding device info dialog, whose tabs are built by
 * showDeviceInfo.
 */
public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private MaterialCardView infoDialog;
    private BlurView blurView;
    private ProgressBar progress, infoProgress;
    private TabLayout tabLayout;
    private MaterialCheckBox deviceInfoCacheCheck;
    private int noTrack = 0;
    private int size;
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private TrackPath.OnDeviceChanged listener;
    private String deviceInfoCode;
    private int infoTabSelected;
    private boolean firstDateSelected;
    private GeoZone zone;
    private DrawerLayout drawer;
    private int tarifType;
    private TarifParams tarifParams;
    private GeoPoint current_device;

    //Окно подробной информации об устройстве
    @SuppressLint("SetTextI18n")
    private void showDeviceInfo(Commons.DeviceInfo device, String deviceCode, DeviceModel deviceModel, int picture, boolean demo) {
        // Only a fresh open (dialog not yet visible) resets the date selection flag; refreshing an
        // already open dialog keeps the user's current date choice.
        if (infoDialog.getVisibility() != View.VISIBLE) {
            firstDateSelected = true;
        }
        deviceInfoCode = deviceCode;
        Context mContext = getApplicationContext();
        final Context dialogContext = mContext;
        if (!deviceModel.isEnabled()) {
            MaterialAlertDialogBuilder mDialogBuilder = new MaterialAlertDialogBuilder(this);
            mDialogBuilder.setTitle(getString(R.string.block_device_title))
                    .setMessage(getString(R.string.block_device_text))
                    .setIcon(R.drawable.ic_warning_dialog_material)
                    .setCancelable(false)
                    .setNegativeButton("ОК", (dialogInterface, i) -> dialogInterface.cancel());
            mDialogBuilder.show();
            return;
        }
        if (deviceModel.getGpslbs().equalsIgnoreCase("s")) {
            // For "s" devices, latitude and longitude both exactly 1.1 are treated as "no data
            // yet" and the dialog is not opened. Any other pair, including 0.0/0.0, passes this
            // check.
            if (deviceModel.getLatitude() == 1.1 && deviceModel.getLongitude() == 1.1) {
                MaterialAlertDialogBuilder mDialogBuilder = new MaterialAlertDialogBuilder(this);
                mDialogBuilder.setTitle(getString(R.string.block_device_title))
                        .setMessage(getString(R.string.block_device_nodata))
                        .setIcon(R.drawable.ic_warning_dialog_material)
                        .setCancelable(false)
                        .setNegativeButton("ОК", (dialogInterface, i) -> dialogInterface.cancel());
                mDialogBuilder.show();
                return;
            }
        }
        getDatesWithData(List.of(getCurrentDevice()));

        String deviceName = device.GetDeviceName();
        if (deviceName.equals("")) deviceName = device.GetModel();
        String model_text = device.GetModel();
        String user = device.GetUsername();
        // A device that has a link shows "-" as its user. That also means the owner check for the
        // delete row below can never match it.
        if (device.getLink() != null) user = "-";
        // The IMEI of the device on screen is written synchronously with commit(). It is written
        // again just before each device fragment is created, so the stored value always follows
        // the dialog being built.
        settings_editor.putString("rtt_imei", device.getImei());
        settings_editor.commit();
        if (device != null) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                // The delete row is only shown for demo data that belongs to the logged-in user.
                // The scroll area is anchored above that row so the row does not cover it.
                if (demo == true && user.equals(sp.getString("pref_lgt_login", ""))) {
                    ((RelativeLayout.LayoutParams) ((ScrollView) findViewById(R.id.scroll)).getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.delete_layout);
                    ((LinearLayout) findViewById(R.id.delete_layout)).setVisibility(View.VISIBLE);
                }
                if (deviceName != null)
                    ((TextView) findViewById(R.id.device_name_text)).setText(deviceName);
                ((TextView) findViewById(R.id.device_model_text)).setText(model_text);
                ((TextView) findViewById(R.id.user_text)).setText(user);
                double lat = deviceModel.getLatitude();
                BigDecimal bd_lat = new BigDecimal(lat);
                // RoundingMode.UP rounds away from zero, in both directions. For example, 55.75581
                // becomes 55.7559 and -37.61731 becomes -37.6174. new BigDecimal(double) works on
                // the exact binary value, so a value whose binary form lies just past four
                // decimals can also move up one step.
                bd_lat = bd_lat.setScale(4, RoundingMode.UP);
                lat = bd_lat.doubleValue();
                ((TextView) findViewById(R.id.text_lat)).setText(String.valueOf(lat));
                double lon = deviceModel.getLongitude();
                BigDecimal bd_lon = new BigDecimal(lon);
                bd_lon = bd_lon.setScale(4, RoundingMode.UP);
                lon = bd_lon.doubleValue();
                ((TextView) findViewById(R.id.text_lon)).setText(String.valueOf(lon));
                TextView textDate = (TextView) findViewById(R.id.text_date);
                TextView text_date1 = (TextView) findViewById(R.id.text_date1);
                textDate.setText(Commons.getTrackerActiveState(mContext, deviceModel));
                text_date1.setText(deviceModel.getDate() + " " + deviceModel.getTime());

                // Demo data hides the "active state" line and its title. The raw date and time
                // line stays visible.
                if (demo) {
                    textDate.setVisibility(View.GONE);
                    findViewById(R.id.text_date_title).setVisibility(View.GONE);
                }
                TextView text_tracker = (TextView) findViewById(R.id.text_tracker);
                if (String.valueOf(deviceModel.getAct()).equals("1"))
                    text_tracker.setText(getApplicationContext().getResources().getString(R.string.device_info_turnon));
                else
                    text_tracker.setText(getApplicationContext().getResources().getString(R.string.device_info_turnoff));
                if (demo) {
                    text_tracker.setVisibility(View.GONE);
                } else {
                    text_tracker.setVisibility(View.VISIBLE);
                }

                ((TextView) findViewById(R.id.text_speed)).setText(String.valueOf(deviceModel.getSpeed()) + " " + getApplicationContext().getResources().getString(R.string.device_info_spd));
                ((TextView) findViewById(R.id.text_azimuth)).setText(String.valueOf(deviceModel.getAzimuth()));
                ((TextView) findViewById(R.id.text_altitude)).setText(String.valueOf(deviceModel.getAltitude()));

                TextView valid_title = (TextView) findViewById(R.id.valid_title);

                MaterialCardView gps_layout = (MaterialCardView) findViewById(R.id.gps_layout);
                MaterialCardView send_button = (MaterialCardView) findViewById(R.id.send_button_card);
                // The distance button is offered only when both coordinates are non-zero. A device
                // with either coordinate at exactly 0.0 loses the button for this dialog.
                if (deviceModel.getLatitude() != 0.0 && deviceModel.getLongitude() != 0.0) {
                    send_button.setOnClickListener(view -> PathOnOff(1, current_device, R.string.viewer_distance, R.string.viewer_distance_stop, true));
                } else {
                    send_button.setVisibility(View.GONE);
                }
                // Every sensor card below follows the same rule: an empty formatted string hides
                // the card, otherwise the text is rendered as HTML.
                if (deviceModel.getGPSData(mContext).equals("")) {
                    gps_layout.setVisibility(View.GONE);
                } else {
                    gps_layout.setVisibility(View.VISIBLE);
                    valid_title.setText(Html.fromHtml(deviceModel.getGPSData(mContext)));
                }
                TextView glonass_text = (TextView) findViewById(R.id.glonass_text);
                MaterialCardView glonass_layout = (MaterialCardView) findViewById(R.id.glonass_layout);
                if (deviceModel.getGlonassData(mContext).equals("")) {
                    glonass_layout.setVisibility(View.GONE);
                } else {
                    glonass_layout.setVisibility(View.VISIBLE);
                    glonass_text.setText(Html.fromHtml(deviceModel.getGlonassData(mContext)));
                }
                TextView gsm_text = (TextView) findViewById(R.id.gsm_text);
                MaterialCardView gsm_layout = (MaterialCardView) findViewById(R.id.gsm_layout);
                // The cache checkbox is cleared every time the dialog is filled, so its state
                // never carries over from one device to the next.
                deviceInfoCacheCheck = (MaterialCheckBox) findViewById(R.id.cache_check_dlg);
                deviceInfoCacheCheck.setChecked(false);
                if (deviceModel.getGsmData(mContext).equals("")) {
                    gsm_layout.setVisibility(View.GONE);
                } else {
                    gsm_layout.setVisibility(View.VISIBLE);
                    gsm_text.setText(Html.fromHtml(deviceModel.getGsmData(mContext)));
                }
                TextView app_text = (TextView) findViewById(R.id.app_text);
                MaterialCardView app_layout = (MaterialCardView) findViewById(R.id.app_layout);
                if (deviceModel.getAppData(mContext).equals("")) {
                    app_layout.setVisibility(View.GONE);
                } else {
                    app_layout.setVisibility(View.VISIBLE);
                    app_text.setText(Html.fromHtml(deviceModel.getAppData(mContext)));
                }
                TextView temp_text = (TextView) findViewById(R.id.temp_text);
                MaterialCardView temp_layout = (MaterialCardView) findViewById(R.id.temp_layout);
                if (deviceModel.getTemperature(mContext).equals("")) {
                    temp_layout.setVisibility(View.GONE);
                } else {
                    temp_layout.setVisibility(View.VISIBLE);
                    temp_text.setText(Html.fromHtml(deviceModel.getTemperature(mContext)));
                }
                TextView bat_text = (TextView) findViewById(R.id.bat_text);
                MaterialCardView bat_layout = (MaterialCardView) findViewById(R.id.bat_layout);
                if (deviceModel.getBatteryData(mContext).equals("")) {
                    bat_layout.setVisibility(View.GONE);
                } else {
                    bat_layout.setVisibility(View.VISIBLE);
                    bat_text.setText(Html.fromHtml(deviceModel.getBatteryData(mContext)));
                }
                TextView motion_text = (TextView) findViewById(R.id.motion_text);
                MaterialCardView motion_layout = (MaterialCardView) findViewById(R.id.motion_layout);
                if (deviceModel.getMotionData(mContext).equals("")) {
                    motion_layout.setVisibility(View.GONE);
                } else {
                    motion_layout.setVisibility(View.VISIBLE);
                    motion_text.setText(Html.fromHtml(deviceModel.getMotionData(mContext)));
                }
                TextView odo_text = (TextView) findViewById(R.id.odo_text);
                MaterialCardView odo_layout = (MaterialCardView) findViewById(R.id.odo_layout);
                if (deviceModel.getOdometrData(mContext).equals("")) {
                    odo_layout.setVisibility(View.GONE);
                } else {
                    odo_layout.setVisibility(View.VISIBLE);
                    odo_text.setText(Html.fromHtml(deviceModel.getOdometrData(mContext)));
                }
                TextView accel_text = (TextView) findViewById(R.id.accel_text);
                MaterialCardView accel_layout = (MaterialCardView) findViewById(R.id.accel_layout);
                if (deviceModel.getAccelData(mContext).equals("")) {
                    accel_layout.setVisibility(View.GONE);
                } else {
                    accel_layout.setVisibility(View.VISIBLE);
                    accel_text.setText(Html.fromHtml(deviceModel.getAccelData(mContext)));
                }
                TextView signal_text = (TextView) findViewById(R.id.signal_text);
                MaterialCardView signal_layout = (MaterialCardView) findViewById(R.id.signal_layout);
                if (deviceModel.getSignalData(mContext).equals("")) {
                    signal_layout.setVisibility(View.GONE);
                } else {
                    signal_layout.setVisibility(View.VISIBLE);
                    signal_text.setText(Html.fromHtml(deviceModel.getSignalData(mContext)));
                }
                TextView sos_text = (TextView) findViewById(R.id.sos_text);
                MaterialCardView sos_layout = (MaterialCardView) findViewById(R.id.sos_layout);
                if (deviceModel.getSosData(mContext).equals("")) {
                    sos_layout.setVisibility(View.GONE);
                } else {
                    sos_layout.setVisibility(View.VISIBLE);
                    sos_text.setText(Html.fromHtml(deviceModel.getSosData(mContext)));
                }
                TextView event_text = (TextView) findViewById(R.id.event_text);
                ImageView event_image = (ImageView) findViewById(R.id.event_image);
                MaterialCardView event_layout = (MaterialCardView) findViewById(R.id.event_layout);
                if (deviceModel.getEventsData(mContext).equals("")) {
                    event_layout.setVisibility(View.GONE);
                } else {
                    event_layout.setVisibility(View.VISIBLE);
                    // A "customtext" event gets the green icon. Otherwise, a wieventcode of 1
                    // hides the icon, and any other code shows the default icon.
                    if (deviceModel.getEventcode().equals("customtext"))
                        event_image.setImageResource(R.drawable.eventgreen);
                    else {
                        if (deviceModel.getWieventcode() == 1) event_image.setVisibility(View.GONE);
                        else event_image.setImageResource(R.drawable.sh_first);
                    }
                    event_text.setText(Html.fromHtml(deviceModel.getEventsData(mContext)));
                }
                TextView big_text = (TextView) findViewById(R.id.big_text);
                MaterialCardView big_layout = (MaterialCardView) findViewById(R.id.big_layout);
                if (deviceModel.getBigData(mContext).equals("")) {
                    big_layout.setVisibility(View.GONE);
                } else {
                    big_layout.setVisibility(View.VISIBLE);
                    big_text.setText(Html.fromHtml(deviceModel.getBigData(mContext)));
                }
                TextView in_text = (TextView) findViewById(R.id.in_text);
                MaterialCardView in_layout = (MaterialCardView) findViewById(R.id.in_layout);
                if (deviceModel.getInputData(mContext).equals("")) {
                    in_layout.setVisibility(View.GONE);
                } else {
                    in_layout.setVisibility(View.VISIBLE);
                    in_text.setText(Html.fromHtml(deviceModel.getInputData(mContext)));
                }
                infoProgress = (ProgressBar) findViewById(R.id.info_progress);
                NestedScrollView scroll_main = (NestedScrollView) findViewById(R.id.scroll_main);
                ScrollView scroll_zone = (ScrollView) findViewById(R.id.scroll_zone);
                RelativeLayout track_layout = (RelativeLayout) findViewById(R.id.track_layout);
                ScrollView scroll_track = (ScrollView) findViewById(R.id.scroll_track);
                ScrollView scroll_filter = (ScrollView) findViewById(R.id.scroll_filter);
                ImageView sort_button = (ImageView) findViewById(R.id.track_sort_button);
                TextView track_title = (TextView) findViewById(R.id.track_title);
                TextView zoneDeny = (TextView) findViewById(R.id.zone_deny);
                RelativeLayout scroll_state = (RelativeLayout) findViewById(R.id.scroll_state);
                ScrollView scroll_state_layout = (ScrollView) findViewById(R.id.scroll_state_layout);
                FrameLayout fragment_layout = (FrameLayout) findViewById(R.id.fragment_layout);
                FrameLayout fragment_layout1 = (FrameLayout) findViewById(R.id.fragment1_layout);
                ImageView set_button = (ImageView) findViewById(R.id.set_button);
                RecyclerView sms_recycle = (RecyclerView) findViewById(R.id.sms_recycle);
                RelativeLayout sms_layout = (RelativeLayout) findViewById(R.id.sms_layout);
                TextView sms_no_data = (TextView) findViewById(R.id.sms_no_data);
                LinearLayout sms_btn_layout = (LinearLayout) findViewById(R.id.sms_btn_layout);
                Button sms_create_button = (Button) findViewById(R.id.sms_create_button);
                Button sms_assign_button = (Button) findViewById(R.id.sms_assign_button);
                ImageView infoIcon = (ImageView) findViewById(R.id.info_icon);
                ((TextView) findViewById(R.id.text_lat_title)).setText(getString(R.string.device_info_lat).replace(":", ""));
                ((TextView) findViewById(R.id.text_lon_title)).setText(getString(R.string.device_info_lon).replace(":", ""));
                infoIcon.setImageResource(picture);

                sort_button.setOnClickListener(view -> {
                    if (scroll_track.getVisibility() == View.VISIBLE) {
                        sort_button.setImageResource(R.drawable.ic_date_track);
                        scroll_filter.setVisibility(View.VISIBLE);
                        scroll_track.setVisibility(View.INVISIBLE);
                        track_title.setText(dialogContext.getString(R.string.info_tab_track_filter));
                    } else {
                        sort_button.setImageResource(R.drawable.ic_sort);
                        scroll_filter.setVisibility(View.INVISIBLE);
                        scroll_track.setVisibility(View.VISIBLE);
                        track_title.setText(dialogContext.getString(R.string.info_tab_track_main));
                    }

                });
                MaterialButton delete = (MaterialButton) findViewById(R.id.delete_button);
                MaterialButton delete_all = (MaterialButton) findViewById(R.id.deleteall_button);

                // All seven tabs are made visible first, and each rule below only hides or
                // re-shows tabs. The rules run in a fixed order, and later ones override earlier
                // ones, so reordering them changes which tabs a user sees.
                tabLayout.getTabAt(0).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(1).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(2).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(3).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(4).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(5).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(6).view.setVisibility(View.VISIBLE);
                set_button.setVisibility(View.VISIBLE);
                // info_dlg_tabs holds six booleans chosen in the settings screen. Entry i controls
                // tab i+1, so tab 0 (main info) can never be hidden this way.
                ArrayList<Boolean> tabs_view = null;
                if (sp.contains("info_dlg_tabs")) {
                    String str = sp.getString("info_dlg_tabs", "");
                    // A stored value that is empty or contains "{}" counts as unset, the same as a
                    // missing key.
                    if (!str.contains("{}") && str.length() != 0) {
                        try {
                            Gson gson1 = new Gson();
                            tabs_view = gson1.fromJson(str, new com.google.gson.reflect.TypeToken<ArrayList<Boolean>>() {
                            }.getType());
                        } catch (Exception e) {
                            // If the stored JSON cannot be parsed, the list falls back to all six
                            // tabs on, and that default is saved so the next open parses cleanly.
                            tabs_view = new ArrayList<>();
                            tabs_view.add(0, true);
                            tabs_view.add(1, true);
                            tabs_view.add(2, true);
                            tabs_view.add(3, true);
                            tabs_view.add(4, true);
                            tabs_view.add(5, true);
                            sp.edit().putString("info_dlg_tabs", new Gson().toJson(tabs_view)).commit();
                        }
                    } else {
                        tabs_view = new ArrayList<>();
                        tabs_view.add(0, true);
                        tabs_view.add(1, true);
                        tabs_view.add(2, true);
                        tabs_view.add(3, true);
                        tabs_view.add(4, true);
                        tabs_view.add(5, true);
                        sp.edit().putString("info_dlg_tabs", new Gson().toJson(tabs_view)).commit();
                    }
                } else {
                    tabs_view = new ArrayList<>();
                    tabs_view.add(0, true);
                    tabs_view.add(1, true);
                    tabs_view.add(2, true);
                    tabs_view.add(3, true);
                    tabs_view.add(4, true);
                    tabs_view.add(5, true);
                    sp.edit().putString("info_dlg_tabs", new Gson().toJson(tabs_view)).commit();
                }
                // A list stored with only five entries is padded with true for the sixth (the SMS
                // tab) and saved back. For example, [true,false,true,true,true] becomes
                // [true,false,true,true,true,true].
                if (tabs_view.size() == 5) {
                    tabs_view.add(5, true);
                    sp.edit().putString("info_dlg_tabs", new Gson().toJson(tabs_view)).commit();
                }
                // Worked example: with stored [true,false,true,true,true,true], only tab 2 is
                // hidden here.
                if (tabs_view.get(0) == false)
                    tabLayout.getTabAt(1).view.setVisibility(View.GONE);
                if (tabs_view.get(1) == false)
                    tabLayout.getTabAt(2).view.setVisibility(View.GONE);
                if (tabs_view.get(2) == false)
                    tabLayout.getTabAt(3).view.setVisibility(View.GONE);
                if (tabs_view.get(3) == false)
                    tabLayout.getTabAt(4).view.setVisibility(View.GONE);
                if (tabs_view.get(4) == false)
                    tabLayout.getTabAt(5).view.setVisibility(View.GONE);
                if (tabs_view.get(5) == false)
                    tabLayout.getTabAt(6).view.setVisibility(View.GONE);
                // A device counts as assigned unless it belongs to someone other than "my device"
                // and has no phone number.
                boolean is_assign_status = true;
                if (device != null) {
                    if (!device.GetUsername().equals(getString(R.string.mydevice)) && device.getPhone().length() == 0)
                        is_assign_status = false;
                    else
                        is_assign_status = true;
                }
                // Because of how && and || group here, an unassigned device always loses the SMS
                // tab. A non-null tariff with a PIN code, or a login containing "*", also hides
                // it.
                if (tarifParams != null && (tarifParams.getPinCode() != 0 || sp.getString("pref_lgt_login", "").contains("*")) || !is_assign_status) {
                    tabLayout.getTabAt(6).view.setVisibility(View.GONE);
                } else {
                    // SMS command collections are stored per login under "sms_collection_<login>"
                    // as a JSON list.
                    String sms_collections_store = sp.getString("sms_collection_" + sp.getString("pref_lgt_login", ""), "");
                    ArrayList<SmsCollection> smsCollections = null;
                    if (sms_collections_store == null || sms_collections_store.length() == 0) {
                        smsCollections = null;
                    } else {
                        Gson gson = new Gson();
                        smsCollections = gson.fromJson(sms_collections_store, new TypeToken<ArrayList<SmsCollection>>() {
                        }.getType());
                    }
                    if (smsCollections == null) smsCollections = new ArrayList<>();
                    ArrayList<SmsCollection> sms_collections = smsCollections;
                    ArrayList commands_collection = null;
                    if (sms_collections != null) {
                        for (SmsCollection smsCollection : sms_collections) {
                            // If several collections list this tracker, the last one in the list
                            // wins.
                            if (smsCollection.getAssignedTrackers().contains(deviceCode)) {
                                commands_collection = smsCollection.getSmsList();
                            }
                        }
                        // There are three states for the message area. With no collection
                        // assigned, the "no data" text appears together with the create and assign
                        // buttons. With an assigned but empty collection, only a "no commands"
                        // text appears. With commands present, neither appears.
                        if (commands_collection == null) {
                            commands_collection = new ArrayList<>();
                            sms_no_data.setVisibility(View.VISIBLE);
                            sms_btn_layout.setVisibility(View.VISIBLE);
                            sms_no_data.setText(R.string.sms_nodata_dialog);
                        } else if (commands_collection != null && commands_collection.size() == 0) {
                            sms_no_data.setVisibility(View.VISIBLE);
                            sms_btn_layout.setVisibility(View.GONE);
                            sms_no_data.setText(R.string.sms_command_nodata_dialog);
                        } else {
                            sms_no_data.setVisibility(View.GONE);
                            sms_btn_layout.setVisibility(View.GONE);
                        }
                        sms_create_button.setOnClickListener(view -> {
                            hideAnimationInfoDialog();
                            Intent deviceIntent = new Intent(Activity_Main.this, DeviceActivity.class);
                            deviceIntent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                            deviceIntent.setAction("createcommand");
                            startActivityForResult(deviceIntent, 500);
                        });
                        // Assigning is disabled when the login has no collections at all, because
                        // there would be nothing to assign.
                        if (sms_collections != null && sms_collections.size() == 0) {
                            sms_assign_button.setEnabled(false);
                            sms_assign_button.setTextColor(getResources().getColor(R.color.colorNavHeader));
                        }
                        sms_assign_button.setOnClickListener(view -> {
                            hideAnimationInfoDialog();
                            Intent deviceIntent = new Intent(Activity_Main.this, DeviceActivity.class);
                            deviceIntent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                            deviceIntent.setAction("assigncommand");
                            deviceIntent.putExtra("code", deviceCode);
                            startActivityForResult(deviceIntent, 500);
                        });
                        // The callback runs when a command needs a phone number the device lacks.
                        // It offers to open the device settings on the assign screen for this
                        // device code.
                        SmsCommandAdapter adapter = new SmsCommandAdapter(Activity_Main.this, commands_collection, device, () -> new MaterialAlertDialogBuilder(Activity_Main.this)
                                .setTitle(R.string.warning_title)
                                .setIcon(R.drawable.ic_warning_dialog_material)
                                .setMessage(R.string.no_phone_set)
                                .setPositiveButton(R.string.enter_phone, (dialogInterface, i) -> {
                                    hideAnimationInfoDialog();
                                    Intent deviceIntent = new Intent(Activity_Main.this, DeviceActivity.class);
                                    deviceIntent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                                    deviceIntent.setAction("assigncommand");
                                    deviceIntent.putExtra("code", deviceCode);
                                    startActivityForResult(deviceIntent, 500);
                                })
                                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {

                                }).show());
                        sms_recycle.setLayoutManager(new LinearLayoutManager(Activity_Main.this));
                        sms_recycle.setAdapter(adapter);
                    }
                }
                // The config and command tabs (4 and 5) are only for the user's own Android
                // realtimetracker device that is not a test device. Even then they follow the
                // stored tab choices. Every other device hides both.
                if (device.GetModel().toLowerCase().contains("realtimetracker") && device.GetModel().toLowerCase().contains("android") && device.GetUsername().equals(getString(R.string.mydevice)) && device.getTestDevice() != 1) {
                    if (tabs_view.get(3) == true)
                        tabLayout.getTabAt(4).view.setVisibility(View.VISIBLE);
                    if (tabs_view.get(4) == true)
                        tabLayout.getTabAt(5).view.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.getTabAt(4).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(5).view.setVisibility(View.GONE);
                    if (getSupportFragmentManager().findFragmentByTag("rttconf") != null)
                        Logger.v("RTTViewer_Activity_Main", "RttConf not null", false);
                    else
                        Logger.v("RTTViewer_Activity_Main", "RttConf is null", false);
                }
                // Devices with this fixed hide code, and test devices, lose the track, zone and
                // state tabs and the settings button.
                if (device.GetHideCode().equals("86456123453142658763587") || device.getTestDevice() == 1) {
                    tabLayout.getTabAt(1).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(2).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(3).view.setVisibility(View.GONE);
                    set_button.setVisibility(View.GONE);
                }
                // Tabs are hidden when the login or password is missing. A login containing "*"
                // keeps the tabs. Otherwise a non-zero "apppass" hides them.
                boolean hideTabs = false;
                if (sp.getString("pref_lgt_login", "").equals("") || sp.getString("pref_lgt_passwd", "").equals("")) {
                    hideTabs = true;
                } else {
                    if (!sp.getString("pref_lgt_login", "").equals("") && sp.getString("pref_lgt_login", "").contains("*")) {
                        hideTabs = false;
                    } else {
                        if (sp.getInt("apppass", 0) != 0) hideTabs = true;
                    }
                }
                // Tariff type 4 never shows tabs 4 and 5, even if an earlier rule showed them.
                if (tarifType == 4) {
                    tabLayout.getTabAt(4).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(5).view.setVisibility(View.GONE);
                }
                if (hideTabs) {
                    set_button.setVisibility(View.GONE);
                    // In restricted mode the track tab is hidden only when noTrack is non-zero.
                    // Tabs 2 to 5 and the settings button are always hidden.
                    if (noTrack != 0) tabLayout.getTabAt(1).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(2).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(3).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(4).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(5).view.setVisibility(View.GONE);
                }
                FragmentManager fm = getSupportFragmentManager();
                // The navigation drawer stays locked closed while the info dialog is built and
                // shown.
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // The selected position is stored so that reopening or refreshing the
                        // dialog returns to the same tab.
                        infoTabSelected = tab.getPosition();
                        zoneDeny.setVisibility(View.GONE);
                        // Each case shows exactly one content area and hides the others with
                        // INVISIBLE, so the layouts keep their size.
                        switch (tab.getPosition()) {
                            case 0:
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.VISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                fragment_layout.setVisibility(View.INVISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                initTrackParams();
                                setTrackParams();
                                initParamsDialogLayout(getWindow().getDecorView().getRootView(), view -> clickShowTrackDeviceInfo(), false);
                                ((RelativeLayout) findViewById(R.id.tracker_layout)).setVisibility(View.GONE);
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.VISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                fragment_layout.setVisibility(View.INVISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                scroll_zone.setVisibility(View.VISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                fragment_layout.setVisibility(View.INVISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.INVISIBLE);
                                // Zone result code 1 means the zone data can be drawn, and code 3
                                // shows the access-denied text instead. Any other state, including
                                // no zone yet, starts a load.
                                if (zone != null && zone.getResultCode() == 1) {
                                    initZoneDialogLayout(getWindow().getDecorView().getRootView(), null);
                                } else {
                                    if (zone != null && zone.getResultCode() == 3) {
                                        zoneDeny.setVisibility(View.VISIBLE);
                                        scroll_zone.setVisibility(View.GONE);
                                    } else loadGeozone();
                                }
                                break;
                            case 3:
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.VISIBLE);
                                fragment_layout.setVisibility(View.INVISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                initDeviceStateDialogLayout(getWindow().getDecorView().getRootView());
                                sms_layout.setVisibility(View.INVISIBLE);
                                break;
                            case 4:
                                fragment_layout1.setVisibility(View.VISIBLE);
                                fragment_layout.setVisibility(View.INVISIBLE);
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.INVISIBLE);
                                break;
                            case 5:
                                fragment_layout.setVisibility(View.VISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.INVISIBLE);
                                break;
                            case 6:
                                fragment_layout.setVisibility(View.INVISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.VISIBLE);
                                break;
                        }

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // The command and config fragments are created only when their tabs survived the
                // rules above. Checking the tag first stops a second instance when the dialog is
                // refreshed. The 500 ms and 700 ms delays stagger the two fragment transactions.
                if (tabLayout.getTabAt(5).view.getVisibility() == View.VISIBLE) {
                    if (fm.findFragmentByTag("rtt_com") == null) {
                        settings_editor.putString("rtt_imei", device.getImei());
                        settings_editor.commit();
                        new Handler().postDelayed(() -> {
                            infoProgress.setVisibility(View.VISIBLE);
                            RttComFragment fragment = new RttComFragment();
                            fm.beginTransaction().replace(R.id.fragment_layout, fragment, "rtt_com").commit();
                        }, 500);
                    }
                }
                if (tabLayout.getTabAt(4).view.getVisibility() == View.VISIBLE) {
                    if (fm.findFragmentByTag("rtt_conf") == null) {
                        settings_editor.putString("rtt_imei", device.getImei());
                        settings_editor.commit();
                        new Handler().postDelayed(() -> {
                            RttConfFragment fragment = new RttConfFragment();
                            infoProgress.setVisibility(View.VISIBLE);
                            fm.beginTransaction().replace(R.id.fragment1_layout, fragment, "rtt_conf").commit();
                        }, 700);
                    }
                }
                // This restores the last tab the user chose. If that tab is now hidden, it is
                // still selected.
                tabLayout.getTabAt(infoTabSelected).select();
                set_button.setOnClickListener(view -> {
                    hideAnimationInfoDialog();
                    startActivity(new Intent(Activity_Main.this, InfoDialogSettingsActivity.class));
                });

                // The server reply is matched by substring, so a reply carrying several codes
                // shows several toasts. Only "1000" (deleted) triggers the "need_reload_tracks"
                // broadcast. Any non-empty reply closes the dialog.
                TrackPath.OnDateRequestCompete complete = param -> {
                    if (param != null && param.length() != 0) {
                        if (param.contains("1000")) {
                            CustomTools.ShowToast(dialogContext, dialogContext.getString(R.string.del_ok_hint));
                            dialogContext.sendBroadcast(new Intent("need_reload_tracks"));
                        }
                        if (param.contains("1001"))
                            CustomTools.ShowToast(dialogContext, dialogContext.getString(R.string.del_1001_hint));
                        if (param.contains("1002"))
                            CustomTools.ShowToast(dialogContext, dialogContext.getString(R.string.del_1002_hint));
                        if (param.contains("1003"))
                            CustomTools.ShowToast(dialogContext, dialogContext.getString(R.string.del_1003_hint));
                        hideAnimationInfoDialog();
                    }
                };

                // One listener serves both delete buttons and tells them apart by view id.
                // Deleting is allowed only for tariff type 3, read from preferences with a default
                // of 4, so a missing value blocks deletion.
                View.OnClickListener listener = view -> {
                    int tarif = PreferenceManager.getDefaultSharedPreferences(dialogContext).getInt("tarif_type", 4);
                    if (tarif == 3) {
                        // The info dialog and blur are hidden while the alert is up. Both are
                        // restored on "no" or "close", but not after a confirmed delete, which
                        // closes the dialog.
                        blurView.setVisibility(View.GONE);
                        infoDialog.setVisibility(View.INVISIBLE);
                        MaterialAlertDialogBuilder mDialogBuilder = new MaterialAlertDialogBuilder(dialogContext);
                        mDialogBuilder.setTitle(dialogContext.getString(R.string.block_device_title))
                                .setMessage(dialogContext.getString(R.string.del_point_warning))
                                .setCancelable(false)
                                .setPositiveButton(dialogContext.getString(R.string.yes), (dialogInterface, i) -> {
                                    if (view.getId() == R.id.delete_button) {
                                        // A single delete removes the shown point, identified by
                                        // the device code, the point date and the point id. The
                                        // other button deletes with the ALL type for the same
                                        // device and date.
                                        TrackPath.deletePoints(dialogContext, deviceInfoCode, deviceModel.getDate(), deviceModel.getId(), TrackPath.DeletePointType.SINGLE, complete);
                                    } else {
                                        TrackPath.deletePoints(dialogContext, deviceInfoCode, deviceModel.getDate(), deviceModel.getId(), TrackPath.DeletePointType.ALL, complete);
                                    }
                                    hideAnimationInfoDialog();
                                    dialogInterface.cancel();
                                })
                                .setNegativeButton(dialogContext.getString(R.string.no), (dialogInterface, i) -> {
                                    dialogInterface.dismiss();
                                    infoDialog.setVisibility(View.VISIBLE);
                                    blurView.setVisibility(View.VISIBLE);
                                });
                        mDialogBuilder.show();
                    } else {
                        blurView.setVisibility(View.GONE);
                        infoDialog.setVisibility(View.INVISIBLE);
                        MaterialAlertDialogBuilder mDialogBuilder = new MaterialAlertDialogBuilder(dialogContext);
                        mDialogBuilder.setTitle(dialogContext.getString(R.string.block_device_title))
                                .setMessage(dialogContext.getString(R.string.delete_tarif_error))
                                .setIcon(R.drawable.ic_warning_dialog_material)
                                .setCancelable(false)
                                .setNegativeButton(dialogContext.getString(R.string.close), (dialogInterface, i) -> {
                                    dialogInterface.dismiss();
                                    infoDialog.setVisibility(View.VISIBLE);
                                    blurView.setVisibility(View.VISIBLE);
                                });
                        mDialogBuilder.show();

                    }
                };
                delete.setOnClickListener(listener);
                delete_all.setOnClickListener(listener);
            } catch (NullPointerException e) {
                Logger.e("show device info", "", e, false);
            }
        }
        // The slide animation runs only on first open. A refresh of an already visible dialog just
        // updates its contents.
        if (infoDialog.getVisibility() != View.VISIBLE) {
            infoDialog.clearAnimation();
            if (progress != null) progress.setVisibility(View.VISIBLE);
            // The 200 ms delay lets the filled layout settle before the slide starts. The blur
            // appears when the transition starts, and the progress bar is hidden when it ends.
            new Handler().postDelayed(() -> {
                Slide slide = new Slide();
                slide.setDuration(300);
                slide.setSlideEdge(Gravity.END);
                slide.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        blurView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        if (progress != null) progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
                TransitionManager.beginDelayedTransition(infoDialog, slide);
                infoDialog.setVisibility(View.VISIBLE);
            }, 200);
        }
    }
}
