package com.app.rtt.viewer;
import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.settings.Activity_Color;
import com.app.rtt.viewer.adapters.TracksAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/**
 * Main map screen. It shows devices on the map, loads and draws one track at a time for the
 * selected device, and lets the user pick one of the loaded tracks from a bottom sheet.
 */
public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private MapView mMapView;
    private ArrayList<Commons.DeviceInfo> devices;

    private LinearLayout zoom_layout;
    private BottomNavigationView bottomNavigation;
    private TrackPath.TrackParams trackParams;
    private int noTrack = 0;
    private CardView speedCard;
    private Marker playTrackMarker;
    private SharedPreferences settings;
    private String startDate = "", stopDate = "";

    private TrackPath.TrackParams oldParams;

    private ImageView goDeviceButton;

    private CardView trackOptionsCV;

    private Button trackButton;
    private Button detailButton;

    private CardView trackSelectCard;
    private RecyclerView trackSelectRV;
    private TracksAdapter trackAdapter;
    private BottomSheetBehavior<CardView> trackSelectBeavior;
    private TrackPath.OnDeviceChanged listener;

    /**
     * Filled and cleared together with track_info and trackDistances. Every path that removes
     * tracks clears all three so they stay in step.
     */
    private final ArrayList<TrackPath.TrackInfo> trackInfoList;
    private int selectedTrack;
    private ArrayList<JSONObject> track_info;
    private ArrayList<Double> trackDistances;
    private int lastColor;
    private BlurView blurView;
    private boolean one_track_clicked;

    //запрос разрешения на доступ к расшаренной папке приложением
    ActivityResultLauncher<Intent> showAppFolderTrackLauncher;
    ActivityResultLauncher<Intent> showTrackLauncher;

    private void showAppFolderError() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.warning_title)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(R.string.track_app_error_message)
                .setPositiveButton(R.string.i_agree_button, (dialog, which) -> {
                })
                .show();
    }

    private boolean checkAppFolder(ActivityResultLauncher<Intent> activityLauncher) {
        boolean result = !showAppFolderDialog("app_folder_tree", getString(R.string.api31_app_folder_message), activityLauncher,
                new CustomTools.OnFolderSelectListener() {
                    @Override
                    public void onNegativeButtonClick() {
                        showAppFolderError();
                    }

                    @Override
                    public void onCancelDialog() {
                        showAppFolderError();
                    }

                    @Override
                    public void onPositivButtonClick() {

                    }
                });
        return result;
    }

    /**
     * Обработка нажатия на кнопку Треки
     */
    private void clickShowTrackButton() {
        // The loop below has no break, so if several devices share the selected code, the last one
        // decides both flags.
        boolean isSelectedDeviceTestedDevice = false;
        // This holds isEnable(), so false means the device is blocked. It starts as true so that a
        // code with no matching device is not reported as blocked.
        boolean isBlockedDevice = true;
        String selectedDeviceCode = getCurrentDevice();

        for (Commons.DeviceInfo info : devices) {
            if (info.GetHideCode().equals(selectedDeviceCode)) {
                isSelectedDeviceTestedDevice = info.getTestDevice() == 1;
                isBlockedDevice = info.isEnable();
            }
        }

        if (isSelectedDeviceTestedDevice) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.test_tracker_deny));
            return;
        }

        // The checks run in a fixed order: test device, then blocked device, then a non-zero
        // noTrack. Only the first that applies is shown to the user.
        if (!isBlockedDevice) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.block_device_text));
            return;
        }

        if (noTrack != 0) {
            Commons.showAlertDialog(this, getString(R.string.option_not_available));
            return;
        }

        //проверим разрешение на запись файла
        if (FileUtils.isNewApiRequired()) {
            if (!checkAppFolder(showAppFolderTrackLauncher)) {
                return;
            }
        } else {
            if (!Commons.checkWritePermission(this)) {
                Intent permIntent = PermissionActivity.getIntent(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                // If PermissionActivity returns no intent, the flow carries on without waiting for
                // the permission result.
                if (permIntent != null) {
                    showTrackLauncher.launch(permIntent);
                    return;
                }
            }
        }

        Commons.DeviceInfo checkingDeviceInfo = null;
        for (Commons.DeviceInfo info : devices) {
            if (info.GetHideCode().equals(getCurrentDevice())) {
                checkingDeviceInfo = info;
            }
        }
        // Only devices with a link object are checked against the link window and flags. Devices
        // without a link skip straight to showing the track.
        if (checkingDeviceInfo != null && checkingDeviceInfo.getLink() != null) {
            boolean is_terrytory;

            long link_start = parseStringDate(checkingDeviceInfo.getLink().getStart());
            long link_stop = parseStringDate(checkingDeviceInfo.getLink().getStop());
            long currentTime = System.currentTimeMillis();
            // A bound of 0 means no bound, because parseStringDate returns 0 for "0000-00-00" and
            // for text it cannot parse. Example: start 0 and stop 2024-01-01 00:00:00 means only
            // the stop time is enforced.
            if (link_start != 0 && currentTime < link_start) {
                is_terrytory = false;
            } else {
                is_terrytory = true;
            }

            if (link_stop != 0 && currentTime > link_stop) {
                is_terrytory = false;
            }

            // Validity is checked first, then the notrack flag, then the date window. Each failure
            // shows its own toast and stops here.
            if (!checkingDeviceInfo.getLink().isValid()) {
                CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error_valid));
                return;
            } else if (checkingDeviceInfo.getLink().getNotrack() == 1) {
                CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error_notrack));
                return;
            } else if (!is_terrytory) {
                CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error_date));
                return;
            }
        }

        //показываем только один трек
        if (isTrackShown()) {
            TrackPath.clearPaths(mMapView);
            speedCard.setVisibility(View.GONE);
            hideInfoFragment();
            showTrackOptions(false);
            if (track_info != null) track_info.clear();
            trackDistances.clear();
            trackInfoList.clear();
        } else {
            showTrack(null);
        }
    }

    private boolean isTrackShown() {
        // Visibility of the options card is the only record of whether a track is shown, so code
        // that hides the card also marks the track as gone.
        return trackOptionsCV != null && trackOptionsCV.getVisibility() == View.VISIBLE;
    }

    /**
     * Like the clearing branch of clickShowTrackButton, but it also resets the top sheet and
     * closes any open info windows.
     */
    private void clearTracks() {
        TrackPath.clearPaths(mMapView);
        speedCard.setVisibility(View.GONE);
        hideInfoFragment();
        showTrackOptions(false);
        if (track_info != null) track_info.clear();
        trackDistances.clear();
        trackInfoList.clear();
        initTopSheetBehaviorVisibility();
        InfoWindow.closeAllInfoWindowsOn(mMapView);
    }

    /*Formatting the string date to long */
    //преобразуем строку даты и времени к типу Long для дальнейшего преобразования в календарь
    public static long parseStringDate(String currentDate) {
        // The format expects "yyyy-MM-dd HH:mm:ss" and uses the device's default time zone. A new
        // instance is made on every call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data_for_parse;
        long curr_date_start;
        // An all-zero date marks an unset bound and maps to 0, the same value that a parse failure
        // gives. Callers cannot tell the two apart. A null argument throws here.
        if (currentDate.contains("0000-00-00")) {
            return 0;
        }
        try {
            data_for_parse = sdf.parse(currentDate);
        } catch (ParseException e) {
            data_for_parse = null;
            Logger.e("RTTViewer_Activity_Main", "Error of parsing operator date", true);
        }

        if (data_for_parse != null) {
            curr_date_start = data_for_parse.getTime();
        } else {
            curr_date_start = 0;
        }
        return curr_date_start;
    }

    /**
     * A null device_code means the user pressed the button. In that case the saved "track_params"
     * are reloaded, but their date list is reset to just today. A non-null code keeps any existing
     * params and only creates defaults if none exist.
     */
    private void showTrack(String device_code) {
        TrackPath.clearPaths(mMapView);
        if (track_info != null) track_info.clear();
        trackDistances.clear();
        trackInfoList.clear();
        speedCard.setVisibility(View.GONE);
        hideInfoFragment();
        showTrackOptions(false);

        if (device_code == null) {
            String jsonParams = settings.getString("track_params", "");
            List<Calendar> parsedDates;
            if (!jsonParams.equals("")) {
                Gson gParams = new Gson();
                Type trackParamsType = new TypeToken<TrackPath.TrackParams>() {
                }.getType();
                trackParams = gParams.fromJson(jsonParams, trackParamsType);
                parsedDates = trackParams.getDate();
                // The saved dates are dropped on purpose. Only the other saved options carry over,
                // and the date always starts from the current day.
                parsedDates.clear();
                parsedDates.add(Calendar.getInstance());
                trackParams.setDate(parsedDates);
            } else {
                trackParams = new TrackPath.TrackParams();
                parsedDates = new ArrayList<>();
                parsedDates.add(Calendar.getInstance());
                trackParams.setDate(parsedDates);
            }
        } else if (trackParams == null) {
            List<Calendar> parsedDates;
            parsedDates = new ArrayList<>();
            parsedDates.add(Calendar.getInstance());
            trackParams = new TrackPath.TrackParams();
            trackParams.setDate(parsedDates);
        }

        // Checked before any loading, so a request outside the allowed window never reaches
        // SetLoadType.
        if (isDateInvalid(true)) {
            return;
        }
        ArrayList<Commons.DeviceInfo> device_for_track = new ArrayList<>();

        JSONArray jTrack_arr = new JSONArray();


        String currdevcode = device_code != null ? device_code : getCurrentDevice();
        Logger.v("RTTViewer_Activity_Main", "Device code for show track: " + currdevcode, false);

        Commons.DeviceInfo currentDevice = null;
        for (Commons.DeviceInfo info : devices) {
            if (info.hide_code.equals(currdevcode)) {
                currentDevice = info;
            }
        }

        JSONObject jItem = new JSONObject();
        if (currentDevice != null) {
            try {
                jItem = new JSONObject();
                //устройство учета
                jItem.put("code", currentDevice.GetHideCode());
                String dev_name = currentDevice.GetDeviceName();
                // An empty device name falls back to the model, so dev_name is never blank if the
                // model is set.
                if (dev_name.equals("")) {
                    dev_name = currentDevice.GetModel();
                }
                jItem.put("dev_name", dev_name);
                jItem.put("dev_model", currentDevice.GetModel());
                jItem.put("dev_user", currentDevice.GetUsername());
                jItem.put("no_cache", false);

            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }
        } else {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_tracker_selected));
            return;
        }
        jTrack_arr.put(jItem);

        // Set before loading starts, so the completion path can tell that this load came from a
        // single track request.
        one_track_clicked = true;
        JSONObject params = null;
        // Exactly one device item is added above, so the single-track branch with "false" flags is
        // the one that runs here.
        if (jTrack_arr.length() > 1) {
            params = CreateJObject("1", "true", "true", jTrack_arr, "0");
            SetLoadType(params);
        } else if (jTrack_arr.length() == 1) {
            params = CreateJObject("1", "false", "false", jTrack_arr, "0");
            SetLoadType(params);
        } else {
            CustomTools.ShowToast(this, getString(R.string.track_list_empty_error));
            return;
        }
    }

    private void initTrackSelectBehavior() {
        trackSelectCard = findViewById(R.id.track_select_bottom_sheet);
        trackSelectBeavior = BottomSheetBehavior.from(trackSelectCard);
        trackSelectBeavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        trackSelectRV = findViewById(R.id.track_select_bottom_recycler_view);
        trackSelectRV.setLayoutManager(new LinearLayoutManager(this));

        trackAdapter = new TracksAdapter(this, new ArrayList<>(), lastColor);
        trackSelectRV.setAdapter(trackAdapter);

        trackSelectBeavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Keeps the blur overlay tied to the sheet. The blur is shown whenever the sheet
                // is not hidden and removed when it is hidden, however the state changed.
                if (newState == BottomSheetBehavior.STATE_HIDDEN && blurView.getVisibility() == View.VISIBLE) {
                    blurView.setVisibility(View.GONE);
                } else if (newState != BottomSheetBehavior.STATE_HIDDEN && blurView.getVisibility() != View.VISIBLE) {
                    blurView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        trackAdapter.setListener((item, position) -> {

            Logger.i("RTTViewer_Activity_Main", "Item.click", false);

            if (item != null) {
                JSONArray bboxes = new JSONArray();
                try {
                    bboxes = item.getJSONArray("bbox");
                    // The map is fitted to the track's bbox before the selection is applied. A
                    // missing bbox is only logged and the selection still goes ahead.
                    SpanToBoundingBox(bboxes);
                } catch (JSONException e) {
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }

                if (trackButton != null) {
                    // The adapter position is one ahead of the track index stored in
                    // selectedTrack.
                    selectedTrack = position - 1;
                    int trackColor;
                    try {
                        trackColor = item.getInt("color");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Red is used when the item has no color, so the button icon always gets a
                        // tint.
                        trackColor = Color.RED;
                    }
                    Drawable drawable = getApplicationContext().getResources().getDrawable(R.drawable.ic_track);
                    // Bounds are set by hand because setCompoundDrawables, unlike the
                    // WithIntrinsicBounds variant, draws nothing without them.
                    drawable.setBounds(0, 0, 60, 60);
                    drawable.setTint(trackColor);
                    trackAdapter.setLastColor(trackColor);
                    trackButton.setCompoundDrawables(null, null, drawable, null);
                    // Point markers from the previous track are removed before listeners react to
                    // the new selection.
                    clearPointMarkers();
                    if (listener != null) listener.onChange();
                }
                blurView.setVisibility(View.GONE);
                trackSelectBeavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }

    private void showLoadedTracks(){
        // The picker opens only when at least one track is loaded. Otherwise the user gets a toast
        // and the sheet stays hidden.
        if (track_info != null && track_info.size() > 0) {
            trackAdapter.setTracks(track_info);
            blurView.setVisibility(View.VISIBLE);
            trackSelectBeavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else {
            CustomTools.ShowToast(this, getString(R.string.track_not_loaded_error));
        }
    }

    /**
     * Only markers with the id "track_info_point" are removed. The play marker and device markers
     * stay.
     */
    public void clearPointMarkers() {
        for (Overlay overlay : mMapView.getOverlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (marker.getId() != null && marker.getId().equals("track_info_point")) {
                    mMapView.getOverlayManager().remove(overlay);
                }
            }
        }
    }

    /**
     * Puts the zoom controls back above the bottom navigation and pins the next and go-to-device
     * buttons to the right edge, undoing rules that anchored them LEFT_OF another view.
     */
    public void restoreParams() {
        RelativeLayout.LayoutParams ll_zoom_param = (RelativeLayout.LayoutParams) zoom_layout.getLayoutParams();
        RelativeLayout.LayoutParams map_params;
        ImageButton next_btn;

        showBottomNavigationView(bottomNavigation);
        ll_zoom_param.addRule(RelativeLayout.ABOVE, R.id.bottom_navigation);
        ll_zoom_param.removeRule(RelativeLayout.LEFT_OF);
        ll_zoom_param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        FrameLayout mapview = (FrameLayout) (findViewById(R.id.viewer_mapview));
        map_params = (RelativeLayout.LayoutParams) mapview.getLayoutParams();
        map_params.removeRule(RelativeLayout.LEFT_OF);
        map_params.removeRule(RelativeLayout.ABOVE);
        mapview.setLayoutParams(map_params);

        next_btn = (ImageButton) (findViewById(R.id.btn_next));
        map_params = (RelativeLayout.LayoutParams) next_btn.getLayoutParams();
        map_params.removeRule(RelativeLayout.LEFT_OF);
        map_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.drawer_layout);
        next_btn.setLayoutParams(map_params);

        map_params = (RelativeLayout.LayoutParams) goDeviceButton.getLayoutParams();
        map_params.removeRule(RelativeLayout.LEFT_OF);
        map_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.drawer_layout);
        goDeviceButton.setLayoutParams(map_params);

    }

    public void moveToMapPosition(GeoPoint point, DeviceModel info) {
        int deviceColor;

        if (settings != null) {
            // The stored value is a setting index turned into a color by
            // Activity_Color.getPointColor, not an ARGB color. 1028 is the fallback index.
            deviceColor = settings.getInt("point_color", 1028);
            deviceColor = Activity_Color.getPointColor(deviceColor);
        } else {
            deviceColor = Color.RED;
        }

        Marker marker = new Marker(mMapView);

        // At most one info point marker exists at a time. Any old one is removed before the new
        // one is added.
        clearPointMarkers();
        marker.setId("track_info_point");
        marker.setPosition(point);
        Drawable pointDrawable = getResources().getDrawable(R.drawable.ic_navigation);
        // With the same color as both multiply and add, the icon is pushed toward deviceColor.
        pointDrawable.setColorFilter(new LightingColorFilter(deviceColor, deviceColor));

        marker.setIcon(pointDrawable);
        marker.setAnchor(0.5f, 1.0f);
        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                try {
                    String[] parts = marker.getId().split("_");
                    String code = parts[2];
                    int trackerId = -1;
                    if (!code.equals("")) {
                        trackerId = Integer.valueOf(code);
                    }
                    Commons.DeviceInfo selectedDevice = null;
                    if (info != null) {
                        String devinfo = settings.getString("pref_devices_list", "");
                        Commons.GetDeviceData(Activity_Main.this, 1, info.getCode());
                        for (Commons.DeviceInfo infos : devices) {
                            if (infos.GetHideCode().equals(info.getCode())) {
                                selectedDevice = infos;
                            }
                        }

                        Commons.ShowUpdateDeviceInfo(Activity_Main.this, null, selectedDevice, info, R.drawable.sh_red, true);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        mMapView.getOverlayManager().add(marker);
        // Zoom is raised to at least 18 but never lowered if the user is already closer in.
        if (mMapView.getZoomLevelDouble() < 18) mMapView.getController().zoomTo(18.0);
        mMapView.getController().animateTo(point);
        mMapView.getController().setCenter(point);
    }

    public void showTrackDetail(boolean show) {
        if (show) {
            // Points are shown again only when the detail button shows the clear label, meaning
            // details were switched on. Hiding always works.
            if (detailButton.getText().toString().equals(getString(R.string.track_button_clear))) {
                TrackPath.showPoints(mMapView, true);
            }
        } else {
            TrackPath.showPoints(mMapView, false);
        }
    }

    public void clearPlayTrack() {
        mMapView.getOverlayManager().remove(playTrackMarker);
        playTrackMarker = null;
        mMapView.invalidate();
    }

    /**
     * Reuses one "play_point" marker across calls and only moves and rotates it. clearPlayTrack
     * sets it to null so the next call creates a fresh one.
     */
    public void playTrack(GeoPoint point, DeviceModel info, boolean moveToCenter) {
        boolean newMarker = false;

        if (playTrackMarker == null) {
            newMarker = true;
        }
        if (newMarker) {
            playTrackMarker = new Marker(mMapView);
            playTrackMarker.setId("play_point");
            Drawable pointDrawable = getResources().getDrawable(R.drawable.ic_play_point);
            playTrackMarker.setIcon(pointDrawable);
            playTrackMarker.setAnchor(0.5f, 0.5f);
            playTrackMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    // Consumes the click so that tapping the play marker opens nothing.
                    return true;
                }
            });
            playTrackMarker.setPosition(point);
            // The rotation is 360 minus the azimuth, because the marker's rotation runs the other
            // way from the compass bearing. Example: an azimuth of 90 gives 270.
            playTrackMarker.setRotation(360 - info.getAzimuth());
            mMapView.getOverlayManager().add(playTrackMarker);
        } else {
            playTrackMarker.setPosition(point);
            playTrackMarker.setRotation(360 - info.getAzimuth());
        }
        if (moveToCenter)
            mMapView.getController().setCenter(point);
    }

    public void setOnDeviceChangeListener(TrackPath.OnDeviceChanged listener) {
        this.listener = listener;
    }

    /**
     * Returns true, after showing a toast, when any requested date falls outside the start and
     * stop window. An empty or all-zero window never blocks. isCurrentDay only picks which message
     * is shown.
     */
    private boolean isDateInvalid(boolean isCurrentDay) {
        boolean not_in_intervale = false;
        long curr_date_start = parseStringDate(startDate);
        long curr_date_stop = parseStringDate(stopDate);
        // With several dates, each whole day is tested. The window is widened from 00:01 on the
        // start day to 23:59 on the stop day. With one date, both the time-from and time-to
        // moments of that day are tested.
        int countOfParsedDates = trackParams.getDate().size();

        if (startDate.length() == 0 || stopDate.length() == 0) {
            return false;
        }
        if (startDate.contains("0000-00-00") && stopDate.contains("0000-00-00")) {
            return false;
        }

        for (Calendar ts : trackParams.getDate()) {
            if (countOfParsedDates > 1) {
                Calendar auxiliaryCalendar = Calendar.getInstance();
                auxiliaryCalendar.setTime(new Date(curr_date_start));
                auxiliaryCalendar.set(Calendar.HOUR_OF_DAY, 0);
                auxiliaryCalendar.set(Calendar.MINUTE, 1);
                curr_date_start = auxiliaryCalendar.getTimeInMillis();
                auxiliaryCalendar.setTime(new Date(curr_date_stop));
                auxiliaryCalendar.set(Calendar.HOUR_OF_DAY, 23);
                auxiliaryCalendar.set(Calendar.MINUTE, 59);
                curr_date_stop = auxiliaryCalendar.getTimeInMillis();
                // This changes the stored Calendar in trackParams, not a copy. Each date is moved
                // to 00:01.
                ts.set(Calendar.HOUR_OF_DAY, 0);
                ts.set(Calendar.MINUTE, 1);
                if (curr_date_start != 0 && curr_date_stop != 0) {
                    if (ts.getTimeInMillis() < curr_date_start || ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start != 0 && curr_date_stop == 0) {
                    if (ts.getTimeInMillis() < curr_date_start) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start == 0 && curr_date_stop != 0) {
                    if (ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                }
            } else {
                /*checking date for start and stop is the same*/
                String[] timStart = trackParams.getTimeFrom().split(":");
                String[] timStop = trackParams.getTimeTo().split(":");
                /*checking time intervale too*/
                ts.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timStart[0]));
                ts.set(Calendar.MINUTE, Integer.parseInt(timStart[1]));

                if (curr_date_start != 0 && curr_date_stop != 0) {
                    if (ts.getTimeInMillis() < curr_date_start || ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start != 0 && curr_date_stop == 0) {
                    if (ts.getTimeInMillis() < curr_date_start) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start == 0 && curr_date_stop != 0) {
                    if (ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                }
                // After this the stored date is left at the time-to moment.
                ts.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timStop[0]));
                ts.set(Calendar.MINUTE, Integer.parseInt(timStop[1]));

                if (curr_date_start != 0 && curr_date_stop != 0) //и старт и стоп
                {
                    if (ts.getTimeInMillis() < curr_date_start || ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start != 0 && curr_date_stop == 0) //только старт
                {
                    if (ts.getTimeInMillis() < curr_date_start) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start == 0 && curr_date_stop != 0) //только стоп
                {
                    if (ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                }
            }
        }
        if (not_in_intervale) {
            if (isCurrentDay) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.invalid_date_period1, startDate, stopDate));
            } else
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.invalid_date_period, startDate, stopDate));
        }
        return not_in_intervale;
    }

    //если юзер ничего не задал
    //если дата НЕ задана
    //ставим текущую дату и время с "разрешением" до 1 минуты
    private void setTrackParams() {
        if (trackParams == null) {
            List<Calendar> parsedDates;
            trackParams = new TrackPath.TrackParams();
            parsedDates = new ArrayList<>();
            //если даты нет в строке, просто берем текущую
            if (startDate.contains("0000-00-00") && stopDate.contains("0000-00-00")) {
                parsedDates.add(Calendar.getInstance());
                trackParams.setDate(parsedDates);
            } else {
                long curr_date_start = parseStringDate(startDate);
                long curr_date_stop = parseStringDate(stopDate);
                Calendar timeStart = Calendar.getInstance();
                if (curr_date_start != 0 && curr_date_stop != 0) {
                    if (timeStart.getTimeInMillis() < curr_date_start) {
                        timeStart.setTime(new Date(curr_date_start));
                    } else if (timeStart.getTimeInMillis() > curr_date_stop) {
                        timeStart.setTime(new Date(curr_date_stop));
                    }
                    parsedDates.add(timeStart);
                    trackParams.setDate(parsedDates);//устанволена дата
                } else if (curr_date_start != 0 && curr_date_stop == 0) {
                    if (timeStart.getTimeInMillis() < curr_date_start) {
                        timeStart.setTime(new Date(curr_date_start));
                    }
                    parsedDates.add(timeStart);
                    trackParams.setDate(parsedDates);
                } else if (curr_date_stop != 0 && curr_date_start == 0) {
                    if (timeStart.getTimeInMillis() > curr_date_stop) {
                        timeStart.setTime(new Date(curr_date_stop));
                    }
                    parsedDates.add(timeStart);
                    trackParams.setDate(parsedDates);
                }
            }
        }
        // The snapshot is a clone, so later edits to trackParams do not change oldParams.
        oldParams = (TrackPath.TrackParams) trackParams.clone();
        // Requests which dates have data, for the current device only.
        getDatesWithData(List.of(getCurrentDevice()));
    }
}
