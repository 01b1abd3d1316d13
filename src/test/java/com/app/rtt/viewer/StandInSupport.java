/*
 * Gives the test classes a single setup order: dataFile() loads the state, start() clears the
 * cached view-model factory, starts the server on a free port and stores its address, and signIn()
 * stores the credentials. The idle methods then run the main looper until the app's answers
 * arrive. Every setting goes to the default SharedPreferences through commit(), so a read that
 * follows on the same thread already sees it.
 */
package com.app.rtt.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import java.nio.file.Paths;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/**
 * What the platform tests share (not a test): the platform stand-in on a free loopback port with the
 * data file's state, the app's platform address pointed at it, the signed-in account in the app's
 * settings, and waiting for the app's background work and its main-thread answers.
 */
public final class StandInSupport {
    private StandInSupport() {
    }

    /** The data file's state: accounts demo/demo123 and friend/friend123, their trackers with points. */
    public static State dataFile() throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        return State.load(Paths.get("stubs", "platform-data.json"));
    }

    /** Starts the stand-in with state and points the app's platform-address setting at it. */
    public static PlatformStandIn start(Context context, State state) throws Exception {
        // The activities' view model factory keeps, in a static field, the Application of the first
        // test that used it; each Robolectric test has its own, so the field is cleared here.
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // The field is private and static, so access must be opened, and set takes null as its
        // target.
        factory.setAccessible(true);
        factory.set(null, null);
        // Port 0 lets the system choose a free port; getBaseAddress reports the address that was
        // chosen.
        PlatformStandIn platform = PlatformStandIn.start(state, 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_platform_base_address", platform.getBaseAddress()).commit();
        return platform;
    }

    /** Stores the account the app signs in with, as the login form does. */
    public static void signIn(Context context, String login, String password) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_lgt_login", login).putString("pref_lgt_passwd", password).commit();
    }

    /** Loads the tracker list as the app does and stores it where the screens read it. */
    public static void storeDevicesList(Context context) {
        Commons.TaskUpdateDevicesList task = new Commons.TaskUpdateDevicesList(context);
        // The delegate receives the answer text; run() works on the calling thread, and idle()
        // then runs anything the task posted.
        task.delegate = s -> PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_devices_list", s).commit();
        task.run();
        idle();
    }

    /** Waits for a background thread, then runs what it posted to the main thread. */
    public static void finish(Thread thread) throws InterruptedException {
        // Waits at most 20 s; if the thread is still running, the main looper is idled anyway and
        // the caller's assertions see whatever has arrived.
        thread.join(20000);
        idle();
    }

    /** Runs what is posted to the main thread until condition holds (at most 20 s). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Checks every 20 ms and returns without failing when time runs out, leaving the caller's
        // assertion to fail; the last idle() runs posts queued after the final check.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    public static void idle() {
        // Runs every task on the paused main looper that is due now, including tasks those tasks
        // post.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
