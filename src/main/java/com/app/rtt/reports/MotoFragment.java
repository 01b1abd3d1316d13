/*
 * Binds four text inputs of the engine hours page to the activity's shared ReportViewModel.
 * onCreateView fetches the activity-scoped model and restores each input from the type 2 map. It
 * then attaches watchers that copy every edit back into that same map, so the values outlive the
 * fragment's view. Validation is pushed from outside: while the page is resumed, a true in
 * checkParams makes the observer mark or report what is missing and then reset the flag.
 */
package com.app.rtt.reports;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

/**
 * Settings form for the engine hours report; every choice is written as text into the field map
 * that the shared ReportViewModel holds under report type 2: "moto_param_name" (the tracker
 * parameter that tells the engine's state), "moto_engine_on" and "moto_engine_off" (its values
 * for a running and a stopped engine) and "moto_more_value" (the engine runs while the value is
 * above it).
 */
public class MotoFragment extends Fragment {

    /**
     * The model's type 2 map itself, not a copy, so every write here lands directly in the model.
     */
    private HashMap<String, Object> map;
    private ReportViewModel reportViewModel;
    private TextInputLayout paramNameLayout;
    private TextInputEditText paramNameEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.moto_report_fragment_layout, container, false);
        // Scoped to the activity, so every report page gets the same model and the same per-type
        // maps.
        reportViewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        map = reportViewModel.getFields(2);

        paramNameLayout = mView.findViewById(R.id.param_name_layout);
        paramNameEdit = mView.findViewById(R.id.param_name_edit);
        TextInputEditText engineOnEdit = mView.findViewById(R.id.engine_on_edit);
        TextInputEditText engineOffEdit = mView.findViewById(R.id.engine_off_edit);
        TextInputEditText moreValueEdit = mView.findViewById(R.id.more_value_edit);

        // Restore runs before the listeners are attached, so it writes nothing back.
        paramNameEdit.setText((String) map.get("moto_param_name"));
        engineOnEdit.setText((String) map.get("moto_engine_on"));
        engineOffEdit.setText((String) map.get("moto_engine_off"));
        moreValueEdit.setText((String) map.get("moto_more_value"));

        // Each watcher stores the field's full text on every change; clearing a field stores an
        // empty string, not null.
        watch(paramNameEdit, "moto_param_name");
        watch(engineOnEdit, "moto_engine_on");
        watch(engineOffEdit, "moto_engine_off");
        watch(moreValueEdit, "moto_more_value");
        return mView;
    }

    private void watch(TextInputEditText edit, String key) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the parameter name shows a required error, so only its layout is cleared
                // when typing starts.
                if (edit == paramNameEdit) paramNameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                map.put(key, s.toString());
            }
        });
    }

    /**
     * The form's check failed: an empty parameter name is marked, otherwise the values that tell
     * a running engine are missing.
     */
    Observer<Boolean> observer = checkFields -> {
        // Ignores a null before any check and the false that this observer writes back below.
        if (checkFields == null || !checkFields) return;
        // An empty name takes priority: the dialog about the engine values appears only once a
        // name is entered.
        if (paramNameEdit.getText() == null || paramNameEdit.getText().toString().isEmpty()) {
            paramNameLayout.setError(getString(R.string.field_required));
            paramNameLayout.setErrorEnabled(true);
        } else {
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.error)
                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                    .setMessage(R.string.report_moto_values_error)
                    .setPositiveButton(R.string.close, null)
                    .show();
        }
        // Resetting to false keeps the last true from being delivered again when onResume
        // registers the observer anew, which would repeat the error.
        reportViewModel.getCheckParams().setValue(false);
    };

    @Override
    public void onResume() {
        super.onResume();
        // The owner is the activity, which outlives this page, so the matching removeObserver in
        // onPause keeps a hidden page from reacting to checks.
        reportViewModel.getCheckParams().observe(requireActivity(), observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        reportViewModel.getCheckParams().removeObserver(observer);
    }
}
