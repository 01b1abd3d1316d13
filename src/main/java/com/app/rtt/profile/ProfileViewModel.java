/*
 * Profile screen state for an Android view model: account data, the country list, contact
 * channels, the friends list, two-factor status and a QR invite code, each published through its
 * own LiveData. Most loaders first check for a stored login and password in the default
 * SharedPreferences, then check for a network connection. Online work runs on a new thread and
 * publishes with postValue; offline and logged-out paths publish at once with setValue, sometimes
 * from server responses cached in the same preferences. A server result of 1000 is treated as
 * success. Some state is kept in plain fields written by worker threads: the friends filter, a
 * pending phone number, the paid-SMS flag and the last friends result.
 */
package com.app.rtt.profile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.gson.Gson;
import com.lib.constants.Connection;
import com.lib.constants.Connection.Account;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setValue is only legal on the main thread, so every public method that can reach a setValue
 * branch has to be called from the main thread; worker threads started here use postValue instead.
 */
public class ProfileViewModel extends AndroidViewModel {
    /**
     * Values that setChannel copies from the server's "paid" field into paidSmsStatus; the field
     * starts at SMS_FREE until an answer carries that field.
     */
    public final static int SMS_FREE = 0;
    public final static int SMS_FREE_NEXT_PAID = 1;
    public final static int SMS_PAID = 2;

    /**
     * Action names passed to Commons.setChannel as the channel argument, matched in setChannel's
     * switch, and returned in ChannelResult so observers know which request an answer belongs to.
     */
    public final static String ACTION_PHONE = "setphone";
    public final static String ACTION_PHONE_CONFIRM = "checkphone";
    public final static String ACTION_EMAIL = "setemail";
    public final static String ACTION_TELEGRAM = "settelegram";
    public final static String ACTION_VIBER = "setviber";
    public final static String ACTION_VK = "setvk";

    private final String Tag = "ProfileViewModel";

    private MutableLiveData<ArrayList<Country>> countryList = new MutableLiveData<>();
    /**
     * Holds the last server or cache result code for the country list; 1000 marks success.
     */
    private MutableLiveData<Integer> countryRequestResult = new MutableLiveData<>();
    private MutableLiveData<Account> accountInfo = new MutableLiveData<>();
    /**
     * Filled from the same JSON as accountInfo but parsed separately, so the two are distinct
     * objects and changing one leaves the other untouched.
     */
    private MutableLiveData<Account> accountDefault = new MutableLiveData<>();
    private MutableLiveData<Integer> accountRequestResult = new MutableLiveData<>();
    private MutableLiveData<BalanceResult> checkBalanceResult = new MutableLiveData<>();
    private MutableLiveData<BalanceResult> updateCountryResult = new MutableLiveData<>();
    private MutableLiveData<Boolean> hosting = new MutableLiveData<>();
    private MutableLiveData<ChannelResult> channelResult = new MutableLiveData<>();
    private MutableLiveData<Channels> channels = new MutableLiveData<>();
    private MutableLiveData<String> passwordResult = new MutableLiveData<>();
    private MutableLiveData<Auth2Result> auth2Result = new MutableLiveData<>();
    private MutableLiveData<Boolean> progress = new MutableLiveData<>();
    /**
     * Starts as an empty SparseBooleanArray set in the constructor; nothing here writes it
     * afterwards.
     */
    private MutableLiveData<SparseBooleanArray> selectedFriends =  new MutableLiveData<>();
    /**
     * Phone number accepted by an ACTION_PHONE request, kept until an ACTION_PHONE_CONFIRM request
     * succeeds and copies it into the Channels value.
     */
    private String tempPhone = "";
    /**
     * Written on a worker thread inside setChannel before channelResult is posted, so it is meant
     * to be read once that result arrives.
     */
    private int paidSmsStatus = SMS_FREE;
    private MutableLiveData<ArrayList<String>> friendsList = new MutableLiveData<>();
    /**
     * Friends filter last used for an online load; getFriends() with no argument, reloadAllData
     * and sendQrInvite all depend on it. It changes only when a load actually goes to the server.
     */
    private int friendStatus = 0;
    /**
     * Set to 0 when not logged in or offline, to the server's "result" after a load, or to -1 when
     * the answer cannot be parsed either way.
     */
    private int friendRequestResult = -1;
    private MutableLiveData<QrCode> qrCode = new MutableLiveData<>();
    private MutableLiveData<Integer> qrInviteResult = new MutableLiveData<>();

    /**
     * Runs every loader once through reloadAllData, so observers attached later receive whatever
     * those loads have published or will post.
     */
    public ProfileViewModel(@NonNull Application application) {
        super(application);
        Logger.v(Tag, "Create view model", false);
        progress.setValue(false);
        selectedFriends.setValue(new SparseBooleanArray());
        reloadAllData();
    }

