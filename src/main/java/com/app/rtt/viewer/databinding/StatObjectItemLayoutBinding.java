/*
 * Holds typed references to the views of one stat_object_item_layout inflation: a RelativeLayout
 * root containing a card, a checkbox, an icon and two text views. Instances come from inflate,
 * which builds the hierarchy and hands it to bind, or from bind called directly on a view inflated
 * elsewhere. bind looks up every child by id and either returns a fully populated binding or
 * throws, so no field is ever null. The binding keeps no other state.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

/**
 * A view binding class for the layout file `stat_object_item_layout.xml`.
 */
public final class StatObjectItemLayoutBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final MaterialCardView statCard;

  @NonNull
  public final TextView title;

  private StatObjectItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox check,
      @NonNull TextView description, @NonNull ImageView iconImage,
      @NonNull RelativeLayout mainLayout, @NonNull MaterialCardView statCard,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.check = check;
    this.description = description;
    this.iconImage = iconImage;
    this.mainLayout = mainLayout;
    this.statCard = statCard;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatObjectItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatObjectItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so parent only supplies layout parameters. The addView below
    // then attaches the view only when attachToParent is true, so parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.stat_object_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatObjectItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block while id still holds the id that returned
    // null. For example, if icon_image is absent, check and description have already passed and
    // the error names icon_image.
    missingId: {
      id = R.id.check;
      CheckBox check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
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

      id = R.id.stat_card;
      MaterialCardView statCard = ViewBindings.findChildViewById(rootView, id);
      if (statCard == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast throws ClassCastException if the
      // inflated root is not a RelativeLayout.
      return new StatObjectItemLayoutBinding((RelativeLayout) rootView, check, description,
          iconImage, mainLayout, statCard, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
