/*
 * Binds tile_list_layout, whose root is a RelativeLayout, to seven final fields: two ImageButtons,
 * a RelativeLayout, a RecyclerView, a LinearLayout, a TextView and a MaterialCardView. Both
 * inflate overloads produce the view tree and delegate to bind. bind resolves the seven ids in a
 * fixed order and either returns a fully populated binding or throws with the resource name of the
 * first missing id. The binding only stores references; it sets no adapter, listener or visibility
 * on these views.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class TileListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final RelativeLayout buttonsLayout;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final RecyclerView linkRecycleview;

  @NonNull
  public final LinearLayout noItemLayout;

  @NonNull
  public final TextView noitemText;

  @NonNull
  public final MaterialCardView trackerRecycle;

  /**
   * Only bind calls this, so every argument has already passed a null check.
   */
  private TileListLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton addButton,
      @NonNull RelativeLayout buttonsLayout, @NonNull ImageButton deleteButton,
      @NonNull RecyclerView linkRecycleview, @NonNull LinearLayout noItemLayout,
      @NonNull TextView noitemText, @NonNull MaterialCardView trackerRecycle) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.buttonsLayout = buttonsLayout;
    this.deleteButton = deleteButton;
    this.linkRecycleview = linkRecycleview;
    this.noItemLayout = noItemLayout;
    this.noitemText = noitemText;
    this.trackerRecycle = trackerRecycle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TileListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TileListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the root is added to it in the branch below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tile_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TileListLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order is add_button, buttons_layout, delete_button, link_recycleview, no_item_layout,
    // noitem_text, tracker_recycle. With delete_button and noitem_text both missing, id is
    // delete_button when the block is left, and that is the name reported.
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

      id = R.id.link_recycleview;
      RecyclerView linkRecycleview = ViewBindings.findChildViewById(rootView, id);
      if (linkRecycleview == null) {
        break missingId;
      }

      id = R.id.no_item_layout;
      LinearLayout noItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (noItemLayout == null) {
        break missingId;
      }

      id = R.id.noitem_text;
      TextView noitemText = ViewBindings.findChildViewById(rootView, id);
      if (noitemText == null) {
        break missingId;
      }

      id = R.id.tracker_recycle;
      MaterialCardView trackerRecycle = ViewBindings.findChildViewById(rootView, id);
      if (trackerRecycle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise this cast throws ClassCastException after all
      // lookups succeeded.
      return new TileListLayoutBinding((RelativeLayout) rootView, addButton, buttonsLayout,
          deleteButton, linkRecycleview, noItemLayout, noitemText, trackerRecycle);
    }
    // Converts the numeric id into its package:type/entry resource name so the message shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
