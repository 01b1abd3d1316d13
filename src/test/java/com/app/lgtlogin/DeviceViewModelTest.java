/*
 * Robolectric test that loads the platform's country list through DeviceViewModel and checks which
 * entry is marked current. Each test starts the platform from a data state holding exactly two
 * countries and stops it afterwards. load waits for the asynchronous result, asserts its code and
 * returns the list.
 */
package com.app.lgtlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.ArrayList;
import java.util.Arrays;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The platform's country list through DeviceViewModel, with the account's own country marked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceViewModelTest {
    private Application app;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        State state = StandInSupport.dataFile();
        // The list is cleared so that the two countries below are the only ones the platform
        // returns.
        state.countries.clear();
        // Russia gets two currencies so the test can check that a currency other than the first
        // one survives the load.
        state.countries.add(country("ru", "Russia", "RUB", "USD"));
        state.countries.add(country("ee", "Estonia", "EUR"));
        platform = StandInSupport.start(app, state);
    }

    @After
    public void stop() {
        platform.stop();
    }

    private static State.Country country(String code, String name, String... currencies) {
        State.Country c = new State.Country();
        c.code = code;
        c.name = name;
        c.currencies.addAll(Arrays.asList(currencies));
        return c;
    }

    private ArrayList<Country> load() throws Exception {
        DeviceViewModel model = new DeviceViewModel(app);
        model.loadCountries(false);
        // Loading is asynchronous; this blocks until the view model posts a result code.
        StandInSupport.idleUntil(() -> model.getCountryLoadResult().getValue() != null);
        // Both tests check the result code first, so a failed load fails the test here instead of
        // at the list assertions.
        assertEquals(Integer.valueOf(1000), model.getCountryLoadResult().getValue());
        return model.getCountryList().getValue();
    }

    @Test
    public void countries_markTheAccountsCountry() throws Exception {
        StandInSupport.signIn(app, "demo", "demo123");
        // The account's country is changed after signing in but before loading, so the view model
        // reads "ee".
        platform.getState().account("demo").country = "ee";
        ArrayList<Country> countries = load();
        assertEquals(2, countries.size());
        // The expected order is the order in which the countries were added to the state.
        assertEquals("ru", countries.get(0).getCode());
        assertTrue(countries.get(0).getAvailableCurrencies().contains("USD"));
        assertFalse(countries.get(0).isCurrent());
        assertTrue(countries.get(1).isCurrent());
    }

    @Test
    public void countries_beforeSigningInMarkNone() throws Exception {
        // With no account signed in there is no country to match, so every entry must be unmarked.
        for (Country c : load()) {
            assertFalse(c.isCurrent());
        }
    }
}
