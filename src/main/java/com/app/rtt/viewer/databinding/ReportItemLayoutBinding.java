/*
 * Binds the report_item_layout resource, rooted in a RelativeLayout, to its description and title
 * text views, its icon and menu images and the params card. inflate builds the layout and passes
 * the root to bind. bind finds each id in order and throws, naming the first one that is absent,
 * so a built instance has no null fields.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class ReportItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView menu;

  @NonNull
  public final MaterialCardView paramsCard;

  @NonNull
  public final TextView title;

  /**
   * Private and called only from bind after all five views were found, so it stores references
   * without checks.
   */
  private ReportItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView description, @NonNull ImageView icon, @NonNull ImageView menu,
      @NonNull MaterialCardView paramsCard, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.icon = icon;
    this.menu = menu;
    this.paramsCard = paramsCard;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the layout root comes back, not parent; parent, if
    // given, only supplies layout params, and a true attachToParent needs it non-null.
    View root = inflater.inflate(R.layout.report_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.menu;
      ImageView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.params_card;
      MaterialCardView paramsCard = ViewBindings.findChildViewById(rootView, id);
      if (paramsCard == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ReportItemLayoutBinding((RelativeLayout) rootView, description, icon, menu,
          paramsCard, title);
    }
    // If, say, menu and title are both absent, the break at menu leaves id at R.id.menu, so only
    // menu is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
