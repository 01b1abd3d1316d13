/*
 * Builds the tracker edit page from the activity's working Tracker copy, writes view edits back
 * into that copy, and compares it field by field with the activity's loaded copy to decide whether
 * save and cancel are enabled and whether the page counts as changed. fill() pushes the working
 * copy into the views while the filling flag is set, so the listeners it triggers neither write
 * back nor store anything. Saving goes through the activity with SAVE_MAIN and, on result 0,
 * copies the working fields into the loaded copy; cancel copies them the other way and refills.
 * The model and icon choosers are child fragments shown in the search container over the blur
 * view. SMS collection choices are written straight to preferences under a key per login, and
 * deletion runs DeleteTask off the main thread after a confirmation dialog.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.MarkerFactory;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.TrackerMainFragmentLayoutBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The first page of TrackerEditActivity: the tracker's name, model, icon, phone, group and SMS
 * command collection, saved through the activity (saveData 1), and the deletion of the tracker.
 * Group and CustomAdapter are the group list of a spinner (also used by AddTrackerActivity);
 * DeleteTask deletes a tracker on the platform (also used by MyTrackersFragment).
 */
public class TrackerMainFragment extends Fragment {

    /**
     * Used both by the fragment's log lines and network checks and by DeleteTask's logging.
     */
    private static final String Tag = "TrackerMainFragment";

    /** A tracker group as a spinner shows it: id 0 is the default group. */
    public static class Group {
        /**
         * Compared with the tracker's parentId when the page selects or changes the group.
         */
        private final int id;
        private final String name;

        public Group(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @NonNull
        @Override
        public String toString() {
            // ArrayAdapter renders items through toString by default, so returning the name keeps
            // rows readable wherever no override applies.
            return name;
        }
    }

    /** Spinner adapter of groups; its rows are the TextView of the given layout. */
    public static class CustomAdapter extends ArrayAdapter<Group> {

        public CustomAdapter(Context context, int resource, ArrayList<Group> groups) {
            super(context, resource, groups);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // No text view id is passed to the constructor, so ArrayAdapter treats the whole row
            // layout as the TextView; the cast holds only while spinner_row's root is a TextView.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(getItem(position).getName());
            return view;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // The drop-down layout is chosen by the caller through setDropDownViewResource and
            // must likewise have a TextView as its root.
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setText(getItem(position).getName());
            return view;
        }
    }

    /** Gets the platform's answer to a deletion, "" when there was none. */
    public interface OnDeleteComplete {
        void onComplete(String response);
    }

    /**
     * Deletes the tracker with imei on the platform and hands the answer to the listener on the
     * main thread; the progress bar is shown while it runs.
     */
    public static class DeleteTask extends Thread {
        private final Context context;
        private final ProgressBar progressBar;
        private final String imei;
        private final OnDeleteComplete listener;

