/*
 * Both threads send the login, the MD5 of the password, an action and a language to a platform
 * endpoint through accountParams. They then hand the outcome to a delegate on the main thread. The
 * delegate is a public field; when it is null the answer is dropped. The login check reduces the
 * answer to a result code, while the account info thread passes the raw text on.
 */
package com.lib.constants;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.ConfigurationCompat;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.google.gson.annotations.SerializedName;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The account requests to the platform: the login check (TaskLoginConfirmThread) and the account
 * info (TaskAccountInfoThread), each a background thread that reports on the main thread, and the
 * Account that Gson fills from the account info answer.
 */
public class Connection {

    private static final String Tag = "Connection";

    /** The language the app's resources currently use, e.g. "ru" or "en". */
    public static String getCurrentLocale(Context context) {
        // The first of the configured locales counts: with ru-RU then en-US this gives ru.
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getLanguage();
    }

    /** Gets the account info answer, see TaskAccountInfoThread. */
    public interface AccountInfoTaskComplete {
        void accountInfoProcessFinish(String output);
    }

    /** The account as the account info answer describes it. */
    public static class Account {

        /**
         * Each field keeps its empty default when the answer lacks that key, because Gson sets
         * only the keys that are present.
         */
        @SerializedName("login")
        private String login = "";

        @SerializedName("country")
        private String country = "";

        @SerializedName("vlt")
        private String vlt = "";

        @SerializedName("balance")
        private String balance = "";

        @SerializedName("tarname")
        private String tarname = "";

        public String getLogin() {
            return login;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        /** The account's currency. */
        public String getVlt() {
            return vlt;
        }

        public void setVlt(String vlt) {
            this.vlt = vlt;
        }

        /** The balance in hundredths of the currency, as the platform sends it. */
        public String getBalance() {
            return balance;
        }

        public String getTarname() {
            return tarname;
        }
    }

    /**
     * Shared by both requests: app is always mda, and the password is sent only as its MD5 text.
     */
    private static Map<String, String> accountParams(String login, String password, String action, String lang) {
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("passmd", CustomTools.getMD5String(password));
        params.put("app", "mda");
        params.put("action", action);
        params.put("lang", lang);
        return params;
    }

    /**
     * Asks the platform whether the login and password are valid. The delegate gets, on the main
     * thread, the answer's result code as text ("1000" when valid, "1001".."1004" otherwise), or ""
     * when there was no answer.
     */
    public static class TaskLoginConfirmThread extends Thread {

        /**
         * Read only inside the main-thread callback, so it must be set before the answer arrives;
         * null drops the result.
         */
        public CheckLoginTaskComplete delegate;

        private final Context context;
        private String login = "";
        private String password = "";

        public TaskLoginConfirmThread(Context context) {
            // Only the application context is kept, so the running thread holds no activity.
            this.context = context.getApplicationContext();
        }

        /**
         * Returns this so the call can be chained before start.
         */
        public TaskLoginConfirmThread setParams(String login, String password) {
            this.login = login;
            this.password = password;
            return this;
        }

        @Override
        public void run() {
            Logger.v(Tag, "Check login " + login, false);
            String answer = HttpTools.get_https_post_response(context, WebApi.getLoginConfirmPhpPath(context),
                    accountParams(login, password, "check", getCurrentLocale(context)));
            // getRequestResult gives the answer's result code, and a result of 0 is passed on as
            // the empty string.
            int result = Country.getRequestResult(answer);
            String output = result == 0 ? "" : String.valueOf(result);
            Logger.v(Tag, "Check login result: " + output, false);
            // Posting to the main looper's Handler runs the delegate on the UI thread, where it
            // may update views.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (delegate != null)
                    delegate.checkLoginProcessFinish(output);
            });
        }
    }

    /**
     * Gets the account info. The delegate gets, on the main thread, the answer's JSON text (with
     * "result" 1000 on success), or "" when there was no answer.
     */
    public static class TaskAccountInfoThread extends Thread {

        public AccountInfoTaskComplete delegate;

        private final Context context;
        private String login = "";
        private String password = "";
        /**
         * Sent as given; the login check uses getCurrentLocale instead.
         */
        private String lang = "";

        public TaskAccountInfoThread(Context context) {
            this.context = context.getApplicationContext();
        }

        public TaskAccountInfoThread setParams(String login, String password, String lang) {
            this.login = login;
            this.password = password;
            this.lang = lang;
            return this;
        }

        @Override
        public void run() {
            Logger.v(Tag, "Get account info of " + login, false);
            String answer = HttpTools.get_https_post_response(context, WebApi.getAccountInfoPhpPath(context),
                    accountParams(login, password, "account", lang));
            // The answer is passed on unparsed, so the delegate checks result itself.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (delegate != null)
                    delegate.accountInfoProcessFinish(answer);
            });
        }
    }
}
