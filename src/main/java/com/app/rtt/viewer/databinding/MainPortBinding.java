/*
 * Holds typed references to the views of the main_port layout, so callers reach each widget
 * through a field instead of looking it up by ID. inflate builds the view tree from
 * R.layout.main_port and hands its root to bind. bind can also be called on its own for a tree
 * that already exists. bind resolves every required child ID in a fixed sequence and calls the
 * private constructor only if all are found; otherwise it throws, naming the first absent ID. The
 * root must be a CoordinatorLayout, which getRoot returns unchanged.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.CustomPaintingSurface;
import com.app.rtt.viewer.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import eightbitlab.com.blurview.BlurView;

/**
 * Final and built only through the static factories, because the constructor is private, so an
 * instance can exist only after bind has found every view.
 */
public final class MainPortBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It stays private and is exposed only through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is assigned once in the constructor. Because bind returns only after
   * every lookup succeeds, none of them is null on a returned instance.
   */
  @NonNull
  public final BlurView blurView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final LinearLayout btnChangeMap;

  @NonNull
  public final ImageButton btnDelFindMe;

  @NonNull
  public final ImageButton btnFindMe;

  @NonNull
  public final ImageButton btnGoToDevice;

  @NonNull
  public final ImageButton btnNext;

  @NonNull
  public final ImageButton btnPreviouse;

  @NonNull
  public final LinearLayout btnRotateMap;

  @NonNull
  public final FrameLayout chartLayout;

  /**
   * Found by ID among the root's descendants rather than being the root itself; the root is the
   * CoordinatorLayout held in rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RelativeLayout en;

  @NonNull
  public final MaterialCheckBox enCheck;

  @NonNull
  public final TextView enText;

  @NonNull
  public final CardView errorCard;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final RelativeLayout es;

  @NonNull
  public final MaterialCheckBox esCheck;

  @NonNull
  public final TextView esText;

  @NonNull
  public final RelativeLayout et;

  @NonNull
  public final MaterialCheckBox etCheck;

  @NonNull
  public final TextView etText;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FrameLayout helpFragment;

  @NonNull
  public final ImageView iconEn;

  @NonNull
  public final ImageView iconEs;

  @NonNull
  public final ImageView iconEt;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView iconRu;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final ImageView imageError;

  @NonNull
  public final RelativeLayout langLayout;

  @NonNull
  public final FloatingActionButton layerButton;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final CardView nodeviceCard;

  /**
   * Typed as the project's own CustomPaintingSurface, so the view at this ID must be that class
   * for the binding to be built.
   */
  @NonNull
  public final CustomPaintingSurface paintingSurface;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView rotateMapImg;

  @NonNull
  public final RelativeLayout ru;

  @NonNull
  public final MaterialCheckBox ruCheck;

  @NonNull
  public final TextView ruText;

  @NonNull
  public final CardView speedCard;

  @NonNull
  public final TextView textDistance;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialCardView trackCard;

  @NonNull
  public final Button trackDetailButton;

  @NonNull
  public final Button trackInfoButton;

  @NonNull
  public final Button trackLoadedButton;

  @NonNull
  public final LinearLayout trackOptionsLayout;

  @NonNull
  public final Button trackerButton;

  @NonNull
  public final FrameLayout viewerMapview;

  @NonNull
  public final LinearLayout warningLayout;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final LinearLayout zoomLayout;

  /**
   * The name keeps the lower-case form of its ID, zoomcontrols, unlike the camel-cased fields
   * derived from IDs with underscores.
   */
  @NonNull
  public final ZoomControls zoomcontrols;

  /**
   * Called only from bind, after every lookup has succeeded; it checks nothing and copies each
   * argument into the field of the same name. Many parameters share a type, such as several
   * ImageButtons, TextViews or Buttons. Two swapped arguments of the same type would still
   * compile, so the call in bind must keep this exact order whenever a view is added or removed.
   */
  private MainPortBinding(@NonNull CoordinatorLayout rootView, @NonNull BlurView blurView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull LinearLayout btnChangeMap,
      @NonNull ImageButton btnDelFindMe, @NonNull ImageButton btnFindMe,
      @NonNull ImageButton btnGoToDevice, @NonNull ImageButton btnNext,
      @NonNull ImageButton btnPreviouse, @NonNull LinearLayout btnRotateMap,
      @NonNull FrameLayout chartLayout, @NonNull DrawerLayout drawerLayout,
      @NonNull RelativeLayout en, @NonNull MaterialCheckBox enCheck, @NonNull TextView enText,
      @NonNull CardView errorCard, @NonNull TextView errorMessage, @NonNull RelativeLayout es,
      @NonNull MaterialCheckBox esCheck, @NonNull TextView esText, @NonNull RelativeLayout et,
      @NonNull MaterialCheckBox etCheck, @NonNull TextView etText,
      @NonNull FloatingActionButton fab, @NonNull FrameLayout helpFragment,
      @NonNull ImageView iconEn, @NonNull ImageView iconEs, @NonNull ImageView iconEt,
      @NonNull ImageView iconImage, @NonNull ImageView iconRu, @NonNull ImageView imageClose,
      @NonNull ImageView imageError, @NonNull RelativeLayout langLayout,
      @NonNull FloatingActionButton layerButton, @NonNull NavigationView navView,
      @NonNull CardView nodeviceCard, @NonNull CustomPaintingSurface paintingSurface,
      @NonNull ProgressBar progress, @NonNull ImageView rotateMapImg, @NonNull RelativeLayout ru,
      @NonNull MaterialCheckBox ruCheck, @NonNull TextView ruText, @NonNull CardView speedCard,
      @NonNull TextView textDistance, @NonNull TextView title, @NonNull TextView titleText,
      @NonNull MaterialCardView trackCard, @NonNull Button trackDetailButton,
      @NonNull Button trackInfoButton, @NonNull Button trackLoadedButton,
      @NonNull LinearLayout trackOptionsLayout, @NonNull Button trackerButton,
      @NonNull FrameLayout viewerMapview, @NonNull LinearLayout warningLayout,
      @NonNull TextView warningText, @NonNull LinearLayout zoomLayout,
      @NonNull ZoomControls zoomcontrols) {
    // Plain assignments only; no view is read or changed, so building the binding has no effect on
    // the tree.
    this.rootView = rootView;
    this.blurView = blurView;
    this.bottomNavigation = bottomNavigation;
    this.btnChangeMap = btnChangeMap;
    this.btnDelFindMe = btnDelFindMe;
    this.btnFindMe = btnFindMe;
    this.btnGoToDevice = btnGoToDevice;
    this.btnNext = btnNext;
    this.btnPreviouse = btnPreviouse;
    this.btnRotateMap = btnRotateMap;
    this.chartLayout = chartLayout;
    this.drawerLayout = drawerLayout;
    this.en = en;
    this.enCheck = enCheck;
    this.enText = enText;
    this.errorCard = errorCard;
    this.errorMessage = errorMessage;
    this.es = es;
    this.esCheck = esCheck;
    this.esText = esText;
    this.et = et;
    this.etCheck = etCheck;
    this.etText = etText;
    this.fab = fab;
    this.helpFragment = helpFragment;
    this.iconEn = iconEn;
    this.iconEs = iconEs;
    this.iconEt = iconEt;
    this.iconImage = iconImage;
    this.iconRu = iconRu;
    this.imageClose = imageClose;
    this.imageError = imageError;
    this.langLayout = langLayout;
    this.layerButton = layerButton;
    this.navView = navView;
    this.nodeviceCard = nodeviceCard;
    this.paintingSurface = paintingSurface;
    this.progress = progress;
    this.rotateMapImg = rotateMapImg;
    this.ru = ru;
    this.ruCheck = ruCheck;
    this.ruText = ruText;
    this.speedCard = speedCard;
    this.textDistance = textDistance;
    this.title = title;
    this.titleText = titleText;
    this.trackCard = trackCard;
    this.trackDetailButton = trackDetailButton;
    this.trackInfoButton = trackInfoButton;
    this.trackLoadedButton = trackLoadedButton;
    this.trackOptionsLayout = trackOptionsLayout;
    this.trackerButton = trackerButton;
    this.viewerMapview = viewerMapview;
    this.warningLayout = warningLayout;
    this.warningText = warningText;
    this.zoomLayout = zoomLayout;
    this.zoomcontrols = zoomcontrols;
  }

  /**
   * Returns the same CoordinatorLayout object that bind received, not a copy or a new wrapper.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. Without a parent, LayoutInflater does not turn
   * the root element's layout attributes into LayoutParams, so the caller attaches the returned
   * root itself.
   */
  @NonNull
  public static MainPortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it
   * directly.
   */
  @NonNull
  public static MainPortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false is always passed to LayoutInflater, even when the caller asked to attach. With true,
    // inflate would return the parent instead of the layout's root, and bind would then receive
    // the wrong view. parent is still passed so the root's layout attributes are resolved against
    // it.
    View root = inflater.inflate(R.layout.main_port, parent, false);
    // Attaching by hand after inflation gives the same end result as inflating with attach set,
    // while keeping the root in hand for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so a missing view throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  /**
   * Resolves each required child of rootView by ID, then builds the binding. It works on a tree
   * created by inflate or on one inflated elsewhere, as long as that tree contains every ID listed
   * here.
   */
  @NonNull
  public static MainPortBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the lookup
    // and its ID is reported in the exception.
    int id;
    // Labeled block: each failed lookup breaks straight out of it to the throw below, skipping all
    // later lookups and the constructor. Control cannot fall off its end, because its last
    // statement returns.
    missingId: {
      // id is updated before every lookup so that, after a break, it still holds the ID that
      // failed. For example, if blurView is found but bottom_navigation is not, id equals
      // R.id.bottom_navigation when the next break runs, and the message names that resource.
      id = R.id.blurView;
      // findChildViewById looks the ID up among rootView's descendants and returns the view cast
      // to the declared variable's type. A view of the wrong class at this ID fails with a
      // ClassCastException on assignment, not through the break path.
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.btn_change_map;
      LinearLayout btnChangeMap = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeMap == null) {
        break missingId;
      }

      id = R.id.btn_del_find_me;
      ImageButton btnDelFindMe = ViewBindings.findChildViewById(rootView, id);
      if (btnDelFindMe == null) {
        break missingId;
      }

      id = R.id.btn_find_me;
      ImageButton btnFindMe = ViewBindings.findChildViewById(rootView, id);
      if (btnFindMe == null) {
        break missingId;
      }

      id = R.id.btn_go_to_device;
      ImageButton btnGoToDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnGoToDevice == null) {
        break missingId;
      }

      id = R.id.btn_next;
      ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_previouse;
      ImageButton btnPreviouse = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviouse == null) {
        break missingId;
      }

      id = R.id.btn_rotate_map;
      LinearLayout btnRotateMap = ViewBindings.findChildViewById(rootView, id);
      if (btnRotateMap == null) {
        break missingId;
      }

      id = R.id.chart_layout;
      FrameLayout chartLayout = ViewBindings.findChildViewById(rootView, id);
      if (chartLayout == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      // en, en_check and en_text form a group of three lookups, matched by the es, et and ru
      // groups below. Every view in each group is required; none is optional.
      id = R.id.en;
      RelativeLayout en = ViewBindings.findChildViewById(rootView, id);
      if (en == null) {
        break missingId;
      }

      id = R.id.en_check;
      MaterialCheckBox enCheck = ViewBindings.findChildViewById(rootView, id);
      if (enCheck == null) {
        break missingId;
      }

      id = R.id.en_text;
      TextView enText = ViewBindings.findChildViewById(rootView, id);
      if (enText == null) {
        break missingId;
      }

      id = R.id.error_card;
      CardView errorCard = ViewBindings.findChildViewById(rootView, id);
      if (errorCard == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.es;
      RelativeLayout es = ViewBindings.findChildViewById(rootView, id);
      if (es == null) {
        break missingId;
      }

      id = R.id.es_check;
      MaterialCheckBox esCheck = ViewBindings.findChildViewById(rootView, id);
      if (esCheck == null) {
        break missingId;
      }

      id = R.id.es_text;
      TextView esText = ViewBindings.findChildViewById(rootView, id);
      if (esText == null) {
        break missingId;
      }

      id = R.id.et;
      RelativeLayout et = ViewBindings.findChildViewById(rootView, id);
      if (et == null) {
        break missingId;
      }

      id = R.id.et_check;
      MaterialCheckBox etCheck = ViewBindings.findChildViewById(rootView, id);
      if (etCheck == null) {
        break missingId;
      }

      id = R.id.et_text;
      TextView etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // Despite its name, helpFragment is bound as a FrameLayout; this class only holds the
      // container view and never touches what is placed inside it.
      id = R.id.help_fragment;
      FrameLayout helpFragment = ViewBindings.findChildViewById(rootView, id);
      if (helpFragment == null) {
        break missingId;
      }

      id = R.id.icon_en;
      ImageView iconEn = ViewBindings.findChildViewById(rootView, id);
      if (iconEn == null) {
        break missingId;
      }

      id = R.id.icon_es;
      ImageView iconEs = ViewBindings.findChildViewById(rootView, id);
      if (iconEs == null) {
        break missingId;
      }

      id = R.id.icon_et;
      ImageView iconEt = ViewBindings.findChildViewById(rootView, id);
      if (iconEt == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.icon_ru;
      ImageView iconRu = ViewBindings.findChildViewById(rootView, id);
      if (iconRu == null) {
        break missingId;
      }

      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.image_error;
      ImageView imageError = ViewBindings.findChildViewById(rootView, id);
      if (imageError == null) {
        break missingId;
      }

      id = R.id.lang_layout;
      RelativeLayout langLayout = ViewBindings.findChildViewById(rootView, id);
      if (langLayout == null) {
        break missingId;
      }

      id = R.id.layer_button;
      FloatingActionButton layerButton = ViewBindings.findChildViewById(rootView, id);
      if (layerButton == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.nodevice_card;
      CardView nodeviceCard = ViewBindings.findChildViewById(rootView, id);
      if (nodeviceCard == null) {
        break missingId;
      }

      // The lookup result is assigned to the project type CustomPaintingSurface, so the layout
      // must declare that exact class, or a subclass of it, at this ID.
      id = R.id.paintingSurface;
      CustomPaintingSurface paintingSurface = ViewBindings.findChildViewById(rootView, id);
      if (paintingSurface == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rotate_map_img;
      ImageView rotateMapImg = ViewBindings.findChildViewById(rootView, id);
      if (rotateMapImg == null) {
        break missingId;
      }

      id = R.id.ru;
      RelativeLayout ru = ViewBindings.findChildViewById(rootView, id);
      if (ru == null) {
        break missingId;
      }

      id = R.id.ru_check;
      MaterialCheckBox ruCheck = ViewBindings.findChildViewById(rootView, id);
      if (ruCheck == null) {
        break missingId;
      }

      id = R.id.ru_text;
      TextView ruText = ViewBindings.findChildViewById(rootView, id);
      if (ruText == null) {
        break missingId;
      }

      id = R.id.speed_card;
      CardView speedCard = ViewBindings.findChildViewById(rootView, id);
      if (speedCard == null) {
        break missingId;
      }

      id = R.id.text_distance;
      TextView textDistance = ViewBindings.findChildViewById(rootView, id);
      if (textDistance == null) {
        break missingId;
      }

      // title and title_text are separate IDs with separate fields; both must be present.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.track_card;
      MaterialCardView trackCard = ViewBindings.findChildViewById(rootView, id);
      if (trackCard == null) {
        break missingId;
      }

      id = R.id.track_detail_button;
      Button trackDetailButton = ViewBindings.findChildViewById(rootView, id);
      if (trackDetailButton == null) {
        break missingId;
      }

      id = R.id.track_info_button;
      Button trackInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (trackInfoButton == null) {
        break missingId;
      }

      id = R.id.track_loaded_button;
      Button trackLoadedButton = ViewBindings.findChildViewById(rootView, id);
      if (trackLoadedButton == null) {
        break missingId;
      }

      // trackOptionsLayout is looked up independently of the track buttons, so none of the lookups
      // depends on an earlier one having been found.
      id = R.id.track_options_layout;
      LinearLayout trackOptionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackOptionsLayout == null) {
        break missingId;
      }

      id = R.id.tracker_button;
      Button trackerButton = ViewBindings.findChildViewById(rootView, id);
      if (trackerButton == null) {
        break missingId;
      }

      id = R.id.viewer_mapview;
      FrameLayout viewerMapview = ViewBindings.findChildViewById(rootView, id);
      if (viewerMapview == null) {
        break missingId;
      }

      id = R.id.warning_layout;
      LinearLayout warningLayout = ViewBindings.findChildViewById(rootView, id);
      if (warningLayout == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.zoom_layout;
      LinearLayout zoomLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoomLayout == null) {
        break missingId;
      }

      // Last lookup; once it succeeds, every field the constructor needs has a non-null value.
      id = R.id.zoomcontrols;
      ZoomControls zoomcontrols = ViewBindings.findChildViewById(rootView, id);
      if (zoomcontrols == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout is reached only after all lookups succeed. A root of another
      // type fails here with a ClassCastException rather than the missing-view exception, and only
      // when every child ID was found.
      return new MainPortBinding((CoordinatorLayout) rootView, blurView, bottomNavigation,
          btnChangeMap, btnDelFindMe, btnFindMe, btnGoToDevice, btnNext, btnPreviouse,
          btnRotateMap, chartLayout, drawerLayout, en, enCheck, enText, errorCard, errorMessage, es,
          esCheck, esText, et, etCheck, etText, fab, helpFragment, iconEn, iconEs, iconEt, iconImage,
          iconRu, imageClose, imageError, langLayout, layerButton, navView, nodeviceCard,
          paintingSurface, progress, rotateMapImg, ru, ruCheck, ruText, speedCard, textDistance,
          title, titleText, trackCard, trackDetailButton, trackInfoButton, trackLoadedButton,
          trackOptionsLayout, trackerButton, viewerMapview, warningLayout, warningText, zoomLayout,
          zoomcontrols);
    }
    // Reached only by a break, with id set to the first ID that was not found. getResourceName
    // turns that integer into its full resource name (package, type and entry), so the message
    // names the view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, which keeps bind's @NonNull result valid. A layout that
    // omits any required view fails here at bind time rather than later, on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
