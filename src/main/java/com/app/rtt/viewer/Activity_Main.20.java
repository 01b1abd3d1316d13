package com.app.rtt.viewer;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import androidx.appcompat.app.AppCompatActivity;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.DeviceRecyclerAdapter;
import com.app.rtt.location.TrackerPathViewModel;
import com.lib.logger.Logger;
import java.util.ArrayList;
import org.json.JSONException;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Main map screen: draws one marker per tracked device on an osmdroid map, picking each marker's
 * colour from its state and rotating it against the map when map rotation is on.
 */
public class Activity_Main extends AppCompatActivity
        implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {
    private MapView mMapView;
    private Overlay_MyLocation myLocationoverlay;
    private Overlay_DevicePoint my_overlay;
    private MapController mMapController;
    private final ArrayList<DeviceModel> deviceModels = new ArrayList<>();
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private boolean center_on_device;
    private GeoPoint current_device;
    private int tracker_color;
    private int tracker_size;
    private ArrayList<Commons.DeviceInfo> devices;
    private MarkerFactory markerInfo;
    private String tempShowDeviceCode;
    private DeviceRecyclerAdapter deviceSelectAdapter;
    private TrackerPathViewModel trackerPathViewModel;
    private boolean isResizeZone;

    /**
     * Rebuilds all device markers from deviceModels; is_real false draws every marker grey
     * regardless of device state. Does nothing when the list is empty or the map view is not
     * created yet.
     */
    private void ShowTrackersPosition(boolean is_real) {
        if (deviceModels != null && (deviceModels.size() != 0) & (mMapView != null)) {
            int cdev_local = (deviceModels.get(0)).getCdev();
            // The cdev of the first model is stored as "select_limit" on every redraw; commit()
            // writes synchronously, so this runs on the calling thread before any marker is drawn.
            settings_editor.putInt("select_limit", cdev_local);
            settings_editor.commit();
            try {
                // With static objects hidden the whole overlay is cleared; with them shown only
                // items of type 1 (device markers) are removed, so static objects survive the
                // redraw.
                if (!settings.getBoolean("statobjs_show_hide", false)) {
                    if (my_overlay != null)
                        my_overlay.Clear();
                } else {
                    // clear old devices position
                    clear_old_devices_position();
                }

                settings.getString("pref_devices_list", "");
                for (int i = 0; i < deviceModels.size(); i++) {
                    // While a zone is being resized only the current device is drawn, so other
                    // markers do not get in the way of the edit.
                    if (isResizeZone) {
                        if (!deviceModels.get(i).getCode().equals(getCurrentDevice())) {
                            continue;
                        }
                    }

                    // A non-empty tempShowDeviceCode limits drawing to that single device; it must
                    // not be null here, or equals() throws.
                    if (!tempShowDeviceCode.equals("")) {
                        if (!tempShowDeviceCode.equals(deviceModels.get(i).getCode())) {
                            continue;
                        }
                    }
                    Double mapLatitude, mapLongitude;
                    mapLatitude = deviceModels.get(i).getLatitude();
                    mapLongitude = deviceModels.get(i).getLongitude();
                    String dCode = deviceModels.get(i).getCode();
                    Drawable arrowPic;
                    float angle = deviceModels.get(i).getAzimuth();

                    // Starting colour; the first drawable built below uses it, and it is rebuilt
                    // later once the real colour is known.
                    int type_icon = MarkerFactory.TYPE_ICON_RED;
                    String t_local = "";
                    if (settings.getBoolean("rotate_map", false)) {
                        if (dCode.equals(settings.getString("pref_current_multiple_device", ""))) {
                            if (dCode.equals(settings.getString("pref_current_multiple_device", ""))) {
                                if (center_on_device) {
                                    arrowPic = markerInfo.getDrawable(dCode, type_icon);
                                } else {
                                    float mapOrientation = mMapView.getRotation();
                                    // Marker angle relative to the view: a device heading 90 on a
                                    // view rotated by 30 is drawn at 60.
                                    float local_rotate = angle - mapOrientation;
                                    arrowPic = markerInfo.getDrawable(dCode, type_icon,
                                            local_rotate);
                                }
                            } else {
                                // Reads the selected device's azimuth through
                                // Commons.GetDeviceData; a missing key ends the whole redraw
                                // through the JSONException handler below.
                                float ang = Float.valueOf(Commons.GetDeviceData(
                                        this, 1,
                                        settings.getString(
                                                "pref_current_multiple_device", "")).getString("azimuth"));
                                float mapOrientation = mMapView.getRotation();
                                if (center_on_device)
                                    mapOrientation = ang;
                                float local_rotate = angle - mapOrientation;
                                arrowPic = markerInfo.getDrawable(dCode, type_icon,
                                        local_rotate);
                            }
                        } else {
                            arrowPic = markerInfo.getDrawable(dCode, type_icon, angle);
                        }

                    } else
                        arrowPic = markerInfo.getDrawable(dCode, type_icon, angle);

                    // Colour rules by act: 1 picks by gpslbs (A green, V blue, P ping, S green or
                    // event), 2 yellow, 3 red; an S fix whose event code is not 1 turns into the
                    // event icon. Disabled or non-real devices are grey.
                    if (is_real && deviceModels.get(i).isEnabled()) {
                        int act_num = 3;
                        int dAct;
                        String gpslbs;
                        try {
                            dAct = deviceModels.get(i).getAct();
                            try {
                                dCode = deviceModels.get(i).getCode();
                            } catch (NumberFormatException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, true);
                            }
                        } catch (NumberFormatException e) {
                            Logger.e("RTTViewer_Activity_Main", "", e, true);
                            // When the act cannot be read it falls back to 3, so the device is
                            // drawn red.
                            dAct = act_num;
                        }

                            gpslbs = deviceModels.get(i).getGpslbs();
                            switch (dAct) {
                                case 1:

                                    if (gpslbs.equalsIgnoreCase("A")) {
                                        type_icon = MarkerFactory.TYPE_ICON_GREEN;
                                    } else if (gpslbs.equalsIgnoreCase("V")) {
                                        type_icon = MarkerFactory.TYPE_ICON_BLUE;
                                    } else if (gpslbs.equalsIgnoreCase("P")) {
                                        type_icon = MarkerFactory.TYPE_ICON_PING;
                                    } else if (gpslbs.equalsIgnoreCase("S")) {
                                        if (deviceModels.get(i).getWieventcode() == 1) {
                                            type_icon = MarkerFactory.TYPE_ICON_GREEN;

                                        } else {
                                            type_icon = MarkerFactory.TYPE_ICON_EVENT;
                                        }
                                    }
                                    break;

                                case 2:
                                    if (gpslbs.equalsIgnoreCase("S")) {
                                        if (deviceModels.get(i).getWieventcode() == 1) {
                                            type_icon = MarkerFactory.TYPE_ICON_YELLOW;

                                        } else {
                                            type_icon = MarkerFactory.TYPE_ICON_EVENT;
                                        }
                                    } else {
                                        type_icon = MarkerFactory.TYPE_ICON_YELLOW;
                                    }
                                    break;

                                case 3:
                                    if (gpslbs.equalsIgnoreCase("S")) {

                                        if (deviceModels.get(i).getWieventcode() != 1) {
                                            type_icon = MarkerFactory.TYPE_ICON_EVENT;

                                        } else {
                                            type_icon = MarkerFactory.TYPE_ICON_RED;
                                        }
                                    } else {
                                        type_icon = MarkerFactory.TYPE_ICON_RED;
                                    }
                                    break;
                            }


                    } else {
                        type_icon = MarkerFactory.TYPE_ICON_GREY;
                    }


                    // A device also goes grey when its info entry is disabled, or when its link is
                    // invalid or the current time lies outside the link's start/stop window. A
                    // start or stop that parses to 0 leaves that side of the window open.
                    for (Commons.DeviceInfo info : devices) {
                        if (!dCode.equals(info.GetHideCode())) continue;
                        if (!info.isEnable()) {
                            type_icon = MarkerFactory.TYPE_ICON_GREY;
                        }
                        if (info.getLink() != null) {

                            boolean active = true;
                            long dateStartL = parseStringDate(info.getLink().getStart());
                            long dateStopL = parseStringDate(info.getLink().getStop());
                            long curDateL = System.currentTimeMillis();


                            // Example: start at 1000 ms and now at 500 ms marks the link inactive;
                            // a stop of 0 never ends it.
                            if (dateStartL != 0 && curDateL < dateStartL) {
                                active &= false;
                            }
                            if (dateStopL != 0 && curDateL > dateStopL) {
                                active &= false;
                            }
                            if (!info.getLink().isValid() || !active) {
                                type_icon = MarkerFactory.TYPE_ICON_GREY;
                                break;
                            }
                        }

                    }
                    // Pending event data with an event code other than 1 overrides the colour
                    // chosen above with the event icon.
                    if (!deviceModels.get(i).getEventsData(getApplicationContext()).equals("")) {
                        if (deviceModels.get(i).getWieventcode() != 1) {
                            type_icon = MarkerFactory.TYPE_ICON_EVENT;
                        }
                    }
                    // A "customtext" event takes precedence over the plain event icon because it
                    // is checked afterwards.
                    if (!deviceModels.get(i).getEventsData(getApplicationContext()).equals("")) {
                        if (deviceModels.get(i).getEventcode().equals("customtext")) {
                            type_icon = MarkerFactory.TYPE_ICON_TEXT;
                        }
                    }

                    // SOS is checked last, so it wins over every other colour.
                    if (deviceModels.get(i).hasSos()) {
                        if (deviceModels.get(i).getSos() == 1) {
                            type_icon = MarkerFactory.TYPE_ICON_SOS;
                        }
                    }

                    // The adapter is refreshed on every loop pass, so the selection list follows
                    // the same models as the markers.
                    if (deviceSelectAdapter != null) {
                        deviceSelectAdapter.setDeviceModel(deviceModels);
                        deviceSelectAdapter.notifyDataSetChanged();
                    }
                    // The drawable is rebuilt here with the final type_icon, this time against
                    // getMapOrientation (added, not subtracted). When the map is centred on the
                    // selected device, its own marker is drawn unrotated.
                    if (settings.getBoolean("rotate_map", false)) {
                        if (dCode.equals(settings.getString("pref_current_multiple_device", ""))) {
                            if (center_on_device) {
                                arrowPic = markerInfo.getDrawable(dCode, type_icon);
                            } else {
                                float mapOrientation = mMapView.getMapOrientation();
                                float local_rotate = angle + mapOrientation;
                                arrowPic = markerInfo.getDrawable(dCode, type_icon,
                                        local_rotate);
                            }
                        } else {
                            // If no model matches the selected code, an empty DeviceModel is used
                            // and its azimuth supplies the angle.
                            DeviceModel jCurDevice1 = new DeviceModel();
                            for (DeviceModel model : deviceModels) {
                                if (model.getCode().equals(settings.getString(
                                        "pref_current_multiple_device", ""))) {
                                    jCurDevice1 = model;
                                }
                            }

                            // The map is turned by 360 minus the selected device's azimuth, so
                            // that device points up; for example an azimuth of 90 gives 270.
                            float ang = 360 - Float.valueOf(jCurDevice1.getAzimuth());
                            float mapOrientation = mMapView.getMapOrientation();
                            if (center_on_device)
                                mapOrientation = ang;
                            float local_rotate = angle + mapOrientation;
                            arrowPic = markerInfo.getDrawable(dCode, type_icon,
                                    local_rotate);
                        }
                    } else {
                        arrowPic = markerInfo.getDrawable(dCode, type_icon, angle);
                    }

                    // Coordinates go through whole microdegrees, so precision beyond 1e-6 degrees
                    // is dropped: 55.1234567 becomes 55123456.
                    GeoPoint geoPoint = new GeoPoint(
                            (int) (mapLatitude * 1e6),
                            (int) (mapLongitude * 1e6));
                    t_local = "";
                    // The label is the device name, or the model when the name is empty; the last
                    // matching info entry wins.
                    for (Commons.DeviceInfo info : devices) {
                        if (info.GetHideCode().equals(deviceModels.get(i).getCode())) {
                            if (info.GetDeviceName().length() != 0) {
                                t_local = info.GetDeviceName();
                            } else {
                                t_local = info.GetModel();
                            }
                        }

                    }
                    OverlayItem_Marker overlayitem = new OverlayItem_Marker(
                            t_local,
                            "",
                            geoPoint,
                            1,
                            deviceModels.get(i).getCode());
                    overlayitem.setMarkerHotspot(
                            OverlayItem.HotspotPlace.CENTER);
                    overlayitem.setMarker(arrowPic);
                    if (my_overlay != null) {
                        my_overlay.addOverlayItem(overlayitem);
                        my_overlay.setTextSize(tracker_size);
                        my_overlay.setTextColor(tracker_color);
                    }

                }
                    GeoPoint pnt2 = GetCurrentDevicePosition();
                    if (pnt2 != null) {
                        current_device = pnt2;
                        if (myLocationoverlay != null) {
                            // The map follows the device only when it is not already following the
                            // user's own location.
                            if (!myLocationoverlay.isFollowLocationEnabled() && center_on_device) {
                                try {
                                    mMapController.setCenter(pnt2);
                                    mMapController.animateTo(pnt2);

                                    if (settings.getBoolean("rotate_map", false)) {
                                        DeviceModel jCurDevice1 = new DeviceModel();
                                        for (DeviceModel model : deviceModels) {
                                            if (model.getCode().equals(settings.getString(
                                                    "pref_current_multiple_device", ""))) {
                                                jCurDevice1 = model;
                                            }
                                        }
                                        float yaw;
                                        try {
                                            // An unreadable azimuth falls back to 0, so the map is
                                            // set north-up (orientation 360).
                                            yaw = Float.valueOf(jCurDevice1.getAzimuth());
                                        } catch (NumberFormatException e) {
                                            Logger.e("RTTViewer_Activity_Main", "", e, false);
                                            yaw = 0;
                                        }
                                        float negatedYaw = 360 - yaw;
                                        mMapView.setMapOrientation(negatedYaw);
                                    }

                                } catch (NullPointerException e) {
                                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                                }
                            } else if ((myLocationoverlay.isFollowLocationEnabled()
                                    || (trackerPathViewModel.getStartLocation() != null
                                    && trackerPathViewModel.getStopLocation() != null))
                                    && myLocationoverlay.GetType() == 1) {
                                try {
                                    DrawPathToDevice(current_device,
                                            1,
                                            trackerPathViewModel.getPathMode());
                                } catch (NullPointerException e) {
                                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                                }
                            }
                        } else {
                            if (center_on_device) {
                                try {
                                    mMapController.setCenter(pnt2);
                                    mMapController.animateTo(pnt2);
                                    if (settings.getBoolean("rotate_map", false)) {
                                        DeviceModel jCurDevice1 = new DeviceModel();
                                        for (DeviceModel model : deviceModels) {
                                            if (model.getCode().equals(settings.getString(
                                                    "pref_current_multiple_device", ""))) {
                                                jCurDevice1 = model;
                                            }
                                        }
                                        float yaw = 360 - Float.valueOf(jCurDevice1.getAzimuth());
                                        mMapView.setMapOrientation(yaw);
                                    }
                                } catch (NullPointerException e) {
                                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                                }
                            }
                        }

                        if (mMapView != null)
                            mMapView.invalidate();

                }
            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }
        }
    }

    /**
     * @param devCode device code
     * @return icon color code
     */

    private int getTrackerIconColor(String devCode) {
        int type_icon = MarkerFactory.TYPE_ICON_RED;
        if (deviceModels != null) {
            int dAct;
            DeviceModel device = null;
            for (int i = 0; i < deviceModels.size(); i++)
                if (deviceModels.get(i).getCode().equals(devCode)) {
                    device = deviceModels.get(i);
                    break;
                }
            if (device != null) {
                dAct = device.getAct();
                String gpslbs = device.getGpslbs();
                switch (dAct) {
                    case 1:
                        if (gpslbs.equalsIgnoreCase("A")) {
                            type_icon = MarkerFactory.TYPE_ICON_GREEN;
                        } else if (gpslbs.equalsIgnoreCase("V")) {
                            type_icon = MarkerFactory.TYPE_ICON_BLUE;
                        } else if (gpslbs.equalsIgnoreCase("P")) {
                            type_icon = MarkerFactory.TYPE_ICON_PING;
                        } else if (gpslbs.equalsIgnoreCase("S")) {
                            if (device.getWieventcode() == 1) {
                                type_icon = MarkerFactory.TYPE_ICON_GREEN;
                            } else {
                                type_icon = MarkerFactory.TYPE_ICON_EVENT;
                            }
                        }
                        break;
                    case 2:
                        if (gpslbs.equalsIgnoreCase("S")) {
                            if (device.getWieventcode() == 1) {
                                type_icon = MarkerFactory.TYPE_ICON_YELLOW;
                            } else {
                                type_icon = MarkerFactory.TYPE_ICON_EVENT;
                            }
                        } else {
                            type_icon = MarkerFactory.TYPE_ICON_YELLOW;
                        }
                        break;
                    case 3:
                        if (gpslbs.equalsIgnoreCase("S")) {
                            if (device.getWieventcode() != 1) {
                                type_icon = MarkerFactory.TYPE_ICON_EVENT;
                            } else {
                                type_icon = MarkerFactory.TYPE_ICON_RED;
                            }
                        } else {
                            type_icon = MarkerFactory.TYPE_ICON_RED;
                        }
                        break;
                }
            }
        }
        return type_icon;
    }

    /**
     * Removes every device marker but keeps other items. The index is stepped back after each
     * removal so that the item which slides into slot i is not skipped.
     */
    private void clear_old_devices_position() {
        for (int i = 0; i < my_overlay.size(); i++) {
            if (my_overlay.getItem(i).GetItemType() == 1) {
                my_overlay.remove_item(i);
                i--;
            }
        }
    }

    /**
     * Keeps only the current device's marker among the type 1 items; the same index step-back
     * applies after each removal.
     */
    private void hideDevices() {
        for (int i = 0; i < my_overlay.size(); i++) {
            OverlayItem_Marker item = my_overlay.getItem(i);
            if (item.GetItemType() == 1) {
                if (!item.GetHideCode().equals(getCurrentDevice())) {
                    my_overlay.remove_item(i);
                    i--;
                }
            }
        }
    }
}
