/*
 * Hosts the update settings screen, a preference-fragment stack that starts with UpdatePoFragment
 * in the R.id.settings container. The locale is applied when the base context is attached and
 * again before inflation. Nested preference screens open through onPreferenceStartFragment and go
 * onto the back stack. The toolbar arrow and the back key pop one screen at a time and leave when
 * none remains. Unlike the other settings hosts, it keeps no SharedPreferences field.
 */
package com.app.rtt.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.logger.Logger;

public class Activity_Settings_UpdatePO extends AppCompatActivity implements
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    private static final String Tag = "MD_Activity_Settings_Update";
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = Commons.ContextUtils.setLocale(newBase);
        super.attachBaseContext(context);
        // Must follow super.attachBaseContext, since the split install works on the already
        // attached, locale-adjusted context.
        SplitCompat.installActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Commons.initLocale(this);
        setContentView(R.layout.settings_activity);
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> {
            // Example: with the root and one nested screen (count 2), a tap pops to count 1 and
            // stays; a further tap pops to 0 and finishes.
            if (!getSupportFragmentManager().popBackStackImmediate() || getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
        });

        // Skipped on recreation because the FragmentManager restores the stacked fragments itself.
        if (savedInstanceState == null) {
            startLoadActivity();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void startLoadActivity() {
        UpdatePoFragment fragment = new UpdatePoFragment();

        // Stacking the root means the first back action on the root screen empties the container
        // and leads to leaving the activity.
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
            // The result code and empty intent are set before super.onBackPressed, which finishes
            // the activity and delivers them to the caller.
            setResult(10001, returnIntent);
            Logger.v(Tag, "return super.onKeyDown(keyCode, event)", false);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Instantiate the new Fragment
        final Bundle args = pref.getExtras();
        // The fragment is built by class name from the preference, given the preference's extras
        // as arguments and the caller as target, then swapped in on the back stack.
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
        setTitle(pref.getTitle());
        // Returning true marks the navigation as handled, so the preference library does nothing
        // further.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fixed title replaces whatever title the last opened preference set, on every resume.
        toolbar.setTitle(R.string.set_subtitle_6_3);
    }
}
