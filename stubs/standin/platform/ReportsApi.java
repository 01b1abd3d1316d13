/*
 * reports() authenticates the account, checks that it sees the tracker, and parses the UTC range
 * and the fields JSON. It then keeps the range's points sorted by time and dispatches on the type
 * to one builder that returns a Table. A builder returns null when a named parameter is not one
 * that value() knows, and reports() turns that null into result 1006. Most builders group points
 * by UTC day through byDay and add a Total row only when there are points. Figures come from steps
 * between consecutive points, so a lone point adds no distance or time, and every cell is
 * serialised as a string.
 */
package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The platform stand-in's report handler (reports.php, see PlatformStandIn): a report of one tracker
 * for a time range, worked out from the tracker's points in that range by the report's type (its
 * position in report_types) and settings ("fields", the keys of the type's settings form). Points
 * carry speed, altitude, battery and satellites only, so those are the parameters the fuel, engine
 * and parameter reports may name. Times are UTC.
 */
final class ReportsApi {
    private ReportsApi() {
    }

    private static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter HOUR = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:00");

    /** No such parameter in the tracker's points. */
    static final int NO_PARAM = 1006;

    static void register(PlatformStandIn platform) {
        platform.on("/api/reports.php", ReportsApi::reports);
    }

    /** One report: its column titles and rows, each a list of cells. */
    private static class Table {
        final List<String> columns = new ArrayList<>();
        final List<List<Object>> rows = new ArrayList<>();

        Table(String... titles) {
            for (String t : titles) {
                columns.add(t);
            }
        }

        void add(Object... cells) {
            List<Object> row = new ArrayList<>();
            for (Object c : cells) {
                row.add(c);
            }
            rows.add(row);
        }
    }

    /**
     * action=create, code, type, start, end ("yyyy-MM-dd HH:mm:ss"), fields (JSON), events, lang ->
     * [{"result":1000}, {"columns":[titles]}, [[cells], ...]]; 1001 wrong login or password, 1002 a
     * tracker the account doesn't see, 1003 an unreadable range or type, 1006 an unknown parameter.
     */
    private static String reports(PlatformStandIn.Request r) {
        State.Account a = r.account();
        if (a == null) {
            return AccountApi.resultArray(AccountApi.WRONG_LOGIN);
        }
        if (!r.param("action").equals("create")) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        State.Tracker t = r.state.tracker(r.param("code"));
        if (!MapApi.sees(r.state, a, t)) {
            return AccountApi.resultArray(1002);
        }
        long from;
        long to;
        JsonObject fields;
        try {
            from = LocalDateTime.parse(r.param("start"), RANGE).toEpochSecond(ZoneOffset.UTC);
            to = LocalDateTime.parse(r.param("end"), RANGE).toEpochSecond(ZoneOffset.UTC);
            fields = r.param("fields").isEmpty() ? new JsonObject() : JsonParser.parseString(r.param("fields")).getAsJsonObject();
        } catch (RuntimeException e) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        List<State.Point> points = new ArrayList<>();
        for (State.Point p : t.points) {
            if (p.time >= from && p.time <= to) {
                points.add(p);
            }
        }
        points.sort((x, y) -> Long.compare(x.time, y.time));
        Table table;
        switch (MapApi.parseInt(r.param("type"))) {
            case 0:
                table = movement(points, number(fields, "move_min_speed", 0));
                break;
            case 1:
                table = text(fields, "oil_report_type").equals("1") ? fuelSensor(points, fields) : fuelRate(points, fields);
                break;
            case 2:
                table = engineHours(points, fields);
                break;
            case 3:
                table = geozones(t, points, fields);
                break;
            case 4:
                table = visits(a, points, fields);
                break;
            case 5:
                // The tracker events the report may ask for (31, 32, 100..121) come from trackers that
                // report them; the stand-in's trackers report points only, so none is in the range.
                table = new Table("Date", "Time", "Event");
                break;
            case 6:
                table = parameters(points, fields);
                break;
            default:
                return AccountApi.resultArray(AccountApi.DENIED);
        }
        if (table == null) {
            return AccountApi.resultArray(NO_PARAM);
        }
        JsonObject columns = new JsonObject();
        JsonArray titles = new JsonArray();
        for (String c : table.columns) {
            titles.add(c);
        }
        columns.add("columns", titles);
        JsonArray rows = new JsonArray();
        for (List<Object> row : table.rows) {
            JsonArray cells = new JsonArray();
            for (Object c : row) {
                cells.add(String.valueOf(c));
            }
            rows.add(cells);
        }
        JsonArray res = new JsonArray();
        res.add(AccountApi.resultObject(1000));
        res.add(columns);
        res.add(rows);
        return res.toString();
    }

    // ---------------------------------------------------------------------------------------
    // Settings and figures
    // ---------------------------------------------------------------------------------------

    private static String text(JsonObject fields, String key) {
        JsonElement e = fields.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static double number(JsonObject fields, String key, double def) {
        try {
            return text(fields, key).isEmpty() ? def : Double.parseDouble(text(fields, key).replace(',', '.'));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean flag(JsonObject fields, String key) {
        JsonElement e = fields.get(key);
        return e != null && !e.isJsonNull() && (e.getAsString().equals("true") || e.getAsString().equals("1"));
    }

    /** A point's value of a parameter, or null when points have no such parameter. */
    private static Double value(State.Point p, String name) {
        switch (name.toLowerCase(Locale.US)) {
            case "speed":
                return p.speed;
            case "altitude":
                return p.altitude;
            case "battery":
                return (double) p.battery;
            case "sat":
            case "satellites":
                return (double) p.satellites;
            default:
                return null;
        }
    }

    /** Great-circle distance in km. */
    static double distance(State.Point a, State.Point b) {
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    static String day(long time) {
        return Instant.ofEpochSecond(time).atOffset(ZoneOffset.UTC).format(DAY);
    }

    static String time(long time) {
        return Instant.ofEpochSecond(time).atOffset(ZoneOffset.UTC).format(TIME);
    }

    static String duration(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    static String round(double value, int digits) {
        return String.format(Locale.US, "%." + digits + "f", value);
    }

    /** The points grouped by their day, in time order. */
    private static Map<String, List<State.Point>> byDay(List<State.Point> points) {
        Map<String, List<State.Point>> days = new LinkedHashMap<>();
        for (State.Point p : points) {
            days.computeIfAbsent(day(p.time), k -> new ArrayList<>()).add(p);
        }
        return days;
    }

    // ---------------------------------------------------------------------------------------
    // Report types
    // ---------------------------------------------------------------------------------------

    /** The movement figures of a run of points. */
    private static class Movement {
        double km;
        double maxSpeed;
        long moving;
        long standing;
        int stops;

        /**
         * A point moves when its speed is above 0 and not below minSpeed. A step between two points
         * is movement when either of them moves (its distance counts), else a stop; a stop begins
         * where a moving point is followed by a standing one.
         */
        Movement(List<State.Point> points, double minSpeed) {
            for (int i = 0; i < points.size(); i++) {
                State.Point p = points.get(i);
                boolean moves = moves(p, minSpeed);
                if (moves) {
                    maxSpeed = Math.max(maxSpeed, p.speed);
                }
                if (i == 0) {
                    continue;
                }
                State.Point prev = points.get(i - 1);
                long dt = p.time - prev.time;
                if (moves || moves(prev, minSpeed)) {
                    km += distance(prev, p);
                    moving += dt;
                } else {
                    standing += dt;
                }
                if (moves(prev, minSpeed) && !moves) {
                    stops++;
                }
            }
        }

        static boolean moves(State.Point p, double minSpeed) {
            return p.speed > 0 && p.speed >= minSpeed;
        }

        double avgSpeed() {
            return moving == 0 ? 0 : km / (moving / 3600.0);
        }
    }

    /** move_min_speed: a row per day and a total row. */
    private static Table movement(List<State.Point> points, double minSpeed) {
        Table table = new Table("Date", "Start", "End", "Distance, km", "Max speed, km/h", "Average speed, km/h",
                "Moving time", "Stops", "Stop time");
        for (Map.Entry<String, List<State.Point>> e : byDay(points).entrySet()) {
            List<State.Point> day = e.getValue();
            Movement m = new Movement(day, minSpeed);
            table.add(e.getKey(), time(day.get(0).time), time(day.get(day.size() - 1).time), round(m.km, 2),
                    round(m.maxSpeed, 1), round(m.avgSpeed(), 1), duration(m.moving), m.stops, duration(m.standing));
        }
        if (!points.isEmpty()) {
            // The total joins the days' figures; steps from one day into the next count in neither.
            double km = 0;
            double max = 0;
            long moving = 0;
            long standing = 0;
            int stops = 0;
            for (List<State.Point> day : byDay(points).values()) {
                Movement m = new Movement(day, minSpeed);
                km += m.km;
                max = Math.max(max, m.maxSpeed);
                moving += m.moving;
                standing += m.standing;
                stops += m.stops;
            }
            table.add("Total", day(points.get(0).time) + " " + time(points.get(0).time),
                    day(points.get(points.size() - 1).time) + " " + time(points.get(points.size() - 1).time),
                    round(km, 2), round(max, 1), round(moving == 0 ? 0 : km / (moving / 3600.0), 1),
                    duration(moving), stops, duration(standing));
        }
        return table;
    }

    /** oil_min_rate, oil_max_rate (l/100 km), oil_min_speed: the fuel the moving distance takes at both rates, per day. */
    private static Table fuelRate(List<State.Point> points, JsonObject fields) {
        double minRate = number(fields, "oil_min_rate", 0);
        double maxRate = number(fields, "oil_max_rate", minRate);
        double minSpeed = number(fields, "oil_min_speed", 0);
        Table table = new Table("Date", "Distance, km", "Fuel at the minimum rate, l", "Fuel at the maximum rate, l");
        double total = 0;
        for (Map.Entry<String, List<State.Point>> e : byDay(points).entrySet()) {
            double km = new Movement(e.getValue(), minSpeed).km;
            total += km;
            table.add(e.getKey(), round(km, 2), round(km * minRate / 100, 2), round(km * maxRate / 100, 2));
        }
        if (!points.isEmpty()) {
            table.add("Total", round(total, 2), round(total * minRate / 100, 2), round(total * maxRate / 100, 2));
        }
        return table;
    }

    /**
     * oil_input_num (the sensor's parameter), oil_input_change_value: each reading, with a fill or a
     * drain where it changed by at least that much since the last one.
     */
    private static Table fuelSensor(List<State.Point> points, JsonObject fields) {
        String name = text(fields, "oil_input_num");
        double change = number(fields, "oil_input_change_value", 0);
        Table table = new Table("Date", "Time", "Volume", "Change", "Event");
        Double last = null;
        for (State.Point p : points) {
            Double v = value(p, name);
            if (v == null) {
                return null;
            }
            double diff = last == null ? 0 : v - last;
            String event = last == null || change <= 0 || Math.abs(diff) < change ? "" : diff > 0 ? "Fill" : "Drain";
            table.add(day(p.time), time(p.time), round(v, 2), round(diff, 2), event);
            last = v;
        }
        return table;
    }

    /**
     * moto_param_name; the engine runs while the parameter is above moto_more_value, or (without it)
     * equals moto_engine_on. Per day: engine hours (a step counts when the engine ran at its start)
     * and starts.
     */
    private static Table engineHours(List<State.Point> points, JsonObject fields) {
        String name = text(fields, "moto_param_name");
        boolean byLevel = !text(fields, "moto_more_value").isEmpty();
        double level = number(fields, "moto_more_value", 0);
        double on = number(fields, "moto_engine_on", 1);
        Table table = new Table("Date", "Engine hours", "Starts");
        long totalTime = 0;
        int totalStarts = 0;
        for (Map.Entry<String, List<State.Point>> e : byDay(points).entrySet()) {
            long runs = 0;
            int starts = 0;
            Boolean was = null;
            State.Point prev = null;
            for (State.Point p : e.getValue()) {
                Double v = value(p, name);
                if (v == null) {
                    return null;
                }
                boolean running = byLevel ? v > level : v == on;
                if (prev != null && was) {
                    runs += p.time - prev.time;
                }
                if (running && (was == null || !was)) {
                    starts++;
                }
                was = running;
                prev = p;
            }
            totalTime += runs;
            totalStarts += starts;
            table.add(e.getKey(), duration(runs), starts);
        }
        if (!points.isEmpty()) {
            table.add("Total", duration(totalTime), totalStarts);
        }
        return table;
    }

    /** The tracker's zones (alarm settings "zone1".."zone4", "lat;lon;lat;lon"): {lat1, lon1, lat2, lon2} or null. */
    private static double[] zone(State.Tracker t, int n) {
        if (!t.data.has("alarm")) {
            return null;
        }
        String[] parts = MapApi.dataString(t.data.getAsJsonObject("alarm"), "zone" + n, "").split(";");
        try {
            double[] z = new double[4];
            for (int j = 0; j < 4; j++) {
                z[j] = Double.parseDouble(parts[j]);
            }
            return z[0] != 0 && z[1] != 0 && z[2] != 0 && z[3] != 0 ? z : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean inside(double[] z, State.Point p) {
        return p.lat >= Math.min(z[0], z[2]) && p.lat <= Math.max(z[0], z[2])
                && p.lon >= Math.min(z[1], z[3]) && p.lon <= Math.max(z[1], z[3]);
    }

    /**
     * geo_form_type (1: only zones with geo_zone_1..4 set), geo_event_type (0 entries, 1 exits, 2
     * both), geo_format_type (0 each event, 1 a summary per zone), geo_sort_type (1 by zone, else by
     * time), geo_time_calc (the time spent inside).
     */
    private static Table geozones(State.Tracker t, List<State.Point> points, JsonObject fields) {
        boolean selected = text(fields, "geo_form_type").equals("1");
        int events = text(fields, "geo_event_type").isEmpty() ? 2 : (int) number(fields, "geo_event_type", 2);
        boolean summary = text(fields, "geo_format_type").equals("1");
        boolean byZone = text(fields, "geo_sort_type").equals("1");
        boolean timeInside = flag(fields, "geo_time_calc");
        Table table = summary ? new Table("Zone", "Entries", "Exits", "Time inside")
                : new Table("Zone", "Event", "Date", "Time", "Time inside");
        List<Object[]> detailed = new ArrayList<>();
        for (int n = 1; n <= 4; n++) {
            double[] z = zone(t, n);
            if (z == null || (selected && !flag(fields, "geo_zone_" + n))) {
                continue;
            }
            String name = MapApi.dataString(t.data.getAsJsonObject("alarm"), "zone" + n + "_name", "");
            name = name.isEmpty() ? String.valueOf(n) : name;
            int entries = 0;
            int exits = 0;
            long inside = 0;
            State.Point prev = null;
            Long entered = null;
            for (State.Point p : points) {
                boolean is = inside(z, p);
                if (prev != null) {
                    boolean was = inside(z, prev);
                    if (was) {
                        inside += p.time - prev.time;
                    }
                    if (!was && is) {
                        entries++;
                        entered = p.time;
                        if (events != 1) {
                            detailed.add(new Object[]{p.time, n, name, "Entry", ""});
                        }
                    } else if (was && !is) {
                        exits++;
                        if (events != 0) {
                            detailed.add(new Object[]{p.time, n, name, "Exit",
                                    timeInside && entered != null ? duration(p.time - entered) : ""});
                        }
                        entered = null;
                    }
                }
                prev = p;
            }
            if (summary) {
                table.add(name, events == 1 ? "" : entries, events == 0 ? "" : exits, timeInside ? duration(inside) : "");
            }
        }
        if (!summary) {
            detailed.sort((x, y) -> byZone && !x[1].equals(y[1]) ? Integer.compare((int) x[1], (int) y[1]) : Long.compare((long) x[0], (long) y[0]));
            for (Object[] d : detailed) {
                table.add(d[2], d[3], day((long) d[0]), time((long) d[0]), d[4]);
            }
        }
        return table;
    }

    /**
     * stat_obj_assinged (the objects' ids, JSON), stat_radius (m, 100 when unset), stat_report_type (0
     * each visit, 1 visits and the average stay per object): a visit is a run of points within the
     * radius of the object.
     */
    private static Table visits(State.Account a, List<State.Point> points, JsonObject fields) {
        List<String> ids = new ArrayList<>();
        if (!text(fields, "stat_obj_assinged").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(text(fields, "stat_obj_assinged")).getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        }
        double radius = number(fields, "stat_radius", 100) / 1000.0;
        boolean averages = text(fields, "stat_report_type").equals("1");
        Table table = averages ? new Table("Object", "Visits", "Average stay")
                : new Table("Object", "Arrival", "Departure", "Stay");
        JsonArray objects = a.data.has("statobjects") ? a.data.getAsJsonArray("statobjects") : new JsonArray();
        for (JsonElement e : objects) {
            JsonObject o = e.getAsJsonObject();
            if (!ids.contains(o.get("id").getAsString())) {
                continue;
            }
            State.Point centre = new State.Point(0, o.get("lat").getAsDouble(), o.get("lon").getAsDouble(), 0);
            String name = o.get("name").getAsString();
            int count = 0;
            long total = 0;
            State.Point arrival = null;
            State.Point last = null;
            for (int i = 0; i <= points.size(); i++) {
                State.Point p = i < points.size() ? points.get(i) : null;
                boolean near = p != null && distance(centre, p) <= radius;
                if (near && arrival == null) {
                    arrival = p;
                } else if (!near && arrival != null) {
                    count++;
                    total += last.time - arrival.time;
                    if (!averages) {
                        table.add(name, day(arrival.time) + " " + time(arrival.time), day(last.time) + " " + time(last.time),
                                duration(last.time - arrival.time));
                    }
                    arrival = null;
                }
                last = p;
            }
            if (averages) {
                table.add(name, count, duration(count == 0 ? 0 : total / count));
            }
        }
        return table;
    }

    /**
     * param_report_type 0: param_field_name's readings, each marked below param_min_value or above
     * param_max_value; 1: the parameters of param_report_name_list (JSON), one column each, a row per
     * point or (param_report_group_type 1 hour, 2 day) per group, the group's average with
     * param_report_avg_check, else its last reading.
     */
    private static Table parameters(List<State.Point> points, JsonObject fields) {
        if (!text(fields, "param_report_type").equals("1")) {
            String name = text(fields, "param_field_name");
            boolean hasMin = !text(fields, "param_min_value").isEmpty();
            boolean hasMax = !text(fields, "param_max_value").isEmpty();
            double min = number(fields, "param_min_value", 0);
            double max = number(fields, "param_max_value", 0);
            Table table = new Table("Date", "Time", name, "Limit");
            for (State.Point p : points) {
                Double v = value(p, name);
                if (v == null) {
                    return null;
                }
                String limit = hasMin && v < min ? "Below " + round(min, 2) : hasMax && v > max ? "Above " + round(max, 2) : "";
                table.add(day(p.time), time(p.time), round(v, 2), limit);
            }
            return table;
        }
        List<String> names = new ArrayList<>();
        if (!text(fields, "param_report_name_list").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(text(fields, "param_report_name_list")).getAsJsonArray()) {
                if (!e.getAsString().trim().isEmpty()) {
                    names.add(e.getAsString().trim());
                }
            }
        }
        int group = (int) number(fields, "param_report_group_type", 0);
        boolean average = flag(fields, "param_report_avg_check");
        Table table = new Table("Time");
        table.columns.addAll(names);
        Map<String, List<State.Point>> groups = new LinkedHashMap<>();
        for (State.Point p : points) {
            String key = group == 2 ? day(p.time) : group == 1 ? Instant.ofEpochSecond(p.time).atOffset(ZoneOffset.UTC).format(HOUR)
                    : day(p.time) + " " + time(p.time);
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(p);
        }
        for (Map.Entry<String, List<State.Point>> e : groups.entrySet()) {
            List<Object> row = new ArrayList<>();
            row.add(e.getKey());
            for (String name : names) {
                double sum = 0;
                double last = 0;
                for (State.Point p : e.getValue()) {
                    Double v = value(p, name);
                    if (v == null) {
                        return null;
                    }
                    sum += v;
                    last = v;
                }
                row.add(round(average ? sum / e.getValue().size() : last, 2));
            }
            table.rows.add(row);
        }
        return table;
    }
}
