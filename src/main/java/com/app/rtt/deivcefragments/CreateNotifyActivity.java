/*
 * The rule is prefilled from the Gson-encoded "notify" extra or the "param_id" extra. Saving
 * validates the form into a new Notify and passes it, with the tracker's imei and the rule's
 * previous id, to NotifyViewModel.sendNotifyToServer. Saving waits until the tracker's rule list
 * has loaded, tracked in loaded, and the answer code arrives on getSendData and closes the screen.
 * RESULT_OK is returned only for a 1000 answer; otherwise the preset RESULT_CANCELED stands.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.CreateNotifyLayoutBinding;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

/**
 * Creates or edits one notification rule of a tracker's parameter (its bounds, range, change
 * percent, repeat suppression and how to notify) and sends the tracker's rules through
 * NotifyViewModel. Opened from NotifyFragment (new or edited rule) and AvailableParamsFragment (new
 * rule of a given parameter).
 */
public class CreateNotifyActivity extends AppCompatActivity {

    private static final String Tag = "CreateNotifyActivity";

    private CreateNotifyLayoutBinding binding;
    private NotifyViewModel mViewModel;
    private NotifyViewModel.Notify notify;
    /**
     * The tracker the rule belongs to; empty when the extra is missing.
     */
    private String imei = "";
    /**
     * The id the edited rule had when opened, empty for a new rule; passed to sendNotifyToServer
     * alongside the new rule.
     */
    private String oldId = "";
    /**
     * False until the list observer sees a result other than error or no connection; save refuses
     * to send before then.
     */
    private boolean loaded = false;

    /** A new rule of the tracker's parameter name. */
    public static Intent newInstance(Activity activity, String name, String imei) {
        Intent intent = new Intent(activity, CreateNotifyActivity.class);
        intent.putExtra("param_id", name);
        intent.putExtra("imei", imei);
        return intent;
    }

    /** A new rule, from the tracker's notification list. */
    public static Intent newInstance(Activity activity, String imei) {
        Intent intent = new Intent(activity, CreateNotifyActivity.class);
        intent.putExtra("imei", imei);
        // "shared" asks onCreate to reuse the notification list's model instance when one exists.
        intent.putExtra("shared", true);
        return intent;
    }

