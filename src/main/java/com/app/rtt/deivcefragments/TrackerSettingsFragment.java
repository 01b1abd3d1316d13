/*
 * Shows and edits one tracker's settings: time and distance coefficients, a speed multiplier,
 * track sorting, a time display mode, and a retransmission host, port and IMEI. Initial widget
 * values come from the device with the matching IMEI in the stored device list. Each widget
 * listener writes its value into the host activity's working tracker (getTracker), and setEnable
 * then compares that copy with getLoadedTracker field by field. It colours changed fields and
 * enables Save and Cancel only while the two differ. Save checks the port, calls activity.saveData
 * and, on result 0, copies the working values into the loaded tracker; Cancel writes the loaded
 * values back into the widgets. The retransmission block is shown or hidden by tariff and
 * platform, and the tariff change screen is re-checked on return.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.app.rtt.payments.TariffChangeActivity;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Requires its host to be a TrackerEditActivity, since onCreateView casts getActivity() to it;
 * most handlers do nothing when that reference is null.
 */
public class TrackerSettingsFragment extends Fragment {

    /**
     * Passed as the tag argument to the network check in the disconnect dialog.
     */
    private final String Tag = this.getClass().getName();

    /**
     * IMEI of the tracker being edited, read from the fragment arguments; also used to fill an
     * empty retransmission IMEI after a successful save.
     */
    private String imei = "";

    private View mView;
    /**
     * Default shared preferences, holding the stored device list and the login values checked by
     * the tariff button.
     */
    protected SharedPreferences preferences;

    private Button changeTarifButton;

    /**
     * Host activity that owns both the working tracker copy and the loaded copy that this fragment
     * compares.
     */
    private TrackerEditActivity activity;

    private AppCompatSpinner speedSpinner, sortSpinner, viewtimeSpinner, rProtocolSpinner;
    private TextInputEditText timeEdit, distEdit, rServerEdit, rPortEdit, rImeiEdit;
    private TextInputLayout portLayout;

    private LinearLayout retransLayout, noretransLayout;

    /**
     * Spinner labels for the speed multiplier. Index 0 is the localized no-correction text, which
     * maps to multiplier 1; the other entries are parsed as floats, so they must stay parseable
     * and keep the order matched at creation and on Cancel.
     */
    private ArrayList<String> speedList;

    /**
     * Device list parsed from preferences, plus the entry whose IMEI matches; they are used only
     * to fill the widgets on creation, and tracker stays null if parsing fails or nothing matches.
     */
    private ArrayList<Commons.DeviceInfo> devices;
    private Commons.DeviceInfo tracker;

    private Button saveButton, cancelButton, disconnectButton;

    /**
     * Request code for the tariff change screen, matched in onActivityResult.
     */
    private static final int TARIF_REQUEST = 5000;

    public TrackerSettingsFragment() {
    }

    /**
     * Stores the IMEI in the arguments bundle, which Android restores when it recreates the
     * fragment, rather than passing it through a constructor.
     */
    public static TrackerSettingsFragment newInstance(String imei) {

        Bundle args = new Bundle();
        args.putString("imei", imei);

        TrackerSettingsFragment fragment = new TrackerSettingsFragment();
        fragment.setArguments(args);

        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.tracker_settings_fragment_layout, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (TrackerEditActivity) getActivity();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getString returns null if the key is absent; in that case no device matches in the
            // loop below.
            this.imei = bundle.getString("imei");
        }

