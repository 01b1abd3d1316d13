package com.app.rtt.viewer;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.RttConfViewModel;
import com.app.rtt.location.TrackerPathViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;
import com.lib.topsheetbehavior.TopSheetBehavior;

import eightbitlab.com.blurview.BlurView;
import java.util.Timer;
import org.osmdroid.tileprovider.IRegisterReceiver;

public class Activity_Main extends AppCompatActivity
        implements ThreadComplete, IRegisterReceiver,
        CheckLoginTaskComplete {
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private BlurView blurView;
    private MaterialCardView infoDialog;
    private CardView trackOptionsCV;
    private RelativeLayout fullCard;
    private RelativeLayout langLayout;
    private TextView text_distanse;
    private FloatingActionButton layerButton;
    private MaterialAutoCompleteTextView onSpinner;
    private MaterialAutoCompleteTextView offSpinner;
    private ImageButton btn_hide_top;
    private Button detailButton;
    private ImageView closeTopItem;
    private Timer zoom_timer;
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private TopSheetBehavior<CardView> topSheetBehavior;
    private BottomSheetBehavior<CardView> trackSelectBeavior;
    private BottomSheetBehavior<CardView> statObjectBehavior;
    private BottomSheetBehavior<CardView> zoneBottomMenuBehavior;
    private BottomSheetBehavior<CardView> quickZoneBehavior;
    private BottomSheetBehavior<CardView> createZoneBehavior;
    private BottomSheetBehavior<CardView> tracksParamsBehavior;
    private BottomSheetBehavior<CardView> mapSelectBehavior;
    private BottomSheetBehavior<CardView> deviceSelectBehavior;
    private BottomSheetBehavior<CardView> deviceSheetBehavior;
    private BottomSheetBehavior<CardView> zoneSheetBehavior;
    private BottomSheetBehavior<CardView> tracksSheetBehavior;
    private String tempShowDeviceCode;
    private TrackerPathViewModel trackerPathViewModel;
    private TrackPath.TrackParams trackParams;
    private TrackPath.TrackParams oldParams;
    private BottomNavigationView bottomNavigation;
    private ImageView infoButton;
    private boolean isResizeZone = false;

    /**
     * The write permission result arrives in a callback. A denial shows a different error
     * depending on FileUtils.isNewApiRequired().
     */
    private boolean isTrackPermissionsEnabled() {
        final boolean[] result = new boolean[1];
        result[0] = true;

        Commons.checkWritePermission(this, (requestCode, isGranted) -> {
            if (FileUtils.isNewApiRequired()) {
                if (!isGranted) {
                    showAppFolderError();
                    result[0] = false;
                }
            } else {
                if (!isGranted) {
                    showMemoryDialogError();
                    result[0] = false;
                }
            }
        });
        return true;
    }

    /**
     * This is shown when storage write permission is refused on the older storage API. The button
     * only closes the dialog.
     */
    private void showMemoryDialogError() {
        MaterialAlertDialogBuilder ask = new MaterialAlertDialogBuilder(Activity_Main.this);
        ask.setTitle(R.string.warning_title)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(R.string.track_write_error_message)
                .setPositiveButton(R.string.i_agree_button, (dialogInterface, i) -> {
                });
        ask.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped with the saved locale before super, so every resource the
        // activity loads uses that language. SplitCompat is installed afterwards, so resources
        // from downloaded split modules can be reached.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase,
                App_Application.getInstance().getSettings()));
        SplitCompat.installActivity(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.v("RTTViewer_Activity_Main", "Main activity touch.", false);
        // Every touch restarts the zoom timer. The old Timer is cancelled first so that only one
        // is ever pending, and it is set to null because a cancelled Timer cannot be scheduled
        // again.
        if (zoom_timer != null) {
            zoom_timer.cancel();
            zoom_timer = null;
        }
        setZoomTime();
        swipeInfoPanelOnTouch(event);
        return super.dispatchTouchEvent(event);
    }

    private void showTopSheet(int stateTop) {
        // The state is stored so the sheet can be restored later. apply() writes asynchronously.
        topSheetBehavior.setState(stateTop);
        settings_editor.putInt("top_sheet_state", stateTop).apply();
    }

    /**
     * When isFullCloude is false, an expanded sheet is collapsed first, and any other visible
     * state is hidden. When it is true, the sheet is hidden at once. The new state is saved only
     * when isDelayed is set and the editor exists. The method returns true only when the state
     * changed.
     */
    private boolean hideTopSheet(boolean isFullCloude, boolean isDelayed) {
        if (!isFullCloude) {
            if (topSheetBehavior.getState() == TopSheetBehavior.STATE_EXPANDED) {
                topSheetBehavior.setState(TopSheetBehavior.STATE_COLLAPSED);
                if (settings_editor != null && isDelayed) {
                    settings_editor.putInt("top_sheet_state", TopSheetBehavior.STATE_COLLAPSED)
                            .apply();
                }
                return true;
            } else if (topSheetBehavior.getState() != TopSheetBehavior.STATE_HIDDEN) {
                topSheetBehavior.setState(TopSheetBehavior.STATE_HIDDEN);
                if (settings_editor != null && isDelayed) {
                    settings_editor.putInt("top_sheet_state", TopSheetBehavior.STATE_HIDDEN).apply();
                    // Hiding the sheet also closes the full card through its own close handler, so
                    // the same cleanup runs.
                    if (closeTopItem != null && fullCard.getVisibility() == View.VISIBLE) {
                        closeTopItem.callOnClick();
                    }
                }
                return true;
            }
        } else {
            if (topSheetBehavior.getState() != TopSheetBehavior.STATE_HIDDEN) {
                topSheetBehavior.setState(TopSheetBehavior.STATE_HIDDEN);
                if (settings_editor != null && isDelayed) {
                    settings_editor.putInt("top_sheet_state", TopSheetBehavior.STATE_HIDDEN).apply();
                    if (closeTopItem != null && fullCard.getVisibility() == View.VISIBLE) {
                        closeTopItem.callOnClick();
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        TransparentPanelBtns btnEditPanel;
        TransparentPanelBtns btnCreatePanel;
        CustomPaintingSurface paintingSurface;
        FloatingActionButton fab;
        FrameLayout paintHelpFramgment;
        FragmentManager fragmentManager;
        DrawerLayout drawerLayout;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (settings.getBoolean("pref_hide_bottom_panel", true)) {
            setZoomTime();
        }

        // Each branch below closes only the topmost open panel and returns, so one back press
        // undoes one layer; their order sets which panel counts as topmost. The alreadyPressed
        // check stops a second press from restarting the 300 ms slide-out while it is still
        // running.
        if (infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
            hideAnimationInfoDialog();
            return;
        }

        if (trackSelectBeavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            trackSelectBeavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            blurView.setVisibility(View.GONE);
            return;
        }

        if (statObjectBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            statObjectBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            blurView.setVisibility(View.GONE);
            return;
        }

        if (zoneBottomMenuBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            blurView.setVisibility(View.GONE);
            zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            initTopSheetBehaviorVisibility();
            return;
        }

        if (quickZoneBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            blurView.setVisibility(View.GONE);
            quickZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }

        if (createZoneBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            exitFromCreateZone();
            return;
        }

        if (tracksParamsBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideTrackParamsDialog();
            trackerPathViewModel.setParamDialogMode(false);
            // Back discards any edits made in the params dialog by restoring the values saved
            // before it opened.
            trackParams = oldParams;
            return;
        }

        if (mapSelectBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            blurView.setVisibility(View.GONE);
            mapSelectBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }

        if (deviceSelectBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideDeviceSelectDialog();
            //Если это не из диалога, то возвращаемся в диалог, начальный
            if (!trackerPathViewModel.isBottomTrackMode() && !trackerPathViewModel.isParamDialogMode()) {
                // The 400 ms delay lets the device selection sheet finish hiding before the device
                // sheet is reopened underneath it.
                new Handler().postDelayed(() -> {
                    blurView.setVisibility(View.VISIBLE);
                    deviceSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }, 400);
            } else {
                if (trackerPathViewModel.isBottomTrackMode()) {
                    //Активируем обновление выбора устройств для треков
                    //Если был произведен выбор, обновляем список
                    trackerPathViewModel.getSelectedBottomTrackers()
                            .setValue(trackerPathViewModel.getSelectedBottomTrackers().getValue());
                } else {
                    //Если был произведен выбор, обновляем список
                    if (trackerPathViewModel.isParamDialogMode()) {
                        trackerPathViewModel.getSelectedTrackersForPath()
                                .setValue(trackerPathViewModel.getSelectedTrackersForPath().getValue());
                    } else {
                        if (trackerPathViewModel.getLaunchedDialog() != null &&
                                trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {

                            blurView.setVisibility(View.VISIBLE);
                            zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                }
            }
            return;
        }

        // The device sheet steps down one state per press: first from expanded to collapsed, then
        // from collapsed to hidden.
        if (deviceSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            deviceSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return;
        }
        if (deviceSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            deviceSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            blurView.setVisibility(View.GONE);
            initTopSheetBehaviorVisibility();
            return;
        }

        if (zoneSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            blurView.setVisibility(View.GONE);
            zoneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            initTopSheetBehaviorVisibility();
            return;
        }

        if (tracksSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            blurView.setVisibility(View.GONE);
            tracksSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            resetTracksDialogState();
            trackerPathViewModel.setShowFromCache(false);
            initTopSheetBehaviorVisibility();
            return;
        }

        // While a zone is being resized, back first closes the help fragment, then the edit panel,
        // and only then leaves resize mode and reopens the sheet it came from.
        if (isResizeZone) {
            btnCreatePanel = findViewById(R.id.bottom_create_panel);
            paintingSurface = findViewById(R.id.paintingSurface);
            fab = findViewById(R.id.fab);
            paintHelpFramgment = findViewById(R.id.help_fragment);
            if (paintHelpFramgment.getVisibility() == View.VISIBLE) {
                fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                PaintHelpFragment fragment = (PaintHelpFragment) fragmentManager.findFragmentByTag("helpfragment");
                if (fragment != null) {
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                    paintHelpFramgment.setVisibility(View.GONE);
                    btnCreatePanel.setVisibility(View.VISIBLE);
                    paintingSurface.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.VISIBLE);
                }
            } else {
                btnEditPanel = findViewById(R.id.bottom_edit_panel);
                if (btnEditPanel.getVisibility() == View.VISIBLE) {
                    Animation bottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.bottom_down);
                    btnEditPanel.startAnimation(bottomDown);
                    btnEditPanel.setVisibility(View.GONE);
                } else {
                    btnCreatePanel.setVisibility(View.GONE);
                    paintingSurface.setVisibility(View.GONE);
                    fab.setVisibility(View.GONE);
                    ImageView settingsZoneButton = findViewById(R.id.settings_zone_button);
                    settingsZoneButton.setVisibility(View.GONE);
                    blurView.setVisibility(View.VISIBLE);
                    // 1 - full zone creation, 2 - quick zone
                    if (trackerPathViewModel.getCreateZoneMode() == 1) {
                        createZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        if (trackerPathViewModel.getCreateZoneMode() == 2)
                            quickZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    StartTimer();
                    isResizeZone = false;
                    // This is always true, because !false is true.
                    setButtonsVisibilityOnEditZone(!false);
                }
            }
            return;
        }

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            if (langLayout.getVisibility() == View.VISIBLE) {
                exitReveal(false);
            } else {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            return;
        }

        if (isTrackShown()) {
            clearTracks();
            return;
        }

        // При нажатии кнопки назад, если показывается TopSheetBehavior - сворачиваем его
        if (topSheetBehavior.getState() == TopSheetBehavior.STATE_EXPANDED) {
            showTopSheet(TopSheetBehavior.STATE_COLLAPSED);
            return;
        }

        // This returns true when the press has been consumed, so the activity only finishes when
        // it returns false.
        if (twoClickExit()) {
            return;
        }

        // The bottom navigation is shown again before the default back handling runs.
        showBottomNavigationView(bottomNavigation);
        super.onBackPressed();
    }

    //Прячет диалог дополнительных настроек трека
    private void hideTrackParamsDialog() {
        blurView.setVisibility(View.GONE);
        tracksParamsBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private boolean alreadyPressed = false;

    private void hideAnimationInfoDialog() {
        alreadyPressed = true;
        if (onSpinner != null)
            onSpinner.dismissDropDown();
        if (offSpinner != null)
            offSpinner.dismissDropDown();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The dialog slides right by the full screen width over 300 ms. With fillAfter off, the
        // view jumps back at the end, but onAnimationEnd has already made it invisible by then.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, displayMetrics.widthPixels, 0.0f, 0.0f);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideInfoDialog();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        infoDialog.startAnimation(translateAnimation);
    }

    private void hideInfoDialog() {
        infoDialog.setVisibility(View.INVISIBLE);
        // Clearing the code means no single device is singled out any more, and all tracker
        // positions are shown again.
        tempShowDeviceCode = "";
        ShowTrackersPosition(true);
        showTopPanel();
        dismissInfoDialog();
        // The flag is cleared only after the cleanup, so back can hide the dialog again the next
        // time it opens.
        alreadyPressed = false;
        blurView.setVisibility(View.GONE);
    }

    private void dismissInfoDialog() {
        // Both config fragments and their shared view model are dropped, so the next time the
        // dialog opens it starts fresh.
        RttConfViewModel.setInstance(null);
        if (getSupportFragmentManager().findFragmentByTag("rtt_com") != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("rtt_com")).commit();
        }

        if (getSupportFragmentManager().findFragmentByTag("rtt_conf") != null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("rtt_conf")).commit();
        }
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The first tab is selected and every scroll area is reset to the top, so the dialog opens
        // in its initial view. At least one tab has to exist here.
        tabLayout.getTabAt(0).select();
        NestedScrollView scrollMain = findViewById(R.id.scroll_main);
        ScrollView scrollZone = findViewById(R.id.scroll_zone);
        RelativeLayout rlTrack = findViewById(R.id.track_layout);
        ScrollView scrollTrack = findViewById(R.id.scroll_track);
        ScrollView scrollFilter = findViewById(R.id.scroll_filter);

        scrollMain.scrollTo(0, 0);
        scrollZone.scrollTo(0, 0);
        rlTrack.scrollTo(0, 0);
        scrollTrack.scrollTo(0, 0);
        scrollFilter.scrollTo(0, 0);

        // The drawer is unlocked again once the info dialog is gone.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private void showTrackOptions(boolean isShow) {
        FrameLayout params;
        ViewGroup.LayoutParams trLayerParams;
        ViewGroup.LayoutParams trParams;

        params = (FrameLayout) findViewById(R.id.viewer_mapview);
        ViewGroup.LayoutParams srtParams = params.getLayoutParams();

        if (isShow) {
            trackOptionsCV.setVisibility(CardView.VISIBLE);
            if (btn_hide_top != null) {
                btn_hide_top.setVisibility(ImageButton.INVISIBLE);
                hideTopPanel();
            }

            toolbar.setVisibility(Toolbar.GONE);
            hideTopSheet(true, false);
            infoButton.setVisibility(ImageView.GONE);
            ((RelativeLayout.LayoutParams) srtParams).addRule(RelativeLayout.BELOW, R.id.track_card);
            params.setLayoutParams(srtParams);
            //Смещаем кнопку выбора режима подложки
            trLayerParams = layerButton.getLayoutParams();
            ((RelativeLayout.LayoutParams) trLayerParams).addRule(RelativeLayout.BELOW, R.id.track_card);
            layerButton.setLayoutParams(trLayerParams);
            //Смещаем контрол расстояния
            trParams = text_distanse.getLayoutParams();
            ((RelativeLayout.LayoutParams) trParams).addRule(RelativeLayout.BELOW, R.id.track_card);
            text_distanse.setLayoutParams(trParams);
        } else {
            trackOptionsCV.setVisibility(CardView.GONE);
            detailButton.setText(getString(R.string.track_button_show));
            toolbar.setVisibility(Toolbar.VISIBLE);
            infoButton.setVisibility(ImageView.VISIBLE);
            if (topSheetBehavior.getState() != TopSheetBehavior.STATE_HIDDEN) {
                infoButton.setVisibility(ImageView.VISIBLE);
            }
            ((RelativeLayout.LayoutParams) srtParams).addRule(RelativeLayout.BELOW);
            params.setLayoutParams(srtParams);
            //Смещаем кнопку выбора режима подложки
            trLayerParams = layerButton.getLayoutParams();
            ((RelativeLayout.LayoutParams) trLayerParams).addRule(RelativeLayout.BELOW);
            layerButton.setLayoutParams(trLayerParams);
            //Смещаем контрол расстояния
            trParams = text_distanse.getLayoutParams();
            ((RelativeLayout.LayoutParams) trParams).addRule(RelativeLayout.BELOW);
            text_distanse.setLayoutParams(trParams);
        }
    }
}