    /** Edits a rule of the tracker's notification list. */
    public static Intent newInstance(Activity activity, NotifyViewModel.Notify notify, String imei) {
        // Built on the shared variant, so an edit also reuses the list's model; the rule travels
        // as Gson JSON.
        Intent intent = newInstance(activity, imei);
        intent.putExtra("notify", new Gson().toJson(notify));
        return intent;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        binding = CreateNotifyLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(findViewById(R.id.toolbar));
        setTitle(R.string.notify_rule_title);

        ArrayAdapter<String> types = new ArrayAdapter<>(this, R.layout.spinner_row, getResources().getStringArray(R.array.journal_events_notetype));
        types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.typeSpinner.setAdapter(types);

        Bundle bundle = getIntent().getExtras();
        boolean shared = false;
        if (bundle != null) {
            imei = bundle.getString("imei", "");
            shared = bundle.getBoolean("shared", false);
            if (bundle.containsKey("notify")) {
                // A "notify" extra sets the fields below, including the id, so it overrides
                // "param_id" if both are given.
                notify = new Gson().fromJson(bundle.getString("notify"), NotifyViewModel.Notify.class);
            }
            if (bundle.containsKey("param_id")) {
                binding.idEdit.setText(bundle.getString("param_id"));
            }
        }
        if (notify != null) {
            oldId = notify.getId();
            binding.idEdit.setText(notify.getId());
            binding.minCheck.setChecked(notify.isUseMin());
            binding.maxCheck.setChecked(notify.isUseMax());
            binding.intervalCheck.setChecked(notify.isInterval());
            // Min is shown for a lower bound or an interval, since an interval uses both bounds;
            // the same holds for max below.
            if (notify.isUseMin() || notify.isInterval()) {
                binding.minEdit.setText(String.valueOf(notify.getMin()));
            }
            if (notify.isUseMax() || notify.isInterval()) {
                binding.maxEdit.setText(String.valueOf(notify.getMax()));
            }
            // Zero is shown as an empty field, matching save, where an empty field reads back as
            // 0.
            binding.percentEdit.setText(notify.getPercent() == 0 ? "" : String.valueOf(notify.getPercent()));
            binding.flappingEdit.setText(notify.getFlapping() == 0 ? "" : String.valueOf(notify.getFlapping()));
            // notifyType is 1-based while the spinner is 0-based, e.g. type 2 selects row 1; a
            // type outside 1..count keeps the default row.
            if (notify.getNotifyType() >= 1 && notify.getNotifyType() <= types.getCount()) {
                binding.typeSpinner.setSelection(notify.getNotifyType() - 1);
            }
        } else {
            notify = new NotifyViewModel.Notify();
        }

        // The rules are sent as one list, so the list must be loaded first: the notification
        // list's own model when it opened this screen, else a model of this screen.
        if (shared && NotifyViewModel.getInstance() != null) {
            mViewModel = NotifyViewModel.getInstance();
        } else {
            mViewModel = ViewModelProviders.of(this, new NotifyViewModel.NotifyViewModelFactory(getApplication(), imei))
                    .get(NotifyViewModel.class);
        }
        binding.progress.setVisibility(View.VISIBLE);
        mViewModel.getData().observe(this, list -> {
            // A null list means no answer yet, so the progress stays shown.
            if (list != null) {
                binding.progress.setVisibility(View.GONE);
                loaded = mViewModel.getResult() != NotifyViewModel.RESULT_ERROR
                        && mViewModel.getResult() != NotifyViewModel.RESULT_NO_CONNECTION;
                if (!loaded) {
                    CustomTools.ShowToast(this, getString(R.string.notify_load_error));
                }
            }
        });

        mViewModel.getSendData().observe(this, s -> {
            // An empty value is the reset written below, so it is not handled again.
            if (s == null || s.length() == 0) {
                return;
            }
            binding.progress.setVisibility(View.GONE);
            // "-1" and any code other than "1000" only show a toast; the screen closes in every
            // case, leaving RESULT_CANCELED unless the answer was 1000.
            if (s.equals("-1")) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_notify_error1));
            } else if (!s.equals("1000")) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_notify_error, s));
            } else {
                setResult(RESULT_OK);
            }
            mViewModel.getSendData().setValue("");
            finish();
        });

        binding.cancelButton.setOnClickListener(v -> finish());
        binding.saveButton.setOnClickListener(v -> save());
        // Preset so that Cancel, Back or a failed send report RESULT_CANCELED; the send observer
        // replaces it only on success.
        setResult(RESULT_CANCELED);
    }

    private void save() {
        String id = binding.idEdit.getText() == null ? "" : binding.idEdit.getText().toString().trim();
        if (id.length() == 0) {
            binding.idLayout.setErrorEnabled(true);
            binding.idLayout.setError(getString(R.string.add_param_id_error));
            return;
        }
        binding.idLayout.setErrorEnabled(false);
        boolean useMin = binding.minCheck.isChecked();
        boolean useMax = binding.maxCheck.isChecked();
        boolean interval = binding.intervalCheck.isChecked();
        float min = 0;
        float max = 0;
        int percent = 0;
        int flapping = 0;
        try {
            // A checked bound with an empty or non-numeric field throws here and is reported;
            // unchecked bounds stay 0 and are not read.
            if (useMin || interval) {
                min = Float.parseFloat(text(binding.minEdit.getText()));
            }
            if (useMax || interval) {
                max = Float.parseFloat(text(binding.maxEdit.getText()));
            }
            if (text(binding.percentEdit.getText()).length() != 0) {
                percent = Integer.parseInt(text(binding.percentEdit.getText()));
            }
            if (text(binding.flappingEdit.getText()).length() != 0) {
                flapping = Integer.parseInt(text(binding.flappingEdit.getText()));
            }
        } catch (NumberFormatException e) {
            CustomTools.ShowToast(this, getString(R.string.add_notify_error2));
            return;
        }
        // A rule needs at least one condition: a bound, an interval or a non-zero percent;
        // flapping alone is not enough.
        if (!useMin && !useMax && !interval && percent == 0) {
            CustomTools.ShowToast(this, getString(R.string.add_notify_error2));
            return;
        }
        if (!loaded) {
            CustomTools.ShowToast(this, getString(R.string.notify_load_error));
            return;
        }
        if (!CustomTools.haveNetworkConnection(this, Tag)) {
            CustomTools.ShowToast(this, getString(R.string.no_internet));
            return;
        }
        // The spinner row is turned back into the 1-based notify type, e.g. row 0 becomes 1.
        NotifyViewModel.Notify item = new NotifyViewModel.Notify(id, min, max, useMin, useMax, interval, percent, flapping,
                binding.typeSpinner.getSelectedItemPosition() + 1);
        Logger.v(Tag, "Save notify " + id + " of " + imei, false);
        binding.progress.setVisibility(View.VISIBLE);
        // Progress stays shown until getSendData delivers an answer.
        mViewModel.sendNotifyToServer(imei, item, oldId);
    }

    private static String text(CharSequence s) {
        return s == null ? "" : s.toString().trim();
    }
}
