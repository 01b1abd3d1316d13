/*
 * Holds typed references to the fifteen named child views of the tarif_desc_item_layout resource,
 * whose root is a LinearLayout, so callers reach its buttons, labels, icons and containers through
 * fields instead of repeated id lookups. Both inflate overloads build the view tree and hand it to
 * bind. bind resolves each id under the root, stops at the first one it cannot find and throws
 * with that id's resource name. Otherwise it passes every view to the private constructor. All
 * fields are final and set once, so an instance stays tied to the single view tree it was bound
 * from.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class TarifDescItemLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button calcButton;

  @NonNull
  public final ImageView currentIcon;

  @NonNull
  public final RelativeLayout dataLayout;

  @NonNull
  public final TextView extText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Button lawButton;

  @NonNull
  public final TextView ownerText;

  @NonNull
  public final TextView param1Label;

  @NonNull
  public final LinearLayout param1Layout;

  @NonNull
  public final LinearLayout paramLayout;

  @NonNull
  public final MaterialCardView priceCard;

  @NonNull
  public final RelativeLayout priceLayout;

  @NonNull
  public final Button setTarifButton;

  @NonNull
  public final TextView tarifLabel;

  @NonNull
  public final RelativeLayout titleLayout;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found; the constructor itself only stores references and performs no checks.
   */
  private TarifDescItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button calcButton,
      @NonNull ImageView currentIcon, @NonNull RelativeLayout dataLayout,
      @NonNull TextView extText, @NonNull ImageView icon, @NonNull Button lawButton,
      @NonNull TextView ownerText, @NonNull TextView param1Label,
      @NonNull LinearLayout param1Layout, @NonNull LinearLayout paramLayout,
      @NonNull MaterialCardView priceCard, @NonNull RelativeLayout priceLayout,
      @NonNull Button setTarifButton, @NonNull TextView tarifLabel,
      @NonNull RelativeLayout titleLayout) {
    this.rootView = rootView;
    this.calcButton = calcButton;
    this.currentIcon = currentIcon;
    this.dataLayout = dataLayout;
    this.extText = extText;
    this.icon = icon;
    this.lawButton = lawButton;
    this.ownerText = ownerText;
    this.param1Label = param1Label;
    this.param1Layout = param1Layout;
    this.paramLayout = paramLayout;
    this.priceCard = priceCard;
    this.priceLayout = priceLayout;
    this.setTarifButton = setTarifButton;
    this.tarifLabel = tarifLabel;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TarifDescItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TarifDescItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but always false lets the inflater create layout parameters suited to parent
    // without attaching the root; attaching is done below only on request, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tarif_desc_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TarifDescItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ids are checked in a fixed order from calc_button to title_layout. If several are missing,
    // only the first in that order is reported: with law_button and title_layout both absent, id
    // holds law_button at the break and the later lookups never run.
    missingId: {
      id = R.id.calc_button;
      Button calcButton = ViewBindings.findChildViewById(rootView, id);
      if (calcButton == null) {
        break missingId;
      }

      id = R.id.current_icon;
      ImageView currentIcon = ViewBindings.findChildViewById(rootView, id);
      if (currentIcon == null) {
        break missingId;
      }

      id = R.id.data_layout;
      RelativeLayout dataLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataLayout == null) {
        break missingId;
      }

      id = R.id.ext_text;
      TextView extText = ViewBindings.findChildViewById(rootView, id);
      if (extText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.law_button;
      Button lawButton = ViewBindings.findChildViewById(rootView, id);
      if (lawButton == null) {
        break missingId;
      }

      id = R.id.owner_text;
      TextView ownerText = ViewBindings.findChildViewById(rootView, id);
      if (ownerText == null) {
        break missingId;
      }

      id = R.id.param1_label;
      TextView param1Label = ViewBindings.findChildViewById(rootView, id);
      if (param1Label == null) {
        break missingId;
      }

      id = R.id.param1_layout;
      LinearLayout param1Layout = ViewBindings.findChildViewById(rootView, id);
      if (param1Layout == null) {
        break missingId;
      }

      id = R.id.param_layout;
      LinearLayout paramLayout = ViewBindings.findChildViewById(rootView, id);
      if (paramLayout == null) {
        break missingId;
      }

      id = R.id.price_card;
      MaterialCardView priceCard = ViewBindings.findChildViewById(rootView, id);
      if (priceCard == null) {
        break missingId;
      }

      id = R.id.price_layout;
      RelativeLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.set_tarif_button;
      Button setTarifButton = ViewBindings.findChildViewById(rootView, id);
      if (setTarifButton == null) {
        break missingId;
      }

      id = R.id.tarif_label;
      TextView tarifLabel = ViewBindings.findChildViewById(rootView, id);
      if (tarifLabel == null) {
        break missingId;
      }

      id = R.id.title_layout;
      RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException here even after every child was found.
      return new TarifDescItemLayoutBinding((LinearLayout) rootView, calcButton, currentIcon,
          dataLayout, extText, icon, lawButton, ownerText, param1Label, param1Layout, paramLayout,
          priceCard, priceLayout, setTarifButton, tarifLabel, titleLayout);
    }
    // Reached only through a break, so id holds the first missing view's id; getResourceName turns
    // it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
