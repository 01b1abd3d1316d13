/*
 * Maps each required ID in the top_device_info layout resource to a typed, final field, so callers
 * use fields instead of repeated view lookups. The inflate overloads inflate that layout without
 * attaching it, add the root to the parent only when asked, and always finish in bind. bind looks
 * up every ID among the root's descendants in a fixed order, stops at the first ID with no view
 * and throws with that resource name. Otherwise it passes every view to the private constructor.
 * The root must be a MaterialCardView; it is stored as rootView and as infoDialogLayout.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

/**
 * Each public field is final and assigned once, in the constructor. A binding therefore keeps
 * pointing at the views of the single tree it was bound to, and a fresh inflation needs a fresh
 * binding. Because it implements ViewBinding, getRoot hands the root card to code that only knows
 * that interface.
 */
public final class TopDeviceInfoBinding implements ViewBinding {
  /**
   * Private; callers reach it only through getRoot. It holds the exact view passed to bind, cast
   * to MaterialCardView, so it is the same object as infoDialogLayout.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The first view bind resolves. If the layout has no accel_layout ID among the root's
   * descendants, bind fails at once and checks none of the later IDs.
   */
  @NonNull
  public final MaterialCardView accelLayout;

  @NonNull
  public final TextView accelText;

  @NonNull
  public final TextView accelTitle;

  @NonNull
  public final MaterialCardView appLayout;

  @NonNull
  public final TextView appText;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final MaterialCardView batLayout;

  @NonNull
  public final TextView batText;

  @NonNull
  public final TextView batTitle;

  @NonNull
  public final MaterialCardView bigLayout;

  @NonNull
  public final TextView bigText;

  @NonNull
  public final TextView bigTitle;

  /**
   * A RelativeLayout, unlike the MaterialCardView type of most of the *Layout fields. It is cast
   * to that class at lookup, so a different widget class under date_layout fails with
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final RelativeLayout dateLayout;

  /**
   * Typed as MaterialButton, so MaterialButton methods such as those for icons and strokes can be
   * called on it without a cast. saveTrackButton and the sms buttons are plain Button fields by
   * contrast.
   */
  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final LinearLayout deleteLayout;

  /**
   * Resolved from deleteall_button, an ID distinct from delete_button. The two fields are separate
   * views even though both are MaterialButton.
   */
  @NonNull
  public final MaterialButton deleteallButton;

  @NonNull
  public final TextView deviceModelText;

  @NonNull
  public final TextView deviceModelTitle;

  @NonNull
  public final TextView deviceNameText;

  @NonNull
  public final TextView deviceNameTitle;

  /**
   * Only one of the two event-related non-text views; no behaviour is attached to it here, and
   * callers set any image or listener themselves.
   */
  @NonNull
  public final ImageView eventImage;

  @NonNull
  public final MaterialCardView eventLayout;

  @NonNull
  public final TextView eventText;

  @NonNull
  public final TextView eventTitle;

  /**
   * Resolved from fragment1_layout, which differs from fragment_layout below only by the digit. No
   * fragment or child view is placed in either container by this class.
   */
  @NonNull
  public final FrameLayout fragment1Layout;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final MaterialCardView glonassLayout;

  @NonNull
  public final TextView glonassText;

  @NonNull
  public final TextView glonassTitle;

  /**
   * This card's only companion field is gpsTitle, because bind resolves no gps_text ID. Code that
   * expects the text and title pair the other cards have will find no gpsText field.
   */
  @NonNull
  public final MaterialCardView gpsLayout;

  @NonNull
  public final TextView gpsTitle;

  @NonNull
  public final MaterialCardView gsmLayout;

  @NonNull
  public final TextView gsmText;

  @NonNull
  public final TextView gsmTitle;

  /**
   * A Material bottom-sheet drag handle. This binding only stores it; any coupling to a bottom
   * sheet comes from that widget and its surrounding sheet, not from code here.
   */
  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final MaterialCardView inLayout;

  @NonNull
  public final TextView inText;

  @NonNull
  public final TextView inTitle;

  /**
   * Not found by ID: bind assigns the cast root to it directly. Changes made through this field
   * and through getRoot therefore act on the same view.
   */
  @NonNull
  public final MaterialCardView infoDialogLayout;

  @NonNull
  public final ImageView infoIcon;

  /**
   * Stored with whatever visibility and progress the layout gives it; this class never shows,
   * hides or updates it.
   */
  @NonNull
  public final ProgressBar infoProgress;

  /**
   * Uses the AndroidX compat LinearLayout, not the framework LinearLayout of deleteLayout and
   * smsBtnLayout. Code that changes this field's type must use the matching class.
   */
  @NonNull
  public final LinearLayoutCompat latLonLayout;

