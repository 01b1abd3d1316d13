/*
 * Binds the quick zone bottom sheet: `inflate` builds its view tree, and `bind` looks up fourteen
 * children, namely two text-input layouts with their autocomplete fields, create and delete
 * buttons, the size image, the title row, divider and drag handle, plus the root card itself.
 * Every lookup must succeed before the private constructor runs, so a returned instance has each
 * field set. If a child is absent, binding stops at that lookup and throws a
 * `NullPointerException` naming its resource.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class BottomStandartZoneDialogLayoutBinding implements ViewBinding {
  /**
   * Same object as `quickZoneBottomSheet`, since `bind` passes one cast root view to both.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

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
  public final CardView quickZoneBottomSheet;

  @NonNull
  public final TextInputLayout tEventLayout;

  @NonNull
  public final TextInputLayout tZoneLayout;

  /**
   * Despite the name, this is a `MaterialAutoCompleteTextView` rather than a `Spinner`, so it
   * exposes the text view API rather than `Spinner` methods; `zoneAlertSpinner` has the same type.
   */
  @NonNull
  public final MaterialAutoCompleteTextView typeZoneSpinner;

  @NonNull
  public final RelativeLayout zone1Layout;

  @NonNull
  public final MaterialAutoCompleteTextView zoneAlertSpinner;

  @NonNull
  public final Button zoneBottomCreateButton;

  @NonNull
  public final Button zoneBottomDeleteButton;

  @NonNull
  public final ImageView zoneSizeButton;

  private BottomStandartZoneDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull View devider,
      @NonNull TextView groupTitleText, @NonNull RelativeLayout hLayout,
      @NonNull BottomSheetDragHandleView header, @NonNull ImageView iconTitle,
      @NonNull CardView quickZoneBottomSheet, @NonNull TextInputLayout tEventLayout,
      @NonNull TextInputLayout tZoneLayout, @NonNull MaterialAutoCompleteTextView typeZoneSpinner,
      @NonNull RelativeLayout zone1Layout, @NonNull MaterialAutoCompleteTextView zoneAlertSpinner,
      @NonNull Button zoneBottomCreateButton, @NonNull Button zoneBottomDeleteButton,
      @NonNull ImageView zoneSizeButton) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.devider = devider;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
    this.quickZoneBottomSheet = quickZoneBottomSheet;
    this.tEventLayout = tEventLayout;
    this.tZoneLayout = tZoneLayout;
    this.typeZoneSpinner = typeZoneSpinner;
    this.zone1Layout = zone1Layout;
    this.zoneAlertSpinner = zoneAlertSpinner;
    this.zoneBottomCreateButton = zoneBottomCreateButton;
    this.zoneBottomDeleteButton = zoneBottomDeleteButton;
    this.zoneSizeButton = zoneSizeButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomStandartZoneDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach; the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomStandartZoneDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with a parent it only supplies layout params. When
    // `attachToParent` is true, `parent` must be non-null, as `addView` is called on it directly.
    View root = inflater.inflate(R.layout.bottom_standart_zone_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomStandartZoneDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named after the block.
    int id;
    // Lookup order follows field names; since the block breaks at the first null, a layout missing
    // several views reports only the earliest in this order, e.g. missing both the header and
    // `zone_size_button` names the header.
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // `R.id.devider` also appears in the report form sheet; ids are app-wide, and scoping the
      // search to `rootView` keeps each sheet's lookup to its own tree.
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

      // The card is the root itself, so no id is recorded for it; a root that is not a `CardView`
      // throws `ClassCastException` here before the later lookups.
      CardView quickZoneBottomSheet = (CardView) rootView;

      id = R.id.t_event_layout;
      TextInputLayout tEventLayout = ViewBindings.findChildViewById(rootView, id);
      if (tEventLayout == null) {
        break missingId;
      }

      id = R.id.t_zone_layout;
      TextInputLayout tZoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (tZoneLayout == null) {
        break missingId;
      }

      id = R.id.type_zone_spinner;
      MaterialAutoCompleteTextView typeZoneSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeZoneSpinner == null) {
        break missingId;
      }

      id = R.id.zone1_layout;
      RelativeLayout zone1Layout = ViewBindings.findChildViewById(rootView, id);
      if (zone1Layout == null) {
        break missingId;
      }

      id = R.id.zone_alert_spinner;
      MaterialAutoCompleteTextView zoneAlertSpinner = ViewBindings.findChildViewById(rootView, id);
      if (zoneAlertSpinner == null) {
        break missingId;
      }

      id = R.id.zone_bottom_create_button;
      Button zoneBottomCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (zoneBottomCreateButton == null) {
        break missingId;
      }

      id = R.id.zone_bottom_delete_button;
      Button zoneBottomDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (zoneBottomDeleteButton == null) {
        break missingId;
      }

      id = R.id.zone_size_button;
      ImageView zoneSizeButton = ViewBindings.findChildViewById(rootView, id);
      if (zoneSizeButton == null) {
        break missingId;
      }

      // The cast is repeated for the root field, giving `getRoot()` and `quickZoneBottomSheet` the
      // same view.
      return new BottomStandartZoneDialogLayoutBinding((CardView) rootView, buttonsLayout, devider,
          groupTitleText, hLayout, header, iconTitle, quickZoneBottomSheet, tEventLayout,
          tZoneLayout, typeZoneSpinner, zone1Layout, zoneAlertSpinner, zoneBottomCreateButton,
          zoneBottomDeleteButton, zoneSizeButton);
    }
    // Reached only via a break, so `id` still holds the failed lookup; `getResourceName` converts
    // it to its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
