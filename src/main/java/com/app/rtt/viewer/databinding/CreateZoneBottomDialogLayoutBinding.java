/*
 * Binds the zone-creation bottom sheet layout, whose root is a CardView, into typed fields for its
 * text input, alarm type dropdown, state switch, size and apply buttons and header views. inflate
 * builds the view tree and forwards to bind. bind resolves each child id beneath the root in a
 * fixed order, then either constructs the binding or throws naming the first id it could not find.
 * createZoneBottomSheet and the private root are the same CardView, so getRoot and that field can
 * be used interchangeably.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every public field is non-null once constructed, because the only path to the constructor is a
 * bind call that found all eleven child views.
 */
public final class CreateZoneBottomDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView createZoneBottomSheet;

  @NonNull
  public final TextInputEditText createZoneText;

  @NonNull
  public final View devider;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final RelativeLayout hLayout;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView iconTitle;

  @NonNull
  public final MaterialAutoCompleteTextView zoneAlarmTypeSpinner;

  @NonNull
  public final Button zoneApplyButton;

  @NonNull
  public final TextInputLayout zoneBottomLayout;

  @NonNull
  public final Button zoneSizeBtn;

  @NonNull
  public final MaterialSwitch zoneStateCheckSwitch;

  /**
   * Private; each field is set once here and never reassigned.
   */
  private CreateZoneBottomDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull CardView createZoneBottomSheet, @NonNull TextInputEditText createZoneText,
      @NonNull View devider, @NonNull TextView groupTitleText, @NonNull RelativeLayout hLayout,
      @NonNull BottomSheetDragHandleView header, @NonNull ImageView iconTitle,
      @NonNull MaterialAutoCompleteTextView zoneAlarmTypeSpinner, @NonNull Button zoneApplyButton,
      @NonNull TextInputLayout zoneBottomLayout, @NonNull Button zoneSizeBtn,
      @NonNull MaterialSwitch zoneStateCheckSwitch) {
    this.rootView = rootView;
    this.createZoneBottomSheet = createZoneBottomSheet;
    this.createZoneText = createZoneText;
    this.devider = devider;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
    this.zoneAlarmTypeSpinner = zoneAlarmTypeSpinner;
    this.zoneApplyButton = zoneApplyButton;
    this.zoneBottomLayout = zoneBottomLayout;
    this.zoneSizeBtn = zoneSizeBtn;
    this.zoneStateCheckSwitch = zoneStateCheckSwitch;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateZoneBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller is responsible for
    // placing the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateZoneBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. When attachToParent is true the root is added
    // explicitly, which needs a non-null parent; otherwise parent only supplies layout params.
    View root = inflater.inflate(R.layout.create_zone_bottom_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateZoneBottomDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Any null lookup jumps past the return to the throw, with id still set to the failing view,
    // so one missing view aborts the whole bind.
    missingId: {
      // Taken by cast instead of lookup because the sheet is the root and findChildViewById
      // searches only its descendants. id is not updated first, so a wrong root type surfaces as
      // ClassCastException here rather than as the missing-id message.
      CardView createZoneBottomSheet = (CardView) rootView;

      id = R.id.create_zone_text;
      TextInputEditText createZoneText = ViewBindings.findChildViewById(rootView, id);
      if (createZoneText == null) {
        break missingId;
      }

      id = R.id.devider;
      // Typed as plain View, so a view of any kind carrying this id is accepted.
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

      id = R.id.zone_alarm_type_spinner;
      // The assignment casts the found view, so a view with this id but of another type throws
      // ClassCastException instead of being reported as missing.
      MaterialAutoCompleteTextView zoneAlarmTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (zoneAlarmTypeSpinner == null) {
        break missingId;
      }

      id = R.id.zone_apply_button;
      Button zoneApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (zoneApplyButton == null) {
        break missingId;
      }

      id = R.id.zone_bottom_layout;
      TextInputLayout zoneBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoneBottomLayout == null) {
        break missingId;
      }

      id = R.id.zone_size_btn;
      Button zoneSizeBtn = ViewBindings.findChildViewById(rootView, id);
      if (zoneSizeBtn == null) {
        break missingId;
      }

      id = R.id.zone_state_check_switch;
      MaterialSwitch zoneStateCheckSwitch = ViewBindings.findChildViewById(rootView, id);
      if (zoneStateCheckSwitch == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the root is passed both as the private root
      // and as createZoneBottomSheet.
      return new CreateZoneBottomDialogLayoutBinding((CardView) rootView, createZoneBottomSheet,
          createZoneText, devider, groupTitleText, hLayout, header, iconTitle, zoneAlarmTypeSpinner,
          zoneApplyButton, zoneBottomLayout, zoneSizeBtn, zoneStateCheckSwitch);
    }
    // Reached only after a break; the resource name puts the readable id into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
