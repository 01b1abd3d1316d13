/*
 * Shows the update prompt and builds the intent that opens the page of a new version;
 * CheckVersionThread uses the prompt on the UI thread and the intent for its notification. Whether
 * url is empty is the only thing that decides which page opens.
 */
package com.lgt.updater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lib.logger.Logger;

/**
 * The "new version" prompt: "download" opens the new version's page (or the store's page of the
 * app when the platform named none), "later" postpones the prompt and the next check by the
 * given number of days. Nothing is installed here.
 */
public class Updater {

    private static final String Tag = "LGT_Updater";

    /**
     * days: postponement of a "later" answer; url and versionCode come from update_params;
     * appFolder, isStart and dayTheme are the caller's context and change nothing in the prompt.
     */
    public static void create_ask_dlg(final Activity activity, final int days, String title, final String packageName,
                                      String appFolder, final String url, Long versionCode, boolean isStart, int dayTheme) {
        Logger.i(Tag, "Ask for update to " + versionCode, true);
        // Read once here; the "later" listener writes through it after the dialog has closed.
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        new MaterialAlertDialogBuilder(activity)
                .setTitle(title)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setPositiveButton(R.string.update_download, (dialog, which) -> {
                    try {
                        // When no browser or store app can handle the URI, the failure is only
                        // logged and the dialog still closes.
                        activity.startActivity(getDownloadIntent(packageName, url));
                    } catch (ActivityNotFoundException e) {
                        Logger.e(Tag, "No activity to open " + url, e, true);
                    }
                })
                .setNegativeButton(R.string.button_later, (dialog, which) -> {
                    // The 24L keeps the product in long arithmetic: 3 days give 259,200,000 ms
                    // added to now, while an int product would overflow from 25 days on.
                    long next = System.currentTimeMillis() + days * 24L * 60 * 60 * 1000;
                    settings.edit().putLong("update_timestamp", next).apply();
                    Logger.i(Tag, "Update postponed for " + days + " days", true);
                })
                .show();
    }

    static Intent getDownloadIntent(String packageName, String url) {
        // Both null and an empty url fall back to the store page of packageName; any other string
        // is parsed as given.
        Uri uri = url == null || url.equals("")
                ? Uri.parse("market://details?id=" + packageName)
                : Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Lets the intent start from a context that is not an activity, as it does through the
        // notification's PendingIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
