/*
 * Static helpers and small data types for one tracker's track. getTrack either posts to the tracks
 * endpoint or reads the per-date cache file, drops points according to TrackParams, and feeds the
 * kept points to TrackInfo.compute. getPark re-reads that same cache file, so it finds stops only
 * after getTrack has stored the track for the same params and code. The draw methods add osmdroid
 * overlays tagged with PATH_ID, POINT_ID or PARK_ID, which remove, clearPaths and showPoints use
 * to find them again. getDates and deletePoints run on a new thread and answer on the main thread,
 * while getTrack blocks its caller.
 */
package com.app.rtt.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// A tracker's track: the request of its points for the chosen dates, the figures computed from
// them (distance, speeds, heights, stops), drawing on the map and the track cache on disk.
public class TrackPath {

    private static final String Tag = "RTTViewer_TrackPath";
    static final String PHP_TRACKS = "api/tracks.php";
    /**
     * These ids tell track overlays apart from other overlays on the map. Heading arrows and point
     * markers both use POINT_ID, so showPoints and clearMarkers toggle both together.
     */
    private static final String PATH_ID = "track_path";
    private static final String POINT_ID = "track_point";
    private static final String PARK_ID = "track_park";

    /**
     * Receives the raw answer string of deletePoints on the main thread.
     */
    public interface OnDateRequestCompete {
        void onComplete(String param);
    }

    public interface OnDeviceChanged {
        void onChange();
    }

    /**
     * finalEnd is false only when the answer's "end" flag was 0. A track read from the cache
     * always reports true, because the flag is not cached.
     */
    public interface OnTrackLoaded {
        void onLoaded(boolean finalEnd);
    }

    /**
     * dates is null when the answer was empty or its result was not 1000. If a day fails to parse,
     * the days parsed before it are still delivered.
     */
    public interface OnDatesLoaded {
        void onLoaded(List<Calendar> dates);
    }

    /**
     * Sent as "all" 1 for ALL and 0 for SINGLE.
     */
    public enum DeletePointType { SINGLE, ALL }

    /** One point of a track, as the platform's track answer holds it. */
    public static class TrackPoint {
        /**
         * Gson fills these fields from the answer keys of the same names and drops keys with no
         * matching field. drawPoints gets the full data by re-reading the cache as DeviceModel.
         */
        private int id;
        /**
         * When the answer leaves code empty or null, getTrack sets it to the requested tracker
         * code.
         */
        private String code = "";
        /**
         * d and t are joined with a space and parsed by getPark as "yyyy-MM-dd HH:mm:ss".
         */
        public String d = "";
        public String t = "";
        private double lat;
        private double lon;
        private float speed;
        private float altitude;
        private float azimuth;
        // A GPS fix, V not valid, P/S network or event positions
        private String gpslbs = "";

        public int getId() { return id; }
        public String getDevice() { return code; }
        public String getDate() { return d; }
        public String getTime() { return t; }
        public double getLatitude() { return lat; }
        public double getLongitude() { return lon; }
        public float getSpeed() { return speed; }
        public float getAltitude() { return altitude; }
        public float getAzimuth() { return azimuth; }
        /**
         * Builds a new GeoPoint on every call.
         */
        public GeoPoint getPoint() { return new GeoPoint(lat, lon); }
    }

    /** A loaded track: its points and the answer they came from (for the cache). */
    public static class TrackPoints {
        /**
         * Holds only the points that passed getTrack's filters. serverAnswer keeps the unfiltered
         * JSON array text.
         */
        private ArrayList<TrackPoint> points = new ArrayList<>();
        private String serverAnswer = "";

        public ArrayList<TrackPoint> getPoints() { return points; }
        public String getServerAnswer() { return serverAnswer; }
    }

    /** Figures of a track computed from its points. */
    public static class TrackInfo {
        private String code = "";
        /**
         * All figures stay 0 on a fresh TrackInfo when no points are shown.
         */
        private double allDistance;
        private float maxSpeed, minSpeed, avgSpeed;
        private float maxAlt, minAlt, avgAlt;
        private int allPoint, viewPoint;
        private String maxSpeedPoint = "", minSpeedPoint = "", maxAltPoint = "", minAltPoint = "";

