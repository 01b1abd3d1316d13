/*
 * Binds the operator_item layout to typed view references. inflate builds the tree from
 * R.layout.operator_item, and bind finds six required children beneath the LinearLayout root. It
 * returns a holder with them as public final fields, or throws a NullPointerException that names
 * the first id not found.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class OperatorItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView link;

  /**
   * moreButton is an ImageView, not a Button; any ImageView subclass, such as ImageButton,
   * satisfies the lookup.
   */
  @NonNull
  public final ImageView moreButton;

  /**
   * The only Material view here. The layout must use MaterialCardView or a subclass under
   * oper_card, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialCardView operCard;

  @NonNull
  public final TextView params;

  @NonNull
  public final TextView title;

  private OperatorItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView link, @NonNull ImageView moreButton, @NonNull MaterialCardView operCard,
      @NonNull TextView params, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.link = link;
    this.moreButton = moreButton;
    this.operCard = operCard;
    this.params = params;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OperatorItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OperatorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind sees the item's own root. Attaching happens only
    // through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.operator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OperatorItemBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first one missing breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.link;
      TextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.oper_card;
      MaterialCardView operCard = ViewBindings.findChildViewById(rootView, id);
      if (operCard == null) {
        break missingId;
      }

      id = R.id.params;
      TextView params = ViewBindings.findChildViewById(rootView, id);
      if (params == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Cast after all six lookups pass; a root of another class throws ClassCastException.
      return new OperatorItemBinding((LinearLayout) rootView, icon, link, moreButton, operCard,
          params, title);
    }
    // id is the first failing lookup in the order icon, link, more_button, oper_card, params,
    // title. For example, a layout missing both params and title reports params.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
