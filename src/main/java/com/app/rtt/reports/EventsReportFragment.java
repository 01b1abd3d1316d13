/*
 * Binds fifteen checkboxes to Boolean entries of the type-5 field map from ReportViewModel, so the
 * map, not the views, holds the choice between view creations. The boxes are first restored from
 * the map and only then given listeners, which write every change back and show, hide or clear the
 * group. The isRttTracker LiveData decides whether the group is offered at all. The check-params
 * flag, observed only while the fragment is resumed, raises the empty-selection dialog.
 */
package com.app.rtt.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.EventsReportFragmentLayoutBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings form for the events report: one Boolean per event in the field map that the shared
 * ReportViewModel holds under report type 5, under the keys ReportFragment.getEvents turns into
 * event codes. "event_rtt_check" switches the group of the tracker app's own events, which shows
 * only while it is on.
 */
public class EventsReportFragment extends Fragment {

    private EventsReportFragmentLayoutBinding binding;
    /**
     * Writes go straight into the map that getFields returned; there is no separate save step.
     */
    private HashMap<String, Object> map;
    private ReportViewModel reportViewModel;
    /* Each checkbox with the key it writes */
    private final Map<AppCompatCheckBox, String> checks = new LinkedHashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = EventsReportFragmentLayoutBinding.inflate(inflater, container, false);
        reportViewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        map = reportViewModel.getFields(5);

        checks.put(binding.enableCheck, "event_enable_tracker");
        checks.put(binding.disableCheck, "event_disable_tracker");
        checks.put(binding.rttCheck, "event_rtt_check");
        checks.put(binding.startCheck, "event_rtt_start");
        checks.put(binding.stopCheck, "event_rtt_stop");
        checks.put(binding.changeCheck, "event_rtt_work_change");
        checks.put(binding.chargeCheck, "event_rtt_charge");
        checks.put(binding.accelCheck, "event_rtt_accel");
        checks.put(binding.sosCheck, "event_rtt_sos");
        checks.put(binding.settingsCheck, "event_rtt_settings");
        checks.put(binding.screenCheck, "event_rtt_screen");
        checks.put(binding.inetCheck, "event_rtt_inet");
        checks.put(binding.gpsCheck, "event_rtt_gps_turn");
        checks.put(binding.gpslostCheck, "event_rtt_gps_lost");
        checks.put(binding.customCheck, "event_rtt_custom");

        // The report has no "other events"; that box belongs to the journal's filter.
        binding.otherEventsCheck.setVisibility(View.GONE);

        // Restore runs before the listeners are attached, so it writes nothing back.
        for (Map.Entry<AppCompatCheckBox, String> entry : checks.entrySet()) {
            Object value = map.get(entry.getValue());
            // A missing or non-Boolean value leaves the box unchecked.
            entry.getKey().setChecked(value instanceof Boolean && (Boolean) value);
        }
        binding.rttEventsLayout.setVisibility(binding.rttCheck.isChecked() ? View.VISIBLE : View.GONE);

        for (Map.Entry<AppCompatCheckBox, String> entry : checks.entrySet()) {
            // The listener also fires for setChecked called from code, so clearing the group below
            // writes false for each of its keys.
            entry.getKey().setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
                map.put(entry.getValue(), checked);
                if (button == binding.rttCheck) {
                    binding.rttEventsLayout.setVisibility(checked ? View.VISIBLE : View.GONE);
                    // The group's events are reported only while the group is on, so switching it
                    // off clears them: the form's check then sees no event of the group.
                    if (!checked) {
                        for (Map.Entry<AppCompatCheckBox, String> child : checks.entrySet()) {
                            // Matches every key with the event_rtt_ prefix except event_rtt_check
                            // itself, which covers the twelve boxes from startCheck to
                            // customCheck; the enable and disable boxes are never touched.
                            if (child.getKey() != binding.rttCheck && child.getValue().startsWith("event_rtt_")) {
                                child.getKey().setChecked(false);
                            }
                        }
                    }
                }
            });
        }

        // The tracker app's own events only come from trackers running it, so their group is
        // offered only while every chosen tracker does.
        reportViewModel.getIsRttTracker().observe(getViewLifecycleOwner(), isRtt -> {
            // A null value counts as a tracker running the app, so the group is offered until the
            // view model says otherwise.
            boolean show = isRtt == null || isRtt;
            binding.rttCheck.setVisibility(show ? View.VISIBLE : View.GONE);
            // Hiding the group does not uncheck its boxes; their values stay in the map.
            binding.rttEventsLayout.setVisibility(show && binding.rttCheck.isChecked() ? View.VISIBLE : View.GONE);
        });

        // Checks every offered event, or clears them all when every one is already checked.
        binding.selectButton.setOnClickListener(v -> {
            // While the group is hidden, only the enable and disable boxes count and change,
            // because rttCheck shares the event_rtt_ prefix too. Example: all boxes shown and 14
            // of 15 checked checks the last one; with all 15 checked every box is cleared, and
            // clearing rttCheck also clears its group through the listener.
            boolean rttShown = binding.rttCheck.getVisibility() == View.VISIBLE;
            boolean all = true;
            for (Map.Entry<AppCompatCheckBox, String> entry : checks.entrySet()) {
                if ((rttShown || !entry.getValue().startsWith("event_rtt_")) && !entry.getKey().isChecked()) {
                    all = false;
                    break;
                }
            }
            for (Map.Entry<AppCompatCheckBox, String> entry : checks.entrySet()) {
                if (rttShown || !entry.getValue().startsWith("event_rtt_")) entry.getKey().setChecked(!all);
            }
        });
        return binding.getRoot();
    }

    /**
     * Shows the dialog only for true, then sets the flag back to false so the dialog is not raised
     * again for the same value.
     */
    Observer<Boolean> observer = checkFields -> {
        if (checkFields == null || !checkFields) return;
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.error)
                .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                .setMessage(R.string.not_select_items)
                .setPositiveButton(R.string.close, null)
                .show();
        reportViewModel.getCheckParams().setValue(false);
    };

    @Override
    public void onResume() {
        super.onResume();
        // The owner is the activity, so the observer is removed in onPause; otherwise it would
        // outlive this fragment and keep showing dialogs.
        reportViewModel.getCheckParams().observe(requireActivity(), observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        reportViewModel.getCheckParams().removeObserver(observer);
    }
}
