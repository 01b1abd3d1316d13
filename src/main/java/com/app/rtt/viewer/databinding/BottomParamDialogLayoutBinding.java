/*
 * Wraps the track-parameters bottom sheet: `inflate` turns the layout resource into a view tree,
 * and `bind` looks up each required child by id and stores them in final fields beside the root
 * card. Callers then reach the tab bar, three scroll containers, progress bar, button row and
 * save/cancel buttons through these fields instead of repeated lookups. The first absent child
 * stops binding with a `NullPointerException` naming its id, so a built instance always holds
 * every view.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.tabs.TabLayout;

public final class BottomParamDialogLayoutBinding implements ViewBinding {
  /**
   * The inflated root returned by `getRoot`; `bind` casts the same view for
   * `trackParamsBottomSheet`, so both fields hold one object.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayoutCompat buttonsLayout;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ProgressBar paramDialogProgress;

  @NonNull
  public final CardView trackParamsBottomSheet;

  @NonNull
  public final Button trackParamsCancelTrackButton;

  @NonNull
  public final Button trackParamsSaveTrackButton;

  @NonNull
  public final NestedScrollView trackParamsScroll;

  @NonNull
  public final NestedScrollView trackParamsScrollFiter;

  @NonNull
  public final NestedScrollView trackParamsScrollSettings;

  @NonNull
  public final TabLayout trackParamsTabLayout;

  private BottomParamDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull LinearLayoutCompat buttonsLayout, @NonNull BottomSheetDragHandleView header,
      @NonNull ProgressBar paramDialogProgress, @NonNull CardView trackParamsBottomSheet,
      @NonNull Button trackParamsCancelTrackButton, @NonNull Button trackParamsSaveTrackButton,
      @NonNull NestedScrollView trackParamsScroll, @NonNull NestedScrollView trackParamsScrollFiter,
      @NonNull NestedScrollView trackParamsScrollSettings,
      @NonNull TabLayout trackParamsTabLayout) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.header = header;
    this.paramDialogProgress = paramDialogProgress;
    this.trackParamsBottomSheet = trackParamsBottomSheet;
    this.trackParamsCancelTrackButton = trackParamsCancelTrackButton;
    this.trackParamsSaveTrackButton = trackParamsSaveTrackButton;
    this.trackParamsScroll = trackParamsScroll;
    this.trackParamsScrollFiter = trackParamsScrollFiter;
    this.trackParamsScrollSettings = trackParamsScrollSettings;
    this.trackParamsTabLayout = trackParamsTabLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomParamDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout params for the root, and the view stays
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomParamDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent only supplies layout params, and `addView` runs
    // just when asked. `parent` must be non-null whenever `attachToParent` is true, since
    // `addView` is called on it.
    View root = inflater.inflate(R.layout.bottom_param_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomParamDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named after the block.
    int id;
    // Any null lookup breaks out of this block to the exception below, and only a full pass
    // reaches the return, so only the first missing id is ever reported.
    missingId: {
      id = R.id.buttons_layout;
      LinearLayoutCompat buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.header;
      BottomSheetDragHandleView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.param_dialog_progress;
      ProgressBar paramDialogProgress = ViewBindings.findChildViewById(rootView, id);
      if (paramDialogProgress == null) {
        break missingId;
      }

      // The sheet card is the root itself rather than a child, so no id is recorded; a root that
      // is not a `CardView` fails here with a `ClassCastException` before the remaining lookups
      // run.
      CardView trackParamsBottomSheet = (CardView) rootView;

      id = R.id.track_params_cancel_track_button;
      Button trackParamsCancelTrackButton = ViewBindings.findChildViewById(rootView, id);
      if (trackParamsCancelTrackButton == null) {
        break missingId;
      }

      id = R.id.track_params_save_track_button;
      Button trackParamsSaveTrackButton = ViewBindings.findChildViewById(rootView, id);
      if (trackParamsSaveTrackButton == null) {
        break missingId;
      }

      id = R.id.track_params_scroll;
      NestedScrollView trackParamsScroll = ViewBindings.findChildViewById(rootView, id);
      if (trackParamsScroll == null) {
        break missingId;
      }

      id = R.id.track_params_scroll_fiter;
      NestedScrollView trackParamsScrollFiter = ViewBindings.findChildViewById(rootView, id);
      if (trackParamsScrollFiter == null) {
        break missingId;
      }

      id = R.id.track_params_scroll_settings;
      NestedScrollView trackParamsScrollSettings = ViewBindings.findChildViewById(rootView, id);
      if (trackParamsScrollSettings == null) {
        break missingId;
      }

      id = R.id.track_params_tab_layout;
      TabLayout trackParamsTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackParamsTabLayout == null) {
        break missingId;
      }

      // Both the root field and `trackParamsBottomSheet` receive the same cast view, so
      // `getRoot()` and `trackParamsBottomSheet` are one object.
      return new BottomParamDialogLayoutBinding((CardView) rootView, buttonsLayout, header,
          paramDialogProgress, trackParamsBottomSheet, trackParamsCancelTrackButton,
          trackParamsSaveTrackButton, trackParamsScroll, trackParamsScrollFiter,
          trackParamsScrollSettings, trackParamsTabLayout);
    }
    // Reached only through a break, so `id` holds the lookup that failed; for example, a layout
    // without the drag handle yields a message ending in the package-qualified name with type `id`
    // and entry `header`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
