/*
 * Binds the device group item layout to typed non-null fields; its root is a RelativeLayout
 * holding a card, a text, a checkbox and two images. inflate builds the tree and hands it to bind.
 * bind resolves each child by id and throws a NullPointerException naming the first id it cannot
 * find.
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
import com.google.android.material.checkbox.MaterialCheckBox;

public final class DeviceGroupItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dropdownButton;

  /**
   * Same object as rootView; bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final RelativeLayout groupLayout;

  @NonNull
  public final TextView groupNameText;

  @NonNull
  public final MaterialCardView groupTitleCard;

  @NonNull
  public final ImageView settingsButton;

  @NonNull
  public final MaterialCheckBox showGroupCheckbox;

  private DeviceGroupItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dropdownButton, @NonNull RelativeLayout groupLayout,
      @NonNull TextView groupNameText, @NonNull MaterialCardView groupTitleCard,
      @NonNull ImageView settingsButton, @NonNull MaterialCheckBox showGroupCheckbox) {
    this.rootView = rootView;
    this.dropdownButton = dropdownButton;
    this.groupLayout = groupLayout;
    this.groupNameText = groupNameText;
    this.groupTitleCard = groupTitleCard;
    this.settingsButton = settingsButton;
    this.showGroupCheckbox = showGroupCheckbox;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the parent only provides layout params. Attaching happens
   * afterwards through addView, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static DeviceGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id first, so a null result breaks out of the labelled block with id still
   * naming the missing view. For example, if settings_button is absent, the three lookups before
   * it succeed and the error reports settings_button.
   */
  @NonNull
  public static DeviceGroupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dropdown_button;
      ImageView dropdownButton = ViewBindings.findChildViewById(rootView, id);
      if (dropdownButton == null) {
        break missingId;
      }

      // The root is taken by cast because findChildViewById only searches its children; a root
      // that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout groupLayout = (RelativeLayout) rootView;

      id = R.id.group_name_text;
      TextView groupNameText = ViewBindings.findChildViewById(rootView, id);
      if (groupNameText == null) {
        break missingId;
      }

      id = R.id.group_title_card;
      MaterialCardView groupTitleCard = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleCard == null) {
        break missingId;
      }

      id = R.id.settings_button;
      ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.show_group_checkbox;
      MaterialCheckBox showGroupCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (showGroupCheckbox == null) {
        break missingId;
      }

      return new DeviceGroupItemBinding((RelativeLayout) rootView, dropdownButton, groupLayout,
          groupNameText, groupTitleCard, settingsButton, showGroupCheckbox);
    }
    // Only reached through a break, so id always holds the first missing view's id, which is
    // turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
