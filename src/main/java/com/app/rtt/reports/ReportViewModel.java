/*
 * Serves as the single state holder for all report pages of an activity. Every fragment obtains it
 * through the activity-scoped ViewModelProvider, so the per-type settings maps, the edited
 * template and the selection survive fragment and configuration changes. Database work on
 * templates and files runs on the application's executor and comes back through LiveData with
 * postValue, which is why callers observe results instead of getting return values. Validation is
 * a signal: setting checkParams to true lets the page in front mark its missing fields. Generation
 * hands the template as JSON, plus the period, to WorkerHandler and relays its Data result to
 * workerResult.
 */
package com.app.rtt.reports;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Data;

import com.app.rtt.reports.dao.ReportDao;
import com.app.rtt.reports.dao.ReportEntity;
import com.app.rtt.reports.dao.ReportFileEntity;
import com.app.rtt.statobjects.StatObjectsViewModel;
import com.app.rtt.viewer.App_Application;
import com.app.rtt.viewer.Commons;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shared state of the report screens: the templates kept in ReportDb and the files made from them,
 * the template being edited with one settings map per report type (by report_types position), the
 * chosen period, the list's selection, the stat objects for the statistics report, and the
 * background generation run by WorkerHandler.
 */
public class ReportViewModel extends AndroidViewModel {
    private static final String Tag = "RTT_ReportViewModel";

    /* The chosen period as the picker's epoch ms; today until a date is picked */
    public Long startDate = Commons.dateToLong(Commons.dateToString(System.currentTimeMillis()));
    /**
     * Starts as the same day as startDate, so the default period is today only.
     */
    public Long endDate = startDate;
    /* Position of the template the form or export acts on, -1 for none */
    public int exportPosition = -1;
    public boolean selectMode = false;
    /* Positions of the selected templates */
    public Set<Integer> selected = new HashSet<>();
    /* While set the stat objects' loading dialog stays open */
    public boolean generateStatMode = false;
    /* The generation's progress dialog was open when the screen paused */
    public boolean progressVisibile = false;

    /**
     * Starts as a blank template, so the form has something to edit before setReport is called.
     */
    private Report report = new Report();
    /**
     * Keyed by report_types position (0 movement, 1 fuel, 2 engine hours in the fragments shown);
     * these maps are separate from the template's own fields.
     */
    private final HashMap<Integer, HashMap<String, Object>> fields = new HashMap<>();
    private ArrayList<String> paramFields;
    /**
     * Final and only cleared and refilled, so a set handed out by getSelectedStatObjects stays
     * current.
     */
    private final Set<String> selectedStatObjects = new HashSet<>();

    /**
     * Database results arrive here from background threads through postValue; observers run on the
     * main thread.
     */
    private final MutableLiveData<List<Report>> reportList = new MutableLiveData<>();
    private final MutableLiveData<List<ReportFile>> fileList = new MutableLiveData<>();
    private final MutableLiveData<Long> databaseResult = new MutableLiveData<>();
    private final MutableLiveData<Long> importResult = new MutableLiveData<>();
    /**
     * Set to true to ask the page in front to mark its missing fields; each page's observer writes
     * false back, so one request runs once.
     */
    private final MutableLiveData<Boolean> checkParams = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hideTrackersButton = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isRttTracker = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showCalcSpinnerHintData = new MutableLiveData<>();
    private final MutableLiveData<Set<String>> assingedStatObjectsData = new MutableLiveData<>();
    private final MutableLiveData<StatObjects> statObjectsData = new MutableLiveData<>();
    private final MutableLiveData<Data> workerResult = new MutableLiveData<>();

    /**
     * One event of the journal or the events report.
     */
    public static class EventRow {
        private String imei = "";
        private String deviceName = "";
        private String date = "";
        private String time = "";
        private String eventDate = "";
        private String eventTime = "";
        private String description = "";
        private int noteType;
        private int event;
        private double latitude;
        private double longitude;
        private String address = "";
        private String link = "";

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        /* Date of the point, "dd.MM.yyyy" */
        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /* Time of the point, "HH:mm:ss" */
        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getEventDate() {
            return eventDate;
        }

        public void setEventDate(String eventDate) {
            this.eventDate = eventDate;
        }

        public String getEventTime() {
            return eventTime;
        }

