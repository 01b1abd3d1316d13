/*
 * Binds a list of stat objects to cards in a RecyclerView, showing name, coordinates, an optional
 * type line and an optional use line, plus an icon loaded with Glide when a network connection
 * exists. Type lines look up a tracker name in the device list or an operator name in the operator
 * list, which callers can replace through setOperators. Each card has two highlight states: a set
 * of multi-selected ids, toggled by long press and by plain tap once the set is non-empty, and a
 * single highlighted id kept in selected. Taps outside multi-select and popup menu choices go to
 * listeners the caller registers. The setters for data, operators, highlight and select mode call
 * notifyDataSetChanged, so every row rebinds.
 */
package com.app.rtt.statobjects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.lib.customtools.CustomTools;
import com.lib.customtools.WebApi;
import com.lib.customtools.retrofits.Operator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatObjectAdapter extends RecyclerView.Adapter<StatObjectAdapter.StatViewHolder> {

    /**
     * Holds the card and its child views, looked up once per inflated row so binding only sets
     * text, colors and visibility.
     */
    public class StatViewHolder extends RecyclerView.ViewHolder{
        private MaterialCardView cv;
        private ImageView icon;
        private TextView title;
        private TextView coords;
        private TextView type;
        private TextView dest;
        private ImageView moreButton;
        public StatViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.tracker_recycle);
            icon = itemView.findViewById(R.id.icon_image);
            title = itemView.findViewById(R.id.name_text);
            coords = itemView.findViewById(R.id.coord_text);
            type = itemView.findViewById(R.id.type_text);
            dest = itemView.findViewById(R.id.dest_text);
            moreButton = itemView.findViewById(R.id.more_button);
        }
    }
    private final String Tag = this.getClass().getName();
    private StatObjectsViewModel.StatObjectsData statObjectsData;
    private final Context context;
    private OnItemClickListener listener;
    private ArrayList<Commons.DeviceInfo> devices;
    private List<Operator> operators;
    private OnPopupMenuItemClickListener onPopupMenuItemClickListener;
    /**
     * Ids of multi-selected objects; an empty set means multi-select is off, which isSelectedMode
     * reports.
     */
    private Set<Long> selectedItems;
    /**
     * Display flag, separate from selectedItems, that only changes which views a row shows.
     */
    private boolean isSelectMode = false;
    /**
     * Id of the object drawn with the tertiary container color; 0 means no object is highlighted
     * this way.
     */
    private int selected = 0;

    public interface OnItemClickListener{
        void onClick(StatObjectsViewModel.StatObject statObject, int position);
    }

    public interface OnPopupMenuItemClickListener{
        void onClick(MenuItem menuItem, int position);
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Rebinds all rows, because the highlight depends on comparing each row's id with this value.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * The adapter starts with an empty operator list and no selections, so type-3 rows show no
     * operator name until setOperators is called.
     */
    public StatObjectAdapter(Context context, StatObjectsViewModel.StatObjectsData statObjectsData, ArrayList<Commons.DeviceInfo> devices){
        this.statObjectsData = statObjectsData;
        this.context = context;
        this.devices = devices;
        this.operators = new ArrayList<>();
        this.selectedItems = new HashSet<>();
    }

    @NonNull
    @Override
    public StatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stat_object_item, parent, false);
        return new StatViewHolder(v);
    }

    public List<Operator> getOperators() {
        return operators;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds every row so type-3 rows can resolve operator names from the new list.
     */
    public void setOperators(List<Operator> operator){
        this.operators = operator;
        notifyDataSetChanged();
    }

    public void setOnPopupMenuItemClickListener(OnPopupMenuItemClickListener listener){
        onPopupMenuItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull StatViewHolder holder, int position) {
        // If the data holds no list, the row is left as it was; getItemCount returns 0 in that
        // case, so this path is normally not reached.
        StatObjectsViewModel.StatObject statObject = null;
        if(statObjectsData.getStatObjects() != null)
            statObject = statObjectsData.getStatObjects().get(position);
        if(statObject != null) {
            if(statObject.getImage() != null && !statObject.getImage().isEmpty()) {
                // The icon is requested only when an image name exists and the network is up;
                // otherwise the ImageView keeps its current content. For example, an image name of
                // icons/a.png becomes the HTTPS domain path followed by /icons/a.png.
                if (CustomTools.haveNetworkConnection(context, Tag)) {
                    String addr = WebApi.getHttpsDomainPath(context) + "/" + statObject.getImage();
                    Glide.with(context).load(addr).fitCenter().into(holder.icon);
                }
            }
            holder.title.setText(statObject.getName());
            holder.coords.setText(context.getString(R.string.viewer_coordinates)+" "+statObject.getLatitude()+"; "+statObject.getLongitude());
            // An empty string from either helper hides that row's line with GONE instead of
            // showing a bare title.
            String typeStr = getTypeStr(statObject);
            if(!typeStr.isEmpty()) {
                holder.type.setText(context.getString(R.string.type_title) + " "+typeStr);
                holder.type.setVisibility(View.VISIBLE);
            }
            else holder.type.setVisibility(View.GONE);
            String dest = getUseStr(statObject.getToUse());
            if(!dest.isEmpty()) {
                holder.dest.setText(context.getString(R.string.use_title) + ": "+dest);
                holder.dest.setVisibility(View.VISIBLE);
            }
            else holder.dest.setVisibility(View.GONE);
            holder.moreButton.setOnClickListener(v -> {
                PopupMenu popupMenu = new PopupMenu(context, v);
                // Menu item ids are 0 for the zone view and 1 for delete; the listener receives
                // the MenuItem, so it can branch on getItemId.
                MenuItem zone = popupMenu.getMenu().add(Menu.NONE, 0, Menu.NONE, context.getString(R.string.zone_view));
                Commons.setPopupImage(context, zone, R.drawable.ic_map, context.getResources().getColor(R.color.colorPrimaryGreen));
                MenuItem delete = popupMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, context.getString(R.string.delete));
                Commons.setPopupImage(context, delete, R.drawable.ic_delete_black_24dp,context.getResources().getColor(R.color.colorPrimaryGreen));
                Commons.showPopupWithIcons(popupMenu);
                popupMenu.setOnMenuItemClickListener(item -> {
                    if(onPopupMenuItemClickListener != null){
                        onPopupMenuItemClickListener.onClick(item, position);
                    }
                    // Returning true consumes the choice whether or not a listener is set.
                    return true;
                });
            });
            // Sets the base color from multi-select membership; the check on selected further down
            // can override it.
            if(!selectedItems.contains(statObjectsData.getStatObjects().get(position).getId()))
                holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
            else holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_primaryContainer));

            StatObjectsViewModel.StatObject finalStatObject1 = statObject;
            holder.cv.setOnClickListener(v -> {
                // While no ids are selected, a tap opens the item through the listener; once any
                // id is selected, taps toggle membership instead.
                if(!isSelectedMode()) {
                    if (listener != null)
                        listener.onClick(statObjectsData.getStatObjects().get(position), position);
                }else{
                    if(selectedItems.contains(statObjectsData.getStatObjects().get(position).getId())) {
                        selectedItems.remove(statObjectsData.getStatObjects().get(position).getId());
                        // On deselection the card falls back to the tertiary color if it is the
                        // highlighted id, otherwise to the default card color, matching what a
                        // fresh bind would draw.
                        if(selected != 0){
                            if(finalStatObject1.getId() == selected)
                                holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_tertiaryContainer));
                            else holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
                        }
                        else holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
                    }
                    else{
                        selectedItems.add(statObjectsData.getStatObjects().get(position).getId());
                        holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_primaryContainer));
                    }
                }
            });

            // A long press always toggles membership, so it is the way to enter multi-select when
            // the set is empty.
            holder.cv.setOnLongClickListener(v -> {
                if(selectedItems.contains(statObjectsData.getStatObjects().get(position).getId())) {
                    selectedItems.remove(statObjectsData.getStatObjects().get(position).getId());
                    if (selected != 0) {
                        if(finalStatObject1.getId() == selected)
                            holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_tertiaryContainer));
                        else holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
                    }
                    else holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
                }
                else {
                    selectedItems.add(statObjectsData.getStatObjects().get(position).getId());
                    holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_primaryContainer));
                }
                return true;
            });
            // Select mode hides the extra views here; outside it the more button is shown again,
            // and callers rely on setSelectMode rebinding every row.
            if(isSelectMode) {
                holder.moreButton.setVisibility(View.GONE);
                holder.type.setVisibility(View.GONE);
                holder.dest.setVisibility(View.GONE);
            }
            else holder.moreButton.setVisibility(View.VISIBLE);
            // Runs last, so the highlighted id wins over multi-select. For example, with selected
            // = 5, the row whose id is 5 gets the tertiary color even if its id is in
            // selectedItems, while other rows keep the primary color if selected or get the
            // default color if not.
            if(selected != 0) {
                if (statObject.getId() == selected) {
                    holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_tertiaryContainer));
                } else if (!selectedItems.contains(statObject.getId())) {
                    holder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
                }
            }
        }
    }

    public void setStatObjectsData(StatObjectsViewModel.StatObjectsData statObjectsData) {
        this.statObjectsData = statObjectsData;
        notifyDataSetChanged();
    }

    public StatObjectsViewModel.StatObjectsData getStatObjectsData() {
        return statObjectsData;
    }

    @Override
    public int getItemCount() {
        if(statObjectsData != null && statObjectsData.getStatObjects() != null) return statObjectsData.getStatObjects().size();
        else return 0;
    }

    /**
     * Maps the use code to a label: 1 means all devices, 2 map, 3 geozone; any other value gives
     * an empty string, which hides the use line.
     */
    private String getUseStr(int tuse){
        if(tuse == 1)
            return context.getString(R.string.use_objs_alldev_type);
        else if(tuse == 3)
            return context.getString(R.string.use_type_geozone_message);
        else if(tuse == 2)
            return context.getString(R.string.use_type_map_message);
        else return "";
    }

    /**
     * Builds the type label from the object's type code; any code other than 1, 2 or 3 returns an
     * empty string, so the type line is hidden.
     */
    private String getTypeStr(StatObjectsViewModel.StatObject statObject){
        String code, contName="";
        int type = statObject.getType();
        if(type == 1)
            return context.getString(R.string.objs_alldev_type);
        else if(type == 2){
            code = statObject.getCode();
            // The first device whose hide code equals the object's code supplies the name; an
            // empty code skips the search.
            if(devices != null && !code.isEmpty()) {
                for (Commons.DeviceInfo dev : devices) {
                    if (dev.GetHideCode().equals(code)) {
                        contName = dev.GetDeviceName();
                        break;
                    }
                }
            }
            // If no device matches, the object's ident is shown, or "-" when the ident is empty
            // too, so the tracker label always has a name.
            if(contName.isEmpty()) {
                if (!statObject.getIdent().isEmpty())
                    contName = statObject.getIdent();
                else contName = "-";
            }
            return context.getString(R.string.type_tracker_message, contName);
        }
        else if(type == 3){
            // For operators the object's ident, not its code, is matched against each operator's
            // code.
            code = statObject.getIdent();
            if(operators != null && !code.isEmpty()) {
                for (Operator oper : operators) {
                    if (oper.getCode().equals(code)) {
                        contName = oper.getName();
                        break;
                    }
                }
            }
            // If no operator matches, contName stays empty and the label is formatted with an
            // empty name.
            return context.getString(R.string.type_oper_message, contName);
        }
        return "";
    }

    /**
     * True exactly when at least one id is selected, which is what switches a tap from opening to
     * toggling.
     */
    public boolean isSelectedMode(){
        return !(selectedItems.size() == 0);
    }

    /**
     * Returns the live set, so changes made by the caller affect highlighting and tap behavior
     * directly.
     */
    public Set<Long> getSelectedItems(){
        return selectedItems;
    }

    /**
     * Clearing the set turns multi-select off and rebinds rows back to their unselected colors.
     */
    public void resetSelectedMode(){
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
        notifyDataSetChanged();
    }
}
