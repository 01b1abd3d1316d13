/*
 * Binds the geozone bottom sheet layout, whose root is a CardView, to typed fields. Both inflate
 * overloads load the layout and pass its root to bind. bind checks each required child by id in
 * order and throws at the first one it cannot find, naming it by resource name. The root itself
 * also serves as the geozoneBottomSheet field, so that field and getRoot() return the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class GeozoneBottomDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View devider;

  /**
   * Same object as rootView, because bind assigns the cast root to both.
   */
  @NonNull
  public final CardView geozoneBottomSheet;

  @NonNull
  public final MaterialSwitch geozoneOnoffSwitch;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView i1;

  @NonNull
  public final ImageView i2;

  @NonNull
  public final ImageView i3;

  @NonNull
  public final ImageView iconTitle;

  @NonNull
  public final RelativeLayout proxyZone;

  @NonNull
  public final RelativeLayout quickLayout;

  @NonNull
  public final RelativeLayout zoneLayout;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * checked for null.
   */
  private GeozoneBottomDialogLayoutBinding(@NonNull CardView rootView, @NonNull View devider,
      @NonNull CardView geozoneBottomSheet, @NonNull MaterialSwitch geozoneOnoffSwitch,
      @NonNull TextView groupTitleText, @NonNull BottomSheetDragHandleView header,
      @NonNull ImageView i1, @NonNull ImageView i2, @NonNull ImageView i3,
      @NonNull ImageView iconTitle, @NonNull RelativeLayout proxyZone,
      @NonNull RelativeLayout quickLayout, @NonNull RelativeLayout zoneLayout) {
    this.rootView = rootView;
    this.devider = devider;
    this.geozoneBottomSheet = geozoneBottomSheet;
    this.geozoneOnoffSwitch = geozoneOnoffSwitch;
    this.groupTitleText = groupTitleText;
    this.header = header;
    this.i1 = i1;
    this.i2 = i2;
    this.i3 = i3;
    this.iconTitle = iconTitle;
    this.proxyZone = proxyZone;
    this.quickLayout = quickLayout;
    this.zoneLayout = zoneLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the caller must add getRoot() to a
   * hierarchy.
   */
  @NonNull
  public static GeozoneBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeozoneBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new CardView root rather than parent;
    // attaching, when requested, is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.geozone_bottom_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeozoneBottomDialogLayoutBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set, for the error below.
    int id;
    missingId: {
      // id is set before each lookup, so a break reports that exact view.
      id = R.id.devider;
      View devider = ViewBindings.findChildViewById(rootView, id);
      if (devider == null) {
        break missingId;
      }

      // No lookup here, because the root itself is taken as the bottom sheet. The cast throws
      // ClassCastException if the layout root is not a CardView, even though devider was already
      // found.
      CardView geozoneBottomSheet = (CardView) rootView;

      id = R.id.geozone_onoff_switch;
      MaterialSwitch geozoneOnoffSwitch = ViewBindings.findChildViewById(rootView, id);
      if (geozoneOnoffSwitch == null) {
        break missingId;
      }

      id = R.id.group_title_text;
      TextView groupTitleText = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleText == null) {
        break missingId;
      }

      id = R.id.header;
      BottomSheetDragHandleView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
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

      id = R.id.icon_title;
      ImageView iconTitle = ViewBindings.findChildViewById(rootView, id);
      if (iconTitle == null) {
        break missingId;
      }

      id = R.id.proxy_zone;
      RelativeLayout proxyZone = ViewBindings.findChildViewById(rootView, id);
      if (proxyZone == null) {
        break missingId;
      }

      id = R.id.quick_layout;
      RelativeLayout quickLayout = ViewBindings.findChildViewById(rootView, id);
      if (quickLayout == null) {
        break missingId;
      }

      id = R.id.zone_layout;
      RelativeLayout zoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoneLayout == null) {
        break missingId;
      }

      // rootView is cast again for the private root field. Both casts act on the same object, so
      // this one cannot fail once the earlier cast has succeeded.
      return new GeozoneBottomDialogLayoutBinding((CardView) rootView, devider, geozoneBottomSheet,
          geozoneOnoffSwitch, groupTitleText, header, i1, i2, i3, iconTitle, proxyZone, quickLayout,
          zoneLayout);
    }
    // Reached only through a break, and the resource name makes the message name the absent view.
    // If proxy_zone and quick_layout are both absent, only proxy_zone is reported, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
