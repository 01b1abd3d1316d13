package com.app.lgtlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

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

import standin.platform.PlatformStandIn;

/** Signing in on the login form against the platform stand-in: a right and a wrong password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {
    private Application app;
    private PlatformStandIn platform;
    private SharedPreferences settings;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(app, StandInSupport.dataFile());
        settings = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void stop() {
        platform.stop();
    }

    private LoginActivity signIn(String login, String password) throws Exception {
        Intent intent = Commons.get_login_form_params(app);
        intent.putExtra("login", login);
        intent.putExtra("password", password);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        activity.findViewById(R.id.login_sign_button).performClick();
        TextView error = activity.findViewById(R.id.login_error_text);
        StandInSupport.idleUntil(() -> activity.isFinishing() || error.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void theRightPasswordIsStored() throws Exception {
        LoginActivity activity = signIn("demo", "demo123");
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.RESULT_LOGIN_CHANGED, shadowOf(activity).getResultCode());
        assertEquals("demo", settings.getString("pref_lgt_login", ""));
        assertEquals("demo123", settings.getString("pref_lgt_passwd", ""));
    }

    @Test
    public void aWrongPasswordShowsTheAppsErrorAndStoresNothing() throws Exception {
        LoginActivity activity = signIn("demo", "wrong");
        TextView error = activity.findViewById(R.id.login_error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.error_code_1001), error.getText().toString());
        assertEquals("", settings.getString("pref_lgt_login", ""));
    }
}
