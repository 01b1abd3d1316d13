package com.app.rtt.viewer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.Tracker;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.osmdroid.tileprovider.IRegisterReceiver;

/**
 * Main viewer screen. It holds the device list and the track parameters edited in the track
 * parameters dialog.
 */
public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private ArrayList<Commons.DeviceInfo> devices;

    private boolean firstDateSelected;
    private ProgressBar progress;
    private ProgressBar paramDialogProgress;

    /**
     * Декоратор для отображения дат, по тем трекерам, которые выбраны в списке устройств
     */
    private TrackDayDecorator trackDayDecorator;

    private Button trackParamSaveButton;

    private TrackPath.TrackParams trackParams;

    /**
     * Задача на получение дат для трекеров из списка устройств
     */
    private void getDatesWithData(List<String>trackers){
        paramDialogProgress.setVisibility(View.VISIBLE);
        TrackPath.getDates(getApplicationContext(), trackers, dataDate -> {
            if(dataDate != null){
                trackParams.setDataDate(dataDate);
                if(trackDayDecorator != null){
                    trackDayDecorator.setDates(trackParams.getDataDate());
                }
            }
            // The callback can run after the dialog views are gone, so the progress bar is checked
            // for null first.
            if(paramDialogProgress != null)
                paramDialogProgress.setVisibility(View.GONE);
        });
    }


    private MaterialTimePicker timePicker;

    /**
     * Инициализация диалога параметров трека
     */
    private void initParamsDialogLayout(View view, View.OnClickListener onClickSaveListener, boolean isDarktheme){
        RadioGroup period = view.findViewById(R.id.period_group);
        RadioButton periodButton = view.findViewById(R.id.period_btn);
        RadioButton multiperiodButton = view.findViewById(R.id.multipe_btn);
        ImageView clearDates = view.findViewById(R.id.m_date_clear_button);
        // Period 1 is a single date or interval and shows "from-to". Period 2 is a set of separate
        // dates and shows them joined by "...". Only period 2 can clear the chosen dates.
        if(trackParams.getPeriod() == 1){
            periodButton.setChecked(true);
            clearDates.setVisibility(View.GONE);
        }else {
            multiperiodButton.setChecked(true);
            clearDates.setVisibility(View.VISIBLE);
        }
        TextView date = view.findViewById(R.id.date_text);
        date.setText(trackParams.getPeriod() ==1 ? trackParams.getDateToInterval() : trackParams.getDateToString());
        period.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.period_btn){
                trackParams.setPeriod(1);
                // The date text is switched in place by swapping the separator. For example,
                // "01.02-05.02" becomes "01.02...05.02", so no reformatting from trackParams is
                // needed.
                date.setText(date.getText().toString().replace("...", "-"));
                clearDates.setVisibility(View.GONE);
            }else {
                trackParams.setPeriod(2);
                date.setText(date.getText().toString().replace("-", "..."));
                clearDates.setVisibility(View.VISIBLE);
            }
        });

        // Clearing sets the selection to today alone. firstDateSelected marks today as a
        // placeholder, so the next date picked replaces it instead of being added to it.
        clearDates.setOnClickListener(v_ -> {
            new MaterialAlertDialogBuilder(this).setTitle(R.string.warning_title)
                    .setMessage(R.string.clear_selected_dates).setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                trackParams.setDate(List.of(Calendar.getInstance()));
                date.setText(trackParams.getDateToString());
                firstDateSelected = true;
            }).setNegativeButton(R.string.no, null).show();
        });

        Button confirmButton = view.findViewById(R.id.save_track_button);
        confirmButton.setOnClickListener(onClickSaveListener);

        //Данные для ограничения времени показа
        TextView timeFrom = view.findViewById(R.id.track_time_from);
        TextView timeTo = view.findViewById(R.id.track_time_to);
        timeFrom.setText(getString(R.string.track_time_from_hint)+" "+trackParams.getTimeFrom());
        timeTo.setText(getString(R.string.track_time_to_hint)+" "+trackParams.getTimeTo());
        View.OnClickListener managerTimeButtons = view1 -> {
            Calendar cur = Calendar.getInstance();
            // A time window only applies when exactly one date is selected. With several dates the
            // picker is not opened.
            if(trackParams.getDate().size() > 1){
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.time_picker_warning));
            }else {

                // Runs when the picker is confirmed. view1 is the label that opened the picker,
                // and its id decides whether the start or end time is written. Times are stored
                // zero-padded as "HH:mm", for example 7:5 becomes "07:05".
                View.OnClickListener timeDialogInteract = view12 -> {
                    if(view1.getId() == R.id.track_time_from){
                        timeFrom.setText(getString(R.string.track_time_from_hint)+" "+String.format("%02d", timePicker.getHour())+":"+String.format("%02d", timePicker.getMinute()));
                        trackParams.setTimeFrom(String.format("%02d", timePicker.getHour())+":"+String.format("%02d", timePicker.getMinute()));
                    }
                    if(view1.getId() == R.id.track_time_to){
                        timeTo.setText(getString(R.string.track_time_to_hint)+" "+String.format("%02d", timePicker.getHour())+":"+String.format("%02d", timePicker.getMinute()));
                        trackParams.setTimeTo(String.format("%02d", timePicker.getHour())+":"+String.format("%02d", timePicker.getMinute()));
                    }
                    // After each time change the save button is enabled only if the date and time
                    // range is still valid.
                    if(isDateInvalid(false)){
                        confirmButton.setEnabled(false);
                    }else{
                        confirmButton.setEnabled(true);
                    }
                };
                // The picker opens at the time now shown in the label. The label text is "hint
                // HH:mm", so the second space-separated token is parsed.
                int hour = 0, minute = 0;
                if(view1.getId() == R.id.track_time_from){
                    String timeTxtFrom = timeFrom.getText().toString();
                    if(!timeTxtFrom.equals("")){
                        String [] timeParts = timeTxtFrom.split(" ")[1].split(":");
                        try {
                            hour = Integer.valueOf(timeParts[0]);
                            minute = Integer.valueOf(timeParts[1]);
                        }catch (NumberFormatException nfe){
                            hour = 0;
                            minute = 0;
                        }
                    }
                }
                if(view1.getId() == R.id.track_time_to){
                    String timeTxtTo = timeTo.getText().toString();
                    if(!timeTxtTo.equals("")){
                        String [] timeParts = timeTxtTo.split(" ")[1].split(":");
                        // The end time defaults to 23:59 and the start time to 00:00. An
                        // unparsable label then opens the picker on the widest window.
                        hour = 23;
                        minute = 59;
                        try {
                            hour = Integer.valueOf(timeParts[0]);
                            minute = Integer.valueOf(timeParts[1]);
                        }catch (NumberFormatException nfe){
                            hour = 23;
                            minute = 59;
                        }
                    }
                }
                // If building with a preset hour and minute throws NullPointerException, the
                // picker is built again without them and opens on its own default time.
                try {
                    timePicker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H).setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                            .setTitleText(getString(R.string.param_last_update_time))
                            .setHour(hour)
                            .setMinute(minute)
                            .build();
                }catch (NullPointerException e){
                    e.printStackTrace();
                    timePicker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H).setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                            .setTitleText(getString(R.string.param_last_update_time))
                            .build();
                }
                if(timePicker != null){
                    timePicker.addOnPositiveButtonClickListener(timeDialogInteract);
                    timePicker.show(getSupportFragmentManager(), "TIME_PICKER");
                }
            }
        };
        timeFrom.setOnClickListener(managerTimeButtons);
        timeTo.setOnClickListener(managerTimeButtons);
        SeekBar zoom = view.findViewById(R.id.zoom_seekbar);
        zoom.setProgress(trackParams.getZoomTrack());
        TextView zoomText = view.findViewById(R.id.zoom_text);
        TextView zoomLabel = view.findViewById(R.id.zoom_label);
        zoomText.setText(String.valueOf(zoom.getProgress()));
        zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                zoomText.setText(String.valueOf(i));
                trackParams.setZoomTrack(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        MaterialCheckBox colorTrack = view.findViewById(R.id.color_checkbox);
        MaterialCheckBox moveTrack = view.findViewById(R.id.move_checkbox);
        colorTrack.setChecked(trackParams.isColorTrack());
        // Coloring the track is only offered for a single date. With several dates the checkbox is
        // greyed out and disabled, but its stored value is kept.
        if(trackParams.getDate().size() > 1){
            colorTrack.setEnabled(false);
            colorTrack.setTextColor(Color.parseColor("#868686"));
            colorTrack.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
        }
        // The mask drops the alpha byte, so 0xFF212121 is logged as "#212121".
        Logger.d("RTTViewer_Activity_Main","Material check box default color = "+String.format("#%06X", (0xFFFFFF&colorTrack.getCurrentTextColor())), false);
        colorTrack.setOnCheckedChangeListener((compoundButton, b) -> trackParams.setColorTrack(b));
        moveTrack.setChecked(trackParams.isMoveTrack());
        // Zoom only matters when the map follows the track. The seekbar and its labels are enabled
        // and given the theme text color only while move-track is on.
        if(moveTrack.isChecked()){
            zoom.setEnabled(true);
            if(!isDarktheme){
                zoomText.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                zoomLabel.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
            }else {
                zoomText.setTextColor(Color.parseColor("#FFFFFF"));
                zoomLabel.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }else {
            zoom.setEnabled(false);
            zoomText.setTextColor(Color.parseColor("#868686"));
            zoomLabel.setTextColor(Color.parseColor("#868686"));
        }
        date.setOnClickListener(view1 -> {
            // Picking dates from the calendar is only allowed for tarifType 3. Other types get a
            // toast.
            if(tarifType == 3){
                if(periodButton.isChecked()){
                    List<Calendar> curDates = trackParams.getDate();
                    // The range picker opens on the first and last selected dates. With no dates
                    // it opens on the current moment for both ends.
                    Pair<Long, Long> current = curDates.size() != 0 ? new Pair<>(curDates.get(0).getTimeInMillis(), curDates.get(curDates.size()-1).getTimeInMillis()) : new Pair<>(System.currentTimeMillis(), System.currentTimeMillis());

                    // The field decorator is reused so that dates loaded later by getDatesWithData
                    // can still reach the open calendar.
                    if(trackDayDecorator == null){
                        trackDayDecorator = new TrackDayDecorator(this, trackParams.getDataDate());
                    }else{
                        trackDayDecorator.setDates(trackParams.getDataDate());
                    }
                    Commons.setCalendar(this, current, getSupportFragmentManager(), result -> {
                        List<Calendar> dates = new ArrayList<>();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(result.first));
                        dates.add(calendar);
                        // Equal start and end give one date, not two. The later checks then treat
                        // it as a single day.
                        if(!result.second.equals(result.first)){
                            calendar = Calendar.getInstance();
                            calendar.setTime(new Date(result.second));
                            dates.add(calendar);
                        }
                        trackParams.setDate(dates);
                        if(isDateInvalid(false)){
                            trackParamSaveButton.setEnabled(false);
                        }else {
                            trackParamSaveButton.setEnabled(true);
                        }
                        date.setText(trackParams.getPeriod() ==1 ? trackParams.getDateToInterval() : trackParams.getDateToString());
                        // This re-applies the single-date rule for track coloring after the new
                        // range is chosen.
                        if(dates.size() == 1){
                            colorTrack.setEnabled(true);
                            colorTrack.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                            colorTrack.setButtonTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.color_text)));
                        }
                        else {
                            colorTrack.setEnabled(false);
                            colorTrack.setTextColor(Color.parseColor("#868686"));
                            colorTrack.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
                        }
                    }, trackDayDecorator);
                }
                // Multi-date mode adds one picked day per calendar visit. The title lists the
                // dates already chosen.
                if(multiperiodButton.isChecked()){
                    String title = getString(R.string.param_last_update_date)+ ": ";
                    List<Calendar> selectedDates = trackParams.getDate();
                    title +=trackParams.getDateToString();
                    List<Calendar> trackerToDate = trackParams.getDataDate();
                    // This local decorator is new on each open and does not update the field used
                    // by the range picker.
                    TrackDayDecorator trackDayDecorator = new TrackDayDecorator(this, trackerToDate);
                    // The placeholder date left by clearing is not shown as selected.
                    if(!firstDateSelected){
                        trackDayDecorator.setSelectedDates(selectedDates);
                    }
                    Commons.setCalendar(this, title, getSupportFragmentManager(), trackDayDecorator, result -> {
                        List<Calendar> dates = trackParams.getDate();
                        // The first pick after clearing starts a new list in place of the
                        // placeholder today.
                        if(firstDateSelected){
                            dates = new ArrayList<Calendar>();
                            firstDateSelected = false;
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(result));
                        dates.add(calendar);
                        // Dates are kept in ascending order, so the first and last items are the
                        // ends of the range.
                        Collections.sort(dates);
                        trackParams.setDate(dates);
                        date.setText(trackParams.getDateToString());
                        if(dates.size() == 1){
                            colorTrack.setEnabled(true);
                            colorTrack.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                            colorTrack.setButtonTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.color_text)));
                        } else {
                            colorTrack.setEnabled(false);
                            colorTrack.setTextColor(Color.parseColor("#868686"));
                            colorTrack.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
                        }
                    });
                }
            }else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.material_calendar_tarif));
            }
        });

        moveTrack.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                zoom.setEnabled(true);
                if(!isDarktheme){
                    zoomText.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                    zoomLabel.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                }else {
                    zoomText.setTextColor(Color.parseColor("#FFFFFF"));
                    zoomLabel.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }else {
                zoom.setEnabled(false);
                zoomText.setTextColor(Color.parseColor("#868686"));
                zoomLabel.setTextColor(Color.parseColor("#868686"));
            }
            trackParams.setMoveTrack(b);
        });
        CheckBox enableParking = view.findViewById(R.id.parking_checkbox);
        TextView timePark = view.findViewById(R.id.park_time_text);
        SeekBar parking = view.findViewById(R.id.park_seekbar);
        TextView timeOff = view.findViewById(R.id.park_timeoff_text);
        SeekBar turnoff = view.findViewById(R.id.turnoff_seekbar);
        RadioGroup typeMove = view.findViewById(R.id.type_group);
        RadioButton manType = view.findViewById(R.id.man_btn);
        RadioButton carType = view.findViewById(R.id.car_btn);
        TextView typeLabel = view.findViewById(R.id.type_label);
        parking.setProgress(trackParams.getTimePark());
        turnoff.setProgress(trackParams.getTimeShutdown());
        timePark.setText(getString(R.string.track_params_stop_time, String.valueOf(parking.getProgress())));
        timeOff.setText(getString(R.string.track_params_turn_time, String.valueOf(turnoff.getProgress())));
        parking.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The parking time cannot go below 1. Calling setProgress re-enters this listener
                // with the clamped value, so the text and trackParams get 1.
                if(i <1) parking.setProgress(1);

                timePark.setText(getString(R.string.track_params_stop_time, String.valueOf(parking.getProgress())));
                trackParams.setTimePark(parking.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        turnoff.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The turn-off time has a floor of 5, enforced the same way through the listener
                // calling itself again.
                if(i < 5) turnoff.setProgress(5);

                timeOff.setText(getString(R.string.track_params_turn_time, String.valueOf(turnoff.getProgress())));
                trackParams.setTimeShutdown(turnoff.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        enableParking.setChecked(trackParams.isParkTrack());
        // The parking settings, both seekbars and the movement type are usable only while parking
        // detection is on. Otherwise they are greyed out, but their values are kept.
        if(enableParking.isChecked()){
            timeOff.setTextColor(getResources().getColor(R.color.color_text));
            timePark.setTextColor(getResources().getColor(R.color.color_text));
            turnoff.setEnabled(true);
            parking.setEnabled(true);
            manType.setEnabled(true);
            carType.setEnabled(true);
            typeLabel.setTextColor(getResources().getColor(R.color.color_text));
            carType.setTextColor(getResources().getColor(R.color.color_text));
            manType.setTextColor(getResources().getColor(R.color.color_text));
            manType.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
            carType.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
        }else {
            timeOff.setTextColor(Color.parseColor("#868686"));
            timePark.setTextColor(Color.parseColor("#868686"));
            turnoff.setEnabled(false);
            parking.setEnabled(false);
            manType.setEnabled(false);
            carType.setEnabled(false);
            typeLabel.setTextColor(Color.parseColor("#868686"));
            carType.setTextColor(Color.parseColor("#868686"));
            manType.setTextColor(Color.parseColor("#868686"));
            manType.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
            carType.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
        }
        enableParking.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                timeOff.setTextColor(getResources().getColor(R.color.color_text));
                timePark.setTextColor(getResources().getColor(R.color.color_text));
                turnoff.setEnabled(true);
                parking.setEnabled(true);
                manType.setEnabled(true);
                carType.setEnabled(true);
                typeLabel.setTextColor(getResources().getColor(R.color.color_text));
                carType.setTextColor(getResources().getColor(R.color.color_text));
                manType.setTextColor(getResources().getColor(R.color.color_text));
                manType.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
                carType.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
            }else {
                timeOff.setTextColor(Color.parseColor("#868686"));
                timePark.setTextColor(Color.parseColor("#868686"));
                turnoff.setEnabled(false);
                parking.setEnabled(false);
                manType.setEnabled(false);
                carType.setEnabled(false);
                typeLabel.setTextColor(Color.parseColor("#868686"));
                carType.setTextColor(Color.parseColor("#868686"));
                manType.setTextColor(Color.parseColor("#868686"));
                manType.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
                carType.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
            }
            trackParams.setParkTrack(b);
        });

        // Movement type 1 is the man button and 2 is the car button. Any other stored value shows
        // car.
        if(trackParams.getTypeMove() == 1){
            manType.setChecked(true);
        }else {
            carType.setChecked(true);
        }
        typeMove.setOnCheckedChangeListener((radioGroup, i) -> {
            if(i == R.id.man_btn){
                trackParams.setTypeMove(1);
            }
            if(i == R.id.car_btn){
                trackParams.setTypeMove(2);
            }
        });
        CheckBox ignoreCoords = view.findViewById(R.id.ignore_checkbox);
        CheckBox filterNets = view.findViewById(R.id.filter_checkbox);
        CheckBox smoothTrack = view.findViewById(R.id.scale_checkbox);
        SeekBar smoothValue = view.findViewById(R.id.scale_seekbar);
        ignoreCoords.setChecked(trackParams.isIgnoreCoords());
        ignoreCoords.setOnCheckedChangeListener(((compoundButton, b) -> {
            trackParams.setIgnoreCoords(b);
        }));
        filterNets.setChecked(trackParams.isFilterTrack());
        filterNets.setOnCheckedChangeListener(((compoundButton, b) -> {
            trackParams.setFilterTrack(b);
        }));
        smoothTrack.setChecked(trackParams.isSmoothTrack());
        // The smoothing amount is only editable while smoothing is on. The checkbox label shows
        // the current amount.
        if(smoothTrack.isChecked())smoothValue.setEnabled(true);
        else smoothValue.setEnabled(false);
        smoothTrack.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) smoothValue.setEnabled(true);
            else smoothValue.setEnabled(false);
            trackParams.setSmoothTrack(b);
        });
        smoothValue.setProgress(trackParams.getSmoothValue());
        smoothTrack.setText(getString(R.string.track_params_type_scale, String.valueOf(smoothValue.getProgress())));
        smoothValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                smoothTrack.setText(getString(R.string.track_params_type_scale, String.valueOf(i)));
                trackParams.setSmoothValue(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private int getTrackersCount(List<Tracker> trackData){
        int trackersCount = 0;
        if(trackData != null){
            for(Tracker tr:trackData){
                if(tr.getItemType() != Tracker.ItemType.GROUP)trackersCount ++;
            }
        }
        return trackersCount;
    }

    private int size;
    private int tarifType;

}
