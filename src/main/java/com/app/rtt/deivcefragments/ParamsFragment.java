/*
 * Shows one tracker's custom parameters and lets the user add, edit and delete them. onCreateView
 * binds the views and reads the imei argument. It also uses the stored tariff and the monitoring
 * host to choose between the data layout and the deny layout, and onActivityCreated must then run
 * to create the ParamsViewModel. In the allowed case, onActivityCreated observes the model's list
 * and turns the model's result code into the list, the empty or error text and the refresh button.
 * Adding and editing open CreateParamActivity, while deleting goes through the model and its
 * sendData LiveData. paramList backs the adapter and is refilled from every observed value.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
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

public class ParamsFragment extends Fragment {

    private final String Tag = "ParamsFragment";
    private View mView;
    private RecyclerView recyclerView;
    private TextView noparamsText;
    private Button refreshButton, tariffButton;
    private ImageView addButton, updateButton;
    private ParamsAdapter adapter;
    private RelativeLayout denyLayout, dataLayout;
    private ProgressBar progressBar;

    private ParamsViewModel mViewModel;
    private ArrayList<ParamsViewModel.SelfParameter> paramList;
    private String imei;
    private SharedPreferences preferences;
    private Tracker tracker;
    /**
     * Replaced in onCreateView by the "tarid" preference, which also defaults to 4. Any value up
     * to 5 shows the deny layout unless isHosting is true.
     */
    private int userTariff = 4;
    /**
     * Set only when a monitoring host is configured and WebApi.equalMainDomain rejects it; an
     * empty host leaves it false.
     */
    private boolean isHosting = false;

    /**
     * The fragment must be created here, because onCreateView reads the imei from the arguments
     * Bundle and getArguments() is otherwise null.
     */
    public static ParamsFragment newInstance(String imei) {
        Bundle args = new Bundle();
        args.putString("imei", imei);
        ParamsFragment fragment = new ParamsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.params_fragment, container, false);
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
        paramList = new ArrayList<>();
        // Read here because onActivityCreated passes it to the model factory, and the add and
        // delete actions need it.
        imei = getArguments().getString("imei");
        userTariff = preferences.getInt("tarid", 4);
        String monitoringHost = WebApi.getMonitoringPlatform(requireContext(), "");
        if (!monitoringHost.equals("")) {
            if (!WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), "")))
                isHosting = true;
        }
        // Example: tariff 4 with no other host shows the deny layout, while tariff 6, or tariff 4
        // with another host, shows the data layout. onActivityCreated repeats the opposite test to
        // decide whether to observe data.
        if (userTariff <= 5 && !isHosting) {
            denyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        } else {
            denyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }

        // mViewModel is assigned only in onActivityCreated, so this listener depends on that call
        // having run. reload resets the result code and starts a fresh load, and the observer
        // hides the progress bar again.
        refreshButton.setOnClickListener(v -> {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            mViewModel.reload();
        });

        adapter = new ParamsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Add and edit both use ADD_REQUEST, so either one shows the save snackbar in
        // onActivityResult. The field is an instance initializer, so it already holds 1000 here.
        addButton.setOnClickListener(v -> startActivityForResult(CreateParamActivity.newInstance(getActivity(), imei), ADD_REQUEST));
        // Unlike the refresh button, this checks the network first. The snackbar shown after a
        // cached read also triggers it through callOnClick.
        updateButton.setOnClickListener(v -> {
            if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                progressBar.setVisibility(View.VISIBLE);
                mViewModel.reload();
                Commons.hideSnackBar(mView);
            } else CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
        });

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider keeps one ParamsViewModel per fragment across configuration changes, so the
        // factory and its imei are used only the first time. The model's constructor starts
        // loading at once.
        mViewModel = ViewModelProviders.of(this, new ParamsViewModel.ParamsViewModelFactory(getActivity().getApplication(), imei)).get(ParamsViewModel.class);
        if (getActivity() != null) {
            // Assumes the host activity is TrackerEditActivity; any other host makes the cast
            // throw.
            tariffButton.setOnClickListener(((TrackerEditActivity) getActivity()).getTarrifButtonClickListener());
            tracker = ((TrackerEditActivity) getActivity()).getTracker();
        }
        // In the deny case nothing observes the model. The load started by its constructor still
        // runs, but its result is never shown.
        if (userTariff > 5 || isHosting) {
            progressBar.setVisibility(View.VISIBLE);
            // The observer is tied to the fragment's view lifecycle, so it is removed when the
            // view is destroyed and added again when the view is recreated.
            mViewModel.getData().observe(getViewLifecycleOwner(), selfParameters -> {
                // Cleared first so that each emission replaces the list instead of adding to it.
                paramList.clear();
                // The model sets its result code on the worker thread before it posts the list, so
                // the code read here matches this emission.
                if (mViewModel.getResult() == ParamsViewModel.RESULT_OK) {
                    if (selfParameters.size() != 0) {
                        noparamsText.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                        paramList.addAll(selfParameters);
                    } else {
                        noparamsText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                        noparamsText.setText(getString(R.string.param_epsent_message));
                    }
                } else if (mViewModel.getResult() == ParamsViewModel.RESULT_EMPTY) {
                    noparamsText.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.GONE);
                    noparamsText.setText(getString(R.string.param_epsent_message));
                } else if (mViewModel.getResult() == ParamsViewModel.RESULT_NO_CONNECTION || mViewModel.getResult() == ParamsViewModel.RESULT_ERROR) {
                    noparamsText.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    noparamsText.setText(getString(R.string.params_load_error) + " " + getString(R.string.no_internet));
                } else if (mViewModel.getResult() == ParamsViewModel.RESULT_BUFFER_READ) {
                    if (selfParameters.size() != 0) {
                        noparamsText.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                        paramList.addAll(selfParameters);
                    } else {
                        noparamsText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.GONE);
                        noparamsText.setText(getString(R.string.param_epsent_message));
                    }
                    Commons.showSnackBar(mView, getString(R.string.data_buffer_read), getString(R.string.objs_update_text), view -> updateButton.callOnClick());
                }
                // Runs for every result code, including codes that match no branch.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            });
        }
    }

    private int ADD_REQUEST = 1000;

    /**
     * Reads paramList directly; the observer calls notifyDataSetChanged after refilling it.
     */
    private class ParamsAdapter extends RecyclerView.Adapter<ParamsAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView idText, nameText;
            private ImageView menuButton;
            private CardView cv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                idText = itemView.findViewById(R.id.id);
                nameText = itemView.findViewById(R.id.name);
                menuButton = itemView.findViewById(R.id.menu_button);
                cv = itemView.findViewById(R.id.param_card);
                cv.setOnClickListener(v -> {
                    // NO_POSITION occurs while the layout is changing; clicks at that moment are
                    // ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        startActivityForResult(CreateParamActivity.newInstance(getActivity(), paramList.get(position), imei), ADD_REQUEST);
                });
                menuButton.setOnClickListener(v -> {
                    PopupMenu menu = new PopupMenu(getActivity(), v);
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The only item has id 0, which is the id the click listener below checks.
                        MenuItem delItem = menu.getMenu().add(0, 0, 0, getString(R.string.delete));
                        Commons.setPopupImage(requireContext(), delItem, R.drawable.ic_delete_black_24dp, getResources().getColor(R.color.colorPrimaryGreen));
                        Commons.showPopupWithIcons(menu);
                        menu.setOnMenuItemClickListener(item -> {
                            if (item.getItemId() == 0) {
                                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(getActivity());
                                dialog.setTitle(getString(R.string.block_device_title));
                                dialog.setMessage(getString(R.string.param_del_message));
                                dialog.setPositiveButton(R.string.yes, (dialog1, which) -> {
                                    if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                                        // Observes with the fragment as owner, and a new observer
                                        // is added on each confirmed delete. The model posts "-1"
                                        // when there is no list or no answer, "1000" when the
                                        // server accepts the change, and "0" when the answer
                                        // cannot be parsed.
                                        mViewModel.getSendData().observe(ParamsFragment.this, s -> {
                                            if (s.length() != 0) {
                                                if (s.equals("-1")) {
                                                    CustomTools.ShowToast(getContext(), getString(R.string.del_param_error));
                                                } else if (!s.equals("1000")) {
                                                    CustomTools.ShowToast(getContext(), getString(R.string.del_param_error1));
                                                } else showSnackBar();
                                                // The reset value has length 0, so observers skip it
                                                // instead of showing another toast.
                                                mViewModel.getSendData().setValue("");
                                            }
                                        });
                                        progressBar.setVisibility(View.VISIBLE);
                                        // position was captured when the menu opened, and the item
                                        // is looked up again in paramList at confirmation.
                                        mViewModel.deleteParameter(imei, paramList.get(position));
                                    } else
                                        CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                                });
                                dialog.setNegativeButton(R.string.no, (dialog12, which) -> {
                                });
                                dialog.create().show();
                            }
                            return true;
                        });
                    }
                });
            }
        }

        @Override
        public ParamsAdapter.ViewHolder onCreateViewHolder(final ViewGroup listViewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(listViewGroup.getContext());
            View listItemLayout = inflater.inflate(R.layout.params_item_layout, listViewGroup, false);
            return new ParamsAdapter.ViewHolder(listItemLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull ParamsAdapter.ViewHolder listHolder, int position) {
            listHolder.idText.setText(paramList.get(position).getId());
            // An empty name is shown as a placeholder text instead.
            listHolder.nameText.setText(paramList.get(position).getName().length() != 0 ? paramList.get(position).getName() : getString(R.string.signalling_without_name));
        }

        @Override
        public int getItemCount() {
            return paramList.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of Activity.RESULT_OK from CreateParamActivity shows the confirmation;
        // cancelling shows nothing.
        if (requestCode == ADD_REQUEST && resultCode == Activity.RESULT_OK)
            showSnackBar();
    }

    private void showSnackBar() {
        // The Handler posts to the looper of the calling thread, the main thread here. isAdded
        // stops the snackbar if the fragment was detached during the 300 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                Commons.showSnackBar(mView, getString(R.string.save_data_ok), getString(R.string.close), view -> Commons.hideSnackBar(mView));
            }
        }, 300);
    }
}
