/*
 * Holds one tracker's alarm settings and four rectangular geozones, and moves them between the app
 * and the server over HTTPS POST. Loading starts with getZoneFromServer, which runs an AlarmTask
 * thread; that thread calls getAlarm, then posts the JSON parsing to the main looper, where the
 * private fields are filled and the listener receives one of the RESULT_ codes. Callers read the
 * fields through getters, change them through setters, and send them back with saveAllSettings or,
 * one zone at a time, with saveZone; both send on a new thread and ignore the reply. Every request
 * authenticates with the login and the MD5 of the password from default SharedPreferences, and is
 * skipped when either is empty. ZoneD is the four-number rectangle that travels as a
 * semicolon-separated string in both directions.
 */
package com.app.rtt.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polygon;

/**
 * All fields are plain, unsynchronized instance state. The load writes them on the main thread,
 * and the save threads read them on their own threads at the moment those threads run.
 */
public class GeoZone {
    private Context context;
    private SharedPreferences preferences;
    /**
     * Static so that the static getAlarm can log under the same tag as the instance methods.
     */
    private static String TAG = "GeoZone";

    /**
     * Starts every zone as an all-zero ZoneD and every name as an empty string, so the getters
     * return non-null values until a server load replaces them.
     */
    public GeoZone(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        zoneName4 = "";
        zoneName3 = "";
        zoneName2 = "";
        zoneName1 = "";
        zone1 = new ZoneD();
        zone2 = new ZoneD();
        zone3 = new ZoneD();
        zone4 = new ZoneD();
    }

    /**
     * Runs on a new thread and returns at once, with no callback and no result. The arguments are
     * captured when the call is made, so later changes to coords made through the ZoneD setters
     * can still reach the request if they happen before the thread runs toString.
     */
    public void saveZone (final String deviceCode, final int numZone, final int stateObject, final ZoneD coords, final String nameZone) {
        Thread zoneSaveThread = new Thread(() -> {
            Logger.i(TAG, "Start saving geozone", true);
            String login = "", password = "";

            // When preferences is null or a key is missing, login and password stay empty, and the
            // check below then skips the request.
            if (preferences != null) {
                login = preferences.getString("pref_lgt_login", "");
                password = preferences.getString("pref_lgt_passwd", "");
            }

            // With an empty login or password nothing is sent and nothing is logged, unlike
            // saveAllSettings, which logs this case.
            if (!login.equals("") && !password.equals("")) {
                Map<String, String> params = new HashMap<>();
                params.put("login", login);
                // The stored password is never sent as it is; only the string returned by
                // CustomTools.getMD5String goes out, under the key passmd.
                params.put("passmd", CustomTools.getMD5String(password));
                params.put("f", deviceCode);
                params.put("a", String.valueOf(numZone));
                params.put("p", String.valueOf(stateObject));
                // The zone travels as the four ZoneD numbers joined by semicolons. For example,
                // new ZoneD(56.0, 36.0, 55.0, 38.5) is sent as "56.0;36.0;55.0;38.5", and an
                // all-zero zone is sent as "0;0;0;0".
                params.put("value", coords.toString());
                params.put("n", nameZone);
                // The server reply is discarded, so the success message that follows is logged
                // whenever the call returns, whatever the server answered.
                HttpTools.get_https_post_response(context, WebApi.getTrackerSaveZonePhpPath(context), params);
                Logger.i(TAG, "Geozone saved succesfully", true);
            }

        });

        zoneSaveThread.start();
    }

    /**
     * Sends the request on the calling thread and returns the raw reply text. AlarmTask calls it
     * from its own worker thread rather than from the main thread.
     */
    public static String getAlarm(Context context, String deviceCode) {
        Logger.i(TAG, "Get alarm by device: " + deviceCode, true);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String login = "", password = "";
        String response = "";
        if (preferences != null) {
            login = preferences.getString("pref_lgt_login", "");
            password = preferences.getString("pref_lgt_passwd", "");
        }

        if (!login.equals("") && !password.equals("")) {
            Map<String, String> params = new HashMap<>();
            params.put("login", login);
            params.put("passmd", CustomTools.getMD5String(password));
            params.put("f", deviceCode);
            // Only builds whose package name contains "rtt.viewer" add app=mda; every other
            // package sends the same request without that key.
            if (context.getPackageName().contains("rtt.viewer")) {
                params.put("app", "mda");
            }
            // Returns "" when credentials are missing and otherwise whatever HttpTools returns.
            // AlarmTask treats a null reply and an empty reply the same way, as RESULT_EMPTY.
            response = HttpTools.get_https_post_response(context, WebApi.getAlarmPhpPath(context), params);
        }
        return response;
    }

    /**
     * Compared with the device code only when the server answers "003". Only for this exact code
     * does the load report RESULT_NO_DEVICE instead of resetting the settings to their defaults.
     */
    public static String robotCode = "86456123453142658763587";

