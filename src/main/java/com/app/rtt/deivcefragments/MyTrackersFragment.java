/*
 * Shows the user's trackers as a grouped, expandable list with show-on-map checkboxes, and lets
 * the user sort, regroup, edit, enable, pay for, hide or delete them. The position argument picks
 * the mode: 0 lists devices whose username equals the mydevice string, and any other value lists
 * the remaining devices grouped by username. onCreateView reads the device list from the hosting
 * DeviceActivity and flattens it into group headers followed by their items through
 * createTrakersList. Worker threads call server functions in Commons, post results to the main
 * thread, and then rebuild the lists through updateAllData or updateFragmentData.
 */
package com.app.rtt.deivcefragments;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.payments.PaymentActivity;
import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.App_Application;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.MarkerFactory;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.ThreadComplete;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by DeviceActivity, because getActivity() and requireActivity() are cast to it in
 * many places and another host would throw ClassCastException. The map selection is shared with
 * that activity through getSelectedTrackers and is persisted as a semicolon-joined string under
 * the checked_items preference.
 */
public class MyTrackersFragment extends Fragment {
    /**
     * Used both as the log tag and as the tag argument to CustomTools.haveNetworkConnection.
     */
    private final String Tag = "TrackerMode";
    private RecyclerView recyclerView;
    private TrackerListAdapter trackerListAdapter;
    private LinearLayout noitemLayout;
    /**
     * Rows the RecyclerView shows, in display order: a group header, then that group's items while
     * it is expanded. Collapsing a group removes its items from this list only.
     */
    private ArrayList<Tracker> trackers;
    /**
     * List handed over by the hosting activity; the refresh paths clear and refill it in place
     * rather than replacing the reference.
     */
    private ArrayList<Commons.DeviceInfo> deviceInfo;
    private Commons.TaskUpdateDevicesList taskUpdateDevicesList;
    private EnableTrackerTask enableTrackerTask;
    private PayTrackerTask payTrackerTask;
    private TrackerVisibilityTask visibilityTask;
    private Button groupButton;
    private ImageButton addButton, updateButton, sortButton, saveButton;
    private View mView;
    private boolean isFilterShown = false;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Height of the list saved just before the sort panel opens; closing the panel animates back
     * to it.
     */
    private int recycleHeight = 0;
    /**
     * Every header and item from the last build, kept while groups are collapsed. Expanding
     * re-inserts children from here, and checkbox handlers update shown state here for children
     * that are not on screen. createTrakersList fills it with addAll(trackers), so both lists hold
     * the same Tracker objects.
     */
    private ArrayList<Tracker> loadedTrackers;
    private MarkerFactory markerFactory;
    private RadioGroup radioGroup;
    private RadioButton createRadio, nameRadio, modelRadio, imeiRadio, iconRadio, activeRadio;
    private CheckBox upCheck, downCheck;
    private CardView smsSheet;
    private RecyclerView smsRecyclerView;
    private TarifParams tarifParams;
    /**
     * Tariffs 4 and 5 take special paths: in own-devices mode every own device goes under the
     * default group and named groups are not listed, and the group settings button is blocked on
     * the main platform.
     */
    private int userTariff = 4;
    private String userName;
    /**
     * Copied from the position argument in onCreateView; 0 is the own-devices mode, any other
     * value the other-devices mode.
     */
    private int fragmentType = 0;
    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int GROUP_HOLDER = 1;
    public static final int ITEM_HOLDER = 2;
    private RelativeLayout buttonLayout;
    /**
     * Hide codes of the trackers shown on the map, taken from DeviceActivity and modified in place
     * here; addSelected keeps the entries unique.
     */
    private ArrayList<String> selectedTrackers;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to choose the
     * group-edit, tracker-edit or add-tracker branch.
     */
    private int GROUP_EDIT_REQUEST = 100;
    private int TRACKER_ATIVITY_REQUEST = 101;
    private String lang = "ru";
    private GroupClearTask groupUpdateTask;
    private int ADD_TRACKER_REQUEST = 102;
    private BottomSheetBehavior<CardView> smsSheetBehavior;
    /**
     * SMS command collections for the current login. loadSmsCommands puts a placeholder meaning no
     * collection at index 0, and the SMS item click removes it again before saving.
     */
    private ArrayList<SmsCollection> smsCollections;

    public MyTrackersFragment() {

    }

