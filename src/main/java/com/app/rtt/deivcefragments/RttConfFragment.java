/*
 * onCreateView works out the IMEI, hides views the model does not hold, and collects the screen
 * and mode views into index-aligned arrays. It then wires the buttons and creates the view model
 * keyed to that IMEI. onViewCreated observes three streams: the loaded configuration, the save
 * result, and the answer to asking the tracker for its own configuration. show() copies a
 * configuration into the working lists and views, and the user edits those. buildJson lays the
 * edits over `loaded`, so fields this screen does not edit travel back unchanged. `loaded` holds
 * the last configuration known to be on the platform.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Activity_Main;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.RttConfFragmentDlgBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;

/**
 * Editor of the Android tracker app's configuration over RttConfViewModel: its weekly schedules
 * (edited in CreateScheduleActivity), its Wi-Fi rules (CreateWifiActivity), which screens it shows
 * and opens with, and its adaptive tracking modes ("name", "time", "speed", "distance", "angle",
 * "acceleration" of each adaptive_track item). Saving sends the whole configuration to the
 * platform and, when asked, tells the tracker to fetch it. The IMEI comes from the arguments, or
 * from "rtt_imei" when the map's info dialog hosts it.
 */
public class RttConfFragment extends Fragment {

    private static final String Tag = "RttConfFragment";
    /**
     * The request code tells onActivityResult whether a schedule or a Wi-Fi rule came back.
     */
    private static final int SCHEDULE_REQUEST = 100;
    private static final int WIFI_REQUEST = 101;

    private RttConfFragmentDlgBinding binding;
    private RttConfViewModel mViewModel;
    private String imei = "";
    private SharedPreferences preferences;

    /**
     * Set only after a load with code 1000 or a successful save, and null otherwise. Save is
     * refused while it is null, since buildJson starts from it.
     */
    private RttConfig loaded;
    private final ArrayList<RttConfig.Schedule.Schedules> schedules = new ArrayList<>();
    /**
     * Filled by parsing the Wi-Fi schedule string of the configuration, and written back by
     * buildJson as a string again.
     */
    private final ArrayList<RttConfig.WifiSchedule> wifis = new ArrayList<>();
    private final ArrayList<RttConfig.Screens.Screen> screens = new ArrayList<>();
    /**
     * The modes are kept as raw JSON objects, so keys other than MODE_KEYS survive a save.
     */
    private final ArrayList<JsonObject> modes = new ArrayList<>();
    /**
     * True when the loaded screens are in the view model's display order; buildJson then restores
     * the stored order.
     */
    private boolean screensMoved = false;

    /**
     * Index i of these arrays matches screens.get(i). Only six screens have checkboxes, and
     * buildJson keeps the loaded flags for any screen beyond them.
     */
    private CheckBox[] screenChecks;
    private CheckBox[] firstChecks;
    private TextView[] modeTitles;
    /**
     * Row i matches modes.get(i), and column k matches MODE_KEYS[k]. Only four modes have fields,
     * and a fifth or later mode is saved as loaded.
     */
    private TextInputEditText[][] modeEdits;
    /**
     * The order here must match the columns of modeEdits and the cases of modeHint.
     */
    private static final String[] MODE_KEYS = {"time", "speed", "distance", "angle", "acceleration"};

    /**
     * One adapter class serves both lists, and the flag picks which list it reads and which editor
     * it opens.
     */
    private final ItemsAdapter scheduleAdapter = new ItemsAdapter(true);
    private final ItemsAdapter wifiAdapter = new ItemsAdapter(false);

    public RttConfFragment() {
    }

