/*
 * Gives typed access to the command_item_layout_dlg layout, with the same field names and types as
 * CommandItemLayoutBinding: a MaterialCardView root exposed as com1Cart, two buttons and two
 * TextViews. The inflate overloads inflate that layout and pass the root to bind, which looks up
 * the four children in order and throws a NullPointerException naming the first one absent.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

public final class CommandItemLayoutDlgBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView; no lookup is made for it.
   */
  @NonNull
  public final MaterialCardView com1Cart;

  @NonNull
  public final Button command;

  @NonNull
  public final Button command2;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  private CommandItemLayoutDlgBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView com1Cart, @NonNull Button command, @NonNull Button command2,
      @NonNull TextView description, @NonNull TextView title) {
    this.rootView = rootView;
    this.com1Cart = com1Cart;
    this.command = command;
    this.command2 = command2;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CommandItemLayoutDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommandItemLayoutDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout resource differs from the card binding it mirrors; attach stays false here
    // so the root, not the parent, is returned.
    View root = inflater.inflate(R.layout.command_item_layout_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommandItemLayoutDlgBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The root is cast before any id is stored; a root that is not a MaterialCardView throws
      // ClassCastException rather than reaching the missing-view message.
      MaterialCardView com1Cart = (MaterialCardView) rootView;

      id = R.id.command;
      Button command = ViewBindings.findChildViewById(rootView, id);
      if (command == null) {
        break missingId;
      }

      id = R.id.command2;
      Button command2 = ViewBindings.findChildViewById(rootView, id);
      if (command2 == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CommandItemLayoutDlgBinding((MaterialCardView) rootView, com1Cart, command,
          command2, description, title);
    }
    // With description absent, id was last set to R.id.description, so the message ends in
    // id/description.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
