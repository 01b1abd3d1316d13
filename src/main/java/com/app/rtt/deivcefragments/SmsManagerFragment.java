/*
 * Shows the SMS command collections saved for the current login and lets the user add, edit,
 * delete, select, export and import them. The list is stored as a Gson JSON array in the default
 * SharedPreferences under "sms_collection_" plus the value of "pref_lgt_login". onCreateView loads
 * that list, builds the adapter and wires the buttons. Editing happens in SmsCommandActivity, and
 * afterwards onActivityResult rebuilds the list from the stored JSON. The list, the set of
 * selected positions and the selectMode flag are shared by the buttons, the adapter's click
 * handlers and the export dialogs, and each removal or import is followed by saveCollection and an
 * adapter refresh. File transfer has two paths: when FileUtils.isNewApiRequired holds it uses
 * activity result launchers and the storage access framework, and otherwise it uses the
 * WRITE_EXTERNAL_STORAGE permission screen and a file chooser, matched by request codes.
 */
package com.app.rtt.deivcefragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FileChooser;
import com.aditya.filebrowser.fileoperations.Operations;
import com.app.rtt.payments.TariffChangeActivity;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

public class SmsManagerFragment extends Fragment {
    /**
     * Request codes let onActivityResult tell results apart: export and import codes resume work
     * after the permission screen, APP_FOLDER_REQUEST carries the file picked in the chooser,
     * TARIF_REQUEST returns from the tariff screen, and SMS_MANAGE_REQUEST returns from the
     * editor.
     */
    private static final int SMS_MANAGE_REQUEST = 1000;
    private static final int APP_FOLDER_REQUEST = 1001;
    private static final int TARIF_REQUEST = 1002;
    private static final int SMS_EXPORT_REQUEST = 1003;
    private static final int SMS_IMPORT_REQUEST = 1004;

    private RecyclerView recycleView;
    private ImageButton addButton;
    private ImageButton delButton;
    private ImageButton exportButton;
    private ImageButton importButton;
    private SharedPreferences preferences;
    private SmsAdapter adapter;
    /**
     * The adapter keeps a reference to this same list instance, so later reloads clear and refill
     * it in place instead of assigning a new list.
     */
    private ArrayList<SmsCollection> smsCollections;
    /**
     * Holds adapter positions, which are indices into smsCollections, not collection ids. After
     * entries are removed or replaced these indices point at different items, so every removal
     * path clears the set.
     */
    private Set<Integer> selected;
    /**
     * While true, tapping a card toggles its selection instead of opening the editor, and
     * exportSmsCommand exports only the selected positions. It is set by a long press or by the
     * per-item export menu entry, and it is reset when the selection becomes empty or an action
     * ends.
     */
    private boolean selectMode = false;
    private View mView;
    private TextView noDataText;
    private TarifParams tarifParams;

    private ProgressBar progressBar;

    private String Tag = "SmsManagerFragment";

