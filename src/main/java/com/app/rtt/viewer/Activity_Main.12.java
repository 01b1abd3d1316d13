package com.app.rtt.viewer;
import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.DeviceRecyclerAdapter;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.settings.DeviceActivity;
import com.app.rtt.settings.TarifParams;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete {
	private SharedPreferences settings;
	private SharedPreferences.Editor settings_editor;

	private GeoPoint current_device;
	private TextView text_distanse;
	private ImageButton del_find_me;
	private ImageView goDeviceButton;
	private TextView goTrackerTitle;
	private boolean is_location_enable;
	private int topPanelState;

	private boolean center_on_device;
	private MapController mMapController;
	private MapView mMapView;
	private MarkerFactory markerInfo;
	private boolean path_activated;
	private Polyline mPathOverlay;
	private Polygon geoZone1, geoZone2, geoZone3, geoZone4;
	private BlurView blurView;
	private LinearLayout btnChangeMap;
	private final ArrayList<DeviceModel> deviceModels;
	private Timer return_tracker_timer;
	private ProgressBar bmpProgress, progress;
	private TextView bmTrackerNameText, noDevice, demoDevice;

	private MaterialButton applyButton;
	private MaterialButton setButton;
	private ArrayList<Commons.DeviceInfo> devices;
	private DeviceRecyclerAdapter deviceSelectAdapter;
	private BottomSheetBehavior<CardView> deviceSelectBehavior;
	private RecyclerView deviceSelectBottomRV;
	private BottomSheetBehavior<CardView> zoneBottomMenuBehavior;
	private Overlay_MyLocation myLocationoverlay;
	private TarifParams tarifParams;
	private TrackPath.TrackParams trackParams;
	private TrackerPathViewModel trackerPathViewModel;
	private String oldUsername;
	private ActivityResultLauncher<Intent> loginActivityLauncher;
	private ActivityResultLauncher<Intent> deviceActivityLauncher;

	private boolean isMyLocation = false;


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
}
