/*
 * Hosts a four-page ViewPager with the track statistics, events, chart and player for the track
 * loaded in Activity_Main. On view creation, and on each device change the activity reports, a
 * PointsTask thread reads the track info, the load parameters and the cached point list from the
 * activity. It then posts to the main thread to call setAllParams on every page already created.
 * Changing pages shows or hides the chart settings button, shows or hides the activity's track
 * detail panel, and stops the player when it is left. onPause interrupts a running load and tells
 * the activity to clear markers and restore its parameters.
 */
package com.app.rtt.trackstat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.app.rtt.viewer.Activity_Main;
import com.app.rtt.viewer.DeviceModel;
import com.app.rtt.viewer.R;
import com.app.rtt.viewer.TrackPath;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class TrackStatFragment extends Fragment implements TrackPath.OnDeviceChanged {
    private View mView;
    private TabLayout tableLayout;
    private ViewPager viewPager;
    private ImageButton closeButton;
    private ImageButton setButton;

    private ArrayList<String> eventsList = new ArrayList<>();

    private TrackPath.TrackInfo info;
    private TrackPath.TrackParams trackParams;
    private ArrayList<DeviceModel> points;
    /**
     * The raw cached track text that points is parsed from. It is null when there are no load
     * parameters.
     */
    private String trackCache;

    private SimpleFragmentPagerAdapter adapter;

    SharedPreferences mPreferences;

    /**
     * The most recently started loader thread, which onPause interrupts.
     */
    private PointsTask pointsTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.track_detail_layout, container, false);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        tableLayout = mView.findViewById(R.id.table_layout);
        closeButton = mView.findViewById(R.id.close_button);
        setButton = mView.findViewById(R.id.settings_button);

        viewPager = mView.findViewById(R.id.view_pager);

        // The adapter is assigned later in this method. The loader's page refresh is posted to the
        // main thread, which is busy running this method, so the refresh runs only after the
        // adapter exists.
        pointsTask = new PointsTask();
        pointsTask.start();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the fragment tagged "trackfragment" with a close animation. If no
                // fragment has that tag, the click does nothing.
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                TrackStatFragment detail = (TrackStatFragment) fm.findFragmentByTag("trackfragment");
                if(detail!=null){
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    fragmentTransaction.remove(detail);
                    fragmentTransaction.commit();
                }
            }
        });

        adapter = new SimpleFragmentPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With a limit of 4 and only 4 pages, each page's fragment stays alive once created. This
        // keeps getFragment usable and keeps the player's state across tab switches.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageSelected(int position) {
                // On the chart page (2), the settings button appears when tarif_type is 3 or no
                // login is stored. When tarif_type is unset it defaults to 4, so the button then
                // depends only on the login.
                if ((position == 2 && mPreferences.getInt("tarif_type", 4)==3) || (position == 2 && mPreferences.getString("pref_lgt_login", "").equals(""))){
                    setButton.setVisibility(View.VISIBLE);
                }
                else{
                    setButton.setVisibility(View.GONE);
                }
                // The player page hides the activity's track detail panel. Any other page shows it
                // again and stops playback, so the player never keeps running while it is off
                // screen.
                if (position==3) {
                    if (getActivity() != null)
                        ((Activity_Main) getActivity()).showTrackDetail(false);
                }
                else {
                    if (getActivity()!=null) ((Activity_Main) getActivity()).showTrackDetail(true);
                    PlayerFragment player = (PlayerFragment) adapter.getFragment(3);
                    if(player!=null) player.stopPlay();
                }
            }
            @Override public void onPageScrollStateChanged(int state) { }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChartFragment frag = (ChartFragment) adapter.getFragment(2);
                if(frag!=null) frag.showChartParamsDialog();
            }
        });

        // Returning true consumes the touch, so the pager cannot be swiped while swipeLocked is
        // set.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return swipeLocked;
            }
        });

        tableLayout.setupWithViewPager(viewPager);
        return mView;
    }

    private boolean swipeLocked = false;

    /**
     * Swiping is locked only while this is true. Tab selection through the TabLayout goes through
     * ViewPager, not this touch listener.
     */
    public void setSwipeLocked(boolean locked){
        this.swipeLocked = locked;
    }

    /**
     * getFragment returns the instance created or restored last by instantiateItem, or null if that
     * page has not been created yet; any index above 2 maps to the player.
     */
    private class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        private Context mContext;
        private TrackFragment trackFragment;
        private EventFragment eventFragment;
        private ChartFragment chartFragment;
        private PlayerFragment playerFragment;

        /**
         * The context is used only to look up the page titles.
         */
        public SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        /**
         * Called only when no fragment exists yet for the position. The new instance is also kept
         * in its field, so getFragment can find it.
         */
        @Override
        public Fragment getItem(int position) {
            if (position==0) return trackFragment = new TrackFragment();
            if (position==1) return eventFragment = new EventFragment();
            if (position==2) return chartFragment = new ChartFragment();
            else return playerFragment = new PlayerFragment();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass either makes a new fragment through getItem or returns one the
            // FragmentManager restored after recreation. Recording it here keeps the fields
            // pointing at restored pages too.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            if (position==0) trackFragment = (TrackFragment) f;
            else if (position==1) eventFragment = (EventFragment) f;
            else if (position==2) chartFragment = (ChartFragment) f;
            else playerFragment = (PlayerFragment) f;
            return f;
        }

        public Fragment getFragment(int position) {
            if (position==0) return trackFragment;
            if (position==1) return eventFragment;
            if (position==2) return chartFragment;
            else return playerFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return mContext.getString(R.string.track_button_track);
                case 1:
                    return mContext.getString(R.string.track_button_event);
                case 2:
                    return mContext.getString(R.string.track_button_chart);
                case 3:
                    return mContext.getString(R.string.track_button_play);
                default:
                    return null;
            }
        }
        @Override
        public int getCount() {
            // Must stay in step with getPageTitle and with the index mapping above, where any
            // index of 3 or more is the player.
            return 4;
        }
    }

    //поток загрузки точек трека
    class PointsTask extends Thread{
        @Override
        public void run() {
            // loadParamsForTrack reads the cache and parses points on this worker thread. The page
            // views may only be touched on the main thread, hence the Handler.
            super.run();
            loadParamsForTrack();
            new Handler(Looper.getMainLooper()).post(() -> {
                // The fragment may have been detached while loading. Pages are refreshed only
                // while it is still added.
                if(isAdded()){
                    TrackFragment trackFragment=(TrackFragment)adapter.getFragment(0);
                    if(trackFragment!=null) trackFragment.setAllParams();
                    EventFragment eventFragment=(EventFragment)adapter.getFragment(1);
                    if(eventFragment!=null) eventFragment.setAllParams();
                    ChartFragment chartFragment=(ChartFragment)adapter.getFragment(2);
                    if(chartFragment!=null) chartFragment.setAllParams();
                    PlayerFragment playerFragment=(PlayerFragment)adapter.getFragment(3);
                    if(playerFragment!=null) playerFragment.setAllParams();
                }
            });
        }
    }

    /**
     * Runs on the loader thread. It also registers this fragment as the activity's device-change
     * listener, so later changes call onChange.
     */
    private void loadParamsForTrack(){
        if (getActivity()!=null) {
            ((Activity_Main)getActivity()).setOnDeviceChangeListener(this);
            info = ((Activity_Main)getActivity()).getTrackParams();
            trackParams = ((Activity_Main)getActivity()).getLoadTraksParams();
        }
        // Assumes info is not null whenever trackParams is set; with no cache or an empty cache,
        // points is cleared.
        trackCache = trackParams!=null ? TrackPath.readCache(getContext(), trackParams, info.getCode()) : null;
        // points is null when there are no load parameters, no cache, or an empty cache. Otherwise
        // it is the list parsed from the cached text.
        points = (trackCache!=null && trackCache.length()!=0)
            ? DeviceModel.fromGson(getContext(), trackCache) : null;
    }

    /**
     * Returns the list from the most recent load, which may be null.
     */
    public ArrayList<DeviceModel>getPoints(){
        return points;
    }

    @Override
    public void onChange() {
        if(isAdded()){
            pointsTask = new PointsTask();
            pointsTask.start();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // interrupt only signals the thread. Any load already running goes on inside
        // loadParamsForTrack.
        if(pointsTask!=null) if(pointsTask.isAlive()) pointsTask.interrupt();
        if (getActivity() != null) {
            ((Activity_Main)getActivity()).clearPointMarkers();
            ((Activity_Main)getActivity()).restoreParams();
        }
        // Shows the track detail panel again in case the player page had hidden it.
        if (getActivity()!=null) ((Activity_Main) getActivity()).showTrackDetail(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Asks the activity to set its track layout whenever this screen returns to the
        // foreground.
        if (getActivity()!= null) ((Activity_Main)getActivity()).setTrackLayoutParams(true);
    }

}
