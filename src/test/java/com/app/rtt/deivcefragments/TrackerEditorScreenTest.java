/*
 * Opens the tracker editor and its form activities under Robolectric for the PHONE tracker, then
 * checks what the pages show and what saves store on the platform. Before each test, the demo
 * account is signed in, tariff 6 is set both on the platform account and in the tarid preference,
 * and the devices list is stored. Every activity opened through open is remembered and torn down
 * after the test, before the platform stops. editorOn opens the editor and selects a tab by its
 * title, and page idles until a fragment of the wanted class has a view. Tests then click views,
 * drain the main looper through StandInSupport, and read either the views or the platform's state.
 */
package com.app.rtt.deivcefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.R;
import com.app.rtt.viewer.StandInSupport;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.platform.PlatformStandIn;

/** The tracker editor's pages for the data file's app tracker (links, odometers, commands, configuration) and its forms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerEditorScreenTest {
    /**
     * Passed as the "tracker" extra to the editor and as "imei" to the forms; the platform's
     * tracker data is read and changed under the same id.
     */
    private static final String PHONE = "358480081524003";

    private PlatformStandIn platform;
    private Application app;
    // destroyed after each test, so a later theme change recreates none of them
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(app, StandInSupport.dataFile());
        StandInSupport.signIn(app, "demo", "demo123");
        // Business, as the app stores it after a tariff change billing has paid for
        platform.getState().account("demo").tariff = 6;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes the preference synchronously, so the value is stored before any activity
        // opens.
        prefs.edit().putInt("tarid", 6).commit();
        StandInSupport.storeDevicesList(app);
    }

    @After
    public void stop() {
        // Each opened controller is paused, stopped and destroyed in turn, and only then is the
        // platform stopped.
        for (org.robolectric.android.controller.ActivityController<?> c : opened) c.pause().stop().destroy();
        platform.stop();
    }

    private TrackerEditActivity editorOn(int tab) throws InterruptedException {
        // Selects the tab whose text equals the given string resource. If no tab matches, the loop
        // selects nothing and the editor stays on whatever tab it opened with.
        TrackerEditActivity activity = open(Robolectric.buildActivity(TrackerEditActivity.class,
                new Intent(app, TrackerEditActivity.class).putExtra("tracker", PHONE)));
        TabLayout tabs = activity.findViewById(R.id.edit_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(tab).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Idles so the selected page's fragment can be created before callers look for it.
        StandInSupport.idle();
        return activity;
    }

    private <T extends Activity> T open(org.robolectric.android.controller.ActivityController<T> c) {
        // The controller is recorded before setup, so stop() tears it down even if setup or a
        // later assertion fails.
        opened.add(c);
        return c.setup().get();
    }

    private static View page(TrackerEditActivity activity, Class<? extends Fragment> type) throws InterruptedException {
        // A one-slot array lets the lambda hold its match. The condition is retried until a
        // fragment of the class exists and has a view; if several match, the last one in the
        // fragment manager's list wins.
        Fragment[] found = new Fragment[1];
        StandInSupport.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    @Test
    public void appTracker_showsCommandsAndConfiguration() throws Exception {
        TabLayout tabs = editorOn(R.string.tracker_tab_main).findViewById(R.id.edit_tabs);
        // The test expects 11 tabs, with the configuration tab last, at index 10.
        assertEquals(11, tabs.getTabCount());
        assertEquals(app.getString(R.string.tracker_tab_config), tabs.getTabAt(10).getText().toString());
    }

    @Test
    public void linkCard_showsThePeriodApartFromTheAddress() throws Exception {
        JsonObject link = new JsonObject();
        link.addProperty("id", "1");
        link.addProperty("code", "abc123");
        link.addProperty("comment", "Family");
        link.addProperty("start", "0000-00-00 00:00:00");
        link.addProperty("stop", "0000-00-00 00:00:00");
        JsonArray links = new JsonArray();
        links.add(link);
        // The link is added to the platform's tracker data before the editor opens, so the page's
        // first load sees it.
        platform.getState().tracker(PHONE).data.add("links", links);
        View page = page(editorOn(R.string.tracker_tab_links), TrackerLinkFragment.class);
        RecyclerView list = page.findViewById(R.id.link_recycleview);
        StandInSupport.idleUntil(() -> list.getChildCount() > 0);
        TextView period = list.getChildAt(0).findViewById(R.id.from_label);
        TextView address = list.getChildAt(0).findViewById(R.id.address_text);
        assertEquals(app.getString(R.string.link_unlim), period.getText().toString());
        assertTrue(address.getText().toString().contains("abc123"));
        // Compares view bounds: the address must start at or below the bottom of the period label,
        // so the two don't share a line.
        assertTrue(address.getTop() >= period.getBottom());
    }

    @Test
    public void configuration_withoutStoredScreens_hidesTheirHeadingAndDrawsTheResetButton() throws Exception {
        View conf = page(editorOn(R.string.tracker_tab_config), RttConfFragment.class);
        // Waits until the progress view is hidden before checking the heading.
        StandInSupport.idleUntil(() -> !conf.findViewById(R.id.progress).isShown());
        assertEquals(View.GONE, conf.findViewById(R.id.title1).getVisibility());
        // A non-null drawable shows that the reset button's image was set.
        assertTrue(((ImageButton) conf.findViewById(R.id.reset)).getDrawable() != null);
    }

    @Test
    public void saveSettings_afterSavingMain_keepsTheNewName() throws Exception {
        TrackerEditActivity activity = editorOn(R.string.tracker_tab_main);
        // Counts callbacks, and each saveData call is awaited by the count it should reach: 1,
        // then 2.
        int[] answers = {0};
        activity.getTracker().setTrackName("Renamed phone");
        activity.saveData(TrackerEditActivity.SAVE_MAIN, result -> answers[0]++);
        StandInSupport.idleUntil(() -> answers[0] == 1);
        assertEquals("Renamed phone", platform.getState().tracker(PHONE).name);

        // The settings save follows the main save, and the test expects the platform to still hold
        // "Renamed phone" afterwards, so the settings save must not send back an older name.
        activity.saveData(TrackerEditActivity.SAVE_SETTINGS, result -> answers[0]++);
        StandInSupport.idleUntil(() -> answers[0] == 2);
        assertEquals("Renamed phone", platform.getState().tracker(PHONE).name);
    }

    @Test
    public void tableAndNotificationForms_showTheirTitles() {
        // The forms are opened directly, without the editor, with PHONE as the imei extra.
        Activity table = open(Robolectric.buildActivity(CreateTableActivity.class, new Intent(app, CreateTableActivity.class).putExtra("imei", PHONE)));
        CollapsingToolbarLayout header = table.findViewById(R.id.collapse_layout);
        assertEquals(app.getString(R.string.tar_create_title), header.getTitle().toString());
        // the expanded title is drawn below the tool bar, so the header needs room under it
        assertTrue(header.getHeight() > table.findViewById(R.id.toolbar).getHeight());

        Activity notify = open(Robolectric.buildActivity(CreateNotifyActivity.class, new Intent(app, CreateNotifyActivity.class).putExtra("imei", PHONE)));
        Toolbar bar = notify.findViewById(R.id.toolbar);
        assertTrue(bar.isShown());
        assertEquals(app.getString(R.string.notify_rule_title), bar.getTitle().toString());
    }

    @Test
    public void notificationSaved_editorClosedBeforeTheSnackbar_doesNotCrash() throws Exception {
        TrackerEditActivity activity = editorOn(R.string.tracker_tab_notify);
        // Clicking add starts the notification form. Its result is fed back as RESULT_OK with no
        // data, as if the form had saved.
        page(activity, NotifyFragment.class).findViewById(R.id.add_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The editor is the most recently opened controller. It is destroyed here and removed from
        // opened, so stop() doesn't tear it down twice. The 300 ms idle then runs whatever was
        // posted after the result; the test has no assertion and passes if nothing throws.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    @Test
    public void odometer_newEventStartsFromTheSavedValue() throws Exception {
        TrackerEditActivity activity = editorOn(R.string.tracker_tab_odometer);
        View odo = page(activity, OdometrFragment.class);
        StandInSupport.idleUntil(() -> odo.findViewById(R.id.data_layout).isShown());
        TextView odm1 = odo.findViewById(R.id.current1_edit);
        // Focusing the field and setting its text stands for typing 12345 into the first odometer
        // before pressing its save button.
        odm1.requestFocus();
        odm1.setText("12345");
        odo.findViewById(R.id.save1_current_button).performClick();
        // Waits for progress to be hidden, so the save has returned before the add click.
        StandInSupport.idleUntil(() -> !odo.findViewById(com.lgt.updater.R.id.progress).isShown());
        odo.findViewById(R.id.add_button).performClick();
        // The add click starts the event form, and its "odm" float extra is expected to be 12345,
        // the saved value; 0 is the default if the extra is missing.
        assertEquals(12345f, shadowOf(activity).getNextStartedActivity().getFloatExtra("odm", 0), 0.01);
    }

    @Test
    public void odometerEvent_editShowsItsOwnKm() {
        OdometrViewModel.EventOdm event = new OdometrViewModel.EventOdm();
        event.setId(5);
        event.setOdometerId(1);
        event.setEventType(2);
        event.setLogType(2);
        event.setEventValue(15000);
        // The event goes to the form as Gson JSON under "param", and the km field should show its
        // value 15000 as text.
        Intent intent = new Intent(app, CreateOdmEventActivity.class).putExtra("param", new Gson().toJson(event)).putExtra("imei", PHONE);
        Activity activity = open(Robolectric.buildActivity(CreateOdmEventActivity.class, intent));
        StandInSupport.idle();
        assertEquals("15000", ((TextView) activity.findViewById(R.id.km_edit)).getText().toString());
    }

    @Test
    public void savedSchedule_opensWithItsActionAndKeepsIt() throws Exception {
        // Stored on the platform before the editor opens: one schedule "Weekend" with a single
        // time at 10:00 whose event is 3.
        platform.getState().tracker(PHONE).data.add("rtt_config", com.google.gson.JsonParser.parseString(
                "{\"schedule\":{\"schedules\":[{\"name\":\"Weekend\",\"days\":\"0000011\",\"status\":0,"
                        + "\"times\":[{\"time\":\"10:00\",\"event\":3,\"status\":0}]}]}}"));
        TrackerEditActivity editor = editorOn(R.string.tracker_tab_config);
        RecyclerView list = page(editor, RttConfFragment.class).findViewById(R.id.rv_events);
        StandInSupport.idleUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent edit = shadowOf(editor).getNextStartedActivity();
        // the row's spinner reports its selection once it is laid out, as on a device
        Activity schedule = open(Robolectric.buildActivity(CreateScheduleActivity.class, edit));
        RecyclerView times = schedule.findViewById(R.id.rv_times);
        // Measuring and laying out the list makes it bind its rows; without this, getChildAt(0)
        // finds no row.
        times.measure(0, 0);
        times.layout(0, 0, 720, 1280);
        StandInSupport.idle();
        Spinner action = times.getChildAt(0).findViewById(R.id.event_spinner);
        // Event 3 is expected at spinner position 2, and saving must write 3 back, so the mapping
        // between event values and positions is checked in both directions.
        assertEquals(2, action.getSelectedItemPosition());
        schedule.findViewById(R.id.save_button).performClick();
        // The form's result intent carries the schedule as JSON under "data", which is read back
        // with Gson.
        RttConfig.Schedule.Schedules saved = new Gson().fromJson(shadowOf(schedule).getResultIntent().getStringExtra("data"), RttConfig.Schedule.Schedules.class);
        assertEquals(3, (int) saved.getTimes().get(0).getEvent());
    }

    @Test
    public void newScheduleAndWifiRule_areSaved() {
        Activity schedule = open(Robolectric.buildActivity(CreateScheduleActivity.class));
        ((TextView) schedule.findViewById(R.id.name_edit)).setText("Workdays");
        // Only check1 is ticked and the saved days are expected as "1000000", so the first check
        // box maps to the first character.
        schedule.findViewById(R.id.check1).performClick();
        schedule.findViewById(R.id.add_button).performClick();
        RecyclerView times = schedule.findViewById(R.id.rv_times);
        times.measure(0, 0);
        times.layout(0, 0, 720, 1280);
        Spinner action = times.getChildAt(0).findViewById(R.id.event_spinner);
        // A newly added time row defaults to the first commands_title entry.
        assertEquals(app.getResources().getStringArray(R.array.commands_title)[0], action.getSelectedItem());
        schedule.findViewById(R.id.save_button).performClick();
        RttConfig.Schedule.Schedules saved = new Gson().fromJson(shadowOf(schedule).getResultIntent().getStringExtra("data"), RttConfig.Schedule.Schedules.class);
        assertEquals("1000000", saved.getDays());

        Activity wifi = open(Robolectric.buildActivity(CreateWifiActivity.class));
        ((TextView) wifi.findViewById(R.id.name_edit)).setText("HomeNet");
        wifi.findViewById(R.id.save_button).performClick();
        // With only a name entered, the Wi-Fi form is expected to finish with RESULT_OK.
        assertTrue(wifi.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wifi).getResultCode());
    }
}
