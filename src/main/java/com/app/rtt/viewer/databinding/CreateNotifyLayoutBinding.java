/*
 * Gives typed access to a form layout with a RelativeLayout root and twenty child views: text
 * inputs each paired by name with a TextInputLayout, three CheckBoxes, a spinner with its own
 * TextInputLayout, a card, a ProgressBar, a LinearLayout, and save and cancel buttons. The inflate
 * overloads build the tree and pass its root to bind, which looks up every child by id in a fixed
 * order and hands them all to the private constructor. The first child not found stops the lookups
 * with a NullPointerException naming it, so every field of a built instance refers to a view.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class CreateNotifyLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final Button cancelButton;

  /**
   * Each TextInputEditText here has a TextInputLayout field with the same prefix; bind looks the
   * two up separately, so both ids must exist in the layout.
   */
  @NonNull
  public final TextInputEditText flappingEdit;

  @NonNull
  public final TextInputLayout flappingLayout;

  @NonNull
  public final TextInputEditText idEdit;

  @NonNull
  public final TextInputLayout idLayout;

  /**
   * Plain android CheckBox fields, unlike the Material checkbox used in other bindings; a view
   * under this id must be a CheckBox or a subclass of it.
   */
  @NonNull
  public final CheckBox intervalCheck;

  @NonNull
  public final MaterialCardView linkCard;

  @NonNull
  public final CheckBox maxCheck;

  @NonNull
  public final TextInputEditText maxEdit;

  @NonNull
  public final TextInputLayout maxLayout;

  @NonNull
  public final CheckBox minCheck;

  @NonNull
  public final TextInputEditText minEdit;

  @NonNull
  public final TextInputLayout minLayout;

  @NonNull
  public final TextInputEditText percentEdit;

  @NonNull
  public final TextInputLayout percentLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextInputLayout typeLayout;

  /**
   * Typed as AppCompatSpinner, so the view with id type_spinner must be that class or a subclass.
   */
  @NonNull
  public final AppCompatSpinner typeSpinner;

  /**
   * Private, so bind is the only way to build an instance; argument order must match the field
   * list, since many arguments share a type and a swap would still compile.
   */
  private CreateNotifyLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull Button cancelButton,
      @NonNull TextInputEditText flappingEdit, @NonNull TextInputLayout flappingLayout,
      @NonNull TextInputEditText idEdit, @NonNull TextInputLayout idLayout,
      @NonNull CheckBox intervalCheck, @NonNull MaterialCardView linkCard,
      @NonNull CheckBox maxCheck, @NonNull TextInputEditText maxEdit,
      @NonNull TextInputLayout maxLayout, @NonNull CheckBox minCheck,
      @NonNull TextInputEditText minEdit, @NonNull TextInputLayout minLayout,
      @NonNull TextInputEditText percentEdit, @NonNull TextInputLayout percentLayout,
      @NonNull ProgressBar progress, @NonNull Button saveButton,
      @NonNull TextInputLayout typeLayout, @NonNull AppCompatSpinner typeSpinner) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.cancelButton = cancelButton;
    this.flappingEdit = flappingEdit;
    this.flappingLayout = flappingLayout;
    this.idEdit = idEdit;
    this.idLayout = idLayout;
    this.intervalCheck = intervalCheck;
    this.linkCard = linkCard;
    this.maxCheck = maxCheck;
    this.maxEdit = maxEdit;
    this.maxLayout = maxLayout;
    this.minCheck = minCheck;
    this.minEdit = minEdit;
    this.minLayout = minLayout;
    this.percentEdit = percentEdit;
    this.percentLayout = percentLayout;
    this.progress = progress;
    this.saveButton = saveButton;
    this.typeLayout = typeLayout;
    this.typeSpinner = typeSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateNotifyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a parent at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateNotifyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so inflate returns this layout's RelativeLayout root; when
    // attachToParent is true the addView below needs a non-null parent.
    View root = inflater.inflate(R.layout.create_notify_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateNotifyLayoutBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // Twenty lookups run in this order; each one sets id first, so whichever breaks leaves id
    // naming its view and the rest are never searched.
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.flapping_edit;
      TextInputEditText flappingEdit = ViewBindings.findChildViewById(rootView, id);
      if (flappingEdit == null) {
        break missingId;
      }

      id = R.id.flapping_layout;
      TextInputLayout flappingLayout = ViewBindings.findChildViewById(rootView, id);
      if (flappingLayout == null) {
        break missingId;
      }

      id = R.id.id_edit;
      TextInputEditText idEdit = ViewBindings.findChildViewById(rootView, id);
      if (idEdit == null) {
        break missingId;
      }

      id = R.id.id_layout;
      TextInputLayout idLayout = ViewBindings.findChildViewById(rootView, id);
      if (idLayout == null) {
        break missingId;
      }

      id = R.id.interval_check;
      CheckBox intervalCheck = ViewBindings.findChildViewById(rootView, id);
      if (intervalCheck == null) {
        break missingId;
      }

      id = R.id.link_card;
      MaterialCardView linkCard = ViewBindings.findChildViewById(rootView, id);
      if (linkCard == null) {
        break missingId;
      }

      id = R.id.max_check;
      CheckBox maxCheck = ViewBindings.findChildViewById(rootView, id);
      if (maxCheck == null) {
        break missingId;
      }

      id = R.id.max_edit;
      TextInputEditText maxEdit = ViewBindings.findChildViewById(rootView, id);
      if (maxEdit == null) {
        break missingId;
      }

      id = R.id.max_layout;
      TextInputLayout maxLayout = ViewBindings.findChildViewById(rootView, id);
      if (maxLayout == null) {
        break missingId;
      }

      id = R.id.min_check;
      CheckBox minCheck = ViewBindings.findChildViewById(rootView, id);
      if (minCheck == null) {
        break missingId;
      }

      id = R.id.min_edit;
      TextInputEditText minEdit = ViewBindings.findChildViewById(rootView, id);
      if (minEdit == null) {
        break missingId;
      }

      id = R.id.min_layout;
      TextInputLayout minLayout = ViewBindings.findChildViewById(rootView, id);
      if (minLayout == null) {
        break missingId;
      }

      id = R.id.percent_edit;
      TextInputEditText percentEdit = ViewBindings.findChildViewById(rootView, id);
      if (percentEdit == null) {
        break missingId;
      }

      id = R.id.percent_layout;
      TextInputLayout percentLayout = ViewBindings.findChildViewById(rootView, id);
      if (percentLayout == null) {
        break missingId;
      }

      // The lookup is typed as ProgressBar; a view of another class under this id throws
      // ClassCastException at this assignment instead of the missing-view error.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.type_layout;
      TextInputLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      AppCompatSpinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      // The root is cast rather than searched; a root that is not a RelativeLayout throws
      // ClassCastException here, after all twenty lookups have succeeded.
      return new CreateNotifyLayoutBinding((RelativeLayout) rootView, buttonsLayout, cancelButton,
          flappingEdit, flappingLayout, idEdit, idLayout, intervalCheck, linkCard, maxCheck,
          maxEdit, maxLayout, minCheck, minEdit, minLayout, percentEdit, percentLayout, progress,
          saveButton, typeLayout, typeSpinner);
    }
    // Example: with every view present except percent_layout, fifteen lookups pass, the sixteenth
    // breaks, and the message ends in id/percent_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
