/*
 * Binds the views of the set_top_params_activity_layout resource to typed final fields. The root
 * is a RelativeLayout holding a parameter RecyclerView, a progress bar, a headers switch and,
 * optionally, a save button. Both inflate overloads end in bind. bind requires four children and
 * throws a NullPointerException naming the first one missing, but accepts a missing save_button.
 * When save_button is absent, that field is stored as null.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class SetTopParamsActivityLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this. paramsLayout is a separate view found by id under it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView paramRecyclerView;

  @NonNull
  public final RelativeLayout paramsLayout;

  @NonNull
  public final ProgressBar progress;

  /**
   * May be null, so callers must check it before use.
   */
  @Nullable
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialSwitch showHeadersSwitch;

  private SetTopParamsActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView paramRecyclerView, @NonNull RelativeLayout paramsLayout,
      @NonNull ProgressBar progress, @Nullable MaterialButton saveButton,
      @NonNull MaterialSwitch showHeadersSwitch) {
    this.rootView = rootView;
    this.paramRecyclerView = paramRecyclerView;
    this.paramsLayout = paramsLayout;
    this.progress = progress;
    this.saveButton = saveButton;
    this.showHeadersSwitch = showHeadersSwitch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetTopParamsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetTopParamsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the root view that bind needs.
    View root = inflater.inflate(R.layout.set_top_params_activity_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetTopParamsActivityLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so a break leaves it naming the missing view. For example,
    // if progress is absent, the message names R.id.progress.
    missingId: {
      id = R.id.param_recycler_view;
      RecyclerView paramRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (paramRecyclerView == null) {
        break missingId;
      }

      id = R.id.params_layout;
      RelativeLayout paramsLayout = ViewBindings.findChildViewById(rootView, id);
      if (paramsLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The save button is optional in this layout
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, R.id.save_button);

      id = R.id.show_headers_switch;
      MaterialSwitch showHeadersSwitch = ViewBindings.findChildViewById(rootView, id);
      if (showHeadersSwitch == null) {
        break missingId;
      }

      // Throws a ClassCastException if the inflated root is not a RelativeLayout.
      return new SetTopParamsActivityLayoutBinding((RelativeLayout) rootView, paramRecyclerView,
          paramsLayout, progress, saveButton, showHeadersSwitch);
    }
    // Reached only through a break. The saved id becomes a resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
