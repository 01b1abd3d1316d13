/*
 * Loads the country list on a worker thread, either replaying the cached answer or posting the
 * stored login, the MD5 of the stored password and the locale to the country endpoint, then parses
 * it through Country. Both LiveData values are set with postValue, so observers hear of the
 * outcome only after loadCountries has returned.
 */
package com.app.lgtlogin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.lib.constants.Connection;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The platform's country list for the first-run and login screens. loadCountries asks the
 * platform (or, with fromCache, reuses the last answer kept under "country_request_list") and
 * delivers the list and the answer's result code (1000 = loaded) through LiveData.
 */
public class DeviceViewModel extends AndroidViewModel {

    private static final String Tag = "DeviceViewModel";

    /**
     * Keeps its previous value, which is null before any success, when a load fails, so observers
     * keep the last good list.
     */
    private final MutableLiveData<ArrayList<Country>> countryList = new MutableLiveData<>();
    private final MutableLiveData<Integer> countryLoadResult = new MutableLiveData<>();

    public DeviceViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<ArrayList<Country>> getCountryList() {
        return countryList;
    }

    public MutableLiveData<Integer> getCountryLoadResult() {
        return countryLoadResult;
    }

    public void loadCountries(boolean fromCache) {
        Context context = getApplication().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        new Thread(() -> {
            // An empty cached string counts as no cache, so fromCache with nothing stored still
            // falls through to the network request.
            String response = fromCache ? sp.getString("country_request_list", "") : "";
            if (response.isEmpty()) {
                Map<String, String> params = new HashMap<>();
                params.put("login", sp.getString("pref_lgt_login", ""));
                params.put("passmd", CustomTools.getMD5String(sp.getString("pref_lgt_passwd", "")));
                params.put("app", "mda");
                params.put("action", "get");
                params.put("lang", Connection.getCurrentLocale(context));
                response = HttpTools.get_https_post_response(context, WebApi.getCountryPhpPath(context), params);
            }
            int result = Country.getRequestResult(response);
            Logger.v(Tag, "Load countries result: " + result, false);
            if (result == 1000) {
                ArrayList<Country> countries = Country.getAllCountryFromJson(response);
                if (countries != null) {
                    // The raw answer is cached, with the time it was saved, only after it parsed
                    // into a non-null list, so a later fromCache call replays only an answer that
                    // once loaded.
                    sp.edit().putString("country_request_list", response).putLong("country_cache_time", System.currentTimeMillis()).apply();
                    countryList.postValue(countries);
                }
            }
            // Posted on every run, so observers always learn that a load ended; a 1000 code whose
            // list parsed to null arrives without a new list.
            countryLoadResult.postValue(result);
        }).start();
    }
}
