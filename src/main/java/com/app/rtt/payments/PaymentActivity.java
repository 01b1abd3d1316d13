/*
 * Runs a payment screen. It builds a tracker list from the saved device list, loads account info,
 * payment methods and tariffs, shows each method as a tappable card, and sends a payment URL to an
 * ACTION_VIEW intent once a token request succeeds. onCreate wires the views, then either restores
 * state from the Bundle or fetches account info on a thread whose callback calls loadPayments. Two
 * PaymentViewModel LiveData observers then fill paymentMethods, tariffList and tarifNamesList.
 * setAmount and the calculator overlay share one pricing formula, and selectedId, shared by the
 * method cards, the pay button and PaymentTask, decides both the validation path and the URL.
 */
package com.app.rtt.payments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.Commons.DeviceInfo;
import com.app.rtt.viewer.Commons.PaymentMethod;
import com.app.rtt.viewer.Commons.Tariff;
import com.app.rtt.viewer.R;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.constants.Connection;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class PaymentActivity extends AppCompatActivity {
    /**
     * Log tag passed to Logger and to the network-availability checks.
     */
    private final String Tag = "PaymentActivity";

    /**
     * Wraps the incoming context with the app locale before it is attached, then installs
     * SplitCompat so this activity can reach resources from installed split modules.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView tarifText, balanceText;
    private Button resetButton, payButton, priceButton;
    private AppCompatSpinner tarifSpinner, periodSpinner;
    private TextInputEditText trackerEdit, periodEdit, sertEdit;
    private TextView amountText;
    private ImageView calcButton, closeButton;
    private TextInputEditText priceText;
    private RelativeLayout calcLayout;
    private LinearLayout paymentLayout;
    private TextView nodataText;
    /**
     * Activity-scoped view model whose LiveData keeps fetched methods and tariffs across
     * configuration changes, which lets loadPayments reuse them instead of refetching.
     */
    private PaymentViewModel viewModel;
    /**
     * Filled only by the payment-methods observer; the card click handler matches titles against
     * it, and its size decides whether the no-data text shows.
     */
    private ArrayList<PaymentMethod> paymentMethods;
    /**
     * View ids of every inflated method item, used to reset each card's background after a tap.
     */
    private ArrayList<Integer> ids;
    /**
     * All tariffs received, including ones left out of tarifNamesList, plus synthetic entries
     * built from tarifParams, so its indexes need not match the spinner positions.
     */
    private ArrayList<Tariff> tariffList;
    private TarifParams tarifParams;
    private CardView priceCard, sertCard;
    /**
     * True when a monitoring platform is configured that is not the main domain; it switches the
     * tariff index offset and the payment URL form.
     */
    private boolean isHosting = false;
    /**
     * Id of the chosen payment method, with -1 meaning none chosen; 9 selects the certificate
     * flow.
     */
    private int selectedId = -1;
    private SharedPreferences preferences;
    private ArrayList<Tracker> trackers;
    private ArrayList<DeviceInfo> deviceInfo;
    /**
     * Backing list of the tariff spinner adapter; it is mutated in place and followed by
     * notifyDataSetChanged, so the adapter must keep this same list instance.
     */
    private ArrayList<String> tarifNamesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity_layout);

        // TarifParams supplies the current plan name, cost, balance, currency and permission flags
        // read throughout the screen.
        tarifParams = new TarifParams(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        viewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        paymentMethods = new ArrayList<>();
        ids = new ArrayList<>();
        tariffList = new ArrayList<>();

        // Hosting mode requires a non-empty platform value that also differs from the main domain;
        // with an empty value the flag stays false.
        if(!WebApi.getMonitoringPlatform(this, "").equals("") &&
                !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
            isHosting = true;
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        // Only devices whose username equals the localized "mydevice" string become Tracker
        // entries; their count is the default tracker quantity in the calculator and price.
        trackers = new ArrayList<>();
        try {
            deviceInfo = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true);
        } catch (JSONException e) {
            e.printStackTrace();
            deviceInfo = new ArrayList<>();
        }

        for(DeviceInfo info : deviceInfo) {
            if(info.GetUsername().equals(this.getString(R.string.mydevice))) {
                Tracker tracker = new Tracker();
                tracker.setId(0);
                tracker.setTrackName(info.GetDeviceName());
                tracker.setModel(info.GetModel());
                tracker.setImei(info.getImei());
                tracker.setCode(info.GetHideCode());
                tracker.setItemType(Tracker.ItemType.ITEM);
                tracker.setParentId(0);
                tracker.setIconId(info.getIcon());
                tracker.setShown(info.isChecked());
                tracker.setEnable(info.isEnable());
                tracker.setDate(info.getDate());
                tracker.setTestDrive(info.getTestDevice());
                tracker.setVisible(info.isVisible());
                tracker.setPhone(info.getPhone());
                tracker.setFriends(info.getFriends());
                trackers.add(tracker);
            }
        }

        progressBar = findViewById(R.id.progress);
        tarifText = findViewById(R.id.tarif_text);
        balanceText = findViewById(R.id.balance_text);
        priceText = findViewById(R.id.price_edit);
        calcLayout = findViewById(R.id.calc_layout);
        calcButton = findViewById(R.id.calc_button);
        closeButton = findViewById(R.id.calc_close_button);
        periodSpinner = findViewById(R.id.period_spinner);
        tarifSpinner = findViewById(R.id.tarif_spinner);
        trackerEdit = findViewById(R.id.track_edit);
        periodEdit = findViewById(R.id.period_edit);
        resetButton = findViewById(R.id.reset_btn);
        priceButton = findViewById(R.id.apply_btn);
        amountText = findViewById(R.id.sum_text);
        paymentLayout = findViewById(R.id.payment_fragment);
        payButton = findViewById(R.id.buy_button);
        nodataText = findViewById(R.id.nodata_text);
        priceCard = findViewById(R.id.price_card);
        sertCard = findViewById(R.id.sert_card);
        sertEdit = findViewById(R.id.sert_edit);

        String[] monthArray = getResources().getStringArray(R.array.period_type);

        // Starts empty; the spinner shows no tariffs until the tariffs observer fills the list.
        tarifNamesList = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_row, monthArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(adapter);
        periodSpinner.setSelection(1); //month

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_row, tarifNamesList);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tarifSpinner.setAdapter(adapter2);
        // getTarifPosition on the still-empty list returns 0, or 1 when the plan id is 4; the
        // tariffs observer reselects once names arrive.
        tarifSpinner.setSelection(getTarifPosition(tarifNamesList));

        // Uses the tracker count, or 1 when none were found, so the price is never computed for
        // zero trackers by default.
        trackerEdit.setText(String.valueOf(trackers.size() > 0 ? trackers.size() : 1));

        // After a configuration change the header is rebuilt from tarifParams and the Bundle
        // instead of fetching account info again.
        if(savedInstanceState != null) {
            if(savedInstanceState.getBoolean("calc")) {
                calcLayout.setVisibility(View.VISIBLE);
            }
            tarifText.setText(tarifParams.getTarifName());
            balanceText.setText(tarifParams.getBalance() + " " + tarifParams.getCurrency());
            // Puts the currency as a drawable at the end of the price field, green at size 16.
            priceText.setCompoundDrawablesWithIntrinsicBounds(null, null, new TextDrawable(getResources(),
                    tarifParams.getCurrency(), getResources().getColor(R.color.colorPrimaryGreen), 16), null);
            periodSpinner.setSelection(savedInstanceState.getInt("period"));
            periodEdit.setText(savedInstanceState.getString("period_int"));
            selectedId = savedInstanceState.getInt("select_id");
            // A restored certificate selection must re-show the certificate card and pay button,
            // because those visibility changes are not kept in the Bundle.
            if(selectedId == 9) {
                sertCard.setVisibility(View.VISIBLE);
                priceCard.setVisibility(View.GONE);
                payButton.setVisibility(View.VISIBLE);
            }
            // Observers are registered later in onCreate; LiveData still delivers the values set
            // here once they attach.
            loadPayments();
        } else {
            periodEdit.setText("1");
            // Account info is fetched on a worker thread; its callback refreshes the header only
            // for a non-empty response, but it always calls loadPayments so methods and tariffs
            // load either way.
            if(CustomTools.haveNetworkConnection(this, Tag)) {
                progressBar.setVisibility(View.VISIBLE);
                Connection.TaskAccountInfoThread thread = new Connection.TaskAccountInfoThread(getApplicationContext());
                thread.delegate = s -> {
                    if(s != null && !s.equals("")) {
                        tarifParams.setParamsFromJson(s);
                        tarifText.setText(tarifParams.getTarifName());
                        balanceText.setText(tarifParams.getBalance() + " " + tarifParams.getCurrency());
                        priceText.setCompoundDrawablesWithIntrinsicBounds(null, null, new TextDrawable(getResources(),
                                tarifParams.getCurrency(), getResources().getColor(R.color.colorPrimaryGreen), 16), null);
                    }
                    loadPayments();
                };
                thread.setParams(preferences.getString("pref_lgt_login", ""),
                        preferences.getString("pref_lgt_passwd", ""),
                        Commons.getCurrentLocale(getApplicationContext())).start();
            } else {
                nodataText.setVisibility(View.VISIBLE);
                payButton.setEnabled(false);
            }
        }

        // Opening is ignored while the overlay is already visible, so the reveal animation is not
        // restarted.
        calcButton.setOnClickListener(view -> {
            if(calcLayout.getVisibility() != View.VISIBLE) {
                enterReveal();
                toolbar.setTitle(getString(R.string.calc_title));
            }
        });
        
        closeButton.setOnClickListener(view -> exitReveal());
        
        // Applies the calculator result to the price field. It uses the same formula as setAmount:
        // for example, a cost of 300 gives 3.0 per unit, and a period of 2 in months with 5
        // trackers gives 3.0 × 2 × 5 = 30.
        priceButton.setOnClickListener(view -> {
            if(trackerEdit.getText().toString().length() == 0 ||
                    periodEdit.getText().toString().length() == 0) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.calc_field_empty));
            } else {
                int trackCount = Integer.parseInt(trackerEdit.getText().toString());
                int period = Integer.parseInt(periodEdit.getText().toString());
                float summ;

                if(periodSpinner.getSelectedItemPosition() == 1) { //in months
                    summ = getTrackerPriceByTariff(tarifSpinner.getSelectedItemPosition()) * period;
                } else if(periodSpinner.getSelectedItemPosition() == 2) { //in year
                    summ = getTrackerPriceByTariff(tarifSpinner.getSelectedItemPosition()) * (12 * period);
                } else {
                    // In the remaining spinner position the monthly price is scaled by 12/365 per
                    // period unit: 3.65 × 12 / 365 = 0.12, times the period.
                    summ = getTrackerPriceByTariff(tarifSpinner.getSelectedItemPosition()) * 12 / 365 * period;
                }
                float finalPrice = trackCount * summ;

                // The rounded amount goes into the price field, which the pay button validates and
                // PaymentTask sends as paysumm.
                priceText.setText(String.valueOf(Math.round(finalPrice)));
                exitReveal();
            }
        });

        // Each edit to the tracker count recomputes the displayed amount; an empty field shows 0
        // in setAmount.
        trackerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setAmount();
            }
        });

        periodEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setAmount();
            }
        });

        // A selection change recomputes the amount and recolors the selected row text, which the
        // spinner_row layout would otherwise style.
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setAmount();
                if (periodSpinner.getSelectedView() != null) {
                    ((TextView) periodSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.color_text));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        tarifSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setAmount();
                if (tarifSpinner.getSelectedView() != null) {
                    ((TextView) tarifSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.color_text));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Initial amount computed before any tariffs load, so it uses the fallback cost paths in
        // getTrackerPriceByTariff.
        setAmount();

        // Restores the calculator defaults: tracker count, a period of 1 in months, and the
        // current plan's spinner position.
        resetButton.setOnClickListener(view -> {
            trackerEdit.setText(String.valueOf(trackers.size() > 0 ? trackers.size() : 1));
            periodEdit.setText("1");
            periodSpinner.setSelection(1);
            tarifSpinner.setSelection(getTarifPosition(tarifNamesList));
            setAmount();
        });

        // Checks the price, or the certificate code in the certificate flow, before requiring a
        // chosen method; only the first failing check shows a toast.
        payButton.setOnClickListener(view -> {
            boolean alarm = false;

            if(selectedId != 9) {
                if (priceText.getText().toString().length() == 0) {
                    alarm = true;
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.price_error));
                }
            } else {
                if(sertEdit.getText().toString().length() == 0) {
                    alarm = true;
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.sert_empty_error));
                }
            }

            if(!alarm && selectedId < 0) {
                alarm = true;
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.pay_error));
            }

            // The task captures selectedId when constructed, so later taps do not change the
            // method of a payment already started.
            if(!alarm) {
                if(progressBar != null) progressBar.setVisibility(View.VISIBLE);
                Thread paymentTask = new PaymentTask();
                paymentTask.start();
            }
        });

        // Reads whatever tarifParams holds when onCreate reaches this line; any of the three flags
        // disables payment and shows a dialog.
        if(tarifParams.isHideFinance() || tarifParams.isHideBalance() || tarifParams.isDenyPay()) {
            Commons.showAlertDialog(this, getString(R.string.pay_deny));
            payButton.setEnabled(false);
        }

        // Rebuilds the method cards from fresh data, skipping the update while the activity is
        // finishing. Only result 1000 with a non-null list replaces the current cards; other
        // results leave them and just hide the progress bar.
        viewModel.getPaymentMethodsData().observe(this, data -> {
            if(!isFinishing()) {
                if (data != null) {
                    if (data.getResult() == 1000) {
                        if (data.getPaymentMethods() != null) {
                            paymentMethods.clear();
                            paymentLayout.removeAllViews();

                            for (PaymentMethod method : data.getPaymentMethods()) {
                                if (method != null) {
                                    paymentMethods.add(method);

                                    // Each method gets its own inflated item, whose title and
                                    // description are rendered from HTML.
                                    View item = View.inflate(getApplicationContext(), R.layout.payment_item_layout, null);

                                    TextView title = item.findViewById(R.id.title);
                                    title.setText(Html.fromHtml(method.getName()));

                                    TextView desc = item.findViewById(R.id.description);
                                    desc.setText(Html.fromHtml(method.getDesc()));

                                    ImageView img = item.findViewById(R.id.icon);
                                    try {
                                        // The icon path is resolved against the HTTPS domain; an
                                        // IllegalArgumentException from Glide is logged so the
                                        // remaining cards are still built.
                                        Glide.with(this).load(WebApi.getHttpsDomainPath(this) + "/" + method.getPic()).fitCenter().into(img);
                                    } catch (IllegalArgumentException ex) {
                                        ex.printStackTrace();
                                    }
                                    CardView policy = item.findViewById(R.id.price_card);
                                    // Only at build time does the previously chosen method (for
                                    // example a restored selectedId) get the highlight color.
                                    if(selectedId != -1 && method.getId() == selectedId) {
                                        policy.setCardBackgroundColor(getResources().getColor(R.color.md_theme_primaryContainer));
                                    }
                                    // The tapped card is mapped back to a method by comparing its
                                    // displayed title text with each method name.
                                    policy.setOnClickListener(view -> {
                                        View root = (View) view.getParent();
                                        TextView name = root.findViewById(R.id.title);
                                        TextView descr = root.findViewById(R.id.description);
                                        ImageView pic = root.findViewById(R.id.icon);
                                        CardView card = root.findViewById(R.id.price_card);

                                        for(PaymentMethod methodItem : paymentMethods) {
                                            if(methodItem.getName().equals(name.getText().toString())) {
                                                selectedId = methodItem.getId();
                                                // The certificate method shows the code field,
                                                // scrolls to it and waits for the pay button instead
                                                // of starting payment at once.
                                                if (methodItem.getId() == 9) { //sertificate only
                                                    priceCard.setVisibility(View.GONE);
                                                    sertCard.setVisibility(View.VISIBLE);
                                                    NestedScrollView scrollView = findViewById(R.id.scroll);
                                                    scrollView.smoothScrollTo(0, sertCard.getTop());
                                                    sertEdit.requestFocus();
                                                    payButton.setVisibility(View.VISIBLE);
                                                } else {
                                                    priceCard.setVisibility(View.VISIBLE);
                                                    sertCard.setVisibility(View.GONE);
                                                    sertEdit.clearFocus();
                                                    payButton.setVisibility(View.GONE);

                                                    boolean alarm = false;

                                                    if(selectedId != 9) {
                                                        if (priceText.getText().toString().length() == 0) {
                                                            alarm = true;
                                                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.price_error));
                                                            priceText.requestFocus();
                                                        }
                                                    }

                                                    if(selectedId < 0) {
                                                        alarm = true;
                                                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.pay_error));
                                                    }

                                                    if(!alarm) {
                                                        if(progressBar != null) progressBar.setVisibility(View.VISIBLE);
                                                        Thread paymentTask = new PaymentTask();
                                                        paymentTask.start();
                                                    }
                                                }
                                            }
                                        }

                                        // Every tracked item card is then reset to the default
                                        // color.
                                        for(int i : ids) {
                                            View v = findViewById(i);
                                            CardView c = v.findViewById(R.id.price_card);
                                            c.setCardBackgroundColor(getResources().getColor(R.color.colorNavCards));
                                        }
                                    });

                                    // A generated id makes each item findable later through the
                                    // ids list.
                                    item.setId(generateViewId());
                                    ids.add(item.getId());

                                    title.setTextColor(getResources().getColor(R.color.color_text));
                                    desc.setTextColor(getResources().getColor(R.color.color_text));
                                    policy.setCardBackgroundColor(getResources().getColor(R.color.colorNavCards));

                                    paymentLayout.addView(item);
                                }
                            }
                        }
                    }
                }
                // The progress bar is hidden even for a null or non-1000 result, so the screen
                // never stays in loading state.
                if (progressBar != null) progressBar.setVisibility(View.GONE);

                // An empty method list keeps payment disabled and shows the no-data text.
                if (paymentMethods.size() != 0) {
                    nodataText.setVisibility(View.GONE);
                } else {
                    nodataText.setVisibility(View.VISIBLE);
                    payButton.setEnabled(false);
                }
            }
        });

        // Rebuilds both tariff lists from fresh data; tariffs with id 4 go into tariffList but not
        // into the spinner names.
        viewModel.getTariffsData().observe(this, data -> {
            if(data != null) {
                if(data.getResult() == 1000) {
                    if(data.getTariffs() != null) {
                        tariffList.clear();
                        tarifNamesList.clear();

                        boolean tariffFound = false;
                        for (Tariff tariff : data.getTariffs()) {
                            if (tariff != null) {
                                tariffList.add(tariff);
                                if(tariff.getId() != 4) {
                                    tarifNamesList.add(tariff.getTarname());
                                }
                                // The current plan counts as found once a tariff name matches it
                                // ignoring case; until then each loop pass also appends the plan
                                // name and a Tariff built from tarifParams.
                                if(tariff.getTarname().equalsIgnoreCase(tarifParams.getTarifName())) {
                                    tariffFound = true;
                                }
                                if (!tariffFound) {
                                    tarifNamesList.add(tarifParams.getTarifName());
                                    Tariff t = new Tariff();
                                    t.setId(tarifParams.getTarifId());
                                    t.setTarname(tarifParams.getTarifName());
                                    t.setTarcost((float)tarifParams.getTarifCost());
                                    t.setVlt(tarifParams.getCurrency());
                                    tariffList.add(t);
                                }
                                ((ArrayAdapter<String>)tarifSpinner.getAdapter()).notifyDataSetChanged();
                                tarifSpinner.setSelection(getTarifPosition(tarifNamesList));
                            }
                        }
                    }
                }
            }

            // When nothing usable arrived, the spinner still shows the current plan, backed by a
            // Tariff built from tarifParams.
            if(tarifNamesList.size() == 0) {
                tarifNamesList.add(tarifParams.getTarifName());
                ((ArrayAdapter<String>)tarifSpinner.getAdapter()).notifyDataSetChanged();
                tarifSpinner.setSelection(getTarifPosition(tarifNamesList));
                Tariff t = new Tariff();
                t.setId(tarifParams.getTarifId());
                t.setTarname(tarifParams.getTarifName());
                t.setTarcost((float)tarifParams.getTarifCost());
                t.setVlt(tarifParams.getCurrency());
                tariffList.add(t);
            }

            // Seeds the price field with getTrackerPrice times the tracker count (at least 1): a
            // cost of 250 with 4 trackers gives 2.5 × 4 = 10.
            if(!isFinishing()) {
                float price = getTrackerPrice() * (trackers.size() > 0 ? trackers.size() : 1);
                priceText.setText(String.valueOf(Math.round(price)));
                setAmount();
            }
        });
    }

    /**
     * Fetches payment methods only when either cached LiveData value is missing. Otherwise it
     * re-posts both cached values, so observers redraw from them without a network call.
     */
    private void loadPayments() {
        // Methods and tariffs are both checked, but only loadPaymentMethods is called when either
        // is missing.
        if(viewModel.getPaymentMethodsData().getValue() == null || viewModel.getTariffsData().getValue() == null) {
            if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag)) {
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                viewModel.loadPaymentMethods();
            } else {
                nodataText.setVisibility(View.VISIBLE);
                payButton.setEnabled(false);
            }
        } else {
            viewModel.getPaymentMethodsData().setValue(viewModel.getPaymentMethodsData().getValue());
            viewModel.getTariffsData().setValue(viewModel.getTariffsData().getValue());
        }
    }

    /**
     * Shows the amount for the current inputs next to the currency; an empty tracker or period
     * field shows 0 instead of parsing.
     */
    private void setAmount() {
        if(trackerEdit.getText().toString().length() == 0 || periodEdit.getText().toString().length() == 0) {
            amountText.setText(0 + " " + tarifParams.getCurrency());
        } else {
            int trackCount = Integer.parseInt(trackerEdit.getText().toString());
            int period = Integer.parseInt(periodEdit.getText().toString());
            float summ;

            if(periodSpinner.getSelectedItemPosition() == 1) { //in months
                summ = getTrackerPriceByTariff(tarifSpinner.getSelectedItemPosition()) * period;
            } else if(periodSpinner.getSelectedItemPosition() == 2) { //in year
                summ = getTrackerPriceByTariff(tarifSpinner.getSelectedItemPosition()) * (12 * period);
            } else {
                summ = getTrackerPriceByTariff(tarifSpinner.getSelectedItemPosition()) * 12 / 365 * period;
            }
            float finalPrice = trackCount * summ;

            amountText.setText(String.valueOf(Math.round(finalPrice)) + " " + tarifParams.getCurrency());
        }
    }

    /**
     * Returns the plan cost in units of 100: the tarifParams cost when non-zero, otherwise the
     * cost of the last tariff with id 5 in tariffList, otherwise 0.
     */
    private float getTrackerPrice() {
        double tarifCost = 0.00d;
        if(tariffList != null) {
            for (Tariff tariff : tariffList) {
                if (tariff.getId() == 5) {
                    tarifCost = tariff.getTarcost();
                }
            }
        }
        // A plan cost of 1500 overrides any list value and yields 15.0.
        tarifCost = (tarifParams.getTarifCost() == 0 ? tarifCost : tarifParams.getTarifCost());
        return (float)tarifCost / 100;
    }

    /**
     * Maps a spinner position to a cost divided by 100. It starts from the last id-5 tariff cost
     * and replaces it with the matching tariffList entry when that entry exists within the guard
     * and has a non-zero cost.
     */
    private float getTrackerPriceByTariff(int position) {
        double tariffCost = 0.00d;
        if(tariffList != null) {
            for (Tariff tariff : tariffList) {
                if (tariff.getId() == 5) {
                    tariffCost = tariff.getTarcost();
                }
            }
        }
        // Outside hosting mode position p reads tariffList entry p + 1, and the guard compares
        // against the spinner name count; in hosting mode entry p is read.
        if (!isHosting) {
            if (tariffList.size() != 0 && position + 1 < tarifNamesList.size()) {
                if (tariffList.get(position + 1).getTarcost() != 0)
                    tariffCost = tariffList.get(position + 1).getTarcost();
            }
        } else {
            if (tariffList.size() != 0 && position < tarifNamesList.size()) {
                if (tariffList.get(position).getTarcost() != 0)
                    tariffCost = tariffList.get(position).getTarcost();
            }
        }
        // A cost of 499 returns 4.99.
        return (float)tariffCost / 100;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the title each time the screen resumes, since the calculator changes it.
        toolbar.setTitle(getString(R.string.payment_title));
    }

    /**
     * Back closes the calculator overlay first; only a second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if(calcLayout.getVisibility() == View.VISIBLE) {
            exitReveal();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns 1 when the plan id is 4. Otherwise it returns the last index whose name matches the
     * plan ignoring case, or 0 when none match.
     */
    private int getTarifPosition(ArrayList<String> list) {
        int position = 0;
        if (tarifParams.getTarifId() == 4) {
            position = 1;
        } else {
            int pos = 0;
            for (String string : list) {
                if (string.equalsIgnoreCase(tarifParams.getTarifName()))
                    position = pos;
                pos++;
            }
        }
        return position;
    }

    /**
     * Keys written here are the ones onCreate reads on restore; the tariff spinner position is not
     * saved and is recomputed from the plan instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("calc", calcLayout.getVisibility() == View.VISIBLE);
        outState.putInt("period", periodSpinner.getSelectedItemPosition());
        outState.putString("period_int", periodEdit.getText().toString());
        outState.putInt("select_id", selectedId);
    }

    /**
     * Expands the calculator overlay with a circular reveal whose origin is computed from the
     * calculator button's window position, growing to the larger layout dimension.
     */
    private void enterReveal() {
        int[] screenPosition = new int[2];
        calcButton.getLocationInWindow(screenPosition);
        // Re-enables the close button, which exitReveal disables.
        closeButton.setEnabled(true);

        // get the final radius for the clipping circle
        int finalRadius = Math.max(calcLayout.getWidth(), calcLayout.getHeight());

        // horizontal center of the calc button
        int cx = screenPosition[0] + (calcButton.getWidth() / 2);

        // shift up by the height of the calc button
        int cy = (screenPosition[1]) - calcButton.getHeight();

        // create the animator for this view
        Animator animator =
                ViewAnimationUtils.createCircularReveal(calcLayout, cx, cy, 0, finalRadius);

        // make the view visible and start the animation
        calcLayout.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Collapses the overlay from its width to zero around the same origin, hides the keyboard and
     * restores the payment title.
     */
    private void exitReveal() {
        int[] screenPosition = new int[2];
        calcButton.getLocationInWindow(screenPosition);
        // Disabled so the close button cannot start another exit animation until enterReveal runs
        // again.
        closeButton.setEnabled(false);

        // get the initial radius for the clipping circle
        int initialRadius = calcLayout.getWidth();

        // horizontal center of the calc button
        int cx = screenPosition[0] + (calcButton.getWidth() / 2);

        // shift up by the height of the calc button
        int cy = (screenPosition[1]) - calcButton.getHeight();

        // create the animation (the final radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(calcLayout, cx, cy, initialRadius, 0);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // INVISIBLE rather than GONE keeps the layout measured, so the next reveal has a
                // non-zero width and height for its radius.
                calcLayout.setVisibility(View.INVISIBLE);
            }
        });

        // start the animation
        anim.start();
        Commons.hideKeyboard(this);
        toolbar.setTitle(getString(R.string.payment_title));
    }

    /**
     * Returns an id from View.generateViewId and logs it.
     */
    public static int generateViewId() {
        new AtomicInteger(1);
        int result = View.generateViewId();
        Logger.v("GenerateId", "Value = " + result, false);
        return result;
    }

    /**
     * Worker thread that requests a payment token and then, back on the main thread, sends the
     * payment URL to an ACTION_VIEW intent. Its fields are initialized on the thread that
     * constructs it, before start.
     */
    private class PaymentTask extends Thread {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String username = preferences.getString("pref_lgt_login", "");
        String result = "";
        /**
         * Snapshot of the selected method taken when the task is constructed.
         */
        int payMethod = selectedId;
        int apptoken = 0;
        /**
         * Time the token was obtained; it stays 0 when the token result is empty.
         */
        long time = 0;

        @Override
        public void run() {
            super.run();
            Logger.i(Tag, "Get token for payment", false);

            // Random token between 1000000 and 999999999, sent both to getToken and later as
            // apptoken in the URL.
            apptoken = Commons.randInt(1000000, 999999999);
            result = Commons.getToken(getApplicationContext(), apptoken);

            if (result != null && result.length() != 0) {
                time = System.currentTimeMillis();
            }

            // Views and startActivity must be used on the main thread, so the result is handled
            // through a main-looper Handler.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                Logger.i(Tag, "Token created. Result: " + result, false);
                if (progressBar != null) progressBar.setVisibility(View.GONE);

                // The payment proceeds only if the result contains "1000" and fewer than 60
                // seconds have passed since the token time; otherwise the task only hides the
                // progress bar.
                if (result == null || result.length() == 0 || !result.contains("1000") || System.currentTimeMillis() - time >= 60 * 1000) {
                    // Nothing to do
                } else {
                    String messageStr;

                    try {
                        // Indexes paymentMethods by the method id for the log message only; any
                        // exception leaves the name empty and payment continues.
                        messageStr = paymentMethods.get(payMethod).getName();
                    } catch (Exception ex){
                        ex.printStackTrace();
                        messageStr = "";
                    }
                    Logger.i(Tag, "Token created. Result OK. Start payment. Method is " + messageStr, true);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);

                    // Default URL on the HTTPS domain carrying the method, the price field text,
                    // the URL-encoded username and the token.
                    String url = WebApi.getHttpsDomainPath(PaymentActivity.this) + "/index.php?ch=me&rme=d&trrd=7&sp=" + payMethod + "&paysumm=" + priceText.getText().toString() + "&username=" + Uri.encode(username) + "&apptoken=" + apptoken;
                    // Hosting mode builds the URL from the configured platform over plain http
                    // with its own parameters.
                    if (isHosting) {
                        url = "http://" + WebApi.getMonitoringPlatform(PaymentActivity.this, "") + "/index.php?mod=finance&trrdf=1&sp=" + payMethod + "&paysumm=" + priceText.getText().toString() + "&username=" + Uri.encode(username) + "&apptoken=" + apptoken;
                    }

                    // The certificate flow sends the encoded code as cupon with a fixed paysumm
                    // instead of the price field.
                    if (payMethod == 9) { //sertificat
                        url = WebApi.getHttpsDomainPath(PaymentActivity.this) + "/index.php?ch=me&rme=d&trrd=7&sp=" + payMethod + "&cupon=" + Uri.encode(sertEdit.getText().toString()) + "&paysumm=100&username=" + Uri.encode(username) + "&apptoken=" + apptoken;
                        if (isHosting) {
                            url = "http://" + WebApi.getMonitoringPlatform(PaymentActivity.this, "") + "/index.php?mod=finance&trrdf=1&sp=" + payMethod + "&paysumm=1&cupon=" + Uri.encode(sertEdit.getText().toString()) + "&username=" + Uri.encode(username) + "&apptoken=" + apptoken;
                        }
                    }

                    // The URL is handed to whichever app handles ACTION_VIEW for it.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            });
        }
    }
}
