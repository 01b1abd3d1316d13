package com.app.rtt.viewer;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.lib.customtools.CustomTools;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.MapView;

@SuppressWarnings("FieldCanBeLocal")
public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private int tarifType;
    private MaterialAutoCompleteTextView onSpinner;
    private MaterialAutoCompleteTextView offSpinner;
    private MapView mMapView;
    private MaterialCardView infoDialog;
    private boolean alreadyPressed;
    private GeoZone zone;

    /**
     * Fills the device state dialog from the current zone settings and saves edits back through
     * saveAllSettings for the current device when the apply button is pressed.
     */
    private void initDeviceStateDialogLayout(View v) {
        MaterialSwitch onSwitch = v.findViewById(R.id.on_switch);
        MaterialSwitch offSwitch = v.findViewById(R.id.off_switch);

        onSpinner = v.findViewById(R.id.on_spinner);
        offSpinner = v.findViewById(R.id.off_spinner);

        TextInputEditText text = v.findViewById(R.id.time_text);
        String[] adapterStr = new String[]{getString(R.string.zone_email), getString(R.string.zone_sms), getString(R.string.zone_log), getString(R.string.zone_telegram), getString(R.string.zone_viber), getString(R.string.zone_vk)};
        onSpinner.setSimpleItems(adapterStr);
        // Stored tracker types start at 2 and map onto adapterStr from index 0, so type 2 is the
        // first entry and type 7 the sixth. A stored value below 2 is clamped to the first entry;
        // a value above 7 is not clamped and would index past the array.
        int onTypeIndex = zone.getTrackerTypeOn() - 2;
        if(onTypeIndex < 0) onTypeIndex = 0;
        onSpinner.setText(adapterStr[onTypeIndex],false);
        offSpinner.setSimpleItems(adapterStr);
        int offTypeIndex = zone.getTrackerTypeOff() - 2;
        if(offTypeIndex < 0) offTypeIndex = 0;
        offSpinner.setText(adapterStr[offTypeIndex],false);

        onSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // setText with filtering turned off shows the chosen label without opening the
                // drop-down list again.
                onSpinner.setText(adapterStr[position],false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        offSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                offSpinner.setText(adapterStr[position],false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        onSwitch.setOnCheckedChangeListener((button, b) -> {
            onSpinner.setEnabled(b);
            // findViewById here searches the activity's content view, not the dialog view v, so
            // on_layout and off_layout are looked up outside the dialog.
            findViewById(R.id.on_layout).setEnabled(b);
        });
        offSwitch.setOnCheckedChangeListener((button, b) -> {
            offSpinner.setEnabled(b);
            text.setEnabled(b);
            findViewById(R.id.off_layout).setEnabled(b);
        });

        // Setting the checked state fires the listeners above, but a switch that starts unchecked
        // and stays unchecked fires nothing, so the disabled state has to be applied explicitly
        // below.
        onSwitch.setChecked(zone.getTrackerTurnOn() == 1);
        offSwitch.setChecked(zone.getTrackerTurnOff() == 1);

        if(!onSwitch.isChecked())
        {
            onSpinner.setEnabled(false);
            findViewById(R.id.on_layout).setEnabled(false);
        }

        if(!offSwitch.isChecked())
        {
            offSpinner.setEnabled(false);
            text.setEnabled(false);
            findViewById(R.id.off_layout).setEnabled(false);
        }

        text.setText(String.valueOf(zone.getTrackerTimeOff()));
        v.findViewById(R.id.st_apply_btn_dlg).setOnClickListener(v1 -> {
            // Without a network connection nothing is written into the zone, so the dialog keeps
            // showing the old stored values.
            if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
                return;
            }

            // Switch states are stored as 1 for on and 2 for off, never 0, matching the "== 1"
            // checks used when the dialog is filled.
            zone.setTrackerTurnOn(onSwitch.isChecked() ? 1 : 2);
            zone.setTrackerTurnOff(offSwitch.isChecked() ? 1 : 2);

            // The saved type is the selected list position plus 2, the inverse of the mapping used
            // when the spinners were filled, so a round trip keeps the stored value unchanged.
            int position = getAutoCompleteSelectedItemPosition(onSpinner,adapterStr);

            zone.setTrackerTypeOn(position + 2);

            position = getAutoCompleteSelectedItemPosition(offSpinner,adapterStr);

            zone.setTrackerTypeOff(position + 2);

            // Text that is not a valid integer, including an empty field, leaves the previous off
            // time in the zone unchanged while the other settings are still saved.
            try {
                zone.setTrackerTimeOff(Integer.valueOf(text.getText().toString()));
            } catch (NumberFormatException ignored) {}

            zone.saveAllSettings(getCurrentDevice());

            if(infoDialog.getVisibility() == View.VISIBLE) {
                hideAnimationInfoDialog();
            }
        });

    }

    /**
     * Binds the four zone rows of the zone dialog. Tapping a row zooms the map to that zone, and
     * each row's text shows its name, its on or off state and its alarm type.
     */
    private void initZoneDialogLayout(View v, final Dialog d) {
        RelativeLayout zone1 = v.findViewById(R.id.zone1_layout);
        RelativeLayout zone2 = v.findViewById(R.id.zone2_layout);
        RelativeLayout zone3 = v.findViewById(R.id.zone3_layout);
        RelativeLayout zone4 = v.findViewById(R.id.zone4_layout);

        zone1.setOnClickListener(v12 -> {
            // A zone whose alarm is off shows a warning instead of zooming, even if its bounds
            // exist.
            if (zone.getAlarmZoneOn1() == 1) {
                if (zone.getZone1() != null) {
                    double cr_h = Math.abs(zone.getZone1().getLeft() - zone.getZone1().getRight());
                    double cr_v = Math.abs(zone.getZone1().getTop() - zone.getZone1().getBottom());
                    // The box is shrunk by 10% of its width and height on each side, so the zoom
                    // targets the inner 80% of the zone. For example, a zone 0.5 degrees wide
                    // gives cr_h = 0.05, so 0.05 is added to the left edge and taken off the right
                    // edge.
                    cr_h *= 0.1;
                    cr_v *= 0.1;
                    // Arguments follow the osmdroid order north, east, south, west, so getLeft and
                    // getRight go in the latitude slots and getBottom and getTop in the longitude
                    // slots.
                    final BoundingBox box = new BoundingBox(zone.getZone1().getLeft() + cr_h, zone.getZone1().getBottom() + cr_v, zone.getZone1().getRight() - cr_h, zone.getZone1().getTop() - cr_v);
                    // The zoom is posted to the map view so it runs after the current layout pass;
                    // zooming before the map has a size can give a wrong zoom level.
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.zoomToBoundingBox(box, true);
                        }
                    });
                    // The info card is only hidden on a zone tap while alreadyPressed is false.
                    // The apply button in the state dialog hides it whenever it is visible.
                    if(infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                        hideAnimationInfoDialog();
                    }
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
            }
        });
        zone2.setOnClickListener(v13 -> {
            if (zone.getAlarmZoneOn2() == 1) {
                if (zone.getZone2() != null) {
                    double cr_h = Math.abs(zone.getZone2().getLeft() - zone.getZone2().getRight());
                    double cr_v = Math.abs(zone.getZone2().getTop() - zone.getZone2().getBottom());
                    cr_h *= 0.1;
                    cr_v *= 0.1;
                    final BoundingBox box = new BoundingBox(zone.getZone2().getLeft() + cr_h, zone.getZone2().getBottom() + cr_v, zone.getZone2().getRight() - cr_h, zone.getZone2().getTop() - cr_v);
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.zoomToBoundingBox(box, true);
                        }
                    });
                    if(infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                        hideAnimationInfoDialog();
                    }
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
            }
        });
        zone3.setOnClickListener(v14 -> {
            if (zone.getAlarmZoneOn3() == 1) {
                if (zone.getZone3() != null) {
                    double cr_h = Math.abs(zone.getZone3().getLeft() - zone.getZone3().getRight());
                    double cr_v = Math.abs(zone.getZone3().getTop() - zone.getZone3().getBottom());
                    cr_h *= 0.1;
                    cr_v *= 0.1;
                    final BoundingBox box = new BoundingBox(zone.getZone3().getLeft() + cr_h, zone.getZone3().getBottom() + cr_v, zone.getZone3().getRight() - cr_h, zone.getZone3().getTop() - cr_v);
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.zoomToBoundingBox(box, true);
                        }
                    });
                    if(infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                        hideAnimationInfoDialog();
                    }
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
            }
        });
        zone4.setOnClickListener(v15 -> {
            if (zone.getAlarmZoneOn4() == 1) {
                if (zone.getZone4() != null) {
                    double cr_h = Math.abs(zone.getZone4().getLeft() - zone.getZone4().getRight());
                    double cr_v = Math.abs(zone.getZone4().getTop() - zone.getZone4().getBottom());
                    cr_h *= 0.1;
                    cr_v *= 0.1;
                    final BoundingBox box = new BoundingBox(zone.getZone4().getLeft() + cr_h, zone.getZone4().getBottom() + cr_v, zone.getZone4().getRight() - cr_h, zone.getZone4().getTop() - cr_v);
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.zoomToBoundingBox(box, true);
                        }
                    });
                    if(infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                        hideAnimationInfoDialog();
                    }
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
            }
        });

        // With tarif type 4 only the fourth zone row stays visible; its click listener and text
        // are set up the same way as for the other rows.
        if (tarifType == 4) {
            zone1.setVisibility(View.GONE);
            zone2.setVisibility(View.GONE);
            zone3.setVisibility(View.GONE);
        }

        TextView zone1_name = v.findViewById(R.id.zone_name_text);
        TextView zone2_name = v.findViewById(R.id.zone_name_text2);
        TextView zone3_name = v.findViewById(R.id.zone_name_text3);
        TextView zone4_name = v.findViewById(R.id.zone_name_text4);

        TextView zone1_enabled = v.findViewById(R.id.zone_enable_text);
        TextView zone2_enabled = v.findViewById(R.id.zone_enable_text2);
        TextView zone3_enabled = v.findViewById(R.id.zone_enable_text3);
        TextView zone4_enabled = v.findViewById(R.id.zone_enable_text4);

        TextView zone1_type = v.findViewById(R.id.zone_alert_text);
        TextView zone2_type = v.findViewById(R.id.zone_alert_text2);
        TextView zone3_type = v.findViewById(R.id.zone_alert_text3);
        TextView zone4_type = v.findViewById(R.id.zone_alert_text4);

        ImageView more1 = v.findViewById(R.id.more_button);
        ImageView more2 = v.findViewById(R.id.more_button2);
        ImageView more3 = v.findViewById(R.id.more_button3);
        ImageView more4 = v.findViewById(R.id.more_button4);

        more1.setOnClickListener(v16 -> showItemMenu(1, v16));
        more2.setOnClickListener(v17 -> showItemMenu(2, v17));
        more3.setOnClickListener(v18 -> showItemMenu(3, v18));
        more4.setOnClickListener(v110 -> showItemMenu(4, v110));

        // Only this block checks zone for null, but the click listeners above read zone as soon as
        // a row is tapped, so they assume zone is set by then.
        if (zone != null) {
            // A zone counts as created only when it has bounds and isAvailabe is true. Otherwise
            // the row shows the not-created label and dashes.
            if (zone.getZone1() != null && zone.getZone1().isAvailabe()) {
                zone1_name.setText(zone.getZoneName1());
                zone1_enabled.setText(zone.getAlarmZoneOn1() == 1 ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                zone1_type.setText(getAlarmType(zone.getAlarmZoneType1()));
            } else {
                zone1_name.setText(getString(R.string.zone_not_create));
                zone1_enabled.setText("-");
                zone1_type.setText("-");
            }
            if (zone.getZone2() != null && zone.getZone2().isAvailabe()) {
                zone2_name.setText(zone.getZoneName2());
                zone2_enabled.setText(zone.getAlarmZoneOn2() == 1 ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                zone2_type.setText(getAlarmType(zone.getAlarmZoneType2()));
            } else {
                zone2_name.setText(getString(R.string.zone_not_create));
                zone2_enabled.setText("-");
                zone2_type.setText("-");
            }
            if (zone.getZone3() != null && zone.getZone3().isAvailabe()) {
                zone3_name.setText(zone.getZoneName3());
                zone3_enabled.setText(zone.getAlarmZoneOn3() == 1 ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                zone3_type.setText(getAlarmType(zone.getAlarmZoneType3()));
            } else {
                zone3_name.setText(getString(R.string.zone_not_create));
                zone3_enabled.setText("-");
                zone3_type.setText("-");
            }
            if (zone.getZone4() != null && zone.getZone4().isAvailabe()) {
                zone4_name.setText(zone.getZoneName4());
                zone4_enabled.setText(zone.getAlarmZoneOn4() == 1 ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                zone4_type.setText(getAlarmType(zone.getAlarmZoneType4()));
            } else {
                zone4_name.setText(getString(R.string.zone_not_create));
                zone4_enabled.setText("-");
                zone4_type.setText("-");
            }
        }
    }

}
