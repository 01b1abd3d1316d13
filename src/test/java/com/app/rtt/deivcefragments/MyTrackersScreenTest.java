/*
 * Opens DeviceActivity on a fixed phone-sized screen, with demo signed in and the tracker list
 * stored. It then drives three things: the own-trackers tab's sort panel, the add-tracker back
 * press and the SMS tab's export. page finds a fragment's root view among the activity's
 * fragments. run advances the main looper's clock so that animations and delayed posts complete.
 */
package com.app.rtt.deivcefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.StandInSupport;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.platform.PlatformStandIn;

/** The trackers screen's own-trackers tab (sort panel, add tracker) and SMS tab, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyTrackersScreenTest {
    private PlatformStandIn platform;
    private Context ctx;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        platform = StandInSupport.start(ctx, StandInSupport.dataFile());
        StandInSupport.signIn(ctx, "demo", "demo123");
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        StandInSupport.storeDevicesList(ctx);
    }

    @After
    public void stop() {
        platform.stop();
    }

    /**
     * Only fragments with a view count, so a fragment that has no view yet is passed over; if none
     * is found, the test fails with the class name.
     */
    private static View page(DeviceActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void run(int millis) {
        // idleFor moves the looper's clock forward and runs every delayed task due within the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void sortPanel_opensAndSortsByNameDescending() {
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        View root = page(activity, MyTrackersFragment.class);
        RecyclerView list = root.findViewById(R.id.device_recycleview);
        // The group button stays GONE on this tab.
        assertEquals(View.GONE, root.findViewById(R.id.group_button).getVisibility());

        root.findViewById(R.id.sort_button).performClick();
        run(500);
        assertTrue(root.findViewById(R.id.save_button).isShown());
        // The open panel shrinks the list to under half the fragment's height; the fixed screen
        // qualifiers keep these heights the same on every run.
        assertTrue(list.getHeight() < root.getHeight() / 2);

        root.findViewById(R.id.name_radio).performClick();
        root.findViewById(R.id.sort_down_check).performClick();
        root.findViewById(R.id.save_button).performClick();
        run(1000);
        StringBuilder names = new StringBuilder();
        // Only rows with a shown name are read; the recycler holds just the rows it has laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name_text);
            if (name != null && name.isShown()) names.append(name.getText()).append(' ');
        }
        // Descending by name gives Truck, Phone, Car, each followed by a space.
        assertEquals("Truck Phone Car ", names.toString());
    }

    @Test
    public void addTracker_firstBackPressLeaves() {
        AddTrackerActivity activity = Robolectric.buildActivity(AddTrackerActivity.class).setup().get();
        // One back press finishes the screen, with no confirmation first.
        activity.onBackPressed();
        StandInSupport.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smsExport_withTheFolderChosen_goesStraightOn() {
        // With a folder tree already stored and an SMS collection for demo, export goes straight
        // to its message dialog.
        prefs.edit().putString("app_folder_tree", "content://com.android.externalstorage.documents/tree/primary%3A")
                .putString("sms_collection_demo", "[{\"id\":1,\"name\":\"Engine\",\"description\":\"\"}]").commit();
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.devices_tabs)).getTabAt(4).select();
        run(500);
        page(activity, SmsManagerFragment.class).findViewById(R.id.export_button).performClick();
        StandInSupport.idle();
        Dialog export = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.config_exportfile_message), ((TextView) export.findViewById(android.R.id.message)).getText().toString());
    }
}