        try {

            // On JSONException devices stays null, so tracker stays null and the fields keep their
            // layout defaults.
            devices = Commons.ParseDevices(getContext(),
                    preferences.getString("pref_devices_list", ""), true);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        if (devices != null && devices.size() != 0) {

            // поиск трекера с нужным IMEI в списке устройств
            for (Commons.DeviceInfo device_info : devices) {

                // There is no break, so if several entries share the IMEI the last one is kept.
                if (device_info.getImei().equals(imei)) {

                    tracker = device_info;

                }

            }

        }

        // поля для текстового представления множителей
        speedList = new ArrayList<>();

        // Index 0 must remain the no-correction entry, because the speed listener maps position 0
        // to multiplier 1 instead of parsing it.
        speedList.add(getString(R.string.not_corr_text));
        speedList.add("0.278");
        speedList.add("0.539");
        speedList.add("0.622");
        speedList.add("0.869");
        speedList.add("1.151");
        speedList.add("1.609");
        speedList.add("1.852");
        speedList.add("3.6");

        speedSpinner = mView.findViewById(R.id.speed_spinner);
        sortSpinner = mView.findViewById(R.id.sort_spinner);
        viewtimeSpinner = mView.findViewById(R.id.timedata_spinner);

        timeEdit = mView.findViewById(R.id.time_edit);
        distEdit = mView.findViewById(R.id.odometr_edit);

        saveButton = mView.findViewById(R.id.save_button);
        cancelButton = mView.findViewById(com.lgt.updater.R.id.cancel_button);
        disconnectButton = mView.findViewById(R.id.disconnect_button);

        portLayout = mView.findViewById(R.id.rport_layout);
        rProtocolSpinner = mView.findViewById(R.id.rprotocol_spinner);
        rServerEdit = mView.findViewById(R.id.rserver_edit);
        rPortEdit = mView.findViewById(R.id.rport_edit);
        rImeiEdit = mView.findViewById(R.id.rimei_edit);

        retransLayout = mView.findViewById(R.id.retrans_layout);
        noretransLayout = mView.findViewById(R.id.no_retrans_layout);

        changeTarifButton = mView.findViewById(R.id.change_tarif_button);

        // Must run after retransLayout and noretransLayout are looked up, since it sets their
        // visibility.
        setTariffVisibility();

        changeTarifButton.setOnClickListener(v -> {

            // The toast appears only when both login and password are empty; if either one is
            // filled, the login-with-asterisk check and the app password check come next, each
            // ending in a dialog.
            if (preferences.getString("pref_lgt_login", "").equals("") && preferences.getString("pref_lgt_passwd", "").equals("")) {

                CustomTools.ShowToast(requireContext(), getString(R.string.adddevice_answ_1003));

            } else if (!preferences.getString("pref_lgt_login", "").equals("") && preferences.getString("pref_lgt_login", "").contains("*")) {

                Commons.showAlertDialog(requireActivity(), getString(R.string.option_not_available));

            } else if (preferences.getInt("apppass", 0) != 0) {

                Commons.showAlertDialog(requireActivity(), getString(R.string.option_not_available1));

            } else {

                // The tariff screen opens only when no monitoring platform is set or the platform
                // matches the main domain; otherwise the click does nothing. The returned result
                // is handled in onActivityResult.
                if (WebApi.getMonitoringPlatform(requireContext(), "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), ""))) {

                    startActivityForResult(new Intent(requireContext(), TariffChangeActivity.class), TARIF_REQUEST);

                }

            }

        });

        // Получение списков параметров из ресурсов
        final String[] sorttrack_types = getResources().getStringArray(R.array.sorttrack_type);
        // The order of these arrays matters: viewtime positions map to codes 1, 2 and 4, and sort
        // positions map to values starting at 1.
        final String[] viewtime_types = getResources().getStringArray(R.array.viewtime_type);
        final String[] retrans_protocols = getResources().getStringArray(R.array.retrans_protocols);

        // Установка адаптера на список
        ArrayAdapter<String> speedAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, speedList);
        speedSpinner.setAdapter(speedAdapter);

        // Установка адаптера на список
        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, sorttrack_types);
        sortSpinner.setAdapter(sortAdapter);

