/*
 * Hosts the map settings screen, with the same navigation as the general settings activity but
 * starting from MapSettingsFragment. The locale is applied while the base context is attached and
 * again in onCreate. Nested preference screens open through onPreferenceStartFragment and are
 * pushed onto the fragment back stack. The toolbar arrow and the back key pop that stack and leave
 * once it is empty. The root fragment is stacked too, so the last pop clears the container before
 * the activity closes.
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

public class Activity_Settings_Map extends AppCompatActivity implements
        PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    private Toolbar toolbar;
    /**
     * This tag is the runtime class name rather than a constant, and it serves both as the log tag
     * and as the saved-state key.
     */
    private final String Tag = this.getClass().getName();
    private SharedPreferences preferences;

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = Commons.ContextUtils.setLocale(newBase);
        super.attachBaseContext(context);
        // Installed after super.attachBaseContext, so that the split-aware context wraps the
        // locale-adjusted one.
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
            // Trace: root only (count 1), the pop succeeds and leaves 0, so the activity finishes;
            // root plus one nested screen (count 2) leaves 1, so it stays.
            if (!getSupportFragmentManager().popBackStackImmediate() || getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Only on first creation; on recreation the restored back stack already holds the
        // fragments.
        if (savedInstanceState == null) {
            startLoadActivity();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void startLoadActivity(){
        MapSettingsFragment fragment = new MapSettingsFragment();

        // The root goes onto the back stack as well, which is what makes a count of zero mean
        // there is no screen left.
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
            // Set before super.onBackPressed so the result code reaches the calling activity when
            // this one finishes.
            setResult(10001, returnIntent);
            Logger.v(Tag, "return super.onKeyDown(keyCode, event)", false);
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Instantiate the new Fragment
        final Bundle args = pref.getExtras();
        // The fragment class comes from the preference's fragment attribute and its arguments from
        // the preference's extras, and the target link lets it reach the screen that opened it.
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
        // The activity title follows the opened preference until the next onResume resets the
        // toolbar title.
        setTitle(pref.getTitle());
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume, so returning to this activity always shows this fixed title.
        toolbar.setTitle(R.string.tile_dialog_button);
    }
}