    /**
     * Joins the same 18 values that saveAllSettings sends as value[0] to value[17], in the same
     * order and separated by semicolons, with a fixed "0" before each zone pair. With all fields
     * at their defaults the result is "2;2;2;2;2;2;0;2;2;0;2;2;0;2;2;0;2;2".
     */
    private String getValues() {
        /*
        val_0 "Включение трекера" - trackerTurnOn;
        val_1 "Тип" - trackerTypeOn;
        val_2 "Выключение трекера" - trackerTurnOff;
        val_3 "Тип" - trackerTypeOff;
        val_4 "Режим экономии" - trackerSleep;
        val_5 "Тип" - trackerSleepType;
        val_6 всегда 0
        val_7 "Зона1 Вкл" - alarmZoneOn1;
        val_8 "Тип уведомления" - alarmZoneType1;
        val_9 всегда 0
        val_10 "Зона2 Вкл" - alarmZoneOn2;
        val_11 "Тип уведомления" - alarmZoneType2;
        val_12 всегда 0
        val_13 "Зона3 Вкл" - alarmZoneOn3;
        val_14 "Тип уведомления" - alarmZoneType3;
        val_15 всегда 0
        val_16 "Зона4 Вкл" - alarmZoneOn4;
        val_17 "Тип уведомления" - alarmZoneType4;
        */
        return String.valueOf(trackerTurnOn) + ";" + String.valueOf(trackerTypeOn) + ";" +
                String.valueOf(trackerTurnOff) + ";" + String.valueOf(trackerTypeOff) + ";" +
                String.valueOf(trackerSleep) + ";" + String.valueOf(trackerSleepType) + ";" +
                "0;" + String.valueOf(alarmZoneOn1) + ";" + String.valueOf(alarmZoneType1) + ";" +
                "0;" + String.valueOf(alarmZoneOn2) + ";" + String.valueOf(alarmZoneType2) + ";" +
                "0;" + String.valueOf(alarmZoneOn3) + ";" + String.valueOf(alarmZoneType3) + ";" +
                "0;" + String.valueOf(alarmZoneOn4) + ";" + String.valueOf(alarmZoneType4);
    }

    /**
     * The field values are read inside the lambda, so the request carries whatever the fields hold
     * when the new thread runs, not when the method is called. Callers should therefore finish all
     * setter calls before calling this.
     */
    public void saveAllSettings(final String deviceCode) {
        Thread saveSettingsThread = new Thread(() -> {
            Logger.i(TAG, "Start saving settings", true);
            String login = "", password = "";

            if (preferences != null) {
                login = preferences.getString("pref_lgt_login", "");
                password = preferences.getString("pref_lgt_passwd", "");
            }

            if (!login.equals("") && !password.equals("")) {
                Map<String, String> params = new HashMap<>();
                params.put("login", login);
                params.put("passmd", CustomTools.getMD5String(password));
                params.put("f", deviceCode);

                // The array index is fixed by position. Indexes 6, 9, 12 and 15 always carry 0,
                // and each zone's on/off value and notification type take the two slots after its
                // 0.
                params.put("value[0]", String.valueOf(trackerTurnOn));
                params.put("value[1]", String.valueOf(trackerTypeOn));
                params.put("value[2]", String.valueOf(trackerTurnOff));
                params.put("value[3]", String.valueOf(trackerTypeOff));
                params.put("value[4]", String.valueOf(trackerSleep));
                params.put("value[5]", String.valueOf(trackerSleepType));
                params.put("value[6]", String.valueOf(0));
                params.put("value[7]", String.valueOf(alarmZoneOn1));
                params.put("value[8]", String.valueOf(alarmZoneType1));
                params.put("value[9]", String.valueOf(0));
                params.put("value[10]", String.valueOf(alarmZoneOn2));
                params.put("value[11]", String.valueOf(alarmZoneType2));
                params.put("value[12]", String.valueOf(0));
                params.put("value[13]", String.valueOf(alarmZoneOn3));
                params.put("value[14]", String.valueOf(alarmZoneType3));
                params.put("value[15]", String.valueOf(0));
                params.put("value[16]", String.valueOf(alarmZoneOn4));
                params.put("value[17]", String.valueOf(alarmZoneType4));

                // time_off is sent next to the indexed values, while the stateObjectZone fields
                // are not sent here at all; a zone's state reaches the server only through
                // saveZone's p parameter.
                params.put("time_off", String.valueOf(trackerTimeOff));
                HttpTools.get_https_post_response(context, WebApi.getSaveSettingsPhpPath(context), params);
                Logger.i(TAG, "Settings saved succesfully", true);
            } else {
                // This is the only path that reports skipped credentials; no request is made in
                // this case.
                Logger.i(TAG, "Settings not saved. Login or password is empty", true);
            }

        });

        saveSettingsThread.start();
    }

