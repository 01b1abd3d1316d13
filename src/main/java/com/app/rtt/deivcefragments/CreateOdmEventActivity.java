/*
 * Shows a form that creates or edits an odometer event for one device and sends it through
 * OdometrViewModel. onCreate reads the extras: "param" holds an existing EventOdm as JSON for
 * editing, "imei" names the device, and "odm" prefills the km field. It then fills three spinners
 * from string resources and wires the listeners. Save validates the fields, copies the form into
 * the shared parameter object and calls setEvent. An observer on getEvent reads the result string,
 * shows any error, resets the value and closes the screen, reporting RESULT_OK only for "1000".
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;

import java.util.ArrayList;

public class CreateOdmEventActivity extends AppCompatActivity {

    /**
     * Read from the "imei" extra and null if that extra is absent; it is used only when the
     * ViewModel has to be built through its factory.
     */
    private String imei;

    private Toolbar toolbar;

    private ProgressBar progressBar;

    private TextInputLayout kmLayout;
    private TextInputLayout descLayout;
    private TextInputLayout repeatLayout;
    private TextInputEditText kmEdit;
    private TextInputEditText dateEdit;
    private TextInputEditText descEdit;
    private TextInputEditText repeatEdit;

    private AppCompatSpinner odmSpinner;
    private AppCompatSpinner eventSpinner;
    private AppCompatSpinner notifySpinner;

    private Button saveButton;
    private Button cancelButton;

    private OdometrViewModel mViewModel;

    /**
     * The order of these three lists is a contract: save stores odometer id = position + 1, event
     * type = position + 1 and log type = position + 2, and edit mode reverses those offsets.
     */
    private ArrayList<String> odmList;
    private ArrayList<String> eventList;
    private ArrayList<String> notifyList;

    private CheckBox repeatCheck;

    /**
     * Either deserialized from the "param" extra or created with id -1 for a new event; save fills
     * this same object before sending it.
     */
    private OdometrViewModel.EventOdm parameter;

    private final String Tag = "CreateOdmEventActivity";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(base));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(CreateOdmEventActivity.this);
        setContentView(R.layout.create_odm_event_layout);

        // Canceled is the default, so back, cancel, a failed save or a server error all report
        // canceled; only a "1000" result changes it to RESULT_OK.
        setResult(RESULT_CANCELED);

        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        odmList = new ArrayList<>();
        eventList = new ArrayList<>();
        notifyList = new ArrayList<>();

        // Position 2 of this list (the log entry) is the value forced when the first event type is
        // chosen.
        notifyList.add(getString(R.string.zone_email));
        notifyList.add(getString(R.string.zone_sms));
        notifyList.add(getString(R.string.zone_log));
        notifyList.add(getString(R.string.zone_telegram));
        notifyList.add(getString(R.string.zone_viber));
        notifyList.add(getString(R.string.zone_vk));

        eventList.add(getString(R.string.odo_type_1));
        eventList.add(getString(R.string.odo_type_2));

        odmList.add(getString(R.string.odo_1));
        odmList.add(getString(R.string.odo_2));
        odmList.add(getString(R.string.odo_3));

        odmSpinner = findViewById(R.id.odm_spinner);
        eventSpinner = findViewById(R.id.type_spinner);
        notifySpinner = findViewById(R.id.log_spinner);
        saveButton = findViewById(R.id.save_button);
        cancelButton = findViewById(com.lgt.updater.R.id.cancel_button);
        kmEdit = findViewById(R.id.km_edit);
        dateEdit = findViewById(R.id.date_edit);
        descEdit = findViewById(R.id.desc_edit);
        repeatEdit = findViewById(R.id.repeat_edit);
        repeatCheck = findViewById(R.id.repeat_check);
        kmLayout = findViewById(R.id.km_layout);
        repeatLayout = findViewById(R.id.repeat_layout);
        descLayout = findViewById(R.id.desc_layout);

        progressBar = findViewById(com.lgt.updater.R.id.progress);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spinner_row, odmList);

        odmSpinner.setAdapter(adapter);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spinner_row, eventList);

        eventSpinner.setAdapter(adapter2);

        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spinner_row, notifyList);

        notifySpinner.setAdapter(adapter3);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("param")) {
            String json = bundle.getString("param");

            parameter = new Gson().fromJson(json, OdometrViewModel.EventOdm.class);
        }

        if (bundle != null && bundle.containsKey("imei")) {
            imei = bundle.getString("imei");
        }

        if (bundle != null && bundle.containsKey("odm")) {
            // The float reading is rounded to a whole number for display; for example 12345.6
            // becomes "12346".
            kmEdit.setText(String.valueOf(Math.round(bundle.getFloat("odm"))));
        }

        // An existing instance from getInstance is reused; otherwise the factory needs imei, which
        // is why the extras are read before this point.
        if (OdometrViewModel.getInstance() != null) {
            mViewModel = OdometrViewModel.getInstance();
        } else {
            mViewModel = ViewModelProviders.of(this, new OdometrViewModel.OdometrViewModelFactory(getApplication(), imei)).get(OdometrViewModel.class);
        }

        // No "param" extra means a new event: id -1 marks it as new, and the date defaults to
        // today, built by CustomTools with "-" as the separator.
        if (parameter == null) {
            parameter = new OdometrViewModel.EventOdm();

            parameter.setId(-1);

            parameter.setDate(CustomTools.get_current_date("-", 0));
            dateEdit.setText(parameter.getDate());
        }
        else {
            // The odometer of an existing event cannot be changed; the disabled state also makes
            // the odometer listener below skip its km overwrite.
            odmSpinner.setEnabled(false);

            // These offsets undo the save mapping; for example odometer id 2 selects position 1,
            // and log type 4 selects position 2.
            odmSpinner.setSelection(parameter.getOdometerId() - 1);
            kmEdit.setText(String.valueOf(parameter.getEventValue()));
            dateEdit.setText(parameter.getDate());
            descEdit.setText(parameter.getDescrition());
            eventSpinner.setSelection(parameter.getEventType() - 1);
            notifySpinner.setSelection(parameter.getLogType() - 2);
            repeatCheck.setChecked(parameter.isRepeat());

            // The repeat field is editable only while the checkbox is ticked, matching the
            // checkbox listener set further down.
            if (repeatCheck.isChecked())
                repeatEdit.setEnabled(true);
            else
                repeatEdit.setEnabled(false);

            // The stored repeat value is shown even when repeat is off, in which case the field
            // stays disabled.
            repeatEdit.setText(String.valueOf(parameter.getRepeatValue()));
        }

        odmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing an odometer replaces the km field with that odometer's rounded current
                // value. This assumes the ViewModel data list is loaded and indexed in the same
                // order as odmList. An edited event keeps its own km (its spinner is disabled).
                if (!odmSpinner.isEnabled()) return;
                String text = String.valueOf(Math.round(mViewModel.getData().getValue().get(i).getValue()));

                kmEdit.setText(text);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first event type locks notification to position 2 (the log entry) and
                // disables the spinner; save still reads the disabled spinner, so such events
                // store log type 4 (2 + 2).
                if (i == 0) {
                    notifySpinner.setEnabled(false);
                    notifySpinner.setSelection(2);
                }
                else
                    notifySpinner.setEnabled(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The description error is cleared as soon as the user starts editing, so it shows
                // only until the next keystroke.
                descLayout.setError("");
                descLayout.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dateEdit.setOnClickListener(view -> {
            // A result of -1 is treated as an unreadable date, and the picker then opens at the
            // current time.
            long dateToShow = Commons.dateYMHToLong(dateEdit.getText().toString());

            MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                    .setSelection(dateToShow == -1 ? System.currentTimeMillis() : dateToShow)
                    .setTitleText(R.string.param_last_update_date)
                    .build();
            // The picked value is written back through Commons.dateToYMD, so the field keeps the
            // format that dateYMHToLong reads.
            picker.addOnPositiveButtonClickListener(selection -> dateEdit.setText(Commons.dateToYMD(selection)));
            picker.show(getSupportFragmentManager(), "DatePicker");
        });

        repeatCheck.setOnCheckedChangeListener((compoundButton, b) -> repeatEdit.setEnabled(b));

        cancelButton.setOnClickListener(view -> {
            finish();
        });

        kmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing in the km field removes the error that save sets when the field is empty.
                kmLayout.setError("");
                kmLayout.setErrorEnabled(false);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        repeatEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same clearing as for km, for the error that save sets on an empty repeat value.
                repeatLayout.setError("");
                repeatLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        saveButton.setOnClickListener(view -> {
            // Checks run in order (km, then description, then repeat) and each stops at its first
            // failure, so only one error is shown at a time.
            if (kmEdit.getText().toString().length() == 0) {
                kmLayout.setError(getString(R.string.add_param_id_error));
                kmLayout.setErrorEnabled(true);

                return;
            }

            if (descEdit.getText().toString().length() == 0) {
                descLayout.setError(getString(R.string.add_param_id_error));
                descLayout.setErrorEnabled(true);

                return;
            }

            // A repeat value is required only while repeat is ticked; an unticked form may leave
            // it empty.
            if (repeatCheck.isChecked() && repeatEdit.getText().toString().length() == 0) {
                repeatLayout.setError(getString(R.string.add_param_id_error));
                repeatLayout.setErrorEnabled(true);

                return;
            }

            // Without a network connection nothing is sent and the form stays open with a toast.
            if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag)) {
                try {
                    parameter.setOdometerId(odmSpinner.getSelectedItemPosition() + 1);
                    // parseInt throws NumberFormatException on text such as "12.5" or a number too
                    // large for an int; the catch below then shows a toast before the progress bar
                    // is shown or anything is sent.
                    parameter.setEventValue(Integer.parseInt(kmEdit.getText().toString()));
                    parameter.setEventType(eventSpinner.getSelectedItemPosition() + 1);
                    parameter.setDate(dateEdit.getText().toString());
                    parameter.setDescrition(descEdit.getText().toString());
                    parameter.setLogType(notifySpinner.getSelectedItemPosition() + 2);
                    parameter.setRepeat(repeatCheck.isChecked());

                    // An empty repeat field stores 0 instead of failing the parse.
                    if (repeatEdit.getText().toString().trim().length() != 0)
                        parameter.setRepeatValue(Integer.parseInt(repeatEdit.getText().toString()));
                    else
                        parameter.setRepeatValue(0);

                    // The progress bar stays visible until the event observer receives a non-empty
                    // result.
                    progressBar.setVisibility(View.VISIBLE);

                    mViewModel.setEvent(parameter);

                } catch (NumberFormatException e) {
                    e.printStackTrace();

                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_notify_error2));
                }
            } else
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_internet));
        });

        // An empty string means no pending result and is ignored; "-1" shows a generic error, any
        // other code except "1000" is shown inside the error message, and "1000" means success.
        mViewModel.getEvent().observe(this, result -> {
            if (result.length() != 0) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);

                if (result.equals("-1"))
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_notify_error1));
                else if (!result.equals("1000"))
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_notify_error, result));
                else
                    setResult(RESULT_OK);

                // The result is reset before finishing because LiveData would otherwise deliver
                // this stale value to the next observer of a reused instance.
                mViewModel.getEvent().setValue("");

                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, after the support action bar has been attached in
        // onCreate.
        toolbar.setTitle(getString(R.string.add_notify_label_title));
    }

    /**
     * Intent for editing: the event travels as Gson JSON under "param" and is deserialized again
     * in onCreate.
     */
    public static Intent newInstance(Activity activity, OdometrViewModel.EventOdm event, String imei) {
        Intent intent = new Intent(activity, CreateOdmEventActivity.class);
        intent.putExtra("param", new Gson().toJson(event));
        intent.putExtra("imei", imei);

        return intent;
    }

    /**
     * Intent for creating: no "param" extra, so onCreate builds a new event and prefills km from
     * odm.
     */
    public static Intent newInstance(Activity activity, String imei, float odm) {
        Intent intent = new Intent(activity, CreateOdmEventActivity.class);
        intent.putExtra("imei", imei);
        intent.putExtra("odm", odm);

        return intent;
    }
}
