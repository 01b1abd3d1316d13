/*
 * Binds the fuel page to the type 1 map of the activity-scoped ReportViewModel. onCreateView fills
 * the way spinner, restores every input and then attaches listeners that write each change back;
 * the spinner listener also shows either the rate group or the sensor group. A true in
 * checkParams, observed only between onResume and onPause, runs the observer, which marks the
 * empty required fields of the way now shown and resets the flag. Typing in a marked field clears
 * its mark through watch.
 */
package com.app.rtt.reports;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

/**
 * Settings form for the fuel report; every choice is written into the field map that the shared
 * ReportViewModel holds under report type 1. "oil_report_type" (position as text) picks the way:
 * 0 by consumption rate ("oil_min_rate", "oil_max_rate" in l/100 km, "oil_min_speed",
 * "oil_ignore_lbs"), 1 by a fuel sensor ("oil_input_num", the sensor's parameter, and
 * "oil_input_change_value", the change that counts as a fill or a drain).
 */
public class OilReportFragment extends Fragment {

    private HashMap<String, Object> map;
    private ReportViewModel reportViewModel;
    /**
     * Kept as fields because the observer needs them after onCreateView returns; the speed input
     * and the checkbox are locals, since no check touches them.
     */
    private TextInputLayout minRateLayout, maxRateLayout, inputNumLayout, changeValueLayout;
    private TextInputEditText minRateEdit, maxRateEdit, inputNumEdit, changeValueEdit;
    private AppCompatSpinner typeSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.oil_report_fragment_layout, container, false);
        reportViewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        map = reportViewModel.getFields(1);

        typeSpinner = mView.findViewById(R.id.type_oil_spinner);
        LinearLayout rateLayout = mView.findViewById(R.id.rate_layout);
        LinearLayout sensorLayout = mView.findViewById(R.id.sensor_layout);
        minRateLayout = mView.findViewById(R.id.min_rate_layout);
        maxRateLayout = mView.findViewById(R.id.max_rate_layout);
        inputNumLayout = mView.findViewById(R.id.input_num_layout);
        changeValueLayout = mView.findViewById(R.id.change_value_layout);
        minRateEdit = mView.findViewById(R.id.min_rate_edit);
        maxRateEdit = mView.findViewById(R.id.max_rate_edit);
        TextInputEditText minSpeedEdit = mView.findViewById(R.id.min_speed_edit);
        AppCompatCheckBox ignoreLbsCheck = mView.findViewById(R.id.ignore_lbs_check);
        inputNumEdit = mView.findViewById(R.id.input_num_edit);
        changeValueEdit = mView.findViewById(R.id.change_value_edit);

        // The spinner's positions follow oil_report_types, and the chosen position is what is
        // stored as the way.
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.oil_report_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        typeAdapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        // Restore runs before the listeners are attached, so it writes nothing back.
        minRateEdit.setText((String) map.get("oil_min_rate"));
        maxRateEdit.setText((String) map.get("oil_max_rate"));
        minSpeedEdit.setText((String) map.get("oil_min_speed"));
        inputNumEdit.setText((String) map.get("oil_input_num"));
        changeValueEdit.setText((String) map.get("oil_input_change_value"));
        // Checked for null first, since unboxing a missing Boolean would throw.
        if (map.get("oil_ignore_lbs") != null) ignoreLbsCheck.setChecked((boolean) map.get("oil_ignore_lbs"));
        // parse turns a missing or bad stored value into position 0, so a fresh template starts on
        // the consumption-rate way.
        typeSpinner.setSelection(parse((String) map.get("oil_report_type")));

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This is the only place that switches the two groups, so which group shows
                // depends on this listener being called for the current selection.
                rateLayout.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                sensorLayout.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                // Stored as text, e.g. position 1 becomes "1", which parse reads back on the next
                // restore.
                map.put("oil_report_type", String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        watch(minRateEdit, minRateLayout, "oil_min_rate");
        watch(maxRateEdit, maxRateLayout, "oil_max_rate");
        // No layout is passed because the minimum speed is never marked as required.
        watch(minSpeedEdit, null, "oil_min_speed");
        watch(inputNumEdit, inputNumLayout, "oil_input_num");
        watch(changeValueEdit, changeValueLayout, "oil_input_change_value");
        ignoreLbsCheck.setOnCheckedChangeListener((button, checked) -> map.put("oil_ignore_lbs", checked));
        return mView;
    }

    /**
     * Examples: null or "" gives 0, "1" gives 1, and "x" throws inside and gives 0; a number past
     * the list's end is returned as it is.
     */
    private static int parse(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /* Stores the text under key on every edit; typing clears the field's "required" error */
    private void watch(TextInputEditText edit, TextInputLayout layout, String key) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null for fields without a required mark; for the rest, any edit hides the mark
                // left by the observer.
                if (layout != null) layout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                map.put(key, s.toString());
            }
        });
    }

    /**
     * Only sets the mark and never clears it; a marked field stays marked until its text changes,
     * which clears it in watch.
     */
    private static void markEmpty(TextInputEditText edit, TextInputLayout layout, String error) {
        if (edit.getText() == null || edit.getText().toString().isEmpty()) {
            layout.setError(error);
            layout.setErrorEnabled(true);
        }
    }

    /* The form's check failed: the required fields of the chosen way that are empty are marked */
    Observer<Boolean> observer = checkFields -> {
        // A null before any check and the false written back below are ignored.
        if (checkFields == null || !checkFields) return;
        String error = getString(R.string.field_required);
        // Reads the spinner's live position, not the stored value, so the check follows what the
        // user sees.
        if (typeSpinner.getSelectedItemPosition() == 0) {
            markEmpty(minRateEdit, minRateLayout, error);
            markEmpty(maxRateEdit, maxRateLayout, error);
        } else {
            markEmpty(inputNumEdit, inputNumLayout, error);
            markEmpty(changeValueEdit, changeValueLayout, error);
        }
        // Reset so that the true is not delivered again to the observer re-added in onResume.
        reportViewModel.getCheckParams().setValue(false);
    };

    @Override
    public void onResume() {
        super.onResume();
        // Observed only while this page is in front, as the other report pages do.
        reportViewModel.getCheckParams().observe(requireActivity(), observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the observe in onResume; without it a hidden page would keep marking fields.
        reportViewModel.getCheckParams().removeObserver(observer);
    }
}
