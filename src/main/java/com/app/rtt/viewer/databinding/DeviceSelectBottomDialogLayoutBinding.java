/*
 * Binds the device selection bottom dialog layout to typed non-null fields; its root is a CardView
 * holding a RecyclerView, two MaterialButtons, several texts and a drag handle. inflate creates
 * the view tree from the layout resource and passes it to bind, and bind can also wrap a tree
 * inflated elsewhere. bind checks the required children in a fixed order and throws a
 * NullPointerException naming the first missing id, so a binding exists only when every field is
 * set.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;

public final class DeviceSelectBottomDialogLayoutBinding implements ViewBinding {
  /**
   * Root CardView returned by getRoot; the same object is also exposed as deviceSelectBottomSheet.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView deviceSelectBottomRecyclerView;

  /**
   * Not a separate view: bind assigns the root itself here, so changes made through this field
   * affect the view getRoot returns.
   */
  @NonNull
  public final CardView deviceSelectBottomSheet;

  @NonNull
  public final LinearLayout deviceSelectButtonsLayout;

  @NonNull
  public final TextView deviceSelectDemoText;

  @NonNull
  public final TextView deviceSelectNoDevices;

  @NonNull
  public final MaterialButton deviceSelectSaveBottomButton;

  @NonNull
  public final MaterialButton deviceSelectSetBottomButton;

  @NonNull
  public final View devider;

  @NonNull
  public final TextView groupTitleText;

  @NonNull
  public final RelativeLayout hLayout;

  @NonNull
  public final BottomSheetDragHandleView header;

  @NonNull
  public final ImageView iconTitle;

  /**
   * Private; instances come only from bind, after every lookup has returned a view.
   */
  private DeviceSelectBottomDialogLayoutBinding(@NonNull CardView rootView,
      @NonNull RecyclerView deviceSelectBottomRecyclerView,
      @NonNull CardView deviceSelectBottomSheet, @NonNull LinearLayout deviceSelectButtonsLayout,
      @NonNull TextView deviceSelectDemoText, @NonNull TextView deviceSelectNoDevices,
      @NonNull MaterialButton deviceSelectSaveBottomButton,
      @NonNull MaterialButton deviceSelectSetBottomButton, @NonNull View devider,
      @NonNull TextView groupTitleText, @NonNull RelativeLayout hLayout,
      @NonNull BottomSheetDragHandleView header, @NonNull ImageView iconTitle) {
    this.rootView = rootView;
    this.deviceSelectBottomRecyclerView = deviceSelectBottomRecyclerView;
    this.deviceSelectBottomSheet = deviceSelectBottomSheet;
    this.deviceSelectButtonsLayout = deviceSelectButtonsLayout;
    this.deviceSelectDemoText = deviceSelectDemoText;
    this.deviceSelectNoDevices = deviceSelectNoDevices;
    this.deviceSelectSaveBottomButton = deviceSelectSaveBottomButton;
    this.deviceSelectSetBottomButton = deviceSelectSetBottomButton;
    this.devider = devider;
    this.groupTitleText = groupTitleText;
    this.hLayout = hLayout;
    this.header = header;
    this.iconTitle = iconTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with a null parent and no attaching, so the root gets no layout params
   * from a container.
   */
  @NonNull
  public static DeviceSelectBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflate is told never to attach, so it returns the inflated root. When attachToParent is true,
   * the root is added with addView afterwards, which throws a NullPointerException if parent is
   * null.
   */
  @NonNull
  public static DeviceSelectBottomDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.device_select_bottom_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the required ids in field order, reassigning id before each findChildViewById call, and
   * the first null result breaks out with that id kept. Example: if the layout lacks
   * device_select_no_devices, the recycler view, buttons layout and demo text are found. The break
   * then leaves id at R.id.device_select_no_devices, and the exception names it.
   */
  @NonNull
  public static DeviceSelectBottomDialogLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.device_select_bottom_recycler_view;
      RecyclerView deviceSelectBottomRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectBottomRecyclerView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since findChildViewById only searches inside the
      // root's children. A non-CardView root throws ClassCastException here, after the recycler
      // view lookup has already succeeded.
      CardView deviceSelectBottomSheet = (CardView) rootView;

      id = R.id.device_select_buttons_layout;
      LinearLayout deviceSelectButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectButtonsLayout == null) {
        break missingId;
      }

      id = R.id.device_select_demo_text;
      TextView deviceSelectDemoText = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectDemoText == null) {
        break missingId;
      }

      id = R.id.device_select_no_devices;
      TextView deviceSelectNoDevices = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectNoDevices == null) {
        break missingId;
      }

      id = R.id.device_select_save_bottom_button;
      MaterialButton deviceSelectSaveBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectSaveBottomButton == null) {
        break missingId;
      }

      id = R.id.device_select_set_bottom_button;
      MaterialButton deviceSelectSetBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectSetBottomButton == null) {
        break missingId;
      }

      id = R.id.devider;
      View devider = ViewBindings.findChildViewById(rootView, id);
      if (devider == null) {
        break missingId;
      }

      id = R.id.group_title_text;
      TextView groupTitleText = ViewBindings.findChildViewById(rootView, id);
      if (groupTitleText == null) {
        break missingId;
      }

      id = R.id.h_layout;
      RelativeLayout hLayout = ViewBindings.findChildViewById(rootView, id);
      if (hLayout == null) {
        break missingId;
      }

      id = R.id.header;
      BottomSheetDragHandleView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.icon_title;
      ImageView iconTitle = ViewBindings.findChildViewById(rootView, id);
      if (iconTitle == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; the second cast of rootView yields the same
      // CardView as deviceSelectBottomSheet.
      return new DeviceSelectBottomDialogLayoutBinding((CardView) rootView,
          deviceSelectBottomRecyclerView, deviceSelectBottomSheet, deviceSelectButtonsLayout,
          deviceSelectDemoText, deviceSelectNoDevices, deviceSelectSaveBottomButton,
          deviceSelectSetBottomButton, devider, groupTitleText, hLayout, header, iconTitle);
    }
    // The numeric id is converted to its resource name, so the exception identifies the missing
    // view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
