package com.app.rtt.viewer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.TileRecycleAdapter;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.deivcefragments.TrackerLinkFragment;
import com.app.rtt.journal.JournalFilter;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.settings.TarifParams;
import com.app.rtt.statobjects.StatObjectsViewModel;
import com.app.rtt.viewer.adapters.TopParamsAdapter;
import com.app.sqlwrapper.SQL_DataBaseManager;
import com.app.sqlwrapper.SQL_DataBaseWrapper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.constants.Connection;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class Activity_Main extends AppCompatActivity
        implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {
	private BlurView blurView;
	private BottomNavigationView bottomNavigation;
	private TextView bottomTrackCountTitle;
	private ImageButton btn_hide_top;
	private boolean center_on_device;
	private GeoPoint current_device;
	private GeoPoint current_statobj;
	private TextView deviceCountText;
	private BottomSheetBehavior<CardView> deviceSelectBehavior;
	private ArrayList<Commons.DeviceInfo> devices;
	private CardView errorCard;
	private RelativeLayout fullCard;
	private MapController mMapController;
	private MapView mMapView;
	private MarkerFactory markerInfo;
	private Overlay_DevicePoint my_overlay;
	private NavigationView navigationView;
	private boolean oncreate;
	private ProgressBar progress;
	private SharedPreferences settings;
	private SharedPreferences.Editor settings_editor;
	private StatObjectsViewModel statObjectsViewModel;
	private TarifParams tarifParams;
	private RecyclerView tileRV;
	private TopParamsAdapter topParamsAdapter;
	private ViewPager2 topParamsViewPager;
	private TrackerPathViewModel trackerPathViewModel;
	private BottomSheetBehavior<CardView> tracksParamsBehavior;
	private BottomSheetBehavior<CardView> tracksSheetBehavior;
	private LinearLayout zoom_layout;
	private Timer zoom_timer;
	private int firstPositionRequestCount = 1;

	private final int DEVICE_ACTIVITY_REQUEST = 500;
	private int lang_pref = 0;
	private final ArrayList<DeviceModel> deviceModels = new ArrayList<>();
	private final ArrayList<TrackPath.TrackInfo> trackInfoList = new ArrayList<>();
	private int selectedTrack = 0;

	private final int PERMISSION_LOCATION_ACTIVITY = 5;
	private final int PERMISSION_LOCATION_ACTIVITY_PATH = 4;
	private final int WRITE_REQUEST = 1;
	private final int ACCESS_FINE_REQUEST = 2;
	private final int ACCESS_FINE_REQUEST_PATH = 3;

	private int infoTabSelected = 0;
	private int tarifType = 0;
	private int selected_count = 0;
	private ArrayList<JSONObject> track_info = null;

	private boolean is_location_enable = false;
	private boolean is_apply_to_all = true;

	private int lastColor = Color.RED;
	private Timer update_position_timer = new Timer();

	private long move_counter = 0;
	private int login_approved = 3;
	private boolean isMyLocation = false;
	private int track_color = 0xFF0000FF;
	private int track_width = 2;
	private int tracker_color = 0xFF000000;
	private int tracker_size = 28;

	float xPos = 0, yPos = 0, dx = 0, dy = 0;
	private ArrayList<SelectedParamsInfo> params_set = new ArrayList<>();

	private ArrayList<Double> trackDistances = new ArrayList<>();
	public final Handler mHandler = new Handler();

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

	private boolean one_track_clicked = false;
	private String tempShowDeviceCode = "";
	private boolean geozoneLoaded = false;
	private boolean isResizeZone = false;
	private String oldUsername = "";
	private boolean isStart = false;
	private boolean needClearCache = false;
	private int oldMapLayer = -1;
	private int oldMapType = -1;
	private boolean statObjectsLoaded = false;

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

	private boolean alreadyPressed = false;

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

	private boolean firstDateSelected = true;
	private boolean paramDialogDragging = false;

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

	private final int ROUTE_PATH = 0;
	private final int LINE_PATH = 1;
	private long exitTime = 0;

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
}
