/*
 * Publishes a single version of app md (code 120, name 1.2.0, with a download url) in the platform
 * state. It then runs CheckVersionThread to completion for a given installed code and app name.
 * The outcome is read from default SharedPreferences: update_available is set when the published
 * code is higher than the installed one, and update_params describes the offer.
 */
package com.lgt.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.StandInSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The version check against the version the stand-in publishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckVersionThreadTest {
    private Activity activity;
    private PlatformStandIn platform;
    private SharedPreferences settings;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        State state = StandInSupport.dataFile();
        State.AppVersion version = new State.AppVersion();
        version.name = "md";
        version.code = 120;
        version.versionName = "1.2.0";
        version.url = "https://example.org/md-1.2.0.apk";
        // Clearing leaves this entry as the only published version, so the app hmd has none.
        state.versions.clear();
        state.versions.add(version);
        platform = StandInSupport.start(activity, state);
        settings = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void stop() {
        platform.stop();
    }

    private void check(int installed, String app) throws Exception {
        // Only the installed code and the app name passed to setParams vary between tests.
        // finish() waits for the thread to end, so the preferences are written before the asserts
        // read them.
        CheckVersionThread thread = new CheckVersionThread(activity, installed, 1, false, "", true, 1);
        thread.setParams(app);
        thread.start();
        StandInSupport.finish(thread);
    }

    @Test
    public void anOlderInstallIsOfferedTheNewVersion() throws Exception {
        check(110, "md");
        assertTrue(settings.getBoolean("update_available", false));
        // The offer is stored as versionName, url and code joined with |.
        assertEquals("1.2.0|https://example.org/md-1.2.0.apk|120", settings.getString("update_params", ""));
    }

    @Test
    public void theNewestInstallIsUpToDate() throws Exception {
        // The flag is preset to true, so the test proves that an equal code clears it rather than
        // merely not setting it.
        settings.edit().putBoolean("update_available", true).commit();
        check(120, "md");
        assertFalse(settings.getBoolean("update_available", true));
    }

    @Test
    public void anAppWithoutAPublishedVersionOffersNothing() throws Exception {
        // With no published version for hmd, even installed code 1 gets no offer.
        check(1, "hmd");
        assertFalse(settings.getBoolean("update_available", false));
    }
}
