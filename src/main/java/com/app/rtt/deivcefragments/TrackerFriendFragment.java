/*
 * Shows a tracker's friends as a checkbox list and lets the user save or undo changes to their
 * visibility flags. It shares an activity-scoped TrackerFriendViewModel, which posts two equal
 * lists. One list is copied into friendList, the working list the adapter shows. The other stays
 * as the baseline the data was loaded with. After each load or checkbox change the two are
 * compared item by item to enable Save and Cancel and to report the state to TrackerEditActivity.
 * Cancel copies the baseline back into friendList, and a successful save copies friendList into
 * the baseline.
 */
package com.app.rtt.deivcefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.adapters.FriendsAdapter;
import com.lib.customtools.CustomTools;

import java.util.ArrayList;

/**
 * Fragment for friend`s editor.
 * Implement list with checkboxes for tracker friends.
 * */
public class TrackerFriendFragment extends Fragment {
    /**
     * Stores the IMEI in the argument bundle so it survives fragment re-creation; onCreateView
     * reads it back into the imei field.
     */
    public static TrackerFriendFragment newInstance(String imei) {
        Bundle args = new Bundle();
        args.putString("imei", imei);
        TrackerFriendFragment fragment = new TrackerFriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private TrackerFriendViewModel mViewModel;
    /**
     * Working list shown by the adapter; it is refilled from the view model's request data and
     * compared by index against getFriendLoadedData().
     */
    private ArrayList<Friend> friendList;
    private FriendsAdapter friendsAdapter;
    private TextView noDataText;
    private TextView noparamsText;
    private ProgressBar progressBar;
    private Button refreshButton;
    private Button saveButton;
    private Button cancelButton;
    private String imei;
    private View mView;
    /**
     * Log tag passed to the network check in the buffer snackbar.
     */
    private final String Tag = "FriendFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.tracker_friend_fragment_layout, container, false);
        Bundle args = getArguments();
        if (args != null) {
            imei = args.getString("imei");
        }
        recyclerView = mView.findViewById(R.id.recycler_view);
        progressBar = mView.findViewById(R.id.progress);
        noDataText = mView.findViewById(R.id.no_friend_text);
        noparamsText = mView.findViewById(R.id.no_params_text);
        refreshButton = mView.findViewById(R.id.refresh_button);
        saveButton = mView.findViewById(R.id.save_button);
        cancelButton = mView.findViewById(R.id.cancel_button);

        friendList = new ArrayList<>();
        // Scoped to the activity, so the same view model and its lists are shared with the
        // activity's other fragments and outlive this fragment's view.
        mViewModel = new ViewModelProvider(requireActivity()).get(TrackerFriendViewModel.class);
        // The adapter holds this same friendList instance, so the rows are replaced by clearing
        // and refilling the list and then calling notifyDataSetChanged.
        friendsAdapter = new FriendsAdapter(requireContext(), friendList, mViewModel, 1, null);
        friendsAdapter.setOnItemCheckListener((position, isChecked) -> {
            //check for changed data and enable/disable buttons with send data
            if (position != -1) {
                boolean isChanged = false;
                // Uses Friend.equals (name and visible flag) by index, so it relies on friendList
                // and the loaded list having the same order and length, as they do when both come
                // from one parse. For example, unchecking the first row makes it differ from its
                // baseline, so isChanged becomes true and both buttons turn on; checking it again
                // restores equality and turns them off.
                for (int i = 0 ; i < friendList.size(); i++) {
                    if (!friendList.get(i).equals(mViewModel.getFriendLoadedData().getValue().get(i))) {
                        isChanged = true;
                        break;
                    }
                }

                if (isChanged) {
                    saveButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                }

                if (getActivity() != null) {
                    TrackerEditActivity activity = (TrackerEditActivity) getActivity();
                    // Reports the change state to the host; the cast assumes the host is a
                    // TrackerEditActivity.
                    activity.setUpdated(2, isChanged);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(friendsAdapter);

        refreshButton.setOnClickListener(v -> {
            //request updated data
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            // The progress bar is hidden again by the data observer once the reloaded lists are
            // posted.
            mViewModel.reload();
        });

        //reset changes in list
        cancelButton.setOnClickListener(v -> {
            friendList.clear();
            for (Friend friend : mViewModel.getFriendLoadedData().getValue()) {
                // Clones the baseline objects instead of adding them, so later checkbox edits on
                // friendList cannot change the baseline they are compared with.
                friendList.add(friend.clone());
            }
            friendsAdapter.notifyDataSetChanged();
            CustomTools.ShowToast(getContext(), getString(R.string.clear_hint));
        });

        //save list changes
        saveButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                TrackerEditActivity activity = (TrackerEditActivity) getActivity();
                // Only a result of 0 counts as success; any other value leaves the buttons and
                // both lists as they were.
                activity.saveData(3, result -> {
                    if (result == 0) {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                        if (getActivity() != null) {
                            TrackerEditActivity a = (TrackerEditActivity) getActivity();
                            a.setUpdated(2, false);
                        }
                        // The saved list becomes the new baseline. The loaded list is rewritten in
                        // place with clones of friendList, so the next comparison finds no change,
                        // and LiveData observers are not notified of the edit.
                        mViewModel.getFriendLoadedData().getValue().clear();
                        for (Friend friend : friendList) {
                            mViewModel.getFriendLoadedData().getValue().add(friend.clone());
                        }
                        friendsAdapter.notifyDataSetChanged();
                        CustomTools.ShowToast(getContext(), getString(R.string.save_data_ok));
                    }
                });
            }
        });
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stays visible until the first value reaches the observer below, which hides it in every
        // branch.
        progressBar.setVisibility(View.VISIBLE);

        // Runs for each posted friend list. getResult() picks the branch, and the worker thread
        // sets it before posting the lists.
        mViewModel.getFriendsData().observe(getViewLifecycleOwner(), data -> {
            if (mViewModel.getResult() == TrackerFriendViewModel.RESULT_OK) {
                //friends list updated: hide refresh button and no params text
                refreshButton.setVisibility(View.GONE);
                noparamsText.setVisibility(View.GONE);
                friendList.clear();
                // addAll shares the Friend objects of the posted list rather than copying them, so
                // any edit made to them through friendList is also seen in the view model's
                // request data.
                if (data.size() != 0)
                    friendList.addAll(data);
                friendsAdapter.notifyDataSetChanged();
                // A successful but empty list shows the no-data text instead of rows.
                if (friendList.size() != 0) {
                    if (noDataText != null)
                        noDataText.setVisibility(View.GONE);
                } else {
                    if (noDataText != null)
                        noDataText.setVisibility(View.VISIBLE);
                }

                //check data for changes
                boolean isChanged = false;
                for (int i = 0 ; i < friendList.size(); i++) {
                    if (!friendList.get(i).equals(mViewModel.getFriendLoadedData().getValue().get(i))) {
                        isChanged = true;
                        break;
                    }
                }

                if (isChanged) {
                    saveButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                    cancelButton.setEnabled(false);
                }

                if (getActivity() != null) {
                    TrackerEditActivity activity = (TrackerEditActivity) getActivity();
                    activity.setUpdated(2, isChanged);
                }
            } else if (mViewModel.getResult() != TrackerFriendViewModel.RESULT_ERROR
                    && mViewModel.getResult() != TrackerFriendViewModel.RESULT_NO_CONNECTION) {
                // Reached only for results other than OK, ERROR and NO_CONNECTION. EMPTY arises
                // when the server returned an empty response and no stored copy exists.
                if (mViewModel.getResult() == TrackerFriendViewModel.RESULT_EMPTY) {
                    //show empty data text
                    if (noDataText != null)
                        noDataText.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.GONE);
                    noparamsText.setVisibility(View.GONE);
                } else if (mViewModel.getResult() == TrackerFriendViewModel.RESULT_BUFFER_READ) {
                    //friends loaded from buffer
                    refreshButton.setVisibility(View.GONE);
                    noparamsText.setVisibility(View.GONE);
                    // Filled the same way as for RESULT_OK, but from the response stored in
                    // preferences after the last successful load.
                    friendList.clear();
                    if (data.size() != 0)
                        friendList.addAll(data);
                    friendsAdapter.notifyDataSetChanged();
                    if (friendList.size() != 0) {
                        if (noDataText != null)
                            noDataText.setVisibility(View.GONE);
                    } else {
                        if (noDataText != null)
                            noDataText.setVisibility(View.VISIBLE);
                    }

                    //check data for changes
                    boolean isChanged = false;
                    for (int i = 0 ; i < friendList.size(); i++) {
                        if (!friendList.get(i).equals(mViewModel.getFriendLoadedData().getValue().get(i))) {
                            isChanged = true;
                            break;
                        }
                    }

                    if (isChanged) {
                        saveButton.setEnabled(true);
                        cancelButton.setEnabled(true);
                    } else {
                        saveButton.setEnabled(false);
                        cancelButton.setEnabled(false);
                    }

                    if (getActivity() != null) {
                        TrackerEditActivity activity = (TrackerEditActivity) getActivity();
                        activity.setUpdated(2, isChanged);
                    }
                    // The snackbar action reloads only when a network connection exists; otherwise
                    // it shows a toast and leaves the snackbar up.
                    Commons.showSnackBar(mView, getString(R.string.data_buffer_read),  getString(R.string.objs_update_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CustomTools.haveNetworkConnection(getContext(), Tag)) {
                                progressBar.setVisibility(View.VISIBLE);
                                mViewModel.reload();
                                Commons.hideSnackBar(mView);
                            } else {
                                CustomTools.ShowToast(getContext(), getString(R.string.no_internet));
                            }
                        }
                    });
                }
            } else {
                //show refresh button
                refreshButton.setVisibility(View.VISIBLE);
                // Covers ERROR and NO_CONNECTION when no usable stored copy exists; the refresh
                // button lets the user retry.
                noparamsText.setVisibility(View.VISIBLE);
                noparamsText.setText(getString(R.string.model_list_load_error) + " " + getString(R.string.no_internet));
            }
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        });
    }

    /**
     * Class for store data about friend: name and visible flag.
     * */
    public static class Friend {
        private String name;
        private boolean visible;

        public Friend(String name, boolean visible) {
            this.name = name;
            this.visible = visible;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Two friends are equal only when both name and visible flag match; the cast assumes
            // the other object is a Friend.
            Friend input = (Friend) obj;
            boolean res = name.equals(input.name);
            if (visible != input.visible) {
                res = false;
            }
            return res;
        }

        @NonNull
        @Override
        protected Friend clone() {
            // A copy field by field, used so the baseline and the working list never share Friend
            // objects.
            return new Friend(name, visible);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }

    /**
     * Returns the working list itself, not a copy, so callers see the current checkbox state.
     */
    public ArrayList<Friend> getFriends() {
        return friendList;
    }
}
