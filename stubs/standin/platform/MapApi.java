package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The platform stand-in's handlers for the main map screen: sign-in and account (AccountApi),
 * trackers and their positions, tracks, geozones with their alarm settings, static objects (see
 * PlatformStandIn). Times are given in UTC: dates "yyyy-MM-dd", times "HH:mm:ss".
 */
final class MapApi {
    private MapApi() {
    }

    /** Most points one track answer holds; a longer track is cut and answered with "end" 0. */
    static final int MAX_TRACK_POINTS = 10000;
    /** A tracker whose last point is older than this (seconds) has no link ("act" 3). */
    private static final long NO_LINK_SECONDS = 86400;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    static void register(PlatformStandIn platform) {
        AccountApi.register(platform);
        platform.on("/api/trackers.php", MapApi::trackers);
        platform.on("/api/view_device_position.php", MapApi::positions);
        platform.on("/api/tracks.php", MapApi::tracks);
        platform.on("/api/stat_objects.php", MapApi::statObjects);
        platform.on("/api/tracker_save_zone.php", MapApi::saveZone);
        platform.on("/api/save_settings.php", MapApi::saveSettings);
        platform.on("/api/alarm.php", MapApi::alarm);
    }

    // ---------------------------------------------------------------------------------------
    // Trackers and their positions
    // ---------------------------------------------------------------------------------------

    /** Logins a tracker is shared with (its data "friends"); its owner must count them as friends too. */
    static List<String> sharedWith(State.Tracker tracker) {
        List<String> res = new ArrayList<>();
        if (tracker.data.has("friends")) {
            for (JsonElement e : tracker.data.getAsJsonArray("friends")) {
                res.add(e.getAsString());
            }
        }
        return res;
    }

