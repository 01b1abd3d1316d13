/*
 * Binds the views of the tracks bottom dialog layout to typed final fields, so callers reach each
 * child without doing their own lookups. Both inflate overloads build the view tree and hand it to
 * bind. bind looks up every required child by id, casts the root to a CardView and passes them all
 * to the private constructor. A binding is created only once every lookup has succeeded. Otherwise
 * the first absent id ends in a NullPointerException that names it. The fields hold references, so
 * the binding and the view tree share the same view objects.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Every public view field is final and set once in the constructor, so a binding stays tied to the
 * tree it was built from; a re-inflated tree needs a new binding.
 */
public final class TracksBottomDialogLayoutBinding implements ViewBinding {
  /**
   * The CardView returned by getRoot. It is the same object stored in tracksBottomSheet, because
   * bind casts the one root for both.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final MaterialCheckBox cacheCheck;

  @NonNull
  public final View devider;

  @NonNull
  public final View devider1;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final RelativeLayout hLayout;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final RelativeLayout hourLayout;

  @NonNull
  public final ImageView hourSetButton;

  @NonNull
  public final TextView hourTrackTitle;

  @NonNull
  public final ImageView i1;

  @NonNull
  public final ImageView i2;

  @NonNull
  public final ImageView i3;

  @NonNull
  public final ImageView i4;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView iconTitle;

  @NonNull
  public final ImageView itr;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final RelativeLayout selectDayLayout;

  @NonNull
  public final TextView titleBottom;

  @NonNull
  public final RelativeLayout todayLayout;

  @NonNull
  public final ImageView trackClearBottomButton;

  @NonNull
  public final TextView trackerBottomCount;

  @NonNull
  public final RelativeLayout trackerBottomLayout;

  @NonNull
  public final CardView tracksBottomSheet;

  @NonNull
  public final RelativeLayout yestodayLayout;

  /**
   * Private, so bind is the only way in and every argument has already passed its null check
   * there. The constructor only stores references and checks nothing itself.
   */
  private TracksBottomDialogLayoutBinding(@NonNull CardView rootView,
                                          @NonNull MaterialCheckBox cacheCheck, @NonNull View devider,
                                          @NonNull View devider1, @NonNull TextView groupTitleText,
                                          @NonNull RelativeLayout hLayout,
                                          @NonNull BottomSheetDragHandleView header,
                                          @NonNull RelativeLayout hourLayout,
                                          @NonNull ImageView hourSetButton,
                                          @NonNull TextView hourTrackTitle, @NonNull ImageView i1,
                                          @NonNull ImageView i2, @NonNull ImageView i3,
                                          @NonNull ImageView i4, @NonNull ImageView icon1,
                                          @NonNull ImageView iconTitle, @NonNull ImageView itr,
                                          @NonNull NestedScrollView scroll,
                                          @NonNull RelativeLayout selectDayLayout,
                                          @NonNull TextView titleBottom,
                                          @NonNull RelativeLayout todayLayout,
                                          @NonNull ImageView trackClearBottomButton,
                                          @NonNull TextView trackerBottomCount,
                                          @NonNull RelativeLayout trackerBottomLayout,
                                          @NonNull CardView tracksBottomSheet,
                                          @NonNull RelativeLayout yestodayLayout) {
    this.rootView = rootView;
    this.cacheCheck = cacheCheck;
    this.devider = devider;
    this.devider1 = devider1;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.hourLayout = hourLayout;
    this.hourSetButton = hourSetButton;
    this.hourTrackTitle = hourTrackTitle;
    this.i1 = i1;
    this.i2 = i2;
    this.i3 = i3;
    this.i4 = i4;
    this.icon1 = icon1;
    this.iconTitle = iconTitle;
    this.itr = itr;
    this.scroll = scroll;
    this.selectDayLayout = selectDayLayout;
    this.titleBottom = titleBottom;
    this.todayLayout = todayLayout;
    this.trackClearBottomButton = trackClearBottomButton;
    this.trackerBottomCount = trackerBottomCount;
    this.trackerBottomLayout = trackerBottomLayout;
    this.tracksBottomSheet = tracksBottomSheet;
    this.yestodayLayout = yestodayLayout;
  }

