/*
 * Shows the report home card and starts the report form flow when it is tapped. The tap checks
 * write access through Commons: on APIs where FileUtils requires the new storage model, a folder
 * tree URI stored under "app_folder_tree" must exist or the user is asked to pick one through
 * exportLauncher. On older APIs, WRITE_EXTERNAL_STORAGE is requested through PermissionActivity
 * via exportButtonLauncher. Every path that succeeds ends in start(), which opens
 * CreateReportActivity through reportFormLauncher unless a running-report flag is set in
 * preferences. When the form returns OK, the view model reloads files and reports and may switch
 * the activity to its archive tab.
 */
package com.app.rtt.reports;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.viewer.App_Application;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.databinding.MainPagerFragmentLayoutBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;

public class MainPagerFragment extends Fragment{

    private MainPagerFragmentLayoutBinding binding;

    private SharedPreferences preferences;

    private ReportViewModel reportViewModel;

    /**
     * The launchers are registered as field initializers, which places registration before the
     * fragment is created, as registerForActivityResult requires. This one handles the folder
     * picker: a returned URI is saved under "app_folder_tree", the key the click handler checks,
     * and only a successful save continues to start().
     */
    ActivityResultLauncher<Intent> exportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if(result.getResultCode() == Activity.RESULT_OK){
                    Intent data = result.getData();
                    Uri uri = data.getData();
                    if(uri != null) {
                        boolean saved = FileUtils.writeStorageFolder(requireContext(), uri, "app_folder_tree");
                        if(!saved){
                            CustomTools.ShowToast(requireContext(),getString(R.string.param_save_error));
                        }else{
                            start();
                        }
                    }
                }
            }
    );

    /**
     * Ignores the result code and checks the permission itself, so the form opens only if write
     * access was actually granted.
     */
    ActivityResultLauncher<Intent> exportButtonLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result ->{
                boolean permission = Commons.checkWritePermission(requireContext());
                if(permission){
                    start();
                }
            }
    );

    /**
     * On OK, attaches the worker observer before loading files and reports. A "set_archive" extra
     * of true then moves the activity to the archive tab; a missing extra or bundle leaves the tab
     * as is.
     */
    ActivityResultLauncher<Intent> reportFormLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result ->{
                if(result.getResultCode() == Activity.RESULT_OK){
                    reportViewModel.setWorkerObserver(requireActivity());
                    reportViewModel.loadFiles();
                    reportViewModel.loadReports();
                    Intent data = result.getData();
                    if(data != null) {
                        Bundle bundle = data.getExtras();
                        if(bundle != null){
                            boolean set_archive = bundle.getBoolean("set_archive",false);
                            if(set_archive) {
                                MainReportActivity activity = (MainReportActivity) requireActivity();
                                if (activity != null) {
                                    activity.setArchiveTab();
                                }
                            }
                        }
                    }
                }
            }
    );

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Commons.initLocale(requireContext());
        binding = MainPagerFragmentLayoutBinding.inflate(inflater,container,false);
        View mView = binding.getRoot();
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        reportViewModel = new ViewModelProvider(requireActivity()).get(ReportViewModel.class);
        CardView titleCard = binding.titleCard;
        // Puts each word of the button label on its own line, e.g. a two-word label becomes two
        // lines.
        binding.btnText.setText(getString(R.string.report_form).replace(" ","\n"));
        titleCard.setOnClickListener(view ->
                Commons.checkWritePermission(requireContext(),(i,s) -> {
                    if(FileUtils.isNewApiRequired()){
                        String uriPref = preferences.getString("app_folder_tree","");
                        // An empty stored value means no folder has been chosen yet. Declining or
                        // cancelling the folder dialog only shows a toast and does not open the
                        // form.
                        if(uriPref.isEmpty()){
                            Commons.showAppFolderDialog(requireActivity(), "app_folder_tree", getString(R.string.api31_app_folder_message), exportLauncher, new CustomTools.OnFolderSelectListener() {
                                @Override
                                public void onNegativeButtonClick() {
                                    showAppFolderError();
                                }

                                @Override
                                public void onCancelDialog() {
                                    showAppFolderError();
                                }

                                @Override
                                public void onPositivButtonClick() {

                                }
                            });
                        }else{
                            start();
                        }
                    }else {
                        boolean permission = Commons.checkWritePermission(requireContext());
                        if(!permission){
                            Intent intent = PermissionActivity.getIntent(requireContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            exportButtonLauncher.launch(intent);
                        }else{
                            start();
                        }
                    }
                })
        );
        return mView;
    }

    private void start(){
        // The "report_create_template_mode" flag marks a report being built in the background.
        // While it is true the form is not opened, and the user can either wait or stop that work.
        boolean reportRunning = preferences.getBoolean("report_create_template_mode",false);
        if(!reportRunning){
            Intent activivtyIntent = CreateReportActivity.getActivivtyIntent(requireContext());
            activivtyIntent.putExtra("form_report_mode",true);
            reportFormLauncher.launch(activivtyIntent);
        }else{
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.warning_title)
                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                    .setMessage(R.string.report_alredy_running)
                    .setPositiveButton(R.string.wait_button,null)
                    .setNegativeButton(R.string.stop,(dialogInterface, i) -> {
                        reportViewModel.stopWorker();
                        CustomTools.ShowToast(requireContext(),getString(R.string.report_background_stopped));
                        MainReportActivity activity = (MainReportActivity) requireActivity();
                        if(activity != null){
                            activity.setToolbarProgressVisibilty(false);
                        }
                        // Both keys are removed with commit, a synchronous write, before start()
                        // is called again. The recursive call then reads the flag as false and
                        // opens the form instead of showing this dialog again.
                        preferences.edit().remove("report_create_template_mode").commit();
                        preferences.edit().remove("report_create_template_pos").commit();
                        // Detaches the application-wide worker handler's observer when one exists,
                        // so the stopped report is no longer tracked before a new one starts.
                        WorkerHandler workerHandler = App_Application.getInstance().getWorkerHandler();
                        if(workerHandler != null) workerHandler.removeObserver();
                        start();
                    }).show();
        }
    }

    private void showAppFolderError() {
        CustomTools.ShowToast(requireContext(),getString(R.string.export_report_error));
    }
}
