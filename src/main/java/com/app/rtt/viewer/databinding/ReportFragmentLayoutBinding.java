/*
 * Binds the report_fragment_layout resource, rooted in a CoordinatorLayout, to fifteen typed
 * references; one of them is itself a binding for a nested part of the tree. inflate builds the
 * layout and hands its root to bind. bind looks up each id in a fixed order and throws on the
 * first one missing. For report_form, it wraps the found view with
 * BottomReportFormSheetBinding.bind before going on, so callers reach those nested views through
 * reportForm rather than through fields here.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.github.mikephil.charting.charts.LineChart;

import eightbitlab.com.blurview.BlurView;

public final class ReportFragmentLayoutBinding implements ViewBinding {
  /**
   * Root kept private and returned by getRoot; bind requires it to be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final BlurView blurView;

  @NonNull
  public final TextView btnText;

  @NonNull
  public final RelativeLayout buttonsLayout;

  @NonNull
  public final LineChart chart;

  @NonNull
  public final CardView createCard;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton exportButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageButton importButton;

  @NonNull
  public final RelativeLayout mainReportLayout;

  @NonNull
  public final TextView nodataText;

  @NonNull
  public final ProgressBar progress;

  /**
   * Holds a binding object built from the view with id report_form rather than a view itself; the
   * views inside it are reached through this object.
   */
  @NonNull
  public final BottomReportFormSheetBinding reportForm;

  @NonNull
  public final RecyclerView reportRecycle;

  /**
   * Private and called only from bind once every lookup has succeeded, so no field, reportForm
   * included, is null on a built instance.
   */
  private ReportFragmentLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton addButton, @NonNull BlurView blurView, @NonNull TextView btnText,
      @NonNull RelativeLayout buttonsLayout, @NonNull LineChart chart,
      @NonNull CardView createCard, @NonNull ImageButton deleteButton,
      @NonNull ImageButton exportButton, @NonNull ImageView icon, @NonNull ImageButton importButton,
      @NonNull RelativeLayout mainReportLayout, @NonNull TextView nodataText,
      @NonNull ProgressBar progress, @NonNull BottomReportFormSheetBinding reportForm,
      @NonNull RecyclerView reportRecycle) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.blurView = blurView;
    this.btnText = btnText;
    this.buttonsLayout = buttonsLayout;
    this.chart = chart;
    this.createCard = createCard;
    this.deleteButton = deleteButton;
    this.exportButton = exportButton;
    this.icon = icon;
    this.importButton = importButton;
    this.mainReportLayout = mainReportLayout;
    this.nodataText = nodataText;
    this.progress = progress;
    this.reportForm = reportForm;
    this.reportRecycle = reportRecycle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout's CoordinatorLayout root instead of
    // parent, which bind needs; a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.report_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportFragmentLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.add_button;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.blurView;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.btn_text;
      TextView btnText = ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      RelativeLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.create_card;
      CardView createCard = ViewBindings.findChildViewById(rootView, id);
      if (createCard == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.export_button;
      ImageButton exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.import_button;
      ImageButton importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.main_report_layout;
      RelativeLayout mainReportLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainReportLayout == null) {
        break missingId;
      }

      id = R.id.nodata_text;
      TextView nodataText = ViewBindings.findChildViewById(rootView, id);
      if (nodataText == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.report_form;
      // Typed as a plain View because only the nested binding uses it; the null check still comes
      // first, so a missing report_form is reported under its own id.
      View reportForm = ViewBindings.findChildViewById(rootView, id);
      if (reportForm == null) {
        break missingId;
      }
      // The nested bind runs before report_recycle is checked. If it throws, that exception
      // propagates from here, and report_recycle is never looked up. id still holds
      // R.id.report_form at this point, but it is read only after a break.
      BottomReportFormSheetBinding binding_reportForm = BottomReportFormSheetBinding.bind(reportForm);

      id = R.id.report_recycle;
      RecyclerView reportRecycle = ViewBindings.findChildViewById(rootView, id);
      if (reportRecycle == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs last, so a tree with another root type passes all lookups
      // and then fails with ClassCastException.
      return new ReportFragmentLayoutBinding((CoordinatorLayout) rootView, addButton, blurView,
          btnText, buttonsLayout, chart, createCard, deleteButton, exportButton, icon, importButton,
          mainReportLayout, nodataText, progress, binding_reportForm, reportRecycle);
    }
    // For example, with blurView missing, add_button is found and the break leaves id at
    // R.id.blurView. The message names blurView, and later ids are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
