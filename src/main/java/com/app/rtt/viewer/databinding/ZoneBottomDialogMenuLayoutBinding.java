/*
 * Binds a layout resource with a CardView root to typed references for each of its child views, so
 * callers reach them through fields instead of repeated findViewById calls. Either inflate
 * overload inflates the layout and passes its root to bind. bind looks up every required child by
 * resource id and builds the binding only when all of them are present. A binding holds nothing
 * but these view references. getRoot returns the same CardView that is also exposed as
 * zoneMenuBottomSheet.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

/**
 * Immutable holder: every field is final and is set once by the private constructor, which only
 * bind calls, so all references in one binding come from the same rootView.
 */
public final class ZoneBottomDialogMenuLayoutBinding implements ViewBinding {
  /**
   * Kept private and typed as CardView so getRoot can return the narrower type; the cast in bind
   * is what guarantees it holds a CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Every public view field below is non-null by construction, because bind returns no binding
   * unless each lookup found its view.
   */
  @NonNull
  public final ImageView bmdIcon1;

  @NonNull
  public final ImageView bmdItr;

  /**
   * bmdMoreButton through bmdMoreButton4 form a numbered set with one member per suffix. The same
   * no-suffix, 2, 3, 4 pattern repeats for the zone alert, enable and name views below, and each
   * member is bound to a distinct resource id.
   */
  @NonNull
  public final ImageView bmdMoreButton;

  @NonNull
  public final ImageView bmdMoreButton2;

  @NonNull
  public final ImageView bmdMoreButton3;

  @NonNull
  public final ImageView bmdMoreButton4;

  @NonNull
  public final ProgressBar bmdProgress;

  @NonNull
  public final TextView bmdSelectedTrackerName;

  @NonNull
  public final TextView bmdTitleBottom;

  @NonNull
  public final TextView bmdTrackerBottomCount;

  @NonNull
  public final RelativeLayout bmdTrackerBottomLayout;

  /**
   * The zone labels and layouts carry the numbers 1 to 4 inside the name rather than as a suffix,
   * but they are bound the same way, one id each.
   */
  @NonNull
  public final ImageView bmdZone1Label;

  @NonNull
  public final RelativeLayout bmdZone1Layout;

  @NonNull
  public final ImageView bmdZone2Label;

  @NonNull
  public final RelativeLayout bmdZone2Layout;

  @NonNull
  public final ImageView bmdZone3Label;

  @NonNull
  public final RelativeLayout bmdZone3Layout;

  @NonNull
  public final ImageView bmdZone4Label;

  @NonNull
  public final RelativeLayout bmdZone4Layout;

  @NonNull
  public final TextView bmdZoneAlertText;

  @NonNull
  public final TextView bmdZoneAlertText2;

  @NonNull
  public final TextView bmdZoneAlertText3;

  @NonNull
  public final TextView bmdZoneAlertText4;

  @NonNull
  public final TextView bmdZoneAlertTitle;

  @NonNull
  public final TextView bmdZoneAlertTitle2;

  @NonNull
  public final TextView bmdZoneAlertTitle3;

  @NonNull
  public final TextView bmdZoneAlertTitle4;

  @NonNull
  public final TextView bmdZoneEnableText;

  @NonNull
  public final TextView bmdZoneEnableText2;

  @NonNull
  public final TextView bmdZoneEnableText3;

  @NonNull
  public final TextView bmdZoneEnableText4;

  @NonNull
  public final TextView bmdZoneEnableTitle;

  @NonNull
  public final TextView bmdZoneEnableTitle2;

  @NonNull
  public final TextView bmdZoneEnableTitle3;

  @NonNull
  public final TextView bmdZoneEnableTitle4;

  @NonNull
  public final TextView bmdZoneNameText;

  @NonNull
  public final TextView bmdZoneNameText2;

  @NonNull
  public final TextView bmdZoneNameText3;

  @NonNull
  public final TextView bmdZoneNameText4;

  @NonNull
  public final LinearLayout bmdZonesLayout;

