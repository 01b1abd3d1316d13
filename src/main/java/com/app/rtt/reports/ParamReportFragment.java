/*
 * Builds the settings screen for a parameter report and keeps its entries in a field map from the
 * activity-scoped ReportViewModel. onCreateView binds the views, fills them from the map, and
 * attaches listeners that write each edit back under its map key. Spinner positions are stored as
 * strings and checkbox states as booleans. Up to ten parameter-name inputs are revealed one by
 * one, and their text is mirrored by index into the view model's parameter list. While resumed,
 * the fragment observes the view model's check flag, validates the visible inputs, and then clears
 * the flag.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.ParamReportFragmentLayoutBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment that reads saved report fields on creation and writes every later change straight back
 * into the shared map and parameter list, so the host can read the current state at any time.
 */
public class ParamReportFragment extends Fragment {
    private ParamReportFragmentLayoutBinding binding;
    /**
     * Field map from reportViewModel.getFields(6), cast to a HashMap; restored from and written to
     * under keys such as param_field_name, param_report_type and param_include_range.
     */
    private HashMap<String, Object> map;
    private TextInputEditText paramNameEdit, minEdit, maxEdit, deviationEdit, flappingEdit,
            p1Edit, p2Edit, p3Edit, p4Edit, p5Edit, p6Edit, p7Edit, p8Edit, p9Edit, p10Edit;
    private AppCompatCheckBox minmaxCheck, avgCheck;
    private ReportViewModel reportViewModel;
    private AppCompatSpinner typeSpinner, groupSpinner;
    private LinearLayoutCompat valueParamLayout;
    private RelativeLayout manyParamsLayout, groupLayout;
    private ImageButton addParamButton;
    /**
     * Parameter-name slots. A null entry means that slot has not been revealed yet, and the add
     * button and setParams both use the first null slot in order to decide what to show next.
     */
    private TextInputLayout p1, p2, p3, p4, p5, p6, p7, p8, p9, p10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Commons.initLocale(requireContext());
        binding = ParamReportFragmentLayoutBinding.inflate(inflater, container, false);
        LinearLayoutCompat root = binding.getRoot();
        // Scoping the provider to requireActivity gives every fragment of the same activity one
        // ReportViewModel instance, and it outlives this fragment's view.
        reportViewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        map = (HashMap<String, Object>) reportViewModel.getFields(6);
        paramNameEdit = binding.paramNameEdit;
        minEdit = binding.minEdit;
        maxEdit = binding.maxEdit;
        minmaxCheck = binding.minmaxCheck;
        deviationEdit = binding.mdeviationEdit;
        flappingEdit = binding.flappingEdit;
        typeSpinner = binding.typeReportSpinner;
        valueParamLayout = binding.valueParamLayout;
        manyParamsLayout = binding.manyParamsLayout;

        // Only the first slot is bound up front. The rest are reset to null so that a re-created
        // view starts with just p1 and the reveal logic starts again from p2.
        p1 = binding.p1;
        p1Edit = binding.p1Edit;
        p2 = p3 = p4 = p5 = p6 = p7 = p8 = p9 = p10 = null;
        p2Edit = p3Edit = p4Edit = p5Edit = p6Edit = p7Edit = p8Edit = p9Edit = p10Edit = null;
        groupLayout = binding.groupLayout;
        groupSpinner = binding.groupSpinner;
        avgCheck = binding.averageCheck;
        addParamButton = binding.addParamButton;
        // The flapping input is hidden, but its text is still loaded from the map and watched
        // below.
        flappingEdit.setVisibility(View.GONE);

