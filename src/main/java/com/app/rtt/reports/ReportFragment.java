/*
 * Shows the saved report templates in a list and drives every action on them: editing, deleting,
 * exporting them to a JSON .conf file, importing them from one, and generating a report file for a
 * chosen date range. State that must outlive the view lives in the activity-scoped
 * ReportViewModel. This covers the selection set, selectMode, exportPosition and the picked start
 * and end dates. The fragment's reportList mirrors the view model's report LiveData, and the
 * adapter reads that same list object. Actions that need storage first pass through a permission
 * screen on older storage APIs, or a folder-tree picker on newer ones, and a matching
 * ActivityResultLauncher resumes the action using exportPosition to remember the row that began
 * it. Report generation runs in a background worker whose result LiveData closes the progress
 * dialog and shows the outcome.
 */
package com.app.rtt.reports;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FileChooser;
import com.aditya.filebrowser.fileoperations.Operations;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.viewer.App_Application;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.ReportFragmentLayoutBinding;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.json.JSONException;

/**
 * Must be hosted by MainReportActivity, because several handlers cast requireActivity() to it to
 * drive the toolbar spinner and the archive tab.
 */
public class ReportFragment extends Fragment {
    private static final String Tag = "ReportFragment";
    private ReportFragmentLayoutBinding binding;
    private ImageButton addReportButton;
    private RecyclerView reportRV;
    /**
     * The adapter is built with this exact object, so observers and the import merge change it in
     * place instead of reassigning it; a notify call is then enough for the list to redraw.
     */
    private ArrayList<Report> reportList = new ArrayList<>();
    private ReportAdapter reportAdapter;
    private ProgressBar progressBar;
    private CardView noDataText;
    private ImageButton exportButton,deleteButton,importButton;
    /**
     * Obtained from the activity, so any other fragment asking the same activity for
     * ReportViewModel gets this instance, and its fields persist when this fragment's view is
     * recreated.
     */
    private ReportViewModel reportViewModel;
    private TextInputEditText dateStartEdit,dateEndEdit;
    private Button formButton;
    private SharedPreferences preferences;
    /**
     * Device list parsed from preferences; after onCreateView it is never null, because a parse
     * failure or a null result leaves an empty list.
     */
    private ArrayList<Commons.DeviceInfo> info;
    /**
     * Stays null when the fragment has no arguments, and becomes an empty string when the
     * arguments lack the "name" key.
     */
    private String nameFragment;
    private CardView reportSheet;
    private BlurView blurView;
    /**
     * Controls the date-range form sheet; startFormReport expands it and hideFormCard hides it,
     * while the callback below handles hiding by other routes.
     */
    private BottomSheetBehavior<CardView> reportSheetBeahvior;
    /**
     * A new dialog is built on each showProgressDialog call; the worker-result observer dismisses
     * whichever one is stored here.
     */
    private ProgressDialog progressDialog;
    /**
     * Confirmation shown after Stop is pressed on the progress dialog; if the worker finishes
     * while it is open, the observer closes it and shows the result instead.
     */
    private AlertDialog stopAlert;

