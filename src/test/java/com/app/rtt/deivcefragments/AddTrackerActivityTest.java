package com.app.rtt.deivcefragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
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


import standin.platform.PlatformStandIn;

/** The add-tracker screen's account check against the tariff's tracker limit, with the platform stand-in. */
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
        prefs.edit().putInt("select_limit", 3).commit();
    }

    @After
    public void stop() {
        platform.stop();
    }

    /** Loads the tracker list as the app does and stores it where the screen reads it. */
    private void loadDeviceList() {
        Commons.TaskUpdateDevicesList task = new Commons.TaskUpdateDevicesList(ctx);
        task.delegate = s -> prefs.edit().putString("pref_devices_list", s).commit();
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String accountCheck() throws InterruptedException {
        AddTrackerActivity activity = Robolectric.buildActivity(AddTrackerActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.status_text);
        String before = status.getText().toString();
        long end = System.currentTimeMillis() + 10000;
        while (status.getText().toString().equals(before) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return status.getText().toString();
    }

    @Test
    public void underTheLimit_theAccountCheckPasses() throws Exception {
        // two trackers, under the basic tariff's limit of 3
        platform.getState().trackers.remove(platform.getState().tracker("358480081524003"));
        loadDeviceList();
        assertEquals(ctx.getString(R.string.tracker_add_test_complete), accountCheck());
    }

    @Test
    public void atTheLimit_theScreenShowsTheLimitError() throws Exception {
        // demo's 3 trackers fill the basic tariff
        loadDeviceList();
        assertEquals(ctx.getString(R.string.tracker_add_error_limit), accountCheck());
    }
}
