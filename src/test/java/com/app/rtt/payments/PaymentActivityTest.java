/*
 * Drives PaymentActivity against a platform server that StandInSupport.start launches fresh for
 * each test, with the demo account signed in. It follows the browser intent the screen fires and
 * fetches that URL over HTTP to read the payment page. start seeds a single card payment method,
 * so the method list shows exactly one row. stop shuts that server down, so the next test can
 * start its own. Both tests end by checking that the account's balance in the server state is
 * still zero, so opening a page never credits money.
 */
package com.app.rtt.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;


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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The payment screen opens the platform's payment page, which takes no payment: the account stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentActivityTest {
    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // dataFile returns the State the server will serve; psystems is cleared and refilled so
        // the list holds only the card with id 1, which reappears as sp=1 in the URL.
        State state = StandInSupport.dataFile();
        state.psystems.clear();
        State.PaySystem card = new State.PaySystem();
        card.id = 1;
        card.name = "Bank card";
        card.desc = "Visa, Mastercard";
        state.psystems.add(card);
        platform = StandInSupport.start(context, state);
        StandInSupport.signIn(context, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    @Test
    public void paymentPage_leavesTheAccountUnpaid() throws Exception {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        ViewGroup methods = activity.findViewById(R.id.payment_fragment);
        // The method list fills asynchronously; idleUntil pumps until the single card row exists
        // before anything touches it.
        StandInSupport.idleUntil(() -> methods.getChildCount() == 1);
        // the header's balance stands apart from its label
        assertTrue(activity.findViewById(R.id.balance_text).getLeft() > activity.findViewById(R.id.balance_label).getRight());
        ((EditText) activity.findViewById(R.id.price_edit)).setText("300");

        // The price must already be typed when the row is tapped, or the paysumm in the URL would
        // not be 300.
        methods.getChildAt(0).findViewById(R.id.price_card).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below still returns the same
        // one.
        StandInSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getData().toString();
        // The prefix pins the parameter order: method 1 from the seeded card, amount 300 as typed
        // and the signed-in login; whatever follows username, such as apptoken, is left free.
        assertTrue(url, url.startsWith(platform.getBaseAddress() + "/index.php?ch=me&rme=d&trrd=7&sp=1&paysumm=300&username=demo"));

        // Robolectric opens no browser, so the page the intent points at is fetched from the
        // server directly.
        String page = get(url);
        assertTrue(page, page.contains("300 RUB"));
        assertTrue(page, page.contains("Bank card"));
        assertTrue(page, page.contains("can't be made here"));
        State.Account demo = platform.getState().account("demo");
        assertEquals(0, demo.balance, 1e-9);
        // tariffs.get(0) is the data file's first tariff, and the account must still be on it
        // after the page was opened.
        assertEquals(platform.getState().tariffs.get(0).id, demo.tariff);

        // Without the token the app asked for, the page opens for nobody.
        assertTrue(get(url.replaceAll("apptoken=\\d+", "apptoken=1")).contains("not valid"));
    }

    @Test
    public void certificate_isSentWithItsCode_andLeavesTheAccountUnpaid() throws Exception {
        // getState() is changed in place before the activity is built, so the screen loads the
        // data file's full method list instead of the single card.
        platform.getState().psystems.clear();
        platform.getState().psystems.addAll(StandInSupport.dataFile().psystems);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        ViewGroup methods = activity.findViewById(R.id.payment_fragment);
        // Ten methods load; child 9 is the last one, whose URL carries sp=9 and which reveals the
        // certificate field and the Pay button.
        StandInSupport.idleUntil(() -> methods.getChildCount() == 10);
        // the certificate's field and Pay wait for its method
        assertFalse(activity.findViewById(R.id.sert_card).isShown());
        assertFalse(activity.findViewById(R.id.buy_button).isShown());
        methods.getChildAt(9).findViewById(R.id.price_card).performClick();
        ((EditText) activity.findViewById(R.id.sert_edit)).setText("CERT-1");
        assertTrue(activity.findViewById(R.id.buy_button).isShown());
        activity.findViewById(R.id.buy_button).performClick();
        StandInSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String url = shadowOf(activity).getNextStartedActivity().getData().toString();
        // No price was typed in this test, so 100 is the amount the screen sends on its own, next
        // to the certificate code as cupon.
        assertTrue(url, url.contains("sp=9&cupon=CERT-1&paysumm=100"));
        assertTrue(get(url).contains("by Certificate"));
        assertEquals(0, platform.getState().account("demo").balance, 1e-9);
    }

    /**
     * Reads the whole body as UTF-8 and always disconnects; an error status makes getInputStream
     * throw, which fails the calling test.
     */
    private static String get(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
