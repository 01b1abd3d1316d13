/*
 * Builds the options screen for a geozone report and keeps its choices in a key-value map shared
 * with ReportViewModel. onCreateView binds the views, fills four spinners from array resources and
 * attaches listeners that write each spinner position (as a String) and each checkbox state (as a
 * Boolean) under "geo_"-prefixed keys. It then fetches the saved map with getFields(3) and replays
 * the stored values into the widgets. While the fragment is resumed, an observer on the view
 * model's check-params LiveData shows an error dialog when validation is flagged.
 */
package com.app.rtt.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.GeozoneFragmentLayoutBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.HashMap;

public class GeozoneFragment extends Fragment{

    private GeozoneFragmentLayoutBinding binding;

    private View mView;

    private AppCompatSpinner zonFormSpinner;

    private AppCompatSpinner eventSpinner;

    private CardView zone1Card;

    private CardView zone2Card;

    private CardView zone3Card;

    private CardView zone4Card;

    private AppCompatCheckBox zone1Check;

    private AppCompatCheckBox zone2Check;

    private AppCompatCheckBox zone3Check;

    private AppCompatCheckBox zone4Check;

    private LinearLayoutCompat zonesLayout;

    private AppCompatCheckBox timeCheck;

    private ReportViewModel reportViewModel;

    /**
     * Map returned by reportViewModel.getFields(3); every listener below writes into it, so widget
     * changes land in the object the view model handed out. Spinner entries hold String positions
     * and checkbox entries hold Booleans, and the restore step casts them back on that basis.
     */
    private HashMap<String,Object> map;

    private RelativeLayout eventLayout;

    private AppCompatSpinner formatSpinner;

    private AppCompatSpinner sortSpinner;

