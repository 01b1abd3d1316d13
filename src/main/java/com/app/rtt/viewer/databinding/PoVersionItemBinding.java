/*
 * Binds the po_version_item layout, rooted in a RelativeLayout, to its card and title views.
 * inflate builds the layout without attaching and passes the root to bind. bind looks up po_card
 * and then title, and it either builds the binding or throws, naming the first id it could not
 * find.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class PoVersionItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView poCard;

  @NonNull
  public final TextView title;

  private PoVersionItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView poCard, @NonNull TextView title) {
    this.rootView = rootView;
    this.poCard = poCard;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoVersionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoVersionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; attaching is done by addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.po_version_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoVersionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.po_card;
      MaterialCardView poCard = ViewBindings.findChildViewById(rootView, id);
      if (poCard == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast fails with ClassCastException if the
      // root is not a RelativeLayout.
      return new PoVersionItemBinding((RelativeLayout) rootView, poCard, title);
    }
    // If po_card is missing, title is never looked up and the message names po_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
