/*
 * Coordinates one background report generation at a time. start enqueues a ReportWorker and
 * remembers its id, observe follows that id's WorkInfo and hands the final Data to a listener
 * once, and stop cancels the work. The running flag is cleared by whichever comes first: the end
 * of the worker's doWork, its onStopped, or the observer seeing a finished state. The worker asks
 * the platform for each tracker's table, writes it as a file, records the file in the report
 * database and clears the template-creation preferences before it returns.
 */
package com.app.rtt.reports;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.rtt.reports.dao.ReportDao;
import com.app.rtt.reports.dao.ReportFileEntity;
import com.app.rtt.viewer.App_Application;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Runs report generation in the background with WorkManager: one ReportWorker at a time, whose
 * result (output Data: "result" 0 on success, else "message"; "notify" the id of its notification)
 * goes to the observer set with observe(). State 1 means a screen shows the progress, state 2 that
 * the user sent the work to the background, so the worker announces its end with a notification.
 */
public class WorkerHandler {
    private static final String Tag = "RTT_WorkerHandler";
    private static final String WORK_NAME = "report_worker";

    /**
     * Starts at 1, so a worker that is started without setState reports only to its observer and
     * posts no notification.
     */
    private int state = 1;
    /* The last started work, until its result was handed to an observer */
    private UUID workId;
    /**
     * Written by the worker's thread through markFinished and read on the main thread, hence
     * volatile.
     */
    private volatile boolean running = false;
    /**
     * The LiveData and observer are kept so removeObserver can detach the previous listener before
     * a new one is attached.
     */
    private LiveData<WorkInfo> workInfoData;
    private Observer<WorkInfo> workInfoObserver;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isRunning() {
        return running;
    }

    /* Called by the worker when it ends, whether it finished or was stopped */
    void markFinished(UUID id) {
        // Only the matching id clears the flag, so a late end of an older worker cannot clear it
        // for a newer one; once observe has nulled workId, this no longer matches anything.
        if (id.equals(workId)) running = false;
    }

    private static WorkManager getWorkManager(Context context) {
        try {
            return WorkManager.getInstance(context);
        } catch (IllegalStateException e) {
            // The manifest may lack WorkManager's startup provider; it is set up here then.
            WorkManager.initialize(context, new Configuration.Builder().build());
            return WorkManager.getInstance(context);
        }
    }

