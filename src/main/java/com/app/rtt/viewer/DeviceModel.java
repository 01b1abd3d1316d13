/*
 * Gson fills the private fields by their names, so a field renamed in Java stops being read.
 * fromJson reads the live answer object by object, and fromGson reads a whole cached list. The
 * getters return raw values; the Context getters build short HTML fragments for display, empty
 * when a value is missing, so a caller can skip them.
 */
package com.app.rtt.viewer;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// One position of a tracker as the platform reports it (its last position on the map, or a
// point of a track). The field names are the keys of the platform's answer and of the track
// cache, so fromJson and Gson read the same shape.
public class DeviceModel {

    private static final String Tag = "RTTViewer_DeviceModel";

    private int id;
    private String code = "";
    // date "yyyy-MM-dd" and time "HH:mm:ss" of the fix
    public String d = "";
    public String t = "";
    private long utc;
    private double lat;
    private double lon;
    private float azimuth;
    private float speed;
    private float altitude;
    /**
     * -1 means unknown; the text getters turn it into "-" or "".
     */
    private int battery = -1;
    private int gsmlevel = -1;
    private int sat;
    private float gpshdop;
    private float gpsaccuracy;
    // A GPS, V not valid, P ping, S event without position
    private String gpslbs = "";
    // 1 moving, 2 stopped, 3 no link
    private int act = 3;
    private int wieventcode = 1;
    private String eventcode = "";
    private String eventtext = "";
    private int sos;
    private int diff_time;
    private String temperature = "";
    private String input = "";
    private String odometr = "";
    private String accel = "";
    private String motion = "";
    private String signal = "";
    private String glonass = "";
    private String big = "";
    private String app = "";
    /**
     * Defaults to 1, so an answer without "enabled" counts as enabled.
     */
    private int enabled = 1;
    // track permission: 1 any day, 0 free tracker (today only), other none
    private int status;
    // trackers the account may show at once
    private int cdev;
    private int result;

    public DeviceModel() {
    }

    /**
     * Parses the position answer (view_device_position.php): an array, or {"data": array}, with
     * one object per asked code: {"code", "d" (yyyy-MM-dd), "t" (HH:mm:ss), "utc" (ms), "lat",
     * "lon", "azimuth", "speed", "altitude", "battery", "gsmlevel", "sat", "gpshdop",
     * "gpsaccuracy", "gpslbs", "act", "wieventcode", "eventcode", "eventtext", "sos",
     * "diff_time" (seconds since the fix), "cdev" (trackers the account may show), "enabled",
     * "status" (tracks: 1 any day, 0 free tracker, today only, other none),
     * "result" (1 = login or password error for that code)}; absent keys keep their defaults.
     */
    public static ArrayList<DeviceModel> fromJson(Context context, String json) {
        ArrayList<DeviceModel> list = new ArrayList<>();
        // Null or empty input gives an empty list without parsing.
        if (json == null || json.length() == 0) return list;
        try {
            JSONArray arr = Commons.positionArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // Each object is serialised again and read by Gson.
                DeviceModel m = gson.fromJson(o.toString(), DeviceModel.class);
                if (m != null) list.add(m);
            }
        } catch (JSONException | com.google.gson.JsonSyntaxException e) {
            Logger.e(Tag, "", e, false);
        }
        return list;
    }

    /** Reads a track cache (a Gson list of positions). */
    public static ArrayList<DeviceModel> fromGson(Context context, String json) {
        try {
            // The TypeToken keeps the element type. Gson returns null for empty input, which
            // becomes an empty list.
            ArrayList<DeviceModel> list = new Gson().fromJson(json, new TypeToken<ArrayList<DeviceModel>>() {}.getType());
            return list != null ? list : new ArrayList<>();
        } catch (com.google.gson.JsonSyntaxException e) {
            Logger.e(Tag, "", e, false);
            return new ArrayList<>();
        }
    }

    public int getId() { return id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getDate() { return d; }
    public String getTime() { return t; }
    public long getUtc() { return utc; }
    public double getLatitude() { return lat; }
    public double getLongitude() { return lon; }
    public float getAzimuth() { return azimuth; }
    public float getSpeed() { return speed; }
    public float getAltitude() { return altitude; }
    public int getBattery() { return battery; }
    public int getGsmlevel() { return gsmlevel; }
    public int getSatCount() { return sat; }
    public float getGpshdop() { return gpshdop; }
    public float getGpsaccuracy() { return gpsaccuracy; }
    /**
     * A JSON null overwrites the "" default, so the string getters guard against null.
     */
    public String getGpslbs() { return gpslbs == null ? "" : gpslbs; }
    public int getAct() { return act; }
    public int getWieventcode() { return wieventcode; }
    public String getEventcode() { return eventcode == null ? "" : eventcode; }
    public int getSos() { return sos; }
    /**
     * Only the value 1 counts as SOS.
     */
    public boolean hasSos() { return sos == 1; }
    public int getCdev() { return cdev; }
    public int getDiff_time() { return diff_time; }
    public boolean isEnabled() { return enabled == 1; }
    public int getStatus() { return status; }
    public int getResultCode() { return result; }

    /** Battery level as text ("85%"), "-" when unknown. */
    public String getBattery(Context context) {
        // 85 gives "85%", -1 gives "-".
        return battery < 0 ? "-" : battery + "%";
    }

    private static String line(String name, String value) {
        // ("T", "21.5") gives "<b>T:</b> 21.5"; a null or empty value gives "".
        return value == null || value.length() == 0 ? "" : "<b>" + name + ":</b> " + value;
    }

    public String getTemperature(Context context) { return line("T", temperature); }
    public String getInputData(Context context) { return line("IN", input); }
    public String getOdometrData(Context context) { return line("ODO", odometr); }
    public String getAccelData(Context context) { return line("ACC", accel); }
    public String getMotionData(Context context) { return line("MOT", motion); }
    public String getSignalData(Context context) { return line("SIG", signal); }
    public String getGlonassData(Context context) { return line("GLONASS", glonass); }
    public String getBigData(Context context) { return line("DATA", big); }
    public String getAppData(Context context) { return line("APP", app); }

    public String getEventsData(Context context) {
        return eventtext == null || eventtext.length() == 0 ? "" : eventtext;
    }

    public String getSosData(Context context) {
        return sos == 1 ? "<b>SOS</b>" : "";
    }

    public String getGPSData(Context context) {
        if (getGpslbs().length() == 0) return "";
        // For example "<b>GPS:</b> A, sat 9, hdop 1.2"; the getter above has already ruled out
        // null.
        return "<b>GPS:</b> " + gpslbs + ", sat " + sat + ", hdop " + gpshdop;
    }

    public String getGsmData(Context context) {
        // The level is shown with "%" exactly as received; -1 gives "".
        return gsmlevel < 0 ? "" : "<b>GSM:</b> " + gsmlevel + "%";
    }

    public String getBatteryData(Context context) {
        return battery < 0 ? "" : "<b>BAT:</b> " + battery + "%";
    }
}
