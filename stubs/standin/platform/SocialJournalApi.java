/*
 * Builds the journal reply by checking the login and the action, then turning the start and end
 * days into a UTC range of seconds that covers all of the end day. For each listed tracker the
 * account sees, it walks the tracker's points in time order and compares each point with the one
 * before it. Only a pair whose later point falls inside the range gives events, so a tracker's
 * first point never gives one. A zone counts only if it has four nonzero coordinates. A notetype
 * other than -1 or 4 gives just the result. Each event keeps its second in a "utc" field so the
 * events of all trackers can be sorted together, and that field is removed before the array is
 * written.
 */
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The platform stand-in's event journal (events.php, see PlatformStandIn). The platform notes a
 * tracker's events as its points arrive; here they are worked out from the points when asked:
 * movement start (eventtype 1: a moving point after a standing one), stop (2: the reverse), zone
 * entry (3) and exit (4) of the geozones stored with alarm settings (MapApi, "zone1".."zone4" as
 * "lat;lon;lat;lon"). All are noted in the journal itself, note type 4. Times are UTC.
 */
final class SocialJournalApi {
    private SocialJournalApi() {
    }

    static final int MOVE_START = 1;
    static final int STOP = 2;
    static final int ZONE_ENTRY = 3;
    static final int ZONE_EXIT = 4;
    /** The journal's own note type (journal_events_notetype starts at 2: e-mail, SMS, journal...). */
    static final int NOTE_JOURNAL = 4;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /**
     * action=list, imeis ("a,b"), notetype (-1 all), start, end ("dd.MM.yyyy", both days included)
     * -> [{"result":1000}, {"imei", "device", "notetype", "eventtype", "text", "d", "t", "dEvent",
     * "tEvent", "position" "lat,lon"}, ...] in time order; trackers the account doesn't see are left
     * out. 1001 wrong login or password, 1003 unreadable dates.
     */
    static String events(PlatformStandIn.Request r) {
        State.Account a = r.account();
        if (a == null) {
            return AccountApi.resultArray(AccountApi.WRONG_LOGIN);
        }
        if (!r.param("action").equals("list")) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        long from;
        long to;
        try {
            from = LocalDate.parse(r.param("start"), DAY).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
            to = LocalDate.parse(r.param("end"), DAY).plusDays(1).atStartOfDay().toEpochSecond(ZoneOffset.UTC) - 1;
        } catch (RuntimeException e) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        int notetype = r.params.containsKey("notetype") ? MapApi.parseInt(r.param("notetype")) : -1;
        List<JsonObject> events = new ArrayList<>();
        if (notetype == -1 || notetype == NOTE_JOURNAL) {
            for (String imei : r.param("imeis").split(",")) {
                State.Tracker t = r.state.tracker(imei.trim());
                if (MapApi.sees(r.state, a, t)) {
                    trackerEvents(t, from, to, events);
                }
            }
        }
        events.sort((x, y) -> Long.compare(x.get("utc").getAsLong(), y.get("utc").getAsLong()));
        JsonArray res = new JsonArray();
        res.add(AccountApi.resultObject(1000));
        for (JsonObject e : events) {
            e.remove("utc");
            res.add(e);
        }
        return res.toString();
    }

    /** The tracker's zones: {lat1, lon1, lat2, lon2}, null for an unset one; names in names[]. */
    private static double[][] zones(State.Tracker t, String[] names) {
        double[][] zones = new double[4][];
        if (!t.data.has("alarm")) {
            return zones;
        }
        JsonObject alarm = t.data.getAsJsonObject("alarm");
        for (int i = 0; i < 4; i++) {
            String value = MapApi.dataString(alarm, "zone" + (i + 1), "");
            names[i] = MapApi.dataString(alarm, "zone" + (i + 1) + "_name", "");
            String[] parts = value.split(";");
            try {
                double[] z = new double[4];
                for (int j = 0; j < 4; j++) {
                    z[j] = Double.parseDouble(parts[j]);
                }
                if (z[0] != 0 && z[1] != 0 && z[2] != 0 && z[3] != 0) {
                    zones[i] = z;
                }
            } catch (RuntimeException e) {
                zones[i] = null;
            }
        }
        return zones;
    }

    private static boolean inside(double[] z, State.Point p) {
        return p.lat >= Math.min(z[0], z[2]) && p.lat <= Math.max(z[0], z[2])
                && p.lon >= Math.min(z[1], z[3]) && p.lon <= Math.max(z[1], z[3]);
    }

    private static void trackerEvents(State.Tracker t, long from, long to, List<JsonObject> out) {
        List<State.Point> points = new ArrayList<>(t.points);
        points.sort((x, y) -> Long.compare(x.time, y.time));
        String[] names = new String[4];
        double[][] zones = zones(t, names);
        State.Point prev = null;
        for (State.Point p : points) {
            if (prev != null && p.time >= from && p.time <= to) {
                if (prev.speed == 0 && p.speed > 0) {
                    out.add(event(t, p, MOVE_START, "Movement started"));
                }
                if (prev.speed > 0 && p.speed == 0) {
                    out.add(event(t, p, STOP, "Stopped"));
                }
                for (int i = 0; i < 4; i++) {
                    if (zones[i] == null) {
                        continue;
                    }
                    boolean was = inside(zones[i], prev);
                    boolean is = inside(zones[i], p);
                    String zone = names[i].isEmpty() ? String.valueOf(i + 1) : names[i];
                    if (!was && is) {
                        out.add(event(t, p, ZONE_ENTRY, "Entered zone " + zone));
                    } else if (was && !is) {
                        out.add(event(t, p, ZONE_EXIT, "Left zone " + zone));
                    }
                }
            }
            prev = p;
        }
    }

    private static JsonObject event(State.Tracker t, State.Point p, int type, String text) {
        String day = Instant.ofEpochSecond(p.time).atOffset(ZoneOffset.UTC).format(DAY);
        String time = Instant.ofEpochSecond(p.time).atOffset(ZoneOffset.UTC).format(TIME);
        JsonObject o = new JsonObject();
        o.addProperty("imei", t.code);
        o.addProperty("device", t.name);
        o.addProperty("notetype", String.valueOf(NOTE_JOURNAL));
        o.addProperty("eventtype", String.valueOf(type));
        o.addProperty("text", text);
        o.addProperty("d", day);
        o.addProperty("t", time);
        o.addProperty("dEvent", day);
        o.addProperty("tEvent", time);
        o.addProperty("position", p.lat + "," + p.lon);
        o.addProperty("utc", p.time);
        return o;
    }
}
