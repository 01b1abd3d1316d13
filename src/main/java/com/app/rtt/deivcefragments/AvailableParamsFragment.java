/*
 * Shows the parameters a tracker reports, as name and value pairs, and lets the user act on each
 * one. onCreateView reads the imei argument and the "tarid" preference, then shows either the data
 * layout or a deny layout with a tariff button. onActivityCreated takes the tracker from the host
 * TrackerEditActivity and builds an AvailableParamsViewModel keyed by the tracker's code; when
 * access is allowed it observes the view model's data. The observer refills paramList, which the
 * adapter reads, and sets the empty, error and refresh views from the view model's result code.
 * Each row's menu either copies the parameter name or opens CreateParamActivity,
 * CreateNotifyActivity or CreateTableActivity with that name and the imei.
 */
package com.app.rtt.deivcefragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;

import java.util.ArrayList;

public class AvailableParamsFragment extends Fragment {

    private final String Tag = "AvailableParamsFragment";

    private AvailableParamsViewModel mViewModel;
    private View mView;

    private RelativeLayout denyLayout;
    private RelativeLayout dataLayout;
    private Button tariffButton;
    private RecyclerView recyclerView;
    private ParamsAdapter adapter;
    /**
     * Backing list for the adapter; the observer refills this same instance rather than replacing
     * it, so the adapter always reads current data.
     */
    private ArrayList<Parameter> paramList;

    private ProgressBar progressBar;
    private Button refreshButton;
    private TextView noparamsText;

    /**
     * One row of the list: name becomes the field's hint and value its text.
     */
    public static class Parameter {
        private String name;
        private String value;

        public Parameter(String n, String v){
            name = n;
            value = v;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private Tracker tracker;
    private SharedPreferences preferences;
    /**
     * The default of 4 is also used when "tarid" is not stored; only values above 5 unlock the
     * list.
     */
    private int userTariff = 4;
    private boolean isHosting = false;

    private String imei;

    /**
     * Passes the imei through the arguments bundle, which the framework restores when it recreates
     * the fragment; onCreateView reads it back from there, so the fragment must be created through
     * this method.
     */
    public static AvailableParamsFragment newInstance(String i) {
        AvailableParamsFragment fragment = new AvailableParamsFragment();
        Bundle args = new Bundle();
        args.putString("imei", i);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.available_params_fragment, container, false);

        denyLayout = mView.findViewById(R.id.root_layout);
        dataLayout = mView.findViewById(R.id.data_layout);
        tariffButton = mView.findViewById(R.id.tarif_button);

        recyclerView = mView.findViewById(R.id.rv_params);
        progressBar = mView.findViewById(com.lgt.updater.R.id.progress);
        noparamsText = mView.findViewById(R.id.no_params_text);
        refreshButton = mView.findViewById(R.id.refresh_button);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        paramList = new ArrayList<>();

        imei = getArguments().getString("imei");
        userTariff = preferences.getInt("tarid", 4);
        // An empty platform string means none is set; a non-empty one that is not the main domain
        // counts as hosting.
        if (!WebApi.getMonitoringPlatform(requireContext(), "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), ""))){
            isHosting = true;
        }
        // For example, tarid 5 on the main domain shows the deny layout, while tarid 6, or tarid 4
        // on another platform, shows the data layout.
        if (userTariff > 5 || isHosting){
            denyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        } else {
            denyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }

        adapter = new ParamsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null){
            // The host must be a TrackerEditActivity or the cast throws; the tariff button reuses
            // the activity's listener.
            tariffButton.setOnClickListener(((TrackerEditActivity)getActivity()).getTarrifButtonClickListener());
            tracker = ((TrackerEditActivity)getActivity()).getTracker();
        }

        // ViewModelProviders.of(this, ...) scopes the view model to this fragment, so loaded data
        // survives configuration changes; the factory passes the tracker code, so tracker must be
        // set above.
        mViewModel = ViewModelProviders.of(this, new AvailableParamsViewModel.AvailableParamsViewModelFactory(getActivity().getApplication(),
                tracker.getCode())).get(AvailableParamsViewModel.class);
        // The observer is attached only when the data layout is shown.
        if (userTariff > 5 || isHosting){
            progressBar.setVisibility(View.VISIBLE);
            // Observes with the view lifecycle owner, so the observer lives only as long as the
            // fragment view.
            mViewModel.getData().observe(getViewLifecycleOwner(), (list) -> {
                // Result 0 means the load succeeded, and the delivered list, possibly empty,
                // replaces the old entries; an empty list shows the "no parameters" text without a
                // refresh button.
                if (mViewModel.getResult() == 0)
                {
                    paramList.clear();
                    paramList.addAll(list);
                    if (paramList.size() != 0){
                        noparamsText.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                    } else {
                        noparamsText.setText(getString(R.string.params_empty));
                        noparamsText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // On failure, entries already loaded stay on screen; only when nothing is
                    // loaded do the error text and refresh button appear.
                    if (paramList.size() != 0){
                        noparamsText.setVisibility(View.GONE);
                    } else {
                        noparamsText.setText(getString(R.string.params_load_error) + " " + getString(R.string.no_internet));
                        noparamsText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                        // Refresh shows the progress bar and asks the view model to reload; the
                        // next delivery to this observer hides the bar again. The listener is set
                        // anew on each failure, replacing the previous one.
                        refreshButton.setOnClickListener(v -> {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            mViewModel.reload();
                        });
                    }
                }
                // The progress bar is hidden after every delivery, success or failure.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // The whole list may have changed, so every row is rebound.
                adapter.notifyDataSetChanged();
            });
        }
    }

    private class ParamsAdapter extends RecyclerView.Adapter<ParamsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.paramslist_item_layout, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int pos) {
            viewHolder.layout.setHint(paramList.get(pos).name);
            viewHolder.paramText.setText(paramList.get(pos).value);
        }

