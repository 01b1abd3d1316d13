package com.app.rtt.viewer;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.Observer;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.location.TrackerPathViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.views.MapView;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver,
        CheckLoginTaskComplete {

    private NestedScrollView showScroll, filterScroll, paramsScroll;
    private TabLayout tabParamsLayout;
    private BlurView blurView;
    private String startDate = "";
    private String stopDate = "";
    private ArrayList<JSONObject> track_info;

    private ArrayList<Double> trackDistances;
    private final ArrayList<TrackPath.TrackInfo> trackInfoList;
    private int size;

    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;

	private MapView mMapView;
    private RadioButton periodRadio;
    private RadioButton multiRadio;
    private MaterialCheckBox cacheCheck;
    private TextView cacheFolderText, totalSizeText, currentSizeText, deleteAllCache, deleteCurrentCache;
    private TextView deviceCountText;
    private CheckBox trackParamParkCheck, trackParamIgnoreCheck, trackParamFilterCheck, trackParamSmoothCheck;
    private ImageView trackParamClearDate;
    private Button trackParamSaveButton;
    private SeekBar zoomSeek, trackParamParkSeek, trackParamTurnSeek, trackParamSmoothSeek;
    private TextView trackParamParkText, trackParamTurnText, trackParamFromTime, trackParamToTime, trackParamDateText, trackParamTypeLabel, zoomText, zoomLabel;
    private RadioButton trackParamManButton, trackParamCarButton;
    private MaterialCheckBox trackParamColorTrackCheck, trackParamMoveTrackCheck;
    private TextView trackerText, currentTrackerText;
    private TrackPath.TrackParams trackParams;

    private BottomSheetBehavior<CardView> tracksParamsBehavior;
    private CardView speedCard;
    private boolean firstDateSelected;

    private TrackerPathViewModel trackerPathViewModel;
    private Observer<List<Tracker>> paramsObserver;
    private Observer<ArrayList<Tracker>> tracksObserver;

    //----------------------------------------------------------------------------------------------
    private void showParamDialog() {
        // All setup runs only when the sheet is hidden, so repeated calls while it is open do not
        // re-register listeners or reset the selection.
        if (tracksParamsBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            firstDateSelected = true;
            showScroll.setVisibility(View.VISIBLE);
            filterScroll.setVisibility(View.GONE);
            paramsScroll.setVisibility(View.GONE);
            TabLayout.Tab tab = tabParamsLayout.getTabAt(0);
            tab.select();

            initTrackParams();
            setTrackLayoutParams(false);
            setTrackParams();
            trackParamColorTrackCheck.setEnabled(true);
            trackParamSaveButton.setEnabled(true);
            ArrayList<Tracker> trackList = createTrakersList();
            Tracker tracker = null;
            String curSelected_track = getCurrentDevice();
            if(!curSelected_track.isEmpty()) {
                for (Tracker t : trackList) {
                    if (t.getCode().equals(curSelected_track)) {
                        tracker = t;
                        break;
                    }
                }
            }


            // Outside bottom-track mode the selection is replaced by the current device alone; in
            // bottom-track mode the bottom sheet's own selection wins, with the current device
            // only as a fallback when there is none.
            if (!trackerPathViewModel.isBottomTrackMode()) {
                addCurTrackerToSelectList(tracker);
            } else {
                ArrayList<Tracker> setTrackers = trackerPathViewModel.getSelectedBottomTrackers().getValue();
                if (setTrackers != null) {
                    trackerPathViewModel.getSelectedTrackersForPath().setValue(setTrackers);
                } else {
                    addCurTrackerToSelectList(tracker);
                }
            }

            // Period 1 shows a date interval and hides the clear-date control; any other value
            // shows the date list with clearing allowed.
            if (trackParams.getPeriod() == 1) {
                periodRadio.setChecked(true);
                trackParamClearDate.setVisibility(View.GONE);
            } else {
                multiRadio.setChecked(true);
                trackParamClearDate.setVisibility(View.VISIBLE);
            }
            String dateShow;
            if (trackParams.getPeriod() == 1) {
                dateShow = trackParams.getDateToInterval();
            } else {
                dateShow = trackParams.getDateToString();
            }
            trackParamDateText.setText(dateShow);

            // Removing first keeps paramsObserver from being registered twice when the dialog is
            // reopened.
            trackerPathViewModel.getSelectedTrackersForPath().removeObservers(this);
            trackerPathViewModel.getSelectedTrackersForPath().observe(this, paramsObserver);
            // With no selection yet, the counter assumes one selected tracker when a current
            // device is set, e.g. "1/5", otherwise "0/5".
            if (trackerPathViewModel.getSelectedTrackersForPath().getValue() == null) {
                if (trackList != null)
                    deviceCountText.setText((!getCurrentDevice().isEmpty() ? "1/" : "0/") + getTrackersCount(trackList));
            } else {
                if(trackList != null)
                    deviceCountText.setText(trackerPathViewModel.getSelectedTrackersForPath().getValue().size() + "/" +
                            getTrackersCount(trackList));
            }
            if(trackerPathViewModel.isBottomTrackMode()) {
                cacheCheck.setChecked(trackerPathViewModel.isShowFromCache());
            }

            zoomSeek.setProgress(trackParams.getZoomTrack());
            zoomText.setText(String.valueOf(zoomSeek.getProgress()));

            trackParamSaveButton.setOnClickListener(v -> {
                // An invalid date range disables the button and skips both the load and the saving
                // of parameters.
                if (isDateInvalid(false)) {
                    v.setEnabled(false);
                } else {
                    if (trackerPathViewModel.getSelectedTrackersForPath().getValue() != null) {
                        hideTopSheet(true, false);
                        TrackPath.clearPaths(mMapView);
                        if (track_info != null) {
                            track_info.clear();
                        }

                        trackDistances.clear();
                        trackInfoList.clear();
                        speedCard.setVisibility(View.GONE);
                        hideInfoFragment();
                        showTrackOptions(false);

                        // Only trackers with isShown() set go into the request, so jar can be
                        // shorter than paramSubSize and may be empty even when the selection is
                        // not.
                        int paramSubSize = trackerPathViewModel.getSelectedTrackersForPath().getValue().size();
                        JSONArray jar = new JSONArray();
                        for (int i = 0; i < paramSubSize; i++) {
                            // The selection is read from the LiveData on every pass; if its list
                            // shrinks during the loop, the index error is logged and the remaining
                            // entries are skipped instead of aborting the save.
                            try {
                                if(trackerPathViewModel.getSelectedTrackersForPath().getValue().get(i).isShown()){
                                    Tracker selTracker = trackerPathViewModel.getSelectedTrackersForPath().getValue().get(i);

                                    JSONObject jo = new JSONObject();
                                    try {
                                        jo.put("code", selTracker.getCode());
                                        String dev_name = selTracker.getTrackName();
                                        // An empty track name falls back to the model so dev_name
                                        // is never blank in the request.
                                        if (dev_name.equals("")) dev_name = selTracker.getModel();
                                        jo.put("dev_name", dev_name);
                                        jo.put("dev_model", selTracker.getModel());
                                        jo.put("dev_user", selTracker.getUsername());
                                        jo.put("no_cache", false);
                                    } catch (JSONException e) {
                                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                                    }
                                    jar.put(jo);
                                }

                            } catch (IndexOutOfBoundsException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, false);
                            }
                        }

                        // Two or more shown trackers load as a multi-track request (the two "true"
                        // flags); exactly one uses "false"/"false"; zero shown trackers only
                        // raises the empty-list toast and keeps the dialog open.
                        if(jar.length() > 1) {
                            // Observers are detached before the dialog state is reset so that
                            // clearing the bottom-tracker selection does not feed back into the
                            // counter observer.
                            trackerPathViewModel.getSelectedTrackersForPath().removeObservers(this);
                            resetTracksDialogState();
                            trackerPathViewModel.setShowFromCache(cacheCheck.isChecked());

                            SetLoadType(
                                    CreateJObject(
                                            "1",
                                            "true",
                                            "true",
                                            jar,
                                            "0"
                                    )
                            );
                            hideTrackParamsDialog();
                            trackerPathViewModel.setParamDialogMode(false);
                        } else if(jar.length() == 1){
                            trackerPathViewModel.getSelectedTrackersForPath().removeObservers(this);
                            resetTracksDialogState();
                            trackerPathViewModel.setShowFromCache(cacheCheck.isChecked());
                            SetLoadType(
                                    CreateJObject(
                                            "1",
                                            "false",
                                            "false",
                                            jar,
                                            "0"
                                    )
                            );
                            hideTrackParamsDialog();
                            trackerPathViewModel.setParamDialogMode(false);
                        } else {
                            CustomTools.ShowToast(this, getString(R.string.track_list_empty_error));

                        }
                    }



                    // Parameters are persisted on every click that passes date validation, even
                    // when no tracker is selected or the list turned out empty.
                    if (trackParams != null){
                        // Saved copy keeps no dates and the default time range
                        TrackPath.TrackParams trackParamsSave = new Gson().fromJson(new Gson().toJson(trackParams), TrackPath.TrackParams.class);
                        trackParamsSave.getDate().clear();
                        trackParamsSave.setTimeFrom("00:00");
                        trackParamsSave.setTimeTo("23:59");
                        settings_editor.putString("track_params", (new Gson()).toJson(trackParamsSave));
                        settings_editor.commit();
                    }
                }
            });

            trackParamFromTime.setText(getString(R.string.track_time_from_hint) + " " + trackParams.getTimeFrom());
            trackParamToTime.setText(getString(R.string.track_time_to_hint) + " " + trackParams.getTimeTo());


            trackParamColorTrackCheck.setChecked(trackParams.isColorTrack());

            // Colouring the track is only offered for a single date; with several dates the box is
            // locked and tinted to look disabled, though its stored checked state is kept.
            if (trackParams.getDate().size() > 1) {
                trackParamColorTrackCheck.setEnabled(false);
                trackParamColorTrackCheck.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorNavHeader)));
            }
            Logger.d("RTTViewer_Activity_Main", "Material check box default color = " +
                    (String.format("#%06X", (0xFFFFFF & trackParamColorTrackCheck.getCurrentTextColor()))), false);

            trackParamColorTrackCheck.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                trackParams.setColorTrack(isChecked);
            });

            trackParamMoveTrackCheck.setChecked(trackParams.isMoveTrack());
            // The zoom seek only applies to a moving track, so it and its labels are greyed out
            // otherwise; the enabled text colour follows night mode.
            if (trackParamMoveTrackCheck.isChecked()) {
                zoomSeek.setEnabled(true);

                if(!Commons.isNightMode(Activity_Main.this)) {
                    zoomText.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                    zoomLabel.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                }
                else {
                    zoomText.setTextColor(Color.parseColor("#FFFFFF"));
                    zoomLabel.setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                zoomSeek.setEnabled(false);
                zoomText.setTextColor(Color.parseColor("#868686"));
                zoomLabel.setTextColor(Color.parseColor("#868686"));
            }

            trackParamParkSeek.setProgress(trackParams.getTimePark());
            trackParamTurnSeek.setProgress(trackParams.getTimeShutdown());

            trackParamParkText.setText(getString(R.string.track_params_stop_time, String.valueOf(trackParamParkSeek.getProgress())));
            trackParamTurnText.setText(getString(R.string.track_params_turn_time, String.valueOf(trackParamTurnSeek.getProgress())));

            trackParamParkCheck.setChecked(trackParams.isParkTrack());

            // Stop and shutdown timing and the man/car choice only matter when parking detection
            // is on, so they are enabled and coloured together with that box.
            if (trackParamParkCheck.isChecked()) {
                trackParamTurnText.setTextColor(getResources().getColor(R.color.color_text));
                trackParamParkText.setTextColor(getResources().getColor(R.color.color_text));
                trackParamTurnSeek.setEnabled(true);
                trackParamParkSeek.setEnabled(true);
                trackParamManButton.setEnabled(true);
                trackParamCarButton.setEnabled(true);
                trackParamTypeLabel.setTextColor(getResources().getColor(R.color.color_text));
                trackParamCarButton.setTextColor(getResources().getColor(R.color.color_text));
                trackParamManButton.setTextColor(getResources().getColor(R.color.color_text));
                trackParamManButton.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
                trackParamCarButton.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
            } else {
                trackParamTurnText.setTextColor(Color.parseColor("#868686"));
                trackParamParkText.setTextColor(Color.parseColor("#868686"));
                trackParamTurnSeek.setEnabled(false);
                trackParamParkSeek.setEnabled(false);
                trackParamManButton.setEnabled(false);
                trackParamCarButton.setEnabled(false);
                trackParamTypeLabel.setTextColor(Color.parseColor("#868686"));
                trackParamCarButton.setTextColor(Color.parseColor("#868686"));
                trackParamManButton.setTextColor(Color.parseColor("#868686"));
                trackParamManButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
                trackParamCarButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));

            }

            // Type 1 selects the man button; every other value falls back to car.
            if (trackParams.getTypeMove() == 1) {
                trackParamManButton.setChecked(true);
            } else {
                trackParamCarButton.setChecked(true);
            }

            trackParamIgnoreCheck.setChecked(trackParams.isIgnoreCoords());
            trackParamFilterCheck.setChecked(trackParams.isFilterTrack());
            trackParamSmoothCheck.setChecked(trackParams.isSmoothTrack());
            if (trackParamSmoothCheck.isChecked()) {
                trackParamSmoothSeek.setEnabled(true);
            } else {
                trackParamSmoothSeek.setEnabled(false);
            }
            trackParamSmoothSeek.setProgress(trackParams.getSmoothValue());
            trackParamSmoothCheck.setText(getString(R.string.track_params_type_scale, String.valueOf(trackParamSmoothSeek.getProgress())));
            // Until cache info has loaded each field shows "-"; the observer below fills them in
            // once loadCacheInfo at the end delivers a value.
            cacheFolderText.setText(trackerPathViewModel.getCacheInfoData().getValue() != null ?
                    trackerPathViewModel.getCacheInfoData().getValue().getPath() : "-");
            totalSizeText.setText(trackerPathViewModel.getCacheInfoData().getValue() != null ?
                    trackerPathViewModel.getCacheInfoData().getValue().getAllSize() : "-");
            currentSizeText.setText(trackerPathViewModel.getCacheInfoData().getValue() != null ?
                    trackerPathViewModel.getCacheInfoData().getValue().getCurrentSize() : "-");
            String currentTrackerStr = "-";
            // trackList is dereferenced here without the null checks used above, so
            // createTrakersList must not return null on this path.
            for (Tracker t : trackList) {
                if (t.getCode().equals(getCurrentDevice())) {
                    currentTrackerStr = t.getTrackName();
                    break;
                }
            }
            currentTrackerText.setText(getString(R.string.current_cache_size) + ": ");
            trackerText.setText(currentTrackerStr);
            trackerPathViewModel.getCacheInfoData().observe(this, cacheInfo -> {
                if (cacheInfo != null) {
                    cacheFolderText.setText((cacheInfo).getPath());
                    totalSizeText.setText((cacheInfo).getAllSize());
                    currentSizeText.setText((cacheInfo).getCurrentSize());
                }
            });

            deleteAllCache.setOnClickListener( v -> {
                // On newer storage the cache is reached through the saved document tree "cache"
                // folder, and nothing is deleted if the tree was never granted or the folder is
                // missing; otherwise a plain path under the app folder is used.
                if(FileUtils.isNewApiRequired()){
                    String treeStr = settings.getString("app_folder_tree", "");
                    if(!treeStr.isEmpty()) {
                        DocumentFile root = DocumentFile.fromTreeUri(getApplicationContext(), Uri.parse(treeStr));
                        if(root != null){
                            root = root.findFile("cache");
                        }
                        if (root != null) {
                            DeleteCacheFolder(getString(R.string.tracks_cache_all_delete), root);
                        }
                    }
                } else {
                    String cacheDir = settings.getString("pref_app_folder", "");
                    cacheDir += "/cache";
                    File cacheFile = new File(cacheDir);
                    DeleteCacheFolder(getString(R.string.tracks_cache_all_delete), cacheFile);
                }
                hideTrackParamsDialog();
            });
            deleteCurrentCache.setOnClickListener( v -> {
                if(FileUtils.isNewApiRequired()){
                    String treeStr = settings.getString("app_folder_tree", "");
                    if(!treeStr.isEmpty()) {
                        DocumentFile root = DocumentFile.fromTreeUri(getApplicationContext(), Uri.parse(treeStr));
                        if(root != null){
                            root = root.findFile("cache");
                        }
                        if(root != null){
                            // Each tracker's cache sits in a subfolder named after its code, so
                            // the current device's folder is looked up inside "cache".
                            root = root.findFile(getCurrentDevice());
                        }
                        if (root != null) {
                            DeleteCacheFolder(getString(R.string.tracks_cache_tracker_delete), root);
                        }
                    }
                } else {
                    String cacheDir = settings.getString("pref_app_folder", "");
                    // With no app folder saved this resolves to "/cache/<code>" at the filesystem
                    // root.
                    cacheDir += "/cache/" + getCurrentDevice();
                    File cacheFile = new File(cacheDir);
                    DeleteCacheFolder(getString(R.string.tracks_cache_tracker_delete), cacheFile);
                }
                hideTrackParamsDialog();
            });
            // Dialog mode is switched on only after all widgets are filled, just before the sheet
            // expands.
            resetTracksDialogState();
            trackerPathViewModel.setParamDialogMode(true);
            blurView.setVisibility(View.VISIBLE);

            tracksParamsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Cache sizes are requested for the current device each time the dialog opens.
            trackerPathViewModel.loadCacheInfo(getApplicationContext(), getCurrentDevice());
        }
    }

    /**
     * A null tracker, meaning no current device or none matching it, leaves the existing selection
     * unchanged.
     */
    private void addCurTrackerToSelectList(Tracker tracker) {
        if (tracker != null) {
            ArrayList<Tracker> curTrackerList = new ArrayList<>();
            curTrackerList.add(tracker);
            trackerPathViewModel.getSelectedTrackersForPath().setValue(curTrackerList);
        }
    }
    /**
     * Leaves bottom-track mode and drops its selection; the observer is removed before the value
     * is set to null so it never receives that null.
     */
    private void resetTracksDialogState(){
        trackerPathViewModel.setBottomTrackMode(false);
        trackerPathViewModel.getSelectedBottomTrackers().removeObserver(tracksObserver);
        trackerPathViewModel.getSelectedBottomTrackers().setValue(null);
    }

    /**
     * Builds trackParams from saved settings but always replaces the saved dates with a single day
     * computed from the allowed start/stop range.
     */
    private void initTrackParams() {

        String trackStrParams = settings.getString("track_params", "");
        List<Calendar> dateInterval = new ArrayList<>();

        // Both bounds set to the zero date means no range limit, so today is used.
        if (startDate.contains("0000-00-00") && stopDate.contains("0000-00-00")) {
            dateInterval.add(Calendar.getInstance());
        } else {

            long dateFrom = parseStringDate(startDate);
            long dateTo = parseStringDate(stopDate);

            // Keep the current day inside the allowed start/stop range
            if (dateFrom != 0 && dateTo != 0) {
                Calendar start = Calendar.getInstance();
                if (start.getTimeInMillis() < dateFrom)
                    start.setTime(new Date(dateFrom));
                else if (start.getTimeInMillis() > dateTo)
                    start.setTime(new Date(dateTo));
                dateInterval.add(start);
            } else if (dateFrom != 0 && dateTo == 0) {
                Calendar start = Calendar.getInstance();
                if (start.getTimeInMillis() < dateFrom)
                    start.setTime(new Date(dateFrom));
                dateInterval.add(start);
            } else if (dateTo != 0 && dateFrom == 0) {
                Calendar start = Calendar.getInstance();
                if (start.getTimeInMillis() > dateTo)
                    start.setTime(new Date(dateTo));
                dateInterval.add(start);
            } else {
                dateInterval.add(Calendar.getInstance());
            }
        }

        if (!trackStrParams.equals("")) {
            Type type = new TypeToken<TrackPath.TrackParams>() {
            }.getType();
            // Saved dates are discarded because the settings copy is stored without them; only the
            // computed day is used.
            trackParams = (new Gson()).fromJson(trackStrParams, type);
            trackParams.getDate().clear();
            trackParams.setDate(dateInterval);
        } else {
            trackParams = new TrackPath.TrackParams();
            trackParams.setDate(dateInterval);
        }
    }

}
