/*
 * Holds direct references to the child views of the event_item_layout tree, whose root is a
 * CardView, so callers reach them as fields instead of repeated lookups. Both inflate overloads
 * end in bind, and bind can also be called on a tree that was inflated elsewhere. bind resolves
 * each child by ID in a fixed order and throws a NullPointerException naming the first ID it
 * cannot find, so an instance only exists once every field is non-null.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class EventItemLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView delButton;

  @NonNull
  public final CheckBox enableCheck;

  @NonNull
  public final AppCompatSpinner eventSpinner;

  @NonNull
  public final TextInputLayout eventTimeLayout;

  /**
   * Refers to the same object as rootView: bind casts the root rather than looking it up.
   */
  @NonNull
  public final CardView itemCart;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextInputLayout modesLayout;

  @NonNull
  public final TextInputEditText timeEdit;

  /**
   * Private, so bind is the only way in and no field can be left null.
   */
  private EventItemLayoutBinding(@NonNull CardView rootView, @NonNull ImageView delButton,
      @NonNull CheckBox enableCheck, @NonNull AppCompatSpinner eventSpinner,
      @NonNull TextInputLayout eventTimeLayout, @NonNull CardView itemCart,
      @NonNull RelativeLayout itemLayout, @NonNull TextInputLayout modesLayout,
      @NonNull TextInputEditText timeEdit) {
    this.rootView = rootView;
    this.delButton = delButton;
    this.enableCheck = enableCheck;
    this.eventSpinner = eventSpinner;
    this.eventTimeLayout = eventTimeLayout;
    this.itemCart = itemCart;
    this.itemLayout = itemLayout;
    this.modesLayout = modesLayout;
    this.timeEdit = timeEdit;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EventItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent is only used to build the root's layout
    // params, and attaching is done by the addView below, which throws if attachToParent is true
    // while parent is null.
    View root = inflater.inflate(R.layout.event_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.del_button;
      // The inferred generic type casts the found view, so a view with this ID but another class
      // throws ClassCastException here instead of returning null.
      ImageView delButton = ViewBindings.findChildViewById(rootView, id);
      if (delButton == null) {
        break missingId;
      }

      id = R.id.enable_check;
      CheckBox enableCheck = ViewBindings.findChildViewById(rootView, id);
      if (enableCheck == null) {
        break missingId;
      }

      id = R.id.event_spinner;
      AppCompatSpinner eventSpinner = ViewBindings.findChildViewById(rootView, id);
      if (eventSpinner == null) {
        break missingId;
      }

      id = R.id.event_time_layout;
      TextInputLayout eventTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventTimeLayout == null) {
        break missingId;
      }

      // A root that is not a CardView fails with ClassCastException at this point, before
      // item_layout and the later IDs are checked.
      CardView itemCart = (CardView) rootView;

      id = R.id.item_layout;
      RelativeLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.modes_layout;
      TextInputLayout modesLayout = ViewBindings.findChildViewById(rootView, id);
      if (modesLayout == null) {
        break missingId;
      }

      id = R.id.time_edit;
      TextInputEditText timeEdit = ViewBindings.findChildViewById(rootView, id);
      if (timeEdit == null) {
        break missingId;
      }

      return new EventItemLayoutBinding((CardView) rootView, delButton, enableCheck, eventSpinner,
          eventTimeLayout, itemCart, itemLayout, modesLayout, timeEdit);
    }
    // Turns the numeric ID into its package:type/entry name, so a tree lacking time_edit yields a
    // message ending in id/time_edit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
