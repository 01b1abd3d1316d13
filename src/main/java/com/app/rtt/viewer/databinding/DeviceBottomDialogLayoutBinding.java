/*
 * Gives typed, non-null access to the views of the device bottom dialog layout, whose root is a
 * CardView. Callers get an instance through inflate, which builds the view tree and then delegates
 * to bind, or they call bind directly on a view tree that already exists. bind resolves every
 * required child by resource id in a fixed order. If any child is missing, it throws a
 * NullPointerException naming the first missing id. The instance only holds the view references
 * passed to its private constructor and keeps no other state.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

public final class DeviceBottomDialogLayoutBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is private so callers reach it only through
   * the ViewBinding contract.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView addDeviceBottomButton;

  /**
   * Same object as rootView: bind takes it from the root itself by cast rather than by a child
   * lookup, so both fields point at one CardView.
   */
  @NonNull
  public final CardView deviceBottomSheet;

  @NonNull
  public final View devider;

  @NonNull
  public final View devider1;

  @NonNull
  public final RelativeLayout goTrackerLayout;

  @NonNull
  public final TextView goTrackerTitle;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final RelativeLayout hLayout;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView i1;

  @NonNull
  public final ImageView i2;

  @NonNull
  public final ImageView i3;

  @NonNull
  public final ImageView i4;

  @NonNull
  public final ImageView i5;

  @NonNull
  public final ImageView i6;

  @NonNull
  public final ImageView i7;

  @NonNull
  public final ImageView iconTitle;

  @NonNull
  public final RelativeLayout journalLayout;

  @NonNull
  public final RelativeLayout manageTrackersLayout;

  @NonNull
  public final RelativeLayout reportLayout;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final RelativeLayout selectTrackerLayout;

  @NonNull
  public final RelativeLayout showTrackersLayout;

  @NonNull
  public final RelativeLayout statLayout;

  /**
   * Private, so every instance comes from bind, which has already checked that no argument is
   * null; the constructor itself performs no checks.
   */
  private DeviceBottomDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull ImageView addDeviceBottomButton, @NonNull CardView deviceBottomSheet,
      @NonNull View devider, @NonNull View devider1, @NonNull RelativeLayout goTrackerLayout,
      @NonNull TextView goTrackerTitle, @NonNull TextView groupTitleText,
      @NonNull RelativeLayout hLayout, @NonNull BottomSheetDragHandleView header,
      @NonNull ImageView i1, @NonNull ImageView i2, @NonNull ImageView i3, @NonNull ImageView i4,
      @NonNull ImageView i5, @NonNull ImageView i6, @NonNull ImageView i7,
      @NonNull ImageView iconTitle, @NonNull RelativeLayout journalLayout,
      @NonNull RelativeLayout manageTrackersLayout, @NonNull RelativeLayout reportLayout,
      @NonNull NestedScrollView scroll, @NonNull RelativeLayout selectTrackerLayout,
      @NonNull RelativeLayout showTrackersLayout, @NonNull RelativeLayout statLayout) {
    this.rootView = rootView;
    this.addDeviceBottomButton = addDeviceBottomButton;
    this.deviceBottomSheet = deviceBottomSheet;
    this.devider = devider;
    this.devider1 = devider1;
    this.goTrackerLayout = goTrackerLayout;
    this.goTrackerTitle = goTrackerTitle;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.i1 = i1;
    this.i2 = i2;
    this.i3 = i3;
    this.i4 = i4;
    this.i5 = i5;
    this.i6 = i6;
    this.i7 = i7;
    this.iconTitle = iconTitle;
    this.journalLayout = journalLayout;
    this.manageTrackersLayout = manageTrackersLayout;
    this.reportLayout = reportLayout;
    this.scroll = scroll;
    this.selectTrackerLayout = selectTrackerLayout;
    this.showTrackersLayout = showTrackersLayout;
    this.statLayout = statLayout;
  }

  /**
   * Returns the root CardView, the view to hand to a dialog or container; every other view field
   * either is this view or lies inside it.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container;
   * use the three-argument form when a parent is known.
   */
  @NonNull
  public static DeviceBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToParent false, so the parent only supplies layout
   * params. If attaching is requested, it is done afterwards with addView, so the returned root is
   * the inflated view and not the parent. Passing attachToParent true with a null parent fails
   * with a NullPointerException at addView.
   */
  @NonNull
  public static DeviceBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_bottom_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view under rootView and builds the binding. id is reassigned before
   * each lookup, so on the first null result the labelled break leaves it holding the missing id.
   * Example: if go_tracker_layout is absent, the lookups for add_device_bottom_button, devider and
   * devider1 succeed, id is left at R.id.go_tracker_layout, and the message names that view.
   */
  @NonNull
  public static DeviceBottomDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: every successful path returns inside it, so reaching the code after it
    // always means a lookup returned null.
    missingId: {
      id = R.id.add_device_bottom_button;
      ImageView addDeviceBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (addDeviceBottomButton == null) {
        break missingId;
      }

      // The root's own id is not searched for, because findChildViewById only looks inside the
      // root's children; the root is cast instead. If rootView is not a CardView, this throws
      // ClassCastException rather than the missing-view error.
      CardView deviceBottomSheet = (CardView) rootView;

      id = R.id.devider;
      View devider = ViewBindings.findChildViewById(rootView, id);
      if (devider == null) {
        break missingId;
      }

      id = R.id.devider1;
      View devider1 = ViewBindings.findChildViewById(rootView, id);
      if (devider1 == null) {
        break missingId;
      }

      id = R.id.go_tracker_layout;
      RelativeLayout goTrackerLayout = ViewBindings.findChildViewById(rootView, id);
      if (goTrackerLayout == null) {
        break missingId;
      }

      id = R.id.go_tracker_title;
      TextView goTrackerTitle = ViewBindings.findChildViewById(rootView, id);
      if (goTrackerTitle == null) {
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

      id = R.id.i1;
      ImageView i1 = ViewBindings.findChildViewById(rootView, id);
      if (i1 == null) {
        break missingId;
      }

      id = R.id.i2;
      ImageView i2 = ViewBindings.findChildViewById(rootView, id);
      if (i2 == null) {
        break missingId;
      }

      id = R.id.i3;
      ImageView i3 = ViewBindings.findChildViewById(rootView, id);
      if (i3 == null) {
        break missingId;
      }

      id = R.id.i4;
      ImageView i4 = ViewBindings.findChildViewById(rootView, id);
      if (i4 == null) {
        break missingId;
      }

      id = R.id.i5;
      ImageView i5 = ViewBindings.findChildViewById(rootView, id);
      if (i5 == null) {
        break missingId;
      }

      id = R.id.i6;
      ImageView i6 = ViewBindings.findChildViewById(rootView, id);
      if (i6 == null) {
        break missingId;
      }

      id = R.id.i7;
      ImageView i7 = ViewBindings.findChildViewById(rootView, id);
      if (i7 == null) {
        break missingId;
      }

      id = R.id.icon_title;
      ImageView iconTitle = ViewBindings.findChildViewById(rootView, id);
      if (iconTitle == null) {
        break missingId;
      }

      id = R.id.journal_layout;
      RelativeLayout journalLayout = ViewBindings.findChildViewById(rootView, id);
      if (journalLayout == null) {
        break missingId;
      }

      id = R.id.manage_trackers_layout;
      RelativeLayout manageTrackersLayout = ViewBindings.findChildViewById(rootView, id);
      if (manageTrackersLayout == null) {
        break missingId;
      }

      id = R.id.report_layout;
      RelativeLayout reportLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportLayout == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.select_tracker_layout;
      RelativeLayout selectTrackerLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectTrackerLayout == null) {
        break missingId;
      }

      id = R.id.show_trackers_layout;
      RelativeLayout showTrackersLayout = ViewBindings.findChildViewById(rootView, id);
      if (showTrackersLayout == null) {
        break missingId;
      }

      id = R.id.stat_layout;
      RelativeLayout statLayout = ViewBindings.findChildViewById(rootView, id);
      if (statLayout == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; rootView is cast again for the root field, giving
      // the same object as deviceBottomSheet.
      return new DeviceBottomDialogLayoutBinding((CardView) rootView, addDeviceBottomButton,
          deviceBottomSheet, devider, devider1, goTrackerLayout, goTrackerTitle, groupTitleText,
          hLayout, header, i1, i2, i3, i4, i5, i6, i7, iconTitle, journalLayout, manageTrackersLayout,
          reportLayout, scroll, selectTrackerLayout, showTrackersLayout, statLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view as it appears in the layout rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