    public MutableLiveData<Integer> getQrInviteResult(){
        return qrInviteResult;
    }

    public MutableLiveData<SparseBooleanArray> getSelectedFriends(){
        return selectedFriends;
    }

    public MutableLiveData<ArrayList<String>> getFriendsList(){
        return friendsList;
    }

    /**
     * Plain field, not LiveData: it is written on the friends worker thread before the list is
     * posted, so read it after friendsList changes.
     */
    public int getFriendRequestResult(){
        return friendRequestResult;
    }

    public MutableLiveData<Boolean> getProgress(){
        return progress;
    }

    public MutableLiveData<Auth2Result> getAuth2Result(){
        return auth2Result;
    }

    public MutableLiveData<ArrayList<Country>> getCountryList() {
        return countryList;
    }

    public MutableLiveData<Integer> getCountryRequestResult() {
        return countryRequestResult;
    }

    public MutableLiveData<Account> getAccountInfo() {
        return accountInfo;
    }

    public MutableLiveData<Account> getAccountDefault() {
        return accountDefault;
    }

    public MutableLiveData<Integer> getAccountRequestResult() {
        return accountRequestResult;
    }

    public MutableLiveData<BalanceResult> getCheckBalanceResult(){
        return checkBalanceResult;
    }

    public MutableLiveData<BalanceResult> getUpdateCountryResult(){
        return updateCountryResult;
    }

    public MutableLiveData<Boolean> getHostingType(){
        return hosting;
    }

    public MutableLiveData<ChannelResult> getChannelResult(){
        return channelResult;
    }

    public MutableLiveData<Channels> getChannels(){
        return channels;
    }

    public MutableLiveData<String> getPasswordResult(){
        return passwordResult;
    }

