package com.app.rtt.viewer;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.Tile;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.traffic.TileUpdater;
import com.app.rtt.traffic.YandexTilesOverlay;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.logger.Logger;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;

public class Activity_Main extends AppCompatActivity implements
        ThreadComplete,
        IRegisterReceiver, CheckLoginTaskComplete{

    private Overlay_MyLocation myLocationoverlay;
    private Overlay_DevicePoint my_overlay;
    private IntentFilter intent_filter;
    private Timer update_position_timer;
    private TaskGetMultipleDevicesPosition devicesPosition;
    private ThreadComplete taskListener;
    private NavigationView navigationView;
    private Timer return_tracker_timer;
    private MapView mMapView;
    private MapController mMapController;

    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private YandexTilesOverlay tiles_overlay_traffic;
    private MapTileProviderBasic tile_provider_traffic;
    private BroadcastReceiver downloadReceiver;
    BroadcastReceiver bcreceiver;
    private ProgressBar progress;

    private boolean oncreate = false;
    private boolean isStart;
    private String titleMessage;
    private Polyline mPathOverlay;

    private GeoZone zone;
    private Polygon geoZone1;
    private Polygon geoZone2;
    private Polygon geoZone3;
    private Polygon geoZone4;

    private TarifParams tarifParams;
    private boolean is_location_enable;
    private String oldUsername;
    private int lang_pref;

    private boolean needClearCache;

    Handler onDevTap;

    private class UpdatePosition extends TimerTask {

        @Override
        public void run() {
            // Cancels a fetch still running from the previous tick so that at most one position
            // task is in flight before the next one starts. interrupt only requests a stop; the
            // old thread may still be finishing while the new one begins.
            if(devicesPosition != null){
                if(devicesPosition.isAlive()){
                    Logger.v("RTTViewer_Activity_Main","Get device position task not completed. Stop force", true);
                    devicesPosition.interrupt();
                }
            }
            startDevicePositionTask();

            runOnUiThread(() -> {

                try {
                    Logger.v("RTTViewer_Activity_Main", "Timer Update Position", true);
                } catch (NullPointerException e){
                    Logger.e("RTTViewer_Activity_Main","",e,false);
                }

            });
        }
    }


    private void setTile(int tile_id) {

        String tiles_servers[] = null;
        XYTileSource mapTileSource = null;
        String name = "";

        // Cases 1 and 11 set their source directly and leave tiles_servers null, so the generic
        // XYTileSource block below is skipped for them. Ids 12 and 13 match no case and change
        // nothing here.
        switch(tile_id) {

            // MAPNIK
            case 1:
                mMapView.setTileSource(TileSourceFactory.MAPNIK);
                break;

            // OSMDE
            case 2:
                tiles_servers = new String[3];
                tiles_servers[0] = "https://a.tile.openstreetmap.de/tiles/osmde/";
                tiles_servers[1] = "https://b.tile.openstreetmap.de/tiles/osmde/";
                tiles_servers[2] = "https://c.tile.openstreetmap.de/tiles/osmde/";
                name = "OpenStreetMap.DE";
                break;

             // HOT
            case 3:
                tiles_servers = new String[3];
                tiles_servers[0] = "https://a.tile.openstreetmap.fr/hot/";
                tiles_servers[1] = "https://b.tile.openstreetmap.fr/hot/";
                tiles_servers[2] = "https://c.tile.openstreetmap.fr/hot/";
                name = "OpenStreetMap.HOT";
                break;

            // OSMFR
            case 4:
                tiles_servers = new String[3];
                tiles_servers[0] = "https://a.tile.openstreetmap.fr/osmfr/";
                tiles_servers[1] = "https://b.tile.openstreetmap.fr/osmfr/";
                tiles_servers[2] = "https://c.tile.openstreetmap.fr/osmfr/";
                name = "OpenStreetMap.France";
                break;

            // OPEN_TOPO_MAP
            case 5:
                tiles_servers = new String[3];
                tiles_servers[0] = "https://a.tile.opentopomap.org/";
                tiles_servers[1] = "https://b.tile.opentopomap.org/";
                tiles_servers[2] = "https://c.tile.opentopomap.org/";
                name = "OpenTopoMap";
                break;

            // CYCLE_MAP
            case 6:
                tiles_servers = new String[3];
                tiles_servers[0] = "https://dev.a.tile.openstreetmap.fr/cyclosm/";
                tiles_servers[1] = "https://dev.b.tile.openstreetmap.fr/cyclosm/";
                tiles_servers[2] = "https://dev.c.tile.openstreetmap.fr/cyclosm/";
                name = "CyclOSM";
                break;

            // HYDDA_TO
            case 7:
                tiles_servers = new String[3];
                tiles_servers[0] = "https://a.tile.openstreetmap.se/hydda/full/";
                tiles_servers[1] = "https://b.tile.openstreetmap.se/hydda/full/";
                tiles_servers[2] = "https://c.tile.openstreetmap.se/hydda/full/";
                name = "Hydda.Full";
                break;

            // STAMEN
            case 8:
                tiles_servers = new String[3];
                tiles_servers[0] = "https://stamen-tiles-a.a.ssl.fastly.net/terrain/";
                tiles_servers[1] = "https://stamen-tiles-b.a.ssl.fastly.net/terrain/";
                tiles_servers[2] = "https://stamen-tiles-c.a.ssl.fastly.net/terrain/";
                name = "Stamen.Terrain";
                break;

            //CARTO_DB_VOYAGER
            case 9:
                tiles_servers = new String[3];
                tiles_servers[0] = "https://a.basemaps.cartocdn.com/rastertiles/voyager/";
                tiles_servers[1] = "https://b.basemaps.cartocdn.com/rastertiles/voyager/";
                tiles_servers[2] = "https://c.basemaps.cartocdn.com/rastertiles/voyager/";
                name = "CartoDB.Voyager";
                break;

            //DARK_MATTER
            case 10:
                tiles_servers = getTileServers();
                name = "CartoDB.DarkMatter";
                break;

            //BING
            case 11:
                Commons.SetBingTile(Activity_Main.this,mMapView);
                break;
        }

        if (tiles_servers != null) {
            // Shared by every built-in XYTileSource: zoom 1 to 19, 256 px PNG tiles. User sources
            // get zoom up to 20 below.
            TileSourcePolicy policy = new TileSourcePolicy(2, 15);
            mapTileSource = new XYTileSource(name, 1, 19, 256, ".png", tiles_servers, "© OpenStreetMap contributors", policy);
            mMapView.setTileSource(mapTileSource);
        }

        // ids from 14 on are user defined tile sources
        if(tile_id >= 14) {
            String user_tiles_dir = settings.getString("user_tiles", "");
            Tile user_tile = null;

            if(user_tiles_dir.length() != 0) {
                ArrayList<Tile> user_tiles = new Gson()
                        .fromJson(user_tiles_dir, new TypeToken<ArrayList<Tile>>() {
                        }.getType());

                if (user_tiles != null) {
                    if (user_tiles.size() != 0) {
                        // No break, so when ids repeat the last matching entry wins.
                        for (Tile tile : user_tiles) {
                            if (tile.getId() == tile_id) {
                                user_tile = tile;
                            }
                        }
                    }
                }
            }

            if (user_tile != null) {
                TileSourcePolicy policy = new TileSourcePolicy(2, 15);
                mapTileSource = new XYTileSource(user_tile.getName(), 1, 20, 256, ".png",
                        user_tile.getServers().toArray(new String[user_tile.getServers().size()]),
                        "© OpenStreetMap contributors", policy);
                mMapView.setTileSource(mapTileSource);

            } else {
                mMapView.setTileSource(TileSourceFactory.MAPNIK);

                settings_editor.putInt(Commons.isNightMode(this)?
                        "map_param_night" : "map_param", 1).commit();

                settings_editor.putInt(Commons.isNightMode(this)?
                        "map_type_night" : "map_type", 1).commit();

                settings_editor.putBoolean("pref_offline_map", false).commit();
            }
        }

        // Only the flag is reset here; no cache is cleared in this method.
        if(needClearCache) {
            needClearCache = false;
        }

    }

    /**
     * Four hosts (a to d), unlike the three-host lists in setTile.
     */
    private static String[] getTileServers(){
        String[] tiles_servers;
        tiles_servers = new String[4];
        tiles_servers[0] = "https://a.basemaps.cartocdn.com/dark_all/";
        tiles_servers[1] = "https://b.basemaps.cartocdn.com/dark_all/";
        tiles_servers[2] = "https://c.basemaps.cartocdn.com/dark_all/";
        tiles_servers[3] = "https://d.basemaps.cartocdn.com/dark_all/";

        return tiles_servers;
    }


    /**
     * Four zones, each a fill with alpha 70 (about 27% opaque) and a matching solid outline. They
     * are added in this order, so geoZone4 draws on top.
     */
    private void initGeozone() {
        geoZone1 = new Polygon(mMapView);
        geoZone2 = new Polygon(mMapView);
        geoZone3 = new Polygon(mMapView);
        geoZone4 = new Polygon(mMapView);
        geoZone1.setFillColor(Color.argb(70, 0, 255, 0));
        geoZone1.setStrokeColor(Color.GREEN );
        geoZone1.setStrokeWidth(2.0f);

        geoZone2.setFillColor(Color.argb(70, 255, 0, 0));
        geoZone2.setStrokeColor(Color.RED);
        geoZone2.setStrokeWidth(2.0f);

        geoZone3.setFillColor(Color.argb(70, 0, 0, 255));
        geoZone3.setStrokeColor(Color.BLUE);
        geoZone3.setStrokeWidth(2.0f);

        geoZone4.setFillColor(Color.argb(70, 255, 255, 0));
        geoZone4.setStrokeColor(Color.YELLOW);
        geoZone4.setStrokeWidth(2.0f);

        mMapView.getOverlays().add(geoZone1);
        mMapView.getOverlays().add(geoZone2);
        mMapView.getOverlays().add(geoZone3);
        mMapView.getOverlays().add(geoZone4);
    }

    private void init_traffic () {

        int traffic_tile_dim;

        // In HDPI mode the traffic tile grows with screen density, e.g. 256 * 2.0 = 512 px on an
        // xhdpi screen.
        if(settings.getBoolean("pref_hdpi_map", false)) {
            traffic_tile_dim = (int) (256 * getResources().getDisplayMetrics().density);

        } else {
            traffic_tile_dim = 256;
        }

        tile_provider_traffic = new MapTileProviderBasic(getApplicationContext());
        tile_provider_traffic.setTileRequestCompleteHandler(mMapView.getTileRequestCompleteHandler());

        tiles_overlay_traffic = new YandexTilesOverlay(tile_provider_traffic, getBaseContext(), traffic_tile_dim);
        // Starts hidden and without network access; it is enabled elsewhere. Without a stored
        // timestamp no traffic source is set at all.
        tiles_overlay_traffic.setEnabled(false);
        tiles_overlay_traffic.setUseDataConnection(false);

        String timestamp = settings.getString("traffic_timestamp", "");

        if(timestamp != null) {
            if (!timestamp.equals("")) {

                ITileSource tiles_traffic = TileUpdater.get_new_tile_source(timestamp, traffic_tile_dim);
                tile_provider_traffic.setTileSource(tiles_traffic);
            }
        }

        mMapView.getOverlayManager().add(tiles_overlay_traffic);
    }

    private void init_path() {
        mPathOverlay = new Polyline(mMapView);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.rgb(10,153,255));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(GetStrokeWidth());


        mPathOverlay.getPaint().set(p);
        // Tapping the track only closes any open info windows. Returning true consumes the tap so
        // overlays underneath do not get it.
        mPathOverlay.setOnClickListener(new Polyline.OnClickListener() {

            @Override
            public boolean onClick(Polyline polyline, MapView mapView, GeoPoint eventPos) {

                if (mMapView != null) {
                    InfoWindow.closeAllInfoWindowsOn(mMapView);
                }

                return true;
            }

        });
        mMapView.getOverlays().add(mPathOverlay);
    }

    private void init_mylocation() {
        GpsMyLocationProvider locationProvider = new GpsMyLocationProvider(getBaseContext());
        myLocationoverlay = new Overlay_MyLocation(Activity_Main.this, mMapView, locationProvider);

        myLocationoverlay.setDrawAccuracyEnabled(true);
        // The fix callback runs off the UI thread, so the map move is posted to it. The location
        // is checked again because it may be null by the time this runs.
        myLocationoverlay.runOnFirstFix(new Runnable() {
            @Override
            public void run() {
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        if(myLocationoverlay.getMyLocation() != null) {
                            mMapController.animateTo(myLocationoverlay.getMyLocation());
                            mMapController.setCenter(myLocationoverlay.getMyLocation());
                        }
                    }
                });
            }
        });

        mMapView.getOverlays().add(myLocationoverlay);
    }

    private void init_point() {

        Drawable icon_tracker = getResources().getDrawable(R.drawable.sh_red);
        int intrinsicWidth = icon_tracker.getIntrinsicWidth();
        int intrinsicHeight = icon_tracker.getIntrinsicHeight();
        // Top and bottom are passed swapped (top = height, bottom = 0), so the bounds rect is
        // inverted vertically.
        icon_tracker.setBounds(0,intrinsicHeight,intrinsicWidth,0);

        my_overlay = new Overlay_DevicePoint(icon_tracker, Activity_Main.this, onDevTap);
        // Tag 1 marks this device point overlay.
        my_overlay.SetTag(1);

        mMapView.getOverlays().add(my_overlay);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the clear-cache flag and the previous username across recreation, such as the
        // language change in onResume.
        outState.putBoolean("clear_cache",needClearCache);
        outState.putString("user",oldUsername);
    }

    @Override
    public void onResume() {

        Commons.initLocale(this);
        Logger.i("RTTViewer_Activity_Main", "onResume", false);
        isStart = true;

        String username = settings.getString("pref_lgt_login", "");
        // An empty login shows demo mode. Otherwise the name is shown, or "-" when the tariff
        // hides the account. The balance starts as "-" until getBalance updates it.
        String un = username.equals("") ? " " + getString(R.string.demo_mode_message) :
                tarifParams.isHideAccount() ? " -" : username;

        titleMessage = getString(R.string.nav_account_name) + " " +
                un + " " + getString(R.string.nav_account_balance) + " -";

        if(!username.equals("")) {
            getBalance();
        }else {

            final Menu menu = navigationView.getMenu();
            MenuItem nameTitle = menu.findItem(R.id.nav_name);
            nameTitle.setTitle(getString(R.string.nav_account_log));

            MenuItem tarif = menu.findItem(R.id.nav_tarif);
            tarif.setTitle(getString(R.string.nav_account_tarif)+ " -");
            tarif.setVisible(false);

            MenuItem balance = menu.findItem(R.id.nav_balance);
            balance.setTitle(getString(R.string.nav_account_balance) + " -");
            balance.setVisible(false);

        }

        downloadReceiver = Commons.registerDownloadReceivr(this);

        // A language preference that no longer matches the one this activity was built with forces
        // a recreate. The rest of onResume still runs on this instance first.
        if (!settings.getString("pref_language", "1").equals(String.valueOf(lang_pref))){
            recreate();
        }

        reloadOnResume();

        loadUninstalledLangRes();

        super.onResume();
    }


    private void reloadOnResume(){
        // oncreate is cleared in onPause, so this block is skipped while the flag is still true
        // and runs on every resume that follows a pause.
        if(!oncreate) {
            Logger.i("RTTViewer_Activity_Main", "onResume", false);

            setZoomTime();
            initTopSheetBehaviorVisibility();

            // A receiver that is already registered, or not registered, throws RuntimeException;
            // it is logged and ignored so the lifecycle continues.
            try {
                Logger.v("RTTViewer_Activity_Main", "register receiver", true);
                registerReceiver(bcreceiver, intent_filter);
            } catch (RuntimeException e) {
                Logger.v("RTTViewer_Activity_Main", "register receiver exception", false);
            }

            if(IsAutoUpdate()) {
                // Polling is scheduled only when auto update is on and at least one device is
                // stored in checked_items.
                if(!settings.getString("checked_items", "").equals("")) {

                    // Any earlier timer is cancelled before a new one replaces it, so repeated
                    // resumes never stack several polling timers.
                    if(update_position_timer == null) {
                        update_position_timer = new Timer();
                    }else{
                        update_position_timer.cancel();
                        update_position_timer = new Timer();
                    }

                    int time = GetUpdateTime(settings.getString("pref_auto_update_position", ""));

                    // A missing, unparsable or non-positive interval falls back to 10000 ms. The
                    // first run fires immediately (delay 0).
                    if (time <= 0) {
                        time = 10000;
                    }

                    try {
                        update_position_timer.schedule(new UpdatePosition(), 0, time);
                    }catch (NullPointerException e){
                        Logger.e("RTTViewer_Activity_Main","",e,false);
                    }
                }
            }

            if (settings.getBoolean("pref_screen_on", false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            boolean is_offline_map = settings.getBoolean("pref_offline_map", false);

            if(mMapView != null)
                mMapView.setUseDataConnection(!is_offline_map);

            // Location tracking is resumed only if onPause turned it off, and the flag is cleared
            // so it is not restored twice.
            if(is_location_enable) {
                if(myLocationoverlay != null) {
                    myLocationoverlay.enableMyLocation();
                    myLocationoverlay.enableFollowLocation();
                    is_location_enable = false;
                }
            }

            CardView cardView = findViewById(R.id.nodevice_card);
            // A visible "no device" card means the device list was empty, so it is hidden, the
            // progress bar shown and the list refreshed in the background; the result goes to
            // taskListener.
            if(cardView.getVisibility() == View.VISIBLE) {
                cardView.setVisibility(View.INVISIBLE);
                if(progress != null){
                    progress.setVisibility(View.VISIBLE);
                }
                Commons.TaskUpdateDevicesList task = new Commons.TaskUpdateDevicesList(this);
                // set your object as a listener
                task.delegate = taskListener;
                App_Application.getInstance().getExecutorService().execute(task);
            }
        }
    }

    @Override
    public void onPause() {
        Logger.i("RTTViewer_Activity_Main", "onPause", true);

        super.onPause();

        if(zone != null){
            zone.stopLoad();
        }

        if(myLocationoverlay != null) {
            // Remembers that tracking was on so that reloadOnResume can turn it back on; the GPS
            // provider is released while paused.
            if(myLocationoverlay.isMyLocationEnabled()) {
                is_location_enable = true;
                myLocationoverlay.disableMyLocation();
                myLocationoverlay.disableFollowLocation();
            }
        }

        if(update_position_timer != null){
            update_position_timer.cancel();
            update_position_timer = null;
        }

        // The return tracker timer is stopped only when pref_return_track is set; otherwise it
        // keeps running across the pause.
        if(return_tracker_timer != null) {
            if(settings.getBoolean("pref_return_track", false)) {
                return_tracker_timer.cancel();
                return_tracker_timer = null;
            }
        }

        // Interrupts only when the task is not alive, so a fetch still running at pause time is
        // left to finish.
        if(devicesPosition != null){
            if(!devicesPosition.isAlive()){
                devicesPosition.interrupt();
            }
        }

        try {
            Logger.v("RTTViewer_Activity_Main", "unregister receiver", false);
            unregisterReceiver(bcreceiver);
        } catch (RuntimeException e) {
            Logger.v("RTTViewer_Activity_Main", "register receiver exception", false);
        }

        if(settings.getBoolean("pref_screen_on", false)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Re-arms reloadOnResume for the next onResume.
        oncreate = false;

        Commons.unregisterDownloadReceiver(this,downloadReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStart = false;
    }

    @Override
    protected void onDestroy() {
        // Clear Graphic factory resource on destroy
        AndroidGraphicFactory.clearResourceMemoryCache();
        super.onDestroy();
    }


}
