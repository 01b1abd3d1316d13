/*
 * Binds the views of the sms_command_tem layout, whose root is a RelativeLayout, to five typed
 * fields. Both inflate methods end in bind. bind requires every one of the five children and
 * throws naming the first one missing, in the order desc_text, icon, name_text, send_button,
 * sms_card.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class SmsCommandTemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final MaterialCardView smsCard;

  private SmsCommandTemBinding(@NonNull RelativeLayout rootView, @NonNull TextView descText,
      @NonNull ImageView icon, @NonNull TextView nameText, @NonNull Button sendButton,
      @NonNull MaterialCardView smsCard) {
    this.rootView = rootView;
    this.descText = descText;
    this.icon = icon;
    this.nameText = nameText;
    this.sendButton = sendButton;
    this.smsCard = smsCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsCommandTemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied by LayoutInflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsCommandTemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by hand, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sms_command_tem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsCommandTemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so the throw can name the first missing view.
    int id;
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

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.send_button;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sms_card;
      MaterialCardView smsCard = ViewBindings.findChildViewById(rootView, id);
      if (smsCard == null) {
        break missingId;
      }

      // Every field is non-null at this point. A root that is not a RelativeLayout throws
      // ClassCastException instead of the missing-view error.
      return new SmsCommandTemBinding((RelativeLayout) rootView, descText, icon, nameText,
          sendButton, smsCard);
    }
    // The message joins the fixed prefix with the resource name of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
