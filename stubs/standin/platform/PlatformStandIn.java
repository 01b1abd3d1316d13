/*
 * Runs a loopback HTTP server that routes each request by its exact URI path to a Handler, which
 * the API classes register through on() in the constructor. Query-string and form-body parameters
 * are merged into one map, and a body value replaces a query value of the same name. Handlers run
 * one at a time while holding the State's lock. An unregistered path answers 404 with an empty
 * body, and a thrown exception answers 500 with its text. Replies starting with "<" are labelled
 * HTML and all others JSON.
 */
package standin.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the tracking platform's HTTP API, which can't be had here: a plain JDK HTTP server on a
 * loopback port with one handler for each php path the app calls. Answers are computed from the
 * in-memory {@link State} (loaded from stubs/platform-data.json by the start, built by tests through
 * its Java API). Billing and trackers are services/devices that can't be had: payments stay unpaid,
 * and only the Java methods of {@link State} (not reachable over HTTP) add points, acknowledge commands,
 * raise a balance or change a tariff.
 */
public class PlatformStandIn {
    /** Answers one request of a path. */
    public interface Handler {
        String answer(Request request) throws Exception;
    }

    /** One form POST (or GET) with its parameters. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final State state;

        Request(String path, Map<String, String> params, State state) {
            this.path = path;
            this.params = params;
            this.state = state;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The account whose login ("login" or "username") and md5 password ("passmd" or "pass") match, or null. */
        public State.Account account() {
            String login = params.containsKey("login") ? param("login") : param("username");
            String passmd = params.containsKey("passmd") ? param("passmd") : param("pass");
            return state.authenticate(login, passmd);
        }
    }

    private final HttpServer server;
    private final State state;
    private final Map<String, Handler> handlers = new HashMap<>();

    private PlatformStandIn(State state, int port) throws IOException {
        this.state = state;
        MapApi.register(this);
        TrackersApi.register(this);
        SocialApi.register(this);
        BillingApi.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts the stand-in on the given loopback port (0: a free one). */
    public static PlatformStandIn start(State state, int port) throws IOException {
        return new PlatformStandIn(state, port);
    }

    /** The platform's base address that the app's "pref_platform_base_address" setting takes. */
    public String getBaseAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public State getState() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers the handler of one path, e.g. "/api/view_device_position.php". */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Handler handler = handlers.get(path);
        int status = 200;
        String body;
        if (handler == null) {
            status = 404;
            body = "";
        } else {
            try {
                synchronized (state) {
                    body = handler.answer(new Request(path, params, state));
                }
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
