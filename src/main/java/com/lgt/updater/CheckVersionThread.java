/*
 * Runs the version check off the main thread. run posts the login, the MD5 of the password and the
 * app name to the platform, and reads version_code, version_name and url from a JSON answer whose
 * result is 1000. Any other answer or failure leaves newCode at -1, and only a user-started check
 * reports that. When the platform's code is newer, the settings are written before the user sees
 * anything, and the prompt is posted to the UI thread only if the activity is not finishing.
 */
package com.lgt.updater;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the platform for the newest version of the app and compares it with the installed
 * version code. A newer version is stored in the settings (update_available, update_params as
 * "name|url|code") and offered through Updater's dialog, or a notification when that is chosen.
 * A check started by the user (mode 0) also reports "up to date" and failures. Nothing is
 * installed.
 */
public class CheckVersionThread extends Thread {

    private static final String Tag = "LGT_CheckVersionThread";
    /**
     * Channel id for update notifications; the channel is created when the first notification is
     * posted.
     */
    private static final String CHANNEL_ID = "app_update";

    /** Days a "later" answer postpones the next prompt and check. */
    private static final int POSTPONE_DAYS = 3;

    private final Activity activity;
    private final int curVersion;
    private final int mode;
    private final boolean hostUser;
    private final String appFolder;
    private final boolean notification;
    private final int dayTheme;
    /**
     * Used when setParams is not called before start.
     */
    private String appName = "md";

    /**
     * mode 1: automatic check at start, 0: started by the user from the settings. hostUser: the
     * user is on a hosting platform. dayTheme: 1 in day mode, 0 in night mode.
     */
    public CheckVersionThread(Activity activity, int curVersion, int mode, boolean hostUser,
                              String appFolder, boolean notification, int dayTheme) {
        this.activity = activity;
        this.curVersion = curVersion;
        this.mode = mode;
        this.hostUser = hostUser;
        this.appFolder = appFolder;
        this.notification = notification;
        this.dayTheme = dayTheme;
    }

    /** The app name sent to the platform: "md", or "hmd" for a hosting platform. */
    public void setParams(String appName) {
        this.appName = appName;
    }

    @Override
    public void run() {
        // The application context serves the settings, the request and the notification; dialogs
        // use the activity itself, which must not be finishing.
        Context context = activity.getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.i(Tag, "Check version, installed " + curVersion + ", app " + appName + ", host " + hostUser, true);

        Map<String, String> params = new HashMap<>();
        params.put("login", settings.getString("pref_lgt_login", ""));
        params.put("passmd", CustomTools.getMD5String(settings.getString("pref_lgt_passwd", "")));
        params.put("app", "mda");
        params.put("action", "version");
        params.put("name", appName);

        // Stays -1 when the request, the parsing or the result code fails, and the check below
        // reads that as failure.
        int newCode = -1;
        String newName = "";
        String url = "";
        try {
            String answer = HttpTools.get_https_post_response(context, WebApi.getVersionPhpPath(context), params);
            JSONObject json = new JSONObject(answer);
            // Only result 1000 carries a version. A missing version_code throws into the catch and
            // leaves newCode at -1, while url is optional and defaults to the empty string.
            if (json.getInt("result") == 1000) {
                newCode = json.getInt("version_code");
                newName = json.getString("version_name");
                url = json.optString("url", "");
            } else {
                Logger.e(Tag, "Version check answered " + json.getInt("result"), true);
            }
        } catch (Exception e) {
            Logger.e(Tag, "Version check failed", e, true);
        }

        // A failed automatic check stays silent and leaves the stored update state as it was.
        if (newCode < 0) {
            if (mode == 0) {
                showMessage(R.string.update_check_error);
            }
            return;
        }

        // Equal codes count as up to date: with 57 installed and 57 in the answer,
        // update_available and update_params are cleared.
        if (newCode <= curVersion) {
            Logger.i(Tag, "Version is up to date: " + newCode, true);
            settings.edit().putBoolean("update_available", false).putString("update_params", "").apply();
            if (mode == 0) {
                showMessage(R.string.update_no_new_version);
            }
            return;
        }

        Logger.i(Tag, "New version " + newName + " (" + newCode + ")", true);
        // commit writes before returning, so the values are stored before any prompt appears; e.g.
        // name 2.1, no url and code 58 give the string 2.1||58.
        settings.edit().putBoolean("update_available", true)
                .putString("update_params", newName + "|" + url + "|" + newCode).commit();
        final String title = activity.getString(R.string.new_version) + " " + newName;
        // Final copies for the lambda below; the long code is boxed to the Long that
        // create_ask_dlg takes.
        final String finalUrl = url;
        final long finalCode = newCode;
        // Only the automatic check can use a notification; a user-started check always gets the
        // dialog.
        if (mode == 1 && notification) {
            showNotification(context, title, finalUrl);
        } else {
            activity.runOnUiThread(() -> {
                // The thread can outlive the screen, so a finishing activity gets no dialog.
                if (!activity.isFinishing()) {
                    Updater.create_ask_dlg(activity, POSTPONE_DAYS, title, activity.getPackageName(), appFolder,
                            finalUrl, finalCode, mode == 1, dayTheme);
                }
            });
        }
    }

    // A check from the settings reports only while the update screen is still in front.
    private void showMessage(final int message) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        if (!settings.getBoolean("update_activity", false)) {
            return;
        }
        // Dialogs must be shown on the UI thread, and this method runs on the checking thread.
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.version_cap)
                        .setMessage(message)
                        .setPositiveButton(R.string.close, null)
                        .show();
            }
        });
    }

    private void showNotification(Context context, String title, String url) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android 8 on; creating a channel with an id that
        // already exists does not add another, so calling this on each check keeps a single
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.new_version), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE states the mutability that Android 12 and later require;
        // FLAG_UPDATE_CURRENT makes a new url replace the one in an existing PendingIntent with
        // request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, Updater.getDownloadIntent(context.getPackageName(), url),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The fixed id means a new update notification replaces an earlier one instead of adding
        // another.
        manager.notify(CHANNEL_ID.hashCode(), builder.build());
    }
}
