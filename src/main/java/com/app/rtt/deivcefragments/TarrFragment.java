/*
 * Shows the tables belonging to one tracker, whose imei arrives in the fragment arguments, and
 * lets the user add, open or delete them. A stored "tarid" preference above 5, or a monitoring
 * platform other than the main domain, unlocks the data layout; otherwise only the deny layout is
 * shown. onCreateView reads the arguments and wires buttons, and onActivityCreated then builds the
 * TarrViewModel and observes its data, so the reload calls in the click listeners depend on that
 * second step having run. Result codes from the view model decide whether the list, an empty
 * message or a retry button appears. Adding and editing both go through CreateTableActivity under
 * one request code.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class TarrFragment extends Fragment {

    /**
     * Passed to CustomTools.haveNetworkConnection as its tag argument.
     */
    private final String Tag = "TarrFragment";

    private RecyclerView recyclerView;
    private TarAdapter adapter;
    private Tracker tracker;
    /**
     * Shared by the observer that refills it and the adapter that reads it, so the adapter always
     * shows the latest delivered data.
     */
    private ArrayList<TarrViewModel.Table> tablesList;
    private RelativeLayout denyLayout, dataLayout;
    private Button tariffButton, refreshButton;
    private TextView noparamsText;
    private ImageView addButton, updateButton;
    private SharedPreferences preferences;
    private String imei;
    /**
     * The default of 4 falls on the locked side of the > 5 check, so a missing preference shows
     * the deny layout unless hosting applies.
     */
    private int userTariff = 4;
    private boolean isHosting = false;
    private View mView;
    private ProgressBar progressBar;

    private TarrViewModel mViewModel;

    /**
     * Used both for creating a new table and for opening an existing one, so either result reaches
     * the same branch in onActivityResult.
     */
    private int ADD_REQUEST = 1000;

    public TarrFragment() {
        // Required empty public constructor
    }

    /**
     * The imei is stored under "imei" and read back in onCreateView, which fails if the fragment
     * is created without these arguments.
     */
    public static TarrFragment newInstance(String imei) {
        Bundle args = new Bundle();
        args.putString("imei", imei);
        TarrFragment fragment = new TarrFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tarr_fragment, container, false);
        denyLayout = mView.findViewById(R.id.root_layout);
        dataLayout = mView.findViewById(R.id.data_layout);
        tariffButton = mView.findViewById(R.id.tarif_button);
        addButton = mView.findViewById(R.id.add_button);
        updateButton = mView.findViewById(R.id.update_button);
        recyclerView = mView.findViewById(R.id.rv_params);
        noparamsText = mView.findViewById(R.id.no_params_text);
        refreshButton = mView.findViewById(R.id.refresh_button);
        progressBar = mView.findViewById(R.id.progress);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        tablesList = new ArrayList<>();
        imei = getArguments().getString("imei");
        userTariff = preferences.getInt("tarid", 4);
        // Hosting is true only when a monitoring platform is set (non-empty) and differs from the
        // main domain.
        if(!WebApi.getMonitoringPlatform(requireContext(), "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), ""))) isHosting = true;
        // With the default tariff 4 and no platform set, this shows the deny layout; tariff 6, or
        // any hosting platform, shows the data layout.
        if(userTariff <= 5 && !isHosting) {
            denyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            denyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }
        refreshButton.setOnClickListener(view -> {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            // mViewModel is assigned in onActivityCreated, which runs after this view is created
            // and before the user can click.
            mViewModel.reload();
        });

        adapter = new TarAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        addButton.setOnClickListener(view -> {
            startActivityForResult(CreateTableActivity.newInstance(getActivity(), imei), ADD_REQUEST);
        });

        updateButton.setOnClickListener(view -> {
            if (!CustomTools.haveNetworkConnection(getContext(), Tag)) {
                CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
            } else {
                progressBar.setVisibility(View.VISIBLE);
                mViewModel.reload();
                // Hides the snackbar shown for result 4, whose action calls this button.
                Commons.hideSnackBar(mView);
            }
        });

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TarrViewModel.TarrViewModelFactory factory;
        // The factory needs the imei read in onCreateView, so this must run after it.
        factory = new TarrViewModel.TarrViewModelFactory(getActivity().getApplication(), imei);
        mViewModel = ViewModelProviders.of(this, factory).get(TarrViewModel.class);
        if (getActivity() != null) {
            // Requires the host activity to be a TrackerEditActivity, which supplies both the
            // tariff button handler and the tracker.
            tariffButton.setOnClickListener(((TrackerEditActivity) getActivity()).getTarrifButtonClickListener());
            tracker = ((TrackerEditActivity) getActivity()).getTracker();
        }
        // Same condition as the layout choice in onCreateView, negated, so data is loaded only
        // when the data layout is visible.
        if(userTariff > 5 || isHosting) {
            progressBar.setVisibility(View.VISIBLE);
            // Observing with the view lifecycle owner removes the observer when this fragment's
            // view is destroyed.
            mViewModel.getData().observe(getViewLifecycleOwner(), data -> {
                // Cleared on every delivery so result codes that add nothing leave an empty list
                // instead of stale tables.
                tablesList.clear();
                // Result 0 with no tables is treated as a load failure and offers the refresh
                // button.
                if(mViewModel.getResult() == 0) {
                    if(data.size() != 0) {
                        noparamsText.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                        tablesList.addAll(data);
                    } else {
                        noparamsText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                        noparamsText.setText(getString(R.string.table_load_error) + " " + getString(R.string.no_internet));
                    }
                } else if(mViewModel.getResult() == 2) {
                    noparamsText.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.GONE);
                    noparamsText.setText(getString(R.string.table_epsent_message));
                } else if(mViewModel.getResult() == 3 || mViewModel.getResult() == 1) {
                    noparamsText.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    noparamsText.setText(getString(R.string.table_load_error) + " " + getString(R.string.no_internet));
                } else if(mViewModel.getResult() == 4) {
                    if(data.size() != 0) {
                        noparamsText.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                        tablesList.addAll(data);
                    } else {
                        noparamsText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.GONE);
                        noparamsText.setText(getString(R.string.table_epsent_message));
                    }
                    Commons.showSnackBar(mView, getString(R.string.data_buffer_read), getString(R.string.objs_update_text), view-> {
                        updateButton.callOnClick();
                    });
                }
                // Runs for every result code, including ones not handled above, so the spinner
                // never stays on after a delivery.
                if(progressBar != null) progressBar.setVisibility(View.GONE);
                if(adapter != null) adapter.notifyDataSetChanged();
            });
        }
    }

    private void showSnackBar() {
        Handler handler = new Handler();
        // The 300 ms delay lets the returning activity or dialog finish before the snackbar is
        // shown, unless the fragment has been detached by then.
        handler.postDelayed(() -> {
            if (isAdded()) Commons.showSnackBar(mView, getString(R.string.save_data_ok), getString(R.string.close), view -> {
                Commons.hideSnackBar(mView);
            });
        }, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ADD_REQUEST) {
            if(resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK return from CreateTableActivity shows the confirmation;
                // cancelling shows nothing.
                showSnackBar();
            }
        }
    }

    private class TarAdapter extends RecyclerView.Adapter<TarAdapter.ViewHolder> {

        public TarAdapter() {
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView idText, nameText;
            private ImageView menuButton, icon;
            private CardView cv;

            public ViewHolder(View view) {
                super(view);
                idText = view.findViewById(R.id.id);
                nameText = view.findViewById(R.id.name);
                menuButton = view.findViewById(R.id.menu_button);
                cv = view.findViewById(R.id.param_card);
                icon = view.findViewById(R.id.icon);

                cv.setOnClickListener(view1 -> {
                    // -1 means the holder is no longer bound to a position, so the click is
                    // ignored instead of indexing tablesList.
                    int pos = getAdapterPosition();
                    if(pos != -1) {
                        startActivityForResult(CreateTableActivity.newInstance(getActivity(), tablesList.get(pos), imei), ADD_REQUEST);
                    }
                });

                menuButton.setOnClickListener(view1 -> {
                    PopupMenu menu = new PopupMenu(getActivity(), view1);
                    int pos = getAdapterPosition();
                    if(pos != -1) {
                        TarrViewModel.Table table = tablesList.get(pos);
                        // Item id 0 is what the click listener below checks to start the delete
                        // confirmation.
                        MenuItem item = menu.getMenu().add(Menu.NONE, 0, Menu.NONE, getString(R.string.delete));
                        Commons.setPopupImage(requireContext(), item, R.drawable.ic_delete_black_24dp, getResources().getColor(R.color.colorPrimaryGreen));
                        Commons.showPopupWithIcons(menu);
                        menu.setOnMenuItemClickListener(menuItem -> {
                            int id = menuItem.getItemId();
                            if (id == 0) {
                                MaterialAlertDialogBuilder deleteStrBuilder = new MaterialAlertDialogBuilder(getActivity());
                                deleteStrBuilder.setTitle(getString(R.string.block_device_title));
                                deleteStrBuilder.setMessage(getString(R.string.param_del_message));
                                deleteStrBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                                    if (!CustomTools.haveNetworkConnection(getContext(), Tag)) {
                                        CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                                    } else {
                                        // Observed with the fragment itself as owner rather than
                                        // the view lifecycle owner.
                                        mViewModel.getSendData().observe(TarrFragment.this, res -> {
                                            if (res.length() != 0) {
                                                // "-1" and any reply other than "1000" show two
                                                // different error toasts; only "1000" counts as a
                                                // successful delete.
                                                if (res.equals("-1")) {
                                                    CustomTools.ShowToast(getContext(), getString(R.string.del_param_error));
                                                } else if (!res.equals("1000")) {
                                                    CustomTools.ShowToast(getContext(), getString(R.string.del_param_error1));
                                                } else {
                                                    showSnackBar();
                                                }
                                                // Resetting to an empty string notifies observers
                                                // again, and the length check above makes them
                                                // ignore that reset value.
                                                mViewModel.getSendData().setValue("");
                                            }
                                        });
                                        progressBar.setVisibility(View.VISIBLE);
                                        // The table was captured when the menu opened, so a list
                                        // reload before confirmation does not change the target.
                                        mViewModel.deleteTable(imei, table);
                                    }
                                });
                                deleteStrBuilder.setNegativeButton(R.string.no, (dialog, which) -> {
                                });
                                deleteStrBuilder.create().show();
                            }
                            return true;
                        });
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.params_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.idText.setText(tablesList.get(position).getId());
            // An empty name falls back to a placeholder string so the row is never blank.
            holder.nameText.setText(tablesList.get(position).getName().length() != 0 ? tablesList.get(position).getName() :
                    getString(R.string.signalling_without_name));
            holder.icon.setImageResource(R.drawable.ic_table);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so it stays in step with the notifyDataSetChanged
            // call after each refill.
            return tablesList.size();
        }
    }

}
