/*
 * Lists the user's stat objects loaded through StatObjectsViewModel, lets the user add, edit, show
 * or delete them, and can hand a chosen object back to the caller as JSON. onCreate wires
 * everything. It reads an optional preselected id, narrows the stored device list to the user's
 * own trackers, builds the adapter, then observes list, operator and delete results from the two
 * view models. User actions end in loadStatObjects(1) behind a network check, and the list
 * observer then refreshes the adapter, title and empty view and hides the progress bar. The
 * adapter holds the shared state: its selection mode, selected ids and current data drive
 * deletion, back navigation and the one-time scroll to the preselected object.
 */
package com.app.rtt.statobjects;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.deivcefragments.OperatorViewModel;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.databinding.StatObjectManageActvivityBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.lgt.updater.R;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatObjectManageActivity extends AppCompatActivity {

    /**
     * Runtime class name, used as the log tag and passed to every network check.
     */
    private final String Tag = this.getClass().getName();
    private StatObjectManageActvivityBinding binding;
    private Toolbar toolbar;
    private StatObjectsViewModel viewModel;
    private StatObjectAdapter statObjectAdapter;
    private SharedPreferences preferences;
    /**
     * Devices parsed from preferences, then narrowed in onCreate to the user's own trackers before
     * being given to the adapter.
     */
    private ArrayList<Commons.DeviceInfo> devices;
    private OperatorViewModel operatorViewModel;

    /**
     * Registered as a field initializer so registration happens before the activity reaches
     * STARTED, which the Activity Result API requires. Both the add and the edit flows launch the
     * editor through it. Only a RESULT_OK return with a live connection triggers a reload, so a
     * cancelled edit leaves the list as it is.
     */
    private ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result != null && result.getResultCode() == RESULT_OK &&
                            CustomTools.haveNetworkConnection(StatObjectManageActivity.this, Tag)) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                        viewModel.loadStatObjects(1);
                    }
                }
            });
    /**
     * Stat object id to preselect and scroll to, taken from the "selected_id" extra. A value of 0
     * means none.
     */
    private int id = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before the activity uses it. It then
        // installs split-compat support so resources and code from installed feature splits are
        // reachable from this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = StatObjectManageActvivityBinding.inflate(getLayoutInflater());

        Commons.initLocale(this);
        setContentView(binding.getRoot());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        // Both view models are scoped to this activity, so they survive configuration changes and
        // their LiveData is delivered again after recreation.
        viewModel = new ViewModelProvider(this).get(StatObjectsViewModel.class);
        operatorViewModel = new ViewModelProvider(this).get(OperatorViewModel.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //get id
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The id arrives as a string: "42" becomes 42, "" leaves id at 0, and "abc" is caught
            // and reset to 0.
            String mId = getIntent().getExtras().getString("selected_id", "");
            if (!mId.isEmpty()) {
                try {
                    this.id = Integer.parseInt(mId);
                } catch (NumberFormatException e) {
                    id = 0;
                }
            }
        }

        // A malformed saved list makes ParseDevices throw; the exception is only logged and
        // devices stays null.
        try {
            devices = Commons.ParseDevices(this,
                    preferences.getString("pref_devices_list", ""),
                    false);
        } catch (JSONException e) {
            Logger.e(Tag, "", e , false);
        }

        // An empty list lets the filter loop and the adapter run without null checks.
        if (devices == null)
            devices = new ArrayList<>();

        //remove not my trackers
        for (int i = devices.size() - 1; i >= 0; i--) {
            // The loop walks from the end so that removing index i never shifts an entry not yet
            // checked. Only devices whose username equals the mydevice string remain.
            if (!devices.get(i).GetUsername().equals(getString(com.app.rtt.viewer.R.string.mydevice))) {
                Logger.v(Tag, "Remove not my tracker " + devices.get(i).GetDeviceName(), false);
                devices.remove(i);
            }
        }

        // The adapter starts with an empty data set so the RecyclerView can be attached before the
        // first response arrives.
        statObjectAdapter = new StatObjectAdapter(this,
                new StatObjectsViewModel.StatObjectsData(0, 0, new ArrayList<>()), devices);
        binding.statObjectRv.setLayoutManager(new LinearLayoutManager(this));
        binding.statObjectRv.setAdapter(statObjectAdapter);
        // Registered before any data is set, so the first data change after loading can look for
        // the preselected object.
        statObjectAdapter.registerAdapterDataObserver(changeObserver);
        // Marks the preselected id in the adapter before its data exists; the matching row appears
        // once objects arrive.
        if (id != 0)
            statObjectAdapter.setSelected(id);

        viewModel.getStatObjectsLiveData().observe(this, new Observer<StatObjectsViewModel.StatObjectsData>() {
            @Override
            public void onChanged(StatObjectsViewModel.StatObjectsData statObjectsData) {
                if (statObjectsData != null) {
                    // 1000 is the code every handler here treats as success; any other code goes
                    // to showErrorDialog.
                    if (statObjectsData.getResult() == 1000) {
                        if (statObjectsData.getStatObjects().size() != 0) {
                            // With three objects the title reads as the title string followed by "
                            // (3)".
                            toolbar.setTitle(getString(com.app.rtt.viewer.R.string.stat_object_title) +
                                    " (" + statObjectsData.getStatObjects().size() + ")");
                            // Sorted in place by StatObject's natural order before being handed to
                            // the adapter. Popup positions are used later as indexes into this
                            // same list.
                            Collections.sort(statObjectsData.getStatObjects()); //sort list
                            statObjectAdapter.setStatObjectsData(statObjectsData);
                            binding.noItemLayout.setVisibility(View.GONE);
                        } else {
                            // An empty success still replaces the adapter data so rows from an
                            // earlier load disappear. The retry button is hidden because the load
                            // itself worked.
                            statObjectAdapter.setStatObjectsData(statObjectsData);
                            toolbar.setTitle(getString(com.app.rtt.viewer.R.string.stat_object_title));
                            binding.noItemLayout.setVisibility(View.VISIBLE);
                            binding.retryButton.setVisibility(View.GONE);
                            binding.noItemText.setText(com.app.rtt.viewer.R.string.statobj_no_item);
                        }
                    } else {
                        //show error
                        showErrorDialog(statObjectsData.getResult());
                    }
                }
                // Runs for null data as well, so every delivered result hides the progress bar.
                binding.progressBar.setVisibility(View.GONE);
            }
        });

        operatorViewModel.getOperatorsListData().observe(this, operators -> {
            if (operators != null) {
                // Operators arrive independently of stat objects and are pushed into the adapter
                // whenever a non-null list comes in.
                statObjectAdapter.setOperators(operators);
            }
        });

        if (CustomTools.haveNetworkConnection(this, Tag)) {
            binding.progressBar.setVisibility(View.VISIBLE);
            viewModel.loadStatObjects(1);
            // Operators are requested only here, with the login and password stored in
            // preferences. The retry and update buttons reload stat objects alone.
            operatorViewModel.getOperatorsFromServer(
                    preferences.getString("pref_lgt_login", ""),
                   preferences.getString("pref_lgt_passwd", ""));
        } else {
            // Without a connection the empty layout doubles as an offline notice, and its retry
            // button is shown.
            binding.progressBar.setVisibility(View.GONE);
            binding.noItemLayout.setVisibility(View.VISIBLE);
            binding.retryButton.setVisibility(View.VISIBLE);
            binding.noItemText.setText(com.app.rtt.viewer.R.string.load_data_no_internet);
        }

        binding.retryButton.setOnClickListener(v -> {
            if (CustomTools.haveNetworkConnection(this, Tag)) {
                binding.progressBar.setVisibility(View.VISIBLE);
                viewModel.loadStatObjects(1);
            }
        });

        viewModel.getDeleteResultsData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> s) {
                binding.progressBar.setVisibility(View.GONE);
                // A batch delete response ends selection mode whatever the outcome.
                statObjectAdapter.resetSelectedMode();
                if (s != null) {
                    // successDelete counts responses whose result is 1000; error keeps the code of
                    // the last response that was not.
                    int successDelete = 0;
                    int error = 0;
                    for (String res : s) {
                        if (res != null && !res.isEmpty()) {
                            Logger.v(Tag, "Delete stat object result: " + res, false);
                            int result = 0;
                            try {
                                JSONArray json = new JSONArray(res);
                                JSONObject jsonObject = json.getJSONObject(0);
                                // A JSONException here leaves result at 0, so it is counted as an
                                // error.
                                result = jsonObject != null? jsonObject.getInt("result"): 0;
                            } catch (JSONException e) {
                                Logger.e(Tag, "", e, false);
                                result = 0;
                            }

                            if (result == 1000) {
                                successDelete++;
                            } else {
                                error = result;
                            }

                        }
                    }
                    // The list is reloaded after a batch whether or not every deletion worked, so
                    // removed rows disappear even when the error dialog follows.
                    if (CustomTools.haveNetworkConnection(StatObjectManageActivity.this, Tag)) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                        viewModel.loadStatObjects(1);
                    }

                    // Null or empty responses are skipped in the loop but still count in s.size(),
                    // so they make the batch report an error. For example, three responses with
                    // two successes give 2 != 3, and the dialog shows the last failing code.
                    if (successDelete != s.size()) {
                        showDeleteErrorDialog(error);
                    } else
                        CustomTools.ShowToast(StatObjectManageActivity.this, getString(com.app.rtt.viewer.R.string.ready_button));

                }
            }
        });

        binding.deleteButton.setOnClickListener(v -> {
            // Bulk delete proceeds only in selection mode; otherwise a warning says nothing is
            // selected.
            if (statObjectAdapter.isSelectedMode()) {
                new MaterialAlertDialogBuilder(this)
                        .setTitle(com.app.rtt.viewer.R.string.delete_stat_object_title)
                        .setMessage(getString(com.app.rtt.viewer.R.string.delete_stat_objects_message))
                        .setPositiveButton(com.app.rtt.viewer.R.string.yes, (dialogInterface, i) -> {
                            if (CustomTools.haveNetworkConnection(StatObjectManageActivity.this, Tag)) {
                                binding.progressBar.setVisibility(View.VISIBLE);
                                // Selected ids are matched against the adapter's current list, so
                                // only objects still present in it are sent for deletion.
                                Set<Long> selected = statObjectAdapter.getSelectedItems();
                                ArrayList<StatObjectsViewModel.StatObject> toDelete = new ArrayList<>();
                                for (StatObjectsViewModel.StatObject statObject: statObjectAdapter.getStatObjectsData().getStatObjects()) {
                                    if (selected.contains(statObject.getId()))
                                        toDelete.add(statObject);
                                }
                                viewModel.deleteStatObjects(toDelete);
                            } else {
                                CustomTools.ShowToast(StatObjectManageActivity.this,
                                        getString(com.app.rtt.viewer.R.string.no_internet));
                            }
                        })
                        .setNegativeButton(com.app.rtt.viewer.R.string.no, null)
                        .show();
            } else {
                new MaterialAlertDialogBuilder(this)
                        .setTitle(com.app.rtt.viewer.R.string.delete_stat_object_title)
                        .setIcon(R.drawable.ic_warning_dialog_material)
                        .setMessage(getString(com.app.rtt.viewer.R.string.delete_falure_stat_object) + " " +
                                getString(com.app.rtt.viewer.R.string.no_items_selected))
                        .setPositiveButton(R.string.i_agree_button, null)
                        .show();
            }
        });

        binding.updateButton.setOnClickListener(v -> {
            if (CustomTools.haveNetworkConnection(this, Tag)) {
                binding.progressBar.setVisibility(View.VISIBLE);
                viewModel.loadStatObjects(1);
            } else {
                CustomTools.ShowToast(this, getString(com.app.rtt.viewer.R.string.no_internet));
            }
        });

        statObjectAdapter.setOnPopupMenuItemClickListener((menuItem, layoutPosition) -> {
            Logger.v(Tag, "Popup menu item clicked. Position " + layoutPosition, false);
            // Item id 0 returns the object at this adapter position to the caller as JSON under
            // "show_stat_object" and closes the activity. Item id 1 asks for confirmation to
            // delete it.
            if (menuItem.getItemId() == 0) {
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.putExtra("show_stat_object",
                        new Gson().toJson(statObjectAdapter.getStatObjectsData().getStatObjects().get(layoutPosition)));
                setResult(RESULT_OK, intent);
                finish();
            }

            if (menuItem.getItemId() == 1) {
                new MaterialAlertDialogBuilder(StatObjectManageActivity.this)
                        .setTitle(com.app.rtt.viewer.R.string.delete_stat_object_title)
                        .setMessage(getString(com.app.rtt.viewer.R.string.delete_stat_object_message,
                                statObjectAdapter.getStatObjectsData().getStatObjects().get(layoutPosition).getName()))
                        .setPositiveButton(com.app.rtt.viewer.R.string.yes, (dialogInterface, i) -> {
                            // The object is looked up again by layoutPosition when Yes is pressed,
                            // so the deletion targets whatever sits at that position in the
                            // adapter's list at that moment.
                            if (CustomTools.haveNetworkConnection(StatObjectManageActivity.this, Tag)) {
                                binding.progressBar.setVisibility(View.VISIBLE);
                                viewModel.deleteStatObject(
                                        statObjectAdapter.getStatObjectsData().getStatObjects().get(layoutPosition));
                            } else {
                                CustomTools.ShowToast(StatObjectManageActivity.this,
                                        getString(com.app.rtt.viewer.R.string.no_internet));
                            }
                        })
                        .setNegativeButton(com.app.rtt.viewer.R.string.no, null)
                        .show();
            }
        });

        // Tapping a row opens the editor in edit mode with the object serialized by Gson. The
        // editor's result comes back through editLauncher.
        statObjectAdapter.setListener((statObject, layoutPosition) -> {
            Intent intent = new Intent(this, EditStatObjectActivity.class);
            intent.putExtra("edit_mode", true);
            intent.putExtra("stat_object", new Gson().toJson(statObject));
            editLauncher.launch(intent);
        });

        // Handles a single deletion with the same parsing as the batch handler. A result of 1000
        // gives a reload and a toast; any other result gives the error dialog with the returned
        // code.
        viewModel.getDeleteResultData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                binding.progressBar.setVisibility(View.GONE);
                if (s != null && !s.isEmpty()) {
                    Logger.v(Tag, "Delete stat object result: " + s, false);
                    int result = 0;
                    try {
                        JSONArray json = new JSONArray(s);
                        JSONObject jsonObject = json.getJSONObject(0);
                        // The response is read as a JSON array whose first object holds an integer
                        // "result". A parse failure is logged and treated as code 0, which lands
                        // in the error dialog.
                        result = jsonObject != null? jsonObject.getInt("result"): 0;
                    } catch (JSONException e) {
                        Logger.e(Tag, "", e, false);
                        result = 0;
                    }

                    if (result == 1000) { //success
                        if (CustomTools.haveNetworkConnection(StatObjectManageActivity.this, Tag)) {
                            binding.progressBar.setVisibility(View.VISIBLE);
                            viewModel.loadStatObjects(1);
                        }
                        CustomTools.ShowToast(StatObjectManageActivity.this,
                                getString(com.app.rtt.viewer.R.string.ready_button));
                    } else {
                        showDeleteErrorDialog(result);
                    }

                }
            }
        });

        // Add mode sends edit_mode false and no stat_object extra, so the editor starts empty.
        binding.addButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, EditStatObjectActivity.class);
            intent.putExtra("edit_mode", false);
            editLauncher.launch(intent);
        });

        // Default result for the caller. Only the show action in the popup menu replaces it with
        // RESULT_OK and the object's JSON.
        setResult(RESULT_CANCELED);
    }

    /**
     * Non-cancelable, so the user must either retry or close the activity. Retry only reloads the
     * list; it does not repeat the failed deletion.
     */
    private void showDeleteErrorDialog(int error) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(com.app.rtt.viewer.R.string.error)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(getString(com.app.rtt.viewer.R.string.stat_object_delete_error,
                        Commons.parseStatObjectScriptError(this, error)))
                .setCancelable(false)
                .setPositiveButton(com.app.rtt.viewer.R.string.retry, (dialogInterface, i) -> {
                    if (CustomTools.haveNetworkConnection(this, Tag)) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                        viewModel.loadStatObjects(1);
                    } else {
                        CustomTools.ShowToast(this, getString(com.app.rtt.viewer.R.string.no_internet));
                    }
                })
                .setNegativeButton(com.app.rtt.viewer.R.string.close, (dialogInterface, i) -> finish())
                .show();
    }

    /**
     * Same layout as the delete error dialog but with the load error message.
     * Commons.parseStatObjectScriptError turns the code into the text inserted in that message.
     */
    private void showErrorDialog(int error) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(com.app.rtt.viewer.R.string.error)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(getString(com.app.rtt.viewer.R.string.stat_object_error,
                        Commons.parseStatObjectScriptError(this, error)))
                .setCancelable(false)
                .setPositiveButton(com.app.rtt.viewer.R.string.retry, (dialogInterface, i) -> {
                    if (CustomTools.haveNetworkConnection(this, Tag)) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                        viewModel.loadStatObjects(1);
                    } else {
                        CustomTools.ShowToast(this, getString(com.app.rtt.viewer.R.string.no_internet));
                    }
                })
                .setNegativeButton(com.app.rtt.viewer.R.string.close, (dialogInterface, i) -> finish())
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the title to the plain string on each resume. The object count is added again
        // only when the next non-empty list result arrives.
        toolbar.setTitle(com.app.rtt.viewer.R.string.stat_object_title);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, so a second press is needed to leave the activity.
        if (statObjectAdapter.isSelectedMode())
            statObjectAdapter.resetSelectedMode();
        else
            super.onBackPressed();
    }

    /**
     * Scrolls once to the preselected object. On each full data change it searches the adapter's
     * list for id; when it finds it, it scrolls there and unregisters itself, so later reloads
     * keep the user's scroll position. If id is 0 or not found, the observer stays registered and
     * checks again on the next change.
     */
    private RecyclerView.AdapterDataObserver changeObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (id != 0) {
                for (int i = 0; i < statObjectAdapter.getStatObjectsData().getStatObjects().size(); i++) {
                    if (statObjectAdapter.getStatObjectsData().getStatObjects().get(i).getId() == id) {
                        binding.statObjectRv.scrollToPosition(i);
                        statObjectAdapter.unregisterAdapterDataObserver(this);
                        return;
                    }
                }
            }

        }
    };
}
