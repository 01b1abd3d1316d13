/*
 * Lets the user search other users by name and send friend invitations. Once at least four
 * non-blank characters are typed, a search runs one second after the last edit, while the keyboard
 * search action runs it at once. Both paths call SearchViewModel, whose list LiveData refills the
 * adapter's backing list in place. Tapping a found user who is not already a friend asks for
 * confirmation and sends an invite, and a successful invite changes the activity result from
 * cancelled to OK.
 */
package com.app.rtt.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.deivcefragments.TrackerFriendFragment.Friend;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.CustomTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFriendsActivity extends AppCompatActivity {

    private final String Tag = "SearchActivity";
    /**
     * Same list object the adapter was created with, so the observer must change its contents in
     * place rather than assign a new list.
     */
    private ArrayList<Friend> friendArrayList;
    private FriendManageAdapter adapter;
    private SearchViewModel viewModel;
    private TextInputLayout searchLayout;
    private TextInputEditText searchText;
    private RecyclerView recyclerView;
    /**
     * Pending delayed search. It is cancelled and cleared on every edit and search action, so at
     * most one is scheduled.
     */
    private Timer searchTimer;
    private ProgressBar progressBar;
    private TextView noDataText;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(base));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale( this );
        setContentView(R.layout.search_friends_activity_layout);
        searchLayout = findViewById(R.id.address_layout);
        searchText = findViewById(R.id.address_edit);
        recyclerView = findViewById(R.id.search_recycle);
        noDataText = findViewById(R.id.nodata_text);
        progressBar = findViewById(com.lgt.updater.R.id.progress);
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        friendArrayList = new ArrayList<>();
        SparseBooleanArray booleanArray = new SparseBooleanArray();
        adapter = new FriendManageAdapter(this, friendArrayList, booleanArray);
        adapter.setFriendStatus(1);
        adapter.setGroup( true );
        recyclerView.setLayoutManager(new LinearLayoutManager( this ));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((v, position) -> {
            // Group header rows are recognised by their label text, and taps on them are ignored.
            if (friendArrayList.get(position).getName().equals(getString(R.string.my_friends)) || friendArrayList.get(position).getName().equals(getString(R.string.new_friends)))
                return;
            // A row whose visible flag is set is reported as already a friend, and no invite is
            // offered.
            if (friendArrayList.get(position).isVisible()) {
                CustomTools.ShowToast(this, getString(R.string.user_alredy_friend, friendArrayList.get(position).getName()));
                return;
            }
            Commons.hideKeyboard(this);
            searchText.clearFocus();
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.add_friend_title)
                    .setMessage(getString(R.string.add_friend_message, friendArrayList.get(position).getName() ))
                    .setPositiveButton(R.string.yes, ((dialog, which) -> {
                        // The network is checked again when the user confirms; without it nothing
                        // is sent and no invite result is posted.
                        if( CustomTools.haveNetworkConnection(this, "SearchActivity") ) {
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                            String user = preferences.getString("pref_lgt_login", "");
                            // The invite description embeds the sender's own stored login.
                            viewModel.sendInvite(friendArrayList.get(position).getName(), getString(R.string.user_add_desc, user).toString());
                        }
                    }))
                    .setNegativeButton(R.string.no, null)
                    .show();
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears a previous too-short error shown under the field.
                searchLayout.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling here restarts the one-second wait on each keystroke. For example,
                // typing "anna" quickly sends one search, one second after the last "a".
                if (searchTimer != null) {
                    searchTimer.cancel();
                    searchTimer = null;
                }
                // When offline, the previous results stay listed and only the no-internet message
                // is shown.
                if( !CustomTools.haveNetworkConnection( SearchFriendsActivity.this, "SearchActivity" ) ) {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(R.string.no_internet);
                    return;
                }
                // Four characters are required after trimming. Shorter text posts an empty list,
                // which the observer turns into the "no text" message for a blank field or the "no
                // user" message for 1 to 3 characters.
                if (s.toString().trim().length() >= 4) {
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the timer's own thread, so the progress bar
                            // change is posted to the UI thread; the search itself starts another
                            // worker thread.
                            runOnUiThread( () -> progressBar.setVisibility(View.VISIBLE) );
                            // Both header labels are passed in so the view model can insert them
                            // as group rows.
                            viewModel.searchFriends(searchText.getText().toString(), new String[]{ getString(R.string.my_friends), getString(R.string.new_friends) });
                        }
                    }, 1000);
                } else {
                    viewModel.getUsersList().setValue( new ArrayList<>() );
                }
            }
        });
        searchText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key skips the delay: any pending timer is cancelled and the search
                // runs now. With 1 to 3 characters an error is shown under the field; an empty
                // field only hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchTimer != null) {
                        searchTimer.cancel();
                        searchTimer = null;
                    }

                    if (searchText.getText().toString().trim().length() >= 4) {

                        if( !CustomTools.haveNetworkConnection( SearchFriendsActivity.this, "SearchActivity" ) ) {
                            noDataText.setVisibility(View.VISIBLE);
                            noDataText.setText(R.string.no_internet);
                            return false;
                        }
                        progressBar.setVisibility(View.VISIBLE);

                        viewModel.searchFriends(searchText.getText().toString(), new String[]{ getString(R.string.my_friends), getString(R.string.new_friends)} );
                    } else if (searchText.getText().toString().trim().length() != 0) {
                        searchLayout.setError(getString(R.string.more4_symbol_error));
                    }
                    Commons.hideKeyboard( SearchFriendsActivity.this );
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        viewModel.getUsersList().observe(this, (list)-> {
            // A null value leaves the list as it was, but the adapter refresh and the progress
            // hiding below still run.
            if (list != null) {
                friendArrayList.clear();
                friendArrayList.addAll(list);
                if( list.size() != 0 ) {
                    noDataText.setVisibility( View.GONE );
                } else {
                    noDataText.setVisibility( View.VISIBLE );
                    if( searchText.getText().toString().trim().length() == 0 ) {
                        noDataText.setText(R.string.search_no_text);
                    } else {
                        noDataText.setText(R.string.search_no_user_text);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        });
        viewModel.getInviteResult().observe(this, (integer -> {
            // 1000 is treated as success; any other code, including -1 for an empty server reply,
            // shows the not-sent toast.
            if (integer != -1) {
                if (integer == 1000) {
                    CustomTools.ShowToast(this, getString(R.string.invite_sended));
                    // Once any invite succeeds, the caller receives OK even if later invites fail.
                    setResult(RESULT_OK);
                } else
                    CustomTools.ShowToast(this, getString(R.string.invite_not_sended));
            } else {
                CustomTools.ShowToast(this, getString(R.string.invite_not_sended));
            }
        }) );
        // The result stays cancelled unless an invite succeeds.
        setResult(RESULT_CANCELED);
    }
}
