/*
 * Gives typed access to the chart dialog layout: a LinearLayout root holding a button, a
 * bottom-sheet drag handle, a RecyclerView, a title TextView and a MaterialCheckBox. Both inflate
 * overloads build the view tree and pass its root to bind, which looks up every child by id before
 * calling the private constructor, so none of the fields of a built instance is null.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ChartDialogLayoutBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final RecyclerView paamRecycler;

  @NonNull
  public final TextView paramTitle;

  @NonNull
  public final MaterialCheckBox xaxisChecbox;

  private ChartDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button applyButton,
      @NonNull BottomSheetDragHandleView header, @NonNull RecyclerView paamRecycler,
      @NonNull TextView paramTitle, @NonNull MaterialCheckBox xaxisChecbox) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.header = header;
    this.paamRecycler = paamRecycler;
    this.paramTitle = paramTitle;
    this.xaxisChecbox = xaxisChecbox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach fixed to false so the call returns the layout's own root instead of the
   * parent; the parent, if given, still supplies layout parameters for that root.
   */
  @NonNull
  public static ChartDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chart_dialog_layout, parent, false);
    // Attaching is done by hand, so a true flag with a null parent throws on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartDialogLayoutBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the child that was
    // not found; with several missing, the earliest in this order is reported.
    missingId: {
      id = R.id.apply_button;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.header;
      BottomSheetDragHandleView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.paam_recycler;
      RecyclerView paamRecycler = ViewBindings.findChildViewById(rootView, id);
      if (paamRecycler == null) {
        break missingId;
      }

      id = R.id.param_title;
      TextView paramTitle = ViewBindings.findChildViewById(rootView, id);
      if (paramTitle == null) {
        break missingId;
      }

      id = R.id.xaxis_checbox;
      MaterialCheckBox xaxisChecbox = ViewBindings.findChildViewById(rootView, id);
      if (xaxisChecbox == null) {
        break missingId;
      }

      // The root is cast, not searched for; a root of another class throws ClassCastException
      // here.
      return new ChartDialogLayoutBinding((LinearLayout) rootView, applyButton, header,
          paamRecycler, paramTitle, xaxisChecbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
