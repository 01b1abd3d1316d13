/*
 * Gives typed references to the views of the edit_stat_object_activyty_layout resource, whose root
 * must be a CoordinatorLayout. As with the other binding, both inflate methods end in bind, and
 * bind checks 19 required ids in a fixed order, throwing with the name of the first one it cannot
 * find. Two of those ids, bottom and type, mark included layouts. bind does not store those views
 * directly: it passes them to their own binding classes and keeps the resulting binding objects.
 * Every field is final and non-null once construction completes.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eightbitlab.com.blurview.BlurView;

public final class EditStatObjectActivytyLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * BlurView is a third-party view class from the blurview library, found and stored like any
   * other child view.
   */
  @NonNull
  public final BlurView blurView;

  /**
   * This field holds a nested binding for the included bottom layout, not a plain view; the views
   * inside that layout are reached through this object.
   */
  @NonNull
  public final SelectStatObjectImageBottomDilaogLayoutBinding bottom;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextInputEditText coordsEdit;

  @NonNull
  public final TextInputLayout coordsLayout;

  @NonNull
  public final MaterialCardView iconCard;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TextInputEditText nameEdit;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final MaterialCardView statCard;

  /**
   * Also a nested binding, built from the view found under R.id.type.
   */
  @NonNull
  public final SelectTypeStatObjectBottomDialogLayoutBinding type;

  @NonNull
  public final TextInputEditText typeEdit;

  @NonNull
  public final TextInputLayout typeLayout;

  @NonNull
  public final TextInputLayout useLayout;

  @NonNull
  public final MaterialAutoCompleteTextView useType;

  /**
   * Only bind calls this constructor, after every lookup and both nested binds have completed.
   */
  private EditStatObjectActivytyLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BlurView blurView, @NonNull SelectStatObjectImageBottomDilaogLayoutBinding bottom,
      @NonNull LinearLayout buttonsLayout, @NonNull Button cancelButton,
      @NonNull TextInputEditText coordsEdit, @NonNull TextInputLayout coordsLayout,
      @NonNull MaterialCardView iconCard, @NonNull ImageView iconImage,
      @NonNull RelativeLayout mainLayout, @NonNull TextInputEditText nameEdit,
      @NonNull TextInputLayout nameLayout, @NonNull ProgressBar progress,
      @NonNull Button saveButton, @NonNull MaterialCardView statCard,
      @NonNull SelectTypeStatObjectBottomDialogLayoutBinding type,
      @NonNull TextInputEditText typeEdit, @NonNull TextInputLayout typeLayout,
      @NonNull TextInputLayout useLayout, @NonNull MaterialAutoCompleteTextView useType) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.bottom = bottom;
    this.buttonsLayout = buttonsLayout;
    this.cancelButton = cancelButton;
    this.coordsEdit = coordsEdit;
    this.coordsLayout = coordsLayout;
    this.iconCard = iconCard;
    this.iconImage = iconImage;
    this.mainLayout = mainLayout;
    this.nameEdit = nameEdit;
    this.nameLayout = nameLayout;
    this.progress = progress;
    this.saveButton = saveButton;
    this.statCard = statCard;
    this.type = type;
    this.typeEdit = typeEdit;
    this.typeLayout = typeLayout;
    this.useLayout = useLayout;
    this.useType = useType;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditStatObjectActivytyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditStatObjectActivytyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater uses parent only to build layout params. The add
    // happens afterwards, and the layout's own root is what gets bound.
    View root = inflater.inflate(R.layout.edit_stat_object_activyty_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditStatObjectActivytyLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Each id is stored in id before its lookup, so a break leaves id pointing at the view that
      // was missing.
      id = R.id.blurView;
      BlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.bottom;
      // The included layout is first found as a plain View, because only its presence under this
      // id is checked here.
      View bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }
      // The children of the included layout are resolved by that layout's own bind rather than
      // here, and this happens before any later id in the list is checked.
      SelectStatObjectImageBottomDilaogLayoutBinding bindingBottom = SelectStatObjectImageBottomDilaogLayoutBinding.bind(bottom);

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

      id = R.id.coords_edit;
      TextInputEditText coordsEdit = ViewBindings.findChildViewById(rootView, id);
      if (coordsEdit == null) {
        break missingId;
      }

      id = R.id.coords_layout;
      TextInputLayout coordsLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordsLayout == null) {
        break missingId;
      }

      id = R.id.icon_card;
      MaterialCardView iconCard = ViewBindings.findChildViewById(rootView, id);
      if (iconCard == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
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

      id = R.id.stat_card;
      MaterialCardView statCard = ViewBindings.findChildViewById(rootView, id);
      if (statCard == null) {
        break missingId;
      }

      id = R.id.type;
      // As with bottom, a missing type view breaks out with id set to R.id.type before its nested
      // binding is attempted.
      View type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }
      SelectTypeStatObjectBottomDialogLayoutBinding bindingType = SelectTypeStatObjectBottomDialogLayoutBinding.bind(type);

      id = R.id.type_edit;
      TextInputEditText typeEdit = ViewBindings.findChildViewById(rootView, id);
      if (typeEdit == null) {
        break missingId;
      }

      id = R.id.type_layout;
      TextInputLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      id = R.id.use_layout;
      TextInputLayout useLayout = ViewBindings.findChildViewById(rootView, id);
      if (useLayout == null) {
        break missingId;
      }

      id = R.id.use_type;
      MaterialAutoCompleteTextView useType = ViewBindings.findChildViewById(rootView, id);
      if (useType == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The nested binding objects are passed in place of
      // the bottom and type views, and the cast throws ClassCastException if the root is not a
      // CoordinatorLayout.
      return new EditStatObjectActivytyLayoutBinding((CoordinatorLayout) rootView, blurView,
          bindingBottom, buttonsLayout, cancelButton, coordsEdit, coordsLayout, iconCard, iconImage,
          mainLayout, nameEdit, nameLayout, progress, saveButton, statCard, bindingType, typeEdit,
          typeLayout, useLayout, useType);
    }
    // Reached only through a break. getResourceName gives the full name of the first missing id,
    // for example one ending in id/save_button if only that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned when a view is missing, so every field of a returned object is always
    // filled.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
