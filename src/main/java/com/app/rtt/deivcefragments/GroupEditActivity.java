/*
 * Lets the user name a group and pick which devices belong to it, then sends that choice to a
 * server and returns the outcome to the caller. onCreate reads the mode, id and name from the
 * intent extras and builds the device list from the stored preference JSON. It then fills two
 * lists: the group's current members and, in edit mode only, devices with group id 0, shown in a
 * bottom sheet over a blurred backdrop. Checkboxes write straight into each Tracker's shown flag.
 * Save joins the IMEIs of checked members and runs GroupUpdateTask off the main thread, which
 * finishes with RESULT_OK when the server replies with code 1000.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.MarkerFactory;
import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupEditActivity extends AppCompatActivity {
    private static final String Tag = "GroupEdit";
    public static final int CREATE_MODE = 0;
    public static final int EDIT_MODE = 1;
    /**
     * Stays CREATE_MODE when the intent has no extras. It decides whether the name is prefilled,
     * whether the add button and free list exist, and whether group members start checked.
     */
    private int editMode = CREATE_MODE;
    private TrackerListAdapter adapter;
    private TrackerListAdapter freeAdapter;
    private RecyclerView recyclerView;
    private RecyclerView freeRV;
    private SharedPreferences preferences;
    private ArrayList<Tracker> trackerList;
    private ArrayList<Tracker> freeTrackerList;
    private ArrayList<Commons.DeviceInfo> devices;
    private Toolbar toolbar;
    private TextInputEditText nameEdit;
    /**
     * Zero is also the group id that addGroupItems treats as "no group". So in create mode with id
     * 0, the main list is filled with ungrouped devices, all unchecked.
     */
    private int groupId = 0;
    private String groupName = "";
    private Button saveButton;
    private Button addTrackerButton;
    private ImageView addButton;
    private BottomSheetBehavior<CardView> trackersSheetBehavior;
    private CardView trackersSheet;
    private ProgressBar progressBar;
    /**
     * Kept so onPause can interrupt a request that is still running.
     */
    private GroupUpdateTask groupUpdateTask;
    private BlurView blurView;
    private MarkerFactory markerFactory;
    private TextView nofreeText;

    @Override
    protected void attachBaseContext(Context base) {
        // The locale-wrapped context must be attached before anything reads resources. SplitCompat
        // then makes resources from dynamically installed modules reachable from this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(base));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.edit_group_tracker_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        markerFactory = new MarkerFactory(getApplicationContext());
        nameEdit = findViewById(R.id.group_name_edit);
        recyclerView = findViewById(R.id.group_recycler);
        freeRV = findViewById(R.id.free_tracker_recycler);
        saveButton = findViewById(R.id.save_button);
        addTrackerButton = findViewById(R.id.add_tracker_button);
        addButton = findViewById(R.id.add_button);
        nofreeText = findViewById(R.id.no_free_text);
        progressBar = findViewById(com.lgt.updater.R.id.progress);
        trackersSheet = findViewById(R.id.trackers_bottom_sheet);
        trackersSheetBehavior = BottomSheetBehavior.from(trackersSheet);
        // The device sheet starts closed and is opened only by addButton or by a restored state.
        trackersSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        blurView = findViewById(R.id.blurView);
        final ViewGroup rootView = findViewById(R.id.main_layout);
        // A radius of 1 gives only a light blur behind the sheet.
        float radius = 1f;
        final Drawable windowBackground = getWindow().getDecorView().getBackground();
        // The backdrop blurs main_layout and clears each frame with the window background.
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);
        // Tapping the backdrop dismisses both the blur and the sheet together.
        blurView.setOnClickListener(v->{
            blurView.setVisibility(View.GONE);
            trackersSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        // Also hides the backdrop when the sheet is closed by a swipe, so the blur never stays on
        // screen without the sheet.
        trackersSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState==BottomSheetBehavior.STATE_HIDDEN) {
                    if(blurView.getVisibility() == View.VISIBLE) {
                        blurView.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // Bundle.getInt returns 0 for a missing key, so a missing "mode" means CREATE_MODE and a
        // missing "id" means group 0.
        if(getIntent()!=null && getIntent().getExtras() != null)
        {
            editMode = getIntent().getExtras().getInt("mode");
            groupId = getIntent().getExtras().getInt("id");
            if(editMode==EDIT_MODE) {
                groupName = getIntent().getExtras().getString("name");
            }
        }
        try {
            // If parsing throws, devices stays null and is replaced by an empty list below, so
            // both lists simply come out empty.
            devices = Commons.ParseDevices(getApplicationContext(), preferences.getString("pref_devices_list", ""), true);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        if(devices==null)
        {
            devices = new ArrayList<>();
        }
        trackerList = new ArrayList<>();
        // On recreation the lists come from the saved JSON instead of being rebuilt from
        // preferences, which keeps unsaved checkbox changes.
        if(savedInstanceState!=null)
        {
            // A "filter" value of 1 reopens the sheet; any other or missing value keeps it closed.
            if(savedInstanceState.getInt("filter") == 1)
            {
                trackersSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            else
            {
                trackersSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            trackerList = new Gson().fromJson(savedInstanceState.getString("tracker"),new TypeToken<ArrayList<Tracker>>(){}.getType());
            nameEdit.setText(savedInstanceState.getString("name"));
        }
        else {
            // On a fresh start the main list gets this group's devices, checked in edit mode and
            // unchecked in create mode (see setItem).
            addGroupItems(groupId, trackerList, true);
        }
        // In edit mode the name from the intent is applied after the restored text, so it takes
        // precedence over it.
        if(editMode==EDIT_MODE)
        {
            nameEdit.setText(groupName);
            addButton.setVisibility(View.VISIBLE);
        }
        else
        {
            addButton.setVisibility(View.GONE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter holds this same list instance, so later inserts into trackerList need
        // matching notify calls.
        adapter = new TrackerListAdapter(trackerList);
        recyclerView.setAdapter(adapter);
        freeRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        freeTrackerList = new ArrayList<>();
        // The free list and freeAdapter are built only in edit mode; in create mode freeAdapter
        // stays null and addButton is hidden.
        if(editMode==EDIT_MODE) {
            if (savedInstanceState != null) {
                freeTrackerList = new Gson().fromJson(savedInstanceState.getString("freetracker"), new TypeToken<ArrayList<Tracker>>() {
                }.getType());
            } else {
                // Id 0 selects ungrouped devices. With isIn false their shown flag is left at the
                // Tracker default.
                addGroupItems(0, freeTrackerList, false);
            }
            freeAdapter = new TrackerListAdapter(freeTrackerList);
            freeRV.setAdapter(freeAdapter);
            // Shows the "no free devices" text instead of an empty list.
            if(freeTrackerList.size()!=0){
                nofreeText.setVisibility(View.GONE);
            } else {
                nofreeText.setVisibility(View.VISIBLE);
            }
        }
        saveButton.setOnClickListener(v->{
            // An empty name only shows a toast, and nothing is sent.
            if (nameEdit.getText().length() == 0) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_group_name_error));
            } else {
                // Becomes true as soon as at least one tracker is checked.
                boolean isFull = false;
                for (Tracker tracker : trackerList) {
                    if(tracker.isShown()) {
                        isFull = true;
                    }
                }
                // With nothing checked, edit mode asks for confirmation and then sends an empty
                // IMEI string, which empties the group. Create mode only shows a message and sends
                // nothing.
                if(!isFull)
                {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                    builder.setTitle(getString(R.string.block_device_title));
                    builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                    if( editMode == EDIT_MODE) {
                        builder.setMessage(getString(R.string.device_group_no_trackers));
                        builder.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                            // The network check runs before the thread starts, so without a
                            // connection no request is made.
                            if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag)) {
                                groupUpdateTask = new GroupUpdateTask(groupId, nameEdit.getText().toString(), getImeiList());
                                groupUpdateTask.start();
                            } else {
                                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_group_no_internet));
                            }
                        });
                        builder.setNegativeButton(R.string.no, (dialogInterface, i) -> {
                        });
                    }
                    else {
                        builder.setMessage(getString(R.string.device_group_no_trackers1));
                        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
                        });
                    }
                    builder.show();
                }
                else {
                    if(CustomTools.haveNetworkConnection(getApplicationContext(), Tag))
                    {
                        groupUpdateTask = new GroupUpdateTask(groupId, nameEdit.getText().toString(), getImeiList());
                        groupUpdateTask.start();
                    }
                    else
                    {
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_group_no_internet));
                    }
                }
            }
        });
        addButton.setOnClickListener(v->{
            // Acts as a toggle: it closes the sheet if it is open in any state, otherwise opens it
            // with the backdrop.
            if(trackersSheetBehavior.getState()!=BottomSheetBehavior.STATE_HIDDEN){
                blurView.setVisibility(View.GONE);
                trackersSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                blurView.setVisibility(View.VISIBLE);
                trackersSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        addTrackerButton.setOnClickListener(v->{
            // i is the next insert position. Checked free devices therefore go to the top of the
            // group list in their original order. For example, checked A and C over members X and
            // Y give A, C, X, Y. They keep shown = true, so they count as members on save.
            int i = 0;
            for (Tracker tracker: freeTrackerList) {
                if(tracker.isShown()) {
                    tracker.setParentId(groupId);
                    trackerList.add(i, tracker);
                    adapter.notifyItemInserted(i);
                    i++;
                }
            }
            blurView.setVisibility(View.GONE);
            trackersSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            // Removal walks backwards so that removing an item does not shift the indices still to
            // be checked.
            for (int j = freeTrackerList.size() - 1; j >= 0; j--) {
                if(freeTrackerList.get(j).isShown()){
                    freeTrackerList.remove(j);
                }
            }
            freeAdapter.notifyDataSetChanged();
            if(freeTrackerList.size()!=0){
                nofreeText.setVisibility(View.GONE);
            } else {
                nofreeText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists are stored as Gson JSON and read back in onCreate with the same TypeToken.
        outState.putString("tracker", new Gson().toJson(trackerList));
        outState.putString("freetracker", new Gson().toJson(freeTrackerList));
        outState.putString("name", nameEdit.getText().toString());
    }

    /**
     * Joins the IMEIs of checked trackers in list order, with commas only between items. For
     * example, checked 111 and 222 give "111,222"; with none checked the result is "".
     */
    private String getImeiList()
    {
        String s = "";
        for (Tracker tracker: trackerList) {
            if(tracker.isShown()) {
                if(s.length()!= 0)
                {
                    s+=",";
                }
                s += tracker.getImei();
            }
        }
        return s;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume and is the same in both modes.
        toolbar.setTitle(getString(R.string.device_group_edit));
    }

    @Override
    public void onBackPressed() {
        // The first Back closes an open sheet; the next one leaves with RESULT_CANCELED.
        if(trackersSheetBehavior.getState()!=BottomSheetBehavior.STATE_HIDDEN){
            blurView.setVisibility(View.GONE);
            trackersSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Interrupts a request still running when the activity leaves the foreground.
        if(groupUpdateTask!=null && groupUpdateTask.isAlive())
        {
            groupUpdateTask.interrupt();
        }
    }

    /**
     * Adds a Tracker for each device whose group id matches and whose username equals the mydevice
     * string. It returns whether any matching device is checked; the calls here ignore that value.
     */
    private boolean addGroupItems(int groupId, ArrayList<Tracker> list, boolean isIn)
    {
        boolean isShow = false;
        for (int i=0; i < devices.size(); i++)
        {
            Commons.DeviceInfo item = devices.get(i);
            if(item.getGroupId()==groupId && item.GetUsername().equals(getString(R.string.mydevice))){
                setItem(groupId, item, list, isIn);
                if(item.isChecked()) {
                    isShow = true;
                }
            }
        }
        return isShow;
    }

    /**
     * Copies the device fields into a new Tracker row. The id is always 0, and parentId takes the
     * group being listed.
     */
    private void setItem(int groupId, Commons.DeviceInfo item,ArrayList<Tracker> list, boolean isIn) {
        Tracker deviceGroup = new Tracker();
        deviceGroup.setId(0);
        deviceGroup.setTrackName(item.GetDeviceName());
        deviceGroup.setModel(item.GetModel());
        deviceGroup.setImei(item.getImei());
        deviceGroup.setCode(item.GetHideCode());
        deviceGroup.setItemType(Tracker.ItemType.ITEM);
        deviceGroup.setParentId(groupId);
        deviceGroup.setIconId(item.getIcon());
        // Only group members (isIn) get their shown flag set here: checked in edit mode, unchecked
        // in create mode.
        if(isIn) {
            deviceGroup.setShown(editMode == EDIT_MODE);
        }
        deviceGroup.setEnable(item.isEnable());
        deviceGroup.setDate(item.getDate());
        deviceGroup.setVisible(item.isVisible());
        deviceGroup.setPhone(item.getPhone());
        deviceGroup.setFriends(item.getFriends());
        list.add(deviceGroup);
    }

    /**
     * Binds Tracker rows to item views. Checkbox changes are written back into the list that was
     * passed in, which is the activity's own trackerList or freeTrackerList.
     */
    private class TrackerListAdapter extends RecyclerView.Adapter<TrackerListAdapter.TrackerListViewHolder> {

        private ArrayList<Tracker> list;
        public TrackerListAdapter(ArrayList<Tracker> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public TrackerListAdapter.TrackerListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View device = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_tracker_item, parent, false);
            return new TrackerListViewHolder(device);
        }

        @Override
        public void onBindViewHolder(@NonNull TrackerListAdapter.TrackerListViewHolder holder, int position) {
            holder.nameText.setText(list.get(position).getTrackName());
            holder.modelText.setText(list.get(position).getModel());
            holder.imeiText.setText(list.get(position).getImei());
            holder.statusText.setText(list.get(position).getTrackName());
            // The icon is looked up by the tracker's code, always in the green variant.
            holder.icon.setImageResource(markerFactory.getIcon(list.get(position).getCode(), MarkerFactory.TYPE_ICON_GREEN));
            holder.showCheck.setChecked(list.get(position).isShown());
            // statusText is filled but then hidden, so it never shows in this screen.
            holder.statusText.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private class TrackerListViewHolder extends RecyclerView.ViewHolder {
            private CheckBox showCheck;
            private TextView nameText, modelText, imeiText, statusText;
            private ImageView icon;
            private CardView cardView;
            public TrackerListViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.name_text);
                modelText = itemView.findViewById(R.id.model_text);
                imeiText = itemView.findViewById(R.id.imei_text);
                statusText = itemView.findViewById(R.id.status_text);
                icon = itemView.findViewById(R.id.icon_image);
                showCheck = itemView.findViewById(R.id.show_item_checkbox);
                cardView = itemView.findViewById(R.id.tracker_recycle);
                // The card and checkbox may be missing from the layout, so each listener is
                // attached only when its view exists.
                if(cardView!=null) {
                    // Tapping the card only flips the checkbox. The checkbox listener then updates
                    // the Tracker, so state changes go through one path.
                    cardView.setOnClickListener(v -> {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            showCheck.setChecked(!showCheck.isChecked());
                        }
                    });
                }
                if(showCheck!=null) {
                    // Hides the keyboard and clears focus from the name field. It then stores the
                    // new state in the item at the holder's current position, skipping holders
                    // with no position.
                    showCheck.setOnCheckedChangeListener((compoundButton, b) -> {
                        Commons.hideKeyboard(GroupEditActivity.this);
                        nameEdit.clearFocus();
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            list.get(position).setShown(b);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the group name and IMEI list on a worker thread and applies the reply on the main
     * thread.
     */
    private class GroupUpdateTask extends Thread {

        private int groupId;
        private String groupName;
        private String imeiList;

        public GroupUpdateTask(int groupId, String groupName, String imeiList) {
            this.groupId = groupId;
            this.groupName = groupName;
            this.imeiList = imeiList;
        }

        @Override
        public void run() {
            super.run();
            // Views may only be touched on the main thread, so the progress bar changes are posted
            // to the main looper.
            new Handler(Looper.getMainLooper()).post(()->{
                if(progressBar!=null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            Logger.i(Tag,"Update group task started id: "+groupId+" name: "+ groupName+ "imei's: "+imeiList, true);
            // A blocking network call, which is why this runs outside the main thread.
            String result = Commons.updateGroupDevices(getApplicationContext(), groupId, groupName, imeiList);
            new Handler(Looper.getMainLooper()).post(()->{
                if(progressBar!=null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                Logger.i(Tag,"Update group task result: "+ result, true);
                // A null or empty reply is treated as a server error.
                if(result!= null && result.length() != 0)
                {

                    try {
                        // The reply is expected to be a JSON array whose first object has an
                        // integer "result". Only 1000 counts as success.
                        JSONArray array = new JSONArray(result);
                        JSONObject object = array.getJSONObject(0);
                        int res = object.getInt("result");
                        if(res==1000)
                        {
                            // A missing or null "group_id" keeps the old id. For example, a create
                            // with id 0 that returns group_id 57 yields oldid 0 and newid 57.
                            int newId = groupId;
                            if(!object.isNull("group_id")) {
                                newId = object.getInt("group_id");
                            }
                            // The caller receives the old id, the new id, the name and the IMEI
                            // list, then this activity closes.
                            Intent intent = new Intent();
                            intent.putExtra("oldid", groupId);
                            intent.putExtra("newid", newId);
                            intent.putExtra("name", groupName);
                            intent.putExtra("imei", imeiList);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                        else {
                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_group_server_error));
                        }
                    } catch (JSONException e) {
                        Logger.e(Tag, "Json error: "+e.getMessage(), true);
                        e.printStackTrace();
                    }
                }
                else {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_group_server_error));
                }
            });
        }
    }

}
