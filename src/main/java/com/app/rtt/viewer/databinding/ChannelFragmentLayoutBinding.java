/*
 * Binds the views of the channel_fragment_layout resource to typed, final fields, so callers can
 * reach them without their own lookups. Most fields come in groups that share a name prefix, each
 * with a card, an edit field, its TextInputLayout, a text label and a button. A few views, such as
 * the code field, confirm layout and progress bar, stand outside those groups. A caller either
 * calls inflate, which inflates the layout and passes the root to bind, or calls bind on an
 * existing root. bind checks each required child id in a fixed order and builds the object only
 * when all are present; otherwise it throws, naming the first missing id. The root RelativeLayout
 * is held privately and returned by getRoot.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances are created only by bind, through the private constructor, and every view field is
 * final and set once there.
 */
public final class ChannelFragmentLayoutBinding implements ViewBinding {
  /**
   * Unlike the root in the calculator binding, this one has no public alias field; it is reached
   * only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * codeEdit, codeLayout and confirmLayout carry no group prefix, and the binding keeps no link
   * between them and any card.
   */
  @NonNull
  public final TextInputEditText codeEdit;

  @NonNull
  public final TextInputLayout codeLayout;

  @NonNull
  public final LinearLayout confirmLayout;

  @NonNull
  public final Button emailButton;

  /**
   * Typed MaterialCardView while every other card is a plain CardView, so the view under
   * email_card must be a MaterialCardView or a subclass for bind to succeed.
   */
  @NonNull
  public final MaterialCardView emailCard;

  @NonNull
  public final TextInputEditText emailEdit;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final Button phoneButton;

  @NonNull
  public final CardView phoneCard;

  @NonNull
  public final Button phoneCodeButton;

  @NonNull
  public final TextInputEditText phoneEdit;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final ProgressBar progress;

  /**
   * Typed TextView, as are the other BotButton fields and vkGroupButton, so only TextView methods
   * are reachable through these fields without a cast.
   */
  @NonNull
  public final TextView telegramBotButton;

  @NonNull
  public final Button telegramButton;

  @NonNull
  public final CardView telegramCard;

  @NonNull
  public final TextInputEditText telegramEdit;

  @NonNull
  public final TextView telegramHint;

  @NonNull
  public final TextInputLayout telegramLayout;

  @NonNull
  public final TextView telegramText;

  @NonNull
  public final TextView viberBotButton;

  @NonNull
  public final Button viberButton;

  @NonNull
  public final CardView viberCard;

  @NonNull
  public final TextInputEditText viberEdit;

  @NonNull
  public final TextView viberHint;

  @NonNull
  public final TextInputLayout viberLayout;

  @NonNull
  public final TextView viberText;

  @NonNull
  public final TextView vkBotButton;

  @NonNull
  public final Button vkButton;

  @NonNull
  public final CardView vkCard;

  @NonNull
  public final TextInputEditText vkEdit;

  @NonNull
  public final TextView vkGroupButton;

  @NonNull
  public final TextView vkHint;

  @NonNull
  public final TextInputLayout vkLayout;

  @NonNull
  public final TextView vkText;

