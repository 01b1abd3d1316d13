/*
 * Lets the user create or edit a table: an id, a name and a list of rows, each pairing a real
 * value with a visible value. The table comes from JSON in the launch Intent, or starts blank, and
 * always has at least three rows. It is shown through the inner TableAdapter, whose row views
 * write each edit straight back into the shared parameter rows. Save checks the input, drops
 * incomplete rows and hands the table to TarrViewModel. The activity finishes when the view model
 * posts a send result. Import picks a file, has the view model parse it, and merges the parsed
 * rows into the list.
 */
package com.app.rtt.deivcefragments;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.documentfile.provider.DocumentFile;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aditya.filebrowser.Constants;
import com.aditya.filebrowser.FileChooser;
import com.aditya.filebrowser.fileoperations.Operations;
import com.app.rtt.deivcefragments.TarrViewModel.Row;
import com.app.rtt.deivcefragments.TarrViewModel.Table;
import com.app.rtt.permissions.PermissionActivity;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.lib.customtools.CustomTools;
import com.lib.customtools.FileUtils;
import com.lib.logger.Logger;

/**
 * The result stays RESULT_CANCELED unless the server reply is "1000". The adapter, the save
 * handler and the import observers all read and change the same parameter.getRows() list, so each
 * change to that list is followed by a matching adapter notification.
 */
public class CreateTableActivity extends AppCompatActivity {

    private final String Tag = "CreateNotifyActivity";
    /**
     * Table being edited; its row list is the adapter's data source and is replaced in place on
     * import.
     */
    private Table parameter;
    private TarrViewModel mViewModel;
    private TextInputLayout nameLayout, idLayout;
    private TextInputEditText nameText, idText;
    private ProgressBar progressBar;
    /**
     * oldId holds the id the table had when it was opened (empty for a new table) and is sent
     * along with the table on save.
     */
    private String oldId = "", imei;
    private RecyclerView recyclerView;
    private TableAdapter adapter;
    private Button saveButton, cancelButton, addItemButton, importButton;
    /**
     * Last vertical offset reported by the app bar: 0 when fully expanded, negative as it
     * collapses. expandToolbar uses it as the animation's starting point.
     */
    private int expanded = 0;
    private Toolbar toolbar;

