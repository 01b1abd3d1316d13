/*
 * Binds R.layout.update_po_activity_layout, whose root is a RelativeLayout, and its one required
 * RecyclerView to a typed object. Both inflate overloads build the tree and pass it to bind. bind
 * returns a binding only when po_recycler is found, and otherwise throws a NullPointerException
 * naming that id.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

public final class UpdatePoActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView poRecycler;

  private UpdatePoActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView poRecycler) {
    this.rootView = rootView;
    this.poRecycler = poRecycler;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdatePoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdatePoActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root rather than the parent. Attaching then happens
    // by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.update_po_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdatePoActivityLayoutBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.po_recycler;
      RecyclerView poRecycler = ViewBindings.findChildViewById(rootView, id);
      if (poRecycler == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after the lookup succeeds. So a root of another
      // type with a missing po_recycler reports the missing id rather than a ClassCastException.
      return new UpdatePoActivityLayoutBinding((RelativeLayout) rootView, poRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
