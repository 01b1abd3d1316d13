/*
 * Lists the user's own tiles, which are stored as a JSON array under the "user_tiles" preference,
 * and lets the user add, edit and bulk-delete them. onCreate parses the stored list and hands that
 * same ArrayList to a TileRecycleAdapter. As a result, deletions done here and the
 * clear-and-refill in onActivityResult reach the adapter with only a notifyDataSetChanged call.
 * Adding and editing go through AddTileActivity. When it returns RESULT_OK, the list is read again
 * from preferences rather than from the returned Intent. After every change to the list, the
 * empty-state layout is shown or hidden.
 */
package com.app.rtt.deivcefragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TileListActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
    private TileRecycleAdapter adapter;
    private ArrayList<Tile> tileList;
    private Toolbar toolbar;
    private ImageButton addButton, deleteButton;
    private TextView noItemText;
    private LinearLayout noitemLayout;
    private SharedPreferences preferences;
    /**
     * Used for both the add and the edit launches, so onActivityResult handles both results in the
     * same way.
     */
    private int ADD_TILE_REQUEST = 100;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        // Called after the localized base context is attached, so that split-installed code and
        // resources are usable from this activity.
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.tile_list_layout);

        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.link_recycleview);
        addButton = findViewById(R.id.add_button);
        deleteButton = findViewById(R.id.delete_button);
        noitemLayout = findViewById(R.id.no_item_layout);
        noItemText = findViewById(R.id.noitem_text);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An empty string, the default when nothing has been saved, means no tiles and leads to a
        // new empty list.
        String json = preferences.getString("user_tiles", "");
        if (json.length() != 0) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Tile
            // objects instead of maps.
            Type type = new TypeToken<ArrayList<Tile>>() {
            }.getType();
            tileList = gson.fromJson(json, type);

        } else tileList = new ArrayList<>();

        // Passing false selects list mode: long-press selection is enabled and the clear button on
        // each row stays hidden.
        adapter = new TileRecycleAdapter(getApplicationContext(), tileList, recyclerView, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        recyclerView.setAdapter(adapter);

        addButton.setOnClickListener(view -> {
            // When the list already holds five tiles, an alert is shown and AddTileActivity is not
            // opened.
            if (tileList.size() == 5) {
                Commons.showAlertDialog(this, getString(R.string.tile_user_limit));
            } else {
                Intent i = new Intent(this, AddTileActivity.class);
                // Mode 0 asks AddTileActivity for a new tile. The item-click handler below sends
                // mode 1 along with the tapped position.
                i.putExtra("mode", 0);
                startActivityForResult(i, ADD_TILE_REQUEST);
            }
        });

        adapter.setOnItemClickListener((tile, position) -> {
            Intent i = new Intent(TileListActivity.this, AddTileActivity.class);
            i.putExtra("mode", 1);
            i.putExtra("position", position);
            startActivityForResult(i, ADD_TILE_REQUEST);
        });

        deleteButton.setOnClickListener(view -> {
            // The selection is keyed by adapter position. If it is empty, only a toast is shown
            // and no dialog opens.
            if (adapter.getSelectedItems().size() == 0)
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.tile_delete_warning));
            else {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TileListActivity.this);
                builder.setTitle(getString(R.string.block_device_title));
                builder.setMessage(getString(R.string.tile_delete_package_message));
                builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                    // Going from the end backwards keeps the indices that are still to be checked
                    // valid. For example, with positions 1 and 3 selected in a list of four, index
                    // 3 is removed first and then index 1. Positions that were never selected read
                    // as false.
                    for (int i = tileList.size() - 1; i >= 0; i--) {
                        if (adapter.getSelectedItems().get(i))
                            tileList.remove(i);
                    }
                    // commit writes synchronously, so the stored JSON matches the pruned list
                    // before the UI is updated.
                    preferences.edit().putString("user_tiles", new Gson().toJson(tileList)).commit();

                    // Select mode and the selection are reset because the stored positions now
                    // point at different tiles.
                    adapter.setSelectMode(false);
                    adapter.getSelectedItems().clear();
                    adapter.notifyDataSetChanged();

                    if (tileList.size() == 0) {
                        noitemLayout.setVisibility(View.VISIBLE);
                    } else {
                        noitemLayout.setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton(R.string.no, (dialog, which) -> {
                });
                builder.create().show();
            }
        });

        if (tileList.size() == 0) {
            noitemLayout.setVisibility(View.VISIBLE);
        } else {
            noitemLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar title is set again each time the activity resumes.
        toolbar.setTitle(getString(R.string.tile_user_group));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_TILE_REQUEST && resultCode == Activity.RESULT_OK) {
            // The list is cleared and refilled instead of being replaced, so the adapter keeps
            // pointing at the same instance.
            tileList.clear();
            String json = preferences.getString("user_tiles", "");
            if (json.length() != 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Tile>>() {
                }.getType();
                tileList.addAll(gson.fromJson(json, type));
            }
            adapter.notifyDataSetChanged();
            if (tileList.size() == 0) {
                noitemLayout.setVisibility(View.VISIBLE);
            } else {
                noitemLayout.setVisibility(View.GONE);
            }
        }
    }
}
