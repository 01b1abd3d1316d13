/*
 * Binds the custom progress layout, a LinearLayoutCompat root holding a caption, message, progress
 * bar and cancel button, into typed fields. Both inflate overloads end in bind, which looks up
 * four child views in order and throws naming the first id it cannot find. layoutHeader is the
 * root itself, not a separate view.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.button.MaterialButton;

public final class CustomProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView customCaption;

  @NonNull
  public final TextView customMessage;

  @NonNull
  public final ProgressBar customProgress;

  @NonNull
  public final LinearLayoutCompat layoutHeader;

  @NonNull
  public final MaterialButton progressCancel;

  /**
   * Only bind calls this, after all lookups succeed, so no field is null.
   */
  private CustomProgressBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView customCaption, @NonNull TextView customMessage,
      @NonNull ProgressBar customProgress, @NonNull LinearLayoutCompat layoutHeader,
      @NonNull MaterialButton progressCancel) {
    this.rootView = rootView;
    this.customCaption = customCaption;
    this.customMessage = customMessage;
    this.customProgress = customProgress;
    this.layoutHeader = layoutHeader;
    this.progressCancel = progressCancel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards if requested; attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.custom_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks here to the throw below, leaving id on the view that was missing;
    // lookups stop at the first failure.
    missingId: {
      id = R.id.custom_caption;
      TextView customCaption = ViewBindings.findChildViewById(rootView, id);
      if (customCaption == null) {
        break missingId;
      }

      id = R.id.custom_message;
      TextView customMessage = ViewBindings.findChildViewById(rootView, id);
      if (customMessage == null) {
        break missingId;
      }

      id = R.id.custom_progress;
      ProgressBar customProgress = ViewBindings.findChildViewById(rootView, id);
      if (customProgress == null) {
        break missingId;
      }

      // layoutHeader is the root cast, not a lookup, so a root of another type throws
      // ClassCastException instead of the missing-id exception.
      LinearLayoutCompat layoutHeader = (LinearLayoutCompat) rootView;

      id = R.id.progress_cancel;
      MaterialButton progressCancel = ViewBindings.findChildViewById(rootView, id);
      if (progressCancel == null) {
        break missingId;
      }

      return new CustomProgressBinding((LinearLayoutCompat) rootView, customCaption, customMessage,
          customProgress, layoutHeader, progressCancel);
    }
    // Converts the failing numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