    /**
     * Reduces any polygon to its bounding box: the largest and smallest latitude and the smallest
     * and largest longitude. The polygon must have at least one point, because get(0) seeds the
     * four extremes. For the points (55.0, 37.0), (56.0, 38.5) and (55.5, 36.0) this gives top
     * 56.0, bottom 55.0, left 36.0 and right 38.5, which are returned as new ZoneD(56.0, 36.0,
     * 55.0, 38.5).
     */
    public ZoneD getZoneFromPolygon(Polygon polygon) {
        double top = polygon.getPoints().get(0).getLatitude();
        double bottom = polygon.getPoints().get(0).getLatitude();
        double left = polygon.getPoints().get(0).getLongitude();
        double right = polygon.getPoints().get(0).getLongitude();
        // The first point is visited again here; it cannot move any extreme, because it seeded
        // them all.
        for (GeoPoint point : polygon.getPoints()) {
            if (point.getLatitude() > top) {
                top = point.getLatitude();
            }
            if (point.getLatitude() < bottom) {
                bottom = point.getLatitude();
            }
            if (point.getLongitude() < left) {
                left = point.getLongitude();
            }
            if (point.getLongitude() > right) {
                right = point.getLongitude();
            }
        }

        // Stored in the server's order: latitude, longitude, latitude, longitude
        return new ZoneD(top, left, bottom, right);

    }

    /**
     * Starts a load only when no earlier task is still running. A call made while one is in flight
     * is ignored, and its listener is never called, so only the first caller is notified.
     */
    public void getZoneFromServer(String deviceCode, OnAlarmRequestCompete listener) {
        if (alarmTask == null || !alarmTask.isAlive()) {
            alarmTask = new AlarmTask(listener);
            alarmTask.setParams(deviceCode).start();
        }
    }

    /**
     * Kept so that stopLoad and later getZoneFromServer calls can see whether a load is still
     * running.
     */
    private AlarmTask alarmTask;

    /**
     * Does nothing when no task exists or the last one has finished. Otherwise it goes through
     * AlarmTask.interrupt, which sets RESULT_CANCELED first.
     */
    public void stopLoad() {
        if (alarmTask != null && alarmTask.isAlive()) {
            alarmTask.interrupt();
        }
    }

    /**
     * Values stored in resultCode and passed to the listener. The field starts at 0, which matches
     * none of them, until a load completes.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_NO_PARAMS = 2;
    public static final int RESULT_NO_DEVICE = 3;
    public static final int RESULT_EMPTY = 4;
    public static final int RESULT_CANCELED = 5;


    /**
     * Called once per started load, on the main thread, after the fields have been updated from
     * the reply.
     */
    public interface OnAlarmRequestCompete {
        void OnRequestComplete(int resultCode);
    }

    /**
     * An inner class, so it writes the enclosing GeoZone's fields and resultCode directly rather
     * than returning data.
     */
    private class AlarmTask extends Thread {
        private OnAlarmRequestCompete listener;
        String deviceCode = "";



        public AlarmTask(OnAlarmRequestCompete alarm) {
            listener = alarm;
        }

        /**
         * Only the first argument is used, and at least one must be given. Returns this so that
         * construction, setParams and start can be chained.
         */
        public AlarmTask setParams(String... params) {
            deviceCode = params[0];
            return this;
        }

        /**
         * Sets resultCode to RESULT_CANCELED before the usual thread interrupt. The posted handler
         * below assigns resultCode again on most branches once a reply has been read.
         */
        @Override
        public void interrupt() {
            resultCode = RESULT_CANCELED;
            super.interrupt();
        }

