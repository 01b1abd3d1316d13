/*
 * Hosts the five tracker pages in a ViewPager2 with tabs and keeps one selection list that the
 * pages read and change through the activity's public methods. The selection is loaded once from
 * "checked_items" in onCreate. setDeviceEnable reconciles a selection with the tracker list and
 * writes it back. The update methods refresh whichever matching page currently has a view. Back
 * may first be taken by a trackers page, may then ask to confirm an empty selection, and records
 * the outcome in "device_nocheck".
 */
package com.app.rtt.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.app.rtt.deivcefragments.MyTrackersFragment;
import com.app.rtt.deivcefragments.OperFragment;
import com.app.rtt.deivcefragments.SmsManagerFragment;
import com.app.rtt.deivcefragments.TrackerLinkFragment;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lib.logger.Logger;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The trackers screen opened from the map: tabs with the user's own trackers, the trackers friends
 * share, the external links, the operators and the SMS command collections. The pages share one
 * selection of shown trackers (stored as "checked_items", at most "select_limit"). Extras:
 * "nocheck" (leaving with nothing selected was already accepted), "code" (a tracker whose editor
 * opens at once); action "createcommand" opens the SMS commands page.
 */
public class DeviceActivity extends AppCompatActivity {

    private static final String Tag = "DeviceActivity";

    private static final int PAGE_MY = 0;
    private static final int PAGE_SHARED = 1;
    private static final int PAGE_LINKS = 2;
    private static final int PAGE_OPERATORS = 3;
    private static final int PAGE_SMS = 4;
    /**
     * Indexed by page position, and its length sets the page count, so it must stay in step with
     * the PAGE_ constants and createFragment.
     */
    private static final int[] TITLES = {R.string.devices_tab_my, R.string.devices_tab_shared,
            R.string.devices_tab_links, R.string.devices_tab_operators, R.string.devices_tab_sms};

    private SharedPreferences preferences;
    /**
     * Filled once in onCreate without empty or repeated codes. The same list object is handed to
     * the pages, so their changes are seen here and in onBackPressed.
     */
    private final ArrayList<String> selectedTrackers = new ArrayList<>();
    private String code = "";
    private boolean nocheck = false;
    private ViewPager2 pager;

    /**
     * Marks as checked the devices whose codes are in checked, only enabled ones and at most limit
     * shown items in all (codes that are no tracker, the external links, are kept and count too).
     * With nothing checked and nocheck unset, the first enabled trackers are checked. The result
     * is stored as "checked_items".
     */
    public static void setDeviceEnable(Context context, SharedPreferences settings, ArrayList<String> checked,
                                       ArrayList<Commons.DeviceInfo> devices, boolean nocheck, int limit) {
        // The codes of the listed trackers, used to tell trackers apart from other checked codes.
        ArrayList<String> deviceCodes = new ArrayList<>();
        for (Commons.DeviceInfo device : devices) {
            deviceCodes.add(device.GetHideCode());
        }
        ArrayList<String> result = new ArrayList<>();
        // The first pass keeps each code that is not a tracker, such as a link, once and without
        // checking the limit, so these codes take room before any tracker.
        for (String c : checked) {
            if (c.length() != 0 && !deviceCodes.contains(c) && !result.contains(c)) {
                result.add(c);
            }
        }
        int trackers = 0;
        // Every device has its flag set or cleared here, so flags from an earlier call do not
        // survive. A repeated code is checked only for its first enabled device. For example, with
        // limit 4 and checked "L1;A;B;C;D", where L1 is a link and A to D are enabled, the result
        // is L1, A, B, C, and D is cleared.
        for (Commons.DeviceInfo device : devices) {
            boolean on = checked.contains(device.GetHideCode()) && device.isEnable() && result.size() < limit
                    && !result.contains(device.GetHideCode());
            device.SetChecked(on);
            if (on) {
                result.add(device.GetHideCode());
                trackers++;
            }
        }
        // Used only when no tracker was kept: the first enabled trackers in list order fill
        // whatever room the kept links leave under the limit.
        if (!nocheck && trackers == 0) {
            for (Commons.DeviceInfo device : devices) {
                if (device.isEnable() && result.size() < limit && !result.contains(device.GetHideCode())) {
                    device.SetChecked(true);
                    result.add(device.GetHideCode());
                }
            }
        }
        Logger.v(Tag, "Checked items: " + result.size() + " of limit " + limit, false);
        // The codes are joined by ";", links first and then trackers in list order; an empty
        // result stores "", and commit writes synchronously.
        settings.edit().putString("checked_items", join(result)).commit();
    }

