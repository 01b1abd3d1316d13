/*
 * Holds direct references to the text views and card inside the event_rv_item_layout tree, whose
 * root is a LinearLayout. The inflate overloads create the tree and pass it to bind, which can
 * also wrap a tree inflated elsewhere. bind looks up the five children in turn and throws a
 * NullPointerException naming the first missing ID, so every field of a built instance is
 * non-null.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class EventRvItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coordsText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final MaterialCardView eventCardView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView numText;

  private EventRvItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView coordsText,
      @NonNull TextView dateText, @NonNull MaterialCardView eventCardView,
      @NonNull TextView nameText, @NonNull TextView numText) {
    this.rootView = rootView;
    this.coordsText = coordsText;
    this.dateText = dateText;
    this.eventCardView = eventCardView;
    this.nameText = nameText;
    this.numText = numText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventRvItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not turned into layout params, and the
    // view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventRvItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.event_rv_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventRvItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.coords_text;
      // Only descendants of rootView are searched, so the same ID elsewhere in the window does not
      // satisfy this lookup.
      TextView coordsText = ViewBindings.findChildViewById(rootView, id);
      if (coordsText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      // The card is looked up by ID like the text views; it is not assumed to be the root.
      id = R.id.event_cardView;
      MaterialCardView eventCardView = ViewBindings.findChildViewById(rootView, id);
      if (eventCardView == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.num_text;
      TextView numText = ViewBindings.findChildViewById(rootView, id);
      if (numText == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed, so a wrong root class shows up as
      // ClassCastException only when every child was found.
      return new EventRvItemLayoutBinding((LinearLayout) rootView, coordsText, dateText,
          eventCardView, nameText, numText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
