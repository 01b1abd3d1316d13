/*
 * Lists tracker commands built from three parallel resource arrays and sends the chosen one to the
 * device identified by imei on a background thread. When sending returns 1000, a Timer runs
 * CheckTask every 5 seconds to fetch the command status. A status other than 1009 shows a snack
 * bar with the pending command, whose button sends command 100. Status 1009 hides the snack bar
 * and stops polling. The latest CommandResult is saved to preferences per imei on pause and
 * restored on resume to restart polling. The list is shown only for tariffs above 4 or on a
 * non-main monitoring platform; otherwise a deny layout with a tariff button appears.
 */
package com.app.rtt.deivcefragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.payments.TariffChangeActivity;
import com.app.rtt.viewer.Activity_Main;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RttComFragment extends Fragment {

    /**
     * Used as the log tag and passed to every haveNetworkConnection call.
     */
    private final String Tag = "RttCommandFragment";
    private String imei;
    private View mView;

    private ProgressBar progressBar;

    private RecyclerView recyclerView;
    private CommandAdapter adapter;
    private ArrayList<CommandItem> list;

    private RelativeLayout snackBar;
    private TextView snackText;
    private Button snackButton;

    private SharedPreferences preferences;

    /**
     * Written from CheckTask's worker thread and read on the main thread; it stays null until a
     * status is parsed or one is restored in onResume.
     */
    private CommandResult commandResult;

    /**
     * A new Timer is created every time polling starts; onPause cancels whichever one is current.
     */
    private Timer checkTimer;

    private RelativeLayout denyLayout;
    private Button tariffButton;

    /**
     * Values above 4 unlock the command list; 4 and below show the deny layout unless isHosting is
     * set.
     */
    private int userTariff = 4;
    private boolean isHosting = false;

    private Tracker tracker;
    /**
     * Set when the fragment has no arguments; it makes the adapter inflate the dialog variant of
     * the item layout.
     */
    private boolean isDialog = false;

    private TextView noItemLabel;

    public RttComFragment() {

    }

    /**
     * Puts the imei in the arguments, so onCreateView takes the non-dialog path.
     */
    public static RttComFragment newInstance(String imei) {
        Bundle args = new Bundle();
        args.putString("imei", imei);
        RttComFragment rttComFragment = new RttComFragment();
        rttComFragment.setArguments(args);
        return rttComFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.rtt_com_fragment, container, false);
        denyLayout = mView.findViewById(R.id.root_layout);
        tariffButton = mView.findViewById(R.id.tarif_button);
        recyclerView = mView.findViewById(R.id.rv_command);
        snackBar = mView.findViewById(R.id.snackbar);
        snackText = mView.findViewById(R.id.hint_text);
        snackButton = mView.findViewById(R.id.hint_button);
        progressBar = mView.findViewById(com.lgt.updater.R.id.progress);

        noItemLabel = mView.findViewById(R.id.label);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        if (getArguments() != null) {
            imei = getArguments().getString("imei");
        } else {
            // Without arguments the imei comes from the "rtt_imei" preference, and the fragment
            // switches to dialog mode.
            imei = preferences.getString("rtt_imei", "");
            isDialog = true;
        }

        userTariff = preferences.getInt("tarid", 4);

        list = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.commands_title);
        String[] descriptions = getResources().getStringArray(R.array.commands_desc);
        int[] ids = getResources().getIntArray(R.array.commands_id);
        // The loop runs over the titles array, so descriptions and ids must be at least as long or
        // an ArrayIndexOutOfBoundsException is thrown; item i pairs entry i of each array.
        for (int i = 0; i < titles.length; i++) {
            list.add(new CommandItem(titles[i], descriptions[i], ids[i]));
        }

        adapter = new CommandAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The platform counts as hosting only if it is non-empty and not the main domain; an empty
        // platform string leaves isHosting false.
        if (!WebApi.getMonitoringPlatform(requireContext(), "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), ""))) {
            isHosting = true;
        }

        // Example: userTariff 4 on the main platform shows denyLayout; userTariff 5, or any tariff
        // on a hosting platform, shows the list.
        if (userTariff > 4 || isHosting) {
            denyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            denyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tariffButton.setOnClickListener(tarrifButtonClickListener);

        // The progress indicator is hidden only when the host is Activity_Main; other hosts are
        // left alone.
        if (requireActivity() instanceof Activity_Main) {
            ((Activity_Main) requireActivity()).hideProgress();
        }
    }

    private TrackerEditActivity getEditActivity() {
        return (TrackerEditActivity) getActivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling stops future CheckTask runs, but a worker thread that has already started can
        // still post its UI update.
        if (checkTimer != null) {
            checkTimer.cancel();
        }

        // A result with code 1009 is not saved; commit writes synchronously, so the value is
        // stored before the fragment moves on.
        if (commandResult != null && commandResult.code != 1009) {
            preferences.edit().putString("command_result_"+imei, new Gson().toJson(commandResult)).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key includes the imei, so each device keeps its own saved status.
        String commandString = preferences.getString("command_result_"+imei, "");

        if (commandString.length() != 0) {
            commandResult = new Gson().fromJson(commandString, CommandResult.class);

            // A delay of 0 makes the first status check run at once, then every 5000 ms.
            if (commandResult != null && commandResult.code != 1009) {
                checkTimer = new Timer();
                checkTimer.schedule(new CheckTask(), 0, 5000);
            }

            if (commandResult != null && commandResult.code == 1009) {
                preferences.edit().remove("coomand_result_"+imei).commit();
            }
        }
    }

    /**
     * One row of the command list: the shown title and description plus the numeric command id
     * sent to the device.
     */
    public static class CommandItem {

        private String title;
        private String description;
        private int command;

        public CommandItem(String title, String description, int command) {
            this.title = title;
            this.description = description;
            this.command = command;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getCommand() {
            return command;
        }

        public void setCommand(int command) {
            this.command = command;
        }
    }

    /**
     * Binds the list to rows; click handling lives in each ViewHolder, so it uses the adapter
     * position at click time.
     */
    private class CommandAdapter extends RecyclerView.Adapter<CommandAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId;
            if (isDialog) {
                layoutId = R.layout.command_item_layout_dlg;
            } else {
                layoutId = R.layout.command_item_layout;
            }
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.titleText.setText(list.get(position).getTitle());
            holder.descText.setText(list.get(position).getDescription());

            // Rows at positions 7, 8 and 9 show a second button, labelled for blocking and
            // unblocking; that button sends the row's id plus one.
            if (position >= 7 && position <= 9) {
                holder.com2Button.setVisibility(View.VISIBLE);
                holder.comButton.setText(getString(R.string.rtt_command_block_button));
                holder.com2Button.setText(getString(R.string.rtt_command_unblock_button));
            } else {
                holder.com2Button.setVisibility(View.GONE);
                holder.comButton.setText(getString(R.string.rtt_command_button));
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText;
            private TextView descText;
            private Button comButton;
            private Button com2Button;

            private MaterialCardView cv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(androidx.media.R.id.title);
                descText = itemView.findViewById(R.id.description);
                comButton = itemView.findViewById(R.id.command);
                com2Button = itemView.findViewById(R.id.command2);

                cv = itemView.findViewById(R.id.com1_cart);

                // Both buttons share one listener, which tells them apart by view id.
                comButton.setOnClickListener(comListener);
                com2Button.setOnClickListener(comListener);
            }

            private View.OnClickListener comListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; NO_POSITION during a layout change makes
                    // the click do nothing.
                    final int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                            // A stored status other than 1009 blocks a new send behind a
                            // confirmation dialog; Yes clicks the snack bar button, whose listener
                            // from CheckTask sends command 100.
                            if (commandResult != null && commandResult.code != 1009) {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                                builder.setTitle(getString(R.string.block_device_title));
                                builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                builder.setMessage(getString(R.string.rtt_command_stack_full));
                                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                                    if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                                        snackButton.callOnClick();
                                    } else {
                                        CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                                    }
                                });

                                builder.setNegativeButton(R.string.no, (dialog, which) -> {});

                                builder.create().show();

                            } else {
                                progressBar.setVisibility(View.VISIBLE);

                                Thread thread = new Thread() {

                                    // Stays 0 if the response is empty, is not valid JSON, or
                                    // lacks "result", so those cases show the error toast with 0.
                                    int result = 0;

                                    @Override
                                    public void run() {
                                        super.run();

                                        int command;

                                        // The second button sends the paired command (id + 1)
                                        if (v.getId() == R.id.command) {
                                            command = list.get(position).command;
                                        } else {
                                            command = list.get(position).command + 1;
                                        }

                                        Logger.v(Tag, "Send command " + list.get(position).title + " command id = " + command, false);
                                        String response = Commons.sendCommand(getContext(), imei, command);

                                        Logger.v(Tag, "Request result: " + response, false);

                                        // The reply is expected to be a JSON array whose first
                                        // object holds an integer "result".
                                        if (response != null && response.length() != 0) {
                                            try {
                                                JSONArray jsonArray = new JSONArray(response);
                                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                                if (!jsonObject.isNull("result")) {
                                                    result = jsonObject.getInt("result");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        Logger.v(Tag, "Send command finished", false);
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(() -> {
                                            // Only a result of 1000 starts status polling. Any
                                            // other value is shown to the user in the error toast
                                            // while the fragment is still attached.
                                            if (result == 1000) {
                                                // Example: a reply of [{"result":1000}] starts a
                                                // timer that checks status immediately and then
                                                // every 5 seconds.
                                                checkTimer = new Timer();
                                                checkTimer.schedule(new CheckTask(), 0, 5000);
                                            } else if (isAdded()) {
                                                CustomTools.ShowToast(getContext(), getString(R.string.rtt_command_error, String.valueOf(result)));
                                            }
                                            // The null check guards the case where the view was
                                            // released before this post runs.
                                            if (progressBar != null) {
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                };
                                thread.start();
                            }
                        } else {
                            CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                        }
                    }
                }
            };
        }
    }

    /**
     * Runs on the Timer's thread; each tick that has a network connection starts a worker thread
     * to fetch the status, then posts the UI update to the main looper.
     */
    private class CheckTask extends TimerTask {
        @Override
        public void run() {
            if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                Thread thread = new Thread(() -> {
                    String response = Commons.getCommandStatus(getContext(), imei);

                    Logger.v(Tag, "Command status: " + response, false);
                    if (response != null && response.length() != 0) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            // Missing or null fields fall back to 0 and empty strings, so a reply
                            // without "result" yields code 0 and keeps polling.
                            int result = 0;
                            if (!jsonObject.isNull("result")) {
                                result = jsonObject.getInt("result");
                            }

                            String dt = "";
                            if (!jsonObject.isNull("dt")) {
                                dt = jsonObject.getString("dt");
                            }

                            String command = "";
                            if (!jsonObject.isNull("command")) {
                                command = jsonObject.getString("command");
                            }

                            // Replaced only when parsing succeeds; after an empty or invalid reply
                            // the previous commandResult is shown again.
                            commandResult = new CommandResult(result, command, dt);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        // The post may run after the fragment is detached; isAdded prevents
                        // getString and view access in that state.
                        if (commandResult != null && isAdded()) {
                            if (commandResult.code != 1009) {
                                snackText.setText(getString(R.string.rtt_command_snack, commandResult.command, commandResult.date));
                                // The listener is set again on every poll; it always sends command
                                // 100 for the current imei.
                                snackButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            Thread thread1 = new Thread(() -> {
                                                Logger.v(Tag, "Cancel command request", false);
                                                // The log labels this a cancel request; the reply is
                                                // only logged, and the next status poll shows the
                                                // result.
                                                String result1 = Commons.sendCommand(getContext(), imei, 100);

                                                Logger.v(Tag, "Request result: " + result1, false);

                                                Handler handler1 = new Handler(Looper.getMainLooper());
                                                handler1.post(() -> {
                                                    if (progressBar != null) {
                                                        progressBar.setVisibility(View.GONE);
                                                    }
                                                });
                                            });
                                            thread1.start();

                                        } else {
                                            CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                                        }
                                    }
                                });
                                // The slide-in runs only if the bar is hidden, so repeated polls
                                // don't animate it again.
                                if (snackBar.getVisibility() != View.VISIBLE) {
                                    Commons.animationSlideBottom(snackBar, new Animation.AnimationListener() {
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
                            } else {
                                // The slide-out runs only if the bar is shown.
                                if (snackBar.getVisibility() == View.VISIBLE) {
                                    Commons.animationSlideTop(snackBar, new Animation.AnimationListener() {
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
                                // Polling stops once status 1009 arrives; a later send with result
                                // 1000 starts a new timer.
                                if (checkTimer != null) {
                                    checkTimer.cancel();
                                }
                            }
                        }
                    });
                });
                thread.start();
            }
        }
    }

    /**
     * Opens the tariff screen only with some login or password stored, no "*" in the login,
     * "apppass" equal to 0, and the main monitoring platform; the earlier checks show a toast or
     * alert instead, and a hosting platform does nothing.
     */
    private View.OnClickListener tarrifButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (preferences.getString("pref_lgt_login", "").equals("") && preferences.getString("pref_lgt_passwd", "").equals("")) {
                CustomTools.ShowToast(getContext(), getString(R.string.adddevice_answ_1003));
            } else {

                if(!preferences.getString("pref_lgt_login","").equals("") && preferences.getString("pref_lgt_login", "").contains("*")){
                    Commons.showAlertDialog(getActivity(), getString(R.string.option_not_available));
                }else if (preferences.getInt("apppass", 0) != 0) {
                    Commons.showAlertDialog(getActivity(), getString(R.string.option_not_available1));
                } else {
                    if (WebApi.getMonitoringPlatform(requireContext(),"").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(),""))) {
                        Intent intent = new Intent(getContext(), TariffChangeActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Gson stores it under "command_result_" plus the imei, using the field names code, command
     * and date; the no-argument constructor sets code 0 and empty strings.
     */
    private static class CommandResult {

        private int code;
        private String command;
        private String date;

        public CommandResult(int code, String command, String date) {
            this.code = code;
            this.command = command;
            this.date = date;
        }

        public CommandResult() {
            this.code = 0;
            this.command = "";
            this.date = "";
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
