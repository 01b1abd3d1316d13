/*
 * Plays back a recorded track: it steps through a list of device positions taken from the track
 * fragment, shows each point's speed, altitude, azimuth, GSM level, battery, date and coordinates,
 * and asks the main activity to draw that point on the map. A java.util.Timer fires PlayerTask at
 * a fixed period; each tick hops to the UI thread, shows the point at currentTrackPoint and
 * advances it. The timer, the prev/next buttons and the position slider all read and write that
 * one shared index. Playing, paused and stopped are held in isPlay and isPause, and the stop
 * button's handler doubles as the common reset used whenever the index runs past the end without
 * repeat. The speed slider sets the timer period, and two stored preferences decide whether the
 * controls or a warning text are shown.
 */
package com.app.rtt.trackstat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Activity_Main;
import com.app.rtt.viewer.DeviceModel;
import com.app.rtt.viewer.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.osmdroid.util.GeoPoint;

public class PlayerFragment  extends Fragment {


    /**
     * Cancelled and set to null on pause and stop, and cancelled and replaced when the speed
     * slider moves during play, so a new period takes effect at once.
     */
    private Timer mTimer;
    private View mView;
    private SharedPreferences mPreferences;
    private TextView           speedBtn;
    private TextView           speedText;
    private TextView           altText;
    private TextView           azimuthText;
    private TextView           coordsText;
    private TextView           dateText;
    private TextView           batteryText;
    private TextView           gsmText;

    private ImageView          prevBtn;
    private ImageView          nextBtn;
    private ImageView          playBtn;
    private ImageView          repeatBtn;
    private ImageView          stopBtn;
    private ImageView          centerBtn;
    private ImageView          resetBtn;

    private TextView           availableText;
    private LinearLayout       consoleLayout;

    private RelativeLayout     trackLayout;
    private RelativeLayout     speedLayout;

    private SeekBar speedSeek;
    private SeekBar positionSeek;
    private View                    devider;
    private CardView           speedCard;

    /**
     * Upper bound of the speed slider: progress 0..99 gives 100 steps, labelled 10 to 1000 in
     * tens.
     */
    private static final int MAX_SPEED= 99;
    /**
     * Milliseconds taken off 1000 to get the timer period; the default 900 gives 1000 - 900 = 100
     * ms per point.
     */
    private int             speedCount = 900;
    private boolean         isCenter = true;

    /**
     * Playing is isPlay true; paused is isPause true with isPlay false; stopped is both false.
     * Prev, next and the position slider act only in the first two states.
     */
    private boolean         isPlay = false;
    private boolean         isRepeat = false;
    private boolean         isPause = false;