        // The position chosen in this spinner is what gets stored under param_report_type, so the
        // order of items in param_report_types defines the saved values; position 0 is the
        // single-value mode tested in the type listener.
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(requireActivity(),
                R.array.param_report_types,
                com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        typeAdapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        // Same scheme for the grouping spinner: its position is saved as a string under
        // param_report_group_type.
        ArrayAdapter<CharSequence> groupAdapter = ArrayAdapter.createFromResource(requireActivity(),
                R.array.param_group_types,
                com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        groupAdapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        groupSpinner.setAdapter(groupAdapter);


        // Restores the saved state before any listener is attached, so these setText and
        // setChecked calls do not write back into the map.
        if (map != null) {
            paramNameEdit.setText((String) map.get("param_field_name"));
            minEdit.setText((String) map.get("param_min_value"));
            maxEdit.setText((String) map.get("param_max_value"));
            deviationEdit.setText((String) map.get("param_deviation"));
            flappingEdit.setText((String) map.get("param_flapping"));
            // A stored string such as "1" selects spinner position 1. If parsing fails the value
            // stays 0 and position 0 is selected. An empty string skips setSelection, which leaves
            // the spinner's default.
            if (map.get("param_report_type") != null) {
                String destType = (String) map.get("param_report_type");
                int type = 0;
                if (destType != null && !destType.isEmpty()) {
                    try {
                        type = Integer.parseInt(destType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    typeSpinner.setSelection(type);
                }

            }

            if (map.get("param_report_group_type") != null) {
                String destType = (String) map.get("param_report_group_type");
                int type = 0;
                if (destType != null && !destType.isEmpty()) {
                    try {
                        type = Integer.parseInt(destType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    groupSpinner.setSelection(type);
                }

            }

            // The parameter list is stored as a JSON array string. For example, ["speed","temp"]
            // parses to two entries, which fill p1Edit and p2Edit and show slot p2.
            if (map.get("param_report_name_list") != null) {
                String params = (String) map.get("param_report_name_list");
                if (params != null && !params.isEmpty()) {
                    Gson gson = new Gson();
                    ArrayList<String> paramList = gson.fromJson(params, ArrayList.class);
                    if (paramList != null && paramList.size() != 0) {
                        // The list goes to the view model first because the watchers from
                        // setListeners write into getParamFields by position. That list must
                        // already hold an entry for each restored slot.
                        reportViewModel.setParamFields(paramList);
                        setParams(paramList);
                    }
                }
            }
            // These values are cast to boolean because the checkbox listeners in this class store
            // them as Boolean objects.
            if (map.get("param_report_avg_check") != null) {
                avgCheck.setChecked((boolean) map.get("param_report_avg_check"));
            }
            if (map.get("param_include_range") != null) {
                minmaxCheck.setChecked((boolean) map.get("param_include_range"));
            }

        }

        avgCheck.setOnCheckedChangeListener((compoundButton, b) ->
                map.put("param_report_avg_check", b));

        // Reveals the next hidden slot. Before that, it appends an empty entry to the parameter
        // list, so the new field's watcher has a position to set(). The button's BELOW rule is
        // moved to the slot before the new one, and on the tenth slot the button is hidden, so no
        // more than ten slots can appear.
        addParamButton.setOnClickListener(view -> {
            reportViewModel.getParamFields().add("");
            if (p2 == null) {
                p2 = binding.p2;
                p2Edit = binding.p2Edit;
                p2.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addParamButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p1);
                addParamButton.setLayoutParams(layoutParams);
            } else if (p3 == null) {
                p3 = binding.p3;
                p3Edit = binding.p3Edit;
                p3.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addParamButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p2);
                addParamButton.setLayoutParams(layoutParams);
            } else if (p4 == null) {
                p4 = binding.p4;
                p4Edit = binding.p4Edit;
                p4.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addParamButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p3);
                addParamButton.setLayoutParams(layoutParams);
            } else if (p5 == null) {
                p5 = binding.p5;
                p5Edit = binding.p5Edit;
                p5.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addParamButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p4);
                addParamButton.setLayoutParams(layoutParams);
            } else if (p6 == null) {
                p6 = binding.p6;
                p6Edit = binding.p6Edit;
                p6.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addParamButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p5);
                addParamButton.setLayoutParams(layoutParams);
            } else if (p7 == null) {
                p7 = binding.p7;
                p7Edit = binding.p7Edit;
                p7.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addParamButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p6);
                addParamButton.setLayoutParams(layoutParams);
            } else if (p8 == null) {
                p8 = binding.p8;
                p8Edit = binding.p8Edit;
                p8.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addParamButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p7);
                addParamButton.setLayoutParams(layoutParams);
            } else if (p9 == null) {
                p9 = binding.p9;
                p9Edit = binding.p9Edit;
                p9.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addParamButton.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p8);
                addParamButton.setLayoutParams(layoutParams);
            } else if (p10 == null) {
                p10 = binding.p10;
                p10Edit = binding.p10Edit;
                p10.setVisibility(View.VISIBLE);
                addParamButton.setVisibility(View.GONE);
            }
            // Re-runs setListeners so that the slot just revealed gets a watcher; it adds watchers
            // to every non-null input field.
            setListeners();
        });

        // Position 0 shows the single-parameter value inputs; any other position shows the list of
        // parameter names, the grouping choice and the averaging checkbox. Android also calls this
        // once after the initial or restored selection, so the current position is written to the
        // map even if the user never touches the spinner.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    valueParamLayout.setVisibility(View.VISIBLE);
                    manyParamsLayout.setVisibility(View.GONE);
                    groupLayout.setVisibility(View.GONE);
                    avgCheck.setVisibility(View.GONE);
                } else {
                    valueParamLayout.setVisibility(View.GONE);
                    manyParamsLayout.setVisibility(View.VISIBLE);
                    groupLayout.setVisibility(View.VISIBLE);
                    avgCheck.setVisibility(View.VISIBLE);
                }
                map.put("param_report_type", String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                map.put("param_report_group_type", String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        paramNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing clears the "field required" error that the check observer sets on an
                // empty name.
                binding.paramNameLayout.setError("");
                binding.paramNameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each text field saves its full current text after every change, so the map
                // always holds what is on screen.
                map.put("param_field_name", paramNameEdit.getText().toString());
            }
        });

        minEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                map.put("param_min_value", minEdit.getText().toString());
            }
        });

        maxEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                map.put("param_max_value", maxEdit.getText().toString());
            }
        });

        deviationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                map.put("param_deviation", deviationEdit.getText().toString());
            }
        });

        flappingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                map.put("param_flapping", flappingEdit.getText().toString());
            }
        });

        // Including the range is allowed only when both min and max have text. If either is empty,
        // the box stays checked and the map is left unchanged until the user dismisses the dialog.
        minmaxCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (minEdit.getText().toString().isEmpty() ||
                        maxEdit.getText().toString().isEmpty()) {
                    new MaterialAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.error)
                            .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                            .setMessage(R.string.two_field_required)
                            .setPositiveButton(com.lgt.updater.R.string.i_agree_button, (dialogInterface, i) -> {
                                // Unchecking here fires this listener again with b false, which
                                // also stores false; the explicit put below repeats that.
                                minmaxCheck.setChecked(false);
                                map.put("param_include_range", false);
                            }).show();
                } else {
                    map.put("param_include_range", b);
                }
            } else {
                map.put("param_include_range", b);
            }
        });
        // Runs after the restore block, so watchers are attached to p1 and to every slot that
        // setParams revealed.
        setListeners();
        return root;
    }

    /**
     * Attaches a text watcher to each revealed slot. Slot pN writes its text to position N-1 of
     * the view model's parameter list. For example, p3Edit writes to index 2, which requires the
     * list to hold at least three entries.
     */
    private void setListeners() {
        if (p1Edit != null) {
            p1Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Written in onTextChanged, before afterTextChanged, so the list is already
                    // current by the time other watchers on the same field run.
                    reportViewModel.getParamFields().set(0, p1Edit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (p2Edit != null) {
            p2Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    reportViewModel.getParamFields().set(1, p2Edit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (p3Edit != null) {
            p3Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    reportViewModel.getParamFields().set(2, p3Edit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (p4Edit != null) {
            p4Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    reportViewModel.getParamFields().set(3, p4Edit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (p5Edit != null) {
            p5Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    reportViewModel.getParamFields().set(4, p5Edit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (p6Edit != null) {
            p6Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    reportViewModel.getParamFields().set(5, p6Edit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (p7Edit != null) {
            p7Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    reportViewModel.getParamFields().set(6, p7Edit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (p8Edit != null) {
            p8Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    reportViewModel.getParamFields().set(7, p8Edit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (p9Edit != null) {
            p9Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    reportViewModel.getParamFields().set(8, p9Edit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        if (p10Edit != null) {
            p10Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    reportViewModel.getParamFields().set(9, p10Edit.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Reveals and fills one slot per list entry, up to ten; entries past index 9 match no branch
     * and are ignored. No watchers are attached here, so filling the text does not write back into
     * the parameter list.
     */
    private void setParams(ArrayList<String> paramList) {
        // One layout-params object is changed in the loop and applied once at the end. Each
        // addRule(BELOW, …) replaces the previous BELOW rule, so only the last one counts. With
        // three entries, for example, the button ends up below p2, on the row of p3.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) addParamButton.getLayoutParams();
        for (int i = 0; i < paramList.size(); i++) {
            if (i == 0) {
                if (p1 == null) {
                    p1 = binding.p1;
                    p1Edit = binding.p1Edit;
                    p1.setVisibility(View.VISIBLE);
                }
                p1Edit.setText(paramList.get(i));
            }

            if (i == 1) {
                if (p2 == null) {
                    p2 = binding.p2;
                    p2Edit = binding.p2Edit;
                    p2.setVisibility(View.VISIBLE);
                }
                p2Edit.setText(paramList.get(i));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p1);
            }

            if (i == 2) {
                if (p3 == null) {
                    p3 = binding.p3;
                    p3Edit = binding.p3Edit;
                    p3.setVisibility(View.VISIBLE);
                }
                p3Edit.setText(paramList.get(i));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p2);
            }

            if (i == 3) {
                if (p4 == null) {
                    p4 = binding.p4;
                    p4Edit = binding.p4Edit;
                    p4.setVisibility(View.VISIBLE);
                }
                p4Edit.setText(paramList.get(i));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p3);
            }

            if (i == 4) {
                if (p5 == null) {
                    p5 = binding.p5;
                    p5Edit = binding.p5Edit;
                    p5.setVisibility(View.VISIBLE);
                }
                p5Edit.setText(paramList.get(i));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p4);
            }

            if (i == 5) {
                if (p6 == null) {
                    p6 = binding.p6;
                    p6Edit = binding.p6Edit;
                    p6.setVisibility(View.VISIBLE);
                }
                p6Edit.setText(paramList.get(i));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p5);
            }

            if (i == 6) {
                if (p7 == null) {
                    p7 = binding.p7;
                    p7Edit = binding.p7Edit;
                    p7.setVisibility(View.VISIBLE);
                }
                p7Edit.setText(paramList.get(i));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p6);
            }

            if (i == 7) {
                if (p8 == null) {
                    p8 = binding.p8;
                    p8Edit = binding.p8Edit;
                    p8.setVisibility(View.VISIBLE);
                }
                p8Edit.setText(paramList.get(i));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p7);
            }

            if (i == 8) {
                if (p9 == null) {
                    p9 = binding.p9;
                    p9Edit = binding.p9Edit;
                    p9.setVisibility(View.VISIBLE);
                }
                p9Edit.setText(paramList.get(i));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p8);
            }

            if (i == 9) {
                if (p10 == null) {
                    p10 = binding.p10;
                    p10Edit = binding.p10Edit;
                    p10.setVisibility(View.VISIBLE);
                }
                p10Edit.setText(paramList.get(i));
                layoutParams.addRule(RelativeLayout.BELOW, R.id.p9);
            }
        }
        addParamButton.setLayoutParams(layoutParams);
        // A full list of ten leaves no slot to add, so the button is hidden, as the click handler
        // does when it reveals p10.
        if (paramList.size() == 10) {
            addParamButton.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the form when the view model's check flag becomes true. In type position 1 it
     * shows a parameter-name dialog. Otherwise, an empty name field gets focus, the keyboard and
     * an inline error, and if min, max and deviation are all empty a values dialog is shown.
     */
    Observer<Boolean> observer = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            if (aBoolean != null && aBoolean) {
                if (typeSpinner.getSelectedItemPosition() == 1) {
                    new MaterialAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.error)
                            .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                            .setMessage(R.string.select_param_name_eror)
                            .setPositiveButton(R.string.close, null).show();
                } else if (paramNameEdit.getText().toString().isEmpty()) {
                    paramNameEdit.requestFocus();
                    Commons.showKeyboard(requireActivity());
                    binding.paramNameLayout.setError(getString(R.string.field_required));
                    binding.paramNameLayout.setErrorEnabled(true);
                } else {
                    // Only the case where all three value fields are empty is reported; a single
                    // filled field passes.
                    if (minEdit.getText().toString().isEmpty() && maxEdit.getText().toString().isEmpty() &&
                            deviationEdit.getText().toString().isEmpty()) {
                        new MaterialAlertDialogBuilder(requireActivity())
                                .setTitle(R.string.error)
                                .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                .setMessage(R.string.select_param_values_eror)
                                .setPositiveButton(R.string.close, null).show();
                    }
                }
                // Resets the flag after each check, so the next setValue(true) triggers a new
                // check. The false value that this call itself sends to observers is ignored by
                // the null-and-true test above.
                reportViewModel.getCheckParams().setValue(false);
            }
        }
    };

    /**
     * The observer is registered with the activity as lifecycle owner, which would keep it
     * attached after this fragment leaves. onPause removes it, so it only runs while this fragment
     * is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        reportViewModel.getCheckParams().observe(requireActivity(), observer);
    }

    @Override
    public void onPause() {
        super.onPause();
        reportViewModel.getCheckParams().removeObserver(observer);
    }
}
