package com.app.rtt.viewer;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.DeviceRecyclerAdapter;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.payments.TariffChangeActivity;
import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.statobjects.StatObjectManageActivity;
import com.app.rtt.statobjects.StatObjectsViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;

import eightbitlab.com.blurview.BlurView;
import java.util.ArrayList;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {
    private TrackerPathViewModel trackerPathViewModel;
    private ArrayList<Commons.DeviceInfo> devices;
    private StatObjectsViewModel statObjectsViewModel;
    private BottomSheetBehavior<CardView> zoneBottomMenuBehavior;
    private BottomSheetBehavior<CardView> deviceSelectBehavior;
    private BottomSheetBehavior<CardView> statObjectBehavior;
    private MapView mMapView;
    private BlurView blurView;
    private GeoZone zone;
    private MaterialCardView infoDialog;
    private boolean center_on_device;
    private ActivityResultLauncher<Intent> tarifResultLauncher;
    private ActivityResultLauncher<Intent> statObjectManagerLauncher;
    private MaterialButton setButton, applyButton;
    private TextView demoDevice, noDevice;
    private TarifParams tarifParams;
    private int tarifType;
    private ActivityResultLauncher<Intent> deviceActivityLauncher;
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private boolean alreadyPressed;
    private CardView zoneBottomMenuSheet;
    private RelativeLayout bmSelectTrackerButton;
    private TextView bmZone1NameText, bmZone1AlertText, bmZone1EnableText;
    private ImageView bmZone1MoreButton;

    private DeviceRecyclerAdapter deviceSelectAdapter;
    private RecyclerView deviceSelectBottomRV;
    private TextView bmZone2NameText, bmZone2AlertText, bmZone2EnableText;
    private ImageView bmZone2MoreButton;
    private TextView bmZone3NameText, bmZone3AlertText, bmZone3EnableText;
    private ImageView bmZone3MoreButton;
    private TextView bmZone4NameText, bmZone4AlertText, bmZone4EnableText;
    private ImageView bmZone4MoreButton;

    private TextView statObjectNoText;
    private Button statObjectCreateButton;
    private ImageView statObjectUpdateButton;
    private MaterialSwitch statObjectOnSwitch;

    private ProgressBar bmpProgress;
    private TextView bmTrackerNameText;
    private void loadStatObjects() {
        // Loads only when the LiveData has no value yet, so calling again after a load does
        // nothing.
        if(statObjectsViewModel.getStatObjectsLiveData().getValue() == null) {
            if (CustomTools.haveNetworkConnection(Activity_Main.this, "RTTViewer_Activity_Main")) {
                statObjectNoText.setText(R.string.statobj_no_item1);
                statObjectCreateButton.setText(R.string.create);
                // The create button's text is set here, but its visibility is left to whatever
                // watches the load result.
                statObjectsViewModel.loadStatObjects(0);
                statObjectOnSwitch.setVisibility(View.VISIBLE);
            } else {
                // Offline: show the text and turn the create button into a retry, and hide the
                // switch since there is nothing to toggle.
                statObjectNoText.setVisibility(View.VISIBLE);
                statObjectCreateButton.setVisibility(View.VISIBLE);
                statObjectNoText.setText(R.string.load_data_no_internet);
                statObjectCreateButton.setText(R.string.retry);
                statObjectOnSwitch.setVisibility(View.GONE);
            }
        }
    }
    private void showStatObjectDialog() {
        blurView.setVisibility(View.VISIBLE);
        statObjectBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if(isStatObjectShow()) statObjectUpdateButton.setVisibility(View.VISIBLE);
        else statObjectUpdateButton.setVisibility(View.GONE);
    }
    private void startStatObjectProfile() { startStatObjectProfile(null, null);}
    /**
     * Opens the object manager for the given id, or for none when the id is null. It first checks
     * for devices, demo login and tariff.
     */
    private void startStatObjectProfile(String statObjectId, Dialog dlg) {
        boolean noAvavableDevice = true;
        boolean onMonitPlatform;
        // Any checked device is enough to go on; with an empty list the loop never runs and the
        // no-device toast is shown.
        for(Commons.DeviceInfo d : devices) { if(d.isChecked()) { noAvavableDevice = false;}}
        if(noAvavableDevice) {
            if(devices.size() != 0) CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast1));
            else CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast));
        }
        else {
            // Empty saved login and password both mean demo mode, which gets the demo alert and no
            // profile screen.
            if((settings.getString("pref_lgt_login", "").equals("")) && (settings.getString("pref_lgt_passwd", "").equals(""))) showDemoAlert();
            else {
                // The monitoring platform counts as separate only when it is set and is not the
                // main domain; an empty value counts as the main domain.
                if(!WebApi.getMonitoringPlatform(this, "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) onMonitPlatform = true;
                else onMonitPlatform = false;
                // Tariff ids up to 5 on the main domain get a warning that offers a tariff change
                // instead of the object manager.
                if(tarifParams.getTarifId()<=5 && !onMonitPlatform) {
                    new MaterialAlertDialogBuilder(Activity_Main.this).setTitle(R.string.warning_title).setIcon(R.drawable.ic_warning_dialog_material)
                            .setMessage(R.string.delete_tarif_error)
                            .setPositiveButton(R.string.device_deny_button, (dialogInterface, i) -> {
                                // These checks run when the button is pressed, not when the dialog
                                // is built, so they read the settings as they are at that moment.
                                if((settings.getString("pref_lgt_login", "").equals("")) && (settings.getString("pref_lgt_passwd", "").equals(""))) {
                                    CustomTools.ShowToast(this, getString(R.string.adddevice_answ_1003));
                                } else if(!settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_login", "").contains("*")) {
                                    Commons.showAlertDialog(this, getString(R.string.option_not_available));
                                } else if(settings.getInt("apppass", 0) != 0) {
                                    Commons.showAlertDialog(this, getString(R.string.option_not_available1));
                                } else if(WebApi.getMonitoringPlatform(this, "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                                    Intent tariff_intent = new Intent(this, TariffChangeActivity.class);
                                    tarifResultLauncher.launch(tariff_intent);
                                }
                            })
                            .setNegativeButton(R.string.close, null).show();
                } else {
                    Intent intent = new Intent(this, StatObjectManageActivity.class);
                    if(statObjectId != null) intent.putExtra("selected_id", statObjectId);
                    statObjectManagerLauncher.launch(intent);
                }
            }
        }
        // The caller's dialog is dismissed on every path, including the toast and demo branches.
        if(dlg != null) dlg.dismiss();
    }
    private boolean isStatObjectShow() {
        return settings.getBoolean("statobjs_show_hide", false);
    }
    /**
     * Saves the flag at once with apply(); hiding also sets center_on_device so the map can
     * re-center on the device.
     */
    private void setStatObjectShow(boolean show) {
        settings_editor.putBoolean("statobjs_show_hide", show).apply();
        if(show) {
            showStatObjects();
            statObjectUpdateButton.setVisibility(View.VISIBLE);
        } else {
            center_on_device = true;
            clearStatObjects();
            statObjectUpdateButton.setVisibility(View.GONE);
        }
    }
    /**
     * The apply button's action depends on demo mode, so the listener is set again every time the
     * sheet opens.
     */
    private void showDeviceSelectDialog() {
        if(settings.getString("pref_lgt_login","").isEmpty() && settings.getString("pref_lgt_passwd","").isEmpty()) {
            applyButton.setText(R.string.sign_button);
            applyButton.setOnClickListener(view -> {
                onDeviceSelectApplyButtonClick();
            });
        } else {
            applyButton.setText(R.string.apply);
            applyButton.setOnClickListener(view -> {
                onCreateMultilistApplyButtonClick(trackerPathViewModel.isSelectMode(), deviceSelectAdapter.getTrackers());
            });
        }
        // In demo mode the device list is hidden and a demo text with a fixed "(Demo Tracker)"
        // size is shown instead.
        if(settings.getString("pref_lgt_login","").isEmpty() && settings.getString("pref_lgt_passwd","").isEmpty()) {
            deviceSelectBottomRV.setVisibility(View.GONE);
            demoDevice.setVisibility(View.VISIBLE);
            demoDevice.setText(getString(R.string.demo_text)+"\n\n"+getString(R.string.current_cache_size)+": (Demo Tracker)");
        } else {
            deviceSelectBottomRV.setVisibility(View.VISIBLE);
            demoDevice.setVisibility(View.GONE);
            demoDevice.setText(getString(R.string.demo_text));
        }
        blurView.setVisibility(View.VISIBLE);
        deviceSelectBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    /**
     * Finds the zone menu views and wires up their handlers. The sheet starts hidden.
     */
    private void initGeoZoneMenuDialog() {
        zoneBottomMenuSheet = findViewById(R.id.zone_menu_bottom_sheet);
        zoneBottomMenuBehavior = BottomSheetBehavior.from(zoneBottomMenuSheet);
        zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bmSelectTrackerButton = findViewById(R.id.bmd_tracker_bottom_layout);
        bmTrackerNameText = findViewById(R.id.bmd_selected_tracker_name);

        bmZone1NameText = findViewById(R.id.bmd_zone_name_text);
        bmZone1EnableText = findViewById(R.id.bmd_zone_enable_text);
        bmZone1AlertText = findViewById(R.id.bmd_zone_alert_text);
        bmZone1MoreButton = findViewById(R.id.bmd_more_button);

        bmZone2NameText = findViewById(R.id.bmd_zone_name_text2);
        bmZone2EnableText = findViewById(R.id.bmd_zone_enable_text2);
        bmZone2AlertText = findViewById(R.id.bmd_zone_alert_text2);
        bmZone2MoreButton = findViewById(R.id.bmd_more_button2);

        bmZone3NameText = findViewById(R.id.bmd_zone_name_text3);
        bmZone3EnableText = findViewById(R.id.bmd_zone_enable_text3);
        bmZone3AlertText = findViewById(R.id.bmd_zone_alert_text3);
        bmZone3MoreButton = findViewById(R.id.bmd_more_button3);

        bmZone4NameText = findViewById(R.id.bmd_zone_name_text4);
        bmZone4EnableText = findViewById(R.id.bmd_zone_enable_text4);
        bmZone4AlertText = findViewById(R.id.bmd_zone_alert_text4);
        bmZone4MoreButton = findViewById(R.id.bmd_more_button4);

        bmpProgress = findViewById(R.id.bmd_progress);
        // Closes the zone menu and reopens the device sheet in single-select mode, with the set
        // button shown in place of apply. It does nothing when there is no adapter.
        bmSelectTrackerButton.setOnClickListener(view -> {
            blurView.setVisibility(View.GONE);
            zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            if(deviceSelectAdapter != null) {
                if(deviceSelectAdapter.getItemCount() == 0) {
                    noDevice.setVisibility(View.VISIBLE);
                    // When settings are hidden, the no-device text gets a different message and no
                    // click handler.
                    if(!tarifParams.isHideSettings()) noDevice.setOnClickListener(view12 -> {
                        Intent intent = new Intent(Activity_Main.this, DeviceActivity.class);
                        intent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                        deviceActivityLauncher.launch(intent);
                    });
                    else noDevice.setText(getString(R.string.no_device_title1));
                } else noDevice.setVisibility(View.GONE);
                trackerPathViewModel.setDeviceSelectMode(1);
                trackerPathViewModel.setSelectMode(false);
                deviceSelectAdapter.setMaySelect(false);
                applyButton.setVisibility(View.GONE);
                setButton.setVisibility(View.VISIBLE);
                showDeviceSelectDialog();
            }
        });
        bmZone1MoreButton.setOnClickListener(view -> showItemMenu(1, view));
        bmZone2MoreButton.setOnClickListener(view -> showItemMenu(2, view));
        bmZone3MoreButton.setOnClickListener(view -> showItemMenu(3, view));
        bmZone4MoreButton.setOnClickListener(view -> showItemMenu(4, view));

        RelativeLayout zone1_layout = findViewById(R.id.bmd_zone1_layout);
        RelativeLayout zone2_layout = findViewById(R.id.bmd_zone2_layout);
        RelativeLayout zone3_layout = findViewById(R.id.bmd_zone3_layout);
        RelativeLayout zone4_layout = findViewById(R.id.bmd_zone4_layout);

        zone1_layout.setOnClickListener(view -> {
            // Only enabled zones zoom; for a disabled zone a toast is shown and the sheet stays
            // open.
            if(zone.getAlarmZoneOn1() == 1) {
                if(zone.getZone1() != null) {
                    // Shrink the box by 10% of its width and height on each side, so the zoom
                    // frames the zone's inner part. Example: left 10.0, right 20.0 gives dx 1.0,
                    // so the box runs from 11.0 to 19.0.
                    double dx = Math.abs(zone.getZone1().getLeft() - zone.getZone1().getRight()) * 0.1;
                    double dy = Math.abs(zone.getZone1().getTop() - zone.getZone1().getBottom()) * 0.1;
                    BoundingBox bb = new BoundingBox(zone.getZone1().getLeft()+dx, zone.getZone1().getBottom()+dy,
                            zone.getZone1().getRight()-dx, zone.getZone1().getTop()-dy);
                    // The zoom is posted to the map's queue instead of being run at once, so it
                    // runs after the map view has handled its pending work.
                    mMapView.post(() -> mMapView.zoomToBoundingBox(bb, true));
                    // --- animation info dialog
                    if (infoDialog.getVisibility() == View.VISIBLE) {
                        // The info dialog is hidden only if it hasn't already been dismissed by a
                        // press.
                        if (!alreadyPressed) {
                            hideAnimationInfoDialog();
                        }
                    }
                }
                closeZoneBottomMenuDialog();
            } else CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
        });
        zone2_layout.setOnClickListener(view -> {
            if(zone.getAlarmZoneOn2() == 1) {
                if(zone.getZone2() != null) {
                    double dx = Math.abs(zone.getZone2().getLeft() - zone.getZone2().getRight()) * 0.1;
                    double dy = Math.abs(zone.getZone2().getTop() - zone.getZone2().getBottom()) * 0.1;
                    BoundingBox bb = new BoundingBox(zone.getZone2().getLeft()+dx, zone.getZone2().getBottom()+dy,
                            zone.getZone2().getRight()-dx, zone.getZone2().getTop()-dy);
                    mMapView.post(() -> mMapView.zoomToBoundingBox(bb, true));
                    if (infoDialog.getVisibility() == View.VISIBLE) {
                        if (!alreadyPressed) {
                            hideAnimationInfoDialog();
                        }
                    }
                }
                closeZoneBottomMenuDialog();
            } else CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
        });
        zone3_layout.setOnClickListener(view -> {
            if(zone.getAlarmZoneOn3() == 1) {
                if(zone.getZone3() != null) {
                    double dx = Math.abs(zone.getZone3().getLeft() - zone.getZone3().getRight()) * 0.1;
                    double dy = Math.abs(zone.getZone3().getTop() - zone.getZone3().getBottom()) * 0.1;
                    BoundingBox bb = new BoundingBox(zone.getZone3().getLeft()+dx, zone.getZone3().getBottom()+dy,
                            zone.getZone3().getRight()-dx, zone.getZone3().getTop()-dy);
                    mMapView.post(() -> mMapView.zoomToBoundingBox(bb, true));
                    if (infoDialog.getVisibility() == View.VISIBLE) {
                        if (!alreadyPressed) {
                            hideAnimationInfoDialog();
                        }
                    }
                    // Unlike zones 1, 2 and 4, this sheet closes only when zone 3 has bounds; an
                    // enabled zone with null bounds leaves the sheet open.
                    closeZoneBottomMenuDialog();
                }
            } else CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
        });
        zone4_layout.setOnClickListener(view -> {
            if(zone.getAlarmZoneOn4() == 1) {
                if(zone.getZone4() != null) {
                    double dx = Math.abs(zone.getZone4().getLeft() - zone.getZone4().getRight()) * 0.1;
                    double dy = Math.abs(zone.getZone4().getTop() - zone.getZone4().getBottom()) * 0.1;
                    BoundingBox bb = new BoundingBox(zone.getZone4().getLeft()+dx, zone.getZone4().getBottom()+dy,
                            zone.getZone4().getRight()-dx, zone.getZone4().getTop()-dy);
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.zoomToBoundingBox(bb, true);
                        }
                    });
                    if (infoDialog.getVisibility() == View.VISIBLE) {
                        if (!alreadyPressed) {
                            hideAnimationInfoDialog();
                        }
                    }
                }
                closeZoneBottomMenuDialog();
            } else CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
        });
        // With tariff type 4 only zone 4 stays on the menu; its click handler is the only one
        // still reachable.
        if(tarifType == 4) {
            zone1_layout.setVisibility(View.GONE);
            zone2_layout.setVisibility(View.GONE);
            zone3_layout.setVisibility(View.GONE);
        }
    }
    /**
     * Does nothing when zone is null. A slot that is null or unavailable shows "not created" with
     * dashes.
     */
    private void setBottomZonesValues() {
        if(zone != null) {
            if(zone.getZone1() != null && zone.getZone1().isAvailabe()) {
                bmZone1NameText.setText(zone.getZoneName1());
                bmZone1EnableText.setText((zone.getAlarmZoneOn1() == 1) ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                bmZone1AlertText.setText(getAlarmType(zone.getAlarmZoneType1()));
            } else {
                bmZone1NameText.setText(getString(R.string.zone_not_create));
                bmZone1EnableText.setText("-");
                bmZone1AlertText.setText("-");
            }
            if(zone.getZone2() != null && zone.getZone2().isAvailabe()) {
                bmZone2NameText.setText(zone.getZoneName2());
                bmZone2EnableText.setText((zone.getAlarmZoneOn2() == 1) ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                bmZone2AlertText.setText(getAlarmType(zone.getAlarmZoneType2()));
            } else {
                bmZone2NameText.setText(getString(R.string.zone_not_create));
                bmZone2EnableText.setText("-");
                bmZone2AlertText.setText("-");
            }
            if(zone.getZone3() != null && zone.getZone3().isAvailabe()) {
                bmZone3NameText.setText(zone.getZoneName3());
                bmZone3EnableText.setText((zone.getAlarmZoneOn3() == 1) ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                bmZone3AlertText.setText(getAlarmType(zone.getAlarmZoneType3()));
            } else {
                bmZone3NameText.setText(getString(R.string.zone_not_create));
                bmZone3EnableText.setText("-");
                bmZone3AlertText.setText("-");
            }
            if(zone.getZone4() != null && zone.getZone4().isAvailabe()) {
                bmZone4NameText.setText(zone.getZoneName4());
                bmZone4EnableText.setText((zone.getAlarmZoneOn4() == 1) ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                bmZone4AlertText.setText(getAlarmType(zone.getAlarmZoneType4()));
            } else {
                bmZone4NameText.setText(getString(R.string.zone_not_create));
                bmZone4EnableText.setText("-");
                bmZone4AlertText.setText("-");
            }
        }
    }
    /**
     * Clears the launched dialog in the view model so it isn't restored later, then resets the top
     * sheet's visibility.
     */
    private void closeZoneBottomMenuDialog() {
        blurView.setVisibility(View.GONE);
        trackerPathViewModel.setLaunchedDialog(null);
        zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        initTopSheetBehaviorVisibility();
    }
    /**
     * Returns a reason why zones cannot be managed for the device with this hide code, or null
     * when they can. With no network it shows a toast and still returns null, so callers can't
     * tell that case from "allowed" by the result alone.
     */
    private String isZoneManageAvailable(String hideCode) {
        String msg = null;
        if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));}
        else {
            boolean notLink = true, isBlock = false, isTestDevice = false;
            // The loop does not stop at the first match: if several devices share the hide code,
            // the last one sets the test and block flags. A link on any of them clears notLink.
            for(Commons.DeviceInfo m : devices) {
                if(m.GetHideCode().equals(hideCode)) {
                    if(m.getLink() != null) notLink = false;
                    isTestDevice = m.getTestDevice() == 1;
                    isBlock = m.isEnable() == false;
                }
            }
            // Order of checks: a blocked device, then a linked device, then the fixed hide code,
            // then a test device. Only the first match sets the message.
            if(isBlock) msg = getString(R.string.block_device_text);
            else if(!notLink) msg = getString(R.string.zone_deny_create_link);
            else if(hideCode.equals("86456123453142658763587")) msg = getString(R.string.zone_deny_create);
            else if(isTestDevice) msg = getString(R.string.test_tracker_deny);
        }
        return msg;
    }
}