  /**
   * Only stores the views bind has already found. It performs no lookups or checks, so bind is the
   * single place where the layout's contents are validated.
   */
  private ChannelFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputEditText codeEdit, @NonNull TextInputLayout codeLayout,
      @NonNull LinearLayout confirmLayout, @NonNull Button emailButton,
      @NonNull MaterialCardView emailCard, @NonNull TextInputEditText emailEdit,
      @NonNull TextInputLayout emailLayout, @NonNull TextView emailText, @NonNull Button phoneButton,
      @NonNull CardView phoneCard, @NonNull Button phoneCodeButton,
      @NonNull TextInputEditText phoneEdit, @NonNull TextInputLayout phoneLayout,
      @NonNull TextView phoneText, @NonNull ProgressBar progress,
      @NonNull TextView telegramBotButton, @NonNull Button telegramButton,
      @NonNull CardView telegramCard, @NonNull TextInputEditText telegramEdit,
      @NonNull TextView telegramHint, @NonNull TextInputLayout telegramLayout,
      @NonNull TextView telegramText, @NonNull TextView viberBotButton, @NonNull Button viberButton,
      @NonNull CardView viberCard, @NonNull TextInputEditText viberEdit,
      @NonNull TextView viberHint, @NonNull TextInputLayout viberLayout,
      @NonNull TextView viberText, @NonNull TextView vkBotButton, @NonNull Button vkButton,
      @NonNull CardView vkCard, @NonNull TextInputEditText vkEdit, @NonNull TextView vkGroupButton,
      @NonNull TextView vkHint, @NonNull TextInputLayout vkLayout, @NonNull TextView vkText) {
    this.rootView = rootView;
    this.codeEdit = codeEdit;
    this.codeLayout = codeLayout;
    this.confirmLayout = confirmLayout;
    this.emailButton = emailButton;
    this.emailCard = emailCard;
    this.emailEdit = emailEdit;
    this.emailLayout = emailLayout;
    this.emailText = emailText;
    this.phoneButton = phoneButton;
    this.phoneCard = phoneCard;
    this.phoneCodeButton = phoneCodeButton;
    this.phoneEdit = phoneEdit;
    this.phoneLayout = phoneLayout;
    this.phoneText = phoneText;
    this.progress = progress;
    this.telegramBotButton = telegramBotButton;
    this.telegramButton = telegramButton;
    this.telegramCard = telegramCard;
    this.telegramEdit = telegramEdit;
    this.telegramHint = telegramHint;
    this.telegramLayout = telegramLayout;
    this.telegramText = telegramText;
    this.viberBotButton = viberBotButton;
    this.viberButton = viberButton;
    this.viberCard = viberCard;
    this.viberEdit = viberEdit;
    this.viberHint = viberHint;
    this.viberLayout = viberLayout;
    this.viberText = viberText;
    this.vkBotButton = vkBotButton;
    this.vkButton = vkButton;
    this.vkCard = vkCard;
    this.vkEdit = vkEdit;
    this.vkGroupButton = vkGroupButton;
    this.vkHint = vkHint;
    this.vkLayout = vkLayout;
    this.vkText = vkText;
  }

  /**
   * Returns the RelativeLayout passed to bind, which is the object that inflate attaches to parent
   * when asked.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against a container
   * and nothing is attached; the caller must add getRoot to a hierarchy.
   */
  @NonNull
  public static ChannelFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent so layout parameters match that container, and attaches by hand only
   * when attachToParent is true. In that case parent must be non-null, because addView is called
   * on it directly.
   */
  @NonNull
  public static ChannelFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout root itself rather than parent, which
    // bind needs. Attaching is then done separately on the next lines.
    View root = inflater.inflate(R.layout.channel_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, since it is cast, and the views for all thirty-seven ids
   * looked up below must be found from it. The method works the same on roots from inflate or from
   * elsewhere, such as a view a fragment already holds.
   */
  @NonNull
  public static ChannelFragmentLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The order of these checks decides which id the error reports when several are absent. For
    // example, if both vk_text and code_edit are missing, the message names code_edit because it
    // is checked first, and the remaining lookups never run.
    missingId: {
      id = R.id.code_edit;
      // findChildViewById returns whatever type the local variable declares, so each declaration
      // here fixes the widget type the layout must supply for that id. A view of another type
      // under the same id fails at the assignment with ClassCastException rather than with the
      // NullPointerException below.
      TextInputEditText codeEdit = ViewBindings.findChildViewById(rootView, id);
      if (codeEdit == null) {
        break missingId;
      }

      id = R.id.code_layout;
      TextInputLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.confirm_layout;
      LinearLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.email_button;
      Button emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.email_card;
      // This lookup expects a MaterialCardView, matching the field type, while the phone,
      // telegram, viber and vk cards below are looked up as CardView.
      MaterialCardView emailCard = ViewBindings.findChildViewById(rootView, id);
      if (emailCard == null) {
        break missingId;
      }

      id = R.id.email_edit;
      TextInputEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.phone_button;
      Button phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.phone_card;
      CardView phoneCard = ViewBindings.findChildViewById(rootView, id);
      if (phoneCard == null) {
        break missingId;
      }

      id = R.id.phone_code_button;
      Button phoneCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneCodeButton == null) {
        break missingId;
      }

      id = R.id.phone_edit;
      TextInputEditText phoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_text;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      // progress is the only ProgressBar in the binding and sits outside the prefixed groups, so
      // it is checked between the phone and telegram views purely by this ordering.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.telegram_bot_button;
      TextView telegramBotButton = ViewBindings.findChildViewById(rootView, id);
      if (telegramBotButton == null) {
        break missingId;
      }

      id = R.id.telegram_button;
      Button telegramButton = ViewBindings.findChildViewById(rootView, id);
      if (telegramButton == null) {
        break missingId;
      }

      id = R.id.telegram_card;
      CardView telegramCard = ViewBindings.findChildViewById(rootView, id);
      if (telegramCard == null) {
        break missingId;
      }

      id = R.id.telegram_edit;
      TextInputEditText telegramEdit = ViewBindings.findChildViewById(rootView, id);
      if (telegramEdit == null) {
        break missingId;
      }

      id = R.id.telegram_hint;
      TextView telegramHint = ViewBindings.findChildViewById(rootView, id);
      if (telegramHint == null) {
        break missingId;
      }

      id = R.id.telegram_layout;
      TextInputLayout telegramLayout = ViewBindings.findChildViewById(rootView, id);
      if (telegramLayout == null) {
        break missingId;
      }

      id = R.id.telegram_text;
      TextView telegramText = ViewBindings.findChildViewById(rootView, id);
      if (telegramText == null) {
        break missingId;
      }

      id = R.id.viber_bot_button;
      TextView viberBotButton = ViewBindings.findChildViewById(rootView, id);
      if (viberBotButton == null) {
        break missingId;
      }

      id = R.id.viber_button;
      Button viberButton = ViewBindings.findChildViewById(rootView, id);
      if (viberButton == null) {
        break missingId;
      }

      id = R.id.viber_card;
      CardView viberCard = ViewBindings.findChildViewById(rootView, id);
      if (viberCard == null) {
        break missingId;
      }

      id = R.id.viber_edit;
      TextInputEditText viberEdit = ViewBindings.findChildViewById(rootView, id);
      if (viberEdit == null) {
        break missingId;
      }

      id = R.id.viber_hint;
      TextView viberHint = ViewBindings.findChildViewById(rootView, id);
      if (viberHint == null) {
        break missingId;
      }

      id = R.id.viber_layout;
      TextInputLayout viberLayout = ViewBindings.findChildViewById(rootView, id);
      if (viberLayout == null) {
        break missingId;
      }

      id = R.id.viber_text;
      TextView viberText = ViewBindings.findChildViewById(rootView, id);
      if (viberText == null) {
        break missingId;
      }

      id = R.id.vk_bot_button;
      TextView vkBotButton = ViewBindings.findChildViewById(rootView, id);
      if (vkBotButton == null) {
        break missingId;
      }

      id = R.id.vk_button;
      Button vkButton = ViewBindings.findChildViewById(rootView, id);
      if (vkButton == null) {
        break missingId;
      }

      id = R.id.vk_card;
      CardView vkCard = ViewBindings.findChildViewById(rootView, id);
      if (vkCard == null) {
        break missingId;
      }

      id = R.id.vk_edit;
      TextInputEditText vkEdit = ViewBindings.findChildViewById(rootView, id);
      if (vkEdit == null) {
        break missingId;
      }

      id = R.id.vk_group_button;
      TextView vkGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (vkGroupButton == null) {
        break missingId;
      }

      id = R.id.vk_hint;
      TextView vkHint = ViewBindings.findChildViewById(rootView, id);
      if (vkHint == null) {
        break missingId;
      }

      id = R.id.vk_layout;
      TextInputLayout vkLayout = ViewBindings.findChildViewById(rootView, id);
      if (vkLayout == null) {
        break missingId;
      }

      id = R.id.vk_text;
      TextView vkText = ViewBindings.findChildViewById(rootView, id);
      if (vkText == null) {
        break missingId;
      }

      // Reached only when all thirty-seven lookups succeeded, so no argument is null. The root is
      // cast again here because the method takes a plain View.
      return new ChannelFragmentLayoutBinding((RelativeLayout) rootView, codeEdit, codeLayout,
          confirmLayout, emailButton, emailCard, emailEdit, emailLayout, emailText, phoneButton,
          phoneCard, phoneCodeButton, phoneEdit, phoneLayout, phoneText, progress, telegramBotButton,
          telegramButton, telegramCard, telegramEdit, telegramHint, telegramLayout, telegramText,
          viberBotButton, viberButton, viberCard, viberEdit, viberHint, viberLayout, viberText,
          vkBotButton, vkButton, vkCard, vkEdit, vkGroupButton, vkHint, vkLayout, vkText);
    }
    // id still holds the value from the lookup that failed, and getResourceName expands it to the
    // package:type/entry form. The error is therefore readable, not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
