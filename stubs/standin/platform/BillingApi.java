package standin.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The platform stand-in's billing handlers (see PlatformStandIn): the tariff lists, what a tariff
 * change costs and the change itself, the balance in another country, the payment systems, and the
 * site's index.php, whose payment page can't take a payment. Billing can't be had: no request adds to
 * a balance (only State.addBalance, from Java); a tariff change is paid from the balance and refused
 * while the balance can't pay for it. Amounts the app divides by 100 are sent in hundredths.
 */
final class BillingApi {
    private BillingApi() {
    }

    /** The balance can't pay for the asked change. */
    static final int BALANCE_LOW = 1016;

    static void register(PlatformStandIn platform) {
        platform.on("/api/billing.php", BillingApi::billing);
        platform.on("/index.php", BillingApi::site);
        ReportsApi.register(platform);
    }

    private static String billing(PlatformStandIn.Request r) {
        State.Account a = r.account();
        if (a == null) {
            return AccountApi.resultArray(AccountApi.WRONG_LOGIN);
        }
        switch (r.param("action")) {
            case "tariffs":
                return tariffs(r, a);
            case "tariffs_full":
                return tariffsFull(r, a);
            case "amount":
                return amount(r, a);
            case "set_tariff":
                return setTariff(r, a);
            case "check_balance":
                return checkBalance(r, a);
            case "psystems":
                return psystems(r);
            default:
                return AccountApi.resultArray(AccountApi.DENIED);
        }
    }

    static long hundredths(double amount) {
        return Math.round(amount * 100);
    }

