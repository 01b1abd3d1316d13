/*
 * Binds the new_devices_list layout to typed view references. The inflate overloads build the tree
 * from R.layout.new_devices_list and pass its LinearLayout root to bind. bind checks nine required
 * children in a fixed order. It either returns a holder exposing them as public final fields or
 * throws a NullPointerException naming the first absent id. Nothing here sets listeners, text or
 * an adapter on those fields.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.app.rtt.viewer.TransparentPanelDlgs;

public final class NewDevicesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final TextView demoText;

  /**
   * Declared as TransparentPanelDlgs, so bind casts the lookup result to that class on assignment.
   * A view of another class under dialog_layout throws ClassCastException rather than breaking to
   * the missing-id report.
   */
  @NonNull
  public final TransparentPanelDlgs dialogLayout;

  @NonNull
  public final RecyclerView listDevices;

  @NonNull
  public final TextView noDevices;

  @NonNull
  public final Button setButton;

  @NonNull
  public final TextView titleText;

  /**
   * Typed as plain View, so any view class under view_devider satisfies the lookup; only its
   * absence fails.
   */
  @NonNull
  public final View viewDevider;

  /**
   * Reached only from bind, after each of the nine lookups returned non-null.
   */
  private NewDevicesListBinding(@NonNull LinearLayout rootView, @NonNull Button applyButton,
      @NonNull LinearLayout buttonsLayout, @NonNull TextView demoText,
      @NonNull TransparentPanelDlgs dialogLayout, @NonNull RecyclerView listDevices,
      @NonNull TextView noDevices, @NonNull Button setButton, @NonNull TextView titleText,
      @NonNull View viewDevider) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.buttonsLayout = buttonsLayout;
    this.demoText = demoText;
    this.dialogLayout = dialogLayout;
    this.listDevices = listDevices;
    this.noDevices = noDevices;
    this.setButton = setButton;
    this.titleText = titleText;
    this.viewDevider = viewDevider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewDevicesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached inflate with no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewDevicesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind always receives the new layout's own root. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.new_devices_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewDevicesListBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first one missing breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.apply_button;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.demo_text;
      TextView demoText = ViewBindings.findChildViewById(rootView, id);
      if (demoText == null) {
        break missingId;
      }

      id = R.id.dialog_layout;
      TransparentPanelDlgs dialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogLayout == null) {
        break missingId;
      }

      id = R.id.list_devices;
      // bind only confirms the RecyclerView exists; no adapter or layout manager is attached here.
      RecyclerView listDevices = ViewBindings.findChildViewById(rootView, id);
      if (listDevices == null) {
        break missingId;
      }

      id = R.id.no_devices;
      TextView noDevices = ViewBindings.findChildViewById(rootView, id);
      if (noDevices == null) {
        break missingId;
      }

      id = R.id.set_button;
      Button setButton = ViewBindings.findChildViewById(rootView, id);
      if (setButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_devider;
      View viewDevider = ViewBindings.findChildViewById(rootView, id);
      if (viewDevider == null) {
        break missingId;
      }

      // Cast after all lookups pass; rootView must be a LinearLayout or this throws
      // ClassCastException.
      return new NewDevicesListBinding((LinearLayout) rootView, applyButton, buttonsLayout,
          demoText, dialogLayout, listDevices, noDevices, setButton, titleText, viewDevider);
    }
    // Reached only via break, so id is the first missing one in lookup order. For example, if
    // demo_text and list_devices were both absent, only demo_text is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
