/*
 * Gives typed, non-null access to nine child views of the map_activity_layout resource under a
 * RelativeLayout root, among them an osmdroid MapView, zoom controls and a Material text input
 * pair. inflate builds the tree and passes its root to bind. bind resolves the nine ids in
 * alphabetical order and builds the object only if all are present; otherwise it throws with the
 * name of the first missing id.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.osmdroid.views.MapView;

/**
 * Only bind creates instances, through the private constructor, so the fields are never null and
 * never reassigned.
 */
public final class MapActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button applyButton;

  @NonNull
  public final ImageView back;

  @NonNull
  public final FloatingActionButton centerButton;

  @NonNull
  public final TextView helperText;

  @NonNull
  public final MaterialCardView mapCard;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TextInputEditText searchEdit;

  @NonNull
  public final TextInputLayout searchLayout;

  @NonNull
  public final ZoomControls zoomControl;

  private MapActivityLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button applyButton,
      @NonNull ImageView back, @NonNull FloatingActionButton centerButton,
      @NonNull TextView helperText, @NonNull MaterialCardView mapCard, @NonNull MapView mapView,
      @NonNull TextInputEditText searchEdit, @NonNull TextInputLayout searchLayout,
      @NonNull ZoomControls zoomControl) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.back = back;
    this.centerButton = centerButton;
    this.helperText = helperText;
    this.mapCard = mapCard;
    this.mapView = mapView;
    this.searchEdit = searchEdit;
    this.searchLayout = searchLayout;
    this.zoomControl = zoomControl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller places getRoot into a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root, which bind needs; a non-null
    // parent only supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.map_activity_layout, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapActivityLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Example: with apply_button, back and center_button found but helper_text missing, id is
    // R.id.helper_text at the break, and the lookups from map_card to zoom_control are skipped.
    missingId: {
      id = R.id.apply_button;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.center_button;
      FloatingActionButton centerButton = ViewBindings.findChildViewById(rootView, id);
      if (centerButton == null) {
        break missingId;
      }

      id = R.id.helper_text;
      TextView helperText = ViewBindings.findChildViewById(rootView, id);
      if (helperText == null) {
        break missingId;
      }

      id = R.id.map_card;
      MaterialCardView mapCard = ViewBindings.findChildViewById(rootView, id);
      if (mapCard == null) {
        break missingId;
      }

      id = R.id.map_view;
      // The view with map_view must be an osmdroid MapView; a view of another class fails with
      // ClassCastException at this assignment instead of being reported as missing.
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.search_edit;
      TextInputEditText searchEdit = ViewBindings.findChildViewById(rootView, id);
      if (searchEdit == null) {
        break missingId;
      }

      id = R.id.search_layout;
      TextInputLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.zoom_control;
      ZoomControls zoomControl = ViewBindings.findChildViewById(rootView, id);
      if (zoomControl == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a RelativeLayout.
      return new MapActivityLayoutBinding((RelativeLayout) rootView, applyButton, back,
          centerButton, helperText, mapCard, mapView, searchEdit, searchLayout, zoomControl);
    }
    // The thrown message carries the resource name of the missing id, ending in id/helper_text for
    // the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
