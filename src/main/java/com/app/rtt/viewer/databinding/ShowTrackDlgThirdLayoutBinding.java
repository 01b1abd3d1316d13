/*
 * Gives typed access to the eleven required child views of show_track_dlg_third_layout, whose root
 * is a ScrollView. inflate builds the tree, optionally adds it to a parent, and calls bind. bind
 * resolves each view by id in a fixed order and builds the binding. The first id that is missing
 * makes bind throw a NullPointerException naming it, so no partly filled binding is ever returned.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

public final class ShowTrackDlgThirdLayoutBinding implements ViewBinding {
  /**
   * The root here is a ScrollView, unlike the RelativeLayout roots of the other dialog layouts,
   * and getRoot returns it with that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayoutCompat tAllCacheSizeLayout;

  @NonNull
  public final LinearLayoutCompat tCacheFolderLayout;

  @NonNull
  public final TextView tCacheSizeTitle;

  @NonNull
  public final Button tClearCurrentButton;

  @NonNull
  public final Button tClearTotalButton;

  @NonNull
  public final TextView tCurrentSizeText;

  @NonNull
  public final TextView tFolderText;

  @NonNull
  public final TextView tTotalSizeText;

  @NonNull
  public final LinearLayoutCompat tTrackerLayout;

  @NonNull
  public final TextView tTrackerText;

  @NonNull
  public final TextView tTrackerTitle;

  /**
   * Reachable only from bind, which passes views it has already checked for null.
   */
  private ShowTrackDlgThirdLayoutBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayoutCompat tAllCacheSizeLayout,
      @NonNull LinearLayoutCompat tCacheFolderLayout, @NonNull TextView tCacheSizeTitle,
      @NonNull Button tClearCurrentButton, @NonNull Button tClearTotalButton,
      @NonNull TextView tCurrentSizeText, @NonNull TextView tFolderText,
      @NonNull TextView tTotalSizeText, @NonNull LinearLayoutCompat tTrackerLayout,
      @NonNull TextView tTrackerText, @NonNull TextView tTrackerTitle) {
    this.rootView = rootView;
    this.tAllCacheSizeLayout = tAllCacheSizeLayout;
    this.tCacheFolderLayout = tCacheFolderLayout;
    this.tCacheSizeTitle = tCacheSizeTitle;
    this.tClearCurrentButton = tClearCurrentButton;
    this.tClearTotalButton = tClearTotalButton;
    this.tCurrentSizeText = tCurrentSizeText;
    this.tFolderText = tFolderText;
    this.tTotalSizeText = tTotalSizeText;
    this.tTrackerLayout = tTrackerLayout;
    this.tTrackerText = tTrackerText;
    this.tTrackerTitle = tTrackerTitle;
  }

  /**
   * Returns the ScrollView that bind cast from the View it received.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root is returned detached.
   */
  @NonNull
  public static ShowTrackDlgThirdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowTrackDlgThirdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. The manual addView below handles attachment, so
    // root is always the ScrollView that bind expects.
    View root = inflater.inflate(R.layout.show_track_dlg_third_layout, parent, false);
    // Requires a non-null parent when true. Otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ScrollView. The cast happens only after all eleven lookups succeed, so a
   * wrong root type with matching children surfaces as ClassCastException, not as a missing-view
   * error.
   */
  @NonNull
  public static ShowTrackDlgThirdLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block acts as an early exit. Any null lookup breaks out with id still set to
    // the id that failed.
    missingId: {
      id = R.id.t_all_cache_size_layout;
      LinearLayoutCompat tAllCacheSizeLayout = ViewBindings.findChildViewById(rootView, id);
      // For example, if t_cache_folder_layout were the only id missing, this check passes, the
      // next one breaks, and the message names t_cache_folder_layout.
      if (tAllCacheSizeLayout == null) {
        break missingId;
      }

      id = R.id.t_cache_folder_layout;
      LinearLayoutCompat tCacheFolderLayout = ViewBindings.findChildViewById(rootView, id);
      if (tCacheFolderLayout == null) {
        break missingId;
      }

      id = R.id.t_cache_size_title;
      TextView tCacheSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tCacheSizeTitle == null) {
        break missingId;
      }

      id = R.id.t_clear_current_button;
      Button tClearCurrentButton = ViewBindings.findChildViewById(rootView, id);
      if (tClearCurrentButton == null) {
        break missingId;
      }

      id = R.id.t_clear_total_button;
      Button tClearTotalButton = ViewBindings.findChildViewById(rootView, id);
      if (tClearTotalButton == null) {
        break missingId;
      }

      id = R.id.t_current_size_text;
      TextView tCurrentSizeText = ViewBindings.findChildViewById(rootView, id);
      if (tCurrentSizeText == null) {
        break missingId;
      }

      id = R.id.t_folder_text;
      TextView tFolderText = ViewBindings.findChildViewById(rootView, id);
      if (tFolderText == null) {
        break missingId;
      }

      id = R.id.t_total_size_text;
      TextView tTotalSizeText = ViewBindings.findChildViewById(rootView, id);
      if (tTotalSizeText == null) {
        break missingId;
      }

      id = R.id.t_tracker_layout;
      LinearLayoutCompat tTrackerLayout = ViewBindings.findChildViewById(rootView, id);
      if (tTrackerLayout == null) {
        break missingId;
      }

      id = R.id.t_tracker_text;
      TextView tTrackerText = ViewBindings.findChildViewById(rootView, id);
      if (tTrackerText == null) {
        break missingId;
      }

      id = R.id.t_tracker_title;
      TextView tTrackerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tTrackerTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view.
      return new ShowTrackDlgThirdLayoutBinding((ScrollView) rootView, tAllCacheSizeLayout,
          tCacheFolderLayout, tCacheSizeTitle, tClearCurrentButton, tClearTotalButton,
          tCurrentSizeText, tFolderText, tTotalSizeText, tTrackerLayout, tTrackerText,
          tTrackerTitle);
    }
    // Builds the exception text from the full resource name of the missing id rather than its raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