        // Установка адаптера на список
        ArrayAdapter<String> viewtimeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, viewtime_types);
        viewtimeSpinner.setAdapter(viewtimeAdapter);

        // Установка адаптера на список
        ArrayAdapter<String> protocolAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, retrans_protocols);
        rProtocolSpinner.setAdapter(protocolAdapter);

        if (tracker != null && tracker.isRetransEnable()) {

            rServerEdit.setText(tracker.getrHost());
            rPortEdit.setText(tracker.getrPort());
            rImeiEdit.setText(tracker.getrImei());

        }

        // With no matching tracker, the edit fields keep their layout defaults and the disconnect
        // button keeps its layout visibility.
        if (tracker != null) {

            timeEdit.setText(String.valueOf(tracker.getkTime()));
            distEdit.setText(String.valueOf(tracker.getkDist()));

            rServerEdit.setText(tracker.getrHost());
            rPortEdit.setText(tracker.getrPort());
            rImeiEdit.setText(tracker.getrImei());

            // The disconnect button is shown only when both host and port are non-empty; a
            // retransmission IMEI alone does not count.
            if (!tracker.getrHost().equals("") && !tracker.getrPort().equals("")) {

                disconnectButton.setVisibility(View.VISIBLE);

            } else {

                disconnectButton.setVisibility(View.GONE);

            }

            float k_speed = tracker.getkSpeed();

            // Selects the list entry whose text equals String.valueOf of the stored float. For
            // example, 1.609f gives "1.609" and selects index 6. A value not in the list leaves
            // the spinner at its current selection, and multiplier 1.0 selects the no-correction
            // entry.
            if (k_speed != 1.0) {

                int k = 0;

                for (String str : speedList) {

                    if (str.equals(String.valueOf(k_speed))) {

                        speedSpinner.setSelection(k);

                        break;

                    }

                    k += 1;

                }

            } else {

                speedSpinner.setSelection(0);

            }

            // Stored view time codes 1, 2 and 4 map to spinner positions 0, 1 and 2, the reverse
            // of the viewtime listener's mapping; any other code leaves the selection unchanged.
            switch (tracker.getViewTime()) {

                case 1:

                    viewtimeSpinner.setSelection(0);
                    break;

                case 2:

                    viewtimeSpinner.setSelection(1);
                    break;

                case 4:

                    viewtimeSpinner.setSelection(2);
                    break;

            }

            // Sort order is stored 1-based, so a stored 1 selects position 0; the sort listener
            // adds 1 back.
            sortSpinner.setSelection(tracker.getSortTrack() - 1);

        }

        // On confirmation, the three retransmission fields are cleared. Their watchers push the
        // empty strings into the working tracker, and then the Save handler runs, so the port
        // check and saveData apply as for a normal save. Without a network connection nothing is
        // cleared.
        disconnectButton.setOnClickListener(view -> new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.warning_title)
                .setMessage(R.string.disconnect_warning)
                .setPositiveButton(R.string.yes, (dialog, which) -> {

                    if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {

                        rServerEdit.setText("");
                        rPortEdit.setText("");
                        rImeiEdit.setText("");

                        // callOnClick invokes the Save listener directly, even when the Save
                        // button itself is disabled.
                        saveButton.callOnClick();

                    } else {

                        CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));

                    }

                })
                .setNegativeButton(R.string.no, null).show());

        // The watchers are attached only after the fields were filled from tracker, so those
        // initial setText calls neither write into the activity's tracker nor call setEnable.
        timeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                try {

                    if (activity != null) {

                        // Empty or non-numeric text throws NumberFormatException. The working
                        // kTime then keeps its last parsed value, while setEnable still runs.
                        activity.getTracker().setkTime(Float.parseFloat(timeEdit.getText().toString()));

                    }

                } catch (NumberFormatException e) {

                    e.printStackTrace();

                }

                setEnable();

            }

        });

        distEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                try {

                    if (activity != null) {

                        // Parsed as an int, so text such as "12.5" throws and the previous kDist
                        // stays in the working tracker.
                        activity.getTracker().setkDist(Integer.parseInt(distEdit.getText().toString()));

                    }

                } catch (NumberFormatException e) {

                    e.printStackTrace();

                }

                setEnable();

            }

        });

        rServerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                try {

                    if (activity != null) {

                        activity.getTracker().setrHost(rServerEdit.getText().toString());

                    }

                } catch (NumberFormatException e) {

                    e.printStackTrace();

                }

                setEnable();

            }

        });

        rPortEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Clears the port range error as soon as the user starts changing the text.
                portLayout.setErrorEnabled(false);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                try {

                    if (activity != null) {

                        activity.getTracker().setrPort(rPortEdit.getText().toString());

                    }

                } catch (NumberFormatException e) {

                    e.printStackTrace();

                }

                setEnable();

            }

        });

        rImeiEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                try {

                    if (activity != null) {

                        activity.getTracker().setrImei(rImeiEdit.getText().toString());

                    }

                } catch (NumberFormatException e) {

                    e.printStackTrace();

                }

                setEnable();

            }

        });

        speedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (activity != null) {

                    // Position 0 is stored as multiplier 1; other positions parse their label, for
                    // example position 8 parses "3.6" to 3.6f.
                    activity.getTracker().setkSpeed(position == 0 ? 1 : Float.parseFloat(speedList.get(position)));

                }

                setEnable();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        viewtimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Defaults to 1, so position 0 and any position outside the three cases store code
                // 1.
                int act = 1;

                switch (position) {

                    case 0:

                        break;

                    case 1:

                        act = 2;
                        break;

                    case 2:

                        act = 4;
                        break;

                }

                if (activity != null) {

                    activity.getTracker().setViewTime(act);

                }

                setEnable();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (activity != null) {

                    // Converts the 0-based position back to the 1-based sort value stored in the
                    // tracker.
                    activity.getTracker().setSortTrack(position + 1);

                }

                setEnable();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Обработчик нажатия кнопки Отмена
        cancelButton.setOnClickListener(view -> {

            // Restores from the loaded tracker, not from the device list read at creation. Each
            // setText fires its watcher, which copies the value back into the working tracker and
            // calls setEnable. Once all fields match again, Save and Cancel end up disabled.
            if (activity != null && activity.getLoadedTracker() != null) {

                timeEdit.setText(String.valueOf(activity.getLoadedTracker().getkTime()));
                distEdit.setText(String.valueOf(activity.getLoadedTracker().getkDist()));

                rServerEdit.setText(activity.getLoadedTracker().getrHost());
                rPortEdit.setText(activity.getLoadedTracker().getrPort());
                rImeiEdit.setText(activity.getLoadedTracker().getrImei());

                // Same selection lookup as on creation, applied to the loaded speed multiplier.
                float k_speed = activity.getLoadedTracker().getkSpeed();

                if (k_speed != 1.0) {

                    int k = 0;

                    for (String str : speedList) {

                        if (str.equals(String.valueOf(k_speed))) {

                            speedSpinner.setSelection(k);

                            break;

                        }

                        k += 1;

                    }

                } else {

                    speedSpinner.setSelection(0);

                }

                switch (activity.getLoadedTracker().getViewTime()) {

                    case 1:

                        viewtimeSpinner.setSelection(0);
                        break;

                    case 2:

                        viewtimeSpinner.setSelection(1);
                        break;

                    case 4:

                        viewtimeSpinner.setSelection(2);
                        break;

                }

                sortSpinner.setSelection(activity.getLoadedTracker().getSortTrack() - 1);

                // Removes focus from whichever field is focused, so no edit field stays active
                // after the reset.
                if (activity.getWindow().getCurrentFocus() != null) {

                    activity.getWindow().getCurrentFocus().clearFocus();

                }

                CustomTools.ShowToast(getContext(), getString(R.string.clear_hint));

            }

        });

        // Обработчик нажатия кнопки Сохранить
        saveButton.setOnClickListener(view -> {

            if (activity != null) {

                boolean val = true;

                // An empty port skips the check. A non-empty one must be between 1000 and 49151
                // inclusive; for example, 80 or 50000 sets the error on portLayout and stops the
                // save.
                if (rPortEdit.getText().toString().trim().length() != 0) {

                    try {

                        int num = Integer.parseInt(rPortEdit.getText().toString());

                        if (num < 1000 || num > 49151) {

                            portLayout.setError(getString(R.string.port_value_error));
                            portLayout.setErrorEnabled(true);
                            val = false;

                        }

                    } catch (NumberFormatException e) {

                        e.printStackTrace();

                    }

                }

                if (val) {

                    // saveData receives 2 and a callback, and only result 0 is handled. Any other
                    // result leaves the loaded tracker unchanged, so changed fields keep their
                    // highlight and the buttons stay enabled.
                    activity.saveData(2, result -> {

                        if (result == 0) {

                            // Copies all eight fields that setEnable compares into the loaded
                            // tracker, so the following setEnable finds no difference and disables
                            // Save and Cancel.
                            activity.getLoadedTracker().setkTime(activity.getTracker().getkTime());
                            activity.getLoadedTracker().setkDist(activity.getTracker().getkDist());
                            activity.getLoadedTracker().setkSpeed(activity.getTracker().getkSpeed());
                            activity.getLoadedTracker().setSortTrack(activity.getTracker().getSortTrack());
                            activity.getLoadedTracker().setViewTime(activity.getTracker().getViewTime());

                            activity.getLoadedTracker().setrHost(activity.getTracker().getrHost());
                            activity.getLoadedTracker().setrPort(activity.getTracker().getrPort());
                            activity.getLoadedTracker().setrImei(activity.getTracker().getrImei());

                            // Блокировка кнопок после нажатия
                            setEnable();

                            // Same rule as at creation: the disconnect button is shown only when
                            // both host and port are set.
                            if (!activity.getTracker().getrHost().equals("") && !activity.getTracker().getrPort().equals("")) {

                                disconnectButton.setVisibility(View.VISIBLE);

                                if (activity.getTracker().getrImei().equals("")) {

                                    // Fills an empty retransmission IMEI with this tracker's IMEI
                                    // in both copies before calling setText. The watcher fired by
                                    // setText then finds the two equal and does not mark the field
                                    // as changed.
                                    activity.getTracker().setrImei(imei);
                                    activity.getLoadedTracker().setrImei(imei);

                                    rImeiEdit.setText(imei);

                                }

                            } else {

                                disconnectButton.setVisibility(View.GONE);

                            }

                            // Вывод уведомления об удачном сохранении
                            CustomTools.ShowToast(getContext(), getString(R.string.save_data_ok));

                            // This local variable shadows the activity field within this block
                            // only.
                            Activity activity = requireActivity();

                            if (activity != null && activity.getWindow() != null) {

                                // Снимаем фокус с текущего элемента
                                if (activity.getWindow().getCurrentFocus() != null) {

                                    activity.getWindow().getCurrentFocus().clearFocus();

                                }

                            }

                        }

                    });

                }

            }

        });

        return mView;

    }

    /**
     * Shows the retransmission settings when the monitoring platform is set to something other
     * than the main domain, or when the tariff id is above 5; otherwise the no-retransmission
     * layout is shown. For example, tariff 6 on the main domain shows the retransmission block,
     * and exactly one of the two layouts is visible after each call.
     */
    private void setTariffVisibility() {

        TarifParams tarifParams = new TarifParams(requireContext());

        boolean isOurServer = WebApi.getMonitoringPlatform(requireContext(), "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), ""));

        if (!isOurServer || (tarifParams.getTarifId() > 5)) {

            retransLayout.setVisibility(View.VISIBLE);
            noretransLayout.setVisibility(View.GONE);

        } else {

            retransLayout.setVisibility(View.GONE);
            noretransLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Re-checks the layouts on return from the tariff screen whatever the result code, since the
     * stored tariff id that setTariffVisibility reads may have changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case TARIF_REQUEST:

                setTariffVisibility();
                break;

        }

    }

    /**
     * Compares the working tracker with the loaded one field by field. Each widget gets
     * colorChanged when its field differs and color_text otherwise, and Save and Cancel are
     * enabled only if at least one of the eight fields differs. Strings are compared with equals
     * and numbers with !=, so kTime 5.0 against 5.0 counts as unchanged.
     */
    private void setEnable() {

        if (activity != null) {

            boolean changed = false;

            if (!activity.getTracker().getrHost().equals(activity.getLoadedTracker().getrHost())) {

                rServerEdit.setTextColor(getResources().getColor(R.color.colorChanged));
                changed = true;

            } else {

                rServerEdit.setTextColor(getResources().getColor(R.color.color_text));

            }

            if (!activity.getTracker().getrPort().equals(activity.getLoadedTracker().getrPort())) {

                rPortEdit.setTextColor(getResources().getColor(R.color.colorChanged));
                changed = true;

            } else {

                rPortEdit.setTextColor(getResources().getColor(R.color.color_text));

            }

            if (!activity.getTracker().getrImei().equals(activity.getLoadedTracker().getrImei())) {

                rImeiEdit.setTextColor(getResources().getColor(R.color.colorChanged));
                changed = true;

            } else {

                rImeiEdit.setTextColor(getResources().getColor(R.color.color_text));

            }

            if (activity.getTracker().getkTime() != activity.getLoadedTracker().getkTime()) {

                timeEdit.setTextColor(getResources().getColor(R.color.colorChanged));
                changed = true;

            } else {

                timeEdit.setTextColor(getResources().getColor(R.color.color_text));

            }

            if (activity.getTracker().getkDist() != activity.getLoadedTracker().getkDist()) {

                distEdit.setTextColor(getResources().getColor(R.color.colorChanged));
                changed = true;

            } else {

                distEdit.setTextColor(getResources().getColor(R.color.color_text));

            }

            // A spinner's selected view can be null before the spinner is laid out; in that case
            // only the colouring is skipped and the change flag is still set.
            if (activity.getTracker().getkSpeed() != activity.getLoadedTracker().getkSpeed()) {

                if (speedSpinner.getSelectedView() != null) {

                    ((TextView) speedSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.colorChanged));

                }

                changed = true;

            } else {

                if (speedSpinner.getSelectedView() != null) {

                    ((TextView) speedSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.color_text));

                }

            }

            if (activity.getTracker().getSortTrack() != activity.getLoadedTracker().getSortTrack()) {

                if (sortSpinner.getSelectedView() != null) {

                    ((TextView) sortSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.colorChanged));

                }

                changed = true;

            } else {

                if (sortSpinner.getSelectedView() != null) {

                    ((TextView) sortSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.color_text));

                }

            }

            if (activity.getTracker().getViewTime() != activity.getLoadedTracker().getViewTime()) {

                if (viewtimeSpinner.getSelectedView() != null) {

                    ((TextView) viewtimeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.colorChanged));

                }

                changed = true;

            } else {

                if (viewtimeSpinner.getSelectedView() != null) {

                    ((TextView) viewtimeSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.color_text));

                }

            }

            if (changed) {

                saveButton.setEnabled(true);
                cancelButton.setEnabled(true);

            } else {

                saveButton.setEnabled(false);
                cancelButton.setEnabled(false);

            }

            // Reports the change flag to the host activity, passing 1 as the first argument.
            activity.setUpdated(1, changed);

        }

    }

}