    /**
     * The type is stored under the key position, which onCreateView reads back into fragmentType.
     */
    public static MyTrackersFragment newInstance(int type) {
        MyTrackersFragment fragment = new MyTrackersFragment();
        Bundle args = new Bundle();
        args.putInt("position", type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Order matters here: views are bound first, then the list is built, then the adapter is
     * attached, and only after that can the refresh button and the pending-code check run, because
     * both use trackerListAdapter and trackers.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.mytrackers_fragment_layout, container, false);
        addButton = mView.findViewById(R.id.add_button);
        updateButton = mView.findViewById(com.lgt.updater.R.id.update_button);
        groupButton = mView.findViewById(R.id.group_button);
        sortButton = mView.findViewById(R.id.sort_button);
        recyclerView = mView.findViewById(R.id.device_recycleview);
        noitemLayout = mView.findViewById(R.id.no_item_layout);
        radioGroup = mView.findViewById(R.id.radio_group);
        createRadio = mView.findViewById(R.id.create_radio);
        nameRadio = mView.findViewById(R.id.name_radio);
        modelRadio = mView.findViewById(R.id.model_radio);
        imeiRadio = mView.findViewById(R.id.imei_radio);
        iconRadio = mView.findViewById(R.id.icon_radio);
        activeRadio = mView.findViewById(R.id.active_radio);
        saveButton = mView.findViewById(R.id.save_button);
        upCheck = mView.findViewById(R.id.sort_up_check);
        downCheck = mView.findViewById(R.id.sort_down_check);
        progressBar = mView.findViewById(R.id.progressBar2);
        buttonLayout = mView.findViewById(R.id.buttons_layout);

        smsRecyclerView = mView.findViewById(R.id.sms_recycle);
        smsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        smsSheet = mView.findViewById(R.id.sms_bottom_sheet);
        // The SMS command sheet starts hidden; the assign button and onBackPressed both test for
        // the hidden state.
        smsSheetBehavior = BottomSheetBehavior.from(smsSheet);
        smsSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        tarifParams = new TarifParams(requireContext());
        // The login and the tariff id (preference key tarid, default 4) are read once here;
        // userTariff then drives the grouping rules in createTrakersList and addGroupItems.
        userName = preferences.getString("pref_lgt_login", "");
        userTariff = preferences.getInt("tarid", 4);

        Bundle bundle = getArguments();
        if (bundle != null)
            fragmentType = bundle.getInt("position");

        markerFactory = new MarkerFactory(requireContext());
        // Cast to DeviceActivity; the returned list is kept and changed in place by every
        // selection handler.
        selectedTrackers = ((DeviceActivity)getActivity()).getSelectedTrackers();

        progressBar.setVisibility(View.GONE);
        // The locale string is passed to the enable and pay requests.
        lang = Commons.getCurrentLocale(requireContext());

        if (getActivity() != null)
            deviceInfo = ((DeviceActivity)getActivity()).getDeviceInfo();

        // In the other-devices mode the device list is ordered by IMEI through UserUpComp and the
        // button bar is hidden, so sorting, adding and manual refresh are not offered there.
        if (fragmentType == 1) {
            Collections.sort(deviceInfo, new UserUpComp());
            buttonLayout.setVisibility(View.GONE);
        }

        trackers = new ArrayList<>();
        loadedTrackers = new ArrayList<>();

        // The stored sort index (0 to 5) selects the matching radio button. The same numbering is
        // used by the save button and by the cases in sortTracker; an index outside 0 to 5 leaves
        // no button checked.
        int spinnerid = preferences.getInt("device_sort", 0);

        switch (spinnerid) {
            case 0: {
                createRadio.setChecked(true);
                break;
            }
            case 1: {
                nameRadio.setChecked(true);
                break;
            }
            case 2: {
                modelRadio.setChecked(true);
                break;
            }
            case 3: {
                imeiRadio.setChecked(true);
                break;
            }
            case 4: {
                iconRadio.setChecked(true);
                break;
            }
            case 5: {
                activeRadio.setChecked(true);
                break;
            }
        }

        // A stored direction of 0 means ascending (upCheck); any other value, including the
        // default 1, means descending.
        int sort = preferences.getInt("device_sort_up", 1);

        if (sort == 0) {
            upCheck.setChecked(true);
            downCheck.setChecked(false);
        } else {
            upCheck.setChecked(false);
            downCheck.setChecked(true);
        }

        // The two checkboxes act as one exclusive pair: clicking either one checks it and clears
        // the other, so exactly one stays checked.
        upCheck.setOnClickListener(view -> {
            upCheck.setChecked(true);
            downCheck.setChecked(false);
        });

        downCheck.setOnClickListener(view -> {
            upCheck.setChecked(false);
            downCheck.setChecked(true);
        });

        // Maps the checked radio button to the same 0 to 5 index used above, saves the index and
        // the direction, re-sorts, and then closes the sort panel the same way the sort button
        // does.
        saveButton.setOnClickListener(view -> {
            int id = 0;
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.create_radio: {
                    id = 0;
                    break;
                }
                case R.id.name_radio: {
                    id = 1;
                    break;
                }
                case R.id.model_radio: {
                    id = 2;
                    break;
                }
                case R.id.imei_radio: {
                    id = 3;
                    break;
                }
                case R.id.icon_radio: {
                    id = 4;
                    break;
                }
                case R.id.active_radio: {
                    id = 5;
                    break;
                }
            }

            preferences.edit().putInt("device_sort", id).commit();

            // The stored value ends up taken from downCheck alone: 1 when downCheck is checked,
            // otherwise 0.
            int sortUp = upCheck.isChecked() ? 0 : 1;
            sortUp = downCheck.isChecked() ? 1 : 0;
            preferences.edit().putInt("device_sort_up", sortUp).commit();

            sortTracker(id);
            trackerListAdapter.notifyDataSetChanged();
            // Animates the list from its shrunken height back to the height saved when the panel
            // opened.
            slideView(recyclerView, recyclerView.getHeight(), recycleHeight);
            // The 400 ms delay outlasts the 300 ms slide in slideView, so the list is anchored
            // below the button bar again only after the animation has ended.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();

                    params.addRule(RelativeLayout.BELOW, R.id.buttons_layout);
                    recyclerView.setLayoutParams(params);
                    // One row or none means at most the default group header and no items, so the
                    // empty view is shown again.
                    if (trackers.size() <= 1)
                        noitemLayout.setVisibility(View.VISIBLE);
                }
            }, 400);
            isFilterShown = false;
        });

        // The list is filled before the adapter is created, so the first layout already has data.
        createTrakersList(spinnerid);

        trackerListAdapter = new TrackerListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(trackerListAdapter);

        // In the own-devices mode the empty view is hidden only when more than the default header
        // exists; in the other mode it is always hidden.
        if ((fragmentType == 0) && (trackers.size() > 1))
            noitemLayout.setVisibility(View.GONE);
        else if (fragmentType != 0)
            noitemLayout.setVisibility(View.GONE);

        // The first click frees the list from the BELOW rule and shrinks it to height/2.5 (for
        // example 1000 px to 400 px) to uncover the panel. The next click restores the saved
        // height and, after the animation, the anchor and empty view, without saving the choice.
        sortButton.setOnClickListener(view -> {
            if (!isFilterShown) {
                recycleHeight = recyclerView.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                params.removeRule(RelativeLayout.BELOW);
                recyclerView.setLayoutParams(params);
                slideView(recyclerView, recyclerView.getHeight(), (int)(recyclerView.getHeight()/2.5));
                isFilterShown = true;
                noitemLayout.setVisibility(View.GONE);
            } else {
                slideView(recyclerView, recyclerView.getHeight(), recycleHeight);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();

                        params.addRule(RelativeLayout.BELOW, R.id.buttons_layout);
                        recyclerView.setLayoutParams(params);
                    }
                }, 400);
                isFilterShown = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (trackers.size() <= 1) {
                            noitemLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 400);

            }

        });

        // A manual refresh needs a stored login and password and returns silently without them.
        // The device list request runs on the application executor, and the callback checks
        // isAdded before touching views, because the fragment may have been detached meanwhile.
        updateButton.setOnClickListener(view -> {
            String storedLogin = preferences.getString("pref_lgt_login", "");
            String storedPassword = preferences.getString("pref_lgt_passwd", "");

            if (storedLogin.equals("") || storedPassword.equals("")) {
                return;
            }
            if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                progressBar.setVisibility(View.VISIBLE);
                taskUpdateDevicesList = new Commons.TaskUpdateDevicesList(requireContext());

                taskUpdateDevicesList.delegate = new ThreadComplete() {
                    @Override
                    public void processFinish(String response) {
                        if (isAdded() && !isDetached()) {
                            if (progressBar != null)
                                progressBar.setVisibility(View.GONE);

                            // The reply is expected to be a JSON object with a result field. A
                            // parse failure leaves result empty, so nothing is stored or rebuilt.
                            JSONObject jObject = null;
                            if (response != null) {
                                Logger.i("TaskUpdateDevicesList", "Load devices", true);
                                try {
                                    jObject = new JSONObject(new String(response));
                                } catch (JSONException e) {
                                    Logger.e(Tag, "", e, false);
                                }
                                String result = "";
                                if (jObject != null) {
                                    try {
                                        result = jObject.getString("result");
                                    } catch (JSONException e) {
                                        Logger.e(Tag, "", e, false);
                                    }
                                }
                                if (result.equalsIgnoreCase("ok")) {
                                    // The raw reply is stored first and then parsed back from
                                    // preferences into deviceInfo, so the cached copy and the
                                    // in-memory list match.
                                    preferences.edit().putString("pref_devices_list", response).commit();
                                    deviceInfo.clear();
                                    try {
                                        deviceInfo.addAll(Commons.ParseDevices(requireContext(), preferences.getString("pref_devices_list", ""), true));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    }

                                    if (deviceInfo == null) {
                                        deviceInfo = new ArrayList<>();
                                    }

                                    // Rebuilds with the saved sort index, then asks the activity
                                    // to refresh its friend and link pages, which read the same
                                    // device list.
                                    int sort = preferences.getInt("device_sort", 0);
                                    trackers.clear();
                                    loadedTrackers.clear();
                                    createTrakersList(sort);
                                    trackerListAdapter.notifyDataSetChanged();
                                    if (getActivity() != null) {
                                        ((DeviceActivity)getActivity()).updateFriendFragment();
                                        ((DeviceActivity)getActivity()).updateLinkFragment();
                                    }
                                }
                            }
                        }
                    }
                };

                App_Application.getInstance().getExecutorService().execute(taskUpdateDevicesList);
            } else {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            }
        });

        // Adding a tracker needs credentials, a login without an asterisk and apppass equal to 0,
        // each checked in that order with its own message. The result comes back under
        // ADD_TRACKER_REQUEST.
        addButton.setOnClickListener(view -> {
            String login = preferences.getString("pref_lgt_login", "");
            String pass = preferences.getString("pref_lgt_passwd", "");

            if (login.equals("") || pass.equals("")) {
                Commons.showAlertDialog(getActivity(), getString(R.string.adddevice_answ_1003));
                return;
            }

            if (!preferences.getString("pref_lgt_login", "").equals("") &&
                    (preferences.getString("pref_lgt_login", "").contains("*"))) {
                Commons.showAlertDialog(getActivity(), getString(R.string.option_not_available));
                return;
            }
            if (preferences.getInt("apppass", 0) != 0) {
                Commons.showAlertDialog(getActivity(), getString(R.string.option_not_available1));
                return;
            }
            if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                Intent scanIntent = new Intent(getActivity().getApplicationContext(), AddTrackerActivity.class);
                startActivityForResult(scanIntent, ADD_TRACKER_REQUEST);
            } else
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet) + " " + getString(R.string.add_tracker_notadded));
        });

        // Refreshes from the server on every view creation when a network is available, by running
        // the update button's own handler.
        if (CustomTools.haveNetworkConnection(requireContext(), Tag))
            updateButton.callOnClick();

        // A non-empty code from the activity opens the editor for the tracker with that hide code.
        // The search runs over the list just built, so a tracker that is not in it is silently
        // skipped.
        DeviceActivity activity = (DeviceActivity) requireActivity();
        if (activity != null) {
            String code = activity.getCode();
            if (code.length() != 0) {
                startEditActivity(code);
            }
        }

        return mView;
    }

    /**
     * The SMS collections are reloaded on every resume, so assignments saved elsewhere show up in
     * the item rows.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSmsCommands();
    }

    /**
     * Reads the collections saved under sms_collection_ plus the login. An empty value clears the
     * current list, otherwise Gson replaces it. Either way exactly one placeholder is then put at
     * index 0, so repeated calls do not pile up placeholders. trackerListAdapter must already
     * exist, which holds after onCreateView.
     */
    private void loadSmsCommands() {
        String collectionStr = preferences.getString("sms_collection_" + preferences.getString("pref_lgt_login", ""), "");
        if (collectionStr == null || collectionStr.length() == 0) {
            if (smsCollections != null)
                smsCollections.clear();
        } else {
            smsCollections = new Gson().fromJson(collectionStr, new TypeToken<ArrayList<SmsCollection>>(){}.getType());
        }
        if (smsCollections == null)
            smsCollections = new ArrayList<>();
        SmsCollection collectionnull = new SmsCollection();
        collectionnull.setName(getString(R.string.sms_unselect_commands));
        smsCollections.add(0, collectionnull);

        trackerListAdapter.notifyDataSetChanged();
    }

    /**
     * Parses the stored device list into deviceInfo again and rebuilds both row lists from scratch
     * with the saved sort index. updateAllData calls it once the server list has been stored.
     */
    public void updateFragmentData() {
        deviceInfo.clear();
        try {
            deviceInfo.addAll(Commons.ParseDevices(requireContext(), preferences.getString("pref_devices_list", ""), true));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (deviceInfo == null) {
            deviceInfo = new ArrayList<>();
        }

        int sort = preferences.getInt("device_sort", 0);
        trackers.clear();
        loadedTrackers.clear();
        createTrakersList(sort);
        trackerListAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the shared selection free of duplicates.
     */
    private void addSelected(String code) {
        if (!selectedTrackers.contains(code))
            selectedTrackers.add(code);
    }

    /**
     * Walks backwards so removing an entry does not shift the next one out of reach; every copy of
     * the code is removed.
     */
    private void removeSelected(String code) {
        for (int i = selectedTrackers.size() - 1; i >= 0; i--) {
            if (selectedTrackers.get(i).equals(code)) {
                selectedTrackers.remove(i);
            }
        }
    }

    /**
     * Joins the codes with semicolons, for example A and B give "A;B"; an empty selection gives an
     * empty string. The result is what gets stored under checked_items.
     */
    private String getSelected() {
        String selected = "";
        for (String code : selectedTrackers) {
            if (selected.length() != 0)
                selected += ";";

            selected += code;
        }
        return selected;
    }

    /**
     * Interrupt only sets the thread's interrupt flag and breaks interruptible waits, so a group
     * request already under way may still finish and post its result.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (groupUpdateTask != null && groupUpdateTask.isAlive())
            groupUpdateTask.interrupt();
    }

    /**
     * Adapter over the flat trackers list with two row layouts, one for group headers and one for
     * trackers. Click handlers live in the view holder and read the current adapter position when
     * clicked.
     */
    private class TrackerListAdapter extends RecyclerView.Adapter<TrackerListAdapter.TrackerListViewHolder> {

        /**
         * Any row that is not an ITEM is drawn as a group header.
         */
        @Override
        public int getItemViewType(int position) {
            if (trackers.get(position).getItemType() == Tracker.ItemType.ITEM)
                return ITEM_HOLDER;
            else
                return GROUP_HOLDER;
        }

        @Override
        public TrackerListViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view;
            if (viewType != GROUP_HOLDER) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_tracker_item, parent, false);
                return new TrackerListViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.device_group_item, parent, false);
                return new TrackerListViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(final TrackerListViewHolder holder, final int position) {
            // A header's checkbox mirrors its shown flag. In the other-devices mode the settings
            // icon is hidden and the checkbox is re-anchored to the left of the drop-down arrow to
            // fill its place.
            if (getItemViewType(position) == GROUP_HOLDER) {
                holder.groupCaption.setText(trackers.get(position).getTrackName());
                holder.groupShowCheck.setChecked(trackers.get(position).isShown());

                if (fragmentType != 0) {
                    holder.settingsButton.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.groupShowCheck.getLayoutParams();
                    params.addRule(RelativeLayout.LEFT_OF, R.id.dropdown_button);
                    holder.groupShowCheck.setLayoutParams(params);
                }
            } else {
                holder.nameText.setText(trackers.get(position).getTrackName());
                holder.modelText.setText(trackers.get(position).getModel());
                holder.imeiText.setText(trackers.get(position).getImei());
                holder.statusText.setText(trackers.get(position).getTrackName());

                // In the own-devices mode, the icon colour and whether the checkbox can be used
                // depend only on whether the tracker is enabled.
                if (fragmentType == 0) {
                    if (trackers.get(position).isEnable()) {
                        holder.icon.setImageResource(markerFactory.getIconById(trackers.get(position).getIconId(), MarkerFactory.TYPE_ICON_GREEN));
                        holder.showCheck.setEnabled(true);
                    } else {
                        holder.icon.setImageResource(markerFactory.getIconById(trackers.get(position).getIconId(), MarkerFactory.TYPE_ICON_GREY));
                        holder.showCheck.setEnabled(false);
                    }
                }
                holder.showCheck.setChecked(trackers.get(position).isShown());
                // This status text replaces the name set a few lines earlier, so the row shows
                // enabled or disabled.
                holder.statusText.setText(trackers.get(position).isEnable()? getString(R.string.device_enable): getString(R.string.device_disable));

                // In the other-devices mode a tracker must be both enabled and visible to get the
                // green icon and a usable checkbox. The status line names the first failing
                // condition (deactivated, then disabled) and is hidden when both hold; the IMEI
                // line is always hidden.
                if (fragmentType != 0) {
                    if (trackers.get(position).isVisible() && trackers.get(position).isEnable()) {
                        holder.icon.setImageResource(markerFactory.getIconById(trackers.get(position).getIconId(), MarkerFactory.TYPE_ICON_GREEN));
                        holder.showCheck.setEnabled(true);
                    } else {
                        holder.icon.setImageResource(markerFactory.getIconById(trackers.get(position).getIconId(), MarkerFactory.TYPE_ICON_GREY));
                        holder.showCheck.setEnabled(false);
                    }
                    holder.imeiText.setVisibility(View.GONE);
                    if (!trackers.get(position).isEnable() || !trackers.get(position).isVisible()) {
                        if (!trackers.get(position).isEnable()) {
                            holder.statusText.setVisibility(View.VISIBLE);
                            holder.statusText.setText(getString(R.string.device_deactivate));
                        } else if (!trackers.get(position).isVisible()) {
                            holder.statusText.setVisibility(View.VISIBLE);
                            holder.statusText.setText(getString(R.string.device_disable));
                        }
                    } else
                        holder.statusText.setVisibility(View.GONE);

                    // The SMS row appears only for trackers with a non-blank phone, and shows the
                    // assigned collection's name or "-" from getCollection.
                    if (trackers.get(position).getPhone().trim().length() != 0) {
                        holder.smsLayoyt.setVisibility(View.VISIBLE);
                        holder.smsStatusText.setText(Html.fromHtml(getString(R.string.sms_tracker_friends_status_text, getCollection(trackers.get(position).getCode()))));
                    } else
                        holder.smsLayoyt.setVisibility(View.GONE);

                }

                // Test-drive trackers get a line with the days left, as computed by getDayCount.
                if (trackers.get(position).getTestDrive() == 1) {
                    holder.infoText.setVisibility(View.VISIBLE);
                    holder.infoText.setText(getString(R.string.test_tracker_info, String.valueOf(getDayCount(trackers.get(position)))));
                } else
                    holder.infoText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return trackers.size();
        }

        /**
         * One holder class serves both layouts. findViewById returns null for views a layout
         * lacks, which is why each listener below is attached only when its view exists.
         */
        private class TrackerListViewHolder extends RecyclerView.ViewHolder {

            private TextView nameText, modelText, imeiText, statusText, groupCaption, infoText;
            private CardView itemCard, groupCard;
            private ImageView icon, dropImage, settingsButton, smsAssignButton;
            private RelativeLayout groupLayout;
            private CheckBox showCheck;
            private TextView smsStatusText;
            private MaterialCheckBox groupShowCheck;
            private CardView smsLayoyt;

            public TrackerListViewHolder(final View v) {
                super(v);
                itemCard = v.findViewById(R.id.tracker_recycle);
                groupLayout = v.findViewById(R.id.group_layout);
                groupCard = v.findViewById(R.id.group_title_card);
                dropImage = v.findViewById(R.id.dropdown_button);
                settingsButton = v.findViewById(R.id.settings_button);
                groupCaption = v.findViewById(R.id.group_name_text);
                nameText = v.findViewById(R.id.name_text);
                infoText = v.findViewById(R.id.info_text);
                modelText = v.findViewById(R.id.model_text);
                imeiText = v.findViewById(R.id.imei_text);
                statusText = v.findViewById(R.id.status_text);
                icon = v.findViewById(R.id.icon_image);
                showCheck = v.findViewById(R.id.show_item_checkbox);
                groupShowCheck = v.findViewById(R.id.show_group_checkbox);

                smsLayoyt = v.findViewById(R.id.sms_status_layout);
                smsAssignButton = v.findViewById(R.id.assign_button);
                smsStatusText = v.findViewById(R.id.status_sms_text);

                // Opens the SMS sheet for this row's tracker, unless the sheet is already open.
                // The collections are reloaded first so the sheet lists the saved state with the
                // placeholder at the top.
                if (smsAssignButton != null) {
                    smsAssignButton.setOnClickListener(view -> {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;

                        if (smsSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                            return;

                        loadSmsCommands();
                        if (smsCollections == null || smsCollections.size() == 0) {
                            CustomTools.ShowToast(requireContext(), getString(R.string.sms_no_commands));
                            return;
                        }
                        SmsAdapter adapter = new SmsAdapter(smsCollections, trackers.get(position).getCode());
                        smsRecyclerView.setAdapter(adapter);
                        smsSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    });
                }

                // Collapsing removes every item whose parentId equals the header's id, walking
                // backwards so indices stay valid. Expanding inserts those children from
                // loadedTrackers right after the header, in loadedTrackers order; for example, a
                // header at row 3 with two children fills rows 4 and 5. If the header was the last
                // row, the list scrolls so the new children come into view.
                if (groupCard != null) {
                    groupCard.setOnClickListener(view -> {
                        if (trackers.get(getAdapterPosition()).isExpanded()) {
                            for (int i = trackers.size() - 1; i >= 0; i--) {
                                if (trackers.get(i).getItemType() == Tracker.ItemType.ITEM) {
                                    if (trackers.get(i).getParentId() == trackers.get(getAdapterPosition()).getId()) {
                                        trackers.remove(i);
                                        notifyItemRemoved(i);
                                    }
                                }
                            }
                            trackers.get(getAdapterPosition()).setExpanded(false);
                            dropImage.setImageResource(R.drawable.ic_arrow_drop_down);
                        } else {
                            trackers.get(getAdapterPosition()).setExpanded(true);
                            dropImage.setImageResource(R.drawable.ic_arrow_drop_up);
                            boolean addtoEnd = (getAdapterPosition() == (getItemCount() - 1));
                            int i = getAdapterPosition();
                            for (Tracker tracker : loadedTrackers) {
                                if ((tracker.getParentId() == (trackers.get(getAdapterPosition()).getId())) &&
                                        (tracker.getItemType() == Tracker.ItemType.ITEM)) {
                                    i++;
                                    trackers.add(i, tracker);
                                    notifyItemInserted(i);
                                }
                            }
                            if (addtoEnd)
                                recyclerView.scrollToPosition(getItemCount() - 1);
                        }
                    });
                }
                // chk is the state the click asks for. With no stored login and no stored
                // password, checking a tracker asks for confirmation first. On yes, the selection
                // becomes this single tracker and every saved external link is hidden; on no, the
                // box is unchecked. That path returns before deviceInfo and the group state are
                // updated.
                if (showCheck != null) {
                    showCheck.setOnClickListener(view -> {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        boolean chk = !trackers.get(position).isShown();

                        if (preferences.getString("pref_lgt_login", "").equals("") &&
                                preferences.getString("pref_lgt_passwd", "").equals("") && chk) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
                            builder.setTitle(getString(R.string.block_device_title));
                            builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                            String text = getString(R.string.demo_warning_message);
                            builder.setMessage(text);
                            builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                                selectedTrackers.clear();
                                addSelected(trackers.get(position).getCode());
                                trackers.get(position).setShown(chk);

                                String strlinks = preferences.getString("ext_links", "");
                                if (strlinks.length() != 0) {
                                    ArrayList<TrackerLinkFragment.Link> linkList = new Gson().fromJson(strlinks, new TypeToken<ArrayList<TrackerLinkFragment.Link>>() {
                                    }.getType());
                                    if (linkList != null) {
                                        for (TrackerLinkFragment.Link link : linkList) {
                                            link.setShown(false);
                                        }
                                        preferences.edit().putString("ext_links", new Gson().toJson(linkList)).commit();
                                    }
                                }

                                preferences.edit().putString("checked_items", getSelected()).commit();
                                ((DeviceActivity)getActivity()).updateLinkFragment();
                                trackerListAdapter.notifyDataSetChanged();
                            });
                            builder.setNegativeButton(R.string.no, (dialogInterface, i) -> {
                                showCheck.setChecked(false);
                            });
                            builder.create().show();
                            return;
                        } else {
                            // Outside that path the activity's limits apply: checking is refused
                            // when the selected count already equals the limit, and unchecking is
                            // refused when only one tracker is selected, so at least one stays
                            // selected.
                            if (getActivity() != null) {
                                int limit = ((DeviceActivity)getActivity()).getTrackerLimit();
                                int selected = ((DeviceActivity)getActivity()).getSelectedTracker();
                                if (chk && selected == limit) {
                                    CustomTools.ShowToast(requireContext(), getString(R.string.viewer_no_more_devices));
                                    showCheck.setChecked(false);
                                    return;
                                } else if (!chk && selected == 1) {
                                    CustomTools.ShowToast(requireContext(), getString(R.string.no_tracker_selected1));
                                    showCheck.setChecked(true);
                                    return;
                                }
                            }
                        }


                        // Records the new state, updates the shared selection and persists it.
                        trackers.get(position).setShown(chk);
                        if (chk)
                            addSelected(trackers.get(position).getCode());
                        else
                            removeSelected(trackers.get(position).getCode());

                        preferences.edit().putString("checked_items", getSelected()).commit();

                        // Mirrors the change into deviceInfo by hide code, so a rebuild from
                        // deviceInfo keeps it.
                        for (Commons.DeviceInfo info : deviceInfo) {
                            if (info.GetHideCode().equals(trackers.get(position).getCode()))
                                info.SetChecked(chk);
                        }

                        // The header stays checked if the new state is true or any sibling item is
                        // shown. Both lists are scanned because children of a collapsed group
                        // exist only in loadedTrackers. Example: unchecking A while sibling B is
                        // unchecked clears the header; checking B sets it again.
                        int parentId = trackers.get(position).getParentId();
                        boolean group = chk;
                        for (Tracker tr : loadedTrackers) {
                            if ((tr.getParentId() == parentId) && (tr.getItemType() == Tracker.ItemType.ITEM)) {
                                if (tr.isShown())
                                    group = true;
                            }
                            if (tr.getCode().equals(trackers.get(position).getCode()))
                                tr.setShown(chk);
                        }

                        for (Tracker tr : trackers) {
                            if ((tr.getParentId() == parentId) && (tr.getItemType() == Tracker.ItemType.ITEM)) {
                                if (tr.isShown())
                                    group = true;
                            }
                            if (tr.getCode().equals(trackers.get(position).getCode()))
                                tr.setShown(chk);
                        }

                        // Finds the parent header's row to refresh it only when its state actually
                        // changes.
                        int i = 0;
                        for (Tracker tr : trackers) {
                            if (tr.getId() == parentId) {
                                if (tr.isShown() != group) {
                                    tr.setShown(group);

                                    notifyItemChanged(i);
                                }
                                break;
                            }
                            i++;
                        }

                        // Keeps the header copy in loadedTrackers in step, so expand and rebuild
                        // paths see the same group state.
                        for (Tracker tr : loadedTrackers) {
                            if (tr.getId() == parentId) {
                                tr.setShown(group);
                                break;
                            }
                        }
                    });
                }
                // The header checkbox applies its new state to the group's enabled children in
                // loadedTrackers. Unchecking clears shown children while the activity reports more
                // than one selected, and stops with the header kept checked otherwise. Checking
                // adds children while the local count is below the limit. Example: limit 4, 3
                // selected, three free children: one is added, then the limit message appears and
                // the loop stops.
                if (groupShowCheck != null) {
                    groupShowCheck.setOnClickListener(view -> {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;
                        int parentId = trackers.get(position).getId();
                        boolean newchk = !trackers.get(position).isShown();
                        trackers.get(position).setShown(newchk);
                        // Stays false when no tracker of the group could be selected
                        boolean isChecked = false;
                        boolean chk = newchk;
                        int limit = ((DeviceActivity)getActivity()).getTrackerLimit();
                        int selected = ((DeviceActivity)getActivity()).getSelectedTracker();
                        for (Tracker tr : loadedTrackers) {
                            if ((tr.getParentId() == parentId) && (tr.getItemType() == Tracker.ItemType.ITEM)) {
                                if (tr.isEnable()) {
                                    if (!chk) {
                                        if (tr.isShown()) {
                                            if (((DeviceActivity)getActivity()).getSelectedTracker() > 1) {
                                                removeSelected(tr.getCode());
                                                tr.setShown(chk);
                                                selected--;
                                            } else {
                                                isChecked = true;
                                                trackers.get(position).setShown(isChecked);
                                                CustomTools.ShowToast(requireContext(), getString(R.string.tracker_group_select_error2));
                                                break;
                                            }
                                        }
                                    } else {
                                        if (selected < limit) {
                                            addSelected(tr.getCode());
                                            tr.setShown(chk);
                                            selected++;
                                            isChecked = true;
                                        } else {
                                            CustomTools.ShowToast(requireContext(), getString(R.string.tracker_group_select_error));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // After saving, each child in loadedTrackers is written into the row with
                        // the same code in trackers, so the rows show the updated objects.
                        preferences.edit().putString("checked_items", getSelected()).commit();
                        for (int i = 0; i < loadedTrackers.size(); i++) {

                            Tracker tr = loadedTrackers.get(i);
                            if ((tr.getParentId() == parentId) && (tr.getItemType() == Tracker.ItemType.ITEM)) {
                                for (int j = 0; j < trackers.size(); j++) {
                                    if (trackers.get(j).getCode().equals(tr.getCode())) {
                                        trackers.set(j, tr);
                                    }
                                }
                            }
                        }
                        // If checking selected nothing, the header is cleared again, and the
                        // message depends on whether the limit was the cause.
                        if (chk && !isChecked) {
                            trackers.get(position).setShown(false);
                            if (selected < limit)
                                CustomTools.ShowToast(requireContext(), getString(R.string.not_select_items));
                            else
                                CustomTools.ShowToast(requireContext(), getString(R.string.tracker_group_select_error1));
                        }
                        notifyDataSetChanged();
                    });
                }
                // Group settings need credentials. Tariffs 4 and 5 are blocked when the monitoring
                // platform is empty or the main domain. The default group (id 0) offers only a
                // create entry; named groups offer edit (menu id 0) and clear (menu id 1).
                if (settingsButton != null) {
                    settingsButton.setOnClickListener(view -> {

                        if (preferences.getString("pref_lgt_login", "").equals("") &&
                                preferences.getString("pref_lgt_passwd", "").equals("")) {
                            Commons.showAlertDialog(getActivity(), getString(R.string.adddevice_answ_1003));
                            return;
                        }

                        if (userTariff == 4 || userTariff == 5) {
                            String value = WebApi.getMonitoringPlatform(requireContext(), "");
                            if (value.equals("") || WebApi.equalMainDomain(value))  {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
                                builder.setTitle(getString(R.string.block_device_title));
                                builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                String text = getString(R.string.delete_tarif_error);
                                builder.setMessage(text);
                                builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                                });
                                builder.create().show();
                                return;
                            }
                        }

                        PopupMenu popup = new PopupMenu(getActivity(), settingsButton);
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }

                        if (trackers.get(position).getId() == 0) {
                            popup.getMenu().add(0, 0, 0, getString(R.string.device_popup_create));
                            popup.show();
                        } else {
                            popup.getMenu().add(0, 0, 0, getString(R.string.device_popup_edit));
                            popup.getMenu().add(0, 1, 0, getString(R.string.device_popup_clear));
                            popup.show();
                        }

                        // Menu id 0 opens GroupEditActivity in mode 0 (create) from the default
                        // group, or in mode 1 (edit, with the name) from a named group. The
                        // asterisk-login and apppass checks are repeated at selection time, and
                        // the group id is always passed. onActivityResult handles the reply under
                        // GROUP_EDIT_REQUEST.
                        popup.setOnMenuItemClickListener(item -> {
                            if (item.getItemId() == 0) {
                                Intent intent = new Intent(getActivity(), GroupEditActivity.class);
                                if (trackers.get(position).getId() == 0)
                                    intent.putExtra("mode", 0);
                                else {
                                    intent.putExtra("mode", 1);
                                    intent.putExtra("name", trackers.get(position).getTrackName());
                                }

                                if (trackers.get(position).getId() == 0 &&
                                        !preferences.getString("pref_lgt_login", "").equals("") &&
                                        (preferences.getString("pref_lgt_login", "").contains("*"))) {
                                    Commons.showAlertDialog(getActivity(), getString(R.string.option_not_available));
                                    return true;
                                }

                                if (preferences.getInt("apppass", 0) != 0) {
                                    Commons.showAlertDialog(getActivity(), getString(R.string.option_not_available1));
                                    return true;
                                }
                                if (preferences.getString("pref_lgt_login", "").equals("") &&
                                        preferences.getString("pref_lgt_passwd", "").equals("")) {
                                    Commons.showAlertDialog(getActivity(), getString(R.string.adddevice_answ_1003));
                                    return true;
                                }

                                intent.putExtra("id", trackers.get(position).getId());
                                startActivityForResult(intent, GROUP_EDIT_REQUEST);
                            }
                            // Clearing asks for confirmation and then starts GroupClearTask with
                            // an empty IMEI list. The task is kept in groupUpdateTask so onPause
                            // can interrupt it.
                            if (item.getItemId() == 1) {
                                if (preferences.getInt("apppass", 0) != 0) {
                                    Commons.showAlertDialog(getActivity(), getString(R.string.option_not_available1));
                                    return true;
                                }
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
                                builder.setTitle(getString(R.string.block_device_title));
                                builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                builder.setMessage(R.string.device_group_no_trackers2);
                                builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                                    if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                                        groupUpdateTask = new GroupClearTask(trackers.get(position).getId(), trackers.get(position).getTrackName(), "");
                                        groupUpdateTask.start();
                                    } else
                                        CustomTools.ShowToast(requireContext(), getString(R.string.device_group_no_internet));
                                });
                                builder.setNegativeButton(R.string.no, (dialogInterface, i) -> {
                                });
                                builder.create().show();
                            }
                            return true;
                        });
                    });
                }

                // A tracker row click is blocked for logins containing an asterisk. It is also
                // blocked when the row's id is 0 and apppass is set.
                if (itemCard != null) {
                    itemCard.setOnClickListener(view -> {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;

                        if (!preferences.getString("pref_lgt_login", "").equals("") &&
                                (preferences.getString("pref_lgt_login", "").contains("*"))) {
                            Commons.showAlertDialog(getActivity(), getString(R.string.option_not_available));
                            return;
                        }

                        if ((trackers.get(position).getId() == 0) && (preferences.getInt("apppass", 0) != 0)) {
                            Commons.showAlertDialog(getActivity(), getString(R.string.option_not_available1));
                            return;
                        }

                        // A disabled own tracker can be enabled for the rest of the month: the
                        // tariff cost is prorated over the days left and divided by 100 before
                        // being compared with the balance. Example: cost 30000, a 30-day month,
                        // day 10: 30000 / 30 × 20 / 100 = 200.
                        if (fragmentType == 0) {
                            if (!trackers.get(position).isEnable()) {
                                Calendar mycal = Calendar.getInstance();
                                int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                int day = daysInMonth - mycal.get(Calendar.DAY_OF_MONTH);
                                double priceDay = tarifParams.getTarifCost() / daysInMonth * day;
                                priceDay = priceDay / 100;

                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
                                builder.setTitle(getString(R.string.enable_tracker_title));
                                builder.setMessage(getString(R.string.enable_tracker));
                                double finalPrice = priceDay;
                                builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                                    if (tarifParams.getBalance() >= finalPrice) {
                                        if (selectedTrackers.size() == 1 && trackers.get(position).isEnable()) {
                                            Commons.showAlertDialog(getActivity(), getString(R.string.no_tracker_selected1));
                                            return;
                                        }
                                        if (preferences.getString("pref_lgt_login", "").equals("") &&
                                                preferences.getString("pref_lgt_passwd", "").equals("")) {
                                            Commons.showAlertDialog(getActivity(), getString(R.string.adddevice_answ_1003));
                                            return;
                                        }

                                        if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                                            enableTrackerTask = new EnableTrackerTask(requireContext(), trackers.get(position).getImei(), lang);
                                            if (progressBar != null)
                                                progressBar.setVisibility(View.VISIBLE);
                                            enableTrackerTask.start();
                                        } else {
                                            CustomTools.ShowToast(requireContext(), getString(R.string.device_group_no_internet));
                                        }
                                    } else {
                                        // If the balance is too low, the user can go to payment,
                                        // which closes the activity before starting
                                        // PaymentActivity, or, for a shown tracker, remove it from
                                        // the map.
                                        MaterialAlertDialogBuilder payBuilder = new MaterialAlertDialogBuilder(requireActivity());
                                        payBuilder.setTitle(getString(R.string.block_device_title));
                                        payBuilder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                        payBuilder.setMessage(getString(R.string.balance_no_activate));
                                        payBuilder.setPositiveButton(R.string.calc_apply_button, (dialog, which) -> {
                                            if (getActivity() != null)
                                                getActivity().finish();
                                            Intent scanIntent = new Intent(requireContext(), PaymentActivity.class);
                                            startActivity(scanIntent);
                                        });
                                        if (trackers.get(position).isShown())
                                            payBuilder.setNegativeButton(R.string.hide_button, (dialog, which) -> {
                                                trackers.get(position).setShown(false);
                                                if ((selectedTrackers != null) && (preferences != null)) {
                                                    removeSelected(trackers.get(position).getCode());
                                                    preferences.edit().putString("checked_items", getSelected()).commit();
                                                    trackerListAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        payBuilder.create().show();
                                    }
                                });
                                builder.setNegativeButton(R.string.no, (dialogInterface, i) -> {
                                });
                                builder.create().show();
                            } else {
                                // A test-drive tracker gets a dialog with the days left and the
                                // quoted tariff name, with apply, close and delete options.
                                if (trackers.get(position).getTestDrive() == 1) {
                                    String currency = preferences.getString("tarname", "");
                                    String tarname = currency.length() != 0 ? ("\"" + currency + "\"") : "";

                                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
                                    builder.setTitle(getString(R.string.block_device_title));
                                    builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                    builder.setMessage(getString(R.string.test_tracker_message, String.valueOf(getDayCount(trackers.get(position))), tarname));
                                    builder.setPositiveButton(R.string.apply_tariff, (dialogInterface, i) -> {
                                        if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                                            MaterialAlertDialogBuilder paybBuilder = new MaterialAlertDialogBuilder(requireActivity());
                                            paybBuilder.setTitle(getString(R.string.test_tracker_paid_title));

                                            // tarcost is stored in hundredths, so "150000" is
                                            // shown as 1500.00 in the stored currency.
                                            String tarCost = preferences.getString("tarcost", "");
                                            double tCost = 0;
                                            if (tarCost.length() != 0) {
                                                try {
                                                    tCost = Double.parseDouble(tarCost);
                                                    tCost = tCost / 100.0f;
                                                } catch (NumberFormatException ex) {
                                                    ex.printStackTrace();
                                                }
                                            }

                                            String tarBalance = preferences.getString("balance", "");
                                            double tBalance = 0;
                                            if (tarBalance.length() != 0) {
                                                try {
                                                    tBalance = Double.parseDouble(tarBalance);
                                                } catch (NumberFormatException ex) {
                                                    ex.printStackTrace();
                                                }
                                            }

                                            String tarcureency = preferences.getString("currency", "");
                                            paybBuilder.setMessage(getString(R.string.pay_tracker_info, String.format("%.2f", tCost) + " " + tarcureency));
                                            paybBuilder.setPositiveButton(R.string.ok, (dialog, which) -> {
                                                if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                                                    payTrackerTask = new PayTrackerTask(requireContext(),
                                                            trackers.get(position).getImei(), lang);

                                                    payTrackerTask.start();

                                                } else {
                                                    CustomTools.ShowToast(requireContext(), getString(R.string.device_group_no_internet));
                                                }
                                            });

                                            paybBuilder.setNegativeButton(com.lgt.updater.R.string.cancel, (dialog, which) -> {

                                            });
                                            // On the main platform (empty or main domain), paying
                                            // needs the terms checkbox: OK stays disabled until
                                            // the box is checked. getButton returns a button only
                                            // after show, so it is disabled after show rather than
                                            // before.
                                            CheckBox checkBox = new CheckBox(getActivity());
                                            String value = WebApi.getMonitoringPlatform(requireContext(), "");

                                            if (value.equals("") || WebApi.equalMainDomain(value))  {
                                                RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                                                relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                        LinearLayout.LayoutParams.WRAP_CONTENT));

                                                LinearLayout.LayoutParams checkpar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                                checkpar.setMargins(50, 30, 4, 4);

                                                checkBox.setLayoutParams(checkpar);
                                                checkBox.setId(R.id.check_item);
                                                relativeLayout.addView(checkBox);

                                                TextView viewlaw = new TextView(getActivity());
                                                viewlaw.setText(Html.fromHtml(getString(R.string.add_tracker_law_apply)));
                                                viewlaw.setTextColor(getResources().getColor(R.color.color_text));
                                                // The platform is checked again on click: another
                                                // platform shows a warning, the main one opens the
                                                // paid-terms page in a browser.
                                                viewlaw.setOnClickListener(lawView -> {

                                                    String value1 = WebApi.getMonitoringPlatform(requireContext(), "");
                                                    if (!value1.equals("") && !WebApi.equalMainDomain(value1)) {
                                                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
                                                        dialogBuilder.setTitle(getString(R.string.warning_title));
                                                        dialogBuilder.setMessage(getString(R.string.add_tracker_law_message));
                                                        dialogBuilder.setPositiveButton(R.string.ok, (dialogInterface1, i1) -> {
                                                        });
                                                        dialogBuilder.create().show();
                                                    } else {
                                                        String url = WebApi.getTermsPath(requireActivity(), "paid");

                                                        Intent i3 = new Intent(Intent.ACTION_VIEW);
                                                        i3.setData(Uri.parse(url));
                                                        startActivity(i3);
                                                    }
                                                });

                                                RelativeLayout.LayoutParams textpar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                textpar.addRule(RelativeLayout.RIGHT_OF, R.id.check_item);
                                                textpar.addRule(RelativeLayout.CENTER_VERTICAL);
                                                textpar.setMargins(0, 30, 0, 0);
                                                viewlaw.setLayoutParams(textpar);
                                                relativeLayout.addView(viewlaw);

                                                paybBuilder.setView(relativeLayout);

                                                AlertDialog dialog = paybBuilder.create();

                                                dialog.show();
                                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                                                checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->  {
                                                    if (isChecked)
                                                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                                                    else
                                                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                });
                                            } else
                                                paybBuilder.create().show();
                                        } else {
                                            CustomTools.ShowToast(requireContext(), getString(R.string.device_group_no_internet));
                                        }
                                    });
                                    builder.setNeutralButton(R.string.close, (dialogInterface, i) -> {
                                    });
                                    // Deleting a test tracker asks for confirmation and runs
                                    // TrackerMainFragment.DeleteTask. The callback removes the row
                                    // at the position captured at click time, and treats a reply
                                    // that contains 1000 as success.
                                    builder.setNegativeButton(R.string.delete, (dialog, which) -> new MaterialAlertDialogBuilder(requireActivity())
                                            .setTitle(R.string.delete_tracker_title)
                                            .setMessage(R.string.delete_test_message)
                                            .setPositiveButton(R.string.yes, (dialog12, which12) -> {
                                                if (CustomTools.haveNetworkConnection(requireActivity(), Tag)) {
                                                    TrackerMainFragment.DeleteTask deleteTask = new TrackerMainFragment.DeleteTask(requireContext(),
                                                            progressBar, trackers.get(position).getImei(), response -> {
                                                        if (isAdded() && !isDetached()) {
                                                            if (progressBar != null)
                                                                progressBar.setVisibility(View.GONE);
                                                            if (trackers != null) {
                                                                trackers.remove(position);
                                                                trackerListAdapter.notifyDataSetChanged();
                                                            }
                                                        }
                                                        if (response.contains("1000"))
                                                            CustomTools.ShowToast(requireContext(), getString(R.string.del_tacker_success));
                                                        else
                                                            CustomTools.ShowToast(requireContext(), getString(R.string.del_tacker_error));
                                                    });
                                                    deleteTask.start();
                                                } else {
                                                    CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
                                                }
                                            }).setNegativeButton(R.string.no, null).show());
                                    builder.create().show();
                                } else {
                                    // An enabled, paid own tracker opens the editor by IMEI; the
                                    // result comes back under TRACKER_ATIVITY_REQUEST.
                                    Intent intent = new Intent(requireContext(), TrackerEditActivity.class);
                                    intent.putExtra("tracker", trackers.get(position).getImei());
                                    startActivityForResult(intent, TRACKER_ATIVITY_REQUEST);
                                }
                            }
                        } else {
                            // In the other-devices mode an enabled tracker's visibility can be
                            // toggled. The request sends 0 to hide a visible tracker and 1 to show
                            // a hidden one. Hiding the only selected tracker is refused.
                            if (trackers.get(position).isEnable()) {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());

                                if (trackers.get(position).isVisible()) {
                                    builder.setTitle(getString(R.string.hide_tracker_title));
                                    builder.setMessage(getString(R.string.hide_tracker_message));
                                } else {
                                    builder.setTitle(getString(R.string.show_tracker_title));
                                    builder.setMessage(getString(R.string.show_tracker_message));
                                }

                                builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                                    if (selectedTrackers.size() == 1 && trackers.get(position).isVisible()) {
                                        Commons.showAlertDialog(getActivity(), getString(R.string.no_tracker_selected1));
                                        return;
                                    }
                                    if (preferences.getString("pref_lgt_login", "").equals("") &&
                                            preferences.getString("pref_lgt_passwd", "").equals("")) {
                                        Commons.showAlertDialog(getActivity(), getString(R.string.adddevice_answ_1003));
                                        return;
                                    }
                                    if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                                        visibilityTask = new TrackerVisibilityTask(requireContext(),
                                                trackers.get(position).getCode(), trackers.get(position).isVisible() ? 0 : 1);
                                        if (progressBar != null)
                                            progressBar.setVisibility(View.VISIBLE);
                                        visibilityTask.start();
                                    } else {
                                        CustomTools.ShowToast(requireContext(), getString(R.string.device_group_no_internet));
                                    }
                                });
                                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                                builder.create().show();
                            } else {
                                // A deactivated tracker gets a warning and, if it is shown, a
                                // button that removes it from the map.
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
                                builder.setTitle(getString(R.string.block_device_title));
                                builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                builder.setMessage(getString(R.string.device_deactivate_warning));
                                builder.setPositiveButton(R.string.close, (dialogInterface, i) -> {
                                });
                                if (trackers.get(position).isShown())
                                    builder.setNegativeButton(R.string.hide_button, (dialog, which) -> {
                                        trackers.get(position).setShown(false);
                                        if ((selectedTrackers != null) && (preferences != null)) {
                                            removeSelected(trackers.get(position).getCode());
                                            preferences.edit().putString("checked_items", getSelected()).commit();
                                            trackerListAdapter.notifyDataSetChanged();
                                        }
                                    });
                                builder.create().show();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets a tracker's visibility on the server and applies the result locally. selected and limit
     * are taken from the activity when the task is built, or default to 0 and 4 without one, so
     * the result uses the counts from the time of the click.
     */
    private class TrackerVisibilityTask extends Thread {
        private final Context context;
        private final String deviceCode;
        private final int visibility;
        private int selected, limit;

        public TrackerVisibilityTask(final Context context, String deviceCode, int visibility) {
            this.context = context;
            this.deviceCode = deviceCode;
            this.visibility = visibility;
            selected = 0;
            limit = 4;
            if (getActivity() != null) {
                selected = ((DeviceActivity)getActivity()).getSelectedTracker();
                limit = ((DeviceActivity)getActivity()).getTrackerLimit();
            }
        }

        @Override
        public void run() {
            super.run();
            // Runs on the worker thread; the result is handled on the main looper because it
            // changes views and adapter data.
            final String response = Commons.updateTrackerVisibilty(context, deviceCode, visibility);

            new Handler(Looper.getMainLooper()).post(() -> {
                if (response != null && response.length() != 0) {
                    // Only a plain "ok" counts as success, ignoring case. Showing marks the
                    // tracker visible and, when the count was below the limit, shown and selected.
                    // Hiding clears both and removes it from the selection.
                    if (response.equalsIgnoreCase("ok")) {
                        if (trackers != null) {
                            for (Tracker tracker : trackers) {
                                if (tracker.getCode().equals(deviceCode)) {
                                    tracker.setVisible(visibility == 1);
                                    if (visibility == 0) {
                                        tracker.setShown(false);
                                    }
                                    if (selected < limit && visibility == 1) {
                                        tracker.setShown(true);
                                        if (selectedTrackers != null && preferences != null) {
                                            addSelected(deviceCode);
                                            preferences.edit().putString("checked_items", getSelected()).commit();
                                        }

                                    }
                                    if (visibility == 0) {
                                        tracker.setShown(false);
                                        if (selectedTrackers != null && preferences != null) {
                                            removeSelected(deviceCode);
                                            preferences.edit().putString("checked_items", getSelected()).commit();
                                        }
                                    }
                                }
                            }
                        }
                        // Applies the same change to copies in loadedTrackers, which also covers
                        // children of collapsed groups.
                        if (loadedTrackers != null) {
                            for (Tracker tracker : loadedTrackers) {
                                if (tracker.getCode().equals(deviceCode)) {
                                    tracker.setVisible(visibility == 1);
                                    if (visibility == 0)
                                        tracker.setShown(false);
                                    if (selected == 0 && selected < limit && visibility == 1) {
                                        tracker.setShown(true);
                                    }
                                }
                            }
                        }

                        if (trackerListAdapter != null)
                            trackerListAdapter.notifyDataSetChanged();

                        // Fetches the device list again so the stored copy matches the server;
                        // updateDeviceList hides the progress bar when it finishes.
                        updateDeviceList();
                    } else {
                        CustomTools.ShowToast(requireContext(), getString(R.string.model_param_load_error));
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }
                } else {
                    CustomTools.ShowToast(requireContext(), getString(R.string.model_param_load_error));
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Enables a tracker on the server by IMEI. A reply is a JSON array whose first object holds an
     * integer result, and 1000 means success. On success the device is marked enabled, added to
     * the selection when the selection is under the limit, and the lists are rebuilt; other codes
     * show the text from Commons.getTparamError.
     */
    private class EnableTrackerTask extends Thread {
        private Context context;
        private String imei;
        private String lang;

        public EnableTrackerTask(Context context, String imei, String lang) {
            this.context = context;
            this.imei = imei;
            this.lang = lang;
        }

        @Override
        public void run() {
            super.run();
            final String response = Commons.enableTracker(context, imei, lang);

            new Handler(Looper.getMainLooper()).post(() -> {
                if (response != null && response.length() != 0) {
                    try {
                        int responseCode = new JSONArray(response).getJSONObject(0).getInt("result");
                        if (responseCode == 1000) {
                            for (Commons.DeviceInfo info : deviceInfo) {
                                if (info.getImei().equals(imei)) {
                                    info.setEnable(true);

                                    if (getActivity() != null) {
                                        int limit = ((DeviceActivity)getActivity()).getTrackerLimit();
                                        if (selectedTrackers.size() < limit) {
                                            info.SetChecked(true);
                                            selectedTrackers.add(info.GetHideCode());
                                            preferences.edit().putString("checked_items", getSelected()).commit();
                                        }
                                    }
                                }
                            }
                            updateAllData();
                        } else if (getActivity() != null) {
                            Commons.showAlertDialog(getActivity(), getString(R.string.enable_tracker_error) + " " + Commons.getTparamError(requireContext(), responseCode));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                } else {
                    CustomTools.ShowToast(requireContext(), getString(R.string.device_load_timeout_error));
                }
            });
        }
    }

    /**
     * Sends the group id, name and IMEI list to the server. With the empty list passed from the
     * clear menu, a 1000 reply makes every local device of that group ungrouped (id 0, empty name)
     * before the rebuild. The progress bar is shown and hidden through posts to the main looper
     * because run executes off it.
     */
    private class GroupClearTask extends Thread {
        private int groupId;
        private String groupName;
        private String imeiList;

        public GroupClearTask(int id, String name, String list) {
            this.groupId = id;
            this.groupName = name;
            this.imeiList = list;
        }

        @Override
        public void run() {
            super.run();

            new Handler(Looper.getMainLooper()).post(() -> {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            });

            final String response = Commons.updateGroupDevices(requireContext(), groupId, groupName, imeiList);

            new Handler(Looper.getMainLooper()).post(() -> {
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                if (response != null && response.length() != 0) {
                    try {
                        int responseCode = new JSONArray(response).getJSONObject(0).getInt("result");
                        if (responseCode == 1000) {
                            for (Commons.DeviceInfo info : deviceInfo) {
                                if (info.getGroupId() == groupId) {
                                    info.setGroupId(0);
                                    info.setGroupName("");
                                }
                            }
                            updateAllData();
                        } else
                            CustomTools.ShowToast(requireContext(), getString(R.string.device_group_server_error));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else
                    CustomTools.ShowToast(requireContext(), getString(R.string.device_group_server_error));
            });
        }
    }

    /**
     * Converts a test-drive tracker to paid. On result 1000 the device's test flag is cleared and
     * the lists are rebuilt. The paid amount and currency come from the first object of the
     * reply's second element; for example pay 10 and currency USD give "10 USD". If either is
     * missing the text stays empty.
     */
    private class PayTrackerTask extends Thread {
        private Context context;
        private String imei;
        private String lang;

        public PayTrackerTask(Context context, String imei, String lang) {
            this.context = context;
            this.imei = imei;
            this.lang = lang;
        }

        @Override
        public void run() {
            super.run();
            final String response = Commons.setPayTracker(context, imei, lang);

            new Handler(Looper.getMainLooper()).post(() -> {
                if (response != null && response.length() != 0) {
                    try {
                        int responseCode = new JSONArray(response).getJSONObject(0).getInt("result");
                        if (responseCode == 1000) {
                            for (Commons.DeviceInfo info : deviceInfo) {
                                if (info.getImei().equals(imei)) {
                                    info.setTestDevice(0);
                                }
                            }
                            updateAllData();

                            if (getActivity() != null) {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
                                builder.setTitle(getString(R.string.block_device_title));
                                builder.setIcon(com.lgt.updater.R.drawable.ic_complete);

                                String costCurrency = "";
                                try {
                                    JSONArray jarray = new JSONArray(response);
                                    JSONObject jsonObject =  jarray.getJSONArray(1).getJSONObject(0);
                                    if (!jsonObject.isNull("pay") && !jsonObject.isNull("currency")) {
                                        costCurrency = jsonObject.getString("pay") + " " + jsonObject.getString("currency");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                builder.setMessage(getString(R.string.pay_tracker_complete, costCurrency));
                                builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                                });
                                builder.create().show();
                            }
                        } else {
                            CustomTools.ShowToast(requireContext(), Commons.getTparamError(requireContext(), responseCode));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                } else {
                    CustomTools.ShowToast(requireContext(), getString(R.string.device_load_timeout_error));
                }
            });
        }
    }

    /**
     * Lists SMS collections in the sheet for one tracker, identified by its hide code. The list
     * passed in is the fragment's own smsCollections, so removals made through either name affect
     * both.
     */
    private class SmsAdapter extends RecyclerView.Adapter<SmsAdapter.ViewHolder> {

        private ArrayList<SmsCollection> list;
        private String code;

        public SmsAdapter(ArrayList<SmsCollection> list, String code) {
            this.list = list;
            this.code = code;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public SmsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sms_commannds_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.nameText.setText(list.get(position).getName());
            holder.descText.setText(list.get(position).getDescription());
        }

        public void setList(ArrayList<SmsCollection> list) {
            this.list = list;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView descText, nameText;
            private ImageView menuButton, icon;
            private CardView cv;

            public ViewHolder(View itemView) {
                super(itemView);
                descText = itemView.findViewById(R.id.desc_text);
                nameText = itemView.findViewById(R.id.name_text);
                menuButton = itemView.findViewById(R.id.more_button);
                cv = itemView.findViewById(R.id.sms_card);
                icon = itemView.findViewById(androidx.media.R.id.icon);
                // Picking a collection first removes the tracker from the first collection that
                // holds it. Position 0 is the placeholder, so picking it only unassigns; any other
                // position assigns the tracker there. The index is read before the placeholder is
                // removed, then the list is saved as JSON under the per-login key. The list stays
                // without a placeholder until loadSmsCommands runs again.
                cv.setOnClickListener(view -> {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        smsSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        if (smsCollections != null) {
                            for (SmsCollection smsCollection: smsCollections) {
                                boolean isFind = smsCollection.isTrackerAssigned(code);
                                if (isFind) {
                                    smsCollection.removeTracker(code);
                                    break;
                                }
                            }

                            if (position != 0) {
                                list.get(position).addTracker(code);
                            }

                            smsCollections.remove(0);
                            preferences.edit().putString("sms_collection_" + preferences.getString("pref_lgt_login", ""), new Gson().toJson(smsCollections)).commit();

                            trackerListAdapter.notifyDataSetChanged();
                        }
                    }
                });
                menuButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the name of the first collection holding the code, or "-" when there are no
     * collections or none holds it.
     */
    private String getCollection(String code) {
        if (smsCollections == null || smsCollections.size() == 0)
            return "-";
        for (SmsCollection collection: smsCollections) {
            if (collection.isTrackerAssigned(code)) {
                return collection.getName();
            }
        }
        return "-";
    }

    /**
     * Builds one header per group, in first-seen order. In the own-devices mode, groups come from
     * own devices with a non-zero group id, named by group name or by the id as text. In the other
     * mode, each username other than robot becomes a group with ids from 1, and the id is written
     * back into the device. For example, users u1, u2, u1 give u1 → 1 and u2 → 2, and the third
     * device reuses 1.
     */
    private List<Tracker> getDeviceGroup() {
        Map<Integer, String> groupMap = new LinkedHashMap<>();
        List<Tracker> groupList = new ArrayList<>();
        int i = 1;
        for (Commons.DeviceInfo info : deviceInfo) {
            if (fragmentType == 0) {
                if (info.GetUsername().equals(getString(R.string.mydevice))) {
                    if (info.getGroupId() != 0) {
                        String val = info.getGroupName().length() != 0 ? info.getGroupName() : String.valueOf(info.getGroupId());
                        groupMap.put(info.getGroupId(), val);
                    }
                }
                continue;
            }

            if (!info.GetUsername().equals(getString(R.string.mydevice))) {
                boolean iFound = false;
                for (int id: groupMap.keySet()) {
                    String val = groupMap.get(id);
                    if (val.equals(info.GetUsername())) {
                        info.setGroupId(id);
                        iFound = true;
                    }
                }

                if (!iFound && !info.GetUsername().equals("robot")) {
                    String val = info.GetUsername().length() != 0 ? info.GetUsername() : String.valueOf(i);
                    groupMap.put(i, val);
                    info.setGroupId(i);
                    i++;
                }
            }
        }

        for (int id: groupMap.keySet()) {
            Tracker tracker = new Tracker();
            tracker.setId(id);
            tracker.setTrackName(groupMap.get(id));
            tracker.setItemType(Tracker.ItemType.GROUP);
            groupList.add(tracker);
        }
        return groupList;
    }

    /**
     * Appends rows for the devices that belong under the given group id and returns whether any of
     * them is checked; the caller uses that as the header's shown state. For tariffs 4 and 5 in
     * the own-devices mode every own device matches whatever the id, which fits createTrakersList
     * calling it only with 0 there.
     */
    private boolean addGroupItems(final int id) {

        boolean iChecked = false;
        for (Commons.DeviceInfo info : deviceInfo) {
            if ((userTariff == 4) || (userTariff == 5)) {
                if (fragmentType == 0) {
                    if (info.GetUsername().equals(getString(R.string.mydevice))) {
                        setItem(id, info);
                        if (info.isChecked())
                            iChecked = true;
                    }
                } else {
                    if ((info.getGroupId() == id) && (!info.GetUsername().equals(getString(R.string.mydevice)))) {
                        setItem(id, info);
                        if (info.isChecked())
                            iChecked = true;
                    }
                }
            } else  {
                if (fragmentType == 0) {
                    if ((info.getGroupId() == id) && info.GetUsername().equals(getString(R.string.mydevice))) {
                        setItem(id, info);
                        if (info.isChecked())
                            iChecked = true;
                    }
                } else {
                    if ((info.getGroupId() == id) && (!info.GetUsername().equals(getString(R.string.mydevice)))) {
                        setItem(id, info);
                        if (info.isChecked())
                            iChecked = true;
                    }
                }
            }
        }
        return iChecked;
    }

    /**
     * Item rows get id 0 and carry their group in parentId; the header link used by expand,
     * collapse and the checkboxes depends on that field. Shown state comes from the device's
     * checked flag.
     */
    private void setItem(int id, Commons.DeviceInfo info) {
        Tracker tracker = new Tracker();
        tracker.setId(0);
        tracker.setTrackName(info.GetDeviceName());
        tracker.setModel(info.GetModel());
        tracker.setImei(info.getImei());
        tracker.setCode(info.GetHideCode());
        tracker.setItemType(Tracker.ItemType.ITEM);
        tracker.setParentId(id);
        tracker.setIconId(info.getIcon());
        tracker.setShown(info.isChecked());
        tracker.setEnable(info.isEnable());
        tracker.setDate(info.getDate());
        tracker.setTestDrive(info.getTestDevice());
        tracker.setVisible(info.isVisible());
        tracker.setPhone(info.getPhone());
        tracker.setFriends(info.getFriends());
        trackers.add(tracker);
    }

    /**
     * Does nothing when there are no devices, so callers that cleared the lists end up with no
     * rows. Otherwise the default header (id 0) is added first with its items, then each named
     * group with its items. The result is copied to loadedTrackers and both lists are sorted.
     */
    private void createTrakersList(int type) {
        if (deviceInfo == null || deviceInfo.size() == 0)
            return;
        List<Tracker> groupList = getDeviceGroup();

        final Tracker defaultGroup = new Tracker();
        defaultGroup.setItemType(Tracker.ItemType.GROUP);
        int resId = fragmentType == 0? R.string.device_default_group: R.string.device_default_group1;
        defaultGroup.setTrackName(getString(resId));
        defaultGroup.setId(0);
        trackers.add(defaultGroup);

        // The header's shown flag is set only after its children are appended, because
        // addGroupItems reports whether any of them is checked.
        defaultGroup.setShown(addGroupItems(0));

        // In the own-devices mode, tariffs 4 and 5 skip named groups, since every own device is
        // already under the default header.
        if (fragmentType == 0) {
            if ((userTariff == 4) || (userTariff == 5)) {

            } else {
                for (Tracker group : groupList) {
                    trackers.add(group);
                    group.setShown(addGroupItems(group.getId()));
                }
            }
        } else {
            for (Tracker group : groupList) {
                trackers.add(group);
                group.setShown(addGroupItems(group.getId()));
            }
        }

        loadedTrackers.addAll(trackers);
        sortTracker(type);

        // The empty view is hidden once any row exists, unless the activity is gone or finishing.
        int len = loadedTrackers.size();
        if (loadedTrackers != null && len != 0 && noitemLayout != null && getActivity() != null && !getActivity().isFinishing())
            noitemLayout.setVisibility(View.GONE);
    }

    /**
     * Sorting applies only in the own-devices mode; the other mode keeps build order. The
     * direction comes from the current upCheck state, not from the stored preference. Both lists
     * are sorted with the same comparator so expand order matches screen order.
     */
    private void sortTracker(int type) {
        if (fragmentType == 0) {
            switch (type) {
                case 0: {
                    if (upCheck.isChecked()) {
                        Collections.sort(trackers, new DateUpComp());
                        Collections.sort(loadedTrackers, new DateUpComp());
                    } else {
                        Collections.sort(trackers, new DateDownComp());
                        Collections.sort(loadedTrackers, new DateDownComp());
                    }
                    break;
                }
                case 1: {
                    if (upCheck.isChecked()) {
                        Collections.sort(trackers, new NameUpComp());
                        Collections.sort(loadedTrackers, new NameUpComp());
                    } else {
                        Collections.sort(trackers, new NameDownComp());
                        Collections.sort(loadedTrackers, new NameDownComp());
                    }
                    break;
                }
                case 2: {
                    if (upCheck.isChecked()) {
                        Collections.sort(trackers, new ModelUpComp());
                        Collections.sort(loadedTrackers, new ModelUpComp());
                    } else {
                        Collections.sort(trackers, new ModelDownComp());
                        Collections.sort(loadedTrackers, new ModelDownComp());
                    }
                    break;
                }
                case 3: {
                    if (upCheck.isChecked()) {
                        Collections.sort(trackers, new ImeiUpComp());
                        Collections.sort(loadedTrackers, new ImeiUpComp());
                    } else {
                        Collections.sort(trackers, new ImeiDownComp());
                        Collections.sort(loadedTrackers, new ImeiDownComp());
                    }
                    break;
                }
                case 4: {
                    if (upCheck.isChecked()) {
                        Collections.sort(trackers, new IconUpComp());
                        Collections.sort(loadedTrackers, new IconUpComp());
                    } else {
                        Collections.sort(trackers, new IconDownComp());
                        Collections.sort(loadedTrackers, new IconDownComp());
                    }
                    break;
                }
                case 5: {
                    if (upCheck.isChecked()) {
                        Collections.sort(trackers, new ActiveUpComp());
                        Collections.sort(loadedTrackers, new ActiveUpComp());
                    } else {
                        Collections.sort(trackers, new ActiveDownComp());
                        Collections.sort(loadedTrackers, new ActiveDownComp());
                    }
                    break;
                }
            }
        }
    }

    //region Sort compar
    public static class UserUpComp implements Comparator<Commons.DeviceInfo> {
        /**
         * Orders devices by IMEI ignoring case; any pair that involves a robot user compares
         * equal.
         */
        @Override
        public int compare(Commons.DeviceInfo e1, Commons.DeviceInfo e2) {
            if (e1.GetUsername().equals("robot") || e2.GetUsername().equals("robot"))
                return 0;
            return e1.getImei().compareToIgnoreCase(e2.getImei());
        }
    }

    /**
     * The Tracker comparators share a guard: a header, or two items with different parents,
     * compare equal, so only items within one group are ordered. Within a group a test-drive item
     * is placed first. Dates compare as strings, which matches time order for the yyyy-MM-dd
     * HH:mm:ss form that getDayCount parses.
     */
    public static class DateUpComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return e1.getDate().compareToIgnoreCase(e2.getDate());
        }
    }

    /**
     * Same guards as DateUpComp with the operands of the date comparison swapped, so later dates
     * come first.
     */
    public static class DateDownComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return e2.getDate().compareToIgnoreCase(e1.getDate());
        }
    }

    /**
     * Orders items of one group by name, ignoring case, after test-drive items.
     */
    public static class NameUpComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return e1.getTrackName().compareToIgnoreCase(e2.getTrackName());
        }
    }

    /**
     * Reverse name order within a group, test-drive items still first.
     */
    public static class NameDownComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return e2.getTrackName().compareToIgnoreCase(e1.getTrackName());
        }
    }

    /**
     * Orders items of one group by model name, ignoring case, after test-drive items.
     */
    public static class ModelUpComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {

            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return e1.getModel().compareToIgnoreCase(e2.getModel());
        }
    }

    /**
     * Reverse model order within a group, test-drive items still first.
     */
    public static class ModelDownComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return e2.getModel().compareToIgnoreCase(e1.getModel());
        }
    }

    /**
     * Orders items of one group by IMEI as text, ignoring case, after test-drive items.
     */
    public static class ImeiUpComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return e1.getImei().compareToIgnoreCase(e2.getImei());
        }
    }

    /**
     * Reverse IMEI order within a group, test-drive items still first.
     */
    public static class ImeiDownComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return e2.getImei().compareToIgnoreCase(e1.getImei());
        }
    }

    /**
     * The sign of the icon-id difference gives the order, smaller ids first.
     */
    public static class IconUpComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return e1.getIconId() - e2.getIconId();
        }
    }

    /**
     * Larger icon ids first, test-drive items still leading.
     */
    public static class IconDownComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return e2.getIconId() - e1.getIconId();
        }
    }

    /**
     * Boolean.compare puts false before true, so ascending order lists disabled trackers before
     * enabled ones.
     */
    public static class ActiveUpComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return Boolean.compare(e1.isEnable(), e2.isEnable());
        }
    }

    /**
     * Enabled trackers first, test-drive items still leading.
     */
    public static class ActiveDownComp implements Comparator<Tracker> {
        @Override
        public int compare(Tracker e1, Tracker e2) {
            if ((e1.getItemType() == Tracker.ItemType.GROUP) || (e2.getItemType() == Tracker.ItemType.GROUP) ||
                    (e1.getParentId() != e2.getParentId()))
                return 0;

            if (e1.getTestDrive() == 1)
                return -1;
            if (e2.getTestDrive() == 1)
                return 1;
            return Boolean.compare(e2.isEnable(), e1.isEnable());
        }
    }
    //endregion

    private void updateDeviceList() {
        // Fetches the device list without rebuilding the rows. It stores apppass (0 when the field
        // is null), stores the raw list only when result is ok, refreshes the marker factory's
        // devices, and hides the progress bar.
        taskUpdateDevicesList = new Commons.TaskUpdateDevicesList(requireContext());
        taskUpdateDevicesList.delegate = response -> {
            JSONObject jObject = null;
            if (response != null) {
                Logger.i("TaskUpdateDevicesList", "Load devices", true);
                try {
                    jObject = new JSONObject(new String(response));
                } catch (JSONException e) {
                    Logger.e(Tag, "", e, false);
                }
                String result = "";
                if (jObject != null) {
                    try {
                        result = jObject.getString("result");
                        if (jObject.isNull("apppass"))
                            preferences.edit().putInt("apppass", 0).commit();
                        else
                            preferences.edit().putInt("apppass", jObject.getInt("apppass")).commit();
                    } catch (JSONException e) {
                        Logger.e(Tag, "", e, false);
                    }
                }
                if (result.equalsIgnoreCase("ok")) {
                    preferences.edit().putString("pref_devices_list", response).commit();
                }

                if (markerFactory != null)
                    markerFactory.updateDevices();
            }
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
        };

        App_Application.getInstance().getExecutorService().execute(taskUpdateDevicesList);
    }

    /**
     * Rebuilds the rows at once from the current deviceInfo, so local edits appear straight away.
     * It then fetches the server list and, when that finishes, reparses the stored list and
     * rebuilds again. The sort index is captured once and reused in the callback, and the
     * activity's SMS page is also asked to refresh.
     */
    private void updateAllData() {
        progressBar.setVisibility(View.VISIBLE);
        int sort = preferences.getInt("device_sort", 0);
        trackers.clear();
        loadedTrackers.clear();
        createTrakersList(sort);
        trackerListAdapter.notifyDataSetChanged();

        taskUpdateDevicesList = new Commons.TaskUpdateDevicesList(requireContext());
        taskUpdateDevicesList.delegate = new ThreadComplete() {
            @Override
            public void processFinish(String response) {
                String result = "";
                if (response != null) {
                    Logger.i("TaskUpdateDevicesList", "Load devices", true);
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(new String(response));
                    } catch (JSONException e) {
                        Logger.e(Tag, "", e, false);
                    }
                    if (jObject != null) {
                        try {
                            result = jObject.getString("result");
                        } catch (JSONException e) {
                            Logger.e(Tag, "", e, false);
                        }
                    }
                    if (result.equalsIgnoreCase("ok")) {
                        preferences.edit().putString("pref_devices_list", response).commit();
                    }
                    if (markerFactory != null)
                        markerFactory.updateDevices();
                }
                if (progressBar != null)
                    progressBar.setVisibility(View.INVISIBLE);
                // Runs even if the fetch failed, in which case the earlier stored list is parsed
                // again.
                updateFragmentData();
                trackers.clear();
                loadedTrackers.clear();
                createTrakersList(sort);
                trackerListAdapter.notifyDataSetChanged();
            }
        };

        DeviceActivity activity = (DeviceActivity) requireActivity();
        if (activity != null)
            activity.updateSmsFragment();
        App_Application.getInstance().getExecutorService().execute(taskUpdateDevicesList);
    }

    /**
     * Searches only the visible rows, so a tracker inside a collapsed group is not found and false
     * is returned. If several rows share the code, the last one wins.
     */
    public boolean startEditActivity(String code) {
        Intent intent = new Intent(requireContext(), TrackerEditActivity.class);
        Tracker finded = null;
        for (Tracker tracker: trackers) {
            if (tracker.getCode().equals(code)) {
                finded = tracker;
            }
        }
        if (finded != null) {
            intent.putExtra("tracker", finded.getImei());
            startActivityForResult(intent, TRACKER_ATIVITY_REQUEST);
            return true;
        }
        return false;
    }

    /**
     * Animates the view's layout height between the two values over 300 ms, assigning the height
     * and requesting a layout on every frame.
     */
    public static void slideView(View view, int currentHeight, int newHeight) {
        ValueAnimator slideAnimator = ValueAnimator
                .ofInt(currentHeight, newHeight)
                .setDuration(300);

        // Update Height
        slideAnimator.addUpdateListener(valueAnimator -> {
            Integer value = (Integer) valueAnimator.getAnimatedValue();
            view.getLayoutParams().height = value;
            view.requestLayout();
        });

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.play(slideAnimator);
        animationSet.start();
    }

    /**
     * Returns true when the back press was used to close the open SMS sheet, and false when
     * nothing was done.
     */
    public boolean onBackPressed() {
        boolean isBack = false;

        if (smsSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            smsSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            isBack = true;
        }

        return isBack;
    }

    /**
     * Returns 7 minus the whole days since the item's date, which must be in yyyy-MM-dd HH:mm:ss
     * form. Example: a date 2.5 days ago gives a quotient of 2.5, truncated to 2, so 5 is
     * returned. A date that fails to parse gives 7.
     */
    public static int getDayCount(Tracker item) {
        Date curDate = new Date();
        String date = item.getDate();
        int day = 7;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date currentDate = format.parse(date);
            Date mDate = new Date(System.currentTimeMillis());
            long diff = mDate.getTime() - currentDate.getTime();
            float seconds = diff / (1000 * 60 * 60 * 24f);
            day = day - (int) seconds;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return day;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The group editor returns the old and new ids, a comma-separated IMEI string and the
        // name. Equal ids mean an edit: among devices in that group or ungrouped, the listed ones
        // join it and the rest become ungrouped. Example: editing group 5 with "111,222" moves an
        // ungrouped 111 into 5 and drops an unlisted 333 from 5 to 0.
        if (requestCode == GROUP_EDIT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    int oldid = data.getExtras().getInt("oldid");
                    int id = data.getExtras().getInt("newid");
                    String trackers = data.getExtras().getString("imei");
                    String name = data.getExtras().getString("name");
                    String[] splitter = trackers.split(",");

                    for (Commons.DeviceInfo info : deviceInfo) {
                        if (oldid == id) {
                            if ((info.getGroupId() == oldid) || (info.getGroupId() == 0)) {
                                boolean param = false;
                                for (String i : splitter) {
                                    if (info.getImei().equals(i))
                                        param = true;
                                }
                                if (param) {
                                    info.setGroupName(name);
                                    info.setGroupId(id);
                                } else {
                                    info.setGroupId(0);
                                    info.setGroupName("");
                                }
                            }
                        } else {
                            if (info.getGroupId() == oldid) {
                                for (String i : splitter) {
                                    if (info.getImei().equals(i)) {
                                        info.setGroupName(name);
                                        info.setGroupId(id);
                                    }
                                }
                            }
                        }
                    }
                    updateAllData();
                }
            }
        }

        // The editor returns the changed tracker as JSON in the data extra. Name, model, group id
        // and icon are copied onto the device with the same IMEI, and the group name is looked up
        // among the current group headers. The rebuild runs even when no tracker came back.
        if (requestCode == TRACKER_ATIVITY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String jsonStr = data.getExtras().getString("data");
                    Tracker tracker = new Gson().fromJson(jsonStr, Tracker.class);
                    if (tracker != null) {
                        for (Commons.DeviceInfo info : deviceInfo) {
                            if (info.getImei().equals(tracker.getImei())) {
                                info.SetDeviceName(tracker.getTrackName());
                                info.SetModel(tracker.getModel());
                                info.setGroupId(tracker.getParentId());
                                info.setIcon(tracker.getIconId());
                                List<Tracker> groupList = getDeviceGroup();
                                for (Tracker group : groupList) {
                                    if (group.getId() == tracker.getParentId()) {
                                        info.setGroupName(group.getTrackName());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                updateAllData();
            }
        }

        // After a successful add, the server list is fetched and the rows are rebuilt. The IMEI
        // returned by the add screen is shown and selected when the selection is under the
        // activity's limit, and the empty view is hidden once rows beyond the default header
        // exist.
        if (requestCode == ADD_TRACKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);

                taskUpdateDevicesList = new Commons.TaskUpdateDevicesList(requireContext());

                taskUpdateDevicesList.delegate = new ThreadComplete() {
                    @Override
                    public void processFinish(String response) {
                        JSONObject jObject = null;
                        if (response != null) {
                            Logger.i("TaskUpdateDevicesList", "Load devices", true);
                            try {
                                jObject = new JSONObject(new String(response));
                            } catch (JSONException e) {
                                Logger.e(Tag, "", e, false);
                            }
                            String result = "";
                            if (jObject != null) {
                                try {
                                    result = jObject.getString("result");
                                } catch (JSONException e) {
                                    Logger.e(Tag, "", e, false);
                                }
                            }
                            if (result.equalsIgnoreCase("ok")) {
                                preferences.edit().putString("pref_devices_list", response).commit();
                                deviceInfo.clear();
                                try {
                                    deviceInfo.addAll(Commons.ParseDevices(requireContext(), preferences.getString("pref_devices_list", ""), true));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (deviceInfo == null) {
                                    deviceInfo = new ArrayList<>();
                                }

                                int sort = preferences.getInt("device_sort", 0);
                                trackers.clear();
                                loadedTrackers.clear();
                                createTrakersList(sort);
                                if (data != null && data.getExtras() != null && data.getExtras().containsKey("imei")) {
                                    String isAdded = data.getExtras().getString("imei");
                                    for (Tracker tracker : trackers) {
                                        if (tracker.getImei().equals(isAdded)) {
                                            int limit = ((DeviceActivity)getActivity()).getTrackerLimit();
                                            if(selectedTrackers.size() < limit) {
                                                tracker.setShown(true);
                                                selectedTrackers.add(tracker.getCode());
                                                preferences.edit().putString("checked_items", getSelected()).commit();
                                            }
                                        }
                                    }
                                }
                                trackerListAdapter.notifyDataSetChanged();
                            }
                            if (markerFactory != null)
                                markerFactory.updateDevices();
                        }
                        if (progressBar != null)
                            progressBar.setVisibility(View.INVISIBLE);
                        if (trackers.size() > 1)
                            noitemLayout.setVisibility(View.GONE);
                    }
                };
                App_Application.getInstance().getExecutorService().execute(taskUpdateDevicesList);
            }

        }
    }

}
