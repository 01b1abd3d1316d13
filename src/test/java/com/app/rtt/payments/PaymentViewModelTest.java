package com.app.rtt.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.StandInSupport;
import com.lib.customtools.WebApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The payment screen: its payment methods and tariffs, and the platform's payment page, which takes no payment. */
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
        PaymentViewModel model = new PaymentViewModel(app);
        model.loadPaymentMethods();
        StandInSupport.idleUntil(() -> model.getTariffsData().getValue() != null);
        PaymentViewModel.PaymentLoadData methods = model.getPaymentMethodsData().getValue();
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

    @Test
    public void paymentPage_leavesTheAccountUnpaid() throws Exception {
        int apptoken = 1234567;
        assertTrue(Commons.getToken(context, apptoken).contains("1000"));
        // The address PaymentActivity's PaymentTask opens in the browser.
        String url = WebApi.getHttpsDomainPath(context) + "/index.php?ch=me&rme=d&trrd=7&sp=1&paysumm=300&username=demo&apptoken=" + apptoken;
        String page = get(url);
        assertTrue(page, page.contains("300 RUB"));
        assertTrue(page, page.contains("Bank card"));
        assertTrue(page, page.contains("can't be made here"));
        assertTrue(page, page.contains("0.00 RUB"));
        State.Account demo = platform.getState().account("demo");
        assertEquals(0, demo.balance, 1e-9);
        assertEquals(1, demo.tariff);

        assertTrue(get(url.replace("apptoken=" + apptoken, "apptoken=1")).contains("not valid"));
    }

    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