        public String getCode() { return code; }
        /** Distance in km. */
        public double getAllDistance() { return allDistance; }
        public float getMaxSpeed() { return maxSpeed; }
        public float getMinSpeed() { return minSpeed; }
        public float getAvgSpeed() { return avgSpeed; }
        public float getMaxAlt() { return maxAlt; }
        public float getMinAlt() { return minAlt; }
        public float getAvgAlt() { return avgAlt; }
        public int getAllPoint() { return allPoint; }
        public int getViewPoint() { return viewPoint; }
        /** "lat,lon" of the point with the highest speed. */
        public String getMaxSpeedPoint() { return maxSpeedPoint; }
        public String getMinSpeedPoint() { return minSpeedPoint; }
        public String getMaxAltPoint() { return maxAltPoint; }
        public String getMinAltPoint() { return minAltPoint; }

        /** Figures of the shown points; all is the number of points before the filters. */
        void compute(String code, List<TrackPoint> points, int all) {
            this.code = code;
            allPoint = all;
            viewPoint = points.size();
            // With no shown points, only code and the two counts change. A reused TrackInfo keeps
            // the figures from its previous compute.
            if (points.size() == 0) return;
            double sumSpeed = 0, sumAlt = 0, dist = 0;
            // All four extremes start at the first point. The strict comparisons keep the earliest
            // point when values tie.
            TrackPoint maxS = points.get(0), minS = points.get(0), maxA = points.get(0), minA = points.get(0);
            for (int i = 0; i < points.size(); i++) {
                TrackPoint p = points.get(i);
                sumSpeed += p.speed;
                sumAlt += p.altitude;
                if (p.speed > maxS.speed) maxS = p;
                if (p.speed < minS.speed) minS = p;
                if (p.altitude > maxA.altitude) maxA = p;
                if (p.altitude < minA.altitude) minA = p;
                // Metres summed between consecutive shown points. Points removed by the filters
                // shorten the route instead of adding gaps.
                if (i > 0) dist += points.get(i - 1).getPoint().distanceToAsDouble(p.getPoint());
            }
            // Metres to kilometres, for example 12345 m gives 12.345.
            allDistance = dist / 1000.0;
            maxSpeed = maxS.speed;
            minSpeed = minS.speed;
            // Rounded to one decimal. For example, speeds summing to 125 over 3 points give
            // 41.666…, times 10 is 416.67, Math.round gives 417, and dividing by 10f gives 41.7.
            avgSpeed = Math.round(sumSpeed / points.size() * 10) / 10f;
            maxAlt = maxA.altitude;
            minAlt = minA.altitude;
            avgAlt = Math.round(sumAlt / points.size() * 10) / 10f;
            // Plain Double string forms joined by a comma, with no rounding.
            maxSpeedPoint = maxS.lat + "," + maxS.lon;
            minSpeedPoint = minS.lat + "," + minS.lon;
            maxAltPoint = maxA.lat + "," + maxA.lon;
            minAltPoint = minA.lat + "," + minA.lon;
        }
    }

    /** The track options chosen in the track dialog (kept as JSON in "track_params"). */
    public static class TrackParams implements Cloneable {
        // 1 one day or a range of days, 2 separate days
        private int period = 1;
        /**
         * The constructor puts today here, so the list is empty only if setDate replaces it. With
         * period 1, only the first and last entries matter to datesParam and getDateToInterval.
         */
        private List<Calendar> date = new ArrayList<>();
        private List<Calendar> dataDate = new ArrayList<>();
        /**
         * "HH:mm" strings, sent as time_from and time_to and also part of cacheKey with the colons
         * removed.
         */
        private String timeFrom = "00:00";
        private String timeTo = "23:59";
        private int zoomTrack = 0;
        private boolean colorTrack = false;
        private boolean moveTrack = false;
        private boolean parkTrack = false;
        /**
         * Minimum length of a stop in whole minutes, used by getPark.
         */
        private int timePark = 5;
        /**
         * Minutes from which a stop counts as shutdown. 0 turns shutdown detection off.
         */
        private int timeShutdown = 0;
        private int typeMove = 0;
        private boolean ignoreCoords = false;
        private boolean filterTrack = false;
        private boolean smoothTrack = false;
        /**
         * Metres for smoothing in getTrack. 0 turns smoothing off even when smoothTrack is set.
         */
        private int smoothValue = 0;

