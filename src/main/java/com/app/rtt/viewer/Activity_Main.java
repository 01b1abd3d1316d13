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
import androidx.core.content.ContextCompat;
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
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.PreferenceManager;
import com.app.rtt.deivcefragments.TileRecycleAdapter;
import com.app.rtt.deivcefragments.TrackerLinkFragment;
import com.app.rtt.journal.JournalFilter;
import com.app.rtt.settings.DeviceActivity;
import com.app.sqlwrapper.SQL_DataBaseManager;
import com.app.sqlwrapper.SQL_DataBaseWrapper;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.app.rtt.deivcefragments.RttConfViewModel;
import com.google.android.play.core.splitcompat.SplitCompat;
import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.app.rtt.deivcefragments.AddTrackerActivity;
import com.app.rtt.payments.PaymentActivity;
import com.app.rtt.payments.TariffChangeActivity;
import com.app.rtt.permissions.FirstRunActivity;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.profile.ProfileActivity;
import com.app.rtt.settings.Activity_Settings;
import com.app.rtt.settings.Activity_Settings_UpdatePO;
import com.app.rtt.statobjects.StatObjectAdapter;
import com.app.rtt.trackstat.TrackStatFragment;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.snackbar.Snackbar;
import eightbitlab.com.blurview.RenderScriptBlur;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.views.overlay.Overlay;
import com.app.rtt.statobjects.StatObjectManageActivity;
import org.osmdroid.util.BoundingBox;
import com.app.rtt.journal.JournalActivity;
import com.app.rtt.reports.MainReportActivity;
import java.text.SimpleDateFormat;
import android.app.DownloadManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.WindowManager;
import com.lgt.updater.ChangesDlg;
import com.lgt.updater.CheckVersionThread;
import com.lgt.updater.Updater;
import java.lang.reflect.Type;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.Window;
import androidx.documentfile.provider.DocumentFile;
import com.app.rtt.settings.Activity_Settings_Map;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Set;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.rendertheme.AssetsRenderTheme;
import org.mapsforge.map.reader.MapFile;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.mapsforge.MapsForgeTileProvider;
import org.osmdroid.mapsforge.MapsForgeTileSource;
import org.osmdroid.mapsforge.MapFilesTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.views.overlay.TilesOverlay;
import android.graphics.Paint;
import com.app.rtt.deivcefragments.Tile;
import com.app.rtt.traffic.TileUpdater;
import java.util.TimerTask;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import android.os.Build;
import com.app.rtt.settings.MainSettingsFragment;
import android.graphics.LightingColorFilter;
import com.app.rtt.settings.Activity_Color;
import java.text.ParseException;
import android.content.res.ColorStateList;
import androidx.core.util.Pair;
import com.google.android.material.timepicker.TimeFormat;
import android.widget.CompoundButton;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import org.osmdroid.tileprovider.modules.SqlTileWriter;
import android.content.DialogInterface;
import android.location.Location;
import android.graphics.PorterDuff;
import com.app.rtt.deivcefragments.MyTrackersFragment;
import com.lib.customtools.HttpTools;
import com.lib.customtools.retrofits.DevicePositionPost;
import java.util.HashMap;
import java.util.Map;
import org.osmdroid.views.overlay.OverlayItem;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewAnimationUtils;
import com.app.rtt.settings.SetTopParamsActivity;
import com.app.rtt.settings.dao.TopSheetParam;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lib.downloadfile.DownloadParam;
import java.io.FileFilter;
import java.util.Collection;
import java.util.HashSet;
import androidx.appcompat.widget.AppCompatEditText;
import android.widget.AdapterView;
import com.google.android.material.textfield.TextInputEditText;
import java.util.LinkedHashMap;
import org.osmdroid.views.Projection;
import android.view.Display;
import com.google.android.material.textfield.TextInputLayout;
import android.text.Html;
import android.view.Gravity;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import com.app.rtt.deivcefragments.RttComFragment;
import com.app.rtt.deivcefragments.RttConfFragment;
import com.app.rtt.deivcefragments.SmsCollection;
import com.app.rtt.settings.InfoDialogSettingsActivity;
import com.app.rtt.viewer.adapters.SmsCommandAdapter;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import androidx.core.app.ActivityCompat;
import com.app.rtt.traffic.Algorithms;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.gson.JsonArray;
import android.graphics.drawable.BitmapDrawable;
import org.osmdroid.bonuspack.kml.KmlDocument;

/*#J-*/
/**
 * Main map screen. Implements ThreadComplete, IRegisterReceiver and CheckLoginTaskComplete, so
 * background tasks, the osmdroid tile provider and the login check all report back to this
 * activity.
 *
 * Main viewer screen: shows tracked devices on an osmdroid map and handles every sub-activity
 * result by request code, rebuilding the map view when settings it depends on change.
 *
 * Main map screen. It shows devices on the map, loads and draws one track at a time for the
 * selected device, and lets the user pick one of the loaded tracks from a bottom sheet.
 *
 * Main viewer screen. It holds the device list and the track parameters edited in the track
 * parameters dialog.
 *
 * Main map screen: draws one marker per tracked device on an osmdroid map, picking each marker's
 * colour from its state and rotating it against the map when map rotation is on.
 *
 * Main map screen. Holds the quick zone (zone 4) flow: create, delete and resize a rectangular
 * zone around the selected device. It also handles the two-press exit confirmation.
 *
 * Main viewer screen. It also hosts the sliding device info dialog, whose tabs are built by
 * showDeviceInfo.
 */
@SuppressLint("MissingPermission")
@SuppressWarnings("FieldCanBeLocal")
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
    private final static String LASTTIMESTAMP = "last_timestamp";
    private final static String TIMESTAMP = "traffic_timestamp";
    /**
     * 3 * 60 * 1000 = 180000 ms, which is three minutes. The product is computed in int before
     * widening to long. That is fine at this size, but a much larger period written the same way
     * would overflow int.
     */
    private static final long CACHE_EXPIRED_PERIOD = 3 * 60 * 1000; //3 минуты
    //язык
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
    /**
     * Both values start at 0, the Java default for int fields, until they are assigned. Code that
     * reads them earlier sees 0, not a real selection or preference.
     *
     * Index into trackInfoList. It starts at 0, which only points to a real entry once the list is
     * non-empty.
     */
    private int selectedTrack = 0;
    private int infoTabSelected = 0;
    private int selected_count = 0;
    private long interval;
    private boolean oncreate = false;
    private ProgressDialog pd;
    /**
     * Edits made through the editor below reach these preferences only after apply or commit is
     * called on it.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor settings_editor;
    private Overlay_MyLocation myLocationoverlay;
    //оверлей
    private Overlay_DevicePoint my_overlay;
    private NavigationView navigationView;
    //Track path, location service and map variables
    private TrackerPathViewModel trackerPathViewModel;
    private StatObjectsViewModel statObjectsViewModel;
    /**
     * Long counter, so incrementing it on every move cannot realistically overflow during a
     * session.
     */
    private long move_counter = 0;
    private ImageButton del_find_me;
    private boolean isMyLocation = false;
    /**
     * A java.util.Timer runs its tasks on its own background thread, so any task scheduled on it
     * must post view changes back to the UI thread rather than touching views directly.
     */
    private Timer zoom_timer;
    private FloatingActionButton layerButton;
    private ImageButton btn_hide_top;
    private BlurView blurView;
    private MaterialCardView infoDialog;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    //контроллер карты
    private MapController mMapController;
    //карта
    private MapView mMapView;
    private MapTileProviderBasic tile_provider_traffic;
    private Dialog mapFolderDialog;
    private String deviceInfoCode;
    private boolean path_activated = false, center_on_device = false;
    private boolean isThemeNeedRestart;
    private int noTrack = 0;
    private int chat = 0;
    /**
     * 0 means no earlier back press has been recorded yet.
     */
    private long exitTime = 0;
    private TrackPath.OnDeviceChanged listener;
    private TrackPath.TrackParams trackParams;
    private TrackPath.TrackParams oldParams;
    private ZoomControls zoomControls;
    private Polyline mPathOverlay;
    private MaterialTimePicker timePicker;
    private boolean isStart = false;
    private TaskGetMultipleDevicesPosition devicesPosition;
    private Button statObjectCreateButton;
    private TracksAdapter trackAdapter;
    private DeviceRecyclerAdapter deviceSelectAdapter;
    private BottomNavigationView bottomNavigation;
    private String screenBlockType;
    private GeoZone zone;
    private CardView trackOptionsCV;
    private BottomSheetBehavior<CardView> trackSelectBeavior;
    //прогресс
    private ProgressBar progress;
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
    private int login_approved = 0;
    private YandexTilesOverlay tiles_overlay_traffic;
    private RecyclerView tileRV;
    private MaterialButton tileSetButton;
    private MainPortBinding binding;
    private GridLayout topSheetGridLayout;
    private int curBottomPanelHeight;
    private BottomSheetDragHandleView topHeader;
    /**
     * Like the ints above, this is 0 until it is assigned, so a check on the tariff type made
     * before then sees 0.
     */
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
    /**
     * Receivers held here must be unregistered with the same instance they were registered with.
     * Replacing the field while one is registered loses that handle.
     */
    private BroadcastReceiver downloadReceiver;
    private IntentFilter intent_filter;
    private int oldTopSheetState;
    /**
     * Декоратор для отображения дат, по тем трекерам, которые выбраны в списке устройств
     */
    private TrackDayDecorator trackDayDecorator;
    private GeoPoint current_statobj;
    private boolean alreadyPressed = false;
    private MaterialSwitch statObjectOnSwitch;
    private Button trackLoadedButton;
    private CardView speedCard;
    private boolean firstDateSelected = false;
    private boolean paramDialogDragging = false;
    private ViewPager2 topParamsViewPager;
    private TopSheetBehavior<CardView> topSheetBehavior;
    private TopParamsAdapter topParamsAdapter;
    private ProgressBar statObjectProgress;
    private Button detailButton;
	private TextView bottomTrackCountTitle;
	private TextView deviceCountText;
	/**
	 * One behavior per bottom sheet. Each must be bound to its CardView before its state is read
	 * or set, or the call fails on null.
	 */
	private BottomSheetBehavior<CardView> deviceSelectBehavior;
	//карта ошибки
	private CardView errorCard;
	private RelativeLayout fullCard;
	private BottomSheetBehavior<CardView> tracksParamsBehavior;
	/**
	 * Each BottomSheetBehavior here is typed to CardView because the sheet it drives is declared
	 * as a CardView. If a sheet's view type changes, its behavior's type argument has to change
	 * with it.
	 */
	private BottomSheetBehavior<CardView> tracksSheetBehavior;
	private LinearLayout zoom_layout;

	/**
	 * Final and given its value here, so it is assigned exactly once. The same holds for the other
	 * final ints, mHandler, close_zoom and the two lists.
	 */
	private final int DEVICE_ACTIVITY_REQUEST = 500;
	/**
	 * Because this field is final, it must be assigned exactly once in every constructor or
	 * instance initializer. The list reference can never be replaced, but its contents can still
	 * be cleared and refilled.
	 */
	private final ArrayList<DeviceModel> deviceModels = new ArrayList<>();
	/**
	 * Filled and cleared together with track_info and trackDistances. Every path that removes
	 * tracks clears all three so they stay in step.
	 */
	private final ArrayList<TrackPath.TrackInfo> trackInfoList = new ArrayList<>();

	private final int PERMISSION_LOCATION_ACTIVITY = 5;
	private final int PERMISSION_LOCATION_ACTIVITY_PATH = 4;
	private final int WRITE_REQUEST = 1;
	private final int ACCESS_FINE_REQUEST = 2;
	private final int ACCESS_FINE_REQUEST_PATH = 3;
	/**
	 * This list starts as null. It must be created before it is indexed or iterated.
	 */
	private ArrayList<JSONObject> track_info = null;

	private boolean is_location_enable = false;
	private boolean is_apply_to_all = true;

	private int lastColor = Color.RED;
	//таймер обновления позиции
	private Timer update_position_timer = new Timer();
	private int track_color = 0xFF0000FF;
	private int track_width = 2;
	private int tracker_color = 0xFF000000;
	private int tracker_size = 28;

	/**
	 * Package-private drag state. xPos and yPos hold positions, and dx and dy hold offsets between
	 * them. All start at 0.
	 */
	float xPos = 0, yPos = 0, dx = 0, dy = 0;
	private ArrayList<SelectedParamsInfo> params_set = new ArrayList<>();

	private ArrayList<Double> trackDistances = new ArrayList<>();
	/**
	 * Final, so the same Handler lives for the whole activity. Runnables posted to it, such as
	 * close_zoom, can be removed later through this one reference.
	 */
	public final Handler mHandler = new Handler();

	/**
	 * Package-private and final. It is meant to be posted to mHandler to hide the zoom controls
	 * after a delay.
	 */
	final Runnable close_zoom = new Runnable() {
		public void run() {
			zoom_timer = null;
			zoom_layout.setVisibility(View.GONE);
			if (settings.getBoolean("pref_hide_bottom_panel", true)) {
				hideBottomNavigationView(bottomNavigation);
				btn_hide_top.setVisibility(View.GONE);
			}
		}
	};

	private ActivityResultLauncher<Intent> journalLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					new JournalFilter(Activity_Main.this).clearAll();
				}
			});

	BroadcastReceiver bcreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i("RTTViewer_Activity_Main", "bcreceiver", false);

			if (intent.getAction().equals("update_location")) {
				try {
					Bundle extras = intent.getExtras();

					// Type 1 redraws the route to the current tracker and type 2 redraws it to the
					// centred static object. Any other type draws nothing but still lets the map
					// rotate.
					if (extras.getInt("type") == 1) {
						DrawPathToDevice(current_device, 1, trackerPathViewModel.getPathMode());
					} else if (extras.getInt("type") == 2) {
						DrawPathToDevice(current_statobj, 2, trackerPathViewModel.getPathMode());
					}
					if (settings.getBoolean("rotate_map", false)) {
						try {

							// Reported bearing is measured clockwise, while the map takes the
							// opposite sense, so it is mirrored into 360 minus bearing. A bearing
							// of 90 gives an orientation of 270.
							float bearing = 360f - extras.getFloat("bearing");

							mMapView.setMapOrientation(bearing);
						} catch (NullPointerException npe) {
							Logger.e("RTTViewer_Activity_Main", "", npe, true);
						} catch (NumberFormatException nfe) {
							Logger.e("RTTViewer_Activity_Main", "", nfe, true);
						}
					}
				} catch (NullPointerException e) {
					Logger.e("RTTViewer_Activity_Main", "", e, true);
				}
			}

			if (intent.getAction().equals("com.app.rtt.viewer.CompletedDownload")) {
				MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(Activity_Main.this);
				alert.setTitle(getString(R.string.map_loaded_title));
				alert.setMessage(getString(R.string.map_loaded));
				alert.setPositiveButton(getString(android.R.string.yes), (dialog, which) -> {
					reloadMapData();
				});
				alert.setNegativeButton(getString(android.R.string.no), (dialog, which) -> {
				});
				alert.show();
			}
			if (intent.getAction().equals("need_reload_tracks")) {
				// Tracks are reloaded only while the permissions that track loading needs are
				// granted. Otherwise the current tracks stay on screen untouched.
				if (!isTrackPermissionsEnabled()) {
					return;
				}
				// Each track in track_info is reduced to the four fields needed to ask for it
				// again, with no_cache false. The lists and drawn paths are cleared before the
				// reload so that old lines are not left under the new ones.
				if (track_info != null) {
					JSONArray tmp = new JSONArray();
					for (int i = 0; i < track_info.size(); i++) {
						try {
							JSONObject jobj = track_info.get(i);
							JSONObject newJObj = new JSONObject();
							try {
								newJObj.put("code", jobj.getString("code"));
								newJObj.put("dev_name", jobj.getString("dev_name"));
								newJObj.put("dev_model", jobj.getString("dev_model"));
								newJObj.put("dev_user", jobj.getString("dev_user"));
								newJObj.put("no_cache", false);
							} catch (JSONException e) {
								Logger.e("RTTViewer_Activity_Main", "", e, true);
							}

							// The object is added even when a field was missing, so a track with
							// no "code" still goes into the request, only partly filled.
							tmp.put(newJObj);
						} catch (IndexOutOfBoundsException e) {
							Logger.e("RTTViewer_Activity_Main", "", e, true);
						}
					}


					track_info.clear();
					trackDistances.clear();
					trackInfoList.clear();
					TrackPath.clearPaths(mMapView);
					// Several tracks are requested with the multi flags set to "true", and a
					// single track with them set to "false". When track_info is empty nothing is
					// requested and the map is simply left cleared.
					if (tmp.length() > 1) {
						JSONObject jobj = CreateJObject("1", "true", "true", tmp, "0");
						try {
							jobj.put("no_resize", true);
							jobj.put("load_from_inet", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new TaskGetTrack("Recevier 1").setParams(jobj).start();
					} else if (tmp.length() == 1) {
						JSONObject jobj = CreateJObject("1", "false", "false", tmp, "0");
						try {
							jobj.put("no_resize", true);
							jobj.put("load_from_inet", true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new TaskGetTrack("Recevier 2").setParams(jobj).start();
					}
				}
			}
		}
	};

	private String titleMessage = "";

	private ActivityResultLauncher<Intent> statObjectManagerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					if (result != null) {
						// The chosen object arrives as Gson JSON under "show_stat_object". An
						// empty string means that nothing was picked.
						if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getExtras() != null) {
							String statObjectString = result.getData().getExtras().getString("show_stat_object", "");
							if (!statObjectString.isEmpty()) {
								StatObjectsViewModel.StatObject statObject = new Gson().fromJson(statObjectString, StatObjectsViewModel.StatObject.class);
								if (statObject != null) {
									// When online, the view model is asked to centre on the
									// object. When offline with cached objects, the same list is
									// posted again so the observers redraw it. With no cache at
									// all, an error dialog is shown.
									if (CustomTools.haveNetworkConnection(Activity_Main.this, "RTTViewer_Activity_Main")) {
										trackerPathViewModel.setCenteredStatObject(statObject);
									} else if (statObjectsViewModel.getStatObjectsLiveData().getValue() != null) {
										// offline: re-post the cached objects so the observers redraw them
										statObjectsViewModel.getStatObjectsLiveData().setValue(statObjectsViewModel.getStatObjectsLiveData().getValue());
									} else {
										new MaterialAlertDialogBuilder(Activity_Main.this)
												.setTitle(R.string.error)
												.setIcon(R.drawable.ic_warning_dialog_material)
												.setMessage(R.string.no_show_stat_object_load_fail)
												.setPositiveButton(R.string.i_agree_button, null)
												.show();
									}
								}
							}
						}
						// Whenever a network is available the list is cleared and fetched again,
						// whatever the result code. Setting null first makes observers drop the
						// old markers before the new ones arrive.
						if (CustomTools.haveNetworkConnection(Activity_Main.this, "RTTViewer_Activity_Main")) {
							if (progress != null)
								progress.setVisibility(View.VISIBLE);
							statObjectsViewModel.getStatObjectsLiveData().setValue(null);
							loadStatObjects();
						}
					}
				}
			});

	private View.OnClickListener view_dev_info = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (deviceSelectBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
				hideDeviceSelectDialog();
			}
			// An empty selected-device code means no tracker is chosen, and then the click does
			// nothing.
			String dev_code = settings.getString("pref_current_multiple_device", "");
			String dev_list = "";
			if (!dev_code.equals("")) {
				dev_list = settings.getString("pref_devices_list", "");
				Commons.GetDeviceData(Activity_Main.this, 1, dev_code);
				DeviceModel deviceModel = null;
				if (deviceModels != null) {
					// The loop does not break, so if codes are duplicated the last match wins. The
					// same applies to the devices loop further down.
					for (DeviceModel d : deviceModels) {
						if (d.getCode().equals(dev_code)) {
							deviceModel = d;
						}
					}
				}
				// A tracker can appear in the preference list without a loaded model. In that case
				// an error is shown instead of a half-filled info panel.
				if (deviceModel == null) {
					MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Activity_Main.this);
					builder
							.setTitle(getString(R.string.error))
							.setMessage(getString(R.string.error_no_load_data))
							.setIcon(R.drawable.ic_warning_dialog_material)
							.setCancelable(false)
							.setNegativeButton("\u041e\u041a", (dialog, id) -> dialog.cancel());

					builder.show();
					return;
				}
				hideTopPanel();
				tempShowDeviceCode = dev_code;
				ShowTrackersPosition(true);
				mMapController.setCenter(current_device);
				center_on_device = true;
				mMapController.animateTo(current_device);
				Commons.DeviceInfo currentDevice = null;
				for (Commons.DeviceInfo d : devices) {
					if (d.GetHideCode().equals(dev_code)) {
						currentDevice = d;
					}
				}
				showDeviceInfo(currentDevice, dev_code, deviceModel, markerInfo.getIcon(dev_code, getTrackerIconColor(dev_code)), false);
			}
		}
	};

	Handler onDevTap = new Handler() {

		public void handleMessage(Message msg) {

			String objType = "";
			String device_code = "";
			String statObjName = "";
			String objId = "";

			Bundle bundle = msg.getData();
			int itemType;
			try {
				// A message with no data bundle is treated as item type -1, so neither branch runs
				// and only the info windows are closed.
				itemType = bundle.getInt("item_type");
			} catch (NullPointerException e) {
				Logger.e("RTTViewer_Activity_Main", "", e, true);
				itemType = -1;
			}
			if (itemType == 1) {
				String jstring = bundle.getString("jstring");
				try {
					// The bundle is read before this null check, so in practice the check only
					// guards a missing "dev" key.
					if (bundle == null || !bundle.containsKey("dev")) {
						MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Activity_Main.this);
						builder
								.setTitle(getString(R.string.error))
								.setIcon(R.drawable.ic_warning_dialog_material)
								.setMessage(getString(R.string.error_no_load_data))
								.setCancelable(false)
								.setNegativeButton("\u041e\u041a", (dialog, id) -> dialog.cancel());

						builder.show();
						return;
					}
					// only checks that the device data is valid JSON
					new JSONObject(bundle.getString("dev"));
				} catch (JSONException je) {
				}

				// The tapped tracker becomes the current device and is committed at once, because
				// GetCurrentDevicePosition and the later lookups read it back from settings.
				String user_num_dev_code = bundle.getString("code");
				settings_editor.putString("pref_current_multiple_device", user_num_dev_code);
				settings_editor.commit();

				current_device = GetCurrentDevicePosition();
				center_on_device = true;
				reloadGeozones();
				String dev_list = settings.getString("pref_devices_list", "");
				update_top_params(user_num_dev_code);
				// Here a blank DeviceModel is used as the fallback, unlike the click path above,
				// so a tap always opens the info panel even with no model data.
				DeviceModel deviceModel = new DeviceModel();
				if (deviceModels != null) {
					for (DeviceModel d : deviceModels) {
						if (d.getCode().equals(user_num_dev_code)) {
							deviceModel = d;
						}
					}
				}
				hideTopPanel();
				tempShowDeviceCode = user_num_dev_code;
				ShowTrackersPosition(true);
				center_on_device = true;
				mMapController.animateTo(current_device);
				Commons.DeviceInfo currentDevice = null;
				for (Commons.DeviceInfo d : devices) {
					if (d.GetHideCode().equals(user_num_dev_code)) {
						currentDevice = d;
					}
				}
				showDeviceInfo(currentDevice, user_num_dev_code, deviceModel, markerInfo.getIcon(user_num_dev_code, getTrackerIconColor(user_num_dev_code)), false);
			} else if (itemType == 2) {

				String statObjLat = "";
				String statObjLon = "";

				try {
					objId = bundle.getString("obj_id");
				} catch (NullPointerException e) {
					Logger.e("RTTViewer_Activity_Main", "", e, true);
					objId = "";
				}
				SQLiteDatabase my_sqlDB;

				my_sqlDB = SQL_DataBaseManager.getInstance().openDatabase();
				// The id is escaped with sqlEscapeString so that quotes inside it cannot break the
				// query. A null id compares against SQL null, which matches no row.
				Cursor cursor = SQL_DataBaseWrapper.GetRawValues(my_sqlDB, "select * from table_stat_objects where stat_id="
						+ (objId == null ? "null" : DatabaseUtils.sqlEscapeString(objId)));
				if (cursor != null) {
					try {
						startManagingCursor(cursor);

						if (cursor.moveToFirst()) {
							statObjName = cursor.getString(cursor.getColumnIndex("stat_name"));
							statObjLon = cursor.getString(cursor.getColumnIndex("stat_lon"));
							statObjLat = cursor.getString(cursor.getColumnIndex("stat_lat"));
							int type = cursor.getInt(cursor.getColumnIndex("stat_type"));
							// Stat type 1 means an object shared by all trackers, and type 2 means
							// an object tied to one tracker through stat_code. Any other type
							// leaves the type label empty.
							if (type == 1) {
								objType = getString(R.string.objs_alldev_type);
							} else if (type == 2) {
								device_code = cursor.getString(cursor.getColumnIndex("stat_code"));
								String dev_list = settings.getString("pref_devices_list", "");
								try {
									String[] dev_data = Commons.FindDeviceObject(dev_list, device_code);
									// This relies on FindDeviceObject returning at least three
									// fields. A shorter array is caught, and then the object is
									// shown without a tracker label.
									objType = getString(R.string.objs_type_tracker) + " " + dev_data[2] + ", " + dev_data[1] + "; " + dev_data[0];
								} catch (JSONException je) {
									Logger.e("RTTViewer_Activity_Main", "", je, true);
								} catch (ArrayIndexOutOfBoundsException e) {
									Logger.e("RTTViewer_Activity_Main", "", e, true);
								}
							}
							Logger.i("RTTViewer_Activity_Main", statObjName + "\r\n" + statObjLat + " " + statObjLon + "\r\n" + objType, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The cursor is closed and the database released before the dialog opens, so the
				// dialog never holds the shared connection.
				if (cursor != null) {
					cursor.close();
					stopManagingCursor(cursor);
				}
				SQL_DataBaseManager.getInstance().closeDatabase();
				// The dialog is shown even when no row matched, and then the name and coordinates
				// are empty.
				ShowStatObjInfoDlg(objId, statObjName, statObjLat, statObjLon, objType);
			}
			// Any open marker bubbles are closed after each tap so that they do not stack over the
			// info panel.
			if (mMapView != null)
				InfoWindow.closeAllInfoWindowsOn(mMapView);
		}
	};
	private String tempShowDeviceCode = "";
	private String oldUsername = "";
	private boolean needClearCache = false;
	private int oldMapLayer = -1;
	private int oldMapType = -1;

	private ActivityResultLauncher<Intent> showTrackModeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
		public void onActivityResult(ActivityResult result) {
			isStart = true;
			if (FileUtils.isNewApiRequired()) {
				// When showAppFolderDialog returns false, the folder is taken to be already chosen
				// and the action goes ahead straight away. When it returns true, the listener
				// takes over.
				if (!showAppFolderDialog("app_folder_tree", getString(R.string.api31_app_folder_message), 20009, new CustomTools.OnFolderSelectListener() {
					@Override
					public void onNegativeButtonClick() {
						showAppFolderError();
					}

					@Override
					public void onPositivButtonClick() {

					}

					@Override
					public void onCancelDialog() {
						showAppFolderError();
					}
				})) {

					setTrackMode();
				}

			} else {
				// On older APIs write permission is checked first, and without it the folder step
				// is skipped entirely.
				if (Commons.checkWritePermission(Activity_Main.this)) {
					if (!showAppFolderDialog("app_folder_tree", getString(R.string.api31_app_folder_message), 20009, new CustomTools.OnFolderSelectListener() {
						@Override
						public void onNegativeButtonClick() {
							showAppFolderError();
						}

						@Override
						public void onPositivButtonClick() {

						}

						@Override
						public void onCancelDialog() {
							showAppFolderError();
						}
					})) {

						setTrackMode();
					}

				} else {
					showMemoryDialogError();
				}
			}
		}
	});

	private ActivityResultLauncher<Intent> showTrackBottomLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override
		public void onActivityResult(ActivityResult result) {
			isStart = true;
			if (FileUtils.isNewApiRequired()) {
				if (!showAppFolderDialog("app_folder_tree", getString(R.string.api31_app_folder_message), 20010, new CustomTools.OnFolderSelectListener() {
					@Override
					public void onNegativeButtonClick() {
						showAppFolderError();
					}

					@Override
					public void onPositivButtonClick() {

					}

					@Override
					public void onCancelDialog() {
						showAppFolderError();
					}
				})) {

					showTracksBottomDialog();
				}

			} else {
				if (Commons.checkWritePermission(Activity_Main.this)) {
					if (!showAppFolderDialog("app_folder_tree", getString(R.string.api31_app_folder_message), 20010, new CustomTools.OnFolderSelectListener() {
						@Override
						public void onNegativeButtonClick() {
							showAppFolderError();
						}

						@Override
						public void onPositivButtonClick() {

						}

						@Override
						public void onCancelDialog() {
							showAppFolderError();
						}
					})) {

						showTracksBottomDialog();
					}

				} else {
					showMemoryDialogError();
				}
			}
		}
	});

	private ActivityResultLauncher<Intent> loginActivityLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					// Resetting the counter lets the next position request behave like the first
					// one after returning from the login screen.
					firstPositionRequestCount = 1;
					if (result != null) {
						Intent data = result.getData();
						boolean isClose = false;
						try {
							if (data != null) {
								isClose = data.getBooleanExtra("exit", false);
							}
						} catch (NullPointerException e) {
							Logger.e("RTTViewer_Activity_Main", "", e, false);
							isClose = false;
						}
						TextView errorMessage = findViewById(R.id.error_message);
						// The error card is hidden only when it shows error 1002. Other errors
						// stay visible.
						if (errorMessage.getText().toString().equals(getString(R.string.error_code_1002))) {
							errorCard.setVisibility(View.GONE);
						}
						if (isClose) {
							CustomTools.ShowToast(Activity_Main.this, getText(R.string.login_form_autorization_required).toString());
							finish();
						}
						try {
							// A login change wipes the per-account state: tariff, selected
							// trackers, device list, positions and the static objects table. This
							// stops data from the previous account from showing through.
							if (!oldUsername.equals(settings.getString("pref_lgt_login", ""))) {
								Logger.d("RTTViewer_Activity_Main",
										"Username was changed. New name is " + (settings.getString("pref_lgt_login", "").isEmpty() ? "empty" : settings.getString("pref_lgt_login", "")),
										false);
								tarifParams.remove();

								isStart = true;
								current_device = null;
								// the new account's trackers come up centred, as at a start
								center_on_device = true;
								// no tracker of the old account stays in the tool bar
								toolbar.setTitle(getTitle());
								toolbar.setSubtitle(null);
								ArrayList<TrackerLinkFragment.Link> links = new ArrayList<>();
								String saveLinkListString = settings.getString("ext_links", "");
								if (saveLinkListString.length() != 0) {
									Gson gs = new Gson();
									links.addAll(gs.fromJson(saveLinkListString, new TypeToken<ArrayList<TrackerLinkFragment.Link>>() {
									}.getType()));
								}
								String checked = "";
								// Without full credentials, every external link is unchecked. With
								// credentials, the shown links become the new checked_items
								// string, joined with ";".
								if (settings.getString("pref_lgt_login", "").equals("") || settings.getString("pref_lgt_passwd", "").equals("")) {
									for (TrackerLinkFragment.Link l : links) {
										if (l.isShown()) {
											l.setShown(false);
										}
									}
									if (links.size() != 0) {
										settings_editor.putString("ext_links", new Gson().toJson(links));
									}
								} else {
									for (TrackerLinkFragment.Link link : links) {
										if (link.isShown()) {
											if (checked.length() > 0) {
												checked += ";";
											}
											checked += Commons.getLinkCode(link.getCode());
										}
									}
								}
								String[] updates = getResources().getStringArray(R.array.update_time);
								trackerPathViewModel.setOldAutoUpdateState(settings.getString("pref_auto_update_position", ""));

								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Activity_Main.this);
								SharedPreferences.Editor edit = prefs.edit();
								edit.putString("pref_current_devices", "");
								edit.putString("pref_current_multiple_device", "");
								edit.putString("pref_devices_list", "");
								edit.putString("pref_device_position", "");
								edit.putString("multiple_device_position", "");
								edit.putString("checked_items", checked);
								edit.putInt("select_limit", 4);
								edit.putBoolean("device_nocheck", false);
								edit.commit();
								// The table is dropped and created again with the same schema,
								// which empties it in one step.
								SQL_DataBaseWrapper.ExecuteQuery("DROP TABLE IF EXISTS table_stat_objects");
								SQL_DataBaseWrapper.ExecuteQuery("CREATE TABLE IF NOT EXISTS table_stat_objects( _id integer primary key autoincrement, stat_id text not null, stat_type tinyint not null, stat_code text not null, stat_name text not null, stat_pic text not null, stat_lat text not null, stat_lon text not null);");
								edit.putBoolean("statobjs_show_hide", false);
								edit.commit();

								// Logging out entirely resets the maps to online type 1 and, when
								// nothing is checked, falls back to the demo tracker.
								if (settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_passwd", "").equals("")) {
									edit.putBoolean("pref_offline_map_mapsforge", false);
									edit.putBoolean("pref_online_maps", true);
									edit.putBoolean("pref_offline_map", false);
									edit.putString("pref_map_folder", Commons.getMapPath(getApplicationContext()));
									edit.putInt("map_type", 1);
									edit.putInt("map_type_night", 1);
									edit.commit();

									// A login that contains "*" never gets the demo tracker.
									if (settings.getString("checked_items", "").equals("") && !settings.getString("pref_lgt_login", "").contains("*")) {
										center_on_device = true;
										isMyLocation = false;
										mMapView.setMapOrientation(0);
										// without an account only the demo tracker is shown
										initDevices("{\"result\":\"ok\",\"cdev\":\"1\",\"Data\": [{\"username\"=\"robot\",\"code\"=\"86456123453142658763587\",\"device\"=\"GPS Robot\",\"devname\"=\"Demo tracker\",\"icon\"=\"2\"}]}");
										ShowTrackersPosition(true);
									}
								}
								// "Send device" is hidden when the monitoring platform is not the
								// main domain.
								if (!WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this))) {

									if (navigationView != null && navigationView.getMenu() != null) {
										MenuItem sendDevice = navigationView.getMenu().findItem(R.id.nav_send);
										if (sendDevice != null) {
											sendDevice.setVisible(false);
										}
									}
								}
								statObjectsViewModel.getStatObjectsLiveData().setValue(null);
								reloadMapData();
								showLinkDialog();
							}
						} catch (NullPointerException e) {
							Logger.e("RTTViewer_Activity_Main", "", e, false);
						}
						// The policy item is shown for the main domain and also when no platform
						// is set.
						if (WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("")
								|| WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, ""))) {
							navigationView.getMenu().findItem(R.id.nav_policy).setVisible(true);
						} else {
							navigationView.getMenu().findItem(R.id.nav_policy).setVisible(false);
						}
					}
				}
			});

	private ActivityResultLauncher<Intent> addTrackerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					firstPositionRequestCount = 1;
					Commons.TaskUpdateDevicesList devList = new Commons.TaskUpdateDevicesList(Activity_Main.this);
					devList.delegate = Activity_Main.this;
					App_Application.getInstance().getExecutorService().execute(devList);
				}
			});

	private float initX = 0;
	private float initY = 0;

	private ActivityResultLauncher<Intent> tarifResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					firstPositionRequestCount = 1;
				}
			});

	/**
	 * Plain int with a default of 0. Code that reads it before it is assigned gets 0.
	 */
	private int size = 0;

	private ThreadComplete taskListener = new ThreadComplete() {
		@Override
		public void processFinish(String result) {

			if (result != null) {
				Logger.i("TaskUpdateDevicesList", result, false);
				org.json.JSONObject jresponse;

				try {
					jresponse = new org.json.JSONObject(new String(result));
				} catch (JSONException e) {
					Logger.e("RTTViewer_Activity_Main", "", e, false);
					jresponse = null;
				}
				String status = "";

				if (jresponse != null) {
					try {
						status = jresponse.getString("result");
						// When "apppass" is null it is stored as 0, so an old value never survives
						// a response that lacks it.
						if (jresponse.isNull("apppass")) {
							settings_editor.putInt("apppass", 0).commit();
						} else {
							settings_editor.putInt("apppass", jresponse.getInt("apppass")).commit();
						}

					} catch (JSONException e) {
						Logger.e("RTTViewer_Activity_Main", "", e, false);
					}
				}
				// Only an "ok" result replaces the stored device list. Any other result leaves the
				// previous list in place, except for code 001 below.
				if (status.equalsIgnoreCase("ok")) {
					settings_editor.putString("pref_devices_list", result);
					settings_editor.commit();
					if (markerInfo != null) {
						markerInfo.updateDevices();
					}
					if (devices != null) {
						devices.clear();
					}
					try {
						devices = Commons.ParseDevices(Activity_Main.this, settings.getString("pref_devices_list", ""), false);


						createLinkDevices();
						// The warning appears when only the demo tracker is present, or when the
						// list is empty on first creation.
						if ((devices.size() == 1 && devices.get(0).GetHideCode().equals("86456123453142658763587")) ||
								(devices.size() == 0 && oncreate)
						) {
							MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(Activity_Main.this);
							dialog.setTitle(getString(R.string.block_device_title));
							dialog.setIcon(R.drawable.ic_warning_dialog_material);
							dialog.setMessage(getString(R.string.demo_warning));
							if (!tarifParams.isHideSettings()) {
								dialog.setPositiveButton(R.string.nav_signal_device, (dialogInterface, i) -> {
									Intent intent = new Intent(Activity_Main.this, DeviceActivity.class);
									intent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
									startActivityForResult(intent, DEVICE_ACTIVITY_REQUEST);
								});
							}
							dialog.setNegativeButton(R.string.button_later, (dialogInterface, i) -> {
							});
							dialog.show();
						}
						// The first checked tracker is kept as a fallback. It becomes current only
						// when the saved current device is not among the checked ones.
						Commons.DeviceInfo hasChecked = null;
						boolean check = false, need_select = true;
						for (Commons.DeviceInfo d : devices) {
							if (d.isChecked()) {
								if (d.GetHideCode().equals(getCurrentDevice())) {
									need_select = false;
								}
								if (hasChecked == null) {
									hasChecked = d;
								}
								check = true;
							}
						}
						// Having no checked tracker at all triggers the device alert.
						if (!check) {
							showDeviceAlert(true);
						}
						if (need_select && hasChecked != null) {
							setCurrentDevice(hasChecked);
							current_device = GetCurrentDevicePosition();
							if (current_device != null) {
								try {
									mMapController.setCenter(current_device);
									mMapController.animateTo(current_device);
								} catch (NullPointerException e) {
									Logger.e("RTTViewer_Activity_Main", "", e, false);
								}
							}
						}
						startDevicePositionTask();
					} catch (JSONException e) {
						Logger.e("RTTViewer_Activity_Main", "", e, true);
					}
				} else {

					// Result 001 replaces the list: it becomes empty on a foreign platform or for
					// a login with "*", and otherwise becomes the demo tracker.
					if (result.contains("result\":\"001")) {
						if (!WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("")
								&& !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, ""))) {
							settings_editor.putString("pref_devices_list", "").commit();
						} else if (!settings.getString("pref_lgt_login", "").contains("*")) {
							settings_editor.putString("pref_devices_list", "{\"result\":\"ok\",\"cdev\":\"1\",\"Data\": [{\"username\"=\"robot\",\"code\"=\"86456123453142658763587\",\"device\"=\"GPS Robot\",\"devname\"=\"Demo tracker\",\"icon\"=\"2\"}]}").commit();
						} else {
							settings_editor.putString("pref_devices_list", "").commit();
						}
						devices.clear();
						try {
							devices.addAll(Commons.ParseDevices(getApplicationContext(), settings.getString("pref_devices_list", ""), true));
						} catch (JSONException je) {
							je.printStackTrace();
						}
						createLinkDevices();
						boolean check = false;
						for (Commons.DeviceInfo d : devices) {
							if (d.isChecked()) {
								check = true;
							}
						}
						if (!check) {
							showDeviceAlert(true);
						}
					}
				}
			}
		}
	};

	private ActivityResultLauncher<Intent> deviceActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					firstPositionRequestCount = 1;
					StringBuffer checked = new StringBuffer();
					String selectedDevice = settings.getString("pref_current_multiple_device", "");

					try {
						devices.clear();
						devices.addAll(Commons.ParseDevices(getApplicationContext(), settings.getString("pref_devices_list", ""), true));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This check runs after devices.clear(), so a null list would already have
					// thrown before it.
					if (devices == null) {
						devices = new ArrayList<>();
					}
					createLinkDevices();

					boolean contain = false;
					int i = 0;
					int hasChecked = -1;
					for (Commons.DeviceInfo d : devices) {
						if (d.isChecked()) {
							if (selectedDevice.equals(d.GetHideCode())) {
								contain = true;
							}
							if (checked.length() == 0) {
								hasChecked = i;
							}
							// When no current device is saved, the first checked tracker is taken
							// and centred on.
							if (checked.length() == 0 && selectedDevice.equals("")) {

								setCurrentDevice(d);

								current_device = GetCurrentDevicePosition();
								try {
									mMapController.setCenter(current_device);
									mMapController.animateTo(current_device);
								} catch (NullPointerException e) {
									Logger.e("RTTViewer_Activity_Main", "", e, false);
								}
								String code = d.GetHideCode();
								if (!code.equals("")) {
									update_top_params(code);
								}
							}
							checked.append(d.GetHideCode() + ";");
						}
						i++;
					}
					// When the saved device is no longer checked, the first checked one replaces
					// it. If hasChecked is -1, get throws and nothing is selected.
					if (!contain) {
						Commons.DeviceInfo device = null;
						try {
							device = devices.get(hasChecked);
						} catch (IndexOutOfBoundsException e) {
							Logger.e("RTTViewer_Activity_Main", "", e, false);
						}
						if (device != null) {
							setCurrentDevice(device);

							current_device = GetCurrentDevicePosition();
							try {
								mMapController.setCenter(current_device);
								mMapController.animateTo(current_device);
							} catch (NullPointerException e) {
								Logger.e("RTTViewer_Activity_Main", "", e, false);
							}
						}
					}

					my_overlay.Clear();
					if (settings.getBoolean("statobjs_show_hide", false)) {
						showStatObjects();
					}
					mMapView.invalidate();
					// Position polling runs only while at least one tracker is checked. Otherwise
					// the current device becomes a blank entry and the timer is cancelled.
					if (checked.length() > 0) {

						if (progress != null)
							progress.setVisibility(View.VISIBLE);
						startDevicePositionTask();
						StartTimer();
					} else {
						settings_editor.putString("checked_items", "");
						settings_editor.commit();
						Commons.DeviceInfo devInfo = new Commons.DeviceInfo();
						devInfo.SetHideCode("");
						devInfo.SetDeviceName("");
						devInfo.SetModel("");
						devInfo.SetUsername("");
						setCurrentDevice(devInfo);
						current_device = null;
						// Timer.cancel makes this timer unusable afterwards, so StartTimer has to
						// create a new one.
						if (update_position_timer != null) {
							update_position_timer.cancel();
						}
					}
					reloadMapData();
				}
			});

	private int topPanelState = 0;

	//запрос разрешения на доступ к расшаренной папке приложением
	ActivityResultLauncher<Intent> showAppFolderTrackLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					if (result.getResultCode() == RESULT_OK) {
						Uri treeUri = result.getData().getData();
						if (treeUri != null) {
							if (!FileUtils.writeStorageFolder(Activity_Main.this, treeUri, "app_folder_tree")) {
								CustomTools.ShowToast(Activity_Main.this, getString(R.string.param_save_error));
							} else {
								clickShowTrackButton();
							}
						}
					} else {
						showAppFolderError();
					}
				}
			});

	ActivityResultLauncher<Intent> showTrackLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					if (!FileUtils.isNewApiRequired()) {
						if (Commons.checkWritePermission(Activity_Main.this)) {
							if (checkAppFolder(showAppFolderTrackLauncher)) {
								clickShowTrackButton();
							}
						} else {
							showMemoryDialogError();
						}
					} else if (checkAppFolder(showAppFolderTrackLauncher)) {
						clickShowTrackButton();
					}
				}
			});

	ActivityResultLauncher<Intent> showAppFolderTrackDialogLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					if (result.getResultCode() == RESULT_OK) {
						Uri treeUri = result.getData().getData();
						if (treeUri != null) {
							if (!FileUtils.writeStorageFolder(Activity_Main.this, treeUri, "app_folder_tree")) {
								CustomTools.ShowToast(Activity_Main.this, getString(R.string.param_save_error));
							} else {
								CreateMultiList(false);
							}
						}
					} else {
						showAppFolderError();
					}
				}
			});

	ActivityResultLauncher<Intent> showTrackDialogLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					if (FileUtils.isNewApiRequired()) {
						if (checkAppFolder(showAppFolderTrackDialogLauncher)) {
							CreateMultiList(false);
						}
					} else if (Commons.checkWritePermission(Activity_Main.this)) {
						if (checkAppFolder(showAppFolderTrackDialogLauncher)) {
							CreateMultiList(false);
						}
					} else {
						showMemoryDialogError();
					}
				}
			});

	private Observer<List<Tracker>> paramsObserver = new Observer<List<Tracker>>() {
		@Override
		public void onChanged(List<Tracker> selected) {
			if (selected != null) {
				if (deviceCountText != null) {
					deviceCountText.setText(selected.size() + "/" + getTrackersCount(createTrakersList()));
				}
				// The parameter sheet opens only in dialog mode, and never while the bottom track
				// mode is active.
				if (!trackerPathViewModel.isBottomTrackMode() && trackerPathViewModel.isParamDialogMode()) {
					Logger.d("RTTViewer_Activity_Main", "Open track param dialog", false);
					blurView.setVisibility(View.VISIBLE);
					tracksParamsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
				}
			}
		}
	};

	private ActivityResultLauncher<Intent> settingsActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					firstPositionRequestCount = 1;
					isStart = true;
					if (fullCard.getVisibility() == View.VISIBLE) {
						hideTopSheet(false, false);
						topParamsViewPager.setAdapter(null);
						topParamsAdapter = null;
					}
					setBasicOptions();
					if (settings.getBoolean("pref_hide_bottom_panel", true)) {
						setZoomTime();
					} else {
						showBottomNavigationView(bottomNavigation);
					}
					// The centre and zoom are saved before the map view is removed, so the rebuilt
					// map can be returned to the same view.
					IGeoPoint mapCenter = mMapView.getMapCenter();
					int zoomLevel = mMapView.getZoomLevel();
					if (settings.getBoolean("pref_hide_gezone", true)) {
						geozoneLoaded = false;
					}
					// the map view is rebuilt so that changed map settings take effect
					FrameLayout mFrameLayout = findViewById(R.id.viewer_mapview);
					if (mMapView != null) {
						mFrameLayout.removeView(mMapView);
						mMapView = null;
					}
					init_map();
					if (tileRV != null) {
						TileRecycleAdapter tileAdapter = (TileRecycleAdapter) tileRV.getAdapter();
						if (tileAdapter != null) {
							// When the night or day layer is unchanged, only the tile list is
							// refreshed. Otherwise the tile dialog is rebuilt.
							if (oldMapLayer == settings.getInt(Commons.isNightMode(Activity_Main.this) ? "map_param_night" : "map_param", 1)) {
								tileAdapter.setTiles(getTileList());
							} else {
								initTileDialog();
							}
						}
					}
					if (mapCenter != null) {
						try {
							mMapController.setCenter(mapCenter);
							mMapController.animateTo(mapCenter);
						} catch (NullPointerException e) {
							Logger.e("RTTViewer_Activity_Main", "", e, false);
						}
					} else if (current_device != null) {
						center_on_device = true;
						try {
							mMapController.setCenter(current_device);
						} catch (NullPointerException e) {
							Logger.e("RTTViewer_Activity_Main", "", e, false);
						}
					}
					try {
						mMapController.setZoom(zoomLevel);
					} catch (NullPointerException e) {
						Logger.e("RTTViewer_Activity_Main", "", e, false);
					}
					SetButtonChangeMap();
					ShowTrackersPosition(true);
					// The value 3 resets the login state before a new confirmation runs. Without
					// credentials, polling starts straight away instead.
					login_approved = 3;
					if (!settings.getString("pref_lgt_login", "").equals("")
							&& !settings.getString("pref_lgt_passwd", "").equals("")) {
						Connection.TaskLoginConfirmThread loginThread = new Connection.TaskLoginConfirmThread(Activity_Main.this);
						loginThread.delegate = Activity_Main.this;
						loginThread.setParams(settings.getString("pref_lgt_login", ""), settings.getString("pref_lgt_passwd", "")).start();
					} else {
						if (progress != null)
							progress.setVisibility(View.VISIBLE);
						startDevicePositionTask();
					}
					mMapView.invalidate();
					String selectedDevice = settings.getString("pref_current_multiple_device", "");
					if (!selectedDevice.equals("")) {
						update_top_params(selectedDevice);
					}
					try {
						if (!oldUsername.equals(settings.getString("pref_lgt_login", ""))) {
							ArrayList<TrackerLinkFragment.Link> links = new ArrayList<>();
							String saveLinkListString = settings.getString("ext_links", "");
							if (saveLinkListString.length() != 0) {
								Gson gs = new Gson();
								links.addAll(gs.fromJson(saveLinkListString, new TypeToken<ArrayList<TrackerLinkFragment.Link>>() {
								}.getType()));
							}
							String checked = "";
							if (settings.getString("pref_lgt_login", "").equals("") || settings.getString("pref_lgt_passwd", "").equals("")) {
								for (TrackerLinkFragment.Link l : links) {
									if (l.isShown()) {
										l.setShown(false);
									}
								}
								if (links.size() != 0) {
									settings_editor.putString("ext_links", new Gson().toJson(links));
								}
							} else {
								for (TrackerLinkFragment.Link link : links) {
									if (link.isShown()) {
										if (checked.length() > 0) {
											checked += ";";
										}
										checked += Commons.getLinkCode(link.getCode());
									}
								}
							}
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Activity_Main.this);
							SharedPreferences.Editor edit = prefs.edit();
							edit.putString("pref_current_devices", "");
							edit.putString("pref_current_multiple_device", "");
							edit.putString("pref_devices_list", "");
							edit.putString("pref_device_position", "");
							edit.putString("multiple_device_position", "");
							edit.putString("checked_items", checked);
							edit.putInt("select_limit", 4);
							edit.commit();
							SQL_DataBaseWrapper.ExecuteQuery("DROP TABLE IF EXISTS table_stat_objects");
							SQL_DataBaseWrapper.ExecuteQuery("CREATE TABLE IF NOT EXISTS table_stat_objects( _id integer primary key autoincrement, stat_id text not null, stat_type tinyint not null, stat_code text not null, stat_name text not null, stat_pic text not null, stat_lat text not null, stat_lon text not null);");
							edit.putBoolean("statobjs_show_hide", false);
							edit.commit();
							showLinkDialog();
						}
						// After a settings change, tracks are requested again with no_cache true
						// and without internet loading. They are fetched only if permissions
						// allow.
						if (track_info != null) {
							JSONArray tmp = new JSONArray();
							for (int i = 0; i < track_info.size(); i++) {
								try {
									JSONObject jobj = track_info.get(i);
									JSONObject newJObj = new JSONObject();
									try {
										newJObj.put("code", jobj.getString("code"));
										newJObj.put("dev_name", jobj.getString("dev_name"));
										newJObj.put("dev_model", jobj.getString("dev_model"));
										newJObj.put("dev_user", jobj.getString("dev_user"));
										newJObj.put("no_cache", true);
									} catch (JSONException e) {
										Logger.e("RTTViewer_Activity_Main", "", e, false);
									}
									tmp.put(newJObj);
								} catch (IndexOutOfBoundsException e) {
									Logger.e("RTTViewer_Activity_Main", "", e, false);
								}
							}
							track_info.clear();
							trackDistances.clear();
							trackInfoList.clear();
							TrackPath.clearPaths(mMapView);
							if (tmp.length() > 1) {
								JSONObject jobj = CreateJObject("1", "true", "true", tmp, "0");
								try {
									jobj.put("no_resize", true);
									jobj.put("load_from_inet", false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (isTrackPermissionsEnabled()) {
									new TaskGetTrack("SetActivityLauncher 1").setParams(jobj).start();
								}
							} else if (tmp.length() == 1) {
								JSONObject jobj = CreateJObject("1", "false", "false", tmp, "0");
								try {
									jobj.put("no_resize", true);
									jobj.put("load_from_inet", false);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (isTrackPermissionsEnabled()) {
									new TaskGetTrack("SetActivityLauncher 2").setParams(jobj).start();
								}
							}
						}
					} catch (NullPointerException e) {
						Logger.e("RTTViewer_Activity_Main", "", e, false);
					}
				}
			});

	/**
	 * Finals given their values here, like DEVICE_ACTIVITY_REQUEST.
	 */
	private final int ROUTE_PATH = 0;
	private final int LINE_PATH = 1;

	ActivityResultLauncher<Intent> showAppFolderTrackDeviceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					if (result.getResultCode() == RESULT_OK) {
						Uri treeUri = result.getData().getData();
						if (treeUri != null) {
							if (!FileUtils.writeStorageFolder(Activity_Main.this, treeUri, "app_folder_tree")) {
								CustomTools.ShowToast(Activity_Main.this, getString(R.string.param_save_error));
							} else {
								clickShowTrackDeviceInfo();
							}
						}
					} else {
						showAppFolderError();
					}
				}
			});

	ActivityResultLauncher<Intent> showTrackDeviceLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					isStart = true;
					if (FileUtils.isNewApiRequired()) {
						if (checkAppFolder(showAppFolderTrackDeviceLauncher)) {
							clickShowTrackDeviceInfo();
						}
					} else if (Commons.checkWritePermission(Activity_Main.this)) {
						if (checkAppFolder(showAppFolderTrackDeviceLauncher)) {
							clickShowTrackDeviceInfo();
						}
					} else {
						showMemoryDialogError();
					}
				}
			});

	private Observer<ArrayList<Tracker>> tracksObserver = new Observer<ArrayList<Tracker>>() {
		@Override
		public void onChanged(ArrayList<Tracker> selected) {
			if (selected != null) {
				bottomTrackCountTitle.setText(selected.size() + "/" + getTrackersCount(createTrakersList()));
				trackerPathViewModel.getSelectedTrackersForPath().setValue(selected);
			} else {
				// A null selection is shown as one selected tracker.
				bottomTrackCountTitle.setText("1/" + getTrackersCount(createTrakersList()));
			}
			if (trackerPathViewModel.isBottomTrackMode()) {
				blurView.setVisibility(View.VISIBLE);
				tracksSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		}
	};
    //Language selection variables
    private RelativeLayout langLayout;
    private TextView text_distanse;
    private MaterialAutoCompleteTextView onSpinner;
    private MaterialAutoCompleteTextView offSpinner;
    private BottomSheetBehavior<CardView> statObjectBehavior;
    private BottomSheetBehavior<CardView> zoneBottomMenuBehavior;
    /**
     * This behavior drives the quick zone sheet declared above it. Keep each sheet and its
     * behavior together when adding or removing one.
     */
    private BottomSheetBehavior<CardView> quickZoneBehavior;
    private BottomSheetBehavior<CardView> createZoneBehavior;
    private BottomSheetBehavior<CardView> mapSelectBehavior;
    private BottomSheetBehavior<CardView> deviceSheetBehavior;
    //UI view's
    private BottomSheetBehavior<CardView> zoneSheetBehavior;
    private ImageView infoButton;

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
	private ImageView langNavButton, dayNightButton;
	private TabLayout tabLayout;
	private TextView goTrackerTitle;
	private RelativeLayout bottomTrackerSelectButton;
	private RelativeLayout cardsLayout;
	private RecyclerView statObjectRecyclerView;
	private ImageView bottomAddTrackerButton;
	private MaterialCheckBox bottomCacheCheck;
	private CardView tracksBottomSheet;

	private CardView quickZoneSheet;

	private CardView statObjectSheet;
	// TopSheet elements
	private CardView topSheet;
	private CardView deviceSelectSheet;
	private CardView createZoneSheet;

	private MaterialButton applyButton;
	private MaterialButton setButton;

	private TextView noDevice;

	private CardView deviceBottomSheet;

	private CardView zoneBottomSheet;

	private TextView statObjectNoText;
	private ImageView statObjectUpdateButton;


	private BottomSheetDragHandleView trackSelectBeaviorPlaceholderUnused;
    private TextView demoDevice;
    private CardView zoneBottomMenuSheet;
    private RelativeLayout bmSelectTrackerButton;
    private TextView bmZone1NameText, bmZone1AlertText, bmZone1EnableText;
    private ImageView bmZone1MoreButton;
    private RecyclerView deviceSelectBottomRV;
    private TextView bmZone2NameText, bmZone2AlertText, bmZone2EnableText;
    private ImageView bmZone2MoreButton;
    private TextView bmZone3NameText, bmZone3AlertText, bmZone3EnableText;
    private ImageView bmZone3MoreButton;
    private TextView bmZone4NameText, bmZone4AlertText, bmZone4EnableText;
    private ImageView bmZone4MoreButton;

    private ProgressBar bmpProgress;
    private TextView bmTrackerNameText;
    private void loadStatObjects() {
        // Loads only when the LiveData has no value yet, so calling again after a load does
        // nothing.
        if(statObjectsViewModel.getStatObjectsLiveData().getValue() == null) {
            if (CustomTools.haveNetworkConnection(Activity_Main.this, "RTTViewer_Activity_Main")) {
                statObjectNoText.setText(R.string.statobj_no_item1);
                statObjectCreateButton.setText(R.string.create);
                // The create button's text is set here, but its visibility is left to whatever
                // watches the load result.
                statObjectsViewModel.loadStatObjects(0);
                statObjectOnSwitch.setVisibility(View.VISIBLE);
            } else {
                // Offline: show the text and turn the create button into a retry, and hide the
                // switch since there is nothing to toggle.
                statObjectNoText.setVisibility(View.VISIBLE);
                statObjectCreateButton.setVisibility(View.VISIBLE);
                statObjectNoText.setText(R.string.load_data_no_internet);
                statObjectCreateButton.setText(R.string.retry);
                statObjectOnSwitch.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The places sheet: its list follows the loaded objects, which are also drawn on the map when
     * the switch is on; a tap on a place opens the manager on it.
     */
    private void initStatObjectSheet() {
        StatObjectAdapter adapter = new StatObjectAdapter(this, null, devices);
        adapter.setSelectMode(true);
        adapter.setListener((statObject, position) -> startStatObjectProfile(String.valueOf(statObject.getId()), null));
        statObjectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        statObjectRecyclerView.setAdapter(adapter);
        // Before a load the button retries it; after one it creates a place.
        statObjectCreateButton.setOnClickListener(v -> {
            if (statObjectsViewModel.getStatObjectsLiveData().getValue() == null) loadStatObjects();
            else startStatObjectProfile();
        });
        statObjectUpdateButton.setOnClickListener(v -> {
            statObjectsViewModel.getStatObjectsLiveData().setValue(null);
            statObjectProgress.setVisibility(View.VISIBLE);
            loadStatObjects();
        });
        statObjectsViewModel.getStatObjectsLiveData().observe(this, data -> {
            statObjectsLoaded = data != null;
            if (data != null) statObjectProgress.setVisibility(View.GONE);
            adapter.setStatObjectsData(data);
            int none = data != null && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE;
            statObjectNoText.setVisibility(none);
            statObjectCreateButton.setVisibility(none);
            clearStatObjects();
            showStatObjects();
            mMapView.invalidate();
        });
        // A marker whose icon was missing is drawn once the icon is saved; an icon that can't be
        // had leaves the place its default marker, as offline. LiveData hands over only the last of
        // results posted close together, so each failure gives every place still without a marker
        // its default one.
        statObjectsViewModel.getImageFileFromServer().observe(this, result -> {
            if (result != null && result.file != null) {
                clearStatObjects();
                showStatObjects();
            } else if (result != null && isStatObjectShow() && statObjectsViewModel.getStatObjectsLiveData().getValue() != null
                    && statObjectsViewModel.getStatObjectsLiveData().getValue().getStatObjects() != null) {
                for (StatObjectsViewModel.StatObject object : statObjectsViewModel.getStatObjectsLiveData().getValue().getStatObjects()) {
                    boolean shown = false;
                    for (int i = 0; i < my_overlay.size() && !shown; i++) {
                        shown = my_overlay.getItem(i).GetItemType() == 2
                                && my_overlay.getItem(i).GetHideCode().equals(String.valueOf(object.getId()));
                    }
                    if (shown) continue;
                    OverlayItem_Marker marker = new OverlayItem_Marker(object.getName(), "",
                            new GeoPoint(object.getLatitude(), object.getLongitude()), 2, String.valueOf(object.getId()));
                    marker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                    marker.setMarker(getResources().getDrawable(R.drawable.stat_obj_default));
                    my_overlay.addOverlayItem(marker);
                }
            }
            mMapView.invalidate();
        });
    }

    private void showStatObjectDialog() {
        loadStatObjects();
        blurView.setVisibility(View.VISIBLE);
        statObjectBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if(isStatObjectShow()) statObjectUpdateButton.setVisibility(View.VISIBLE);
        else statObjectUpdateButton.setVisibility(View.GONE);
    }
    private void startStatObjectProfile() { startStatObjectProfile(null, null);}
    /**
     * Opens the object manager for the given id, or for none when the id is null. It first checks
     * for devices, demo login and tariff.
     */
    private void startStatObjectProfile(String statObjectId, Dialog dlg) {
        boolean noAvavableDevice = true;
        boolean onMonitPlatform;
        // Any checked device is enough to go on; with an empty list the loop never runs and the
        // no-device toast is shown.
        for(Commons.DeviceInfo d : devices) { if(d.isChecked()) { noAvavableDevice = false;}}
        if(noAvavableDevice) {
            if(devices.size() != 0) CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast1));
            else CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast));
        }
        else {
            // Empty saved login and password both mean demo mode, which gets the demo alert and no
            // profile screen.
            if((settings.getString("pref_lgt_login", "").equals("")) && (settings.getString("pref_lgt_passwd", "").equals(""))) showDemoAlert();
            else {
                // The monitoring platform counts as separate only when it is set and is not the
                // main domain; an empty value counts as the main domain.
                if(!WebApi.getMonitoringPlatform(this, "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) onMonitPlatform = true;
                else onMonitPlatform = false;
                // Tariff ids up to 5 on the main domain get a warning that offers a tariff change
                // instead of the object manager.
                if(tarifParams.getTarifId()<=5 && !onMonitPlatform) {
                    new MaterialAlertDialogBuilder(Activity_Main.this).setTitle(R.string.warning_title).setIcon(R.drawable.ic_warning_dialog_material)
                            .setMessage(R.string.delete_tarif_error)
                            .setPositiveButton(R.string.device_deny_button, (dialogInterface, i) -> {
                                // These checks run when the button is pressed, not when the dialog
                                // is built, so they read the settings as they are at that moment.
                                if((settings.getString("pref_lgt_login", "").equals("")) && (settings.getString("pref_lgt_passwd", "").equals(""))) {
                                    CustomTools.ShowToast(this, getString(R.string.adddevice_answ_1003));
                                } else if(!settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_login", "").contains("*")) {
                                    Commons.showAlertDialog(this, getString(R.string.option_not_available));
                                } else if(settings.getInt("apppass", 0) != 0) {
                                    Commons.showAlertDialog(this, getString(R.string.option_not_available1));
                                } else if(WebApi.getMonitoringPlatform(this, "").equals("") || WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                                    Intent tariff_intent = new Intent(this, TariffChangeActivity.class);
                                    tarifResultLauncher.launch(tariff_intent);
                                }
                            })
                            .setNegativeButton(R.string.close, null).show();
                } else {
                    Intent intent = new Intent(this, StatObjectManageActivity.class);
                    if(statObjectId != null) intent.putExtra("selected_id", statObjectId);
                    statObjectManagerLauncher.launch(intent);
                }
            }
        }
        // The caller's dialog is dismissed on every path, including the toast and demo branches.
        if(dlg != null) dlg.dismiss();
    }
    private boolean isStatObjectShow() {
        return settings.getBoolean("statobjs_show_hide", false);
    }
    /**
     * Saves the flag at once with apply(); hiding also sets center_on_device so the map can
     * re-center on the device.
     */
    private void setStatObjectShow(boolean show) {
        settings_editor.putBoolean("statobjs_show_hide", show).apply();
        if(show) {
            showStatObjects();
            statObjectUpdateButton.setVisibility(View.VISIBLE);
        } else {
            center_on_device = true;
            clearStatObjects();
            statObjectUpdateButton.setVisibility(View.GONE);
        }
    }
    /**
     * The apply button's action depends on demo mode, so the listener is set again every time the
     * sheet opens.
     */
    private void showDeviceSelectDialog() {
        if(settings.getString("pref_lgt_login","").isEmpty() && settings.getString("pref_lgt_passwd","").isEmpty()) {
            applyButton.setText(R.string.sign_button);
            applyButton.setOnClickListener(view -> {
                onDeviceSelectApplyButtonClick();
            });
        } else {
            applyButton.setText(R.string.apply);
            applyButton.setOnClickListener(view -> {
                onCreateMultilistApplyButtonClick(trackerPathViewModel.isSelectMode(), deviceSelectAdapter.getTrackers());
            });
        }
        // In demo mode the device list is hidden and a demo text with a fixed "(Demo Tracker)"
        // size is shown instead.
        if(settings.getString("pref_lgt_login","").isEmpty() && settings.getString("pref_lgt_passwd","").isEmpty()) {
            deviceSelectBottomRV.setVisibility(View.GONE);
            demoDevice.setVisibility(View.VISIBLE);
            demoDevice.setText(getString(R.string.demo_text)+"\n\n"+getString(R.string.current_cache_size)+": (Demo Tracker)");
        } else {
            deviceSelectBottomRV.setVisibility(View.VISIBLE);
            demoDevice.setVisibility(View.GONE);
            demoDevice.setText(getString(R.string.demo_text));
        }
        blurView.setVisibility(View.VISIBLE);
        deviceSelectBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    /**
     * Finds the zone menu views and wires up their handlers. The sheet starts hidden.
     */
    private void initGeoZoneMenuDialog() {
        zoneBottomMenuSheet = findViewById(R.id.zone_menu_bottom_sheet);
        zoneBottomMenuBehavior = BottomSheetBehavior.from(zoneBottomMenuSheet);
        zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        bmSelectTrackerButton = findViewById(R.id.bmd_tracker_bottom_layout);
        bmTrackerNameText = findViewById(R.id.bmd_selected_tracker_name);

        bmZone1NameText = findViewById(R.id.bmd_zone_name_text);
        bmZone1EnableText = findViewById(R.id.bmd_zone_enable_text);
        bmZone1AlertText = findViewById(R.id.bmd_zone_alert_text);
        bmZone1MoreButton = findViewById(R.id.bmd_more_button);

        bmZone2NameText = findViewById(R.id.bmd_zone_name_text2);
        bmZone2EnableText = findViewById(R.id.bmd_zone_enable_text2);
        bmZone2AlertText = findViewById(R.id.bmd_zone_alert_text2);
        bmZone2MoreButton = findViewById(R.id.bmd_more_button2);

        bmZone3NameText = findViewById(R.id.bmd_zone_name_text3);
        bmZone3EnableText = findViewById(R.id.bmd_zone_enable_text3);
        bmZone3AlertText = findViewById(R.id.bmd_zone_alert_text3);
        bmZone3MoreButton = findViewById(R.id.bmd_more_button3);

        bmZone4NameText = findViewById(R.id.bmd_zone_name_text4);
        bmZone4EnableText = findViewById(R.id.bmd_zone_enable_text4);
        bmZone4AlertText = findViewById(R.id.bmd_zone_alert_text4);
        bmZone4MoreButton = findViewById(R.id.bmd_more_button4);

        bmpProgress = findViewById(R.id.bmd_progress);
        // Closes the zone menu and reopens the device sheet in single-select mode, with the set
        // button shown in place of apply. It does nothing when there is no adapter.
        bmSelectTrackerButton.setOnClickListener(view -> {
            blurView.setVisibility(View.GONE);
            zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            if(deviceSelectAdapter != null) {
                if(deviceSelectAdapter.getItemCount() == 0) {
                    noDevice.setVisibility(View.VISIBLE);
                    // When settings are hidden, the no-device text gets a different message and no
                    // click handler.
                    if(!tarifParams.isHideSettings()) noDevice.setOnClickListener(view12 -> {
                        Intent intent = new Intent(Activity_Main.this, DeviceActivity.class);
                        intent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                        deviceActivityLauncher.launch(intent);
                    });
                    else noDevice.setText(getString(R.string.no_device_title1));
                } else noDevice.setVisibility(View.GONE);
                trackerPathViewModel.setDeviceSelectMode(1);
                trackerPathViewModel.setSelectMode(false);
                deviceSelectAdapter.setMaySelect(false);
                applyButton.setVisibility(View.GONE);
                setButton.setVisibility(View.VISIBLE);
                showDeviceSelectDialog();
            }
        });
        bmZone1MoreButton.setOnClickListener(view -> showItemMenu(1, view));
        bmZone2MoreButton.setOnClickListener(view -> showItemMenu(2, view));
        bmZone3MoreButton.setOnClickListener(view -> showItemMenu(3, view));
        bmZone4MoreButton.setOnClickListener(view -> showItemMenu(4, view));

        RelativeLayout zone1_layout = findViewById(R.id.bmd_zone1_layout);
        RelativeLayout zone2_layout = findViewById(R.id.bmd_zone2_layout);
        RelativeLayout zone3_layout = findViewById(R.id.bmd_zone3_layout);
        RelativeLayout zone4_layout = findViewById(R.id.bmd_zone4_layout);

        zone1_layout.setOnClickListener(view -> {
            // Only enabled zones zoom; for a disabled zone a toast is shown and the sheet stays
            // open.
            if(zone.getAlarmZoneOn1() == 1) {
                if(zone.getZone1() != null) {
                    // Shrink the box by 10% of its width and height on each side, so the zoom
                    // frames the zone's inner part. Example: left 10.0, right 20.0 gives dx 1.0,
                    // so the box runs from 11.0 to 19.0.
                    double dx = Math.abs(zone.getZone1().getLeft() - zone.getZone1().getRight()) * 0.1;
                    double dy = Math.abs(zone.getZone1().getTop() - zone.getZone1().getBottom()) * 0.1;
                    BoundingBox bb = new BoundingBox(zone.getZone1().getLeft()+dx, zone.getZone1().getBottom()+dy,
                            zone.getZone1().getRight()-dx, zone.getZone1().getTop()-dy);
                    // The zoom is posted to the map's queue instead of being run at once, so it
                    // runs after the map view has handled its pending work.
                    mMapView.post(() -> mMapView.zoomToBoundingBox(bb, true));
                    // --- animation info dialog
                    if (infoDialog.getVisibility() == View.VISIBLE) {
                        // The info dialog is hidden only if it hasn't already been dismissed by a
                        // press.
                        if (!alreadyPressed) {
                            hideAnimationInfoDialog();
                        }
                    }
                }
                closeZoneBottomMenuDialog();
            } else CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
        });
        zone2_layout.setOnClickListener(view -> {
            if(zone.getAlarmZoneOn2() == 1) {
                if(zone.getZone2() != null) {
                    double dx = Math.abs(zone.getZone2().getLeft() - zone.getZone2().getRight()) * 0.1;
                    double dy = Math.abs(zone.getZone2().getTop() - zone.getZone2().getBottom()) * 0.1;
                    BoundingBox bb = new BoundingBox(zone.getZone2().getLeft()+dx, zone.getZone2().getBottom()+dy,
                            zone.getZone2().getRight()-dx, zone.getZone2().getTop()-dy);
                    mMapView.post(() -> mMapView.zoomToBoundingBox(bb, true));
                    if (infoDialog.getVisibility() == View.VISIBLE) {
                        if (!alreadyPressed) {
                            hideAnimationInfoDialog();
                        }
                    }
                }
                closeZoneBottomMenuDialog();
            } else CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
        });
        zone3_layout.setOnClickListener(view -> {
            if(zone.getAlarmZoneOn3() == 1) {
                if(zone.getZone3() != null) {
                    double dx = Math.abs(zone.getZone3().getLeft() - zone.getZone3().getRight()) * 0.1;
                    double dy = Math.abs(zone.getZone3().getTop() - zone.getZone3().getBottom()) * 0.1;
                    BoundingBox bb = new BoundingBox(zone.getZone3().getLeft()+dx, zone.getZone3().getBottom()+dy,
                            zone.getZone3().getRight()-dx, zone.getZone3().getTop()-dy);
                    mMapView.post(() -> mMapView.zoomToBoundingBox(bb, true));
                    if (infoDialog.getVisibility() == View.VISIBLE) {
                        if (!alreadyPressed) {
                            hideAnimationInfoDialog();
                        }
                    }
                    // Unlike zones 1, 2 and 4, this sheet closes only when zone 3 has bounds; an
                    // enabled zone with null bounds leaves the sheet open.
                    closeZoneBottomMenuDialog();
                }
            } else CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
        });
        zone4_layout.setOnClickListener(view -> {
            if(zone.getAlarmZoneOn4() == 1) {
                if(zone.getZone4() != null) {
                    double dx = Math.abs(zone.getZone4().getLeft() - zone.getZone4().getRight()) * 0.1;
                    double dy = Math.abs(zone.getZone4().getTop() - zone.getZone4().getBottom()) * 0.1;
                    BoundingBox bb = new BoundingBox(zone.getZone4().getLeft()+dx, zone.getZone4().getBottom()+dy,
                            zone.getZone4().getRight()-dx, zone.getZone4().getTop()-dy);
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.zoomToBoundingBox(bb, true);
                        }
                    });
                    if (infoDialog.getVisibility() == View.VISIBLE) {
                        if (!alreadyPressed) {
                            hideAnimationInfoDialog();
                        }
                    }
                }
                closeZoneBottomMenuDialog();
            } else CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
        });
    }
    /**
     * Does nothing when zone is null. A slot that is null or unavailable shows "not created" with
     * dashes.
     */
    private void setBottomZonesValues() {
        if(zone != null) {
            if(zone.getZone1() != null && zone.getZone1().isAvailabe()) {
                bmZone1NameText.setText(zone.getZoneName1());
                bmZone1EnableText.setText((zone.getAlarmZoneOn1() == 1) ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                bmZone1AlertText.setText(getAlarmType(zone.getAlarmZoneType1()));
            } else {
                bmZone1NameText.setText(getString(R.string.zone_not_create));
                bmZone1EnableText.setText("-");
                bmZone1AlertText.setText("-");
            }
            if(zone.getZone2() != null && zone.getZone2().isAvailabe()) {
                bmZone2NameText.setText(zone.getZoneName2());
                bmZone2EnableText.setText((zone.getAlarmZoneOn2() == 1) ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                bmZone2AlertText.setText(getAlarmType(zone.getAlarmZoneType2()));
            } else {
                bmZone2NameText.setText(getString(R.string.zone_not_create));
                bmZone2EnableText.setText("-");
                bmZone2AlertText.setText("-");
            }
            if(zone.getZone3() != null && zone.getZone3().isAvailabe()) {
                bmZone3NameText.setText(zone.getZoneName3());
                bmZone3EnableText.setText((zone.getAlarmZoneOn3() == 1) ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                bmZone3AlertText.setText(getAlarmType(zone.getAlarmZoneType3()));
            } else {
                bmZone3NameText.setText(getString(R.string.zone_not_create));
                bmZone3EnableText.setText("-");
                bmZone3AlertText.setText("-");
            }
            if(zone.getZone4() != null && zone.getZone4().isAvailabe()) {
                bmZone4NameText.setText(zone.getZoneName4());
                bmZone4EnableText.setText((zone.getAlarmZoneOn4() == 1) ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                bmZone4AlertText.setText(getAlarmType(zone.getAlarmZoneType4()));
            } else {
                bmZone4NameText.setText(getString(R.string.zone_not_create));
                bmZone4EnableText.setText("-");
                bmZone4AlertText.setText("-");
            }
        }
    }
    /**
     * Clears the launched dialog in the view model so it isn't restored later, then resets the top
     * sheet's visibility.
     */
    private void closeZoneBottomMenuDialog() {
        blurView.setVisibility(View.GONE);
        trackerPathViewModel.setLaunchedDialog(null);
        zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        initTopSheetBehaviorVisibility();
    }
    /**
     * Returns a reason why zones cannot be managed for the device with this hide code, or null
     * when they can. With no network it shows a toast and still returns null, so callers can't
     * tell that case from "allowed" by the result alone.
     */
    private String isZoneManageAvailable(String hideCode) {
        String msg = null;
        if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));}
        else {
            boolean notLink = true, isBlock = false, isTestDevice = false;
            // The loop does not stop at the first match: if several devices share the hide code,
            // the last one sets the test and block flags. A link on any of them clears notLink.
            for(Commons.DeviceInfo m : devices) {
                if(m.GetHideCode().equals(hideCode)) {
                    if(m.getLink() != null) notLink = false;
                    isTestDevice = m.getTestDevice() == 1;
                    isBlock = m.isEnable() == false;
                }
            }
            // Order of checks: a blocked device, then a linked device, then the fixed hide code,
            // then a test device. Only the first match sets the message.
            if(isBlock) msg = getString(R.string.block_device_text);
            else if(!notLink) msg = getString(R.string.zone_deny_create_link);
            else if(hideCode.equals("86456123453142658763587")) msg = getString(R.string.zone_deny_create);
            else if(isTestDevice) msg = getString(R.string.test_tracker_deny);
        }
        return msg;
    }

    private void showZoneBottomDialog() {
        boolean hasActiveDevices = false;
        Commons.DeviceInfo activeDevice = null;
        // The first device matching the current one decides, whether checked or not
        for (Commons.DeviceInfo device : devices) {
            // The first device whose code matches the current one decides the outcome, even if it
            // is unchecked, so a later checked duplicate is ignored.
            if (device.GetHideCode().equals(getCurrentDevice())) {
                activeDevice = device;
                hasActiveDevices = device.isChecked();
                break;
            }
        }
        if (activeDevice != null) {
            bmTrackerNameText.setText(activeDevice.GetDeviceName());
        }
        // With no active device, the toast tells apart an empty device list from a list where none
        // is enabled.
        if (!hasActiveDevices) {
            if (devices.size() != 0) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast1));
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast));
            }
        } else {
            // Empty login and password both mean the demo account, which gets the demo prompt
            // instead of zones.
            if (settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_passwd", "").equals("")) {
                showDemoAlert();
            } else if (!settings.getString("pref_lgt_login", "").equals("")
                    && settings.getString("pref_lgt_login", "").contains("*")) {
                Commons.showAlertDialog(this, getString(R.string.option_not_available));
            } else {
                // A nonzero apppass blocks zone management before any zone data is loaded.
                if (settings.getInt("apppass", 0) != 0) {
                    Commons.showAlertDialog(this, getString(R.string.option_not_available1));
                    return;
                }

                loadGeozone();

                // An empty alert type is stored as "Email" so the zone alert settings always have
                // a value.
                if (settings.getString("pref_signalling_alert_type", "").equals("")) {
                    settings_editor.putString("pref_signalling_alert_type", "Email");
                    settings_editor.commit();
                }

                trackerPathViewModel.setLaunchedDialog(zoneBottomMenuBehavior);
                if (deviceSelectAdapter != null) {
                    deviceSelectAdapter.setCurrentDevice(getCurrentDevice());
                    deviceSelectAdapter.updateTrackersList(createTrakersList());
                    trackerPathViewModel.setSelectMode(false);
                    deviceSelectAdapter.setMaySelect(false);
                }
                // deviceSelectAdapter is read here even though it is null-checked above, so this
                // point expects it to exist.
                String warnMessage = isZoneManageAvailable(deviceSelectAdapter.getCurrentDevice());
                // A non-null message replaces the zone controls with the explanation text.
                if (warnMessage != null) {
                    findViewById(R.id.bmd_zones_layout).setVisibility(View.GONE);
                    findViewById(R.id.sorry_layout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.sorry_text)).setText(warnMessage);
                } else {
                    findViewById(R.id.bmd_zones_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.sorry_layout).setVisibility(View.GONE);
                }
                // With tariff type 4 only zone 4 stays on the menu; its click handler is the only one
                // still reachable. The tariff is known once the account info has come, so this is
                // applied each time the menu opens.
                int rows = tarifType == 4 ? View.GONE : View.VISIBLE;
                findViewById(R.id.bmd_zone1_layout).setVisibility(rows);
                findViewById(R.id.bmd_zone2_layout).setVisibility(rows);
                findViewById(R.id.bmd_zone3_layout).setVisibility(rows);
                setBottomZonesValues();
                blurView.setVisibility(View.VISIBLE);
                // The Geozones sheet, whose row opens this one, gives way to it.
                zoneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    private void setDayNightMode() {
        // The restart flag compares the stored preference, taken as day when absent, with the
        // theme in effect now.
        isThemeNeedRestart = settings.getBoolean("user_night_modes", false) != Commons.isNightMode(this);
        // A stored user choice overrides the system theme; without one, only the button icon
        // follows the system mode and no mode is forced.
        if (settings.contains("user_night_modes")) {
            Logger.d("RTTViewer_Activity_Main", "Set night mode. User mode is detected", false);
            boolean isNightMode = settings.getBoolean("user_night_modes", false);
            // The button shows the mode it would switch to, so a night theme shows the day icon.
            if (isNightMode) {
                Logger.d("RTTViewer_Activity_Main", "Set night mode. User theme is night", false);
                dayNightButton.setImageResource(R.drawable.ic_day);
            } else {
                Logger.d("RTTViewer_Activity_Main", "Set night mode. User theme is day", false);
                dayNightButton.setImageResource(R.drawable.ic_night);
            }
            Commons.setNightMode(isNightMode);
        } else {
            Logger.d("RTTViewer_Activity_Main", "Set night mode. User mode not detected. Set system mode", false);
            if (Commons.isNightMode(this)) {
                Logger.d("RTTViewer_Activity_Main", "Set night mode. Theme is night", false);
                dayNightButton.setImageResource(R.drawable.ic_day);
            } else {
                Logger.d("RTTViewer_Activity_Main", "Set night mode. Theme is day", false);
                dayNightButton.setImageResource(R.drawable.ic_night);
            }
        }
    }

    private void initTopSheetBehaviorVisibility() {
        if (trackOptionsCV.getVisibility() != View.VISIBLE) {
            // The hidden state used for the top sheet comes from settings, with STATE_HIDDEN as
            // the default.
            int topSheetDefaultHiddenState = settings.getInt("top_sheet_state", BottomSheetBehavior.STATE_HIDDEN);
            boolean is_one_item = settings.getBoolean("top_sheet_one_item_mode", false);
            if (is_one_item) {
                // The grid and full card are looked up only on the one-item path; the other branch
                // expects them to be set already.
                if (topSheetGridLayout == null)
                    topSheetGridLayout = findViewById(R.id.top_panel_grid_layout);
                if (fullCard == null) fullCard = findViewById(R.id.full_param_card);
                topSheetGridLayout.setVisibility(View.GONE);
                fullCard.setVisibility(View.VISIBLE);
                topHeader.setVisibility(View.GONE);
            } else {
                topSheetGridLayout.setVisibility(View.VISIBLE);
                fullCard.setVisibility(View.GONE);
                topHeader.setVisibility(View.VISIBLE);
            }
            // An expanded top sheet is left expanded; it is only reset from other states that
            // differ from the stored default.
            if (
                    topSheetBehavior != null && topSheetBehavior.getState() != topSheetDefaultHiddenState &&
                            topSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED
            )
                topSheetBehavior.setState(topSheetDefaultHiddenState);
        }
    }

    private void showTracksForDate(List<Calendar> calendars) {
        showTracksForDate(calendars, null);
    }

    private void showTracksForDate(List<Calendar> dateRanges, Long header_time) {
        String settings_params = settings.getString("track_params", "");
        if (!settings_params.equals("")) {
            Gson t_params = new Gson();
            trackParams = t_params.fromJson(settings_params, new TypeToken<TrackPath.TrackParams>() {}.getType());
            // The saved params may carry dates from an earlier request, so they are cleared before
            // the new ranges are set rather than merged with them.
            trackParams.getDate().clear();
            trackParams.setDate(dateRanges);
        } else {
            trackParams = new TrackPath.TrackParams();
            trackParams.setDate(dateRanges);
        }
        if (header_time != null) {
            int trackLimitTime = settings.getInt("track_limit_time", 60);
            // The start time is header_time minus track_limit_time minutes, so the default 60
            // gives 60 * 60 * 1000 = 3,600,000 ms; a header at 14:30 yields a window from 13:30 to
            // 14:30. The window can cross midnight, in which case the "from" clock time is later
            // than the "to" time.
            trackParams.setTimeFrom(String.format(new SimpleDateFormat("HH:mm").format(header_time - ((trackLimitTime * 60) * 1000))));
            trackParams.setTimeTo(String.format(new SimpleDateFormat("HH:mm").format(header_time)));
            Logger.v("RTTViewer_Activity_Main", "Draw track for time period from "
                    + trackParams.getTimeFrom()
                    + " to "
                    + trackParams.getTimeTo(),
                    false
            );
        }
        TrackPath.clearPaths(mMapView);
        if (track_info != null) track_info.clear();
        trackDistances.clear();
        trackInfoList.clear();
        speedCard.setVisibility(View.GONE);
        hideInfoFragment();
        showTrackOptions(false);
        int devices_count = 0;
        if (trackerPathViewModel.getSelectedTrackersForPath().getValue() != null) {
            devices_count = trackerPathViewModel.getSelectedTrackersForPath().getValue().size();
        }
        JSONArray jArray = new JSONArray();
        int devicePosition = 0;
        // The map is centred only when exactly one tracker is selected; with several, the current
        // device and map centre are left as they were.
        if (devices_count == 1) {
            Tracker selected_device = trackerPathViewModel
                    .getSelectedTrackersForPath()
                    .getValue()
                    .get(devicePosition);
            if (selected_device != null) {
                setCurrentDevice(selected_device);
                current_device = GetCurrentDevicePosition();
                if (mMapController != null) {
                    mMapController.setCenter(current_device);
                    mMapController.animateTo(current_device);
                }
            }
        }
        for (int i = 0; i < devices_count; i++) {
            try {
                // Trackers that are selected but not shown are skipped, so jArray can end up
                // shorter than devices_count, or empty.
                if (trackerPathViewModel.getSelectedTrackersForPath().getValue().get(i).isShown()) {
                    Tracker t = trackerPathViewModel.getSelectedTrackersForPath().getValue().get(i);
                    JSONObject j = new JSONObject();
                    try {
                        j.put("code", t.getCode());
                        String t_name = t.getTrackName();
                        // An empty track name falls back to the model, so the path label is never
                        // blank unless the model is blank too.
                        if (t_name.equals("")) {
                            t_name = t.getModel();
                        }
                        j.put("dev_name", t_name);
                        j.put("dev_model", t.getModel());
                        j.put("dev_user", t.getUsername());
                        j.put("no_cache", false);
                    } catch (JSONException e) {
                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                    }
                    jArray.put(j);
                }
            } catch (IndexOutOfBoundsException e){
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }
        }
        // More than one shown tracker loads all paths together, with the two extra flags set to
        // "true"; exactly one loads with them "false". When no tracker is shown the sheet stays
        // open and only a toast is raised.
        if (jArray.length() > 1) {
            SetLoadType(CreateJObject("1", "true", "true", jArray, "0"));
            resetTracksDialogState();
            tracksSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (jArray.length() == 1) {
            SetLoadType(CreateJObject("1", "false", "false", jArray, "0"));
            resetTracksDialogState();
            tracksSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else CustomTools.ShowToast(this, getString(R.string.track_list_empty_error));
    }

    private void showReport() {
        if (settings.getString("pref_lgt_login", "").isEmpty() && settings.getString("pref_lgt_passwd", "").isEmpty()) {
            showDemoAlert();
        } else {
            // Reports are open on a non-main monitoring platform, or on tariff ids of 6 and above,
            // whichever platform is used.
            boolean isReportAvailable = !WebApi.getMonitoringPlatform(this, "").equals("")
                    && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""));
            if (tarifParams != null && tarifParams.getTarifId() >= 6) isReportAvailable = true;
            if (isReportAvailable) {
                MainReportActivity.start(this);
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.warning_title);
                builder.setIcon(R.drawable.ic_warning_dialog_material);
                builder.setMessage(R.string.report_tarif_limit);
                builder.setPositiveButton(R.string.device_deny_button,
                        (dialog, which) -> {
                            if (settings.getString("pref_lgt_login", "").isEmpty()
                                    && settings.getString("pref_lgt_passwd", "").isEmpty()) {
                                CustomTools.ShowToast(getApplicationContext(), getString(R.string.adddevice_answ_1003));
                            } else if (!(!settings.getString("pref_lgt_login", "").isEmpty()
                                    && settings.getString("pref_lgt_login", "").contains("*"))) {
                                if (settings.getInt("apppass", 0) != 0) {
                                    Commons.showAlertDialog(this, getString(R.string.option_not_available1));
                                } else {
                                    // The tariff change screen opens only on the main domain or
                                    // when no platform is set, so non-main platform users get no
                                    // action here.
                                    if (WebApi.getMonitoringPlatform(getApplicationContext(), "").equals("") ||
                                            WebApi.equalMainDomain(WebApi.getMonitoringPlatform(getApplicationContext(), ""))) {
                                        Intent intent = new Intent(getApplicationContext(), TariffChangeActivity.class);
                                        intent.setPackage(getPackageName());
                                        tarifResultLauncher.launch(intent);
                                    }
                                }
                            } else {
                                Commons.showAlertDialog(this, getString(R.string.option_not_available));
                            }
                        });
                builder.setNegativeButton(R.string.close, (dialog, which) -> {
                });
                builder.show();
            }
        }
    }

    private void showJournal() {
        if (settings.getString("pref_lgt_login", "").isEmpty() && settings.getString("pref_lgt_passwd", "").isEmpty()) {
            showDemoAlert();
        } else {
            // The journal follows the same rule as reports: a non-main platform, or a tariff id of
            // 6 and above.
            boolean isJournalAvailable = !WebApi.getMonitoringPlatform(this, "").equals("")
                    && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""));
            if (tarifParams != null && tarifParams.getTarifId() >= 6) isJournalAvailable = true;
            if (isJournalAvailable) {
                Intent intent = new Intent(this, JournalActivity.class);
                journalLauncher.launch(intent);
            } else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle(R.string.warning_title);
                builder.setIcon(R.drawable.ic_warning_dialog_material);
                builder.setMessage(R.string.report_tarif_limit);
                builder.setPositiveButton(R.string.device_deny_button,
                        (dialog, which) -> {
                            if (settings.getString("pref_lgt_login", "").isEmpty()
                                    && settings.getString("pref_lgt_passwd", "").isEmpty()) {
                                CustomTools.ShowToast(getApplicationContext(), getString(R.string.adddevice_answ_1003));
                            } else if (!(!settings.getString("pref_lgt_login", "").isEmpty()
                                    && settings.getString("pref_lgt_login", "").contains("*"))) {
                                if (settings.getInt("apppass", 0) != 0) {
                                    Commons.showAlertDialog(this, getString(R.string.option_not_available1));
                                } else {
                                    if (WebApi.getMonitoringPlatform(getApplicationContext(), "").equals("") ||
                                            WebApi.equalMainDomain(WebApi.getMonitoringPlatform(getApplicationContext(), ""))) {
                                        Intent intent = new Intent(getApplicationContext(), TariffChangeActivity.class);
                                        intent.setPackage(getPackageName());
                                        tarifResultLauncher.launch(intent);
                                    }
                                }
                            } else {
                                Commons.showAlertDialog(this, getString(R.string.option_not_available));
                            }
                        });
                builder.setNegativeButton(R.string.close, (dialog, which) -> {
                });
                builder.show();
            }
        }
        // The result of this check is not used, so the block has no effect.
        if (!settings.getString("pref_lgt_login", "").isEmpty()) {
            settings.getString("pref_lgt_passwd", "").isEmpty();
        }
    }

    /**
     * showAllTrackers goes on to SpanToOverlay only if at least one device is checked; otherwise
     * it raises the same toasts as the zone dialog.
     */
    private void showAllTrackers() {
        boolean hasActiveDevices = false;
        for (Commons.DeviceInfo device : devices) {
            if (device.isChecked()) {
                hasActiveDevices = true;
            }
        }
        if (!hasActiveDevices) {
            if (devices.size() != 0) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast1));
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast));
            }
        } else SpanToOverlay();
    }

    private void unselectBottomItems() {
        Menu menu = bottomNavigation.getMenu();
        // Exclusive checking is turned off for a moment, because an exclusive group keeps one item
        // checked; then it is turned back on.
        menu.setGroupCheckable(0, true, false);
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(false);
        }
        menu.setGroupCheckable(0, true, true);
    }

    /**
     * Values 1 to 4 pick a flag; any other value leaves the current image unchanged.
     */
    private void setLanguageButtonImage(int languageValue) {
        if (languageValue == 1) langNavButton.setImageResource(R.drawable.ic_en_flag);
        else if (languageValue == 2) langNavButton.setImageResource(R.drawable.ic_ru_flag);
        else if (languageValue == 3) langNavButton.setImageResource(R.drawable.ic_es_flag);
        else if (languageValue == 4) langNavButton.setImageResource(R.drawable.ic_et_flag);
    }

    private void setTrackMode() {
        boolean hasActiveDevices = false;
        for (Commons.DeviceInfo device : devices) {
            if (device.isChecked()) {
                hasActiveDevices = true;
            }
        }
        if (!hasActiveDevices) {
            if (devices.size() != 0) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast1));
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast));
            }
        } else {
            // Track parameters are shown only when noTrack is 0; any other value makes the option
            // unavailable.
            if (noTrack == 0) {
                showParamDialog();
            } else {
                Commons.showAlertDialog(this, getString(R.string.option_not_available));
            }
        }
    }

    private void setRewriteWebParams() {
        // The flag is written with commit so it is saved before recreate, which then rebuilds the
        // web params table.
        settings_editor.putBoolean("rewrite_web_params", true).commit();
    }

    private boolean showAppFolderDialog(String pref_key, String dialog_path, int pick_action_code, CustomTools.OnFolderSelectListener listener) {
        return CustomTools.setAppFoldersDialog(this, pref_key,
                dialog_path, R.style.Theme_AppCompat_Dialog,
                R.drawable.dlg_background,
                R.drawable.ic_warning_dialog,
                pick_action_code,
                listener);
    }

    private boolean showAppFolderDialog(String pref_key, String dialog_path, ActivityResultLauncher<Intent> launcher, CustomTools.OnFolderSelectListener listener) {
        return CustomTools.setAppFoldersDialog(this, pref_key,
                dialog_path, R.style.Theme_AppCompat_Dialog,
                R.drawable.dlg_background,
                R.drawable.ic_warning_dialog,
                launcher,
                listener);
    }

    private void recreateWebParams() {
        // The flag is removed before the table is rebuilt, so the rebuild happens once per request
        // even if it fails partway.
        if (settings.getBoolean("rewrite_web_params", false)) {
            settings_editor.remove("rewrite_web_params").commit();
            Logger.v("RTTViewer_Activity_Main", "Write new web params names to db", true);
            // The table is emptied first so set_web_param_table writes names for the current
            // language without mixing in old rows.
            SQL_DataBaseWrapper.ExecuteQuery("DELETE FROM table_params_web;");
            App_Application.set_web_param_table(this);
        }
    }

    private void checkEnabledLanguage() {
        if (tarifParams != null) {
            if (tarifParams.isHideLanguage()) {
                langNavButton.setVisibility(View.GONE);
            } else {
                // Denying English forces language "2" and denying Russian forces "1"; if both are
                // denied, the second write wins and "1" is stored.
                if (tarifParams.isDenyEnglishLanguage()) {
                    getResources().getStringArray(R.array.language_values);
                    settings.edit().putString("pref_language", "2").commit();
                    // The activity is recreated only when the running locale differs from the
                    // selected one, which avoids a restart loop once they match.
                    if (!getResources().getConfiguration().locale.getLanguage().equals(Commons.getCurrentLocale(this))) {
                        setRewriteWebParams();
                        recreate();
                    }
                    // The language button stays visible but disabled, so the forced language
                    // cannot be changed.
                    langNavButton.setEnabled(false);
                }
                if (tarifParams.isDenyRussianLanguage()) {
                    getResources().getStringArray(R.array.language_values);
                    settings.edit().putString("pref_language", "1").commit();
                    if (!getResources().getConfiguration().locale.getLanguage().equals(Commons.getCurrentLocale(this))) {
                        setRewriteWebParams();
                        recreate();
                    }
                    langNavButton.setEnabled(false);
                }
            }
        }
    }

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

        if(settings.getBoolean("pref_auto_check_updates", true)){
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
        // The top sheet of tracker parameters: its card, drag header and behaviour.
        topSheet = findViewById(R.id.top_panel_sheet);
        topHeader = topSheet.findViewById(R.id.header);
        topSheetBehavior = TopSheetBehavior.from(topSheet);
        // The sheet starts in its stored state: hidden until the user shows it.
        topSheetBehavior.setState(settings.getInt("top_sheet_state", TopSheetBehavior.STATE_HIDDEN));
        // A tap on the header expands the collapsed sheet or collapses the expanded one.
        topHeader.setOnClickListener(v -> showTopSheet(topSheetBehavior.getState() == TopSheetBehavior.STATE_EXPANDED
                ? TopSheetBehavior.STATE_COLLAPSED : TopSheetBehavior.STATE_EXPANDED));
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
     * Opens the track statistics (track, events, chart, player) in the chart panel under the tag
     * "trackfragment"; a second press closes them.
     */
    private void showInfoFragment() {
        if (getSupportFragmentManager().findFragmentByTag("trackfragment") != null) {
            hideInfoFragment();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(R.id.chart_layout, new TrackStatFragment(), "trackfragment");
        transaction.commit();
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
    private Timer return_tracker_timer;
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
                                MapsForgeTileSource mapsForgeTileSource = MapFilesTileSource.createFromFiles(nativeArray, renderTheme, "osmarender.xml");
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
                            if (trackOptionsCV.getVisibility() != View.VISIBLE)
                                btn_hide_top.setVisibility(View.VISIBLE);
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
    /**
     * The four zone polygons stay null until they are created. Code that adds them to or removes
     * them from the map needs a null check for any zone that was never built.
     */
    private Polygon geoZone1;
    private Polygon geoZone2;
    private Polygon geoZone3;
    private Polygon geoZone4;

    /** Событие при срабатывании таймера */
    private class UpdatePosition extends TimerTask {

        @Override
        public void run() {
            // Cancels a fetch still running from the previous tick so that at most one position
            // task is in flight before the next one starts. interrupt only requests a stop; the
            // old thread may still be finishing while the new one begins.
            /* Проверить состояние выполнения задачи запроса позиций */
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

    /**
     * Sets up the screen: preferences, the main_port views and sheets, the view models and the
     * broadcast filter, then the start prompts, the map and the devices (as reloadMapData does).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        settings_editor = settings.edit();
        lang_pref = Commons.initLocale(this);
        // Restores what onSaveInstanceState kept across recreation.
        if (savedInstanceState != null) {
            needClearCache = savedInstanceState.getBoolean("clear_cache", false);
            oldUsername = savedInstanceState.getString("user", "");
        }
        binding = MainPortBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        trackerPathViewModel = new ViewModelProvider(this).get(TrackerPathViewModel.class);
        statObjectsViewModel = new ViewModelProvider(this).get(StatObjectsViewModel.class);
        // The top sheet's tiles follow the chosen parameters that update_top_params loads.
        trackerPathViewModel.getTopSheetParamsData().observe(this, this::setTopSheetData);
        tarifParams = new TarifParams(getApplicationContext());
        zone = new GeoZone(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = binding.drawerLayout;
        navigationView = binding.navView;
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        View header = navigationView.getHeaderView(0);
        langNavButton = header.findViewById(R.id.floatingActionButton);
        dayNightButton = header.findViewById(R.id.day_night_button);

        // Map screen views
        layerButton = binding.layerButton;
        blurView = binding.blurView;
        bottomNavigation = binding.bottomNavigation;
        trackOptionsCV = binding.trackCard;
        progress = binding.progress;
        trackButton = binding.trackInfoButton;
        detailButton = binding.trackDetailButton;
        trackLoadedButton = binding.trackLoadedButton;
        goDeviceButton = binding.btnGoToDevice;
        // Shows the hidden top sheet collapsed; a shown sheet is collapsed, then hidden.
        btn_hide_top = findViewById(R.id.btn_hide_top);
        btn_hide_top.setOnClickListener(v -> {
            if (topSheetBehavior.getState() == TopSheetBehavior.STATE_HIDDEN) showTopSheet(TopSheetBehavior.STATE_COLLAPSED);
            else hideTopSheet(false, true);
        });
        speedCard = binding.speedCard;
        errorCard = binding.errorCard;
        langLayout = binding.langLayout;
        text_distanse = binding.textDistance;
        infoButton = findViewById(R.id.info_track_button);
        infoDialog = findViewById(R.id.info_dialog_layout);
        tabLayout = findViewById(R.id.tabs);
        cardsLayout = findViewById(R.id.cards_layout);
        topParamsViewPager = findViewById(R.id.item_viewpager);
        topSheetGridLayout = findViewById(R.id.top_panel_grid_layout);
        fullCard = findViewById(R.id.full_param_card);
        invertSwitch = findViewById(R.id.invert_switch);

        // Bottom sheets, all hidden until opened
        deviceBottomSheet = findViewById(R.id.device_bottom_sheet);
        deviceSheetBehavior = BottomSheetBehavior.from(deviceBottomSheet);
        deviceSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        goTrackerTitle = findViewById(R.id.go_tracker_title);
        bottomAddTrackerButton = findViewById(R.id.add_device_bottom_button);

        deviceSelectSheet = findViewById(R.id.device_select_bottom_sheet);
        deviceSelectBehavior = BottomSheetBehavior.from(deviceSelectSheet);
        deviceSelectBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        zoneBottomSheet = findViewById(R.id.geozone_bottom_sheet);
        zoneSheetBehavior = BottomSheetBehavior.from(zoneBottomSheet);
        zoneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        quickZoneSheet = findViewById(R.id.quick_zone_bottom_sheet);
        quickZoneBehavior = BottomSheetBehavior.from(quickZoneSheet);
        quickZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        createZoneSheet = findViewById(R.id.create_zone_bottom_sheet);
        createZoneBehavior = BottomSheetBehavior.from(createZoneSheet);
        createZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        statObjectSheet = findViewById(R.id.stat_object_select_bottom_sheet);
        statObjectBehavior = BottomSheetBehavior.from(statObjectSheet);
        statObjectBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        statObjectRecyclerView = findViewById(R.id.stat_object_recycler_view);
        statObjectProgress = findViewById(R.id.stat_object_progress);
        statObjectNoText = findViewById(R.id.no_statobject_text);
        statObjectCreateButton = findViewById(R.id.no_statobject_button);
        statObjectUpdateButton = findViewById(R.id.stat_object_update_button);
        statObjectOnSwitch = findViewById(R.id.statobject_onoff_switch);

        tracksBottomSheet = findViewById(R.id.tracks_bottom_sheet);
        tracksSheetBehavior = BottomSheetBehavior.from(tracksBottomSheet);
        tracksSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomTrackerSelectButton = findViewById(R.id.tracker_bottom_layout);
        bottomTrackCountTitle = findViewById(R.id.tracker_bottom_count);
        bottomCacheCheck = findViewById(R.id.cache_check);
        clearTrackButton = findViewById(R.id.track_clear_bottom_button);

        infoDialog.setVisibility(View.INVISIBLE);
        trackLoadedButton.setOnClickListener(v -> showLoadedTracks());
        trackButton.setOnClickListener(v -> showInfoFragment());
        detailButton.setOnClickListener(v -> {
            // "Show" shows the track's point markers; the button then reads "Clear", which hides them.
            boolean show = detailButton.getText().toString().equals(getString(R.string.track_button_show));
            TrackPath.showPoints(mMapView, show);
            detailButton.setText(show ? R.string.track_button_clear : R.string.track_button_show);
        });
        langNavButton.setOnClickListener(v -> enterReveal());
        // The drawer's day/night button stores the other mode as the user's choice and applies it.
        dayNightButton.setOnClickListener(v -> {
            settings_editor.putBoolean("user_night_modes", !Commons.isNightMode(this)).commit();
            setDayNightMode();
        });
        clearTrackButton.setOnClickListener(v -> clearTracks());
        bottomTrackerSelectButton.setOnClickListener(v -> CreateMultiList(true));
        findViewById(R.id.today_layout).setOnClickListener(v -> showTracksForDate(new ArrayList<>(List.of(Calendar.getInstance()))));
        findViewById(R.id.yestoday_layout).setOnClickListener(v -> {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            showTracksForDate(new ArrayList<>(List.of(yesterday)));
        });
        findViewById(R.id.select_day_layout).setOnClickListener(v -> selectTrackDay());
        // The last track_limit_time minutes up to now.
        findViewById(R.id.hour_layout).setOnClickListener(v -> showTracksForDate(new ArrayList<>(List.of(Calendar.getInstance())), System.currentTimeMillis()));
        // The parameters sheet takes the tracks sheet's place, as a load does.
        findViewById(R.id.hour_set_button).setOnClickListener(v -> {
            tracksSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            clickTrackMode();
        });
        bottomCacheCheck.setOnCheckedChangeListener((v, isChecked) -> trackerPathViewModel.setShowFromCache(isChecked));
        statObjectOnSwitch.setChecked(isStatObjectShow());
        statObjectOnSwitch.setOnCheckedChangeListener((v, isChecked) -> setStatObjectShow(isChecked));
        initStatObjectSheet();

        intent_filter = new IntentFilter();
        intent_filter.addAction("update_location");
        intent_filter.addAction("com.app.rtt.viewer.CompletedDownload");
        intent_filter.addAction(NEED_RELOAD_TRACKS);
        ContextCompat.registerReceiver(this, bcreceiver, intent_filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        setDayNightMode();
        setLanguageButtonImage(lang_pref);
        setStartParams();
        initGeoZoneMenuDialog();
        // The first positions centre the map on the current tracker.
        center_on_device = true;
        init_map();
        createActivity();
        initNavigation();
    }

    /**
     * Wires the drawer items, the bottom navigation tabs and the rows of the trackers and geozones
     * sheets to the screens and sheets they open.
     */
    private void initNavigation() {
        navigationView.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_name) {
                // Without an account (or with a hidden one, titled "quit") the item opens the login form.
                if (settings.getString("pref_lgt_login", "").isEmpty() || tarifParams.isHideAccount()) onDeviceSelectApplyButtonClick();
                else {
                    // Through the login launcher, so a sign-out there clears this account's data.
                    oldUsername = settings.getString("pref_lgt_login", "");
                    loginActivityLauncher.launch(new Intent(this, ProfileActivity.class));
                }
            } else if (id == R.id.nav_tarif) {
                tarifResultLauncher.launch(new Intent(this, TariffChangeActivity.class));
            } else if (id == R.id.nav_balance) {
                startActivity(new Intent(this, PaymentActivity.class));
            } else if (id == R.id.nav_device) {
                CreateDevicesList();
            } else if (id == R.id.nav_send) {
                addTrackerLauncher.launch(new Intent(this, AddTrackerActivity.class));
            } else if (id == R.id.nav_policy) {
                oldUsername = settings.getString("pref_lgt_login", "");
                FirstRunActivity.startForResult(this, 3, loginActivityLauncher);
            } else if (id == R.id.nav_about) {
                create_about_dlg(R.layout.about_help, getString(R.string.nav_about));
            }
            drawer.closeDrawer(GravityCompat.START);
            return true;
        });
        // The tabs only open sheets, so none stays checked.
        bottomNavigation.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.bottom_devices) showDeviceBottomDialog();
            else if (id == R.id.bottom_tracks) clickBottomTracks();
            else if (id == R.id.bottom_geozones) showGeozoneBottomDialog();
            return false;
        });
        unselectBottomItems();

        bottomAddTrackerButton.setOnClickListener(v -> addTrackerLauncher.launch(new Intent(this, AddTrackerActivity.class)));
        findViewById(R.id.select_tracker_layout).setOnClickListener(v -> showTrackerSelectFromSheet());
        findViewById(R.id.go_tracker_layout).setOnClickListener(v -> showPathToTracker());
        findViewById(R.id.show_trackers_layout).setOnClickListener(v -> showAllTrackers());
        findViewById(R.id.manage_trackers_layout).setOnClickListener(v -> CreateDevicesList());
        findViewById(R.id.journal_layout).setOnClickListener(v -> showJournal());
        findViewById(R.id.report_layout).setOnClickListener(v -> showReport());
        findViewById(R.id.stat_layout).setOnClickListener(v -> showStatObjectDialog());
        findViewById(R.id.quick_layout).setOnClickListener(v -> showQuickZone());
        findViewById(R.id.zone_layout).setOnClickListener(v -> showZoneBottomDialog());
    }

    /**
     * The sheet's "Select trackers" row: the list, built before sign-in, is filled again and a tap
     * picks the current tracker (select mode 1, as the zone menu sets it).
     */
    private void showTrackerSelectFromSheet() {
        trackerPathViewModel.setLaunchedDialog(deviceSelectBehavior);
        trackerPathViewModel.setDeviceSelectMode(1);
        trackerPathViewModel.setSelectMode(false);
        deviceSelectAdapter.setMaySelect(false);
        deviceSelectAdapter.updateTrackersList(createTrakersList());
        deviceSelectAdapter.setCurrentDevice(getCurrentDevice());
        // As from the zone menu, "My trackers" replaces apply; without an account apply signs in.
        applyButton.setVisibility(settings.getString("pref_lgt_login", "").isEmpty() ? View.VISIBLE : View.GONE);
        setButton.setVisibility(View.VISIBLE);
        deviceSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        showDeviceSelectDialog();
    }

    /**
     * The tracks tab asks for write permission (old storage API) and the app folder first, as the
     * results in showTrackBottomLauncher and request 20010 expect, then opens the tracks sheet.
     */
    private void clickBottomTracks() {
        if (!FileUtils.isNewApiRequired() && !Commons.checkWritePermission(this)) {
            Intent intent = PermissionActivity.getIntent(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            if (intent != null) {
                showTrackBottomLauncher.launch(intent);
                return;
            }
        }
        if (!showAppFolderDialog("app_folder_tree", getString(R.string.api31_app_folder_message), 20010, new CustomTools.OnFolderSelectListener() {
            @Override
            public void onNegativeButtonClick() {
                showAppFolderError();
            }

            @Override
            public void onPositivButtonClick() {

            }

            @Override
            public void onCancelDialog() {
                showAppFolderError();
            }
        })) {
            showTracksBottomDialog();
        }
    }

    /**
     * The tracks sheet's day row: a day picked from the calendar, which the tariff allows as the
     * track parameters' calendar does (tariff type 3).
     */
    private void selectTrackDay() {
        if (tarifType == 3) {
            Commons.setCalendar(this, R.string.param_last_update_date, getSupportFragmentManager(), day -> {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(day));
                showTracksForDate(new ArrayList<>(List.of(calendar)));
            });
        } else {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.material_calendar_tarif));
        }
    }

    /**
     * The track parameters sheet, after write permission (old storage API) and the app folder, as
     * showTrackModeLauncher and request 20009 expect.
     */
    private void clickTrackMode() {
        if (!FileUtils.isNewApiRequired() && !Commons.checkWritePermission(this)) {
            Intent intent = PermissionActivity.getIntent(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            if (intent != null) {
                showTrackModeLauncher.launch(intent);
                return;
            }
        }
        if (!showAppFolderDialog("app_folder_tree", getString(R.string.api31_app_folder_message), TRACK_MODE_REQUEST, null)) {
            setTrackMode();
        }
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
    /**
     * Start and stop dates begin as empty strings rather than null, so string methods can be
     * called on them before a date is chosen. oldUsername still starts as null.
     */
    private String startDate = "";
    private String stopDate = "";

    /**
     * Fetches account info in the background and, on a "1000" result, applies the tariff
     * restrictions: forced language, hidden menu items, the title text and the balance line. It
     * runs only when both login and password are stored and reg_state is 0 or less; the default of
     * -1 also lets it run.
     */
    private void getBalance() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int regState = settings.getInt("reg_state", -1);
        String login = settings.getString("pref_lgt_login", "");
        String password = settings.getString("pref_lgt_passwd", "");
        if (!login.equals("") && !password.equals("") && regState <= 0) {
            Connection.TaskAccountInfoThread task = new Connection.TaskAccountInfoThread(getApplicationContext());
            // The callback runs only for a non-empty response. The raw response is cached under
            // "last_req_" plus the login before it is parsed, so it is stored even if parsing
            // later fails.
            task.delegate = response -> {
                if (response == null || response.equals("")) {
                    return;
                }
                settings_editor.putString("last_req_" + login, response).apply();
                account = new Gson().fromJson(response, Connection.Account.class);
                try {
                    Logger.d("RTTViewer_Activity_Main", "Load account finished", false);
                    JSONObject response_token = new JSONObject(response);
                    if (response_token.getString("result").equals("1000")) {
                        if (tarifParams == null) {
                            tarifParams = new TarifParams(getApplicationContext());
                        }
                        // These read the deny flags before setParamsFromJson overwrites them. The
                        // locale switch and recreate below run only when a flag changes from
                        // allowed to denied, not on every refresh.
                        boolean deny_rus = tarifParams.isDenyRussianLanguage();
                        boolean deny_eng = tarifParams.isDenyEnglishLanguage();

                        tarifParams.setParamsFromJson(response);
                        if (tarifParams.isDenyEnglishLanguage()) {
                            getResources().getConfiguration().locale.getLanguage();
                            // The language preference is written on every response that denies
                            // English, even when the locale is already correct. commit() is
                            // synchronous, so the value is on disk before recreate() rebuilds the
                            // activity.
                            settings.edit().putString("pref_language", "2").commit();
                            if (!deny_eng) {
                                String[] themes_keys = getResources().getStringArray(R.array.update_time);
                                // Keeps the index of the current auto-update entry in
                                // R.array.update_time. After the locale switch the same index is
                                // written back, so the stored value matches the newly localized
                                // array. If nothing matches, it falls back to index 0.
                                int fixed_index = 0;
                                for (int i = 0; i < themes_keys.length; i++) {
                                    if (themes_keys[i].equals(settings.getString("pref_auto_update_position", ""))) {
                                        fixed_index = i;
                                    }
                                }
                                Commons.setLocale(this, 2);
                                MainSettingsFragment.set_web_param_table(this);

                                settings.edit().putString("pref_auto_update_position", getResources().getStringArray(R.array.update_time)[fixed_index]).commit();
                                setRewriteWebParams();
                                // The activity restarts here, but the rest of this callback still
                                // runs against the old views.
                                this.recreate();
                            }


                        }
                        // This mirrors the English branch for Russian. If both are denied, both
                        // branches run and the later "1" value wins.
                        if (tarifParams.isDenyRussianLanguage()) {
                            getResources().getConfiguration().locale.getLanguage();
                            settings.edit().putString("pref_language", "1").commit();
                            if (!deny_rus) {
                                String[] themes_keys = getResources().getStringArray(R.array.update_time);
                                int fixed_index = 0;
                                for (int i = 0; i < themes_keys.length; i++) {
                                    if (themes_keys[i].equals(settings.getString("pref_auto_update_position", ""))) {
                                        fixed_index = i;
                                    }
                                }
                                Commons.setLocale(this, 1);
                                MainSettingsFragment.set_web_param_table(this);

                                settings.edit().putString("pref_auto_update_position", getResources().getStringArray(R.array.update_time)[fixed_index]).commit();
                                setRewriteWebParams();
                                this.recreate();
                            }
                        }
                        checkEnabledLanguage();
                        // A login containing "*" gets a separate title path. In that path the
                        // balance is shown without the "vlt" suffix appended in the other branch.
                        if (!settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_login", "").contains("*")) {

                            if (!tarifParams.isHideFinance() && !tarifParams.isHideAccount()) {//Если не запрещен показ баланса и аккаунта

                                if (tarifParams.isBalanceVisible()) {//Если отображение баланса разрешено
                                    titleMessage = getString(R.string.nav_account_name) + " " + login + " " + getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " ";
                                } else {
                                    titleMessage = getString(R.string.nav_account_name) + " " + login;
                                }
                            } else {
                                String tmp = "";
                                if (!tarifParams.isHideAccount()) {
                                    tmp = getString(R.string.nav_account_name) + " " + login;
                                } else {

                                    if (!tarifParams.isHideFinance() && tarifParams.isBalanceVisible()) {
                                        tmp = " " + getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " ";
                                    }
                                }
                                // If both account and finance are hidden, or the balance is not
                                // visible, tmp stays empty and the title falls back to the app
                                // name.
                                if (tmp.length() <= 0) {
                                    titleMessage = getString(R.string.app_name);
                                } else {
                                    titleMessage = tmp;
                                }
                            }


                        } else {
                            if (!tarifParams.isHideFinance() && !tarifParams.isHideAccount()) {//Если не запрещен показ баланса и аккаунта
                                if (tarifParams.isBalanceVisible()) {//Если отображение баланса разрешено
                                    titleMessage = getString(R.string.nav_account_name) + " " + login + " " + getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " " + response_token.getString("vlt");
                                } else {
                                    titleMessage = getString(R.string.nav_account_name) + " " + login;
                                }

                            } else {
                                String tmp = "";
                                if (!tarifParams.isHideAccount()) {
                                    tmp = getString(R.string.nav_account_name) + " " + login;
                                } else {
                                    if (!tarifParams.isHideFinance() && tarifParams.isBalanceVisible()) {
                                        tmp = " " + getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " " + response_token.getString("vlt");
                                    }
                                }
                                if (tmp.length() <= 0) {
                                    titleMessage = getString(R.string.app_name);
                                } else {
                                    titleMessage = tmp;
                                }
                            }

                        }

                        Menu nav_menu = navigationView.getMenu();
                        nav_menu.findItem(R.id.nav_name).setTitle(getString(R.string.nav_account_name) + " " + login);
                        MenuItem item_tarif = nav_menu.findItem(R.id.nav_tarif);
                        if (tarifParams.isHideSettings()) {
                            nav_menu.findItem(R.id.nav_device).setVisible(false);
                        }
                        // The tariff item is disabled only when a monitoring platform is set and
                        // it differs from the main domain. With no platform set it stays enabled.
                        if (!WebApi.getMonitoringPlatform(this, "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                            item_tarif.setEnabled(false);
                        } else {
                            item_tarif.setEnabled(true);
                        }
                        Button trackerButton = findViewById(R.id.tracker_button);
                        if (tarifParams.isHideSettings()) {
                            trackerButton.setVisibility(View.GONE);
                        } else {
                            trackerButton.setVisibility(View.VISIBLE);
                        }
                        if (tarifParams.isHideAccount()) {
                            // This overwrites the account-name title set just above.
                            nav_menu.findItem(R.id.nav_name).setTitle(getString(R.string.quit_account));
                        }
                        if (settings.getString("pref_lgt_login", "").equals("") == false && settings.getString("pref_lgt_login", "").contains("*")) {
                            item_tarif.setTitle(getString(R.string.nav_account_tarif) + " -");
                        } else {
                            item_tarif.setTitle(getString(R.string.nav_account_tarif) + " " + response_token.getString("tarname"));

                        }
                        item_tarif.setVisible(true);
                        tarifType = tarifParams.getTarifType();
                        // notrack is reset to 0 when absent. chat, start and stop keep their
                        // previous values when absent.
                        if (!response_token.isNull("notrack")) {
                            noTrack = response_token.getInt("notrack");
                        } else {
                            noTrack = 0;
                        }
                        if (!response_token.isNull("chat")) {
                            chat = response_token.getInt("chat");
                        }
                        if (!response_token.isNull("start")) {
                            startDate = response_token.getString("start");
                        }
                        if (!response_token.isNull("stop")) {
                            stopDate = response_token.getString("stop");
                        }
                        MenuItem item_balance = nav_menu.findItem(R.id.nav_balance);
                        if (settings.getString("pref_lgt_login", "").equals("") == false && settings.getString("pref_lgt_login", "").contains("*")) {
                            if (!tarifParams.isHideFinance()) {
                                if (tarifParams.isBalanceVisible()) {
                                    item_balance.setTitle(getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " ");
                                    item_balance.setVisible(true);
                                } else {
                                    item_balance.setVisible(false);

                                }
                            } else {
                                item_balance.setVisible(false);
                            }
                        } else {
                            if (!tarifParams.isHideFinance()) {
                                if (tarifParams.isBalanceVisible()) {
                                    item_balance.setTitle(getString(R.string.nav_account_balance) + " " + tarifParams.getBalance() + " " + response_token.getString("vlt"));
                                    item_balance.setVisible(true);
                                } else {
                                    item_balance.setVisible(false);
                                }
                            } else {
                                item_balance.setVisible(false);
                            }
                        }
                        if (tarifParams.isDenyPay()) {
                            item_balance.setEnabled(false);
                        }


                    } else {
                        // Results "1002" and "1003" are recognized but cause no change to the UI.
                        if (response_token.getString("result").equals("1002")) {
                        } else {
                            if (response_token.getString("result").equals("1003")) {
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response only logs. Any UI changes already made in the callback
                    // stay as they are.
                    e.printStackTrace();
                }

            };
            task.setParams(login, password, Commons.getCurrentLocale(getApplicationContext())).start();
        }
    }

    private boolean isBalanceVisible() {
        // The first character of "rst" is the balance flag, and 0 means visible. For example,
        // "0000" is visible and "1000" is hidden. A non-digit first character throws
        // NumberFormatException.
        return Integer.parseInt(String.valueOf(settings.getString("rst", "0000").charAt(0))) == 0;
    }

    private void SetBntSelect() {
        if (devices == null) {
            devices = new ArrayList<>();
        } else {
            devices.clear();
        }
        try {
            // This replaces the list reference, so the clear/allocate above only matters if
            // parsing throws. In that case devices stays as an empty list and is never null.
            devices = Commons.ParseDevices(this, settings.getString("pref_devices_list", ""), true);
        } catch (JSONException e) {
            Logger.e("RTTViewer_Activity_Main", "", e, false);
        }
        createLinkDevices();
        CreateDevicesList();
    }

    private void SetBtnCentred() {

        // Following the user's location is turned off first, so the overlay does not pull the map
        // back off the device.
        goDeviceButton.setOnClickListener(b -> {

            if (myLocationoverlay != null) {
                myLocationoverlay.disableFollowLocation();
            }
            if (current_device != null) {

                center_on_device = true;
                isMyLocation = false;
                mMapController.animateTo(current_device);
                mMapController.setCenter(current_device);
                mMapView.setMapOrientation(0);
                ShowTrackersPosition(true);
                // The path is drawn only when a device position is known. A tap with no current
                // device does nothing.
                DrawPathToDevice(current_device, 1, trackerPathViewModel.getPathMode());
            }

        });
    }

    /**
     * The zone dialog needs at least one checked device, real credentials without "*" in the
     * login, and apppass equal to 0. The first failing check gives its own toast or alert.
     */
    private void showQuickZone() {
        boolean ok = false;
        for (Commons.DeviceInfo device : devices) {
            if (device.isChecked()) {
                ok = true;
            }
        }
        if (ok == false) {
            // The toast text differs between "no devices at all" and "devices present but none
            // checked".
            if (devices.size() != 0) {
                CustomTools.ShowToast(this.getApplicationContext(), getString(R.string.device_noactive_toast1));
            } else {
                CustomTools.ShowToast(this.getApplicationContext(), getString(R.string.device_noactive_toast));
            }
        } else {

            if (settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_passwd", "").equals("")) {
                showDemoAlert();
            } else {
                if (!settings.getString("pref_lgt_login", "").equals("") && settings.getString("pref_lgt_login", "").contains("*")) {
                    Commons.showAlertDialog(this, getString(R.string.option_not_available));
                } else {
                    if (settings.getInt("apppass", 0) != 0) {
                        Commons.showAlertDialog(this, getString(R.string.option_not_available1));
                    } else {
                        createZoneDialog();
                    }
                }
            }
        }
    }

    private void SetBtnNext() {
        ImageButton nextButton = findViewById(R.id.btn_next);
        // IterateDevices takes 0 for next and 1 for previous.
        nextButton.setOnClickListener(b -> IterateDevices(0));
    }

    private void SetBtnPreviouse() {
        ImageButton previouseButton = findViewById(R.id.btn_previouse);
        previouseButton.setOnClickListener(b -> IterateDevices(1));
    }

    private void CreateMultiList(boolean multilist_enable) {
        // Holder so the permission callback can clear the flag
        boolean[] writePermissionAllowed = new boolean[1];
        writePermissionAllowed[0] = true;
        // The list is built only if the callback left the flag true. This relies on the callback
        // running before checkWritePermission returns. If a launcher is started, the list is not
        // shown now.
        Commons.checkWritePermission(Activity_Main.this, (permission, is_allow) -> {
            if (FileUtils.isNewApiRequired()) {

                if (!checkAppFolder(showAppFolderTrackDialogLauncher)) {
                    writePermissionAllowed[0] = false;
                }

            } else {

                if (!is_allow) {
                    Intent trackListIntent = PermissionActivity.getIntent(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    if (trackListIntent != null) {
                        showTrackDialogLauncher.launch(trackListIntent);
                        writePermissionAllowed[0] = false;
                    }
                }
            }

        });
        if (writePermissionAllowed[0]) {
            ArrayList<Tracker> trackersList = createTrakersList();
            // The saved selection comes from the bottom-track or the path LiveData, depending on
            // mode. It may be null.
            ArrayList<Tracker> selectedTrackers = trackerPathViewModel.isBottomTrackMode() ? trackerPathViewModel.getSelectedBottomTrackers().getValue() : trackerPathViewModel.getSelectedTrackersForPath().getValue();
            // With no usable saved selection, only the current device is preselected. Every other
            // tracker is unshown.
            if (!multilist_enable || selectedTrackers == null || selectedTrackers.size() == 0) {
                for (Tracker tracker : trackersList) {
                    // A linked tracker is matched by the code derived from its link code, not by
                    // its own code.
                    if ((tracker.getLink() == null ? tracker.getCode().equals(getCurrentDevice()) : Commons.getLinkCode(tracker.getLink().getCode()).equals(getCurrentDevice()))) {
                        DeviceModel device_info = null;
                        for (DeviceModel deviceModel : deviceModels) {
                            if (tracker.getLink() == null) {
                                if (deviceModel.getCode().equals(tracker.getCode())) {
                                    device_info = deviceModel;
                                }
                            } else {
                                if (deviceModel.getCode().equals(Commons.getLinkCode(tracker.getLink().getCode()))) {
                                    device_info = deviceModel;
                                }
                            }
                        }
                        if (device_info != null) {
                            int state = Commons.checkDeviceStatus(device_info);
                            String track_time = trackParams.getDateFullString();
                            if (tracker.getLink() != null) {
                                // Linked trackers are always treated as having active status.
                                state = 1;
                            }
                            if (tracker.isEnable()) {
                                if (tracker.getTestDrive() == 1) {
                                    tracker.setShown(false);
                                } else {
                                    // An inactive (state 0) tracker can still be shown if the
                                    // track date is today. Any other state shows the free-tracker
                                    // toast and leaves it unshown.
                                    if (state == 1 || (state == 0 && track_time.equals(CustomTools.get_current_date(".", 1)))) {
                                        tracker.setShown(true);
                                    } else {
                                        CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error));
                                        tracker.setShown(false);
                                    }
                                }
                            } else {
                                tracker.setShown(false);
                            }
                            if (tracker.getLink() != null) {
                                long timeStart = parseStringDate(tracker.getLink().getStart());
                                long timeStop = parseStringDate(tracker.getLink().getStop());
                                boolean is_date_correct = true;
                                // Every selected track date must lie within the link's start/stop
                                // window. A bound that parses to 0 counts as unset.
                                for (Calendar cal : trackParams.getDate()) {
                                    long track_time_tmp = cal.getTimeInMillis();
                                    if (timeStart != 0 && track_time_tmp < timeStart) {
                                        is_date_correct = false;
                                    }
                                    if (timeStop != 0 && track_time_tmp > timeStop) {
                                        is_date_correct = false;
                                    }
                                }
                                // An invalid link, a link with no-track, or an out-of-window date
                                // hides the tracker, even if it was shown above.
                                if (tracker.getLink().isValid() == false) {
                                    tracker.setShown(false);
                                } else if (tracker.getLink().getNotrack() == 1) {
                                    tracker.setShown(false);
                                } else if (is_date_correct == false) {
                                    tracker.setShown(false);
                                }
                            }
                        }


                    } else {
                        tracker.setShown(false);
                    }
                }
            } else {
                for (Tracker tracker : trackersList) {
                    tracker.setShown(false);
                    // Shown state is copied from the saved selection by code. Trackers not in the
                    // selection stay unshown.
                    for (Tracker selectedTracker : selectedTrackers) {
                        if (tracker.getCode().equals(selectedTracker.getCode())) {
                            tracker.setShown(selectedTracker.isShown());
                        }
                    }
                }


            }
            if (trackersList.size() == 0) {
                noDevice.setVisibility(View.VISIBLE);
                if (!tarifParams.isHideSettings()) {
                    // Tapping the empty-list message opens device settings, unless settings are
                    // hidden by tariff.
                    noDevice.setOnClickListener(b -> {
                        showDeviceSelectDialog();
                        Intent intent = new Intent(this, DeviceActivity.class);
                        intent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                        deviceActivityLauncher.launch(intent);
                    });
                } else {
                    noDevice.setText(getString(R.string.no_device_title1));
                }
            } else {
                noDevice.setVisibility(View.GONE);
            }
            deviceSelectAdapter.setMaySelect(true);
            deviceSelectAdapter.updateTrackersList(trackersList);
            trackerPathViewModel.setSelectMode(multilist_enable);
            // Mode 2 marks the sheet as the track device picker. The apply button is used instead
            // of the set button.
            trackerPathViewModel.setDeviceSelectMode(2);
            applyButton.setVisibility(View.VISIBLE);
            setButton.setVisibility(View.GONE);
            showDeviceSelectDialog();
        }
    }

    /**
     * Single mode clears the existing tracks and loads the shown trackers directly. Multi mode
     * stores the selection in the view model and queries which dates have data.
     */
    private void onCreateMultilistApplyButtonClick(boolean multilist_enable, ArrayList<Tracker> inputList) {
        if (!multilist_enable) {
            TrackPath.clearPaths(mMapView);
            if (track_info != null) {
                track_info.clear();
            }
            trackDistances.clear();
            trackInfoList.clear();
            speedCard.setVisibility(View.GONE);
            hideInfoFragment();
            showTrackOptions(false);
            int N = inputList.size();
            JSONArray jArr = new JSONArray();
            for (int i = 0; i < N; i++) {
                try {
                    if (inputList.get(i).isShown()) {
                        Tracker tracker = inputList.get(i);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("code", tracker.getCode());
                            String trackerName = tracker.getTrackName();
                            // An empty track name falls back to the model name.
                            if (trackerName.equals("")) {
                                trackerName = tracker.getModel();
                            }
                            obj.put("dev_name", trackerName);
                            obj.put("dev_model", tracker.getModel());
                            obj.put("dev_user", tracker.getUsername());
                            obj.put("no_cache", false);
                        } catch (JSONException e) {
                            Logger.e("RTTViewer_Activity_Main", "", e, false);

                        }
                        jArr.put(obj);
                    }

                } catch (IndexOutOfBoundsException e) {
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }

            }

            // More than one tracker loads with both multi-track flags "true". Exactly one loads
            // with "false". None leaves the sheet open and shows an error toast.
            if (jArr.length() > 1) {
                SetLoadType(CreateJObject("1", "true", "true", jArr, "0"));
                hideDeviceSelectDialog();
            } else if (jArr.length() == 1) {
                SetLoadType(CreateJObject("1", "false", "false", jArr, "0"));
                hideDeviceSelectDialog();
            } else {
                CustomTools.ShowToast(this, getString(R.string.track_list_empty_error));
            }
        } else {
            ArrayList<Tracker> deviceList = new ArrayList<>();
            for (Tracker tracker : inputList) {
                if (tracker.isShown()) {
                    deviceList.add(tracker);
                }
            }
            if (trackerPathViewModel.isBottomTrackMode()) {
                // The selection goes to the LiveData that matches the current mode, the same one
                // CreateMultiList reads from.
                trackerPathViewModel.getSelectedBottomTrackers().setValue(deviceList);
            } else {
                trackerPathViewModel.getSelectedTrackersForPath().setValue(deviceList);
            }
            hideDeviceSelectDialog();
            List<String> devices = new ArrayList<>();
            for (Tracker tracker : deviceList) {
                devices.add(tracker.getCode());
            }
            getDatesWithData(devices);
        }


    }



    private void hideDeviceSelectDialog(){
        blurView.setVisibility(View.GONE);
        deviceSelectBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
	private LinearLayout btnChangeMap;


	/**
	 * Runs in device-select mode 2 after the adapter has already toggled the tracker; every
	 * rejection below reverts it with setShown(false) and refreshes the list so the checkbox
	 * matches.
	 */
	private void onCreateMultilistItemClick(Tracker tracker, int position) {
		Logger.i("RTTViewer_" + Activity_Main.class.getSimpleName(), "Item.click", false);

		ArrayList<Tracker> trackers = deviceSelectAdapter.getTrackers();

		Commons.DeviceInfo info = null;
		// No break: if several entries share the hide code, the last match wins. With no match,
		// info stays null and the click is accepted without any check.
		for (Commons.DeviceInfo deviceInfo : devices) {
			if (deviceInfo.GetHideCode().equals(tracker.getCode()))
				info = deviceInfo;
		}

		if (info != null) {
			// A device passes when status is 1, or when status is 0 and the selected track date is
			// today; test and disabled devices are rejected first, whatever their status.
			int status = Commons.CheckDeviceStatus(Commons.GetDeviceData(this, 1, info.GetHideCode()), info.GetHideCode());
			String date = settings.getString("track_date", CustomTools.get_current_date(".", 1));

			if (!info.isEnable()) {
				CustomTools.ShowToast(getApplicationContext(), getString(R.string.block_device_text));
				tracker.setShown(false);

				deviceSelectAdapter.notifyDataSetChanged();
			} else if (info.getTestDevice() == 1) {
				CustomTools.ShowToast(getApplicationContext(), getString(R.string.test_tracker_track_deny));
				tracker.setShown(false);

				deviceSelectAdapter.notifyDataSetChanged();
			} else if (status == 1 || (status == 0 && date.equals(CustomTools.get_current_date(".", 1)))) {

				// With a multi-day track only one tracker may be shown
				if (trackParams != null && trackParams.getDate().size() > 1) {
					boolean isDisalledTracker = false;
					int selectedTracker = 0;

					// Looks for any other tracker already shown; position itself is skipped, so
					// re-tapping the only shown tracker is allowed.
					for (int i = 0; i < trackers.size(); i++) {
						if (i != position && trackers.get(i).isShown()) {
							isDisalledTracker = true;
							selectedTracker = i;
							break;
						}
					}

					if (isDisalledTracker && selectedTracker != position) {
						CustomTools.ShowToast(getApplicationContext(), getString(R.string.one_tracker_error));
						tracker.setShown(false);

						deviceSelectAdapter.notifyDataSetChanged();
					}
				}
			} else {
				CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error));
				tracker.setShown(false);

				deviceSelectAdapter.notifyDataSetChanged();
			}

			// Link rules are checked even after an earlier branch has rejected the tracker, so one
			// tap can raise two toasts.
			if (tracker.getLink() != null) {
				long start = parseStringDate(tracker.getLink().getStart());
				long stop = parseStringDate(tracker.getLink().getStop());

				boolean isDatesOK = true;
				// Every date of the track must lie inside the link's start..stop window; a bound
				// that parses to 0 counts as open. For example, with start 0 and stop set to the
				// first day, a two-day track fails on its second day. This loop reads trackParams
				// without the null check used above.
				for (Calendar date_track : trackParams.getDate()) {
					long date_time = date_track.getTimeInMillis();

					if (start != 0 && date_time < start) isDatesOK = false;
					if (stop != 0 && date_time > stop) isDatesOK = false;
				}

				// Order sets which single toast shows: an invalid link first, then no-track, then
				// the date window.
				if (!tracker.getLink().isValid()) {
					CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error_valid));
					tracker.setShown(false);

					deviceSelectAdapter.notifyDataSetChanged();
				} else if (tracker.getLink().getNotrack() == 1) {
					CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error_notrack));
					tracker.setShown(false);

					deviceSelectAdapter.notifyDataSetChanged();
				} else if (!isDatesOK) {
					CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error_date));
					tracker.setShown(false);

					deviceSelectAdapter.notifyDataSetChanged();
				}
			}
		}
	}


	/**
	 * Builds the device-select bottom sheet. An empty login and empty password together mean demo
	 * mode: the list is hidden and the apply button opens the login form instead of applying a
	 * selection.
	 */
	private void initSelectDeviceDialog() {
		ArrayList<Tracker> trackers = createTrakersList();

		noDevice = findViewById(R.id.device_select_no_devices);
		demoDevice = findViewById(R.id.device_select_demo_text);

		if (settings.getString("pref_lgt_login", "").isEmpty() && settings.getString("pref_lgt_passwd", "").isEmpty())
			demoDevice.setVisibility(View.VISIBLE);
		else demoDevice.setVisibility(View.GONE);

		applyButton = findViewById(R.id.device_select_save_bottom_button);

		if (settings.getString("pref_lgt_login", "").isEmpty() && settings.getString("pref_lgt_passwd", "").isEmpty()) {
			applyButton.setText(R.string.sign_button);
			applyButton.setOnClickListener(v -> {
				// Each listener acts only in the select mode it was built for, so the sign-in
				// button does nothing in mode 2 and the apply button does nothing in mode 1.
				if (trackerPathViewModel.getDeviceSelectMode() == 1) onDeviceSelectApplyButtonClick();
			});
		} else {
			applyButton.setText(R.string.apply);
			applyButton.setOnClickListener(v -> {
				if (trackerPathViewModel.getDeviceSelectMode() == 2)
					onCreateMultilistApplyButtonClick(trackerPathViewModel.isSelectMode(), deviceSelectAdapter.getTrackers());
			});
		}

		setButton = findViewById(R.id.device_select_set_bottom_button);

		if (!tarifParams.isHideSettings()) {
			setButton.setOnClickListener(v -> {
				hideDeviceSelectDialog();

				Intent intent = new Intent(this, DeviceActivity.class);
				// The 300 ms delay lets the sheet start hiding before the next activity covers it.
				new Handler().postDelayed(() -> deviceActivityLauncher.launch(intent), 300);
			});
		} else setButton.setVisibility(View.GONE);

		deviceSelectBottomRV = findViewById(R.id.device_select_bottom_recycler_view);
		deviceSelectAdapter = new DeviceRecyclerAdapter(this, trackers, markerInfo, deviceSelectBottomRV, deviceModels, settings);
		deviceSelectAdapter.setOnItemClickListener((tracker, position) -> {
			if (trackerPathViewModel.getDeviceSelectMode() == 1) onDeviceItemClick(tracker);
			else if (trackerPathViewModel.getDeviceSelectMode() == 2)
				onCreateMultilistItemClick(tracker, position);
		});

		if (settings.getString("pref_lgt_login", "").isEmpty() && settings.getString("pref_lgt_passwd", "").isEmpty()) {
			deviceSelectBottomRV.setVisibility(View.GONE);

			demoDevice.setText(getString(R.string.demo_text) + "\n\n" + getString(R.string.current_cache_size) + ": (Demo Tracker)");
		} else {
			deviceSelectBottomRV.setVisibility(View.VISIBLE);

			demoDevice.setText(getString(R.string.demo_text));
		}

		deviceSelectBottomRV.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		deviceSelectBottomRV.setAdapter(deviceSelectAdapter);

		deviceSelectBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				// On hide, re-posting the same value to the LiveData wakes its observers so the
				// calling dialog can reopen. If the zone menu launched this sheet, it is expanded
				// again, and the blur stays on for it.
				if (newState == BottomSheetBehavior.STATE_HIDDEN) {
					if (trackerPathViewModel.isBottomTrackMode()) {
						trackerPathViewModel.getSelectedBottomTrackers().setValue(trackerPathViewModel.getSelectedBottomTrackers().getValue());
					} else if (trackerPathViewModel.isParamDialogMode()) {
						trackerPathViewModel.getSelectedTrackersForPath().setValue(trackerPathViewModel.getSelectedTrackersForPath().getValue());
					} else if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
						blurView.setVisibility(View.VISIBLE);
						zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
					} else {
						if (blurView.getVisibility() == View.VISIBLE) blurView.setVisibility(View.GONE);
					}
				} else if (blurView.getVisibility() != View.VISIBLE)
					blurView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {
			}
		});
	}

	/**
	 * Opens the login form from the device sheet. reg_state 2 marks a registration that is not yet
	 * confirmed.
	 */
	private void onDeviceSelectApplyButtonClick() {
		int reg_state = settings.getInt("reg_state", -1);

		Intent intent = Commons.get_login_form_params(getApplicationContext());

		if (reg_state == 2) intent.putExtra("reg_not_confirm", true);
		else intent.putExtra("reg_not_confirm", false);

		intent.putExtra("start_from_settings", true);

		String login_caption = getString(R.string.login_form_caption_lgt);
		boolean isHosting = false;

		// A monitoring platform that is set and is not the main domain switches the form to the
		// hosting caption and flag.
		if (!WebApi.getMonitoringPlatform(this, "").equals("") &&
				!WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
			login_caption = getString(R.string.login_form_caption_host);
			isHosting = true;
		}


		intent.putExtra("reg_hosting", isHosting);
		intent.putExtra("login_caption", login_caption);

		// The current login is kept so the login result can tell whether the user changed.
		oldUsername = settings.getString("pref_lgt_login", "");

		hideDeviceSelectDialog();

		new Handler().postDelayed(() -> loginActivityLauncher.launch(intent), 300);
	}


	private void onDeviceItemClick(Tracker tracker) {
		Logger.i("RTTViewer_" + Activity_Main.class.getSimpleName(), "Item.click", false);

		// Two callers share this handler; getLaunchedDialog tells which sheet opened the list, and
		// it is compared by reference.
		if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
			if (tracker != null) {
				bmTrackerNameText.setText(tracker.getTrackName());

				deviceSelectAdapter.setCurrentDevice(tracker.getCode());

				settings_editor.putString("pref_current_multiple_device", tracker.getCode());
				// commit() is synchronous, so update_top_params and GetCurrentDevicePosition below
				// read the new device code.
				settings_editor.commit();

				update_top_params(tracker.getCode());

				current_device = GetCurrentDevicePosition();

				if (!tracker.isEnable())
					CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_deactivate_message));

				// The 10 ms post defers centring until after the current layout pass. An NPE, for
				// example from a device with no position, is logged rather than crashing.
				new Handler().postDelayed(() -> {
					try {
						mMapController.setCenter(current_device);
						mMapController.animateTo(current_device);

						// The path is redrawn only when the followed object has not changed.
						if (!is_followed_object_changed(1, current_device))
							DrawPathToDevice(current_device, 1, trackerPathViewModel.getPathMode());
					} catch (NullPointerException e) {
						Logger.e("RTTViewer_" + Activity_Main.class.getSimpleName(), "", e, false);
					}
				}, 10);

				// Following the user's own location would pull the map away from the chosen
				// device.
				if (myLocationoverlay != null) myLocationoverlay.disableFollowLocation();

				// Zones are cleared without checking pref_hide_gezone, unlike reloadGeozones, so
				// the zone menu always reloads them.
				geoZone1.getPoints().clear();
				geoZone2.getPoints().clear();
				geoZone3.getPoints().clear();
				geoZone4.getPoints().clear();

				mMapView.invalidate();

				loadGeozone();
			}

			// These steps run even when tracker is null, so the zone menu returns collapsed in
			// every case.
			if (bmpProgress != null) bmpProgress.setVisibility(View.VISIBLE);

			hideDeviceSelectDialog();

			blurView.setVisibility(View.VISIBLE);
			zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		} else if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == deviceSelectBehavior) {
			if (tracker != null) {
				settings_editor.putString("pref_current_multiple_device", tracker.getCode());
				settings_editor.commit();

				update_top_params(tracker.getCode());

				current_device = GetCurrentDevicePosition();

				if (!tracker.isEnable()) CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_deactivate_message));

				new Handler().postDelayed(() -> {
					try {
						mMapController.setCenter(current_device);
						mMapController.animateTo(current_device);

						if (!is_followed_object_changed(1, current_device))
							DrawPathToDevice(current_device, 1, trackerPathViewModel.getPathMode());
					} catch (NullPointerException e) {
						Logger.e("RTTViewer_" + Activity_Main.class.getSimpleName(), "", e, false);
					}
				}, 10);

				if (myLocationoverlay != null) myLocationoverlay.disableFollowLocation();

				reloadGeozones();

				hideDeviceSelectDialog();
			}
		}

		// Runs for both callers and for a null tracker.
		initTopSheetBehaviorVisibility();
	}

	private void reloadGeozones() {
		// The preference defaults to true, so zones are reloaded only when the user has turned
		// hiding off.
		if (!settings.getBoolean("pref_hide_gezone", true)) {
			geoZone1.getPoints().clear();
			geoZone2.getPoints().clear();
			geoZone3.getPoints().clear();
			geoZone4.getPoints().clear();

			mMapView.invalidate();

			loadGeozone();
		}
	}

	/**
	 * On the first call this turns on the location overlay and adds it to the map. Later calls
	 * recentre on the last fix and show the stop button for 3 seconds. Both paths switch off
	 * device centring.
	 */
	private void startLocation() {
		if (myLocationoverlay != null) {
			if (!myLocationoverlay.isMyLocationEnabled()) {
				myLocationoverlay.enableMyLocation();
				myLocationoverlay.enableFollowLocation();
				myLocationoverlay.setDrawAccuracyEnabled(true);

				myLocationoverlay.setRotation(settings.getBoolean("rotate_map", false));

				mMapView.getOverlays().add(myLocationoverlay);
			} else {
				try {
					// getMyLocation can be null before the first fix; the NPE is logged and
					// following still starts.
					mMapController.animateTo(myLocationoverlay.getMyLocation());
					mMapController.setCenter(myLocationoverlay.getMyLocation());
				} catch (NullPointerException e) {
					Logger.e("RTTViewer_" + Activity_Main.class.getSimpleName(), "", e, false);
				}

				myLocationoverlay.enableFollowLocation();
				myLocationoverlay.setRotation(settings.getBoolean("rotate_map", false));

				del_find_me.setVisibility(View.VISIBLE);
				// A new Timer thread is made per call; the task posts back to the UI thread, since
				// views can't be changed from a timer thread.
				new Timer().schedule(new HideDelFindMeBtn(), 3000);
			}

			center_on_device = false;
			isMyLocation = true;
		}
	}

	private void SetButtonFindMyLocation() {
		final ImageButton btn_find = (ImageButton) findViewById(R.id.btn_find_me);
		btn_find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CustomTools.check_permission(Activity_Main.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
					startLocation();
				} else {
					// Request codes 2 here and 3 in showPathToTracker let the permission result
					// tell which action to resume.
					PermissionActivity.startForResult(Activity_Main.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
				}
			}
		});
	}

	private void SetButtonDelFindMe() {
		del_find_me = (ImageButton) findViewById(R.id.btn_del_find_me);
		del_find_me.setVisibility(View.GONE);
		del_find_me.setOnClickListener(v -> {
			if (myLocationoverlay != null) {
				myLocationoverlay.disableMyLocation();
				myLocationoverlay.disableFollowLocation();
				myLocationoverlay.setDrawAccuracyEnabled(false);
				myLocationoverlay.setRotation(false);

				// Removing my location also ends any active path to the device, because the path
				// needs a start point.
				if (path_activated && mPathOverlay != null) {
					mPathOverlay.setEnabled(false);

					goTrackerTitle.setText(R.string.viewer_distance);

					path_activated = false;

					myLocationoverlay.SetPath(false);
					text_distanse.setVisibility(View.GONE);

					if (return_tracker_timer != null) {
						return_tracker_timer.cancel();
						return_tracker_timer = null;
					}
				}

				// The map rotation is reset to north-up because rotation followed the location
				// overlay.
				mMapView.setMapOrientation(0);
				Commons.DeleteOverlay(Overlay_MyLocation.class, mMapView);
				mMapView.invalidate();
				del_find_me.setVisibility(View.GONE);

				is_location_enable = false;

				goDeviceButton.setEnabled(true);
				goDeviceButton.setAlpha(255);

				isMyLocation = false;

				clearOsmRoute();
			}
		});
	}

	private void clearOsmRoute() {
		// Overlays whose id is "road_path" are removed while the overlay list is being iterated.
		for (Overlay overlay : mMapView.getOverlays()) {
			if (overlay != null && overlay instanceof Polyline &&
					((Polyline) overlay).getId() != null &&
					((Polyline) overlay).getId().equals("road_path")) {
				mMapView.getOverlays().remove(overlay);
			}
		}

		trackerPathViewModel.setFirstPath(false);
		trackerPathViewModel.setStartLocation(null);
		trackerPathViewModel.setStopLocation(null);
	}


	private void showPathToTracker() {
		boolean isShown = false;
		// At least one checked device is needed. The toast tells "none checked" apart from "no
		// devices at all".
		for (Commons.DeviceInfo deviceInfo : devices) if (deviceInfo.isChecked()) isShown = true;

		if (!isShown) {
			if (devices.size() != 0)
				CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast1));
			else
				CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast));
		} else {
			if (CustomTools.check_permission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				PathOnOff(1, current_device, R.string.viewer_distance, R.string.viewer_distance_stop, true);
			} else {
				PermissionActivity.startForResult(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
			}

			goDeviceButton.setEnabled(true);
			goDeviceButton.setAlpha(255);
		}
	}


	private void SetButtonChangeMap() {
		btnChangeMap = (LinearLayout) findViewById(R.id.btn_change_map);
		btnChangeMap.setOnClickListener(v -> {
			boolean is_active = false;

			for (Commons.DeviceInfo info : devices) if (info.isChecked()) is_active = true;

			if (!is_active) {
				if (devices.size() != 0)
					CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast1));
				else
					CustomTools.ShowToast(getApplicationContext(), getString(R.string.device_noactive_toast));
			} else {
				if (progress != null) progress.setVisibility(View.VISIBLE);

				startDevicePositionTask();
			}
		});
	}

	/**
	 * The index is saved under a separate key for night mode, so day and night keep their own map
	 * choice.
	 */
	private void set_map_tile(int i, ITileSource tile, boolean is_bing) {
		String key = "map_param_night";
		if (!Commons.isNightMode(this)) key = "map_param";

		settings_editor.putInt(key, i);
		settings_editor.commit();

		// The centre is read before the tile source changes so the view can be restored
		// afterwards.
		IGeoPoint geoPoint = mMapView.getMapCenter();

		if (is_bing) {
			Commons.SetBingTile(this, mMapView);
			// Bing tiles are never scaled to DPI; other sources are scaled only when pref_hdpi_map
			// is on.
			mMapView.setTilesScaledToDpi(false);
		} else {
			mMapView.setTileSource(tile);
			if (settings.getBoolean("pref_hdpi_map", false)) mMapView.setTilesScaledToDpi(true);
		}

		if (geoPoint != null) {
			mMapController.setCenter(geoPoint);
			mMapController.animateTo(geoPoint);
		} else {
			// With no map centre, the view falls back to the device and re-enables centring on it.
			if (current_device != null) {
				center_on_device = true;
				mMapController.setCenter(current_device);
			}
		}

		mMapView.invalidate();
	}

	private void hideTopPanel() {
		String current_hide_code = settings.getString("pref_current_multiple_device", "");

		// Keeps the state from before hiding so showTopPanel restores the panel only if it was
		// visible.
		topPanelState = settings.getInt("hide_top_state", 1);

		if (settings.getInt("hide_top_state", 1) == 1) {
			update_top_params(current_hide_code);
			settings_editor.putInt("hide_top_state", 0);
			settings_editor.commit();
		}
	}

	private void showTopPanel() {
		String current_hide_code = settings.getString("pref_current_multiple_device", "");

		// If the panel was already hidden before hideTopPanel, it stays hidden.
		if (topPanelState == 1) {
			update_top_params(current_hide_code);
			settings_editor.putInt("hide_top_state", 1);
			settings_editor.commit();
		}
	}


	private class HideDelFindMeBtn extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(() -> del_find_me.setVisibility(View.GONE));
		}
	}

    private CardView trackSelectCard;
    private RecyclerView trackSelectRV;

    private void showAppFolderError() {
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.warning_title)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(R.string.track_app_error_message)
                .setPositiveButton(R.string.i_agree_button, (dialog, which) -> {
                })
                .show();
    }

    private boolean checkAppFolder(ActivityResultLauncher<Intent> activityLauncher) {
        boolean result = !showAppFolderDialog("app_folder_tree", getString(R.string.api31_app_folder_message), activityLauncher,
                new CustomTools.OnFolderSelectListener() {
                    @Override
                    public void onNegativeButtonClick() {
                        showAppFolderError();
                    }

                    @Override
                    public void onCancelDialog() {
                        showAppFolderError();
                    }

                    @Override
                    public void onPositivButtonClick() {

                    }
                });
        return result;
    }

    /**
     * Обработка нажатия на кнопку Треки
     */
    private void clickShowTrackButton() {
        // The loop below has no break, so if several devices share the selected code, the last one
        // decides both flags.
        boolean isSelectedDeviceTestedDevice = false;
        // This holds isEnable(), so false means the device is blocked. It starts as true so that a
        // code with no matching device is not reported as blocked.
        boolean isBlockedDevice = true;
        String selectedDeviceCode = getCurrentDevice();

        for (Commons.DeviceInfo info : devices) {
            if (info.GetHideCode().equals(selectedDeviceCode)) {
                isSelectedDeviceTestedDevice = info.getTestDevice() == 1;
                isBlockedDevice = info.isEnable();
            }
        }

        if (isSelectedDeviceTestedDevice) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.test_tracker_deny));
            return;
        }

        // The checks run in a fixed order: test device, then blocked device, then a non-zero
        // noTrack. Only the first that applies is shown to the user.
        if (!isBlockedDevice) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.block_device_text));
            return;
        }

        if (noTrack != 0) {
            Commons.showAlertDialog(this, getString(R.string.option_not_available));
            return;
        }

        //проверим разрешение на запись файла
        if (FileUtils.isNewApiRequired()) {
            if (!checkAppFolder(showAppFolderTrackLauncher)) {
                return;
            }
        } else {
            if (!Commons.checkWritePermission(this)) {
                Intent permIntent = PermissionActivity.getIntent(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                // If PermissionActivity returns no intent, the flow carries on without waiting for
                // the permission result.
                if (permIntent != null) {
                    showTrackLauncher.launch(permIntent);
                    return;
                }
            }
        }

        Commons.DeviceInfo checkingDeviceInfo = null;
        for (Commons.DeviceInfo info : devices) {
            if (info.GetHideCode().equals(getCurrentDevice())) {
                checkingDeviceInfo = info;
            }
        }
        // Only devices with a link object are checked against the link window and flags. Devices
        // without a link skip straight to showing the track.
        if (checkingDeviceInfo != null && checkingDeviceInfo.getLink() != null) {
            boolean is_terrytory;

            long link_start = parseStringDate(checkingDeviceInfo.getLink().getStart());
            long link_stop = parseStringDate(checkingDeviceInfo.getLink().getStop());
            long currentTime = System.currentTimeMillis();
            // A bound of 0 means no bound, because parseStringDate returns 0 for "0000-00-00" and
            // for text it cannot parse. Example: start 0 and stop 2024-01-01 00:00:00 means only
            // the stop time is enforced.
            if (link_start != 0 && currentTime < link_start) {
                is_terrytory = false;
            } else {
                is_terrytory = true;
            }

            if (link_stop != 0 && currentTime > link_stop) {
                is_terrytory = false;
            }

            // Validity is checked first, then the notrack flag, then the date window. Each failure
            // shows its own toast and stops here.
            if (!checkingDeviceInfo.getLink().isValid()) {
                CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error_valid));
                return;
            } else if (checkingDeviceInfo.getLink().getNotrack() == 1) {
                CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error_notrack));
                return;
            } else if (!is_terrytory) {
                CustomTools.ShowToast(this, getString(R.string.track_free_tracker_error_date));
                return;
            }
        }

        //показываем только один трек
        if (isTrackShown()) {
            TrackPath.clearPaths(mMapView);
            speedCard.setVisibility(View.GONE);
            hideInfoFragment();
            showTrackOptions(false);
            if (track_info != null) track_info.clear();
            trackDistances.clear();
            trackInfoList.clear();
        } else {
            showTrack(null);
        }
    }

    private boolean isTrackShown() {
        // Visibility of the options card is the only record of whether a track is shown, so code
        // that hides the card also marks the track as gone.
        return trackOptionsCV != null && trackOptionsCV.getVisibility() == View.VISIBLE;
    }

    /**
     * Like the clearing branch of clickShowTrackButton, but it also resets the top sheet and
     * closes any open info windows.
     */
    private void clearTracks() {
        TrackPath.clearPaths(mMapView);
        speedCard.setVisibility(View.GONE);
        hideInfoFragment();
        showTrackOptions(false);
        if (track_info != null) track_info.clear();
        trackDistances.clear();
        trackInfoList.clear();
        initTopSheetBehaviorVisibility();
        InfoWindow.closeAllInfoWindowsOn(mMapView);
    }

    /*Formatting the string date to long */
    //преобразуем строку даты и времени к типу Long для дальнейшего преобразования в календарь
    public static long parseStringDate(String currentDate) {
        // The format expects "yyyy-MM-dd HH:mm:ss" and uses the device's default time zone. A new
        // instance is made on every call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date data_for_parse;
        long curr_date_start;
        // An all-zero date marks an unset bound and maps to 0, the same value that a parse failure
        // gives. Callers cannot tell the two apart. A null argument throws here.
        if (currentDate.contains("0000-00-00")) {
            return 0;
        }
        try {
            data_for_parse = sdf.parse(currentDate);
        } catch (ParseException e) {
            data_for_parse = null;
            Logger.e("RTTViewer_Activity_Main", "Error of parsing operator date", true);
        }

        if (data_for_parse != null) {
            curr_date_start = data_for_parse.getTime();
        } else {
            curr_date_start = 0;
        }
        return curr_date_start;
    }

    /**
     * A null device_code means the user pressed the button. In that case the saved "track_params"
     * are reloaded, but their date list is reset to just today. A non-null code keeps any existing
     * params and only creates defaults if none exist.
     */
    private void showTrack(String device_code) {
        TrackPath.clearPaths(mMapView);
        if (track_info != null) track_info.clear();
        trackDistances.clear();
        trackInfoList.clear();
        speedCard.setVisibility(View.GONE);
        hideInfoFragment();
        showTrackOptions(false);

        if (device_code == null) {
            String jsonParams = settings.getString("track_params", "");
            List<Calendar> parsedDates;
            if (!jsonParams.equals("")) {
                Gson gParams = new Gson();
                Type trackParamsType = new TypeToken<TrackPath.TrackParams>() {
                }.getType();
                trackParams = gParams.fromJson(jsonParams, trackParamsType);
                parsedDates = trackParams.getDate();
                // The saved dates are dropped on purpose. Only the other saved options carry over,
                // and the date always starts from the current day.
                parsedDates.clear();
                parsedDates.add(Calendar.getInstance());
                trackParams.setDate(parsedDates);
            } else {
                trackParams = new TrackPath.TrackParams();
                parsedDates = new ArrayList<>();
                parsedDates.add(Calendar.getInstance());
                trackParams.setDate(parsedDates);
            }
        } else if (trackParams == null) {
            List<Calendar> parsedDates;
            parsedDates = new ArrayList<>();
            parsedDates.add(Calendar.getInstance());
            trackParams = new TrackPath.TrackParams();
            trackParams.setDate(parsedDates);
        }

        // Checked before any loading, so a request outside the allowed window never reaches
        // SetLoadType.
        if (isDateInvalid(true)) {
            return;
        }
        ArrayList<Commons.DeviceInfo> device_for_track = new ArrayList<>();

        JSONArray jTrack_arr = new JSONArray();


        String currdevcode = device_code != null ? device_code : getCurrentDevice();
        Logger.v("RTTViewer_Activity_Main", "Device code for show track: " + currdevcode, false);

        Commons.DeviceInfo currentDevice = null;
        for (Commons.DeviceInfo info : devices) {
            if (info.hide_code.equals(currdevcode)) {
                currentDevice = info;
            }
        }

        JSONObject jItem = new JSONObject();
        if (currentDevice != null) {
            try {
                jItem = new JSONObject();
                //устройство учета
                jItem.put("code", currentDevice.GetHideCode());
                String dev_name = currentDevice.GetDeviceName();
                // An empty device name falls back to the model, so dev_name is never blank if the
                // model is set.
                if (dev_name.equals("")) {
                    dev_name = currentDevice.GetModel();
                }
                jItem.put("dev_name", dev_name);
                jItem.put("dev_model", currentDevice.GetModel());
                jItem.put("dev_user", currentDevice.GetUsername());
                jItem.put("no_cache", false);

            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }
        } else {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_tracker_selected));
            return;
        }
        jTrack_arr.put(jItem);

        // Set before loading starts, so the completion path can tell that this load came from a
        // single track request.
        one_track_clicked = true;
        JSONObject params = null;
        // Exactly one device item is added above, so the single-track branch with "false" flags is
        // the one that runs here.
        if (jTrack_arr.length() > 1) {
            params = CreateJObject("1", "true", "true", jTrack_arr, "0");
            SetLoadType(params);
        } else if (jTrack_arr.length() == 1) {
            params = CreateJObject("1", "false", "false", jTrack_arr, "0");
            SetLoadType(params);
        } else {
            CustomTools.ShowToast(this, getString(R.string.track_list_empty_error));
            return;
        }
    }

    private void initTrackSelectBehavior() {
        trackSelectCard = findViewById(R.id.track_select_bottom_sheet);
        trackSelectBeavior = BottomSheetBehavior.from(trackSelectCard);
        trackSelectBeavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        trackSelectRV = findViewById(R.id.track_select_bottom_recycler_view);
        trackSelectRV.setLayoutManager(new LinearLayoutManager(this));

        trackAdapter = new TracksAdapter(this, new ArrayList<>(), lastColor);
        trackSelectRV.setAdapter(trackAdapter);

        trackSelectBeavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Keeps the blur overlay tied to the sheet. The blur is shown whenever the sheet
                // is not hidden and removed when it is hidden, however the state changed.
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

        trackAdapter.setListener((item, position) -> {

            Logger.i("RTTViewer_Activity_Main", "Item.click", false);

            if (item != null) {
                JSONArray bboxes = new JSONArray();
                try {
                    bboxes = item.getJSONArray("bbox");
                    // The map is fitted to the track's bbox before the selection is applied. A
                    // missing bbox is only logged and the selection still goes ahead.
                    SpanToBoundingBox(bboxes);
                } catch (JSONException e) {
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }

                if (trackButton != null) {
                    // The adapter position is one ahead of the track index stored in
                    // selectedTrack.
                    selectedTrack = position - 1;
                    int trackColor;
                    try {
                        trackColor = item.getInt("color");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Red is used when the item has no color, so the button icon always gets a
                        // tint.
                        trackColor = Color.RED;
                    }
                    Drawable drawable = getApplicationContext().getResources().getDrawable(R.drawable.ic_track);
                    // Bounds are set by hand because setCompoundDrawables, unlike the
                    // WithIntrinsicBounds variant, draws nothing without them.
                    drawable.setBounds(0, 0, 60, 60);
                    drawable.setTint(trackColor);
                    trackAdapter.setLastColor(trackColor);
                    trackButton.setCompoundDrawables(null, null, drawable, null);
                    // Point markers from the previous track are removed before listeners react to
                    // the new selection.
                    clearPointMarkers();
                    if (listener != null) listener.onChange();
                }
                blurView.setVisibility(View.GONE);
                trackSelectBeavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }

    private void showLoadedTracks(){
        // The picker opens only when at least one track is loaded. Otherwise the user gets a toast
        // and the sheet stays hidden.
        if (track_info != null && track_info.size() > 0) {
            trackAdapter.setTracks(track_info);
            blurView.setVisibility(View.VISIBLE);
            trackSelectBeavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else {
            CustomTools.ShowToast(this, getString(R.string.track_not_loaded_error));
        }
    }

    /**
     * Only markers with the id "track_info_point" are removed. The play marker and device markers
     * stay.
     */
    public void clearPointMarkers() {
        for (Overlay overlay : mMapView.getOverlays()) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                if (marker.getId() != null && marker.getId().equals("track_info_point")) {
                    mMapView.getOverlayManager().remove(overlay);
                }
            }
        }
    }

    /**
     * Puts the zoom controls back above the bottom navigation and pins the next and go-to-device
     * buttons to the right edge, undoing rules that anchored them LEFT_OF another view.
     */
    public void restoreParams() {
        RelativeLayout.LayoutParams ll_zoom_param = (RelativeLayout.LayoutParams) zoom_layout.getLayoutParams();
        RelativeLayout.LayoutParams map_params;
        ImageButton next_btn;

        showBottomNavigationView(bottomNavigation);
        ll_zoom_param.addRule(RelativeLayout.ABOVE, R.id.bottom_navigation);
        ll_zoom_param.removeRule(RelativeLayout.LEFT_OF);
        ll_zoom_param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        FrameLayout mapview = (FrameLayout) (findViewById(R.id.viewer_mapview));
        map_params = (RelativeLayout.LayoutParams) mapview.getLayoutParams();
        map_params.removeRule(RelativeLayout.LEFT_OF);
        map_params.removeRule(RelativeLayout.ABOVE);
        mapview.setLayoutParams(map_params);

        next_btn = (ImageButton) (findViewById(R.id.btn_next));
        map_params = (RelativeLayout.LayoutParams) next_btn.getLayoutParams();
        map_params.removeRule(RelativeLayout.LEFT_OF);
        map_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.drawer_layout);
        next_btn.setLayoutParams(map_params);

        map_params = (RelativeLayout.LayoutParams) goDeviceButton.getLayoutParams();
        map_params.removeRule(RelativeLayout.LEFT_OF);
        map_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.drawer_layout);
        goDeviceButton.setLayoutParams(map_params);

    }

    public void moveToMapPosition(GeoPoint point, DeviceModel info) {
        int deviceColor;

        if (settings != null) {
            // The stored value is a setting index turned into a color by
            // Activity_Color.getPointColor, not an ARGB color. 1028 is the fallback index.
            deviceColor = settings.getInt("point_color", 1028);
            deviceColor = Activity_Color.getPointColor(deviceColor);
        } else {
            deviceColor = Color.RED;
        }

        Marker marker = new Marker(mMapView);

        // At most one info point marker exists at a time. Any old one is removed before the new
        // one is added.
        clearPointMarkers();
        marker.setId("track_info_point");
        marker.setPosition(point);
        Drawable pointDrawable = getResources().getDrawable(R.drawable.ic_navigation);
        // With the same color as both multiply and add, the icon is pushed toward deviceColor.
        pointDrawable.setColorFilter(new LightingColorFilter(deviceColor, deviceColor));

        marker.setIcon(pointDrawable);
        marker.setAnchor(0.5f, 1.0f);
        marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                try {
                    Commons.DeviceInfo selectedDevice = null;
                    if (info != null) {
                        String devinfo = settings.getString("pref_devices_list", "");
                        Commons.GetDeviceData(Activity_Main.this, 1, info.getCode());
                        for (Commons.DeviceInfo infos : devices) {
                            if (infos.GetHideCode().equals(info.getCode())) {
                                selectedDevice = infos;
                            }
                        }

                        Commons.ShowUpdateDeviceInfo(Activity_Main.this, null, selectedDevice, info, R.drawable.sh_red, true);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        mMapView.getOverlayManager().add(marker);
        // Zoom is raised to at least 18 but never lowered if the user is already closer in.
        if (mMapView.getZoomLevelDouble() < 18) mMapView.getController().zoomTo(18.0);
        mMapView.getController().animateTo(point);
        mMapView.getController().setCenter(point);
    }

    public void showTrackDetail(boolean show) {
        if (show) {
            // Points are shown again only when the detail button shows the clear label, meaning
            // details were switched on. Hiding always works.
            if (detailButton.getText().toString().equals(getString(R.string.track_button_clear))) {
                TrackPath.showPoints(mMapView, true);
            }
        } else {
            TrackPath.showPoints(mMapView, false);
        }
    }

    public void clearPlayTrack() {
        mMapView.getOverlayManager().remove(playTrackMarker);
        playTrackMarker = null;
        mMapView.invalidate();
    }

    /**
     * Reuses one "play_point" marker across calls and only moves and rotates it. clearPlayTrack
     * sets it to null so the next call creates a fresh one.
     */
    public void playTrack(GeoPoint point, DeviceModel info, boolean moveToCenter) {
        boolean newMarker = false;

        if (playTrackMarker == null) {
            newMarker = true;
        }
        if (newMarker) {
            playTrackMarker = new Marker(mMapView);
            playTrackMarker.setId("play_point");
            Drawable pointDrawable = getResources().getDrawable(R.drawable.ic_play_point);
            playTrackMarker.setIcon(pointDrawable);
            playTrackMarker.setAnchor(0.5f, 0.5f);
            playTrackMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    // Consumes the click so that tapping the play marker opens nothing.
                    return true;
                }
            });
            playTrackMarker.setPosition(point);
            // The rotation is 360 minus the azimuth, because the marker's rotation runs the other
            // way from the compass bearing. Example: an azimuth of 90 gives 270.
            playTrackMarker.setRotation(360 - info.getAzimuth());
            mMapView.getOverlayManager().add(playTrackMarker);
        } else {
            playTrackMarker.setPosition(point);
            playTrackMarker.setRotation(360 - info.getAzimuth());
        }
        if (moveToCenter)
            mMapView.getController().setCenter(point);
    }

    public void setOnDeviceChangeListener(TrackPath.OnDeviceChanged listener) {
        this.listener = listener;
    }

    /**
     * Returns true, after showing a toast, when any requested date falls outside the start and
     * stop window. An empty or all-zero window never blocks. isCurrentDay only picks which message
     * is shown.
     */
    private boolean isDateInvalid(boolean isCurrentDay) {
        boolean not_in_intervale = false;
        long curr_date_start = parseStringDate(startDate);
        long curr_date_stop = parseStringDate(stopDate);
        // With several dates, each whole day is tested. The window is widened from 00:01 on the
        // start day to 23:59 on the stop day. With one date, both the time-from and time-to
        // moments of that day are tested.
        int countOfParsedDates = trackParams.getDate().size();

        if (startDate.length() == 0 || stopDate.length() == 0) {
            return false;
        }
        if (startDate.contains("0000-00-00") && stopDate.contains("0000-00-00")) {
            return false;
        }

        for (Calendar ts : trackParams.getDate()) {
            if (countOfParsedDates > 1) {
                Calendar auxiliaryCalendar = Calendar.getInstance();
                auxiliaryCalendar.setTime(new Date(curr_date_start));
                auxiliaryCalendar.set(Calendar.HOUR_OF_DAY, 0);
                auxiliaryCalendar.set(Calendar.MINUTE, 1);
                curr_date_start = auxiliaryCalendar.getTimeInMillis();
                auxiliaryCalendar.setTime(new Date(curr_date_stop));
                auxiliaryCalendar.set(Calendar.HOUR_OF_DAY, 23);
                auxiliaryCalendar.set(Calendar.MINUTE, 59);
                curr_date_stop = auxiliaryCalendar.getTimeInMillis();
                // This changes the stored Calendar in trackParams, not a copy. Each date is moved
                // to 00:01.
                ts.set(Calendar.HOUR_OF_DAY, 0);
                ts.set(Calendar.MINUTE, 1);
                if (curr_date_start != 0 && curr_date_stop != 0) {
                    if (ts.getTimeInMillis() < curr_date_start || ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start != 0 && curr_date_stop == 0) {
                    if (ts.getTimeInMillis() < curr_date_start) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start == 0 && curr_date_stop != 0) {
                    if (ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                }
            } else {
                /*checking date for start and stop is the same*/
                String[] timStart = trackParams.getTimeFrom().split(":");
                String[] timStop = trackParams.getTimeTo().split(":");
                /*checking time intervale too*/
                ts.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timStart[0]));
                ts.set(Calendar.MINUTE, Integer.parseInt(timStart[1]));

                if (curr_date_start != 0 && curr_date_stop != 0) {
                    if (ts.getTimeInMillis() < curr_date_start || ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start != 0 && curr_date_stop == 0) {
                    if (ts.getTimeInMillis() < curr_date_start) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start == 0 && curr_date_stop != 0) {
                    if (ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                }
                // After this the stored date is left at the time-to moment.
                ts.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timStop[0]));
                ts.set(Calendar.MINUTE, Integer.parseInt(timStop[1]));

                if (curr_date_start != 0 && curr_date_stop != 0) //и старт и стоп
                {
                    if (ts.getTimeInMillis() < curr_date_start || ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start != 0 && curr_date_stop == 0) //только старт
                {
                    if (ts.getTimeInMillis() < curr_date_start) {
                        not_in_intervale = true;
                    }
                } else if (curr_date_start == 0 && curr_date_stop != 0) //только стоп
                {
                    if (ts.getTimeInMillis() > curr_date_stop) {
                        not_in_intervale = true;
                    }
                }
            }
        }
        if (not_in_intervale) {
            if (isCurrentDay) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.invalid_date_period1, startDate, stopDate));
            } else
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.invalid_date_period, startDate, stopDate));
        }
        return not_in_intervale;
    }

    //если юзер ничего не задал
    //если дата НЕ задана
    //ставим текущую дату и время с "разрешением" до 1 минуты
    private void setTrackParams() {
        if (trackParams == null) {
            List<Calendar> parsedDates;
            trackParams = new TrackPath.TrackParams();
            parsedDates = new ArrayList<>();
            //если даты нет в строке, просто берем текущую
            if (startDate.contains("0000-00-00") && stopDate.contains("0000-00-00")) {
                parsedDates.add(Calendar.getInstance());
                trackParams.setDate(parsedDates);
            } else {
                long curr_date_start = parseStringDate(startDate);
                long curr_date_stop = parseStringDate(stopDate);
                Calendar timeStart = Calendar.getInstance();
                if (curr_date_start != 0 && curr_date_stop != 0) {
                    if (timeStart.getTimeInMillis() < curr_date_start) {
                        timeStart.setTime(new Date(curr_date_start));
                    } else if (timeStart.getTimeInMillis() > curr_date_stop) {
                        timeStart.setTime(new Date(curr_date_stop));
                    }
                    parsedDates.add(timeStart);
                    trackParams.setDate(parsedDates);//устанволена дата
                } else if (curr_date_start != 0 && curr_date_stop == 0) {
                    if (timeStart.getTimeInMillis() < curr_date_start) {
                        timeStart.setTime(new Date(curr_date_start));
                    }
                    parsedDates.add(timeStart);
                    trackParams.setDate(parsedDates);
                } else if (curr_date_stop != 0 && curr_date_start == 0) {
                    if (timeStart.getTimeInMillis() > curr_date_stop) {
                        timeStart.setTime(new Date(curr_date_stop));
                    }
                    parsedDates.add(timeStart);
                    trackParams.setDate(parsedDates);
                }
            }
        }
        // The snapshot is a clone, so later edits to trackParams do not change oldParams.
        oldParams = (TrackPath.TrackParams) trackParams.clone();
        // Requests which dates have data, for the current device only.
        getDatesWithData(List.of(getCurrentDevice()));
    }
    private ProgressBar paramDialogProgress;

    /**
     * Задача на получение дат для трекеров из списка устройств
     */
    private void getDatesWithData(List<String>trackers){
        paramDialogProgress.setVisibility(View.VISIBLE);
        TrackPath.getDates(getApplicationContext(), trackers, dataDate -> {
            if(dataDate != null){
                trackParams.setDataDate(dataDate);
                if(trackDayDecorator != null){
                    trackDayDecorator.setDates(trackParams.getDataDate());
                }
            }
            // The callback can run after the dialog views are gone, so the progress bar is checked
            // for null first.
            if(paramDialogProgress != null)
                paramDialogProgress.setVisibility(View.GONE);
        });
    }

    /**
     * Инициализация диалога параметров трека
     */
    private void initParamsDialogLayout(View view, View.OnClickListener onClickSaveListener, boolean isDarktheme){
        RadioGroup period = view.findViewById(R.id.period_group);
        RadioButton periodButton = view.findViewById(R.id.period_btn);
        RadioButton multiperiodButton = view.findViewById(R.id.multipe_btn);
        ImageView clearDates = view.findViewById(R.id.m_date_clear_button);
        // Period 1 is a single date or interval and shows "from-to". Period 2 is a set of separate
        // dates and shows them joined by "...". Only period 2 can clear the chosen dates.
        if(trackParams.getPeriod() == 1){
            periodButton.setChecked(true);
            clearDates.setVisibility(View.GONE);
        }else {
            multiperiodButton.setChecked(true);
            clearDates.setVisibility(View.VISIBLE);
        }
        TextView date = view.findViewById(R.id.date_text);
        date.setText(trackParams.getPeriod() ==1 ? trackParams.getDateToInterval() : trackParams.getDateToString());
        period.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.period_btn){
                trackParams.setPeriod(1);
                // The date text is switched in place by swapping the separator. For example,
                // "01.02-05.02" becomes "01.02...05.02", so no reformatting from trackParams is
                // needed.
                date.setText(date.getText().toString().replace("...", "-"));
                clearDates.setVisibility(View.GONE);
            }else {
                trackParams.setPeriod(2);
                date.setText(date.getText().toString().replace("-", "..."));
                clearDates.setVisibility(View.VISIBLE);
            }
        });

        // Clearing sets the selection to today alone. firstDateSelected marks today as a
        // placeholder, so the next date picked replaces it instead of being added to it.
        clearDates.setOnClickListener(v_ -> {
            new MaterialAlertDialogBuilder(this).setTitle(R.string.warning_title)
                    .setMessage(R.string.clear_selected_dates).setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                trackParams.setDate(List.of(Calendar.getInstance()));
                date.setText(trackParams.getDateToString());
                firstDateSelected = true;
            }).setNegativeButton(R.string.no, null).show();
        });

        Button confirmButton = view.findViewById(R.id.save_track_button);
        confirmButton.setOnClickListener(onClickSaveListener);

        //Данные для ограничения времени показа
        TextView timeFrom = view.findViewById(R.id.track_time_from);
        TextView timeTo = view.findViewById(R.id.track_time_to);
        timeFrom.setText(getString(R.string.track_time_from_hint)+" "+trackParams.getTimeFrom());
        timeTo.setText(getString(R.string.track_time_to_hint)+" "+trackParams.getTimeTo());
        View.OnClickListener managerTimeButtons = view1 -> {
            Calendar cur = Calendar.getInstance();
            // A time window only applies when exactly one date is selected. With several dates the
            // picker is not opened.
            if(trackParams.getDate().size() > 1){
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.time_picker_warning));
            }else {

                // Runs when the picker is confirmed. view1 is the label that opened the picker,
                // and its id decides whether the start or end time is written. Times are stored
                // zero-padded as "HH:mm", for example 7:5 becomes "07:05".
                View.OnClickListener timeDialogInteract = view12 -> {
                    if(view1.getId() == R.id.track_time_from){
                        timeFrom.setText(getString(R.string.track_time_from_hint)+" "+String.format("%02d", timePicker.getHour())+":"+String.format("%02d", timePicker.getMinute()));
                        trackParams.setTimeFrom(String.format("%02d", timePicker.getHour())+":"+String.format("%02d", timePicker.getMinute()));
                    }
                    if(view1.getId() == R.id.track_time_to){
                        timeTo.setText(getString(R.string.track_time_to_hint)+" "+String.format("%02d", timePicker.getHour())+":"+String.format("%02d", timePicker.getMinute()));
                        trackParams.setTimeTo(String.format("%02d", timePicker.getHour())+":"+String.format("%02d", timePicker.getMinute()));
                    }
                    // After each time change the save button is enabled only if the date and time
                    // range is still valid.
                    if(isDateInvalid(false)){
                        confirmButton.setEnabled(false);
                    }else{
                        confirmButton.setEnabled(true);
                    }
                };
                // The picker opens at the time now shown in the label. The label text is "hint
                // HH:mm", so the second space-separated token is parsed.
                int hour = 0, minute = 0;
                if(view1.getId() == R.id.track_time_from){
                    String timeTxtFrom = timeFrom.getText().toString();
                    if(!timeTxtFrom.equals("")){
                        String [] timeParts = timeTxtFrom.split(" ")[1].split(":");
                        try {
                            hour = Integer.valueOf(timeParts[0]);
                            minute = Integer.valueOf(timeParts[1]);
                        }catch (NumberFormatException nfe){
                            hour = 0;
                            minute = 0;
                        }
                    }
                }
                if(view1.getId() == R.id.track_time_to){
                    String timeTxtTo = timeTo.getText().toString();
                    if(!timeTxtTo.equals("")){
                        String [] timeParts = timeTxtTo.split(" ")[1].split(":");
                        // The end time defaults to 23:59 and the start time to 00:00. An
                        // unparsable label then opens the picker on the widest window.
                        hour = 23;
                        minute = 59;
                        try {
                            hour = Integer.valueOf(timeParts[0]);
                            minute = Integer.valueOf(timeParts[1]);
                        }catch (NumberFormatException nfe){
                            hour = 23;
                            minute = 59;
                        }
                    }
                }
                // If building with a preset hour and minute throws NullPointerException, the
                // picker is built again without them and opens on its own default time.
                try {
                    timePicker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H).setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                            .setTitleText(getString(R.string.param_last_update_time))
                            .setHour(hour)
                            .setMinute(minute)
                            .build();
                }catch (NullPointerException e){
                    e.printStackTrace();
                    timePicker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H).setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                            .setTitleText(getString(R.string.param_last_update_time))
                            .build();
                }
                if(timePicker != null){
                    timePicker.addOnPositiveButtonClickListener(timeDialogInteract);
                    timePicker.show(getSupportFragmentManager(), "TIME_PICKER");
                }
            }
        };
        timeFrom.setOnClickListener(managerTimeButtons);
        timeTo.setOnClickListener(managerTimeButtons);
        SeekBar zoom = view.findViewById(R.id.zoom_seekbar);
        zoom.setProgress(trackParams.getZoomTrack());
        TextView zoomText = view.findViewById(R.id.zoom_text);
        TextView zoomLabel = view.findViewById(R.id.zoom_label);
        zoomText.setText(String.valueOf(zoom.getProgress()));
        zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                zoomText.setText(String.valueOf(i));
                trackParams.setZoomTrack(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        MaterialCheckBox colorTrack = view.findViewById(R.id.color_checkbox);
        MaterialCheckBox moveTrack = view.findViewById(R.id.move_checkbox);
        colorTrack.setChecked(trackParams.isColorTrack());
        // Coloring the track is only offered for a single date. With several dates the checkbox is
        // greyed out and disabled, but its stored value is kept.
        if(trackParams.getDate().size() > 1){
            colorTrack.setEnabled(false);
            colorTrack.setTextColor(Color.parseColor("#868686"));
            colorTrack.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
        }
        // The mask drops the alpha byte, so 0xFF212121 is logged as "#212121".
        Logger.d("RTTViewer_Activity_Main","Material check box default color = "+String.format("#%06X", (0xFFFFFF&colorTrack.getCurrentTextColor())), false);
        colorTrack.setOnCheckedChangeListener((compoundButton, b) -> trackParams.setColorTrack(b));
        moveTrack.setChecked(trackParams.isMoveTrack());
        // Zoom only matters when the map follows the track. The seekbar and its labels are enabled
        // and given the theme text color only while move-track is on.
        if(moveTrack.isChecked()){
            zoom.setEnabled(true);
            if(!isDarktheme){
                zoomText.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                zoomLabel.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
            }else {
                zoomText.setTextColor(Color.parseColor("#FFFFFF"));
                zoomLabel.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }else {
            zoom.setEnabled(false);
            zoomText.setTextColor(Color.parseColor("#868686"));
            zoomLabel.setTextColor(Color.parseColor("#868686"));
        }
        date.setOnClickListener(view1 -> {
            // Picking dates from the calendar is only allowed for tarifType 3. Other types get a
            // toast.
            if(tarifType == 3){
                if(periodButton.isChecked()){
                    List<Calendar> curDates = trackParams.getDate();
                    // The range picker opens on the first and last selected dates. With no dates
                    // it opens on the current moment for both ends.
                    Pair<Long, Long> current = curDates.size() != 0 ? new Pair<>(curDates.get(0).getTimeInMillis(), curDates.get(curDates.size()-1).getTimeInMillis()) : new Pair<>(System.currentTimeMillis(), System.currentTimeMillis());

                    // The field decorator is reused so that dates loaded later by getDatesWithData
                    // can still reach the open calendar.
                    if(trackDayDecorator == null){
                        trackDayDecorator = new TrackDayDecorator(this, trackParams.getDataDate());
                    }else{
                        trackDayDecorator.setDates(trackParams.getDataDate());
                    }
                    Commons.setCalendar(this, current, getSupportFragmentManager(), result -> {
                        List<Calendar> dates = new ArrayList<>();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(result.first));
                        dates.add(calendar);
                        // Equal start and end give one date, not two. The later checks then treat
                        // it as a single day.
                        if(!result.second.equals(result.first)){
                            calendar = Calendar.getInstance();
                            calendar.setTime(new Date(result.second));
                            dates.add(calendar);
                        }
                        trackParams.setDate(dates);
                        if(isDateInvalid(false)){
                            trackParamSaveButton.setEnabled(false);
                        }else {
                            trackParamSaveButton.setEnabled(true);
                        }
                        date.setText(trackParams.getPeriod() ==1 ? trackParams.getDateToInterval() : trackParams.getDateToString());
                        // This re-applies the single-date rule for track coloring after the new
                        // range is chosen.
                        if(dates.size() == 1){
                            colorTrack.setEnabled(true);
                            colorTrack.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                            colorTrack.setButtonTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.color_text)));
                        }
                        else {
                            colorTrack.setEnabled(false);
                            colorTrack.setTextColor(Color.parseColor("#868686"));
                            colorTrack.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
                        }
                    }, trackDayDecorator);
                }
                // Multi-date mode adds one picked day per calendar visit. The title lists the
                // dates already chosen.
                if(multiperiodButton.isChecked()){
                    String title = getString(R.string.param_last_update_date)+ ": ";
                    List<Calendar> selectedDates = trackParams.getDate();
                    title +=trackParams.getDateToString();
                    List<Calendar> trackerToDate = trackParams.getDataDate();
                    // This local decorator is new on each open and does not update the field used
                    // by the range picker.
                    TrackDayDecorator trackDayDecorator = new TrackDayDecorator(this, trackerToDate);
                    // The placeholder date left by clearing is not shown as selected.
                    if(!firstDateSelected){
                        trackDayDecorator.setSelectedDates(selectedDates);
                    }
                    Commons.setCalendar(this, title, getSupportFragmentManager(), trackDayDecorator, result -> {
                        List<Calendar> dates = trackParams.getDate();
                        // The first pick after clearing starts a new list in place of the
                        // placeholder today.
                        if(firstDateSelected){
                            dates = new ArrayList<Calendar>();
                            firstDateSelected = false;
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(result));
                        dates.add(calendar);
                        // Dates are kept in ascending order, so the first and last items are the
                        // ends of the range.
                        Collections.sort(dates);
                        trackParams.setDate(dates);
                        date.setText(trackParams.getDateToString());
                        if(dates.size() == 1){
                            colorTrack.setEnabled(true);
                            colorTrack.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                            colorTrack.setButtonTintList(ColorStateList.valueOf(getApplicationContext().getResources().getColor(R.color.color_text)));
                        } else {
                            colorTrack.setEnabled(false);
                            colorTrack.setTextColor(Color.parseColor("#868686"));
                            colorTrack.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
                        }
                    });
                }
            }else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.material_calendar_tarif));
            }
        });

        moveTrack.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                zoom.setEnabled(true);
                if(!isDarktheme){
                    zoomText.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                    zoomLabel.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                }else {
                    zoomText.setTextColor(Color.parseColor("#FFFFFF"));
                    zoomLabel.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }else {
                zoom.setEnabled(false);
                zoomText.setTextColor(Color.parseColor("#868686"));
                zoomLabel.setTextColor(Color.parseColor("#868686"));
            }
            trackParams.setMoveTrack(b);
        });
        CheckBox enableParking = view.findViewById(R.id.parking_checkbox);
        TextView timePark = view.findViewById(R.id.park_time_text);
        SeekBar parking = view.findViewById(R.id.park_seekbar);
        TextView timeOff = view.findViewById(R.id.park_timeoff_text);
        SeekBar turnoff = view.findViewById(R.id.turnoff_seekbar);
        RadioGroup typeMove = view.findViewById(R.id.type_group);
        RadioButton manType = view.findViewById(R.id.man_btn);
        RadioButton carType = view.findViewById(R.id.car_btn);
        TextView typeLabel = view.findViewById(R.id.type_label);
        parking.setProgress(trackParams.getTimePark());
        turnoff.setProgress(trackParams.getTimeShutdown());
        timePark.setText(getString(R.string.track_params_stop_time, String.valueOf(parking.getProgress())));
        timeOff.setText(getString(R.string.track_params_turn_time, String.valueOf(turnoff.getProgress())));
        parking.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The parking time cannot go below 1. Calling setProgress re-enters this listener
                // with the clamped value, so the text and trackParams get 1.
                if(i <1) parking.setProgress(1);

                timePark.setText(getString(R.string.track_params_stop_time, String.valueOf(parking.getProgress())));
                trackParams.setTimePark(parking.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        turnoff.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The turn-off time has a floor of 5, enforced the same way through the listener
                // calling itself again.
                if(i < 5) turnoff.setProgress(5);

                timeOff.setText(getString(R.string.track_params_turn_time, String.valueOf(turnoff.getProgress())));
                trackParams.setTimeShutdown(turnoff.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        enableParking.setChecked(trackParams.isParkTrack());
        // The parking settings, both seekbars and the movement type are usable only while parking
        // detection is on. Otherwise they are greyed out, but their values are kept.
        if(enableParking.isChecked()){
            timeOff.setTextColor(getResources().getColor(R.color.color_text));
            timePark.setTextColor(getResources().getColor(R.color.color_text));
            turnoff.setEnabled(true);
            parking.setEnabled(true);
            manType.setEnabled(true);
            carType.setEnabled(true);
            typeLabel.setTextColor(getResources().getColor(R.color.color_text));
            carType.setTextColor(getResources().getColor(R.color.color_text));
            manType.setTextColor(getResources().getColor(R.color.color_text));
            manType.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
            carType.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
        }else {
            timeOff.setTextColor(Color.parseColor("#868686"));
            timePark.setTextColor(Color.parseColor("#868686"));
            turnoff.setEnabled(false);
            parking.setEnabled(false);
            manType.setEnabled(false);
            carType.setEnabled(false);
            typeLabel.setTextColor(Color.parseColor("#868686"));
            carType.setTextColor(Color.parseColor("#868686"));
            manType.setTextColor(Color.parseColor("#868686"));
            manType.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
            carType.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
        }
        enableParking.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                timeOff.setTextColor(getResources().getColor(R.color.color_text));
                timePark.setTextColor(getResources().getColor(R.color.color_text));
                turnoff.setEnabled(true);
                parking.setEnabled(true);
                manType.setEnabled(true);
                carType.setEnabled(true);
                typeLabel.setTextColor(getResources().getColor(R.color.color_text));
                carType.setTextColor(getResources().getColor(R.color.color_text));
                manType.setTextColor(getResources().getColor(R.color.color_text));
                manType.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
                carType.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
            }else {
                timeOff.setTextColor(Color.parseColor("#868686"));
                timePark.setTextColor(Color.parseColor("#868686"));
                turnoff.setEnabled(false);
                parking.setEnabled(false);
                manType.setEnabled(false);
                carType.setEnabled(false);
                typeLabel.setTextColor(Color.parseColor("#868686"));
                carType.setTextColor(Color.parseColor("#868686"));
                manType.setTextColor(Color.parseColor("#868686"));
                manType.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
                carType.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
            }
            trackParams.setParkTrack(b);
        });

        // Movement type 1 is the man button and 2 is the car button. Any other stored value shows
        // car.
        if(trackParams.getTypeMove() == 1){
            manType.setChecked(true);
        }else {
            carType.setChecked(true);
        }
        typeMove.setOnCheckedChangeListener((radioGroup, i) -> {
            if(i == R.id.man_btn){
                trackParams.setTypeMove(1);
            }
            if(i == R.id.car_btn){
                trackParams.setTypeMove(2);
            }
        });
        CheckBox ignoreCoords = view.findViewById(R.id.ignore_checkbox);
        CheckBox filterNets = view.findViewById(R.id.filter_checkbox);
        CheckBox smoothTrack = view.findViewById(R.id.scale_checkbox);
        SeekBar smoothValue = view.findViewById(R.id.scale_seekbar);
        ignoreCoords.setChecked(trackParams.isIgnoreCoords());
        ignoreCoords.setOnCheckedChangeListener(((compoundButton, b) -> {
            trackParams.setIgnoreCoords(b);
        }));
        filterNets.setChecked(trackParams.isFilterTrack());
        filterNets.setOnCheckedChangeListener(((compoundButton, b) -> {
            trackParams.setFilterTrack(b);
        }));
        smoothTrack.setChecked(trackParams.isSmoothTrack());
        // The smoothing amount is only editable while smoothing is on. The checkbox label shows
        // the current amount.
        if(smoothTrack.isChecked())smoothValue.setEnabled(true);
        else smoothValue.setEnabled(false);
        smoothTrack.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) smoothValue.setEnabled(true);
            else smoothValue.setEnabled(false);
            trackParams.setSmoothTrack(b);
        });
        smoothValue.setProgress(trackParams.getSmoothValue());
        smoothTrack.setText(getString(R.string.track_params_type_scale, String.valueOf(smoothValue.getProgress())));
        smoothValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                smoothTrack.setText(getString(R.string.track_params_type_scale, String.valueOf(i)));
                trackParams.setSmoothValue(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private int getTrackersCount(List<Tracker> trackData){
        int trackersCount = 0;
        if(trackData != null){
            for(Tracker tr:trackData){
                if(tr.getItemType() != Tracker.ItemType.GROUP)trackersCount ++;
            }
        }
        return trackersCount;
    }

    private CheckBox trackParamFilterCheck;
    private CheckBox trackParamIgnoreCheck;
    private CheckBox trackParamParkCheck;
    private CheckBox trackParamSmoothCheck;

    private MaterialCheckBox trackParamColorTrackCheck;
    private MaterialCheckBox trackParamMoveTrackCheck;

    private RadioButton trackParamCarButton;
    private RadioButton trackParamManButton;
    private RadioButton periodRadio;
    private RadioButton multiRadio;

    private RadioGroup trackParamTypeRg;
    private RadioGroup trackParamRadioGroup;
    private RelativeLayout trackerLayout;
    private SeekBar trackParamParkSeek;
    private SeekBar trackParamSmoothSeek;
    private SeekBar trackParamTurnSeek;
    private SeekBar zoomSeek;

    private TabLayout tabParamsLayout;
    private TextView currentTrackerText;
    private TextView deleteAllCache;
    private TextView deleteCurrentCache;
    private TextView totalSizeText;
    private TextView currentSizeText;
    private TextView cacheFolderText;
    private TextView trackParamDateText;
    private TextView trackParamFromTime;
    private TextView trackParamToTime;
    private TextView trackParamParkText;
    private TextView trackParamTurnText;
    private TextView trackParamTypeLabel;

    private TextView zoomText;

    private TextView zoomLabel;

    private NestedScrollView showScroll;
    private NestedScrollView filterScroll;
    private NestedScrollView paramsScroll;

    private ImageView trackParamClearDate;

    private CardView tracksParamSheet;

    private MaterialCheckBox cacheCheck;

    /**
     * Wires the track-parameter bottom sheet: finds its views and attaches listeners that write
     * each change straight into trackParams. initTrackParams() runs first, and
     * trackerPathViewModel must already be set, because it is used before any view lookup.
     */
    private void initTrackParamsDialog() {
        initTrackParams();
        tracksParamSheet = findViewById(R.id.track_params_bottom_sheet);
        tracksParamsBehavior = BottomSheetBehavior.from(tracksParamSheet);
        tracksParamsBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        trackerPathViewModel.setParamDialogMode(false);
        tracksParamsBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The blur layer follows the sheet: it is removed only once the sheet is fully
                // hidden, and any other state (dragging, collapsed, expanded) keeps it visible.
                if ((newState == BottomSheetBehavior.STATE_HIDDEN)
                        && blurView.getVisibility() == android.view.View.VISIBLE) {
                    blurView.setVisibility(android.view.View.GONE);
                } else if (newState != BottomSheetBehavior.STATE_HIDDEN) {
                    blurView.setVisibility(android.view.View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) { }
        });

        tabParamsLayout = findViewById(R.id.track_params_tab_layout);
        // Tabs are cleared before they are added, so calling this method again does not stack
        // duplicate tabs. Their ids (1, 2, 3) are what onTabSelected switches on, not their
        // positions.
        tabParamsLayout.removeAllTabs();
        tabParamsLayout.addTab(tabParamsLayout.newTab().setId(1).setText(getString(R.string.tab_page_show)));
        tabParamsLayout.addTab(tabParamsLayout.newTab().setId(2).setText(getString(R.string.tab_page_filter)));
        tabParamsLayout.addTab(tabParamsLayout.newTab().setId(3).setText(getString(R.string.tracker_settings)));
        tabParamsLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any id other than 1 or 2 falls through to the settings page, so a fourth tab
                // would show that page unless a branch is added.
                if (tab.getId() == 1) {
                    showScroll.setVisibility(View.VISIBLE);
                    filterScroll.setVisibility(View.GONE);
                    paramsScroll.setVisibility(View.GONE);
                } else if (tab.getId() == 2) {
                    showScroll.setVisibility(View.GONE);
                    filterScroll.setVisibility(View.VISIBLE);
                    paramsScroll.setVisibility(View.GONE);
                } else {
                    showScroll.setVisibility(View.GONE);
                    filterScroll.setVisibility(View.GONE);
                    paramsScroll.setVisibility(View.VISIBLE);
                }
                // Choosing a tab while the sheet is only collapsed expands it, and the blur is
                // shown right away, before the state callback fires.
                if (tracksParamsBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    blurView.setVisibility(View.VISIBLE);
                    tracksParamsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        trackerLayout = findViewById(R.id.t_track_params_tracker_layout);
        trackerLayout.setOnClickListener(l-> {
            hideTrackParamsDialog();
            CreateMultiList(true);
        });

        // The three scroll views are looked up after the tab listener is attached. That works only
        // because the listener reads these fields when a tab is selected, not when it is
        // registered.
        showScroll = findViewById(R.id.track_params_scroll);
        filterScroll = findViewById(R.id.track_params_scroll_fiter);
        paramsScroll = findViewById(R.id.track_params_scroll_settings);
        deviceCountText = findViewById(R.id.t_tracker_count);
        cacheCheck = findViewById(R.id.t_cache_check_dlg);
        cacheFolderText = findViewById(R.id.t_folder_text);
        totalSizeText = findViewById(R.id.t_total_size_text);
        currentSizeText = findViewById(R.id.t_current_size_text);
        currentTrackerText = findViewById(R.id.t_tracker_title);
        trackerText = findViewById(R.id.t_tracker_text);
        deleteAllCache = findViewById(R.id.t_clear_total_button);
        deleteCurrentCache = findViewById(R.id.t_clear_current_button);

        trackParamRadioGroup = findViewById(R.id.t_period_group);
        periodRadio = findViewById(R.id.t_period_btn);
        multiRadio = findViewById(R.id.t_multipe_btn);
        trackParamDateText = findViewById(R.id.t_date_text);
        trackParamClearDate = findViewById(R.id.t_multiply_date_clear_button);

        // Switching between period and multiple-date mode rewrites the shown date text in place,
        // swapping "-" and "...". With a date such as 01-02-2024, each dash is also replaced, so
        // the text depends on the separator the date format uses.
        trackParamRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.t_period_btn) {
                trackParams.setPeriod(1);
                trackParamDateText.setText(trackParamDateText
                        .getText()
                        .toString()
                        .replace("...","-"));
                trackParamClearDate.setVisibility(View.GONE);
            } else {
                trackParams.setPeriod(2);
                trackParamDateText.setText(trackParamDateText
                        .getText()
                        .toString()
                        .replace("-","..."));
                trackParamClearDate.setVisibility(View.VISIBLE);
            }
        });
        trackParamClearDate.setOnClickListener(l -> new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.warning_title)
                .setMessage(R.string.clear_selected_dates)
                .setPositiveButton(R.string.yes, (dialog, which)-> {
                    // Clearing the chosen dates resets the list to today alone. firstDateSelected
                    // makes the next pick in multiple-date mode start a new list instead of adding
                    // to today.
                    trackParams.setDate(List.of(Calendar.getInstance()));
                    trackParamDateText.setText(trackParams.getDateToString());
                    firstDateSelected = true;
                })
                .setNegativeButton(R.string.no, null)
                .show());
        trackParamSaveButton = findViewById(R.id.track_params_save_track_button);
        Button trackParamCancelButton = findViewById(R.id.track_params_cancel_track_button);
        if (trackParamCancelButton != null) {
            trackParamCancelButton.setOnClickListener(l-> {
                // Cancel restores the params captured in oldParams and drops the tracker observer.
                // It then clears the selected trackers so a later reopen does not act on the old
                // selection.
                trackParams = oldParams;
                trackerPathViewModel.getSelectedTrackersForPath().removeObserver(paramsObserver);
                trackerPathViewModel.getSelectedTrackersForPath().setValue(null);
                hideTrackParamsDialog();
                trackerPathViewModel.setParamDialogMode(false);
            });
        }
        trackParamFromTime = findViewById(R.id.t_track_time_from);
        trackParamToTime = findViewById(R.id.t_track_time_to);

        final View.OnClickListener timeOnClickListener = view -> {
            // A time of day is only asked for when one date or one range start is chosen. With
            // several separate dates a warning is shown and no picker opens.
            if (trackParams.getDate().size() > 1) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.time_picker_warning));
            } else {
                final View.OnClickListener onClickListener = view2 -> {
                    // Formats the picked time as zero-padded HH:mm. For example, 7 hours 5 minutes
                    // gives "07:05", which is the form the parser below expects back.
                    var time = (timePicker.getHour() < 10 ? "0" : "") + timePicker.getHour()
                            + ":" + (timePicker.getMinute() < 10 ? "0" : "") + timePicker.getMinute();
                    if (view.getId() == R.id.t_track_time_from) {
                        trackParamFromTime.setText(getString(R.string.track_time_from_hint) + " " + time);
                        trackParams.setTimeFrom(time);
                    }
                    if (view.getId() == R.id.t_track_time_to) {
                        trackParamToTime.setText(getString(R.string.track_time_to_hint) + " " + time);
                        trackParams.setTimeTo(time);
                    }
                    // The save button follows date/time validity after every time change.
                    if (isDateInvalid(false)) {
                        trackParamSaveButton.setEnabled(false);
                    } else {
                        trackParamSaveButton.setEnabled(true);
                    }
                };

                int hours = 0;
                int minutes = 0;

                if (view.getId() == R.id.t_track_time_from) {
                    var time = trackParamFromTime.getText().toString();
                    if (!time.equals("")) {
                        // The shown text is "<hint> HH:mm", and split(" ")[1] takes the second
                        // word. This assumes the hint string is a single word. A longer hint would
                        // pick the wrong token and fall back to 0 through the
                        // NumberFormatException branch, or throw ArrayIndexOutOfBounds if no ":"
                        // follows.
                        var timeArray = time.split(" ")[1].split(":");
                        try {
                            hours = Integer.valueOf(timeArray[0]);
                            minutes = Integer.valueOf(timeArray[1]);
                        } catch (NumberFormatException ignore) {
                            hours = 0;
                            minutes = 0;
                        }
                    }
                }
                if (view.getId() == R.id.t_track_time_to) {
                    var time = trackParamToTime.getText().toString();
                    if (!time.equals("")) {
                        var timeArray = time.split(" ")[1].split(":");
                        // The end time defaults toward the end of the day. If parsing fails, the
                        // picker opens at 23 with minutes of 59, or with whatever minute value was
                        // parsed before the hour failed.
                        minutes = 59;
                        try {
                            hours = Integer.valueOf(timeArray[0]);
                            minutes = Integer.valueOf(timeArray[1]);
                        } catch (NumberFormatException ignore) {
                            hours = 23;
                        }
                    }
                }
                // If the builder throws a NullPointerException, the picker is built again without
                // a preset hour and minute, so it still opens.
                try {
                    timePicker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H)
                            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                            .setTitleText(getString(R.string.param_last_update_time))
                            .setHour(hours)
                            .setMinute(minutes)
                            .build();
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                    timePicker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H)
                            .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                            .setTitleText(getString(R.string.param_last_update_time))
                            .build();
                }
                if (timePicker != null) {
                    timePicker.addOnPositiveButtonClickListener(onClickListener);
                    timePicker.show(getSupportFragmentManager(), "TIME_PICKER");
                }
            }
        };
        trackParamFromTime.setOnClickListener(timeOnClickListener);
        trackParamToTime.setOnClickListener(timeOnClickListener);
        zoomSeek = findViewById(R.id.t_zoom_seekbar);
        zoomText = findViewById(R.id.t_zoom_text);
        zoomLabel = findViewById(R.id.t_zoom_label);
        zoomSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The zoom value is stored on every change, including changes made in code, not
                // only on user drags.
                zoomText.setText(String.valueOf(progress));
                trackParams.setZoomTrack(progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        trackParamColorTrackCheck = findViewById(R.id.t_color_checkbox);
        trackParamMoveTrackCheck = findViewById(R.id.t_move_checkbox);

        trackParamDateText.setOnClickListener(l -> {
            // The calendar is only available on tariff type 3. Other tariffs get a toast instead.
            if (tarifType == 3) {
                if (periodRadio.isChecked()) {
                    var date = trackParams.getDate();
                    // The range picker starts from the first and last chosen dates. With no dates
                    // chosen, it starts at now for both ends.
                    var constraints = (date.size() != 0)
                            ? new Pair<>(date.get(0).getTimeInMillis(), date.get(date.size() - 1).getTimeInMillis())
                            : new Pair<>(System.currentTimeMillis(), System.currentTimeMillis());
                    Commons.setCalendar(this,
                            constraints,
                            getSupportFragmentManager(),
                            selection -> {
                        List<Calendar> dates = new ArrayList<>();
                        Calendar calendarFrom = Calendar.getInstance();
                        calendarFrom.setTime(new Date(selection.first));
                        dates.add(calendarFrom);
                        // A range whose start and end are equal is stored as one date. This keeps
                        // single-day selections at size 1, which is the case that enables the
                        // colour-track option below.
                        if (!selection.second.equals(selection.first)) {
                            Calendar calendarTo = Calendar.getInstance();
                            calendarTo.setTime(new Date(selection.second));
                            dates.add(calendarTo);
                        }
                        trackParams.setDate(dates);
                        if (isDateInvalid(false)) {
                            trackParamSaveButton.setEnabled(false);
                        } else {
                            trackParamSaveButton.setEnabled(true);
                        }
                        String dateStr = trackParams.getPeriod() == 1
                                ? trackParams.getDateToInterval()
                                : trackParams.getDateToString();
                        trackParamDateText.setText(dateStr);
                        // Colour tracking is only allowed for a single day. A two-date range
                        // disables it.
                        if (dates.size() == 1) {
                            trackParamColorTrackCheck.setEnabled(true);
                        } else {
                            trackParamColorTrackCheck.setEnabled(false);
                        }
                    }, new TrackDayDecorator(this, trackParams.getDataDate()));
                }

                if (multiRadio.isChecked()) {
                    var message = getString(R.string.param_last_update_date) + ": ";
                    var selectedDates = trackParams.getDate();
                    var highlightedDate = trackParams.getDataDate();
                    message += trackParams.getDateToString();
                    final var decorator = new TrackDayDecorator(this, highlightedDate);
                    // Existing dates are only pre-marked in the calendar when they are not the
                    // placeholder "today" left by a reset.
                    if (!firstDateSelected) {
                        decorator.setSelectedDates(selectedDates);
                    }
                    Commons.setCalendar(this, message, getSupportFragmentManager(),decorator,selection -> {
                        var dates = trackParams.getDate();
                        // The first pick after a reset replaces the placeholder list instead of
                        // adding to it.
                        if (firstDateSelected) {
                            dates = new ArrayList<>();
                            firstDateSelected = false;
                        }
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(new Date(selection));
                        // Each pick is appended, not toggled, so picking the same day twice stores
                        // it twice. The list is kept sorted so first and last stay the earliest
                        // and latest dates.
                        dates.add(calendar);
                        Collections.sort(dates);
                        trackParams.setDate(dates);
                        trackParamDateText.setText(trackParams.getDateToString());
                    });
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.material_calendar_tarif));
            }
        });
        trackParamMoveTrackCheck.setOnCheckedChangeListener((compoundButton, move) -> {
            if (move) {
                zoomSeek.setEnabled(true);
                zoomText.setTextColor(getApplicationContext()
                        .getResources()
                        .getColor(R.color.color_text));
                zoomLabel.setTextColor(getApplicationContext()
                        .getResources()
                        .getColor(R.color.color_text));
            } else {
                zoomSeek.setEnabled(false);
                zoomText.setTextColor(getResources().getColor(R.color.colorNavHeader));
                zoomLabel.setTextColor(getResources().getColor(R.color.colorNavHeader));
            }
            trackParams.setMoveTrack(move);
        });

        trackParamParkCheck = findViewById(R.id.t_parking_checkbox);
        trackParamParkText = findViewById(R.id.t_park_time_text);
        trackParamTurnText = findViewById(R.id.t_park_timeoff_text);
        trackParamTurnSeek = findViewById(R.id.t_turnoff_seekbar);
        trackParamParkSeek = findViewById(R.id.t_park_seekbar);
        trackParamTypeRg = findViewById(R.id.t_type_group);
        trackParamManButton = findViewById(R.id.t_man_btn);
        trackParamCarButton = findViewById(R.id.t_car_btn);
        trackParamTypeLabel = findViewById(R.id.t_type_label);

        trackParamParkSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Parking time has a floor of 1. Setting the progress re-enters this listener, and
                // the value stored afterwards is read back from the seek bar, so it is the clamped
                // value.
                if (progress < 1) {
                    trackParamParkSeek.setProgress(1);
                }
                trackParamParkText.setText(getString(R.string.track_params_stop_time, String.valueOf(trackParamParkSeek.getProgress())));
                trackParams.setTimePark(trackParamParkSeek.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        trackParamTurnSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shutdown time has a floor of 5, applied the same way as the parking floor above.
                if (progress < 5) {
                    trackParamTurnSeek.setProgress(5);
                }
                trackParamTurnText.setText(getString(R.string.track_params_turn_time, String.valueOf(trackParamTurnSeek.getProgress())));
                trackParams.setTimeShutdown(trackParamTurnSeek.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Turning parking on or off enables or greys out every related control: both seek bars,
        // their labels, and the move-type radio buttons with their tint. The flag itself is stored
        // last.
        trackParamParkCheck.setOnCheckedChangeListener((compoundButton, enabled) -> {
            if (enabled) {
                trackParamTurnText.setTextColor(getResources().getColor(R.color.color_text));
                trackParamParkText.setTextColor(getResources().getColor(R.color.color_text));
                trackParamTurnSeek.setEnabled(true);
                trackParamParkSeek.setEnabled(true);
                trackParamManButton.setEnabled(true);
                trackParamCarButton.setEnabled(true);
                trackParamTypeLabel.setTextColor(
                        getResources().getColor(R.color.color_text));
                trackParamCarButton.setTextColor(
                        getResources().getColor(R.color.color_text));
                trackParamManButton.setTextColor(
                        getResources().getColor(R.color.color_text));
                trackParamManButton.setButtonTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
                trackParamCarButton.setButtonTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
            } else {
                trackParamTurnText.setTextColor(getResources().getColor(R.color.colorNavHeader));
                trackParamParkText.setTextColor(getResources().getColor(R.color.colorNavHeader));
                trackParamTurnSeek.setEnabled(false);
                trackParamParkSeek.setEnabled(false);
                trackParamManButton.setEnabled(false);
                trackParamCarButton.setEnabled(false);
                trackParamTypeLabel.setTextColor(
                        getResources().getColor(R.color.colorNavHeader));
                trackParamCarButton.setTextColor(
                        getResources().getColor(R.color.colorNavHeader));
                trackParamManButton.setTextColor(
                        getResources().getColor(R.color.colorNavHeader));
                trackParamManButton.setButtonTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.colorNavHeader)));
                trackParamCarButton.setButtonTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.colorNavHeader)));
            }

            trackParams.setParkTrack(enabled);
        });
        // The move type is 1 for on foot and 2 for car. Any other checked id leaves the stored
        // value unchanged.
        trackParamTypeRg.setOnCheckedChangeListener((radioGroup, i)-> {
            if (i == R.id.t_man_btn) {
                trackParams.setTypeMove(1);
            }
            if (i == R.id.t_car_btn) {
                trackParams.setTypeMove(2);
            }
        });

        trackParamIgnoreCheck = findViewById(R.id.t_ignore_checkbox);
        trackParamFilterCheck = findViewById(R.id.t_filter_checkbox);
        trackParamSmoothCheck = findViewById(R.id.t_scale_checkbox);
        trackParamSmoothSeek = findViewById(R.id.t_scale_seekbar);

        trackParamIgnoreCheck.setOnCheckedChangeListener((compoundButton, ignore) ->
                trackParams.setIgnoreCoords(ignore));
        trackParamFilterCheck.setOnCheckedChangeListener((compoundButton, filter) ->
                trackParams.setFilterTrack(filter));
        // The smoothing seek bar is only usable while smoothing is checked. Its progress is
        // written into the checkbox label, not into a separate text view.
        trackParamSmoothCheck.setOnCheckedChangeListener((compoundButton, type) -> {
            if (type) {
                trackParamSmoothSeek.setEnabled(true);
            } else {
                trackParamSmoothSeek.setEnabled(false);
            }
            trackParams.setSmoothTrack(type);
        });
        trackParamSmoothSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                trackParamSmoothCheck.setText(getString(R.string.track_params_type_scale, String.valueOf(progress)));
                trackParams.setSmoothValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        paramDialogProgress = findViewById(R.id.param_dialog_progress);
    }

    //----------------------------------------------------------------------------------------------
    private void showParamDialog() {
        // All setup runs only when the sheet is hidden, so repeated calls while it is open do not
        // re-register listeners or reset the selection.
        if (tracksParamsBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            firstDateSelected = true;
            showScroll.setVisibility(View.VISIBLE);
            filterScroll.setVisibility(View.GONE);
            paramsScroll.setVisibility(View.GONE);
            TabLayout.Tab tab = tabParamsLayout.getTabAt(0);
            tab.select();

            initTrackParams();
            setTrackLayoutParams(false);
            setTrackParams();
            trackParamColorTrackCheck.setEnabled(true);
            trackParamSaveButton.setEnabled(true);
            ArrayList<Tracker> trackList = createTrakersList();
            Tracker tracker = null;
            String curSelected_track = getCurrentDevice();
            if(!curSelected_track.isEmpty()) {
                for (Tracker t : trackList) {
                    if (t.getCode().equals(curSelected_track)) {
                        tracker = t;
                        break;
                    }
                }
            }


            // Outside bottom-track mode the selection is replaced by the current device alone; in
            // bottom-track mode the bottom sheet's own selection wins, with the current device
            // only as a fallback when there is none.
            if (!trackerPathViewModel.isBottomTrackMode()) {
                addCurTrackerToSelectList(tracker);
            } else {
                ArrayList<Tracker> setTrackers = trackerPathViewModel.getSelectedBottomTrackers().getValue();
                if (setTrackers != null) {
                    trackerPathViewModel.getSelectedTrackersForPath().setValue(setTrackers);
                } else {
                    addCurTrackerToSelectList(tracker);
                }
            }

            // Period 1 shows a date interval and hides the clear-date control; any other value
            // shows the date list with clearing allowed.
            if (trackParams.getPeriod() == 1) {
                periodRadio.setChecked(true);
                trackParamClearDate.setVisibility(View.GONE);
            } else {
                multiRadio.setChecked(true);
                trackParamClearDate.setVisibility(View.VISIBLE);
            }
            String dateShow;
            if (trackParams.getPeriod() == 1) {
                dateShow = trackParams.getDateToInterval();
            } else {
                dateShow = trackParams.getDateToString();
            }
            trackParamDateText.setText(dateShow);

            // Removing first keeps paramsObserver from being registered twice when the dialog is
            // reopened.
            trackerPathViewModel.getSelectedTrackersForPath().removeObservers(this);
            trackerPathViewModel.getSelectedTrackersForPath().observe(this, paramsObserver);
            // With no selection yet, the counter assumes one selected tracker when a current
            // device is set, e.g. "1/5", otherwise "0/5".
            if (trackerPathViewModel.getSelectedTrackersForPath().getValue() == null) {
                if (trackList != null)
                    deviceCountText.setText((!getCurrentDevice().isEmpty() ? "1/" : "0/") + getTrackersCount(trackList));
            } else {
                if(trackList != null)
                    deviceCountText.setText(trackerPathViewModel.getSelectedTrackersForPath().getValue().size() + "/" +
                            getTrackersCount(trackList));
            }
            if(trackerPathViewModel.isBottomTrackMode()) {
                cacheCheck.setChecked(trackerPathViewModel.isShowFromCache());
            }

            zoomSeek.setProgress(trackParams.getZoomTrack());
            zoomText.setText(String.valueOf(zoomSeek.getProgress()));

            trackParamSaveButton.setOnClickListener(v -> {
                // An invalid date range disables the button and skips both the load and the saving
                // of parameters.
                if (isDateInvalid(false)) {
                    v.setEnabled(false);
                } else {
                    if (trackerPathViewModel.getSelectedTrackersForPath().getValue() != null) {
                        hideTopSheet(true, false);
                        TrackPath.clearPaths(mMapView);
                        if (track_info != null) {
                            track_info.clear();
                        }

                        trackDistances.clear();
                        trackInfoList.clear();
                        speedCard.setVisibility(View.GONE);
                        hideInfoFragment();
                        showTrackOptions(false);

                        // Only trackers with isShown() set go into the request, so jar can be
                        // shorter than paramSubSize and may be empty even when the selection is
                        // not.
                        int paramSubSize = trackerPathViewModel.getSelectedTrackersForPath().getValue().size();
                        JSONArray jar = new JSONArray();
                        for (int i = 0; i < paramSubSize; i++) {
                            // The selection is read from the LiveData on every pass; if its list
                            // shrinks during the loop, the index error is logged and the remaining
                            // entries are skipped instead of aborting the save.
                            try {
                                if(trackerPathViewModel.getSelectedTrackersForPath().getValue().get(i).isShown()){
                                    Tracker selTracker = trackerPathViewModel.getSelectedTrackersForPath().getValue().get(i);

                                    JSONObject jo = new JSONObject();
                                    try {
                                        jo.put("code", selTracker.getCode());
                                        String dev_name = selTracker.getTrackName();
                                        // An empty track name falls back to the model so dev_name
                                        // is never blank in the request.
                                        if (dev_name.equals("")) dev_name = selTracker.getModel();
                                        jo.put("dev_name", dev_name);
                                        jo.put("dev_model", selTracker.getModel());
                                        jo.put("dev_user", selTracker.getUsername());
                                        jo.put("no_cache", false);
                                    } catch (JSONException e) {
                                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                                    }
                                    jar.put(jo);
                                }

                            } catch (IndexOutOfBoundsException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, false);
                            }
                        }

                        // Two or more shown trackers load as a multi-track request (the two "true"
                        // flags); exactly one uses "false"/"false"; zero shown trackers only
                        // raises the empty-list toast and keeps the dialog open.
                        if(jar.length() > 1) {
                            // Observers are detached before the dialog state is reset so that
                            // clearing the bottom-tracker selection does not feed back into the
                            // counter observer.
                            trackerPathViewModel.getSelectedTrackersForPath().removeObservers(this);
                            resetTracksDialogState();
                            trackerPathViewModel.setShowFromCache(cacheCheck.isChecked());

                            SetLoadType(
                                    CreateJObject(
                                            "1",
                                            "true",
                                            "true",
                                            jar,
                                            "0"
                                    )
                            );
                            hideTrackParamsDialog();
                            trackerPathViewModel.setParamDialogMode(false);
                        } else if(jar.length() == 1){
                            trackerPathViewModel.getSelectedTrackersForPath().removeObservers(this);
                            resetTracksDialogState();
                            trackerPathViewModel.setShowFromCache(cacheCheck.isChecked());
                            SetLoadType(
                                    CreateJObject(
                                            "1",
                                            "false",
                                            "false",
                                            jar,
                                            "0"
                                    )
                            );
                            hideTrackParamsDialog();
                            trackerPathViewModel.setParamDialogMode(false);
                        } else {
                            CustomTools.ShowToast(this, getString(R.string.track_list_empty_error));

                        }
                    }



                    // Parameters are persisted on every click that passes date validation, even
                    // when no tracker is selected or the list turned out empty.
                    if (trackParams != null){
                        // Saved copy keeps no dates and the default time range
                        TrackPath.TrackParams trackParamsSave = new Gson().fromJson(new Gson().toJson(trackParams), TrackPath.TrackParams.class);
                        trackParamsSave.getDate().clear();
                        trackParamsSave.setTimeFrom("00:00");
                        trackParamsSave.setTimeTo("23:59");
                        settings_editor.putString("track_params", (new Gson()).toJson(trackParamsSave));
                        settings_editor.commit();
                    }
                }
            });

            trackParamFromTime.setText(getString(R.string.track_time_from_hint) + " " + trackParams.getTimeFrom());
            trackParamToTime.setText(getString(R.string.track_time_to_hint) + " " + trackParams.getTimeTo());


            trackParamColorTrackCheck.setChecked(trackParams.isColorTrack());

            // Colouring the track is only offered for a single date; with several dates the box is
            // locked and tinted to look disabled, though its stored checked state is kept.
            if (trackParams.getDate().size() > 1) {
                trackParamColorTrackCheck.setEnabled(false);
                trackParamColorTrackCheck.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorNavHeader)));
            }
            Logger.d("RTTViewer_Activity_Main", "Material check box default color = " +
                    (String.format("#%06X", (0xFFFFFF & trackParamColorTrackCheck.getCurrentTextColor()))), false);

            trackParamColorTrackCheck.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                trackParams.setColorTrack(isChecked);
            });

            trackParamMoveTrackCheck.setChecked(trackParams.isMoveTrack());
            // The zoom seek only applies to a moving track, so it and its labels are greyed out
            // otherwise; the enabled text colour follows night mode.
            if (trackParamMoveTrackCheck.isChecked()) {
                zoomSeek.setEnabled(true);

                if(!Commons.isNightMode(Activity_Main.this)) {
                    zoomText.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                    zoomLabel.setTextColor(getApplicationContext().getResources().getColor(R.color.color_text));
                }
                else {
                    zoomText.setTextColor(Color.parseColor("#FFFFFF"));
                    zoomLabel.setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                zoomSeek.setEnabled(false);
                zoomText.setTextColor(Color.parseColor("#868686"));
                zoomLabel.setTextColor(Color.parseColor("#868686"));
            }

            trackParamParkSeek.setProgress(trackParams.getTimePark());
            trackParamTurnSeek.setProgress(trackParams.getTimeShutdown());

            trackParamParkText.setText(getString(R.string.track_params_stop_time, String.valueOf(trackParamParkSeek.getProgress())));
            trackParamTurnText.setText(getString(R.string.track_params_turn_time, String.valueOf(trackParamTurnSeek.getProgress())));

            trackParamParkCheck.setChecked(trackParams.isParkTrack());

            // Stop and shutdown timing and the man/car choice only matter when parking detection
            // is on, so they are enabled and coloured together with that box.
            if (trackParamParkCheck.isChecked()) {
                trackParamTurnText.setTextColor(getResources().getColor(R.color.color_text));
                trackParamParkText.setTextColor(getResources().getColor(R.color.color_text));
                trackParamTurnSeek.setEnabled(true);
                trackParamParkSeek.setEnabled(true);
                trackParamManButton.setEnabled(true);
                trackParamCarButton.setEnabled(true);
                trackParamTypeLabel.setTextColor(getResources().getColor(R.color.color_text));
                trackParamCarButton.setTextColor(getResources().getColor(R.color.color_text));
                trackParamManButton.setTextColor(getResources().getColor(R.color.color_text));
                trackParamManButton.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
                trackParamCarButton.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_text)));
            } else {
                trackParamTurnText.setTextColor(Color.parseColor("#868686"));
                trackParamParkText.setTextColor(Color.parseColor("#868686"));
                trackParamTurnSeek.setEnabled(false);
                trackParamParkSeek.setEnabled(false);
                trackParamManButton.setEnabled(false);
                trackParamCarButton.setEnabled(false);
                trackParamTypeLabel.setTextColor(Color.parseColor("#868686"));
                trackParamCarButton.setTextColor(Color.parseColor("#868686"));
                trackParamManButton.setTextColor(Color.parseColor("#868686"));
                trackParamManButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));
                trackParamCarButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#868686")));

            }

            // Type 1 selects the man button; every other value falls back to car.
            if (trackParams.getTypeMove() == 1) {
                trackParamManButton.setChecked(true);
            } else {
                trackParamCarButton.setChecked(true);
            }

            trackParamIgnoreCheck.setChecked(trackParams.isIgnoreCoords());
            trackParamFilterCheck.setChecked(trackParams.isFilterTrack());
            trackParamSmoothCheck.setChecked(trackParams.isSmoothTrack());
            if (trackParamSmoothCheck.isChecked()) {
                trackParamSmoothSeek.setEnabled(true);
            } else {
                trackParamSmoothSeek.setEnabled(false);
            }
            trackParamSmoothSeek.setProgress(trackParams.getSmoothValue());
            trackParamSmoothCheck.setText(getString(R.string.track_params_type_scale, String.valueOf(trackParamSmoothSeek.getProgress())));
            // Until cache info has loaded each field shows "-"; the observer below fills them in
            // once loadCacheInfo at the end delivers a value.
            cacheFolderText.setText(trackerPathViewModel.getCacheInfoData().getValue() != null ?
                    trackerPathViewModel.getCacheInfoData().getValue().getPath() : "-");
            totalSizeText.setText(trackerPathViewModel.getCacheInfoData().getValue() != null ?
                    trackerPathViewModel.getCacheInfoData().getValue().getAllSize() : "-");
            currentSizeText.setText(trackerPathViewModel.getCacheInfoData().getValue() != null ?
                    trackerPathViewModel.getCacheInfoData().getValue().getCurrentSize() : "-");
            String currentTrackerStr = "-";
            // trackList is dereferenced here without the null checks used above, so
            // createTrakersList must not return null on this path.
            for (Tracker t : trackList) {
                if (t.getCode().equals(getCurrentDevice())) {
                    currentTrackerStr = t.getTrackName();
                    break;
                }
            }
            currentTrackerText.setText(getString(R.string.current_cache_size) + ": ");
            trackerText.setText(currentTrackerStr);
            trackerPathViewModel.getCacheInfoData().observe(this, cacheInfo -> {
                if (cacheInfo != null) {
                    cacheFolderText.setText((cacheInfo).getPath());
                    totalSizeText.setText((cacheInfo).getAllSize());
                    currentSizeText.setText((cacheInfo).getCurrentSize());
                }
            });

            deleteAllCache.setOnClickListener( v -> {
                // On newer storage the cache is reached through the saved document tree "cache"
                // folder, and nothing is deleted if the tree was never granted or the folder is
                // missing; otherwise a plain path under the app folder is used.
                if(FileUtils.isNewApiRequired()){
                    String treeStr = settings.getString("app_folder_tree", "");
                    if(!treeStr.isEmpty()) {
                        DocumentFile root = DocumentFile.fromTreeUri(getApplicationContext(), Uri.parse(treeStr));
                        if(root != null){
                            root = root.findFile("cache");
                        }
                        if (root != null) {
                            DeleteCacheFolder(getString(R.string.tracks_cache_all_delete), root);
                        }
                    }
                } else {
                    String cacheDir = settings.getString("pref_app_folder", "");
                    cacheDir += "/cache";
                    File cacheFile = new File(cacheDir);
                    DeleteCacheFolder(getString(R.string.tracks_cache_all_delete), cacheFile);
                }
                hideTrackParamsDialog();
            });
            deleteCurrentCache.setOnClickListener( v -> {
                if(FileUtils.isNewApiRequired()){
                    String treeStr = settings.getString("app_folder_tree", "");
                    if(!treeStr.isEmpty()) {
                        DocumentFile root = DocumentFile.fromTreeUri(getApplicationContext(), Uri.parse(treeStr));
                        if(root != null){
                            root = root.findFile("cache");
                        }
                        if(root != null){
                            // Each tracker's cache sits in a subfolder named after its code, so
                            // the current device's folder is looked up inside "cache".
                            root = root.findFile(getCurrentDevice());
                        }
                        if (root != null) {
                            DeleteCacheFolder(getString(R.string.tracks_cache_tracker_delete), root);
                        }
                    }
                } else {
                    String cacheDir = settings.getString("pref_app_folder", "");
                    // With no app folder saved this resolves to "/cache/<code>" at the filesystem
                    // root.
                    cacheDir += "/cache/" + getCurrentDevice();
                    File cacheFile = new File(cacheDir);
                    DeleteCacheFolder(getString(R.string.tracks_cache_tracker_delete), cacheFile);
                }
                hideTrackParamsDialog();
            });
            // Dialog mode is switched on only after all widgets are filled, just before the sheet
            // expands.
            resetTracksDialogState();
            trackerPathViewModel.setParamDialogMode(true);
            blurView.setVisibility(View.VISIBLE);

            tracksParamsBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // Cache sizes are requested for the current device each time the dialog opens.
            trackerPathViewModel.loadCacheInfo(getApplicationContext(), getCurrentDevice());
        }
    }

    /**
     * A null tracker, meaning no current device or none matching it, leaves the existing selection
     * unchanged.
     */
    private void addCurTrackerToSelectList(Tracker tracker) {
        if (tracker != null) {
            ArrayList<Tracker> curTrackerList = new ArrayList<>();
            curTrackerList.add(tracker);
            trackerPathViewModel.getSelectedTrackersForPath().setValue(curTrackerList);
        }
    }
    /**
     * Leaves bottom-track mode and drops its selection; the observer is removed before the value
     * is set to null so it never receives that null.
     */
    private void resetTracksDialogState(){
        trackerPathViewModel.setBottomTrackMode(false);
        trackerPathViewModel.getSelectedBottomTrackers().removeObserver(tracksObserver);
        trackerPathViewModel.getSelectedBottomTrackers().setValue(null);
    }

    /**
     * Builds trackParams from saved settings but always replaces the saved dates with a single day
     * computed from the allowed start/stop range.
     */
    private void initTrackParams() {

        String trackStrParams = settings.getString("track_params", "");
        List<Calendar> dateInterval = new ArrayList<>();

        // Both bounds set to the zero date means no range limit, so today is used.
        if (startDate.contains("0000-00-00") && stopDate.contains("0000-00-00")) {
            dateInterval.add(Calendar.getInstance());
        } else {

            long dateFrom = parseStringDate(startDate);
            long dateTo = parseStringDate(stopDate);

            // Keep the current day inside the allowed start/stop range
            if (dateFrom != 0 && dateTo != 0) {
                Calendar start = Calendar.getInstance();
                if (start.getTimeInMillis() < dateFrom)
                    start.setTime(new Date(dateFrom));
                else if (start.getTimeInMillis() > dateTo)
                    start.setTime(new Date(dateTo));
                dateInterval.add(start);
            } else if (dateFrom != 0 && dateTo == 0) {
                Calendar start = Calendar.getInstance();
                if (start.getTimeInMillis() < dateFrom)
                    start.setTime(new Date(dateFrom));
                dateInterval.add(start);
            } else if (dateTo != 0 && dateFrom == 0) {
                Calendar start = Calendar.getInstance();
                if (start.getTimeInMillis() > dateTo)
                    start.setTime(new Date(dateTo));
                dateInterval.add(start);
            } else {
                dateInterval.add(Calendar.getInstance());
            }
        }

        if (!trackStrParams.equals("")) {
            Type type = new TypeToken<TrackPath.TrackParams>() {
            }.getType();
            // Saved dates are discarded because the settings copy is stored without them; only the
            // computed day is used.
            trackParams = (new Gson()).fromJson(trackStrParams, type);
            trackParams.getDate().clear();
            trackParams.setDate(dateInterval);
        } else {
            trackParams = new TrackPath.TrackParams();
            trackParams.setDate(dateInterval);
        }
    }
    private CardView mapSelectSheet;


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
            // All trackers stay in view: the position refreshes no longer centre on the current one.
            center_on_device = false;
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

	private void setCurrentDevice(Commons.DeviceInfo device_info)
	{
		if ((settings_editor != null) && (device_info != null))
		{
			settings_editor.putString("pref_current_multiple_device", device_info.GetHideCode());
			settings_editor.commit();
			update_top_params(device_info.GetHideCode());
			Logger.v("RTTViewer_Activity_Main", "Current device is " + settings.getString("pref_current_multiple_device", ""), false);
		}
	}

	private void setCurrentDevice(Tracker tracker)
	{
		if ((settings_editor != null) && (tracker != null))
		{
			settings_editor.putString("pref_current_multiple_device", tracker.getCode());
			settings_editor.commit();
			update_top_params(tracker.getCode());
			Logger.v("RTTViewer_Activity_Main", "Current device is " + settings.getString("pref_current_multiple_device", ""), false);
		}
	}

	/**
	 * Picks the neighbour of code in the semicolon-separated "checked_items" list: 0 means next, 1
	 * means previous.
	 */
	private String FindDeviceByCode(@NonNull String code, int next_previouse)
	{
		String[] checked_items = settings.getString("checked_items", "").split(";");
		String pDevice = "";
		int index;

		for (index = 0; index < checked_items.length; index++)
		{
			if (checked_items[index].equals(code))
			{
				if (next_previouse == 0)
				{
					// Moving forward past the last checked entry wraps to the first, e.g. with
					// "a;b;c" and code "c" the result is "a".
					if ((index + 1) > checked_items.length - 1)
					{
						pDevice = checked_items[0];
					} else
					{
						pDevice = checked_items[index + 1];
					}
				} else if (next_previouse == 1)
				{
					// Moving backward from the first entry wraps to the last, e.g. with "a;b;c"
					// and code "a" the result is "c".
					if ((index - 1) < 0)
					{
						pDevice = checked_items[checked_items.length - 1];
					} else
					{
						pDevice = checked_items[index - 1];
					}
				}
			}
		}

		// When the code is not in the list, or next_previouse is neither 0 nor 1, the first
		// checked entry is used. With an empty "checked_items" string the split yields one empty
		// entry, so the result stays empty.
		if (pDevice.equals("") && checked_items != null && checked_items.length > 0)
		{
			pDevice = checked_items[0];
		}

		return pDevice;
	}

	/**
	 * Keeps type 2 stationary-object markers only when they are bound to no tracker or to the
	 * current device; the rest are removed from the overlay.
	 */
	private void setStatObjectsVisibily()
	{
		if (isStatObjectShow() && statObjectsViewModel.getStatObjectsLiveData().getValue() != null)
		{
			List<StatObjectsViewModel.StatObject> objects = statObjectsViewModel.getStatObjectsLiveData().getValue().getStatObjects();

			// The size is read again on every pass, so removing an item shifts the following
			// marker into index i, and that marker is skipped on this loop.
			for (int i = 0; i < my_overlay.size(); i++)
			{
				OverlayItem_Marker mark = my_overlay.getItem(i);
				if (mark.GetItemType() == 2)
				{
					String code = mark.GetHideCode();
					for (StatObjectsViewModel.StatObject object : objects)
					{
						// Every object is marked as shown first; only a type 2 object that matches
						// this marker and is bound to another tracker is then hidden.
						object.setShow(true);
						if (object.getType() == 2
								&& code.equals(String.valueOf(object.getId())))
						{
							String tracker_code = getTrackerCode(object);
							if (!tracker_code.isEmpty()
									&& !getCurrentDevice().equals(tracker_code))
							{
								my_overlay.remove_item(i);
								object.setShow(false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Falls back to the ident when the object has no code; both empty gives an empty string, which
	 * callers treat as "not bound to a tracker".
	 */
	private String getTrackerCode(StatObjectsViewModel.StatObject st)
	{
		String code = st.getCode();
		if (code.isEmpty() && !st.getIdent().isEmpty())
		{
			code = st.getIdent();
		}
		return code;
	}

	/**
	 * Steps the current device forward (0) or back (1) through the checked list, stores it,
	 * centres the map on it and redraws the path if one is being followed.
	 */
	private void IterateDevices(int iter_type)
	{
		settings.getString("multiple_device_position", "");
		String current_device_code = settings.getString("pref_current_multiple_device", "");
		String find_device_code = FindDeviceByCode(current_device_code, iter_type);

		if (!find_device_code.equals(""))
		{
			settings_editor.putString("pref_current_multiple_device", find_device_code);
			settings_editor.commit();

			GeoPoint pos = null;
			for (DeviceModel model : deviceModels)
			{
				if (model.getCode().equals(find_device_code))
				{
					pos = new GeoPoint(model.getLatitude(), model.getLongitude());
					break;
				}
			}

			// A device with no known model position is centred at 0,0 rather than leaving the map
			// unmoved.
			if (pos == null)
			{
				pos = new GeoPoint(0, 0);
			}

			try
			{
				GeoPoint p_pos = pos;
				// The centring is deferred by 10 ms onto the main looper rather than done in this
				// call.
				new Handler().postDelayed(() ->
				{
					mMapController.setCenter(p_pos);
					mMapController.animateTo(p_pos);
				}, 10);

				current_device = pos;
				center_on_device = true;
			} catch (NullPointerException e)
			{
				Logger.e("RTTViewer_Activity_Main", "", e, false);
			}
			settings.getString("pref_devices_list", "");
			update_top_params(find_device_code);
			try
			{
				// Type 1 means the path follows a device; the path is redrawn only when it was
				// already following a device, not a stationary object.
				if (!is_followed_object_changed(1, current_device))
				{
					DrawPathToDevice(current_device, 1, trackerPathViewModel.getPathMode());
				}
			} catch (NullPointerException ex)
			{
				Logger.e("RTTViewer_Activity_Main", "", ex, false);
			}

			// Manual switching turns off follow-my-location so the map does not jump back to the
			// user.
			if (myLocationoverlay != null)
			{
				myLocationoverlay.disableFollowLocation();
				isMyLocation = false;
			}
		}
		reloadGeozones();
	}

	private GeoPoint GetCurrentDevicePosition()
	{
		GeoPoint pos = null;
		settings.getString("multiple_device_position", "");
		String current_device_code = settings.getString("pref_current_multiple_device", "");
		// If codes repeat, the last matching model wins because the loop does not break; null
		// means the current device is unknown.
		if (deviceModels != null && deviceModels.size() != 0)
		{
			for (DeviceModel model : deviceModels)
			{
				if (model.getCode().equals(current_device_code))
				{
					pos = new GeoPoint(model.getLatitude(), model.getLongitude());
				}
			}
		}

		return pos;
	}

	private void CalculateDistance(GeoPoint end_pnt)
	{
		if (myLocationoverlay != null)
		{
			float[] results = new float[1];
			try
			{
				myLocationoverlay.getLastFix();
				Location.distanceBetween(myLocationoverlay.getLastFix().getLatitude(), myLocationoverlay.getLastFix().getLongitude(), end_pnt.getLatitude(), end_pnt.getLongitude(), results);
				// Metres to kilometres rounded up to one decimal, e.g. 1234 m gives 1.234 and
				// shows as 1.3.
				BigDecimal bd = new BigDecimal(results[0] / 1000);
				float sDistance = bd.setScale(1, RoundingMode.UP).floatValue();
				text_distanse.setVisibility(View.VISIBLE);
				text_distanse.setText(getString(R.string.viewer_distance_title) + " " + String.valueOf(sDistance) + " " + getString(R.string.viewer_km));
			} catch (NullPointerException e)
			{
				Logger.e("RTTViewer_Activity_Main", "", e, false);
			}
		}
	}

	private void DrawPathToDevice(GeoPoint end_pnt, int type, int mode)
	{
		if (path_activated && (mPathOverlay != null) && (myLocationoverlay != null) && (end_pnt != null))
		{
			Logger.i("RTTViewer_Activity_Main", "DrawPathToDevice. Current mode = " + mode, true);
			GeoPoint my_location = myLocationoverlay.getMyLocation();
			myLocationoverlay.SetPath(true);
			myLocationoverlay.SetType(type);
			trackerPathViewModel.setPointType(type);
			// Mode 0 asks for a road route; offline it still does so if road data is already
			// cached, otherwise it falls back to a straight line. Any other mode draws a straight
			// line.
			if (mode == 0)
			{
				if (CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main"))
				{
					trackerPathViewModel.getOsmPath(my_location, end_pnt);
				} else
				{
					if (trackerPathViewModel.getRoadData().getValue() != null)
					{
						trackerPathViewModel.getOsmPath(my_location, end_pnt);
					} else
					{
						getLinePath(end_pnt, type, my_location);
					}
				}
			} else
			{
				getLinePath(end_pnt, type, my_location);
			}
		}
	}

	private void getLinePath(GeoPoint end_pnt, int type, GeoPoint my_location)
	{
		try
		{
			ArrayList<GeoPoint> points = new ArrayList<>();
			if (my_location != null)
			{
				points.add(my_location);
				mPathOverlay.setPoints(points);
			}
			points.add(end_pnt);
			mPathOverlay.setPoints(points);
			mPathOverlay.setColor(settings.getInt("path_color", mPathOverlay.getColor()));
			mPathOverlay.setWidth(settings.getInt("path_width", Math.round(mPathOverlay.getWidth())));

			CalculateDistance(end_pnt);
			myLocationoverlay.SetPath(true);
			myLocationoverlay.SetType(type);
			mPathOverlay.setVisible(true);
			mMapView.invalidate();

			// Only the first path after a new route request zooms to fit both ends; later redraws
			// keep the user's zoom.
			if (trackerPathViewModel.isFirstPath())
			{
				trackerPathViewModel.setFirstPath(false);
				BoundingBox mBoundingBox = new BoundingBox();
				double north = Math.max(my_location.getLatitude(), end_pnt.getLatitude());
				double south = Math.min(my_location.getLatitude(), end_pnt.getLatitude());
				double east = Math.max(my_location.getLongitude(), end_pnt.getLongitude());
				double west = Math.min(my_location.getLongitude(), end_pnt.getLongitude());
				mBoundingBox.set(north, east, south, west);

				// Posted so the zoom runs after the current layout and invalidate have been
				// handled.
				mMapView.post(() -> mMapView.zoomToBoundingBox(mBoundingBox, true));
			}
		} catch (NullPointerException e)
		{
			Logger.i("RTTViewer_Activity_Main", "DrawPathToDevice:" + e.getMessage(), true);
		}
	}

	/**
	 * Toggles the path to end_pnt. If a path is already following this same object it is switched
	 * off; otherwise the user picks road route, straight line or an external map app, or without
	 * the dialog a path is started directly.
	 */
	private void PathOnOff(final int object_type, final GeoPoint end_pnt, final int str_res_on, final int str_res_off, boolean showDialog)
	{
		if (path_activated && !is_followed_object_changed(object_type, end_pnt))
		{
			setInternalPath(object_type, end_pnt, str_res_on, str_res_off);
		} else
		{
			if (showDialog)
			{
				String[] ways = new String[]{
						getString(R.string.app_route_message),
						getString(R.string.app_line_message),
						getString(R.string.ext_app_message)};

				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this).setTitle(R.string.create_route_title);
				builder.setItems(ways, (di, mode) ->
				{
					// Any earlier path is torn down first so the new choice starts from a clean
					// state.
					if (path_activated)
					{
						path_activated = false;
						if (mPathOverlay != null && myLocationoverlay != null)
						{
							myLocationoverlay.SetPath(false);
							mPathOverlay.setVisible(false);
							myLocationoverlay.SetType(0);
							myLocationoverlay.disableFollowLocation();
							clearOsmRoute();
							mMapView.invalidate();
						}
					}

					if (infoDialog != null && infoDialog.getVisibility() == View.VISIBLE)
					{
						if (!alreadyPressed)
						{
							hideAnimationInfoDialog();
						}
					}

					if (object_type == 2)
					{
						goTrackerTitle.setText(R.string.viewer_distance);
						current_statobj = end_pnt;
					}

					switch (mode)
					{
						case 0: // Route by Internet
						case 1: // Line
						{
							trackerPathViewModel.setFirstPath(true);
							if (mode == 0)
							{
								if (CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main"))
								{
									showLoadRouteProgressDialog();
								}
								trackerPathViewModel.setPathMode(0);
							} else
							{
								trackerPathViewModel.setPathMode(1);
							}
							setInternalPath(object_type, end_pnt, str_res_on, str_res_off);
							break;
						}
						case 2: // External application
						{
							String current_device_code = getCurrentDevice();
							String tracker_name = "";

							if (devices != null)
							{
								for (Commons.DeviceInfo di1 : devices)
								{
									if (di1.GetHideCode().equals(current_device_code))
									{
										tracker_name = di1.GetDeviceName();
									}
								}
							}
							if (tracker_name.isEmpty())
							{
								tracker_name = getString(R.string.signalling_without_name);
							}
							// The coordinates go to an external map app labelled with the current
							// device's name, or a default label when no name is found.
							Commons.sendCoordsToMap(this, tracker_name, end_pnt.getLatitude(), end_pnt.getLongitude());
							break;
						}
					}
				});
				builder.show();
			} else
			{
				if (CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main"))
				{
					showLoadRouteProgressDialog();
				}
				setInternalPath(object_type, end_pnt, str_res_on, str_res_off);
			}
		}
	}

	/**
	 * Only one progress dialog is created; its cancel button toggles the device path off through
	 * PathOnOff, since the path is already active by then.
	 */
	private void showLoadRouteProgressDialog()
	{
		if (pd == null)
		{
			pd = new ProgressDialog(this);
			pd.setCancelable(false);
			pd.setMessage(getString(R.string.load_tracker_path));
			pd.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cancel), (di, w) ->
			{
				PathOnOff(1, current_device, R.string.viewer_distance, R.string.viewer_distance_stop, false);
				di.dismiss();
			});
			pd.show();
		}
	}

	private void setInternalPath(int object_type, GeoPoint end_pnt, int str_res_on, int str_res_off)
	{
		if (myLocationoverlay != null)
		{
			// Same object already followed means this call turns the path off; otherwise it turns
			// a path on.
			if (path_activated && !is_followed_object_changed(object_type, end_pnt))
			{
				Logger.i("RTTViewer_Activity_Main", "path_activated", false);
				path_activated = false;
				text_distanse.setText("");
				text_distanse.setVisibility(View.GONE);

				if (myLocationoverlay != null)
				{
					myLocationoverlay.SetPath(false);
					mPathOverlay.setVisible(false);
					myLocationoverlay.SetType(0);
					myLocationoverlay.disableFollowLocation();
					isMyLocation = false;
					myLocationoverlay.disableMyLocation();
					if (return_tracker_timer != null)
					{
						return_tracker_timer.cancel();
						return_tracker_timer = null;
					}
					// With "pref_return_track" on, a timer returns the view to the object after
					// "pref_return_time" seconds; a non-numeric value falls back to 20 and a value
					// of zero or less uses 20 s.
					boolean return_to = settings.getBoolean("pref_return_track", false);
					if (return_to)
					{
						int return_time = 20;
						try
						{
							return_time = Integer.valueOf(settings.getString("pref_return_time", "20"));
						} catch (NumberFormatException e)
						{

						}
						if (return_tracker_timer == null)
						{
							return_tracker_timer = new Timer();
							return_tracker_timer.schedule(new ReturnToObject(), (return_time > 0) ? (return_time * 1000) : (20 * 1000));
						}
					}
				}
				clearOsmRoute();
				mMapView.invalidate();
				goTrackerTitle.setText(R.string.viewer_distance);

				if (object_type == 2)
				{
					goDeviceButton.setEnabled(true);
					goDeviceButton.setAlpha(255);
				}
			} else
			{
				Logger.i("RTTViewer_Activity_Main", "!path_activated", false);
				try
				{
					try
					{
						if (!myLocationoverlay.isMyLocationEnabled())
						{
							// If location cannot be enabled, the path is not started and
							// path_activated stays false.
							if (!myLocationoverlay.enableMyLocation())
							{
								CustomTools.ShowToast(this, getString(R.string.viewer_not_location));
								return;
							}
							myLocationoverlay.enableFollowLocation();
							isMyLocation = true;
							mMapView.getOverlays().add(myLocationoverlay);
						}

						myLocationoverlay.SetType(object_type);
						if (return_tracker_timer != null)
						{
							return_tracker_timer.cancel();
							return_tracker_timer = null;
						}
					} catch (NullPointerException e)
					{
						Logger.e("RTTViewer_Activity_Main", "", e, false);
					}

					// Set before DrawPathToDevice, which draws nothing unless path_activated is
					// true.
					path_activated = true;
					center_on_device = false;
					DrawPathToDevice(end_pnt, object_type, trackerPathViewModel.getPathMode());

					goTrackerTitle.setText(R.string.cancel_go_tracker);
				} catch (NullPointerException e)
				{
					CustomTools.ShowToast(this, getString(R.string.viewer_not_location));
					Logger.e("RTTViewer_Activity_Main", "", e, true);
				}
			}
		}
	}

	/**
	 * True when a path is active but follows a different object type, or follows a stationary
	 * object (type 2) at a different point. Relies on current_statobj being set whenever type 2 is
	 * followed.
	 */
	private boolean is_followed_object_changed(int object_type, GeoPoint end_pnt)
	{
		return (((myLocationoverlay.GetType() != object_type) && (path_activated))
				|| ((myLocationoverlay.GetType() == 2) && (path_activated) && (!current_statobj.equals(end_pnt))));
	}

	/**
	 * With auto update on and devices checked, polling restarts on a fresh Timer after 2 s at the
	 * chosen period. Otherwise a single position fetch runs and the progress bar is shown.
	 */
	private void StartTimer()
	{
		String checked_items = settings.getString("checked_items", "");
		if (IsAutoUpdate())
		{
			Logger.d("RTTViewer_Activity_Main", "Start auto update timer.", false);

			if (!checked_items.equals(""))
			{
				if (update_position_timer == null)
				{
					update_position_timer = new Timer();
				} else
				{
					// A cancelled Timer cannot be scheduled again, so a new one replaces it.
					update_position_timer.cancel();
					update_position_timer = new Timer();
				}
				int update_time = GetUpdateTime(settings.getString("pref_auto_update_position", ""));
				if (update_time <= 0)
				{
					update_time = 10000;
				}

				try
				{
					update_position_timer.schedule(new UpdatePosition(), 1000 * 2, update_time);
				} catch (NullPointerException e)
				{
					Logger.e("RTTViewer_Activity_Main", "", e, false);
				}
			} else
			{
				if (progress != null)
				{
					progress.setVisibility(View.VISIBLE);
				}
				startDevicePositionTask();
			}
		} else
		{
			if (progress != null)
			{
				progress.setVisibility(View.VISIBLE);
			}
			startDevicePositionTask();
		}
	}

	/**
	 * Maps the preference text to a period in ms by its place in R.array.update_time, indices
	 * 1..7. Index 0 and unknown values give 0, which the caller turns into 10 s.
	 */
	private int GetUpdateTime(String pref_value)
	{
		String[] timelist = getResources().getStringArray(R.array.update_time);
		int result = 0;

		if (pref_value.equals(timelist[1]))
		{
			result = 10000;
		} else if (pref_value.equals(timelist[2]))
		{
			result = 20000;
		} else if (pref_value.equals(timelist[3]))
		{
			result = 30000;
		} else if (pref_value.equals(timelist[4]))
		{
			result = 40000;
		} else if (pref_value.equals(timelist[5]))
		{
			result = 60000;
		} else if (pref_value.equals(timelist[6]))
		{
			result = 60000 * 3;
		} else if (pref_value.equals(timelist[7]))
		{
			result = 60000 * 5;
		}
		return result;
	}

	/**
	 * Empty or the first array entry means auto update is off. An empty preference is also written
	 * back as the second entry, so auto update is on from the next call.
	 */
	private boolean IsAutoUpdate()
	{
		String[] timelist = getResources().getStringArray(R.array.update_time);
		String update_time = settings.getString("pref_auto_update_position", "");
		boolean result = true;

		if (update_time.equals("") || update_time.equals(timelist[0]))
		{
			result = false;
		}

		if (update_time.equals(""))
		{
			try
			{
				settings_editor.putString("pref_auto_update_position", timelist[1]);
				settings_editor.commit();
			} catch (IndexOutOfBoundsException e)
			{
				Logger.e("RTTViewer_Activity_Main", "", e, false);
			}
		}
		return result;
	}

	/**
	 * Line width by screen size: small 3, normal 4, large 6, xlarge 8; an undefined size keeps 3.
	 */
	private int GetStrokeWidth()
	{
		int result = 3;
		if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == ((Configuration.SCREENLAYOUT_SIZE_SMALL)))
		{
			result = 3;
		} else
		{
			if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == ((Configuration.SCREENLAYOUT_SIZE_NORMAL)))
			{
				result = 4;
			} else
			{
				if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == ((Configuration.SCREENLAYOUT_SIZE_LARGE)))
				{
					result = 6;
				} else
				{
					if (((getResources().getConfiguration().screenLayout) & Configuration.SCREENLAYOUT_SIZE_MASK) == ((Configuration.SCREENLAYOUT_SIZE_XLARGE)))
					{
						result = 8;
					}
				}
			}
		}
		return result;
	}

    /**
     * Shows all stat objects on the map.
     */
    private void showStatObjects()
    {
        Logger.d("RTTViewer_Activity_Main", "Show stat objects.", false);

        if (!isStatObjectShow() || statObjectsViewModel.getStatObjectsLiveData().getValue() == null) {
            return;
        }

        List<StatObjectsViewModel.StatObject> statObjects = statObjectsViewModel.getStatObjectsLiveData().getValue().getStatObjects();
        if (statObjects == null) {
            return;
        }

        Drawable new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);
        for (StatObjectsViewModel.StatObject object : statObjects) {
            int obj_color = Color.BLACK;
            switch (object.getColor()) {
                case "red": {
                    obj_color = Color.RED;
                    break;
                }
                case "green": {
                    obj_color = Color.GREEN;
                    break;
                }
                case "blue": {
                    obj_color = Color.BLUE;
                    break;
                }
            }

            File marker_img = StatObjectsViewModel.getImageFromPng(this, object.getIconId() + ".png");
            if (marker_img != null) {
                new_drawable = CustomTools.get_drawable_from_path(this, marker_img.getAbsolutePath());
                if (new_drawable == null) {
                    new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);
                }
                new_drawable.setColorFilter(obj_color, PorterDuff.Mode.SRC_ATOP);

                GeoPoint stat_obj_point = new GeoPoint(object.getLatitude(), object.getLongitude());

                OverlayItem_Marker current_marker = new OverlayItem_Marker(object.getName(), "",
                        stat_obj_point, 2, String.valueOf(object.getId()));
                current_marker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                if (new_drawable != null) {
                    current_marker.setMarker(new_drawable);
                }

                my_overlay.addOverlayItem(current_marker);
            } else {
                if (CustomTools.haveNetworkConnection(this, "RTTViewer_Activity_Main")) {
                    statObjectsViewModel.loadImageFromServer(object.getIconId(), object.getColor(), object.getId());
                } else {
                    if (new_drawable == null) {
                        new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);
                    }

                    GeoPoint stat_obj_point = new GeoPoint(object.getLatitude(), object.getLongitude());

                    OverlayItem_Marker current_marker = new OverlayItem_Marker(object.getName(), "",
                            stat_obj_point, 2, String.valueOf(object.getId()));
                    current_marker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                    if (new_drawable != null) {
                        current_marker.setMarker(new_drawable);
                    }

                    my_overlay.addOverlayItem(current_marker);
                }
            }
        }
    } // end showStatObjects

    /**
     * Shows only one selected stat object on the map.
     * @param statObject - needed stat object that will be shown.
     */
    public void showOnlySelectedStatObject(StatObjectsViewModel.StatObject statObject)
    {
        clearStatObjects();

        if (statObjectsViewModel.getStatObjectsLiveData().getValue() == null) {
            return;
        }

        List<StatObjectsViewModel.StatObject> statObjects = statObjectsViewModel.getStatObjectsLiveData().getValue().getStatObjects();
        if (statObjects == null) {
            return;
        }

        Drawable new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);

        for (StatObjectsViewModel.StatObject object : statObjects) {

            if (object.compareTo(statObject) == 0) {

                File marker_img = StatObjectsViewModel.getImageFromPng(this, object.getIconId() + ".png");
                if (marker_img != null) {
                    new_drawable = CustomTools.get_drawable_from_path(this, marker_img.getAbsolutePath());
                    if (new_drawable == null) {
                        new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);
                    }

                    GeoPoint stat_obj_point = new GeoPoint(object.getLatitude(), object.getLongitude());

                    OverlayItem_Marker current_marker = new OverlayItem_Marker(object.getName(), "",
                            stat_obj_point, 2, String.valueOf(object.getId()));
                    current_marker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                    if (new_drawable != null) {
                        current_marker.setMarker(new_drawable);
                    }

                    my_overlay.addOverlayItem(current_marker);
                } else {
                    if (CustomTools.haveNetworkConnection(this, "RTTViewer_Activity_Main")) {
                        statObjectsViewModel.loadImageFromServer(object.getIconId(), object.getColor(), object.getId());
                    } else {
                        if (new_drawable == null) {
                            new_drawable = getResources().getDrawable(R.drawable.stat_obj_default);
                        }

                        GeoPoint stat_obj_point = new GeoPoint(object.getLatitude(), object.getLongitude());

                        OverlayItem_Marker current_marker = new OverlayItem_Marker(object.getName(), "",
                                stat_obj_point, 2, String.valueOf(object.getId()));
                        current_marker.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                        if (new_drawable != null) {
                            current_marker.setMarker(new_drawable);
                        }

                        my_overlay.addOverlayItem(current_marker);
                    }
                }
            }

        }
    } // end showOnlySelectedStatObject

    /**
     * Remove all stat objects markers from map
     */
    private void clearStatObjects()
    {
        int i = 0;
        while(i < my_overlay.size()) {
            if (my_overlay.getItem(i).GetItemType() == 2) {
                my_overlay.remove_item(i);
            } else {
                i++;
            }
        }
    } // end clearStatObjects


    /**
     * Show dialog of selected stat object with:
     * name, type, coordinates, settings button and follow button
     * @param id - stat object id
     * @param name - stat object name
     * @param lat_str - latitude text
     * @param lon_str - longitude text
     * @param dev_info - stat object type text
     */
    private void ShowStatObjInfoDlg(final String id, final String name, final String lat_str, final String lon_str, final String dev_info)
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.statobj_info, null, false);
        double lat_dd = 0.0, lon_dd = 0.0;
        GeoPoint stat_obj = null;
        final Dialog dialog = new Dialog(Activity_Main.this, android.R.style.Theme_Panel);
        Button configObjButton;

        ((TextView)view.findViewById(R.id.statobj_name_text)).setText(name);

        ((TextView)view.findViewById(R.id.statobj_text_lat)).setText(lat_str);
        ((TextView)view.findViewById(R.id.statobj_text_lon)).setText(lon_str);
        ((TextView)view.findViewById(R.id.statobj_type_text)).setText(dev_info);

        configObjButton = view.findViewById(R.id.set_objects_button);
        configObjButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startStatObjectProfile(id, dialog);
            }
        });

        try {
            lat_dd = Double.valueOf(lat_str);
            lon_dd = Double.valueOf(lon_str);
            stat_obj = new GeoPoint(lat_dd, lon_dd);
        } catch (NumberFormatException nfe) {
            Logger.e("RTTViewer_Activity_Main", "", nfe, false);
        }

        CardView sendButtonCard = view.findViewById(R.id.send_button_card);
        TextView sendButton = view.findViewById(R.id.send_button);

        if (myLocationoverlay != null) {
            if ((myLocationoverlay.GetType() == 2) &&
                    (path_activated) && (current_statobj.equals(stat_obj))) {
                Logger.i("RTTViewer_Activity_Main", "window is the same", false);
                sendButton.setText(getString(R.string.objs_follow_text_stop));
            } else {
                Logger.i("RTTViewer_Activity_Main", "window is not the same", false);
            }
        }

        if ((lat_dd != 0.0) && (lon_dd != 0.0)) {
            final GeoPoint fstat_obj = stat_obj;

            sendButtonCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PathOnOff(2, fstat_obj, R.string.sned_coords_button1, R.string.objs_follow_text_stop, true);
                }
            });
        } else {
            sendButtonCard.setVisibility(View.GONE);
        }

        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout((int)(displayRectangle.width() * 0.9f), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Скрытие таб панели с анимацией
     * @param mNavigationView - скрываемое представление
     */

    private void hideBottomNavigationView(BottomNavigationView mNavigationView)
    {
        if (mNavigationView.getHeight() != 0) {
            MyTrackersFragment.slideView(mNavigationView, curBottomPanelHeight, 0);
        }
    }

    /**
     * Показывает скрытую таб панель с анимацией
     * @param mNavigationView - отображается представлние
     */
    private void showBottomNavigationView(BottomNavigationView mNavigationView)
    {
        if (mNavigationView.getHeight() == 0) {
            MyTrackersFragment.slideView(mNavigationView, 0, curBottomPanelHeight);
        }
    }

    /**
     * Запуск таймера скрытия таб панели и других компонентов где это предусмотренно
     */
    private void setZoomTime()
    {
        if (zoom_timer == null) {
            int zoom_time = 5000;
            if (settings.getString("pref_hide_time", "").equals("")) {
                settings.edit().putString("pref_hide_time", "5").commit();
            }

            try {
                zoom_time = 1000 * Integer.valueOf(settings.getString("pref_hide_time", "5"));
            } catch (NumberFormatException nfe) {
                Logger.e("RTTViewer_Activity_Main", "", nfe, false);
            }
            if (zoom_time <= 0) {
                zoom_time = 5000;
            }
            zoom_timer = new java.util.Timer();
            zoom_timer.schedule(new Activity_Main.SndTask(this), zoom_time);
        }
    } // end setZoomTime


    /**
     * Загрузка данных по геозоне трекер
     */
    private void loadGeozone()
    {
        boolean isNetOK, isDeviceEnabled = true;
        ArrayList<Commons.DeviceInfo> tmpDevices;
        isNetOK = !(createZoneBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN &&
                quickZoneBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
        synchronized (devices) {
            tmpDevices = (ArrayList<Commons.DeviceInfo>) devices.clone();
        }

        for (Commons.DeviceInfo device : tmpDevices) {
            if (device.GetHideCode().equals(getCurrentDevice())) {
                isDeviceEnabled = device.isEnable();
            }
        }

        if (!settings.getBoolean("pref_hide_gezone", true)) {
            if (!isNetOK && !isResizeZone && isDeviceEnabled && zone != null) {
                trackerPathViewModel.loadGeozonesData(getCurrentDevice(), zone);
            }
        } else {
            if (!isNetOK && !isResizeZone && isDeviceEnabled && zone != null) {
                loadZoneWithoutDraw();
            }
        }
    }

    /**
     * Запрос данных по удаленным трекерам
     * @return server response, or null when no request was sent
     */
    private String GetMultipleDevicesPosition()
    {
        String multiDevices = settings.getString("checked_items", "");
        String extLinks = settings.getString("ext_links", "");
        String result = "";
        if (extLinks.length() != 0) {
            Gson gson;
            ArrayList<TrackerLinkFragment.Link> links;
            String[] linkCodes;
            ArrayList<String> linkCodesDB = new ArrayList<>();

            gson = new Gson();
            links = gson.fromJson(extLinks, new TypeToken<ArrayList<TrackerLinkFragment.Link>>(){}.getType());
            linkCodes = multiDevices.split(";");
            if (links != null) {
                for (int i = 0; i < linkCodes.length; i++) {
                    linkCodesDB.add(linkCodes[i]);
                }

                for (TrackerLinkFragment.Link obj : links) {
                    long linkStart = parseStringDate(obj.getStart());
                    long linkStop = parseStringDate(obj.getStop());
                    long curTime = System.currentTimeMillis();
                    boolean linkDateAllow = true;
                    if (linkStart != 0) {
                        if (curTime < linkStart) {
                            linkDateAllow = false;
                        }
                    }
                    if (linkStop != 0) {
                        if (curTime > linkStop) {
                            linkDateAllow = false;
                        }
                    }
                    if (!obj.isValid() || !linkDateAllow){
                        if (linkCodesDB.contains(Commons.getLinkCode(obj.getCode()))) {
                            linkCodesDB.remove(Commons.getLinkCode(obj.getCode()));
                        }
                    }

                }
            }
            // Creating the result string for request.
            for(int i = 0; i < linkCodesDB.size(); i++) {
                if (i > 0) {
                    result += ";";
                }
                result += linkCodesDB.get(i);
            }

        } else {
            result = multiDevices;
        }

        if (!result.equals("") && CustomTools.haveNetworkConnection(this, "RTTViewer_Activity_Main")) {
            int ver = 0;
            String passwd = null;


            try {
                ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException nnfe) {
                Logger.e("get app version", "", nnfe, false);
            }
            loadGeozone();
            String lgt_name = settings.getString("pref_lgt_login", "");
            String lgt_passwd = settings.getString("pref_lgt_passwd", "");
            if (lgt_name.equals("")) {
                lgt_name = "guest";
            }
            Map<String, String> params = new HashMap<>();
            params.put("username", lgt_name);
            params.put("code", result);
            params.put("tgst", "mda");
            params.put("tgsv", "14");
            params.put("country_code", (account != null) ? account.getCountry() : settings.getString("pref_country", "ru"));
            params.put("lang_code", Commons.getCurrentLocale(this));
            Logger.v("RTTViewer_Activity_Main", "GetMultipleDevicesPosition lang =  " + params.get("lang_code") + " country = " + params.get("country_code"), false);
            passwd = CustomTools.getMD5String(lgt_passwd);

            if (!lgt_name.equals("guest")) {
                params.put("pass", passwd);
            } else {
                passwd = null;
            }

            DevicePositionPost post_obj = new DevicePositionPost(lgt_name, result, "mda", "14", passwd);

            return HttpTools.getOkHttpsPostRequest(WebApi.getViewDevicePositionPhpPath(this), params);
        }

        if (login_approved == 3) {
            Connection.TaskLoginConfirmThread taskCheckLogin = new Connection.TaskLoginConfirmThread(this);
            taskCheckLogin.delegate = this;
            taskCheckLogin.setParams(settings.getString("pref_lgt_login", ""), settings.getString("pref_lgt_passwd", ""))
                    .start();
        }

        return null;
    }

    /**
     * Loading data from server about zones without show it on map.
     */
    private void loadZoneWithoutDraw()
    {
        boolean isNetOK = !(createZoneBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN &&
                quickZoneBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN);
        if (!isNetOK && !isResizeZone) {
            zone.getZoneFromServer(getCurrentDevice(), result -> {
                if (isStart && result == 1) {
                    geozoneLoaded = true;
                }

                if (trackerPathViewModel.getLaunchedDialog() != null &&
                        trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
                    setBottomZonesValues();
                    if (bmpProgress != null) {
                        bmpProgress.setVisibility(View.GONE);
                    }
                    String availableError = isZoneManageAvailable(deviceSelectAdapter.getCurrentDevice());
                    if (availableError != null) {
                        findViewById(R.id.bmd_zones_layout).setVisibility(View.GONE);
                        findViewById(R.id.sorry_layout).setVisibility(View.VISIBLE);
                        ((TextView)findViewById(R.id.sorry_text)).setText(availableError);
                    } else {
                        findViewById(R.id.bmd_zones_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.sorry_layout).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds all device markers from deviceModels; is_real false draws every marker grey
     * regardless of device state. Does nothing when the list is empty or the map view is not
     * created yet.
     */
    private void ShowTrackersPosition(boolean is_real) {
        if (deviceModels != null && (deviceModels.size() != 0) & (mMapView != null)) {
            int cdev_local = (deviceModels.get(0)).getCdev();
            // The cdev of the first model is stored as "select_limit" on every redraw; commit()
            // writes synchronously, so this runs on the calling thread before any marker is drawn.
            settings_editor.putInt("select_limit", cdev_local);
            settings_editor.commit();
            try {
                // With static objects hidden the whole overlay is cleared; with them shown only
                // items of type 1 (device markers) are removed, so static objects survive the
                // redraw.
                if (!settings.getBoolean("statobjs_show_hide", false)) {
                    if (my_overlay != null)
                        my_overlay.Clear();
                } else {
                    // clear old devices position
                    clear_old_devices_position();
                }

                settings.getString("pref_devices_list", "");
                for (int i = 0; i < deviceModels.size(); i++) {
                    // While a zone is being resized only the current device is drawn, so other
                    // markers do not get in the way of the edit.
                    if (isResizeZone) {
                        if (!deviceModels.get(i).getCode().equals(getCurrentDevice())) {
                            continue;
                        }
                    }

                    // A non-empty tempShowDeviceCode limits drawing to that single device; it must
                    // not be null here, or equals() throws.
                    if (!tempShowDeviceCode.equals("")) {
                        if (!tempShowDeviceCode.equals(deviceModels.get(i).getCode())) {
                            continue;
                        }
                    }
                    Double mapLatitude, mapLongitude;
                    mapLatitude = deviceModels.get(i).getLatitude();
                    mapLongitude = deviceModels.get(i).getLongitude();
                    String dCode = deviceModels.get(i).getCode();
                    Drawable arrowPic;
                    float angle = deviceModels.get(i).getAzimuth();

                    // Starting colour; the first drawable built below uses it, and it is rebuilt
                    // later once the real colour is known.
                    int type_icon = MarkerFactory.TYPE_ICON_RED;
                    String t_local = "";
                    if (settings.getBoolean("rotate_map", false)) {
                        if (dCode.equals(settings.getString("pref_current_multiple_device", ""))) {
                            if (dCode.equals(settings.getString("pref_current_multiple_device", ""))) {
                                if (center_on_device) {
                                    arrowPic = markerInfo.getDrawable(dCode, type_icon);
                                } else {
                                    float mapOrientation = mMapView.getRotation();
                                    // Marker angle relative to the view: a device heading 90 on a
                                    // view rotated by 30 is drawn at 60.
                                    float local_rotate = angle - mapOrientation;
                                    arrowPic = markerInfo.getDrawable(dCode, type_icon,
                                            local_rotate);
                                }
                            } else {
                                // Reads the selected device's azimuth through
                                // Commons.GetDeviceData; a missing key ends the whole redraw
                                // through the JSONException handler below.
                                float ang = Float.valueOf(Commons.GetDeviceData(
                                        this, 1,
                                        settings.getString(
                                                "pref_current_multiple_device", "")).getString("azimuth"));
                                float mapOrientation = mMapView.getRotation();
                                if (center_on_device)
                                    mapOrientation = ang;
                                float local_rotate = angle - mapOrientation;
                                arrowPic = markerInfo.getDrawable(dCode, type_icon,
                                        local_rotate);
                            }
                        } else {
                            arrowPic = markerInfo.getDrawable(dCode, type_icon, angle);
                        }

                    } else
                        arrowPic = markerInfo.getDrawable(dCode, type_icon, angle);

                    // Colour rules by act: 1 picks by gpslbs (A green, V blue, P ping, S green or
                    // event), 2 yellow, 3 red; an S fix whose event code is not 1 turns into the
                    // event icon. Disabled or non-real devices are grey.
                    if (is_real && deviceModels.get(i).isEnabled()) {
                        int act_num = 3;
                        int dAct;
                        String gpslbs;
                        try {
                            dAct = deviceModels.get(i).getAct();
                            try {
                                dCode = deviceModels.get(i).getCode();
                            } catch (NumberFormatException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, true);
                            }
                        } catch (NumberFormatException e) {
                            Logger.e("RTTViewer_Activity_Main", "", e, true);
                            // When the act cannot be read it falls back to 3, so the device is
                            // drawn red.
                            dAct = act_num;
                        }

                            gpslbs = deviceModels.get(i).getGpslbs();
                            switch (dAct) {
                                case 1:

                                    if (gpslbs.equalsIgnoreCase("A")) {
                                        type_icon = MarkerFactory.TYPE_ICON_GREEN;
                                    } else if (gpslbs.equalsIgnoreCase("V")) {
                                        type_icon = MarkerFactory.TYPE_ICON_BLUE;
                                    } else if (gpslbs.equalsIgnoreCase("P")) {
                                        type_icon = MarkerFactory.TYPE_ICON_PING;
                                    } else if (gpslbs.equalsIgnoreCase("S")) {
                                        if (deviceModels.get(i).getWieventcode() == 1) {
                                            type_icon = MarkerFactory.TYPE_ICON_GREEN;

                                        } else {
                                            type_icon = MarkerFactory.TYPE_ICON_EVENT;
                                        }
                                    }
                                    break;

                                case 2:
                                    if (gpslbs.equalsIgnoreCase("S")) {
                                        if (deviceModels.get(i).getWieventcode() == 1) {
                                            type_icon = MarkerFactory.TYPE_ICON_YELLOW;

                                        } else {
                                            type_icon = MarkerFactory.TYPE_ICON_EVENT;
                                        }
                                    } else {
                                        type_icon = MarkerFactory.TYPE_ICON_YELLOW;
                                    }
                                    break;

                                case 3:
                                    if (gpslbs.equalsIgnoreCase("S")) {

                                        if (deviceModels.get(i).getWieventcode() != 1) {
                                            type_icon = MarkerFactory.TYPE_ICON_EVENT;

                                        } else {
                                            type_icon = MarkerFactory.TYPE_ICON_RED;
                                        }
                                    } else {
                                        type_icon = MarkerFactory.TYPE_ICON_RED;
                                    }
                                    break;
                            }


                    } else {
                        type_icon = MarkerFactory.TYPE_ICON_GREY;
                    }


                    // A device also goes grey when its info entry is disabled, or when its link is
                    // invalid or the current time lies outside the link's start/stop window. A
                    // start or stop that parses to 0 leaves that side of the window open.
                    for (Commons.DeviceInfo info : devices) {
                        if (!dCode.equals(info.GetHideCode())) continue;
                        if (!info.isEnable()) {
                            type_icon = MarkerFactory.TYPE_ICON_GREY;
                        }
                        if (info.getLink() != null) {

                            boolean active = true;
                            long dateStartL = parseStringDate(info.getLink().getStart());
                            long dateStopL = parseStringDate(info.getLink().getStop());
                            long curDateL = System.currentTimeMillis();


                            // Example: start at 1000 ms and now at 500 ms marks the link inactive;
                            // a stop of 0 never ends it.
                            if (dateStartL != 0 && curDateL < dateStartL) {
                                active &= false;
                            }
                            if (dateStopL != 0 && curDateL > dateStopL) {
                                active &= false;
                            }
                            if (!info.getLink().isValid() || !active) {
                                type_icon = MarkerFactory.TYPE_ICON_GREY;
                                break;
                            }
                        }

                    }
                    // Pending event data with an event code other than 1 overrides the colour
                    // chosen above with the event icon.
                    if (!deviceModels.get(i).getEventsData(getApplicationContext()).equals("")) {
                        if (deviceModels.get(i).getWieventcode() != 1) {
                            type_icon = MarkerFactory.TYPE_ICON_EVENT;
                        }
                    }
                    // A "customtext" event takes precedence over the plain event icon because it
                    // is checked afterwards.
                    if (!deviceModels.get(i).getEventsData(getApplicationContext()).equals("")) {
                        if (deviceModels.get(i).getEventcode().equals("customtext")) {
                            type_icon = MarkerFactory.TYPE_ICON_TEXT;
                        }
                    }

                    // SOS is checked last, so it wins over every other colour.
                    if (deviceModels.get(i).hasSos()) {
                        if (deviceModels.get(i).getSos() == 1) {
                            type_icon = MarkerFactory.TYPE_ICON_SOS;
                        }
                    }

                    // The adapter is refreshed on every loop pass, so the selection list follows
                    // the same models as the markers.
                    if (deviceSelectAdapter != null) {
                        deviceSelectAdapter.setDeviceModel(deviceModels);
                        deviceSelectAdapter.notifyDataSetChanged();
                    }
                    // The drawable is rebuilt here with the final type_icon, this time against
                    // getMapOrientation (added, not subtracted). When the map is centred on the
                    // selected device, its own marker is drawn unrotated.
                    if (settings.getBoolean("rotate_map", false)) {
                        if (dCode.equals(settings.getString("pref_current_multiple_device", ""))) {
                            if (center_on_device) {
                                arrowPic = markerInfo.getDrawable(dCode, type_icon);
                            } else {
                                float mapOrientation = mMapView.getMapOrientation();
                                float local_rotate = angle + mapOrientation;
                                arrowPic = markerInfo.getDrawable(dCode, type_icon,
                                        local_rotate);
                            }
                        } else {
                            // If no model matches the selected code, an empty DeviceModel is used
                            // and its azimuth supplies the angle.
                            DeviceModel jCurDevice1 = new DeviceModel();
                            for (DeviceModel model : deviceModels) {
                                if (model.getCode().equals(settings.getString(
                                        "pref_current_multiple_device", ""))) {
                                    jCurDevice1 = model;
                                }
                            }

                            // The map is turned by 360 minus the selected device's azimuth, so
                            // that device points up; for example an azimuth of 90 gives 270.
                            float ang = 360 - Float.valueOf(jCurDevice1.getAzimuth());
                            float mapOrientation = mMapView.getMapOrientation();
                            if (center_on_device)
                                mapOrientation = ang;
                            float local_rotate = angle + mapOrientation;
                            arrowPic = markerInfo.getDrawable(dCode, type_icon,
                                    local_rotate);
                        }
                    } else {
                        arrowPic = markerInfo.getDrawable(dCode, type_icon, angle);
                    }

                    // Coordinates go through whole microdegrees, so precision beyond 1e-6 degrees
                    // is dropped: 55.1234567 becomes 55123456.
                    GeoPoint geoPoint = new GeoPoint(
                            (int) (mapLatitude * 1e6),
                            (int) (mapLongitude * 1e6));
                    t_local = "";
                    // The label is the device name, or the model when the name is empty; the last
                    // matching info entry wins.
                    for (Commons.DeviceInfo info : devices) {
                        if (info.GetHideCode().equals(deviceModels.get(i).getCode())) {
                            if (info.GetDeviceName().length() != 0) {
                                t_local = info.GetDeviceName();
                            } else {
                                t_local = info.GetModel();
                            }
                        }

                    }
                    OverlayItem_Marker overlayitem = new OverlayItem_Marker(
                            t_local,
                            "",
                            geoPoint,
                            1,
                            deviceModels.get(i).getCode());
                    overlayitem.setMarkerHotspot(
                            OverlayItem.HotspotPlace.CENTER);
                    overlayitem.setMarker(arrowPic);
                    if (my_overlay != null) {
                        my_overlay.addOverlayItem(overlayitem);
                        my_overlay.setTextSize(tracker_size);
                        my_overlay.setTextColor(tracker_color);
                    }

                }
                    GeoPoint pnt2 = GetCurrentDevicePosition();
                    if (pnt2 != null) {
                        current_device = pnt2;
                        if (myLocationoverlay != null) {
                            // The map follows the device only when it is not already following the
                            // user's own location.
                            if (!myLocationoverlay.isFollowLocationEnabled() && center_on_device) {
                                try {
                                    mMapController.setCenter(pnt2);
                                    mMapController.animateTo(pnt2);

                                    if (settings.getBoolean("rotate_map", false)) {
                                        DeviceModel jCurDevice1 = new DeviceModel();
                                        for (DeviceModel model : deviceModels) {
                                            if (model.getCode().equals(settings.getString(
                                                    "pref_current_multiple_device", ""))) {
                                                jCurDevice1 = model;
                                            }
                                        }
                                        float yaw;
                                        try {
                                            // An unreadable azimuth falls back to 0, so the map is
                                            // set north-up (orientation 360).
                                            yaw = Float.valueOf(jCurDevice1.getAzimuth());
                                        } catch (NumberFormatException e) {
                                            Logger.e("RTTViewer_Activity_Main", "", e, false);
                                            yaw = 0;
                                        }
                                        float negatedYaw = 360 - yaw;
                                        mMapView.setMapOrientation(negatedYaw);
                                    }

                                } catch (NullPointerException e) {
                                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                                }
                            } else if ((myLocationoverlay.isFollowLocationEnabled()
                                    || (trackerPathViewModel.getStartLocation() != null
                                    && trackerPathViewModel.getStopLocation() != null))
                                    && myLocationoverlay.GetType() == 1) {
                                try {
                                    DrawPathToDevice(current_device,
                                            1,
                                            trackerPathViewModel.getPathMode());
                                } catch (NullPointerException e) {
                                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                                }
                            }
                        } else {
                            if (center_on_device) {
                                try {
                                    mMapController.setCenter(pnt2);
                                    mMapController.animateTo(pnt2);
                                    if (settings.getBoolean("rotate_map", false)) {
                                        DeviceModel jCurDevice1 = new DeviceModel();
                                        for (DeviceModel model : deviceModels) {
                                            if (model.getCode().equals(settings.getString(
                                                    "pref_current_multiple_device", ""))) {
                                                jCurDevice1 = model;
                                            }
                                        }
                                        float yaw = 360 - Float.valueOf(jCurDevice1.getAzimuth());
                                        mMapView.setMapOrientation(yaw);
                                    }
                                } catch (NullPointerException e) {
                                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                                }
                            }
                        }

                        if (mMapView != null)
                            mMapView.invalidate();

                }
            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }
        }
    }

    /**
     * @param devCode device code
     * @return icon color code
     */

    private int getTrackerIconColor(String devCode) {
        int type_icon = MarkerFactory.TYPE_ICON_RED;
        if (deviceModels != null) {
            int dAct;
            DeviceModel device = null;
            for (int i = 0; i < deviceModels.size(); i++)
                if (deviceModels.get(i).getCode().equals(devCode)) {
                    device = deviceModels.get(i);
                    break;
                }
            if (device != null) {
                dAct = device.getAct();
                String gpslbs = device.getGpslbs();
                switch (dAct) {
                    case 1:
                        if (gpslbs.equalsIgnoreCase("A")) {
                            type_icon = MarkerFactory.TYPE_ICON_GREEN;
                        } else if (gpslbs.equalsIgnoreCase("V")) {
                            type_icon = MarkerFactory.TYPE_ICON_BLUE;
                        } else if (gpslbs.equalsIgnoreCase("P")) {
                            type_icon = MarkerFactory.TYPE_ICON_PING;
                        } else if (gpslbs.equalsIgnoreCase("S")) {
                            if (device.getWieventcode() == 1) {
                                type_icon = MarkerFactory.TYPE_ICON_GREEN;
                            } else {
                                type_icon = MarkerFactory.TYPE_ICON_EVENT;
                            }
                        }
                        break;
                    case 2:
                        if (gpslbs.equalsIgnoreCase("S")) {
                            if (device.getWieventcode() == 1) {
                                type_icon = MarkerFactory.TYPE_ICON_YELLOW;
                            } else {
                                type_icon = MarkerFactory.TYPE_ICON_EVENT;
                            }
                        } else {
                            type_icon = MarkerFactory.TYPE_ICON_YELLOW;
                        }
                        break;
                    case 3:
                        if (gpslbs.equalsIgnoreCase("S")) {
                            if (device.getWieventcode() != 1) {
                                type_icon = MarkerFactory.TYPE_ICON_EVENT;
                            } else {
                                type_icon = MarkerFactory.TYPE_ICON_RED;
                            }
                        } else {
                            type_icon = MarkerFactory.TYPE_ICON_RED;
                        }
                        break;
                }
            }
        }
        return type_icon;
    }

    /**
     * Removes every device marker but keeps other items. The index is stepped back after each
     * removal so that the item which slides into slot i is not skipped.
     */
    private void clear_old_devices_position() {
        for (int i = 0; i < my_overlay.size(); i++) {
            if (my_overlay.getItem(i).GetItemType() == 1) {
                my_overlay.remove_item(i);
                i--;
            }
        }
    }

    /**
     * Keeps only the current device's marker among the type 1 items; the same index step-back
     * applies after each removal.
     */
    private void hideDevices() {
        for (int i = 0; i < my_overlay.size(); i++) {
            OverlayItem_Marker item = my_overlay.getItem(i);
            if (item.GetItemType() == 1) {
                if (!item.GetHideCode().equals(getCurrentDevice())) {
                    my_overlay.remove_item(i);
                    i--;
                }
            }
        }
    }
    /**
     * Rebuilds the top grid from scratch on every call: all tiles are removed first, then one tile
     * per entry of topParams is inflated and added in list order. The toolbar title is refreshed
     * even when topParams is null or empty, because that early return comes after it.
     */
    private void setTopSheetData(List<TopSheetParam> topParams){  //Set data for top info panel
        topSheetGridLayout.removeAllViews();

        DeviceModel dev = getDeviceByCode(getCurrentDevice());
        Commons.DeviceInfo devUserModel;
        String title = "";
        String subtitle = "";
        if (dev != null) {
            devUserModel = null;
            for(Commons.DeviceInfo devInfo: devices){
                // The last match wins if several DeviceInfo entries share the same hide code.
                if(devInfo.GetHideCode().equals(getCurrentDevice()))
                    devUserModel = devInfo;
            }
            subtitle = getString(R.string.device_info_difftime1) + ": " + dev.d + " " + dev.t +
                    " (" + Commons.getTrackerActiveState(getApplicationContext(), dev) + ")";
            if(devUserModel != null) {
                title = devUserModel.GetDeviceName();
            }
        }
        else{
            devUserModel = null;
        }
        // dev is known to be non-null here, because subtitle is only non-empty when dev was found.
        // A title alone, with no matching DeviceInfo, leaves the toolbar unchanged.
        if(!title.isEmpty() && !subtitle.isEmpty()) {
            toolbar.setTitle(title);
            // The subtitle is set only when it differs, so repeated refreshes with the same text
            // do not reset the view.
            if(toolbar.getSubtitle() == null || !toolbar.getSubtitle().toString().equals(subtitle)){
                toolbar.setSubtitle(subtitle);
            }
            if(dev.getAct() == 1) {
                toolbar.setSubtitleTextColor(getResources().getColor(R.color.COLOR_GREEN_TRANSPARENT1));
            }
            else{
                toolbar.setSubtitleTextColor(getResources().getColor(R.color.colorRed));
            }
        }

        if(topParams == null || topParams.size() == 0){
            return;
        }
        //Columns counter
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int minimalItemWidth = 100;
        int minimalItemWidthPX = Commons.convertDpToPixel(minimalItemWidth, getApplicationContext());
        Logger.v("RTTViewer_Activity_Main", "Set cols for top grid. Width of screen = " + width + ". min width of item = " + minimalItemWidthPX, false);
        // Column count is how many 100dp tiles fit across the screen width. For example, a 1080px
        // screen at density 3 gives 300px per tile, so 1080 / 300 = 3 columns.
        int col_count = width / minimalItemWidthPX; //columns = column count in top panel grid
        Logger.v("RTTViewer_Activity_Main", "Count of item in row = " + col_count, false);
        // This log divides by col_count before the zero guard below. A screen narrower than one
        // minimal tile makes col_count 0 here, and this line throws ArithmeticException before the
        // fallback to 3 can apply.
        Logger.v("RTTViewer_Activity_Main", "Actual width of item in px = " + (width / col_count), false);
        // Caps the columns at the number of params, so a short list stretches across the full
        // width instead of leaving empty cells.
        if(col_count > topParams.size()){
            col_count = topParams.size();
        }
        if(col_count <= 0){
            col_count = 3;
        }
        topSheetGridLayout.setColumnCount(col_count);
        // Ceiling division for the row count. For example, 7 params in 3 columns gives 2 full rows
        // plus a remainder of 1, so 3 rows.
        int rows = topParams.size() / topSheetGridLayout.getColumnCount() + (topParams.size() % topSheetGridLayout.getColumnCount() > 0 ? 1 : 0);
        if(rows <= 0){
            rows = 1;
        }
        topSheetGridLayout.setRowCount(rows);

        // Number of empty cells left in the last row. For example, 7 params in a 3 by 3 grid
        // leaves 9 - 7 = 2 empty cells. The last tile later spans range + 1 columns to fill that
        // gap.
        int range = topSheetGridLayout.getColumnCount() * topSheetGridLayout.getRowCount() - topParams.size();  //Empty items count on last row
        // List for One item mode params
        List<TrackerPathViewModel.TopItem> trackerParams = new ArrayList<>();
        for(int p = 0; p < topParams.size(); p ++) {
            String val = "";
            if(topParams.get(p).getItemCode() == null) {
                val = "";
            }
            else if(topParams.get(p).getItemCode().equalsIgnoreCase("username") ||
                    topParams.get(p).getItemCode().equalsIgnoreCase("device") ||
                    topParams.get(p).getItemCode().equalsIgnoreCase("devname")
            ) {
                //Set from devUserModel
                if(devUserModel == null) {
                    val = "";
                }
                else {
                    if(topParams.get(p).getItemCode().equalsIgnoreCase("username")) {
                        // Users with a link show no username
                        if(devUserModel.getLink() == null) val = devUserModel.GetUsername();
                        else val = "-";
                    }
                    else if(topParams.get(p).getItemCode().equalsIgnoreCase("device")) {
                        if(devUserModel.GetModel() != null) {
                            val = devUserModel.GetModel();
                        }
                        else {
                            val = "-";
                        }
                    }
                    else if(topParams.get(p).getItemCode().equalsIgnoreCase("devname")) {
                        val = devUserModel.GetDeviceName();
                    }
                }
            }
            else if(topParams.get(p).getItemCode().equalsIgnoreCase("diff_time")){
                // dev may be null here, because this branch does not check it. Whatever
                // getTrackerActiveState does with null decides what is shown.
                val = Commons.getTrackerActiveState(getApplicationContext(), dev);
            }
            else {
                if(dev == null || !dev.isEnabled()){
                    //Для отключенного устройства показываем прочерки
                    val = "";
                }else {
                    JSONObject obj = Commons.GetDeviceData(this, 1, getCurrentDevice());
                    if (obj == null) {
                        val = "";  //проверка на существование данных. Вернуть пустоту
                    } else {
                        try {

                            DeviceModel devModel = null;
                            for(DeviceModel model: deviceModels) {
                                if(model.getCode().equals(getCurrentDevice())) devModel = model;
                            }
                            // A device whose gpslbs is "s" and whose coordinates are exactly 1.1,
                            // 1.1 is treated as having no position, and every JSON-backed tile
                            // shows "-" for it.
                            if(devModel == null || (devModel.getGpslbs().equalsIgnoreCase("s") && devModel.getLatitude() == 1.1 && devModel.getLongitude() == 1.1)){
                                // Для гибнущих (не локализуемых отправляем пустоту)
                                val = "-";
                            }
                            else
                            if(topParams.get(p).getItemCode().equalsIgnoreCase("battery")){
                                // devModel is non-null here, because the check above already
                                // returned "-" for null. The JSON fallback below it is never
                                // reached.
                                if(devModel != null){
                                    val = devModel.getBattery(getApplicationContext());
                                }
                                else{
                                    val = obj.getString(topParams.get(p).getItemCode());
                                }
                            }
                            else {
                                val = obj.getString(topParams.get(p).getItemCode());
                            }


                        } catch (JSONException e) {
                            Logger.e("RTTViewer_Activity_Main", "", e, false);
                            val = "";
                        } catch (NullPointerException e) {
                            val = "";
                        }
                    }
                }
            }


            Logger.v("RTTViewer_Activity_Main", "Set top param with code = " + topParams.get(p).getItemCode(), false);
            final View topPanelItem = getLayoutInflater().inflate(R.layout.top_panel_item, null);
            TextView valueTextView = topPanelItem.findViewById(R.id.item_value),
                    measureTextView = topPanelItem.findViewById(R.id.item_measure),
                    titleTextView = topPanelItem.findViewById(R.id.item_title);
            // These listeners are looked up and reassigned once per tile inside the loop. Only the
            // last assignment stays in effect, and all of them do the same thing.
            closeTopItem = findViewById(R.id.top_item_close);
            ImageView setParamsButton = findViewById(R.id.top_item_params);
            TabLayout tabLayout = findViewById(R.id.tab_layout);
            setParamsButton.setOnClickListener(view -> {
                Intent intent = new Intent(this, SetTopParamsActivity.class);
                // The login is remembered before opening the settings screen so the result handler
                // can compare it against the current login afterwards.
                oldUsername = settings.getString("pref_lgt_login", "");
                settingsActivityLauncher.launch(intent);
            });

            //Заполнение данных в плитку
            if(topParams.get(p).isHeaderShow()){
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(topParams.get(p).getParamString(getApplicationContext()));
            }
            else {
                titleTextView.setVisibility(View.GONE);
            }

            // Blank or whitespace-only values are shown as "-" so a tile never appears empty.
            // trackerParams stores the same substituted value.
            if(val.trim().isEmpty()){
                val = "-";
            }
            valueTextView.setText(val);
            trackerParams.add(new TrackerPathViewModel.TopItem(topParams.get(p).getItemCode(), val));
            GridLayout.LayoutParams itemLayoutParams = new GridLayout.LayoutParams();
            // Width 0 with weight 1 makes every column share the row width equally.
            itemLayoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1);
            itemLayoutParams.width = 0;

            if(p == topParams.size() - 1){
                if(range > 0) {
                    // The last tile starts in its natural column, p % columns, and spans the
                    // remaining empty cells. For example, with 7 params in 3 columns, p = 6 sits
                    // at column 0 and spans 3 columns.
                    itemLayoutParams.columnSpec = GridLayout.spec(p % topSheetGridLayout.getColumnCount(),
                            range + 1,
                            1);
                }
            }
            topPanelItem.setLayoutParams(itemLayoutParams);

            // Peek height follows the header flag of each tile in turn, so the last tile in the
            // list decides the final value: 90dp without a header, 120dp with one.
            if(!topParams.get(p).isHeaderShow()) topSheetBehavior.setPeekHeight(Commons.convertDpToPixel(90, getApplicationContext()));
            else topSheetBehavior.setPeekHeight(Commons.convertDpToPixel(120, getApplicationContext()));

            int topTrackerParamsPosition = settings.getInt("top_sheet_position", 0);
            //TOP TAB initialization
            if(topParamsAdapter == null){
                topParamsAdapter = new TopParamsAdapter(this, topParams);
                topParamsViewPager.setAdapter(topParamsAdapter);
                new TabLayoutMediator(tabLayout, topParamsViewPager, (tab, position) -> {
                    tab.setText("");

                }).attach();
                // An offscreen limit of 19 keeps up to 19 pages on each side alive, so swiping
                // between params does not recreate pages.
                topParamsViewPager.setOffscreenPageLimit(19);
            }
            else if(topParams.size() != topParamsAdapter.getItemCount()){
                topParamsAdapter = new TopParamsAdapter(this, topParams);
                topParamsViewPager.setAdapter(topParamsAdapter);
                new TabLayoutMediator(tabLayout, topParamsViewPager, (tab, position) -> {
                    tab.setText("");
                }).attach();
                topParamsViewPager.setOffscreenPageLimit(19);
            }
            if(topParamsAdapter != null && topParamsViewPager != null){
                topParamsViewPager.setCurrentItem(topTrackerParamsPosition);
                // A new page callback is registered for every tile on every call, and none are
                // removed. The callbacks pile up, and each one writes the same position.
                topParamsViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){

                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        Logger.v("RTTViewer_Activity_Main", "Select " + position + "item position", false);
                        // The page position is saved only while the single-item card is showing,
                        // so scrolling in grid mode does not overwrite the saved choice.
                        if(fullCard.getVisibility() == View.VISIBLE) {
                            settings_editor.putInt("top_sheet_position", position).apply();
                        }
                    }
                });
            }
            trackerPathViewModel.setTopItemValue(trackerParams);
            topPanelItem.setTag(p);

            topPanelItem.setOnClickListener(v -> {
                int clickedPosition = 0;
                try {
                    // The tag was set to the tile index above. The cast falls back to 0 if the tag
                    // is missing or is not an Integer.
                    clickedPosition = (int) v.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int finalPosition = clickedPosition;
                settings_editor.putInt("top_sheet_position", finalPosition).apply();
                // The flip runs in two stages. The layout rotates from 0 to -90 degrees, the
                // content is swapped while it is edge-on, and then it rotates from -270 to -360
                // degrees so the new face turns into view.
                if(fullCard.getVisibility() != View.VISIBLE) {
                    // The sheet state is saved so that closing the single-item view can restore
                    // it.
                    oldTopSheetState = topSheetBehavior.getState();
                    cardsLayout.setRotationY(0f);
                    cardsLayout.animate().rotationY(-90f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            topSheetGridLayout.setVisibility(View.GONE);
                            fullCard.setVisibility(View.VISIBLE);
                            topHeader.setVisibility(View.GONE);
                            cardsLayout.setRotationY(-270f);
                            cardsLayout.animate().rotationY(-360f).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                    if(topParamsAdapter != null && topParamsViewPager != null){
                                        topParamsViewPager.setCurrentItem(finalPosition);
                                    }
                                    trackerPathViewModel.setTopItemValue(trackerParams);

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // State 3 is passed here, and the close handler below treats 3
                                    // and 4 as the two states it switches between.
                                    showTopSheet(3);
                                    // The content is padded to sit below the expanded sheet, less
                                    // 32dp of overlap. A negative result is clamped to 0.
                                    int offsetVal = topSheet.getBottom() - Commons.convertDpToPixel(32, getApplicationContext());
                                    Logger.v("RTTViewer_Activity_Main", "Top sheet slide offset value = " + offsetVal, false);
                                    contentLayout.setPadding(0, offsetVal > 0 ? offsetVal : 0, 0 , 0);
                                    Logger.v("RTTViewer_Activity_Main", "Top sheet slide offset Map top =  " + contentLayout.getPaddingTop(), false);
                                    settings_editor.putBoolean("top_sheet_one_item_mode", true).apply();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                    }).start();

                }
            });

            // The mirror image of the open flip: it rotates through 90 degrees, swaps back to the
            // grid, then rotates from 270 to 360 degrees. The saved position is removed at the
            // start.
            closeTopItem.setOnClickListener(v -> {
                cardsLayout.setRotationY(0f);
                settings_editor.remove("top_sheet_position").apply();
                cardsLayout.animate().rotationY(90f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        topSheetGridLayout.setVisibility(View.VISIBLE);
                        fullCard.setVisibility(View.GONE);
                        topHeader.setVisibility(View.VISIBLE);
                        // The sheet is put back to its earlier state only if it was in state 4
                        // before opening and is now in state 3.
                        if (oldTopSheetState == 4 && topSheetBehavior.getState() == 3) {
                            showTopSheet(oldTopSheetState);
                        }
                        cardsLayout.setRotationY(270f);
                        cardsLayout.animate().rotationY(360f).setListener(null);
                        settings_editor.putBoolean("top_sheet_one_item_mode", false).apply();
                    }
                }).start();
            });

            topSheetGridLayout.addView(topPanelItem);
        }

        // The final list is also pushed after the loop, so the view model receives it even when
        // the last iteration did not.
        trackerPathViewModel.setTopItemValue(trackerParams);
    }

    /**
     * Until it is assigned, this list is null, not empty, so readers must not assume an empty
     * list.
     */
    //разобранные устройства
    private ArrayList<Commons.DeviceInfo> devices = new ArrayList<>();

    public DeviceModel getDeviceByCode(String code){
        for(DeviceModel dev: deviceModels){
            if(dev.getCode().equals(code))
                return dev;
        }
        return null;
    }

    /**
     * Updates only the existing TextViews listed in params_set, matching each by its column id. No
     * tiles are created here.
     */
    private void update_top_params(String device_code){   //обновляет дельту только для тех данных, которые расположены в top_panel и выбраны в настройках
        trackerPathViewModel.getTopSheetParams(true);
        DeviceModel dev = getDeviceByCode(device_code);
        DeviceModel devModel = null;
        if(params_set != null){
            //Цикл, заполнение всех plotов данными по индексу
            Commons.DeviceInfo devUserModel;
            devUserModel = null;
            for(Commons.DeviceInfo devInfo: devices){
                if(devInfo.GetHideCode().equals(device_code))
                    devUserModel = devInfo;
            }
            // devModel is looked up only when a DeviceInfo matches. Without one, diff_time shows
            // "0" seconds and is then replaced by "-".
            if(devUserModel != null) {
                for(DeviceModel model: deviceModels) {
                    if(model.getCode().equals(device_code)) devModel = model;
                }
            }
            for(int j = 0; j < params_set.size(); j++) {
                String param_code = "";
                String value = "";
                if(params_set.get(j) != null)
                    param_code = params_set.get(j).get_param_code();
                if(param_code != null) {
                    if(param_code.equalsIgnoreCase("username")||  //если один из параметров имени или номера устройства, то записываем в соответствующую переменную его значение
                            param_code.equalsIgnoreCase("device")||
                            param_code.equalsIgnoreCase("devname")
                    ) {
                        //Set from devUserModel
                        if(devUserModel != null) {
                            if(param_code.equalsIgnoreCase("username")) {
                                // Users with a link show no username
                                if(devUserModel.getLink() == null) value = devUserModel.GetUsername();
                                else value = "-";
                            }
                            else if(param_code.equalsIgnoreCase("device")) {
                                if(devUserModel.GetModel() != null) {
                                    value = devUserModel.GetModel();
                                }
                                else {
                                    value = "-";
                                }
                            }
                            else if(param_code.equalsIgnoreCase("devname")) {
                                value = devUserModel.GetDeviceName();
                            }
                        }
                    }
                    else if(param_code.equalsIgnoreCase("diff_time")) {
                        int diff_time = 0;
                        if (devModel != null) diff_time = devModel.getDiff_time();
                        // Picks one unit and rounds down. For example, 3725 s gives 62 minutes,
                        // which is at least 60, so it gives 1 hour and is shown as ">1" hour.
                        // 90000 s gives 25 hours, shown as ">1" day.
                        if (diff_time < 60) {
                            value = String.valueOf(diff_time) + " " + getString(R.string.device_app_sec);

                        } else {
                            int diff_min = diff_time / 60;
                            if (diff_min < 60) {
                                value = ">" + String.valueOf(diff_min) + " " + getString(R.string.device_app_min);
                            } else {
                                int diff_hours = diff_min / 60;
                                if (diff_hours < 24)
                                    value = ">" + String.valueOf(diff_hours) + " " + getString(R.string.device_app_hour);
                                else
                                    value = ">" + String.valueOf(diff_hours / 24) + " " + getString(R.string.device_app_day);
                            }
                        }
                        if (devModel == null || (devModel.getGpslbs().equalsIgnoreCase("s") && devModel.getLatitude() == 1.1 && devModel.getLongitude() == 1.1)) {
                            // Для гибнущих (не локализуемых отправляем пустоту)
                            value = "-";
                        }
                    }
                    else if(dev != null && dev.isEnabled()) {
                        JSONObject obj = Commons.GetDeviceData(this, 1, device_code);
                        if (obj != null) {
                            try {

                                DeviceModel codeModel = null;
                                for(DeviceModel model: deviceModels) {
                                    if(model.getCode().equals(device_code)) codeModel = model;
                                }
                                if (codeModel == null || (codeModel.getGpslbs().equalsIgnoreCase("s") && codeModel.getLatitude() == 1.1 && codeModel.getLongitude() == 1.1)) {
                                    // Для гибнущих (не локализуемых отправляем пустоту)
                                    value = "-";
                                } else if (param_code.equalsIgnoreCase("battery")) {
                                    // codeModel is always non-null in this branch, because the
                                    // earlier check catches null.
                                    if (codeModel != null) {
                                        value = codeModel.getBattery(getApplicationContext());
                                    } else {
                                        value = obj.getString(param_code);
                                    }
                                } else {
                                    value = obj.getString(param_code);
                                }


                            } catch (JSONException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, false);
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }

                // This runs for every entry even when param_code is null. A null entry in
                // params_set throws here, because the null check above only guards the code
                // lookup.
                TextView tv = findViewById(params_set.get(j).get_column_id());
                // On a JSON error value stays "", which clears the text. It is never null on the
                // paths shown.
                if(tv != null && value != null) {
                    tv.setText(value);
                }
            }
        }
    }

    public TrackPath.TrackInfo getTrackParams(){
        // An empty list or a negative index returns a blank TrackInfo. An index past the end of a
        // non-empty list is not guarded.
        if(selectedTrack < 0 || trackInfoList.size() == 0) {return new TrackPath.TrackInfo();}
        else{
            return trackInfoList.get(selectedTrack);
        }
    }
    private void showErrorMessage(String errMessage, String Tag) {
        try {
            TextView message = findViewById(R.id.error_message);
            message.setText(errMessage);
            createCircularReveal(errorCard);
            ImageView close = findViewById(R.id.image_close);
            close.setOnClickListener(view -> errorCard.setVisibility(View.GONE));
            Logger.v(Tag, "Error with message: " + errMessage + " from " + Tag, false);
        }
        catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }

    }
    private void createCircularReveal(final View v) {
        if (v == null) {
            return;
        }
        // The reveal circle starts at the top-centre of the view. A radius equal to the diagonal
        // reaches every corner from any origin on its edge.
        int x = (int) v.getX() + v.getWidth() / 2;
        int y = (int) v.getY();
        float startRadius = 0;
        float endRadius = (float) Math.hypot(v.getWidth(), v.getHeight());
        try {
            // Circular reveal needs the view to be attached, so a detached view is simply made
            // visible.
            if(v.isAttachedToWindow()) {
                Animator revealAnimator = ViewAnimationUtils.createCircularReveal(v, x, y, startRadius, endRadius);
                v.setVisibility(View.VISIBLE);
                revealAnimator.start();
            }
            else{
                v.setVisibility(View.VISIBLE);
            }
        } catch (IllegalStateException e) {
            v.setVisibility(View.VISIBLE);
            Logger.e("RTTViewer_Activity_Main", e.getMessage(), false);
        }
    }
    //позиция текущего устройства
    private GeoPoint current_device = null;

    /**
     * Разбор списка устройств, полученного с сервера
     * @param result API-ответ с сервера со списком устройств
     */
    private void initDevices(String result) {

        if (result == null || result.length() == 0) {
            CustomTools.ShowToast(Activity_Main.this, getText(R.string.signalling_error_update_devices).toString());
            Logger.i("TaskUpdateDevicesList", "Loading failed", true);
            return;
        } else {
            Logger.i("RTTViewer_Activity_Main", "Load devices. Request: " + result, true);
        }

        JSONObject jwrapper = null;

        try {
            jwrapper = new JSONObject(new String(result));
        } catch (JSONException e) {
            Logger.e("RTTViewer_Activity_Main", "", e, false);
        }

        String apiResponce = "";
        try {
            if (jwrapper != null) {
                apiResponce = jwrapper.getString("result");

                //режим возможной проверки пароля в приложении
                if(jwrapper.isNull("apppass")) {
                    settings_editor.putInt("apppass", 0).commit();
                } else {
                    settings_editor.putInt("apppass", jwrapper.getInt("apppass")).commit();
                }
            }

        } catch (JSONException e) {
            Logger.e("RTTViewer_Activity_Main", "", e, false);
        }

        //если список устройств успешно загружен
        if(apiResponce.equalsIgnoreCase("ok")){
            //сохраняем полученный список устройств
            settings_editor.putString("pref_devices_list", result);
            settings_editor.commit();

            //обновляем данные об устройствах в фабрике маркеров
            if(markerInfo != null){
                markerInfo.updateDevices();
            }

            if(devices != null){
                devices.clear();
            }
            else {
                devices = new ArrayList<>();
            }
            try {

                ArrayList <Commons.DeviceInfo> devices_list = Commons.ParseDevices(Activity_Main.this, settings.getString("pref_devices_list", ""), false);
                if(devices_list != null && devices_list.size() != 0) {
                    devices.addAll(devices_list);
                }

            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }

            if(devices == null) {
                devices = new ArrayList<>();
            }

            //если были показаны статические объекты, то после обновления списка объектов их снова нужно показать
            if(settings.getBoolean("statobjs_show_hide", false)) {
                showStatObjects();
            }

            //заполняем раскрывающийся список в меню
            createLinkDevices();

            //если задана учётная запись, заполняем список устройств для слежения
            if(!settings.getString("pref_lgt_login", "").equals("")
                    && !settings.getString("pref_lgt_passwd", "").equals("")) {

                ArrayList<String> bufferStrings = new ArrayList<>();
                String checkedItems = settings.getString("checked_items", "");

                if (!checkedItems.equals("")) {
                    String[] checkedItemsArray = checkedItems.split(";");
                    for (String str : checkedItemsArray) {
                        if (!bufferStrings.contains(str))
                            bufferStrings.add(str);
                    }
                }

                //помечаем выбранные галочками объекты с полученными настройками, для последующего опроса с сервера
                DeviceActivity.setDeviceEnable(Activity_Main.this, settings, bufferStrings, devices, settings.getBoolean("device_nocheck", false), settings.getInt("select_limit", 4));

                //если среди отмеченных объектов есть текущий, он и остаётся текущим, иначе текущим становится
                //первый отмеченный пользователем
                boolean hasCheckedDevice = false;
                boolean has_current_checked_device = false;
                String dev_cod_tmp = getCurrentDevice();
                Commons.DeviceInfo current_checked_device = null;
                for (Commons.DeviceInfo dev : devices) {
                    if (dev.isChecked()) {
                        if (dev.GetHideCode().equals(dev_cod_tmp)) {
                            has_current_checked_device = true;
                        }
                        if (current_checked_device == null) current_checked_device = dev;
                        hasCheckedDevice = true;
                    }
                }

                //если ни один из объектов не выбран, выводим панель с выбором объекта
                if (!hasCheckedDevice)
                    showDeviceAlert(true);

                //если в выделенных нет текущего выбранного средства,
                // то ищем среди отмеченных и назначаем
                if (!has_current_checked_device) {
                    if (current_checked_device != null) {
                        setCurrentDevice(current_checked_device);
                        current_device = GetCurrentDevicePosition();

                        if (current_device != null) {
                            try {
                                mMapController.setCenter(current_device);
                                mMapController.animateTo(current_device);

                            } catch (NullPointerException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, false);
                            }
                        }
                    }
                }
                if (bufferStrings.size() != 0) {
                    if(progress != null) progress.setVisibility(View.VISIBLE);
                    startDevicePositionTask();
                    StartTimer();
                }

                //если список пуст или в нём только демо-объект, то предупреждаем и предлагаем перейти к выбору объектов
                if ((devices.size() == 1 && devices.get(0).GetHideCode().equals("86456123453142658763587"))
                        || devices.size() == 0) {
                    MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(Activity_Main.this);
                    b.setTitle(getString(R.string.block_device_title));
                    b.setIcon(R.drawable.ic_warning_dialog_material);
                    b.setMessage(getString(R.string.demo_warning));
                    if (!tarifParams.isHideSettings()) {
                        b.setPositiveButton(R.string.nav_signal_device, (dialog, which) -> {
                            Intent new_intent = new Intent(Activity_Main.this, DeviceActivity.class);
                            new_intent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                            startActivityForResult(new_intent, 500);
                        });
                    }
                    b.setNegativeButton(R.string.button_later, (dialog, which) -> { });
                    b.show();
                }

                Logger.i("TaskUpdateDevicesList", "Data loaded", true);

            } else {
                //если учётка не задана, все радикально меняем на демо ключ
                if(!WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("") &&
                        !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, ""))){
                    settings_editor.putString("checked_items", "");
                } else {
                    settings_editor.putString("checked_items", "86456123453142658763587" + ";");
                }
                settings_editor.commit();

                //не ставим галку на объекте
                if(!WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("") &&
                        !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, ""))) {
                } else {
                    for (Commons.DeviceInfo dev : devices) {
                        if (dev.GetHideCode().equals("86456123453142658763587")) {
                            dev.SetChecked(true);
                        }
                    }

                    startDevicePositionTask();
                    StartTimer();
                }
                Logger.i("TaskUpdateDevicesList", "Demo data loaded", true);

                boolean hasCheckedDevice = false;
                for (Commons.DeviceInfo dev : devices) {
                    if (dev.isChecked()) {
                        hasCheckedDevice = true;
                    }
                }

                //если ни один из объектов не выбран, выводим панель с выбором объекта
                if (!hasCheckedDevice)
                    showDeviceAlert(true);

                if(progress != null) progress.setVisibility(View.VISIBLE);
                StartTimer();
            }

            //неправильно выбран сервер, при текущей учётной записи
        } else if(result.contains("result\":\"001")){

            if(!WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("") &&
                    !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, ""))){
                settings_editor.putString("pref_devices_list", "").commit();
            } else {
                if (!settings.getString("pref_lgt_login", "").contains("*")) {
                    //для нулевой учетки используем особый ответ, с разрешённым демо-объектом
                    settings_editor.putString("pref_devices_list", "{\"result\":\"ok\",\"cdev\":\"1\",\"Data\": [{\"username\"=\"robot\",\"code\"=\"86456123453142658763587\",\"device\"=\"GPS Robot\",\"devname\"=\"Demo tracker\",\"icon\"=\"2\"}]}").commit();
                } else {
                    settings_editor.putString("pref_devices_list", "").commit();
                }
            }

            if(devices != null){
                devices.clear();
            }
            else {
                devices = new ArrayList<>();
            }
            try {
                ArrayList <Commons.DeviceInfo> devices_list = Commons.ParseDevices(Activity_Main.this, settings.getString("pref_devices_list", ""), false);
                if(devices_list != null && devices_list.size() != 0) {
                    devices.addAll(devices_list);
                }
            } catch (JSONException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, false);
            }

            //заполняем раскрывающийся список в меню
            createLinkDevices();

            boolean hasCheckedDevice = false;
            for (Commons.DeviceInfo dev : devices) {
                if(dev.isChecked()) {
                    hasCheckedDevice = true;
                }
            }
            //если ни один из объектов не выбран, выводим панель с выбором объекта
            if (!hasCheckedDevice)
                showDeviceAlert(true);
            StartTimer();

        //ошибка сервера
        } else {
            CustomTools.ShowToast(Activity_Main.this, getText(R.string.signalling_error_update_devices).toString());
            Logger.i("TaskUpdateDevicesList", "Loading failed", true);
        }
    }

    @Override
    public void processFinish(String result) {

        //останавливаем анимацию крутящегося кружка
        if(progress != null) progress.setVisibility(View.GONE);

        /*если приложение на старте, то дополнительно сохраняем список объектов*/
        if(isStart){
            initDevices(result);
        }
    }

    /**
     * Подготовка к загрузке картинки
     * @param img_path адрес локального файла-картинки
     * @param elem JSON с параметрами загружаемой картинки
     * @param dataArray массив ссылок на загрузку файлов
     */
    private void addLinkToLoadImage(String img_path, JSONObject elem, ArrayList<DownloadParam> dataArray) throws JSONException {
        Logger.i("RTTViewer_Activity_Main", "file not exist", false);

        //папка, в которую будет загружена картинка
        String folder = "";
        try {
            folder = img_path.substring(0, img_path.lastIndexOf("/"));
            Logger.i("RTTViewer_Activity_Main", folder, false);
        }catch(IndexOutOfBoundsException e){
            Logger.e("RTTViewer_Activity_Main", "", e, true);
        }
        DownloadParam params = new DownloadParam();

        params.set_folder(folder);
        params.set_url(WebApi.getHttpsApiDomainPath(this) + "/" + elem.getString("image"));

        dataArray.add(params);
    }

    //запрос списка статических объектов пользователя
    private String get_stat_objects_list() {
        String login = settings.getString("pref_lgt_login", "");
        String md5String = CustomTools.getMD5String(settings.getString("pref_lgt_passwd", ""));
        Map<String, String> postParams = new HashMap<>();
        postParams.put("username", login);
        postParams.put("passmd", md5String);
        postParams.put("action", "get");
        postParams.put("app", "mda");
        return HttpTools.get_https_post_response(this, WebApi.getStatObjectsPhpPath(this), postParams);
    }

    //текст ошибки по коду ответа на запрос статических объектов
    private String TranslateStatObjAnswer(String code) {
        return code.equalsIgnoreCase("1001") ? getString(R.string.error_code_1001)
                : code.equalsIgnoreCase("1002") ? getString(R.string.error_code_1002)
                : code.equalsIgnoreCase("1003") ? getString(R.string.error_code_1003)
                : code.equalsIgnoreCase("1004") ? getString(R.string.error_code_1004) : "";
    }

    /**
     * Разбор ответа на запрос к API о проверке логина-пароля
     * @param result ответ от сервера после обращений ко всем ссылкам, заданным в параметрах
     */
    @Override
    public void checkLoginProcessFinish(String result) {

        if(result != null && !result.equals("")){

            String APIanswer = "";

            try {
                APIanswer = result.substring(0, 4);

            } catch(StringIndexOutOfBoundsException e) {
                Logger.e("RTTViewer_Activity_Main", "", e, true);
            }

            if(APIanswer.equals("1000")) {
                Logger.i("RTTViewer_Activity_Main", "approved", false);
                //все хорошо
                login_approved = 1;

                /*если приложение на старте, то дополнительно сохраняем список объектов и запускаем слежение*/
                if(progress != null) progress.setVisibility(View.VISIBLE);
                startDevicePositionTask();

            } else {

                Logger.i("RTTViewer_Activity_Main", "not approved", false);
                login_approved = 2;

                //если логин или пароль не заданы, просто запускаем слежение
                if(settings.getString("pref_lgt_login", "").equals("") || settings.getString("pref_lgt_passwd", "").equals("")) {

                    /*если приложение на старте, то дополнительно сохраняем список объектов и запускаем слежение*/
                    if(progress != null) progress.setVisibility(View.VISIBLE);
                    startDevicePositionTask();

                } else {
                    //если регистрация не подтверждена, диалог не показываем
                    if(settings.getInt("reg_state", -1) != 2) {

                        MaterialAlertDialogBuilder b = new MaterialAlertDialogBuilder(Activity_Main.this);
                        b.setTitle(getString(R.string.error));
                        b.setIcon(R.drawable.ic_warning_dialog_material);
                        b.setMessage(getString(R.string.viewer_login_not_approved));

                        b.setPositiveButton(R.string.change_pass_button, (dialog, which) -> {
                            try {
                                int reg_state_now = settings.getInt("reg_state", -1);
                                Intent intent = Commons.get_login_form_params(getApplicationContext());
                                if(reg_state_now == 2) {
                                    intent.putExtra("reg_not_confirm", true);
                                } else {
                                    intent.putExtra("reg_not_confirm", false);
                                }

                                intent.putExtra("start_from_settings", true);
                                //на случай хостинга
                                String caption_text = getString(R.string.login_form_caption_lgt);
                                boolean local_hosting = false;
                                if(!WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("") &&
                                        !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, ""))) {
                                    caption_text = getString(R.string.login_form_caption_host);
                                    local_hosting = true;
                                }
                                intent.putExtra("reg_hosting", local_hosting);

                                intent.putExtra("login_caption", caption_text);
                                oldUsername = settings.getString("pref_lgt_login", "");
                                loginActivityLauncher.launch(intent);
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        });

                        b.setNegativeButton(R.string.close, (dialog, which) -> showErrorMessage(getString(R.string.error_code_1002), "Check login process"));

                        b.show();
                    }
                }
            }
        } else {
            Logger.i("RTTViewer_Activity_Main", "can't be approved. answer null or empty", false);
            login_approved = 3;
        }
    }

    private void startDevicePositionTask() {
        if (devicesPosition == null || !devicesPosition.isAlive()) {
            devicesPosition = new TaskGetMultipleDevicesPosition();
            devicesPosition.start();
        }
    }

    /*ищем все файлы с расширением .map в указанной директории*/
    public static Set<File> findMapFiles(String directory) {
        Set<File> mapFileList = new HashSet<File>();
        File dir = new File(directory);
        if (!dir.exists()) {
            return mapFileList;
        }

        mapFileList.addAll(scan(dir));
        return mapFileList;
    }

    // поиск файлов .map в папке (без вложенных папок)
    private static Collection<? extends File> scan(File f) {
        List<File> buffer = new ArrayList<File>();

        File[] files = f.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.getName().toLowerCase().endsWith(".map")) {
                    return true;
                }
                return false;
            }
        });

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                buffer.add(files[i]);
            }
        }

        return buffer;
    }

    private String getAlarmType(int alarmString){
        String alarm_type = "";
        if(alarmString == 2) {
            alarm_type = getString(R.string.zone_email);
        }

        if(alarmString == 3) {
            alarm_type = getString(R.string.zone_sms);
        }

        if(alarmString == 4) {
            alarm_type = getString(R.string.zone_log);
        }

        if(alarmString == 5) {
            alarm_type = getString(R.string.zone_telegram);
        }

        if(alarmString == 6) {
            alarm_type = getString(R.string.zone_viber);
        }

        if(alarmString == 7) {
            alarm_type = getString(R.string.zone_vk);
        }
        return alarm_type;
    }

    /**
     * Opens the edit sheet for zone slot color_zone, which is 1 to 4. It needs a network
     * connection and a loaded zone with result code 1. Code 3 shows a refusal, and any other state
     * reloads the zones instead.
     */
    private void createZoneDialog(final int color_zone) {
        if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
        } else if (zone != null && zone.getResultCode() == 1) {
            InfoWindow.closeAllInfoWindowsOn(mMapView);
            // Create-zone mode 1 is set here, and the delayed task after Apply resets it to -1.
            trackerPathViewModel.setCreateZoneMode(1);
            String[] zoneTypes = {
                    getString(R.string.zone_email),
                    getString(R.string.zone_sms),
                    getString(R.string.zone_log),
                    getString(R.string.zone_telegram),
                    getString(R.string.zone_viber),
                    getString(R.string.zone_vk)
            };
            AppCompatEditText nameZone = findViewById(R.id.create_zone_text);
            MaterialAutoCompleteTextView typeZone = findViewById(R.id.zone_alarm_type_spinner);
            Button zone_apply_button = findViewById(R.id.zone_apply_button);
            MaterialSwitch zone_state_check = findViewById(R.id.zone_state_check_switch);
            Button resize_btn = findViewById(R.id.zone_size_btn);


            if (color_zone == 1) {
                // An empty saved name falls back to the slot's colour name, so the name field is
                // never empty on open and Apply's empty-name check passes unless the user clears
                // it.
                if (zone.getZoneName1().equals("")) {
                    nameZone.setText(getString(R.string.zone_green));
                } else {
                    nameZone.setText(zone.getZoneName1());
                }
                // A slot with no stored area starts with the switch on. A stored slot shows its
                // saved state, which is on only for value 1.
                if (zone.getZone1().isAvailabe()) {
                    zone_state_check.setChecked(zone.getAlarmZoneOn1() == 1);
                } else {
                    zone_state_check.setChecked(true);
                }
            }
            if (color_zone == 2) {
                if (zone.getZoneName2().equals("")) {
                    nameZone.setText(getString(R.string.zone_red));
                } else {
                    nameZone.setText(zone.getZoneName2());
                }
                if (zone.getZone2().isAvailabe()) {
                    zone_state_check.setChecked(zone.getAlarmZoneOn2() == 1);
                } else {
                    zone_state_check.setChecked(true);
                }
            }
            if (color_zone == 3) {
                if (zone.getZoneName3().equals("")) {
                    nameZone.setText(getString(R.string.zone_blue));
                } else {
                    nameZone.setText(zone.getZoneName3());
                }
                if (zone.getZone3().isAvailabe()) {
                    zone_state_check.setChecked(zone.getAlarmZoneOn3() == 1);
                } else {
                    zone_state_check.setChecked(true);
                }
            }
            if (color_zone == 4) {
                if (zone.getZoneName4().equals("")) {
                    nameZone.setText(getString(R.string.zone_yellow));
                } else {
                    nameZone.setText(zone.getZoneName4());
                }
                if (zone.getZone4().isAvailabe()) {
                    zone_state_check.setChecked(zone.getAlarmZoneOn4() == 1);
                } else {
                    zone_state_check.setChecked(true);
                }
            }

            // Toggling redraws or clears only the map overlay and the in-memory on flag. Nothing
            // is persisted until Apply.
            zone_state_check.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            if (color_zone == 1) {
                                zone.setAlarmZoneOn1(1);
                                // Only slot 1 guards against a null zone and an unavailable area.
                                // Slots 2 to 4 read the bounds directly.
                                if (zone.getZone1() != null && zone.getZone1().isAvailabe()) {
                                    ArrayList<GeoPoint> list = new ArrayList<>();
                                    // The corners are built in the order left-top, right-top,
                                    // right-bottom, left-bottom, with getLeft()/getRight() as the
                                    // first GeoPoint argument, giving a closed rectangle ring.
                                    list.add(new GeoPoint(zone.getZone1().getLeft(), zone.getZone1().getTop()));
                                    list.add(new GeoPoint(zone.getZone1().getRight(), zone.getZone1().getTop()));
                                    list.add(new GeoPoint(zone.getZone1().getRight(), zone.getZone1().getBottom()));
                                    list.add(new GeoPoint(zone.getZone1().getLeft(), zone.getZone1().getBottom()));
                                    geoZone1.setPoints(list);
                                    geoZone1.setTitle(zone.getZoneName1());
                                }
                            }
                            if (color_zone == 2) {
                                zone.setAlarmZoneOn2(1);
                                ArrayList<GeoPoint> list = new ArrayList<>();
                                list.add(new GeoPoint(zone.getZone2().getLeft(), zone.getZone2().getTop()));
                                list.add(new GeoPoint(zone.getZone2().getRight(), zone.getZone2().getTop()));
                                list.add(new GeoPoint(zone.getZone2().getRight(), zone.getZone2().getBottom()));
                                list.add(new GeoPoint(zone.getZone2().getLeft(), zone.getZone2().getBottom()));
                                geoZone2.setPoints(list);
                                geoZone2.setTitle(zone.getZoneName2());
                            }
                            if (color_zone == 3) {
                                zone.setAlarmZoneOn3(1);
                                ArrayList<GeoPoint> list = new ArrayList<>();
                                list.add(new GeoPoint(zone.getZone3().getLeft(), zone.getZone3().getTop()));
                                list.add(new GeoPoint(zone.getZone3().getRight(), zone.getZone3().getTop()));
                                list.add(new GeoPoint(zone.getZone3().getRight(), zone.getZone3().getBottom()));
                                list.add(new GeoPoint(zone.getZone3().getLeft(), zone.getZone3().getBottom()));
                                geoZone3.setPoints(list);
                                geoZone3.setTitle(zone.getZoneName3());
                            }
                            if (color_zone == 4) {
                                zone.setAlarmZoneOn4(1);
                                ArrayList<GeoPoint> list = new ArrayList<>();
                                list.add(new GeoPoint(zone.getZone4().getLeft(), zone.getZone4().getTop()));
                                list.add(new GeoPoint(zone.getZone4().getRight(), zone.getZone4().getTop()));
                                list.add(new GeoPoint(zone.getZone4().getRight(), zone.getZone4().getBottom()));
                                list.add(new GeoPoint(zone.getZone4().getLeft(), zone.getZone4().getBottom()));
                                geoZone4.setPoints(list);
                                geoZone4.setTitle(zone.getZoneName4());
                            }

                        } else {

                            // Switching off empties the polygon's point list in place. The stored
                            // zone and its name are kept.
                            if (color_zone == 1) {
                                geoZone1.getPoints().clear();
                            }
                            if (color_zone == 2) {
                                geoZone2.getPoints().clear();
                            }
                            if (color_zone == 3) {
                                geoZone3.getPoints().clear();
                            }
                            if (color_zone == 4) {
                                geoZone4.getPoints().clear();
                            }
                        }
                // Redraws the map for either branch so the overlay change appears immediately.
                mMapView.invalidate();

            });
            zone_apply_button.setOnClickListener(view -> {


                // A blank name is rejected before any zone data is changed.
                if (nameZone.getText().toString().equals("")) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_name_empty));
                } else if (color_zone == 1 && geoZone1.getPoints().size() == 0 && !zone.getZone1().isAvailabe()) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_size_empty));
                } else if (color_zone == 2 && geoZone2.getPoints().size() == 0 && !zone.getZone2().isAvailabe()) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_size_empty));
                } else if (color_zone == 3 && geoZone3.getPoints().size() == 0 && !zone.getZone3().isAvailabe()) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_size_empty));
                } else if (color_zone == 4 && geoZone4.getPoints().size() == 0 && !zone.getZone4().isAvailabe()) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_size_empty));
                } else {
                    GeoZone.ZoneD elem = null;
                    if (color_zone == 1) {
                        // An empty polygon keeps the previously stored area, so hiding a zone with
                        // the switch does not erase its saved bounds.
                        if (geoZone1.getPoints().size() != 0) {
                            zone.setZone1(zone.getZoneFromPolygon(geoZone1));
                        }
                        geoZone1.setTitle(nameZone.getText().toString());
                        zone.setZoneName1(nameZone.getText().toString());
                        // Alarm state is stored as 1 for on and 2 for off, not 0, matching the
                        // getAlarmZoneOnN() == 1 checks when the dialog opens.
                        zone.setAlarmZoneOn1(zone_state_check.isChecked() ? 1 : 2);
                        // The stored alarm type is the picker position plus 2, so the first entry
                        // is stored as 2. Line 417 and the lines after it undo this offset when
                        // the dialog opens.
                        zone.setAlarmZoneType1(getAutoCompleteSelectedItemPosition(typeZone, zoneTypes) + 2);
                        elem=zone.getZone1();
                    }
                    if (color_zone == 2) {
                        if (geoZone2.getPoints().size() != 0) {
                            zone.setZone2(zone.getZoneFromPolygon(geoZone2));
                        }
                        geoZone2.setTitle(nameZone.getText().toString());
                        zone.setZoneName2(nameZone.getText().toString());
                        zone.setAlarmZoneOn2(zone_state_check.isChecked() ? 1 : 2);
                        zone.setAlarmZoneType2(getAutoCompleteSelectedItemPosition(typeZone, zoneTypes) + 2);
                        elem = zone.getZone2();
                    }
                    if (color_zone == 3) {
                        if (geoZone3.getPoints().size() != 0) {
                            zone.setZone3(zone.getZoneFromPolygon(geoZone3));
                        }
                        geoZone3.setTitle(nameZone.getText().toString());
                        zone.setZoneName3(nameZone.getText().toString());
                        zone.setAlarmZoneOn3(zone_state_check.isChecked() ? 1 : 2);
                        zone.setAlarmZoneType3(getAutoCompleteSelectedItemPosition(typeZone, zoneTypes) + 2);
                        elem = zone.getZone3();
                    }

                    if (color_zone == 4) {
                        if (geoZone4.getPoints().size() != 0) {
                            zone.setZone4(zone.getZoneFromPolygon(geoZone4));
                        }
                        geoZone4.setTitle(nameZone.getText().toString());
                        zone.setZoneName4(nameZone.getText().toString());
                        zone.setAlarmZoneOn4(zone_state_check.isChecked() ? 1 : 2);
                        zone.setAlarmZoneType4(getAutoCompleteSelectedItemPosition(typeZone, zoneTypes) + 2);
                        elem = zone.getZone4();
                    }


                    // side is 1 by default and becomes 2 when the current device is inside the
                    // zone's bounds.
                    int side = 1;
                    if (elem!=null)  {
                        for (DeviceModel deviceModel : deviceModels) {
                            // side becomes 2 only when the current device's latitude lies strictly
                            // between getRight() and getLeft() and its longitude strictly between
                            // getTop() and getBottom(); any device on an edge, or no matching
                            // device, leaves side at 1.
                            if ((deviceModel.getCode().equals(getCurrentDevice())) && (deviceModel.getLatitude() > elem.getRight() && deviceModel.getLatitude() < elem.getLeft()) && (deviceModel.getLongitude() < elem.getBottom() && deviceModel.getLongitude() > elem.getTop())) {
                                side = 2;
                            }
                        }
                    }else {
                        side=1;
                    }
                    // saveZone receives elem, which can still be null if color_zone is outside
                    // 1..4. side stays 1 in that case.
                    zone.saveZone(getCurrentDevice(), color_zone, side,elem,nameZone.getText().toString());
                    zone.saveAllSettings(getCurrentDevice());

                    // The 500 ms delay runs after exitFromCreateZone() has hidden the sheet.
                    // Create-zone mode is reset and the overlays are cleared or reloaded only once
                    // the sheet is gone.
                    new Handler().postDelayed(() -> {
                        trackerPathViewModel.setCreateZoneMode(-1);
                        // pref_hide_gezone defaults to true, so after saving, all four overlays
                        // are emptied rather than redrawn unless the user turned this preference
                        // off.
                        if (settings.getBoolean("pref_hide_gezone", true)) {
                            if (geoZone1 != null)
                                geoZone1.getPoints().clear();
                            if (geoZone2 != null)
                                geoZone2.getPoints().clear();
                            if (geoZone3 != null)
                                geoZone3.getPoints().clear();
                            if (geoZone4 != null)
                                geoZone4.getPoints().clear();
                            InfoWindow.closeAllInfoWindowsOn(mMapView);
                            mMapView.invalidate();
                            CustomTools.ShowToast(this, getString(R.string.zone_hidden_message));
                        } else if (zone != null) {
                            loadGeozone();
                        }
                    }, 500);

                    exitFromCreateZone();
                }


            });
            // Enters the drawing mode. The sheet, navigation, top panel, map buttons, zoom
            // controls and device markers are hidden so the painting surface gets the whole
            // screen.
            resize_btn.setOnClickListener(view -> {

                blurView.setVisibility(View.GONE);
                createZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                hideBottomNavigationView(bottomNavigation);
                hideTopPanel();
                isResizeZone = true;
                setButtonsVisibilityOnEditZone(!isResizeZone);

                zoom_layout.setVisibility(View.GONE);
                hideDevices();
                TransparentPanelBtns paint_panel = (TransparentPanelBtns) findViewById(R.id.bottom_create_panel);
                CustomPaintingSurface surface = (CustomPaintingSurface) findViewById(R.id.paintingSurface);
                FloatingActionButton fab = findViewById(R.id.fab);
                FrameLayout frameLayout = findViewById(R.id.help_fragment);
                // The surface is cleared of any device before drawing.
                surface.setDevice(null);
                // first_zone_run defaults to true, so the help fragment is shown the first time
                // only. The flag is written to false in the same pass.
                if (!settings.getBoolean("first_zone_run", true)) {
                    paint_panel.setVisibility(View.VISIBLE);
                    surface.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.VISIBLE);
                    center_on_device = false;
                    fab.setImageResource(R.drawable.ic_map);
                } else {

                    frameLayout.setVisibility(View.VISIBLE);
                    FragmentManager fragmentm = getSupportFragmentManager();

                    FragmentTransaction ftrans = fragmentm.beginTransaction();
                    PaintHelpFragment fragtest = new PaintHelpFragment();

                    ftrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ftrans.replace(R.id.help_fragment, fragtest, "helpfragment");
                    ftrans.commit();
                    // The painting controls become visible only after the help fragment is closed,
                    // so drawing cannot start under the help overlay.
                    fragtest.setOnCloseListener(() -> {
                        FragmentTransaction ftrans1 = fragmentm.beginTransaction();
                        ftrans1.remove(fragtest);
                        ftrans1.commit();
                        frameLayout.setVisibility(View.GONE);
                        paint_panel.setVisibility(View.VISIBLE);
                        surface.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.VISIBLE);
                    });

                    // commit() writes the flag synchronously, so the help is not repeated even if
                    // the app stops right after.
                    settings_editor.putBoolean("first_zone_run", false).commit();
                }

                // The button switches between painting and panning. Hiding the surface lets
                // touches reach the map underneath.
                fab.setOnClickListener(view1 -> {
                    if (surface.getVisibility() == View.VISIBLE) {
                        surface.setVisibility(View.GONE);
                        fab.setImageResource(R.drawable.ic_zone_area);
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_map_mode));
                    } else {
                        surface.setVisibility(View.VISIBLE);
                        fab.setImageResource(R.drawable.ic_map);
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_paint_mode));
                        zoom_layout.setVisibility(View.GONE);
                    }
                });

                Button cancel_btn = findViewById(R.id.cancel);

                Button save_btn = findViewById(R.id.save);
                // The surface draws into the overlay of the chosen slot, so saving reads that same
                // polygon back.
                if (color_zone == 1) {
                    surface.setGeoZone(geoZone1);
                }
                if (color_zone == 2) {
                    surface.setGeoZone(geoZone2);
                }
                if (color_zone == 3) {
                    surface.setGeoZone(geoZone3);
                }
                if (color_zone == 4) {
                    surface.setGeoZone(geoZone4);
                }
                // Cancel restores the screen and reopens the sheet. Points already drawn stay on
                // the polygon and are picked up by Apply.
                cancel_btn.setOnClickListener(v -> {
                    paint_panel.setVisibility(View.GONE);
                    surface.setVisibility(View.GONE);
                    fab.setVisibility(View.GONE);
                    isResizeZone = false;
                    // The bottom navigation is shown again only if the user has not chosen to hide
                    // it.
                    if (!settings.getBoolean("pref_hide_bottom_panel", false))
                        showBottomNavigationView(bottomNavigation);
                    setButtonsVisibilityOnEditZone(!isResizeZone);
                    ShowTrackersPosition(true);
                    blurView.setVisibility(View.VISIBLE);
                    createZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);


                });
                // Save stores the drawn area in memory only. Persisting happens through Apply.
                save_btn.setOnClickListener(v -> {
                    // setNewZone must run before the polygon is read, so the drawn shape is in
                    // geoZoneN before getZoneFromPolygon converts it.
                    surface.setNewZone();
                    if (color_zone == 1) {
                        if (geoZone1.getPoints().size() != 0) {
                            zone.setZone1(zone.getZoneFromPolygon(geoZone1));
                        }
                    }
                    if (color_zone == 2) {
                        if (geoZone2.getPoints().size() != 0) {
                            zone.setZone2(zone.getZoneFromPolygon(geoZone2));
                        }
                    }
                    if (color_zone == 3) {
                        if (geoZone3.getPoints().size() != 0) {
                            zone.setZone3(zone.getZoneFromPolygon(geoZone3));
                        }
                    }
                    if (color_zone == 4) {
                        if (geoZone4.getPoints().size() != 0) {
                            zone.setZone4(zone.getZoneFromPolygon(geoZone4));
                        }
                    }
                    paint_panel.setVisibility(View.GONE);
                    surface.setVisibility(View.GONE);
                    fab.setVisibility(View.GONE);
                    isResizeZone = false;
                    if (!settings.getBoolean("pref_hide_bottom_panel", false))
                        showBottomNavigationView(bottomNavigation);
                    setButtonsVisibilityOnEditZone(!isResizeZone);
                    ShowTrackersPosition(true);
                    blurView.setVisibility(View.VISIBLE);
                    createZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                });


            });

            // The picker is filled before the saved type is selected, because setText looks up
            // entries from the same zoneTypes array.
            typeZone.setSimpleItems(zoneTypes);

            int position = 0;

            if (color_zone == 1) {
                position = zone.getAlarmZoneType1() - 2;
            }

            if (color_zone == 2) {
                position = zone.getAlarmZoneType2() - 2;
            }
            if (color_zone == 3) {
                position = zone.getAlarmZoneType3() - 2;
            }
            if (color_zone == 4) {
                position = zone.getAlarmZoneType4() - 2;
            }
            // A stored type below 2, such as an unset 0, gives a negative position. Clamping it to
            // 0 selects the first entry so zoneTypes[position] does not throw.
            if (position < 0)
                position = 0;
            // The false argument sets the text without filtering the dropdown, so all six entries
            // stay listed.
            typeZone.setText(zoneTypes[position], false);
            toolbar.setVisibility(View.GONE);
            // The top sheet, toolbar and map buttons are hidden while the edit sheet is open.
            hideTopSheet(true, false);

            infoButton.setVisibility(View.GONE);
            layerButton.hide();
            blurView.setVisibility(View.VISIBLE);
            createZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (zone != null && zone.getResultCode() == 3) {

            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_deny_create));
        } else {
            loadGeozone();
        }


    }


    /**
     * true shows the map controls and false makes them INVISIBLE rather than GONE, so the layout
     * keeps its space while a zone is being drawn.
     */
    private void setButtonsVisibilityOnEditZone(boolean state) {
        ImageView rotateMapBtn = findViewById(R.id.rotate_map_img);
        rotateMapBtn.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        ImageView btn_next = findViewById(R.id.btn_next);
        ImageView btn_previouse = findViewById(R.id.btn_previouse);
        ImageView btn_find_me = findViewById(R.id.btn_find_me);
        btn_next.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        btn_previouse.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        btn_find_me.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
        goDeviceButton.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Hides the blur and collapses the create-zone sheet. The map overlays are left as they are.
     */
    private void exitFromCreateZone() {
        blurView.setVisibility(View.GONE);
        createZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Fills the device state dialog from the current zone settings and saves edits back through
     * saveAllSettings for the current device when the apply button is pressed.
     */
    private void initDeviceStateDialogLayout(View v) {
        MaterialSwitch onSwitch = v.findViewById(R.id.on_switch);
        MaterialSwitch offSwitch = v.findViewById(R.id.off_switch);

        onSpinner = v.findViewById(R.id.on_spinner);
        offSpinner = v.findViewById(R.id.off_spinner);

        TextInputEditText text = v.findViewById(R.id.time_text);
        String[] adapterStr = new String[]{getString(R.string.zone_email), getString(R.string.zone_sms), getString(R.string.zone_log), getString(R.string.zone_telegram), getString(R.string.zone_viber), getString(R.string.zone_vk)};
        onSpinner.setSimpleItems(adapterStr);
        // Stored tracker types start at 2 and map onto adapterStr from index 0, so type 2 is the
        // first entry and type 7 the sixth. A stored value below 2 is clamped to the first entry;
        // a value above 7 is not clamped and would index past the array.
        int onTypeIndex = zone.getTrackerTypeOn() - 2;
        if(onTypeIndex < 0) onTypeIndex = 0;
        onSpinner.setText(adapterStr[onTypeIndex],false);
        offSpinner.setSimpleItems(adapterStr);
        int offTypeIndex = zone.getTrackerTypeOff() - 2;
        if(offTypeIndex < 0) offTypeIndex = 0;
        offSpinner.setText(adapterStr[offTypeIndex],false);

        onSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // setText with filtering turned off shows the chosen label without opening the
                // drop-down list again.
                onSpinner.setText(adapterStr[position],false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        offSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                offSpinner.setText(adapterStr[position],false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        onSwitch.setOnCheckedChangeListener((button, b) -> {
            onSpinner.setEnabled(b);
            // findViewById here searches the activity's content view, not the dialog view v, so
            // on_layout and off_layout are looked up outside the dialog.
            findViewById(R.id.on_layout).setEnabled(b);
        });
        offSwitch.setOnCheckedChangeListener((button, b) -> {
            offSpinner.setEnabled(b);
            text.setEnabled(b);
            findViewById(R.id.off_layout).setEnabled(b);
        });

        // Setting the checked state fires the listeners above, but a switch that starts unchecked
        // and stays unchecked fires nothing, so the disabled state has to be applied explicitly
        // below.
        onSwitch.setChecked(zone.getTrackerTurnOn() == 1);
        offSwitch.setChecked(zone.getTrackerTurnOff() == 1);

        if(!onSwitch.isChecked())
        {
            onSpinner.setEnabled(false);
            findViewById(R.id.on_layout).setEnabled(false);
        }

        if(!offSwitch.isChecked())
        {
            offSpinner.setEnabled(false);
            text.setEnabled(false);
            findViewById(R.id.off_layout).setEnabled(false);
        }

        text.setText(String.valueOf(zone.getTrackerTimeOff()));
        v.findViewById(R.id.st_apply_btn_dlg).setOnClickListener(v1 -> {
            // Without a network connection nothing is written into the zone, so the dialog keeps
            // showing the old stored values.
            if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
                return;
            }

            // Switch states are stored as 1 for on and 2 for off, never 0, matching the "== 1"
            // checks used when the dialog is filled.
            zone.setTrackerTurnOn(onSwitch.isChecked() ? 1 : 2);
            zone.setTrackerTurnOff(offSwitch.isChecked() ? 1 : 2);

            // The saved type is the selected list position plus 2, the inverse of the mapping used
            // when the spinners were filled, so a round trip keeps the stored value unchanged.
            int position = getAutoCompleteSelectedItemPosition(onSpinner,adapterStr);

            zone.setTrackerTypeOn(position + 2);

            position = getAutoCompleteSelectedItemPosition(offSpinner,adapterStr);

            zone.setTrackerTypeOff(position + 2);

            // Text that is not a valid integer, including an empty field, leaves the previous off
            // time in the zone unchanged while the other settings are still saved.
            try {
                zone.setTrackerTimeOff(Integer.valueOf(text.getText().toString()));
            } catch (NumberFormatException ignored) {}

            zone.saveAllSettings(getCurrentDevice());

            if(infoDialog.getVisibility() == View.VISIBLE) {
                hideAnimationInfoDialog();
            }
        });

    }

    /**
     * Binds the four zone rows of the zone dialog. Tapping a row zooms the map to that zone, and
     * each row's text shows its name, its on or off state and its alarm type.
     */
    private void initZoneDialogLayout(View v, final Dialog d) {
        RelativeLayout zone1 = v.findViewById(R.id.zone1_layout);
        RelativeLayout zone2 = v.findViewById(R.id.zone2_layout);
        RelativeLayout zone3 = v.findViewById(R.id.zone3_layout);
        RelativeLayout zone4 = v.findViewById(R.id.zone4_layout);

        zone1.setOnClickListener(v12 -> {
            // A zone whose alarm is off shows a warning instead of zooming, even if its bounds
            // exist.
            if (zone.getAlarmZoneOn1() == 1) {
                if (zone.getZone1() != null) {
                    double cr_h = Math.abs(zone.getZone1().getLeft() - zone.getZone1().getRight());
                    double cr_v = Math.abs(zone.getZone1().getTop() - zone.getZone1().getBottom());
                    // The box is shrunk by 10% of its width and height on each side, so the zoom
                    // targets the inner 80% of the zone. For example, a zone 0.5 degrees wide
                    // gives cr_h = 0.05, so 0.05 is added to the left edge and taken off the right
                    // edge.
                    cr_h *= 0.1;
                    cr_v *= 0.1;
                    // Arguments follow the osmdroid order north, east, south, west, so getLeft and
                    // getRight go in the latitude slots and getBottom and getTop in the longitude
                    // slots.
                    final BoundingBox box = new BoundingBox(zone.getZone1().getLeft() + cr_h, zone.getZone1().getBottom() + cr_v, zone.getZone1().getRight() - cr_h, zone.getZone1().getTop() - cr_v);
                    // The zoom is posted to the map view so it runs after the current layout pass;
                    // zooming before the map has a size can give a wrong zoom level.
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.zoomToBoundingBox(box, true);
                        }
                    });
                    // The info card is only hidden on a zone tap while alreadyPressed is false.
                    // The apply button in the state dialog hides it whenever it is visible.
                    if(infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                        hideAnimationInfoDialog();
                    }
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
            }
        });
        zone2.setOnClickListener(v13 -> {
            if (zone.getAlarmZoneOn2() == 1) {
                if (zone.getZone2() != null) {
                    double cr_h = Math.abs(zone.getZone2().getLeft() - zone.getZone2().getRight());
                    double cr_v = Math.abs(zone.getZone2().getTop() - zone.getZone2().getBottom());
                    cr_h *= 0.1;
                    cr_v *= 0.1;
                    final BoundingBox box = new BoundingBox(zone.getZone2().getLeft() + cr_h, zone.getZone2().getBottom() + cr_v, zone.getZone2().getRight() - cr_h, zone.getZone2().getTop() - cr_v);
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.zoomToBoundingBox(box, true);
                        }
                    });
                    if(infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                        hideAnimationInfoDialog();
                    }
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
            }
        });
        zone3.setOnClickListener(v14 -> {
            if (zone.getAlarmZoneOn3() == 1) {
                if (zone.getZone3() != null) {
                    double cr_h = Math.abs(zone.getZone3().getLeft() - zone.getZone3().getRight());
                    double cr_v = Math.abs(zone.getZone3().getTop() - zone.getZone3().getBottom());
                    cr_h *= 0.1;
                    cr_v *= 0.1;
                    final BoundingBox box = new BoundingBox(zone.getZone3().getLeft() + cr_h, zone.getZone3().getBottom() + cr_v, zone.getZone3().getRight() - cr_h, zone.getZone3().getTop() - cr_v);
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.zoomToBoundingBox(box, true);
                        }
                    });
                    if(infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                        hideAnimationInfoDialog();
                    }
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
            }
        });
        zone4.setOnClickListener(v15 -> {
            if (zone.getAlarmZoneOn4() == 1) {
                if (zone.getZone4() != null) {
                    double cr_h = Math.abs(zone.getZone4().getLeft() - zone.getZone4().getRight());
                    double cr_v = Math.abs(zone.getZone4().getTop() - zone.getZone4().getBottom());
                    cr_h *= 0.1;
                    cr_v *= 0.1;
                    final BoundingBox box = new BoundingBox(zone.getZone4().getLeft() + cr_h, zone.getZone4().getBottom() + cr_v, zone.getZone4().getRight() - cr_h, zone.getZone4().getTop() - cr_v);
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.zoomToBoundingBox(box, true);
                        }
                    });
                    if(infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                        hideAnimationInfoDialog();
                    }
                }
            } else {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
            }
        });

        // With tarif type 4 only the fourth zone row stays visible; its click listener and text
        // are set up the same way as for the other rows.
        if (tarifType == 4) {
            zone1.setVisibility(View.GONE);
            zone2.setVisibility(View.GONE);
            zone3.setVisibility(View.GONE);
        }

        TextView zone1_name = v.findViewById(R.id.zone_name_text);
        TextView zone2_name = v.findViewById(R.id.zone_name_text2);
        TextView zone3_name = v.findViewById(R.id.zone_name_text3);
        TextView zone4_name = v.findViewById(R.id.zone_name_text4);

        TextView zone1_enabled = v.findViewById(R.id.zone_enable_text);
        TextView zone2_enabled = v.findViewById(R.id.zone_enable_text2);
        TextView zone3_enabled = v.findViewById(R.id.zone_enable_text3);
        TextView zone4_enabled = v.findViewById(R.id.zone_enable_text4);

        TextView zone1_type = v.findViewById(R.id.zone_alert_text);
        TextView zone2_type = v.findViewById(R.id.zone_alert_text2);
        TextView zone3_type = v.findViewById(R.id.zone_alert_text3);
        TextView zone4_type = v.findViewById(R.id.zone_alert_text4);

        ImageView more1 = v.findViewById(R.id.more_button);
        ImageView more2 = v.findViewById(R.id.more_button2);
        ImageView more3 = v.findViewById(R.id.more_button3);
        ImageView more4 = v.findViewById(R.id.more_button4);

        more1.setOnClickListener(v16 -> showItemMenu(1, v16));
        more2.setOnClickListener(v17 -> showItemMenu(2, v17));
        more3.setOnClickListener(v18 -> showItemMenu(3, v18));
        more4.setOnClickListener(v110 -> showItemMenu(4, v110));

        // Only this block checks zone for null, but the click listeners above read zone as soon as
        // a row is tapped, so they assume zone is set by then.
        if (zone != null) {
            // A zone counts as created only when it has bounds and isAvailabe is true. Otherwise
            // the row shows the not-created label and dashes.
            if (zone.getZone1() != null && zone.getZone1().isAvailabe()) {
                zone1_name.setText(zone.getZoneName1());
                zone1_enabled.setText(zone.getAlarmZoneOn1() == 1 ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                zone1_type.setText(getAlarmType(zone.getAlarmZoneType1()));
            } else {
                zone1_name.setText(getString(R.string.zone_not_create));
                zone1_enabled.setText("-");
                zone1_type.setText("-");
            }
            if (zone.getZone2() != null && zone.getZone2().isAvailabe()) {
                zone2_name.setText(zone.getZoneName2());
                zone2_enabled.setText(zone.getAlarmZoneOn2() == 1 ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                zone2_type.setText(getAlarmType(zone.getAlarmZoneType2()));
            } else {
                zone2_name.setText(getString(R.string.zone_not_create));
                zone2_enabled.setText("-");
                zone2_type.setText("-");
            }
            if (zone.getZone3() != null && zone.getZone3().isAvailabe()) {
                zone3_name.setText(zone.getZoneName3());
                zone3_enabled.setText(zone.getAlarmZoneOn3() == 1 ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                zone3_type.setText(getAlarmType(zone.getAlarmZoneType3()));
            } else {
                zone3_name.setText(getString(R.string.zone_not_create));
                zone3_enabled.setText("-");
                zone3_type.setText("-");
            }
            if (zone.getZone4() != null && zone.getZone4().isAvailabe()) {
                zone4_name.setText(zone.getZoneName4());
                zone4_enabled.setText(zone.getAlarmZoneOn4() == 1 ? getString(R.string.zone_enabled) : getString(R.string.zone_disabled));
                zone4_type.setText(getAlarmType(zone.getAlarmZoneType4()));
            } else {
                zone4_name.setText(getString(R.string.zone_not_create));
                zone4_enabled.setText("-");
                zone4_type.setText("-");
            }
        }
    }

    public TrackPath.TrackParams getLoadTraksParams(){
        return trackParams;
    }
    private void showItemMenu(final int position, View v) {
        GeoZone.ZoneD zoneFn = null;
        int alrm = 0;

        ArrayList<String> menuItems = new ArrayList<>();
        // Positions 1 to 4 map to the four zone slots. Any other position leaves zoneFn null, so
        // only "create" is offered.
        if (position == 1) {
            zoneFn = zone.getZone1();
            alrm = zone.getAlarmZoneOn1();
        }
        if (position == 2) {
            zoneFn = zone.getZone2();
            alrm = zone.getAlarmZoneOn2();
        }
        if (position == 3) {
            zoneFn = zone.getZone3();
            alrm = zone.getAlarmZoneOn3();
        }
        if (position == 4) {
            zoneFn = zone.getZone4();
            alrm = zone.getAlarmZoneOn4();
        }

        // A zone slot that does not exist offers only "create". An existing zone offers view, edit
        // and delete, plus a toggle labelled from its current alarm flag. menuItems must stay in
        // step with the popup items built below, because the click handler reads labels from it.
        if (zoneFn != null && zoneFn.isAvailabe()) {
            menuItems.add(getString(R.string.zone_view));
            menuItems.add(getString(R.string.zone_edit));
            menuItems.add(getString(R.string.zone_delete));
            if (alrm == 1)
                menuItems.add(getString(R.string.zone_turnoff));
            else
                menuItems.add(getString(R.string.zone_turnon));
        } else {
            menuItems.add(getString(R.string.zone_create));
        }

        final GeoZone.ZoneD selectedZone = zoneFn;
        final int alarm = alrm;

        PopupMenu popup = new PopupMenu(this, v);

        if (selectedZone != null && selectedZone.isAvailabe()) {
            Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 0, 0, getString(R.string.zone_view)), R.drawable.ic_map, getResources().getColor(R.color.colorPrimaryGreen));
            Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 1, 0, getString(R.string.zone_edit)), R.drawable.ic_edit, getResources().getColor(R.color.colorPrimaryGreen));
            Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 2, 0, getString(R.string.zone_delete)), R.drawable.ic_delete_black_24dp, getResources().getColor(R.color.colorPrimaryGreen));

            if (alarm == 1)
                Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 3, 0, getString(R.string.zone_turnoff)), R.drawable.ic_tracker_on_off, getResources().getColor(R.color.colorPrimaryGreen));
            else
                Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 3, 0, getString(R.string.zone_turnon)), R.drawable.ic_tracker_on_off, getResources().getColor(R.color.colorPrimaryGreen));
        } else {
            Commons.setPopupImage(this, popup.getMenu().add(Menu.NONE, 0, 0, getString(R.string.zone_create)), R.drawable.ic_create_black_24dp, getResources().getColor(R.color.colorPrimaryGreen));
        }

        Commons.showPopupWithIcons(popup);

        popup.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == 0) {
                // Item id 0 means either "view" or "create", depending on whether the zone exists.
                // The first label built into menuItems tells which one the user picked.
                if (menuItems.get(0).equals(getString(R.string.zone_view))) {
                    // A zone is viewable only while its alarm flag is 1. The hide-geozone
                    // preference is cleared and committed synchronously before loadGeozone runs.
                    if (alarm == 1) {
                        settings_editor
                                .putBoolean("pref_hide_gezone", false)
                                .commit();
                        Handler geoMenuHandler = new Handler();
                        loadGeozone();
                        // The zoom waits 400 ms after loadGeozone, so the map has the polygons
                        // before it moves.
                        geoMenuHandler.postDelayed(() -> {
                            // The padding pushes each edge out by 10% of the zone's span, so the
                            // zoom shows a margin around the zone. The delete check below treats
                            // left as north of right and bottom as east of top. For example, left
                            // 55.80 and right 55.70 give a span of 0.10, so the box runs from
                            // 55.81 down to 55.69.
                            final double latDist = Math.abs(selectedZone.getLeft() - selectedZone.getRight()) ; // latitude span
                            final double lonDist = Math.abs(selectedZone.getTop() - selectedZone.getBottom()); // longitude span
                            final BoundingBox bb2 = new BoundingBox(selectedZone.getLeft() + 0.1 * latDist,
                                    selectedZone.getBottom() + 0.1 * lonDist,
                                    selectedZone.getRight() - 0.1 * latDist,
                                    selectedZone.getTop() - 0.1 * lonDist);
                            mMapView.post(() -> mMapView.zoomToBoundingBox(bb2, true));
                        }, 400);

                        // If the zone bottom sheet is open, it is closed. Otherwise the info card
                        // is hidden, but only when it is visible and no press is already being
                        // handled.
                        if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
                            closeZoneBottomMenuDialog();
                        }else{
                            if (infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                                hideAnimationInfoDialog();
                            }
                        }
                        initTopSheetBehaviorVisibility();

                    } else {
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_disable_warning));
                    }
                } else if (menuItems.get(0).equals(getString(R.string.zone_create))) {
                    if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
                        closeZoneBottomMenuDialog();
                    }else{
                        if (infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                            hideAnimationInfoDialog();
                        }
                    }

                    Handler menuHandler = new Handler();
                    // Creation also waits 400 ms, so the sheet or card can finish hiding before
                    // the dialog appears.
                    menuHandler.postDelayed(() -> createZoneDialog(position), 400);
                }
            }

            if (itemId == 1) {

                // For edit, the bottom sheet is closed inline: the blur is removed and the
                // launched dialog is cleared before the sheet is hidden.
                if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
                    blurView.setVisibility(View.GONE);
                    trackerPathViewModel.setLaunchedDialog(null);
                    zoneBottomMenuBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }else{
                    if (infoDialog.getVisibility() == View.VISIBLE && !alreadyPressed) {
                        hideAnimationInfoDialog();
                    }
                }

                // This is the same 10% outward padding as in the view branch. For example, bottom
                // 37.60 and top 37.50 give a span of 0.10, so the east edge is 37.61 and the west
                // edge is 37.49.
                final double latDist = Math.abs(selectedZone.getLeft() - selectedZone.getRight()) ; // latitude span
                final double lonDist = Math.abs(selectedZone.getTop() - selectedZone.getBottom()); // longitude span
                final BoundingBox bb2 = new BoundingBox(selectedZone.getLeft() + 0.1 * latDist,
                        selectedZone.getBottom() + 0.1 * lonDist,
                        selectedZone.getRight() - 0.1 * latDist,
                        selectedZone.getTop() - 0.1 * lonDist);

                Projection projection = mMapView.getProjection();
                Rect boundsGP = projection.getScreenRect();
                //if the zone is out of visible map
                IGeoPoint topLeft2 = projection.fromPixels(boundsGP.left, boundsGP.top);
                IGeoPoint bottomRight2 = projection.fromPixels(boundsGP.right, boundsGP.bottom);

                boolean  zoneInBB = false;

                // The zone counts as visible only if all four of its edges lie strictly inside the
                // current screen rectangle. A zone that touches or crosses the screen edge
                // triggers a zoom. The comparisons reuse the left/right-as-latitude convention of
                // the zone fields.
                if ((selectedZone.getLeft() < topLeft2.getLatitude() )
                        &&  (selectedZone.getRight() > bottomRight2.getLatitude())
                        &&  (selectedZone.getBottom() < bottomRight2.getLongitude())
                        &&  (selectedZone.getTop() > topLeft2.getLongitude()))
                {
                    zoneInBB = true;
                }

                if (!zoneInBB)
                    mMapView.post(() -> mMapView.zoomToBoundingBox(bb2, true));
                Handler menuHandler = new Handler();

                // The editor opens 400 ms later, so the sheet-closing and zoom animations started
                // above can run first.
                menuHandler.postDelayed(() -> createZoneDialog(position), 400);
            }
            if (itemId == 2) {
                String zoneName = "";
                if (position == 1)
                    zoneName = zone.getZoneName1();
                if (position == 2)
                    zoneName = zone.getZoneName2();
                if (position == 3)
                    zoneName = zone.getZoneName3();
                if (position == 4)
                    zoneName = zone.getZoneName4();

                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(Activity_Main.this);
                dialog
                        .setTitle(R.string.delete_zone_title)
                        .setMessage(getString(R.string.zone_will_deleted_meesage, zoneName))
                        .setPositiveButton(R.string.yes, (dialog2, which) -> {
                            if (CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                                int alert_on = 1;
                                for (DeviceModel model : deviceModels) {
                                    if (model.getCode().equals(getCurrentDevice())) {
                                        // The current device counts as inside the zone when its
                                        // latitude lies between right and left and its longitude
                                        // lies between top and bottom, all bounds exclusive.
                                        // alert_on is then 2, otherwise it stays 1. The value is
                                        // passed to saveZone as is.
                                        if ((model.getLatitude() > selectedZone.getRight() && model.getLatitude() < selectedZone.getLeft()) && (model.getLongitude() < selectedZone.getBottom() && model.getLongitude() > selectedZone.getTop())) {
                                            alert_on = 2;
                                        }
                                    }
                                }
                                String zone_name = "";
                                // The bounds are zeroed before saveZone, so the stored zone
                                // carries all-zero coordinates. The slot name is reset to its
                                // default colour name, and the alarm is set to 2.
                                selectedZone.set(0.0, 0.0, 0.0, 0.0);
                                if (position == 1) {
                                    zone_name = getString(R.string.zone_green);
                                    zone.setZoneName1(zone_name);
                                    zone.setAlarmZoneOn1(2);
                                }
                                if (position == 2) {
                                    zone_name = getString(R.string.zone_red);
                                    zone.setZoneName2(zone_name);
                                    zone.setAlarmZoneOn2(2);
                                }
                                if (position == 3) {
                                    zone_name = getString(R.string.zone_blue);
                                    zone.setZoneName3(zone_name);
                                    zone.setAlarmZoneOn3(2);
                                }

                                if (position == 4) {
                                    zone_name = getString(R.string.zone_yellow);
                                    zone.setZoneName4(zone_name);
                                    zone.setAlarmZoneOn4(2);
                                }
                                // Only the current device's zone is saved. saveAllSettings then
                                // persists the changed names and alarm flags for that same device.
                                zone.saveZone(getCurrentDevice(), position, alert_on, selectedZone, zone_name);
                                zone.saveAllSettings(getCurrentDevice());

                                if (position == 1) {
                                    geoZone1.getPoints().clear();
                                    if (infoDialog.getVisibility() == View.VISIBLE) {
                                        ((TextView) getWindow().findViewById(R.id.zone_name_text)).setText(getString(R.string.zone_not_create));
                                        ((TextView) getWindow().findViewById(R.id.zone_enable_text)).setText("-");
                                        ((TextView) getWindow().findViewById(R.id.zone_alert_text)).setText("-");
                                    }
                                }

                                if (position == 2) {
                                    geoZone2.getPoints().clear();
                                    if (infoDialog.getVisibility() == View.VISIBLE) {
                                        ((TextView) getWindow().findViewById(R.id.zone_name_text2)).setText(getString(R.string.zone_not_create));
                                        ((TextView) getWindow().findViewById(R.id.zone_enable_text2)).setText("-");
                                        ((TextView) getWindow().findViewById(R.id.zone_alert_text2)).setText("-");
                                    }
                                }

                                if (position == 3) {
                                    geoZone3.getPoints().clear();
                                    if (infoDialog.getVisibility() == View.VISIBLE) {
                                        ((TextView) getWindow().findViewById(R.id.zone_name_text3)).setText(getString(R.string.zone_not_create));
                                        ((TextView) getWindow().findViewById(R.id.zone_enable_text3)).setText("-");
                                        ((TextView) getWindow().findViewById(R.id.zone_alert_text3)).setText("-");
                                    }
                                }

                                if (position == 4) {
                                    geoZone4.getPoints().clear();
                                    if (infoDialog.getVisibility() == View.VISIBLE) {
                                        ((TextView) getWindow().findViewById(R.id.zone_name_text4)).setText(getString(R.string.zone_not_create));
                                        ((TextView) getWindow().findViewById(R.id.zone_enable_text4)).setText("-");
                                        ((TextView) getWindow().findViewById(R.id.zone_alert_text4)).setText("-");
                                    }
                                }

                                mMapView.invalidate();

                                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_deleted));

                            } else
                                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
            if (itemId == 3) {
                if (CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                    // The label at index 3 holds the current on/off choice. The alarm flag uses 1
                    // for on and 2 for off. Turning a zone off clears its polygon points but keeps
                    // its bounds.
                    if (menuItems.get(3).equals(getString(R.string.zone_turnoff))) {
                        //turn off the zone
                        if (position == 1) {
                            zone.setAlarmZoneOn1(2);
                            geoZone1.getPoints().clear();
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text)).setText(getString(R.string.zone_disabled));
                        }
                        if (position == 2) {
                            zone.setAlarmZoneOn2(2);
                            geoZone2.getPoints().clear();
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text2)).setText(getString(R.string.zone_disabled));
                        }
                        if (position == 3) {
                            zone.setAlarmZoneOn3(2);
                            geoZone3.getPoints().clear();
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text3)).setText(getString(R.string.zone_disabled));
                        }
                        if (position == 4) {
                            zone.setAlarmZoneOn4(2);
                            geoZone4.getPoints().clear();
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text4)).setText(getString(R.string.zone_disabled));
                        }
                    } else {
                        //turn on the zone
                        if (position == 1) {
                            // Turning a zone on rebuilds the polygon from the stored bounds as
                            // four corners: (left, top), (right, top), (right, bottom), (left,
                            // bottom). Latitude comes first in each GeoPoint.
                            zone.setAlarmZoneOn1(1);
                            if (zone.getZone1() != null && zone.getZone1().isAvailabe()) {
                                ArrayList<GeoPoint> pnts = new ArrayList<>();
                                pnts.add(new GeoPoint(zone.getZone1().getLeft(), zone.getZone1().getTop()));
                                pnts.add(new GeoPoint(zone.getZone1().getRight(), zone.getZone1().getTop()));
                                pnts.add(new GeoPoint(zone.getZone1().getRight(), zone.getZone1().getBottom()));
                                pnts.add(new GeoPoint(zone.getZone1().getLeft(), zone.getZone1().getBottom()));
                                geoZone1.setPoints(pnts);
                                geoZone1.setTitle(zone.getZoneName1());
                            }
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text)).setText(getString(R.string.zone_enabled));
                        }

                        if (position == 2) {
                            zone.setAlarmZoneOn2(1);
                            ArrayList<GeoPoint> pnts = new ArrayList<>();
                            pnts.add(new GeoPoint(zone.getZone2().getLeft(), zone.getZone2().getTop()));
                            pnts.add(new GeoPoint(zone.getZone2().getRight(), zone.getZone2().getTop()));
                            pnts.add(new GeoPoint(zone.getZone2().getRight(), zone.getZone2().getBottom()));
                            pnts.add(new GeoPoint(zone.getZone2().getLeft(), zone.getZone2().getBottom()));
                            geoZone2.setPoints(pnts);
                            geoZone2.setTitle(zone.getZoneName2());
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text2)).setText(getString(R.string.zone_enabled));
                        }

                        if (position == 3) {
                            zone.setAlarmZoneOn3(1);
                            ArrayList<GeoPoint> pnts = new ArrayList<>();
                            pnts.add(new GeoPoint(zone.getZone3().getLeft(), zone.getZone3().getTop()));
                            pnts.add(new GeoPoint(zone.getZone3().getRight(), zone.getZone3().getTop()));
                            pnts.add(new GeoPoint(zone.getZone3().getRight(), zone.getZone3().getBottom()));
                            pnts.add(new GeoPoint(zone.getZone3().getLeft(), zone.getZone3().getBottom()));
                            geoZone3.setPoints(pnts);
                            geoZone3.setTitle(zone.getZoneName3());
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text3)).setText(getString(R.string.zone_enabled));
                        }

                        if (position == 4) {
                            zone.setAlarmZoneOn4(1);
                            ArrayList<GeoPoint> pnts = new ArrayList<>();
                            pnts.add(new GeoPoint(zone.getZone4().getLeft(), zone.getZone4().getTop()));
                            pnts.add(new GeoPoint(zone.getZone4().getRight(), zone.getZone4().getTop()));
                            pnts.add(new GeoPoint(zone.getZone4().getRight(), zone.getZone4().getBottom()));
                            pnts.add(new GeoPoint(zone.getZone4().getLeft(), zone.getZone4().getBottom()));
                            geoZone4.setPoints(pnts);
                            geoZone4.setTitle(zone.getZoneName4());
                            ((TextView) getWindow().findViewById(R.id.zone_enable_text4)).setText(getString(R.string.zone_enabled));
                        }
                    }
                    // Settings are saved and the map is redrawn only when a network connection is
                    // present. Without one, nothing changes locally.
                    zone.saveAllSettings(getCurrentDevice());
                    mMapView.invalidate();
                } else
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));


            }


            // After any action, the open bottom sheet is refreshed so its values match the changed
            // zone state.
            if (trackerPathViewModel.getLaunchedDialog() != null && trackerPathViewModel.getLaunchedDialog() == zoneBottomMenuBehavior) {
                setBottomZonesValues();
            }
            return true;
        });
    }

    private void showDemoAlert() {
        MaterialAlertDialogBuilder alertBuilder = new MaterialAlertDialogBuilder(this);
        alertBuilder.setTitle(getString(R.string.block_device_title));
        alertBuilder.setMessage(getString(R.string.demo_alert_message));
        alertBuilder.setIcon(R.drawable.ic_warning_dialog_material);
        alertBuilder.setCancelable(true);

        alertBuilder.setNegativeButton(getString(R.string.sign_button), (dialog, which) -> {
            int reg_state = settings.getInt("reg_state", -1);
            Intent intent = Commons.get_login_form_params(getApplicationContext());
            boolean isReg_hosting = false;
            // A reg_state of 2 marks the registration as not yet confirmed. A missing value
            // defaults to -1.
            if (reg_state == 2) {
                intent.putExtra("reg_not_confirm", true);
            } else {
                intent.putExtra("reg_not_confirm", false);
            }

            intent.putExtra("start_from_settings", true);
            String login_caption = getString(R.string.login_form_caption_lgt);
            // The hosting caption and flag are used when a monitoring platform is set and it is
            // not the main domain.
            if (!WebApi.getMonitoringPlatform(this, "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this, ""))) {
                login_caption = getString(R.string.login_form_caption_host);
                isReg_hosting = true;
            }
            intent.putExtra("reg_hosting", isReg_hosting);
            intent.putExtra("login_caption", login_caption);


            // The current login is remembered before the login screen opens, so the result can be
            // compared against it.
            oldUsername = settings.getString("pref_lgt_login", "");
            loginActivityLauncher.launch(intent);
            dialog.dismiss();
        });

        alertBuilder.show();
    }

    private ArrayList<Tracker> createTrakersList() {
        ArrayList<Tracker> trakerTree = new ArrayList<Tracker>();

        // A null or empty device list yields an empty tree, and no groups are built.
        if (devices == null) return trakerTree;
        if (devices.size() == 0) return trakerTree;

        List<Tracker> lis = getDeviceGroup();

        /*
            add group item to array list
            if group isn't link add tracker items to array list,
                and remove the group if it has no items
            else add link items
         */
        for (Tracker item : lis) {
            trakerTree.add(item);
            // A normal group is removed again if no checked, non-link device belongs to it, so
            // empty groups never appear. The link group lists links instead of devices.
            if (!item.getTrackName().equals(getString(R.string.device_link))) {
                int _cnt = addGroupItems(item.getId(), trakerTree);
                if (_cnt == 0)
                    trakerTree.remove(item);
            } else {
                addGroupLinks(item.getId(), trakerTree);
            }

        }
        return trakerTree;

    }

    /**
     * @return List of device groups for filter tracker list
     */
    private List<Tracker> getDeviceGroup() {
        // LinkedHashMap keeps groups in insertion order: own groups first, then other users in
        // device order.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        int _loginId = settings.getInt("tarid", 4);

        List<Tracker> treeParent = new ArrayList<>();

        Tracker def_group = new Tracker();
        // The default group with id 0 is listed only when checked_items holds something.
        if (settings.getString("checked_items", "").length() != 0) {
            def_group.setItemType(Tracker.ItemType.GROUP);
            def_group.setTrackName(getString(R.string.device_default_group));
            def_group.setId(0);
            treeParent.add(def_group);
        }
        int _maxInt = 1;
        // For login types other than 4 and 5, new group ids start one above the highest id among
        // this account's own checked, non-link groups. For example, own group ids 3 and 7 make new
        // groups start at 8. With no own groups, the start value is 2.
        if (_loginId != 4 && _loginId != 5) {
            //get max int from my devices list
            for (Commons.DeviceInfo deviceInfo : devices)
                if (deviceInfo.GetUsername().equals(getString(R.string.mydevice)) && deviceInfo.getGroupId() != 0 && deviceInfo.isChecked() && deviceInfo.getLink() == null) {
                    String keyItem = deviceInfo.getGroupName().length() != 0 ? deviceInfo.getGroupName() : String.valueOf(deviceInfo.getGroupId());
                    map.put(deviceInfo.getGroupId(), keyItem);
                }

            for ( Integer _int : map.keySet() )
                if (_int > _maxInt)
                    _maxInt = _int;
            _maxInt++;
        } else
            _maxInt = 1;

        //create group list
        for (Commons.DeviceInfo deviceInfo : devices)
            if (!deviceInfo.GetUsername().equals(getString(R.string.mydevice)) && deviceInfo.isChecked() && deviceInfo.getLink() == null) {
                boolean _find = false;

                //find device group in existing group list
                for (Integer _int : map.keySet()) {
                    if (map.get(_int).equals(deviceInfo.GetUsername())) {
                        deviceInfo.setGroupId(_int);
                        _find = true;
                    }
                }
                //if group not found add new group to group list
                if (!_find && !deviceInfo.GetUsername().equals("robot")) {
                    // An empty username falls back to the numeric id as the group name.
                    map.put(_maxInt, deviceInfo.GetUsername().length() != 0 ? deviceInfo.GetUsername() : String.valueOf(_maxInt));
                    deviceInfo.setGroupId(_maxInt);
                    _maxInt++;
                }
            }


        // add group to primary groups treeParent
        for (Integer _int : map.keySet()) {
            Tracker tracker = new Tracker();
            tracker.setId(_int);

            String keyItem = map.get(_int);
            tracker.setTrackName(keyItem);
            tracker.setItemType(Tracker.ItemType.GROUP);
            treeParent.add(tracker);
        }

        //add link group
        String links = settings.getString("ext_links", "");
        if (links.length() != 0) {
            Gson gson = new Gson();
            // The link group appears only if the stored JSON parses to a non-empty list with at
            // least one shown link. An empty preference skips parsing.
            List<TrackerLinkFragment.Link> list = gson.fromJson(links, new TypeToken<ArrayList<TrackerLinkFragment.Link>>() {}.getType());

            boolean shownLinksExits = false;
            if (list != null && list.size() != 0) {
                for (TrackerLinkFragment.Link link : list)
                    if (link.isShown())
                        shownLinksExits = true;
                if (shownLinksExits) {
                    Tracker tracker = new Tracker();
                    // The link group takes _maxInt + 1. Because _maxInt is already past the last
                    // assigned id, this stays clear of every id in the map.
                    tracker.setId(_maxInt + 1);
                    tracker.setTrackName(getString(R.string.device_link));
                    tracker.setItemType(Tracker.ItemType.GROUP);

                    treeParent.add(tracker);
                }
            }
        }

        return treeParent;
    }

    /**
     * @param id        - group id
     * @param hashArray - container for items
     * @return - items count
     */
    private int addGroupItems(int id, ArrayList<Tracker> hashArray) {
        int _cnt = 0;

        for (Commons.DeviceInfo deviceInfo : devices) {
            // Only checked devices without a link are counted. Each match is appended right after
            // its group header, in device order.
            if (deviceInfo.getGroupId() == id && deviceInfo.isChecked() && deviceInfo.getLink() == null) {
                Tracker tracker = setItem(id, deviceInfo);
                ++_cnt;
                hashArray.add(tracker);
            }
        }

        return _cnt;
    }

    	private boolean addGroupLinks(int parentId, ArrayList<Tracker> treeItemsList) {

		settings.getInt("tarid", 4);

		// The list is iterated directly, not copied, so it must not be modified while this loop
		// runs.
		ArrayList<Commons.DeviceInfo> linkList = devices;

		boolean state = false;

		for (Commons.DeviceInfo item : linkList) {
			// Only entries whose group name equals the localized device_link string count as
			// links, so the match depends on the current locale.
			if (item.getGroupName().equals(getString(R.string.device_link))) {
				// Unchecked entries and entries with no link are skipped; the method returns true
				// only if at least one item was added.
				if (item.isChecked() && item.getLink() != null) {
					Tracker newItem = setItem(parentId, item);
					treeItemsList.add(newItem);
					if (item.isChecked())
						state = true;
				}
			}
		}

		return state;
	}
    	/**
    	 * Builds a tree leaf under parentId from a device entry; the id is always 0 and the link
    	 * is copied only when present.
    	 */
    	private Tracker setItem(int parentId, Commons.DeviceInfo item) {
		Tracker newItem = new Tracker();
		newItem.setId(0);
		newItem.setTrackName(item.GetDeviceName());
		newItem.setModel(item.GetModel());
		newItem.setImei(item.getImei());
		newItem.setCode(item.GetHideCode());
		newItem.setItemType(Tracker.ItemType.ITEM);
		newItem.setParentId(parentId);
		newItem.setIconId(item.getIcon());
		newItem.setShown(item.isChecked());
		newItem.setEnable(item.isEnable());
		newItem.setDate(item.getDate());
		newItem.setTestDrive(item.getTestDevice());
		newItem.setUsername(item.GetUsername());
		newItem.setVisible(item.isVisible());
		newItem.setPhone(item.getPhone());
		newItem.setFriends(item.getFriends());
		if (item.getLink() != null)
			newItem.setLink(item.getLink());
		return newItem;
	}
	    	private void showLinkDialog() {
    		// An empty ext_links value means there are no stored external links, so the map
    		// reloads without asking.
    		if (settings.getString("ext_links", "").length() != 0) {
				MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(Activity_Main.this);
				dialog.setTitle(getString(R.string.block_device_title));
				dialog.setIcon(R.drawable.ic_warning_dialog_material);
				dialog.setMessage(getString(R.string.delete_link_login_message));
				dialog.setPositiveButton(R.string.stay_button, (dialogInterface, i) -> {

					reloadMapData();

				});
				dialog.setNegativeButton(R.string.delete, (dialogInterface, i) -> {

					// Clears the stored links with commit(), which writes synchronously before the
					// map is reloaded.
					settings_editor.putString("ext_links", "").commit();
					reloadMapData();

				});

				dialog.show();
			} else {
				reloadMapData();
			}
	}private void showDeviceAlert(boolean value) {
		if (value) {

			final Button button;
			CardView warning_window = (CardView) findViewById(R.id.nodevice_card);
			button = (Button) findViewById(R.id.tracker_button);

			TextView title_text = (TextView) findViewById(R.id.title_text);
			TextView warning_text = (TextView) findViewById(R.id.warning_text);

			// Devices exist but none is active: use the "no active device" texts
			boolean devRemoved = devices.size() != 0;

			Logger.i("RTTViewer_Activity_Main", "No devices added or activated: Device count: " + devices.size(), false);
			if (devRemoved) {

				title_text.setText(getString(R.string.device_noactive_title1));
				warning_text.setText(getString(R.string.device_noactive_warning1));
			}
			if (!tarifParams.isHideSettings()) {
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Activity_Main.this, DeviceActivity.class);
						// Resets device_nocheck before opening device settings; the result comes
						// back with request code 500.
						settings_editor.putBoolean("device_nocheck", false).commit();
						startActivityForResult(intent, 500);
					}
				});
			} else {
				button.setVisibility(View.GONE);
			}
			Display display = getWindowManager().getDefaultDisplay();
			int screenHeight = display.getHeight();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) warning_window.getLayoutParams();
			// The card takes three quarters of the screen height, for example 1920 px gives 1440
			// px.
			params.height = (int) (screenHeight * 0.75f);
			warning_window.setLayoutParams(params);
			// The card is animated up from the bottom and then made visible.
			Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
			warning_window.startAnimation(anim);
			warning_window.setVisibility(View.VISIBLE);

		}
	}

    /**
     * Opens the quick zone bottom sheet for the current device. It refuses with a toast, before
     * any UI change, when there is no network, the device is disabled, the device has a link, the
     * device has the special code checked below, or it is a test device.
     */
    private void createZoneDialog() {
        if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
            return;
        }

        String curDevice = getCurrentDevice();

        // Flags gathered from the device list. If no entry matches the current code, the defaults
        // let the dialog open: not a test device, not linked, enabled.
        int testDevice = 0;
        int deviceLink = 1;
        boolean enabled = true;
        // There is no break, so if several entries share the code, the last one decides all three
        // flags.
        for (Commons.DeviceInfo dev : devices) {
            if (dev.GetHideCode().equals(curDevice)) {
                // Any non-null link counts as linked, and zone creation is denied for linked
                // devices.
                if (dev.getLink() != null)
                    deviceLink = 0;
                testDevice = dev.getTestDevice() == 1 ? 1 : 0;
                enabled = dev.isEnable();
            }
        }

        if (!enabled) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.block_device_text));
            return;
        }

        if (deviceLink == 0) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_deny_create_link));
            return;
        }

        if (curDevice.equals("86456123453142658763587")) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_deny_create));
            return;
        }

        if (testDevice != 0) {
            CustomTools.ShowToast(getApplicationContext(), getString(R.string.test_tracker_deny));
            return;
        }

        hideTopPanel();
        blurView.setVisibility(View.VISIBLE);

        // The Geozones sheet, whose row opens this one, gives way to it.
        zoneSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        quickZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        MaterialAutoCompleteTextView type_spinner = findViewById(R.id.type_zone_spinner);
        TextInputLayout t_zone_layout = findViewById(R.id.t_zone_layout);

        MaterialAutoCompleteTextView alert_spinner = findViewById(R.id.zone_alert_spinner);
        ImageView zone_size_button = findViewById(R.id.zone_size_button);

        // The position order in this array must match the 0/1/2 cases below and the
        // w_50/w_100/w_500 preference keys.
        String[] zone_types = getResources().getStringArray(R.array.zones);

        type_spinner.setSimpleItems(zone_types);
        // The stored position indexes zone_types directly. A value outside the array length would
        // throw here.
        int position = settings.getInt("zone_type_position", 0);
        type_spinner.setText(zone_types[position], false);

        // The stored values are half-extents in metres, so the helper shows double them. For
        // example, w_50=30 and h_50=40 gives "…- 60x80m". The stock text is kept only while both
        // values equal the default half size.
        switch (position) {
            case 0:
                float w_50_temp = settings.getFloat("w_50", 25);
                float h_50_temp = settings.getFloat("h_50", 25);
                // Exact float equality with the default decides whether the stock description is
                // shown. Any saved value differing even slightly switches to the computed size
                // text.
                if ((w_50_temp == 25) && (h_50_temp == 25))
                    t_zone_layout.setHelperText(getString(R.string.zone_type1));
                else
                    t_zone_layout.setHelperText(
                            getString(R.string.zone_type1).split("-")[0] + "- " + Math.round(w_50_temp * 2) +
                                    "x" + Math.round(h_50_temp * 2) + "m");
                break;
            case 1:
                float w_100_temp = settings.getFloat("w_100", 50);
                float h_100_temp = settings.getFloat("h_100", 50);
                if ((w_100_temp == 50) && (h_100_temp == 50))
                    t_zone_layout.setHelperText(getString(R.string.zone_type2));
                else
                    t_zone_layout.setHelperText(
                            getString(R.string.zone_type2).split("-")[0] + "- " + Math.round(w_100_temp * 2) +
                                    "x" + Math.round(h_100_temp * 2) + "m");
                break;
            case 2:
                float w_500_temp = settings.getFloat("w_500", 250);
                float h_500_temp = settings.getFloat("h_500", 250);
                if ((w_500_temp == 250) && (h_500_temp == 250))
                    t_zone_layout.setHelperText(getString(R.string.zone_type3));
                else
                    t_zone_layout.setHelperText(
                            getString(R.string.zone_type3).split("-")[0] + "- " + Math.round(w_500_temp * 2) +
                                    "x" + Math.round(h_500_temp * 2) + "m");
                break;
        }

        // Same helper-text logic as above, rerun when the user picks another zone type. Keep both
        // copies in step.
        type_spinner.setOnItemClickListener((parent, view, position1, id) -> {
            switch (position1) {
                case 0:
                    float w_50_temp = settings.getFloat("w_50", 25);
                    float h_50_temp = settings.getFloat("h_50", 25);
                    if ((w_50_temp == 25) && (h_50_temp == 25))
                        t_zone_layout.setHelperText(getString(R.string.zone_type1));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type1).split("-")[0] + "- " + Math.round(w_50_temp * 2) +
                                        "x" + Math.round(h_50_temp * 2) + "m");
                    break;
                case 1:
                    float w_100_temp = settings.getFloat("w_100", 50);
                    float h_100_temp = settings.getFloat("h_100", 50);
                    if ((w_100_temp == 50) && (h_100_temp == 50))
                        t_zone_layout.setHelperText(getString(R.string.zone_type2));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type2).split("-")[0] + "- " + Math.round(w_100_temp * 2) +
                                        "x" + Math.round(h_100_temp * 2) + "m");
                    break;
                case 2:
                    float w_500_temp = settings.getFloat("w_500", 250);
                    float h_500_temp = settings.getFloat("h_500", 250);
                    if ((w_500_temp == 250) && (h_500_temp == 250))
                        t_zone_layout.setHelperText(getString(R.string.zone_type3));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type3).split("-")[0] + "- " + Math.round(w_500_temp * 2) +
                                        "x" + Math.round(h_500_temp * 2) + "m");
                    break;
            }
        });

        // Alert channel order. The create handler stores position + 2 as the alarm type, so
        // reordering this list changes the saved alarm codes.
        String[] zone_alerts = new String[]{
                getString(R.string.zone_email),
                getString(R.string.zone_sms),
                getString(R.string.zone_log),
                getString(R.string.zone_telegram),
                getString(R.string.zone_viber),
                getString(R.string.zone_vk)
        };
        alert_spinner.setSimpleItems(zone_alerts);
        // The stored alert position indexes this array and must stay below its length of 6.
        alert_spinner.setText(zone_alerts[settings.getInt("zone_alert_position", 0)], false);

        Button button_create = findViewById(R.id.zone_bottom_create_button);
        // Builds zone 4 as a rectangle centred on the device's last known position, saves it, and
        // zooms the map to it.
        button_create.setOnClickListener(v -> {
            // The network is checked again because the sheet may stay open after connectivity
            // changes.
            if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
                return;
            }

            blurView.setVisibility(View.GONE);
            quickZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

            // The spinner positions are persisted so the next opening preselects the same choices.
            settings_editor.putInt("zone_alert_position", getAutoCompleteSelectedItemPosition(alert_spinner, zone_alerts));

            int z_position = getAutoCompleteSelectedItemPosition(type_spinner, zone_types);
            settings_editor.putInt("zone_type_position", z_position);

            settings_editor.apply();

            String currentDevice = getCurrentDevice();

            DeviceModel deviceModel = null;
            for (DeviceModel current : deviceModels) {
                if (current.getCode().equals(currentDevice)) {
                    deviceModel = current;
                    break;
                }
            }

            // If the current device has no model yet, preferences are still saved but no zone is
            // built or sent.
            if (deviceModel != null) {

                GeoPoint currentPos = new GeoPoint(deviceModel.getLatitude(), deviceModel.getLongitude());

                float w_current = 0, h_current = 0;

                int type = getAutoCompleteSelectedItemPosition(type_spinner, zone_types);

                if (type == 0) {
                    w_current = settings.getFloat("w_50", 25);
                    h_current = settings.getFloat("h_50", 25);
                } else if (type == 1) {
                    w_current = settings.getFloat("w_100", 50);
                    h_current = settings.getFloat("h_100", 50);
                } else if (type == 2) {
                    w_current = settings.getFloat("w_500", 250);
                    h_current = settings.getFloat("h_500", 250);
                }

                // The width value is used as the north/south distance and the height value as the
                // east/west distance, in metres from the centre. With the type 0 defaults (25,
                // 25), this gives a square about 50 m per side.
                GeoPoint ptop = currentPos.destinationPoint(w_current, 0);
                GeoPoint pbottom = currentPos.destinationPoint(w_current, 180);
                GeoPoint pright = currentPos.destinationPoint(h_current, 90);
                GeoPoint pleft = currentPos.destinationPoint(h_current, 270);

                // The old polygon points are cleared so the new corners replace rather than extend
                // the previous zone.
                geoZone4.getPoints().clear();

                ArrayList<GeoPoint> zonePoints = new ArrayList<>();

                // Corners go clockwise from north-east: NE, SE, SW, NW.
                GeoPoint geoPoint0 = new GeoPoint(ptop.getLatitude(), pright.getLongitude());
                zonePoints.add(new GeoPoint(geoPoint0));

                GeoPoint geoPoint1 = new GeoPoint(pbottom.getLatitude(), pright.getLongitude());
                zonePoints.add(new GeoPoint(geoPoint1));

                GeoPoint geoPoint2 = new GeoPoint(pbottom.getLatitude(), pleft.getLongitude());
                zonePoints.add(new GeoPoint(geoPoint2));

                GeoPoint geoPoint3 = new GeoPoint(ptop.getLatitude(), pleft.getLongitude());
                zonePoints.add(new GeoPoint(geoPoint3));

                geoZone4.setPoints(zonePoints);

                // The zone is converted from the polygon only when it has points, which is always
                // true here after the four adds.
                if (geoZone4.getPoints().size() != 0) {
                    zone.setZone4(zone.getZoneFromPolygon(geoZone4));
                }

                geoZone4.setTitle(getString(R.string.zone_yellow));
                zone.setZoneName4(getString(R.string.zone_yellow));

                zone.setAlarmZoneOn4(1);
                // Alarm type is the alert position offset by 2. For example, email (0) is stored
                // as 2 and vk (5) as 7.
                zone.setAlarmZoneType4(getAutoCompleteSelectedItemPosition(alert_spinner, zone_alerts) + 2);

                GeoZone.ZoneD zoneD = zone.getZone4();

                // Zone slot 4, action 2. The delete path below sends 1 or 2 in the same position.
                zone.saveZone(getCurrentDevice(), 4, 2, zoneD, getString(R.string.zone_yellow));
                zone.saveAllSettings(getCurrentDevice());

                // The view box is shrunk inward by 10% of the zone's span on each side before
                // zooming.
                double lon_step = Math.abs(zoneD.getLeft() - zoneD.getRight()) * 0.1;
                double lat_step = Math.abs(zoneD.getTop() - zoneD.getBottom()) * 0.1;

                BoundingBox boundingBox = new BoundingBox(zoneD.getLeft() + lon_step,
                        zoneD.getBottom() + lat_step, zoneD.getRight() - lon_step, zoneD.getTop() - lat_step);

                // Zooming is posted to the map view so it runs after the sheet-hiding layout pass.
                mMapView.post(() -> mMapView.zoomToBoundingBox(boundingBox, true));
            }
        });

        Button button_delete = findViewById(R.id.zone_bottom_delete_button);
        // Deletion asks for confirmation, then resets zone 4 to all zeros and turns its alarm off
        // (value 2).
        button_delete.setOnClickListener(v -> {
            new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.delete_zone_title)
                    .setMessage(R.string.quick_zone_will_deleted_meesage)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        if (!CustomTools.haveNetworkConnection(getApplicationContext(), "RTTViewer_Activity_Main")) {
                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_oninet));
                            return;
                        }

                        blurView.setVisibility(View.GONE);
                        quickZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                        GeoZone.ZoneD zoneD = zone.getZone4();

                        // Type becomes 2 only when the current device passes the bounds test
                        // below. Otherwise the save uses 1.
                        int type = 1;
                        for (DeviceModel dev : deviceModels)
                            if (dev.getCode().equals(getCurrentDevice()))
                                if (dev.getLatitude() > zoneD.getRight() && dev.getLatitude() < zoneD.getLeft())
                                    if (dev.getLongitude() < zoneD.getBottom() && dev.getLongitude() > zoneD.getTop())
                                        type = 2;
                        // zoneD is the object returned by getZone4 and is zeroed in place before
                        // saving. zoneD must not be null here.
                        zoneD.set(0, 0, 0, 0);
                        String zone_name = getString(R.string.zone_yellow);
                        zone.setZoneName4(zone_name);
                        zone.setAlarmZoneOn4(2);
                        zone.saveZone(getCurrentDevice(), 4, type, zoneD, zone_name);
                        zone.saveAllSettings(getCurrentDevice());
                        geoZone4.getPoints().clear();
                        mMapView.invalidate();
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_deleted));
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        });

        // Delete is enabled only when a zone 4 exists and reports itself available.
        GeoZone.ZoneD zoneD = zone.getZone4();
        if ((zoneD != null) && zoneD.isAvailabe())
            button_delete.setEnabled(true);
        else
            button_delete.setEnabled(false);

        // Enters resize mode: hides the sheet and panels, stops position updates, centres on the
        // device, and shows the painting surface sized to the stored dimensions.
        zone_size_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                blurView.setVisibility(View.GONE);
                quickZoneBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                // Position updates are stopped during editing. Cancel and save restart them
                // through StartTimer.
                if (update_position_timer != null)
                    update_position_timer.cancel();

                for (DeviceModel currentDevice : deviceModels) {
                    if (currentDevice.getCode().equals(curDevice)) {
                        mMapView.post(() -> {
                            GeoPoint startPoint = new GeoPoint(currentDevice.getLatitude(), currentDevice.getLongitude());

                            mMapController.animateTo(startPoint);
                            mMapController.setCenter(startPoint);
                        });
                    }
                }

                if (bottomNavigation != null) {
                    hideBottomNavigationView(bottomNavigation);
                    hideTopPanel();
                }

                // Must be set before setButtonsVisibilityOnEditZone, which receives its negation.
                isResizeZone = true;

                setButtonsVisibilityOnEditZone(!isResizeZone);

                zoom_layout.setVisibility(View.GONE);
                hideDevices();

                String currentDevice = getCurrentDevice();

                DeviceModel deviceModel = null;
                for (DeviceModel current : deviceModels) {
                    if (current.getCode().equals(currentDevice)) {
                        deviceModel = current;
                        break;
                    }
                }

                // deviceModel is not null-checked here. If the current device has no model, this
                // throws.
                GeoPoint currentPos = new GeoPoint(deviceModel.getLatitude(), deviceModel.getLongitude());

                float w_current = 0, h_current = 0;

                int type = getAutoCompleteSelectedItemPosition(type_spinner, zone_types);

                if (type == 0) {
                    w_current = settings.getFloat("w_50", 25);
                    h_current = settings.getFloat("h_50", 25);
                } else if (type == 1) {
                    w_current = settings.getFloat("w_100", 50);
                    h_current = settings.getFloat("h_100", 50);
                } else if (type == 2) {
                    w_current = settings.getFloat("w_500", 250);
                    h_current = settings.getFloat("h_500", 250);
                }

                GeoPoint ptop = currentPos.destinationPoint(w_current, 0);
                GeoPoint pbottom = currentPos.destinationPoint(w_current, 180);
                GeoPoint pright = currentPos.destinationPoint(h_current, 90);
                GeoPoint pleft = currentPos.destinationPoint(h_current, 270);

                TransparentPanelBtns bottomCreateLayout = findViewById(R.id.bottom_create_panel);
                CustomPaintingSurface paintingSurface = findViewById(R.id.paintingSurface);
                FloatingActionButton paint_map_button = findViewById(R.id.fab);
                FrameLayout helpLayout = findViewById(R.id.help_fragment);
                ImageView setZone_button = findViewById(R.id.settings_zone_button);

                TransparentPanelBtns bottomEditLayout = findViewById(R.id.bottom_edit_panel);
                TextInputEditText wEdit = findViewById(R.id.width_edit);
                TextInputEditText hEdit = findViewById(R.id.height_edit);
                Button defaultButton = findViewById(R.id.default_button);
                Button appButton = findViewById(R.id.app_button);
                Button cancelButton = findViewById(R.id.cancel);
                Button saveButton = findViewById(R.id.save);

                // The edit fields show full side lengths, which are twice the stored half-extents.
                wEdit.setText(String.valueOf(Math.round(w_current * 2)));
                hEdit.setText(String.valueOf(Math.round(h_current * 2)));

                paintingSurface.setDevice(deviceModel);

                defaultButton.setOnClickListener(view -> onDefaultButtonClick(type, wEdit, hEdit));
                appButton.setOnClickListener(view -> onApplyButtonClick(wEdit, hEdit, currentPos, paintingSurface, setZone_button, saveButton));
                paintingSurface.setOnResizeListener((left, top, right, bottom, isSquare) -> onPaintingSurfaceResize(left, top, right, bottom, isSquare, wEdit, hEdit, saveButton));

                // On the first run a help fragment is shown instead, and the editing panels appear
                // only when it closes. The flag is then written synchronously with commit.
                boolean firstZoneRun = settings.getBoolean("first_zone_run", true);
                if (!firstZoneRun) {
                    bottomCreateLayout.setVisibility(View.VISIBLE);
                    setZone_button.setVisibility(View.VISIBLE);

                    setZone_button.setOnClickListener(view -> {
                        if (bottomEditLayout.getVisibility() != View.VISIBLE) {
                            // Toggles the edit panel with a slide animation. On hide, INVISIBLE is
                            // set only after the down animation ends, so the panel stays visible
                            // while it slides.
                            bottomEditLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up));
                            bottomEditLayout.setVisibility(View.VISIBLE);
                            paint_map_button.setVisibility(View.GONE);
                        } else {
                            Animation animator = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                            animator.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    bottomEditLayout.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            bottomEditLayout.startAnimation(animator);
                            paint_map_button.setVisibility(View.VISIBLE);
                        }
                    });

                    // The surface is given the zone's north, east, south and west edges.
                    paintingSurface.setSize((float) ptop.getLatitude(), (float) pright.getLongitude(),
                            (float) pbottom.getLatitude(), (float) pleft.getLongitude());
                    paintingSurface.setVisibility(View.VISIBLE);

                    // Margins are derived from the north and east corner points. The box arguments
                    // are north, east, south, west, widened by 10% of those differences.
                    double lat_step = Math.abs(ptop.getLatitude() - pright.getLatitude()) * 0.1;
                    double lon_step = Math.abs(ptop.getLongitude() - pright.getLongitude()) * 0.1;
                    BoundingBox boundingBox = new BoundingBox(ptop.getLatitude() + lat_step,
                            pright.getLongitude() + lon_step,
                            pbottom.getLatitude() - lat_step, pleft.getLongitude() - lon_step);

                    // A new map listener is added on each entry into resize mode and never removed
                    // here, so repeated entries stack listeners. Each one redraws the surface on
                    // zoom.
                    mMapView.post(() -> {
                            mMapView.addMapListener(new MapListener() {
                                @Override
                                public boolean onScroll(ScrollEvent event) {
                                    return false;
                                }

                                @Override
                                public boolean onZoom(ZoomEvent event) {
                                    paintingSurface.setSize((float) ptop.getLatitude(), (float) pright.getLongitude(),
                                            (float) pbottom.getLatitude(), (float) pleft.getLongitude());
                                    return true;
                                }
                            });
                            paintingSurface.updateDistance();
                            mMapView.zoomToBoundingBox(boundingBox, true);
                    });
                    paint_map_button.setVisibility(View.VISIBLE);
                    center_on_device = false;
                    paint_map_button.setImageResource(R.drawable.ic_map);
                } else {
                    helpLayout.setVisibility(View.VISIBLE);
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    PaintHelpFragment paintHelpFragment = new PaintHelpFragment();
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.replace(R.id.help_fragment, paintHelpFragment, "helpfragment");
                    ft.commit();

                    paintHelpFragment.setOnCloseListener(() -> {
                        FragmentTransaction ft1 = fm.beginTransaction();
                        ft1.remove(paintHelpFragment);
                        ft1.commit();

                        helpLayout.setVisibility(View.GONE);

                        // The help has been seen (first_zone_run is now false), so this enters
                        // resize mode again with the box and its panels.
                        onClick(v);
                    });
                    // Persisted immediately so the help is shown only once, even if the user
                    // leaves mid-edit.
                    settings_editor.putBoolean("first_zone_run", false).commit();
                }

                // Switches between painting mode, where the surface takes input, and map mode,
                // where the surface is hidden so the map can be panned.
                paint_map_button.setOnClickListener(view -> {
                    if (paintingSurface.getVisibility() == View.VISIBLE) {
                        paintingSurface.setVisibility(View.GONE);
                        paint_map_button.setImageResource(R.drawable.ic_zone_area);
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_map_mode));
                    } else {
                        paintingSurface.setVisibility(View.VISIBLE);
                        paint_map_button.setImageResource(R.drawable.ic_map);
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.zone_paint_mode));
                        zoom_layout.setVisibility(View.GONE);
                    }
                });

                cancelButton.setOnClickListener(view -> onCancelButtonClick(bottomCreateLayout, paintingSurface, bottomEditLayout, paint_map_button, setZone_button));

                saveButton.setOnClickListener(view -> onSaveButtonClick(type, paintingSurface, wEdit, hEdit, bottomCreateLayout, bottomEditLayout, paint_map_button, setZone_button));
            }

            // Saves the painted size as half-extents for the selected type, updates the helper
            // text, and then leaves resize mode the same way cancel does.
            private void onSaveButtonClick(int type, CustomPaintingSurface paintingSurface, TextInputEditText wEdit, TextInputEditText hEdit, TransparentPanelBtns bottomCreateLayout, TransparentPanelBtns bottomEditLayout, FloatingActionButton paint_map_button, ImageView setZone_button) {
                if (type == 0) {
                    settings_editor.putFloat("w_50", paintingSurface.getDistW() / 2);
                    settings_editor.putFloat("h_50", paintingSurface.getDistH() / 2);
                    settings_editor.commit();
                    // The stock text is kept only when the fields read exactly the default full
                    // side as text, for example "50" and "50" for type 0.
                    if (wEdit.getText().toString().equals("50") && (hEdit.getText().toString().equals("50")))
                        t_zone_layout.setHelperText(getString(R.string.zone_type1));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type1).split("-")[0] + "- " + Math.round(paintingSurface.getDistW()) +
                                        "x" + Math.round(paintingSurface.getDistH()) + "m");
                } else if (type == 1) {
                    settings_editor.putFloat("w_100", paintingSurface.getDistW() / 2);
                    settings_editor.putFloat("h_100", paintingSurface.getDistH() / 2);
                    settings_editor.commit();
                    if (wEdit.getText().toString().equals("100") && (hEdit.getText().toString().equals("100")))
                        t_zone_layout.setHelperText(getString(R.string.zone_type2));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type2).split("-")[0] + "- " + Math.round(paintingSurface.getDistW()) +
                                        "x" + Math.round(paintingSurface.getDistH()) + "m");
                } else if (type == 2) {
                    settings_editor.putFloat("w_500", paintingSurface.getDistW() / 2);
                    settings_editor.putFloat("h_500", paintingSurface.getDistH() / 2);
                    settings_editor.commit();
                    if (wEdit.getText().toString().equals("500") && (hEdit.getText().toString().equals("500")))
                        t_zone_layout.setHelperText(getString(R.string.zone_type3));
                    else
                        t_zone_layout.setHelperText(
                                getString(R.string.zone_type3).split("-")[0] + "- " + Math.round(paintingSurface.getDistW()) +
                                        "x" + Math.round(paintingSurface.getDistH()) + "m");
                }
                onCancelButtonClick(bottomCreateLayout, paintingSurface, bottomEditLayout, paint_map_button, setZone_button);
            }

            // Leaves resize mode. It hides all editing controls, reopens the quick zone sheet,
            // restores the bottom navigation unless hidden by preference, and resumes tracking
            // updates.
            private void onCancelButtonClick(TransparentPanelBtns bottomCreateLayout, CustomPaintingSurface paintingSurface, TransparentPanelBtns bottomEditLayout, FloatingActionButton paint_map_button, ImageView setZone_button) {
                bottomCreateLayout.setVisibility(View.GONE);
                paintingSurface.setVisibility(View.GONE);
                bottomEditLayout.setVisibility(View.GONE);
                paint_map_button.setVisibility(View.GONE);
                setZone_button.setVisibility(View.GONE);

                blurView.setVisibility(View.VISIBLE);
                quickZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                isResizeZone = false;

                if (!settings.getBoolean("pref_hide_bottom_panel", false))
                    showBottomNavigationView(bottomNavigation);

                setButtonsVisibilityOnEditZone(!isResizeZone);

                //Update track info
                StartTimer();
                ShowTrackersPosition(true);
            }

            // Converts the painted rectangle's screen corners to map points and measures its sides
            // in metres. Save is enabled only when the surface reports isSquare.
            private void onPaintingSurfaceResize(float left, float top, float right, float bottom, boolean isSquare, TextInputEditText wEdit, TextInputEditText hEdit, Button saveButton) {
                Projection projection = mMapView.getProjection();
                ArrayList<GeoPoint> geoPoints = new ArrayList<>();
                IGeoPoint screenPoint0 = projection.fromPixels(Math.round(left), Math.round(top));
                IGeoPoint screenPoint1 = projection.fromPixels(Math.round(left), Math.round(bottom));
                IGeoPoint screenPoint2 = projection.fromPixels(Math.round(right), Math.round(top));

                GeoPoint leftTopPoint = new GeoPoint(screenPoint0);
                GeoPoint leftBottomPoint = new GeoPoint(screenPoint1);
                GeoPoint rightTopPoint = new GeoPoint(screenPoint2);

                int distH = (int) Math.round(leftTopPoint.distanceToAsDouble(leftBottomPoint));
                int distW = (int) Math.round(leftTopPoint.distanceToAsDouble(rightTopPoint));

                // distH goes into the width field and distW into the height field, exactly as
                // written.
                wEdit.setText(String.valueOf(Math.round(distH)));
                hEdit.setText(String.valueOf(Math.round(distW)));

                if (!isSquare)
                    saveButton.setEnabled(false);
                else
                    saveButton.setEnabled(true);
            }

            // Rebuilds the surface from typed full sizes, halved to half-extents. Non-numeric
            // field text makes parseFloat throw.
            private void onApplyButtonClick(TextInputEditText wEdit, TextInputEditText hEdit, GeoPoint currentPos, CustomPaintingSurface paintingSurface, ImageView setZone_button, Button saveButton) {
                Commons.hideKeyboard(Activity_Main.this);

                float w_temp = Float.parseFloat(wEdit.getText().toString()) / 2;
                float h_temp = Float.parseFloat(hEdit.getText().toString()) / 2;

                GeoPoint ptop = currentPos.destinationPoint(w_temp, 0);
                GeoPoint pbottom = currentPos.destinationPoint(w_temp, 180);
                GeoPoint pright = currentPos.destinationPoint(h_temp, 90);
                GeoPoint pleft = currentPos.destinationPoint(h_temp, 270);

                double lat_step = Math.abs(ptop.getLatitude() - pright.getLatitude()) * 0.1;
                double lon_step = Math.abs(ptop.getLongitude() - pright.getLongitude()) * 0.1;

                BoundingBox boundingBox = new BoundingBox(ptop.getLatitude() + lat_step,
                        pright.getLongitude() + lon_step,
                        pbottom.getLatitude() - lat_step, pleft.getLongitude() - lon_step);

                paintingSurface.setSize((float) ptop.getLatitude(), (float) pright.getLongitude(),
                        (float) pbottom.getLatitude(), (float) pleft.getLongitude());
                paintingSurface.updateDistance();

                mMapView.post(() -> {
                        mMapView.addMapListener(new MapListener() {
                            @Override
                            public boolean onScroll(ScrollEvent event) {
                                return false;
                            }

                            @Override
                            public boolean onZoom(ZoomEvent event) {
                                paintingSurface.setSize((float) ptop.getLatitude(), (float) pright.getLongitude(),
                                        (float) pbottom.getLatitude(), (float) pleft.getLongitude());
                                return true;
                            }
                        });
                        mMapView.zoomToBoundingBox(boundingBox, true);
                });
                // Toggles the edit panel, normally hiding it after the values are applied.
                setZone_button.callOnClick();
                saveButton.setEnabled(true);
            }

            // Resets the fields to the type's default full size: 50, 100 or 500 m. Nothing is
            // applied or saved until Apply or Save is pressed.
            private void onDefaultButtonClick(int type, TextInputEditText wEdit, TextInputEditText hEdit) {
                float w_temp = 0.0f, h_temp = 0.0f;
                if (type == 0) {
                    w_temp = 25;
                    h_temp = 25;
                } else if (type == 1) {
                    w_temp = 50;
                    h_temp = 50;
                } else if (type == 2) {
                    w_temp = 250;
                    h_temp = 250;
                }
                wEdit.setText(String.valueOf(Math.round(w_temp * 2)));
                hEdit.setText(String.valueOf(Math.round(h_temp * 2)));
            }
        });

        blurView.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.GONE);

        hideTopSheet(true, false);
        infoButton.setVisibility(View.GONE);
        layerButton.hide();

        quickZoneBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Mode value 2 marks quick-zone creation in the shared view model.
        trackerPathViewModel.setCreateZoneMode(2);
    }

    /**
     * Returns the index of the entry equal to the field's text. If nothing matches, including
     * empty text, it returns the array length, which is out of range for indexing.
     */
    private static int getAutoCompleteSelectedItemPosition(MaterialAutoCompleteTextView alert_spinner, String[] zone_alerts) {
        int position = 0;
        for (String zone_alert : zone_alerts) {
            if (zone_alert.equals(alert_spinner.getText().toString()))
                return position;
            position++;
        }
        return position;
    }

    /**
     * When enabled, the first back press within 3 s shows a hint and returns true, consuming the
     * press. A second press within 3 s returns false, letting the exit proceed.
     */
    private boolean twoClickExit() {
        if (settings.getBoolean("pref_2click_exit", false)) {
            if (System.currentTimeMillis() - exitTime > 3000) {
                Snackbar snackbar = Snackbar.make(drawer, getString(R.string.click_to_exit_message), 3000);
                View view = snackbar.getView();
                TextView tv = view.findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setTextSize(17f);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                // Assumes the snackbar view uses FrameLayout params. A different parent layout
                // would make this cast fail.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(params.leftMargin + 10, params.topMargin,
                        params.rightMargin + 10, params.bottomMargin + 5);
                view.setLayoutParams(params);
                view.setBackgroundColor(getResources().getColor(R.color.colorNavHeader));

                snackbar.show();
                exitTime = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }
    private MaterialCheckBox deviceInfoCacheCheck;

    //Окно подробной информации об устройстве
    @SuppressLint("SetTextI18n")
    private void showDeviceInfo(Commons.DeviceInfo device, String deviceCode, DeviceModel deviceModel, int picture, boolean demo) {
        // Only a fresh open (dialog not yet visible) resets the date selection flag; refreshing an
        // already open dialog keeps the user's current date choice.
        if (infoDialog.getVisibility() != View.VISIBLE) {
            firstDateSelected = true;
        }
        deviceInfoCode = deviceCode;
        Context mContext = getApplicationContext();
        final Context dialogContext = mContext;
        if (!deviceModel.isEnabled()) {
            MaterialAlertDialogBuilder mDialogBuilder = new MaterialAlertDialogBuilder(this);
            mDialogBuilder.setTitle(getString(R.string.block_device_title))
                    .setMessage(getString(R.string.block_device_text))
                    .setIcon(R.drawable.ic_warning_dialog_material)
                    .setCancelable(false)
                    .setNegativeButton("ОК", (dialogInterface, i) -> dialogInterface.cancel());
            mDialogBuilder.show();
            return;
        }
        if (deviceModel.getGpslbs().equalsIgnoreCase("s")) {
            // For "s" devices, latitude and longitude both exactly 1.1 are treated as "no data
            // yet" and the dialog is not opened. Any other pair, including 0.0/0.0, passes this
            // check.
            if (deviceModel.getLatitude() == 1.1 && deviceModel.getLongitude() == 1.1) {
                MaterialAlertDialogBuilder mDialogBuilder = new MaterialAlertDialogBuilder(this);
                mDialogBuilder.setTitle(getString(R.string.block_device_title))
                        .setMessage(getString(R.string.block_device_nodata))
                        .setIcon(R.drawable.ic_warning_dialog_material)
                        .setCancelable(false)
                        .setNegativeButton("ОК", (dialogInterface, i) -> dialogInterface.cancel());
                mDialogBuilder.show();
                return;
            }
        }
        getDatesWithData(List.of(getCurrentDevice()));

        String deviceName = device.GetDeviceName();
        if (deviceName.equals("")) deviceName = device.GetModel();
        String model_text = device.GetModel();
        String user = device.GetUsername();
        // A device that has a link shows "-" as its user. That also means the owner check for the
        // delete row below can never match it.
        if (device.getLink() != null) user = "-";
        // The IMEI of the device on screen is written synchronously with commit(). It is written
        // again just before each device fragment is created, so the stored value always follows
        // the dialog being built.
        settings_editor.putString("rtt_imei", device.getImei());
        settings_editor.commit();
        if (device != null) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                // The delete row is only shown for demo data that belongs to the logged-in user.
                // The scroll area is anchored above that row so the row does not cover it.
                if (demo == true && user.equals(sp.getString("pref_lgt_login", ""))) {
                    ((RelativeLayout.LayoutParams) ((ScrollView) findViewById(R.id.scroll)).getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.delete_layout);
                    ((LinearLayout) findViewById(R.id.delete_layout)).setVisibility(View.VISIBLE);
                }
                if (deviceName != null)
                    ((TextView) findViewById(R.id.device_name_text)).setText(deviceName);
                ((TextView) findViewById(R.id.device_model_text)).setText(model_text);
                ((TextView) findViewById(R.id.user_text)).setText(user);
                double lat = deviceModel.getLatitude();
                BigDecimal bd_lat = new BigDecimal(lat);
                // RoundingMode.UP rounds away from zero, in both directions. For example, 55.75581
                // becomes 55.7559 and -37.61731 becomes -37.6174. new BigDecimal(double) works on
                // the exact binary value, so a value whose binary form lies just past four
                // decimals can also move up one step.
                bd_lat = bd_lat.setScale(4, RoundingMode.UP);
                lat = bd_lat.doubleValue();
                ((TextView) findViewById(R.id.text_lat)).setText(String.valueOf(lat));
                double lon = deviceModel.getLongitude();
                BigDecimal bd_lon = new BigDecimal(lon);
                bd_lon = bd_lon.setScale(4, RoundingMode.UP);
                lon = bd_lon.doubleValue();
                ((TextView) findViewById(R.id.text_lon)).setText(String.valueOf(lon));
                TextView textDate = (TextView) findViewById(R.id.text_date);
                TextView text_date1 = (TextView) findViewById(R.id.text_date1);
                textDate.setText(Commons.getTrackerActiveState(mContext, deviceModel));
                text_date1.setText(deviceModel.getDate() + " " + deviceModel.getTime());

                // Demo data hides the "active state" line and its title. The raw date and time
                // line stays visible.
                if (demo) {
                    textDate.setVisibility(View.GONE);
                    findViewById(R.id.text_date_title).setVisibility(View.GONE);
                }
                TextView text_tracker = (TextView) findViewById(R.id.text_tracker);
                if (String.valueOf(deviceModel.getAct()).equals("1"))
                    text_tracker.setText(getApplicationContext().getResources().getString(R.string.device_info_turnon));
                else
                    text_tracker.setText(getApplicationContext().getResources().getString(R.string.device_info_turnoff));
                if (demo) {
                    text_tracker.setVisibility(View.GONE);
                } else {
                    text_tracker.setVisibility(View.VISIBLE);
                }

                ((TextView) findViewById(R.id.text_speed)).setText(String.valueOf(deviceModel.getSpeed()) + " " + getApplicationContext().getResources().getString(R.string.device_info_spd));
                ((TextView) findViewById(R.id.text_azimuth)).setText(String.valueOf(deviceModel.getAzimuth()));
                ((TextView) findViewById(R.id.text_altitude)).setText(String.valueOf(deviceModel.getAltitude()));

                TextView valid_title = (TextView) findViewById(R.id.valid_title);

                MaterialCardView gps_layout = (MaterialCardView) findViewById(R.id.gps_layout);
                MaterialCardView send_button = (MaterialCardView) findViewById(R.id.send_button_card);
                // The distance button is offered only when both coordinates are non-zero. A device
                // with either coordinate at exactly 0.0 loses the button for this dialog.
                if (deviceModel.getLatitude() != 0.0 && deviceModel.getLongitude() != 0.0) {
                    send_button.setOnClickListener(view -> PathOnOff(1, current_device, R.string.viewer_distance, R.string.viewer_distance_stop, true));
                } else {
                    send_button.setVisibility(View.GONE);
                }
                // Every sensor card below follows the same rule: an empty formatted string hides
                // the card, otherwise the text is rendered as HTML.
                if (deviceModel.getGPSData(mContext).equals("")) {
                    gps_layout.setVisibility(View.GONE);
                } else {
                    gps_layout.setVisibility(View.VISIBLE);
                    valid_title.setText(Html.fromHtml(deviceModel.getGPSData(mContext)));
                }
                TextView glonass_text = (TextView) findViewById(R.id.glonass_text);
                MaterialCardView glonass_layout = (MaterialCardView) findViewById(R.id.glonass_layout);
                if (deviceModel.getGlonassData(mContext).equals("")) {
                    glonass_layout.setVisibility(View.GONE);
                } else {
                    glonass_layout.setVisibility(View.VISIBLE);
                    glonass_text.setText(Html.fromHtml(deviceModel.getGlonassData(mContext)));
                }
                TextView gsm_text = (TextView) findViewById(R.id.gsm_text);
                MaterialCardView gsm_layout = (MaterialCardView) findViewById(R.id.gsm_layout);
                // The cache checkbox is cleared every time the dialog is filled, so its state
                // never carries over from one device to the next.
                deviceInfoCacheCheck = (MaterialCheckBox) findViewById(R.id.cache_check_dlg);
                deviceInfoCacheCheck.setChecked(false);
                if (deviceModel.getGsmData(mContext).equals("")) {
                    gsm_layout.setVisibility(View.GONE);
                } else {
                    gsm_layout.setVisibility(View.VISIBLE);
                    gsm_text.setText(Html.fromHtml(deviceModel.getGsmData(mContext)));
                }
                TextView app_text = (TextView) findViewById(R.id.app_text);
                MaterialCardView app_layout = (MaterialCardView) findViewById(R.id.app_layout);
                if (deviceModel.getAppData(mContext).equals("")) {
                    app_layout.setVisibility(View.GONE);
                } else {
                    app_layout.setVisibility(View.VISIBLE);
                    app_text.setText(Html.fromHtml(deviceModel.getAppData(mContext)));
                }
                TextView temp_text = (TextView) findViewById(R.id.temp_text);
                MaterialCardView temp_layout = (MaterialCardView) findViewById(R.id.temp_layout);
                if (deviceModel.getTemperature(mContext).equals("")) {
                    temp_layout.setVisibility(View.GONE);
                } else {
                    temp_layout.setVisibility(View.VISIBLE);
                    temp_text.setText(Html.fromHtml(deviceModel.getTemperature(mContext)));
                }
                TextView bat_text = (TextView) findViewById(R.id.bat_text);
                MaterialCardView bat_layout = (MaterialCardView) findViewById(R.id.bat_layout);
                if (deviceModel.getBatteryData(mContext).equals("")) {
                    bat_layout.setVisibility(View.GONE);
                } else {
                    bat_layout.setVisibility(View.VISIBLE);
                    bat_text.setText(Html.fromHtml(deviceModel.getBatteryData(mContext)));
                }
                TextView motion_text = (TextView) findViewById(R.id.motion_text);
                MaterialCardView motion_layout = (MaterialCardView) findViewById(R.id.motion_layout);
                if (deviceModel.getMotionData(mContext).equals("")) {
                    motion_layout.setVisibility(View.GONE);
                } else {
                    motion_layout.setVisibility(View.VISIBLE);
                    motion_text.setText(Html.fromHtml(deviceModel.getMotionData(mContext)));
                }
                TextView odo_text = (TextView) findViewById(R.id.odo_text);
                MaterialCardView odo_layout = (MaterialCardView) findViewById(R.id.odo_layout);
                if (deviceModel.getOdometrData(mContext).equals("")) {
                    odo_layout.setVisibility(View.GONE);
                } else {
                    odo_layout.setVisibility(View.VISIBLE);
                    odo_text.setText(Html.fromHtml(deviceModel.getOdometrData(mContext)));
                }
                TextView accel_text = (TextView) findViewById(R.id.accel_text);
                MaterialCardView accel_layout = (MaterialCardView) findViewById(R.id.accel_layout);
                if (deviceModel.getAccelData(mContext).equals("")) {
                    accel_layout.setVisibility(View.GONE);
                } else {
                    accel_layout.setVisibility(View.VISIBLE);
                    accel_text.setText(Html.fromHtml(deviceModel.getAccelData(mContext)));
                }
                TextView signal_text = (TextView) findViewById(R.id.signal_text);
                MaterialCardView signal_layout = (MaterialCardView) findViewById(R.id.signal_layout);
                if (deviceModel.getSignalData(mContext).equals("")) {
                    signal_layout.setVisibility(View.GONE);
                } else {
                    signal_layout.setVisibility(View.VISIBLE);
                    signal_text.setText(Html.fromHtml(deviceModel.getSignalData(mContext)));
                }
                TextView sos_text = (TextView) findViewById(R.id.sos_text);
                MaterialCardView sos_layout = (MaterialCardView) findViewById(R.id.sos_layout);
                if (deviceModel.getSosData(mContext).equals("")) {
                    sos_layout.setVisibility(View.GONE);
                } else {
                    sos_layout.setVisibility(View.VISIBLE);
                    sos_text.setText(Html.fromHtml(deviceModel.getSosData(mContext)));
                }
                TextView event_text = (TextView) findViewById(R.id.event_text);
                ImageView event_image = (ImageView) findViewById(R.id.event_image);
                MaterialCardView event_layout = (MaterialCardView) findViewById(R.id.event_layout);
                if (deviceModel.getEventsData(mContext).equals("")) {
                    event_layout.setVisibility(View.GONE);
                } else {
                    event_layout.setVisibility(View.VISIBLE);
                    // A "customtext" event gets the green icon. Otherwise, a wieventcode of 1
                    // hides the icon, and any other code shows the default icon.
                    if (deviceModel.getEventcode().equals("customtext"))
                        event_image.setImageResource(R.drawable.eventgreen);
                    else {
                        if (deviceModel.getWieventcode() == 1) event_image.setVisibility(View.GONE);
                        else event_image.setImageResource(R.drawable.sh_first);
                    }
                    event_text.setText(Html.fromHtml(deviceModel.getEventsData(mContext)));
                }
                TextView big_text = (TextView) findViewById(R.id.big_text);
                MaterialCardView big_layout = (MaterialCardView) findViewById(R.id.big_layout);
                if (deviceModel.getBigData(mContext).equals("")) {
                    big_layout.setVisibility(View.GONE);
                } else {
                    big_layout.setVisibility(View.VISIBLE);
                    big_text.setText(Html.fromHtml(deviceModel.getBigData(mContext)));
                }
                TextView in_text = (TextView) findViewById(R.id.in_text);
                MaterialCardView in_layout = (MaterialCardView) findViewById(R.id.in_layout);
                if (deviceModel.getInputData(mContext).equals("")) {
                    in_layout.setVisibility(View.GONE);
                } else {
                    in_layout.setVisibility(View.VISIBLE);
                    in_text.setText(Html.fromHtml(deviceModel.getInputData(mContext)));
                }
                infoProgress = (ProgressBar) findViewById(R.id.info_progress);
                NestedScrollView scroll_main = (NestedScrollView) findViewById(R.id.scroll_main);
                ScrollView scroll_zone = (ScrollView) findViewById(R.id.scroll_zone);
                RelativeLayout track_layout = (RelativeLayout) findViewById(R.id.track_layout);
                ScrollView scroll_track = (ScrollView) findViewById(R.id.scroll_track);
                ScrollView scroll_filter = (ScrollView) findViewById(R.id.scroll_filter);
                ImageView sort_button = (ImageView) findViewById(R.id.track_sort_button);
                TextView track_title = (TextView) findViewById(R.id.track_title);
                TextView zoneDeny = (TextView) findViewById(R.id.zone_deny);
                RelativeLayout scroll_state = (RelativeLayout) findViewById(R.id.scroll_state);
                ScrollView scroll_state_layout = (ScrollView) findViewById(R.id.scroll_state_layout);
                FrameLayout fragment_layout = (FrameLayout) findViewById(R.id.fragment_layout);
                FrameLayout fragment_layout1 = (FrameLayout) findViewById(R.id.fragment1_layout);
                ImageView set_button = (ImageView) findViewById(R.id.set_button);
                RecyclerView sms_recycle = (RecyclerView) findViewById(R.id.sms_recycle);
                RelativeLayout sms_layout = (RelativeLayout) findViewById(R.id.sms_layout);
                TextView sms_no_data = (TextView) findViewById(R.id.sms_no_data);
                LinearLayout sms_btn_layout = (LinearLayout) findViewById(R.id.sms_btn_layout);
                Button sms_create_button = (Button) findViewById(R.id.sms_create_button);
                Button sms_assign_button = (Button) findViewById(R.id.sms_assign_button);
                ImageView infoIcon = (ImageView) findViewById(R.id.info_icon);
                ((TextView) findViewById(R.id.text_lat_title)).setText(getString(R.string.device_info_lat).replace(":", ""));
                ((TextView) findViewById(R.id.text_lon_title)).setText(getString(R.string.device_info_lon).replace(":", ""));
                infoIcon.setImageResource(picture);

                sort_button.setOnClickListener(view -> {
                    if (scroll_track.getVisibility() == View.VISIBLE) {
                        sort_button.setImageResource(R.drawable.ic_date_track);
                        scroll_filter.setVisibility(View.VISIBLE);
                        scroll_track.setVisibility(View.INVISIBLE);
                        track_title.setText(dialogContext.getString(R.string.info_tab_track_filter));
                    } else {
                        sort_button.setImageResource(R.drawable.ic_sort);
                        scroll_filter.setVisibility(View.INVISIBLE);
                        scroll_track.setVisibility(View.VISIBLE);
                        track_title.setText(dialogContext.getString(R.string.info_tab_track_main));
                    }

                });
                MaterialButton delete = (MaterialButton) findViewById(R.id.delete_button);
                MaterialButton delete_all = (MaterialButton) findViewById(R.id.deleteall_button);

                // All seven tabs are made visible first, and each rule below only hides or
                // re-shows tabs. The rules run in a fixed order, and later ones override earlier
                // ones, so reordering them changes which tabs a user sees.
                tabLayout.getTabAt(0).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(1).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(2).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(3).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(4).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(5).view.setVisibility(View.VISIBLE);
                tabLayout.getTabAt(6).view.setVisibility(View.VISIBLE);
                set_button.setVisibility(View.VISIBLE);
                // info_dlg_tabs holds six booleans chosen in the settings screen. Entry i controls
                // tab i+1, so tab 0 (main info) can never be hidden this way.
                ArrayList<Boolean> tabs_view = null;
                if (sp.contains("info_dlg_tabs")) {
                    String str = sp.getString("info_dlg_tabs", "");
                    // A stored value that is empty or contains "{}" counts as unset, the same as a
                    // missing key.
                    if (!str.contains("{}") && str.length() != 0) {
                        try {
                            Gson gson1 = new Gson();
                            tabs_view = gson1.fromJson(str, new com.google.gson.reflect.TypeToken<ArrayList<Boolean>>() {
                            }.getType());
                        } catch (Exception e) {
                            // If the stored JSON cannot be parsed, the list falls back to all six
                            // tabs on, and that default is saved so the next open parses cleanly.
                            tabs_view = new ArrayList<>();
                            tabs_view.add(0, true);
                            tabs_view.add(1, true);
                            tabs_view.add(2, true);
                            tabs_view.add(3, true);
                            tabs_view.add(4, true);
                            tabs_view.add(5, true);
                            sp.edit().putString("info_dlg_tabs", new Gson().toJson(tabs_view)).commit();
                        }
                    } else {
                        tabs_view = new ArrayList<>();
                        tabs_view.add(0, true);
                        tabs_view.add(1, true);
                        tabs_view.add(2, true);
                        tabs_view.add(3, true);
                        tabs_view.add(4, true);
                        tabs_view.add(5, true);
                        sp.edit().putString("info_dlg_tabs", new Gson().toJson(tabs_view)).commit();
                    }
                } else {
                    tabs_view = new ArrayList<>();
                    tabs_view.add(0, true);
                    tabs_view.add(1, true);
                    tabs_view.add(2, true);
                    tabs_view.add(3, true);
                    tabs_view.add(4, true);
                    tabs_view.add(5, true);
                    sp.edit().putString("info_dlg_tabs", new Gson().toJson(tabs_view)).commit();
                }
                // A list stored with only five entries is padded with true for the sixth (the SMS
                // tab) and saved back. For example, [true,false,true,true,true] becomes
                // [true,false,true,true,true,true].
                if (tabs_view.size() == 5) {
                    tabs_view.add(5, true);
                    sp.edit().putString("info_dlg_tabs", new Gson().toJson(tabs_view)).commit();
                }
                // Worked example: with stored [true,false,true,true,true,true], only tab 2 is
                // hidden here.
                if (tabs_view.get(0) == false)
                    tabLayout.getTabAt(1).view.setVisibility(View.GONE);
                if (tabs_view.get(1) == false)
                    tabLayout.getTabAt(2).view.setVisibility(View.GONE);
                if (tabs_view.get(2) == false)
                    tabLayout.getTabAt(3).view.setVisibility(View.GONE);
                if (tabs_view.get(3) == false)
                    tabLayout.getTabAt(4).view.setVisibility(View.GONE);
                if (tabs_view.get(4) == false)
                    tabLayout.getTabAt(5).view.setVisibility(View.GONE);
                if (tabs_view.get(5) == false)
                    tabLayout.getTabAt(6).view.setVisibility(View.GONE);
                // A device counts as assigned unless it belongs to someone other than "my device"
                // and has no phone number.
                boolean is_assign_status = true;
                if (device != null) {
                    if (!device.GetUsername().equals(getString(R.string.mydevice)) && device.getPhone().length() == 0)
                        is_assign_status = false;
                    else
                        is_assign_status = true;
                }
                // Because of how && and || group here, an unassigned device always loses the SMS
                // tab. A non-null tariff with a PIN code, or a login containing "*", also hides
                // it.
                if (tarifParams != null && (tarifParams.getPinCode() != 0 || sp.getString("pref_lgt_login", "").contains("*")) || !is_assign_status) {
                    tabLayout.getTabAt(6).view.setVisibility(View.GONE);
                } else {
                    // SMS command collections are stored per login under "sms_collection_<login>"
                    // as a JSON list.
                    String sms_collections_store = sp.getString("sms_collection_" + sp.getString("pref_lgt_login", ""), "");
                    ArrayList<SmsCollection> smsCollections = null;
                    if (sms_collections_store == null || sms_collections_store.length() == 0) {
                        smsCollections = null;
                    } else {
                        Gson gson = new Gson();
                        smsCollections = gson.fromJson(sms_collections_store, new TypeToken<ArrayList<SmsCollection>>() {
                        }.getType());
                    }
                    if (smsCollections == null) smsCollections = new ArrayList<>();
                    ArrayList<SmsCollection> sms_collections = smsCollections;
                    ArrayList commands_collection = null;
                    if (sms_collections != null) {
                        for (SmsCollection smsCollection : sms_collections) {
                            // If several collections list this tracker, the last one in the list
                            // wins.
                            if (smsCollection.getAssignedTrackers().contains(deviceCode)) {
                                commands_collection = smsCollection.getSmsList();
                            }
                        }
                        // There are three states for the message area. With no collection
                        // assigned, the "no data" text appears together with the create and assign
                        // buttons. With an assigned but empty collection, only a "no commands"
                        // text appears. With commands present, neither appears.
                        if (commands_collection == null) {
                            commands_collection = new ArrayList<>();
                            sms_no_data.setVisibility(View.VISIBLE);
                            sms_btn_layout.setVisibility(View.VISIBLE);
                            sms_no_data.setText(R.string.sms_nodata_dialog);
                        } else if (commands_collection != null && commands_collection.size() == 0) {
                            sms_no_data.setVisibility(View.VISIBLE);
                            sms_btn_layout.setVisibility(View.GONE);
                            sms_no_data.setText(R.string.sms_command_nodata_dialog);
                        } else {
                            sms_no_data.setVisibility(View.GONE);
                            sms_btn_layout.setVisibility(View.GONE);
                        }
                        sms_create_button.setOnClickListener(view -> {
                            hideAnimationInfoDialog();
                            Intent deviceIntent = new Intent(Activity_Main.this, DeviceActivity.class);
                            deviceIntent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                            deviceIntent.setAction("createcommand");
                            startActivityForResult(deviceIntent, 500);
                        });
                        // Assigning is disabled when the login has no collections at all, because
                        // there would be nothing to assign.
                        if (sms_collections != null && sms_collections.size() == 0) {
                            sms_assign_button.setEnabled(false);
                            sms_assign_button.setTextColor(getResources().getColor(R.color.colorNavHeader));
                        }
                        sms_assign_button.setOnClickListener(view -> {
                            hideAnimationInfoDialog();
                            Intent deviceIntent = new Intent(Activity_Main.this, DeviceActivity.class);
                            deviceIntent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                            deviceIntent.setAction("assigncommand");
                            deviceIntent.putExtra("code", deviceCode);
                            startActivityForResult(deviceIntent, 500);
                        });
                        // The callback runs when a command needs a phone number the device lacks.
                        // It offers to open the device settings on the assign screen for this
                        // device code.
                        SmsCommandAdapter adapter = new SmsCommandAdapter(Activity_Main.this, commands_collection, device, () -> new MaterialAlertDialogBuilder(Activity_Main.this)
                                .setTitle(R.string.warning_title)
                                .setIcon(R.drawable.ic_warning_dialog_material)
                                .setMessage(R.string.no_phone_set)
                                .setPositiveButton(R.string.enter_phone, (dialogInterface, i) -> {
                                    hideAnimationInfoDialog();
                                    Intent deviceIntent = new Intent(Activity_Main.this, DeviceActivity.class);
                                    deviceIntent.putExtra("nocheck", settings.getBoolean("device_nocheck", false));
                                    deviceIntent.setAction("assigncommand");
                                    deviceIntent.putExtra("code", deviceCode);
                                    startActivityForResult(deviceIntent, 500);
                                })
                                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> {

                                }).show());
                        sms_recycle.setLayoutManager(new LinearLayoutManager(Activity_Main.this));
                        sms_recycle.setAdapter(adapter);
                    }
                }
                // The config and command tabs (4 and 5) are only for the user's own Android
                // realtimetracker device that is not a test device. Even then they follow the
                // stored tab choices. Every other device hides both.
                if (device.GetModel().toLowerCase().contains("realtimetracker") && device.GetModel().toLowerCase().contains("android") && device.GetUsername().equals(getString(R.string.mydevice)) && device.getTestDevice() != 1) {
                    if (tabs_view.get(3) == true)
                        tabLayout.getTabAt(4).view.setVisibility(View.VISIBLE);
                    if (tabs_view.get(4) == true)
                        tabLayout.getTabAt(5).view.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.getTabAt(4).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(5).view.setVisibility(View.GONE);
                    if (getSupportFragmentManager().findFragmentByTag("rttconf") != null)
                        Logger.v("RTTViewer_Activity_Main", "RttConf not null", false);
                    else
                        Logger.v("RTTViewer_Activity_Main", "RttConf is null", false);
                }
                // Devices with this fixed hide code, and test devices, lose the track, zone and
                // state tabs and the settings button.
                if (device.GetHideCode().equals("86456123453142658763587") || device.getTestDevice() == 1) {
                    tabLayout.getTabAt(1).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(2).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(3).view.setVisibility(View.GONE);
                    set_button.setVisibility(View.GONE);
                }
                // Tabs are hidden when the login or password is missing. A login containing "*"
                // keeps the tabs. Otherwise a non-zero "apppass" hides them.
                boolean hideTabs = false;
                if (sp.getString("pref_lgt_login", "").equals("") || sp.getString("pref_lgt_passwd", "").equals("")) {
                    hideTabs = true;
                } else {
                    if (!sp.getString("pref_lgt_login", "").equals("") && sp.getString("pref_lgt_login", "").contains("*")) {
                        hideTabs = false;
                    } else {
                        if (sp.getInt("apppass", 0) != 0) hideTabs = true;
                    }
                }
                // Tariff type 4 never shows tabs 4 and 5, even if an earlier rule showed them.
                if (tarifType == 4) {
                    tabLayout.getTabAt(4).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(5).view.setVisibility(View.GONE);
                }
                if (hideTabs) {
                    set_button.setVisibility(View.GONE);
                    // In restricted mode the track tab is hidden only when noTrack is non-zero.
                    // Tabs 2 to 5 and the settings button are always hidden.
                    if (noTrack != 0) tabLayout.getTabAt(1).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(2).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(3).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(4).view.setVisibility(View.GONE);
                    tabLayout.getTabAt(5).view.setVisibility(View.GONE);
                }
                FragmentManager fm = getSupportFragmentManager();
                // The navigation drawer stays locked closed while the info dialog is built and
                // shown.
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // The selected position is stored so that reopening or refreshing the
                        // dialog returns to the same tab.
                        infoTabSelected = tab.getPosition();
                        zoneDeny.setVisibility(View.GONE);
                        // Each case shows exactly one content area and hides the others with
                        // INVISIBLE, so the layouts keep their size.
                        switch (tab.getPosition()) {
                            case 0:
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.VISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                fragment_layout.setVisibility(View.INVISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                initTrackParams();
                                setTrackParams();
                                initParamsDialogLayout(getWindow().getDecorView().getRootView(), view -> clickShowTrackDeviceInfo(), false);
                                ((RelativeLayout) findViewById(R.id.tracker_layout)).setVisibility(View.GONE);
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.VISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                fragment_layout.setVisibility(View.INVISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                scroll_zone.setVisibility(View.VISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                fragment_layout.setVisibility(View.INVISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.INVISIBLE);
                                // Zone result code 1 means the zone data can be drawn, and code 3
                                // shows the access-denied text instead. Any other state, including
                                // no zone yet, starts a load.
                                if (zone != null && zone.getResultCode() == 1) {
                                    initZoneDialogLayout(getWindow().getDecorView().getRootView(), null);
                                } else {
                                    if (zone != null && zone.getResultCode() == 3) {
                                        zoneDeny.setVisibility(View.VISIBLE);
                                        scroll_zone.setVisibility(View.GONE);
                                    } else loadGeozone();
                                }
                                break;
                            case 3:
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.VISIBLE);
                                fragment_layout.setVisibility(View.INVISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                initDeviceStateDialogLayout(getWindow().getDecorView().getRootView());
                                sms_layout.setVisibility(View.INVISIBLE);
                                break;
                            case 4:
                                fragment_layout1.setVisibility(View.VISIBLE);
                                fragment_layout.setVisibility(View.INVISIBLE);
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.INVISIBLE);
                                break;
                            case 5:
                                fragment_layout.setVisibility(View.VISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.INVISIBLE);
                                break;
                            case 6:
                                fragment_layout.setVisibility(View.INVISIBLE);
                                fragment_layout1.setVisibility(View.INVISIBLE);
                                scroll_zone.setVisibility(View.INVISIBLE);
                                track_layout.setVisibility(View.INVISIBLE);
                                scroll_main.setVisibility(View.INVISIBLE);
                                scroll_state.setVisibility(View.INVISIBLE);
                                sms_layout.setVisibility(View.VISIBLE);
                                break;
                        }

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // The command and config fragments are created only when their tabs survived the
                // rules above. Checking the tag first stops a second instance when the dialog is
                // refreshed. The 500 ms and 700 ms delays stagger the two fragment transactions.
                if (tabLayout.getTabAt(5).view.getVisibility() == View.VISIBLE) {
                    if (fm.findFragmentByTag("rtt_com") == null) {
                        settings_editor.putString("rtt_imei", device.getImei());
                        settings_editor.commit();
                        new Handler().postDelayed(() -> {
                            infoProgress.setVisibility(View.VISIBLE);
                            RttComFragment fragment = new RttComFragment();
                            fm.beginTransaction().replace(R.id.fragment_layout, fragment, "rtt_com").commit();
                        }, 500);
                    }
                }
                if (tabLayout.getTabAt(4).view.getVisibility() == View.VISIBLE) {
                    if (fm.findFragmentByTag("rtt_conf") == null) {
                        settings_editor.putString("rtt_imei", device.getImei());
                        settings_editor.commit();
                        new Handler().postDelayed(() -> {
                            RttConfFragment fragment = new RttConfFragment();
                            infoProgress.setVisibility(View.VISIBLE);
                            fm.beginTransaction().replace(R.id.fragment1_layout, fragment, "rtt_conf").commit();
                        }, 700);
                    }
                }
                // This restores the last tab the user chose. If that tab is now hidden, it is
                // still selected.
                tabLayout.getTabAt(infoTabSelected).select();
                set_button.setOnClickListener(view -> {
                    hideAnimationInfoDialog();
                    startActivity(new Intent(Activity_Main.this, InfoDialogSettingsActivity.class));
                });

                // The server reply is matched by substring, so a reply carrying several codes
                // shows several toasts. Only "1000" (deleted) triggers the "need_reload_tracks"
                // broadcast. Any non-empty reply closes the dialog.
                TrackPath.OnDateRequestCompete complete = param -> {
                    if (param != null && param.length() != 0) {
                        if (param.contains("1000")) {
                            CustomTools.ShowToast(dialogContext, dialogContext.getString(R.string.del_ok_hint));
                            dialogContext.sendBroadcast(new Intent("need_reload_tracks"));
                        }
                        if (param.contains("1001"))
                            CustomTools.ShowToast(dialogContext, dialogContext.getString(R.string.del_1001_hint));
                        if (param.contains("1002"))
                            CustomTools.ShowToast(dialogContext, dialogContext.getString(R.string.del_1002_hint));
                        if (param.contains("1003"))
                            CustomTools.ShowToast(dialogContext, dialogContext.getString(R.string.del_1003_hint));
                        hideAnimationInfoDialog();
                    }
                };

                // One listener serves both delete buttons and tells them apart by view id.
                // Deleting is allowed only for tariff type 3, read from preferences with a default
                // of 4, so a missing value blocks deletion.
                View.OnClickListener listener = view -> {
                    int tarif = PreferenceManager.getDefaultSharedPreferences(dialogContext).getInt("tarif_type", 4);
                    if (tarif == 3) {
                        // The info dialog and blur are hidden while the alert is up. Both are
                        // restored on "no" or "close", but not after a confirmed delete, which
                        // closes the dialog.
                        blurView.setVisibility(View.GONE);
                        infoDialog.setVisibility(View.INVISIBLE);
                        MaterialAlertDialogBuilder mDialogBuilder = new MaterialAlertDialogBuilder(dialogContext);
                        mDialogBuilder.setTitle(dialogContext.getString(R.string.block_device_title))
                                .setMessage(dialogContext.getString(R.string.del_point_warning))
                                .setCancelable(false)
                                .setPositiveButton(dialogContext.getString(R.string.yes), (dialogInterface, i) -> {
                                    if (view.getId() == R.id.delete_button) {
                                        // A single delete removes the shown point, identified by
                                        // the device code, the point date and the point id. The
                                        // other button deletes with the ALL type for the same
                                        // device and date.
                                        TrackPath.deletePoints(dialogContext, deviceInfoCode, deviceModel.getDate(), deviceModel.getId(), TrackPath.DeletePointType.SINGLE, complete);
                                    } else {
                                        TrackPath.deletePoints(dialogContext, deviceInfoCode, deviceModel.getDate(), deviceModel.getId(), TrackPath.DeletePointType.ALL, complete);
                                    }
                                    hideAnimationInfoDialog();
                                    dialogInterface.cancel();
                                })
                                .setNegativeButton(dialogContext.getString(R.string.no), (dialogInterface, i) -> {
                                    dialogInterface.dismiss();
                                    infoDialog.setVisibility(View.VISIBLE);
                                    blurView.setVisibility(View.VISIBLE);
                                });
                        mDialogBuilder.show();
                    } else {
                        blurView.setVisibility(View.GONE);
                        infoDialog.setVisibility(View.INVISIBLE);
                        MaterialAlertDialogBuilder mDialogBuilder = new MaterialAlertDialogBuilder(dialogContext);
                        mDialogBuilder.setTitle(dialogContext.getString(R.string.block_device_title))
                                .setMessage(dialogContext.getString(R.string.delete_tarif_error))
                                .setIcon(R.drawable.ic_warning_dialog_material)
                                .setCancelable(false)
                                .setNegativeButton(dialogContext.getString(R.string.close), (dialogInterface, i) -> {
                                    dialogInterface.dismiss();
                                    infoDialog.setVisibility(View.VISIBLE);
                                    blurView.setVisibility(View.VISIBLE);
                                });
                        mDialogBuilder.show();

                    }
                };
                delete.setOnClickListener(listener);
                delete_all.setOnClickListener(listener);
            } catch (NullPointerException e) {
                Logger.e("show device info", "", e, false);
            }
        }
        // The slide animation runs only on first open. A refresh of an already visible dialog just
        // updates its contents.
        if (infoDialog.getVisibility() != View.VISIBLE) {
            infoDialog.clearAnimation();
            if (progress != null) progress.setVisibility(View.VISIBLE);
            // The 200 ms delay lets the filled layout settle before the slide starts. The blur
            // appears when the transition starts, and the progress bar is hidden when it ends.
            new Handler().postDelayed(() -> {
                Slide slide = new Slide();
                slide.setDuration(300);
                slide.setSlideEdge(Gravity.END);
                slide.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        blurView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        if (progress != null) progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {

                    }

                    @Override
                    public void onTransitionPause(Transition transition) {

                    }

                    @Override
                    public void onTransitionResume(Transition transition) {

                    }
                });
                TransitionManager.beginDelayedTransition(infoDialog, slide);
                infoDialog.setVisibility(View.VISIBLE);
            }, 200);
        }
    }

	private ProgressBar infoProgress;

    @Override
    protected void onStart() {
        super.onStart();

        int padding = 80;
	    // The bottom panel height is 80 dp, converted to pixels for the current screen density on
	    // every start.
	    curBottomPanelHeight = Commons.convertDpToPixel((float) padding,this);
    }

	private void clickShowTrackDeviceInfo() {
        // On the newer storage API only the app folder check applies. Otherwise write permission
        // is asked for first. If PermissionActivity gives a null intent, the method carries on
        // without checking the folder.
        if (FileUtils.isNewApiRequired()) {
            if (!checkAppFolder(showAppFolderTrackDeviceLauncher)) {
                return;
            }
        } else if (!Commons.checkWritePermission(this)) {
            Intent intent = PermissionActivity.getIntent(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            if (intent != null) {
                showTrackDeviceLauncher.launch(intent);
                return;
            }
        } else if (!checkAppFolder(showAppFolderTrackDeviceLauncher)) {
            return;
        }

        //Apply the "show from cache" option
        if (deviceInfoCacheCheck != null) {
	        trackerPathViewModel.setShowFromCache(deviceInfoCacheCheck.isChecked());
        }

        if(trackParams != null) {
            // The JSON round trip makes a separate copy, so clearing dates and resetting the time
            // below leaves the trackParams field unchanged.
            TrackPath.TrackParams track_param = new Gson().fromJson(new Gson().toJson(trackParams),
		            TrackPath.TrackParams.class);
            //Clearing dates
            track_param.getDate().clear();

            //Correct time from-to
            track_param.setTimeFrom("00:00");
            track_param.setTimeTo("23:59");

            // commit() writes synchronously, so the new "track_params" are already saved when
            // showTrack runs below.
            settings_editor.putString("track_params", new Gson().toJson(track_param));
            settings_editor.commit();
        }

		showTrack(deviceInfoCode);
		hideAnimationInfoDialog();

    }

	public void hideProgress(){
		if (null!=infoProgress){
			infoProgress.setVisibility(View.GONE);
		}
	}

	///////////////////////////////////////Language selection dialog////////////////////////////////////////
	private void enterReveal() {
		int[] positions = new int[2];
		langNavButton.getLocationOnScreen(positions);
		int centerX = positions[0] + langNavButton.getWidth() / 2;
		int centerY = positions[1];
		//Getting string language values
		String[] languages = getResources().getStringArray(R.array.language_values);
		RelativeLayout en = (RelativeLayout) this.findViewById(R.id.en);
		RelativeLayout ru = (RelativeLayout) this.findViewById(R.id.ru);
		MaterialCheckBox en_check = (MaterialCheckBox) this.findViewById(R.id.en_check);
		MaterialCheckBox ru_check = (MaterialCheckBox) this.findViewById(R.id.ru_check);
		TextView en_text = (TextView) this.findViewById(R.id.en_text);
		TextView ru_text = (TextView) this.findViewById(R.id.ru_text);

		RelativeLayout es = (RelativeLayout) this.findViewById(R.id.es);
		RelativeLayout et = (RelativeLayout) this.findViewById(R.id.et);
		MaterialCheckBox es_check = (MaterialCheckBox) this.findViewById(R.id.es_check);
		MaterialCheckBox et_check = (MaterialCheckBox) this.findViewById(R.id.et_check);
		TextView es_text = (TextView) this.findViewById(R.id.es_text);
		TextView et_text = (TextView) this.findViewById(R.id.et_text);

		en_text.setText(languages[0]);
		ru_text.setText(languages[1]);
		es_text.setText(languages[2]);
		et_text.setText(languages[3]);

		// "pref_language" is stored as a string and parsed each time. The default is the first
		// entry of language_int_values. A non-numeric value makes Integer.valueOf throw. Values 1
		// to 4 check the en, ru, es and et rows. Any other value leaves the checkboxes as the
		// layout set them.
		if (Integer.valueOf(settings.getString("pref_language",
				getResources().getStringArray(R.array.language_int_values)[0])) == 1) {
			en_check.setChecked(true);
			ru_check.setChecked(false);
			es_check.setChecked(false);
			et_check.setChecked(false);
		} else if (Integer.valueOf(settings.getString("pref_language",
				getResources().getStringArray(R.array.language_int_values)[0])) == 2) {
			en_check.setChecked(false);
			ru_check.setChecked(true);
			es_check.setChecked(false);
			et_check.setChecked(false);
		} else if (Integer.valueOf(settings.getString("pref_language",
				getResources().getStringArray(R.array.language_int_values)[0])) == 3) {
			en_check.setChecked(false);
			ru_check.setChecked(false);
			es_check.setChecked(true);
			et_check.setChecked(false);
		} else if (Integer.valueOf(settings.getString("pref_language",
				getResources().getStringArray(R.array.language_int_values)[0])) == 4) {
			en_check.setChecked(false);
			ru_check.setChecked(false);
			es_check.setChecked(false);
			et_check.setChecked(true);
		}


		en.setOnClickListener(view -> {
			en_check.setChecked(true);
			ru_check.setChecked(false);
			es_check.setChecked(false);
			et_check.setChecked(false);
			// need_recreate is read before the new value is written. Picking the language already
			// in use does not rebuild the screen.
			boolean need_recreate = Integer.valueOf(settings.getString("pref_language",
					getResources().getStringArray(R.array.language_int_values)[0])) != 1;
			// commit() is synchronous, so updateLocale, which runs after the exit animation, reads
			// the new language.
			settings.edit().putString("pref_language", "1").commit();
			if (need_recreate) {
				setRewriteWebParams();
                setLanguageButtonImage(1);
			}
			exitReveal(need_recreate);

		});

		ru.setOnClickListener(view -> {
			en_check.setChecked(false);
			ru_check.setChecked(true);
			es_check.setChecked(false);
			et_check.setChecked(false);
			boolean need_recreate = Integer.valueOf(settings.getString("pref_language",
					getResources().getStringArray(R.array.language_int_values)[0])) != 2;
			settings.edit().putString("pref_language", "2").commit();
			if (need_recreate) {
				setRewriteWebParams();
               	setLanguageButtonImage(2);
			}
			exitReveal(need_recreate);
		});

		es.setOnClickListener(view -> {
			en_check.setChecked(false);
			ru_check.setChecked(false);
			es_check.setChecked(true);
			et_check.setChecked(false);
			boolean need_recreate = Integer.valueOf(settings.getString("pref_language",
					getResources().getStringArray(R.array.language_int_values)[0])) != 3;
			settings.edit().putString("pref_language", "3").commit();
			if (need_recreate) {
				setRewriteWebParams();
               	setLanguageButtonImage(3);
			}
			exitReveal(need_recreate);
		});

		et.setOnClickListener(view -> {
			en_check.setChecked(false);
			ru_check.setChecked(false);
			es_check.setChecked(false);
			et_check.setChecked(true);
			boolean need_recreate = Integer.valueOf(settings.getString("pref_language",
					getResources().getStringArray(R.array.language_int_values)[0])) != 4;
			settings.edit().putString("pref_language", "4").commit();
			if (need_recreate) {
				setRewriteWebParams();
                setLanguageButtonImage(4);
			}
			exitReveal(need_recreate);
		});


		langNavButton.setVisibility(View.GONE);
		ScaleAnimation anim = new ScaleAnimation(
				0, 1,
				0, 1,
				ScaleAnimation.ABSOLUTE, centerX,
				ScaleAnimation.ABSOLUTE, centerY
		);
		anim.setDuration(150);
		anim.setInterpolator(new DecelerateInterpolator());
		langLayout.startAnimation(anim);
		langLayout.setVisibility(View.VISIBLE);

	}

	private void updateLocale() {
        String[] values = getResources().getStringArray(R.array.update_time);
        // The position is found by matching the stored text against the current language's array.
        // pos stays 0 when nothing matches. Example: if the stored text matches index 2, index 2
        // of the array in the new language is saved after initLocale.
        int pos = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(settings.getString("pref_auto_update_position", ""))) {
				pos = i;
			}
		}
        // The locale must be switched before the array is read again. Otherwise the old-language
        // string would be written back.
        Commons.initLocale(this);
        MainSettingsFragment.set_web_param_table(this);
		settings.edit().putString("pref_auto_update_position", getResources().getStringArray(R.array.update_time)[pos]).commit();
        // recreate() runs last so the new activity reads the updated preferences.
        recreate();
    }

	private void exitReveal(boolean need_recreate) {
		int[] positions = new int[2];
		langNavButton.getLocationOnScreen(positions);
		// The shrink pivot is the button's left edge, half its height above the top. The grow
		// pivot in enterReveal is the button's horizontal centre at its top edge.
		int centerX = positions[0];
		int centerY = positions[1] - langNavButton.getHeight() / 2;

		ScaleAnimation anim = new ScaleAnimation(
				1, 0,
				1, 0,
				ScaleAnimation.ABSOLUTE, centerX,
				ScaleAnimation.ABSOLUTE, centerY
		);
		anim.setDuration(150);
		anim.setInterpolator(new DecelerateInterpolator());
		langLayout.startAnimation(anim);
		// The layout is hidden at once while the animation still plays over it. The listener below
		// hides it again when the animation ends.
		langLayout.setVisibility(View.INVISIBLE);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				langLayout.setVisibility(View.INVISIBLE);
				// The locale update and recreate wait for the animation to end, so the shrink is
				// seen before the screen is rebuilt.
				if (need_recreate) {
                    updateLocale();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		langNavButton.setVisibility(View.VISIBLE);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////About dialog///////////////////////////////////////////////////

	public interface OnPincodeInputListener {
        void onClick(String code);
        void onCancel();
    }

    //Enter custom pincode dialog
    public static void enterPincodeDialog(

	        final Activity activity, final OnPincodeInputListener listener) {
        PreferenceManager.getDefaultSharedPreferences(activity);
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(activity);
        // Setting Dialog Title
        String message = WebApi.getDomainPreference(activity).equals(".com") ?
				activity.getString(R.string.ru_domain_pincode_message)
				:
				activity.getString(R.string.com_domain_pincode_message);

        alertDialog.setTitle(message);

        // Inflate and set the layout for the dialog and pass null as the parent view
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.pincode_alert, null);
        alertDialog.setView(dialogView);

        final Dialog dialog = alertDialog.create();
        // The dialog cannot be cancelled, so only the apply and cancel buttons close it. Each
        // calls the listener once before dismissing.
        dialog.setCancelable(false);
        dialog.show();


        EditText passwd_edit = (EditText) dialog.findViewById(R.id.edit_password);

        Button applyButton = (Button) dialog.findViewById(R.id.passwd_sett_button);
        // Apply stays disabled until the field holds text that is not blank after trimming.
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(view -> {
			String code = passwd_edit.getText().toString();

			listener.onClick(code);
			dialog.dismiss();
		});

        // The keyboard is hidden on every dismiss, whichever button closed the dialog.
        dialog.setOnDismissListener(dialog1 -> {
			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

        passwd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().trim().length()!=0) {
                    applyButton.setEnabled(true);
                } else {
                    applyButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        Button cancel_button = (Button) dialog.findViewById(R.id.passwd_cancel_button);
        cancel_button.setOnClickListener(view -> {
			listener.onCancel();
			dialog.dismiss();
		});

        // Focus is requested first, so the forced keyboard goes to the code field.
        passwd_edit.requestFocus();
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void create_about_dlg(int layout_res, String title) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dlgView = inflater.inflate(layout_res, null, false);
        boolean hide_layout = false;
        TextView about_copyright =  (TextView) dlgView.findViewById(R.id.about_copyright);
        ImageView about_social_vk = (ImageView) dlgView.findViewById(R.id.vk);
        ImageView about_social_facebook = (ImageView) dlgView.findViewById(R.id.facebook);
        ImageView about_social_twitter = (ImageView) dlgView.findViewById(R.id.twitter);
        ImageView about_social_instagramm = (ImageView) dlgView.findViewById(R.id.instagram);
        ImageView about_social_telegramm = (ImageView) dlgView.findViewById(R.id.telegram);
        ImageView about_social_youtube = (ImageView) dlgView.findViewById(R.id.youtube);
        ImageView about_social_ok = (ImageView) dlgView.findViewById(R.id.ok);

        RelativeLayout change_layout = (RelativeLayout) dlgView.findViewById(R.id.change_layout);
        RelativeLayout oferta_layout = (RelativeLayout) dlgView.findViewById(R.id.oferta_layout);
        RelativeLayout policy_layout = (RelativeLayout) dlgView.findViewById(R.id.policy_layout);

        String monitoringPlatform = WebApi.getMonitoringPlatform(this);

        ImageView dialog_icon = (ImageView) dlgView.findViewById(R.id.icon);
        // Single-element arrays let the click lambda change the counter and the timestamp.
        final int[] developer_click_count = {0};
        final long[] first_click_time = {0};
        dialog_icon.setOnClickListener(view -> {
			if (developer_click_count[0] == 0) {
				Logger.d("RTTViewer_Activity_Main", "Click task: first click",false);
				first_click_time[0] = System.currentTimeMillis();
			}
			// Clicks are counted inside a 3000 ms window from the first click. A click after the
			// window starts a new count at 1. Ten clicks inside the window open the pincode dialog
			// and reset the count to 0.
			if ((System.currentTimeMillis() - first_click_time[0]) > 3000) {
				Logger.d("RTTViewer_Activity_Main", "Click task: time elapsed. first click",false);
				developer_click_count[0] = 1;
				first_click_time[0] = System.currentTimeMillis();
			} else {
				developer_click_count[0] = developer_click_count[0] + 1;
				Logger.d("RTTViewer_Activity_Main", "Click task: count = " + developer_click_count[0],false);
			}

			if (developer_click_count[0] == 10) {
				Logger.d("RTTViewer_Activity_Main", "Click task: Ready!",false);
				developer_click_count[0] = 0;
				enterPincodeDialog(this,

						  new OnPincodeInputListener() {
							@Override
							public void onClick(String code) {
								// Each code is checked only against the current domain. A match
								// switches "pref_domain" between ".ru" and ".com". The activity is
								// recreated whether or not the code matched.
								if (WebApi.getDomainPreference(getApplicationContext()).equals(".com")) {
									if (code.equals("8430")) {
										CustomTools.ShowToast(getApplicationContext(), getString(R.string.ru_enable_message));
										settings_editor.putString("pref_domain", ".ru").commit();
									}
								} else if (WebApi.getDomainPreference(getApplicationContext()).equals(".ru")) {
									if (code.equals("3864")) {
										CustomTools.ShowToast(getApplicationContext(), getString(R.string.en_enable_message));
										settings_editor.putString("pref_domain", ".com").commit();
									}
								}
								try {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
								} catch (Exception e) {
									e.printStackTrace();
								}
								ActivityCompat.recreate(Activity_Main.this);
							}

							@Override
							public void onCancel() {
								try {
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		});


        if (layout_res==R.layout.about_help){

            // If the package lookup fails, the version stays empty and the help text is still
            // shown.
            String version = "";
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e("RTTViewer_Activity_Main","",e,true);
            }
            ((TextView)dlgView.findViewById(R.id.about_center)).setText(getString(R.string.about_help_text,version));

            // && binds tighter than ||. The branding is hidden when a monitoring platform is set
            // that is not the main domain, or when the saved login contains "*".
            hide_layout = (!WebApi.getMonitoringPlatform(this,"").equals(""))&&
                    (!WebApi.equalMainDomain(WebApi.getMonitoringPlatform(this,""))) ||
                    settings.getString("pref_lgt_login","").contains("*");
            if(hide_layout){
	            about_copyright.setText(getString(R.string.about_help_hosting,"http://" + monitoringPlatform));
                oferta_layout.setVisibility(View.INVISIBLE);
                policy_layout.setVisibility(View.INVISIBLE);
                about_social_vk.setVisibility(View.GONE);
                about_social_facebook.setVisibility(View.GONE);
                about_social_twitter.setVisibility(View.GONE);
                about_social_instagramm.setVisibility(View.GONE);
                about_social_telegramm.setVisibility(View.GONE);
                about_social_youtube.setVisibility(View.GONE);
                about_social_ok.setVisibility(View.GONE);
                dlgView.findViewById(R.id.about_social).setVisibility(View.GONE);
            }

        }
        // VK and OK icons are hidden for en, es and et locales even when hide_layout is false.
        if((Commons.getCurrentLocale(this)).equalsIgnoreCase("en")||
                (Commons.getCurrentLocale(this)).equalsIgnoreCase("es")||
                (Commons.getCurrentLocale(this)).equalsIgnoreCase("et")){
            about_social_vk.setVisibility(View.GONE);
            about_social_ok.setVisibility(View.GONE);
        }

        change_layout.setOnClickListener(view -> {
			// The change notes key is built from the first entry of Constants.versions with dots
			// replaced. Example: "2.1.0" becomes "ver_2_1_0".
			String parsed_text = CustomTools.get_string(Activity_Main.this, "ver_" + Constants.versions[0].replace(".", "_"));
			ChangesDlg.create_changes_dlg(Activity_Main.this, this, R.layout.changes_dlg_white, 1, Constants.versions[0], parsed_text);
		});


        oferta_layout.setOnClickListener(view -> {
			Uri uri = Uri.parse(WebApi.getTermsPath(this));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		});

        policy_layout.setOnClickListener(view -> {
			// The login is recorded before the login flow starts, so it still holds the value from
			// before any change made there.
			oldUsername = settings.getString("pref_lgt_login", "");

			FirstRunActivity.startForResult(this,3,loginActivityLauncher);
		});

        about_social_vk.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,0)));

        about_social_facebook.setOnClickListener(view -> {
			String facebook_url = WebApi.getSocialUrl(this,1);
			// An empty URL does nothing. Otherwise the app-specific link is tried first. If that
			// fails to start, the plain web URL is tried. If both fail, a toast is shown.
			if (facebook_url.length()!=0) {
				Uri uri = Uri.parse(getFacebookUrl(facebook_url));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (Exception e_app) {
					uri = Uri.parse(WebApi.getSocialUrl(this, 1));
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (Exception e_web) {
						CustomTools.ShowToast(this, getString(R.string.app_open_error));
					}
				}
			}
		});

        about_social_instagramm.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,2)));

        about_social_twitter.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,3)));

        about_social_telegramm.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,4)));

        about_social_youtube.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,5)));

        about_social_ok.setOnClickListener(view -> startSocial(WebApi.getSocialUrl(this,6)));


        // The about dialog uses the full app theme instead of a dialog style.
        Dialog popup = new Dialog(this, R.style.AppTheme);
        popup.setTitle(title);
        popup.setContentView(dlgView);
        popup.setCancelable(true);
        // A touch outside does not close it, but the back key does.
        popup.setCanceledOnTouchOutside(false);

        popup.setOnCancelListener(dialogInterface -> popup.dismiss());

        popup.show();
    }

    private void startSocial(String url){
        // An empty URL is ignored. A failure to start the viewer shows a toast instead of
        // throwing.
        if (url.length()!=0) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e_app) {
                CustomTools.ShowToast(this, getString(R.string.app_open_error));
            }
        }
    }

    public String getFacebookUrl(String facebook_url)
    {
        PackageManager packageManager = getPackageManager();
        try
        {
            // The installed app's version code picks the link scheme. Codes from 3002850 up get
            // the facewebmodal link with the full URL. Lower codes get the page link with the path
            // after ".com/". If the app is not installed, the URL is returned unchanged.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) //newer versions of fb app
                return "fb://facewebmodal/f?href=" + facebook_url;
            else //older versions of fb app
                return "fb://page/" + splitUrl(this,facebook_url);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return facebook_url; //normal web url
        }
    }


    public static String splitUrl(Context context, String url)
    {
        // A null context returns null, not the URL.
        if (context == null) return null;

        try {
            String[] splitted = url.split(".com/");
            if (splitted.length == 2) return splitted[1];
        }
        catch (Exception e) { }

        return url;
    }

    //////////////////////////////////////////////////////////////////////////////
    /////////////////////////////Bottom info dialogs//////////////////////////////
    //////////////////////////////////////////////////////////////////////////////

private void showGeozoneBottomDialog() {
	        // The sheet is set up only when it is hidden. The switch listener is replaced each
	        // time it opens.
	        if (zoneSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
	            MaterialSwitch onoffSwitch = (MaterialSwitch) this.findViewById(R.id.geozone_onoff_switch);
	            // The preference stores "hide", so the switch shows the inverse. The default true
	            // means the switch starts off.
	            onoffSwitch.setChecked(!settings.getBoolean("pref_hide_gezone", true));
	            onoffSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
		            settings_editor.putBoolean("pref_hide_gezone", !isChecked).apply();
		            if (isChecked) {
			            // Geozones are reloaded only if zone data is present.
			            if (zone != null) loadGeozone();
		            } else {
			            // Points are cleared, but the polygons stay on the map, so loadGeozone can
			            // fill them again.
			            if (geoZone1 != null) geoZone1.getPoints().clear();
			            if (geoZone2 != null) geoZone2.getPoints().clear();
			            if (geoZone3 != null) geoZone3.getPoints().clear();
			            if (geoZone4 != null) geoZone4.getPoints().clear();
			            InfoWindow.closeAllInfoWindowsOn(mMapView);
			            mMapView.invalidate();
		            }

	            });

	            blurView.setVisibility(View.VISIBLE);

	            zoneSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
	        }
	

    }

    private void showDeviceBottomDialog(){
			// The device sheet opens collapsed, not expanded. The param dialog and bottom track
			// modes are reset first.
			if (deviceSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
					trackerPathViewModel.setParamDialogMode(false);
					trackerPathViewModel.setBottomTrackMode(false);
					blurView.setVisibility(View.VISIBLE);
					deviceSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
	
    }



	/** Показать BottomSheetDialog для управления треком */
	private void showTracksBottomDialog()
	{
		// Default for the "track_limit_time" setting, shown in the sheet title when the user never
		// set it.
		final int TIME_INTERVAL = 60;

		// Opening only runs from the hidden state; calling this while the sheet is expanded or
		// collapsed leaves the sheet and its selection as they are.
		if (tracksSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN)
		{
			blurView.setVisibility(View.VISIBLE);
			tracksSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			trackerPathViewModel.setBottomTrackMode(true);

			// The observer is removed before it is added again, so repeated openings of the sheet
			// never register tracksObserver twice on the same LiveData.
			trackerPathViewModel.getSelectedBottomTrackers().removeObserver(tracksObserver);
			trackerPathViewModel.getSelectedBottomTrackers().observe(this, tracksObserver);

			TextView bottomHourTitle = findViewById(R.id.hour_track_title);
			bottomHourTitle.setText(getString(R.string.hour_title, settings.getInt("track_limit_time", TIME_INTERVAL)));
			trackerPathViewModel.setShowFromCache(false);           /* По умолчанию кеш выключен */

			String current_device = getCurrentDevice();
			Tracker selected_dev = null;

			/* Найти требуемый полный набор данных трекера */
			if (!current_device.isEmpty())
			{
				ArrayList<Tracker> tracker_list = createTrakersList();

				if (tracker_list != null)
				{
					for (Tracker current_tracker : tracker_list)
					{
						if (current_tracker.getCode().equals(current_device))
						{
							selected_dev = current_tracker;
							break;
						}
					}
				}
			}

			ArrayList<Tracker> trackers = new ArrayList<>();

			// selected_dev stays null when the current device is empty or no tracker code matches,
			// and the null is still added, so the list then holds one null element.
			trackers.add(selected_dev);

			// The check is on the device code, not on selected_dev, so a list holding a null
			// tracker can be published to observers.
			if (current_device != null)
			{
				trackerPathViewModel.getSelectedBottomTrackers().setValue(trackers); // Один трекер выбран по умолчанию
			}

			bottomCacheCheck.setChecked(trackerPathViewModel.isShowFromCache());

			// The count reads as selected/total, e.g. one selected of five trackers gives "1/5";
			// the fallback assumes one selected tracker.
			if (trackerPathViewModel.getSelectedBottomTrackers().getValue() != null)
				bottomTrackCountTitle.setText(trackerPathViewModel.getSelectedBottomTrackers().getValue().size() + "/" + getTrackersCount(createTrakersList()));
			else
				bottomTrackCountTitle.setText("1/" + getTrackersCount(createTrakersList()));
		}
	}



	/** Вывод в лог установленных языковых ресурсов */
	private void loadUninstalledLangRes()
	{
		SplitInstallManager manager = SplitInstallManagerFactory.create(this);

		if (manager != null)
		{
			Set<String> loaded_locales = manager.getInstalledLanguages();

			if (loaded_locales != null)
				for (String locale : loaded_locales)
					Logger.v("RTTViewer_Activity_Main", "Loaded locale resource: " + locale, true);
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	/** The settings return through settingsActivityLauncher, which re-reads them; the login is kept to compare. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_settings) {
			oldUsername = settings.getString("pref_lgt_login", "");
			settingsActivityLauncher.launch(new Intent(this, Activity_Settings.class));
			return true;
		} else if (item.getItemId() == R.id.action_update) {
			startActivity(new Intent(this, Activity_Settings_UpdatePO.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Background loader that fetches the tracks listed in j_object's "codes" array, reports
	 * progress into custom_progress and custom_message, and draws the results on mMapView from the
	 * UI thread. Every UI step is posted to the main looper and rechecks isStart, so nothing
	 * touches views once isStart is false.
	 */
	/** Прогресс загрузки пути движения для одного и более трекеров */
	class TaskGetTrack extends Thread
	{
		private ProgressDialog progressDialog;
		private JSONObject j_object = new JSONObject();
		private JsonArray codes;
		/**
		 * Keyed by the device of a track's first point. An existing entry is never overwritten.
		 */
		private HashMap<String, String> trackCacheList;
		private TextView custom_message;
		private boolean is_cancel_task;
		/**
		 * Collects four corner objects per loaded track, in the order NE, NW, SE, SW. It is
		 * rebuilt from empty at the start of each run.
		 */
		private JSONArray bbox;
		/**
		 * Gets one list per code whose parking query returned at least one point. Empty results
		 * are never stored.
		 */
		private ArrayList<ArrayList<TrackPath.ParkPoint>> parkPoints = new ArrayList<>();
		private ProgressBar custom_progress;
		private final static int NOT_INET = 1, NOT_TRACK = 2;

		public TaskGetTrack(String tag)
		{
			Logger.i("TaskGetTrack", tag, true);
			trackCacheList = new HashMap<>();
			is_cancel_task = false;

			Logger.i("TaskGetTrack", "Task prepare", true);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.custom_progress, null, false);

			Rect displayRectangle = new Rect();
			android.view.Window window = Activity_Main.this.getWindow();

			window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

			custom_message = view.findViewById(R.id.custom_message);
			TextView caption = view.findViewById(R.id.custom_caption);
			caption.setText(getString(R.string.track_progress_caption));

			custom_progress = view.findViewById(R.id.custom_progress);
			custom_progress.setIndeterminate(false);
			custom_progress.setMax(100);
			custom_progress.setProgress(0);

			MaterialButton btn_cancel = view.findViewById(R.id.progress_cancel);

			// Cancel sets the flag and interrupts the thread; the loading code must check
			// is_cancel_task or the interrupt state to stop, since the dialog is dismissed here
			// right away.
			btn_cancel.setOnClickListener(v ->
			{
				btn_cancel.setTextColor(Color.GRAY);

				is_cancel_task = true;

				interrupt();

				progressDialog.dismiss();
			});

			// The dialog cannot be dismissed by back or outside touch, so the cancel button is the
			// only way out while loading.
			progressDialog = new ProgressDialog(Activity_Main.this, android.R.style.Theme_Panel);
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressDialog.setCancelable(false);
			// The content view and layout are set after show(), because the dialog window is built
			// on show and the width would otherwise be reset.
			progressDialog.show();
			progressDialog.setContentView(view);

			WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
			// Dialog width is 90% of the visible frame, e.g. 1080 px wide gives 972 px.
			lp.width =  (int)(displayRectangle.width() * 0.9f);
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			progressDialog.getWindow().setLayout(lp.width, lp.height);

			Logger.i("TaskGetTrack", "Task prepare completed", true);
		}

		/**
		 * Set params
		 *
		 * @param params - params for task
		 * @return TaskGetTrack instance
		 */
		public TaskGetTrack setParams(JSONObject... params)
		{
			// Only the first JSONObject is used; with no params the empty object created with the
			// field stays.
			try
			{
				if (params.length > 0)
					j_object = params[0];
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				Logger.e("RTTViewer_Activity_Main", "", e, false);
			}

			return this;
		}
        /**
         * Kept at -1 unless a load fails. 1 means a track came back null and 2 means it came back
         * with no points. The last failure in a run wins, and it picks the toast shown when no
         * track loaded.
         */
        private int load_fail_reason = -1;
        /**
         * load_fail_reason starts at -1, meaning no failure; NOT_INET and NOT_TRACK are the set
         * values.
         *
         * Holds the index into "codes" of the first track that loaded with points, but it is only
         * written while negative. It is set back to -1 after the tracks are drawn, so the next run
         * can record again.
         */
        private int first_tracks_index;

        @Override
        public void run() {
            super.run();

            Logger.i("TaskGetTrack", "Task execute", true);
            ArrayList<TrackPath.TrackPoints> tracks = new ArrayList<TrackPath.TrackPoints>();
            // When isStart is false no loading happens, and the final posted block also does
            // nothing.
            if (isStart) {
                TrackPath.TrackPoints track;
                JSONArray codes = new JSONArray();
                try {
                    // If "codes" is missing, the empty array stays and the loop body never runs.
                    codes = j_object.getJSONArray("codes");
                } catch (JSONException e) {
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }
                ((BitmapDrawable) getResources().getDrawable(R.drawable.empty_marker)).getBitmap();
                String[] colors = getResources().getStringArray(R.array.colors);
                int color_step;
                try {
                    // This is the palette position to start from. It falls back to 0, which means
                    // the configured track_color.
                    color_step = j_object.getInt("color_index");
                } catch (JSONException e) {
                    color_step = 0;
                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                }
                final String first_progress_text = getString(R.string.track_progress_begin)
                        + "\r\n\r\n" + getString(R.string.track_progress_count) + " " + String.valueOf(codes.length()) + "\r\n" +
                        getString(R.string.track_progress_loadok) + " " + String.valueOf(0) + "\r\n" +
                        getString(R.string.track_progress_loadfail) + " " + String.valueOf(0);
                String progress_text = first_progress_text;
                JSONArray final_codes = codes;
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (isStart) {
                        Logger.i("TaskGetTrack", "Task progress update", false);
                        // Posted to the main looper because the views may only be changed on the
                        // UI thread. The percentage is always 0 here.
                        custom_progress.setProgress(0 * 100 / final_codes.length());
                        custom_message.setText(first_progress_text);
                        Logger.i("TaskGetTrack", "Task progress update completed", false);
                    }
                });
                // An existing non-empty track_info is kept, so tracks from earlier runs stay
                // listed and drive the colour choice below.
                if (track_info == null || track_info.size() <= 0) {
                    track_info = new ArrayList<JSONObject>();
                }
                int load_ok_count = 0;
                int load_fail_count = 0;
                bbox = new JSONArray();
                int step = 0;
                // Stops between codes once is_cancel_task is set. The code currently being loaded
                // still finishes.
                while (step < codes.length() && !is_cancel_task) {
                    JSONObject jsonObject = new JSONObject();
                    String code = "";
                    boolean no_cache = false;
                    boolean ship_cache = false;
                    String user_name = "";
                    String device_name = "";
                    String device_model = "";
                    try {
                        jsonObject = codes.getJSONObject(step);
                        code = jsonObject.getString("code");
                        device_name = jsonObject.getString("dev_name");
                        device_model = jsonObject.getString("dev_model");
                        user_name = jsonObject.getString("dev_user");
                        no_cache = jsonObject.getBoolean("no_cache");
                        // "load_from_inet" is read from the request object, not the per-code
                        // entry. It is the same for every code.
                        ship_cache = j_object.getBoolean("load_from_inet");
                    } catch (JSONException e) {
                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                    }
                    TrackPath.TrackInfo info = new TrackPath.TrackInfo();
                    // A code that is empty or failed to parse is skipped. It counts as neither
                    // loaded nor failed, and adds no TrackInfo.
                    if (!code.equals("")) {
                        // The fifth argument is true only when neither "load_from_inet" nor the
                        // per-code "no_cache" is set. The inner no_cache test is always false
                        // here.
                        if (!ship_cache && !no_cache) {
                            if (no_cache) {
                                track = null;
                            } else {
                                // The callback reports whether loading reached the end. It runs on
                                // the caller's thread, so the toast is hopped onto the UI thread.
                                track = TrackPath.getTrack(getApplicationContext(), code, trackParams, info, true, (final_end) -> {
                                    if (!final_end) {
                                        runOnUiThread(() -> {
                                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.load_track_data_not_ended));
                                        });
                                    }
                                });
                            }
                        } else {
                            track = TrackPath.getTrack(getApplicationContext(), code, trackParams, info, false, (final_end) -> {
                                if (!final_end) {
                                    runOnUiThread(() -> {
                                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.load_track_data_not_ended));
                                    });
                                }
                            });
                        }
                        // Info is appended for every non-empty code, whether or not its track
                        // loaded.
                        trackInfoList.add(info);
                        ArrayList<TrackPath.ParkPoint> park_points = new ArrayList<TrackPath.ParkPoint>();
                        if (trackParams.isParkTrack()) {
                            park_points = TrackPath.getPark(getApplicationContext(), code, trackParams);
                            if (park_points.size() != 0) {
                                parkPoints.add(park_points);
                            }
                        }
                        // A null track is reported as no connection (reason 1). A track with no
                        // points is reported as a failure for that device (reason 2).
                        if (track != null) {
                            if (track.getPoints() == null || track.getPoints().size() == 0) {
                                load_fail_count++;
                                if (track == null || track.getPoints() == null) {
                                    progress_text = getString(R.string.track_not_inet)
                                            + "\r\n\r\n" + getString(R.string.track_progress_count) + " " + String.valueOf(codes.length()) + "\r\n" +
                                            getString(R.string.track_progress_loadok) + " " + String.valueOf(load_ok_count) + "\r\n" +
                                            getString(R.string.track_progress_loadfail) + " " + String.valueOf(load_fail_count);
                                    load_fail_reason = 1;
                                } else {
                                    if (track.getPoints().size() == 0) {
                                        progress_text = getString(R.string.track_progress_load_fail)
                                                + " \"" + device_name + "\"\r\n\r\n" + getString(R.string.track_progress_count) + " " + String.valueOf(codes.length()) + "\r\n" +
                                                getString(R.string.track_progress_loadok) + " " + String.valueOf(load_ok_count) + "\r\n" +
                                                getString(R.string.track_progress_loadfail) + " " + String.valueOf(load_fail_count);
                                        load_fail_reason = 2;
                                    }
                                }
                            } else {
                                // Colour choice works like this. Wrap the step past the palette
                                // end first. Then, if track_info already has entries, use its size
                                // so each new track takes the next palette slot. Slot 0 means the
                                // user's track_color. For example, with 2 tracks already listed,
                                // the new track gets colors[2].
                                if (color_step >= colors.length) {
                                    color_step = 0;
                                }
                                int color;
                                if (track_info != null && track_info.size() != 0) {
                                    // This can go past colors.length when track_info has more
                                    // entries than the palette. Only the later wrap on the next
                                    // loaded track resets it.
                                    color_step = track_info.size();
                                }
                                if (color_step == 0) {
                                    color = track_color;
                                } else {
                                    color = Color.parseColor(colors[color_step]);
                                }
                                load_ok_count++;
                                progress_text = getString(R.string.track_progress_load_ok) + " \"" + device_name + "\"\r\n\r\n" + getString(R.string.track_progress_count) + " " + String.valueOf(codes.length()) + "\r\n" +
                                        getString(R.string.track_progress_loadok) + " " + String.valueOf(load_ok_count) + "\r\n" +
                                        getString(R.string.track_progress_loadfail) + " " + String.valueOf(load_fail_count);
                                // Records the first successful step only, so a later device does
                                // not replace it as the preferred one.
                                if (first_tracks_index < 0)
                                    first_tracks_index = step;
                                tracks.add(track);
                                JSONObject ne_point = new JSONObject();
                                JSONObject nw_point = new JSONObject();
                                JSONObject se_point = new JSONObject();
                                JSONObject sw_point = new JSONObject();
                                try {
                                    // Each corner is stored in bbox for the whole run and also in
                                    // this track's own "bbox" entry in track_info.
                                    BoundingBox boundingBox = TrackPath.computeArea(track.getPoints());
                                    ne_point.put("lat", boundingBox.getLatNorth());
                                    ne_point.put("lon", boundingBox.getLonEast());
                                    nw_point.put("lat", boundingBox.getLatNorth());
                                    nw_point.put("lon", boundingBox.getLonWest());
                                    se_point.put("lat", boundingBox.getLatSouth());
                                    se_point.put("lon", boundingBox.getLonEast());
                                    sw_point.put("lat", boundingBox.getLatSouth());
                                    sw_point.put("lon", boundingBox.getLonWest());
                                    bbox.put(ne_point);
                                    bbox.put(nw_point);
                                    bbox.put(se_point);
                                    bbox.put(sw_point);
                                    JSONArray array = new JSONArray();
                                    array.put(ne_point);
                                    array.put(nw_point);
                                    array.put(se_point);
                                    array.put(sw_point);
                                    JSONObject jObject = new JSONObject();
                                    jObject.put("code", code);
                                    jObject.put("color", color);
                                    jObject.put("dev_name", device_name);
                                    jObject.put("dev_model", device_model);
                                    jObject.put("dev_user", user_name);
                                    jObject.put("bbox", array);
                                    track_info.add(jObject);
                                    // Remembered so the track button can fall back to it when a
                                    // track_info entry has no readable colour.
                                    lastColor = color;
                                    // The adapter redraws its list, which only the UI thread may do.
                                    if (trackAdapter != null)
                                        runOnUiThread(() -> trackAdapter.setLastColor(color));
                                } catch (JSONException e) {
                                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                                }
                                color_step++;
                            }
                        } else {
                            load_fail_count++;
                            progress_text = getString(R.string.track_not_inet)
                                    + "\r\n\r\n" + getString(R.string.track_progress_count) + " " + String.valueOf(codes.length()) + "\r\n" +
                                    getString(R.string.track_progress_loadok) + " " + String.valueOf(load_ok_count) + "\r\n" +
                                    getString(R.string.track_progress_loadfail) + " " + String.valueOf(load_fail_count);
                            load_fail_reason = 1;
                        }
                    }
                    // When is_apply() is false, only the first code is handled here. The rest are
                    // queued again from the UI block further down.
                    if (is_apply()) {
                        int finalStep = step;
                        String finalProgress_text = progress_text;
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (isStart) {
                                Logger.i("TaskGetTrack", "Task progress update", false);
                                // The percentage counts the code just finished. For example, with
                                // 4 codes and step 1, this gives (1 + 1) * 100 / 4 = 50.
                                custom_progress.setProgress((finalStep + 1) * 100 / final_codes.length());
                                custom_message.setText(finalProgress_text);
                                Logger.i("TaskGetTrack", "Task progress update completed", false);
                            }
                        });
                        step++;
                    } else {
                        break;
                    }
                }
                // Caches the server answer per device unless a cache already stored on disk for
                // that device is non-empty. A track's first point decides its device.
                for (TrackPath.TrackPoints track1 : tracks) {
                    if (track1.getPoints().size() != 0) {
                        if (!trackCacheList.containsKey(track1.getPoints().get(0).getDevice())) {
                            String old_cache = TrackPath.readCache(getApplicationContext(), trackParams, track1.getPoints().get(0).getDevice());
                            if (old_cache != null && !old_cache.isEmpty()) {
                                trackCacheList.put(track1.getPoints().get(0).getDevice(), old_cache);
                            } else {
                                trackCacheList.put(track1.getPoints().get(0).getDevice(), track1.getServerAnswer());
                            }
                        }
                    }
                }
            }
            // Drawing and all view updates happen here on the main looper, after loading is
            // complete.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (isStart) {
                    Logger.i("TaskGetTrack", "Task finished", true);
                    int point_color;
                    if (settings != null) {
                        // 1028 is only the fallback stored value passed to getPointColor. Red is
                        // used only when settings is null.
                        point_color = Activity_Color.getPointColor(settings.getInt("point_color", 1028));
                    } else
                        point_color = Color.RED;
                    try {
                        JSONArray codes = new JSONArray();
                        int color_step;
                        try {
                            // This re-reads "codes" and the start colour, because the loading
                            // thread's locals are not visible in this lambda.
                            codes = j_object.getJSONArray("codes");
                        } catch (JSONException e) {
                            Logger.e("RTTViewer_Activity_Main", "", e, false);
                        }
                        try {
                            color_step = j_object.getInt("color_index");
                        } catch (JSONException e) {
                            color_step = 0;
                            Logger.e("RTTViewer_Activity_Main", "", e, false);
                        }
                        if (tracks.size() > 0) {
                            String[] track_color_array = getResources().getStringArray(R.array.colors);
                            for (TrackPath.TrackPoints track2 : tracks) {
                                double distance;
                                // With one date and colour mode on, drawPath is called without a
                                // line colour. Otherwise each track gets a palette colour using
                                // the same wrap and slot-0 rule as above.
                                if (trackParams != null && trackParams.isColorTrack() && trackParams.getDate().size() == 1) {
                                    if (!trackParams.isMoveTrack()) {

                                        distance = TrackPath.drawPath(Activity_Main.this, track2.getPoints(), settings.getInt("track_width", 10), mMapView, getDeviceCache(track2.getPoints().get(0).getDevice()));
                                        TrackPath.MarkerDrawable point_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), point_color, 10, TrackPath.MarkerDrawable.Type.POINT);
                                        TrackPath.drawPoints(Activity_Main.this, track2.getPoints(), mMapView, point_mk, getDeviceCache(track2.getPoints().get(0).getDevice()), progress);
                                    } else {
                                        // In move mode the movement marker is red here, but it
                                        // takes the track colour in the palette branch.
                                        TrackPath.MarkerDrawable move_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), Color.RED, 10, TrackPath.MarkerDrawable.Type.POINT);
                                        distance = TrackPath.drawPath(Activity_Main.this, track2.getPoints(), settings.getInt("track_width", 10), mMapView, move_mk, getDeviceCache(track2.getPoints().get(0).getDevice()));
                                        TrackPath.MarkerDrawable point_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), point_color, 10, TrackPath.MarkerDrawable.Type.POINT);
                                        TrackPath.drawPoints(Activity_Main.this, track2.getPoints(), mMapView, point_mk, getDeviceCache(track2.getPoints().get(0).getDevice()), progress);
                                    }
                                } else {
                                    int color;
                                    if (color_step >= track_color_array.length) {
                                        color_step = 0;
                                    }
                                    if (color_step == 0) {
                                        color = track_color;
                                    } else {
                                        color = Color.parseColor(track_color_array[color_step]);
                                    }
                                    color_step++;
                                    if (!trackParams.isMoveTrack()) {
                                        distance = TrackPath.drawPath(Activity_Main.this, track2.getPoints(), color, settings.getInt("track_width", 10), mMapView, getDeviceCache(track2.getPoints().get(0).getDevice()));
                                        TrackPath.MarkerDrawable point_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), point_color, 10, TrackPath.MarkerDrawable.Type.POINT);
                                        TrackPath.drawPoints(Activity_Main.this, track2.getPoints(), mMapView, point_mk, getDeviceCache(track2.getPoints().get(0).getDevice()), progress);
                                    } else {
                                        TrackPath.MarkerDrawable move_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), color, 10, TrackPath.MarkerDrawable.Type.MOVE);
                                        distance = TrackPath.drawPath(Activity_Main.this, track2.getPoints(), color, settings.getInt("track_width", 10), mMapView, move_mk, getDeviceCache(track2.getPoints().get(0).getDevice()));
                                        TrackPath.MarkerDrawable point_mk = new TrackPath.MarkerDrawable(getApplicationContext(), getResources(), point_color, 10, TrackPath.MarkerDrawable.Type.POINT);
                                        TrackPath.drawPoints(Activity_Main.this, track2.getPoints(), mMapView, point_mk, getDeviceCache(track2.getPoints().get(0).getDevice()), progress);
                                    }
                                }
                                // drawPath's result is divided by 1000 before storing. For
                                // example, 2500 becomes 2.5. Entries are added in the same order
                                // as tracks.
                                Double distance_double = distance / 1000.0;
                                trackDistances.add(distance_double);
                            }
                            center_on_device = false;
                            mMapView.invalidate();
                            // Zooms to fit all drawn points unless "no_resize" is present and
                            // non-null. The zoom is posted to the map view so it runs after the
                            // view's queued work.
                            if (j_object.isNull("no_resize")) {
                                mMapView.post(() -> {
                                    ArrayList<TrackPath.TrackPoint> buffer = new ArrayList<>();
                                    for (TrackPath.TrackPoints track3 : tracks) {
                                        for (TrackPath.TrackPoint point : track3.getPoints()) {
                                            buffer.add(point);
                                        }
                                    }
                                    BoundingBox boundingBox = TrackPath.computeArea(buffer);
                                    mMapView.zoomToBoundingBox(boundingBox, true);
                                    // In move mode, markers are cleared after zooming, using the
                                    // zoom track setting.
                                    if (trackParams.isMoveTrack())
                                        TrackPath.clearMarkers(mMapView, trackParams.getZoomTrack());
                                });
                            } else {
                                // Without a resize, points are shown again only when the detail
                                // button currently reads "clear".
                                if (detailButton != null) {
                                    if (detailButton.getText().toString().equals(getString(R.string.track_button_clear)))
                                        TrackPath.showPoints(mMapView, true);
                                }
                            }
                            if (trackParams.getDate().size() == 1 && trackParams.isColorTrack()) {
                                speedCard.setVisibility(View.VISIBLE);
                            }
                            showTrackOptions(true);
                            initLayoutParams();
                            try {
                                // The preferred device is the first one that loaded, and it is
                                // saved to settings. selectedTrack becomes the last trackInfoList
                                // index whose code matches it. If nothing was recorded, it falls
                                // back to the last index.
                                if (first_tracks_index >= 0) {
                                    String deviceCode = codes.getJSONObject(first_tracks_index).getString("code");
                                    settings_editor.putString("pref_current_multiple_device", deviceCode);
                                    settings_editor.commit();
                                    int temp = 0;
                                    for (TrackPath.TrackInfo trackInfo : trackInfoList) {
                                        if (trackInfo.getCode().equals(deviceCode)) {
                                            selectedTrack = temp;
                                        }
                                        temp++;
                                    }
                                } else {
                                    selectedTrack = trackInfoList.size() - 1;
                                }
                            } catch (JSONException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, false);
                            }
                            // Reset so the next run can record a new first index.
                            first_tracks_index = -1;
                            if (trackButton != null) {
                                Context context = getApplicationContext();
                                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_track);
                                if (drawable != null) {
                                    int color;
                                    // selectedTrack indexes trackInfoList but is used here on
                                    // track_info. If "color" is unreadable, lastColor is used
                                    // instead.
                                    JSONObject data = track_info.get(selectedTrack);
                                    try {
                                        color = data.getInt("color");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        color = lastColor;
                                    }
                                    // setCompoundDrawables draws using the drawable's own bounds,
                                    // so the bounds must be set first. Here that is 60 by 60
                                    // pixels.
                                    drawable.setBounds(0, 0, 60, 60);
                                    drawable.setTint(color);
                                    trackButton.setCompoundDrawables(null, null, drawable, null);
                                }
                            }
                            if (one_track_clicked) {
                                one_track_clicked = false;
                            }
                        } else {
                            // This runs only when no track loaded. The toast follows the last
                            // failure reason, and anything else gives the generic load error.
                            if (load_fail_reason == 1)
                                CustomTools.ShowToast(Activity_Main.this, getString(R.string.track_not_inet));
                            else {
                                if (load_fail_reason == 2)
                                    CustomTools.ShowToast(Activity_Main.this, getString(R.string.track_not_exist));
                                else
                                    CustomTools.ShowToast(Activity_Main.this, getString(R.string.track_load_fail_error));
                            }
                        }
                        // Removes index 0 from the codes, stores the colour position reached (as a
                        // string), and hands the remaining codes back to SetLoadType. The list
                        // shrinks by one code per round until it is empty.
                        if (!is_apply()) {
                            JSONArray new_codes = new JSONArray();
                            new_codes = remove_JSONArray(codes, 0);
                            try {
                                j_object.put("color_index", String.valueOf(color_step));
                            } catch (JSONException e) {
                                Logger.e("RTTViewer_Activity_Main", "", e, false);
                            }
                            if (new_codes.length() > 0) {
                                try {
                                    j_object.put("codes", new_codes);
                                    SetLoadType(j_object);
                                } catch (JSONException e) {
                                    Logger.e("RTTViewer_Activity_Main", "", e, false);
                                }
                            }
                        }
                    } catch (NullPointerException e) {
                        Logger.e("RTTViewer_Activity_Main", "", e, false);
                    }
                    // Parking markers are added after the tracks, for each stored list.
                    if (trackParams.isParkTrack()) {
                        for (ArrayList<TrackPath.ParkPoint> park_points : parkPoints) {
                            Drawable park_mk = getResources().getDrawable(R.drawable.parking);
                            Drawable engine_off_mk = getResources().getDrawable(R.drawable.engine_off);
                            TrackPath.drawPark(getApplicationContext(), park_points, mMapView, park_mk, engine_off_mk);
                        }
                    }
                    // The dialog is dismissed only while isStart holds, after drawing and any
                    // requeue.
                    progressDialog.dismiss();
                }
            });
        }

		private String getDeviceCache(String device_code)
		{
			String result = "";
			if (trackCacheList != null)
			{
				result = trackCacheList.get(device_code);
			}
			// A missing key yields an empty string, never null.
			return (result != null) ? result : "";
		}

		private boolean is_apply()
		{
			boolean result = false;
			try
			{
				result = j_object.getBoolean("apply_to_all");
			}
			catch (JSONException e)
			{
				Logger.e("RTTViewer_Activity_Main", "", e, false);
			}
			return result;
		}

		private int get_type()
		{
			try
			{
				return j_object.getInt("type");
			}
			catch (JSONException e)
			{
				Logger.e("RTTViewer_Activity_Main", "", e, false);
			}
			catch (NumberFormatException e)
			{
				Logger.e("RTTViewer_Activity_Main", "", e, false);
			}
			// Falls back to type 1 when the field is missing or unreadable.
			return 1;
		}

		private boolean is_track_empty(KmlDocument kmlDocument)
		{
			// Defaults to empty, so a missing root or bounding box that throws is reported as an
			// empty track.
			boolean result = true;
			try
			{
				// An empty KmlDocument keeps a bounding box with sentinel extremes (north and east
				// at -2147483648, south and west at 2147483647); if any side differs, at least one
				// point was added and the track is treated as non-empty.
				if (kmlDocument.mKmlRoot.getBoundingBox().getLatNorth() != -2.147483648E9
						|| kmlDocument.mKmlRoot.getBoundingBox().getLonEast() != -2.147483648E9
						|| kmlDocument.mKmlRoot.getBoundingBox().getLatSouth() != 2.147483647E9
						|| kmlDocument.mKmlRoot.getBoundingBox().getLonWest() != 2.147483647E9)
				{
					result = false;
				}
			}
			catch (NullPointerException e)
			{
				Logger.e("RTTViewer_Activity_Main", "", e, false);
			}
			catch (IllegalArgumentException e)
			{
				Logger.e("RTTViewer_Activity_Main", "", e, false);
			}
			return result;
		}


		/**
		 * The file name is the MD5 of the device code inside a folder named by the hide code, so
		 * parse_kml must build the same path to read it back.
		 */
		private File save_kml(KmlDocument kmlDocument, String device_code, String device_hide)
		{
			String filepath = settings.getString("pref_app_folder", "") + "/cache/" + device_hide;
			File folder = new File(filepath);
			if (!folder.exists())
			{
				folder.mkdirs();
			}
			String hash = CustomTools.getMD5String(device_code);
			File file = new File(filepath + "/" + hash);
			kmlDocument.saveAsKML(file);
			return file;
		}

		private KmlDocument parse_kml(String device_hide, String device_code)
		{
			KmlDocument kml = new KmlDocument();
			String filepath = settings.getString("pref_app_folder", "") + "/cache/" + device_hide;
			String hash = CustomTools.getMD5String(device_code);
			File file = new File(filepath + "/" + hash);
			// With no cached file an empty document is returned, which is_track_empty treats as
			// empty.
			if (file.exists())
			{
				kml.parseKMLFile(file);
			}
			return kml;
		}


		/**
		 * Returns a copy without the element at index; an index out of range gives an unchanged
		 * copy.
		 */
		private JSONArray remove_JSONArray(JSONArray a, int index)
		{
			JSONArray jsonArray = new JSONArray();
			try
			{
				for (int i = 0; i < a.length(); i++)
				{
					if (i != index)
					{
						jsonArray.put(a.get(i));
					}
				}
			}
			catch (Exception exception)
			{
				Logger.e("RTTViewer_Activity_Main", "", exception, false);
			}
			return jsonArray;
		}

	}



	/** Обновление трафика */
	public class UpdateTraffic implements Runnable
	{

		@Override
		public void run()
		{
			final String map_mode = "TrafficMD";
			final String timestamp = TileUpdater.update_time_stamp();

			// The handler is bound to the main looper so this block runs on the UI thread whatever
			// thread calls run().
			Handler loop_handler = new Handler(Looper.getMainLooper());

			loop_handler.post(() ->
			{
				/* Выполнить обновление трафика в главном потоке Activity */
				if ((isStart) && (mMapView != null) && (timestamp != null) && (!timestamp.equals("")))
				{
					String maps_ext_storage = settings.getString("pref_map_folder", Commons.getMapPath(getApplicationContext()));
					// Old traffic tiles are deleted before the tile source switches, so tiles of
					// the previous timestamp are not shown from disk.
					Algorithms.removeAllFiles(new File(maps_ext_storage + "/tiles/" + map_mode)); // очистить слои трафика перед обновлением

					// With the HDPI setting the tile size scales with screen density, e.g. density
					// 2.0 gives 512 px instead of 256.
					int pref_tilepixelratio = settings.getBoolean("pref_hdpi_map", false) ? (int) (256 * getResources().getDisplayMetrics().density) : 256;
					tile_provider_traffic.setTileSource(TileUpdater.get_new_tile_source(timestamp, pref_tilepixelratio));
					settings_editor.putString("traffic_timestamp", timestamp);
					// commit() writes both values synchronously on the main thread.
					settings_editor.putLong("last_timestamp", System.currentTimeMillis()).commit();

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (!tiles_overlay_traffic.isEnabled()) tiles_overlay_traffic.setEnabled(true);

							mMapView.invalidate();
						}
					});
				}

			});
		}

	}

	@Override
	public void destroy(){}


	private class PaymentTask implements Runnable
	{
		String result = "";
		int apptoken = 0;
		long time = 0;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Activity_Main.this.getApplicationContext());
		String username = preferences.getString("pref_lgt_login", "");

		public PaymentTask()
		{
		}

		@Override
		public void run()
		{
			Logger.i("RTTViewer_Activity_Main", "Get token for payment", false);
			// The token is random in 1000000..999999999 and goes both to the token request and
			// into the opened address, so the two must match.
			apptoken = Commons.randInt(1000000, 999999999);
			if (!username.equals(""))
			{
				result = Commons.getToken(Activity_Main.this.getApplicationContext(), apptoken);
			}
			else
			{
				result = "1000";
			}
			if (result != null && result.length() != 0)
			{
				time = System.currentTimeMillis();
			}
			new Handler(Looper.getMainLooper()).post(() ->
													 {
														 Logger.i("RTTViewer_Activity_Main", "Token " + apptoken + " created. Result: " + result, false);
														 if (progress != null)
														 {
															 progress.setVisibility(View.GONE);
														 }
														 // A result counts as success only if it contains
														 // "1000"; with no saved login the result is set to
														 // "1000" directly, so the plain platform address is
														 // opened without a token.
														 if (result != null && result.length() != 0 && result.contains("1000"))
														 {
															 // The link is opened only if the token result
															 // arrived less than 60000 ms after it was obtained;
															 // time stays 0 when the result was empty, so that
															 // case never passes.
															 if (System.currentTimeMillis() - time < 60000)
															 {

																 String adr;
																 // A non-empty monitoring platform that is not the
																 // main domain gets its own https address; otherwise
																 // the main domain path is used.
																 if (!WebApi.getMonitoringPlatform(Activity_Main.this, "").equals("") && !WebApi.equalMainDomain(WebApi.getMonitoringPlatform(Activity_Main.this, "")))
																 {
																	 if (!username.equals(""))
																	 {
																		 adr = "https://" + WebApi.getMonitoringPlatform(Activity_Main.this, "") + "/index.php?&username=" + username + "&apptoken=" + apptoken;
																	 }
																	 else
																	 {
																		 adr = "https://" + WebApi.getMonitoringPlatform(Activity_Main.this, "") + "/";
																	 }
																 }
																 else
																 {
																	 if (!username.equals(""))
																	 {
																		 adr = WebApi.getHttpsDomainPath(Activity_Main.this) + "/index.php?&username=" + username + "&apptoken=" + apptoken;
																	 }
																	 else
																	 {
																		 adr = WebApi.getHttpsDomainPath(Activity_Main.this);
																	 }
																 }
																 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adr));
																 Activity_Main.this.startActivity(intent);
															 }
														 }
													 });
		}
	}


	class TaskGetMultipleDevicesPosition extends Thread
	{
		private String request = "";

		@Override
		public void run()
		{
			Logger.d("TaskGetMultipleDevicesPosition", "Task start.", false);

			// The counter is never reset in the shown code, so after the first run every later run
			// makes a single attempt.
			if (firstPositionRequestCount == 1)
			{
				do
				{
					Logger.i("TaskGetMultipleDevicesPosition", "Load position. Try #" + firstPositionRequestCount, true);
					request = GetMultipleDevicesPosition();
					firstPositionRequestCount = firstPositionRequestCount + 1;
				}
				while (HttpTools.getRequestResult() == 1 && ((request == null || request.isEmpty()) && firstPositionRequestCount < 4));
			}
			else
			{
				Logger.i("TaskGetMultipleDevicesPosition", "Load position.", true);
				request = GetMultipleDevicesPosition();
			}

			// The reply is parsed here, but the shared list, which the main thread reads, is
			// replaced only on the main thread below.
			final List<DeviceModel> parsed = request != null && !request.equals("") && trackerPathViewModel != null
					? trackerPathViewModel.parseDeviceModel(request) : null;

			if (parsed != null)
			{
				if (parsed.size() != 0)
				{
					// The raw reply is cached only when at least one model was parsed, so an empty
					// reply does not overwrite the last good positions.
					settings_editor.putString("multiple_device_position", request);
					settings_editor.commit();
				}
			}

			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(() ->
							 {
								 // Results that arrive after the activity has stopped or lost its
								 // map are dropped.
								 if (parsed != null)
								 {
									 // The shared list is replaced only when the reply is
									 // non-empty; otherwise the previous models are kept.
									 deviceModels.clear();
									 deviceModels.addAll(parsed);
								 }
								 if (isStart && mMapView != null)
								 {
									 boolean update = false;
									 if (progress != null)
									 {
										 progress.setVisibility(View.GONE);
									 }

									 // Only a successful HTTP status with an empty body is
									 // reported as a timeout; a null request skips this message.
									 if (HttpTools.getRequestResult() == 1 && request != null && request.isEmpty())
									 {
										 showErrorMessage(getString(R.string.device_load_timeout_error), "Get device position task");
										 Logger.e("RTTViewer_Activity_Main", "Load position failed: timeout exception", true);
									 }
									 else
									 {
										 if (errorCard != null)
										 {
											 TextView txt = findViewById(R.id.error_message);
											 // The error card is hidden only if it currently shows
											 // the timeout text, so other errors stay visible.
											 if (txt.getText().toString().equals(getString(R.string.device_load_timeout_error)))
											 {
												 errorCard.setVisibility(View.GONE);
											 }
										 }
									 }
									 if (request != null && !request.equals(""))
									 {
										 // Every shown device missing from the server reply gets
										 // an empty model keyed by its hide code, so it still has
										 // an entry on the map.
										 for (Commons.DeviceInfo d : devices)
										 {
											 if (d.getLink() != null)
											 {
												 if (d.getLink().isShown())
												 {
													 boolean is_device_found = false;
													 for (int i = 0; i < deviceModels.size(); i++)
													 {
														 if (d.GetHideCode().equals(deviceModels.get(i).getCode()))
														 {
															 is_device_found = true;
															 break;
														 }
													 }
													 if (!is_device_found)
													 {
														 DeviceModel model = new DeviceModel();
														 model.setCode(d.GetHideCode());
														 deviceModels.add(model);
													 }
												 }
											 }
										 }

										 boolean is_login_or_pass_error = false;
										 // Iterates backwards so removing an entry does not shift
										 // the indices still to be visited.
										 for (int i = deviceModels.size() - 1; i >= 0; i--)
										 {
											 // Result code 1 marks a login or password failure;
											 // those models are dropped and one error message is
											 // shown for all of them.
											 if (deviceModels.get(i).getResultCode() == 1)
											 {
												 deviceModels.remove(i);
												 is_login_or_pass_error = true;
											 }
										 }
										 if (is_login_or_pass_error)
										 {
											 showErrorMessage(getString(R.string.error_code_1002), "Get device position task");
											 Logger.i("RTTViewer_Activity_Main", "Load position failed. Login or password failed", true);
										 }

										 if (deviceModels != null)
										 {
											 if (deviceModels.size() != 0)
											 {
												 update = true;
											 }
										 }
										 if (update)
										 {
											 runOnUiThread(() ->
														   {
															   ShowTrackersPosition(true);
															   String current = settings.getString("pref_current_multiple_device", "");
															   if (infoDialog.getVisibility() == View.VISIBLE && !current.equals(""))
															   {
																   settings.getString("pref_devices_list", "");
																   Commons.GetDeviceData(Activity_Main.this, 1, current);
																   // The last matching model and device are used
																   DeviceModel deviceModel = new DeviceModel();
																   // If several models share the code, the last one
																   // wins; with none, an empty model is shown.
																   for (DeviceModel model : deviceModels)
																   {
																	   if (model.getCode().equals(current))
																	   {
																		   deviceModel = model;
																	   }
																   }
																   hideTopPanel();
																   Commons.DeviceInfo finalD = null;
																   for (Commons.DeviceInfo info : devices)
																   {
																	   if (info.GetHideCode().equals(current))
																	   {
																		   finalD = info;
																	   }
																   }

																   showDeviceInfo(finalD, current, deviceModel, markerInfo.getIcon(current, getTrackerIconColor(current)), false);
															   }
															   update_top_params(current);
														   });
										 }

										 if (tiles_overlay_traffic != null)
										 {
											 if (tiles_overlay_traffic.isEnabled())
											 {
												 Logger.i("RTTViewer_Activity_Main", "traffic on", true);
												 // The stored last timestamp defaults to now when
												 // missing, so a first run compares against the
												 // current time.
												 boolean is_time_for_update = TileUpdater.is_time_for_update(settings.getString("traffic_timestamp", ""),
																											 settings.getLong("last_timestamp", System.currentTimeMillis()));
												 if (is_time_for_update)
												 {
													 Logger.i("RTTViewer_Activity_Main", "update tiles", true);
													 UpdateTraffic update_traffic = new UpdateTraffic();
													 App_Application.getInstance().getExecutorService().execute(update_traffic);
												 }
												 else
												 {
													 Logger.i("RTTViewer_Activity_Main", "not a time for update tiles", true);
												 }
											 }
										 }
										 Logger.i("RTTViewer_Activity_Main", "Load position completed", true);
									 }
									 else
									 {
										 // With an empty reply and no checked items the cache, the
										 // overlay and the models are cleared, and the map is
										 // recentred at 0,0 after 10 ms.
										 if (settings.getString("checked_items", "").equals(""))
										 {
											 deviceModels.clear();
											 settings_editor.putString("multiple_device_position", request);
											 settings_editor.commit();
											 my_overlay.Clear();
											 mMapView.invalidate();
											 new Handler().postDelayed(() -> mMapController.setCenter(new GeoPoint(0, 0)), 10);
											 ShowTrackersPosition(true);
										 }
									 }
									 if (!statObjectsLoaded)
									 {
										 if (settings.getBoolean("statobjs_show_hide", false))
										 {
											 showStatObjects();
										 }
									 }
								 }
								 Logger.d("TaskGetMultipleDevicesPosition", "Task finish.", false);
							 });

		}

	}

	private class ReturnToObject extends TimerTask
	{
		@Override
		public void run()
		{
			Activity_Main.this.runOnUiThread(() ->
			{
				// In my-location mode, following is turned back on, adding the overlay if it was
				// disabled; otherwise the map recentres on the last device point and redraws the
				// path to it.
				if (isMyLocation)
				{
					if (myLocationoverlay != null)
					{
						if (!myLocationoverlay.isMyLocationEnabled())
						{
							try
							{
								myLocationoverlay.enableMyLocation();
								myLocationoverlay.enableFollowLocation();
								myLocationoverlay.setDrawAccuracyEnabled(true);
								myLocationoverlay.setRotation(settings.getBoolean("rotate_map", false));
								mMapView.getOverlays().add(myLocationoverlay);
							}
							catch (RuntimeException e)
							{
								Logger.i("RTTViewer_Activity_Main", "Return object: " + e.getMessage(), false);
							}
						}
						else
						{
							try
							{
								mMapController.animateTo(myLocationoverlay.getMyLocation());
								mMapController.setCenter(myLocationoverlay.getMyLocation());
							}
							catch (NullPointerException e)
							{
								Logger.e("RTTViewer_Activity_Main", "", e, false);
							}
							myLocationoverlay.enableFollowLocation();
							myLocationoverlay.setRotation(settings.getBoolean("rotate_map", false));
						}
						// Clears device centring so position updates do not pull the map away from
						// the user.
						center_on_device = false;
					}
				}
				else
				{
					if (current_device != null)
					{
						center_on_device = true;
						mMapController.animateTo(current_device);
						mMapController.setCenter(current_device);
						mMapView.setMapOrientation(0);
						ShowTrackersPosition(true);
						DrawPathToDevice(current_device, 1, trackerPathViewModel.getPathMode());
					}
				}
			});
		}
	}

	private class SndTask extends TimerTask
	{
		private final Activity_Main serv;

		public SndTask(Activity_Main subject)
		{
			this.serv = subject;
		}

		@Override
		public void run()
		{
			Logger.v("RTTViewer_Activity_Main", "Timer Task enabled", true);
			Activity_Main.this.runOnUiThread(() ->
			{
				// Clears the reference first so a new zoom timer can be scheduled after this one
				// fires.
				zoom_timer = null;
				if (zoom_layout != null)
				{
					zoom_layout.setVisibility(View.GONE);
				}
				if (layerButton != null)
				{
					layerButton.hide();
				}
				// The bottom panel and top button are hidden only when the preference allows it;
				// the default is true.
				if (settings.getBoolean("pref_hide_bottom_panel", true))
				{
					if (bottomNavigation != null)
					{
						hideBottomNavigationView(bottomNavigation);
					}
					if (btn_hide_top != null)
					{
						btn_hide_top.setVisibility(View.GONE);
					}
				}
			});

		}
	}
} // end class Activty_Main
