package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * The platform stand-in's account handlers (see PlatformStandIn): the login check, the account info,
 * password restore, the app token and two-step sign-in, the country list and the app's version.
 * Mail can't be had, so a restore code stays in the account's data ("restore_code"), and a new
 * account's confirmation code in "reg_code" until it is confirmed, where only Java (a test) reads them.
 */
final class AccountApi {
    private AccountApi() {
    }

    /** Wrong login or password. */
    static final int WRONG_LOGIN = 1001;
    /** No access to the asked object or action. */
    static final int DENIED = 1003;

    /** Seconds an app token opens the site for. */
    private static final long TOKEN_SECONDS = 60;

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(PlatformStandIn platform) {
        platform.on("/api/login_confirm.php", AccountApi::loginConfirm);
        platform.on("/api/account_info.php", AccountApi::accountInfo);
        platform.on("/api/param.php", AccountApi::param);
        platform.on("/api/account.php", AccountApi::account);
        platform.on("/api/country.php", AccountApi::country);
        platform.on("/api/version.php", AccountApi::version);
    }

    static JsonObject resultObject(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        return o;
    }

    static String result(int code) {
        return resultObject(code).toString();
    }

    static String resultArray(int code) {
        return "[" + result(code) + "]";
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** action=check: 1000 when login and passmd match an account, else 1001. */
    private static String loginConfirm(PlatformStandIn.Request r) {
        return result(r.account() != null ? 1000 : WRONG_LOGIN);
    }

    /** action=account: the account, its balance and tariff in hundredths, and the tariff's flags. */
    private static String accountInfo(PlatformStandIn.Request r) {
        State.Account a = r.account();
        if (a == null) {
            return result(WRONG_LOGIN);
        }
        State.Tariff t = r.state.tariff(a.tariff);
        JsonObject o = new JsonObject();
        o.addProperty("result", 1000);
        o.addProperty("login", a.login);
        o.addProperty("country", a.country);
        o.addProperty("vlt", a.vlt);
        o.addProperty("balance", Math.round(a.balance * 100));
        o.addProperty("tarid", a.tariff);
        o.addProperty("tarname", t == null ? "" : t.name);
        o.addProperty("tarfree", t == null ? 4 : t.type);
        o.addProperty("tarcost", t == null ? 0 : Math.round(t.price * 100));
        // Paid period, chat and the tariff's restrictions are kept in the account's data when set.
        for (String key : new String[]{"start", "stop"}) {
            o.addProperty(key, a.data.has(key) ? a.data.get(key).getAsString() : "");
        }
        for (String key : new String[]{"chat", "notrack", "pin", "hidesettings", "hideaccount", "hidefinance",
                "hidebalance", "hidelang", "denyru", "denyen", "denypay"}) {
            o.addProperty(key, a.data.has(key) ? a.data.get(key).getAsInt() : 0);
        }
        o.addProperty("showbalance", a.data.has("showbalance") ? a.data.get("showbalance").getAsInt() : 1);
        return o.toString();
    }

    /**
     * act=getpass: with getusername (login or e-mail) a restore code is made and kept for the mail
     * that can't be sent; with tpassd (that code), p (the same login or e-mail) and passwd the
     * password is replaced, and the answer gives the account's "login" to sign in with.
     * 1000 done, 1001 no such account, 1003 a wrong code or an empty password.
     * act=reg and act=regconfirm: see register and confirm.
     */
    private static String param(PlatformStandIn.Request r) {
        if (r.param("act").equals("reg")) {
            return register(r);
        }
        if (r.param("act").equals("regconfirm")) {
            return confirm(r);
        }
        if (!r.param("act").equals("getpass")) {
            return result(DENIED);
        }
        if (r.params.containsKey("tpassd")) {
            State.Account a = accountByLoginOrMail(r.state, r.param("p"));
            if (a == null) {
                return result(WRONG_LOGIN);
            }
            String code = a.data.has("restore_code") ? a.data.get("restore_code").getAsString() : "";
            if (code.isEmpty() || !code.equals(r.param("tpassd")) || r.param("passwd").isEmpty()) {
                return result(DENIED);
            }
            a.password = r.param("passwd");
            a.data.remove("restore_code");
            JsonObject o = resultObject(1000);
            o.addProperty("login", a.login);
            return o.toString();
        }
        State.Account a = accountByLoginOrMail(r.state, r.param("getusername"));
        if (a == null) {
            return result(WRONG_LOGIN);
        }
        a.data.addProperty("restore_code", String.valueOf(100000 + RANDOM.nextInt(900000)));
        return result(1000);
    }

    /**
     * act=reg, login, email, passwd: a new account, unconfirmed until its code ("reg_code", kept for
     * the mail that can't be sent) comes back. 1000 done, 1003 an empty field or a taken login, 1027
     * a taken e-mail.
     */
    private static synchronized String register(PlatformStandIn.Request r) {
        if (r.param("login").isEmpty() || r.param("email").isEmpty() || r.param("passwd").isEmpty()
                || r.state.account(r.param("login")) != null) {
            return result(DENIED);
        }
        if (accountByLoginOrMail(r.state, r.param("email")) != null) {
            return result(1027);
        }
        State.Account a = new State.Account();
        a.login = r.param("login");
        a.email = r.param("email");
        a.password = r.param("passwd");
        a.data.addProperty("reg_code", String.valueOf(100000 + RANDOM.nextInt(900000)));
        r.state.accounts.add(a);
        return result(1000);
    }

    /** act=regconfirm, p (the login), tpassd (the mailed code): 1000 confirmed, 1001 no such account, 1028 a wrong code. */
    private static String confirm(PlatformStandIn.Request r) {
        State.Account a = r.state.account(r.param("p"));
        if (a == null) {
            return result(WRONG_LOGIN);
        }
        if (!a.data.has("reg_code") || !a.data.get("reg_code").getAsString().equals(r.param("tpassd"))) {
            return result(1028);
        }
        a.data.remove("reg_code");
        return result(1000);
    }

    private static State.Account accountByLoginOrMail(State state, String name) {
        if (name.isEmpty()) {
            return null;
        }
        State.Account a = state.account(name);
        if (a != null) {
            return a;
        }
        for (State.Account each : state.accounts) {
            if (name.equalsIgnoreCase(each.email)) {
                return each;
            }
        }
        return null;
    }

    /** account.php: action=token and auth2 here, the profile's actions in SocialProfileApi. */
    private static String account(PlatformStandIn.Request r) {
        State.Account a = r.account();
        if (a == null) {
            return resultArray(WRONG_LOGIN);
        }
        switch (r.param("action")) {
            case "token":
                return token(r, a);
            case "auth2":
                return auth2(r, a);
            default:
                return SocialProfileApi.account(r, a);
        }
    }

    /** apptoken: the site's index.php opens for this login and token during the next 60 s. */
    private static String token(PlatformStandIn.Request r, State.Account a) {
        if (r.param("apptoken").isEmpty()) {
            return resultArray(DENIED);
        }
        JsonObject token = new JsonObject();
        token.addProperty("token", r.param("apptoken"));
        token.addProperty("until", now() + TOKEN_SECONDS);
        a.data.add("apptoken", token);
        return resultArray(1000);
    }

    /** Whether apptoken is the account's token and not yet expired (for the site's index.php). */
    static boolean tokenValid(State.Account a, String apptoken) {
        if (a == null || !a.data.has("apptoken")) {
            return false;
        }
        JsonObject token = a.data.getAsJsonObject("apptoken");
        return token.get("token").getAsString().equals(apptoken) && token.get("until").getAsLong() >= now();
    }

    /**
     * mode 1 enables two-step sign-in, 2 disables it, 3 sets the key mode (a new key), 4 the password
     * mode, 5 only asks; each answers [{"result":1000, "enabled" 0/1, "mode" 3 key / 4 password, "key"}].
     */
    private static String auth2(PlatformStandIn.Request r, State.Account a) {
        if (!a.data.has("auth2")) {
            JsonObject fresh = new JsonObject();
            fresh.addProperty("enabled", 0);
            fresh.addProperty("mode", 4);
            fresh.addProperty("key", "");
            a.data.add("auth2", fresh);
        }
        JsonObject auth2 = a.data.getAsJsonObject("auth2");
        switch (MapApi.parseInt(r.param("mode"))) {
            case 1:
                auth2.addProperty("enabled", 1);
                break;
            case 2:
                auth2.addProperty("enabled", 0);
                break;
            case 3:
                auth2.addProperty("mode", 3);
                auth2.addProperty("key", newKey());
                break;
            case 4:
                auth2.addProperty("mode", 4);
                auth2.addProperty("key", "");
                break;
            case 5:
                break;
            default:
                return resultArray(DENIED);
        }
        JsonObject answer = auth2.deepCopy();
        answer.addProperty("result", 1000);
        JsonArray res = new JsonArray();
        res.add(answer);
        return res.toString();
    }

    private static String newKey() {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return key.toString();
    }

    /** action=get: the countries, the account's own marked "current" (none without a valid login). */
    private static String country(PlatformStandIn.Request r) {
        State.Account a = r.account();
        JsonArray countries = new JsonArray();
        for (State.Country c : r.state.countries) {
            JsonObject o = new JsonObject();
            o.addProperty("code", c.code);
            o.addProperty("name", c.name);
            JsonArray currencies = new JsonArray();
            for (String currency : c.currencies) {
                currencies.add(currency);
            }
            o.add("currencies", currencies);
            o.addProperty("current", a != null && a.country.equalsIgnoreCase(c.code));
            countries.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1000);
        o.add("countries", countries);
        return o.toString();
    }

    /** action=version, name ("md" or "hmd"): the newest published version; 1003 when none is. */
    private static String version(PlatformStandIn.Request r) {
        for (State.AppVersion v : r.state.versions) {
            if (v.name.equals(r.param("name"))) {
                JsonObject o = new JsonObject();
                o.addProperty("result", 1000);
                o.addProperty("version_code", v.code);
                o.addProperty("version_name", v.versionName);
                o.addProperty("url", v.url);
                return o.toString();
            }
        }
        return result(DENIED);
    }
}
