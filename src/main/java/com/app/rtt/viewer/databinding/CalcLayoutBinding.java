/*
 * Binds the views of the calc_layout resource to typed, final fields, so callers can reach them
 * without doing their own lookups. A caller either calls inflate, which inflates the layout and
 * hands the root to bind, or calls bind on a root it already holds. bind checks each required
 * child id in a fixed order and builds the object only when every one is found. Otherwise it
 * throws with the resource name of the first id that was missing. The root RelativeLayout is kept
 * privately and exposed through getRoot.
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances exist only through bind, since the constructor is private, and every field is assigned
 * exactly once there.
 */
public final class CalcLayoutBinding implements ViewBinding {
  /**
   * This is the same object as calcLayout, because bind passes the root both as the root and as
   * calcLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button applyBtn;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final RelativeLayout calcCard;

  @NonNull
  public final ImageView calcCloseButton;

  /**
   * Not looked up by id: bind uses the root view itself here, so this field and getRoot return the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout calcLayout;

  @NonNull
  public final TextView hintLabel;

  @NonNull
  public final TextInputEditText periodEdit;

  @NonNull
  public final TextInputLayout periodLayout;

  @NonNull
  public final TextInputLayout periodSpLayout;

  @NonNull
  public final AppCompatSpinner periodSpinner;

  @NonNull
  public final RelativeLayout periodSpinnerLayout;

  @NonNull
  public final Button resetBtn;

  @NonNull
  public final TextView sumLabel;

  @NonNull
  public final TextView sumText;

  @NonNull
  public final TextInputLayout tarifSpLayout;

  @NonNull
  public final AppCompatSpinner tarifSpinner;

  @NonNull
  public final RelativeLayout tarifSpinnerLayout;

  @NonNull
  public final TextInputEditText trackEdit;

  @NonNull
  public final TextInputLayout trackLayout;

  /**
   * Only stores views that bind has already checked for null; it does no lookups of its own.
   */
  private CalcLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button applyBtn,
      @NonNull LinearLayout buttonsLayout, @NonNull RelativeLayout calcCard,
      @NonNull ImageView calcCloseButton, @NonNull RelativeLayout calcLayout,
      @NonNull TextView hintLabel, @NonNull TextInputEditText periodEdit,
      @NonNull TextInputLayout periodLayout, @NonNull TextInputLayout periodSpLayout,
      @NonNull AppCompatSpinner periodSpinner, @NonNull RelativeLayout periodSpinnerLayout,
      @NonNull Button resetBtn, @NonNull TextView sumLabel, @NonNull TextView sumText,
      @NonNull TextInputLayout tarifSpLayout, @NonNull AppCompatSpinner tarifSpinner,
      @NonNull RelativeLayout tarifSpinnerLayout, @NonNull TextInputEditText trackEdit,
      @NonNull TextInputLayout trackLayout) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.buttonsLayout = buttonsLayout;
    this.calcCard = calcCard;
    this.calcCloseButton = calcCloseButton;
    this.calcLayout = calcLayout;
    this.hintLabel = hintLabel;
    this.periodEdit = periodEdit;
    this.periodLayout = periodLayout;
    this.periodSpLayout = periodSpLayout;
    this.periodSpinner = periodSpinner;
    this.periodSpinnerLayout = periodSpinnerLayout;
    this.resetBtn = resetBtn;
    this.sumLabel = sumLabel;
    this.sumText = sumText;
    this.tarifSpLayout = tarifSpLayout;
    this.tarifSpinner = tarifSpinner;
    this.tarifSpinnerLayout = tarifSpinnerLayout;
    this.trackEdit = trackEdit;
    this.trackLayout = trackLayout;
  }

  /**
   * Returns the root that bind was given, cast to RelativeLayout, so callers can add it to a
   * hierarchy or hand it to a screen.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against any
   * container and nothing is attached; the caller must place getRoot in a hierarchy itself.
   */
  @NonNull
  public static CalcLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so the root's layout_ attributes are resolved for that container, then
   * adds the root by hand only when attachToParent is true. In that case parent must be non-null,
   * since addView is called on it directly.
   */
  @NonNull
  public static CalcLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, LayoutInflater returns the inflated layout root rather than parent. That
    // ensures bind always receives the root it expects, whichever way attachToParent is set.
    View root = inflater.inflate(R.layout.calc_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root, whether it was inflated here or elsewhere. The root must be a
   * RelativeLayout, since it is cast, and the views with all eighteen ids looked up below must be
   * found from it.
   */
  @NonNull
  public static CalcLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The ids are checked in this fixed order, so when several are absent the error names the
    // earliest one. For example, if both hint_label and sum_text are missing, the message names
    // hint_label.
    missingId: {
      id = R.id.apply_btn;
      Button applyBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.calc_card;
      RelativeLayout calcCard = ViewBindings.findChildViewById(rootView, id);
      if (calcCard == null) {
        break missingId;
      }

      id = R.id.calc_close_button;
      ImageView calcCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (calcCloseButton == null) {
        break missingId;
      }

      // The root serves as calcLayout. If the root is some other type, this cast fails with
      // ClassCastException before the lookups that follow are reached.
      RelativeLayout calcLayout = (RelativeLayout) rootView;

      id = R.id.hint_label;
      TextView hintLabel = ViewBindings.findChildViewById(rootView, id);
      if (hintLabel == null) {
        break missingId;
      }

      id = R.id.period_edit;
      TextInputEditText periodEdit = ViewBindings.findChildViewById(rootView, id);
      if (periodEdit == null) {
        break missingId;
      }

      id = R.id.period_layout;
      TextInputLayout periodLayout = ViewBindings.findChildViewById(rootView, id);
      if (periodLayout == null) {
        break missingId;
      }

      id = R.id.period_sp_layout;
      TextInputLayout periodSpLayout = ViewBindings.findChildViewById(rootView, id);
      if (periodSpLayout == null) {
        break missingId;
      }

      id = R.id.period_spinner;
      AppCompatSpinner periodSpinner = ViewBindings.findChildViewById(rootView, id);
      if (periodSpinner == null) {
        break missingId;
      }

      id = R.id.period_spinner_layout;
      RelativeLayout periodSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (periodSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.reset_btn;
      Button resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.sum_label;
      TextView sumLabel = ViewBindings.findChildViewById(rootView, id);
      if (sumLabel == null) {
        break missingId;
      }

      id = R.id.sum_text;
      TextView sumText = ViewBindings.findChildViewById(rootView, id);
      if (sumText == null) {
        break missingId;
      }

      id = R.id.tarif_sp_layout;
      TextInputLayout tarifSpLayout = ViewBindings.findChildViewById(rootView, id);
      if (tarifSpLayout == null) {
        break missingId;
      }

      id = R.id.tarif_spinner;
      AppCompatSpinner tarifSpinner = ViewBindings.findChildViewById(rootView, id);
      if (tarifSpinner == null) {
        break missingId;
      }

      id = R.id.tarif_spinner_layout;
      RelativeLayout tarifSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (tarifSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.track_edit;
      TextInputEditText trackEdit = ViewBindings.findChildViewById(rootView, id);
      if (trackEdit == null) {
        break missingId;
      }

      id = R.id.track_layout;
      TextInputLayout trackLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackLayout == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so none of the arguments passed here is
      // null.
      return new CalcLayoutBinding((RelativeLayout) rootView, applyBtn, buttonsLayout, calcCard,
          calcCloseButton, calcLayout, hintLabel, periodEdit, periodLayout, periodSpLayout,
          periodSpinner, periodSpinnerLayout, resetBtn, sumLabel, sumText, tarifSpLayout,
          tarifSpinner, tarifSpinnerLayout, trackEdit, trackLayout);
    }
    // id still holds the value from the lookup that failed, and getResourceName turns it into the
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
