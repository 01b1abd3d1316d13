/*
 * Draws the points of the parent TrackStatFragment on an MPAndroidChart LineChart, one line per
 * chosen value. setAllParams fetches the points from the parent on every call and builds one data
 * set for each selected name, in PARAMS order. It also installs an x-axis formatter that maps an
 * entry's x, the point's index, to that point's time or number. showChartParamsDialog edits a
 * working set of names and the axis flag in a bottom sheet; on Apply it stores them and redraws.
 * PARAMS, TITLES and COLORS are matched by index and must keep the same length and order.
 */
package com.app.rtt.trackstat;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.DeviceModel;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.ChartDialogLayoutBinding;
import com.app.rtt.viewer.databinding.ChartRecycleItemBinding;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tab page drawing the loaded track's values as lines over its points: the speed by default, or the
 * values chosen in the chart settings (kept under "chart_params", names joined by commas). The x
 * axis is labelled with the points' times, or with their numbers when "chart_xaxis_time" is off.
 */
public class ChartFragment extends Fragment {

    /**
     * Comma-joined names from PARAMS; when nothing is stored, only "speed" is drawn.
     */
    private static final String PREF_PARAMS = "chart_params";
    private static final String PREF_XAXIS_TIME = "chart_xaxis_time";

    /* The values a point can be charted by, with their names, titles and line colours */
    private static final String[] PARAMS = {"speed", "altitude", "battery", "gsm", "sat"};
    private static final int[] TITLES = {R.string.chart_param_speed, R.string.chart_param_altitude,
            R.string.chart_param_battery, R.string.chart_param_gsm, R.string.chart_param_sat};
    private static final int[] COLORS = {Color.BLUE, Color.rgb(0x2E, 0x7D, 0x32), Color.rgb(0xEF, 0x6C, 0x00),
            Color.rgb(0x6A, 0x1B, 0x9A), Color.RED};

