/*
 * Holds typed references to the views of the row_table_item_layout resource, so callers avoid
 * repeated id lookups. Either inflate overload builds the view tree and hands its root to bind.
 * bind finds each of the six required children once, in a fixed order, and stores it in a final
 * field. getRoot returns the RelativeLayout for the caller to display or attach, and a layout
 * lacking any required id fails in bind rather than leaving a null field.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class RowTableItemLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView delButton;

  @NonNull
  public final TextInputEditText realEdit;

  @NonNull
  public final TextInputLayout realLayout;

  @NonNull
  public final MaterialCardView rvButtonsLayout;

  @NonNull
  public final TextInputEditText visibleEdit;

  @NonNull
  public final TextInputLayout visibleLayout;

  /**
   * Private, so the only instances are the ones bind builds after it has checked every argument
   * for null.
   */
  private RowTableItemLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView delButton,
      @NonNull TextInputEditText realEdit, @NonNull TextInputLayout realLayout,
      @NonNull MaterialCardView rvButtonsLayout, @NonNull TextInputEditText visibleEdit,
      @NonNull TextInputLayout visibleLayout) {
    this.rootView = rootView;
    this.delButton = delButton;
    this.realEdit = realEdit;
    this.realLayout = realLayout;
    this.rvButtonsLayout = rvButtonsLayout;
    this.visibleEdit = visibleEdit;
    this.visibleLayout = visibleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTableItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to build LayoutParams for the layout's root, so
    // root layout attributes that need one are dropped, and the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTableItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because it would then return the parent, while bind
    // needs the layout's own root. parent must be non-null whenever attachToParent is true, since
    // addView is then called on it.
    View root = inflater.inflate(R.layout.row_table_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTableItemLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing resource. For
    // example, if real_edit is absent, delButton has already been found, and realLayout and the
    // later views are never searched.
    missingId: {
      id = R.id.del_button;
      ImageView delButton = ViewBindings.findChildViewById(rootView, id);
      if (delButton == null) {
        break missingId;
      }

      id = R.id.real_edit;
      TextInputEditText realEdit = ViewBindings.findChildViewById(rootView, id);
      if (realEdit == null) {
        break missingId;
      }

      id = R.id.real_layout;
      TextInputLayout realLayout = ViewBindings.findChildViewById(rootView, id);
      if (realLayout == null) {
        break missingId;
      }

      id = R.id.rv_buttons_layout;
      MaterialCardView rvButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (rvButtonsLayout == null) {
        break missingId;
      }

      id = R.id.visible_edit;
      TextInputEditText visibleEdit = ViewBindings.findChildViewById(rootView, id);
      if (visibleEdit == null) {
        break missingId;
      }

      id = R.id.visible_layout;
      TextInputLayout visibleLayout = ViewBindings.findChildViewById(rootView, id);
      if (visibleLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated top view is not a RelativeLayout.
      return new RowTableItemLayoutBinding((RelativeLayout) rootView, delButton, realEdit,
          realLayout, rvButtonsLayout, visibleEdit, visibleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
