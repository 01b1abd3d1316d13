/*
 * Drives friend requests through ProfileViewModel and Commons against a PlatformStandIn whose
 * State gains a third account. Each test signs an account in with StandInSupport, then either
 * calls Commons directly and reads the result code with Country.getRequestResult, or calls a
 * ProfileViewModel method and waits on its LiveData with idleUntil. Signing in switches which
 * account every later call acts as, so the order of the signIn calls decides who sends, confirms
 * or reads. The friends helper reloads one status list: as the invite test shows, status 2 holds
 * the invites an account sent, 1 those it received and 0 its confirmed friends.
 */
package com.app.rtt.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.StandInSupport;
import com.lib.customtools.Country;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** Friends: an invite sent, confirmed from the other account, and the lists both accounts then get. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileViewModelFriendsTest {
    /**
     * app and context hold the same object; context is kept for the calls typed on Context.
     */
    private Application app;
    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        context = app;
        State state = StandInSupport.dataFile();
        // The third account goes into the State before the platform starts, so the platform knows
        // it from its first request; demo and friend sign in without being added, so they already
        // come with the data file.
        State.Account third = new State.Account();
        third.login = "third";
        third.password = "third123";
        state.accounts.add(third);
        platform = StandInSupport.start(context, state);
    }

    @After
    public void stop() {
        // Stopping after each test lets the next one start from a fresh State.
        platform.stop();
    }

    /** The list of one status, as the friends screen loads it. */
    private List<String> friends(ProfileViewModel model, int status) throws Exception {
        // Clearing the value first makes the wait below end on this load's answer, not on a list
        // left by an earlier call.
        model.getFriendsList().setValue(null);
        model.getFriends(status);
        StandInSupport.idleUntil(() -> model.getFriendsList().getValue() != null);
        return model.getFriendsList().getValue();
    }

    /** A new model of the signed-in account, once its own first load of the friend list is in. */
    private ProfileViewModel signedIn(String login, String password) throws Exception {
        // Signing in comes before the model is built, because its constructor starts a friend-list
        // load that runs as the signed-in account.
        StandInSupport.signIn(context, login, password);
        ProfileViewModel model = new ProfileViewModel(app);
        // Waiting for that first load keeps it from landing after, and overwriting, the list the
        // test asks for next.
        StandInSupport.idleUntil(() -> model.getFriendsList().getValue() != null);
        return model;
    }

    @Test
    public void invite_confirmedByTheOther_bothListEachOther() throws Exception {
        StandInSupport.signIn(context, "demo", "demo123");
        // The search matches "HIR" to "third", so it ignores case and matches a part of a login.
        assertEquals("[{\"result\":1000,\"data\":[\"third\"]}]", Commons.searchFriend(context, "HIR", "en"));
        // 1000 is the code every successful step in these tests expects.
        assertEquals(1000, Country.getRequestResult(Commons.inviteSendFriend(context, "third", "hello", "en")));
        assertEquals(new ArrayList<>(List.of("third")), friends(signedIn("demo", "demo123"), 2));

        ProfileViewModel third = signedIn("third", "third123");
        // The other account sees demo's invite in its status 1 list.
        assertEquals(new ArrayList<>(List.of("demo")), friends(third, 1));
        third.confirmFriend("demo", 1);
        // The wait ends once the model's list turns empty, the confirmed invite having left it.
        StandInSupport.idleUntil(() -> third.getFriendsList().getValue().isEmpty());
        assertEquals(new ArrayList<>(List.of("demo")), friends(third, 0));

        ProfileViewModel demo = signedIn("demo", "demo123");
        // "friend" is already demo's friend in the data file, so the confirmed "third" joins it.
        assertEquals(new ArrayList<>(List.of("friend", "third")), friends(demo, 0));
        // The accepted invite no longer shows in demo's sent list.
        assertTrue(friends(demo, 2).isEmpty());
    }

    @Test
    public void qrInvite_makesFriendsAtOnce_aWrongCodeIsRefused() throws Exception {
        ProfileViewModel demo = signedIn("demo", "demo123");
        demo.getInviteQr();
        StandInSupport.idleUntil(() -> demo.getQrCode().getValue() != null);
        // The code is read only after the answer has come back with 1000.
        assertEquals(1000, demo.getQrCode().getValue().getResult());
        String code = demo.getQrCode().getValue().getCode();

        ProfileViewModel third = signedIn("third", "third123");
        // A code with one character added is refused with 1003.
        third.sendQrInvite("demo", code + "x");
        StandInSupport.idleUntil(() -> third.getQrInviteResult().getValue() != null);
        assertEquals(Integer.valueOf(1003), third.getQrInviteResult().getValue());
        // Clearing the result, as friends does with its list, makes the next wait end on the
        // second answer.
        third.getQrInviteResult().setValue(null);
        third.sendQrInvite("demo", code);
        StandInSupport.idleUntil(() -> third.getQrInviteResult().getValue() != null);
        assertEquals(Integer.valueOf(1000), third.getQrInviteResult().getValue());
        // Accepting the QR code makes the two friends at once, with no confirm step.
        assertEquals(new ArrayList<>(List.of("demo")), friends(third, 0));
    }

    @Test
    public void deleteFriend_endsTheFriendshipAndTheSharing() throws Exception {
        // bike is the State's own tracker record, so its data can be checked directly after the
        // deletion.
        State.Tracker bike = platform.getState().tracker("358480081524002");
        // The friend account shares its bike with demo.
        assertEquals(1000, Country.getRequestResult(shareTracker("friend", "friend123", bike.code, "demo")));
        StandInSupport.signIn(context, "friend", "friend123");
        // In getFriendByTrack's answer each friend maps to 1 when the tracker is shared with them
        // and to 0 when not, as the next test shows.
        assertTrue(Commons.getFriendByTrack(context, bike.code, "en").contains("\"demo\":1"));

        ProfileViewModel demo = signedIn("demo", "demo123");
        assertEquals(new ArrayList<>(List.of("friend")), friends(demo, 0));
        demo.deleteFriend("friend");
        StandInSupport.idleUntil(() -> demo.getFriendsList().getValue().isEmpty());
        assertTrue(friends(demo, 0).isEmpty());
        // Ending the friendship also takes demo off the tracker's sharing list in the State.
        assertTrue(bike.data.getAsJsonArray("friends").isEmpty());
        StandInSupport.signIn(context, "friend", "friend123");
        // The owner's friend list for the tracker is now empty.
        assertEquals("[{\"result\":1000,\"data\":[]}]", Commons.getFriendByTrack(context, bike.code, "en"));
    }

    /** What TrackerEditActivity's friends page saves, as the signed-in account. */
    private String shareTracker(String login, String password, String imei, String friend) {
        StandInSupport.signIn(context, login, password);
        // A null friend leaves the list empty, so the save clears the tracker's sharing.
        java.util.List<com.app.rtt.deivcefragments.TrackerFriendFragment.Friend> friends = new java.util.ArrayList<>();
        if (friend != null) {
            friends.add(new com.app.rtt.deivcefragments.TrackerFriendFragment.Friend(friend, true));
        }
        // The raw answer is returned so the caller can read its code with getRequestResult.
        return Commons.saveTrackerFriends(context, imei, friends);
    }

    @Test
    public void trackerShared_withAFriend_isListedAsSeen_othersAreRefused() throws Exception {
        String bike = "358480081524002";
        StandInSupport.signIn(context, "friend", "friend123");
        // Before any sharing, demo is listed with 0.
        assertEquals("[{\"result\":1000,\"data\":{\"demo\":0}}]", Commons.getFriendByTrack(context, bike, "en"));
        assertEquals(1000, Country.getRequestResult(shareTracker("friend", "friend123", bike, "demo")));
        assertEquals("[{\"result\":1000,\"data\":{\"demo\":1}}]", Commons.getFriendByTrack(context, bike, "en"));
        // third is not a friend of the friend account, so sharing with it gives 1002.
        assertEquals(1002, Country.getRequestResult(shareTracker("friend", "friend123", bike, "third")));
        // demo saving sharing for the friend account's bike is refused with 1003.
        assertEquals(1003, Country.getRequestResult(shareTracker("demo", "demo123", bike, null)));
        StandInSupport.signIn(context, "friend", "friend123");
        // The friend account asking about the car tracker also gets 1003.
        assertEquals(1003, Country.getRequestResult(Commons.getFriendByTrack(context, "358480081523995", "en")));
    }

    @Test
    public void errors_unknownUser1002_self1003_noInvite1002_wrongPassword1001() throws Exception {
        StandInSupport.signIn(context, "demo", "demo123");
        assertEquals(1002, Country.getRequestResult(Commons.inviteSendFriend(context, "nobody", "", "en")));
        assertEquals(1003, Country.getRequestResult(Commons.inviteSendFriend(context, "demo", "", "en")));
        // An invite to an account that is already a friend gets 1003, the same as one to oneself.
        assertEquals(1003, Country.getRequestResult(Commons.inviteSendFriend(context, "friend", "", "en")));
        // third has sent demo no invite, so confirming, cancelling and deleting all give 1002.
        assertEquals(1002, Country.getRequestResult(Commons.confirmFriend(context, "third", 1, "en")));
        assertEquals(1002, Country.getRequestResult(Commons.inviteCancelFriend(context, "third", "en")));
        assertEquals(1002, Country.getRequestResult(Commons.deleteFriend(context, "third", "en")));
        StandInSupport.signIn(context, "demo", "wrong");
        // With a wrong password, even reading the friend list gives 1001.
        assertEquals(1001, Country.getRequestResult(Commons.getFriends(context, "en", 0)));
        // None of the refused calls put demo on third's friend list.
        assertFalse(platform.getState().account("third").friends.contains("demo"));
    }
}
