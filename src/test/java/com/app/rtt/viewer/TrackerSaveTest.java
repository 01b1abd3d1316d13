package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.deivcefragments.TrackerMainFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The tracker editor's settings save (Commons.saveTracker) and the delete task against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerSaveTest {
    private static final String CAR = "358480081523995";

    private PlatformStandIn platform;
    private State state;
    private Context ctx;

    @Before
    public void start() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        state = StandInSupport.dataFile();
        platform = StandInSupport.start(ctx, state);
        StandInSupport.signIn(ctx, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    private static int result(String answer) throws Exception {
        return new JSONArray(answer).getJSONObject(0).getInt("result");
    }

    private Commons.DeviceInfo device(String imei) throws Exception {
        for (Commons.DeviceInfo d : Commons.ParseDevices(ctx, Commons.getDevicesList(ctx), false)) {
            if (d.getImei().equals(imei)) {
                return d;
            }
        }
        return null;
    }

    private static Tracker car() {
        Tracker t = new Tracker();
        t.setImei(CAR);
        t.setTrackName("My car");
        t.setModel("Teltonika FMB920");
        t.setIconId(5);
        t.setPhone("+79000000099");
        t.setkTime(2.5f);
        t.setkDist(300);
        t.setkSpeed(1.5f);
        t.setViewTime(2);
        t.setSortTrack(0);
        t.setrHost("retrans.example");
        t.setrPort("5055");
        t.setrImei("");
        return t;
    }

    @Test
    public void settings_saveThenReload() throws Exception {
        assertEquals(1000, result(Commons.saveTracker(ctx, car())));
        Commons.DeviceInfo d = device(CAR);
        assertEquals("My car", d.GetDeviceName());
        assertEquals(5, d.getIcon());
        assertEquals(2.5f, d.getkTime(), 0.001);
        assertEquals(300, d.getkDist());
        assertEquals(2, d.getViewTime());
        assertEquals("retrans.example", d.getrHost());
        assertTrue(d.isRetransEnable());
    }

    @Test
    public void settings_portOutOfRange_isRefused() throws Exception {
        Tracker t = car();
        t.setrPort("80");
        int code = result(Commons.saveTracker(ctx, t));
        assertEquals(1003, code);
        assertEquals(ctx.getString(R.string.error_code_1003), Commons.getTparamError(ctx, code));
        assertEquals("", device(CAR).getrHost());
    }

    @Test
    public void deleteTask_removesTheTracker() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        new TrackerMainFragment.DeleteTask(ctx, null, CAR, answer::set).start();
        StandInSupport.idleUntil(() -> answer.get() != null);
        assertTrue(answer.get().contains("1000"));
        assertNull(device(CAR));
        assertEquals(1002, result(Commons.deleteTracker(ctx, CAR)));
    }
}