    /** One tariff with the keys of Commons.Tariff; cost is its monthly price in the unit the caller reads. */
    private static JsonObject tariffJson(State.Tariff t, State.Account a, double cost) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("tarname", t.name);
        o.addProperty("tarcost", cost);
        o.addProperty("smscost1", t.smscost1);
        o.addProperty("smscost2", t.smscost2);
        o.addProperty("smscost3", t.smscost3);
        // The tariff screen lists the keys of both objects as labels with their values.
        JsonObject cdesc = new JsonObject();
        cdesc.addProperty("Monthly price", String.format(Locale.US, "%.2f %s", t.price, a.vlt));
        JsonObject desc = new JsonObject();
        desc.addProperty("Trackers", String.valueOf(t.trackers));
        desc.addProperty("Operators", String.valueOf(t.operators));
        desc.addProperty("Links", String.valueOf(t.links));
        o.addProperty("cdesc", cdesc.toString());
        o.addProperty("desc", desc.toString());
        o.addProperty("vlt", a.vlt);
        return o;
    }

    /** The tariffs to pay for: [{"result":1000}, [tariffs]], tarcost in hundredths (the payment screen divides by 100). */
    private static String tariffs(PlatformStandIn.Request r, State.Account a) {
        JsonArray list = new JsonArray();
        for (State.Tariff t : r.state.tariffs) {
            list.add(tariffJson(t, a, hundredths(t.price)));
        }
        JsonArray res = new JsonArray();
        res.add(AccountApi.resultObject(1000));
        res.add(list);
        return res.toString();
    }

    /** All tariffs: [{"result":1000}, tariff, ...], tarcost in whole units (the tariff screen shows it as it is). */
    private static String tariffsFull(PlatformStandIn.Request r, State.Account a) {
        JsonArray res = new JsonArray();
        res.add(AccountApi.resultObject(1000));
        for (State.Tariff t : r.state.tariffs) {
            res.add(tariffJson(t, a, t.price));
        }
        return res.toString();
    }

    /**
     * What stops the account from taking tariff: 1003 an unknown tariff or more own trackers than it
     * allows ("devices": their count), 1016 a balance below its price; 0 when nothing does.
     */
    private static int refusal(PlatformStandIn.Request r, State.Account a, State.Tariff tariff, JsonObject answer) {
        if (tariff == null) {
            return AccountApi.DENIED;
        }
        int own = r.state.trackersOf(a.login).size();
        if (own > tariff.trackers) {
            answer.addProperty("devices", String.valueOf(own));
            return AccountApi.DENIED;
        }
        return a.balance < tariff.price ? BALANCE_LOW : 0;
    }

    /**
     * tariff -> [{"result", "balance", "payment", "newbalance", "vlt"}] in hundredths: the account's
     * balance, the tariff's price and the balance after the change; 1016 when the balance is below the
     * price, 1003 when the tariff can't be taken.
     */
    private static String amount(PlatformStandIn.Request r, State.Account a) {
        State.Tariff tariff = r.state.tariff(MapApi.parseInt(r.param("tariff")));
        JsonObject o = new JsonObject();
        int refused = refusal(r, a, tariff, o);
        o.addProperty("result", refused == 0 ? 1000 : refused);
        if (tariff != null) {
            o.addProperty("balance", String.valueOf(hundredths(a.balance)));
            o.addProperty("payment", String.valueOf(hundredths(tariff.price)));
            o.addProperty("newbalance", String.valueOf(hundredths(a.balance - tariff.price)));
            o.addProperty("vlt", a.vlt);
        }
        return SocialApi.answer(o);
    }

    /** tariff -> [{"result"}]: 1000 the tariff is the account's and its price is taken from the balance; else as amount. */
    private static String setTariff(PlatformStandIn.Request r, State.Account a) {
        State.Tariff tariff = r.state.tariff(MapApi.parseInt(r.param("tariff")));
        JsonObject o = new JsonObject();
        int refused = refusal(r, a, tariff, o);
        if (refused != 0) {
            o.addProperty("result", refused);
            return SocialApi.answer(o);
        }
        a.balance -= tariff.price;
        a.tariff = tariff.id;
        return AccountApi.resultArray(1000);
    }

    /**
     * country, vlt -> [{"result":1000, "vlt", "balance", "cc"}]: the balance the account would have
     * there (billing converts nothing, so it is the same), nothing changed; 1003 for an unknown
     * country or a currency it doesn't offer.
     */
    private static String checkBalance(PlatformStandIn.Request r, State.Account a) {
        for (State.Country c : r.state.countries) {
            if (c.code.equalsIgnoreCase(r.param("country")) && c.currencies.contains(r.param("vlt"))) {
                JsonObject o = AccountApi.resultObject(1000);
                o.addProperty("vlt", r.param("vlt"));
                o.addProperty("balance", a.balance);
                o.addProperty("cc", c.code);
                return SocialApi.answer(o);
            }
        }
        return AccountApi.resultArray(AccountApi.DENIED);
    }

    /** [{"result":1000, "psystems":[{id, name, desc, pic}]}]. */
    private static String psystems(PlatformStandIn.Request r) {
        JsonArray list = new JsonArray();
        for (State.PaySystem p : r.state.psystems) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("name", p.name);
            o.addProperty("desc", p.desc);
            o.addProperty("pic", p.pic);
            list.add(o);
        }
        JsonObject o = AccountApi.resultObject(1000);
        o.add("psystems", list);
        return SocialApi.answer(o);
    }

    /**
     * The site's index.php, opened in a browser with username and apptoken (account.php
     * action=token, valid 60 s). With paysumm (ch=me, rme=d, trrd=7, sp: the payment system, cupon: a
     * certificate) it is the payment page: it shows the amount and that the payment can't be made
     * here, and leaves the account unpaid. Without it, the account's page: tariff and balance.
     */
    private static String site(PlatformStandIn.Request r) {
        State.Account a = r.state.account(r.param("username"));
        if (!AccountApi.tokenValid(a, r.param("apptoken"))) {
            return page("Sign in", "<p>This link is not valid or has expired. Open it again from the app.</p>");
        }
        State.Tariff tariff = r.state.tariff(a.tariff);
        String balance = String.format(Locale.US, "%.2f %s", a.balance, a.vlt);
        if (!r.params.containsKey("paysumm")) {
            return page("Account " + a.login,
                    "<p>Tariff: " + escape(tariff == null ? "" : tariff.name) + "</p>"
                            + "<p>Balance: " + escape(balance) + "</p>");
        }
        String method = r.param("sp");
        for (State.PaySystem p : r.state.psystems) {
            if (String.valueOf(p.id).equals(r.param("sp"))) {
                method = p.name;
            }
        }
        StringBuilder body = new StringBuilder();
        body.append("<p>Payment of <b id=\"amount\">").append(escape(r.param("paysumm"))).append(' ')
                .append(escape(a.vlt)).append("</b> by ").append(escape(method)).append("</p>");
        if (!r.param("cupon").isEmpty()) {
            body.append("<p>Certificate: ").append(escape(r.param("cupon"))).append("</p>");
        }
        body.append("<p>The payment can't be made here: billing is not available. Nothing was paid.</p>");
        body.append("<p>Balance: <span id=\"balance\">").append(escape(balance)).append("</span></p>");
        return page("Payment", body.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
