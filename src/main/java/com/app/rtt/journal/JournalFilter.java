/*
 * Keeps the journal filter in a private Data object that Gson turns to and from JSON under one
 * preference key. The constructor loads it and repairs missing lists, so the getters never see a
 * null list. Setters copy the given list and change only memory until commit() writes the JSON,
 * while clearAll() removes the stored value and resets to the defaults at once.
 */
package com.app.rtt.journal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.gson.Gson;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Which rows the event journal shows: the chosen devices (IMEIs; none chosen means all), the event
 * codes, whether events outside that list ("other") show, the note types (channels) and the sort
 * order (1 newest first). Kept as JSON in the default preferences under "journal_filter"; the filter
 * screen edits it and saves it with commit().
 */
public class JournalFilter {
    private static final String Tag = "RTT_JournalFilter";
    private static final String PREF_KEY = "journal_filter";

    /**
     * Field names are the JSON keys, so renaming one loses stored values; keys absent from stored
     * JSON keep these initial values because Gson builds Data with its no-argument constructor,
     * and channels starts null so the constructor can tell it was never stored.
     */
    private static class Data {
        ArrayList<String> devices = new ArrayList<>();
        ArrayList<Integer> events = new ArrayList<>();
        boolean otherEvents = true;
        ArrayList<Integer> channels;
        int sortType = 1;
    }

    private final SharedPreferences preferences;
    /**
     * Number of note types, used to build the default channel list both on load and in clearAll.
     */
    private final int channelCount;
    private Data data;

    public JournalFilter(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Note types start at 2, one for each entry of journal_events_notetype.
        channelCount = context.getResources().getStringArray(R.array.journal_events_notetype).length;
        String json = preferences.getString(PREF_KEY, "");
        if (json.length() != 0) {
            try {
                // Any parse failure is logged and leaves data null, which falls back to a fresh
                // Data below.
                data = new Gson().fromJson(json, Data.class);
            } catch (Exception e) {
                Logger.e(Tag, "Error of parsing journal filter: " + e.getMessage(), false);
            }
        }
        if (data == null) data = new Data();
        // Lists stored as explicit JSON null are replaced with empty ones here.
        if (data.devices == null) data.devices = new ArrayList<>();
        if (data.events == null) data.events = new ArrayList<>();
        // By default every note type is shown.
        if (data.channels == null) {
            data.channels = new ArrayList<>();
            // With three note type entries the default channels are [2, 3, 4].
            for (int i = 0; i < channelCount; i++) data.channels.add(i + 2);
        }
    }

    public List<String> getDevices() {
        return data.devices;
    }

    public void setDevices(List<String> devices) {
        // Copies the list, so later changes to the caller's list do not reach the filter.
        data.devices = new ArrayList<>(devices);
    }

    public Integer[] getEventsList() {
        // Returns a new array each call; changing it does not change the filter.
        return data.events.toArray(new Integer[0]);
    }

    public void setEventsList(List<Integer> events) {
        data.events = new ArrayList<>(events);
    }

    public Integer[] getChannelsList() {
        return data.channels.toArray(new Integer[0]);
    }

    public void setChannelsList(List<Integer> channels) {
        data.channels = new ArrayList<>(channels);
    }

    public boolean isOtherEventEnabled() {
        return data.otherEvents;
    }

    public void setOtherEventEnabled(boolean enabled) {
        data.otherEvents = enabled;
    }

    public int getSortType() {
        return data.sortType;
    }

    public void setSortType(int sortType) {
        data.sortType = sortType;
    }

    /* The chosen IMEIs separated by commas, or "" when none is chosen */
    public String devicesToString() {
        // ["111", "222"] gives "111,222", with no trailing comma.
        StringBuilder builder = new StringBuilder();
        for (String imei : data.devices) {
            if (builder.length() != 0) builder.append(",");
            builder.append(imei);
        }
        return builder.toString();
    }

    /* The IMEIs of all the given devices separated by commas */
    public static String getDevicesImei(ArrayList<Commons.DeviceInfo> devices) {
        StringBuilder builder = new StringBuilder();
        for (Commons.DeviceInfo device : devices) {
            if (builder.length() != 0) builder.append(",");
            builder.append(device.getImei());
        }
        return builder.toString();
    }

    public void commit() {
        // Gson writes every Data field, and the synchronous commit() returns only after the write
        // finishes.
        preferences.edit().putString(PREF_KEY, new Gson().toJson(data)).commit();
    }

    /* Drops the stored filter, so the journal shows everything again */
    public void clearAll() {
        preferences.edit().remove(PREF_KEY).commit();
        // The reset mirrors the constructor's defaults: no devices, no events, other events on,
        // sort type 1, every note type.
        data = new Data();
        data.channels = new ArrayList<>();
        for (int i = 0; i < channelCount; i++) data.channels.add(i + 2);
    }
}
