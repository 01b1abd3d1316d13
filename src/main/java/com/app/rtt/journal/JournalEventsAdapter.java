/*
 * Backs the journal list. It keeps every loaded event row plus a filtered and sorted copy, and the
 * copy is what the RecyclerView displays. setItems replaces the full set and setFilter applies a
 * new filter to it; both rebuild the displayed list through setListFiltered, and callers then call
 * notifyDataSetChanged. Each bound card shows the device name, date and time, a note-type label
 * taken from a string array, the IMEI and the description.
 */
package com.app.rtt.journal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.reports.ReportViewModel;
import com.app.rtt.viewer.R;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JournalEventsAdapter extends RecyclerView.Adapter<JournalEventsAdapter.ViewHolder> {

    private Context context;
    private final String Tag = getClass().getName();
    /**
     * Displayed rows; every position used by bind, getItem and getItemCount indexes this list.
     */
    private ArrayList<ReportViewModel.EventRow> list;
    /**
     * All rows from the last setItems call; clearAll does not touch it, so setFilter can still
     * rebuild the displayed list after a clear.
     */
    private ArrayList<ReportViewModel.EventRow> fullList;
    /**
     * Labels indexed by note type minus two.
     */
    private String[] noteTypes;
    private JournalFilter filter;

    public JournalEventsAdapter(Context context, ArrayList<ReportViewModel.EventRow> list, JournalFilter filter) {
        this.context = context;
        this.list = new ArrayList<>();
        fullList = new ArrayList<>();
        this.filter = filter;
        noteTypes = context.getResources().getStringArray(R.array.journal_events_notetype);
    }

    /**
     * Maps a note type to its label with an offset of two: type 2 gives the first entry and type 3
     * the second, while types below 2 or past the end of the array give an empty string.
     */
    private String getEventNote(int noteType) {
        String result = "";
        Logger.v(Tag, "Event type = " + noteType, false);
        if(noteTypes != null && noteType-2 < noteTypes.length && noteType-2 >= 0) {
            result = noteTypes[noteType-2];
        }
        return result;
    }

    /**
     * Copies the incoming rows, so later changes to the caller's list do not affect the adapter.
     */
    public void setItems(ArrayList<ReportViewModel.EventRow> list, JournalFilter filter) {
        fullList.clear();
        fullList.addAll(list);
        this.filter = filter;
        setListFiltered(this.list, filter);
        Logger.v(Tag, "Set list filtered size = " + list.size(), false);
    }

    /**
     * Rebuilds filteredList from fullList. A row passes when its IMEI is in the filter's devices
     * or that list is empty, its event code is in the events list or the other-event flag is set,
     * and its note type is in the channels list. For example, with events {5}, other-event off and
     * channels {2}, a row with event 7 is dropped. An empty channels list drops every row.
     */
    private void setListFiltered(ArrayList<ReportViewModel.EventRow> filteredList, JournalFilter filter) {
        filteredList.clear();
        List<String> devices = filter.getDevices();
        Integer[] items = filter.getEventsList();
        Integer[] channels = filter.getChannelsList();
        for(int i = 0; i < fullList.size(); i++) {
            boolean needShow = false;
            if(devices.size() == 0) { // use all devices in search events
                needShow = true;
            } else {
                for(String device: devices) {
                    if(fullList.get(i).getImei().equals(device)) {
                        needShow = true;
                        break;
                    }
                }
            }
            if(!needShow) {
                continue;
            }
            Logger.v(Tag, "Current event with code " + fullList.get(i).getEvent() + ". Search in general list.", false);
            boolean showThis = false;
            for(int j = 0; j < items.length; j++) {
                if(items[j].intValue() == fullList.get(i).getEvent()) {
                    showThis = true;
                    break;
                }
            }
            // Event codes outside the known list are kept only when the other-event option is on.
            if(!showThis && filter.isOtherEventEnabled()) {
                Logger.v(Tag, "Event not found in general events list. Other event flag is enabled, because event with code " + fullList.get(i).getEvent() +
                        " and description " + fullList.get(i).getDescription() + " was added.", false);
                showThis = true;
            }
            boolean showNoteType = false;
            for(int j = 0; j < channels.length; j++) {
                if(channels[j].intValue() == fullList.get(i).getNoteType()) {
                    showNoteType = true;
                    break;
                }
            }
            if(showThis && showNoteType) {
                filteredList.add(fullList.get(i));
            }
        }
        // Sort type 1 orders rows newest first by timestamp; any other value orders them oldest
        // first.
        if(filter.getSortType() == 1) {
            Collections.sort(filteredList, (t1, t2) -> Long.compare(t2.getTimeInMillis(), t1.getTimeInMillis()));
        } else {
            Collections.sort(filteredList, (t1, t2) -> Long.compare(t1.getTimeInMillis(), t2.getTimeInMillis()));
        }
    }

    /**
     * Empties only the displayed rows, and the caller must notify the view.
     */
    public void clearAll() {
        list.clear();
    }

    /**
     * Applies a new filter to the rows already held, with no need for new data.
     */
    public void setFilter(JournalFilter filter) {
        this.filter = filter;
        setListFiltered(list, filter);
    }

    public ReportViewModel.EventRow getItem(int index) {
        return list.get(index);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // to inflate the layout for each item of recycler view.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.journal_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // to set the data to the text views of each card layout
        holder.titleText.setText(list.get(position).getDeviceName());
        // Uses the event's own date and time when both are present, and otherwise falls back to
        // the row's date and time.
        if(!list.get(position).getEventDate().isEmpty() && !list.get(position).getEventTime().isEmpty()) {
            holder.dateText.setText(list.get(position).getEventDate() + "\n" + list.get(position).getEventTime());
        } else {
            holder.dateText.setText(list.get(position).getDate() + "\n" + list.get(position).getTime());
        }
        holder.typeText.setText(context.getString(R.string.odo_type_2) + ": " + getEventNote(list.get(position).getNoteType()));
        holder.imeiText.setText(context.getString(R.string.device_sort_by_imei) + ": " + list.get(position).getImei());
        holder.descText.setText(context.getString(R.string.odo_type_1) + ": " + list.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the text views of one journal card.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView typeText, dateText, descText, imeiText, titleText;
        private CardView cv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.date_time_text);
            typeText = (TextView) itemView.findViewById(R.id.event_type_text);
            imeiText = (TextView) itemView.findViewById(R.id.imei_text);
            descText = (TextView) itemView.findViewById(R.id.desc_text);
            titleText = (TextView) itemView.findViewById(androidx.media.R.id.title);
            cv = (CardView) itemView.findViewById(R.id.journal_cardview);
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getAdapterPosition();
                }
            });
        }
    }
}
