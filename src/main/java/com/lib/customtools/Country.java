/*
 * Models one entry of the platform's country list and reads two kinds of platform answers.
 * getAllCountryFromJson turns the "countries" array into Country objects. getRequestResult pulls
 * the numeric "result" code from an answer shaped as an object or as an array. Both parsers catch
 * JSON errors, log them and return a fallback (0 or null), so callers must check for those values
 * rather than expect an exception.
 */
package com.lib.customtools;

import com.lib.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A country of the platform's country list: its code, name, the currencies an account there may
 * use and whether it is the account's current country. Also reads the "result" code of the
 * platform's answers.
 *
 * The country list answer: {"result":1000,"countries":[{"code":"ru","name":"Russia",
 * "currencies":["RUB","USD"],"current":true}, ...]}.
 */
public class Country {

    private static final String Tag = "Country";

    private final String code;
    private final String country;
    private final Set<String> availableCurrencies;
    /**
     * Boxed so a missing flag can be kept as null; isCurrent reads null as false.
     */
    private final Boolean current;

    public Country(String code, String country, Set<String> availableCurrencies, Boolean current) {
        this.code = code;
        this.country = country;
        // A null set becomes an empty one, so getAvailableCurrencies never returns null.
        this.availableCurrencies = availableCurrencies != null ? availableCurrencies : new LinkedHashSet<>();
        this.current = current;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public Set<String> getAvailableCurrencies() {
        return availableCurrencies;
    }

    public boolean isCurrent() {
        return current != null && current;
    }

    /**
     * The "result" code of a platform answer, which is either a JSON object or a JSON array whose
     * first object holds it; 0 when the answer is empty or has none.
     */
    public static int getRequestResult(String json) {
        if (json == null || json.trim().isEmpty())
            return 0;
        try {
            // nextValue reads only the first JSON value, which tells whether the answer is an
            // object or an array.
            Object value = new JSONTokener(json.trim()).nextValue();
            JSONObject object = null;
            if (value instanceof JSONObject)
                object = (JSONObject) value;
            else if (value instanceof JSONArray && ((JSONArray) value).length() != 0)
                object = ((JSONArray) value).optJSONObject(0);
            if (object == null || object.isNull("result"))
                return 0;
            // The value is read as text and trimmed before parsing, so " 1001" gives 1001; text
            // that is not a whole number is caught below and gives 0.
            return Integer.parseInt(object.getString("result").trim());
        } catch (JSONException | NumberFormatException e) {
            Logger.e(Tag, "Answer without a result code: " + e.getMessage(), false);
            return 0;
        }
    }

    /** The countries of a country list answer; null when it can't be read. */
    public static ArrayList<Country> getAllCountryFromJson(String json) {
        try {
            JSONArray array = new JSONObject(json).getJSONArray("countries");
            ArrayList<Country> countries = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Set<String> currencies = new LinkedHashSet<>();
                JSONArray currencyArray = item.optJSONArray("currencies");
                if (currencyArray != null) {
                    for (int j = 0; j < currencyArray.length(); j++)
                        currencies.add(currencyArray.getString(j));
                }
                // code and name are required: an item lacking either throws, and the catch below
                // discards the whole list instead of returning the countries read so far; a
                // missing "current" counts as false.
                countries.add(new Country(item.getString("code"), item.getString("name"), currencies,
                        item.optBoolean("current", false)));
            }
            return countries;
        } catch (JSONException | NullPointerException e) {
            Logger.e(Tag, "Country list not read: " + e.getMessage(), false);
            return null;
        }
    }
}
