/*
 * Loads, caches and changes the custom parameters of one tracker for ParamsFragment. loadData
 * works on a new thread. It fetches with Commons.loadTrackerParams when there is a network
 * connection and parses the JSON answer. A successful answer is stored in SharedPreferences under
 * imei + "_self_params", and on failure the stored copy is read instead. The list is then
 * published on the main thread. The shared result field carries the outcome, and the fragment
 * reads it with getResult when the list arrives. Saving and deleting each copy the current list,
 * change it, send the whole list with Commons.sendTrackerParams, publish the new list only on code
 * 1000, and post the response code to sendData.
 */
package com.app.rtt.deivcefragments;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsViewModel extends AndroidViewModel {

    private final String Tag = "ParamsViewModel";

    /**
     * Outcome codes kept in result and compared by the fragment's observer.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_EMPTY = 2;
    public static final int RESULT_NO_CONNECTION = 3;
    public static final int RESULT_BUFFER_READ = 4;

    /**
     * Holds the last published list and stays null until the first load posts one; save and delete
     * copy from it.
     */
    private MutableLiveData<ArrayList<SelfParameter>> listLiveData;
    /**
     * Receives the response code of each save or delete as a string. The fragment writes "" back
     * to it after handling a code.
     */
    private MutableLiveData<String> sendData;
    private String imei;
    /**
     * Set at the end of every constructor, so getInstance returns the most recently created model,
     * or null before any exists.
     */
    private static ParamsViewModel instance;
    /**
     * loadData only moves this away from RESULT_OK, and its cache write depends on the value, so
     * reload resets it before each new load.
     */
    private int result = RESULT_OK;

    /**
     * Loading starts here, so obtaining the model through the factory sends the first request.
     */
    public ParamsViewModel(@NonNull Application application, String iimei) {
        super(application);
        listLiveData = new MutableLiveData<>();
        sendData = new MutableLiveData<>();
        Logger.v(Tag, "Create model", false);
        imei = iimei;
        loadData();
        instance = this;
    }

    public static ParamsViewModel getInstance() {
        return instance;
    }

    public LiveData<ArrayList<SelfParameter>> getData() {
        ArrayList<SelfParameter> list = new ArrayList<>();
        return listLiveData;
    }

    public MutableLiveData<String> getSendData() {
        return sendData;
    }

    /**
     * Example trace: with no network, result becomes RESULT_NO_CONNECTION and answer is "". If a
     * cached copy exists, it is parsed and result becomes RESULT_BUFFER_READ. That assignment
     * comes after the parse, so it replaces any error code the parse sets.
     */
    private void loadData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Logger.v(Tag, "Start data loading", false);
                ArrayList<SelfParameter> list = new ArrayList<>();
                String answer;
                if (CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
                    answer = Commons.loadTrackerParams(getApplication().getApplicationContext(), imei);
                    Logger.v(Tag, "Load result: " + answer, false);
                    list = parseParams(answer);
                } else {
                    result = RESULT_NO_CONNECTION;
                    answer = "";
                }

                // Successful answers are cached; otherwise fall back to the cached copy
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
                // Only answers that parsed as success or as empty are stored, and commit writes
                // synchronously on this worker thread.
                if (result == RESULT_OK || result == RESULT_EMPTY) {
                    preferences.edit().putString(imei + "_self_params", answer).commit();
                } else {
                    String buff = preferences.getString(imei + "_self_params", "");
                    if (buff.length() != 0) {
                        list = parseParams(buff);
                        result = RESULT_BUFFER_READ;
                    }
                }

                ArrayList<SelfParameter> finalList = list;
                // setValue must run on the main thread, so the list is handed over through a
                // main-looper Handler.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.v(Tag, "Data load complete", false);
                        listLiveData.setValue(finalList);
                    }
                });
            }

            // Expects a JSON array whose first object has "result" and, for 1000, a "data" object
            // keyed by parameter id. Each value is read by Gson into SelfParameter, and its id is
            // then set from the key, so a data object with the key p1 gives one parameter with id
            // "p1". A null or empty answer, code 1006 and other codes leave the list empty.
            private ArrayList<SelfParameter> parseParams(String answer) {
                ArrayList<SelfParameter> list = new ArrayList<>();
                try {
                    if (answer == null || answer.length() == 0)
                        result = RESULT_ERROR;
                    else {
                        int resultId = 0;
                        JSONArray array = new JSONArray(answer);
                        JSONObject object = array.getJSONObject(0);
                        // A missing or null "result" leaves resultId at 0, which matches neither
                        // branch. Like any other unknown code, it is treated as an error.
                        if (!object.isNull("result"))
                            resultId = object.getInt("result");
                        if (resultId == 1000) {
                            JSONObject data = object.getJSONObject("data");
                            JSONArray idsArray = data.names();
                            for (int i = 0; i < idsArray.length(); i++) {
                                JSONObject rDataSend = data.getJSONObject(idsArray.get(i).toString());
                                String params = rDataSend.toString();
                                SelfParameter param = new Gson().fromJson(params, SelfParameter.class);
                                if (param != null) {
                                    param.id = idsArray.get(i).toString();
                                    list.add(param);
                                }
                            }
                        } else if (resultId == 1006) {
                            result = RESULT_EMPTY;
                        } else {
                            result = RESULT_ERROR;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = RESULT_ERROR;
                }
                return list;
            }
        };
        thread.start();
    }

    public int getResult() {
        return result;
    }

    /**
     * Resets result before loading, so an earlier failure code does not block caching or select
     * the fallback.
     */
    public void reload() {
        result = RESULT_OK;
        loadData();
    }

    /**
     * An empty edit does an insert or update by id: the entry with the parameter's id is replaced,
     * or the parameter is appended. Example: with list [a, b], a parameter with id b gives [a, new
     * b] and one with id c gives [a, b, c]. A non-empty edit replaces the entry whose id equals
     * edit, so the id may change. If no id matches, the unchanged list is still sent.
     */
    public void sendParameterToServer(String imei, SelfParameter parameter, String edit) {
        Logger.v(Tag, "Send parameter to server", false);
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Works on a copy of the list held by listLiveData. The copy is published only
                // when the server accepts it. Before the first load completes there is no list,
                // and -1 is reported.
                ArrayList<SelfParameter> current = getData().getValue();
                if (current == null) {
                    sendData.postValue("-1");
                    return;
                }
                ArrayList<SelfParameter> list = new ArrayList<>(current);
                // Stays 0 if the answer cannot be parsed, and 0 is posted as "0".
                int responseResult = 0;
                if (edit.length() == 0) {
                    boolean getInList = false;
                    int pos = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId().equals(parameter.getId())) {
                            getInList = true;
                            pos = i;
                            break;
                        }
                    }
                    if (getInList) {
                        list.set(pos, parameter);
                    } else {
                        list.add(parameter);
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getId().equals(edit)) {
                            list.set(i, parameter);
                            break;
                        }
                    }
                }
                // The whole modified list is sent, not just the changed parameter.
                String answer = Commons.sendTrackerParams(getApplication().getApplicationContext(), imei, list);
                Logger.v(Tag, "Send result: " + answer, false);
                if (answer == null || answer.length() == 0)
                    responseResult = -1;
                else {
                    try {
                        JSONArray array = new JSONArray(answer);
                        JSONObject object = array.getJSONObject(0);
                        responseResult = object.getInt("result");
                        // Only on 1000 does the copy become the published list. postValue is used
                        // because this runs off the main thread.
                        if (responseResult == 1000) {
                            result = RESULT_OK;
                            listLiveData.postValue(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sendData.postValue(String.valueOf(responseResult));
            }
        };
        thread.start();
    }

    /**
     * Removes the first entry with the parameter's id. If none matches, the unchanged list is
     * still sent and, on success, published again.
     */
    public void deleteParameter(String imei, SelfParameter parameter) {
        Logger.v(Tag, "Send parameter to server", false);
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                ArrayList<SelfParameter> current = getData().getValue();
                if (current == null) {
                    sendData.postValue("-1");
                    return;
                }
                ArrayList<SelfParameter> list = new ArrayList<>(current);
                int responseResult = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(parameter.getId())) {
                        list.remove(i);
                        break;
                    }
                }
                String answer = Commons.sendTrackerParams(getApplication().getApplicationContext(), imei, list);
                Logger.v(Tag, "Send result: " + answer, false);
                if (answer == null || answer.length() == 0)
                    responseResult = -1;
                else {
                    try {
                        JSONArray array = new JSONArray(answer);
                        JSONObject object = array.getJSONObject(0);
                        responseResult = object.getInt("result");
                        // Deleting the last parameter sets RESULT_EMPTY, so the fragment shows the
                        // no-parameters text without a refresh button.
                        if (responseResult == 1000) {
                            if (list.size() != 0)
                                result = RESULT_OK;
                            else result = RESULT_EMPTY;
                            listLiveData.postValue(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                sendData.postValue(String.valueOf(responseResult));
            }
        };
        thread.start();
    }

    /**
     * Filled by Gson from the server's per-parameter JSON objects, matching the field names. The
     * id comes from the key of the surrounding data object.
     */
    public static class SelfParameter {

        private String id;
        private String name;
        private String unit;
        private boolean avg;
        private String avgwin;
        private boolean calibration;
        private String denominator;

        public SelfParameter(String id, String name, String unit, boolean avg, String avgwin, boolean calibration, String denominator) {
            this.id = id;
            this.name = name;
            this.unit = unit;
            this.avg = avg;
            this.avgwin = avgwin;
            this.calibration = calibration;
            this.denominator = denominator;
        }

        /**
         * Gson uses this no-argument constructor, so fields absent from the JSON keep these empty
         * or false defaults.
         */
        public SelfParameter() {
            this.id = "";
            this.name = "";
            this.unit = "";
            this.avg = false;
            this.avgwin = "";
            this.calibration = false;
            this.denominator = "";
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setAvg(boolean avg) {
            this.avg = avg;
        }

        public void setAvgwin(String avgwin) {
            this.avgwin = avgwin;
        }

        public void setCalibration(boolean calibration) {
            this.calibration = calibration;
        }

        public void setDenominator(String denominator) {
            this.denominator = denominator;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public boolean isAvg() {
            return avg;
        }

        public String getAvgwin() {
            return avgwin;
        }

        public boolean isCalibration() {
            return calibration;
        }

        public String getDenominator() {
            return denominator;
        }
    }

    /**
     * create ignores modelClass and always builds a ParamsViewModel with the stored application
     * and imei, returned through an unchecked cast.
     */
    public static class ParamsViewModelFactory implements ViewModelProvider.Factory {

        private String imei;
        private Application mApplication;

        public ParamsViewModelFactory(Application application, String iimei) {
            mApplication = application;
            imei = iimei;
        }

        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ParamsViewModel(mApplication, imei);
        }
    }
}
