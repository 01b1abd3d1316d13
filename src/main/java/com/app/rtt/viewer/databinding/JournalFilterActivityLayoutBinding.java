/*
 * Wraps an inflated journal_filter_activity_layout view tree in an object holding one final, typed
 * reference per required child, so callers reach widgets through fields instead of repeated id
 * lookups. Both inflate overloads end in bind, which resolves the child ids in a fixed order under
 * the given root and calls the private constructor only when all of them are found. Three children
 * (events, include, trackers) are roots of included layouts, so bind hands each one to that
 * layout's own binding and stores the binding object rather than the view. A missing id stops
 * construction with a NullPointerException naming the first absent resource.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

public final class JournalFilterActivityLayoutBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which can return it as a RelativeLayout because
   * bind casts the root to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox ch1;

  @NonNull
  public final AppCompatCheckBox ch2;

  @NonNull
  public final AppCompatCheckBox ch3;

  @NonNull
  public final AppCompatCheckBox ch4;

  @NonNull
  public final AppCompatCheckBox ch5;

  @NonNull
  public final AppCompatCheckBox ch6;

  /**
   * Holds a nested binding built from the view found under the events id, not the view itself, so
   * that layout's widgets are reached through this object's fields.
   */
  @NonNull
  public final EventsReportFragmentLayoutBinding events;

  @NonNull
  public final MaterialCardView filterCard;

  @NonNull
  public final AppCompatCheckBox geozoneCheck;

  @NonNull
  public final ImageView icon1;

  /**
   * Same pattern as events: the view under the include id is passed to AppBarBinding.bind, and the
   * result is stored.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final MaterialCardView sendCard;

  @NonNull
  public final MaterialCardView sortCard;

  @NonNull
  public final TextView title1;

  @NonNull
  public final MaterialCardView trackerCard;

  @NonNull
  public final TextView trackerCount;

  @NonNull
  public final RelativeLayout trackerLayout;

  /**
   * Nested binding for the trackers sub-layout, built in bind in the same way as events and
   * include.
   */
  @NonNull
  public final SelectTrackerItemsLayoutBinding trackers;

  @NonNull
  public final TextInputLayout typeJournalLayout;

  @NonNull
  public final AppCompatSpinner typeJournalSpinner;

  /**
   * Private, so instances come only from bind in this class; each argument goes unchanged into the
   * final field of the same name.
   */
  private JournalFilterActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox ch1, @NonNull AppCompatCheckBox ch2,
      @NonNull AppCompatCheckBox ch3, @NonNull AppCompatCheckBox ch4,
      @NonNull AppCompatCheckBox ch5, @NonNull AppCompatCheckBox ch6,
      @NonNull EventsReportFragmentLayoutBinding events, @NonNull MaterialCardView filterCard,
      @NonNull AppCompatCheckBox geozoneCheck, @NonNull ImageView icon1,
      @NonNull AppBarBinding include, @NonNull Button saveButton,
      @NonNull MaterialCardView sendCard, @NonNull MaterialCardView sortCard,
      @NonNull TextView title1, @NonNull MaterialCardView trackerCard,
      @NonNull TextView trackerCount, @NonNull RelativeLayout trackerLayout,
      @NonNull SelectTrackerItemsLayoutBinding trackers,
      @NonNull TextInputLayout typeJournalLayout, @NonNull AppCompatSpinner typeJournalSpinner) {
    this.rootView = rootView;
    this.ch1 = ch1;
    this.ch2 = ch2;
    this.ch3 = ch3;
    this.ch4 = ch4;
    this.ch5 = ch5;
    this.ch6 = ch6;
    this.events = events;
    this.filterCard = filterCard;
    this.geozoneCheck = geozoneCheck;
    this.icon1 = icon1;
    this.include = include;
    this.saveButton = saveButton;
    this.sendCard = sendCard;
    this.sortCard = sortCard;
    this.title1 = title1;
    this.trackerCard = trackerCard;
    this.trackerCount = trackerCount;
    this.trackerLayout = trackerLayout;
    this.trackers = trackers;
    this.typeJournalLayout = typeJournalLayout;
    this.typeJournalSpinner = typeJournalSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the returned root is detached and gets no
   * parent-derived layout params; the caller must add getRoot() to a container.
   */
  @NonNull
  public static JournalFilterActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because it is dereferenced
   * to add the root.
   */
  @NonNull
  public static JournalFilterActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false; the parent only lets LayoutInflater build layout
    // params for the root, and attaching, when asked for, happens explicitly below before bind
    // runs.
    View root = inflater.inflate(R.layout.journal_filter_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout; otherwise the cast in the final constructor call throws
   * ClassCastException, but only after every lookup has succeeded.
   */
  @NonNull
  public static JournalFilterActivityLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is an early exit: any null lookup breaks out to the error path, and full
    // success returns from inside, so the code after the block runs only on failure.
    missingId: {
      // id is set before each lookup so that on a break it still holds the id that failed; e.g. if
      // ch1 through ch6 exist but events does not, the message names the events resource.
      id = R.id.ch1;
      AppCompatCheckBox ch1 = ViewBindings.findChildViewById(rootView, id);
      if (ch1 == null) {
        break missingId;
      }

      id = R.id.ch2;
      AppCompatCheckBox ch2 = ViewBindings.findChildViewById(rootView, id);
      if (ch2 == null) {
        break missingId;
      }

      id = R.id.ch3;
      AppCompatCheckBox ch3 = ViewBindings.findChildViewById(rootView, id);
      if (ch3 == null) {
        break missingId;
      }

      id = R.id.ch4;
      AppCompatCheckBox ch4 = ViewBindings.findChildViewById(rootView, id);
      if (ch4 == null) {
        break missingId;
      }

      id = R.id.ch5;
      AppCompatCheckBox ch5 = ViewBindings.findChildViewById(rootView, id);
      if (ch5 == null) {
        break missingId;
      }

      id = R.id.ch6;
      AppCompatCheckBox ch6 = ViewBindings.findChildViewById(rootView, id);
      if (ch6 == null) {
        break missingId;
      }

      id = R.id.events;
      // Fetched as a plain View because it roots an included layout; its concrete widgets are
      // resolved by the nested binding below.
      View events = ViewBindings.findChildViewById(rootView, id);
      if (events == null) {
        break missingId;
      }
      // Built as soon as the include root is found, so the nested bind runs before the remaining
      // ids of this layout are checked.
      EventsReportFragmentLayoutBinding binding_events = EventsReportFragmentLayoutBinding.bind(events);

      id = R.id.filter_card;
      MaterialCardView filterCard = ViewBindings.findChildViewById(rootView, id);
      if (filterCard == null) {
        break missingId;
      }

      id = R.id.geozone_check;
      AppCompatCheckBox geozoneCheck = ViewBindings.findChildViewById(rootView, id);
      if (geozoneCheck == null) {
        break missingId;
      }

      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.send_card;
      MaterialCardView sendCard = ViewBindings.findChildViewById(rootView, id);
      if (sendCard == null) {
        break missingId;
      }

      id = R.id.sort_card;
      MaterialCardView sortCard = ViewBindings.findChildViewById(rootView, id);
      if (sortCard == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.tracker_card;
      MaterialCardView trackerCard = ViewBindings.findChildViewById(rootView, id);
      if (trackerCard == null) {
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

      id = R.id.trackers;
      View trackers = ViewBindings.findChildViewById(rootView, id);
      if (trackers == null) {
        break missingId;
      }
      SelectTrackerItemsLayoutBinding binding_trackers = SelectTrackerItemsLayoutBinding.bind(trackers);

      id = R.id.type_journal_layout;
      TextInputLayout typeJournalLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeJournalLayout == null) {
        break missingId;
      }

      id = R.id.type_journal_spinner;
      AppCompatSpinner typeJournalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeJournalSpinner == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; arguments are positional and must keep
      // constructor order, since seven share AppCompatCheckBox and four share MaterialCardView, so
      // a swap would still compile.
      return new JournalFilterActivityLayoutBinding((RelativeLayout) rootView, ch1, ch2, ch3, ch4,
          ch5, ch6, binding_events, filterCard, geozoneCheck, icon1, binding_include, saveButton,
          sendCard, sortCard, title1, trackerCard, trackerCount, trackerLayout, binding_trackers,
          typeJournalLayout, typeJournalSpinner);
    }
    // Turns the numeric id that failed into its resource name, so the message identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time, so no instance ever exists with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
