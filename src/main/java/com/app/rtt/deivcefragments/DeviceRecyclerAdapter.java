/*
 * Turns a flat list of Tracker rows into RecyclerView rows, where group headers and device items
 * share one list and each item points to its group through its parent id. `trackers` holds the
 * rows on screen and `loadedTrackers` keeps a full copy, which is used to put a group's items back
 * when the group is expanded again. Whether each group is expanded is saved in SharedPreferences
 * as a JSON map keyed by group name. The constructor applies that saved state, and each header
 * click updates it. When an item is bound, its DeviceModel is found by code to choose the marker
 * colour and the time/speed text; card and checkbox clicks flip the tracker's shown flag and pass
 * the tracker to the OnItemClickListener.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Activity_Main;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.DeviceModel;
import com.app.rtt.viewer.MarkerFactory;
import com.app.rtt.viewer.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceRecyclerAdapter extends RecyclerView.Adapter<DeviceRecyclerAdapter.TrackerListViewHolder> {

    private static final int ITEM_HOLDER = 1;
    private static final int GROUP_HOLDER = 2;
    /**
     * Rows currently on screen, in display order; items of collapsed groups are taken out of this
     * list, and getTrackers hands out this same live list.
     */
    private ArrayList<Tracker> trackers;
    /**
     * Full list from the last load or update, never filtered by collapse state, so expanding a
     * group can find its items here.
     */
    private ArrayList<Tracker> loadedTrackers;
    private Context context;
    private OnItemClickListener listener;
    private MarkerFactory markerFactory;
    private ArrayList<DeviceModel> models;
    /**
     * Code of the device whose card is highlighted; it starts from the
     * "pref_current_multiple_device" preference and is compared against tracker codes or link
     * codes during binding.
     */
    private String curDevice = "";
    /**
     * Binding and holder setup read maySelect; selectMode is only stored, returned and used by
     * setSelectMode to clear shown flags.
     */
    private boolean maySelect = false, selectMode = false;
    private RecyclerView recyclerView;
    private SharedPreferences preferences;
    /**
     * Group name to expanded flag, read from and written back to the "expanded_groups" preference
     * as JSON; a group with no entry counts as expanded.
     */
    private HashMap<String, Boolean> expandedGroup;

    public String getCurrentDevice() {
        return curDevice;
    }

    public void setCurrentDevice(String device) {
        curDevice = device;
        // A full rebind is needed because both the old and the new current card must change their
        // background colour.
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and leaves the current rows. The new list becomes the visible list as
     * it is, without removing items of collapsed groups, and loadedTrackers is refilled as a copy
     * of it.
     */
    public void updateTrackersList(ArrayList<Tracker> trackers) {
        if (trackers != null) {
            this.trackers = trackers;
            if (loadedTrackers == null)
                loadedTrackers = new ArrayList<>();
            else
                loadedTrackers.clear();
            loadedTrackers.addAll(trackers);
            notifyDataSetChanged();
        }
    }

    public void setMaySelect(boolean maySelect) {
        this.maySelect = maySelect;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Clears the shown flag on every tracker except the current device; when curDevice is empty
     * every tracker is cleared.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        if (trackers != null) {
            for (Tracker tracker : trackers) {
                if (curDevice.isEmpty() || !curDevice.equals(tracker.getCode()))
                    tracker.setShown(false);
            }
        }
        notifyDataSetChanged();
    }

    public DeviceRecyclerAdapter(Context context, ArrayList<Tracker> trackers, MarkerFactory markerFactory, RecyclerView recyclerView, ArrayList<DeviceModel> models, SharedPreferences preferences) {
        this.context = context;
        this.trackers = trackers;
        // The copy is taken before the loop below removes collapsed items, so loadedTrackers keeps
        // every row. The removals act on the caller's own list, because that reference is stored
        // as is.
        loadedTrackers = new ArrayList<>();
        loadedTrackers.addAll(trackers);
        this.markerFactory = markerFactory;
        this.recyclerView = recyclerView;
        this.models = models;
        this.preferences = preferences;
        String expandedGroupJson = preferences.getString("expanded_groups", "");
        if (expandedGroupJson.length() != 0) {
            expandedGroup = new Gson().fromJson(expandedGroupJson, new TypeToken<HashMap<String, Boolean>>() {
            }.getType());
        } else
            expandedGroup = new HashMap<>();
        // Walks backwards so that removing index i does not shift rows that have not been visited
        // yet. For each item, the group with the matching id is looked up, its expanded flag is
        // set from the saved map (default true), and the item is dropped when the group is
        // collapsed. For example, with a saved entry for group "Cars" set to false, every item
        // whose parent id equals that group's id is removed, while the header row stays.
        for (int i = trackers.size() - 1; i >= 0; i--) {
            if (trackers.get(i).getItemType() == Tracker.ItemType.ITEM) {
                int parentId = trackers.get(i).getParentId();
                boolean expanded = true;
                for (Tracker tracker: trackers) {
                    if (tracker.getItemType() == Tracker.ItemType.GROUP && tracker.getId() == parentId) {
                        if (expandedGroup.containsKey(tracker.getTrackName()))
                            expanded = expandedGroup.get(tracker.getTrackName());
                        tracker.setExpanded(expanded);
                    }
                }
                if (!expanded)
                    trackers.remove(i);
            }
        }
        // The preference is read after the list is filtered, so the highlight applies to whichever
        // rows remain.
        curDevice = preferences.getString("pref_current_multiple_device", "");
    }

    @Override
    public TrackerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TrackerListViewHolder holder;
        // Any type other than GROUP_HOLDER gets the device item layout, so the holder for each
        // layout finds only its own views and gets null for the others.
        if (viewType != GROUP_HOLDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_tracker_item, parent, false);
            holder = new TrackerListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_group_item, parent, false);
            holder = new TrackerListViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(TrackerListViewHolder holder, int position) {
        if (getItemViewType(position) != GROUP_HOLDER) {
            // An empty track name falls back to the model text. The IMEI and status views are
            // filled but then hidden.
            holder.nameText.setText(trackers.get(position).getTrackName().equals("") ? trackers.get(position).getModel() : trackers.get(position).getTrackName());
            holder.modelText.setText(trackers.get(position).getModel());
            holder.imeiText.setText(trackers.get(position).getImei());
            holder.statusText.setText(trackers.get(position).getTrackName());
            holder.statusText.setText(trackers.get(position).isEnable() ? context.getString(R.string.device_enable) : context.getString(R.string.device_disable));
            holder.imeiText.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
            // The per-row checkbox appears only in select-capable mode and only while the
            // "pref_lgt_login" preference is non-empty; otherwise it is hidden.
            if (maySelect) {
                if (!preferences.getString("pref_lgt_login", "").isEmpty()) {
                    holder.showCheck.setVisibility(View.VISIBLE);
                    holder.showCheck.setChecked(trackers.get(position).isShown());
                } else
                    holder.showCheck.setVisibility(View.GONE);
            } else
                holder.showCheck.setVisibility(View.GONE);
            // The highlight is off whenever maySelect is set. A linked tracker is compared through
            // Commons.getLinkCode on its link code, and a plain tracker through its own code.
            if ((trackers.get(position).getLink() == null && trackers.get(position).getCode().equals(curDevice) && !maySelect)
                    || (trackers.get(position).getLink() != null && Commons.getLinkCode(trackers.get(position).getLink().getCode()).equals(curDevice) && !maySelect))
                holder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_primaryContainer));
            else
                holder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
            DeviceModel currentModel = null;
            int iconType = MarkerFactory.TYPE_ICON_GREEN;
            String infoText = "-";
            // Keeps the last model whose code matches; if none matches, currentModel stays null
            // and the else branch below shows a red icon and "-".
            for (DeviceModel model : models) {
                if (model.getCode().equals(trackers.get(position).getCode()))
                    currentModel = model;
            }
            if (currentModel != null) {
                // When gpslbs is "s" and both coordinates equal 1.1, no age or speed is shown.
                if (currentModel.getGpslbs().equalsIgnoreCase("s") && currentModel.getLatitude() == 1.1 && currentModel.getLongitude() == 1.1)
                    infoText = "-";
                else {
                    // The age in seconds is shown in the largest whole unit. For example, 150 s
                    // gives 150/60 = 2 minutes, and 7200 s gives 7200/60 = 120, which is not below
                    // 60, so 120/60 = 2 hours is used. Integer division truncates, so 119 s also
                    // reads as 1 minute.
                    int time = currentModel.getDiff_time();
                    if (time < 60)
                        infoText = time + " " + context.getString(R.string.device_app_sec) + " " + context.getString(R.string.device_app_later);
                    else if (time / 60 < 60)
                        infoText = context.getString(R.string.device_app_more) + " " + time / 60 + " " + context.getString(R.string.device_app_min) + " " + context.getString(R.string.device_app_later);
                    else if (time / 60 / 60 < 24)
                        infoText = context.getString(R.string.device_app_more) + " " + time / 60 / 60 + " " + context.getString(R.string.device_app_hour) + " " + context.getString(R.string.device_app_later);
                    else
                        infoText = context.getString(R.string.device_app_more) + " " + time / 60 / 60 / 24 + " " + context.getString(R.string.device_app_day) + " " + context.getString(R.string.device_app_later);
                    infoText = infoText + " " + currentModel.getSpeed() + " " + context.getResources().getString(R.string.device_info_spd);

                }
                // A non-empty link comment is added on a new line after the age and speed text.
                if (trackers.get(position).getLink() != null && trackers.get(position).getLink().getComment().length() != 0)
                    infoText += "\n" + context.getString(R.string.add_link_name) + ": " + trackers.get(position).getLink().getComment();
                // The act value chooses the base colour. For act 1 the colour follows the gpslbs
                // letter; acts 2 and 3 are yellow and red. For gpslbs "S", the event icon replaces
                // the colour whenever wieventcode is not 1. Unknown act values give green.
                switch (currentModel.getAct()) {
                    case 1:
                        if (currentModel.getGpslbs().equalsIgnoreCase("A"))
                            iconType = MarkerFactory.TYPE_ICON_GREEN;
                        else if (currentModel.getGpslbs().equalsIgnoreCase("V"))
                            iconType = MarkerFactory.TYPE_ICON_BLUE;
                        else if (currentModel.getGpslbs().equalsIgnoreCase("P"))
                            iconType = MarkerFactory.TYPE_ICON_PING;
                        else if (currentModel.getGpslbs().equalsIgnoreCase("S"))
                            iconType = currentModel.getWieventcode() != 1 ? MarkerFactory.TYPE_ICON_EVENT : MarkerFactory.TYPE_ICON_GREEN;
                        break;
                    case 2:
                        iconType = currentModel.getGpslbs().equalsIgnoreCase("S") ? currentModel.getWieventcode() != 1 ? MarkerFactory.TYPE_ICON_EVENT : MarkerFactory.TYPE_ICON_YELLOW : MarkerFactory.TYPE_ICON_YELLOW;
                        break;
                    case 3:
                        iconType = currentModel.getGpslbs().equalsIgnoreCase("S") ? currentModel.getWieventcode() != 1 ? MarkerFactory.TYPE_ICON_EVENT : MarkerFactory.TYPE_ICON_RED : MarkerFactory.TYPE_ICON_RED;
                        break;
                    default:
                        iconType = MarkerFactory.TYPE_ICON_GREEN;
                        break;
                }
                //Check link validity
                if (trackers.get(position).getLink() != null) {
                    // A parsed start or stop of 0 is treated as no limit on that side, so only a
                    // non-zero bound can make the link out of time.
                    long startDateLong = Activity_Main.parseStringDate(trackers.get(position).getLink().getStart());
                    long endDateLong = Activity_Main.parseStringDate(trackers.get(position).getLink().getStop());
                    long nowDate = System.currentTimeMillis();
                    boolean validTime = true;
                    if (endDateLong != 0 && nowDate > endDateLong)
                        validTime = false;
                    if (startDateLong != 0 && nowDate < startDateLong)
                        validTime = false;
                    // An invalid or out-of-time link makes the icon grey, and a disabled tracker
                    // then makes it grey in any case, overriding every colour chosen above.
                    if (!trackers.get(position).getLink().isValid() || !validTime)
                        iconType = MarkerFactory.TYPE_ICON_GREY;
                }
                if (!trackers.get(position).isEnable())
                    iconType = MarkerFactory.TYPE_ICON_GREY;
                if (markerFactory != null)
                    holder.icon.setImageResource(markerFactory.getIconById(trackers.get(position).getIconId(), iconType));
            } else {
                if (markerFactory != null)
                    holder.icon.setImageResource(markerFactory.getIconById(trackers.get(position).getIconId(), MarkerFactory.TYPE_ICON_RED));
                infoText = "-";
            }
            // An invalid link blanks the info text even when a model was found.
            if (trackers.get(position).getLink() != null && !trackers.get(position).getLink().isValid())
                infoText = "-";
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText(infoText);
            holder.infoText.setTextColor(context.getResources().getColor(R.color.colorPrimaryGreen));
        } else {
            // For group headers, the show checkbox is placed left of the dropdown button and then
            // hidden, and the settings button is hidden too; only the caption and the arrow, which
            // follows the expanded flag, stay visible.
            holder.groupCaption.setText(trackers.get(position).getTrackName());
            holder.groupShowCheck.setChecked(trackers.get(position).isShown());
            holder.settingsButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.groupShowCheck.getLayoutParams();
            params.addRule(RelativeLayout.LEFT_OF, R.id.dropdown_button);
            holder.groupShowCheck.setLayoutParams(params);
            holder.groupShowCheck.setVisibility(View.GONE);
            if (trackers.get(position).isExpanded())
                holder.dropImage.setImageResource(R.drawable.ic_arrow_drop_up);
            else
                holder.dropImage.setImageResource(R.drawable.ic_arrow_drop_down);
        }
    }

    @Override
    public int getItemCount() {
        // Counts only visible rows, so items of collapsed groups are not part of positions or
        // counts.
        return trackers.size();
    }

    public void setDeviceModel(ArrayList<DeviceModel> models) {
        // Does not notify the adapter; the new models appear on the next bind of each row.
        this.models = models;
    }

    public interface OnItemClickListener {
        void OnClick(Tracker tracker, int position);
    }

    /**
     * Serves both layouts. The null checks below decide which click handlers are attached, based
     * on which views the inflated layout contains.
     */
    public class TrackerListViewHolder extends RecyclerView.ViewHolder {

        private CardView itemCard, groupLayout;
        private ImageView dropImage, settingsButton;
        private TextView groupCaption;
        private TextView nameText;
        private TextView infoText;
        private TextView modelText;
        private TextView imeiText;
        private TextView statusText;
        private ImageView icon;
        private CheckBox showCheck;
        private MaterialCheckBox groupShowCheck;

        public TrackerListViewHolder(View itemView) {
            super(itemView);
            itemCard = itemView.findViewById(R.id.tracker_recycle);
            groupLayout = itemView.findViewById(R.id.group_title_card);
            dropImage = itemView.findViewById(R.id.dropdown_button);
            settingsButton = itemView.findViewById(R.id.settings_button);
            groupCaption = itemView.findViewById(R.id.group_name_text);
            nameText = itemView.findViewById(R.id.name_text);
            infoText = itemView.findViewById(R.id.info_text);
            modelText = itemView.findViewById(R.id.model_text);
            imeiText = itemView.findViewById(R.id.imei_text);
            statusText = itemView.findViewById(R.id.status_text);
            icon = itemView.findViewById(R.id.icon_image);
            showCheck = itemView.findViewById(R.id.show_item_checkbox);
            groupShowCheck = itemView.findViewById(R.id.show_group_checkbox);
            if (groupLayout != null) {
                groupLayout.setOnClickListener(view -> {
                    // Collapsing walks the visible list backwards and removes each item whose
                    // parent id matches this header's id, notifying each removed index so the rows
                    // animate out one by one.
                    if (trackers.get(getAdapterPosition()).isExpanded()) {
                        for (int i = trackers.size() - 1; i >= 0; i--) {
                            if (trackers.get(i).getItemType() == Tracker.ItemType.ITEM && (trackers.get(i).getParentId() == trackers.get(getAdapterPosition()).getId())) {
                                trackers.remove(i);
                                notifyItemRemoved(i);
                            }
                        }
                        trackers.get(getAdapterPosition()).setExpanded(false);
                        dropImage.setImageResource(R.drawable.ic_arrow_drop_down);
                    } else {
                        // Expanding inserts this group's items from loadedTrackers directly after
                        // the header, in loadedTrackers order; appendIndex moves forward by one
                        // for each insert, so each item lands after the previous one.
                        trackers.get(getAdapterPosition()).setExpanded(true);
                        dropImage.setImageResource(R.drawable.ic_arrow_drop_up);
                        boolean sort = false;
                        // The check is made before inserting: if the header was the last row, the
                        // list is scrolled to the new end so the added items come into view.
                        if (getAdapterPosition() == getItemCount() - 1)
                            sort = true;
                        int appendIndex = getAdapterPosition();
                        for (Tracker tracker : loadedTrackers) {
                            if ((tracker.getParentId() == trackers.get(getAdapterPosition()).getId()) && (tracker.getItemType() == Tracker.ItemType.ITEM)) {
                                appendIndex++;
                                trackers.add(appendIndex, tracker);
                                notifyItemInserted(appendIndex);
                            }
                        }
                        if (sort)
                            recyclerView.scrollToPosition(getItemCount() - 1);
                    }
                    // Saves the header's new state under its name. Because commit() writes
                    // synchronously, the next construction of the adapter reads the updated map.
                    // Groups that share a name share one entry.
                    expandedGroup.put(trackers.get(getAdapterPosition()).getTrackName(), trackers.get(getAdapterPosition()).isExpanded());
                    preferences.edit().putString("expanded_groups", new Gson().toJson(expandedGroup)).commit();
                });
            }
            if (itemCard != null) {
                // Clicks do nothing until a listener is set. The NO_POSITION guard skips a row
                // that is being removed. The shown flag is flipped before the listener sees the
                // tracker.
                itemCard.setOnClickListener(view -> {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            trackers.get(position).setShown(!trackers.get(position).isShown());
                            showCheck.setChecked(trackers.get(position).isShown());
                            listener.OnClick(trackers.get(position), position);
                        }
                    }
                });
            }
            // maySelect is read when the holder is created, so holders made before
            // setMaySelect(true) have no checkbox handler, even though the checkbox may be visible
            // on them.
            if (maySelect && showCheck != null) {
                showCheck.setOnClickListener(view -> {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Here the checkbox has already toggled its own checked state, so only
                            // the model flag is flipped to match it before the listener is called.
                            trackers.get(position).setShown(!trackers.get(position).isShown());
                            listener.OnClick(trackers.get(position), position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only ITEM rows use the device layout; every other item type is treated as a group
        // header.
        return trackers.get(position).getItemType() == Tracker.ItemType.ITEM ? ITEM_HOLDER : GROUP_HOLDER;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ArrayList<Tracker> getTrackers() {
        return trackers;
    }
}
