/*
 * Holds the whole data set as public lists, which Gson fills by field name from the data file.
 * Lookups scan the lists in order and give null when nothing matches. Logins are matched ignoring
 * case, and tracker codes exactly. Passwords are stored as given and checked by comparing their
 * MD5 as 32 lowercase hex digits, in either case, with the value sent. An account whose data holds
 * "reg_code" can't sign in. Command ids count up from 1 within one State object.
 */
package standin.platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * In-memory state of the platform stand-in: accounts, their trackers with reported points and queued
 * commands, and tariffs. Loaded from a JSON data file (stubs/platform-data.json) or built by tests.
 * Each area of the API keeps what else it stores in the "data" objects of accounts and trackers.
 */
public class State {
    /** A user account. */
    public static class Account {
        public String login;
        public String password;
        public String name = "";
        public String email = "";
        public String phone = "";
        public String country = "ru";
        public String lang = "en";
        /** The account's currency. */
        public String vlt = "RUB";
        public double balance;
        public int tariff = 4;
        /** Logins of confirmed friends. */
        public List<String> friends = new ArrayList<>();
        /** Logins this account invited and that have not confirmed yet. */
        public List<String> invites = new ArrayList<>();
        public JsonObject data = new JsonObject();
    }

    /** A tracker: a device that can't be had, so its points come from the data file and from addPoint. */
    public static class Tracker {
        public String code;
        public String owner;
        public String name = "";
        public String model = "";
        public int icon = 1;
        public boolean enabled = true;
        public boolean visible = true;
        public boolean paid = true;
        public String group = "";
        public String phone = "";
        public List<Point> points = new ArrayList<>();
        public List<Command> commands = new ArrayList<>();
        public JsonObject data = new JsonObject();
    }

    /** One reported position; time is seconds since the epoch (UTC). */
    public static class Point {
        public long time;
        public double lat;
        public double lon;
        public double speed;
        public int azimuth;
        public double altitude;
        public int battery = 100;
        public int satellites = 8;

        public Point() {
        }

        public Point(long time, double lat, double lon, double speed) {
            this.time = time;
            this.lat = lat;
            this.lon = lon;
            this.speed = speed;
        }
    }

    /** A command queued for a tracker, with its status: 0 queued, 1 delivered (acknowledged), 2 cancelled. */
    public static class Command {
        public int id;
        public String text;
        public int status;
        public long created;
    }

    /** A tariff: its monthly price and its limits. */
    public static class Tariff {
        public int id;
        public String name;
        public double price;
        /** The tariff's type as the app reads it ("tarfree"): 3 may delete track points, 4 the limited one. */
        public int type = 4;
        public int trackers;
        public int operators;
        public int links;
        /** Price of one SMS to Russia, to the CIS and elsewhere. */
        public double smscost1;
        public double smscost2;
        public double smscost3;
    }

    /** A payment system the site offers (billing itself can't be had: its payments stay unpaid). */
    public static class PaySystem {
        /** Its position in the list, as PaymentActivity reads it (9 is the certificate). */
        public int id;
        public String name;
        public String desc = "";
        /** Its picture's path under the site. */
        public String pic = "";
    }

    /** A country an account may choose, with the currencies an account there may use. */
    public static class Country {
        public String code;
        public String name;
        public List<String> currencies = new ArrayList<>();
    }

    /** The newest published version of an app ("md", or "hmd" for hosting platforms). */
    public static class AppVersion {
        public String name;
        public int code;
        public String versionName;
        public String url;
    }

    public List<Account> accounts = new ArrayList<>();
    public List<Tracker> trackers = new ArrayList<>();
    public List<Tariff> tariffs = new ArrayList<>();
    public List<Country> countries = new ArrayList<>();
    public List<AppVersion> versions = new ArrayList<>();
    public List<PaySystem> psystems = new ArrayList<>();
    private int nextCommandId = 1;

    public static State load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return gson().fromJson(reader, State.class);
        }
    }

    public static Gson gson() {
        return new GsonBuilder().create();
    }

    public Account account(String login) {
        for (Account a : accounts) {
            if (a.login.equalsIgnoreCase(login)) {
                return a;
            }
        }
        return null;
    }

    /** The confirmed account whose login and md5 of password match, or null. */
    public Account authenticate(String login, String passmd) {
        Account a = account(login == null ? "" : login);
        return a != null && !a.data.has("reg_code") && md5(a.password).equalsIgnoreCase(passmd == null ? "" : passmd) ? a : null;
    }

    public Tracker tracker(String code) {
        for (Tracker t : trackers) {
            if (t.code.equals(code)) {
                return t;
            }
        }
        return null;
    }

    public List<Tracker> trackersOf(String login) {
        List<Tracker> res = new ArrayList<>();
        for (Tracker t : trackers) {
            if (t.owner.equalsIgnoreCase(login)) {
                res.add(t);
            }
        }
        return res;
    }

    public Tariff tariff(int id) {
        for (Tariff t : tariffs) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    public Command queueCommand(Tracker tracker, String text, long now) {
        Command c = new Command();
        c.id = nextCommandId++;
        c.text = text;
        c.created = now;
        tracker.commands.add(c);
        return c;
    }

    // The tracker's and billing's side, reachable only from Java (tests and the start), not over HTTP.

    /** A tracker reports a position. */
    public synchronized void addPoint(String code, Point point) {
        tracker(code).points.add(point);
    }

    /** A tracker takes its queued commands and reports them done. */
    public synchronized void acknowledgeCommands(String code) {
        for (Command c : tracker(code).commands) {
            if (c.status == 0) {
                c.status = 1;
            }
        }
    }

    /** Billing credits a payment to an account. */
    public synchronized void addBalance(String login, double amount) {
        account(login).balance += amount;
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md.digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
