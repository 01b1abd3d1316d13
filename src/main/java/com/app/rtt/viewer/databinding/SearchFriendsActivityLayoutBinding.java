/*
 * Binds the views of the search_friends_activity_layout resource to final public fields: an
 * address input with its wrapping layout, a no-data text, a progress bar, a card and a
 * RecyclerView. inflate builds the tree and passes the root to bind. bind can also be given a tree
 * inflated elsewhere, and it either returns a complete binding or throws. getRoot returns the
 * RelativeLayout root for the host to show.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SearchFriendsActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextInputEditText addressEdit;

  @NonNull
  public final TextInputLayout addressLayout;

  @NonNull
  public final TextView nodataText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialCardView searchCard;

  @NonNull
  public final RecyclerView searchRecycle;

  private SearchFriendsActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText addressEdit, @NonNull TextInputLayout addressLayout,
      @NonNull TextView nodataText, @NonNull ProgressBar progress,
      @NonNull MaterialCardView searchCard, @NonNull RecyclerView searchRecycle) {
    this.rootView = rootView;
    this.addressEdit = addressEdit;
    this.addressLayout = addressLayout;
    this.nodataText = nodataText;
    this.progress = progress;
    this.searchCard = searchCard;
    this.searchRecycle = searchRecycle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFriendsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so root attributes that need a parent's LayoutParams are ignored
    // by the inflater, and the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFriendsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view equal to the layout's top view. When attaching is
    // requested, addView below does it, and a null parent would then throw.
    View root = inflater.inflate(R.layout.search_friends_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFriendsActivityLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run in field order, and the first null leaves id pointing at that view. If both
    // nodata_text and search_card are absent, only nodata_text is reported.
    missingId: {
      id = R.id.address_edit;
      TextInputEditText addressEdit = ViewBindings.findChildViewById(rootView, id);
      if (addressEdit == null) {
        break missingId;
      }

      id = R.id.address_layout;
      TextInputLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.nodata_text;
      TextView nodataText = ViewBindings.findChildViewById(rootView, id);
      if (nodataText == null) {
        break missingId;
      }

      // findChildViewById searches only beneath rootView, so an id name reused in other layouts
      // still resolves to this layout's progress bar.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.search_card;
      MaterialCardView searchCard = ViewBindings.findChildViewById(rootView, id);
      if (searchCard == null) {
        break missingId;
      }

      id = R.id.search_recycle;
      RecyclerView searchRecycle = ViewBindings.findChildViewById(rootView, id);
      if (searchRecycle == null) {
        break missingId;
      }

      return new SearchFriendsActivityLayoutBinding((RelativeLayout) rootView, addressEdit,
          addressLayout, nodataText, progress, searchCard, searchRecycle);
    }
    // getResourceName turns the numeric id into its resource name for the message, so the report
    // names the view instead of showing an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