  /**
   * Typed as plain View, so only View methods are reachable through this field and the one after
   * it without a cast.
   */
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
  public final ImageView iconTitle;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final ImageView sorry;

  @NonNull
  public final RelativeLayout sorryLayout;

  @NonNull
  public final TextView sorryText;

  /**
   * Same object as rootView: bind passes the root, cast to CardView, for both, so this field and
   * getRoot are interchangeable.
   */
  @NonNull
  public final CardView zoneMenuBottomSheet;

  /**
   * Private so that bind is the only way to build a binding. It assigns each argument unchanged
   * and performs no checks of its own, relying on bind having rejected null lookups.
   */
  private ZoneBottomDialogMenuLayoutBinding(@NonNull CardView rootView, @NonNull ImageView bmdIcon1,
      @NonNull ImageView bmdItr, @NonNull ImageView bmdMoreButton, @NonNull ImageView bmdMoreButton2,
      @NonNull ImageView bmdMoreButton3, @NonNull ImageView bmdMoreButton4,
      @NonNull ProgressBar bmdProgress, @NonNull TextView bmdSelectedTrackerName,
      @NonNull TextView bmdTitleBottom, @NonNull TextView bmdTrackerBottomCount,
      @NonNull RelativeLayout bmdTrackerBottomLayout, @NonNull ImageView bmdZone1Label,
      @NonNull RelativeLayout bmdZone1Layout, @NonNull ImageView bmdZone2Label,
      @NonNull RelativeLayout bmdZone2Layout, @NonNull ImageView bmdZone3Label,
      @NonNull RelativeLayout bmdZone3Layout, @NonNull ImageView bmdZone4Label,
      @NonNull RelativeLayout bmdZone4Layout, @NonNull TextView bmdZoneAlertText,
      @NonNull TextView bmdZoneAlertText2, @NonNull TextView bmdZoneAlertText3,
      @NonNull TextView bmdZoneAlertText4, @NonNull TextView bmdZoneAlertTitle,
      @NonNull TextView bmdZoneAlertTitle2, @NonNull TextView bmdZoneAlertTitle3,
      @NonNull TextView bmdZoneAlertTitle4, @NonNull TextView bmdZoneEnableText,
      @NonNull TextView bmdZoneEnableText2, @NonNull TextView bmdZoneEnableText3,
      @NonNull TextView bmdZoneEnableText4, @NonNull TextView bmdZoneEnableTitle,
      @NonNull TextView bmdZoneEnableTitle2, @NonNull TextView bmdZoneEnableTitle3,
      @NonNull TextView bmdZoneEnableTitle4, @NonNull TextView bmdZoneNameText,
      @NonNull TextView bmdZoneNameText2, @NonNull TextView bmdZoneNameText3,
      @NonNull TextView bmdZoneNameText4, @NonNull LinearLayout bmdZonesLayout,
      @NonNull View devider, @NonNull View devider1, @NonNull TextView groupTitleText,
      @NonNull RelativeLayout hLayout, @NonNull BottomSheetDragHandleView header,
      @NonNull ImageView iconTitle, @NonNull NestedScrollView scroll, @NonNull ImageView sorry,
      @NonNull RelativeLayout sorryLayout, @NonNull TextView sorryText,
      @NonNull CardView zoneMenuBottomSheet) {
    this.rootView = rootView;
    this.bmdIcon1 = bmdIcon1;
    this.bmdItr = bmdItr;
    this.bmdMoreButton = bmdMoreButton;
    this.bmdMoreButton2 = bmdMoreButton2;
    this.bmdMoreButton3 = bmdMoreButton3;
    this.bmdMoreButton4 = bmdMoreButton4;
    this.bmdProgress = bmdProgress;
    this.bmdSelectedTrackerName = bmdSelectedTrackerName;
    this.bmdTitleBottom = bmdTitleBottom;
    this.bmdTrackerBottomCount = bmdTrackerBottomCount;
    this.bmdTrackerBottomLayout = bmdTrackerBottomLayout;
    this.bmdZone1Label = bmdZone1Label;
    this.bmdZone1Layout = bmdZone1Layout;
    this.bmdZone2Label = bmdZone2Label;
    this.bmdZone2Layout = bmdZone2Layout;
    this.bmdZone3Label = bmdZone3Label;
    this.bmdZone3Layout = bmdZone3Layout;
    this.bmdZone4Label = bmdZone4Label;
    this.bmdZone4Layout = bmdZone4Layout;
    this.bmdZoneAlertText = bmdZoneAlertText;
    this.bmdZoneAlertText2 = bmdZoneAlertText2;
    this.bmdZoneAlertText3 = bmdZoneAlertText3;
    this.bmdZoneAlertText4 = bmdZoneAlertText4;
    this.bmdZoneAlertTitle = bmdZoneAlertTitle;
    this.bmdZoneAlertTitle2 = bmdZoneAlertTitle2;
    this.bmdZoneAlertTitle3 = bmdZoneAlertTitle3;
    this.bmdZoneAlertTitle4 = bmdZoneAlertTitle4;
    this.bmdZoneEnableText = bmdZoneEnableText;
    this.bmdZoneEnableText2 = bmdZoneEnableText2;
    this.bmdZoneEnableText3 = bmdZoneEnableText3;
    this.bmdZoneEnableText4 = bmdZoneEnableText4;
    this.bmdZoneEnableTitle = bmdZoneEnableTitle;
    this.bmdZoneEnableTitle2 = bmdZoneEnableTitle2;
    this.bmdZoneEnableTitle3 = bmdZoneEnableTitle3;
    this.bmdZoneEnableTitle4 = bmdZoneEnableTitle4;
    this.bmdZoneNameText = bmdZoneNameText;
    this.bmdZoneNameText2 = bmdZoneNameText2;
    this.bmdZoneNameText3 = bmdZoneNameText3;
    this.bmdZoneNameText4 = bmdZoneNameText4;
    this.bmdZonesLayout = bmdZonesLayout;
    this.devider = devider;
    this.devider1 = devider1;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
    this.scroll = scroll;
    this.sorry = sorry;
    this.sorryLayout = sorryLayout;
    this.sorryText = sorryText;
    this.zoneMenuBottomSheet = zoneMenuBottomSheet;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoneBottomDialogMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout attributes that depend on a parent's LayoutParams are not
    // resolved; same as calling the three-argument overload with null and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoneBottomDialogMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false while still passing parent, so the inflater can
    // build LayoutParams suited to that parent without adding the view. Attaching happens
    // separately below, so the view returned here is the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.zone_bottom_dialog_menu_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attachment, so if bind throws, the root stays added to parent.
    return bind(root);
  }