    /**
     * Receives the result of the app-folder picker that Commons.showAppFolderDialog launches.
     * writeAppFolder stores the chosen folder first, so the export below can use the new
     * "pref_app_folder". The permission check runs even when the picker was cancelled, because
     * writeAppFolder acts only on RESULT_OK.
     */
    private ActivityResultLauncher<Intent> exportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (FileUtils.isNewApiRequired()) {
                    writeAppFolder(result);
                    if (Commons.checkWritePermission(requireContext())) exportSmsCommand();
                    else CustomTools.ShowToast(requireContext(), getString(R.string.request_permission_write_map_error1));
                }
            });

    /**
     * Handles the ACTION_OPEN_DOCUMENT result started by the import button on the new storage API.
     * After a yes/no confirmation, it reads the chosen document, merges it into the list, prunes
     * unknown trackers and saves.
     */
    private ActivityResultLauncher<Intent> openImportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (FileUtils.isNewApiRequired() && result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    Uri uri = null;
                    if (data != null) uri = data.getData();
                    if (uri != null) {
                        final Uri importUri = uri;
                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
                        dialogBuilder.setTitle(R.string.import_sms);
                        dialogBuilder.setMessage(R.string.sms_command_import);
                        dialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                            Logger.v(Tag, "Import of sms commands from file started", true);
                            DocumentFile file = DocumentFile.fromSingleUri(requireContext(), importUri);
                            // A null result is treated as a failed read and reported in an error
                            // dialog; the list is left unchanged in that case.
                            ArrayList<SmsCollection> importArray = SmsCollection.importFromFile(requireContext(), file);
                            if (importArray != null) {
                                // Merges by id. An imported entry whose getId matches an existing
                                // entry replaces it at the same index, and any other entry is
                                // appended. For example, existing ids [1,2] plus imported ids
                                // [2,3] give [1, imported 2, 3]. When the list is empty,
                                // everything is appended without comparison.
                                if (smsCollections.size() != 0) {
                                    for (SmsCollection importSms : importArray) {
                                        boolean found = false;
                                        for (int i = 0; i < smsCollections.size(); i++) {
                                            if (importSms.getId() == smsCollections.get(i).getId()) {
                                                smsCollections.set(i, importSms);
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) smsCollections.add(importSms);
                                    }
                                } else smsCollections.addAll(importArray);
                            } else {
                                MaterialAlertDialogBuilder dialogBuilder2 = new MaterialAlertDialogBuilder(requireActivity());
                                dialogBuilder2.setTitle(R.string.error);
                                dialogBuilder2.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                dialogBuilder2.setMessage(R.string.file_load_error2);
                                dialogBuilder2.setPositiveButton(R.string.close, null);
                                dialogBuilder2.show();
                            }
                            adapter.notifyDataSetChanged();
                            if (smsCollections.size() != 0) noDataText.setVisibility(View.GONE);
                            else noDataText.setVisibility(View.VISIBLE);
                            // Logs "0" when the file could not be read, so the message format
                            // stays the same in both cases.
                            Logger.v(Tag, ((importArray != null) ? importArray.size() : "0") + " elements loaded from file", true);
                            //check tracker id
                            try {
                                // Each tracker id assigned to any collection is kept only if it
                                // equals GetHideCode of some device parsed from
                                // "pref_devices_list". When that device list is null or empty,
                                // every assigned tracker is removed. This runs over the whole
                                // list, not just the imported entries.
                                ArrayList<Commons.DeviceInfo> devicesArray = Commons.ParseDevices(requireContext(), preferences.getString("pref_devices_list", ""), true);
                                if (smsCollections != null && smsCollections.size() != 0) {
                                    for (int i = 0; i < smsCollections.size(); i++) {
                                        Set<String> devicesSet = smsCollections.get(i).getAssignedTrackers();
                                        // Ids are gathered first and removed after the loop,
                                        // because removing elements from the set while a for-each
                                        // loop is iterating it would throw
                                        // ConcurrentModificationException.
                                        ArrayList<String> devicesRemove = new ArrayList<>();
                                        if (devicesSet.size() != 0) {
                                            for (String id : devicesSet) {
                                                boolean notFound = true;
                                                if (devicesArray != null && devicesArray.size() != 0)
                                                    for (Commons.DeviceInfo device : devicesArray)
                                                        if (id.equals(device.GetHideCode()))
                                                            notFound = false;

                                                if (notFound) devicesRemove.add(id);
                                            }

                                            if (devicesRemove.size() != 0) {
                                                for (String removeName : devicesRemove) {
                                                    Logger.v(Tag, "Remove device with id: " + removeName + " from " + smsCollections.get(i).getName() + ". Tracker not found.", true);
                                                    smsCollections.get(i).getAssignedTrackers().remove(removeName);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // If the device list cannot be parsed, pruning is skipped but the
                                // merged list is still saved below.
                                e.printStackTrace();
                            }

                            // Persists the result even when the import failed, which then simply
                            // rewrites the unchanged list.
                            saveCollection();
                            Logger.v(Tag, "Import of sms commands completed", true);
                        });
                        dialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> {
                        });
                        dialogBuilder.show();
                    }
                }
            });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the app locale before inflating so the layout and strings use the configured
        // language.
        Commons.initLocale(requireContext());

        mView = inflater.inflate(R.layout.sms_manager_layout, container, false);
        progressBar = mView.findViewById(com.lgt.updater.R.id.progress);
        noDataText = mView.findViewById(R.id.nodata_text);
        recycleView = mView.findViewById(R.id.sms_recycle);
        addButton = mView.findViewById(R.id.add_button);
        delButton = mView.findViewById(R.id.delete_button);
        exportButton = mView.findViewById(R.id.export_button);
        importButton = mView.findViewById(R.id.import_button);
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        selected = new HashSet<>();
        tarifParams = new TarifParams(requireContext());


        // The key is scoped to the login; with no login stored, the key is just "sms_collection_".
        String collectionJson = preferences.getString("sms_collection_" + preferences.getString("pref_lgt_login", ""), "");
        if (collectionJson != null && collectionJson.length() != 0) {

            Gson Gson = new Gson();
            Type type = new TypeToken<ArrayList<SmsCollection>>() {
            }.getType();
            smsCollections = Gson.fromJson(collectionJson, type);
        }
        // Gson returns null for empty or "null" JSON, and the adapter, the counters and the loops
        // below need a non-null list.
        if (smsCollections == null) smsCollections = new ArrayList<>();

        if (smsCollections != null && smsCollections.size() != 0) noDataText.setVisibility(View.GONE);
        else noDataText.setVisibility(View.VISIBLE);

        // The adapter receives this exact list object; all later changes go through smsCollections
        // and are then announced with notifyDataSetChanged or notifyItemChanged.
        adapter = new SmsAdapter(smsCollections);
        recycleView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recycleView.setAdapter(adapter);

        addButton.setOnClickListener(v -> {


            // With tariff type 4, only one collection is allowed, so adding a second one shows the
            // limit warning instead of the editor.
            boolean tariffWarning = false;
            if (tarifParams != null && tarifParams.getTarifType() == 4 &&
                    smsCollections.size() >= 1) tariffWarning = true;

            if (tariffWarning) {
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
                dialogBuilder.setTitle(R.string.warning_title);
                dialogBuilder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                dialogBuilder.setMessage(R.string.sms_command_limit);
                // Opens the tariff screen only when a login is stored, the login has no '*',
                // "apppass" is 0 and the monitoring platform is empty or the main domain. Each
                // other case shows a toast or an explanation, and an unhandled combination does
                // nothing.
                dialogBuilder.setPositiveButton(R.string.device_deny_button, (dialog, which) -> {
                    if (preferences.getString("pref_lgt_login", "").equals("") && preferences.getString("pref_lgt_passwd", "").equals(""))
                        CustomTools.ShowToast(requireContext(), getString(R.string.adddevice_answ_1003));
                    else if (!preferences.getString("pref_lgt_login", "").equals("") && preferences.getString("pref_lgt_login", "").contains("*"))
                        Commons.showAlertDialog(requireActivity(), getString(R.string.option_not_available));
                    else if (preferences.getInt("apppass", 0) != 0)
                        Commons.showAlertDialog(requireActivity(), getString(R.string.option_not_available1));
                    else if (WebApi.getMonitoringPlatform(requireContext(), "").equals("") ||
                            WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), "")))
                        startActivityForResult(new Intent(requireContext(), TariffChangeActivity.class), TARIF_REQUEST);
                });
                dialogBuilder.setNegativeButton(R.string.close, (dialog, which) -> {
                });
                dialogBuilder.show();
            } else {
                // Clears any selection before opening the editor, because the list is rebuilt when
                // the editor returns and the old positions would no longer match.
                selectMode = false;
                selected.clear();
                adapter.notifyDataSetChanged();
                Intent editSms = new Intent(getContext(), SmsCommandActivity.class);
                // No position extra is sent, unlike the edit paths, so the editor opens for a new
                // collection.
                startActivityForResult(editSms, SMS_MANAGE_REQUEST);
            }
        });

        delButton.setOnClickListener(v -> {
            // Deleting works only on the multi-select set, so with nothing selected it just shows
            // a hint.
            if (selected.size() == 0) {
                CustomTools.ShowToast(requireContext(), getString(R.string.sms_delete_warning));
                return;
            }

            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
            dialogBuilder.setTitle(R.string.warning_title);
            dialogBuilder.setMessage(R.string.sms_delete_dlg_warning);
            dialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {

                // Walks backwards so that removing an index never shifts the lower indices still
                // to be checked. For example, with 5 entries and {1,3} selected, index 3 is
                // removed first and then index 1, and both intended entries go. Walking forwards
                // would remove 1 first, and then index 3 would be the original entry 4.
                for (int i = smsCollections.size() - 1; i >= 0; i--) {
                    if (selected.contains(i)) smsCollections.remove(i);
                }
                selected.clear();
                selectMode = false;
                // Saves before refreshing so the stored JSON and the screen match even if the view
                // is torn down afterwards.
                saveCollection();
                adapter.notifyDataSetChanged();
                // The placeholder is only shown here, never hidden, because deletion can only
                // shrink the list.
                if (smsCollections.size() == 0) noDataText.setVisibility(View.VISIBLE);
            });
            dialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> {
            });
            dialogBuilder.show();
        });

        // On the new storage API the user first confirms or picks the app folder through
        // exportLauncher; once it is chosen (false), the export goes straight on. Older versions
        // go through the WRITE_EXTERNAL_STORAGE permission flow.
        exportButton.setOnClickListener(view -> {
            if (FileUtils.isNewApiRequired()) {
                if (!Commons.showAppFolderDialog(requireActivity(), "app_folder_tree", getString(R.string.api31_app_folder_message), exportLauncher, new CustomTools.OnFolderSelectListener() {
                    // Nothing is done here; after the folder pick, the export continues from
                    // exportLauncher's callback.
                    @Override
                    public void onPositivButtonClick() {

                    }

                    @Override
                    public void onNegativeButtonClick() {
                        CustomTools.ShowToast(requireContext(), getString(R.string.export_report_error));
                    }

                    @Override
                    public void onCancelDialog() {
                        CustomTools.ShowToast(requireContext(), getString(R.string.export_report_error));
                    }
                })) exportSmsCommand();
            } else {
                // When the permission is not granted, the permission screen is started, and
                // SMS_EXPORT_REQUEST resumes the export after it returns. Otherwise the export
                // proceeds straight away.
                if (!CustomTools.check_permission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionActivity.startForResult(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} ,SMS_EXPORT_REQUEST);
                } else exportSmsCommand();
            }

        });

        importButton.setOnClickListener(view -> {
            // Uses the system document picker and accepts any MIME type, because the file
            // extension is chosen by the user at export time.
            if (FileUtils.isNewApiRequired()) {
                final Intent intent;
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                String dir = preferences.getString("pref_app_folder", "");
                // Starts the picker in the saved app folder only on Android R and later and only
                // when a folder is stored; otherwise the picker opens in its default location.
                if (!dir.isEmpty() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, CustomTools.getInitUri(requireContext(), dir));
                openImportLauncher.launch(intent);
            } else {
                // On older versions the legacy file chooser is used, after the permission screen
                // if needed; SMS_IMPORT_REQUEST resumes the import when it returns.
                if (!CustomTools.check_permission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionActivity.startForResult(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} ,SMS_IMPORT_REQUEST);
                } else importSmsCommand();
            }
        });


        return mView;
    }

    /**
     * Persists the folder the user picked. FileUtils.writeStorageFolder stores the tree Uri under
     * "app_folder_tree", and on success the resolved full path is saved in "pref_app_folder",
     * which export and import use as their default directory. A null or empty resolved path keeps
     * the previous "pref_app_folder".
     */
    private void writeAppFolder(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = null;
            if (result.getData() != null) uri = result.getData().getData();
            if (uri != null) {
                if (!FileUtils.writeStorageFolder(requireContext(), uri, "app_folder_tree")) {
                    CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error)); //SAVE ERROR

                } else {
                    String path = FileUtils.getFullPathFromTreeUri(requireContext(), uri);
                    int pathSize = 0;
                    if (path != null) pathSize = path.length();
                    if (pathSize != 0)
                        preferences.edit().putString("pref_app_folder", path).commit();
                }
            } else CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error)); //SAVE ERROR
        }
    }

    /**
     * Opens the legacy file chooser in single-selection mode, starting in the saved app folder and
     * using the app locale. The chosen file comes back in onActivityResult under
     * APP_FOLDER_REQUEST.
     */
    private void importSmsCommand() {
        Intent chooser = new Intent(getContext(), FileChooser.class);

        chooser.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
        chooser.putExtra("INITIAL_DIRECTORY", preferences.getString("pref_app_folder", ""));
        chooser.putExtra("lang", Commons.getCurrentLocale(getContext()));
        // The filter is set on the chooser's shared Operations instance before the activity
        // starts, so every file type is listed.
        Operations.getInstance(getContext()).setmCurrentFilterOption(Constants.FILTER_OPTIONS.ALL);


        startActivityForResult(chooser, APP_FOLDER_REQUEST);
    }

    /**
     * Runs two dialogs: a confirmation that names whether the whole list or the selection is
     * exported, then a file-name prompt with "smscommands.conf" prefilled. The file goes to
     * "pref_app_folder", or to the public Downloads directory when no folder is stored. An empty
     * list stops the export before any dialog appears.
     */
    private void exportSmsCommand() {
        if (smsCollections.size() == 0) {
            CustomTools.ShowToast(requireContext(), getString(R.string.export_list_empty));
            return;
        }

        Logger.v(Tag, "Export of sms commands to file", true);
        int message = R.string.config_exportfile_message;
        if (selectMode) message = R.string.config_exportselectfile_message;
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
        dialogBuilder.setTitle(R.string.export_title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {

            TextInputLayout inputLayout = new TextInputLayout(requireContext());

            // Padding is in pixels and only indents the input field inside the dialog.
            inputLayout.setPadding(60, 0, 60, 0);
            EditText newEdtx = new EditText(requireContext());
            newEdtx.setText("smscommands.conf");
            // Puts the cursor after the prefilled name so the user can edit its end directly.
            newEdtx.setSelection(newEdtx.getText().length());
            inputLayout.setHint(getString(R.string.file_name));
            inputLayout.addView(newEdtx);
            MaterialAlertDialogBuilder dialogBuilder2 = new MaterialAlertDialogBuilder(requireActivity());
            dialogBuilder2.setTitle(R.string.export_title);
            dialogBuilder2.setView(inputLayout);
            dialogBuilder2.setMessage(R.string.enter_sms_file);
            dialogBuilder2.setPositiveButton(R.string.save_button, (dialog2, which2) -> {
                String reportFileName = "";
                String appFolder = preferences.getString("pref_app_folder", "");
                if (appFolder.length() == 0)
                    reportFileName = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).getPath();
                else reportFileName = appFolder;
                // The typed name is appended as is. For example, folder "/sdcard/app" and the
                // default name give "/sdcard/app/smscommands.conf"; an empty name gives a path
                // ending in the separator.
                reportFileName += File.separator + newEdtx.getText().toString();


                ArrayList<SmsCollection> exportArray = new ArrayList<>();
                // In select mode only selected positions are exported, in list order: with {2,0}
                // selected, entries 0 and then 2 are written.
                if (selectMode) {
                    for (int i = 0; i < smsCollections.size(); i++) {
                        if (selected.contains(i)) exportArray.add(smsCollections.get(i));
                    }

                } else exportArray.addAll(smsCollections);

                if (SmsCollection.exportToFile(exportArray, reportFileName)) {
                    MaterialAlertDialogBuilder dialogBuilder3 = new MaterialAlertDialogBuilder(requireActivity());
                    dialogBuilder3.setMessage(getString(R.string.sms_export_complete, reportFileName));
                    dialogBuilder3.setPositiveButton(R.string.close, ((dialog3, which3) -> {
                    }));
                    dialogBuilder3.show();
                    // Ends select mode only after a successful write. A failed write or a cancel
                    // in the name dialog keeps the selection so the user can retry.
                    if (selectMode) {
                        selectMode = false;
                        selected.clear();
                        adapter.notifyDataSetChanged();
                    }

                    Logger.v(Tag, "Export of sms commands to file " + reportFileName + " completed", true);
                } else {
                    Logger.v(Tag, "Export of sms commands to file " + reportFileName + " failure", true);
                    MaterialAlertDialogBuilder dialogBuilder3 = new MaterialAlertDialogBuilder(requireActivity());
                    dialogBuilder3.setMessage(getString(R.string.sms_export_failure));
                    dialogBuilder3.setPositiveButton(R.string.close, ((dialog3, which3) -> {
                    }));
                    dialogBuilder3.show();
                }


            });
            // Cancelling the name dialog only logs; it does not end select mode.
            dialogBuilder2.setNegativeButton(com.lgt.updater.R.string.cancel, (dialog2, which2) -> Logger.v(Tag, "Export of sms commands to file canceled", true));
            dialogBuilder2.show();

            // Focus is requested after show so the keyboard targets the name field of the visible
            // dialog.
            newEdtx.requestFocus();
        });
        // Answering "no" ends select mode, which also drops the single-entry selection made by the
        // item menu's export entry.
        dialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> {
            Logger.v(Tag, "Export of sms commands to file canceled", true);
            if (selectMode) {
                selectMode = false;
                selected.clear();
                adapter.notifyDataSetChanged();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Dispatches results by request code. The permission codes re-check the permission and resume
     * the export or import only if it is now granted; on denial nothing further happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SMS_EXPORT_REQUEST) {
            if (CustomTools.check_permission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                exportSmsCommand();
            }
        }

        if (requestCode == SMS_IMPORT_REQUEST) {
            if (CustomTools.check_permission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                importSmsCommand();
            }
        }

        if (requestCode == TARIF_REQUEST) {
            // Reloads tariff data whatever the result code, so the single-collection limit
            // reflects a tariff changed on that screen.
            tarifParams = new TarifParams(requireContext());
        }

        // After the editor returns OK, the list is rebuilt from the stored JSON rather than from
        // returned data. If the stored value is empty, the current list is kept. Clearing and
        // refilling keeps the adapter's list reference valid.
        if (requestCode == SMS_MANAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                String collectionJson = preferences.getString("sms_collection_" + preferences.getString("pref_lgt_login", ""), "");
                if (collectionJson != null && collectionJson.length() != 0) {
                    smsCollections.clear();
                    Gson Gson = new Gson();
                    Type type = new TypeToken<ArrayList<SmsCollection>>() {
                    }.getType();
                    smsCollections.addAll(Gson.fromJson(collectionJson, type));
                }
                adapter.notifyDataSetChanged();
                if (smsCollections != null && smsCollections.size() != 0)
                    noDataText.setVisibility(View.GONE);
                else noDataText.setVisibility(View.VISIBLE);
            }
        }

        // Legacy import: the chooser returns a file Uri whose path is read directly as a file
        // path. The confirmation, id merge, tracker pruning and save then follow the same steps as
        // openImportLauncher.
        if (requestCode == APP_FOLDER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {

                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
                        dialogBuilder.setTitle(R.string.import_sms);
                        dialogBuilder.setMessage(R.string.sms_command_import);
                        dialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                            Logger.v(Tag, "Import of sms commands from file started", true);
                            ArrayList<SmsCollection> importArray = SmsCollection.importFromFile(uri.getPath());
                            if (importArray != null) {
                                // Same merge as the document path: a matching getId replaces the
                                // entry in place, and other entries are appended.
                                if (smsCollections.size() != 0) {
                                    for (SmsCollection importSms : importArray) {
                                        boolean found = false;
                                        for (int i = 0; i < smsCollections.size(); i++) {
                                            if (importSms.getId() == smsCollections.get(i).getId()) {
                                                smsCollections.set(i, importSms);
                                                found = true;
                                                break;
                                            }
                                        }
                                        if (!found) smsCollections.add(importSms);
                                    }
                                } else smsCollections.addAll(importArray);
                            } else {
                                MaterialAlertDialogBuilder dialogBuilder2 = new MaterialAlertDialogBuilder(requireActivity());
                                dialogBuilder2.setTitle(R.string.error);
                                dialogBuilder2.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                dialogBuilder2.setMessage(R.string.file_load_error2);
                                dialogBuilder2.setPositiveButton(R.string.close, null);
                                dialogBuilder2.show();
                            }
                            adapter.notifyDataSetChanged();
                            if (smsCollections.size() != 0) noDataText.setVisibility(View.GONE);
                            else noDataText.setVisibility(View.VISIBLE);
                            Logger.v(Tag, ((importArray != null) ? importArray.size() : "0") + " elements loaded from file", true);
                            //check tracker id
                            try {
                                // Removes assigned tracker ids that match no device's GetHideCode
                                // in "pref_devices_list"; when there are no devices, every
                                // assigned tracker is dropped.
                                ArrayList<Commons.DeviceInfo> devicesArray = Commons.ParseDevices(requireContext(), preferences.getString("pref_devices_list", ""), true);
                                if (smsCollections != null && smsCollections.size() != 0) {
                                    for (int i = 0; i < smsCollections.size(); i++) {
                                        Set<String> devicesSet = smsCollections.get(i).getAssignedTrackers();
                                        // Ids are removed after the loop, because changing the set
                                        // inside its own for-each loop would throw
                                        // ConcurrentModificationException.
                                        ArrayList<String> devicesRemove = new ArrayList<>();
                                        if (devicesSet.size() != 0) {
                                            for (String id : devicesSet) {
                                                boolean notFound = true;
                                                if (devicesArray != null && devicesArray.size() != 0)
                                                    for (Commons.DeviceInfo device : devicesArray)
                                                        if (id.equals(device.GetHideCode()))
                                                            notFound = false;

                                                if (notFound) devicesRemove.add(id);
                                            }

                                            if (devicesRemove.size() != 0) {
                                                for (String removeName : devicesRemove) {
                                                    Logger.v(Tag, "Remove device with id: " + removeName + " from " + smsCollections.get(i).getName() + ". Tracker not found.", true);
                                                    smsCollections.get(i).getAssignedTrackers().remove(removeName);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            saveCollection();
                            Logger.v(Tag, "Import of sms commands completed", true);
                        });
                        dialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> {
                        });
                        dialogBuilder.show();
                    }
                }
            }
        }
    }

    /**
     * Serialises the whole list, replacing the stored value. The login is read at save time, so
     * the key follows the current login. commit blocks until the write finishes.
     */
    private void saveCollection() {
        preferences.edit().
                putString("sms_collection_" + preferences.getString("pref_lgt_login", ""), new Gson().toJson(smsCollections)).commit();
    }

    /**
     * Binds smsCollections entries to cards. Selection state lives in the fragment's selected set
     * and selectMode flag, not in the adapter, so the click handlers here change fragment state
     * directly.
     */
    private class SmsAdapter extends RecyclerView.Adapter<SmsAdapter.ViewHolder> {
        private ArrayList<SmsCollection> list;

        public SmsAdapter(ArrayList<SmsCollection> list) {
            this.list = list;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView descText;
            private TextView nameText;
            private ImageView menuButton;
            private CardView cv;
            private ImageView icon;

            public ViewHolder(View view) {
                super(view);

                descText = view.findViewById(R.id.desc_text);
                nameText = view.findViewById(R.id.name_text);
                menuButton = view.findViewById(R.id.more_button);
                cv = view.findViewById(R.id.sms_card);
                icon = view.findViewById(androidx.media.R.id.icon);

                // In select mode a tap toggles the card's selection, and deselecting the last card
                // leaves select mode. Otherwise the tap opens the editor with the entry as JSON
                // and its position. NO_POSITION is skipped because the holder can be clicked
                // during a layout change.
                cv.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (selectMode) {
                            if (selected.contains(position)) {
                                selected.remove(position);
                                if (selected.size() == 0) selectMode = false;
                            } else selected.add(position);
                            adapter.notifyItemChanged(position);
                        } else {
                            Intent editSms = new Intent(getContext(), SmsCommandActivity.class);
                            editSms.putExtra("collection", new Gson().toJson(smsCollections.get(position)));
                            editSms.putExtra("position", position);
                            startActivityForResult(editSms, SMS_MANAGE_REQUEST);
                        }
                    }
                });
                // A long press enters select mode and toggles this card. Long-pressing the only
                // selected card therefore clears the selection and leaves select mode. Returning
                // true consumes the event, so the normal click handler does not also fire.
                cv.setOnLongClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (!selectMode) selectMode = true;
                        if (selected.contains(position)) {
                            selected.remove(position);
                            if (selected.size() == 0) selectMode = false;
                        } else selected.add(position);
                        adapter.notifyItemChanged(position);
                    }
                    return true;
                });

                // Offers three actions by item id: 0 edits assigned devices, 1 exports this entry
                // and 2 deletes it.
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(getActivity(), v);
                        // Captured when the menu opens; the device-list action uses this value,
                        // while export and delete read the position again when the item is chosen.
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            popup.getMenu().add(0, 0, 0, getString(R.string.list_of_devices));
                            popup.getMenu().add(0, 1, 0, getString(R.string.sms_export));
                            popup.getMenu().add(0, 2, 0, getString(R.string.delete));
                            popup.show();

                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    if (item.getItemId() == 0) {
                                        Intent editSms = new Intent(getContext(), SmsCommandActivity.class);
                                        editSms.putExtra("collection", new Gson().toJson(smsCollections.get(position)));
                                        editSms.putExtra("position", position);
                                        // The "device_select" extra asks the editor to open on
                                        // device selection for this entry.
                                        editSms.putExtra("device_select", true);
                                        startActivityForResult(editSms, SMS_MANAGE_REQUEST);
                                    }
                                    if (item.getItemId() == 1) {
                                        // Adds this entry to the current selection instead of
                                        // replacing it, so any entries already selected are
                                        // exported with it.
                                        int position = getAdapterPosition();
                                        if (position != RecyclerView.NO_POSITION) {
                                            selectMode = true;
                                            selected.add(position);
                                            exportSmsCommand();
                                        }
                                    }

                                    if (item.getItemId() == 2) {
                                        int position = getAdapterPosition();
                                        if (position != RecyclerView.NO_POSITION) {
                                            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
                                            dialogBuilder.setTitle(R.string.warning_title);
                                            dialogBuilder.setMessage(R.string.delete_one_sms_command);
                                            dialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                                                // Selection is cleared here, because positions in
                                                // selected after this index would now refer to the
                                                // following entries.
                                                smsCollections.remove(position);
                                                selected.clear();
                                                selectMode = false;
                                                saveCollection();
                                                adapter.notifyDataSetChanged();
                                                if (smsCollections.size() == 0)
                                                    noDataText.setVisibility(View.VISIBLE);
                                            });
                                            dialogBuilder.setNegativeButton(R.string.no, null);
                                            dialogBuilder.show();
                                        }
                                    }
                                    return true;
                                }
                            });
                        }
                    }
                });
            }
        }


        @Override
        public SmsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item view is not attached here; RecyclerView attaches it when it lays the item
            // out.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_commannds_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SmsAdapter.ViewHolder holder, int position) {
            holder.nameText.setText(list.get(position).getName());
            holder.descText.setText(list.get(position).getDescription());
            // Selected cards show a check icon and others show the SMS icon; both use the same
            // tint, so only the image marks selection. notifyItemChanged calls from the click
            // handlers rebind through here.
            if (selected.contains(position)) {
                holder.icon.setImageResource(R.drawable.ic_checked);
                holder.icon.setColorFilter(getResources().getColor(R.color.colorPrimaryGreen));
            } else {
                holder.icon.setImageResource(R.drawable.ic_sms);
                holder.icon.setColorFilter(getResources().getColor(R.color.colorPrimaryGreen));
            }

        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it reflects changes to smsCollections as soon as the
            // adapter is notified.
            return list.size();
        }

        /**
         * Only swaps the reference and sends no notification, so the caller has to refresh the
         * adapter after calling it.
         */
        public void setList(ArrayList<SmsCollection> list) {
            this.list = list;
        }
    }

    /**
     * Lets the hosting activity ask for a reload from preferences, using the same steps as the
     * editor-result path. It must be called only after onCreateView, because preferences,
     * smsCollections, the adapter and noDataText are all assigned there.
     */
    public void updateFragmentData() {
        Logger.v(Tag, "Update fragment by Activity requiest", false);
        String collectionJson = preferences.getString("sms_collection_" +
                preferences.getString("pref_lgt_login", ""), "");
        if (collectionJson != null && collectionJson.length() != 0) {
            // Clears and refills in place so the adapter keeps its reference; an empty stored
            // value keeps the current list.
            smsCollections.clear();
            Gson Gson = new Gson();
            Type type = new TypeToken<ArrayList<SmsCollection>>() {}.getType();
            smsCollections.addAll(Gson.fromJson(collectionJson, type));
        }
        adapter.notifyDataSetChanged();
        if (smsCollections != null && smsCollections.size() != 0) noDataText.setVisibility(View.GONE);
        else noDataText.setVisibility(View.VISIBLE);
    }
}