    /* Starts a ReportWorker with the given input unless one is running */
    public boolean start(Context context, Data input) {
        // A second start while work runs enqueues nothing and reports false.
        if (running) return false;
        // Detaches the listener of the previous work so its result is not delivered while the new
        // work is tracked.
        removeObserver();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ReportWorker.class).setInputData(input).build();
        // The id is known from the request before it is enqueued, so observe can follow it
        // straight away.
        workId = request.getId();
        // Set before enqueuing, so a start call that comes right after this one is already
        // refused.
        running = true;
        getWorkManager(context).enqueue(request);
        Logger.v(Tag, "Report worker enqueued " + workId, false);
        return true;
    }

    /**
     * Hands the last worker's result, once, to listener while owner is alive; returns whether the
     * worker still runs. A cancelled worker gives result 1 with the "stopped" message.
     */
    public boolean observe(Context context, LifecycleOwner owner, Observer<Data> listener) {
        // Keeps at most one listener attached at any time.
        removeObserver();
        // With no work started, or with a result already delivered, the listener is never called
        // and false is returned.
        if (workId == null) return false;
        // The application context is captured by the lambda below, so the observer holds no
        // reference to an activity.
        Context appContext = context.getApplicationContext();
        workInfoData = getWorkManager(appContext).getWorkInfoByIdLiveData(workId);
        workInfoObserver = info -> {
            // ENQUEUED, RUNNING and BLOCKED updates are ignored; only a final state delivers
            // anything.
            if (info != null && info.getState().isFinished()) {
                Data output = info.getOutputData();
                // Cancelled work carries no output from doWork, so a result of 1 with the stopped
                // message is built in its place.
                if (info.getState() == WorkInfo.State.CANCELLED) {
                    output = new Data.Builder().putInt("result", 1)
                            .putString("message", appContext.getString(R.string.report_background_stopped)).build();
                }
                // The state is cleared and the observer removed before the listener runs, so the
                // listener may call start again, and the result is delivered only once.
                workId = null;
                running = false;
                removeObserver();
                listener.onChanged(output);
            }
        };
        // The observer is active only while owner is at least started, so a result that arrives
        // while a screen is paused is delivered when it resumes.
        workInfoData.observe(owner, workInfoObserver);
        // Returns the flag as it stands after attaching, which tells the caller whether to show
        // progress.
        return running;
    }

    public void removeObserver() {
        if (workInfoData != null && workInfoObserver != null) {
            workInfoData.removeObserver(workInfoObserver);
        }
        workInfoData = null;
        workInfoObserver = null;
    }

    public void stop(Context context) {
        // Does nothing when no work is remembered; the cancel then reaches the worker's onStopped
        // and the observer's CANCELLED branch.
        if (workId != null) {
            getWorkManager(context.getApplicationContext()).cancelWorkById(workId);
        }
    }

    /**
     * Makes the report files of one template: for each of its trackers it asks the platform for the
     * report's table and writes it as PDF, CSV or XLS (the template's file format) into the app
     * folder's "reports" folder, then records the file in ReportDb. A fuel report by sensor (type 1,
     * oil_report_type 1) also gets ReportFragment.drawChart's chart of its volumes in the PDF or XLS.
     * Input: "report" (the template as JSON), "start" and "end" (epoch ms of the first and last day).
     */
    public static class ReportWorker extends Worker {

        public ReportWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            // The application context is used throughout, because the worker can outlive any
            // screen.
            Context context = getApplicationContext();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Gson gives null for a missing "report" input, and the check below treats that like a
            // template with no trackers.
            Report report = new Gson().fromJson(getInputData().getString("report"), Report.class);
            // A missing "start" or "end" falls back to the current time, which means today for
            // both.
            long start = getInputData().getLong("start", System.currentTimeMillis());
            long end = getInputData().getLong("end", System.currentTimeMillis());
            int result = 0;
            String message = "";

            // No request is sent when there are no trackers; the run fails with result 1.
            if (report == null || report.getTrackersCount() == 0) {
                result = 1;
                message = context.getString(R.string.report_assigned_null);
            } else {
                ArrayList<Commons.DeviceInfo> devices = new ArrayList<>();
                try {
                    // If the stored list cannot be parsed, it stays empty, and files and records
                    // then fall back to the raw tracker codes.
                    devices = Commons.ParseDevices(context, preferences.getString("pref_devices_list", ""), false);
                } catch (JSONException e) {
                    Logger.e(Tag, "Error of parsing devices list: " + e.getMessage(), false);
                }
                for (String code : report.getAssignedTrackers()) {
                    // Checked once per tracker, so cancelling stops between trackers and files
                    // already written are kept.
                    if (isStopped()) break;
                    Commons.DeviceInfo info = null;
                    // Matches on the hidden code; if several devices match, the last one wins.
                    for (Commons.DeviceInfo d : devices) {
                        if (code.equals(d.GetHideCode())) info = d;
                    }
                    String answer = requestReport(context, report, code, start, end);
                    int code1000 = 0;
                    JSONArray table = null;
                    JSONArray columns = null;
                    try {
                        // The expected answer has the result object at index 0, the column titles
                        // at index 1 and the rows at index 2.
                        JSONArray array = new JSONArray(answer);
                        code1000 = array.getJSONObject(0).optInt("result", 0);
                        if (code1000 == 1000) {
                            columns = array.getJSONObject(1).getJSONArray("columns");
                            table = array.getJSONArray(2);
                        }
                    } catch (JSONException e) {
                        Logger.e(Tag, "Report answer is not readable: " + e.getMessage(), false);
                    }
                    if (table == null) {
                        // An unreadable answer leaves code 0, which gives result 1 and the generic
                        // message; a result of 1002 gives result 1002 and its own text. Either
                        // way, the remaining trackers are skipped.
                        result = code1000 == 0 ? 1 : code1000;
                        message = errorMessage(context, code1000);
                        break;
                    }
                    // The device name appears in the file name and title when the device is known,
                    // otherwise the tracker code does.
                    File file = writeFile(context, report, info != null ? info.GetDeviceName() : code, columns, table);
                    if (file == null) {
                        result = 1;
                        message = context.getString(R.string.export_report_error);
                        break;
                    }
                    ReportFileEntity entity = new ReportFileEntity();
                    entity.reportId = report.getId();
                    // The template's name is used as the record name, and the file name only when
                    // the template has none.
                    entity.name = report.getReportName().isEmpty() ? file.getName() : report.getReportName();
                    entity.beginDate = Commons.dateToString(start);
                    entity.endDate = Commons.dateToString(end);
                    entity.filePath = file.getAbsolutePath();
                    ArrayList<String> imeis = new ArrayList<>();
                    // The tracker list is stored as a one-element JSON array, holding the IMEI or,
                    // for an unknown device, the code.
                    imeis.add(info != null ? info.getImei() : code);
                    entity.trackers = new Gson().toJson(imeis);
                    ReportDao dao = App_Application.getInstance().getReportDatabase().reportDao();
                    // Each tracker's file gets its own database row, inserted right after the file
                    // is written.
                    dao.insertFile(entity);
                }
            }

            // The generation is over, so a new one may start.
            preferences.edit().remove("report_create_template_mode").remove("report_create_template_pos").commit();

            int notifyId = 0;
            WorkerHandler handler = App_Application.getInstance().getWorkerHandler();
            // A notification is posted only when the user sent the work to the background and it
            // was not cancelled.
            if (handler != null && handler.getState() == 2 && !isStopped()) {
                notifyId = notifyFinished(context, result == 0 ? context.getString(R.string.create_report_file_complete) : message);
            }
            // Clears running before returning, so start accepts new work even if no one observes
            // this result.
            if (handler != null) handler.markFinished(getId());
            Data output = new Data.Builder().putInt("result", result).putString("message", message).putInt("notify", notifyId).build();
            // Failures also carry output, which is how observe gets the error message and code.
            return result == 0 ? Result.success(output) : Result.failure(output);
        }

        @Override
        public void onStopped() {
            // Clears running as soon as the cancel arrives, without waiting for doWork to return.
            super.onStopped();
            WorkerHandler handler = App_Application.getInstance().getWorkerHandler();
            if (handler != null) handler.markFinished(getId());
        }

        private static String errorMessage(Context context, int code) {
            // Known platform codes get their own text; any other nonzero code, say 1005, gives the
            // generic text followed by " (1005)", while 0 gives the generic text alone.
            switch (code) {
                case 1001:
                    return context.getString(R.string.error_code_1001);
                case 1002:
                    return context.getString(R.string.error_code_1002);
                case 1003:
                    return context.getString(R.string.error_code_1003);
                case 1004:
                    return context.getString(R.string.error_code_1004);
                default:
                    return context.getString(R.string.report_not_saved_error) + (code != 0 ? " (" + code + ")" : "");
            }
        }

        // api/reports.php action=create, code, type (report_types position), start, end
        // ("yyyy-MM-dd HH:mm:ss"), fields (JSON of the template's settings), events (codes, EVENTS
        // only), lang -> [{"result"}, {"columns":[titles]}, [[cells of a row], ...]]
        private static String requestReport(Context context, Report report, String code, long start, long end) {
            // The platform login is read from preferences, and the password is sent only as its
            // MD5 hash.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // Locale.US keeps the date digits ASCII whatever the device language.
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Map<String, String> params = new HashMap<>();
            params.put("login", sp.getString("pref_lgt_login", ""));
            params.put("passmd", CustomTools.getMD5String(sp.getString("pref_lgt_passwd", "")));
            params.put("app", "mda");
            params.put("action", "create");
            params.put("code", code);
            params.put("type", String.valueOf(report.getReportTypeIntValue()));
            // Whatever the times of day, start is moved to 00:00:00 and end to 23:59:59, so both
            // days are covered in full.
            params.put("start", day.format(new Date(start)) + " 00:00:00");
            params.put("end", day.format(new Date(end)) + " 23:59:59");
            params.put("fields", new Gson().toJson(report.getFields()));
            String[] events = ReportFragment.getEvents(report);
            // A null events array from ReportFragment is sent as an empty string.
            params.put("events", events != null ? String.join(",", events) : "");
            params.put("lang", Commons.getCurrentLocale(context));
            String url = WebApi.getHttpsDomainPath(context) + "/api/reports.php";
            Logger.v(Tag, "Request " + url + " action=create type=" + params.get("type"), false);
            return HttpTools.get_https_post_response(context, url, params);
        }

        private static File getReportsFolder(Context context) {
            // The folder is chosen in this order: a configured app folder, then the app's external
            // files directory, then its internal files directory; "reports" is created inside it
            // if missing.
            String appFolder = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_app_folder", "");
            File folder;
            if (!appFolder.isEmpty()) {
                folder = new File(appFolder, "reports");
            } else {
                File external = context.getExternalFilesDir(null);
                folder = new File(external != null ? external : context.getFilesDir(), "reports");
            }
            folder.mkdirs();
            return folder;
        }

        /* Writes the table as the template's format (0 PDF, 1 CSV, 2 XLS); null when it fails */
        private static File writeFile(Context context, Report report, String trackerName, JSONArray columns, JSONArray table) {
            // Index 2 writes the XLSX format.
            String[] extensions = {"pdf", "csv", "xlsx"};
            // A format outside 0 to 2, for example 5, falls back to 1 and so gives CSV.
            int format = report.getFileFormat() >= 0 && report.getFileFormat() < 3 ? report.getFileFormat() : 1;
            String base = (report.getReportName().isEmpty() ? report.getReportTypeToString(context) : report.getReportName()) + "_" + trackerName;
            // Characters that file systems reject become underscores, and a timestamp to the
            // second keeps repeated runs from overwriting each other.
            String name = base.replaceAll("[\\\\/:*?\"<>|]", "_") + "_"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + extensions[format];
            File file = new File(getReportsFolder(context), name);
            try {
                List<List<String>> rows = new ArrayList<>();
                List<String> header = new ArrayList<>();
                // The column titles become the first row in every format.
                for (int i = 0; i < columns.length(); i++) header.add(columns.optString(i));
                rows.add(header);
                for (int i = 0; i < table.length(); i++) {
                    JSONArray cells = table.getJSONArray(i);
                    List<String> row = new ArrayList<>();
                    // optString gives "" for a missing cell, so short rows are written without
                    // failing.
                    for (int j = 0; j < cells.length(); j++) row.add(cells.optString(j));
                    rows.add(row);
                }
                String title = report.getReportTypeToString(context) + " - " + trackerName;
                String chart = "";
                // Only PDF and XLSX can carry the chart, and only for fuel reports by sensor.
                if (format != 1 && report.getReportTypeIntValue() == 1 && "1".equals(report.getFields().get("oil_report_type"))) {
                    chart = drawSensorChart(context, columns, table);
                }
                if (format == 1) writeCsv(file, rows);
                else if (format == 2) writeXlsx(file, title, rows, chart);
                else writePdf(file, title, rows, chart);
                return file;
            } catch (Exception e) {
                Logger.e(Tag, "Error of writing report file: " + e.getMessage(), true);
                // A partly written file is deleted, and null tells doWork to stop with an export
                // error.
                file.delete();
                return null;
            }
        }

        /* The fuel-by-sensor rows (Date, Time, Volume, ...) drawn on an off-screen chart; the image's path, or "" */
        private static String drawSensorChart(Context context, JSONArray columns, JSONArray table) {
            // Uses column 1 as the time, column 2 as the volume and the title of column 2 as the
            // label; rows whose volume is not a number (NaN from optDouble) are skipped.
            List<ReportViewModel.OilSensorRow> rows = new ArrayList<>();
            for (int i = 0; i < table.length(); i++) {
                JSONArray cells = table.optJSONArray(i);
                if (cells != null && !Double.isNaN(cells.optDouble(2))) {
                    rows.add(new ReportViewModel.OilSensorRow(cells.optString(1), cells.optDouble(2), columns.optString(2)));
                }
            }
            if (rows.isEmpty()) return "";
            LineChart lineChart = new LineChart(context);
            // The chart is never attached to a window, so a fixed 780 by 400 measure and layout
            // gives it a size before it is drawn.
            lineChart.measure(View.MeasureSpec.makeMeasureSpec(780, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            lineChart.layout(0, 0, 780, 400);
            return ReportFragment.drawChart(context, rows, lineChart);
        }

        private static void writeCsv(File file, List<List<String>> rows) throws Exception {
            try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                for (List<String> row : rows) {
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i < row.size(); i++) {
                        if (i > 0) line.append(';');
                        // Every cell is quoted and inner quotes are doubled, so a"b is written as
                        // "a""b"; fields are separated by semicolons and lines end with CRLF.
                        line.append('"').append(row.get(i).replace("\"", "\"\"")).append('"');
                    }
                    writer.write(line.append("\r\n").toString());
                }
            }
        }

        private static void writeXlsx(File file, String title, List<List<String>> rows, String chart) throws Exception {
            try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
                // Sheet names are limited to 31 characters.
                XSSFSheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(title));
                for (int i = 0; i < rows.size(); i++) {
                    XSSFRow row = sheet.createRow(i);
                    for (int j = 0; j < rows.get(i).size(); j++) {
                        row.createCell(j).setCellValue(rows.get(i).get(j));
                    }
                }
                if (!chart.isEmpty()) {
                    byte[] image;
                    try (FileInputStream in = new FileInputStream(chart)) {
                        image = IOUtils.toByteArray(in);
                    }
                    // The chart file is embedded as a JPEG picture.
                    int picture = workbook.addPicture(image, Workbook.PICTURE_TYPE_JPEG);
                    // The picture spans 10 columns and 20 rows, starting one empty row below the
                    // table; with 5 rows it covers rows 6 to 26.
                    sheet.createDrawingPatriarch().createPicture(new XSSFClientAnchor(0, 0, 0, 0, 0, rows.size() + 1, 10, rows.size() + 21), picture);
                }
                workbook.write(out);
            }
        }

        private static void writePdf(File file, String title, List<List<String>> rows, String chart) throws Exception {
            android.graphics.pdf.PdfDocument document = new android.graphics.pdf.PdfDocument();
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setTextSize(9);
            // Each page is 842 by 595 points, A4 in landscape.
            int width = 842, height = 595, margin = 30, lineHeight = 14;
            int pageNumber = 1;
            android.graphics.pdf.PdfDocument.Page page = document.startPage(new android.graphics.pdf.PdfDocument.PageInfo.Builder(width, height, pageNumber).create());
            int y = margin;
            page.getCanvas().drawText(title, margin, y, paint);
            y += lineHeight * 2;
            // Column widths are equal and taken from the header; with 4 columns each is (842 - 60)
            // / 4 = 195.5 points.
            int columnCount = rows.isEmpty() ? 1 : Math.max(1, rows.get(0).size());
            float columnWidth = (width - 2f * margin) / columnCount;
            for (List<String> row : rows) {
                // The first page starts its rows at y = 58 and so holds 37 rows, while later pages
                // start at 30 and hold 39 before y passes 565.
                if (y > height - margin) {
                    document.finishPage(page);
                    pageNumber++;
                    page = document.startPage(new android.graphics.pdf.PdfDocument.PageInfo.Builder(width, height, pageNumber).create());
                    y = margin;
                }
                for (int j = 0; j < row.size(); j++) {
                    page.getCanvas().drawText(row.get(j), margin + j * columnWidth, y, paint);
                }
                y += lineHeight;
            }
            // The chart gets its own page; if the image cannot be decoded, no page is added for
            // it.
            Bitmap bitmap = chart.isEmpty() ? null : BitmapFactory.decodeFile(chart);
            if (bitmap != null) {
                document.finishPage(page);
                pageNumber++;
                page = document.startPage(new android.graphics.pdf.PdfDocument.PageInfo.Builder(width, height, pageNumber).create());
                page.getCanvas().drawBitmap(bitmap, margin, margin, null);
            }
            document.finishPage(page);
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            } finally {
                // The document is closed even when writing the file fails.
                document.close();
            }
        }

        private static int notifyFinished(Context context, String text) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a manager, no notification is posted and 0 is reported as its id.
            if (manager == null) return 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists changes nothing, so this is safe to
                // repeat on every run.
                manager.createNotificationChannel(new NotificationChannel(WORK_NAME,
                        context.getString(R.string.nav_report), NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, WORK_NAME)
                    .setSmallIcon(R.drawable.ic_report_item)
                    .setContentTitle(context.getString(R.string.nav_report))
                    .setContentText(text)
                    .setAutoCancel(true);
            // The id is fixed, so each new completion replaces the previous notification instead
            // of adding another.
            int id = WORK_NAME.hashCode();
            manager.notify(id, builder.build());
            return id;
        }
    }
}
