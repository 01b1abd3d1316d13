/*
 * Holds the state of a tracker map screen and loads the data it shows on background threads,
 * delivering results through LiveData. Route planning compares new start and stop points with the
 * previous ones and with the last loaded OSRM road, and asks for a new road only when needed.
 * Other tasks follow the same pattern: save or load top-panel parameters through the Room DAO,
 * measure the track cache folder, parse device models and fetch a geozone. Each one posts its
 * result to its own LiveData for observers. Plain getters and setters keep UI flags, such as
 * selection, dialog and zone-creation modes, across configuration changes.
 */
package com.app.rtt.location;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.StrictMode;

import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.settings.dao.TopParamsDao;
import com.app.rtt.settings.dao.TopParamsDb;
import com.app.rtt.settings.dao.TopSheetParam;
import com.app.rtt.statobjects.StatObjectsViewModel;
import com.app.rtt.viewer.App_Application;
import com.app.rtt.viewer.DeviceModel;
import com.app.rtt.viewer.GeoZone;
import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.util.GeoPoint;

public class TrackerPathViewModel extends AndroidViewModel {
    private final String Tag = this.getClass().getName();
    public static final String POINT_START = "start";
    public static final String POINT_STOP = "stop";
    public static final int ZONE_EMPTY = -1;
    public static final int ZONE_STANDART_MODE = 1;
    public static final int ZONE_QUICK_MODE = 2;
    /**
     * Last start and stop points passed to getOsmPath. checkPointMoved compares new points against
     * these, so they must still hold the previous values when the check runs.
     */
    private GeoPoint startLocation;
    private GeoPoint stopLocation;
    /**
     * Stays -1 until the screen calls setPointType; this class never reads the value itself.
     */
    private int pointType = -1;
    public static final int PATH_NOT_CHANGED = 0;
    public static final int POINT_MOVED = 1;
    public static final int PATH_NEED_RELOAD = 2;
    public static final int DEVICE_SELECT_MODE = 1;
    public static final int DEVICE_SELECT_MULTILIST = 2;
    /**
     * Takes the PATH_* values. getOsmPath also sets it to 1 when every road request fails.
     */
    private int pathMode = PATH_NOT_CHANGED;
    private boolean bottomTrackMode = false;
    private boolean showFromCache = false;
    private int deviceSelectMode = DEVICE_SELECT_MODE;
    private boolean selectMode = false;
    private boolean paramDialogMode = false;
    /**
     * Takes the ZONE_* constants; ZONE_EMPTY means no zone is being created.
     */
    private int createZoneMode = ZONE_EMPTY;
    private BottomSheetBehavior<CardView> launchedDialog = null;
    private StatObjectsViewModel.StatObject centeredStatObject;
    private String oldAutoUpdateState = "";
    private boolean needClearCache = false;
    private RoadManager roadManager;
    /**
     * Last road posted by getOsmPath. checkPointMoved reads it to decide whether a new point still
     * fits the current route.
     */
    private MutableLiveData<Road> roadData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Tracker>> selectedTrackersForPath = new MutableLiveData<>();
    private MutableLiveData<ArrayList<Tracker>> selectedBottomTrackers = new MutableLiveData<>();
    private boolean firstPath = true;
    private Context context;
    private MutableLiveData<Boolean> updateParamsComplete = new MutableLiveData<>();
    private MutableLiveData<ArrayList<DeviceModel>> deviceModelsData = new MutableLiveData<>();
    private MutableLiveData<CacheInfo> cacheInfoData = new MutableLiveData<>();
    private MutableLiveData<List<TopSheetParam>> topSheetParamsData = new MutableLiveData<>();
    private MutableLiveData<List<TopItem>> topPanelItemValue = new MutableLiveData<>();

    /**
     * Display-ready cache description built by loadCacheInfo. The sizes are already formatted with
     * a KB or MB unit, and any field that could not be found is "-".
     */
    public static class CacheInfo {
        private String path;
        private String currentDeviceCode;
        private String allSize;
        private String currentSize;