        public TrackParams() {
            date.add(Calendar.getInstance());
        }

        @Override
        public Object clone() {
            // Deep copy through a JSON round trip, so the copy's lists and Calendar objects are
            // separate from this one's. It avoids super.clone, so it never throws
            // CloneNotSupportedException.
            return new Gson().fromJson(new Gson().toJson(this), TrackParams.class);
        }

        public int getPeriod() { return period; }
        public void setPeriod(int period) { this.period = period; }
        public List<Calendar> getDate() { return date; }
        public void setDate(List<Calendar> date) { this.date = date; }
        public List<Calendar> getDataDate() { return dataDate; }
        public void setDataDate(List<Calendar> dataDate) { this.dataDate = dataDate; }
        public String getTimeFrom() { return timeFrom; }
        public void setTimeFrom(String timeFrom) { this.timeFrom = timeFrom; }
        public String getTimeTo() { return timeTo; }
        public void setTimeTo(String timeTo) { this.timeTo = timeTo; }
        public int getZoomTrack() { return zoomTrack; }
        public void setZoomTrack(int zoomTrack) { this.zoomTrack = zoomTrack; }
        public boolean isColorTrack() { return colorTrack; }
        public void setColorTrack(boolean colorTrack) { this.colorTrack = colorTrack; }
        public boolean isMoveTrack() { return moveTrack; }
        public void setMoveTrack(boolean moveTrack) { this.moveTrack = moveTrack; }
        public boolean isParkTrack() { return parkTrack; }
        public void setParkTrack(boolean parkTrack) { this.parkTrack = parkTrack; }
        public int getTimePark() { return timePark; }
        public void setTimePark(int timePark) { this.timePark = timePark; }
        public int getTimeShutdown() { return timeShutdown; }
        public void setTimeShutdown(int timeShutdown) { this.timeShutdown = timeShutdown; }
        public int getTypeMove() { return typeMove; }
        public void setTypeMove(int typeMove) { this.typeMove = typeMove; }
        public boolean isIgnoreCoords() { return ignoreCoords; }
        public void setIgnoreCoords(boolean ignoreCoords) { this.ignoreCoords = ignoreCoords; }
        public boolean isFilterTrack() { return filterTrack; }
        public void setFilterTrack(boolean filterTrack) { this.filterTrack = filterTrack; }
        public boolean isSmoothTrack() { return smoothTrack; }
        public void setSmoothTrack(boolean smoothTrack) { this.smoothTrack = smoothTrack; }
        public int getSmoothValue() { return smoothValue; }
        public void setSmoothValue(int smoothValue) { this.smoothValue = smoothValue; }

        private static String ymd(Calendar c) {
            // A fresh SimpleDateFormat on every call means no formatter instance is shared between
            // threads. datesParam also uses this from getTrack's caller.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
        }

        private static String dmy(Calendar c) {
            return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(c.getTime());
        }

        /** The days joined by ", ". */
        public String getDateToString() {
            StringBuilder sb = new StringBuilder();
            for (Calendar c : date) {
                // Separators go only between days. For example, two days give "dd.MM.yyyy,
                // dd.MM.yyyy".
                if (sb.length() != 0) sb.append(", ");
                sb.append(dmy(c));
            }
            return sb.toString();
        }

        /** First and last day as "from-to" (one day alone when they are equal). */
        public String getDateToInterval() {
            // An empty list gives "", so getDateFullString then starts with a space.
            if (date.size() == 0) return "";
            String first = dmy(date.get(0));
            String last = dmy(date.get(date.size() - 1));
            // The formatted strings are compared, so two Calendars on the same day with different
            // times count as one day.
            return first.equals(last) ? first : first + "-" + last;
        }

