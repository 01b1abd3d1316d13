/*
 * Gives direct, typed references to the views of the edit_operator_activity_layout resource, so
 * callers read fields instead of looking views up by id. A view tree reaches bind either through
 * one of the two inflate methods, which both end in bind, or by passing an existing tree to bind
 * directly. bind looks up all 28 required child ids in a fixed order and creates the object only
 * when every one is found. Otherwise it throws, naming the first id it could not find. After
 * construction all fields are final and non-null, and getRoot hands back the same root view that
 * bind received.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implementing ViewBinding makes getRoot the common entry point that code working with any binding
 * can use to reach the root view.
 */
public final class EditOperatorActivityLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so the root cannot be replaced after
   * construction.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is assigned once, in the constructor, from a view that bind found under the
   * root, so none of them is null and all belong to the same view tree.
   */
  @NonNull
  public final AppCompatCheckBox allowChatCheck;

  @NonNull
  public final AppCompatCheckBox allowChatGuestCheck;

  @NonNull
  public final LinearLayoutCompat buttonsLayout;

  @NonNull
  public final Button cancelOperButton;

  @NonNull
  public final ImageView clearEndButton;

  @NonNull
  public final ImageView clearStartButton;

  /**
   * Each date and time input comes as an Edit field and a Layout field. bind looks the two up
   * under separate ids, so neither one is reached through the other.
   */
  @NonNull
  public final TextInputEditText dateEndEdit;

  @NonNull
  public final TextInputLayout dateEndLayout;

  @NonNull
  public final TextInputEditText dateStartEdit;

  @NonNull
  public final TextInputLayout dateStartLayout;

  @NonNull
  public final AppCompatCheckBox denyTrackCheck;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final TextInputEditText nameEdit;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextView passHint;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatCheckBox resetPasswordCheck;

  @NonNull
  public final Button saveOperButton;

  @NonNull
  public final MaterialCardView tarifCard;

  @NonNull
  public final TextInputEditText timeEndEdit;

  @NonNull
  public final TextInputLayout timeEndLayout;

  @NonNull
  public final TextInputEditText timeStartEdit;

  @NonNull
  public final TextInputLayout timeStartLayout;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView trackerCount;

  @NonNull
  public final RelativeLayout trackerLayout;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so a partly
   * filled binding can never exist.
   */
  private EditOperatorActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox allowChatCheck, @NonNull AppCompatCheckBox allowChatGuestCheck,
      @NonNull LinearLayoutCompat buttonsLayout, @NonNull Button cancelOperButton,
      @NonNull ImageView clearEndButton, @NonNull ImageView clearStartButton,
      @NonNull TextInputEditText dateEndEdit, @NonNull TextInputLayout dateEndLayout,
      @NonNull TextInputEditText dateStartEdit, @NonNull TextInputLayout dateStartLayout,
      @NonNull AppCompatCheckBox denyTrackCheck, @NonNull ImageView icon1,
      @NonNull TextInputEditText nameEdit, @NonNull TextInputLayout nameLayout,
      @NonNull TextView passHint, @NonNull TextInputEditText passwordEdit,
      @NonNull TextInputLayout passwordLayout, @NonNull ProgressBar progress,
      @NonNull AppCompatCheckBox resetPasswordCheck, @NonNull Button saveOperButton,
      @NonNull MaterialCardView tarifCard, @NonNull TextInputEditText timeEndEdit,
      @NonNull TextInputLayout timeEndLayout, @NonNull TextInputEditText timeStartEdit,
      @NonNull TextInputLayout timeStartLayout, @NonNull TextView title1,
      @NonNull TextView trackerCount, @NonNull RelativeLayout trackerLayout) {
    this.rootView = rootView;
    this.allowChatCheck = allowChatCheck;
    this.allowChatGuestCheck = allowChatGuestCheck;
    this.buttonsLayout = buttonsLayout;
    this.cancelOperButton = cancelOperButton;
    this.clearEndButton = clearEndButton;
    this.clearStartButton = clearStartButton;
    this.dateEndEdit = dateEndEdit;
    this.dateEndLayout = dateEndLayout;
    this.dateStartEdit = dateStartEdit;
    this.dateStartLayout = dateStartLayout;
    this.denyTrackCheck = denyTrackCheck;
    this.icon1 = icon1;
    this.nameEdit = nameEdit;
    this.nameLayout = nameLayout;
    this.passHint = passHint;
    this.passwordEdit = passwordEdit;
    this.passwordLayout = passwordLayout;
    this.progress = progress;
    this.resetPasswordCheck = resetPasswordCheck;
    this.saveOperButton = saveOperButton;
    this.tarifCard = tarifCard;
    this.timeEndEdit = timeEndEdit;
    this.timeEndLayout = timeEndLayout;
    this.timeStartEdit = timeStartEdit;
    this.timeStartLayout = timeStartLayout;
    this.title1 = title1;
    this.trackerCount = trackerCount;
    this.trackerLayout = trackerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditOperatorActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditOperatorActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params suited to
    // parent without adding the view. This way inflate returns the layout's own root, and the add
    // is done separately below.
    View root = inflater.inflate(R.layout.edit_operator_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the inflated root whether or not it was attached, so both paths give the
    // same binding.
    return bind(root);
  }

  @NonNull
  public static EditOperatorActivityLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The ids are tried one at a time in this order, and each one is stored in id before its
      // lookup. For example, if allow_chat_check is found but allow_chat_guest_check is not, id
      // still holds R.id.allow_chat_guest_check at the break, so the error names that view.
      id = R.id.allow_chat_check;
      AppCompatCheckBox allowChatCheck = ViewBindings.findChildViewById(rootView, id);
      if (allowChatCheck == null) {
        break missingId;
      }

      id = R.id.allow_chat_guest_check;
      AppCompatCheckBox allowChatGuestCheck = ViewBindings.findChildViewById(rootView, id);
      if (allowChatGuestCheck == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayoutCompat buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_oper_button;
      Button cancelOperButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelOperButton == null) {
        break missingId;
      }

      id = R.id.clear_end_button;
      ImageView clearEndButton = ViewBindings.findChildViewById(rootView, id);
      if (clearEndButton == null) {
        break missingId;
      }

      id = R.id.clear_start_button;
      ImageView clearStartButton = ViewBindings.findChildViewById(rootView, id);
      if (clearStartButton == null) {
        break missingId;
      }

      id = R.id.date_end_edit;
      TextInputEditText dateEndEdit = ViewBindings.findChildViewById(rootView, id);
      if (dateEndEdit == null) {
        break missingId;
      }

      id = R.id.date_end_layout;
      TextInputLayout dateEndLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateEndLayout == null) {
        break missingId;
      }

      id = R.id.date_start_edit;
      TextInputEditText dateStartEdit = ViewBindings.findChildViewById(rootView, id);
      if (dateStartEdit == null) {
        break missingId;
      }

      id = R.id.date_start_layout;
      TextInputLayout dateStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateStartLayout == null) {
        break missingId;
      }

      id = R.id.deny_track_check;
      AppCompatCheckBox denyTrackCheck = ViewBindings.findChildViewById(rootView, id);
      if (denyTrackCheck == null) {
        break missingId;
      }

      // icon1 and title1 are bound like any other id: missing either of them fails the whole bind.
      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.name_edit;
      TextInputEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.name_layout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.pass_hint;
      TextView passHint = ViewBindings.findChildViewById(rootView, id);
      if (passHint == null) {
        break missingId;
      }

      id = R.id.password_edit;
      TextInputEditText passwordEdit = ViewBindings.findChildViewById(rootView, id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.reset_password_check;
      AppCompatCheckBox resetPasswordCheck = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordCheck == null) {
        break missingId;
      }

      id = R.id.save_oper_button;
      Button saveOperButton = ViewBindings.findChildViewById(rootView, id);
      if (saveOperButton == null) {
        break missingId;
      }

      id = R.id.tarif_card;
      MaterialCardView tarifCard = ViewBindings.findChildViewById(rootView, id);
      if (tarifCard == null) {
        break missingId;
      }

      id = R.id.time_end_edit;
      TextInputEditText timeEndEdit = ViewBindings.findChildViewById(rootView, id);
      if (timeEndEdit == null) {
        break missingId;
      }

      id = R.id.time_end_layout;
      TextInputLayout timeEndLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeEndLayout == null) {
        break missingId;
      }

      id = R.id.time_start_edit;
      TextInputEditText timeStartEdit = ViewBindings.findChildViewById(rootView, id);
      if (timeStartEdit == null) {
        break missingId;
      }

      id = R.id.time_start_layout;
      TextInputLayout timeStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeStartLayout == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.tracker_count;
      TextView trackerCount = ViewBindings.findChildViewById(rootView, id);
      if (trackerCount == null) {
        break missingId;
      }

      id = R.id.tracker_layout;
      RelativeLayout trackerLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackerLayout == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded. The cast still throws ClassCastException if
      // the root itself is not a RelativeLayout.
      return new EditOperatorActivityLayoutBinding((RelativeLayout) rootView, allowChatCheck,
          allowChatGuestCheck, buttonsLayout, cancelOperButton, clearEndButton, clearStartButton,
          dateEndEdit, dateEndLayout, dateStartEdit, dateStartLayout, denyTrackCheck, icon1,
          nameEdit, nameLayout, passHint, passwordEdit, passwordLayout, progress,
          resetPasswordCheck, saveOperButton, tarifCard, timeEndEdit, timeEndLayout, timeStartEdit,
          timeStartLayout, title1, trackerCount, trackerLayout);
    }
    // Reached only through a break, so id is the first id that was not found. getResourceName
    // turns it into the full resource name, in package:type/entry form, so the message can be read
    // without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller either gets a fully bound object or none
    // at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
