/*
 * Binds the stat_object_image_item layout, a MaterialCardView root with an ImageView descendant,
 * to typed fields. The root also fills iconCard, so getRoot and iconCard return the same card.
 * Only icon_image is looked up and required.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class StatObjectImageItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView iconCard;

  @NonNull
  public final ImageView iconImage;

  private StatObjectImageItemBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView iconCard, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.iconCard = iconCard;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StatObjectImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatObjectImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params, and attaching is done by hand.
    View root = inflater.inflate(R.layout.stat_object_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatObjectImageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a MaterialCardView throws
      // ClassCastException first. id is still unset at this point, which compiles because only a
      // break after its assignment reaches the throw.
      MaterialCardView iconCard = (MaterialCardView) rootView;

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      return new StatObjectImageItemBinding((MaterialCardView) rootView, iconCard, iconImage);
    }
    // Only icon_image can be named here, since it is the single required lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
