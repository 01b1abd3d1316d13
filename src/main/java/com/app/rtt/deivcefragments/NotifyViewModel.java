/*
 * Loads the notification settings of one device, keyed by the imei string, on a background thread
 * and publishes them as a list through LiveData on the main thread. When there is no network or
 * the reply is unusable, it falls back to the last good reply saved in default shared preferences.
 * The result field holds a status code that observers read through getResult once the list
 * changes. sendNotifyToServer and deleteNotify edit a copy of the current list, send the whole
 * list to the server, publish it only when the reply's result is 1000, and post the reply code to
 * sendData. The constructor needs the imei, so instances come from the nested factory, and loading
 * starts as soon as one is built.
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
import com.google.gson.annotations.SerializedName;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyViewModel extends AndroidViewModel {
    /**
     * Status codes stored in result and returned by getResult.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_EMPTY = 2;
    public static final int RESULT_NO_CONNECTION = 3;
    public static final int RESULT_BUFFER_READ = 4;

    private final String Tag = "NotifyViewModel";
    /**
     * Set at the end of each constructor call, so it holds the most recently built model and is
     * null before the first one.
     */
    private static NotifyViewModel instance;

    /**
     * Written by the loader, send and delete threads. The loader sets it before posting the list,
     * so an observer reacting to the new list reads the matching code.
     */
    private int result = 0;   // 0 - ok, 1 - error, 2 - empty, 3 - no network connection, 4 - data from buffer
    private MutableLiveData<ArrayList<Notify>> listLiveData = new MutableLiveData<>();
    // код результата
    private MutableLiveData<String> sendData = new MutableLiveData<>();
    private String imei;

    /**
     * Loading starts here, so the list arrives asynchronously some time after construction.
     */
    public NotifyViewModel(@NonNull Application application, String imei) {
        super(application);
        Logger.v(Tag, "Create model", false);
        this.imei = imei;
        loadData();
        instance = this;
    }

    public static NotifyViewModel getInstance(){
        return instance;
    }

    /**
     * Returns the same LiveData that the loader, send and delete threads post to. Its value stays
     * null until the first load has posted.
     */
    public LiveData<ArrayList<Notify>> getData() {
        ArrayList<Notify> arrayList = new ArrayList<>();
        return listLiveData;
    }

    /**
     * Carries the outcome of the last send or delete as a string: the reply's result code, 0 when
     * the reply could not be parsed, or -1 when the reply was empty or there was no list.
     */
    public MutableLiveData<String> getSendData() {
        return sendData;
    }


    /**
     * Needed because the default factory cannot pass the imei into the constructor. create ignores
     * modelClass and always builds a NotifyViewModel.
     */
    public static class NotifyViewModelFactory implements ViewModelProvider.Factory{
        private Application mApplication;
        private String imei;

        public NotifyViewModelFactory(Application application, String imei){
            mApplication = application;
            this.imei = imei;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new NotifyViewModel(mApplication, imei);
        }
    }

    private void loadData() {
        new Thread(()->{

        }).start();


        // Network and preferences work runs off the main thread. Only the final list is handed to
        // the main looper.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Starts as OK. parseNotify may lower it to EMPTY or ERROR, and the no-connection
                // branch sets NO_CONNECTION.
                result = RESULT_OK;
                Logger.v(Tag, "Start data loading", false);
                ArrayList<Notify> notifyList = new ArrayList<>();
                String json = "";
                // Without a connection the download is skipped, so json stays empty and the list
                // stays empty.
                if (CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
                    json = Commons.loadTrackerNotify(getApplication().getApplicationContext(), imei);
                    Logger.v(Tag, "Load result: " + json, false);
                    notifyList = parseNotify(json);
                } else {
                    result = RESULT_NO_CONNECTION;
                }
                // записать json в провайдер
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
                // Only an OK or EMPTY outcome is cached under imei + "_notify", so an error reply
                // never replaces the previous good copy. commit writes synchronously, which is
                // acceptable on this worker thread.
                if (result == RESULT_OK || result == RESULT_EMPTY) {
                    preferences.edit().putString(imei + "_notify", json).commit();
                } else {
                    // считать данные из буфера если есть
                    json = preferences.getString(imei + "_notify", "");
                    if (json.length() != 0) {
                        notifyList = parseNotify(json);
                        result = RESULT_BUFFER_READ;
                    }
                }

                // A local variable is needed because the lambda can only capture an effectively
                // final one.
                ArrayList<Notify> finalNotifyList = notifyList;
                // setValue must run on the main thread, hence the post to the main looper.
                new Handler(Looper.getMainLooper()).post(()->{
                    Logger.v(Tag, "Data load complete", false);
                    listLiveData.setValue(finalNotifyList);
                });
            }

            // Expects a JSON array whose first object has "result" and "data". A result of 1000
            // maps each data element into a Notify, and 10061 sets EMPTY. A null or empty string,
            // or malformed JSON, sets ERROR. Any other code leaves the status unchanged and
            // returns an empty list.
            private ArrayList<Notify> parseNotify(String json) {
                ArrayList<Notify> notifyList = new ArrayList<>();
                try {
                    if (json != null && json.length() != 0) {
                        JSONArray jsonArray = new JSONArray(json);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // This local shadows the field, so the status updates below go through
                        // NotifyViewModel.this.result. A missing or null "result" key leaves it at
                        // 0, which matches neither code.
                        int result = 0;
                        if (!jsonObject.isNull("result")) result = jsonObject.getInt("result");
                        if (result == 1000) {
                            JSONArray notifyJsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < notifyJsonArray.length(); i++) {
                                // Each element is turned back into text and parsed by Gson, so its
                                // keys must match the @SerializedName names in Notify.
                                String notifyJson = notifyJsonArray.get(i).toString();
                                Notify notify = new Gson().fromJson(notifyJson, Notify.class);
                                if (notify != null) notifyList.add(notify);
                            }
                        } else if (result == 10061) {
                            NotifyViewModel.this.result = RESULT_EMPTY;
                        }
                    } else {
                        NotifyViewModel.this.result = RESULT_ERROR;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    NotifyViewModel.this.result = RESULT_ERROR;
                }
                return notifyList;
            }
        }.start();
    }

    public int getResult() {
        return result;
    }

    /**
     * Starts a new loader without stopping any earlier one; whichever thread posts last decides
     * the list.
     */
    public void reload() {
        result = RESULT_OK;
        loadData();
    }


    public void sendNotifyToServer(String imei, Notify notify, String edit) {
        Logger.v(Tag, "Send parameter to server", false);

        new Thread(){
            @Override
            public void run() {
                super.run();
                // A copy of the list that observers hold is changed, so they see the change only
                // after the server has accepted it. Before the first load has posted there is no
                // list, so nothing is sent and -1 is posted.
                ArrayList<Notify> current = getData().getValue();
                if (current == null) {
                    sendData.postValue("-1");
                    return;
                }
                ArrayList<Notify> notifyList = new ArrayList<>(current);
                // An empty edit means a create. An entry with the same id is overwritten,
                // otherwise the new one is appended. For example, with [a, b], a notify with id b
                // gives [a, new b] and one with id c gives [a, b, c].
                if (edit.length() == 0) {   // After create
                    boolean update = false;
                    int position = 0;
                    for (int i = 0; i < notifyList.size(); i++) {
                        if (notifyList.get(i).getId().equals(notify.getId())) {
                            position = i;
                            update = true;
                            break;
                        }
                    }
                    if (update) {
                        notifyList.set(position, notify);
                    } else {
                        notifyList.add(notify);
                    }
                } else {    // after edit
                    for (int i = 0; i < notifyList.size(); i++) {
                        if (notifyList.get(i).getId().equals(edit)) {
                            notifyList.set(i, notify);
                            break;
                        }
                    }
                }
                // The whole list is sent, not only the changed entry.
                String json = Commons.sendTrackerNotify(getApplication().getApplicationContext(), imei, notifyList);
                Logger.v(Tag, "Send result: " + json, false);
                // This local also shadows the field. It stays 0 if parsing throws and becomes -1
                // on an empty reply.
                int result = 0;
                if (json != null && json.length() != 0) {
                    try {
                        JSONArray array = new JSONArray(json);
                        JSONObject obj = array.getJSONObject(0);
                        result = obj.getInt("result");
                        if (result == 1000) {
                            // запрос выполнен успешно
                            NotifyViewModel.this.result = RESULT_OK;
                            listLiveData.postValue(notifyList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    result = -1;
                }
                sendData.postValue(String.valueOf(result));
            }
        }.start();
    }

    public void deleteNotify(String imei, Notify notify) {
        Logger.v(Tag, "Deleting notify. Send parameter to server", false);

        new Thread(){
            @Override
            public void run() {
                super.run();
                // Only the first entry with the same id is removed. The unchanged list is sent if
                // none matches.
                ArrayList<Notify> notifyList = new ArrayList<>(getData().getValue());
                for (int i = 0; i < notifyList.size(); i++) {
                    if (notifyList.get(i).getId().equals(notify.getId())) {
                        notifyList.remove(i);
                        break;
                    }
                }

                String json = Commons.sendTrackerNotify(getApplication().getApplicationContext(), imei, notifyList);
                Logger.v(Tag, "Send result: " + json, false);
                int result = 0;
                if (json != null && json.length() != 0) {
                    try {
                        JSONArray array = new JSONArray(json);
                        JSONObject obj = array.getJSONObject(0);
                        result = obj.getInt("result");
                        if (result == 1000) {
                            // запрос выполнен успешно
                            if (notifyList.size() != 0) {
                                NotifyViewModel.this.result = RESULT_OK;
                            } else {
                                NotifyViewModel.this.result = RESULT_EMPTY;
                            }
                            listLiveData.postValue(notifyList);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    result = -1;
                }
                sendData.postValue(String.valueOf(result));
            }
        }.start();
    }

    /**
     * One parameter's thresholds, mapped by Gson using the listed keys. flapping keeps its own
     * name. The flags are stored as the 0/1 integers used in the JSON and are exposed as booleans.
     */
    public static class Notify {
        @SerializedName("param")
        private String id;
        @SerializedName("pmin")
        private float min;
        @SerializedName("pmax")
        private float max;
        @SerializedName("pminen")
        private int useMin;
        @SerializedName("pmaxen")
        private int useMax;
        @SerializedName("pminmaxen")
        private int interval;
        @SerializedName("perc")
        private int percent;
        private int flapping;
        @SerializedName("typenotify")
        private int notifyType;

        /**
         * The boolean flags are stored as 1 or 0 to match the JSON form.
         */
        public Notify(String id, float min, float max, boolean useMin, boolean useMax, boolean interval, int percent, int flapping, int notifyType) {
            this.id = id;
            this.min = min;
            this.max = max;
            this.useMin = useMin ? 1 : 0;
            this.useMax = useMax ? 1 : 0;
            this.interval = interval ? 1 : 0;
            this.percent = percent;
            this.flapping = flapping;
            this.notifyType = notifyType;
        }

        /**
         * Gson uses this no-argument constructor, so keys missing from the JSON keep these
         * defaults; in particular, id is "" rather than null.
         */
        public Notify() {
            this.id = "";
            this.min = 0;
            this.max = 0;
            this.useMin = 0;
            this.useMax = 0;
            this.interval = 0;
            this.percent = 0;
            this.flapping = 0;
            this.notifyType = 0;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public int getFlapping() {
            return flapping;
        }

        public void setFlapping(int flapping) {
            this.flapping = flapping;
        }

        public int getNotifyType() {
            return notifyType;
        }

        public void setNotifyType(int notifyType) {
            this.notifyType = notifyType;
        }

        /**
         * Only exactly 1 reads as true; 0 or any other stored number reads as false.
         */
        public boolean isUseMin() {
            return useMin == 1;
        }

        public boolean isUseMax() {
            return useMax == 1;
        }

        public boolean isInterval() {
            return interval == 1;
        }

        public void setInterval(boolean interval) {
            this.interval = interval ? 1 : 0;
        }

        public void setUseMin(boolean useMin) {
            this.useMin = useMin ? 1 : 0;
        }

        public void setUseMax(boolean useMax) {
            this.useMax = useMax ? 1 : 0;
        }
    }
}
