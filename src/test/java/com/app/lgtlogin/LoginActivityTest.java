/*
 * Drives LoginActivity under Robolectric against a PlatformStandIn started for each test from
 * StandInSupport's data file, and checks what ends up in the default SharedPreferences. Each test
 * builds the activity from Commons.get_login_form_params, adds login and password extras where
 * needed, and clicks a form button. It then polls with StandInSupport.idleUntil until one of three
 * things happens: the activity finishes, an error shows, or a preference or account field changes.
 * Registration and restore go through AlertDialogs, which answer fills in and confirms, and the
 * codes the platform would mail are read from the shared State object.
 */
package com.app.lgtlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.StandInSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/**
 * Signing in on the login form against the platform stand-in: a right and a wrong password; a new
 * account registered and confirmed with its mailed code; a password restored by e-mail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {
    private Application app;
    private PlatformStandIn platform;
    /**
     * Kept next to the platform so tests can read the reg_code and restore_code values that the
     * registration and restore steps write into an account's data.
     */
    private State state;
    private SharedPreferences settings;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        state = StandInSupport.dataFile();
        platform = StandInSupport.start(app, state);
        // The same preferences the activity writes on success; the asserts read the stored login,
        // password and reg_state from here.
        settings = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void stop() {
        // An @After method runs even when the test fails, so every test's platform is stopped.
        platform.stop();
    }

    private LoginActivity signIn(String login, String password) throws Exception {
        Intent intent = Commons.get_login_form_params(app);
        intent.putExtra("login", login);
        intent.putExtra("password", password);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        activity.findViewById(R.id.login_sign_button).performClick();
        TextView error = activity.findViewById(R.id.login_error_text);
        // Waiting for either outcome lets one helper serve both the right- and the wrong-password
        // test: success finishes the activity, failure shows login_error_text, and each test then
        // asserts which of the two happened.
        StandInSupport.idleUntil(() -> activity.isFinishing() || error.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void theRightPasswordIsStored() throws Exception {
        LoginActivity activity = signIn("demo", "demo123");
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.RESULT_LOGIN_CHANGED, shadowOf(activity).getResultCode());
        // A successful sign-in leaves the credentials under pref_lgt_login and pref_lgt_passwd;
        // the empty default makes a missing key fail the equality.
        assertEquals("demo", settings.getString("pref_lgt_login", ""));
        assertEquals("demo123", settings.getString("pref_lgt_passwd", ""));
    }

    @Test
    public void aWrongPasswordShowsTheAppsErrorAndStoresNothing() throws Exception {
        LoginActivity activity = signIn("demo", "wrong");
        TextView error = activity.findViewById(R.id.login_error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.error_code_1001), error.getText().toString());
        // An empty result means the failed attempt stored no login.
        assertEquals("", settings.getString("pref_lgt_login", ""));
    }

    /** Types into the latest dialog's fields in order and presses OK. */
    private static void answer(String... texts) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        java.util.List<EditText> fields = new java.util.ArrayList<>();
        // Breadth-first walk from the dialog window's root view, so fields are found in layout
        // order with outer levels first. texts[i] goes into the i-th EditText found, and more
        // texts than fields throws IndexOutOfBoundsException.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof EditText) fields.add((EditText) v);
            if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.add(((ViewGroup) v).getChildAt(i));
        }
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        // Only pressing OK sends the typed values on; callers then wait on preferences or on the
        // platform state to see the effect.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Registers "newbie" up to the point where the login and password are stored (reg_state 2). */
    private LoginActivity registering() throws Exception {
        Intent intent = Commons.get_login_form_params(app);
        intent.putExtra("login", "newbie");
        intent.putExtra("password", "new123");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        activity.findViewById(R.id.login_register_button).performClick();
        answer("newbie@example.org");
        // The -1 default keeps a missing reg_state key from ever matching the step being waited
        // for.
        StandInSupport.idleUntil(() -> settings.getInt("reg_state", -1) == 2);
        return activity;
    }

    /**
     * A null code answers the confirmation dialog with the reg_code stored on newbie's account
     * data, which is the right code. Any other string is typed as is, which is how the wrong-code
     * test gets its failure.
     */
    private LoginActivity registered(String code) throws Exception {
        LoginActivity activity = registering();
        answer(code == null ? state.account("newbie").data.get("reg_code").getAsString() : code);
        return activity;
    }

    @Test
    public void aRegisteredAccountSignsInOnceConfirmed() throws Exception {
        LoginActivity activity = registered(null);
        // Sign-in is clicked only after reg_state returns to 0, so the test checks an account
        // whose confirmation has gone through.
        StandInSupport.idleUntil(() -> settings.getInt("reg_state", -1) == 0);
        activity.findViewById(R.id.login_sign_button).performClick();
        StandInSupport.idleUntil(activity::isFinishing);
        assertEquals("newbie", settings.getString("pref_lgt_login", ""));
    }

    @Test
    public void backAfterRegistering_reportsTheLoginChanged() throws Exception {
        LoginActivity activity = registering();
        // Back is pressed before confirming, yet the result is still RESULT_LOGIN_CHANGED, because
        // step 2 had already stored the login.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.RESULT_LOGIN_CHANGED, shadowOf(activity).getResultCode());
        assertEquals("newbie", settings.getString("pref_lgt_login", ""));
    }

    @Test
    public void aWrongCodeLeavesTheAccountUnconfirmed() throws Exception {
        LoginActivity activity = registered("000000");
        TextView error = activity.findViewById(R.id.login_error_text);
        StandInSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        // The message is change_error_1028 formatted with "1028" as its argument. reg_state stays
        // at 2 and the confirm button stays visible, so the user can enter the code again.
        assertEquals(app.getString(R.string.change_error_1028, "1028"), error.getText().toString());
        assertEquals(2, settings.getInt("reg_state", -1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_confirm_button).getVisibility());
    }

    @Test
    public void aPasswordRestoredByEmailSignsInWithTheLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, Commons.get_login_form_params(app)).setup().get();
        activity.findViewById(R.id.login_restore_button).performClick();
        answer("demo@example.org");
        // First wait until the platform has put restore_code on demo's data; then wait until the
        // second dialog, for the code and new password, makes two shown dialogs.
        StandInSupport.idleUntil(() -> state.account("demo").data.has("restore_code"));
        StandInSupport.idleUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
        // answer fills fields in layout order, so the code goes into the first EditText and the
        // new password into the second.
        answer(state.account("demo").data.get("restore_code").getAsString(), "demo456");
        TextView login = activity.findViewById(R.id.login_name_edit);
        // After the restore the form fills in the login name but not the password, so the test
        // types the new password itself before signing in.
        StandInSupport.idleUntil(() -> login.getText().toString().equals("demo"));
        ((TextView) activity.findViewById(R.id.login_password_edit)).setText("demo456");
        activity.findViewById(R.id.login_sign_button).performClick();
        StandInSupport.idleUntil(activity::isFinishing);
        assertEquals("demo", settings.getString("pref_lgt_login", ""));
    }
}
