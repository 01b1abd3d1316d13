/*
 * Ties the payment_activity_layout resource to one typed reference per required child view, so
 * callers use final fields instead of repeated id lookups. Callers either call inflate, which
 * builds the layout and hands the new tree to bind, or call bind on a tree they already hold. bind
 * looks up nineteen ids under the root in a fixed order and throws at the first one it cannot
 * find. Only when every lookup succeeds does it cast the root to RelativeLayout and build the
 * instance. The object holds these references and no other state.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class PaymentActivityLayoutBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and handed out through getRoot; bind casts it to
   * RelativeLayout, so the layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is final and set once in the constructor. The constructor is private
   * and only bind calls it, after every lookup has returned non-null, so none of these references
   * is null on a built instance.
   */
  @NonNull
  public final TextView balanceLabel;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final Button buyButton;

  @NonNull
  public final ImageView calcButton;

  @NonNull
  public final MaterialCardView headerCard;

  @NonNull
  public final TextView nodataText;

  @NonNull
  public final MaterialCardView paymentCard;

  @NonNull
  public final LinearLayout paymentFragment;

  @NonNull
  public final TextView paymentLabel;

  @NonNull
  public final MaterialCardView priceCard;

  @NonNull
  public final TextInputEditText priceEdit;

  @NonNull
  public final TextInputLayout priceLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final MaterialCardView sertCard;

  @NonNull
  public final TextInputEditText sertEdit;

  @NonNull
  public final TextInputLayout sertLayout;

  @NonNull
  public final TextView tarifLabel;

  @NonNull
  public final TextView tarifText;

  /**
   * Does no checks of its own; it relies on bind having found every view and only stores the
   * references.
   */
  private PaymentActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView balanceLabel, @NonNull TextView balanceText, @NonNull Button buyButton,
      @NonNull ImageView calcButton, @NonNull MaterialCardView headerCard,
      @NonNull TextView nodataText, @NonNull MaterialCardView paymentCard,
      @NonNull LinearLayout paymentFragment, @NonNull TextView paymentLabel,
      @NonNull MaterialCardView priceCard, @NonNull TextInputEditText priceEdit,
      @NonNull TextInputLayout priceLayout, @NonNull ProgressBar progress,
      @NonNull NestedScrollView scroll, @NonNull MaterialCardView sertCard,
      @NonNull TextInputEditText sertEdit, @NonNull TextInputLayout sertLayout,
      @NonNull TextView tarifLabel, @NonNull TextView tarifText) {
    this.rootView = rootView;
    this.balanceLabel = balanceLabel;
    this.balanceText = balanceText;
    this.buyButton = buyButton;
    this.calcButton = calcButton;
    this.headerCard = headerCard;
    this.nodataText = nodataText;
    this.paymentCard = paymentCard;
    this.paymentFragment = paymentFragment;
    this.paymentLabel = paymentLabel;
    this.priceCard = priceCard;
    this.priceEdit = priceEdit;
    this.priceLayout = priceLayout;
    this.progress = progress;
    this.scroll = scroll;
    this.sertCard = sertCard;
    this.sertEdit = sertEdit;
    this.sertLayout = sertLayout;
    this.tarifLabel = tarifLabel;
    this.tarifText = tarifText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent and no attaching; the returned root is
   * detached, and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static PaymentActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root rather than
    // parent; parent, when given, only supplies layout params. Attaching is done by hand below, so
    // bind receives the layout root in both cases.
    View root = inflater.inflate(R.layout.payment_activity_layout, parent, false);
    // A true attachToParent with a null parent fails with a NullPointerException at addView, so a
    // parent must be passed whenever attaching is asked for.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first miss. For example, if both price_edit and
   * scroll are absent, id still holds R.id.price_edit when the block is left, so only that id is
   * named.
   */
  @NonNull
  public static PaymentActivityLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.balance_label;
      TextView balanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (balanceLabel == null) {
        break missingId;
      }

      id = R.id.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      id = R.id.buy_button;
      Button buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.calc_button;
      ImageView calcButton = ViewBindings.findChildViewById(rootView, id);
      if (calcButton == null) {
        break missingId;
      }

      id = R.id.header_card;
      MaterialCardView headerCard = ViewBindings.findChildViewById(rootView, id);
      if (headerCard == null) {
        break missingId;
      }

      id = R.id.nodata_text;
      TextView nodataText = ViewBindings.findChildViewById(rootView, id);
      if (nodataText == null) {
        break missingId;
      }

      id = R.id.payment_card;
      MaterialCardView paymentCard = ViewBindings.findChildViewById(rootView, id);
      if (paymentCard == null) {
        break missingId;
      }

      id = R.id.payment_fragment;
      LinearLayout paymentFragment = ViewBindings.findChildViewById(rootView, id);
      if (paymentFragment == null) {
        break missingId;
      }

      id = R.id.payment_label;
      TextView paymentLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentLabel == null) {
        break missingId;
      }

      id = R.id.price_card;
      MaterialCardView priceCard = ViewBindings.findChildViewById(rootView, id);
      if (priceCard == null) {
        break missingId;
      }

      id = R.id.price_edit;
      TextInputEditText priceEdit = ViewBindings.findChildViewById(rootView, id);
      if (priceEdit == null) {
        break missingId;
      }

      id = R.id.price_layout;
      TextInputLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.sert_card;
      MaterialCardView sertCard = ViewBindings.findChildViewById(rootView, id);
      if (sertCard == null) {
        break missingId;
      }

      id = R.id.sert_edit;
      TextInputEditText sertEdit = ViewBindings.findChildViewById(rootView, id);
      if (sertEdit == null) {
        break missingId;
      }

      id = R.id.sert_layout;
      TextInputLayout sertLayout = ViewBindings.findChildViewById(rootView, id);
      if (sertLayout == null) {
        break missingId;
      }

      id = R.id.tarif_label;
      TextView tarifLabel = ViewBindings.findChildViewById(rootView, id);
      if (tarifLabel == null) {
        break missingId;
      }

      id = R.id.tarif_text;
      TextView tarifText = ViewBindings.findChildViewById(rootView, id);
      if (tarifText == null) {
        break missingId;
      }

      // The cast comes last, so a tree whose root is not a RelativeLayout passes every lookup and
      // then fails with ClassCastException rather than with the missing-view error.
      return new PaymentActivityLayoutBinding((RelativeLayout) rootView, balanceLabel, balanceText,
          buyButton, calcButton, headerCard, nodataText, paymentCard, paymentFragment,
          paymentLabel, priceCard, priceEdit, priceLayout, progress, scroll, sertCard, sertEdit,
          sertLayout, tarifLabel, tarifText);
    }
    // Reached only through a break; getResourceName turns the int id into its package:id/entry
    // name, so a missing tarif_text gives a message ending in id/tarif_text instead of a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
