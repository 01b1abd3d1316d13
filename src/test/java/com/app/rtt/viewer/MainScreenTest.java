/*
 * Starts a PlatformStandIn, signs in the demo account and marks one tracker checked before
 * building Activity_Main. It idles until the stored device list mentions Truck and a device
 * position has been written. The stored positions must then contain the latitude of that tracker's
 * point at index 11 in the platform state. The controller is closed through try-with-resources,
 * and the platform is stopped in the After method.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.platform.PlatformStandIn;

/** The map screen of a signed-in user: it loads the account's trackers and their last positions from the platform. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private PlatformStandIn platform;

    @After
    public void stop() {
        platform.stop();
    }

    @Test
    public void signedInUser_getsTrackersAndTheirLastPositions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        StandInSupport.signIn(context, "demo", "demo123");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        settings.edit().putBoolean("first_request", false).putString("checked_items", "358480081523995").commit();

        try (ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class).setup()) {
            StandInSupport.idleUntil(() -> settings.getString("pref_devices_list", "").contains("Truck")
                    && !settings.getString("multiple_device_position", "").isEmpty());
            // The point at index 11 is the one taken as the last position. The check is a
            // substring match, so the app must write the latitude in the same text form that
            // String.valueOf gives.
            String last = String.valueOf(platform.getState().tracker("358480081523995").points.get(11).lat);
            assertTrue(settings.getString("multiple_device_position", "").contains(last));
        }
    }
}
