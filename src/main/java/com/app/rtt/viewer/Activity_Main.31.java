package com.app.rtt.viewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.settings.Activity_Color;
import com.app.rtt.viewer.adapters.TracksAdapter;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private MapView mMapView;
    private int size;
    private boolean isStart;
    private boolean one_track_clicked;
    private int lastColor;
    private int selectedTrack;
    private TrackPath.TrackParams trackParams;
    private final ArrayList<TrackPath.TrackInfo> trackInfoList;
    private TracksAdapter trackAdapter;
    private ProgressBar progress;
    private int track_color;
    private boolean center_on_device;
    private Button trackButton;
    private Button detailButton;
    private ArrayList<Double> trackDistances;
    private CardView speedCard;
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;

    private ArrayList<JSONObject> track_info;

    /**
     * Background loader that fetches the tracks listed in j_object's "codes" array, reports
     * progress into custom_progress and custom_message, and draws the results on mMapView from the
     * UI thread. Every UI step is posted to the main looper and rechecks isStart, so nothing
     * touches views once isStart is false.
     */
    class TaskGetTrack extends Thread {

        private TextView custom_message;
        private ProgressBar custom_progress;
        private JSONObject j_object = new JSONObject();
        private boolean is_cancel_task;
        private ProgressDialog progressDialog;
        /**
         * Kept at -1 unless a load fails. 1 means a track came back null and 2 means it came back
         * with no points. The last failure in a run wins, and it picks the toast shown when no
         * track loaded.
         */
        private int load_fail_reason = -1;
        /**
         * Holds the index into "codes" of the first track that loaded with points, but it is only
         * written while negative. It is set back to -1 after the tracks are drawn, so the next run
         * can record again.
         */
        private int first_tracks_index;
        /**
         * Gets one list per code whose parking query returned at least one point. Empty results
         * are never stored.
         */
        private ArrayList<ArrayList<TrackPath.ParkPoint>> parkPoints = new ArrayList<>();
        /**
         * Keyed by the device of a track's first point. An existing entry is never overwritten.
         */
        private HashMap<String, String> trackCacheList;
        /**
         * Collects four corner objects per loaded track, in the order NE, NW, SE, SW. It is
         * rebuilt from empty at the start of each run.
         */
        private JSONArray bbox;

        @Override
        public void run() {
            super.run();

            Logger.i("TaskGetTrack", "Task execute", true);
            ArrayList<TrackPath.TrackPoints> tracks = new ArrayList<TrackPath.TrackPoints>();
            // When isStart is false no loading happens, and the final posted block also does
            // nothing.
            if (isStart) {
                TrackPath.TrackPoints track;
                JSONArray codes = new JSONArray();
                try {
                    // If "codes" is missing, the empty array stays and the loop body never runs.
                    codes = j_object.getJSONArray("codes");
                } catch (JSONException e) {
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }
                ((BitmapDrawable) getResources().getDrawable(R.drawable.empty_marker)).getBitmap();
                String[] colors = getResources().getStringArray(R.array.colors);
                int color_step;
                try {
                    // This is the palette position to start from. It falls back to 0, which means
                    // the configured track_color.
                    color_step = j_object.getInt("color_index");
                } catch (JSONException e) {
                    color_step = 0;
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }
                final String first_progress_text = getString(R.string.track_progress_begin)
                        + "\r\n\r\n" + getString(R.string.track_progress_count) + " " + String.valueOf(codes.length()) + "\r\n" +
                        getString(R.string.track_progress_loadok) + " " + String.valueOf(0) + "\r\n" +
                        getString(R.string.track_progress_loadfail) + " " + String.valueOf(0);
                String progress_text = first_progress_text;
                JSONArray final_codes = codes;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (isStart) {
                        Logger.i("TaskGetTrack", "Task progress update", false);
                        // Posted to the main looper because the views may only be changed on the
                        // UI thread. The percentage is always 0 here.
                        custom_progress.setProgress(0 * 100 / final_codes.length());
                        custom_message.setText(first_progress_text);
                        Logger.i("TaskGetTrack", "Task progress update completed", false);
                    }
                });
                // An existing non-empty track_info is kept, so tracks from earlier runs stay
                // listed and drive the colour choice below.
                if (track_info == null || track_info.size() <= 0) {
                    track_info = new ArrayList<JSONObject>();
                }
                int load_ok_count = 0;
                int load_fail_count = 0;
                bbox = new JSONArray();
                int step = 0;
                // Stops between codes once is_cancel_task is set. The code currently being loaded
                // still finishes.
                while (step < codes.length() && !is_cancel_task) {
                    JSONObject jsonObject = new JSONObject();
                    String code = "";
                    boolean no_cache = false;
                    boolean ship_cache = false;
                    String user_name = "";
                    String device_name = "";
                    String device_model = "";
                    try {
                        jsonObject = codes.getJSONObject(step);
                        code = jsonObject.getString("code");
                        device_name = jsonObject.getString("dev_name");
                        device_model = jsonObject.getString("dev_model");
                        user_name = jsonObject.getString("dev_user");
                        no_cache = jsonObject.getBoolean("no_cache");
                        // "load_from_inet" is read from the request object, not the per-code
                        // entry. It is the same for every code.
                        ship_cache = j_object.getBoolean("load_from_inet");
                    } catch (JSONException e) {
                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                    }
                    TrackPath.TrackInfo info = new TrackPath.TrackInfo();
                    // A code that is empty or failed to parse is skipped. It counts as neither
                    // loaded nor failed, and adds no TrackInfo.
                    if (!code.equals("")) {
                        // The fifth argument is true only when neither "load_from_inet" nor the
                        // per-code "no_cache" is set. The inner no_cache test is always false
                        // here.
                        if (!ship_cache && !no_cache) {
                            if (no_cache) {
                                track = null;
                            } else {
                                // The callback reports whether loading reached the end. It runs on
                                // the caller's thread, so the toast is hopped onto the UI thread.
                                track = TrackPath.getTrack(getApplicationContext(), code, trackParams, info, true, (final_end) -> {
                                    if (!final_end) {
                                        runOnUiThread(() -> {
                                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.load_track_data_not_ended));
                                        });
                                    }
                                });
                            }
                        } else {
                            track = TrackPath.getTrack(getApplicationContext(), code, trackParams, info, false, (final_end) -> {
                                if (!final_end) {
                                    runOnUiThread(() -> {
                                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.load_track_data_not_ended));
                                    });
                                }
                            });
                        }
                        // Info is appended for every non-empty code, whether or not its track
                        // loaded.
                        trackInfoList.add(info);
                        ArrayList<TrackPath.ParkPoint> park_points = new ArrayList<TrackPath.ParkPoint>();
                        if (trackParams.isParkTrack()) {
                            park_points = TrackPath.getPark(getApplicationContext(), code, trackParams);
                            if (park_points.size() != 0) {
                                parkPoints.add(park_points);
                            }
                        }
                        // A null track is reported as no connection (reason 1). A track with no
                        // points is reported as a failure for that device (reason 2).
                        if (track != null) {
                            if (track.getPoints() == null || track.getPoints().size() == 0) {
                                load_fail_count++;
                                if (track == null || track.getPoints() == null) {
                                    progress_text = getString(R.string.track_not_inet)
                                            + "\r\n\r\n" + getString(R.string.track_progress_count) + " " + String.valueOf(codes.length()) + "\r\n" +
                                            getString(R.string.track_progress_loadok) + " " + String.valueOf(load_ok_count) + "\r\n" +
                                            getString(R.string.track_progress_loadfail) + " " + String.valueOf(load_fail_count);
                                    load_fail_reason = 1;
                                } else {
                                    if (track.getPoints().size() == 0) {
                                        progress_text = getString(R.string.track_progress_load_fail)
                                                + " \"" + device_name + "\"\r\n\r\n" + getString(R.string.track_progress_count) + " " + String.valueOf(codes.length()) + "\r\n" +
                                                getString(R.string.track_progress_loadok) + " " + String.valueOf(load_ok_count) + "\r\n" +
                                                getString(R.string.track_progress_loadfail) + " " + String.valueOf(load_fail_count);
                                        load_fail_reason = 2;
                                    }
                                }
                            } else {
                                // Colour choice works like this. Wrap the step past the palette
                                // end first. Then, if track_info already has entries, use its size
                                // so each new track takes the next palette slot. Slot 0 means the
                                // user's track_color. For example, with 2 tracks already listed,
                                // the new track gets colors[2].
                                if (color_step >= colors.length) {
                                    color_step = 0;
                                }
                                int color;
                                if (track_info != null && track_info.size() != 0) {
                                    // This can go past colors.length when track_info has more
                                    // entries than the palette. Only the later wrap on the next
                                    // loaded track resets it.
                                    color_step = track_info.size();
                                }
                                if (color_step == 0) {
                                    color = track_color;
                                } else {
                                    color = Color.parseColor(colors[color_step]);
                                }
                                load_ok_count++;
                                progress_text = getString(R.string.track_progress_load_ok) + " \"" + device_name + "\"\r\n\r\n" + getString(R.string.track_progress_count) + " " + String.valueOf(codes.length()) + "\r\n" +
                                        getString(R.string.track_progress_loadok) + " " + String.valueOf(load_ok_count) + "\r\n" +
                                        getString(R.string.track_progress_loadfail) + " " + String.valueOf(load_fail_count);
                                // Records the first successful step only, so a later device does
                                // not replace it as the preferred one.
                                if (first_tracks_index < 0)
                                    first_tracks_index = step;
                                tracks.add(track);
                                JSONObject ne_point = new JSONObject();
                                JSONObject nw_point = new JSONObject();
                                JSONObject se_point = new JSONObject();
                                JSONObject sw_point = new JSONObject();
                                try {
                                    // Each corner is stored in bbox for the whole run and also in
                                    // this track's own "bbox" entry in track_info.
                                    BoundingBox boundingBox = TrackPath.computeArea(track.getPoints());
                                    ne_point.put("lat", boundingBox.getLatNorth());
                                    ne_point.put("lon", boundingBox.getLonEast());
                                    nw_point.put("lat", boundingBox.getLatNorth());
                                    nw_point.put("lon", boundingBox.getLonWest());
                                    se_point.put("lat", boundingBox.getLatSouth());
                                    se_point.put("lon", boundingBox.getLonEast());
                                    sw_point.put("lat", boundingBox.getLatSouth());
                                    sw_point.put("lon", boundingBox.getLonWest());
                                    bbox.put(ne_point);
                                    bbox.put(nw_point);
                                    bbox.put(se_point);
                                    bbox.put(sw_point);
                                    JSONArray array = new JSONArray();
                                    array.put(ne_point);
                                    array.put(nw_point);
                                    array.put(se_point);
                                    array.put(sw_point);
                                    JSONObject jObject = new JSONObject();
                                    jObject.put("code", code);
                                    jObject.put("color", color);
                                    jObject.put("dev_name", device_name);
                                    jObject.put("dev_model", device_model);
                                    jObject.put("dev_user", user_name);
                                    jObject.put("bbox", array);
                                    track_info.add(jObject);
                                    // Remembered so the track button can fall back to it when a
                                    // track_info entry has no readable colour.
                                    lastColor = color;
                                    if (trackAdapter != null)
                                        trackAdapter.setLastColor(lastColor);
                                } catch (JSONException e) {
                                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                                }
                                color_step++;
                            }
                        } else {
                            load_fail_count++;
                            progress_text = getString(R.string.track_not_inet)
                                    + "\r\n\r\n" + getString(R.string.track_progress_count) + " " + String.valueOf(codes.length()) + "\r\n" +
                                    getString(R.string.track_progress_loadok) + " " + String.valueOf(load_ok_count) + "\r\n" +
                                    getString(R.string.track_progress_loadfail) + " " + String.valueOf(load_fail_count);
                            load_fail_reason = 1;
                        }
                    }
                    // When is_apply() is false, only the first code is handled here. The rest are
                    // queued again from the UI block further down.
                    if (is_apply()) {
                        int finalStep = step;
                        String finalProgress_text = progress_text;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (isStart) {
                                Logger.i("TaskGetTrack", "Task progress update", false);
                                // The percentage counts the code just finished. For example, with
                                // 4 codes and step 1, this gives (1 + 1) * 100 / 4 = 50.
                                custom_progress.setProgress((finalStep + 1) * 100 / final_codes.length());
                                custom_message.setText(finalProgress_text);
                                Logger.i("TaskGetTrack", "Task progress update completed", false);
                            }
                        });
                        step++;
                    } else {
                        break;
                    }
                }
                // Caches the server answer per device unless a cache already stored on disk for
                // that device is non-empty. A track's first point decides its device.
                for (TrackPath.TrackPoints track1 : tracks) {
                    if (track1.getPoints().size() != 0) {
                        if (!trackCacheList.containsKey(track1.getPoints().get(0).getDevice())) {
                            String old_cache = TrackPath.readCache(getApplicationContext(), trackParams, track1.getPoints().get(0).getDevice());
                            if (old_cache != null && !old_cache.isEmpty()) {
                                trackCacheList.put(track1.getPoints().get(0).getDevice(), old_cache);
                            } else {
                                trackCacheList.put(track1.getPoints().get(0).getDevice(), track1.getServerAnswer());
                            }
                        }
                    }
                }
            }
            // Drawing and all view updates happen here on the main looper, after loading is
            // complete.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isStart) {
                    Logger.i("TaskGetTrack", "Task finished", true);
                    int point_color;
                    if (settings != null) {
                        // 1028 is only the fallback stored value passed to getPointColor. Red is
                        // used only when settings is null.
                        point_color = Activity_Color.getPointColor(settings.getInt("point_color", 1028));
                    } else
                        point_color = Color.RED;
                    try {
                        JSONArray codes = new JSONArray();
                        int color_step;
                        try {
                            // This re-reads "codes" and the start colour, because the loading
                            // thread's locals are not visible in this lambda.
                            codes = j_object.getJSONArray("codes");
                        } catch (JSONException e) {
                            Logger.e("RTTViewer_Activity_Main", "", e, false);
                        }
                        try {
                            color_step = j_object.getInt("color_index");
                        } catch (JSONException e) {
                            color_step = 0;
                            Logger.e("RTTViewer_Activity_Main", "", e, false);
                        }
                        if (tracks.size() > 0) {
                            String[] track_color_array = getResources().getStringArray(R.array.colors);
                            for (TrackPath.TrackPoints track2 : tracks) {
                                double distance;
                                // With one date and colour mode on, drawPath is called without a
                                // line colour. Otherwise each track gets a palette colour using
                                // the same wrap and slot-0 rule as above.
                                if (trackParams != null && trackParams.isColorTrack() && trackParams.getDate().size() == 1) {
                                    if (!trackParams.isMoveTrack()) {

                                        distance = TrackPath.drawPath(Activity_Main.this, track2.getPoints(), settings.getInt("track_width", 10), mMapView, getDeviceCache(track2.getPoints().get(0).getDevice()));
                                        TrackPath.MarkerDrawable point_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), point_color, 10, TrackPath.MarkerDrawable.Type.POINT);
                                        TrackPath.drawPoints(Activity_Main.this, track2.getPoints(), mMapView, point_mk, getDeviceCache(track2.getPoints().get(0).getDevice()), progress);
                                    } else {
                                        // In move mode the movement marker is red here, but it
                                        // takes the track colour in the palette branch.
                                        TrackPath.MarkerDrawable move_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), Color.RED, 10, TrackPath.MarkerDrawable.Type.POINT);
                                        distance = TrackPath.drawPath(Activity_Main.this, track2.getPoints(), settings.getInt("track_width", 10), mMapView, move_mk, getDeviceCache(track2.getPoints().get(0).getDevice()));
                                        TrackPath.MarkerDrawable point_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), point_color, 10, TrackPath.MarkerDrawable.Type.POINT);
                                        TrackPath.drawPoints(Activity_Main.this, track2.getPoints(), mMapView, point_mk, getDeviceCache(track2.getPoints().get(0).getDevice()), progress);
                                    }
                                } else {
                                    int color;
                                    if (color_step >= track_color_array.length) {
                                        color_step = 0;
                                    }
                                    if (color_step == 0) {
                                        color = track_color;
                                    } else {
                                        color = Color.parseColor(track_color_array[color_step]);
                                    }
                                    color_step++;
                                    if (!trackParams.isMoveTrack()) {
                                        distance = TrackPath.drawPath(Activity_Main.this, track2.getPoints(), color, settings.getInt("track_width", 10), mMapView, getDeviceCache(track2.getPoints().get(0).getDevice()));
                                        TrackPath.MarkerDrawable point_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), point_color, 10, TrackPath.MarkerDrawable.Type.POINT);
                                        TrackPath.drawPoints(Activity_Main.this, track2.getPoints(), mMapView, point_mk, getDeviceCache(track2.getPoints().get(0).getDevice()), progress);
                                    } else {
                                        TrackPath.MarkerDrawable move_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), color, 10, TrackPath.MarkerDrawable.Type.MOVE);
                                        distance = TrackPath.drawPath(Activity_Main.this, track2.getPoints(), color, settings.getInt("track_width", 10), mMapView, move_mk, getDeviceCache(track2.getPoints().get(0).getDevice()));
                                        TrackPath.MarkerDrawable point_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), point_color, 10, TrackPath.MarkerDrawable.Type.POINT);
                                        TrackPath.drawPoints(Activity_Main.this, track2.getPoints(), mMapView, point_mk, getDeviceCache(track2.getPoints().get(0).getDevice()), progress);
                                    }
                                }
                                // drawPath's result is divided by 1000 before storing. For
                                // example, 2500 becomes 2.5. Entries are added in the same order
                                // as tracks.
                                Double distance_double = distance / 1000.0;
                                trackDistances.add(distance_double);
                            }
                            center_on_device = false;
                            mMapView.invalidate();
                            // Zooms to fit all drawn points unless "no_resize" is present and
                            // non-null. The zoom is posted to the map view so it runs after the
                            // view's queued work.
                            if (j_object.isNull("no_resize")) {
                                mMapView.post(() -> {
                                    ArrayList<TrackPath.TrackPoint> buffer = new ArrayList<>();
                                    for (TrackPath.TrackPoints track3 : tracks) {
                                        for (TrackPath.TrackPoint point : track3.getPoints()) {
                                            buffer.add(point);
                                        }
                                    }
                                    BoundingBox boundingBox = TrackPath.computeArea(buffer);
                                    mMapView.zoomToBoundingBox(boundingBox, true);
                                    // In move mode, markers are cleared after zooming, using the
                                    // zoom track setting.
                                    if (trackParams.isMoveTrack())
                                        TrackPath.clearMarkers(mMapView, trackParams.getZoomTrack());
                                });
                            } else {
                                // Without a resize, points are shown again only when the detail
                                // button currently reads "clear".
                                if (detailButton != null) {
                                    if (detailButton.getText().toString().equals(getString(R.string.track_button_clear)))
                                        TrackPath.showPoints(mMapView, true);
                                }
                            }
                            if (trackParams.getDate().size() == 1 && trackParams.isColorTrack()) {
                                speedCard.setVisibility(View.VISIBLE);
                            }
                            showTrackOptions(true);
                            initLayoutParams();
                            try {
                                // The preferred device is the first one that loaded, and it is
                                // saved to settings. selectedTrack becomes the last trackInfoList
                                // index whose code matches it. If nothing was recorded, it falls
                                // back to the last index.
                                if (first_tracks_index >= 0) {
                                    String deviceCode = codes.getJSONObject(first_tracks_index).getString("code");
                                    settings_editor.putString("pref_current_multiple_device", deviceCode);
                                    settings_editor.commit();
                                    int temp = 0;
                                    for (TrackPath.TrackInfo trackInfo : trackInfoList) {
                                        if (trackInfo.getCode().equals(deviceCode)) {
                                            selectedTrack = temp;
                                        }
                                        temp++;
                                    }
                                } else {
                                    selectedTrack = trackInfoList.size() - 1;
                                }
                            } catch (JSONException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, false);
                            }
                            // Reset so the next run can record a new first index.
                            first_tracks_index = -1;
                            if (trackButton != null) {
                                Context context = getApplicationContext();
                                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_track);
                                if (drawable != null) {
                                    int color;
                                    // selectedTrack indexes trackInfoList but is used here on
                                    // track_info. If "color" is unreadable, lastColor is used
                                    // instead.
                                    JSONObject data = track_info.get(selectedTrack);
                                    try {
                                        color = data.getInt("color");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        color = lastColor;
                                    }
                                    // setCompoundDrawables draws using the drawable's own bounds,
                                    // so the bounds must be set first. Here that is 60 by 60
                                    // pixels.
                                    drawable.setBounds(0, 0, 60, 60);
                                    drawable.setTint(color);
                                    trackButton.setCompoundDrawables(null, null, drawable, null);
                                }
                            }
                            if (one_track_clicked) {
                                one_track_clicked = false;
                            }
                        } else {
                            // This runs only when no track loaded. The toast follows the last
                            // failure reason, and anything else gives the generic load error.
                            if (load_fail_reason == 1)
                                CustomTools.ShowToast(Activity_Main.this, getString(R.string.track_not_inet));
                            else {
                                if (load_fail_reason == 2)
                                    CustomTools.ShowToast(Activity_Main.this, getString(R.string.track_not_exist));
                                else
                                    CustomTools.ShowToast(Activity_Main.this, getString(R.string.track_load_fail_error));
                            }
                        }
                        // Removes index 0 from the codes, stores the colour position reached (as a
                        // string), and hands the remaining codes back to SetLoadType. The list
                        // shrinks by one code per round until it is empty.
                        if (!is_apply()) {
                            JSONArray new_codes = new JSONArray();
                            new_codes = remove_JSONArray(codes, 0);
                            try {
                                j_object.put("color_index", String.valueOf(color_step));
                            } catch (JSONException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, false);
                            }
                            if (new_codes.length() > 0) {
                                try {
                                    j_object.put("codes", new_codes);
                                    SetLoadType(j_object);
                                } catch (JSONException e) {
                                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                    }
                    // Parking markers are added after the tracks, for each stored list.
                    if (trackParams.isParkTrack()) {
                        for (ArrayList<TrackPath.ParkPoint> park_points : parkPoints) {
                            Drawable park_mk = getResources().getDrawable(R.drawable.parking);
                            Drawable engine_off_mk = getResources().getDrawable(R.drawable.engine_off);
                            TrackPath.drawPark(getApplicationContext(), park_points, mMapView, park_mk, engine_off_mk);
                        }
                    }
                    // The dialog is dismissed only while isStart holds, after drawing and any
                    // requeue.
                    progressDialog.dismiss();
                }
            });
        }
    }
}
