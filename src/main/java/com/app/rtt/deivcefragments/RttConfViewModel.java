/*
 * Loads, stores and sends the tracker configuration for one IMEI, doing each network exchange on a
 * new background thread. loadData fetches the server's JSON, drops a wifi_schedule or
 * adaptive_track entry that does not parse as an array, and turns the rest into an RttConfig with
 * a reordered screen list. It then publishes the result on the main thread into two LiveData
 * holders: one gets the object itself and the other an independent copy. sendConfigToServer and
 * getConfigFromDevice ask the server to push or pull the config, poll the command status and
 * report through sendState and getState. Every thread writes the shared result code that getResult
 * returns.
 */
package com.app.rtt.deivcefragments;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.app.rtt.viewer.Commons;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RttConfViewModel extends AndroidViewModel {

    /**
     * Set by every constructor call and by setInstance, so it refers to whichever model was
     * created or set last; null before the first.
     */
    private static RttConfViewModel instance;
    private final String Tag = "RttConfViewModel";

    /**
     * Receives a serialized-and-reparsed copy of each loaded config, so edits to it do not reach
     * the object held in rttConfig.
     */
    private MutableLiveData<RttConfig> rttConfigMutableLiveData;
    private MutableLiveData<RttConfig> rttConfig;
    private MutableLiveData<SparseBooleanArray> stateConfig;
    /**
     * Two codes per send: the server's result for storing the config, then the device command
     * status; each stays RESULT_OK (0) when no value was read.
     */
    private MutableLiveData<int[]> sendState;
    /**
     * Text of the form "first,second" holding the request result and the command status, with -1
     * for a step that produced no value.
     */
    private MutableLiveData<String> getState;

    private String imei;
    /**
     * One of the RESULT_ constants; each background thread resets it to RESULT_OK when it starts
     * and overwrites it on failure, so the last thread to write wins.
     */
    private int result = RESULT_OK;

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_EMPTY = 2;
    public static final int RESULT_NO_CONNECTION = 3;
    public static final int RESULT_JSON_FORMAT_ERROR = 4;

    /**
     * stateConfig.setValue needs the main thread, so the model must be built there; the load
     * thread posts its values to the main looper, so they land after this constructor's own.
     */
    public RttConfViewModel(Application application, String imei) {
        super(application);
        rttConfigMutableLiveData = new MutableLiveData<>();
        rttConfig = new MutableLiveData<>();
        stateConfig = new MutableLiveData<>();
        sendState = new MutableLiveData<>();
        getState = new MutableLiveData<>();
        Logger.v(Tag, "Create model", false);
        this.imei = imei;
        loadData();
        instance = this;
        stateConfig.setValue(new SparseBooleanArray());
    }

    public static RttConfViewModel getInstance() {
        return instance;
    }

    public static void setInstance(RttConfViewModel instance) {
        RttConfViewModel.instance = instance;
    }

    public MutableLiveData<String> getState() {
        return getState;
    }

    private void loadData() {
        Thread thread = new Thread(() -> {
            result = RESULT_OK;
            Logger.v(Tag, "Get rtt config file for imei " + imei, false);
            RttConfig conf = new RttConfig();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Without a connection no request is made and an empty RttConfig is published, with
            // result set to RESULT_NO_CONNECTION.
            if (CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {

                String loadResult = Commons.getRttConfig(getApplication().getApplicationContext(), imei);
                Logger.v(Tag, "Load result: " + loadResult, false);
                // Without a result field or array wrapper the answer is treated as a valid config
                int res = 1000;

                JSONObject main = null;
                JSONObject jsonObject = null;
                // First cleanup pass: if the answer is an object whose wifi_schedule does not
                // parse as a JSON array, that key is removed and loadResult is re-serialized. If
                // the answer is an array, empty or null, main stays null and nothing changes.
                try {
                    main = new JSONObject(loadResult != null ? loadResult : "");
                    if (!main.isNull("wifi_schedule")){
                        String schedule = main.getString("wifi_schedule");
                        // Only checks that the schedule is a valid JSON array
                        JSONArray jsonArray = new JSONArray(schedule);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (main != null && !main.isNull("wifi_schedule")){
                        main.remove("wifi_schedule");
                        loadResult = main.toString();
                    }
                }

                // Second pass does the same for full_time_mode.adaptive_track, putting the trimmed
                // nested object back into main before re-serializing; a missing or non-object
                // full_time_mode leaves jsonObject null and loadResult as it was.
                try {
                    main = new JSONObject(loadResult != null ? loadResult : "");
                    if (!main.isNull("full_time_mode")) {
                        jsonObject = main.getJSONObject("full_time_mode");
                        if (!jsonObject.isNull("adaptive_track")) {
                            String adaptive = jsonObject.getString("adaptive_track");
                            // Only checks that the adaptive track is a valid JSON array
                            JSONArray jsonArray = new JSONArray(adaptive);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    if (jsonObject != null && !jsonObject.isNull("adaptive_track")) {
                        jsonObject.remove("adaptive_track");
                        try {
                            main.put("full_time_mode", jsonObject);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        loadResult = main.toString();
                    }
                }

                // Server errors arrive as an array whose first element carries result. A config
                // object fails the JSONArray parse and leaves res at 1000. Example:
                // [{"result":1001}] gives res 1001, so an empty RttConfig with result 1001 is
                // published while the result field stays RESULT_OK.
                if (loadResult != null && loadResult.length() != 0) {

                    try {
                        JSONArray jsonArray = new JSONArray(loadResult);
                        jsonObject = jsonArray.getJSONObject(0);
                        if (!jsonObject.isNull("result")) {
                            res = jsonObject.getInt("result");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (res == 1000) {
                        try {
                            // A JsonSyntaxException leaves conf as the empty RttConfig; any later
                            // exception keeps the parsed object but sets RESULT_ERROR.
                            conf = new Gson().fromJson(loadResult, RttConfig.class);

                            if (conf.getFullTimeMode() != null)
                                conf.getFullTimeMode().parseAdaptiveModes();
                            conf.setResult(res);

                            // Lists of 3 to 5 screens get their third entry moved to the front,
                            // followed by two unavailable entries, parameters and map. For
                            // [a,b,c]: add(0,c) gives [c,a,b,c], remove(3) gives [c,a,b], then
                            // [c,parameters,a,b] and [c,parameters,map,a,b]. Lists of 6 or more
                            // are kept as sent.
                            if (conf.getScreens().getScreens().size() >= 3 && conf.getScreens().getScreens().size() < 6) {
                                conf.getScreens().getScreens().add(0, conf.getScreens().getScreens().get(2));
                                conf.getScreens().getScreens().remove(3);

                                RttConfig.Screens.Screen s1 = new RttConfig.Screens.Screen();
                                s1.setAvailable(0);
                                s1.setFirst(0);
                                s1.setName("parameters");
                                conf.getScreens().getScreens().add(1, s1);

                                RttConfig.Screens.Screen s2 = new RttConfig.Screens.Screen();
                                s2.setAvailable(0);
                                s2.setFirst(0);
                                s2.setName("map");
                                conf.getScreens().getScreens().add(2, s2);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            result = RESULT_JSON_FORMAT_ERROR;
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = RESULT_ERROR;
                        }
                    } else {
                        conf.setResult(res);
                    }
                } else {
                    result = RESULT_ERROR;
                }
            } else {
                result = RESULT_NO_CONNECTION;
            }
            RttConfig finalConf = conf;
            // LiveData.setValue must run on the main thread, so the values are posted rather than
            // set from the worker.
            new Handler(Looper.getMainLooper()).post(() -> {
                Logger.v(Tag, "Data load complete", false);
                rttConfig.setValue(finalConf);
                stateConfig.setValue(new SparseBooleanArray());
                // The Gson round trip yields a separate object graph, so the two holders share no
                // instances.
                Gson gson = new Gson();
                String json = gson.toJson(finalConf);
                rttConfigMutableLiveData.setValue(gson.fromJson(json, RttConfig.class));
            });
        });
        thread.start();
    }

    /**
     * Stores jsonString on the server for this IMEI. When needReboot is true and the server
     * answers 1000, it also tells the device to download the config and waits for status 1009. The
     * pair of codes goes to sendState through postValue, because this runs off the main thread.
     */
    public void sendConfigToServer(String jsonString, boolean needReboot) {

        Thread thread = new Thread(() -> {
            result = RESULT_OK;
            // If the answer is not an array carrying result, res[0] stays 0; that skips the device
            // step without marking an error.
            int res[] = {RESULT_OK, RESULT_OK};
            Logger.v(Tag, "Send rtt config file. Data: " + jsonString, false);

            if (CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
                String answer = Commons.setRttConfig(getApplication().getApplicationContext(), imei, jsonString);
                Logger.v(Tag, "Load result: " + answer, false);

                if (answer != null && answer.length() != 0) {

                    JSONArray jsonArray = null;
                    JSONObject jsonObject = null;

                    try {
                        jsonArray = new JSONArray(answer);
                        jsonObject = jsonArray.getJSONObject(0);
                        if (!jsonObject.isNull("result")) {
                            res[0] = jsonObject.getInt("result");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (res[0] == 1000) {
                        if (needReboot) {

                            Logger.v(Tag, "Send command to download config to device.", false);
                            String s = Commons.sendConfigToDevice(getApplication().getApplicationContext(), imei);
                            Logger.v(Tag, "Send result: " + s, false);
                            int k = 0;
                            String status;
                            // Polls the command status up to 5 times, 3 seconds apart (about 15
                            // seconds), stopping early once the text contains 1009. A null status
                            // counts as not done.
                            do {
                                status = Commons.getCommandStatus(getApplication().getApplicationContext(), imei);
                                Logger.v(Tag, "Command status: " + status, false);
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                k++;
                            } while ((status == null || !status.contains("1009")) && k < 5);

                            // The last polled status decides the outcome. Any result other than
                            // 1009, including 0 when the field is absent, sends command 100, which
                            // is logged as removing the pending command. A null or non-array
                            // status throws JSONException and skips command 100.
                            try {
                                jsonArray = new JSONArray(status != null ? status : "");
                                jsonObject = jsonArray.getJSONObject(0);
                                if (!jsonObject.isNull("result"))
                                    res[1] = jsonObject.getInt("result");

                                if (res[1] != 1009) {
                                    Logger.v(Tag, "Config not sended to device. Status: " + res[1] + " Deleting command from stack.", false);
                                    s = Commons.sendCommand(getApplication().getApplicationContext(), imei, 100);
                                    Logger.v(Tag, "Command delete answer: " + s, false);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    result = RESULT_ERROR;
                }
            } else {
                result = RESULT_NO_CONNECTION;
            }
            sendState.postValue(res);
        });
        thread.start();
    }

    /**
     * Asks the server to have the device upload its config and, once the request returns 1000,
     * polls the command status. getState receives both codes as text, for example "1000,1009" on
     * success or "-1,-1" without a connection.
     */
    public void getConfigFromDevice() {
        Thread thread = new Thread(() -> {
            result = RESULT_OK;
            int res[] = {-1, -1};
            Logger.v(Tag, "Get rtt config file from device.", false);

            if (CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
                String typeCommand = Commons.getConfigFromDevice(getApplication().getApplicationContext(), imei);

                Logger.v(Tag, "Load result: " + typeCommand, false);

                try {
                    if (typeCommand != null && typeCommand.length() != 0) {
                        JSONArray jsonArray = new JSONArray(typeCommand);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (!jsonObject.isNull("result")) {
                            res[0] = jsonObject.getInt("result");
                        }
                        if (res[0] == 1000) {
                            int k = 0;
                            String status;
                            // Unlike sendConfigToServer, here the wait comes before each status
                            // request, so the checks fall at about 3, 6, 9, 12 and 15 seconds.
                            do {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                status = Commons.getCommandStatus(getApplication().getApplicationContext(), imei);
                                Logger.v(Tag, "Command status: " + status, false);
                                k++;
                            } while ((status == null || !status.contains("1009")) && k < 5);

                            // A null status becomes an empty string, which throws JSONException,
                            // sets RESULT_ERROR and skips command 100.
                            jsonArray = new JSONArray(status != null ? status : "");
                            jsonObject = jsonArray.getJSONObject(0);
                            if (!jsonObject.isNull("result"))
                                res[1] = jsonObject.getInt("result");

                            if (res[1] != 1009) {
                                Logger.v(Tag, "Config not loaded from device. Status: " + res[1] + " Deleting command from stack.", false);
                                String s = Commons.sendCommand(getApplication().getApplicationContext(), imei, 100);
                                Logger.v(Tag, "Command delete answer: " + s, false);
                            }
                        }

                    } else {
                        result = RESULT_ERROR;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = RESULT_ERROR;
                }
            } else {
                result = RESULT_NO_CONNECTION;
            }
            getState.postValue(res[0] + "," + res[1]);
        });
        thread.start();
    }

    public MutableLiveData<int[]> getSendState() {
        return sendState;
    }

    public MutableLiveData<SparseBooleanArray> getStateConfig() {
        return stateConfig;
    }

    public MutableLiveData<RttConfig> getRttConfig() {
        return rttConfig;
    }

    /**
     * Read without waiting, so it reflects only background work that has already finished.
     */
    public int getResult() {
        return result;
    }

    /**
     * Resetting here makes getResult report OK at once, before the new load thread writes its own
     * outcome.
     */
    public void reload() {
        result = RESULT_OK;
        loadData();
    }

    public MutableLiveData<RttConfig> getRttConfigData() {
        return rttConfigMutableLiveData;
    }

    /**
     * Needed because ViewModelProvider's default factory for AndroidViewModel passes only the
     * Application and cannot supply the IMEI.
     */
    public static class RttConfViewModelFactory implements ViewModelProvider.Factory {

        private Application mApplication;
        private String imei;

        public RttConfViewModelFactory(Application application, String i) {
            mApplication = application;
            imei = i;
        }

        /**
         * Ignores modelClass and always builds an RttConfViewModel behind an unchecked cast to T.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new RttConfViewModel(mApplication, imei);
        }
    }

}