  @NonNull
  public final RelativeLayout modelLayout;

  @NonNull
  public final MaterialCardView motionLayout;

  @NonNull
  public final TextView motionText;

  @NonNull
  public final TextView motionTitle;

  @NonNull
  public final ImageView moveIcon;

  @NonNull
  public final MaterialCardView odoLayout;

  @NonNull
  public final TextView odoText;

  @NonNull
  public final TextView odoTitle;

  /**
   * Typed as plain Button. A MaterialButton in the layout would still satisfy this type, because
   * MaterialButton extends Button.
   */
  @NonNull
  public final Button saveTrackButton;

  @NonNull
  public final ScrollView scrollFilter;

  /**
   * The only NestedScrollView here; scrollFilter, scrollTrack and scrollZone are framework
   * ScrollViews. Only this one supports nested scrolling with AndroidX scrolling parents.
   */
  @NonNull
  public final NestedScrollView scrollMain;

  /**
   * A RelativeLayout despite the scroll prefix on its ID. Treat it as a layout container, not as a
   * scrolling view.
   */
  @NonNull
  public final RelativeLayout scrollState;

  @NonNull
  public final ScrollView scrollTrack;

  @NonNull
  public final ScrollView scrollZone;

  /**
   * Typed as TextView, so only TextView methods are available through it. Because Button extends
   * TextView, a Button declared under send_button would still bind without a cast error.
   */
  @NonNull
  public final TextView sendButton;

  @NonNull
  public final MaterialCardView sendButtonCard;

  /**
   * An ImageView, not a Button; click handling, if any, is attached by callers through the
   * ordinary View listener methods.
   */
  @NonNull
  public final ImageView setButton;

  @NonNull
  public final MaterialCardView signalLayout;

  @NonNull
  public final TextView signalText;

  @NonNull
  public final TextView signalTitle;

  @NonNull
  public final Button smsAssignButton;

  @NonNull
  public final LinearLayout smsBtnLayout;

  @NonNull
  public final Button smsCreateButton;

  @NonNull
  public final RelativeLayout smsLayout;

  @NonNull
  public final TextView smsNoData;

  /**
   * Stored without an adapter or layout manager; this class sets neither. The RecyclerView shows
   * no rows until a caller supplies both.
   */
  @NonNull
  public final RecyclerView smsRecycle;

  @NonNull
  public final MaterialCardView sosLayout;

  @NonNull
  public final TextView sosText;

  @NonNull
  public final TextView sosTitle;

  /**
   * Resolved from st_apply_btn_dlg. Like the other Button fields, it is only stored here and gets
   * no listener from this class.
   */
  @NonNull
  public final Button stApplyBtnDlg;

  @NonNull
  public final TextView stateTitle;

  /**
   * Stored as found in the layout; no tabs are added or selected here, so any tab list comes from
   * the layout or from caller code.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final RelativeLayout tabsBtns;

  @NonNull
  public final RelativeLayout tabsLayout;

  @NonNull
  public final MaterialCardView tempLayout;

  @NonNull
  public final TextView tempText;

  @NonNull
  public final TextView tempTitle;

  @NonNull
  public final TextView textAltitude;

  @NonNull
  public final TextView textAzimuth;

  @NonNull
  public final TextView textDate;

  /**
   * Paired by ID with textDateTitle1 (text_date1 and text_date_title1), separate from the
   * text_date and text_date_title pair. All four are distinct views.
   */
  @NonNull
  public final TextView textDate1;

  @NonNull
  public final TextView textDateTitle;

  @NonNull
  public final TextView textDateTitle1;

  @NonNull
  public final TextView textLat;

  @NonNull
  public final TextView textLatTitle;

  @NonNull
  public final TextView textLon;

  @NonNull
  public final TextView textLonTitle;

  @NonNull
  public final TextView textSpeed;

  @NonNull
  public final TextView textTracker;

  @NonNull
  public final MaterialCardView titleCard;

  @NonNull
  public final RelativeLayout trackLayout;

  @NonNull
  public final ImageView trackSortButton;

  @NonNull
  public final TextView trackTitle;

  @NonNull
  public final RelativeLayout trackerNameLayout;

  @NonNull
  public final TextView userText;

  @NonNull
  public final TextView userTitle;

  @NonNull
  public final TextView validTitle;

  /**
   * The last ID bind resolves, so a missing zone_deny is reported only after every earlier lookup
   * has succeeded.
   */
  @NonNull
  public final TextView zoneDeny;

