/*
 * Runs movement and fuel-by-sensor reports end to end: a Report is serialised with Gson into
 * WorkManager Data along with a start and an end time, handed to the application's WorkerHandler,
 * and the test waits until the handler stops running. The worker reads its points from the
 * PlatformStandIn's State, writes an XLSX file and records it as a ReportFileEntity in the report
 * database. The movement test recomputes each day's distance from the same points with the
 * haversine formula and compares the formatted sums to the sheet's cells. The other tests check
 * that a tracker name with a slash and a colon still yields a non-empty file, and that the fuel
 * sheet embeds a chart picture.
 */
package com.app.rtt.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.work.Data;

import com.app.rtt.reports.dao.ReportFileEntity;
import com.app.rtt.viewer.App_Application;
import com.app.rtt.viewer.StandInSupport;
import com.google.gson.Gson;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** Movement and fuel-by-sensor reports made by WorkerHandler's ReportWorker from the stand-in's points, saved as XLSX. */
@RunWith(RobolectricTestRunner.class)
public class ReportWorkerTest {
    /**
     * The car tracker's IMEI, the one tracker every report here covers.
     */
    private static final String CAR = "358480081523995";

    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        // WorkManager keeps its instance (bound to an earlier test's application) in statics.
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            // The fields are static, so they are set with a null target, leaving no instance from
            // an earlier application.
            field.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(context, StandInSupport.dataFile());
        StandInSupport.signIn(context, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    private static Calendar day(int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // clear() unsets every field, so the returned calendar stands at midnight of that day in
        // the default time zone.
        c.clear();
        c.set(2026, Calendar.DECEMBER, dayOfMonth);
        return c;
    }

    private static double km(State.Point a, State.Point b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        // Haversine great-circle distance on a sphere of radius 6371 km; two points 0.01° of
        // latitude apart on one meridian give 2·6371·asin(sin(0.005°)), about 1.11 km.
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /** Runs the report over 12 and 13 December through the app's worker and gives the files it recorded. */
    private List<ReportFileEntity> runFrom12To13(Report report) throws InterruptedException {
        // The report travels as Gson JSON text because Data holds only simple values such as
        // strings and longs.
        Data input = new Data.Builder().putString("report", new Gson().toJson(report))
                .putLong("start", day(12).getTimeInMillis()).putLong("end", day(13).getTimeInMillis()).build();

        WorkerHandler handler = App_Application.getInstance().getWorkerHandler();
        // The test fails at once if the handler does not take the work.
        assertTrue(handler.start(context, input));
        // Waits until the handler reports it is no longer running, that is, until the worker has
        // finished.
        StandInSupport.idleUntil(() -> !handler.isRunning());

        return App_Application.getInstance().getReportDatabase().reportDao().getFiles();
    }

    @Test
    public void movementReport_holdsThePointsFigures_asXlsx() throws Exception {
        Report report = new Report();
        report.setReportName("Car movement");
        report.setReportType(Report.ReportType.MOVEMENT);
        report.setFileFormat(2);
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("move_min_speed", "5");
        report.setFields(fields);
        report.addTracker(CAR);
        List<ReportFileEntity> files = runFrom12To13(report);
        assertEquals(1, files.size());
        assertEquals("Car movement", files.get(0).name);
        assertTrue(files.get(0).filePath, files.get(0).filePath.endsWith(".xlsx"));

        // The figures the points give: each day's steps all touch a moving point, so all count.
        List<State.Point> points = new ArrayList<>(platform.getState().tracker(CAR).points);
        double[] dayKm = new double[2];
        for (int i = 1; i < points.size(); i++) {
            // Only steps whose times differ by at most 600 count, so a long gap between two points
            // adds no distance.
            if (points.get(i).time - points.get(i - 1).time <= 600) {
                // A step ending at index 1 to 5 counts for the first day and any later step for
                // the second, so the first six points are taken as the first day's.
                dayKm[i < 6 ? 0 : 1] += km(points.get(i - 1), points.get(i));
            }
        }
        try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(files.get(0).filePath))) {
            XSSFSheet sheet = book.getSheetAt(0);
            // Row 0 is the header, and column 3 holds the distance.
            assertEquals("Distance, km", sheet.getRow(0).getCell(3).getStringCellValue());
            XSSFRow first = sheet.getRow(1);
            assertEquals("12.12.2026", first.getCell(0).getStringCellValue());
            // The distance cell is text with two decimals and a dot, so the test formats its own
            // sum the same way.
            assertEquals(String.format(Locale.US, "%.2f", dayKm[0]), first.getCell(3).getStringCellValue());
            assertEquals("42.5", first.getCell(4).getStringCellValue());
            assertEquals("00:50:00", first.getCell(6).getStringCellValue());
            assertEquals("1", first.getCell(7).getStringCellValue());
            // Rows 1 and 2 are the two days, and row 3 holds their totals.
            XSSFRow total = sheet.getRow(3);
            assertEquals("Total", total.getCell(0).getStringCellValue());
            assertEquals(String.format(Locale.US, "%.2f", dayKm[0] + dayKm[1]), total.getCell(3).getStringCellValue());
            assertEquals("01:40:00", total.getCell(6).getStringCellValue());
            assertEquals("2", total.getCell(7).getStringCellValue());
            // Cell 5 of the total is the distance divided by the 100 minutes of 01:40:00 taken in
            // hours, 100/60; for example, 50 km gives 30.0.
            assertEquals(String.format(Locale.US, "%.1f", (dayKm[0] + dayKm[1]) / (100 / 60.0)), total.getCell(5).getStringCellValue());
        }
    }

    @Test
    public void movementReport_trackerNameWithSlashAndColon_isStillWrittenAsXlsx() throws Exception {
        platform.getState().tracker(CAR).name = "Car 1/2: north";
        // The device list is stored again so the app sees the new name before the report runs.
        StandInSupport.storeDevicesList(context);
        Report report = new Report();
        report.setReportName("Car movement");
        report.setReportType(Report.ReportType.MOVEMENT);
        report.setFileFormat(2);
        report.addTracker(CAR);
        List<ReportFileEntity> files = runFrom12To13(report);
        assertEquals(1, files.size());
        // The path must still end in .xlsx, and the file must hold data.
        assertTrue(files.get(0).filePath, files.get(0).filePath.endsWith(".xlsx") && new File(files.get(0).filePath).length() > 0);
    }

    @Test
    public void fuelSensorReport_xlsxHoldsTheChart() throws Exception {
        Report report = new Report();
        report.setReportName("Car fuel");
        report.setReportType(Report.ReportType.OIL);
        report.setFileFormat(2);
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("oil_report_type", "1");
        fields.put("oil_input_num", "battery");
        fields.put("oil_input_change_value", "5");
        report.setFields(fields);
        report.addTracker(CAR);
        List<ReportFileEntity> files = runFrom12To13(report);
        assertEquals(1, files.size());
        try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(files.get(0).filePath))) {
            assertEquals("Volume", book.getSheetAt(0).getRow(0).getCell(2).getStringCellValue());
            // The chart is embedded as a picture whose bytes must not be empty.
            assertFalse(book.getAllPictures().isEmpty());
            assertTrue(book.getAllPictures().get(0).getData().length > 0);
        }
    }
}
