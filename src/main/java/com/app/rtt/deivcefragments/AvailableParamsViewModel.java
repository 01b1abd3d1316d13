/*
 * A worker thread posts the tracker code with the stored login, or "guest", to the position
 * endpoint, then flattens every matching entry's keys, except code and result, into name-value
 * parameters. The constructor starts the first load and reload starts another; each run writes
 * result before posting the list, so an observer reading getResult on delivery sees that run's
 * outcome. The factory passes the code into the constructor.
 */
package com.app.rtt.deivcefragments;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads the parameters a tracker reports (each key of its last position entry with its value) for
 * the tracker code given to the factory, on a background thread. getResult() is RESULT_OK (0) when
 * the list came from the platform, RESULT_ERROR otherwise.
 */
public class AvailableParamsViewModel extends AndroidViewModel {
    private static final String Tag = "AvailableParamsViewModel";

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;

    private final MutableLiveData<List<AvailableParamsFragment.Parameter>> listLiveData = new MutableLiveData<>();
    private final String code;
    /**
     * volatile because the worker thread writes it and the main thread reads it; it starts at
     * RESULT_OK, so a read before the first run ends reports success.
     */
    private volatile int result = RESULT_OK;

    public AvailableParamsViewModel(@NonNull Application application, String code) {
        super(application);
        this.code = code;
        // Loading starts during construction, so the factory's first get already has a request
        // running.
        loadData();
    }

    public LiveData<List<AvailableParamsFragment.Parameter>> getData() {
        return listLiveData;
    }

    public int getResult() {
        return result;
    }

    public void reload() {
        // Each call starts an independent run; overlapping runs each post, and the one that
        // finishes last sets the list and result.
        loadData();
    }

    private void loadData() {
        Context context = getApplication().getApplicationContext();
        new Thread(() -> {
            List<AvailableParamsFragment.Parameter> list = new ArrayList<>();
            // Starts as error and becomes OK only after a non-empty answer parsed, so no network,
            // an empty answer and a JSON error all end as RESULT_ERROR with an empty list.
            int res = RESULT_ERROR;
            if (CustomTools.haveNetworkConnection(context, Tag)) {
                String answer = requestPosition(context, code);
                try {
                    if (answer != null && answer.length() != 0) {
                        String text = answer.trim();
                        // Accepts either a bare array or an object holding it under "data"; an
                        // object without "data" throws and ends as an error.
                        JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject device = array.getJSONObject(i);
                            // Entries of other trackers are skipped; a parsed answer with no entry
                            // of this code still counts as RESULT_OK with an empty list.
                            if (!code.equals(device.optString("code", ""))) continue;
                            Iterator<String> keys = device.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (key.equals("code") || key.equals("result")) continue;
                                // Each value is taken as text, e.g. {"code":"X","speed":12} gives
                                // one parameter speed = "12".
                                list.add(new AvailableParamsFragment.Parameter(key, device.optString(key, "")));
                            }
                        }
                        res = RESULT_OK;
                    }
                } catch (JSONException e) {
                    Logger.e(Tag, "Error of parsing position answer: " + e.getMessage(), false);
                }
            }
            result = res;
            listLiveData.postValue(list);
        }).start();
    }

    // view_device_position.php: username ("guest" without login), code, tgst=mda, tgsv=14,
    // country_code, lang_code, pass (md5, not for guest) -> the positions list [{code, <param>: value, ...}]
    // (or {"data": [...]}); the entry of this code gives the parameters
    private static String requestPosition(Context context, String code) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String login = settings.getString("pref_lgt_login", "");
        Map<String, String> params = new HashMap<>();
        params.put("username", login.isEmpty() ? "guest" : login);
        params.put("code", code);
        params.put("tgst", "mda");
        params.put("tgsv", "14");
        // "ru" is sent when no country preference is stored.
        params.put("country_code", settings.getString("pref_country", "ru"));
        params.put("lang_code", Commons.getCurrentLocale(context));
        if (!login.isEmpty()) {
            // Only logged-in requests carry the hash; a guest request has no pass key at all.
            params.put("pass", CustomTools.getMD5String(settings.getString("pref_lgt_passwd", "")));
        }
        return HttpTools.get_https_post_response(context, WebApi.getViewDevicePositionPhpPath(context), params);
    }

    public static class AvailableParamsViewModelFactory implements ViewModelProvider.Factory {
        private final Application application;
        private final String code;

        public AvailableParamsViewModelFactory(Application application, String code) {
            this.application = application;
            this.code = code;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Returns this model whatever modelClass is asked for; the cast is unchecked.
            return (T) new AvailableParamsViewModel(application, code);
        }
    }
}
