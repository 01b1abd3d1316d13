/*
 * Binds the views of the sms_commands_bottom_layout layout, whose root is a CardView, to typed
 * fields. The root serves twice: it is the rootView returned by getRoot and also the
 * smsBottomSheet field. bind requires all six looked-up children and throws naming the first one
 * missing. Both inflate methods go through bind.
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
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

public final class SmsCommandsBottomLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View devider;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final RelativeLayout hLayout;

  /**
   * Looked up as a child, so the header id must belong to a descendant of the card, not to the
   * card itself.
   */
  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView iconTitle;

  /**
   * The same object as rootView, taken from bind's cast of the root rather than looked up by id.
   */
  @NonNull
  public final CardView smsBottomSheet;

  @NonNull
  public final RecyclerView smsRecycle;

  private SmsCommandsBottomLayoutBinding(@NonNull CardView rootView, @NonNull View devider,
      @NonNull TextView groupTitleText, @NonNull RelativeLayout hLayout,
      @NonNull BottomSheetDragHandleView header, @NonNull ImageView iconTitle,
      @NonNull CardView smsBottomSheet, @NonNull RecyclerView smsRecycle) {
    this.rootView = rootView;
    this.devider = devider;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
    this.smsBottomSheet = smsBottomSheet;
    this.smsRecycle = smsRecycle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsCommandsBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsCommandsBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and attaching is done by hand below. attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.sms_commands_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsCommandsBottomLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the latest required lookup, so the throw can name the view that was missing.
    int id;
    missingId: {
      id = R.id.devider;
      View devider = ViewBindings.findChildViewById(rootView, id);
      if (devider == null) {
        break missingId;
      }

      id = R.id.group_title_text;
      TextView groupTitleText = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleText == null) {
        break missingId;
      }

      id = R.id.h_layout;
      RelativeLayout hLayout = ViewBindings.findChildViewById(rootView, id);
      if (hLayout == null) {
        break missingId;
      }

      id = R.id.header;
      BottomSheetDragHandleView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon_title;
      ImageView iconTitle = ViewBindings.findChildViewById(rootView, id);
      if (iconTitle == null) {
        break missingId;
      }

      // Taken from the root itself, not found by id, because findChildViewById looks only below
      // the root. This cast runs before sms_recycle is checked, so a non-CardView root throws
      // ClassCastException even when sms_recycle is also missing.
      CardView smsBottomSheet = (CardView) rootView;

      id = R.id.sms_recycle;
      RecyclerView smsRecycle = ViewBindings.findChildViewById(rootView, id);
      if (smsRecycle == null) {
        break missingId;
      }

      return new SmsCommandsBottomLayoutBinding((CardView) rootView, devider, groupTitleText,
          hLayout, header, iconTitle, smsBottomSheet, smsRecycle);
    }
    // smsBottomSheet never sets id, so it can never be the view reported as missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
