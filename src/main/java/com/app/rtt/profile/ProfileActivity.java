/*
 * Shows the signed-in user's profile as tabbed pages and lets the user sign in or switch accounts
 * through a separate login form. onCreate decides whether the account is a hosting one: either a
 * monitoring platform other than the main domain is set, or the login contains an asterisk. It
 * builds the pager adapter with that flag, which fixes how many tabs appear. The login button
 * records the current login and launches the form with request code 10004; onActivityResult then
 * compares logins, rebuilds the adapter only when the hosting flag flips, resets cached country
 * data, and either reloads the view model or closes the screen.
 */
package com.app.rtt.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.util.List;

public class ProfileActivity extends AppCompatActivity {

    private final String Tag = "ProfileActivity";
    private final int COUNT_PAGER_FRAGMENT = 4;
    private ProfilePagerAdapter adapter;
    private ProfileViewModel viewModel;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SharedPreferences preferences;
    private TextView loginName, noLoginText;
    private Button loginButton;
    /**
     * Login captured just before the login form is launched; onActivityResult compares the new
     * login against it, ignoring case, to decide whether the header and pages must be refreshed.
     */
    private String oldUsername = "";
    /**
     * Decides the page set: true gives three tabs, false gives four including the friends tab. It
     * must match the flag held by the adapter currently set on the pager.
     */
    private boolean isHosting = false;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the app's chosen locale, then lets SplitCompat make
        // on-demand module code and resources available to this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(base));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale( this );
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(getTitle());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        loginName = findViewById(R.id.login_text);
        loginButton = findViewById(R.id.login_button);
        noLoginText = findViewById(R.id.no_login);
        // Hosting when a monitoring platform is configured and it is not the main domain; an empty
        // platform string counts as the main service.
        if( !WebApi.getMonitoringPlatform( this, "" ).equals("")
                && !WebApi.equalMainDomain( WebApi.getMonitoringPlatform( this, "" ) ) ) {
            isHosting = true;
        }
        // A login containing an asterisk also marks a hosting account, e.g. "abc*" yields three
        // tabs even on the main domain.
        if( preferences.getString("pref_lgt_login", "" ).contains("*")) isHosting = true;
        // Only the visible page is moved to the resumed state; the other pages stay started, so
        // onResume work runs just for the shown tab.
        adapter = new ProfilePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, isHosting);
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Shows "-" when no login is stored.
        loginName.setText(preferences.getString("pref_lgt_login", "-"));

        loginButton.setOnClickListener(v -> {
            // reg_state 2 tells the login form the registration is not yet confirmed; any other
            // value, including the missing default -1, sends false.
            int userState = preferences.getInt("reg_state", -1);

            Intent loginIntent = Commons.get_login_form_params( getApplicationContext() );
            if( userState == 2 ) loginIntent.putExtra("reg_not_confirm", true );
            else loginIntent.putExtra("reg_not_confirm", false );
            loginIntent.putExtra("start_from_settings", true );
            String caption = getString( R.string.login_form_caption_lgt );
            boolean reg_hosting = false;
            // Same platform test as in onCreate but without the asterisk rule, because here it
            // only selects the form's hosting mode and caption.
            if( !WebApi.getMonitoringPlatform( this, "" ).equals("")
                    && !WebApi.equalMainDomain( WebApi.getMonitoringPlatform( this, "" ) ) ) {
                reg_hosting = true;
                caption=getString( R.string.login_form_caption_host );
            }
            loginIntent.putExtra("reg_hosting", reg_hosting );
            loginIntent.putExtra("login_caption",  caption);
            // Saved here so onActivityResult can tell whether the form changed the account.
            oldUsername = preferences.getString("pref_lgt_login", "");
            startActivityForResult(loginIntent, 10004 );
        } );
        // Reports result code 10004 to the screen that started this one, regardless of what the
        // user does here.
        setResult( 10004 );
        // With no stored login the pages are hidden, keeping their space, and the prompt is shown;
        // otherwise the button switches to the account label.
        if( preferences.getString("pref_lgt_login", "" ).equals("") ) {
            viewPager.setVisibility( View.INVISIBLE );
            noLoginText.setVisibility( View.VISIBLE );
        } else {
            viewPager.setVisibility( View.VISIBLE );
            noLoginText.setVisibility( View.GONE );
            loginButton.setText( R.string.account_button );
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        // The event goes through normal dispatch first; then, on each press-down, the attached
        // friend-management page, if any, has its back handler called. The method reports the
        // event as consumed in every case.
        super.dispatchTouchEvent(ev);

        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            FriendManageFragment fragment = null;
            for( Fragment frag: fragments ) {
                if( frag instanceof FriendManageFragment) {
                    fragment = (FriendManageFragment) frag;
                    break;
                }
            }
            if( fragment != null ) {
                fragment.onBackPressed();
            }
            return true;
        }
        return true;
    }


    @Override
    public void onBackPressed(){
        // The first attached friend-management fragment gets the back press first; the default
        // back behaviour runs only when its handler returns false or no such fragment exists.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        FriendManageFragment fragment = null;
        for( Fragment frag: fragments ) {
            if( frag instanceof FriendManageFragment) {
                fragment = (FriendManageFragment) frag;
                break;
            }
        }
        if( fragment != null ) {
            boolean result = fragment.onBackPressed();
            if( !result ) super.onBackPressed();
        } else super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10004 matches the request code used by the login button; the block runs for any result
        // code, including a cancelled form.
        if( requestCode == 10004) {
            String userLogin = preferences.getString("pref_lgt_login", "" );
            // The header and pages change only when the login differs from the one saved at
            // launch, compared without regard to case.
            if( !oldUsername.equalsIgnoreCase( userLogin ) ) {
                boolean isHosting2 = false;
                if( !WebApi.getMonitoringPlatform( this, "" ).equals("")
                        && !WebApi.equalMainDomain( WebApi.getMonitoringPlatform( this, "" ) ) ) {
                    isHosting2 = true;
                }
                if( preferences.getString("pref_lgt_login", "" ).contains("*")) isHosting2 = true;
                // Only a flip of the hosting flag needs a new adapter, because each adapter keeps
                // the flag it was built with and so its tab count. For example, switching to a
                // login with an asterisk turns four tabs into three.
                if(!Boolean.valueOf( isHosting2 ).equals( isHosting )) {
                    Logger.v(Tag, "Recreate ViewPager adapter. Change hosting settings.", false);
                    isHosting = isHosting2;
                    adapter = new ProfilePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, isHosting);
                    viewPager.setAdapter(adapter);
                }
                // An empty login after the form means signed out, so the pages are hidden and the
                // button reverts to the sign-in label.
                if (userLogin.length() != 0) {
                    loginName.setText(preferences.getString("pref_lgt_login", "-"));
                    loginButton.setText(R.string.account_button);
                    viewPager.setVisibility( View.VISIBLE );
                    noLoginText.setVisibility( View.GONE );
                } else {
                    loginName.setText("-");
                    loginButton.setText(R.string.sign_button);
                    viewPager.setVisibility( View.INVISIBLE );
                    noLoginText.setVisibility( View.VISIBLE );
                }
            }
            // Чистим кэш стран
            preferences.edit().putLong("country_cache_time", 0).commit();
            // This runs on every return from the login form, even when the login is unchanged.
            // Each commit writes synchronously, so both values are stored before the reload below
            // starts.
            preferences.edit().putString("country_request_list", "").commit();
            // Asterisk logins get no data reload; instead a non-cancellable warning offers only a
            // button that finishes the activity.
            if( !userLogin.contains("*") ) {
                if (viewModel != null) {
                    // The progress flag is raised before the reload is started.
                    viewModel.getProgress().setValue(true);
                    viewModel.reloadAllData();
                }
            } else {
                new MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.warning_title)
                        .setIcon(com.lgt.updater.R.drawable.ic_warning_dialog_material)
                        .setMessage(R.string.option_not_available2)
                        .setCancelable(false)
                        .setPositiveButton( R.string.close, ((dialog, which) -> {
                            finish();
                        }))
                        .show();
            }
        }
    }

    /**
     * Maps page positions to fragments and tab titles. The hosting flag given to the constructor
     * is kept for the adapter's lifetime and decides the page count.
     */
    private class ProfilePagerAdapter extends FragmentPagerAdapter {

        private final boolean isHosting;

        public ProfilePagerAdapter(@NonNull FragmentManager fm, int behavior, boolean isHosting) {
            super(fm, behavior);
            this.isHosting = isHosting;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 are the same in both modes; with four pages, position 3 is the
            // friends page.
            if(position == 0) return new MainProfileFragment();
            else if( position == 1 ) return new SecurityFragment();
            else if( position == 2 ) return new ChannelFragment();
            else if( position == 3 ) {
                if( !isHosting ) return new FriendManageFragment();
                else return new FinanceFragment();
            } else if( position == 4 ) {
                if( !isHosting ) return new FinanceFragment();
                else return new Fragment();
            }
            return new Fragment();
        }



        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position mapping as getItem; the tab layout reads them
            // through setupWithViewPager.
            if(position == 0) return getResources().getString( R.string.profile_total );
            else if( position == 1 ) return getResources().getString( R.string.profile_security );
            else if( position == 2 ) return getResources().getString( R.string.profile_channel );
            else if( position == 3 ) {
                if( !isHosting ) return getResources().getString( R.string.profile_friends );
                else return getResources().getString( R.string.profile_org );
            } else if( position == 4 ) {
                if( !isHosting ) return  getResources().getString( R.string.profile_org );
                else return getResources().getString( R.string.profile_referal );
            } else if( position == 5 ) return getResources().getString( R.string.profile_referal );
            else return "";
        }

        @Override
        public int getCount() {
            // Four pages for ordinary accounts (profile, security, channel, friends), three for
            // hosting accounts (profile, security, channel).
            if( !isHosting ) return 4;
            else return 3;
        }
    }
}
