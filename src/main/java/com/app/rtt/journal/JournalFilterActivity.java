/*
 * Builds the journal filter form from the stored JournalFilter, keeps the user's edits only in the
 * views and in selectedDevices, and writes everything back in one pass when Save is pressed.
 * onCreate loads the filter and the device list first. The set methods then fill the device list,
 * the event boxes and the channel boxes from them, and save() reads the same views back through
 * the same mapping. eventChecks and channelChecks are the shared tables that both directions rely
 * on. The result stays RESULT_CANCELED until save() commits, so leaving by the arrow or by Back
 * keeps the stored filter as it was.
 */
package com.app.rtt.journal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.EventsReportFragmentLayoutBinding;
import com.app.rtt.viewer.databinding.JournalFilterActivityLayoutBinding;
import com.google.android.play.core.splitcompat.SplitCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The event journal's filter screen: the devices (none chosen means all), the events by their codes
 * (the tracker's switching on and off, the tracker app's own events, geozone entry and exit) with
 * "other events", the note types (channels) and the sort order. Save writes them into JournalFilter
 * and commits it; JournalActivity reads it again when this screen closes.
 */
public class JournalFilterActivity extends AppCompatActivity {

    /* The tracker app's own events; shown and kept only while their group's box is checked */
    private static final int[] RTT_CODES = {100, 101, 120, 102, 104, 106, 107, 110, 112, 114, 116, 121};
    /* Geozone entry and exit */
    private static final int[] GEOZONE_CODES = {3, 4};

    private JournalFilterActivityLayoutBinding binding;
    private JournalFilter filter;
    /**
     * The adapter's positions index straight into this list, so it must not change while the
     * screen is open.
     */
    private ArrayList<Commons.DeviceInfo> devices;
    /**
     * IMEIs of the checked devices, seeded from the stored filter and changed by the row boxes.
     * Being a set, checking the same device twice still leaves one entry.
     */
    private final Set<String> selectedDevices = new HashSet<>();
    /* Each event box with its event code */
    private final Map<AppCompatCheckBox, Integer> eventChecks = new LinkedHashMap<>();
    /**
     * Filled by setChannels; index i stands for note type i + 2, both when loading and in save().
     */
    private AppCompatCheckBox[] channelChecks;

    /**
     * Wraps the base context with the app's locale before the activity attaches, and installs
     * split-compat resources so that views from an on-demand module can resolve them.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        binding = JournalFilterActivityLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Set first so that every exit other than save() reports RESULT_CANCELED to the caller.
        setResult(Activity.RESULT_CANCELED);

        Toolbar toolbar = binding.include.toolbar;
        toolbar.setTitle(R.string.filter_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The arrow closes the screen without saving.
        toolbar.setNavigationOnClickListener(view -> finish());

        filter = new JournalFilter(this);
        devices = JournalViewModel.getDevices(this);
        // A copy of the stored IMEIs, so the filter itself is untouched until save().
        selectedDevices.addAll(filter.getDevices());

        // These need filter and devices to be loaded already, which is why they run after the two
        // lines above.
        setDevices();
        setEvents();
        setChannels();

        ArrayAdapter<CharSequence> sortAdapter = ArrayAdapter.createFromResource(this,
                R.array.report_sort_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        sortAdapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        binding.typeJournalSpinner.setAdapter(sortAdapter);
        binding.typeJournalLayout.setHint(getString(R.string.journal_sort_hint));
        // Only a stored sort type of 1 selects the second entry; any other value shows the first.
        // save() stores the spinner position back, so the entry order must match the codes 0 and
        // 1.
        binding.typeJournalSpinner.setSelection(filter.getSortType() == 1 ? 1 : 0);

        binding.saveButton.setText(R.string.save_button);
        binding.saveButton.setOnClickListener(v -> save());
    }

    /**
     * The device picker is a sliding panel in the same layout. The tracker row slides it up, and
     * its own save button only slides it down, because selections reach selectedDevices as soon as
     * they are made. The empty-list text shows only when there are no devices.
     */
    private void setDevices() {
        binding.trackers.sortButton.setVisibility(View.GONE);
        binding.trackers.noFreeText.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
        binding.trackers.freeTrackerRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.trackers.freeTrackerRecycler.setAdapter(new DeviceAdapter());
        binding.trackerLayout.setOnClickListener(v -> Commons.animationSlideUp(binding.trackers.freeTrackerLayout));
        binding.trackers.saveButton.setOnClickListener(v -> Commons.animationSlideDown(binding.trackers.freeTrackerLayout));
        showDevicesCount();
    }

