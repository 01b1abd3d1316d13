/*
 * Holds typed references to the views of the tracker_settings_fragment_layout resource, whose root
 * must be a RelativeLayout. The two inflate methods build the view tree and pass it to bind, and
 * bind can also be called directly on a root inflated elsewhere. bind looks up twenty-one child
 * views by id in a fixed order and constructs the object only if each lookup returns a view, so
 * the public fields are never null once an instance exists. When a lookup fails, the failing id is
 * converted to its resource name and thrown inside a NullPointerException.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class TrackerSettingsFragmentLayoutBinding implements ViewBinding {
  /**
   * The view handed to bind, readable only through getRoot; it is not looked up by id and so is
   * not checked against null in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is set once by the constructor from a lookup in bind that returned a view,
   * so the NonNull annotations hold for every instance.
   */
  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button changeTarifButton;

  @NonNull
  public final Button disconnectButton;

  @NonNull
  public final LinearLayout noRetransLayout;

  @NonNull
  public final TextInputEditText odometrEdit;

  /**
   * The main tracker layout binding also has a field bound to R.id.progress; lookups only search
   * below each binding's own root, so the shared name does not make the two bindings see each
   * other's views.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final MaterialCardView retransCard;

  @NonNull
  public final TextView retransHeader;

  @NonNull
  public final LinearLayout retransLayout;

  @NonNull
  public final TextInputEditText rimeiEdit;

  @NonNull
  public final TextInputEditText rportEdit;

  @NonNull
  public final TextInputLayout rportLayout;

  @NonNull
  public final AppCompatSpinner rprotocolSpinner;

  @NonNull
  public final TextInputEditText rserverEdit;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final AppCompatSpinner sortSpinner;

  @NonNull
  public final AppCompatSpinner speedSpinner;

  @NonNull
  public final TextInputEditText timeEdit;

  @NonNull
  public final AppCompatSpinner timedataSpinner;

  @NonNull
  public final MaterialCardView trackerCard;

  /**
   * Private so that instances come only from bind; it copies the arguments without checks,
   * trusting that bind already rejected any null.
   */
  private TrackerSettingsFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull Button cancelButton,
      @NonNull Button changeTarifButton, @NonNull Button disconnectButton,
      @NonNull LinearLayout noRetransLayout, @NonNull TextInputEditText odometrEdit,
      @NonNull ProgressBar progress, @NonNull MaterialCardView retransCard,
      @NonNull TextView retransHeader, @NonNull LinearLayout retransLayout,
      @NonNull TextInputEditText rimeiEdit, @NonNull TextInputEditText rportEdit,
      @NonNull TextInputLayout rportLayout, @NonNull AppCompatSpinner rprotocolSpinner,
      @NonNull TextInputEditText rserverEdit, @NonNull Button saveButton,
      @NonNull AppCompatSpinner sortSpinner, @NonNull AppCompatSpinner speedSpinner,
      @NonNull TextInputEditText timeEdit, @NonNull AppCompatSpinner timedataSpinner,
      @NonNull MaterialCardView trackerCard) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.cancelButton = cancelButton;
    this.changeTarifButton = changeTarifButton;
    this.disconnectButton = disconnectButton;
    this.noRetransLayout = noRetransLayout;
    this.odometrEdit = odometrEdit;
    this.progress = progress;
    this.retransCard = retransCard;
    this.retransHeader = retransHeader;
    this.retransLayout = retransLayout;
    this.rimeiEdit = rimeiEdit;
    this.rportEdit = rportEdit;
    this.rportLayout = rportLayout;
    this.rprotocolSpinner = rprotocolSpinner;
    this.rserverEdit = rserverEdit;
    this.saveButton = saveButton;
    this.sortSpinner = sortSpinner;
    this.speedSpinner = speedSpinner;
    this.timeEdit = timeEdit;
    this.timedataSpinner = timedataSpinner;
    this.trackerCard = trackerCard;
  }

  /**
   * Returns RelativeLayout rather than View, narrowing the ViewBinding contract so callers need no
   * cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static TrackerSettingsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackerSettingsFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach, so the returned view is always the layout's root; parent
    // only shapes its layout params, and the attach happens by hand below.
    View root = inflater.inflate(R.layout.tracker_settings_fragment_layout, parent, false);
    // attachToParent true with a null parent reaches parent.addView and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The attach has already happened when bind runs, so a missing view throws with the root left
    // inside parent.
    return bind(root);
  }

  /**
   * Works on any rootView whose descendants carry the required ids; a rootView that is not a
   * ViewGroup makes every lookup return null, so the first id, buttons_layout, is reported.
   */
  @NonNull
  public static TrackerSettingsFragmentLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, which is what lets the code after this block name the failed
    // view; for example, if only sort_spinner is absent, id still holds R.id.sort_spinner when the
    // break runs.
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.change_tarif_button;
      Button changeTarifButton = ViewBindings.findChildViewById(rootView, id);
      if (changeTarifButton == null) {
        break missingId;
      }

      id = R.id.disconnect_button;
      Button disconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (disconnectButton == null) {
        break missingId;
      }

      id = R.id.no_retrans_layout;
      LinearLayout noRetransLayout = ViewBindings.findChildViewById(rootView, id);
      if (noRetransLayout == null) {
        break missingId;
      }

      id = R.id.odometr_edit;
      TextInputEditText odometrEdit = ViewBindings.findChildViewById(rootView, id);
      if (odometrEdit == null) {
        break missingId;
      }

      // The checks run in alphabetical order of id names, so with several views absent only the
      // first in that order appears in the exception.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.retrans_card;
      MaterialCardView retransCard = ViewBindings.findChildViewById(rootView, id);
      if (retransCard == null) {
        break missingId;
      }

      id = R.id.retrans_header;
      TextView retransHeader = ViewBindings.findChildViewById(rootView, id);
      if (retransHeader == null) {
        break missingId;
      }

      id = R.id.retrans_layout;
      LinearLayout retransLayout = ViewBindings.findChildViewById(rootView, id);
      if (retransLayout == null) {
        break missingId;
      }

      id = R.id.rimei_edit;
      TextInputEditText rimeiEdit = ViewBindings.findChildViewById(rootView, id);
      if (rimeiEdit == null) {
        break missingId;
      }

      id = R.id.rport_edit;
      TextInputEditText rportEdit = ViewBindings.findChildViewById(rootView, id);
      if (rportEdit == null) {
        break missingId;
      }

      id = R.id.rport_layout;
      TextInputLayout rportLayout = ViewBindings.findChildViewById(rootView, id);
      if (rportLayout == null) {
        break missingId;
      }

      id = R.id.rprotocol_spinner;
      AppCompatSpinner rprotocolSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rprotocolSpinner == null) {
        break missingId;
      }

      id = R.id.rserver_edit;
      TextInputEditText rserverEdit = ViewBindings.findChildViewById(rootView, id);
      if (rserverEdit == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.sort_spinner;
      AppCompatSpinner sortSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sortSpinner == null) {
        break missingId;
      }

      id = R.id.speed_spinner;
      AppCompatSpinner speedSpinner = ViewBindings.findChildViewById(rootView, id);
      if (speedSpinner == null) {
        break missingId;
      }

      id = R.id.time_edit;
      TextInputEditText timeEdit = ViewBindings.findChildViewById(rootView, id);
      if (timeEdit == null) {
        break missingId;
      }

      id = R.id.timedata_spinner;
      AppCompatSpinner timedataSpinner = ViewBindings.findChildViewById(rootView, id);
      if (timedataSpinner == null) {
        break missingId;
      }

      id = R.id.tracker_card;
      MaterialCardView trackerCard = ViewBindings.findChildViewById(rootView, id);
      if (trackerCard == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; the cast still throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new TrackerSettingsFragmentLayoutBinding((RelativeLayout) rootView, buttonsLayout,
          cancelButton, changeTarifButton, disconnectButton, noRetransLayout, odometrEdit, progress,
          retransCard, retransHeader, retransLayout, rimeiEdit, rportEdit, rportLayout,
          rprotocolSpinner, rserverEdit, saveButton, sortSpinner, speedSpinner, timeEdit,
          timedataSpinner, trackerCard);
    }
    // Runs only after a break; getResourceName yields the package:type/entry form of the id, or
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly filled binding is ever returned: a missing view ends bind here instead of leaving
    // a null field for later code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
