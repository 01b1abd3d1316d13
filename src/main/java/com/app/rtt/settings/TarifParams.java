/*
 * Keeps the account tariff both in fields and in the default SharedPreferences, with the
 * preferences as the source of truth. The constructor and both writers end in read(), which
 * reloads every field from storage. setParamsFromJson parses an answer, writes all keys in one
 * commit and re-reads them. remove clears the same keys and re-reads, so the fields fall back to
 * read's defaults. Getters return only the cached fields, so an instance sees another instance's
 * writes only when it writes itself or is created anew.
 */
package com.app.rtt.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.lib.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account's tariff as the platform's account info answer gives it: id, type, name, cost, balance,
 * currency and the restrictions (hidden screens, denied languages, denied payment). setParamsFromJson
 * stores them in the default preferences, where the other screens read "tarid", "tarif_type",
 * "tarname", "tarcost", "balance" and "currency"; a new TarifParams reads the last stored values.
 */
public class TarifParams {
    private static final String Tag = "RTT_TarifParams";

    /**
     * The restriction flags use their own prefixed keys, while the basic values keep the plain
     * names other screens read.
     */
    private static final String KEY_PIN = "tarif_pin";
    private static final String KEY_HIDE_SETTINGS = "tarif_hide_settings";
    private static final String KEY_HIDE_ACCOUNT = "tarif_hide_account";
    private static final String KEY_HIDE_FINANCE = "tarif_hide_finance";
    private static final String KEY_HIDE_BALANCE = "tarif_hide_balance";
    private static final String KEY_HIDE_LANGUAGE = "tarif_hide_language";
    private static final String KEY_DENY_RUS = "tarif_deny_rus";
    private static final String KEY_DENY_ENG = "tarif_deny_eng";
    private static final String KEY_DENY_PAY = "tarif_deny_pay";
    private static final String KEY_SHOW_BALANCE = "tarif_show_balance";

    private final SharedPreferences preferences;

    private int tarifId;
    private int tarifType;
    private String tarifName;
    private double tarifCost;
    private double balance;
    private String currency;
    /**
     * 0 when no pin is stored or sent.
     */
    private int pinCode;
    private boolean hideSettings;
    private boolean hideAccount;
    private boolean hideFinance;
    private boolean hideBalance;
    private boolean hideLanguage;
    private boolean denyRussianLanguage;
    private boolean denyEnglishLanguage;
    private boolean denyPay;
    /**
     * Unlike the other flags, this one defaults to true, both in read() and when an answer lacks
     * "showbalance".
     */
    private boolean balanceVisible;

    public TarifParams(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        read();
    }

    private void read() {
        // 4 is the limited tariff, the default every screen assumes when nothing is stored.
        tarifId = preferences.getInt("tarid", 4);
        tarifType = preferences.getInt("tarif_type", 4);
        tarifName = preferences.getString("tarname", "");
        // Cost and balance are kept as strings and converted here; an empty or non-numeric string
        // gives 0.
        tarifCost = parseDouble(preferences.getString("tarcost", ""));
        balance = parseDouble(preferences.getString("balance", ""));
        currency = preferences.getString("currency", "");
        pinCode = preferences.getInt(KEY_PIN, 0);
        hideSettings = preferences.getBoolean(KEY_HIDE_SETTINGS, false);
        hideAccount = preferences.getBoolean(KEY_HIDE_ACCOUNT, false);
        hideFinance = preferences.getBoolean(KEY_HIDE_FINANCE, false);
        hideBalance = preferences.getBoolean(KEY_HIDE_BALANCE, false);
        hideLanguage = preferences.getBoolean(KEY_HIDE_LANGUAGE, false);
        denyRussianLanguage = preferences.getBoolean(KEY_DENY_RUS, false);
        denyEnglishLanguage = preferences.getBoolean(KEY_DENY_ENG, false);
        denyPay = preferences.getBoolean(KEY_DENY_PAY, false);
        balanceVisible = preferences.getBoolean(KEY_SHOW_BALANCE, true);
    }

