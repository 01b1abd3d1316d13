/*
 * Holds typed references to the views of the info_dialog_settings_layout resource: six
 * MaterialCardViews, six MaterialCheckBoxes and a TextView, under a RelativeLayout root. Either
 * inflate overload creates the layout detached, optionally adds it to a parent, and passes the new
 * root to bind. bind finds each child by id in order and throws a NullPointerException naming the
 * first one that is absent, so a returned binding has every field set.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class InfoDialogSettingsLayoutBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the view it is given. getRoot can therefore return
   * it without the caller needing a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView card1;

  @NonNull
  public final MaterialCardView card2;

  @NonNull
  public final MaterialCardView card3;

  @NonNull
  public final MaterialCardView card4;

  @NonNull
  public final MaterialCardView card5;

  @NonNull
  public final MaterialCardView card6;

  @NonNull
  public final MaterialCheckBox tabNotify;

  @NonNull
  public final MaterialCheckBox tabRttcom;

  @NonNull
  public final MaterialCheckBox tabRttconf;

  @NonNull
  public final MaterialCheckBox tabSms;

  @NonNull
  public final MaterialCheckBox tabTrack;

  @NonNull
  public final MaterialCheckBox tabZone;

  @NonNull
  public final TextView title;

  /**
   * Private; bind calls it only once every lookup has returned a view.
   */
  private InfoDialogSettingsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView card1, @NonNull MaterialCardView card2,
      @NonNull MaterialCardView card3, @NonNull MaterialCardView card4,
      @NonNull MaterialCardView card5, @NonNull MaterialCardView card6,
      @NonNull MaterialCheckBox tabNotify, @NonNull MaterialCheckBox tabRttcom,
      @NonNull MaterialCheckBox tabRttconf, @NonNull MaterialCheckBox tabSms,
      @NonNull MaterialCheckBox tabTrack, @NonNull MaterialCheckBox tabZone,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.card4 = card4;
    this.card5 = card5;
    this.card6 = card6;
    this.tabNotify = tabNotify;
    this.tabRttcom = tabRttcom;
    this.tabRttconf = tabRttconf;
    this.tabSms = tabSms;
    this.tabTrack = tabTrack;
    this.tabZone = tabZone;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoDialogSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching, so the root gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoDialogSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent. When parent is given, it only supplies layout params for that root.
    View root = inflater.inflate(R.layout.info_dialog_settings_layout, parent, false);
    // attachToParent may be true only when parent is non-null, because addView is then called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the new root, not parent, so only this layout's own views are searched.
    return bind(root);
  }

  @NonNull
  public static InfoDialogSettingsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The label lets the first missing view skip all later lookups and the return. id then still
    // holds that view's id for the message.
    missingId: {
      id = R.id.card1;
      MaterialCardView card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.card2;
      MaterialCardView card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.card3;
      MaterialCardView card3 = ViewBindings.findChildViewById(rootView, id);
      if (card3 == null) {
        break missingId;
      }

      id = R.id.card4;
      MaterialCardView card4 = ViewBindings.findChildViewById(rootView, id);
      if (card4 == null) {
        break missingId;
      }

      id = R.id.card5;
      MaterialCardView card5 = ViewBindings.findChildViewById(rootView, id);
      if (card5 == null) {
        break missingId;
      }

      id = R.id.card6;
      MaterialCardView card6 = ViewBindings.findChildViewById(rootView, id);
      if (card6 == null) {
        break missingId;
      }

      id = R.id.tab_notify;
      MaterialCheckBox tabNotify = ViewBindings.findChildViewById(rootView, id);
      if (tabNotify == null) {
        break missingId;
      }

      id = R.id.tab_rttcom;
      MaterialCheckBox tabRttcom = ViewBindings.findChildViewById(rootView, id);
      if (tabRttcom == null) {
        break missingId;
      }

      id = R.id.tab_rttconf;
      MaterialCheckBox tabRttconf = ViewBindings.findChildViewById(rootView, id);
      if (tabRttconf == null) {
        break missingId;
      }

      id = R.id.tab_sms;
      MaterialCheckBox tabSms = ViewBindings.findChildViewById(rootView, id);
      if (tabSms == null) {
        break missingId;
      }

      id = R.id.tab_track;
      MaterialCheckBox tabTrack = ViewBindings.findChildViewById(rootView, id);
      if (tabTrack == null) {
        break missingId;
      }

      id = R.id.tab_zone;
      MaterialCheckBox tabZone = ViewBindings.findChildViewById(rootView, id);
      if (tabZone == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after all thirteen lookups succeed. A root that is not a RelativeLayout
      // therefore fails here with a ClassCastException rather than a missing-id error.
      return new InfoDialogSettingsLayoutBinding((RelativeLayout) rootView, card1, card2, card3,
          card4, card5, card6, tabNotify, tabRttcom, tabRttconf, tabSms, tabTrack, tabZone, title);
    }
    // getResourceName gives the full package:type/entry name, so the message points at the exact
    // id absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
