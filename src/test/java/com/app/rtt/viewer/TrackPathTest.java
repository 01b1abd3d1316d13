/*
 * Calls TrackPath's static methods directly against a PlatformStandIn holding the data file's
 * state, signed in as demo, and checks their results against that state. The default time zone is
 * set to UTC for each test and restored afterwards. getTrack and getPark give their result
 * straight back on the calling thread, while getDates and deletePoints answer through a callback,
 * so those tests poll until the callback has filled an AtomicReference. Some tests first add
 * points or change a tracker's paid flag or a tariff in the live state to reach an edge case.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** Days with tracks, a day's track and its figures, stops and deleting points, through TrackPath. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackPathTest {
    private static final String CAR = "358480081523995";
    private static final String TRUCK = "358480081524001";
    private static final String BIKE = "358480081524002";

    private Context context;
    private PlatformStandIn platform;
    private TimeZone zone;

    @Before
    public void start() throws Exception {
        // The stand-in keeps its days in UTC.
        zone = TimeZone.getDefault();
        // Set before anything is requested, so the server's days and the Calendar days built below
        // agree.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        context = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        StandInSupport.signIn(context, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
        TimeZone.setDefault(zone);
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, and Calendar months count from 0; for
        // example, month 12 becomes Calendar.DECEMBER (11). Noon keeps the day unchanged under
        // offsets of up to 12 hours.
        c.clear();
        c.set(year, month - 1, dayOfMonth, 12, 0);
        return c;
    }

    private static TrackPath.TrackParams params(int period, Calendar... days) {
        TrackPath.TrackParams params = new TrackPath.TrackParams();
        params.setPeriod(period);
        // The tests pass period 1 where they expect one span from the first day to the last, and 2
        // where each day is taken on its own.
        params.setDate(new ArrayList<>(Arrays.asList(days)));
        return params;
    }

    // Metres between two points on osmdroid's sphere.
    private static double metres(State.Point a, State.Point b) {
        // The haversine formula with radius 6378137 m; for example, 0.001 degrees of latitude
        // gives about 111.3 m.
        double r = 6378137;
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    @Test
    public void dates_areTheDaysWithPoints() throws Exception {
        AtomicReference<List<Calendar>> dates = new AtomicReference<>();
        // The callback sets the list, and its result arrives through the main looper.
        TrackPath.getDates(context, Arrays.asList(CAR, TRUCK), dates::set);
        StandInSupport.idleUntil(() -> dates.get() != null);
        // Two days with points across CAR and TRUCK, in ascending order; the earlier one is the
        // 12th, and the later one is the 13th, in December.
        assertEquals(2, dates.get().size());
        assertEquals(12, dates.get().get(0).get(Calendar.DAY_OF_MONTH));
        assertEquals(13, dates.get().get(1).get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.DECEMBER, dates.get().get(1).get(Calendar.MONTH));
    }

    @Test
    public void track_ofADayHoldsItsPointsAndFigures() {
        TrackPath.TrackInfo info = new TrackPath.TrackInfo();
        AtomicReference<Boolean> end = new AtomicReference<>();
        TrackPath.TrackPoints track = TrackPath.getTrack(context, TRUCK, params(1, day(2026, 12, 13)), info, false, end::set);

        // TRUCK's points 5 to 9 are that day's five points, and the expected distance is summed
        // from them.
        List<State.Point> day = platform.getState().tracker(TRUCK).points.subList(5, 10);
        assertEquals(5, track.getPoints().size());
        assertEquals("11:00:00", track.getPoints().get(0).getTime());
        assertEquals("11:40:00", track.getPoints().get(4).getTime());
        assertEquals(Boolean.TRUE, end.get());
        double metres = 0;
        for (int i = 1; i < day.size(); i++) {
            metres += metres(day.get(i - 1), day.get(i));
        }
        // The tolerance is 0.5 % of the distance; for example, 4 km may differ by 0.02 km.
        assertEquals(metres / 1000, info.getAllDistance(), metres / 1000 * 0.005);
        // These are the maximum, minimum and mean of the speeds stored with those five points.
        assertEquals(55, info.getMaxSpeed(), 1e-6);
        assertEquals(0, info.getMinSpeed(), 1e-6);
        assertEquals(33, info.getAvgSpeed(), 1e-6);
        assertEquals(5, info.getAllPoint());
    }

    @Test
    public void track_ofARangeAndOfSeparateDaysFollowsTheChosenTimes() {
        TrackPath.TrackParams separate = params(2, day(2026, 12, 12), day(2026, 12, 13));
        // The comment below counts both 08:00 and 08:10, so both ends of the window are inclusive.
        separate.setTimeFrom("08:00");
        separate.setTimeTo("08:10");
        TrackPath.TrackPoints track = TrackPath.getTrack(context, CAR, separate, new TrackPath.TrackInfo(), false, null);
        // 08:00 and 08:10 of the first day; the second day's points begin at 09:00.
        assertEquals(2, track.getPoints().size());

        // With period 1 the times bound a single span, from the start time on the first day to the
        // end time on the last.
        TrackPath.TrackParams range = params(1, day(2026, 12, 12), day(2026, 12, 13));
        range.setTimeFrom("09:00");
        range.setTimeTo("09:15");
        track = TrackPath.getTrack(context, CAR, range, new TrackPath.TrackInfo(), false, null);
        // From 12.12 09:00 (none are later that day) to 13.12 09:15: 09:00 and 09:10.
        assertEquals(2, track.getPoints().size());
        assertEquals("2026-12-13", track.getPoints().get(0).getDate());
    }

    @Test
    public void track_ofAnotherAccountsTrackerOrWithAWrongPasswordIsEmpty() {
        // BIKE belongs to the friend account, and its track comes back empty rather than null.
        TrackPath.TrackPoints track = TrackPath.getTrack(context, BIKE, params(1, day(2026, 12, 13)), new TrackPath.TrackInfo(), false, null);
        assertNotNull(track);
        assertEquals(0, track.getPoints().size());

        // Storing a wrong password for demo makes the following request fail, which also gives an
        // empty track.
        StandInSupport.signIn(context, "demo", "wrong");
        track = TrackPath.getTrack(context, CAR, params(1, day(2026, 12, 13)), new TrackPath.TrackInfo(), false, null);
        assertEquals(0, track.getPoints().size());
    }

    @Test
    public void track_ofAnUnpaidTrackerHoldsOnlyToday() {
        State.Tracker truck = platform.getState().tracker(TRUCK);
        // The live state is changed, so the following requests see an unpaid tracker with a point
        // stamped now.
        truck.paid = false;
        long now = System.currentTimeMillis() / 1000;
        platform.getState().addPoint(TRUCK, new State.Point(now, 55.73, 37.54, 10));
        Calendar today = Calendar.getInstance();
        TrackPath.TrackPoints track = TrackPath.getTrack(context, TRUCK, params(1, day(2026, 12, 13)), new TrackPath.TrackInfo(), false, null);
        assertEquals(0, track.getPoints().size());
        // Today's Calendar keeps the current time of day, and the point added above is the single
        // point found for it.
        track = TrackPath.getTrack(context, TRUCK, params(1, today), new TrackPath.TrackInfo(), false, null);
        assertEquals(1, track.getPoints().size());
    }

    @Test
    public void park_isARunOfStillPointsLongerThanTheParkTime() {
        State.Tracker car = platform.getState().tracker(CAR);
        // base is the time of CAR's point 11; two still points with speed 0 follow at +600 s and
        // +1200 s at the same spot.
        long base = car.points.get(11).time;
        platform.getState().addPoint(CAR, new State.Point(base + 600, 55.7562, 37.6734, 0));
        platform.getState().addPoint(CAR, new State.Point(base + 1200, 55.7562, 37.6734, 0));
        TrackPath.TrackParams params = params(1, day(2026, 12, 13));
        // getTrack runs first with the same params object, and getPark then reads the stops.
        TrackPath.getTrack(context, CAR, params, new TrackPath.TrackInfo(), false, null);

        ArrayList<TrackPath.ParkPoint> parks = TrackPath.getPark(context, CAR, params);
        // 09:00 alone is shorter than 5 minutes; 09:50 to 10:10 is a stop of 20 minutes.
        assertEquals(1, parks.size());
        // 1200 s between the first and last still point is 20 minutes.
        assertEquals(20, parks.get(0).getMinutes());
        assertEquals("2026-12-13 09:50:00", parks.get(0).getFrom());
    }

    private String deletePoint(String code, String date, int id, TrackPath.DeletePointType type) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // The answer text arrives through the callback and is returned once it has been set.
        TrackPath.deletePoints(context, code, date, id, type, answer::set);
        StandInSupport.idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void deletePoints_onlyOnATariffThatAllowsIt() throws Exception {
        State state = platform.getState();
        // The point's id is its time in seconds, cast to int.
        int id = (int) state.tracker(TRUCK).points.get(5).time;
        assertTrue(deletePoint(TRUCK, "2026-12-13", id, TrackPath.DeletePointType.SINGLE).contains("1003"));
        // With the account's first tariff the answer holds 1003, and all ten points stay.
        assertEquals(10, state.tracker(TRUCK).points.size());

        // Changes the type of the account's own tariff in the live state.
        state.tariff(state.account("demo").tariff).type = 3;
        assertTrue(deletePoint(TRUCK, "2026-12-13", id, TrackPath.DeletePointType.SINGLE).contains("1000"));
        // SINGLE removes one point (10 to 9); ALL for that day then removes its remaining four (9
        // to 5).
        assertEquals(9, state.tracker(TRUCK).points.size());
        assertTrue(deletePoint(TRUCK, "2026-12-13", 0, TrackPath.DeletePointType.ALL).contains("1000"));
        assertEquals(5, state.tracker(TRUCK).points.size());
        // BIKE is not demo's, and deleting its points answers with 1002.
        assertTrue(deletePoint(BIKE, "2026-12-13", 0, TrackPath.DeletePointType.ALL).contains("1002"));
    }
}
