/*
 * Lists the app's released versions; here only the current build's version name.
 */
package com.app.rtt.viewer;

// The app's own constants: the released version names, newest first, whose change notes are
// the "ver_<name with _>" strings.
public class Constants {

    public static final String[] versions = {BuildConfig.VERSION_NAME};
}
