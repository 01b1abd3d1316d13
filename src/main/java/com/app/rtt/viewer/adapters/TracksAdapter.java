/*
 * Shows devices taken from JSON objects as cards with user, model, name and a color swatch. A card
 * whose color equals lastColor gets a highlighted background. Rows are filled in onBindViewHolder,
 * a click on a card goes to an optional OnItemClickListener with that row's object and index, and
 * both setters rebind every row.
 */
package com.app.rtt.viewer.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.lib.logger.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TracksAdapter extends RecyclerView.Adapter<TracksAdapter.TrackViewHolder>
{
    private ArrayList<JSONObject> tracks;
    private final Context context;
    /**
     * Compared with each object's "color": a matching card gets md_theme_primaryContainer and
     * every other card gets colorNavCards, so several cards can be highlighted if they share a
     * color.
     */
    private int lastColor;
    private final String Tag = this.getClass().getName();
    private OnItemClickListener listener;
    public class TrackViewHolder extends RecyclerView.ViewHolder
    {
        private MaterialCardView cv;
        private ImageView icon, moreButton;
        private TextView title, coords, type, dest;

        public TrackViewHolder(View itemView)
        {
            super(itemView);
            cv = (MaterialCardView) itemView.findViewById(R.id.tracker_recycle);
            icon = (ImageView) itemView.findViewById(R.id.icon_image);
            title = (TextView) itemView.findViewById(R.id.name_text);
            coords = (TextView) itemView.findViewById(R.id.coord_text);
            type = (TextView) itemView.findViewById(R.id.type_text);
            dest = (TextView) itemView.findViewById(R.id.dest_text);
            moreButton = (ImageView) itemView.findViewById(R.id.more_button);
        }
    }

    public TracksAdapter(Context ctx, ArrayList<JSONObject> lst, int lastColor)
    {
        tracks = lst;
        context = ctx;
        this.lastColor = lastColor;
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stat_object_item, parent, false);
        return new TrackViewHolder(view);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final TrackViewHolder viewHolder, final int i) {
        JSONObject jo = tracks.get(i);
        if(jo != null) {
            // An empty object skips filling the texts, leaving whatever a recycled holder last
            // showed, but still gets the hidden more button and the click handler.
            if (jo != null && jo.length() > 0) {
                // Keys are read in order and the first missing or mistyped one throws, leaving
                // later views unset; for example, without "dev_name" the user and model are shown
                // but the title, code and color are not.
                try {
                    viewHolder.type.setText(jo.getString("dev_user"));
                    viewHolder.coords.setText(jo.getString("dev_model"));

                    viewHolder.title.setText(jo.getString("dev_name"));
                    viewHolder.dest.setText(jo.getString("code"));
                    // The code is written into dest but the view is then hidden.
                    viewHolder.dest.setVisibility(View.GONE);
                    // getInt also accepts a numeric string; the value is used directly as an ARGB
                    // color for the icon background.
                    int col = jo.getInt("color");
                    viewHolder.icon.setBackgroundColor(col);
                    if(col == lastColor)
                    {
                        viewHolder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.md_theme_primaryContainer));
                    }
                    else
                    {
                        viewHolder.cv.setCardBackgroundColor(context.getResources().getColor(R.color.colorNavCards));
                    }


                } catch (JSONException e) {
                    Logger.e("", "", e, false);
                }
            }
            viewHolder.moreButton.setVisibility(View.GONE);
            // The index i is fixed at bind time while tracks is read at click time; setTracks
            // rebinds all rows, which keeps the two in step.
            viewHolder.cv.setOnClickListener(view -> {
                if(listener != null) {
                    listener.onClick(tracks.get(i), i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    public ArrayList<JSONObject> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<JSONObject> tracks) {
        this.tracks = tracks;
        // Rebinds every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public int getLastColor() {
        return lastColor;
    }

    public void setLastColor(int lastColor) {
        this.lastColor = lastColor;
        // A new highlight color can move the highlight to any card, so all rows are rebound.
        notifyDataSetChanged();
    }

    /**
     * Receives the clicked row's JSON object and the position it was bound at.
     */
    public interface OnItemClickListener
    {
        public void onClick(JSONObject jo, int position);
    }
}
