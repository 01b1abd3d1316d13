/*
 * Binds operators into cards that show the name, the public link, a summary of the operator's
 * settings and a popup menu with four actions, whose ids and row position go back to a listener. A
 * set of selected positions drives a selection mode: a long press toggles a row, and while any row
 * is selected a tap toggles too, otherwise taps go to the item click listener. The list is held by
 * reference, so the caller updates it and calls notify.
 */
package com.app.rtt.deivcefragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.lib.customtools.WebApi;
import com.lib.customtools.retrofits.Operator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.OperViewHolder> {

    private List<Operator> operatorList;
    private Context context;
    /**
     * Adapter positions of the selected rows; positions, not operators, are stored, and
     * getSelectedItems hands out this set itself.
     */
    private Set<Integer> selectedItems;
    private OnItemClickListener onItemClickListener;

    private OnPopupItemClickListener popupListener;

    public OperatorAdapter(Context context, List<Operator> operatorList) {
        this.operatorList = operatorList;
        this.context = context;
        this.selectedItems = new HashSet<>();
    }
    
    @Override
    public OperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.operator_item,
                        parent, false);
        return new OperViewHolder(itemView);

    }

    public class OperViewHolder extends RecyclerView.ViewHolder {
        private MaterialCardView cv;
        private TextView title;
        private TextView params;
        private TextView link;
        private ImageView icon;
        private ImageView moreButton;

        public OperViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.oper_card);
            // Title and icon are looked up by ids from androidx.media's R class, so the row layout
            // has to declare those ids.
            title = itemView.findViewById(androidx.media.R.id.title);
            link = itemView.findViewById(R.id.link);
            params = itemView.findViewById(R.id.params);
            icon = itemView.findViewById(androidx.media.R.id.icon);
            moreButton = itemView.findViewById(R.id.more_button);
        }
    }

    public void setPopupListener(OnPopupItemClickListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onBindViewHolder(OperViewHolder holder, final int position) {

        Operator operator = operatorList.get(position);

        // OperFragment builds the same URL for sharing, copying and the QR code.
        String link = WebApi.getHttpsMonitoringPlatform(context) + "/op_" + operator.getCode() + ".html";
        // Builds a multi-line summary; e.g. 3 trackers, both dates unset, a password and chat
        // value 2 give the tracker count line, the password line, then the chat text followed by "
        // / " and the guest text on one line.
        String params = context.getString(R.string.calc_tracker) + ": " + operator.getTrackersCount();
        // Dates containing the zero date count as unset and are left out.
        if (!operator.getStart().contains("0000-00-00")) {
            params += "\n" + context.getString(R.string.start_date) + ": " + operator.getStart();
        }
        if (!operator.getStop().contains("0000-00-00")) {
            params += "\n" + context.getString(R.string.date_end) + ": " + operator.getStop();
        }
        if (operator.isPasswordInstalled()) {
            params += "\n" + context.getString(R.string.pass_installed);
        }

        if (operator.getNotrack() == 1) {
            params += "\n" + context.getString(R.string.track_access);
        }
        if (operator.getChat() >= 1) {
            params += "\n" + context.getString(R.string.chat_access);
        }
        // Value 2 extends the chat line added just above, so the guest text never stands alone.
        if (operator.getChat() == 2) {
            params += " / " + context.getString(R.string.guest_access);
        }

        // Falls back to the operator code when the name is empty.
        holder.title.setText(!operator.getName().isEmpty() ? operator.getName() : operator.getCode());
        holder.link.setText(link);
        holder.params.setText(params);

        // Holders are recycled, so the icon is set on every bind: a check mark for a selected
        // position, the operator icon otherwise.
        if (selectedItems.contains(position))
            holder.icon.setImageResource(R.drawable.ic_checked);
        else
            holder.icon.setImageResource(R.drawable.ic_operator);

        // A long press always toggles selection and consumes the event.
        holder.cv.setOnLongClickListener(v -> {
            selectItem(holder, position);
            return true;
        });

        holder.cv.setOnClickListener(v -> {
            // Once any row is selected, taps toggle selection instead of opening the operator.
            if (selectedItems.size() != 0)
                selectItem(holder, position);
            else {

                if (onItemClickListener != null)
                    onItemClickListener.OnClick(position);
            }
        });

        holder.moreButton.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(context, holder.moreButton);
            // Items get ids 0 to 3, which OperFragment's popup listener switches on.
            if (position != RecyclerView.NO_POSITION) {
                MenuItem menuItemShareLink = popup.getMenu().add(0, 0, 0, context.getString(R.string.popup_link_share));
                setPopupImage(menuItemShareLink, R.drawable.ic_share_black_24dp);
                menuItemShareLink.getIcon().setColorFilter(context.getResources().getColor(R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);

                MenuItem menuItemCopyLink = popup.getMenu().add(0, 1, 0, context.getString(R.string.popup_link_copy));
                setPopupImage(menuItemCopyLink, R.drawable.ic_content_copy_black_24dp);
                menuItemCopyLink.getIcon().setColorFilter(context.getResources().getColor(R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);

                MenuItem menuItemDelete = popup.getMenu().add(0, 2, 0, context.getString(R.string.popup_link_delete));
                setPopupImage(menuItemDelete, R.drawable.ic_delete_black_24dp);
                menuItemDelete.getIcon().setColorFilter(context.getResources().getColor(R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);

                MenuItem menuItemQr = popup.getMenu().add(0, 3, 0, context.getString(R.string.popup_link_qr));
                setPopupImage(menuItemQr, R.drawable.ic_qr_code);
                menuItemQr.getIcon().setColorFilter(context.getResources().getColor(R.color.colorPrimaryGreen), PorterDuff.Mode.SRC_ATOP);

                // PopupMenu hides item icons by default; reflection reaches its private mPopup
                // helper and calls setForceShowIcon(true). Any failure is only printed and the
                // menu shows without icons.
                try {
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                popup.show();
                // Reports the bound position and the clicked item, and consumes the click.
                popup.setOnMenuItemClickListener(item -> {
                    if (popupListener != null)
                        popupListener.onClick(position, item);
                    return true;
                });
            }
        });
    }

    /**
     * Tints the icon with one fixed color and asks for always-show-with-text; callers then put the
     * colorPrimaryGreen filter on top.
     */
    private void setPopupImage(MenuItem menuItem, int res) {
        int color = Color.parseColor("#000000");
        Drawable drawable = context.getResources().getDrawable(res);
        drawable.setTint(color);
        menuItem.setIcon(drawable);
        menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    public interface OnPopupItemClickListener {
        void onClick(int position, MenuItem menuItem);
    }

    /**
     * Rebinds every row so all check marks revert to the operator icon.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns the live set, not a copy, so later toggles and clearSelection show through to anyone
     * holding it.
     */
    public Set<Integer> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Toggles a position and updates the icon on the holder directly, without a notify call.
     */
    private void selectItem(OperViewHolder holder, int position) {
        if (!selectedItems.contains(position)) {
            holder.icon.setImageResource(R.drawable.ic_checked);
            selectedItems.add(position);
        } else {
            holder.icon.setImageResource(R.drawable.ic_operator);
            selectedItems.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (operatorList != null)
            return operatorList.size();
        return 0;
    }

    public interface OnItemClickListener {
        void OnClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