  /**
   * Returns the stored root typed as CardView rather than View, so callers get CardView methods
   * without a cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TracksBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TracksBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflate with attachToRoot true would return the
    // parent instead of the layout root that bind needs. The parent, when given, still supplies
    // layout params for the root.
    View root = inflater.inflate(R.layout.tracks_bottom_dialog_layout, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh tree whether or not it was attached, so a missing view throws after
    // addView has already placed the root in the parent.
    return bind(root);
  }

  @NonNull
  public static TracksBottomDialogLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view leaves the block with its id kept for the error message.
    int id;
    // Lookups run in a fixed order, so when several views are absent the message names only the
    // first one reached. For example, with both devider and scroll missing, id still holds
    // R.id.devider at the break.
    missingId: {
      id = R.id.cache_check;
      // findChildViewById searches the root's descendants, and its generic result is cast to the
      // declared type. An id bound to a view of another class therefore fails with
      // ClassCastException rather than reaching the null check.
      MaterialCheckBox cacheCheck = ViewBindings.findChildViewById(rootView, id);
      if (cacheCheck == null) {
        break missingId;
      }

      id = R.id.devider;
      View devider = ViewBindings.findChildViewById(rootView, id);
      if (devider == null) {
        break missingId;
      }

      id = R.id.devider1;
      View devider1 = ViewBindings.findChildViewById(rootView, id);
      if (devider1 == null) {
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

      id = R.id.hour_layout;
      RelativeLayout hourLayout = ViewBindings.findChildViewById(rootView, id);
      if (hourLayout == null) {
        break missingId;
      }

      id = R.id.hour_set_button;
      ImageView hourSetButton = ViewBindings.findChildViewById(rootView, id);
      if (hourSetButton == null) {
        break missingId;
      }

      id = R.id.hour_track_title;
      TextView hourTrackTitle = ViewBindings.findChildViewById(rootView, id);
      if (hourTrackTitle == null) {
        break missingId;
      }

      id = R.id.i1;
      ImageView i1 = ViewBindings.findChildViewById(rootView, id);
      if (i1 == null) {
        break missingId;
      }

      id = R.id.i2;
      ImageView i2 = ViewBindings.findChildViewById(rootView, id);
      if (i2 == null) {
        break missingId;
      }

      id = R.id.i3;
      ImageView i3 = ViewBindings.findChildViewById(rootView, id);
      if (i3 == null) {
        break missingId;
      }

      id = R.id.i4;
      ImageView i4 = ViewBindings.findChildViewById(rootView, id);
      if (i4 == null) {
        break missingId;
      }

      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon_title;
      ImageView iconTitle = ViewBindings.findChildViewById(rootView, id);
      if (iconTitle == null) {
        break missingId;
      }

      id = R.id.itr;
      ImageView itr = ViewBindings.findChildViewById(rootView, id);
      if (itr == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.select_day_layout;
      RelativeLayout selectDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectDayLayout == null) {
        break missingId;
      }

      id = R.id.title_bottom;
      TextView titleBottom = ViewBindings.findChildViewById(rootView, id);
      if (titleBottom == null) {
        break missingId;
      }

      id = R.id.today_layout;
      RelativeLayout todayLayout = ViewBindings.findChildViewById(rootView, id);
      if (todayLayout == null) {
        break missingId;
      }

      id = R.id.track_clear_bottom_button;
      ImageView trackClearBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (trackClearBottomButton == null) {
        break missingId;
      }

      id = R.id.tracker_bottom_count;
      TextView trackerBottomCount = ViewBindings.findChildViewById(rootView, id);
      if (trackerBottomCount == null) {
        break missingId;
      }

      id = R.id.tracker_bottom_layout;
      RelativeLayout trackerBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackerBottomLayout == null) {
        break missingId;
      }

      // This is the root itself, taken with no lookup, so it can never trigger the missing-id
      // path. The cast throws ClassCastException if the layout root is not a CardView. Because it
      // comes before the yestoday_layout lookup, a wrong root type fails first even if that view
      // is also absent.
      CardView tracksBottomSheet = (CardView) rootView;

      id = R.id.yestoday_layout;
      RelativeLayout yestodayLayout = ViewBindings.findChildViewById(rootView, id);
      if (yestodayLayout == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which is what makes the @NonNull field
      // annotations hold.
      return new TracksBottomDialogLayoutBinding((CardView) rootView, cacheCheck, devider,
          devider1, groupTitleText, hLayout, header, hourLayout, hourSetButton, hourTrackTitle, i1,
          i2, i3, i4, icon1, iconTitle, itr, scroll, selectDayLayout, titleBottom, todayLayout,
          trackClearBottomButton, trackerBottomCount, trackerBottomLayout, tracksBottomSheet,
          yestodayLayout);
    }
    // Reached only through a break, with id holding the lookup that failed. getResourceName
    // renders it in package:type/entry form, so a missing hour_layout gives a message ending in
    // id/hour_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
