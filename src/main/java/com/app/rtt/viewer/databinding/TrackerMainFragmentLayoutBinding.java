/*
 * Holds typed references to the views of the tracker_main_fragment_layout resource, whose root
 * must be a CoordinatorLayout. Callers either use one of the two inflate methods, which both end
 * in bind, or pass an already inflated root straight to bind. bind resolves thirty-one child views
 * by id in a fixed order and builds the object only when every one is found, so each public field
 * is non-null once an instance exists. The first id that cannot be found is turned into its
 * resource name and reported in a NullPointerException, and no binding is returned.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eightbitlab.com.blurview.BlurView;

public final class TrackerMainFragmentLayoutBinding implements ViewBinding {
  /**
   * The view handed to bind, kept private and exposed only through getRoot; when an inflate method
   * is used it is the root that inflate created.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public field from here on is assigned once in the constructor from a lookup in bind that
   * was checked against null, which is what makes the NonNull annotations hold.
   */
  @NonNull
  public final BlurView blurView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final RelativeLayout comLayout;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final ImageView friendButton;

  @NonNull
  public final TextView groupLabel;

  @NonNull
  public final TextInputLayout groupLayout;

  @NonNull
  public final AppCompatSpinner groupSpinner;

  @NonNull
  public final RelativeLayout groupsLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextInputEditText imeiEdit;

  @NonNull
  public final TextInputLayout imeiLayout;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TextInputEditText modelEdit;

  @NonNull
  public final TextInputLayout modelLayout;

  @NonNull
  public final TextInputEditText nameEdit;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final MaterialCardView notEditableCard;

  /**
   * Despite the name, phone is held as a RelativeLayout; the text input next to it in this class
   * is phoneEdit, with phoneLayout as its TextInputLayout.
   */
  @NonNull
  public final RelativeLayout phone;

  @NonNull
  public final TextInputEditText phoneEdit;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button saveButton;

  /**
   * search is held as a FrameLayout, so any search behaviour has to be attached by the caller
   * through this container.
   */
  @NonNull
  public final FrameLayout search;

  @NonNull
  public final TextView smsLabel;

  @NonNull
  public final TextInputLayout smsLayout;

  @NonNull
  public final AppCompatSpinner smsSpinner;

  @NonNull
  public final TextInputEditText statusEdit;

  @NonNull
  public final TextInputLayout statusLayout;

  @NonNull
  public final MaterialCardView trackerCard;

  /**
   * Private so that bind is the only way to build an instance; it stores its arguments without
   * checking them and relies on the null checks in bind.
   */
  private TrackerMainFragmentLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BlurView blurView, @NonNull LinearLayout buttonsLayout,
      @NonNull Button cancelButton, @NonNull RelativeLayout comLayout,
      @NonNull Button deleteButton, @NonNull ImageView friendButton, @NonNull TextView groupLabel,
      @NonNull TextInputLayout groupLayout, @NonNull AppCompatSpinner groupSpinner,
      @NonNull RelativeLayout groupsLayout, @NonNull ImageView iconImage,
      @NonNull TextInputEditText imeiEdit, @NonNull TextInputLayout imeiLayout,
      @NonNull RelativeLayout mainLayout, @NonNull TextInputEditText modelEdit,
      @NonNull TextInputLayout modelLayout, @NonNull TextInputEditText nameEdit,
      @NonNull TextInputLayout nameLayout, @NonNull MaterialCardView notEditableCard,
      @NonNull RelativeLayout phone, @NonNull TextInputEditText phoneEdit,
      @NonNull TextInputLayout phoneLayout, @NonNull ProgressBar progress,
      @NonNull Button saveButton, @NonNull FrameLayout search, @NonNull TextView smsLabel,
      @NonNull TextInputLayout smsLayout, @NonNull AppCompatSpinner smsSpinner,
      @NonNull TextInputEditText statusEdit, @NonNull TextInputLayout statusLayout,
      @NonNull MaterialCardView trackerCard) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.buttonsLayout = buttonsLayout;
    this.cancelButton = cancelButton;
    this.comLayout = comLayout;
    this.deleteButton = deleteButton;
    this.friendButton = friendButton;
    this.groupLabel = groupLabel;
    this.groupLayout = groupLayout;
    this.groupSpinner = groupSpinner;
    this.groupsLayout = groupsLayout;
    this.iconImage = iconImage;
    this.imeiEdit = imeiEdit;
    this.imeiLayout = imeiLayout;
    this.mainLayout = mainLayout;
    this.modelEdit = modelEdit;
    this.modelLayout = modelLayout;
    this.nameEdit = nameEdit;
    this.nameLayout = nameLayout;
    this.notEditableCard = notEditableCard;
    this.phone = phone;
    this.phoneEdit = phoneEdit;
    this.phoneLayout = phoneLayout;
    this.progress = progress;
    this.saveButton = saveButton;
    this.search = search;
    this.smsLabel = smsLabel;
    this.smsLayout = smsLayout;
    this.smsSpinner = smsSpinner;
    this.statusEdit = statusEdit;
    this.statusLayout = statusLayout;
    this.trackerCard = trackerCard;
  }

  /**
   * Narrows the ViewBinding return type from View to CoordinatorLayout, so callers get the
   * concrete root without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the new root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static TrackerMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackerMainFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attaching even when attachToParent is true, so the inflater returns the
    // layout's own root instead of parent; parent still supplies layout params for that root, and
    // the attach is done by hand below.
    View root = inflater.inflate(R.layout.tracker_main_fragment_layout, parent, false);
    // With attachToParent true, parent must not be null, or parent.addView throws
    // NullPointerException; the Nullable parent only works when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a layout missing a view throws only after its root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view whose children carry the required ids, not only one from inflate;
   * ViewBindings.findChildViewById searches below rootView, so an id on rootView itself is not
   * matched.
   */
  @NonNull
  public static TrackerMainFragmentLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes the id into id before the lookup, so a break leaves id naming the view that
    // failed; doing the assignment after the lookup would make the exception name the previous,
    // found view.
    missingId: {
      // blurView is checked first, so a rootView that is not a ViewGroup, where every lookup
      // returns null, is reported as missing blurView.
      id = R.id.blurView;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // Example: if blurView and buttons_layout exist but cancel_button does not, id still holds
      // R.id.cancel_button when the break runs, and the exception names cancel_button.
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.com_layout;
      RelativeLayout comLayout = ViewBindings.findChildViewById(rootView, id);
      if (comLayout == null) {
        break missingId;
      }

      id = R.id.delete_button;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.friend_button;
      ImageView friendButton = ViewBindings.findChildViewById(rootView, id);
      if (friendButton == null) {
        break missingId;
      }

      id = R.id.group_label;
      TextView groupLabel = ViewBindings.findChildViewById(rootView, id);
      if (groupLabel == null) {
        break missingId;
      }

      id = R.id.group_layout;
      TextInputLayout groupLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupLayout == null) {
        break missingId;
      }

      id = R.id.group_spinner;
      AppCompatSpinner groupSpinner = ViewBindings.findChildViewById(rootView, id);
      if (groupSpinner == null) {
        break missingId;
      }

      id = R.id.groups_layout;
      RelativeLayout groupsLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupsLayout == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.imei_edit;
      TextInputEditText imeiEdit = ViewBindings.findChildViewById(rootView, id);
      if (imeiEdit == null) {
        break missingId;
      }

      id = R.id.imei_layout;
      TextInputLayout imeiLayout = ViewBindings.findChildViewById(rootView, id);
      if (imeiLayout == null) {
        break missingId;
      }

      // Lookups follow alphabetical order of the id names, so when several views are absent only
      // the first in this sequence is reported; a new view should get its own assign, lookup and
      // break step here and a matching constructor argument.
      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.model_edit;
      TextInputEditText modelEdit = ViewBindings.findChildViewById(rootView, id);
      if (modelEdit == null) {
        break missingId;
      }

      id = R.id.model_layout;
      TextInputLayout modelLayout = ViewBindings.findChildViewById(rootView, id);
      if (modelLayout == null) {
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

      id = R.id.not_editable_card;
      MaterialCardView notEditableCard = ViewBindings.findChildViewById(rootView, id);
      if (notEditableCard == null) {
        break missingId;
      }

      id = R.id.phone;
      RelativeLayout phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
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

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.search;
      FrameLayout search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.sms_label;
      TextView smsLabel = ViewBindings.findChildViewById(rootView, id);
      if (smsLabel == null) {
        break missingId;
      }

      id = R.id.sms_layout;
      TextInputLayout smsLayout = ViewBindings.findChildViewById(rootView, id);
      if (smsLayout == null) {
        break missingId;
      }

      id = R.id.sms_spinner;
      AppCompatSpinner smsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (smsSpinner == null) {
        break missingId;
      }

      id = R.id.status_edit;
      TextInputEditText statusEdit = ViewBindings.findChildViewById(rootView, id);
      if (statusEdit == null) {
        break missingId;
      }

      id = R.id.status_layout;
      TextInputLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.tracker_card;
      MaterialCardView trackerCard = ViewBindings.findChildViewById(rootView, id);
      if (trackerCard == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast still throws ClassCastException if
      // rootView is not a CoordinatorLayout, even though every child was found.
      return new TrackerMainFragmentLayoutBinding((CoordinatorLayout) rootView, blurView,
          buttonsLayout, cancelButton, comLayout, deleteButton, friendButton, groupLabel,
          groupLayout, groupSpinner, groupsLayout, iconImage, imeiEdit, imeiLayout, mainLayout,
          modelEdit, modelLayout, nameEdit, nameLayout, notEditableCard, phone, phoneEdit,
          phoneLayout, progress, saveButton, search, smsLabel, smsLayout, smsSpinner, statusEdit,
          statusLayout, trackerCard);
    }
    // Runs only after a break; getResourceName returns the package:type/entry form of the id, and
    // throws Resources.NotFoundException instead if rootView's resources do not know that id.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking any required view therefore fails here at bind time, not later when a field
    // is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
