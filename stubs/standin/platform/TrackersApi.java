package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The platform stand-in's handlers for managing trackers (see PlatformStandIn): trackers.php's
 * actions other than "devices" (adding under the tariff's tracker limit, enabling, visibility,
 * paying a test tracker, groups, the model catalogue, the port test, deleting, saving a tracker's
 * settings); tracker_settings.php (TrackersSettingsApi) and
 * commands.php (TrackersCommandsApi). What a tracker keeps beyond State.Tracker's fields lives
 * in its "data": "date" (added), "group_id", "test_until" (a test
 * tracker's last second), "ktime", "kdist", "kspeed", "viewtime", "sorttrack", "rhost", "rport",
 * "rimei", "ports" (ports it reported on).
 * A device that reported but belongs to no account has the owner "".
 */
final class TrackersApi {
    private TrackersApi() {
    }

    /** No such tracker. */
    static final int NOT_FOUND = 1002;
    /** The balance doesn't cover the price. */
    static final int NO_FUNDS = 1016;
    /** The port test found no data from the device. */
    static final int NO_DATA = 1020;
    /** Days a test tracker works before it must be paid. */
    static final int TEST_DAYS = 7;

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The platform's catalogue of tracker models: id, name, port the model reports on, testport (1: the port test applies). */
    private static final Object[][] MODELS = {
            {1, "Teltonika FMB920", "5027", 1},
            {2, "Queclink GV300", "5004", 1},
            {3, "Concox GT06N", "5023", 1},
            {4, "RealTimeTracker Android", "3347", 0},
    };

    static void register(PlatformStandIn platform) {
        // trackers.php is registered by MapApi, whose handler hands every action but "devices" to trackers().
        TrackersSettingsApi.register(platform);
        TrackersCommandsApi.register(platform);
    }

    static String dateTime(long time) {
        return Instant.ofEpochSecond(time).atOffset(ZoneOffset.UTC).format(DATE_TIME);
    }

    /**
     * The tracker named by the request's parameter key ("imei" or "code") if it is the account's
     * own; else the error code as an Integer: 1002 no such tracker, 1003 someone else's.
     */
    static Object ownTracker(PlatformStandIn.Request r, State.Account account, String key) {
        State.Tracker t = r.state.tracker(r.param(key).replace(" ", ""));
        if (t == null || t.owner.isEmpty()) {
            return NOT_FOUND;
        }
        if (!t.owner.equalsIgnoreCase(account.login)) {
            return AccountApi.DENIED;
        }
        return t;
    }

    /** trackers.php: every action but "devices" (MapApi's); [{"result":1001}] for a wrong login or password. */
    static String trackers(PlatformStandIn.Request r) {
        State.Account account = r.account();
        if (account == null) {
            return AccountApi.resultArray(AccountApi.WRONG_LOGIN);
        }
        switch (r.param("action")) {
            case "add":
                return add(r, account);
            case "models":
                return models();
            case "test_port":
                return testPort(r, account);
            case "group":
                return group(r, account);
            default:
                break;
        }
        Object own = ownTracker(r, account, r.param("action").equals("visibility") ? "code" : "imei");
        if (own instanceof Integer) {
            return AccountApi.resultArray((Integer) own);
        }
        State.Tracker t = (State.Tracker) own;
        switch (r.param("action")) {
            case "enable":
                return enable(r, account, t);
            case "visibility":
                t.visible = r.param("visible").equals("1");
                return "ok";
            case "pay":
                return pay(r, account, t);
            case "delete":
                r.state.trackers.remove(t);
                return AccountApi.resultArray(1000);
            case "save":
                return save(r, account, t);
            default:
                return AccountApi.resultArray(AccountApi.DENIED);
        }
    }

    private static Object[] model(int id) {
        for (Object[] m : MODELS) {
            if ((Integer) m[0] == id) {
                return m;
            }
        }
        return null;
    }

    private static Object[] modelByName(String name) {
        for (Object[] m : MODELS) {
            if (m[1].equals(name)) {
                return m;
            }
        }
        return null;
    }

    /** The tariff's tracker limit (0 without a tariff). */
    private static int trackerLimit(State state, State.Account account) {
        State.Tariff tariff = state.tariff(account.tariff);
        return tariff == null ? 0 : tariff.trackers;
    }

    private static double price(State state, State.Account account) {
        State.Tariff tariff = state.tariff(account.tariff);
        return tariff == null ? 0 : tariff.price;
    }

    /**
     * imei (spaces dropped), model (catalogue id), name, testdevice 0/1 -> [{"result"}]: 1000 added
     * (a device that already reported keeps its points); 1003 an unknown model, an IMEI another
     * account holds, the tariff's tracker limit reached, or a second test tracker; 1016 a paid
     * tracker whose price (the tariff's) the balance doesn't cover, which is charged otherwise.
     * A test tracker works TEST_DAYS days unpaid.
     */
    private static String add(PlatformStandIn.Request r, State.Account account) {
        String imei = r.param("imei").replace(" ", "");
        Object[] model = model(MapApi.parseInt(r.param("model")));
        State.Tracker t = r.state.tracker(imei);
        if (imei.isEmpty() || model == null || (t != null && !t.owner.isEmpty())) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        List<State.Tracker> own = r.state.trackersOf(account.login);
        if (own.size() >= trackerLimit(r.state, account)) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        boolean test = r.param("testdevice").equals("1");
        long now = AccountApi.now();
        if (test) {
            for (State.Tracker each : own) {
                if (!each.paid) {
                    return AccountApi.resultArray(AccountApi.DENIED);
                }
            }
        } else {
            double price = price(r.state, account);
            if (account.balance < price) {
                return AccountApi.resultArray(NO_FUNDS);
            }
            account.balance -= price;
        }
        if (t == null) {
            t = new State.Tracker();
            t.code = imei;
            r.state.trackers.add(t);
        }
        t.owner = account.login;
        t.model = (String) model[1];
        t.name = r.param("name").trim().isEmpty() ? imei : r.param("name").trim();
        t.enabled = true;
        t.visible = true;
        t.paid = !test;
        t.data.addProperty("date", dateTime(now));
        if (test) {
            t.data.addProperty("test_until", now + TEST_DAYS * 86400L);
        }
        return AccountApi.resultArray(1000);
    }

    /** [{"result":"1000", "data":{model id: {"name", "port", "testport", "server_ip", "server_name"}}}]: the catalogue, served from this stand-in's own address. */
    private static String models() {
        JsonObject data = new JsonObject();
        for (Object[] m : MODELS) {
            JsonObject o = new JsonObject();
            o.addProperty("name", (String) m[1]);
            o.addProperty("port", (String) m[2]);
            o.addProperty("testport", (Integer) m[3]);
            o.addProperty("server_ip", "127.0.0.1");
            o.addProperty("server_name", "localhost");
            data.add(String.valueOf(m[0]), o);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "1000");
        answer.add("data", data);
        return MapApi.array(answer).toString();
    }

    /**
     * imei (all or the end of it) -> [{"result":1000, "data":[{"imei", "port":[ports], "dt": its last
     * report}]}] for each device whose IMEI ends so, that reported and belongs to no other account;
     * its ports are those it reported on ("ports"), else its model's. [{"result":1020}] when none did.
     */
    private static String testPort(PlatformStandIn.Request r, State.Account account) {
        String imei = r.param("imei").replace(" ", "");
        JsonArray data = new JsonArray();
        for (State.Tracker t : r.state.trackers) {
            State.Point last = MapApi.lastPoint(t);
            if (imei.isEmpty() || !t.code.endsWith(imei) || last == null
                    || !(t.owner.isEmpty() || t.owner.equalsIgnoreCase(account.login))) {
                continue;
            }
            JsonArray ports = new JsonArray();
            if (t.data.has("ports")) {
                for (JsonElement p : t.data.getAsJsonArray("ports")) {
                    ports.add(p.getAsString());
                }
            } else if (modelByName(t.model) != null) {
                ports.add((String) modelByName(t.model)[2]);
            }
            if (ports.size() == 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("imei", t.code);
            o.add("port", ports);
            o.addProperty("dt", dateTime(last.time));
            data.add(o);
        }
        if (data.size() == 0) {
            return AccountApi.resultArray(NO_DATA);
        }
        JsonObject answer = AccountApi.resultObject(1000);
        answer.add("data", data);
        return MapApi.array(answer).toString();
    }

    /**
     * A disabled tracker works again: 1000, or 1003 when the account's enabled trackers already
     * fill the tariff's limit or a test tracker's days are over.
     */
    private static String enable(PlatformStandIn.Request r, State.Account account, State.Tracker t) {
        if (t.enabled) {
            return AccountApi.resultArray(1000);
        }
        int enabled = 0;
        for (State.Tracker each : r.state.trackersOf(account.login)) {
            if (each.enabled) {
                enabled++;
            }
        }
        if (enabled >= trackerLimit(r.state, account)
                || (!t.paid && t.data.has("test_until") && t.data.get("test_until").getAsLong() < AccountApi.now())) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        t.enabled = true;
        return AccountApi.resultArray(1000);
    }

    /**
     * A test tracker becomes paid at the tariff's price: [{"result":1000}, [{"pay", "currency"}]];
     * 1003 for a tracker already paid, 1016 when the balance doesn't cover the price.
     */
    private static String pay(PlatformStandIn.Request r, State.Account account, State.Tracker t) {
        if (t.paid) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        double price = price(r.state, account);
        if (account.balance < price) {
            return AccountApi.resultArray(NO_FUNDS);
        }
        account.balance -= price;
        t.paid = true;
        t.data.remove("test_until");
        JsonObject pay = new JsonObject();
        pay.addProperty("pay", String.format(java.util.Locale.US, "%.2f", price));
        pay.addProperty("currency", account.vlt);
        JsonArray answer = new JsonArray();
        answer.add(AccountApi.resultObject(1000));
        answer.add(MapApi.array(pay));
        return answer.toString();
    }

    /**
     * group_id (0: a new group), group_name, imeis ("a,b"): the group then holds exactly those
     * trackers (others of it return to group 0; empty imeis clears it) -> [{"result":1000,
     * "group_id"}]; 1002/1003 when an IMEI is not the account's own tracker or the group unknown.
     */
    private static String group(PlatformStandIn.Request r, State.Account account) {
        int id = MapApi.parseInt(r.param("group_id"));
        List<State.Tracker> own = r.state.trackersOf(account.login);
        if (id != 0) {
            boolean known = false;
            for (State.Tracker t : own) {
                known |= MapApi.dataInt(t.data, "group_id", 0) == id;
            }
            if (!known && id >= MapApi.dataInt(account.data, "group_next_id", 1)) {
                return AccountApi.resultArray(NOT_FOUND);
            }
        }
        List<State.Tracker> members = new ArrayList<>();
        for (String imei : r.param("imeis").split(",")) {
            if (imei.trim().isEmpty()) {
                continue;
            }
            State.Tracker t = r.state.tracker(imei.trim());
            if (t == null || !own.contains(t)) {
                return AccountApi.resultArray(t == null ? NOT_FOUND : AccountApi.DENIED);
            }
            members.add(t);
        }
        if (id == 0) {
            id = MapApi.dataInt(account.data, "group_next_id", 1);
            account.data.addProperty("group_next_id", id + 1);
        }
        for (State.Tracker t : own) {
            if (MapApi.dataInt(t.data, "group_id", 0) == id && !members.contains(t)) {
                t.data.addProperty("group_id", 0);
                t.group = "";
            }
        }
        for (State.Tracker t : members) {
            t.data.addProperty("group_id", id);
            t.group = r.param("group_name");
        }
        JsonObject answer = AccountApi.resultObject(1000);
        answer.addProperty("group_id", id);
        return MapApi.array(answer).toString();
    }

    /**
     * The tracker's settings as the tracker list shows them; only the parameters sent change:
     * devname, model (its name), icon, phone, group_id (0 none, else one of the account's groups)
     * with group_name (kept when empty), ktime, kdist, kspeed, viewtime, sorttrack, rhost, rport,
     * rimei (the retransmission; rport empty or 1000..49151) -> [{"result":1000}]; 1003 for a value
     * out of range or not a number, 1002 for an unknown group (nothing changes then).
     */
    private static String save(PlatformStandIn.Request r, State.Account account, State.Tracker t) {
        String rport = r.param("rport").trim();
        if (!rport.isEmpty() && (MapApi.parseInt(rport) < 1000 || MapApi.parseInt(rport) > 49151)) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        for (String key : new String[]{"ktime", "kspeed"}) {
            try {
                Double.parseDouble(r.params.containsKey(key) ? r.param(key) : "0");
            } catch (NumberFormatException e) {
                return AccountApi.resultArray(AccountApi.DENIED);
            }
        }
        int groupId = MapApi.parseInt(r.param("group_id"));
        String groupName = r.param("group_name");
        if (groupId != 0) {
            boolean known = groupId < MapApi.dataInt(account.data, "group_next_id", 1);
            for (State.Tracker each : r.state.trackersOf(account.login)) {
                if (MapApi.dataInt(each.data, "group_id", 0) == groupId) {
                    known = true;
                    groupName = groupName.isEmpty() ? each.group : groupName;
                }
            }
            if (!known) {
                return AccountApi.resultArray(NOT_FOUND);
            }
        }
        if (r.params.containsKey("devname")) {
            t.name = r.param("devname");
        }
        if (r.params.containsKey("model")) {
            t.model = r.param("model");
        }
        if (r.params.containsKey("group_id")) {
            t.data.addProperty("group_id", groupId);
            t.group = groupId == 0 ? "" : groupName;
        }
        if (r.params.containsKey("icon")) {
            t.icon = MapApi.parseInt(r.param("icon"));
        }
        if (r.params.containsKey("phone")) {
            t.phone = r.param("phone");
        }
        for (String key : new String[]{"ktime", "kspeed"}) {
            if (r.params.containsKey(key)) {
                t.data.addProperty(key, Double.parseDouble(r.param(key)));
            }
        }
        for (String key : new String[]{"kdist", "viewtime", "sorttrack"}) {
            if (r.params.containsKey(key)) {
                t.data.addProperty(key, MapApi.parseInt(r.param(key)));
            }
        }
        for (String key : new String[]{"rhost", "rport", "rimei"}) {
            if (r.params.containsKey(key)) {
                t.data.addProperty(key, r.param(key).trim());
            }
        }
        return AccountApi.resultArray(1000);
    }
}