        public void setEventTime(String eventTime) {
            this.eventTime = eventTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getNoteType() {
            return noteType;
        }

        public void setNoteType(int noteType) {
            this.noteType = noteType;
        }

        public int getEvent() {
            return event;
        }

        public void setEvent(int event) {
            this.event = event;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * The event's moment (its own date and time, else the point's) in epoch ms; 0 when the text
         * is not a date.
         */
        public long getTimeInMillis() {
            // The event's own moment is used only when both its date and its time are set; one
            // without the other falls back to the point's.
            boolean own = !eventDate.isEmpty() && !eventTime.isEmpty();
            String text = own ? eventDate + " " + eventTime : date + " " + time;
            // Tried in order, the dotted day-first text and then the ISO-like one; the first that
            // parses wins, and any other shape gives 0.
            String[] formats = {"dd.MM.yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};
            for (String format : formats) {
                try {
                    // Locale.US keeps digit parsing independent of the device language; the device
                    // time zone applies.
                    Date d = new SimpleDateFormat(format, Locale.US).parse(text);
                    if (d != null) return d.getTime();
                } catch (Exception ignored) {
                }
            }
            return 0;
        }
    }

    /**
     * One reading of a fuel sensor: its time label, volume and unit.
     */
    public static class OilSensorRow {
        private final String time;
        private final double vol;
        private final String metric;

        public OilSensorRow(String time, double vol, String metric) {
            this.time = time;
            this.vol = vol;
            this.metric = metric;
        }

        public String getTime() {
            return time;
        }

        public double getVol() {
            return vol;
        }

        public String getMetric() {
            return metric;
        }
    }

    public ReportViewModel(@NonNull Application application) {
        super(application);
        paramFields = new ArrayList<>();
        // One entry for the first parameter input, which is always shown.
        paramFields.add("");
    }

    private static ReportDao getDao() {
        // Every DAO call in this class goes through runInBackground, so none runs on the main
        // thread.
        return App_Application.getInstance().getReportDatabase().reportDao();
    }

    private static void runInBackground(Runnable runnable) {
        // Runs on the application's shared executor; the tasks report back only through LiveData
        // posts.
        App_Application.getInstance().getExecutorService().execute(runnable);
    }

    // ---------------------------------------------------------------------------------------
    // The template being edited
    // ---------------------------------------------------------------------------------------

    public Report getReport() {
        // The live template, not a copy; the form's edits change it directly.
        return report;
    }

    /* Takes a template to edit; the stat objects it holds become the selection */
    public void setReport(Report report) {
        // Held by reference. Example: a field "stat_obj_assinged" of ["3","9"] makes the selection
        // {"3","9"}; a missing or empty field leaves the selection empty.
        this.report = report;
        selectedStatObjects.clear();
        Object value = report.getFields().get("stat_obj_assinged");
        if (value instanceof String && !((String) value).isEmpty()) {
            String[] ids = new Gson().fromJson((String) value, String[].class);
            if (ids != null) {
                for (String id : ids) selectedStatObjects.add(id);
            }
        }
    }

    /* The settings map of the report type at that report_types position, empty when never set */
    public HashMap<String, Object> getFields(int type) {
        // Creates and stores the map on first use, so later calls for that type, even from a
        // recreated fragment, return the same object.
        HashMap<String, Object> map = fields.get(type);
        if (map == null) {
            map = new HashMap<>();
            fields.put(type, map);
        }
        return map;
    }

    public void setFields(int type, HashMap<String, Object> map) {
        // Replaces the map; a view built earlier keeps writing into the map it got from getFields
        // until it is recreated.
        fields.put(type, map);
    }

    /* The parameter names of the parameters report, one per shown input */
    public ArrayList<String> getParamFields() {
        return paramFields;
    }

    public void setParamFields(ArrayList<String> list) {
        // Replaces the list reference; the list is not copied.
        paramFields = list;
    }

    public MutableLiveData<Boolean> getCheckParams() {
        return checkParams;
    }

    public MutableLiveData<Boolean> getHideTrackersButton() {
        return hideTrackersButton;
    }

    public MutableLiveData<Boolean> getIsRttTracker() {
        return isRttTracker;
    }

    public MutableLiveData<Boolean> getShowCalcSpinnerHintData() {
        return showCalcSpinnerHintData;
    }

    /* Ids of the stat objects chosen for the statistics report */
    public Set<String> getSelectedStatObjects() {
        return selectedStatObjects;
    }

    public MutableLiveData<Set<String>> getAssingedStatObjectsData() {
        return assingedStatObjectsData;
    }

    public MutableLiveData<StatObjects> getStatObjectsData() {
        return statObjectsData;
    }

    /**
     * Loads the account's stat objects (stat objects path, action=get) and posts them; a failed
     * load posts an empty list with the answer's code (-1 when unreadable).
     */
    public void getStatObjects() {
        Context context = getApplication().getApplicationContext();
        // A plain thread, unlike the database work; the result is posted, so observers get it on
        // the main thread.
        new Thread(() -> {
            // answer: [{"result"}, {"n": count}, [objects {id, name, lat, lon, image, ...}]]
            String answer = StatObjectsViewModel.getStatObjects(context, 0);
            int result = -1;
            List<StatObject> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(answer);
                // A missing or unreadable first element throws and leaves result at -1.
                result = array.getJSONObject(0).getInt("result");
                // Only an answer whose result is 1000 has its objects read; any other code is
                // posted with an empty list.
                if (result == 1000) {
                    // The count comes from element 1; when n is 0 or missing, element 2 is not
                    // read at all.
                    int count = array.getJSONObject(1).optInt("n", 0);
                    if (count > 0) {
                        JSONArray objects = array.getJSONArray(2);
                        for (int i = 0; i < objects.length(); i++) {
                            // Each object is read again from its JSON text into a StatObject; a
                            // null from Gson is skipped.
                            StatObject object = new Gson().fromJson(objects.getString(i), StatObject.class);
                            if (object != null) list.add(object);
                        }
                    }
                }
            } catch (Exception e) {
                // An error after result was read keeps that code and the objects added so far.
                Logger.e(Tag, "Error of parsing stat objects: " + e.getMessage(), false);
            }
            // Posted after both success and parse errors, so observers get an answer either way.
            statObjectsData.postValue(new StatObjects(result, list));
        }).start();
    }