    /**
     * Binds the views, wires each button to its flow and subscribes to the view model's LiveData,
     * then triggers the first load with the progress bar visible until the list arrives.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.v(Tag,"Create views",false);
        binding = ReportFragmentLayoutBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        Bundle bundle = getArguments();
        if (bundle != null) { //параметр вкладки
            nameFragment = bundle.getString("name","");
        }
        addReportButton = binding.addButton;
        reportRV = binding.reportRecycle;
        progressBar = binding.progress;
        noDataText = binding.createCard;
        exportButton = binding.exportButton;
        deleteButton = binding.deleteButton;
        importButton = binding.importButton;
        dateStartEdit = binding.reportForm.dateStartEdit;
        dateEndEdit = binding.reportForm.dateEndEdit;
        formButton = binding.reportForm.saveButton;

        reportSheet = binding.reportForm.formReportBottomSheet;
        // The sheet is hidden before the callback is registered; the callback reads blurView,
        // which is only assigned further down, so it must not run before then.
        reportSheetBeahvior = BottomSheetBehavior.from(reportSheet);
        reportSheetBeahvior.setState(BottomSheetBehavior.STATE_HIDDEN);
        reportSheetBeahvior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Catches hiding by any route, such as a swipe down, and removes the overlay if it
                // is still VISIBLE; hideFormCard already sets INVISIBLE, which this check leaves
                // as it is.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (blurView.getVisibility() == View.VISIBLE) {
                        blurView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // The empty-state card acts as a second add button and opens the create-report screen
        // through the same handler.
        noDataText.setOnClickListener(v -> addReportButton.callOnClick());
        try {
            // A JSON parse failure is only printed; the null check that follows then falls back to
            // an empty list.
            info = Commons.ParseDevices(requireContext(), preferences.getString("pref_devices_list",""),true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (info == null) info = new ArrayList<>();
        blurView = root.findViewById(R.id.blurView);

        // The overlay blurs the content of main_report_layout and clears each frame with the
        // root's own background; a radius of 1 keeps the blur light.
        ViewGroup rootView = root.findViewById(R.id.main_report_layout);

        float radius = 1f;

        final Drawable windowBackground = root.getBackground();
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(requireContext()))
                .setBlurRadius(radius)
                .setHasFixedTransformationMatrix(true);
        // The overlay stays hidden until startFormReport shows it; tapping it closes the form,
        // just as tapping outside a dialog would.
        blurView.setOnClickListener(v -> hideFormCard());
        reportRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        reportAdapter = new ReportAdapter(reportList);
        reportRV.setAdapter(reportAdapter);
        //При нажатии на кнопку
        addReportButton.setOnClickListener(v -> {
            // Called without a report, so the create screen starts a new template;
            // createReportActivityLauncher reloads the list only when the screen returns
            // RESULT_OK.
            Intent intent = CreateReportActivity.getActivivtyIntent(requireContext());
            createReportActivityLauncher.launch(intent);
        });

        reportViewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        // Copies the emitted list into reportList rather than replacing the field, since the
        // adapter holds that object. A null emission only hides the progress bar; an empty list
        // shows the create card instead of rows.
        reportViewModel.getReportList().observe(getViewLifecycleOwner(), new Observer<List<Report>>() {
            @Override
            public void onChanged(List<Report> list) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (list != null) {
                    reportList.clear();
                    reportList.addAll(list);
                    if (list.size() == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                    }
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        // Submits the date form for the template at exportPosition. The sheet closes first in
        // every case. Generation starts only with a network connection, a remembered row and no
        // report worker already running; otherwise a toast or warning appears.
        formButton.setOnClickListener(v -> {
            hideFormCard();
            if (CustomTools.haveNetworkConnection(requireActivity(),Tag)) {
                if (reportViewModel.exportPosition != -1) {
                    if (!reportViewModel.isReportWorkerRunning()) {
                        showProgressDialog();
                        // exportPosition indexes reportList, so it must have been set by
                        // startFormReport, or one of the launchers that calls it, before the form
                        // was opened.
                        Report report = reportList.get(reportViewModel.exportPosition);
                        // The form keeps dates as epoch milliseconds in the view model; they are
                        // wrapped in Calendars here for createReportToWorker.
                        Calendar dateStart = Calendar.getInstance();
                        dateStart.setTime(new Date(reportViewModel.startDate));
                        Calendar dateEnd = Calendar.getInstance();
                        dateEnd.setTime(new Date(reportViewModel.endDate));
                        reportViewModel.createReportToWorker(this,report,dateStart,dateEnd);
                        MainReportActivity activity = (MainReportActivity) requireActivity();
                        if (activity != null) {
                            // The toolbar spinner keeps signalling the running job after the
                            // progress dialog is sent to the background; the stop confirmation
                            // turns it off again.
                            activity.setToolbarProgressVisibilty(true);
                        }
                        // These keys record which row is being generated; the item click handler
                        // compares report_create_template_pos with the tapped position to block
                        // editing that template while the worker runs.
                        preferences.edit().putBoolean("report_create_template_mode",true).commit();
                        preferences.edit().putInt("report_create_template_pos",reportViewModel.exportPosition).commit();
                        // Both dates are reset to the current time, so the next form opens on
                        // today; startFormReport copies them into the fields.
                        reportViewModel.startDate = System.currentTimeMillis();
                        reportViewModel.endDate = System.currentTimeMillis();
                    } else {
                        new MaterialAlertDialogBuilder(requireActivity())
                                .setTitle(R.string.warning_title)
                                .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                .setMessage(R.string.report_alredy_running)
                                .setPositiveButton(com.lgt.updater.R.string.i_agree_button,null)
                                .show();
                    }
                }
            } else {
                CustomTools.ShowToast(requireContext(),getString(R.string.no_internet));
            }
        });
        // Shown until the first list emission, which the report-list observer turns into hiding
        // the bar.
        progressBar.setVisibility(View.VISIBLE);
        reportViewModel.loadReports();
        // A positive count reloads the list from the view model. A null value, zero or a negative
        // value only shows the delete-error toast, so this result is expected to come from the
        // delete calls made below.
        reportViewModel.getDatabaseResult().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if ((aLong != null) && (aLong > 0)) {
                    reportViewModel.loadReports();
                } else {
                    CustomTools.ShowToast(requireContext(),getString(R.string.report_delete_error));
                }
            }
        });
        // A positive count reloads the list and confirms the import; any other value just hides
        // the progress bar without a message.
        reportViewModel.getImportResult().observe(getViewLifecycleOwner(), new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if ((aLong != null) && (aLong > 0)) {
                    reportViewModel.loadReports();
                    CustomTools.ShowToast(getContext(),getString(R.string.import_reports_complete));
                }
            }
        });
        exportButton.setOnClickListener(v -> {
            // Before the newer storage API, permission is requested when it is not yet granted.
            // Otherwise export starts directly and exportReport checks permission itself.
            if (FileUtils.isNewApiRequired()) {
                startExport();
            } else {
                // On older APIs, when write permission is still missing, the permission screen
                // runs first and exportButtonLauncher resumes; with exportPosition still -1 it
                // goes through startExport.
                if (!CustomTools.check_permission(requireContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = PermissionActivity.getIntent(requireContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    exportButtonLauncher.launch(intent);
                } else {
                    startExport();
                }
            }
        });
        // Deletes every selected template after a confirmation; with nothing selected it only
        // shows a hint and never opens the dialog.
        deleteButton.setOnClickListener(v -> {
            if (reportViewModel.selected.size() == 0) {
                CustomTools.ShowToast(requireContext(),getString(R.string.report_delete_warning));
                return;
            }
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.report_delete_title)
                    .setMessage(R.string.delete_report_message)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        // The selected indices are positions in reportList, so the list of
                        // templates must be built before the selection is cleared.
                        List<Report> list = new ArrayList<>();
                        for (int i=0;i<reportList.size();i++) {
                            if (reportViewModel.selected.contains(i)) {
                                list.add(reportList.get(i));
                            }
                        }
                        // The selection is dropped before deleting because its indices would point
                        // at different rows once the reloaded list arrives through the observers.
                        reportViewModel.selectMode = false;
                        reportViewModel.selected.clear();
                        reportViewModel.deleteItems(list);
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();

        });
        // Uses the same permission gate as export; importLauncher re-runs importReports only if
        // write permission is held when the permission screen returns.
        importButton.setOnClickListener(v -> {
            if (FileUtils.isNewApiRequired()) {
                importReports();
            } else {
                if (!CustomTools.check_permission(requireContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Intent intent = PermissionActivity.getIntent(requireContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    importLauncher.launch(intent);
                } else {
                    importReports();
                }
            }
        });
        // A valid start date also moves the end date to the same day, so every range starts as a
        // single day and the end date is picked afterwards.
        dateStartEdit.setOnClickListener(v -> {
            Commons.setCalendar(requireActivity(),R.string.start_date,getChildFragmentManager(),v1 -> {
                if (v1 != null) {
                    if (reportViewModel.exportPosition != -1) {
                        if (reportList.get(reportViewModel.exportPosition).getReportType() == Report.ReportType.EVENTS) {
                            // Event reports are limited to the last 30 days
                            if (System.currentTimeMillis() - v1 > 2592000000L) {
                                CustomTools.ShowToast(requireContext(),getString(R.string.date_period_more_error));
                                return;
                            }
                        }
                    }
                    reportViewModel.startDate = v1;
                    reportViewModel.endDate = v1;
                    dateStartEdit.setText(Commons.dateToString(v1));
                    dateEndEdit.setText(Commons.dateToString(v1));
                }

            });
        });
        // The end date may equal startDate, giving a one-day range, but it may not be earlier; an
        // earlier pick shows an error and keeps the old end date.
        dateEndEdit.setOnClickListener(v -> {
            Commons.setCalendar(requireActivity(),R.string.date_end,getChildFragmentManager(),v1 -> {
                if (v1 != null) {
                    if (reportViewModel.startDate > v1) {
                        CustomTools.ShowToast(requireContext(),getString(R.string.date_end_error));
                    } else {
                        if (reportViewModel.exportPosition != -1) {
                            if (reportList.get(reportViewModel.exportPosition).getReportType() == Report.ReportType.EVENTS) {
                                // Applies the same 30-day window as the start-date picker, checked
                                // against the end date for event reports.
                                if (System.currentTimeMillis() - v1 > 2592000000L) {
                                    CustomTools.ShowToast(requireContext(),getString(R.string.date_period_more_error));
                                    return;
                                }
                            }
                        }
                        reportViewModel.endDate = v1;
                        dateEndEdit.setText(Commons.dateToString(v1));
                    }
                }
            });
        });
        // Observed with the activity as owner, so this observer outlives the fragment's view. A
        // result is shown only while the progress dialog or the stop confirmation is open; after
        // the dialog was cancelled to run in background, no dialog appears here.
        reportViewModel.getWorkerResult().observe(requireActivity(), new Observer<Data>() {
            @Override
            public void onChanged(Data data) {

                if (data != null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        try {
                            // Any exception from dismissing is ignored so that the result dialog
                            // is still shown after it.
                            progressDialog.dismiss();
                        } catch (Exception e) {

                        }

                        setFinishDialog(data);
                    }
                    if (stopAlert != null && stopAlert.isShowing()) {
                        dismissStopAlert();
                        setFinishDialog(data);
                    }
                    // Clearing the value to null marks the result as handled, so an observer
                    // registered later does not receive the same Data again and repeat the dialog.
                    reportViewModel.getWorkerResult().setValue(null);
                }
            }
        });
        return root;
    }

    /**
     * Cancels the worker's notification whose id arrives under "notify", where 0 means there is
     * none. A "result" of 0, or a missing key, counts as success and opens reportSaveFinished; any
     * other value shows the worker's "message" text with a Close button.
     */
    private void setFinishDialog(Data data) {
        NotificationManager manager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            int id = data.getInt("notify",0);
            if (id != 0) {
                manager.cancel(id);
            }

        }
        String message;
        if (data.getInt("result",0) == 0) {
            reportSaveFinished();

        } else {
            message = data.getString("message");

            AlertDialog dialog = new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.import_reports)
                    .setMessage(message)
                    .setNegativeButton(R.string.close,null)
                    .create();
            if (data.getInt("result",0) == 0) {
                dialog.setButton(AlertDialog.BUTTON_POSITIVE
                        ,getString(R.string.go_to_archive)
                        ,(dialog1, which) -> {
                            MainReportActivity activity = (MainReportActivity) requireActivity();
                            if (activity != null) {
                                activity.setArchiveTab();
                            }
                        });
            }
            dialog.show();
        }

    }

    /**
     * Back cancels the dialog but not the job: a toast says the report continues in background and
     * the worker handler gets state 2. The Stop button instead hides this dialog and asks whether
     * to stop the worker.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setMessage(getString(R.string.report_load_tracks));
        progressDialog.setCancelable(true);
        // Touches outside the dialog are ignored, so only the back key triggers the cancel
        // listener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CustomTools.ShowToast(requireContext(),getString(R.string.report_background_message));
                WorkerHandler workerHandler =  App_Application.getInstance().getWorkerHandler();
                if (workerHandler != null) {
                    workerHandler.setState(2);
                }
            }
        });
        // -1 is DialogInterface.BUTTON_POSITIVE, so Stop occupies the positive button slot.
        progressDialog.setButton(-1, getString(R.string.stop), (dialog, which) -> {
                // hide keeps the dialog object but makes isShowing false, which is why the worker
                // observer also checks stopAlert while the question is open.
                progressDialog.hide();
                String mes = getString(R.string.stop_report_question);
                stopAlert = new MaterialAlertDialogBuilder(requireActivity())
                        .setTitle(R.string.warning_title)
                        .setMessage(mes)
                        .setPositiveButton(R.string.yes, (dialog1, which1) -> {
                            // Yes stops the worker and turns off the toolbar spinner; the progress
                            // dialog remains hidden rather than dismissed.
                            reportViewModel.stopWorker();
                            CustomTools.ShowToast(requireContext(),getString(R.string.report_background_stopped));
                            MainReportActivity activity = (MainReportActivity) requireActivity();
                            if (activity != null) {
                                activity.setToolbarProgressVisibilty(false);
                            }
                        })
                        .setNegativeButton(R.string.no, (dialog1, which1) -> {
                            // No rebuilds a fresh progress dialog through a recursive call,
                            // replacing the hidden one stored in progressDialog.
                            showProgressDialog();
                        })
                        .create();

                stopAlert.show();
            });
        // State 1 is set on every show, including each re-show after No on the stop question.
        WorkerHandler workerHandler = App_Application.getInstance().getWorkerHandler();
        if (workerHandler != null) {
            workerHandler.setState(1);
        }
        progressDialog.show();

    }


    /**
     * Turns the report's switch map into event code strings. The two tracker switches count by
     * themselves; the rtt switches count only when event_rtt_check is true. A missing or false key
     * adds nothing. For example, event_enable_tracker true, event_rtt_check false and
     * event_rtt_start true gives ["31"].
     */
    @Nullable
    public static String[] getEvents(Report report) {
        List<String> numbers = new ArrayList<>();
        if (report != null) {
            HashMap<String,Boolean> map = (HashMap<String, Boolean>) report.getFields();
            if (map != null) {
                if (map.get("event_enable_tracker") != null) {
                    // Each value is null-checked first because unboxing a null Boolean inside the
                    // if would throw a NullPointerException.
                    if (map.get("event_enable_tracker")) {
                        numbers.add(String.valueOf(31));
                    }
                }
                if (map.get("event_disable_tracker") != null) {
                    if (map.get("event_disable_tracker")) {
                        numbers.add(String.valueOf(32));
                    }
                }

                // Master switch for the rtt group below; when it is false or missing, none of the
                // codes in that group are added.
                boolean rttGroupEnable = (map.get("event_rtt_check") != null && map.get("event_rtt_check"));
                if (rttGroupEnable) {
                    if (map.get("event_rtt_start") != null) {
                        if (map.get("event_rtt_start")) {
                            numbers.add(String.valueOf(100));
                        }
                    }
                    if (map.get("event_rtt_stop") != null) {
                        if (map.get("event_rtt_stop")) {
                            numbers.add(String.valueOf(101));
                        }
                    }
                    if (map.get("event_rtt_work_change") != null) {
                        if (map.get("event_rtt_work_change")) {
                            numbers.add(String.valueOf(120));
                        }
                    }
                    if (map.get("event_rtt_charge") != null) {
                        if (map.get("event_rtt_charge")) {
                            numbers.add(String.valueOf(102));
                        }
                    }
                    if (map.get("event_rtt_accel") != null) {
                        if (map.get("event_rtt_accel")) {
                            numbers.add(String.valueOf(104));
                        }
                    }
                    if (map.get("event_rtt_sos") != null) {
                        if (map.get("event_rtt_sos")) {
                            numbers.add(String.valueOf(106));
                        }
                    }
                    if (map.get("event_rtt_settings") != null) {
                        if (map.get("event_rtt_settings")) {
                            numbers.add(String.valueOf(107));
                        }
                    }
                    if (map.get("event_rtt_screen") != null) {
                        if (map.get("event_rtt_screen")) {
                            numbers.add(String.valueOf(110));
                        }
                    }
                    if (map.get("event_rtt_inet") != null) {
                        if (map.get("event_rtt_inet")) {
                            numbers.add(String.valueOf(112));
                        }
                    }
                    if (map.get("event_rtt_gps_turn") != null) {
                        if (map.get("event_rtt_gps_turn")) {
                            numbers.add(String.valueOf(114));
                        }
                    }
                    if (map.get("event_rtt_gps_lost") != null) {
                        if (map.get("event_rtt_gps_lost")) {
                            numbers.add(String.valueOf(116));
                        }
                    }
                    if (map.get("event_rtt_custom") != null) {
                        if (map.get("event_rtt_custom")) {
                            numbers.add(String.valueOf(121));
                        }
                    }
                }
            }
        }
        // Returns null instead of an empty array when no switch is on or the report or its map is
        // null, so callers must treat null as "no events".
        if (numbers.size() != 0) {
            String[] result = new String[numbers.size()];
            numbers.toArray(result);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Registered as a field initializer so it exists before the fragment is created, as the
     * Activity Result API requires. Both the add button and row taps use it; any result other than
     * RESULT_OK leaves the list unchanged.
     */
    private ActivityResultLauncher<Intent> createReportActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        reportViewModel.loadReports();
                        Logger.v(Tag,"On create report result.",false);

                    }
                }
            });
    /**
     * Closes the progress dialog if one exists, printing any dismissal failure, and then reports a
     * failure to load statistics objects in an error dialog.
     */
    private void statLoadError() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.error)
                .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                .setMessage(R.string.load_statobjects_error)
                .setPositiveButton(R.string.close,null)
                .show();
    }
    /**
     * Uses the report type label as the sheet name, or the general report label when it is empty.
     * A label longer than 30 characters is cut to its first 26 plus "...", so a 40-character label
     * becomes 29 characters.
     */
    private static String getSheetName(Context context,Report report) {
        String sheetName = report.getReportTypeToString(context);
        if (sheetName.isEmpty()) {
            sheetName = context.getString(R.string.nav_report);
        } else {
            if (sheetName.length() > 30) {
                sheetName = sheetName.substring(0,26) + "...";
            }
        }
        return sheetName;
    }
    /**
     * The cell must already exist, since XSSFRow.getCell returns null for an undefined cell and
     * setting its style would then throw.
     */
    private static void setCellNumericFormat(XSSFRow row, int index,CellStyle style) {
        XSSFCell cell = row.getCell(index);
        cell.setCellStyle(style);
        cell.setCellType(CellType.NUMERIC);
    }
    /**
     * Same precondition as setCellNumericFormat, but the cell is forced to string type instead of
     * numeric.
     */
    private static void setCellStyle(XSSFRow row,int index,CellStyle style) {
        XSSFCell cell = row.getCell(index);
        cell.setCellStyle(style);
        cell.setCellType(CellType.STRING);
    }

    /**
     * Builds an archive record for a generated file: dates as given, the template's name or the
     * file name when that is empty, the absolute path, the device IMEI added to the assigned
     * trackers and the template id. A null file saves nothing.
     */
    private static void saveReportToDb(Report report,File file, Commons.DeviceInfo info,String startDate,String endDate,ReportViewModel reportViewModel) {
        if (file != null) {
            ReportFile reportFile = new ReportFile();
            reportFile.setBeginDate(startDate);
            reportFile.setEndDate(endDate);
            if (!report.getReportName().isEmpty()) {
                reportFile.setReportName(report.getReportName());
            } else {
                reportFile.setReportName(file.getName());
            }
            reportFile.setFilePath(file.getAbsolutePath());
            reportFile.getAssignedTrackers().add(info.getImei());
            reportFile.setReportId(report.getId());
            reportViewModel.saveReportFile(reportFile);

        }
    }

    /**
     * Renders reportList rows and routes their gestures: a tap toggles selection in select mode or
     * opens the template otherwise, a long tap starts selecting, and the menu icon offers create,
     * export and delete.
     */
    private class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {
        private ArrayList<Report> list;
        /**
         * Type labels indexed by getReportTypeIntValue, so the array order must match those int
         * values or rows show the wrong type.
         */
        private String[] reportType = null;
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView descText,nameText;
            private ImageView menuButton,icon;
            private CardView cv;

            @SuppressLint("ClickableViewAccessibility")
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                descText = itemView.findViewById(R.id.description);
                nameText = itemView.findViewById(androidx.media.R.id.title);
                menuButton = itemView.findViewById(R.id.menu);
                cv = itemView.findViewById(R.id.params_card);
                icon = itemView.findViewById(androidx.media.R.id.icon);
                cv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns NO_POSITION while the row is being removed or
                        // rebound, and a tap at that moment is ignored.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            //При нажатии на Item
                            if (reportViewModel.selectMode) {
                                // Toggles this row; removing the last selected row also leaves
                                // select mode, so the next tap opens a template again.
                                if (!reportViewModel.selected.contains(pos)) {
                                    reportViewModel.selected.add(pos);
                                } else {
                                    reportViewModel.selected.remove(pos);
                                    if (reportViewModel.selected.size() == 0) {
                                        reportViewModel.selectMode = false;
                                    }
                                }
                                notifyItemChanged(pos);
                            } else {
                                // Blocks editing the template that the running worker is
                                // generating, matched through the position stored by the form
                                // button.
                                if (reportViewModel.isReportWorkerRunning() && (preferences.getInt("report_create_template_pos",-1) == pos)) {
                                    new MaterialAlertDialogBuilder(requireActivity())
                                            .setTitle(R.string.warning_title)
                                            .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                            .setMessage(R.string.edit_report_locked)
                                            .setPositiveButton(com.lgt.updater.R.string.i_agree_button,null)
                                            .show();
                                } else {
                                    Intent intent = CreateReportActivity.getActivivtyIntent(requireContext(),list.get(pos));
                                    createReportActivityLauncher.launch(intent);
                                }
                            }

                        }
                    }
                });
                // Starts select mode and toggles the row; returning true consumes the long press
                // so the plain click handler does not also fire.
                cv.setOnLongClickListener(v -> {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        if (!reportViewModel.selectMode) {
                            reportViewModel.selectMode = true;
                        }
                        if (!reportViewModel.selected.contains(pos)) {
                            reportViewModel.selected.add(pos);
                        } else {
                            reportViewModel.selected.remove(pos);
                            if (reportViewModel.selected.size() == 0) {
                                reportViewModel.selectMode = false;
                            }
                        }
                        notifyItemChanged(pos);
                    }
                    return true;
                });
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        if (pos !=RecyclerView.NO_POSITION) {
                            // Menu item ids are the array indices; the switch sets icons for
                            // indices 0 to 2, and any further entry reuses the icon of the
                            // previous one.
                            String[] popupMenuArray = getResources().getStringArray(R.array.report_popup_menu);
                            PopupMenu popupMenu = new PopupMenu(requireContext(),menuButton);
                            int iconId = R.drawable.ic_report_item;
                            for (int i=0;i<popupMenuArray.length;i++) {
                                switch (i) {
                                    case 0:
                                        iconId = R.drawable.ic_report_item;
                                        break;
                                    case 1:
                                        iconId = R.drawable.ic_export_file;
                                        break;
                                    case 2:
                                        iconId = R.drawable.ic_delete_black_24dp;
                                        break;
                                }
                                MenuItem menuItem = popupMenu.getMenu().add(Menu.NONE,i,Menu.NONE,popupMenuArray[i]);
                                Commons.setPopupImage(requireContext(),menuItem,iconId,
                                        getResources().getColor(R.color.colorPrimaryGreen));
                            }
                            popupMenu.setOnMenuItemClickListener(item -> {
                                if (item.getItemId() == 0) {
                                    //Создание отчета
                                    if (FileUtils.isNewApiRequired()) {
                                        String folder = preferences.getString("app_folder_tree","");
                                        if (folder.isEmpty()) {
                                            reportViewModel.exportPosition = pos;
                                            Commons.showAppFolderDialog(requireActivity(), "app_folder_tree",
                                                    getString(R.string.api31_app_folder_message),
                                                    formLauncher,new CustomTools.OnFolderSelectListener() {
                                                        @Override
                                                        public void onPositivButtonClick() {

                                                        }

                                                        @Override
                                                        public void onNegativeButtonClick() {
                                                            showAppFolderError();
                                                        }

                                                        @Override
                                                        public void onCancelDialog() {
                                                            showAppFolderError();
                                                        }
                                                    });
                                        } else {
                                            startFormReport(pos);
                                        }

                                    } else {
                                        // On older APIs write permission is required; if it is
                                        // missing, the row is remembered and formButtonLauncher
                                        // opens the form once permission is granted.
                                        if (Commons.checkWritePermission(requireContext())) {
                                            startFormReport(pos);
                                        } else {
                                            reportViewModel.exportPosition = pos;
                                            Intent intent = PermissionActivity.getIntent(requireContext(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                            formButtonLauncher.launch(intent);
                                        }
                                    }

                                }
                                if (item.getItemId() == 1) {
                                    //Экспорт отчета
                                    if (FileUtils.isNewApiRequired()) {
                                        String folder = preferences.getString("app_folder_tree","");
                                        if (folder.isEmpty()) {
                                            reportViewModel.exportPosition = pos;
                                            Commons.showAppFolderDialog(requireActivity(), "app_folder_tree",
                                                    getString(R.string.api31_app_folder_message),
                                                    exportLauncher,new CustomTools.OnFolderSelectListener() {
                                                        @Override
                                                        public void onPositivButtonClick() {

                                                        }

                                                        @Override
                                                        public void onNegativeButtonClick() {
                                                            showAppFolderError();
                                                        }

                                                        @Override
                                                        public void onCancelDialog() {
                                                            showAppFolderError();
                                                        }
                                                    });
                                        } else {
                                            List<Report> reports = new ArrayList<>();
                                            reports.add(reportList.get(pos));
                                            exportReport(reports,true);

                                        }

                                    } else {
                                        if (Commons.checkWritePermission(requireContext())) {
                                            List<Report> reports = new ArrayList<>();
                                            reports.add(reportList.get(pos));
                                            exportReport(reports,true);
                                        } else {
                                            reportViewModel.exportPosition = pos;
                                            Intent intent = PermissionActivity.getIntent(requireContext(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                            exportButtonLauncher.launch(intent);
                                        }
                                    }

                                }
                                if (item.getItemId() == 2) {
                                    //Удаление отчета
                                    new MaterialAlertDialogBuilder(requireActivity())
                                            .setTitle(R.string.report_delete_title)
                                            .setMessage(R.string.report_delete_message)
                                            .setPositiveButton(R.string.yes, (dialog, which) -> {
                                                // The progress bar stays visible until the
                                                // database-result observer receives the delete count
                                                // and reloads or reports an error.
                                                progressBar.setVisibility(View.VISIBLE);
                                                reportViewModel.deleteItem(reportList.get(pos));
                                            })
                                            .setNegativeButton(R.string.no, null)
                                            .show();

                                }
                                return true;
                            });
                            Commons.showPopupWithIcons(popupMenu);
                        }
                    }
                });
            }
        }
        /**
         * Keeps the fragment's list by reference and loads the type labels once, which needs the
         * fragment attached so getResources works.
         */
        public ReportAdapter(ArrayList<Report> list) {
            this.list = list;
            reportType = getResources().getStringArray(R.array.report_types);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_item_layout,parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.nameText.setText(list.get(position).getReportName());
            holder.descText.setText(reportType != null ? reportType[list.get(position).getReportTypeIntValue()]: "");
            // A selected row shows a check mark instead of its format icon, so selection is
            // visible without any other state.
            if (reportViewModel.selected.contains(position)) {
                holder.icon.setImageResource(R.drawable.ic_checked);
            } else {
                // File format: 0 - pdf, 1 - csv, 2 - xls
                if (list.get(position).getFileFormat() == 0) {
                    holder.icon.setImageResource(R.drawable.ic_template_pdf);
                } else if (list.get(position).getFileFormat() == 2) {
                    holder.icon.setImageResource(R.drawable.ic_template_xls);
                } else if (list.get(position).getFileFormat() == 1) {
                    holder.icon.setImageResource(R.drawable.ic_template_csv);
                    // The csv icon clears any tint, while the fallback icon is tinted green by
                    // multiplying with colorPrimaryGreen.
                    holder.icon.setColorFilter(null);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_report_item);
                    holder.icon.setColorFilter(ContextCompat.getColor(requireContext(), R.color.colorPrimaryGreen), PorterDuff.Mode.MULTIPLY);
                }

            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Swaps the backing list without notifying; the caller must call a notify method
         * afterwards.
         */
        public void setList(ArrayList<Report> list) {
            this.list = list;
        }
    }
    /**
     * In select mode exports only the selected templates, otherwise all of them; singleMode is
     * false, so the dialog wording follows selectMode.
     */
    private void startExport() {
        List<Report> list = new ArrayList<>();
        if (reportViewModel.selectMode) {
            for (int i=0;i<reportList.size();i++) {
                if (reportViewModel.selected.contains(i)) {
                    list.add(reportList.get(i));
                }
            }
        } else {
            list.addAll(reportList);
        }
        exportReport(list,false);

    }


    /**
     * Clears the selection and redraws every row; returns whether select mode was active, letting
     * the caller tell whether anything was undone.
     */
    public boolean clearSelectMode() {
        if (reportViewModel.selectMode) {
            reportViewModel.selectMode = false;
            reportViewModel.selected.clear();
            reportAdapter.notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }
    /**
     * On the newer API this opens the system document picker for any file type, starting in the
     * saved app folder on SDK R and above. Otherwise it opens the bundled file browser in
     * single-selection mode at that folder with no file filter. Both return to openImportLauncher.
     */
    private void importReports() {
        if (FileUtils.isNewApiRequired()) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            String path = preferences.getString("pref_app_folder","");
            if (!path.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, CustomTools.getInitUri(requireContext(),path));
                }
            }
            openImportLauncher.launch(intent);
        } else {
            Intent intent = new Intent(getContext(), FileChooser.class);
            intent.putExtra("SELECTION_MODE",Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
            intent.putExtra("INITIAL_DIRECTORY",preferences.getString("pref_app_folder",""));
            intent.putExtra("lang", Commons.getCurrentLocale(getContext()));
            Operations operations = Operations.getInstance(getContext());
            operations.setmCurrentFilterOption(Constants.FILTER_OPTIONS.ALL);
            openImportLauncher.launch(intent);
        }
    }
    /**
     * After confirmation, the chosen file is parsed and merged into reportList by id. Tracker ids
     * not matching any known device are then removed, and the whole list is handed to
     * importReports. An unreadable file shows an error instead.
     */
    ActivityResultLauncher<Intent> openImportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data= result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireActivity())
                                        .setTitle(R.string.import_reports)
                                        .setMessage(R.string.report_import)
                                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                                            ArrayList<Report> reports = null;
                                            Logger.v(Tag,"Import reports from file started",true);
                                            if (FileUtils.isNewApiRequired()) {
                                                // The newer path reads through the content URI; the
                                                // older path treats the URI's path as a filesystem
                                                // path.
                                                reports = ReportViewModel.importReportFromDocumentFile(requireActivity(),uri);
                                            } else {
                                                reports = ReportViewModel.importReportFromFile(uri.getPath());
                                            }
                                            if (reports != null)  {
                                                // An imported template replaces the one with the
                                                // same id and others are appended; for example, list
                                                // ids [1, 2] and file ids [2, 5] give [1, imported
                                                // 2, 5].
                                                if (reportList.size() != 0) {
                                                    for (Report report : reports) {
                                                        boolean foundInDb = false;
                                                        for (int i=0;i<reportList.size();i++) {
                                                            if (report.getId() == reportList.get(i).getId()) {
                                                                //Обновляем данные шаблона
                                                                reportList.set(i,report);
                                                                foundInDb = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!foundInDb) {
                                                            reportList.add(report);
                                                        }

                                                    }
                                                } else {
                                                    reportList.addAll(reports);
                                                }

                                                //Логгируем
                                                Logger.v(Tag,(reports != null ? reports.size() : 0) + " elements loaded from file",true);
                                                //проверяем трекеры
                                                try {
                                                    // A tracker id stays only if some device's
                                                    // GetHideCode equals it. When the device list is
                                                    // null or empty, every assigned id is removed, e.g.
                                                    // assigned {A, B} with devices [A] leaves {A}.
                                                    ArrayList<Commons.DeviceInfo> devices = Commons.ParseDevices(requireContext(),
                                                            preferences.getString("pref_devices_list",""),
                                                            true);

                                                    if (reportList != null && reportList.size() != 0) {
                                                        for (int i=0;i<reportList.size();i++) {
                                                            Set<String> reportTrackers = reportList.get(i).getAssignedTrackers();
                                                            // Ids to drop are collected first and removed after
                                                            // the loop, because removing from the set while
                                                            // iterating it could throw
                                                            // ConcurrentModificationException.
                                                            ArrayList<String> forRemoveIds = new ArrayList<>();
                                                            if (reportTrackers.size() != 0) {
                                                                for (String id : reportTrackers) {
                                                                    boolean isExistRecord = true;
                                                                    if (devices != null && devices.size() != 0) {
                                                                        for (Commons.DeviceInfo device : devices) {
                                                                            if (id.equals(device.GetHideCode())) {
                                                                                isExistRecord = false;
                                                                            }
                                                                        }
                                                                    }
                                                                    if (isExistRecord) {
                                                                        forRemoveIds.add(id);
                                                                    }
                                                                }
                                                                //Удаляем id
                                                                if (forRemoveIds.size() != 0) {
                                                                    for (String id : forRemoveIds) {
                                                                        Logger.v(Tag,"Remove device with id: " + id + " from "+ reportList.get(i).getReportName() + ". Tracker not found.",true);
                                                                        reportList.get(i).getAssignedTrackers().remove(id);
                                                                    }
                                                                }


                                                            }
                                                        }

                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                progressBar.setVisibility(View.VISIBLE);
                                                // The whole merged list is passed, not just the
                                                // file's entries; getImportResult then hides the
                                                // progress bar and reloads.
                                                reportViewModel.importReports(reportList);
                                                Logger.v(Tag,"Import reports completed",true);
                                            } else {
                                                new MaterialAlertDialogBuilder(requireActivity())
                                                        .setTitle(R.string.error)
                                                        .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                                        .setMessage(R.string.file_load_error2)
                                                        .setPositiveButton(R.string.close,null)
                                                        .show();
                                            }
                                        })
                                        .setNegativeButton(R.string.no, (dialog, which) -> {

                                        })
                                        .create();
                                alertDialog.show();
                            }
                        }
                    }
                }
            });
    /**
     * Runs after the permission screen and continues only if write permission is now held;
     * otherwise nothing happens.
     */
    ActivityResultLauncher<Intent> importLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (Commons.checkWritePermission(requireContext())) {
                        importReports();
                    }
                }
            });
    /**
     * Saves the picked tree URI under app_folder_tree and, when a full path can be resolved, also
     * stores it as pref_app_folder, which importReports and drawChart read. A cancelled pick does
     * nothing; a null URI or failed save shows an error.
     */
    private void writeMapFolder(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = null;
            if (result.getData() != null) {
                uri = result.getData().getData();
            }
            if (uri != null) {
                if (!FileUtils.writeStorageFolder(requireContext(), uri, "app_folder_tree")) {
                    CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error));
                } else {
                    String path = FileUtils.getFullPathFromTreeUri(requireContext(),uri);
                    // A null path counts as length 0, so only a non-empty resolved path overwrites
                    // pref_app_folder.
                    if ((path != null ? path.length() : 0) != 0) {
                        preferences.edit().putString("pref_app_folder",path).commit();
                    }
                }
            } else {
                CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error));
            }
        }
    }
    /**
     * Folder-picker result for a single-row export: the tree is saved first, then the row at
     * exportPosition is exported. A cancelled picker shows the folder error.
     */
    private ActivityResultLauncher<Intent> exportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Uri uri = result.getData().getData();
                        if (uri != null) {
                            if (!FileUtils.writeStorageFolder(requireContext(), uri, "app_folder_tree")) {
                                CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error));
                            } else {
                                if (reportViewModel.exportPosition != -1) {
                                    List<Report> reports = new ArrayList<>();
                                    reports.add(reportList.get(reportViewModel.exportPosition));
                                    exportReport(reports,true);
                                }
                            }
                        }
                    } else {
                        showAppFolderError();
                    }
                }
            });
    /**
     * Result of the folder dialog opened by exportReport; after saving the folder, it resumes
     * through startExport, which exports the selection or every template.
     */
    private final ActivityResultLauncher<Intent> folderLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (FileUtils.isNewApiRequired()) {
                        writeMapFolder(result);
                        if (Commons.checkWritePermission(requireContext())) {
                            startExport();
                        } else {
                            CustomTools.ShowToast(requireContext(), getString(R.string.request_permission_write_map_error1));
                        }
                    }
                }
            });
    /**
     * Without write access, the newer API opens the folder dialog, which continues in
     * folderLauncher, and the older API does nothing. With access, an empty folder preference or
     * an empty list stops here; otherwise the user confirms and names the file, and the list is
     * written as Gson JSON.
     */
    private void exportReport(List<Report> list, boolean singleMode) {
        if (!Commons.checkWritePermission(requireContext())) {
            if (FileUtils.isNewApiRequired()) {
                Commons.showAppFolderDialog(requireActivity(), "app_folder_tree",
                        getString(R.string.api31_app_folder_message),
                        folderLauncher,new CustomTools.OnFolderSelectListener() {
                            @Override
                            public void onPositivButtonClick() {

                            }

                            @Override
                            public void onNegativeButtonClick() {
                                showAppFolderError();
                            }

                            @Override
                            public void onCancelDialog() {
                                showAppFolderError();
                            }
                        });
            }
        } else {
            String appFolder;
            if (FileUtils.isNewApiRequired()) {
                appFolder = preferences.getString("app_folder_tree","");
            } else {
                appFolder = preferences.getString("pref_app_folder", "");
            }
            // Single-element arrays let the lambdas below read or replace a value, since captured
            // locals must be effectively final; the failure text stays unless a write succeeds.
            String[] messages = {getString(R.string.export_report_failure)};
            if (!appFolder.isEmpty()) {

                if (list.size() == 0) {
                    CustomTools.ShowToast(requireContext(),getString(R.string.export_list_empty));
                    return;
                }
                Logger.v(Tag,"Export reports to file",true);
                int[] genMessage = {R.string.config_exportfile_message};
                // Exports of a selection or of one row use the "selected file" wording instead of
                // the general one.
                if (reportViewModel.selectMode || singleMode) {
                    genMessage[0] = R.string.config_exportselectfile_message;
                }
                String noti = "";
                // Default name: reports.conf for several templates, or report_<id>_<type in lower
                // case>.conf for one, e.g. id 7 whose type prints as EVENTS gives
                // report_7_events.conf.
                if (list.size() > 1) {
                    noti = "reports.conf";
                } else if (list.size() != 0) {
                    noti = "report_" + list.get(0).getId() + "_" + list.get(0).getReportType().toString().toLowerCase() + ".conf";
                }
                String fileName = noti;
                new MaterialAlertDialogBuilder(requireActivity())
                        .setTitle(R.string.export_title)
                        .setMessage(genMessage[0])
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            TextInputLayout inputLayout = new TextInputLayout(requireContext());
                            inputLayout.setPadding(60,0,60,0);
                            EditText input = new EditText(requireContext());
                            input.setText(fileName);
                            input.setSelection(input.getText().toString().length());
                            inputLayout.setHint(getString(R.string.file_name));
                            inputLayout.addView(input);
                            AlertDialog alertDialog = new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.export_title)
                                    .setView(inputLayout)
                                    .setMessage(R.string.enter_sms_file)
                                    .setPositiveButton(R.string.save_button,(dialog1, which1) -> {
                                        if (reportList != null) {
                                            String value = input.getText().toString();
                                            Logger.v(Tag,"Export single report to file " + value,true);
                                            if (FileUtils.isNewApiRequired()) {
                                                // On the newer API appFolder holds the saved tree
                                                // URI. A file with the chosen name is deleted first
                                                // so that the newly created one takes its place.
                                                DocumentFile файл = DocumentFile.fromTreeUri(requireContext(), Uri.parse(appFolder));
                                                if (файл != null) {
                                                    DocumentFile файлRTT = файл.findFile(value);
                                                    if (файлRTT != null && файлRTT.exists()) {
                                                        файлRTT.delete();
                                                    }
                                                    файлRTT = файл.createFile("*/*", value);
                                                    if (файлRTT != null) {
                                                        OutputStream outputStream = null;
                                                        try {
                                                            outputStream = requireContext().getContentResolver().openOutputStream(файлRTT.getUri());
                                                            String json = new Gson().toJson(list);
                                                            // getBytes uses the platform default charset, which
                                                            // is UTF-8 on Android.
                                                            byte[] bytes = json.getBytes();
                                                            outputStream.write(bytes);
                                                            outputStream.flush();
                                                            outputStream.close();
                                                            Logger.v(Tag,"Export complete successfully.",true);
                                                            // The success text names the absolute path resolved
                                                            // from the document URI; any exception keeps the
                                                            // failure text and is only logged.
                                                            messages[0] = getString(R.string.export_report_complete,FileUtils.getAbsoluteFileFromTreeUri(requireActivity(),файлRTT.getUri()));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            Logger.v(Tag,"Export complete error " + e.getMessage(),true);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // On older APIs appFolder is a plain directory path,
                                                // and an existing file with that name is deleted
                                                // before writing.
                                                File файл = new File(appFolder, value);
                                                if (файл.exists()) {
                                                    файл.delete();
                                                }
                                                try {
                                                    FileOutputStream fileOutputStream = new FileOutputStream(файл);
                                                    String json = new Gson().toJson(list);
                                                    byte[] bytes = json.getBytes();
                                                    fileOutputStream.write(bytes);
                                                    fileOutputStream.flush();
                                                    fileOutputStream.close();
                                                    Logger.v(Tag,"Export complete successfully.",true);
                                                    messages[0] = getString(R.string.export_report_complete,файл.getAbsolutePath());

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Logger.v(Tag,"Export complete error " + e.getMessage(),true);
                                                }
                                            }
                                            // After any save attempt, successful or not, the
                                            // remembered row is cleared and select mode ends
                                            // before the result dialog is shown.
                                            reportViewModel.exportPosition = -1;
                                            if (reportViewModel.selectMode) {
                                                reportViewModel.selectMode = false;
                                                reportViewModel.selected.clear();
                                                reportAdapter.notifyDataSetChanged();
                                            }
                                            new MaterialAlertDialogBuilder(requireActivity())
                                                    .setTitle(R.string.export_report_title)
                                                    .setMessage(messages[0])
                                                    .setPositiveButton(R.string.close,null)
                                                    .show();
                                        }
                                    })
                                    .setNegativeButton(com.lgt.updater.R.string.cancel,(dialog1, which1) -> {
                                        Logger.v(Tag,"Export of reports to file canceled",true);
                                    })
                                    .create();
                            alertDialog.show();
                            // Focus goes to the name field so it can be edited at once, with the
                            // cursor placed after the default name.
                            input.requestFocus();
                        })
                        .setNegativeButton(R.string.no, (dialog, which) -> {
                            Logger.v(Tag,"Export of reports to file canceled",true);
                            // Declining the first question also ends select mode, while
                            // exportPosition stays as it was.
                            if (reportViewModel.selectMode) {
                                reportViewModel.selectMode = false;
                                reportViewModel.selected.clear();
                                reportAdapter.notifyDataSetChanged();
                            }
                        })
                        .show();

            }
        }


    }


    /**
     * Used both by the toolbar export button, where exportPosition is -1 and the selection or all
     * templates are exported, and by the row menu, where the remembered row is exported. Nothing
     * happens if permission is still missing.
     */
    private ActivityResultLauncher<Intent> exportButtonLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (Commons.checkWritePermission(requireContext())) {
                        if (reportViewModel.exportPosition == -1) {
                            startExport();
                        } else {
                            List<Report> reports = new ArrayList<>();
                            reports.add(reportList.get(reportViewModel.exportPosition));
                            exportReport(reports,true);
                            reportViewModel.exportPosition = -1;
                        }
                    }
                }
            });
    /**
     * Folder-picker result for the create-report menu item; after saving the tree it opens the
     * date form for the remembered row, and a cancelled pick shows the folder error.
     */
    private ActivityResultLauncher<Intent> formLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Uri uri = result.getData().getData();
                        if (uri != null) {
                            if (!FileUtils.writeStorageFolder(requireContext(), uri, "app_folder_tree")) {
                                CustomTools.ShowToast(requireContext(), getString(R.string.param_save_error));
                            } else {
                                if (reportViewModel.exportPosition != -1) {
                                    startFormReport(reportViewModel.exportPosition);

                                }
                            }
                        }
                    } else {
                        showAppFolderError();
                    }
                }
            });
    /**
     * Permission-screen result for the create-report menu item on older APIs; the form opens only
     * with permission and a remembered row.
     */
    private ActivityResultLauncher<Intent> formButtonLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (Commons.checkWritePermission(requireContext())) {
                        if (reportViewModel.exportPosition != -1) {
                            startFormReport(reportViewModel.exportPosition);
                        }
                    }
                }
            });
    /**
     * Fills both fields from the view model's dates, which the form button resets to now after
     * each submit, remembers the row and shows the overlay with the expanded sheet.
     */
    private void startFormReport(int position) {
        dateStartEdit.setText(Commons.dateToString(reportViewModel.startDate));
        dateEndEdit.setText(Commons.dateToString(reportViewModel.endDate));
        reportViewModel.exportPosition = position;
        blurView.setVisibility(View.VISIBLE);
        reportSheetBeahvior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    private void showAppFolderError() {
        CustomTools.ShowToast(requireContext(),getString(R.string.export_report_error));
    }
    /**
     * Returns true only when the sheet was open, so a caller can tell whether closing it used up
     * the action.
     */
    public boolean hideFormCard() {
        if (reportSheetBeahvior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            blurView.setVisibility(View.INVISIBLE);
            reportSheetBeahvior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pausing always closes the form and leaves select mode, so neither survives leaving the
     * screen; exportPosition and the dates stay in the view model.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (reportSheetBeahvior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideFormCard();
        }
        clearSelectMode();
    }
    private void reportSaveFinished() {
        // Not cancelable, so the user must pick Close or jump to the archive tab, where the
        // generated file is listed.
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.import_reports)
                .setIcon(com.lgt.updater.R.drawable.ic_complete)
                .setMessage(R.string.create_report_file_complete)
                .setCancelable(false)
                .setNegativeButton(R.string.close,null)
                .setPositiveButton(R.string.go_to_archive,(dialog, which) -> {
                    MainReportActivity activity = (MainReportActivity) requireActivity();
                    if (activity != null) {
                        activity.setArchiveTab();
                    }
                })
                .show();
    }
    /**
     * Dismisses the stop question only if it is showing; any failure while dismissing is printed
     * and ignored.
     */
    private void dismissStopAlert() {
        if ((stopAlert != null) && (stopAlert.isShowing())) {
            try {
                stopAlert.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plots each row's volume against its index and labels the x axis from the row times. The
     * rendered bitmap is saved as test.jpg in pref_app_folder, and its absolute path is returned,
     * or "" for a null chart or an open failure. The first row's metric names the data set, so the
     * list must not be empty.
     */
    public static String drawChart(Context context, List<ReportViewModel.OilSensorRow> carts, LineChart lineChart) {
        String result = "";
        ArrayList<String> labels = new ArrayList<>();
        if (lineChart != null) {
            lineChart.setVisibility(View.VISIBLE);
            XAxis xAxis = lineChart.getXAxis();
            // A granularity of 1 keeps axis values on whole indices, so each label maps to exactly
            // one row.
            xAxis.setGranularity(1);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int index = (int) value;
                    try {
                        // Only every third index gets a time label, e.g. value 6.0 labels row 6
                        // and 4.0 gives an empty string; an index outside the list also gives an
                        // empty label through the catch.
                        if (index % 3 == 0) {

                            ReportViewModel.OilSensorRow cart = carts.get(index);
                            return cart.getTime();
                        } else {
                            return "";
                        }
                    } catch (Exception e) {
                        return "";
                    }


                }
            });
            YAxis axisRight = lineChart.getAxisRight();
            YAxis axisLeft = lineChart.getAxisLeft();
            axisRight.setEnabled(false);
            axisLeft.setEnabled(true);
            lineChart.getDescription().setText("");
            // labels gathers the row times in order, one for each chart entry.
            for (int i=0;i<carts.size();i++) {
                labels.add(carts.get(i).getTime());
            }
            ArrayList<Entry> values = new ArrayList<>();
            for (int i = 0;i<carts.size();i++) {
                values.add(new Entry(i,(float)carts.get(i).getVol()));
            }
            LineDataSet lineDataSet = new LineDataSet(values,carts.get(0).getMetric());
            lineDataSet.setColor(Color.BLUE);
            lineDataSet.setDrawCircles(false);
            LineData lineData = new LineData(lineDataSet);
            lineData.setDrawValues(false);
            ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
            iLineDataSets.add(lineDataSet);
            LineData data = new LineData(iLineDataSets);
            // The chart is made visible only while drawing, so getChartBitmap can capture it; it
            // is set invisible again once the image is saved.
            lineChart.setData(data);
            lineChart.invalidate();
            Bitmap bitmap = lineChart.getChartBitmap();
            File file = new File(PreferenceManager.getDefaultSharedPreferences(context).getString("pref_app_folder",""),"test.jpg");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                if (bitmap != null) {
                    // JPEG at quality 100; result holds the file path once the output stream has
                    // opened.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
                    fileOutputStream.close();
                }
                result = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            lineChart.setVisibility(View.INVISIBLE);
        }
        return result;
    }
}
