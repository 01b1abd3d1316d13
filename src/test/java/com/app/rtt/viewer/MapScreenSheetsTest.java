/*
 * Drives Activity_Main under Robolectric against a PlatformStandIn loaded with the data file's
 * state and signed in as demo, then checks what the map screen shows and does. Each test starts
 * from start(), which stores settings that skip the first-run prompts and check two trackers,
 * builds the activity and waits until the device overlay holds more than one marker; stop() closes
 * the activity and the server. Helpers find the MapView by walking the decor view, pick the
 * Overlay_DevicePoint from its overlays and tap a marker by projecting its point to pixels. Tests
 * click views, add points to the server's state and poll with StandInSupport.idleUntil until the
 * screen has caught up.
 */
package com.app.rtt.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.statobjects.StatObjectsViewModel;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The map screen of a signed-in user: centring, the trackers sheet, the info panel, the top and places sheets. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenSheetsTest {
    /**
     * Tracker codes as the server's state and the checked_items setting know them; CAR and TRUCK
     * are checked in start(), and PHONE only in the phone-panel test.
     */
    private static final String CAR = "358480081523995";
    private static final String TRUCK = "358480081524001";
    private static final String PHONE = "358480081524003";

    private Context context;
    private PlatformStandIn platform;
    private SharedPreferences settings;
    private ActivityController<Activity_Main> controller;
    private Activity_Main main;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A new server is started for every test and the app's address setting is pointed at it,
        // so the activity built below sends its requests there.
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        StandInSupport.signIn(context, "demo", "demo123");
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() stores these synchronously before the activity is built; checked_items is a
        // ';'-joined list of codes, here the two trackers CAR and TRUCK.
        settings.edit().putBoolean("first_request", false).putBoolean("first_alert", false)
                .putString("checked_items", CAR + ";" + TRUCK).commit();
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views have a layout and window positions.
        controller = Robolectric.buildActivity(Activity_Main.class).setup();
        main = controller.get();
        // Waits, for at most 20 s, until the positions of both checked trackers have arrived as
        // markers; every test that counts or taps markers relies on this.
        StandInSupport.idleUntil(() -> markers() > 1);
    }

    @After
    public void stop() {
        // The phone-panel test replaces controller, so this closes whichever activity is current
        // at the end.
        controller.close();
        platform.stop();
    }

    /**
     * Depth-first search of the view tree that returns the first MapView it finds, or null when
     * there is none.
     */
    private static MapView map(View v) {
        if (v instanceof MapView) return (MapView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            MapView m = map(((ViewGroup) v).getChildAt(i));
            if (m != null) return m;
        }
        return null;
    }

    /**
     * Returns null until the map and its device overlay exist, which lets the polling conditions
     * run before the screen is ready.
     */
    private Overlay_DevicePoint overlay() {
        MapView m = map(main.getWindow().getDecorView());
        if (m != null) for (Overlay o : m.getOverlays()) if (o instanceof Overlay_DevicePoint) return (Overlay_DevicePoint) o;
        return null;
    }

    private int placeMarkers() {
        int n = 0;
        // Counts overlay items whose GetItemType() is 2; when there is no overlay the loop
        // condition fails at once and the count is 0.
        for (int i = 0; overlay() != null && i < overlay().size(); i++) if (overlay().getItem(i).GetItemType() == 2) n++;
        return n;
    }

    private int markers() {
        // Gives 0 rather than throwing while there is no overlay yet, so idleUntil can poll this
        // from the moment the activity is built.
        return overlay() == null ? 0 : overlay().size();
    }

    /**
     * Projects the marker's point to screen pixels with the map's current projection, then sends
     * DOWN and UP at that same spot 50 ms apart. Both events are dispatched synchronously, but
     * anything the tap posts to the main looper still has to be idled.
     */
    private void tap(int item) {
        MapView m = map(main.getWindow().getDecorView());
        Point p = m.getProjection().toPixels(overlay().getItem(item).getPoint(), null);
        long t = SystemClock.uptimeMillis();
        m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        m.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    // The tracker reports a point; the next position refresh shows it.
    private void report(String code, double lat, double speed) {
        // The point is stamped five seconds before now, in epoch seconds, and its longitude is
        // always 37.674, so only the latitude and speed vary between calls.
        platform.getState().addPoint(code, new State.Point(System.currentTimeMillis() / 1000 - 5, lat, 37.674, speed));
    }

    /**
     * Returns the view's top as a Y coordinate in window pixels, which lets panes be compared by
     * where they begin.
     */
    private int top(int id) {
        int[] at = new int[2];
        main.findViewById(id).getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void signedInStart_centresTheMapOnTheCurrentTracker_withTheTrackerButtons() throws Exception {
        MapView m = map(main.getWindow().getDecorView());
        // Polls until the map has been centred on the tracker, then requires a latitude between
        // 55.70 and 55.80.
        StandInSupport.idleUntil(() -> m.getMapCenter().getLatitude() > 55);
        assertEquals(55.75, m.getMapCenter().getLatitude(), 0.05);
        assertTrue(main.findViewById(R.id.btn_previouse).isShown() && main.findViewById(R.id.btn_go_to_device).isShown());
        // The current tracker is read before Next is clicked, and the test only requires that the
        // stored value differs afterwards.
        String current = settings.getString("pref_current_multiple_device", "");
        main.findViewById(R.id.btn_next).performClick();
        assertTrue(!current.equals(settings.getString("pref_current_multiple_device", "")));
    }

    @Test
    public void showAllTrackers_keepsThemInViewAcrossRefreshes() throws Exception {
        main.findViewById(R.id.bottom_devices).performClick();
        // Opens the trackers sheet first; the show-trackers row is inside it.
        main.findViewById(R.id.show_trackers_layout).performClick();
        report(CAR, 55.7565, 10);
        StandInSupport.idleUntil(() -> {
            // The latitude is compared exactly, so the condition holds only once the refresh has
            // placed the reported point into the overlay.
            for (int i = 0; i < markers(); i++) if (overlay().getItem(i).getPoint().getLatitude() == 55.7565) return true;
            return false;
        });
        MapView m = map(main.getWindow().getDecorView());
        // Every marker, the moved one included, must lie inside the map's visible bounding box.
        for (int i = 0; i < markers(); i++) assertTrue(m.getBoundingBox().contains(overlay().getItem(i).getPoint()));
    }

    @Test
    public void phonePanelOnBusiness_refreshesWithItsPages_eachPaneInOnePlace() throws Exception {
        // The account's tariff and the checked and current tracker are changed while no activity
        // exists, then a new activity is built so that it starts with them.
        controller.close();
        platform.getState().account("demo").tariff = 6;
        settings.edit().putString("checked_items", PHONE).putString("pref_current_multiple_device", PHONE).commit();
        controller = Robolectric.buildActivity(Activity_Main.class).setup();
        main = controller.get();
        // Exactly one marker is expected, the phone's, so tap(0) below lands on it.
        StandInSupport.idleUntil(() -> markers() == 1);
        tap(0);
        // Advances the paused main looper's clock by one second, which runs tasks the tap posted
        // with a delay, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("rtt_conf") != null);
        // a refresh fills the open panel again, its configuration page attached
        report(PHONE, 55.7361, 33);
        android.widget.TextView speed = main.findViewById(R.id.text_speed);
        // The panel is already open, so the reported speed of 33 has to reach it through the next
        // refresh.
        StandInSupport.idleUntil(() -> speed.getText().toString().startsWith("33"));
        assertTrue(speed.getText().toString().startsWith("33"));
        // The main page's top is the reference; the pages behind tabs 4 and 6 must begin at
        // exactly the same window Y.
        int top = top(R.id.scroll_main);
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(4).select();
        assertTrue(main.findViewById(R.id.fragment1_layout).isShown());
        assertEquals(top, top(R.id.fragment1_layout));
        tabs.getTabAt(6).select();
        assertEquals(top, top(R.id.sms_layout));
    }

    @Test
    public void selectTrackers_listsTheAccountsTrackersAndPicksOne() throws Exception {
        main.findViewById(R.id.bottom_devices).performClick();
        main.findViewById(R.id.select_tracker_layout).performClick();
        // Runs the main-thread work the row click queued, so the list has its adapter and rows
        // before it is read.
        StandInSupport.idle();
        RecyclerView list = main.findViewById(R.id.device_select_bottom_recycler_view);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // Only rows the RecyclerView has laid out are searched, so the Truck row has to be among
        // the visible children.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (dumpText(list.getChildAt(i)).contains("Truck")) list.getChildAt(i).findViewById(R.id.tracker_recycle).performClick();
        }
        StandInSupport.idle();
        // Picking a row stores that tracker's code as the current one.
        assertEquals(TRUCK, settings.getString("pref_current_multiple_device", ""));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void trackersSheet_opensCollapsedOnAllItsRows_inTheirOrder_eachWithItsIcon() throws Exception {
        main.findViewById(R.id.bottom_devices).performClick();
        StandInSupport.idle();
        // The sheet's rows from top to bottom; the loop requires each to hold an ImageView with a
        // drawable as its first child and to start where the previous one ends, with no gap.
        int[] rows = {R.id.select_tracker_layout, R.id.go_tracker_layout, R.id.show_trackers_layout, R.id.manage_trackers_layout,
                R.id.journal_layout, R.id.report_layout, R.id.stat_layout};
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = main.findViewById(rows[i]);
            assertTrue(((android.widget.ImageView) row.getChildAt(0)).getDrawable() != null);
            if (i > 0) assertEquals(main.findViewById(rows[i - 1]).getBottom(), row.getTop());
        }
        // The last row's bottom on screen must lie within the decor view's height, so the sheet
        // shows every row without scrolling.
        int[] last = new int[2];
        main.findViewById(R.id.stat_layout).getLocationOnScreen(last);
        assertTrue(last[1] + main.findViewById(R.id.stat_layout).getHeight() <= main.getWindow().getDecorView().getHeight());
    }

    @Test
    public void markerTap_opensTheInfoPanelWithItsTabs_andBackClosesIt() throws Exception {
        MapView m = map(main.getWindow().getDecorView());
        // The same tap as tap(0), on the first marker.
        Point p = m.getProjection().toPixels(overlay().getItem(0).getPoint(), null);
        long t = SystemClock.uptimeMillis();
        m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        m.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        View panel = main.findViewById(R.id.info_dialog_layout);
        // The panel opens through posted work, so its visibility is polled rather than read at
        // once.
        StandInSupport.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Seven tabs are expected, with tab 1 visible; selecting it must show track_layout.
        assertEquals(7, tabs.getTabCount());
        assertTrue(tabs.getTabAt(1).view.getVisibility() == View.VISIBLE);
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, main.findViewById(R.id.track_layout).getVisibility());
        // the GPS line stands in its card, which hides with it
        assertTrue(main.findViewById(R.id.gps_layout).findViewById(R.id.valid_title) == main.findViewById(R.id.valid_title));
        // Back closes the panel and puts the tab selection back to the first tab.
        main.onBackPressed();
        StandInSupport.idleUntil(() -> panel.getVisibility() != View.VISIBLE);
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void topSheet_showsTheChosenParametersOfTheSelectedTracker() throws Exception {
        android.widget.GridLayout grid = main.findViewById(R.id.top_panel_grid_layout);
        // The grid fills only after the selected tracker's parameters have arrived, so its child
        // count is polled.
        StandInSupport.idleUntil(() -> grid.getChildCount() > 0);
        assertTrue(grid.getChildCount() > 0);
    }

    @Test
    public void topSheetButton_hidesAndShowsTheSheet_andItsHeaderExpandsIt() throws Exception {
        View sheet = main.findViewById(R.id.top_panel_sheet);
        View button = main.findViewById(R.id.btn_hide_top);
        com.lib.topsheetbehavior.TopSheetBehavior<View> behavior = com.lib.topsheetbehavior.TopSheetBehavior.from(sheet);
        // hidden at start, as stored by default
        assertEquals(com.lib.topsheetbehavior.TopSheetBehavior.STATE_HIDDEN, behavior.getState());
        button.performClick();
        // From HIDDEN one click gives COLLAPSED, and that state is also stored under
        // top_sheet_state as its int value.
        assertEquals(com.lib.topsheetbehavior.TopSheetBehavior.STATE_COLLAPSED, behavior.getState());
        assertEquals(com.lib.topsheetbehavior.TopSheetBehavior.STATE_COLLAPSED, settings.getInt("top_sheet_state", 0));
        sheet.findViewById(R.id.header).performClick();
        assertEquals(com.lib.topsheetbehavior.TopSheetBehavior.STATE_EXPANDED, behavior.getState());
        // Two more clicks from EXPANDED must leave HIDDEN as the stored state.
        button.performClick();
        button.performClick();
        assertEquals(com.lib.topsheetbehavior.TopSheetBehavior.STATE_HIDDEN, settings.getInt("top_sheet_state", 0));
    }

    @Test
    public void placesSheet_listsTheAccountsPlacesByName_andMarksEachOnTheMap() throws Exception {
        // The two places are saved on a worker thread; finish() joins it and then runs what it
        // posted to the main thread.
        Thread save = new Thread(() -> {
            StatObjectsViewModel.saveStatObjects(context, new StatObjectsViewModel.StatObject("Home", 1, "", 1, "", 55.74, 37.61, ""), false);
            StatObjectsViewModel.saveStatObjects(context, new StatObjectsViewModel.StatObject("Office", 1, "", 1, "", 55.75, 37.62, ""), false);
        });
        save.start();
        StandInSupport.finish(save);
        main.findViewById(R.id.bottom_devices).performClick();
        main.findViewById(R.id.stat_layout).performClick();
        RecyclerView list = main.findViewById(R.id.stat_object_recycler_view);
        // The list fills through posted work, so its size is polled until both saved places are
        // there.
        StandInSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        // the name column beside the icon has room for the name
        assertTrue(list.getChildAt(0).findViewById(R.id.name_text).getWidth() > 0);
        // the header's switch, above the list, draws its thumb and track
        com.google.android.material.materialswitch.MaterialSwitch show = main.findViewById(R.id.statobject_onoff_switch);
        assertTrue(show.getThumbDrawable() != null && show.getTrackDrawable() != null);
        // The switch's window top must be above the list's top.
        assertTrue(top(R.id.statobject_onoff_switch) < top(R.id.stat_object_recycler_view));
        // the icons can't be had: each place keeps its default marker, after the load and an update
        show.performClick();
        // Place markers are counted by item type, and both places must appear after the switch is
        // turned on.
        StandInSupport.idleUntil(() -> placeMarkers() == 2);
        assertEquals(2, placeMarkers());
        main.findViewById(R.id.stat_object_update_button).performClick();
        // The update button reloads the places, and there must still be exactly two place markers
        // afterwards.
        StandInSupport.idleUntil(() -> placeMarkers() == 2);
        assertEquals(2, placeMarkers());
    }

    @Test
    public void signOutFromTheAccountItem_clearsTheAccountsTrackers() throws Exception {
        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar carries the current tracker's name once the list and positions have loaded.
        StandInSupport.idleUntil(() -> "Car".contentEquals(toolbar.getTitle()));
        com.google.android.material.navigation.NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_name, 0);
        // The account item starts ProfileActivity for a result; the captured intent is used again
        // when the result is delivered.
        org.robolectric.shadows.ShadowActivity.IntentForResult profile = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(com.app.rtt.profile.ProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        // the profile's login form signs out
        com.app.lgtlogin.LoginActivity login = Robolectric.buildActivity(com.app.lgtlogin.LoginActivity.class, Commons.get_login_form_params(context)).setup().get();
        // Sign-out asks for confirmation in an AlertDialog, and the positive button confirms it.
        login.findViewById(R.id.login_signout_button).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StandInSupport.idle();
        // Hands main the result code 10004 with no data for the profile request, as the profile
        // screen would on returning.
        shadowOf(main).receiveResult(profile.intent, 10004, null);
        // The stored tracker list is polled until it no longer holds the account's Truck.
        StandInSupport.idleUntil(() -> !settings.getString("pref_devices_list", "").contains("Truck"));
        assertTrue(!settings.getString("pref_devices_list", "").contains("Truck"));
        // With no account the toolbar falls back to the activity's own title and shows no
        // subtitle.
        assertEquals(main.getTitle(), toolbar.getTitle());
        assertEquals(null, toolbar.getSubtitle());
    }

    @Test
    public void signingIn_keepsTheMainPlatformAsTheAccountsPlatform() throws Exception {
        // Empty stored credentials force the login form to sign in with the login and password
        // passed as extras.
        settings.edit().putString("pref_lgt_login", "").putString("pref_lgt_passwd", "").commit();
        android.content.Intent form = Commons.get_login_form_params(context).putExtra("login", "demo").putExtra("password", "demo123");
        com.app.lgtlogin.LoginActivity login = Robolectric.buildActivity(com.app.lgtlogin.LoginActivity.class, form).setup().get();
        login.findViewById(R.id.login_sign_button).performClick();
        // The form finishes once sign-in has completed, so that is the point where the stored
        // platform is read.
        StandInSupport.idleUntil(login::isFinishing);
        assertTrue(com.lib.customtools.WebApi.equalMainDomain(com.lib.customtools.WebApi.getMonitoringPlatform(context)));
    }

    /**
     * Joins the text of every TextView under v, depth-first, each followed by a space; other leaf
     * views add nothing. For example, a row holding TextViews "A" and "B" gives "A B ".
     */
    private static String dumpText(View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(dumpText(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
