/*
 * Binds the odometr_fragment layout to typed view references. Inflating builds the tree from
 * R.layout.odometr_fragment and passes its RelativeLayout root to bind. bind looks up thirty
 * required children one after another and either returns a holder exposing each as a public final
 * field or throws a NullPointerException naming the first absent id. Most children come in three
 * parallel sets suffixed 1, 2 and 3, each with a card, a buttons layout, a data layout, a text
 * view, a RecyclerView, an edit field with its TextInputLayout, and a save and a cancel button. An
 * unnumbered add button, update button and data layout complete the set. Nothing here sets
 * listeners or adapters.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class OdometrFragmentBinding implements ViewBinding {
  /**
   * The view bind received, kept private and exposed through getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * addButton and updateButton are ImageButton, not Button. A plain Button under those ids fails
   * the cast in bind with ClassCastException.
   */
  @NonNull
  public final ImageButton addButton;

  /**
   * One per numbered set, looked up by cancel1_current_button through cancel3_current_button. Each
   * is an independent view, and nothing here links it to the edit field of the same number.
   */
  @NonNull
  public final Button cancel1CurrentButton;

  @NonNull
  public final Button cancel2CurrentButton;

  @NonNull
  public final Button cancel3CurrentButton;

  /**
   * Each edit and its TextInputLayout are found under separate ids, so both must exist. The edit
   * is typed as the Material TextInputEditText, so a plain EditText under current1_edit fails the
   * cast.
   */
  @NonNull
  public final TextInputEditText current1Edit;

  @NonNull
  public final TextInputLayout current1Layout;

  @NonNull
  public final TextInputEditText current2Edit;

  @NonNull
  public final TextInputLayout current2Layout;

  @NonNull
  public final TextInputEditText current3Edit;

  @NonNull
  public final TextInputLayout current3Layout;

  /**
   * Distinct from the three numbered odo data layouts: this one is a RelativeLayout, while those
   * are LinearLayout.
   */
  @NonNull
  public final RelativeLayout dataLayout;

  /**
   * MaterialCardView comes from the Material Components library. The layout must use that class or
   * a subclass under odo1_card, odo2_card and odo3_card.
   */
  @NonNull
  public final MaterialCardView odo1Card;

  /**
   * The field and its id odo1_curernt_buttons_layout share the spelling Curernt, and the same
   * holds for sets 2 and 3.
   */
  @NonNull
  public final RelativeLayout odo1CurerntButtonsLayout;

  @NonNull
  public final LinearLayout odo1DataLayout;

  @NonNull
  public final TextView odo1Text;

  @NonNull
  public final MaterialCardView odo2Card;

  @NonNull
  public final RelativeLayout odo2CurerntButtonsLayout;

  @NonNull
  public final LinearLayout odo2DataLayout;

  @NonNull
  public final TextView odo2Text;

  @NonNull
  public final MaterialCardView odo3Card;

  @NonNull
  public final RelativeLayout odo3CurerntButtonsLayout;

  @NonNull
  public final LinearLayout odo3DataLayout;

  @NonNull
  public final TextView odo3Text;

  /**
   * bind only checks that these three RecyclerViews exist. No adapter or layout manager is set
   * here, so each stays empty until one is provided.
   */
  @NonNull
  public final RecyclerView rvOdometr1;

  @NonNull
  public final RecyclerView rvOdometr2;

  @NonNull
  public final RecyclerView rvOdometr3;

  @NonNull
  public final Button save1CurrentButton;

  @NonNull
  public final Button save2CurrentButton;

  @NonNull
  public final Button save3CurrentButton;

  @NonNull
  public final ImageButton updateButton;

  /**
   * Takes the root plus thirty children in the same order bind finds them. It is private, so every
   * instance comes from bind with all arguments non-null.
   */
  private OdometrFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton addButton, @NonNull Button cancel1CurrentButton,
      @NonNull Button cancel2CurrentButton, @NonNull Button cancel3CurrentButton,
      @NonNull TextInputEditText current1Edit, @NonNull TextInputLayout current1Layout,
      @NonNull TextInputEditText current2Edit, @NonNull TextInputLayout current2Layout,
      @NonNull TextInputEditText current3Edit, @NonNull TextInputLayout current3Layout,
      @NonNull RelativeLayout dataLayout, @NonNull MaterialCardView odo1Card,
      @NonNull RelativeLayout odo1CurerntButtonsLayout, @NonNull LinearLayout odo1DataLayout,
      @NonNull TextView odo1Text, @NonNull MaterialCardView odo2Card,
      @NonNull RelativeLayout odo2CurerntButtonsLayout, @NonNull LinearLayout odo2DataLayout,
      @NonNull TextView odo2Text, @NonNull MaterialCardView odo3Card,
      @NonNull RelativeLayout odo3CurerntButtonsLayout, @NonNull LinearLayout odo3DataLayout,
      @NonNull TextView odo3Text, @NonNull RecyclerView rvOdometr1,
      @NonNull RecyclerView rvOdometr2, @NonNull RecyclerView rvOdometr3,
      @NonNull Button save1CurrentButton, @NonNull Button save2CurrentButton,
      @NonNull Button save3CurrentButton, @NonNull ImageButton updateButton) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.cancel1CurrentButton = cancel1CurrentButton;
    this.cancel2CurrentButton = cancel2CurrentButton;
    this.cancel3CurrentButton = cancel3CurrentButton;
    this.current1Edit = current1Edit;
    this.current1Layout = current1Layout;
    this.current2Edit = current2Edit;
    this.current2Layout = current2Layout;
    this.current3Edit = current3Edit;
    this.current3Layout = current3Layout;
    this.dataLayout = dataLayout;
    this.odo1Card = odo1Card;
    this.odo1CurerntButtonsLayout = odo1CurerntButtonsLayout;
    this.odo1DataLayout = odo1DataLayout;
    this.odo1Text = odo1Text;
    this.odo2Card = odo2Card;
    this.odo2CurerntButtonsLayout = odo2CurerntButtonsLayout;
    this.odo2DataLayout = odo2DataLayout;
    this.odo2Text = odo2Text;
    this.odo3Card = odo3Card;
    this.odo3CurerntButtonsLayout = odo3CurerntButtonsLayout;
    this.odo3DataLayout = odo3DataLayout;
    this.odo3Text = odo3Text;
    this.rvOdometr1 = rvOdometr1;
    this.rvOdometr2 = rvOdometr2;
    this.rvOdometr3 = rvOdometr3;
    this.save1CurrentButton = save1CurrentButton;
    this.save2CurrentButton = save2CurrentButton;
    this.save3CurrentButton = save3CurrentButton;
    this.updateButton = updateButton;
  }

  /**
   * Returns the root, not dataLayout; every bound view was found among this root's descendants.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OdometrFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is inflated detached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OdometrFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so bind gets this layout's root rather than parent. The manual
    // addView below then attaches it, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.odometr_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OdometrFragmentBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first one missing breaks out and is reported by id.
    int id;
    missingId: {
      // Lookups run in a fixed order, each assigning id before searching, so at any break id names
      // exactly the view that failed.
      id = R.id.add_button;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.cancel1_current_button;
      Button cancel1CurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (cancel1CurrentButton == null) {
        break missingId;
      }

      id = R.id.cancel2_current_button;
      Button cancel2CurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (cancel2CurrentButton == null) {
        break missingId;
      }

      id = R.id.cancel3_current_button;
      Button cancel3CurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (cancel3CurrentButton == null) {
        break missingId;
      }

      // Edit and layout ids are checked per set: current1_edit, then current1_layout, then set 2,
      // then set 3.
      id = R.id.current1_edit;
      TextInputEditText current1Edit = ViewBindings.findChildViewById(rootView, id);
      if (current1Edit == null) {
        break missingId;
      }

      id = R.id.current1_layout;
      TextInputLayout current1Layout = ViewBindings.findChildViewById(rootView, id);
      if (current1Layout == null) {
        break missingId;
      }

      id = R.id.current2_edit;
      TextInputEditText current2Edit = ViewBindings.findChildViewById(rootView, id);
      if (current2Edit == null) {
        break missingId;
      }

      id = R.id.current2_layout;
      TextInputLayout current2Layout = ViewBindings.findChildViewById(rootView, id);
      if (current2Layout == null) {
        break missingId;
      }

      id = R.id.current3_edit;
      TextInputEditText current3Edit = ViewBindings.findChildViewById(rootView, id);
      if (current3Edit == null) {
        break missingId;
      }

      id = R.id.current3_layout;
      TextInputLayout current3Layout = ViewBindings.findChildViewById(rootView, id);
      if (current3Layout == null) {
        break missingId;
      }

      id = R.id.data_layout;
      RelativeLayout dataLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataLayout == null) {
        break missingId;
      }

      // Each numbered set is checked in the order card, buttons layout, data layout, text, before
      // moving to the next set.
      id = R.id.odo1_card;
      MaterialCardView odo1Card = ViewBindings.findChildViewById(rootView, id);
      if (odo1Card == null) {
        break missingId;
      }

      id = R.id.odo1_curernt_buttons_layout;
      RelativeLayout odo1CurerntButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (odo1CurerntButtonsLayout == null) {
        break missingId;
      }

      id = R.id.odo1_data_layout;
      LinearLayout odo1DataLayout = ViewBindings.findChildViewById(rootView, id);
      if (odo1DataLayout == null) {
        break missingId;
      }

      id = R.id.odo1_text;
      TextView odo1Text = ViewBindings.findChildViewById(rootView, id);
      if (odo1Text == null) {
        break missingId;
      }

      id = R.id.odo2_card;
      MaterialCardView odo2Card = ViewBindings.findChildViewById(rootView, id);
      if (odo2Card == null) {
        break missingId;
      }

      id = R.id.odo2_curernt_buttons_layout;
      RelativeLayout odo2CurerntButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (odo2CurerntButtonsLayout == null) {
        break missingId;
      }

      id = R.id.odo2_data_layout;
      LinearLayout odo2DataLayout = ViewBindings.findChildViewById(rootView, id);
      if (odo2DataLayout == null) {
        break missingId;
      }

      id = R.id.odo2_text;
      TextView odo2Text = ViewBindings.findChildViewById(rootView, id);
      if (odo2Text == null) {
        break missingId;
      }

      id = R.id.odo3_card;
      MaterialCardView odo3Card = ViewBindings.findChildViewById(rootView, id);
      if (odo3Card == null) {
        break missingId;
      }

      id = R.id.odo3_curernt_buttons_layout;
      RelativeLayout odo3CurerntButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (odo3CurerntButtonsLayout == null) {
        break missingId;
      }

      id = R.id.odo3_data_layout;
      LinearLayout odo3DataLayout = ViewBindings.findChildViewById(rootView, id);
      if (odo3DataLayout == null) {
        break missingId;
      }

      id = R.id.odo3_text;
      TextView odo3Text = ViewBindings.findChildViewById(rootView, id);
      if (odo3Text == null) {
        break missingId;
      }

      // The three RecyclerViews come after all card sets, so a layout missing both odo3_text and
      // rv_odometr1 reports odo3_text.
      id = R.id.rv_odometr1;
      RecyclerView rvOdometr1 = ViewBindings.findChildViewById(rootView, id);
      if (rvOdometr1 == null) {
        break missingId;
      }

      id = R.id.rv_odometr2;
      RecyclerView rvOdometr2 = ViewBindings.findChildViewById(rootView, id);
      if (rvOdometr2 == null) {
        break missingId;
      }

      id = R.id.rv_odometr3;
      RecyclerView rvOdometr3 = ViewBindings.findChildViewById(rootView, id);
      if (rvOdometr3 == null) {
        break missingId;
      }

      // Save buttons are checked after the RecyclerViews; construction proceeds only when all
      // three and update_button are found.
      id = R.id.save1_current_button;
      Button save1CurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (save1CurrentButton == null) {
        break missingId;
      }

      id = R.id.save2_current_button;
      Button save2CurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (save2CurrentButton == null) {
        break missingId;
      }

      id = R.id.save3_current_button;
      Button save3CurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (save3CurrentButton == null) {
        break missingId;
      }

      id = R.id.update_button;
      ImageButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // Reached only when all thirty lookups succeeded. The cast to RelativeLayout throws
      // ClassCastException if the root is of another class.
      return new OdometrFragmentBinding((RelativeLayout) rootView, addButton, cancel1CurrentButton,
          cancel2CurrentButton, cancel3CurrentButton, current1Edit, current1Layout, current2Edit,
          current2Layout, current3Edit, current3Layout, dataLayout, odo1Card,
          odo1CurerntButtonsLayout, odo1DataLayout, odo1Text, odo2Card, odo2CurerntButtonsLayout,
          odo2DataLayout, odo2Text, odo3Card, odo3CurerntButtonsLayout, odo3DataLayout, odo3Text,
          rvOdometr1, rvOdometr2, rvOdometr3, save1CurrentButton, save2CurrentButton,
          save3CurrentButton, updateButton);
    }
    // getResourceName expands the saved int id to its package:type/entry name for the message. The
    // thrown type is NullPointerException, so a catch for IllegalStateException would not see it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
