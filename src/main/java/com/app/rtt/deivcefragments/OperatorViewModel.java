/*
 * Every public method starts a plain Thread that calls post(). post() builds the form with the
 * login, the MD5 of the password, a fixed app tag, the action and any extra key/value pairs.
 * Results go out through LiveData.postValue, so observers get them on the main thread.
 * getOperatorsFromServer remembers the credentials, and deleteOperators reuses them.
 * deleteOperators also needs a list already loaded, because it works on positions in that list.
 * saveOperator takes its credentials from the default preferences instead.
 */
package com.app.rtt.deivcefragments;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.customtools.retrofits.Operator;
import com.lib.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The account's operators on the platform (api/operators.php): loads the list, adds or edits one,
 * and deletes the chosen ones, each request on a background thread. Results are the platform's
 * codes (1000 success, others for Commons.getOperatorAnswer).
 */
public class OperatorViewModel extends AndroidViewModel {
    private static final String Tag = "OperatorViewModel";

    /* An operator that could not be deleted, with the platform's answer code */
    public static class DeleteResult {
        /**
         * The operator as it was in the loaded list when deletion was asked for.
         */
        public final Operator operator;
        /**
         * The platform's code for that delete; 0 when the answer could not be read.
         */
        public final int result;

        public DeleteResult(Operator operator, int result) {
            this.operator = operator;
            this.result = result;
        }
    }

    /**
     * Set by every load and by the reload that follows deleteOperators.
     */
    private final MutableLiveData<List<Operator>> operatorsListData = new MutableLiveData<>();
    private final MutableLiveData<List<DeleteResult>> deleteResultData = new MutableLiveData<>();
    /**
     * Holds the code of the last add or edit; resultOf makes it 0 when the answer is unreadable.
     */
    private final MutableLiveData<Integer> saveOperatorResult = new MutableLiveData<>();
    /**
     * Set by getOperatorsFromServer and empty until it runs; deleteOperators sends these
     * credentials.
     */
    private String user = "";
    private String pass = "";

    public OperatorViewModel(@NonNull Application application) {
        super(application);
    }

    /* The loaded operators; null when the last load failed */
    public MutableLiveData<List<Operator>> getOperatorsListData() {
        return operatorsListData;
    }

    /* The operators that failed to delete; empty when all were deleted */
    public MutableLiveData<List<DeleteResult>> getDeleteResultData() {
        return deleteResultData;
    }

    /* The platform's code for the last add or edit */
    public MutableLiveData<Integer> getSaveOperatorResult() {
        return saveOperatorResult;
    }

    /**
     * The extra pairs are read two at a time as key and value. ("code", "7") adds code=7, and an
     * odd key left at the end is dropped. Because the map is filled after the fixed keys, a pair
     * with the same key replaces a fixed one.
     */
    private static String post(Context context, String user, String pass, String action, String... pairs) {
        Map<String, String> params = new HashMap<>();
        params.put("login", user);
        // The password itself is never sent, only its MD5 from CustomTools.getMD5String.
        params.put("passmd", CustomTools.getMD5String(pass));
        params.put("app", "mda");
        params.put("action", action);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        String url = WebApi.getHttpsDomainPath(context) + "/api/operators.php";
        Logger.v(Tag, "Request " + url + " action=" + action, false);
        return HttpTools.get_https_post_response(context, url, params);
    }

    /* The "result" of an answer [{"result": code}, ...]; 0 when unreadable */
    private static int resultOf(String answer) {
        // Only the first element's "result" is read. A null answer, malformed JSON or a missing
        // key all give 0.
        try {
            return new JSONArray(answer).getJSONObject(0).getInt("result");
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }

    private static List<Operator> loadOperators(Context context, String user, String pass) {
        // api/operators.php action=list -> [{"result"}, [operators {name, code, pass, passinst,
        // start, stop, chat, notrack, list:[trackers]}]]
        String answer = post(context, user, pass, "list");
        try {
            JSONArray array = new JSONArray(answer);
            // Any code other than 1000 gives null, which observers can tell apart from an empty
            // list.
            if (array.getJSONObject(0).getInt("result") != 1000) return null;
            List<Operator> list = new ArrayList<>();
            // A success answer without a second element gives an empty list, not a failure.
            JSONArray operators = array.length() > 1 ? array.getJSONArray(1) : new JSONArray();
            Gson gson = new Gson();
            for (int i = 0; i < operators.length(); i++) {
                Operator operator = gson.fromJson(operators.getJSONObject(i).toString(), Operator.class);
                // Gson gives null for a JSON null element, and such elements are skipped.
                if (operator != null) list.add(operator);
            }
            return list;
        } catch (JSONException | NullPointerException e) {
            Logger.e(Tag, "Error of parsing operators: " + e, false);
            return null;
        }
    }

    /* Loads the operators of the account user (password pass) */
    public void getOperatorsFromServer(String user, String pass) {
        this.user = user;
        this.pass = pass;
        Context context = getApplication().getApplicationContext();
        // Each call starts its own thread, so overlapping loads post in the order they finish, and
        // the last one posted stays.
        new Thread(() -> operatorsListData.postValue(loadOperators(context, user, pass))).start();
    }

    /* Adds (Commons.OPERATOR_ACTION_ADD) or edits (OPERATOR_ACTION_EDIT, by code) an operator */
    public void saveOperator(Operator operator, int action) {
        Context context = getApplication().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Credentials come from the saved login settings, not from the fields set by
        // getOperatorsFromServer.
        String login = sp.getString("pref_lgt_login", "");
        String password = sp.getString("pref_lgt_passwd", "");
        // The operator is turned into JSON before the thread starts, so later changes to the
        // object do not change what is sent.
        String json = new Gson().toJson(operator);
        new Thread(() -> {
            // api/operators.php action=add | edit, data (the operator as JSON; edit finds it by
            // its code) -> [{"result"}]
            String answer = post(context, login, password, action == Commons.OPERATOR_ACTION_EDIT ? "edit" : "add", "data", json);
            saveOperatorResult.postValue(resultOf(answer));
        }).start();
    }

    /* Deletes the operators at these positions of the loaded list, then reloads the list */
    public void deleteOperators(Set<Integer> positions) {
        Context context = getApplication().getApplicationContext();
        // Positions refer to the list now in the LiveData. With no list loaded, nothing is chosen,
        // and the thread only posts an empty failure list and reloads.
        List<Operator> current = operatorsListData.getValue();
        List<Operator> chosen = new ArrayList<>();
        if (current != null) {
            for (Integer position : positions) {
                // Null and out-of-range positions are skipped, and the Set already keeps one entry
                // per position.
                if (position != null && position >= 0 && position < current.size()) chosen.add(current.get(position));
            }
        }
        // Copied into locals, so the thread uses the credentials current at call time even if a
        // later load changes the fields.
        String login = user;
        String password = pass;
        new Thread(() -> {
            List<DeleteResult> failed = new ArrayList<>();
            for (Operator operator : chosen) {
                // api/operators.php action=delete, code -> [{"result"}]
                int result = resultOf(post(context, login, password, "delete", "code", operator.getCode()));
                if (result != 1000) failed.add(new DeleteResult(operator, result));
            }
            // The failures are posted before the reload, so observers get them ahead of the fresh
            // list.
            deleteResultData.postValue(failed);
            operatorsListData.postValue(loadOperators(context, login, password));
        }).start();
    }
}
