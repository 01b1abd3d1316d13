/*
 * Gives typed access to two child views of the model_item_layout resource, a TextView and a
 * MaterialCardView, under a RelativeLayout root; inflate builds the tree, and bind checks both ids
 * before constructing the object.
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

public final class ModelItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final MaterialCardView trackerRecycle;

  private ModelItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView nameText,
      @NonNull MaterialCardView trackerRecycle) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.trackerRecycle = trackerRecycle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModelItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModelItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout parameters; attaching is left to the
    // check below, so that bind receives the layout root.
    View root = inflater.inflate(R.layout.model_item_layout, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModelItemLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: if name_text is found but tracker_recycle is not, id holds R.id.tracker_recycle at
    // the break, and the thrown message names tracker_recycle.
    missingId: {
      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tracker_recycle;
      MaterialCardView trackerRecycle = ViewBindings.findChildViewById(rootView, id);
      if (trackerRecycle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ModelItemLayoutBinding((RelativeLayout) rootView, nameText, trackerRecycle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
