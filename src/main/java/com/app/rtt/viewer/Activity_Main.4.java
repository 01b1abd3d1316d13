package com.app.rtt.viewer;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.AddTrackerActivity;
import com.app.rtt.deivcefragments.DeviceRecyclerAdapter;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.payments.PaymentActivity;
import com.app.rtt.payments.TariffChangeActivity;
import com.app.rtt.permissions.FirstRunActivity;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.profile.ProfileActivity;
import com.app.rtt.settings.Activity_Settings;
import com.app.rtt.settings.Activity_Settings_UpdatePO;
import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.statobjects.StatObjectAdapter;
import com.app.rtt.statobjects.StatObjectsViewModel;
import com.app.rtt.trackstat.TrackStatFragment;
import com.app.rtt.viewer.adapters.TracksAdapter;
import com.app.rtt.viewer.databinding.MainPortBinding;
import com.app.sqlwrapper.SQL_DataBaseWrapper;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;
import com.lib.topsheetbehavior.TopSheetBehavior;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

/*#J-*/
public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete
{
	/**
	 * A java.util.Timer runs its tasks on its own background thread, so any task scheduled on it
	 * must post view changes back to the UI thread rather than touching views directly.
	 */
	private Timer zoom_timer;
	/**
	 * Edits made through the editor below reach these preferences only after apply or commit is
	 * called on it.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor settings_editor;
	private Overlay_DevicePoint my_overlay;
	private TrackerPathViewModel trackerPathViewModel;
	private StatObjectsViewModel statObjectsViewModel;

	private CardView speedCard, errorCard;
	private BlurView blurView;

	private Button trackLoadedButton;
	private ImageView langNavButton, dayNightButton;
	private FrameLayout contentLayout;
	private Toolbar toolbar;
	private CardView trackOptionsCV;
	private Button trackButton;
	private Button detailButton;
	private MaterialCardView infoDialog;
	private Button statObjectCreateButton;
	private NavigationView navigationView;
	private TabLayout tabLayout;
	private BottomNavigationView bottomNavigation;
	private ImageView clearTrackButton;
	private ImageView goDeviceButton;
	private TextView goTrackerTitle;
	private RelativeLayout bottomTrackerSelectButton;
	private RelativeLayout fullCard;
	private RelativeLayout cardsLayout;
	private ViewPager2 topParamsViewPager;
	private ProgressBar progress;
	private RecyclerView statObjectRecyclerView;
	private MaterialSwitch invertSwitch;
	private GridLayout topSheetGridLayout;
	private BottomSheetDragHandleView topHeader;
	private ImageView bottomAddTrackerButton;
	private RelativeLayout langLayout;
	private MaterialCheckBox bottomCacheCheck;

	private DrawerLayout drawer;

	private FloatingActionButton layerButton;
	private CardView tracksBottomSheet;

	/**
	 * Each BottomSheetBehavior here is typed to CardView because the sheet it drives is declared
	 * as a CardView. If a sheet's view type changes, its behavior's type argument has to change
	 * with it.
	 */
	private BottomSheetBehavior<CardView> tracksSheetBehavior;

	private CardView quickZoneSheet;

	/**
	 * This behavior drives the quick zone sheet declared above it. Keep each sheet and its
	 * behavior together when adding or removing one.
	 */
	private BottomSheetBehavior<CardView> quickZoneBehavior;

	private CardView statObjectSheet;
	private CardView topSheet;
	private BottomSheetBehavior<CardView> deviceSelectBehavior;
	private CardView deviceSelectSheet;

	private BottomSheetBehavior<CardView> statObjectBehavior;
	private TextView bottomTrackCountTitle;
	private BottomSheetBehavior<CardView> mapSelectBehavior;
	private CardView createZoneSheet;
	private BottomSheetBehavior<CardView> createZoneBehavior;

	private TracksAdapter trackAdapter;

	/**
	 * Both values start at 0, the Java default for int fields, until they are assigned. Code that
	 * reads them earlier sees 0, not a real selection or preference.
	 */
	private int selectedTrack, lang_pref;

	private TarifParams tarifParams;

	/**
	 * Like the ints above, this is 0 until it is assigned, so a check on the tariff type made
	 * before then sees 0.
	 */
	private int tarifType;

	/**
	 * Until it is assigned, this list is null, not empty, so readers must not assume an empty
	 * list.
	 */
	private ArrayList<Commons.DeviceInfo> devices;

	private DeviceRecyclerAdapter deviceSelectAdapter;

	private MaterialButton applyButton;
	private MaterialButton setButton;

	private TextView noDevice;

	private CardView deviceBottomSheet;
	private BottomSheetBehavior<CardView> deviceSheetBehavior;

	private CardView zoneBottomSheet;
	private BottomSheetBehavior<CardView> zoneSheetBehavior;

	private BottomSheetBehavior<CardView> zoneBottomMenuBehavior;

	private TextView statObjectNoText;
	private MaterialSwitch statObjectOnSwitch;
	private ImageView statObjectUpdateButton;
	/**
	 * The four zone polygons stay null until they are created. Code that adds them to or removes
	 * them from the map needs a null check for any zone that was never built.
	 */
	private Polygon geoZone1, geoZone2, geoZone3, geoZone4;
	/**
	 * Because this field is final, it must be assigned exactly once in every constructor or
	 * instance initializer. The list reference can never be replaced, but its contents can still
	 * be cleared and refilled.
	 */
	private final ArrayList<DeviceModel> deviceModels;
	/**
	 * This list and the distance list below are separate fields that start as null. Each one must
	 * be created before it is indexed or iterated.
	 */
	private ArrayList<JSONObject> track_info;
	private ArrayList<Double> trackDistances;


	private BottomSheetDragHandleView trackSelectBeaviorPlaceholderUnused;
}
