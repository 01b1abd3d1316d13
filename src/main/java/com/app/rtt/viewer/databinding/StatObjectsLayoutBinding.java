/*
 * Typed references to the views of the stationary-object picker panel: an empty-list text, a save
 * button, the list, and the root layout itself as statObjectsLayout. inflate builds the panel from
 * its layout and calls bind. bind fails with a NullPointerException naming the first required view
 * it cannot find.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

/**
 * View binding for {@code stat_objects_layout.xml}, the slide-up stationary-object picker panel
 * that report forms include.
 */
public final class StatObjectsLayoutBinding implements ViewBinding {
    /**
     * Also passed as statObjectsLayout, so both fields point to the same RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView noStatText;

    @NonNull
    public final Button saveStatButton;

    /**
     * The root, not a child; set by the cast in bind rather than by a lookup.
     */
    @NonNull
    public final RelativeLayout statObjectsLayout;

    @NonNull
    public final RecyclerView statRecycler;

    private StatObjectsLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView noStatText,
            @NonNull Button saveStatButton,
            @NonNull RelativeLayout statObjectsLayout,
            @NonNull RecyclerView statRecycler) {
        this.rootView = rootView;
        this.noStatText = noStatText;
        this.saveStatButton = saveStatButton;
        this.statObjectsLayout = statObjectsLayout;
        this.statRecycler = statRecycler;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StatObjectsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null.
     */
    @NonNull
    public static StatObjectsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout parameters; root is attached by hand so that bind
        // receives the panel and not the parent.
        View root = inflater.inflate(R.layout.stat_objects_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child by id; the first one absent is named in the exception.
     */
    @NonNull
    public static StatObjectsLayoutBinding bind(@NonNull View rootView) {
        // Set before each lookup and kept by the break; the code after the block turns it into a
        // resource name.
        int id;
        missing_id:
        {
            // Lookups run in field order, so when both no_stat_text and stat_recycler are absent
            // the exception names no_stat_text.
            id = R.id.no_stat_text;
            TextView noStatText = ViewBindings.findChildViewById(rootView, id);
            if (noStatText == null) {
                break missing_id;
            }

            id = R.id.save_stat_button;
            Button saveStatButton = ViewBindings.findChildViewById(rootView, id);
            if (saveStatButton == null) {
                break missing_id;
            }

            // The root itself is the statObjectsLayout, so it is cast with no lookup.
            RelativeLayout statObjectsLayout = (RelativeLayout) rootView;

            // Looked up after the root cast, so a root that is not a RelativeLayout fails with
            // ClassCastException even when the first two ids exist.
            id = R.id.stat_recycler;
            RecyclerView statRecycler = ViewBindings.findChildViewById(rootView, id);
            if (statRecycler == null) {
                break missing_id;
            }

            // Reached only when all three lookups succeeded.
            return new StatObjectsLayoutBinding((RelativeLayout) rootView,
                    noStatText,
                    saveStatButton,
                    statObjectsLayout,
                    statRecycler);
        }
        // For a missing list this gives, e.g., com.app.rtt.viewer:id/stat_recycler.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
