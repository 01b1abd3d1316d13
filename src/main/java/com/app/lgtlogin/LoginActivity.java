/*
 * Two paths lead to stored credentials. signIn sends the form's trimmed login and raw password to
 * Connection.TaskLoginConfirmThread, whose answer returns through checkLoginProcessFinish.
 * Registration, confirmation and the two restore steps go through RestoreViewModel, and their
 * answers return to one LiveData observer that dispatches on request.action. checkedLogin and
 * checkedPassword carry values from a request to its answer, restoreLogin carries the restore's
 * name between its steps, and each answer hides the progress bar shown before its request.
 */
package com.app.lgtlogin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.app.restorepass.RestoreViewModel;
import com.app.rtt.profile.ProfileViewModel;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.constants.Connection;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

/**
 * The login form (opened with Commons.get_login_form_params): the platform checks the login and
 * password (Connection.TaskLoginConfirmThread) and only then are they stored as "pref_lgt_login"
 * and "pref_lgt_passwd"; it also restores a forgotten password through RestoreViewModel and signs
 * out. It registers a new account (the form's login and password and an e-mail; not on a hosting
 * platform, "reg_hosting"), stored with "reg_state" 2 until the mailed code confirms it
 * ("reg_not_confirm" shows the confirm button), then the user signs in.
 * Extras: "login", "password", "domain", "login_caption", "login_required" (leaving without
 * signing in answers "exit" true). A stored change answers result code 10004.
 */
public class LoginActivity extends AppCompatActivity implements CheckLoginTaskComplete {

    private static final String Tag = "LoginActivity";
    /** The result code of a changed login, as the settings and profile screens expect it. */
    public static final int RESULT_LOGIN_CHANGED = 10004;

    private SharedPreferences preferences;
    private TextInputLayout loginLayout, passwordLayout;
    private TextInputEditText loginEdit, passwordEdit;
    private TextView errorText;
    private ProgressBar progress;
    private Button signButton, confirmButton;
    /**
     * Set from the "login_required" extra; onBackPressed uses it to ask the caller to exit when no
     * login is stored.
     */
    private boolean loginRequired = false;
    /**
     * The platform domain sent with every RestoreViewModel request: the "domain" extra, else
     * WebApi.getDomain.
     */
    private String host = "";
    /**
     * The login and password captured when a sign-in or registration starts; these are stored when
     * the answer succeeds, not whatever the fields hold by then.
     */
    private String checkedLogin = "";
    private String checkedPassword = "";
    private RestoreViewModel restoreViewModel;
    /**
     * The name typed in the first restore step; the second step reuses it, and it is the fallback
     * login when the restore answer names none.
     */
    private String restoreLogin = "";
    /**
     * Set once a registration stored the new account, so leaving by Back still reports
     * RESULT_LOGIN_CHANGED.
     */
    private boolean loginStored = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Commons.ContextUtils.setLocale before any resource is
        // loaded, so strings follow the locale that helper sets.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.login_activity_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        TextView caption = findViewById(R.id.login_caption_text);
        loginLayout = findViewById(R.id.login_name_layout);
        passwordLayout = findViewById(R.id.login_password_layout);
        loginEdit = findViewById(R.id.login_name_edit);
        passwordEdit = findViewById(R.id.login_password_edit);
        errorText = findViewById(R.id.login_error_text);
        progress = findViewById(R.id.login_progress);
        signButton = findViewById(R.id.login_sign_button);
        Button restoreButton = findViewById(R.id.login_restore_button);
        Button signOutButton = findViewById(R.id.login_signout_button);
        Button registerButton = findViewById(R.id.login_register_button);
        confirmButton = findViewById(R.id.login_confirm_button);

        Intent intent = getIntent();
        String title = intent.getStringExtra("login_caption");
        caption.setText(title != null ? title : getString(R.string.login_form_caption_lgt));
        setTitle(caption.getText());
        loginRequired = intent.getBooleanExtra("login_required", false);
        // Each missing extra falls back to the configured domain, login or password, so an intent
        // without extras edits the stored account.
        host = intent.getStringExtra("domain") != null ? intent.getStringExtra("domain") : WebApi.getDomain(this);
        loginEdit.setText(intent.getStringExtra("login") != null ? intent.getStringExtra("login") : preferences.getString("pref_lgt_login", ""));
        passwordEdit.setText(intent.getStringExtra("password") != null ? intent.getStringExtra("password") : preferences.getString("pref_lgt_passwd", ""));

        // Sign-out is offered only when a login is stored, even if the form was prefilled from
        // extras.
        signOutButton.setVisibility(preferences.getString("pref_lgt_login", "").length() != 0 ? View.VISIBLE : View.GONE);

