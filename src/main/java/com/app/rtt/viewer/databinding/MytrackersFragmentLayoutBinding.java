/*
 * Gives typed, non-null access to nineteen child views of the mytrackers_fragment_layout resource
 * under a CoordinatorLayout root, among them a RecyclerView, a RadioGroup, six radio buttons, two
 * check boxes and four image buttons. inflate builds the tree and passes its root to bind, and
 * bind can also be called on a tree the caller already holds. bind resolves the nineteen ids one
 * after another and calls the private constructor only if none is missing; the instance then keeps
 * these final references and nothing else.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

/**
 * Since the constructor is private and only bind calls it, no instance can exist with a missing
 * view.
 */
public final class MytrackersFragmentLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as CoordinatorLayout because bind casts the root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RadioButton activeRadio;

  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final RelativeLayout buttonsLayout;

  @NonNull
  public final RadioButton createRadio;

  @NonNull
  public final RecyclerView deviceRecycleview;

  @NonNull
  public final Button groupButton;

  @NonNull
  public final RadioButton iconRadio;

  @NonNull
  public final RadioButton imeiRadio;

  @NonNull
  public final RadioButton modelRadio;

  @NonNull
  public final RadioButton nameRadio;

  @NonNull
  public final LinearLayout noItemLayout;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final ImageButton saveButton;

  @NonNull
  public final ImageButton sortButton;

  @NonNull
  public final CheckBox sortDownCheck;

  @NonNull
  public final LinearLayout sortLayout;

  @NonNull
  public final CheckBox sortUpCheck;

  @NonNull
  public final ImageButton updateButton;

  /**
   * Copies the references unchecked; bind, its only caller, has already rejected every null
   * lookup.
   */
  private MytrackersFragmentLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RadioButton activeRadio, @NonNull ImageButton addButton,
      @NonNull RelativeLayout buttonsLayout, @NonNull RadioButton createRadio,
      @NonNull RecyclerView deviceRecycleview, @NonNull Button groupButton,
      @NonNull RadioButton iconRadio, @NonNull RadioButton imeiRadio,
      @NonNull RadioButton modelRadio, @NonNull RadioButton nameRadio,
      @NonNull LinearLayout noItemLayout, @NonNull ProgressBar progressBar2,
      @NonNull RadioGroup radioGroup, @NonNull ImageButton saveButton,
      @NonNull ImageButton sortButton, @NonNull CheckBox sortDownCheck,
      @NonNull LinearLayout sortLayout, @NonNull CheckBox sortUpCheck,
      @NonNull ImageButton updateButton) {
    this.rootView = rootView;
    this.activeRadio = activeRadio;
    this.addButton = addButton;
    this.buttonsLayout = buttonsLayout;
    this.createRadio = createRadio;
    this.deviceRecycleview = deviceRecycleview;
    this.groupButton = groupButton;
    this.iconRadio = iconRadio;
    this.imeiRadio = imeiRadio;
    this.modelRadio = modelRadio;
    this.nameRadio = nameRadio;
    this.noItemLayout = noItemLayout;
    this.progressBar2 = progressBar2;
    this.radioGroup = radioGroup;
    this.saveButton = saveButton;
    this.sortButton = sortButton;
    this.sortDownCheck = sortDownCheck;
    this.sortLayout = sortLayout;
    this.sortUpCheck = sortUpCheck;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MytrackersFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the root has no container-derived layout parameters and stays
    // detached until the caller adds getRoot somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MytrackersFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false because with true LayoutInflater would return the parent, not
    // the new layout root that bind must receive; the parent still decides the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.mytrackers_fragment_layout, parent, false);
    // Precondition: a true attachToParent needs a non-null parent, as addView is invoked on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MytrackersFragmentLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The lookups run in alphabetical order of the id names, from active_radio to update_button,
    // so when several views are missing only the alphabetically first is reported. Example: if the
    // first six are found but icon_radio is absent, id equals R.id.icon_radio at the break, and
    // the lookups from imei_radio on never run.
    missingId: {
      id = R.id.active_radio;
      RadioButton activeRadio = ViewBindings.findChildViewById(rootView, id);
      if (activeRadio == null) {
        break missingId;
      }

      id = R.id.add_button;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      RelativeLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.create_radio;
      RadioButton createRadio = ViewBindings.findChildViewById(rootView, id);
      if (createRadio == null) {
        break missingId;
      }

      id = R.id.device_recycleview;
      // A view with id device_recycleview that is not a RecyclerView causes a ClassCastException
      // at this assignment, not the missing-view exception below.
      RecyclerView deviceRecycleview = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecycleview == null) {
        break missingId;
      }

      id = R.id.group_button;
      Button groupButton = ViewBindings.findChildViewById(rootView, id);
      if (groupButton == null) {
        break missingId;
      }

      id = R.id.icon_radio;
      RadioButton iconRadio = ViewBindings.findChildViewById(rootView, id);
      if (iconRadio == null) {
        break missingId;
      }

      id = R.id.imei_radio;
      RadioButton imeiRadio = ViewBindings.findChildViewById(rootView, id);
      if (imeiRadio == null) {
        break missingId;
      }

      id = R.id.model_radio;
      RadioButton modelRadio = ViewBindings.findChildViewById(rootView, id);
      if (modelRadio == null) {
        break missingId;
      }

      id = R.id.name_radio;
      RadioButton nameRadio = ViewBindings.findChildViewById(rootView, id);
      if (nameRadio == null) {
        break missingId;
      }

      id = R.id.no_item_layout;
      LinearLayout noItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (noItemLayout == null) {
        break missingId;
      }

      // The id keeps its camel-case form, progressBar2, and the field uses the same name.
      id = R.id.progressBar2;
      ProgressBar progressBar2 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar2 == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.save_button;
      ImageButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.sort_button;
      ImageButton sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.sort_down_check;
      CheckBox sortDownCheck = ViewBindings.findChildViewById(rootView, id);
      if (sortDownCheck == null) {
        break missingId;
      }

      id = R.id.sort_layout;
      LinearLayout sortLayout = ViewBindings.findChildViewById(rootView, id);
      if (sortLayout == null) {
        break missingId;
      }

      id = R.id.sort_up_check;
      CheckBox sortUpCheck = ViewBindings.findChildViewById(rootView, id);
      if (sortUpCheck == null) {
        break missingId;
      }

      // This is the last lookup; passing it means all nineteen views were found.
      id = R.id.update_button;
      ImageButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a CoordinatorLayout and throws
      // ClassCastException otherwise, before an instance exists.
      return new MytrackersFragmentLayoutBinding((CoordinatorLayout) rootView, activeRadio,
          addButton, buttonsLayout, createRadio, deviceRecycleview, groupButton, iconRadio,
          imeiRadio, modelRadio, nameRadio, noItemLayout, progressBar2, radioGroup, saveButton,
          sortButton, sortDownCheck, sortLayout, sortUpCheck, updateButton);
    }
    // getResourceName yields the package:type/entry name of the missing id, so the icon_radio case
    // above gives a message ending in id/icon_radio.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get this NullPointerException rather than a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
