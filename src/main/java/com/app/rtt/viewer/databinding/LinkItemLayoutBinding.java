/*
 * Wraps one inflated link item layout: the inflate overloads inflate the layout resource,
 * optionally attach it to a parent, and pass the root to bind. bind looks up eight child views by
 * ID and stores them in final fields. It throws a NullPointerException naming the first ID it
 * cannot find, so a binding object only exists when all eight views were found. Callers then fill
 * in the item through the public fields and reach its top view through getRoot.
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

public final class LinkItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout addressLayout;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView fromLabel;

  @NonNull
  public final MaterialCardView linkCard;

  @NonNull
  public final ImageView linkImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView popupMenu;

  private LinkItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addressLayout, @NonNull TextView addressText,
      @NonNull CheckBox checkbox, @NonNull TextView fromLabel,
      @NonNull MaterialCardView linkCard, @NonNull ImageView linkImage,
      @NonNull TextView nameText, @NonNull ImageView popupMenu) {
    this.rootView = rootView;
    this.addressLayout = addressLayout;
    this.addressText = addressText;
    this.checkbox = checkbox;
    this.fromLabel = fromLabel;
    this.linkCard = linkCard;
    this.linkImage = linkImage;
    this.nameText = nameText;
    this.popupMenu = popupMenu;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means no parent layout params are applied, and the returned
    // root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinkItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. When attachToParent is true, the root is added by hand
    // below, so parent must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.link_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkItemLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so that after a break it names the view that was missing.
    int id;
    // Any break leaves this labeled block and skips the return, landing on the error path below.
    // The lookups run in a fixed order, so the first missing view is the one reported.
    missingId: {
      id = R.id.address_layout;
      RelativeLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.address_text;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.from_label;
      TextView fromLabel = ViewBindings.findChildViewById(rootView, id);
      if (fromLabel == null) {
        break missingId;
      }

      id = R.id.link_card;
      MaterialCardView linkCard = ViewBindings.findChildViewById(rootView, id);
      if (linkCard == null) {
        break missingId;
      }

      id = R.id.link_image;
      ImageView linkImage = ViewBindings.findChildViewById(rootView, id);
      if (linkImage == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.popup_menu;
      ImageView popupMenu = ViewBindings.findChildViewById(rootView, id);
      if (popupMenu == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout, otherwise it throws
      // ClassCastException.
      return new LinkItemLayoutBinding((RelativeLayout) rootView, addressLayout, addressText,
          checkbox, fromLabel, linkCard, linkImage, nameText, popupMenu);
    }
    // Turns the numeric ID into its resource name, so a missing popup_menu is reported by its full
    // R.id name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
