/*
 * Models one report template as plain fields with null-tolerant getters, so objects read back from
 * JSON never hand out nulls. The type is held as an enum but moves to the database and the UI by
 * its ordinal. The settings map and the tracker set are returned live, so callers edit the
 * template in place, while setFields takes a copy. The change checks compare sets by content.
 */
package com.app.rtt.reports;

import android.content.Context;

import com.app.rtt.viewer.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A report template: its name, type, output file format (0 PDF, 1 CSV, 2 XLS), what is done with
 * the file (save_report_types), the type's own settings (fields, by the keys the type's fragment
 * uses) and the trackers it covers (hide codes). Kept in ReportDb and exported as Gson JSON.
 */
public class Report {

    /* The report types in the order of the report_types array */
    public enum ReportType {
        /**
         * The ordinals are stored in the database and used as report_types positions, so
         * reordering or inserting constants changes what stored templates mean.
         */
        MOVEMENT,
        OIL,
        MOTO_HOURS,
        GEOZONE,
        STATS,
        EVENTS,
        PARAMS
    }

    private long id;
    private String reportName = "";
    private ReportType reportType = ReportType.MOVEMENT;
    private int fileFormat;
    private int saveReportType;
    private HashMap<String, Object> fields = new HashMap<>();
    private HashSet<String> assignedTrackers = new HashSet<>();

    public Report() {
    }

    /* Position of the type in report_types */
    public static int getReportIntValue(ReportType type) {
        // A null type maps to 0, the same position as MOVEMENT.
        return type == null ? 0 : type.ordinal();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReportName() {
        // Null is possible after setReportName(null) or after JSON holding null; callers then get
        // an empty name.
        return reportName == null ? "" : reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public ReportType getReportType() {
        return reportType == null ? ReportType.MOVEMENT : reportType;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }

    public int getReportTypeIntValue() {
        return getReportIntValue(getReportType());
    }

    /* Sets the type from its position in report_types; an unknown position keeps the type */
    public void setReportTypeByIntValue(int value) {
        // Example: 6 selects PARAMS, while 7 or -1 leave the type unchanged (MOVEMENT for a new
        // template).
        if (value >= 0 && value < ReportType.values().length) {
            reportType = ReportType.values()[value];
        }
    }

    /* The type's name as report_types shows it */
    public String getReportTypeToString(Context context) {
        String[] types = context.getResources().getStringArray(R.array.report_types);
        int index = getReportTypeIntValue();
        // Guards against report_types having fewer entries than the enum; a missing name shows as
        // empty.
        return index < types.length ? types[index] : "";
    }

    public int getFileFormat() {
        return fileFormat;
    }

    public void setFileFormat(int fileFormat) {
        this.fileFormat = fileFormat;
    }

    public int getSaveReportType() {
        return saveReportType;
    }

    public void setSaveReportType(int saveReportType) {
        this.saveReportType = saveReportType;
    }

    /**
     * Returns the map itself, so puts made through a cast reach this template; the wildcard type
     * only stops direct puts.
     */
    public HashMap<String, ?> getFields() {
        if (fields == null) fields = new HashMap<>();
        return fields;
    }

    public void setFields(HashMap<String, Object> fields) {
        // Copies the map, so the caller's later changes don't reach the template; null becomes an
        // empty map.
        this.fields = fields == null ? new HashMap<>() : new HashMap<>(fields);
    }

    /* The live set of the trackers' hide codes */
    public Set<String> getAssignedTrackers() {
        if (assignedTrackers == null) assignedTrackers = new HashSet<>();
        return assignedTrackers;
    }

    public void addTracker(String code) {
        getAssignedTrackers().add(code);
    }

    public void removeTracker(String code) {
        getAssignedTrackers().remove(code);
    }

    public boolean isTrackerAssigned(String code) {
        return getAssignedTrackers().contains(code);
    }

    public int getTrackersCount() {
        return getAssignedTrackers().size();
    }

    /* True when the trackers differ from the given set */
    public boolean isTrackersChanged(Set<String> trackers) {
        // Compared by content: the same codes in any order count as unchanged, and a null argument
        // counts as changed.
        return !getAssignedTrackers().equals(trackers);
    }

    /**
     * True when the given stat object ids differ from the ones stored in the field
     * "stat_obj_assinged" (a JSON array of ids).
     */
    public boolean isStatObjectsChanged(Set<String> objects) {
        // Example: a field holding ["5","7"] and an argument {"7","5"} give false; a missing or
        // empty field compares as an empty set.
        Set<String> stored = new HashSet<>();
        Object value = getFields().get("stat_obj_assinged");
        if (value instanceof String && !((String) value).isEmpty()) {
            String[] ids = new Gson().fromJson((String) value, String[].class);
            if (ids != null) {
                for (String id : ids) stored.add(id);
            }
        }
        return !stored.equals(objects);
    }
}
