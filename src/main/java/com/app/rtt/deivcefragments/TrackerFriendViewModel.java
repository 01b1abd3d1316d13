/*
 * Loads a tracker's friend list on a worker thread and publishes it through LiveData for
 * TrackerFriendFragment. Each load queries the server when a network connection exists and keeps a
 * successfully parsed response in shared preferences. On failure it falls back to that stored
 * response. parseFriends fills two lists with equal but separate Friend objects: one is posted as
 * the loaded baseline and the other as the editable request data. getResult() tells the observer
 * which outcome produced them.
 */
package com.app.rtt.deivcefragments;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerFriendViewModel extends AndroidViewModel {
    /**
     * OK means a parsed server response and EMPTY an empty one. ERROR means a failed status or bad
     * JSON, NO_CONNECTION means offline with no stored copy, and BUFFER_READ means the stored copy
     * was used.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_EMPTY = 2;
    public static final int RESULT_NO_CONNECTION = 3;
    public static final int RESULT_BUFFER_READ = 4;

    private int result = RESULT_OK;
    private MutableLiveData<ArrayList<TrackerFriendFragment.Friend>> friendRequestData;
    /**
     * Baseline of the last load; the fragment compares its edits against it and overwrites it
     * after a successful save.
     */
    private MutableLiveData<ArrayList<TrackerFriendFragment.Friend>> friendLoadedData;
    private MutableLiveData<Commons.DeviceInfo> tracker;
    private MutableLiveData<Commons.DeviceInfo> defTracker;
    private String imei;

    private final String Tag = "TrackerFriendViewModel";

    public TrackerFriendViewModel(@NonNull Application application) {
        super(application);
        friendRequestData = new MutableLiveData<>();
        friendLoadedData = new MutableLiveData<>();
        tracker = new MutableLiveData<>();
        defTracker = new MutableLiveData<>();
    }

    /**
     * Set tracker IMEI and start loading friend list
     * @param imei - tracker imei
     * */
    public void setImei(String imei) {
        this.imei = imei;
        loadData();
    }

    /**
     * Load friend list from server
     * */
    private void loadData() {
        new GetFriendTask().start();
    }

    /**
     * Live data for loaded friend list
     * */
    public MutableLiveData<ArrayList<TrackerFriendFragment.Friend>> getFriendsData() {
        return friendRequestData;
    }

    /**
     * Live data for friend list as it was loaded, used to detect changes
     * */
    public MutableLiveData<ArrayList<TrackerFriendFragment.Friend>> getFriendLoadedData() {
        return friendLoadedData;
    }

    /**
     * Get data loaded result
     * @return one of RESULT_* constants
     * */
    public int getResult() {
        return result;
    }

    /**
     * Call updating data
     * */
    public void reload() {
        loadData();
    }

    /**
     * Return live data
     * @return live data
     * */
    public MutableLiveData<Commons.DeviceInfo> getTracker() {
        return tracker;
    }

    /**
     * Return live data
     * @return live data
     * */
    public MutableLiveData<Commons.DeviceInfo> getDefTracker() {
        return defTracker;
    }

    /**
     * Get friends from server, falling back to the buffer stored in preferences
     * */
    private class GetFriendTask extends Thread {
        private SharedPreferences preferences;
        public GetFriendTask() {
           preferences = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
        }

        @Override
        public void run() {
            super.run();

            // Reset so the outcome of an earlier load does not carry into this one.
            TrackerFriendViewModel.this.result = TrackerFriendViewModel.RESULT_OK;
            ArrayList<TrackerFriendFragment.Friend> loadedFriends = new ArrayList<>();
            ArrayList<TrackerFriendFragment.Friend> needApplyFriends = new ArrayList<>();
            Logger.i(Tag, "Get friends task started", true);
            String response = "";
            // Key of the stored copy; for example IMEI 123 gives "123_friends".
            String bufferName = imei + "_friends";
            if (CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
                response = Commons.getFriendByTrack(getApplication().getApplicationContext(),
                        imei,
                        Commons.getCurrentLocale(getApplication().getApplicationContext()));
                Logger.i(Tag, "Get friends task complete. Result: " + response, true);
                // Argument order means needApplyFriends is filled inside the parse loop and
                // loadedFriends by the final addAll, so both end up with the same friends.
                result = parseFriends(response, needApplyFriends, loadedFriends, Tag);
            } else {
                result = RESULT_NO_CONNECTION;
            }

            if (result != RESULT_OK) {
                String buffer = preferences.getString(bufferName, "");
                if (buffer.length() != 0) {
                    // An empty stored copy skips this and keeps the server or no-connection code;
                    // a copy that fails to parse reports its own code.
                    int bufferResult = parseFriends(buffer, needApplyFriends, loadedFriends, Tag);
                    //successfully parsed buffer is reported as buffer read
                    result = bufferResult == RESULT_OK ? RESULT_BUFFER_READ : bufferResult;
                }
            } else {
                // Only a response that parsed as OK is stored, so the fallback holds the last good
                // response.
                preferences.edit().putString(bufferName, response).commit();
            }

            // Posted before the request data, so the baseline is already set when the fragment's
            // observer of getFriendsData() compares against it.
            friendLoadedData.postValue(needApplyFriends);
            friendRequestData.postValue(loadedFriends);
        }
    }

    /**
     * Parse input response.
     * @param input - input string for parsing
     * @param loadedData - list that receives parsed friends directly
     * @param needApplyData - list that receives parsed friends after parsing
     * @param Tag - tag for logs
     * @return parsing result
     * */
    public static int parseFriends(String input, ArrayList<TrackerFriendFragment.Friend> loadedData, ArrayList<TrackerFriendFragment.Friend> needApplyData, String Tag) {
        // Expects a JSON array whose first object has an int "result" and a "data" object mapping
        // each name to 1 for visible. For example, [{"result":1000,"data":{"a":1,"b":0}}] yields
        // Friend(a, true) and Friend(b, false) in both lists, and "data":[] yields RESULT_OK with
        // no friends.
        int resultParsing = RESULT_OK;
        ArrayList<TrackerFriendFragment.Friend> friends = new ArrayList<>();
        if (input == null || input.length() == 0) {
            resultParsing = RESULT_EMPTY;
        } else {
            try {
                JSONArray array = new JSONArray(input);
                //call parsing
                JSONObject object = array.getJSONObject(0);
                int res = object.getInt("result");
                // Any status other than 1000 counts as an error and adds no friends.
                if (res == 1000) {
                    JSONArray names = null;
                    // An empty data array is detected by its text, because getJSONObject throws
                    // when the value is an array.
                    if (!object.get("data").toString().equals("[]")) {
                        names = object.getJSONObject("data").names();
                    }

                    if (names != null) {
                        for (int i = 0 ; i < names.length(); i++) {
                            friends.add(new TrackerFriendFragment.Friend(names.getString(i), object.getJSONObject("data").getInt(names.getString(i)) == 1));
                            loadedData.add(new TrackerFriendFragment.Friend(names.getString(i), object.getJSONObject("data").getInt(names.getString(i)) == 1));
                        }
                    }
                } else {
                    resultParsing = RESULT_ERROR;
                    Logger.i(Tag, "Get friends task error loading. request code: " + res, true);
                }
            } catch (JSONException e) {
                resultParsing = RESULT_ERROR;
                Logger.e(Tag, "Json error: " + e.getMessage(), true);
                e.printStackTrace();
            }
        }
        // Runs on every path, while loadedData already received its copies inside the loop.
        needApplyData.addAll(friends);

        return resultParsing;
    }
}
