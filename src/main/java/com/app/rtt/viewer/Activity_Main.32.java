package com.app.rtt.viewer;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.traffic.TileUpdater;
import com.app.rtt.traffic.YandexTilesOverlay;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lib.customtools.CustomTools;
import com.lib.customtools.HttpTools;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.kml.KmlDocument;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete
{

	private MapView mMapView;
	private MapController mMapController;
	private ProgressBar progress;
	private Overlay_DevicePoint my_overlay;
	private Overlay_MyLocation myLocationoverlay;
	private boolean isMyLocation;
	private MarkerFactory markerInfo;
	private MaterialCardView infoDialog;
	private ArrayList<Commons.DeviceInfo> devices;
	private boolean isStart;
	private int firstPositionRequestCount = 1;
	private final ArrayList<DeviceModel> deviceModels;
	private CardView errorCard;
	private ImageButton btn_hide_top;
	private TrackerPathViewModel trackerPathViewModel;
	private LinearLayout zoom_layout;
	private Timer zoom_timer;
	private FloatingActionButton layerButton;
	private int size;
	private SharedPreferences settings;
	private SharedPreferences.Editor settings_editor;
	private BottomNavigationView bottomNavigation;
	private GeoPoint current_device;
	private boolean center_on_device ;
	private YandexTilesOverlay tiles_overlay_traffic;
	private boolean statObjectsLoaded ;
	private ImageButton del_find_me;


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

	class TaskGetTrack extends Thread
	{
		private JSONObject j_object = new JSONObject();
		private HashMap<String, String> trackCacheList;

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

			if (request != null && !request.equals(""))
			{
				if (trackerPathViewModel != null)
				{
					// The shared list is replaced only when the reply is non-empty; otherwise the
					// previous models are kept.
					deviceModels.clear();
					deviceModels.addAll(trackerPathViewModel.parseDeviceModel(request));
				}
			}

			if (deviceModels != null)
			{
				if (deviceModels.size() != 0)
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

	private class HideDelFindMeBtn extends TimerTask
	{

		@Override
		public void run()
		{
			Activity_Main.this.runOnUiThread(() -> del_find_me.setVisibility(View.GONE));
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

	public interface OnPincodeInputListener
	{
		void onCancel();

		void onClick(String pincode);
	}

	public class SelectedParamsInfo
	{
		private String param_code;
		private int column_id;

		public void set_param_code(String obj_id)
		{
			this.param_code = obj_id;
		}

		public void set_column_id(int id)
		{
			this.column_id = id;
		}

		public String get_param_code()
		{
			return this.param_code;
		}

		public int get_column_id()
		{
			return this.column_id;
		}
	}

}
