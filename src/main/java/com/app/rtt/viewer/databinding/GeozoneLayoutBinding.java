/*
 * Holds typed references to the views of the geozone_layout resource, so callers can reach them
 * without repeated lookups. The views form four parallel zone blocks. Each block has a
 * RelativeLayout, an ImageView label, a more button and name, enable and alert title/text pairs,
 * and there is also one MaterialCardView. inflate adds the layout straight into a parent the
 * caller supplies and then hands that parent to bind, so the binding's root is the parent itself.
 * bind resolves every id in a fixed order. It either returns a binding with all fields set or
 * throws a NullPointerException naming the first id it could not find.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Every field is final and set once in the private constructor, so a binding never changes which
 * views it points at. To point at a different view tree, call bind again on that tree.
 */
public final class GeozoneLayoutBinding implements ViewBinding {
  /**
   * The View passed to bind. After inflate this is the caller's parent, not a view created here,
   * because the layout's children are added directly into that parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ImageView moreButton2;

  @NonNull
  public final ImageView moreButton3;

  @NonNull
  public final ImageView moreButton4;

  @NonNull
  public final MaterialCardView title2Card;

  @NonNull
  public final ImageView zone1Label;

  @NonNull
  public final RelativeLayout zone1Layout;

  @NonNull
  public final ImageView zone2Label;

  @NonNull
  public final RelativeLayout zone2Layout;

  @NonNull
  public final ImageView zone3Label;

  @NonNull
  public final RelativeLayout zone3Layout;

  @NonNull
  public final ImageView zone4Label;

  @NonNull
  public final RelativeLayout zone4Layout;

  @NonNull
  public final TextView zoneAlertText;

  @NonNull
  public final TextView zoneAlertText2;

  @NonNull
  public final TextView zoneAlertText3;

  @NonNull
  public final TextView zoneAlertText4;

  @NonNull
  public final TextView zoneAlertTitle;

  @NonNull
  public final TextView zoneAlertTitle2;

  @NonNull
  public final TextView zoneAlertTitle3;

  @NonNull
  public final TextView zoneAlertTitle4;

  @NonNull
  public final TextView zoneEnableText;

  @NonNull
  public final TextView zoneEnableText2;

  @NonNull
  public final TextView zoneEnableText3;

  @NonNull
  public final TextView zoneEnableText4;

  @NonNull
  public final TextView zoneEnableTitle;

  @NonNull
  public final TextView zoneEnableTitle2;

  @NonNull
  public final TextView zoneEnableTitle3;

  @NonNull
  public final TextView zoneEnableTitle4;

  @NonNull
  public final TextView zoneNameText;

  @NonNull
  public final TextView zoneNameText2;

  @NonNull
  public final TextView zoneNameText3;

  @NonNull
  public final TextView zoneNameText4;

  private GeozoneLayoutBinding(@NonNull View rootView, @NonNull ImageView moreButton,
      @NonNull ImageView moreButton2, @NonNull ImageView moreButton3,
      @NonNull ImageView moreButton4, @NonNull MaterialCardView title2Card,
      @NonNull ImageView zone1Label, @NonNull RelativeLayout zone1Layout,
      @NonNull ImageView zone2Label, @NonNull RelativeLayout zone2Layout,
      @NonNull ImageView zone3Label, @NonNull RelativeLayout zone3Layout,
      @NonNull ImageView zone4Label, @NonNull RelativeLayout zone4Layout,
      @NonNull TextView zoneAlertText, @NonNull TextView zoneAlertText2,
      @NonNull TextView zoneAlertText3, @NonNull TextView zoneAlertText4,
      @NonNull TextView zoneAlertTitle, @NonNull TextView zoneAlertTitle2,
      @NonNull TextView zoneAlertTitle3, @NonNull TextView zoneAlertTitle4,
      @NonNull TextView zoneEnableText, @NonNull TextView zoneEnableText2,
      @NonNull TextView zoneEnableText3, @NonNull TextView zoneEnableText4,
      @NonNull TextView zoneEnableTitle, @NonNull TextView zoneEnableTitle2,
      @NonNull TextView zoneEnableTitle3, @NonNull TextView zoneEnableTitle4,
      @NonNull TextView zoneNameText, @NonNull TextView zoneNameText2,
      @NonNull TextView zoneNameText3, @NonNull TextView zoneNameText4) {
    this.rootView = rootView;
    this.moreButton = moreButton;
    this.moreButton2 = moreButton2;
    this.moreButton3 = moreButton3;
    this.moreButton4 = moreButton4;
    this.title2Card = title2Card;
    this.zone1Label = zone1Label;
    this.zone1Layout = zone1Layout;
    this.zone2Label = zone2Label;
    this.zone2Layout = zone2Layout;
    this.zone3Label = zone3Label;
    this.zone3Layout = zone3Layout;
    this.zone4Label = zone4Label;
    this.zone4Layout = zone4Layout;
    this.zoneAlertText = zoneAlertText;
    this.zoneAlertText2 = zoneAlertText2;
    this.zoneAlertText3 = zoneAlertText3;
    this.zoneAlertText4 = zoneAlertText4;
    this.zoneAlertTitle = zoneAlertTitle;
    this.zoneAlertTitle2 = zoneAlertTitle2;
    this.zoneAlertTitle3 = zoneAlertTitle3;
    this.zoneAlertTitle4 = zoneAlertTitle4;
    this.zoneEnableText = zoneEnableText;
    this.zoneEnableText2 = zoneEnableText2;
    this.zoneEnableText3 = zoneEnableText3;
    this.zoneEnableText4 = zoneEnableText4;
    this.zoneEnableTitle = zoneEnableTitle;
    this.zoneEnableTitle2 = zoneEnableTitle2;
    this.zoneEnableTitle3 = zoneEnableTitle3;
    this.zoneEnableTitle4 = zoneEnableTitle4;
    this.zoneNameText = zoneNameText;
    this.zoneNameText2 = zoneNameText2;
    this.zoneNameText3 = zoneNameText3;
    this.zoneNameText4 = zoneNameText4;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates geozone_layout into parent and binds to it. Unlike a detached inflate, there is no
   * way here to create the views without attaching them, so parent is required.
   */
  @NonNull
  public static GeozoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is only a compile-time hint. This check makes a null parent fail at once with the
    // message "parent" instead of failing deeper inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent and returns parent. The return value therefore carries nothing new and is dropped.
    inflater.inflate(R.layout.geozone_layout, parent);
    // Binding parent rather than a freshly inflated view means the lookups search all of parent's
    // children, including any it already had before this call.
    return bind(parent);
  }

  /**
   * Looks up each required child of rootView by id. Only its descendants are searched, not
   * rootView itself, and rootView may be any View because no cast is made.
   */
  @NonNull
  public static GeozoneLayoutBinding bind(@NonNull View rootView) {
    // Set just before each lookup so that, after a break, it still holds the id that failed and
    // the error message can name it.
    int id;
    // The labeled block lets any failed lookup skip the remaining lookups and the return, jumping
    // straight to the error code after the block.
    missingId: {
      // Lookups run in the declared order, which only decides which missing id is reported when
      // several are absent. For example, if zone3_label is missing, the nine lookups before it
      // succeed, id is set to R.id.zone3_label, the break fires, and the message names that id.
      id = R.id.more_button;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.more_button2;
      ImageView moreButton2 = ViewBindings.findChildViewById(rootView, id);
      if (moreButton2 == null) {
        break missingId;
      }

      id = R.id.more_button3;
      ImageView moreButton3 = ViewBindings.findChildViewById(rootView, id);
      if (moreButton3 == null) {
        break missingId;
      }

      id = R.id.more_button4;
      ImageView moreButton4 = ViewBindings.findChildViewById(rootView, id);
      if (moreButton4 == null) {
        break missingId;
      }

      id = R.id.title2_card;
      MaterialCardView title2Card = ViewBindings.findChildViewById(rootView, id);
      if (title2Card == null) {
        break missingId;
      }

      id = R.id.zone1_label;
      ImageView zone1Label = ViewBindings.findChildViewById(rootView, id);
      if (zone1Label == null) {
        break missingId;
      }

      id = R.id.zone1_layout;
      RelativeLayout zone1Layout = ViewBindings.findChildViewById(rootView, id);
      if (zone1Layout == null) {
        break missingId;
      }

      id = R.id.zone2_label;
      ImageView zone2Label = ViewBindings.findChildViewById(rootView, id);
      if (zone2Label == null) {
        break missingId;
      }

      id = R.id.zone2_layout;
      RelativeLayout zone2Layout = ViewBindings.findChildViewById(rootView, id);
      if (zone2Layout == null) {
        break missingId;
      }

      id = R.id.zone3_label;
      ImageView zone3Label = ViewBindings.findChildViewById(rootView, id);
      if (zone3Label == null) {
        break missingId;
      }

      id = R.id.zone3_layout;
      RelativeLayout zone3Layout = ViewBindings.findChildViewById(rootView, id);
      if (zone3Layout == null) {
        break missingId;
      }

      id = R.id.zone4_label;
      ImageView zone4Label = ViewBindings.findChildViewById(rootView, id);
      if (zone4Label == null) {
        break missingId;
      }

      id = R.id.zone4_layout;
      RelativeLayout zone4Layout = ViewBindings.findChildViewById(rootView, id);
      if (zone4Layout == null) {
        break missingId;
      }

      id = R.id.zone_alert_text;
      TextView zoneAlertText = ViewBindings.findChildViewById(rootView, id);
      if (zoneAlertText == null) {
        break missingId;
      }

      id = R.id.zone_alert_text2;
      TextView zoneAlertText2 = ViewBindings.findChildViewById(rootView, id);
      if (zoneAlertText2 == null) {
        break missingId;
      }

      id = R.id.zone_alert_text3;
      TextView zoneAlertText3 = ViewBindings.findChildViewById(rootView, id);
      if (zoneAlertText3 == null) {
        break missingId;
      }

      id = R.id.zone_alert_text4;
      TextView zoneAlertText4 = ViewBindings.findChildViewById(rootView, id);
      if (zoneAlertText4 == null) {
        break missingId;
      }

      id = R.id.zone_alert_title;
      TextView zoneAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (zoneAlertTitle == null) {
        break missingId;
      }

      id = R.id.zone_alert_title2;
      TextView zoneAlertTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (zoneAlertTitle2 == null) {
        break missingId;
      }

      id = R.id.zone_alert_title3;
      TextView zoneAlertTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (zoneAlertTitle3 == null) {
        break missingId;
      }

      id = R.id.zone_alert_title4;
      TextView zoneAlertTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (zoneAlertTitle4 == null) {
        break missingId;
      }

      id = R.id.zone_enable_text;
      TextView zoneEnableText = ViewBindings.findChildViewById(rootView, id);
      if (zoneEnableText == null) {
        break missingId;
      }

      id = R.id.zone_enable_text2;
      TextView zoneEnableText2 = ViewBindings.findChildViewById(rootView, id);
      if (zoneEnableText2 == null) {
        break missingId;
      }

      id = R.id.zone_enable_text3;
      TextView zoneEnableText3 = ViewBindings.findChildViewById(rootView, id);
      if (zoneEnableText3 == null) {
        break missingId;
      }

      id = R.id.zone_enable_text4;
      TextView zoneEnableText4 = ViewBindings.findChildViewById(rootView, id);
      if (zoneEnableText4 == null) {
        break missingId;
      }

      id = R.id.zone_enable_title;
      TextView zoneEnableTitle = ViewBindings.findChildViewById(rootView, id);
      if (zoneEnableTitle == null) {
        break missingId;
      }

      id = R.id.zone_enable_title2;
      TextView zoneEnableTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (zoneEnableTitle2 == null) {
        break missingId;
      }

      id = R.id.zone_enable_title3;
      TextView zoneEnableTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (zoneEnableTitle3 == null) {
        break missingId;
      }

      id = R.id.zone_enable_title4;
      TextView zoneEnableTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (zoneEnableTitle4 == null) {
        break missingId;
      }

      id = R.id.zone_name_text;
      TextView zoneNameText = ViewBindings.findChildViewById(rootView, id);
      if (zoneNameText == null) {
        break missingId;
      }

      id = R.id.zone_name_text2;
      TextView zoneNameText2 = ViewBindings.findChildViewById(rootView, id);
      if (zoneNameText2 == null) {
        break missingId;
      }

      id = R.id.zone_name_text3;
      TextView zoneNameText3 = ViewBindings.findChildViewById(rootView, id);
      if (zoneNameText3 == null) {
        break missingId;
      }

      id = R.id.zone_name_text4;
      TextView zoneNameText4 = ViewBindings.findChildViewById(rootView, id);
      if (zoneNameText4 == null) {
        break missingId;
      }

      // Reached only when all thirty-three lookups succeeded. The argument order must match the
      // constructor's parameter order: many arguments share the type TextView or ImageView, so a
      // swap would still compile but bind the wrong views.
      return new GeozoneLayoutBinding(rootView, moreButton, moreButton2, moreButton3, moreButton4,
          title2Card, zone1Label, zone1Layout, zone2Label, zone2Layout, zone3Label, zone3Layout,
          zone4Label, zone4Layout, zoneAlertText, zoneAlertText2, zoneAlertText3, zoneAlertText4,
          zoneAlertTitle, zoneAlertTitle2, zoneAlertTitle3, zoneAlertTitle4, zoneEnableText,
          zoneEnableText2, zoneEnableText3, zoneEnableText4, zoneEnableTitle, zoneEnableTitle2,
          zoneEnableTitle3, zoneEnableTitle4, zoneNameText, zoneNameText2, zoneNameText3,
          zoneNameText4);
    }
    // getResourceName returns the full package:type/entry name of the id, so the message
    // identifies the exact view the inflated layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object whose
    // @NonNull fields could be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
