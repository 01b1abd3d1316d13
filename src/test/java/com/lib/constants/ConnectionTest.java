/*
 * Runs Connection's sign-in and account-info threads against a freshly started PlatformStandIn.
 * Each answer is caught through the task's delegate into an AtomicReference, and
 * StandInSupport.finish waits for the thread to end. The sign-in answer is a bare result-code
 * string. The account answer is JSON, which both Gson's Connection.Account mapping and
 * TarifParams.setParamsFromJson read. Tests change the running platform's State to set balances
 * and passwords.
 */
package com.lib.constants;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.StandInSupport;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** Sign-in and account info against the platform stand-in, through Connection's tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionTest {
    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(context, StandInSupport.dataFile());
    }

    @After
    public void stop() {
        platform.stop();
    }

    /**
     * The delegate is set before start() so it is in place when the thread answers. After finish()
     * the reference holds the answer, or null if the delegate was never called.
     */
    private String checkLogin(String login, String password) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        Connection.TaskLoginConfirmThread task = new Connection.TaskLoginConfirmThread(context).setParams(login, password);
        task.delegate = answer::set;
        task.start();
        StandInSupport.finish(task);
        return answer.get();
    }

    private String accountInfo(String login, String password) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        Connection.TaskAccountInfoThread task = new Connection.TaskAccountInfoThread(context).setParams(login, password, "en");
        task.delegate = answer::set;
        task.start();
        StandInSupport.finish(task);
        return answer.get();
    }

    @Test
    public void signIn_rightPasswordIsApproved_wrongOneGets1001() throws Exception {
        assertEquals("1000", checkLogin("demo", "demo123"));
        assertEquals("1001", checkLogin("demo", "wrong"));
        // An unknown login gets the same 1001 as a wrong password.
        assertEquals("1001", checkLogin("nobody", "demo123"));
    }

    @Test
    public void accountInfo_givesBalanceAndTariffThatTarifParamsKeeps() throws Exception {
        State state = platform.getState();
        // The balance is added to the state of the running platform, so the account-info answer
        // that follows includes it.
        state.addBalance("demo", 12.5);
        String answer = accountInfo("demo", "demo123");

        Connection.Account account = new Gson().fromJson(answer, Connection.Account.class);
        assertEquals("demo", account.getLogin());
        assertEquals("ru", account.getCountry());
        assertEquals("RUB", account.getVlt());
        // The account's balance field reads 1250 for a balance of 12.5, while TarifParams below
        // reports 12.5.
        assertEquals("1250", account.getBalance());
        assertEquals("Basic", account.getTarname());

        TarifParams tarif = new TarifParams(context);
        tarif.setParamsFromJson(answer);
        // Tariff 4 is demo's seeded tariff, the one named Basic above. The expected type is read
        // from the same state, so this test does not repeat its value.
        assertEquals(4, tarif.getTarifId());
        assertEquals(state.tariff(4).type, tarif.getTarifType());
        assertEquals(12.5, tarif.getBalance(), 0.001);
        assertEquals("RUB", tarif.getCurrency());
    }

    @Test
    public void accountInfo_wrongPasswordGives1001AndLeavesTheTariff() throws Exception {
        String answer = accountInfo("demo", "wrong");
        // The failure answer is a single JSON object with result 1001, not an array.
        assertEquals(1001, new JSONObject(answer).getInt("result"));
        TarifParams tarif = new TarifParams(context);
        tarif.setParamsFromJson(answer);
        // After the failure answer is applied, the tariff id still reads 4.
        assertEquals(4, tarif.getTarifId());
    }

    @Test
    public void signIn_checksThePlatformsCurrentPassword() throws Exception {
        // The password is changed in the running platform's state, so the next sign-in is checked
        // against the new value and the seeded one is refused.
        platform.getState().account("demo").password = "changed";
        assertEquals("1001", checkLogin("demo", "demo123"));
        assertEquals("1000", checkLogin("demo", "changed"));
    }
}
