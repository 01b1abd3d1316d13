/*
 * Binds an inflated link_external_edit_layout tree to final fields, one per required child: cards,
 * labels, four buttons, a ProgressBar, a LinearLayout and seven TextInputLayout fields each paired
 * with a TextInputEditText. Both inflate overloads delegate to bind, which checks twenty-five ids
 * in a fixed order beneath the root. It returns a fully populated instance or throws a
 * NullPointerException naming the first id it could not find. No nested bindings appear here, so
 * every field holds a view looked up directly under the root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LinkExternalEditLayoutBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot; bind's cast ensures it is a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button clipButton;

  @NonNull
  public final TextView date1Label;

  @NonNull
  public final MaterialCardView dateCard;

  @NonNull
  public final TextView dateLabel;

  /**
   * Each edit field has a matching TextInputLayout field with its own id, and bind requires both
   * of them, so the layout must contain the pair.
   */
  @NonNull
  public final TextInputEditText datefromEdit;

  @NonNull
  public final TextInputLayout datefromLayout;

  @NonNull
  public final TextInputEditText datetoEdit;

  @NonNull
  public final TextInputLayout datetoLayout;

  @NonNull
  public final MaterialCardView linkCard;

  @NonNull
  public final TextInputEditText linkEdit;

  @NonNull
  public final TextInputLayout linkLayout;

  @NonNull
  public final TextInputEditText nameEdit;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final MaterialCardView passCard;

  @NonNull
  public final TextInputEditText passwordEdit;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button qrButton;

  /**
   * The save_button id is also used by another layout's binding; lookups are confined to this
   * root, so the shared name does not clash.
   */
  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextInputEditText timefromEdit;

  @NonNull
  public final TextInputLayout timefromLayout;

  @NonNull
  public final TextInputEditText timetoEdit;

  @NonNull
  public final TextInputLayout timetoLayout;

  /**
   * Takes the root plus twenty-five children and stores each one in the final field of the same
   * name; bind is its only caller, because it is private.
   */
  private LinkExternalEditLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull Button cancelButton, @NonNull Button clipButton,
      @NonNull TextView date1Label, @NonNull MaterialCardView dateCard,
      @NonNull TextView dateLabel, @NonNull TextInputEditText datefromEdit,
      @NonNull TextInputLayout datefromLayout, @NonNull TextInputEditText datetoEdit,
      @NonNull TextInputLayout datetoLayout, @NonNull MaterialCardView linkCard,
      @NonNull TextInputEditText linkEdit, @NonNull TextInputLayout linkLayout,
      @NonNull TextInputEditText nameEdit, @NonNull TextInputLayout nameLayout,
      @NonNull MaterialCardView passCard, @NonNull TextInputEditText passwordEdit,
      @NonNull TextInputLayout passwordLayout, @NonNull ProgressBar progress,
      @NonNull Button qrButton, @NonNull Button saveButton, @NonNull TextInputEditText timefromEdit,
      @NonNull TextInputLayout timefromLayout, @NonNull TextInputEditText timetoEdit,
      @NonNull TextInputLayout timetoLayout) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.cancelButton = cancelButton;
    this.clipButton = clipButton;
    this.date1Label = date1Label;
    this.dateCard = dateCard;
    this.dateLabel = dateLabel;
    this.datefromEdit = datefromEdit;
    this.datefromLayout = datefromLayout;
    this.datetoEdit = datetoEdit;
    this.datetoLayout = datetoLayout;
    this.linkCard = linkCard;
    this.linkEdit = linkEdit;
    this.linkLayout = linkLayout;
    this.nameEdit = nameEdit;
    this.nameLayout = nameLayout;
    this.passCard = passCard;
    this.passwordEdit = passwordEdit;
    this.passwordLayout = passwordLayout;
    this.progress = progress;
    this.qrButton = qrButton;
    this.saveButton = saveButton;
    this.timefromEdit = timefromEdit;
    this.timefromLayout = timefromLayout;
    this.timetoEdit = timetoEdit;
    this.timetoLayout = timetoLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkExternalEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static LinkExternalEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the parent only supplies layout params, and the addView
    // below attaches explicitly, so bind always sees a fully inflated root.
    View root = inflater.inflate(R.layout.link_external_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout; a root of another type passes every lookup and then fails
   * at the cast in the constructor call.
   */
  @NonNull
  public static LinkExternalEditLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Success returns from inside the labeled block, so falling out of it means some lookup
    // returned null.
    missingId: {
      // id is assigned before each lookup so that, on a break, it names the view that failed; e.g.
      // if every view up to passCard exists but password_edit is absent, the message names
      // password_edit and the remaining eight ids are never checked.
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.clip_button;
      Button clipButton = ViewBindings.findChildViewById(rootView, id);
      if (clipButton == null) {
        break missingId;
      }

      id = R.id.date1_label;
      TextView date1Label = ViewBindings.findChildViewById(rootView, id);
      if (date1Label == null) {
        break missingId;
      }

      id = R.id.date_card;
      MaterialCardView dateCard = ViewBindings.findChildViewById(rootView, id);
      if (dateCard == null) {
        break missingId;
      }

      id = R.id.date_label;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      // The date and time fields each come as an edit and a layout, and each one is looked up
      // separately, so either half missing fails the bind.
      id = R.id.datefrom_edit;
      TextInputEditText datefromEdit = ViewBindings.findChildViewById(rootView, id);
      if (datefromEdit == null) {
        break missingId;
      }

      id = R.id.datefrom_layout;
      TextInputLayout datefromLayout = ViewBindings.findChildViewById(rootView, id);
      if (datefromLayout == null) {
        break missingId;
      }

      id = R.id.dateto_edit;
      TextInputEditText datetoEdit = ViewBindings.findChildViewById(rootView, id);
      if (datetoEdit == null) {
        break missingId;
      }

      id = R.id.dateto_layout;
      TextInputLayout datetoLayout = ViewBindings.findChildViewById(rootView, id);
      if (datetoLayout == null) {
        break missingId;
      }

      id = R.id.link_card;
      MaterialCardView linkCard = ViewBindings.findChildViewById(rootView, id);
      if (linkCard == null) {
        break missingId;
      }

      id = R.id.link_edit;
      TextInputEditText linkEdit = ViewBindings.findChildViewById(rootView, id);
      if (linkEdit == null) {
        break missingId;
      }

      id = R.id.link_layout;
      TextInputLayout linkLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkLayout == null) {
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

      id = R.id.pass_card;
      MaterialCardView passCard = ViewBindings.findChildViewById(rootView, id);
      if (passCard == null) {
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

      // Looked up like every other child; a layout without this ProgressBar fails at bind time,
      // not when it is first shown.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.qr_button;
      Button qrButton = ViewBindings.findChildViewById(rootView, id);
      if (qrButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.timefrom_edit;
      TextInputEditText timefromEdit = ViewBindings.findChildViewById(rootView, id);
      if (timefromEdit == null) {
        break missingId;
      }

      id = R.id.timefrom_layout;
      TextInputLayout timefromLayout = ViewBindings.findChildViewById(rootView, id);
      if (timefromLayout == null) {
        break missingId;
      }

      id = R.id.timeto_edit;
      TextInputEditText timetoEdit = ViewBindings.findChildViewById(rootView, id);
      if (timetoEdit == null) {
        break missingId;
      }

      id = R.id.timeto_layout;
      TextInputLayout timetoLayout = ViewBindings.findChildViewById(rootView, id);
      if (timetoLayout == null) {
        break missingId;
      }

      // Arguments are positional, and seven TextInputEditText and seven TextInputLayout values
      // alternate with each other, so swapping e.g. datefromEdit and datetoEdit would compile and
      // wire each field to the other widget.
      return new LinkExternalEditLayoutBinding((RelativeLayout) rootView, buttonsLayout,
          cancelButton, clipButton, date1Label, dateCard, dateLabel, datefromEdit, datefromLayout,
          datetoEdit, datetoLayout, linkCard, linkEdit, linkLayout, nameEdit, nameLayout, passCard,
          passwordEdit, passwordLayout, progress, qrButton, saveButton, timefromEdit, timefromLayout,
          timetoEdit, timetoLayout);
    }
    // Maps the failing numeric id back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws as soon as one required view is missing, so callers never receive an instance with a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
