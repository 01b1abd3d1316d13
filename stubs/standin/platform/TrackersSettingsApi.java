package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The platform stand-in's handlers of tracker_settings.php (see TrackersApi): a tracker's own
 * parameters, notification rules, odometers with their events, and tables. Each is kept in the
 * tracker's "data": "params" and "notify" (the lists as the app sent them), "odometers"
 * ({"values":[3 readings], "events":[...], "next_id"}), "tables" ([{"id", "name", "rows":[{"realValue",
 * "viewValue"}]}]). Only the tracker's owner reads and changes them: 1001 wrong login or password,
 * 1002 no such tracker, 1003 someone else's tracker or unreadable values.
 */
final class TrackersSettingsApi {
    private TrackersSettingsApi() {
    }

    /** No parameters kept. */
    static final int NO_PARAMS = 1006;
    /** No notification rules or tables kept. */
    static final int NO_ITEMS = 10061;

    static void register(PlatformStandIn platform) {
        platform.on("/api/tracker_settings.php", TrackersSettingsApi::settings);
    }

    private static String settings(PlatformStandIn.Request r) {
        State.Account account = r.account();
        if (account == null) {
            return AccountApi.resultArray(AccountApi.WRONG_LOGIN);
        }
        Object own = TrackersApi.ownTracker(r, account, "imei");
        if (own instanceof Integer) {
            return AccountApi.resultArray((Integer) own);
        }
        State.Tracker t = (State.Tracker) own;
        switch (r.param("action")) {
            case "get_params":
                return getParams(t);
            case "set_params":
                return setList(r, t, "params", "id");
            case "get_notify":
                return getList(t, "notify");
            case "set_notify":
                return setList(r, t, "notify", "param");
            case "get_odometers":
                return getOdometers(t);
            case "set_odometer":
                return setOdometer(r, t);
            case "set_odometer_event":
                return setOdometerEvent(r, t);
            case "delete_odometer_event":
                return deleteOdometerEvent(r, t);
            case "get_tables":
                return getTables(t);
            case "set_tables":
                return setList(r, t, "tables", "id");
            default:
                return AccountApi.resultArray(AccountApi.DENIED);
        }
    }

    private static JsonArray list(State.Tracker t, String key) {
        return t.data.has(key) ? t.data.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * data: the whole list as a JSON array of objects, each with a non-empty idKey, replaces the
     * kept one -> [{"result":1000}]; 1003 when it can't be read.
     */
    private static String setList(PlatformStandIn.Request r, State.Tracker t, String key, String idKey) {
        JsonArray list;
        try {
            list = JsonParser.parseString(r.param("data")).getAsJsonArray();
            for (JsonElement e : list) {
                JsonElement id = e.getAsJsonObject().get(idKey);
                if (id == null || id.isJsonNull() || id.getAsString().trim().isEmpty()) {
                    return AccountApi.resultArray(AccountApi.DENIED);
                }
            }
        } catch (RuntimeException e) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        t.data.add(key, list);
        return AccountApi.resultArray(1000);
    }

    /** [{"result":1000, "data":{id: {"name", "unit", "avg", "avgwin", "calibration", "denominator"}}}]; [{"result":1006}] when none. */
    private static String getParams(State.Tracker t) {
        JsonArray list = list(t, "params");
        if (list.size() == 0) {
            return AccountApi.resultArray(NO_PARAMS);
        }
        JsonObject data = new JsonObject();
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            String id = p.remove("id").getAsString();
            data.add(id, p);
        }
        JsonObject answer = AccountApi.resultObject(1000);
        answer.add("data", data);
        return MapApi.array(answer).toString();
    }

    /** [{"result":1000, "data":[the kept list]}]; [{"result":10061}] when none. */
    private static String getList(State.Tracker t, String key) {
        JsonArray list = list(t, key);
        if (list.size() == 0) {
            return AccountApi.resultArray(NO_ITEMS);
        }
        JsonObject answer = AccountApi.resultObject(1000);
        answer.add("data", list.deepCopy());
        return MapApi.array(answer).toString();
    }

