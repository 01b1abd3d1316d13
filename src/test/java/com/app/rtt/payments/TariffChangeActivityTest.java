/*
 * Runs TariffChangeActivity against a server holding the unchanged data file, with demo signed in
 * at zero balance. It first expects a refusal dialog for the Standard tariff. It then credits the
 * account in the server state and expects a confirm dialog whose positive button moves the account
 * to Standard and charges it. Dialogs are only reachable through ShadowDialog.getLatestDialog, so
 * each wait compares against the previous dialog object to tell that a new one appeared.
 */
package com.app.rtt.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

import standin.platform.PlatformStandIn;

/** The tariff screen lists the platform's tariffs and refuses a change the balance can't pay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TariffChangeActivityTest {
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

    /**
     * An AlertDialog's body text lives in the platform's android.R.id.message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsTariffs_andRefusesAChangeTheBalanceCantPay() throws Exception {
        TariffChangeActivity activity = Robolectric.buildActivity(TariffChangeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.tarif_recycler);
        // Three tariffs and the closing terms card.
        StandInSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        // RecyclerView binds no rows until it is measured and laid out; a 20000 px tall frame
        // makes all four rows bind, so findViewHolderForAdapterPosition returns a holder even for
        // the terms card at position 3.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // the terms card's button keeps its green word off a green fill
        com.google.android.material.button.MaterialButton terms = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.law_button);
        assertTrue(terms.getBackgroundTintList().getDefaultColor() != terms.getCurrentTextColor());
        // Position 1 is Standard, the second tariff; its label prints the cost as a double, 150.0,
        // followed by the add_tracker_abon_suffix string.
        RecyclerView.ViewHolder standard = list.findViewHolderForAdapterPosition(1);
        assertEquals("Standard - 150.0 RUB" + activity.getString(R.string.add_tracker_abon_suffix),
                ((TextView) standard.itemView.findViewById(R.id.tarif_label)).getText().toString());

        standard.itemView.findViewById(R.id.set_tarif_button).performClick();
        StandInSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The refusal message formats the same cost without decimals, "150 RUB", unlike the list
        // label.
        assertEquals(activity.getString(R.string.tarif_error_1016, "150 RUB"), message(ShadowDialog.getLatestDialog()));
        assertEquals(platform.getState().tariffs.get(0).id, platform.getState().account("demo").tariff);

        // Once billing has credited the balance (Java only), the change is confirmed and paid.
        platform.getState().addBalance("demo", 200);
        // Kept for the identity check below, because the refusal remains the latest dialog until
        // the confirm dialog opens.
        Dialog refused = ShadowDialog.getLatestDialog();
        standard.itemView.findViewById(R.id.set_tarif_button).performClick();
        StandInSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != refused);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals(activity.getString(R.string.tarif_change_complete, "Standard"), message(ShadowDialog.getLatestDialog()));
        assertEquals(platform.getState().tariffs.get(1).id, platform.getState().account("demo").tariff);
        // Worked: 200 credited minus 150 for Standard leaves 50.
        assertEquals(50.0, platform.getState().account("demo").balance, 1e-9);
    }
}
