/*
 * Handles folder and file access through the system document pickers and keeps granted folders in
 * the default SharedPreferences. A folder picker is opened with folderIntent, and the caller hands
 * its result to writeStorageFolder. That method keeps the grant and stores the tree URI string
 * under a key. getAppStorage and its siblings read those strings back, or "" when none was
 * granted. pathFromDocumentId turns a volume:relative document id back into a file path, the
 * inverse of CustomTools.getInitUri.
 */
package com.lib.customtools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.lib.logger.Logger;

/**
 * Storage folders granted through the system's document pickers (Storage Access Framework): the
 * pickers, storing a granted folder tree under a preference key, the stored trees of the app,
 * map, mapsforge and export folders, and turning a tree or document URI back into a file path.
 */
public class FileUtils {

    private static final String Tag = "FileUtils";

    /**
     * Authority of the system's external storage provider; document ids under it have the form
     * volume:relative.
     */
    static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /** From Android 12 (API 31) on, the app's folders are reached through granted folder trees. */
    public static boolean isNewApiRequired() {
        // Only the SDK level decides; no stored folder is checked here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static String getAppStorage(Context context) {
        return getStorage(context, "app_folder_tree");
    }

    public static String getMapStorage(Context context) {
        return getStorage(context, "map_folder_tree");
    }

    public static String getMapsForgeStorage(Context context) {
        return getStorage(context, "mapsforge_folder_tree");
    }

    public static String getExportStorage(Context context) {
        return getStorage(context, "export_folder_tree");
    }

    private static String getStorage(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Keeps read and write access to the granted folder tree across restarts and stores it under
     * key. False when the grant can't be kept or stored.
     */
    public static boolean writeStorageFolder(Context context, Uri treeUri, String key) {
        if (treeUri == null)
            return false;
        try {
            // The grant must be made persistable before the URI is stored, or the stored string
            // would name a folder the app can no longer open after a restart; this throws
            // SecurityException when the picker result carried no persistable grant.
            context.getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            Logger.e(Tag, "Folder grant not kept for " + treeUri, e, true);
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded, which becomes this
        // method's result.
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, treeUri.toString()).commit();
    }

    private static Intent folderIntent(Uri initialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // FLAG_GRANT_PERSISTABLE_URI_PERMISSION lets the returned tree be passed to
        // takePersistableUriPermission in writeStorageFolder.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // A null initial URI leaves the starting folder to the picker.
        if (initialUri != null)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        return intent;
    }

    private static Intent fileIntent(Uri initialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (initialUri != null)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        return intent;
    }

    /** Opens the system folder picker; the chosen tree comes back to onActivityResult under requestCode. */
    public static void openStorageFolder(Activity activity, int requestCode) {
        openStorageFolder(activity, (Uri) null, requestCode);
    }

    public static void openStorageFolder(Activity activity, Uri initialUri, int requestCode) {
        // Nothing is stored here; the caller passes the returned tree to writeStorageFolder.
        activity.startActivityForResult(folderIntent(initialUri), requestCode);
    }

    public static void openStorageFolder(Fragment fragment, int requestCode) {
        openStorageFolder(fragment, (Uri) null, requestCode);
    }

    public static void openStorageFolder(Fragment fragment, Uri initialUri, int requestCode) {
        fragment.startActivityForResult(folderIntent(initialUri), requestCode);
    }

    public static void openStorageFolder(Activity activity, ActivityResultLauncher<Intent> launcher) {
        openStorageFolder(activity, (Uri) null, launcher);
    }

    public static void openStorageFolder(Activity activity, Uri initialUri, ActivityResultLauncher<Intent> launcher) {
        // The launcher's own callback receives the result, so no request code is involved.
        launcher.launch(folderIntent(initialUri));
    }

    /** Opens the system file picker; the chosen file comes back under requestCode. */
    public static void openStorageFile(Activity activity, int requestCode) {
        openStorageFile(activity, null, requestCode);
    }

    public static void openStorageFile(Activity activity, Uri initialUri, int requestCode) {
        activity.startActivityForResult(fileIntent(initialUri), requestCode);
    }

    /** The file path of a granted folder tree, e.g. /storage/emulated/0/Documents/app; "" when unknown. */
    public static String getFullPathFromTreeUri(Context context, Uri treeUri) {
        if (treeUri == null)
            return "";
        try {
            // getTreeDocumentId throws IllegalArgumentException for a URI without a tree segment,
            // which is caught below; unlike getAbsoluteFileFromTreeUri, this method does not check
            // the authority.
            return pathFromDocumentId(DocumentsContract.getTreeDocumentId(treeUri));
        } catch (IllegalArgumentException e) {
            Logger.e(Tag, "Not a folder tree: " + treeUri, false);
            return "";
        }
    }

    /** The file path of a document inside a granted tree (or of the tree itself); "" when unknown. */
    public static String getAbsoluteFileFromTreeUri(Context context, Uri uri) {
        // Only URIs of the external storage provider are mapped; any other URI gives "" because
        // its ids do not follow the volume:relative form.
        if (uri == null || !EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority()))
            return "";
        try {
            // A document URI inside a tree carries its own document id, while a bare tree URI has
            // only the tree id, so each is read with the matching call.
            String docId = DocumentsContract.isDocumentUri(context, uri) ? DocumentsContract.getDocumentId(uri)
                    : DocumentsContract.getTreeDocumentId(uri);
            return pathFromDocumentId(docId);
        } catch (IllegalArgumentException e) {
            Logger.e(Tag, "Not a document: " + uri, false);
            return "";
        }
    }

    /** "primary:Documents/app" -> external storage + "/Documents/app"; "1234-ABCD:x" -> /storage/1234-ABCD/x. */
    private static String pathFromDocumentId(String docId) {
        int colon = docId.indexOf(':');
        // An id with no colon has no volume part and gives "".
        if (colon < 0)
            return "";
        String volume = docId.substring(0, colon);
        String relative = docId.substring(colon + 1);
        // Only "primary", in any letter case, maps to the device's external storage root; any
        // other volume is taken to be mounted at /storage/<volume>.
        String root = volume.equalsIgnoreCase("primary") ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : "/storage/" + volume;
        // An empty relative part, as in "primary:", gives the volume root with no trailing slash.
        return relative.isEmpty() ? root : root + "/" + relative;
    }
}
