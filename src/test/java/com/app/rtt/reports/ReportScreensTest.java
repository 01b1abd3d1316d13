/*
 * Checks CreateReportActivity, ReportFilterActivity and JournalFilterActivity built with
 * Robolectric, and the report archive read through ReportViewModel. Every test runs signed in as
 * demo on a PlatformStandIn started from the data file. shownTexts walks a window's view tree to
 * collect the visible label texts. The archive test writes ReportFileEntity rows straight into the
 * Room dao, then commits ReportFilter settings and expects ReportViewModel to list only the rows
 * they let through, in the filter's sort order.
 */
package com.app.rtt.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.rtt.journal.JournalFilterActivity;
import com.app.rtt.reports.dao.ReportDao;
import com.app.rtt.reports.dao.ReportFileEntity;
import com.app.rtt.viewer.App_Application;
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

import java.util.ArrayList;
import java.util.List;

import standin.platform.PlatformStandIn;

/** The report form opens on today's dates and names its choices; the archive shows the files the saved report filter lets through. */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
    private App_Application app;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        // No @Config replaces the application here, so it is App_Application, whose report
        // database the archive test writes to.
        app = (App_Application) RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(app, StandInSupport.dataFile());
        StandInSupport.signIn(app, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    @Test
    public void theBuildReportForm_opensOnToday() {
        Intent intent = CreateReportActivity.getActivivtyIntent(app);
        // The build-report form is the one opened with form_report_mode set to true.
        intent.putExtra("form_report_mode", true);
        CreateReportActivity activity = Robolectric.buildActivity(CreateReportActivity.class, intent).setup().get();
        // Today is formatted with the same Commons call the form's fields are compared against, so
        // equal strings mean the same day.
        String today = Commons.dateToString(System.currentTimeMillis());
        assertEquals(today, ((TextView) activity.findViewById(R.id.date_start_edit)).getText().toString());
        assertEquals(today, ((TextView) activity.findViewById(R.id.date_end_edit)).getText().toString());
    }

    /** The texts that show: a hint of a field around a choice never draws, so it isn't one. */
    private static void shownTexts(View v, List<String> found) {
        // Returning here skips the whole subtree of a hidden view, since its children cannot show
        // either.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText is a TextView, but its text is input rather than a label, so it is left out.
        if (v instanceof TextView && !(v instanceof EditText)) found.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shownTexts(((ViewGroup) v).getChildAt(i), found);
    }

    @Test
    public void theFormsChoicesAndTrackersRow_andTheFiltersSort_showTheirNames() {
        // Both modes of the form must show all four names.
        for (boolean formMode : new boolean[]{false, true}) {
            Intent intent = CreateReportActivity.getActivivtyIntent(app);
            intent.putExtra("form_report_mode", formMode);
            List<String> shown = new ArrayList<>();
            shownTexts(Robolectric.buildActivity(CreateReportActivity.class, intent).setup().get().getWindow().getDecorView(), shown);
            // The found texts serve as the failure message, so a failing run shows what did
            // appear.
            assertTrue(shown.toString(), shown.containsAll(List.of(app.getString(R.string.lay_type_report_layout_hint),
                    app.getString(R.string.lay_format_report_spinner_hint), app.getString(R.string.lay_save_report_spinner_hint),
                    app.getString(R.string.report_trackers_name))));
        }
        List<String> shown = new ArrayList<>();
        shownTexts(Robolectric.buildActivity(ReportFilterActivity.class).setup().get().getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.lay_type_report_spinner_hint)));
    }

    /** "Tracker app" shows and hides the tracker app's own events, in the events form and in the journal's filter. */
    @Test
    public void theTrackerAppBox_showsAndHidesItsEvents() {
        Intent intent = CreateReportActivity.getActivivtyIntent(app);
        intent.putExtra("form_report_mode", true);
        CreateReportActivity form = Robolectric.buildActivity(CreateReportActivity.class, intent).setup().get();
        ((Spinner) form.findViewById(R.id.type_report_spinner)).setSelection(5);
        // Idling lets the form react to the spinner change before the box is checked.
        StandInSupport.idle();
        Activity filter = Robolectric.buildActivity(JournalFilterActivity.class).setup().get();
        for (Activity a : new Activity[]{form, filter}) {
            CheckBox rtt = a.findViewById(R.id.rtt_check);
            // Checking and unchecking the box must toggle start_check and custom_check between
            // shown and hidden; isShown is true only when a view and all its ancestors are
            // visible.
            rtt.setChecked(true);
            assertTrue(a.findViewById(R.id.start_check).isShown() && a.findViewById(R.id.custom_check).isShown());
            rtt.setChecked(false);
            assertTrue(!a.findViewById(R.id.start_check).isShown() && !a.findViewById(R.id.custom_check).isShown());
        }
    }

    private static void file(ReportDao dao, String name, String day, String tracker) {
        ReportFileEntity f = new ReportFileEntity();
        f.name = name;
        f.beginDate = day;
        f.endDate = day;
        // No file is written; the row only records a path.
        f.filePath = "/reports/" + name + ".xlsx";
        // The trackers column holds a JSON array of tracker ids as text, here with a single id.
        f.trackers = "[\"" + tracker + "\"]";
        dao.insertFile(f);
    }

    private List<String> archive() throws Exception {
        // A fresh model each call, loaded once and awaited.
        ReportViewModel model = new ReportViewModel(app);
        model.loadFiles();
        StandInSupport.idleUntil(() -> model.getFileList().getValue() != null);
        List<String> names = new ArrayList<>();
        for (ReportFile f : model.getFileList().getValue()) names.add(f.getReportName());
        return names;
    }

    @Test
    public void theArchive_showsWhatTheSavedFilterLetsThrough() throws Exception {
        ReportDao dao = app.getReportDatabase().reportDao();
        file(dao, "Car movement", "12.12.2026", "A");
        file(dao, "Truck fuel", "13.12.2026", "B");
        file(dao, "Car fuel", "13.12.2026", "A");
        // With no filter saved yet, all three files are listed in the order they were inserted.
        assertEquals(List.of("Car movement", "Truck fuel", "Car fuel"), archive());

        ReportFilter filter = new ReportFilter(app);
        filter.setName("car");
        filter.setStartDate("13.12.2026");
        // The name "car" keeps both car files whatever their case, and the start date drops the
        // file of the 12th, leaving Car fuel.
        filter.commit();
        assertEquals(List.of("Car fuel"), archive());

        // Empty strings clear the name and the start date, so only tracker A remains as a
        // condition; both car files pass, and sort type 1 lists Car fuel before Car movement.
        filter.setName("");
        filter.setStartDate("");
        filter.addTracker("A");
        filter.setSortType(1);
        filter.commit();
        assertEquals(List.of("Car fuel", "Car movement"), archive());
    }
}
