/*
 * Binds the movement page's speed input and cell-tower checkbox to the type 0 map of the
 * activity-scoped ReportViewModel. It restores the saved values first and then copies each change
 * back.
 */
package com.app.rtt.reports;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

/**
 * Settings form for the movement report; every choice is written into the field map that the
 * shared ReportViewModel holds under report type 0: "move_min_speed" (text, km/h; slower points
 * count as stops) and "move_ignore_lbs" (Boolean, leave out positions found by cell towers).
 */
public class MoveReportFragment extends Fragment {

    /**
     * Points at the model's map, so the choices survive the view being recreated.
     */
    private HashMap<String, Object> map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.move_report_fragment_layout, container, false);
        ReportViewModel reportViewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        map = reportViewModel.getFields(0);

        TextInputEditText minSpeedEdit = mView.findViewById(R.id.min_speed_edit);
        AppCompatCheckBox ignoreLbsCheck = mView.findViewById(R.id.ignore_lbs_check);

        // Restore runs before the listeners are attached, so it writes nothing back.
        if (map.get("move_min_speed") != null) minSpeedEdit.setText((String) map.get("move_min_speed"));
        // The null check matters here: a missing key leaves the checkbox at the layout's default,
        // while casting a null straight to boolean would throw.
        if (map.get("move_ignore_lbs") != null) ignoreLbsCheck.setChecked((boolean) map.get("move_ignore_lbs"));

        minSpeedEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the raw text; an empty field becomes an empty string, and no number check
                // is made here.
                map.put("move_min_speed", s.toString());
            }
        });
        // Stored as a Boolean object, which is what the restore above casts back.
        ignoreLbsCheck.setOnCheckedChangeListener((button, checked) -> map.put("move_ignore_lbs", checked));
        return mView;
    }
}
