/*
 * Starts Activity_Main on a PlatformStandIn with demo signed in and the app folder and watched
 * tracker preset. It waits until the device list and positions are stored in preferences, then
 * opens the tracks sheet. Tests click the sheet's rows and idle the looper until the effect
 * appears. A drawn track is counted as Polyline overlays with id track_path on the MapView, which
 * is found by a recursive search of the view tree.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.app.rtt.trackstat.TrackStatFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The map screen's tracks sheet: its rows load the current tracker's track, which opens its statistics. */
@RunWith(RobolectricTestRunner.class)
public class TracksSheetTest {
    /**
     * The tracker the preset checked_items selects, so the track rows load this tracker's points.
     */
    private static final String CAR = "358480081523995";

    private PlatformStandIn platform;
    private State state;
    private ActivityController<Activity_Main> controller;
    private Activity_Main main;

    @Before
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        state = StandInSupport.dataFile();
        platform = StandInSupport.start(context, state);
        StandInSupport.signIn(context, "demo", "demo123");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // the user has chosen the app folder and the tracker to watch before
        settings.edit().putBoolean("first_request", false).putString("checked_items", CAR)
                .putString("app_folder_tree", "content://com.android.externalstorage.documents/tree/primary%3ADocuments%2Fapp").commit();
        // setup() takes the activity through create, start and resume, so the preferences above
        // must already be written when it runs.
        controller = Robolectric.buildActivity(Activity_Main.class).setup();
        main = controller.get();
        // The sheet is opened only after pref_devices_list holds the seeded tracker named Truck
        // and multiple_device_position is filled, so later clicks act on loaded data.
        StandInSupport.idleUntil(() -> settings.getString("pref_devices_list", "").contains("Truck")
                && !settings.getString("multiple_device_position", "").isEmpty());
        main.findViewById(R.id.bottom_tracks).performClick();
        StandInSupport.idle();
    }

    @After
    public void stop() {
        controller.close();
        platform.stop();
    }

    /**
     * Counts only polylines whose id is track_path, so markers and other lines on the map are not
     * counted as tracks.
     */
    private int paths() {
        int n = 0;
        for (Overlay o : find(main.findViewById(R.id.viewer_mapview)).getOverlays()) {
            if (o instanceof Polyline && "track_path".equals(((Polyline) o).getId())) n++;
        }
        return n;
    }

    /**
     * Depth-first search that returns the first MapView found. It returns null when there is none,
     * and paths() would then throw a NullPointerException.
     */
    private static MapView find(View v) {
        if (v instanceof MapView) return (MapView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                MapView m = find(((android.view.ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    /**
     * A fixed small-phone screen and native graphics make text measuring and wrapping real, which
     * the getLineCount check below depends on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void todayRow_drawsTodaysPath_andTrackInfoOpensItsStatistics() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 4; i++) {
            // Four points 300 seconds apart, from 1800 down to 900 seconds before now, each
            // stepping north-east, so they form one path with four points.
            state.addPoint(CAR, new State.Point(now - 1800 + i * 300, 55.75 + i * 0.004, 37.61 + i * 0.005, 40));
        }
        main.findViewById(R.id.today_layout).performClick();
        // Loading is asynchronous, so the test waits for both the path and the visible track card
        // before asserting.
        StandInSupport.idleUntil(() -> paths() == 1 && main.findViewById(R.id.track_card).getVisibility() == View.VISIBLE);
        assertEquals(1, paths());
        // the track card's buttons fit, "Loaded tracks" wrapped at most between its words
        assertTrue(((TextView) main.findViewById(R.id.track_loaded_button)).getLineCount() <= 2);

        // The statistics fragment is looked up by its tag trackfragment. Its points load
        // separately, hence the second wait on getPoints().
        main.findViewById(R.id.track_info_button).performClick();
        StandInSupport.idle();
        TrackStatFragment stat = (TrackStatFragment) main.getSupportFragmentManager().findFragmentByTag("trackfragment");
        StandInSupport.idleUntil(() -> stat.getPoints() != null);
        // The fragment must sit in chart_layout, and it must hold all four stored points.
        assertTrue(stat.getView().getParent() == main.findViewById(R.id.chart_layout));
        assertEquals(4, stat.getPoints().size());
    }

    @Test
    public void parametersZoomBar_stopsAtTheMapsHighestZoom() {
        // The button opens the track parameters, which include the zoom bar. setProgress clamps at
        // the bar's max, so asking for 100 checks that the max does not exceed the map's highest
        // zoom.
        main.findViewById(R.id.hour_set_button).performClick();
        StandInSupport.idle();
        android.widget.SeekBar zoom = main.findViewById(R.id.t_zoom_seekbar);
        zoom.setProgress(100);
        assertTrue(zoom.getProgress() <= find(main.findViewById(R.id.viewer_mapview)).getMaxZoomLevel());
    }

    @Test
    public void dayWithoutPoints_saysThereIsNoTrack() throws Exception {
        // No points are stored for the tracker, so loading today gives the track_not_exist toast
        // and draws nothing.
        main.findViewById(R.id.today_layout).performClick();
        StandInSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.track_not_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(0, paths());
    }

    @Test
    public void rows_readTrackersTodayYesterdayDayLastMinutes_eachWithItsIcon() {
        // Rows in their expected order: each row's first child must be an ImageView with a
        // drawable, and each row's top must equal the previous row's bottom, so they stack in this
        // order with no gap.
        int[] rows = {R.id.tracker_bottom_layout, R.id.today_layout, R.id.yestoday_layout, R.id.select_day_layout, R.id.hour_layout};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = main.findViewById(rows[i]);
            assertTrue(((ImageView) row.getChildAt(0)).getDrawable() != null);
            if (i > 0) assertEquals(main.findViewById(rows[i - 1]).getBottom(), row.getTop());
        }
    }

    @Test
    public void lastMinutesRow_isTitledInMinutes() {
        assertEquals("Last 60 min", ((TextView) main.findViewById(R.id.hour_track_title)).getText().toString());
    }
}
