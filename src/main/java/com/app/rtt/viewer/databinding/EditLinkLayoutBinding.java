/*
 * Binds the twenty-eight child views of the edit_link_layout layout, whose root must be a
 * RelativeLayout, into final public fields. The inflate overloads inflate the layout detached, add
 * it to a parent only on request, and hand the root to bind, which can also be called on an
 * already inflated root. bind looks up each ID beneath the root in field order and throws a
 * NullPointerException naming the first one absent, so a built instance has no null fields. For
 * name, password, datefrom, dateto, timefrom and timeto, the TextInputEditText and the
 * TextInputLayout are separate fields, each found by its own lookup.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class EditLinkLayoutBinding implements ViewBinding {
    /**
     * The root passed to bind, cast to RelativeLayout. Unlike the fields below it is not looked up
     * by ID, and it is returned by getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A LinearLayout here, while EditGroupTrackerLayoutBinding binds the same buttons_layout ID as
     * a RelativeLayout. R.id values are shared across layouts, so this declared type holds only
     * for this layout.
     */
    @NonNull
    public final LinearLayout buttonsLayout;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final MaterialCheckBox chatCheck;

    @NonNull
    public final MaterialCheckBox chatQuestCheck;

    /**
     * Declared as TextView, so the view bound to clear_from_button may be TextView or any
     * subclass. Any other class makes the cast on assignment throw.
     */
    @NonNull
    public final TextView clearFromButton;

    @NonNull
    public final TextView clearToButton;

    @NonNull
    public final TextView date1Label;

    @NonNull
    public final MaterialCardView dateCard;

    @NonNull
    public final TextView dateLabel;

    /**
     * Each edit view and its paired TextInputLayout come from separate lookups. bind requires both
     * IDs to be present but does not check how the two views are nested.
     */
    @NonNull
    public final TextInputEditText datefromEdit;

    @NonNull
    public final TextInputLayout datefromLayout;

    @NonNull
    public final TextInputEditText datetoEdit;

    @NonNull
    public final TextInputLayout datetoLayout;

    @NonNull
    public final MaterialCheckBox denyTrackCheck;

    @NonNull
    public final TextView groupLabel;

    @NonNull
    public final TextInputLayout groupLayout;

    /**
     * An androidx appcompat spinner, so the view with group_spinner must be that class or a
     * subclass.
     */
    @NonNull
    public final AppCompatSpinner groupSpinner;

    @NonNull
    public final MaterialCardView linkCard;

    @NonNull
    public final TextInputEditText nameEdit;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final TextInputEditText passwordEdit;

    @NonNull
    public final TextInputLayout passwordLayout;

    /**
     * IDs such as progress, save_button, group_layout and buttons_layout also occur in other
     * layouts. Since bind searches only beneath the root it is given, each resolves to the view in
     * that root.
     */
    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final TextInputEditText timefromEdit;

    @NonNull
    public final TextInputLayout timefromLayout;

    @NonNull
    public final TextInputEditText timetoEdit;

    @NonNull
    public final TextInputLayout timetoLayout;

    /**
     * Private and reached only through bind, so every argument has passed its null check.
     * Parameters follow the field order, which is also the lookup order.
     */
    private EditLinkLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout buttonsLayout, @NonNull Button cancelButton,
            @NonNull MaterialCheckBox chatCheck, @NonNull MaterialCheckBox chatQuestCheck,
            @NonNull TextView clearFromButton, @NonNull TextView clearToButton,
            @NonNull TextView date1Label, @NonNull MaterialCardView dateCard,
            @NonNull TextView dateLabel, @NonNull TextInputEditText datefromEdit,
            @NonNull TextInputLayout datefromLayout, @NonNull TextInputEditText datetoEdit,
            @NonNull TextInputLayout datetoLayout, @NonNull MaterialCheckBox denyTrackCheck,
            @NonNull TextView groupLabel, @NonNull TextInputLayout groupLayout,
            @NonNull AppCompatSpinner groupSpinner, @NonNull MaterialCardView linkCard,
            @NonNull TextInputEditText nameEdit, @NonNull TextInputLayout nameLayout,
            @NonNull TextInputEditText passwordEdit, @NonNull TextInputLayout passwordLayout,
            @NonNull ProgressBar progress, @NonNull Button saveButton,
            @NonNull TextInputEditText timefromEdit, @NonNull TextInputLayout timefromLayout,
            @NonNull TextInputEditText timetoEdit, @NonNull TextInputLayout timetoLayout) {
        this.rootView = rootView;
        this.buttonsLayout = buttonsLayout;
        this.cancelButton = cancelButton;
        this.chatCheck = chatCheck;
        this.chatQuestCheck = chatQuestCheck;
        this.clearFromButton = clearFromButton;
        this.clearToButton = clearToButton;
        this.date1Label = date1Label;
        this.dateCard = dateCard;
        this.dateLabel = dateLabel;
        this.datefromEdit = datefromEdit;
        this.datefromLayout = datefromLayout;
        this.datetoEdit = datetoEdit;
        this.datetoLayout = datetoLayout;
        this.denyTrackCheck = denyTrackCheck;
        this.groupLabel = groupLabel;
        this.groupLayout = groupLayout;
        this.groupSpinner = groupSpinner;
        this.linkCard = linkCard;
        this.nameEdit = nameEdit;
        this.nameLayout = nameLayout;
        this.passwordEdit = passwordEdit;
        this.passwordLayout = passwordLayout;
        this.progress = progress;
        this.saveButton = saveButton;
        this.timefromEdit = timefromEdit;
        this.timefromLayout = timefromLayout;
        this.timetoEdit = timetoEdit;
        this.timetoLayout = timetoLayout;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower RelativeLayout type, so callers get the root
     * without a cast.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditLinkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is returned unattached and gets no layout params from a
        // container. A caller that adds it later must supply them or rely on the container's
        // defaults.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditLinkLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root itself rather than parent,
        // which is what bind must receive. parent only supplies layout params, and attachToParent
        // true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.edit_link_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditLinkLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.buttons_layout;
            // Lookups follow field order, and bind stops at the first failure. For example, with
            // both password_edit and timeto_layout absent, the message names password_edit and the
            // remaining IDs are never looked up.
            LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, R.id.buttons_layout);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = R.id.cancel_button;
            // If an ID occurs more than once under the root, the first match found in child order
            // is the one bound.
            Button cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancel_button);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.chat_check;
            MaterialCheckBox chatCheck = ViewBindings.findChildViewById(rootView, R.id.chat_check);
            if (chatCheck == null) {
                break missingId;
            }

            id = R.id.chat_quest_check;
            MaterialCheckBox chatQuestCheck = ViewBindings.findChildViewById(rootView, R.id.chat_quest_check);
            if (chatQuestCheck == null) {
                break missingId;
            }

            id = R.id.clear_from_button;
            TextView clearFromButton = ViewBindings.findChildViewById(rootView, R.id.clear_from_button);
            if (clearFromButton == null) {
                break missingId;
            }

            id = R.id.clear_to_button;
            TextView clearToButton = ViewBindings.findChildViewById(rootView, R.id.clear_to_button);
            if (clearToButton == null) {
                break missingId;
            }

            id = R.id.date1_label;
            TextView date1Label = ViewBindings.findChildViewById(rootView, R.id.date1_label);
            if (date1Label == null) {
                break missingId;
            }

            id = R.id.date_card;
            MaterialCardView dateCard = ViewBindings.findChildViewById(rootView, R.id.date_card);
            if (dateCard == null) {
                break missingId;
            }

            id = R.id.date_label;
            TextView dateLabel = ViewBindings.findChildViewById(rootView, R.id.date_label);
            if (dateLabel == null) {
                break missingId;
            }

            id = R.id.datefrom_edit;
            // Each check sets id before its lookup, so when a break fires id is the ID that just
            // failed. Without that assignment the message would name the previous view instead.
            TextInputEditText datefromEdit = ViewBindings.findChildViewById(rootView, R.id.datefrom_edit);
            if (datefromEdit == null) {
                break missingId;
            }

            id = R.id.datefrom_layout;
            TextInputLayout datefromLayout = ViewBindings.findChildViewById(rootView, R.id.datefrom_layout);
            if (datefromLayout == null) {
                break missingId;
            }

            id = R.id.dateto_edit;
            TextInputEditText datetoEdit = ViewBindings.findChildViewById(rootView, R.id.dateto_edit);
            if (datetoEdit == null) {
                break missingId;
            }

            id = R.id.dateto_layout;
            TextInputLayout datetoLayout = ViewBindings.findChildViewById(rootView, R.id.dateto_layout);
            if (datetoLayout == null) {
                break missingId;
            }

            id = R.id.deny_track_check;
            MaterialCheckBox denyTrackCheck = ViewBindings.findChildViewById(rootView, R.id.deny_track_check);
            if (denyTrackCheck == null) {
                break missingId;
            }

            id = R.id.group_label;
            TextView groupLabel = ViewBindings.findChildViewById(rootView, R.id.group_label);
            if (groupLabel == null) {
                break missingId;
            }

            id = R.id.group_layout;
            TextInputLayout groupLayout = ViewBindings.findChildViewById(rootView, R.id.group_layout);
            if (groupLayout == null) {
                break missingId;
            }

            id = R.id.group_spinner;
            AppCompatSpinner groupSpinner = ViewBindings.findChildViewById(rootView, R.id.group_spinner);
            if (groupSpinner == null) {
                break missingId;
            }

            id = R.id.link_card;
            MaterialCardView linkCard = ViewBindings.findChildViewById(rootView, R.id.link_card);
            if (linkCard == null) {
                break missingId;
            }

            id = R.id.name_edit;
            TextInputEditText nameEdit = ViewBindings.findChildViewById(rootView, R.id.name_edit);
            if (nameEdit == null) {
                break missingId;
            }

            id = R.id.name_layout;
            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, R.id.name_layout);
            if (nameLayout == null) {
                break missingId;
            }

            id = R.id.password_edit;
            TextInputEditText passwordEdit = ViewBindings.findChildViewById(rootView, R.id.password_edit);
            if (passwordEdit == null) {
                break missingId;
            }

            id = R.id.password_layout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, R.id.password_layout);
            if (passwordLayout == null) {
                break missingId;
            }

            id = R.id.progress;
            // The found view is cast to the declared type. A progress view of another class throws
            // ClassCastException here rather than reaching the message below.
            ProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.progress);
            if (progress == null) {
                break missingId;
            }

            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, R.id.save_button);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.timefrom_edit;
            TextInputEditText timefromEdit = ViewBindings.findChildViewById(rootView, R.id.timefrom_edit);
            if (timefromEdit == null) {
                break missingId;
            }

            id = R.id.timefrom_layout;
            TextInputLayout timefromLayout = ViewBindings.findChildViewById(rootView, R.id.timefrom_layout);
            if (timefromLayout == null) {
                break missingId;
            }

            id = R.id.timeto_edit;
            TextInputEditText timetoEdit = ViewBindings.findChildViewById(rootView, R.id.timeto_edit);
            if (timetoEdit == null) {
                break missingId;
            }

            id = R.id.timeto_layout;
            TextInputLayout timetoLayout = ViewBindings.findChildViewById(rootView, R.id.timeto_layout);
            if (timetoLayout == null) {
                break missingId;
            }

            // rootView is cast only now, after all twenty-eight lookups succeed. A root that is
            // not a RelativeLayout therefore fails with ClassCastException only once every child
            // has been found.
            return new EditLinkLayoutBinding((RelativeLayout) rootView, buttonsLayout, cancelButton,
                    chatCheck, chatQuestCheck, clearFromButton, clearToButton, date1Label, dateCard,
                    dateLabel, datefromEdit, datefromLayout, datetoEdit, datetoLayout, denyTrackCheck,
                    groupLabel, groupLayout, groupSpinner, linkCard, nameEdit, nameLayout,
                    passwordEdit, passwordLayout, progress, saveButton, timefromEdit, timefromLayout,
                    timetoEdit, timetoLayout);
        }
        // Reached only via break, since the success path returns inside the block. getResourceName
        // turns id into a package:id/entry name, so with timeto_layout alone missing the message
        // ends in id/timeto_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
