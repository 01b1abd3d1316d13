/*
 * Lists the event points of the track held by the parent TrackStatFragment. setAllParams rebuilds
 * the events list from the parent's points, keeping those with an SOS, an event code or event
 * text, and refreshes the adapter. The adapter reads that same list by position for both binding
 * and taps, so the list must change only together with notifyDataSetChanged. A tap on a row whose
 * point has coordinates hands the point to Activity_Main.
 */
package com.app.rtt.trackstat;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Activity_Main;
import com.app.rtt.viewer.DeviceModel;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.EventRvItemLayoutBinding;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Tab page listing the events of the loaded track: its points that carry an event text, an event
 * code or an SOS, in track order. A tap moves the map to the event's point.
 */
public class EventFragment extends Fragment {

    /**
     * Filtered copy shared by setAllParams and the adapter; a row's adapter position is its index
     * here.
     */
    private final ArrayList<DeviceModel> events = new ArrayList<>();
    private EventAdapter adapter;
    private TextView noDataText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.event_pager_layout, container, false);
        RecyclerView recyclerView = mView.findViewById(R.id.event_recycle);
        noDataText = mView.findViewById(R.id.no_data_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new EventAdapter();
        recyclerView.setAdapter(adapter);
        // Runs before the points may be ready; the parent's loader calls setAllParams again later.
        setAllParams();
        return mView;
    }

    private boolean isEvent(DeviceModel point) {
        // Any one of the three is enough. getEventsData is the same text later shown as the row's
        // name.
        return point.hasSos() || !point.getEventcode().isEmpty() || !point.getEventsData(requireContext()).isEmpty();
    }

    /* Reads the events again from the points the parent TrackStatFragment loaded */
    public void setAllParams() {
        // Does nothing until onCreateView has made the adapter, since the parent may call it
        // earlier.
        if (adapter == null) return;
        events.clear();
        ArrayList<DeviceModel> points = null;
        if (getParentFragment() instanceof TrackStatFragment) {
            points = ((TrackStatFragment) getParentFragment()).getPoints();
        }
        if (points != null) {
            for (DeviceModel point : points) {
                if (isEvent(point)) events.add(point);
            }
        }
        // The list is rebuilt from scratch each time, so the adapter is refreshed in full rather
        // than by changed items.
        adapter.notifyDataSetChanged();
        noDataText.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            final EventRvItemLayoutBinding binding;

            ViewHolder(EventRvItemLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                binding.getRoot().setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    // NO_POSITION arrives while the row is being removed or the data refreshed;
                    // such taps are ignored.
                    if (position == RecyclerView.NO_POSITION) return;
                    DeviceModel point = events.get(position);
                    // An event sent without a position has no point to show.
                    if (point.getLatitude() != 0 && point.getLongitude() != 0 && getActivity() != null) {
                        ((Activity_Main) getActivity()).moveToMapPosition(new GeoPoint(point.getLatitude(), point.getLongitude()), point);
                    }
                });
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(EventRvItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            DeviceModel point = events.get(position);
            // Rows are numbered from 1, in track order.
            holder.binding.numText.setText(String.valueOf(position + 1));
            String name = point.getEventsData(requireContext());
            // Without event text, the event code is shown. SOS is then put in front: code "12"
            // with SOS gives "SOS, 12", and SOS alone gives "SOS".
            if (name.isEmpty()) name = point.getEventcode();
            if (point.hasSos()) name = name.isEmpty() ? "SOS" : "SOS, " + name;
            // The name is parsed as HTML, so tags in the event text are rendered rather than
            // shown.
            holder.binding.nameText.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY));
            holder.binding.dateText.setText(point.getDate() + " " + point.getTime());
            if (point.getLatitude() != 0 && point.getLongitude() != 0) {
                // Locale.US keeps a dot as the decimal separator, with six decimals, e.g.
                // "12.345678, 98.765432".
                holder.binding.coordsText.setText(String.format(Locale.US, "%.6f, %.6f", point.getLatitude(), point.getLongitude()));
            } else {
                holder.binding.coordsText.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return events.size();
        }
    }
}
