/*
 * Shows a journal of device events for a chosen date range and applies a user filter to what is
 * displayed. onCreate wires the views, works out the hosting flag and the device list, makes sure
 * a start and stop date exist, and then requests events through JournalViewModel. The view model's
 * LiveData returns either an error code or the event rows, and the rows go to JournalEventsAdapter
 * for filtering and sorting. A new date range clicks the update button, which resets the load time
 * and reloads. A filter returned from the filter screen only re-filters the rows already loaded.
 * The toolbar title shows the visible row count whenever it is nonzero.
 */
package com.app.rtt.journal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.JournalActivityLayoutBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class JournalActivity extends AppCompatActivity {

    private final String Tag = getClass().getName();
    private JournalActivityLayoutBinding binding;
    private ImageButton updateButton, filterButton;
    private Button dateButton;
    private Toolbar toolBar;
    private RecyclerView journalRecycleView;
    private TextView noDataText;
    private ArrayList<Commons.DeviceInfo> devices;
    private JournalEventsAdapter eventsAdapter;
    private SharedPreferences pref;
    /**
     * Set once in onCreate and passed to every journal request.
     */
    private boolean isHosting = false;
    private JournalViewModel viewModel;
    /**
     * Shared with the adapter, and replaced with a new instance each time the filter screen
     * returns.
     */
    private JournalFilter journalFilter;

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. The callback ignores the result code, so any return from the filter screen
     * builds a new filter and re-filters the rows already loaded, without a new request.
     */
    private ActivityResultLauncher<Intent> filterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        journalFilter = new JournalFilter(this);
                        eventsAdapter.setFilter(journalFilter);
                        eventsAdapter.notifyDataSetChanged();
                        // Uses the same empty-state and title logic as the event rows observer, so
                        // the count in the title matches the adapter on both paths.
                        if(eventsAdapter.getItemCount() != 0) {
                            noDataText.setVisibility(View.GONE);
                            toolBar.setTitle(getString(R.string.nav_journal) + " (" + eventsAdapter.getItemCount() + ")");
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            toolBar.setTitle(R.string.nav_journal);
                        }
            });

    /**
     * Wraps the base context with the app locale before the activity uses it; SplitCompat then
     * makes code and resources from split-installed modules available to this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        binding = JournalActivityLayoutBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        toolBar = binding.include.toolbar;
        toolBar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolBar.setNavigationOnClickListener(v -> finish());
        noDataText = binding.nodataText;
        updateButton = binding.updateButton;
        dateButton = binding.dateButton;
        journalRecycleView = binding.journalRv;
        filterButton = binding.filterButton;
        viewModel = new ViewModelProvider(this).get(JournalViewModel.class);
        journalFilter = new JournalFilter(this);
        eventsAdapter = new JournalEventsAdapter(this, new ArrayList<>(), journalFilter);
        journalRecycleView.setLayoutManager(new LinearLayoutManager(this));
        journalRecycleView.setAdapter(eventsAdapter);

        // Hosting mode applies when a monitoring platform is set and differs from the main domain,
        // or when the saved login contains an asterisk; an empty platform with a login without an
        // asterisk leaves it false.
        if((!WebApi.getMonitoringPlatform(getApplication().getApplicationContext(), "").equals("") &&
                !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(getApplication().getApplicationContext(), ""))) ||
                pref.getString("pref_lgt_login", "").contains("*")) {
            isHosting = true;
        }
        devices = JournalViewModel.getDevices(this);
        binding.dateButton.setOnClickListener(v -> {
            // setDateFromCalendar sets all three values together, so a stored range reopens the
            // picker at the last selection; otherwise the picker starts on a single-day range at
            // the current moment.
            if(viewModel.getStartDate() != null && viewModel.getStopDate() != null && viewModel.getDatesRange() != null) {
                Commons.setCalendar(this, viewModel.getDatesRange(), getSupportFragmentManager(), pair -> {
                    if(pair != null) {
                        setDateFromCalendar(pair);
                        // Calling the update button's handler means a new range also resets the
                        // load time before reloading.
                        updateButton.callOnClick();
                    }
                });

            } else {
                Commons.setCalendar(this, new Pair<Long, Long>(System.currentTimeMillis(), System.currentTimeMillis()), getSupportFragmentManager(), pair -> {
                    if(pair != null) {
                        setDateFromCalendar(pair);
                        updateButton.callOnClick();
                    }
                });
            }
        });
        // Must run before loadItems below, because it fills in today as start and stop when the
        // view model has no dates, and loadItems skips the request while either date is null.
        setDatesRange();
        // A value of 1 signals a failed load: the progress bar is hidden and an error dialog is
        // shown.
        viewModel.getJournalResultData().observe(this, value -> {
            if(value != null && value == 1) { // show alert dialog
                binding.progress.setVisibility(View.GONE);
                Logger.v(Tag, "Error of loading journal.", false);
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.error);
                builder.setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material);
                builder.setMessage(R.string.load_journal_error);
                builder.setPositiveButton(R.string.close, null);
                builder.show();
                // Resetting to null stops the dialog from showing again when LiveData redelivers
                // its last value to a new observer, for example after a configuration change.
                viewModel.getJournalResultData().setValue(null);
            }
        });
        viewModel.getEventRows().observe(this, value -> {
            if(value != null) {
                Logger.v(Tag, "Update interface on journal loaded. Journal events count: " + value.size(), false);
                // The adapter keeps all rows but displays only those the current filter passes, so
                // getItemCount below is the filtered count.
                eventsAdapter.setItems((ArrayList) value, journalFilter);
                eventsAdapter.notifyDataSetChanged();
                if(eventsAdapter.getItemCount() != 0) {
                    noDataText.setVisibility(View.GONE);
                    toolBar.setTitle(getString(R.string.nav_journal) + " (" + eventsAdapter.getItemCount() + ")");
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    toolBar.setTitle(R.string.nav_journal);
                }
            }
            // Hides the spinner started in loadItems whenever the rows LiveData fires, whether the
            // value is null or not.
            binding.progress.setVisibility(View.GONE);
        });

        loadItems(getJournalDevices());
        updateButton.setOnClickListener(v -> {
            viewModel.resetLoadTime();
            loadItems(getJournalDevices());
        });
        filterButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, JournalFilterActivity.class);
            filterLauncher.launch(intent);
        });
    }

    /**
     * Builds the IMEI string for a request. It uses the filter's devices when the filter names
     * any, and otherwise every device from JournalViewModel. When both are empty it returns an
     * empty string, and loadItems then does nothing.
     */
    private String getJournalDevices() {
        String imeiDevices = journalFilter.devicesToString();
        if(imeiDevices.isEmpty() && devices != null && devices.size() != 0) {
            imeiDevices = JournalFilter.getDevicesImei(devices);
        }
        return imeiDevices;
    }

    /**
     * Requests the journal only when there is at least one IMEI and both dates are set; otherwise
     * the current rows and views stay as they are. The displayed rows are cleared first so stale
     * entries do not show while loading, and the progress bar stays until an observer hides it.
     */
    private void loadItems(String imeiDevices) {
        if(!imeiDevices.isEmpty() && viewModel.getStartDate() != null && viewModel.getStopDate() != null) {
            noDataText.setVisibility(View.INVISIBLE);
            binding.progress.setVisibility(View.VISIBLE);
            eventsAdapter.clearAll();
            eventsAdapter.notifyDataSetChanged();
            viewModel.getJournal(imeiDevices, -1, null, (String) Commons.dateToString(viewModel.getStartDate()), (String) Commons.dateToString(viewModel.getStopDate()), isHosting);
        }
    }

    /**
     * Turns the picker's pair of epoch milliseconds into separate start and stop Calendars, keeps
     * the raw pair for reopening the picker, and refreshes the button text.
     */
    private void setDateFromCalendar(androidx.core.util.Pair<Long, Long> pair) {
        if(pair != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(pair.first));
            viewModel.setStartDate(calendar);
            // A new instance is needed here, because reusing the first Calendar would make start
            // and stop the same object and overwrite the start date.
            calendar = Calendar.getInstance();
            calendar.setTime(new Date(pair.second));
            viewModel.setStopDate(calendar);
            viewModel.setDatesRange(pair);
            setDatesRange();
        }
    }

    /**
     * Writes the range on the date button as "start...stop", or as a single date when both ends
     * format the same. When there are no dates yet, it stores the current moment as both start and
     * stop.
     */
    private void setDatesRange() {
        if(viewModel.getStartDate() != null && viewModel.getStopDate() != null) {
            Logger.v(Tag, "Set date range for journal loading.", false);
            String startDate = (String) Commons.dateToString(viewModel.getStartDate());
            String stopDate = (String) Commons.dateToString(viewModel.getStopDate());
            if (stopDate.equals(startDate)) {
                Logger.v(Tag, "Start and stop dates is equals.", false);
                binding.dateButton.setText(startDate);
            } else {
                binding.dateButton.setText(startDate + "..." + stopDate);
            }
        } else {
            Logger.v(Tag, "Set single date for journal.", false);
            Calendar calendar = Calendar.getInstance();
            viewModel.setStartDate(calendar);
            viewModel.setStopDate(calendar);
            binding.dateButton.setText(Commons.dateToString(calendar));
        }
    }

    /**
     * Sets the title again with the row count, because otherwise the title changes only when rows
     * arrive or the filter changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(eventsAdapter != null && eventsAdapter.getItemCount() != 0) {
            toolBar.setTitle(getString(R.string.nav_journal) + " (" + eventsAdapter.getItemCount() + ")");
        } else {
            toolBar.setTitle(R.string.nav_journal);
        }
    }
}
