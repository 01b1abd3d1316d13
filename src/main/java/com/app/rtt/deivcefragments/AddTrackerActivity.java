/*
 * Runs a three-stage flow for adding a tracker to the user's account. The first stage fetches
 * account data on a background task and checks the tracker count against the limit and the balance
 * against the tariff price; only when both pass does the cost card slide up. The second stage
 * shows the price and subscription date, and for priced tariffs the next button stays off until
 * the terms box is checked. The third stage collects the model from SearchModelFragment, the IMEI
 * (typed, or returned by TestTrackerActivity), a name, a group and the test flag, and hands them
 * to CreateTrackerTask. That thread adds the tracker, may update the chosen group, then posts back
 * to the main thread, which finishes with RESULT_OK and the IMEI. The stages share tarifType,
 * priceTracker, deviceInfo, groupList, trackerModel and isLoaded.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.constants.Connection;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTrackerActivity extends AppCompatActivity {
    /**
     * Used as the logging tag and as the tag argument to the network-availability checks.
     */
    private final String Tag = "AddTracker";
    private TextView abonDateText;
    private TextView abonText;
    private TextView balanceText;
    private CardView costCard;
    private TextView costText;
    private CardView extCard;
    private TextInputEditText imeiText;
    /**
     * Read from preferences in getAccountData; if it or password is empty, the account request is
     * skipped and the flow never gets past the first stage.
     */
    private String login = "";
    private TextView lawButton;
    private CheckBox lawCheckBox;
    private TextView limitText;
    private TextInputEditText modelText;
    private TextInputEditText nameText;
    private TextView nextButton;
    private ProgressBar progressBar;
    private String password = "";
    private TextView payText;
    private CardView paramCard;
    private SharedPreferences preferences;
    private FrameLayout frameLayout;
    private TextView hintText;
    private TextView hintLabel;
    private TextView testportButton;
    private RelativeLayout testportLayout;
    /**
     * Model picked in the search fragment; null until a pick is made. The test-port button and
     * onActivityResult both read it, and the button does nothing while it is null.
     */
    private SearchModelFragment.TrackerModel trackerModel;
    /**
     * The save thread; onBackPressed ignores back presses while it is alive, so the activity is
     * not left mid-save.
     */
    private CreateTrackerTask createTrackerTask;

    private TextView statusText;
    private ImageView statusImage;
    private TextView tarifText;
    private CardView tarifCard;
    private Toolbar toolbar;
    /**
     * Backs the group spinner adapter. It is refilled in place rather than replaced, so the
     * adapter bound to this same list sees the new entries after notifyDataSetChanged.
     */
    private ArrayList<TrackerMainFragment.Group> groupList;
    private AppCompatSpinner groupSpinner;
    /**
     * Devices parsed from the stored device list; set to an empty list in onCreate when parsing
     * fails, so later loops never see null.
     */
    private ArrayList<Commons.DeviceInfo> deviceInfo;
    private Button saveButton;
    /**
     * Number of stored devices whose username equals the mydevice string, compared against
     * trackerLimit.
     */
    private int countTracker = 0;
    /**
     * Tariff cost converted from hundredths; stays 0.0 if the reply's value is not numeric.
     */
    private double priceTracker = 00.00;
    private int trackerLimit = 4;
    /**
     * Value 4 selects the limited branch: the device-count limit is enforced, cost shows as zero
     * and the terms checkbox is hidden. Any other value is treated as priced.
     */
    private int tarifType = 4;
    private CheckBox testCheck;
    private double balanceLimit = 00.00;
    private String currencyName = "";
    TrackerMainFragment.CustomAdapter adapter;
    /**
     * Set true only when the account passes both the limit and the balance check; it gates
     * showConnectInfo at the end of the tariff card animation.
     */
    boolean isLoaded = false;
    private int modelId = 0;
    /**
     * True when any stored device has test flag 1; it blocks checking the test-device box, since
     * only one test tracker is allowed.
     */
    boolean hasTestDevice = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app locale before super, and SplitCompat is then
        // installed so resources from split modules resolve in this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.add_tracker_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        // The quit confirmation appears only once both third-stage cards are visible. Earlier
        // stages finish directly, and the activity then returns the default RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(view -> {
            if (paramCard != null && extCard != null && paramCard.getVisibility() == View.VISIBLE && extCard.getVisibility() == View.VISIBLE) {
                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
                alertDialog.setTitle(this.getString(R.string.add_tracker_dialog_title));
                alertDialog.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                alertDialog.setMessage(this.getString(R.string.add_tracker_quit));
                alertDialog.setPositiveButton(R.string.yes, (dialog, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                });
                alertDialog.setNegativeButton(R.string.no, (dialog, which) -> {
                });
                alertDialog.create().show();
            } else finish();
        });
        try {
            // A JSONException leaves deviceInfo null, which the next line replaces with an empty
            // list.
            deviceInfo = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (deviceInfo == null) deviceInfo = new ArrayList<>();
        for (Commons.DeviceInfo device : deviceInfo) {
            // A single test device anywhere in the list is enough to set the flag.
            if (device.getTestDevice() == 1) hasTestDevice = true;
        }
        progressBar = findViewById(com.lgt.updater.R.id.progress);
        tarifText = findViewById(R.id.tarif_text);
        limitText = findViewById(R.id.limit_text);
        balanceText = findViewById(R.id.balance_text);
        tarifCard = findViewById(R.id.tarif_card);
        statusImage = findViewById(R.id.status_icon);
        statusText = findViewById(R.id.status_text);
        costText = findViewById(R.id.cost_text);
        payText = findViewById(R.id.pay_text);
        abonText = findViewById(R.id.abon_text);
        abonDateText = findViewById(R.id.abon_date_text);
        costCard = findViewById(R.id.cost_card);
        lawButton = findViewById(R.id.pravila_text);
        lawCheckBox = findViewById(R.id.apply_law_check);
        nextButton = findViewById(com.lgt.updater.R.id.next_button);
        // The accent colour marks the button as not yet usable; showConnectInfo switches it to
        // green when it is enabled.
        nextButton.setTextColor(getResources().getColor(R.color.colorAccent));
        paramCard = findViewById(R.id.tracker_card);
        modelText = findViewById(R.id.model_edit);
        imeiText = findViewById(R.id.imei_edit);
        frameLayout = findViewById(R.id.search);
        hintText = findViewById(R.id.hint_text);
        hintLabel = findViewById(R.id.hint_label);
        testportButton = findViewById(R.id.testport_button);
        testportLayout = findViewById(R.id.testport_layout);
        testCheck = findViewById(R.id.test_check);
        extCard = findViewById(R.id.extended_card);
        nameText = findViewById(R.id.name_edit);
        groupSpinner = findViewById(R.id.group_spinner);
        saveButton = findViewById(R.id.save_button);
        groupList = new ArrayList<>();
        // The initial group list is built before the account reply arrives, so it depends only on
        // the stored tariff preference.
        groupList.addAll(getDeviceGroup());
        adapter = new TrackerMainFragment.CustomAdapter(getApplicationContext(), R.layout.spinner_row, groupList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(adapter);
        groupSpinner.setSelection(0);
        // INVISIBLE rather than GONE keeps the card's layout space while it waits to slide up
        // after the account reply.
        tarifCard.setVisibility(View.INVISIBLE);
        trackerLimit = preferences.getInt("select_limit", 4);
        // Launches the port test only after a model is chosen. The server extra holds "name or ip"
        // on the main platform (empty platform setting or the main domain), otherwise just the IP.
        // The reply comes back to onActivityResult under TEST_PORT_REQUEST.
        testportButton.setOnClickListener(view -> {
            if (trackerModel != null) {
                Intent intent = new Intent(this, TestTrackerActivity.class);
                if (WebApi.getMonitoringPlatform(this, "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                    intent.putExtra("server", trackerModel.getServerName() + " " + this.getString(R.string.add_tracker_server_or) + " " + trackerModel.getServerIp());
                } else
                    intent.putExtra("server", trackerModel.getServerIp());
                intent.putExtra("port", "3347");
                startActivityForResult(intent, TEST_PORT_REQUEST);
            }
        });
        // Starts the first stage. If credentials are missing or reg_state is above 0, nothing is
        // requested and the tariff card stays hidden.
        getAccountData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on each resume rather than once in onCreate.
        toolbar.setTitle(this.getString(R.string.add_tracker_title));
    }

    /**
     * Builds the spinner entries with the default group (id 0) always first. For tariff 4 or 5 on
     * the main platform only that entry is returned. Otherwise it adds each distinct non-zero
     * group id of the user's own devices, in first-seen order, using the id as text when the name
     * is blank. Example: own devices in groups 7 "Car", 3 "" and 7 give default, 7 Car, 3 "3".
     */
    private ArrayList<TrackerMainFragment.Group> getDeviceGroup() {
        LinkedHashMap<Integer, String> groups = new LinkedHashMap<>();
        ArrayList<TrackerMainFragment.Group> groupList = new ArrayList<>();
        groupList.add(new TrackerMainFragment.Group(0, getString(R.string.device_default_group)));
        // Assigns the tarifType field itself, so every call, including the refresh after the
        // account reply, leaves tarifType holding the stored "tarid" preference (default 4).
        tarifType = preferences.getInt("tarid", 4);
        if ((tarifType == 4 || tarifType == 5) && (WebApi.getMonitoringPlatform(this, "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))))
            return groupList;
        for (Commons.DeviceInfo device : deviceInfo) {
            // Only devices whose username matches the mydevice string count as the user's own;
            // shared devices' groups are not offered.
            if (device.GetUsername().equals(getString(R.string.mydevice)) && device.getGroupId() != 0)
                groups.put(device.getGroupId(), device.getGroupName().length() != 0 ? device.getGroupName() : String.valueOf(device.getGroupId()));
        }
        for (int id : groups.keySet())
            groupList.add(new TrackerMainFragment.Group(id, groups.get(id)));
        return groupList;
    }

    /**
     * Requests account info and fills the tariff card from the reply. Result "1000" is success. On
     * every path the progress bar is hidden and the tariff card slides up, but the cost stage
     * follows only when isLoaded was set.
     */
    private void getAccountData() {
        Logger.i(Tag, "Get account data", true);
        login = preferences.getString("pref_lgt_login", "");
        password = preferences.getString("pref_lgt_passwd", "");
        // A missing reg_state reads as -1, so the request runs unless a positive registration
        // state is stored.
        if (!login.equals("") && !password.equals("") && preferences.getInt("reg_state", -1) <= 0) {
            progressBar.setVisibility(View.VISIBLE);
            Connection.TaskAccountInfoThread task = new Connection.TaskAccountInfoThread(getApplicationContext());
            task.delegate = s -> {
                Logger.i(Tag, "Get account result: " + s, true);
                if (s != null && !s.equals("")) {
                    try {
                        JSONObject jsonObj = new JSONObject(s);
                        if (jsonObj.getString("result").equals("1000")) {
                            double balance = 0.0;
                            try {
                                // Balance arrives in hundredths: "12345" becomes 123.45. A
                                // non-numeric value leaves it at 0.0, which then fails the funds
                                // check for any positive price.
                                balance = Double.valueOf(jsonObj.getString("balance")) / 100.0;
                            } catch (NumberFormatException ex) {
                                Logger.i(Tag, "balance format not number", true);
                            }
                            balanceLimit = balance;
                            tarifText.setText(jsonObj.getString("tarname"));
                            currencyName = jsonObj.getString("vlt");
                            balanceText.setText(balance + " " + currencyName);
                            tarifType = 4;
                            try {
                                tarifType = jsonObj.getInt("tarfree");
                            } catch (NumberFormatException ex) {
                                tarifType = 4;
                            }
                            // The limit label uses the tariff value from the reply, before
                            // getDeviceGroup reloads tarifType from preferences.
                            limitText.setText(tarifType == 4 ? "4" : getString(R.string.add_tracker_balance_unlim));
                            groupList.clear();
                            groupList.addAll(getDeviceGroup());
                            adapter.notifyDataSetChanged();
                            try {
                                // Also in hundredths: "9900" becomes 99.0. On a parse failure the
                                // earlier value is kept.
                                priceTracker = Double.parseDouble(jsonObj.getString("tarcost")) / 100.00;
                            } catch (NumberFormatException ex) {
                                Logger.i(Tag, "tracost not number", true);
                                ex.printStackTrace();
                            }
                            // The count is reset first so a repeated reply does not add to the
                            // previous count.
                            countTracker = 0;
                            for (Commons.DeviceInfo deviceInfo : deviceInfo) {
                                if (deviceInfo.GetUsername().equals(getString(R.string.mydevice)))
                                    countTracker++;
                            }
                            Logger.i(Tag, "Count of my trackers in account " + countTracker + " limit + " + trackerLimit, true);
                            // The limit is checked before funds, so with trackerLimit 4 and four
                            // own devices the limit error shows even with enough balance. With
                            // balance 50.0 and price 99.0 the funds error shows instead.
                            if ((tarifType == 4) && countTracker >= trackerLimit) {
                                Logger.i(Tag, "Error: tracker limit", true);
                                statusText.setText(getString(R.string.tracker_add_error_limit));
                                statusText.setTextColor(Color.parseColor("#FF0000"));
                                statusImage.setImageResource(R.drawable.ic_close);
                                statusImage.setColorFilter(Color.parseColor("#FF0000"));
                            } else if (balance < priceTracker) {
                                Logger.i(Tag, "Error: No funds", true);
                                statusText.setText(getString(R.string.tracker_add_error_balance));
                                statusText.setTextColor(Color.parseColor("#FF0000"));
                                statusImage.setImageResource(R.drawable.ic_close);
                                statusImage.setColorFilter(Color.parseColor("#FF0000"));
                            } else {
                                Logger.i(Tag, "Test of account completed", true);
                                statusText.setText(getString(R.string.tracker_add_test_complete));
                                statusText.setTextColor(Color.parseColor("#02F22C"));
                                // The only place the flow is allowed to move on to the cost stage.
                                isLoaded = true;
                            }
                        } else {
                            Logger.i(Tag, "Error of loading account data", true);
                            statusText.setText(getString(R.string.tracker_add_test_error));
                            statusText.setTextColor(Color.parseColor("#FF0000"));
                            statusImage.setImageResource(R.drawable.ic_close);
                            statusImage.setColorFilter(Color.parseColor("#FF0000"));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        Logger.i(Tag, "Error json parse: " + ex.getMessage(), true);
                    }
                } else {
                    statusText.setText(getString(R.string.tracker_add_test_error));
                    statusText.setTextColor(Color.parseColor("#FF0000"));
                    statusImage.setImageResource(R.drawable.ic_close);
                    statusImage.setColorFilter(Color.parseColor("#FF0000"));
                }
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                Commons.animationSlideUp(tarifCard, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs after the slide-up finishes, so the cost card animates in only
                        // after the tariff card is in place.
                        if (isLoaded) showConnectInfo();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            };
            // Sends login, password and the current locale, then starts the task thread; the
            // delegate above handles its reply.
            task.setParams(login, password, Commons.getCurrentLocale(getApplicationContext())).start();
        }
    }

    private int TEST_PORT_REQUEST = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TEST_PORT_REQUEST) {
            if (resultCode == RESULT_OK && data != null) {
                String result = data.getExtras().getString("imei");
                String port = data.getExtras().getString("port");
                Logger.i(Tag, "Test port activity result OK. imei: " + result + " ports: " + port, true);
                // Stays empty when the model has no server name. connectData then still holds the
                // newline and the port label, so the hint is always replaced.
                String serverInfo = "";
                if (trackerModel.getServerName() != null && trackerModel.getServerName().length() != 0) {
                    // On the main platform the name is shown with the IP as an alternative; on
                    // other platforms only the IP is shown.
                    if (WebApi.getMonitoringPlatform(this, "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                        serverInfo = this.getString(R.string.add_tracker_server) + "\n   " + trackerModel.getServerName();
                        if (trackerModel.getServerIp() != null && trackerModel.getServerIp().length() != 0)
                            serverInfo = serverInfo + " " + this.getString(R.string.add_tracker_server_or) + " " + trackerModel.getServerIp();
                    } else {
                        if (trackerModel.getServerIp() != null && trackerModel.getServerIp().length() != 0)
                            serverInfo = this.getString(R.string.add_tracker_server) + "\n   " + trackerModel.getServerIp();
                    }
                }
                String connectData = serverInfo + "\n" + getString(R.string.add_tracker_port) + " " + port;
                if (connectData.length() != 0)
                    hintText.setText(connectData);
                imeiText.setText(result);
            }
        }
    }

    /**
     * Second stage: shows cost, first payment, subscription amount and next date, and wires the
     * test-device box, the terms link and the next button.
     */
    private void showConnectInfo() {
        // Tariff 4 shows zero cost, hides the subscription rows and the terms controls, and
        // enables next at once.
        if (tarifType == 4) {
            abonText.setVisibility(View.GONE);
            abonDateText.setVisibility(View.GONE);
            costText.setText("0 RUB");
            payText.setText("0 RUB");
            abonText.setText("0 RUB");
            abonDateText.setText("-");
            lawCheckBox.setVisibility(View.GONE);
            lawButton.setVisibility(View.GONE);
            nextButton.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
            nextButton.setEnabled(true);
        } else {
            // Two decimals: priceTracker 99.0 shows as "99.00" followed by the currency name from
            // the reply.
            costText.setText(String.format("%.2f", priceTracker) + " " + currencyName);
            payText.setText(String.format("%.2f", priceTracker) + " " + currencyName);
            abonText.setText(String.format("%.2f", priceTracker) + " " + currencyName + getString(R.string.add_tracker_abon_suffix));
            abonDateText.setText(getStrDate());
            // For priced tariffs, next is enabled only while the terms box stays checked and is
            // turned off again when it is cleared.
            lawCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    nextButton.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setTextColor(getResources().getColor(R.color.colorAccent));
                    nextButton.setEnabled(false);
                }
            });
        }
        // The test box is hidden only for tariff 4 on the main platform; everywhere else the user
        // may request a test tracker.
        if ((tarifType == 4) && (WebApi.getMonitoringPlatform(this, "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))))
            testCheck.setVisibility(View.GONE);
        else testCheck.setVisibility(View.VISIBLE);
        testCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            TextView title = findViewById(R.id.test_text);
            // An existing test device shows a warning and unchecks the box. setChecked(false)
            // fires this listener again with false, which restores the prices and hides the expiry
            // line.
            if (isChecked && hasTestDevice) {
                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
                alertDialog.setTitle(this.getString(R.string.block_device_title));
                alertDialog.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                alertDialog.setMessage(this.getString(R.string.add_tracker_test_exist));
                alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                });
                alertDialog.create().show();
                testCheck.setChecked(false);
            } else if (isChecked) {
                costText.setText("0 RUB");
                payText.setText("0 RUB");
                abonText.setText("0 RUB");
                abonDateText.setText("-");
                title.setText(getString(R.string.test_tracker_exp) + " " + getExpPeriod());
                title.setVisibility(View.VISIBLE);
            } else {
                costText.setText(String.format("%.2f", priceTracker) + " " + currencyName);
                payText.setText(String.format("%.2f", priceTracker) + " " + currencyName);
                abonText.setText(String.format("%.2f", priceTracker) + " " + currencyName + getString(R.string.add_tracker_abon_suffix));
                abonDateText.setText(getStrDate());
                title.setVisibility(View.INVISIBLE);
            }
        });
        // The label text is HTML-formatted from resources.
        lawButton.setText(Html.fromHtml(getString(R.string.add_tracker_law_apply)));
        lawButton.setOnClickListener(view -> {
            // On the main platform the paid-terms URL opens in an external viewer; other platforms
            // only get an informational dialog.
            if (WebApi.getMonitoringPlatform(this, "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                String url = WebApi.getTermsPath(getApplicationContext(), "paid");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } else {
                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
                alertDialog.setTitle(this.getString(R.string.block_device_title));
                alertDialog.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                alertDialog.setMessage(this.getString(R.string.add_tracker_law_message));
                alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
                });
                alertDialog.create().show();
            }
        });
        nextButton.setOnClickListener(view -> {
            // Animations are cleared before hiding so that no running slide leaves the cards
            // visible again.
            tarifCard.clearAnimation();
            tarifCard.setVisibility(View.GONE);
            costCard.clearAnimation();
            costCard.setVisibility(View.GONE);
            showMainParams();
        });
        // Brings in the cost card that the buttons above act on.
        Commons.animationSlideUp(costCard);
    }

    /**
     * Third stage: wires the model picker and the save button and slides in the parameter cards.
     */
    private void showMainParams() {
        // Tapping the model field opens SearchModelFragment in the overlay frame, and only when a
        // network is available; otherwise a toast is shown.
        modelText.setOnClickListener(view -> {
            Commons.hideKeyboard(this);
            Logger.i(Tag, "Show main params", true);
            if (CustomTools.haveNetworkConnection(this, Tag)) {
                frameLayout.setVisibility(View.VISIBLE);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                SearchModelFragment fragment = new SearchModelFragment();
                // The pick removes the fragment and hides the overlay. A null pick keeps the
                // previous model, and the isFinishing check avoids touching views of a closing
                // activity.
                fragment.addOnSelectItemListener(trackerModel -> {
                    FragmentTransaction ft13 = fm.beginTransaction();
                    ft13.remove(fragment);
                    ft13.commit();
                    frameLayout.setVisibility(View.INVISIBLE);
                    if (trackerModel != null) {
                        this.trackerModel = trackerModel;
                        if (!isFinishing()) {
                            modelText.setText(trackerModel.getName());
                            String hint = "";
                            if (trackerModel.getServerName() != null && trackerModel.getServerName().length() != 0) {
                                if (WebApi.getMonitoringPlatform(this, "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                                    hint = this.getString(R.string.add_tracker_server) + " " + trackerModel.getServerName();
                                    if (trackerModel.getServerIp() != null && trackerModel.getServerIp().length() != 0)
                                        hint = hint + " " + this.getString(R.string.add_tracker_server_or) + " " + trackerModel.getServerIp();
                                } else {
                                    if (trackerModel.getServerIp() != null && trackerModel.getServerIp().length() != 0)
                                        hint = this.getString(R.string.add_tracker_server) + " " + trackerModel.getServerIp();
                                }
                            }
                            if (trackerModel.getPort() != null && trackerModel.getPort().length() != 0)
                                hint = hint + ", " + getString(R.string.add_tracker_port) + " " + trackerModel.getPort();
                            if (hint.length() != 0) {
                                hintText.setText(hint);
                            } else {
                                hintText.setVisibility(View.GONE);
                                hintLabel.setVisibility(View.GONE);
                            }
                            // The test-port row is offered only for models whose test-port flag is
                            // 1.
                            if (trackerModel.getTestport() == 1) {
                                testportLayout.setVisibility(View.VISIBLE);
                            } else
                                testportLayout.setVisibility(View.GONE);
                            // Passed to the save task; it stays 0 if no model was ever picked.
                            modelId = trackerModel.getId();
                        }
                    }
                });
                ft.replace(R.id.search, fragment, "search");
                ft.commit();
            } else {
                CustomTools.ShowToast(this, getString(R.string.no_internet));

            }
        });
        Commons.animationSlideUp(paramCard);
        Commons.animationSlideUp(extCard);
        saveButton.setEnabled(true);
        saveButton.setOnClickListener(v -> {
            Logger.i(Tag, "Save tracker button click", true);
            // Only the model text and the IMEI are required; the name may be empty.
            if (modelText.getText().toString().equals("")) {
                CustomTools.ShowToast(getApplicationContext(), this.getString(R.string.add_tracker_model_empty));
                return;
            }
            if (imeiText.getText().toString().equals("")) {
                CustomTools.ShowToast(getApplicationContext(), this.getString(R.string.add_tracker_imei_empty));
                return;
            }
            if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag)) {
                // Disabled to stop double submission; the task's main-thread runnable enables it
                // again on every outcome.
                saveButton.setEnabled(false);
                // Values are read on the main thread before the thread starts; the IMEI goes as
                // typed, spaces included.
                createTrackerTask = new CreateTrackerTask(getApplicationContext(),
                        imeiText.getText().toString(), modelId,
                        nameText.getText().toString(), testCheck.isChecked() ? 1 : 0);
                createTrackerTask.start();
            } else CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_internet));
        });
    }

    /**
     * Back first closes an open search overlay, is ignored while the save thread runs, then
     * confirms quitting in the third stage and otherwise cancels straight away.
     */
    @Override
    public void onBackPressed() {
        if (frameLayout != null && frameLayout.getVisibility() == View.VISIBLE) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Looked up by the "search" tag given in showMainParams' replace call.
            SearchModelFragment fragment = (SearchModelFragment) fm.findFragmentByTag("search");
            if (fragment != null) {
                ft.remove(fragment);
                ft.commit();
            }
            frameLayout.setVisibility(View.INVISIBLE);
        } else if (createTrackerTask != null && createTrackerTask.isAlive()) return;
        else {
            Logger.i(Tag, "Add tracker canceled", true);
            if (paramCard != null && extCard != null && paramCard.getVisibility() == View.VISIBLE && extCard.getVisibility() == View.VISIBLE) {
                MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
                alertDialog.setTitle(this.getString(R.string.add_tracker_dialog_title));
                alertDialog.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                alertDialog.setMessage(this.getString(R.string.add_tracker_quit));
                alertDialog.setPositiveButton(R.string.yes, (dialog, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                });
                alertDialog.setNegativeButton(R.string.no, (dialog, which) -> {
                });
                alertDialog.create().show();
            } else {
                this.setResult(RESULT_CANCELED);
                super.onBackPressed();
            }
        }
    }

    /**
     * Next subscription date: today plus 31 days, formatted dd.MM.yyyy. Off the main platform it
     * is then moved to day 1 of that month, so a result landing on the 20th becomes the 1st of the
     * same month.
     */
    public String getStrDate() {
        Calendar currentCal = Calendar.getInstance();
        currentCal.add(Calendar.DAY_OF_YEAR, 31);
        if (!WebApi.getMonitoringPlatform(this, "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
            currentCal.set(Calendar.DAY_OF_MONTH, 1);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(currentCal.getTimeInMillis());
    }

    /**
     * Test-tracker expiry: today plus seven days in the same dd.MM.yyyy format.
     */
    public String getExpPeriod() {
        Calendar currentCal = Calendar.getInstance();
        currentCal.add(Calendar.DAY_OF_YEAR, 7);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        return sdf.format(currentCal.getTimeInMillis());
    }

    /**
     * Runs the add and group-update network calls off the main thread and posts the outcome back
     * through a main-looper Handler.
     */
    private class CreateTrackerTask extends Thread {

        private Context context;
        private int model;
        private String imei;
        private String name;
        private String addResult = "";
        private String groupResult = "";
        private int testdevice;

        public CreateTrackerTask(Context context, String imei, int model, String name, int testdevice) {
            this.context = context;
            this.model = model;
            this.name = name;
            this.testdevice = testdevice;
            this.imei = imei;
        }

        @Override
        public void run() {
            Logger.i(Tag, "Save tracker task started", true);
            // The reply is expected to be a JSON array whose first object carries a numeric
            // result, where 1000 means success.
            addResult = Commons.addTracker(context, imei, model, name, testdevice);
            // A group update is attempted only for a non-default spinner choice and a non-empty
            // reply.
            if (groupSpinner.getSelectedItemPosition() != 0 && addResult != null && addResult.length() != 0) {
                try {
                    JSONArray json = new JSONArray(addResult);
                    JSONObject info = json.getJSONObject(0);
                    if (info.getInt("result") == 1000) {
                        int id = groupList.get(groupSpinner.getSelectedItemPosition()).getId();
                        String name = groupList.get(groupSpinner.getSelectedItemPosition()).getName();
                        // Id 0 is the default group, which needs no update.
                        if (id != 0)
                            groupResult = Commons.updateGroupDevices(context, id, name, getNewImeiList(id));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Toasts, view changes and finish must run on the main thread, so the outcome is
            // handled in a posted runnable.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            String finalAddResult = addResult;
            Runnable myRunnable = () -> {
                Logger.i(Tag, "Save tracker task result: " + finalAddResult, true);
                // A null or empty reply is reported as a load timeout.
                if (finalAddResult != null && finalAddResult.length() != 0) {
                    try {
                        JSONArray json = new JSONArray(finalAddResult);
                        JSONObject info = json.getJSONObject(0);
                        int result = info.getInt("result");
                        // On success the caller gets RESULT_OK with the IMEI stripped of spaces.
                        // Any other code is turned into a message by Commons.getTparamError and
                        // the screen stays open.
                        if (result == 1000) {
                            CustomTools.ShowToast(context, getString(R.string.add_tracker_complete));
                            Intent intent = new Intent();
                            if (!isFinishing())
                                intent.putExtra("imei", imeiText.getText().toString().replace(" ", ""));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            CustomTools.ShowToast(context, Commons.getTparamError(context, result));
                        }
                    } catch (JSONException e) {
                        Logger.e(Tag, "Json error parsing: " + e.getMessage(), true);
                        e.printStackTrace();
                    }
                } else {
                    CustomTools.ShowToast(context, getString(R.string.device_load_timeout_error));
                }
                // Reached on every branch, so a failed save can be retried.
                if (saveButton != null)
                    saveButton.setEnabled(true);
            };
            mainHandler.post(myRunnable);
        }

        // Comma-separated IMEIs of the group's devices plus the new tracker
        private String getNewImeiList(int id) {
            // Matches devices by group id alone, whatever their owner. Example: group 7 holding
            // IMEIs A and B plus new IMEI N gives "A,B,N", and an empty group gives just "N".
            String imeiList = "";
            if (deviceInfo != null) {
                for (Commons.DeviceInfo device : deviceInfo) {
                    if (device.getGroupId() == id) {
                        if (imeiList.length() > 0) imeiList = imeiList + ",";
                        imeiList = imeiList + device.getImei();
                    }
                }
            }
            // The separator is added only when earlier IMEIs exist, so the list never starts with
            // a comma.
            if (imeiList.length() != 0) imeiList = imeiList + ",";
            imeiList = imeiList + imei;
            return imeiList;
        }
    }
}
