/*
 * Gives typed access to the twenty views of the security_fragment_layout resource under a
 * RelativeLayout root. They are five auth2-prefixed views plus an auth_get view, three radio
 * buttons and a radio group, and old, new and repeat password inputs each paired with its
 * TextInputLayout. The rest are change-password, copy, QR image and progress views. inflate
 * produces the tree and defers to bind, which resolves the ids one at a time in a fixed order and
 * either returns a complete binding or throws, naming the first missing id. Fields never change
 * after construction, so a new view tree needs a new binding.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class SecurityFragmentLayoutBinding implements ViewBinding {
  /**
   * Reachable only through getRoot. Views referenced by the public fields are descendants of this
   * root, as bind found them.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button auth2Button;

  @NonNull
  public final MaterialCardView auth2Card;

  @NonNull
  public final TextView auth2HintText;

  @NonNull
  public final TextView auth2KeyText;

  @NonNull
  public final LinearLayout auth2Layout;

  /**
   * Typed as TextView despite its name. findChildViewById is generic, so a view of an incompatible
   * class under this id fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final TextView authGetButton;

  @NonNull
  public final AppCompatRadioButton b0;

  @NonNull
  public final AppCompatRadioButton b1;

  @NonNull
  public final AppCompatRadioButton b2;

  @NonNull
  public final Button changePasswordButton;

  @NonNull
  public final ImageView copyButton;

  /**
   * The edit holds the entered text, while its paired TextInputLayout field holds wrapper state
   * such as hint and error. Code that shows a message for one input must use the matching layout
   * field.
   */
  @NonNull
  public final TextInputEditText newPasswordEdit;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  @NonNull
  public final TextInputEditText oldPasswordEdit;

  @NonNull
  public final TextInputLayout oldPasswordLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView qrImage;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextInputEditText repeatPasswordEdit;

  @NonNull
  public final TextInputLayout repeatPasswordLayout;

  /**
   * bind passes arguments to this constructor by position, and several share a type (three
   * TextInputEditText, three TextInputLayout, three radio buttons, two Buttons and two
   * ImageViews). A swapped pair would still compile, so keep the parameter order in step with the
   * call.
   */
  private SecurityFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button auth2Button, @NonNull MaterialCardView auth2Card,
      @NonNull TextView auth2HintText, @NonNull TextView auth2KeyText,
      @NonNull LinearLayout auth2Layout, @NonNull TextView authGetButton,
      @NonNull AppCompatRadioButton b0, @NonNull AppCompatRadioButton b1,
      @NonNull AppCompatRadioButton b2, @NonNull Button changePasswordButton,
      @NonNull ImageView copyButton, @NonNull TextInputEditText newPasswordEdit,
      @NonNull TextInputLayout newPasswordLayout, @NonNull TextInputEditText oldPasswordEdit,
      @NonNull TextInputLayout oldPasswordLayout, @NonNull ProgressBar progress,
      @NonNull ImageView qrImage, @NonNull RadioGroup radioGroup,
      @NonNull TextInputEditText repeatPasswordEdit, @NonNull TextInputLayout repeatPasswordLayout) {
    this.rootView = rootView;
    this.auth2Button = auth2Button;
    this.auth2Card = auth2Card;
    this.auth2HintText = auth2HintText;
    this.auth2KeyText = auth2KeyText;
    this.auth2Layout = auth2Layout;
    this.authGetButton = authGetButton;
    this.b0 = b0;
    this.b1 = b1;
    this.b2 = b2;
    this.changePasswordButton = changePasswordButton;
    this.copyButton = copyButton;
    this.newPasswordEdit = newPasswordEdit;
    this.newPasswordLayout = newPasswordLayout;
    this.oldPasswordEdit = oldPasswordEdit;
    this.oldPasswordLayout = oldPasswordLayout;
    this.progress = progress;
    this.qrImage = qrImage;
    this.radioGroup = radioGroup;
    this.repeatPasswordEdit = repeatPasswordEdit;
    this.repeatPasswordLayout = repeatPasswordLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecurityFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecurityFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root. If attachToParent is true,
    // parent must not be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.security_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecurityFragmentLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run in the order written here. If old_password_layout, the fifteenth, is missing,
    // fourteen views have been found and the remaining five are never checked, so only the first
    // absent id is reported.
    missingId: {
      id = R.id.auth2_button;
      Button auth2Button = ViewBindings.findChildViewById(rootView, id);
      if (auth2Button == null) {
        break missingId;
      }

      id = R.id.auth2_card;
      MaterialCardView auth2Card = ViewBindings.findChildViewById(rootView, id);
      if (auth2Card == null) {
        break missingId;
      }

      id = R.id.auth2_hint_text;
      TextView auth2HintText = ViewBindings.findChildViewById(rootView, id);
      if (auth2HintText == null) {
        break missingId;
      }

      id = R.id.auth2_key_text;
      TextView auth2KeyText = ViewBindings.findChildViewById(rootView, id);
      if (auth2KeyText == null) {
        break missingId;
      }

      id = R.id.auth2_layout;
      LinearLayout auth2Layout = ViewBindings.findChildViewById(rootView, id);
      if (auth2Layout == null) {
        break missingId;
      }

      id = R.id.auth_get_button;
      TextView authGetButton = ViewBindings.findChildViewById(rootView, id);
      if (authGetButton == null) {
        break missingId;
      }

      // The three radio buttons are looked up from the root, independently of radioGroup. bind
      // does not require them to be its children.
      id = R.id.b0;
      AppCompatRadioButton b0 = ViewBindings.findChildViewById(rootView, id);
      if (b0 == null) {
        break missingId;
      }

      id = R.id.b1;
      AppCompatRadioButton b1 = ViewBindings.findChildViewById(rootView, id);
      if (b1 == null) {
        break missingId;
      }

      id = R.id.b2;
      AppCompatRadioButton b2 = ViewBindings.findChildViewById(rootView, id);
      if (b2 == null) {
        break missingId;
      }

      id = R.id.change_password_button;
      Button changePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) {
        break missingId;
      }

      id = R.id.copy_button;
      ImageView copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.new_password_edit;
      TextInputEditText newPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEdit == null) {
        break missingId;
      }

      id = R.id.new_password_layout;
      TextInputLayout newPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.old_password_edit;
      TextInputEditText oldPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordEdit == null) {
        break missingId;
      }

      id = R.id.old_password_layout;
      TextInputLayout oldPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.qr_image;
      ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.repeat_password_edit;
      TextInputEditText repeatPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordEdit == null) {
        break missingId;
      }

      id = R.id.repeat_password_layout;
      TextInputLayout repeatPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordLayout == null) {
        break missingId;
      }

      // When the top view is not a RelativeLayout, this cast throws ClassCastException, after
      // every id has been found but before any field is set.
      return new SecurityFragmentLayoutBinding((RelativeLayout) rootView, auth2Button, auth2Card,
          auth2HintText, auth2KeyText, auth2Layout, authGetButton, b0, b1, b2, changePasswordButton,
          copyButton, newPasswordEdit, newPasswordLayout, oldPasswordEdit, oldPasswordLayout,
          progress, qrImage, radioGroup, repeatPasswordEdit, repeatPasswordLayout);
    }
    // Reached only through a break, so id is always the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
