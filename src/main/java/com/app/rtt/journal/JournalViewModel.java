/*
 * Loads a tracker event journal for given devices and dates on a background thread and publishes
 * the result through LiveData. getJournal starts a JournalThread, which either reuses a response
 * string cached in the default SharedPreferences or requests it from the server. The thread turns
 * each JSON entry after the header into an EventRow, then posts the list, or null on failure, to
 * eventRows and RESULT_OK or RESULT_FAILURE to journalResultData. The preference cache is written
 * only for single-day requests for the current date and is cleared for any other range, and the
 * in-memory journalCacheKey ties the cached response to one request. A static helper narrows the
 * stored device list to entries whose username equals the mydevice string resource.
 */
package com.app.rtt.journal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.app.rtt.reports.ReportViewModel;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalViewModel extends AndroidViewModel {
    /**
     * Log tag taken from the runtime class name and also used by the worker thread.
     */
    private final String Tag = getClass().getName();

    /**
     * Status codes posted to journalResultData. RESULT_OK equals the worker's initial result of 0,
     * so a run that records no failure reports success.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILURE = 1;

    /**
     * The worker fills this with postValue, so observers get rows on the main thread. Null means
     * the last load failed, and an empty list means no events were read.
     */
    private MutableLiveData<List<ReportViewModel.EventRow>> eventRows = new MutableLiveData<>();
    private Calendar startDate;
    private Calendar stopDate;
    private Pair<Long, Long> datesRange;

    private MutableLiveData<Integer> journalResultData = new MutableLiveData<>();
    /**
     * Key of the request whose response sits in the preference cache, in the form
     * imeis|noteType|start|end. It lives only in memory and starts null, so a stored response is
     * not reused by a new ViewModel until a later save sets the key again. It is volatile because
     * one worker thread writes it and later ones read it.
     */
    private volatile String journalCacheKey;

    public JournalViewModel(Application application) {
        super(application);

    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public Calendar getStopDate() {
        return stopDate;
    }

    public void setStopDate(Calendar stopDate) {
        this.stopDate = stopDate;
    }

    public Pair<Long, Long> getDatesRange() {
        return datesRange;
    }

    public void setDatesRange(Pair<Long, Long> datesRange) {
        this.datesRange = datesRange;
    }

    public MutableLiveData<List<ReportViewModel.EventRow>> getEventRows() {
        return eventRows;
    }

    public MutableLiveData<Integer> getJournalResultData() {
        return journalResultData;
    }

    /**
     * Each call starts its own thread and calls are not serialized, so overlapping loads may
     * finish in either order and the last post wins.
     */
    public void getJournal(final String imeis, final int noteType, final String[] eventType, final String start, final String end, final boolean isHosting) {
        new JournalThread(imeis, noteType, eventType, start, end, isHosting).start();
    }

    /**
     * Drops the cached response and its timestamp so the next load goes to the server. commit
     * writes synchronously, so the keys are gone before this returns; the worker also calls this
     * when a request is not cacheable.
     */
    public void resetLoadTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("journal_load_time");
        editor.remove("journal_data_request");
        editor.commit();
    }

    private class JournalThread extends Thread {
        boolean needCancel = false;
        Context context;
        /**
         * Starts at RESULT_OK and becomes RESULT_FAILURE when there is no network or the response
         * is not valid JSON.
         */
        int result = 0;
        boolean isHosting = false;
        List<ReportViewModel.EventRow> rows;
        String lang;
        String start = "";
        String end = "";
        SharedPreferences preferences;
        String imeis;
        int noteType;
        String[] eventType;

        public JournalThread(final String imeis, final int noteType, final String[] eventType, final String start, final String end, final boolean isHosting) {
            // Context, locale and preferences are read here, on the caller's thread, before the
            // worker starts.
            context = getApplication().getApplicationContext();
            lang = Commons.getCurrentLocale(context);
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            this.start = start;
            this.end = end;
            this.isHosting = isHosting;
            this.imeis = imeis;
            this.noteType = noteType;
            this.eventType = eventType;
        }

        @Override
        public void interrupt() {
            needCancel = true;
            super.interrupt();
        }

        @Override
        public void run() {
            super.run();

            Logger.v(Tag, "Get tracker journal for period: " + start + "..." + end, false);
            JSONArray arr;
            String reportData = "";

            String loadReport = preferences.getString("journal_data_request", "");
            long lastTime = preferences.getLong("journal_load_time", 0);
            // Cache lifetime of 120 000 ms.
            long diffTime = 120 * 1000;
            long current = System.currentTimeMillis();
            // Example: imeis "111,222", noteType 3, start S and end E give "111,222|3|S|E". A
            // change in any part misses the cache.
            String requestKey = imeis + "|" + noteType + "|" + start + "|" + end;

            // The cache is used only if it was written less than 120 seconds ago and is non-empty;
            // for example, a save at time T serves reads until T+119999 ms. The cached string is
            // reused only when imeis, noteType and the dates match the cached request.
            if ((current - lastTime) < diffTime && !loadReport.isEmpty() && requestKey.equals(journalCacheKey)) {
                Logger.v(Tag, "Time less than 120 sec, load from cache.", false);
                reportData = loadReport;
            } else {
                Logger.v(Tag, "Load from server.", false);
                // Without a connection reportData stays empty, so parsing is skipped and null rows
                // are posted with RESULT_FAILURE.
                if (CustomTools.haveNetworkConnection(context, Tag))
                    reportData = Commons.getTrackerEvents(context, imeis, noteType, "", lang, start, end);
                else {
                    Logger.e(Tag, "Load from server failure. No internet connection.", false);
                    result = RESULT_FAILURE;
                }
            }

            // A fresh list is made for each run. A null or empty server response leaves it empty
            // and still reports RESULT_OK.
            rows = new ArrayList<>();

            if (reportData != null && !reportData.isEmpty()) {
                try {
                    arr = new JSONArray(reportData);
                    JSONObject obj = arr.getJSONObject(0);
                    // Element 0 is a header whose "result" must be 1000 for rows to be read. With
                    // any other value the list stays empty, the result stays OK, and the caching
                    // step below still runs.
                    if (!(obj == null || obj.isNull("result")) && obj.getInt("result") == 1000) {
                        // Data entries start at index 1, after the header. Each key is copied only
                        // when it is present and non-null, so missing fields keep the EventRow
                        // defaults.
                        for (int i = 1; i < arr.length(); i++) {
                            JSONObject obData = arr.getJSONObject(i);
                            if (obData != null) {
                                ReportViewModel.EventRow row = new ReportViewModel.EventRow();
                                if (!obData.isNull("imei"))
                                    row.setImei(obData.getString("imei"));
                                if (!obData.isNull("device"))
                                    row.setDeviceName(obData.getString("device"));
                                if (!obData.isNull("d"))
                                    row.setDate(obData.getString("d"));
                                if (!obData.isNull("t"))
                                    row.setTime(obData.getString("t"));
                                if (!obData.isNull("dEvent"))
                                    row.setEventDate(obData.getString("dEvent"));
                                if (!obData.isNull("tEvent"))
                                    row.setEventTime(obData.getString("tEvent"));
                                if (!obData.isNull("text"))
                                    row.setDescription(obData.getString("text"));
                                // notetype arrives as a string. A non-numeric value prints a stack
                                // trace and leaves the row's note type unset, and eventtype below
                                // is handled the same way.
                                if (!obData.isNull("notetype")) {
                                    String sNoteType = obData.getString("notetype");
                                    if (sNoteType != null && !sNoteType.isEmpty()) {
                                        try {
                                            int iNoteType = Integer.parseInt(sNoteType);
                                            row.setNoteType(iNoteType);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if (!obData.isNull("eventtype")) {
                                    String sEventType = obData.getString("eventtype");
                                    if (sEventType != null && !sEventType.isEmpty()) {
                                        try {
                                            int iEventType = Integer.parseInt(sEventType);
                                            row.setEvent(iEventType);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if (!obData.isNull("position")) {
                                    String sCoords = obData.getString("position");

                                    if (sCoords != null && !sCoords.isEmpty()) {
                                        // position holds two comma-separated numbers, read as
                                        // latitude then longitude. For example, "55.75,37.61"
                                        // gives two parts and is used, while "55.75" or "1,2,3" is
                                        // skipped.
                                        String[] arrCoords = sCoords.split(",");
                                        if (arrCoords != null && arrCoords.length == 2) {
                                            double dLatitude = 0, dLongitude = 0;
                                            try {
                                                dLatitude = Double.parseDouble(arrCoords[0]);
                                                dLongitude = Double.parseDouble(arrCoords[1]);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                                Logger.e(Tag, "Error of converting coords of event.", true);
                                            }

                                            // A zero in either value skips the location, whether
                                            // the zero was parsed or left over from a failed
                                            // parse. For example, if the second number fails after
                                            // the first parsed, longitude stays 0.
                                            if (dLatitude != 0 && dLongitude != 0) {
                                                row.setLatitude(dLatitude);
                                                row.setLongitude(dLongitude);
                                                // The address and map link are built here on the
                                                // worker thread, once for each row that has usable
                                                // coordinates.
                                                row.setAddress(ReportViewModel.getAddress(context, dLatitude, dLongitude));
                                                row.setLink(ReportViewModel.getMapLink(context, dLatitude, dLongitude, isHosting));
                                            }
                                        }
                                    }
                                }

                                // A row is added even when none of its fields were present.
                                rows.add(row);
                            }
                        }
                    }

                    // Only a one-day request for the date Commons.dateToString gives for now is
                    // cached: its timestamp and response go to preferences and the key goes to
                    // memory. A hit served from the cache is saved again here with a new
                    // timestamp. For example, a save at T that is reused at T+100 s stays valid
                    // until T+220 s. Any other range clears the cache.
                    if (start.equals(end) && start.equals(Commons.dateToString(System.currentTimeMillis()))) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong("journal_load_time", System.currentTimeMillis());
                        editor.putString("journal_data_request", reportData);
                        editor.apply();
                        journalCacheKey = requestKey;
                    } else {
                        resetLoadTime();
                    }

                } catch (JSONException e) {
                    // A malformed response discards any rows parsed so far, and null is posted
                    // with RESULT_FAILURE.
                    e.printStackTrace();
                    result = RESULT_FAILURE;
                }
            }

            if (result == RESULT_OK) {
                eventRows.postValue(rows);
                journalResultData.postValue(result);
            } else {
                // Null replaces any earlier list, so observers can tell this load failed.
                eventRows.postValue(null);
                journalResultData.postValue(result);
            }
        }
    }

    /**
     * Parses the JSON device list stored under pref_devices_list with Commons.ParseDevices and
     * sets the group id of every device to 0. It keeps only devices whose username equals the
     * mydevice string. A JSONException or a null parse result yields an empty list instead of
     * null.
     */
    public static ArrayList<Commons.DeviceInfo> getDevices(Context ctx) {
        ArrayList<Commons.DeviceInfo> devices = null;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        String pref_str = preferences.getString("pref_devices_list", "");

        try {
            devices = Commons.ParseDevices(ctx, pref_str, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (devices == null)
            devices = new ArrayList<>();

        if (devices.size() != 0) {
            // Walks backwards so that removing index i does not shift the entries still to be
            // visited. For example, with three devices where only index 1 matches, index 2 and
            // then index 0 are removed.
            for (int i = devices.size() - 1; i >= 0; i--) {
                devices.get(i).setGroupId(0);

                if (!devices.get(i).GetUsername().equals(ctx.getString(R.string.mydevice))) {
                    devices.remove(i);
                }
            }
        }

        return devices == null ? new ArrayList<>() : devices;
    }
}
