/*
 * Typed references to the views of the tracker picker panel. inflate builds the panel from its
 * layout and hands the root to bind. bind takes the root itself as freeTrackerLayout and looks up
 * the list, the empty-list text, the save button and the sort button by id. The report filter
 * binding calls bind on its included view, so a child missing here makes the whole filter binding
 * fail.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

/**
 * View binding for {@code select_tracker_items_layout.xml}, the slide-up tracker picker panel that
 * report and journal forms include.
 */
public final class SelectTrackerItemsLayoutBinding implements ViewBinding {
    /**
     * The same object as freeTrackerLayout; kept in its own field because getRoot returns it.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The panel's root layout, so changing its visibility or position affects the whole panel.
     */
    @NonNull
    public final RelativeLayout freeTrackerLayout;

    @NonNull
    public final RecyclerView freeTrackerRecycler;

    @NonNull
    public final TextView noFreeText;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final ImageView sortButton;

    private SelectTrackerItemsLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout freeTrackerLayout,
            @NonNull RecyclerView freeTrackerRecycler,
            @NonNull TextView noFreeText,
            @NonNull Button saveButton,
            @NonNull ImageView sortButton) {
        this.rootView = rootView;
        this.freeTrackerLayout = freeTrackerLayout;
        this.freeTrackerRecycler = freeTrackerRecycler;
        this.noFreeText = noFreeText;
        this.saveButton = saveButton;
        this.sortButton = sortButton;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectTrackerItemsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null.
     */
    @NonNull
    public static SelectTrackerItemsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated against parent but not attached, so parent only supplies layout parameters and
        // root stays the returned view; it is added by hand when attachToParent is true.
        View root = inflater.inflate(R.layout.select_tracker_items_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child by id; the first one absent is named in the exception.
     */
    @NonNull
    public static SelectTrackerItemsLayoutBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the view that was not
        // found.
        int id;
        missing_id:
        {
            // The root itself is the freeTrackerLayout, so it is cast with no lookup.
            RelativeLayout freeTrackerLayout = (RelativeLayout) rootView;

            id = R.id.free_tracker_recycler;
            // findChildViewById searches only below rootView, so a view with this id elsewhere in
            // the window is not picked up.
            RecyclerView freeTrackerRecycler = ViewBindings.findChildViewById(rootView, id);
            if (freeTrackerRecycler == null) {
                break missing_id;
            }

            id = R.id.no_free_text;
            TextView noFreeText = ViewBindings.findChildViewById(rootView, id);
            if (noFreeText == null) {
                break missing_id;
            }

            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missing_id;
            }

            id = R.id.sort_button;
            ImageView sortButton = ViewBindings.findChildViewById(rootView, id);
            if (sortButton == null) {
                break missing_id;
            }

            // rootView is passed twice, as the root and as freeTrackerLayout. A root that is not a
            // RelativeLayout already failed the cast at the top of the block with
            // ClassCastException, before any lookup.
            return new SelectTrackerItemsLayoutBinding((RelativeLayout) rootView,
                    freeTrackerLayout,
                    freeTrackerRecycler,
                    noFreeText,
                    saveButton,
                    sortButton);
        }
        // Reached only through a break, with id set to the missing view's id; getResourceName
        // turns that id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
