/*
 * Binds the pincode_alert layout, whose root is a LinearLayoutCompat, to four typed child
 * references: a LinearLayout, an EditText and two Buttons. inflate builds the layout and hands its
 * root to bind. bind checks each id in turn and throws on the first one it cannot find, so a built
 * instance never holds a null view.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

public final class PincodeAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final Button passwdCancelButton;

  @NonNull
  public final Button passwdSettButton;

  /**
   * Private and reached only from bind, after all four views were found, so it stores the
   * references without checking them.
   */
  private PincodeAlertBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout LinearLayout01, @NonNull EditText editPassword,
      @NonNull Button passwdCancelButton, @NonNull Button passwdSettButton) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.editPassword = editPassword;
    this.passwdCancelButton = passwdCancelButton;
    this.passwdSettButton = passwdSettButton;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PincodeAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PincodeAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the LinearLayoutCompat root, not parent;
    // passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.pincode_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PincodeAlertBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.LinearLayout01;
      LinearLayout LinearLayout01 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout01 == null) {
        break missingId;
      }

      id = R.id.edit_password;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.passwd_cancel_button;
      Button passwdCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (passwdCancelButton == null) {
        break missingId;
      }

      id = R.id.passwd_sett_button;
      Button passwdSettButton = ViewBindings.findChildViewById(rootView, id);
      if (passwdSettButton == null) {
        break missingId;
      }

      // The cast to LinearLayoutCompat runs only after the four lookups succeed; a root of another
      // type throws ClassCastException instead of the missing-view error.
      return new PincodeAlertBinding((LinearLayoutCompat) rootView, LinearLayout01, editPassword,
          passwdCancelButton, passwdSettButton);
    }
    // For example, if edit_password is absent, the break leaves id at R.id.edit_password, and the
    // two button ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