    private SharedPreferences preferences;
    private LineChart chart;
    private TextView noDataText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.chart_pager_layout, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        chart = mView.findViewById(R.id.chart);
        noDataText = mView.findViewById(R.id.no_data_text);
        // Only the left axis is shown. Granularity 1 keeps x labels on whole indexes, so each
        // label maps to one point.
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setGranularity(1f);
        // Runs before the points may be ready; the parent's loader calls setAllParams again later.
        setAllParams();
        return mView;
    }

    private Set<String> getSelectedParams() {
        // Splits the stored text on commas; e.g. "speed,gsm" gives {speed, gsm}. "" gives {""},
        // and removing the empty name leaves nothing selected. Names outside PARAMS stay in the
        // set but are never drawn.
        String stored = preferences.getString(PREF_PARAMS, "speed");
        Set<String> set = new HashSet<>(Arrays.asList(stored.split(",")));
        set.remove("");
        return set;
    }

    /**
     * Any name not matched, "speed" included, yields the point's speed.
     */
    private static float valueOf(DeviceModel point, String param) {
        switch (param) {
            case "altitude":
                return point.getAltitude();
            case "battery":
                return point.getBattery();
            case "gsm":
                return point.getGsmlevel();
            case "sat":
                return point.getSatCount();
            default:
                return point.getSpeed();
        }
    }

    /* Draws the chosen values of the points the parent TrackStatFragment loaded */
    public void setAllParams() {
        // Also called from outside, so it does nothing until onCreateView has found the chart.
        if (chart == null) return;
        ArrayList<DeviceModel> points = null;
        if (getParentFragment() instanceof TrackStatFragment) {
            points = ((TrackStatFragment) getParentFragment()).getPoints();
        }
        Set<String> selected = getSelectedParams();
        // With no points or no chosen values, the chart is cleared and the no-data text is shown
        // instead.
        if (points == null || points.isEmpty() || selected.isEmpty()) {
            chart.setData(null);
            chart.invalidate();
            noDataText.setVisibility(View.VISIBLE);
            return;
        }
        noDataText.setVisibility(View.GONE);

        List<ILineDataSet> sets = new ArrayList<>();
        // Looping over PARAMS rather than the set gives each value a fixed line order and colour,
        // whatever the stored order.
        for (int p = 0; p < PARAMS.length; p++) {
            if (!selected.contains(PARAMS[p])) continue;
            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                // Battery and GSM level are -1 when the tracker did not send them.
                float value = valueOf(points.get(i), PARAMS[p]);
                if ((PARAMS[p].equals("battery") || PARAMS[p].equals("gsm")) && value < 0) continue;
                // x is the point's index in the full list, so skipped points leave gaps and all
                // lines share one x scale; e.g. a battery of -1 at point 3 drops x 3 from that
                // line only.
                entries.add(new Entry(i, value));
            }
            LineDataSet set = new LineDataSet(entries, getString(TITLES[p]));
            set.setColor(COLORS[p]);
            set.setDrawCircles(false);
            sets.add(set);
        }
        LineData data = new LineData(sets);
        data.setDrawValues(false);

        // The formatter keeps this list, so labels keep matching the points drawn now.
        final ArrayList<DeviceModel> shown = points;
        boolean timeAxis = preferences.getBoolean(PREF_XAXIS_TIME, true);
        chart.getXAxis().setValueFormatter((value, axis) -> {
            // Rounds the axis value to a point index. With times off, index 0 is labelled "1";
            // with times on, an index outside the list gets an empty label.
            int index = Math.round(value);
            if (!timeAxis) return String.valueOf(index + 1);
            return index >= 0 && index < shown.size() ? shown.get(index).getTime() : "";
        });
        // Empty text hides the chart's description label.
        chart.getDescription().setText("");
        chart.setData(data);
        chart.invalidate();
    }

    /* The chart settings: which values are drawn and what labels the x axis */
    public void showChartParamsDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        ChartDialogLayoutBinding binding = ChartDialogLayoutBinding.inflate(getLayoutInflater());
        dialog.setContentView(binding.getRoot());

        // A fresh copy read from storage, changed by the boxes and saved only on Apply; closing
        // the sheet any other way drops the changes.
        Set<String> selected = getSelectedParams();
        binding.paramTitle.setText(R.string.chart_params_title);
        binding.xaxisChecbox.setText(R.string.chart_xaxis_time);
        binding.xaxisChecbox.setChecked(preferences.getBoolean(PREF_XAXIS_TIME, true));
        binding.applyButton.setText(R.string.apply);
        binding.paamRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.paamRecycler.setAdapter(new RecyclerView.Adapter<ParamHolder>() {
            @NonNull
            @Override
            public ParamHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ParamHolder(ChartRecycleItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ParamHolder holder, int position) {
                String param = PARAMS[position];
                // The old listener is cleared before setChecked, so binding a recycled row does
                // not fire the previous row's listener and alter the set.
                holder.binding.checkItem.setOnCheckedChangeListener(null);
                // The box carries no text; the value's title is shown in textItem beside it.
                holder.binding.checkItem.setText("");
                holder.binding.checkItem.setChecked(selected.contains(param));
                holder.binding.textItem.setText(TITLES[position]);
                holder.binding.checkItem.setOnCheckedChangeListener((button, checked) -> {
                    if (checked) selected.add(param);
                    else selected.remove(param);
                });
                // A tap anywhere on the row flips the box, and the change goes through the
                // listener above.
                holder.binding.paramLayout.setOnClickListener(v ->
                        holder.binding.checkItem.setChecked(!holder.binding.checkItem.isChecked()));
            }

            @Override
            public int getItemCount() {
                return PARAMS.length;
            }
        });

        binding.applyButton.setOnClickListener(v -> {
            preferences.edit()
                    .putString(PREF_PARAMS, String.join(",", selected))
                    .putBoolean(PREF_XAXIS_TIME, binding.xaxisChecbox.isChecked())
                    .commit();
            dialog.dismiss();
            // Redraws at once with the saved choice.
            setAllParams();
        });
        dialog.show();
    }

    private static class ParamHolder extends RecyclerView.ViewHolder {
        final ChartRecycleItemBinding binding;

        ParamHolder(ChartRecycleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
