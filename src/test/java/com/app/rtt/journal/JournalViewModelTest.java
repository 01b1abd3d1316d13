/*
 * Checks JournalViewModel's event journal against PlatformStandIn. The data comes from the file's
 * points for the car and the truck, plus a geozone added to the car's alarm data before the
 * platform starts. The journal helper builds a new model, resets its load time, asks for the given
 * comma-separated IMEIs and day range, waits for a result and requires RESULT_OK before returning
 * the rows. The tests check row order, event kinds, owners and dates. They also check that a
 * request made right after one for today gets its own rows, that foreign trackers and wrong
 * passwords give none, and how a row is laid out.
 */
package com.app.rtt.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import java.util.ArrayList;
import com.app.rtt.viewer.R;
import android.widget.TextView;
import android.widget.FrameLayout;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.app.rtt.reports.ReportViewModel;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.StandInSupport;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The event journal: the events the platform notes from the trackers' points over a range of days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JournalViewModelTest {
    private static final String CAR = "358480081523995";
    private static final String TRUCK = "358480081524001";

    private Application app;
    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        context = app;
        State state = StandInSupport.dataFile();
        // A geozone around the car's third point of 12.12.2026 (08:20 UTC), as GeoZone saves it.
        JsonObject alarm = new JsonObject();
        alarm.addProperty("zone1", "55.758;37.629;55.760;37.632");
        alarm.addProperty("zone1_name", "Office");
        // The alarm data is added to the car's record before start, so the platform has the zone
        // when it notes the crossings.
        state.tracker(CAR).data.add("alarm", alarm);
        platform = StandInSupport.start(context, state);
        StandInSupport.signIn(context, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    private List<ReportViewModel.EventRow> journal(String imeis, String start, String end) throws Exception {
        JournalViewModel model = new JournalViewModel(app);
        // Each helper call uses a new model with its load time reset, so no earlier request
        // affects it.
        model.resetLoadTime();
        model.getJournal(imeis, -1, null, start, end, false);
        StandInSupport.idleUntil(() -> model.getJournalResultData().getValue() != null);
        // RESULT_OK is required even where no rows come back, so an empty journal is not an error.
        assertEquals(Integer.valueOf(JournalViewModel.RESULT_OK), model.getJournalResultData().getValue());
        return model.getEventRows().getValue();
    }

    @Test
    public void journal_ofOneDay_holdsStartsStopsAndZoneCrossingsInTimeOrder() throws Exception {
        List<ReportViewModel.EventRow> rows = journal(CAR + "," + TRUCK, "12.12.2026", "12.12.2026");
        // Both trackers' events for the day are merged into one list ordered by time. The test
        // expects six rows with these event kinds, the second being the zone entry.
        assertEquals(6, rows.size());
        String[] times = {"08:10:00", "08:20:00", "08:30:00", "08:50:00", "10:10:00", "10:40:00"};
        int[] events = {1, 3, 4, 2, 1, 2};
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(times[i], rows.get(i).getEventTime());
            assertEquals(events[i], rows.get(i).getEvent());
            assertEquals(4, rows.get(i).getNoteType());
            assertEquals("12.12.2026", rows.get(i).getEventDate());
        }
        assertEquals("Entered zone Office", rows.get(1).getDescription());
        // The fifth row is the truck's, with its device name and the latitude of its point.
        assertEquals(TRUCK, rows.get(4).getImei());
        assertEquals("Truck", rows.get(4).getDeviceName());
        assertEquals(55.705, rows.get(4).getLatitude(), 1e-9);
    }

    @Test
    public void journal_ofTwoDays_onlyTheAskedTrackers() throws Exception {
        // Two days for the car alone give six rows, and the fifth falls on the second day.
        List<ReportViewModel.EventRow> rows = journal(CAR, "12.12.2026", "13.12.2026");
        assertEquals(6, rows.size());
        assertEquals("13.12.2026", rows.get(4).getEventDate());
        assertEquals("09:10:00", rows.get(4).getEventTime());
        for (ReportViewModel.EventRow row : rows) {
            assertEquals(CAR, row.getImei());
        }
    }

    @Test
    public void journal_anotherRangeAndTrackersRightAfterToday_isNotServedTodaysCache() throws Exception {
        JournalViewModel model = new JournalViewModel(app);
        model.resetLoadTime();
        // Today's date in the format the journal takes, built the same way the app builds it.
        String today = Commons.dateToString(System.currentTimeMillis());
        model.getJournal(TRUCK, -1, null, today, today, false);
        StandInSupport.idleUntil(() -> model.getJournalResultData().getValue() != null);
        // Cleared so the second wait ends on the second request's answer and not the first's.
        model.getJournalResultData().setValue(null);
        model.getJournal(CAR, -1, null, "12.12.2026", "12.12.2026", false);
        StandInSupport.idleUntil(() -> model.getJournalResultData().getValue() != null);
        List<ReportViewModel.EventRow> rows = model.getEventRows().getValue();
        // Only the car's four rows for the asked day come back, so the second request was answered
        // for its own range and trackers and not from today's rows.
        assertEquals(4, rows.size());
        for (ReportViewModel.EventRow row : rows) {
            assertEquals(CAR, row.getImei());
        }
    }

    @Test
    public void journal_someoneElsesTracker_aWrongPassword_giveNoRows() throws Exception {
        // A tracker of another account gives no rows, yet the helper has already checked
        // RESULT_OK.
        assertTrue(journal("358480081524002", "13.12.2026", "13.12.2026").isEmpty());
        // Signing in again with a wrong password makes the next request fail without rows.
        StandInSupport.signIn(context, "demo", "wrong");
        assertTrue(journal(CAR, "12.12.2026", "12.12.2026").isEmpty());
    }

    @Test
    public void journalRow_showsItsTextInsideTheCard() throws Exception {
        JournalEventsAdapter adapter = new JournalEventsAdapter(context, new ArrayList<>(), new JournalFilter(context));
        adapter.setItems(new ArrayList<>(journal(CAR, "12.12.2026", "13.12.2026")), new JournalFilter(context));
        // The parent is themed with AppTheme so the row's layout can resolve its theme attributes.
        JournalEventsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(new ContextThemeWrapper(context, R.style.AppTheme)), 0);
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;
        // The row gets an exact width of 720 and an unspecified height, so it takes its natural
        // height before layout.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 720, row.getMeasuredHeight());
        TextView title = row.findViewById(R.id.title);
        View column = (View) title.getParent();
        assertEquals("Car", title.getText().toString());
        // The title's column must have a width and must end inside the card.
        assertTrue(column.getWidth() > 0 && column.getRight() <= row.findViewById(R.id.journal_cardview).getWidth());
    }
}
