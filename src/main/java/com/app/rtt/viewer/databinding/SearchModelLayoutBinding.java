/*
 * Collects the views of the search_model_layout resource into one object: a model text input and
 * its layout, a progress bar, a RecyclerView and a card. inflate creates the tree and passes the
 * root to bind. bind finds each view by id among the root's descendants and throws a
 * NullPointerException at the first one missing. After a successful bind, every public field is
 * non-null and fixed for the object's lifetime.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SearchModelLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText modelEdit;

  @NonNull
  public final TextInputLayout modelLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialCardView sCard;

  private SearchModelLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText modelEdit, @NonNull TextInputLayout modelLayout,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerView,
      @NonNull MaterialCardView sCard) {
    this.rootView = rootView;
    this.modelEdit = modelEdit;
    this.modelLayout = modelLayout;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.sCard = sCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchModelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchModelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false, so inflate returns the layout's root itself. Attaching is
    // then done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.search_model_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchModelLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The labelled block gives all five failures a single exit, and the statement after it runs
    // only after a break.
    missingId: {
      id = R.id.model_edit;
      TextInputEditText modelEdit = ViewBindings.findChildViewById(rootView, id);
      if (modelEdit == null) {
        break missingId;
      }

      id = R.id.model_layout;
      TextInputLayout modelLayout = ViewBindings.findChildViewById(rootView, id);
      if (modelLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // sCard is checked last, so a layout missing only this view fails after the four earlier
      // lookups have succeeded.
      id = R.id.s_card;
      MaterialCardView sCard = ViewBindings.findChildViewById(rootView, id);
      if (sCard == null) {
        break missingId;
      }

      // The root is cast, not looked up. It must be a RelativeLayout, or this line throws
      // ClassCastException.
      return new SearchModelLayoutBinding((RelativeLayout) rootView, modelEdit, modelLayout,
          progress, recyclerView, sCard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