        /**
         * The network call runs on this worker thread. All parsing, field writes and the listener
         * call are then posted to the main thread, so readers on the main thread never see a
         * half-written set of fields in the middle of a frame.
         */
        @Override
        public void run() {
            // The thread was created without a Runnable, so Thread.run here does nothing, and the
            // work below is the whole body.
            super.run();
            String response = getAlarm(context, deviceCode);

            // The lambda captures response, which is why it stays effectively final after the
            // assignment above.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                // A null or empty reply skips parsing and leaves every field as it was.
                if (response != null && !response.equals("")) {
                    try {
                        String result = "";
                        // The two failure codes arrive as a JSON array whose first element holds
                        // result, and success arrives as a bare object. The shape is chosen by a
                        // substring test, so the exact text "result":"002" or "result":"003" with
                        // no spaces must be present for the array path.
                        if (response.contains("\"result\":\"002\"") || response.contains("\"result\":\"003\"")) {
                            JSONArray jarray = new JSONArray(response);
                            JSONObject jResult = jarray.getJSONObject(0);
                            result = jResult.getString("result");
                            Logger.i(TAG, "Get alarm failed: " + response, true);
                        } else {
                            // Any reply that lacks those substrings must parse as a JSON object;
                            // otherwise the JSONException handler below catches the error.
                            JSONObject jObject = new JSONObject(response);
                            result = jObject.getString("result");
                        }

                        // An unknown result code falls through to default and leaves resultCode at
                        // its previous value.
                        switch (result) {
                            case ("001"):
                                // The reply is parsed a second time as an object to read all the
                                // keys below; this path is reached only when the object parse
                                // above succeeded.
                                JSONObject alarmsObject = new JSONObject(response);
                                resultCode = RESULT_OK;

                                // Each zone key is optional: a missing or JSON-null key, or an
                                // empty string, keeps the current zone. Only a value that splits
                                // into exactly four parts replaces it.
                                if (!alarmsObject.isNull("zone1")) {
                                    String zoneCoords = alarmsObject.getString("zone1");
                                    if (!zoneCoords.equals("")) {
                                        // For example, "56.0;36.0;55.0;38.5" splits into four
                                        // parts and becomes new ZoneD(56.0, 36.0, 55.0, 38.5),
                                        // whose toString gives the same string back. "56.0;36.0"
                                        // has two parts and is ignored.
                                        String arr[] = zoneCoords.split(";");
                                        try {
                                            if (arr.length == 4)
                                                zone1 = new ZoneD(Double.valueOf(arr[0]), Double.valueOf(arr[1]), Double.valueOf(arr[2]), Double.valueOf(arr[3]));
                                        } catch (NumberFormatException nf) {
                                            // A part that is not a number sets the zone to null
                                            // rather than keeping the old value, so getZone1 can
                                            // return null after a load. The same holds for zones 2
                                            // to 4 below.
                                            zone1 = null;
                                        }
                                    }
                                }

                                if(!alarmsObject.isNull("zone2")) {
                                    String zoneCoords = alarmsObject.getString("zone2");
                                    if (!zoneCoords.equals("")) {
                                        String arr[] = zoneCoords.split(";");
                                        try {
                                            if (arr.length == 4)
                                                zone2 = new ZoneD(Double.valueOf(arr[0]), Double.valueOf(arr[1]), Double.valueOf(arr[2]), Double.valueOf(arr[3]));
                                        } catch (NumberFormatException nf) {
                                            zone2 = null;
                                        }
                                    }
                                }
                                if(!alarmsObject.isNull("zone3")) {
                                    String zoneCoords = alarmsObject.getString("zone3");
                                    if (!zoneCoords.equals("")) {
                                        String arr[] = zoneCoords.split(";");
                                        try {
                                            if (arr.length == 4)
                                                zone3 = new ZoneD(Double.valueOf(arr[0]), Double.valueOf(arr[1]), Double.valueOf(arr[2]), Double.valueOf(arr[3]));
                                        } catch (NumberFormatException nf) {
                                            zone3 = null;
                                        }
                                    }
                                }

                                if(!alarmsObject.isNull("zone4")) {
                                    String zoneCoords = alarmsObject.getString("zone4");
                                    if (!zoneCoords.equals("")) {
                                        String arr[] = zoneCoords.split(";");
                                        try {
                                            if (arr.length == 4)
                                                zone4 = new ZoneD(Double.valueOf(arr[0]), Double.valueOf(arr[1]), Double.valueOf(arr[2]), Double.valueOf(arr[3]));
                                        } catch (NumberFormatException nf) {
                                            zone4 = null;
                                        }
                                    }
                                }

                                // Names are copied as-is whenever the key is present and not null,
                                // including empty strings.
                                if(!alarmsObject.isNull("zone1_name")) {
                                    zoneName1 = alarmsObject.getString("zone1_name");
                                }

                                if(!alarmsObject.isNull("zone2_name")) {
                                    zoneName2 = alarmsObject.getString("zone2_name");
                                }

                                if(!alarmsObject.isNull("zone3_name")) {
                                    zoneName3 = alarmsObject.getString("zone3_name");
                                }

                                if(!alarmsObject.isNull("zone4_name")) {
                                    zoneName4 = alarmsObject.getString("zone4_name");
                                }


                                // Every setting below follows the same pattern. A missing or null
                                // key keeps the current value, a numeric string is stored
                                // unchanged even outside ALARM_ON and ALARM_OFF, and a non-numeric
                                // string falls back to ALARM_OFF.
                                if (!alarmsObject.isNull("ListON_onoff")) {
                                    String turnTrackerOn = alarmsObject.getString("ListON_onoff");
                                    try {
                                        trackerTurnOn = Integer.valueOf(turnTrackerOn);
                                    } catch (NumberFormatException ignored) {
                                        trackerTurnOn = ALARM_OFF;
                                    }
                                }
                                if (!alarmsObject.isNull("ListON")) {
                                    String typeTrackerOn = alarmsObject.getString("ListON");
                                    try {
                                        trackerTypeOn = Integer.valueOf(typeTrackerOn);
                                    } catch (NumberFormatException ignored) {
                                        trackerTypeOn = ALARM_OFF;
                                    }
                                }
                                if (!alarmsObject.isNull("ListOFF_onoff")) {
                                    String turnTrackerOff = alarmsObject.getString("ListOFF_onoff");
                                    try {
                                        trackerTurnOff = Integer.valueOf(turnTrackerOff);
                                    } catch (NumberFormatException ignored) {
                                        trackerTurnOff = ALARM_OFF;
                                    }

                                }

                                if (!alarmsObject.isNull("ListOFF")) {
                                    String typeTrackerOff = alarmsObject.getString("ListOFF");
                                    try {
                                        trackerTypeOff = Integer.valueOf(typeTrackerOff);
                                    } catch (NumberFormatException ignored) {
                                        trackerTypeOff = ALARM_OFF;
                                    }
                                }


                                if (!alarmsObject.isNull("ListSLEEP_onoff")) {
                                    String tackerSleepStr = alarmsObject.getString("ListSLEEP_onoff");
                                    try {
                                        trackerSleep = Integer.valueOf(tackerSleepStr);
                                    } catch (NumberFormatException ignored) {
                                        trackerSleep = ALARM_OFF;
                                    }
                                }

                                if (!alarmsObject.isNull("ListSLEEP")) {
                                    String tackerSleepTypeStr = alarmsObject.getString("ListSLEEP");
                                    try {
                                        trackerSleepType = Integer.valueOf(tackerSleepTypeStr);
                                    } catch (NumberFormatException ignored) {
                                        trackerSleepType = ALARM_OFF;
                                    }
                                }

                                // Unlike the on/off and type settings, time_off falls back to 0
                                // rather than ALARM_OFF when the value is not a number.
                                if (!alarmsObject.isNull("time_off")) {
                                    String tackerTimeOffStr = alarmsObject.getString("time_off");
                                    try {
                                        trackerTimeOff = Integer.valueOf(tackerTimeOffStr);
                                    } catch (NumberFormatException ignored) {
                                        trackerTimeOff = 0;
                                    }
                                }



                                // The zone state fields also fall back to 0, which matches neither
                                // STATE_OUTSIDE_ZONE nor STATE_INNER_ZONE.
                                if (!alarmsObject.isNull("listZONE_tzone1")) {
                                    String zone1StateStr = alarmsObject.getString("listZONE_tzone1");
                                    try {
                                        stateObjectZone1 = Integer.valueOf(zone1StateStr);
                                    } catch (NumberFormatException ignored) {
                                        stateObjectZone1 = 0;
                                    }
                                }

                                if (!alarmsObject.isNull("listZONE_tzone2")) {
                                    String zone2StateStr = alarmsObject.getString("listZONE_tzone2");
                                    try {
                                        stateObjectZone2 = Integer.valueOf(zone2StateStr);
                                    } catch (NumberFormatException ignored) {
                                        stateObjectZone2 = 0;
                                    }
                                }

                                if (!alarmsObject.isNull("listZONE_tzone3")) {
                                    String zone3StateStr = alarmsObject.getString("listZONE_tzone3");
                                    try {
                                        stateObjectZone3 = Integer.valueOf(zone3StateStr);
                                    } catch (NumberFormatException ignored) {
                                        stateObjectZone3 = 0;
                                    }
                                }

                                if (!alarmsObject.isNull("listZONE_tzone4")) {
                                    String zone4StateStr = alarmsObject.getString("listZONE_tzone4");
                                    try {
                                        stateObjectZone4 = Integer.valueOf(zone4StateStr);
                                    } catch (NumberFormatException ignored) {
                                        stateObjectZone4 = 0;
                                    }
                                }


                                // The per-zone on/off values come from listZONE_onoffN, and the
                                // notification types come from ListNTFN further down.
                                if (!alarmsObject.isNull("listZONE_onoff1")) {
                                    String alertOnTrack = alarmsObject.getString("listZONE_onoff1");
                                    try {
                                        alarmZoneOn1 = Integer.valueOf(alertOnTrack);
                                    } catch (NumberFormatException ignored) {
                                        alarmZoneOn1 = ALARM_OFF;
                                    }
                                }

                                if (!alarmsObject.isNull("listZONE_onoff2")) {
                                    String alertOffTrack = alarmsObject.getString("listZONE_onoff2");
                                    try {
                                        alarmZoneOn2 = Integer.valueOf(alertOffTrack);
                                    } catch (NumberFormatException ignored) {
                                        alarmZoneOn2 = ALARM_OFF;
                                    }

                                }

                                if (!alarmsObject.isNull("listZONE_onoff3")) {
                                    String alertInZone = alarmsObject.getString("listZONE_onoff3");
                                    try {
                                        alarmZoneOn3 = Integer.valueOf(alertInZone);
                                    } catch (NumberFormatException ignored) {
                                        alarmZoneOn3 = ALARM_OFF;
                                    }
                                }

                                if (!alarmsObject.isNull("listZONE_onoff4")) {
                                    String alertOutZone = alarmsObject.getString("listZONE_onoff4");
                                    try {
                                        alarmZoneOn4 = Integer.valueOf(alertOutZone);
                                    } catch (NumberFormatException ignored) {
                                        alarmZoneOn4 = ALARM_OFF;
                                    }
                                }

                                 // A notification type is stored as received, so a code outside
                                 // the ALARM_TYPE_ constants is kept without being checked.
                                 if (!alarmsObject.isNull("ListNTF1")) {
                                    String alertWithinZone = alarmsObject.getString("ListNTF1");
                                    try {
                                        alarmZoneType1 = Integer.valueOf(alertWithinZone);
                                    } catch (NumberFormatException ignored) {
                                        alarmZoneType1 = ALARM_OFF;
                                    }
                                }

                                if (!alarmsObject.isNull("ListNTF2")) {
                                    String alertOutsideZone = alarmsObject.getString("ListNTF2");
                                    try {
                                        alarmZoneType2 = Integer.valueOf(alertOutsideZone);
                                    } catch (NumberFormatException ignored) {
                                        alarmZoneType2 = ALARM_OFF;
                                    }

                                }

                                if (!alarmsObject.isNull("ListNTF3")) {
                                    String alertZoneIn = alarmsObject.getString("ListNTF3");
                                    try {
                                        alarmZoneType3 = Integer.valueOf(alertZoneIn);
                                    } catch (NumberFormatException ignored) {
                                        alarmZoneType3 = ALARM_OFF;
                                    }
                                }

                                if (!alarmsObject.isNull("ListNTF4")) {
                                    String alertZoneOut = alarmsObject.getString("ListNTF4");
                                    try {
                                        alarmZoneType4 = Integer.valueOf(alertZoneOut);
                                    } catch (NumberFormatException ignored) {
                                        alarmZoneType4 = ALARM_OFF;
                                    }
                                }

                                Logger.i(TAG, "Get alarm request succesfully", true);
                                break;
                            // Only resultCode changes; every field keeps its current value.
                            case ("002"):
                                resultCode = RESULT_NO_PARAMS;
                                break;
                            // Device codes other than robotCode are treated as a device with no
                            // saved settings: the fields are reset to their defaults and the load
                            // reports RESULT_OK.
                            case ("003"):
                                if (deviceCode.equals(robotCode))
                                    resultCode = RESULT_NO_DEVICE;
                                else {
                                    // The reset does not touch zoneName1 to zoneName4, so names
                                    // from an earlier load survive it.
                                    resultCode = RESULT_OK;
                                    trackerTurnOn = ALARM_OFF;
                                    trackerTypeOn = ALARM_OFF;
                                    trackerTurnOff = ALARM_OFF;
                                    trackerTypeOff = ALARM_OFF;

                                    trackerSleep = ALARM_OFF;
                                    trackerSleepType = ALARM_OFF;
                                    trackerTimeOff = 0;

                                    stateObjectZone1 = 0;
                                    stateObjectZone2 = 0;
                                    stateObjectZone3 = 0;
                                    stateObjectZone4 = 0;

                                    alarmZoneOn1 = ALARM_OFF;
                                    alarmZoneOn2 = ALARM_OFF;
                                    alarmZoneOn3 = ALARM_OFF;
                                    alarmZoneOn4 = ALARM_OFF;

                                    alarmZoneType1 = ALARM_OFF;
                                    alarmZoneType2 = ALARM_OFF;
                                    alarmZoneType3 = ALARM_OFF;
                                    alarmZoneType4 = ALARM_OFF;

                                    zone1 = new ZoneD();
                                    zone2 = new ZoneD();
                                    zone3 = new ZoneD();
                                    zone4 = new ZoneD();
                                }
                                break;
                            // resultCode stays whatever an earlier load or interrupt left,
                            // possibly 0.
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        // After a parse error the fields already assigned before it keep their new
                        // values and resultCode is not changed, but the listener below is still
                        // called.
                        e.printStackTrace();
                        Logger.i(TAG, "Get alarm json error: " + e.getMessage(), true);
                    }
                } else {
                    // Also overwrites a RESULT_CANCELED that stopLoad set while the request was
                    // running.
                    resultCode = RESULT_EMPTY;
                }

                // Reached on every path, so each started load ends in exactly one callback when a
                // listener was given.
                if (listener != null)
                    listener.OnRequestComplete(resultCode);
            });
        }
    }

    /**
     * Returns null when the last load found a zone1 value with four parts that were not all
     * numbers; the same applies to the other zone getters.
     */
    public ZoneD getZone1() {
        return zone1;
    }

    public void setZone1(ZoneD zone1) {
        this.zone1 = zone1;
    }

    public ZoneD getZone2() {
        return zone2;
    }

    public void setZone2(ZoneD zone2) {
        this.zone2 = zone2;
    }

    public ZoneD getZone3() {
        return zone3;
    }

    public void setZone3(ZoneD zone3) {
        this.zone3 = zone3;
    }

    public ZoneD getZone4() {
        return zone4;
    }

    public void setZone4(ZoneD zone4) {
        this.zone4 = zone4;
    }

    public String getZoneName1() {
        return zoneName1;
    }

    public void setZoneName1(String zoneName1) {
        this.zoneName1 = zoneName1;
    }

    public String getZoneName2() {
        return zoneName2;
    }

    public void setZoneName2(String zoneName2) {
        this.zoneName2 = zoneName2;
    }

    public String getZoneName3() {
        return zoneName3;
    }

    public void setZoneName3(String zoneName3) {
        this.zoneName3 = zoneName3;
    }

    public String getZoneName4() {
        return zoneName4;
    }

    public void setZoneName4(String zoneName4) {
        this.zoneName4 = zoneName4;
    }

    /**
     * Replaced as a whole by a load or a setter and never changed in place here, although the
     * ZoneD setters let a caller change a returned zone directly.
     */
    private ZoneD zone1;
    private ZoneD zone2;
    private ZoneD zone3;
    private ZoneD zone4;

    private String zoneName4;
    private String zoneName3;
    private String zoneName2;
    private String zoneName1;

    /**
     * A rectangle stored as four doubles. The constructor, set and toString all use the order px1,
     * py1, px2, py2, so a string parsed into the constructor in that order prints back unchanged.
     */
    public static class ZoneD {
        private double top, left, bottom, right;
        /**
         * px1 goes to left, py1 to top, px2 to right and py2 to bottom. toString emits them in
         * that same order.
         */
        public ZoneD (double px1, double py1, double px2, double py2) {
            top = py1;
            left = px1;
            bottom = py2;
            right = px2;
        }

        /**
         * An all-zero zone reports false from isAvailabe and prints as "0;0;0;0".
         */
        public ZoneD() {
            top = 0;
            left = 0;
            bottom = 0;
            right = 0;
        }


        /**
         * Copies the four values through the getters, so later changes to either object do not
         * affect the other.
         */
        public ZoneD(ZoneD coords) {
            top = coords.getTop();
            left = coords.getLeft();
            bottom = coords.getBottom();
            right = coords.getRight();
        }

        /**
         * True only when all four fields are non-zero, so any field that is exactly 0 makes the
         * zone count as unavailable.
         */
        public boolean isAvailabe() {
            return top != 0 && left != 0 && right != 0 && bottom != 0;
        }

        /**
         * Each zero is printed as "0" instead of "0.0", and other values use Java's default double
         * text. For example, left 56.0, top 36.0, right 55.0 and bottom 38.5 give
         * "56.0;36.0;55.0;38.5".
         */
        @Override
        public String toString() {
            return "" + (left == 0 ? "0" : left) + ";" + (top == 0 ? "0" : top) + ";" + (right == 0 ? "0" : right) + ";" + (bottom == 0 ? "0" : bottom);
        }

        /**
         * Uses the same argument-to-field mapping as the four-argument constructor.
         */
        public void set(double px1, double py1, double px2, double py2) {
            top = py1;
            left = px1;
            bottom = py2;
            right = px2;
        }

        public double getTop() {
            return top;
        }

        public void setTop(double top) {
            this.top = top;
        }

        public double getLeft() {
            return left;
        }

        public void setLeft(double left) {
            this.left = left;
        }

        public double getBottom() {
            return bottom;
        }

        public void setBottom(double bottom) {
            this.bottom = bottom;
        }

        public double getRight() {
            return right;
        }

        public void setRight(double right) {
            this.right = right;
        }
    }

    /**
     * ALARM_OFF is the default for every on/off and type setting, and the value used when the
     * server sends a non-numeric one.
     */
    public static final int ALARM_ON = 1;
    public static final int ALARM_OFF = 2;

    /**
     * Holds the code of the most recent completed or cancelled load, or 0 before any.
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Shared between AlarmTask's handler on the main thread and interrupt on whichever thread
     * calls stopLoad.
     */
    private int resultCode = 0;

    private int trackerTurnOn = ALARM_OFF; // реле включения трекера (on/off)
    private int trackerTypeOn = ALARM_OFF; // тип включения

    private int trackerTurnOff = ALARM_OFF; // реле выключения трекера (on/off)
    private int trackerTypeOff = ALARM_OFF; // тип выключения

    private int trackerSleep = ALARM_OFF; // режим экономии (on/off)
    private int trackerSleepType = ALARM_OFF; // тип режима экономии

    /**
     * Sent as time_off by saveAllSettings, and reset to 0 on a "003" reply.
     */
    private int trackerTimeOff = 0; // значение time_off

    /**
     * Filled only by a load from the listZONE_tzoneN keys. saveAllSettings does not send them;
     * saveZone takes the state as its own argument.
     */
    private int stateObjectZone1 = 0;
    private int stateObjectZone2 = 0;
    private int stateObjectZone3 = 0;
    private int stateObjectZone4 = 0;

    private int alarmZoneOn1 = ALARM_OFF; // реле оповещений для зоны 1 (on/off)
    private int alarmZoneOn2 = ALARM_OFF; // реле оповещений для зоны 2 (on/off)
    private int alarmZoneOn3 = ALARM_OFF; // реле оповещений для зоны 3 (on/off)
    private int alarmZoneOn4 = ALARM_OFF; // реле оповещений для зоны 4 (on/off)


    private int alarmZoneType1 = ALARM_OFF; // тип оповещений для зоны 1
    private int alarmZoneType2 = ALARM_OFF; // тип оповещений для зоны 2
    private int alarmZoneType3 = ALARM_OFF; // тип оповещений для зоны 3
    private int alarmZoneType4 = ALARM_OFF; // тип оповещений для зоны 4


    /**
     * Codes that can appear in the alarmZoneTypeN fields. Nothing here maps them, and a parsed
     * type is stored without being checked against this set.
     */
    public static final int ALARM_TYPE_LOG = 4;
    public static final int ALARM_TYPE_EMAIL = 2;
    public static final int ALARM_TYPE_SMS = 3;
    public static final int ALARM_TYPE_TELEGRAM = 5;
    public static final int ALARM_TYPE_VK = 7;
    public static final int ALARM_TYPE_VIBER = 6;



    /**
     * Paired with the per-zone state fields, which start at 0 and fall back to 0, so that value
     * means neither state.
     */
    public static final int STATE_OUTSIDE_ZONE = 1;
    public static final int STATE_INNER_ZONE = 2;

    /**
     * These getters return the last loaded, reset or set value; a setter changes only local state
     * until saveAllSettings sends it.
     */
    public int getTrackerTurnOn() {
        return trackerTurnOn;
    }

    public void setTrackerTurnOn(int trackerTurnOn) {
        this.trackerTurnOn = trackerTurnOn;
    }

    public int getTrackerTypeOn() {
        return trackerTypeOn;
    }

    public void setTrackerTypeOn(int trackerTypeOn) {
        this.trackerTypeOn = trackerTypeOn;
    }

    public int getTrackerTurnOff() {
        return trackerTurnOff;
    }

    public void setTrackerTurnOff(int trackerTurnOff) {
        this.trackerTurnOff = trackerTurnOff;
    }

    public int getTrackerTypeOff() {
        return trackerTypeOff;
    }

    public void setTrackerTypeOff(int trackerTypeOff) {
        this.trackerTypeOff = trackerTypeOff;
    }

    public int getTrackerSleep() {
        return trackerSleep;
    }

    public void setTrackerSleep(int trackerSleep) {
        this.trackerSleep = trackerSleep;
    }

    public int getTrackerSleepType() {
        return trackerSleepType;
    }

    public void setTrackerSleepType(int trackerSleepType) {
        this.trackerSleepType = trackerSleepType;
    }

    public int getTrackerTimeOff() {
        return trackerTimeOff;
    }

    public void setTrackerTimeOff(int trackerTimeOff) {
        this.trackerTimeOff = trackerTimeOff;
    }

    public int getStateObjectZone1() {
        return stateObjectZone1;
    }

    public void setStateObjectZone1(int stateObjectZone1) {
        this.stateObjectZone1 = stateObjectZone1;
    }

    public int getStateObjectZone2() {
        return stateObjectZone2;
    }

    public void setStateObjectZone2(int stateObjectZone2) {
        this.stateObjectZone2 = stateObjectZone2;
    }

    public int getStateObjectZone3() {
        return stateObjectZone3;
    }

    public void setStateObjectZone3(int stateObjectZone3) {
        this.stateObjectZone3 = stateObjectZone3;
    }

    public int getStateObjectZone4() {
        return stateObjectZone4;
    }

    public void setStateObjectZone4(int stateObjectZone4) {
        this.stateObjectZone4 = stateObjectZone4;
    }

    public int getAlarmZoneOn1() {
        return alarmZoneOn1;
    }

    public void setAlarmZoneOn1(int alarmZoneOn1) {
        this.alarmZoneOn1 = alarmZoneOn1;
    }

    public int getAlarmZoneOn2() {
        return alarmZoneOn2;
    }

    public void setAlarmZoneOn2(int alarmZoneOn2) {
        this.alarmZoneOn2 = alarmZoneOn2;
    }

    public int getAlarmZoneOn3() {
        return alarmZoneOn3;
    }

    public void setAlarmZoneOn3(int alarmZoneOn3) {
        this.alarmZoneOn3 = alarmZoneOn3;
    }

    public int getAlarmZoneOn4() {
        return alarmZoneOn4;
    }

    public void setAlarmZoneOn4(int alarmZoneOn4) {
        this.alarmZoneOn4 = alarmZoneOn4;
    }

    public int getAlarmZoneType1() {
        return alarmZoneType1;
    }

    public void setAlarmZoneType1(int alarmZoneType1) {
        this.alarmZoneType1 = alarmZoneType1;
    }

    public int getAlarmZoneType2() {
        return alarmZoneType2;
    }

    public void setAlarmZoneType2(int alarmZoneType2) {
        this.alarmZoneType2 = alarmZoneType2;
    }

    public int getAlarmZoneType3() {
        return alarmZoneType3;
    }

    public void setAlarmZoneType3(int alarmZoneType3) {
        this.alarmZoneType3 = alarmZoneType3;
    }

    public int getAlarmZoneType4() {
        return alarmZoneType4;
    }

    public void setAlarmZoneType4(int alarmZoneType4) {
        this.alarmZoneType4 = alarmZoneType4;
    }
}
