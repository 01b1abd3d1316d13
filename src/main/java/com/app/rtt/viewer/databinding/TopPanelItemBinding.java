/*
 * Binds the top_panel_item resource, a CardView root with three text views, to final fields.
 * Inflate creates the tree and passes its root to bind. Bind finds item_measure, item_title and
 * item_value by id in that order; if one is absent it throws NullPointerException naming it,
 * otherwise it wraps the root and the three views in a new binding.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

public final class TopPanelItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView itemMeasure;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemValue;

  private TopPanelItemBinding(@NonNull CardView rootView, @NonNull TextView itemMeasure,
      @NonNull TextView itemTitle, @NonNull TextView itemValue) {
    this.rootView = rootView;
    this.itemMeasure = itemMeasure;
    this.itemTitle = itemTitle;
    this.itemValue = itemValue;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TopPanelItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopPanelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the CardView root rather than parent; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.top_panel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopPanelItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.item_measure;
      TextView itemMeasure = ViewBindings.findChildViewById(rootView, id);
      if (itemMeasure == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_value;
      TextView itemValue = ViewBindings.findChildViewById(rootView, id);
      if (itemValue == null) {
        break missingId;
      }

      // Reached only when all three views were found; a root that is not a CardView then fails
      // this cast with ClassCastException.
      return new TopPanelItemBinding((CardView) rootView, itemMeasure, itemTitle, itemValue);
    }
    // id holds the failed lookup; for example, with item_measure present but item_title missing,
    // the message names item_title and item_value is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
