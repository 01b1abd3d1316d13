/*
 * Binds the statobj_info card. Its MaterialCardView root holds a header, name and type title/value
 * text pairs, latitude and longitude title/value pairs, a move icon, a type card, a set-objects
 * button, and a send control made of a card plus a text view. bind walks fifteen required ids in
 * order and keeps each view in a local. At the first absent id it abandons construction and throws
 * with that id's resource name. The private constructor then copies the locals into public final
 * fields, so a binding either has all fifteen views or is not created.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;

/**
 * A view binding class for the layout file `statobj_info.xml`.
 */
public final class StatobjInfoBinding implements ViewBinding {
  /**
   * Exposed through getRoot. Unlike in some sibling bindings, no public field points at the root.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final LinearLayout lanlot;

  @NonNull
  public final ImageView moveIcon;

  /**
   * Exposed as a TextView. The separate card in sendButtonCard has its own id and must be looked
   * up on its own.
   */
  @NonNull
  public final TextView sendButton;

  @NonNull
  public final MaterialCardView sendButtonCard;

  @NonNull
  public final Button setObjectsButton;

  @NonNull
  public final TextView statobjNameText;

  @NonNull
  public final TextView statobjNameTitle;

  /**
   * Holds only the text view. Any coordinate shown in it is whatever text callers set.
   */
  @NonNull
  public final TextView statobjTextLat;

  @NonNull
  public final TextView statobjTextLatTitle;

  @NonNull
  public final TextView statobjTextLon;

  @NonNull
  public final TextView statobjTextLonTitle;

  @NonNull
  public final TextView statobjTypeText;

  @NonNull
  public final TextView statobjTypeTitle;

  @NonNull
  public final MaterialCardView typeCard;

  /**
   * Private, so instances come only from bind, which passes only references it has checked for
   * null.
   */
  private StatobjInfoBinding(@NonNull MaterialCardView rootView, @NonNull RelativeLayout header,
      @NonNull LinearLayout lanlot, @NonNull ImageView moveIcon, @NonNull TextView sendButton,
      @NonNull MaterialCardView sendButtonCard, @NonNull Button setObjectsButton,
      @NonNull TextView statobjNameText, @NonNull TextView statobjNameTitle,
      @NonNull TextView statobjTextLat, @NonNull TextView statobjTextLatTitle,
      @NonNull TextView statobjTextLon, @NonNull TextView statobjTextLonTitle,
      @NonNull TextView statobjTypeText, @NonNull TextView statobjTypeTitle,
      @NonNull MaterialCardView typeCard) {
    this.rootView = rootView;
    this.header = header;
    this.lanlot = lanlot;
    this.moveIcon = moveIcon;
    this.sendButton = sendButton;
    this.sendButtonCard = sendButtonCard;
    this.setObjectsButton = setObjectsButton;
    this.statobjNameText = statobjNameText;
    this.statobjNameTitle = statobjNameTitle;
    this.statobjTextLat = statobjTextLat;
    this.statobjTextLatTitle = statobjTextLatTitle;
    this.statobjTextLon = statobjTextLon;
    this.statobjTextLonTitle = statobjTextLonTitle;
    this.statobjTypeText = statobjTypeText;
    this.statobjTypeTitle = statobjTypeTitle;
    this.typeCard = typeCard;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the card is not attached and its XML layout parameters are not
   * resolved against a container.
   */
  @NonNull
  public static StatobjInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StatobjInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. When attachToParent is true, addView then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.statobj_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run from header to type_card. The first null stops the walk, so later ids are not
   * checked and the error reports only the earliest missing one.
   */
  @NonNull
  public static StatobjInfoBinding bind(@NonNull View rootView) {
    int id;
    // The label block ends just before the error path. Leaving it early through break is the only
    // way to reach that path.
    missingId: {
      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.lanlot;
      LinearLayout lanlot = ViewBindings.findChildViewById(rootView, id);
      if (lanlot == null) {
        break missingId;
      }

      id = R.id.move_icon;
      ImageView moveIcon = ViewBindings.findChildViewById(rootView, id);
      if (moveIcon == null) {
        break missingId;
      }

      id = R.id.send_button;
      TextView sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.send_button_card;
      MaterialCardView sendButtonCard = ViewBindings.findChildViewById(rootView, id);
      if (sendButtonCard == null) {
        break missingId;
      }

      id = R.id.set_objects_button;
      Button setObjectsButton = ViewBindings.findChildViewById(rootView, id);
      if (setObjectsButton == null) {
        break missingId;
      }

      id = R.id.statobj_name_text;
      TextView statobjNameText = ViewBindings.findChildViewById(rootView, id);
      if (statobjNameText == null) {
        break missingId;
      }

      id = R.id.statobj_name_title;
      TextView statobjNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (statobjNameTitle == null) {
        break missingId;
      }

      id = R.id.statobj_text_lat;
      TextView statobjTextLat = ViewBindings.findChildViewById(rootView, id);
      if (statobjTextLat == null) {
        break missingId;
      }

      id = R.id.statobj_text_lat_title;
      TextView statobjTextLatTitle = ViewBindings.findChildViewById(rootView, id);
      if (statobjTextLatTitle == null) {
        break missingId;
      }

      id = R.id.statobj_text_lon;
      TextView statobjTextLon = ViewBindings.findChildViewById(rootView, id);
      if (statobjTextLon == null) {
        break missingId;
      }

      id = R.id.statobj_text_lon_title;
      TextView statobjTextLonTitle = ViewBindings.findChildViewById(rootView, id);
      if (statobjTextLonTitle == null) {
        break missingId;
      }

      id = R.id.statobj_type_text;
      TextView statobjTypeText = ViewBindings.findChildViewById(rootView, id);
      if (statobjTypeText == null) {
        break missingId;
      }

      id = R.id.statobj_type_title;
      TextView statobjTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (statobjTypeTitle == null) {
        break missingId;
      }

      // This is the last required view. Passing this check means all fifteen lookups succeeded.
      id = R.id.type_card;
      MaterialCardView typeCard = ViewBindings.findChildViewById(rootView, id);
      if (typeCard == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a MaterialCardView, even
      // though every child was found.
      return new StatobjInfoBinding((MaterialCardView) rootView, header, lanlot, moveIcon,
          sendButton, sendButtonCard, setObjectsButton, statobjNameText, statobjNameTitle,
          statobjTextLat, statobjTextLatTitle, statobjTextLon, statobjTextLonTitle, statobjTypeText,
          statobjTypeTitle, typeCard);
    }
    // Resolves the failing numeric id to its full resource name. A missing lanlot, for example,
    // gives a message ending in id/lanlot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
