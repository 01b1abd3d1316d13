/*
 * Binds the report-generation screen's layout, whose root is a RelativeLayout, to typed fields.
 * Both inflate overloads load the layout and pass its root to bind. bind resolves every required
 * child by id in a fixed order, stops at the first one it cannot find and names it in the
 * exception. Three children are included layouts, and each is wrapped in its own binding class, so
 * their inner views are reached through those nested objects. All fields are final and set once by
 * the private constructor, so a binding reflects the view tree as it was when bind ran.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind, because the constructor is private, and bind throws before
 * construction if any lookup fails, so every field of a returned object is non-null.
 */
public final class GenerateReportActivityLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LineChart chart;

  @NonNull
  public final TextInputEditText dateEndEdit;

  @NonNull
  public final TextInputEditText dateStartEdit;

  @NonNull
  public final LinearLayoutCompat datesLayout;

  @NonNull
  public final MaterialCardView formCard;

  @NonNull
  public final AppCompatSpinner formatReportSpinner;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageView icon1;

  /**
   * Nested binding for the included app bar layout; views inside it are reached through this
   * object, not directly on this class.
   */
  @NonNull
  public final AppBarBinding include;

  @NonNull
  public final TextInputEditText nameReportEdit;

  @NonNull
  public final TextInputLayout nameReportLayout;

  @NonNull
  public final MaterialCardView paramsCard;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final AppCompatSpinner saveReportSpinner;

  @NonNull
  public final AppCompatCheckBox saveTemplateCheck;

  /**
   * Nested binding built from the view with id stat_objects; its children are accessed through
   * this object.
   */
  @NonNull
  public final StatObjectsLayoutBinding statObjects;

  @NonNull
  public final TextView title1;

  @NonNull
  public final MaterialCardView titleCard;

  @NonNull
  public final TextView trackerCount;

  @NonNull
  public final RelativeLayout trackerLayout;

  /**
   * Nested binding built from the view with id trackers; its children are accessed through this
   * object.
   */
  @NonNull
  public final SelectTrackerItemsLayoutBinding trackers;

  @NonNull
  public final TextInputLayout typeReportLayout;

  @NonNull
  public final AppCompatSpinner typeReportSpinner;

  private GenerateReportActivityLayoutBinding(@NonNull RelativeLayout rootView, @NonNull LineChart chart,
      @NonNull TextInputEditText dateEndEdit, @NonNull TextInputEditText dateStartEdit,
      @NonNull LinearLayoutCompat datesLayout, @NonNull MaterialCardView formCard,
      @NonNull AppCompatSpinner formatReportSpinner, @NonNull FrameLayout fragmentLayout,
      @NonNull TextView hintText, @NonNull ImageView icon1, @NonNull AppBarBinding include,
      @NonNull TextInputEditText nameReportEdit, @NonNull TextInputLayout nameReportLayout,
      @NonNull MaterialCardView paramsCard, @NonNull ProgressBar progress, @NonNull Button saveButton,
      @NonNull AppCompatSpinner saveReportSpinner, @NonNull AppCompatCheckBox saveTemplateCheck,
      @NonNull StatObjectsLayoutBinding statObjects, @NonNull TextView title1,
      @NonNull MaterialCardView titleCard, @NonNull TextView trackerCount,
      @NonNull RelativeLayout trackerLayout, @NonNull SelectTrackerItemsLayoutBinding trackers,
      @NonNull TextInputLayout typeReportLayout, @NonNull AppCompatSpinner typeReportSpinner) {
    this.rootView = rootView;
    this.chart = chart;
    this.dateEndEdit = dateEndEdit;
    this.dateStartEdit = dateStartEdit;
    this.datesLayout = datesLayout;
    this.formCard = formCard;
    this.formatReportSpinner = formatReportSpinner;
    this.fragmentLayout = fragmentLayout;
    this.hintText = hintText;
    this.icon1 = icon1;
    this.include = include;
    this.nameReportEdit = nameReportEdit;
    this.nameReportLayout = nameReportLayout;
    this.paramsCard = paramsCard;
    this.progress = progress;
    this.saveButton = saveButton;
    this.saveReportSpinner = saveReportSpinner;
    this.saveTemplateCheck = saveTemplateCheck;
    this.statObjects = statObjects;
    this.title1 = title1;
    this.titleCard = titleCard;
    this.trackerCount = trackerCount;
    this.trackerLayout = trackerLayout;
    this.trackers = trackers;
    this.typeReportLayout = typeReportLayout;
    this.typeReportSpinner = typeReportSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a container and is not
   * attached; the caller places getRoot() in a hierarchy itself, for example with setContentView.
   */
  @NonNull
  public static GenerateReportActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If parent is null, the inflated root has no layout params from a container.
   */
  @NonNull
  public static GenerateReportActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true the inflater would return parent instead
    // of the new root, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.generate_report_activity_layout, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view under rootView in the order written below, and the first null
   * result skips all remaining lookups. When several views are absent, only the earliest is
   * reported: if dates_layout and progress are both absent, the search stops at dates_layout and
   * progress is never queried.
   */
  @NonNull
  public static GenerateReportActivityLayoutBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set, for the error below.
    int id;
    missingId: {
      // id is assigned before each lookup, so a break leaves it holding exactly the id that
      // failed.
      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.date_end_edit;
      TextInputEditText dateEndEdit = ViewBindings.findChildViewById(rootView, id);
      if (dateEndEdit == null) {
        break missingId;
      }

      id = R.id.date_start_edit;
      TextInputEditText dateStartEdit = ViewBindings.findChildViewById(rootView, id);
      if (dateStartEdit == null) {
        break missingId;
      }

      id = R.id.dates_layout;
      LinearLayoutCompat datesLayout = ViewBindings.findChildViewById(rootView, id);
      if (datesLayout == null) {
        break missingId;
      }

      id = R.id.form_card;
      MaterialCardView formCard = ViewBindings.findChildViewById(rootView, id);
      if (formCard == null) {
        break missingId;
      }

      id = R.id.format_report_spinner;
      AppCompatSpinner formatReportSpinner = ViewBindings.findChildViewById(rootView, id);
      if (formatReportSpinner == null) {
        break missingId;
      }

      id = R.id.fragment_layout;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.include;
      // Found as a plain View because it is an included layout; it is then wrapped rather than
      // stored directly.
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The wrapped binding, not the raw view, is what the constructor receives and what the
      // include field exposes.
      AppBarBinding binding_include = AppBarBinding.bind(include);

      id = R.id.name_report_edit;
      TextInputEditText nameReportEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameReportEdit == null) {
        break missingId;
      }

      id = R.id.name_report_layout;
      TextInputLayout nameReportLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameReportLayout == null) {
        break missingId;
      }

      id = R.id.params_card;
      MaterialCardView paramsCard = ViewBindings.findChildViewById(rootView, id);
      if (paramsCard == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.save_report_spinner;
      AppCompatSpinner saveReportSpinner = ViewBindings.findChildViewById(rootView, id);
      if (saveReportSpinner == null) {
        break missingId;
      }

      id = R.id.save_template_check;
      AppCompatCheckBox saveTemplateCheck = ViewBindings.findChildViewById(rootView, id);
      if (saveTemplateCheck == null) {
        break missingId;
      }

      id = R.id.stat_objects;
      View statObjects = ViewBindings.findChildViewById(rootView, id);
      if (statObjects == null) {
        break missingId;
      }
      // As with include, the raw view is wrapped in StatObjectsLayoutBinding and only the wrapper
      // is kept.
      StatObjectsLayoutBinding binding_statObjects = StatObjectsLayoutBinding.bind(statObjects);

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title_card;
      MaterialCardView titleCard = ViewBindings.findChildViewById(rootView, id);
      if (titleCard == null) {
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
      // The raw view is wrapped in SelectTrackerItemsLayoutBinding, and that wrapper becomes the
      // trackers field.
      SelectTrackerItemsLayoutBinding binding_trackers = SelectTrackerItemsLayoutBinding.bind(trackers);

      id = R.id.type_report_layout;
      TextInputLayout typeReportLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeReportLayout == null) {
        break missingId;
      }

      id = R.id.type_report_spinner;
      AppCompatSpinner typeReportSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeReportSpinner == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a different root type fails here
      // with ClassCastException, after every lookup has already succeeded.
      return new GenerateReportActivityLayoutBinding((RelativeLayout) rootView, chart, dateEndEdit,
          dateStartEdit, datesLayout, formCard, formatReportSpinner, fragmentLayout, hintText,
          icon1, binding_include, nameReportEdit, nameReportLayout, paramsCard, progress,
          saveButton, saveReportSpinner, saveTemplateCheck, binding_statObjects, title1, titleCard,
          trackerCount, trackerLayout, binding_trackers, typeReportLayout, typeReportSpinner);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full package,
    // type and entry name, so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
