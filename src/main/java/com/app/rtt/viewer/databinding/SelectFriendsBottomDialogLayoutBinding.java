/*
 * Binds the select_friends_bottom_dialog_layout resource, whose top view is a CardView, to eight
 * view fields. They are a divider, an apply button, a RecyclerView, a title text with an icon, a
 * header RelativeLayout, a BottomSheetDragHandleView and the card itself as friendsBottomSheet.
 * inflate builds the tree and delegates to bind. bind fills friendsBottomSheet from the root
 * rather than by an id lookup, so that field and getRoot return the same object.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class SelectFriendsBottomDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Declared as plain View, so any view class under this id passes the lookup. Class-specific
   * methods need a cast.
   */
  @NonNull
  public final View devider;

  @NonNull
  public final Button friendBottomApplyButton;

  @NonNull
  public final RecyclerView friendRecycle;

  /**
   * The same reference as rootView, set in bind without a lookup.
   */
  @NonNull
  public final CardView friendsBottomSheet;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final RelativeLayout hLayout;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView iconTitle;

  private SelectFriendsBottomDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull View devider, @NonNull Button friendBottomApplyButton,
      @NonNull RecyclerView friendRecycle, @NonNull CardView friendsBottomSheet,
      @NonNull TextView groupTitleText, @NonNull RelativeLayout hLayout,
      @NonNull BottomSheetDragHandleView header, @NonNull ImageView iconTitle) {
    this.rootView = rootView;
    this.devider = devider;
    this.friendBottomApplyButton = friendBottomApplyButton;
    this.friendRecycle = friendRecycle;
    this.friendsBottomSheet = friendsBottomSheet;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectFriendsBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectFriendsBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the returned view is the CardView itself. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.select_friends_bottom_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectFriendsBottomDialogLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // The first null lookup breaks out with id naming that view. For example, a missing
    // friend_recycle stops bind before group_title_text and the later views are searched.
    missingId: {
      id = R.id.devider;
      View devider = ViewBindings.findChildViewById(rootView, id);
      if (devider == null) {
        break missingId;
      }

      id = R.id.friend_bottom_apply_button;
      Button friendBottomApplyButton = ViewBindings.findChildViewById(rootView, id);
      if (friendBottomApplyButton == null) {
        break missingId;
      }

      id = R.id.friend_recycle;
      RecyclerView friendRecycle = ViewBindings.findChildViewById(rootView, id);
      if (friendRecycle == null) {
        break missingId;
      }

      // The card that carries this id is the root, and findChildViewById searches only below the
      // root, so the root is cast instead. No null check is needed, but a root that is not a
      // CardView throws ClassCastException here.
      CardView friendsBottomSheet = (CardView) rootView;

      // id still holds friend_recycle from the previous step. That does no harm, because it is
      // reassigned here before the next break can read it.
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

      // rootView and friendsBottomSheet are passed as the same reference.
      return new SelectFriendsBottomDialogLayoutBinding((CardView) rootView, devider,
          friendBottomApplyButton, friendRecycle, friendsBottomSheet, groupTitleText, hLayout,
          header, iconTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