    /* "chosen/all"; none chosen means the journal shows every device */
    private void showDevicesCount() {
        binding.trackerCount.setText(selectedDevices.size() + "/" + devices.size());
    }

    private void setEvents() {
        EventsReportFragmentLayoutBinding events = binding.events;
        eventChecks.put(events.enableCheck, 31);
        eventChecks.put(events.disableCheck, 32);
        AppCompatCheckBox[] rttChecks = {events.startCheck, events.stopCheck, events.changeCheck,
                events.chargeCheck, events.accelCheck, events.sosCheck, events.settingsCheck,
                events.screenCheck, events.inetCheck, events.gpsCheck, events.gpslostCheck, events.customCheck};
        // rttChecks and RTT_CODES are paired by index, so both arrays must keep the same length
        // and order. For example, the third box, changeCheck, gets code 120.
        for (int i = 0; i < rttChecks.length; i++) eventChecks.put(rttChecks[i], RTT_CODES[i]);

        // A set of the stored codes, so each box needs only one lookup.
        Set<Integer> codes = new HashSet<>(Arrays.asList(filter.getEventsList()));
        boolean rttEnabled = false;
        for (Map.Entry<AppCompatCheckBox, Integer> entry : eventChecks.entrySet()) {
            entry.getKey().setChecked(codes.contains(entry.getValue()));
        }
        // The group box is checked when any stored code belongs to the group. For example, stored
        // {31, 104} checks enableCheck, accelCheck and rttCheck.
        for (int code : RTT_CODES) {
            if (codes.contains(code)) rttEnabled = true;
        }
        events.rttCheck.setChecked(rttEnabled);
        events.rttEventsLayout.setVisibility(rttEnabled ? View.VISIBLE : View.GONE);
        // Unchecking the group only hides its boxes and keeps their states; save() then leaves
        // them out while the group is off.
        events.rttCheck.setOnCheckedChangeListener((button, checked) ->
                events.rttEventsLayout.setVisibility(checked ? View.VISIBLE : View.GONE));
        binding.geozoneCheck.setText(R.string.journal_geozone_events);
        // One box stands for both geozone codes, so either stored code checks it.
        binding.geozoneCheck.setChecked(codes.contains(GEOZONE_CODES[0]) || codes.contains(GEOZONE_CODES[1]));
        events.otherEventsCheck.setChecked(filter.isOtherEventEnabled());

        // Checks every event, or clears them all when every one is already checked.
        events.selectButton.setOnClickListener(v -> {
            List<CheckBox> all = new ArrayList<>(eventChecks.keySet());
            all.add(events.rttCheck);
            all.add(binding.geozoneCheck);
            all.add(events.otherEventsCheck);
            // With even one box unchecked, a click checks them all; a second click clears them
            // all, and clearing rttCheck also hides its group through the listener.
            boolean allChecked = true;
            for (CheckBox check : all) {
                if (!check.isChecked()) {
                    allChecked = false;
                    break;
                }
            }
            for (CheckBox check : all) check.setChecked(!allChecked);
        });
    }

