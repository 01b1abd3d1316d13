package standin.platform;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The platform stand-in's handlers of commands.php (see TrackersApi): commands queued for a
 * tracker, which stay queued (status 0) until the tracker takes them (State.acknowledgeCommands,
 * status 1) or the app cancels them (status 2), and the tracker app's configuration kept in the
 * tracker's data "rtt_config" (an empty one while nothing is stored). Only the tracker's owner sends: 1001 wrong login or password, 1002
 * no such tracker, 1003 someone else's tracker or unreadable values.
 */
final class TrackersCommandsApi {
    private TrackersCommandsApi() {
    }

    /** Nothing is queued for the tracker. */
    static final int NOTHING_QUEUED = 1009;
    /** The command that cancels the queued ones. */
    static final int CANCEL = 100;

    static void register(PlatformStandIn platform) {
        platform.on("/api/commands.php", TrackersCommandsApi::commands);
    }

    private static String commands(PlatformStandIn.Request r) {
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
            case "send":
                return send(r, t);
            case "status":
                return status(t);
            case "get_config":
                return t.data.has("rtt_config") ? t.data.get("rtt_config").toString() : "{}";
            case "set_config":
                return setConfig(r, t);
            case "config_from_device":
            case "config_to_device":
                r.state.queueCommand(t, r.param("action"), AccountApi.now());
                return AccountApi.resultArray(1000);
            default:
                return AccountApi.resultArray(AccountApi.DENIED);
        }
    }

    /**
     * command: a positive number queued for the tracker -> [{"result":1000}]; 100 cancels the
     * queued ones -> 1000, or 1009 when nothing was queued; 1003 for anything else.
     */
    private static String send(PlatformStandIn.Request r, State.Tracker t) {
        int command = MapApi.parseInt(r.param("command"));
        if (command == CANCEL) {
            boolean cancelled = false;
            for (State.Command c : t.commands) {
                if (c.status == 0) {
                    c.status = 2;
                    cancelled = true;
                }
            }
            return AccountApi.resultArray(cancelled ? 1000 : NOTHING_QUEUED);
        }
        if (command <= 0) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        r.state.queueCommand(t, String.valueOf(command), AccountApi.now());
        return AccountApi.resultArray(1000);
    }

    /** The oldest command still queued: [{"result":1000, "command", "dt": when it was sent}]; [{"result":1009}] when none is. */
    private static String status(State.Tracker t) {
        for (State.Command c : t.commands) {
            if (c.status == 0) {
                JsonObject o = AccountApi.resultObject(1000);
                o.addProperty("command", c.text);
                o.addProperty("dt", TrackersApi.dateTime(c.created));
                return MapApi.array(o).toString();
            }
        }
        return AccountApi.resultArray(NOTHING_QUEUED);
    }

    /** data: the configuration as a JSON object, kept as sent -> [{"result":1000}]; 1003 when it isn't one. */
    private static String setConfig(PlatformStandIn.Request r, State.Tracker t) {
        JsonObject config;
        try {
            config = JsonParser.parseString(r.param("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        t.data.add("rtt_config", config);
        return AccountApi.resultArray(1000);
    }
}
