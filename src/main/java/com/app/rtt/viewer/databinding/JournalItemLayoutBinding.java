/*
 * Binds an inflated journal_item_layout tree to one final field per required child: five
 * TextViews, an ImageView, an inner RelativeLayout and a MaterialCardView. Both inflate overloads
 * end in bind, which looks up the eight ids in order and throws a NullPointerException naming the
 * first id not found under the root.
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

public final class JournalItemLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dateTimeText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView eventTypeText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout iconLayout;

  @NonNull
  public final TextView imeiText;

  @NonNull
  public final MaterialCardView journalCardview;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only caller; each view is stored as given, with no further checks.
   */
  private JournalItemLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dateTimeText, @NonNull TextView descText, @NonNull TextView eventTypeText,
      @NonNull ImageView icon, @NonNull RelativeLayout iconLayout, @NonNull TextView imeiText,
      @NonNull MaterialCardView journalCardview, @NonNull TextView title) {
    this.rootView = rootView;
    this.dateTimeText = dateTimeText;
    this.descText = descText;
    this.eventTypeText = eventTypeText;
    this.icon = icon;
    this.iconLayout = iconLayout;
    this.imeiText = imeiText;
    this.journalCardview = journalCardview;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JournalItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it with
   * addView.
   */
  @NonNull
  public static JournalItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent, if given, only supplies layout params, and the
    // explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.journal_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, because the success path casts it before constructing.
   */
  @NonNull
  public static JournalItemLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is recorded before each lookup so the failure path reports the exact lookup that
      // returned null; lookups stop at the first miss, so a missing icon leaves icon_layout
      // through title unchecked.
      id = R.id.date_time_text;
      TextView dateTimeText = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.event_type_text;
      TextView eventTypeText = ViewBindings.findChildViewById(rootView, id);
      if (eventTypeText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_layout;
      RelativeLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.imei_text;
      TextView imeiText = ViewBindings.findChildViewById(rootView, id);
      if (imeiText == null) {
        break missingId;
      }

      id = R.id.journal_cardview;
      MaterialCardView journalCardview = ViewBindings.findChildViewById(rootView, id);
      if (journalCardview == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Five of these arguments are TextViews, so their order must match the constructor, or text
      // would land in the wrong field with no compile error.
      return new JournalItemLayoutBinding((RelativeLayout) rootView, dateTimeText, descText,
          eventTypeText, icon, iconLayout, imeiText, journalCardview, title);
    }
    // Runs only after a break out of the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
