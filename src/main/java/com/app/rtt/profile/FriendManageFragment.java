/*
 * Shows a list of friend names in one of three views chosen from a popup: friends, sent invites
 * and received invites. From the list the user can select and delete entries, answer or cancel
 * invites, and add friends by search or by QR code. Every server call goes through the
 * activity-scoped ProfileViewModel. Handlers set up in onCreateView start a request and show the
 * progress bar, and the LiveData observers registered in onActivityCreated refill the list, hide
 * the bar and report errors. The selection is a SparseBooleanArray keyed by list position, shared
 * by the ViewModel and the adapter and edited in place.
 */
package com.app.rtt.profile;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.deivcefragments.QrActivity;
import com.app.rtt.deivcefragments.QrCodeScannerActivity;
import com.app.rtt.deivcefragments.TrackerFriendFragment;
import com.app.rtt.deivcefragments.TrackerFriendViewModel;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.lib.customtools.CustomTools;

import java.util.ArrayList;

public class FriendManageFragment extends Fragment {
    /**
     * Root of the inflated layout, also searched later for the Snackbar anchor.
     */
    private View mView;
    /**
     * Taken from the activity, so the selection array and the friend status outlive this
     * fragment's view while the activity lives.
     */
    private ProfileViewModel viewModel;
    private TrackerFriendViewModel trackerFriendViewModel;

    private ImageButton addButton;
    private ImageButton delButton;
    private RelativeLayout qrButton;
    private RelativeLayout groupButton;
    private RelativeLayout searchButton;
    private RelativeLayout scanButton;

    private RecyclerView recyclerView;
    private TextView noDataText;

    private TextView myFriendText;

    private ProgressBar progressBar;

    private CardView searchCard;

    /**
     * The same instance is handed to the adapter, so the observers clear and refill it in place
     * and then notify the adapter instead of replacing it.
     */
    private ArrayList<TrackerFriendFragment.Friend> friendArrayList;
    private FriendManageAdapter adapter;

    /**
     * Request codes that let onActivityResult tell the search screen's result from the scanner's.
     */
    private static final int REQUEST_SEARCH_FRIEND = 1000;
    private static final int QR_SCANNER_REQUEST = 1010;

    /**
     * Holds pref_lgt_login and pref_lgt_passwd; when both are empty the group, delete and add
     * buttons only show the demo message.
     */
    private SharedPreferences preferences;