    // ---------------------------------------------------------------------------------------
    // Templates and files in ReportDb
    // ---------------------------------------------------------------------------------------

    private static ReportEntity toEntity(Report report) {
        // Scalar fields are copied as they are; the settings map and the tracker set become JSON
        // text columns, which fromEntity reverses.
        ReportEntity entity = new ReportEntity();
        entity.id = report.getId();
        entity.name = report.getReportName();
        entity.type = report.getReportTypeIntValue();
        entity.fileFormat = report.getFileFormat();
        entity.saveType = report.getSaveReportType();
        Gson gson = new Gson();
        entity.fields = gson.toJson(report.getFields());
        entity.trackers = gson.toJson(report.getAssignedTrackers());
        return entity;
    }

    private static Report fromEntity(ReportEntity entity) {
        Gson gson = new Gson();
        Report report = new Report();
        report.setId(entity.id);
        report.setReportName(entity.name);
        // An unknown type number keeps the default MOVEMENT.
        report.setReportTypeByIntValue(entity.type);
        report.setFileFormat(entity.fileFormat);
        report.setSaveReportType(entity.saveType);
        // Gson reads Object values as String, Boolean or Double, so text settings keep their
        // String casts and checkboxes their Boolean ones; a number stored as a number would come
        // back as a Double.
        HashMap<String, Object> map = entity.fields == null ? null : gson.fromJson(entity.fields, new TypeToken<HashMap<String, Object>>() {}.getType());
        report.setFields(map);
        String[] trackers = entity.trackers == null ? null : gson.fromJson(entity.trackers, String[].class);
        if (trackers != null) {
            // Added one by one, so duplicates in the stored array collapse into one code.
            for (String code : trackers) report.addTracker(code);
        }
        return report;
    }

    public LiveData<List<Report>> getReportList() {
        return reportList;
    }

    public void loadReports() {
        runInBackground(() -> {
            List<Report> list = new ArrayList<>();
            // Keeps the order the DAO returns; each row is rebuilt through fromEntity.
            for (ReportEntity entity : getDao().getReports()) list.add(fromEntity(entity));
            // Posted even when empty, so an observer can show an empty list.
            reportList.postValue(list);
        });
    }

    /* The generated report files that the saved ReportFilter lets through, in its order */
    public LiveData<List<ReportFile>> getFileList() {
        return fileList;
    }

