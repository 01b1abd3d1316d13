package com.app.rtt.viewer;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.location.TrackerPathViewModel;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.lib.customtools.CustomTools;

import eightbitlab.com.blurview.BlurView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.osmdroid.tileprovider.IRegisterReceiver;

public class Activity_Main extends AppCompatActivity implements
        ThreadComplete,
        CheckLoginTaskComplete,
        IRegisterReceiver {
    private BlurView blurView;

    private CheckBox trackParamFilterCheck;
    private CheckBox trackParamIgnoreCheck;
    private CheckBox trackParamParkCheck;
    private CheckBox trackParamSmoothCheck;

    private MaterialCheckBox trackParamColorTrackCheck;
    private MaterialCheckBox trackParamMoveTrackCheck;

    private RadioButton trackParamCarButton;
    private RadioButton trackParamManButton;
    private RadioButton periodRadio;
    private RadioButton multiRadio;

    private RadioGroup trackParamTypeRg;
    private RadioGroup trackParamRadioGroup;
    private RelativeLayout trackerLayout;
    private SeekBar trackParamParkSeek;
    private SeekBar trackParamSmoothSeek;
    private SeekBar trackParamTurnSeek;
    private SeekBar zoomSeek;

    private TabLayout tabParamsLayout;

    private TextView trackerText;
    private TextView currentTrackerText;
    private TextView deleteAllCache;
    private TextView deleteCurrentCache;
    private TextView totalSizeText;
    private TextView currentSizeText;
    private TextView cacheFolderText;
    private TextView deviceCountText;
    private TextView trackParamDateText;
    private TextView trackParamFromTime;
    private TextView trackParamToTime;
    private TextView trackParamParkText;
    private TextView trackParamTurnText;
    private TextView trackParamTypeLabel;

    private TextView zoomText;

    private TextView zoomLabel;

    private ProgressBar progress;
    private ProgressBar paramDialogProgress;

    private NestedScrollView showScroll;
    private NestedScrollView filterScroll;
    private NestedScrollView paramsScroll;

    private TrackPath.TrackParams oldParams;
    private MaterialTimePicker timePicker;

    private ImageView trackParamClearDate;

    private BottomSheetBehavior<CardView> tracksParamsBehavior;

    private int tarifType;
    private int size;

    private CardView tracksParamSheet;

    private boolean firstDateSelected;

    private MaterialCheckBox cacheCheck;

    private Observer<List<Tracker>> paramsObserver;

    private Button trackParamSaveButton;

    private TrackerPathViewModel trackerPathViewModel;

    private TrackPath.TrackParams trackParams;

    /**
     * Wires the track-parameter bottom sheet: finds its views and attaches listeners that write
     * each change straight into trackParams. initTrackParams() runs first, and
     * trackerPathViewModel must already be set, because it is used before any view lookup.
     */
    private void initTrackParamsDialog() {
        initTrackParams();
        tracksParamSheet = findViewById(R.id.track_params_bottom_sheet);
        tracksParamsBehavior = BottomSheetBehavior.from(tracksParamSheet);
        tracksParamsBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        trackerPathViewModel.setParamDialogMode(false);
        tracksParamsBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The blur layer follows the sheet: it is removed only once the sheet is fully
                // hidden, and any other state (dragging, collapsed, expanded) keeps it visible.
                if ((newState == BottomSheetBehavior.STATE_HIDDEN)
                        && blurView.getVisibility() == android.view.View.VISIBLE) {
                    blurView.setVisibility(android.view.View.GONE);
                } else if (newState != BottomSheetBehavior.STATE_HIDDEN) {
                    blurView.setVisibility(android.view.View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) { }
        });

        tabParamsLayout = findViewById(R.id.track_params_tab_layout);
        // Tabs are cleared before they are added, so calling this method again does not stack
        // duplicate tabs. Their ids (1, 2, 3) are what onTabSelected switches on, not their
        // positions.
        tabParamsLayout.removeAllTabs();
        tabParamsLayout.addTab(tabParamsLayout.newTab().setId(1).setText(getString(R.string.tab_page_show)));
        tabParamsLayout.addTab(tabParamsLayout.newTab().setId(2).setText(getString(R.string.tab_page_filter)));
        tabParamsLayout.addTab(tabParamsLayout.newTab().setId(3).setText(getString(R.string.tracker_settings)));
        tabParamsLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any id other than 1 or 2 falls through to the settings page, so a fourth tab
                // would show that page unless a branch is added.
                if (tab.getId() == 1) {
                    showScroll.setVisibility(View.VISIBLE);
                    filterScroll.setVisibility(View.GONE);
                    paramsScroll.setVisibility(View.GONE);
                } else if (tab.getId() == 2) {
                    showScroll.setVisibility(View.GONE);
                    filterScroll.setVisibility(View.VISIBLE);
                    paramsScroll.setVisibility(View.GONE);
                } else {
                    showScroll.setVisibility(View.GONE);
                    filterScroll.setVisibility(View.GONE);
                    paramsScroll.setVisibility(View.VISIBLE);
                }
                // Choosing a tab while the sheet is only collapsed expands it, and the blur is
                // shown right away, before the state callback fires.
                if (tracksParamsBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    blurView.setVisibility(View.VISIBLE);
                    tracksParamsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        trackerLayout = findViewById(R.id.t_track_params_tracker_layout);
        trackerLayout.setOnClickListener(l-> {
            hideTrackParamsDialog();
            CreateMultiList(true);
        });

        // The three scroll views are looked up after the tab listener is attached. That works only
        // because the listener reads these fields when a tab is selected, not when it is
        // registered.
        showScroll = findViewById(R.id.track_params_scroll);
        filterScroll = findViewById(R.id.track_params_scroll_fiter);
        paramsScroll = findViewById(R.id.track_params_scroll_settings);
        deviceCountText = findViewById(R.id.t_tracker_count);
        cacheCheck = findViewById(R.id.t_cache_check_dlg);
        cacheFolderText = findViewById(R.id.t_folder_text);
        totalSizeText = findViewById(R.id.t_total_size_text);
        currentSizeText = findViewById(R.id.t_current_size_text);
        currentTrackerText = findViewById(R.id.t_tracker_title);
        trackerText = findViewById(R.id.t_tracker_text);
        deleteAllCache = findViewById(R.id.t_clear_total_button);
        deleteCurrentCache = findViewById(R.id.t_clear_current_button);

        trackParamRadioGroup = findViewById(R.id.t_period_group);
        periodRadio = findViewById(R.id.t_period_btn);
        multiRadio = findViewById(R.id.t_multipe_btn);
        trackParamDateText = findViewById(R.id.t_date_text);
        trackParamClearDate = findViewById(R.id.t_multiply_date_clear_button);

        // Switching between period and multiple-date mode rewrites the shown date text in place,
        // swapping "-" and "...". With a date such as 01-02-2024, each dash is also replaced, so
        // the text depends on the separator the date format uses.
        trackParamRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.t_period_btn) {
                trackParams.setPeriod(1);
                trackParamDateText.setText(trackParamDateText
                        .getText()
                        .toString()
                        .replace("...","-"));
                trackParamClearDate.setVisibility(View.GONE);
            } else {
                trackParams.setPeriod(2);
                trackParamDateText.setText(trackParamDateText
                        .getText()
                        .toString()
                        .replace("-","..."));
                trackParamClearDate.setVisibility(View.VISIBLE);
            }
        });
        trackParamClearDate.setOnClickListener(l -> new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.warning_title)
                .setMessage(R.string.clear_selected_dates)
                .setPositiveButton(R.string.yes, (dialog, which)-> {
                    // Clearing the chosen dates resets the list to today alone. firstDateSelected
                    // makes the next pick in multiple-date mode start a new list instead of adding
                    // to today.
                    trackParams.setDate(List.of(Calendar.getInstance()));
                    trackParamDateText.setText(trackParams.getDateToString());
                    firstDateSelected = true;
                })
                .setNegativeButton(R.string.no, null)
                .show());
        trackParamSaveButton = findViewById(R.id.track_params_save_track_button);
        Button trackParamCancelButton = findViewById(R.id.track_params_cancel_track_button);
        if (trackParamCancelButton != null) {
            trackParamCancelButton.setOnClickListener(l-> {
                // Cancel restores the params captured in oldParams and drops the tracker observer.
                // It then clears the selected trackers so a later reopen does not act on the old
                // selection.
                trackParams = oldParams;
                trackerPathViewModel.getSelectedTrackersForPath().removeObserver(paramsObserver);
                trackerPathViewModel.getSelectedTrackersForPath().setValue(null);
                hideTrackParamsDialog();
                trackerPathViewModel.setParamDialogMode(false);
            });
        }
        trackParamFromTime = findViewById(R.id.t_track_time_from);
        trackParamToTime = findViewById(R.id.t_track_time_to);

        final View.OnClickListener timeOnClickListener = view -> {
            // A time of day is only asked for when one date or one range start is chosen. With
            // several separate dates a warning is shown and no picker opens.
            if (trackParams.getDate().size() > 1) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.time_picker_warning));
            } else {
                final View.OnClickListener onClickListener = view2 -> {
                    // Formats the picked time as zero-padded HH:mm. For example, 7 hours 5 minutes
                    // gives "07:05", which is the form the parser below expects back.
                    var time = (timePicker.getHour() < 10 ? "0" : "") + timePicker.getHour()
                            + ":" + (timePicker.getMinute() < 10 ? "0" : "") + timePicker.getMinute();
                    if (view.getId() == R.id.t_track_time_from) {
                        trackParamFromTime.setText(getString(R.string.track_time_from_hint) + " " + time);
                        trackParams.setTimeFrom(time);
                    }
                    if (view.getId() == R.id.t_track_time_to) {
                        trackParamToTime.setText(getString(R.string.track_time_to_hint) + " " + time);
                        trackParams.setTimeTo(time);
                    }
                    // The save button follows date/time validity after every time change.
                    if (isDateInvalid(false)) {
                        trackParamSaveButton.setEnabled(false);
                    } else {
                        trackParamSaveButton.setEnabled(true);
                    }
                };

                int hours = 0;
                int minutes = 0;

                if (view.getId() == R.id.t_track_time_from) {
                    var time = trackParamFromTime.getText().toString();
                    if (!time.equals("")) {
                        // The shown text is "<hint> HH:mm", and split(" ")[1] takes the second
                        // word. This assumes the hint string is a single word. A longer hint would
                        // pick the wrong token and fall back to 0 through the
                        // NumberFormatException branch, or throw ArrayIndexOutOfBounds if no ":"
                        // follows.
                        var timeArray = time.split(" ")[1].split(":");
                        try {
                            hours = Integer.valueOf(timeArray[0]);
                            minutes = Integer.valueOf(timeArray[1]);
                        } catch (NumberFormatException ignore) {
                            hours = 0;
                            minutes = 0;
                        }
                    }
                }
                if (view.getId() == R.id.t_track_time_to) {
                    var time = trackParamToTime.getText().toString();
                    if (!time.equals("")) {
                        var timeArray = time.split(" ")[1].split(":");
                        // The end time defaults toward the end of the day. If parsing fails, the
                        // picker opens at 23 with minutes of 59, or with whatever minute value was
                        // parsed before the hour failed.
                        minutes = 59;
                        try {
                            hours = Integer.valueOf(timeArray[0]);
                            minutes = Integer.valueOf(timeArray[1]);
                        } catch (NumberFormatException ignore) {
                            hours = 23;
                        }
                    }
                }
                // If the builder throws a NullPointerException, the picker is built again without
                // a preset hour and minute, so it still opens.
                try {
                    timePicker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H)
                            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                            .setTitleText(getString(R.string.param_last_update_time))
                            .setHour(hours)
                            .setMinute(minutes)
                            .build();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                    timePicker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H)
                            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                            .setTitleText(getString(R.string.param_last_update_time))
                            .build();
                }
                if (timePicker != null) {
                    timePicker.addOnPositiveButtonClickListener(onClickListener);
                    timePicker.show(getSupportFragmentManager(), "TIME_PICKER");
                }
            }
        };
        trackParamFromTime.setOnClickListener(timeOnClickListener);
        trackParamToTime.setOnClickListener(timeOnClickListener);
        zoomSeek = findViewById(R.id.t_zoom_seekbar);
        zoomText = findViewById(R.id.t_zoom_text);
        zoomLabel = findViewById(R.id.t_zoom_label);
        zoomSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The zoom value is stored on every change, including changes made in code, not
                // only on user drags.
                zoomText.setText(String.valueOf(progress));
                trackParams.setZoomTrack(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        trackParamColorTrackCheck = findViewById(R.id.t_color_checkbox);
        trackParamMoveTrackCheck = findViewById(R.id.t_move_checkbox);

        trackParamDateText.setOnClickListener(l -> {
            // The calendar is only available on tariff type 3. Other tariffs get a toast instead.
            if (tarifType == 3) {
                if (periodRadio.isChecked()) {
                    var date = trackParams.getDate();
                    // The range picker starts from the first and last chosen dates. With no dates
                    // chosen, it starts at now for both ends.
                    var constraints = (date.size() != 0)
                            ? new Pair<>(date.get(0).getTimeInMillis(), date.get(date.size() - 1).getTimeInMillis())
                            : new Pair<>(System.currentTimeMillis(), System.currentTimeMillis());
                    Commons.setCalendar(this,
                            constraints,
                            getSupportFragmentManager(),
                            selection -> {
                        List<Calendar> dates = new ArrayList<>();
                        Calendar calendarFrom = Calendar.getInstance();
                        calendarFrom.setTime(new Date(selection.first));
                        dates.add(calendarFrom);
                        // A range whose start and end are equal is stored as one date. This keeps
                        // single-day selections at size 1, which is the case that enables the
                        // colour-track option below.
                        if (!selection.second.equals(selection.first)) {
                            Calendar calendarTo = Calendar.getInstance();
                            calendarTo.setTime(new Date(selection.second));
                            dates.add(calendarTo);
                        }
                        trackParams.setDate(dates);
                        if (isDateInvalid(false)) {
                            trackParamSaveButton.setEnabled(false);
                        } else {
                            trackParamSaveButton.setEnabled(true);
                        }
                        String dateStr = trackParams.getPeriod() == 1
                                ? trackParams.getDateToInterval()
                                : trackParams.getDateToString();
                        trackParamDateText.setText(dateStr);
                        // Colour tracking is only allowed for a single day. A two-date range
                        // disables it.
                        if (dates.size() == 1) {
                            trackParamColorTrackCheck.setEnabled(true);
                        } else {
                            trackParamColorTrackCheck.setEnabled(false);
                        }
                    }, new TrackDayDecorator(this, trackParams.getDataDate()));
                }

                if (multiRadio.isChecked()) {
                    var message = getString(R.string.param_last_update_date) + ": ";
                    var selectedDates = trackParams.getDate();
                    var highlightedDate = trackParams.getDataDate();
                    message += trackParams.getDateToString();
                    final var decorator = new TrackDayDecorator(this, highlightedDate);
                    // Existing dates are only pre-marked in the calendar when they are not the
                    // placeholder "today" left by a reset.
                    if (!firstDateSelected) {
                        decorator.setSelectedDates(selectedDates);
                    }
                    Commons.setCalendar(this, message, getSupportFragmentManager(),decorator,selection -> {
                        var dates = trackParams.getDate();
                        // The first pick after a reset replaces the placeholder list instead of
                        // adding to it.
                        if (firstDateSelected) {
                            dates = new ArrayList<>();
                            firstDateSelected = false;
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(selection));
                        // Each pick is appended, not toggled, so picking the same day twice stores
                        // it twice. The list is kept sorted so first and last stay the earliest
                        // and latest dates.
                        dates.add(calendar);
                        Collections.sort(dates);
                        trackParams.setDate(dates);
                        trackParamDateText.setText(trackParams.getDateToString());
                    });
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.material_calendar_tarif));
            }
        });
        trackParamMoveTrackCheck.setOnCheckedChangeListener((compoundButton, move) -> {
            if (move) {
                zoomSeek.setEnabled(true);
                zoomText.setTextColor(getApplicationContext()
                        .getResources()
                        .getColor(R.color.color_text));
                zoomLabel.setTextColor(getApplicationContext()
                        .getResources()
                        .getColor(R.color.color_text));
            } else {
                zoomSeek.setEnabled(false);
                zoomText.setTextColor(getResources().getColor(R.color.colorNavHeader));
                zoomLabel.setTextColor(getResources().getColor(R.color.colorNavHeader));
            }
            trackParams.setMoveTrack(move);
        });

        trackParamParkCheck = findViewById(R.id.t_parking_checkbox);
        trackParamParkText = findViewById(R.id.t_park_time_text);
        trackParamTurnText = findViewById(R.id.t_park_timeoff_text);
        trackParamTurnSeek = findViewById(R.id.t_turnoff_seekbar);
        trackParamParkSeek = findViewById(R.id.t_park_seekbar);
        trackParamTypeRg = findViewById(R.id.t_type_group);
        trackParamManButton = findViewById(R.id.t_man_btn);
        trackParamCarButton = findViewById(R.id.t_car_btn);
        trackParamTypeLabel = findViewById(R.id.t_type_label);

        trackParamParkSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Parking time has a floor of 1. Setting the progress re-enters this listener, and
                // the value stored afterwards is read back from the seek bar, so it is the clamped
                // value.
                if (progress < 1) {
                    trackParamParkSeek.setProgress(1);
                }
                trackParamParkText.setText(getString(R.string.track_params_stop_time, String.valueOf(trackParamParkSeek.getProgress())));
                trackParams.setTimePark(trackParamParkSeek.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        trackParamTurnSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shutdown time has a floor of 5, applied the same way as the parking floor above.
                if (progress < 5) {
                    trackParamTurnSeek.setProgress(5);
                }
                trackParamTurnText.setText(getString(R.string.track_params_turn_time, String.valueOf(trackParamTurnSeek.getProgress())));
                trackParams.setTimeShutdown(trackParamTurnSeek.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Turning parking on or off enables or greys out every related control: both seek bars,
        // their labels, and the move-type radio buttons with their tint. The flag itself is stored
        // last.
        trackParamParkCheck.setOnCheckedChangeListener((compoundButton, enabled) -> {
            if (enabled) {
                trackParamTurnText.setTextColor(getResources().getColor(R.color.color_text));
                trackParamParkText.setTextColor(getResources().getColor(R.color.color_text));
                trackParamTurnSeek.setEnabled(true);
                trackParamParkSeek.setEnabled(true);
                trackParamManButton.setEnabled(true);
                trackParamCarButton.setEnabled(true);
                trackParamTypeLabel.setTextColor(
                        getResources().getColor(R.color.color_text));
                trackParamCarButton.setTextColor(
                        getResources().getColor(R.color.color_text));
                trackParamManButton.setTextColor(
                        getResources().getColor(R.color.color_text));
                trackParamManButton.setButtonTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
                trackParamCarButton.setButtonTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
            } else {
                trackParamTurnText.setTextColor(getResources().getColor(R.color.colorNavHeader));
                trackParamParkText.setTextColor(getResources().getColor(R.color.colorNavHeader));
                trackParamTurnSeek.setEnabled(false);
                trackParamParkSeek.setEnabled(false);
                trackParamManButton.setEnabled(false);
                trackParamCarButton.setEnabled(false);
                trackParamTypeLabel.setTextColor(
                        getResources().getColor(R.color.colorNavHeader));
                trackParamCarButton.setTextColor(
                        getResources().getColor(R.color.colorNavHeader));
                trackParamManButton.setTextColor(
                        getResources().getColor(R.color.colorNavHeader));
                trackParamManButton.setButtonTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.colorNavHeader)));
                trackParamCarButton.setButtonTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.colorNavHeader)));
            }

            trackParams.setParkTrack(enabled);
        });
        // The move type is 1 for on foot and 2 for car. Any other checked id leaves the stored
        // value unchanged.
        trackParamTypeRg.setOnCheckedChangeListener((radioGroup, i)-> {
            if (i == R.id.t_man_btn) {
                trackParams.setTypeMove(1);
            }
            if (i == R.id.t_car_btn) {
                trackParams.setTypeMove(2);
            }
        });

        trackParamIgnoreCheck = findViewById(R.id.t_ignore_checkbox);
        trackParamFilterCheck = findViewById(R.id.t_filter_checkbox);
        trackParamSmoothCheck = findViewById(R.id.t_scale_checkbox);
        trackParamSmoothSeek = findViewById(R.id.t_scale_seekbar);

        trackParamIgnoreCheck.setOnCheckedChangeListener((compoundButton, ignore) ->
                trackParams.setIgnoreCoords(ignore));
        trackParamFilterCheck.setOnCheckedChangeListener((compoundButton, filter) ->
                trackParams.setFilterTrack(filter));
        // The smoothing seek bar is only usable while smoothing is checked. Its progress is
        // written into the checkbox label, not into a separate text view.
        trackParamSmoothCheck.setOnCheckedChangeListener((compoundButton, type) -> {
            if (type) {
                trackParamSmoothSeek.setEnabled(true);
            } else {
                trackParamSmoothSeek.setEnabled(false);
            }
            trackParams.setSmoothTrack(type);
        });
        trackParamSmoothSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                trackParamSmoothCheck.setText(getString(R.string.track_params_type_scale, String.valueOf(progress)));
                trackParams.setSmoothValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        paramDialogProgress = findViewById(R.id.param_dialog_progress);
    }

}