  @NonNull
  public static ZoneBottomDialogMenuLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource id.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code after it. The only
    // normal exit is the return inside, so leaving the block by break always means a view was
    // missing.
    missingId: {
      // id is reassigned before every lookup so that after a break it still names the view that
      // failed; if bmd_icon1 is found but bmd_itr is not, the break at the second check leaves id
      // equal to R.id.bmd_itr.
      id = R.id.bmd_icon1;
      // findChildViewById searches the children of rootView, not rootView itself. Its generic
      // result is cast to the declared local type on assignment, so a view of another class under
      // this id raises ClassCastException instead of giving null.
      ImageView bmdIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (bmdIcon1 == null) {
        break missingId;
      }

      id = R.id.bmd_itr;
      ImageView bmdItr = ViewBindings.findChildViewById(rootView, id);
      if (bmdItr == null) {
        break missingId;
      }

      // The four more-button lookups run in suffix order; when several are absent, only the first
      // in this sequence is reported.
      id = R.id.bmd_more_button;
      ImageView bmdMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (bmdMoreButton == null) {
        break missingId;
      }

      id = R.id.bmd_more_button2;
      ImageView bmdMoreButton2 = ViewBindings.findChildViewById(rootView, id);
      if (bmdMoreButton2 == null) {
        break missingId;
      }

      id = R.id.bmd_more_button3;
      ImageView bmdMoreButton3 = ViewBindings.findChildViewById(rootView, id);
      if (bmdMoreButton3 == null) {
        break missingId;
      }

      id = R.id.bmd_more_button4;
      ImageView bmdMoreButton4 = ViewBindings.findChildViewById(rootView, id);
      if (bmdMoreButton4 == null) {
        break missingId;
      }

      id = R.id.bmd_progress;
      ProgressBar bmdProgress = ViewBindings.findChildViewById(rootView, id);
      if (bmdProgress == null) {
        break missingId;
      }

      id = R.id.bmd_selected_tracker_name;
      TextView bmdSelectedTrackerName = ViewBindings.findChildViewById(rootView, id);
      if (bmdSelectedTrackerName == null) {
        break missingId;
      }

      id = R.id.bmd_title_bottom;
      TextView bmdTitleBottom = ViewBindings.findChildViewById(rootView, id);
      if (bmdTitleBottom == null) {
        break missingId;
      }

      id = R.id.bmd_tracker_bottom_count;
      TextView bmdTrackerBottomCount = ViewBindings.findChildViewById(rootView, id);
      if (bmdTrackerBottomCount == null) {
        break missingId;
      }

      id = R.id.bmd_tracker_bottom_layout;
      RelativeLayout bmdTrackerBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmdTrackerBottomLayout == null) {
        break missingId;
      }