    /**
     * Reads the raw country response cached by GetCountryTask. A non-empty cache always sets
     * countryRequestResult, but the list only when that result is 1000. An empty cache sets the
     * list to null and leaves the result code unchanged.
     */
    private void loadCurrencyCache() {
        Logger.v(Tag, "Load currency from cache", false);
        String response = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext()).getString("country_request_list", "");
        int result;
        if(response != null && response.length() != 0) {
            result = Country.getRequestResult(response);
            if(result == 1000) {
                ArrayList<Country> arrayList = Country.getAllCountryFromJson(response);
                countryList.setValue(arrayList);
            }
            // countryList may still be null here when the cached result is not 1000 or the list
            // failed to parse, so the count is then logged as 0.
            Logger.v(Tag, "Load currency from cache completed. Result: " + result + " count: " + (countryList.getValue() == null ? 0 : countryList.getValue().size()), false);
            countryRequestResult.setValue(result);
        }else{
            Logger.v(Tag, "Load currency from cache completed. Result: cache is empty", false);
            countryList.setValue(null);
        }
    }

    /**
     * Logged-out users get an empty list with result 1000, so observers see success rather than an
     * error. Online, a cached list younger than 86400000 ms (24 × 60 × 60 × 1000, one day) is
     * reused: cached 3 hours ago gives 10,800,000, which is at most 86,400,000, so the cache is
     * read. Anything older, or an empty cache, starts GetCountryTask. Offline, the cache is used
     * regardless of its age.
     */
    public void getCountry() {
        Logger.v(Tag, "Load currency", false);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
        if(sp.getString("pref_lgt_login", "").length() == 0 || sp.getString("pref_lgt_passwd","").length() == 0) {
            countryList.setValue(new ArrayList<>());
            countryRequestResult.setValue(1000);
            return;
        }

        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            // The default of 0 makes the elapsed time equal to the current epoch time when no
            // fetch time was stored, which is far beyond one day.
            long time = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext()).getLong("country_cache_time", 0);
            if(!sp.getString("country_request_list", "").isEmpty() && time <= 86400000) {
                loadCurrencyCache();
                return;
            }
            Logger.v(Tag, "Cache time is expired or empty. Load from server", false);
            new GetCountryTask().start();
        }else{
            loadCurrencyCache();
        }
    }

    public int getFriendStatus(){
        return friendStatus;
    }

    /**
     * Logged-out users get two fresh empty Account objects, and accountRequestResult is left as it
     * was. Online, the server answer is parsed and cached under "account_info". Offline, that
     * cached answer is parsed instead.
     */
    public void getAccount(){
        Logger.v(Tag, "Load account data", false);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
        if(sp.getString("pref_lgt_login", "").length() == 0 || sp.getString("pref_lgt_passwd","").length() == 0){
            Account inf = new Account();
            Account def = new Account();

            accountInfo.setValue(inf);
            accountDefault.setValue(def);
            return;
        }

        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            Logger.v(Tag, "Load from server", false);
            Connection.TaskAccountInfoThread task = new Connection.TaskAccountInfoThread(getApplication().getApplicationContext());
            // The callback publishes with setValue, so it has to be invoked on the main thread.
            task.delegate = output -> {
                // An empty answer clears both accounts and reports 0 without touching the cached
                // "account_info".
                if (output == null || output.length() == 0 ) {
                    accountInfo.setValue(null);
                    accountDefault.setValue(null);
                    accountRequestResult.setValue(0);
                    Logger.v(Tag, "Load account from server failed. Request is empty.", false);
                    return;
                }
                Account acc = null;
                Account def = null;
                try {
                    Gson gson = new Gson();
                    acc = gson.fromJson(output, Account.class);
                    // Parsing twice yields two independent Account instances from one response.
                    def = gson.fromJson(output, Account.class);
                } catch (Exception e) {
                    Logger.w(Tag, "Error of parsing account json script with message: " + e.getMessage(), true);
                    e.printStackTrace();
                }
                // TarifParams receives the raw response even when Gson failed above.
                new TarifParams(getApplication().getApplicationContext()).setParamsFromJson(output);
                accountDefault.setValue(def);
                accountInfo.setValue(acc);
                // A failed parse reports 0, a parsed account reports 1000; both accounts are still
                // published, possibly as null.
                if(acc == null) {
                    accountRequestResult.setValue(0);
                }else{
                    accountRequestResult.setValue(1000);
                }
                Logger.v(Tag, "Load account from server completed.", false);

                //set last account info to pref json account info
                if(acc != null) {
                    // Only a response that parsed is cached, so the offline path reads the last
                    // good answer.
                    PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext()).edit().putString("account_info", output).commit();
                }
            };
            task.setParams(sp.getString("pref_lgt_login", ""), sp.getString("pref_lgt_passwd", ""), Commons.getCurrentLocale(getApplication().getApplicationContext())).start();
        }else{
            Logger.v(Tag, "Load from cache", false);
            //load account data from json parameter
            final String output = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext()).getString("account_info", "");

            if(output == null || output.length() == 0 ){
                Logger.v(Tag, "Cache is empty", false);
                accountInfo.setValue(null);
                accountDefault.setValue(null);
                accountRequestResult.setValue(0);
                return;
            }
            Gson gson = new Gson();
            Account acc = gson.fromJson(output, Account.class);
            Account def = gson.fromJson(output, Account.class);

            // Gson returns null for a JSON null literal; replacing both results with empty
            // Accounts means the offline path reports 1000 once it passes the empty-cache check.
            if(def == null){
                def = new Account();
            }

            if(acc == null){
                acc = new Account();
            }

            accountInfo.setValue(acc);
            accountDefault.setValue(def);
            if(acc != null) {
                accountRequestResult.setValue(1000);
            }
            Logger.v(Tag, "Load account from cache completed.", false);
        }
    }

    /**
     * Loads with an explicit filter; an online load stores it in friendStatus for later reloads.
     */
    public void getFriends(int status){
        loadFriendData(status);
    }

    /**
     * Repeats the last filter used online, or 0 if none was used yet.
     */
    public void getFriends(){
        loadFriendData(friendStatus);
    }

    /**
     * Status 0 expects "data" to be an array of partner strings. Any other status expects an
     * object keyed by partner, each entry optionally carrying its own "status". Entries whose
     * status matches are kept, and entries without one are kept too. Example: status 2 with data
     * {"a":{"status":2},"b":{"status":1},"c":{}} gives ["a","c"]. Logged out or offline, it sets
     * an empty list and result 0.
     */
    private void loadFriendData(int status){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
        if(!(sp.getString("pref_lgt_login", "").length() != 0 && sp.getString("pref_lgt_passwd", "").length() != 0)){
            friendsList.setValue(new ArrayList<>());
            friendRequestResult = 0;
            return;
        }
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            // Stored before the thread starts, so a getFriends() call made while this load runs
            // already uses the new filter.
            friendStatus = status;
            new Thread(() -> {
                String result = Commons.getFriends(getApplication().getApplicationContext(), Commons.getCurrentLocale(getApplication().getApplicationContext()), status);
                Logger.v(Tag, "Get friends list. Status = " + status + ". Request answer: " + result, false);
                ArrayList<String> partnerList = new ArrayList<>();
                try {
                    JSONArray responseJsonArray = new JSONArray(result);
                    JSONObject jObject = responseJsonArray.getJSONObject(0);
                    friendRequestResult = jObject.getInt("result");

                    // When "data" is null, friendsList is not posted and keeps its previous
                    // contents, while friendRequestResult is still updated.
                    if(!jObject.isNull("data")) {
                        if(status == 0) {
                            JSONArray ja = jObject.getJSONArray("data");
                            for(int i=0; i < ja.length(); i++){
                                partnerList.add(ja.getString(i));
                            }
                        }else{
                            Iterator<String> keys = jObject.getJSONObject("data").keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                JSONObject dataObject = jObject.getJSONObject("data").getJSONObject(key);
                                boolean isOk = true;//if status not exist
                                if(!dataObject.isNull("status")){
                                    isOk = dataObject.getInt("status") == status;
                                }
                                if(isOk) {
                                    partnerList.add(key);
                                }
                            }
                        }
                        friendsList.postValue(partnerList);
                    }
                } catch (JSONException e) {
                    // A parse failure retries reading "data" as a plain array and posts what the
                    // retry read, and friendRequestResult becomes -1 only if the retry
                    // also fails.
                    e.printStackTrace();
                    // Entries added before the parse failed are dropped, so the retry starts from
                    // an empty list; for example, a non-zero status with "data" sent as an array
                    // fails at getJSONObject and is then read unfiltered.
                    partnerList.clear();
                    try {
                        JSONArray responseJsonArray = new JSONArray(result);
                        JSONObject jObject = responseJsonArray.getJSONObject(0);

                        JSONArray ja = jObject.getJSONArray("data");
                        for(int i=0; i < ja.length(); i++){
                            partnerList.add(ja.getString(i));
                        }
                    } catch (JSONException ee) {
                        ee.printStackTrace();
                        friendRequestResult = -1;
                    }
                    friendsList.postValue(partnerList);
                }
            }).start();
        }else{
            friendsList.setValue(new ArrayList<>());
            friendRequestResult = 0;
        }
    }

    /**
     * Runs with no network or login check. The answer is a JSON array whose first element is
     * deserialized into BalanceResult by field name (result, vlt, balance, cc). An empty or
     * unparsable answer posts a default BalanceResult with result 0.
     */
    public void checkBalance(String country, String vlt, boolean isHosting){
        Thread thread = new Thread(() -> {
            String result = Commons.checkCountryBalance(getApplication().getApplicationContext(), country, vlt, isHosting);
            Logger.v(Tag, "Check new balance on change country. Result: " + result, false);
            BalanceResult balanceResult = null;

            if(result != null && result.length() != 0) {
                try {
                    JSONArray responseJsonArray = new JSONArray(result);

                    Gson gson = new Gson();
                    // getString returns the first element's JSON text, which Gson then parses as
                    // an object.
                    String out = responseJsonArray.getString(0);
                    balanceResult = gson.fromJson(out, BalanceResult.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    balanceResult = null;
                }
            }
            if(balanceResult == null){
                balanceResult = new BalanceResult();
            }
            checkBalanceResult.postValue(balanceResult);
        });
        thread.start();
    }

    /**
     * Same request shape and parsing as checkBalance, but it calls the update endpoint and posts
     * to updateCountryResult, so observers can tell a balance preview from an applied change.
     */
    public void updateCountry(String country, String vlt, boolean isHosting){
        Thread thread = new Thread(() -> {
            String result = Commons.updateCountry(getApplication().getApplicationContext(), country, vlt, isHosting);
            Logger.v(Tag, "Update country request. Result: " + result, false);
            BalanceResult balanceResult = null;

            if(result != null && result.length() != 0 ) {
                try {
                    JSONArray responseJsonArray = new JSONArray(result);

                    Gson gson = new Gson();
                    String out = responseJsonArray.getString(0);
                    balanceResult = gson.fromJson(out, BalanceResult.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    balanceResult = null;
                }
            }
            if(balanceResult == null){
                balanceResult = new BalanceResult();
            }
            updateCountryResult.postValue(balanceResult);
        });
        thread.start();
    }

    /**
     * Logged out, it publishes an empty Channels with result 1000; offline, or with an empty
     * answer, an empty Channels keeps result -1. Only a server result of 1000 fills fields. Phone
     * and email are skipped when empty, while telegram, viber and vk are also skipped when the
     * value is "0", leaving them as "". A JSON error keeps the fields parsed so far, and that
     * partial object is still posted.
     */
    public void loadChannels(){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
        if(sp.getString("pref_lgt_login", "").length() == 0 || sp.getString("pref_lgt_passwd","").length() == 0){
            Channels channList = new Channels();
            channList.result = 1000;
            this.channels.setValue(channList);
            return;
        }

        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                String result = Commons.getChannels(getApplication().getApplicationContext());
                Channels channList = new Channels();
                if(result == null || result.length() == 0) {
                    Logger.v(Tag, "Load channels data. Request answer: null or empty", false);
                    this.channels.postValue(channList);
                    return;
                }

                Logger.v(Tag, "Load channels data. Request answer: " + result, false);
                try {
                    JSONArray responseJsonArray = new JSONArray(result);
                    JSONObject jObject = responseJsonArray.getJSONObject(0);
                    channList.result = jObject.getInt("result");

                    if (channList.result == 1000) {
                        if(!jObject.isNull("phone_number")) {
                            // The response variable is reused to hold each field's text once the
                            // full response is no longer needed.
                            result = jObject.getString("phone_number");
                            if (result.length() != 0) {
                                channList.setPhone(result);
                            }
                        }

                        if(!jObject.isNull("email")) {
                            result = jObject.getString("email");
                            if (result.length() != 0) {
                                channList.setEmail(result);
                            }
                        }

                        if(!jObject.isNull("telegram")) {
                            result = jObject.getString("telegram");
                            if (result.length() != 0 && !result.equals("0")) {
                                channList.setTelegram(result);
                            }
                        }

                        if(!jObject.isNull("telegram_status")) {
                            channList.setTelegramStatus(jObject.getInt("telegram_status"));
                        }

                        if(!jObject.isNull("viber")) {
                            result = jObject.getString("viber");
                            if (result.length() != 0 && !result.equals("0")) {
                                channList.setViber(result);
                            }
                        }

                        if(!jObject.isNull("viber_status")) {
                            channList.setViberStatus(jObject.getInt("viber_status"));
                        }

                        if(!jObject.isNull("vk")) {
                            result = jObject.getString("vk");
                            if (result.length() != 0 && !result.equals("0")) {
                                channList.setVk(result);
                            }
                        }

                        if(!jObject.isNull("vk_status")) {
                            channList.setVkStatus(jObject.getInt("vk_status"));
                        }
                    }else{
                        Logger.v(Tag, "Load channels data. Request answer: Result error: " + channList.result, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.channels.postValue(channList);
            }).start();
        }else{
            Logger.v(Tag, "Load channels data. No connection.", false);
            this.channels.setValue(new Channels());
        }
    }

    public int getPaidSmsStatus(){
        return paidSmsStatus;
    }

    /**
     * Runs with no network check. A phone value is sent with every "+" removed ("+123" is sent as
     * "123"), but the unmodified value is what tempPhone keeps. On 1000, the current Channels
     * object is edited in place and re-posted, so loadChannels must have published one first.
     * ACTION_PHONE only remembers the number; the later ACTION_PHONE_CONFIRM copies it into the
     * channel list. channelResult is posted for every outcome, carrying the code.
     */
    public void setChannel(String value, String channel){
        new Thread(() -> {
            String out = value;
            if(channel.equals(ACTION_PHONE)){
                out = out.replace("+", "");
            }
            String result = Commons.setChannel(getApplication().getApplicationContext(), channel, out);

            // A null or blank answer, or a JSON error before the result is read, leaves answer at
            // 0, so it is reported as an error.
            int answer = 0;
            if (result != null && result.trim().length() != 0) {
                try {
                    JSONArray responseJsonArray = new JSONArray(result);
                    JSONObject jObject = responseJsonArray.getJSONObject(0);
                    answer = jObject.getInt("result");
                    if(!jObject.isNull("paid")) {
                        paidSmsStatus = jObject.getInt("paid");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Logger.v(Tag, "Set new channel with action " + channel + " New value: " + value + ". Channel request answer: " + result, false);

            ChannelResult r = new ChannelResult(channel, answer);
            Channels channList = this.channels.getValue();
            if(answer == 1000) {
                switch (channel) {
                    case ACTION_EMAIL:
                        channList.email = value;
                        break;

                    case ACTION_PHONE:
                        tempPhone = value;
                        break;

                    case ACTION_PHONE_CONFIRM:
                        channList.phone = tempPhone;
                        break;

                    case ACTION_TELEGRAM:
                        channList.telegram = value;
                        // A newly set messenger account starts at 0, the value of
                        // Channels.CHANNEL_INACTIVE, until a reload returns the server's status.
                        channList.telegramStatus = 0;
                        break;

                    case ACTION_VIBER:
                        channList.viber = value;
                        channList.viberStatus = 0;
                        break;

                    case ACTION_VK:
                        channList.vk = value;
                        channList.vkStatus = 0;
                        break;
                }
                this.channels.postValue(channList);
            }
            channelResult.postValue(r);
        }).start();
    }

    /**
     * Offline, it posts "" at once; online, it posts the raw server answer, which may be null or
     * empty, leaving interpretation to the observer.
     */
    public void setNewPassword(String oldPass, String newPass){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            Thread thread = new Thread(() -> {
                String result = Commons.changePassword(getApplication().getApplicationContext(), oldPass, newPass);
                passwordResult.postValue(result);
            });
            thread.start();
        }else{
            passwordResult.setValue("");
        }
    }

    /**
     * Sends action 5 and wraps the raw answer as Auth2Result(5, answer). Offline, or with an empty
     * answer, it publishes Auth2Result(-1, "") so observers can tell a failure from a status.
     */
    public void getAuth2Status(){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                int action = 5; //get status
                String result = Commons.auth2Generate(getApplication().getApplicationContext(), action);
                if (result == null || result.length() == 0) {
                    auth2Result.postValue(new Auth2Result(-1, ""));
                    return;
                }
                auth2Result.postValue(new Auth2Result(5, result));
            }).start();
        }else{
            auth2Result.setValue(new Auth2Result(-1, ""));
        }
    }

    /**
     * Sends action 1 and posts its raw answer, which may be null or empty, tagged with 1; offline,
     * nothing is published.
     */
    public void enableAuth2(){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                int action = 1; //enable
                String result = Commons.auth2Generate(getApplication().getApplicationContext(), action);
                auth2Result.postValue(new Auth2Result(1, result));
            }).start();
        }
    }

    /**
     * Sends action 2 and posts its raw answer tagged with 2; offline, nothing is published.
     */
    public void disableAuth2(){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                int action = 2; //disable
                String result = Commons.auth2Generate(getApplication().getApplicationContext(), action);
                auth2Result.postValue(new Auth2Result(2, result));
            }).start();
        }
    }

    /**
     * Sends action 3 and posts its raw answer tagged with 3; offline, nothing is published.
     */
    public void setAuth2KeyMode(){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                int action = 3; //enable key mode
                String result = Commons.auth2Generate(getApplication().getApplicationContext(), action);
                auth2Result.postValue(new Auth2Result(3, result));
            }).start();
        }
    }

    /**
     * Sends action 4 and posts its raw answer tagged with 4; offline, nothing is published.
     */
    public void setAuth2PassMode(){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                int action = 4; //enable pass mode
                String result = Commons.auth2Generate(getApplication().getApplicationContext(), action);
                auth2Result.postValue(new Auth2Result(4, result));
            }).start();
        }
    }

    /**
     * An empty answer or no network publishes nothing. Otherwise the current list object is
     * re-posted, with the partner removed from it in place only when the server returns 1000.
     */
    public void cancelFriendInvite(String partner){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                String result = Commons.inviteCancelFriend(getApplication().getApplicationContext(), partner, Commons.getCurrentLocale(getApplication().getApplicationContext()));
                if (result == null || result.length() == 0) {
                    return;
                }
                Logger.v(Tag, "Cancel invite for friend " + partner + ". Request answer: " + result, false);
                int out = Country.getRequestResult(result);
                ArrayList<String> temp = friendsList.getValue();
                if(temp != null && temp.size() != 0 && out== 1000){
                    temp.remove(partner);
                }
                friendsList.postValue(temp);
            }).start();
        }
    }

    /**
     * The confirm value is passed to the server unchanged. On 1000 the partner leaves the current
     * list, since the list holds the entries for the current filter.
     */
    public void confirmFriend(String partner, int confirm){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                String result = Commons.confirmFriend(getApplication().getApplicationContext(), partner, confirm, Commons.getCurrentLocale(getApplication().getApplicationContext()));
                if (result == null || result.length() == 0) {
                    return;
                }
                Logger.v(Tag, "Confirm friend " + partner + ". Request answer: " + result, false);
                int out = Country.getRequestResult(result);
                ArrayList<String> temp = friendsList.getValue();
                if(temp != null && temp.size() != 0 && out== 1000){
                    temp.remove(partner);
                }
                friendsList.postValue(temp);
            }).start();
        }
    }

    /**
     * Same flow as cancelFriendInvite, but it calls the delete endpoint.
     */
    public void deleteFriend(String partner){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                String result = Commons.deleteFriend(getApplication().getApplicationContext(), partner, Commons.getCurrentLocale(getApplication().getApplicationContext()));
                if (result == null || result.length() == 0) {
                    return;
                }
                Logger.v(Tag, "Confirm friend " + partner + ". Request answer: " + result, false);
                int out = Country.getRequestResult(result);
                ArrayList<String> temp = friendsList.getValue();
                if(temp != null && temp.size() != 0 && out== 1000){
                    temp.remove(partner);
                }
                friendsList.postValue(temp);
            }).start();
        }
    }

    /**
     * Deletes partners one request at a time on a single thread, skipping partners whose answer is
     * empty. It removes each success from the shared list in place and posts the list once after
     * the loop.
     */
    public void deleteFriends(ArrayList<String> partners){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                ArrayList<String> temp = friendsList.getValue();
                for(String partner : partners){
                    String result = Commons.deleteFriend(getApplication().getApplicationContext(), partner, Commons.getCurrentLocale(getApplication().getApplicationContext()));
                    if (result == null || result.length() == 0) {
                        continue;
                    }
                    Logger.v(Tag, "Confirm friend " + partner + ". Request answer: " + result, false);
                    int out = Country.getRequestResult(result);
                    if(temp != null && temp.size() != 0 && out== 1000){
                        temp.remove(partner);
                    }
                }
                friendsList.postValue(temp);
            }).start();
        }
    }

    public MutableLiveData<QrCode> getQrCode(){
        return qrCode;
    }

    /**
     * A code fetched less than 60000 ms (one minute) ago is read from preferences instead: fetched
     * 30 s ago gives 30000, which is not above 60000, so the cached text is parsed. Only a
     * non-empty answer refreshes the cache and its timestamp, so a failed fetch is retried on the
     * next call. An empty result, a parse error or no network publishes QrCode(-1, "").
     */
    public void getInviteQr(){
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
                // Despite the name, this holds the time of the last successful fetch, not a
                // duration.
                long timeout = sp.getLong("qr_valid_time", 0);
                String result;
                if(System.currentTimeMillis() - timeout > 60000){
                    result = Commons.getQrLink(getApplication().getApplicationContext(), Commons.getCurrentLocale(getApplication().getApplicationContext()));
                    if (result != null && result.length() != 0) {
                        Logger.v(Tag, "Get invite QR code. Reqest answer: " + result, false);
                        sp.edit().putString("qr_valid_code", result).commit();
                        sp.edit().putLong("qr_valid_time", System.currentTimeMillis()).commit();
                    }
                }else{
                    result = sp.getString("qr_valid_code", "");
                    Logger.v(Tag, "Get invite QR code from cache. Reqest answer: " + result, false);
                }

                QrCode code;
                if (result == null || result.length() == 0) {
                    code = new QrCode(-1, "");
                    qrCode.postValue(code);
                    return;
                }

                try {
                    JSONArray responseJsonArray = new JSONArray(result);
                    JSONObject jObject = responseJsonArray.getJSONObject(0);

                    int res = jObject.getInt("result");
                    String qrcode = "";
                    if (!jObject.isNull("code")) {
                        qrcode = jObject.getString("code");
                    }
                    code = new QrCode(res, qrcode);
                    qrCode.postValue(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = new QrCode(-1, "");
                    qrCode.postValue(code);
                }
            }).start();
        }else{
            qrCode.setValue(new QrCode(-1, ""));
        }
    }

    /**
     * Returns without publishing anything when either argument is empty or there is no network. A
     * non-empty answer re-posts the friends list, adding the phone only when the server returns
     * 1000 and the current filter is 0. qrInviteResult receives the server code, or 0 for an empty
     * answer.
     */
    public void sendQrInvite(String phone, String code){
        if(phone.length() == 0 || code.length() == 0) return;
        if(CustomTools.haveNetworkConnection(getApplication().getApplicationContext(), Tag)) {
            new Thread(() -> {
                String result = Commons.inviteSendQrFriend(getApplication().getApplicationContext(), phone, code, Commons.getCurrentLocale(getApplication().getApplicationContext()));
                int out = 0;
                if (result != null && result.length() != 0) {
                    Logger.v(Tag, "Send invite QR code. Request answer: " + result, false);
                    out = Country.getRequestResult(result);
                    ArrayList<String> temp = friendsList.getValue();
                    if(friendStatus == 0 && temp != null && out== 1000){
                        temp.add(phone);
                    }
                    friendsList.postValue(temp);
                }
                qrInviteResult.postValue(out);
            }).start();
        }
    }

    /**
     * The list is cached whenever the server returns 1000, but the cache time only when the list
     * also parsed, so an unparsable list is fetched again on the next getCountry. A non-1000
     * result keeps the previous list and cache.
     */
    private class GetCountryTask extends Thread {
        @Override
        public void run() {
            super.run();

            String response = Commons.getCountry(getApplication().getApplicationContext());
            int result = Country.getRequestResult(response);
            if (result == 1000) {
                ArrayList<Country> arrayList = Country.getAllCountryFromJson(response);

                if(arrayList != null) {
                    countryList.postValue(arrayList);
                    PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext()).edit().putLong("country_cache_time", System.currentTimeMillis()).commit();
                    Logger.v(Tag, "Load currency from server completed. Result: " + result + " size: " + arrayList.size(), false);
                }else{
                    Logger.v(Tag, "Load currency from server completed. Result: " + result + " List is null", false);
                }
                PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext()).edit().putString("country_request_list", response).commit();
            }else{
                Logger.v(Tag, "Load currency from server completed. Result: " + result, false);
            }
            countryRequestResult.postValue(result);
        }
    }

    /**
     * Gson target for balance answers; the no-argument defaults make result 0 the failure marker.
     * getCountry and setCountry map to the cc field.
     */
    public static class BalanceResult{
        private int result;
        private String vlt;
        private float balance;
        private String cc;

        public BalanceResult(){
            this.result = 0;
            this.vlt = "";
            this.balance = 0.0f;
            this.cc = "";
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getVlt() {
            return vlt;
        }

        public void setVlt(String vlt) {
            this.vlt = vlt;
        }

        public float getBalance() {
            return balance;
        }

        public void setBalance(float balance) {
            this.balance = balance;
        }

        public String getCountry() {
            return cc;
        }

        public void setCountry(String country) {
            this.cc = country;
        }
    }

    /**
     * Pairs an ACTION_* name with the server code, which getChannelError can turn into a message.
     */
    public static class ChannelResult{
        private final String action;
        private final int result;

        public ChannelResult(String action, int result){
            this.action = action;
            this.result = result;
        }

        public String getAction() {
            return action;
        }

        public int getResult() {
            return result;
        }
    }

    /**
     * A result of -1 means not loaded or failed, and 1000 a successful load. setChannel writes the
     * private fields directly, which the enclosing class is allowed to do, so setters are bypassed
     * there.
     */
    public static class Channels {
        public final static int CHANNEL_INACTIVE = 0;
        public final static int CHANNEL_ACTIVE = 1;

        private int result;
        private String email;
        private String phone;
        private String telegram;
        private String viber;
        private String vk;

        private int viberStatus;
        private int telegramStatus;
        private int vkStatus;

        public Channels(){
            this.result = -1;
            this.email = "";
            this.phone = "";
            this.telegram = "";
            this.viber = "";
            this.vk = "";
            this.viberStatus = 0;
            this.telegramStatus = 0;
            this.vkStatus = 0;
        }

        public int getResult() {
            return result;
        }

        public int getVkStatus() {
            return vkStatus;
        }

        public void setVkStatus(int vkStatus) {
            this.vkStatus = vkStatus;
        }

        public int getTelegramStatus() {
            return telegramStatus;
        }

        public void setTelegramStatus(int telegramStatus) {
            this.telegramStatus = telegramStatus;
        }

        public int getViberStatus() {
            return viberStatus;
        }

        public void setViberStatus(int viberStatus) {
            this.viberStatus = viberStatus;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getTelegram() {
            return telegram;
        }

        public void setTelegram(String telegram) {
            this.telegram = telegram;
        }

        public String getViber() {
            return viber;
        }

        public void setViber(String viber) {
            this.viber = viber;
        }

        public String getVk() {
            return vk;
        }

        public void setVk(String vk) {
            this.vk = vk;
        }
    }

    /**
     * The action is the request code 1 to 5, or -1 when the status request failed or could not be
     * sent; result is the raw server text.
     */
    public static class Auth2Result{
        private final int action;
        private final String result;

        public Auth2Result(int action, String result){
            this.action = action;
            this.result = result;
        }

        public int getAction() {
            return action;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * Code 0 maps to a generic message, and each code from 1027 to 1032 maps to its own string
     * formatted with the code itself. For example, 1029 uses change_error_1029 with "1029". Any
     * other code returns "", so callers can test for an empty message.
     */
    public static String getChannelError(Context context, int errorCode){
        String error;
        switch(errorCode){
            case 0:
                error = context.getString(R.string.change_error_0);
                break;

            case 1027:
                error = context.getString(R.string.change_error_1027, String.valueOf(errorCode));
                break;

            case 1028:
                error = context.getString(R.string.change_error_1028, String.valueOf(errorCode));
                break;

            case 1029:
                error = context.getString(R.string.change_error_1029, String.valueOf(errorCode));
                break;

            case 1030:
                error = context.getString(R.string.change_error_1030, String.valueOf(errorCode));
                break;

            case 1031:
                error = context.getString(R.string.change_error_1031, String.valueOf(errorCode));
                break;

            case 1032:
                error = context.getString(R.string.change_error_1032, String.valueOf(errorCode));
                break;

            default:
                error = "";
                break;
        }
        return error;
    }

    /**
     * Started together, and each online load finishes on its own thread, so results may arrive in
     * any order. Friends reload with the remembered filter.
     */
    public void reloadAllData(){
        getAccount();
        getCountry();
        getAuth2Status();
        loadChannels();
        getFriends(friendStatus);
    }

    /**
     * A result of -1 with an empty code marks offline, empty or unparsable answers; otherwise it
     * carries the server's result and its "code" string, or "" when that is null.
     */
    public static class QrCode{
        private final int result;
        private final String code;

        public QrCode(int result, String code){
            this.result = result;
            this.code = code;
        }

        public int getResult() {
            return result;
        }

        public String getCode() {
            return code;
        }
    }
}