    public void loadFiles() {
        runInBackground(() -> {
            List<ReportFile> list = new ArrayList<>();
            Gson gson = new Gson();
            // Built fresh on every load, so only committed filter settings take effect.
            ReportFilter filter = new ReportFilter(getApplication());
            // Example with rows A, B, C in that order: sort 1 posts A, B, C, while any other sort
            // inserts each at the front and posts C, B, A.
            for (ReportFileEntity entity : getDao().getFiles()) {
                // Rows the filter rejects are skipped before any object is built.
                if (!passes(filter, entity)) continue;
                ReportFile file = new ReportFile();
                file.setId(entity.id);
                file.setReportId(entity.reportId);
                file.setReportName(entity.name);
                file.setBeginDate(entity.beginDate);
                file.setEndDate(entity.endDate);
                file.setFilePath(entity.filePath);
                String[] trackers = entity.trackers == null ? null : gson.fromJson(entity.trackers, String[].class);
                if (trackers != null) {
                    for (String imei : trackers) file.getAssignedTrackers().add(imei);
                }
                // The files come newest first, as sort type 1 keeps them; any other puts the oldest first.
                if (filter.getSortType() == 1) list.add(file);
                else list.add(0, file);
            }
            fileList.postValue(list);
        });
    }

    /* Whether a file's name holds the filter's name part, its period lies in the filter's dates and it has one of its trackers */
    private static boolean passes(ReportFilter filter, ReportFileEntity entity) {
        // The name part is matched case-insensitively: the filter "oil" lets "Oil daily" through,
        // and a file without a name fails once a name part is set.
        if (!filter.getName().isEmpty() && (entity.name == null || !entity.name.toLowerCase().contains(filter.getName().toLowerCase()))) return false;
        // The file's whole period must lie inside the filter's dates, and an empty filter date
        // removes that bound; both sides are compared as numbers from Commons.dateToLong.
        if (!filter.getStartDate().isEmpty() && Commons.dateToLong(entity.beginDate) < Commons.dateToLong(filter.getStartDate())) return false;
        if (!filter.getEndDate().isEmpty() && Commons.dateToLong(entity.endDate) > Commons.dateToLong(filter.getEndDate())) return false;
        // No chosen trackers means every file passes; otherwise one shared code is enough, and a
        // file with no trackers fails.
        if (filter.getTrackersCount() == 0) return true;
        String[] trackers = entity.trackers == null ? null : new Gson().fromJson(entity.trackers, String[].class);
        if (trackers != null) {
            for (String code : trackers) {
                if (filter.isTrackerAssigned(code)) return true;
            }
        }
        return false;
    }

    /* Id of the saved template, or the count of deleted ones; 0 or less when nothing was written */
    public MutableLiveData<Long> getDatabaseResult() {
        return databaseResult;
    }

    public MutableLiveData<Long> getImportResult() {
        return importResult;
    }

    /* Stores the edited template: MODE_CREATE adds it, MODE_EDIT updates it by id */
    public void saveReport(int mode) {
        // Read now, so a setReport made before the task runs doesn't change which template is
        // written.
        Report current = report;
        runInBackground(() -> {
            long id;
            // A template without an id is inserted even in edit mode, since no row could be
            // updated.
            if (mode == CreateReportActivity.MODE_CREATE || current.getId() == 0) {
                ReportEntity entity = toEntity(current);
                // Cleared so the insert doesn't carry the id of the template it was opened from.
                entity.id = 0;
                id = getDao().insertReport(entity);
            } else {
                // The update returns the number of rows changed; 0 means no row had that id, and
                // then 0 is posted.
                id = getDao().updateReport(toEntity(current)) > 0 ? current.getId() : 0;
            }
            databaseResult.postValue(id);
        });
    }

    public void deleteItem(Report item) {
        // Posts the number of rows deleted, 0 when the id was already gone.
        runInBackground(() -> databaseResult.postValue((long) getDao().deleteReport(item.getId())));
    }

    public void deleteItems(List<Report> items) {
        runInBackground(() -> {
            // Sums the rows of every delete, so the posted count may be lower than the list's
            // size.
            long count = 0;
            for (Report item : items) count += getDao().deleteReport(item.getId());
            databaseResult.postValue(count);
        });
    }

    /* Writes imported templates: one with a known id replaces it, one with id 0 is added */
    public void importReports(ArrayList<Report> reports) {
        // Copied before the background task, so the caller may change its own list meanwhile.
        ArrayList<Report> list = new ArrayList<>(reports);
        runInBackground(() -> {
            long count = 0;
            for (Report item : list) {
                // Each template keeps its own id; a positive insert result counts as imported.
                if (getDao().insertReport(toEntity(item)) > 0) count++;
            }
            importResult.postValue(count);
        });
    }

    public void saveReportFile(ReportFile file) {
        // The entity is built on the calling thread with its id left unset, and no result is
        // posted.
        ReportFileEntity entity = new ReportFileEntity();
        entity.reportId = file.getReportId();
        entity.name = file.getReportName();
        entity.beginDate = file.getBeginDate();
        entity.endDate = file.getEndDate();
        entity.filePath = file.getFilePath();
        entity.trackers = new Gson().toJson(file.getAssignedTrackers());
        // Runs after this call returns; nothing tells the caller when or whether the row was
        // written.
        runInBackground(() -> getDao().insertFile(entity));
    }

