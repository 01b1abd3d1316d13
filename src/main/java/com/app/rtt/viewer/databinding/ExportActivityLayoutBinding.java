/*
 * Holds direct references to the children of the export_activity_layout tree, whose root is a
 * RelativeLayout: three LinearLayouts, two text views, a spinner, an export button and three plain
 * views. An inflate overload creates the tree and passes it to bind, which can also wrap a tree
 * inflated elsewhere. bind resolves the ten children by ID in order and throws a
 * NullPointerException naming the first missing one, so the private constructor never receives
 * null.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

public final class ExportActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout dirLayout;

  @NonNull
  public final TextView dirText;

  @NonNull
  public final Button exportButton;

  @NonNull
  public final LinearLayout fileLayout;

  @NonNull
  public final TextView filenameText;

  @NonNull
  public final LinearLayout typeLayout;

  @NonNull
  public final AppCompatSpinner typeSpinner;

  /**
   * Declared as plain View, so the layout may use any widget class for view1, view2 and view3
   * without a cast failing in bind.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * Private, so every instance passes the lookups in bind first.
   */
  private ExportActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout dirLayout, @NonNull TextView dirText, @NonNull Button exportButton,
      @NonNull LinearLayout fileLayout, @NonNull TextView filenameText,
      @NonNull LinearLayout typeLayout, @NonNull AppCompatSpinner typeSpinner, @NonNull View view1,
      @NonNull View view2, @NonNull View view3) {
    this.rootView = rootView;
    this.dirLayout = dirLayout;
    this.dirText = dirText;
    this.exportButton = exportButton;
    this.fileLayout = fileLayout;
    this.filenameText = filenameText;
    this.typeLayout = typeLayout;
    this.typeSpinner = typeSpinner;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExportActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExportActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; if attachToParent is true the root is added through addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.export_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExportActivityLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dir_layout;
      // Only rootView's descendants are searched, and a view of another class under this ID throws
      // ClassCastException here.
      LinearLayout dirLayout = ViewBindings.findChildViewById(rootView, id);
      if (dirLayout == null) {
        break missingId;
      }

      id = R.id.dir_text;
      TextView dirText = ViewBindings.findChildViewById(rootView, id);
      if (dirText == null) {
        break missingId;
      }

      id = R.id.export_button;
      Button exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.file_layout;
      LinearLayout fileLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileLayout == null) {
        break missingId;
      }

      id = R.id.filename_text;
      TextView filenameText = ViewBindings.findChildViewById(rootView, id);
      if (filenameText == null) {
        break missingId;
      }

      id = R.id.type_layout;
      LinearLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      id = R.id.type_spinner;
      AppCompatSpinner typeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (typeSpinner == null) {
        break missingId;
      }

      // As a plain View, view1 only fails when no view carries its ID; no type check can fail
      // here.
      id = R.id.view1;
      View view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      // The RelativeLayout cast of the root happens only here, after all ten children were found.
      return new ExportActivityLayoutBinding((RelativeLayout) rootView, dirLayout, dirText,
          exportButton, fileLayout, filenameText, typeLayout, typeSpinner, view1, view2, view3);
    }
    // getResourceName yields the package:type/entry name, so a missing view3 gives a message
    // ending in id/view3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