    /* ch1..ch6 are the note types 2..7, in journal_events_notetype order */
    private void setChannels() {
        // When the name array is shorter than this list, the extra boxes are hidden and save()
        // skips them even if checked. For example, with four names only types 2 to 5 can be saved.
        channelChecks = new AppCompatCheckBox[]{binding.ch1, binding.ch2, binding.ch3, binding.ch4, binding.ch5, binding.ch6};
        String[] names = getResources().getStringArray(R.array.journal_events_notetype);
        Set<Integer> channels = new HashSet<>(Arrays.asList(filter.getChannelsList()));
        for (int i = 0; i < channelChecks.length; i++) {
            if (i < names.length) {
                channelChecks[i].setText(names[i]);
                channelChecks[i].setChecked(channels.contains(i + 2));
            } else {
                channelChecks[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds every list anew from the views instead of patching it, so anything unchecked
     * disappears from the stored filter.
     */
    private void save() {
        filter.setDevices(new ArrayList<>(selectedDevices));

        List<Integer> codes = new ArrayList<>();
        for (Map.Entry<AppCompatCheckBox, Integer> entry : eventChecks.entrySet()) {
            boolean isRtt = Arrays.stream(RTT_CODES).anyMatch(c -> c == entry.getValue());
            // An RTT box counts only while its group is checked, so a checked startCheck under an
            // unchecked group adds no 100. Codes 31 and 32 are not RTT codes and depend on their
            // own boxes alone.
            if (entry.getKey().isChecked() && (!isRtt || binding.events.rttCheck.isChecked())) {
                codes.add(entry.getValue());
            }
        }
        if (binding.geozoneCheck.isChecked()) {
            // The two geozone codes are always added together.
            for (int code : GEOZONE_CODES) codes.add(code);
        }
        filter.setEventsList(codes);
        filter.setOtherEventEnabled(binding.events.otherEventsCheck.isChecked());

        List<Integer> channels = new ArrayList<>();
        for (int i = 0; i < channelChecks.length; i++) {
            if (channelChecks[i].getVisibility() == View.VISIBLE && channelChecks[i].isChecked()) channels.add(i + 2);
        }
        filter.setChannelsList(channels);
        // The spinner position is stored as the sort type itself.
        filter.setSortType(binding.typeJournalSpinner.getSelectedItemPosition());
        // Committed before RESULT_OK, so the caller reads the new values once this screen closes.
        filter.commit();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open device panel, keeping its selections. Only when the panel is
        // hidden does it leave the screen, without saving.
        if (binding.trackers.freeTrackerLayout.getVisibility() == View.VISIBLE) {
            Commons.animationSlideDown(binding.trackers.freeTrackerLayout);
        } else {
            super.onBackPressed();
        }
    }

    /* The own devices with a box each; a checked device is one the journal shows */
    private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText, modelText, imeiText;
            final CheckBox showCheck;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name_text);
                modelText = itemView.findViewById(R.id.model_text);
                imeiText = itemView.findViewById(R.id.imei_text);
                showCheck = itemView.findViewById(R.id.show_item_checkbox);
                // A tap anywhere on the row acts as a tap on its box, so both paths go through the
                // box's listener below.
                itemView.findViewById(R.id.tracker_recycle).setOnClickListener(v -> showCheck.performClick());
                showCheck.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    // A row being removed or rebound has no position. Returning here avoids
                    // indexing devices with it.
                    if (position == RecyclerView.NO_POSITION) return;
                    String imei = devices.get(position).getImei();
                    // The box has already toggled when its click listener runs, so isChecked gives
                    // the new state.
                    if (showCheck.isChecked()) selectedDevices.add(imei);
                    else selectedDevices.remove(imei);
                    showDevicesCount();
                });
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_tracker_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Commons.DeviceInfo device = devices.get(position);
            holder.nameText.setText(device.GetDeviceName());
            holder.modelText.setText(device.GetModel());
            holder.imeiText.setText(device.getImei());
            // Set on every bind from selectedDevices, because a recycled holder still carries the
            // previous row's check.
            holder.showCheck.setChecked(selectedDevices.contains(device.getImei()));
        }

        @Override
        public int getItemCount() {
            return devices.size();
        }
    }
}
