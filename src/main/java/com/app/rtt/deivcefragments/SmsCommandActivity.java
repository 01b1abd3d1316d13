/*
 * Edits one named set of SMS commands and the trackers it applies to, then stores the whole list
 * of sets as JSON in default shared preferences under a key built from the saved login. onCreate
 * loads the stored list and takes the set to edit from the intent extras, or starts a new one. It
 * then restores any saved instance state and wires two lists: SmsAdapter shows the set's commands,
 * which are edited through a sliding card, and TrackerAdapter shows devices with checkboxes,
 * optionally grouped under model header rows. Both adapters read and change the shared fields
 * smsCollection, smsCollections and deviceInfo directly. A copy taken at start is compared on back
 * navigation to decide whether to warn about unsaved changes, and only the save button's handler
 * writes the sets back and returns RESULT_OK.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.MarkerFactory;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

public class SmsCommandActivity extends AppCompatActivity {

    /**
     * Every stored set, loaded from preferences; when saving, the edited set is put back into it
     * at parentPosition, or appended.
     */
    private ArrayList<SmsCollection> smsCollections;
    /**
     * smsCollection is the set being edited; oldCollection is a copy taken before any edit, which
     * onBackPressed uses to detect unsaved changes.
     */
    private SmsCollection smsCollection, oldCollection;
    private Button saveButton, cancelButton;
    private RecyclerView recyclerView,freeRV;
    private Toolbar toolbar;
    private TextView noDataText;
    private TextView smsApplyButton,smsCancelButton, trackerCountText,nofreeText;
    private TextInputEditText smsNameText,smsCmdText;
    private TextInputLayout smsCmdLayout;
    private TextInputEditText nameText,descText;
    private TextInputLayout nameLayout;
    private ImageButton addButton;
    private CardView addCard;
    private SmsAdapter adapter;
    private TrackerAdapter trackerAdapter;
    private RelativeLayout trackerButton,freeTrackerLayout;
    /**
     * Devices parsed from the stored device list, filtered and possibly interleaved with model
     * header rows. TrackerAdapter keeps this same list object, so the sort handler refills it in
     * place with clear and addAll instead of replacing it.
     */
    private ArrayList<Commons.DeviceInfo> deviceInfo;
    /**
     * Modes for showNoSaveDialog: SMS_COMMAND means the open command card, SMS_SET the whole set.
     */
    private final int SMS_COMMAND  = 1;
    private final int SMS_SET = 2;
    /**
     * editPosition is the index of the command being edited in the card, or -1 when apply should
     * append a new one; parentPosition is the index of the edited set in smsCollections, or -1 for
     * a new set.
     */
    private int editPosition = -1,parentPosition = -1;

    private SharedPreferences preferences;
    /**
     * deviceSelect opens the tracker panel on start and turns back navigation into a save.
     */
    private boolean editMode = false, deviceSelect = false;

    private  PopupMenu popup;
    private ImageView sortButton;
    /**
     * Card contents captured when the card is opened; back compares them with the editors to see
     * whether the command was changed.
     */
    private String tempSmsName="", tempSmsCmd="";

    private MarkerFactory markerFactory;



    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the app locale before the activity uses it;
        // SplitCompat.installActivity then makes code and resources of installed split modules
        // reachable from this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(base));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.sms_command_activity_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        markerFactory = new MarkerFactory(getApplicationContext());
        saveButton = (Button)findViewById(R.id.save_button);
        cancelButton = (Button)findViewById(com.lgt.updater.R.id.cancel_button);
        nameLayout = (TextInputLayout)findViewById(R.id.name_layout);
        nameText = (TextInputEditText)findViewById(R.id.name_edit);
        descText = (TextInputEditText)findViewById(R.id.desc_edit);
        trackerButton = (RelativeLayout)findViewById(R.id.tracker_layout);
        addButton = (ImageButton)findViewById(R.id.add_button);
        recyclerView = (RecyclerView)findViewById(R.id.command_recylce);
        noDataText = (TextView)findViewById(R.id.nodata_text);
        addCard = (CardView)findViewById(R.id.add_card);
        smsApplyButton = (TextView)findViewById(R.id.sms_save);
        smsCancelButton = (TextView)findViewById(R.id.sms_cancel);
        smsNameText = (TextInputEditText)findViewById(R.id.sms_name_edit);
        smsCmdText = (TextInputEditText)findViewById(R.id.sms_cmd_edit);
        smsCmdLayout = (TextInputLayout)findViewById(R.id.sms_cmd_layout);
        trackerCountText = (TextView)findViewById(R.id.tracker_count);
        freeTrackerLayout = (RelativeLayout)findViewById(R.id.free_tracker_layout);
        freeRV = (RecyclerView)findViewById(R.id.free_tracker_recycler);
        nofreeText = (TextView)findViewById(R.id.no_free_text);
        sortButton = (ImageView)findViewById(R.id.sort_button);
        // Sets are stored per login, under "sms_collection_" followed by the saved login. A
        // missing or empty value leaves smsCollections null, and the next check turns that into an
        // empty list.
        String json = preferences.getString("sms_collection_" + preferences.getString("pref_lgt_login", ""), "");
        if(json != null && json.length() != 0)
            smsCollections = new Gson().fromJson(json, new TypeToken<ArrayList<SmsCollection>>(){}.getType());
        if(smsCollections == null)
            smsCollections = new ArrayList<>();

        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Commons.hideKeyboard(SmsCommandActivity.this);
                onBackPressed();
            }
        });
        // A "collection" extra holding JSON switches to edit mode; the "position" extra is then
        // the set's index in the stored list, used on save to replace rather than append.
        if(getIntent() != null && getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("collection")){
                smsCollection = new Gson().fromJson(getIntent().getExtras().getString("collection"), SmsCollection.class);
                if(smsCollection != null){
                    nameText.setText(smsCollection.getName());
                    descText.setText(smsCollection.getDescription());
                    editMode = true;
                    parentPosition = getIntent().getExtras().getInt("position");
                }
            }
            if(getIntent().getExtras().containsKey("device_select")){
                deviceSelect = getIntent().getExtras().getBoolean("device_select");
            }
        }
        if(smsCollection == null)
            smsCollection = new SmsCollection();
        // The baseline copy is taken before any restore, so after recreation it is overwritten by
        // the saved baseline rather than by the restored working copy, and edits made before
        // rotation still count as unsaved.
        oldCollection = smsCollection.clone();

        // After recreation, the working set, baseline, card and panel visibilities, card snapshot
        // and edit index come from the bundle written by onSaveInstanceState; visibilities are
        // stored as the raw View constants.
        if(savedInstanceState != null){
            smsCollection = new Gson().fromJson(savedInstanceState.getString("collection"), SmsCollection.class);
            oldCollection = new Gson().fromJson(savedInstanceState.getString("oldcollection"), SmsCollection.class);
            addCard.setVisibility(savedInstanceState.getInt("sms_card"));
            freeTrackerLayout.setVisibility(savedInstanceState.getInt("tracker_card"));
            tempSmsName =  savedInstanceState.getString("smsname");
            tempSmsCmd =  savedInstanceState.getString("smscmd");
            editPosition = savedInstanceState.getInt("editpos", -1);
        }
        // Default result, so leaving by back, cancel or the discard dialog reports
        // RESULT_CANCELED; only saving replaces it.
        setResult(Activity.RESULT_CANCELED);

        // Sort menu with item ids 0 (group by model) and 1 (unsorted). Both are added with order
        // 0, so menu indexes 0 and 1 match the ids, which the code relies on whenever it calls
        // getItem with a saved choice.
        popup = new PopupMenu(SmsCommandActivity.this, sortButton);
        popup.getMenu().add(Menu.NONE,0,0,getString(R.string.model_sort));
        popup.getMenu().getItem(0).setCheckable(true);
        popup.getMenu().add(Menu.NONE,1,0,getString(R.string.unssort));
        popup.getMenu().getItem(1).setCheckable(true);
        if(savedInstanceState != null) {
            if (savedInstanceState.getInt("popup") == 0) {
                popup.getMenu().getItem(0).setChecked(true);
                popup.getMenu().getItem(1).setChecked(false);
            } else {
                popup.getMenu().getItem(0).setChecked(false);
                popup.getMenu().getItem(1).setChecked(true);
            }
        }else {
            // The stored "popup_sms" value is used directly as a menu index, so it must be 0 or 1.
            popup.getMenu().getItem(preferences.getInt("popup_sms",0)).setChecked(true);
        }
        if(smsCollection.getSmsCount() == 0)
            noDataText.setVisibility(View.VISIBLE);
        else
            noDataText.setVisibility(View.GONE);

        // A parse error is only logged; deviceInfo then stays null and is replaced by an empty
        // list.
        try {
            deviceInfo = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(deviceInfo == null)
            deviceInfo = new ArrayList<>();
        if(deviceInfo.size() != 0){
            // Walks backwards so that removing an entry does not shift the entries still to be
            // checked. Every group id is reset to 0 first. A device is kept if its user name
            // equals the localized own-device string or if it has a phone number, so another
            // user's device with an empty phone is dropped.
            for (int k = deviceInfo.size() - 1; k >= 0; k--) {
                deviceInfo.get(k).setGroupId(0);
                if (!deviceInfo.get(k).GetUsername().equals(getString(R.string.mydevice)) && deviceInfo.get(k).getPhone().length() == 0)
                    deviceInfo.remove(k);
            }
            nofreeText.setVisibility(View.GONE);
            // Grouping happens only under the model sort. Sorting by model puts equal models next
            // to each other before addGroups builds header rows, and the callback enables a header
            // when any of its devices is already in this set. A zero result from addGroups shows
            // the empty-panel text.
            if (popup.getMenu().getItem(0).isChecked()) {
                Collections.sort(deviceInfo, new ModelUpComp());
                if(Commons.addGroups(deviceInfo, (device, group)->{
                    if(smsCollection.isTrackerAssigned(device.GetHideCode())){
                        group.setEnable(true);
                    }
                }) == 0)
                    nofreeText.setVisibility(View.VISIBLE);
            }
        }

        // Shows assigned trackers over the count from getMyTrackersCount; for example, "2/5" means
        // two of five counted trackers are assigned.
        trackerCountText.setText(smsCollection.getTrackersCount()+"/"+
                Commons.getMyTrackersCount(getApplicationContext(),deviceInfo));

        // The adapter keeps the list returned by getSmsList and removes from it directly in its
        // delete handler; the apply handler refreshes it after addSms or setSms.
        adapter = new SmsAdapter(smsCollection.getSmsList());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Built after deviceInfo is filled, because the constructor computes the trackers owned by
        // other sets from it, once.
        trackerAdapter = new TrackerAdapter(deviceInfo);
        freeRV.setLayoutManager(new LinearLayoutManager(this));
        freeRV.setAdapter(trackerAdapter);

        // A blank or all-space name blocks saving and puts an error on the name field. Otherwise
        // the edited set replaces its old slot or is appended, and the whole list is written back
        // synchronously with commit before the activity finishes.
        saveButton.setOnClickListener(view->{
            if(nameText.getText().toString().trim().length() == 0) {
                nameLayout.setError(getString(R.string.sms_name_empty));
                return;
            }
            smsCollection.setName(nameText.getText().toString());
            smsCollection.setDescription(descText.getText().toString());
            setResult(Activity.RESULT_OK);
            Commons.hideKeyboard(SmsCommandActivity.this);
            if(parentPosition != -1)
                smsCollections.set(parentPosition, smsCollection);
            else
                smsCollections.add(smsCollection);
            preferences.edit().putString("sms_collection_" + preferences.getString("pref_lgt_login", ""), new Gson().toJson(smsCollections)).commit();
            finish();
        });
        cancelButton.setOnClickListener(view->{
            Commons.hideKeyboard(SmsCommandActivity.this);
            finish();
        });
        // Name and description edits go straight into smsCollection, so the equality check against
        // oldCollection on back sees them without pressing save; typing also clears a name error.
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                nameLayout.setError("");
                smsCollection.setName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        descText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                smsCollection.setDescription(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The keyboard is hidden only when the card is not yet shown. When the slide animation
        // ends, the current editor text is captured so that back can later tell whether the user
        // changed it.
        addButton.setOnClickListener(view->{
            if(addCard.getVisibility() != View.VISIBLE)
                Commons.hideKeyboard(SmsCommandActivity.this);
            Commons.animationSlideBottom(addCard, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tempSmsName = smsNameText.getText().toString();
                    tempSmsCmd = smsCmdText.getText().toString();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });
        // The menu listener is set again on every show, replacing the earlier one. Both choices
        // store the selection, reparse the device list and refill deviceInfo in place with the
        // same filtering as onCreate. Only the model choice sorts and adds header rows, so the
        // unsorted choice rebuilds the list without headers.
        sortButton.setOnClickListener(view->{
            popup.show();
            popup.setOnMenuItemClickListener((item)->{
                if(item.getItemId() == 0){
                    popup.getMenu().getItem(0).setChecked(true);
                    popup.getMenu().getItem(1).setChecked(false);
                    preferences.edit().putInt("popup_sms",0).commit();
                    try {
                        // A null parse result leaves the current rows untouched; a JSON error is
                        // only logged.
                        ArrayList<Commons.DeviceInfo> deviceInfo = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""),true);
                        if(deviceInfo != null){
                            this.deviceInfo.clear();
                            this.deviceInfo.addAll(deviceInfo);
                            if(this.deviceInfo.size() != 0) {
                                for (int k = this.deviceInfo.size() - 1; k >= 0; k--){
                                    this.deviceInfo.get(k).setGroupId(0);
                                    if(!this.deviceInfo.get(k).GetUsername().equals(getString(R.string.mydevice)) && this.deviceInfo.get(k).getPhone().length() == 0)
                                        this.deviceInfo.remove(k);
                                }
                                Collections.sort(this.deviceInfo, new ModelUpComp());
                                if(Commons.addGroups(this.deviceInfo, (device, group)->{
                                    if(smsCollection.isTrackerAssigned(device.GetHideCode())){
                                        group.setEnable(true);
                                    }
                                }) == 0)
                                    nofreeText.setVisibility(View.VISIBLE);
                            }
                            trackerAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(item.getItemId() == 1){
                    preferences.edit().putInt("popup_sms",1).commit();
                    popup.getMenu().getItem(0).setChecked(false);
                    popup.getMenu().getItem(1).setChecked(true);
                    try {
                        ArrayList<Commons.DeviceInfo> deviceInfo = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""),true);
                        if(deviceInfo != null){
                            this.deviceInfo.clear();
                            this.deviceInfo.addAll(deviceInfo);
                            if(this.deviceInfo.size() != 0) {
                                for (int k = this.deviceInfo.size() - 1; k >= 0; k--) {
                                    this.deviceInfo.get(k).setGroupId(0);
                                    if (!this.deviceInfo.get(k).GetUsername().equals(getString(R.string.mydevice)) && this.deviceInfo.get(k).getPhone().length() == 0)
                                        this.deviceInfo.remove(k);
                                }
                            }
                            trackerAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            });
        });
        // Closing without applying slides the card up, hides it and clears both editors once the
        // animation ends.
        smsCancelButton.setOnClickListener(view->{
            Commons.animationSlideTop(addCard, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    addCard.clearAnimation();
                    addCard.setVisibility(View.INVISIBLE);
                    smsCmdText.setText("");
                    smsNameText.setText("");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });
        // A blank command is rejected with an error on the command field, while the name may stay
        // empty and the list shows a placeholder for it. With editPosition -1 a new command is
        // appended; otherwise the command at that index is replaced and the index reset to -1. For
        // example, after tapping the third item, apply replaces index 2.
        smsApplyButton.setOnClickListener(view->{
            if(smsCmdText.getText().toString().trim().length() == 0) {
                smsCmdLayout.setError(getString(R.string.sms_name_empty));
                return;
            }
            if(editPosition == -1) {
                smsCollection.addSms(new SmsSet(smsNameText.getText().toString(), smsCmdText.getText().toString()));
            }
            else{
                smsCollection.setSms(editPosition, new SmsSet(smsNameText.getText().toString(), smsCmdText.getText().toString()));
                editPosition = -1;
            }
            smsCmdText.setText("");
            smsNameText.setText("");
            adapter.notifyDataSetChanged();
            if(smsCollection.getSmsCount() != 0)
                noDataText.setVisibility(View.GONE);
            Commons.animationSlideTop(addCard, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    addCard.clearAnimation();
                    addCard.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        });
        // Typing in the command field clears the error left by a rejected apply.
        smsCmdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                smsCmdLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Shows the tracker panel; back hides it again before any other back handling runs.
        trackerButton.setOnClickListener(view->{
            Commons.animationSlideUp(freeTrackerLayout);
        });
        // When the screen is opened only to pick devices, the panel is shown at once and back
        // saves.
        if(deviceSelect)
            freeTrackerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visibilities, both sets as JSON, the sort choice as 0 for model and 1
        // otherwise, the card snapshot and the edit index; onCreate reads the same keys.
        outState.putInt("sms_card", addCard.getVisibility());
        outState.putInt("tracker_card", freeTrackerLayout.getVisibility());
        outState.putString("collection",new Gson().toJson(smsCollection));
        outState.putString("oldcollection",new Gson().toJson(oldCollection));
        outState.putInt("popup", popup.getMenu().getItem(0).isChecked() ? 0 : 1);
        outState.putString("smsname",tempSmsName);
        outState.putString("smscmd",tempSmsCmd);
        outState.putInt("editpos", editPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the toolbar title again on every resume.
        toolbar.setTitle(R.string.sms_command_title);
    }

    /**
     * Lists the set's commands as cards. Tapping a card loads that command into the editing card,
     * and the card's menu button deletes the command at once.
     */
    private class SmsAdapter extends RecyclerView.Adapter<SmsAdapter.ViewHolder>{

        private ArrayList<SmsSet> list;

        public SmsAdapter(ArrayList<SmsSet> list){
            this.list = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sms_cmd_item_layout,viewGroup,false);
            return new SmsAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SmsAdapter.ViewHolder viewHolder, int i) {
            // An empty name shows a placeholder string; the command text is always shown below it.
            if(list.get(i).getName().length() == 0)
                viewHolder.nameText.setText(R.string.signalling_without_name);
            else
                viewHolder.nameText.setText(list.get(i).getName());
            viewHolder.descText.setText(list.get(i).getCommand());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void setList(ArrayList<SmsSet> list) {
            this.list = list;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            private TextView descText;
            private TextView nameText;
            private ImageView menuButton;
            private CardView cv;
            private ImageView icon;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                descText = (TextView)itemView.findViewById(R.id.desc_text);
                nameText = (TextView)itemView.findViewById(R.id.name_text);
                menuButton = (ImageView)itemView.findViewById(R.id.more_button);
                cv = (CardView)itemView.findViewById(R.id.sms_card);
                icon = itemView.findViewById(androidx.media.R.id.icon);
                cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is NO_POSITION while the item is being removed or
                        // rebound, so taps in that state are ignored.
                        int pos = getAdapterPosition();
                        if(pos != RecyclerView.NO_POSITION) {
                            // Loads the command into the editors, snapshots them for the
                            // unsaved-changes check and records the index so that apply replaces
                            // this entry instead of appending.
                            smsNameText.setText(list.get(pos).getName());
                            smsCmdText.setText(list.get(pos).getCommand());
                            tempSmsName = smsNameText.getText().toString();
                            tempSmsCmd = smsCmdText.getText().toString();
                            editPosition = pos;
                            Commons.animationSlideBottom(addCard, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }
                });
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = getAdapterPosition();
                        if(pos != RecyclerView.NO_POSITION) {
                            // Removes the command from the adapter's list and shows the empty text
                            // when none remain; there is no undo.
                            list.remove(pos);
                            notifyDataSetChanged();
                            if(list.size() == 0)
                                noDataText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Lists devices with checkboxes that assign them to this set. Rows with a group id above zero
     * are model headers whose device name holds the model, and checking one toggles every device
     * of that model; all other rows are single devices.
     */
    private class TrackerAdapter extends RecyclerView.Adapter<TrackerAdapter.ViewHolder>{

        private ArrayList<Commons.DeviceInfo> list;
        /**
         * Hide codes of devices that another stored set already holds and the edited set does not;
         * such rows are drawn grey and skipped by header toggles.
         */
        private Set<String> assigned;

        public TrackerAdapter(ArrayList<Commons.DeviceInfo> list){
            assigned = new HashSet<>();
            this.list = list;
            // Computed once, here. For each device the stored sets are scanned, and the first one
            // holding its hide code marks it, unless the edited set also holds it. For example, a
            // device in stored set 0 that is not in the edited set lands in assigned.
            for(Commons.DeviceInfo d : list){
                for(SmsCollection c : smsCollections){
                    if(c.getAssignedTrackers().contains(d.GetHideCode()) && !smsCollection.isTrackerAssigned(d.GetHideCode())) {
                        assigned.add(d.GetHideCode());
                        break;
                    }
                }
            }
        }

        @NonNull
        @Override
        public TrackerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_tracker_item,viewGroup,false);
            return new TrackerAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TrackerAdapter.ViewHolder viewHolder, int i) {
            viewHolder.nameText.setText(list.get(i).GetDeviceName());
            // Header rows hide the detail views and icon, use the header background and take their
            // check from the header's enable flag.
            if(list.get(i).getGroupId() > 0){
                viewHolder.nameText.setTextColor(getResources().getColor(com.lgt.updater.R.color.colorWhite));
                viewHolder.modelText.setVisibility(View.GONE);
                viewHolder.imeiText.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.GONE);
                viewHolder.icon.setVisibility(View.GONE);
                viewHolder.cardView.setCardBackgroundColor(getResources().getColor(R.color.color_list_headers));
                if(list.get(i).isEnable())
                    viewHolder.showCheck.setChecked(true);
                else
                    viewHolder.showCheck.setChecked(false);
            }
            else{
                viewHolder.modelText.setVisibility(View.VISIBLE);
                viewHolder.imeiText.setVisibility(View.VISIBLE);
                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.showCheck.setVisibility(View.VISIBLE);
                // Devices held by another set get a grey marker and subtitle colours; the rest get
                // a green marker and normal text colours.
                if(assigned.contains(list.get(i).GetHideCode()) && !smsCollection.isTrackerAssigned(list.get(i).GetHideCode())) {
                    viewHolder.icon.setImageResource(markerFactory.getIcon(list.get(i).GetHideCode(),
                            MarkerFactory.TYPE_ICON_GREY));
                    viewHolder.nameText.setTextColor(getResources().getColor(R.color.colorSubtitle));
                    viewHolder.modelText.setTextColor(getResources().getColor(R.color.colorSubtitle));
                    viewHolder.imeiText.setTextColor(getResources().getColor(R.color.colorSubtitle));
                    viewHolder.statusText.setTextColor(getResources().getColor(R.color.colorSubtitle));
                }else {
                    viewHolder.icon.setImageResource(markerFactory.getIcon(list.get(i).GetHideCode(),
                            MarkerFactory.TYPE_ICON_GREEN));
                    viewHolder.nameText.setTextColor(getResources().getColor(R.color.color_text));
                    viewHolder.modelText.setTextColor(getResources().getColor(R.color.color_text));
                    viewHolder.imeiText.setTextColor(getResources().getColor(R.color.color_text));
                    viewHolder.statusText.setTextColor(getResources().getColor(R.color.color_text));
                }
                viewHolder.cardView.setCardBackgroundColor(getResources().getColor(R.color.colorNavCards));
                viewHolder.modelText.setText(list.get(i).GetModel());
                viewHolder.imeiText.setText(list.get(i).getImei());
                viewHolder.statusText.setText(list.get(i).GetDeviceName());
                // The check mirrors whether this set holds the device's hide code. It is set on
                // every bind because views are reused.
                if(smsCollection.getAssignedTrackers().contains(list.get(i).GetHideCode()))
                    viewHolder.showCheck.setChecked(true);
                else
                    viewHolder.showCheck.setChecked(false);
                viewHolder.statusText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void setList(ArrayList<Commons.DeviceInfo> ll){
            list = ll;
        }


        public class ViewHolder extends RecyclerView.ViewHolder{

            private TextView nameText, modelText, statusText, imeiText;
            private CardView cardView;
            private ImageView  icon;
            private CheckBox showCheck;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = (TextView)itemView.findViewById(R.id.name_text);
                modelText = (TextView)itemView.findViewById(R.id.model_text);
                imeiText = (TextView)itemView.findViewById(R.id.imei_text);
                statusText = (TextView)itemView.findViewById(R.id.status_text);
                icon = (ImageView) itemView.findViewById(R.id.icon_image);
                showCheck = (CheckBox) itemView.findViewById(R.id.show_item_checkbox);
                cardView = (CardView)itemView.findViewById(R.id.tracker_recycle);
                // Tapping the card flips the box and then calls its click listener, since
                // setChecked alone does not fire OnClickListener.
                cardView.setOnClickListener(v->{
                    showCheck.setChecked(!showCheck.isChecked());
                    showCheck.callOnClick();
                });
                showCheck.setOnClickListener(v->{
                    int pos = getAdapterPosition();
                    // isChecked already holds the new state when this runs, both for a direct tap
                    // and for the card tap above.
                    boolean checked = showCheck.isChecked();
                    if(pos != RecyclerView.NO_POSITION){
                        // Header branch: hc is the header's device name, which holds the model.
                        // Each device of that model is added or removed and its row refreshed. z
                        // counts rows of deviceInfo, the same list this adapter shows, so it
                        // equals the row position. If nothing matched, the header box is cleared
                        // again.
                        if(list.get(pos).getGroupId() > 0){
                            int counter = 0;
                            String hc = list.get(pos).GetDeviceName();
                            list.get(pos).setEnable(checked);
                            int z = 0;
                            for(Commons.DeviceInfo d : deviceInfo){
                                // trackers that belong to another collection are skipped
                                if(assigned.contains(d.GetHideCode()) && !smsCollection.isTrackerAssigned(d.GetHideCode())){
                                    z++;
                                    continue;
                                }
                                if(d.GetModel() != null && d.GetModel().equals(hc)){
                                    if(checked)
                                        smsCollection.addTracker(d.GetHideCode());
                                    else
                                        smsCollection.removeTracker(d.GetHideCode());
                                    notifyItemChanged(z);
                                    counter++;
                                }
                                z++;
                            }
                            if(counter == 0)
                                showCheck.setChecked(false);
                            trackerCountText.setText(smsCollection.getTrackersCount()+"/"+
                                    Commons.getMyTrackersCount(getApplicationContext(),deviceInfo));
                        }
                        else{
                            // Device branch: unchecking just removes the device. Checking first
                            // looks for another stored set holding it, skipping the stored copy of
                            // the set being edited at parentPosition.
                            if(!checked){
                                smsCollection.removeTracker(list.get(pos).GetHideCode());
                            }
                            else {
                                if (smsCollections != null && smsCollections.size() != 0) {
                                    int k = 0;
                                    for (SmsCollection c : smsCollections) {
                                        boolean skip = false;
                                        if(parentPosition != -1 && parentPosition == k)
                                            skip = true;
                                        // On the first conflict the box is cleared and a dialog
                                        // names the other set. Its positive button moves the
                                        // device: it removes it from that set's stored trackers
                                        // and from assigned, adds it here and checks the row
                                        // again. That stored change is written only if the user
                                        // later saves. The return skips the direct add below.
                                        if(!skip && c.isTrackerAssigned(list.get(pos).GetHideCode())) {
                                            showCheck.setChecked(false);
                                            // The loop index is copied into an effectively final
                                            // local so the dialog lambda can capture it.
                                            int position = k;
                                            new MaterialAlertDialogBuilder(SmsCommandActivity.this)
                                                    .setTitle(R.string.error)
                                                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                                    .setMessage(getString(R.string.tracker_alredy_added, c.getName()))
                                                    .setPositiveButton(R.string.unset_button, (dialog, which) -> {
                                                        smsCollections.get(position).getAssignedTrackers().remove(list.get(pos).GetHideCode());
                                                        assigned.remove(list.get(pos).GetHideCode());
                                                        smsCollection.addTracker(list.get(pos).GetHideCode());
                                                        showCheck.setChecked(true);
                                                        notifyItemChanged(pos);
                                                    })
                                                    .setNegativeButton(com.lgt.updater.R.string.cancel, null)
                                                    .show();
                                            return;
                                        }
                                        k++;
                                    }
                                }
                                smsCollection.addTracker(list.get(pos).GetHideCode());
                            }
                            // After a single device changes, its model header is brought in line
                            // and the count text refreshed.
                            setGroupChecked(list.get(pos));
                            trackerCountText.setText(smsCollection.getTrackersCount()+"/"+
                                    Commons.getMyTrackersCount(getApplicationContext(),deviceInfo));
                        }
                    }
                });
                showCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });
            }
        }
    }

    /**
     * Sets the header for the given device's model to checked when any device of that model is in
     * this set. The loop records the header's row while scanning and stops at the first assigned
     * device of the model, so the header is found only if it comes before that device in the list.
     * The header row is refreshed only when its flag actually changes.
     */
    private void setGroupChecked(Commons.DeviceInfo deviceInfo){
        boolean check = false;
        Commons.DeviceInfo parent = null;
        int position = 0, counter = 0;
        if(deviceInfo != null) {
            if (this.deviceInfo != null) {
                for (Commons.DeviceInfo d : this.deviceInfo) {
                    if (d.getGroupId() > 0
                            && d.GetDeviceName().equals(deviceInfo.GetModel())) {
                        parent = d;
                        position = counter;
                    }
                    if (d.getGroupId() == 0
                            && d.GetModel().equals(deviceInfo.GetModel())
                            && smsCollection.isTrackerAssigned(d.GetHideCode())) {
                        check = true;
                        break;
                    }
                    counter++;
                }
            }
        }
        if(parent != null && parent.isEnable() != check){
            parent.setEnable(check);
            trackerAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Back is handled in layers. Picking mode saves. Otherwise an open tracker panel closes.
     * Otherwise an open command card closes at once if its editors still match the snapshot, or
     * asks before discarding. Otherwise the activity closes only if the set equals the starting
     * copy, and asks first if it does not.
     */
    @Override
    public void onBackPressed() {
        if(deviceSelect)
            saveButton.callOnClick();
        else
        if(freeTrackerLayout.getVisibility() == View.VISIBLE)
            Commons.animationSlideDown(freeTrackerLayout);
        else
        if(addCard.getVisibility() == View.VISIBLE){
            if(tempSmsName.equals(smsNameText.getText().toString()) &&
                    tempSmsCmd.equals(smsCmdText.getText().toString()))
                smsCancelButton.callOnClick();
            else
                showNoSaveDialog(SMS_COMMAND);
        }else{
            if(smsCollection.equals(oldCollection))
                super.onBackPressed();
            else
                showNoSaveDialog(SMS_SET);
        }
    }

    /**
     * Orders devices by model name, ascending, so that equal models sit next to each other before
     * header rows are added.
     */
    public static class ModelUpComp implements Comparator<Commons.DeviceInfo> {
        @Override
        public int compare(Commons.DeviceInfo o1, Commons.DeviceInfo o2) {
            return o1.GetModel().compareTo(o2.GetModel());
        }
    }

    /**
     * Asks before discarding changes, with mode choosing the message. Yes either finishes with the
     * cancelled result or closes the command card through the cancel handler, which clears the
     * editors. No leaves everything as it was.
     */
    private void showNoSaveDialog(final int mode){
        String msg = "";
        switch (mode){
            case SMS_COMMAND:
                msg = getString(R.string.sms_command_not_saved);
                break;
            case SMS_SET:
                msg = getString(R.string.sms_set_not_saved);
                break;
        }
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.warning_title)
                .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                .setMessage(msg)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    if(mode == SMS_SET)
                        finish();
                    else
                        smsCancelButton.callOnClick();
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