        public DeleteTask(Context context, ProgressBar progressBar, String imei, OnDeleteComplete listener) {
            // Only the application context is kept, so the worker thread holds no activity context
            // while the network call runs.
            this.context = context.getApplicationContext();
            this.progressBar = progressBar;
            this.imei = imei;
            this.listener = listener;
            // The bar is shown here, on the thread that builds the task, so it is visible before
            // start() is called.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void run() {
            Logger.v(Tag, "Delete tracker " + imei, false);
            // Blocking platform call on this worker thread; a null reply becomes "" below, so the
            // listener never receives null.
            String response = Commons.deleteTracker(context, imei);
            Logger.v(Tag, "Delete answer: " + response, false);
            final String answer = response == null ? "" : response;
            // Hiding the bar and calling the listener are posted to the main looper, because views
            // may only be touched on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onComplete(answer);
                }
            });
        }
    }

    /**
     * Null between onDestroyView and the next onCreateView; late callbacks check it before
     * touching views.
     */
    private TrackerMainFragmentLayoutBinding binding;
    /**
     * The cast requires the host to be TrackerEditActivity; any other host throws
     * ClassCastException here.
     */
    private TrackerEditActivity activity;
    private SharedPreferences preferences;
    private ArrayList<Group> groupList;
    private ArrayList<SmsCollection> smsCollections;
    /**
     * Turns a tracker's icon id into the drawable resource shown in iconImage.
     */
    private MarkerFactory markerFactory;
    /**
     * True only inside fill(); the text watchers and spinner listeners skip events raised while it
     * is set, so filling the views does not count as an edit.
     */
    private boolean filling = false;

    public TrackerMainFragment() {
    }

    /**
     * The imei is stored in the arguments Bundle, which survives the fragment being recreated.
     */
    public static TrackerMainFragment newInstance(String imei) {
        TrackerMainFragment fragment = new TrackerMainFragment();
        Bundle args = new Bundle();
        args.putString("imei", imei);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = TrackerMainFragmentLayoutBinding.inflate(inflater, container, false);
        activity = (TrackerEditActivity) getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        markerFactory = new MarkerFactory(requireContext());

        // The chooser container, its blur overlay and the save progress start hidden; imei and
        // status are display only, and modelEdit is not focusable so that a tap opens the model
        // chooser instead of the keyboard.
        binding.blurView.setVisibility(View.GONE);
        binding.search.setVisibility(View.GONE);
        binding.progress.setVisibility(View.GONE);
        binding.imeiEdit.setEnabled(false);
        binding.statusEdit.setEnabled(false);
        binding.modelEdit.setFocusable(false);

        groupList = getDeviceGroup();
        // The tracker's own group stays selectable even where the tariff offers no groups.
        boolean hasGroup = false;
        for (Group group : groupList) {
            hasGroup |= group.getId() == activity.getTracker().getParentId();
        }
        if (!hasGroup) {
            // The missing group is added with its id as its name; for example, parentId 57 absent
            // from the list adds an entry shown as "57".
            groupList.add(new Group(activity.getTracker().getParentId(), String.valueOf(activity.getTracker().getParentId())));
        }
        CustomAdapter groupAdapter = new CustomAdapter(requireContext(), R.layout.spinner_row, groupList);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.groupSpinner.setAdapter(groupAdapter);
        // With only one entry the group row is hidden: the default group alone with the tracker in
        // group 0 gives size 1, while parentId 57 added above gives size 2 and the row stays.
        if (groupList.size() < 2) {
            binding.groupsLayout.setVisibility(View.GONE);
        }

        // Must run before smsNames, which reads smsCollections; it also uses binding, so it
        // follows the inflate.
        loadSmsCollections();
        ArrayAdapter<String> smsAdapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_row, smsNames());
        smsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.smsSpinner.setAdapter(smsAdapter);

        Tracker tracker = activity.getTracker();
        // Someone else's tracker is only shown, not edited.
        boolean own = tracker.getUsername().length() == 0 || tracker.getUsername().equals(getString(R.string.mydevice));
        // Only name, phone and group are disabled here; the model and icon click handlers check
        // own themselves and the delete button is reached only through buttonsLayout.
        binding.notEditableCard.setVisibility(own ? View.GONE : View.VISIBLE);
        binding.buttonsLayout.setVisibility(own ? View.VISIBLE : View.GONE);
        binding.nameEdit.setEnabled(own);
        binding.phoneEdit.setEnabled(own);
        binding.groupSpinner.setEnabled(own);

        // Runs before any listener is attached, so the initial values cause no write back.
        fill();

        // Each watcher writes the edited text into the working copy and then recomputes the button
        // state.
        binding.nameEdit.addTextChangedListener(new Watcher(() -> activity.getTracker().setTrackName(binding.nameEdit.getText().toString())));
        binding.phoneEdit.addTextChangedListener(new Watcher(() -> activity.getTracker().setPhone(binding.phoneEdit.getText().toString())));

        binding.groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!filling) {
                    // position indexes groupList directly, since the adapter holds the same list
                    // in the same order.
                    activity.getTracker().setParentId(groupList.get(position).getId());
                    setEnable();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The SMS command collections are kept on the device, so a choice is stored at once.
        binding.smsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!filling) {
                    // The SMS choice is stored at once and is not part of the comparison in
                    // setEnable, so it never enables save or cancel.
                    assignSmsCollection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        binding.modelEdit.setOnClickListener(v -> {
            if (!own) {
                return;
            }
            Commons.hideKeyboard(requireActivity());
            // Without a connection only a toast is shown and no chooser opens.
            if (!CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
                return;
            }
            SearchModelFragment fragment = new SearchModelFragment();
            // The chooser is closed first; a null model leaves the model and the views unchanged.
            fragment.addOnSelectItemListener(model -> {
                closeSearch();
                if (model != null) {
                    activity.getTracker().setModel(model.getName());
                    binding.modelEdit.setText(model.getName());
                    setEnable();
                }
            });
            showSearch(fragment);
        });

        binding.iconImage.setOnClickListener(v -> {
            if (!own) {
                return;
            }
            IconSelectFragment fragment = new IconSelectFragment();
            // icon is the drawable resource shown at once, iconId the value stored on the tracker
            // and compared in setEnable.
            fragment.addOnSelectItemListener((icon, iconId) -> {
                closeSearch();
                activity.getTracker().setIconId(iconId);
                binding.iconImage.setImageResource(icon);
                setEnable();
            });
            showSearch(fragment);
        });

        binding.friendButton.setOnClickListener(v -> activity.showPage(TrackerEditActivity.PAGE_FRIENDS));

        binding.cancelButton.setOnClickListener(v -> {
            // Cancel copies the five compared fields from the loaded copy into the working copy
            // and refills; fill ends in setEnable, which then finds no change and disables both
            // buttons.
            Tracker loaded = activity.getLoadedTracker();
            Tracker current = activity.getTracker();
            current.setTrackName(loaded.getTrackName());
            current.setModel(loaded.getModel());
            current.setPhone(loaded.getPhone());
            current.setParentId(loaded.getParentId());
            current.setIconId(loaded.getIconId());
            fill();
            CustomTools.ShowToast(requireContext(), getString(R.string.clear_hint));
        });

        binding.saveButton.setOnClickListener(v -> {
            // The name is checked on the working copy after trimming, so a name of only spaces
            // shows the error; setEnable clears it on the next change.
            if (activity.getTracker().getTrackName().trim().length() == 0) {
                binding.nameLayout.setErrorEnabled(true);
                binding.nameLayout.setError(getString(R.string.sms_name_empty));
                return;
            }
            binding.progress.setVisibility(View.VISIBLE);
            // A null binding means the view was destroyed while saving, so nothing is touched; on
            // result 0 the loaded copy takes the working values so both compare equal and the
            // buttons turn off, any other result leaves both copies and the buttons as they were.
            activity.saveData(TrackerEditActivity.SAVE_MAIN, result -> {
                if (binding == null) {
                    return;
                }
                binding.progress.setVisibility(View.GONE);
                if (result == 0) {
                    Tracker loaded = activity.getLoadedTracker();
                    Tracker current = activity.getTracker();
                    loaded.setTrackName(current.getTrackName());
                    loaded.setModel(current.getModel());
                    loaded.setPhone(current.getPhone());
                    loaded.setParentId(current.getParentId());
                    loaded.setIconId(current.getIconId());
                    setEnable();
                    CustomTools.ShowToast(requireContext(), getString(R.string.save_data_ok));
                }
            });
        });

        binding.deleteButton.setOnClickListener(v -> new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.delete_tracker_title)
                .setMessage(R.string.delete_tracker_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    if (!CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                        CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
                        return;
                    }
                    // The listener runs on the main thread; only a request result of 1000 is taken
                    // as success, which lets the activity react to the deleted tracker.
                    new DeleteTask(requireContext(), binding.progress, activity.getTracker().getImei(), response -> {
                        if (Country.getRequestResult(response) == 1000) {
                            CustomTools.ShowToast(activity, activity.getString(R.string.del_tacker_success));
                            activity.trackerDeleted();
                        } else {
                            CustomTools.ShowToast(activity, activity.getString(R.string.del_tacker_error));
                        }
                    }).start();
                })
                .setNegativeButton(R.string.no, null)
                .show());

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets late save callbacks, setEnable and onBackPressed see that the
        // view is gone.
        binding = null;
    }

    /** Back closes the model or icon chooser first; returns true when it did. */
    public boolean onBackPressed() {
        // The chooser counts as open while its container is visible; callers use a true result to
        // skip their own back handling.
        if (binding != null && binding.search.getVisibility() == View.VISIBLE) {
            closeSearch();
            return true;
        }
        return false;
    }

    private void showSearch(Fragment fragment) {
        // replace() keeps at most one chooser in the container, and the "search" tag is how
        // closeSearch finds it again.
        binding.search.setVisibility(View.VISIBLE);
        binding.blurView.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                .replace(R.id.search, fragment, "search")
                .commit();
    }

    private void closeSearch() {
        // The chooser is removed by tag before hiding the container; the binding check lets this
        // run from a chooser callback after the view is gone.
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("search");
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
        if (binding != null) {
            binding.search.setVisibility(View.GONE);
            binding.blurView.setVisibility(View.GONE);
        }
    }

    /** Puts the working copy of the tracker into the views. */
    private void fill() {
        filling = true;
        Tracker tracker = activity.getTracker();
        binding.nameEdit.setText(tracker.getTrackName());
        binding.imeiEdit.setText(tracker.getImei());
        binding.modelEdit.setText(tracker.getModel());
        binding.phoneEdit.setText(tracker.getPhone());
        binding.statusEdit.setText(tracker.isEnable() ? getString(R.string.tracker_status_active) : getString(R.string.block_device_text));
        binding.iconImage.setImageResource(markerFactory.getIconById(tracker.getIconId(), MarkerFactory.TYPE_ICON_GREEN));
        // The last matching index wins; with no match the spinner keeps its current selection,
        // though onCreateView adds the tracker's group so a match exists at creation.
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getId() == tracker.getParentId()) {
                binding.groupSpinner.setSelection(i);
            }
        }
        // Index 0 is the "none" entry and is skipped; the last collection that claims the
        // tracker's code wins, e.g. [none, A, B] with B claiming it selects 2, and 0 stays when
        // none does.
        int sms = 0;
        for (int i = 1; i < smsCollections.size(); i++) {
            if (smsCollections.get(i).isTrackerAssigned(tracker.getCode())) {
                sms = i;
            }
        }
        binding.smsSpinner.setSelection(sms);
        filling = false;
        // Called after filling is cleared, so the buttons reflect the refilled working copy.
        setEnable();
    }

    /** Enables save and cancel while the page differs from the loaded tracker, and tells the activity. */
    private void setEnable() {
        // Can be reached from callbacks after the view was destroyed or before the activity was
        // set.
        if (binding == null || activity == null) {
            return;
        }
        Tracker loaded = activity.getLoadedTracker();
        Tracker current = activity.getTracker();
        // Compares exactly the five fields that save and cancel copy; the loaded copy's name,
        // model and phone are dereferenced, so a null there would throw.
        boolean changed = !loaded.getTrackName().equals(current.getTrackName())
                || !loaded.getModel().equals(current.getModel())
                || !loaded.getPhone().equals(current.getPhone())
                || loaded.getParentId() != current.getParentId()
                || loaded.getIconId() != current.getIconId();
        binding.saveButton.setEnabled(changed);
        binding.cancelButton.setEnabled(changed);
        // Any change clears the empty-name error set by the save button.
        binding.nameLayout.setErrorEnabled(false);
        // Reports this page's changed state to the activity under PAGE_MAIN.
        activity.setUpdated(TrackerEditActivity.PAGE_MAIN, changed);
    }

    /** The default group, then the groups of the user's own trackers (none on tariffs 4 and 5 of the main platform). */
    private ArrayList<Group> getDeviceGroup() {
        ArrayList<Group> groups = new ArrayList<>();
        groups.add(new Group(0, getString(R.string.device_default_group)));
        // The tariff defaults to 4 when "tarid" was never stored, so with no stored tariff on the
        // main platform only the default group is offered.
        int tarifType = preferences.getInt("tarid", 4);
        if ((tarifType == 4 || tarifType == 5) && (WebApi.getMonitoringPlatform(requireContext(), "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), "")))) {
            return groups;
        }
        // A LinkedHashMap keeps each group once in order of first appearance while the name comes
        // from the last device of that group; devices in groups 7, 3, 7 give entries 7 then 3, and
        // an empty group name falls back to the id.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        try {
            for (Commons.DeviceInfo device : Commons.ParseDevices(requireContext(), preferences.getString("pref_devices_list", ""), true)) {
                if (device.GetUsername().equals(getString(R.string.mydevice)) && device.getGroupId() != 0) {
                    map.put(device.getGroupId(), device.getGroupName().length() != 0 ? device.getGroupName() : String.valueOf(device.getGroupId()));
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged; the list still holds the default group and whatever
            // was collected before the exception.
            Logger.e(Tag, "", e, false);
        }
        for (int id : map.keySet()) {
            groups.add(new Group(id, map.get(id)));
        }
        return groups;
    }

    private String smsKey() {
        // One key per login, so each login keeps its own collections; login "demo" gives
        // "sms_collection_demo".
        return "sms_collection_" + preferences.getString("pref_lgt_login", "");
    }

    /** The login's SMS command collections after a "none" entry at index 0. */
    private void loadSmsCollections() {
        smsCollections = null;
        String stored = preferences.getString(smsKey(), "");
        if (stored.length() != 0) {
            // The null check below also covers stored text that Gson decodes to null.
            smsCollections = new Gson().fromJson(stored, new TypeToken<ArrayList<SmsCollection>>() {
            }.getType());
        }
        if (smsCollections == null) {
            smsCollections = new ArrayList<>();
        }
        SmsCollection none = new SmsCollection();
        none.setName(getString(R.string.sms_unselect_commands));
        // The "none" entry exists only in memory; assignSmsCollection strips index 0 before
        // storing, and with nothing stored the list is just that entry, which hides the command
        // row.
        smsCollections.add(0, none);
        if (smsCollections.size() < 2) {
            binding.comLayout.setVisibility(View.GONE);
        }
    }

    private ArrayList<String> smsNames() {
        ArrayList<String> names = new ArrayList<>();
        for (SmsCollection collection : smsCollections) {
            names.add(collection.getName());
        }
        return names;
    }

    /** Moves the tracker to the collection at position (0: none) and stores the collections. */
    private void assignSmsCollection(int position) {
        // The tracker's code is first removed from every collection, so it ends up in at most one;
        // moving from A to B removes it from A, then adds it to B.
        String code = activity.getTracker().getCode();
        for (SmsCollection collection : smsCollections) {
            if (collection.isTrackerAssigned(code)) {
                collection.removeTracker(code);
            }
        }
        if (position != 0) {
            smsCollections.get(position).addTracker(code);
        }
        // subList(1, size) drops the in-memory "none" entry, and commit() writes synchronously
        // before returning.
        ArrayList<SmsCollection> stored = new ArrayList<>(smsCollections.subList(1, smsCollections.size()));
        preferences.edit().putString(smsKey(), new Gson().toJson(stored)).commit();
    }

    /** A text watcher that runs an action after each change and refreshes the buttons. */
    private class Watcher implements TextWatcher {
        /**
         * Writes the edit's text into the working tracker copy.
         */
        private final Runnable action;

        Watcher(Runnable action) {
            this.action = action;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit; edits made by fill() are skipped so they neither write back
            // nor recompute the buttons.
            if (!filling) {
                action.run();
                setEnable();
            }
        }
    }
}
