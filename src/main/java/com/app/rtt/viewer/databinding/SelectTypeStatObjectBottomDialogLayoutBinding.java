/*
 * Binds the views of the select_type_stat_object_bottom_dialog_layout resource, a CardView with a
 * header row and a RecyclerView, to typed final fields. Both inflate overloads end in bind. bind
 * looks up each required child in a fixed order and throws a NullPointerException naming the first
 * missing one. The root CardView is stored again as statTypeBottomSheet.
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

public final class SelectTypeStatObjectBottomDialogLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot and identical to statTypeBottomSheet.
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

  /**
   * bind assigns this from a cast of the root, not from a child lookup.
   */
  @NonNull
  public final CardView statTypeBottomSheet;

  @NonNull
  public final RecyclerView typeRecyclerView;

  private SelectTypeStatObjectBottomDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull View devider, @NonNull TextView groupTitleText, @NonNull RelativeLayout hLayout,
      @NonNull BottomSheetDragHandleView header, @NonNull ImageView iconTitle,
      @NonNull CardView statTypeBottomSheet, @NonNull RecyclerView typeRecyclerView) {
    this.rootView = rootView;
    this.devider = devider;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
    this.statTypeBottomSheet = statTypeBottomSheet;
    this.typeRecyclerView = typeRecyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectTypeStatObjectBottomDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent, so the view comes back detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectTypeStatObjectBottomDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the inflated root itself is returned and bound.
    // Attachment happens on the next lines.
    View root = inflater.inflate(R.layout.select_type_stat_object_bottom_dialog_layout, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectTypeStatObjectBottomDialogLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is recorded before its lookup, so a null result exits with id still naming that
    // view. For example, a missing icon_title leaves id as R.id.icon_title.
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

      // The cast comes before the type_recycler_view lookup. A root that is not a CardView
      // therefore throws a ClassCastException even if type_recycler_view is also missing.
      CardView statTypeBottomSheet = (CardView) rootView;

      id = R.id.type_recycler_view;
      RecyclerView typeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (typeRecyclerView == null) {
        break missingId;
      }

      return new SelectTypeStatObjectBottomDialogLayoutBinding((CardView) rootView, devider,
          groupTitleText, hLayout, header, iconTitle, statTypeBottomSheet, typeRecyclerView);
    }
    // getResourceName turns the id left by the failed step into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
