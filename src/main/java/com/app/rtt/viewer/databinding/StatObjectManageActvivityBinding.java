/*
 * Binds the stat_object_manage_actvivity screen: a CoordinatorLayout holding a RecyclerView list,
 * an empty-state panel with text and a retry button, a progress bar, and add, delete and update
 * image buttons. inflate creates the hierarchy from the layout and passes it to bind, which
 * resolves the nine children by id in a fixed order. Every public field is final and set once in
 * the private constructor. A caller that needs fresh views must therefore inflate a new binding
 * rather than reuse this one.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

/**
 * A view binding class for the layout file `stat_object_manage_actvivity.xml`.
 */
public final class StatObjectManageActvivityBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is never looked up, because it is the very view that bind receives.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final RelativeLayout buttonsLayout;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final LinearLayout noItemLayout;

  @NonNull
  public final TextView noItemText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final RecyclerView statObjectRv;

  @NonNull
  public final ImageButton updateButton;

  private StatObjectManageActvivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton addButton, @NonNull RelativeLayout buttonsLayout,
      @NonNull ImageButton deleteButton, @NonNull LinearLayout noItemLayout,
      @NonNull TextView noItemText, @NonNull ProgressBar progressBar, @NonNull Button retryButton,
      @NonNull RecyclerView statObjectRv, @NonNull ImageButton updateButton) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.buttonsLayout = buttonsLayout;
    this.deleteButton = deleteButton;
    this.noItemLayout = noItemLayout;
    this.noItemText = noItemText;
    this.progressBar = progressBar;
    this.retryButton = retryButton;
    this.statObjectRv = statObjectRv;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's XML layout parameters have no container to be resolved
   * against, and the view is left unattached.
   */
  @NonNull
  public static StatObjectManageActvivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatObjectManageActvivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here, so the decision to attach rests only on attachToParent below.
    View root = inflater.inflate(R.layout.stat_object_manage_actvivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches below rootView and skips rootView itself. The checks run in declaration
   * order, so when several views are missing the exception names the first of them, e.g.
   * add_button rather than update_button.
   */
  @NonNull
  public static StatObjectManageActvivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.add_button;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      RelativeLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.no_item_layout;
      LinearLayout noItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (noItemLayout == null) {
        break missingId;
      }

      id = R.id.no_item_text;
      TextView noItemText = ViewBindings.findChildViewById(rootView, id);
      if (noItemText == null) {
        break missingId;
      }

      // This id is camel case in the layout resources, unlike the snake_case ids around it.
      // Renaming it in the layout changes the R.id field this line reads.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.stat_object_rv;
      RecyclerView statObjectRv = ViewBindings.findChildViewById(rootView, id);
      if (statObjectRv == null) {
        break missingId;
      }

      id = R.id.update_button;
      ImageButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // All nine references are non-null at this point. The cast requires the layout root to be a
      // CoordinatorLayout.
      return new StatObjectManageActvivityBinding((CoordinatorLayout) rootView, addButton,
          buttonsLayout, deleteButton, noItemLayout, noItemText, progressBar, retryButton,
          statObjectRv, updateButton);
    }
    // getResourceName turns the numeric id into its package:type/entry name. When the list is
    // absent, for instance, the message ends in id/stat_object_rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