      // For each zone number the label is looked up before its layout, so when both are missing
      // the label id is the one reported.
      id = R.id.bmd_zone1_label;
      ImageView bmdZone1Label = ViewBindings.findChildViewById(rootView, id);
      if (bmdZone1Label == null) {
        break missingId;
      }

      id = R.id.bmd_zone1_layout;
      RelativeLayout bmdZone1Layout = ViewBindings.findChildViewById(rootView, id);
      if (bmdZone1Layout == null) {
        break missingId;
      }

      id = R.id.bmd_zone2_label;
      ImageView bmdZone2Label = ViewBindings.findChildViewById(rootView, id);
      if (bmdZone2Label == null) {
        break missingId;
      }

      id = R.id.bmd_zone2_layout;
      RelativeLayout bmdZone2Layout = ViewBindings.findChildViewById(rootView, id);
      if (bmdZone2Layout == null) {
        break missingId;
      }

      id = R.id.bmd_zone3_label;
      ImageView bmdZone3Label = ViewBindings.findChildViewById(rootView, id);
      if (bmdZone3Label == null) {
        break missingId;
      }

      id = R.id.bmd_zone3_layout;
      RelativeLayout bmdZone3Layout = ViewBindings.findChildViewById(rootView, id);
      if (bmdZone3Layout == null) {
        break missingId;
      }

      id = R.id.bmd_zone4_label;
      ImageView bmdZone4Label = ViewBindings.findChildViewById(rootView, id);
      if (bmdZone4Label == null) {
        break missingId;
      }

      id = R.id.bmd_zone4_layout;
      RelativeLayout bmdZone4Layout = ViewBindings.findChildViewById(rootView, id);
      if (bmdZone4Layout == null) {
        break missingId;
      }

