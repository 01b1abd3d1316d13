/*
 * Drives Activity_Main under Robolectric on a 360x640 dp screen against a PlatformStandIn, with
 * the demo account signed in and two trackers checked. It clicks through the Geozones bottom
 * sheets and checks sheet states, row visibility, the zone editor, the painting surface and the
 * zone the platform stores. The waitFor loop alternates short real sleeps with idling the paused
 * main looper, so both background requests and posted UI work move forward. Every click is
 * followed by one second of that idling before the test looks at views. Launching happens per
 * test, after any preferences that test needs are written.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** Geozones from the map screen's Geozones tab of a signed-in user on the Basic tariff (type 4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GeozonesScreenTest {
    private static final String CAR = "358480081523995";
    private static final String TRUCK = "358480081524001";

    private PlatformStandIn platform;
    private SharedPreferences settings;
    private ActivityController<Activity_Main> controller;
    private Activity_Main main;

    @Before
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        StandInSupport.signIn(context, "demo", "demo123");
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes the values synchronously, so they are in place before launch builds the
        // activity.
        settings.edit().putBoolean("first_request", false).putString("checked_items", CAR + "," + TRUCK).commit();
    }

    @After
    public void stop() {
        // controller stays null if a test fails before launch assigns it.
        if (controller != null) controller.close();
        platform.stop();
    }

    private void launch(String current) {
        settings.edit().putString("pref_current_multiple_device", current).commit();
        controller = Robolectric.buildActivity(Activity_Main.class).setup();
        main = controller.get();
        // It first waits up to 20 s for a stored device position. The second call's condition is
        // never true, so it simply idles for two more seconds to let startup settle.
        waitFor(() -> !settings.getString("multiple_device_position", "").isEmpty());
        waitFor(() -> false, 2);
    }

    private void waitFor(BooleanSupplier condition) {
        waitFor(condition, 20);
    }

    private void waitFor(BooleanSupplier condition, int seconds) {
        // The deadline is in long milliseconds, so 20 seconds gives 20000. The condition is
        // checked first, so if it already holds, the call returns without any idling.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                // Each round sleeps 30 ms of real time for other threads, then advances the main
                // looper by the same 30 ms so posted UI work runs.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // On interrupt it returns early, possibly with the condition still false, and the
                // caller's next assertion reports that.
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        }
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        waitFor(() -> false, 1);
    }

    private int sheet(int id) {
        // Reads the state of the BottomSheetBehavior attached to the given view, for comparison
        // with STATE_EXPANDED or STATE_HIDDEN.
        return BottomSheetBehavior.from(main.findViewById(id)).getState();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the tracker's stored alarm zone4 string, or null while none has been saved. It reads
     * under the State's monitor.
     */
    private String zone4(String code) {
        State state = platform.getState();
        synchronized (state) {
            JsonObject data = state.tracker(code).data;
            return data.has("alarm") && data.getAsJsonObject("alarm").has("zone4")
                    ? data.getAsJsonObject("alarm").get("zone4").getAsString() : null;
        }
    }

    /** The quick zone row of the Geozones sheet opens the quick zone, and the Geozones sheet hides. */
    @Test
    public void quickZoneRow_hidesTheGeozonesSheet() {
        launch(CAR);
        click(R.id.bottom_geozones);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(R.id.geozone_bottom_sheet));
        click(R.id.quick_layout);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(R.id.quick_zone_bottom_sheet));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet(R.id.geozone_bottom_sheet));
    }

    /** On the Basic tariff (type 4) the zone list shows row 4 only, once the account info has come. */
    @Test
    public void zoneList_onTariffType4_showsZone4Only() {
        launch(CAR);
        click(R.id.bottom_geozones);
        click(R.id.zone_layout);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(R.id.zone_menu_bottom_sheet));
        assertTrue(!shown(R.id.bmd_zone1_layout) && !shown(R.id.bmd_zone2_layout) && !shown(R.id.bmd_zone3_layout));
        assertTrue(shown(R.id.bmd_zone4_layout));
    }

    /** Create on a tracker without saved alarm settings opens the zone editor. */
    @Test
    public void createOnATrackerWithoutSettings_opensTheZoneEditor() {
        launch(TRUCK);
        click(R.id.bottom_geozones);
        click(R.id.zone_layout);
        assertEquals("Truck", ((TextView) main.findViewById(R.id.bmd_selected_tracker_name)).getText().toString());
        click(R.id.bmd_more_button4);
        // The menu shows in a popup window, and list() finds its ListView. Item 0 must read the
        // zone_create string.
        ListView menu = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertEquals(main.getString(R.string.zone_create), String.valueOf(menu.getAdapter().getItem(0)));
        // A null view with position 0 and its item id fires the list's item listener as a tap on
        // that row would.
        menu.performItemClick(null, 0, menu.getAdapter().getItemId(0));
        // Waits up to three seconds for the create sheet to expand, and the assertion after it
        // reports a timeout as a failure.
        waitFor(() -> sheet(R.id.create_zone_bottom_sheet) == BottomSheetBehavior.STATE_EXPANDED, 3);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet(R.id.create_zone_bottom_sheet));
    }

    /** The painting button shows only while drawing, with its icon, clear of Save; the first drawing has its box after the help. */
    @Test
    public void firstResize_afterTheHelp_showsTheBoxAndThePaintingButton() {
        launch(CAR);
        FloatingActionButton fab = main.findViewById(R.id.fab);
        // The painting button is hidden before any drawing begins.
        assertEquals(View.GONE, fab.getVisibility());
        click(R.id.bottom_geozones);
        click(R.id.quick_layout);
        click(R.id.zone_size_button);
        ViewGroup help = main.findViewById(R.id.help_fragment);
        ((ViewGroup) help.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> false, 1);
        CustomPaintingSurface surface = main.findViewById(R.id.paintingSurface);
        // Rounded, the first box on the surface is 50 by 50 in the units getDistW and getDistH
        // report.
        assertEquals(50, Math.round(surface.getDistW()));
        assertEquals(50, Math.round(surface.getDistH()));
        assertTrue(shown(R.id.bottom_create_panel) && shown(R.id.paintingSurface));
        assertTrue(fab.getVisibility() == View.VISIBLE && fab.getDrawable() != null);
        // it leaves the panel's Save uncovered
        android.graphics.Rect button = new android.graphics.Rect(), save = new android.graphics.Rect();
        fab.getGlobalVisibleRect(button);
        main.findViewById(R.id.save).getGlobalVisibleRect(save);
        // Save's visible rect must be nonempty, so a Save that is off screen cannot pass the
        // non-intersection check.
        assertTrue(!save.isEmpty() && !android.graphics.Rect.intersects(button, save));
    }

    /** A quick zone sized 80 m wide (north-south) and 40 m high (east-west) is kept so on the platform. */
    @Test
    public void quickZoneSize_keepsWidthNorthSouth() {
        // Unlike the previous test, this sets first_zone_run to false before launch, and it clicks
        // no help view.
        settings.edit().putBoolean("first_zone_run", false).commit();
        launch(CAR);
        click(R.id.bottom_geozones);
        click(R.id.quick_layout);
        click(R.id.zone_size_button);
        ((TextView) main.findViewById(R.id.width_edit)).setText("80");
        ((TextView) main.findViewById(R.id.height_edit)).setText("40");
        click(R.id.app_button);
        click(R.id.save);
        click(R.id.zone_bottom_create_button);
        // Done in this order, the three clicks above end with the zone stored on the platform,
        // which the wait detects through zone4.
        waitFor(() -> zone4(CAR) != null);
        // The stored string splits into north, west, south and east. The west edge from north to
        // south must measure 80 m, and the north edge from west to east 40 m, each within 1.5 m as
        // distanceToAsDouble measures in metres.
        String[] v = zone4(CAR).split(";");
        double n = Double.parseDouble(v[0]), w = Double.parseDouble(v[1]), s = Double.parseDouble(v[2]), e = Double.parseDouble(v[3]);
        assertEquals(80, new GeoPoint(n, w).distanceToAsDouble(new GeoPoint(s, w)), 1.5);
        assertEquals(40, new GeoPoint(n, w).distanceToAsDouble(new GeoPoint(n, e)), 1.5);
    }

    /**
     * Depth-first, in child order: returns the view itself if it is a ListView, otherwise the
     * first ListView among its descendants, or null when there is none.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = list(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}