        public CacheInfo(String path, String currentDeviceCode, String allSize, String currentSize){
            this.path = path;
            this.currentDeviceCode = currentDeviceCode;
            this.allSize = allSize;
            this.currentSize = currentSize;
        }

        public String getPath() {
            return path;
        }

        public String getCurrentDeviceCode() {
            return currentDeviceCode;
        }

        public String getAllSize() {
            return allSize;
        }

        public String getCurrentSize() {
            return currentSize;
        }
    }

    /**
     * Keeps the application context rather than an activity context, so the background threads
     * started below can use it after the screen is gone.
     */
    public TrackerPathViewModel(Application application){
        super(application);
        context = application.getApplicationContext();
        roadManager = new OSRMRoadManager(context, "lgtmd");
    }

    public GeoPoint getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(GeoPoint startLocation) {
        this.startLocation = startLocation;
    }

    public GeoPoint getStopLocation() {
        return stopLocation;
    }

    public void setStopLocation(GeoPoint stopLocation) {
        this.stopLocation = stopLocation;
    }

    public MutableLiveData<Road> getRoadData() {
        return roadData;
    }

    public MutableLiveData<ArrayList<Tracker>> getSelectedTrackersForPath() {
        return selectedTrackersForPath;
    }

    public MutableLiveData<ArrayList<Tracker>> getSelectedBottomTrackers() {
        return selectedBottomTrackers;
    }

    public boolean isShowFromCache() {
        return showFromCache;
    }

    public void setShowFromCache(boolean showFromCache) {
        this.showFromCache = showFromCache;
    }

    public boolean isBottomTrackMode() {
        return bottomTrackMode;
    }

    public void setBottomTrackMode(boolean bottomTrackMode) {
        this.bottomTrackMode = bottomTrackMode;
    }

