/*
 * Builds Activity_Main against a PlatformStandIn without signing in, and works its toolbar menu
 * and navigation header. One test opens the settings entry, changes pref_block_screen, feeds back
 * a result with code 10001 and expects portrait orientation; it then opens the update entry. The
 * other test taps the day/night button and checks the stored flag and the default night mode. The
 * After method also restores MODE_NIGHT_FOLLOW_SYSTEM, because AppCompatDelegate keeps the default
 * night mode statically and it would otherwise carry into later tests.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.app.rtt.settings.Activity_Settings;
import com.app.rtt.settings.Activity_Settings_UpdatePO;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.platform.PlatformStandIn;

/** The map screen's entries to the settings, the update screen and the day/night switch. */
@RunWith(RobolectricTestRunner.class)
public class MapOptionsMenuTest {
    private PlatformStandIn platform;
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void stop() {
        platform.stop();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Consumes started intents in order until one names cls. Intents for other classes are dropped
     * on the way, and it throws AssertionError once the queue is empty.
     */
    private Intent nextStarted(Activity_Main main, Class<?> cls) {
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(cls.getName())) return next;
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    @Test
    public void settingsFromTheMenu_areReadAgainOnReturn() throws Exception {
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        try (ActivityController<Activity_Main> c = Robolectric.buildActivity(Activity_Main.class).setup()) {
            Activity_Main main = c.get();
            Toolbar toolbar = main.findViewById(R.id.toolbar);
            // performIdentifierAction returns true only when an item with that id was handled.
            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0));
            Intent started = nextStarted(main, Activity_Settings.class);
            // The preference is changed before the result is delivered, so the result handling has
            // a new value to apply, which here must lead to portrait.
            settings.edit().putString("pref_block_screen", "1").commit();
            shadowOf(main).receiveResult(started, 10001, new Intent());
            // StandInSupport.idle runs the work the result posted before orientation is read.
            StandInSupport.idle();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());

            assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_update, 0));
            nextStarted(main, Activity_Settings_UpdatePO.class);
        }
    }

    @Test
    public void dayNightButton_storesAndAppliesTheOtherMode() throws Exception {
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        try (ActivityController<Activity_Main> c = Robolectric.buildActivity(Activity_Main.class).setup()) {
            NavigationView nav = c.get().findViewById(R.id.nav_view);
            // stored and applied at the tap; the activity's recreation (AppCompat's) is not run here
            nav.getHeaderView(0).findViewById(R.id.day_night_button).performClick();
            // The flag and the mode are both checked right after the click.
            assertTrue(settings.getBoolean("user_night_modes", false));
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        }
    }
}