    /**
     * Index of the next point to show, shared by the timer task, the step buttons and the position
     * slider.
     */
    private int                 currentTrackPoint = 0;
    /**
     * List reference obtained from the track fragment in setAllParams; stays null if that fragment
     * is not found.
     */
    private ArrayList<DeviceModel> points;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.player_pager_layout, container, false);
        // Read only at the end of this method to choose which controls are visible.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        speedBtn = mView.findViewById(R.id.speed_button);
        speedText = mView.findViewById(R.id.speed_text);
        altText = mView.findViewById(R.id.alt_text);
        azimuthText = mView.findViewById(R.id.azimuth_text);
        coordsText = mView.findViewById(R.id.coords_text);
        dateText = mView.findViewById(R.id.date_text);
        batteryText = mView.findViewById(R.id.battery_text);
        gsmText = mView.findViewById(R.id.gsm_text);
        devider = mView.findViewById(R.id.devider);
        speedCard = mView.findViewById(R.id.speed_card);

        prevBtn = mView.findViewById(R.id.prev_btn);
        nextBtn = mView.findViewById(R.id.next_btn);
        playBtn = mView.findViewById(R.id.play_btn);
        stopBtn = mView.findViewById(R.id.stop_btn);
        repeatBtn = mView.findViewById(R.id.repeat_btn);
        centerBtn = mView.findViewById(R.id.center_btn);

        availableText = mView.findViewById(R.id.warning_text);

        resetBtn = mView.findViewById(R.id.reset_btn);

        trackLayout = mView.findViewById(R.id.data_layout);
        speedLayout = mView.findViewById(R.id.speed_layout_button);
        consoleLayout = mView.findViewById(R.id.play_layout);

        speedSeek = mView.findViewById(R.id.speed_seek);
        positionSeek = mView.findViewById(R.id.position_seek);


        // Tapping the speed row shows or hides the card that holds the speed slider.
        speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speedCard.getVisibility() != View.VISIBLE)
                    speedCard.setVisibility(View.VISIBLE);
                else
                    speedCard.setVisibility(View.GONE);
            }
        });

        speedSeek.setMax(MAX_SPEED);
        // Puts the slider where the label and count agree: 900 / 10 = 90, minus 1 gives progress
        // 89, which the listener would label (89 + 1) * 10 = 900.
        speedSeek.setProgress(Math.round(speedCount / 10) - 1);
        speedBtn.setText("" + speedCount);

        speedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label uses progress + 1 while the count uses progress, so progress 49 shows
                // 500 but sets speedCount 490 and a period of 1000 - 490 = 510 ms.
                speedBtn.setText("" + (progress + 1) * 10);

                speedCount = progress * 10;

                // Only a running player is rescheduled; when paused or stopped the new speedCount
                // is picked up by the next Play press.
                if (isPlay) {
                    if (mTimer != null){
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    // The period stays positive across the slider range: progress 0 gives 1000 ms,
                    // progress 99 gives 1000 - 990 = 10 ms.
                    mTimer.schedule(new PlayerTask(), 0L, Math.round(1000 - speedCount));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        centerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles whether playTrack is asked to keep the map centred on each shown point;
                // the icon turns grey when centring is off.
                if (isCenter)
                    centerBtn.setImageResource(R.drawable.pan_grey);
                else
                    centerBtn.setImageResource(R.drawable.pan);
                isCenter = !isCenter;
            }
        });

        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles whether running past the last point restarts from index 0 instead of
                // stopping.
                if (isRepeat)
                    repeatBtn.setImageResource(R.drawable.ic_reverse_grey);
                else
                    repeatBtn.setImageResource(R.drawable.ic_reverse_blue);

                isRepeat = !isRepeat;
            }
        });

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start or resume: the index is not reset, so after a pause playback continues
                // from where it stopped, and the zero delay shows the current point at once.
                if(!isPlay) {
                    isPause = false;
                    playBtn.setImageResource(R.drawable.ic_pause_blue);
                    prevBtn.setImageResource(R.drawable.ic_prev_blue);
                    nextBtn.setImageResource(R.drawable.ic_next_blue);
                    stopBtn.setImageResource(R.drawable.ic_stop_blue);
                    mTimer = new Timer();
                    mTimer.schedule(new PlayerTask(), 0L, Math.round(1000 - speedCount));
                    trackLayout.setVisibility(View.VISIBLE);
                }else{
                    playBtn.setImageResource(R.drawable.ic_play_blue);
                    isPause = true;
                    if (mTimer != null){
                        mTimer.cancel();
                        mTimer = null;
                    }


                }
                isPlay = !isPlay;
            }
        });

        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full reset to the stopped state; it is also invoked through callOnClick by the
                // timer task, the step buttons, the position slider, stopPlay and setAllParams
                // when playback must end.
                isPlay = false;
                isPause = false;
                playBtn.setImageResource(R.drawable.ic_play_blue);
                prevBtn.setImageResource(R.drawable.ic_prev_grey);
                nextBtn.setImageResource(R.drawable.ic_next_grey);
                stopBtn.setImageResource(R.drawable.ic_stop_grey);
                if (mTimer != null){
                    mTimer.cancel();
                    mTimer = null;
                }
                currentTrackPoint = 0;
                trackLayout.setVisibility(View.GONE);

                speedText.setText("0");
                altText.setText("0");
                azimuthText.setText("0");
                gsmText.setText("0");
                batteryText.setText("0");
                dateText.setText("-");
                coordsText.setText("-");
                // This programmatic change reaches the position slider's listener, which sets the
                // index to 0 and returns because both flags are now false.
                positionSeek.setProgress(currentTrackPoint);

                // Removes the played marker from the activity's map; skipped when the fragment is
                // no longer attached.
                if (getActivity() != null)
                    ((Activity_Main)getActivity()).clearPlayTrack();


            }
        });

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stepping is ignored when stopped, so it cannot start playback or draw on the
                // map.
                if (!isPlay && !isPause) return;

                // Jumps back ten points and clamps at the start: index 25 becomes 15, index 5
                // becomes 0.
                currentTrackPoint -= 10;
                if (currentTrackPoint < 0)
                    currentTrackPoint = 0;

                // After the clamp the index is never negative, so this fails only when there are
                // no points.
                if(points != null && currentTrackPoint < points.size()) {
                    GeoPoint point = new GeoPoint(points.get(currentTrackPoint).getLatitude(),
                            points.get(currentTrackPoint).getLongitude());

                    ((Activity_Main)getActivity()).playTrack(point,points.get(currentTrackPoint), isCenter);


                    speedText.setText(String.valueOf(points.get(currentTrackPoint).getSpeed()));
                    altText.setText(String.valueOf(points.get(currentTrackPoint).getAltitude()));
                    azimuthText.setText(String.valueOf(points.get(currentTrackPoint).getAzimuth()));
                    gsmText.setText(String.valueOf(points.get(currentTrackPoint).getGsmlevel()));
                    batteryText.setText(String.valueOf(points.get(currentTrackPoint).getBattery()));
                    dateText.setText(points.get(currentTrackPoint).getDate() + " " + points.get(currentTrackPoint).getTime());
                    coordsText.setText(String.valueOf(points.get(currentTrackPoint).getLatitude()) + "," + String.valueOf(points.get(currentTrackPoint).getLongitude()));
                    positionSeek.setProgress(currentTrackPoint);
                }else{
                    // Past the end without repeat the player stops; with repeat the index and
                    // slider return to the first point.
                    if(!isRepeat){
                        stopBtn.callOnClick();
                    }else{
                        currentTrackPoint = 0;
                        positionSeek.setProgress(currentTrackPoint);
                    }
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isPlay && !isPause) return;

                // Jumps forward ten points with no clamp; with 100 points, index 95 becomes 105,
                // which fails the size check and ends or restarts playback.
                currentTrackPoint += 10;

                if(points != null && currentTrackPoint < points.size()) {
                    GeoPoint point = new GeoPoint(points.get(currentTrackPoint).getLatitude(),
                            points.get(currentTrackPoint).getLongitude());

                    ((Activity_Main)getActivity()).playTrack(point,points.get(currentTrackPoint), isCenter);


                    speedText.setText(String.valueOf(points.get(currentTrackPoint).getSpeed()));
                    altText.setText(String.valueOf(points.get(currentTrackPoint).getAltitude()));
                    azimuthText.setText(String.valueOf(points.get(currentTrackPoint).getAzimuth()));
                    gsmText.setText(String.valueOf(points.get(currentTrackPoint).getGsmlevel()));
                    batteryText.setText(String.valueOf(points.get(currentTrackPoint).getBattery()));
                    dateText.setText(points.get(currentTrackPoint).getDate() + " " + points.get(currentTrackPoint).getTime());
                    coordsText.setText(String.valueOf(points.get(currentTrackPoint).getLatitude()) + "," + String.valueOf(points.get(currentTrackPoint).getLongitude()));
                    positionSeek.setProgress(currentTrackPoint);
                }else{
                    if(!isRepeat){
                        stopBtn.callOnClick();
                    }else{
                        currentTrackPoint = 0;
                        positionSeek.setProgress(currentTrackPoint);
                    }
                }
            }
        });


        positionSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The index is taken from the slider before the state check, so dragging while
                // paused moves the point that Play will resume from.
                currentTrackPoint = progress;
                // Also reached by programmatic setProgress calls from the timer task, the buttons
                // and stop; in the stopped state those only update the index.
                if (!isPlay && !isPause) return;

                // While playing or paused, moving the slider redraws the chosen point immediately
                // instead of waiting for the next tick.
                if (points != null && currentTrackPoint < points.size()) {
                    GeoPoint point = new GeoPoint(points.get(currentTrackPoint).getLatitude(),
                            points.get(currentTrackPoint).getLongitude());

                    ((Activity_Main) getActivity()).playTrack(point, points.get(currentTrackPoint), isCenter);


                    speedText.setText(String.valueOf(points.get(currentTrackPoint).getSpeed()));
                    altText.setText(String.valueOf(points.get(currentTrackPoint).getAltitude()));
                    azimuthText.setText(String.valueOf(points.get(currentTrackPoint).getAzimuth()));
                    gsmText.setText(String.valueOf(points.get(currentTrackPoint).getGsmlevel()));
                    batteryText.setText(String.valueOf(points.get(currentTrackPoint).getBattery()));
                    dateText.setText(points.get(currentTrackPoint).getDate() + " " + points.get(currentTrackPoint).getTime());
                    coordsText.setText(String.valueOf(points.get(currentTrackPoint).getLatitude()) + "," + String.valueOf(points.get(currentTrackPoint).getLongitude()));
                    // Progress already equals the index here, so this call does not change the
                    // slider value.
                    positionSeek.setProgress(currentTrackPoint);
                } else {
                    if (!isRepeat) {
                        stopBtn.callOnClick();
                    } else {
                        currentTrackPoint = 0;
                        positionSeek.setProgress(currentTrackPoint);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the default 900 and moves the slider to progress 89; the slider's
                // listener then updates the label and reschedules a running timer.
                speedCount = 900;
                speedSeek.setProgress(speedCount / 10 - 1);
            }
        });

        // Runs after all views are looked up, since it uses positionSeek and may invoke the stop
        // handler.
        setAllParams();

        // Shows the player controls when the tariff preference equals 3 or the login preference is
        // empty or unset; otherwise hides them and shows the warning text.
        if (mPreferences.getInt("tarif_type", 4) == 3 || mPreferences.getString("pref_lgt_login", "").equals("")) {
            availableText.setVisibility(View.GONE);
            consoleLayout.setVisibility(View.VISIBLE);
            centerBtn.setVisibility(View.VISIBLE);
            speedBtn.setVisibility(View.VISIBLE);
            devider.setVisibility(View.VISIBLE);
            resetBtn.setVisibility(View.VISIBLE);
            speedLayout.setVisibility(View.VISIBLE);
        }else{
            availableText.setVisibility(View.VISIBLE);
            consoleLayout.setVisibility(View.GONE);
            centerBtn.setVisibility(View.GONE);
            speedBtn.setVisibility(View.GONE);
            devider.setVisibility(View.GONE);
            resetBtn.setVisibility(View.GONE);
            speedLayout.setVisibility(View.GONE);
        }

        return  mView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the fragment leaves the foreground so the timer does not keep
        // driving the map.
        stopPlay();
    }

    public void stopPlay(){
        // Acts only while playing; a paused player already has no timer and keeps its position.
        if (isPlay){
            if (mTimer != null){
                mTimer.cancel();
            }
            stopBtn.callOnClick();
            if (getActivity() != null)
                ((Activity_Main)getActivity()).clearPlayTrack();
        }
    }

    public void setAllParams(){
        // Stopping first resets the index to 0 so a newly fetched list is not played from a
        // position in the old one.
        if(isPlay)
            stopBtn.callOnClick();

        if (getActivity() != null) {
            // The point list comes from the fragment registered under the tag "trackfragment"; the
            // cast assumes that tag belongs to a TrackStatFragment.
            TrackStatFragment fr = (TrackStatFragment) getActivity().getSupportFragmentManager().findFragmentByTag("trackfragment");
            if (fr != null) {
                points = fr.getPoints();
                // A max of size - 1 makes each slider position a valid list index; for an empty
                // list the max is left as it was.
                if (points != null && points.size() != 0) {
                    positionSeek.setMax(points.size() - 1);
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread and only posts work to the UI thread, since views and
     * the activity's map may be touched only there.
     */
    private class PlayerTask extends TimerTask{

        @Override
        public void run() {

            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread so a tick already queued before a pause or stop
                        // does nothing.
                        if (isPlay) {

                            // With no points the tick returns without stopping, so the timer keeps
                            // firing idle ticks until Pause or Stop is pressed.
                            if (points == null || points.size() == 0) return;

                            if (currentTrackPoint < points.size()) {

                                GeoPoint point = new GeoPoint(points.get(currentTrackPoint).getLatitude(),
                                        points.get(currentTrackPoint).getLongitude());


                                ((Activity_Main) getActivity()).playTrack(point,points.get(currentTrackPoint), isCenter);


                                speedText.setText(String.valueOf(points.get(currentTrackPoint).getSpeed()));
                                altText.setText(String.valueOf(points.get(currentTrackPoint).getAltitude()));
                                azimuthText.setText(String.valueOf(points.get(currentTrackPoint).getAzimuth()));
                                gsmText.setText(String.valueOf(points.get(currentTrackPoint).getGsmlevel()));
                                batteryText.setText(String.valueOf(points.get(currentTrackPoint).getBattery()));
                                dateText.setText(points.get(currentTrackPoint).getDate() + " " + points.get(currentTrackPoint).getTime());
                                coordsText.setText(String.valueOf(points.get(currentTrackPoint).getLatitude()) + "," + String.valueOf(points.get(currentTrackPoint).getLongitude()));
                                positionSeek.setProgress(currentTrackPoint);
                                // The point is shown before the increment, so each tick shows the
                                // current point and the next tick shows the one after it.
                                currentTrackPoint++;


                            } else {
                                // Only reached once the last point has been shown; with repeat,
                                // index 0 is shown on the following tick, one period later.
                                if (!isRepeat) {
                                    stopBtn.callOnClick();
                                } else {
                                    currentTrackPoint = 0;
                                }
                            }

                        }
                    }
                });
            }
        }
    }
}