    private static String join(ArrayList<String> codes) {
        StringBuilder s = new StringBuilder();
        for (String c : codes) {
            if (s.length() != 0) {
                s.append(";");
            }
            s.append(c);
        }
        return s.toString();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.device_activity_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (getIntent() != null) {
            nocheck = getIntent().getBooleanExtra("nocheck", false);
            if (getIntent().getStringExtra("code") != null) {
                code = getIntent().getStringExtra("code");
            }
        }
        // Splitting "" yields one empty string, which the length check skips; repeated codes are
        // dropped.
        for (String c : preferences.getString("checked_items", "").split(";")) {
            if (c.length() != 0 && !selectedTrackers.contains(c)) {
                selectedTrackers.add(c);
            }
        }

        Toolbar toolbar = findViewById(R.id.devices_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        // The back arrow goes through onBackPressed, so the same page handling and the
        // empty-selection prompt apply to it.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(R.string.mydevice);

        pager = findViewById(R.id.devices_pager);
        pager.setAdapter(new PagesAdapter(this));
        // Keeps one page on each side of the shown page alive, so the update methods, which need a
        // view, can also reach a neighbouring page.
        pager.setOffscreenPageLimit(1);
        TabLayout tabs = findViewById(R.id.devices_tabs);
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(TITLES[position])).attach();

        // Only on first creation, so after a configuration change the pager keeps its page instead
        // of jumping back to the SMS page.
        if (savedInstanceState == null && getIntent() != null && "createcommand".equals(getIntent().getAction())) {
            pager.setCurrentItem(PAGE_SMS, false);
        }
        // The result is OK from the start, so every way out, including finish from the dialog,
        // reports RESULT_OK.
        setResult(RESULT_OK);
    }

    /** The shown trackers' and links' codes; the pages change this list itself. */
    public ArrayList<String> getSelectedTrackers() {
        return selectedTrackers;
    }

    /** How many trackers and links are shown. */
    public int getSelectedTracker() {
        return selectedTrackers.size();
    }

    /** How many may be shown at once. */
    public int getTrackerLimit() {
        // Read on every call, with a default of 4, so a changed limit applies at once.
        return preferences.getInt("select_limit", 4);
    }

    /** The stored tracker list, parsed afresh for the asking page. */
    public ArrayList<Commons.DeviceInfo> getDeviceInfo() {
        ArrayList<Commons.DeviceInfo> list = new ArrayList<>();
        try {
            list.addAll(Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true));
        } catch (JSONException e) {
            // A JSON error is logged and an empty list is returned instead of the exception
            // reaching the page.
            Logger.e(Tag, "", e, false);
        }
        return list;
    }

    /** The tracker whose editor the opener asked for ("" when none). */
    public String getCode() {
        return code;
    }

    /** Reloads the page of trackers that friends share from the stored list. */
    public void updateFriendFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only fragments that have a view are refreshed, and the "position" argument of 1
            // picks one of the two MyTrackersFragment pages.
            if (fragment instanceof MyTrackersFragment && fragment.getView() != null
                    && fragment.getArguments() != null && fragment.getArguments().getInt("position") == 1) {
                ((MyTrackersFragment) fragment).updateFragmentData();
            }
        }
    }

    /** Reloads the external links page. */
    public void updateLinkFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrackerLinkFragment && fragment.getView() != null) {
                ((TrackerLinkFragment) fragment).updateLinks();
            }
        }
    }

    /** Reloads the SMS command collections page. */
    public void updateSmsFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SmsManagerFragment && fragment.getView() != null) {
                ((SmsManagerFragment) fragment).updateFragmentData();
            }
        }
    }

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The first resumed trackers page whose onBackPressed returns true ends the handling
            // here, so nothing is stored and the screen stays open.
            if (fragment instanceof MyTrackersFragment && fragment.isResumed() && ((MyTrackersFragment) fragment).onBackPressed()) {
                return;
            }
        }
        // Leaving with nothing shown is asked once; the answer is kept as "device_nocheck".
        if (selectedTrackers.size() == 0 && !nocheck && !preferences.getString("pref_devices_list", "").equals("")) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.no_tracker_selected)
                    .setMessage(R.string.devices_leave_unselected)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        preferences.edit().putBoolean("device_nocheck", true).commit();
                        finish();
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
            return;
        }
        // Otherwise the flag records whether the selection is empty: it is true when leaving with
        // nothing chosen under nocheck or with no stored trackers, and false once any code is
        // selected.
        preferences.edit().putBoolean("device_nocheck", selectedTrackers.size() == 0).commit();
        super.onBackPressed();
    }

    /**
     * Creates each page by position when the pager first needs it.
     */
    private class PagesAdapter extends FragmentStateAdapter {

        PagesAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // PAGE_SMS and any unknown position both fall to the default branch, which makes a
            // SmsManagerFragment.
            switch (position) {
                case PAGE_MY:
                    return MyTrackersFragment.newInstance(0);
                case PAGE_SHARED:
                    return MyTrackersFragment.newInstance(1);
                case PAGE_LINKS:
                    return TrackerLinkFragment.newInstance("", TrackerLinkFragment.MODE_EXTERNAL_LINK);
                case PAGE_OPERATORS:
                    return new OperFragment();
                default:
                    return new SmsManagerFragment();
            }
        }

        @Override
        public int getItemCount() {
            return TITLES.length;
        }
    }
}
