/*
 * Sends each profile action to its handler by "action" and changes the signed-in account in place,
 * answering with a one-element result array. A phone change takes two calls. First, setphone
 * stores the number with a leading plus and a six-digit code (100000 to 999999) in the account
 * data. Then checkphone moves that number into the account's phone and removes both keys, but only
 * when the code matches. The messenger names and their statuses live in a "channels" object, which
 * is made with empty names and status 0 the first time it is read.
 */
package standin.platform;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * The platform stand-in's profile actions of account.php (see PlatformStandIn): password, channels,
 * set_channel, set_country. AccountApi's account.php handler hands them here with the signed-in
 * account. SMS and messenger bots can't be had: a phone's confirmation code stays in the account's
 * data ("phone_code"), where only Java (a test) reads it, and a messenger stays inactive (status 0).
 */
final class SocialProfileApi {
    private SocialProfileApi() {
    }

    static final int MAIL_IN_USE = 1027;
    static final int WRONG_CODE = 1028;
    static final int CODE_EXPIRED = 1029;
    static final int PHONE_IN_USE = 1030;
    static final int WRONG_FORMAT = 1032;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The actions of account.php that AccountApi doesn't answer itself. */
    static String account(PlatformStandIn.Request r, State.Account a) {
        switch (r.param("action")) {
            case "password":
                return password(r, a);
            case "channels":
                return channels(a);
            case "set_channel":
                return setChannel(r, a);
            case "set_country":
                return setCountry(r, a);
            default:
                return AccountApi.resultArray(AccountApi.DENIED);
        }
    }

    /** old (md5 of the current password), new: 1001 the old one is wrong, 1032 an empty new one. */
    private static String password(PlatformStandIn.Request r, State.Account a) {
        if (!State.md5(a.password).equalsIgnoreCase(r.param("old"))) {
            return AccountApi.resultArray(AccountApi.WRONG_LOGIN);
        }
        if (r.param("new").trim().isEmpty()) {
            return AccountApi.resultArray(WRONG_FORMAT);
        }
        a.password = r.param("new");
        return AccountApi.resultArray(1000);
    }

    private static JsonObject channelData(State.Account a) {
        if (!a.data.has("channels")) {
            JsonObject c = new JsonObject();
            for (String key : new String[]{"telegram", "viber", "vk"}) {
                c.addProperty(key, "");
                c.addProperty(key + "_status", 0);
            }
            a.data.add("channels", c);
        }
        return a.data.getAsJsonObject("channels");
    }

    /** [{"result":1000, "phone_number", "email", "telegram", "telegram_status", "viber", "viber_status", "vk", "vk_status"}]. */
    private static String channels(State.Account a) {
        JsonObject o = channelData(a).deepCopy();
        o.addProperty("result", 1000);
        o.addProperty("phone_number", a.phone);
        o.addProperty("email", a.email);
        return SocialApi.answer(o);
    }

    /**
     * channel setemail (1032 not an address, 1027 another account's), setphone (digits; 1030 another
     * account's; a code is made for the SMS), checkphone (value: that code; 1029 none asked, 1028
     * wrong), settelegram, setviber, setvk (the messenger's name, inactive until its bot confirms).
     */
    private static String setChannel(PlatformStandIn.Request r, State.Account a) {
        String value = r.param("value").trim();
        switch (r.param("channel")) {
            case "setemail":
                if (!value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return AccountApi.resultArray(WRONG_FORMAT);
                }
                for (State.Account other : r.state.accounts) {
                    if (other != a && other.email.equalsIgnoreCase(value)) {
                        return AccountApi.resultArray(MAIL_IN_USE);
                    }
                }
                a.email = value;
                return AccountApi.resultArray(1000);
            case "setphone": {
                if (!value.matches("[0-9]{7,15}")) {
                    return AccountApi.resultArray(WRONG_FORMAT);
                }
                for (State.Account other : r.state.accounts) {
                    if (other != a && other.phone.replace("+", "").equals(value)) {
                        return AccountApi.resultArray(PHONE_IN_USE);
                    }
                }
                a.data.addProperty("phone_pending", "+" + value);
                a.data.addProperty("phone_code", String.valueOf(100000 + RANDOM.nextInt(900000)));
                return AccountApi.resultArray(1000);
            }
            case "checkphone": {
                if (!a.data.has("phone_code")) {
                    return AccountApi.resultArray(CODE_EXPIRED);
                }
                if (!a.data.get("phone_code").getAsString().equals(value)) {
                    return AccountApi.resultArray(WRONG_CODE);
                }
                a.phone = a.data.get("phone_pending").getAsString();
                a.data.remove("phone_code");
                a.data.remove("phone_pending");
                return AccountApi.resultArray(1000);
            }
            case "settelegram":
            case "setviber":
            case "setvk": {
                String key = r.param("channel").substring(3);
                channelData(a).addProperty(key, value);
                channelData(a).addProperty(key + "_status", 0);
                return AccountApi.resultArray(1000);
            }
            default:
                return AccountApi.resultArray(AccountApi.DENIED);
        }
    }

    /**
     * country, vlt (one of that country's currencies), hosting -> [{"result", "vlt", "balance",
     * "cc"}]: the account's new country and currency and its balance (billing converts nothing
     * here). 1003 for an unknown country or a currency it doesn't offer.
     */
    private static String setCountry(PlatformStandIn.Request r, State.Account a) {
        State.Country country = null;
        for (State.Country c : r.state.countries) {
            if (c.code.equalsIgnoreCase(r.param("country"))) {
                country = c;
            }
        }
        if (country == null || !country.currencies.contains(r.param("vlt"))) {
            return AccountApi.resultArray(AccountApi.DENIED);
        }
        a.country = country.code;
        a.vlt = r.param("vlt");
        JsonObject o = AccountApi.resultObject(1000);
        o.addProperty("vlt", a.vlt);
        o.addProperty("balance", a.balance);
        o.addProperty("cc", a.country);
        return SocialApi.answer(o);
    }
}
