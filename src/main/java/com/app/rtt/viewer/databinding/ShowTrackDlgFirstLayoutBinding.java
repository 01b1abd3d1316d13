/*
 * Gives typed access to the views of the show_track_dlg_first_layout resource, whose root is a
 * RelativeLayout. Either inflate method builds the view tree and passes it to bind. bind looks up
 * twenty-one required child views by id, in a fixed order, and hands them to the private
 * constructor. The instance then exposes them as final public fields alongside getRoot. A missing
 * id stops bind with a NullPointerException that names that id, so a returned binding holds only
 * non-null views.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ShowTrackDlgFirstLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot so the ViewBinding contract
   * returns the concrete RelativeLayout type rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCheckBox tCacheCheckDlg;

  @NonNull
  public final MaterialCheckBox tColorCheckbox;

  @NonNull
  public final TextView tDateLabel;

  @NonNull
  public final RelativeLayout tDateLayout;

  @NonNull
  public final TextView tDateText;

  @NonNull
  public final ImageView tIcon1;

  @NonNull
  public final MaterialCheckBox tMoveCheckbox;

  @NonNull
  public final RadioButton tMultipeBtn;

  @NonNull
  public final ImageView tMultiplyDateClearButton;

  @NonNull
  public final RadioButton tPeriodBtn;

  @NonNull
  public final RadioGroup tPeriodGroup;

  @NonNull
  public final LinearLayout tTimeDialogLayout;

  @NonNull
  public final TextView tTimeLabel;

  @NonNull
  public final TextView tTitle1;

  @NonNull
  public final RelativeLayout tTrackParamsTrackerLayout;

  @NonNull
  public final TextView tTrackTimeFrom;

  @NonNull
  public final TextView tTrackTimeTo;

  @NonNull
  public final TextView tTrackerCount;

  @NonNull
  public final TextView tZoomLabel;

  @NonNull
  public final SeekBar tZoomSeekbar;

  @NonNull
  public final TextView tZoomText;

  /**
   * Private, so instances come only from bind, directly or through an inflate method. bind passes
   * views it has already checked for null, and the constructor stores them without further checks.
   */
  private ShowTrackDlgFirstLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCheckBox tCacheCheckDlg, @NonNull MaterialCheckBox tColorCheckbox,
      @NonNull TextView tDateLabel, @NonNull RelativeLayout tDateLayout,
      @NonNull TextView tDateText, @NonNull ImageView tIcon1,
      @NonNull MaterialCheckBox tMoveCheckbox, @NonNull RadioButton tMultipeBtn,
      @NonNull ImageView tMultiplyDateClearButton, @NonNull RadioButton tPeriodBtn,
      @NonNull RadioGroup tPeriodGroup, @NonNull LinearLayout tTimeDialogLayout,
      @NonNull TextView tTimeLabel, @NonNull TextView tTitle1,
      @NonNull RelativeLayout tTrackParamsTrackerLayout, @NonNull TextView tTrackTimeFrom,
      @NonNull TextView tTrackTimeTo, @NonNull TextView tTrackerCount, @NonNull TextView tZoomLabel,
      @NonNull SeekBar tZoomSeekbar, @NonNull TextView tZoomText) {
    this.rootView = rootView;
    this.tCacheCheckDlg = tCacheCheckDlg;
    this.tColorCheckbox = tColorCheckbox;
    this.tDateLabel = tDateLabel;
    this.tDateLayout = tDateLayout;
    this.tDateText = tDateText;
    this.tIcon1 = tIcon1;
    this.tMoveCheckbox = tMoveCheckbox;
    this.tMultipeBtn = tMultipeBtn;
    this.tMultiplyDateClearButton = tMultiplyDateClearButton;
    this.tPeriodBtn = tPeriodBtn;
    this.tPeriodGroup = tPeriodGroup;
    this.tTimeDialogLayout = tTimeDialogLayout;
    this.tTimeLabel = tTimeLabel;
    this.tTitle1 = tTitle1;
    this.tTrackParamsTrackerLayout = tTrackParamsTrackerLayout;
    this.tTrackTimeFrom = tTrackTimeFrom;
    this.tTrackTimeTo = tTrackTimeTo;
    this.tTrackerCount = tTrackerCount;
    this.tZoomLabel = tZoomLabel;
    this.tZoomSeekbar = tZoomSeekbar;
    this.tZoomText = tZoomText;
  }

  /**
   * Returns the same RelativeLayout that bind received, narrowed from View by the cast in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. With no parent to generate layout params, layout
   * attributes on the root are not applied, so a caller that later adds the root to a container
   * must supply params itself.
   */
  @NonNull
  public static ShowTrackDlgFirstLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowTrackDlgFirstLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can build layout params for the root from its XML attributes.
    // Attachment is always false here, so the inflated root, not the parent, comes back and can be
    // given to bind.
    View root = inflater.inflate(R.layout.show_track_dlg_first_layout, parent, false);
    // Passing attachToParent as true with a null parent fails here with a NullPointerException, so
    // callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view is reported only once the root is already
    // inside parent.
    return bind(root);
  }

  /**
   * Resolves every required view from an existing tree. rootView must be a RelativeLayout. If it
   * is another type, all lookups can still succeed and the cast on return then throws
   * ClassCastException.
   */
  @NonNull
  public static ShowTrackDlgFirstLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step records its id before searching. On a null result the break leaves id holding the
    // first missing one, and the code after this block runs only in that case.
    missingId: {
      id = R.id.t_cache_check_dlg;
      MaterialCheckBox tCacheCheckDlg = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in the order below and stop at the first miss. For example, if both
      // t_date_label and t_zoom_text were absent, only t_date_label would be reported.
      if (tCacheCheckDlg == null) {
        break missingId;
      }

      id = R.id.t_color_checkbox;
      MaterialCheckBox tColorCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tColorCheckbox == null) {
        break missingId;
      }

      id = R.id.t_date_label;
      TextView tDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tDateLabel == null) {
        break missingId;
      }

      id = R.id.t_date_layout;
      RelativeLayout tDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (tDateLayout == null) {
        break missingId;
      }

      id = R.id.t_date_text;
      TextView tDateText = ViewBindings.findChildViewById(rootView, id);
      if (tDateText == null) {
        break missingId;
      }

      id = R.id.t_icon1;
      ImageView tIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (tIcon1 == null) {
        break missingId;
      }

      id = R.id.t_move_checkbox;
      MaterialCheckBox tMoveCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tMoveCheckbox == null) {
        break missingId;
      }

      id = R.id.t_multipe_btn;
      RadioButton tMultipeBtn = ViewBindings.findChildViewById(rootView, id);
      if (tMultipeBtn == null) {
        break missingId;
      }

      id = R.id.t_multiply_date_clear_button;
      ImageView tMultiplyDateClearButton = ViewBindings.findChildViewById(rootView, id);
      if (tMultiplyDateClearButton == null) {
        break missingId;
      }

      id = R.id.t_period_btn;
      RadioButton tPeriodBtn = ViewBindings.findChildViewById(rootView, id);
      if (tPeriodBtn == null) {
        break missingId;
      }

      id = R.id.t_period_group;
      RadioGroup tPeriodGroup = ViewBindings.findChildViewById(rootView, id);
      if (tPeriodGroup == null) {
        break missingId;
      }

      id = R.id.t_time_dialog_layout;
      LinearLayout tTimeDialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (tTimeDialogLayout == null) {
        break missingId;
      }

      id = R.id.t_time_label;
      TextView tTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tTimeLabel == null) {
        break missingId;
      }

      id = R.id.t_title1;
      TextView tTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tTitle1 == null) {
        break missingId;
      }

      id = R.id.t_track_params_tracker_layout;
      RelativeLayout tTrackParamsTrackerLayout = ViewBindings.findChildViewById(rootView, id);
      if (tTrackParamsTrackerLayout == null) {
        break missingId;
      }

      id = R.id.t_track_time_from;
      TextView tTrackTimeFrom = ViewBindings.findChildViewById(rootView, id);
      if (tTrackTimeFrom == null) {
        break missingId;
      }

      id = R.id.t_track_time_to;
      TextView tTrackTimeTo = ViewBindings.findChildViewById(rootView, id);
      if (tTrackTimeTo == null) {
        break missingId;
      }

      id = R.id.t_tracker_count;
      TextView tTrackerCount = ViewBindings.findChildViewById(rootView, id);
      if (tTrackerCount == null) {
        break missingId;
      }

      id = R.id.t_zoom_label;
      TextView tZoomLabel = ViewBindings.findChildViewById(rootView, id);
      if (tZoomLabel == null) {
        break missingId;
      }

      id = R.id.t_zoom_seekbar;
      SeekBar tZoomSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (tZoomSeekbar == null) {
        break missingId;
      }

      id = R.id.t_zoom_text;
      TextView tZoomText = ViewBindings.findChildViewById(rootView, id);
      if (tZoomText == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups found a view.
      return new ShowTrackDlgFirstLayoutBinding((RelativeLayout) rootView, tCacheCheckDlg,
          tColorCheckbox, tDateLabel, tDateLayout, tDateText, tIcon1, tMoveCheckbox, tMultipeBtn,
          tMultiplyDateClearButton, tPeriodBtn, tPeriodGroup, tTimeDialogLayout, tTimeLabel,
          tTitle1, tTrackParamsTrackerLayout, tTrackTimeFrom, tTrackTimeTo, tTrackerCount,
          tZoomLabel, tZoomSeekbar, tZoomText);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the message
    // names the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
