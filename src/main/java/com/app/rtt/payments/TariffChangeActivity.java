/*
 * Shows the tariff plans for the signed-in account and lets the user compare them, estimate a cost
 * and switch plans. onCreate builds a tracker list from the stored device JSON and wires a
 * calculator panel. loadTariffs first refreshes the account parameters, then starts TariffTask,
 * which fills tariffList (the cards) and tarifList (the calculator spinner names) and installs a
 * new RecyclerView adapter. A card's set button starts AmountTask; its reply can open a
 * confirmation dialog, and confirming starts TariffSet, which reloads account data and tariffs on
 * success. Network calls run on plain threads and post their results to the main looper, with
 * tarPosition choosing the tariff for each step.
 */
package com.app.rtt.payments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.constants.Connection;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TariffChangeActivity extends AppCompatActivity
{
    private SharedPreferences preferences;
    /**
     * Log tag, also passed to every connectivity check in this class.
     */
    private final String Tag = "TariffChange";
    /**
     * Built in onCreate only from devices whose user name equals the localized mydevice string;
     * only its size is read, to seed the tracker count field of the calculator.
     */
    private ArrayList<Tracker> trackers;
    /**
     * Full tariff objects in server order, plus one trailing item with id -1 once TariffTask has
     * parsed any tariffs. Its indexes are adapter positions, and the ids sent to the server are
     * read from this list.
     */
    private ArrayList<Commons.Tariff> tariffList;
    private ArrayList<Commons.DeviceInfo> deviceInfo;
    /**
     * Backing list of the tariff spinner: the name of every tariff except id 4, so with the id-4
     * tariff first, spinner index i matches tariffList index i + 1. It falls back to a single
     * entry, the current tariff name, when nothing was parsed.
     */
    private ArrayList<String> tarifList;
    /**
     * Account parameters refreshed from the account-info reply. They supply the currency for
     * estimates, the current tariff id that marks the active card, and the fallback spinner name.
     */
    private TarifParams tarifParams;
    /**
     * Kept so onPause can interrupt a running amount query.
     */
    private AmountTask amountTask;
    private Toolbar toolbar;
    private TariffAdapter tariffAdapter;
    private ProgressBar progressBar;
    private TariffTask tariffTask;
    private RecyclerView recyclerView;
    private RelativeLayout calcLayout;
    private RelativeLayout calcCard;
    private ImageView closeButton;
    private AppCompatSpinner periodSpinner;
    private AppCompatSpinner tarifSpinner;
    private TextInputEditText trackerEdit;
    private TextInputEditText periodEdit;
    private Button resetButton;
    private Button priceButton;
    private TextView amountText;
    private TextView nodataText;
    private boolean isHosting = false;
    /**
     * The card button that opened the calculator. exitReveal uses it as the centre of the closing
     * animation and then clears it; while it is null the panel is hidden without animation.
     */
    private View tappedView = null;
    /**
     * Shared index with two writers: the calc button stores the spinner position it selected,
     * which reset restores, while the set button stores the card's adapter position, which
     * AmountTask and TariffSet read from tariffList.
     */
    private int tarPosition = 0;
    /**
     * Each colour has a base form used for card titles and set buttons, an _N form with alpha CC
     * used for the night-mode calculator background, and a _TRANSPARENT form with alpha 11 used
     * behind a card's price layout.
     */
    private final String COLOR_GREEN = "#579031";
    private final String COLOR_RED = "#d73b00";
    private final String COLOR_BROWN = "#d7ac00";
    private final String COLOR_GREEN_N = "#CC579031";
    private final String COLOR_RED_N = "#CCd73b00";
    private final String COLOR_BROWN_N = "#CCd7ac00";
    private final String COLOR_GREEN_TRANSPARENT = "#11579031";
    private final String COLOR_RED_TRANSPARENT = "#11d73b00";
    private final String COLOR_BROWN_TRANSPARENT = "#11d7ac00";
    private final String COLOR_GREEN_TRANSPARENT1 = "#99579031";
    private final String COLOR_RED_TRANSPARENT1 = "#99d73b00";
    private final String COLOR_BROWN_TRANSPARENT1 = "#99d7ac00";
    
    
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The locale-adjusted context has to be attached before anything reads resources, so
        // strings and layouts use the chosen language.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        // SplitCompat.installActivity makes code and resources from on-demand split modules
        // reachable in this activity, and it needs the base context attached first.
        SplitCompat.installActivity(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.tariff_change_layout);
        // Default shared preferences hold the device list JSON and the login and password that are
        // sent with account requests.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        tariffList = new ArrayList<>();
        tarifParams = new TarifParams(getApplicationContext());
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        // The back arrow returns result code 0, which is Activity.RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(v ->
                                             {
                                                 setResult(0);
                                                 finish();
                                             });
        if (!WebApi.getMonitoringPlatform(this, "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, "")))
            isHosting = true;
        
        try
        {
            // Malformed device JSON leaves an empty list, so the tracker count starts at 0.
            deviceInfo = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            deviceInfo = new ArrayList<>();
        }
        
        trackers = new ArrayList<>();
        
        for (Commons.DeviceInfo device : deviceInfo)
        {
            // Devices owned by any other user name are skipped and do not add to the tracker
            // count.
            if (!device.GetUsername().equals(getString(R.string.mydevice)))
                continue;
            
            // Each Tracker copies the device fields and gets id and parent id 0 and type ITEM.
            Tracker tracker = new Tracker();
            tracker.setId(0);
            tracker.setTrackName(device.GetDeviceName());
            tracker.setModel(device.GetModel());
            tracker.setImei(device.getImei());
            tracker.setCode(device.GetHideCode());
            tracker.setItemType(Tracker.ItemType.ITEM);
            tracker.setParentId(0);
            tracker.setIconId(device.getIcon());
            tracker.setShown(device.isChecked());
            tracker.setEnable(device.isEnable());
            tracker.setDate(device.getDate());
            tracker.setTestDrive(device.getTestDevice());
            tracker.setVisible(device.isVisible());
            tracker.setPhone(device.getPhone());
            tracker.setFriends(device.getFriends());
            
            trackers.add(tracker);
        }
        
        progressBar = findViewById(com.lgt.updater.R.id.progress);
        recyclerView = findViewById(R.id.tarif_recycler);
        calcLayout = findViewById(R.id.calc_layout);
        calcCard = findViewById(R.id.calc_card);
        closeButton = findViewById(R.id.calc_close_button);
        periodSpinner = findViewById(R.id.period_spinner);
        tarifSpinner = findViewById(R.id.tarif_spinner);
        trackerEdit = findViewById(R.id.track_edit);
        periodEdit = findViewById(R.id.period_edit);
        resetButton = findViewById(R.id.reset_btn);
        priceButton = findViewById(R.id.apply_btn);
        amountText = findViewById(R.id.sum_text);
        nodataText = findViewById(R.id.nodata_text);
        // The adapter copies the list when it is constructed, so this first adapter stays empty;
        // TariffTask installs a new adapter once tariffs arrive.
        tariffAdapter = new TariffAdapter(tariffList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(tariffAdapter);
        // A zero change duration keeps the item animator from animating cards when they are
        // rebound.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        
        // Entries come from the period_type array. setAmount multiplies by the period field at
        // position 1, by twelve times it at position 2, and by 12/365 at any other position.
        String[] values = getResources().getStringArray(R.array.period_type);
        tarifList = new ArrayList<>();
        ArrayAdapter<String> periodAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_row, values);
        periodSpinner.setAdapter(periodAdapter);
        // Position 1 is the default, so the first estimate multiplies the price by the period
        // field.
        periodSpinner.setSelection(1);
        
        // This adapter wraps tarifList directly, so TariffTask adds names to that list and calls
        // notifyDataSetChanged instead of replacing the adapter.
        ArrayAdapter<String> tarifSpinnerAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_row, tarifList);
        tarifSpinner.setAdapter(tarifSpinnerAdapter);
        
        // Starts the network chain; every view its callbacks touch has already been looked up
        // above.
        loadTariffs();
        
        // Closing goes through exitReveal, which also hides the keyboard and restores the title.
        closeButton.setOnClickListener((View v) -> exitReveal());
        
        trackerEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // Each edit recalculates at once, including a cleared field, which setAmount shows
                // as zero.
                setAmount();
            }
        });
        
        periodEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                setAmount();
            }
        });
        
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Recalculates, then reapplies color_text to the row view that is now selected.
                setAmount();
                if (periodSpinner.getSelectedView() != null)
                    ((TextView) periodSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.color_text));
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            
            }
        });
        
        tarifSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Changing the tariff changes the price lookup index used by setAmount.
                setAmount();
                if (tarifSpinner.getSelectedView() != null)
                    ((TextView) tarifSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.color_text));
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            
            }
        });
        
        resetButton.setOnClickListener((View v) ->
                                       {
                                           // Reset uses the tracker count but never less than 1,
                                           // and restores the tariff that the last calc button
                                           // chose.
                                           trackerEdit.setText(String.valueOf(trackers.size() > 0 ? trackers.size() : 1));
                                           periodEdit.setText("1");
                                           periodSpinner.setSelection(1);
                                           tarifSpinner.setSelection(tarPosition);
                                           setAmount();
                                       });
        
        // The apply button stays hidden, because the listeners above keep the estimate current.
        priceButton.setVisibility(View.GONE);
        // Unlike reset, this initial count can be 0 when no device matched.
        trackerEdit.setText(String.valueOf(trackers.size()));
        periodEdit.setText("1");
        // Before TariffTask fills tariffList the price lookup returns 0, so the first estimate
        // shows 0 in the current currency.
        setAmount();
    }
    
    private void loadTariffs()
    {
        // Tariffs are requested only after the account-info reply, because card binding and
        // TariffTask read the current tariff id and name from tarifParams. Without a connection a
        // dialog offers retry, which calls this method again, or closes the activity.
        if (CustomTools.haveNetworkConnection(TariffChangeActivity.this, Tag))
        {
            progressBar.setVisibility(View.VISIBLE);
            Connection.TaskAccountInfoThread accountInfoThread = new Connection.TaskAccountInfoThread(getApplicationContext());
            accountInfoThread.delegate = response ->
            {
                // A null or empty reply keeps the earlier tarifParams values, and the tariff list
                // is still requested.
                if (response != null && !response.equals(""))
                    tarifParams.setParamsFromJson(response);
                
                // Connectivity is checked again because it can drop during the account request; in
                // that case only the no-data text is shown.
                if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag))
                {
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);
                    
                    tariffTask = new TariffTask();
                    tariffTask.start();
                }
                else
                    nodataText.setVisibility(View.VISIBLE);
            };
            // Credentials come from preferences with empty defaults, and the current locale is
            // sent along.
            accountInfoThread.setParams(preferences.getString("pref_lgt_login", ""), preferences.getString("pref_lgt_passwd", ""), Commons.getCurrentLocale(getApplicationContext())).start();
        }
        else
        {
            progressBar.setVisibility(View.GONE);
            
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TariffChangeActivity.this);
            builder.setTitle(R.string.error);
            builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
            builder.setMessage(R.string.tarif_load_error);
            // Retry runs the whole load again, connectivity check included.
            builder.setPositiveButton(R.string.retry, (dialogInterface, i) -> loadTariffs());
            builder.setNegativeButton(R.string.close, (dialogInterface, i) -> finish());
            builder.show();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The calculator sets the title to calc_title, so it is reset to the list title whenever
        // the activity resumes.
        toolbar.setTitle(getString(R.string.tarif_title));
        // Selected spinner views are recoloured on resume as well as on selection.
        if (periodSpinner.getSelectedView() != null)
            ((TextView) periodSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.color_text));
        if (tarifSpinner.getSelectedView() != null)
            ((TextView) tarifSpinner.getSelectedView()).setTextColor(getResources().getColor(R.color.color_text));
    }
    
    private void openPaidManual()
    {
        // Opens the paid terms page in an external viewer; FLAG_ACTIVITY_NEW_TASK starts it in a
        // new task.
        Uri uri = Uri.parse(WebApi.getTermsPath(this, "paid"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    @Override
    public void onBackPressed()
    {
        // Back first closes an open calculator panel and leaves the activity only when the panel
        // is hidden.
        if (calcLayout.getVisibility() == View.VISIBLE)
            exitReveal();
        else
            super.onBackPressed();
    }
    
    /**
     * Opens the calculator panel with a circular reveal centred horizontally on the tapped button,
     * one button height above its top, and growing to the larger side of the panel. The rate
     * argument picks the background: 1 red, 2 brown, anything else green. The calc button passes
     * its adapter position, so the first card gives green, the second red, the third brown, and
     * later cards green again.
     */
    private void enterReveal(View v, int rate)
    {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        
        // exitReveal disables the close button during its animation; this enables it again for the
        // new panel.
        closeButton.setEnabled(true);
        
        int cx = location[0] + v.getWidth() / 2;
        int cy = location[1] - v.getHeight();
        
        int finalRadius = Math.max(calcLayout.getWidth(), calcLayout.getHeight());
        Animator reveal = ViewAnimationUtils.createCircularReveal(calcLayout, cx, cy, 0, finalRadius);
        calcLayout.setVisibility(View.VISIBLE);
        String color = Commons.isNightMode(this) ? COLOR_GREEN_N : COLOR_GREEN;
        if (rate == 1)
            color = Commons.isNightMode(this) ? COLOR_RED_N : COLOR_RED;
        if (rate == 2)
            color = Commons.isNightMode(this) ? COLOR_BROWN_N : COLOR_BROWN;
        // Day mode puts alpha 44 in front of the base hex, so #579031 becomes #44579031; night
        // mode uses the prepared CC variant as it is.
        calcCard.setBackgroundColor(Commons.isNightMode(this) ? Color.parseColor(color) : Color.parseColor("#44" + color.replace("#", "")));
        reveal.start();
        
        // Stored so exitReveal can shrink the circle back to this button.
        tappedView = v;
    }
    
    /**
     * Hides the calculator panel. When tappedView is set it animates a shrinking circle toward
     * that button; in every case it hides the keyboard and restores the list title. The close
     * button stays disabled during the closing animation until the next enterReveal enables it.
     */
    private void exitReveal()
    {
        if (tappedView == null)
        {
            calcLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            int[] location = new int[2];
            tappedView.getLocationInWindow(location);
            
            closeButton.setEnabled(false);
            
            int cx = location[0] + tappedView.getWidth() / 2;
            int cy = location[1] - tappedView.getHeight();
            int initialRadius = calcLayout.getWidth();
            
            Animator reveal = ViewAnimationUtils.createCircularReveal(calcLayout, cx, cy, initialRadius, 0);
            
            reveal.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    // INVISIBLE is set only when the shrink ends, so the panel stays drawn while
                    // the circle closes.
                    calcLayout.setVisibility(View.INVISIBLE);
                }
            });
            
            reveal.start();
            // Cleared at once, so a back press during the animation takes the null branch and
            // hides the panel immediately.
            tappedView = null;
        }
        
        Commons.hideKeyboard(this);
        toolbar.setTitle(getString(R.string.tarif_title));
    }
    
    /**
     * Estimates the cost as the tracker count times the tariff price scaled by the period, and
     * shows it rounded with the account currency.
     */
    private void setAmount()
    {
        // An empty field shows 0 plus the currency instead of being parsed.
        if (trackerEdit.getText().toString().length() == 0 || periodEdit.getText().toString().length() == 0)
        {
            amountText.setText("0 " + tarifParams.getCurrency());
            return;
        }
        
        int trackCount = Integer.parseInt(trackerEdit.getText().toString());
        int months = Integer.parseInt(periodEdit.getText().toString());
        float price = 0;
        // Branches on the period position. With a price of 100 and 3 in the period field, position
        // 1 gives 300, position 2 gives 100 * 36 = 3600, and any other position gives 100 * 12 /
        // 365 ≈ 3.29, whatever the period field holds.
        if (periodSpinner.getSelectedItemPosition() == 1)
            price += getTrackerPriceByTariff(tarifSpinner.getSelectedItemPosition()) * months;
        else if (periodSpinner.getSelectedItemPosition() == 2)
            price += getTrackerPriceByTariff(tarifSpinner.getSelectedItemPosition()) * (months * 12);
        else
            price += getTrackerPriceByTariff(tarifSpinner.getSelectedItemPosition()) * 12.0f / 365;
        // Math.round on a float returns an int; for example, 2 trackers at 3.29 gives 6.58, shown
        // as 7.
        int sum = Math.round(trackCount * price);
        amountText.setText(sum + " " + tarifParams.getCurrency());
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Thread.interrupt only sets the thread's interrupt flag unless the thread is blocked in
        // an interruptible call, so whether the query stops depends on Commons.getTariffAmount.
        if (amountTask != null && amountTask.isAlive())
            amountTask.interrupt();
    }
    
    // Falls back to the cost of tariff 5; spinner positions are shifted by one against the tariff list
    private float getTrackerPriceByTariff(int id)
    {
        // Starts at 0 and keeps the cost of the last tariff with id 5, so the fallback stays 0
        // until tariffs are loaded.
        double price = 0;
        if (tariffList != null)
            for (Commons.Tariff tariff : tariffList)
                if (tariff.getId() == 5)
                    price = tariff.getTarcost();
        
        // The entry after the spinner position wins when its cost is non-zero. For example,
        // spinner position 0 reads tariffList[1]; if that cost is 0, the id-5 cost is kept.
        if (tariffList.size() != 0 && tariffList.get(id + 1).getTarcost() != 0)
            price = tariffList.get(id + 1).getTarcost();
        
        return (float) price;
    }
    
    /**
     * Asks the user to confirm the change, showing the balance and payment values from AmountTask
     * divided by 100 and rounded, so 12345 shows as 123 followed by the currency code. The confirm
     * button stays disabled until the agreement checkbox is ticked. Confirming starts TariffSet
     * when a network is available, and otherwise only shows a toast.
     */
    private void changeTariffWarningDialog(String vlt, float price, float overpay)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TariffChangeActivity.this);
        builder.setTitle(getString(R.string.tariff_change_dialog_title));
        builder.setMessage(getString(R.string.tarif_change_message, String.valueOf(Math.round(price / 100)) + " " + vlt, String.valueOf(Math.round(overpay / 100)) + " " + vlt));
        builder.setPositiveButton(R.string.tarif_set, (dialog, which) ->
        {
            if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag))
            {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                TariffSet tariffSet = new TariffSet();
                tariffSet.start();
            }
            else
            {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_internet));
            }
        });
        
        // The negative button only dismisses the dialog.
        builder.setNegativeButton(R.string.no, (dialog, which) ->
        {
        
        });
        
        final CheckBox checkBox = new CheckBox(this);
        TextView textView = new TextView(this);
        // A RelativeLayout lets the agreement text sit to the right of the checkbox.
        RelativeLayout linearLayout = new RelativeLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // add checkbox
        LinearLayout.LayoutParams chbx_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chbx_params.setMargins(50, 30, 10, 4);
        checkBox.setLayoutParams(chbx_params);
        // A fixed id lets the RIGHT_OF rule below refer to the checkbox.
        checkBox.setId(R.id.check_item);
        
        // add agreement text
        RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text_params.setMargins(0, 30, 50, 4);
        text_params.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        textView.setLayoutParams(text_params);
        // Text goes through Html.fromHtml, so any markup in the string is rendered; a tap anywhere
        // on the view opens the terms page.
        textView.setText(Html.fromHtml(getString(R.string.tarif_agree)));
        
        linearLayout.addView(checkBox);
        linearLayout.addView(textView);
        
        builder.setView(linearLayout);
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the button only after show has built the dialog, so the button can be
        // disabled only after show.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        
        // The positive button follows the checkbox, so TariffSet can start only while the box is
        // ticked.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isChecked));
        textView.setOnClickListener(v ->
                                    {
                                        String url = WebApi.getTermsPath(getApplicationContext(), "paid");
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        startActivity(i);
                                    });
    }
    
    /**
     * Binds one card per tariff and one closing terms card for id -1. It copies the list at
     * construction, so later changes to tariffList appear only once a new adapter is set, as
     * TariffTask does.
     */
    private class TariffAdapter extends RecyclerView.Adapter<TariffAdapter.TariffViewHolder>
    {
        /**
         * Positions whose detail card is expanded; reused holders read it to restore that state.
         */
        private Set<Integer> visibleList = new HashSet<>();
        private final List<Commons.Tariff> tariffList = new ArrayList<>();
        private View view;
        
        public TariffAdapter(List<Commons.Tariff> tariffList)
        {
            this.tariffList.addAll(tariffList);
        }
        
        @NonNull
        @Override
        public TariffViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflated against the parent for layout params but not attached, as RecyclerView
            // requires.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tarif_desc_item_layout, parent, false);
            return new TariffViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(@NonNull TariffViewHolder holder, int position)
        {
            // setHasTransientState is reference counted, so this true is matched by the false at
            // the end of the method on both branches.
            holder.itemView.setHasTransientState(true);
            // Id -1 marks the closing terms item
            if (tariffList.get(position).getId() != -1)
            {
                // The title joins the name, cost, currency code and the add_tracker_abon_suffix
                // string.
                holder.titleText.setText(tariffList.get(position).getTarname() + " - " + tariffList.get(position).getTarcost() + " " + tariffList.get(position).getVlt() + getString(R.string.add_tracker_abon_suffix));
                // Reused holders keep the rows of their previous tariff, so both parameter
                // containers are emptied before rows are added again.
                holder.param1Layout.removeAllViews();
                holder.paramLayout.removeAllViews();
                // Colours are set only for ids 4, 5 and 6; any other id keeps the colours the
                // reused holder last had.
                if (tariffList.get(position).getId() == 4)
                {
                    holder.titleLayout.setBackgroundColor(Color.parseColor(COLOR_GREEN));
                    holder.cardView.setBackgroundColor(Color.parseColor(COLOR_GREEN_TRANSPARENT));
                    holder.setButton.setBackgroundColor(Color.parseColor(COLOR_GREEN));
                    // The calc button, law button and param1 label are tinted from colour-state
                    // resources rather than the string constants.
                    holder.calcButton.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.COLOR_GREEN_TRANSPARENT1));
                    holder.lawButton.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.COLOR_GREEN_TRANSPARENT1));
                    holder.param1Label.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.COLOR_GREEN_TRANSPARENT1));
                }
                else if (tariffList.get(position).getId() == 5)
                {
                    holder.titleLayout.setBackgroundColor(Color.parseColor(COLOR_RED));
                    holder.cardView.setBackgroundColor(Color.parseColor(COLOR_RED_TRANSPARENT));
                    holder.setButton.setBackgroundColor(Color.parseColor(COLOR_RED));
                    holder.calcButton.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.COLOR_RED_TRANSPARENT1));
                    holder.lawButton.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.COLOR_RED_TRANSPARENT1));
                    holder.param1Label.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.COLOR_RED_TRANSPARENT1));
                }
                else if (tariffList.get(position).getId() == 6)
                {
                    holder.titleLayout.setBackgroundColor(Color.parseColor(COLOR_BROWN));
                    holder.cardView.setBackgroundColor(Color.parseColor(COLOR_BROWN_TRANSPARENT));
                    holder.setButton.setBackgroundColor(Color.parseColor(COLOR_BROWN));
                    holder.calcButton.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.COLOR_BROWN_TRANSPARENT1));
                    holder.lawButton.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.COLOR_BROWN_TRANSPARENT1));
                    holder.param1Label.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.COLOR_BROWN_TRANSPARENT1));
                }
                
                // Rows are added in this order: for ids 5 and 6 one description row without a
                // value, then each key/value pair of cdesc, then each pair of desc. A
                // JSONException stops the rest of this block, but the SMS rows below are still
                // added.
                try
                {
                    String usl = "";
                    if (tariffList.get(position).getId() == 5)
                        usl += getString(R.string.tarif_simple);
                    if (tariffList.get(position).getId() == 6)
                        usl += getString(R.string.tarif_prof);
                    
                    if (tariffList.get(position).getId() == 5 || tariffList.get(position).getId() == 6)
                    {
                        View newParamView = View.inflate(getApplicationContext(), R.layout.tarif_params_item, null);
                        newParamView.setId(PaymentActivity.generateViewId());
                        ((TextView) newParamView.findViewById(R.id.desc_text)).setText(usl);
                        ((TextView) newParamView.findViewById(R.id.value_text)).setText("");
                        ((TextView) newParamView.findViewById(R.id.value_text)).setVisibility(View.GONE);
                        ((TextView) newParamView.findViewById(R.id.desc_text)).setTextColor(getResources().getColor(R.color.color_text));
                        ((TextView) newParamView.findViewById(R.id.value_text)).setTextColor(getResources().getColor(R.color.color_text));
                        holder.paramLayout.addView(newParamView);
                    }
                    
                    JSONObject tmpObj = new JSONObject(tariffList.get(position).getCdesc());
                    JSONArray array = tmpObj.names();
                    for (int j = 0; j < array.length(); j++)
                    {
                        View newParamView = View.inflate(getApplicationContext(), R.layout.tarif_params_item, null);
                        newParamView.setId(PaymentActivity.generateViewId());
                        ((TextView) newParamView.findViewById(R.id.desc_text)).setText(array.getString(j));
                        ((TextView) newParamView.findViewById(R.id.value_text)).setText(tmpObj.getString(array.getString(j)));
                        ((TextView) newParamView.findViewById(R.id.desc_text)).setTextColor(getResources().getColor(R.color.color_text));
                        ((TextView) newParamView.findViewById(R.id.value_text)).setTextColor(getResources().getColor(R.color.color_text));
                        holder.paramLayout.addView(newParamView);
                    }
                    
                    // desc is parsed as a JSON object of its own; its pairs follow the cdesc rows
                    // in the same container.
                    tmpObj = new JSONObject(tariffList.get(position).getDesc());
                    array = tmpObj.names();
                    for (int j = 0; j < array.length(); j++)
                    {
                        View newParamView = View.inflate(getApplicationContext(), R.layout.tarif_params_item, null);
                        newParamView.setId(PaymentActivity.generateViewId());
                        ((TextView) newParamView.findViewById(R.id.desc_text)).setText(array.getString(j));
                        ((TextView) newParamView.findViewById(R.id.value_text)).setText(tmpObj.getString(array.getString(j)));
                        ((TextView) newParamView.findViewById(R.id.desc_text)).setTextColor(getResources().getColor(R.color.color_text));
                        ((TextView) newParamView.findViewById(R.id.value_text)).setTextColor(getResources().getColor(R.color.color_text));
                        holder.paramLayout.addView(newParamView);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                // The card whose id equals the account's current tariff id shows the owner label
                // and current icon and hides its set button; every other card shows the set
                // button.
                if (tarifParams.getTarifId() == tariffList.get(position).getId())
                {
                    holder.ownerText.setVisibility(View.VISIBLE);
                    holder.setButton.setVisibility(View.INVISIBLE);
                    holder.curIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.ownerText.setVisibility(View.INVISIBLE);
                    holder.setButton.setVisibility(View.VISIBLE);
                    holder.curIcon.setVisibility(View.GONE);
                }
                
                // Three fixed rows list smscost1, smscost2 and smscost3 with the tariff's
                // currency, under the rus_text, sng_text and other_text labels.
                View newParamView = View.inflate(getApplicationContext(), R.layout.tarif_params_item, null);
                newParamView.setId(PaymentActivity.generateViewId());
                ((TextView) newParamView.findViewById(R.id.desc_text)).setText(getString(R.string.rus_text));
                ((TextView) newParamView.findViewById(R.id.value_text)).setText(String.valueOf(tariffList.get(position).getSmscost1()) + " " + tariffList.get(position).getVlt());
                ((TextView) newParamView.findViewById(R.id.desc_text)).setTextColor(getResources().getColor(R.color.color_text));
                ((TextView) newParamView.findViewById(R.id.value_text)).setTextColor(getResources().getColor(R.color.color_text));
                holder.param1Layout.addView(newParamView);
                
                newParamView = View.inflate(getApplicationContext(), R.layout.tarif_params_item, null);
                newParamView.setId(PaymentActivity.generateViewId());
                ((TextView) newParamView.findViewById(R.id.desc_text)).setText(getString(R.string.sng_text));
                ((TextView) newParamView.findViewById(R.id.value_text)).setText(String.valueOf(tariffList.get(position).getSmscost2()) + " " + tariffList.get(position).getVlt());
                ((TextView) newParamView.findViewById(R.id.desc_text)).setTextColor(getResources().getColor(R.color.color_text));
                ((TextView) newParamView.findViewById(R.id.value_text)).setTextColor(getResources().getColor(R.color.color_text));
                holder.param1Layout.addView(newParamView);
                
                newParamView = View.inflate(getApplicationContext(), R.layout.tarif_params_item, null);
                newParamView.setId(PaymentActivity.generateViewId());
                ((TextView) newParamView.findViewById(R.id.desc_text)).setText(getString(R.string.other_text));
                ((TextView) newParamView.findViewById(R.id.value_text)).setText(String.valueOf(tariffList.get(position).getSmscost3()) + " " + tariffList.get(position).getVlt());
                ((TextView) newParamView.findViewById(R.id.desc_text)).setTextColor(getResources().getColor(R.color.color_text));
                ((TextView) newParamView.findViewById(R.id.value_text)).setTextColor(getResources().getColor(R.color.color_text));
                holder.param1Layout.addView(newParamView);
                
                holder.paramLabel.setText(getString(R.string.tarif_ext_data));
                
                // Opens the calculator only when it is closed, preselecting this card's spinner
                // entry. Position 0 stays 0 and any other position p selects p - 1, which lines up
                // when the id-4 tariff, left out of the spinner, is first in the list; tarPosition
                // keeps the choice for reset.
                holder.calcButton.setOnClickListener(v ->
                                                     {
                                                         if (calcLayout.getVisibility() != View.VISIBLE)
                                                         {
                                                             // The position also picks the panel colour in
                                                             // enterReveal.
                                                             enterReveal(v, position);
                                                             toolbar.setTitle(getString(R.string.calc_title));
                                                             if (position == 0)
                                                             {
                                                                 tarifSpinner.setSelection(position);
                                                                 tarPosition = position;
                                                             }
                                                             else
                                                             {
                                                                 tarifSpinner.setSelection(position - 1);
                                                                 tarPosition = position - 1;
                                                             }
                                                         }
                                                     });
                
                // Stores this card's adapter position, which AmountTask and then TariffSet use to
                // read the tariff id from tariffList.
                holder.setButton.setOnClickListener(v ->
                                                    {
                                                        if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag))
                                                        {
                                                            if (progressBar != null)
                                                                progressBar.setVisibility(View.VISIBLE);
                                                            
                                                            tarPosition = position;
                                                            amountTask = new AmountTask();
                                                            amountTask.start();
                                                        }
                                                        else
                                                        {
                                                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_internet));
                                                        }
                                                    });
                // Both the law button here and the one on the terms card open the same paid terms
                // page.
                holder.lawButton.setOnClickListener(v -> openPaidManual());
                
                // Restores the expanded or collapsed state from visibleList, because holders are
                // reused. The current-tariff icon is hidden while its card is expanded and shown
                // while it is collapsed.
                if (visibleList.contains(position))
                {
                    holder.dataCard.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.ic_arrow_drop_up);
                    if (tarifParams.getTarifId() == tariffList.get(position).getId())
                        holder.curIcon.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.dataCard.setVisibility(View.GONE);
                    if (tarifParams.getTarifId() == tariffList.get(position).getId())
                        holder.curIcon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(R.drawable.ic_arrow_drop_down);
                }
                
                // Toggling writes to visibleList so the state survives rebinding; the listener
                // uses the position captured at bind time.
                holder.titleLayout.setOnClickListener(v ->
                                                      {
                                                          holder.itemView.setHasTransientState(true);
                                                          if (holder.dataCard.getVisibility() != View.VISIBLE)
                                                          {
                                                              holder.dataCard.setVisibility(View.VISIBLE);
                                                              holder.icon.setImageResource(R.drawable.ic_arrow_drop_up);
                                                              visibleList.add(position);
                                                              if (tarifParams.getTarifId() == tariffList.get(position).getId())
                                                                  holder.curIcon.setVisibility(View.INVISIBLE);
                                                          }
                                                          else
                                                          {
                                                              holder.dataCard.setVisibility(View.GONE);
                                                              holder.icon.setImageResource(R.drawable.ic_arrow_drop_down);
                                                              // The int is boxed, so this calls Set.remove(Object)
                                                              // and drops the stored position.
                                                              visibleList.remove(position);
                                                              if (tarifParams.getTarifId() == tariffList.get(position).getId())
                                                                  holder.curIcon.setVisibility(View.VISIBLE);
                                                          }
                                                          // Ends the transient state begun at the start of the
                                                          // click.
                                                          holder.itemView.setHasTransientState(false);
                                                      });
            }
            else
            {
                // The id -1 item appended by TariffTask shows its text in paramLabel, hides the
                // set, calc and expand controls, and always stays expanded; only its law button
                // works.
                holder.titleText.setText(tariffList.get(position).getTarname());
                holder.paramLabel.setText(tariffList.get(position).getDesc());
                holder.param1Label.setVisibility(View.GONE);
                holder.setButton.setVisibility(View.GONE);
                holder.calcButton.setVisibility(View.GONE);
                holder.calcButton.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                holder.lawButton.setTextColor(getResources().getColor(R.color.colorPrimaryGreen));
                holder.lawButton.setOnClickListener(v -> openPaidManual());
                holder.icon.setVisibility(View.GONE);
                holder.dataCard.setVisibility(View.VISIBLE);
            }
            
            holder.itemView.setHasTransientState(false);
        }
        
        @Override
        public int getItemCount()
        {
            return tariffList.size();
        }
        
        /**
         * Looks up the card's views once per inflated item, so binding reuses these references.
         */
        private class TariffViewHolder extends RecyclerView.ViewHolder
        {
            private TextView titleText;
            private LinearLayout paramLayout;
            private LinearLayout param1Layout;
            private TextView ownerText;
            private Button setButton;
            private Button calcButton;
            private Button lawButton;
            private TextView paramLabel;
            private TextView param1Label;
            private RelativeLayout cardView;
            private RelativeLayout dataCard;
            private RelativeLayout titleLayout;
            private ImageView icon;
            private ImageView curIcon;
            
            public TariffViewHolder(@NonNull View itemView)
            {
                // Every id is looked up inside the inflated tarif_desc_item_layout.
                super(itemView);
                titleText = itemView.findViewById(R.id.tarif_label);
                paramLayout = itemView.findViewById(R.id.param_layout);
                param1Layout = itemView.findViewById(R.id.param1_layout);
                ownerText = itemView.findViewById(R.id.owner_text);
                setButton = itemView.findViewById(R.id.set_tarif_button);
                calcButton = itemView.findViewById(R.id.calc_button);
                lawButton = itemView.findViewById(R.id.law_button);
                paramLabel = itemView.findViewById(R.id.ext_text);
                param1Label = itemView.findViewById(R.id.param1_label);
                cardView = itemView.findViewById(R.id.price_layout);
                dataCard = itemView.findViewById(R.id.data_layout);
                titleLayout = itemView.findViewById(R.id.title_layout);
                icon = itemView.findViewById(androidx.media.R.id.icon);
                curIcon = itemView.findViewById(R.id.current_icon);
            }
        }
    }
    
    /**
     * Fetches the full tariff list off the main thread, then parses and publishes it on the main
     * looper. The reply is a JSON array whose first element carries a result code; only code 1000
     * is parsed, with tariffs read from index 1 onward. Tariffs are appended to tariffList and
     * tarifList rather than replacing them, so a reload must clear both first, as TariffSet does.
     */
    private class TariffTask extends Thread
    {
        String tarResult = "";
        long time = 0;
        
        @Override
        public void run()
        {
            super.run();
            // Blocking network call; it runs here because this is a worker thread.
            tarResult = Commons.getFullTariff(getApplicationContext(), Commons.getCurrentLocale(getApplicationContext()));
            
            // Views may be touched only on the main thread, so all parsing and updates happen in
            // the posted runnable.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() ->
                             {
                                 Logger.i(Tag, "Get tariff result: " + tarResult, false);
                                 // A null or empty reply skips parsing; the fallback below still
                                 // gives the spinner the current tariff name.
                                 if (tarResult != null && tarResult.length() != 0)
                                     try
                                     {
                                         JSONArray tarJSON = new JSONArray(tarResult);
                                         // Element 0 holds only the result code; tariff objects
                                         // start at index 1.
                                         if (tarJSON.getJSONObject(0).getInt("result") == 1000)
                                         {
                                             tarJSON = new JSONArray(tarResult);
                                             for (int i = 1; i < tarJSON.length(); i++)
                                             {
                                                 Commons.Tariff tariff = new Commons.Tariff();
                                                 tariff.setId(tarJSON.getJSONObject(i).getInt("id"));
                                                 tariff.setTarname(tarJSON.getJSONObject(i).getString("tarname"));
                                                 tariff.setTarcost((float) tarJSON.getJSONObject(i).getDouble("tarcost"));
                                                 tariff.setSmscost1((float) tarJSON.getJSONObject(i).getDouble("smscost1"));
                                                 tariff.setSmscost2((float) tarJSON.getJSONObject(i).getDouble("smscost2"));
                                                 tariff.setSmscost3((float) tarJSON.getJSONObject(i).getDouble("smscost3"));
                                                 tariff.setDesc(tarJSON.getJSONObject(i).getString("desc"));
                                                 tariff.setCdesc(tarJSON.getJSONObject(i).getString("cdesc"));
                                                 tariff.setVlt(tarJSON.getJSONObject(i).getString("vlt"));
                                                 // Every tariff becomes a card, but id 4 is left out
                                                 // of the spinner. For example, ids 4, 5 and 6 give
                                                 // spinner entries for 5 and 6 only, so spinner index
                                                 // 0 maps to tariffList index 1.
                                                 tariffList.add(tariff);
                                                 if (tariff.getId() != 4)
                                                     tarifList.add(tariff.getTarname());
                                                 ((ArrayAdapter<String>) tarifSpinner.getAdapter()).notifyDataSetChanged();
                                             }
                                         }
                                     }
                                     catch (JSONException e)
                                     {
                                         e.printStackTrace();
                                     }
                                 
                                 // With no names parsed, the spinner gets the account's current
                                 // tariff name, so it is not left empty after loading.
                                 if (tarifList.size() == 0)
                                 {
                                     tarifList.add(tarifParams.getTarifName());
                                     ((ArrayAdapter<String>) tarifSpinner.getAdapter()).notifyDataSetChanged();
                                 }
                                 
                                 // The progress bar is hidden whether parsing succeeded or not.
                                 if (progressBar != null)
                                     progressBar.setVisibility(View.GONE);
                                 if (tariffAdapter != null && recyclerView != null)
                                 {
                                     // The closing id -1 item is added only when tariffs were
                                     // parsed, so an empty result shows the no-data text instead
                                     // of a lone terms card.
                                     if (tariffList.size() != 0)
                                     {
                                         Commons.Tariff usl = new Commons.Tariff();
                                         usl.setId(-1);
                                         usl.setTarname(getString(R.string.tarif_usl_title));
                                         usl.setDesc(getString(R.string.tarif_usl_message));
                                         tariffList.add(usl);
                                     }
                                     // A new adapter is needed because TariffAdapter copies its
                                     // list; the fresh adapter also starts with an empty
                                     // visibleList, so every card is collapsed.
                                     tariffAdapter = new TariffAdapter(tariffList);
                                     recyclerView.setAdapter(tariffAdapter);
                                 }
         
                                 // The no-data text appears only when nothing at all was added to
                                 // tariffList.
                                 if (tariffList != null && tariffList.size() == 0)
                                     nodataText.setVisibility(View.VISIBLE);
                             });
        }
    }
    
    /**
     * Asks the server what a switch to tariffList[tarPosition] would involve, and shows the
     * outcome on the main looper. Result 1000 opens the confirmation dialog, 1016 shows a payment
     * message, and 1003 shows one of three messages; an empty reply shows a timeout toast, and any
     * other code shows nothing. The progress bar is hidden in every case.
     */
    private class AmountTask extends Thread
    {
        
        @Override
        public void run()
        {
            super.run();
            // tarPosition is read on this thread when the task runs; the set button stores the
            // adapter position there just before starting it.
            String amRes = Commons.getTariffAmount(getApplicationContext(), tariffList.get(tarPosition).getId(), Commons.getCurrentLocale(getApplicationContext()));
            
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() ->
                             {
                                 if (amRes == null || amRes.length() == 0)
                                 {
                                     // Null and empty replies are both treated as a timeout.
                                     CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_load_timeout_error));
                                 }
                                 else
                                 {
                                     try
                                     {
                                         JSONArray jsonArray = new JSONArray(amRes);
                                         JSONObject jsonObject = jsonArray.getJSONObject(0);
                                         // The code is read from the first array element, as in
                                         // the other replies.
                                         int result = jsonObject.getInt("result");
                                         if (result == 1000)
                                         {
                                             String newBalance = jsonObject.getString("newbalance");
                                             String vlt = jsonObject.getString("vlt");
                                             // A value that fails to parse stays 0, so the dialog
                                             // still opens and shows 0.
                                             float balance = 0;
                                             try
                                             {
                                                 balance = Float.parseFloat(jsonObject.getString("balance"));
                                             }
                                             catch (NumberFormatException exception)
                                             {
                                                 exception.printStackTrace();
                                             }
                                             
                                             float overpay = 0;
                                             try
                                             {
                                                 overpay = Float.parseFloat(jsonObject.getString("payment"));
                                             }
                                             catch (NumberFormatException exception)
                                             {
                                                 exception.printStackTrace();
                                             }
                                             // The balance goes to the price slot and payment to
                                             // the overpay slot of the confirmation dialog.
                                             changeTariffWarningDialog(vlt, balance, overpay);
                                         }
                                         else if (result == 1016)
                                         {
                                             float balance = 0;
                                             try
                                             {
                                                 balance = Float.parseFloat(jsonObject.getString("payment"));
                                             }
                                             catch (NumberFormatException exception)
                                             {
                                                 exception.printStackTrace();
                                             }
                                             String vlt = jsonObject.getString("vlt");
                                             MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TariffChangeActivity.this);
                                             builder.setTitle(getString(R.string.tariff_change_dialog_title));
                                             builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                             // Divided by 100 and rounded as in the confirmation
                                             // dialog; for example, 250 gives 2.5, which
                                             // Math.round shows as 3.
                                             builder.setMessage(getString(R.string.tarif_error_1016, String.valueOf(Math.round(balance / 100)) + " " + vlt));
                                             builder.setPositiveButton(R.string.close, (dialog, which) ->
                                             {
                                             
                                             });
                                             builder.create().show();
                                         }
                                         else if (result == 1003)
                                         {
                                             String message;
                                             // The 1003 message lists the devices when "devices"
                                             // is present and not null; otherwise it uses the
                                             // limit text when "counter" is present, and the
                                             // generic text when neither is.
                                             if (!jsonObject.isNull("devices"))
                                             {
                                                 String devices = jsonObject.getString("devices");
                                                 message = getString(R.string.tarif_error_1003_device, devices);
                                             }
                                             else if (!jsonObject.isNull("counter"))
                                                 message = getString(R.string.tarif_error_1003_limit);
                                             else
                                                 message = getString(R.string.tarif_error_1003);
                                             
                                             MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TariffChangeActivity.this);
                                             builder.setTitle(getString(R.string.tariff_change_dialog_title));
                                             builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                             builder.setMessage(message);
                                             builder.setPositiveButton(R.string.close, (dialog, which) ->
                                             {
                                             
                                             });
                                             builder.create().show();
                                         }
                                     }
                                     catch (JSONException e)
                                     {
                                         e.printStackTrace();
                                     }
                                 }
                                 // Runs after every branch, including a JSONException.
                                 if (progressBar != null)
                                     progressBar.setVisibility(View.GONE);
                             });
        }
    }
    
    /**
     * Sends the change request for tariffList[tarPosition] and reports the outcome. Result 1000
     * shows a success dialog; closing it refreshes the account parameters and then reloads the
     * tariffs. Any other code shows an error dialog naming the tariff.
     */
    private class TariffSet extends Thread
    {
        
        @Override
        public void run()
        {
            super.run();
            String syncRes = Commons.setTariff(getApplicationContext(), tariffList.get(tarPosition).getId(), Commons.getCurrentLocale(getApplicationContext()));
            
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() ->
                             {
                                 if (syncRes == null || syncRes.length() == 0)
                                     CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_load_timeout_error));
                                 else
                                 {
                                     try
                                     {
                                         JSONArray jsonArray = new JSONArray(syncRes);
                                         JSONObject jsonObject = jsonArray.getJSONObject(0);
                                         // Only code 1000 counts as success; every other code goes
                                         // to the error dialog.
                                         if (jsonObject.getInt("result") == 1000)
                                         {
                                             MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TariffChangeActivity.this);
                                             builder.setTitle(getString(R.string.tariff_change_dialog_title));
                                             builder.setIcon(com.lgt.updater.R.drawable.ic_complete);
                                             builder.setMessage(getString(R.string.tarif_change_complete, tariffList.get(tarPosition).getTarname()));
                                             builder.setPositiveButton(R.string.close, (dialog, which) ->
                                             {
                                                 // The refresh starts only when the user closes the
                                                 // success dialog, so the cards keep marking the old
                                                 // tariff until then.
                                                 Connection.TaskAccountInfoThread accountInfoThread = new Connection.TaskAccountInfoThread(getApplicationContext());
                                                 accountInfoThread.delegate = response ->
                                                 {
                                                     if (response != null && !response.equals(""))
                                                         tarifParams.setParamsFromJson(response);
                                                     
                                                     if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag))
                                                     {
                                                         if (progressBar != null)
                                                             progressBar.setVisibility(View.VISIBLE);
                                                         
                                                         // Both lists are emptied before the new TariffTask
                                                         // because it appends, and the cards, spinner names
                                                         // and terms item would otherwise be duplicated.
                                                         tariffList.clear();
                                                         tarifList.clear();
                                                         tariffTask = new TariffTask();
                                                         tariffTask.start();
                                                     }
                                                     else
                                                     {
                                                         // Without a connection the old lists are kept and
                                                         // only a toast is shown.
                                                         CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_internet));
                                                     }
                                                 };
                                                 accountInfoThread.setParams(preferences.getString("pref_lgt_login", ""), preferences.getString("pref_lgt_passwd", ""), Commons.getCurrentLocale(getApplicationContext())).start();
                                             });
                                             builder.create().show();
                                         }
                                         else
                                         {
                                             MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TariffChangeActivity.this);
                                             builder.setTitle(getString(R.string.tariff_change_dialog_title));
                                             builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                                             // The tariff name comes from the same tarPosition
                                             // entry that was sent in the request.
                                             builder.setMessage(getString(R.string.tarif_change_error, tariffList.get(tarPosition).getTarname()));
                                             builder.setPositiveButton(R.string.close, (dialog, which) ->
                                             {
                                             
                                             });
                                             builder.create().show();
                                         }
                                     }
                                     catch (JSONException e)
                                     {
                                         e.printStackTrace();
                                     }
                                 }
                                 // Hidden once the reply is handled; a reload started later from
                                 // the success dialog shows the bar again.
                                 if (progressBar != null)
                                     progressBar.setVisibility(View.GONE);
                             });
        }
    }
}