      // Each text group is checked in suffix order as written. The order affects only which id is
      // reported, since every view must exist for the binding to be built.
      id = R.id.bmd_zone_alert_text;
      TextView bmdZoneAlertText = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneAlertText == null) {
        break missingId;
      }

      id = R.id.bmd_zone_alert_text2;
      TextView bmdZoneAlertText2 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneAlertText2 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_alert_text3;
      TextView bmdZoneAlertText3 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneAlertText3 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_alert_text4;
      TextView bmdZoneAlertText4 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneAlertText4 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_alert_title;
      TextView bmdZoneAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneAlertTitle == null) {
        break missingId;
      }

      id = R.id.bmd_zone_alert_title2;
      TextView bmdZoneAlertTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneAlertTitle2 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_alert_title3;
      TextView bmdZoneAlertTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneAlertTitle3 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_alert_title4;
      TextView bmdZoneAlertTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneAlertTitle4 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_enable_text;
      TextView bmdZoneEnableText = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneEnableText == null) {
        break missingId;
      }

      id = R.id.bmd_zone_enable_text2;
      TextView bmdZoneEnableText2 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneEnableText2 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_enable_text3;
      TextView bmdZoneEnableText3 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneEnableText3 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_enable_text4;
      TextView bmdZoneEnableText4 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneEnableText4 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_enable_title;
      TextView bmdZoneEnableTitle = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneEnableTitle == null) {
        break missingId;
      }

      id = R.id.bmd_zone_enable_title2;
      TextView bmdZoneEnableTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneEnableTitle2 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_enable_title3;
      TextView bmdZoneEnableTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneEnableTitle3 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_enable_title4;
      TextView bmdZoneEnableTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneEnableTitle4 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_name_text;
      TextView bmdZoneNameText = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneNameText == null) {
        break missingId;
      }

      id = R.id.bmd_zone_name_text2;
      TextView bmdZoneNameText2 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneNameText2 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_name_text3;
      TextView bmdZoneNameText3 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneNameText3 == null) {
        break missingId;
      }

      id = R.id.bmd_zone_name_text4;
      TextView bmdZoneNameText4 = ViewBindings.findChildViewById(rootView, id);
      if (bmdZoneNameText4 == null) {
        break missingId;
      }

      id = R.id.bmd_zones_layout;
      LinearLayout bmdZonesLayout = ViewBindings.findChildViewById(rootView, id);
      if (bmdZonesLayout == null) {
        break missingId;
      }

      // Fetched as plain View, so any widget type with this id passes; only lookups that request a
      // specific class can fail on type.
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

      // The drag handle type comes from the Material Components library, so the view with this id
      // must be that class or a subclass, or this assignment throws ClassCastException.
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

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.sorry;
      ImageView sorry = ViewBindings.findChildViewById(rootView, id);
      if (sorry == null) {
        break missingId;
      }

      // Last child lookups: getting past sorry_text means every listed child view has been found.
      id = R.id.sorry_layout;
      RelativeLayout sorryLayout = ViewBindings.findChildViewById(rootView, id);
      if (sorryLayout == null) {
        break missingId;
      }

      id = R.id.sorry_text;
      TextView sorryText = ViewBindings.findChildViewById(rootView, id);
      if (sorryText == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, so a layout whose root is not a
      // CardView fails with ClassCastException instead of the missing-id error.
      CardView zoneMenuBottomSheet = (CardView) rootView;

      // The argument order must match the constructor's parameter list exactly, because many
      // parameters share a type and a swapped pair would still compile but bind the wrong views.
      return new ZoneBottomDialogMenuLayoutBinding((CardView) rootView, bmdIcon1, bmdItr,
          bmdMoreButton, bmdMoreButton2, bmdMoreButton3, bmdMoreButton4, bmdProgress,
          bmdSelectedTrackerName, bmdTitleBottom, bmdTrackerBottomCount, bmdTrackerBottomLayout,
          bmdZone1Label, bmdZone1Layout, bmdZone2Label, bmdZone2Layout, bmdZone3Label,
          bmdZone3Layout, bmdZone4Label, bmdZone4Layout, bmdZoneAlertText, bmdZoneAlertText2,
          bmdZoneAlertText3, bmdZoneAlertText4, bmdZoneAlertTitle, bmdZoneAlertTitle2,
          bmdZoneAlertTitle3, bmdZoneAlertTitle4, bmdZoneEnableText, bmdZoneEnableText2,
          bmdZoneEnableText3, bmdZoneEnableText4, bmdZoneEnableTitle, bmdZoneEnableTitle2,
          bmdZoneEnableTitle3, bmdZoneEnableTitle4, bmdZoneNameText, bmdZoneNameText2,
          bmdZoneNameText3, bmdZoneNameText4, bmdZonesLayout, devider, devider1, groupTitleText,
          hLayout, header, iconTitle, scroll, sorry, sorryLayout, sorryText, zoneMenuBottomSheet);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name so the message names the view, and it throws
    // Resources.NotFoundException if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if only the sorry_text view is absent, every earlier lookup succeeds and the
    // message ends with id/sorry_text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
