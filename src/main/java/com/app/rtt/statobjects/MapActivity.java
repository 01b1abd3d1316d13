/*
 * Shows a map on which the user chooses one coordinate pair and hands it back to the caller as the
 * "lat" and "lon" extras of a RESULT_OK intent. onCreate builds the map through initMap, which
 * picks online tile servers or offline map files from preferences. It then centres the map through
 * setMapCenter on the passed-in point, on the last known device location or on a fixed fallback.
 * The fields lat, lon and currentPoint hold the chosen position and are shared by the long-press
 * handler, the search field, the helper text and the apply button. initMap must run before
 * setMapCenter, because it assigns mMapView and mMapController.
 */
package com.app.rtt.statobjects;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ZoomControls;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import com.app.rtt.deivcefragments.Tile;
import com.app.rtt.viewer.Activity_Main;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.databinding.MapActivityLayoutBinding;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lgt.updater.R;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.customtools.WebApi;
import com.lib.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.rendertheme.AssetsRenderTheme;
import org.mapsforge.map.reader.MapFile;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.mapsforge.MapsForgeTileProvider;
import org.osmdroid.mapsforge.MapsForgeTileSource;
import org.osmdroid.mapsforge.MapFilesTileSource;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.TileSourcePolicy;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

//Lets the user pick coordinates on a map
public class MapActivity extends AppCompatActivity {

	/**
	 * Class name used as the log tag for every Logger call in this activity.
	 */
	private final String Tag = getClass().getName();

	private MapView mMapView;

	private MapActivityLayoutBinding binding;

	private IMapController mMapController;

	private FusedLocationProviderClient fusedLocationClient;

	/**
	 * The position currently marked on the map and returned by the apply button; it is replaced on
	 * each centring and on each long press.
	 */
	private GeoPoint currentPoint;

	/**
	 * A pair of zeros means no position is known yet; the non-zero checks in onCreate and
	 * setMapCenter rely on this.
	 */
	private double lat = 0;
	private double lon = 0;

	private SharedPreferences preferences;

	private ZoomControls zoomControls;
	private Toolbar toolbar;

	/**
	 * True until the first setMapCenter call, which skips the camera animation and reveals the map
	 * view.
	 */
	private boolean isFirstRun = true;

	/**
	 * Time in milliseconds of the last ACTION_DOWN on the map; 0 means no press is pending, so one
	 * press can set at most one position.
	 */
	private long timer = 0;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with the app locale before the activity uses it, so the strings
		// loaded later come out in that language.
		super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
		// Installs split-install support for this activity, so code and resources from dynamically
		// delivered modules can be reached.
		SplitCompat.installActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding is inflated before initMap, which reads the map view, the zoom control and
		// the helper text from it.
		binding = MapActivityLayoutBinding.inflate(getLayoutInflater());
		Commons.initLocale(this);
		setContentView(binding.getRoot());

		binding.back.setOnClickListener((v) -> finish());

		fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// initMap must run before the centring below, because setMapCenter posts work to mMapView
		// and drives mMapController.
		initMap();

		// Caller-supplied coordinates come from start(); a missing extra reads as 0 and so counts
		// as absent.
		if (getIntent() != null && getIntent().getExtras() != null) {
			lat = getIntent().getExtras().getDouble("lat", 0);
			lon = getIntent().getExtras().getDouble("lon", 0);
		}

		// With no position passed in, the last known device location is asked for, and the map is
		// centred in every outcome: on success, on a null location and on failure, so the map view
		// is always shown.
		if (lat == 0 && lon == 0) {
			fusedLocationClient.getLastLocation()
					.addOnSuccessListener(this, location -> {
						// Got last known location. In some rare situations this can be null.
						if (location != null) {
							lat = location.getLatitude();
							lon = location.getLongitude();
						}
						setMapCenter();
					}).addOnFailureListener(this, e -> setMapCenter());
		} else {
			setMapCenter();
		}

