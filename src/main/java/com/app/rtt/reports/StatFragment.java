/*
 * Builds the statistics report form and keeps it in step with the shared ReportViewModel. Saved
 * values are first restored into the spinners and the radius field, and only then do listeners
 * start writing each change back to the field map as text. The chosen objects arrive from the
 * activity through a LiveData, are stored again as JSON, and the count label is always recomputed
 * from that stored JSON. The type and calculation choices also decide whether the activity hides
 * its trackers button. A check-params signal, observed only while the fragment is resumed, becomes
 * either a radius error or an objects error dialog.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings form for the statistics report (visits of stat objects); every choice is written as text
 * into the field map that the shared ReportViewModel holds under report type 4: "stat_report_type"
 * (0 visits, 1 averages), "stat_calc_type" (for averages: 0 of the chosen object and trackers, 1 of
 * all objects, without trackers), "stat_radius" (around an object, counts as a visit) and
 * "stat_obj_assinged" (the chosen stat object ids as a JSON array). The objects are chosen in
 * CreateReportActivity's stat objects panel.
 */
public class StatFragment extends Fragment {

    /**
     * Every read and write of the form goes through this map, and all values are kept as strings,
     * which is why parse is needed when reading positions back.
     */
    private HashMap<String, Object> map;
    private ReportViewModel reportViewModel;
    private TextView objectsCountText;
    private TextInputLayout radiusLayout;
    private TextInputEditText radiusEdit;
    private AppCompatSpinner calcSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.stat_report_fragment_layout, container, false);
        reportViewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        // Fetched before the widgets are filled, because the restore below reads from it.
        map = reportViewModel.getFields(4);

        AppCompatSpinner typeSpinner = mView.findViewById(R.id.type_stat_spinner);
        calcSpinner = mView.findViewById(R.id.calc_stat_spinner);
        LinearLayout calcLayout = mView.findViewById(R.id.calc_layout);
        TextView calcHintText = mView.findViewById(R.id.calc_hint_text);
        radiusLayout = mView.findViewById(R.id.radius_layout);
        radiusEdit = mView.findViewById(R.id.radius_edit);
        Button objectsButton = mView.findViewById(R.id.objects_button);
        objectsCountText = mView.findViewById(R.id.objects_count_text);

        // The stored values are spinner positions, so the order of the entries in this array
        // defines what 0 and 1 mean in "stat_report_type".
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.stat_report_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        typeAdapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        // As with the type adapter, positions in this array become the stored "stat_calc_type"
        // codes.
        ArrayAdapter<CharSequence> calcAdapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.stat_calc_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        calcAdapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        calcSpinner.setAdapter(calcAdapter);

        // Restore runs before the listeners are attached, so it writes nothing back.
        typeSpinner.setSelection(parse(map.get("stat_report_type")));
        calcSpinner.setSelection(parse(map.get("stat_calc_type")));
        radiusEdit.setText((String) map.get("stat_radius"));
        // Shows the count from the JSON already in the map, before the LiveData observer below
        // delivers anything.
        showObjectsCount();

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner can report its restored selection once this listener is attached, so
                // the stored value is compared before it is overwritten; that first call then
                // leaves changed false and does not trigger a tracker check.
                boolean changed = parse(map.get("stat_report_type")) != i;
                map.put("stat_report_type", String.valueOf(i));
                // The calculation choice only applies to averages (position 1), so its row is
                // hidden for visits.
                calcLayout.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
                updateTrackersButton();
                // The tracker and object limits depend on the type, so they are checked again.
                if (changed && requireActivity() instanceof CreateReportActivity) {
                    ((CreateReportActivity) requireActivity()).checkTrackerCount(Report.ReportType.STATS);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        calcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored even while the row is hidden, so the last calculation choice survives
                // switching the type back and forth.
                map.put("stat_calc_type", String.valueOf(i));
                updateTrackersButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        radiusEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typing clears the required-field error that the check observer may have set.
                radiusLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is stored, including an empty string; the emptiness check later
                // reads the edit field, not this map.
                map.put("stat_radius", s.toString());
            }
        });

        // Does nothing when the fragment is hosted by any other activity.
        objectsButton.setOnClickListener(v -> {
            if (requireActivity() instanceof CreateReportActivity) {
                ((CreateReportActivity) requireActivity()).showStatObjectsList();
            }
        });

        // The objects chosen in the activity's panel are stored as a JSON array of ids.
        reportViewModel.getAssingedStatObjectsData().observe(getViewLifecycleOwner(), set -> {
            // A null set is skipped so it cannot wipe ids that are already stored.
            if (set == null) return;
            // A set of two ids becomes a two-element JSON array, and the label then shows 2.
            map.put("stat_obj_assinged", new Gson().toJson(set));
            showObjectsCount();
        });

        // A null value counts as false, so the hint stays hidden.
        reportViewModel.getShowCalcSpinnerHintData().observe(getViewLifecycleOwner(), show ->
                calcHintText.setVisibility(show != null && show ? View.VISIBLE : View.GONE));
        return mView;
    }

    /**
     * Turns a stored position back into an int: "1" gives 1, while null, "", "abc" or a non-String
     * value all give 0, which is the first spinner entry.
     */
    private static int parse(Object value) {
        try {
            return value == null || ((String) value).isEmpty() ? 0 : Integer.parseInt((String) value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the ids back from the stored JSON array; when nothing is stored the set is empty, and
     * repeated ids collapse into one.
     */
    private Set<String> getAssignedObjects() {
        Set<String> set = new HashSet<>();
        Object value = map.get("stat_obj_assinged");
        if (value instanceof String && !((String) value).isEmpty()) {
            String[] ids = new Gson().fromJson((String) value, String[].class);
            if (ids != null) {
                for (String id : ids) set.add(id);
            }
        }
        return set;
    }

    private void showObjectsCount() {
        // Only the number of distinct ids is shown, not their names.
        objectsCountText.setText(getString(R.string.report_stat_objects_count, getAssignedObjects().size()));
    }

    /* Averages over all objects need no trackers, so the activity hides its trackers button */
    private void updateTrackersButton() {
        // True only for averages (type 1) over all objects (calc 1); for example, type 0 with calc
        // 1 gives false.
        boolean noTrackers = parse(map.get("stat_report_type")) == 1 && parse(map.get("stat_calc_type")) == 1;
        reportViewModel.getHideTrackersButton().setValue(noTrackers);
    }

    /* The form's check failed: an empty radius is marked, otherwise no object is chosen */
    Observer<Boolean> observer = checkFields -> {
        // Only a true value means the check failed, and reacting to it is the point of this
        // observer.
        if (checkFields == null || !checkFields) return;
        // The radius is checked first, so the objects dialog appears only when a radius has been
        // entered.
        if (radiusEdit.getText() == null || radiusEdit.getText().toString().isEmpty()) {
            radiusLayout.setError(getString(R.string.field_required));
            radiusLayout.setErrorEnabled(true);
        } else {
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.error)
                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                    .setMessage(R.string.report_stat_objects_error)
                    .setPositiveButton(R.string.close, null)
                    .show();
        }
        // Reset to false because LiveData hands its last value to every new observer; without
        // this, the same error would appear again on the next onResume.
        reportViewModel.getCheckParams().setValue(false);
    };

    @Override
    public void onResume() {
        super.onResume();
        // The activity is the owner here, so this observer is attached in onResume and removed in
        // onPause; that keeps it active only while this form is on screen.
        reportViewModel.getCheckParams().observe(requireActivity(), observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        reportViewModel.getCheckParams().removeObserver(observer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Other report types always need trackers.
        reportViewModel.getHideTrackersButton().setValue(false);
    }
}
