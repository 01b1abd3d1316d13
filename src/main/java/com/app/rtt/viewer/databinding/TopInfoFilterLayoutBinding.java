/*
 * Binds top_info_filter_layout, whose root is a LinearLayout, to thirteen final fields: two
 * RadioButtons, a RadioGroup, four CheckBoxes, three SeekBars and three TextViews. Both inflate
 * overloads build the tree and pass it to bind. bind finds each id in a fixed order, throws
 * NullPointerException naming the first one it cannot find, and otherwise constructs the binding.
 * The class holds references only: it sets no listeners, ranges, progress or checked states, so
 * those come from the layout resource or from whatever code uses these fields.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

public final class TopInfoFilterLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton carBtn;

  @NonNull
  public final CheckBox filterCheckbox;

  @NonNull
  public final CheckBox ignoreCheckbox;

  @NonNull
  public final RadioButton manBtn;

  @NonNull
  public final SeekBar parkSeekbar;

  @NonNull
  public final TextView parkTimeText;

  @NonNull
  public final TextView parkTimeoffText;

  @NonNull
  public final CheckBox parkingCheckbox;

  @NonNull
  public final CheckBox scaleCheckbox;

  @NonNull
  public final SeekBar scaleSeekbar;

  @NonNull
  public final SeekBar turnoffSeekbar;

  /**
   * Looked up by its own id, separately from carBtn and manBtn; bind does not check how the two
   * radio buttons relate to this group.
   */
  @NonNull
  public final RadioGroup typeGroup;

  @NonNull
  public final TextView typeLabel;

  /**
   * Called only from bind, after every one of the thirteen lookups returned a view.
   */
  private TopInfoFilterLayoutBinding(@NonNull LinearLayout rootView, @NonNull RadioButton carBtn,
      @NonNull CheckBox filterCheckbox, @NonNull CheckBox ignoreCheckbox,
      @NonNull RadioButton manBtn, @NonNull SeekBar parkSeekbar, @NonNull TextView parkTimeText,
      @NonNull TextView parkTimeoffText, @NonNull CheckBox parkingCheckbox,
      @NonNull CheckBox scaleCheckbox, @NonNull SeekBar scaleSeekbar,
      @NonNull SeekBar turnoffSeekbar, @NonNull RadioGroup typeGroup, @NonNull TextView typeLabel) {
    this.rootView = rootView;
    this.carBtn = carBtn;
    this.filterCheckbox = filterCheckbox;
    this.ignoreCheckbox = ignoreCheckbox;
    this.manBtn = manBtn;
    this.parkSeekbar = parkSeekbar;
    this.parkTimeText = parkTimeText;
    this.parkTimeoffText = parkTimeoffText;
    this.parkingCheckbox = parkingCheckbox;
    this.scaleCheckbox = scaleCheckbox;
    this.scaleSeekbar = scaleSeekbar;
    this.turnoffSeekbar = turnoffSeekbar;
    this.typeGroup = typeGroup;
    this.typeLabel = typeLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopInfoFilterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopInfoFilterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout parameters for the root without attaching it;
    // the root is attached only in the branch below, and only if parent is non-null.
    View root = inflater.inflate(R.layout.top_info_filter_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopInfoFilterLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order runs car_btn, filter_checkbox, ignore_checkbox, man_btn, park_seekbar,
    // park_time_text, park_timeoff_text, parking_checkbox, scale_checkbox, scale_seekbar,
    // turnoff_seekbar, type_group, type_label. For example, if park_seekbar and type_label are
    // both missing, the exception names park_seekbar and type_label is never searched.
    missingId: {
      id = R.id.car_btn;
      RadioButton carBtn = ViewBindings.findChildViewById(rootView, id);
      if (carBtn == null) {
        break missingId;
      }

      id = R.id.filter_checkbox;
      CheckBox filterCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckbox == null) {
        break missingId;
      }

      id = R.id.ignore_checkbox;
      CheckBox ignoreCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ignoreCheckbox == null) {
        break missingId;
      }

      id = R.id.man_btn;
      RadioButton manBtn = ViewBindings.findChildViewById(rootView, id);
      if (manBtn == null) {
        break missingId;
      }

      id = R.id.park_seekbar;
      SeekBar parkSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (parkSeekbar == null) {
        break missingId;
      }

      id = R.id.park_time_text;
      TextView parkTimeText = ViewBindings.findChildViewById(rootView, id);
      if (parkTimeText == null) {
        break missingId;
      }

      id = R.id.park_timeoff_text;
      TextView parkTimeoffText = ViewBindings.findChildViewById(rootView, id);
      if (parkTimeoffText == null) {
        break missingId;
      }

      id = R.id.parking_checkbox;
      CheckBox parkingCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (parkingCheckbox == null) {
        break missingId;
      }

      id = R.id.scale_checkbox;
      CheckBox scaleCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (scaleCheckbox == null) {
        break missingId;
      }

      id = R.id.scale_seekbar;
      SeekBar scaleSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (scaleSeekbar == null) {
        break missingId;
      }

      id = R.id.turnoff_seekbar;
      SeekBar turnoffSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (turnoffSeekbar == null) {
        break missingId;
      }

      id = R.id.type_group;
      RadioGroup typeGroup = ViewBindings.findChildViewById(rootView, id);
      if (typeGroup == null) {
        break missingId;
      }

      id = R.id.type_label;
      TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here even though
      // every child view was found.
      return new TopInfoFilterLayoutBinding((LinearLayout) rootView, carBtn, filterCheckbox,
          ignoreCheckbox, manBtn, parkSeekbar, parkTimeText, parkTimeoffText, parkingCheckbox,
          scaleCheckbox, scaleSeekbar, turnoffSeekbar, typeGroup, typeLabel);
    }
    // Only reachable via a break, so id is the first id whose lookup returned null; its resource
    // name makes the message identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
