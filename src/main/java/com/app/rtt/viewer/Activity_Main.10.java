package com.app.rtt.viewer;
import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.permissions.PermissionActivity;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;
import java.util.ArrayList;
import java.util.Timer;
import org.json.JSONException;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

/**
 * Main viewer screen: shows tracked devices on an osmdroid map and handles every sub-activity
 * result by request code, rebuilding the map view when settings it depends on change.
 */
public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    private CardView errorCard;  //карта ошибки
    private ArrayList<Commons.DeviceInfo> devices; //разобранные устройства
    private MapView mMapView;  //карта
    private MapController mMapController; //контроллер карты
    private GeoPoint current_device; //позиция текущего устройства
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private Overlay_DevicePoint my_overlay; //оверлей
    private boolean path_activated;
    private ProgressBar progress; //прогресс
    private TrackerPathViewModel trackerPathViewModel;
    private Timer update_position_timer; //таймер обновления позиции

    private int firstPositionRequestCount = 1;
    private int lang_pref; //язык
    private int oldMapLayer;
    private int oldMapType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i("RTTViewer_Activity_Main", "onActivityResult", false);
        firstPositionRequestCount = 1;

        // A -1 in oldMapLayer or oldMapType means no previous map choice is stored, so there is
        // nothing to restore and this block is skipped.
        if ((requestCode == 20003) && (oldMapLayer != -1) && (oldMapType != -1)) {
            if (!Commons.checkWritePermission(this)) {
                Logger.v("MapFragment", "Permission WRITE_EXTERNAL_STORAGE not granted", false);

                // Without write permission the previous layer and type are written back under the
                // day or night key, whichever mode is active, so the map does not stay on a layer
                // it cannot use.
                settings.edit().putInt(!Commons.isNightMode(this) ? "map_param" : "map_param_night", oldMapLayer).commit();
                settings_editor.putInt(!Commons.isNightMode(this) ? "map_type" : "map_type_night", oldMapType).commit();
                reloadMapData();
            } else {
                Logger.v("MapFragment", "Permission WRITE_EXTERNAL_STORAGE granted", false);
                reloadMapData();
            }
        }

        //Если первые запуск приложения,то выбрали страну, проверяем какая страна и устновливаем нужный мак. слой
        if (requestCode == 20004) {
                    // The flag still being true (its default) means the country dialog was not
                    // confirmed, so the app closes instead of running without a country.
                    if (settings.getBoolean("select_country_dialog", true)) {
                        finish(); //не нажали ок - закрываем
                    } else {

                        int map_layer = settings.getInt("map_param", 1);
                        int map_layer_night = settings.getInt("map_param_night", 1);
                        String country = settings.getString("pref_country", "");
                        // The && binds tighter than ||, so the Russian layer is chosen when the
                        // country is "ru" or when the current locale is "ru", whatever the stored
                        // country is.
                        if (!country.isEmpty() && (country.equals("ru")) || Commons.getCurrentLocale(getApplicationContext()).equals("ru") ) {
                            // Only the default layer 1 is replaced, so a layer the user already
                            // picked is kept.
                            if (map_layer == 1)
                                settings_editor.putInt("map_param", 9); //слой карты для России
                            if (map_layer_night == 1)
                                settings_editor.putInt("map_param_night", 9); //слой карты для России
                            settings_editor.commit();

                            reloadMapData();
                        }


                        // The language preference is stored as a string; Integer.valueOf throws
                        // NumberFormatException if it holds something that is not a number.
                        if (lang_pref != Integer.valueOf(settings.getString("pref_language","1"))) {
                            setRewriteWebParams();
                            // A changed language recreates the activity; the first-run alert is
                            // shown on both branches.
                            CustomTools.recreateActivityCompat(this);
                            showFirstRunAlert();
                        }
                        else
                            showFirstRunAlert();

                    }
        }

        switch (requestCode) {
            case 1:
                // Without write permission the map is set up in place; with it granted the whole
                // map view is rebuilt.
                if (!Commons.checkWritePermission(this)) {
                    init_map();
                    createActivity();
                } else
                    reloadMapData();
                break;
            case 2:
                if (CustomTools.check_permission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    startLocation();
                } else {
                    CustomTools.ShowToast(this, getString(R.string.request_location_permission_error));
                }
                break;
            case 5:
                if (CustomTools.check_permission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    startLocation();
                }
                break;
            case 3:
                if (CustomTools.check_permission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PathOnOff(1, current_device, R.string.viewer_distance, R.string.viewer_distance_stop, true);
                } else {
                    CustomTools.ShowToast(this, getString(R.string.request_location_permission_error));
                }
                break;
            case 4:  //маршрут до машины
                if (CustomTools.check_permission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PathOnOff(1, current_device, R.string.viewer_distance, R.string.viewer_distance_stop, true);
                }
                break;

// если первый запуск
            case 20001:
                settings_editor.putBoolean("first_alert", false);
                settings_editor.commit();

                break;
                // Device selection result: reparse the stored device list, choose the current
                // device among the checked ones, and restart position polling for them.
                case 500:

                StringBuffer checked_items = new StringBuffer();
                String def_items = settings.getString("pref_current_multiple_device", "");
                int pos = -1;
                int index = 0;
                // Devices are cleared before parsing, so a JSON error leaves the list empty and
                // the code below takes the no-device branch.
                devices.clear();

                try {

                    devices.addAll(Commons.ParseDevices(getApplicationContext(), settings.getString("pref_devices_list", ""), true));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (devices == null)
                    devices = new ArrayList<Commons.DeviceInfo>();

                createLinkDevices();

                boolean found_current = false;

//Проверяем какие устройства включены
                for (Commons.DeviceInfo di : devices) {
                    if (di.isChecked()){
                        if (def_items.equals(di.GetHideCode())) found_current = true;
                        if (checked_items.length() == 0) pos = index;
                        // With no stored current device, the first checked device becomes current
                        // and the map is centered on it.
                        if ((checked_items.length() == 0) && def_items.equals("")) {
                            setCurrentDevice(di);  //устанавливаем первое как текущее

                            current_device = GetCurrentDevicePosition(); //преобразуем координаты
                            try {
                                mMapController.setCenter(current_device);
                                mMapController.animateTo(current_device);
                            } catch (NullPointerException e) {    Logger.e("RTTViewer_Activity_Main", "", e, false);
                            }

                            String id = di.GetHideCode();
                            if (!id.equals(""))
                                update_top_params(id);
                       }
                        // checked_items gets each checked code followed by ";", e.g. "a1;b2;" for
                        // two devices; an empty result means nothing is checked.
                        checked_items.append(di.GetHideCode() + ";");
                    }
                    index++;
                }

                // If the stored current device is no longer checked, the first checked one is
                // used; when none is checked pos stays -1 and get throws, which is caught and
                // logged, leaving di null.
                if (!found_current) {
                    Commons.DeviceInfo di = null;
                    try {
                        di = devices.get(pos);  //выбираем первое
                    } catch (IndexOutOfBoundsException e) {
                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                    }
                    if (di != null) {
                        setCurrentDevice(di);
                        current_device = GetCurrentDevicePosition(); //преобразуем координаты
                        try {
                            mMapController.setCenter(current_device);
                            mMapController.animateTo(current_device);
                        } catch (NullPointerException e) {  Logger.e("RTTViewer_Activity_Main", "", e, false);
                        }
                    }
                }

                my_overlay.Clear(); //очищаем оверлей

                if (settings.getBoolean("statobjs_show_hide",false))
                    showStatObjects();

                mMapView.invalidate();

                // Polling restarts only when at least one device is checked; otherwise the current
                // device is replaced by an empty one and the timer is cancelled.
                if (checked_items.length() > 0) {
                    if (progress != null) progress.setVisibility(View.VISIBLE);
                     startDevicePositionTask(); //запускаем с новыми параметрами
                     StartTimer();
                } else {
                    settings_editor.putString("checked_items","");
                    settings_editor.commit();
                    Commons.DeviceInfo di = new Commons.DeviceInfo();

                    di.SetHideCode("");
                    di.SetDeviceName("");
                    di.SetModel("");
                    di.SetUsername("");
                    setCurrentDevice(di);

                    current_device = null;
                    if (update_position_timer != null)
                        update_position_timer.cancel();
                }

                reloadMapData();

                break;

            case 3001:
                reloadMapData();
                break;

            case 20008:
                // On newer storage APIs the folder comes back as a tree Uri; a cancelled picker
                // reverts the map layer instead of reloading.
                if (FileUtils.isNewApiRequired()) {
                    if (resultCode == RESULT_OK) {
                        Uri treeUri = null;
                        if (data != null) {
                            treeUri = data.getData();
                            setMapsforgeFolder(treeUri);
                        }
                        reloadMapData();
                    } else {
                        mapLayerUndo();
                    }
                } else
                    reloadMapData();

                break;

            case 20005:
                if (Build.VERSION.SDK_INT >= 23) {  //начиная с Android 6
                    // data is not null-checked on this branch, unlike the other folder results.
                    if (FileUtils.isNewApiRequired() && resultCode == RESULT_OK) {

                            // Сохраняем путь к папке, который вернул интент
                            Uri treeUri = data.getData();

                            if (!FileUtils.writeStorageFolder(this, treeUri, "app_folder_tree")) {
                                CustomTools.ShowToast(this, getString(R.string.param_save_error));
                            } else {

                                //новая версия сохранения папки - проверяем
                                    String path = FileUtils.getFullPathFromTreeUri(this, treeUri);

                                    // The tree Uri and readable path are stored only when the path
                                    // could be resolved to a non-empty string.
                                    if (path.length() != 0) {
                                        settings.edit().putString("app_folder_tree", treeUri.toString()).commit();
                                        //пишем сокращённое значение в app_folder
                                        settings.edit().putString("pref_app_folder", FileUtils.getFullPathFromTreeUri(getApplicationContext(), treeUri)).commit();
                                    }
                            }
                    }

                    // Write permission is requested after the folder step; its result comes back
                    // as request code 1.
                    if (!Commons.checkWritePermission(this)) {
                        PermissionActivity.startForResult(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }

                break;
            case 20009:
                if (FileUtils.isNewApiRequired()) {
                    if (resultCode == RESULT_OK) {
                        Uri treeUri = null;
                        if (data != null) {
                            treeUri = data.getData();
                            setAppFolder(treeUri);
                        }
                        setTrackMode();
                    } else {
                        showAppFolderError();
                    }
                } else
                    setTrackMode();

                break;
            case 20010:
                if (FileUtils.isNewApiRequired()) {
                    if (resultCode == RESULT_OK) {
                        Uri treeUri = null;
                        if (data != null) {
                            treeUri = data.getData();
                            setAppFolder(treeUri);
                        }
                        showTracksBottomDialog();
                    } else {
                        showAppFolderError();
                    }
                } else
                    showTracksBottomDialog();
                break;
        }
    }


    /**
     * Saves the picked app folder and returns false when the Uri is null or the folder could not
     * be stored.
     */
    private boolean setAppFolder(Uri treeUri) {

        if (treeUri != null) {
            String path = FileUtils.getFullPathFromTreeUri(getApplicationContext(), treeUri);

            if (!FileUtils.writeStorageFolder(this, treeUri, "app_folder_tree")) {
                CustomTools.ShowToast(this, getString(R.string.param_save_error));
                return false;
            }

            settings_editor.putString("pref_app_folder", path).commit();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                Logger.setLogFolder(treeUri);

            //если пути к акт. папке совпадают
            if (settings.getString("pref_map_folder", "").equals(path) && settings.getString("map_folder_tree", "").isEmpty())
                settings_editor.putString("map_folder_tree", treeUri.toString()).commit();
            if (settings.getString("pref_mapsforge_folder", "").equals(path) && settings.getString("mapsforge_folder_tree", "").isEmpty())
                settings_editor.putString("mapsforge_folder_tree", treeUri.toString()).commit();

        } else return false;

        return true;
    }

    /**
     * Same as setAppFolder for the map folder, sharing the Uri with the app and Mapsforge folders
     * when their paths match.
     */
    private boolean setMapFolder(Uri treeUri) {
        if (treeUri != null) {
            String path = FileUtils.getFullPathFromTreeUri(getApplicationContext(), treeUri);
            if (!FileUtils.writeStorageFolder(this, treeUri, "map_folder_tree")) {
                CustomTools.ShowToast(this, getString(R.string.param_save_error));
                return false;
            }

            settings_editor.putString("pref_map_folder", path).commit();

            if (settings.getString("pref_app_folder", "").equals(path) && settings.getString("app_folder_tree", "").isEmpty()) {
                settings_editor.putString("app_folder_tree", treeUri.toString()).commit();
            }

            if (settings.getString("pref_mapsforge_folder", "").equals(path) && settings.getString("mapsforge_folder_tree", "").isEmpty()) {
                settings_editor.putString("mapsforge_folder_tree", treeUri.toString()).commit();
            }
        } else return false;

        return true;
    }

    /**
     * Same as setAppFolder for the Mapsforge folder, sharing the Uri with the app and map folders
     * when their paths match.
     */
    private boolean setMapsforgeFolder(Uri treeUri) {

        if (treeUri != null) {
            String path = FileUtils.getFullPathFromTreeUri(getApplicationContext(), treeUri);
            if (!FileUtils.writeStorageFolder(this, treeUri, "mapsforge_folder_tree")) {
                CustomTools.ShowToast(this, getString(R.string.param_save_error));
                return false;
            }

            settings_editor.putString("pref_mapsforge_folder", path).commit();

            if (settings.getString("pref_app_folder", "").equals(path) && settings.getString("app_folder_tree", "").isEmpty()) {
                settings_editor.putString("app_folder_tree", treeUri.toString()).commit();
            }
            if (settings.getString("pref_map_folder", "").equals(path) && settings.getString("map_folder_tree", "").isEmpty()) {
                settings_editor.putString("map_folder_tree", treeUri.toString()).commit();
            }
        } else return false;

        return true;
    }

    /**
     * Rebuilds the map view from scratch while keeping the zoom and center; the old view is
     * removed from the layout before init_map creates the new one.
     */
    private void reloadMapData() {
        // Zoom and center are read before the view is dropped; a zoom of 0 together with a null
        // center means there was no previous view to restore.
        double MapLastZoomLevel = 0.0;
        IGeoPoint pnt = null;

        if (mMapView != null) {
            MapLastZoomLevel = mMapView.getZoomLevelDouble();
        }
        if (mMapView != null) {
            pnt = mMapView.getMapCenter();
        }


        FrameLayout map_layout = (FrameLayout) findViewById(R.id.viewer_mapview);
        if (mMapView != null) {
            map_layout.removeView(mMapView);
            mMapView = null;
        }

        if (errorCard != null) errorCard.setVisibility(View.GONE);
        CardView noDeviceCard = findViewById(R.id.nodevice_card);
        noDeviceCard.setVisibility(View.GONE);

        setStartParams();
        init_map(); //настройка предпочтений карты
        createActivity(); //настройка самой активити


/* Если маршрут был то перерисовываем его. только для одного устройства!!!*/
            if (path_activated)
                if ((trackerPathViewModel.getStopLocation() != null) && (trackerPathViewModel.getPointType() != -1))
                    DrawPathToDevice(trackerPathViewModel.getStopLocation(), trackerPathViewModel.getPointType(), trackerPathViewModel.getPathMode());

        if ((mMapView != null) && (mMapController != null)) {
            // With a previous view, its zoom and center are restored and the timer restarts;
            // otherwise the map centers on the current device once the new view is laid out, which
            // post waits for.
            if ((MapLastZoomLevel != 0) && (pnt != null)) {

                    mMapController.setZoom(MapLastZoomLevel);
                    mMapController.setCenter(pnt);
                    StartTimer();

            } else if (current_device != null)
                mMapView.post(() -> mMapController.setCenter(current_device));

        }
    }

}