		binding.applyButton.setOnClickListener((view) -> {
			// Refuses to return when either coordinate is exactly 0, since zero stands for an
			// unset value throughout this class.
			if (currentPoint == null || currentPoint.getLatitude() == 0 || currentPoint.getLongitude() == 0) {
				new MaterialAlertDialogBuilder(this).setTitle(com.app.rtt.viewer.R.string.error)
						.setIcon(R.drawable.ic_warning_dialog_material)
						.setMessage(com.app.rtt.viewer.R.string.no_coords_selected)
						.setPositiveButton(R.string.i_agree_button, null)
						.show();
			} else {
				Intent data = new Intent();
				// Setting the package keeps the result intent explicit to this application.
				data.setPackage(getPackageName());
				data.putExtra("lat", currentPoint.getLatitude());
				data.putExtra("lon", currentPoint.getLongitude());
				setResult(RESULT_OK, data);
				finish();
			}
		});

		// Recentres only when a location is available; a null location leaves the current point
		// and marker untouched.
		binding.centerButton.setOnClickListener((view) -> {
			fusedLocationClient.getLastLocation()
					.addOnSuccessListener(this, location -> {
						// Got last known location. In some rare situations this can be null.
						if (location != null) {
							lat = location.getLatitude();
							lon = location.getLongitude();
							setMapCenter();
						}
					});
		});

		// The hint stays for 3000 ms and tells the user that a long press on the map picks the
		// point.
		Snackbar snackbar = Snackbar.make(binding.mapView, getString(com.app.rtt.viewer.R.string.select_on_long_click),3000);
		snackbar.setTextColor(getResources().getColor(com.app.rtt.viewer.R.color.md_theme_error));
		snackbar.setBackgroundTint(getResources().getColor(com.app.rtt.viewer.R.color.md_theme_errorContainer));
		snackbar.show();

