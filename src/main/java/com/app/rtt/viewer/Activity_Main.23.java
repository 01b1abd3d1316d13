package com.app.rtt.viewer;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.location.TrackerPathViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.lib.customtools.CustomTools;

import eightbitlab.com.blurview.BlurView;
import java.util.ArrayList;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {


    private SharedPreferences settings;
    private GeoZone zone;
    private Polygon geoZone1;
    private Polygon geoZone2;
    private Polygon geoZone3;
    private Polygon geoZone4;
    private ImageView infoButton;
    private LinearLayout zoom_layout;
    private ImageView goDeviceButton;
    private TrackerPathViewModel trackerPathViewModel;
    private boolean center_on_device;
    private MapView mMapView;
    private BottomSheetBehavior<CardView> createZoneBehavior;
    private boolean isResizeZone;
    private BottomNavigationView bottomNavigation;
    private SharedPreferences.Editor settings_editor;

    private Toolbar toolbar;
    private FloatingActionButton layerButton;
    private BlurView blurView;
    private final ArrayList<DeviceModel> deviceModels = new ArrayList<>();

    /**
     * Opens the edit sheet for zone slot color_zone, which is 1 to 4. It needs a network
     * connection and a loaded zone with result code 1. Code 3 shows a refusal, and any other state
     * reloads the zones instead.
     */
    private void createZoneDialog(final int color_zone) {
        if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
        } else if (zone != null && zone.getResultCode() == 1) {
            InfoWindow.closeAllInfoWindowsOn(mMapView);
            // Create-zone mode 1 is set here, and the delayed task after Apply resets it to -1.
            trackerPathViewModel.setCreateZoneMode(1);
            String[] zoneTypes = {
                    getString(R.string.zone_email),
                    getString(R.string.zone_sms),
                    getString(R.string.zone_log),
                    getString(R.string.zone_telegram),
                    getString(R.string.zone_viber),
                    getString(R.string.zone_vk)
            };
            AppCompatEditText nameZone = findViewById(R.id.create_zone_text);
            MaterialAutoCompleteTextView typeZone = findViewById(R.id.zone_alarm_type_spinner);
            Button zone_apply_button = findViewById(R.id.zone_apply_button);
            MaterialSwitch zone_state_check = findViewById(R.id.zone_state_check_switch);
            Button resize_btn = findViewById(R.id.zone_size_btn);


            if (color_zone == 1) {
                // An empty saved name falls back to the slot's colour name, so the name field is
                // never empty on open and Apply's empty-name check passes unless the user clears
                // it.
                if (zone.getZoneName1().equals("")) {
                    nameZone.setText(getString(R.string.zone_green));
                } else {
                    nameZone.setText(zone.getZoneName1());
                }
                // A slot with no stored area starts with the switch on. A stored slot shows its
                // saved state, which is on only for value 1.
                if (zone.getZone1().isAvailabe()) {
                    zone_state_check.setChecked(zone.getAlarmZoneOn1() == 1);
                } else {
                    zone_state_check.setChecked(true);
                }
            }
            if (color_zone == 2) {
                if (zone.getZoneName2().equals("")) {
                    nameZone.setText(getString(R.string.zone_red));
                } else {
                    nameZone.setText(zone.getZoneName2());
                }
                if (zone.getZone2().isAvailabe()) {
                    zone_state_check.setChecked(zone.getAlarmZoneOn2() == 1);
                } else {
                    zone_state_check.setChecked(true);
                }
            }
            if (color_zone == 3) {
                if (zone.getZoneName3().equals("")) {
                    nameZone.setText(getString(R.string.zone_blue));
                } else {
                    nameZone.setText(zone.getZoneName3());
                }
                if (zone.getZone3().isAvailabe()) {
                    zone_state_check.setChecked(zone.getAlarmZoneOn3() == 1);
                } else {
                    zone_state_check.setChecked(true);
                }
            }
            if (color_zone == 4) {
                if (zone.getZoneName4().equals("")) {
                    nameZone.setText(getString(R.string.zone_yellow));
                } else {
                    nameZone.setText(zone.getZoneName4());
                }
                if (zone.getZone4().isAvailabe()) {
                    zone_state_check.setChecked(zone.getAlarmZoneOn4() == 1);
                } else {
                    zone_state_check.setChecked(true);
                }
            }

            // Toggling redraws or clears only the map overlay and the in-memory on flag. Nothing
            // is persisted until Apply.
            zone_state_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            if (color_zone == 1) {
                                zone.setAlarmZoneOn1(1);
                                // Only slot 1 guards against a null zone and an unavailable area.
                                // Slots 2 to 4 read the bounds directly.
                                if (zone.getZone1() != null && zone.getZone1().isAvailabe()) {
                                    ArrayList<GeoPoint> list = new ArrayList<>();
                                    // The corners are built in the order left-top, right-top,
                                    // right-bottom, left-bottom, with getLeft()/getRight() as the
                                    // first GeoPoint argument, giving a closed rectangle ring.
                                    list.add(new GeoPoint(zone.getZone1().getLeft(), zone.getZone1().getTop()));
                                    list.add(new GeoPoint(zone.getZone1().getRight(), zone.getZone1().getTop()));
                                    list.add(new GeoPoint(zone.getZone1().getRight(), zone.getZone1().getBottom()));
                                    list.add(new GeoPoint(zone.getZone1().getLeft(), zone.getZone1().getBottom()));
                                    geoZone1.setPoints(list);
                                    geoZone1.setTitle(zone.getZoneName1());
                                }
                            }
                            if (color_zone == 2) {
                                zone.setAlarmZoneOn2(1);
                                ArrayList<GeoPoint> list = new ArrayList<>();
                                list.add(new GeoPoint(zone.getZone2().getLeft(), zone.getZone2().getTop()));
                                list.add(new GeoPoint(zone.getZone2().getRight(), zone.getZone2().getTop()));
                                list.add(new GeoPoint(zone.getZone2().getRight(), zone.getZone2().getBottom()));
                                list.add(new GeoPoint(zone.getZone2().getLeft(), zone.getZone2().getBottom()));
                                geoZone2.setPoints(list);
                                geoZone2.setTitle(zone.getZoneName2());
                            }
                            if (color_zone == 3) {
                                zone.setAlarmZoneOn3(1);
                                ArrayList<GeoPoint> list = new ArrayList<>();
                                list.add(new GeoPoint(zone.getZone3().getLeft(), zone.getZone3().getTop()));
                                list.add(new GeoPoint(zone.getZone3().getRight(), zone.getZone3().getTop()));
                                list.add(new GeoPoint(zone.getZone3().getRight(), zone.getZone3().getBottom()));
                                list.add(new GeoPoint(zone.getZone3().getLeft(), zone.getZone3().getBottom()));
                                geoZone3.setPoints(list);
                                geoZone3.setTitle(zone.getZoneName3());
                            }
                            if (color_zone == 4) {
                                zone.setAlarmZoneOn4(1);
                                ArrayList<GeoPoint> list = new ArrayList<>();
                                list.add(new GeoPoint(zone.getZone4().getLeft(), zone.getZone4().getTop()));
                                list.add(new GeoPoint(zone.getZone4().getRight(), zone.getZone4().getTop()));
                                list.add(new GeoPoint(zone.getZone4().getRight(), zone.getZone4().getBottom()));
                                list.add(new GeoPoint(zone.getZone4().getLeft(), zone.getZone4().getBottom()));
                                geoZone4.setPoints(list);
                                geoZone4.setTitle(zone.getZoneName4());
                            }

                        } else {

                            // Switching off empties the polygon's point list in place. The stored
                            // zone and its name are kept.
                            if (color_zone == 1) {
                                geoZone1.getPoints().clear();
                            }
                            if (color_zone == 2) {
                                geoZone2.getPoints().clear();
                            }
                            if (color_zone == 3) {
                                geoZone3.getPoints().clear();
                            }
                            if (color_zone == 4) {
                                geoZone4.getPoints().clear();
                            }
                        }
                // Redraws the map for either branch so the overlay change appears immediately.
                mMapView.invalidate();

            });
            zone_apply_button.setOnClickListener(view -> {


                // A blank name is rejected before any zone data is changed.
                if (nameZone.getText().toString().equals("")) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_name_empty));
                } else if (color_zone == 1 && geoZone1.getPoints().size() == 0 && !zone.getZone1().isAvailabe()) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_size_empty));
                } else if (color_zone == 2 && geoZone2.getPoints().size() == 0 && !zone.getZone2().isAvailabe()) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_size_empty));
                } else if (color_zone == 3 && geoZone3.getPoints().size() == 0 && !zone.getZone3().isAvailabe()) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_size_empty));
                } else if (color_zone == 4 && geoZone4.getPoints().size() == 0 && !zone.getZone4().isAvailabe()) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_size_empty));
                } else {
                    GeoZone.ZoneD elem = null;
                    if (color_zone == 1) {
                        // An empty polygon keeps the previously stored area, so hiding a zone with
                        // the switch does not erase its saved bounds.
                        if (geoZone1.getPoints().size() != 0) {
                            zone.setZone1(zone.getZoneFromPolygon(geoZone1));
                        }
                        geoZone1.setTitle(nameZone.getText().toString());
                        zone.setZoneName1(nameZone.getText().toString());
                        // Alarm state is stored as 1 for on and 2 for off, not 0, matching the
                        // getAlarmZoneOnN() == 1 checks when the dialog opens.
                        zone.setAlarmZoneOn1(zone_state_check.isChecked() ? 1 : 2);
                        // The stored alarm type is the picker position plus 2, so the first entry
                        // is stored as 2. Line 417 and the lines after it undo this offset when
                        // the dialog opens.
                        zone.setAlarmZoneType1(getAutoCompleteSelectedItemPosition(typeZone, zoneTypes) + 2);
                        elem=zone.getZone1();
                    }
                    if (color_zone == 2) {
                        if (geoZone2.getPoints().size() != 0) {
                            zone.setZone2(zone.getZoneFromPolygon(geoZone2));
                        }
                        geoZone2.setTitle(nameZone.getText().toString());
                        zone.setZoneName2(nameZone.getText().toString());
                        zone.setAlarmZoneOn2(zone_state_check.isChecked() ? 1 : 2);
                        zone.setAlarmZoneType2(getAutoCompleteSelectedItemPosition(typeZone, zoneTypes) + 2);
                        elem = zone.getZone2();
                    }
                    if (color_zone == 3) {
                        if (geoZone3.getPoints().size() != 0) {
                            zone.setZone3(zone.getZoneFromPolygon(geoZone3));
                        }
                        geoZone3.setTitle(nameZone.getText().toString());
                        zone.setZoneName3(nameZone.getText().toString());
                        zone.setAlarmZoneOn3(zone_state_check.isChecked() ? 1 : 2);
                        zone.setAlarmZoneType3(getAutoCompleteSelectedItemPosition(typeZone, zoneTypes) + 2);
                        elem = zone.getZone3();
                    }

                    if (color_zone == 4) {
                        if (geoZone4.getPoints().size() != 0) {
                            zone.setZone4(zone.getZoneFromPolygon(geoZone4));
                        }
                        geoZone4.setTitle(nameZone.getText().toString());
                        zone.setZoneName4(nameZone.getText().toString());
                        zone.setAlarmZoneOn4(zone_state_check.isChecked() ? 1 : 2);
                        zone.setAlarmZoneType4(getAutoCompleteSelectedItemPosition(typeZone, zoneTypes) + 2);
                        elem = zone.getZone4();
                    }


                    // side is 1 by default and becomes 2 when the current device is inside the
                    // zone's bounds.
                    int side = 1;
                    if (elem!=null)  {
                        for (DeviceModel deviceModel : deviceModels) {
                            // side becomes 2 only when the current device's latitude lies strictly
                            // between getRight() and getLeft() and its longitude strictly between
                            // getTop() and getBottom(); any device on an edge, or no matching
                            // device, leaves side at 1.
                            if ((deviceModel.getCode().equals(getCurrentDevice())) && (deviceModel.getLatitude() > elem.getRight() && deviceModel.getLatitude() < elem.getLeft()) && (deviceModel.getLongitude() < elem.getBottom() && deviceModel.getLongitude() > elem.getTop())) {
                                side = 2;
                            }
                        }
                    }else {
                        side=1;
                    }
                    // saveZone receives elem, which can still be null if color_zone is outside
                    // 1..4. side stays 1 in that case.
                    zone.saveZone(getCurrentDevice(), color_zone, side,elem,nameZone.getText().toString());
                    zone.saveAllSettings(getCurrentDevice());

                    // The 500 ms delay runs after exitFromCreateZone() has hidden the sheet.
                    // Create-zone mode is reset and the overlays are cleared or reloaded only once
                    // the sheet is gone.
                    new Handler().postDelayed(() -> {
                        trackerPathViewModel.setCreateZoneMode(-1);
                        // pref_hide_gezone defaults to true, so after saving, all four overlays
                        // are emptied rather than redrawn unless the user turned this preference
                        // off.
                        if (settings.getBoolean("pref_hide_gezone", true)) {
                            if (geoZone1 != null)
                                geoZone1.getPoints().clear();
                            if (geoZone2 != null)
                                geoZone2.getPoints().clear();
                            if (geoZone3 != null)
                                geoZone3.getPoints().clear();
                            if (geoZone4 != null)
                                geoZone4.getPoints().clear();
                            InfoWindow.closeAllInfoWindowsOn(mMapView);
                            mMapView.invalidate();
                            CustomTools.ShowToast(this, getString(R.string.zone_hidden_message));
                        } else if (zone != null) {
                            loadGeozone();
                        }
                    }, 500);

                    exitFromCreateZone();
                }


            });
            // Enters the drawing mode. The sheet, navigation, top panel, map buttons, zoom
            // controls and device markers are hidden so the painting surface gets the whole
            // screen.
            resize_btn.setOnClickListener(view -> {

                blurView.setVisibility(View.GONE);
                createZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                hideBottomNavigationView(bottomNavigation);
                hideTopPanel();
                isResizeZone = true;
                setButtonsVisibilityOnEditZone(!isResizeZone);

                zoom_layout.setVisibility(View.GONE);
                hideDevices();
                TransparentPanelBtns paint_panel = (TransparentPanelBtns) findViewById(R.id.bottom_create_panel);
                CustomPaintingSurface surface = (CustomPaintingSurface) findViewById(R.id.paintingSurface);
                FloatingActionButton fab = findViewById(R.id.fab);
                FrameLayout frameLayout = findViewById(R.id.help_fragment);
                // The surface is cleared of any device before drawing.
                surface.setDevice(null);
                // first_zone_run defaults to true, so the help fragment is shown the first time
                // only. The flag is written to false in the same pass.
                if (!settings.getBoolean("first_zone_run", true)) {
                    paint_panel.setVisibility(View.VISIBLE);
                    surface.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.VISIBLE);
                    center_on_device = false;
                    fab.setImageResource(R.drawable.ic_map);
                } else {

                    frameLayout.setVisibility(View.VISIBLE);
                    FragmentManager fragmentm = getSupportFragmentManager();

                    FragmentTransaction ftrans = fragmentm.beginTransaction();
                    PaintHelpFragment fragtest = new PaintHelpFragment();

                    ftrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ftrans.replace(R.id.help_fragment, fragtest, "helpfragment");
                    ftrans.commit();
                    // The painting controls become visible only after the help fragment is closed,
                    // so drawing cannot start under the help overlay.
                    fragtest.setOnCloseListener(() -> {
                        FragmentTransaction ftrans1 = fragmentm.beginTransaction();
                        ftrans1.remove(fragtest);
                        ftrans1.commit();
                        frameLayout.setVisibility(View.GONE);
                        paint_panel.setVisibility(View.VISIBLE);
                        surface.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.VISIBLE);
                    });

                    // commit() writes the flag synchronously, so the help is not repeated even if
                    // the app stops right after.
                    settings_editor.putBoolean("first_zone_run", false).commit();
                }

                // The button switches between painting and panning. Hiding the surface lets
                // touches reach the map underneath.
                fab.setOnClickListener(view1 -> {
                    if (surface.getVisibility() == View.VISIBLE) {
                        surface.setVisibility(View.GONE);
                        fab.setImageResource(R.drawable.ic_zone_area);
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_map_mode));
                    } else {
                        surface.setVisibility(View.VISIBLE);
                        fab.setImageResource(R.drawable.ic_map);
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_paint_mode));
                        zoom_layout.setVisibility(View.GONE);
                    }
                });

                Button cancel_btn = findViewById(R.id.cancel);

                Button save_btn = findViewById(R.id.save);
                // The surface draws into the overlay of the chosen slot, so saving reads that same
                // polygon back.
                if (color_zone == 1) {
                    surface.setGeoZone(geoZone1);
                }
                if (color_zone == 2) {
                    surface.setGeoZone(geoZone2);
                }
                if (color_zone == 3) {
                    surface.setGeoZone(geoZone3);
                }
                if (color_zone == 4) {
                    surface.setGeoZone(geoZone4);
                }
                // Cancel restores the screen and reopens the sheet. Points already drawn stay on
                // the polygon and are picked up by Apply.
                cancel_btn.setOnClickListener(v -> {
                    paint_panel.setVisibility(View.GONE);
                    surface.setVisibility(View.GONE);
                    fab.setVisibility(View.GONE);
                    isResizeZone = false;
                    // The bottom navigation is shown again only if the user has not chosen to hide
                    // it.
                    if (!settings.getBoolean("pref_hide_bottom_panel", false))
                        showBottomNavigationView(bottomNavigation);
                    setButtonsVisibilityOnEditZone(!isResizeZone);
                    ShowTrackersPosition(true);
                    blurView.setVisibility(View.VISIBLE);
                    createZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);


                });
                // Save stores the drawn area in memory only. Persisting happens through Apply.
                save_btn.setOnClickListener(v -> {
                    // setNewZone must run before the polygon is read, so the drawn shape is in
                    // geoZoneN before getZoneFromPolygon converts it.
                    surface.setNewZone();
                    if (color_zone == 1) {
                        if (geoZone1.getPoints().size() != 0) {
                            zone.setZone1(zone.getZoneFromPolygon(geoZone1));
                        }
                    }
                    if (color_zone == 2) {
                        if (geoZone2.getPoints().size() != 0) {
                            zone.setZone2(zone.getZoneFromPolygon(geoZone2));
                        }
                    }
                    if (color_zone == 3) {
                        if (geoZone3.getPoints().size() != 0) {
                            zone.setZone3(zone.getZoneFromPolygon(geoZone3));
                        }
                    }
                    if (color_zone == 4) {
                        if (geoZone4.getPoints().size() != 0) {
                            zone.setZone4(zone.getZoneFromPolygon(geoZone4));
                        }
                    }
                    paint_panel.setVisibility(View.GONE);
                    surface.setVisibility(View.GONE);
                    fab.setVisibility(View.GONE);
                    isResizeZone = false;
                    if (!settings.getBoolean("pref_hide_bottom_panel", false))
                        showBottomNavigationView(bottomNavigation);
                    setButtonsVisibilityOnEditZone(!isResizeZone);
                    ShowTrackersPosition(true);
                    blurView.setVisibility(View.VISIBLE);
                    createZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                });


            });

            // The picker is filled before the saved type is selected, because setText looks up
            // entries from the same zoneTypes array.
            typeZone.setSimpleItems(zoneTypes);

            int position = 0;

            if (color_zone == 1) {
                position = zone.getAlarmZoneType1() - 2;
            }

            if (color_zone == 2) {
                position = zone.getAlarmZoneType2() - 2;
            }
            if (color_zone == 3) {
                position = zone.getAlarmZoneType3() - 2;
            }
            if (color_zone == 4) {
                position = zone.getAlarmZoneType4() - 2;
            }
            // A stored type below 2, such as an unset 0, gives a negative position. Clamping it to
            // 0 selects the first entry so zoneTypes[position] does not throw.
            if (position < 0)
                position = 0;
            // The false argument sets the text without filtering the dropdown, so all six entries
            // stay listed.
            typeZone.setText(zoneTypes[position], false);
            toolbar.setVisibility(View.GONE);
            // The top sheet, toolbar and map buttons are hidden while the edit sheet is open.
            hideTopSheet(true, false);

            infoButton.setVisibility(View.GONE);
            layerButton.hide();
            blurView.setVisibility(View.VISIBLE);
            createZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (zone != null && zone.getResultCode() == 3) {

            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_deny_create));
        } else {
            loadGeozone();
        }


    }


    /**
     * true shows the map controls and false makes them INVISIBLE rather than GONE, so the layout
     * keeps its space while a zone is being drawn.
     */
    private void setButtonsVisibilityOnEditZone(boolean state) {
        ImageView rotateMapBtn = findViewById(R.id.rotate_map_img);
        rotateMapBtn.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        ImageView btn_next = findViewById(R.id.btn_next);
        ImageView btn_previouse = findViewById(R.id.btn_previouse);
        ImageView btn_find_me = findViewById(R.id.btn_find_me);
        btn_next.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        btn_previouse.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        btn_find_me.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        goDeviceButton.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Hides the blur and collapses the create-zone sheet. The map overlays are left as they are.
     */
    private void exitFromCreateZone() {
        blurView.setVisibility(View.GONE);
        createZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