    /**
     * Returns PATH_NOT_CHANGED, POINT_MOVED or PATH_NEED_RELOAD for one endpoint. A move of more
     * than 20 m gives POINT_MOVED, but that result is only kept if the new point is also close
     * enough to the matching end of a successfully loaded route. Example: the point moved 15 m,
     * sits 60 m from the route start, and the first route segment is 80 m long, so the result is
     * PATH_NOT_CHANGED. With a 25 m move it would be POINT_MOVED. If the point is 120 m away, the
     * result is PATH_NEED_RELOAD.
     */
    public int checkPointMoved(GeoPoint oldPoint, GeoPoint newPoint, String pointType) {
        Logger.v(Tag, "Point: " + pointType +". Checking the location for compliance with the route", false);
        // Reload unless a loaded route confirms the point is still on it
        int driveState = PATH_NEED_RELOAD;
        // A null old point means no route has been asked for yet, and a null new point cannot be
        // compared. Both cases keep the reload result.
        if ((oldPoint != null) && (newPoint != null)) {
            Location locOld = new Location("GPS");
            locOld.setLatitude(oldPoint.getLatitude());
            locOld.setLongitude(oldPoint.getLongitude());
            Location locNew = new Location("GPS");
            locNew.setLatitude(newPoint.getLatitude());
            locNew.setLongitude(newPoint.getLongitude());
            // Movement of 20 m or less counts as no change.
            double changedLocationMeters = 20.0;
            int moveState = PATH_NOT_CHANGED;
            if (locNew.distanceTo(locOld) > changedLocationMeters) {
                moveState = POINT_MOVED;
                Logger.v(Tag, "Point: " + pointType +". Location moved on 20 meters. Set " + "START_POINT_MOVED flag.", false);
            }
            Road osmPath = roadData.getValue();
            // With no road posted, or with a road whose status is not OK, driveState keeps
            // PATH_NEED_RELOAD, so a failed route is always asked for again.
            if (osmPath != null) {
                if (osmPath.mStatus == Road.STATUS_OK) {
                    if (osmPath.mRouteHigh != null && osmPath.mRouteHigh.size() > 0) {
                        GeoPoint lastPointOsmPath = null;
                        // The stop point is compared with the last route point. Any other
                        // pointType, not only POINT_START, is compared with the first point.
                        // pointType must be non-null once this point is reached.
                        if (pointType.equals(POINT_STOP)) {
                            lastPointOsmPath = osmPath.mRouteHigh.get(osmPath.mRouteHigh.size() - 1);
                        } else {
                            lastPointOsmPath = osmPath.mRouteHigh.get(0);
                        }
                        if (lastPointOsmPath != null) {
                            Location locPath = new Location("GPS");
                            locPath.setLatitude(lastPointOsmPath.getLatitude());
                            locPath.setLongitude(lastPointOsmPath.getLongitude());
                            // Default tolerance in meters between the new point and the route end.
                            double accuracyWaypoint = 100;
                            // For the start point on a route longer than two points, the tolerance
                            // becomes the length of the first segment, so a point still inside
                            // that segment does not force a reload.
                            if (pointType.equals(POINT_START) && (osmPath.mRouteHigh.size() > 2)) {
                                GeoPoint secondPointOsmPath = osmPath.mRouteHigh.get(1);
                                if (secondPointOsmPath != null) {
                                    Location locPath2 = new Location("GPS");
                                    locPath2.setLatitude(secondPointOsmPath.getLatitude());
                                    locPath2.setLongitude(secondPointOsmPath.getLongitude());
                                    accuracyWaypoint = locPath2.distanceTo(locPath);
                                    Logger.v(Tag, "Point: " + pointType +". Set MAX distance beetween route's points is " + accuracyWaypoint, false);
                                }
                            }
                            if (locPath.distanceTo(locNew) > accuracyWaypoint) {
                                Logger.v(Tag, "Point: " + pointType +". The location deviated " + accuracyWaypoint + " meters from the route. Set " + "PATH_NEED_RELOAD flag.", false);
                            } else {
                                driveState = moveState;
                            }
                        }
                    } else {
                        driveState = moveState;
                    }
                }
            }
        } else {
            Logger.v(Tag, "Point: " + pointType +". The location is null. Route not loaded yet. Set PATH_NEED_RELOAD flag.", false);
        }
        if (driveState == PATH_NOT_CHANGED) {
            Logger.v(Tag, "Point: " + pointType +". The route not changed. Set PATH_NOT_CHANGED flag.", false);
        }
        return driveState;
    }

    /**
     * Runs both endpoint checks against the previous points, then stores the new points whether or
     * not a reload follows. The order matters: storing first would make every check compare a
     * point with itself. A reload requests the road up to three times until the status is OK and
     * posts the last road even if it failed. Observers therefore receive failed roads too and
     * should check mStatus.
     */
    public void getOsmPath(GeoPoint startGp, GeoPoint stopGp){
        if (CustomTools.haveNetworkConnection(context, Tag)) {
            new Thread(() -> {
                int startChanged = checkPointMoved(startLocation, startGp, POINT_START);
                int stopChanged = checkPointMoved(stopLocation, stopGp, POINT_STOP);
                boolean needReload = ((startChanged == PATH_NEED_RELOAD) || (stopChanged == PATH_NEED_RELOAD));
                startLocation = startGp;
                stopLocation = stopGp;
                if (needReload) {
                    Logger.i(Tag, "Load OSM route", true);
                    // Lifts the StrictMode limits for this worker thread before the blocking
                    // network call below.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    // Returns without posting anything; startLocation and stopLocation have
                    // already been overwritten with the nulls.
                    if (startGp == null || stopGp == null) return;
                    ArrayList<GeoPoint> waypoints = new ArrayList<>();
                    waypoints.add(startGp);
                    waypoints.add(new GeoPoint(stopGp));
                    RoadManager rm = new OSRMRoadManager(context, "lgtmd");
                    Road road;
                    int numberGettingPath = 0;
                    // Example: OK on the second call gives two attempts. Three failures stop the
                    // loop with numberGettingPath equal to 3.
                    do {
                        road = rm.getRoad(waypoints);
                        Logger.v(Tag, "Get road status = " + road.mStatus, true);
                        numberGettingPath ++;
                    } while (!(road.mStatus == Road.STATUS_OK || numberGettingPath == 3));
                    if (road.mStatus != Road.STATUS_OK) {
                        // Sets the mode to 1, the same value as POINT_MOVED.
                        pathMode = 1;
                        Logger.v(Tag, "Set path mode to " + pathMode, true);
                    }
                    roadData.postValue(road);
                } else {
                    Logger.i(Tag, "OSM route reading is not required.", false);
                }
            }).start();
        } else {
            if (roadData.getValue() != null) {
                roadData.postValue(roadData.getValue());
            }
        }
    }

