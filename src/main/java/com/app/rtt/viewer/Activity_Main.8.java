package com.app.rtt.viewer;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.DeviceRecyclerAdapter;
import com.app.rtt.deivcefragments.TileRecycleAdapter;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.settings.Activity_Settings_Map;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.navigation.NavigationView;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.rendertheme.AssetsRenderTheme;
import org.mapsforge.map.reader.MapFile;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.mapsforge.MapsForgeTileProvider;
import org.osmdroid.mapsforge.MapsForgeTileSource;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.TilesOverlay;

@SuppressLint("MissingPermission")
public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver,
         CheckLoginTaskComplete{

    private ViewPager2 topParamsViewPager;
    private BottomNavigationView bottomNavigation;
    private NavigationView navigationView;
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private TrackPath.TrackParams trackParams;
    private Timer return_tracker_timer;
    private Timer zoom_timer;
    private MapView mMapView;
    private MapController mMapController;
    private DeviceRecyclerAdapter deviceSelectAdapter;
    private BottomSheetBehavior<CardView> deviceSelectBehavior;
    private int firstPositionRequestCount = 1;

    private int lang_pref;
    private long move_counter;
    private long interval;
    private boolean isMyLocation;
    float xPos;
    float yPos;
    float dx;
    float dy;
    private LinearLayout zoom_layout;
    private ZoomControls zoomControls;
    private FloatingActionButton layerButton;
    private FrameLayout contentLayout;
    private CardView errorCard;
    private CardView trackOptionsCV;
    private Dialog mapFolderDialog;
    private RecyclerView tileRV;
    private MaterialSwitch invertSwitch;

    private String titleMessage;
    private TrackerPathViewModel trackerPathViewModel;
    private boolean isResizeZone;
    private Overlay_MyLocation myLocationoverlay;
    private boolean center_on_device;
    private CustomPaintingSurface paint;
    private int oldMapType;
    private int oldMapLayer;
    private int size;
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        lang_pref = Commons.initLocale(this);

        initLayoutParams();
        initSelectDeviceDialog();
        initTileDialog();
        initTrackParamsDialog();

        String lgt_login = settings.getString("pref_lgt_login","");
        titleMessage = getString(R.string.nav_account_name) + " ";
        // With no saved login the title shows the demo mode text; a non-empty login is shown as
        // is.
        titleMessage += (!lgt_login.equals("")) ? lgt_login: " " + getString(R.string.demo_mode_message);
        titleMessage += " "+ getString(R.string.nav_account_balance) + " -";

        // Only a logged-in user has a balance to fetch; otherwise the tariff and balance items are
        // hidden and keep a "-" placeholder.
        if(!lgt_login.equals("")){
            getBalance();
        }else{
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.nav_name).setTitle(getString(R.string.nav_account_log ));
            nav_Menu.findItem(R.id.nav_tarif).setTitle(getString(R.string.nav_account_tarif)+ " -");
            nav_Menu.findItem(R.id.nav_tarif).setVisible(false);
            nav_Menu.findItem(R.id.nav_balance).setTitle(getString(R.string.nav_account_balance)+ " -");
            nav_Menu.findItem(R.id.nav_balance).setVisible(false);
        }

        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        Logger.i("RTTViewer_Activity_Main", String.valueOf(getResources().getConfiguration().orientation), false);

        // Jumps one page back and then returns to the current page with no animation, so the pager
        // lays out its current page again at the new size. Position is clamped at 0, so on the
        // first page both calls select page 0.
        if(topParamsViewPager != null) {
            int currentItem = topParamsViewPager.getCurrentItem();
            int position = currentItem - 1;
            if (position <= 0) {
                position = 0;
            }
            topParamsViewPager.setCurrentItem(position, false);
            topParamsViewPager.setCurrentItem(currentItem, false);
        }
        trackerPathViewModel.getTopSheetParams(true);
        // Selection in the device list is re-enabled only while the sheet is visible and the track
        // or parameter dialog mode is active.
        if(deviceSelectBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            if (trackerPathViewModel.isBottomTrackMode() || trackerPathViewModel.isParamDialogMode()) {
                if (deviceSelectAdapter != null ) {
                    deviceSelectAdapter.setMaySelect(true);
                    deviceSelectAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * Creates mMapView for map_type 1 (tile map) or 2 (Mapsforge files), then applies the shared
     * touch, zoom and overlay setup. The night and day modes keep separate keys, "map_type_night"
     * and "map_type".
     */
    private void init_map(){
        int map_type = settings.getInt(Commons.isNightMode(this) ? "map_type_night" : "map_type",1);
        contentLayout = findViewById(R.id.viewer_mapview);
        boolean isWriteAccess = Commons.checkWritePermission(this);
        boolean hdpi = settings.getBoolean("pref_hdpi_map", false);

        // Reset on each map rebuild, so the first position request is counted again for the new
        // view.
        firstPositionRequestCount = 1;
        if(map_type == 1) {
            mMapView = new MapView(this);
            Logger.d("RTTViewer_Activity_Main","Current layer type = "+mMapView.getLayerType(),false);

            String mapFolder = settings.getString("pref_map_folder", Commons.getMapPath(getApplicationContext()));
            // If the chosen folder cannot be written, the app's external files "osmdroid" folder
            // is tried instead. The alert is shown only when neither folder works and the app
            // holds write permission.
            if(!CustomTools.is_write_access(mapFolder)) {
                mapFolder = getExternalFilesDir(null).getAbsolutePath() + "/osmdroid";
            }
            if(CustomTools.is_write_access(mapFolder)) {
                org.osmdroid.config.Configuration.getInstance().setOsmdroidBasePath(new File(mapFolder));
                org.osmdroid.config.Configuration.getInstance().setOsmdroidTileCache(new File(mapFolder + "/tiles"));
                org.osmdroid.config.Configuration.getInstance().setUserAgentValue("lgtmd");
            }else if(isWriteAccess) {
                Commons.show_alert(this, getWindow(), getString(R.string.map_folder_error));
            }
            mMapView.setTileProvider(new MapTileProviderBasic(getApplicationContext()));
            String theme = Commons.isNightMode(this) ? "map_param_night" : "map_param";
            int map = settings.getInt(theme, 1);
            // Provider 11 is handled by Commons.SetBingTile and is never scaled to DPI. Every
            // other provider is capped at zoom 19.9 and follows the "pref_hdpi_map" setting.
            if(map != 11){
                mMapView.setMaxZoomLevel(19.9);
                setTile(map);
            }else{
                if(map == 11) {
                    Commons.SetBingTile(this, mMapView);
                }
            }
            if(map == 11){
                mMapView.setTilesScaledToDpi(false);
            }else {
                mMapView.setTilesScaledToDpi(hdpi);
            }
            boolean offline = settings.getBoolean("pref_offline_map", false);
            // Offline mode turns off tile downloads, so only tiles already in the cache are drawn.
            mMapView.setUseDataConnection(!offline);
        }else if(map_type == 2) {
            String mapsforge_folder = settings.getString("pref_mapsforge_folder", Commons.getAppPath(getApplicationContext()));

            // The Mapsforge graphic factory has to exist before the render theme and map files are
            // created.
            AndroidGraphicFactory.createInstance(this.getApplication());
            AssetsRenderTheme renderTheme = null;
            try {
                // If loading the theme fails, renderTheme stays null and is still passed to
                // createFromFiles.
                renderTheme = new AssetsRenderTheme(getAssets(), "mapsforge/", "osmarender.xml");
            }catch(Exception e)
            {
                Logger.e("RTTViewer_Activity_Main", e.getMessage(),false);
            }
            mMapView = new MapView(this);

            // On the newer storage API, map files are read through a persisted document tree URI.
            // If no URI is stored yet, the user is asked to pick a folder, and cancelling falls
            // back to the previous map layer.
            if(FileUtils.isNewApiRequired()) {
                //проверка директорий и доступа при mapsforge
                String mapsforge_uri = FileUtils.getMapsForgeStorage(Activity_Main.this);
                if(mapsforge_uri.length() == 0) {
                    showAppFolderDialog("mapsforge_folder_tree", getString(R.string.api31_mapsforge_folder_message),
                            20008,
                            new CustomTools.OnFolderSelectListener() {
                                @Override
                                public void onNegativeButtonClick() {
                                    mapLayerUndo();
                                }

                                @Override
                                public void onCancelDialog() {
                                    mapLayerUndo();
                                }

                                @Override
                                public void onPositivButtonClick() {

                                }
                            });
                }else{
                    Uri treeUri = Uri.parse(mapsforge_uri);

                    DocumentFile mappDirectory = DocumentFile.fromTreeUri(Activity_Main.this, treeUri);
                    Logger.v("RTTViewer_Activity_Main","Found file "+treeUri.getPath() + " path: " + FileUtils.getFullPathFromTreeUri(Activity_Main.this, treeUri) ,true);
                    if (mappDirectory != null && mappDirectory.exists() && mappDirectory.canRead()) {
                        Logger.v("RTTViewer_Activity_Main", "Mapsforge folder access granted", true);
                        DocumentFile[] files = mappDirectory.listFiles();
                        Logger.v("RTTViewer_Activity_Main", "Mapsforge folder access granted.", true);
                        // This local size shadows the field of the same name. On this path, no
                        // readable .map file leads to the download dialog.
                        int size = 0;
                        if (files != null) {
                            MapFile mapFile;
                            ArrayList<MapFile> openedMapFiles  = new ArrayList<MapFile>();

                            for (DocumentFile mapFiles : files) {
                                if (mapFiles.canRead()) {
                                    // Only readable files ending in ".map" are opened, compared
                                    // without regard to case. A file that throws while opening is
                                    // logged as corrupted and skipped, so one bad file does not
                                    // block the others.
                                    if (mapFiles.getName().toLowerCase(Locale.getDefault()).endsWith(".map")) {
                                        try {
                                            FileInputStream inputStream = (FileInputStream) getContentResolver().openInputStream(mapFiles.getUri());
                                            mapFile = new MapFile(inputStream);
                                            openedMapFiles.add(mapFile);
                                            Logger.v("RTTViewer_Activity_Main", "Found file " + mapFiles.getName() + " with size " + mapFiles.length() + " URI " + mapFiles.getUri().getLastPathSegment() +
                                                    ". File loaded", true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Logger.v("RTTViewer_Activity_Main", "Found file " + mapFiles.getName() + " with size " + mapFiles.length() + " URI " + mapFiles.getUri().getLastPathSegment() +
                                                    ". File corrupted", true);
                                        }
                                    }
                                }
                            }

                            size = openedMapFiles.size();
                            Logger.v("RTTViewer_Activity_Main", "Loaded " + openedMapFiles.size() + " map files.", true);
                            if(openedMapFiles.size() != 0) {
                                MapFile[] nativeArray = openedMapFiles.toArray(new MapFile[openedMapFiles.size()]);
                                MapsForgeTileSource mapsForgeTileSource = MapsForgeTileSource.createFromFiles(nativeArray, renderTheme, "osmarender.xml");
                                MapsForgeTileProvider mapsForgeTileProvider = new MapsForgeTileProvider(new SimpleRegisterReceiver(this), mapsForgeTileSource, null);
                                // The tile cache is cleared so tiles drawn from an earlier set of
                                // map files are not shown.
                                mapsForgeTileProvider.clearTileCache();
                                mMapView.setTileProvider(mapsForgeTileProvider);
                            }else {
                                downloadMapDialog(R.string.map_nofiles_message);
                            }
                        }else {
                            size = 0;
                        }
                        // When no file was loaded, downloadMapDialog can be reached twice here;
                        // its isShowing check stops a second dialog from opening.
                        if (size == 0){
                                downloadMapDialog(R.string.map_nofiles_message);
                        }
                    }else {
                        downloadMapDialog(R.string.mapsforge_scoped_empty_message);
                    }
                }
            }else{
                // With the older API, files are read straight from the folder path.
                // checkMapsForgeFile runs even when creating the tile source throws, so the user
                // is still told which file failed.
                Set<File> mapFiles = findMapFiles(mapsforge_folder);
                if (mapFiles.size() == 0) {
                    downloadMapDialog(R.string.map_nofiles_message);
                }
                File[] nativeArray = mapFiles.toArray(new File[mapFiles.size()]);
                try {
                    if(!FileUtils.isNewApiRequired()) {
                        MapsForgeTileSource mapsForgeTileSource =
                                MapsForgeTileSource.createFromFiles(nativeArray, renderTheme, "osmarender.xml");
                        MapsForgeTileProvider mapsForgeTileProvider = new MapsForgeTileProvider(new SimpleRegisterReceiver(this), mapsForgeTileSource, null);
                        mapsForgeTileProvider.clearTileCache();
                        mMapView.setTileProvider(mapsForgeTileProvider);
                    }
                    checkMapsForgeFile(nativeArray);
                } catch (RuntimeException e1) {
                    e1.printStackTrace();
                    checkMapsForgeFile(nativeArray);
                }
            }
        }

        // Fills the parent. The null geo point and zero offsets are ignored for a view added to a
        // plain layout.
        org.osmdroid.views.MapView.LayoutParams layoutParams = new org.osmdroid.views.MapView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                null,
                0,
                0,
                0
        );

        mMapView.setBuiltInZoomControls(false);
        mMapView.setMultiTouchControls(true);
        mMapView.setMapOrientation(0f);

        mMapController = (MapController) mMapView.getController();

        // Every rebuilt map starts at zoom level 16.
        mMapController.setZoom(16);

        zoomControls = findViewById(R.id.zoomcontrols);

        zoomControls.setOnZoomInClickListener((v) -> mMapController.zoomIn());
        zoomControls.setOnZoomOutClickListener((v) -> mMapController.zoomOut());
        // Returns false, so the map still handles gestures itself. The listener only tracks the
        // drag and shows or hides the controls.
        mMapView.setOnTouchListener((v, event) -> {
            Logger.v("RTTViewer_Activity_Main", "mMapView on touch event.", false);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.i("RTTViewer_Activity_Main", "ACTION_DOWN", false);
                    move_counter = 0l;
                    interval = System.currentTimeMillis();
                    xPos = event.getRawX();
                    yPos = event.getRawY();
                    // A new touch cancels the pending auto-hide of the zoom controls; ACTION_UP
                    // schedules it again through setZoomTime.
                    if(zoom_timer != null){
                        zoom_timer.cancel();
                        zoom_timer = null;
                    }
                    // Inside the resize zone the rotate image is hidden, and the bottom panel is
                    // not brought back.
                    if(!isResizeZone) {
                        ((ImageView) findViewById(R.id.rotate_map_img)).setVisibility(View.VISIBLE);
                        zoom_layout.setVisibility(View.VISIBLE);
                        if(layerButton != null)
                            layerButton.show();
                        if(settings.getBoolean("pref_hide_bottom_panel", true) &&
                                getSupportFragmentManager().findFragmentByTag("trackfragment") == null) {
                            showBottomNavigationView(bottomNavigation);
                            trackOptionsCV.getVisibility();
                        }
                    } else {
                        zoom_layout.setVisibility(View.VISIBLE);
                        if(layerButton != null)
                            layerButton.show();
                        ((ImageView) findViewById(R.id.rotate_map_img)).setVisibility(View.INVISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.i("RTTViewer_Activity_Main", "ACTION_UP", false);
                    setZoomTime();
                    dx = mMapView.getMapScrollX();
                    dy = mMapView.getMapScrollY();
                    // A scroll larger than 30 pixels on either axis counts as a manual pan, which
                    // stops following the device and turns off map rotation.
                    if(Math.abs(dx) > 30 || Math.abs(dy) > 30) {
                        if(myLocationoverlay != null) {
                            myLocationoverlay.disableFollowLocation();
                            myLocationoverlay.setRotation(false);
                        }
                        center_on_device = false;
                    }

                    if(!center_on_device || isMyLocation) {
                        if (return_tracker_timer != null) {
                            return_tracker_timer.cancel();
                            return_tracker_timer = null;
                        }
                        if (settings.getBoolean("pref_return_track", false)) {
                            // Return delay in seconds from a string setting. A value that is not a
                            // number, or one that is 0 or less, becomes 20. For example, "45"
                            // schedules the return after 45000 ms.
                            int period = 20;
                            try {
                                period = Integer.valueOf(settings.getString("pref_return_time", "20"));
                            } catch (NumberFormatException ex) {
                            }
                            // Any earlier return timer was cancelled just above, so at most one is
                            // ever pending.
                            if (return_tracker_timer == null) {
                                return_tracker_timer = new Timer();
                                if (period <= 0)
                                    period = 20; // если не задана корректно вернуться в исходное положение через 20 сек
                                return_tracker_timer.schedule(new ReturnToObject(), period * 1000);
                            }
                        }
                    }
                    move_counter = 0l;
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.i("RTTViewer_Activity_Main", "ACTION_MOVE", false);
                    move_counter++;
                    dx = event.getRawX() - xPos;
                    dy = event.getRawY() - yPos;
                    break;
            }
            return false;
        });

        initGeozone();
        init_traffic();
        init_path();
        init_mylocation();
        init_point();

        // Markers are cleared on zoom only while a track is shown. DelayedMapListener groups quick
        // zoom steps into one call.
        mMapView.addMapListener(new DelayedMapListener(new MapListener(){

            @Override
                public boolean onScroll(ScrollEvent event) {
                    return false;
                }

                @Override
                public boolean onZoom(ZoomEvent event) {
                    if(isTrackShown()) {
                        TrackPath.clearMarkers(mMapView,trackParams.getZoomTrack());
                    }
                    return true;
                }
            }));
        // The map is added only after all overlays and listeners are in place, and it must be in
        // the layout before the painting surface binds to it.
        contentLayout.addView(mMapView, layoutParams);

        setNightMode();
        paint = findViewById(R.id.paintingSurface);
        paint.init(mMapView);
        paint.setMode(CustomPaintingSurface.Mode.Polygon);

    }
    /**
     * Night mode shows the invert switch and greys the loading tiles. Inverting colors is skipped
     * for providers 10 and 11.
     */
    private void setNightMode(){
        if(Commons.isNightMode(Activity_Main.this)){
            int map_background;
            if(settings.getInt("map_param_night",1) != 11 && settings.getInt("map_param_night",1) != 10) {
                if(invertSwitch.isChecked())
                    mMapView.getOverlayManager().getTilesOverlay().setColorFilter(TilesOverlay.INVERT_COLORS);
                else
                    mMapView.getOverlayManager().getTilesOverlay().setColorFilter(null);
            }
            map_background = getResources().getColor(R.color.color_card_view);
            mMapView.getOverlayManager().getTilesOverlay().setLoadingBackgroundColor(map_background);
            mMapView.getOverlayManager().getTilesOverlay().setLoadingLineColor(Color.argb(255,100,100,100));
            invertSwitch.setVisibility(View.VISIBLE);
        }else{
            invertSwitch.setVisibility(View.GONE);
        }
        setTrackerTextColor();
    }
    /**
     * Restores the layer and type that were active before the failed switch. If either was never
     * recorded (-1), it falls back to the online defaults with offline mode off.
     */
    private void mapLayerUndo(){

        if(oldMapLayer == -1 || oldMapType == -1){
            settings_editor.putInt(Commons.isNightMode(this) ? "map_param_night" : "map_param", 1).commit();
            settings_editor.putInt(Commons.isNightMode(Activity_Main.this) ? "map_type_night" : "map_type", 1).commit();
            settings_editor.putBoolean("pref_offline_map", false).commit();
        }else {
            settings.edit().putInt(Commons.isNightMode(Activity_Main.this) ? "map_param_night" : "map_param", oldMapLayer).commit();
            settings_editor.putInt(Commons.isNightMode(Activity_Main.this) ? "map_type_night" : "map_type", oldMapType).commit();
        }
        reloadMapData();
    }
    /**
     * Only one map folder dialog is shown at a time. Cancelling it, or choosing online, switches
     * to an online map.
     */
    private void downloadMapDialog(int messageId){
        if(mapFolderDialog != null && mapFolderDialog.isShowing()){
            return;
        }
        MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.warning_title)
                .setMessage(messageId)
                .setPositiveButton(R.string.map_settings_go_text, (dialog, which) -> {
                            Intent map_settings_Intent = new Intent(Activity_Main.this, Activity_Settings_Map.class);
                            startActivityForResult(map_settings_Intent, 20003);})
                .setNegativeButton(R.string.set_online_map_button, (dialog, which) -> setOnlineMapOnMapsforgeError());
        materialAlertDialogBuilder.setOnCancelListener(dialog -> setOnlineMapOnMapsforgeError());

        mapFolderDialog = materialAlertDialogBuilder.create();
        mapFolderDialog.show();
    }
    private void setOnlineMapOnMapsforgeError(){
        // Switches to online tiles, using provider 9 when the region or locale is "ru" and 1
        // otherwise. Only the current mode's keys are written, chosen by "user_night_modes".
        String region = settings.getString("pref_country","");
        if(!settings.getBoolean("user_night_modes", Commons.isNightMode(Activity_Main.this))){
            if((!region.isEmpty() && region.equals("ru"))
                    || Commons.getCurrentLocale(getApplicationContext()).equals("ru")){
                settings_editor.putInt("map_param", 9);
            }else {
                settings_editor.putInt("map_param", 1);
            }
            settings_editor.putInt("map_type", 1);
        }else{
            if((!region.isEmpty() && region.equals("ru"))
                    || Commons.getCurrentLocale(getApplicationContext()).equals("ru")){
                settings_editor.putInt("map_param_night", 9);
            }else {
                settings_editor.putInt("map_param_night", 1);
            }
            settings_editor.putInt("map_type_night", 1);
        }
        settings_editor.commit();
        reloadMapData();
        // The tile picker is rebuilt only if it already has an adapter, so it shows the new
        // selection.
        if(tileRV != null){
            TileRecycleAdapter tileAdapter = (TileRecycleAdapter) tileRV.getAdapter();
            if(tileAdapter != null){
                initTileDialog();
            }
        }
    }
    @SuppressLint("SetTextI18n")
    private void checkMapsForgeFile(final File[] nativeArray){
        if(nativeArray.length != 0) {
            // The error card is hidden only when it is showing the "no mapsforge data" message, so
            // other errors stay visible.
            if (((TextView) findViewById(R.id.error_message)).getText().toString().equals(getString(R.string.mapsforge_no_data)))
                errorCard.setVisibility(View.GONE);

            int i = 0;
            long map_size = 0;
            RuntimeException runtimeErrorMessage = null;
            while (i < nativeArray.length) {
                try {
                    new MapFile(nativeArray[i]);
                    i++;
                } catch (RuntimeException e) {
                    runtimeErrorMessage = e;
                    break;
                }
            }
            if (i != nativeArray.length && runtimeErrorMessage != null) {
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
                dialogBuilder.setTitle(getString(R.string.error));
                dialogBuilder.setIcon(R.drawable.ic_warning_dialog_material);

                // Reads the number after the first ':' in the exception message as a byte count
                // and turns it into whole MB; for example, "...: 209715200" gives 200. If parsing
                // fails, map_size stays 0 and the size-free message is used.
                String [] errorList = runtimeErrorMessage.getMessage().split(":");
                try{
                    map_size = Long.valueOf(errorList[1].trim()) / 1048576L;
                }catch (RuntimeException runtimeException){

                }
                if(map_size != 0)
                    dialogBuilder.setMessage(nativeArray[i].getName() + "\n" +
                        getString(R.string.map_load_error) + " " + String.valueOf(map_size) + " Mb\n" +
                        getString(R.string.map_question_error));
                else
                    dialogBuilder.setMessage(nativeArray[i].getName() + "\n" +
                            getString(R.string.map_load1_error) + " " +
                            getString(R.string.map_question_error));
                int finalI = i;
                // Yes deletes the failed file, and both buttons close the activity, so the map is
                // set up again on the next launch.
                dialogBuilder.setPositiveButton(getString(android.R.string.yes), (dialog, which) -> {
                    nativeArray[finalI].delete();
                    finish();
                });
                dialogBuilder.setNegativeButton(getString(android.R.string.no), (dialog, which) -> {
                    finish();
                });
                dialogBuilder.show();
            }
        }else if(errorCard != null){
            showErrorMessage(getString(R.string.mapsforge_no_data), "Check map file");
        }
    }
}