    /**
     * Inflates the layout, wires every button and list callback, and sets the header and the
     * adapter from the ViewModel's current friend status.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Commons.initLocale(requireContext());
        mView = inflater.inflate(R.layout.friend_manage_fragment_layout, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(ProfileViewModel.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());

        addButton = mView.findViewById(R.id.add_button);
        delButton = mView.findViewById(R.id.del_button);
        groupButton = mView.findViewById(R.id.group_layout);

        noDataText = mView.findViewById(R.id.nodata_text);
        recyclerView = mView.findViewById(R.id.friend_recycle);

        myFriendText = mView.findViewById(R.id.my_friend);

        progressBar = mView.findViewById(com.lgt.updater.R.id.progress);
        searchCard = mView.findViewById(R.id.search_card);
        searchButton = mView.findViewById(com.lib.logger.R.id.search_button);
        scanButton = mView.findViewById(R.id.scan_button);
        qrButton = mView.findViewById(R.id.qr_button);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        friendArrayList = new ArrayList<>();
        // The adapter gets the ViewModel's selection array itself; the handlers below never give
        // it a new one, they edit this one and then notify.
        adapter = new FriendManageAdapter(requireActivity(), friendArrayList, viewModel.getSelectedFriends().getValue());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((view, position) -> {
            // Position -1 means no valid row, so the tap is ignored.
            if (position == -1) return;
            SparseBooleanArray items = viewModel.getSelectedFriends().getValue();
            // While anything is selected, a tap extends or shrinks the selection instead of
            // opening a dialog; with rows 0 and 3 selected, tapping row 3 leaves only row 0.
            if (items.size() != 0) {
                if (items.get(position)) {
                    // Removing the key rather than storing false lets size() fall to zero when the
                    // last row is unselected, which returns taps to dialog mode.
                    items.delete(position);
                } else {
                    // append accepts any key; it is only faster when the key is larger than all
                    // existing keys.
                    items.append(position, true);
                }
                adapter.notifyItemChanged(position);
            } else {
                // Status 0 is the plain friends view, where a tap with no selection does nothing.
                if (viewModel.getFriendStatus() != 0) {
                    if (viewModel.getFriendStatus() == 2) {
                        //Участник ожидает подтверждения приглашения дружить.
                        //Мы можем отменить отправленное приглашение
                        new MaterialAlertDialogBuilder(requireActivity())
                                .setMessage(R.string.cancel_friend_invite_message)
                                .setPositiveButton(R.string.yes, (dialog, which) -> {
                                    // The network is checked before the progress bar is shown, so
                                    // the bar only appears when a request is actually sent.
                                    if (CustomTools.haveNetworkConnection(requireActivity(), "TileUpdater")) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        // The name is read from the list when Yes is pressed,
                                        // using the position captured at tap time.
                                        viewModel.cancelFriendInvite(friendArrayList.get(position).getName());
                                    } else {
                                        CustomTools.ShowToast(requireContext(), getString(R.string.cancel_invite_not_valid));
                                    }
                                })
                                .setNegativeButton(R.string.no, null)
                                .show();
                    } else if (viewModel.getFriendStatus() == 1) {
                        //Этот участник приглашает вас дружить. Мы можем подтвердить дружбу
                        new MaterialAlertDialogBuilder(requireActivity())
                                .setMessage(getString(R.string.add_friend_invite_message, friendArrayList.get(position).getName()))
                                .setPositiveButton(R.string.yes, (dialog, which) -> {
                                    if (CustomTools.haveNetworkConnection(requireActivity(), "TileUpdater")) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        // Yes answers the invite with 1.
                                        viewModel.confirmFriend(friendArrayList.get(position).getName(), 1);
                                    } else {
                                        CustomTools.ShowToast(requireContext(), getString(R.string.cancel_invite_not_valid));
                                    }
                                })
                                .setNegativeButton(R.string.no, (dialog, which) -> {
                                    if (CustomTools.haveNetworkConnection(requireActivity(), "TileUpdater")) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        // No answers the same invite with 0, while the neutral
                                        // button closes the dialog without sending any reply.
                                        viewModel.confirmFriend(friendArrayList.get(position).getName(), 0);
                                    } else {
                                        CustomTools.ShowToast(requireContext(), getString(R.string.cancel_invite_not_valid));
                                    }
                                })
                                .setNeutralButton(com.lgt.updater.R.string.cancel, null)
                                .show();
                    }
                }
            }
        });

        // A long press toggles the row whatever the current selection is, so it is the way to
        // start a selection when none exists.
        adapter.setOnItemLongClickListener((view, position) -> {
            if (position == -1) return;
            SparseBooleanArray items = viewModel.getSelectedFriends().getValue();
            if (items.get(position)) {
                items.delete(position);
            } else {
                items.append(position, true);
            }
            adapter.notifyItemChanged(position);
        });

        // Per-row overflow menu with a single Delete entry whose id is 0.
        adapter.setOnMoreButtonClickListener((view, position) -> {
            if (position == -1) return;
            PopupMenu popupMenu = new PopupMenu(requireContext(), view);
            MenuItem menuItem = popupMenu.getMenu().add(Menu.NONE, 0, 0, getString(R.string.delete));
            Commons.setPopupImage(requireContext(), menuItem, R.drawable.ic_delete_black_24dp, getResources().getColor(R.color.colorPrimaryGreen));
            Commons.showPopupWithIcons(popupMenu);
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case 0:
                        new MaterialAlertDialogBuilder(requireActivity())
                                .setTitle(R.string.warning_title)
                                .setMessage(getString(R.string.del_friend_invite_message, friendArrayList.get(position).getName()))
                                .setPositiveButton(R.string.yes, (dialog, which) -> {
                                    if (CustomTools.haveNetworkConnection(requireActivity(), "TileUpdater")) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        // Deletes only this row's friend by name, independent of
                                        // the multi-row selection.
                                        viewModel.deleteFriend(friendArrayList.get(position).getName());
                                    } else {
                                        CustomTools.ShowToast(requireContext(), getString(R.string.del_friend_not_valid));
                                    }
                                })
                                .setNegativeButton(R.string.no, null)
                                .show();
                        break;
                }
                return true;
            });

        });

        // View switcher. Item ids 0, 1 and 2 request status 0, 2 and 1, so the sent view loads
        // status 2 and the received view loads status 1, matching the header switch further down.
        groupButton.setOnClickListener(view -> {
            PopupMenu popupMenu = new PopupMenu(requireContext(), view);
            popupMenu.getMenu().add(Menu.NONE, 0, 0, getString(R.string.friend_popup));
            popupMenu.getMenu().add(Menu.NONE, 1, 0, getString(R.string.send_friend_popup));
            popupMenu.getMenu().add(Menu.NONE, 2, 0, getString(R.string.get_friend_popup));
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(item -> {
                // Demo mode is detected only when both stored login and password are empty; a
                // single empty field still passes.
                if (preferences.getString("pref_lgt_login", "").equals("") &&
                        preferences.getString("pref_lgt_passwd", "").equals("")) {
                    CustomTools.ShowToast(requireContext(), getString(R.string.demo_alert_message));
                } else {
                    if (item.getItemId() == 0) {
                        if (CustomTools.haveNetworkConnection(requireContext(), "TileUpdater")) {
                            // Comparing the header text skips a reload of the view already shown;
                            // picking the friends entry while the header reads friend_popup does
                            // nothing.
                            if (!myFriendText.getText().toString().equals(getString(R.string.friend_popup))) {
                                // The list and the selection are emptied before loading, because
                                // the selection is keyed by positions in the old list.
                                friendArrayList.clear();
                                if (viewModel.getSelectedFriends().getValue() != null) {
                                    viewModel.getSelectedFriends().getValue().clear();
                                }

                                progressBar.setVisibility(View.VISIBLE);
                                viewModel.getFriends(0);
                                myFriendText.setText(R.string.friend_popup);
                            }
                        } else {
                            CustomTools.ShowToast(requireContext(), getString(R.string.friend_laod_no_connection));
                        }
                    }
                    if (item.getItemId() == 1) {
                        if (CustomTools.haveNetworkConnection(requireContext(), "TileUpdater")) {
                            if (!myFriendText.getText().toString().equals(getString(R.string.send_friend_popup))) {
                                friendArrayList.clear();
                                if (viewModel.getSelectedFriends().getValue() != null) {
                                    viewModel.getSelectedFriends().getValue().clear();
                                }
                                progressBar.setVisibility(View.VISIBLE);
                                viewModel.getFriends(2);
                                myFriendText.setText(R.string.send_friend_popup);
                            }
                        } else {
                            CustomTools.ShowToast(requireContext(), getString(R.string.friend_laod_no_connection));
                        }
                    }
                    if (item.getItemId() == 2) {
                        if (CustomTools.haveNetworkConnection(requireContext(), "TileUpdater")) {
                            if (!myFriendText.getText().toString().equals(getString(R.string.get_friend_popup))) {
                                friendArrayList.clear();
                                if (viewModel.getSelectedFriends().getValue() != null) {
                                    viewModel.getSelectedFriends().getValue().clear();
                                }
                                progressBar.setVisibility(View.VISIBLE);
                                viewModel.getFriends(1);
                                myFriendText.setText(R.string.get_friend_popup);
                            }
                        } else {
                            CustomTools.ShowToast(requireContext(), getString(R.string.friend_laod_no_connection));
                        }
                    }
                    // Runs for every menu choice outside demo mode, even when nothing was reloaded
                    // or there was no network, so the adapter redraws with whatever status the
                    // ViewModel holds now.
                    adapter.setFriendStatus(viewModel.getFriendStatus());
                    adapter.notifyDataSetChanged();
                }
                return true;
            });
        });
        // Syncs the adapter with the status kept in the ViewModel before any list arrives, for
        // example after the view is recreated.
        adapter.setFriendStatus(viewModel.getFriendStatus());

        // Any status other than 0, 1 or 2 leaves the header with the layout's own text.
        switch (viewModel.getFriendStatus()) {
            case 0:
                myFriendText.setText(R.string.friend_popup);
                break;
            case 1:
                myFriendText.setText(R.string.get_friend_popup);
                break;
            case 2:
                myFriendText.setText(R.string.send_friend_popup);
                break;
        }

        delButton.setOnClickListener(view -> {
            if (preferences.getString("pref_lgt_login", "").equals("") &&
                    preferences.getString("pref_lgt_passwd", "").equals("")) {
                CustomTools.ShowToast(requireContext(), getString(R.string.demo_alert_message));
            } else {
                SparseBooleanArray items = viewModel.getSelectedFriends().getValue();
                // An empty selection shows a Snackbar and stops; a null array skips this and
                // reaches the dialog, whose Yes then sends nothing.
                if (items != null && items.size() == 0) {
                    Snackbar.make(mView.findViewById(R.id.tools),
                            getString(R.string.delete_no_select), Snackbar.LENGTH_LONG).show();
                    return;
                }
                new MaterialAlertDialogBuilder(requireActivity())
                        .setTitle(R.string.warning_title)
                        .setMessage(R.string.delete_all_friends)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            if (CustomTools.haveNetworkConnection(requireActivity(), "TileUpdater")) {
                                if (items != null) {
                                    ArrayList<String> forDelete = new ArrayList<>();
                                    // Walks list positions and asks the array with the same index;
                                    // with rows 1 and 4 of five selected, the names at 1 and 4 are
                                    // sent in one request.
                                    for (int i = 0; i < friendArrayList.size(); i++) {
                                        TrackerFriendFragment.Friend current = friendArrayList.get(i);
                                        if (items.get(i)) {
                                            forDelete.add(current.getName());
                                        }
                                    }
                                    progressBar.setVisibility(View.VISIBLE);
                                    viewModel.deleteFriends(forDelete);
                                    // The selection is cleared as soon as the request is sent; the
                                    // list itself is replaced later by the friend list observer.
                                    items.clear();
                                }
                            } else {
                                CustomTools.ShowToast(requireActivity(), getString(R.string.del_friend_not_valid));
                            }
                        })
                        .setNegativeButton(R.string.no, (dialog, which) -> {
                            // Answering No also drops the whole selection and redraws, so
                            // cancelling leaves selection mode.
                            if (items != null) {
                                items.clear();
                            }
                            adapter.setFriendStatus(viewModel.getFriendStatus());
                            adapter.notifyDataSetChanged();
                        })
                        .show();
            }
        });

        addButton.setOnClickListener(view -> {
            if (preferences.getString("pref_lgt_login", "").equals("") &&
                    preferences.getString("pref_lgt_passwd", "").equals("")) {
                CustomTools.ShowToast(requireContext(), getString(R.string.demo_alert_message));
            } else {
                // Reveals the search card only when it is hidden; onBackPressed hides it again.
                if (searchCard.getVisibility() != View.VISIBLE) {
                    Commons.enterReveal(searchCard, 0, 0);
                }
            }
        });

        searchButton.setOnClickListener(view -> {
            Intent search_intent = new Intent(requireContext(), SearchFriendsActivity.class);
            // A RESULT_OK from the search screen triggers a list reload in onActivityResult.
            startActivityForResult(search_intent, REQUEST_SEARCH_FRIEND);
        });

        qrButton.setOnClickListener(view -> {
            if (CustomTools.haveNetworkConnection(requireContext(), "TileUpdater")) {
                progressBar.setVisibility(View.VISIBLE);
                // The reply arrives through the QR code observer, which opens the QR screen and
                // hides the bar.
                viewModel.getInviteQr();
            } else {
                CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
            }
        });

        scanButton.setOnClickListener(view -> {
            Intent qr_intent = new Intent(requireActivity(), QrCodeScannerActivity.class);
            startActivityForResult(qr_intent, QR_SCANNER_REQUEST);
        });

        return mView;
    }

    /**
     * Handles the two launched activities: a successful search reloads the list, and a successful
     * scan is parsed as an invite and confirmed by the user.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH_FRIEND && resultCode == RESULT_OK) {
            if (CustomTools.haveNetworkConnection(requireContext(), "TileUpdater")) {
                progressBar.setVisibility(View.VISIBLE);
                // Without a network the reload is silently skipped.
                viewModel.getFriends();
            }
        }

        if (requestCode == QR_SCANNER_REQUEST && resultCode == RESULT_OK) {
            // The scanner returns its text in the "result" extra.
            String result = data.getStringExtra("result");
            if (result.length() > 0) {
                if (result.contains("invite_md_")) {
                    // Strips the prefix and splits on underscores; "invite_md_user1_abc" gives
                    // ["user1", "abc"], the login and the code. A login with an underscore gives
                    // more than two parts and the scan is dropped without a message.
                    String[] params = result.replace("invite_md_", "").split("_");
                    if (params != null && params.length == 2 && params[0].length() != 0 && params[1].length() != 0) {
                        // A code carrying the user's own stored login gets an error dialog instead
                        // of an invite.
                        if (!params[0].equals(preferences.getString("pref_lgt_login", ""))) {
                            new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.add_friend_title)
                                    .setMessage(getString(R.string.add_qr_friend_message, params[0]))
                                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                                        if (CustomTools.haveNetworkConnection(requireContext(), "TileUpdater")) {
                                            // Any failure of the invite is reported by the QR
                                            // invite result observer.
                                            viewModel.sendQrInvite(params[0], params[1]);
                                        } else {
                                            CustomTools.ShowToast(requireContext(), getString(R.string.no_internet));
                                        }
                                    })
                                    .setNegativeButton(R.string.no, null)
                                    .show();
                        } else {
                            new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.error)
                                    .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                                    .setMessage(R.string.equal_friend_error)
                                    .setPositiveButton(R.string.close, null)
                                    .show();
                        }
                    }

                } else {
                    CustomTools.ShowToast(requireContext(), getString(R.string.add_link_qr_error));
                }
            } else {
                CustomTools.ShowToast(requireContext(), getString(R.string.add_link_qr_error));
            }

        }
    }


    /**
     * Returns true when the back press was used to hide the search card, and false to let the host
     * handle it; the host has to call this itself, since it is not a Fragment callback.
     */
    public boolean onBackPressed() {
        if (searchCard.getVisibility() == View.VISIBLE) {
            Commons.exitReveal(searchCard, 0, 0);
            return true;
        }
        return false;
    }