        /** The days with the chosen times. */
        public String getDateFullString() {
            // Period 1 shows a from-to interval and any other period lists every day. The chosen
            // times are appended, as in "<days> 00:00-23:59".
            return (period == 1 ? getDateToInterval() : getDateToString()) + " " + timeFrom + "-" + timeTo;
        }

        String cacheKey() {
            StringBuilder sb = new StringBuilder();
            // Every day in the list is included, even with period 1. For a single day with default
            // times, the key is "yyyy-MM-dd_0000_2359".
            for (Calendar c : date) sb.append(ymd(c)).append('_');
            // The filter and smoothing options are not part of the key. The cache therefore holds
            // unfiltered points, and getTrack applies the filters again on each read.
            return sb + timeFrom.replace(":", "") + "_" + timeTo.replace(":", "");
        }
    }

    /** A stop of at least the chosen park time: where, from, to and whether the engine was off. */
    public static class ParkPoint {
        private final double lat, lon;
        private final String from, to;
        /**
         * Whole minutes from the first to the last still point of the run.
         */
        private final int minutes;
        private final boolean shutdown;

        ParkPoint(double lat, double lon, String from, String to, int minutes, boolean shutdown) {
            this.lat = lat;
            this.lon = lon;
            this.from = from;
            this.to = to;
            this.minutes = minutes;
            this.shutdown = shutdown;
        }

        public GeoPoint getPoint() { return new GeoPoint(lat, lon); }
        public String getFrom() { return from; }
        public String getTo() { return to; }
        public int getMinutes() { return minutes; }
        public boolean isShutdown() { return shutdown; }
    }

    /** A round point marker (Type.POINT) or a direction arrow (Type.MOVE) of a colour. */
    public static class MarkerDrawable extends BitmapDrawable {
        public enum Type { POINT, MOVE }

        public MarkerDrawable(Context context, Resources res, int color, int size, Type type) {
            // Size is given in dp and converted to pixels here. draw is static because it must run
            // inside the super call, before this object exists.
            super(res, draw(color, (int) Commons.convertDpToPixel(size, context), type));
        }

