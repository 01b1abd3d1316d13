/*
 * Wraps the views of the create-table screen layout in one object whose public fields give direct,
 * typed access to each view. A caller either inflates the layout through an inflate overload or
 * passes an already inflated root to bind. Both paths end in bind, which resolves each required
 * view id beneath the root and hands the views to the private constructor. The binding holds
 * nothing beyond those references, and getRoot returns the same root view that bind received,
 * which is the view to set as content or add to a hierarchy.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * An instance exists only after bind has found every view, so no public field is null, and
 * mainLayout refers to the same object as the private root.
 */
public final class CreateTableActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button addRowButton;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CollapsingToolbarLayout collapseLayout;

  @NonNull
  public final TextInputEditText idEdit;

  @NonNull
  public final TextInputLayout idLayout;

  @NonNull
  public final Button importButton;

  @NonNull
  public final CoordinatorLayout mainLayout;

  @NonNull
  public final TextInputEditText nameEdit;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialCardView rvButtonsCard;

  @NonNull
  public final RecyclerView rvTable;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so construction goes through bind, which guarantees each argument was found; each
   * field is assigned once here and never changes.
   */
  private CreateTableActivityLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button addRowButton, @NonNull AppBarLayout appbar,
      @NonNull LinearLayout buttonsLayout, @NonNull Button cancelButton,
      @NonNull CollapsingToolbarLayout collapseLayout, @NonNull TextInputEditText idEdit,
      @NonNull TextInputLayout idLayout, @NonNull Button importButton,
      @NonNull CoordinatorLayout mainLayout, @NonNull TextInputEditText nameEdit,
      @NonNull TextInputLayout nameLayout, @NonNull NestedScrollView nestedScrollView,
      @NonNull ProgressBar progress, @NonNull MaterialCardView rvButtonsCard,
      @NonNull RecyclerView rvTable, @NonNull Button saveButton, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.addRowButton = addRowButton;
    this.appbar = appbar;
    this.buttonsLayout = buttonsLayout;
    this.cancelButton = cancelButton;
    this.collapseLayout = collapseLayout;
    this.idEdit = idEdit;
    this.idLayout = idLayout;
    this.importButton = importButton;
    this.mainLayout = mainLayout;
    this.nameEdit = nameEdit;
    this.nameLayout = nameLayout;
    this.nestedScrollView = nestedScrollView;
    this.progress = progress;
    this.rvButtonsCard = rvButtonsCard;
    this.rvTable = rvTable;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTableActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's XML layout params are not resolved
    // against any container and the caller must place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateTableActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own: parent only lets the root's layout params be generated,
    // and the returned view is the layout root rather than the parent. When attachToParent is true
    // the root is added here explicitly, so parent must then be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.create_table_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateTableActivityLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks out to the throw below with id still holding the missing view's id.
    // Lookups run in this fixed order and stop at the first failure, so if both cancel_button and
    // toolbar were absent the message would name cancel_button.
    missingId: {
      id = R.id.add_row_button;
      // findChildViewById searches below rootView; if a view with this id exists but is not a
      // Button, the implicit cast in this assignment throws ClassCastException instead of taking
      // the missing-id path.
      Button addRowButton = ViewBindings.findChildViewById(rootView, id);
      if (addRowButton == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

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

      id = R.id.collapse_layout;
      CollapsingToolbarLayout collapseLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapseLayout == null) {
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

      id = R.id.import_button;
      Button importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      // The root itself serves as mainLayout: it is cast rather than looked up, because
      // findChildViewById searches only the root's descendants. A root that is not a
      // CoordinatorLayout fails here with ClassCastException, and id is left untouched.
      CoordinatorLayout mainLayout = (CoordinatorLayout) rootView;

      id = R.id.name_edit;
      TextInputEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.name_layout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rv_buttons_card;
      MaterialCardView rvButtonsCard = ViewBindings.findChildViewById(rootView, id);
      if (rvButtonsCard == null) {
        break missingId;
      }

      id = R.id.rv_table;
      RecyclerView rvTable = ViewBindings.findChildViewById(rootView, id);
      if (rvTable == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is passed twice, once as the private
      // root and once as mainLayout.
      return new CreateTableActivityLayoutBinding((CoordinatorLayout) rootView, addRowButton,
          appbar, buttonsLayout, cancelButton, collapseLayout, idEdit, idLayout, importButton,
          mainLayout, nameEdit, nameLayout, nestedScrollView, progress, rvButtonsCard, rvTable,
          saveButton, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows
    // the XML id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
