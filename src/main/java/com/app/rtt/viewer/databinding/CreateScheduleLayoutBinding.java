/*
 * Holds typed references to the views of the create_schedule_layout resource, built in one pass by
 * bind and exposed as public final fields. inflate inflates that resource, optionally adds it to a
 * parent, and passes the root to bind. bind looks up each id under the root in a fixed order and
 * throws a NullPointerException naming the first required id it cannot find. card1 and card2 are
 * looked up without that check and may be null, so code using them must test for null. No included
 * layouts are wrapped here; every field is a plain view.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for {@code create_schedule_layout.xml}.
 */
public final class CreateScheduleLayoutBinding implements ViewBinding {
    /**
     * Root of the bound tree. bind casts its argument to RelativeLayout, so the layout's top-level
     * element must be one.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView actionTitle;

    @NonNull
    public final ImageButton addButton;

    @NonNull
    public final LinearLayout buttonsLayout;

    @NonNull
    public final Button cancelButton;

    /**
     * Null when the inflated layout has no view with this id. Every field not marked Nullable is
     * non-null once bind returns.
     */
    @Nullable
    public final MaterialCardView card1;

    /**
     * Follows the same null rule as card1.
     */
    @Nullable
    public final MaterialCardView card2;

    /**
     * check1 through check7 are seven separate required CheckBoxes. Each is looked up and tested
     * on its own, so a missing one is reported by its own id.
     */
    @NonNull
    public final CheckBox check1;

    @NonNull
    public final CheckBox check2;

    @NonNull
    public final CheckBox check3;

    @NonNull
    public final CheckBox check4;

    @NonNull
    public final CheckBox check5;

    @NonNull
    public final CheckBox check6;

    @NonNull
    public final CheckBox check7;

    @NonNull
    public final LinearLayout data;

    @NonNull
    public final TextView dayTitle;

    @NonNull
    public final CheckBox enableCheck;

    @NonNull
    public final GridLayout gridItemLayout;

    @NonNull
    public final TextInputEditText nameEdit;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final TextView noItemsText;

    /**
     * Only the view is found here; no adapter or layout manager is set, so callers must supply
     * both before it shows any rows.
     */
    @NonNull
    public final RecyclerView rvTimes;

    @NonNull
    public final Button saveButton;

