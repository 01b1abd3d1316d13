/*
 * Loads the tracker links for one IMEI on a worker thread and publishes them through LiveData,
 * with a result code telling observers how the list was obtained. LinkTask fetches the server
 * reply when online, and parseLink turns it into Link objects marked valid or not by their time
 * window. A reply that parses as RESULT_OK is cached in shared preferences under the IMEI plus
 * "_link", and any other outcome falls back to that cached copy. The constructor starts the first
 * load and reload starts another.
 */
package com.app.rtt.deivcefragments;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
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

public class LinkViewModel extends AndroidViewModel {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_EMPTY = 2;
    public static final int RESULT_NO_CONNECTION = 3;
    public static final int RESULT_BUFFER_READ = 4;
    private final String Tag = "LinkViewModel";
    /**
     * Set on the worker thread before the list is posted, and read by observers through getResult
     * when the list arrives.
     */
    private int result = RESULT_OK;

    private String imei;
    private MutableLiveData<ArrayList<TrackerLinkFragment.Link>> linksData;



    /**
     * Starts loading at once; each reload starts a new thread without stopping one already
     * running.
     */
    public LinkViewModel(@NonNull Application application, String imei) {
        super(application);
        linksData = new MutableLiveData<>();
        this.imei = imei;
        loadData();
    }

    private void loadData() {
        new LinkTask(getApplication().getApplicationContext(), imei).start();
    }

    public MutableLiveData<ArrayList<TrackerLinkFragment.Link>> getLinksData() {
        return linksData;
    }

    public int getResult() {
        return result;
    }

    public void reload() {
        loadData();
    }

    private class LinkTask extends Thread {

        private Context context;
        private String imei;
        SharedPreferences preferences;

        public LinkTask(Context context, String imei) {
            Logger.i(Tag, "Link task started", true );
            this.context = context;
            this.imei = imei;
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }

        @Override
        public void run() {
            super.run();
            Logger.i(Tag, "Get links from server", true );
            // Reset first so an earlier load's code does not carry over; parseLink may overwrite
            // it.
            result = RESULT_OK;
            ArrayList<TrackerLinkFragment.Link> links = new ArrayList<>();
            String res ="";
            if (CustomTools.haveNetworkConnection(context, Tag)) {
                res = Commons.getTrackerLinks(context, imei);
                Logger.i(Tag, "Get links result: " + res, true);
                links = parseLink(res);
            } else {
                result = RESULT_NO_CONNECTION;
            }

            // Any other outcome, including a reply with zero links, tries the cache. The cache
            // holds the raw reply, so it goes through the same parser, which can turn
            // RESULT_BUFFER_READ into RESULT_ERROR or RESULT_EMPTY. With no cache the code stays,
            // and the list from the server step is posted, which is empty when offline.
            if (result != RESULT_OK) {
                String linksBuff = preferences.getString(imei+"_link", "");
                if (linksBuff.length() != 0) {
                    result = RESULT_BUFFER_READ;
                    links = parseLink(linksBuff);
                }
            } else {
                // commit writes synchronously, here on the worker thread.
                preferences.edit().putString(imei+"_link", res).commit();
            }
            linksData.postValue(links);
        }
    }

    /**
     * Expects a JSON array: a first object whose result is 1000, a second whose n is non-zero, and
     * a third element holding the links, each passed to Gson in string form. Empty or null input,
     * or n of 0, sets RESULT_EMPTY; another result code or malformed JSON sets RESULT_ERROR. The
     * returned list is never null.
     */
    private ArrayList<TrackerLinkFragment.Link> parseLink(String data) {
        ArrayList<TrackerLinkFragment.Link> links = new ArrayList<>();
        if (data != null && data.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                if (jsonArray.getJSONObject(0).getInt("result") == 1000) {
                    if (new JSONArray(data).getJSONObject(1).getInt("n") != 0) {
                        jsonArray = new JSONArray(data).getJSONArray(2);
                        links.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            TrackerLinkFragment.Link l = new Gson().fromJson(jsonArray.getString(i), TrackerLinkFragment.Link.class);
                            if (l != null) {
                                long curTime = System.currentTimeMillis();
                                long start = 0;
                                long stop = -1;
                                // Empty strings and zero dates such as "0000-00-00 ..." leave start
                                // at 0, which every current time passes, and stop at -1, which
                                // skips that check entirely (no end limit).
                                if (!l.getStart().isEmpty() && !l.getStart().contains("0000-00-00")) {
                                    start = Commons.dateTimeToLong(l.getStart());
                                }
                                if (!l.getStop().isEmpty() && !l.getStop().contains("0000-00-00")) {
                                    stop = Commons.dateTimeToLong(l.getStop());
                                }
                                // Example: start 10:00, stop 18:00 and now 12:00 mark the link
                                // valid; at 19:00 it passes the start check but fails the stop
                                // check, so it stays listed but invalid.
                                boolean isActive = true;
                                if (start != -1) {
                                    if (curTime < start) {
                                        isActive = false;
                                    }
                                }
                                if (stop != -1) {
                                    if (curTime > stop) {
                                        isActive = false;
                                    }
                                }
                                l.setValid(isActive);
                                links.add(l);
                            }
                        }
                    } else {
                        result = RESULT_EMPTY;
                    }
                } else {
                    result = RESULT_ERROR;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = RESULT_ERROR;
            }
        } else {
            result = RESULT_EMPTY;
        }
        return links;
    }

    /**
     * create ignores the requested class and always returns a LinkViewModel for the stored
     * application and IMEI.
     */
    public static class LinkViewModelFactory implements ViewModelProvider.Factory
    {
        private Application mApplication;
        private String imei;
        public LinkViewModelFactory(Application application, String imei){
            mApplication = application;
            this.imei = imei;
        }

        @NonNull
        @Override
        public  <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new LinkViewModel(mApplication, imei);
        }
    }
}
