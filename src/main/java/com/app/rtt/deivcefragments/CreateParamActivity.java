/*
 * Shows a form that creates or edits a device parameter (id, name, unit, averaging and its window,
 * calibration flag, denominator) and sends it through ParamsViewModel. The extras are "param" (an
 * existing SelfParameter as JSON), "imei" and "param_id", which prefills the id. Save requires a
 * non-empty id, builds a fresh SelfParameter from the fields and passes it with imei and oldId to
 * sendParameterToServer. An observer on getSendData shows errors, resets the value and closes the
 * screen, reporting RESULT_OK only when the result is "1000".
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;

import java.util.ArrayList;

public class CreateParamActivity extends AppCompatActivity {

    private ParamsViewModel mViewModel;
    private Toolbar toolbar;
    private Button saveButton;
    private Button cancelButton;

    private ProgressBar progressBar;

    private TextInputLayout idLayout;
    private TextInputEditText idText;
    private TextInputEditText nameText;
    private TextInputEditText unitText;
    private TextInputEditText avgText;
    private TextInputEditText delimText;

    private AppCompatSpinner avgSpinner;
    private AppCompatSpinner tarSpinner;

    private ParamsViewModel.SelfParameter parameter;

    private String imei;

    private final String Tag = "CreateParamActivity";

    /**
     * Position 0 means yes and position 1 means no; both spinners map to booleans as "position ==
     * 0".
     */
    private ArrayList<String> adapterList = new ArrayList<>();

    /**
     * Stays "" for a new parameter; when editing it keeps the loaded id, so the server call
     * receives the original id next to a possibly changed one.
     */
    private String oldId = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(base));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(CreateParamActivity.this);
        setContentView(R.layout.create_param_layout);

        // Canceled is the default result; only a "1000" reply from the observer sets RESULT_OK.
        setResult(RESULT_CANCELED);

        idLayout = findViewById(R.id.id_layout);
        idText = findViewById(R.id.id_edit);
        nameText = findViewById(R.id.name_edit);
        unitText = findViewById(R.id.unit_edit);
        avgText = findViewById(R.id.avgwin_edit);
        delimText = findViewById(R.id.delim_edit);
        avgSpinner = findViewById(R.id.avg_spinner);
        tarSpinner = findViewById(R.id.tar_spinner);
        saveButton = findViewById(R.id.save_button);
        cancelButton = findViewById(com.lgt.updater.R.id.cancel_button);
        progressBar = findViewById(com.lgt.updater.R.id.progress);

        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("param")) {
            String json = bundle.getString("param");

            parameter = new Gson().fromJson(json, ParamsViewModel.SelfParameter.class);
        }

        if (bundle != null && bundle.containsKey("imei")) {
            imei = bundle.getString("imei");
        }

        // If "param" is also present, its id overwrites this prefill in the edit block below.
        if (bundle != null && bundle.containsKey("param_id")) {
            idText.setText(bundle.getString("param_id"));
        }

        adapterList.add(getString(R.string.yes));
        adapterList.add(getString(R.string.no));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spinner_row, adapterList);

        avgSpinner.setAdapter(adapter);

        // Both adapters are backed by the same list, so the two spinners share the yes/no order.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getApplicationContext(),
                R.layout.spinner_row, adapterList);

        tarSpinner.setAdapter(adapter2);

        if (parameter != null) {
            // The stored booleans become positions: true selects 0 ("yes"), false selects 1
            // ("no").
            avgSpinner.setSelection(parameter.isAvg() ? 0 : 1);
            tarSpinner.setSelection(parameter.isCalibration() ? 0 : 1);
            idText.setText(parameter.getId());
            nameText.setText(parameter.getName());
            unitText.setText(parameter.getUnit());
            avgText.setText(String.valueOf(parameter.getAvgwin()));
            delimText.setText(String.valueOf(parameter.getDenominator()));

            oldId = parameter.getId();
        }
        else {
            // A new parameter starts with both averaging and calibration set to "no".
            avgSpinner.setSelection(1);
            tarSpinner.setSelection(1);
        }

        // An existing instance is reused; otherwise the factory needs imei, which the extras above
        // have already supplied.
        if (ParamsViewModel.getInstance() != null) {
            mViewModel = ParamsViewModel.getInstance();
        } else {
            mViewModel = ViewModelProviders.of(this, new ParamsViewModel.ParamsViewModelFactory(getApplication(), imei)).get(ParamsViewModel.class);
        }

        cancelButton.setOnClickListener(view -> {
            finish();
        });

        saveButton.setOnClickListener(view -> {
            // Only the id is required; the other fields may be sent as empty strings.
            if (idText.getText().toString().length() == 0) {
                idLayout.setError(getString(R.string.add_param_id_error));
                idLayout.setErrorEnabled(true);

                return;
            }

            if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag)) {
                // A new object replaces any loaded one; the averaging window and denominator are
                // passed as the raw text from their fields.
                parameter = new ParamsViewModel.SelfParameter(
                        idText.getText().toString(),
                        nameText.getText().toString(),
                        unitText.getText().toString(),
                        avgSpinner.getSelectedItemPosition() == 0,
                        avgText.getText().toString(),
                        tarSpinner.getSelectedItemPosition() == 0,
                        delimText.getText().toString()
                );

                progressBar.setVisibility(View.VISIBLE);

                // oldId is "" for a new parameter and the loaded id for an edited one.
                mViewModel.sendParameterToServer(imei, parameter, oldId);
            } else
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_internet));
        });

        // An empty string means no pending result; "-1" shows a generic error, other codes except
        // "1000" appear inside the error text, and "1000" is success.
        mViewModel.getSendData().observe(this, result -> {
            if (result.length() != 0) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);

                if (result.equals("-1"))
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_param_error1));
                else if (!result.equals("1000"))
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_param_error, result));
                else
                    setResult(RESULT_OK);

                // Reset before finishing so that a reused ViewModel does not deliver this result
                // to the next observer.
                mViewModel.getSendData().setValue("");

                finish();
            }
        });

        idText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the id removes the empty-id error set by save.
                idLayout.setErrorEnabled(false);
                idLayout.setError("");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setTitle(getString(R.string.add_param_label_title));
    }

    /**
     * Intent for editing: the parameter travels as Gson JSON under "param".
     */
    public static Intent newInstance(Activity activity, ParamsViewModel.SelfParameter parameter, String imei) {
        Intent intent = new Intent(activity, CreateParamActivity.class);
        intent.putExtra("param", new Gson().toJson(parameter));
        intent.putExtra("imei", imei);

        return intent;
    }

    /**
     * Intent for creating with a preset id, which is placed in the id field.
     */
    public static Intent newInstance(Activity activity, String paramId, String imei) {
        Intent intent = new Intent(activity, CreateParamActivity.class);
        intent.putExtra("param_id", paramId);
        intent.putExtra("imei", imei);

        return intent;
    }

    /**
     * Intent for creating with an empty form; both spinners default to "no".
     */
    public static Intent newInstance(Activity activity, String imei) {
        Intent intent = new Intent(activity, CreateParamActivity.class);
        intent.putExtra("imei", imei);

        return intent;
    }
}
