/*
 * Builds a screen of six checkbox cards that choose which extra tabs the map's device info dialog
 * shows. onCreate loads the stored JSON list into the tabs field and pads it to six entries. It
 * then binds each card's box to one index. Every box change writes the whole list back at once, so
 * the preference and the field stay in step. Boxes, titles and cards are matched by array
 * position, so the three arrays must keep the same order and length.
 */
package com.app.rtt.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.InfoDialogSettingsLayoutBinding;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.logger.Logger;

import java.util.ArrayList;

/**
 * Which tabs the device info dialog on the map shows besides the main one: the track, the zones,
 * the notifications, the tracker app's commands and config, and the SMS commands. Kept under
 * "info_dlg_tabs" as a JSON list of six booleans, entry i for the dialog's tab i+1, as Activity_Main
 * reads it; every change is saved at once.
 */
public class InfoDialogSettingsActivity extends AppCompatActivity {

    private static final String Tag = "RTT_InfoDialogSettings";
    private static final String PREF_KEY = "info_dlg_tabs";

    private SharedPreferences preferences;
    /**
     * Working copy of the stored list. Index i belongs to the i-th box in checks, and after
     * onCreate pads it, it always has at least six entries.
     */
    private final ArrayList<Boolean> tabs = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app locale before the activity attaches.
        // SplitCompat.installActivity makes resources of installed dynamic feature modules
        // reachable from this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        InfoDialogSettingsLayoutBinding binding = InfoDialogSettingsLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        binding.title.setText(R.string.info_dialog_tabs_title);

        String stored = preferences.getString(PREF_KEY, "");
        // An empty string, or one containing "{}", is not parsed, so the list falls back to the
        // all-true default below. A stored list longer than six is kept whole, but only its first
        // six entries are bound.
        if (!stored.isEmpty() && !stored.contains("{}")) {
            try {
                ArrayList<Boolean> list = new Gson().fromJson(stored, new TypeToken<ArrayList<Boolean>>() {}.getType());
                if (list != null) tabs.addAll(list);
            } catch (Exception e) {
                // A malformed value is only logged, and nothing from it is added, so the padding
                // below then shows every tab.
                Logger.e(Tag, "Error of parsing info dialog tabs: " + e.getMessage(), false);
            }
        }
        // Missing entries mean a shown tab, as the dialog takes them.
        while (tabs.size() < 6) tabs.add(true);

        MaterialCheckBox[] checks = {binding.tabTrack, binding.tabZone, binding.tabNotify,
                binding.tabRttcom, binding.tabRttconf, binding.tabSms};
        int[] titles = {R.string.info_tab_track, R.string.info_tab_zone, R.string.info_tab_notify,
                R.string.info_tab_rttcom, R.string.info_tab_rttconf, R.string.info_tab_sms};
        com.google.android.material.card.MaterialCardView[] cards = {binding.card1, binding.card2,
                binding.card3, binding.card4, binding.card5, binding.card6};
        for (int i = 0; i < checks.length; i++) {
            final int index = i;
            checks[i].setText(titles[i]);
            // A null entry read from JSON, as in [true,null], shows as an unchecked box.
            checks[i].setChecked(tabs.get(i) != null && tabs.get(i));
            checks[i].setOnCheckedChangeListener((button, checked) -> {
                tabs.set(index, checked);
                // Saves the whole list, not just this entry; e.g. unchecking the zones box from
                // all-shown stores [true,false,true,true,true,true]. commit writes synchronously.
                preferences.edit().putString(PREF_KEY, new Gson().toJson(tabs)).commit();
            });
            // A tap anywhere on a card flips its box.
            cards[i].setOnClickListener(v -> checks[index].setChecked(!checks[index].isChecked()));
        }
    }
}