    /**
     * Private, so instances come only from bind, after all required lookups have succeeded.
     */
    private CreateScheduleLayoutBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView actionTitle,
            @NonNull ImageButton addButton,
            @NonNull LinearLayout buttonsLayout,
            @NonNull Button cancelButton,
            @Nullable MaterialCardView card1,
            @Nullable MaterialCardView card2,
            @NonNull CheckBox check1,
            @NonNull CheckBox check2,
            @NonNull CheckBox check3,
            @NonNull CheckBox check4,
            @NonNull CheckBox check5,
            @NonNull CheckBox check6,
            @NonNull CheckBox check7,
            @NonNull LinearLayout data,
            @NonNull TextView dayTitle,
            @NonNull CheckBox enableCheck,
            @NonNull GridLayout gridItemLayout,
            @NonNull TextInputEditText nameEdit,
            @NonNull TextInputLayout nameLayout,
            @NonNull TextView noItemsText,
            @NonNull RecyclerView rvTimes,
            @NonNull Button saveButton) {
        this.rootView = rootView;
        this.actionTitle = actionTitle;
        this.addButton = addButton;
        this.buttonsLayout = buttonsLayout;
        this.cancelButton = cancelButton;
        this.card1 = card1;
        this.card2 = card2;
        this.check1 = check1;
        this.check2 = check2;
        this.check3 = check3;
        this.check4 = check4;
        this.check5 = check5;
        this.check6 = check6;
        this.check7 = check7;
        this.data = data;
        this.dayTitle = dayTitle;
        this.enableCheck = enableCheck;
        this.gridItemLayout = gridItemLayout;
        this.nameEdit = nameEdit;
        this.nameLayout = nameLayout;
        this.noItemsText = noItemsText;
        this.rvTimes = rvTimes;
        this.saveButton = saveButton;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        // Returns the exact view bind received, so adding it to a parent is how a binding inflated
        // without attachment becomes visible.
        return rootView;
    }

    @NonNull
    public static CreateScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no LayoutParams are built for the root, so its layout_width and
        // layout_height take effect only once a caller adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false here because an attached inflate would return the parent, and
        // bind needs the inflated root itself. The parent still lets the inflater build
        // LayoutParams that suit it.
        View root = inflater.inflate(R.layout.create_schedule_layout, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateScheduleLayoutBinding bind(@NonNull View rootView) {
        // id tracks the latest required id looked up, so at the throw it names the missing view.
        int id;
        missing_id:
        {
            // The order of lookups matters: with several views missing, only the first in this
            // sequence is reported. findChildViewById searches below rootView, not rootView
            // itself.
            id = R.id.action_title;
            TextView actionTitle = ViewBindings.findChildViewById(rootView, id);
            if (actionTitle == null) {
                break missing_id;
            }

            id = R.id.add_button;
            ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missing_id;
            }

            id = R.id.buttons_layout;
            LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missing_id;
            }

            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missing_id;
            }

            // Optional views: present only in some layout variants
            MaterialCardView card1 = ViewBindings.findChildViewById(rootView, R.id.card1);

            // Like card1, this passes its id directly and leaves id unchanged, so a null result is
            // kept instead of breaking. id still holds R.id.cancel_button until check1 reassigns
            // it.
            MaterialCardView card2 = ViewBindings.findChildViewById(rootView, R.id.card2);

            // Required checks resume here; each step sets id before its lookup so a break reports
            // the right name.
            id = R.id.check1;
            CheckBox check1 = ViewBindings.findChildViewById(rootView, id);
            if (check1 == null) {
                break missing_id;
            }

            id = R.id.check2;
            CheckBox check2 = ViewBindings.findChildViewById(rootView, id);
            if (check2 == null) {
                break missing_id;
            }

            id = R.id.check3;
            CheckBox check3 = ViewBindings.findChildViewById(rootView, id);
            if (check3 == null) {
                break missing_id;
            }

            id = R.id.check4;
            CheckBox check4 = ViewBindings.findChildViewById(rootView, id);
            if (check4 == null) {
                break missing_id;
            }

            id = R.id.check5;
            CheckBox check5 = ViewBindings.findChildViewById(rootView, id);
            if (check5 == null) {
                break missing_id;
            }

            id = R.id.check6;
            CheckBox check6 = ViewBindings.findChildViewById(rootView, id);
            if (check6 == null) {
                break missing_id;
            }

            id = R.id.check7;
            CheckBox check7 = ViewBindings.findChildViewById(rootView, id);
            if (check7 == null) {
                break missing_id;
            }

            id = R.id.data;
            LinearLayout data = ViewBindings.findChildViewById(rootView, id);
            if (data == null) {
                break missing_id;
            }

            id = R.id.day_title;
            TextView dayTitle = ViewBindings.findChildViewById(rootView, id);
            if (dayTitle == null) {
                break missing_id;
            }

            id = R.id.enable_check;
            CheckBox enableCheck = ViewBindings.findChildViewById(rootView, id);
            if (enableCheck == null) {
                break missing_id;
            }

            id = R.id.grid_item_layout;
            GridLayout gridItemLayout = ViewBindings.findChildViewById(rootView, id);
            if (gridItemLayout == null) {
                break missing_id;
            }

            id = R.id.name_edit;
            TextInputEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
            if (nameEdit == null) {
                break missing_id;
            }

            id = R.id.name_layout;
            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missing_id;
            }

            id = R.id.no_items_text;
            TextView noItemsText = ViewBindings.findChildViewById(rootView, id);
            if (noItemsText == null) {
                break missing_id;
            }

            id = R.id.rv_times;
            RecyclerView rvTimes = ViewBindings.findChildViewById(rootView, id);
            if (rvTimes == null) {
                break missing_id;
            }

            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missing_id;
            }

            // Built only after every required lookup succeeded. card1 and card2 are passed through
            // as found, possibly null, and the cast requires a RelativeLayout root.
            return new CreateScheduleLayoutBinding((RelativeLayout) rootView, actionTitle, addButton,
                    buttonsLayout, cancelButton, card1, card2, check1, check2, check3, check4, check5,
                    check6, check7, data, dayTitle, enableCheck, gridItemLayout, nameEdit, nameLayout,
                    noItemsText, rvTimes, saveButton);
        }
        // Worked case: if check3 is absent, id equals R.id.check3 at the break, getResourceName
        // yields its package:type/entry name, and the message ends in id/check3.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
