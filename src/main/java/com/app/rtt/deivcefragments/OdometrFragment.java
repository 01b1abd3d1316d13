/*
 * Shows three odometers for one device, each with an editable current value and a collapsible list
 * of events that can be opened, added or deleted. onCreateView binds the views, picks the deny or
 * data layout from the stored tariff and the hosting check, and wires the listeners.
 * onActivityCreated, which runs after it and relies on the imei it read, builds the view model
 * and, only when access is allowed, observes the loaded data and the results of value saves.
 * odmList is the shared state: it is seeded with three zero-valued Odometers, and the save
 * buttons, adapters and observers index it at 0, 1 and 2. Each field keeps a snapshot of its text
 * from when it gained focus; the snapshot decides when the save and cancel buttons show and is
 * what cancel or a failed save restores.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.ArrayList;

public class OdometrFragment extends Fragment {
    /**
     * Request code for both the add and the edit event screens; onActivityResult reacts only to
     * this code.
     */
    private static final int ADD_REQUEST = 1000;
    private View mView;
    private OdometrViewModel mViewModel;
    private final String Tag = "OdometerFragment";
    private RelativeLayout denyLayout;
    private RelativeLayout dataLayout;
    private Button tariffButton;
    private SharedPreferences preferences;
    /**
     * Replaced from preferences in onCreateView. Kept at 4 with no hosting, the deny layout is
     * shown, since 4 <= 5.
     */
    private int userTariff = 4;
    private String imei;
    private ImageView addButton;
    private RecyclerView recyclerView;
    private TextView noparamsText;
    private ImageView updateButton;
    private Tracker tracker;
    private Button refreshButton;
    private ProgressBar progressBar;
    /**
     * Set in onCreateView when a monitoring platform is configured and is not the main domain; it
     * overrides the tariff check.
     */
    private boolean isHosting = false;
    /**
     * Text of each field when it gained focus. An empty string means no snapshot is held.
     */
    private String odmBeforeText1 = "", odmBeforeText2 = "", odmBeforeText3 = "";
    private TextView odo1Text, odo2Text, odo3Text;
    private LinearLayout odo1Layout, odo2Layout, odo3Layout;
    private RecyclerView odmRv1, odmRv2, odmRv3;
    private OdmAdapter adapter1, adapter2, adapter3;
    private TextInputEditText odm1Edit, odm2Edit, odm3Edit;
    /**
     * Read directly at indexes 0, 1 and 2 by the save buttons, the adapters and the add button, so
     * three entries are put back whenever it is refilled.
     */
    private ArrayList<OdometrViewModel.Odometer> odmList;
    private RelativeLayout odm1BtnLayout, odm2BtnLayout, odm3BtnLayout;
    private Button a1Btn;
    private Button c1Btn;
    private Button a2Btn;
    private Button c2Btn;
    private Button a3Btn;
    private Button c3Btn;
    /**
     * Handles the three cancel and three save buttons. The keyboard is hidden first, then the
     * clicked view's id picks the odometer.
     */
    View.OnClickListener valueListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Commons.hideKeyboard(getActivity());
            switch (view.getId())
            {
                case R.id.cancel1_current_button:
                    odm1BtnLayout.setVisibility(View.GONE);
                    // The snapshot is restored before it is cleared. setText fires the text
                    // watcher, whose afterTextChanged still sees text equal to the snapshot and
                    // hides the buttons again.
                    odm1Edit.setText(odmBeforeText1);
                    odmBeforeText1 = "";
                    odm1Edit.clearFocus();
                    break;
                case R.id.cancel2_current_button:
                    odm2BtnLayout.setVisibility(View.GONE);
                    odm2Edit.setText(odmBeforeText2);
                    odmBeforeText2 = "";
                    odm2Edit.clearFocus();
                    break;
                case R.id.cancel3_current_button:
                    odm3BtnLayout.setVisibility(View.GONE);
                    odm3Edit.setText(odmBeforeText3);
                    odmBeforeText3 = "";
                    odm3Edit.clearFocus();
                    break;
                // Save needs a network connection, or only a toast is shown and the buttons stay.
                // The snapshot is not cleared here; the getSetOdmData observer clears it once the
                // result arrives.
                case R.id.save1_current_button:
                    if(CustomTools.haveNetworkConnection(getContext(), Tag)) {
                        odm1BtnLayout.setVisibility(View.GONE);
                        try {
                            // Parsing comes before the progress bar. Text such as "12,5" throws
                            // NumberFormatException, so only a log entry is written and the
                            // progress bar stays hidden. The buttons are already gone by then. The
                            // view model takes the 1-based odometer number.
                            odmList.get(0).setValue(Float.parseFloat(odm1Edit.getText().toString()));
                            progressBar.setVisibility(View.VISIBLE);
                            mViewModel.setOdometerValue(1, odmList.get(0).getValue());
                        } catch (NumberFormatException e) {
                            Logger.e(Tag, "Error of odometer1 value", false);
                        }
                    }
                    else CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                    break;
                // Same steps as the first save button, for the second odometer at list index 1.
                case R.id.save2_current_button:
                    if(CustomTools.haveNetworkConnection(getContext(), Tag)) {
                        odm2BtnLayout.setVisibility(View.GONE);
                        try {
                            odmList.get(1).setValue(Float.parseFloat(odm2Edit.getText().toString()));
                            progressBar.setVisibility(View.VISIBLE);
                            mViewModel.setOdometerValue(2, odmList.get(1).getValue());
                        } catch (NumberFormatException e) {
                            Logger.e(Tag, "Error of odometer2 value", false);
                        }
                    }
                    else CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                    break;
                // Same steps for the third odometer at list index 2.
                case R.id.save3_current_button:
                    if(CustomTools.haveNetworkConnection(getContext(), Tag)) {
                        odm3BtnLayout.setVisibility(View.GONE);
                        try {
                            odmList.get(2).setValue(Float.parseFloat(odm3Edit.getText().toString()));
                            progressBar.setVisibility(View.VISIBLE);
                            mViewModel.setOdometerValue(3, odmList.get(2).getValue());
                        } catch (NumberFormatException e) {
                            Logger.e(Tag, "Error of odometer3 value", false);
                        }
                    }
                    else CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                    break;
            }
        }
    };
    /**
     * Event type codes read by the adapter. Only ODM_EVENT gets the first label, and every other
     * type gets the second.
     */
    public static final int ODM_EVENT = 1;
    public static final int ODM_NOTIFY = 2;

    /**
     * Lists the events of one odometer. setList only swaps the list reference, so the caller must
     * call notifyDataSetChanged afterwards, as the data observer does.
     */
    private class OdmAdapter extends RecyclerView.Adapter<OdmAdapter.ViewHolder> {
        private ArrayList<OdometrViewModel.EventOdm> list;
        public OdmAdapter(ArrayList<OdometrViewModel.EventOdm> list)
        {
            this.list = list;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.params_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.idText.setText(list.get(position).getEventType() == ODM_EVENT ? getString(R.string.odo_type_1) : getString(R.string.odo_type_2));
            // Builds the card text: date and value on two lines, plus the description on a third
            // line only if it is not blank. For example, a description of "  " leaves two lines.
            String data = list.get(position).getDate() + "\n" + list.get(position).getEventValue();
            if(list.get(position).getDescrition().trim().length() != 0) data += "\n" + list.get(position).getDescrition();
            holder.nameText.setText(data);
            holder.icon.setImageResource(R.drawable.ic_event);
        }
        @Override
        public int getItemCount() {
            return list.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView menuButton, icon;
            private TextView nameText;
            private TextView idText;
            private CardView cv;
            public ViewHolder(View view)
            {
                super(view);
                idText = view.findViewById(R.id.id);
                nameText = view.findViewById(R.id.name);
                menuButton = view.findViewById(R.id.menu_button);
                cv = view.findViewById(R.id.param_card);
                // The icon id comes from the androidx.media R class, so params_item_layout must
                // use that id for the icon.
                icon = view.findViewById(androidx.media.R.id.icon);
                // Tapping a card opens the event screen to edit that event, using the same request
                // code as adding. NO_POSITION is skipped so a holder that is being removed or
                // rebound never indexes the list.
                cv.setOnClickListener(view1 -> {
                    int position = getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION)
                    {
                        Intent intent = CreateOdmEventActivity.newInstance(getActivity(), list.get(position), imei);
                        startActivityForResult(intent, ADD_REQUEST);
                    }
                });
                // Builds a one-item popup with item id 0 for delete. After a confirmation dialog
                // and a network check, the result observer is registered and then deleteEvent is
                // called for the event at the position read when the menu was opened.
                menuButton.setOnClickListener(view12 -> {
                    PopupMenu menu = new PopupMenu(getActivity(), view12);
                    int position = getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION)
                    {
                        MenuItem btn = menu.getMenu().add(Menu.NONE, 0, 0, getString(R.string.delete));
                        Commons.setPopupImage(requireContext(), btn, R.drawable.ic_delete_black_24dp, getResources().getColor(R.color.colorPrimaryGreen));
                        Commons.showPopupWithIcons(menu);
                        menu.setOnMenuItemClickListener(item -> {
                            if(item.getItemId() == 0)
                            {
                                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(getActivity());
                                dialog.setTitle(getString(R.string.block_device_title));
                                dialog.setMessage(getString(R.string.param_del_message));
                                dialog.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                                    if(CustomTools.haveNetworkConnection(getContext(), Tag)) {
                                        // Result codes: "-1" shows one error toast, "1000" shows
                                        // the success snackbar, and any other non-empty value
                                        // shows a second error toast. Empty values are ignored.
                                        mViewModel.getEvent().observe(OdometrFragment.this, res -> {
                                            if(res.length() != 0) {
                                                if (res.equals("-1")) {
                                                    CustomTools.ShowToast(getContext(), getString(R.string.del_param_error));
                                                } else if (res.equals("1000")) {
                                                    showSnackBar();
                                                } else {
                                                    CustomTools.ShowToast(getContext(), getString(R.string.del_param_error1));
                                                }
                                                // Resetting to "" marks the result as handled, so
                                                // this observer, and any registered by earlier
                                                // deletes, skip it on later deliveries.
                                                mViewModel.getEvent().setValue("");
                                            }
                                        });
                                        progressBar.setVisibility(View.VISIBLE);
                                        mViewModel.deleteEvent(imei, list.get(position));
                                    }
                                    else CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                                });
                                dialog.setNegativeButton(R.string.no, (dialogInterface, i) -> {

                                });
                                dialog.create().show();
                            }
                            // Returning true consumes the click for any item, although only id 0
                            // does anything.
                            return true;
                        });
                    }
                });
            }
        }
        public void setList(ArrayList<OdometrViewModel.EventOdm> list)
        {
            this.list = list;
        }
    }

    public OdometrFragment()
    {

    }

    /**
     * The imei is passed through the arguments Bundle under "imei", which onCreateView reads back.
     */
    public static OdometrFragment newInstance(String imei)
    {
        Bundle bundle = new Bundle();
        bundle.putString("imei", imei);
        OdometrFragment fragment = new OdometrFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.odometr_fragment, container, false);
        denyLayout = mView.findViewById(R.id.root_layout);
        dataLayout = mView.findViewById(R.id.data_layout);
        tariffButton = mView.findViewById(R.id.tarif_button);
        addButton = mView.findViewById(R.id.add_button);
        updateButton = mView.findViewById(com.lgt.updater.R.id.update_button);
        recyclerView = mView.findViewById(R.id.rv_params);
        noparamsText = mView.findViewById(R.id.no_params_text);
        refreshButton = mView.findViewById(R.id.refresh_button);
        progressBar = mView.findViewById(com.lgt.updater.R.id.progress);
        odo1Text = mView.findViewById(R.id.odo1_text);
        odo2Text = mView.findViewById(R.id.odo2_text);
        odo3Text = mView.findViewById(R.id.odo3_text);
        odo1Layout = mView.findViewById(R.id.odo1_data_layout);
        odo2Layout = mView.findViewById(R.id.odo2_data_layout);
        odo3Layout = mView.findViewById(R.id.odo3_data_layout);
        odmRv1 = mView.findViewById(R.id.rv_odometr1);
        odmRv2 = mView.findViewById(R.id.rv_odometr2);
        odmRv3 = mView.findViewById(R.id.rv_odometr3);
        odm1Edit = mView.findViewById(R.id.current1_edit);
        odm2Edit = mView.findViewById(R.id.current2_edit);
        odm3Edit = mView.findViewById(R.id.current3_edit);
        odm1BtnLayout = mView.findViewById(R.id.odo1_curernt_buttons_layout);
        odm2BtnLayout = mView.findViewById(R.id.odo2_curernt_buttons_layout);
        odm3BtnLayout = mView.findViewById(R.id.odo3_curernt_buttons_layout);
        a1Btn = mView.findViewById(R.id.save1_current_button);
        c1Btn = mView.findViewById(R.id.cancel1_current_button);
        a2Btn = mView.findViewById(R.id.save2_current_button);
        c2Btn = mView.findViewById(R.id.cancel2_current_button);
        a3Btn = mView.findViewById(R.id.save3_current_button);
        c3Btn = mView.findViewById(R.id.cancel3_current_button);
        // The tariff is read under the key "tarid", with 4 as the default when nothing is stored.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        imei = getArguments().getString("imei");
        userTariff = preferences.getInt("tarid", 4);
        // Placeholders give indexes 0 to 2 before any data arrives, so the adapters can bind and
        // the add button passes a value of 0.0 until a load replaces them.
        odmList = new ArrayList<>();
        odmList.add(new OdometrViewModel.Odometer(1, 0.0f));
        odmList.add(new OdometrViewModel.Odometer(2, 0.0f));
        odmList.add(new OdometrViewModel.Odometer(3, 0.0f));
        // A monitoring platform outside the main domain is treated as hosting
        if(!WebApi.getMonitoringPlatform(requireContext(), "").equals("") &&
                !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(requireContext(), "")))
            isHosting = true;
        // Deny when the tariff is at most 5 and this is not hosting. For example, tariff 5 with no
        // platform set shows the deny layout, while tariff 6 or a hosting platform shows the data
        // layout. onActivityCreated tests the opposite condition.
        if(userTariff <= 5 && !isHosting)
        {
            denyLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
        else
        {
            denyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        }
        // Reload without a network check, unlike the update button.
        refreshButton.setOnClickListener(v -> {
            if(progressBar!=null)progressBar.setVisibility(View.VISIBLE);
            mViewModel.reload();
        });
        addButton.setOnClickListener(v -> {
            // A new event starts from the first odometer's current value.
            Intent intent = CreateOdmEventActivity.newInstance(getActivity(), imei, odmList.get(0).getValue());
            startActivityForResult(intent, ADD_REQUEST);
        });
        // Reloads only with a network connection and also dismisses any snackbar shown for an
        // earlier result.
        updateButton.setOnClickListener(v -> {
            if(CustomTools.haveNetworkConnection(getContext(), Tag)) {
                progressBar.setVisibility(View.VISIBLE);
                mViewModel.reload();
                Commons.hideSnackBar(mView);
            }
            else
            {
                CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
            }
        });
        // All three headers share one listener that expands or collapses the matching section.
        odo1Text.setOnClickListener(listener);
        odo2Text.setOnClickListener(listener);
        odo3Text.setOnClickListener(listener);
        // Bound to the placeholder event lists at first. The data observer later points them at
        // the loaded lists.
        adapter1 = new OdmAdapter(odmList.get(0).getEvents());
        adapter2 = new OdmAdapter(odmList.get(1).getEvents());
        adapter3 = new OdmAdapter(odmList.get(2).getEvents());
        odmRv1.setLayoutManager(new LinearLayoutManager(getContext()));
        odmRv1.setAdapter(adapter1);
        odmRv2.setLayoutManager(new LinearLayoutManager(getContext()));
        odmRv2.setAdapter(adapter2);
        odmRv3.setLayoutManager(new LinearLayoutManager(getContext()));
        odmRv3.setAdapter(adapter3);
        // While a field has focus, its text at focus time is kept as the snapshot used by cancel
        // and by the change check. Losing focus clears that snapshot unless an edit is still pending.
        odm1Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    // A snapshot is taken on focus only when no edit is pending, so refocusing
                    // mid-edit keeps the original text for cancel.
                    if(odm1BtnLayout.getVisibility() != View.VISIBLE) odmBeforeText1 = odm1Edit.getText().toString();
                } else if(odm1BtnLayout.getVisibility() != View.VISIBLE) {
                    odmBeforeText1 = "";
                }
            }
        });
        odm2Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    if(odm2BtnLayout.getVisibility() != View.VISIBLE) odmBeforeText2 = odm2Edit.getText().toString();
                } else if(odm2BtnLayout.getVisibility() != View.VISIBLE) {
                    odmBeforeText2 = "";
                }
            }
        });
        odm3Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    if(odm3BtnLayout.getVisibility() != View.VISIBLE) odmBeforeText3 = odm3Edit.getText().toString();
                } else if(odm3BtnLayout.getVisibility() != View.VISIBLE) {
                    odmBeforeText3 = "";
                }
            }
        });
        // Any change shows the buttons, and after the change they are hidden again if the text
        // equals the snapshot. For example, with snapshot "100.0", typing "1" gives "100.01" and
        // shows them, and deleting it back to "100.0" hides them.
        odm1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                odm1BtnLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().equals(odmBeforeText1)) odm1BtnLayout.setVisibility(View.GONE);
            }
        });
        // On Done, an unchanged field hides its buttons and loses focus. Returning false leaves
        // the action to the default handling.
        odm1Edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE) {
                    if(odm1Edit.getText().toString().equals(odmBeforeText1)) odm1BtnLayout.setVisibility(View.GONE);
                    odm1Edit.clearFocus();
                }
                return false;
            }
        });
        // Same change check as the first field, against the second snapshot.
        odm2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                odm2BtnLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().equals(odmBeforeText2)) odm2BtnLayout.setVisibility(View.GONE);
            }
        });
        // Same Done handling as the first field, for the second odometer.
        odm2Edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE) {
                    if(odm2Edit.getText().toString().equals(odmBeforeText2)) odm2BtnLayout.setVisibility(View.GONE);
                    odm2Edit.clearFocus();
                }
                return false;
            }
        });
        // Same change check as the first field, against the third snapshot.
        odm3Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                odm3BtnLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().equals(odmBeforeText3)) odm3BtnLayout.setVisibility(View.GONE);
            }
        });
        // Same Done handling as the first field, for the third odometer.
        odm3Edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_DONE) {
                    if(odm3Edit.getText().toString().equals(odmBeforeText3)) odm3BtnLayout.setVisibility(View.GONE);
                    odm3Edit.clearFocus();
                }
                return false;
            }
        });
        // All six buttons go through valueListener, which tells them apart by view id.
        c1Btn.setOnClickListener(valueListener);
        c2Btn.setOnClickListener(valueListener);
        c3Btn.setOnClickListener(valueListener);
        a1Btn.setOnClickListener(valueListener);
        a2Btn.setOnClickListener(valueListener);
        a3Btn.setOnClickListener(valueListener);
        return mView;
    }

    /**
     * Shows the save confirmation after 300 ms on a Handler for the calling thread's looper. The
     * isAdded check skips it if the fragment was detached in the meantime.
     */
    private void showSnackBar()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                Commons.showSnackBar(
                        mView,
                        getString(R.string.save_data_ok),
                        getString(R.string.close),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Commons.hideSnackBar(mView);
                            }
                        }
                );
            }
        }, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the event screen shows the snackbar. The data is not reloaded
        // here.
        if(requestCode == ADD_REQUEST)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                showSnackBar();
            }
        }
    }

    /**
     * Toggles one section and swaps its header arrow between up (open) and down (closed). The
     * three id checks are independent, and a click matches at most one.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.odo1_text)
            {
                if(odo1Layout.getVisibility() != View.VISIBLE)
                {
                    odo1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up, 0);
                    odo1Layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    odo1Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0);
                    odo1Layout.setVisibility(View.GONE);
                }
            }
            if(view.getId() == R.id.odo2_text)
            {
                if(odo2Layout.getVisibility() != View.VISIBLE)
                {
                    odo2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up, 0);
                    odo2Layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    odo2Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0);
                    odo2Layout.setVisibility(View.GONE);
                }
            }
            if(view.getId() == R.id.odo3_text)
            {
                if(odo3Layout.getVisibility() != View.VISIBLE)
                {
                    odo3Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up, 0);
                    odo3Layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    odo3Text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down, 0);
                    odo3Layout.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built with a factory that carries the imei, so this must run after onCreateView has read
        // it. The host activity must be TrackerEditActivity for the casts below.
        mViewModel = ViewModelProviders.of(this, new OdometrViewModel.OdometrViewModelFactory(getActivity().getApplication(), imei)).get(OdometrViewModel.class);
        if(getActivity() != null)
        {
            tariffButton.setOnClickListener(((TrackerEditActivity)getActivity()).getTarrifButtonClickListener());
            tracker = ((TrackerEditActivity) getActivity()).getTracker();
        }
        // Observers are attached only when access is allowed, so the deny layout never triggers a
        // load.
        if(userTariff > 5 || isHosting)
        {
            progressBar.setVisibility(View.VISIBLE);
            // The fragment's view lifecycle is the owner of these observers.
            mViewModel.getData().observe(getViewLifecycleOwner(), new Observer<ArrayList<OdometrViewModel.Odometer>>() {
                @Override
                public void onChanged(ArrayList<OdometrViewModel.Odometer> odometers) {
                    // The list is emptied first. Only results 0 and 4 with data refill it, and the
                    // placeholders are put back below for every other case.
                    odmList.clear();
                    if(mViewModel.getResult() == 0)
                    {
                        // Result 0 with data shows the values. An empty result with 0 shows the
                        // load error with the no-internet text and a refresh button.
                        if(odometers.size() != 0) {
                            noparamsText.setVisibility(View.GONE);
                            refreshButton.setVisibility(View.GONE);
                            odmList.addAll(odometers);
                            dataLayout.setVisibility(View.VISIBLE);
                            // Setting the text fires the text watchers and shows the buttons, so
                            // they are hidden explicitly afterwards. String.valueOf gives text
                            // such as "1234.5", or "0.0" for zero.
                            odm1Edit.setText(String.valueOf(odmList.get(0).getValue()));
                            odm2Edit.setText(String.valueOf(odmList.get(1).getValue()));
                            odm3Edit.setText(String.valueOf(odmList.get(2).getValue()));
                            odm1BtnLayout.setVisibility(View.GONE);
                            odm2BtnLayout.setVisibility(View.GONE);
                            odm3BtnLayout.setVisibility(View.GONE);
                        }
                        else {
                            noparamsText.setVisibility(View.VISIBLE);
                            refreshButton.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                            noparamsText.setText(getString(R.string.odo_load_error) +" "+getString(R.string.no_internet));
                        }
                    }
                    else if(mViewModel.getResult() == 2)
                    {
                        noparamsText.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.VISIBLE);
                        noparamsText.setText(getString(R.string.odm_epsent_message));
                    }
                    else if(mViewModel.getResult() == 3)
                    {
                        noparamsText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        noparamsText.setText(getString(R.string.odo_load_error) +" "+getString(R.string.no_internet));
                    }
                    else if(mViewModel.getResult() == 1)
                    {
                        noparamsText.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        noparamsText.setText(getString(R.string.odo_load_error1));
                    }
                    else if(mViewModel.getResult() == 4)
                    {
                        if(odometers.size() != 0) {
                            noparamsText.setVisibility(View.GONE);
                            refreshButton.setVisibility(View.GONE);
                            odmList.addAll(odometers);
                            dataLayout.setVisibility(View.VISIBLE);
                            odm1Edit.setText(String.valueOf(odmList.get(0).getValue()));
                            odm2Edit.setText(String.valueOf(odmList.get(1).getValue()));
                            odm3Edit.setText(String.valueOf(odmList.get(2).getValue()));
                            odm1BtnLayout.setVisibility(View.GONE);
                            odm2BtnLayout.setVisibility(View.GONE);
                            odm3BtnLayout.setVisibility(View.GONE);
                        }
                        else {
                            noparamsText.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                            refreshButton.setVisibility(View.VISIBLE);
                            noparamsText.setText(getString(R.string.odm_epsent_message));
                        }
                        Commons.showSnackBar(
                                mView,
                                getString(R.string.data_buffer_read),
                                getString(R.string.objs_update_text),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        updateButton.callOnClick();
                                    }
                                }
                        );
                    }
                    // The progress bar is hidden for every result code, including codes that match
                    // no branch.
                    if(progressBar!=null)progressBar.setVisibility(View.GONE);
                    // Refills the three zero-valued Odometers when nothing was loaded, so the
                    // adapters and the index-based code still find entries 0 to 2.
                    if(odmList.size() == 0)
                    {
                        odmList.add(new OdometrViewModel.Odometer(1, 0.0f));
                        odmList.add(new OdometrViewModel.Odometer(2, 0.0f));
                        odmList.add(new OdometrViewModel.Odometer(3, 0.0f));
                    }
                    // The adapters are pointed at the current lists, because odmList now holds
                    // different Odometer objects.
                    adapter1.setList(odmList.get(0).getEvents());
                    adapter1.notifyDataSetChanged();
                    adapter2.setList(odmList.get(1).getEvents());
                    adapter2.notifyDataSetChanged();
                    adapter3.setList(odmList.get(2).getEvents());
                    adapter3.notifyDataSetChanged();
                }
            });
            // The posted value is the odometer number as text, "1" to "3", and getResult tells
            // success (0) from failure.
            mViewModel.getSetOdmData().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    if(mViewModel.getResult() != 0)
                    {
                        CustomTools.ShowToast(getContext(), getString(R.string.odo_value_set_error));
                        // On failure the field gets its snapshot back. The text watcher then sees
                        // a match and hides the buttons, and clearFocus, if the field still has
                        // focus, lets the focus listener clear the snapshot.
                        if(s.equals("1")) {
                            odm1Edit.setText(odmBeforeText1);
                            odm1Edit.clearFocus();
                        }
                        if(s.equals("2")) {
                            odm2Edit.setText(odmBeforeText2);
                            odm2Edit.clearFocus();
                        }
                        if(s.equals("3")) {
                            odm3Edit.setText(odmBeforeText3);
                            odm3Edit.clearFocus();
                        }
                    }
                    else
                    {
                        // On success, the stored value is taken from the saved field text. An
                        // unparsable text is only printed and leaves the snapshot in place.
                        if(s.equals("1")){
                            try
                            {
                                // The stored value is parsed again from the field text. The
                                // snapshot is then cleared so the next focus takes a fresh one.
                                odmList.get(0).setValue(Float.parseFloat(odm1Edit.getText().toString()));
                                odmBeforeText1 = "";
                                odm1Edit.clearFocus();
                            }
                            catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                        if(s.equals("2")){
                            try
                            {
                                odmList.get(1).setValue(Float.parseFloat(odm2Edit.getText().toString()));
                                odmBeforeText2 = "";
                                odm2Edit.clearFocus();
                            }
                            catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                        if(s.equals("3")){
                            try
                            {
                                odmList.get(2).setValue(Float.parseFloat(odm3Edit.getText().toString()));
                                odmBeforeText3 = "";
                                odm3Edit.clearFocus();
                            }
                            catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                    }
                    // The progress bar is hidden after both success and failure.
                    if(progressBar != null)progressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
