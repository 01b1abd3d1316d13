/*
 * Sends four account requests as HTTPS POSTs to the one path from WebApi.getParamPhpPath: a
 * restore code, a new password, a registration and a registration confirmation. Each request runs
 * on a new background thread. Every answer is posted to one shared LiveData as a RequestResult
 * tagged with an ACTION code. A CompleteRequest carries the server's raw reply, and an
 * ErrorRequest carries an empty string when the reply is null or empty. Observers tell the
 * requests apart by the action code and tell success from failure by the subclass.
 */
package com.app.restorepass;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lib.constants.Connection;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the result of the two password-restore requests, a code request followed by a password
 * change, and publishes it through one LiveData; so too a registration and its confirmation.
 */
public class RestoreViewModel extends AndroidViewModel {

    /**
     * Taken from the runtime class, so log lines from a subclass would carry the subclass's name.
     */
    private final String Tag = getClass().getName();

    /**
     * These codes are stored in RequestResult.action and are the only way an observer of the
     * shared LiveData can tell which request an answer belongs to.
     */
    public static final int ACTION_GET_CODE = 1;
    public static final int ACTION_SET_PASSWORD = 2;
    public static final int ACTION_REGISTER = 3;
    public static final int ACTION_CONFIRM = 4;

    /**
     * Shared by all four requests and written only with postValue from worker threads; if two
     * answers are posted before the main thread runs, LiveData delivers only the later one.
     */
    private final MutableLiveData<RequestResult> request = new MutableLiveData<>();

    /**
     * Base result type; data is the server's raw reply text, or an empty string in every
     * ErrorRequest built here.
     */
    public static class RequestResult {
        public int action;
        public String data;
        public RequestResult(int a, String d) {
            action = a;
            data = d;
        }
    }

    /**
     * Inner, non-static subclass, so instances can only be made with an enclosing
     * RestoreViewModel; it adds no fields and marks a non-empty reply, told apart from
     * ErrorRequest with instanceof.
     */
    public class CompleteRequest extends RequestResult {
        public CompleteRequest(int a, String d) {
            super(a,d);
        }
    }

    /**
     * Marks a request whose reply was null or empty; as built here its data is always "".
     */
    public class ErrorRequest extends RequestResult{
        public ErrorRequest(int a, String d) {
            super(a,d);
        }
    }

    private final Context context;

    public RestoreViewModel(Application app) {
      super(app);
      // The application context is kept rather than an activity's, since the view model can
      // outlive the activity that created it.
      context = getApplication().getApplicationContext();
    }

    /**
     * The network call runs on a new thread because Android forbids networking on the main thread;
     * the result goes out with postValue because the worker is not the main thread.
     */
    public void getRequestCode(String uName, String hName){
        Logger.v(Tag, "Get password code", false);
        new Thread(() -> {
            String result = getCode(uName,hName);
            // A null reply and a zero-length reply both count as failure.
            if (result == null || result.length() == 0) {
                Logger.v(Tag, "Get code request answer: null", false);
                request.postValue(new ErrorRequest(ACTION_GET_CODE,""));
                return;
            }
            Logger.v(Tag, "Get code request answer: " + result, false);
            request.postValue(new CompleteRequest(ACTION_GET_CODE, result));
        }).start();
    }

    /**
     * Hands out the MutableLiveData itself, so callers can observe it and could also set values on
     * it.
     */
    public MutableLiveData<RequestResult> getRequest() {
        return request;
    }

    /**
     * Blocking; it runs only from the worker in getRequestCode. It sends act=getpass with mod=1
     * and getusername, while setPassword sends the same act without mod but with tpassd, p and
     * passwd.
     */
    private String getCode(String uName, String hName){
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        String LgtLogin = sPref.getString("pref_lgt_login", "");
        String LgtMd5Password = CustomTools.getMD5String(sPref.getString("pref_lgt_passwd", ""));

        //getpass&v=1&mod=1&getusername=<login>&hostname=<host>
        Map<String, String> params = new HashMap<>();
        params.put("act","getpass");
        params.put("v","1");
        params.put("mod","1");
        params.put("getusername", uName);
        params.put("hostname", hName);
        params.put("lang", Connection.getCurrentLocale(context));
        return HttpTools.get_https_post_response(context, WebApi.getParamPhpPath(context),params);
    }

    /**
     * Same thread-and-post pattern as getRequestCode, tagged ACTION_SET_PASSWORD.
     */
    public void changePassword(String code, String login, String password, String host){
        Logger.v(Tag, "Set new password", false);
        new Thread(() -> {
            String result = setPassword(code, login, password,host);
            if (result == null || result.length() == 0) {
                Logger.v(Tag,"Set password request answer: null", false);
                request.postValue(new ErrorRequest(ACTION_SET_PASSWORD,""));
                return;
            }
            Logger.v(Tag, "Set password request answer: " + result, false);
            request.postValue(new CompleteRequest(ACTION_SET_PASSWORD, result));
        }).start();
    }

    /** Registers a new account (act=reg); the platform mails the code that confirm() sends back. */
    public void register(String login, String email, String password, String host) {
        Logger.v(Tag, "Register " + login, false);
        Map<String, String> params = new HashMap<>();
        params.put("act", "reg");
        params.put("v", "1");
        params.put("login", login);
        params.put("email", email);
        params.put("passwd", password);
        params.put("hostname", host);
        params.put("lang", Connection.getCurrentLocale(context));
        // Returns at once; the answer arrives later on the shared LiveData tagged ACTION_REGISTER.
        post(ACTION_REGISTER, params);
    }

    /** Confirms a new account's registration with the mailed code (act=regconfirm). */
    public void confirm(String code, String login, String host) {
        Logger.v(Tag, "Confirm registration of " + login, false);
        Map<String, String> params = new HashMap<>();
        params.put("act", "regconfirm");
        params.put("v", "1");
        params.put("tpassd", code);
        params.put("p", login);
        params.put("hostname", host);
        params.put("lang", Connection.getCurrentLocale(context));
        post(ACTION_CONFIRM, params);
    }

    /**
     * Worker shared by register and confirm; it logs the reply before checking it, so a null reply
     * is logged as "null", then folds null or empty replies into an ErrorRequest.
     */
    private void post(int action, Map<String, String> params) {
        new Thread(() -> {
            String result = HttpTools.get_https_post_response(context, WebApi.getParamPhpPath(context), params);
            Logger.v(Tag, "Request " + action + " answer: " + result, false);
            request.postValue(result == null || result.length() == 0 ? new ErrorRequest(action, "") : new CompleteRequest(action, result));
        }).start();
    }

    /**
     * Blocking; it runs only from the worker in changePassword. The restore code goes in tpassd
     * and the login in p, the same keys confirm uses for a registration code.
     */
    private String setPassword(String code, String login, String password, String host){
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
        String LgtLogin = sPref.getString("pref_lgt_login", "");
        String LgtMd5Password = CustomTools.getMD5String(sPref.getString("pref_lgt_passwd", ""));

        //getpass&v=1&tpassd=<code>&p=<login>&passwd=<password>&hostname=<host>
        Map<String, String> params = new HashMap<>();
        params.put("act","getpass");
        params.put("v","1");
        params.put("tpassd", code);
        params.put("p", login);
        params.put("passwd", password);
        params.put("hostname", host);
        params.put("lang", Connection.getCurrentLocale(context));
        return HttpTools.get_https_post_response(context, WebApi.getParamPhpPath(context),params);
    }
}
