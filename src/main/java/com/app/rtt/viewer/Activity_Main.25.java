package com.app.rtt.viewer;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.deivcefragments.TrackerLinkFragment;
import com.app.rtt.location.TrackerPathViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;

import eightbitlab.com.blurview.BlurView;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Polygon;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private SharedPreferences settings;
    private String oldUsername;
    private SharedPreferences.Editor settings_editor;
    private TrackerPathViewModel trackerPathViewModel;

    private ArrayList<Commons.DeviceInfo> devices;
    private MapView mMapView;
    private BlurView blurView;

    private GeoZone zone;

    private MaterialCardView infoDialog;
    private BottomSheetBehavior<CardView> zoneBottomMenuBehavior;
    private Polygon geoZone1;
    private Polygon geoZone2;
    private Polygon geoZone3;
    private Polygon geoZone4;
    private TrackPath.TrackParams trackParams;

    public TrackPath.TrackParams getLoadTraksParams(){
        return trackParams;
    }

    private final ArrayList<DeviceModel> deviceModels = new ArrayList<>();

    private boolean alreadyPressed;

    private ActivityResultLauncher<Intent> loginActivityLauncher;
    private void showItemMenu(final int position, View v) {
        GeoZone.ZoneD zoneFn = null;
        int alrm = 0;

        ArrayList<String> menuItems = new ArrayList<>();
        // Positions 1 to 4 map to the four zone slots. Any other position leaves zoneFn null, so
        // only "create" is offered.
        if (position == 1) {
            zoneFn = zone.getZone1();
            alrm = zone.getAlarmZoneOn1();
        }
        if (position == 2) {
            zoneFn = zone.getZone2();
            alrm = zone.getAlarmZoneOn2();
        }
        if (position == 3) {
            zoneFn = zone.getZone3();
            alrm = zone.getAlarmZoneOn3();
        }
        if (position == 4) {
            zoneFn = zone.getZone4();
            alrm = zone.getAlarmZoneOn4();
        }

        // A zone slot that does not exist offers only "create". An existing zone offers view, edit
        // and delete, plus a toggle labelled from its current alarm flag. menuItems must stay in
        // step with the popup items built below, because the click handler reads labels from it.
        if (zoneFn != null && zoneFn.isAvailabe()) {
            menuItems.add(getString(R.string.zone_view));
            menuItems.add(getString(R.string.zone_edit));
            menuItems.add(getString(R.string.zone_delete));
            if (alrm == 1)
                menuItems.add(getString(R.string.zone_turnoff));
            else
                menuItems.add(getString(R.string.zone_turnon));
        } else {
            menuItems.add(getString(R.string.zone_create));
        }

        final GeoZone.ZoneD selectedZone = zoneFn;
        final int alarm = alrm;

        PopupMenu popup = new PopupMenu(this, v);

        if (selectedZone != null && selectedZone.isAvailabe()) {
            Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 0, 0, getString(R.string.zone_view)), R.drawable.ic_map, getResources().getColor(R.color.colorPrimaryGreen));
            Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 1, 0, getString(R.string.zone_edit)), R.drawable.ic_edit, getResources().getColor(R.color.colorPrimaryGreen));
            Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 2, 0, getString(R.string.zone_delete)), R.drawable.ic_delete_black_24dp, getResources().getColor(R.color.colorPrimaryGreen));

            if (alarm == 1)
                Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 3, 0, getString(R.string.zone_turnoff)), R.drawable.ic_tracker_on_off, getResources().getColor(R.color.colorPrimaryGreen));
            else
                Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 3, 0, getString(R.string.zone_turnon)), R.drawable.ic_tracker_on_off, getResources().getColor(R.color.colorPrimaryGreen));
        } else {
            Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 0, 0, getString(R.string.zone_create)), R.drawable.ic_create_black_24dp, getResources().getColor(R.color.colorPrimaryGreen));
        }

        Commons.showPopupWithIcons(popup);

        popup.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == 0) {
                // Item id 0 means either "view" or "create", depending on whether the zone exists.
                // The first label built into menuItems tells which one the user picked.
                if (menuItems.get(0).equals(getString(R.string.zone_view))) {
                    // A zone is viewable only while its alarm flag is 1. The hide-geozone
                    // preference is cleared and committed synchronously before loadGeozone runs.
                    if (alarm == 1) {
                        settings_editor
                                .putBoolean("pref_hide_gezone", false)
                                .commit();
                        Handler geoMenuHandler = new Handler();
                        loadGeozone();
                        // The zoom waits 400 ms after loadGeozone, so the map has the polygons
                        // before it moves.
                        geoMenuHandler.postDelayed(() -> {
                            // The padding pushes each edge out by 10% of the zone's span, so the
                            // zoom shows a margin around the zone. The delete check below treats
                            // left as north of right and bottom as east of top. For example, left
                            // 55.80 and right 55.70 give a span of 0.10, so the box runs from
                            // 55.81 down to 55.69.
                            final double latDist = Math.abs(selectedZone.getLeft() - selectedZone.getRight()) ; // latitude span
                            final double lonDist = Math.abs(selectedZone.getTop() - selectedZone.getBottom()); // longitude span
                            final BoundingBox bb2 = new BoundingBox(selectedZone.getLeft() + 0.1 * latDist,
                                    selectedZone.getBottom() + 0.1 * lonDist,
                                    selectedZone.getRight() - 0.1 * latDist,
                                    selectedZone.getTop() - 0.1 * lonDist);
                            mMapView.post(() -> mMapView.zoomToBoundingBox(bb2, true));
                        }, 400);

                        // If the zone bottom sheet is open, it is closed. Otherwise the info card
                        // is hidden, but only when it is visible and no press is already being
                        // handled.
                        if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
                            closeZoneBottomMenuDialog();
                        }else{
                            if (infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                                hideAnimationInfoDialog();
                            }
                        }
                        initTopSheetBehaviorVisibility();

                    } else {
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
                    }
                } else if (menuItems.get(0).equals(getString(R.string.zone_create))) {
                    if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
                        closeZoneBottomMenuDialog();
                    }else{
                        if (infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                            hideAnimationInfoDialog();
                        }
                    }

                    Handler menuHandler = new Handler();
                    // Creation also waits 400 ms, so the sheet or card can finish hiding before
                    // the dialog appears.
                    menuHandler.postDelayed(() -> createZoneDialog(position), 400);
                }
            }

            if (itemId == 1) {

                // For edit, the bottom sheet is closed inline: the blur is removed and the
                // launched dialog is cleared before the sheet is hidden.
                if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
                    blurView.setVisibility(View.GONE);
                    trackerPathViewModel.setLaunchedDialog(null);
                    zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }else{
                    if (infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                        hideAnimationInfoDialog();
                    }
                }

                // This is the same 10% outward padding as in the view branch. For example, bottom
                // 37.60 and top 37.50 give a span of 0.10, so the east edge is 37.61 and the west
                // edge is 37.49.
                final double latDist = Math.abs(selectedZone.getLeft() - selectedZone.getRight()) ; // latitude span
                final double lonDist = Math.abs(selectedZone.getTop() - selectedZone.getBottom()); // longitude span
                final BoundingBox bb2 = new BoundingBox(selectedZone.getLeft() + 0.1 * latDist,
                        selectedZone.getBottom() + 0.1 * lonDist,
                        selectedZone.getRight() - 0.1 * latDist,
                        selectedZone.getTop() - 0.1 * lonDist);

                Projection projection = mMapView.getProjection();
                Rect boundsGP = projection.getScreenRect();
                //if the zone is out of visible map
                IGeoPoint topLeft2 = projection.fromPixels(boundsGP.left, boundsGP.top);
                IGeoPoint bottomRight2 = projection.fromPixels(boundsGP.right, boundsGP.bottom);

                boolean  zoneInBB = false;

                // The zone counts as visible only if all four of its edges lie strictly inside the
                // current screen rectangle. A zone that touches or crosses the screen edge
                // triggers a zoom. The comparisons reuse the left/right-as-latitude convention of
                // the zone fields.
                if ((selectedZone.getLeft() < topLeft2.getLatitude() )
                        &&  (selectedZone.getRight() > bottomRight2.getLatitude())
                        &&  (selectedZone.getBottom() < bottomRight2.getLongitude())
                        &&  (selectedZone.getTop() > topLeft2.getLongitude()))
                {
                    zoneInBB = true;
                }

                if (!zoneInBB)
                    mMapView.post(() -> mMapView.zoomToBoundingBox(bb2, true));
                Handler menuHandler = new Handler();

                // The editor opens 400 ms later, so the sheet-closing and zoom animations started
                // above can run first.
                menuHandler.postDelayed(() -> createZoneDialog(position), 400);
            }
            if (itemId == 2) {
                String zoneName = "";
                if (position == 1)
                    zoneName = zone.getZoneName1();
                if (position == 2)
                    zoneName = zone.getZoneName2();
                if (position == 3)
                    zoneName = zone.getZoneName3();
                if (position == 4)
                    zoneName = zone.getZoneName4();

                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(Activity_Main.this);
                dialog
                        .setTitle(R.string.delete_zone_title)
                        .setMessage(getString(R.string.zone_will_deleted_meesage, zoneName))
                        .setPositiveButton(R.string.yes, (dialog2, which) -> {
                            if (CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                                int alert_on = 1;
                                for (DeviceModel model : deviceModels) {
                                    if (model.getCode().equals(getCurrentDevice())) {
                                        // The current device counts as inside the zone when its
                                        // latitude lies between right and left and its longitude
                                        // lies between top and bottom, all bounds exclusive.
                                        // alert_on is then 2, otherwise it stays 1. The value is
                                        // passed to saveZone as is.
                                        if ((model.getLatitude() > selectedZone.getRight() && model.getLatitude() < selectedZone.getLeft()) && (model.getLongitude() < selectedZone.getBottom() && model.getLongitude() > selectedZone.getTop())) {
                                            alert_on = 2;
                                        }
                                    }
                                }
                                String zone_name = "";
                                // The bounds are zeroed before saveZone, so the stored zone
                                // carries all-zero coordinates. The slot name is reset to its
                                // default colour name, and the alarm is set to 2.
                                selectedZone.set(0.0, 0.0, 0.0, 0.0);
                                if (position == 1) {
                                    zone_name = getString(R.string.zone_green);
                                    zone.setZoneName1(zone_name);
                                    zone.setAlarmZoneOn1(2);
                                }
                                if (position == 2) {
                                    zone_name = getString(R.string.zone_red);
                                    zone.setZoneName2(zone_name);
                                    zone.setAlarmZoneOn2(2);
                                }
                                if (position == 3) {
                                    zone_name = getString(R.string.zone_blue);
                                    zone.setZoneName3(zone_name);
                                    zone.setAlarmZoneOn3(2);
                                }

                                if (position == 4) {
                                    zone_name = getString(R.string.zone_yellow);
                                    zone.setZoneName4(zone_name);
                                    zone.setAlarmZoneOn4(2);
                                }
                                // Only the current device's zone is saved. saveAllSettings then
                                // persists the changed names and alarm flags for that same device.
                                zone.saveZone(getCurrentDevice(), position, alert_on, selectedZone, zone_name);
                                zone.saveAllSettings(getCurrentDevice());

                                if (position == 1) {
                                    geoZone1.getPoints().clear();
                                    if (infoDialog.getVisibility() == View.VISIBLE) {
                                        ((TextView) getWindow().findViewById(R.id.zone_name_text)).setText(getString(R.string.zone_not_create));
                                        ((TextView) getWindow().findViewById(R.id.zone_enable_text)).setText("-");
                                        ((TextView) getWindow().findViewById(R.id.zone_alert_text)).setText("-");
                                    }
                                }

                                if (position == 2) {
                                    geoZone2.getPoints().clear();
                                    if (infoDialog.getVisibility() == View.VISIBLE) {
                                        ((TextView) getWindow().findViewById(R.id.zone_name_text2)).setText(getString(R.string.zone_not_create));
                                        ((TextView) getWindow().findViewById(R.id.zone_enable_text2)).setText("-");
                                        ((TextView) getWindow().findViewById(R.id.zone_alert_text2)).setText("-");
                                    }
                                }

                                if (position == 3) {
                                    geoZone3.getPoints().clear();
                                    if (infoDialog.getVisibility() == View.VISIBLE) {
                                        ((TextView) getWindow().findViewById(R.id.zone_name_text3)).setText(getString(R.string.zone_not_create));
                                        ((TextView) getWindow().findViewById(R.id.zone_enable_text3)).setText("-");
                                        ((TextView) getWindow().findViewById(R.id.zone_alert_text3)).setText("-");
                                    }
                                }

                                if (position == 4) {
                                    geoZone4.getPoints().clear();
                                    if (infoDialog.getVisibility() == View.VISIBLE) {
                                        ((TextView) getWindow().findViewById(R.id.zone_name_text4)).setText(getString(R.string.zone_not_create));
                                        ((TextView) getWindow().findViewById(R.id.zone_enable_text4)).setText("-");
                                        ((TextView) getWindow().findViewById(R.id.zone_alert_text4)).setText("-");
                                    }
                                }

                                mMapView.invalidate();

                                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_deleted));

                            } else
                                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
            if (itemId == 3) {
                if (CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                    // The label at index 3 holds the current on/off choice. The alarm flag uses 1
                    // for on and 2 for off. Turning a zone off clears its polygon points but keeps
                    // its bounds.
                    if (menuItems.get(3).equals(getString(R.string.zone_turnoff))) {
                        //turn off the zone
                        if (position == 1) {
                            zone.setAlarmZoneOn1(2);
                            geoZone1.getPoints().clear();
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text)).setText(getString(R.string.zone_disabled));
                        }
                        if (position == 2) {
                            zone.setAlarmZoneOn2(2);
                            geoZone2.getPoints().clear();
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text2)).setText(getString(R.string.zone_disabled));
                        }
                        if (position == 3) {
                            zone.setAlarmZoneOn3(2);
                            geoZone3.getPoints().clear();
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text3)).setText(getString(R.string.zone_disabled));
                        }
                        if (position == 4) {
                            zone.setAlarmZoneOn4(2);
                            geoZone4.getPoints().clear();
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text4)).setText(getString(R.string.zone_disabled));
                        }
                    } else {
                        //turn on the zone
                        if (position == 1) {
                            // Turning a zone on rebuilds the polygon from the stored bounds as
                            // four corners: (left, top), (right, top), (right, bottom), (left,
                            // bottom). Latitude comes first in each GeoPoint.
                            zone.setAlarmZoneOn1(1);
                            if (zone.getZone1() != null && zone.getZone1().isAvailabe()) {
                                ArrayList<GeoPoint> pnts = new ArrayList<>();
                                pnts.add(new GeoPoint(zone.getZone1().getLeft(), zone.getZone1().getTop()));
                                pnts.add(new GeoPoint(zone.getZone1().getRight(), zone.getZone1().getTop()));
                                pnts.add(new GeoPoint(zone.getZone1().getRight(), zone.getZone1().getBottom()));
                                pnts.add(new GeoPoint(zone.getZone1().getLeft(), zone.getZone1().getBottom()));
                                geoZone1.setPoints(pnts);
                                geoZone1.setTitle(zone.getZoneName1());
                            }
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text)).setText(getString(R.string.zone_enabled));
                        }

                        if (position == 2) {
                            zone.setAlarmZoneOn2(1);
                            ArrayList<GeoPoint> pnts = new ArrayList<>();
                            pnts.add(new GeoPoint(zone.getZone2().getLeft(), zone.getZone2().getTop()));
                            pnts.add(new GeoPoint(zone.getZone2().getRight(), zone.getZone2().getTop()));
                            pnts.add(new GeoPoint(zone.getZone2().getRight(), zone.getZone2().getBottom()));
                            pnts.add(new GeoPoint(zone.getZone2().getLeft(), zone.getZone2().getBottom()));
                            geoZone2.setPoints(pnts);
                            geoZone2.setTitle(zone.getZoneName2());
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text2)).setText(getString(R.string.zone_enabled));
                        }

                        if (position == 3) {
                            zone.setAlarmZoneOn3(1);
                            ArrayList<GeoPoint> pnts = new ArrayList<>();
                            pnts.add(new GeoPoint(zone.getZone3().getLeft(), zone.getZone3().getTop()));
                            pnts.add(new GeoPoint(zone.getZone3().getRight(), zone.getZone3().getTop()));
                            pnts.add(new GeoPoint(zone.getZone3().getRight(), zone.getZone3().getBottom()));
                            pnts.add(new GeoPoint(zone.getZone3().getLeft(), zone.getZone3().getBottom()));
                            geoZone3.setPoints(pnts);
                            geoZone3.setTitle(zone.getZoneName3());
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text3)).setText(getString(R.string.zone_enabled));
                        }

                        if (position == 4) {
                            zone.setAlarmZoneOn4(1);
                            ArrayList<GeoPoint> pnts = new ArrayList<>();
                            pnts.add(new GeoPoint(zone.getZone4().getLeft(), zone.getZone4().getTop()));
                            pnts.add(new GeoPoint(zone.getZone4().getRight(), zone.getZone4().getTop()));
                            pnts.add(new GeoPoint(zone.getZone4().getRight(), zone.getZone4().getBottom()));
                            pnts.add(new GeoPoint(zone.getZone4().getLeft(), zone.getZone4().getBottom()));
                            geoZone4.setPoints(pnts);
                            geoZone4.setTitle(zone.getZoneName4());
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text4)).setText(getString(R.string.zone_enabled));
                        }
                    }
                    // Settings are saved and the map is redrawn only when a network connection is
                    // present. Without one, nothing changes locally.
                    zone.saveAllSettings(getCurrentDevice());
                    mMapView.invalidate();
                } else
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));


            }


            // After any action, the open bottom sheet is refreshed so its values match the changed
            // zone state.
            if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
                setBottomZonesValues();
            }
            return true;
        });
    }

    private void showDemoAlert() {
        MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(this);
        alertBuilder.setTitle(getString(R.string.block_device_title));
        alertBuilder.setMessage(getString(R.string.demo_alert_message));
        alertBuilder.setIcon(R.drawable.ic_warning_dialog_material);
        alertBuilder.setCancelable(true);

        alertBuilder.setNegativeButton(getString(R.string.sign_button), (dialog, which) -> {
            int reg_state = settings.getInt("reg_state", -1);
            Intent intent = Commons.get_login_form_params(getApplicationContext());
            boolean isReg_hosting = false;
            // A reg_state of 2 marks the registration as not yet confirmed. A missing value
            // defaults to -1.
            if (reg_state == 2) {
                intent.putExtra("reg_not_confirm", true);
            } else {
                intent.putExtra("reg_not_confirm", false);
            }

            intent.putExtra("start_from_settings", true);
            String login_caption = getString(R.string.login_form_caption_lgt);
            // The hosting caption and flag are used when a monitoring platform is set and it is
            // not the main domain.
            if (!WebApi.getMonitoringPlatform(this, "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                login_caption = getString(R.string.login_form_caption_host);
                isReg_hosting = true;
            }
            intent.putExtra("reg_hosting", isReg_hosting);
            intent.putExtra("login_caption", login_caption);


            // The current login is remembered before the login screen opens, so the result can be
            // compared against it.
            oldUsername = settings.getString("pref_lgt_login", "");
            loginActivityLauncher.launch(intent);
            dialog.dismiss();
        });

        alertBuilder.show();
    }

    private ArrayList<Tracker> createTrakersList() {
        ArrayList<Tracker> trakerTree = new ArrayList<Tracker>();

        // A null or empty device list yields an empty tree, and no groups are built.
        if (devices == null) return trakerTree;
        if (devices.size() == 0) return trakerTree;

        List<Tracker> lis = getDeviceGroup();

        /*
            add group item to array list
            if group isn't link add tracker items to array list,
                and remove the group if it has no items
            else add link items
         */
        for (Tracker item : lis) {
            trakerTree.add(item);
            // A normal group is removed again if no checked, non-link device belongs to it, so
            // empty groups never appear. The link group lists links instead of devices.
            if (!item.getTrackName().equals(getString(R.string.device_link))) {
                int _cnt = addGroupItems(item.getId(), trakerTree);
                if (_cnt == 0)
                    trakerTree.remove(item);
            } else {
                addGroupLinks(item.getId(), trakerTree);
            }

        }
        return trakerTree;

    }

    /**
     * @return List of device groups for filter tracker list
     */
    private List<Tracker> getDeviceGroup() {
        // LinkedHashMap keeps groups in insertion order: own groups first, then other users in
        // device order.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        int _loginId = settings.getInt("tarid", 4);

        List<Tracker> treeParent = new ArrayList<>();

        Tracker def_group = new Tracker();
        // The default group with id 0 is listed only when checked_items holds something.
        if (settings.getString("checked_items", "").length() != 0) {
            def_group.setItemType(Tracker.ItemType.GROUP);
            def_group.setTrackName(getString(R.string.device_default_group));
            def_group.setId(0);
            treeParent.add(def_group);
        }
        int _maxInt = 1;
        // For login types other than 4 and 5, new group ids start one above the highest id among
        // this account's own checked, non-link groups. For example, own group ids 3 and 7 make new
        // groups start at 8. With no own groups, the start value is 2.
        if (_loginId != 4 && _loginId != 5) {
            //get max int from my devices list
            for (Commons.DeviceInfo deviceInfo : devices)
                if (deviceInfo.GetUsername().equals(getString(R.string.mydevice)) && deviceInfo.getGroupId() != 0 && deviceInfo.isChecked() && deviceInfo.getLink() == null) {
                    String keyItem = deviceInfo.getGroupName().length() != 0 ? deviceInfo.getGroupName() : String.valueOf(deviceInfo.getGroupId());
                    map.put(deviceInfo.getGroupId(), keyItem);
                }

            for ( Integer _int : map.keySet() )
                if (_int > _maxInt)
                    _maxInt = _int;
            _maxInt++;
        } else
            _maxInt = 1;

        //create group list
        for (Commons.DeviceInfo deviceInfo : devices)
            if (!deviceInfo.GetUsername().equals(getString(R.string.mydevice)) && deviceInfo.isChecked() && deviceInfo.getLink() == null) {
                boolean _find = false;

                //find device group in existing group list
                for (Integer _int : map.keySet()) {
                    if (map.get(_int).equals(deviceInfo.GetUsername())) {
                        deviceInfo.setGroupId(_int);
                        _find = true;
                    }
                }
                //if group not found add new group to group list
                if (!_find && !deviceInfo.GetUsername().equals("robot")) {
                    // An empty username falls back to the numeric id as the group name.
                    map.put(_maxInt, deviceInfo.GetUsername().length() != 0 ? deviceInfo.GetUsername() : String.valueOf(_maxInt));
                    deviceInfo.setGroupId(_maxInt);
                    _maxInt++;
                }
            }


        // add group to primary groups treeParent
        for (Integer _int : map.keySet()) {
            Tracker tracker = new Tracker();
            tracker.setId(_int);

            String keyItem = map.get(_int);
            tracker.setTrackName(keyItem);
            tracker.setItemType(Tracker.ItemType.GROUP);
            treeParent.add(tracker);
        }

        //add link group
        String links = settings.getString("ext_links", "");
        if (links.length() != 0) {
            Gson gson = new Gson();
            // The link group appears only if the stored JSON parses to a non-empty list with at
            // least one shown link. An empty preference skips parsing.
            List<TrackerLinkFragment.Link> list = gson.fromJson(links, new TypeToken<ArrayList<TrackerLinkFragment.Link>>() {}.getType());

            boolean shownLinksExits = false;
            if (list != null && list.size() != 0) {
                for (TrackerLinkFragment.Link link : list)
                    if (link.isShown())
                        shownLinksExits = true;
                if (shownLinksExits) {
                    Tracker tracker = new Tracker();
                    // The link group takes _maxInt + 1. Because _maxInt is already past the last
                    // assigned id, this stays clear of every id in the map.
                    tracker.setId(_maxInt + 1);
                    tracker.setTrackName(getString(R.string.device_link));
                    tracker.setItemType(Tracker.ItemType.GROUP);

                    treeParent.add(tracker);
                }
            }
        }

        return treeParent;
    }

    /**
     * @param id        - group id
     * @param hashArray - container for items
     * @return - items count
     */
    private int addGroupItems(int id, ArrayList<Tracker> hashArray) {
        int _cnt = 0;

        for (Commons.DeviceInfo deviceInfo : devices) {
            // Only checked devices without a link are counted. Each match is appended right after
            // its group header, in device order.
            if (deviceInfo.getGroupId() == id && deviceInfo.isChecked() && deviceInfo.getLink() == null) {
                Tracker tracker = setItem(id, deviceInfo);
                ++_cnt;
                hashArray.add(tracker);
            }
        }

        return _cnt;
    }

}
