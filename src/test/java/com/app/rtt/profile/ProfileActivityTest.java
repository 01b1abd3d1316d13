/*
 * Drives ProfileActivity against a server whose data file gains an account "third" that has
 * invited "friend". start does not sign in, so each test signs in its own account. The helpers
 * find fragments by class among the activity's fragments and reach the popup menu's list through
 * the window manager's root views, because a popup's list is not in the activity's view tree. The
 * invitation test taps through the friends page and checks that accepting makes both accounts
 * friends and clears the invitation.
 */
package com.app.rtt.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.rtt.viewer.R;
import com.app.rtt.viewer.StandInSupport;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The profile screen: the balance in the currency's units, the account button under the title, and accepting a friend's invitation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileActivityTest {
    private Application app;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        State state = StandInSupport.dataFile();
        State.Account third = new State.Account();
        third.login = "third";
        third.password = "third123";
        // The invitation is stored on the inviting account, so accepting it as friend must empty
        // this list.
        third.invites.add("friend");
        state.accounts.add(third);
        platform = StandInSupport.start(app, state);
    }

    @After
    public void stop() {
        platform.stop();
    }

    /**
     * Returns the first attached fragment of that type; the AssertionError names the missing class
     * instead of leaving a null to fail later.
     */
    private static <T extends Fragment> T fragment(ProfileActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Depth-first search that returns the first ListView, the view itself included, or null when
     * there is none; for a plain view the instanceof test ends the loop at once.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps an item of the popup menu last shown: the list in the newest window. */
    @SuppressWarnings("unchecked")
    private static void tapPopupItem(int position) throws Exception {
        // WindowManagerGlobal is a hidden class, so it is reached by reflection; its mViews field
        // lists the window root views, and the last entry is taken as the newest window, the
        // popup.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        ListView items = list(roots.get(roots.size() - 1));
        // performItemClick accepts a null view and still hands the position and its id to the
        // list's item click listener.
        items.performItemClick(null, position, items.getItemIdAtPosition(position));
    }

    @Test
    public void balanceShowsInCurrencyUnits_andTheButtonOpensTheAccount() throws Exception {
        // Credited before sign-in and before the activity starts, so the first balance the screen
        // reads is already 123.45.
        platform.getState().addBalance("demo", 123.45);
        StandInSupport.signIn(app, "demo", "demo123");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView balance = fragment(activity, MainProfileFragment.class).requireView().findViewById(R.id.balance_text);
        // The field shows empty text or "-" until the balance arrives, so the wait excludes both.
        StandInSupport.idleUntil(() -> !balance.getText().toString().equals("-") && balance.getText().length() != 0);
        assertEquals("123.45", balance.getText().toString());
        assertEquals(app.getString(R.string.account_button), ((TextView) activity.findViewById(R.id.login_button)).getText().toString());
        // the expanded title stands above the login, not over it
        CollapsingToolbarLayout bar = activity.findViewById(R.id.toolbar_layout);
        assertEquals(Gravity.TOP, bar.getExpandedTitleGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        View login = activity.findViewById(R.id.login_text);
        // Worked: the expanded title's top margin plus its text size must not pass the login
        // text's top, taken as its parent's top plus its own offset in that parent.
        assertTrue(bar.getExpandedTitleMarginTop() + bar.getExpandedTitleTextSize() <= ((View) login.getParent()).getTop() + login.getTop());
    }

    @Test
    public void yesOnAnInvitation_makesFriends() throws Exception {
        StandInSupport.signIn(app, "friend", "friend123");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        View friends = fragment(activity, FriendManageFragment.class).requireView();
        friends.findViewById(R.id.group_layout).performClick();
        StandInSupport.idle();
        tapPopupItem(2); // the invitations sent to this account
        RecyclerView list = friends.findViewById(R.id.friend_recycle);
        // The single row is the invitation from third.
        StandInSupport.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.friend_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on friend's side, then checks third's side and its emptied invitation list.
        StandInSupport.idleUntil(() -> platform.getState().account("friend").friends.contains("third"));
        assertTrue(platform.getState().account("third").friends.contains("friend"));
        assertTrue(platform.getState().account("third").invites.isEmpty());
    }
}
