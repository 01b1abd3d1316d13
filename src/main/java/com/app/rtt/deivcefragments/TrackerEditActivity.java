/*
 * Hosts the tracker edit pages in a ViewPager2 and owns the state they share. onCreate reads the
 * IMEI extra, builds the tracker from the stored device list and keeps an independent Gson copy as
 * the saved baseline, then chooses the tabs. Pages edit getTracker(), flag unsaved work through
 * setUpdated and call saveData. saveData merges one page's fields into a copy of the baseline and
 * sends it on a worker thread; on the main thread it then makes that copy the new baseline and the
 * activity result. Back first asks the main page, then warns about flagged changes.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.app.rtt.payments.TariffChangeActivity;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Editor of one of the user's trackers (extra "tracker": its IMEI), opened from MyTrackersFragment:
 * one tab each for its main data, track settings, friends, links, parameters, notifications,
 * odometers, calibration tables and, for the Android tracker app, its commands and configuration.
 * The pages edit getTracker() and compare it with getLoadedTracker(); saveData sends a page's
 * changes to the platform. The result ("data") is the saved tracker as Gson JSON.
 */
public class TrackerEditActivity extends AppCompatActivity {

    private static final String Tag = "TrackerEditActivity";

    /** Page indexes of setUpdated (and showPage). */
    public static final int PAGE_MAIN = 0;
    public static final int PAGE_SETTINGS = 1;
    public static final int PAGE_FRIENDS = 2;

    /** What saveData sends: the main data, the track settings, the friends' visibility. */
    public static final int SAVE_MAIN = 1;
    public static final int SAVE_SETTINGS = 2;
    public static final int SAVE_FRIENDS = 3;

    /** Gets the outcome of saveData: 0 when saved, else the platform's code (-1: no answer). */
    public interface OnSaveListener {
        /**
         * Runs on the main thread after the answer, or at once on the caller's thread with -1 when
         * offline. It is not called when the answer arrives while the activity is finishing.
         */
        void onSave(int result);
    }

    private Tracker tracker;
    private Tracker loadedTracker;
    private String imei = "";
    /**
     * String resource ids that serve both as tab titles and as the keys createFragment switches
     * on; their order is the pager order.
     */
    private final ArrayList<Integer> pages = new ArrayList<>();
    /**
     * One flag per PAGE_ constant; onBackPressed asks to confirm when any is true.
     */
    private final boolean[] updated = new boolean[3];
    private ViewPager2 pager;
    private SharedPreferences preferences;

    /**
     * Built once, so all pages share the same listener object.
     */
    private final View.OnClickListener tarrifButtonClickListener = v ->
            startActivity(new Intent(TrackerEditActivity.this, TariffChangeActivity.class));

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.tracker_edit_activity_layout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Without the extra, imei stays "", and findTracker then normally finds no device and
        // returns a tracker with defaults only.
        if (getIntent() != null && getIntent().getStringExtra("tracker") != null) {
            imei = getIntent().getStringExtra("tracker");
        }
        tracker = findTracker(imei);
        // A Gson round trip gives a deep copy, friends list included, so edits to tracker never
        // change this baseline.
        loadedTracker = new Gson().fromJson(new Gson().toJson(tracker), Tracker.class);
        Logger.v(Tag, "Edit tracker " + imei, false);

        Toolbar toolbar = findViewById(R.id.edit_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // An empty name falls back to the IMEI as the title.
        setTitle(tracker.getTrackName().length() != 0 ? tracker.getTrackName() : tracker.getImei());

        // The friends page's view model belongs to this activity; it loads once the IMEI is set.
        new ViewModelProvider(this).get(TrackerFriendViewModel.class).setImei(imei);

        // Main, settings and friends must stay first, at the PAGE_ positions.
        pages.add(R.string.tracker_tab_main);
        pages.add(R.string.tracker_tab_settings);
        pages.add(R.string.tracker_tab_friends);
        pages.add(R.string.tracker_tab_links);
        pages.add(R.string.tracker_tab_params);
        pages.add(R.string.tracker_tab_available_params);
        pages.add(R.string.tracker_tab_notify);
        pages.add(R.string.tracker_tab_odometer);
        pages.add(R.string.tracker_tab_tables);
        // Commands and configuration exist only for the Android tracker app.
        String model = tracker.getModel().toLowerCase();
        // The model is lower-cased first, so the test ignores case. A model "RealTimeTracker
        // Android" gets 11 tabs with testDrive 0, and 9 on trial (testDrive 1).
        if (model.contains("realtimetracker") && model.contains("android") && tracker.getTestDrive() != 1) {
            pages.add(R.string.tracker_tab_commands);
            pages.add(R.string.tracker_tab_config);
        }

        pager = findViewById(R.id.edit_pager);
        pager.setAdapter(new PagesAdapter(this));
        // Keeps two pages on each side alive; saveData and onBackPressed search getFragments, so
        // they only find pages currently held.
        pager.setOffscreenPageLimit(2);
        TabLayout tabs = findViewById(R.id.edit_tabs);
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(pages.get(position))).attach();

