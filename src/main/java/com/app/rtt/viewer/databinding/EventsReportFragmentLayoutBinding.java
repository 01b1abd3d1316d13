/*
 * Holds direct references to the controls of the events_report_fragment_layout tree, whose root is
 * a LinearLayoutCompat: sixteen check boxes, one card and one image button. An inflate overload
 * builds the tree, attaches it when asked, and hands it to bind, which resolves all eighteen
 * children by ID and only then calls the private constructor. A missing child ends bind with a
 * NullPointerException that names its ID, so fields are never null on a built instance. The fields
 * are final, but the widgets they point to stay mutable and belong to the view tree.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class EventsReportFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatCheckBox accelCheck;

  @NonNull
  public final AppCompatCheckBox changeCheck;

  @NonNull
  public final AppCompatCheckBox chargeCheck;

  @NonNull
  public final AppCompatCheckBox customCheck;

  @NonNull
  public final AppCompatCheckBox disableCheck;

  @NonNull
  public final AppCompatCheckBox enableCheck;

  @NonNull
  public final AppCompatCheckBox gpsCheck;

  @NonNull
  public final AppCompatCheckBox gpslostCheck;

  @NonNull
  public final AppCompatCheckBox inetCheck;

  @NonNull
  public final AppCompatCheckBox otherEventsCheck;

  @NonNull
  public final AppCompatCheckBox rttCheck;

  /**
   * The only MaterialCardView among the fields; it is looked up by ID like the others, so it must
   * be a descendant of the root, not the root itself.
   */
  @NonNull
  public final MaterialCardView rttEventsLayout;

  @NonNull
  public final AppCompatCheckBox screenCheck;

  /**
   * Typed as ImageView, so any widget class extending ImageView with this ID satisfies bind.
   */
  @NonNull
  public final ImageView selectButton;

  @NonNull
  public final AppCompatCheckBox settingsCheck;

  @NonNull
  public final AppCompatCheckBox sosCheck;

  @NonNull
  public final AppCompatCheckBox startCheck;

  @NonNull
  public final AppCompatCheckBox stopCheck;

  /**
   * Private: instances come only from bind, after every argument was checked for null.
   */
  private EventsReportFragmentLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatCheckBox accelCheck, @NonNull AppCompatCheckBox changeCheck,
      @NonNull AppCompatCheckBox chargeCheck, @NonNull AppCompatCheckBox customCheck,
      @NonNull AppCompatCheckBox disableCheck, @NonNull AppCompatCheckBox enableCheck,
      @NonNull AppCompatCheckBox gpsCheck, @NonNull AppCompatCheckBox gpslostCheck,
      @NonNull AppCompatCheckBox inetCheck, @NonNull AppCompatCheckBox otherEventsCheck,
      @NonNull AppCompatCheckBox rttCheck, @NonNull MaterialCardView rttEventsLayout,
      @NonNull AppCompatCheckBox screenCheck, @NonNull ImageView selectButton,
      @NonNull AppCompatCheckBox settingsCheck, @NonNull AppCompatCheckBox sosCheck,
      @NonNull AppCompatCheckBox startCheck, @NonNull AppCompatCheckBox stopCheck) {
    this.rootView = rootView;
    this.accelCheck = accelCheck;
    this.changeCheck = changeCheck;
    this.chargeCheck = chargeCheck;
    this.customCheck = customCheck;
    this.disableCheck = disableCheck;
    this.enableCheck = enableCheck;
    this.gpsCheck = gpsCheck;
    this.gpslostCheck = gpslostCheck;
    this.inetCheck = inetCheck;
    this.otherEventsCheck = otherEventsCheck;
    this.rttCheck = rttCheck;
    this.rttEventsLayout = rttEventsLayout;
    this.screenCheck = screenCheck;
    this.selectButton = selectButton;
    this.settingsCheck = settingsCheck;
    this.sosCheck = sosCheck;
    this.startCheck = startCheck;
    this.stopCheck = stopCheck;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static EventsReportFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent with attachToParent false; the caller must add getRoot()
    // to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventsReportFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below gives the same result as letting the inflater
    // attach, while keeping parent for layout params; a null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.events_report_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventsReportFragmentLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in alphabetical order of ID, and bind stops at the first miss: if both
      // accel_check and sos_check are absent, only accel_check is reported.
      id = R.id.accel_check;
      AppCompatCheckBox accelCheck = ViewBindings.findChildViewById(rootView, id);
      if (accelCheck == null) {
        break missingId;
      }

      id = R.id.change_check;
      AppCompatCheckBox changeCheck = ViewBindings.findChildViewById(rootView, id);
      if (changeCheck == null) {
        break missingId;
      }

      id = R.id.charge_check;
      AppCompatCheckBox chargeCheck = ViewBindings.findChildViewById(rootView, id);
      if (chargeCheck == null) {
        break missingId;
      }

      id = R.id.custom_check;
      AppCompatCheckBox customCheck = ViewBindings.findChildViewById(rootView, id);
      if (customCheck == null) {
        break missingId;
      }

      id = R.id.disable_check;
      AppCompatCheckBox disableCheck = ViewBindings.findChildViewById(rootView, id);
      if (disableCheck == null) {
        break missingId;
      }

      // The enable_check ID also occurs in the event item binding; the search stays inside
      // rootView, so the two do not clash.
      id = R.id.enable_check;
      AppCompatCheckBox enableCheck = ViewBindings.findChildViewById(rootView, id);
      if (enableCheck == null) {
        break missingId;
      }

      id = R.id.gps_check;
      AppCompatCheckBox gpsCheck = ViewBindings.findChildViewById(rootView, id);
      if (gpsCheck == null) {
        break missingId;
      }

      id = R.id.gpslost_check;
      AppCompatCheckBox gpslostCheck = ViewBindings.findChildViewById(rootView, id);
      if (gpslostCheck == null) {
        break missingId;
      }

      id = R.id.inet_check;
      AppCompatCheckBox inetCheck = ViewBindings.findChildViewById(rootView, id);
      if (inetCheck == null) {
        break missingId;
      }

      id = R.id.other_events_check;
      AppCompatCheckBox otherEventsCheck = ViewBindings.findChildViewById(rootView, id);
      if (otherEventsCheck == null) {
        break missingId;
      }

      id = R.id.rtt_check;
      AppCompatCheckBox rttCheck = ViewBindings.findChildViewById(rootView, id);
      if (rttCheck == null) {
        break missingId;
      }

      id = R.id.rtt_events_layout;
      // A view found under this ID but not a MaterialCardView throws ClassCastException on
      // assignment rather than a NullPointerException.
      MaterialCardView rttEventsLayout = ViewBindings.findChildViewById(rootView, id);
      if (rttEventsLayout == null) {
        break missingId;
      }

      id = R.id.screen_check;
      AppCompatCheckBox screenCheck = ViewBindings.findChildViewById(rootView, id);
      if (screenCheck == null) {
        break missingId;
      }

      id = R.id.select_button;
      ImageView selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.settings_check;
      AppCompatCheckBox settingsCheck = ViewBindings.findChildViewById(rootView, id);
      if (settingsCheck == null) {
        break missingId;
      }

      id = R.id.sos_check;
      AppCompatCheckBox sosCheck = ViewBindings.findChildViewById(rootView, id);
      if (sosCheck == null) {
        break missingId;
      }

      id = R.id.start_check;
      AppCompatCheckBox startCheck = ViewBindings.findChildViewById(rootView, id);
      if (startCheck == null) {
        break missingId;
      }

      id = R.id.stop_check;
      AppCompatCheckBox stopCheck = ViewBindings.findChildViewById(rootView, id);
      if (stopCheck == null) {
        break missingId;
      }

      // The root cast comes last, so a root of another class is only reported after all eighteen
      // children were found.
      return new EventsReportFragmentLayoutBinding((LinearLayoutCompat) rootView, accelCheck,
          changeCheck, chargeCheck, customCheck, disableCheck, enableCheck, gpsCheck, gpslostCheck,
          inetCheck, otherEventsCheck, rttCheck, rttEventsLayout, screenCheck, selectButton,
          settingsCheck, sosCheck, startCheck, stopCheck);
    }
    // getResourceName gives the package:type/entry form, such as one ending in id/accel_check; it
    // throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
