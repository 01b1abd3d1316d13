/*
 * Binds the views of the select_group_devices_bottom_layout resource to typed final fields, so
 * callers do not have to look each one up themselves. Both inflate overloads end in bind. bind
 * looks up each required child by id in a fixed order and builds an instance only when every one
 * is found. Otherwise it throws a NullPointerException that names the first missing resource. The
 * root must be a CardView, and that same object is stored both as rootView and as
 * trackersBottomSheet.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

public final class SelectGroupDevicesBottomLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same CardView object that is exposed as trackersBottomSheet.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button addTrackerButton;

  @NonNull
  public final View devider;

  @NonNull
  public final RelativeLayout freeTrackerLayout;

  @NonNull
  public final RecyclerView freeTrackerRecycler;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final RelativeLayout hLayout;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView iconTitle;

  @NonNull
  public final TextView noFreeText;

  /**
   * bind does not look this view up as a child. It casts the root itself, so this is the object
   * getRoot() returns.
   */
  @NonNull
  public final CardView trackersBottomSheet;

  private SelectGroupDevicesBottomLayoutBinding(@NonNull CardView rootView,
      @NonNull Button addTrackerButton, @NonNull View devider,
      @NonNull RelativeLayout freeTrackerLayout, @NonNull RecyclerView freeTrackerRecycler,
      @NonNull TextView groupTitleText, @NonNull RelativeLayout hLayout,
      @NonNull BottomSheetDragHandleView header, @NonNull ImageView iconTitle,
      @NonNull TextView noFreeText, @NonNull CardView trackersBottomSheet) {
    this.rootView = rootView;
    this.addTrackerButton = addTrackerButton;
    this.devider = devider;
    this.freeTrackerLayout = freeTrackerLayout;
    this.freeTrackerRecycler = freeTrackerRecycler;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
    this.noFreeText = noFreeText;
    this.trackersBottomSheet = trackersBottomSheet;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectGroupDevicesBottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the view is inflated without parent layout params
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectGroupDevicesBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the call returns the new root view rather than
    // the parent, and that root is what gets bound. The parent only supplies layout params here.
    View root = inflater.inflate(R.layout.select_group_devices_bottom_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectGroupDevicesBottomLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its resource id in id before the lookup, so a null result breaks out with
    // id naming that view. For example, if add_tracker_button and devider are found but
    // free_tracker_layout is not, the block exits with id equal to R.id.free_tracker_layout.
    missingId: {
      id = R.id.add_tracker_button;
      Button addTrackerButton = ViewBindings.findChildViewById(rootView, id);
      if (addTrackerButton == null) {
        break missingId;
      }

      id = R.id.devider;
      View devider = ViewBindings.findChildViewById(rootView, id);
      if (devider == null) {
        break missingId;
      }

      id = R.id.free_tracker_layout;
      RelativeLayout freeTrackerLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeTrackerLayout == null) {
        break missingId;
      }

      id = R.id.free_tracker_recycler;
      RecyclerView freeTrackerRecycler = ViewBindings.findChildViewById(rootView, id);
      if (freeTrackerRecycler == null) {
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

      id = R.id.no_free_text;
      TextView noFreeText = ViewBindings.findChildViewById(rootView, id);
      if (noFreeText == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a CardView fails here with a
      // ClassCastException, after all the child checks have passed.
      CardView trackersBottomSheet = (CardView) rootView;

      return new SelectGroupDevicesBottomLayoutBinding((CardView) rootView, addTrackerButton,
          devider, freeTrackerLayout, freeTrackerRecycler, groupTitleText, hLayout, header,
          iconTitle, noFreeText, trackersBottomSheet);
    }
    // Reached only through a break. getResourceName turns the saved id into its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
