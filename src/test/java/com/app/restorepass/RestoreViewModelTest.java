/*
 * Exercises RestoreViewModel directly, with no screen. Each call posts a RequestResult, tagged
 * with an action, to the model's request LiveData, and await idles until a result with the wanted
 * action appears. Result codes come from Country.getRequestResult on the result's data. The
 * platform's State supplies the mailed code and shows whether the password changed.
 */
package com.app.restorepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.rtt.viewer.StandInSupport;
import com.lib.customtools.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/**
 * Password restore through RestoreViewModel: a code is asked for (the platform mails it; mail can't be
 * had, so the test reads it from the stand-in's state), then the new password is set with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestoreViewModelTest {
    private Application app;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(app, StandInSupport.dataFile());
    }

    @After
    public void stop() {
        platform.stop();
    }

    private RestoreViewModel.RequestResult await(RestoreViewModel model, int action) throws Exception {
        // Matching on action matters because the same LiveData holds the get-code result first;
        // without the check the set-password wait would return that earlier value at once.
        StandInSupport.idleUntil(() -> model.getRequest().getValue() != null && model.getRequest().getValue().action == action);
        return model.getRequest().getValue();
    }

    private String restoreCode() {
        State state = platform.getState();
        // The has/get pair reads under the State's lock so it sees one consistent account; null
        // means no code is pending.
        synchronized (state) {
            State.Account demo = state.account("demo");
            return demo.data.has("restore_code") ? demo.data.get("restore_code").getAsString() : null;
        }
    }

    @Test
    public void codeThenNewPassword() throws Exception {
        RestoreViewModel model = new RestoreViewModel(app);
        model.getRequestCode("demo@example.org", "");
        RestoreViewModel.RequestResult asked = await(model, RestoreViewModel.ACTION_GET_CODE);
        assertTrue(asked instanceof RestoreViewModel.CompleteRequest);
        assertEquals(1000, Country.getRequestResult(asked.data));
        String code = restoreCode();

        // The login form sends back what the user typed in step one, here the e-mail.
        model.changePassword(code, "demo@example.org", "new-secret", "");
        RestoreViewModel.RequestResult set = await(model, RestoreViewModel.ACTION_SET_PASSWORD);
        assertEquals(1000, Country.getRequestResult(set.data));
        assertEquals("new-secret", platform.getState().account("demo").password);
        // A null code after the change shows that the platform removed the code once it was used.
        assertNull(restoreCode());
    }

    @Test
    public void anUnknownUserGets1001_aWrongCode1003() throws Exception {
        RestoreViewModel model = new RestoreViewModel(app);
        model.getRequestCode("nobody", "");
        assertEquals(1001, Country.getRequestResult(await(model, RestoreViewModel.ACTION_GET_CODE).data));

        // A fresh model, so the next await cannot pick up the first model's failed get-code
        // result.
        model = new RestoreViewModel(app);
        model.getRequestCode("demo", "");
        await(model, RestoreViewModel.ACTION_GET_CODE);
        model.changePassword("not-the-code", "demo", "new-secret", "");
        assertEquals(1003, Country.getRequestResult(await(model, RestoreViewModel.ACTION_SET_PASSWORD).data));
        // After the rejected code, demo keeps the password from the data file.
        assertEquals("demo123", platform.getState().account("demo").password);
    }
}
