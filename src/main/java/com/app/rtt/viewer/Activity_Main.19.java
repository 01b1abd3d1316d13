package com.app.rtt.viewer;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.DeviceRecyclerAdapter;
import com.app.rtt.deivcefragments.MyTrackersFragment;
import com.app.rtt.deivcefragments.TrackerLinkFragment;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.statobjects.StatObjectsViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.constants.Connection;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.customtools.retrofits.DevicePositionPost;
import com.lib.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver,
        CheckLoginTaskComplete
{
    private Connection.Account account;
    private ProgressBar bmpProgress;

    private SharedPreferences settings;
    private StatObjectsViewModel statObjectsViewModel;
    private TrackerPathViewModel trackerPathViewModel;

    private ArrayList<Commons.DeviceInfo> devices;
    private BottomSheetBehavior<CardView> zoneBottomMenuBehavior;
    private BottomSheetBehavior<CardView> createZoneBehavior;
    private BottomSheetBehavior<CardView> quickZoneBehavior;
    private int curBottomPanelHeight;
    private int login_approved;

    private Overlay_DevicePoint my_overlay;
    private Overlay_MyLocation myLocationoverlay;
    private GeoPoint current_statobj;
    private boolean path_activated;
    private GeoZone zone;
    private DeviceRecyclerAdapter deviceSelectAdapter;


    private boolean geozoneLoaded;
    private boolean isResizeZone;

    private boolean isStart;

    private Timer zoom_timer;

    /**
     * Shows all stat objects on the map.
     */
    private void showStatObjects()
    {
        Logger.d("RTTViewer_Activity_Main", "Show stat objects.", false);

        if (!isStatObjectShow() || statObjectsViewModel.getStatObjectsLiveData().getValue() == null) {
            return;
        }

        List<StatObjectsViewModel.StatObject> statObjects = statObjectsViewModel.getStatObjectsLiveData().getValue().getStatObjects();
        if (statObjects == null) {
            return;
        }

        Drawable new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);
        for (StatObjectsViewModel.StatObject object : statObjects) {
            int obj_color = Color.BLACK;
            switch (object.getColor()) {
                case "red": {
                    obj_color = Color.RED;
                    break;
                }
                case "green": {
                    obj_color = Color.GREEN;
                    break;
                }
                case "blue": {
                    obj_color = Color.BLUE;
                    break;
                }
            }

            File marker_img = StatObjectsViewModel.getImageFromPng(this, object.getIconId() + ".png");
            if (marker_img != null) {
                new_drawable = CustomTools.get_drawable_from_path(this, marker_img.getAbsolutePath());
                if (new_drawable == null) {
                    new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);
                }
                new_drawable.setColorFilter(obj_color, PorterDuff.Mode.SRC_ATOP);

                GeoPoint stat_obj_point = new GeoPoint(object.getLatitude(), object.getLongitude());

                OverlayItem_Marker current_marker = new OverlayItem_Marker(object.getName(), "",
                        stat_obj_point, 2, String.valueOf(object.getId()));
                current_marker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                if (new_drawable != null) {
                    current_marker.setMarker(new_drawable);
                }

                my_overlay.addOverlayItem(current_marker);
            } else {
                if (CustomTools.haveNetworkConnection(this, "RTTViewer_Activity_Main")) {
                    statObjectsViewModel.loadImageFromServer(object.getIconId(), object.getColor(), object.getId());
                } else {
                    if (new_drawable == null) {
                        new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);
                    }

                    GeoPoint stat_obj_point = new GeoPoint(object.getLatitude(), object.getLongitude());

                    OverlayItem_Marker current_marker = new OverlayItem_Marker(object.getName(), "",
                            stat_obj_point, 2, String.valueOf(object.getId()));
                    current_marker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                    if (new_drawable != null) {
                        current_marker.setMarker(new_drawable);
                    }

                    my_overlay.addOverlayItem(current_marker);
                }
            }
        }
    } // end showStatObjects

    /**
     * Shows only one selected stat object on the map.
     * @param statObject - needed stat object that will be shown.
     */
    public void showOnlySelectedStatObject(StatObjectsViewModel.StatObject statObject)
    {
        clearStatObjects();

        if (statObjectsViewModel.getStatObjectsLiveData().getValue() == null) {
            return;
        }

        List<StatObjectsViewModel.StatObject> statObjects = statObjectsViewModel.getStatObjectsLiveData().getValue().getStatObjects();
        if (statObjects == null) {
            return;
        }

        Drawable new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);

        for (StatObjectsViewModel.StatObject object : statObjects) {

            if (object.compareTo(statObject) == 0) {

                File marker_img = StatObjectsViewModel.getImageFromPng(this, object.getIconId() + ".png");
                if (marker_img != null) {
                    new_drawable = CustomTools.get_drawable_from_path(this, marker_img.getAbsolutePath());
                    if (new_drawable == null) {
                        new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);
                    }

                    GeoPoint stat_obj_point = new GeoPoint(object.getLatitude(), object.getLongitude());

                    OverlayItem_Marker current_marker = new OverlayItem_Marker(object.getName(), "",
                            stat_obj_point, 2, String.valueOf(object.getId()));
                    current_marker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                    if (new_drawable != null) {
                        current_marker.setMarker(new_drawable);
                    }

                    my_overlay.addOverlayItem(current_marker);
                } else {
                    if (CustomTools.haveNetworkConnection(this, "RTTViewer_Activity_Main")) {
                        statObjectsViewModel.loadImageFromServer(object.getIconId(), object.getColor(), object.getId());
                    } else {
                        if (new_drawable == null) {
                            new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);
                        }

                        GeoPoint stat_obj_point = new GeoPoint(object.getLatitude(), object.getLongitude());

                        OverlayItem_Marker current_marker = new OverlayItem_Marker(object.getName(), "",
                                stat_obj_point, 2, String.valueOf(object.getId()));
                        current_marker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                        if (new_drawable != null) {
                            current_marker.setMarker(new_drawable);
                        }

                        my_overlay.addOverlayItem(current_marker);
                    }
                }
            }

        }
    } // end showOnlySelectedStatObject

    /**
     * Remove all stat objects markers from map
     */
    private void clearStatObjects()
    {
        int i = 0;
        while(i < my_overlay.size()) {
            if (my_overlay.getItem(i).GetItemType() == 2) {
                my_overlay.remove_item(i);
            } else {
                i++;
            }
        }
    } // end clearStatObjects


    /**
     * Show dialog of selected stat object with:
     * name, type, coordinates, settings button and follow button
     * @param id - stat object id
     * @param name - stat object name
     * @param lat_str - latitude text
     * @param lon_str - longitude text
     * @param dev_info - stat object type text
     */
    private void ShowStatObjInfoDlg(final String id, final String name, final String lat_str, final String lon_str, final String dev_info)
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.statobj_info, null, false);
        double lat_dd = 0.0, lon_dd = 0.0;
        GeoPoint stat_obj = null;
        final Dialog dialog = new Dialog(Activity_Main.this, android.R.style.Theme_Panel);
        Button configObjButton;

        ((TextView)view.findViewById(R.id.statobj_name_text)).setText(name);

        ((TextView)view.findViewById(R.id.statobj_text_lat)).setText(lat_str);
        ((TextView)view.findViewById(R.id.statobj_text_lon)).setText(lon_str);
        ((TextView)view.findViewById(R.id.statobj_type_text)).setText(dev_info);

        configObjButton = view.findViewById(R.id.set_objects_button);
        configObjButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStatObjectProfile(id, dialog);
            }
        });

        try {
            lat_dd = Double.valueOf(lat_str);
            lon_dd = Double.valueOf(lon_str);
            stat_obj = new GeoPoint(lat_dd, lon_dd);
        } catch (NumberFormatException nfe) {
            Logger.e("RTTViewer_Activity_Main", "", nfe, false);
        }

        CardView sendButtonCard = view.findViewById(R.id.send_button_card);
        TextView sendButton = view.findViewById(R.id.send_button);

        if (myLocationoverlay != null) {
            if ((myLocationoverlay.GetType() == 2) &&
                    (path_activated) && (current_statobj.equals(stat_obj))) {
                Logger.i("RTTViewer_Activity_Main", "window is the same", false);
                sendButton.setText(getString(R.string.objs_follow_text_stop));
            } else {
                Logger.i("RTTViewer_Activity_Main", "window is not the same", false);
            }
        }

        if ((lat_dd != 0.0) && (lon_dd != 0.0)) {
            final GeoPoint fstat_obj = stat_obj;

            sendButtonCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PathOnOff(2, fstat_obj, R.string.sned_coords_button1, R.string.objs_follow_text_stop, true);
                }
            });
        } else {
            sendButtonCard.setVisibility(View.GONE);
        }

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout((int)(displayRectangle.width() * 0.9f), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Скрытие таб панели с анимацией
     * @param mNavigationView - скрываемое представление
     */

    private void hideBottomNavigationView(BottomNavigationView mNavigationView)
    {
        if (mNavigationView.getHeight() != 0) {
            MyTrackersFragment.slideView(mNavigationView, curBottomPanelHeight, 0);
        }
    }

    /**
     * Показывает скрытую таб панель с анимацией
     * @param mNavigationView - отображается представлние
     */
    private void showBottomNavigationView(BottomNavigationView mNavigationView)
    {
        if (mNavigationView.getHeight() == 0) {
            MyTrackersFragment.slideView(mNavigationView, 0, curBottomPanelHeight);
        }
    }

    /**
     * Запуск таймера скрытия таб панели и других компонентов где это предусмотренно
     */
    private void setZoomTime()
    {
        if (zoom_timer == null) {
            int zoom_time = 5000;
            if (settings.getString("pref_hide_time", "").equals("")) {
                settings.edit().putString("pref_hide_time", "5").commit();
            }

            try {
                zoom_time = 1000 * Integer.valueOf(settings.getString("pref_hide_time", "5"));
            } catch (NumberFormatException nfe) {
                Logger.e("RTTViewer_Activity_Main", "", nfe, false);
            }
            if (zoom_time <= 0) {
                zoom_time = 5000;
            }
            zoom_timer = new java.util.Timer();
            zoom_timer.schedule(new Activity_Main.SndTask(this), zoom_time);
        }
    } // end setZoomTime


    /**
     * Загрузка данных по геозоне трекер
     */
    private void loadGeozone()
    {
        boolean isNetOK, isDeviceEnabled = true;
        ArrayList<Commons.DeviceInfo> tmpDevices;
        isNetOK = !(createZoneBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN &&
                quickZoneBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
        synchronized (devices) {
            tmpDevices = (ArrayList<Commons.DeviceInfo>) devices.clone();
        }

        for (Commons.DeviceInfo device : tmpDevices) {
            if (device.GetHideCode().equals(getCurrentDevice())) {
                isDeviceEnabled = device.isEnable();
            }
        }

        if (!settings.getBoolean("pref_hide_gezone", true)) {
            if (!isNetOK && !isResizeZone && isDeviceEnabled && zone != null) {
                trackerPathViewModel.loadGeozonesData(getCurrentDevice(), zone);
            }
        } else {
            if (!isNetOK && !isResizeZone && isDeviceEnabled && zone != null) {
                loadZoneWithoutDraw();
            }
        }
    }

    /**
     * Запрос данных по удаленным трекерам
     * @return server response, or null when no request was sent
     */
    private String GetMultipleDevicesPosition()
    {
        String multiDevices = settings.getString("checked_items", "");
        String extLinks = settings.getString("ext_links", "");
        String result = "";
        if (extLinks.length() != 0) {
            Gson gson;
            ArrayList<TrackerLinkFragment.Link> links;
            String[] linkCodes;
            ArrayList<String> linkCodesDB = new ArrayList<>();

            gson = new Gson();
            links = gson.fromJson(extLinks, new TypeToken<ArrayList<TrackerLinkFragment.Link>>(){}.getType());
            linkCodes = multiDevices.split(";");
            if (links != null) {
                for (int i = 0; i < linkCodes.length; i++) {
                    linkCodesDB.add(linkCodes[i]);
                }

                for (TrackerLinkFragment.Link obj : links) {
                    long linkStart = parseStringDate(obj.getStart());
                    long linkStop = parseStringDate(obj.getStop());
                    long curTime = System.currentTimeMillis();
                    boolean linkDateAllow = true;
                    if (linkStart != 0) {
                        if (curTime < linkStart) {
                            linkDateAllow = false;
                        }
                    }
                    if (linkStop != 0) {
                        if (curTime > linkStop) {
                            linkDateAllow = false;
                        }
                    }
                    if (!obj.isValid() || !linkDateAllow){
                        if (linkCodesDB.contains(Commons.getLinkCode(obj.getCode()))) {
                            linkCodesDB.remove(Commons.getLinkCode(obj.getCode()));
                        }
                    }

                }
            }
            // Creating the result string for request.
            for(int i = 0; i < linkCodesDB.size(); i++) {
                if (i > 0) {
                    result += ";";
                }
                result += linkCodesDB.get(i);
            }

        } else {
            result = multiDevices;
        }

        if (!result.equals("") && CustomTools.haveNetworkConnection(this, "RTTViewer_Activity_Main")) {
            int ver = 0;
            String passwd = null;


            try {
                ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException nnfe) {
                Logger.e("get app version", "", nnfe, false);
            }
            loadGeozone();
            String lgt_name = settings.getString("pref_lgt_login", "");
            String lgt_passwd = settings.getString("pref_lgt_passwd", "");
            if (lgt_name.equals("")) {
                lgt_name = "guest";
            }
            Map<String, String> params = new HashMap<>();
            params.put("username", lgt_name);
            params.put("code", result);
            params.put("tgst", "mda");
            params.put("tgsv", "14");
            params.put("country_code", (account != null) ? account.getCountry() : settings.getString("pref_country", "ru"));
            params.put("lang_code", Commons.getCurrentLocale(this));
            Logger.v("RTTViewer_Activity_Main", "GetMultipleDevicesPosition lang =  " + params.get("lang_code") + " country = " + params.get("country_code"), false);
            passwd = CustomTools.getMD5String(lgt_passwd);

            if (!lgt_name.equals("guest")) {
                params.put("pass", passwd);
            } else {
                passwd = null;
            }

            DevicePositionPost post_obj = new DevicePositionPost(lgt_name, result, "mda", "14", passwd);

            return HttpTools.getOkHttpsPostRequest(WebApi.getViewDevicePositionPhpPath(this), params);
        }

        if (login_approved == 3) {
            Connection.TaskLoginConfirmThread taskCheckLogin = new Connection.TaskLoginConfirmThread(this);
            taskCheckLogin.delegate = this;
            taskCheckLogin.setParams(settings.getString("pref_lgt_login", ""), settings.getString("pref_lgt_passwd", ""))
                    .start();
        }

        return null;
    }

    /**
     * Loading data from server about zones without show it on map.
     */
    private void loadZoneWithoutDraw()
    {
        boolean isNetOK = !(createZoneBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN &&
                quickZoneBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
        if (!isNetOK && !isResizeZone) {
            zone.getZoneFromServer(getCurrentDevice(), result -> {
                if (isStart && result == 1) {
                    geozoneLoaded = true;
                }

                if (trackerPathViewModel.getLaunchedDialog() != null &&
                        trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
                    setBottomZonesValues();
                    if (bmpProgress != null) {
                        bmpProgress.setVisibility(View.GONE);
                    }
                    String availableError = isZoneManageAvailable(deviceSelectAdapter.getCurrentDevice());
                    if (availableError != null) {
                        findViewById(R.id.bmd_zones_layout).setVisibility(View.GONE);
                        findViewById(R.id.sorry_layout).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.sorry_text)).setText(availableError);
                    } else {
                        findViewById(R.id.bmd_zones_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.sorry_layout).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

} // end class Activty_Main