		// Parses "lat;lon" text when the keyboard's search action fires, and returns true so that
		// action counts as handled. Example: "59.43;24.74" splits into two parts, passes the range
		// checks and recentres. "59.43;" splits into one part only, because trailing empty strings
		// are dropped, so nothing happens and no toast is shown.
		binding.searchEdit.setOnEditorActionListener((textView, i, keyEvent) -> {

			if (i == EditorInfo.IME_ACTION_SEARCH) {

				if(!binding.searchEdit.getText().toString().isEmpty()) {

					String [] coords = binding.searchEdit.getText().toString().split(";");

					if(coords != null && coords.length == 2) {

						// These locals shadow the fields, so a half-parsed input never overwrites
						// the stored position.
						double lat = 0, lon = 0;

						// If a part fails to parse, its value stays 0, so the range test below
						// rejects the input and shows the wrong-coordinates toast.
						try {
							if(!coords[0].trim().isEmpty()) {
								lat = Double.parseDouble(coords[0].trim());
							}

							if(!coords[1].trim().isEmpty()) {
								lon = Double.parseDouble(coords[1].trim());
							}

						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						// Zero is rejected as well as out-of-range values, in line with the
						// zero-means-unset rule.
						if (lat != 0 && lon != 0 && lat >= -90 && lat <= 90 && lon >= -180 && lon <= 180) {

							// Rounds to six decimals toward positive infinity, so 24.7453912
							// becomes 24.745392 and -24.7453912 becomes -24.745391.
							this.lat = new BigDecimal(lat).setScale(6, BigDecimal.ROUND_CEILING).doubleValue();
							this.lon = new BigDecimal(lon).setScale(6, BigDecimal.ROUND_CEILING).doubleValue();

							setMapCenter();

						} else {
							CustomTools.ShowToast(this, getString(com.app.rtt.viewer.R.string.wrong_coords));
						}

						// The keyboard is hidden and focus dropped only once a two-part input has
						// been handled, whether it was accepted or rejected.
						Commons.hideKeyboard(this);
						binding.searchEdit.clearFocus();

					}
				} else {
					CustomTools.ShowToast(this, getString(com.app.rtt.viewer.R.string.no_position_error));
				}

				return true;
			}
			return false;
		});

		// Tapping the coordinate caption copies the current point into the search field and puts
		// the cursor at the end, ready for editing.
		binding.helperText.setOnClickListener((view) -> {
			if(!binding.helperText.getText().toString().isEmpty()) {
				binding.searchEdit.setText(currentPoint.getLatitude() + ";" + currentPoint.getLongitude());
				binding.searchEdit.requestFocus();
				binding.searchEdit.setSelection(binding.searchEdit.getText().length());
			}
		});

		// Returns false in every case except the clearing tap, so ordinary cursor placement and
		// text editing still reach the field.
		binding.searchEdit.setOnTouchListener((view, motionEvent) -> {

			if(!binding.searchEdit.getText().toString().isEmpty() && binding.searchEdit.isFocused()
					&& motionEvent.getAction() == MotionEvent.ACTION_UP) {

				// Tap on the right drawable clears the field
				if (motionEvent.getRawX() >= (binding.searchEdit.getRight() - binding.searchEdit.getCompoundDrawables()[2].getBounds().width())) {
					binding.searchEdit.setText("");
					return true;
				}
			}
			return false;

		});

		// Each time the field gains focus it is prefilled with the current point, which replaces
		// any text typed earlier.
		binding.searchEdit.setOnFocusChangeListener((view, hasFocus) -> {
			if(hasFocus && currentPoint != null) {
				binding.searchEdit.setText(currentPoint.getLatitude() + ";" + currentPoint.getLongitude());
			}
		});

		// Keeps the end icon in step with the content: an edit icon when the field is empty and a
		// close icon otherwise, which the touch listener above uses as the clear button.
		binding.searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if(binding.searchEdit.getText().toString().isEmpty()) {
					Drawable drawable = getResources().getDrawable(com.app.rtt.viewer.R.drawable.ic_edit);
					binding.searchEdit.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable, null);
				} else {
					Drawable drawable = getResources().getDrawable(com.app.rtt.viewer.R.drawable.ic_close);
					binding.searchEdit.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable, null);
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

	}

	/**
	 * Picks currentPoint from lat and lon, or from a fallback chosen by the stored country
	 * preference, then replaces the map's marker and moves the camera. It also updates the helper
	 * caption. It is called from onCreate, from the location callbacks, from the centre button and
	 * from the search field.
	 */
	private void setMapCenter() {

		if(lat != 0 && lon != 0) {
			currentPoint = new GeoPoint(lat,lon);

		} else if (WebApi.getCountryPreference(this).equalsIgnoreCase("ru") || WebApi.getCountryPreference(this).equalsIgnoreCase("by")) {
			currentPoint = new GeoPoint(55.75222, 37.61714);
		} else {
			currentPoint = new GeoPoint(59.43739, 24.74539);

		}

		// The marker and camera work is queued on the map view, so it runs on the UI thread after
		// the current call returns rather than in the middle of onCreate.
		mMapView.post(() -> {

			if (currentPoint != null) {

				// Clearing all overlays first keeps exactly one marker on the map.
				mMapView.getOverlays().clear();
				Marker startMarker = new Marker(mMapView);
				startMarker.setPosition(currentPoint);
				startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
				startMarker.setId("point");
				startMarker.setTitle(getString(com.app.rtt.viewer.R.string.viewer_coordinates) + ": " + currentPoint.getLatitude() + "; " + currentPoint.getLongitude());
				Drawable drawable = getResources().getDrawable(com.app.rtt.viewer.R.drawable.ic_map_marker);
				drawable.setColorFilter(getResources().getColor(com.app.rtt.viewer.R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);
				startMarker.setIcon(drawable);
				mMapView.getOverlays().add(startMarker);

				// The zoom is reset to 16 on every centring; only calls after the first one
				// animate before the final setCenter.
				mMapController.zoomTo(16.0);
				if (!isFirstRun)
					mMapController.animateTo(currentPoint);
				mMapController.setCenter(currentPoint);
				mMapView.invalidate();
			}

		});

		if(isFirstRun) {
			isFirstRun = false;
			mMapView.setVisibility(View.VISIBLE);
		}

		if (currentPoint != null)
			binding.helperText.setText(getString(com.app.rtt.viewer.R.string.viewer_coordinates) + ": " + currentPoint.getLatitude() + "; " + currentPoint.getLongitude());

	}

	/**
	 * Starts the picker, passing a start position only when both coordinates are non-null. With a
	 * launcher the caller receives the chosen point through its result callback; without one the
	 * activity is started plainly and no result comes back to the caller.
	 */
	public static void start(Context context, ActivityResultLauncher activityResultLauncher, Double lat, Double lon) {
		Intent starter = new Intent(context, MapActivity.class);
		if (lat != null && lon != null) {
			starter.putExtra("lat", lat.doubleValue());
			starter.putExtra("lon", lon.doubleValue());
		}
		if (activityResultLauncher != null) {
			activityResultLauncher.launch(starter);
		} else {
			context.startActivity(starter);
		}
	}

	/**
	 * Configures mMapView from the map type stored for the current day or night mode: type 1 uses
	 * raster tiles from network servers with a local cache, and type 2 renders offline map files.
	 * It then applies the settings common to all types, the zoom buttons and the long-press
	 * picker.
	 */
	private void initMap() {

		int currentMap = preferences.getInt(!Commons.isNightMode(this) ? "map_type" : "map_type_night", 1);

		boolean noWritePermission = !Commons.checkWritePermission(this);

		boolean use_hdpi_map = preferences.getBoolean("pref_hdpi_map", false);

		if (currentMap == 1) {

			mMapView = binding.mapView;

			// An unwritable configured folder falls back to an osmdroid folder in the app's
			// external files directory; if that is unwritable too, the alert is shown only when
			// write permission has been granted.
			String pathName = preferences.getString("pref_map_folder", Commons.getMapPath(getApplicationContext()));

			if (!CustomTools.is_write_access(pathName)) {
				pathName = getExternalFilesDir(null).getAbsolutePath()+"/osmdroid";
			}

			if (CustomTools.is_write_access(pathName)) {
				// The osmdroid base folder and tile cache are set only when the folder can be
				// written.
				Configuration.getInstance().setOsmdroidBasePath(new File(pathName));
				Configuration.getInstance().setOsmdroidTileCache(new File(pathName + "/tiles"));
				Configuration.getInstance().setUserAgentValue("lgtmd");
			} else if(!noWritePermission) {
				Commons.show_alert(this, getWindow(), getString(com.app.rtt.viewer.R.string.map_folder_error));

			}

			mMapView.setTileProvider(new MapTileProviderBasic(getApplicationContext()));

			int currentMapParam = preferences.getInt(!Commons.isNightMode(this) ? "map_param" : "map_param_night", 1);

			// map_param 11 is handed to Commons.SetBingTile and turns off DPI scaling; every other
			// value goes through setTile and follows the pref_hdpi_map setting.
			if(currentMapParam != 11) {
				mMapView.setMaxZoomLevel(19.9);
				setTile(currentMapParam);
			} else {
				if(currentMapParam == 11)
					Commons.SetBingTile(this, mMapView);
			}

			if(currentMapParam == 11)
				mMapView.setTilesScaledToDpi(false);
			else
				mMapView.setTilesScaledToDpi(use_hdpi_map);

			boolean offline_map = preferences.getBoolean("pref_offline_map", false);

			// With the offline preference on, the view is told not to use the data connection for
			// tiles.
			mMapView.setUseDataConnection(!offline_map);

		} else if(currentMap == 2) {

			String pathName = preferences.getString("pref_mapsforge_folder", Commons.getAppPath(getApplicationContext()));

			// The mapsforge graphic factory must exist before the render theme and map files are
			// created.
			AndroidGraphicFactory.createInstance(this.getApplication());

			AssetsRenderTheme renderTheme = null;

			// If the theme asset cannot be loaded, renderTheme stays null and is still passed to
			// the tile source creation below.
			try {
				renderTheme = new AssetsRenderTheme(this.getAssets(), "mapsforge/", "osmarender.xml");
			} catch (Exception e) {
				Logger.e(Tag, e.getMessage(), false);
			}

			// In this branch the map view is also taken from the layout.
			mMapView = binding.mapView;


			// On systems that need the newer storage API, map files are read through a document
			// tree URI saved by FileUtils instead of through plain file paths.
			if(FileUtils.isNewApiRequired()) {

				String storageUri = FileUtils.getMapsForgeStorage(this);

				if(storageUri.length() != 0) {

					Uri uri = Uri.parse(storageUri);

					DocumentFile documentFile = DocumentFile.fromTreeUri(this,  uri);

					Logger.v(Tag, "Found file " + uri.getPath() + " path: " + FileUtils.getFullPathFromTreeUri(this, uri), true);

					if (documentFile != null && documentFile.exists() && documentFile.canRead()) {

						Logger.v(Tag, "Mapsforge folder access granted", true);

						DocumentFile[] allFiles = documentFile.listFiles();

						Logger.v(Tag, "Mapsforge folder access granted.", true);

						int count = 0;

						if (allFiles != null) {

							List mapFiles = new ArrayList<>();

							// Only readable entries ending in ".map" are opened; a file that fails
							// to open is logged as corrupted and skipped, so the remaining files
							// can still load.
							for (int i = 0; i < allFiles.length; i++) {

								if (allFiles[i].canRead() && allFiles[i].getName().toLowerCase().endsWith(".map")) {
									try {

										MapFile mapFile = new MapFile((FileInputStream) getContentResolver().openInputStream(allFiles[i].getUri()));
										mapFiles.add(mapFile);
										count++;
										Logger.v(Tag, "Found file " + allFiles[i].getName()+" with size " + allFiles[i].length() + " URI " + allFiles[i].getUri().getLastPathSegment() + ". File loaded", true);
									} catch (Exception e) {
										e.printStackTrace();
										Logger.v(Tag, "Found file " + allFiles[i].getName()+" with size " + allFiles[i].length() + " URI " + allFiles[i].getUri().getLastPathSegment() + ". File corrupted", true);
									}
								}
							}

							Logger.v(Tag, "Loaded " + count + " map files.", true);

							// A tile provider is installed only when at least one file opened;
							// otherwise the user is told that no map files were found.
							if (count != 0) {
								MapsForgeTileSource source = MapFilesTileSource.createFromFiles((MapFile[]) mapFiles.toArray(new MapFile[mapFiles.size()]), renderTheme, "osmarender.xml");

								MapsForgeTileProvider mapsForge = new MapsForgeTileProvider(
										new SimpleRegisterReceiver(this), source, null);
								mapsForge.clearTileCache();
								mMapView.setTileProvider(mapsForge);
							} else {
								downloadMapDialog(com.app.rtt.viewer.R.string.map_nofiles_message);
							}
						} else
							count = 0;

						if (count == 0) {
							downloadMapDialog(com.app.rtt.viewer.R.string.map_nofiles_message);
						}

					} else {
						downloadMapDialog(com.app.rtt.viewer.R.string.mapsforge_scoped_empty_message);
					}
				}


			} else {

				// Older systems search the configured folder for map files; an empty result shows
				// the no-files dialog but still goes on with an empty array.
				Set<File> mapFiles = Activity_Main.findMapFiles(pathName);
				if(mapFiles.size() == 0)
					downloadMapDialog(com.app.rtt.viewer.R.string.map_nofiles_message);

				File[] mapFilesArray = mapFiles.toArray(new File[mapFiles.size()]);

				try {

					if(!FileUtils.isNewApiRequired()) {
						MapsForgeTileSource source = MapsForgeTileSource.createFromFiles(mapFilesArray, renderTheme, "osmarender.xml");

						MapsForgeTileProvider mapsForge = new MapsForgeTileProvider(
								new SimpleRegisterReceiver(this), source, null);
						mapsForge.clearTileCache();
						mMapView.setTileProvider(mapsForge);
					}

					// After a provider is installed, every file is opened once more so that an
					// unreadable one can be named to the user.
					checkMapsForgeFile(mapFilesArray);

				} catch (RuntimeException ex) {
					ex.printStackTrace();
					checkMapsForgeFile(mapFilesArray);
				}

			}

		}

		// The settings from here on apply to every map type.
		mMapView.setMultiTouchControls(true);
		mMapView.setMapOrientation(0.0F);

		mMapController = mMapView.getController();

		mMapView.setBuiltInZoomControls(false);
		// A starting zoom of 16 matches the zoom that setMapCenter uses.
		mMapController.setZoom(16.0D);

		// The maximum zoom is set again here for every map type, after the tile source has been
		// chosen above.
		mMapView.setMaxZoomLevel(19.0D);

		zoomControls = binding.zoomControl;

		zoomControls.setOnZoomInClickListener((view) -> mMapController.zoomIn());
		zoomControls.setOnZoomOutClickListener((view) -> mMapController.zoomOut());

		// A long press (held over 1 s while moving, or released after 2 s) picks a new position
		mMapView.setOnTouchListener((view, motionEvent) -> {
			// ACTION_DOWN starts the timer. Other actions except ACTION_UP, such as moves, set a
			// position once more than 1000 ms have passed, and ACTION_UP sets one after 2000 ms.
			// Resetting timer to 0 stops the same press from setting a second position.
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Logger.d(Tag, "ACTION_DOWN", false);
				timer = System.currentTimeMillis();
				break;
			default:
				if (timer > 0 && System.currentTimeMillis() - timer > 1000) {
					Logger.d(Tag, "Set new position", false);
					// Converts the touch pixel under the finger into map coordinates through the
					// current projection.
					currentPoint = (GeoPoint) mMapView.getProjection().fromPixels((int) motionEvent.getX(), (int) motionEvent.getY());

					// Same six-decimal rounding toward positive infinity as the search field,
					// written back into currentPoint so the marker, the caption and the result
					// agree.
					lat = new BigDecimal(currentPoint.getLatitude()).setScale(6, BigDecimal.ROUND_CEILING).doubleValue();
					lon = new BigDecimal(currentPoint.getLongitude()).setScale(6, BigDecimal.ROUND_CEILING).doubleValue();
					currentPoint.setLatitude(lat);
					currentPoint.setLongitude(lon);

					// The marker is rebuilt on the view's queue; closing all info windows removes
					// any bubble opened for the previous marker.
					mMapView.post(() -> {
						if (currentPoint != null) {

							mMapView.getOverlays().clear();
							Marker startMarker = new Marker(mMapView);
							startMarker.setPosition(currentPoint);

							lat = currentPoint.getLatitude();
							lon = currentPoint.getLongitude();

							startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
							startMarker.setId("point");
							startMarker.setTitle(getString(com.app.rtt.viewer.R.string.viewer_coordinates) + ": " + currentPoint.getLatitude() + "; " + currentPoint.getLongitude());
							Drawable drawable = getResources().getDrawable(com.app.rtt.viewer.R.drawable.ic_map_marker);
							drawable.setColorFilter(getResources().getColor(com.app.rtt.viewer.R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);
							startMarker.setIcon(drawable);
							mMapView.getOverlays().add(startMarker);

							mMapView.invalidate();

							mMapController.animateTo(currentPoint);

							InfoWindow.closeAllInfoWindowsOn(mMapView);

						}
					});

					timer = 0;
					if (currentPoint != null)
						binding.helperText.setText(getString(com.app.rtt.viewer.R.string.viewer_coordinates) + ": " + currentPoint.getLatitude() + "; " + currentPoint.getLongitude());

				}
				break;
			case MotionEvent.ACTION_UP:

				Logger.d(Tag, "ACTION_UP", false);

				if (timer > 0 && System.currentTimeMillis() - timer > 2000) {
					Logger.d(Tag, "Set new position", false);
					currentPoint = (GeoPoint) mMapView.getProjection().fromPixels((int) motionEvent.getX(), (int) motionEvent.getY());

					lat = new BigDecimal(currentPoint.getLatitude()).setScale(6, BigDecimal.ROUND_CEILING).doubleValue();
					lon = new BigDecimal(currentPoint.getLongitude()).setScale(6, BigDecimal.ROUND_CEILING).doubleValue();
					currentPoint.setLatitude(lat);
					currentPoint.setLongitude(lon);

					mMapView.post(() -> {
						if (currentPoint != null) {
							mMapView.getOverlays().clear();
							Marker startMarker = new Marker(mMapView);
							startMarker.setPosition(currentPoint);

							lat = currentPoint.getLatitude();
							lon = currentPoint.getLongitude();

							startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
							startMarker.setId("point");
							startMarker.setTitle(getString(com.app.rtt.viewer.R.string.viewer_coordinates) + ": " + currentPoint.getLatitude() + "; " + currentPoint.getLongitude());
							Drawable drawable = getResources().getDrawable(com.app.rtt.viewer.R.drawable.ic_map_marker);
							drawable.setColorFilter(getResources().getColor(com.app.rtt.viewer.R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);
							startMarker.setIcon(drawable);
							mMapView.getOverlays().add(startMarker);

							mMapView.invalidate();

							mMapController.animateTo(currentPoint);

							InfoWindow.closeAllInfoWindowsOn(mMapView);

						}
					});

					timer = 0;
					if (currentPoint != null)
						binding.helperText.setText(getString(com.app.rtt.viewer.R.string.viewer_coordinates) + ": " + currentPoint.getLatitude() + "; " + currentPoint.getLongitude());

				}
				break;
			}

			// Returning false lets the map still handle panning and zooming for the same gesture.
			return false;
		});

		// In night mode the tiles are colour-inverted unless the day-mode "map_param" value is 11.
		if (Commons.isNightMode(this) && preferences.getInt("map_param", 1) != 11)
			mMapView.getOverlayManager().getTilesOverlay().setColorFilter(TilesOverlay.INVERT_COLORS);

	}

	/**
	 * Opens each file as a MapFile and stops at the first one that throws. If one fails, it asks
	 * whether that file should be deleted, and either answer closes the activity. The loop index
	 * is kept after the break, so files[i] is the failing file.
	 */
	private void checkMapsForgeFile(File[] files) {

		if(files.length == 0)
			return;

		RuntimeException exception = null;
		
		int i = 0;

		for(i = 0; i<files.length;i++) {

			try {
				MapFile mapFile = new MapFile(files[i]);
			} catch (RuntimeException ex) {
				exception = ex;
				break;
			}
		}

		if (exception == null)
			return;

		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
		builder.setTitle(getString(com.app.rtt.viewer.R.string.error));
		builder.setIcon(R.drawable.ic_warning_dialog_material);

		// The size is read from the text after the first ':' in the exception message and divided
		// by 1024*1024. A message ending in ": 2147483648" gives 2048 Mb.
		String [] parsedException = exception.getMessage().split(":");

		long size = 0;

		// A missing part or a non-number leaves size at 0, and the dialog then uses the generic
		// load-error text.
		try {
			size = Long.valueOf(parsedException[1].trim())/(1024*1024);
		} catch (RuntimeException ignored) {

		}

		if(size != 0)
			builder.setMessage(files[i].getName() + "\n" + getString(com.app.rtt.viewer.R.string.map_load_error) + " " + String.valueOf(size) +" Mb\n" + getString(com.app.rtt.viewer.R.string.map_question_error));
		else
			builder.setMessage(files[i].getName() + "\n" + getString(com.app.rtt.viewer.R.string.map_load1_error) + " " + getString(com.app.rtt.viewer.R.string.map_question_error));

		// Captured in a final local so the button callback can delete it.
		File file = files[i];

		builder.setPositiveButton(getString(android.R.string.yes), (dialogInterface, i1) -> {
			file.delete();
			finish();
		});

		builder.setNegativeButton(getString(android.R.string.no), (dialogInterface, i12) -> {
			finish();
		});

		builder.show();
	}

	/**
	 * Shows a warning with the given message and a close button only; it does not change the map.
	 */
	private void downloadMapDialog(int messageID) {

		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
		builder.setTitle(com.app.rtt.viewer.R.string.warning_title)
				.setIcon(R.drawable.ic_warning_dialog_material)
				.setMessage(messageID).setPositiveButton(com.app.rtt.viewer.R.string.close, null);

		builder.show();

	}

	/**
	 * Sets the raster tile source for the chosen map_param value. Values 2 to 9 build a source
	 * with zoom range 1 to 20, 256-pixel PNG tiles and three mirror servers each, while 1 uses the
	 * library's standard tile source.
	 */
	private void setTile(int whichOne) {
		ITileSource tileSource = null;

		switch (whichOne) {
			case 1:
				mMapView.setTileSource(TileSourceFactory.MAPNIK);
				break;
			case 2:
				tileSource = new XYTileSource("OpenStreetMap.DE",
						1, 20, 256, ".png",
						new String[]{
								"https://a.tile.openstreetmap.de/tiles/osmde/",
								"https://b.tile.openstreetmap.de/tiles/osmde/",
								"https://c.tile.openstreetmap.de/tiles/osmde/"
						},
						"© OpenStreetMap contributors",
						new TileSourcePolicy(2, 15));
				mMapView.setTileSource(tileSource);
				break;
			case 3:
				tileSource = new XYTileSource("OpenStreetMap.HOT",
						1, 20, 256, ".png",
						new String[]{
								"https://a.tile.openstreetmap.fr/hot/",
								"https://b.tile.openstreetmap.fr/hot/",
								"https://c.tile.openstreetmap.fr/hot/"
						},
						"© OpenStreetMap contributors",
						new TileSourcePolicy(2, 15));
				mMapView.setTileSource(tileSource);
				break;
			case 4:
				tileSource = new XYTileSource("OpenStreetMap.France",
						1, 20, 256, ".png",
						new String[]{
								"https://a.tile.openstreetmap.fr/osmfr/",
								"https://b.tile.openstreetmap.fr/osmfr/",
								"https://c.tile.openstreetmap.fr/osmfr/"
						},
						"© OpenStreetMap contributors",
						new TileSourcePolicy(2, 15));
				mMapView.setTileSource(tileSource);
				break;
			case 5:
				tileSource = new XYTileSource("OpenTopoMap",
						1, 20, 256, ".png",
						new String[]{
								"https://a.tile.opentopomap.org/",
								"https://b.tile.opentopomap.org/",
								"https://c.tile.opentopomap.org/"
						},
						"© OpenStreetMap contributors",
						new TileSourcePolicy(2, 15));
				mMapView.setTileSource(tileSource);
				break;
			case 6:
				tileSource = new XYTileSource("CyclOSM",
						1, 20, 256, ".png",
						new String[]{
								"https://dev.a.tile.openstreetmap.fr/cyclosm/",
								"https://dev.b.tile.openstreetmap.fr/cyclosm/",
								"https://dev.c.tile.openstreetmap.fr/cyclosm/"
						},
						"© OpenStreetMap contributors",
						new TileSourcePolicy(2, 15));
				mMapView.setTileSource(tileSource);
				break;
			case 7:
				tileSource = new XYTileSource("Hydda.Full",
						1, 20, 256, ".png",
						new String[]{
								"https://a.tile.openstreetmap.se/hydda/full/",
								"https://b.tile.openstreetmap.se/hydda/full/",
								"https://c.tile.openstreetmap.se/hydda/full/"
						},
						"© OpenStreetMap contributors",
						new TileSourcePolicy(2, 15));
				mMapView.setTileSource(tileSource);
				break;
			case 8:
				tileSource = new XYTileSource("Stamen.Terrain",
						1, 20, 256, ".png",
						new String[]{
								"https://stamen-tiles-a.a.ssl.fastly.net/terrain/",
								"https://stamen-tiles-b.a.ssl.fastly.net/terrain/",
								"https://stamen-tiles-c.a.ssl.fastly.net/terrain/"
						},
						"© OpenStreetMap contributors",
						new TileSourcePolicy(2, 15));
				mMapView.setTileSource(tileSource);
				break;
			case 9:
				tileSource = new XYTileSource("CartoDB.Voyager",
						1, 20, 256, ".png",
						new String[]{
								"https://a.basemaps.cartocdn.com/rastertiles/voyager/",
								"https://b.basemaps.cartocdn.com/rastertiles/voyager/",
								"https://c.basemaps.cartocdn.com/rastertiles/voyager/"
						},
						"© OpenStreetMap contributors",
						new TileSourcePolicy(2, 15));
				mMapView.setTileSource(tileSource);
				break;
			case 11:
				Commons.SetBingTile(this, mMapView);
				break;

		}

		// Values from 14 up are user-defined layers read as JSON from the "user_tiles" preference
		// and matched by id; if several match, the last one wins.
		if (whichOne >= 14) {
			Tile tile = null;

			String userTiles = preferences.getString("user_tiles", "");

			if (userTiles.length() != 0) {

				ArrayList<Tile> tiles = new Gson().fromJson(userTiles, new TypeToken<ArrayList<Tile>>() {}.getType());

				if(tiles != null && tiles.size() != 0) {
					for (Tile t : tiles)
						if(t.getId() == whichOne)
							tile = t;
				}
			}

			//custom map layer
			if(tile != null) {
				// The custom layer uses the same zoom range, tile size and format as the fixed
				// sources, with its own server list.
				tileSource = new XYTileSource(tile.getName(), 1, 20, 256, ".png", tile.getServers().toArray
						(new String[tile.getServers().size()]), "© OpenStreetMap contributors", new TileSourcePolicy(2, 15));

				mMapView.setTileSource(tileSource);
			} else {
				// When no stored layer matches, the standard source is used and the map
				// preferences for the current mode are reset to type 1 and value 1 with offline
				// mode off, so the next start does not look for the layer again.
				mMapView.setTileSource(TileSourceFactory.MAPNIK);

				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(!Commons.isNightMode(this) ? "map_param" : "map_param_night", 1);
				editor.putInt(!Commons.isNightMode(this) ? "map_type" : "map_type_night", 1);
				editor.putBoolean("pref_offline_map", false);
				editor.apply();
			}

		}
	}


}
