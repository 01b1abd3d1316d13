/*
 * Before each test, a new PlatformStandIn is started through StandInSupport with the shared data
 * file and the demo account is signed in. The platform is stopped after each test. Each test calls
 * Commons request helpers and checks two things: the result code, read with
 * Country.getRequestResult, and the account data the platform holds afterwards.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.lib.customtools.Country;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The app token that opens the platform's site, and two-step sign-in, through Commons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRequestsTest {
    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        StandInSupport.signIn(context, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    @Test
    public void token_isKeptForTheSite() {
        // The test compares the platform's stored token with this exact number, read back as its
        // decimal string.
        int token = Commons.randInt(1000000, 999999999);
        assertEquals(1000, Country.getRequestResult(Commons.getToken(context, token)));
        State.Account demo = platform.getState().account("demo");
        assertEquals(String.valueOf(token), demo.data.getAsJsonObject("apptoken").get("token").getAsString());
    }

    @Test
    public void token_wrongPasswordGives1001() {
        // After signIn with a wrong password, getToken must answer 1001 and the platform must
        // write no apptoken entry for the account.
        StandInSupport.signIn(context, "demo", "wrong");
        assertEquals(1001, Country.getRequestResult(Commons.getToken(context, 1234567)));
        assertEquals(false, platform.getState().account("demo").data.has("apptoken"));
    }

    /**
     * Sends one auth2Generate request for the given mode and returns the first object of the JSON
     * array it answers with.
     */
    private JSONObject auth2(int mode) throws Exception {
        return new JSONArray(Commons.auth2Generate(context, mode)).getJSONObject(0);
    }

    /**
     * The steps depend on their order, because each one changes the account's two-step state. Mode
     * 5 reads the status (enabled 0 at start), and mode 1 turns it on. Mode 3 returns a
     * 16-character key with mode 3. Mode 5 then shows enabled 1 with that same key. Mode 2 turns
     * it off, and a last mode 5 reports result 1000.
     */
    @Test
    public void auth2_enableKeyModeAndDisable() throws Exception {
        assertEquals(0, auth2(5).getInt("enabled"));
        assertEquals(1, auth2(1).getInt("enabled"));
        JSONObject key = auth2(3);
        assertEquals(3, key.getInt("mode"));
        assertEquals(16, key.getString("key").length());
        JSONObject status = auth2(5);
        assertEquals(1, status.getInt("enabled"));
        assertEquals(key.getString("key"), status.getString("key"));
        assertEquals(0, auth2(2).getInt("enabled"));
        assertEquals(1000, auth2(5).getInt("result"));
    }
}