        registerButton.setVisibility(intent.getBooleanExtra("reg_hosting", false) ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(intent.getBooleanExtra("reg_not_confirm", false) ? View.VISIBLE : View.GONE);

        signButton.setOnClickListener(v -> signIn());
        registerButton.setOnClickListener(v -> askRegister());
        confirmButton.setOnClickListener(v -> askConfirmCode());
        restoreButton.setOnClickListener(v -> askRestoreCode());
        signOutButton.setOnClickListener(v -> new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.login_form_sign_out)
                .setMessage(getString(R.string.login_form_sign_out_message, preferences.getString("pref_lgt_login", "")))
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    Logger.i(Tag, "Sign out", false);
                    // commit writes synchronously, so the cleared login and reg_state -1 are saved
                    // before the caller reacts to the result.
                    preferences.edit().putString("pref_lgt_login", "").putString("pref_lgt_passwd", "")
                            .putInt("reg_state", -1).commit();
                    finishWith(RESULT_LOGIN_CHANGED, false);
                })
                .setNegativeButton(R.string.no, null)
                .show());

        restoreViewModel = new ViewModelProvider(this).get(RestoreViewModel.class);
        // One observer serves all four RestoreViewModel actions; a null value is the reset written
        // at the end of handling, so it is skipped.
        restoreViewModel.getRequest().observe(this, request -> {
            if (request == null) {
                return;
            }
            progress.setVisibility(View.GONE);
            // Every action's answer carries a result code; anything but 1000 shows the error text
            // and skips the action's follow-up, e.g. a failed code request does not open the
            // new-password dialog.
            int code = Country.getRequestResult(request.data);
            if (code != 1000) {
                showError(code);
            } else if (request.action == RestoreViewModel.ACTION_GET_CODE) {
                askNewPassword();
            } else if (request.action == RestoreViewModel.ACTION_SET_PASSWORD) {
                // The answer names the account's login: a restore by e-mail can't sign in with the e-mail.
                loginEdit.setText(loginOf(request.data));
                CustomTools.ShowToast(this, getString(R.string.login_form_restore_done));
            } else if (request.action == RestoreViewModel.ACTION_REGISTER) {
                // Stores the values captured in askRegister, not the current fields, with
                // reg_state 2 until confirmation; the confirm dialog then opens at once.
                preferences.edit().putString("pref_lgt_login", checkedLogin).putString("pref_lgt_passwd", checkedPassword)
                        .putInt("reg_state", 2).commit();
                loginStored = true;
                confirmButton.setVisibility(View.VISIBLE);
                askConfirmCode();
            } else if (request.action == RestoreViewModel.ACTION_CONFIRM) {
                // Only reg_state changes; the login and password stored at registration stay.
                preferences.edit().putInt("reg_state", 0).commit();
                confirmButton.setVisibility(View.GONE);
                CustomTools.ShowToast(this, getString(R.string.login_form_confirm_done));
            }
            // Clearing the value keeps the observer of a re-created activity from handling the
            // same answer again, e.g. after rotation.
            restoreViewModel.getRequest().setValue(null);
        });
    }

    private String loginOf(String answer) {
        try {
            // optString falls back to restoreLogin when the key is absent, and unparsable JSON
            // gives the same fallback, so the field gets at least the restore's name.
            return new org.json.JSONObject(answer).optString("login", restoreLogin);
        } catch (org.json.JSONException e) {
            return restoreLogin;
        }
    }

    private static String text(TextInputEditText edit) {
        // Null-safe and trimmed; passwords are read without trim elsewhere, so their spaces stay
        // part of them.
        return edit.getText() == null ? "" : edit.getText().toString().trim();
    }

    /** Asks the platform to confirm the login and password. */
    private void signIn() {
        String login = text(loginEdit);
        String password = passwordEdit.getText() == null ? "" : passwordEdit.getText().toString();
        // Disabling the error on a filled field clears an error left by an earlier attempt.
        loginLayout.setErrorEnabled(login.isEmpty());
        passwordLayout.setErrorEnabled(password.isEmpty());
        if (login.isEmpty() || password.isEmpty()) {
            if (login.isEmpty()) {
                loginLayout.setError(getString(R.string.login_form_empty));
            }
            if (password.isEmpty()) {
                passwordLayout.setError(getString(R.string.login_form_empty));
            }
            return;
        }
        if (!CustomTools.haveNetworkConnection(this, Tag)) {
            CustomTools.ShowToast(this, getString(R.string.no_internet));
            return;
        }
        errorText.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        signButton.setEnabled(false);
        // Captured before the check starts, since the fields may be edited while it runs.
        checkedLogin = login;
        checkedPassword = password;
        // The task gets this activity as its delegate, so its answer comes back through
        // checkLoginProcessFinish.
        Connection.TaskLoginConfirmThread task = new Connection.TaskLoginConfirmThread(this);
        task.delegate = this;
        task.setParams(login, password).start();
    }

    @Override
    public void checkLoginProcessFinish(String result) {
        // The answer can arrive after the user left the form; the views are then left untouched.
        if (isFinishing()) {
            return;
        }
        progress.setVisibility(View.GONE);
        signButton.setEnabled(true);
        Logger.i(Tag, "Login check: " + result, false);
        if ("1000".equals(result)) {
            // A signed-in account is a confirmed one; the platform it works on is kept with it (the main
            // domain unless an own one is set).
            preferences.edit().putString("pref_lgt_login", checkedLogin).putString("pref_lgt_passwd", checkedPassword)
                    .putInt("reg_state", 0).putString("m_platform", WebApi.getMonitoringPlatformName(this)).commit();
            finishWith(RESULT_LOGIN_CHANGED, false);
        } else {
            // A non-numeric answer, including the empty one, parses to 0.
            int code = 0;
            try {
                code = Integer.parseInt(result);
            } catch (NumberFormatException e) {
                code = 0;
            }
            showError(code);
        }
    }

    /** The translated text of a result code; no code means no answer. */
    private void showError(int code) {
        // ProfileViewModel's table is tried first; Commons.getTparamError is used only when that
        // gives an empty text.
        String text = ProfileViewModel.getChannelError(this, code);
        errorText.setText(!text.isEmpty() ? text : Commons.getTparamError(this, code));
        errorText.setVisibility(View.VISIBLE);
    }

    /** Registration: the form's login and password, and the e-mail the code is mailed to. */
    private void askRegister() {
        checkedLogin = text(loginEdit);
        checkedPassword = passwordEdit.getText() == null ? "" : passwordEdit.getText().toString();
        // Both fields are checked before the e-mail dialog, since the registration sends them;
        // unlike signIn, the error goes to the shared error line.
        if (checkedLogin.isEmpty() || checkedPassword.isEmpty()) {
            errorText.setText(R.string.login_form_empty);
            errorText.setVisibility(View.VISIBLE);
            return;
        }
        TextInputEditText email = new TextInputEditText(this);
        email.setHint(R.string.login_form_email);
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.login_form_register)
                .setMessage(R.string.login_form_register_message)
                .setView(padded(email))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // An empty e-mail closes the dialog without a request; the user must open it
                    // again.
                    if (text(email).isEmpty()) {
                        return;
                    }
                    progress.setVisibility(View.VISIBLE);
                    // The answer returns to the observer as ACTION_REGISTER.
                    restoreViewModel.register(checkedLogin, text(email), checkedPassword, host);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The registration's second step: the code mailed to the new account. */
    private void askConfirmCode() {
        TextInputEditText code = new TextInputEditText(this);
        code.setHint(R.string.login_form_restore_code);
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.login_form_confirm)
                .setView(padded(code))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (text(code).isEmpty()) {
                        return;
                    }
                    progress.setVisibility(View.VISIBLE);
                    // Sends the stored login, which the registration wrote, so the registered
                    // account is confirmed even if the form was edited since.
                    restoreViewModel.confirm(text(code), preferences.getString("pref_lgt_login", ""), host);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Step one of the restore: the login or e-mail whose password is restored. */
    private void askRestoreCode() {
        TextInputEditText name = new TextInputEditText(this);
        name.setHint(R.string.login_form_login);
        name.setText(text(loginEdit));
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.login_form_restore)
                .setMessage(R.string.login_form_restore_message)
                .setView(padded(name))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Kept in a field because step two and the restore answer's fallback both need
                    // it.
                    restoreLogin = text(name);
                    if (restoreLogin.isEmpty()) {
                        return;
                    }
                    if (!CustomTools.haveNetworkConnection(this, Tag)) {
                        CustomTools.ShowToast(this, getString(R.string.no_internet));
                        return;
                    }
                    progress.setVisibility(View.VISIBLE);
                    // A 1000 answer returns as ACTION_GET_CODE and opens askNewPassword.
                    restoreViewModel.getRequestCode(restoreLogin, host);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Step two of the restore: the code from the e-mail and the new password. */
    private void askNewPassword() {
        TextInputEditText code = new TextInputEditText(this);
        code.setHint(R.string.login_form_restore_code);
        TextInputEditText password = new TextInputEditText(this);
        password.setHint(R.string.login_form_new_password);
        password.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(code);
        layout.addView(password);
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.login_form_restore)
                .setView(padded(layout))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // The new password isn't trimmed, matching how sign-in reads passwords.
                    String newPassword = password.getText() == null ? "" : password.getText().toString();
                    if (text(code).isEmpty() || newPassword.isEmpty()) {
                        return;
                    }
                    progress.setVisibility(View.VISIBLE);
                    // The name from step one is sent with the code; a 1000 answer puts the
                    // account's login into the form but stores nothing.
                    restoreViewModel.changePassword(text(code), restoreLogin, newPassword, host);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private View padded(View view) {
        LinearLayout frame = new LinearLayout(this);
        // 20 dp converted for this screen's density, e.g. 60 px at density 3, applied on the left
        // and right only.
        int pad = Commons.convertDpToPixel(20, this);
        frame.setPadding(pad, 0, pad, 0);
        frame.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    private void finishWith(int resultCode, boolean exit) {
        Intent data = new Intent();
        // Every result carries "exit", so the caller can tell a required login left unset from an
        // ordinary close.
        data.putExtra("exit", exit);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Where signing in is required, leaving the form closes the app.
        finishWith(loginStored ? RESULT_LOGIN_CHANGED : RESULT_CANCELED, loginRequired && preferences.getString("pref_lgt_login", "").length() == 0);
    }
}
