/*
 * Builds the form from the link passed in the intent, or from an empty link, and lets the user set
 * its period through date and time pickers. On save, the form values are written back into that
 * same link object, which Commons.saveTrackerLink sends from a worker thread.
 * Country.getRequestResult turns the answer into a code. Code 1000 closes the screen with
 * RESULT_OK; any other code opens an error dialog and keeps the form open. Each period bound is
 * stored as a "date time:00" string, and NO_LIMIT stands for an empty bound.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.EditLinkLayoutBinding;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.google.gson.Gson;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

/**
 * Creates (extra "mode" 0) or edits (mode 1, the link as Gson JSON in "link") one link that
 * shares a tracker ("imei") with people without an account: its comment, password, period, and
 * whether it allows the track and the chat. Saved on the platform; RESULT_OK makes
 * TrackerLinkFragment reload its links.
 */
public class EditLinkActivity extends AppCompatActivity {

    private static final String Tag = "EditLinkActivity";
    /**
     * getDateTime writes this value when a date field is empty. setDateTime skips any value whose
     * date part is 0000-00-00, so an open bound comes back as blank fields.
     */
    private static final String NO_LIMIT = "0000-00-00 00:00:00";

    private EditLinkLayoutBinding binding;
    /**
     * Edited in place: save() copies the form into this object before checking the network, so
     * after a failed or refused save it already holds the form values.
     */
    private TrackerLinkFragment.Link link;
    /**
     * Stays empty when the intent has no "imei" extra; save() passes it to Commons.saveTrackerLink
     * as is.
     */
    private String imei = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by Commons.ContextUtils.setLocale becomes the base context, so
        // later resource lookups of this activity go through it.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        binding = EditLinkLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.share_link_title);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imei = bundle.getString("imei", "");
            // Only mode 1 with a "link" extra parses an existing link. Mode 0, or mode 1 without
            // the extra, leaves link null, and the next step creates an empty one.
            if (bundle.getInt("mode", 0) == 1 && bundle.containsKey("link")) {
                link = new Gson().fromJson(bundle.getString("link"), TrackerLinkFragment.Link.class);
            }
        }
        if (link == null) {
            link = new TrackerLinkFragment.Link();
        }
        binding.progress.setVisibility(View.GONE);
        // A link shares one tracker, so there is no group to choose.
        binding.groupLabel.setVisibility(View.GONE);
        binding.groupLayout.setVisibility(View.GONE);

        binding.nameEdit.setText(link.getComment());
        binding.passwordEdit.setText(link.getPass());
        setDateTime(link.getStart(), binding.datefromEdit, binding.timefromEdit);
        setDateTime(link.getStop(), binding.datetoEdit, binding.timetoEdit);
        // notrack is read as a flag: only 1 checks the box, and save() writes back 1 or 0.
        binding.denyTrackCheck.setChecked(link.getNotrack() == 1);
        // chat: 0 off, 1 chat, 2 chat with guests; the guest box needs the chat.
        binding.chatCheck.setChecked(link.getChat() >= 1);
        binding.chatQuestCheck.setChecked(link.getChat() == 2);
        binding.chatQuestCheck.setEnabled(link.getChat() >= 1);
        // Unchecking the chat also unchecks the guest box. Because of this, save() can test the
        // guest box first without ever writing chat 2 while the chat itself is off.
        binding.chatCheck.setOnCheckedChangeListener((button, checked) -> {
            if (!checked) {
                binding.chatQuestCheck.setChecked(false);
            }
            binding.chatQuestCheck.setEnabled(checked);
        });

        // Picking a start date fills an empty start time with 00:01, and picking an end date fills
        // an empty end time with 23:59. This is the same default getDateTime uses.
        binding.datefromEdit.setOnClickListener(v -> selectDate(binding.datefromEdit, binding.timefromEdit, "00:01"));
        binding.datetoEdit.setOnClickListener(v -> selectDate(binding.datetoEdit, binding.timetoEdit, "23:59"));
        binding.timefromEdit.setOnClickListener(v -> selectTime(binding.timefromEdit));
        binding.timetoEdit.setOnClickListener(v -> selectTime(binding.timetoEdit));
        // Clearing both fields makes getDateTime send NO_LIMIT for that bound.
        binding.clearFromButton.setOnClickListener(v -> {
            binding.datefromEdit.setText("");
            binding.timefromEdit.setText("");
        });
        binding.clearToButton.setOnClickListener(v -> {
            binding.datetoEdit.setText("");
            binding.timetoEdit.setText("");
        });

        binding.cancelButton.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        binding.saveButton.setOnClickListener(v -> save());
        // Sets the cancelled result up front, so leaving by the back button also reports no
        // change. Only a successful save replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    /** "yyyy-MM-dd HH:mm[:ss]" into a date and a time field; the no-limit value leaves both empty. */
    private void setDateTime(String value, TextInputEditText date, TextInputEditText time) {
        // The value must have exactly one space, a date part other than 0000-00-00, and a time of
        // at least five characters. For "date 14:30:00" the time field gets "14:30". Any other
        // shape leaves both fields as they are.
        String[] parts = value == null ? new String[0] : value.split(" ");
        if (parts.length == 2 && !parts[0].equals("0000-00-00") && parts[1].length() >= 5) {
            date.setText(parts[0]);
            time.setText(parts[1].substring(0, 5));
        }
    }

    /**
     * An empty date gives NO_LIMIT even when a time is typed. An empty time falls back to defTime,
     * and seconds are always ":00". For example, date D with an empty time and defTime "23:59"
     * gives "D 23:59:00".
     */
    private String getDateTime(TextInputEditText date, TextInputEditText time, String defTime) {
        String d = date.getText() == null ? "" : date.getText().toString();
        String t = time.getText() == null ? "" : time.getText().toString();
        if (d.isEmpty()) {
            return NO_LIMIT;
        }
        return d + " " + (t.isEmpty() ? defTime : t) + ":00";
    }

    private void save() {
        // The comment is trimmed and must not be empty; the password is taken exactly as typed,
        // and may be empty.
        String name = binding.nameEdit.getText() == null ? "" : binding.nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            binding.nameLayout.setErrorEnabled(true);
            binding.nameLayout.setError(getString(R.string.sms_name_empty));
            return;
        }
        binding.nameLayout.setErrorEnabled(false);
        link.setComment(name);
        link.setPass(binding.passwordEdit.getText() == null ? "" : binding.passwordEdit.getText().toString());
        link.setStart(getDateTime(binding.datefromEdit, binding.timefromEdit, "00:01"));
        link.setStop(getDateTime(binding.datetoEdit, binding.timetoEdit, "23:59"));
        link.setNotrack(binding.denyTrackCheck.isChecked() ? 1 : 0);
        // Chat code: the guest box gives 2, otherwise the chat box gives 1, otherwise 0.
        link.setChat(binding.chatQuestCheck.isChecked() ? 2 : (binding.chatCheck.isChecked() ? 1 : 0));

        // The network check comes after the link is updated, so a refusal here still leaves the
        // form values in link.
        if (!CustomTools.haveNetworkConnection(this, Tag)) {
            CustomTools.ShowToast(this, getString(R.string.no_internet));
            return;
        }
        binding.progress.setVisibility(View.VISIBLE);
        // Save stays disabled while the request runs, so a second tap cannot start a parallel save
        // of the same link.
        binding.saveButton.setEnabled(false);
        // A final reference for the worker lambda; it points to the same object as link, not to a
        // copy.
        final TrackerLinkFragment.Link toSave = link;
        new Thread(() -> {
            String answer = Commons.saveTrackerLink(getApplicationContext(), imei, toSave);
            Logger.v(Tag, "Save link answer: " + answer, false);
            int code = Country.getRequestResult(answer);
            // Views may only be touched on the main thread, so the result is handled on the main
            // looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                // If the activity is already closing, nothing more is done with the answer.
                if (isFinishing()) {
                    return;
                }
                binding.progress.setVisibility(View.GONE);
                binding.saveButton.setEnabled(true);
                if (code == 1000) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Code 0 shows the timeout message; other codes are turned into text by
                    // Commons.getTparamError.
                    new MaterialAlertDialogBuilder(this)
                            .setTitle(R.string.error)
                            .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                            .setMessage(code == 0 ? getString(R.string.device_load_timeout_error) : Commons.getTparamError(this, code))
                            .setPositiveButton(R.string.close, null)
                            .show();
                }
            });
        }).start();
    }

    private void selectDate(TextInputEditText dateEdit, TextInputEditText timeEdit, String defTime) {
        // The picker always opens on today, not on the date already in the field.
        MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker()
                .setSelection(System.currentTimeMillis())
                .build();
        picker.addOnPositiveButtonClickListener(selection -> {
            if (selection != null) {
                // The date text comes from Commons.dateToYMD, and getDateTime later joins it to
                // the time as is.
                dateEdit.setText(Commons.dateToYMD(selection));
                if (timeEdit.getText() == null || timeEdit.getText().toString().isEmpty()) {
                    timeEdit.setText(defTime);
                }
            }
        });
        picker.show(getSupportFragmentManager(), Tag);
    }

    private void selectTime(TextInputEditText timeEdit) {
        MaterialTimePicker picker = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                .build();
        // Hour and minute are zero-padded, so 7 and 5 give "07:05". This matches the HH:mm text
        // that setDateTime writes.
        picker.addOnPositiveButtonClickListener(view -> timeEdit.setText(
                (picker.getHour() < 10 ? "0" : "") + picker.getHour() + ":"
                        + (picker.getMinute() < 10 ? "0" : "") + picker.getMinute()));
        picker.show(getSupportFragmentManager(), "TIME_PICKER");
    }
}
