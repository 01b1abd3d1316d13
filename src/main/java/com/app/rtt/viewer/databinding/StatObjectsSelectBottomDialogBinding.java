/*
 * Binds the stat_objects_select_bottom_dialog layout: a CardView root carrying a drag-handle
 * header, a title with an icon, an on/off switch, an update icon, a progress bar, a RecyclerView,
 * and a text with a button for the empty case. bind resolves ten children by id, each one
 * required, and also exposes the root a second time as statObjectSelectBottomSheet. Both inflate
 * overloads end in bind. If the layout loses any listed id, every way of constructing this binding
 * fails with a NullPointerException that names that id.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * A view binding class for the layout file `stat_objects_select_bottom_dialog.xml`.
 */
public final class StatObjectsSelectBottomDialogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Typed as plain View, so code using it gets only View methods unless it casts.
   */
  @NonNull
  public final View devider;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView iconTitle;

  @NonNull
  public final Button noStatobjectButton;

  @NonNull
  public final TextView noStatobjectText;

  @NonNull
  public final ProgressBar statObjectProgress;

  @NonNull
  public final RecyclerView statObjectRecyclerView;

  /**
   * Refers to the same CardView object as rootView, so the two fields are interchangeable.
   */
  @NonNull
  public final CardView statObjectSelectBottomSheet;

  @NonNull
  public final ImageView statObjectUpdateButton;

  @NonNull
  public final MaterialSwitch statobjectOnoffSwitch;

  private StatObjectsSelectBottomDialogBinding(@NonNull CardView rootView, @NonNull View devider,
      @NonNull TextView groupTitleText, @NonNull BottomSheetDragHandleView header,
      @NonNull ImageView iconTitle, @NonNull Button noStatobjectButton,
      @NonNull TextView noStatobjectText, @NonNull ProgressBar statObjectProgress,
      @NonNull RecyclerView statObjectRecyclerView,
      @NonNull CardView statObjectSelectBottomSheet, @NonNull ImageView statObjectUpdateButton,
      @NonNull MaterialSwitch statobjectOnoffSwitch) {
    this.rootView = rootView;
    this.devider = devider;
    this.groupTitleText = groupTitleText;
    this.header = header;
    this.iconTitle = iconTitle;
    this.noStatobjectButton = noStatobjectButton;
    this.noStatobjectText = noStatobjectText;
    this.statObjectProgress = statObjectProgress;
    this.statObjectRecyclerView = statObjectRecyclerView;
    this.statObjectSelectBottomSheet = statObjectSelectBottomSheet;
    this.statObjectUpdateButton = statObjectUpdateButton;
    this.statobjectOnoffSwitch = statobjectOnoffSwitch;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StatObjectsSelectBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatObjectsSelectBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Attaching happens only through the explicit
    // addView when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.stat_objects_select_bottom_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StatObjectsSelectBottomDialogBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it is the id that came back null.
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

      id = R.id.no_statobject_button;
      Button noStatobjectButton = ViewBindings.findChildViewById(rootView, id);
      if (noStatobjectButton == null) {
        break missingId;
      }

      id = R.id.no_statobject_text;
      TextView noStatobjectText = ViewBindings.findChildViewById(rootView, id);
      if (noStatobjectText == null) {
        break missingId;
      }

      id = R.id.stat_object_progress;
      ProgressBar statObjectProgress = ViewBindings.findChildViewById(rootView, id);
      if (statObjectProgress == null) {
        break missingId;
      }

      id = R.id.stat_object_recycler_view;
      RecyclerView statObjectRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (statObjectRecyclerView == null) {
        break missingId;
      }

      // There is no lookup here because ViewBindings.findChildViewById skips the view it is given,
      // so the root is taken by a cast. A root that is not a CardView throws ClassCastException at
      // this point, before the last two lookups run.
      CardView statObjectSelectBottomSheet = (CardView) rootView;

      id = R.id.stat_object_update_button;
      ImageView statObjectUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (statObjectUpdateButton == null) {
        break missingId;
      }

      id = R.id.statobject_onoff_switch;
      MaterialSwitch statobjectOnoffSwitch = ViewBindings.findChildViewById(rootView, id);
      if (statobjectOnoffSwitch == null) {
        break missingId;
      }

      // All ten looked-up views are non-null here. rootView is cast again, giving the same object
      // already held in statObjectSelectBottomSheet.
      return new StatObjectsSelectBottomDialogBinding((CardView) rootView, devider, groupTitleText,
          header, iconTitle, noStatobjectButton, noStatobjectText, statObjectProgress,
          statObjectRecyclerView, statObjectSelectBottomSheet, statObjectUpdateButton,
          statobjectOnoffSwitch);
    }
    // Builds the error from the resource name of whichever id broke out of the block. For example,
    // if statobject_onoff_switch is missing, the message ends in id/statobject_onoff_switch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
