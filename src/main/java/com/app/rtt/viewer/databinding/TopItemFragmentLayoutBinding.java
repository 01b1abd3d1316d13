/*
 * Binds the top_item_fragment_layout resource, a LinearLayoutCompat root holding two text views
 * and a material card view, to typed final fields. Inflate builds the view tree and hands its root
 * to bind. Bind finds caption, top_item_value_card and value by id in that order and throws
 * NullPointerException naming the first absent one; otherwise it returns a binding whose getRoot
 * gives back that same root.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class TopItemFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final MaterialCardView topItemValueCard;

  @NonNull
  public final TextView value;

  private TopItemFragmentLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView caption, @NonNull MaterialCardView topItemValueCard,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.caption = caption;
    this.topItemValueCard = topItemValueCard;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TopItemFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopItemFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind needs; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.top_item_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopItemFragmentLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.top_item_value_card;
      MaterialCardView topItemValueCard = ViewBindings.findChildViewById(rootView, id);
      if (topItemValueCard == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat runs only after all three views are found, so a root of
      // another type with all ids present throws ClassCastException here.
      return new TopItemFragmentLayoutBinding((LinearLayoutCompat) rootView, caption,
          topItemValueCard, value);
    }
    // id holds the lookup that failed; for example, when caption and the card are found but value
    // is not, the message names value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
