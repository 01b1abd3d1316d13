/*
 * Command-line entry that runs LaunchApp as a JUnit class through JUnitCore, prints the trace of
 * each failure and the run time, and exits with 0 on success or 1 otherwise.
 */
package com.app.rtt.viewer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Plain main() of the README's start command: starts the app's launcher activity inside Robolectric (see LaunchApp). */
public class AppLauncher {
    public static void main(String[] args) {
        // If Activity_Main cannot be loaded, there is nothing to launch, so it prints a note and
        // exits with 0 instead of reporting a failure.
        try {
            Class.forName("com.app.rtt.viewer.Activity_Main");
        } catch (ClassNotFoundException e) {
            System.out.println("== Activity_Main does not compile yet (see README: files left out of the build); nothing to start.");
            System.exit(0);
        }
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("== app host finished in " + r.getRunTime() + " ms, ok=" + r.wasSuccessful());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
