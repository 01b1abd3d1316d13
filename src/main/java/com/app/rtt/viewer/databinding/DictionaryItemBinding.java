/*
 * Holds typed references to the views of the dictionary_item layout, whose root is a
 * MaterialCardView that also serves as itemCard. The inflate overloads inflate the layout
 * detached, add it to a parent only on request, and pass the root to bind. bind looks up the check
 * box, more button and title beneath the root and throws a NullPointerException naming the first
 * absent ID, so a returned instance has no null field.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class DictionaryItemBinding implements ViewBinding {
    /**
     * Same object as itemCard, since bind passes the one root view for both.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView itemCard;

    @NonNull
    public final MaterialCheckBox itemCheck;

    @NonNull
    public final ImageView moreButton;

    @NonNull
    public final TextView title;

    private DictionaryItemBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialCardView itemCard, @NonNull MaterialCheckBox itemCheck,
            @NonNull ImageView moreButton, @NonNull TextView title) {
        this.rootView = rootView;
        this.itemCard = itemCard;
        this.itemCheck = itemCheck;
        this.moreButton = moreButton;
        this.title = title;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DictionaryItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DictionaryItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root rather than parent, which
        // bind needs. attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.dictionary_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DictionaryItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first required view that is missing.
        int id;
        missingId: {
            // The root is cast, not looked up, so a root that is not a MaterialCardView throws
            // ClassCastException before any child check.
            MaterialCardView itemCard = (MaterialCardView) rootView;

            id = R.id.item_check;
            // The search covers only views beneath rootView. A view with this ID but another class
            // throws ClassCastException on assignment instead of taking the missing-ID path.
            MaterialCheckBox itemCheck = ViewBindings.findChildViewById(rootView, R.id.item_check);
            if (itemCheck == null) {
                break missingId;
            }

            id = R.id.more_button;
            ImageView moreButton = ViewBindings.findChildViewById(rootView, R.id.more_button);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
            if (title == null) {
                break missingId;
            }

            return new DictionaryItemBinding((MaterialCardView) rootView, itemCard, itemCheck,
                    moreButton, title);
        }
        // With title alone absent, id still holds R.id.title, and getResourceName gives a
        // package:id/title name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