    /** [{"result":1000, "data":{table id: {"n": name, "t": {row value: shown text}}}}]; [{"result":10061}] when none. */
    private static String getTables(State.Tracker t) {
        JsonArray list = list(t, "tables");
        if (list.size() == 0) {
            return AccountApi.resultArray(NO_ITEMS);
        }
        JsonObject data = new JsonObject();
        for (JsonElement e : list) {
            JsonObject table = e.getAsJsonObject();
            JsonObject rows = new JsonObject();
            if (table.has("rows") && table.get("rows").isJsonArray()) {
                for (JsonElement row : table.getAsJsonArray("rows")) {
                    JsonObject o = row.getAsJsonObject();
                    rows.addProperty(o.get("realValue").getAsString(), o.has("viewValue") ? o.get("viewValue").getAsString() : "");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("n", table.has("name") ? table.get("name").getAsString() : "");
            o.add("t", rows);
            data.add(table.get("id").getAsString(), o);
        }
        JsonObject answer = AccountApi.resultObject(1000);
        answer.add("data", data);
        return MapApi.array(answer).toString();
    }

    private static JsonObject odometers(State.Tracker t) {
        if (!t.data.has("odometers")) {
            JsonObject o = new JsonObject();
            JsonArray values = new JsonArray();
            for (int i = 0; i < 3; i++) {
                values.add(0.0);
            }
            o.add("values", values);
            o.add("events", new JsonArray());
            o.addProperty("next_id", 1);
            t.data.add("odometers", o);
        }
        return t.data.getAsJsonObject("odometers");
    }

    /**
     * [{"result":1000, "data":[{"odometr1", "odometr2", "odometr3", "cntval": events count},
     * events {"odi", "odometr", "tpe", "tpn", "val", "dsc", "d", "rInp", "rCh"}...]}].
     */
    private static String getOdometers(State.Tracker t) {
        JsonObject odm = odometers(t);
        JsonObject head = new JsonObject();
        for (int i = 0; i < 3; i++) {
            head.addProperty("odometr" + (i + 1), odm.getAsJsonArray("values").get(i).getAsDouble());
        }
        head.addProperty("cntval", odm.getAsJsonArray("events").size());
        JsonArray data = new JsonArray();
        data.add(head);
        for (JsonElement e : odm.getAsJsonArray("events")) {
            data.add(e.deepCopy());
        }
        JsonObject answer = AccountApi.resultObject(1000);
        answer.add("data", data);
        return MapApi.array(answer).toString();
    }

    /** id (1..3), value -> [{"result":1000}]; 1003 for another id or a value not a number. */
    private static String setOdometer(PlatformStandIn.Request r, State.Tracker t) {
        int id = MapApi.parseInt(r.param("id"));
        double value;
        try {
            value = Double.parseDouble(r.param("value"));
        } catch (NumberFormatException e) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        if (id < 1 || id > 3) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        odometers(t).getAsJsonArray("values").set(id - 1, new com.google.gson.JsonPrimitive(value));
        return AccountApi.resultArray(1000);
    }

    /**
     * data: one event; "odi" 0 or below adds it under a new id, another replaces that event ->
     * [{"result":1000, "ido": its id}]; 1002 for an unknown odi, 1003 for an unreadable event or an
     * odometer ("odometr") other than 1..3.
     */
    private static String setOdometerEvent(PlatformStandIn.Request r, State.Tracker t) {
        JsonObject event;
        int odometer;
        int id;
        try {
            event = JsonParser.parseString(r.param("data")).getAsJsonObject();
            odometer = event.get("odometr").getAsInt();
            id = event.has("odi") ? event.get("odi").getAsInt() : 0;
        } catch (RuntimeException e) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        if (odometer < 1 || odometer > 3) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        JsonObject odm = odometers(t);
        JsonArray events = odm.getAsJsonArray("events");
        if (id <= 0) {
            id = odm.get("next_id").getAsInt();
            odm.addProperty("next_id", id + 1);
            event.addProperty("odi", id);
            events.add(event);
        } else {
            int index = eventIndex(events, id);
            if (index < 0) {
                return AccountApi.resultArray(TrackersApi.NOT_FOUND);
            }
            events.set(index, event);
        }
        JsonObject answer = AccountApi.resultObject(1000);
        answer.addProperty("ido", id);
        return MapApi.array(answer).toString();
    }

    private static int eventIndex(JsonArray events, int id) {
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).getAsJsonObject().get("odi").getAsInt() == id) {
                return i;
            }
        }
        return -1;
    }

    /** id (the event's "odi") -> [{"result":1000}]; 1002 for an unknown id. */
    private static String deleteOdometerEvent(PlatformStandIn.Request r, State.Tracker t) {
        JsonArray events = odometers(t).getAsJsonArray("events");
        int index = eventIndex(events, MapApi.parseInt(r.param("id")));
        if (index < 0) {
            return AccountApi.resultArray(TrackersApi.NOT_FOUND);
        }
        events.remove(index);
        return AccountApi.resultArray(1000);
    }
}
