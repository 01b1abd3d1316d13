package com.app.rtt.viewer;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.TrackerLinkFragment;
import com.app.rtt.permissions.FirstRunActivity;
import com.app.rtt.trackstat.TrackStatFragment;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lgt.updater.ChangesDlg;
import com.lgt.updater.CheckVersionThread;
import com.lgt.updater.Updater;
import com.lib.constants.Connection;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import org.json.JSONException;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete  {
    private GeoPoint current_device;
    private ArrayList<Commons.DeviceInfo> devices;
    private ImageView goDeviceButton;
    private MaterialCardView infoDialog;
    private MaterialSwitch invertSwitch;
    private boolean isThemeNeedRestart;
    private FloatingActionButton layerButton;
    private MarkerFactory markerInfo;
    private boolean oncreate;
    private MotionEvent prevEvent;
    private ProgressBar progress;
    private String screenBlockType;
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private CardView speedCard;
    private CardView trackOptionsCV;
    private LinearLayout zoom_layout;
    private int track_color;
    private int track_width;
    private int tracker_color;
    private int tracker_size;
    private String oldUsername;
    private boolean alreadyPressed;
    private ActivityResultLauncher<Intent> loginActivityLauncher;
    private float initX;
    private float initY;
    private ThreadComplete taskListener;

    private void setStartParams(){
        // Login is forced when no login and no password are stored but a monitoring platform other
        // than the main domain is configured; the result comes back through loginActivityLauncher.
        if(settings.getString("pref_lgt_login","").equals("") && settings.getString("pref_lgt_passwd","").equals("") && !WebApi.getMonitoringPlatform(this,"", settings).equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this,""))) {
            Intent intent = Commons.get_login_form_params(this);
            intent.putExtra("login_required", true);
            // The username is captured before launching so the login result can be compared
            // against it.
            oldUsername = settings.getString("pref_lgt_login", "");
            loginActivityLauncher.launch(intent);
        }
        else if(settings.getBoolean("first_request", true) && settings.getString("pref_lgt_login","").equals("") && settings.getString("pref_lgt_passwd","").equals("")){
            if(settings.getBoolean("select_country_dialog", true)) {
                // The flag is cleared and committed before starting FirstRunActivity, so the
                // country dialog is offered only once even if the activity is recreated meanwhile.
                settings.edit().putBoolean("select_country_dialog", false).commit();
                FirstRunActivity.startForResult(this, 0, 20004);
            }

            // no devices selected yet: show the demo tracker
            if(settings.getString("checked_items","").equals("") && !settings.getString("pref_lgt_login","").contains("*")) {
                // The demo answer is parsed by initDevices; its "=" separators inside objects are
                // kept as they stand and the code string is only an identifier.
                String answer ="{\"result\":\"ok\",\"cdev\":\"1\",\"Data\": [{\"username\"=\"robot\",\"code\"=\"86456123453142658763587\",\"device\"=\"GPS Robot\",\"devname\"=\"Demo tracker\",\"icon\"=\"2\"}]}";
                initDevices(answer);
            }
        }

        // reg_state 2 reopens the login form with reg_not_confirm set; this runs independently of
        // the branches above, so two launches can be requested in one pass.
        if(settings.getInt("reg_state",-1) == 2){

            Intent intent = Commons.get_login_form_params(this);

            String login_caption = getString(R.string.login_form_caption_lgt);

            boolean reg_hosting = false;
            // The hosting caption is used only when a platform is set and it is not the main
            // domain; an empty platform keeps the default caption.
            if (!WebApi.getMonitoringPlatform(this, "").equals(""))
                if(!WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                    reg_hosting = true;
                    login_caption = getString(R.string.login_form_caption_host);
                }

            intent.putExtra("reg_hosting", reg_hosting);
            intent.putExtra("login_caption", login_caption);
            intent.putExtra("reg_not_confirm", true);
            oldUsername = settings.getString("pref_lgt_login", "");
            loginActivityLauncher.launch(intent);
        }

        if(settings.getBoolean("update_available", false) ){
            Logger.i("RTTViewer_Activity_Main", "update available", true);
            Long stm = settings.getLong("update_timestamp", 0);
            // A zero timestamp means no postponement; otherwise the prompt waits until the stored
            // time has passed.
            if(stm == 0 || stm <= System.currentTimeMillis()){
                Logger.i("RTTViewer_Activity_Main", "Show update message", true);
                String cur_update_params = settings.getString("update_params", "");
                if(cur_update_params != null && !cur_update_params.equals("")) {
                    try{
                        // update_params is split on "|" as version|second field|number; fewer than
                        // three parts throws ArrayIndexOutOfBoundsException and only logs, while a
                        // non-numeric third part throws NumberFormatException, which is not caught
                        // here.
                        String[] params = cur_update_params.split("\\|");
                        String new_version_title = getString(R.string.new_version) + " " + params[0];
                        Updater.create_ask_dlg(this, 3, new_version_title, getPackageName(), settings.getString("pref_app_folder", ""), params[1],
                                Long.valueOf(params[2]), true, 1);
                    }
                    catch (ArrayIndexOutOfBoundsException e){
                        Logger.e("RTTViewer_Activity_Main","", e, true);
                    }
                }
                else
                    Logger.i("RTTViewer_Activity_Main", "update params are empty", true);
            }
            else{
                Logger.i("RTTViewer_Activity_Main", "Hide update message since  " + new SimpleDateFormat("dd.MM.yyyy").format(stm), true);
            }

        }

        // The changes dialog is skipped while the theme restart is pending, and the flag is left
        // set so it shows after the restart.
        if(settings.getBoolean("show_update_changes", false) && !isThemeNeedRestart){
            String version = CustomTools.get_version_name(this);

            // The change text is looked up by a resource name built from the version, e.g. "2.5.1"
            // gives "ver_2_5_1".
            ChangesDlg.create_changes_dlg(this, this, R.layout.changes_dlg_white, 1, version, CustomTools.get_string(this, "ver_" + version.replace(".", "_")));
            settings_editor.putBoolean("show_update_changes",false);
            settings_editor.commit();
        }

        if(settings.getBoolean("pref_check_update", true)){
            Logger.i("RTTViewer_Activity_Main", "check for updates true", true);
            long stm = settings.getLong("update_timestamp", 0);
            // The same update_timestamp postpones both the prompt and the next version check.
            if(stm != 0 && stm > System.currentTimeMillis()){
                Logger.i("RTTViewer_Activity_Main", "next update check: " +new SimpleDateFormat("dd.MM.yyyy").format(stm) , true);
            }
            else{
                Logger.i("RTTViewer_Activity_Main", "start update check", true);
                // The app name sent to the version check is "md", or "hmd" for a non-main hosting
                // platform.
                String app_name = "md";
                
                boolean need_host = false;
                if(!WebApi.getMonitoringPlatform(this, "", settings).equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this,""))) {
                    need_host = true;
                    app_name = "hmd";
                }

                // Values are read into finals here because the Runnable runs later and captures
                // them.
                final int cur_version = CustomTools.get_version_code(this);
                final String appName = app_name;
                final String app_folder = settings.getString("pref_app_folder", "");
                final boolean upd_notification = settings.getBoolean("pref_update_notification", false);

                final boolean hostUser = need_host;
                Handler handler = new Handler();
                // The version check starts 5 seconds later on a new thread, posted through a
                // Handler bound to the current thread's looper.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CheckVersionThread checkVersionThread = new CheckVersionThread(Activity_Main.this, cur_version, 1, hostUser, app_folder, upd_notification, 1);
                        checkVersionThread.setParams(appName);
                        checkVersionThread.start();
                    }
                }, 5000L);
            }
        }
        else{
            Logger.i("RTTViewer_Activity_Main", "check for updates false", true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // dm_ids carries download manager ids; confirming the dialog removes every one of
            // them, cancelling leaves them untouched.
            long[] ids = intent.getLongArrayExtra("dm_ids");
            if(ids != null){
                MaterialAlertDialogBuilder alert_builder = new MaterialAlertDialogBuilder(this);
                alert_builder.setTitle(getString(R.string.map_loaded_title));
                alert_builder.setMessage(getString(R.string.map_cancel_load));
                alert_builder.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    DownloadManager downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE) ;
                    for (long id : ids){
                        downloadManager.remove(id);
                    }
                });
                alert_builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> {

                });
                alert_builder.show();
            }
        }

        if(!settings.getString("download_ids", "").equals("")) {
            // download_ids is a comma-separated list of download manager ids; an unparsable entry
            // throws inside the try and is skipped silently.
            String[] ids = settings.getString("download_ids", "").split(",");
            DownloadManager manager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
            boolean loaded_fault = false;
            String names = "";
            DownloadManager.Query query = new DownloadManager.Query();
            for (int i = 0; i < ids.length; i++) {
                try {
                    long id = Long.valueOf(ids[i]);

                    // The one Query object is reused, and each setFilterById replaces the previous
                    // id filter.
                    query.setFilterById(id);
                    Cursor c = manager.query(query);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if(status == DownloadManager.STATUS_FAILED) {
                                loaded_fault = true;
                                // Only failed downloads with a local URI add their file name, the
                                // last path segment, one per line; a failure without a URI still
                                // sets loaded_fault.
                                String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (uri != null) {
                                    String[] splits = uri.split("/");
                                    if (names.equals(""))
                                        names = splits[splits.length -1];
                                    else
                                        names += "\n" + splits[splits.length -1];
                                }
                            }
                        }
                        // The cursor is closed only on the normal path; an exception thrown before
                        // this line skips the close.
                        c.close();
                    }
                }
                catch (Exception ex){

                }

            }

            if (loaded_fault) {
                MaterialAlertDialogBuilder alert_builder = new MaterialAlertDialogBuilder(this);
                alert_builder.setTitle(getString(R.string.map_loaded_title));
                alert_builder.setMessage(names + getString(R.string.map_loaded_faild));
                alert_builder.setPositiveButton(getString(android.R.string.ok), (dialog, which) -> {
                    // The stored ids are cleared only when the failure dialog is confirmed;
                    // otherwise the check repeats on the next start.
                    settings_editor.putString("download_ids", "").commit();
                });
                alert_builder.show();
            }
        }

        // The rest of setup runs after the prompts above, which only show dialogs or launch
        // activities and do not wait for them.
        oncreate = true;
        markerInfo = new MarkerFactory(this, settings);
        setBasicOptions();
        initSelectDeviceDialog();
        initTileDialog();
        initTrackParamsDialog();
        initTrackSelectBehavior();
    }

    /**
     * Lays out the chart panel, zoom controls, map and side buttons by orientation;
     * deviceInfoAppeared or an attached "trackfragment" means the chart panel is showing.
     */
    public void setTrackLayoutParams(boolean deviceInfoAppeared){
        TrackStatFragment fragment = (TrackStatFragment) getSupportFragmentManager().findFragmentByTag("trackfragment");
        FrameLayout chart_layout = findViewById(R.id.chart_layout);
        RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams)chart_layout.getLayoutParams();
        int orientation = this.getResources().getConfiguration().orientation;
        // The right-alignment rule is added in both orientations before the orientation-specific
        // rules.
        clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.drawer_layout);

        FrameLayout viewer_mapview = findViewById(R.id.viewer_mapview);
        ImageButton btn_next = findViewById(R.id.btn_next);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            clp.addRule(RelativeLayout.BELOW, R.id.track_card);


            // In landscape the chart takes half the display width, e.g. 1920 px gives 960 px; the
            // shrinking happens only when the chart panel is showing.
            int width = getWindowManager().getDefaultDisplay().getWidth();
            if(fragment != null || deviceInfoAppeared){
                // zoom_layout is used here without the null check done in portrait, so it has to
                // be set before a landscape call.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoom_layout.getLayoutParams();
                lp.removeRule(RelativeLayout.ABOVE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.drawer_layout);
                lp.addRule(RelativeLayout.LEFT_OF, R.id.chart_layout);

                RelativeLayout.LayoutParams mvparam = (RelativeLayout.LayoutParams)viewer_mapview.getLayoutParams();
                mvparam.addRule(RelativeLayout.LEFT_OF, R.id.chart_layout);
                mvparam.removeRule(RelativeLayout.ABOVE);
                viewer_mapview.setLayoutParams(mvparam);


                RelativeLayout.LayoutParams btnparam = (RelativeLayout.LayoutParams)btn_next.getLayoutParams();
                btnparam.addRule(RelativeLayout.LEFT_OF, R.id.chart_layout);
                btnparam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                btn_next.setLayoutParams(btnparam);

                RelativeLayout.LayoutParams btngo_params = (RelativeLayout.LayoutParams)goDeviceButton.getLayoutParams();
                btngo_params.addRule(RelativeLayout.LEFT_OF, R.id.chart_layout);
                btngo_params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                goDeviceButton.setLayoutParams(btngo_params);

            }
            // width/2 is integer division, so Math.round has nothing left to round; an odd width
            // loses half a pixel.
            clp.width = Math.round(width/2);
        }
        else{
            clp.addRule(RelativeLayout.BELOW, R.id.btn_go_to_device);
            clp.width =  RelativeLayout.LayoutParams.MATCH_PARENT;


            // In portrait zoom_layout is fetched if it is still null, because this method can run
            // before createActivity sets it.
            if(zoom_layout == null){
                zoom_layout = findViewById(R.id.zoom_layout);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) zoom_layout.getLayoutParams();

            // In portrait the zoom controls sit above the chart when it shows, otherwise above the
            // bottom navigation.
            if(fragment != null || deviceInfoAppeared)
                lp.addRule(RelativeLayout.ABOVE, R.id.chart_layout);
            else
                lp.addRule(RelativeLayout.ABOVE, R.id.bottom_navigation);


            lp.removeRule(RelativeLayout.LEFT_OF);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if(fragment != null || deviceInfoAppeared){
                RelativeLayout.LayoutParams mvparam = (RelativeLayout.LayoutParams)viewer_mapview.getLayoutParams();
                mvparam.addRule(RelativeLayout.ABOVE, R.id.chart_layout);
                viewer_mapview.setLayoutParams(mvparam);
                // The LEFT_OF rule is removed after setLayoutParams on the same object, so it
                // takes effect only on the next layout pass.
                mvparam.removeRule(RelativeLayout.LEFT_OF);
            }

            RelativeLayout.LayoutParams btnparam = (RelativeLayout.LayoutParams)btn_next.getLayoutParams();
            btnparam.removeRule(RelativeLayout.LEFT_OF);
            btnparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.drawer_layout);
            btn_next.setLayoutParams(btnparam);
            RelativeLayout.LayoutParams btngo_params = (RelativeLayout.LayoutParams)goDeviceButton.getLayoutParams();
            btngo_params.removeRule(RelativeLayout.LEFT_OF);
            btngo_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.drawer_layout);
            goDeviceButton.setLayoutParams(btngo_params);
        }
        chart_layout.setLayoutParams(clp);
    }
    /**
     * Removes the track statistics fragment with a close transition; nothing is committed when it
     * is absent.
     */
    public void hideInfoFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        TrackStatFragment fragment = (TrackStatFragment) fm.findFragmentByTag("trackfragment");
        if (fragment != null) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.remove(fragment);
            transaction.commit();
        }
    }
    private void showFirstRunAlert(){
        if (settings.getBoolean("first_alert", true)) {
            FirstRunActivity.startForResult(this, 1, 20001);
        }
    }
    /**
     * pref_block_screen "0" frees the orientation, "1" fixes portrait, "2" fixes landscape; any
     * other value leaves the current request unchanged.
     */
    private void setBasicOptions(){
        screenBlockType = settings.getString("pref_block_screen", "");
        if(screenBlockType.equals("0"))
            this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else if(screenBlockType.equals("1"))
            this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if(screenBlockType.equals("2"))
            this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Defaults are a blue track 10 wide and tracker text size 28 when nothing is stored.
        track_color = settings.getInt("track_color", Color.BLUE);
        track_width = settings.getInt("track_width", 10);
        tracker_size = settings.getInt("tracker_text_size", 28);
        setTrackerTextColor();
    }

    /**
     * Reads the tracker text color from the night or day preference pair chosen by light_text;
     * invertSwitch has to be initialized before this runs.
     */
    private void setTrackerTextColor() {
        int map_param = settings.getInt(Commons.isNightMode(this) ? "map_param_night" : "map_param", 1);
        // light text for map type 10 or an inverted night map, never for map type 11
        boolean light_text = map_param != 11 && (Commons.isNightMode(this) && invertSwitch.isChecked() || map_param == 10);

        // A light scheme defaults to white text under tracker_text_color_n; otherwise black under
        // tracker_text_color.
        tracker_color = settings.getInt(light_text ? "tracker_text_color_n" : "tracker_text_color", light_text ? Color.WHITE : Color.BLACK);
    }

    private void createActivity() {
        if (settings.getBoolean("pref_hide_bottom_panel", true))
            setZoomTime();

        zoom_layout = findViewById(R.id.zoom_layout);
        zoom_layout.setVisibility(View.GONE);

        if (!CustomTools.haveNetworkConnection(this,"RTTViewer_Activity_Main")) {
            if(progress != null)
                progress.setVisibility(View.GONE);
        }
        else{
            if(progress != null)
                progress.setVisibility(View.VISIBLE);
        }

        // A parse failure leaves the empty list, so the code below continues as if no devices were
        // stored.
        devices = new ArrayList<>();
        try {
            devices = Commons.ParseDevices(this, settings.getString("pref_devices_list",""), true);
        } catch (JSONException e) {
            Logger.e("RTTViewer_Activity_Main","", e, false);
        }

        layerButton.setOnClickListener(v -> showTileDialog());
        // With no stored devices the refresh reports to this activity and progress is shown;
        // otherwise it reports to taskListener.
        if (devices.size() == 0) {
            createLinkDevices();
            if(progress != null)
                progress.setVisibility(View.VISIBLE);
            Commons.TaskUpdateDevicesList task = new Commons.TaskUpdateDevicesList(this);
            task.delegate = this;
            App_Application.getInstance().getExecutorService().execute(task);
        }
        else if (devices.size() !=0){
            createLinkDevices();
            Commons.TaskUpdateDevicesList task = new Commons.TaskUpdateDevicesList(this);
            task.delegate = taskListener;
            App_Application.getInstance().getExecutorService().execute(task);
        }

        String answer = settings.getString("pref_current_multiple_device","");
        if(answer.equals("")) {
            String temp = settings.getString("checked_items", "");
            if(!temp.equals("")){
                // With no current device chosen, the first entry of the ";"-separated
                // checked_items becomes current and is committed.
                answer = temp.split(";")[0];
                settings_editor.putString("pref_current_multiple_device",answer).commit();
                current_device = GetCurrentDevicePosition();
            }
        }


        if(!answer.equals("")){
            update_top_params(answer);
            ShowTrackersPosition(false);
            // With stored credentials the login is confirmed first and its result arrives through
            // CheckLoginTaskComplete; without them positions are requested directly.
            if(!settings.getString("pref_lgt_login", "").equals("") && !settings.getString("pref_lgt_passwd", "").equals("")) {
                Connection.TaskLoginConfirmThread task = new Connection.TaskLoginConfirmThread(this);
                task.delegate = this;
                task.setParams(settings.getString("pref_lgt_login", ""), settings.getString("pref_lgt_passwd", "")).start();

            }
            else{
                if(progress != null)
                    progress.setVisibility(View.VISIBLE);
                startDevicePositionTask();
            }
        }

        // The track date is reset to today on every start.
        settings_editor.putString("track_date", CustomTools.get_current_date(".", 1));
        settings_editor.commit();
        SetBtnCentred();
        SetBtnNext();
        SetBtnPreviouse();
        SetButtonFindMyLocation();
        SetButtonDelFindMe();
        SetButtonChangeMap();
        SetButtonRotateMap();
        // The timer is not started while a theme restart is pending.
        if(!isThemeNeedRestart)
            StartTimer();
        if (settings.getBoolean("pref_screen_on", false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initLayoutParams();
    }
    /**
     * Adds the external links stored in ext_links as devices in the link group, with an empty
     * username; an empty string or empty list adds nothing.
     */
    private void createLinkDevices(){
        String answer = settings.getString("ext_links", "");
        if(answer.length() != 0){
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<TrackerLinkFragment.Link>>(){}.getType();
            ArrayList<TrackerLinkFragment.Link> temp_links = gson.fromJson(answer, type);
            if(temp_links != null && temp_links.size() != 0){
                for(TrackerLinkFragment.Link link: temp_links){
                    Commons.DeviceInfo dinfo = new Commons.DeviceInfo();
                    dinfo.SetDeviceName(link.getDeviceName());
                    // The stored link code passes through Commons.getLinkCode before it becomes
                    // the hidden code.
                    dinfo.SetHideCode(Commons.getLinkCode(link.getCode()));
                    if(link.getDeviceModel() != null)
                        dinfo.SetModel(link.getDeviceModel());
                    else
                        dinfo.SetModel("");
                    dinfo.setIcon(link.getIcon());
                    dinfo.SetChecked(link.isShown());
                    dinfo.setLink(link);
                    dinfo.SetUsername("");
                    dinfo.setGroupName(getString(R.string.device_link));
                    devices.add(dinfo);
                }
            }
        }
    }
    /**
     * Places the track options card, speed card and map by orientation, then always lays out the
     * chart panel with deviceInfoAppeared false.
     */
    private void initLayoutParams(){
        int orientation = this.getResources().getConfiguration().orientation;
        FrameLayout viewer_mapview = findViewById(R.id.viewer_mapview);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams)trackOptionsCV.getLayoutParams();
            int width = getWindowManager().getDefaultDisplay().getWidth();
            clp.width     = Math.round(width/2);
            clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.drawer_layout);
            trackOptionsCV.setLayoutParams(clp);


            RelativeLayout.LayoutParams cl = (RelativeLayout.LayoutParams)speedCard.getLayoutParams();
            cl.addRule(RelativeLayout.LEFT_OF, R.id.track_card);
            speedCard.setLayoutParams(cl);

            // In landscape the map keeps its existing rules and its params are only reapplied.
            if(speedCard.getVisibility() != View.VISIBLE) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewer_mapview.getLayoutParams();
                viewer_mapview.setLayoutParams(param);
            }
        }
        else{
            RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams)trackOptionsCV.getLayoutParams();
            clp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            clp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            trackOptionsCV.setLayoutParams(clp);

            RelativeLayout.LayoutParams cl = (RelativeLayout.LayoutParams)speedCard.getLayoutParams();
            cl.removeRule(RelativeLayout.LEFT_OF);
            cl.addRule(RelativeLayout.BELOW, R.id.track_card);
            speedCard.setLayoutParams(cl);

            if(speedCard.getVisibility() != View.VISIBLE) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewer_mapview.getLayoutParams();
                param.addRule(RelativeLayout.BELOW, R.id.track_card);
                viewer_mapview.setLayoutParams(param);
            }
        }

        setTrackLayoutParams(false);
    }

    /**
     * Hides the info panel after a rightward swipe: more than 200 px horizontally and under 50 px
     * vertically, measured from ACTION_DOWN to the last ACTION_MOVE.
     */
    private void swipeInfoPanelOnTouch(MotionEvent motionEvent){
        Logger.v("RTTViewer_Activity_Main", "InfoDialog on touch event.", false);

        if (infoDialog.getVisibility() == View.VISIBLE) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                initX = motionEvent.getX();
                initY = motionEvent.getY();
            }

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                float deltaX = 0;
                float deltaY = 0;

                // Without a move between down and up, both deltas stay 0 and nothing is hidden.
                if (prevEvent != null) {
                    deltaX = prevEvent.getX() - initX;
                    deltaY = Math.abs(prevEvent.getY() - initY);
                }

                // swipe to the right hides the info panel
                if ((deltaX > 200) && (deltaY < 50) && !alreadyPressed) {
                    hideAnimationInfoDialog();
                }

                // State is reset after each release so the next gesture starts from a new
                // ACTION_DOWN.
                prevEvent = null;
                initX = 0;
                initY = 0;
            }
            // The event object itself is kept, so its coordinates are read later at ACTION_UP.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
                prevEvent = motionEvent;
        }

    }

}