    /**
     * Never throws for a non-null string: "" gives 0 without parsing, "12.5" gives 12.5, and "abc"
     * is caught and gives 0.
     */
    private static double parseDouble(String value) {
        try {
            return value.length() == 0 ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads the account info answer (result 1000): tarid, tarfree (the tariff type), tarname,
     * tarcost (hundredths), balance (hundredths), vlt (currency), pin, and the flags hidesettings,
     * hideaccount, hidefinance, hidebalance, hidelang, denyru, denyen, denypay, showbalance (0/1).
     * Any other answer leaves the stored values as they are.
     */
    public void setParamsFromJson(String json) {
        // A null or empty answer is ignored without a log, leaving the stored tariff untouched.
        if (json == null || json.length() == 0) return;
        try {
            JSONObject object = new JSONObject(json);
            // optString gives "" when "result" is absent, so such an answer is skipped too. A
            // numeric 1000 also passes, since optString turns it into "1000".
            if (!object.optString("result").equals("1000")) {
                Logger.v(Tag, "Account answer without tariff, result " + object.optString("result"), false);
                return;
            }
            SharedPreferences.Editor editor = preferences.edit();
            // Each missing field gets the same default read() uses, so a partial answer resets
            // absent values instead of keeping old ones; e.g. an answer without "tarname" stores
            // "".
            editor.putInt("tarid", object.optInt("tarid", 4));
            editor.putInt("tarif_type", object.optInt("tarfree", 4));
            editor.putString("tarname", object.optString("tarname", ""));
            // The cost is stored as sent, still in hundredths, so getTarifCost reports hundredths.
            editor.putString("tarcost", object.optString("tarcost", ""));
            // The balance comes in hundredths, like the cost; it is kept in whole units.
            editor.putString("balance", String.valueOf(parseDouble(object.optString("balance", "")) / 100.0));
            editor.putString("currency", object.optString("vlt", ""));
            editor.putInt(KEY_PIN, object.optInt("pin", 0));
            // A flag is set only for the value 1; 0, 2 or a missing key all store false.
            editor.putBoolean(KEY_HIDE_SETTINGS, object.optInt("hidesettings", 0) == 1);
            editor.putBoolean(KEY_HIDE_ACCOUNT, object.optInt("hideaccount", 0) == 1);
            editor.putBoolean(KEY_HIDE_FINANCE, object.optInt("hidefinance", 0) == 1);
            editor.putBoolean(KEY_HIDE_BALANCE, object.optInt("hidebalance", 0) == 1);
            editor.putBoolean(KEY_HIDE_LANGUAGE, object.optInt("hidelang", 0) == 1);
            editor.putBoolean(KEY_DENY_RUS, object.optInt("denyru", 0) == 1);
            editor.putBoolean(KEY_DENY_ENG, object.optInt("denyen", 0) == 1);
            editor.putBoolean(KEY_DENY_PAY, object.optInt("denypay", 0) == 1);
            editor.putBoolean(KEY_SHOW_BALANCE, object.optInt("showbalance", 1) == 1);
            // Written synchronously and before read(), so the fields reflect exactly what was just
            // saved.
            editor.commit();
            read();
        } catch (JSONException e) {
            // Only the JSONObject constructor can fail here, before the editor exists, so a
            // malformed answer writes nothing.
            Logger.e(Tag, "Error of parsing tariff params: " + e.getMessage(), true);
        }
    }

    /* Forgets the stored tariff, e.g. when the user logs in under another name */
    public void remove() {
        // Removes exactly the keys setParamsFromJson writes, in one commit. read() then restores
        // the defaults, e.g. tarifId 4 and balanceVisible true.
        preferences.edit().remove("tarid").remove("tarif_type").remove("tarname").remove("tarcost")
                .remove("balance").remove("currency").remove(KEY_PIN).remove(KEY_HIDE_SETTINGS)
                .remove(KEY_HIDE_ACCOUNT).remove(KEY_HIDE_FINANCE).remove(KEY_HIDE_BALANCE)
                .remove(KEY_HIDE_LANGUAGE).remove(KEY_DENY_RUS).remove(KEY_DENY_ENG)
                .remove(KEY_DENY_PAY).remove(KEY_SHOW_BALANCE).commit();
        read();
    }

    public int getTarifId() {
        return tarifId;
    }

    public int getTarifType() {
        return tarifType;
    }

    public String getTarifName() {
        return tarifName;
    }

    /* Monthly cost of one tracker in hundredths of the currency */
    public double getTarifCost() {
        return tarifCost;
    }

    /* Balance in whole units of the currency */
    public double getBalance() {
        return balance;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPinCode() {
        return pinCode;
    }

    public boolean isHideSettings() {
        return hideSettings;
    }

    public boolean isHideAccount() {
        return hideAccount;
    }

    public boolean isHideFinance() {
        return hideFinance;
    }

    public boolean isHideBalance() {
        return hideBalance;
    }

    public boolean isHideLanguage() {
        return hideLanguage;
    }

    public boolean isDenyRussianLanguage() {
        return denyRussianLanguage;
    }

    public boolean isDenyEnglishLanguage() {
        return denyEnglishLanguage;
    }

    public boolean isDenyPay() {
        return denyPay;
    }

    public boolean isBalanceVisible() {
        return balanceVisible;
    }
}
