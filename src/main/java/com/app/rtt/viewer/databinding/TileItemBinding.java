/*
 * Binds the tile_item layout, a RelativeLayout root holding two ImageViews, two TextViews and a
 * MaterialCardView, to final typed fields. Either inflate overload creates the tree and calls
 * bind. bind looks up the five ids in a fixed order and throws NullPointerException naming the
 * first one that is absent. Otherwise it builds the binding with the root cast to RelativeLayout.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class TileItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView modelText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final MaterialCardView trackerRecycle;

  private TileItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView clearButton,
      @NonNull ImageView iconImage, @NonNull TextView modelText, @NonNull TextView nameText,
      @NonNull MaterialCardView trackerRecycle) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.iconImage = iconImage;
    this.modelText = modelText;
    this.nameText = nameText;
    this.trackerRecycle = trackerRecycle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TileItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout parameters come from parent, but attaching happens only in the branch below, which
    // requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tile_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TileItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order is clear_button, icon_image, model_text, name_text, tracker_recycle; if both
    // model_text and name_text are absent, the exception names model_text.
    missingId: {
      id = R.id.clear_button;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.model_text;
      TextView modelText = ViewBindings.findChildViewById(rootView, id);
      if (modelText == null) {
        break missingId;
      }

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

      // Throws ClassCastException if the root is not a RelativeLayout, even though all five
      // children were found.
      return new TileItemBinding((RelativeLayout) rootView, clearButton, iconImage, modelText,
          nameText, trackerRecycle);
    }
    // id still holds the value set just before the failing lookup, which is why it is declared
    // outside the labelled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
