/*
 * Binds the device tracker item layout, a RelativeLayout root with twelve required child views, to
 * typed non-null fields. inflate builds the view tree and passes it to bind, and bind can also
 * wrap a tree that already exists. bind resolves each child by id in a fixed order and, if any is
 * missing, throws a NullPointerException naming the first one, so a returned binding never has a
 * null field.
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

public final class DeviceTrackerItemBinding implements ViewBinding {
  /**
   * Root returned by getRoot; no public field aliases it, so every public field is a view found
   * inside the root by lookup.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView assignButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView imeiText;

  @NonNull
  public final TextView infoText;

  /**
   * Found by lookup among the root's descendants, so it is a distinct view from rootView even
   * though both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TextView modelText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final CheckBox showItemCheckbox;

  @NonNull
  public final MaterialCardView smsStatusLayout;

  @NonNull
  public final TextView statusSmsText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final MaterialCardView trackerRecycle;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private DeviceTrackerItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView assignButton, @NonNull ImageView iconImage, @NonNull TextView imeiText,
      @NonNull TextView infoText, @NonNull RelativeLayout mainLayout, @NonNull TextView modelText,
      @NonNull TextView nameText, @NonNull CheckBox showItemCheckbox,
      @NonNull MaterialCardView smsStatusLayout, @NonNull TextView statusSmsText,
      @NonNull TextView statusText, @NonNull MaterialCardView trackerRecycle) {
    this.rootView = rootView;
    this.assignButton = assignButton;
    this.iconImage = iconImage;
    this.imeiText = imeiText;
    this.infoText = infoText;
    this.mainLayout = mainLayout;
    this.modelText = modelText;
    this.nameText = nameText;
    this.showItemCheckbox = showItemCheckbox;
    this.smsStatusLayout = smsStatusLayout;
    this.statusSmsText = statusSmsText;
    this.statusText = statusText;
    this.trackerRecycle = trackerRecycle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceTrackerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false, so the result is the item root itself, then adds it to
   * parent only when asked; a null parent with attachToParent true fails at addView.
   */
  @NonNull
  public static DeviceTrackerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_tracker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is updated before each lookup, so the labelled break leaves it at the first missing view.
   * Example: with every view present except status_text, the first ten lookups succeed and the
   * exception names status_text; trackerRecycle is then never looked up.
   */
  @NonNull
  public static DeviceTrackerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.assign_button;
      ImageView assignButton = ViewBindings.findChildViewById(rootView, id);
      if (assignButton == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.imei_text;
      TextView imeiText = ViewBindings.findChildViewById(rootView, id);
      if (imeiText == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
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

      id = R.id.show_item_checkbox;
      CheckBox showItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (showItemCheckbox == null) {
        break missingId;
      }

      id = R.id.sms_status_layout;
      MaterialCardView smsStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (smsStatusLayout == null) {
        break missingId;
      }

      id = R.id.status_sms_text;
      TextView statusSmsText = ViewBindings.findChildViewById(rootView, id);
      if (statusSmsText == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.tracker_recycle;
      MaterialCardView trackerRecycle = ViewBindings.findChildViewById(rootView, id);
      if (trackerRecycle == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only here, after all twelve lookups succeed, so a root
      // of another type fails with ClassCastException only when no view is missing.
      return new DeviceTrackerItemBinding((RelativeLayout) rootView, assignButton, iconImage,
          imeiText, infoText, mainLayout, modelText, nameText, showItemCheckbox, smsStatusLayout,
          statusSmsText, statusText, trackerRecycle);
    }
    // Reached only through a break from the block above; the resource name replaces the bare
    // integer id in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
