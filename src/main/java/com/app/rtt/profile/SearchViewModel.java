/*
 * Backs the friend search screen by holding the user's current friend list, merging it with server
 * search results into one list with two group headers, and sending invitations. The friend list is
 * fetched on a background thread at construction, and again at search time if no successful load
 * has happened. load and the search snapshot share the view model's lock, so a search waits for a
 * load that is already running. Results reach the activity through LiveData postValue, since all
 * network work runs on plain threads.
 */
package com.app.rtt.profile;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.app.rtt.deivcefragments.TrackerFriendFragment.Friend;
import com.app.rtt.viewer.Commons;
import com.lib.customtools.Country;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchViewModel extends AndroidViewModel {

    private final String Tag = "SearchViewModel";
    private ArrayList<Friend> friends = new ArrayList<>();
    /**
     * Observed by the activity; each search posts a newly built list rather than changing the one
     * already posted.
     */
    MutableLiveData<ArrayList<Friend>> usersList = new MutableLiveData<>();
    /**
     * Result code of the latest search reply, set to 0 when the reply cannot be parsed.
     */
    private int friendRequestResult = 0;
    /**
     * Result code of the friend list load. 0 means nothing has loaded successfully yet, which
     * makes the next search load again.
     */
    private int result = 0;
    private MutableLiveData<Integer> inviteResult = new MutableLiveData<>();

    public SearchViewModel(@NonNull Application application) {
        super(application);
        loadFriendData();
    }

    public MutableLiveData<ArrayList<Friend>> getUsersList() {
        return usersList;
    }

    public void searchFriends(final String searchText, String[] groupNames) {
        if( !CustomTools.haveNetworkConnection( getApplication().getApplicationContext(), Tag ) ) return;

        new Thread(() -> {
            final ArrayList<Friend> friendsCopy;
            // Inside the lambda, this is the view model, so this is the same lock that load holds.
            // The copy lets matching run without holding the lock.
            synchronized( this ) {
                if( result == 0 ) load();
                friendsCopy = new ArrayList<>( friends );
            }
            String request = Commons.searchFriend( getApplication().getApplicationContext(), searchText, Commons.getCurrentLocale( getApplication().getApplicationContext() ) );
            ArrayList<Friend> newUsersList = new ArrayList<>();
            for( Friend friend: friendsCopy ) {
                // Local matching is a case-insensitive substring test against each existing
                // friend's name.
                if( friend.getName().toLowerCase().contains( searchText.toLowerCase() ) ) newUsersList.add( friend );
            }
            // The own-friends header goes first only when at least one friend matched.
            // findFriendsSize then marks where server results begin.
            if( newUsersList.size() != 0 ) newUsersList.add( 0, new Friend( groupNames[0], false));
            int findFriendsSize = newUsersList.size();
            if (request != null && request.length() != 0) {
                Logger.v(Tag, "Search request answer: " + request, false);
                try {
                    // Expected reply: a JSON array whose first object holds an int "result" and an
                    // optional "data" array of user names.
                    JSONArray constantsArray = new JSONArray(request);
                    JSONObject object = constantsArray.getJSONObject(0);
                    friendRequestResult = object.getInt("result");
                    if (!object.isNull("data")) {
                        JSONArray array = object.getJSONArray("data");
                        String currenUser = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext()).getString("pref_lgt_login", "" );
                        for (int i = 0; i < array.length(); i++) {
                            Friend friend = new Friend(array.getString(i), false);
                            boolean isFriend = false;
                            for( Friend checkFriend:friendsCopy ) {
                                if( checkFriend.getName().equals(friend.getName() ) ) {
                                    isFriend = true;
                                    break;
                                }
                            }
                            // Server names already among the friends (exact, case-sensitive match)
                            // and the signed-in user's own login are dropped.
                            if( !isFriend && !friend.getName().equals( currenUser ) ) newUsersList.add( friend );
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    friendRequestResult = 0;
                }
            }
            // The new-users header is inserted only if the server added users. For example,
            // friends [anna, annabel] match, giving size 3; the server adds annette, so the list
            // becomes [friends header, anna, annabel, new header, annette].
            if( newUsersList.size() > findFriendsSize ) newUsersList.add( findFriendsSize, new Friend( groupNames[1], false) );

            usersList.postValue(newUsersList);
        }).start();

    }

    public MutableLiveData<Integer> getInviteResult() {
        return inviteResult;
    }

    public void sendInvite(final String name, final String description) {
        if( !CustomTools.haveNetworkConnection( getApplication().getApplicationContext(), Tag ) ) return;
        new Thread(() -> {
            String request = Commons.inviteSendFriend( getApplication().getApplicationContext(), name, description, Commons.getCurrentLocale( getApplication().getApplicationContext() ) );
            if (request != null && request.length() != 0) {
                Logger.v(Tag, "Send invite for user " + name + " with description: " + description + ". Requset answer: " + request, false);
                // Posts the code parsed from the reply, or -1 when the reply is null or empty; the
                // activity reads 1000 as success.
                int result = Country.getRequestResult( request );
                inviteResult.postValue(result);
            } else inviteResult.postValue( -1 );
        }).start();

    }

    /**
     * Appends the parsed names to friends, each created with true, then sorts them. A JSON error
     * sets result to 0, so the next search retries the load.
     */
    private synchronized void load() {
        String request = Commons.getFriends( getApplication().getApplicationContext(), Commons.getCurrentLocale( getApplication().getApplicationContext() ), 0 );
        Logger.v( Tag, "Get friends list. Request answer: " + request, false);
        try {
            JSONArray constantsArray = new JSONArray(request);
            JSONObject object = constantsArray.getJSONObject(0);
            result = object.getInt("result");
            if (!object.isNull("data")) {
                JSONArray array = object.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    Friend friend = new Friend(array.getString(i), true);
                    friends.add(friend);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = 0;
        }
        sort( friends );
    }

    private void sort( ArrayList<Friend> array ) {
        Collections.sort(array, new Comparator<Friend>() {
            @Override
            public int compare(Friend o1, Friend o2) {
                // String.compareTo orders by character code, so uppercase names sort before
                // lowercase ones, e.g. "Zed" before "anna".
                return o1.getName().compareTo(o2.getName());
            }
        });
    }

    private void loadFriendData() {
        // When offline at construction no load is started; result stays 0, so the first search
        // performs the load instead.
        if( !CustomTools.haveNetworkConnection( getApplication().getApplicationContext(), Tag ) ) return;

        new Thread(() -> {
            load();
        }).start();
    }
}
