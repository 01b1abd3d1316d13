/*
 * Checks that PaymentViewModel, built straight on the Application with no screen, loads the
 * payment methods and the tariffs from a server seeded with one card method. Unlike the activity
 * test's card, this one also carries a picture path, so the method's pic field is checked as well.
 * Setup and teardown start and stop a fresh server per test and sign in the demo account.
 */
package com.app.rtt.payments;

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

/** The payment screen's data: the platform's payment methods and the tariffs to pay for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentViewModelTest {
    private Application app;
    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        context = app;
        State state = StandInSupport.dataFile();
        state.psystems.clear();
        State.PaySystem card = new State.PaySystem();
        card.id = 1;
        card.name = "Bank card";
        card.desc = "Visa, Mastercard";
        card.pic = "images/card.png";
        state.psystems.add(card);
        platform = StandInSupport.start(context, state);
        StandInSupport.signIn(context, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    @Test
    public void paymentMethodsAndTariffs_areLoaded() throws Exception {
        // One loadPaymentMethods call fills both LiveData. The methods value is read right after
        // the wait on tariffs, without a wait of its own, so it is expected to be set no later
        // than the tariffs.
        PaymentViewModel model = new PaymentViewModel(app);
        model.loadPaymentMethods();
        StandInSupport.idleUntil(() -> model.getTariffsData().getValue() != null);
        PaymentViewModel.PaymentLoadData methods = model.getPaymentMethodsData().getValue();
        // 1000 is the success result the server answers throughout these tests.
        assertEquals(1000, methods.getResult());
        assertEquals(1, methods.getPaymentMethods().size());
        assertEquals("Bank card", methods.getPaymentMethods().get(0).getName());
        assertEquals("images/card.png", methods.getPaymentMethods().get(0).getPic());
        PaymentViewModel.TariffLoadData tariffs = model.getTariffsData().getValue();
        assertEquals(1000, tariffs.getResult());
        assertEquals(3, tariffs.getTariffs().size());
        // The payment screen divides the cost by 100.
        assertEquals(15000f, tariffs.getTariffs().get(1).getTarcost(), 1e-3);
    }
}