        private static Bitmap draw(int color, int size, Type type) {
            // At least 4 pixels, so Bitmap.createBitmap never gets a zero or negative size.
            size = Math.max(size, 4);
            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            if (type == Type.POINT) {
                // A filled circle touching all four edges of the square.
                canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            } else {
                // An arrow pointing up: the tip is at the top centre, the corners are at the
                // bottom, and a notch sits at 70% of the height. drawPath turns it by each point's
                // azimuth.
                android.graphics.Path path = new android.graphics.Path();
                path.moveTo(size / 2f, 0);
                path.lineTo(size, size);
                path.lineTo(size / 2f, size * 0.7f);
                path.lineTo(0, size);
                path.close();
                canvas.drawPath(path, paint);
            }
            return bmp;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Requests
    // ---------------------------------------------------------------------------------------

    private static String post(Context context, String action, String... pairs) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, String> params = new HashMap<>();
        // Login and password are read from preferences, and the password is sent only as its MD5
        // hash under "passmd".
        params.put("login", sp.getString("pref_lgt_login", ""));
        params.put("passmd", CustomTools.getMD5String(sp.getString("pref_lgt_passwd", "")));
        params.put("app", "mda");
        params.put("action", action);
        // The extra arguments are read as key, value pairs. An odd trailing element is ignored,
        // and a pair whose key is already present replaces that value.
        for (int i = 0; i + 1 < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        // The request runs on the calling thread. getDates and deletePoints wrap it in a new
        // thread, but getTrack does not.
        return HttpTools.get_https_post_response(context, WebApi.getHttpsApiDomainPath(context) + "/" + PHP_TRACKS, params);
    }

    // tracks.php action=dates, codes ("a;b") -> [{"result":1000}, ["yyyy-MM-dd", ...]] (days that have points)
    public static void getDates(Context context, List<String> codes, OnDatesLoaded listener) {
        // Every call starts its own thread, which cannot be cancelled.
        new Thread(() -> {
            List<Calendar> dates = null;
            // The codes are joined with ';', so ["a","b"] is sent as "a;b".
            String answer = post(context, "dates", "codes", android.text.TextUtils.join(";", codes));
            try {
                if (answer != null && answer.length() != 0) {
                    JSONArray arr = new JSONArray(answer);
                    // Element 0 must be the status object. If it is not an object, a JSONException
                    // is thrown, it is logged, and dates stays null.
                    if (arr.getJSONObject(0).getInt("result") == 1000) {
                        dates = new ArrayList<>();
                        JSONArray days = arr.getJSONArray(1);
                        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        for (int i = 0; i < days.length(); i++) {
                            Calendar c = Calendar.getInstance();
                            c.setTime(f.parse(days.getString(i)));
                            dates.add(c);
                        }
                    }
                }
            } catch (JSONException | java.text.ParseException e) {
                Logger.e(Tag, "", e, false);
            }
            // The lambda below needs an effectively final copy of dates.
            List<Calendar> result = dates;
            // The listener always runs on the main thread, even on failure, and must not be null.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onLoaded(result));
        }).start();
    }

    private static String datesParam(TrackParams params) {
        StringBuilder sb = new StringBuilder();
        List<Calendar> days = params.getDate();
        // Period 1 with several days sends the range "first..last", taken from the first and last
        // list entries. Any other case sends each day joined with ';'. A single day is sent alone
        // in either mode.
        if (params.getPeriod() == 1 && days.size() > 1) {
            return TrackParams.ymd(days.get(0)) + ".." + TrackParams.ymd(days.get(days.size() - 1));
        }
        for (Calendar c : days) {
            if (sb.length() != 0) sb.append(";");
            sb.append(TrackParams.ymd(c));
        }
        return sb.toString();
    }

    /**
     * Loads the track of code for params (from the cache when useCache and a cache exists),
     * fills info with its figures and writes the cache.
     * tracks.php action=track, code, dates ("yyyy-MM-dd;yyyy-MM-dd" or "from..to"), time_from, time_to ("HH:mm") ->
     * [{"result":1000, "end":1}, [points in time order with DeviceModel's keys: id, code, d, t, utc, lat, lon, speed,
     * altitude, azimuth, gpslbs, sat, gpshdop, gpsaccuracy, gsmlevel, battery]]; "end" 0 when the platform cut the list.
     */
    public static TrackPoints getTrack(Context context, String code, TrackParams params, TrackInfo info, boolean useCache, OnTrackLoaded listener) {
        TrackPoints track = new TrackPoints();
        // readCache gives "" when no file exists, and null is used only when useCache is false.
        // Both cases fall through to the request.
        String points = useCache ? readCache(context, params, code) : null;
        boolean end = true;
        if (points == null || points.length() == 0) {
            String answer = post(context, "track", "code", code, "dates", datesParam(params),
                    "time_from", params.getTimeFrom(), "time_to", params.getTimeTo());
            // Only a null answer returns null. A bad status or bad JSON returns an empty
            // TrackPoints instead. In both cases info is not computed and the listener is not
            // called.
            if (answer == null) return null;
            try {
                JSONArray arr = new JSONArray(answer);
                JSONObject head = arr.getJSONObject(0);
                if (head.getInt("result") != 1000) return track;
                // A missing "end" counts as 1, a complete track.
                end = head.optInt("end", 1) == 1;
                points = arr.getJSONArray(1).toString();
                // The unfiltered array is written to the cache even when useCache was false,
                // replacing any older file for the same days and times.
                writeCache(context, params, code, points);
            } catch (JSONException e) {
                Logger.e(Tag, "", e, false);
                return track;
            }
        }
        TrackPoint[] list = new Gson().fromJson(points, TrackPoint[].class);
        if (list != null) {
            TrackPoint last = null;
            for (TrackPoint p : list) {
                if (p.code == null || p.code.length() == 0) p.code = code;
                // ignore points without coordinates
                if (params.isIgnoreCoords() && p.lat == 0 && p.lon == 0) continue;
                // keep only satellite fixes, without network (LBS) positions
                if (params.isFilterTrack() && p.gpslbs != null && p.gpslbs.length() != 0 && !p.gpslbs.equalsIgnoreCase("A")) continue;
                // smoothing: skip points nearer than the chosen metres to the last kept one
                if (params.isSmoothTrack() && last != null && params.getSmoothValue() > 0
                        && last.getPoint().distanceToAsDouble(p.getPoint()) < params.getSmoothValue()) continue;
                track.points.add(p);
                // Only kept points become the reference. For example, with smoothValue 20 and
                // points 8, 16 and 25 m from the first along a straight line, 8 and 16 are skipped
                // and 25 is kept, so small steps cannot add up past the threshold unnoticed.
                last = p;
            }
        }
        // serverAnswer always holds the unfiltered array, whether it came from the cache or from
        // the server.
        track.serverAnswer = points;
        // all counts every received point and viewPoint counts the kept ones. For example, with
        // 120 received and 20 dropped without coordinates, all is 120 and viewPoint is 100.
        info.compute(code, track.points, list == null ? 0 : list.length);
        // Called on getTrack's own thread, before the method returns.
        if (listener != null) listener.onLoaded(end);
        return track;
    }

    /** Stops of code's track: runs of points under 1 km/h lasting at least the park time. */
    public static ArrayList<ParkPoint> getPark(Context context, String code, TrackParams params) {
        ArrayList<ParkPoint> parks = new ArrayList<>();
        // Stops come only from the cache. Without one, the result is empty, so getTrack must have
        // run first for the same params and code.
        String cache = readCache(context, params, code);
        if (cache == null || cache.length() == 0) return parks;
        // These are the unfiltered points, so getTrack's filters and smoothing have no effect on
        // stops.
        TrackPoint[] pts = new Gson().fromJson(cache, TrackPoint[].class);
        if (pts == null) return parks;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        int start = -1;
        // The loop runs one step past the end, so a still run that reaches the last point is
        // closed when i equals pts.length.
        for (int i = 0; i <= pts.length; i++) {
            boolean still = i < pts.length && pts[i].speed < 1;
            if (still && start < 0) start = i;
            if (!still && start >= 0) {
                // A run covers start to i - 1. A run of a single still point lasts 0 minutes.
                TrackPoint a = pts[start], b = pts[i - 1];
                try {
                    // For example, from 10:00:00 to 10:07:30 is 450000 ms, which truncates to 7
                    // minutes. With timePark 5, that counts as a stop.
                    long ms = f.parse(b.d + " " + b.t).getTime() - f.parse(a.d + " " + a.t).getTime();
                    int minutes = (int) (ms / 60000);
                    if (minutes >= params.getTimePark()) {
                        // For example, with timePark 5 and timeShutdown 30, a 7-minute run is a
                        // plain stop and a 45-minute run is a shutdown stop.
                        boolean off = params.getTimeShutdown() > 0 && minutes >= params.getTimeShutdown();
                        parks.add(new ParkPoint(a.lat, a.lon, a.d + " " + a.t, b.d + " " + b.t, minutes, off));
                    }
                } catch (java.text.ParseException | NullPointerException e) {
                    Logger.e(Tag, "", e, false);
                }
                // The run is reset whether or not it qualified, so the next still point starts a
                // new run.
                start = -1;
            }
        }
        return parks;
    }

    // tracks.php action=delete_points, code, date, id, all (0 one point, 1 the whole day) -> [{"result"}]; the listener gets the answer on the main thread
    public static void deletePoints(Context context, String code, String date, int id, DeletePointType type, OnDateRequestCompete listener) {
        new Thread(() -> {
            // id is sent even with ALL.
            String answer = post(context, "delete_points", "code", code, "date", date, "id", String.valueOf(id),
                    "all", type == DeletePointType.ALL ? "1" : "0");
            // The answer is passed through unparsed and may be whatever post returned.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onComplete(answer));
        }).start();
    }

    // ---------------------------------------------------------------------------------------
    // Cache: <app folder>/cache/<tracker code>/<dates and times>.json, the folders that the track
    // dialog measures and deletes.
    // ---------------------------------------------------------------------------------------

    private static File cacheFile(Context context, TrackParams params, String code) {
        String folder = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_app_folder", "");
        // An empty "pref_app_folder" preference falls back to Commons.getAppPath.
        if (folder.isEmpty()) folder = Commons.getAppPath(context);
        // One folder per tracker code, so different trackers with the same dates never share a
        // file.
        File dir = new File(folder + File.separator + "cache" + File.separator + code);
        return new File(dir, params.cacheKey() + ".json");
    }

    private static void writeCache(Context context, TrackParams params, String code, String data) {
        File f = cacheFile(context, params, code);
        // The result of mkdirs is not checked. If the folder is missing, the write below fails
        // with an IOException, which is logged.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.e(Tag, "", e, false);
        }
    }

