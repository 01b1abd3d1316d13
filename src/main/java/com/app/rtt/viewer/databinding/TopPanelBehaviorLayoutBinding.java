/*
 * Binds the top_panel_behavior_layout resource to typed fields. Its CardView root holds a
 * bottom-sheet drag handle, a ViewPager2 and a TabLayout, two image views, two relative layouts
 * and a grid layout. Both inflate overloads funnel into bind, which looks up the eight children by
 * id in declaration order and throws NullPointerException with the resource name of the first
 * missing one. The root itself fills topPanelSheet without a lookup, so getRoot and topPanelSheet
 * give the same CardView.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.tabs.TabLayout;

/**
 * Implements ViewBinding with getRoot narrowed to CardView.
 */
public final class TopPanelBehaviorLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout cardsLayout;

  @NonNull
  public final RelativeLayout fullParamCard;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ViewPager2 itemViewpager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ImageView topItemClose;

  @NonNull
  public final ImageView topItemParams;

  @NonNull
  public final GridLayout topPanelGridLayout;

  /**
   * Assigned from the root in bind rather than found by id, so no missing-view check covers it.
   */
  @NonNull
  public final CardView topPanelSheet;

  /**
   * Only stores references; the tab layout and the pager are not linked to each other here.
   */
  private TopPanelBehaviorLayoutBinding(@NonNull CardView rootView,
      @NonNull RelativeLayout cardsLayout, @NonNull RelativeLayout fullParamCard,
      @NonNull BottomSheetDragHandleView header, @NonNull ViewPager2 itemViewpager,
      @NonNull TabLayout tabLayout, @NonNull ImageView topItemClose,
      @NonNull ImageView topItemParams, @NonNull GridLayout topPanelGridLayout,
      @NonNull CardView topPanelSheet) {
    this.rootView = rootView;
    this.cardsLayout = cardsLayout;
    this.fullParamCard = fullParamCard;
    this.header = header;
    this.itemViewpager = itemViewpager;
    this.tabLayout = tabLayout;
    this.topItemClose = topItemClose;
    this.topItemParams = topItemParams;
    this.topPanelGridLayout = topPanelGridLayout;
    this.topPanelSheet = topPanelSheet;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TopPanelBehaviorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached and gets no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopPanelBehaviorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the CardView root rather than parent;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.top_panel_behavior_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from cards_layout to top_panel_grid_layout, and the first null ends the chain, so
   * the views after it are not searched.
   */
  @NonNull
  public static TopPanelBehaviorLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.cards_layout;
      RelativeLayout cardsLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardsLayout == null) {
        break missingId;
      }

      id = R.id.full_param_card;
      RelativeLayout fullParamCard = ViewBindings.findChildViewById(rootView, id);
      if (fullParamCard == null) {
        break missingId;
      }

      id = R.id.header;
      BottomSheetDragHandleView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.item_viewpager;
      // Found like the other views and typed by a generic cast; a different view class under
      // item_viewpager fails with ClassCastException here.
      ViewPager2 itemViewpager = ViewBindings.findChildViewById(rootView, id);
      if (itemViewpager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.top_item_close;
      ImageView topItemClose = ViewBindings.findChildViewById(rootView, id);
      if (topItemClose == null) {
        break missingId;
      }

      id = R.id.top_item_params;
      ImageView topItemParams = ViewBindings.findChildViewById(rootView, id);
      if (topItemParams == null) {
        break missingId;
      }

      id = R.id.top_panel_grid_layout;
      GridLayout topPanelGridLayout = ViewBindings.findChildViewById(rootView, id);
      if (topPanelGridLayout == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a missing child is reported before a root of the
      // wrong type is detected.
      CardView topPanelSheet = (CardView) rootView;

      // rootView is cast again, so the first constructor argument and topPanelSheet are the same
      // object.
      return new TopPanelBehaviorLayoutBinding((CardView) rootView, cardsLayout, fullParamCard,
          header, itemViewpager, tabLayout, topItemClose, topItemParams, topPanelGridLayout,
          topPanelSheet);
    }
    // For example, if header is absent, id is R.id.header here because cards_layout and
    // full_param_card were found first, and the message names header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
