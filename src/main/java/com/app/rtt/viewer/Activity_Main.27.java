package com.app.rtt.viewer;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.location.TrackerPathViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.customtools.CustomTools;

import eightbitlab.com.blurview.BlurView;
import java.util.ArrayList;
import java.util.Timer;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Polygon;

/**
 * Main map screen. Holds the quick zone (zone 4) flow: create, delete and resize a rectangular
 * zone around the selected device. It also handles the two-press exit confirmation.
 */
public class Activity_Main extends AppCompatActivity implements
        ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;

    private Toolbar toolbar;

    private DrawerLayout drawer;

    private MapView mMapView;

    private MapController mMapController;

    private LinearLayout zoom_layout;

    private FloatingActionButton layerButton;

    private BlurView blurView;

    private BottomSheetBehavior<CardView> quickZoneBehavior;

    private ImageView infoButton;

    private TrackerPathViewModel trackerPathViewModel;

    private ArrayList<Commons.DeviceInfo> devices;

    private GeoZone zone;

    private Polygon geoZone4;

    private BottomNavigationView bottomNavigation;

    private boolean center_on_device;

    private final ArrayList<DeviceModel> deviceModels;

    private Timer update_position_timer;

    private boolean isResizeZone;

    private int size;

    private long exitTime;

    /**
     * Opens the quick zone bottom sheet for the current device. It refuses with a toast, before
     * any UI change, when there is no network, the device is disabled, the device has a link, the
     * device has the special code checked below, or it is a test device.
     */
    private void createZoneDialog() {
        if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
            return;
        }

        String curDevice = getCurrentDevice();

        // Flags gathered from the device list. If no entry matches the current code, the defaults
        // let the dialog open: not a test device, not linked, enabled.
        int testDevice = 0;
        int deviceLink = 1;
        boolean enabled = true;
        // There is no break, so if several entries share the code, the last one decides all three
        // flags.
        for (Commons.DeviceInfo dev : devices) {
            if (dev.GetHideCode().equals(curDevice)) {
                // Any non-null link counts as linked, and zone creation is denied for linked
                // devices.
                if (dev.getLink() != null)
                    deviceLink = 0;
                testDevice = dev.getTestDevice() == 1 ? 1 : 0;
                enabled = dev.isEnable();
            }
        }

        if (!enabled) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.block_device_text));
            return;
        }

        if (deviceLink == 0) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_deny_create_link));
            return;
        }

        if (curDevice.equals("86456123453142658763587")) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_deny_create));
            return;
        }

        if (testDevice != 0) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.test_tracker_deny));
            return;
        }

        hideTopPanel();
        blurView.setVisibility(View.VISIBLE);

        quickZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        MaterialAutoCompleteTextView type_spinner = findViewById(R.id.type_zone_spinner);
        TextInputLayout t_zone_layout = findViewById(R.id.t_zone_layout);

        MaterialAutoCompleteTextView alert_spinner = findViewById(R.id.zone_alert_spinner);
        ImageView zone_size_button = findViewById(R.id.zone_size_button);

        // The position order in this array must match the 0/1/2 cases below and the
        // w_50/w_100/w_500 preference keys.
        String[] zone_types = getResources().getStringArray(R.array.zones);

        type_spinner.setSimpleItems(zone_types);
        // The stored position indexes zone_types directly. A value outside the array length would
        // throw here.
        int position = settings.getInt("zone_type_position", 0);
        type_spinner.setText(zone_types[position], false);

        // The stored values are half-extents in metres, so the helper shows double them. For
        // example, w_50=30 and h_50=40 gives "…- 60x80m". The stock text is kept only while both
        // values equal the default half size.
        switch (position) {
            case 0:
                float w_50_temp = settings.getFloat("w_50", 25);
                float h_50_temp = settings.getFloat("h_50", 25);
                // Exact float equality with the default decides whether the stock description is
                // shown. Any saved value differing even slightly switches to the computed size
                // text.
                if ((w_50_temp == 25) && (h_50_temp == 25))
                    t_zone_layout.setHelperText(getString(R.string.zone_type1));
                else
                    t_zone_layout.setHelperText(
                            getString(R.string.zone_type1).split("-")[0] + "- " + Math.round(w_50_temp * 2) +
                                    "x" + Math.round(h_50_temp * 2) + "m");
                break;
            case 1:
                float w_100_temp = settings.getFloat("w_100", 50);
                float h_100_temp = settings.getFloat("h_100", 50);
                if ((w_100_temp == 50) && (h_100_temp == 50))
                    t_zone_layout.setHelperText(getString(R.string.zone_type2));
                else
                    t_zone_layout.setHelperText(
                            getString(R.string.zone_type2).split("-")[0] + "- " + Math.round(w_100_temp * 2) +
                                    "x" + Math.round(h_100_temp * 2) + "m");
                break;
            case 2:
                float w_500_temp = settings.getFloat("w_500", 250);
                float h_500_temp = settings.getFloat("h_500", 250);
                if ((w_500_temp == 250) && (h_500_temp == 250))
                    t_zone_layout.setHelperText(getString(R.string.zone_type3));
                else
                    t_zone_layout.setHelperText(
                            getString(R.string.zone_type3).split("-")[0] + "- " + Math.round(w_500_temp * 2) +
                                    "x" + Math.round(h_500_temp * 2) + "m");
                break;
        }

        // Same helper-text logic as above, rerun when the user picks another zone type. Keep both
        // copies in step.
        type_spinner.setOnItemClickListener((parent, view, position1, id) -> {
            switch (position1) {
                case 0:
                    float w_50_temp = settings.getFloat("w_50", 25);
                    float h_50_temp = settings.getFloat("h_50", 25);
                    if ((w_50_temp == 25) && (h_50_temp == 25))
                        t_zone_layout.setHelperText(getString(R.string.zone_type1));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type1).split("-")[0] + "- " + Math.round(w_50_temp * 2) +
                                        "x" + Math.round(h_50_temp * 2) + "m");
                    break;
                case 1:
                    float w_100_temp = settings.getFloat("w_100", 50);
                    float h_100_temp = settings.getFloat("h_100", 50);
                    if ((w_100_temp == 50) && (h_100_temp == 50))
                        t_zone_layout.setHelperText(getString(R.string.zone_type2));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type2).split("-")[0] + "- " + Math.round(w_100_temp * 2) +
                                        "x" + Math.round(h_100_temp * 2) + "m");
                    break;
                case 2:
                    float w_500_temp = settings.getFloat("w_500", 250);
                    float h_500_temp = settings.getFloat("h_500", 250);
                    if ((w_500_temp == 250) && (h_500_temp == 250))
                        t_zone_layout.setHelperText(getString(R.string.zone_type3));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type3).split("-")[0] + "- " + Math.round(w_500_temp * 2) +
                                        "x" + Math.round(h_500_temp * 2) + "m");
                    break;
            }
        });

        // Alert channel order. The create handler stores position + 2 as the alarm type, so
        // reordering this list changes the saved alarm codes.
        String[] zone_alerts = new String[]{
                getString(R.string.zone_email),
                getString(R.string.zone_sms),
                getString(R.string.zone_log),
                getString(R.string.zone_telegram),
                getString(R.string.zone_viber),
                getString(R.string.zone_vk)
        };
        alert_spinner.setSimpleItems(zone_alerts);
        // The stored alert position indexes this array and must stay below its length of 6.
        alert_spinner.setText(zone_alerts[settings.getInt("zone_alert_position", 0)], false);

        Button button_create = findViewById(R.id.zone_bottom_create_button);
        // Builds zone 4 as a rectangle centred on the device's last known position, saves it, and
        // zooms the map to it.
        button_create.setOnClickListener(v -> {
            // The network is checked again because the sheet may stay open after connectivity
            // changes.
            if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
                return;
            }

            blurView.setVisibility(View.GONE);
            quickZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            // The spinner positions are persisted so the next opening preselects the same choices.
            settings_editor.putInt("zone_alert_position", getAutoCompleteSelectedItemPosition(alert_spinner, zone_alerts));

            int z_position = getAutoCompleteSelectedItemPosition(type_spinner, zone_types);
            settings_editor.putInt("zone_type_position", z_position);

            settings_editor.apply();

            String currentDevice = getCurrentDevice();

            DeviceModel deviceModel = null;
            for (DeviceModel current : deviceModels) {
                if (current.getCode().equals(currentDevice)) {
                    deviceModel = current;
                    break;
                }
            }

            // If the current device has no model yet, preferences are still saved but no zone is
            // built or sent.
            if (deviceModel != null) {

                GeoPoint currentPos = new GeoPoint(deviceModel.getLatitude(), deviceModel.getLongitude());

                float w_current = 0, h_current = 0;

                int type = getAutoCompleteSelectedItemPosition(type_spinner, zone_types);

                if (type == 0) {
                    w_current = settings.getFloat("w_50", 25);
                    h_current = settings.getFloat("h_50", 25);
                } else if (type == 1) {
                    w_current = settings.getFloat("w_100", 50);
                    h_current = settings.getFloat("h_100", 50);
                } else if (type == 2) {
                    w_current = settings.getFloat("w_500", 250);
                    h_current = settings.getFloat("h_500", 250);
                }

                // The width value is used as the north/south distance and the height value as the
                // east/west distance, in metres from the centre. With the type 0 defaults (25,
                // 25), this gives a square about 50 m per side.
                GeoPoint ptop = currentPos.destinationPoint(w_current, 0);
                GeoPoint pbottom = currentPos.destinationPoint(w_current, 180);
                GeoPoint pright = currentPos.destinationPoint(h_current, 90);
                GeoPoint pleft = currentPos.destinationPoint(h_current, 270);

                // The old polygon points are cleared so the new corners replace rather than extend
                // the previous zone.
                geoZone4.getPoints().clear();

                ArrayList<GeoPoint> zonePoints = new ArrayList<>();

                // Corners go clockwise from north-east: NE, SE, SW, NW.
                GeoPoint geoPoint0 = new GeoPoint(ptop.getLatitude(), pright.getLongitude());
                zonePoints.add(new GeoPoint(geoPoint0));

                GeoPoint geoPoint1 = new GeoPoint(pbottom.getLatitude(), pright.getLongitude());
                zonePoints.add(new GeoPoint(geoPoint1));

                GeoPoint geoPoint2 = new GeoPoint(pbottom.getLatitude(), pleft.getLongitude());
                zonePoints.add(new GeoPoint(geoPoint2));

                GeoPoint geoPoint3 = new GeoPoint(ptop.getLatitude(), pleft.getLongitude());
                zonePoints.add(new GeoPoint(geoPoint3));

                geoZone4.setPoints(zonePoints);

                // The zone is converted from the polygon only when it has points, which is always
                // true here after the four adds.
                if (geoZone4.getPoints().size() != 0) {
                    zone.setZone4(zone.getZoneFromPolygon(geoZone4));
                }

                geoZone4.setTitle(getString(R.string.zone_yellow));
                zone.setZoneName4(getString(R.string.zone_yellow));

                zone.setAlarmZoneOn4(1);
                // Alarm type is the alert position offset by 2. For example, email (0) is stored
                // as 2 and vk (5) as 7.
                zone.setAlarmZoneType4(getAutoCompleteSelectedItemPosition(alert_spinner, zone_alerts) + 2);

                GeoZone.ZoneD zoneD = zone.getZone4();

                // Zone slot 4, action 2. The delete path below sends 1 or 2 in the same position.
                zone.saveZone(getCurrentDevice(), 4, 2, zoneD, getString(R.string.zone_yellow));
                zone.saveAllSettings(getCurrentDevice());

                // The view box is shrunk inward by 10% of the zone's span on each side before
                // zooming.
                double lon_step = Math.abs(zoneD.getLeft() - zoneD.getRight()) * 0.1;
                double lat_step = Math.abs(zoneD.getTop() - zoneD.getBottom()) * 0.1;

                BoundingBox boundingBox = new BoundingBox(zoneD.getLeft() + lon_step,
                        zoneD.getBottom() + lat_step, zoneD.getRight() - lon_step, zoneD.getTop() - lat_step);

                // Zooming is posted to the map view so it runs after the sheet-hiding layout pass.
                mMapView.post(() -> mMapView.zoomToBoundingBox(boundingBox, true));
            }
        });

        Button button_delete = findViewById(R.id.zone_bottom_delete_button);
        // Deletion asks for confirmation, then resets zone 4 to all zeros and turns its alarm off
        // (value 2).
        button_delete.setOnClickListener(v -> {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.delete_zone_title)
                    .setMessage(R.string.quick_zone_will_deleted_meesage)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
                            return;
                        }

                        blurView.setVisibility(View.GONE);
                        quickZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                        GeoZone.ZoneD zoneD = zone.getZone4();

                        // Type becomes 2 only when the current device passes the bounds test
                        // below. Otherwise the save uses 1.
                        int type = 1;
                        for (DeviceModel dev : deviceModels)
                            if (dev.getCode().equals(getCurrentDevice()))
                                if (dev.getLatitude() > zoneD.getRight() && dev.getLatitude() < zoneD.getLeft())
                                    if (dev.getLongitude() < zoneD.getBottom() && dev.getLongitude() > zoneD.getTop())
                                        type = 2;
                        // zoneD is the object returned by getZone4 and is zeroed in place before
                        // saving. zoneD must not be null here.
                        zoneD.set(0, 0, 0, 0);
                        String zone_name = getString(R.string.zone_yellow);
                        zone.setZoneName4(zone_name);
                        zone.setAlarmZoneOn4(2);
                        zone.saveZone(getCurrentDevice(), 4, type, zoneD, zone_name);
                        zone.saveAllSettings(getCurrentDevice());
                        geoZone4.getPoints().clear();
                        mMapView.invalidate();
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_deleted));
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        });

        // Delete is enabled only when a zone 4 exists and reports itself available.
        GeoZone.ZoneD zoneD = zone.getZone4();
        if ((zoneD != null) && zoneD.isAvailabe())
            button_delete.setEnabled(true);
        else
            button_delete.setEnabled(false);

        // Enters resize mode: hides the sheet and panels, stops position updates, centres on the
        // device, and shows the painting surface sized to the stored dimensions.
        zone_size_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                blurView.setVisibility(View.GONE);
                quickZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                // Position updates are stopped during editing. Cancel and save restart them
                // through StartTimer.
                if (update_position_timer != null)
                    update_position_timer.cancel();

                for (DeviceModel currentDevice : deviceModels) {
                    if (currentDevice.getCode().equals(curDevice)) {
                        mMapView.post(() -> {
                            GeoPoint startPoint = new GeoPoint(currentDevice.getLatitude(), currentDevice.getLongitude());

                            mMapController.animateTo(startPoint);
                            mMapController.setCenter(startPoint);
                        });
                    }
                }

                if (bottomNavigation != null) {
                    hideBottomNavigationView(bottomNavigation);
                    hideTopPanel();
                }

                // Must be set before setButtonsVisibilityOnEditZone, which receives its negation.
                isResizeZone = true;

                setButtonsVisibilityOnEditZone(!isResizeZone);

                zoom_layout.setVisibility(View.GONE);
                hideDevices();

                String currentDevice = getCurrentDevice();

                DeviceModel deviceModel = null;
                for (DeviceModel current : deviceModels) {
                    if (current.getCode().equals(currentDevice)) {
                        deviceModel = current;
                        break;
                    }
                }

                // deviceModel is not null-checked here. If the current device has no model, this
                // throws.
                GeoPoint currentPos = new GeoPoint(deviceModel.getLatitude(), deviceModel.getLongitude());

                float w_current = 0, h_current = 0;

                int type = getAutoCompleteSelectedItemPosition(type_spinner, zone_types);

                if (type == 0) {
                    w_current = settings.getFloat("w_50", 25);
                    h_current = settings.getFloat("h_50", 25);
                } else if (type == 1) {
                    w_current = settings.getFloat("w_100", 50);
                    h_current = settings.getFloat("h_100", 50);
                } else if (type == 2) {
                    w_current = settings.getFloat("w_500", 250);
                    h_current = settings.getFloat("h_500", 250);
                }

                GeoPoint ptop = currentPos.destinationPoint(w_current, 0);
                GeoPoint pbottom = currentPos.destinationPoint(w_current, 180);
                GeoPoint pright = currentPos.destinationPoint(h_current, 90);
                GeoPoint pleft = currentPos.destinationPoint(h_current, 270);

                TransparentPanelBtns bottomCreateLayout = findViewById(R.id.bottom_create_panel);
                CustomPaintingSurface paintingSurface = findViewById(R.id.paintingSurface);
                FloatingActionButton paint_map_button = findViewById(R.id.fab);
                FrameLayout helpLayout = findViewById(R.id.help_fragment);
                ImageView setZone_button = findViewById(R.id.settings_zone_button);

                TransparentPanelBtns bottomEditLayout = findViewById(R.id.bottom_edit_panel);
                TextInputEditText wEdit = findViewById(R.id.width_edit);
                TextInputEditText hEdit = findViewById(R.id.height_edit);
                Button defaultButton = findViewById(R.id.default_button);
                Button appButton = findViewById(R.id.app_button);
                Button cancelButton = findViewById(R.id.cancel);
                Button saveButton = findViewById(R.id.save);

                // The edit fields show full side lengths, which are twice the stored half-extents.
                wEdit.setText(String.valueOf(Math.round(w_current * 2)));
                hEdit.setText(String.valueOf(Math.round(h_current * 2)));

                paintingSurface.setDevice(deviceModel);

                defaultButton.setOnClickListener(view -> onDefaultButtonClick(type, wEdit, hEdit));
                appButton.setOnClickListener(view -> onApplyButtonClick(wEdit, hEdit, currentPos, paintingSurface, setZone_button, saveButton));
                paintingSurface.setOnResizeListener((left, top, right, bottom, isSquare) -> onPaintingSurfaceResize(left, top, right, bottom, isSquare, wEdit, hEdit, saveButton));

                // On the first run a help fragment is shown instead, and the editing panels appear
                // only when it closes. The flag is then written synchronously with commit.
                boolean firstZoneRun = settings.getBoolean("first_zone_run", true);
                if (!firstZoneRun) {
                    bottomCreateLayout.setVisibility(View.VISIBLE);
                    setZone_button.setVisibility(View.VISIBLE);

                    setZone_button.setOnClickListener(view -> {
                        if (bottomEditLayout.getVisibility() != View.VISIBLE) {
                            // Toggles the edit panel with a slide animation. On hide, INVISIBLE is
                            // set only after the down animation ends, so the panel stays visible
                            // while it slides.
                            bottomEditLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up));
                            bottomEditLayout.setVisibility(View.VISIBLE);
                            paint_map_button.setVisibility(View.GONE);
                        } else {
                            Animation animator = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                            animator.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    bottomEditLayout.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            bottomEditLayout.startAnimation(animator);
                            paint_map_button.setVisibility(View.VISIBLE);
                        }
                    });

                    // The surface is given the zone's north, east, south and west edges.
                    paintingSurface.setSize((float) ptop.getLatitude(), (float) pright.getLongitude(),
                            (float) pbottom.getLatitude(), (float) pleft.getLongitude());
                    paintingSurface.setVisibility(View.VISIBLE);

                    // Margins are derived from the north and east corner points. The box arguments
                    // are north, east, south, west, widened by 10% of those differences.
                    double lat_step = Math.abs(ptop.getLatitude() - pright.getLatitude()) * 0.1;
                    double lon_step = Math.abs(ptop.getLongitude() - pright.getLongitude()) * 0.1;
                    BoundingBox boundingBox = new BoundingBox(ptop.getLatitude() + lat_step,
                            pright.getLongitude() + lon_step,
                            pbottom.getLatitude() - lat_step, pleft.getLongitude() - lon_step);

                    // A new map listener is added on each entry into resize mode and never removed
                    // here, so repeated entries stack listeners. Each one redraws the surface on
                    // zoom.
                    mMapView.post(() -> {
                            mMapView.addMapListener(new MapListener() {
                                @Override
                                public boolean onScroll(ScrollEvent event) {
                                    return false;
                                }

                                @Override
                                public boolean onZoom(ZoomEvent event) {
                                    paintingSurface.setSize((float) ptop.getLatitude(), (float) pright.getLongitude(),
                                            (float) pbottom.getLatitude(), (float) pleft.getLongitude());
                                    return true;
                                }
                            });
                            paintingSurface.updateDistance();
                            mMapView.zoomToBoundingBox(boundingBox, true);
                    });
                    paint_map_button.setVisibility(View.VISIBLE);
                    center_on_device = false;
                    paint_map_button.setImageResource(R.drawable.ic_map);
                } else {
                    helpLayout.setVisibility(View.VISIBLE);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    PaintHelpFragment paintHelpFragment = new PaintHelpFragment();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.replace(R.id.help_fragment, paintHelpFragment, "helpfragment");
                    ft.commit();

                    paintHelpFragment.setOnCloseListener(() -> {
                        FragmentTransaction ft1 = fm.beginTransaction();
                        ft1.remove(paintHelpFragment);
                        ft1.commit();

                        helpLayout.setVisibility(View.GONE);

                        bottomCreateLayout.setVisibility(View.VISIBLE);
                        paintingSurface.setVisibility(View.VISIBLE);
                        paint_map_button.setVisibility(View.VISIBLE);
                    });
                    // Persisted immediately so the help is shown only once, even if the user
                    // leaves mid-edit.
                    settings_editor.putBoolean("first_zone_run", false).commit();
                }

                // Switches between painting mode, where the surface takes input, and map mode,
                // where the surface is hidden so the map can be panned.
                paint_map_button.setOnClickListener(view -> {
                    if (paintingSurface.getVisibility() == View.VISIBLE) {
                        paintingSurface.setVisibility(View.GONE);
                        paint_map_button.setImageResource(R.drawable.ic_zone_area);
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_map_mode));
                    } else {
                        paintingSurface.setVisibility(View.VISIBLE);
                        paint_map_button.setImageResource(R.drawable.ic_map);
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_paint_mode));
                        zoom_layout.setVisibility(View.GONE);
                    }
                });

                cancelButton.setOnClickListener(view -> onCancelButtonClick(bottomCreateLayout, paintingSurface, bottomEditLayout, paint_map_button, setZone_button));

                saveButton.setOnClickListener(view -> onSaveButtonClick(type, paintingSurface, wEdit, hEdit, bottomCreateLayout, bottomEditLayout, paint_map_button, setZone_button));
            }

            // Saves the painted size as half-extents for the selected type, updates the helper
            // text, and then leaves resize mode the same way cancel does.
            private void onSaveButtonClick(int type, CustomPaintingSurface paintingSurface, TextInputEditText wEdit, TextInputEditText hEdit, TransparentPanelBtns bottomCreateLayout, TransparentPanelBtns bottomEditLayout, FloatingActionButton paint_map_button, ImageView setZone_button) {
                if (type == 0) {
                    settings_editor.putFloat("w_50", paintingSurface.getDistW() / 2);
                    settings_editor.putFloat("h_50", paintingSurface.getDistH() / 2);
                    settings_editor.commit();
                    // The stock text is kept only when the fields read exactly the default full
                    // side as text, for example "50" and "50" for type 0.
                    if (wEdit.getText().toString().equals("50") && (hEdit.getText().toString().equals("50")))
                        t_zone_layout.setHelperText(getString(R.string.zone_type1));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type1).split("-")[0] + "- " + Math.round(paintingSurface.getDistW()) +
                                        "x" + Math.round(paintingSurface.getDistH()) + "m");
                } else if (type == 1) {
                    settings_editor.putFloat("w_100", paintingSurface.getDistW() / 2);
                    settings_editor.putFloat("h_100", paintingSurface.getDistH() / 2);
                    settings_editor.commit();
                    if (wEdit.getText().toString().equals("100") && (hEdit.getText().toString().equals("100")))
                        t_zone_layout.setHelperText(getString(R.string.zone_type2));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type2).split("-")[0] + "- " + Math.round(paintingSurface.getDistW()) +
                                        "x" + Math.round(paintingSurface.getDistH()) + "m");
                } else if (type == 2) {
                    settings_editor.putFloat("w_500", paintingSurface.getDistW() / 2);
                    settings_editor.putFloat("h_500", paintingSurface.getDistH() / 2);
                    settings_editor.commit();
                    if (wEdit.getText().toString().equals("500") && (hEdit.getText().toString().equals("500")))
                        t_zone_layout.setHelperText(getString(R.string.zone_type3));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type3).split("-")[0] + "- " + Math.round(paintingSurface.getDistW()) +
                                        "x" + Math.round(paintingSurface.getDistH()) + "m");
                }
                onCancelButtonClick(bottomCreateLayout, paintingSurface, bottomEditLayout, paint_map_button, setZone_button);
            }

            // Leaves resize mode. It hides all editing controls, reopens the quick zone sheet,
            // restores the bottom navigation unless hidden by preference, and resumes tracking
            // updates.
            private void onCancelButtonClick(TransparentPanelBtns bottomCreateLayout, CustomPaintingSurface paintingSurface, TransparentPanelBtns bottomEditLayout, FloatingActionButton paint_map_button, ImageView setZone_button) {
                bottomCreateLayout.setVisibility(View.GONE);
                paintingSurface.setVisibility(View.GONE);
                bottomEditLayout.setVisibility(View.GONE);
                paint_map_button.setVisibility(View.GONE);
                setZone_button.setVisibility(View.GONE);

                blurView.setVisibility(View.VISIBLE);
                quickZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                isResizeZone = false;

                if (!settings.getBoolean("pref_hide_bottom_panel", false))
                    showBottomNavigationView(bottomNavigation);

                setButtonsVisibilityOnEditZone(!isResizeZone);

                //Update track info
                StartTimer();
                ShowTrackersPosition(true);
            }

            // Converts the painted rectangle's screen corners to map points and measures its sides
            // in metres. Save is enabled only when the surface reports isSquare.
            private void onPaintingSurfaceResize(float left, float top, float right, float bottom, boolean isSquare, TextInputEditText wEdit, TextInputEditText hEdit, Button saveButton) {
                Projection projection = mMapView.getProjection();
                ArrayList<GeoPoint> geoPoints = new ArrayList<>();
                IGeoPoint screenPoint0 = projection.fromPixels(Math.round(left), Math.round(top));
                IGeoPoint screenPoint1 = projection.fromPixels(Math.round(left), Math.round(bottom));
                IGeoPoint screenPoint2 = projection.fromPixels(Math.round(right), Math.round(top));

                GeoPoint leftTopPoint = new GeoPoint(screenPoint0);
                GeoPoint leftBottomPoint = new GeoPoint(screenPoint1);
                GeoPoint rightTopPoint = new GeoPoint(screenPoint2);

                int distH = (int) Math.round(leftTopPoint.distanceToAsDouble(leftBottomPoint));
                int distW = (int) Math.round(leftTopPoint.distanceToAsDouble(rightTopPoint));

                // distH goes into the width field and distW into the height field, exactly as
                // written.
                wEdit.setText(String.valueOf(Math.round(distH)));
                hEdit.setText(String.valueOf(Math.round(distW)));

                if (!isSquare)
                    saveButton.setEnabled(false);
                else
                    saveButton.setEnabled(true);
            }

            // Rebuilds the surface from typed full sizes, halved to half-extents. Non-numeric
            // field text makes parseFloat throw.
            private void onApplyButtonClick(TextInputEditText wEdit, TextInputEditText hEdit, GeoPoint currentPos, CustomPaintingSurface paintingSurface, ImageView setZone_button, Button saveButton) {
                Commons.hideKeyboard(Activity_Main.this);

                float w_temp = Float.parseFloat(wEdit.getText().toString()) / 2;
                float h_temp = Float.parseFloat(hEdit.getText().toString()) / 2;

                GeoPoint ptop = currentPos.destinationPoint(w_temp, 0);
                GeoPoint pbottom = currentPos.destinationPoint(w_temp, 180);
                GeoPoint pright = currentPos.destinationPoint(h_temp, 90);
                GeoPoint pleft = currentPos.destinationPoint(h_temp, 270);

                double lat_step = Math.abs(ptop.getLatitude() - pright.getLatitude()) * 0.1;
                double lon_step = Math.abs(ptop.getLongitude() - pright.getLongitude()) * 0.1;

                BoundingBox boundingBox = new BoundingBox(ptop.getLatitude() + lat_step,
                        pright.getLongitude() + lon_step,
                        pbottom.getLatitude() - lat_step, pleft.getLongitude() - lon_step);

                paintingSurface.setSize((float) ptop.getLatitude(), (float) pright.getLongitude(),
                        (float) pbottom.getLatitude(), (float) pleft.getLongitude());
                paintingSurface.updateDistance();

                mMapView.post(() -> {
                        mMapView.addMapListener(new MapListener() {
                            @Override
                            public boolean onScroll(ScrollEvent event) {
                                return false;
                            }

                            @Override
                            public boolean onZoom(ZoomEvent event) {
                                paintingSurface.setSize((float) ptop.getLatitude(), (float) pright.getLongitude(),
                                        (float) pbottom.getLatitude(), (float) pleft.getLongitude());
                                return true;
                            }
                        });
                        mMapView.zoomToBoundingBox(boundingBox, true);
                });
                // Toggles the edit panel, normally hiding it after the values are applied.
                setZone_button.callOnClick();
                saveButton.setEnabled(true);
            }

            // Resets the fields to the type's default full size: 50, 100 or 500 m. Nothing is
            // applied or saved until Apply or Save is pressed.
            private void onDefaultButtonClick(int type, TextInputEditText wEdit, TextInputEditText hEdit) {
                float w_temp = 0.0f, h_temp = 0.0f;
                if (type == 0) {
                    w_temp = 25;
                    h_temp = 25;
                } else if (type == 1) {
                    w_temp = 50;
                    h_temp = 50;
                } else if (type == 2) {
                    w_temp = 250;
                    h_temp = 250;
                }
                wEdit.setText(String.valueOf(Math.round(w_temp * 2)));
                hEdit.setText(String.valueOf(Math.round(h_temp * 2)));
            }
        });

        blurView.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);

        hideTopSheet(true, false);
        infoButton.setVisibility(View.GONE);
        layerButton.hide();

        quickZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Mode value 2 marks quick-zone creation in the shared view model.
        trackerPathViewModel.setCreateZoneMode(2);
    }

    /**
     * Returns the index of the entry equal to the field's text. If nothing matches, including
     * empty text, it returns the array length, which is out of range for indexing.
     */
    private static int getAutoCompleteSelectedItemPosition(MaterialAutoCompleteTextView alert_spinner, String[] zone_alerts) {
        int position = 0;
        for (String zone_alert : zone_alerts) {
            if (zone_alert.equals(alert_spinner.getText().toString()))
                return position;
            position++;
        }
        return position;
    }

    /**
     * When enabled, the first back press within 3 s shows a hint and returns true, consuming the
     * press. A second press within 3 s returns false, letting the exit proceed.
     */
    private boolean twoClickExit() {
        if (settings.getBoolean("pref_2click_exit", false)) {
            if (System.currentTimeMillis() - exitTime > 3000) {
                Snackbar snackbar = Snackbar.make(drawer, getString(R.string.click_to_exit_message), 3000);
                View view = snackbar.getView();
                TextView tv = view.findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setTextSize(17f);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                // Assumes the snackbar view uses FrameLayout params. A different parent layout
                // would make this cast fail.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(params.leftMargin + 10, params.topMargin,
                        params.rightMargin + 10, params.bottomMargin + 5);
                view.setLayoutParams(params);
                view.setBackgroundColor(getResources().getColor(R.color.colorNavHeader));

                snackbar.show();
                exitTime = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }
}