    /** The cached points of code for params, or "" when there is none. */
    public static String readCache(Context context, TrackParams params, String code) {
        File f = cacheFile(context, params, code);
        if (!f.exists()) return "";
        try (FileInputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length at the time of the read.
            byte[] buf = new byte[(int) f.length()];
            int n = in.read(buf);
            // read returns -1 for an empty file. Math.max turns that into 0, giving "".
            return new String(buf, 0, Math.max(n, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e(Tag, "", e, false);
            return "";
        }
    }

    public static boolean cacheExist(Context context, TrackParams params, String code) {
        // True for a file of any age.
        return cacheFile(context, params, code).exists();
    }

    /** Whether a cache younger than maxAge milliseconds exists. */
    public static boolean cacheExist(Context context, TrackParams params, String code, long maxAge) {
        File f = cacheFile(context, params, code);
        // For example, with maxAge 3600000, only a file written within the last hour counts.
        return f.exists() && System.currentTimeMillis() - f.lastModified() < maxAge;
    }

    // ---------------------------------------------------------------------------------------
    // Drawing
    // ---------------------------------------------------------------------------------------

    /** Bounds of the points. */
    public static BoundingBox computeArea(ArrayList<TrackPoint> points) {
        List<GeoPoint> geo = new ArrayList<>();
        for (TrackPoint p : points) geo.add(p.getPoint());
        return BoundingBox.fromGeoPoints(geo);
    }

    private static int trackColor(Context context) {
        // Defaults to Color.BLUE when "track_color" was never saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("track_color", Color.BLUE);
    }

    /** Draws the track as one line; returns its length in metres. */
    public static double drawPath(Activity activity, ArrayList<TrackPoint> points, int width, MapView mapView, String cache) {
        return drawPath(activity, points, trackColor(activity), width, mapView, null, cache);
    }

    /**
     * Uses the preference colour and draws heading arrows when moveMarker is not null.
     */
    public static double drawPath(Activity activity, ArrayList<TrackPoint> points, int width, MapView mapView, MarkerDrawable moveMarker, String cache) {
        return drawPath(activity, points, trackColor(activity), width, mapView, moveMarker, cache);
    }

    /**
     * Uses the given colour and draws no heading arrows.
     */
    public static double drawPath(Activity activity, ArrayList<TrackPoint> points, int color, int width, MapView mapView, String cache) {
        return drawPath(activity, points, color, width, mapView, null, cache);
    }

    /** Draws the track in color; with moveMarker, arrows show the heading every tenth point. */
    public static double drawPath(Activity activity, ArrayList<TrackPoint> points, int color, int width, MapView mapView, MarkerDrawable moveMarker, String cache) {
        // A new line is added on each call. Earlier track lines stay until clearPaths, so several
        // tracks can be drawn together.
        Polyline line = new Polyline(mapView);
        line.setId(PATH_ID);
        line.getOutlinePaint().setColor(color);
        line.getOutlinePaint().setStrokeWidth(width);
        double distance = 0;
        List<GeoPoint> geo = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            geo.add(points.get(i).getPoint());
            // Metres, added up the same way as TrackInfo.compute.
            if (i > 0) distance += geo.get(i - 1).distanceToAsDouble(geo.get(i));
            // Arrows go at indexes 5, 15, 25 and so on. A track with fewer than 6 points gets
            // none.
            if (moveMarker != null && i % 10 == 5) {
                Marker m = new Marker(mapView);
                m.setId(POINT_ID);
                m.setPosition(geo.get(i));
                m.setIcon(moveMarker);
                m.setRotation(-points.get(i).getAzimuth());
                // Centred on the point, where osmdroid otherwise anchors a marker's bottom edge.
                m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                mapView.getOverlays().add(m);
            }
        }
        line.setPoints(geo);
        // Inserting at index 0 puts the line under all other overlays, so markers stay drawn on
        // top of it.
        mapView.getOverlays().add(0, line);
        mapView.invalidate();
        return distance;
    }

    /**
     * A marker on every point; tapping one marks it on the map with its full data from the
     * track's cache (the points as DeviceModel).
     */
    public static void drawPoints(Activity activity, ArrayList<TrackPoint> points, MapView mapView, MarkerDrawable marker, String cache, View progress) {
        Map<Integer, DeviceModel> models = new HashMap<>();
        if (cache != null && cache.length() != 0) {
            // The ids come from the unfiltered cache, so every shown point normally finds its full
            // record there.
            for (DeviceModel m : DeviceModel.fromGson(activity, cache)) models.put(m.getId(), m);
        }
        for (TrackPoint p : points) {
            Marker m = new Marker(mapView);
            m.setId(POINT_ID);
            // Hidden until the track card's detail button shows them (showPoints).
            m.setEnabled(false);
            m.setPosition(p.getPoint());
            m.setIcon(marker);
            m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
            // Looked up once when the marker is built. A point with no record gets an empty
            // DeviceModel.
            DeviceModel model = models.containsKey(p.getId()) ? models.get(p.getId()) : new DeviceModel();
            m.setOnMarkerClickListener((clicked, map) -> {
                if (activity instanceof Activity_Main) {
                    ((Activity_Main) activity).moveToMapPosition(p.getPoint(), model);
                }
                // Returning true marks the tap as handled, so osmdroid does not run its default
                // marker action.
                return true;
            });
            mapView.getOverlays().add(m);
        }
        // Touches a view, so this method must run on the main thread.
        if (progress != null) progress.setVisibility(View.GONE);
        mapView.invalidate();
    }

    /** Stop markers: parkIcon, or shutdownIcon where the engine was off. */
    public static void drawPark(Context context, ArrayList<ParkPoint> parks, MapView mapView, Drawable parkIcon, Drawable shutdownIcon) {
        for (ParkPoint p : parks) {
            Marker m = new Marker(mapView);
            m.setId(PARK_ID);
            m.setPosition(p.getPoint());
            m.setIcon(p.isShutdown() ? shutdownIcon : parkIcon);
            // The title reads "from - to (minutes)".
            m.setTitle(p.getFrom() + " - " + p.getTo() + " (" + p.getMinutes() + ")");
            mapView.getOverlays().add(m);
        }
        mapView.invalidate();
    }

    private static void remove(MapView mapView, String... ids) {
        List<Overlay> overlays = mapView.getOverlays();
        // Walking backwards means removing index i never shifts an overlay that has not been
        // checked yet.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            // Only Marker and Polyline carry ids here. Any other overlay gets null and is always
            // kept.
            String id = o instanceof Marker ? ((Marker) o).getId() : o instanceof Polyline ? ((Polyline) o).getId() : null;
            for (String s : ids) if (s.equals(id)) { overlays.remove(i); break; }
        }
        mapView.invalidate();
    }

    /** Removes tracks, their points and stops from the map. */
    public static void clearPaths(MapView mapView) {
        // Removes every overlay with these ids, including lines and markers of other tracks.
        remove(mapView, PATH_ID, POINT_ID, PARK_ID);
    }

    /** Hides the point markers below zoom level zoom. */
    public static void clearMarkers(MapView mapView, int zoom) {
        // For example, with zoom 15, the markers are hidden at 14.5 and shown at 15. Heading
        // arrows share POINT_ID and switch with them.
        showPoints(mapView, mapView.getZoomLevelDouble() >= zoom);
    }

    /** Shows or hides the point markers. */
    public static void showPoints(MapView mapView, boolean show) {
        for (Overlay o : mapView.getOverlays()) {
            // The markers are only enabled or disabled, never removed, so they can be shown again
            // without redrawing.
            if (o instanceof Marker && POINT_ID.equals(((Marker) o).getId())) o.setEnabled(show);
        }
        mapView.invalidate();
    }
}
