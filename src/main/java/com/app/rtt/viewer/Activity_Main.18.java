package com.app.rtt.viewer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.statobjects.StatObjectsViewModel;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lib.customtools.CustomTools;
import com.lib.logger.Logger;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;

public class Activity_Main extends AppCompatActivity
		implements ThreadComplete, IRegisterReceiver,
		CheckLoginTaskComplete
{
	private Overlay_MyLocation myLocationoverlay;
	private SharedPreferences settings;
	private Overlay_DevicePoint my_overlay;
	private Polyline mPathOverlay;

	private ProgressBar progress;
	private ProgressDialog pd;

	private Timer update_position_timer;
	private Timer return_tracker_timer;

	private GeoPoint current_device;
	private GeoPoint current_statobj;
	private TextView text_distanse;
	private final ArrayList<DeviceModel> deviceModels;
	private boolean path_activated;
	private boolean center_on_device;
	private TextView goTrackerTitle;
	private ImageView goDeviceButton;
	private MapView mMapView;
	private SharedPreferences.Editor settings_editor;
	private boolean alreadyPressed;
	private ArrayList<Commons.DeviceInfo> devices;
	private MapController mMapController;
	private MaterialCardView infoDialog;
	private boolean isMyLocation;
	private StatObjectsViewModel statObjectsViewModel;
	private TrackerPathViewModel trackerPathViewModel;

	private class UpdatePosition extends TimerTask
	{
		@Override
		public void run()
		{
			if ((devicesPosition != null) && (devicesPosition.isAlive()))
			{
				Logger.v("RTTViewer_Activity_Main", "Get device position task not completed. Stop force", true);
				devicesPosition.interrupt();
			}
			startDevicePositionTask();
			runOnUiThread(() ->
			{
				try
				{
					Logger.v("RTTViewer_Activity_Main", "Timer Update Position", true);
				} catch (NullPointerException e)
				{
					Logger.e("RTTViewer_Activity_Main", "", e, false);
				}
			});
		}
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
}
