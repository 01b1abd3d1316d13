/*
 * Binds tile_select_bottom_dialog_layout, whose root is a CardView, to typed fields covering a
 * drag handle, a MaterialSwitch, a MaterialButton, a RecyclerView and several surrounding layouts
 * and views. Both inflate overloads create the tree and call bind. bind looks up ten child ids in
 * a fixed order and throws with the resource name of the first missing one. mapSelectBottomSheet
 * is the one field that is not looked up: bind assigns it the root itself, so it and getRoot() are
 * the same CardView.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class TileSelectBottomDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout deviceSelectButtonsLayout;

  /**
   * Typed only as View, so callers get no widget-specific methods through this field.
   */
  @NonNull
  public final View devider;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final RelativeLayout hLayout;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView iconMapTitle;

  @NonNull
  public final MaterialSwitch invertSwitch;

  /**
   * Refers to the same object as rootView, because bind fills both from the root.
   */
  @NonNull
  public final CardView mapSelectBottomSheet;

  @NonNull
  public final MaterialButton mapSetBottomButton;

  @NonNull
  public final LinearLayout rvLayout;

  @NonNull
  public final RecyclerView tileSelectBottomRecyclerView;

  /**
   * Receives the root twice, once as rootView and once as mapSelectBottomSheet; bind passes the
   * same CardView for both.
   */
  private TileSelectBottomDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull LinearLayout deviceSelectButtonsLayout, @NonNull View devider,
      @NonNull TextView groupTitleText, @NonNull RelativeLayout hLayout,
      @NonNull BottomSheetDragHandleView header, @NonNull ImageView iconMapTitle,
      @NonNull MaterialSwitch invertSwitch, @NonNull CardView mapSelectBottomSheet,
      @NonNull MaterialButton mapSetBottomButton, @NonNull LinearLayout rvLayout,
      @NonNull RecyclerView tileSelectBottomRecyclerView) {
    this.rootView = rootView;
    this.deviceSelectButtonsLayout = deviceSelectButtonsLayout;
    this.devider = devider;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconMapTitle = iconMapTitle;
    this.invertSwitch = invertSwitch;
    this.mapSelectBottomSheet = mapSelectBottomSheet;
    this.mapSetBottomButton = mapSetBottomButton;
    this.rvLayout = rvLayout;
    this.tileSelectBottomRecyclerView = tileSelectBottomRecyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TileSelectBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TileSelectBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters; attaching happens below when requested,
    // so a null parent together with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.tile_select_bottom_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TileSelectBottomDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ids are checked in alphabetical order, device_select_buttons_layout first and
    // tile_select_bottom_recycler_view last. If both header and rv_layout are absent, the
    // exception names header, since the break happens before rv_layout is searched.
    missingId: {
      id = R.id.device_select_buttons_layout;
      LinearLayout deviceSelectButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectButtonsLayout == null) {
        break missingId;
      }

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

      id = R.id.icon_map_title;
      ImageView iconMapTitle = ViewBindings.findChildViewById(rootView, id);
      if (iconMapTitle == null) {
        break missingId;
      }

      id = R.id.invert_switch;
      MaterialSwitch invertSwitch = ViewBindings.findChildViewById(rootView, id);
      if (invertSwitch == null) {
        break missingId;
      }

      // Taken from the root instead of a child lookup, so this field can never raise the
      // missing-view exception. The cast does run before the remaining three lookups, though: a
      // root that is not a CardView throws ClassCastException here even if a later id is also
      // missing.
      CardView mapSelectBottomSheet = (CardView) rootView;

      id = R.id.map_set_bottom_button;
      MaterialButton mapSetBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (mapSetBottomButton == null) {
        break missingId;
      }

      id = R.id.rv_layout;
      LinearLayout rvLayout = ViewBindings.findChildViewById(rootView, id);
      if (rvLayout == null) {
        break missingId;
      }

      id = R.id.tile_select_bottom_recycler_view;
      RecyclerView tileSelectBottomRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tileSelectBottomRecyclerView == null) {
        break missingId;
      }

      // This cast repeats the one already made for mapSelectBottomSheet, so by this point it
      // cannot fail.
      return new TileSelectBottomDialogLayoutBinding((CardView) rootView,
          deviceSelectButtonsLayout, devider, groupTitleText, hLayout, header, iconMapTitle,
          invertSwitch, mapSelectBottomSheet, mapSetBottomButton, rvLayout,
          tileSelectBottomRecyclerView);
    }
    // id holds the id of the lookup that returned null; getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
