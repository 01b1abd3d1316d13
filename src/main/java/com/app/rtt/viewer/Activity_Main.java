package com.app.rtt.viewer;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ZoomControls;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.DeviceRecyclerAdapter;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.statobjects.StatObjectsViewModel;
import com.app.rtt.traffic.YandexTilesOverlay;
import com.app.rtt.viewer.adapters.TopParamsAdapter;
import com.app.rtt.viewer.adapters.TracksAdapter;
import com.app.rtt.viewer.databinding.MainPortBinding;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.lib.constants.Connection;
import com.lib.topsheetbehavior.TopSheetBehavior;

import eightbitlab.com.blurview.BlurView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.json.JSONObject;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

/**
 * Main map screen. Implements ThreadComplete, IRegisterReceiver and CheckLoginTaskComplete, so
 * background tasks, the osmdroid tile provider and the login check all report back to this
 * activity.
 */
public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {

    /**
     * Inner, non-static class, so every instance keeps a reference to its enclosing activity. It
     * pairs a parameter code with the column it is shown in. Both fields start as null and 0 until
     * the setters run.
     */
    public class SelectedParamsInfo {
        public void set_param_code(String new_code) {
            param_code = new_code;
        }

        public void set_column_id(int new_column_id) {
            column_id = new_column_id;
        }

        public String get_param_code() {
            return param_code;
        }

        public int get_column_id() {
            return column_id;
        }

        /**
         * No validation is done here. Any string, including null, is stored as given.
         */
        private String param_code;
        private int column_id;
    }

    /**
     * Request codes share the 20001–20010 range so results can be told apart by number. Keep any
     * new code outside that range and distinct from 3001.
     */
    private static final int COUNTRY_REQUEST = 20004;
    private static final int FIRST_RUN_REQUEST = 20001;
    /**
     * Kept apart from the 2000x activity request codes so a permission result is never mistaken
     * for an activity result.
     */
    private static final int ACTIVITY_REQUSET_PERMISSION = 3001;
    private static final int SETTINGS_MAP = 20003;
    private static final int APP_FOLDER_DIALOG_REQUEST = 20005;
    private static final int MAPSFORGE_FOLDER_REQUEST = 20008;
    private static final int TRACK_MODE_REQUEST = 20009;
    private static final int TRACK_MODE_BOTTOM_REQUEST = 20010;
    protected static final String Tag = "RTTViewer_Activity_Main";
    /**
     * Declared final with no initializer, so every constructor must assign it exactly once, or the
     * class will not compile. The same holds for the other blank final ints, mHandler, close_zoom
     * and the two lists.
     */
    private final int DEVICE_ACTIVITY_REQUEST;
    private final static String LASTTIMESTAMP = "last_timestamp";
    private final static String TIMESTAMP = "traffic_timestamp";
    /**
     * 3 * 60 * 1000 = 180000 ms, which is three minutes. The product is computed in int before
     * widening to long. That is fine at this size, but a much larger period written the same way
     * would overflow int.
     */
    private static final long CACHE_EXPIRED_PERIOD = 3 * 60 * 1000; //3 минуты
    private int lang_pref = 0;
    /**
     * Sample device list in a JSON-like layout. Its entries use "=" between keys and values, so
     * org.json will not parse that array as strict JSON.
     */
    public static final String DEMO_DATA = "{\"result\":\"ok\",\"cdev\":\"1\",\"Data\": [{\"username\"=\"robot\",\"code\"=\"86456123453142658763587\",\"device\"=\"GPS Robot\",\"devname\"=\"Demo tracker\",\"icon\"=\"2\"}]}";
    /**
     * Key shared with other screens, so a rename must be made on every side that reads or writes
     * it.
     */
    public static final String NEED_RELOAD_TRACKS = "need_reload_tracks";
    private final ArrayList<DeviceModel> deviceModels;
    private final ArrayList<TrackPath.TrackInfo> trackInfoList;
    /**
     * Index into trackInfoList. It starts at 0, which only points to a real entry once the list is
     * non-empty.
     */
    private int selectedTrack = 0;
    private final int PERMISSION_LOCATION_ACTIVITY;
    private final int PERMISSION_LOCATION_ACTIVITY_PATH;
    private final int WRITE_REQUEST;
    private final int ACCESS_FINE_REQUEST;
    private final int ACCESS_FINE_REQUEST_PATH;
    private int infoTabSelected = 0;
    private int selected_count = 0;
    private ArrayList<JSONObject> track_info;
    private boolean is_location_enable = false, is_apply_to_all = false;
    private long interval;
    private boolean oncreate = false;
    private Timer update_position_timer, return_tracker_timer;
    private ProgressDialog pd;
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private Overlay_MyLocation myLocationoverlay;
    private Overlay_DevicePoint my_overlay;
    private NavigationView navigationView;
    private TrackerPathViewModel trackerPathViewModel;
    private StatObjectsViewModel statObjectsViewModel;
    /**
     * Long counter, so incrementing it on every move cannot realistically overflow during a
     * session.
     */
    private long move_counter = 0;
    private ImageButton del_find_me;
    private boolean isMyLocation = false;
    private Timer zoom_timer;
    private FloatingActionButton layerButton;
    /**
     * One behavior per bottom sheet. Each must be bound to its CardView before its state is read
     * or set, or the call fails on null.
     */
    private BottomSheetBehavior<CardView> deviceSelectBehavior, mapSelectBehavior, createZoneBehavior, zoneBottomMenuBehavior, quickZoneBehavior, zoneSheetBehavior, statObjectBehavior;
    private ImageButton btn_hide_top;
    private BlurView blurView;
    private CardView zoneBottomSheet, createZoneSheet, zoneBottomMenuSheet, quickZoneSheet, deviceSelectSheet, statObjectSheet, mapSelectSheet, errorCard;
    private MaterialCardView infoDialog;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private MapController mMapController;
    private MapView mMapView;
    private MapTileProviderBasic tile_provider_traffic;
    private Dialog mapFolderDialog;
    private RelativeLayout bmSelectTrackerButton, trackerLayout, bottomTrackerSelectButton;
    private ImageView infoButton, dayNightButton, bottomAddTrackerButton,
            langNavButton, bmZone1MoreButton, bmZone2MoreButton, bmZone3MoreButton, bmZone4MoreButton,
            statObjectUpdateButton, trackParamClearDate;
    private NestedScrollView filterScroll, showScroll, paramsScroll;
    private MaterialButton setButton, applyButton;
    private MaterialCheckBox cacheCheck, deviceInfoCacheCheck, bottomCacheCheck, trackParamMoveTrackCheck, trackParamColorTrackCheck;
    /**
     * Start and stop dates begin as empty strings rather than null, so string methods can be
     * called on them before a date is chosen. oldUsername still starts as null.
     */
    private String startDate = "", stopDate = "", oldUsername;
    private String deviceInfoCode;
    private TextView text_distanse, zoomText, zoomLabel, trackParamToTime, trackParamFromTime, trackParamDateText,
            trackParamTypeLabel, trackParamTurnText, trackParamParkText, currentSizeText, totalSizeText,
            cacheFolderText, deleteAllCache, deleteCurrentCache, currentTrackerText, bottomTrackCountTitle,
            deviceCountText, goTrackerTitle, noDevice, demoDevice, bmZone1NameText, bmZone2NameText, bmZone3NameText,
            bmZone4NameText, bmTrackerNameText, bmZone1AlertText, bmZone2AlertText, bmZone3AlertText,
            bmZone4AlertText, bmZone1EnableText, bmZone2EnableText, bmZone3EnableText, bmZone4EnableText,
            statObjectNoText;
    private boolean path_activated = false, center_on_device = false;
    private boolean isThemeNeedRestart;
    private int noTrack = 0;
    private int chat = 0;
    private SeekBar trackParamParkSeek, trackParamSmoothSeek, trackParamTurnSeek, zoomSeek;
    private CheckBox trackParamParkCheck, trackParamFilterCheck, trackParamIgnoreCheck, trackParamSmoothCheck;
    /**
     * Blank finals, so they must be assigned in the constructor like DEVICE_ACTIVITY_REQUEST.
     */
    private final int ROUTE_PATH, LINE_PATH;
    /**
     * 0 means no earlier back press has been recorded yet.
     */
    private long exitTime = 0;
    private TrackPath.OnDeviceChanged listener;
    private TrackPath.TrackParams trackParams;
    private TrackPath.TrackParams oldParams;
    private ZoomControls zoomControls;
    private Polyline mPathOverlay;
    private RadioButton trackParamCarButton, trackParamManButton;
    private RadioButton multiRadio, periodRadio;
    private RadioGroup trackParamTypeRg, trackParamRadioGroup;
    private MaterialTimePicker timePicker;
    private boolean isStart = false;
    private ArrayList<Commons.DeviceInfo> devices;
    private TaskGetMultipleDevicesPosition devicesPosition;
    private Button statObjectCreateButton;
    private TracksAdapter trackAdapter;
    private DeviceRecyclerAdapter deviceSelectAdapter;
    private RecyclerView trackSelectRV, deviceSelectBottomRV, statObjectRecyclerView;
    private CardView trackSelectCard, deviceBottomSheet, tracksBottomSheet;
    private BottomNavigationView bottomNavigation;
    private RelativeLayout langLayout, cardsLayout, fullCard;
    private LinearLayout btnChangeMap, zoom_layout;
    private String screenBlockType;
    private GeoZone zone;
    private MaterialAutoCompleteTextView onSpinner, offSpinner;
    private CardView trackOptionsCV;
    private BottomSheetBehavior<CardView> trackSelectBeavior;
    private GeoPoint current_device;
    private ProgressBar progress;
    private Polygon geoZone1, geoZone2, geoZone3, geoZone4;
    private MarkerFactory markerInfo;
    private Button trackButton;
    private Button trackParamSaveButton;
    private Marker playTrackMarker;
    private ImageView clearTrackButton;
    private CustomPaintingSurface paint;
    private MaterialSwitch invertSwitch;
    private boolean isResizeZone = false;
    private ImageView goDeviceButton;
    private boolean geozoneLoaded = false;
    private FrameLayout contentLayout;
    private boolean statObjectsLoaded = false;
    private ActivityResultLauncher<Intent> loginActivityLauncher;
    private ActivityResultLauncher<Intent> deviceActivityLauncher;
    private ActivityResultLauncher<Intent> addTrackerLauncher;
    private int login_approved = 0;
    private YandexTilesOverlay tiles_overlay_traffic;
    private ArrayList<Double> trackDistances;
    private ArrayList<SelectedParamsInfo> params_set;
    /**
     * Final, so the same Handler lives for the whole activity. Runnables posted to it, such as
     * close_zoom, can be removed later through this one reference.
     */
    public final Handler mHandler;
    /**
     * Package-private and final. It is meant to be posted to mHandler to hide the zoom controls
     * after a delay.
     */
    final Runnable close_zoom;
    private BottomSheetBehavior<CardView> deviceSheetBehavior, tracksSheetBehavior, tracksParamsBehavior;
    private RecyclerView tileRV;
    private MaterialButton tileSetButton;
    private MainPortBinding binding;
    private GridLayout topSheetGridLayout;
    private int curBottomPanelHeight;
    private CardView topSheet, tracksParamSheet;
    private BottomSheetDragHandleView topHeader;
    private int tarifType = 0;
    private TarifParams tarifParams;
    private Connection.Account account;
    /**
     * Starts at 1 rather than 0, so the first position request is counted before any response
     * arrives.
     */
    private int firstPositionRequestCount = 1;
    private TextView trackerText;
    private boolean one_track_clicked = false;
    private ImageView closeTopItem;
    /**
     * Holds the previous touch event so the next one can be compared against it. This relies on
     * the stored object staying unchanged after the framework delivers the next event.
     */
    private MotionEvent prevEvent;
    private ActivityResultLauncher<Intent> journalLauncher;
    private int lastColor;
    /**
     * Receivers held here must be unregistered with the same instance they were registered with.
     * Replacing the field while one is registered loses that handle.
     */
    private BroadcastReceiver downloadReceiver;
    private IntentFilter intent_filter;
    BroadcastReceiver bcreceiver;
    private int oldTopSheetState;
    private String titleMessage;
    private TrackDayDecorator trackDayDecorator;
    private ActivityResultLauncher<Intent> statObjectManagerLauncher;
    private View.OnClickListener view_dev_info;
    private int tracker_color,
            track_color,
            tracker_size,
            track_width;
    private GeoPoint current_statobj;
    Handler onDevTap;
    private ActivityResultLauncher<Intent> showTrackModeLauncher, showTrackBottomLauncher;
    private boolean alreadyPressed = false;
    private int oldMapLayer, oldMapType;
    private ActivityResultLauncher<Intent> settingsActivityLauncher;
    private MaterialSwitch statObjectOnSwitch;
    private Button trackLoadedButton;
    private float initX, initY;
    /**
     * Package-private drag state. xPos and yPos hold positions, and dx and dy hold offsets between
     * them. All start at 0.
     */
    float xPos, yPos, dx, dy;
    private CardView speedCard;
    private ActivityResultLauncher<Intent> tarifResultLauncher;
    private boolean firstDateSelected = false;
    /**
     * Plain int with a default of 0. Code that reads it before it is assigned gets 0.
     */
    private int size;
    private boolean paramDialogDragging = false;
    private ThreadComplete taskListener;
    private String tempShowDeviceCode;
    private boolean needClearCache;
    private int topPanelState;
    private ViewPager2 topParamsViewPager;
    private TopSheetBehavior<CardView> topSheetBehavior;
    private TopParamsAdapter topParamsAdapter;
    private TabLayout tabLayout, tabParamsLayout;
    private ProgressBar paramDialogProgress, infoProgress, bmpProgress, statObjectProgress;
    private Button detailButton;
    ActivityResultLauncher<Intent> showAppFolderTrackLauncher, showTrackLauncher, showAppFolderTrackDialogLauncher, showTrackDialogLauncher;
    private Observer<List<Tracker>> paramsObserver;
    ActivityResultLauncher<Intent> showAppFolderTrackDeviceLauncher, showTrackDeviceLauncher;
    private Observer<ArrayList<Tracker>> tracksObserver;
}
