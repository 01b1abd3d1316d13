/*
 * Gives typed access to a row layout whose RelativeLayout root holds a MaterialCheckBox and a
 * TextView. The inflate overloads build the tree and pass its root to bind, which finds the
 * checkbox and the text view by id and throws a NullPointerException naming the first one missing.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ChartRecycleItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCheckBox checkItem;

  /**
   * Same object as rootView; bind assigns it from the root rather than searching for it.
   */
  @NonNull
  public final RelativeLayout paramLayout;

  @NonNull
  public final TextView textItem;

  private ChartRecycleItemBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCheckBox checkItem, @NonNull RelativeLayout paramLayout,
      @NonNull TextView textItem) {
    this.rootView = rootView;
    this.checkItem = checkItem;
    this.paramLayout = paramLayout;
    this.textItem = textItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChartRecycleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChartRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; a true flag is honoured by the addView call below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.chart_recycle_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChartRecycleItemBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.check_item;
      MaterialCheckBox checkItem = ViewBindings.findChildViewById(rootView, id);
      if (checkItem == null) {
        break missingId;
      }

      // No lookup precedes this assignment, so it cannot take the missing-view exit; id still
      // holds check_item's id but is overwritten before the next check.
      RelativeLayout paramLayout = (RelativeLayout) rootView;

      id = R.id.text_item;
      TextView textItem = ViewBindings.findChildViewById(rootView, id);
      if (textItem == null) {
        break missingId;
      }

      return new ChartRecycleItemBinding((RelativeLayout) rootView, checkItem, paramLayout,
          textItem);
    }
    // For a row lacking the text view the message ends in id/text_item, since that was the last id
    // stored before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
