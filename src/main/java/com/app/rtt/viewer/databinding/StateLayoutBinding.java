/*
 * Binds the state_layout form: a ScrollView root over a LinearLayout, with on and off switches, on
 * and off dropdown text fields with their TextInputLayouts, a time input field and a card. bind
 * finds ten descendant views by id and takes the root itself as scrollStateLayout. It constructs
 * the binding only after every lookup has returned a view; any gap ends in a NullPointerException
 * naming the missing id. inflate creates the hierarchy and delegates to bind, and bind can also
 * wrap a hierarchy inflated elsewhere.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A view binding class for the layout file `state_layout.xml`.
 */
public final class StateLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextInputLayout offLayout;

  /**
   * A MaterialAutoCompleteTextView, so its selection is read and set through its text and adapter
   * rather than through a Spinner API.
   */
  @NonNull
  public final MaterialAutoCompleteTextView offSpinner;

  @NonNull
  public final MaterialSwitch offSwitch;

  @NonNull
  public final TextInputLayout onLayout;

  @NonNull
  public final MaterialAutoCompleteTextView onSpinner;

  @NonNull
  public final MaterialSwitch onSwitch;

  /**
   * Holds the same ScrollView instance that getRoot returns. It is assigned from the root rather
   * than found by id.
   */
  @NonNull
  public final ScrollView scrollStateLayout;

  @NonNull
  public final TextInputLayout timeStateLayout;

  @NonNull
  public final TextInputEditText timeText;

  @NonNull
  public final MaterialCardView title2Card;

  private StateLayoutBinding(@NonNull ScrollView rootView, @NonNull LinearLayout main,
      @NonNull TextInputLayout offLayout, @NonNull MaterialAutoCompleteTextView offSpinner,
      @NonNull MaterialSwitch offSwitch, @NonNull TextInputLayout onLayout,
      @NonNull MaterialAutoCompleteTextView onSpinner, @NonNull MaterialSwitch onSwitch,
      @NonNull ScrollView scrollStateLayout, @NonNull TextInputLayout timeStateLayout,
      @NonNull TextInputEditText timeText, @NonNull MaterialCardView title2Card) {
    this.rootView = rootView;
    this.main = main;
    this.offLayout = offLayout;
    this.offSpinner = offSpinner;
    this.offSwitch = offSwitch;
    this.onLayout = onLayout;
    this.onSpinner = onSpinner;
    this.onSwitch = onSwitch;
    this.scrollStateLayout = scrollStateLayout;
    this.timeStateLayout = timeStateLayout;
    this.timeText = timeText;
    this.title2Card = title2Card;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static StateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deliberately kept out of the inflater call. The view joins parent only through
    // addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.state_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StateLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every null lookup jumps past the constructor call to the error path at the end of this
    // method.
    missingId: {
      id = R.id.main;
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.off_layout;
      TextInputLayout offLayout = ViewBindings.findChildViewById(rootView, id);
      if (offLayout == null) {
        break missingId;
      }

      id = R.id.off_spinner;
      MaterialAutoCompleteTextView offSpinner = ViewBindings.findChildViewById(rootView, id);
      if (offSpinner == null) {
        break missingId;
      }

      id = R.id.off_switch;
      MaterialSwitch offSwitch = ViewBindings.findChildViewById(rootView, id);
      if (offSwitch == null) {
        break missingId;
      }

      id = R.id.on_layout;
      TextInputLayout onLayout = ViewBindings.findChildViewById(rootView, id);
      if (onLayout == null) {
        break missingId;
      }

      id = R.id.on_spinner;
      MaterialAutoCompleteTextView onSpinner = ViewBindings.findChildViewById(rootView, id);
      if (onSpinner == null) {
        break missingId;
      }

      id = R.id.on_switch;
      MaterialSwitch onSwitch = ViewBindings.findChildViewById(rootView, id);
      if (onSwitch == null) {
        break missingId;
      }

      // The child search used for the other fields never returns rootView itself, so the root is
      // cast directly. The cast throws ClassCastException before the time lookups if the root is
      // not a ScrollView.
      ScrollView scrollStateLayout = (ScrollView) rootView;

      id = R.id.time_state_layout;
      TextInputLayout timeStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (timeStateLayout == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextInputEditText timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.title2_card;
      MaterialCardView title2Card = ViewBindings.findChildViewById(rootView, id);
      if (title2Card == null) {
        break missingId;
      }

      // Both rootView and scrollStateLayout receive the same ScrollView. The other ten arguments
      // are guaranteed non-null by the checks above.
      return new StateLayoutBinding((ScrollView) rootView, main, offLayout, offSpinner, offSwitch,
          onLayout, onSpinner, onSwitch, scrollStateLayout, timeStateLayout, timeText, title2Card);
    }
    // Uses the id left by the failed step. If time_text is absent, for example, the message ends
    // in id/time_text, and title2_card is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