        @Override
        public int getItemCount() {
            return paramList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextInputEditText paramText;
            private ImageView menuButton;
            private TextInputLayout layout;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                paramText = itemView.findViewById(R.id.param_edit);
                menuButton = itemView.findViewById(R.id.menu_button);
                layout = itemView.findViewById(R.id.text_layout);

                // A new popup is built on each click, and the position is read at click time;
                // NO_POSITION, returned when the row is not bound to an adapter item, leaves the
                // popup unshown.
                menuButton.setOnClickListener( v -> {
                    PopupMenu popup = new PopupMenu(getActivity(), v);
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {

                        // Item ids 0 to 3 select the action in the click listener below.
                        MenuItem copyItem = popup.getMenu().add(0,0,0, getString(R.string.popup_copy));
                        Commons.setPopupImage(requireContext(), copyItem, R.drawable.ic_content_copy_black_24dp, getResources().getColor(R.color.colorPrimaryGreen));
                        MenuItem setParamItem = popup.getMenu().add(0,1,0, getString(R.string.popup_set_param));
                        Commons.setPopupImage(requireContext(), setParamItem, R.drawable.ic_exchange, getResources().getColor(R.color.colorPrimaryGreen));
                        MenuItem notifyItem = popup.getMenu().add(0,2,0, getString(R.string.popup_add_notify));
                        Commons.setPopupImage(requireContext(), notifyItem, R.drawable.ic_notify, getResources().getColor(R.color.colorPrimaryGreen));
                        MenuItem tableItem = popup.getMenu().add(0,3,0, getString(R.string.popup_tar_table));
                        Commons.setPopupImage(requireContext(), tableItem, R.drawable.ic_table, getResources().getColor(R.color.colorPrimaryGreen));

                        Commons.showPopupWithIcons(popup);

                        popup.setOnMenuItemClickListener( item -> {
                            if (item.getItemId() == 0) {
                                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the parameter's name, not its value.
                                ClipData clip = ClipData.newPlainText("name", paramList.get(position).getName());
                                clipboard.setPrimaryClip(clip);

                                CustomTools.ShowToast(getContext(), getString(R.string.param_copy_text));
                            }

                            if (item.getItemId() == 1){
                                // Each of the three launch options passes the parameter name and
                                // the imei to that activity's newInstance intent builder.
                                startActivity(CreateParamActivity.newInstance(getActivity(), paramList.get(position).name, imei));
                            }

                            if (item.getItemId() == 2){
                                startActivity(CreateNotifyActivity.newInstance(getActivity(), paramList.get(position).name, imei));
                            }

                            if (item.getItemId() == 3){
                                startActivity(CreateTableActivity.newInstance(getActivity(), paramList.get(position).name, imei));
                            }
                            // Returning true marks the click as handled for every item.
                            return true;
                        });
                    }
                });
            }
        }
    }
}
