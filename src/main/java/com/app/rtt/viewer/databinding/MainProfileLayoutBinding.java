/*
 * Gives typed, non-null access to the child views of the main_profile_layout resource, so callers
 * use fields instead of id lookups. Callers enter through inflate, which builds the view tree and
 * passes its root to bind, or they call bind directly on a tree they already hold. bind resolves
 * twenty-one ids in a fixed order and calls the private constructor only when none is missing;
 * otherwise it throws. Beyond these final references the object holds no state, and getRoot
 * returns the NestedScrollView that bind received.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Instances come only from bind, because the constructor is private, so on any instance every
 * public field is non-null and fixed.
 */
public final class MainProfileLayoutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the NestedScrollView type comes from the cast made in bind.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button balanceButton;

  @NonNull
  public final MaterialCardView balanceCard;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final Button changeButton;

  @NonNull
  public final RelativeLayout countryLayout;

  @NonNull
  public final TextView countryText;

  @NonNull
  public final TextView currencyText;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final RelativeLayout moneyLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button tarifButton;

  @NonNull
  public final TextView tarifText;

  @NonNull
  public final MaterialCardView tarrifCard;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  private MainProfileLayoutBinding(@NonNull NestedScrollView rootView,
      @NonNull Button balanceButton, @NonNull MaterialCardView balanceCard,
      @NonNull TextView balanceText, @NonNull Button changeButton,
      @NonNull RelativeLayout countryLayout, @NonNull TextView countryText,
      @NonNull TextView currencyText, @NonNull ImageView icon1, @NonNull ImageView icon2,
      @NonNull ImageView icon3, @NonNull ImageView icon4, @NonNull RelativeLayout moneyLayout,
      @NonNull ProgressBar progress, @NonNull Button tarifButton, @NonNull TextView tarifText,
      @NonNull MaterialCardView tarrifCard, @NonNull TextView title1, @NonNull TextView title2,
      @NonNull View view1, @NonNull View view2, @NonNull View view3) {
    this.rootView = rootView;
    this.balanceButton = balanceButton;
    this.balanceCard = balanceCard;
    this.balanceText = balanceText;
    this.changeButton = changeButton;
    this.countryLayout = countryLayout;
    this.countryText = countryText;
    this.currencyText = currencyText;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.moneyLayout = moneyLayout;
    this.progress = progress;
    this.tarifButton = tarifButton;
    this.tarifText = tarifText;
    this.tarrifCard = tarrifCard;
    this.title1 = title1;
    this.title2 = title2;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MainProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root gets no layout parameters from a container and stays
    // detached until the caller adds getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false: with true, LayoutInflater would return the parent
    // instead of the new layout root, and bind needs that root. The parent is still passed so that
    // the root's layout parameters are built for that parent.
    View root = inflater.inflate(R.layout.main_profile_layout, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainProfileLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so after a break id still names the view that was not
    // found. The steps follow the alphabetical order of the id names, so when several views are
    // missing the first in that order is reported. Example: if balance_button is found but
    // balance_card is not, the break in the second step leaves id as R.id.balance_card, and the
    // lookups from balance_text on never run.
    missingId: {
      id = R.id.balance_button;
      // findChildViewById returns null when no view below rootView has the id. A view that has the
      // id but belongs to an unrelated class fails with ClassCastException at this assignment
      // rather than being reported as missing.
      Button balanceButton = ViewBindings.findChildViewById(rootView, id);
      if (balanceButton == null) {
        break missingId;
      }

      id = R.id.balance_card;
      MaterialCardView balanceCard = ViewBindings.findChildViewById(rootView, id);
      if (balanceCard == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.change_button;
      Button changeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeButton == null) {
        break missingId;
      }

      id = R.id.country_layout;
      RelativeLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.country_text;
      TextView countryText = ViewBindings.findChildViewById(rootView, id);
      if (countryText == null) {
        break missingId;
      }

      id = R.id.currency_text;
      TextView currencyText = ViewBindings.findChildViewById(rootView, id);
      if (currencyText == null) {
        break missingId;
      }

      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.icon4;
      ImageView icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      id = R.id.money_layout;
      RelativeLayout moneyLayout = ViewBindings.findChildViewById(rootView, id);
      if (moneyLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tarif_button;
      Button tarifButton = ViewBindings.findChildViewById(rootView, id);
      if (tarifButton == null) {
        break missingId;
      }

      id = R.id.tarif_text;
      TextView tarifText = ViewBindings.findChildViewById(rootView, id);
      if (tarifText == null) {
        break missingId;
      }

      id = R.id.tarrif_card;
      MaterialCardView tarrifCard = ViewBindings.findChildViewById(rootView, id);
      if (tarrifCard == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; a root that is not a NestedScrollView
      // throws ClassCastException here before any instance exists.
      return new MainProfileLayoutBinding((NestedScrollView) rootView, balanceButton, balanceCard,
          balanceText, changeButton, countryLayout, countryText, currencyText, icon1, icon2, icon3,
          icon4, moneyLayout, progress, tarifButton, tarifText, tarrifCard, title1, title2, view1,
          view2, view3);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so for the example
    // above the message ends in id/balance_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
