/*
 * Shows the account's operators (shared tracker-access links) and lets the user add, edit,
 * refresh, delete, share, copy or show a QR code for each, or, on lower tariffs, only offers a
 * tariff change. onCreateView reads the stored login and password and calls initTariff, which
 * either wires the tariff-change button or sets up the list, the OperatorViewModel observers and
 * the button handlers. Loads and deletions go through the view model, and their results come back
 * through LiveData observers that refill operatorList and hide the progress bar. Three result
 * launchers close the loops: the tariff screen re-runs initTariff, a saved edit reloads the list,
 * and the share chooser's return removes the QR image.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.payments.TariffChangeActivity;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.zxing.WriterException;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.customtools.retrofits.Operator;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OperFragment extends Fragment {

    /**
     * Log tag, also passed to every network-connectivity check in this fragment.
     */
    private final String Tag = getClass().getName();


    private OperatorViewModel operatorViewModel;

    private RecyclerView operRV;
    private LinearLayout noDataText;
    private ProgressBar progressBar;
    private ImageButton addButton, updateButton, deleteButton;
    private View mView;
    /**
     * The same list instance is handed to the adapter in initTariff, and the list observer clears
     * and refills it in place rather than replacing it, so the adapter always reads the current
     * rows and its selected positions index into this list.
     */
    private List<Operator> operatorList;
    private OperatorAdapter operatorAdapter;

    private SharedPreferences preferences;
    private Button changeButton;
    private RelativeLayout changeTarifLayout;

    /**
     * Content URI of the last QR image that shareLink inserted into the media store; qrLauncher
     * deletes it when the share chooser returns. Empty means nothing was inserted.
     */
    private String pathOfBmp = "";
    /**
     * Stored login and password, read in onCreateView and again after a successful edit; every
     * operator-list request uses them.
     */
    private String user = "";
    private String pass = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.oper_fragment_layout, container, false);
        addButton = mView.findViewById(R.id.add_button);
        updateButton = mView.findViewById(R.id.update_button);
        deleteButton = mView.findViewById(R.id.delete_button);
        operRV = mView.findViewById(R.id.operators_recycleview);
        noDataText = mView.findViewById(R.id.no_item_layout);
        changeButton = mView.findViewById(R.id.change_button);
        changeTarifLayout = mView.findViewById(R.id.tarif_layout);
        progressBar = mView.findViewById(R.id.progress);
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        TarifParams tarifParams = new TarifParams(requireContext());

        // Scoped to this fragment, so the view model and its LiveData outlive the view, which is
        // why the observers below are tied to the view lifecycle owner.
        operatorViewModel = new ViewModelProvider(this).get(OperatorViewModel.class);
        operatorList = new ArrayList<>();
        user = preferences.getString("pref_lgt_login", "");
        pass = preferences.getString("pref_lgt_passwd", "");

        // Runs last because initTariff needs the views, preferences and credentials set above.
        initTariff(tarifParams);
        return mView;
    }

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. On return the tariff params are re-read and
     * initTariff runs again, so a raised tariff switches the screen to the operator list.
     */
    private ActivityResultLauncher<Intent> tariffLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                initTariff(new TarifParams(requireContext()));
            });

    private void initTariff(TarifParams tarifParams) {
        // Tariff ids of 6 and above get the operator list; lower ids only see the tariff-change
        // panel, and none of the list, observers or buttons below are set up.
        boolean isNoLimit = tarifParams.getTarifId() >= 6;
        if (!isNoLimit) {
            changeTarifLayout.setVisibility(View.VISIBLE);
            // The checks run in order and the first match wins: no login and no password gives a
            // toast, a login containing * or a nonzero app password gives an alert, and the tariff
            // screen opens only when no custom platform is set or it equals the main domain;
            // otherwise the click does nothing.
            changeButton.setOnClickListener(v -> {
                //если не установлены логин и пароль
                if (preferences.getString("pref_lgt_login", "").equals("") && preferences.getString("pref_lgt_passwd", "").equals(""))
                    CustomTools.ShowToast(requireContext(), getString(R.string.adddevice_answ_1003));
                else //если логин содержит *
                    if (!preferences.getString("pref_lgt_login", "").equals("") && preferences.getString("pref_lgt_login", "").contains("*")) {
                        Commons.showAlertDialog(requireActivity(), getString(R.string.option_not_available));
                    } else //если установлен пароль приложения
                        if (preferences.getInt("apppass", 0) != 0)
                            Commons.showAlertDialog(requireActivity(), getString(R.string.option_not_available1));
                        else
                            //если свой домен не определен или это основной домен
                            if (WebApi.getMonitoringPlatform(requireContext(), "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), ""))) {
                                Intent intent = new Intent(requireContext(), TariffChangeActivity.class);
                                tariffLauncher.launch(intent);
                            }
            });
        } else {
            changeTarifLayout.setVisibility(View.GONE);
            operRV.setLayoutManager(new LinearLayoutManager(requireContext()));
            operatorAdapter = new OperatorAdapter(requireContext(), operatorList);
            operRV.setAdapter(operatorAdapter);

            // The adapter reports taps only while nothing is selected. The whole list goes to the
            // editor with the operator, and a RESULT_OK from it reloads the list through
            // editOperatorLauncher.
            operatorAdapter.setOnItemClickListener(position -> {
                if (operatorList != null && operatorList.size() != 0) {
                    Operator currentOperator = operatorList.get(position);
                    EditOperatorActivity.start(requireContext(), currentOperator, operatorList, editOperatorLauncher);
                }
            });

            // The first load starts before the observers are attached; LiveData hands its latest
            // value to an observer when it starts observing, so the result is not lost.
            startLoad();

            // Removing earlier observers first keeps repeated initTariff calls, such as after
            // returning from the tariff screen, from stacking duplicate observers.
            operatorViewModel.getOperatorsListData().removeObservers(getViewLifecycleOwner());
            operatorViewModel.getOperatorsListData().observe(getViewLifecycleOwner(), operatorArrayList -> {
                // A null list leaves the current rows untouched but still hides the progress bar;
                // an empty list shows the no-data layout.
                if (operatorArrayList != null) {
                    operatorList.clear();
                    operatorList.addAll(operatorArrayList);
                    operatorAdapter.notifyDataSetChanged();

                    if (operatorArrayList.size() != 0)
                        noDataText.setVisibility(View.GONE);
                    else
                        noDataText.setVisibility(View.VISIBLE);
                }

                if (progressBar != null) progressBar.setVisibility(View.GONE);
            });

            operatorViewModel.getDeleteResultData().removeObservers(getViewLifecycleOwner());
            // An empty result list means every deletion succeeded; otherwise each entry pairs a
            // failed operator with the server answer, which Commons.getOperatorAnswer turns into
            // text.
            operatorViewModel.getDeleteResultData().observe(getViewLifecycleOwner(), deleteResults -> {
                if (deleteResults != null) {
                    if (deleteResults.size() == 0) {
                        CustomTools.ShowToast(requireContext(), getString(R.string.ready_button));
                    } else {
                        String failedOperators = "";
                        // One line per failure, so failures for operators A and B give two lines,
                        // "A: answer" then "B: answer", below the dialog's heading text.
                        for (OperatorViewModel.DeleteResult deleteResult : deleteResults) {
                            //если не первый, добавляем перенос
                            if (!failedOperators.isEmpty())
                                failedOperators += "\n";
                            failedOperators += deleteResult.operator.getName() + ": " + Commons.getOperatorAnswer(requireContext(), deleteResult.result);
                        }
                        new MaterialAlertDialogBuilder(requireActivity())
                                .setTitle(R.string.error)
                                .setIcon(R.drawable.ic_warning_dialog_material)
                                .setMessage(getString(R.string.operator_delete_error_dialog) + "\n\n" + failedOperators)
                                .setPositiveButton(R.string.close, null)
                                .show();
                    }
                }
                // Selection is cleared and the spinner hidden on every delete result, success or
                // failure.
                operatorAdapter.clearSelection();
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            });

            addButton.setOnClickListener(v -> {
                operatorAdapter.clearSelection();
                EditOperatorActivity.start(requireContext(), operatorList, editOperatorLauncher);
            });
            updateButton.setOnClickListener(v -> {
                operatorAdapter.clearSelection();
                if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                    // Without a stored login the refresh is skipped and the spinner stays hidden.
                    if (!user.isEmpty()) {
                        progressBar.setVisibility(View.VISIBLE);
                        operatorViewModel.getOperatorsFromServer(user, pass);
                    }
                } else
                    CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            });

            deleteButton.setOnClickListener(v -> {
                // With nothing selected only a warning toast appears; otherwise the confirmation
                // names the selected count.
                if (operatorAdapter.getSelectedCount() != 0)
                    new MaterialAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.warning_title)
                            .setMessage(getString(R.string.delete_dialog_message, operatorAdapter.getSelectedCount()))
                            .setPositiveButton(R.string.yes, (dialog, which) -> {
                                if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // Passes the adapter's selection set of list positions; the
                                    // delete-result observer clears it afterwards.
                                    operatorViewModel.deleteOperators(operatorAdapter.getSelectedItems());
                                } else
                                    CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
                            })
                            .setNegativeButton(R.string.no, (dialog, which) -> {
                                // Cancelling drops the selection so every row returns to the
                                // normal icon.
                                operatorAdapter.clearSelection();
                            })
                            .show();
                else
                    CustomTools.ShowToast(requireContext(), getString(R.string.oper_delete_warning));
            });

            // Item ids 0 to 3 are the ones the adapter assigns: share, copy link, delete and QR
            // code. The adapter builds the menu only for a valid position, so position is valid in
            // every branch.
            operatorAdapter.setPopupListener((position, menuItem) -> {
                operatorAdapter.clearSelection();
                if (menuItem.getItemId() == 0 && position != RecyclerView.NO_POSITION) {

                    // Zero dates mark an unset bound. Both unset gives the unlimited text;
                    // otherwise it reads from start to stop, each unset side replaced by the
                    // unlimited text in lower case, e.g. unset start and set stop gives "from
                    // unlimited to <stop>".
                    String validTimeStr = operatorList.get(position).getStart().equals("0000-00-00 00:00:00") && operatorList.get(position).getStop().equals("0000-00-00 00:00:00")
                            ? getString(R.string.link_unlim) : getString(R.string.link_from) + " " + (!operatorList.get(position).getStart().contains("0000-00-00")
                            ? operatorList.get(position).getStart()
                            : getString(R.string.link_unlim).toLowerCase()) + " " + getString(R.string.link_to) + " " + (!operatorList.get(position).getStop().contains("0000-00-00")
                            ? operatorList.get(position).getStop()
                            : getString(R.string.link_unlim).toLowerCase());

                    // The app version goes into the share text; if the package lookup fails it
                    // stays empty and sharing goes on.
                    String versionName = "";
                    try {
                        PackageInfo pInfo = requireActivity().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                        versionName = pInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Public operator page, built the same way as the link shown on the adapter
                    // row.
                    String link = WebApi.getHttpsMonitoringPlatform(requireContext()) + "/op_" + operatorList.get(position).getCode() + ".html";

                    // When the configured platform equals the main domain, the text uses
                    // WebApi.getDomain instead of the configured value.
                    String monitPlatform = WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), "")) ? WebApi.getDomain(requireContext())
                            : WebApi.getMonitoringPlatform(requireContext(), "");
                    String passInfo = getString(R.string.pass_installed);
                    // Tells the recipient whether the operator link has a password set.
                    String paramsInfo = !operatorList.get(position).isPasswordInstalled() ? getString(R.string.share_link_passempty)
                            : passInfo;

                    shareLink(requireContext(), link, validTimeStr,
                            paramsInfo, versionName, monitPlatform, operatorList.get(position).getName());
                }
                if (menuItem.getItemId() == 1) {
                    // The toast shows before the copy, and the copy itself is skipped when the
                    // fragment has no activity.
                    CustomTools.ShowToast(getActivity(), getString(R.string.link_copy_text));
                    if (getActivity() != null) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("link: ", WebApi.getHttpsMonitoringPlatform(requireContext()) + "/op_" + operatorList.get(position).getCode() + ".html");
                        clipboard.setPrimaryClip(clip);
                    }
                }

                if (menuItem.getItemId() == 2 && position != RecyclerView.NO_POSITION) {
                    new MaterialAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.warning_title)
                            .setMessage(getString(R.string.delete_operator_message, operatorList.get(position).getName()))
                            .setPositiveButton(R.string.yes, (dialog, which) -> {
                                if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // Wraps the one row position in a set so the same
                                    // deleteOperators call as multi-selection handles it; without
                                    // network the confirmation does nothing.
                                    Set<Integer> currentOperator = new HashSet<>();
                                    currentOperator.add(position);
                                    operatorViewModel.deleteOperators(currentOperator);
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .show();
                }
                if (menuItem.getItemId() == 3) {
                    // QrActivity receives only the link URL and is started without expecting a
                    // result.
                    Intent intent = new Intent(getActivity(), QrActivity.class);
                    intent.putExtra("link", WebApi.getHttpsMonitoringPlatform(requireContext()) + "/op_" + operatorList.get(position).getCode() + ".html");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Without network it shows the offline panel and points the retry button back at this method,
     * so loading starts once a retry finds a connection.
     */
    private void startLoad() {
        if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.internet_layout).setVisibility(View.GONE);
            operatorViewModel.getOperatorsFromServer(user, pass);
        } else {
            mView.findViewById(R.id.internet_layout).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.retry_button).setOnClickListener(v -> startLoad());
        }

    }

    /**
     * Fires when the share chooser closes. The delete waits one second and uses the application
     * context captured here, so it does not call requireContext after the fragment may have
     * detached.
     */
    private ActivityResultLauncher<Intent> qrLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (pathOfBmp.length() != 0) {
                    Context appContext = requireContext().getApplicationContext();
                    new Handler().postDelayed(() -> {
                        appContext.getContentResolver().delete(Uri.parse(pathOfBmp), null, null);
                    }, 1000);
                }
            });

    //отправка ссылки другу
    private void shareLink(Context context, String link, String validTimeStr, String additional_params, String appVersion,
                           String monitoringPlatform, String operName) {
        Logger.i(Tag, "Share link", false);

        // The text is always sent; the QR image is attached only when generation succeeds.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setType("image/png"); //обычно image/*
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_operator_subject));
        // share_operator_message takes six arguments in this order: link, validity, password info,
        // app version, platform, operator name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_operator_message, link, validTimeStr,
                additional_params, appVersion, monitoringPlatform, operName));
        Bitmap bmp = null;
        try {
            bmp = TrackerLinkFragment.generateQrCode(link);
        } catch (WriterException e) {
            e.printStackTrace();
            Logger.e(Tag, "Share link error" + e.getMessage(), true);
        }
        if (bmp != null) {
            // The bitmap is inserted into the shared media store so the receiving app can read it
            // by URI, and the path is kept in pathOfBmp for removal by qrLauncher.
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "QR code", null);
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            pathOfBmp = path;
        }
        Intent shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_link_title));
        // Launched through qrLauncher rather than startActivity so its callback can remove the
        // inserted image after sharing.
        qrLauncher.launch(shareIntent);
    }

    private ActivityResultLauncher<Intent> editOperatorLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only a RESULT_OK from the editor reloads the list, and only with network; the
                // credentials are re-read from preferences first so the request uses the currently
                // stored values.
                if (result != null && result.getResultCode() == Activity.RESULT_OK) {
                    if (CustomTools.haveNetworkConnection(requireContext(), Tag)) {
                        progressBar.setVisibility(View.VISIBLE);
                        user = preferences.getString("pref_lgt_login", "");
                        pass = preferences.getString("pref_lgt_passwd", "");
                        operatorViewModel.getOperatorsFromServer(user, pass);
                    }
                }
            });

}
