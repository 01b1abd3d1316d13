/*
 * Gives typed access to the thirteen required child views of show_track_dlg_second_layout, whose
 * root is a RelativeLayout. The inflate overloads build the tree and delegate to bind. bind finds
 * each view by id in a fixed order. It either returns a binding with every field set or throws a
 * NullPointerException that names the first id it could not find. All fields are final and set
 * once, in the private constructor.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ShowTrackDlgSecondLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton tCarBtn;

  @NonNull
  public final MaterialCheckBox tFilterCheckbox;

  @NonNull
  public final MaterialCheckBox tIgnoreCheckbox;

  @NonNull
  public final RadioButton tManBtn;

  @NonNull
  public final SeekBar tParkSeekbar;

  @NonNull
  public final TextView tParkTimeText;

  @NonNull
  public final TextView tParkTimeoffText;

  @NonNull
  public final MaterialCheckBox tParkingCheckbox;

  @NonNull
  public final MaterialCheckBox tScaleCheckbox;

  @NonNull
  public final SeekBar tScaleSeekbar;

  @NonNull
  public final SeekBar tTurnoffSeekbar;

  @NonNull
  public final RadioGroup tTypeGroup;

  @NonNull
  public final TextView tTypeLabel;

  /**
   * Only bind calls this, after checking every view for null, so the fields need no checks of
   * their own.
   */
  private ShowTrackDlgSecondLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton tCarBtn, @NonNull MaterialCheckBox tFilterCheckbox,
      @NonNull MaterialCheckBox tIgnoreCheckbox, @NonNull RadioButton tManBtn,
      @NonNull SeekBar tParkSeekbar, @NonNull TextView tParkTimeText,
      @NonNull TextView tParkTimeoffText, @NonNull MaterialCheckBox tParkingCheckbox,
      @NonNull MaterialCheckBox tScaleCheckbox, @NonNull SeekBar tScaleSeekbar,
      @NonNull SeekBar tTurnoffSeekbar, @NonNull RadioGroup tTypeGroup,
      @NonNull TextView tTypeLabel) {
    this.rootView = rootView;
    this.tCarBtn = tCarBtn;
    this.tFilterCheckbox = tFilterCheckbox;
    this.tIgnoreCheckbox = tIgnoreCheckbox;
    this.tManBtn = tManBtn;
    this.tParkSeekbar = tParkSeekbar;
    this.tParkTimeText = tParkTimeText;
    this.tParkTimeoffText = tParkTimeoffText;
    this.tParkingCheckbox = tParkingCheckbox;
    this.tScaleCheckbox = tScaleCheckbox;
    this.tScaleSeekbar = tScaleSeekbar;
    this.tTurnoffSeekbar = tTurnoffSeekbar;
    this.tTypeGroup = tTypeGroup;
    this.tTypeLabel = tTypeLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root comes back detached and without parent-generated layout
   * params.
   */
  @NonNull
  public static ShowTrackDlgSecondLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowTrackDlgSecondLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here and is done by hand below. This keeps the returned View the
    // inflated root rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.show_track_dlg_second_layout, parent, false);
    // A null parent with attachToParent true throws a NullPointerException at this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any View but needs a RelativeLayout root. A different root type can pass every lookup
   * and then fails with ClassCastException at the cast below.
   */
  @NonNull
  public static ShowTrackDlgSecondLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when a break leaves this block it still holds the id that
    // was not found.
    missingId: {
      id = R.id.t_car_btn;
      RadioButton tCarBtn = ViewBindings.findChildViewById(rootView, id);
      // A null result jumps straight to the throw, and later ids such as t_type_label are then not
      // checked at all.
      if (tCarBtn == null) {
        break missingId;
      }

      id = R.id.t_filter_checkbox;
      MaterialCheckBox tFilterCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tFilterCheckbox == null) {
        break missingId;
      }

      id = R.id.t_ignore_checkbox;
      MaterialCheckBox tIgnoreCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tIgnoreCheckbox == null) {
        break missingId;
      }

      id = R.id.t_man_btn;
      RadioButton tManBtn = ViewBindings.findChildViewById(rootView, id);
      if (tManBtn == null) {
        break missingId;
      }

      id = R.id.t_park_seekbar;
      SeekBar tParkSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (tParkSeekbar == null) {
        break missingId;
      }

      id = R.id.t_park_time_text;
      TextView tParkTimeText = ViewBindings.findChildViewById(rootView, id);
      if (tParkTimeText == null) {
        break missingId;
      }

      id = R.id.t_park_timeoff_text;
      TextView tParkTimeoffText = ViewBindings.findChildViewById(rootView, id);
      if (tParkTimeoffText == null) {
        break missingId;
      }

      id = R.id.t_parking_checkbox;
      MaterialCheckBox tParkingCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tParkingCheckbox == null) {
        break missingId;
      }

      id = R.id.t_scale_checkbox;
      MaterialCheckBox tScaleCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (tScaleCheckbox == null) {
        break missingId;
      }

      id = R.id.t_scale_seekbar;
      SeekBar tScaleSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (tScaleSeekbar == null) {
        break missingId;
      }

      id = R.id.t_turnoff_seekbar;
      SeekBar tTurnoffSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (tTurnoffSeekbar == null) {
        break missingId;
      }

      id = R.id.t_type_group;
      RadioGroup tTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (tTypeGroup == null) {
        break missingId;
      }

      id = R.id.t_type_label;
      TextView tTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tTypeLabel == null) {
        break missingId;
      }

      // Only reached when all thirteen lookups returned a view.
      return new ShowTrackDlgSecondLayoutBinding((RelativeLayout) rootView, tCarBtn,
          tFilterCheckbox, tIgnoreCheckbox, tManBtn, tParkSeekbar, tParkTimeText, tParkTimeoffText,
          tParkingCheckbox, tScaleCheckbox, tScaleSeekbar, tTurnoffSeekbar, tTypeGroup, tTypeLabel);
    }
    // Converts the failing id to its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