    public static RttConfFragment newInstance(String imei) {
        RttConfFragment fragment = new RttConfFragment();
        Bundle args = new Bundle();
        args.putString("imei", imei);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = RttConfFragmentDlgBinding.inflate(inflater, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // An IMEI in the arguments wins, and "rtt_imei" is used only when the arguments have none.
        if (getArguments() != null && getArguments().getString("imei") != null) {
            imei = getArguments().getString("imei");
        } else {
            imei = preferences.getString("rtt_imei", "");
        }
        Logger.v(Tag, "Config of " + imei, false);

        // Runs once per view, before anything is shown, so the hidden views never appear.
        hideUnsupported();

        screenChecks = new CheckBox[]{binding.totalB1Chek, binding.totalB2Chek, binding.totalB3Chek,
                binding.totalB4Chek, binding.totalB5Chek, binding.totalB6Chek};
        firstChecks = new CheckBox[]{binding.totalB1DefaultChek, binding.totalB2DefaultChek, binding.totalB3DefaultChek,
                binding.totalB4DefaultChek, binding.totalB5DefaultChek, binding.totalB6DefaultChek};
        modeTitles = new TextView[]{binding.adaptiveTitle1, binding.adaptiveTitle2, binding.adaptiveTitle3, binding.adaptiveTitle4};
        modeEdits = new TextInputEditText[][]{
                {binding.time1, binding.speed1, binding.distance1, binding.angle1, binding.acceleration1},
                {binding.time2, binding.speed2, binding.distance2, binding.angle2, binding.acceleration2},
                {binding.time3, binding.speed3, binding.distance3, binding.angle3, binding.acceleration3},
                {binding.time4, binding.speed4, binding.distance4, binding.angle4, binding.acceleration4}};

        // The one screen the app opens with: checking one unchecks the others.
        for (int i = 0; i < firstChecks.length; i++) {
            final int index = i;
            firstChecks[i].setOnClickListener(v -> {
                for (int j = 0; j < firstChecks.length; j++) {
                    firstChecks[j].setChecked(j == index);
                }
            });
        }

        binding.rvEvents.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvEvents.setAdapter(scheduleAdapter);
        binding.rvWifi.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvWifi.setAdapter(wifiAdapter);

        binding.addButton.setOnClickListener(v ->
                startActivityForResult(new Intent(requireContext(), CreateScheduleActivity.class), SCHEDULE_REQUEST));
        binding.add1Button.setOnClickListener(v ->
                startActivityForResult(new Intent(requireContext(), CreateWifiActivity.class), WIFI_REQUEST));

        binding.reload.setOnClickListener(v -> reload());
        // Reset and cancel both redisplay `loaded` through show(), so every unsaved edit in lists
        // and views is dropped. Nothing happens before a configuration has loaded.
        binding.reset.setOnClickListener(v -> {
            if (loaded != null) {
                show(loaded);
                CustomTools.ShowToast(requireContext(), getString(R.string.clear_hint));
            }
        });
        binding.cancelConfigButton.setOnClickListener(v -> {
            if (loaded != null) {
                show(loaded);
            }
        });
        // Asks the tracker to upload its own configuration, then reloads it.
        binding.phone.setOnClickListener(v -> {
            if (!CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
                return;
            }
            binding.progress.setVisibility(View.VISIBLE);
            mViewModel.getConfigFromDevice();
        });
        binding.saveConfigButton.setOnClickListener(v -> {
            if (loaded == null) {
                return;
            }
            if (!CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
                return;
            }
            binding.progress.setVisibility(View.VISIBLE);
            // The checkbox decides whether the view model also asks the tracker to fetch the saved
            // configuration.
            mViewModel.sendConfigToServer(buildJson(), binding.sendConfigChek.isChecked());
        });

        // The progress stays visible until the first configuration arrives on getRttConfig.
        binding.progress.setVisibility(View.VISIBLE);
        // The factory hands the IMEI to the view model, which is scoped to this fragment. The
        // button listeners above only reach mViewModel on click, after this line has run.
        mViewModel = ViewModelProviders.of(this, new RttConfViewModel.RttConfViewModelFactory(requireActivity().getApplication(), imei))
                .get(RttConfViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the main activity's own progress when that activity hosts this fragment.
        if (requireActivity() instanceof Activity_Main) {
            ((Activity_Main) requireActivity()).hideProgress();
        }
        mViewModel.getRttConfig().observe(getViewLifecycleOwner(), config -> {
            binding.progress.setVisibility(View.GONE);
            // The view model's result code tells a missing connection apart from other load
            // failures. The platform's code inside the config is checked after it.
            int result = mViewModel.getResult();
            if (result == RttConfViewModel.RESULT_NO_CONNECTION) {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            } else if (result != RttConfViewModel.RESULT_OK || config == null) {
                CustomTools.ShowToast(requireContext(), getString(R.string.rtt_conf_load_error));
            } else if (config.getResult() != 1000) {
                CustomTools.ShowToast(requireContext(), Commons.getTparamError(requireContext(), config.getResult()));
            }
            // Only a loaded configuration may be saved back; a failed load leaves nothing to save.
            boolean ok = result == RttConfViewModel.RESULT_OK && config != null && config.getResult() == 1000;
            loaded = ok ? config : null;
            // Any non-null configuration is shown, even one with a platform error code, but only a
            // fully successful one becomes `loaded`.
            if (config != null) {
                show(config);
            }
        });
        // res[0] is the platform's code for the save, and res[1] is the code for sending to the
        // tracker. Null is the reset value set at the end of this observer and is skipped.
        mViewModel.getSendState().observe(getViewLifecycleOwner(), res -> {
            if (res == null) {
                return;
            }
            binding.progress.setVisibility(View.GONE);
            if (mViewModel.getResult() == RttConfViewModel.RESULT_NO_CONNECTION) {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            } else if (res[0] != 1000) {
                // Code 0 gets a fixed message, and other codes are turned into text by
                // Commons.getTparamError.
                CustomTools.ShowToast(requireContext(), res[0] == 0 ? getString(R.string.change_error_0) : Commons.getTparamError(requireContext(), res[0]));
            } else {
                // After a successful save, `loaded` is rebuilt from the same JSON that was sent,
                // so reset and cancel now show the saved state. The result is set to 1000 because
                // buildJson removes it.
                loaded = new Gson().fromJson(buildJson(), RttConfig.class);
                loaded.setResult(1000);
                if (loaded.getFullTimeMode() != null) {
                    // The modes travel as the adaptive_track string, so the rebuilt object must
                    // parse them before show() can read getAdaptiveModes.
                    loaded.getFullTimeMode().parseAdaptiveModes();
                }
                CustomTools.ShowToast(requireContext(), getString(R.string.save_data_ok));
                if (binding.sendConfigChek.isChecked()) {
                    // This toast shows only when sending to the tracker was asked for; a res[1] of
                    // 1009 picks the "sent" message.
                    CustomTools.ShowToast(requireContext(), getString(res[1] == 1009 ? R.string.rtt_conf_sent_device : R.string.rtt_conf_not_sent_device));
                }
            }
            // Clearing the value means a recreated view does not replay the last save result.
            mViewModel.getSendState().setValue(null);
        });
        mViewModel.getState().observe(getViewLifecycleOwner(), state -> {
            if (state == null) {
                return;
            }
            binding.progress.setVisibility(View.GONE);
            // The state is a comma-separated pair of codes. Only "x,1009" reloads the
            // configuration; a single code or any other second code shows the no-answer message.
            String[] codes = state.split(",");
            if (codes.length == 2 && codes[1].equals("1009")) {
                reload();
            } else {
                CustomTools.ShowToast(requireContext(), getString(R.string.rtt_conf_device_no_answer));
            }
            mViewModel.getState().setValue(null);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding belongs to the view, so it is dropped with the view.
        binding = null;
    }

    private void reload() {
        if (!CustomTools.haveNetworkConnection(requireContext(), Tag)) {
            CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            return;
        }
        binding.progress.setVisibility(View.VISIBLE);
        // The answer arrives through getRttConfig and goes through the same observer as the first
        // load.
        mViewModel.reload();
    }

    /** Puts a configuration into the working lists and the views. */
    private void show(RttConfig config) {
        // A Gson round trip makes a separate copy, so editing the working lists never changes
        // `loaded`. Reset can then show it again untouched.
        RttConfig copy = new Gson().fromJson(new Gson().toJson(config), RttConfig.class);
        schedules.clear();
        if (copy.getSchedule() != null) {
            schedules.addAll(copy.getSchedule().getSchedules());
        }
        wifis.clear();
        // A null or empty Wi-Fi string leaves the list empty. A string that fails to parse is
        // logged and also leaves it empty.
        if (copy.getWifiSchedule() != null && copy.getWifiSchedule().length() != 0) {
            try {
                ArrayList<RttConfig.WifiSchedule> list = new Gson().fromJson(copy.getWifiSchedule(),
                        new TypeToken<ArrayList<RttConfig.WifiSchedule>>() {
                        }.getType());
                if (list != null) {
                    wifis.addAll(list);
                }
            } catch (RuntimeException e) {
                Logger.e(Tag, "", e, false);
            }
        }
        screens.clear();
        screens.addAll(copy.getScreens().getScreens());
        // The view model puts the third screen first and "parameters" and "map" after it.
        screensMoved = screens.size() >= 5 && "parameters".equals(screens.get(1).getName()) && "map".equals(screens.get(2).getName());
        modes.clear();
        if (config.getFullTimeMode() != null) {
            for (JsonObject mode : config.getFullTimeMode().getAdaptiveModes()) {
                // The modes are read from config itself rather than from the copy, and deep-copied
                // one by one for the same reason as the copy above.
                modes.add(mode.deepCopy());
            }
        }

        scheduleAdapter.notifyDataSetChanged();
        wifiAdapter.notifyDataSetChanged();
        binding.noItemsText.setVisibility(schedules.isEmpty() ? View.VISIBLE : View.GONE);
        binding.noItemsText1.setVisibility(wifis.isEmpty() ? View.VISIBLE : View.GONE);

        binding.title1.setVisibility(screens.isEmpty() ? View.GONE : View.VISIBLE);
        // Checkbox rows past the number of screens are hidden; with three screens, rows 3 to 5
        // disappear.
        for (int i = 0; i < screenChecks.length; i++) {
            boolean has = i < screens.size();
            screenChecks[i].setVisibility(has ? View.VISIBLE : View.GONE);
            firstChecks[i].setVisibility(has ? View.VISIBLE : View.GONE);
            if (has) {
                RttConfig.Screens.Screen screen = screens.get(i);
                screenChecks[i].setText(screen.getName());
                screenChecks[i].setChecked(screen.getAvailable() == 1);
                firstChecks[i].setChecked(screen.getFirst() == 1);
            }
        }

        binding.adaptiveModesLayout.setVisibility(modes.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < modeTitles.length; i++) {
            boolean has = i < modes.size();
            modeTitles[i].setVisibility(has ? View.VISIBLE : View.GONE);
            // The title is set only when the mode has a "name"; otherwise the row keeps its
            // earlier text.
            if (has && modes.get(i).has("name")) {
                modeTitles[i].setText(modes.get(i).get("name").getAsString());
            }
            for (int k = 0; k < MODE_KEYS.length; k++) {
                TextInputEditText edit = modeEdits[i][k];
                edit.setVisibility(has ? View.VISIBLE : View.GONE);
                edit.setHint(modeHint(k));
                // Values are shown with getAsString, so a stored 30.0 appears as "30.0", and a
                // missing key gives an empty field.
                edit.setText(has && modes.get(i).has(MODE_KEYS[k]) ? modes.get(i).get(MODE_KEYS[k]).getAsString() : "");
            }
        }
    }

    /**
     * The key is an index into MODE_KEYS, and any index from 4 up gets the acceleration hint.
     */
    private String modeHint(int key) {
        switch (key) {
            case 0:
                return getString(R.string.rtt_conf_mode_time);
            case 1:
                return getString(R.string.rtt_conf_mode_speed);
            case 2:
                return getString(R.string.rtt_conf_mode_distance);
            case 3:
                return getString(R.string.rtt_conf_mode_angle);
            default:
                return getString(R.string.rtt_conf_mode_acceleration);
        }
    }

    /** The configuration as the views and lists now hold it, as the JSON the platform stores. */
    private String buildJson() {
        Gson gson = new Gson();
        // Starting from `loaded` keeps every field this screen does not edit. "result" is removed
        // because it belongs to the load answer, not to the configuration.
        JsonObject root = gson.toJsonTree(loaded).getAsJsonObject();
        root.remove("result");

        JsonObject schedule = new JsonObject();
        schedule.add("schedules", gson.toJsonTree(schedules));
        root.add("schedule", schedule);

        // The Wi-Fi rules are stored as a JSON string inside the JSON, the same form that show()
        // parses.
        root.addProperty("wifi_schedule", gson.toJson(wifis));

        ArrayList<RttConfig.Screens.Screen> list = new ArrayList<>();
        for (int i = 0; i < screens.size(); i++) {
            RttConfig.Screens.Screen screen = new RttConfig.Screens.Screen();
            screen.setName(screens.get(i).getName());
            // A screen without a checkbox row keeps its loaded value.
            screen.setAvailable(i < screenChecks.length ? (screenChecks[i].isChecked() ? 1 : 0) : screens.get(i).getAvailable());
            screen.setFirst(i < firstChecks.length ? (firstChecks[i].isChecked() ? 1 : 0) : screens.get(i).getFirst());
            list.add(screen);
        }
        // Example: a display order of X, parameters, map, P, Q becomes X, P, Q after the two
        // removals, and then P, Q, X. Index 2 is removed before index 1 so that the second removal
        // still hits "parameters".
        if (screensMoved) {
            // Back to the stored order: drop the two placeholders and put the first screen third.
            list.remove(2);
            list.remove(1);
            RttConfig.Screens.Screen first = list.remove(0);
            // The first screen goes to position 2, or to the end when fewer than two screens
            // remain.
            list.add(Math.min(2, list.size()), first);
        }
        JsonObject screensObject = new JsonObject();
        screensObject.add("screens", gson.toJsonTree(list));
        root.add("screens", screensObject);

        JsonArray modesArray = new JsonArray();
        for (int i = 0; i < modes.size(); i++) {
            JsonObject mode = modes.get(i).deepCopy();
            if (i < modeEdits.length) {
                for (int k = 0; k < MODE_KEYS.length; k++) {
                    // An empty field leaves the loaded value of that key in place.
                    String text = modeEdits[i][k].getText() == null ? "" : modeEdits[i][k].getText().toString().trim();
                    if (text.length() != 0) {
                        try {
                            // Numeric text is stored as a number, so "30" becomes 30.0. Text that
                            // does not parse is stored as a string.
                            mode.addProperty(MODE_KEYS[k], Double.parseDouble(text));
                        } catch (NumberFormatException e) {
                            mode.addProperty(MODE_KEYS[k], text);
                        }
                    }
                }
            }
            modesArray.add(mode);
        }
        JsonObject fullTime = root.has("full_time_mode") && root.get("full_time_mode").isJsonObject()
                ? root.getAsJsonObject("full_time_mode") : new JsonObject();
        // adaptive_track is written only when modes exist or the loaded config already had it, so
        // a configuration without it stays without it. It is stored as the array's JSON text, not
        // as an array.
        if (modes.size() != 0 || fullTime.has("adaptive_track")) {
            fullTime.addProperty("adaptive_track", modesArray.toString());
            root.add("full_time_mode", fullTime);
        }
        return root.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or one that returns no "data", leaves the lists unchanged.
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("data") == null) {
            return;
        }
        // A new item comes back with position -1 and is appended; an in-range position replaces
        // that item.
        int position = data.getIntExtra("position", -1);
        if (requestCode == SCHEDULE_REQUEST) {
            // The editor's JSON replaces the item as a whole; nothing of the old item is merged
            // in.
            RttConfig.Schedule.Schedules item = new Gson().fromJson(data.getStringExtra("data"), RttConfig.Schedule.Schedules.class);
            if (position >= 0 && position < schedules.size()) {
                schedules.set(position, item);
            } else {
                schedules.add(item);
            }
            scheduleAdapter.notifyDataSetChanged();
            binding.noItemsText.setVisibility(schedules.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (requestCode == WIFI_REQUEST) {
            RttConfig.WifiSchedule item = new Gson().fromJson(data.getStringExtra("data"), RttConfig.WifiSchedule.class);
            if (position >= 0 && position < wifis.size()) {
                wifis.set(position, item);
            } else {
                wifis.add(item);
            }
            wifiAdapter.notifyDataSetChanged();
            binding.noItemsText1.setVisibility(wifis.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** Hides the views of settings the configuration model does not hold. */
    private void hideUnsupported() {
        View[] views = {binding.accelActionLayout, binding.accelLayout, binding.accuracyEcoLayout,
                binding.brightLayout, binding.changeParamsChek, binding.chargeoffLayout, binding.chargeonLayout,
                binding.createLayout, binding.delayLayout, binding.devChargeOffChek, binding.devChargeOnChek,
                binding.exportfile, binding.importfile, binding.formatLayout, binding.gpsFindChek, binding.gpsLostChek,
                binding.gpsOffChek, binding.gpsOnChek, binding.gpsTurnChek, binding.imeiLayout, binding.imei2Layout, binding.inetOffChek,
                binding.inetOnChek, binding.mapLayout, binding.modeChek, binding.modesLayout, binding.nosendChek,
                binding.num1Layout, binding.num1SosLayout, binding.num2Layout, binding.num2SosLayout, binding.num3Layout,
                binding.num3SosLayout, binding.passLayout, binding.placeLayout, binding.port1Layout, binding.port2Layout,
                binding.protocol1Layout, binding.protocol2Layout, binding.protocol2VerLayout, binding.sborModeLayout,
                binding.sborSendChek, binding.sborTimeEcoLayout, binding.sborTimeLayout, binding.sborTypeEcoLayout,
                binding.sborTypeLayout, binding.screenLayout, binding.screenOffChek, binding.screenOnChek,
                binding.sendTimeLayout, binding.senseLayout, binding.serverTimeLayout, binding.sleepActionLayout,
                binding.sleepChek, binding.smsEnableChek, binding.sosCoordChek, binding.sosLinkChek, binding.sosSaveChek,
                binding.sosTextChek, binding.sosTextLayout, binding.srv1Layout, binding.srv2Chek, binding.srv2Layout,
                binding.stableChek, binding.startChek, binding.stateBeforeLayout, binding.stateSoundLayout,
                binding.stateWaitLayout, binding.stopChek, binding.totalAdminChek, binding.totalJobChek,
                binding.totalLangLayout, binding.totalLogChek, binding.totalNotifyChek, binding.totalStartLayout,
                binding.totalStopButtonChek, binding.totalUpdateChek, binding.totalUpdateNotifyChek, binding.totalW1Chek,
                binding.totalW2Chek, binding.totalW3Chek, binding.vibroChek, binding.waitTimeEcoLayout, binding.wakeupChek,
                binding.writeChek, binding.writeLbsChek};
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /** The schedules (or Wi-Fi rules): a tap edits one, a long tap deletes it. */
    private class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.Holder> {
        private final boolean isSchedule;

        ItemsAdapter(boolean isSchedule) {
            this.isSchedule = isSchedule;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The platform's two-line item gives the title in text1 and the summary in text2.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            if (isSchedule) {
                RttConfig.Schedule.Schedules item = schedules.get(position);
                holder.title.setText(item.getName());
                // A null or zero status is shown as on, and any other value as off. The days text
                // follows, or nothing when there are no days.
                holder.subtitle.setText(getString(item.getStatus() != null && item.getStatus() != 0 ? R.string.rtt_conf_off : R.string.rtt_conf_on)
                        + " " + (item.getDays() == null ? "" : item.getDays()));
            } else {
                RttConfig.WifiSchedule item = wifis.get(position);
                String[] states = getResources().getStringArray(R.array.wifi_name);
                String[] actions = getResources().getStringArray(R.array.wifi_action);
                // A null state or action counts as 0. An index past the end of its string array
                // shows as blank.
                int state = item.getState() == null ? 0 : item.getState();
                int action = item.getAction() == null ? 0 : item.getAction();
                holder.title.setText(item.getName());
                holder.subtitle.setText((state < states.length ? states[state] : "") + " - " + (action < actions.length ? actions[action] : ""));
            }
        }

        @Override
        public int getItemCount() {
            return isSchedule ? schedules.size() : wifis.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final TextView subtitle;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(android.R.id.text1);
                subtitle = itemView.findViewById(android.R.id.text2);
                itemView.setOnClickListener(v -> {
                    // Position is NO_POSITION while the list is being laid out, and the tap is
                    // then ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Gson gson = new Gson();
                    Intent intent = new Intent(requireContext(), isSchedule ? CreateScheduleActivity.class : CreateWifiActivity.class);
                    String item = isSchedule ? gson.toJson(schedules.get(position)) : gson.toJson(wifis.get(position));
                    // The same JSON goes out as both "event" and "oldevent", and "position" lets
                    // onActivityResult replace this item.
                    intent.putExtra("event", item);
                    intent.putExtra("oldevent", item);
                    intent.putExtra("position", position);
                    startActivityForResult(intent, isSchedule ? SCHEDULE_REQUEST : WIFI_REQUEST);
                });
                itemView.setOnLongClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    new MaterialAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.delete)
                            .setMessage(title.getText())
                            .setPositiveButton(R.string.yes, (dialog, which) -> {
                                // Removal uses the position taken when the long tap began.
                                if (isSchedule) {
                                    schedules.remove(position);
                                    binding.noItemsText.setVisibility(schedules.isEmpty() ? View.VISIBLE : View.GONE);
                                } else {
                                    wifis.remove(position);
                                    binding.noItemsText1.setVisibility(wifis.isEmpty() ? View.VISIBLE : View.GONE);
                                }
                                // The whole list is redrawn, which also renumbers the items after
                                // the removed one.
                                notifyDataSetChanged();
                            })
                            .setNegativeButton(R.string.no, null)
                            .show();
                    return true;
                });
            }
        }
    }
}
