/*
 * Binds the stat_object_item layout's RelativeLayout root and nine descendant views to typed
 * fields. Unlike StatObjectImageItemBinding, iconCard here is found as a child by id rather than
 * taken from the root. bind requires all nine in the order they are listed and throws naming the
 * first one missing. Both inflate methods go through bind.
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

public final class StatObjectItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView coordText;

  @NonNull
  public final TextView destText;

  @NonNull
  public final MaterialCardView iconCard;

  @NonNull
  public final ImageView iconImage;

  /**
   * A separate RelativeLayout below the root. Lookups never return the root, so this is never the
   * same object as rootView.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final TextView nameText;

  /**
   * Declared as MaterialCardView. A view of another type under tracker_recycle makes bind fail
   * with ClassCastException at its lookup.
   */
  @NonNull
  public final MaterialCardView trackerRecycle;

  @NonNull
  public final TextView typeText;

  private StatObjectItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView coordText,
      @NonNull TextView destText, @NonNull MaterialCardView iconCard, @NonNull ImageView iconImage,
      @NonNull RelativeLayout mainLayout, @NonNull ImageView moreButton,
      @NonNull TextView nameText, @NonNull MaterialCardView trackerRecycle,
      @NonNull TextView typeText) {
    this.rootView = rootView;
    this.coordText = coordText;
    this.destText = destText;
    this.iconCard = iconCard;
    this.iconImage = iconImage;
    this.mainLayout = mainLayout;
    this.moreButton = moreButton;
    this.nameText = nameText;
    this.trackerRecycle = trackerRecycle;
    this.typeText = typeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatObjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatObjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and attaching is done by hand. attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.stat_object_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatObjectItemBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup. Example: if coord_text and dest_text are found but
    // icon_card is not, id is R.id.icon_card when the break runs.
    int id;
    missingId: {
      id = R.id.coord_text;
      TextView coordText = ViewBindings.findChildViewById(rootView, id);
      if (coordText == null) {
        break missingId;
      }

      id = R.id.dest_text;
      TextView destText = ViewBindings.findChildViewById(rootView, id);
      if (destText == null) {
        break missingId;
      }

      id = R.id.icon_card;
      MaterialCardView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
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

      id = R.id.type_text;
      TextView typeText = ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      // All nine lookups succeeded. A root that is not a RelativeLayout still fails here with
      // ClassCastException.
      return new StatObjectItemBinding((RelativeLayout) rootView, coordText, destText, iconCard,
          iconImage, mainLayout, moreButton, nameText, trackerRecycle, typeText);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to the root's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
