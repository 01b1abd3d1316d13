/*
 * Checks AddTrackerActivity's account check and its stepped form against PlatformStandIn, with
 * demo signed in. start sets select_limit to 3 in preferences. Each test then shapes the platform
 * state by removing a tracker or changing tariff and balance, stores the tracker list through
 * StandInSupport.storeDevicesList, and only after that builds the activity that reads the list.
 * accountCheck waits for status_text to change from its first text, and the tests compare the
 * result with string resources. The last test walks the view tree for labels that read like their
 * own view ids and for labels shown twice.
 */
package com.app.rtt.deivcefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.R;
import com.app.rtt.viewer.StandInSupport;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import standin.platform.PlatformStandIn;

/** The add-tracker screen's account check against the tariff's tracker limit and its terms, with the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddTrackerActivityTest {
    private PlatformStandIn platform;
    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(ctx, StandInSupport.dataFile());
        StandInSupport.signIn(ctx, "demo", "demo123");
        // the tariff's tracker limit, as the map stores the positions' "cdev"
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // commit writes synchronously, so the limit is in place before any activity is built.
        prefs.edit().putInt("select_limit", 3).commit();
    }

    @After
    public void stop() {
        platform.stop();
    }

    /** Loads the tracker list as the app does and stores it where the screen reads it. */
    private void loadDeviceList() {
        // Must run after every change to the platform's trackers, because the screen reads this
        // stored list rather than asking the platform.
        StandInSupport.storeDevicesList(ctx);
    }

    private AddTrackerActivity accountCheck() throws InterruptedException {
        AddTrackerActivity activity = Robolectric.buildActivity(AddTrackerActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.status_text);
        // The first status text is kept so the loop can wait for any change, whatever the final
        // message turns out to be.
        String before = status.getText().toString();
        // The loop gives up after 10 seconds of wall time and returns anyway; the caller's
        // assertEquals then reports the unchanged text.
        long end = System.currentTimeMillis() + 10000;
        while (status.getText().toString().equals(before) && System.currentTimeMillis() < end) {
            // The sleep leaves time for background work, and idling the main looper runs the
            // callbacks it posts, including the one that sets the status.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String status(AddTrackerActivity activity) {
        return ((TextView) activity.findViewById(R.id.status_text)).getText().toString();
    }

    @Test
    public void underTheLimit_theAccountCheckPasses() throws Exception {
        // two trackers, under the basic tariff's limit of 3
        platform.getState().trackers.remove(platform.getState().tracker("358480081524003"));
        loadDeviceList();
        assertEquals(ctx.getString(R.string.tracker_add_test_complete), status(accountCheck()));
    }

    @Test
    public void atTheLimit_theScreenShowsTheLimitError() throws Exception {
        // demo's 3 trackers fill the basic tariff
        loadDeviceList();
        AddTrackerActivity activity = accountCheck();
        assertEquals(ctx.getString(R.string.tracker_add_error_limit), status(activity));
        // the cost card, with its terms and Next, stays hidden
        assertFalse(activity.findViewById(R.id.cost_card).isShown());
    }

    @Test
    public void onAPaidTariff_nextWorksOnlyOnceTheTermsAreAccepted() throws Exception {
        // billing's part: the Business tariff, paid for
        platform.getState().account("demo").tariff = 6;
        platform.getState().addBalance("demo", 500);
        // the account's tariff, as the map stores it from the account's data
        prefs.edit().putInt("tarid", 6).commit();
        loadDeviceList();
        AddTrackerActivity activity = accountCheck();
        View next = activity.findViewById(com.lgt.updater.R.id.next_button);
        // The terms checkbox only shows once the cost card is filled, so the test waits for it
        // before checking that Next starts disabled.
        StandInSupport.idleUntil(() -> activity.findViewById(R.id.apply_law_check).isShown());
        assertFalse(next.isEnabled());
        ((CheckBox) activity.findViewById(R.id.apply_law_check)).setChecked(true);
        // Checking the box enables Next at once, with no idle in between.
        assertTrue(next.isEnabled());
    }

    /** Texts on screen that read like their view's id ("Title bottom", "Odo1"). */
    private static void idLikeTexts(View v, StringBuilder found) {
        // A hidden view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && v.getId() != View.NO_ID) {
            // Example: the id title_bottom_text loses its _text suffix and becomes "title bottom",
            // while odo1 stays "odo1".
            String id = v.getResources().getResourceEntryName(v.getId()).replaceAll("_(text|label|title|button|check)$", "").replace('_', ' ');
            String text = ((TextView) v).getText().toString();
            // Only ids with a space (two or more words) or a digit count, so a one-word id whose
            // text is the same word is allowed. The comparison ignores case.
            if ((id.contains(" ") || id.matches(".*\\d.*")) && text.equalsIgnoreCase(id)) found.append(text).append("; ");
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) idLikeTexts(((ViewGroup) v).getChildAt(i), found);
    }

    /** The texts and drawn field hints that show, to find a label said twice. */
    private static void shownTexts(View v, List<String> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A TextInputLayout with a field contributes its hint, and its children are still visited.
        // EditTexts are left out, so typed or empty input never counts as a label.
        if (v instanceof TextInputLayout && ((TextInputLayout) v).getEditText() != null && ((TextInputLayout) v).getHint() != null)
            found.add(((TextInputLayout) v).getHint().toString());
        else if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0)
            found.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shownTexts(((ViewGroup) v).getChildAt(i), found);
    }

    @Test
    public void theFormGoesInSteps_withLabelsThatAreNotViewIds() throws Exception {
        platform.getState().trackers.remove(platform.getState().tracker("358480081524003"));
        loadDeviceList();
        AddTrackerActivity activity = Robolectric.buildActivity(AddTrackerActivity.class).setup().get();
        // A single idle runs the posted work without waiting for the account check, which this
        // test does not need.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.tracker_card).getVisibility());
        // Next moves the form to its tracker step, which makes tracker_card visible.
        activity.findViewById(com.lgt.updater.R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tracker_card).getVisibility());
        // the port test waits for a model
        assertFalse(activity.findViewById(R.id.testport_layout).isShown());
        StringBuilder found = new StringBuilder();
        idLikeTexts(activity.getWindow().getDecorView(), found);
        // The collected texts serve as the failure message, naming every offending label.
        assertTrue(found.toString(), found.length() == 0);
        List<String> shown = new ArrayList<>();
        shownTexts(activity.getWindow().getDecorView(), shown);
        // A set smaller than the list means some text showed twice; the whole list is printed on
        // failure.
        assertEquals(shown.toString(), new HashSet<>(shown).size(), shown.size());
    }
}
