/*
 * Binds the views of the select_stat_object_image_bottom_dilaog_layout resource to typed final
 * fields. These cover a progress bar, a colour text-input layout and its dropdown, a grid of
 * images inside a scroll view, and a header row. Both inflate overloads end in bind. bind looks up
 * ten required children by id in a fixed order and builds the instance only when all of them are
 * present. Otherwise it reports the first missing one by resource name. The CardView root doubles
 * as statImageTableBottomSheet.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class SelectStatObjectImageBottomDilaogLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as statImageTableBottomSheet.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ProgressBar bottomProgress;

  @NonNull
  public final TextInputLayout colorLayout;

  @NonNull
  public final MaterialAutoCompleteTextView colorSpinner;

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
  public final GridLayout imageGridLayout;

  @NonNull
  public final NestedScrollView scroll;

  /**
   * bind fills this by casting the root view, not by looking up a child id.
   */
  @NonNull
  public final CardView statImageTableBottomSheet;

  private SelectStatObjectImageBottomDilaogLayoutBinding(@NonNull CardView rootView,
      @NonNull ProgressBar bottomProgress, @NonNull TextInputLayout colorLayout,
      @NonNull MaterialAutoCompleteTextView colorSpinner, @NonNull View devider,
      @NonNull TextView groupTitleText, @NonNull RelativeLayout hLayout,
      @NonNull BottomSheetDragHandleView header, @NonNull ImageView iconTitle,
      @NonNull GridLayout imageGridLayout, @NonNull NestedScrollView scroll,
      @NonNull CardView statImageTableBottomSheet) {
    this.rootView = rootView;
    this.bottomProgress = bottomProgress;
    this.colorLayout = colorLayout;
    this.colorSpinner = colorSpinner;
    this.devider = devider;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
    this.imageGridLayout = imageGridLayout;
    this.scroll = scroll;
    this.statImageTableBottomSheet = statImageTableBottomSheet;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectStatObjectImageBottomDilaogLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectStatObjectImageBottomDilaogLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root itself, which
    // bind needs. Attaching is done afterwards by hand.
    View root = inflater.inflate(R.layout.select_stat_object_image_bottom_dilaog_layout, parent, false);
    // With attachToParent true, a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectStatObjectImageBottomDilaogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup, so after any break it holds the id whose lookup
    // returned null. For example, if every view through image_grid_layout is found but scroll is
    // not, id equals R.id.scroll and the message names that resource. Reordering these steps
    // changes which missing view is reported when several are absent.
    missingId: {
      id = R.id.bottom_progress;
      ProgressBar bottomProgress = ViewBindings.findChildViewById(rootView, id);
      if (bottomProgress == null) {
        break missingId;
      }

      id = R.id.color_layout;
      TextInputLayout colorLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.color_spinner;
      MaterialAutoCompleteTextView colorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (colorSpinner == null) {
        break missingId;
      }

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

      id = R.id.image_grid_layout;
      GridLayout imageGridLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageGridLayout == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // A root that is not a CardView throws a ClassCastException here, even though every child
      // was found.
      CardView statImageTableBottomSheet = (CardView) rootView;

      return new SelectStatObjectImageBottomDilaogLayoutBinding((CardView) rootView, bottomProgress,
          colorLayout, colorSpinner, devider, groupTitleText, hLayout, header, iconTitle,
          imageGridLayout, scroll, statImageTableBottomSheet);
    }
    // getResourceName maps the numeric id kept from the failed step to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
