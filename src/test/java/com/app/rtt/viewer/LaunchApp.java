/*
 * A single Robolectric test that starts the app as a launcher would, against a PlatformStandIn
 * loaded from stubs/platform-data.json, then walks the activities the launched one starts by
 * itself. Each activity is set up, the main looper is drained, its visible view tree is printed
 * and a screenshot is drawn with native graphics. Each child is then closed with back, and its
 * result is handed to the parent. The loop keeps main as the parent throughout, so only activities
 * it starts are followed.
 */
package com.app.rtt.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import androidx.preference.PreferenceManager;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/**
 * Robolectric host of the README's start command (not a test: surefire skips the name; AppLauncher runs it).
 * Starts the platform stand-in on a free loopback port with stubs/platform-data.json, points the app's
 * platform-address setting at it, resolves the LAUNCHER activity from the manifest as a launcher would,
 * runs it through its lifecycle and through the screens it starts on its own, prints each view tree with its
 * texts and writes screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PlatformStandIn platform = PlatformStandIn.start(State.load(Paths.get("stubs", "platform-data.json")), 0);
        // Tests learn the port only through getBaseAddress, so it is written to
        // pref_platform_base_address before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("pref_platform_base_address", platform.getBaseAddress()).commit();
        System.out.println("== platform stand-in at " + platform.getBaseAddress());
        // Resolves the package's MAIN/LAUNCHER activity from the manifest. The result is null when
        // there is none.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) {
            throw new AssertionError("no LAUNCHER activity in manifest");
        }
        Activity main = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Runs the work posted during setup, so the printed tree and the started-activity queue
        // reflect the first screen after it loaded.
        shadowOf(Looper.getMainLooper()).idle();
        show("launched", main);
        // The screens the app starts on its own (the first-run screens of a new user), each shown, then left with back.
        for (int i = 0; i < 5; i++) {
            // Takes the oldest recorded start. It stops when there is none, or when the intent has
            // no component, because activityClass needs a class name.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            Activity child = Robolectric.buildActivity(activityClass(next), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show("started", child);
            screenshot(child, new File("target/screenshots/" + child.getClass().getSimpleName() + ".png"));
            child.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // Delivers the child's result code and intent to main as if the child had returned,
            // and then drains the looper for main's handling.
            shadowOf(main).receiveResult(next, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
        show("back at", main);
        // The screenshot system property, when set, replaces the final path.
        screenshot(main, new File(System.getProperty("screenshot", "target/screenshots/launch.png")));
        platform.stop();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Class.forName throws if the component's class cannot be loaded. The cast is unchecked
        // and assumes the class is an Activity.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(String what, Activity a) {
        System.out.println("== " + what + " " + a.getComponentName().flattenToShortString() + " v" + BuildConfig.VERSION_NAME
                + ", title=\"" + a.getTitle() + "\", state=" + (a.isFinishing() ? "finishing" : "resumed"));
        dump(a.getWindow().getDecorView(), "  ");
    }

    private static void screenshot(Activity a, File shot) throws Exception {
        View root = a.getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from getting a zero width or height when the decor
        // view has not been laid out.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot " + shot.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // Invisible and gone views are skipped together with their subtrees. Visible ones print
        // their class, their id name and any nonempty text, indented two spaces per level.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View v) {
        try {
            // getResourceEntryName throws for ids without a resource entry, so the numeric id is
            // printed instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
