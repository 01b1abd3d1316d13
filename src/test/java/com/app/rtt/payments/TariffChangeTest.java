/*
 * Calls the Commons tariff requests directly against the server and parses their JSON arrays,
 * whose first element carries the result code. basic and standard are read from the server's
 * tariff list in start, so assertions compare ids rather than fixed numbers. The change test ends
 * by reading the account info back through Connection.TaskAccountInfoThread into TarifParams, the
 * same path the screen takes after a change.
 */
package com.app.rtt.payments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.StandInSupport;
import com.lib.constants.Connection;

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

/** The tariff screen's requests: the tariff list, and a change refused for a low balance, then paid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TariffChangeTest {
    private Context context;
    private PlatformStandIn platform;
    /* The data file's free tariff, the account's, and its 150 a month one */
    private int basic;
    private int standard;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        StandInSupport.signIn(context, "demo", "demo123");
        basic = platform.getState().tariffs.get(0).id;
        standard = platform.getState().tariffs.get(1).id;
    }

    @After
    public void stop() {
        platform.stop();
    }

    @Test
    public void tariffList_holdsThePlatformsTariffs() throws Exception {
        // The answer has four elements: a result header at index 0, then the three tariffs, which
        // is why Standard, the second tariff, sits at index 2.
        JSONArray answer = new JSONArray(Commons.getFullTariff(context, "en"));
        assertEquals(1000, answer.getJSONObject(0).getInt("result"));
        assertEquals(4, answer.length());
        JSONObject second = answer.getJSONObject(2);
        assertEquals(standard, second.getInt("id"));
        assertEquals("Standard", second.getString("tarname"));
        assertEquals(150.0, second.getDouble("tarcost"), 1e-9);
        // desc is itself a JSON string, so it is parsed a second time to read Trackers.
        assertEquals("10", new JSONObject(second.getString("desc")).getString("Trackers"));
    }

    @Test
    public void change_isRefusedWhileTheBalanceIsLow_andPaidWhenItCovers() throws Exception {
        // Asks what the switch would cost before trying it; at balance 0 the answer is 1016, with
        // the payment in hundredths, so 150 reads "15000".
        JSONObject amount = new JSONArray(Commons.getTariffAmount(context, standard, "en")).getJSONObject(0);
        assertEquals(1016, amount.getInt("result"));
        assertEquals("15000", amount.getString("payment"));
        // setTariff returns the same 1016 refusal and must change nothing, as the checks on tariff
        // and balance confirm.
        assertEquals(1016, new JSONArray(Commons.setTariff(context, standard, "en")).getJSONObject(0).getInt("result"));
        State.Account demo = platform.getState().account("demo");
        assertEquals(basic, demo.tariff);
        assertEquals(0, demo.balance, 1e-9);

        // Billing credits a payment: only Java can do that.
        platform.getState().addBalance("demo", 200);
        amount = new JSONArray(Commons.getTariffAmount(context, standard, "en")).getJSONObject(0);
        assertEquals(1000, amount.getInt("result"));
        // Worked: balance 200 reads "20000", and after the 150 charge newbalance is 50, or "5000",
        // in the same hundredths.
        assertEquals("20000", amount.getString("balance"));
        assertEquals("5000", amount.getString("newbalance"));
        assertEquals(1000, new JSONArray(Commons.setTariff(context, standard, "en")).getJSONObject(0).getInt("result"));

        // The screen then reads the account info again into TarifParams.
        String[] info = new String[1];
        Connection.TaskAccountInfoThread thread = new Connection.TaskAccountInfoThread(context);
        // A lambda can only write through an effectively final holder, so the raw answer goes into
        // a one-slot array.
        thread.delegate = response -> info[0] = response;
        thread.setParams("demo", "demo123", "en").start();
        // finish and idleUntil together wait until the thread's answer has reached the delegate.
        StandInSupport.finish(thread);
        StandInSupport.idleUntil(() -> info[0] != null);
        TarifParams params = new TarifParams(context);
        // After parsing, the tariff id and name reflect the change, and the balance is back in
        // whole units, 50.0.
        params.setParamsFromJson(info[0]);
        assertEquals(standard, params.getTarifId());
        assertEquals("Standard", params.getTarifName());
        assertEquals(50.0, params.getBalance(), 1e-9);
    }
}
