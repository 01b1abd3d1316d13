/*
 * Binds the bottom_navigaion_bar layout, a LinearLayoutCompat root holding three
 * LinearLayoutCompat descendants found under the ids bottom_devices, bottom_geozones and
 * bottom_tracks. inflate builds the tree and calls bind, which looks the three up in that order
 * and uses the root itself for bottomNavigation. It throws NullPointerException naming the first
 * id it cannot find, so a returned binding has all four fields set.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

public final class BottomNavigaionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat bottomDevices;

  @NonNull
  public final LinearLayoutCompat bottomGeozones;

  @NonNull
  public final LinearLayoutCompat bottomNavigation;

  @NonNull
  public final LinearLayoutCompat bottomTracks;

  /**
   * bind passes the root as both rootView and bottomNavigation, so those two fields refer to the
   * same view.
   */
  private BottomNavigaionBarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat bottomDevices, @NonNull LinearLayoutCompat bottomGeozones,
      @NonNull LinearLayoutCompat bottomNavigation, @NonNull LinearLayoutCompat bottomTracks) {
    this.rootView = rootView;
    this.bottomDevices = bottomDevices;
    this.bottomGeozones = bottomGeozones;
    this.bottomNavigation = bottomNavigation;
    this.bottomTracks = bottomTracks;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigaionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavigaionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root comes back; when attachToParent is true,
    // parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.bottom_navigaion_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavigaionBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.bottom_devices;
      LinearLayoutCompat bottomDevices = ViewBindings.findChildViewById(rootView, id);
      if (bottomDevices == null) {
        break missingId;
      }

      id = R.id.bottom_geozones;
      LinearLayoutCompat bottomGeozones = ViewBindings.findChildViewById(rootView, id);
      if (bottomGeozones == null) {
        break missingId;
      }

      // The root fills bottomNavigation by cast instead of a lookup, since findChildViewById
      // searches only descendants. Because this cast runs after the first two lookups, a missing
      // devices or geozones view is reported before a wrong root type would raise
      // ClassCastException.
      LinearLayoutCompat bottomNavigation = (LinearLayoutCompat) rootView;

      id = R.id.bottom_tracks;
      LinearLayoutCompat bottomTracks = ViewBindings.findChildViewById(rootView, id);
      if (bottomTracks == null) {
        break missingId;
      }

      return new BottomNavigaionBarBinding((LinearLayoutCompat) rootView, bottomDevices,
          bottomGeozones, bottomNavigation, bottomTracks);
    }
    // Runs only after a break; id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
