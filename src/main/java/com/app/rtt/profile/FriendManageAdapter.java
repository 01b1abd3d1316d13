/*
 * Binds a list of friends or groups to cards showing a name, plus either a check mark or a
 * generated initials avatar, and optionally a "more" button. Clicks, long clicks and "more" clicks
 * are passed to listeners, installed through the setters, with the row position. The caller owns
 * the friend list and the selection array. The adapter only reads both, so it must be notified
 * after either changes. friendStatus and isGroup switch how rows look: a status of 0 shows the
 * "more" button, and group mode styles the two built-in group headers differently from other rows.
 */
package com.app.rtt.profile;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.deivcefragments.TrackerFriendFragment;
import com.app.rtt.viewer.R;

import java.util.ArrayList;

public class FriendManageAdapter extends RecyclerView.Adapter<FriendManageAdapter.ModelViewHolder> {
    private ArrayList<TrackerFriendFragment.Friend> friendArrayList;
    private Activity context;
    private int friendStatus = 0;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private View view;
    private OnMoreButtonClickListener onMoreButtonClickListener;
    private boolean isGroup = false;
    private ArrayList<String> groups = new ArrayList<>();
    /**
     * Keyed by adapter position; a position with no entry reads as false, so it is not selected.
     */
    private SparseBooleanArray selectedFriends;


    public FriendManageAdapter(Activity context, ArrayList<TrackerFriendFragment.Friend> friends, SparseBooleanArray selectedFriends) {
        this.friendArrayList = friends;
        this.context = context;
        this.selectedFriends = selectedFriends;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnMoreButtonClickListener(OnMoreButtonClickListener onMoreButtonClickListener) {
        this.onMoreButtonClickListener = onMoreButtonClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public class ModelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private CardView cardView;
        private ImageView icon;
        private ImageView moreButton;

        public ModelViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(androidx.media.R.id.text);
            cardView = itemView.findViewById(R.id.friend_card);
            icon = itemView.findViewById(androidx.media.R.id.icon);
            moreButton = itemView.findViewById(R.id.more_button);
            // The position is read at click time and passed on unchecked, so the listener may
            // receive RecyclerView.NO_POSITION.
            cardView.setOnLongClickListener(view1 -> {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onLongClick(view1, getAdapterPosition());
                }
                return true;
            });
        }
    }

    @Override
    public ModelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.friend_manage_item, viewGroup, false);
        return new ModelViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ModelViewHolder modelViewHolder, int i) {
        modelViewHolder.nameText.setText(friendArrayList.get(i).getName());
        // Unlike the long click, this listener captures the position from bind time, i.
        modelViewHolder.cardView.setOnClickListener(view1 -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(view1, i);
            }
        });
        // A selected row shows a check mark in place of the avatar. Otherwise a new avatar
        // drawable is built from the name on every bind.
        if (selectedFriends.get(i)){
            modelViewHolder.icon.setImageResource(R.drawable.ic_checked);
        }else {
            AvatarDefaultDrawable drawable = new AvatarDefaultDrawable(context.getResources(),friendArrayList.get(i).getName());
            modelViewHolder.icon.setImageDrawable(drawable);
        }

        // With a status of 0 the row offers the "more" button; any other status hides it and keeps
        // the card clickable.
        if (friendStatus == 0) {
            modelViewHolder.moreButton.setOnClickListener(view1 -> {
                if (onMoreButtonClickListener != null) {
                    onMoreButtonClickListener.onClick(view1, i);
                }
            });
            modelViewHolder.moreButton.setVisibility(View.VISIBLE);
        } else {
            modelViewHolder.moreButton.setVisibility(View.GONE);
            modelViewHolder.cardView.setClickable(true);
        }
        // Rows whose name equals one of the two header strings get header colors and no icon.
        // Other rows have their colors and icon reset because holders are reused. Outside group
        // mode, nothing here is changed.
        if (isGroup) {
            if (friendArrayList.get(i).getName().equals(context.getString(R.string.my_friends))
                    || friendArrayList.get(i).getName().equals(context.getString(R.string.new_friends))) {
                modelViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.color_list_headers));
                modelViewHolder.nameText.setTextColor(Color.WHITE);
                modelViewHolder.icon.setVisibility(View.GONE);
            }
            else {
                modelViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
                modelViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_text));
                modelViewHolder.icon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return friendArrayList.size();
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public interface OnMoreButtonClickListener {
        void onClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(View view, int position);
    }
}