    public boolean isFirstPath() {
        return firstPath;
    }

    public void setFirstPath(boolean firstPath) {
        this.firstPath = firstPath;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPathMode(int pathMode) {
        this.pathMode = pathMode;
    }

    public int getPathMode() {
        return pathMode;
    }

    public MutableLiveData<Boolean> getUpdateParamsComplete() {
        return updateParamsComplete;
    }

    /**
     * Renumbers positions from 0 in list order, sets every header-show flag to isShow and updates
     * each row. Example: [A at position 5, B at position 2] becomes A=0, B=1. Completion is posted
     * as true even when the database or DAO is null and nothing was saved.
     */
    public void saveParams(ArrayList<TopSheetParam> params, boolean isShow){
        new Thread(() -> {
            TopParamsDb topParamsDb = App_Application.getInstance().getTopParamsDb();
            if (topParamsDb != null) {
                TopParamsDao topParamsDao = topParamsDb.topParamsDao();
                if (topParamsDao != null) {
                    int position = 0;
                    for (TopSheetParam param: params) {
                        Logger.v(Tag, "position: " + param.getPosition(), false);
                        param.setPosition(position);
                        param.setHeaderShow(isShow);
                        topParamsDao.update(param);
                        position++;
                    }
                }
            }
            updateParamsComplete.postValue(true);
        }).start();
    }

    public int getDeviceSelectMode() {
        return deviceSelectMode;
    }

    public void setDeviceSelectMode(int deviceSelectMode) {
        this.deviceSelectMode = deviceSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setParamDialogMode(boolean paramDialogMode) {
        this.paramDialogMode = paramDialogMode;
    }

    public boolean isParamDialogMode() {
        return paramDialogMode;
    }

    public void setCreateZoneMode(int createZoneMode) {
        this.createZoneMode = createZoneMode;
    }

    public int getCreateZoneMode() {
        return createZoneMode;
    }

    public void setLaunchedDialog(BottomSheetBehavior<CardView> behavior) {
        launchedDialog = behavior;
    }

    public BottomSheetBehavior<CardView> getLaunchedDialog() {
        return launchedDialog;
    }

    public void setCenteredStatObject(StatObjectsViewModel.StatObject centeredStatObject) {
        this.centeredStatObject = centeredStatObject;
    }

    public StatObjectsViewModel.StatObject getCenteredStatObject() {
        return centeredStatObject;
    }

    public void setOldAutoUpdateState(String oldAutoUpdateState) {
        this.oldAutoUpdateState = oldAutoUpdateState;
    }

    public String getOldAutoUpdateState() {
        return oldAutoUpdateState;
    }

    public void setNeedClearCache(boolean needClearCache) {
        this.needClearCache = needClearCache;
    }

    public boolean isNeedClearCache() {
        return needClearCache;
    }

    public MutableLiveData<ArrayList<DeviceModel>> getDeviceModelsData() {
        return deviceModelsData;
    }

    /**
     * Parses on a worker thread and posts the list. parseDeviceModel below does the same parse on
     * the caller's thread and returns the list directly.
     */
    public void parseDeviceModelData(String jsonString) {
        new Thread(() -> {
            ArrayList<DeviceModel> models = DeviceModel.fromJson(getApplication().getApplicationContext(), jsonString);
            deviceModelsData.postValue(models);
        }).start();
    }

    public ArrayList<DeviceModel> parseDeviceModel(String jsonString) {
      return DeviceModel.fromJson(getApplication().getApplicationContext(), jsonString);
    }

    public MutableLiveData<CacheInfo> getCacheInfoData() {
        return cacheInfoData;
    }

    /**
     * Measures the whole cache folder and the sub-folder named by currentDeviceCode, then posts
     * one CacheInfo. currentDeviceCode must be non-null, because isEmpty is called on it. Inside
     * the thread, the context parameter shadows the field.
     */
    public void loadCacheInfo(Context context, String currentDeviceCode) {
        new Thread(() -> {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            String path = "-";
            String currentSize = "-";
            String allSize = "-";
            double cacheSize;
            // On this branch the app folder is a document tree URI from preferences. An empty
            // preference or a missing "cache" child leaves path and both sizes as "-".
            if (FileUtils.isNewApiRequired()) {
                String directoryUri = settings.getString("app_folder_tree", "");
                if (!directoryUri.isEmpty()) {
                    DocumentFile df = DocumentFile.fromTreeUri(context, Uri.parse(directoryUri));
                    if (df != null) {
                        df = df.findFile("cache");
                    }
                    if (df != null) {
                        path = FileUtils.getAbsoluteFileFromTreeUri(context, df.getUri());
                        try {
                            // Converts to kilobytes. Up to 1024 KB is shown in KB, and anything
                            // larger is divided again and shown in MB, rounded up to two decimals.
                            // Example: 3500 KB becomes 3.41796875 MB, which is shown as 3.42 MB.
                            // 800 KB is shown as 800.0 KB, because doubleValue prints a trailing
                            // .0.
                            cacheSize = CustomTools.getFolderSize(df) / 1024L;
                            if (cacheSize <= 1024) {
                                BigDecimal bdSize = new BigDecimal(cacheSize).setScale(2, RoundingMode.UP);
                                allSize = bdSize.doubleValue() + " " + context.getString(R.string.track_cache_size_kb);
                            } else {
                                cacheSize = cacheSize / 1024;
                                BigDecimal bdSize = new BigDecimal(cacheSize).setScale(2, RoundingMode.UP);
                                allSize = bdSize.doubleValue() + " " + context.getString(R.string.track_cache_size_mb);
                            }
                            // The device folder is sized only for a non-empty code whose folder
                            // exists. Otherwise currentSize stays "-".
                            if (!currentDeviceCode.isEmpty()) {
                                DocumentFile currentFolder = df.findFile(currentDeviceCode);
                                if (currentFolder != null) {
                                    cacheSize = CustomTools.getFolderSize(currentFolder) / 1024L;
                                    if (cacheSize <= 1024) {
                                        BigDecimal bdSize = new BigDecimal(cacheSize).setScale(2, RoundingMode.UP);
                                        currentSize = bdSize.doubleValue() + " " + context.getString(R.string.track_cache_size_kb);
                                    } else {
                                        cacheSize = cacheSize / 1024;
                                        BigDecimal bdSize = new BigDecimal(cacheSize).setScale(2, RoundingMode.UP);
                                        currentSize = bdSize.doubleValue() + " " + context.getString(R.string.track_cache_size_mb);
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Logger.e(Tag, "", e, false);
                        }
                    }
                }
            } else {
                // On this branch the app folder is a plain file path. The path always ends in
                // "/cache", even when the preference is empty.
                path = settings.getString("pref_app_folder", "");
                path = path + "/cache";
                File dir = new File(path);
                try {
                    cacheSize = CustomTools.getFolderSize(dir) / 1024L;
                    if (cacheSize <= 1024) {
                        BigDecimal bdSize = new BigDecimal(cacheSize).setScale(2, RoundingMode.UP);
                        allSize = bdSize.doubleValue() + " " + context.getString(R.string.track_cache_size_kb);
                    } else {
                        cacheSize = cacheSize / 1024;
                        BigDecimal bdSize = new BigDecimal(cacheSize).setScale(2, RoundingMode.UP);
                        allSize = bdSize.doubleValue() + " " + context.getString(R.string.track_cache_size_mb);
                    }
                    if (!currentDeviceCode.isEmpty()) {
                        File currentDir = new File (dir, currentDeviceCode);
                        if (currentDir.exists()) {
                            cacheSize = CustomTools.getFolderSize(currentDir) / 1024L;
                            if (cacheSize <= 1024) {
                                BigDecimal bdSize = new BigDecimal(cacheSize).setScale(2, RoundingMode.UP);
                                currentSize = bdSize.doubleValue() + " " + context.getString(R.string.track_cache_size_kb);
                            } else {
                                cacheSize = cacheSize / 1024;
                                BigDecimal bdSize = new BigDecimal(cacheSize).setScale(2, RoundingMode.UP);
                                currentSize = bdSize.doubleValue() + " " + context.getString(R.string.track_cache_size_mb);
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Logger.e(Tag, "", e, false);
                }
            }
            cacheInfoData.postValue(new CacheInfo(path, currentDeviceCode, allSize, currentSize));
        }).start();
    }

    public MutableLiveData<List<TopSheetParam>> getTopSheetParamsData() {
        return topSheetParamsData;
    }

    /**
     * Loads the panel parameters from Room. The show argument picks only enabled rows or all rows.
     * If the database or DAO is null, nothing is posted, so observers get no value.
     */
    public void getTopSheetParams(boolean show) {
        new Thread(() -> {
            Logger.v(Tag, "Load top sheet params from db", false);
            TopParamsDb topParamsDb = App_Application.getInstance().getTopParamsDb();
            if (topParamsDb != null) {
                TopParamsDao topParamsDao = topParamsDb.topParamsDao();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());

                if (topParamsDao != null) {
                    // The flag defaults to true, so the first call after install wipes the table
                    // and reseeds it with TopSheetParam.getFirstData.
                    final boolean firstInit = settings.getBoolean("first_init_top_param", true);
                    if (firstInit) {
                        topParamsDao.deleteAll();
                        // commit writes the flag synchronously, so it is cleared before the insert
                        // runs on this same thread.
                        settings.edit().putBoolean("first_init_top_param", false).commit();
                        // Inserts defaults only into an empty table, which it always is right
                        // after deleteAll.
                        if (topParamsDao.getParamsCount() == 0) {
                            List<Long> ids = topParamsDao.insert(TopSheetParam.getFirstData());
                            Logger.v(Tag, "Init top sheet params db. Added items: " + ids.size(), true);
                        }
                    }
                    if (show) {
                        topSheetParamsData.postValue(topParamsDao.getEnabledSheetParams());
                    } else {
                        topSheetParamsData.postValue(topParamsDao.getSheetParams());
                    }

                }
            }
        }).start();
    }

    public MutableLiveData<List<TopItem>> getTopPanelItemValue() {
        return topPanelItemValue;
    }

    /**
     * postValue can be called from any thread. If several posts happen before the main thread
     * runs, observers see only the last list.
     */
    public void setTopItemValue(List<TopItem> topItems) {
        topPanelItemValue.postValue(topItems);
    }

    public static class TopItem {
        private final String code;
        private final String value;

        public TopItem(String code, String value) {
            this.code = code;
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Receives the loaded zone, or null when loading failed, so observers must handle null.
     */
    public MutableLiveData<GeoZone> geoZoneMutableLiveData = new MutableLiveData<>();
    
    /**
     * Fills the given GeoZone from the server through its callback. A result of 1 posts the filled
     * zone, and any other result posts null.
     */
    public void loadGeozonesData(String host, GeoZone geoZone) {
        geoZone.getZoneFromServer(host, result -> {
            Logger.v(Tag, "Load geozone result = " + result, false);
            if (result == 1) {
                geoZoneMutableLiveData.postValue(geoZone);
            } else {
                geoZoneMutableLiveData.postValue(null);
            }
        });
    }

}
