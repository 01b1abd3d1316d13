/*
 * Gives the page typed access to its text view and card under a RelativeLayout root. inflate
 * creates the tree and passes its root to bind, which finds both children by id and builds the
 * unchanging binding through the private constructor; bind can also be used on a root inflated
 * elsewhere.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

/**
 * View binding for {@code main_pager_fragment_layout.xml}, the report list page with its create-
 * report card.
 */
public final class MainPagerFragmentLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnText;

    @NonNull
    public final CardView titleCard;

    private MainPagerFragmentLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView btnText,
            @NonNull CardView titleCard) {
        this.rootView = rootView;
        this.btnText = btnText;
        this.titleCard = titleCard;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainPagerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null.
     */
    @NonNull
    public static MainPagerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attachment is done separately below because inflating with attach set would return the
        // parent, not this layout's root.
        View root = inflater.inflate(R.layout.main_pager_fragment_layout, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child by id; the first one absent is named in the exception.
     */
    @NonNull
    public static MainPagerFragmentLayoutBinding bind(@NonNull View rootView) {
        int id;
        missing_id:
        {
            // id is set before each lookup so a break leaves it naming the view that was missing;
            // btn_text is checked before title_card.
            id = R.id.btn_text;
            TextView btnText = ViewBindings.findChildViewById(rootView, id);
            if (btnText == null) {
                break missing_id;
            }

            id = R.id.title_card;
            CardView titleCard = ViewBindings.findChildViewById(rootView, id);
            if (titleCard == null) {
                break missing_id;
            }

            // The cast throws ClassCastException if the root is not a RelativeLayout.
            return new MainPagerFragmentLayoutBinding((RelativeLayout) rootView,
                    btnText,
                    titleCard);
        }
        // Only reached after a break, with id holding the first missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
