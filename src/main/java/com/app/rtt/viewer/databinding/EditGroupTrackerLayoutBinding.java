/*
 * Binds the twelve child views of the edit_group_tracker_layout layout, whose root must be a
 * CoordinatorLayout, into final public fields. Callers either use an inflate overload, which
 * inflates detached, attaches by hand if asked and then calls bind, or pass an existing root
 * straight to bind. bind checks each ID in a fixed order and throws a NullPointerException naming
 * the first one not found, so a returned instance never holds a null view. The root is cast only
 * after every lookup passes.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eightbitlab.com.blurview.BlurView;

public final class EditGroupTrackerLayoutBinding implements ViewBinding {
    /**
     * Not looked up by ID like the fields below. It is the view handed to bind, returned by
     * getRoot with the narrower CoordinatorLayout type.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ImageButton addButton;

    /**
     * BlurView comes from the eightbitlab blurview library, so the view bound to R.id.blurView
     * must be that class or a subclass.
     */
    @NonNull
    public final BlurView blurView;

    @NonNull
    public final RelativeLayout buttonsLayout;

    @NonNull
    public final MaterialCardView groupCard;

    @NonNull
    public final TextInputLayout groupLayout;

    @NonNull
    public final TextInputEditText groupNameEdit;

    @NonNull
    public final MaterialCardView groupParamsCard;

    @NonNull
    public final RecyclerView groupRecycler;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final RelativeLayout mainLayout;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final Button saveButton;

    /**
     * Private, so instances come only from bind, after every argument has passed its null check.
     * Parameters follow the same order as the fields and the lookups.
     */
    private EditGroupTrackerLayoutBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ImageButton addButton, @NonNull BlurView blurView,
            @NonNull RelativeLayout buttonsLayout, @NonNull MaterialCardView groupCard,
            @NonNull TextInputLayout groupLayout, @NonNull TextInputEditText groupNameEdit,
            @NonNull MaterialCardView groupParamsCard, @NonNull RecyclerView groupRecycler,
            @NonNull TextView hintText, @NonNull RelativeLayout mainLayout,
            @NonNull ProgressBar progress, @NonNull Button saveButton) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.blurView = blurView;
        this.buttonsLayout = buttonsLayout;
        this.groupCard = groupCard;
        this.groupLayout = groupLayout;
        this.groupNameEdit = groupNameEdit;
        this.groupParamsCard = groupParamsCard;
        this.groupRecycler = groupRecycler;
        this.hintText = hintText;
        this.mainLayout = mainLayout;
        this.progress = progress;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditGroupTrackerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root comes back unattached and without layout params derived from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditGroupTrackerLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root itself, which bind requires.
        // The parent only shapes the root's layout params, and a true attachToParent with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.edit_group_tracker_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditGroupTrackerLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.add_button;
            // Lookups run in field order, so when several views are missing the earliest in this
            // sequence is reported. For example, with hint_text and save_button both absent, the
            // message names hint_text and the later lookups never run.
            ImageButton addButton = ViewBindings.findChildViewById(rootView, R.id.add_button);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.blurView;
            BlurView blurView = ViewBindings.findChildViewById(rootView, R.id.blurView);
            if (blurView == null) {
                break missingId;
            }

            id = R.id.buttons_layout;
            // The found view is cast on assignment. A buttons_layout that is not a RelativeLayout
            // therefore throws ClassCastException rather than the missing-ID exception.
            RelativeLayout buttonsLayout = ViewBindings.findChildViewById(rootView, R.id.buttons_layout);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = R.id.group_card;
            MaterialCardView groupCard = ViewBindings.findChildViewById(rootView, R.id.group_card);
            if (groupCard == null) {
                break missingId;
            }

            id = R.id.group_layout;
            TextInputLayout groupLayout = ViewBindings.findChildViewById(rootView, R.id.group_layout);
            if (groupLayout == null) {
                break missingId;
            }

            id = R.id.group_name_edit;
            TextInputEditText groupNameEdit = ViewBindings.findChildViewById(rootView, R.id.group_name_edit);
            if (groupNameEdit == null) {
                break missingId;
            }

            id = R.id.group_params_card;
            MaterialCardView groupParamsCard = ViewBindings.findChildViewById(rootView, R.id.group_params_card);
            if (groupParamsCard == null) {
                break missingId;
            }

            id = R.id.group_recycler;
            RecyclerView groupRecycler = ViewBindings.findChildViewById(rootView, R.id.group_recycler);
            if (groupRecycler == null) {
                break missingId;
            }

            id = R.id.hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, R.id.hint_text);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.main_layout;
            RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, R.id.main_layout);
            if (mainLayout == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.progress);
            if (progress == null) {
                break missingId;
            }

            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, R.id.save_button);
            if (saveButton == null) {
                break missingId;
            }

            // rootView is cast only after all twelve lookups succeed. A root that is not a
            // CoordinatorLayout fails here even though every child was found.
            return new EditGroupTrackerLayoutBinding((CoordinatorLayout) rootView, addButton,
                    blurView, buttonsLayout, groupCard, groupLayout, groupNameEdit, groupParamsCard,
                    groupRecycler, hintText, mainLayout, progress, saveButton);
        }
        // Reached only through a break, since success returns inside the block. id still holds the
        // failed lookup's ID, which getResourceName turns into a package:id/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
