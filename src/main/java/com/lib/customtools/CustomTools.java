/*
 * Collects static Android helpers that share no state between calls, apart from the default
 * SharedPreferences read by the folder dialog. The folder flow runs in a fixed order:
 * setAppFoldersDialog first checks isFolderStored, and showFolderDialog appears only when the key
 * holds nothing. The dialog's positive button runs a Runnable that opens the system folder picker
 * through FileUtils, starting at initialUri, which getInitUri builds from the plain folder
 * preference. The recursive size and delete helpers walk File or DocumentFile trees. The
 * thread-aware helpers post UI work to the main looper when they are called from another thread.
 */
package com.lib.customtools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.lib.logger.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers the app uses everywhere: toasts, network and permission checks, md5, dates,
 * version info, resources by name, folder sizes and deletion, and the dialog that asks the user to
 * grant a storage folder (a document tree) for a preference key.
 */
public class CustomTools {

    private static final String Tag = "CustomTools";

    /** What the user did in the folder dialog of setAppFolderDialog / setAppFoldersDialog. */
    public interface OnFolderSelectListener {
        void onPositivButtonClick();

        void onNegativeButtonClick();

        void onCancelDialog();
    }

    /** Shows a short toast; may be called from any thread. */
    public static void ShowToast(Context context, String message) {
        // Toasts must be made on a thread with a looper, so a call from off the main thread posts
        // the toast to the main looper instead of showing it directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }

    /** True when a network is connected; tag names the caller in the log. */
    public static boolean haveNetworkConnection(Context context, String tag) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected)
            Logger.v(tag, "No network connection", false);
        return connected;
    }

    public static boolean check_permission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The md5 of text (UTF-8) as 32 lower-case hex digits. */
    public static String getMD5String(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null text is hashed as if it were an empty string.
            byte[] hash = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(Tag, "", e, false);
            return "";
        }
    }

    /**
     * Today's date with the given separator: format 0 gives year, month, day (yyyy-MM-dd with
     * "-"), format 1 gives day, month, year (dd.MM.yyyy with ".").
     */
    public static String get_current_date(String separator, int format) {
        // The separator is quoted so that letters in it stay literal: separator "-" with format 0
        // gives the pattern yyyy'-'MM'-'dd, and any format other than 1 falls back to year first.
        String pattern = format == 1 ? "dd'" + separator + "'MM'" + separator + "'yyyy"
                : "yyyy'" + separator + "'MM'" + separator + "'dd";
        // An empty separator would leave '' in the pattern, which SimpleDateFormat reads as a
        // literal apostrophe, so the digits are joined with no quotes at all.
        if (separator.isEmpty())
            pattern = format == 1 ? "ddMMyyyy" : "yyyyMMdd";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The string resource with this name, or "" when there is none. */
    public static String get_string(Context context, String name) {
        // getIdentifier looks the name up at run time and returns 0 when no string resource has
        // that name.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static int get_version_code(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Looks up the app's own package; a lookup failure is logged and gives 0.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(Tag, "", e, false);
            return 0;
        }
    }

    public static String get_version_name(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(Tag, "", e, false);
            return "";
        }
    }

    /**
     * The document URI of a folder on external storage, for EXTRA_INITIAL_URI of the system
     * pickers: "/storage/emulated/0/Documents/app" becomes primary:Documents/app.
     */
    public static Uri getInitUri(Context context, String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String docId;
        // The first branch handles whatever root the device reports; the hard-coded
        // /storage/emulated/0 branch catches paths written with that prefix when the reported root
        // differs.
        if (path.startsWith(root)) {
            docId = "primary:" + trimSlashes(path.substring(root.length()));
        } else if (path.startsWith("/storage/emulated/0")) {
            docId = "primary:" + trimSlashes(path.substring("/storage/emulated/0".length()));
        } else if (path.startsWith("/storage/")) {
            String rest = path.substring("/storage/".length());
            int slash = rest.indexOf('/');
            String volume = slash < 0 ? rest : rest.substring(0, slash);
            docId = volume + ":" + (slash < 0 ? "" : trimSlashes(rest.substring(slash)));
        } else {
            // A path outside /storage is taken as relative to the primary volume, so Download
            // becomes primary:Download.
            docId = "primary:" + trimSlashes(path);
        }
        return DocumentsContract.buildDocumentUri(FileUtils.EXTERNAL_STORAGE_AUTHORITY, docId);
    }

    private static String trimSlashes(String path) {
        // Strips every leading and trailing slash, so //a/b// becomes a/b; inner slashes stay.
        while (path.startsWith("/"))
            path = path.substring(1);
        while (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return path;
    }

    /** Bytes in the folder and everything under it. */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        // listFiles is null for a plain file or an unreadable folder; a file then counts with its
        // own length and an unreadable folder as 0.
        if (files == null)
            return folder.isFile() ? folder.length() : 0;
        for (File file : files)
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        return size;
    }

    public static long getFolderSize(DocumentFile folder) {
        long size = 0;
        // A DocumentFile that is not a folder returns its own length, so the method also works
        // when handed a single file.
        if (!folder.isDirectory())
            return folder.length();
        for (DocumentFile file : folder.listFiles())
            size += file.isDirectory() ? getFolderSize(file) : file.length();
        return size;
    }

    /** Deletes the folder with everything in it; true when it is gone. */
    public static boolean deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Children go first because a folder must be empty before its delete succeeds; the
                // first child that can't be removed stops the walk and returns false, leaving the
                // rest in place.
                if (!deleteDir(file))
                    return false;
            }
        }
        // A delete that fails because the entry is already gone still counts as success.
        return dir.delete() || !dir.exists();
    }

    public static boolean deleteDir(DocumentFile dir) {
        return dir.delete() || !dir.exists();
    }

    public static Drawable get_drawable_from_path(Context context, String path) {
        Drawable drawable = Drawable.createFromPath(path);
        // createFromPath gives null when the file is missing or can't be decoded; that null is
        // returned to the caller after logging.
        if (drawable == null)
            Logger.v(Tag, "No image at " + path, false);
        return drawable;
    }

    /** True when the folder exists (it is made when missing) and can be written. */
    public static boolean is_write_access(String path) {
        if (path == null || path.isEmpty())
            return false;
        File folder = new File(path);
        // The result of mkdirs is not checked; the isDirectory test below catches a failed create,
        // and a path naming a regular file gives false.
        if (!folder.exists())
            folder.mkdirs();
        return folder.isDirectory() && folder.canWrite();
    }

    public static void recreateActivityCompat(Activity activity) {
        // Activity.recreate has to run on the UI thread, so calls from other threads are handed to
        // runOnUiThread.
        if (Looper.myLooper() == Looper.getMainLooper())
            activity.recreate();
        else
            activity.runOnUiThread(activity::recreate);
    }

    /**
     * Asks the user to grant a folder for prefKey when none is stored yet. Returns false when a
     * folder is already stored (nothing is shown), true when the dialog was shown: its positive
     * button opens the system folder picker for requestCode, whose result the caller stores with
     * FileUtils.writeStorageFolder.
     */
    public static boolean setAppFoldersDialog(Activity activity, String prefKey, CharSequence message, int themeId,
                                              int backgroundId, int iconId, int requestCode, OnFolderSelectListener listener) {
        // Any non-empty string under prefKey counts as a stored folder, normally the tree URI that
        // FileUtils.writeStorageFolder saved.
        if (isFolderStored(activity, prefKey))
            return false;
        showFolderDialog(activity, message, themeId, backgroundId, iconId,
                () -> FileUtils.openStorageFolder(activity, initialUri(activity, prefKey), requestCode), listener);
        return true;
    }

    public static boolean setAppFoldersDialog(Activity activity, String prefKey, CharSequence message, int themeId,
                                              int backgroundId, int iconId, ActivityResultLauncher<Intent> launcher,
                                              OnFolderSelectListener listener) {
        if (isFolderStored(activity, prefKey))
            return false;
        showFolderDialog(activity, message, themeId, backgroundId, iconId,
                () -> FileUtils.openStorageFolder(activity, initialUri(activity, prefKey), launcher), listener);
        return true;
    }

    public static boolean setAppFoldersDialog(Fragment fragment, String prefKey, CharSequence message, int themeId,
                                              int backgroundId, int iconId, int requestCode, OnFolderSelectListener listener) {
        // requireContext throws when the fragment is not attached, so this must be called while it
        // is.
        Context context = fragment.requireContext();
        if (isFolderStored(context, prefKey))
            return false;
        showFolderDialog(context, message, themeId, backgroundId, iconId,
                () -> FileUtils.openStorageFolder(fragment, initialUri(context, prefKey), requestCode), listener);
        return true;
    }

    /** The same dialog for the settings screen, with a formatted message. */
    public static boolean setAppFolderDialog(Fragment fragment, String prefKey, CharSequence message, int themeId,
                                             int backgroundId, int iconId, int requestCode, OnFolderSelectListener listener) {
        // Passes every argument unchanged to the fragment form above, so it shows the same dialog
        // and returns the same value.
        return setAppFoldersDialog(fragment, prefKey, message, themeId, backgroundId, iconId, requestCode, listener);
    }

    private static boolean isFolderStored(Context context, String prefKey) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getString(prefKey, "").isEmpty();
    }

    /** The picker starts at the plain folder that goes with the key, e.g. pref_app_folder for app_folder_tree. */
    private static Uri initialUri(Context context, String prefKey) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Every "_tree" in the key is removed, not only a trailing one; an empty plain path gives
        // a null URI, and the picker then opens at its own default.
        String folder = prefs.getString("pref_" + prefKey.replace("_tree", ""), "");
        return folder.isEmpty() ? null : getInitUri(context, folder);
    }

    private static void showFolderDialog(Context context, CharSequence message, int themeId, int backgroundId, int iconId,
                                         Runnable openPicker, OnFolderSelectListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context, themeId)
                .setIcon(iconId)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (DialogInterface d, int which) -> {
                    // The picker is started before the listener hears of the click, so
                    // onPositivButtonClick runs after the picker intent has been sent.
                    openPicker.run();
                    if (listener != null)
                        listener.onPositivButtonClick();
                })
                .setNegativeButton(android.R.string.cancel, (DialogInterface d, int which) -> {
                    if (listener != null)
                        listener.onNegativeButtonClick();
                })
                .setOnCancelListener(d -> {
                    if (listener != null)
                        listener.onCancelDialog();
                })
                .create();
        // The background is set on the created window before show, so the dialog first appears
        // with it.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(backgroundId);
        dialog.show();
    }
}
