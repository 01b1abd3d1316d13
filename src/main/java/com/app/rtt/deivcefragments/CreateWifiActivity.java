/*
 * An activity screen that edits one Wi-Fi schedule entry, made of a name, a state and an action,
 * and hands it back to the caller as JSON. When both "event" and "oldevent" extras are present,
 * "event" fills the form and "oldevent" becomes the baseline. Any field that differs from the
 * baseline is drawn in the changed colour. Save rejects a blank name, copies the form into the
 * entry and returns it with the caller's position under RESULT_OK. Cancel returns RESULT_CANCELED
 * with no data.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;

public class CreateWifiActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextInputEditText nameEdit;
    /**
     * Entry that the form fills and that save serialises into the result.
     */
    private RttConfig.WifiSchedule wifi;
    /**
     * Baseline used only for colour comparisons; it is never changed or returned.
     */
    private RttConfig.WifiSchedule loadwifi;
    private AppCompatSpinner statusSpinner;
    private AppCompatSpinner actionSpinner;
    private Button saveButton;
    private Button cancelButton;
    /**
     * Stays -1 unless the caller sent both JSON extras; it is echoed back unchanged on save.
     */
    private int position = -1;
    private TextInputLayout nameLayout;

    /**
     * The locale is applied before the super call so resources resolve in the chosen language.
     * SplitCompat makes code and resources from installed dynamic feature modules usable in this
     * activity.
     */
    protected void attachBaseContext(final Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Commons.initLocale(this);

        setContentView(R.layout.wifi_activity_layout);

        nameEdit = findViewById(R.id.name_edit);
        statusSpinner = findViewById(R.id.status_spinner);
        actionSpinner = findViewById(R.id.type_spinner);
        saveButton = findViewById(R.id.save_button);
        cancelButton = findViewById(com.lgt.updater.R.id.cancel_button);
        nameLayout = findViewById(R.id.name_layout);

        // The spinner positions are the stored state and action values. A stored state of 1
        // selects the second string of the array.
        ArrayAdapter<String> state = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_row, getResources().getStringArray(R.array.wifi_name));
        statusSpinner.setAdapter(state);

        ArrayAdapter<String> action = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_row, getResources().getStringArray(R.array.wifi_action));
        actionSpinner.setAdapter(action);

        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        Bundle extras = null;
        if (getIntent() != null) {
            extras = getIntent().getExtras();
        }

        // Both keys are required; if only one is present, the screen starts from empty entries as
        // for a new item.
        if (extras != null && extras.containsKey("event") && extras.containsKey("oldevent")) {
            wifi = new Gson().fromJson(extras.getString("event"), RttConfig.WifiSchedule.class);
            loadwifi = new Gson().fromJson(extras.getString("oldevent"), RttConfig.WifiSchedule.class);

            if (wifi != null) {
                nameEdit.setText(wifi.getName());
                // These selections trigger the spinner listeners once laid out, so the initial
                // colours reflect the comparison with loadwifi.
                statusSpinner.setSelection(wifi.getState().intValue());
                actionSpinner.setSelection(wifi.getAction().intValue());
            }

            // Bundle.getInt gives 0 when "position" is missing, not -1.
            position = extras.getInt("position");
        } else {
            wifi = new RttConfig.WifiSchedule();
            loadwifi = new RttConfig.WifiSchedule();
        }


        saveButton.setOnClickListener(view -> {

            // The check trims the text, so a name of only spaces such as "  " counts as empty and
            // keeps the screen open.
            if (nameEdit.getText().toString().trim().length() == 0) {
                nameLayout.setErrorEnabled(true);
                nameLayout.setError(getString(R.string.add_param_id_error));
                return;
            }
            // The untrimmed text is stored, so leading or trailing spaces survive into the saved
            // name.
            wifi.setName(nameEdit.getText().toString());
            wifi.setAction(actionSpinner.getSelectedItemPosition());
            wifi.setState(statusSpinner.getSelectedItemPosition());

            Intent intent = new Intent();
            intent.putExtra("data", new Gson().toJson(wifi));
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
            finish();
        });


        cancelButton.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });


        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit recolours the field and removes any error left by a failed save.
                setTextColor(charSequence.toString());
                nameLayout.setError("");
                nameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nameEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId== EditorInfo.IME_ACTION_DONE)
                nameEdit.clearFocus();
            // Returning false lets the keyboard's default Done handling still run after focus is
            // cleared.
            return false;
        });

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Child 0 is the view of the selected item in the closed spinner. With a baseline
                // state of 0, picking item 2 draws it in the changed colour, and going back to 0
                // restores the normal text colour.
                if(loadwifi.getState().compareTo(position)!=0)
                {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorChanged));

                }
                else
                {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_text));

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the state spinner, compared against the baseline action.
                if(loadwifi.getAction().compareTo(position)!=0)
                {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorChanged));

                }
                else
                {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.color_text));

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void setTextColor(String value) {
        // The comparison ignores case, so editing "Home" to "home" still shows the normal colour.
        if (!value.equalsIgnoreCase(loadwifi.getName())) {
            nameEdit.setTextColor(getResources().getColor(R.color.colorChanged));
        } else {
            nameEdit.setTextColor(getResources().getColor(R.color.color_text));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume rather than once in onCreate.
        toolbar.setTitle(getString(R.string.set_wifi_title));
    }
}
