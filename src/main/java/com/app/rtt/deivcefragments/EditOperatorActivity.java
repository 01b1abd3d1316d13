/*
 * Creates or edits an operator account: name, password, an access window, tracking and chat
 * permissions, and which devices the operator may see. The Operator object is the shared state. It
 * is parsed from a JSON intent extra or created empty, and text watchers, check listeners and the
 * tracker list all write into it directly. The save button only finalises the dates and the
 * password before handing the object to OperatorViewModel, whose result LiveData closes the screen
 * on code 1000 or shows an error dialog. A slide-up panel lists devices, optionally sorted and
 * grouped by model, and compares the operator's assigned list with a snapshot to decide whether
 * the panel's own save button appears.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.MarkerFactory;
import com.app.rtt.viewer.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.customtools.retrofits.Operator;
import com.lib.customtools.retrofits.OperatorTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class EditOperatorActivity extends AppCompatActivity {

    private final String Tag = getClass().getName();
    /**
     * Placeholder shown in the password field while the operator already has a password. The text
     * watcher copies it into operator like any typed text, so save swaps it for an empty string
     * before sending.
     */
    private final String PASS_MASK = "••••••••";
    /**
     * Working copy edited in place by every listener and by the adapter. It is set once in
     * onCreate and never replaced, so the lambdas that capture it always see the same object.
     */
    private Operator operator;


    private TextInputEditText nameEdit;
    private TextInputEditText passwordEdit;
    private Button saveButton;
    private Button cancelButton;
    private Button saveTrackerButton;
    private MarkerFactory markerFactory;
    private TextInputLayout nameLayout;
    private TextInputLayout passwordLayout;
    private SharedPreferences preferences;

    private TextInputEditText dateStartEdit;
    private TextInputEditText dateEndEdit;
    private TextInputEditText timeStartEdit;
    private TextInputEditText timeEndEdit;
    private ImageView clearEndButton;
    private ImageView clearStartButton;
    private AppCompatCheckBox denyTrackCheck;
    private AppCompatCheckBox chatCheck;
    private AppCompatCheckBox chatGuestCheck;

    private OperatorViewModel operatorViewModel;
    private ProgressBar progressBar;

    private RelativeLayout trackerButton;
    private TextView trackerCountText;
    private RelativeLayout freeTrackerLayout;
    private RecyclerView freeRV;
    /**
     * Filtered device list. The same ArrayList instance backs TrackerAdapter, so the sort handler
     * refills it with clear and addAll instead of assigning a new list.
     */
    private ArrayList<Commons.DeviceInfo> deviceInfo;
    private TextView nofreeText;
    private ImageView sortButton;
    private TrackerAdapter trackerAdapter;
    /**
     * Snapshot of the operator's tracker list, taken at startup and on each panel save.
     * compareList against it decides whether saveTrackerButton is shown.
     */
    private List<OperatorTracker> oldAssignedTrackers;
    private PopupMenu popup;
    private AppCompatCheckBox resetPasswordCheck;
    private TextView passHintText;

    @Override
    protected void attachBaseContext(Context base) {
        // The locale is applied to the base context before attaching, and SplitCompat is installed
        // so resources from dynamic feature modules resolve in this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(base));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.edit_operator_activity_layout);


        operatorViewModel = new ViewModelProvider(this).get(OperatorViewModel.class);
        markerFactory = new MarkerFactory(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        nameEdit = findViewById(R.id.name_edit);
        passwordEdit = findViewById(R.id.password_edit);
        nameLayout = findViewById(R.id.name_layout);
        passwordLayout = findViewById(R.id.password_layout);
        saveButton = findViewById(R.id.save_oper_button);
        saveTrackerButton = findViewById(R.id.save_button);
        cancelButton = findViewById(R.id.cancel_oper_button);
        dateStartEdit = findViewById(R.id.date_start_edit);
        dateEndEdit = findViewById(R.id.date_end_edit);
        timeStartEdit = findViewById(R.id.time_start_edit);
        timeEndEdit = findViewById(R.id.time_end_edit);
        clearEndButton = findViewById(R.id.clear_end_button);
        clearStartButton = findViewById(R.id.clear_start_button);
        denyTrackCheck = findViewById(R.id.deny_track_check);
        chatCheck = findViewById(R.id.allow_chat_check);
        chatGuestCheck = findViewById(R.id.allow_chat_guest_check);
        progressBar = findViewById(com.lgt.updater.R.id.progress);

        trackerButton = findViewById(R.id.tracker_layout);
        trackerCountText = findViewById(R.id.tracker_count);
        freeTrackerLayout = findViewById(R.id.free_tracker_layout);
        freeRV = findViewById(R.id.free_tracker_recycler);
        nofreeText = findViewById(R.id.no_free_text);
        sortButton = findViewById(R.id.sort_button);
        resetPasswordCheck = findViewById(R.id.reset_password_check);
        passHintText = findViewById(R.id.pass_hint);


        // An "operator" extra holding non-empty JSON switches to edit mode. A missing, null or
        // empty extra leaves operator null and editMode false, so a blank Operator is created just
        // below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("operator")) {
                String json = getIntent().getExtras().getString("operator");
                if (json != null && (!json.isEmpty())) {
                    operator = new Gson().fromJson(json, Operator.class);
                    editMode = true;
                }
            }

        }

        if (operator == null) {
            operator = new Operator();
        }

        Toolbar toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        if (editMode) {
            toolbar.setTitle(getString(R.string.edit_operator));
        } else {
            toolbar.setTitle(getString(R.string.create_operator));
        }
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });

        nameEdit.setText(operator.getName());
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nameLayout.setError("");
                nameLayout.setErrorEnabled(false);

                // Any keystroke clears the required-field error set by the save button and copies
                // the text straight into operator.
                operator.setName(nameEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The trimmed text, including the mask itself, becomes the operator's password.
                // The helper text shows only while an installed password is still masked.
                operator.setPassword(passwordEdit.getText().toString().trim());

                if (operator.isPasswordInstalled() && operator.getPassword().equals(PASS_MASK)) {
                    passwordLayout.setHelperTextEnabled(true);
                    passwordLayout.setHelperText(getString(R.string.password_helper_installed));
                } else {
                    passwordLayout.setHelperTextEnabled(false);
                    passwordLayout.setHelperText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // When a password exists, focusing the field removes the mask so a new one can be typed.
        // Leaving the field empty restores the mask, which the watcher then writes back into
        // operator.
        passwordEdit.setOnFocusChangeListener((view, hasFocus) -> {

                if (operator.isPasswordInstalled()) {
                    if (hasFocus) {
                        if (passwordEdit.getText().toString().equals(PASS_MASK)) {
                            passwordEdit.setText("");

                        }
                    } else {
                        if (passwordEdit.getText().toString().isEmpty()) {
                            passwordEdit.setText(PASS_MASK);
                        }
                    }
                }
        });

        // Done on the keyboard hides it and clears focus. That fires the focus listener above,
        // which restores the mask if the field was left empty.
        passwordEdit.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Commons.hideKeyboard(EditOperatorActivity.this);
                passwordEdit.clearFocus();
                return true;
            }
            return false;
        });

        if (operator.getNotrack() == 1) {
            denyTrackCheck.setChecked(true);
        }

        // Chat is stored as 0 for off, 1 for chat and 2 for chat with guests. The guest box is
        // disabled only for 0; the chat listener enables it again when chat is ticked.
        if (operator.getChat() == 1) {
            chatCheck.setChecked(true);
        } else if (operator.getChat() == 2) {

            chatCheck.setChecked(true);
            chatGuestCheck.setChecked(true);
        } else {
            chatCheck.setChecked(false);
            chatGuestCheck.setChecked(false);
            chatGuestCheck.setEnabled(false);
        }


        denyTrackCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if (isChecked) {
                operator.setNotrack(1);
            } else {
                operator.setNotrack(0);
            }
        });

        // Unchecking chat clears the guest box first. That fires the guest listener, which sets
        // chat to 1, and the setChat(0) that follows overrides it, so the final value is 0.
        chatCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if (isChecked) {
                operator.setChat(1);
                chatGuestCheck.setEnabled(true);
            } else {
                chatGuestCheck.setChecked(false);
                operator.setChat(0);
                chatGuestCheck.setEnabled(false);
            }
        });

        // Guest chat switches between 2 and 1, because this box can only be changed while chat is
        // on.
        chatGuestCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if (isChecked) {
                operator.setChat(2);
            } else {
                operator.setChat(1);
            }
        });

        // Stored values are a date and a time joined by one space, and an all-zero date means no
        // bound, which leaves the fields empty. The time is cut to its first five characters, so
        // "2024-03-07 08:30:00" shows "2024-03-07" and "08:30". The time part must therefore hold
        // at least five characters.
        String[] startDate = this.operator.getStart().split(" ");
        if (startDate != null && startDate.length == 2) {
            if (!startDate[0].equals("0000-00-00")) {
                dateStartEdit.setText(startDate[0]);
                timeStartEdit.setText(startDate[1].substring(0, 5));
            }
        }

        String[] endDate = this.operator.getStop().split(" ");
        if (endDate != null && endDate.length == 2) {
            if (!endDate[0].equals("0000-00-00")) {
                dateEndEdit.setText(endDate[0]);
                timeEndEdit.setText(endDate[1].substring(0, 5));
            }
        }

        // Only the name is validated. The date fields are still written into operator before the
        // error check returns.
        saveButton.setOnClickListener(view -> {
            boolean errors = false;
            if (nameEdit.getText().toString().trim().isEmpty()) {
                errors = true;
                nameLayout.setError(getString(R.string.field_required));
                nameLayout.setErrorEnabled(true);
            }

            // A date without a time gets 00:01 for the start and 23:59 for the end, so a lone date
            // spans that day. An empty date stores the all-zero value that the loading code treats
            // as unset.
            if (!dateStartEdit.getText().toString().isEmpty()) {

                if (!timeStartEdit.getText().toString().isEmpty()) {
                    operator.setStart(dateStartEdit.getText().toString() + " " + timeStartEdit.getText().toString());
                } else {
                    operator.setStart(dateStartEdit.getText().toString() + " " + "00:01");
                }

            } else {
                operator.setStart("0000-00-00 00:00");
            }

            if (!dateEndEdit.getText().toString().isEmpty()) {

                if (!timeEndEdit.getText().toString().isEmpty()) {
                    operator.setStop(dateEndEdit.getText().toString() + " " + timeEndEdit.getText().toString());
                } else {
                    operator.setStop(dateEndEdit.getText().toString() + " " + "23:59");
                }

            } else {
                operator.setStop("0000-00-00 00:00");
            }
            // The mask reached operator through the text watcher. Clearing it here keeps the
            // placeholder from being sent as a new password.
            if (operator.isPasswordInstalled() && operator.getPassword().equals(PASS_MASK)) {
                operator.setPassword("");
            }

            if (errors) {
                return;
            }
            // The result is set to OK as soon as validation passes, before the network check and
            // before the server answers.
            setResult(Activity.RESULT_OK);

            if (CustomTools.haveNetworkConnection(EditOperatorActivity.this, Tag)) {

                progressBar.setVisibility(View.VISIBLE);

                // editMode picks the edit or the add action. The outcome arrives asynchronously
                // through getSaveOperatorResult below.
                if (editMode) {
                    operatorViewModel.saveOperator(operator, Commons.OPERATOR_ACTION_EDIT);
                } else {
                    operatorViewModel.saveOperator(operator, Commons.OPERATOR_ACTION_ADD);
                }

            } else {
                CustomTools.ShowToast(EditOperatorActivity.this, getString(R.string.no_internet));
            }

        });

        // Code 1000 is treated as success and closes the screen. Any other non-null code is turned
        // into text by Commons.getOperatorAnswer and shown in a dialog, and the screen stays open.
        // The progress bar is hidden in every case, including a null result.
        operatorViewModel.getSaveOperatorResult().observe(EditOperatorActivity.this, result -> {

            if (result != null) {
                if (result == 1000) {
                    finish();

                } else {
                    String e = Commons.getOperatorAnswer(EditOperatorActivity.this, result);
                    new MaterialAlertDialogBuilder(this)
                            .setTitle(R.string.error)
                            .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                            .setMessage(getString(R.string.operator_save_error_dialog) + "\n\n" + e)
                            .setPositiveButton(R.string.close, null)
                            .show();

                }

            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        });

        cancelButton.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        // Clearing both fields makes the next save store the all-zero value for the start bound;
        // the end button does the same for the stop bound.
        clearStartButton.setOnClickListener(view -> {
            dateStartEdit.setText("");
            timeStartEdit.setText("");
        });

        clearEndButton.setOnClickListener(view -> {
            dateEndEdit.setText("");
            timeEndEdit.setText("");
        });

        dateStartEdit.setOnClickListener(view -> {
            selectDate((TextInputEditText) view, getString(R.string.start_date));
        });

        dateEndEdit.setOnClickListener(view -> {
            selectDate((TextInputEditText) view, getString(R.string.date_end));
        });

        timeStartEdit.setOnClickListener(view -> {
            selectTime((TextInputEditText) view);

        });
        timeEndEdit.setOnClickListener(view -> {
            selectTime((TextInputEditText) view);

        });

        // Opens the tracker panel. Both onBackPressed and saveTrackerButton slide it down again.
        trackerButton.setOnClickListener(view -> {

            Commons.animationSlideUp(freeTrackerLayout);

        });

        // Menu item ids equal their indexes: 0 sorts and groups by model, and 1 keeps the parsed
        // order. Both items are checkable, and the code sets their checked states by hand so that
        // exactly one is ticked.
        popup = new PopupMenu(this, sortButton);
        popup.getMenu().add(0, 0, 0, getString(R.string.model_sort));
        popup.getMenu().getItem(0).setCheckable(true);
        popup.getMenu().add(0, 1, 0, getString(R.string.unssort));
        popup.getMenu().getItem(1).setCheckable(true);

        // After recreation the saved "popup" value picks the ticked item, with 0 for model sort
        // and anything else for unsorted. On a fresh start the stored "popup_oper" index is used,
        // and this screen only ever writes 0 or 1 to it.
        if (savedInstanceState != null) {

            if (savedInstanceState.getInt("popup") == 0) {
                popup.getMenu().getItem(0).setChecked(true);
                popup.getMenu().getItem(1).setChecked(false);
            } else {
                popup.getMenu().getItem(0).setChecked(false);
                popup.getMenu().getItem(1).setChecked(true);
            }
        } else {
            popup.getMenu().getItem(preferences.getInt("popup_oper", 0)).setChecked(true);
        }

        // A JSON error leaves deviceInfo null, which the next check turns into an empty list, so
        // the panel simply shows no devices.
        try {
            deviceInfo = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (deviceInfo == null) {
            deviceInfo = new ArrayList<>();
        }

        // The snapshot comes from the operator's list, not from deviceInfo, so the filtering below
        // does not affect it.
        saveOldTrackersList();

        if (deviceInfo.size() != 0) {

            // Walking backwards lets remove(i) run without skipping the element that would shift
            // into slot i. Every kept device is reset to group id 0, so it renders as a device
            // row, and only devices whose username equals the mydevice string remain.
            for (int i = deviceInfo.size() - 1; i >= 0; --i) {
                deviceInfo.get(i).setGroupId(0);
                if (!deviceInfo.get(i).GetUsername().equals(this.getString(R.string.mydevice))) {
                    deviceInfo.remove(i);
                }
            }

            nofreeText.setVisibility(View.GONE);

            if (popup.getMenu().getItem(0).isChecked()) {
                // In model-sort mode the list is sorted by model and then passed to
                // Commons.addGroups. Its callback marks the second argument enabled when the first
                // argument's IMEI is assigned, and a return value of 0 shows the no-free text.
                Collections.sort(deviceInfo, new SmsCommandActivity.ModelUpComp());

                int together = Commons.addGroups(deviceInfo, (first, second) -> {

                    if (operator.isTrackerAssigned(first.getImei())) {
                        second.setEnable(true);
                    }
                });

                if (together == 0) {
                    nofreeText.setVisibility(View.VISIBLE);
                }

            }
        }

        // Shown as assigned over available. For example, two assigned trackers and five counted by
        // Commons.getMyTrackersCount display "2/5".
        trackerCountText.setText(operator.getTrackersCount() + "/" + Commons.getMyTrackersCount(getApplicationContext(), deviceInfo));
        // The adapter receives deviceInfo itself, not a copy, so later changes to deviceInfo
        // appear after a notify call.
        trackerAdapter = new TrackerAdapter(deviceInfo);
        freeRV.setLayoutManager(new LinearLayoutManager(this));

        freeRV.setAdapter(trackerAdapter);

        // Accepting the panel only takes a new snapshot, hides the panel and hides this button.
        // The assignments are sent only through the main save button.
        saveTrackerButton.setOnClickListener(view -> {
            saveOldTrackersList();
            Commons.animationSlideDown(freeTrackerLayout);
            saveTrackerButton.setVisibility(View.GONE);
        });

        // Ticking reset empties and disables the field. Emptying it runs the watcher, so the
        // operator's password becomes empty.
        resetPasswordCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                passwordEdit.setText("");
                passwordLayout.setHelperText(getString(R.string.reset_password_helper));
                passwordLayout.setHelperTextEnabled(true);
                passwordEdit.setEnabled(false);


            } else {

                // Unticking restores the mask when a password is installed, and the watcher again
                // copies it into operator. The reset flag itself is passed on through
                // setResetPassword below.
                if (operator != null && operator.isPasswordInstalled()) {
                    passwordEdit.setText(PASS_MASK);
                    passwordLayout.setHelperTextEnabled(true);
                    passwordLayout.setHelperText(getString(R.string.password_helper_installed));

                } else {
                    passwordLayout.setHelperText("");
                    passwordLayout.setHelperTextEnabled(false);
                }
                passwordEdit.setEnabled(true);

            }
            operator.setResetPassword(isChecked);
        });

        // A new menu listener is attached on every tap, replacing the previous one. Both branches
        // store the choice with commit, which writes synchronously, and then rebuild deviceInfo
        // from the stored device JSON.
        sortButton.setOnClickListener(view -> {

            popup.show();
            popup.setOnMenuItemClickListener(item -> {

                if (item.getItemId() == 0) {
                    popup.getMenu().getItem(0).setChecked(true);
                    popup.getMenu().getItem(1).setChecked(false);
                    preferences.edit().putInt("popup_oper", 0).commit();
                    try {

                        // Re-parsing reloads the entries from JSON, and the filter loop resets
                        // every group id to 0 before the list is sorted and grouped again. A null
                        // parse result leaves the current list untouched.
                        ArrayList<Commons.DeviceInfo> newTrackers = Commons.ParseDevices(EditOperatorActivity.this, preferences.getString("pref_devices_list", ""), true);
                        if (newTrackers != null) {
                            deviceInfo.clear();
                            deviceInfo.addAll(newTrackers);
                            if (deviceInfo.size() != 0) {
                                for (int i = deviceInfo.size() - 1; i >= 0; --i) {
                                    deviceInfo.get(i).setGroupId(0);
                                    if (!deviceInfo.get(i).GetUsername().equals(getString(R.string.mydevice))) {
                                        deviceInfo.remove(i);
                                    }

                                }
                                Collections.sort(deviceInfo, new SmsCommandActivity.ModelUpComp());

                                int together = Commons.addGroups(deviceInfo, (first, second) -> {

                                    if (operator.isTrackerAssigned(first.getImei())) {
                                        second.setEnable(true);
                                    }
                                });

                                if (together == 0) {
                                    nofreeText.setVisibility(View.VISIBLE);
                                }

                            }

                            trackerAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Unsorted view: the same refill and filter, but no sort and no grouping. The list
                // therefore holds only device rows, all with group id 0.
                if (item.getItemId() == 1) {

                    preferences.edit().putInt("popup_oper", 1).commit();

                    popup.getMenu().getItem(0).setChecked(false);
                    popup.getMenu().getItem(1).setChecked(true);


                    try {

                        ArrayList<Commons.DeviceInfo> newTrackers = Commons.ParseDevices(EditOperatorActivity.this, preferences.getString("pref_devices_list", ""), true);
                        if (newTrackers != null) {
                            deviceInfo.clear();
                            deviceInfo.addAll(newTrackers);
                            if (deviceInfo.size() != 0) {
                                for (int i = deviceInfo.size() - 1; i >= 0; --i) {
                                    deviceInfo.get(i).setGroupId(0);
                                    if (!deviceInfo.get(i).GetUsername().equals(getString(R.string.mydevice))) {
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

        // The hint text differs depending on whether the operator already has a password.
        if (operator.isPasswordInstalled()) {
            passHintText.setText(getString(R.string.password_operator_hint));
        } else {
            passHintText.setText(getString(R.string.password_operator_hint1));
        }

        // The mask is filled in last, after the watcher is attached, so the watcher copies it into
        // operator and shows the helper. Save later swaps it for an empty string.
        if (operator != null && operator.isPasswordInstalled()) {
            passwordEdit.setText(PASS_MASK);
            passwordLayout.setHelperTextEnabled(true);
            passwordLayout.setHelperText(getString(R.string.password_helper_installed));
        }


    }

    /**
     * Shallow copy: the list is new, but the OperatorTracker objects are shared with operator.
     * getList must return an ArrayList, or the cast throws.
     */
    private void saveOldTrackersList() {
        oldAssignedTrackers = (List<OperatorTracker>) ((ArrayList<OperatorTracker>) operator.getList()).clone();
    }

    @Override
    public void onBackPressed() {
        // While the tracker panel is open, back only closes the panel. Otherwise the screen
        // finishes with RESULT_CANCELED.
        if (freeTrackerLayout.getVisibility() == View.VISIBLE) {
            Commons.animationSlideDown(freeTrackerLayout);
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * Set only in onCreate, when an operator extra is parsed. It chooses the toolbar title and
     * whether save sends the add or the edit action.
     */
    private boolean editMode = false;


    /**
     * Serialises the given operator to JSON under "operator", so onCreate opens in edit mode. A
     * null operator launches in create mode.
     */
    public static void start(Context calledActivity, Operator sensor, List<Operator> sensorsWaited, ActivityResultLauncher<Intent> launcher) {

        Intent edit = new Intent(calledActivity, EditOperatorActivity.class);
        if (sensor != null) {
            Gson gson = new Gson();
            String json = gson.toJson(sensor);
            edit.putExtra("operator", json);
        }

        launcher.launch(edit);
    }

    /**
     * Launches with no extra, so the screen opens in create mode.
     */
    public static void start(Context calledActivity, List<Operator> sensorsWaited, ActivityResultLauncher<Intent> launcher) {

        Intent edit = new Intent(calledActivity, EditOperatorActivity.class);
        launcher.launch(edit);
    }

    private void selectDate(TextInputEditText dateEdit, String hint) {

        // The picker opens on the current date.
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker()
                .setTitleText(hint)
                .setSelection(System.currentTimeMillis());
        MaterialDatePicker<Long> picker = builder.build();
        picker.addOnPositiveButtonClickListener(selection -> {
            if (dateEdit != null && selection != null) {
                // The picker returns UTC midnight, so the date is formatted in UTC, and the
                // pattern gives e.g. "2024-03-07".
                dateEdit.setText(Commons.dateToYMD(selection));
                // After a date is picked, an empty time field gets the same defaults that save
                // uses: 00:01 for the start and 23:59 for the end.
                if (dateEdit.getId() == R.id.date_start_edit) {
                    if (timeStartEdit.getText().toString().isEmpty()) {
                        timeStartEdit.setText("00:01");
                    }
                }
                if (dateEdit.getId() == R.id.date_end_edit) {
                    if (timeEndEdit.getText().toString().isEmpty()) {
                        timeEndEdit.setText("23:59");
                    }
                }
            }
        });
        picker.show(getSupportFragmentManager(), Tag);
    }

    private void selectTime(TextInputEditText timeEdit) {

        MaterialTimePicker picker = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_24H)
                .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                .setTitleText(getString(R.string.param_last_update_time))
                .build();

        picker.addOnPositiveButtonClickListener(view -> {

            // Both parts are zero-padded, so hour 9 and minute 5 give "09:05". This matches the
            // five-character time that the loading code reads back.
            String time = (picker.getHour() < 10 ? "0" : "") + picker.getHour() + ":"
                    + (picker.getMinute() < 10 ? "0" : "") + picker.getMinute();
            timeEdit.setText(time);

        });

        picker.show(getSupportFragmentManager(), "TIME_PICKER");

    }

    /**
     * Rows come in two kinds, told apart by group id: a value above 0 is a model header, and 0 is
     * a device.
     */
    private class TrackerAdapter extends RecyclerView.Adapter<TrackerAdapter.ViewHolder> {

        private ArrayList<Commons.DeviceInfo> list;
        /**
         * IMEIs already assigned when the adapter was built. Header toggles skip these devices,
         * while single-row toggles still apply to them.
         */
        private Set<String> assigned;

        public TrackerAdapter(ArrayList<Commons.DeviceInfo> list) {
            this.list = list;
            assigned = new HashSet<>();

            for (Commons.DeviceInfo device : list) {

                // For each device, the scan over the operator's trackers stops at the first IMEI
                // match.
                for (OperatorTracker tracker : operator.getList()) {
                    if (tracker.getImei().equals(device.getImei())) {
                        assigned.add(device.getImei());
                        break;
                    }
                }
            }


        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_tracker_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            holder.nameText.setText(list.get(position).GetDeviceName());

            // Rows are recycled, so each branch resets every visibility and colour it depends on.
            // A header shows only its name, which holds the model, and its box follows the enable
            // flag.
            if (list.get(position).getGroupId() > 0) {
                holder.nameText.setTextColor(EditOperatorActivity.this.getResources().getColor(com.lgt.updater.R.color.colorWhite));

                holder.modelText.setVisibility(View.GONE);
                holder.imeiText.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.cardView.setCardBackgroundColor(EditOperatorActivity.this.getResources().getColor(R.color.color_list_headers));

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

                holder.icon.setImageResource(markerFactory.getIcon(list.get(position).GetHideCode(),
                        MarkerFactory.TYPE_ICON_GREEN));

                holder.nameText.setTextColor(EditOperatorActivity.this.getResources().getColor(R.color.color_text));
                holder.modelText.setTextColor(EditOperatorActivity.this.getResources().getColor(R.color.color_text));
                holder.imeiText.setTextColor(EditOperatorActivity.this.getResources().getColor(R.color.color_text));
                holder.statusText.setTextColor(EditOperatorActivity.this.getResources().getColor(R.color.color_text));

                holder.cardView.setCardBackgroundColor(EditOperatorActivity.this.getResources().getColor(R.color.colorNavCards));

                holder.modelText.setText(list.get(position).GetModel());
                holder.imeiText.setText(list.get(position).getImei());

                holder.statusText.setText(list.get(position).GetDeviceName());

                // Device rows read their assignment from operator, so the tick mark reflects the
                // live list.
                if (operator.isTrackerAssigned(list.get(position).getImei())) {
                    holder.showCheck.setChecked(true);
                } else {
                    holder.showCheck.setChecked(false);
                }
                // The status text is filled but then hidden for every device row.
                holder.statusText.setVisibility(View.GONE);
            }


        }

        @Override
        public int getItemCount() {
            return this.list.size();
        }

        /**
         * Replaces the list reference without notifying RecyclerView, so the caller has to trigger
         * the refresh.
         */
        public void setList(ArrayList<Commons.DeviceInfo> list) {
            this.list = list;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText;
            private TextView modelText;
            private TextView imeiText;
            private TextView statusText;
            private ImageView icon;
            private CardView cardView;
            private CheckBox showCheck;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.name_text);
                modelText = itemView.findViewById(R.id.model_text);
                imeiText = itemView.findViewById(R.id.imei_text);
                statusText = itemView.findViewById(R.id.status_text);
                icon = itemView.findViewById(R.id.icon_image);
                showCheck = itemView.findViewById(R.id.show_item_checkbox);

                cardView = itemView.findViewById(R.id.tracker_recycle);

                // Tapping the card flips the box and then calls callOnClick, so card taps and box
                // taps go through the same handler below. A direct tap on the box has already
                // flipped its state before that handler runs.
                cardView.setOnClickListener(view -> {
                    showCheck.setChecked(!showCheck.isChecked());
                    showCheck.callOnClick();
                });

                showCheck.setOnClickListener(view -> {
                    // The NO_POSITION check ignores clicks on a row that is being removed or
                    // rebound.
                    int position = getAdapterPosition();
                    boolean checkState = showCheck.isChecked();

                    if (position != RecyclerView.NO_POSITION) {
                        // A header toggle applies to every device whose model equals the header
                        // name, except the IMEIs in assigned. Index i counts over deviceInfo,
                        // which is the adapter's own list, so notifyItemChanged refreshes the
                        // matching row.
                        if (list.get(position).getGroupId() > 0) {

                            int count = 0;
                            int i = 0;
                            String group = list.get(position).GetDeviceName();

                            list.get(position).setEnable(checkState);

                            for (Commons.DeviceInfo device : deviceInfo) {
                                if (!assigned.contains(device.getImei())) {

                                    if (device.GetModel() != null && device.GetModel().equals(group)) {

                                        if (checkState) {
                                            // The header path leaves out devices assigned at
                                            // startup, and a device ticked earlier this session
                                            // is not added again.
                                            if (!operator.isTrackerAssigned(device.getImei())) {
                                                operator.getList().add(new OperatorTracker(device.GetDeviceName(), device.getImei(), device.GetModel()));
                                            }

                                        } else {
                                            operator.removeTracker(device.getImei());
                                        }
                                        notifyItemChanged(i);
                                        count++;
                                    }
                                }
                                i++;
                            }

                            // If no device of that model could be toggled, the box is unticked
                            // again. The header's enable flag has already been set to checkState.
                            if (count == 0) {
                                showCheck.setChecked(false);
                            }
                            trackerCountText.setText(operator.getTrackersCount() + "/" +
                                    Commons.getMyTrackersCount(getApplicationContext(), deviceInfo));
                        } else {

                            // A single row adds or removes only that device.
                            if (checkState) {
                                operator.getList().add(new OperatorTracker(list.get(position).GetDeviceName(), list.get(position).getImei(), list.get(position).GetModel()));
                            } else {
                                operator.removeTracker(list.get(position).getImei());
                            }

                            // setGroupChecked then brings the header's box in line with the
                            // device's change.
                            setGroupChecked(list.get(position));

                            trackerCountText.setText(operator.getTrackersCount() + "/" +
                                    Commons.getMyTrackersCount(getApplicationContext(), deviceInfo));
                        }

                        // The panel's save button shows only while the assigned list differs from
                        // the snapshot. Undoing a change hides it again.
                        if (operator.compareList(oldAssignedTrackers)) {
                            saveTrackerButton.setVisibility(View.GONE);
                        } else {
                            saveTrackerButton.setVisibility(View.VISIBLE);
                        }

                    }

                });

                showCheck.setOnCheckedChangeListener((compoundButton, isChecked) -> {

                });

            }
        }


    }

    /**
     * Finds the header whose name equals the device's model. It then sets that header's enable
     * flag to whether any device of that model is assigned.
     */
    private void setGroupChecked(Commons.DeviceInfo list) {
        int i = 0;
        int groupPosition = 0;
        Commons.DeviceInfo group = null;
        boolean checkState = false;
        if (list != null && deviceInfo != null) {
            for (Commons.DeviceInfo device : deviceInfo) {
                if (device.getGroupId() > 0) {
                    if (device.GetDeviceName().equals(list.GetModel())) {
                        group = device;
                        groupPosition = i;
                    }

                }
                // The scan stops at the first assigned device of that model.
                if (device.getGroupId() == 0 && device.GetModel().equals(list.GetModel())) {
                    if (operator.isTrackerAssigned(device.getImei())) {
                        checkState = true;
                        break;
                    }
                }

                i++;
            }
        }

        // The header row is refreshed only when its flag actually changes. If no header matches
        // the model, as in unsorted view, nothing happens.
        if (group != null) {
            if (group.isEnable() != checkState) {
                group.setEnable(checkState);
                trackerAdapter.notifyItemChanged(groupPosition);
            }
        }

    }
}
