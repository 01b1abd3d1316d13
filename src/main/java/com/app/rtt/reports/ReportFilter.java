/*
 * Holds the archive filter in a Gson-serialised Data object, loaded from the default preferences
 * when the filter is constructed. Getters and setters read and change that object only, and
 * nothing reaches the preferences until commit(). A new ReportFilter, such as the one loadFiles
 * makes, sees only committed values. equals compares all five settings by content.
 */
package com.app.rtt.reports;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.lib.logger.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Which generated report files the archive shows: a name part, a date range (text as the date
 * fields show it, "" for no limit), the trackers (hide codes, none means all) and the sort order
 * (position in report_sort_types). Kept as JSON in the default preferences under "report_filter";
 * edits stay in the object until commit().
 */
public class ReportFilter {
    private static final String Tag = "RTT_ReportFilter";
    private static final String PREF_KEY = "report_filter";

    /**
     * The field names form the JSON keys in the preferences, so renaming one loses the saved
     * value.
     */
    private static class Data {
        String name = "";
        String startDate = "";
        String endDate = "";
        int sortType = 0;
        HashSet<String> trackers = new HashSet<>();
    }

    private final SharedPreferences preferences;
    private Data data;

    public ReportFilter(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = preferences.getString(PREF_KEY, "");
        if (json.length() != 0) {
            try {
                // Broken JSON is logged and replaced by the defaults below rather than failing the
                // caller.
                data = new Gson().fromJson(json, Data.class);
            } catch (Exception e) {
                Logger.e(Tag, "Error of parsing report filter: " + e.getMessage(), false);
            }
        }
        if (data == null) data = new Data();
        // JSON holding null for a field leaves it null after parsing; these defaults keep the
        // getters, equals and hashCode free of nulls.
        if (data.trackers == null) data.trackers = new HashSet<>();
        if (data.name == null) data.name = "";
        if (data.startDate == null) data.startDate = "";
        if (data.endDate == null) data.endDate = "";
    }

    public String getName() {
        return data.name;
    }

    public void setName(String name) {
        data.name = name;
    }

    public String getStartDate() {
        return data.startDate;
    }

    public void setStartDate(String startDate) {
        data.startDate = startDate;
    }

    public String getEndDate() {
        return data.endDate;
    }

    public void setEndDate(String endDate) {
        data.endDate = endDate;
    }

    public int getSortType() {
        return data.sortType;
    }

    public void setSortType(int sortType) {
        data.sortType = sortType;
    }

    /* The live set of chosen hide codes */
    public Set<String> getTrackers() {
        // Changes made through this set go into the filter and are saved by the next commit.
        return data.trackers;
    }

    public int getTrackersCount() {
        return data.trackers.size();
    }

    public boolean isTrackerAssigned(String code) {
        return data.trackers.contains(code);
    }

    public void addTracker(String code) {
        data.trackers.add(code);
    }

    public void removeTracker(String code) {
        data.trackers.remove(code);
    }

    /* True when the chosen trackers differ from the given set */
    public boolean isTrackersChanged(Set<String> trackers) {
        // Compared by content, so the order of codes doesn't matter; a null argument counts as
        // changed.
        return !data.trackers.equals(trackers);
    }

    public void commit() {
        // commit() writes synchronously and waits for the disk write; its boolean result is
        // ignored.
        preferences.edit().putString(PREF_KEY, new Gson().toJson(data)).commit();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReportFilter)) return false;
        Data other = ((ReportFilter) obj).data;
        return data.name.equals(other.name) && data.startDate.equals(other.startDate)
                && data.endDate.equals(other.endDate) && data.sortType == other.sortType
                && data.trackers.equals(other.trackers);
    }

    @Override
    public int hashCode() {
        // Uses only the name and the trackers, which equals also compares, so equal filters get
        // equal hashes.
        return data.name.hashCode() * 31 + data.trackers.hashCode();
    }
}
