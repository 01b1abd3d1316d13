/*
 * Binds sms_cmd_item_layout, a RelativeLayout root with five required children: two TextViews, two
 * ImageViews and a MaterialCardView. inflate builds the tree and passes it to bind. bind finds
 * each child by id and builds the instance, or throws a NullPointerException naming the first
 * missing id.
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

public final class SmsCmdItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final MaterialCardView smsCard;

  /**
   * Private, so a binding exists only after bind has found all five views.
   */
  private SmsCmdItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView descText,
      @NonNull ImageView icon, @NonNull ImageView moreButton, @NonNull TextView nameText,
      @NonNull MaterialCardView smsCard) {
    this.rootView = rootView;
    this.descText = descText;
    this.icon = icon;
    this.moreButton = moreButton;
    this.nameText = nameText;
    this.smsCard = smsCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsCmdItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsCmdItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root is the RelativeLayout itself, then attaches by hand
    // when asked. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.sms_cmd_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree whose root is a RelativeLayout. Another root type throws
   * ClassCastException at the final cast.
   */
  @NonNull
  public static SmsCmdItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in the order desc_text, icon, more_button, name_text, sms_card. The first null
    // breaks out with id set to that view's id.
    missingId: {
      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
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

      id = R.id.sms_card;
      MaterialCardView smsCard = ViewBindings.findChildViewById(rootView, id);
      if (smsCard == null) {
        break missingId;
      }

      return new SmsCmdItemLayoutBinding((RelativeLayout) rootView, descText, icon, moreButton,
          nameText, smsCard);
    }
    // Resolves the missing id to its package:type/entry name so the NullPointerException message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