    /**
     * Registers the observers once the views exist; each is tied to the view lifecycle, so it
     * stops when the view is destroyed and a new one is added for a recreated view.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel.getQrCode().observe(getViewLifecycleOwner(), qr_code -> {
            if (qr_code != null) {
                // Only result 1000 with a non-empty code opens the QR screen.
                if (qr_code.getResult() == 1000) {
                    if (qr_code.getCode().length() != 0) {
                        Intent qrintent = new Intent(getActivity(), QrActivity.class);
                        // Builds the same "invite_md_<login>_<code>" text that onActivityResult
                        // parses after a scan.
                        qrintent.putExtra("link", "invite_md_" + preferences.getString("pref_lgt_login", "") + "_" + qr_code.getCode());
                        startActivity(qrintent);
                        // Resetting to null stops the stored code from reopening the QR screen
                        // when LiveData hands its last value to a new observer.
                        viewModel.getQrCode().setValue(null);
                    }
                }
            }
            // The bar is hidden on every emission, including null and failed results.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        });

        viewModel.getQrInviteResult().observe(getViewLifecycleOwner(), result -> {
            if (result != null) {
                // Any non-null value other than 1000 shows the error and is then reset to null so
                // it is not shown again; 1000 is left as it is.
                if (result != 1000) {
                    new MaterialAlertDialogBuilder(requireActivity())
                            .setTitle(R.string.error)
                            .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                            .setMessage(R.string.qr_invite_error)
                            .setPositiveButton(R.string.close, null)
                            .show();
                    viewModel.getQrInviteResult().setValue(null);
                }
            }
        });

        // This observer only shows the bar; the list and QR observers hide it.
        viewModel.getProgress().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean) {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        viewModel.getFriendsList().observe(getViewLifecycleOwner(), data -> {
            // A request result of -1 shows an error with a Retry button and leaves the current
            // list as it is.
            if (viewModel.getFriendRequestResult() == -1) {
                new MaterialAlertDialogBuilder(requireActivity())
                        .setTitle(R.string.error)
                        .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                        .setMessage(R.string.friend_laod_no_connection)
                        .setPositiveButton(R.string.retry, (dialog, which) -> {
                            if (CustomTools.haveNetworkConnection(requireActivity(), "TileUpdater")) {
                                viewModel.getFriends();
                            }
                        })
                        .setNegativeButton(com.lgt.updater.R.string.cancel, null)
                        .show();
            } else {
                if (data != null) {
                    // A reload of a list already shown drops the position-keyed selection. A list
                    // redelivered to a recreated view keeps it.
                    if (!friendArrayList.isEmpty() && viewModel.getSelectedFriends().getValue() != null) {
                        viewModel.getSelectedFriends().getValue().clear();
                    }
                    friendArrayList.clear();
                    // Every name is wrapped as a Friend with the flag set to false.
                    for (String friend : data) {
                        friendArrayList.add(new TrackerFriendFragment.Friend(friend, false));
                    }
                    adapter.setFriendStatus(viewModel.getFriendStatus());
                    adapter.notifyDataSetChanged();
                }
                // The empty-state text follows the list size even when data is null, so it
                // reflects the list left from before.
                if (friendArrayList.size() != 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
            // Hidden on both the error and the success path.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
