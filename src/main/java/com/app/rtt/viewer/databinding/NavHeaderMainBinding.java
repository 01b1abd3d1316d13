/*
 * Binds the nav_header_main layout to typed view references. Either inflate overload builds the
 * tree from R.layout.nav_header_main and hands its root to bind. bind looks up six required
 * children under that root and returns a holder whose public final fields point at them, or throws
 * naming the first id it could not find. getRoot returns the same root the lookups searched.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

public final class NavHeaderMainBinding implements ViewBinding {
  /**
   * Private, so callers reach it only through getRoot; it holds the view given to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView dayNightButton;

  @NonNull
  public final ImageView floatingActionButton;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView1;

  /**
   * Only bind calls this, after every lookup has returned non-null, so no field is null once an
   * instance exists.
   */
  private NavHeaderMainBinding(@NonNull RelativeLayout rootView, @NonNull ImageView dayNightButton,
      @NonNull ImageView floatingActionButton, @NonNull RelativeLayout header,
      @NonNull ImageView logo, @NonNull TextView textView, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.dayNightButton = dayNightButton;
    this.floatingActionButton = floatingActionButton;
    this.header = header;
    this.logo = logo;
    this.textView = textView;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here, so the inflater only borrows parent for layout parameters. Attaching is
    // done below, and passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first one missing breaks out and is reported by id.
    int id;
    missingId: {
      id = R.id.day_night_button;
      ImageView dayNightButton = ViewBindings.findChildViewById(rootView, id);
      if (dayNightButton == null) {
        break missingId;
      }

      id = R.id.floatingActionButton;
      ImageView floatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      // The cast runs only after all six lookups succeed; a root of another class throws
      // ClassCastException here instead.
      return new NavHeaderMainBinding((RelativeLayout) rootView, dayNightButton,
          floatingActionButton, header, logo, textView, textView1);
    }
    // id holds the last lookup tried. If day_night_button and floatingActionButton are found but
    // header is absent, the message names header in getResourceName's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
