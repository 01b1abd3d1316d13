/*
 * Checks ProfileViewModel.checkBalance, which asks what the balance would be in another country
 * and currency without changing the account. The server's data gains Estonia, offering only EUR.
 * demo is credited 120, the answer must be 120 in EUR, and the stored country and currency must
 * remain ru and RUB.
 */
package com.app.rtt.profile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.app.rtt.viewer.StandInSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The balance the account would have in another country, asked before the country is changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileViewModelBalanceTest {
    private Application app;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Context context = app;
        State state = StandInSupport.dataFile();
        State.Country country = new State.Country();
        country.code = "ee";
        country.name = "Estonia";
        country.currencies.add("EUR");
        state.countries.add(country);
        platform = StandInSupport.start(context, state);
        StandInSupport.signIn(context, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    @Test
    public void checkBalance_answersTheBalanceThere_andChangesNothing() throws Exception {
        platform.getState().addBalance("demo", 120);
        ProfileViewModel model = new ProfileViewModel(app);
        model.checkBalance("ee", "EUR", false);
        StandInSupport.idleUntil(() -> model.getCheckBalanceResult().getValue() != null);
        ProfileViewModel.BalanceResult result = model.getCheckBalanceResult().getValue();
        assertEquals(1000, result.getResult());
        assertEquals("EUR", result.getVlt());
        assertEquals("ee", result.getCountry());
        // Worked: 120 credited in RUB comes back as 120 for EUR, the same number.
        assertEquals(120f, result.getBalance(), 1e-3);
        State.Account demo = platform.getState().account("demo");
        assertEquals("ru", demo.country);
        assertEquals("RUB", demo.vlt);

        // USD is not among Estonia's currencies here, so 1003 is expected.
        model.checkBalance("ee", "USD", false);
        // The LiveData still holds the first 1000 answer, so the wait also demands another result
        // to catch the second reply.
        StandInSupport.idleUntil(() -> model.getCheckBalanceResult().getValue() != null
                && model.getCheckBalanceResult().getValue().getResult() != 1000);
        assertEquals(1003, model.getCheckBalanceResult().getValue().getResult());
    }
}
