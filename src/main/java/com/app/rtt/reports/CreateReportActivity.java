/*
 * Lets the user set up a report (name, type, file format, save target, assigned trackers and
 * type-specific fields) and either store it as a template or, in form mode, generate a report file
 * through a background worker. onCreate picks one of two layouts from the "form_report_mode"
 * extra, wires the widgets both layouts share, and seeds ReportViewModel with a Report parsed from
 * "report_params" or a new one. The type spinner swaps in a per-type fragment and seeds its
 * default fields, and the save button validates those fields before saving through the view model
 * or queuing file creation. TrackerAdapter and StatObjectsAdapter edit the view model's report and
 * its selected stat objects, and LiveData observers close dialogs or finish when results arrive.
 */
package com.app.rtt.reports;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.deivcefragments.SmsCommandActivity;
import com.app.rtt.statobjects.StatObjectsViewModel;
import com.app.rtt.viewer.App_Application;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.MarkerFactory;
import com.app.rtt.viewer.databinding.CreateReportSettingsLayoutBinding;
import com.app.rtt.viewer.databinding.GenerateReportActivityLayoutBinding;
import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.lgt.updater.R;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class CreateReportActivity extends AppCompatActivity {

    /**
     * Log tag, also passed to CustomTools.haveNetworkConnection when checking connectivity for the
     * stat-object list and icons.
     */
    private final String Tag = this.getClass().getName();

    //parent information
    private int parentPosition = -1;
    /**
     * Copy of the report's assigned trackers taken each time the tracker panel opens;
     * TrackerAdapter compares the live assignment against it to decide whether saveTrackerButton
     * is shown.
     */
    private Set<String> oldTrackers;

    //ui
    private CreateReportSettingsLayoutBinding bindingCreate;
    /**
     * After onCreate exactly one of bindingCreate and bindingForm is non-null, and every view
     * lookup below picks from whichever one was inflated.
     */
    private GenerateReportActivityLayoutBinding bindingForm;
    private Button saveButton, saveTrackerButton;
    private Button saveStatButton;
    private TextInputLayout nameReportLayout;
    private RelativeLayout statObjectsLayout;
    private TextInputEditText nameReportText;
    private AppCompatSpinner typeReportSpinner;
    private RelativeLayout trackerButton;
    private RelativeLayout freeTrackerLayout;
    private PopupMenu popup;
    private TextView nofreeText;
    private FrameLayout fragmentLayout;
    private RecyclerView statRV;
    private TextView noStatText;
    private TrackerAdapter trackerAdapter;
    private StatObjectsAdapter statObjectsAdapter;
    private ProgressBar progressBar;
    /**
     * Replaced by each call to showProgressDialog or getStatObjects, so the observers and onPause
     * only ever dismiss the most recently created dialog.
     */
    private ProgressDialog progressDialog;
    private TextInputEditText dateStartEdit, dateEndEdit;
    private AppCompatCheckBox saveTemplateCheck;
    /**
     * Also serves as an "a selection warning is open" flag: while non-null,
     * manyTrackersSelectedError and manyObjectsSelectedError both do nothing, and only their
     * positive buttons reset it to null.
     */
    private MaterialAlertDialogBuilder trackerSelectErrorDialog;
    private TextView hintText;
    private TextView trackerCountText;
    /**
     * Confirmation shown by the progress dialog's Stop button; kept so the worker-result observer
     * can close it when the work finishes first.
     */
    private AlertDialog stopAlert;

    /**
     * Device rows shown by TrackerAdapter, which holds this same list object; sorting and
     * refreshing clear and refill it in place so the adapter keeps seeing it. With model sort on,
     * it also holds group header rows with groupId above 0.
     */
    private ArrayList<Commons.DeviceInfo> deviceInfo;
    private SharedPreferences preferences;
    private ReportViewModel reportViewModel;
    private StatObjects statObjects;
    private MarkerFactory markerFactory;

    /**
     * Passed to reportViewModel.saveReport to tell it whether an existing report is being edited
     * or a new one is being created.
     */
    public static final int MODE_EDIT = 0;
    public static final int MODE_CREATE = 1;
    /**
     * Starts at the field default 0, which equals MODE_EDIT; it becomes MODE_CREATE only when no
     * "report_params" extra is present.
     */
    private int mode;

    /**
     * True when launched with "form_report_mode", meaning the screen produces a report file for a
     * date range instead of only storing report settings.
     */
    private boolean formReportMode = false;


    /**
     * Builds the whole screen. The order matters: the layout is chosen first, the view model is
     * seeded with a report before any listener reads it, the popup menu exists before
     * loadDeviceList reads its checked item, and deviceInfo is loaded before TrackerAdapter
     * captures it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Commons.initLocale(this);
        // Cancelled is the default result, so leaving by back or toolbar reports cancellation; the
        // save handler switches it to RESULT_OK once validation passes.
        setResult(Activity.RESULT_CANCELED);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra is only read when present, so an intent without it keeps formReportMode
            // false and uses the settings layout.
            if (getIntent().getExtras().containsKey("form_report_mode")) {
                formReportMode = getIntent().getExtras().getBoolean("form_report_mode");
            }
        }

        // The two bindings come from different layouts that expose the same child names, which is
        // what lets the lookups below use one ternary per widget.
        if (!formReportMode) {
            bindingCreate = CreateReportSettingsLayoutBinding.inflate(getLayoutInflater());
            setContentView(bindingCreate.getRoot());
        } else {
            bindingForm = GenerateReportActivityLayoutBinding.inflate(getLayoutInflater());
            setContentView(bindingForm.getRoot());
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        markerFactory = new MarkerFactory(getApplicationContext());
        reportViewModel = new ViewModelProvider(this).get(ReportViewModel.class);

        //assign views
        Toolbar toolbar = bindingCreate != null ? bindingCreate.include.toolbar : bindingForm.include.toolbar;

        // The toolbar's back arrow finishes the activity directly, without the panel handling done
        // in onBackPressed.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        // Each widget is taken from whichever binding was inflated, so the listeners below work
        // the same way in both modes.
        nameReportText = bindingCreate != null ? bindingCreate.nameReportEdit : bindingForm.nameReportEdit;
        typeReportSpinner = bindingCreate != null ? bindingCreate.typeReportSpinner : bindingForm.typeReportSpinner;
        nofreeText = bindingCreate != null ? bindingCreate.trackers.noFreeText : bindingForm.trackers.noFreeText;
        ImageView sortButton = bindingCreate != null ? bindingCreate.trackers.sortButton : bindingForm.trackers.sortButton;
        RecyclerView freeTrackerRecycler = bindingCreate != null ? bindingCreate.trackers.freeTrackerRecycler : bindingForm.trackers.freeTrackerRecycler;
        trackerCountText = bindingCreate != null ? bindingCreate.trackerCount : bindingForm.trackerCount;
        trackerButton = bindingCreate != null ? bindingCreate.trackerLayout : bindingForm.trackerLayout;
        freeTrackerLayout = bindingCreate != null ? bindingCreate.trackers.freeTrackerLayout : bindingForm.trackers.freeTrackerLayout;
        fragmentLayout = bindingCreate != null ? bindingCreate.fragmentLayout : bindingForm.fragmentLayout;
        AppCompatSpinner formatReportSpinner = bindingCreate != null ? bindingCreate.formatReportSpinner : bindingForm.formatReportSpinner;
        AppCompatSpinner saveReportSpinner = bindingCreate != null ? bindingCreate.saveReportSpinner : bindingForm.saveReportSpinner;
        saveButton = bindingCreate != null ? bindingCreate.saveButton : bindingForm.saveButton;
        nameReportLayout = bindingCreate != null ? bindingCreate.nameReportLayout : bindingForm.nameReportLayout;
        progressBar = bindingCreate != null ? bindingCreate.progress : bindingForm.progress;
        dateStartEdit = bindingCreate != null ? bindingCreate.dateStartEdit : bindingForm.dateStartEdit;
        dateEndEdit = bindingCreate != null ? bindingCreate.dateEndEdit : bindingForm.dateEndEdit;
        // The template checkbox and form card exist only in the form layout and are null in
        // settings mode; saveTemplateCheck is only dereferenced after formReportMode has been
        // checked.
        saveTemplateCheck = bindingCreate != null ? null : bindingForm.saveTemplateCheck;
        CardView formCard = bindingCreate != null ? null : bindingForm.formCard;
        saveTrackerButton = bindingCreate != null ? bindingCreate.trackers.saveButton : bindingForm.trackers.saveButton;
        hintText = bindingCreate != null ? bindingCreate.hintText : bindingForm.hintText;
        statObjectsLayout = bindingCreate != null ? bindingCreate.statObjects.statObjectsLayout : bindingForm.statObjects.statObjectsLayout;
        saveStatButton = bindingCreate != null ? bindingCreate.statObjects.saveStatButton : bindingForm.statObjects.saveStatButton;
        noStatText = bindingCreate != null ? bindingCreate.statObjects.noStatText : bindingForm.statObjects.noStatText;
        statRV = bindingCreate != null ? bindingCreate.statObjects.statRecycler : bindingForm.statObjects.statRecycler;

        // Closes the tracker selection panel. The button is only made visible by TrackerAdapter
        // when the assignment differs from the snapshot in oldTrackers.
        saveTrackerButton.setOnClickListener(v -> {
            if (freeTrackerLayout.getVisibility() == View.VISIBLE) {
                Commons.animationSlideDown(freeTrackerLayout);
                saveTrackerButton.setVisibility(View.GONE);
            }
        });

        // In form mode the name field is hidden because a name is needed only when the report is
        // also stored as a template, and the save button is relabelled to start generation.
        if (formReportMode) {
            nameReportLayout.setVisibility(View.GONE);
            
            if (formCard != null) {
                formCard.setVisibility(View.VISIBLE);
            }

            saveButton.setText(com.app.rtt.viewer.R.string.report_form);

            if (saveTemplateCheck != null) {
                // Ticking "save as template" brings back the name field and focuses it, since the
                // save handler then requires a name; unticking hides it again.
                saveTemplateCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        nameReportLayout.setVisibility(View.VISIBLE);
                        nameReportText.requestFocus();
                    } else {
                        nameReportLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this,
                com.app.rtt.viewer.R.array.report_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);

        typeAdapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);

        // Spinner positions index the string arrays, and for the type spinner position 0 to 6 is
        // mapped to a Report.ReportType in its selection listener.
        typeReportSpinner.setAdapter(typeAdapter);

        ArrayAdapter<CharSequence> formatAdapter = ArrayAdapter.createFromResource(this,
                com.app.rtt.viewer.R.array.format_report_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);

        typeAdapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> saveAdapter = ArrayAdapter.createFromResource(this,
                com.app.rtt.viewer.R.array.save_report_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);

        typeAdapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);

        formatReportSpinner.setAdapter(formatAdapter);
        saveReportSpinner.setAdapter(saveAdapter);

        // Edit path: a "report_params" extra carries a Gson-serialised Report, and "position" is
        // the index of that report in the caller's list, which the conflict check in
        // TrackerAdapter skips.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("report_params")) {
            String p = getIntent().getExtras().getString("report_params");

            if (getIntent().getExtras().containsKey("position")) {
                parentPosition = getIntent().getExtras().getInt("position");
            }

            if (!p.isEmpty()) {
                Gson gson = new Gson();
                // Setting the spinner selections here is what later fires their listeners, which
                // re-apply the type, format and save target to the report in the view model and
                // load the matching type fragment.
                Report report = gson.fromJson(p, Report.class);
                mode = MODE_EDIT;
                nameReportText.setText(report.getReportName());
                typeReportSpinner.setSelection(report.getReportTypeIntValue());
                formatReportSpinner.setSelection(report.getFileFormat());
                saveReportSpinner.setSelection(report.getSaveReportType());
                toolbar.setTitle(getString(com.app.rtt.viewer.R.string.nav_report_edit));

                //set new viewmodel data container!
                reportViewModel.setReport(report);

                // getFields returns a wildcard map, so the entries are copied into a
                // HashMap<String, Object> before being stored in the view model under the report's
                // type index.
                HashMap<String, ?> fields = report.getFields();
                HashMap<String, Object> new_fields = new HashMap<>();

                for (Map.Entry<String, ?> entry : fields.entrySet()) {
                    new_fields.put(entry.getKey(), entry.getValue());
                }

                reportViewModel.setFields(report.getReportTypeIntValue(), new_fields);
            }
        } else {
            // Create path: a blank Report is seeded, and the type spinner's first selection event
            // will give it a type and default fields.
            reportViewModel.setReport(new Report());
            mode = MODE_CREATE;
            toolbar.setTitle(getString(com.app.rtt.viewer.R.string.nav_report_params));
        }

        // Done on the keyboard only drops focus and hides the keyboard; returning false leaves the
        // event open to default handling.
        nameReportText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    nameReportText.clearFocus();
                    Commons.hideKeyboard(CreateReportActivity.this);
                }
                return false;
            }
        });

        nameReportText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the "field required" error the save handler may have set on the
                // name layout.
                nameReportLayout.setError("");
                nameReportLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The report in the view model is kept in step with the text field on every edit,
                // so the name needs no separate copy when saving.
                reportViewModel.getReport().setReportName(nameReportText.getText().toString());
            }
        });


        if (formReportMode) {
            // setWorkerObserver reports whether a report worker is already running; if so the
            // progress dialog is reopened so the user sees that the earlier generation is still
            // under way.
            boolean workerActive = reportViewModel.setWorkerObserver(this);

            if (workerActive) {
                showProgressDialog();
            }
        }

        //observers
        reportViewModel.getWorkerResult().observe(this, data -> {
           // Handles a finished worker: the progress and stop dialogs are closed, the notification
           // whose id is in "notify" is cancelled when that id is non-zero, and "result" chooses
           // between the success dialog and an error dialog showing "message".
           if (data != null) {
               if (progressDialog != null) {
                   try {
                       progressDialog.dismiss();
                   } catch (Exception ignored) { }
               }

               dismissStopAlert();

               NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
               if (mNotifyManager != null) {
                   int n = data.getInt("notify", 0);

                   if (n != 0) {
                       mNotifyManager.cancel(n);
                   }
               }

               // A "result" of 0 (also the default when the key is missing) counts as success; any
               // other value shows the error dialog, whose Close button finishes the activity.
               if (data.getInt("result", 0) == 0) {
                   reportSaveFinished();
               } else {
                   MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(this)
                           .setTitle(com.app.rtt.viewer.R.string.import_reports)
                           .setMessage(data.getString("message"))
                           .setNegativeButton(com.app.rtt.viewer.R.string.close, (dialog1, which) -> finish());

                   if (data.getInt("result", 0) == 0) {
                       dialog.setPositiveButton(com.app.rtt.viewer.R.string.go_to_archive, (dialog1, which) -> {
                           Intent intent = new Intent();
                           intent.putExtra("set_archive", true);
                           intent.setPackage(getPackageName());
                           setResult(Activity.RESULT_OK, intent);
                           finish();
                       });
                   }

                   dialog.show();
               }

               // LiveData hands its last value to each new observer, for example after a rotation,
               // so the value is reset to null to keep the same result from being handled twice.
               reportViewModel.getWorkerResult().setValue(null);
           }
        });

        // Validation runs in order: name, then trackers, then dates, then type-specific fields.
        // The first three show their own feedback and stop. Type-specific failures only set
        // isInputCorrect, and the handler then raises checkParams so the fragment can flag the
        // fields.
        saveButton.setOnClickListener(view -> {
            boolean isInputCorrect = true;

            // A name is required in settings mode, and in form mode only when the report is also
            // being stored as a template.
            if ((formReportMode && saveTemplateCheck.isChecked())
                    || !formReportMode) {

                //check report name
                if (nameReportText.getText().toString().isEmpty()) {
                    isInputCorrect = false;

                    nameReportLayout.setError(getString(com.app.rtt.viewer.R.string.field_required));
                    nameReportLayout.setErrorEnabled(true);

                    nameReportText.requestFocus();
                    return;
                }
            }

            //check fields
            HashMap<String, ?> fields = reportViewModel.getFields(typeReportSpinner.getSelectedItemPosition());

            // check decides whether an empty tracker list is an error. Example: a STATS report
            // with stat_report_type "1" and stat_calc_type "1" sets check to false, so it may have
            // no trackers. A missing or unparseable string leaves calc_type at 0, and trackers are
            // then required.
            boolean check = true;

            //для расчета средних значений не должно быть трекеров
            if (reportViewModel.getReport().getReportType() == Report.ReportType.STATS) {
                String calcType = (String) fields.get("stat_report_type");
                int calc_type = 0;

                if (calcType != null) {
                    if (!calcType.isEmpty()) {
                        try {
                            calc_type = Integer.parseInt(calcType);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (calc_type == 1) {
                    calcType = (String) fields.get("stat_calc_type");
                    calc_type = 0;

                    if (calcType != null) {
                        if (!calcType.isEmpty()) {
                            try {
                                calc_type = Integer.parseInt(calcType);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (calc_type == 1) {
                        check = false;
                    }
                }
            }
            if (check) {
                // With check still true, a report with no assigned trackers stops the save with a
                // warning dialog.
                if (reportViewModel.getReport().getTrackersCount() == 0) {
                    isInputCorrect = false;

                    new MaterialAlertDialogBuilder(this)
                            .setTitle(com.app.rtt.viewer.R.string.warning_title)
                            .setIcon(R.drawable.ic_warning_dialog_material)
                            .setMessage(com.app.rtt.viewer.R.string.report_assigned_null)
                            .setPositiveButton(com.app.rtt.viewer.R.string.close, null)
                            .show();

                    return;
                }
            }

            if (formReportMode) {
                // Form mode needs both date fields filled, because saveReportFile builds the
                // worker's date range from the view model's start and end dates.
                if (dateStartEdit.getText().toString().isEmpty()
                        || dateEndEdit.getText().toString().isEmpty()) {
                    isInputCorrect = false;

                    new MaterialAlertDialogBuilder(this)
                            .setTitle(com.app.rtt.viewer.R.string.error)
                            .setIcon(R.drawable.ic_warning_dialog_material)
                            .setMessage(com.app.rtt.viewer.R.string.no_dates_input_error)
                            .setPositiveButton(R.string.i_agree_button, null)
                            .show();

                    return;
                }
            }

            // For movement reports an empty minimum speed only produces a log line and does not
            // block saving.
            if (reportViewModel.getReport().getReportType() == Report.ReportType.MOVEMENT) {
                if (fields != null) {
                    if (fields.containsKey("move_min_speed")) {
                        if (((String) fields.get("move_min_speed")).isEmpty()) {
                            Logger.v(Tag, "Min speed field is empty. Set default value.", false);
                        }
                    }
                }
            } else if (reportViewModel.getReport().getReportType() == Report.ReportType.OIL) {
                // Oil reports check different fields per template: template 0 needs oil_min_rate
                // and oil_max_rate; any other parsed value needs oil_input_num and
                // oil_input_change_value. With the defaults from setReportFragment ("0", "7",
                // "12") template 0 passes, while oil_input_num defaults to "" and would fail under
                // the other template.
                if (fields != null) {
                    int template = 0;

                    if (fields.containsKey("oil_report_type")) {
                        String rep_type = (String) fields.get("oil_report_type");

                        if (rep_type != null && !rep_type.isEmpty()) {
                            try {
                                template = Integer.parseInt(rep_type);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (template == 0) {

                        if (fields.containsKey("oil_min_rate")) {
                            if (((String) fields.get("oil_min_rate")).isEmpty()) {
                                isInputCorrect = false;
                            }
                        }

                        if (fields.containsKey("oil_max_rate")) {
                            if (((String) fields.get("oil_max_rate")).isEmpty()) {
                                isInputCorrect = false;
                            }
                        }

                    } else {

                        if (fields.containsKey("oil_input_num")) {
                            if (((String) fields.get("oil_input_num")).isEmpty()) {
                                isInputCorrect = false;
                            }
                        }

                        if (fields.containsKey("oil_input_change_value")) {
                            if (((String) fields.get("oil_input_change_value")).isEmpty()) {
                                isInputCorrect = false;
                            }
                        }
                    }
                }
            } else if (reportViewModel.getReport().getReportType() == Report.ReportType.MOTO_HOURS) {
                // Moto-hours reports need a parameter name. The combined test fails whenever
                // moto_more_value is empty and either engine value is empty. Example: defaults on
                // "1", off "0", more "" pass; on "" with more "" fails; a non-empty more value
                // passes whatever the engine values are.
                if (fields.containsKey("moto_param_name")) {
                    if (((String) fields.get("moto_param_name")).isEmpty()) {
                        isInputCorrect = false;
                    }
                }

                if (fields.containsKey("moto_engine_on") && fields.containsKey("moto_engine_off") && fields.containsKey("moto_more_value")) {
                    if ((((String) fields.get("moto_engine_on")).isEmpty() && ((String) fields.get("moto_more_value")).isEmpty())
                            || (((String) fields.get("moto_engine_off")).isEmpty() && ((String) fields.get("moto_more_value")).isEmpty())
                            || (((String) fields.get("moto_more_value")).isEmpty() && ((String) fields.get("moto_engine_off")).isEmpty() && ((String) fields.get("moto_engine_on")).isEmpty())) {
                        isInputCorrect = false;
                    }
                }
            } else if (reportViewModel.getReport().getReportType() == Report.ReportType.GEOZONE) {
                // For geozone reports with geo_form_type 1, at least one of the four zone flags
                // must be true. The flags are unboxed directly, relying on setReportFragment
                // having seeded all four as false.
                int geo_form_type = 0;

                if (fields.containsKey("geo_form_type")) {
                    String type = (String) fields.get("geo_form_type");

                    if (type != null && !type.isEmpty()) {
                        try {
                            geo_form_type = Integer.parseInt(type);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (geo_form_type == 1) {
                    boolean zone_1 = (Boolean) fields.get("geo_zone_1");
                    boolean zone_2 = (Boolean) fields.get("geo_zone_2");
                    boolean zone_3 = (Boolean) fields.get("geo_zone_3");
                    boolean zone_4 = (Boolean) fields.get("geo_zone_4");

                    if (!(zone_1 || zone_2 || zone_3 || zone_4)) {
                        isInputCorrect = false;
                    }
                }
            } else if (reportViewModel.getReport().getReportType() == Report.ReportType.STATS) {
                // For stats reports with stat_calc_type 0, stat_obj_assinged must list at least
                // one object once the brackets are stripped, so "[]" counts as empty and
                // "[\"12\"]" does not. A radius is required in every stats case.
                int stat_report_type = 0;

                if (fields.containsKey("stat_calc_type")) {
                    String type = (String) fields.get("stat_calc_type");

                    if (type != null && !type.isEmpty()) {
                        try {
                            stat_report_type = Integer.parseInt(type);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (stat_report_type == 0) {
                    if (fields.containsKey("stat_obj_assinged")) {
                        if (((String) fields.get("stat_obj_assinged")).replace("[", "").replace("]", "").isEmpty()) {
                            isInputCorrect = false;
                        }
                    }
                }

                if (fields.containsKey("stat_radius")) {
                    if (((String) fields.get("stat_radius")).isEmpty()) {
                        isInputCorrect = false;
                    }
                }
            } else if (reportViewModel.getReport().getReportType() == Report.ReportType.EVENTS) {
                // Event reports need at least one event flag set to true; missing keys and null
                // values are skipped rather than counted as errors.
                boolean selected = false;

                if (fields.containsKey("event_enable_tracker") && fields.get("event_enable_tracker") != null) {
                    if ((Boolean) fields.get("event_enable_tracker")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_disable_tracker") && fields.get("event_disable_tracker") != null) {
                    if ((Boolean) fields.get("event_disable_tracker")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_start") && fields.get("event_rtt_start") != null) {
                    if ((Boolean) fields.get("event_rtt_start")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_stop") && fields.get("event_rtt_stop") != null) {
                    if ((Boolean) fields.get("event_rtt_stop")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_work_change") && fields.get("event_rtt_work_change") != null) {
                    if ((Boolean) fields.get("event_rtt_work_change")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_charge") && fields.get("event_rtt_charge") != null) {
                    if ((Boolean) fields.get("event_rtt_charge")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_accel") && fields.get("event_rtt_accel") != null) {
                    if ((Boolean) fields.get("event_rtt_accel")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_sos") && fields.get("event_rtt_sos") != null) {
                    if ((Boolean) fields.get("event_rtt_sos")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_settings") && fields.get("event_rtt_settings") != null) {
                    if ((Boolean) fields.get("event_rtt_settings")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_screen") && fields.get("event_rtt_screen") != null) {
                    if ((Boolean) fields.get("event_rtt_screen")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_inet") && fields.get("event_rtt_inet") != null) {
                    if ((Boolean) fields.get("event_rtt_inet")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_gps_turn") && fields.get("event_rtt_gps_turn") != null) {
                    if ((Boolean) fields.get("event_rtt_gps_turn")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_gps_lost") && fields.get("event_rtt_gps_lost") != null) {
                    if ((Boolean) fields.get("event_rtt_gps_lost")) {
                        selected = true;
                    }
                }

                if (fields.containsKey("event_rtt_custom") && fields.get("event_rtt_custom") != null) {
                    if ((Boolean) fields.get("event_rtt_custom")) {
                        selected = true;
                    }
                }

                if (!selected) {
                    isInputCorrect = false;
                }
            } else if (reportViewModel.getReport().getReportType() == Report.ReportType.PARAMS) {
                // Parameter reports with template 0 need a field name plus at least one of min,
                // max or deviation. With any other template, the list from getParamFields fails
                // only when it holds exactly one empty name; a list such as ["", ""] passes here
                // and is trimmed later by setFieldsToReport.
                int template = 0;

                if (fields.containsKey("param_report_type")) {
                    String rep_type = (String) fields.get("param_report_type");

                    if (rep_type != null && !rep_type.isEmpty()) {
                        try {
                            template = Integer.parseInt(rep_type);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (template == 0) {

                    if (fields.containsKey("param_field_name")) {
                        if (((String) fields.get("param_field_name")).isEmpty()) {
                            isInputCorrect = false;
                        }
                    }

                    String p1 = "";
                    String p2 = "";
                    String p3 = "";

                    if (fields.containsKey("param_min_value")) {
                        p1 = (String) fields.get("param_min_value");
                    }

                    if (fields.containsKey("param_max_value")) {
                        p2 = (String) fields.get("param_max_value");
                    }

                    if (fields.containsKey("param_deviation")) {
                        p3 = (String) fields.get("param_deviation");
                    }

                    if (p1.isEmpty() && p2.isEmpty() && p3.isEmpty()) {
                        isInputCorrect = false;
                    }
                } else {
                    if (reportViewModel.getParamFields() != null) {
                        if (reportViewModel.getParamFields().size() == 1) {
                            if (reportViewModel.getParamFields().get(0).isEmpty()) {
                                isInputCorrect = false;
                            }
                        }
                    }
                }

            }

            // The fragments receive checkParams=true and can mark their invalid inputs; nothing is
            // saved.
            if (!isInputCorrect) {
                reportViewModel.getCheckParams().setValue(true);
                return;
            }

            // Validation passed, so the result becomes OK before the save starts, and a later
            // finish still reports success to the caller.
            Commons.hideKeyboard(this);
            setResult(Activity.RESULT_OK);

            // Settings mode stores the report, and the database-result observer finishes the
            // activity. Form mode with the template box ticked stores it first, and that observer
            // then starts file generation; without the box, file generation starts at once.
            if (!formReportMode) {
                progressBar.setVisibility(View.VISIBLE);
                saveButton.setEnabled(false);
                setFieldsToReport();
                reportViewModel.saveReport(mode);
            } else {
                if (saveTemplateCheck.isChecked()) {
                    progressBar.setVisibility(View.VISIBLE);
                    saveButton.setEnabled(false);
                    setFieldsToReport();
                    reportViewModel.saveReport(mode);
                } else {
                    setFieldsToReport();
                    saveReportFile();
                }

            }
        });

        // id is the stored row id from saveReport. A positive id hides the progress bar, then
        // either finishes (settings mode) or records the id on the report and starts file
        // generation (form mode). Null or non-positive shows a "not saved" toast and keeps the
        // screen open.
        reportViewModel.getDatabaseResult().observe(this, id -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (saveButton != null) {
                saveButton.setEnabled(true);
            }

            if (id != null && id > 0) {
                if (!formReportMode) {
                    finish();
                } else {
                    reportViewModel.getReport().setId(id);
                    saveReportFile();
                }

            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(com.app.rtt.viewer.R.string.report_not_saved_error));
            }
        });

        // Sort menu: item 0 sorts by model and inserts group headers, item 1 shows the plain list.
        // The choice is stored under "popup_sms" in preferences and under "popup" in the instance
        // state.
        popup = new PopupMenu(this, sortButton);
        popup.getMenu().add(0, 0, 0, getString(com.app.rtt.viewer.R.string.model_sort));
        popup.getMenu().getItem(0).setCheckable(true);
        popup.getMenu().add(0, 1, 0, getString(com.app.rtt.viewer.R.string.unssort));
        popup.getMenu().getItem(1).setCheckable(true);

        // A saved instance state takes priority over the stored preference, so a rotation keeps
        // the sort chosen in this session.
        if (savedInstanceState != null) {
            if (savedInstanceState.getInt("popup") == 0) {
                popup.getMenu().getItem(0).setChecked(true);
                popup.getMenu().getItem(1).setChecked(false);
            } else {
                popup.getMenu().getItem(0).setChecked(false);
                popup.getMenu().getItem(1).setChecked(true);
            }
        } else {
            int sort = preferences.getInt("popup_sms", 0);
            // The preference holds 0 or 1, as written by the menu handler, which is used directly
            // as the item index.
            popup.getMenu().getItem(sort).setChecked(true);
        }

        // loadDeviceList reads the popup's checked item to decide whether to add group headers, so
        // it must run after the popup is built and before TrackerAdapter is created around
        // deviceInfo.
        loadDeviceList();

        // The adapter is given an empty report list, so its "assigned to another report" set
        // starts empty and the conflict dialog in its click handler has no reports to go through.
        ArrayList<Report> sreports = new ArrayList<>();

        trackerAdapter = new TrackerAdapter(deviceInfo, sreports);

        freeTrackerRecycler.setLayoutManager(new LinearLayoutManager(this));
        freeTrackerRecycler.setAdapter(trackerAdapter);

        // Position i maps to a report type in spinner order (0 movement to 6 parameters). The
        // listener also fires for the initial selection, which is how the first fragment gets
        // loaded.
        typeReportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                reportViewModel.getReport().setReportTypeByIntValue(i);
                Report.ReportType type = Report.ReportType.MOVEMENT;

                switch (i) {
                    case 0: {
                        type = Report.ReportType.MOVEMENT;
                        break;
                    }
                    case 1: {
                        type = Report.ReportType.OIL;
                        break;
                    }
                    case 2: {
                        type = Report.ReportType.MOTO_HOURS;
                        break;
                    }
                    case 3: {
                        type = Report.ReportType.GEOZONE;
                        break;
                    }
                    case 4: {
                        type = Report.ReportType.STATS;
                        break;
                    }
                    // Event reports are limited to 30 days, which is 30 × 24 × 60 × 60 × 1000 =
                    // 2,592,000,000 ms. Example: a 31-day range is 2,678,400,000 ms, so the end
                    // date is reset to the start date, both in the view model and in the end
                    // field.
                    case 5: {
                        type = Report.ReportType.EVENTS;

                        if (reportViewModel.startDate != null && reportViewModel.endDate != null) {
                            long dist = reportViewModel.endDate - reportViewModel.startDate;

                            if (dist > 30L * 24 * 60 * 60 * 1000) {
                                CustomTools.ShowToast(CreateReportActivity.this, getString(com.app.rtt.viewer.R.string.date_period_more_error) + "\n" + getString(com.app.rtt.viewer.R.string.date_period_changed));
                                reportViewModel.endDate = reportViewModel.startDate;
                                dateEndEdit.setText(dateStartEdit.getText());
                            }
                        }
                        break;
                    }
                    // Case 6 has no break and falls into default, which only breaks, so type stays
                    // PARAMS.
                    case 6: {
                        type = Report.ReportType.PARAMS;
                    }
                    default: {
                        break;
                    }
                }

                // setReportFragment runs before checkTrackerCount so that, for STATS, the default
                // stat_report_type exists by the time checkTrackerCount parses it.
                setReportFragment(type);
                reportViewModel.getReport().setReportType(type);
                checkTrackerCount(type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        oldTrackers = new HashSet<>();
        // Opening the tracker panel drops keyboard focus from the name field and snapshots the
        // current assignment, so later ticks can be compared against what was assigned when the
        // panel opened.
        trackerButton.setOnClickListener(view -> {
            if (nameReportText.isFocused()) {
                Commons.hideKeyboard(CreateReportActivity.this);
                nameReportText.clearFocus();
            }

            oldTrackers.clear();
            oldTrackers.addAll(reportViewModel.getReport().getAssignedTrackers());
            Commons.animationSlideUp(freeTrackerLayout);
        });

        formatReportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Format and save-target spinners store their positions on the report directly as
                // integers.
                reportViewModel.getReport().setFileFormat(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        saveReportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                reportViewModel.getReport().setSaveReportType(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Form mode shows the view model's dates and lets the user change them through
        // Commons.setCalendar pickers.
        if (formReportMode) {
            dateStartEdit.setText(Commons.dateToString(reportViewModel.startDate));
            dateEndEdit.setText(Commons.dateToString(reportViewModel.endDate));

            if (dateStartEdit != null) {
                dateStartEdit.setOnClickListener(v -> {
                    Commons.clearCurrentFocus(this);

                    // Picking a start date sets the end to the same date too, so every new start
                    // resets the range to a single day.
                    Commons.setCalendar(this, com.app.rtt.viewer.R.string.start_date, getSupportFragmentManager(), date -> {

                        if (date != null) {
                            dateStartEdit.setText(Commons.dateToString(date));
                            dateEndEdit.setText(Commons.dateToString(date));
                            reportViewModel.startDate = date;
                            reportViewModel.endDate = date;
                        }
                    });
                });
            }

            if (dateEndEdit != null) {
                dateEndEdit.setOnClickListener(v -> {
                    Commons.clearCurrentFocus(this);

                    Commons.setCalendar(this, com.app.rtt.viewer.R.string.date_end, getSupportFragmentManager(), date -> {

                        if (date != null) {

                            // The end date is rejected if it is earlier than the start date parsed
                            // back from the start field, or, for event reports, if it is more than
                            // the same 30-day limit (2,592,000,000 ms) after the view model's
                            // start date.
                            if (!dateStartEdit.getText().toString().isEmpty()) {
                                if (Commons.dateToLong(dateStartEdit.getText().toString()) > date) {
                                    CustomTools.ShowToast(getApplicationContext(), getString(com.app.rtt.viewer.R.string.date_end_error));
                                    return;
                                }
                            }

                            if (reportViewModel.getReport().getReportType() == Report.ReportType.EVENTS) {
                                long dist = date - reportViewModel.startDate;

                                if (dist > 30L * 24 * 60 * 60 * 1000) {
                                    CustomTools.ShowToast(CreateReportActivity.this, getString(com.app.rtt.viewer.R.string.date_period_more_error));
                                    return;
                                }
                            }

                            dateEndEdit.setText(Commons.dateToString(date));
                            reportViewModel.endDate = date;
                        }
                    });
                });
            }
        }

        // Shown as "assigned/own", where the second number counts real tracker rows and excludes
        // group headers.
        trackerCountText.setText(reportViewModel.getReport().getTrackersCount() + "/" + getMyTrackersCount());

        // Each tap registers the menu listener again and shows the menu; the newest listener
        // replaces the previous one.
        sortButton.setOnClickListener(view1 -> {
            popup.show();

            popup.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == 0) {
                    popup.getMenu().getItem(0).setChecked(true);
                    popup.getMenu().getItem(1).setChecked(false);
                    preferences.edit().putInt("popup_sms", 0).commit();
                    //sort for model
                    try {
                        // Both menu items rebuild deviceInfo the way loadDeviceList does: parse
                        // the stored device list, reset groupId to 0, and keep only entries whose
                        // username equals the mydevice string. Item 0 also sorts by model and adds
                        // group headers. clear and addAll keep the adapter's list reference valid.
                        ArrayList<Commons.DeviceInfo> mList = Commons.ParseDevices(CreateReportActivity.this, preferences.getString("pref_devices_list", ""), true);

                        if (mList != null) {
                            deviceInfo.clear();
                            deviceInfo.addAll(mList);

                            if (deviceInfo.size() != 0) {
                                // The loop runs from the end so that removing index i does not
                                // shift the entries still to be visited.
                                for (int i = deviceInfo.size() - 1; i >= 0; i--) {
                                    deviceInfo.get(i).setGroupId(0);

                                    if (!deviceInfo.get(i).GetUsername().equals(getString(com.app.rtt.viewer.R.string.mydevice))) {
                                        deviceInfo.remove(i);
                                    }
                                }

                                Collections.sort(deviceInfo, new SmsCommandActivity.ModelUpComp());
                                addGroups();
                            }

                            trackerAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (menuItem.getItemId() == 1) {
                    preferences.edit().putInt("popup_sms", 1).commit();
                    popup.getMenu().getItem(0).setChecked(false);
                    popup.getMenu().getItem(1).setChecked(true);
                    try {
                        ArrayList<Commons.DeviceInfo> mList = Commons.ParseDevices(CreateReportActivity.this, preferences.getString("pref_devices_list", ""), true);

                        if (mList != null) {
                            deviceInfo.clear();
                            deviceInfo.addAll(mList);

                            if (deviceInfo.size() != 0) {
                                for (int i = deviceInfo.size() - 1; i >= 0; i--) {
                                    deviceInfo.get(i).setGroupId(0);

                                    if (!deviceInfo.get(i).GetUsername().equals(getString(com.app.rtt.viewer.R.string.mydevice))) {
                                        deviceInfo.remove(i);
                                    }
                                }
                            }

                            trackerAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            });
        });

        reportViewModel.getStatObjectsData().observe(this, newData -> {
            // The first non-null list is sorted and used to create the adapter; later lists only
            // replace the adapter's backing list. The "no objects" text follows whether the list
            // is null or empty.
            if (newData != null) {
                statObjects = newData;

                if (statObjectsAdapter != null) {
                    statObjectsAdapter.setList((ArrayList<StatObject>) statObjects.getList());
                } else {
                    Collections.sort(statObjects.getList());
                    statObjectsAdapter = new StatObjectsAdapter((ArrayList<StatObject>) statObjects.getList());
                    statRV.setAdapter(statObjectsAdapter);
                }

                if (statObjects.getList() == null || statObjects.getList().size() == 0) {
                    noStatText.setVisibility(View.VISIBLE);
                } else {
                    noStatText.setVisibility(View.GONE);
                }
            }

            // The load-progress dialog is dismissed whenever stat-object data arrives, except
            // while generateStatMode is set.
            if (!reportViewModel.generateStatMode) {
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        statRV.setLayoutManager(new LinearLayoutManager(this));

        if (statObjects != null) {
            Collections.sort(statObjects.getList());
            statObjectsAdapter = new StatObjectsAdapter((ArrayList<StatObject>) statObjects.getList());
            statRV.setAdapter(statObjectsAdapter);
        }

        // Closing the stat-object panel publishes the selected set to the assigned-objects
        // LiveData, so the selection is committed only through this button or the back key.
        saveStatButton.setOnClickListener(v -> {
            if (statObjectsLayout.getVisibility() == View.VISIBLE) {
                Commons.animationSlideDown(statObjectsLayout);
                saveStatButton.setVisibility(View.GONE);
                reportViewModel.getAssingedStatObjectsData().setValue(reportViewModel.getSelectedStatObjects());
            }
        });

        // The view model can hide the tracker selection entry, for example for report settings
        // that need no trackers; the observer toggles its visibility.
        reportViewModel.getHideTrackersButton().observe(this, set -> {
            if (set != null) {
                if (set) {
                    trackerButton.setVisibility(View.GONE);
                } else {
                    trackerButton.setVisibility(View.VISIBLE);
                }
            }
        });

        //set default data
        if (reportViewModel.getHideTrackersButton().getValue() != null) {
            // The current value is applied right away as well, so the button starts in the right
            // state without waiting for the observer to be called.
            if (reportViewModel.getHideTrackersButton().getValue()) {
                trackerButton.setVisibility(View.GONE);
            } else {
                trackerButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes the stop confirmation if it is on screen; any exception from dismissing is caught and
     * its stack trace printed.
     */
    private void dismissStopAlert() {
        if (stopAlert != null) {
            if (stopAlert.isShowing()) {
                try {
                    stopAlert.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Resets both hints, then handles only STATS: mode 0 shows the hint and warns when more than
     * one tracker is assigned; mode 1 turns on the calculation hint and warns when
     * stat_obj_assinged holds more than one id. A missing key becomes the string "null", fails to
     * parse and leaves the mode at 0.
     */
    public void checkTrackerCount(Report.ReportType type) {
        hintText.setVisibility(View.GONE);
        reportViewModel.getShowCalcSpinnerHintData().setValue(false);

        if (type == Report.ReportType.STATS) {
            //report type
            int stat_report_type = 0;

            try {
                stat_report_type = Integer.parseInt(String.valueOf(reportViewModel.getFields(Report.getReportIntValue(type)).get("stat_report_type")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (stat_report_type == 0) { //обычный
                hintText.setVisibility(View.VISIBLE);

                if (reportViewModel.getReport().getTrackersCount() > 1) {
                    manyTrackersSelectedError();
                }
            } else {
                if (stat_report_type == 1) { //расчет средних
                    reportViewModel.getShowCalcSpinnerHintData().setValue(true);

                    //get stat objects list
                    String statYbjArray = (String) reportViewModel.getFields(Report.getReportIntValue(type)).get("stat_obj_assinged");

                    Set<String> assignedStatObjectsList = null;

                    if (statYbjArray != null && !statYbjArray.isEmpty()) {
                        Gson gson = new Gson();
                        // The JSON array is read as a raw Set, so "[\"3\",\"7\"]" gives a set of
                        // size 2 and triggers manyObjectsSelectedError.
                        assignedStatObjectsList = gson.fromJson(statYbjArray, Set.class);
                    }

                    if (assignedStatObjectsList != null) {
                        if (assignedStatObjectsList.size() > 1) {
                            manyObjectsSelectedError();
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes and slides up the stat-object panel. statObjectsAdapter must already exist, and it
     * is created by the stat-objects observer once data has arrived.
     */
    public void showStatObjectsList() {
        if (nameReportText.isFocused()) {
            Commons.hideKeyboard(CreateReportActivity.this);
            nameReportText.clearFocus();
        }

        statObjectsAdapter.notifyDataSetChanged();
        Commons.animationSlideUp(statObjectsLayout);
    }

    /**
     * Loads stat objects only with a network connection and when none are loaded yet. The progress
     * dialog cannot be cancelled and is dismissed by the stat-objects observer.
     */
    private void getStatObjects() {
        if (CustomTools.haveNetworkConnection(this, Tag)) {
            if (reportViewModel.getStatObjectsData().getValue() == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(com.app.rtt.viewer.R.string.report_load_statobjects));
                progressDialog.setCancelable(false);
                progressDialog.show();

                reportViewModel.getStatObjects();
            }
        }
    }

    //save report fields to report object
    private void setFieldsToReport() {
        // Copies the fields of the selected type into the report before saving. For parameter
        // reports with template 1, empty names are dropped while keeping at least one, and the
        // list is stored as JSON under param_report_name_list.
        Report r = reportViewModel.getReport();
        r.setFields(reportViewModel.getFields(r.getReportTypeIntValue()));

        if (r.getReportType() == Report.ReportType.PARAMS) {
            if (r.getFields().get("param_report_type") != null) {
                String rep_type = (String) r.getFields().get("param_report_type");
                int template = 0;

                if (rep_type != null && !rep_type.isEmpty()) {
                    try {
                        template = Integer.parseInt(rep_type);
                    } catch (NumberFormatException e) {
                    }
                }

                if (template == 1) {
                    if (reportViewModel.getParamFields() != null) {
                        HashMap<String, Object> fields = reportViewModel.getFields(r.getReportTypeIntValue());

                        // Walking backwards keeps indices valid while removing. Example: ["temp",
                        // "", "fuel"] becomes ["temp", "fuel"]; ["", ""] loses index 1 and keeps
                        // index 0, giving [""], because the size-above-1 test stops the last
                        // removal.
                        for (int i = reportViewModel.getParamFields().size() - 1; i >= 0; i--) {
                            if (reportViewModel.getParamFields().get(i).isEmpty()) {
                                if (reportViewModel.getParamFields().size() > 1) {
                                    reportViewModel.getParamFields().remove(i);
                                }
                            }
                        }

                        fields.put("param_report_name_list", new Gson().toJson(reportViewModel.getParamFields()));
                        reportViewModel.setFields(r.getReportTypeIntValue(), fields);
                        r.setFields(reportViewModel.getFields(r.getReportTypeIntValue()));
                    }
                }
            }
        }
    }

    /**
     * Shows progress and turns the view model's start and end times (milliseconds) into Calendars
     * for the worker. Both dates must be non-null, which the form-mode date check is there to
     * ensure.
     */
    private void saveReportFile() {
        showProgressDialog();
        Report r = reportViewModel.getReport();
        Calendar dateStart = Calendar.getInstance();
        dateStart.setTime(new Date(reportViewModel.startDate));
        Calendar dateEnd = Calendar.getInstance();
        dateEnd.setTime(new Date(reportViewModel.endDate));

        reportViewModel.createReportToWorker(this, r, dateStart, dateEnd);
    }

    /**
     * Creates a new progress dialog every time it is called. Back-cancel shows a "continues in
     * background" toast and finishes, leaving the worker alone. Stop hides the dialog and asks for
     * confirmation: yes calls stopWorker, no runs this method again for a fresh dialog.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(CreateReportActivity.this);
        progressDialog.setMessage(getString(com.app.rtt.viewer.R.string.report_load_tracks));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CustomTools.ShowToast(CreateReportActivity.this, getString(com.app.rtt.viewer.R.string.report_background_message));
                finish();
            }
        });

        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(com.app.rtt.viewer.R.string.stop), (dialog, which) -> {
            // hide keeps the dialog object alive, while the No answer creates a new one in its
            // place.
            progressDialog.hide();

            stopAlert = new MaterialAlertDialogBuilder(this)
                    .setTitle(com.app.rtt.viewer.R.string.warning_title)
                    .setMessage(com.app.rtt.viewer.R.string.stop_report_question)
                    .setPositiveButton(com.app.rtt.viewer.R.string.yes, (dialog1, which1) -> {
                        reportViewModel.stopWorker();
                        CustomTools.ShowToast(this, getString(com.app.rtt.viewer.R.string.report_background_stopped));
                    })
                    .setNegativeButton(com.app.rtt.viewer.R.string.no, (dialog1, which1) -> {
                        showProgressDialog();
                    })
                    .create();

            stopAlert.show();
        });

        progressDialog.show();
    }

    private void reportSaveFinished() {
        // Success dialog that cannot be cancelled: Close just finishes, and the archive button
        // returns RESULT_OK with "set_archive" set to true.
        MaterialAlertDialogBuilder builder =  new MaterialAlertDialogBuilder(this)
                .setTitle(com.app.rtt.viewer.R.string.import_reports)
                .setIcon(R.drawable.ic_complete)
                .setMessage(com.app.rtt.viewer.R.string.create_report_file_complete)
                .setCancelable(false)
                .setNegativeButton(com.app.rtt.viewer.R.string.close, (dialog, which) -> finish())
                .setPositiveButton(com.app.rtt.viewer.R.string.go_to_archive, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.putExtra("set_archive", true);
                    intent.setPackage(getPackageName());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                });

        builder.show();
    }

    private void setReportFragment(Report.ReportType type) {
        // The index passed to getFields and setFields matches the type spinner position, 0 to 6.
        // Defaults are seeded only when that type's map is empty, so switching back to a type
        // keeps earlier edits. The type's fragment replaces the contents of fragmentLayout, and
        // STATS also starts loading stat objects.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        if (type == Report.ReportType.MOVEMENT) {
            if (reportViewModel.getFields(0).size() == 0) {
                HashMap<String, Object> fields = new HashMap<>();
                fields.put("move_min_speed", "");
                fields.put("move_ignore_lbs", false);

                reportViewModel.setFields(0, fields);
            }
            MoveReportFragment fragment = new MoveReportFragment();
            ft.replace(fragmentLayout.getId(), fragment);
        }

        if (type == Report.ReportType.OIL) {
            if (reportViewModel.getFields(1).size() == 0) {
                HashMap<String, Object> fields = new HashMap<>();

                fields.put("oil_report_type", String.valueOf(0));
                fields.put("oil_min_rate", "7");
                fields.put("oil_max_rate", "12");
                fields.put("oil_min_speed", "");
                fields.put("oil_ignore_lbs", false);
                fields.put("oil_input_num", "");
                fields.put("oil_input_change_value", "10");

                reportViewModel.setFields(1, fields);
            }
            OilReportFragment fragment = new OilReportFragment();
            ft.replace(fragmentLayout.getId(), fragment);
        }

        if (type == Report.ReportType.MOTO_HOURS) {
            if (reportViewModel.getFields(2).size() == 0) {
                HashMap<String, Object> fields = new HashMap<>();
                fields.put("moto_param_name", "");
                fields.put("moto_engine_off", "0");
                fields.put("moto_engine_on", "1");
                fields.put("moto_more_value", "");

                reportViewModel.setFields(2, fields);
            }
            MotoFragment fragment = new MotoFragment();
            ft.replace(fragmentLayout.getId(), fragment);
        }

        if (type == Report.ReportType.GEOZONE) {
            if (reportViewModel.getFields(3).size() == 0) {
                HashMap<String, Object> fields = new HashMap<>();
                fields.put("geo_zone_type", String.valueOf(0));
                fields.put("geo_form_type", String.valueOf(0));
                fields.put("geo_event_type", String.valueOf(2));
                fields.put("geo_format_type", String.valueOf(0));
                fields.put("geo_sort_type", String.valueOf(0));
                fields.put("geo_time_calc", true);
                fields.put("geo_zone_1", false);
                fields.put("geo_zone_2", false);
                fields.put("geo_zone_3", false);
                fields.put("geo_zone_4", false);

                reportViewModel.setFields(3, fields);
            }
            GeozoneFragment fragment = new GeozoneFragment();
            ft.replace(fragmentLayout.getId(), fragment);
        }

        if (type == Report.ReportType.STATS) {
            if (reportViewModel.getFields(4).size() == 0) {
                HashMap<String, Object> fields = new HashMap<>();
                fields.put("stat_report_type", "0");
                fields.put("stat_radius", "1");
                fields.put("stat_report_type", "0");
                fields.put("stat_obj_assinged", "");

                reportViewModel.setFields(4, fields);
            }
            StatFragment fragment = new StatFragment();
            ft.replace(fragmentLayout.getId(), fragment);
            getStatObjects();
        }

        if (type == Report.ReportType.EVENTS) {
            if (reportViewModel.getFields(5).size() == 0) {
                HashMap<String, Object> fields = new HashMap<>();
                fields.put("event_enable_tracker", false);
                fields.put("event_disable_tracker", false);
                reportViewModel.setFields(5, fields);
            }
            EventsReportFragment fragment = new EventsReportFragment();
            ft.replace(fragmentLayout.getId(), fragment);
        }

        if (type == Report.ReportType.PARAMS) {
            if (reportViewModel.getFields(6).size() == 0) {
                HashMap<String, Object> fields = new HashMap<>();
                fields.put("param_field_name", "");
                fields.put("param_min_value", "");
                fields.put("param_max_value", "");
                fields.put("param_include_range", false);
                fields.put("param_deviation", "");
                fields.put("param_flapping", "");
                reportViewModel.setFields(6, fields);
            }
            ParamReportFragment fragment = new ParamReportFragment();
            ft.replace(fragmentLayout.getId(), fragment);
        }

        ft.commit();
    }

    /**
     * Expects deviceInfo to be sorted by model. A header row (groupId 1, 2, …, with the model
     * stored as its device name) is inserted before each run of one model, and a header is enabled
     * if any tracker in its run is assigned. Example: models [A, A, B] become [hdrA(1), A, A,
     * hdrB(2), B].
     */
    private void addGroups() {
        Commons.DeviceInfo currentGroup = new Commons.DeviceInfo();

        if (deviceInfo != null && deviceInfo.size() != 0) {
            //add first group
            currentGroup.setGroupId(1);
            currentGroup.SetDeviceName(deviceInfo.get(0).GetModel());
            currentGroup.SetUsername(deviceInfo.get(0).GetUsername());

            currentGroup.setEnable(false);
            deviceInfo.add(0, currentGroup);

            int numGroup = 2;

            for (int i = 1; i < deviceInfo.size(); i++) {
                if (!deviceInfo.get(i).GetModel().equals(currentGroup.GetDeviceName())) {
                    //add new group
                    currentGroup = new Commons.DeviceInfo();
                    currentGroup.setGroupId(numGroup);
                    currentGroup.setEnable(false);
                    currentGroup.SetDeviceName(deviceInfo.get(i).GetModel());
                    currentGroup.SetUsername(deviceInfo.get(i).GetUsername());

                    // Inserting at i pushes the device that started the new model to i+1, where
                    // the next iteration compares it with the header just created and checks
                    // whether it is assigned.
                    deviceInfo.add(i, currentGroup);
                    numGroup++;
                } else {
                    if (reportViewModel.getReport() != null) {
                        if (reportViewModel.getReport().isTrackerAssigned(deviceInfo.get(i).GetHideCode())) {
                            currentGroup.setEnable(true);
                        }
                    }
                }
            }
        } else {
            nofreeText.setVisibility(View.VISIBLE);
        }
    }

    //load device info
    private void loadDeviceList() {
        // A parse failure leaves deviceInfo null, and the check below replaces it with an empty
        // list so the adapter always gets a list.
        try {
            deviceInfo = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (deviceInfo == null) {
            deviceInfo = new ArrayList<>();
        }

        if (deviceInfo.size() != 0) {
            //keep only own devices
            for (int i = deviceInfo.size() - 1; i >= 0; i--) {
                deviceInfo.get(i).setGroupId(0);

                if (!deviceInfo.get(i).GetUsername().equals(getString(com.app.rtt.viewer.R.string.mydevice))) {
                    deviceInfo.remove(i);
                }
            }

            nofreeText.setVisibility(View.GONE);

            // Groups are only built when the model-sort item is checked; otherwise the filtered
            // list is shown in parse order.
            if (popup.getMenu().getItem(0).isChecked()) {
                Collections.sort(deviceInfo, new SmsCommandActivity.ModelUpComp());
                addGroups();
            }
        }
    }

    /**
     * Both overloads build an explicit intent limited to this package. When a report is given it
     * is serialised with Gson into "report_params", and no "position" extra is added, so
     * parentPosition stays at -1.
     */
    public static Intent getActivivtyIntent(Context context) {
        return getActivivtyIntent(context, null);
    }

    public static Intent getActivivtyIntent(Context context, Report report) {
        Intent intent = new Intent(context, CreateReportActivity.class);
        intent.setPackage(context.getPackageName());

        if (report != null) {
            Gson gson = new Gson();
            String params = gson.toJson(report);
            intent.putExtra("report_params", params);
        }

        return intent;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    /**
     * Counts only real tracker rows owned by the user (groupId 0), so group headers do not inflate
     * the "/total" part of the counter.
     */
    private int getMyTrackersCount() {
        int count = 0;

        if (deviceInfo != null) {
            for (Commons.DeviceInfo info : deviceInfo) {
                if (info.GetUsername().equals(getString(com.app.rtt.viewer.R.string.mydevice))) {
                    if (info.getGroupId() == 0) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Returns false as soon as an assigned tracker's model, in lower case, lacks either
     * "realtimetracker" or "android". Example: "RealTimeTracker Android" passes and "GT06" fails.
     * With no assigned trackers, or a null deviceInfo, it returns true.
     */
    private boolean isRttTrackers(Set<String> trackersSet) {
        boolean ok = true;

        if (deviceInfo != null) {
            for (Commons.DeviceInfo info : deviceInfo) {
                boolean found = false;
                boolean isRtt = false;

                for (String item : trackersSet) {
                    if (info.GetHideCode().equals(item)) {
                        found = true;

                        if (info.GetModel().toLowerCase().contains("realtimetracker") && info.GetModel().toLowerCase().contains("android")) {
                            isRtt = true;
                            break;
                        }

                        break;
                    }
                }

                if (found && !isRtt) {
                    ok = false;
                    break;
                }
            }
        }

        return ok;
    }

    /**
     * The positive button clears every assigned tracker, redraws the list and counter, resets the
     * field to null and disables every group header; without a tap the selection is left
     * unchanged.
     */
    public void manyTrackersSelectedError() {
        if (trackerSelectErrorDialog == null) {
            trackerSelectErrorDialog = new MaterialAlertDialogBuilder(CreateReportActivity.this)
                    .setTitle(com.app.rtt.viewer.R.string.warning_title)
                    .setIcon(R.drawable.ic_warning_dialog_material)
                    .setMessage(com.app.rtt.viewer.R.string.many_tracker_selected_error)
                    .setPositiveButton(R.string.i_agree_button, (dialog, which) -> {
                        reportViewModel.getReport().getAssignedTrackers().clear();
                        trackerAdapter.notifyDataSetChanged();
                        trackerCountText.setText(reportViewModel.getReport().getTrackersCount() + "/" + getMyTrackersCount());

                        trackerSelectErrorDialog = null;

                        for (Commons.DeviceInfo i : deviceInfo) {
                            i.setEnable(false);
                        }
                    });

            trackerSelectErrorDialog.show();
        }
    }

    /**
     * Same gating field as the tracker warning. Confirming clears the selected stat objects and
     * publishes the now empty set to the assigned-objects LiveData.
     */
    public void manyObjectsSelectedError() {
        if (trackerSelectErrorDialog == null) {
            trackerSelectErrorDialog = new MaterialAlertDialogBuilder(CreateReportActivity.this)
                    .setTitle(com.app.rtt.viewer.R.string.warning_title)
                    .setIcon(R.drawable.ic_warning_dialog_material)
                    .setMessage(com.app.rtt.viewer.R.string.many_objects_selected_error)
                    .setPositiveButton(R.string.i_agree_button, (dialog, which) -> {
                        reportViewModel.getSelectedStatObjects().clear();
                        statObjectsAdapter.notifyDataSetChanged();
                        trackerSelectErrorDialog = null;
                        reportViewModel.getAssingedStatObjectsData().setValue(reportViewModel.getSelectedStatObjects());
                    });
            trackerSelectErrorDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open stat-object panel (running the save button's handler) or an open
        // tracker panel before it leaves the screen.
        if (statObjectsLayout.getVisibility() == View.VISIBLE) {
            Commons.animationSlideDown(statObjectsLayout);
            saveStatButton.callOnClick();
        } else if (freeTrackerLayout.getVisibility() == View.VISIBLE) {
            Commons.animationSlideDown(freeTrackerLayout);
        } else {
            super.onBackPressed();
        }
    }

    //check group trackers
    private void setGroupChecked(Commons.DeviceInfo device) {
        // Recomputes the header checkbox for the model of the tapped device: the scan records the
        // matching header and its index, and stops at the first assigned tracker of that model.
        // Headers come before their devices, so the header is found before that break. Only a
        // change of state triggers a redraw.
        Commons.DeviceInfo group = null;
        boolean checked = false;
        int item = 0;
        int n = 0;

        if (device != null) {
            if (deviceInfo != null) {
                for (Commons.DeviceInfo info : deviceInfo) {
                    if (info.getGroupId() > 0) {
                        if (info.GetDeviceName().equals(device.GetModel())) { //group
                            group = info;
                            item = n;
                        }
                    } else {
                        if (info.GetModel().equals(device.GetModel())) { //trackers
                            if (reportViewModel.getReport().isTrackerAssigned(info.GetHideCode())) {
                                checked = true;
                                break;
                            }
                        }
                    }

                    n++;
                }
            }
        }

        if (group != null) {
            if (group.isEnable() != checked) {
                group.setEnable(checked);
                trackerAdapter.notifyItemChanged(item);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores 0 when model sort is checked and 1 otherwise, the same encoding onCreate reads
        // back under "popup".
        outState.putInt("popup", popup.getMenu().getItem(0).isChecked() ? 0 : 1);
    }

    private void templateError() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(com.app.rtt.viewer.R.string.error)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(com.app.rtt.viewer.R.string.oil_report_failure)
                .setPositiveButton(com.app.rtt.viewer.R.string.close, null)
                .show();
    }
    /**
     * Builds an error dialog whose message inserts the given parameter name into a formatted
     * string resource.
     */
    private void parameterFormatError(String name) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(com.app.rtt.viewer.R.string.error)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(getString(com.app.rtt.viewer.R.string.oil_param_format_error, name))
                .setPositiveButton(com.app.rtt.viewer.R.string.close, null)
                .show();
    }

    private void parameterEmptyError(String name) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(com.app.rtt.viewer.R.string.error)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(getString(com.app.rtt.viewer.R.string.oil_param_is_epsent, name))
                .setPositiveButton(com.app.rtt.viewer.R.string.close, null)
                .show();
    }

    private void fieldEmptyError() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(com.app.rtt.viewer.R.string.error)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(com.app.rtt.viewer.R.string.oil_param_is_empty)
                .setPositiveButton(com.app.rtt.viewer.R.string.close, null)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State 1 is sent on resume and state 2 on pause. If a progress dialog was showing when
        // the screen paused, it is shown again here.
        setWorkerHandlerState(1);

        if (reportViewModel != null) {
            if (reportViewModel.progressVisibile) {
                showProgressDialog();
            }
        }
    }

    /**
     * Does nothing when the application has no WorkerHandler instance.
     */
    public static void setWorkerHandlerState(int state) {
        WorkerHandler workerHandler = App_Application.getInstance().getWorkerHandler();

        if (workerHandler != null) {
            workerHandler.setState(state);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A visible progress dialog is dismissed with a "continues in background" toast, and
        // progressVisibile is set so onResume shows it again.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                CustomTools.ShowToast(this, getString(com.app.rtt.viewer.R.string.report_background_message));
                progressDialog.dismiss();
                reportViewModel.progressVisibile = true;
            }
        }

        setWorkerHandlerState(2);
    }

    //create trackers list adapter
    private class TrackerAdapter extends RecyclerView.Adapter<TrackerAdapter.ViewHolder> {

        /**
         * The same list object as the activity's deviceInfo, so sorting and refreshing there are
         * seen here after a notify.
         */
        private ArrayList<Commons.DeviceInfo> list;
        private ArrayList<Report> reportsList;
        /**
         * Position of the one tracker allowed in single-choice STATS mode (stat_report_type 0); -1
         * means none is checked.
         */
        private int checkedPosition = -1;
        /**
         * Hide codes assigned to some report in reportsList but not to the current one; these rows
         * are drawn grey.
         */
        private Set<String> assigned = new HashSet<>();

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText, modelText, imeiText, statusText;
            private ImageView icon;
            private CheckBox showCheck;
            private CardView cardView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                nameText = itemView.findViewById(com.app.rtt.viewer.R.id.name_text);
                modelText = itemView.findViewById(com.app.rtt.viewer.R.id.model_text);
                imeiText = itemView.findViewById(com.app.rtt.viewer.R.id.imei_text);
                statusText = itemView.findViewById(com.app.rtt.viewer.R.id.status_text);
                icon = itemView.findViewById(com.app.rtt.viewer.R.id.icon_image);
                showCheck = itemView.findViewById(com.app.rtt.viewer.R.id.show_item_checkbox);
                cardView = itemView.findViewById(com.app.rtt.viewer.R.id.tracker_recycle);

                // A card tap flips the checkbox and then calls its click handler, because
                // setChecked alone does not trigger the onClick logic below.
                cardView.setOnClickListener(v -> {
                    showCheck.setChecked(!showCheck.isChecked());
                    showCheck.callOnClick();
                });

                showCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                });

                // status is the state after the flip. Header rows apply it to their whole model
                // group; device rows go through the conflict check and then update the report, the
                // header, the counter, the save-button visibility and the RTT flag.
                showCheck.setOnClickListener(v -> {
                    int position = getAdapterPosition();

                    boolean status = showCheck.isChecked();

                    if (position != RecyclerView.NO_POSITION) {
                        // Ticking runs the STATS single-choice rule before assignment; unticking
                        // just clears the remembered position.
                        if (status) {
                            setSingleChoice(position);
                        } else {
                            checkedPosition = -1;
                        }

                        if (list.get(position).getGroupId() > 0) {
                            //check group
                            String model = list.get(position).GetDeviceName();
                            list.get(position).setEnable(status);

                            int size = 0;
                            int pos = 0;

                            for (Commons.DeviceInfo deviceInfo : deviceInfo) {
                                // A device of the header's model is changed only if no other
                                // report holds it, or if it is already in this one; its index in
                                // deviceInfo is the same as its adapter position, because both
                                // names refer to the same list.
                                if (!assigned.contains(deviceInfo.GetHideCode()) || reportViewModel.getReport().isTrackerAssigned(deviceInfo.GetHideCode())) {
                                    if (deviceInfo.GetModel() != null) {
                                        if (deviceInfo.GetModel().equals(model)) { //контроллер подходит по модели?
                                            if (status) {
                                                reportViewModel.getReport().addTracker(deviceInfo.GetHideCode());
                                            } else {
                                                reportViewModel.getReport().removeTracker(deviceInfo.GetHideCode());
                                            }

                                            notifyItemChanged(pos);
                                            size++;
                                        }
                                    }
                                }
                                pos++;
                            }

                            // If no device matched the header's model, the header's box is
                            // unticked again.
                            if (size == 0) {
                                showCheck.setChecked(false);
                            }

                            trackerCountText.setText(reportViewModel.getReport().getTrackersCount() + "/" + getMyTrackersCount());
                        } else {
                            if (status) {
                                // Before assigning, each other report, skipping the one at
                                // parentPosition, is checked for this tracker. On a clash the box
                                // is unticked and a dialog offers to remove the tracker from that
                                // report and tick it here.
                                if (reportsList != null && reportsList.size() != 0) {
                                    int n = 0;
                                    for (Report report : reportsList) {
                                        boolean isCurrentParent = parentPosition != -1 && parentPosition == n;

                                        if (!isCurrentParent) {
                                            if (report.isTrackerAssigned(list.get(position).GetHideCode())) {
                                                showCheck.setChecked(false);
                                                int finalN = n;
                                                new MaterialAlertDialogBuilder(CreateReportActivity.this)
                                                        .setTitle(com.app.rtt.viewer.R.string.warning_title)
                                                        .setIcon(R.drawable.ic_warning_dialog_material)
                                                        .setMessage(getString(com.app.rtt.viewer.R.string.tracker_alredy_added, report.getReportName()))
                                                        .setPositiveButton(com.app.rtt.viewer.R.string.unset_button, (dialog, which) -> {
                                                            reportsList.get(finalN).getAssignedTrackers().remove(list.get(position).GetHideCode());
                                                            assigned.remove(list.get(position).GetHideCode());
                                                            showCheck.setChecked(true);
                                                            notifyItemChanged(position);
                                                        })
                                                        .setNegativeButton(R.string.cancel, null)
                                                        .show();
                                                return;
                                            }
                                        }
                                        n++;
                                    }
                                }

                                // Reached only when no other report holds the tracker.
                                reportViewModel.getReport().addTracker(list.get(position).GetHideCode());
                            } else {
                                reportViewModel.getReport().removeTracker(list.get(position).GetHideCode());
                            }

                            // Keeps the model header's box in step after one device changes.
                            setGroupChecked(list.get(position));
                            trackerCountText.setText(reportViewModel.getReport().getTrackersCount() + "/" + getMyTrackersCount());
                        }

                        // The save button appears only while the assignment differs from the
                        // snapshot taken when the panel opened.
                        if (oldTrackers != null && reportViewModel.getReport().isTrackersChanged(oldTrackers)) {
                            saveTrackerButton.setVisibility(View.VISIBLE);
                        } else {
                            saveTrackerButton.setVisibility(View.GONE);
                        }

                        // Publishes whether every assigned tracker is an Android RealTimeTracker
                        // model, as decided by isRttTrackers.
                        if (isRttTrackers(reportViewModel.getReport().getAssignedTrackers())) {
                            reportViewModel.getIsRttTracker().setValue(true);
                        } else {
                            reportViewModel.getIsRttTracker().setValue(false);
                        }
                    }
                });
            }
        }

        /**
         * Builds the assigned set: a device goes into it when some report lists its hide code and
         * the current report does not.
         */
        public TrackerAdapter(ArrayList<Commons.DeviceInfo> list, ArrayList<Report> reports) {
            this.list = list;
            this.reportsList = reports;

            //search already assigned;
            for (Commons.DeviceInfo info : list) {
                for (Report rep : reports) {
                    if (rep.getAssignedTrackers().contains(info.GetHideCode())) {
                        if (!reportViewModel.getReport().isTrackerAssigned(info.GetHideCode())) {
                            assigned.add(info.GetHideCode());
                            break;
                        }
                    }
                }
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(com.app.rtt.viewer.R.layout.device_tracker_item, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.nameText.setText(list.get(position).GetDeviceName());

            if (list.get(position).getGroupId() > 0) {
                holder.nameText.setTextColor(getResources().getColor(R.color.colorWhite));
                holder.modelText.setVisibility(View.GONE);
                holder.imeiText.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.cardView.setCardBackgroundColor(getResources().getColor(com.app.rtt.viewer.R.color.color_list_headers));

                if (list.get(position).isEnable()) {
                    holder.showCheck.setChecked(true);
                } else {
                    holder.showCheck.setChecked(false);
                }
            } else {
                holder.modelText.setVisibility(View.VISIBLE);
                holder.imeiText.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.showCheck.setVisibility(View.VISIBLE);

                if (!assigned.contains(list.get(position).GetHideCode()) || reportViewModel.getReport().isTrackerAssigned(list.get(position).GetHideCode())) {
                    holder.icon.setImageResource(markerFactory.getIcon(list.get(position).GetHideCode(), MarkerFactory.TYPE_ICON_GREEN));
                    holder.nameText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.color_text));
                    holder.modelText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.color_text));
                    holder.imeiText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.color_text));
                    holder.statusText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.color_text));
                } else {
                    holder.icon.setImageResource(markerFactory.getIcon(list.get(position).GetHideCode(), MarkerFactory.TYPE_ICON_GREY));
                    holder.nameText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.colorSubtitle));
                    holder.modelText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.colorSubtitle));
                    holder.imeiText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.colorSubtitle));
                    holder.statusText.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.colorSubtitle));
                }

                holder.cardView.setCardBackgroundColor(getResources().getColor(com.app.rtt.viewer.R.color.colorNavCards));
                holder.modelText.setText(list.get(position).GetModel());
                holder.imeiText.setText(list.get(position).getImei());
                holder.statusText.setText(list.get(position).GetDeviceName());

                if (reportViewModel.getReport().getAssignedTrackers().contains(list.get(position).GetHideCode())) {
                    setCheckedPosition(position);
                    holder.showCheck.setChecked(true);
                } else {
                    holder.showCheck.setChecked(false);
                }

                holder.statusText.setVisibility(View.GONE);
            }
        }

        private void setCheckedPosition(int position) {
            // Records the position only for STATS reports whose stat_report_type parses to 0; a
            // missing value becomes "null", fails to parse and also counts as 0.
            if (typeReportSpinner.getSelectedItemPosition() == Report.getReportIntValue(Report.ReportType.STATS)) {
                String calcType = String.valueOf(reportViewModel.getFields(Report.getReportIntValue(Report.ReportType.STATS)).get("stat_report_type"));
                int calc_type = 0;

                if (calcType != null && !calcType.isEmpty()) {
                    try {
                        calc_type = Integer.parseInt(calcType);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (calc_type == 0) {
                    checkedPosition = position;
                }
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void setList(ArrayList<Commons.DeviceInfo> list) {
            this.list = list;
        }

        /**
         * In STATS mode 0 a new tick replaces the previous one: all header flags are cleared, the
         * old tracker is removed from the report and redrawn, and the new position is recorded.
         * Example: tracker at row 3 ticked, user ticks row 5, so row 3 is unassigned and
         * checkedPosition becomes 5.
         */
        private void setSingleChoice(int position) {
            //work only single select choice
            if (typeReportSpinner.getSelectedItemPosition() == Report.getReportIntValue(Report.ReportType.STATS)) {
                String calcType = String.valueOf(reportViewModel.getFields(Report.getReportIntValue(Report.ReportType.STATS)).get("stat_report_type"));
                int calc_type = 0;

                if (calcType != null && !calcType.isEmpty()) {
                    try {
                        calc_type = Integer.parseInt(calcType);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                if (calc_type == 0) {
                    if (checkedPosition != -1) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isEnable()) {
                                list.get(i).setEnable(false);
                                notifyItemChanged(i);
                            }
                        }

                        reportViewModel.getReport().removeTracker(list.get(checkedPosition).GetHideCode());
                        notifyItemChanged(checkedPosition);
                    }

                    checkedPosition = position;
                }
            }
        }
    }

    /**
     * Lists stat objects with a checkbox each. Selections are stored as id strings in the view
     * model's selected set, not in the adapter.
     */
    private class StatObjectsAdapter extends RecyclerView.Adapter<StatObjectsAdapter.ViewHolder>  {

        private ArrayList<StatObject> list;
        /**
         * Last ticked row, used only in calculation mode to keep a single selection; -1 means
         * none.
         */
        private int selectedPosition = -1;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText, descriptionText;
            private CheckBox showCheck;
            private ImageView icon;
            private CardView cardView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(androidx.media.R.id.title);
                descriptionText = itemView.findViewById(com.app.rtt.viewer.R.id.description);
                icon = itemView.findViewById(com.app.rtt.viewer.R.id.icon_image);
                showCheck = itemView.findViewById(com.app.rtt.viewer.R.id.check);
                cardView = itemView.findViewById(com.app.rtt.viewer.R.id.stat_card);
                
                cardView.setOnClickListener(v -> {
                    showCheck.setChecked(!showCheck.isChecked());
                    showCheck.callOnClick();
                });
                
                // In STATS calculation mode (stat_report_type "1") ticking a row first removes the
                // previously selected id and redraws that row. Any parse failure falls back to
                // multi-select. The save button shows only while the selection differs from the
                // report's.
                showCheck.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    boolean status = showCheck.isChecked();
                    
                    if (position != RecyclerView.NO_POSITION) {

                        if (status) {
                            boolean isCalculateMode = false;

                            try {
                                String m = (String) reportViewModel.getFields(Report.getReportIntValue(Report.ReportType.STATS)).get("stat_report_type");

                                if (m != null && !m.isEmpty()) {
                                    if (Integer.parseInt(m) == 1) {
                                        isCalculateMode = true;
                                    }
                                }
                            } catch (Exception e) {
                                isCalculateMode = false;
                            }

                            if (reportViewModel.getReport().getReportType() == Report.ReportType.STATS && isCalculateMode) {
                                if (selectedPosition != -1) {
                                    reportViewModel.getSelectedStatObjects().remove(String.valueOf(list.get(selectedPosition).getId()));
                                    notifyItemChanged(selectedPosition);
                                }

                                selectedPosition = position;
                            }

                            reportViewModel.getSelectedStatObjects().add(String.valueOf(list.get(position).getId()));
                        } else {
                            reportViewModel.getSelectedStatObjects().remove(String.valueOf(list.get(position).getId()));
                            selectedPosition = -1;
                        }

                        if (reportViewModel.getReport().isStatObjectsChanged(reportViewModel.getSelectedStatObjects())) {
                            saveStatButton.setVisibility(View.VISIBLE);
                        } else {
                            saveStatButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        
        /**
         * A null list becomes an empty one, so getItemCount never dereferences null.
         */
        public StatObjectsAdapter(ArrayList<StatObject> list) {
            if (list != null) {
                this.list = list;
            } else {
                this.list = new ArrayList<>();
            }
        }
        
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(com.app.rtt.viewer.R.layout.stat_object_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.titleText.setText(list.get(position).getName());
            String coordinates = " " + list.get(position).getLat() + "; " + list.get(position).getLon();

            if (coordinates.isEmpty()) {
                holder.descriptionText.setVisibility(View.GONE);
            } else {
                holder.descriptionText.setText(getString(com.app.rtt.viewer.R.string.viewer_coordinates) + ": " + coordinates);
                holder.descriptionText.setVisibility(View.VISIBLE);
            }

            // With a network connection and an image path, the cached PNG named after the path's
            // last segment is used if present and tinted by the colour word in the path; otherwise
            // the image is loaded from the server domain plus the path. Example:
            // "icons/red_pin.png" looks up "red_pin.png" and tints it red.
            if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag)) {
                if (!list.get(position).getImage().isEmpty()) {
                    String[] path = list.get(position).getImage().split("/");
                    File imageFile = null;

                    if (path != null) {
                        if (path.length != 0) {
                            imageFile = StatObjectsViewModel.getImageFromPng(getApplicationContext(), path[path.length - 1]);
                        }
                    }

                    if (imageFile != null) {
                        Logger.v(Tag, "Load image file from sd.", false);
                        Glide.with(CreateReportActivity.this)
                                .load(imageFile)
                                .fitCenter()
                                .error(com.app.rtt.viewer.R.drawable.ic_stat_objects)
                                .into(holder.icon);

                        // Each matching colour word sets the filter again, so when a path contains
                        // several words the last check that matches (green, then red, blue, black
                        // in reverse order) wins.
                        if (list.get(position).getImage().contains("black")) {
                            holder.icon.setColorFilter(Color.BLACK);
                        }

                        if (list.get(position).getImage().contains("blue")) {
                            holder.icon.setColorFilter(Color.BLUE);
                        }

                        if (list.get(position).getImage().contains("red")) {
                            holder.icon.setColorFilter(Color.RED);
                        }

                        if (list.get(position).getImage().contains("green")) {
                            holder.icon.setColorFilter(Color.GREEN);
                        }
                    } else {
                        Logger.v(Tag, "Load image file from server.", false);
                        Glide.with(CreateReportActivity.this)
                                .load(WebApi.getHttpsDomainPath(CreateReportActivity.this) + "/" + list.get(position).getImage())
                                .fitCenter()
                                .error(com.app.rtt.viewer.R.drawable.ic_stat_objects)
                                .into(holder.icon);
                    }
                } else {
                    holder.icon.setImageResource(com.app.rtt.viewer.R.drawable.ic_stat_objects);
                }
            } else {
                holder.icon.setImageResource(com.app.rtt.viewer.R.drawable.ic_stat_objects);
            }

            // The checkbox state is taken from the view model's selected set by id, so recycled
            // rows show the right state.
            if (reportViewModel.getSelectedStatObjects().contains(String.valueOf(list.get(position).getId()))) {
                holder.showCheck.setChecked(true);
            } else {
                holder.showCheck.setChecked(false);
            }
        }
        
        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Replaces the backing list without notifying; showStatObjectsList calls
         * notifyDataSetChanged before showing the panel.
         */
        public void setList(ArrayList<StatObject> list) {
            this.list = list;
        }
    }
}
