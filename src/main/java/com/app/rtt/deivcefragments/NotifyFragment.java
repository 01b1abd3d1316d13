/*
 * Shows the notification rules of one tracker in a list, opens an editor to add or change a rule,
 * and deletes rules after a confirmation dialog. onCreateView reads the stored tariff and the
 * monitoring platform to choose between the data view and the access-denied view, and wires
 * buttons that reload the view model or open the editor. onActivityCreated obtains NotifyViewModel
 * for the IMEI and, only when access is allowed, observes its data, mapping each result code onto
 * the message text, refresh button and snackbar. notifyList is the list the adapter reads; the
 * observer refills it and then notifies the adapter.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;

import java.util.ArrayList;

public class NotifyFragment extends Fragment {

    /**
     * One request code serves both adding and editing, so a successful return from either shows
     * the same saved snackbar.
     */
    private int ADD_REQUEST = 1000;
    private String imei;
    private ArrayList<NotifyViewModel.Notify> notifyList;
    private ImageView addButton;
    private ImageView updateButton;
    private RelativeLayout denyLayout;
    private RelativeLayout dataLayout;
    private RecyclerView recyclerView;
    private TextView noparamsText;
    private View mView;
    private ProgressBar progressBar;
    private NotifyViewModel mViewModel;
    private NotifyAdapter adapter;
    private Tracker tracker;
    private Button refreshButton;
    private Button tariffButton;
    private final String Tag = "NotifyFragment";

    private SharedPreferences preferences;
    /**
     * Read from the "tarid" preference; values up to 5 deny access unless a hosting platform is in
     * use.
     */
    private int userTariff = 4;
    /**
     * True only when a monitoring platform is stored and it is not the main domain.
     */
    private boolean isHosting = false;




    public static NotifyFragment newInstance(String imei) {
        Bundle b = new Bundle();
        b.putString("imei", imei);
        NotifyFragment fragment = new NotifyFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.notify_fragment, container, false);
        denyLayout = mView.findViewById(R.id.root_layout);
        dataLayout = mView.findViewById(R.id.data_layout);
        tariffButton = mView.findViewById(R.id.tarif_button);
        addButton = mView.findViewById(R.id.add_button);
        updateButton = mView.findViewById(com.lgt.updater.R.id.update_button);
        recyclerView = mView.findViewById(R.id.rv_params);
        noparamsText = mView.findViewById(R.id.no_params_text);
        refreshButton = mView.findViewById(R.id.refresh_button);
        progressBar = mView.findViewById(com.lgt.updater.R.id.progress);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        notifyList = new ArrayList<>();
        // getArguments must be non-null here, which newInstance ensures.
        imei = getArguments().getString("imei");
        userTariff = preferences.getInt("tarid", 4);
        if (!WebApi.getMonitoringPlatform(requireContext(), "").equals("")
                && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), "")))
            isHosting = true;
        // Example: the default tariff 4 with no hosting platform shows the deny layout, while
        // tariff 6, or any tariff with a hosting platform, shows the data layout. The inverse of
        // this condition gates the observer in onActivityCreated.
        if (userTariff <= 5 && !isHosting) {
            denyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            denyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }
        // Unlike the update button, this reload does not check the network first; both listeners
        // use mViewModel, which is assigned later in onActivityCreated.
        refreshButton.setOnClickListener((View v) -> {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            mViewModel.reload();
        });
        adapter = new NotifyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        addButton.setOnClickListener((View v) -> {
            startActivityForResult(CreateNotifyActivity.newInstance(getActivity(), imei), ADD_REQUEST);
        });
        // Also hides any snackbar, such as the buffer-read one whose action clicks this button,
        // once a reload starts.
        updateButton.setOnClickListener((View v) -> {
            if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                progressBar.setVisibility(View.VISIBLE);
                mViewModel.reload();
                Commons.hideSnackBar(mView);
            } else {
                CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
            }
        });
        return mView;
    }

    /**
     * Delayed by 300 ms so the snackbar shows after the returning activity has settled. Nothing is
     * shown when the fragment has been detached by then, as getString needs it attached.
     */
    private void showSnackBar() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                String closeText = getString(R.string.close);
                String textToShow = getString(R.string.save_data_ok);
                Commons.showSnackBar(mView, textToShow, closeText, (View v1) -> {
                    Commons.hideSnackBar(mView);
                });
            }
        }, 300);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The factory supplies the IMEI, and the provider keys the model to this fragment, so it
        // is reused across configuration changes instead of being recreated.
        mViewModel = ViewModelProviders.of(this, new NotifyViewModel.NotifyViewModelFactory(getActivity().getApplication(), imei)).get(NotifyViewModel.class);
        if (getActivity() != null) {
            // Assumes the host is TrackerEditActivity; any other host makes this cast throw
            // ClassCastException.
            tariffButton.setOnClickListener(((TrackerEditActivity) getActivity()).getTarrifButtonClickListener());
            tracker = ((TrackerEditActivity) getActivity()).getTracker();
        }
        // With access denied nothing is observed, so the progress bar and list stay as they are.
        if (userTariff > 5 || isHosting) {
            progressBar.setVisibility(View.VISIBLE);
            // result codes: 0 ok, 1 error, 2 empty, 3 no connection, 4 read from buffer
            mViewModel.getData().observe(getViewLifecycleOwner(), (ArrayList<NotifyViewModel.Notify> notifies) -> {
                // Cleared before every branch, so error and empty results leave the list blank
                // rather than showing stale rows.
                notifyList.clear();
                // An OK result with no rows is handled like a load failure and offers refresh,
                // while RESULT_EMPTY (2) shows the no-rules message without refresh.
                if (mViewModel.getResult() == 0) {
                    if (notifies.size() != 0) {
                        noparamsText.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                        notifyList.addAll(notifies);
                    } else {
                        noparamsText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                        noparamsText.setText(getString(R.string.notify_load_error) + " " + getString(R.string.no_internet));
                    }
                } else   if (mViewModel.getResult() == 2) {
                    noparamsText.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.GONE);
                    noparamsText.setText(getString(R.string.notify_epsent_message));
                } else if (mViewModel.getResult() == 3 || mViewModel.getResult() == 1) {
                    noparamsText.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    noparamsText.setText(getString(R.string.notify_load_error) + " " + getString(R.string.no_internet));
                } else if (mViewModel.getResult() == 4) {
                    if (notifies.size() != 0) {
                        noparamsText.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                        notifyList.addAll(notifies);
                    } else {
                        noparamsText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.GONE);
                        noparamsText.setText(getString(R.string.notify_epsent_message));
                    }
                    Commons.showSnackBar(mView, getString(R.string.data_buffer_read), getString(R.string.objs_update_text), (View v) -> {
                        updateButton.callOnClick();
                    });
                }
                // Runs for every result, including codes that none of the branches above handle.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return shows the snackbar; the list is not reloaded here.
        if (requestCode == ADD_REQUEST) {
            if (resultCode == Activity.RESULT_OK)
                showSnackBar();
        }
    }

    /**
     * Reads notifyList directly instead of keeping its own copy, so changes to that list appear
     * only after notifyDataSetChanged.
     */
    private class NotifyAdapter extends RecyclerView.Adapter<NotifyAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView idText;
            private TextView nameText;
            private CardView cv;
            private ImageView menuButton;
            private ImageView icon;

            public ViewHolder(View v) {
                super(v);
                idText = v.findViewById(R.id.id);
                nameText = v.findViewById(R.id.name);
                menuButton = v.findViewById(R.id.menu_button);
                cv = v.findViewById(R.id.param_card);
                icon = v.findViewById(androidx.media.R.id.icon);
                // The position is read at click time, and the click is skipped when the holder has
                // no adapter position.
                cv.setOnClickListener((View vi) -> {
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        startActivityForResult(CreateNotifyActivity.newInstance(getActivity(), notifyList.get(pos), imei), ADD_REQUEST);
                    }
                });
                menuButton.setOnClickListener((View vi) -> {
                    // The popup has a single item with id 0 for delete, and the switch handles
                    // only that id.
                    PopupMenu popupMenu = new PopupMenu(getActivity(), vi);
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        MenuItem dele = popupMenu.getMenu().add(0, 0, 0, getString(R.string.delete));
                        Commons.setPopupImage(requireContext(), dele, R.drawable.ic_delete_black_24dp, getResources().getColor(R.color.colorPrimaryGreen));
                        Commons.showPopupWithIcons(popupMenu);
                        popupMenu.setOnMenuItemClickListener((MenuItem it) -> {
                            switch (it.getItemId()) {
                                case 0:
                                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                                    builder.setTitle(getString(R.string.block_device_title));
                                    builder.setMessage(getString(R.string.param_del_message));
                                    builder.setPositiveButton(R.string.yes, (DialogInterface dialogInterface, int i) -> {
                                        if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                                            // Observed with the fragment as owner and attached
                                            // before deleteNotify is called, so the reply reaches
                                            // it. Example: "-1" gives the first error toast,
                                            // "1000" the saved snackbar, and any other non-empty
                                            // code the second toast.
                                            mViewModel.getSendData().observe(NotifyFragment.this , (String result) -> {
                                                if (result.length() != 0) {
                                                    if (result.equals("-1")) {
                                                        CustomTools.ShowToast(getContext(), getString(R.string.del_param_error));
                                                    } else if (!result.equals("1000")) {
                                                        CustomTools.ShowToast(getContext(), getString(R.string.del_param_error1));
                                                    } else {
                                                        showSnackBar();
                                                    }
                                                    // Resetting to an empty string stops the last code
                                                    // from being replayed, since LiveData hands its
                                                    // current value to each newly attached observer. The
                                                    // empty value is skipped by the length check, though
                                                    // it still hides the progress bar.
                                                    mViewModel.getSendData().setValue("");
                                                }
                                                if (progressBar != null)
                                                    progressBar.setVisibility(View.GONE);
                                            });
                                            progressBar.setVisibility(View.VISIBLE);
                                            // pos was read when the menu opened; the item is taken
                                            // from notifyList when the deletion is confirmed.
                                            mViewModel.deleteNotify(imei, notifyList.get(pos));
                                        } else {
                                            CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                                        }
                                    });
                                    builder.setNegativeButton(R.string.no, (DialogInterface dialogInterface, int i) -> {
                                    });
                                    builder.create().show();
                                    break;
                            }
                            return true;
                        });
                    }
                });
            }
        }

        @NonNull
        @Override
        public NotifyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.params_item_layout, viewGroup, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull NotifyAdapter.ViewHolder viewHolder, int i) {


            viewHolder.idText.setText(notifyList.get(i).getId());
            NotifyViewModel.Notify notify = notifyList.get(i);
            String text = "";
            // Builds the description line by line. An interval rule shows min and max in one
            // message; otherwise min and max appear separately. Example: useMin with 5 and useMax
            // with 10 gives "<title> <less> 5 • <more> 10", while useMax alone with 10 gives
            // "<title>", a new line, then "<more> 10".
            if (notify.isInterval()) {
                String interval = getString(R.string.notify_interval_title) + " " + getString(R.string.notify_interval_message,  String.valueOf(notify.getMin()), String.valueOf(notify.getMax()));
                text += interval;
            } else {
                if (notify.isUseMin() || notify.isUseMax()) {
                    if (notify.isUseMin()) {
                        text += getString(R.string.notify_interval_title) + " " + getString(R.string.notify_less_message) + " ";
                        text += String.valueOf(notify.getMin());
                    }
                    if (notify.isUseMax()) {
                        text += (text.length() == 0) ? (getString(R.string.notify_interval_title) + "\n") : " \u2022 ";
                        text += getString(R.string.notify_more_message) + " ";
                        text += String.valueOf(notify.getMax());
                    }
                }
            }

            // A percent of 0 counts as unset and adds no line.
            if (notify.getPercent() != 0) {
                if (text.length() != 0)
                    text += "\n";
                text += getString(R.string.notify_percent_title) + " " + getString(R.string.notify_percent_message, String.valueOf(notify.getPercent()) + "%");
            }
            // The notify-type line is always added, on a new line when any text comes before it.
            text += (text.length() != 0) ? "\n" : "";
            text += getString(R.string.notify_notify_title) + " " + Commons.notifyToString(getContext(), notify.getNotifyType());

            viewHolder.nameText.setText(text);
            viewHolder.icon.setImageResource(R.drawable.ic_notify);
        }

        @Override
        public int getItemCount() {
            return notifyList.size();
        }
    }
}
