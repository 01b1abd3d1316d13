/*
 * Shows the map settings screen, where the user picks a folder for the map cache and a folder for
 * Mapsforge maps, opens a map download page, lists user tiles and imports a cache. Each folder
 * entry first sets mapFolderType and then checks write permission. When
 * FileUtils.isNewApiRequired() holds, it opens the system folder picker through folderLauncher.
 * Otherwise it opens FolderChooser through appFolderLauncher, or first sends the user to
 * PermissionActivity. The result handlers read mapFolderType to choose the preference key and the
 * summary to update, so that field must be set before any picker is launched. Chosen paths go to
 * the default SharedPreferences under pref_map_folder and pref_mapsforge_folder.
 */
package com.app.rtt.settings;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FolderChooser;
import com.aditya.filebrowser.fileoperations.Operations;
import com.app.rtt.deivcefragments.TileListActivity;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;

import org.osmdroid.tileprovider.modules.SqlTileWriter;
import org.osmdroid.views.MapView;

public class MapSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Log tag holding the runtime class name, used when a folder result fails.
     */
    private final String Tag = getClass().getName();

    /**
     * Both are assigned in onCreatePreferences, and every listener and launcher callback below
     * reads them, so those callbacks only work once that method has run.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Kept as fields so the result handlers can refresh the summaries; each stays null if
     * findPreference finds no entry with that key.
     */
    private Preference mapFolder;
    private Preference mapforgeFolder;

    /**
     * Values of mapFolderType that tell the shared result handlers which folder the current pick
     * is for.
     */
    private final static int TYPE_CHACHE = 1;
    private final static int TYPE_MAPSFORGE = 2;

    /**
     * Set by a click listener before a picker launches and read when the result arrives. The
     * default 0 matches neither type, so a result that arrives before any click stores nothing.
     */
    private int mapFolderType;

    /**
     * Handles the FolderChooser result on the legacy path. A cancelled result is ignored, and an
     * OK result with no Uri shows an error toast. A cache folder is stored only if
     * CustomTools.is_write_access accepts its path, but a Mapsforge folder is stored without that
     * check.
     */
    private final ActivityResultLauncher<Intent> appFolderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri path1 = null;
            if (result.getData() != null) {
                path1 = result.getData().getData();
            }
            try {
                if (path1 != null) {
                    // The path part of the returned Uri is both the stored value and the summary
                    // text.
                    String appDir = path1.getPath();
                    if (mapFolderType == TYPE_CHACHE) {
                        if (CustomTools.is_write_access(path1.getPath())) {
                            editor.putString("pref_map_folder", appDir);
                            // commit() writes synchronously, so the new value is saved before the
                            // summary changes.
                            editor.commit();
                            mapFolder.setSummary(appDir);
                        } else {
                            CustomTools.ShowToast(requireContext(), getString(R.string.pref_change_folder_error));
                        }
                    } else if (mapFolderType == TYPE_MAPSFORGE) {
                        editor.putString("pref_mapsforge_folder", appDir);
                        editor.commit();
                        mapforgeFolder.setSummary(appDir);
                    }
                } else {
                    CustomTools.ShowToast(requireContext(), getString(R.string.pref_change_folder_error));
                }
            } catch (NullPointerException e) {
                Logger.e(Tag, "", e, false);
            }
        }
    });

    /**
     * Passes the system picker's result to writeMapFolder, but only where
     * FileUtils.isNewApiRequired() holds; on other devices the result is dropped.
     */
    private final ActivityResultLauncher<Intent> folderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (FileUtils.isNewApiRequired()) {
            writeMapFolder(result);
        }
    });


    /**
     * Runs when PermissionActivity returns after a Mapsforge folder click made without write
     * permission. The activity result itself is not read. Instead, permission is checked again,
     * and on the legacy path a grant opens FolderChooser at getMapFolder(), while a refusal shows
     * a toast.
     */
    private final ActivityResultLauncher<Intent> writeRequestLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
            Commons.checkWritePermission(requireContext(), (permission, is_granted) -> {
        if (!FileUtils.isNewApiRequired()) {
            if (!is_granted) {
                CustomTools.ShowToast(requireContext(), getString(R.string.request_permission_write_map_error));
            } else {
                Intent intent = new Intent(requireContext(), FolderChooser.class);
                intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
                intent.putExtra("INITIAL_DIRECTORY", getMapFolder());
                intent.putExtra("lang", Commons.getCurrentLocale(requireContext()));
                Operations.getInstance(requireContext()).setmCurrentFilterOption(Constants.FILTER_OPTIONS.ALL);
                appFolderLauncher.launch(intent);
            }
        }
    }));

    /**
     * Shared return point for the download entry, which routes here either from the folder picker
     * or from PermissionActivity. writeMapFolder stores a picked folder when the result is OK and
     * carries a Uri. Mapsforge write permission is then checked again, and if it is granted
     * Activity_Web opens with the maps URL and the target folder.
     */
    private final ActivityResultLauncher<Intent> writeRequest1Launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        writeMapFolder(result);
        boolean is_granted = Commons.checkWriteMapsForgePermission(requireContext());
        // When permission is granted, both branches open the same screen; they differ only in
        // which error message appears on refusal.
        if (FileUtils.isNewApiRequired()) {
            if (is_granted) {
                Intent intent = new Intent(requireContext(), Activity_Web.class);
                intent.setData(Uri.parse("https://ftp-stud.hs-esslingen.de/pub/Mirrors/download.mapsforge.org/maps/"));
                intent.putExtra("map_folder", getMapFolder());
                startActivity(intent);
            } else {
                CustomTools.ShowToast(requireContext(), getString(R.string.request_permission_write_map_error1));
            }
        } else {
            if (!is_granted) {
                CustomTools.ShowToast(requireContext(), getString(R.string.request_permission_write_map_error));
            } else {
                Intent intent = new Intent(requireContext(), Activity_Web.class);
                intent.setData(Uri.parse("https://ftp-stud.hs-esslingen.de/pub/Mirrors/download.mapsforge.org/maps/"));
                intent.putExtra("map_folder", getMapFolder());
                startActivity(intent);
            }
        }
    });

    /**
     * Counterpart of writeRequestLauncher for the cache folder entry: after the permission screen
     * returns, a grant on the legacy path opens FolderChooser at the stored pref_map_folder.
     */
    private final ActivityResultLauncher<Intent> writeRequest2Launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
            Commons.checkWritePermission(requireContext(), (permission, is_granted) -> {
        if (!FileUtils.isNewApiRequired()) {
            if (!is_granted) {
                CustomTools.ShowToast(requireContext(), getString(R.string.request_permission_write_map_error));
            } else {
                if (FileUtils.isNewApiRequired()) {
                    String uri_path = FileUtils.getMapStorage(requireContext());
                    if (uri_path.isEmpty()) uri_path = preferences.getString("pref_map_folder", "");
                    if (uri_path.isEmpty()) {
                        FileUtils.openStorageFolder(requireActivity(), folderLauncher);
                    } else {
                        FileUtils.openStorageFolder(requireActivity(), CustomTools.getInitUri(requireContext(), uri_path), folderLauncher);
                    }
                } else {
                    Intent intent = new Intent(requireContext(), FolderChooser.class);
                    intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
                    intent.putExtra("INITIAL_DIRECTORY", preferences.getString("pref_map_folder", ""));
                    intent.putExtra("lang", Commons.getCurrentLocale(requireContext()));
                    Operations.getInstance(requireContext()).setmCurrentFilterOption(Constants.FILTER_OPTIONS.ALL);
                    appFolderLauncher.launch(intent);
                }
            }
        }
    }));

    /**
     * Loads R.xml.map_settings and wires each entry found by its key; the null checks skip any key
     * absent from the XML. The preferences and the editor are fetched first, because everything
     * below reads them.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        editor = preferences.edit();

        setPreferencesFromResource(R.xml.map_settings, rootKey);

        CheckBoxPreference hdpi_map = findPreference("pref_hdpi_map");
        if (hdpi_map != null) {

            Drawable drawable = hdpi_map.getIcon();
            assert drawable != null;
            // The tint uses SRC_IN, which keeps the icon's shape but paints it in the green color;
            // each entry below repeats this.
            drawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

            // The checkbox starts from the stored pref_hdpi_map value and defaults to unchecked
            // when that key was never saved.
            hdpi_map.setChecked(preferences.getBoolean("pref_hdpi_map", false));
        }

        mapFolder = findPreference("pref_map_folder");
        if (mapFolder != null) {
            Drawable drawable = mapFolder.getIcon();
            assert drawable != null;
            drawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

            // The summary shows the stored cache path, or is blank when no path was ever chosen.
            mapFolder.setSummary(preferences.getString("pref_map_folder", ""));
            mapFolder.setOnPreferenceClickListener(preference -> {

                // The type must be set before the permission check, because every result handler
                // reached from this click is routed by it.
                mapFolderType = TYPE_CHACHE;
                Commons.checkWritePermission(requireContext(), (permission, is_granted) -> {
                    // On the new storage path is_granted is not consulted. The picker opens at
                    // FileUtils.getMapStorage(), or at pref_map_folder if that is empty, and with
                    // no initial location if both are empty.
                    if (FileUtils.isNewApiRequired()) {
                        String uri_path = FileUtils.getMapStorage(requireContext());
                        if (uri_path.isEmpty()) uri_path = preferences.getString("pref_map_folder", "");
                        if (uri_path.isEmpty()) {
                            FileUtils.openStorageFolder(requireActivity(), folderLauncher);
                        } else {
                            FileUtils.openStorageFolder(requireActivity(), CustomTools.getInitUri(requireContext(), uri_path), folderLauncher);
                        }
                    } else {
                        // Without permission on the legacy path, the request goes to
                        // PermissionActivity, and writeRequest2Launcher picks the flow up again
                        // when that screen returns.
                        if (!is_granted) {
                            final Intent intent = PermissionActivity.getIntent(requireContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            writeRequest2Launcher.launch(intent);
                        } else {
                            // FolderChooser is launched in single selection mode, starting at the
                            // stored cache folder, with the app locale and the ALL filter set on
                            // the shared Operations instance.
                            Intent intent = new Intent(requireContext(), FolderChooser.class);
                            intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
                            intent.putExtra("INITIAL_DIRECTORY", preferences.getString("pref_map_folder", ""));
                            intent.putExtra("lang", Commons.getCurrentLocale(requireContext()));
                            Operations.getInstance(requireContext()).setmCurrentFilterOption(Constants.FILTER_OPTIONS.ALL);
                            appFolderLauncher.launch(intent);
                        }
                    }
                });
                return true;
            });
        }

        mapforgeFolder = findPreference("pref_mapsforge_folder");
        if (mapforgeFolder != null) {
            Drawable drawable = mapforgeFolder.getIcon();
            assert drawable != null;
            drawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

            // When pref_mapsforge_folder was never saved, the summary falls back to
            // getMapFolder(), which gives pref_app_folder or, failing that, the app path. A stored
            // empty string, however, shows as blank.
            mapforgeFolder.setSummary(preferences.getString("pref_mapsforge_folder", getMapFolder()));
            mapforgeFolder.setOnPreferenceClickListener(preference -> {
                mapFolderType = TYPE_MAPSFORGE;
                // Follows the same flow as the cache entry, but uses the Mapsforge storage and
                // key, and returns from the permission screen to writeRequestLauncher.
                Commons.checkWritePermission(requireContext(), (permission, is_granted) -> {
                    if (FileUtils.isNewApiRequired()) {
                        String uri_path = FileUtils.getMapsForgeStorage(requireContext());
                        if (uri_path.isEmpty()) uri_path = preferences.getString("pref_mapsforge_folder", "");
                        if (uri_path.isEmpty()) {
                            FileUtils.openStorageFolder(requireActivity(), folderLauncher);
                        } else {
                            FileUtils.openStorageFolder(requireActivity(), CustomTools.getInitUri(requireContext(), uri_path), folderLauncher);
                        }
                    } else {
                        if (!is_granted) {
                            final Intent intent = PermissionActivity.getIntent(requireContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            writeRequestLauncher.launch(intent);
                        } else {
                            Intent intent = new Intent(requireContext(), FolderChooser.class);
                            intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
                            // Unlike the cache entry, the initial directory comes from
                            // getMapFolder(), so it is never empty.
                            intent.putExtra("INITIAL_DIRECTORY", getMapFolder());
                            intent.putExtra("lang", Commons.getCurrentLocale(requireContext()));
                            Operations.getInstance(requireContext()).setmCurrentFilterOption(Constants.FILTER_OPTIONS.ALL);
                            appFolderLauncher.launch(intent);
                        }
                    }
                });

                return true;
            });
        }

        Preference mapsforgeDownload = findPreference("pref_mapsforge_download");
        if (mapsforgeDownload != null) {

            Drawable drawable = mapsforgeDownload.getIcon();
            assert drawable != null;
            drawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

            mapsforgeDownload.setOnPreferenceClickListener(preference -> {

                // Without Mapsforge write permission, the new API path asks the user to pick the
                // Mapsforge folder, and the legacy path asks for WRITE_EXTERNAL_STORAGE. Both
                // return to writeRequest1Launcher, which opens the download page once permission
                // holds. If permission is already held, the page opens directly.
                if (!Commons.checkWriteMapsForgePermission(requireContext())) {
                    if (FileUtils.isNewApiRequired()) {
                        // Set so that writeMapFolder stores the picked folder as the Mapsforge
                        // folder, not the cache folder.
                        mapFolderType = TYPE_MAPSFORGE;
                        String uri_path = FileUtils.getMapsForgeStorage(requireContext());
                        if (uri_path.isEmpty()) uri_path = preferences.getString("pref_mapsforge_folder", "");
                        if (uri_path.isEmpty()) {
                            FileUtils.openStorageFolder(requireActivity(), writeRequest1Launcher);
                        } else {
                            FileUtils.openStorageFolder(requireActivity(), CustomTools.getInitUri(requireContext(), uri_path), writeRequest1Launcher);
                        }
                    } else {
                        final Intent intent = PermissionActivity.getIntent(requireContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        writeRequest1Launcher.launch(intent);
                    }
                } else {
                    Intent intent = new Intent(requireContext(), Activity_Web.class);
                    intent.setData(Uri.parse("https://ftp-stud.hs-esslingen.de/pub/Mirrors/download.mapsforge.org/maps/"));
                    // The page receives the target folder under map_folder, taken from
                    // getMapFolder().
                    intent.putExtra("map_folder", getMapFolder());
                    startActivity(intent);
                }

                return true;
            });
        }


        var userTiles = findPreference("pref_user_tile");
        if (userTiles != null) {

            Drawable drawable = userTiles.getIcon();
            assert drawable != null;
            drawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

            userTiles.setOnPreferenceClickListener(preference -> {

                // Opens the user tile list with no extras.
                Intent intent = new Intent(requireContext(), TileListActivity.class);
                startActivity(intent);

                return true;
            });
        }

        var importCache = findPreference("pref_import_cache");
        if(importCache != null ){

            Drawable drawable = importCache.getIcon();
            assert drawable != null;
            drawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_IN);

            importCache.setOnPreferenceClickListener(preference -> {
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
                // The confirmation cannot be dismissed by tapping outside, so only Yes or No
                // closes it.
                materialAlertDialogBuilder.setCancelable(false);
                materialAlertDialogBuilder.setTitle(getText(R.string.pref_import_cache));
                materialAlertDialogBuilder.setMessage(getText(R.string.import_cache_alert));

                materialAlertDialogBuilder.setPositiveButton(getText(R.string.yes), (dialog, which) -> {
                    var progressDialog = new ProgressDialog(requireActivity());
                    progressDialog.setMessage(getString(R.string.import_cache_load));
                    progressDialog.show();
                    // A MapView is created only to reach its tile provider's writer. The check
                    // runs on a new thread, and hiding the progress dialog is posted back to the
                    // UI thread. The dialog is hidden only when the writer is an SqlTileWriter.
                    MapView mapView = new MapView(requireActivity());
                    Thread t = new Thread(() -> {
                        var tileWriter = mapView.getTileProvider().getTileWriter();
                        if(tileWriter instanceof SqlTileWriter) {
                            requireActivity().runOnUiThread(progressDialog::hide);
                        }
                    });

                    t.start();
                });
                materialAlertDialogBuilder.setNegativeButton(getText(R.string.no), null);

                materialAlertDialogBuilder.show();

                return true;
            });
        }
    }

    /**
     * Returns the Mapsforge folder when it is set and non-empty; otherwise returns
     * pref_app_folder, with Commons.getAppPath() as its default. Example: if pref_mapsforge_folder
     * is "" and pref_app_folder is absent, the result is the app path.
     */
    private String getMapFolder() {
        String map_folder = preferences.getString("pref_mapsforge_folder", "");
        if (map_folder.equals(""))
            return preferences.getString("pref_app_folder", Commons.getAppPath(requireContext()));
        else
            return map_folder;
    }

    /**
     * Handles a folder picked with the system picker. A result other than OK is ignored, and an OK
     * result with no Uri shows a save error. Otherwise FileUtils.writeStorageFolder stores the Uri
     * under map_folder_tree or mapsforge_folder_tree, chosen by mapFolderType. Its full path is
     * then saved to the matching preference key and summary.
     */
    private void writeMapFolder(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri path1 = null;
            if (result.getData() != null) {
                path1 = result.getData().getData();
            }
            if (path1 != null) {
                if (mapFolderType == TYPE_CHACHE) {
                    if (!FileUtils.writeStorageFolder(requireContext(), path1, "map_folder_tree")) {
                        CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error));
                    } else {
                        String map_folder = FileUtils.getFullPathFromTreeUri(requireContext(), path1);
                        // A null path counts as length 0, so a null or an empty path leaves both
                        // the preference and the summary unchanged.
                        if ((map_folder != null ? map_folder.length() : 0) != 0) {

                            // Uses a fresh editor, not the shared field; commit() writes before
                            // the summary updates.
                            preferences.edit()
                                    .putString("pref_map_folder", map_folder)
                                    .commit();

                            mapFolder.setSummary(map_folder);
                        }
                    }
                } else if (mapFolderType == TYPE_MAPSFORGE) {
                    if (!FileUtils.writeStorageFolder(requireContext(), path1, "mapsforge_folder_tree")) {
                        CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error));
                    } else {
                        String mapsforge_folder = FileUtils.getFullPathFromTreeUri(requireContext(), path1);
                        // Same null-or-empty rule as for the cache folder above.
                        if ((mapsforge_folder != null ? mapsforge_folder.length() : 0) != 0) {

                            preferences.edit()
                                    .putString("pref_mapsforge_folder", mapsforge_folder)
                                    .commit();

                            mapforgeFolder.setSummary(mapsforge_folder);
                        }
                    }
                }
            } else {
                // A cancelled picker returns early above, so this toast shows only for an OK
                // result that carried no Uri.
                CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error));
            }
        }
    }
}
