/*
 * Binds the views of the select_tracks_bottom_dialog_layout resource, a CardView holding a header
 * row and a RecyclerView, to typed final fields. Both inflate overloads end in bind. bind checks
 * six required children by id in order and throws a NullPointerException naming the first one that
 * is absent. Otherwise it builds the binding, with the root CardView also exposed as
 * trackSelectBottomSheet.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;

public final class SelectTracksBottomDialogLayoutBinding implements ViewBinding {
  /**
   * getRoot returns this. It is the same object as trackSelectBottomSheet.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View devider;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final RelativeLayout hLayout;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView iconTitle;

  @NonNull
  public final RecyclerView trackSelectBottomRecyclerView;

  /**
   * bind sets this from the root view by a cast, so it is never a separate child.
   */
  @NonNull
  public final CardView trackSelectBottomSheet;

  private SelectTracksBottomDialogLayoutBinding(@NonNull CardView rootView, @NonNull View devider,
      @NonNull TextView groupTitleText, @NonNull RelativeLayout hLayout,
      @NonNull BottomSheetDragHandleView header, @NonNull ImageView iconTitle,
      @NonNull RecyclerView trackSelectBottomRecyclerView,
      @NonNull CardView trackSelectBottomSheet) {
    this.rootView = rootView;
    this.devider = devider;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
    this.trackSelectBottomRecyclerView = trackSelectBottomRecyclerView;
    this.trackSelectBottomSheet = trackSelectBottomSheet;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTracksBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTracksBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout's own root, which is
    // then passed to bind.
    View root = inflater.inflate(R.layout.select_tracks_bottom_dialog_layout, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectTracksBottomDialogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup lets the code after the block know which view was missing. For
    // example, if only track_select_bottom_recycler_view is absent, the five earlier lookups
    // succeed and id ends as R.id.track_select_bottom_recycler_view.
    missingId: {
      id = R.id.devider;
      View devider = ViewBindings.findChildViewById(rootView, id);
      if (devider == null) {
        break missingId;
      }

      id = R.id.group_title_text;
      TextView groupTitleText = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleText == null) {
        break missingId;
      }

      id = R.id.h_layout;
      RelativeLayout hLayout = ViewBindings.findChildViewById(rootView, id);
      if (hLayout == null) {
        break missingId;
      }

      id = R.id.header;
      BottomSheetDragHandleView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon_title;
      ImageView iconTitle = ViewBindings.findChildViewById(rootView, id);
      if (iconTitle == null) {
        break missingId;
      }

      id = R.id.track_select_bottom_recycler_view;
      RecyclerView trackSelectBottomRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (trackSelectBottomRecyclerView == null) {
        break missingId;
      }

      // Throws a ClassCastException if the inflated root is not a CardView.
      CardView trackSelectBottomSheet = (CardView) rootView;

      return new SelectTracksBottomDialogLayoutBinding((CardView) rootView, devider, groupTitleText,
          hLayout, header, iconTitle, trackSelectBottomRecyclerView, trackSelectBottomSheet);
    }
    // Reached only by a break. The id from the failed step becomes a resource name in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
