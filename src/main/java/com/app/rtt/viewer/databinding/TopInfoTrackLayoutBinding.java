/*
 * Holds typed references to the views of the top_info_track_layout resource, whose root is a
 * LinearLayoutCompat holding checkboxes, radio buttons, text and image views, a seek bar and
 * nested layouts. Both inflate overloads build the view tree and pass its root to bind. Bind looks
 * up each required child by id in a fixed order and either builds the binding or throws, naming
 * the first id it failed to find. Every reference is final and set once by the private
 * constructor, so callers get a binding only from inflate or bind and then read the views as
 * public fields.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * Implements ViewBinding so generic code can reach the layout root through getRoot, with the
 * return type narrowed to LinearLayoutCompat.
 */
public final class TopInfoTrackLayoutBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind makes it the same object as topInfoTrack.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialCheckBox cacheCheckDlg;

  @NonNull
  public final MaterialCheckBox colorCheckbox;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView mDateClearButton;

  @NonNull
  public final MaterialCheckBox moveCheckbox;

  @NonNull
  public final RadioButton multipeBtn;

  @NonNull
  public final RadioButton periodBtn;

  @NonNull
  public final RadioGroup periodGroup;

  @NonNull
  public final LinearLayout timeInfoTrackLayout;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView title1;

  @NonNull
  public final RelativeLayout topDateLayout;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot return
   * the same LinearLayoutCompat.
   */
  @NonNull
  public final LinearLayoutCompat topInfoTrack;

  @NonNull
  public final TextView trackTimeFrom;

  @NonNull
  public final TextView trackTimeTo;

  @NonNull
  public final TextView trackerCount;

  @NonNull
  public final RelativeLayout trackerLayout;

  @NonNull
  public final TextView zoomLabel;

  @NonNull
  public final SeekBar zoomSeekbar;

  @NonNull
  public final TextView zoomText;

  /**
   * Private so instances come only from bind, which has already found every argument non-null; the
   * constructor only stores them.
   */
  private TopInfoTrackLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialCheckBox cacheCheckDlg, @NonNull MaterialCheckBox colorCheckbox,
      @NonNull TextView dateLabel, @NonNull TextView dateText, @NonNull ImageView icon1,
      @NonNull ImageView mDateClearButton, @NonNull MaterialCheckBox moveCheckbox,
      @NonNull RadioButton multipeBtn, @NonNull RadioButton periodBtn,
      @NonNull RadioGroup periodGroup, @NonNull LinearLayout timeInfoTrackLayout,
      @NonNull TextView timeLabel, @NonNull TextView title1, @NonNull RelativeLayout topDateLayout,
      @NonNull LinearLayoutCompat topInfoTrack, @NonNull TextView trackTimeFrom,
      @NonNull TextView trackTimeTo, @NonNull TextView trackerCount,
      @NonNull RelativeLayout trackerLayout, @NonNull TextView zoomLabel,
      @NonNull SeekBar zoomSeekbar, @NonNull TextView zoomText) {
    this.rootView = rootView;
    this.cacheCheckDlg = cacheCheckDlg;
    this.colorCheckbox = colorCheckbox;
    this.dateLabel = dateLabel;
    this.dateText = dateText;
    this.icon1 = icon1;
    this.mDateClearButton = mDateClearButton;
    this.moveCheckbox = moveCheckbox;
    this.multipeBtn = multipeBtn;
    this.periodBtn = periodBtn;
    this.periodGroup = periodGroup;
    this.timeInfoTrackLayout = timeInfoTrackLayout;
    this.timeLabel = timeLabel;
    this.title1 = title1;
    this.topDateLayout = topDateLayout;
    this.topInfoTrack = topInfoTrack;
    this.trackTimeFrom = trackTimeFrom;
    this.trackTimeTo = trackTimeTo;
    this.trackerCount = trackerCount;
    this.trackerLayout = trackerLayout;
    this.zoomLabel = zoomLabel;
    this.zoomSeekbar = zoomSeekbar;
    this.zoomText = zoomText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // The ViewBinding interface declares View, and the covariant return lets callers use
    // LinearLayoutCompat members without a cast.
    return rootView;
  }

  @NonNull
  public static TopInfoTrackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no LayoutParams from a parent and stays detached until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopInfoTrackLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams suited to parent
    // but still return the layout's own root; with attachToRoot true it would return parent, which
    // bind could not use as the root.
    View root = inflater.inflate(R.layout.top_info_track_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be the root of top_info_track_layout; a root that is not a
   * LinearLayoutCompat fails the cast with ClassCastException.
   */
  @NonNull
  public static TopInfoTrackLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the return, so the code after
    // the block runs only on failure, and a binding is built only when all lookups succeed.
    missingId: {
      id = R.id.cache_check_dlg;
      // findChildViewById searches the views under rootView and returns null when none has the id.
      // The declared type is applied by a generic cast, so a view of a different class under this
      // id fails with ClassCastException at the assignment.
      MaterialCheckBox cacheCheckDlg = ViewBindings.findChildViewById(rootView, id);
      if (cacheCheckDlg == null) {
        break missingId;
      }

      id = R.id.color_checkbox;
      MaterialCheckBox colorCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (colorCheckbox == null) {
        break missingId;
      }

      id = R.id.date_label;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.m_date_clear_button;
      ImageView mDateClearButton = ViewBindings.findChildViewById(rootView, id);
      if (mDateClearButton == null) {
        break missingId;
      }

      id = R.id.move_checkbox;
      MaterialCheckBox moveCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (moveCheckbox == null) {
        break missingId;
      }

      id = R.id.multipe_btn;
      RadioButton multipeBtn = ViewBindings.findChildViewById(rootView, id);
      if (multipeBtn == null) {
        break missingId;
      }

      id = R.id.period_btn;
      RadioButton periodBtn = ViewBindings.findChildViewById(rootView, id);
      if (periodBtn == null) {
        break missingId;
      }

      id = R.id.period_group;
      RadioGroup periodGroup = ViewBindings.findChildViewById(rootView, id);
      if (periodGroup == null) {
        break missingId;
      }

      id = R.id.time_info_track_layout;
      LinearLayout timeInfoTrackLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeInfoTrackLayout == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.top_date_layout;
      RelativeLayout topDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (topDateLayout == null) {
        break missingId;
      }

      // The root fills topInfoTrack without a lookup and records no id. Because this cast runs
      // between lookups, a root of the wrong type throws ClassCastException before track_time_from
      // and the later ids are checked.
      LinearLayoutCompat topInfoTrack = (LinearLayoutCompat) rootView;

      id = R.id.track_time_from;
      TextView trackTimeFrom = ViewBindings.findChildViewById(rootView, id);
      if (trackTimeFrom == null) {
        break missingId;
      }

      id = R.id.track_time_to;
      TextView trackTimeTo = ViewBindings.findChildViewById(rootView, id);
      if (trackTimeTo == null) {
        break missingId;
      }

      id = R.id.tracker_count;
      TextView trackerCount = ViewBindings.findChildViewById(rootView, id);
      if (trackerCount == null) {
        break missingId;
      }

      id = R.id.tracker_layout;
      RelativeLayout trackerLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackerLayout == null) {
        break missingId;
      }

      id = R.id.zoom_label;
      TextView zoomLabel = ViewBindings.findChildViewById(rootView, id);
      if (zoomLabel == null) {
        break missingId;
      }

      id = R.id.zoom_seekbar;
      SeekBar zoomSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (zoomSeekbar == null) {
        break missingId;
      }

      id = R.id.zoom_text;
      TextView zoomText = ViewBindings.findChildViewById(rootView, id);
      if (zoomText == null) {
        break missingId;
      }

      // Reached only when every lookup found a view; rootView is cast again for the root field,
      // giving the same object as topInfoTrack.
      return new TopInfoTrackLayoutBinding((LinearLayoutCompat) rootView, cacheCheckDlg,
          colorCheckbox, dateLabel, dateText, icon1, mDateClearButton, moveCheckbox, multipeBtn,
          periodBtn, periodGroup, timeInfoTrackLayout, timeLabel, title1, topDateLayout,
          topInfoTrack, trackTimeFrom, trackTimeTo, trackerCount, trackerLayout, zoomLabel,
          zoomSeekbar, zoomText);
    }
    // Reached only through a break, so id still holds the lookup that failed and the message names
    // the first missing view in lookup order. For example, if date_label and zoom_text are both
    // absent, the message reports date_label and zoom_text is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers need no catch; the message joins the fixed
    // prefix with the full resource name of the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