    /** Whether account may see tracker: its own, or shared with it by a friend. */
    static boolean sees(State state, State.Account account, State.Tracker tracker) {
        if (account == null || tracker == null) {
            return false;
        }
        if (tracker.owner.equalsIgnoreCase(account.login)) {
            return true;
        }
        State.Account owner = state.account(tracker.owner);
        return owner != null && containsIgnoreCase(owner.friends, account.login)
                && containsIgnoreCase(sharedWith(tracker), account.login);
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String each : list) {
            if (each.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** The account's trackers, then those its friends share with it. */
    static List<State.Tracker> visibleTrackers(State state, State.Account account) {
        List<State.Tracker> res = new ArrayList<>(state.trackersOf(account.login));
        for (State.Tracker t : state.trackers) {
            if (!res.contains(t) && sees(state, account, t)) {
                res.add(t);
            }
        }
        return res;
    }

    /** Trackers the account's tariff lets it show at once (the answers' "cdev"). */
    static int cdev(State state, State.Account account) {
        State.Tariff tariff = state.tariff(account.tariff);
        return tariff == null ? 0 : tariff.trackers;
    }

    /** trackers.php: action=devices here, the other actions in TrackersApi. */
    private static String trackers(PlatformStandIn.Request r) {
        if (r.param("action").equals("devices")) {
            return devices(r);
        }
        return TrackersApi.trackers(r);
    }

    /** The tracker list: {"result":"ok", "cdev", "apppass", "Data":[...]}; {"result":"001"} for an unknown login. */
    private static String devices(PlatformStandIn.Request r) {
        State.Account account = r.account();
        if (account == null) {
            return "{\"result\":\"001\"}";
        }
        JsonArray data = new JsonArray();
        for (State.Tracker t : visibleTrackers(r.state, account)) {
            JsonObject o = new JsonObject();
            o.addProperty("username", t.owner);
            o.addProperty("code", t.code);
            o.addProperty("imei", t.code);
            o.addProperty("device", t.model);
            o.addProperty("devname", t.name);
            o.addProperty("icon", t.icon);
            o.addProperty("phone", t.phone);
            o.addProperty("date", dataString(t.data, "date", ""));
            o.addProperty("group_id", dataInt(t.data, "group_id", 0));
            o.addProperty("group_name", t.group);
            o.addProperty("enable", t.enabled ? 1 : 0);
            o.addProperty("visible", t.visible ? 1 : 0);
            o.addProperty("testdevice", t.paid ? 0 : 1);
            JsonArray friends = new JsonArray();
            if (t.owner.equalsIgnoreCase(account.login)) {
                for (String f : sharedWith(t)) {
                    friends.add(f);
                }
            }
            o.add("friends", friends);
            o.addProperty("rhost", dataString(t.data, "rhost", ""));
            o.addProperty("rport", dataString(t.data, "rport", ""));
            o.addProperty("rimei", dataString(t.data, "rimei", ""));
            o.addProperty("ktime", t.data.has("ktime") ? t.data.get("ktime").getAsDouble() : 0);
            o.addProperty("kdist", dataInt(t.data, "kdist", 0));
            o.addProperty("kspeed", t.data.has("kspeed") ? t.data.get("kspeed").getAsDouble() : 1);
            o.addProperty("viewtime", dataInt(t.data, "viewtime", 1));
            o.addProperty("sorttrack", dataInt(t.data, "sorttrack", 1));
            data.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "ok");
        answer.addProperty("cdev", cdev(r.state, account));
        answer.addProperty("apppass", dataInt(account.data, "apppass", 0));
        answer.add("Data", data);
        return answer.toString();
    }

    static String dataString(JsonObject data, String key, String def) {
        return data.has(key) ? data.get(key).getAsString() : def;
    }

    static int dataInt(JsonObject data, String key, int def) {
        return data.has(key) ? data.get(key).getAsInt() : def;
    }

    static String date(long time) {
        return Instant.ofEpochSecond(time).atOffset(ZoneOffset.UTC).format(DATE);
    }

    /** One point with DeviceModel's keys; its id is its time in seconds, unique within a tracker. */
    static JsonObject pointJson(String code, State.Point p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (int) p.time);
        o.addProperty("code", code);
        o.addProperty("d", date(p.time));
        o.addProperty("t", Instant.ofEpochSecond(p.time).atOffset(ZoneOffset.UTC).format(TIME));
        o.addProperty("utc", p.time * 1000);
        o.addProperty("lat", p.lat);
        o.addProperty("lon", p.lon);
        o.addProperty("speed", p.speed);
        o.addProperty("altitude", p.altitude);
        o.addProperty("azimuth", p.azimuth);
        o.addProperty("battery", p.battery);
        o.addProperty("sat", p.satellites);
        o.addProperty("gpslbs", "A");
        return o;
    }

    /** The tracker's latest point, or null. */
    static State.Point lastPoint(State.Tracker tracker) {
        State.Point last = null;
        for (State.Point p : tracker.points) {
            if (last == null || p.time >= last.time) {
                last = p;
            }
        }
        return last;
    }

    /**
     * The last position of each asked code ("code" joined by ";") that the account sees, in the asked
     * order; with a wrong login or password each code answers {"code", "result":1}. A guest (no
     * password sent) sees no tracker.
     */
    private static String positions(PlatformStandIn.Request r) {
        State.Account account = r.account();
        JsonArray answer = new JsonArray();
        if (!r.params.containsKey("pass") && !r.params.containsKey("passmd")) {
            return answer.toString();
        }
        long now = AccountApi.now();
        for (String code : r.param("code").split(";")) {
            if (code.isEmpty()) {
                continue;
            }
            if (account == null) {
                JsonObject o = new JsonObject();
                o.addProperty("code", code);
                o.addProperty("result", 1);
                answer.add(o);
                continue;
            }
            State.Tracker t = r.state.tracker(code);
            if (!sees(r.state, account, t)) {
                continue;
            }
            State.Point last = lastPoint(t);
            JsonObject o;
            if (last == null) {
                o = new JsonObject();
                o.addProperty("code", code);
                o.addProperty("act", 3);
                o.addProperty("diff_time", -1);
            } else {
                o = pointJson(code, last);
                long age = Math.max(0, now - last.time);
                o.addProperty("diff_time", age);
                o.addProperty("act", age >= NO_LINK_SECONDS ? 3 : last.speed > 0 ? 1 : 2);
            }
            o.addProperty("enabled", t.enabled ? 1 : 0);
            // Its track may be shown for any day when paid, only for today when not.
            o.addProperty("status", t.paid ? 1 : 0);
            o.addProperty("cdev", cdev(r.state, account));
            o.addProperty("result", 0);
            answer.add(o);
        }
        return answer.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Tracks
    // ---------------------------------------------------------------------------------------

    /** tracks.php: action=dates, track and delete_points; 1001 for a wrong login or password. */
    private static String tracks(PlatformStandIn.Request r) {
        State.Account account = r.account();
        if (account == null) {
            return AccountApi.resultArray(AccountApi.WRONG_LOGIN);
        }
        switch (r.param("action")) {
            case "dates":
                return trackDates(r, account);
            case "track":
                return track(r, account);
            case "delete_points":
                return deletePoints(r, account);
            default:
                return AccountApi.resultArray(AccountApi.DENIED);
        }
    }

    /** codes ("a;b"): [{"result":1000}, [days with points of any of them, "yyyy-MM-dd" in order]]. */
    private static String trackDates(PlatformStandIn.Request r, State.Account account) {
        TreeSet<String> days = new TreeSet<>();
        for (String code : r.param("codes").split(";")) {
            State.Tracker t = r.state.tracker(code);
            if (sees(r.state, account, t)) {
                for (State.Point p : t.points) {
                    days.add(date(p.time));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String day : days) {
            list.add(day);
        }
        JsonArray answer = new JsonArray();
        answer.add(AccountApi.resultObject(1000));
        answer.add(list);
        return answer.toString();
    }

    /**
     * code, dates ("d1;d2" separate days, or "from..to" a range), time_from, time_to ("HH:mm"): the
     * points in time order, [{"result":1000, "end" 1 or 0 when cut}, [points]]; 1002 for a tracker the
     * account doesn't see. Separate days take each day's times; a range runs from its first day's
     * time_from to its last day's time_to. An unpaid tracker's track holds only today's points.
     */
    private static String track(PlatformStandIn.Request r, State.Account account) {
        State.Tracker t = r.state.tracker(r.param("code"));
        if (!sees(r.state, account, t)) {
            return AccountApi.resultArray(1002);
        }
        LocalTime from = parseTime(r.param("time_from"), LocalTime.MIN);
        LocalTime to = parseTime(r.param("time_to"), LocalTime.of(23, 59)).withSecond(59);
        List<long[]> spans = new ArrayList<>();
        String dates = r.param("dates");
        try {
            if (dates.contains("..")) {
                String[] ends = dates.split("\\.\\.");
                spans.add(new long[]{seconds(LocalDate.parse(ends[0], DATE), from), seconds(LocalDate.parse(ends[1], DATE), to)});
            } else {
                for (String day : dates.split(";")) {
                    if (!day.isEmpty()) {
                        LocalDate d = LocalDate.parse(day, DATE);
                        spans.add(new long[]{seconds(d, from), seconds(d, to)});
                    }
                }
            }
        } catch (RuntimeException e) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        List<State.Point> points = new ArrayList<>();
        String today = date(AccountApi.now());
        for (State.Point p : t.points) {
            if (!t.paid && !date(p.time).equals(today)) {
                continue;
            }
            for (long[] span : spans) {
                if (p.time >= span[0] && p.time <= span[1]) {
                    points.add(p);
                    break;
                }
            }
        }
        points.sort((a, b) -> Long.compare(a.time, b.time));
        boolean end = points.size() <= MAX_TRACK_POINTS;
        JsonArray list = new JsonArray();
        for (int i = 0; i < points.size() && i < MAX_TRACK_POINTS; i++) {
            list.add(pointJson(t.code, points.get(i)));
        }
        JsonObject head = AccountApi.resultObject(1000);
        head.addProperty("end", end ? 1 : 0);
        JsonArray answer = new JsonArray();
        answer.add(head);
        answer.add(list);
        return answer.toString();
    }

    private static LocalTime parseTime(String value, LocalTime def) {
        try {
            return value.isEmpty() ? def : LocalTime.parse(value.length() == 4 ? "0" + value : value);
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static long seconds(LocalDate day, LocalTime time) {
        return day.atTime(time).toEpochSecond(ZoneOffset.UTC);
    }

    /**
     * code, date ("yyyy-MM-dd"), id, all (0 the point with that id, 1 the whole day) of one of the
     * account's own trackers: 1000 deleted, 1002 no such tracker or point, 1003 the tariff (type 3
     * only) doesn't allow it.
     */
    private static String deletePoints(PlatformStandIn.Request r, State.Account account) {
        State.Tracker t = r.state.tracker(r.param("code"));
        if (t == null || !t.owner.equalsIgnoreCase(account.login)) {
            return AccountApi.resultArray(1002);
        }
        State.Tariff tariff = r.state.tariff(account.tariff);
        if (tariff == null || tariff.type != 3) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        boolean all = r.param("all").equals("1");
        int id = parseInt(r.param("id"));
        String day = r.param("date");
        boolean removed = t.points.removeIf(p -> date(p.time).equals(day) && (all || (int) p.time == id));
        return AccountApi.resultArray(removed ? 1000 : 1002);
    }

    // ---------------------------------------------------------------------------------------
    // Static objects, kept in the account's data "statobjects"
    // ---------------------------------------------------------------------------------------

    private static JsonArray statObjectList(State.Account account) {
        if (!account.data.has("statobjects")) {
            account.data.add("statobjects", new JsonArray());
        }
        return account.data.getAsJsonArray("statobjects");
    }

    private static JsonObject statObject(State.Account account, long id) {
        for (JsonElement e : statObjectList(account)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * stat_objects.php (username, passmd): action=get, getall (1 or absent: all; 0: those shown on
     * the map, tuse 1 or 2) -> [{"result":1000}, {"n"}, [objects]]; add / edit (id) with name, type,
     * code, ident, tuse, lat, lon and icon_number, icon_color -> [{"result":1000}]; delete (id).
     * 1001 for a wrong login or password, 1003 for an unknown id or unreadable values.
     */
    private static String statObjects(PlatformStandIn.Request r) {
        State.Account account = r.account();
        if (account == null) {
            return AccountApi.resultArray(AccountApi.WRONG_LOGIN);
        }
        switch (r.param("action")) {
            case "get": {
                boolean all = !r.param("getall").equals("0");
                JsonArray list = new JsonArray();
                for (JsonElement e : statObjectList(account)) {
                    int tuse = e.getAsJsonObject().get("tuse").getAsInt();
                    if (all || tuse == 1 || tuse == 2) {
                        list.add(e.deepCopy());
                    }
                }
                JsonObject n = new JsonObject();
                n.addProperty("n", list.size());
                JsonArray answer = new JsonArray();
                answer.add(AccountApi.resultObject(1000));
                answer.add(n);
                answer.add(list);
                return answer.toString();
            }
            case "add":
            case "edit": {
                JsonObject o;
                if (r.param("action").equals("edit")) {
                    o = statObject(account, parseLong(r.param("id")));
                    if (o == null) {
                        return AccountApi.resultArray(AccountApi.DENIED);
                    }
                } else {
                    o = new JsonObject();
                }
                double lat;
                double lon;
                try {
                    lat = Double.parseDouble(r.param("lat"));
                    lon = Double.parseDouble(r.param("lon"));
                } catch (NumberFormatException e) {
                    return AccountApi.resultArray(AccountApi.DENIED);
                }
                if (r.param("name").trim().isEmpty()) {
                    return AccountApi.resultArray(AccountApi.DENIED);
                }
                if (!o.has("id")) {
                    long id = dataInt(account.data, "statobjects_next_id", 1);
                    account.data.addProperty("statobjects_next_id", id + 1);
                    o.addProperty("id", id);
                    statObjectList(account).add(o);
                }
                o.addProperty("name", r.param("name"));
                o.addProperty("type", parseInt(r.param("type")));
                o.addProperty("code", r.param("code"));
                o.addProperty("tuse", parseInt(r.param("tuse")));
                o.addProperty("ident", r.param("ident"));
                o.addProperty("lat", lat);
                o.addProperty("lon", lon);
                String color = r.param("icon_color").isEmpty() ? "black" : r.param("icon_color");
                int icon = parseInt(r.param("icon_number"));
                o.addProperty("image", icon > 0 ? "icons/all-ik/ik-" + color + "/" + icon + ".png" : "");
                o.addProperty("color", color);
                return AccountApi.resultArray(1000);
            }
            case "delete": {
                JsonObject o = statObject(account, parseLong(r.param("id")));
                if (o == null) {
                    return AccountApi.resultArray(AccountApi.DENIED);
                }
                statObjectList(account).remove(o);
                return AccountApi.resultArray(1000);
            }
            default:
                return AccountApi.resultArray(AccountApi.DENIED);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Geozones and alarms
    // ---------------------------------------------------------------------------------------

    /** The owner's tracker named by "f", or null. */
    static State.Tracker ownTracker(PlatformStandIn.Request r) {
        State.Account account = r.account();
        State.Tracker tracker = r.state.tracker(r.param("f"));
        return account != null && tracker != null && tracker.owner.equalsIgnoreCase(account.login) ? tracker : null;
    }

    static JsonObject alarmData(State.Tracker tracker) {
        if (!tracker.data.has("alarm")) {
            tracker.data.add("alarm", new JsonObject());
        }
        return tracker.data.getAsJsonObject("alarm");
    }

    /** Zone a (1..4) of tracker f: its corners "lat;lon;lat;lon" (value), name (n) and object state (p). */
    private static String saveZone(PlatformStandIn.Request r) {
        State.Tracker tracker = ownTracker(r);
        int zone = parseInt(r.param("a"));
        if (tracker == null || zone < 1 || zone > 4) {
            return "[{\"result\":\"003\"}]";
        }
        JsonObject alarm = alarmData(tracker);
        alarm.addProperty("zone" + zone, r.param("value"));
        alarm.addProperty("zone" + zone + "_name", r.param("n"));
        alarm.addProperty("listZONE_tzone" + zone, r.param("p"));
        return "{\"result\":\"001\"}";
    }

    /** The tracker's alarm settings value[0..17] in GeoZone's order, and time_off. */
    private static String saveSettings(PlatformStandIn.Request r) {
        State.Tracker tracker = ownTracker(r);
        if (tracker == null) {
            return "[{\"result\":\"003\"}]";
        }
        String[] keys = {"ListON_onoff", "ListON", "ListOFF_onoff", "ListOFF", "ListSLEEP_onoff", "ListSLEEP", null,
                "listZONE_onoff1", "ListNTF1", null, "listZONE_onoff2", "ListNTF2", null,
                "listZONE_onoff3", "ListNTF3", null, "listZONE_onoff4", "ListNTF4"};
        JsonObject alarm = alarmData(tracker);
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null && r.params.containsKey("value[" + i + "]")) {
                alarm.addProperty(keys[i], r.param("value[" + i + "]"));
            }
        }
        alarm.addProperty("time_off", r.param("time_off"));
        return "{\"result\":\"001\"}";
    }

    /**
     * What saveZone and saveSettings stored: result 001; 003 for a tracker with nothing stored (GeoZone
     * then takes its defaults) and for no such tracker.
     */
    private static String alarm(PlatformStandIn.Request r) {
        State.Tracker tracker = ownTracker(r);
        if (tracker == null || !tracker.data.has("alarm")) {
            return "[{\"result\":\"003\"}]";
        }
        JsonObject answer = alarmData(tracker).deepCopy();
        answer.addProperty("result", "001");
        return answer.toString();
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray array(JsonObject... items) {
        JsonArray res = new JsonArray();
        for (JsonObject item : items) {
            res.add(item);
        }
        return res;
    }
}
