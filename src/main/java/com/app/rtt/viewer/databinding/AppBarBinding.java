/*
 * Binds the app_bar layout, whose root must be an AppBarLayout, to typed fields: inflate builds
 * the tree and calls bind, which casts the root and then looks up the info button, toolbar and
 * progress bar beneath it. If any of the three is absent, bind throws NullPointerException naming
 * its id, so a returned binding always has every field set.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class AppBarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageView infoTrackButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgress;

  /**
   * bind passes the same root object as both rootView and appbar, so either field reaches it.
   */
  private AppBarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull ImageView infoTrackButton, @NonNull MaterialToolbar toolbar,
      @NonNull ProgressBar toolbarProgress) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.infoTrackButton = infoTrackButton;
    this.toolbar = toolbar;
    this.toolbarProgress = toolbarProgress;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false, and the root is added to parent below only when requested; parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.app_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarBinding bind(@NonNull View rootView) {
    // The root is taken by cast rather than looked up, because findChildViewById searches only
    // below rootView. A root of any other type fails here with ClassCastException before any
    // lookup runs.
    AppBarLayout appbar = (AppBarLayout) rootView;

    int id;
    missingId: {
      id = R.id.info_track_button;
      ImageView infoTrackButton = ViewBindings.findChildViewById(rootView, id);
      if (infoTrackButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_progress;
      ProgressBar toolbarProgress = ViewBindings.findChildViewById(rootView, id);
      if (toolbarProgress == null) {
        break missingId;
      }

      return new AppBarBinding((AppBarLayout) rootView, appbar, infoTrackButton, toolbar,
          toolbarProgress);
    }
    // Reached only by a break, with id still holding the first id not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
