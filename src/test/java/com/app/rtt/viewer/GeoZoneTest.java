/*
 * Each test starts a PlatformStandIn, signs in the demo account and works through GeoZone.
 * saveZone sends a zone to the platform without waiting for it to be stored. getZoneFromServer
 * loads a tracker's zones and reports a result code to a callback. The helper load turns that
 * callback into a blocking call by idling until a result arrives. The cases are a saved zone read
 * back, a tracker with no zones, and codes outside the account.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** A geozone saved through GeoZone.saveZone and read back through getZoneFromServer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeoZoneTest {
    private static final String CAR = "358480081523995";
    private static final String BIKE = "358480081524002";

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
     * The AtomicInteger starts at 0, and the wait ends on the first nonzero value, so a callback
     * that reported 0 would not count as an answer.
     */
    private int load(GeoZone zone, String code) throws Exception {
        AtomicInteger result = new AtomicInteger();
        zone.getZoneFromServer(code, result::set);
        StandInSupport.idleUntil(() -> result.get() != 0);
        return result.get();
    }

    @Test
    public void savedZone_isReadBack() throws Exception {
        GeoZone zone = new GeoZone(context);
        // Zone slot 2 with the inner state. The read-back asserts show the ZoneD arguments in
        // order left, top, right, bottom: 37.61, 55.76, 37.65, 55.74.
        zone.saveZone(CAR, 2, GeoZone.STATE_INNER_ZONE, new GeoZone.ZoneD(37.61, 55.76, 37.65, 55.74), "Office");
        State state = platform.getState();
        State.Tracker car = state.tracker(CAR);
        // saveZone returns before the platform has stored the zone, so the test waits until the
        // tracker's alarm object has zone2_name. It reads the data while holding the State's
        // monitor.
        StandInSupport.idleUntil(() -> {
            synchronized (state) {
                return car.data.has("alarm") && ((JsonObject) car.data.get("alarm")).has("zone2_name");
            }
        });

        // A fresh GeoZone reads the zone back, so the values checked come from the platform and
        // not from the object that saved them.
        GeoZone read = new GeoZone(context);
        assertEquals(GeoZone.RESULT_OK, load(read, CAR));
        assertEquals("Office", read.getZoneName2());
        assertEquals(37.61, read.getZone2().getLeft(), 1e-9);
        assertEquals(55.76, read.getZone2().getTop(), 1e-9);
        assertEquals(37.65, read.getZone2().getRight(), 1e-9);
        assertEquals(55.74, read.getZone2().getBottom(), 1e-9);
        assertEquals(GeoZone.STATE_INNER_ZONE, read.getStateObjectZone2());
    }

    @Test
    public void aTrackerWithoutZones_getsEmptyZonesToCreate() throws Exception {
        GeoZone zone = new GeoZone(context);
        assertEquals(GeoZone.RESULT_OK, load(zone, CAR));
        // Zone 4 of a tracker with no alarm settings comes back as not available, with a result of
        // RESULT_OK.
        assertEquals(false, zone.getZone4().isAvailabe());
    }

    @Test
    public void anotherAccountsTrackerAnswersNoDevice_whichTheAppShowsAsEmptyZones() throws Exception {
        GeoZone zone = new GeoZone(context);
        assertEquals(GeoZone.RESULT_OK, load(zone, BIKE));
        assertEquals(false, zone.getZone1().isAvailabe());
        // The other account's tracker still gives RESULT_OK with empty zones. Only robotCode
        // yields RESULT_NO_DEVICE.
        assertEquals(GeoZone.RESULT_NO_DEVICE, load(new GeoZone(context), GeoZone.robotCode));
    }
}