    private static ArrayList<Report> readReports(Reader reader) {
        try {
            // Any parse error gives null, and Gson also returns null for an empty file, so callers
            // must check for null.
            return new Gson().fromJson(reader, new TypeToken<ArrayList<Report>>() {}.getType());
        } catch (Exception e) {
            Logger.e(Tag, "Error of reading reports file: " + e.getMessage(), true);
            return null;
        }
    }

    /* Templates from an exported file (a JSON list of templates); null when it can't be read */
    public static ArrayList<Report> importReportFromFile(String path) {
        if (path == null) return null;
        // The stream is closed when reading ends, whether the read succeeded or not.
        try (InputStream in = new FileInputStream(new File(path))) {
            return readReports(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.e(Tag, "Error of opening reports file: " + e.getMessage(), true);
            return null;
        }
    }

    public static ArrayList<Report> importReportFromDocumentFile(FragmentActivity activity, Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // The resolver may return null for the uri; that also yields null.
            if (in == null) return null;
            return readReports(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.e(Tag, "Error of opening reports file: " + e.getMessage(), true);
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Background generation
    // ---------------------------------------------------------------------------------------

    /* The finished generation's output: "result" 0 success, "message", "notify" */
    public MutableLiveData<Data> getWorkerResult() {
        return workerResult;
    }

    /* Makes the files of report for the days from start to end in the background */
    public void createReportToWorker(LifecycleOwner owner, Report report, Calendar start, Calendar end) {
        WorkerHandler handler = App_Application.getInstance().getWorkerHandler();
        // The whole template goes as JSON, and the period as the epoch ms of the two Calendars.
        Data input = new Data.Builder()
                .putString("report", new Gson().toJson(report))
                .putLong("start", start.getTimeInMillis())
                .putLong("end", end.getTimeInMillis())
                .build();
        handler.start(getApplication(), input);
        // Attaches the result relay right away, so the outcome of this run reaches workerResult.
        setWorkerObserver(owner);
    }

    /* Sends the running generation's result to getWorkerResult; false when none runs */
    public boolean setWorkerObserver(LifecycleOwner owner) {
        WorkerHandler handler = App_Application.getInstance().getWorkerHandler();
        // Can be called for a generation started earlier to attach the relay again; a missing
        // handler gives false.
        return handler != null && handler.observe(getApplication(), owner, workerResult::setValue);
    }

    public boolean isReportWorkerRunning() {
        WorkerHandler handler = App_Application.getInstance().getWorkerHandler();
        return handler != null && handler.isRunning();
    }

    public void stopWorker() {
        WorkerHandler handler = App_Application.getInstance().getWorkerHandler();
        if (handler != null) handler.stop(getApplication());
        // Cleared so a later resume doesn't reopen the progress dialog for a stopped run.
        progressVisibile = false;
    }

    // ---------------------------------------------------------------------------------------
    // Places
    // ---------------------------------------------------------------------------------------

    /* The street address of a point from the device's geocoder; "" when none answers */
    public static String getAddress(Context context, double latitude, double longitude) {
        // Returns "" right away on devices without a geocoder service.
        if (!Geocoder.isPresent()) return "";
        try {
            // A blocking lookup that may use the network, so this must not run on the main thread.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) return "";
            Address address = addresses.get(0);
            StringBuilder builder = new StringBuilder();
            // Joins every address line with ", ": lines "A" and "B" give "A, B", and a maximum
            // index of -1 gives "".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (builder.length() != 0) builder.append(", ");
                builder.append(address.getAddressLine(i));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any lookup error is logged and gives "", the same as an empty answer.
            Logger.e(Tag, "Geocoder error: " + e.getMessage(), false);
            return "";
        }
    }

    /**
     * A link that opens the point on a map (the OpenStreetMap page of the point); it is the same for
     * the main platform and a hosting one.
     */
    public static String getMapLink(Context context, double latitude, double longitude, boolean isHosting) {
        // Six decimals with Locale.US keep a dot as the separator, so a latitude of 1.5 is written
        // as 1.500000 in both the marker part and the map part.
        return String.format(Locale.US, "https://www.openstreetmap.org/?mlat=%.6f&mlon=%.6f#map=16/%.6f/%.6f",
                latitude, longitude, latitude, longitude);
    }
}
