/*
 * Edits or creates one static map object. The activity reads a Gson-encoded object and an edit
 * flag from the intent and binds the object's name, use type, type and coordinates to the form.
 * Every listener then writes user changes back into the same shared statObject. Two bottom sheets,
 * shown over a blur overlay, let the user pick a tinted icon and a type: all devices, one of the
 * user's own trackers, or an operator. Icons load on a background thread and are added to a grid
 * on the main thread, and a generation counter discards work from a run that a configuration
 * change replaced. Saving goes through StatObjectsViewModel, whose JSON reply either closes the
 * activity with RESULT_OK or shows an error dialog.
 */
package com.app.rtt.statobjects;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.rtt.deivcefragments.OperatorViewModel;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.databinding.EditStatObjectActivytyLayoutBinding;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.lgt.updater.R;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.customtools.retrofits.Operator;
import com.lib.logger.Logger;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditStatObjectActivity extends AppCompatActivity {

    /**
     * Runtime class name, used both as the log tag and as the tag passed to the network checks.
     */
    private final String Tag = getClass().getName();
    private StatObjectsViewModel viewModel;
    private OperatorViewModel operatorViewModel;
    private SharedPreferences preferences;
    private Toolbar toolbar;
    /**
     * Assigned in onCreate; every listener and the icon loader reach the views through it.
     */
    EditStatObjectActivytyLayoutBinding binding;
    /**
     * The one object that all form listeners mutate and that saveObject sends; it is never null
     * after onCreate.
     */
    private StatObjectsViewModel.StatObject statObject;
    /**
     * Read from the "edit_mode" extra (default false) and handed unchanged to saveObject.
     */
    private boolean isEditMode;
    /**
     * The icon grid's ImageViews, in the order they were added; the colour spinner tints all of
     * them, and it is cleared together with the grid on configuration change.
     */
    private ArrayList<ImageView> icons;
    /**
     * Colour names from resources; listeners treat positions 0 to 3 as black, red, blue and green,
     * and getColorIndex searches this array by the spinner's displayed text.
     */
    private String[] colors;
    private BottomSheetBehavior<CardView> imageTableBehavior;
    private BottomSheetBehavior<CardView> typeStatBehavior;
    private BlurView blurView;
    /**
     * Trackers parsed from the "pref_devices_list" preference, reduced in onCreate to those whose
     * username equals the mydevice string.
     */
    private ArrayList<Commons.DeviceInfo> devices;
    /**
     * Backing list of the type adapter; position 0 is always the all-devices entry, and operator
     * rows are later inserted from position 1, pushing the tracker rows down.
     */
    private ArrayList<TypeObjectAdapter.Item> items;
    private TypeObjectAdapter typeObjectAdapter;
    /**
     * Filled by the operator observer; getTypeStr looks operator names up here.
     */
    private ArrayList<Operator> operators;
    /**
     * Volatile because the loader thread reads it while the main thread increments it; each loader
     * run captures its value and stops, or drops posted work, once it changes.
     */
    private volatile int iconLoadGeneration;

    /**
     * Takes the map picker's result, copies the "lat" and "lon" extras into statObject, and
     * updates the coordinates text only when both are non-zero.
     */
    private ActivityResultLauncher<Intent> mapActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if(result == null) return;
                if(result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if(data != null) {
                        if(data.getExtras() != null) {
                            statObject.setLatitude(data.getExtras().getDouble("lat"));
                        }
                        statObject.setLongitude(data.getExtras().getDouble("lon"));

                        // A zero on either axis counts as no coordinates: lat 55.75 with lon 0.0
                        // leaves the field as it was, so if it was empty the save button still
                        // refuses to save.
                        if(statObject.getLatitude() != 0.0 && statObject.getLongitude() != 0.0) {
                            binding.coordsEdit.setText(statObject.getLatitude() + "; " + statObject.getLongitude());
                        }
                    }
                }
            });

    /**
     * Runs when PermissionActivity returns, whatever its result code, and opens the map with the
     * current coordinates.
     */
    private ActivityResultLauncher<Intent> mapPermissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                MapActivity.start(EditStatObjectActivity.this, mapActivityLauncher, statObject.getLatitude(), statObject.getLongitude());
            });

    /**
     * Applies the stored locale before the base context is attached, then lets SplitCompat make
     * installed feature-module code and resources available to this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        binding = EditStatObjectActivytyLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        // The "stat_object" extra holds a StatObject as JSON. A missing or empty string leaves
        // statObject null, and it is then replaced by a new empty object below, so later code
        // needs no null check.
        if(getIntent() != null && getIntent().getExtras() != null) {
            isEditMode = getIntent().getExtras().getBoolean("edit_mode", false);
            String statObjectStr = getIntent().getExtras().getString("stat_object", "");
            if(!statObjectStr.isEmpty()) {
               statObject = new Gson().fromJson(statObjectStr, StatObjectsViewModel.StatObject.class);
            }
        }

        if(statObject == null) statObject = new StatObjectsViewModel.StatObject();

        icons = new ArrayList<>();
        items = new ArrayList<>();

        blurView = binding.blurView;
        RelativeLayout mainLayout = binding.mainLayout;

        final Drawable windowBackground = getWindow().getDecorView().getBackground();

        // The overlay blurs mainLayout and clears each frame with the window background; it is
        // shown while either bottom sheet is open.
        blurView.setupWith(mainLayout)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(1f)
                .setHasFixedTransformationMatrix(true);


        // This listener uses the sheet behaviors assigned just below, which works because it can
        // only run on a click after onCreate has finished.
        blurView.setOnClickListener(v -> {
            if(imageTableBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                blurView.setVisibility(View.GONE);
                imageTableBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            if(typeStatBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                blurView.setVisibility(View.GONE);
                typeStatBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        imageTableBehavior = BottomSheetBehavior.from(binding.bottom.statImageTableBottomSheet);
        imageTableBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Hides the overlay whenever the sheet becomes hidden, including by drag or back press, so
        // the overlay and the sheet stay in step.
        imageTableBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState == BottomSheetBehavior.STATE_HIDDEN && blurView.getVisibility() == View.VISIBLE) {
                    blurView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        typeStatBehavior = BottomSheetBehavior.from(binding.type.statTypeBottomSheet);
        typeStatBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        typeStatBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if(newState == BottomSheetBehavior.STATE_HIDDEN && blurView.getVisibility() == View.VISIBLE) {
                    blurView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Opening the icon sheet maps the stored colour name to a spinner entry and tint. Any name
        // other than red, blue or green, such as the empty string set when all devices is chosen,
        // falls back to index 0, black.
        binding.iconImage.setOnClickListener(v -> {
            int colorIndex;

            if(statObject.getColor().equals("black")) {
                colorIndex = 0;
            }
            else {
                colorIndex = 0;
            }

            if(statObject.getColor().equals("red")) {
                colorIndex = 1;
            }

            if(statObject.getColor().equals("blue")) {
                colorIndex = 2;
            }

            if(statObject.getColor().equals("green")) {
                colorIndex = 3;
            }

            // Passing false sets the text without filtering the dropdown list to it.
            binding.bottom.colorSpinner.setText(colors[colorIndex], false);

            // Retints every icon already in the grid; icons added later by the loader still start
            // black.
            if(colorIndex == 0) {
                for(ImageView img: icons) {
                    img.setColorFilter(0xFF000000);
                }
            }
            if(colorIndex == 1) {
                for(ImageView img: icons) {
                    img.setColorFilter(0xFFFF0000);
                }
            }

            if(colorIndex == 2) {
                for(ImageView img: icons) {
                    img.setColorFilter(0xFF0000FF);
                }
            }

            if(colorIndex == 3) {
                for(ImageView img: icons) {
                    img.setColorFilter(0xFF00FF00);
                }
            }

            blurView.setVisibility(View.VISIBLE);
            imageTableBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        loadIconsFromServer();

        binding.nameEdit.setText(statObject.getName());

        // Display order differs from the stored codes: position 0 maps to toUse 1, position 1 to
        // 3, and position 2 to 2. getUseTypeIndex performs the reverse mapping.
        String[] useTypes = {
                getString(com.app.rtt.viewer.R.string.use_objs_alldev_type),
                getString(com.app.rtt.viewer.R.string.use_type_geozone_message),
                getString(com.app.rtt.viewer.R.string.use_type_map_message),
        };

        binding.useType.setSimpleItems(useTypes);
        binding.useType.setText(useTypes[getUseTypeIndex()], false);
        binding.useType.setOnItemClickListener((parent, view, position, id) -> {

            if(position == 0) {
                statObject.setToUse(1);
            }

            if(position == 1) {
                statObject.setToUse(3);
            }

            if(position == 2) {
                statObject.setToUse(2);
            }

            // Re-reads the text from statObject so the field always shows what is stored.
            binding.useType.setText(useTypes[getUseTypeIndex()], false);
        });

        if(statObject.getLatitude() != 0.0 && statObject.getLongitude() != 0.0) {
            binding.coordsEdit.setText(statObject.getLatitude() + "; " + statObject.getLongitude());
        }

        viewModel = new ViewModelProvider(this).get(StatObjectsViewModel.class);
        operatorViewModel = new ViewModelProvider(this).get(OperatorViewModel.class);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Malformed JSON is only logged; devices then stays null and becomes an empty list below.
        try {
            devices = Commons.ParseDevices(this, preferences.getString("pref_devices_list", ""), false);
        } catch (JSONException ex) {
            Logger.e(Tag, "", ex, false);
        }

        if(devices == null) devices = new ArrayList<>();

        // Walks backwards so remove(i) only shifts entries already checked; with five trackers,
        // removing index 3 leaves indices 0 to 2 untouched.
        for(int i = devices.size() - 1; i >= 0; i--) {
            if(!devices.get(i).GetUsername().equals(getString(com.app.rtt.viewer.R.string.mydevice))) {
                Logger.v(Tag, "Remove not my tracker " + devices.get(i).GetDeviceName(), false);
                devices.remove(i);
            }
        }

        // Entry 0 is the all-devices choice, which the click listener recognises only by position.
        // A title-only header and one row per tracker follow only when trackers remain.
        items.add(new TypeObjectAdapter.Item(null, null, getString(com.app.rtt.viewer.R.string.objs_alldev_type), true));

        if(devices.size() != 0) {
            items.add(new TypeObjectAdapter.Item(null, null, getString(com.app.rtt.viewer.R.string.report_trackers_name)));
            for(Commons.DeviceInfo device: devices) {
                items.add(new TypeObjectAdapter.Item(device, null, null));
            }
        }

        typeObjectAdapter = new TypeObjectAdapter(this, items);
        binding.type.typeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.type.typeRecyclerView.setAdapter(typeObjectAdapter);

        // Position 0 sets type 1 and clears the colour and ident. A tracker row sets type 2 with
        // its hide code and IMEI, and an operator row sets type 3 with the operator code as ident
        // and an empty code. Header rows carry neither, so they only close the sheet.
        typeObjectAdapter.setOnItemClickListener((val, position) -> {
            blurView.setVisibility(View.GONE);
            typeStatBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            if(position == 0) {
                statObject.setType(1);
                statObject.setColor("");
                statObject.setIdent("");
            }
            else {
                if(val.getDevice() != null) {
                    statObject.setType(2);
                    statObject.setCode(val.getDevice().GetHideCode());
                    statObject.setIdent(val.getDevice().getImei());
                }
                if(val.getOperator() != null) {
                    statObject.setType(3);
                    statObject.setIdent(val.getOperator().getCode());
                    statObject.setCode("");
                }
            }

            binding.typeEdit.setText(getTypeStr(statObject));
        });


        operators = new ArrayList<>();

        // The progress spinner shown here is hidden by the operator observer below.
        if(CustomTools.haveNetworkConnection(this, Tag)) {
            binding.progress.setVisibility(View.VISIBLE);
            operatorViewModel.getOperatorsFromServer(preferences.getString("pref_lgt_login", ""), preferences.getString("pref_lgt_passwd", ""));
        }

        // Stores the operators and refreshes the type text, because getTypeStr can name an
        // operator only once the list is known. For example, [all, trackers header, dev] with two
        // operators becomes [all, operators header, op1, op2, trackers header, dev].
        operatorViewModel.getOperatorsListData().observe(this, new Observer<List<Operator>>() {
            @Override
            public void onChanged(List<Operator> array) {
                binding.progress.setVisibility(View.GONE);
                if(array != null) {
                    operators.addAll(array);
                    binding.typeEdit.setText(getTypeStr(statObject) + "");
                    if (operators.size() != 0) {
                        int index = 2;
                        items.add(1, new TypeObjectAdapter.Item(null, null, getString(com.app.rtt.viewer.R.string.device_operators)));
                        for (Operator o : operators) {
                            items.add(index, new TypeObjectAdapter.Item(null, o, null));
                            typeObjectAdapter.notifyDataSetChanged();

                            index++;
                        }
                    }
                }
            }
        });

        binding.typeEdit.setText(getTypeStr(statObject) + "");
        binding.typeEdit.setOnClickListener(v -> {
            if(typeStatBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                blurView.setVisibility(View.VISIBLE);
                typeStatBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // Clears any coordinate error, then opens the map directly when fine location is granted;
        // otherwise it goes through PermissionActivity. A null permission intent opens nothing.
        binding.coordsEdit.setOnClickListener(v -> {

            binding.coordsLayout.setError("");
            if(CustomTools.check_permission(EditStatObjectActivity.this, ACCESS_FINE_LOCATION)) {
                MapActivity.start(EditStatObjectActivity.this, mapActivityLauncher, statObject.getLatitude(), statObject.getLongitude());
            }
            else {
                Intent permission_intent = PermissionActivity.getIntent(EditStatObjectActivity.this, new String[]{ACCESS_FINE_LOCATION});
                if(permission_intent != null) {
                    mapPermissionLauncher.launch(permission_intent);
                }
            }
        });

        binding.cancelButton.setOnClickListener(v -> finish());


        // The current image is fetched from the server's HTTPS domain path joined with the stored
        // relative image path, and only when a network connection exists.
        if(statObject.getImage() != null && !statObject.getImage().isEmpty() && CustomTools.haveNetworkConnection(EditStatObjectActivity.this, Tag)) {

            Glide.with(EditStatObjectActivity.this)
                    .load(WebApi.getHttpsDomainPath(this) + "/" + statObject.getImage())
                    .fitCenter()
                    .into(binding.iconImage);

        }


        colors = getResources().getStringArray(com.app.rtt.viewer.R.array.icon_colors);
        binding.bottom.colorSpinner.setSimpleItems(colors);

        // Only tints the grid previews; the colour reaches statObject when an icon is tapped,
        // through getColorIndex.
        binding.bottom.colorSpinner.setOnItemClickListener((parent, view, position, id) -> {
            if(position == 0) {
                for(ImageView img: icons) {
                    img.setColorFilter(0xFF000000);
                }
            }
            if(position == 1) {
                for(ImageView img: icons) {
                    img.setColorFilter(0xFFFF0000);
                }
            }

            if(position == 2) {
                for(ImageView img: icons) {
                    img.setColorFilter(0xFF0000FF);
                }
            }

            if(position == 3) {
                for(ImageView img: icons) {
                    img.setColorFilter(0xFF00FF00);
                }
            }
        });


        // Expects a JSON array whose first object holds an integer "result". A value of 1000 means
        // success; any other value is shown in an error dialog. A null or empty reply is ignored,
        // while malformed JSON is logged and shown in an error dialog.
        viewModel.getSaveResultData().observe(this, saveStatObjectResult -> {
            if(saveStatObjectResult == null || saveStatObjectResult.isEmpty()) return;

            Logger.v(Tag, "Save stat object result: " + saveStatObjectResult, false);
            try {

                JSONArray json = new JSONArray(saveStatObjectResult);
                JSONObject obj = json.getJSONObject(0);
                // An empty array "[]" is valid JSON, but getJSONObject(0) throws for it, so it
                // ends in the catch block and shows the dialog with code 0.
                int res = 0;
                if(obj != null)
                    res = obj.getInt("result");


                if(res == 1000) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                else {
                    showErrorDialog(res);
                }

            } catch (JSONException e) {
                Logger.e(Tag, "", e, false);
                showErrorDialog(0);
            }
        });

        // Copies the full text into statObject on each change and clears the required-field error.
        binding.nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.nameLayout.setError("");
                statObject.setName(binding.nameEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checks run in order: an empty name stops first, then empty coordinates. Saving starts
        // only when both are filled and a network connection exists, and the outcome arrives
        // through the save result observer.
        binding.saveButton.setOnClickListener(v -> {
            if(binding.nameEdit.getText().toString().isEmpty()) {
                binding.nameLayout.setError(getString(com.app.rtt.viewer.R.string.field_required));
                binding.nameLayout.setErrorEnabled(true);
                return;
            }

            if(binding.coordsEdit.getText().toString().isEmpty()) {
                binding.coordsLayout.setError(getString(com.app.rtt.viewer.R.string.field_required));
                binding.coordsLayout.setErrorEnabled(true);

                new MaterialAlertDialogBuilder(this)
                        .setTitle(com.app.rtt.viewer.R.string.error)
                        .setIcon(R.drawable.ic_warning_dialog_material)
                        .setMessage(com.app.rtt.viewer.R.string.no_coords_selected)
                        .setPositiveButton(R.string.i_agree_button, null)
                        .show();

                return;
            }

            binding.nameLayout.clearFocus();

            if(CustomTools.haveNetworkConnection(this, Tag)) {
                binding.progress.setVisibility(View.VISIBLE);
                viewModel.saveObject(statObject, isEditMode);

            }
            else {
                CustomTools.ShowToast(EditStatObjectActivity.this, getString(com.app.rtt.viewer.R.string.no_internet));
            }
        });

        // The default result, so leaving by back, cancel or the toolbar reports RESULT_CANCELED;
        // only a save answered with 1000 replaces it.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than once in onCreate.
        toolbar.setTitle(com.app.rtt.viewer.R.string.edit_statobject_title);
    }

    /**
     * Sets the grid's column count to screen width divided by the pixel size of 48dp. For example,
     * 1080 px at density 3 gives 1080 / 144 = 7 columns, and 3 columns are used when the result is
     * 0.
     */
    private void loadIconsFromServer() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        int w = metrics.widthPixels;
        int dp_size = 48;
        int min_w = Commons.convertDpToPixel(dp_size, getApplicationContext());

        Logger.v(Tag, "Set cols for top grid. Width of screen = " + w + ". min width of item = " + min_w, false);

        int cols = w / min_w;
        if(cols <= 0) cols = 3;
        binding.bottom.imageGridLayout.setColumnCount(cols);

        if(CustomTools.haveNetworkConnection(EditStatObjectActivity.this, Tag)) {

            // Loads only into an empty grid, so a repeated call does nothing unless the grid was
            // cleared first, as onConfigurationChanged does.
            if(binding.bottom.imageGridLayout.getChildCount() == 0) {
                binding.bottom.bottomProgress.setVisibility(View.VISIBLE);
                // Captured on the main thread; the loop and every task it posts compare against
                // it.
                final int generation = iconLoadGeneration;

                // Icons 1..201: a locally cached copy is used when present, otherwise it is downloaded
                new Thread(() -> {
                    // Icons 1 through 201; submit().get() blocks, which is why this runs on its
                    // own thread. Every loaded bitmap, including one read from the cached file, is
                    // written back as a PNG.
                    for (int i = 1; i < 202; i++) {
                        if (generation != iconLoadGeneration) return;
                        File imgFile = StatObjectsViewModel.getImageFromPng(this, i + ".png");
                        Bitmap bitmap = null;
                        if(imgFile != null) {
                            Logger.v(Tag, "Image file " + imgFile.getName() + " already exist. Load from sdcard", false);
                            try {
                                bitmap = Glide
                                        .with(this)
                                        .asBitmap()
                                        .load(imgFile)
                                        .fitCenter()
                                        .placeholder(com.app.rtt.viewer.R.drawable.stat_obj_default)
                                        .error(com.app.rtt.viewer.R.drawable.stat_obj_default)
                                        .submit().get();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            Logger.v(Tag, "Image file " + i + ".png not exist. Load from server", false);
                            try {
                                bitmap = Glide
                                        .with(this)
                                        .asBitmap()
                                        .load("https://gps-service.example/icons/all-ik/ik-black/" + i + ".png")
                                        .fitCenter()
                                        .placeholder(com.app.rtt.viewer.R.drawable.stat_obj_default)
                                        .error(com.app.rtt.viewer.R.drawable.stat_obj_default)
                                        .submit().get();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }


                        // A failed load throws from get(), leaving bitmap null, so that icon is
                        // skipped and not added to the grid.
                        if(bitmap != null) {
                            StatObjectsViewModel.saveImageToPng(this, bitmap, i + ".png");
                            Bitmap finalBitmap = bitmap;
                            int finalI = i;

                            // Views may only be touched on the main thread; a task from an
                            // outdated run returns without adding anything.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                if (generation != iconLoadGeneration) return;
                                Logger.v(Tag, "Add view with image to grid.", false);
                                View img_view = getLayoutInflater().inflate(com.app.rtt.viewer.R.layout.stat_object_image_item, null);
                                ImageView img = img_view.findViewById(com.app.rtt.viewer.R.id.icon_image);

                                img.setImageBitmap(finalBitmap);
                                img_view.setLayoutParams(new GridLayout.LayoutParams());

                                // The icon number is kept as the view tag so a tap can find the
                                // matching cached file.
                                img_view.setTag(finalI);
                                img_view.setOnClickListener(v -> {
                                    int index;

                                    // The labelled block yields -1 when the view has no tag; in
                                    // that case nothing is stored and the sheet just closes.
                                    TAG:
                                    {
                                        if (v.getTag() != null) {
                                            index = (int) v.getTag();
                                        } else {
                                            index = -1;
                                            break TAG;
                                        }
                                    }

                                    if (index != -1) {
                                        // The preview and colour update only if the cached file
                                        // exists, but the icon id is stored either way.
                                        File f = StatObjectsViewModel.getImageFromPng(this, index + ".png");

                                        if (f != null) {

                                            Glide.with(this)
                                                    .load(f)
                                                    .fitCenter()
                                                    .into(binding.iconImage);

                                            // The spinner selection is saved as a colour name.
                                            // When the spinner text matches no entry,
                                            // getColorIndex returns colors.length, no branch runs,
                                            // and the stored colour is left unchanged.
                                            if (getColorIndex() == 0) {
                                                binding.iconImage.setColorFilter(0xFF000000);
                                                statObject.setColor("black");
                                            }

                                            if (getColorIndex() == 1) {
                                                binding.iconImage.setColorFilter(0xFFFF0000);
                                                statObject.setColor("red");
                                            }

                                            if (getColorIndex() == 2) {
                                                binding.iconImage.setColorFilter(0xFF0000FF);
                                                statObject.setColor("blue");
                                            }

                                            if (getColorIndex() == 3) {
                                                binding.iconImage.setColorFilter(0xFF00FF00);
                                                statObject.setColor("green");
                                            }
                                        }

                                        statObject.setIconId(index);

                                    }
                                    blurView.setVisibility(View.GONE);
                                    imageTableBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                                });
                                // New icons always start black, whatever the spinner currently
                                // shows.
                                img.setColorFilter(0xFF000000);
                                icons.add(img);
                                binding.bottom.imageGridLayout.addView(img_view);

                                // Fixes each cell to a 48dp square, the same size used for the
                                // column count.
                                img_view.getLayoutParams().height = Commons.convertDpToPixel(dp_size, this);
                                img_view.getLayoutParams().width = Commons.convertDpToPixel(dp_size, this);
                            });


                        }
                    }

                    // Hides the progress bar after all 201 attempts, unless a newer run has taken
                    // over.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (generation != iconLoadGeneration) return;
                        binding.bottom.bottomProgress.setVisibility(View.GONE);
                    });
                }).start();
            }
        }
        else {
            CustomTools.ShowToast(EditStatObjectActivity.this, getString(com.app.rtt.viewer.R.string.no_internet));
        }
    }

    /**
     * Turns the numeric code into text through Commons.parseStatObjectScriptError and shows it in
     * a dialog that can only be closed with its single button.
     */
    private void showErrorDialog(int code) {
        new MaterialAlertDialogBuilder(this)
                .setTitle(com.app.rtt.viewer.R.string.error)
                .setIcon(R.drawable.ic_warning_dialog_material)
                .setMessage(getString(com.app.rtt.viewer.R.string.stat_object_save_error, Commons.parseStatObjectScriptError(this, code)))
                .setCancelable(false)
                .setPositiveButton(R.string.i_agree_button, null)
                .show();
    }

    /**
     * Reverse of the use-type menu mapping; a null object or an unknown code gives 0.
     */
    private int getUseTypeIndex() {
        if(statObject != null) {
            if(statObject.getToUse() == 1) return 0; //Monitoring all devices
            if(statObject.getToUse() == 3) return 1; //Use as geozone
            if(statObject.getToUse() == 2) return 2; //Only display on map
        }
        return 0;
    }

    /**
     * Type 2 finds the tracker by hide code and type 3 finds the operator by ident, showing "-"
     * when none matches, as happens before the operators arrive. Any other type returns an empty
     * string.
     */
    private String getTypeStr(StatObjectsViewModel.StatObject obj) {
        int type = obj.getType();

        if(type == 1) { //All devices
            return getString(com.app.rtt.viewer.R.string.objs_alldev_type);
        }

        if(type == 2) { //trackers
            String device = "-";
            String code = obj.getCode();
            if(devices != null && !code.isEmpty()) {
                for (Commons.DeviceInfo di : devices) {
                    if (di.GetHideCode().equals(code)) {
                        device = di.GetDeviceName();
                        break;
                    }
                }
            }
            return getString(com.app.rtt.viewer.R.string.type_tracker_message, device);
        }

        if(type == 3) { //operators
            String operator = "-";
            String ident = obj.getIdent();
            if(operators != null && !ident.isEmpty()) {
                for (Operator o : operators) {
                    if (o.getCode().equals(ident)) {
                        operator = o.getName();
                        break;
                    }
                }
            }
            return getString(com.app.rtt.viewer.R.string.type_oper_message, operator);
        }

        return "";
    }

    /**
     * The icon sheet closes first, then the type sheet, and only when both are hidden does back
     * leave; the sheet callbacks hide the overlay.
     */
    @Override
    public void onBackPressed() {
        if(imageTableBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            imageTableBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        else if(typeStatBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            typeStatBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        else
            super.onBackPressed();

    }

    /**
     * Rebuilds the grid for the new screen width. Clearing the views and icons and incrementing
     * the generation stops a running loader and drops its pending posts before a fresh run starts.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        binding.bottom.imageGridLayout.removeAllViews();
        icons.clear();
        iconLoadGeneration++;
        loadIconsFromServer();

    }

    /**
     * Returns the position of the spinner text in colors, or colors.length when no entry matches.
     */
    private int getColorIndex() {
        int i = 0;
        for(String c: colors) {
            if(binding.bottom.colorSpinner.getText().toString().equals(c)) break;
            i++;
        }
        return i;
    }
}
