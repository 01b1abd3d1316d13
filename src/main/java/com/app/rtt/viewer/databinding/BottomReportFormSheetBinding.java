/*
 * Binds the report-form bottom sheet: `inflate` builds the view tree from its layout, and `bind`
 * collects the start and end date fields, their row, the title row with icon and text, the
 * divider, drag handle and save button into final fields. Binding succeeds only when every one of
 * these children exists under the root; the first absent one aborts with a `NullPointerException`
 * carrying its resource name.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.textfield.TextInputEditText;

public final class BottomReportFormSheetBinding implements ViewBinding {
  /**
   * The root card, shared with `formReportBottomSheet`, which `bind` sets to the same cast view.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextInputEditText dateEndEdit;

  @NonNull
  public final TextInputEditText dateStartEdit;

  @NonNull
  public final LinearLayoutCompat datesLayout;

  @NonNull
  public final View devider;

  @NonNull
  public final CardView formReportBottomSheet;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final RelativeLayout hLayout;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView iconTitle;

  @NonNull
  public final Button saveButton;

  private BottomReportFormSheetBinding(@NonNull CardView rootView,
      @NonNull TextInputEditText dateEndEdit, @NonNull TextInputEditText dateStartEdit,
      @NonNull LinearLayoutCompat datesLayout, @NonNull View devider,
      @NonNull CardView formReportBottomSheet, @NonNull TextView groupTitleText,
      @NonNull RelativeLayout hLayout, @NonNull BottomSheetDragHandleView header,
      @NonNull ImageView iconTitle, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.dateEndEdit = dateEndEdit;
    this.dateStartEdit = dateStartEdit;
    this.datesLayout = datesLayout;
    this.devider = devider;
    this.formReportBottomSheet = formReportBottomSheet;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomReportFormSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the returned root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomReportFormSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `attachToRoot` is always false here, so the returned view is the inflated card itself and
    // never the parent; attaching happens separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_report_form_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomReportFormSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named after the block.
    int id;
    // Lookups run in field-name order, not layout order; the first null jumps past the return
    // straight to the error path.
    missingId: {
      id = R.id.date_end_edit;
      TextInputEditText dateEndEdit = ViewBindings.findChildViewById(rootView, id);
      if (dateEndEdit == null) {
        break missingId;
      }

      id = R.id.date_start_edit;
      TextInputEditText dateStartEdit = ViewBindings.findChildViewById(rootView, id);
      if (dateStartEdit == null) {
        break missingId;
      }

      id = R.id.dates_layout;
      LinearLayoutCompat datesLayout = ViewBindings.findChildViewById(rootView, id);
      if (datesLayout == null) {
        break missingId;
      }

      id = R.id.devider;
      View devider = ViewBindings.findChildViewById(rootView, id);
      if (devider == null) {
        break missingId;
      }

      // `formReportBottomSheet` is the root cast to `CardView`, not a child lookup, so a root of
      // another type throws `ClassCastException` here instead of the missing-view error.
      CardView formReportBottomSheet = (CardView) rootView;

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

      // `R.id.header` is also looked up in the track-parameters sheet; the search stays under
      // `rootView`, so only this sheet's drag handle can match.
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

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new BottomReportFormSheetBinding((CardView) rootView, dateEndEdit, dateStartEdit,
          datesLayout, devider, formReportBottomSheet, groupTitleText, hLayout, header, iconTitle,
          saveButton);
    }
    // `id` names the view that was not found, and `getResourceName` turns that integer into a
    // readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
