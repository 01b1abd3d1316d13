package com.app.rtt.viewer;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;

import com.app.lgtlogin.CheckLoginTaskComplete;
import com.app.rtt.deivcefragments.Tracker;
import com.app.rtt.location.TrackerPathViewModel;
import com.app.rtt.traffic.Algorithms;
import com.app.rtt.traffic.TileUpdater;
import com.app.rtt.traffic.YandexTilesOverlay;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.gson.JsonArray;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.views.MapView;

public class Activity_Main extends AppCompatActivity implements ThreadComplete, IRegisterReceiver, CheckLoginTaskComplete
{

	private boolean isStart = false;
	private MapView mMapView;

	private TrackerPathViewModel trackerPathViewModel;

	private BottomSheetBehavior<CardView> tracksSheetBehavior;
	private TextView bottomTrackCountTitle;
	private MaterialCheckBox bottomCacheCheck;

	private Observer<ArrayList<Tracker>> tracksObserver;

	private BlurView blurView;

	private SharedPreferences settings;

	private SharedPreferences.Editor settings_editor;

	private MapTileProviderBasic tile_provider_traffic;

	private YandexTilesOverlay tiles_overlay_traffic;

	private TaskGetMultipleDevicesPosition devicesPosition;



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
		return true;
	}


	/** Прогресс загрузки пути движения для одного и более трекеров */
	class TaskGetTrack extends Thread
	{
		private ProgressDialog progressDialog;
		private JSONObject j_object = new JSONObject();
		private JsonArray codes;
		private HashMap<String, String> trackCacheList;
		private TextView custom_message;
		private boolean is_cancel_task;
		/**
		 * load_fail_reason starts at -1, meaning no failure; NOT_INET and NOT_TRACK are the set
		 * values.
		 */
		private int first_tracks_index, load_fail_reason = -1;
		private JSONArray bbox;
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

	/** Событие при срабатывании таймера */
	private class UpdatePosition extends TimerTask
	{
		@Override
		public void run()
		{
			/* Проверить состояние выполнения задачи запроса позиций */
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
				}
				catch (NullPointerException e)
				{
					Logger.e("RTTViewer_Activity_Main", "", e, false);
				}
			});
		}
	}

	@Override
	public void destroy(){}

}
