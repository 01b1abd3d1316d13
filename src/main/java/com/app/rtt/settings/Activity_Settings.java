/*
 * Hosts the general settings screen, a stack of preference fragments in the R.id.settings
 * container, starting with MainSettingsFragment on a fresh launch. attachBaseContext applies the
 * app locale before anything else, and onCreate applies it again before the layout is inflated.
 * Nested preference screens open through onPreferenceStartFragment, and each one is pushed onto
 * the fragment back stack. The toolbar arrow and the back key both pop that stack and leave the
 * activity once it is empty. Because the root fragment is also on the back stack, leaving always
 * takes one pop more than the number of nested screens.
 */
package com.app.rtt.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.logger.Logger;

public class Activity_Settings extends AppCompatActivity implements
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    private final static String Tag = "SettingsActivity";
    private Toolbar toolbar;
    private SharedPreferences preferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources then resolve in the chosen language, and SplitCompat.installActivity runs
        // after attaching so that dynamic-feature module code and resources are reachable from
        // this activity.
        Context context = Commons.ContextUtils.setLocale(newBase);
        super.attachBaseContext(context);
        SplitCompat.installActivity(this);
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.settings_activity);
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> {
            // With only the root screen stacked (count 1), the pop succeeds and the count drops to
            // 0, so the activity finishes; with a nested screen open (count 2) it stays; if
            // nothing could be popped, it finishes as well.
            if (!getSupportFragmentManager().popBackStackImmediate() || getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // After recreation the FragmentManager restores its fragments and back stack itself, so
        // adding the root again would stack a second copy.
        if (savedInstanceState == null) {
            startLoadActivity();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void startLoadActivity(){
        MainSettingsFragment fragment = new MainSettingsFragment();

        // Adding the root to the back stack is what lets the back handlers detect the last screen
        // by a count of zero after popping.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current activity title
        outState.putCharSequence(Tag, getTitle());
    }

    @Override
    public void onBackPressed() {
        if (!getSupportFragmentManager().popBackStackImmediate() || getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Intent returnIntent = new Intent();
            // The result has to be set before super.onBackPressed finishes the activity, or the
            // caller would not receive it.
            setResult(10001, returnIntent);
            Logger.v(Tag, "return super.onKeyDown(keyCode, event)", false);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Instantiate the new Fragment
        final Bundle args = pref.getExtras();
        // The class named in the preference's fragment attribute is built through the
        // FragmentFactory, receives the preference's extras as arguments, and keeps the calling
        // screen as its target.
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, fragment)
                .addToBackStack(null)
                .commit();
        // Returning true tells the preference library that navigation was handled here, so it does
        // not open the fragment itself.
        setTitle(pref.getTitle());
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fixed title is set again on every resume, replacing any nested-screen title set
        // through setTitle.
        toolbar.setTitle(R.string.nav_params_settings);
    }
}