    /**
     * Lets a tap anywhere on a zone card flip its checkbox; setChecked fires that checkbox's
     * change listener, which records the new state in the map.
     */
    View.OnClickListener listener = view -> {
        switch (view.getId()){
            case R.id.zone1_card:
                zone1Check.setChecked(zone1Check.isChecked() ? false : true);
                break;
            case R.id.zone2_card:
                zone2Check.setChecked(zone2Check.isChecked() ? false : true);
                break;
            case R.id.zone3_card:
                zone3Check.setChecked(zone3Check.isChecked() ? false : true);
                break;
            case R.id.zone4_card:
                zone4Check.setChecked(zone4Check.isChecked() ? false : true);
                break;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GeozoneFragmentLayoutBinding.inflate(inflater,container,false);
        mView = binding.getRoot();
        // Scoped to the activity, so this fragment reads and writes the same ReportViewModel
        // instance as the other report screens of that activity.
        reportViewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);

        zonFormSpinner = binding.typeZoneFormSpinner;
        eventSpinner = binding.typeEventSpinner;
        zone1Card = binding.zone1Card;
        zone2Card = binding.zone2Card;
        zone3Card = binding.zone3Card;
        zone4Card = binding.zone4Card;
        zone1Check = binding.zone1Check;
        zone2Check = binding.zone2Check;
        zone3Check = binding.zone3Check;
        zone4Check = binding.zone4Check;
        zonesLayout = binding.zonesLayout;
        timeCheck = binding.timeEvaluateCheckbox;
        eventLayout = binding.reportEventLayout;
        formatSpinner = binding.reportFormatSpinner;
        sortSpinner = binding.reportSortSpinner;

        zone1Card.setOnClickListener(listener);
        zone2Card.setOnClickListener(listener);
        zone3Card.setOnClickListener(listener);
        zone4Card.setOnClickListener(listener);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireContext(), R.array.form_report_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter_geo_format = ArrayAdapter.createFromResource(requireContext(), R.array.geo_report_format_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter_geo_sort = ArrayAdapter.createFromResource(requireContext(), R.array.geo_report_sort_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);

        zonFormSpinner.setAdapter(adapter);
        formatSpinner.setAdapter(adapter_geo_format);
        sortSpinner.setAdapter(adapter_geo_sort);

        zonFormSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the second option (position 1) shows the four zone cards; any other
                // position hides them, e.g. position 0 gives GONE and stores "0".
                if(i == 1){
                    zonesLayout.setVisibility(View.VISIBLE);
                }else{
                    zonesLayout.setVisibility(View.GONE);
                }
                // Stored as a String so the restore step can read it back with Integer.parseInt.
                map.put("geo_form_type",String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                map.put("geo_sort_type",String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        formatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                map.put("geo_format_type",String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<CharSequence> adapter_geo_event = ArrayAdapter.createFromResource(requireContext(), R.array.geozone_report_event_types, com.lib.logger.R.layout.support_simple_spinner_dropdown_item);
        adapter_geo_event.setDropDownViewResource(com.lib.logger.R.layout.support_simple_spinner_dropdown_item);

        eventSpinner.setAdapter(adapter_geo_event);

        eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               map.put("geo_event_type",String.valueOf(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each checkbox stores its Boolean under its own key, e.g. ticking zone 3 puts true under
        // "geo_zone_3".
        timeCheck.setOnCheckedChangeListener((button,z) -> map.put("geo_time_calc",z));
        zone1Check.setOnCheckedChangeListener((button,c) -> map.put("geo_zone_1",c));
        zone2Check.setOnCheckedChangeListener((button,c) -> map.put("geo_zone_2",c));
        zone3Check.setOnCheckedChangeListener((button,c) -> map.put("geo_zone_3",c));
        zone4Check.setOnCheckedChangeListener((button,c) -> map.put("geo_zone_4",c));

        // saved fields of this report type
        map = reportViewModel.getFields(3);

        // Restores only the keys that exist, so a field never saved keeps its default widget
        // state. Calling setChecked here runs the checkbox listeners set above, which write the
        // same value back into the map now assigned.
        if(map != null) {
            if(map.containsKey("geo_form_type")){
                // The value must be a numeric String such as "2" inside the adapter's range; it is
                // the position written by the listener at selection time.
                zonFormSpinner.setSelection(Integer.parseInt((String) map.get("geo_form_type")));
            }

            if(map.containsKey("geo_event_type")){
                eventSpinner.setSelection(Integer.parseInt((String) map.get("geo_event_type")));
            }

            if(map.containsKey("geo_format_type")){
                formatSpinner.setSelection(Integer.parseInt((String) map.get("geo_format_type")));
            }

            if(map.containsKey("geo_sort_type")){
                sortSpinner.setSelection(Integer.parseInt((String) map.get("geo_sort_type")));
            }

            if(map.containsKey("geo_time_calc")){
                // Unboxes the stored Boolean; the entry must hold a Boolean, as the checkbox
                // listener writes.
                timeCheck.setChecked((boolean)map.get("geo_time_calc"));
            }

            if(map.containsKey("geo_zone_1")){
                zone1Check.setChecked((boolean)map.get("geo_zone_1"));
            }

            if(map.containsKey("geo_zone_2")){
                zone2Check.setChecked((boolean)map.get("geo_zone_2"));
            }

            if(map.containsKey("geo_zone_3")){
                zone3Check.setChecked((boolean)map.get("geo_zone_3"));
            }

            if(map.containsKey("geo_zone_4")){
                zone4Check.setChecked((boolean)map.get("geo_zone_4"));
            }

        }

        return mView;
    }

    /**
     * Reacts only to true; null or false is ignored. After showing the zone-selection error it
     * resets the flag to false, so the dialog is not shown again when the latest value is
     * delivered once more, for instance when onResume observes again.
     */
    Observer<Boolean> observer = (new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean checkFields) {
            if (checkFields == null || !checkFields) return;
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.error)
                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                    .setMessage(R.string.select_zone_eror)
                    .setPositiveButton(R.string.close, null)
                    .show();
            reportViewModel.getCheckParams().setValue(false);
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Observed with the activity as lifecycle owner, so the subscription is tied to this
        // fragment only through the add in onResume and the removal in onPause.
        reportViewModel.getCheckParams().observe(requireActivity(),observer);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here keeps the dialog from appearing while another page is showing, since the
        // activity owner would otherwise keep the observer alive.
        reportViewModel.getCheckParams().removeObserver(observer);
    }
}
