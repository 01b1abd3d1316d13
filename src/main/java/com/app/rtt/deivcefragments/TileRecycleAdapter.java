/*
 * Binds tiles to RecyclerView rows in two layouts: group header rows and item rows. The row kind
 * follows each tile's ItemType. The displayed list is the caller's ArrayList. A copy taken at
 * construction, allTiles, is the source from which a group's items are put back when the group is
 * expanded again. In list mode a long press starts multi-selection. After that, taps toggle
 * positions in selectedItems, and the selection ends when the last one is cleared. In dialog mode,
 * the row whose id matches the map setting saved for the current day or night theme is highlighted
 * and gets a clear button. Clicks on that button go to OnClearClickListener.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;

public class TileRecycleAdapter extends RecyclerView.Adapter<TileRecycleAdapter.TileListViewHolder> {

    /**
     * Receives the tapped tile and its adapter position when the adapter is not in select mode.
     */
    public interface OnItemClickListener {
        void OnClick(Tile tile, int position);
    }

    /**
     * Receives the tile and position whose clear button was pressed. The clear button is wired
     * only in dialog mode.
     */
    public interface OnClearClickListener {
        void OnClick(Tile tile, int position);
    }

    private Context context;
    private ArrayList<Tile> tiles;
    private RecyclerView recyclerView;
    private OnItemClickListener listener;
    private OnClearClickListener clearListener;
    private boolean isDialog;
    /**
     * The tile id highlighted in dialog mode, read from preferences when the adapter is
     * constructed.
     */
    private int selectedTile = 0;
    /**
     * Selected adapter positions. A key is present only while its row is selected, so size() is
     * the number of selected rows.
     */
    private SparseBooleanArray selectedItems;
    private boolean isSelectMode = false;
    /**
     * A snapshot of the tiles at construction time. setTiles does not refresh it, so expanding a
     * group always draws its items from this snapshot.
     */
    private ArrayList<Tile> allTiles;
    private SharedPreferences preferences;

    private static final int ITEM_HOLDER = 1;
    private static final int GROUP_HOLDER = 2;

    public TileRecycleAdapter(Context context, ArrayList<Tile> tile, RecyclerView recyclerView, boolean isDialog) {
        this.context = context;
        this.tiles = tile;
        this.recyclerView = recyclerView;
        this.isDialog = isDialog;
        allTiles = new ArrayList<>();
        allTiles.addAll(tiles);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The key depends on whether night mode is active. If the key is missing, the value is 1.
        selectedTile = preferences.getInt(!Commons.isNightMode(context) ? "map_param" : "map_param_night", 1);
        selectedItems = new SparseBooleanArray();
    }

    /**
     * Same as the other constructor, except the given SharedPreferences are used instead of the
     * default ones.
     */
    public TileRecycleAdapter(Context context, ArrayList<Tile> tile, RecyclerView recyclerView, boolean isDialog, SharedPreferences preferences) {
        this.context = context;
        this.tiles = tile;
        this.recyclerView = recyclerView;
        this.isDialog = isDialog;
        allTiles = new ArrayList<>();
        allTiles.addAll(tiles);
        this.preferences = preferences;
        selectedTile = preferences.getInt(!Commons.isNightMode(context) ? "map_param" : "map_param_night", 1);
        selectedItems = new SparseBooleanArray();
    }

    public ArrayList<Tile> getTiles() {
        return tiles;
    }

    /**
     * Only the displayed list is replaced. allTiles and selectedItems keep their current contents.
     */
    public void setTiles(ArrayList<Tile> tiles) {
        this.tiles = tiles;
        notifyDataSetChanged();
    }

    public void setDialog(boolean dialog) {
        isDialog = dialog;
    }

    /**
     * Serves both row layouts. A view that the inflated layout lacks is null, which is why the
     * click wiring below checks each card before using it.
     */
    public class TileListViewHolder extends RecyclerView.ViewHolder {
        private CardView groupLayout, itemCard;
        private ImageView dropImage, clearButton, settingsButton, icon;
        private TextView groupCaption, nameText, modelText;
        private MaterialCheckBox groupShowCheck;

        public TileListViewHolder(@NonNull View itemView) {
            super(itemView);
            groupLayout = itemView.findViewById(R.id.group_title_card);
            dropImage = itemView.findViewById(R.id.dropdown_button);
            settingsButton = itemView.findViewById(R.id.settings_button);
            groupCaption = itemView.findViewById(R.id.group_name_text);
            groupShowCheck = itemView.findViewById(R.id.show_group_checkbox);
            nameText = itemView.findViewById(R.id.name_text);
            modelText = itemView.findViewById(R.id.model_text);
            itemCard = itemView.findViewById(R.id.tracker_recycle);
            icon = itemView.findViewById(R.id.icon_image);
            clearButton = itemView.findViewById(R.id.clear_button);


            // Only group header rows have this card. A tap there toggles the group's expanded flag
            // and adds or removes its item rows in the displayed list.
            if(groupLayout != null){
                groupLayout.setOnClickListener(view -> {
                    //                    Выпадающий список
                    if(tiles.get(getAdapterPosition()).isExpanded()){
                        //скрываю все айтемы, для которых группа
                        for (int i = tiles.size() - 1; i >= 0; i--){
                            // Collapsing walks the list from the end and removes every ITEM whose
                            // parentId equals this group's id. Each removal is reported
                            // separately, so the RecyclerView can animate it.
                            if(tiles.get(i).getType() == Tile.ItemType.ITEM
                                    && tiles.get(i).getParentId() == tiles.get(getAdapterPosition()).getId()){
                                tiles.remove(i);
                                notifyItemRemoved(i);
                            }
                        }
                        tiles.get(getAdapterPosition()).setExpanded(false);
                        dropImage.setImageResource(R.drawable.ic_arrow_drop_down);
                    } else {
                        tiles.get(getAdapterPosition()).setExpanded(true);
                        dropImage.setImageResource(R.drawable.ic_arrow_drop_up);
                        boolean shouldScrollDown = false;
                        // This is checked before any items are inserted. If the group is the last
                        // row, the list is scrolled to the end afterwards so the new items come
                        // into view.
                        if(getAdapterPosition() == getItemCount() - 1)
                            shouldScrollDown = true;
                        // Items are inserted directly after the group in allTiles order. For
                        // example, a group at position 2 with two items puts them at positions 3
                        // and 4.
                        int i = getAdapterPosition();
                        for(Tile tile : allTiles){
                            if(tile.getParentId() == tiles.get(getAdapterPosition()).getId() && tile.getType() == Tile.ItemType.ITEM){
                                i++;
                                tiles.add(i, tile);
                                notifyItemInserted(i);
                            }
                        }
                        if(shouldScrollDown) recyclerView.scrollToPosition(getItemCount() - 1);
                    }
                });
            }

            if (itemCard != null) {
                itemCard.setOnClickListener(view -> {
                    // With no listener set, a tap does nothing, including the selection toggle in
                    // select mode.
                    if (listener != null) {
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            if (!isSelectMode) {
                                listener.OnClick(tiles.get(getAdapterPosition()), getAdapterPosition());
                            } else {
                                if (selectedItems.get(pos)) {
                                    itemCard.setCardBackgroundColor(Color.WHITE);
                                    selectedItems.delete(pos);
                                } else {
                                    itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_primaryContainer));
                                    selectedItems.append(pos, true);
                                }
                                // Deselecting the last selected row leaves select mode, so the
                                // next tap opens the item again.
                                if (selectedItems.size() == 0)
                                    isSelectMode = false;
                            }
                        }
                    }
                });
                // Long press is not wired in dialog mode, so selection cannot start there.
                if (!isDialog)
                    itemCard.setOnLongClickListener(view -> {

                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            if (!isSelectMode) {
                                isSelectMode = true;
                                itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_primaryContainer));
                                selectedItems.append(pos, true);
                            } else {
                                if (selectedItems.get(pos)) {
                                    itemCard.setCardBackgroundColor(Color.WHITE);
                                    selectedItems.delete(pos);
                                } else {
                                    itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_primaryContainer));
                                    selectedItems.append(pos, true);
                                }

                            }
                            if (selectedItems.size() == 0)
                                isSelectMode = false;
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    });
            }
        }
    }

    @NonNull
    @Override
    public TileListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than GROUP_HOLDER is inflated as an item row.
        if (viewType != GROUP_HOLDER) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.tile_item, viewGroup, false);
            return new TileListViewHolder(view);
        } else {

            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.device_group_item, viewGroup, false);
            return new TileListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TileListViewHolder tileListViewHolder, int i) {
        if (getItemViewType(i) == GROUP_HOLDER) {
            tileListViewHolder.groupCaption.setText(tiles.get(i).getName());
            // Group headers share the device-group layout. Its settings button and checkbox are
            // hidden for tiles.
            tileListViewHolder.settingsButton.setVisibility(View.GONE);
            tileListViewHolder.groupShowCheck.setVisibility(View.GONE);
        } else {
            tileListViewHolder.nameText.setText(tiles.get(i).getName());
            tileListViewHolder.modelText.setText(tiles.get(i).getDescription());
            if (isDialog) {
                // In dialog mode, only the tile whose id equals selectedTile gets the highlight
                // color and can show the clear button.
                if (tiles.get(i).getId() == selectedTile) {
                    tileListViewHolder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_primaryContainer));
                    // Ids 12 and 13 keep the clear button hidden even when they are the selected
                    // tile.
                    if (tiles.get(i).getId() >= 12 && tiles.get(i).getId() < 14)
                        tileListViewHolder.clearButton.setVisibility(View.GONE);
                    else tileListViewHolder.clearButton.setVisibility(View.VISIBLE);
                } else {
                    tileListViewHolder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
                    tileListViewHolder.clearButton.setVisibility(View.GONE);
                }
            } else {
                // In list mode every bind sets the normal card color. The selection color from the
                // click handlers is applied only at click time.
                tileListViewHolder.itemCard.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
            }

            if (!isDialog) {
                tileListViewHolder.icon.setImageResource(R.drawable.ic_map);
                tileListViewHolder.clearButton.setVisibility(View.GONE);
            } else {
                tileListViewHolder.clearButton.setOnClickListener(view -> {
                    // The position is read when the click happens, not when the row is bound, so
                    // it stays correct after insertions and removals.
                    int pos = tileListViewHolder.getAdapterPosition();
                    if (clearListener != null && pos != RecyclerView.NO_POSITION)
                        clearListener.OnClick(tiles.get(pos), pos);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return tiles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than ITEM is shown as a group header.
        return tiles.get(position).getType() == Tile.ItemType.ITEM ? ITEM_HOLDER : GROUP_HOLDER;
    }

    public void setOnItemClickListener(OnItemClickListener ls) {
        listener = ls;
    }

    public void setOnClearClickListener(OnClearClickListener ls) {
        clearListener = ls;
    }

    /**
     * Returns the live array. TileListActivity reads and clears it directly.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }
}