        // Canceled until a successful saveData or trackerDeleted sets RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    /** The tracker with imei from the stored list, with its settings. */
    private Tracker findTracker(String imei) {
        // Starts as a blank tracker holding the IMEI, so a failed parse or no match still gives a
        // usable object.
        Tracker t = new Tracker();
        t.setImei(imei);
        try {
            // Copies the first device whose IMEI matches and stops; the list string defaults to ""
            // when the preference is unset.
            for (Commons.DeviceInfo info : Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), true)) {
                if (info.getImei().equals(imei)) {
                    t.setTrackName(info.GetDeviceName());
                    t.setModel(info.GetModel());
                    t.setCode(info.GetHideCode());
                    t.setUsername(info.GetUsername());
                    t.setParentId(info.getGroupId());
                    t.setIconId(info.getIcon());
                    t.setShown(info.isChecked());
                    t.setEnable(info.isEnable());
                    t.setVisible(info.isVisible());
                    t.setDate(info.getDate());
                    t.setTestDrive(info.getTestDevice());
                    t.setPhone(info.getPhone());
                    t.setFriends(info.getFriends());
                    t.setkTime(info.getkTime());
                    t.setkDist(info.getkDist());
                    t.setkSpeed(info.getkSpeed());
                    t.setViewTime(info.getViewTime());
                    t.setSortTrack(info.getSortTrack());
                    t.setrHost(info.getrHost());
                    t.setrPort(info.getrPort());
                    t.setrImei(info.getrImei());
                    break;
                }
            }
        } catch (JSONException e) {
            Logger.e(Tag, "", e, false);
        }
        return t;
    }

    /** The working copy the pages edit. */
    public Tracker getTracker() {
        return tracker;
    }

    /** The tracker as last loaded or saved. */
    public Tracker getLoadedTracker() {
        return loadedTracker;
    }

    /** Opens the tariff change screen (for the pages a tariff denies). */
    public View.OnClickListener getTarrifButtonClickListener() {
        return tarrifButtonClickListener;
    }

    /** A page (PAGE_MAIN, PAGE_SETTINGS, PAGE_FRIENDS) tells whether it holds unsaved changes. */
    public void setUpdated(int page, boolean changed) {
        // Indexes outside 0..2 are ignored, so only the first three pages can block leaving; page
        // 5 sets nothing.
        if (page >= 0 && page < updated.length) {
            updated[page] = changed;
        }
    }

    public void showPage(int page) {
        // Positions beyond the tabs are ignored: showPage(9) moves only when the two Android tabs
        // exist.
        if (pager != null && page < pages.size()) {
            pager.setCurrentItem(page);
        }
    }

    /**
     * Sends one page's changes: SAVE_MAIN (name, model, icon, phone, group) and SAVE_SETTINGS
     * (track filter, view time, sort, retransmission) send the tracker, SAVE_FRIENDS the friends'
     * visibility. The listener gets 0 on success; an error is shown here.
     */
    public void saveData(int type, OnSaveListener listener) {
        // Nothing is sent without a network: the listener gets -1 right away.
        if (!CustomTools.haveNetworkConnection(this, Tag)) {
            CustomTools.ShowToast(this, getString(R.string.no_internet));
            listener.onSave(-1);
            return;
        }
        // Collected before the thread starts; if no TrackerFriendFragment is currently held, the
        // list stays empty and an empty list is sent.
        ArrayList<TrackerFriendFragment.Friend> friends = new ArrayList<>();
        if (type == SAVE_FRIENDS) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TrackerFriendFragment) {
                    friends.addAll(((TrackerFriendFragment) fragment).getFriends());
                }
            }
        }
        // Only the saving page's fields change; the other page's unsaved edits stay unsent.
        final Tracker toSave = new Gson().fromJson(new Gson().toJson(loadedTracker), Tracker.class);
        // Example: the main page renamed the tracker and the settings page changed kDist from 10
        // to 50. SAVE_MAIN then sends the new name with kDist still 10.
        if (type == SAVE_MAIN) {
            toSave.setTrackName(tracker.getTrackName());
            toSave.setModel(tracker.getModel());
            toSave.setPhone(tracker.getPhone());
            toSave.setParentId(tracker.getParentId());
            toSave.setIconId(tracker.getIconId());
        } else if (type == SAVE_SETTINGS) {
            toSave.setkTime(tracker.getkTime());
            toSave.setkDist(tracker.getkDist());
            toSave.setkSpeed(tracker.getkSpeed());
            toSave.setViewTime(tracker.getViewTime());
            toSave.setSortTrack(tracker.getSortTrack());
            toSave.setrHost(tracker.getrHost());
            toSave.setrPort(tracker.getrPort());
            toSave.setrImei(tracker.getrImei());
        }
        // The platform call runs off the main thread; type, friends and toSave are fixed before it
        // starts.
        new Thread(() -> {
            String answer;
            if (type == SAVE_FRIENDS) {
                answer = Commons.saveTrackerFriends(getApplicationContext(), imei, friends);
            } else {
                answer = Commons.saveTracker(getApplicationContext(), toSave);
            }
            Logger.v(Tag, "Save " + type + " answer: " + answer, false);
            int code = Country.getRequestResult(answer);
            // Back on the main looper, since dialogs, the result and loadedTracker are touched
            // only there.
            new Handler(Looper.getMainLooper()).post(() -> {
                // A finishing activity gets no dialog, no result and no listener call.
                if (isFinishing()) {
                    return;
                }
                // 1000 is the success code here, as in RttConfig.result.
                if (code == 1000) {
                    // The saved copy becomes the baseline, so the next save of another page builds
                    // on it. Each success replaces the data extra, so the last one is returned.
                    loadedTracker = toSave;
                    Intent data = new Intent();
                    data.putExtra("data", new Gson().toJson(toSave));
                    setResult(RESULT_OK, data);
                    listener.onSave(0);
                } else {
                    if (code == 0) {
                        Commons.showAlertDialog(this, getString(R.string.change_error_0));
                    } else {
                        Commons.showAlertDialog(this, Commons.getTparamError(this, code));
                    }
                    // Code 0 is reported as -1 because 0 tells the listener the save worked.
                    listener.onSave(code == 0 ? -1 : code);
                }
            });
        }).start();
    }

    /** After the main page deleted the tracker: back to the list, which reloads. */
    public void trackerDeleted() {
        // Carries "deleted" instead of "data", so the caller can tell a removal from a save.
        Intent data = new Intent();
        data.putExtra("deleted", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The main page gets the first chance; when its onBackPressed returns true, the press ends
        // there.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrackerMainFragment && ((TrackerMainFragment) fragment).onBackPressed()) {
                return;
            }
        }
        boolean changed = false;
        for (boolean b : updated) {
            changed |= b;
        }
        // Yes leaves without saving through finish, keeping any result set by earlier saves; No
        // stays on the page.
        if (changed) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.block_device_title)
                    .setMessage(R.string.tracker_edit_unsaved)
                    .setPositiveButton(R.string.yes, (dialog, which) -> finish())
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    private class PagesAdapter extends FragmentStateAdapter {

        PagesAdapter(AppCompatActivity activity) {
            super(activity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (pages.get(position)) {
                case R.string.tracker_tab_main:
                    return TrackerMainFragment.newInstance(imei);
                case R.string.tracker_tab_settings:
                    return TrackerSettingsFragment.newInstance(imei);
                case R.string.tracker_tab_friends:
                    return TrackerFriendFragment.newInstance(imei);
                case R.string.tracker_tab_links:
                    return TrackerLinkFragment.newInstance(imei, TrackerLinkFragment.MODE_TRACKER_LINK);
                case R.string.tracker_tab_params:
                    return ParamsFragment.newInstance(imei);
                case R.string.tracker_tab_available_params:
                    return AvailableParamsFragment.newInstance(imei);
                case R.string.tracker_tab_notify:
                    return NotifyFragment.newInstance(imei);
                case R.string.tracker_tab_odometer:
                    return OdometrFragment.newInstance(imei);
                case R.string.tracker_tab_tables:
                    return TarrFragment.newInstance(imei);
                case R.string.tracker_tab_commands:
                    return RttComFragment.newInstance(imei);
                // Only tracker_tab_config reaches here, as the last id onCreate can add.
                default:
                    return RttConfFragment.newInstance(imei);
            }
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }
}
