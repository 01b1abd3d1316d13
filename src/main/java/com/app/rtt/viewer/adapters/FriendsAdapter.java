/*
 * Shows a checkable list of friend names in two modes: in MODE_FRIENDS a check toggles the
 * Friend's visible flag, and in MODE_SMS it adds or removes the friend's name in the tracker's
 * friends collection. When a row's state no longer matches a baseline held by the view model, its
 * name turns colorChanged. The baseline is the loaded friend list in the first mode and the
 * default tracker in the second. Binding sets the check state, the checkbox listener in each
 * holder applies edits and recolors, and an optional OnItemCheckListener hears of every change.
 */
package com.app.rtt.viewer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.deivcefragments.TrackerFriendFragment;
import com.app.rtt.deivcefragments.TrackerFriendViewModel;
import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.R;

import java.util.ArrayList;

public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.ModelViewHolder>
{
    /**
     * The list being edited, kept by reference from the constructor, so the checkbox listener's
     * in-place edits are visible to whoever passed it in.
     */
    private ArrayList<TrackerFriendFragment.Friend> friendArrayList;
    private Context context;
    private View view;
    /**
     * Chosen once in the constructor; any value other than MODE_FRIENDS takes the MODE_SMS
     * branches.
     */
    private final int mode;
    /**
     * Edited in MODE_SMS and must be non-null there, because onBindViewHolder reads its friends
     * without a null check.
     */
    private final Commons.DeviceInfo tracker;
    public static final int MODE_FRIENDS = 1;
    public static final int MODE_SMS = 2;
    /**
     * Supplies the baselines for highlighting: getFriendLoadedData for MODE_FRIENDS and
     * getDefTracker for MODE_SMS.
     */
    private TrackerFriendViewModel mViewModel;
    private OnItemCheckListener listener;


    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_item_layout, parent, false);
        return new ModelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModelViewHolder modelViewHolder, int i)
    {
        modelViewHolder.nameText.setText(friendArrayList.get(i).getName());
        modelViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the card flips the checkbox, which runs the same
                // checked-change listener as a direct tap on it.
                modelViewHolder.checkBox.setChecked(!modelViewHolder.checkBox.isChecked());
            }
        });

        // In MODE_FRIENDS the check state comes from the Friend itself; otherwise it comes from
        // whether the name is in the tracker's friends.
        if(mode == MODE_FRIENDS)
        {
            modelViewHolder.checkBox.setChecked(friendArrayList.get(i).isVisible());
        }
        else
        {
            modelViewHolder.checkBox.setChecked(tracker.getFriends().contains(friendArrayList.get(i).getName()));
        }

        // Compares the row with the entry at the same index in the loaded list, so both lists must
        // keep the same order and the loaded one must be at least as long.
        if(friendArrayList.get(i).equals(((ArrayList<TrackerFriendFragment.Friend>)mViewModel.getFriendLoadedData().getValue()).get(i)))
        {
            modelViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_text));
        }
        else
        {
            modelViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.colorChanged));
        }
    }

    @Override
    public int getItemCount()
    {
        return friendArrayList.size();
    }

    public FriendsAdapter(Context context, ArrayList<TrackerFriendFragment.Friend> androidVersionArrayList, TrackerFriendViewModel vm, int mode, Commons.DeviceInfo device)
    {
        this.friendArrayList = androidVersionArrayList;
        this.context = context;
        mViewModel = vm;
        this.mode = mode;
        this.tracker = device;
    }

    public class ModelViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameText;
        private CardView cardView;
        private CheckBox checkBox;

        public ModelViewHolder(View itemView)
        {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name_text);
            cardView = (CardView) itemView.findViewById(R.id.tracker_recycle);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_item);
            // Registered once per holder, so it reads the current adapter position on each change
            // rather than an index captured at bind time.
            checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
                int pos = getAdapterPosition();
                if(pos != RecyclerView.NO_POSITION) {
                    if(mode == MODE_FRIENDS)
                    {
                        // Updates the Friend before comparing, so the equals check below sees the
                        // new visible flag.
                        friendArrayList.get(pos).setVisible(b);
                        if(friendArrayList.get(pos).equals(((ArrayList<TrackerFriendFragment.Friend>)mViewModel.getFriendLoadedData().getValue()).get(pos)))
                        {
                            nameText.setTextColor(context.getResources().getColor(R.color.color_text));
                        }
                        else
                        {
                            nameText.setTextColor(context.getResources().getColor(R.color.colorChanged));
                        }
                    }
                    else
                    {
                        if(b)
                        {
                            tracker.getFriends().add(friendArrayList.get(pos).getName());
                        }
                        else
                        {
                            tracker.getFriends().remove(friendArrayList.get(pos).getName());
                        }
                        // The saved tracker from the view model is the baseline; if either tracker
                        // is null the name keeps its current color.
                        Commons.DeviceInfo tr = (Commons.DeviceInfo) mViewModel.getDefTracker().getValue();
                        if(tracker != null && tr != null)
                        {
                            // highlight the name when the selection differs from the saved tracker
                            if(tracker.getFriends().contains(friendArrayList.get(pos).getName()) && !tr.getFriends().contains(friendArrayList.get(pos).getName())
                            || !tracker.getFriends().contains(friendArrayList.get(pos).getName()) && tr.getFriends().contains(friendArrayList.get(pos).getName()))
                            {
                                nameText.setTextColor(context.getResources().getColor(R.color.colorChanged));
                            }
                            else
                            {
                                nameText.setTextColor(context.getResources().getColor(R.color.color_text));
                            }
                        }
                    }
                }
                // Runs for every change of checked state, including ones made by setChecked while
                // a row is being bound.
                if(listener != null)
                {
                    listener.OnCheck(getAdapterPosition(), b);
                }
            });
        }
    }

    /**
     * Receives the position and the new checked state after the adapter has applied the edit.
     */
    public interface OnItemCheckListener
    {
        public void OnCheck(int position, boolean b);
    }
}