    /**
     * Request codes: WRITE_REQUEST returns from the permission screen, APP_FOLDER_REQUEST returns
     * from either file picker.
     */
    private int WRITE_REQUEST = 1000, APP_FOLDER_REQUEST = 1001;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale, then lets SplitCompat make
        // resources from dynamically installed modules available to this activity.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.create_table_activity_layout);
        saveButton = findViewById(R.id.save_button);
        cancelButton = findViewById(com.lgt.updater.R.id.cancel_button);
        idLayout = findViewById(R.id.id_layout);
        nameLayout = findViewById(R.id.name_layout);
        idText = findViewById(R.id.id_edit);
        nameText = findViewById(R.id.name_edit);
        progressBar = findViewById(com.lgt.updater.R.id.progress);
        recyclerView = findViewById(R.id.rv_table);
        addItemButton = findViewById(R.id.add_row_button);
        importButton = findViewById(R.id.import_button);

        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);

        // Toolbar
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        // Extras may carry a JSON "param" (edit), a "param_id" (new table with a preset id) and
        // "imei"; see the newInstance overloads.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("param")) {
            parameter = new Gson().fromJson(bundle.getString("param"), Table.class);
        }
        if (bundle != null && bundle.containsKey("imei")) {
            imei = bundle.getString("imei");
        }
        if (bundle != null && bundle.containsKey("param_id")) {
            idText.setText(bundle.getString("param_id"));
        }

        // A "param" table overrides any preset id; its id is also kept as oldId for the server
        // call.
        if (parameter != null) {
            idText.setText(parameter.getId());
            nameText.setText(String.valueOf(parameter.getName()));
            oldId = parameter.getId();
            // Pads an edited table to three rows, the same minimum a new table gets below, so at
            // least three input rows are always shown.
            while (parameter.getRows().size() < 3)
                parameter.getRows().add(new Row("", ""));
        } else {
            parameter = new Table();
            parameter.getRows().add(new Row("", ""));
            parameter.getRows().add(new Row("", ""));
            parameter.getRows().add(new Row("", ""));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new TableAdapter();
        recyclerView.setAdapter(adapter);

        final CollapsingToolbarLayout collapse_layout = findViewById(R.id.collapse_layout);
        collapse_layout.setTitle(getString(R.string.tar_create_title));
        collapse_layout.setExpandedTitleColor(getResources().getColor(R.color.colorAccent));
        collapse_layout.setCollapsedTitleTextColor(Color.WHITE);

        // Appends an empty row at the new last index; for example, going from 3 to 4 rows inserts
        // at position 3.
        addItemButton.setOnClickListener(view -> {
            parameter.getRows().add(new Row("", ""));
            adapter.notifyItemRangeInserted(parameter.getRows().size() - 1, 1);
            // Delete buttons show only when there are more than three rows, so reaching four
            // forces the first three rows to rebind and reveal theirs.
            if (parameter.getRows().size() == 4)
                adapter.notifyItemRangeChanged(0, 3);
        });

        cancelButton.setOnClickListener(view -> {
            finish();
        });

        saveButton.setOnClickListener(view -> {
            // Id and name must both be non-blank, and at least one row must have both values
            // non-blank, before anything is sent.
            if (idText.getText().toString().trim().length() != 0 && nameText.getText().toString().trim().length() != 0) {
                boolean b = false;
                for (Row row : parameter.getRows())
                    if (row.getRealValue().trim().length() != 0 && row.getViewValue().trim().length() != 0)
                        b = true;

                if (!b) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.tar_create_row_error));
                } else {
                    // Without a network connection nothing is changed and only a toast is shown.
                    if (CustomTools.haveNetworkConnection(getApplicationContext(), Tag)) {
                        try {
                            parameter.setId(idText.getText().toString());
                            parameter.setName(nameText.getText().toString());

                            // Walks the list backwards so removals do not shift the rows still to
                            // be checked. For example, [("a","b"), ("",""), ("c","")] removes
                            // index 2, then index 1, and leaves one row.
                            for (int i = parameter.getRows().size() - 1; i >= 0; i--) {
                                Row row = parameter.getRows().get(i);
                                if (row.getViewValue().trim().length() == 0 || row.getRealValue().trim().length() == 0)
                                    parameter.getRows().remove(i);
                            }
                            adapter.notifyDataSetChanged();

                            // The progress bar stays visible until the getSendData observer
                            // receives a non-empty result.
                            progressBar.setVisibility(View.VISIBLE);
                            mViewModel.sendTableToServer(imei, parameter, oldId);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_notify_error2));
                        }
                    } else
                        CustomTools.ShowToast(getApplicationContext(), getString(R.string.no_internet));
                }
            } else {
                // Each blank field gets its own error. The app bar is then expanded so the fields
                // are on screen even if the list was scrolled.
                if (idText.getText().toString().trim().length() == 0) {
                    idLayout.setError(getString(R.string.add_param_id_error));
                    idLayout.setErrorEnabled(true);
                }
                if (nameText.getText().toString().trim().length() == 0) {
                    nameLayout.setError(getString(R.string.add_param_id_error));
                    nameLayout.setErrorEnabled(true);
                }
                expandToolbar();
            }
        });

        AppBarLayout appBarLayout = findViewById(com.lgt.updater.R.id.appbar);
        // Records every offset change so expandToolbar can animate from the current position.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                expanded = i;
            }
        });

        // Reuses an existing shared view model if there is one; otherwise it builds one for this
        // activity with the imei read above, which is why the extras are parsed first.
        if (TarrViewModel.getInstance() != null) {
            mViewModel = TarrViewModel.getInstance();
        } else {
            mViewModel = ViewModelProviders.of(this, new TarrViewModel.TarrViewModelFactory(getApplication(), imei))
                    .get(TarrViewModel.class);
        }

        // An empty string means no pending result. Once a result is handled, the value is reset to
        // "" so a redelivery of the same LiveData value, for example to another observer of a
        // shared view model, passes the guard and does nothing.
        mViewModel.getSendData().observe(this, s -> {
            if (s.length() != 0) {

                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);

                // "-1" maps to a fixed error, "1000" to success, and any other reply is shown
                // inside the error text. Either way the activity then finishes.
                if (s.equals("-1"))
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_tarr_error1));
                else if (!s.equals("1000")) {
                    CustomTools.ShowToast(getApplicationContext(), getString(R.string.add_tarr_error, s));
                } else {
                    setResult(RESULT_OK);
                }

                mViewModel.getSendData().setValue("");
                finish();
            }
        });

        // Typing in a field clears the error set on it by a failed save.
        idText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                idLayout.setError("");
                idLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                nameLayout.setError("");
                nameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The permission helper calls back with whether write access is granted. On platforms that
        // need the newer storage API the system document picker is used regardless of that flag.
        // Otherwise it opens the file chooser, or requests permission and continues in
        // onActivityResult.
        importButton.setOnClickListener(view -> {
            Commons.checkWritePermission(this, (requestCode, granted) -> {
                if (FileUtils.isNewApiRequired()) {
                    if (FileUtils.isNewApiRequired()) {
                        // The stored app storage string is a tree URI. When it is present the
                        // picker opens at that folder, otherwise at its default location.
                        String storage = FileUtils.getAppStorage(CreateTableActivity.this);
                        DocumentFile appFolder = null;
                        if (storage.length() != 0)
                            appFolder = DocumentFile.fromTreeUri(this, Uri.parse(storage));

                        if (appFolder != null)
                            FileUtils.openStorageFile(this, appFolder.getUri(), APP_FOLDER_REQUEST);
                        else
                            FileUtils.openStorageFile(this, APP_FOLDER_REQUEST);
                    }
                } else if (granted) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    Intent intent = new Intent(getApplicationContext(), FileChooser.class);
                    intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
                    // The chooser opens one file at a time, starting in the folder saved under
                    // "pref_app_folder", with no file-type filter.
                    intent.putExtra("INITIAL_DIRECTORY", prefs.getString("pref_app_folder", ""));
                    intent.putExtra("lang", Commons.getCurrentLocale(getApplicationContext()));
                    Operations.getInstance(getApplicationContext()).setmCurrentFilterOption(Constants.FILTER_OPTIONS.ALL);
                    startActivityForResult(intent, APP_FOLDER_REQUEST);
                } else
                    PermissionActivity.startForResult(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_REQUEST);
            });
        });

        // Default result for every exit except a successful save, which replaces it with
        // RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the permission screen opens the file chooser only if write permission is
        // now held; otherwise the import is dropped silently.
        if (requestCode == WRITE_REQUEST && Commons.checkWritePermission(this)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Intent intent = new Intent(getApplicationContext(), FileChooser.class);
            intent.putExtra("SELECTION_MODE", Constants.SELECTION_MODES.SINGLE_SELECTION.ordinal());
            intent.putExtra("INITIAL_DIRECTORY", prefs.getString("pref_app_folder", ""));
            intent.putExtra("lang", Commons.getCurrentLocale(getApplicationContext()));
            Operations.getInstance(getApplicationContext()).setmCurrentFilterOption(Constants.FILTER_OPTIONS.ALL);
            startActivityForResult(intent, APP_FOLDER_REQUEST);
        }

        if (requestCode == APP_FOLDER_REQUEST) {
            // Both branches observe the import result before starting the import, so the parsed
            // rows are caught when posted. The newer-API branch passes a DocumentFile; the other
            // passes the chosen URI as a string.
            if (FileUtils.isNewApiRequired()) {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    DocumentFile file = DocumentFile.fromSingleUri(getApplicationContext(), uri);
                    Logger.v(Tag, "Import file " + file.getUri(), false);
                    progressBar.setVisibility(View.VISIBLE);
                    mViewModel.getImportData().observe(this, rows -> {

                        // Import result codes read here: 0 success, 1 corrupted file, 2 wrong
                        // format; any other value only hides the progress bar.
                        int code = mViewModel.getImportResult();

                        if (code == 0) {
                            if (rows.size() != 0) {
                                // Each existing row with either value non-blank is inserted at the
                                // head of the imported list, so kept rows come first but in
                                // reverse order. For example, existing [A, B, empty] and imported
                                // [X, Y] give [B, A, X, Y]; empty rows are discarded.
                                for (Row row : parameter.getRows()) {
                                    if (row.getRealValue().trim().length() != 0 || row.getViewValue().trim().length() != 0)
                                        rows.add(0, row);
                                }
                                parameter.getRows().clear();
                                parameter.getRows().addAll(rows);
                                adapter.notifyDataSetChanged();
                                // Empties the list held by the import LiveData after it has been
                                // copied into the table, so a later delivery of that value has
                                // size 0 and merges nothing.
                                mViewModel.getImportData().getValue().clear();
                                Logger.v(Tag, "Import file successfully", false);
                            }
                        } else if (code == 1) { // Corrupted file
                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.file_load_error));
                            mViewModel.getImportData().getValue().clear();
                            Logger.v(Tag, "Import file corrupted", false);
                        } else if (code == 2) { // Wrong file format
                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.file_load_error1));
                            mViewModel.getImportData().getValue().clear();
                            Logger.v(Tag, "Invalid format", false);
                        }
                        progressBar.setVisibility(View.GONE);
                    });
                    mViewModel.importRowsFromFile(file);
                }
            } else {
                if (resultCode == RESULT_OK) {
                    // Same merge as the branch above, for a URI returned by the file chooser.
                    Logger.v(Tag, "Import file " + data.getData().toString(), false);
                    progressBar.setVisibility(View.VISIBLE);
                    mViewModel.getImportData().observe(this, rows -> {

                        int code = mViewModel.getImportResult();

                        if (code == 0) {
                            if (rows.size() != 0) {
                                for (Row row : parameter.getRows()) {
                                    if (row.getRealValue().trim().length() != 0 || row.getViewValue().trim().length() != 0)
                                        rows.add(0, row);
                                }
                                parameter.getRows().clear();
                                parameter.getRows().addAll(rows);
                                adapter.notifyDataSetChanged();
                                mViewModel.getImportData().getValue().clear();
                                Logger.v(Tag, "Import file successfully", false);
                            }
                        } else if (code == 1) { // Corrupted file
                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.file_load_error));
                            mViewModel.getImportData().getValue().clear();
                            Logger.v(Tag, "Import file corrupted", false);
                        } else if (code == 2) { // Wrong file format
                            CustomTools.ShowToast(getApplicationContext(), getString(R.string.file_load_error1));
                            mViewModel.getImportData().getValue().clear();
                            Logger.v(Tag, "Invalid format", false);
                        }
                        progressBar.setVisibility(View.GONE);
                    });
                    mViewModel.importRowsFromFile(data.getData().toString());
                }
            }
        }
    }

    /**
     * Animates the app bar from the last recorded offset to 0 (fully expanded) over 400 ms with
     * deceleration, used to reveal the id and name errors.
     */
    public void expandToolbar() {

        AppBarLayout appbar = findViewById(com.lgt.updater.R.id.appbar);

        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        // The cast assumes the app bar sits in a CoordinatorLayout. Without an
        // AppBarLayout.Behavior nothing is animated.
        AppBarLayout.Behavior appBarLayoutBehaviour = (AppBarLayout.Behavior) coordinatorLayoutParams.getBehavior();

        if (appBarLayoutBehaviour != null) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt();
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(animator -> {
                // Each frame sets the behavior's offset directly and requests layout so the new
                // position is drawn.
                appBarLayoutBehaviour.setTopAndBottomOffset((Integer) animator.getAnimatedValue());
                appbar.requestLayout();
            });
            valueAnimator.setIntValues(expanded, 0);
            valueAnimator.setDuration(400);
            valueAnimator.start();
        }
    }

    /**
     * Intent for editing an existing table, passed as JSON and read back into parameter and oldId
     * in onCreate.
     */
    public static Intent newInstance(Activity activity, TarrViewModel.Table parameter, String imei) {
        Intent intent = new Intent(activity, CreateTableActivity.class);
        Gson gson = new Gson();
        intent.putExtra("param", gson.toJson(parameter));
        intent.putExtra("imei", imei);
        return intent;
    }

    /**
     * Intent for a new table whose id field starts filled with paramId.
     */
    public static Intent newInstance(Activity activity, String paramId, String imei) {
        Intent intent = new Intent(activity, CreateTableActivity.class);
        intent.putExtra("param_id", paramId);
        intent.putExtra("imei", imei);
        return intent;
    }

    /**
     * Intent for a blank new table.
     */
    public static Intent newInstance(Activity activity, String imei) {
        Intent intent = new Intent(activity, CreateTableActivity.class);
        intent.putExtra("imei", imei);
        return intent;
    }

    /**
     * Binds each element of parameter.getRows() to a row with two text fields and a delete button.
     * The views write changes back by adapter position rather than holding Row references.
     */
    private class TableAdapter extends RecyclerView.Adapter<TableAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_table_item_layout, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            viewHolder.realText.setText(parameter.getRows().get(i).getRealValue());
            viewHolder.visibleText.setText(parameter.getRows().get(i).getViewValue());
            // The delete button shows only above three rows, so the list can never be reduced
            // below three rows from the screen.
            if (parameter.getRows().size() > 3)
                viewHolder.delButton.setVisibility(View.VISIBLE);
            else
                viewHolder.delButton.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return parameter.getRows().size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView realText, visibleText;
            private ImageView delButton;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                realText = itemView.findViewById(R.id.real_edit);
                visibleText = itemView.findViewById(R.id.visible_edit);
                delButton = itemView.findViewById(R.id.del_button);

                realText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // setText during binding also fires this watcher, which simply writes back
                        // the bound value. NO_POSITION, reported while the item is being removed
                        // or laid out again, skips the write.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION)
                            parameter.getRows().get(pos).setRealValue(editable.toString());
                    }
                });
                // The Done action clears focus from the visible-value field. Returning false lets
                // the default handling of the action still run.
                visibleText.setOnEditorActionListener((textView, i, keyEvent) -> {
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        visibleText.clearFocus();
                    }
                    return false;
                });
                visibleText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION)
                            parameter.getRows().get(pos).setViewValue(editable.toString());
                    }
                });

                // Removes the row at the holder's current position, not the one it was bound at,
                // so earlier deletions do not shift the target.
                delButton.setOnClickListener(view -> {
                    int pos = getAdapterPosition();
                    if(pos != RecyclerView.NO_POSITION) {
                        parameter.getRows().remove(pos);
                        // If three or fewer rows remain, the first three rows are rebound so their
                        // delete buttons hide. For example, deleting one of four leaves three, and
                        // onBindViewHolder then sees size 3.
                        if (parameter.getRows().size() > 3)
                            adapter.notifyItemRemoved(pos);
                        else {
                            adapter.notifyItemRemoved(pos);
                            adapter.notifyItemRangeChanged(0, 3);
                        }
                    }
                });
            }
        }
    }
}