  /**
   * Private, so bind is the only way to build an instance. Most parameters share the TextView or
   * MaterialCardView type. Swapping two of them here or in the call in bind would still compile
   * while wiring fields to the wrong views, so the parameter order must match that call exactly.
   */
  private TopDeviceInfoBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView accelLayout, @NonNull TextView accelText,
      @NonNull TextView accelTitle, @NonNull MaterialCardView appLayout, @NonNull TextView appText,
      @NonNull TextView appTitle, @NonNull MaterialCardView batLayout, @NonNull TextView batText,
      @NonNull TextView batTitle, @NonNull MaterialCardView bigLayout, @NonNull TextView bigText,
      @NonNull TextView bigTitle, @NonNull RelativeLayout dateLayout,
      @NonNull MaterialButton deleteButton, @NonNull LinearLayout deleteLayout,
      @NonNull MaterialButton deleteallButton, @NonNull TextView deviceModelText,
      @NonNull TextView deviceModelTitle, @NonNull TextView deviceNameText,
      @NonNull TextView deviceNameTitle, @NonNull ImageView eventImage,
      @NonNull MaterialCardView eventLayout, @NonNull TextView eventText,
      @NonNull TextView eventTitle, @NonNull FrameLayout fragment1Layout,
      @NonNull FrameLayout fragmentLayout, @NonNull MaterialCardView glonassLayout,
      @NonNull TextView glonassText, @NonNull TextView glonassTitle,
      @NonNull MaterialCardView gpsLayout, @NonNull TextView gpsTitle,
      @NonNull MaterialCardView gsmLayout, @NonNull TextView gsmText, @NonNull TextView gsmTitle,
      @NonNull BottomSheetDragHandleView header, @NonNull MaterialCardView inLayout,
      @NonNull TextView inText, @NonNull TextView inTitle,
      @NonNull MaterialCardView infoDialogLayout, @NonNull ImageView infoIcon,
      @NonNull ProgressBar infoProgress, @NonNull LinearLayoutCompat latLonLayout,
      @NonNull RelativeLayout modelLayout, @NonNull MaterialCardView motionLayout,
      @NonNull TextView motionText, @NonNull TextView motionTitle, @NonNull ImageView moveIcon,
      @NonNull MaterialCardView odoLayout, @NonNull TextView odoText, @NonNull TextView odoTitle,
      @NonNull Button saveTrackButton, @NonNull ScrollView scrollFilter,
      @NonNull NestedScrollView scrollMain, @NonNull RelativeLayout scrollState,
      @NonNull ScrollView scrollTrack, @NonNull ScrollView scrollZone, @NonNull TextView sendButton,
      @NonNull MaterialCardView sendButtonCard, @NonNull ImageView setButton,
      @NonNull MaterialCardView signalLayout, @NonNull TextView signalText,
      @NonNull TextView signalTitle, @NonNull Button smsAssignButton,
      @NonNull LinearLayout smsBtnLayout, @NonNull Button smsCreateButton,
      @NonNull RelativeLayout smsLayout, @NonNull TextView smsNoData,
      @NonNull RecyclerView smsRecycle, @NonNull MaterialCardView sosLayout,
      @NonNull TextView sosText, @NonNull TextView sosTitle, @NonNull Button stApplyBtnDlg,
      @NonNull TextView stateTitle, @NonNull TabLayout tabs, @NonNull RelativeLayout tabsBtns,
      @NonNull RelativeLayout tabsLayout, @NonNull MaterialCardView tempLayout,
      @NonNull TextView tempText, @NonNull TextView tempTitle, @NonNull TextView textAltitude,
      @NonNull TextView textAzimuth, @NonNull TextView textDate, @NonNull TextView textDate1,
      @NonNull TextView textDateTitle, @NonNull TextView textDateTitle1, @NonNull TextView textLat,
      @NonNull TextView textLatTitle, @NonNull TextView textLon, @NonNull TextView textLonTitle,
      @NonNull TextView textSpeed, @NonNull TextView textTracker,
      @NonNull MaterialCardView titleCard, @NonNull RelativeLayout trackLayout,
      @NonNull ImageView trackSortButton, @NonNull TextView trackTitle,
      @NonNull RelativeLayout trackerNameLayout, @NonNull TextView userText,
      @NonNull TextView userTitle, @NonNull TextView validTitle, @NonNull TextView zoneDeny) {
    // Assigns without null checks. The @NonNull annotations are only markers; bind's early exits
    // make sure every argument is non-null before this runs.
    this.rootView = rootView;
    this.accelLayout = accelLayout;
    this.accelText = accelText;
    this.accelTitle = accelTitle;
    this.appLayout = appLayout;
    this.appText = appText;
    this.appTitle = appTitle;
    this.batLayout = batLayout;
    this.batText = batText;
    this.batTitle = batTitle;
    this.bigLayout = bigLayout;
    this.bigText = bigText;
    this.bigTitle = bigTitle;
    this.dateLayout = dateLayout;
    this.deleteButton = deleteButton;
    this.deleteLayout = deleteLayout;
    this.deleteallButton = deleteallButton;
    this.deviceModelText = deviceModelText;
    this.deviceModelTitle = deviceModelTitle;
    this.deviceNameText = deviceNameText;
    this.deviceNameTitle = deviceNameTitle;
    this.eventImage = eventImage;
    this.eventLayout = eventLayout;
    this.eventText = eventText;
    this.eventTitle = eventTitle;
    this.fragment1Layout = fragment1Layout;
    this.fragmentLayout = fragmentLayout;
    this.glonassLayout = glonassLayout;
    this.glonassText = glonassText;
    this.glonassTitle = glonassTitle;
    this.gpsLayout = gpsLayout;
    this.gpsTitle = gpsTitle;
    this.gsmLayout = gsmLayout;
    this.gsmText = gsmText;
    this.gsmTitle = gsmTitle;
    this.header = header;
    this.inLayout = inLayout;
    this.inText = inText;
    this.inTitle = inTitle;
    this.infoDialogLayout = infoDialogLayout;
    this.infoIcon = infoIcon;
    this.infoProgress = infoProgress;
    this.latLonLayout = latLonLayout;
    this.modelLayout = modelLayout;
    this.motionLayout = motionLayout;
    this.motionText = motionText;
    this.motionTitle = motionTitle;
    this.moveIcon = moveIcon;
    this.odoLayout = odoLayout;
    this.odoText = odoText;
    this.odoTitle = odoTitle;
    this.saveTrackButton = saveTrackButton;
    this.scrollFilter = scrollFilter;
    this.scrollMain = scrollMain;
    this.scrollState = scrollState;
    this.scrollTrack = scrollTrack;
    this.scrollZone = scrollZone;
    this.sendButton = sendButton;
    this.sendButtonCard = sendButtonCard;
    this.setButton = setButton;
    this.signalLayout = signalLayout;
    this.signalText = signalText;
    this.signalTitle = signalTitle;
    this.smsAssignButton = smsAssignButton;
    this.smsBtnLayout = smsBtnLayout;
    this.smsCreateButton = smsCreateButton;
    this.smsLayout = smsLayout;
    this.smsNoData = smsNoData;
    this.smsRecycle = smsRecycle;
    this.sosLayout = sosLayout;
    this.sosText = sosText;
    this.sosTitle = sosTitle;
    this.stApplyBtnDlg = stApplyBtnDlg;
    this.stateTitle = stateTitle;
    this.tabs = tabs;
    this.tabsBtns = tabsBtns;
    this.tabsLayout = tabsLayout;
    this.tempLayout = tempLayout;
    this.tempText = tempText;
    this.tempTitle = tempTitle;
    this.textAltitude = textAltitude;
    this.textAzimuth = textAzimuth;
    this.textDate = textDate;
    this.textDate1 = textDate1;
    this.textDateTitle = textDateTitle;
    this.textDateTitle1 = textDateTitle1;
    this.textLat = textLat;
    this.textLatTitle = textLatTitle;
    this.textLon = textLon;
    this.textLonTitle = textLonTitle;
    this.textSpeed = textSpeed;
    this.textTracker = textTracker;
    this.titleCard = titleCard;
    this.trackLayout = trackLayout;
    this.trackSortButton = trackSortButton;
    this.trackTitle = trackTitle;
    this.trackerNameLayout = trackerNameLayout;
    this.userText = userText;
    this.userTitle = userTitle;
    this.validTitle = validTitle;
    this.zoneDeny = zoneDeny;
  }

  /**
   * Returns the view bind received, already narrowed to MaterialCardView. No lookup happens here,
   * so repeated calls return the same object.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is inflated without parent layout parameters and
   * stays detached. The caller must add getRoot to a container or dialog itself.
   */
  @NonNull
  public static TopDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because the root is added through
   * parent.addView. With false, parent may be null and is used only during inflation.
   */
  @NonNull
  public static TopDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater never attaches the root itself. A non-null parent still
    // lets the inflater build layout parameters for the root, and attaching happens only in the
    // step below.
    View root = inflater.inflate(R.layout.top_device_info, parent, false);
    // Attaches before bind runs. If bind then throws for a missing ID, the root has already been
    // added to parent, and the caller receives an exception with that view left in place.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads finish here, so inflated and pre-existing views go through the same
    // checks.
    return bind(root);
  }

  /**
   * Each lookup assigns id before searching, and each miss breaks out of the labeled block to the
   * throw at the end. For example, if accel_layout is found but accel_text is not, id holds
   * R.id.accel_text at the break, and the exception names that resource. IDs are checked
   * alphabetically by name, so only the first missing one is reported.
   */
  @NonNull
  public static TopDeviceInfoBinding bind(@NonNull View rootView) {
    // Keeps the most recently tried ID. After a break it identifies the view that was not found;
    // on success its final value is unused.
    int id;
    // A labeled block rather than a method call per ID. break missingId jumps past the return
    // straight to the code that builds the exception message.
    missingId: {
      id = R.id.accel_layout;
      // findChildViewById returns a generic View subtype inferred from this assignment. A view
      // with this ID but the wrong class therefore throws ClassCastException here, not the
      // missing-view exception.
      MaterialCardView accelLayout = ViewBindings.findChildViewById(rootView, id);
      if (accelLayout == null) {
        break missingId;
      }

      id = R.id.accel_text;
      TextView accelText = ViewBindings.findChildViewById(rootView, id);
      if (accelText == null) {
        break missingId;
      }

      id = R.id.accel_title;
      TextView accelTitle = ViewBindings.findChildViewById(rootView, id);
      if (accelTitle == null) {
        break missingId;
      }

      id = R.id.app_layout;
      MaterialCardView appLayout = ViewBindings.findChildViewById(rootView, id);
      if (appLayout == null) {
        break missingId;
      }

      id = R.id.app_text;
      TextView appText = ViewBindings.findChildViewById(rootView, id);
      if (appText == null) {
        break missingId;
      }

      id = R.id.app_title;
      TextView appTitle = ViewBindings.findChildViewById(rootView, id);
      if (appTitle == null) {
        break missingId;
      }

      id = R.id.bat_layout;
      MaterialCardView batLayout = ViewBindings.findChildViewById(rootView, id);
      if (batLayout == null) {
        break missingId;
      }

      id = R.id.bat_text;
      TextView batText = ViewBindings.findChildViewById(rootView, id);
      if (batText == null) {
        break missingId;
      }

      id = R.id.bat_title;
      TextView batTitle = ViewBindings.findChildViewById(rootView, id);
      if (batTitle == null) {
        break missingId;
      }

      id = R.id.big_layout;
      MaterialCardView bigLayout = ViewBindings.findChildViewById(rootView, id);
      if (bigLayout == null) {
        break missingId;
      }

      id = R.id.big_text;
      TextView bigText = ViewBindings.findChildViewById(rootView, id);
      if (bigText == null) {
        break missingId;
      }

      id = R.id.big_title;
      TextView bigTitle = ViewBindings.findChildViewById(rootView, id);
      if (bigTitle == null) {
        break missingId;
      }

      id = R.id.date_layout;
      RelativeLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.delete_button;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.delete_layout;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.deleteall_button;
      MaterialButton deleteallButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteallButton == null) {
        break missingId;
      }

      id = R.id.device_model_text;
      TextView deviceModelText = ViewBindings.findChildViewById(rootView, id);
      if (deviceModelText == null) {
        break missingId;
      }

      id = R.id.device_model_title;
      TextView deviceModelTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceModelTitle == null) {
        break missingId;
      }

      id = R.id.device_name_text;
      TextView deviceNameText = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameText == null) {
        break missingId;
      }

      id = R.id.device_name_title;
      TextView deviceNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTitle == null) {
        break missingId;
      }

      id = R.id.event_image;
      ImageView eventImage = ViewBindings.findChildViewById(rootView, id);
      if (eventImage == null) {
        break missingId;
      }

      id = R.id.event_layout;
      MaterialCardView eventLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventLayout == null) {
        break missingId;
      }

      id = R.id.event_text;
      TextView eventText = ViewBindings.findChildViewById(rootView, id);
      if (eventText == null) {
        break missingId;
      }

      id = R.id.event_title;
      TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      // fragment1_layout is looked up before fragment_layout because lookups follow alphabetical
      // ID order. The two IDs are distinct and both are required.
      id = R.id.fragment1_layout;
      FrameLayout fragment1Layout = ViewBindings.findChildViewById(rootView, id);
      if (fragment1Layout == null) {
        break missingId;
      }

      id = R.id.fragment_layout;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      id = R.id.glonass_layout;
      MaterialCardView glonassLayout = ViewBindings.findChildViewById(rootView, id);
      if (glonassLayout == null) {
        break missingId;
      }

      id = R.id.glonass_text;
      TextView glonassText = ViewBindings.findChildViewById(rootView, id);
      if (glonassText == null) {
        break missingId;
      }

      id = R.id.glonass_title;
      TextView glonassTitle = ViewBindings.findChildViewById(rootView, id);
      if (glonassTitle == null) {
        break missingId;
      }

      id = R.id.gps_layout;
      MaterialCardView gpsLayout = ViewBindings.findChildViewById(rootView, id);
      if (gpsLayout == null) {
        break missingId;
      }

      // No gps_text lookup follows this one; the next ID is gsm_layout.
      id = R.id.gps_title;
      TextView gpsTitle = ViewBindings.findChildViewById(rootView, id);
      if (gpsTitle == null) {
        break missingId;
      }

      id = R.id.gsm_layout;
      MaterialCardView gsmLayout = ViewBindings.findChildViewById(rootView, id);
      if (gsmLayout == null) {
        break missingId;
      }

      id = R.id.gsm_text;
      TextView gsmText = ViewBindings.findChildViewById(rootView, id);
      if (gsmText == null) {
        break missingId;
      }

      id = R.id.gsm_title;
      TextView gsmTitle = ViewBindings.findChildViewById(rootView, id);
      if (gsmTitle == null) {
        break missingId;
      }

      id = R.id.header;
      BottomSheetDragHandleView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.in_layout;
      MaterialCardView inLayout = ViewBindings.findChildViewById(rootView, id);
      if (inLayout == null) {
        break missingId;
      }

      id = R.id.in_text;
      TextView inText = ViewBindings.findChildViewById(rootView, id);
      if (inText == null) {
        break missingId;
      }

      id = R.id.in_title;
      TextView inTitle = ViewBindings.findChildViewById(rootView, id);
      if (inTitle == null) {
        break missingId;
      }

      // Casts the root instead of searching for an ID, so this step never breaks out of the block.
      // A root that is not a MaterialCardView throws ClassCastException here, even though every
      // earlier lookup succeeded.
      MaterialCardView infoDialogLayout = (MaterialCardView) rootView;

      id = R.id.info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.info_progress;
      ProgressBar infoProgress = ViewBindings.findChildViewById(rootView, id);
      if (infoProgress == null) {
        break missingId;
      }

      id = R.id.lat_lon_layout;
      LinearLayoutCompat latLonLayout = ViewBindings.findChildViewById(rootView, id);
      if (latLonLayout == null) {
        break missingId;
      }

      id = R.id.model_layout;
      RelativeLayout modelLayout = ViewBindings.findChildViewById(rootView, id);
      if (modelLayout == null) {
        break missingId;
      }

      id = R.id.motion_layout;
      MaterialCardView motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
        break missingId;
      }

      id = R.id.motion_text;
      TextView motionText = ViewBindings.findChildViewById(rootView, id);
      if (motionText == null) {
        break missingId;
      }

      id = R.id.motion_title;
      TextView motionTitle = ViewBindings.findChildViewById(rootView, id);
      if (motionTitle == null) {
        break missingId;
      }

      id = R.id.move_icon;
      ImageView moveIcon = ViewBindings.findChildViewById(rootView, id);
      if (moveIcon == null) {
        break missingId;
      }

      id = R.id.odo_layout;
      MaterialCardView odoLayout = ViewBindings.findChildViewById(rootView, id);
      if (odoLayout == null) {
        break missingId;
      }

      id = R.id.odo_text;
      TextView odoText = ViewBindings.findChildViewById(rootView, id);
      if (odoText == null) {
        break missingId;
      }

      id = R.id.odo_title;
      TextView odoTitle = ViewBindings.findChildViewById(rootView, id);
      if (odoTitle == null) {
        break missingId;
      }

      id = R.id.save_track_button;
      Button saveTrackButton = ViewBindings.findChildViewById(rootView, id);
      if (saveTrackButton == null) {
        break missingId;
      }

      id = R.id.scroll_filter;
      ScrollView scrollFilter = ViewBindings.findChildViewById(rootView, id);
      if (scrollFilter == null) {
        break missingId;
      }

      id = R.id.scroll_main;
      // Requires the NestedScrollView class at scroll_main. A framework ScrollView under that ID
      // fails the cast, because the two classes do not inherit from each other.
      NestedScrollView scrollMain = ViewBindings.findChildViewById(rootView, id);
      if (scrollMain == null) {
        break missingId;
      }

      id = R.id.scroll_state;
      RelativeLayout scrollState = ViewBindings.findChildViewById(rootView, id);
      if (scrollState == null) {
        break missingId;
      }

      id = R.id.scroll_track;
      ScrollView scrollTrack = ViewBindings.findChildViewById(rootView, id);
      if (scrollTrack == null) {
        break missingId;
      }

      id = R.id.scroll_zone;
      ScrollView scrollZone = ViewBindings.findChildViewById(rootView, id);
      if (scrollZone == null) {
        break missingId;
      }

      id = R.id.send_button;
      // Any TextView subclass, including Button or MaterialButton, satisfies this assignment, so
      // the widget under send_button may be a button in the layout.
      TextView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.send_button_card;
      MaterialCardView sendButtonCard = ViewBindings.findChildViewById(rootView, id);
      if (sendButtonCard == null) {
        break missingId;
      }

      id = R.id.set_button;
      ImageView setButton = ViewBindings.findChildViewById(rootView, id);
      if (setButton == null) {
        break missingId;
      }

      id = R.id.signal_layout;
      MaterialCardView signalLayout = ViewBindings.findChildViewById(rootView, id);
      if (signalLayout == null) {
        break missingId;
      }

      id = R.id.signal_text;
      TextView signalText = ViewBindings.findChildViewById(rootView, id);
      if (signalText == null) {
        break missingId;
      }

      id = R.id.signal_title;
      TextView signalTitle = ViewBindings.findChildViewById(rootView, id);
      if (signalTitle == null) {
        break missingId;
      }

      id = R.id.sms_assign_button;
      Button smsAssignButton = ViewBindings.findChildViewById(rootView, id);
      if (smsAssignButton == null) {
        break missingId;
      }

      id = R.id.sms_btn_layout;
      LinearLayout smsBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (smsBtnLayout == null) {
        break missingId;
      }

      id = R.id.sms_create_button;
      Button smsCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (smsCreateButton == null) {
        break missingId;
      }

      id = R.id.sms_layout;
      RelativeLayout smsLayout = ViewBindings.findChildViewById(rootView, id);
      if (smsLayout == null) {
        break missingId;
      }

      id = R.id.sms_no_data;
      TextView smsNoData = ViewBindings.findChildViewById(rootView, id);
      if (smsNoData == null) {
        break missingId;
      }

      id = R.id.sms_recycle;
      // Fails with ClassCastException unless the view under sms_recycle is a RecyclerView or one
      // of its subclasses.
      RecyclerView smsRecycle = ViewBindings.findChildViewById(rootView, id);
      if (smsRecycle == null) {
        break missingId;
      }

      id = R.id.sos_layout;
      MaterialCardView sosLayout = ViewBindings.findChildViewById(rootView, id);
      if (sosLayout == null) {
        break missingId;
      }

      id = R.id.sos_text;
      TextView sosText = ViewBindings.findChildViewById(rootView, id);
      if (sosText == null) {
        break missingId;
      }

      id = R.id.sos_title;
      TextView sosTitle = ViewBindings.findChildViewById(rootView, id);
      if (sosTitle == null) {
        break missingId;
      }

      id = R.id.st_apply_btn_dlg;
      Button stApplyBtnDlg = ViewBindings.findChildViewById(rootView, id);
      if (stApplyBtnDlg == null) {
        break missingId;
      }

      id = R.id.state_title;
      TextView stateTitle = ViewBindings.findChildViewById(rootView, id);
      if (stateTitle == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabs_btns;
      RelativeLayout tabsBtns = ViewBindings.findChildViewById(rootView, id);
      if (tabsBtns == null) {
        break missingId;
      }

      id = R.id.tabs_layout;
      RelativeLayout tabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabsLayout == null) {
        break missingId;
      }

      id = R.id.temp_layout;
      MaterialCardView tempLayout = ViewBindings.findChildViewById(rootView, id);
      if (tempLayout == null) {
        break missingId;
      }

      id = R.id.temp_text;
      TextView tempText = ViewBindings.findChildViewById(rootView, id);
      if (tempText == null) {
        break missingId;
      }

      id = R.id.temp_title;
      TextView tempTitle = ViewBindings.findChildViewById(rootView, id);
      if (tempTitle == null) {
        break missingId;
      }

      id = R.id.text_altitude;
      TextView textAltitude = ViewBindings.findChildViewById(rootView, id);
      if (textAltitude == null) {
        break missingId;
      }

      id = R.id.text_azimuth;
      TextView textAzimuth = ViewBindings.findChildViewById(rootView, id);
      if (textAzimuth == null) {
        break missingId;
      }

      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.text_date1;
      TextView textDate1 = ViewBindings.findChildViewById(rootView, id);
      if (textDate1 == null) {
        break missingId;
      }

      id = R.id.text_date_title;
      TextView textDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDateTitle == null) {
        break missingId;
      }

      id = R.id.text_date_title1;
      TextView textDateTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (textDateTitle1 == null) {
        break missingId;
      }

      id = R.id.text_lat;
      TextView textLat = ViewBindings.findChildViewById(rootView, id);
      if (textLat == null) {
        break missingId;
      }

      id = R.id.text_lat_title;
      TextView textLatTitle = ViewBindings.findChildViewById(rootView, id);
      if (textLatTitle == null) {
        break missingId;
      }

      id = R.id.text_lon;
      TextView textLon = ViewBindings.findChildViewById(rootView, id);
      if (textLon == null) {
        break missingId;
      }

      id = R.id.text_lon_title;
      TextView textLonTitle = ViewBindings.findChildViewById(rootView, id);
      if (textLonTitle == null) {
        break missingId;
      }

      id = R.id.text_speed;
      TextView textSpeed = ViewBindings.findChildViewById(rootView, id);
      if (textSpeed == null) {
        break missingId;
      }

      id = R.id.text_tracker;
      TextView textTracker = ViewBindings.findChildViewById(rootView, id);
      if (textTracker == null) {
        break missingId;
      }

      id = R.id.title_card;
      MaterialCardView titleCard = ViewBindings.findChildViewById(rootView, id);
      if (titleCard == null) {
        break missingId;
      }

      id = R.id.track_layout;
      RelativeLayout trackLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackLayout == null) {
        break missingId;
      }

      id = R.id.track_sort_button;
      ImageView trackSortButton = ViewBindings.findChildViewById(rootView, id);
      if (trackSortButton == null) {
        break missingId;
      }

      id = R.id.track_title;
      TextView trackTitle = ViewBindings.findChildViewById(rootView, id);
      if (trackTitle == null) {
        break missingId;
      }

      id = R.id.tracker_name_layout;
      RelativeLayout trackerNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackerNameLayout == null) {
        break missingId;
      }

      id = R.id.user_text;
      TextView userText = ViewBindings.findChildViewById(rootView, id);
      if (userText == null) {
        break missingId;
      }

      id = R.id.user_title;
      TextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      id = R.id.valid_title;
      TextView validTitle = ViewBindings.findChildViewById(rootView, id);
      if (validTitle == null) {
        break missingId;
      }

      id = R.id.zone_deny;
      // The final check; reaching the return below means every ID in the sequence was found with a
      // compatible class.
      TextView zoneDeny = ViewBindings.findChildViewById(rootView, id);
      if (zoneDeny == null) {
        break missingId;
      }

      // Casts rootView a second time for the private field. The value passed as infoDialogLayout
      // is the same object, so getRoot and infoDialogLayout are always identical. The argument
      // order here must match the constructor's parameter list exactly.
      return new TopDeviceInfoBinding((MaterialCardView) rootView, accelLayout, accelText,
          accelTitle, appLayout, appText, appTitle, batLayout, batText, batTitle, bigLayout,
          bigText, bigTitle, dateLayout, deleteButton, deleteLayout, deleteallButton,
          deviceModelText, deviceModelTitle, deviceNameText, deviceNameTitle, eventImage,
          eventLayout, eventText, eventTitle, fragment1Layout, fragmentLayout, glonassLayout,
          glonassText, glonassTitle, gpsLayout, gpsTitle, gsmLayout, gsmText, gsmTitle, header,
          inLayout, inText, inTitle, infoDialogLayout, infoIcon, infoProgress, latLonLayout,
          modelLayout, motionLayout, motionText, motionTitle, moveIcon, odoLayout, odoText, odoTitle,
          saveTrackButton, scrollFilter, scrollMain, scrollState, scrollTrack, scrollZone,
          sendButton, sendButtonCard, setButton, signalLayout, signalText, signalTitle,
          smsAssignButton, smsBtnLayout, smsCreateButton, smsLayout, smsNoData, smsRecycle,
          sosLayout, sosText, sosTitle, stApplyBtnDlg, stateTitle, tabs, tabsBtns, tabsLayout,
          tempLayout, tempText, tempTitle, textAltitude, textAzimuth, textDate, textDate1,
          textDateTitle, textDateTitle1, textLat, textLatTitle, textLon, textLonTitle, textSpeed,
          textTracker, titleCard, trackLayout, trackSortButton, trackTitle, trackerNameLayout,
          userText, userTitle, validTitle, zoneDeny);
    }
    // Reached only through a break, so id holds the ID that was not found. getResourceName turns
    // it into the full package, type and entry name, which makes the message readable without
    // looking the ID up by hand.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a missing view as a NullPointerException whose message ends in the resource name
    // from above. A caller can tell it apart from the ClassCastException that a wrong widget class
    // raises at a lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
