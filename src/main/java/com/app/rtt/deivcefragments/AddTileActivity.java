/*
 * Adds or edits one entry in the user's list of custom tiles, each with a name, a description and
 * up to three server addresses, kept as a Gson JSON array under the preference key "user_tiles".
 * onCreate loads the whole list and reads the optional "mode" and "position" extras; in edit mode
 * it fills the form from the tile at that position. The floating button reveals the second and
 * third address fields one at a time. Save checks the name and first address, builds a new Tile,
 * replaces or appends it, rewrites the whole list with commit and finishes with RESULT_OK; cancel
 * finishes with RESULT_CANCELED.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.customtools.CustomTools;

import java.util.ArrayList;

public class AddTileActivity extends AppCompatActivity {

    private TextInputEditText nameEdit;
    private TextInputEditText descEdit;
    private TextInputEditText addr1Edit;
    private TextInputEditText addr2Edit;
    private TextInputEditText addr3Edit;
    private TextInputLayout addr2;
    private TextInputLayout addr3;
    private FloatingActionButton fab;
    private Button saveButton;
    private Button cancelButton;

    /**
     * The whole saved list; save changes one entry and writes all of it back, so the other tiles
     * are kept.
     */
    private ArrayList<Tile> tileList;

    private SharedPreferences preferences;
    /**
     * 0 adds a new tile and 1 edits the tile at position; both mode and position stay 0 when the
     * extras are absent.
     */
    private int mode = 0;
    private int position = 0;

    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's locale before attaching it;
        // SplitCompat.installActivity lets this activity use code and resources from installed
        // split modules.
        super.attachBaseContext(Commons.ContextUtils.setLocale(newBase));
        SplitCompat.installActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Commons.initLocale(this);
        setContentView(R.layout.add_tile_layout);

        // The toolbar, back icon and cancel button use com.lgt.updater's resource ids, so the
        // layout must contain views with those ids.
        toolbar = findViewById(com.lgt.updater.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(com.lgt.updater.R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        nameEdit = findViewById(R.id.tile_edit);
        descEdit = findViewById(R.id.desc_edit);
        addr1Edit = findViewById(R.id.address_edit);
        addr2Edit = findViewById(R.id.address1_edit);
        addr3Edit = findViewById(R.id.address2_edit);

        addr2 = findViewById(R.id.address1_layout);
        addr3 = findViewById(R.id.address2_layout);

        fab = findViewById(R.id.fab);
        saveButton = findViewById(R.id.save_button);
        cancelButton = findViewById(com.lgt.updater.R.id.cancel_button);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String list = preferences.getString("user_tiles","");
        // An empty string means nothing has been saved yet; anything else must parse as a JSON
        // array of Tile.
        if (list.length() != 0){
            tileList = new Gson().fromJson(list, new TypeToken<ArrayList<Tile>>() {}.getType());
        } else {
            tileList = new ArrayList<>();
        }
        if (getIntent() != null && getIntent().getExtras() != null){
            if (getIntent().getExtras().containsKey("mode")){
                mode = getIntent().getExtras().getInt("mode");
            }
            if (getIntent().getExtras().containsKey("position")){
                position = getIntent().getExtras().getInt("position");
            }
        }
        // Edit mode needs position to be a valid index into tileList. The shown fields follow the
        // server count: with two servers the second layout is shown and the button stays; with
        // three both layouts are shown and the button is hidden, as no fields are left to reveal.
        if (mode == 1){
            nameEdit.setText(tileList.get(position).getName());
            descEdit.setText(tileList.get(position).getDescription());
            if (tileList.get(position).getServers().size() > 0){
                addr1Edit.setText(tileList.get(position).getServers().get(0));
            }
            if (tileList.get(position).getServers().size() > 1){
                addr2Edit.setText(tileList.get(position).getServers().get(1));
                addr2.setVisibility(View.VISIBLE);
            }
            if (tileList.get(position).getServers().size() > 2){
                addr3Edit.setText(tileList.get(position).getServers().get(2));
                addr3.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
            }
        }

        // Each click reveals the next hidden address field, second then third; once the third
        // appears the button hides itself, so a tile has at most three addresses.
        fab.setOnClickListener( view -> {
            if (addr2.getVisibility() == View.GONE){
                addr2.setVisibility(View.VISIBLE);
            }
            else if (addr3.getVisibility() == View.GONE){
                addr3.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
            }
        });

        cancelButton.setOnClickListener( view -> {
            setResult(RESULT_CANCELED);
            finish();
            });

        saveButton.setOnClickListener( view -> {
            // Only the name and first address are required; the description and the other
            // addresses may be empty.
            if (nameEdit.getText().toString().length() == 0){
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.tile_field_empty));
                return;
            }
            if (addr1Edit.getText().toString().length() == 0){
                CustomTools.ShowToast(getApplicationContext(), getString(R.string.tile_field_empty));
                return;
            }
            // A new tile takes a free id from getAvailableId; an edited tile keeps its old id.
            Tile tile = new Tile((mode == 0 ? getAvailableId() : tileList.get(position).getId()), nameEdit.getText().toString(), descEdit.getText().toString());
            // Clearing first makes the servers list hold only the addresses typed here, in field
            // order.
            tile.getServers().clear();
            tile.getServers().add((addr1Edit.getText().toString()));
            // Empty optional addresses are skipped, so fields "a", "" and "c" give servers ["a",
            // "c"].
            if (addr2Edit.getText().toString().length() != 0){
                tile.getServers().add(addr2Edit.getText().toString());
            }
            if (addr3Edit.getText().toString().length() != 0){
                tile.getServers().add(addr3Edit.getText().toString());
            }
            if (mode == 1){
                tileList.set(position,tile);
            } else {
                tileList.add(tile);
            }
            // commit writes synchronously, so the list is stored before the caller receives
            // RESULT_OK.
            preferences.edit().putString("user_tiles", new Gson().toJson(tileList)).commit();
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.setTitle(getString(R.string.tile_user_add));
    }

    /**
     * Returns the lowest id from 14 to 18 not yet used by a tile; for example, with 14 and 15 in
     * use it returns 16. When all five are in use it falls back to 14.
     */
    private int getAvailableId(){
        ArrayList<Integer> ids = new ArrayList<>();
        for (Tile tile: tileList){
            ids.add(tile.getId());
        }

        if (!ids.contains(14)) return 14;
        if (!ids.contains(15)) return 15;
        if (!ids.contains(16)) return 16;
        if (!ids.contains(17)) return 17;
        if (!ids.contains(18)) return 18;
        return 14;
    }
}
