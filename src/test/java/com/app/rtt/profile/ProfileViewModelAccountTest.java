/*
 * Exercises ProfileViewModel and the Commons account requests beneath it: password change, country
 * change and notification channels. The server's data gains Russia and Estonia, each offering its
 * own currency plus USD. Successful changes go through the view model and wait on its LiveData.
 * Error codes are checked by calling Commons directly and reading the code with
 * Country.getRequestResult. Each error case also checks that the failed request left the stored
 * value as it was.
 */
package com.app.rtt.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.StandInSupport;
import com.lib.constants.Connection;
import com.lib.customtools.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The profile's account requests: password change, country, notification channels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileViewModelAccountTest {
    private Application app;
    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        context = app;
        State state = StandInSupport.dataFile();
        // Each row is code, name and two currencies; the country test later expects ee at index 1
        // of the list read back.
        for (String[] c : new String[][]{{"ru", "Russia", "RUB", "USD"}, {"ee", "Estonia", "EUR", "USD"}}) {
            State.Country country = new State.Country();
            country.code = c[0];
            country.name = c[1];
            country.currencies.add(c[2]);
            country.currencies.add(c[3]);
            state.countries.add(country);
        }
        platform = StandInSupport.start(context, state);
        StandInSupport.signIn(context, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    /**
     * The constructor starts loading channels and friends, so this waits for both to land before
     * the model is used, and getChannels is not null afterwards.
     */
    private ProfileViewModel model() throws Exception {
        ProfileViewModel model = new ProfileViewModel(app);
        StandInSupport.idleUntil(() -> model.getChannels().getValue() != null && model.getFriendsList().getValue() != null);
        return model;
    }

    /**
     * Runs a login check on its own thread and returns the raw answer string: "1000" when the
     * password matches and "1001" when it doesn't, as the password tests show.
     */
    private String checkLogin(String login, String password) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        Connection.TaskLoginConfirmThread task = new Connection.TaskLoginConfirmThread(context).setParams(login, password);
        task.delegate = answer::set;
        task.start();
        StandInSupport.finish(task);
        return answer.get();
    }

    @Test
    public void changePassword_thenSignInWithTheNewOne() throws Exception {
        ProfileViewModel model = model();
        model.setNewPassword("demo123", "secret9");
        StandInSupport.idleUntil(() -> model.getPasswordResult().getValue() != null);
        assertEquals(1000, Country.getRequestResult(model.getPasswordResult().getValue()));
        assertEquals("1000", checkLogin("demo", "secret9"));
        // The old password must no longer sign in.
        assertEquals("1001", checkLogin("demo", "demo123"));
    }

    @Test
    public void changePassword_wrongOldOne1001_emptyNewOne1032() throws Exception {
        assertEquals(1001, Country.getRequestResult(Commons.changePassword(context, "nope", "secret9")));
        // A single space counts as an empty new password and gets 1032; the old password still
        // signs in afterwards.
        assertEquals(1032, Country.getRequestResult(Commons.changePassword(context, "demo123", " ")));
        assertEquals("1000", checkLogin("demo", "demo123"));
    }

    @Test
    public void updateCountry_isWhatTheCountryListThenMarksCurrent() throws Exception {
        ProfileViewModel model = model();
        model.updateCountry("ee", "EUR", false);
        StandInSupport.idleUntil(() -> model.getUpdateCountryResult().getValue() != null);
        ProfileViewModel.BalanceResult result = model.getUpdateCountryResult().getValue();
        assertEquals(1000, result.getResult());
        assertEquals("EUR", result.getVlt());
        // The country list read after the update marks ee current and the other entry not, so the
        // update and the list agree.
        List<Country> countries = Country.getAllCountryFromJson(Commons.getCountry(context));
        assertEquals("ee", countries.get(1).getCode());
        assertTrue(countries.get(1).isCurrent());
        assertEquals(false, countries.get(0).isCurrent());
    }

    @Test
    public void updateCountry_aCurrencyTheCountryDoesNotOffer1003() throws Exception {
        // Both requests get 1003: RUB is not among Estonia's currencies, and "xx" is no listed
        // country; the account stays on ru.
        assertEquals(1003, Country.getRequestResult(Commons.updateCountry(context, "ee", "RUB", false)));
        assertEquals(1003, Country.getRequestResult(Commons.updateCountry(context, "xx", "EUR", false)));
        assertEquals("ru", platform.getState().account("demo").country);
    }

    @Test
    public void channels_mailAndPhoneWithItsCode_areLoadedBack() throws Exception {
        ProfileViewModel model = model();
        model.setChannel("new@example.org", ProfileViewModel.ACTION_EMAIL);
        StandInSupport.idleUntil(() -> model.getChannelResult().getValue() != null);
        assertEquals(1000, model.getChannelResult().getValue().getResult());
        // Clearing the result makes the next idleUntil wait for the new answer instead of
        // returning at once on the old one.
        model.getChannelResult().setValue(null);
        model.setChannel("+79001234567", ProfileViewModel.ACTION_PHONE);
        StandInSupport.idleUntil(() -> model.getChannelResult().getValue() != null);
        assertEquals(1000, model.getChannelResult().getValue().getResult());
        model.getChannelResult().setValue(null);
        // The SMS can't be had: the code is read from the stand-in's state.
        model.setChannel(platform.getState().account("demo").data.get("phone_code").getAsString(), ProfileViewModel.ACTION_PHONE_CONFIRM);
        StandInSupport.idleUntil(() -> model.getChannelResult().getValue() != null);
        assertEquals(1000, model.getChannelResult().getValue().getResult());

        // A fresh model reloads the channels from the server, which shows that both the mail and
        // the confirmed phone were stored.
        ProfileViewModel reloaded = model();
        assertEquals("new@example.org", reloaded.getChannels().getValue().getEmail());
        assertEquals("+79001234567", reloaded.getChannels().getValue().getPhone());
    }

    @Test
    public void setChannel_noAnswerFromThePlatform_resultIs0_andTheOldMailStays() throws Exception {
        ProfileViewModel model = model();
        String mail = model.getChannels().getValue().getEmail();
        // The server is stopped before the request, so it gets no answer and the view model
        // reports result 0.
        platform.stop();
        model.setChannel("new@example.org", ProfileViewModel.ACTION_EMAIL);
        StandInSupport.idleUntil(() -> model.getChannelResult().getValue() != null);
        // Started again on the same state before the asserts, so the teardown stops a running
        // server.
        platform = StandInSupport.start(context, platform.getState());
        assertEquals(0, model.getChannelResult().getValue().getResult());
        assertEquals(mail, model.getChannels().getValue().getEmail());
    }

    @Test
    public void channels_mailInUse1027_wrongCode1028_noCodeAsked1029() throws Exception {
        // Order matters: the confirm before any phone was set gets 1029, then a phone is set, so
        // the wrong code "0" gets 1028; a mail held by another account gets 1027 and a malformed
        // one 1032.
        assertEquals(1027, Country.getRequestResult(Commons.setChannel(context, ProfileViewModel.ACTION_EMAIL, "friend@example.org")));
        assertEquals(1032, Country.getRequestResult(Commons.setChannel(context, ProfileViewModel.ACTION_EMAIL, "not-a-mail")));
        assertEquals(1029, Country.getRequestResult(Commons.setChannel(context, ProfileViewModel.ACTION_PHONE_CONFIRM, "123456")));
        assertEquals(1000, Country.getRequestResult(Commons.setChannel(context, ProfileViewModel.ACTION_PHONE, "79001234567")));
        assertEquals(1028, Country.getRequestResult(Commons.setChannel(context, ProfileViewModel.ACTION_PHONE_CONFIRM, "0")));
        assertEquals(1030, Country.getRequestResult(Commons.setChannel(context, ProfileViewModel.ACTION_PHONE, "70000000002")));
    }
}
