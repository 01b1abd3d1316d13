package com.app.rtt.viewer;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.Tile;
import com.app.rtt.deivcefragments.TileRecycleAdapter;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.settings.Activity_Settings_Map;
import com.app.rtt.settings.DeviceActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.modules.SqlTileWriter;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver,
        CheckLoginTaskComplete {


    private BottomSheetBehavior<CardView> deviceSelectBehavior;
    private BottomSheetBehavior<CardView> tracksParamsBehavior;
    private BottomSheetBehavior<CardView> mapSelectBehavior;
    private CardView mapSelectSheet;
    private RecyclerView tileRV;
    private MaterialButton tileSetButton;
    private BlurView blurView;
    private boolean is_apply_to_all;
    private String oldUsername;
    private int tracker_color;
    private TrackPath.TrackParams trackParams;
    private boolean needClearCache;
    private int oldMapLayer;
    private int oldMapType;
    private MaterialSwitch invertSwitch;
    private boolean center_on_device;
    private MapController mMapController;
    private MapView mMapView;
    private Overlay_MyLocation myLocationoverlay;
    private Overlay_DevicePoint my_overlay;
    private ProgressBar progress;
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private TrackerPathViewModel trackerPathViewModel;
    private final ArrayList<DeviceModel> deviceModels;
    private ActivityResultLauncher<Intent> settingsActivityLauncher;


    /**
     * Decides whether tracks for the codes in j_object are loaded from the local cache ("type"
     * "1") or from the server ("type" "0"), then starts TaskGetTrack or asks the user first.
     * j_object is changed in place: entries in "codes" may get "no_cache" and the top level gets
     * "type", "apply_to_all" and, on the cache path, "load_from_inet".
     */
    private void SetLoadType(final JSONObject j_object) {
        boolean cacheOk = true;

        // Starts as an empty array so a missing "codes" key gives zero iterations and cacheOk
        // stays true.
        JSONArray codes = new JSONArray();
        try {
            codes = j_object.getJSONArray("codes");
        } catch (JSONException e) {
            Logger.e("RTTViewer_Activity_Main", "", e, false);
        }

        boolean showCacheFile = false;

        if (trackerPathViewModel.isShowFromCache()) {
            Logger.v("RTTViewer_Activity_Main", "Cache show flag enabled. Load from cache first.", false);
        }

        // Mark every code whose track cache is missing
        for (int i = 0; i < codes.length(); i++) {
            try {
                JSONObject object = codes.getJSONObject(i);
                if (object != null) {
                    String deviceCode = object.getString("code");
                    // With the show-from-cache flag any existing cache counts. Otherwise the extra
                    // 180000L argument is passed to cacheExist as well, so the same files can
                    // count as missing here.
                    if (trackerPathViewModel.isShowFromCache()) {
                        showCacheFile = TrackPath.cacheExist(getApplicationContext(), trackParams, deviceCode);
                    } else {
                        showCacheFile = TrackPath.cacheExist(getApplicationContext(), trackParams, deviceCode, 180000L);
                    }

                    // One missing cache is enough to send the whole request down the server
                    // branch, but every code is still checked so that each missing one gets its
                    // "no_cache" mark.
                    if (!showCacheFile) {
                        cacheOk = false;
                        object.put("no_cache", true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        boolean cacheExist = false;
        if (cacheOk) {
            Logger.v("RTTViewer_Activity_Main", "Cache present. Load from cache.", false);

            // This pass only runs when the first pass found every cache present. When
            // is_apply_to_all is false the break below stops it after the first code.
            for (int i = 0; i < codes.length(); i++) {
                JSONObject object = new JSONObject();
                String deviceCode = "";
                try {
                    if (codes != null) {
                        object = codes.getJSONObject(i);
                    } else {
                        object = null;
                    }
                    if (object != null) {
                        deviceCode = object.getString("code");
                    }
                } catch (JSONException e) {
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }

                if (trackerPathViewModel.isShowFromCache()) {
                    cacheExist = TrackPath.cacheExist(getApplicationContext(), trackParams, deviceCode);
                } else {
                    cacheExist = TrackPath.cacheExist(getApplicationContext(), trackParams, deviceCode, 180000L);
                }

                // A cache that disappeared between the two passes is marked here and makes the
                // user choose in CreateApplyDlg.
                if (!cacheExist) {
                    try {
                        object.put("no_cache", true);
                    } catch (JSONException e) {
                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                    }
                    cacheOk = false;
                }

                if (!is_apply_to_all) break;
            }

            try {
                // "load_from_inet" is false by default; CreateApplyDlg sets it to true if the user
                // picks the network.
                j_object.put("type", "1");
                j_object.put("apply_to_all", is_apply_to_all);
                j_object.put("load_from_inet", false);
            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }
            if (!cacheOk) {
                CreateApplyDlg(j_object);

            } else {
                if (isTrackPermissionsEnabled())
                    new TaskGetTrack("SetLoadType 2").setParams(j_object).start();
            }

        } else {
            Logger.v("RTTViewer_Activity_Main", "Cache epsent or expired. Load from server.", false);
            // Without a connection nothing is loaded and only a toast is shown; j_object keeps the
            // "no_cache" marks from the first pass.
            if (CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {

                try {
                    j_object.put("type", "0");
                    j_object.put("apply_to_all", is_apply_to_all);
                    if (isTrackPermissionsEnabled())
                        new TaskGetTrack("SetLoadType 1").setParams(j_object).start();

                } catch (JSONException e) {
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_internet));
            }
        }

    }


    /**
     * Builds the map-source bottom sheet. It starts hidden, and blurView is shown or hidden to
     * match its state.
     */
    private void initTileDialog() {
        mapSelectBehavior = BottomSheetBehavior.from(mapSelectSheet = findViewById(R.id.map_select_bottom_sheet));
        mapSelectBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        tileRV = findViewById(R.id.tile_select_bottom_recycler_view);
        tileRV.setLayoutManager(new LinearLayoutManager(this));
        tileSetButton = findViewById(R.id.map_set_bottom_button);
        ArrayList<Tile> tiles = getTileList();

        invertSwitch.setChecked(settings.getBoolean("invert_switch", false));
        invertSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            settings_editor.putBoolean("invert_switch", b).commit();
            setNightMode();
            if (my_overlay != null) my_overlay.setTextColor(tracker_color);

        });

        TileRecycleAdapter adapter = new TileRecycleAdapter(this, tiles, tileRV, true, settings);
        // Day and night mode keep separate layer and type keys, so every read and write below
        // picks the key for the current mode.
        oldMapLayer = settings.getInt(!Commons.isNightMode(this) ? "map_param" : "map_param_night", 1);
        oldMapType = settings.getInt(!Commons.isNightMode(this) ? "map_type" : "map_type_night", 1);
        Logger.d("RTTViewer_Activity_Main", "Map layer = " + oldMapLayer + ". Map type = " + oldMapType, false);

        adapter.setOnItemClickListener((item, position) -> {
            mapSelectBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            int curMapLayer = settings.getInt(!Commons.isNightMode(this) ? "map_param" : "map_param_night", 1);
            // Ids 12 (MapsForge) and 13 (local offline) never set needClearCache. Any other change
            // of layer does.
            if (item.getId() != 12 && item.getId() != 13 && curMapLayer != item.getId()) {
                needClearCache = true;
            }


            // Item id ranges come from getTileList: online sources start at 1, 11 is Bing, 12 is
            // MapsForge, 13 is local offline, and user tiles are expected at 14 and above. Only id
            // 12 stores map_type 2, and only id 13 turns pref_offline_map on.
            if (curMapLayer != item.getId()) {
                if (item.getId() < 12) {
                    settings_editor.putInt(Commons.isNightMode(this) ? "map_param_night" : "map_param", item.getId()).commit();
                    settings_editor.putInt(Commons.isNightMode(this) ? "map_type_night" : "map_type", 1).commit();
                    settings_editor.putBoolean("pref_offline_map", false).commit();

                } else if (item.getId() == 13) {
                    settings_editor.putInt(Commons.isNightMode(this) ? "map_param_night" : "map_param", item.getId()).commit();
                    settings_editor.putInt(Commons.isNightMode(this) ? "map_type_night" : "map_type", 1).commit();
                    settings_editor.putBoolean("pref_offline_map", true).commit();

                } else if (item.getId() == 12) {
                    settings_editor.putInt(Commons.isNightMode(this) ? "map_param_night" : "map_param", item.getId()).commit();
                    settings_editor.putInt(Commons.isNightMode(this) ? "map_type_night" : "map_type", 2).commit();
                    settings_editor.putBoolean("pref_offline_map", false).commit();

                } else if (item.getId() >= 14) {
                    settings_editor.putInt(Commons.isNightMode(this) ? "map_param_night" : "map_param", item.getId()).commit();
                    settings_editor.putInt(Commons.isNightMode(this) ? "map_type_night" : "map_type", 1).commit();
                    settings_editor.putBoolean("pref_offline_map", false).commit();
                }

                // Only runs when the layer really changed; picking the current layer just closes
                // the sheet.
                reloadMapData();
            }

        });




        // The cache is cleared only after the user confirms.
        adapter.setOnClearClickListener((item, position) -> {
            mapSelectBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            MaterialAlertDialogBuilder mMaterialDialog = new MaterialAlertDialogBuilder(Activity_Main.this);
            mMaterialDialog.setTitle(getString(R.string.warning_map_clear_title))
                    .setMessage(getString(R.string.map_clear_cache))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.no), null)
                    .setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> {
                        clearAllMapCache();
                    });
            mMaterialDialog.show();
        });


        tileRV.setAdapter(adapter);

        tileSetButton.setOnClickListener(view -> {
            mapSelectBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            // Kept so the result of the settings screen can be compared with the login that was in
            // effect before.
            oldUsername = settings.getString("pref_lgt_login", "");
            Intent intent = new Intent(this, Activity_Settings_Map.class);
            // The launch waits 300 ms after the sheet is told to hide. new Handler() binds to the
            // looper of the click thread, the main thread.
            new Handler().postDelayed(() -> settingsActivityLauncher.launch(intent), 300);
        });

        mapSelectBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN && blurView.getVisibility() == View.VISIBLE) {
                    blurView.setVisibility(View.GONE);
                } else if (newState != BottomSheetBehavior.STATE_HIDDEN && blurView.getVisibility() != View.VISIBLE) {
                    blurView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

    }


    /**
     * Cache purging runs on a worker thread. The progress bar is hidden back on the main looper,
     * and only if the activity is not finishing.
     */
    private void clearAllMapCache() {
        if (progress != null) progress.setVisibility(View.VISIBLE);
        new Thread(() -> {
            mMapView.getTileProvider().clearTileCache();
            SqlTileWriter sqlTileWriter = new SqlTileWriter();
            // Purges only the rows of the tile source active at the time of the call.
            sqlTileWriter.purgeCache(mMapView.getTileProvider().getTileSource().name());

            new Handler(Looper.getMainLooper()).post(() -> {
                if (!isFinishing() && progress != null) progress.setVisibility(View.GONE);
            });

        }).start();

    }

    /**
     * Order of the list is the display order: online group (100), online sources, Bing (11),
     * offline group (101), MapsForge (12), local (13), then an optional user group (102).
     */
    private ArrayList<Tile> getTileList() {
        ArrayList<Tile> tiles = new ArrayList<>();
        String[] online_Tiles = getResources().getStringArray(R.array.map_type);

        Tile online_tile_group = new Tile(100, getString(R.string.tile_online_group), "");
        online_tile_group.setType(Tile.ItemType.GROUP);
        tiles.add(online_tile_group);

        // Online ids follow array order starting at 1. For example, a three-entry array gives ids
        // 1, 2 and 3.
        int cnt = 1;
        for (String objTemp : online_Tiles) {
            Tile tile = new Tile(cnt, objTemp, getString(R.string.tile_hint) + " " + objTemp);
            tile.setParentId(100);
            tiles.add(tile);
            cnt++;
        }

        Tile bingTile = new Tile(11, getString(R.string.tile_bing), getString(R.string.tile_hint) + " " + "BING");
        bingTile.setParentId(100);
        tiles.add(bingTile);


        Tile offline_tile_group = new Tile(101, getString(R.string.tile_offline_group), "");
        offline_tile_group.setType(Tile.ItemType.GROUP);
        tiles.add(offline_tile_group);

        Tile tileMapsForge = new Tile(12, getString(R.string.pref_offline_map_mapsforge_title), getString(R.string.tile_hint1) + " " + "MapsForge");
        tileMapsForge.setParentId(101);
        tiles.add(tileMapsForge);

        Tile tileLocal = new Tile(13, getString(R.string.pref_offline_map), getString(R.string.tile_hint2));
        tileLocal.setParentId(101);
        tiles.add(tileLocal);

        // "user_tiles" holds a Gson-serialized list of Tile. An empty string or an empty or null
        // list adds no user group.
        String json_user_tiles = settings.getString("user_tiles", "");


        if (!json_user_tiles.equals("")) {
            ArrayList<Tile> user_tiles = new Gson().fromJson(json_user_tiles, new TypeToken<ArrayList<Tile>>() {
            }.getType());
            if (user_tiles != null && user_tiles.size() != 0) {
                Tile user_tile_group = new Tile(102, getString(R.string.tile_user_group), "");
                user_tile_group.setType(Tile.ItemType.GROUP);
                tiles.add(user_tile_group);
                for (Tile objTemp : user_tiles) {
                    // Parent id is overwritten on load, so whatever was stored for it is ignored.
                    objTemp.setParentId(102);
                    tiles.add(objTemp);
                }
            }

        }
        return tiles;
    }



    /**
     * Only one sheet is open at a time: the device sheet is hidden before the map sheet expands.
     */
    private void showTileDialog() {
        if (deviceSelectBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideDeviceSelectDialog();
        }

        if (mapSelectBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            blurView.setVisibility(View.VISIBLE);
            mapSelectBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }


    /**
     * Non-cancelable custom dialog, so the user must press Yes or No. Yes loads from the network.
     * No keeps cached data, and the "no_cache" marks stay on j_object.
     */
    private void CreateApplyDlg(final JSONObject j_object) {
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View customView = layoutInflater.inflate(R.layout.custom_alert, null, false);

        final Rect displayRectangle = new Rect();
        final Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);


        final Dialog dialog = new Dialog(this, android.R.style.Theme_Panel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(customView);
        // The width is 80% of the visible frame, for example 1080 px gives 864 px. The height
        // wraps the content.
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.8f), LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvMessage = customView.findViewById(R.id.Alert_Message);
        tvMessage.setText(R.string.track_no_cache_error);

        TextView tvYes = customView.findViewById(R.id.Alert_Yes);
        tvYes.setOnClickListener(view -> {
            // Without a connection the dialog stays open and only a toast is shown, so the user
            // can retry or choose No.
            if (CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                dialog.dismiss();
                try {
                    j_object.put("load_from_inet", true);

                    if (isTrackPermissionsEnabled())
                        new TaskGetTrack("CreateApplyDialog 1").setParams(j_object).start();


                } catch (JSONException e) {
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_internet));
            }
        });
        TextView tvNo = customView.findViewById(R.id.Alert_No);
        tvNo.setOnClickListener(view -> {
            dialog.dismiss();
            try {
                j_object.put("load_from_inet", false);

                if (isTrackPermissionsEnabled())
                    new TaskGetTrack("CreateApplyDialog 2").setParams(j_object).start();


            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }
        });
        dialog.show();

    }


    private void DeleteCacheFolder(String message, final DocumentFile dfile) {
        DeleteCacheFolder(message, null, dfile);
    }

    private void DeleteCacheFolder(String message, final File dir) {
        DeleteCacheFolder(message, dir, null);
    }

    /**
     * dir is used when it is not null; otherwise dfile is deleted. Whatever the answer, the
     * track-params sheet is re-expanded afterwards, and the dismiss listener also covers a back
     * press.
     */
    private void DeleteCacheFolder(String message, final File dir, DocumentFile dfile) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.warning_title)
                .setMessage(message)
                .setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                    boolean iResult;
                    try {
                        if (dir != null) {
                            iResult = CustomTools.deleteDir(dir);
                        } else {
                            iResult = CustomTools.deleteDir(dfile);
                        }

                        if (iResult) {
                            CustomTools.ShowToast(Activity_Main.this, getString(R.string.tracks_cache_delete_ok));
                        } else {
                            CustomTools.ShowToast(Activity_Main.this, getString(R.string.tracks_cache_delete_fail));
                        }
                    } catch (NullPointerException e) {
                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                    }
                    if (tracksParamsBehavior != null) {
                        blurView.setVisibility(View.VISIBLE);
                        tracksParamsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        // Cache info is reloaded for the current device so the sheet shows the
                        // state after deletion.
                        trackerPathViewModel.loadCacheInfo(getApplicationContext(), getCurrentDevice());
                    }
                })
                .setNegativeButton(R.string.no, (dialogInterface, i) -> {
                    blurView.setVisibility(View.VISIBLE);
                    tracksParamsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                })
                .setOnDismissListener(dialog -> {
                    if (tracksParamsBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                        blurView.setVisibility(View.VISIBLE);
                        tracksParamsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                })
                .show();
    }


    /**
     * If a put throws, the error is logged and a partly filled object is returned.
     */
    private JSONObject CreateJObject(String type, String is_multiple, String is_apply_to_all, JSONArray codes_array, String color_index) {
        JSONObject jPrimaryObject = null;
        try {
            jPrimaryObject = new JSONObject();
            jPrimaryObject.put("type", type);
            jPrimaryObject.put("multiple", is_multiple);
            jPrimaryObject.put("apply_to_all", is_apply_to_all);
            jPrimaryObject.put("color_index", color_index);
            jPrimaryObject.put("load_from_inet", false);
            jPrimaryObject.put("codes", codes_array);

        } catch (JSONException e) {
            Logger.e("RTTViewer_Activity_Main", "", e, false);
        }
        return jPrimaryObject;
    }


    private void SetButtonRotateMap() {
        LinearLayout btn_rotate_map = findViewById(R.id.btn_rotate_map);
        // Toggles "rotate_map" and swaps the compass icon. In either case the tracker positions
        // are redrawn at the end.
        btn_rotate_map.setOnClickListener(view -> {
            ImageView img = (ImageView) findViewById(R.id.rotate_map_img);
            if (settings.getBoolean("rotate_map", false)) {
                img.setImageResource(R.drawable.kompas);
                settings_editor.putBoolean("rotate_map", false);
                settings_editor.commit();
                // Turning rotation off resets the map to north-up (0 degrees).
                mMapView.setMapOrientation(0.0f);
                if (myLocationoverlay != null && myLocationoverlay.isMyLocationEnabled()) {
                    Logger.i("RTTViewer_Activity_Main", "my location enabled", false);
                    myLocationoverlay.setRotation(settings.getBoolean("rotate_map", false));
                }
            } else {
                img.setImageResource(R.drawable.kompas2);
                settings_editor.putBoolean("rotate_map", true);
                settings_editor.commit();
                if (center_on_device) {
                    Logger.i("RTTViewer_Activity_Main", "center on device enabled", false);
                    JSONObject current_device = Commons.GetDeviceData(this, 1, settings.getString("pref_current_multiple_device", ""));
                    if (current_device != null) {
                        float azimuth = 0.0f;
                        try {
                            // The map is turned against the device heading, for example an azimuth
                            // of 90 gives an orientation of 270. A missing or non-numeric azimuth
                            // leaves the orientation unchanged.
                            azimuth = 360.0f - Float.valueOf(current_device.getString("azimuth"));
                            mMapView.setMapOrientation(azimuth);
                        } catch (NumberFormatException | JSONException ignored) {
                        }
                    }
                } else {
                    if (myLocationoverlay != null && myLocationoverlay.isMyLocationEnabled()) {
                        Logger.i("RTTViewer_Activity_Main", "my location enabled", false);
                        myLocationoverlay.setRotation(settings.getBoolean("rotate_map", false));
                    }
                }
            }

            ShowTrackersPosition(true);

        });
    }


    private void CreateDevicesList() {
        Intent intent = new Intent(this, DeviceActivity.class);
        intent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
        // Request code 500 identifies this result in the activity result handler.
        startActivityForResult(intent, 500);
    }


    /**
     * Zooms and centers the map on all devices in deviceModels. An empty list only shows a toast.
     */
    private void SpanToOverlay() {
        if (deviceModels != null && deviceModels.size() != 0) {
            // The Integer extremes are far outside valid coordinates, so the first device always
            // replaces them.
            double maxLat = Integer.MIN_VALUE;
            double minLat = Integer.MAX_VALUE;
            double maxLon = Integer.MIN_VALUE;
            double minLon = Integer.MAX_VALUE;

            Double latitude;
            Double longitude;
            for (DeviceModel item : deviceModels) {
                latitude = item.getLatitude();
                longitude = item.getLongitude();

                maxLat = Math.max(latitude, maxLat);
                minLat = Math.min(latitude, minLat);
                maxLon = Math.max(longitude, maxLon);
                minLon = Math.min(longitude, minLon);
            }
            mMapController.zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon - minLon));
            // The center is the midpoint of the extremes, for example latitudes 10 and 20 give 15.
            mMapController.animateTo(new GeoPoint((maxLat + minLat) / 2, (maxLon + minLon) / 2));
        } else {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_tracker_selected));
        }
    }

    /**
     * Fits the map to the lat/lon entries of bbox. Entries that fail to parse are logged and
     * skipped. With no valid entry the extremes stay at plus or minus Float.MAX_VALUE.
     */
    private void SpanToBoundingBox(JSONArray bbox) {
        float maxLat = -Float.MAX_VALUE;
        float minLat = Float.MAX_VALUE;
        float maxLon = -Float.MAX_VALUE;
        float minLon = Float.MAX_VALUE;
        for (int i = 0; i < bbox.length(); i++) {
            JSONObject o_bbox;
            try {
                o_bbox = bbox.getJSONObject(i);
                float latitude = (float) o_bbox.getDouble("lat");
                float longitude = (float) o_bbox.getDouble("lon");
                maxLat = Math.max(latitude, maxLat);
                minLat = Math.min(latitude, minLat);
                maxLon = Math.max(longitude, maxLon);
                minLon = Math.min(longitude, minLon);
            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }

        }

        List<GeoPoint> geoPoints = new ArrayList<>();

        // All four corners are added so fromGeoPoints spans the full min/max rectangle.
        GeoPoint pointMax = new GeoPoint(maxLat, maxLon);
        GeoPoint pointMIn1 = new GeoPoint(maxLat, minLon);
        GeoPoint pointMIn2 = new GeoPoint(minLat, maxLon);
        GeoPoint pointMIn3 = new GeoPoint(minLat, minLon);

        geoPoints.add(pointMax);
        geoPoints.add(pointMIn1);
        geoPoints.add(pointMIn2);
        geoPoints.add(pointMIn3);

        BoundingBox box = BoundingBox.fromGeoPoints(geoPoints);
        mMapView.zoomToBoundingBox(box, true);

        mMapView.invalidate();

    }



    /**
     * Returns an empty string when no current device is stored.
     */
    private String getCurrentDevice() {
        Logger.v("RTTViewer_Activity_Main", "Current device is " + settings.getString("pref_current_multiple_device", ""), false);
        return settings.getString("pref_current_multiple_device", "");
    }


}
