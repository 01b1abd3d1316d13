/*
 * Wraps the view tree built from R.layout.rtt_conf_fragment_dlg and gives callers one typed
 * reference for each id the code requires. Callers get an instance in one of two ways: inflate
 * builds the layout, adds it to a parent if asked, and passes the layout's root to bind; or bind
 * is called directly on a tree that already exists. bind looks up every id under the root in one
 * fixed order inside a labeled block. The first id that is absent breaks out of the block and
 * becomes a NullPointerException naming that id, so no instance is ever built with a missing view.
 * getRoot hands back the root, which bind casts to RelativeLayout before storing it.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so that generic code can reach the root through getRoot. The constructor
 * is private, so bind is the only way to build an instance, and inflate also ends in bind. Every
 * field is final, so each reference stays fixed to the view found when bind ran, although the view
 * objects themselves can still be changed. An instance keeps every bound view reachable for as
 * long as it is held, so its owner should drop it once the view tree is no longer shown.
 */
public final class RttConfFragmentDlgBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is stored as RelativeLayout because bind casts its argument to that
   * type when it builds the instance. Unlike the child views below, it is private and reached only
   * through getRoot, which returns it with that concrete type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * accelActionLayout and accelActionSpinner are bound from two separate ids, accel_action_layout
   * and accel_action_spinner, so a binding exists only when both views are present. This class
   * does not connect the spinner to the layout or set any adapter on it. Wiring them together is
   * left to the caller.
   */
  @NonNull
  public final TextInputLayout accelActionLayout;

  @NonNull
  public final AppCompatSpinner accelActionSpinner;

  /**
   * accelLayout and accelSpinner form another TextInputLayout and AppCompatSpinner pair, from
   * accel_layout and accel_spinner. These ids are checked right after the accel_action pair. So if
   * a layout lacks both accel_action_spinner and accel_spinner, the error names
   * accel_action_spinner, because the lookup order decides which missing id gets reported.
   */
  @NonNull
  public final TextInputLayout accelLayout;

  @NonNull
  public final AppCompatSpinner accelSpinner;

  /**
   * acceleration1 to acceleration4 are separate TextInputEditText fields whose ids have no
   * underscores, so each field name matches its id exactly. The binding sets no text, input type
   * or listener on them. Any link between the four values exists only in the code that reads them.
   */
  @NonNull
  public final TextInputEditText acceleration1;

  @NonNull
  public final TextInputEditText acceleration2;

  @NonNull
  public final TextInputEditText acceleration3;

  @NonNull
  public final TextInputEditText acceleration4;

  /**
   * accuracyEcoEdit is bound from accuracy_eco_edit, and its wrapper accuracyEcoLayout from
   * accuracy_eco_layout. The edit field is checked first because bind follows id order, where
   * "edit" sorts before "layout". The same order holds for every Edit and Layout pair in this
   * class.
   */
  @NonNull
  public final TextInputEditText accuracyEcoEdit;

  @NonNull
  public final TextInputLayout accuracyEcoLayout;

  /**
   * Typed as LinearLayoutCompat, which extends ViewGroup and not LinearLayout. A plain
   * LinearLayout under R.id.adaptive_modes_layout would therefore fail the cast in bind with a
   * ClassCastException. That failure happens before the null check, so the NullPointerException
   * path would not be taken.
   */
  @NonNull
  public final LinearLayoutCompat adaptiveModesLayout;

  /**
   * adaptiveTitle1 to adaptiveTitle4 are TextView fields from adaptive_title1 to adaptive_title4.
   * Since an underscore before a letter capitalizes it while a digit is kept as is,
   * adaptive_title3 becomes adaptiveTitle3. Any subclass of TextView under these ids, such as a
   * Button, would also be accepted.
   */
  @NonNull
  public final TextView adaptiveTitle1;

  @NonNull
  public final TextView adaptiveTitle2;

  @NonNull
  public final TextView adaptiveTitle3;

  @NonNull
  public final TextView adaptiveTitle4;

  /**
   * Bound from R.id.add1_button, while addButton comes from R.id.add_button. The two are distinct
   * ImageButton views, and bind requires both. A view of another class under either id would fail
   * the cast, even if it looked the same on screen.
   */
  @NonNull
  public final ImageButton add1Button;

  @NonNull
  public final ImageButton addButton;

  /**
   * angle1 to angle4 follow the same naming pattern as acceleration, distance, speed and time. The
   * binding keeps each as an independent TextInputEditText and enforces no grouping or count.
   * Adding angle5 to the layout would bind nothing unless a field, a lookup and a constructor
   * parameter are added as well.
   */
  @NonNull
  public final TextInputEditText angle1;

  @NonNull
  public final TextInputEditText angle2;

  @NonNull
  public final TextInputEditText angle3;

  @NonNull
  public final TextInputEditText angle4;

  /**
   * block1Cart through block6Cart are MaterialCardView fields. In bind, each one is looked up
   * immediately before its matching blockNLayout, a LinearLayout. Because the two are separate
   * lookups, a layout that keeps a card but renames its inner layout fails bind on the layout id.
   */
  @NonNull
  public final MaterialCardView block1Cart;

  @NonNull
  public final LinearLayout block1Layout;

  @NonNull
  public final MaterialCardView block2Cart;

  @NonNull
  public final LinearLayout block2Layout;

  @NonNull
  public final MaterialCardView block3Cart;

  @NonNull
  public final LinearLayout block3Layout;

  @NonNull
  public final MaterialCardView block4Cart;

  @NonNull
  public final LinearLayout block4Layout;

  @NonNull
  public final MaterialCardView block5Cart;

  @NonNull
  public final LinearLayout block5Layout;

  @NonNull
  public final MaterialCardView block6Cart;

  @NonNull
  public final LinearLayout block6Layout;

  /**
   * brightEdit and brightLayout come from bright_edit and bright_layout. bind checks that each
   * exists under the root but not that the edit field sits inside that wrapper. A
   * TextInputEditText placed elsewhere in the tree would still bind without error.
   */
  @NonNull
  public final TextInputEditText brightEdit;

  @NonNull
  public final TextInputLayout brightLayout;

  /**
   * btnLayout, buttons1Layout and buttonsLayout are all RelativeLayout references, while btns is a
   * LinearLayout. Their ids (btn_layout, buttons1_layout, buttons_layout, btns) are the only thing
   * that tells them apart here. Check the id before changing any of them.
   */
  @NonNull
  public final RelativeLayout btnLayout;

  @NonNull
  public final LinearLayout btns;

  @NonNull
  public final RelativeLayout buttons1Layout;

  @NonNull
  public final RelativeLayout buttonsLayout;

  /**
   * Typed as Button, like saveConfigButton. A MaterialButton or AppCompatButton under
   * cancel_config_button satisfies the cast because both extend Button. An ImageButton would not,
   * since ImageButton extends ImageView.
   */
  @NonNull
  public final Button cancelConfigButton;

  /**
   * changeParamsChek and the other fields ending in Chek are MaterialCheckBox references. A plain
   * CheckBox or AppCompatCheckBox under these ids fails the cast in bind, because MaterialCheckBox
   * is the subclass of those. The field type therefore fixes the widget class the layout must use.
   */
  @NonNull
  public final MaterialCheckBox changeParamsChek;

  /**
   * chargeoffLayout and chargeonLayout, each with its own spinner, come from ids written with no
   * underscore inside "chargeoff" and "chargeon". That is why the fields are chargeoffSpinner and
   * not chargeOffSpinner. devChargeOffChek, whose id is dev_charge_off_chek, is capitalized
   * differently for the same reason.
   */
  @NonNull
  public final TextInputLayout chargeoffLayout;

  @NonNull
  public final AppCompatSpinner chargeoffSpinner;

  @NonNull
  public final TextInputLayout chargeonLayout;

  @NonNull
  public final AppCompatSpinner chargeonSpinner;

  @NonNull
  public final TextInputLayout createLayout;

  @NonNull
  public final AppCompatSpinner createSpinner;

  /**
   * Held as ScrollView. A NestedScrollView extends FrameLayout and not ScrollView, so switching
   * the widget under data_layout means changing this field, the constructor parameter and the
   * local in bind together. Otherwise bind throws ClassCastException.
   */
  @NonNull
  public final ScrollView dataLayout;

  @NonNull
  public final TextInputEditText delayEdit;

  @NonNull
  public final TextInputLayout delayLayout;

  @NonNull
  public final MaterialCheckBox devChargeOffChek;

  @NonNull
  public final MaterialCheckBox devChargeOnChek;

  /**
   * devider and devider1 are typed as plain View, so any widget class under R.id.devider and
   * R.id.devider1 passes. Only their presence is checked. These are the only child fields whose
   * type puts no limit on the widget class.
   */
  @NonNull
  public final View devider;

  @NonNull
  public final View devider1;

  @NonNull
  public final TextInputEditText distance1;

  @NonNull
  public final TextInputEditText distance2;

  @NonNull
  public final TextInputEditText distance3;

  @NonNull
  public final TextInputEditText distance4;

  /**
   * exportfile and importfile are ImageButton fields whose ids have no underscores, so field and
   * id names match. bind checks exportfile among the e ids and importfile after imei_layout,
   * following the same alphabetical order as every other lookup.
   */
  @NonNull
  public final ImageButton exportfile;

  @NonNull
  public final TextInputLayout formatLayout;

  @NonNull
  public final AppCompatSpinner formatSpinner;

  @NonNull
  public final MaterialCheckBox gpsFindChek;

  @NonNull
  public final MaterialCheckBox gpsLostChek;

  @NonNull
  public final MaterialCheckBox gpsOffChek;

  @NonNull
  public final MaterialCheckBox gpsOnChek;

  @NonNull
  public final MaterialCheckBox gpsTurnChek;

  /**
   * icon1 to icon4 are ImageView fields. An ImageButton under these ids would also pass, because
   * ImageButton extends ImageView. An AppCompatImageView would pass for the same reason.
   */
  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  /**
   * imei2Edit and imei2Layout come from imei2_edit and imei2_layout. They are checked before
   * imeiEdit and imeiLayout because, in this ordering, "imei2" comes before "imei_". All four are
   * separate required lookups.
   */
  @NonNull
  public final TextInputEditText imei2Edit;

  @NonNull
  public final TextInputLayout imei2Layout;

  @NonNull
  public final TextInputEditText imeiEdit;

  @NonNull
  public final TextInputLayout imeiLayout;

  @NonNull
  public final ImageButton importfile;

  @NonNull
  public final MaterialCheckBox inetOffChek;

  @NonNull
  public final MaterialCheckBox inetOnChek;

  /**
   * mapLayout and mapSpinner are another layout and spinner pair checked back to back. The binding
   * sets no adapter and no selection on mapSpinner, so its item list and selected position depend
   * on what the caller sets up.
   */
  @NonNull
  public final TextInputLayout mapLayout;

  @NonNull
  public final AppCompatSpinner mapSpinner;

  /**
   * modeChek comes from mode_chek and is separate from modesLayout and modesSpinner, which come
   * from modes_layout and modes_spinner. The one-letter difference in the ids is the only thing
   * that separates the checkbox from the spinner pair.
   */
  @NonNull
  public final MaterialCheckBox modeChek;

  @NonNull
  public final TextInputLayout modesLayout;

  @NonNull
  public final AppCompatSpinner modesSpinner;

  /**
   * noItemsText and noItemsText1 are TextView fields from no_items_text and no_items_text1. The
   * trailing digit is appended with no underscore. The binding sets no visibility on either, so
   * showing or hiding them is up to the caller.
   */
  @NonNull
  public final TextView noItemsText;

  @NonNull
  public final TextView noItemsText1;

  @NonNull
  public final MaterialCheckBox nosendChek;

  /**
   * num1Edit to num3Edit and num1SosEdit to num3SosEdit are TextInputEditText fields, each with a
   * TextInputLayout partner. An id like num2_sos_layout becomes num2SosLayout. Each of these
   * lookups fails bind on its own if absent.
   */
  @NonNull
  public final TextInputEditText num1Edit;

  @NonNull
  public final TextInputLayout num1Layout;

  @NonNull
  public final TextInputEditText num1SosEdit;

  @NonNull
  public final TextInputLayout num1SosLayout;

  @NonNull
  public final TextInputEditText num2Edit;

  @NonNull
  public final TextInputLayout num2Layout;

  @NonNull
  public final TextInputEditText num2SosEdit;

  @NonNull
  public final TextInputLayout num2SosLayout;

  @NonNull
  public final TextInputEditText num3Edit;

  @NonNull
  public final TextInputLayout num3Layout;

  @NonNull
  public final TextInputEditText num3SosEdit;

  @NonNull
  public final TextInputLayout num3SosLayout;

  /**
   * passEdit and passLayout are an ordinary edit and layout pair. The binding sets no input type
   * on passEdit, so whether the text is masked depends on the XML or on the caller, not on this
   * class.
   */
  @NonNull
  public final TextInputEditText passEdit;

  @NonNull
  public final TextInputLayout passLayout;

  /**
   * phone is an ImageButton bound from R.id.phone. reload and reset, from R.id.reload and
   * R.id.reset, are further ImageButton fields. None of them gets a click listener here, so
   * pressing any of them does nothing until a caller registers a handler.
   */
  @NonNull
  public final ImageButton phone;

  @NonNull
  public final TextInputLayout placeLayout;

  @NonNull
  public final AppCompatSpinner placeSpinner;

  /**
   * port1Edit and port2Edit keep their text as typed. The binding does no numeric parsing or range
   * checks, so the code that reads these fields must handle empty or non-numeric input.
   */
  @NonNull
  public final TextInputEditText port1Edit;

  @NonNull
  public final TextInputLayout port1Layout;

  @NonNull
  public final TextInputEditText port2Edit;

  @NonNull
  public final TextInputLayout port2Layout;

  /**
   * A ProgressBar bound like any other field. This class never changes its visibility or progress,
   * so the state shown at bind time is whatever the layout declares.
   */
  @NonNull
  public final ProgressBar progress;

  /**
   * protocol1Layout, protocol2Layout and protocol2VerLayout each pair with a spinner.
   * protocol2_ver_layout becomes protocol2VerLayout because each underscore-letter pair is
   * capitalized. protocol1 has no Ver pair, so only protocol2 brings four lookups.
   */
  @NonNull
  public final TextInputLayout protocol1Layout;

  @NonNull
  public final AppCompatSpinner protocol1Spinner;

  @NonNull
  public final TextInputLayout protocol2Layout;

  @NonNull
  public final AppCompatSpinner protocol2Spinner;

  @NonNull
  public final TextInputLayout protocol2VerLayout;

  @NonNull
  public final AppCompatSpinner protocol2VerSpinner;

  @NonNull
  public final ImageButton reload;

  @NonNull
  public final ImageButton reset;

  /**
   * rttMainCard is a MaterialCardView from rtt_main_card. It is checked after reset and before
   * rv_events, in alphabetical order. A plain CardView would not satisfy the cast, since
   * MaterialCardView is its subclass.
   */
  @NonNull
  public final MaterialCardView rttMainCard;

  /**
   * rvEvents and rvWifi are RecyclerView references. This class sets no adapter and no layout
   * manager on them. A caller must assign both before a RecyclerView can lay out any items.
   */
  @NonNull
  public final RecyclerView rvEvents;

  @NonNull
  public final RecyclerView rvWifi;

  @NonNull
  public final Button saveConfigButton;

  /**
   * The sbor fields come from ids starting with sbor_. The Eco variants, such as sborTimeEcoEdit
   * from sbor_time_eco_edit, are separate ids from their non-Eco counterparts, so the layout must
   * contain both. In bind, each Eco id is checked just before the matching plain one.
   */
  @NonNull
  public final TextInputLayout sborModeLayout;

  @NonNull
  public final AppCompatSpinner sborModeSpinner;

  @NonNull
  public final MaterialCheckBox sborSendChek;

  @NonNull
  public final TextInputEditText sborTimeEcoEdit;

  @NonNull
  public final TextInputLayout sborTimeEcoLayout;

  @NonNull
  public final TextInputEditText sborTimeEdit;

  @NonNull
  public final TextInputLayout sborTimeLayout;

  @NonNull
  public final TextInputLayout sborTypeEcoLayout;

  @NonNull
  public final AppCompatSpinner sborTypeEcoSpinner;

  @NonNull
  public final TextInputLayout sborTypeLayout;

  @NonNull
  public final AppCompatSpinner sborTypeSpinner;

  /**
   * screenEdit and screenLayout are an edit and layout pair. screenOffChek and screenOnChek are
   * MaterialCheckBox fields, and bind checks screen_off_chek before screen_on_chek. Nothing here
   * keeps the two checkboxes mutually exclusive.
   */
  @NonNull
  public final TextInputEditText screenEdit;

  @NonNull
  public final TextInputLayout screenLayout;

  @NonNull
  public final MaterialCheckBox screenOffChek;

  @NonNull
  public final MaterialCheckBox screenOnChek;

  @NonNull
  public final MaterialCheckBox sendConfigChek;

  @NonNull
  public final TextInputEditText sendTimeEdit;

  @NonNull
  public final TextInputLayout sendTimeLayout;

  /**
   * senseEdit holds raw text like the other edit fields. The binding applies no numeric filter, so
   * any limits on its value must be enforced where the text is read.
   */
  @NonNull
  public final TextInputEditText senseEdit;

  @NonNull
  public final TextInputLayout senseLayout;

  @NonNull
  public final TextInputLayout serverTimeLayout;

  @NonNull
  public final AppCompatSpinner serverTimeSpinner;

  @NonNull
  public final TextInputLayout sleepActionLayout;

  @NonNull
  public final AppCompatSpinner sleepActionSpinner;

  @NonNull
  public final MaterialCheckBox sleepChek;

  @NonNull
  public final MaterialCheckBox smsEnableChek;

  @NonNull
  public final MaterialCheckBox sosCoordChek;

  @NonNull
  public final MaterialCheckBox sosLinkChek;

  @NonNull
  public final MaterialCheckBox sosSaveChek;

  @NonNull
  public final MaterialCheckBox sosTextChek;

  @NonNull
  public final TextInputEditText sosTextEdit;

  @NonNull
  public final TextInputLayout sosTextLayout;

  @NonNull
  public final TextInputEditText speed1;

  @NonNull
  public final TextInputEditText speed2;

  @NonNull
  public final TextInputEditText speed3;

  @NonNull
  public final TextInputEditText speed4;

  /**
   * srv1 has a layout and spinner pair, while srv2 has a checkbox, an edit field and a layout. The
   * two server entries are therefore not symmetric in this class, and code that treats them alike
   * must handle the different view types.
   */
  @NonNull
  public final TextInputLayout srv1Layout;

  @NonNull
  public final AppCompatSpinner srv1Spinner;

  @NonNull
  public final MaterialCheckBox srv2Chek;

  @NonNull
  public final TextInputEditText srv2Edit;

  @NonNull
  public final TextInputLayout srv2Layout;

  @NonNull
  public final MaterialCheckBox stableChek;

  @NonNull
  public final MaterialCheckBox startChek;

  /**
   * stateBeforeEdit, stateSoundEdit and stateWaitEdit, each with a TextInputLayout, are bound from
   * ids starting with state_. bind checks them in the order before, sound, wait, then stop_chek.
   */
  @NonNull
  public final TextInputEditText stateBeforeEdit;

  @NonNull
  public final TextInputLayout stateBeforeLayout;

  @NonNull
  public final TextInputEditText stateSoundEdit;

  @NonNull
  public final TextInputLayout stateSoundLayout;

  @NonNull
  public final TextInputEditText stateWaitEdit;

  @NonNull
  public final TextInputLayout stateWaitLayout;

  @NonNull
  public final MaterialCheckBox stopChek;

  /**
   * When an id has underscores between digits, the field name drops them: R.id.subheader_3_5 binds
   * subheader35. subheader1, subheader2, subheader3 and subheader4 come from ids without that
   * pattern. In bind, subheader2 is checked before subheader_2_1 because "2" sorts before "_".
   */
  @NonNull
  public final LinearLayout subheader1;

  @NonNull
  public final LinearLayout subheader2;

  @NonNull
  public final LinearLayout subheader21;

  @NonNull
  public final LinearLayout subheader22;

  @NonNull
  public final LinearLayout subheader3;

  @NonNull
  public final LinearLayout subheader31;

  @NonNull
  public final LinearLayout subheader32;

  @NonNull
  public final LinearLayout subheader33;

  @NonNull
  public final LinearLayout subheader34;

  @NonNull
  public final LinearLayout subheader35;

  @NonNull
  public final LinearLayout subheader4;

  @NonNull
  public final LinearLayout subheader41;

  @NonNull
  public final LinearLayout subheader42;

  @NonNull
  public final LinearLayout subheader51;

  @NonNull
  public final LinearLayout subheader52;

  @NonNull
  public final LinearLayout subheader53;

  @NonNull
  public final LinearLayout subheader61;

  @NonNull
  public final LinearLayout subheader62;

  @NonNull
  public final LinearLayout subheader63;

  /**
   * Subtitle fields are named the same way as subheaders, so R.id.subtitle_6_3 binds subtitle63.
   * Every subtitle lookup comes after every subheader lookup, so when both kinds are missing the
   * error names a subheader id.
   */
  @NonNull
  public final TextView subtitle1;

  @NonNull
  public final TextView subtitle2;

  @NonNull
  public final TextView subtitle21;

  @NonNull
  public final TextView subtitle22;

  @NonNull
  public final TextView subtitle3;

  @NonNull
  public final TextView subtitle31;

  @NonNull
  public final TextView subtitle32;

  @NonNull
  public final TextView subtitle33;

  @NonNull
  public final TextView subtitle34;

  @NonNull
  public final TextView subtitle35;

  @NonNull
  public final TextView subtitle4;

  @NonNull
  public final TextView subtitle41;

  @NonNull
  public final TextView subtitle42;

  @NonNull
  public final TextView subtitle51;

  @NonNull
  public final TextView subtitle52;

  @NonNull
  public final TextView subtitle53;

  @NonNull
  public final TextView subtitle61;

  @NonNull
  public final TextView subtitle62;

  @NonNull
  public final TextView subtitle63;

  /**
   * time1 to time4 are TextInputEditText fields with no underscores, the last of the numbered edit
   * groups. Their text is not parsed or checked here, so an empty string reaches any reader
   * unchanged.
   */
  @NonNull
  public final TextInputEditText time1;

  @NonNull
  public final TextInputEditText time2;

  @NonNull
  public final TextInputEditText time3;

  @NonNull
  public final TextInputEditText time4;

  /**
   * title1 to title6 are TextView fields checked right after time4. They are independent of the
   * six block cards, and the binding pairs no title with a card.
   */
  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  @NonNull
  public final TextView title4;

  @NonNull
  public final TextView title5;

  @NonNull
  public final TextView title6;

  /**
   * totalAdminChek begins the total_ checkbox group. Together with totalLangSpinner and
   * totalStartSpinner and their layouts, it makes up the run of ids checked after the titles and
   * before vibro_chek.
   */
  @NonNull
  public final MaterialCheckBox totalAdminChek;

  /**
   * Each totalBNChek has a matching totalBNDefaultChek from total_bN_default_chek, checked right
   * after it. Both are MaterialCheckBox lookups, and the binding sets the checked state of
   * neither.
   */
  @NonNull
  public final MaterialCheckBox totalB1Chek;

  @NonNull
  public final MaterialCheckBox totalB1DefaultChek;

  @NonNull
  public final MaterialCheckBox totalB2Chek;

  @NonNull
  public final MaterialCheckBox totalB2DefaultChek;

  @NonNull
  public final MaterialCheckBox totalB3Chek;

  @NonNull
  public final MaterialCheckBox totalB3DefaultChek;

  @NonNull
  public final MaterialCheckBox totalB4Chek;

  @NonNull
  public final MaterialCheckBox totalB4DefaultChek;

  @NonNull
  public final MaterialCheckBox totalB5Chek;

  @NonNull
  public final MaterialCheckBox totalB5DefaultChek;

  @NonNull
  public final MaterialCheckBox totalB6Chek;

  @NonNull
  public final MaterialCheckBox totalB6DefaultChek;

  @NonNull
  public final MaterialCheckBox totalJobChek;

  /**
   * totalLangLayout and totalLangSpinner are bound from total_lang_layout and total_lang_spinner.
   * Like every spinner here, the spinner gets no entries from this class. Calling getSelectedItem
   * before an adapter is set returns null.
   */
  @NonNull
  public final TextInputLayout totalLangLayout;

  @NonNull
  public final AppCompatSpinner totalLangSpinner;

  @NonNull
  public final MaterialCheckBox totalLogChek;

  @NonNull
  public final MaterialCheckBox totalNotifyChek;

  @NonNull
  public final TextInputLayout totalStartLayout;

  @NonNull
  public final AppCompatSpinner totalStartSpinner;

  @NonNull
  public final MaterialCheckBox totalStopButtonChek;

  @NonNull
  public final MaterialCheckBox totalUpdateChek;

  @NonNull
  public final MaterialCheckBox totalUpdateNotifyChek;

  /**
   * totalW1Chek to totalW3Chek are the last checkboxes of the total_ group. An id like
   * total_w2_chek becomes totalW2Chek because the letter after the underscore is capitalized and
   * the digit is kept.
   */
  @NonNull
  public final MaterialCheckBox totalW1Chek;

  @NonNull
  public final MaterialCheckBox totalW2Chek;

  @NonNull
  public final MaterialCheckBox totalW3Chek;

  @NonNull
  public final MaterialCheckBox vibroChek;

  /**
   * waitTimeEcoEdit and waitTimeEcoLayout are the last edit and layout pair. Like accuracyEcoEdit
   * and sborTimeEcoEdit, they come from an id ending in _eco_edit, and bind treats them as
   * required.
   */
  @NonNull
  public final TextInputEditText waitTimeEcoEdit;

  @NonNull
  public final TextInputLayout waitTimeEcoLayout;

  @NonNull
  public final MaterialCheckBox wakeupChek;

  @NonNull
  public final MaterialCheckBox writeChek;

  /**
   * Last field. It is also the last id bind checks and the last constructor argument. Adding a
   * view therefore means adding a field, a lookup inside the labeled block, a parameter, an
   * assignment and an argument, all in matching positions.
   */
  @NonNull
  public final MaterialCheckBox writeLbsChek;

  private RttConfFragmentDlgBinding(@NonNull RelativeLayout rootView,
      @NonNull TextInputLayout accelActionLayout, @NonNull AppCompatSpinner accelActionSpinner,
      @NonNull TextInputLayout accelLayout, @NonNull AppCompatSpinner accelSpinner,
      @NonNull TextInputEditText acceleration1, @NonNull TextInputEditText acceleration2,
      @NonNull TextInputEditText acceleration3, @NonNull TextInputEditText acceleration4,
      @NonNull TextInputEditText accuracyEcoEdit, @NonNull TextInputLayout accuracyEcoLayout,
      @NonNull LinearLayoutCompat adaptiveModesLayout, @NonNull TextView adaptiveTitle1,
      @NonNull TextView adaptiveTitle2, @NonNull TextView adaptiveTitle3,
      @NonNull TextView adaptiveTitle4, @NonNull ImageButton add1Button,
      @NonNull ImageButton addButton, @NonNull TextInputEditText angle1,
      @NonNull TextInputEditText angle2, @NonNull TextInputEditText angle3,
      @NonNull TextInputEditText angle4, @NonNull MaterialCardView block1Cart,
      @NonNull LinearLayout block1Layout, @NonNull MaterialCardView block2Cart,
      @NonNull LinearLayout block2Layout, @NonNull MaterialCardView block3Cart,
      @NonNull LinearLayout block3Layout, @NonNull MaterialCardView block4Cart,
      @NonNull LinearLayout block4Layout, @NonNull MaterialCardView block5Cart,
      @NonNull LinearLayout block5Layout, @NonNull MaterialCardView block6Cart,
      @NonNull LinearLayout block6Layout, @NonNull TextInputEditText brightEdit,
      @NonNull TextInputLayout brightLayout, @NonNull RelativeLayout btnLayout,
      @NonNull LinearLayout btns, @NonNull RelativeLayout buttons1Layout,
      @NonNull RelativeLayout buttonsLayout, @NonNull Button cancelConfigButton,
      @NonNull MaterialCheckBox changeParamsChek, @NonNull TextInputLayout chargeoffLayout,
      @NonNull AppCompatSpinner chargeoffSpinner, @NonNull TextInputLayout chargeonLayout,
      @NonNull AppCompatSpinner chargeonSpinner, @NonNull TextInputLayout createLayout,
      @NonNull AppCompatSpinner createSpinner, @NonNull ScrollView dataLayout,
      @NonNull TextInputEditText delayEdit, @NonNull TextInputLayout delayLayout,
      @NonNull MaterialCheckBox devChargeOffChek, @NonNull MaterialCheckBox devChargeOnChek,
      @NonNull View devider, @NonNull View devider1, @NonNull TextInputEditText distance1,
      @NonNull TextInputEditText distance2, @NonNull TextInputEditText distance3,
      @NonNull TextInputEditText distance4, @NonNull ImageButton exportfile,
      @NonNull TextInputLayout formatLayout, @NonNull AppCompatSpinner formatSpinner,
      @NonNull MaterialCheckBox gpsFindChek, @NonNull MaterialCheckBox gpsLostChek,
      @NonNull MaterialCheckBox gpsOffChek, @NonNull MaterialCheckBox gpsOnChek,
      @NonNull MaterialCheckBox gpsTurnChek, @NonNull ImageView icon1, @NonNull ImageView icon2,
      @NonNull ImageView icon3, @NonNull ImageView icon4, @NonNull TextInputEditText imei2Edit,
      @NonNull TextInputLayout imei2Layout, @NonNull TextInputEditText imeiEdit,
      @NonNull TextInputLayout imeiLayout, @NonNull ImageButton importfile,
      @NonNull MaterialCheckBox inetOffChek, @NonNull MaterialCheckBox inetOnChek,
      @NonNull TextInputLayout mapLayout, @NonNull AppCompatSpinner mapSpinner,
      @NonNull MaterialCheckBox modeChek, @NonNull TextInputLayout modesLayout,
      @NonNull AppCompatSpinner modesSpinner, @NonNull TextView noItemsText,
      @NonNull TextView noItemsText1, @NonNull MaterialCheckBox nosendChek,
      @NonNull TextInputEditText num1Edit, @NonNull TextInputLayout num1Layout,
      @NonNull TextInputEditText num1SosEdit, @NonNull TextInputLayout num1SosLayout,
      @NonNull TextInputEditText num2Edit, @NonNull TextInputLayout num2Layout,
      @NonNull TextInputEditText num2SosEdit, @NonNull TextInputLayout num2SosLayout,
      @NonNull TextInputEditText num3Edit, @NonNull TextInputLayout num3Layout,
      @NonNull TextInputEditText num3SosEdit, @NonNull TextInputLayout num3SosLayout,
      @NonNull TextInputEditText passEdit, @NonNull TextInputLayout passLayout,
      @NonNull ImageButton phone, @NonNull TextInputLayout placeLayout,
      @NonNull AppCompatSpinner placeSpinner, @NonNull TextInputEditText port1Edit,
      @NonNull TextInputLayout port1Layout, @NonNull TextInputEditText port2Edit,
      @NonNull TextInputLayout port2Layout, @NonNull ProgressBar progress,
      @NonNull TextInputLayout protocol1Layout, @NonNull AppCompatSpinner protocol1Spinner,
      @NonNull TextInputLayout protocol2Layout, @NonNull AppCompatSpinner protocol2Spinner,
      @NonNull TextInputLayout protocol2VerLayout, @NonNull AppCompatSpinner protocol2VerSpinner,
      @NonNull ImageButton reload, @NonNull ImageButton reset,
      @NonNull MaterialCardView rttMainCard, @NonNull RecyclerView rvEvents,
      @NonNull RecyclerView rvWifi, @NonNull Button saveConfigButton,
      @NonNull TextInputLayout sborModeLayout, @NonNull AppCompatSpinner sborModeSpinner,
      @NonNull MaterialCheckBox sborSendChek, @NonNull TextInputEditText sborTimeEcoEdit,
      @NonNull TextInputLayout sborTimeEcoLayout, @NonNull TextInputEditText sborTimeEdit,
      @NonNull TextInputLayout sborTimeLayout, @NonNull TextInputLayout sborTypeEcoLayout,
      @NonNull AppCompatSpinner sborTypeEcoSpinner, @NonNull TextInputLayout sborTypeLayout,
      @NonNull AppCompatSpinner sborTypeSpinner, @NonNull TextInputEditText screenEdit,
      @NonNull TextInputLayout screenLayout, @NonNull MaterialCheckBox screenOffChek,
      @NonNull MaterialCheckBox screenOnChek, @NonNull MaterialCheckBox sendConfigChek,
      @NonNull TextInputEditText sendTimeEdit, @NonNull TextInputLayout sendTimeLayout,
      @NonNull TextInputEditText senseEdit, @NonNull TextInputLayout senseLayout,
      @NonNull TextInputLayout serverTimeLayout, @NonNull AppCompatSpinner serverTimeSpinner,
      @NonNull TextInputLayout sleepActionLayout, @NonNull AppCompatSpinner sleepActionSpinner,
      @NonNull MaterialCheckBox sleepChek, @NonNull MaterialCheckBox smsEnableChek,
      @NonNull MaterialCheckBox sosCoordChek, @NonNull MaterialCheckBox sosLinkChek,
      @NonNull MaterialCheckBox sosSaveChek, @NonNull MaterialCheckBox sosTextChek,
      @NonNull TextInputEditText sosTextEdit, @NonNull TextInputLayout sosTextLayout,
      @NonNull TextInputEditText speed1, @NonNull TextInputEditText speed2,
      @NonNull TextInputEditText speed3, @NonNull TextInputEditText speed4,
      @NonNull TextInputLayout srv1Layout, @NonNull AppCompatSpinner srv1Spinner,
      @NonNull MaterialCheckBox srv2Chek, @NonNull TextInputEditText srv2Edit,
      @NonNull TextInputLayout srv2Layout, @NonNull MaterialCheckBox stableChek,
      @NonNull MaterialCheckBox startChek, @NonNull TextInputEditText stateBeforeEdit,
      @NonNull TextInputLayout stateBeforeLayout, @NonNull TextInputEditText stateSoundEdit,
      @NonNull TextInputLayout stateSoundLayout, @NonNull TextInputEditText stateWaitEdit,
      @NonNull TextInputLayout stateWaitLayout, @NonNull MaterialCheckBox stopChek,
      @NonNull LinearLayout subheader1, @NonNull LinearLayout subheader2,
      @NonNull LinearLayout subheader21, @NonNull LinearLayout subheader22,
      @NonNull LinearLayout subheader3, @NonNull LinearLayout subheader31,
      @NonNull LinearLayout subheader32, @NonNull LinearLayout subheader33,
      @NonNull LinearLayout subheader34, @NonNull LinearLayout subheader35,
      @NonNull LinearLayout subheader4, @NonNull LinearLayout subheader41,
      @NonNull LinearLayout subheader42, @NonNull LinearLayout subheader51,
      @NonNull LinearLayout subheader52, @NonNull LinearLayout subheader53,
      @NonNull LinearLayout subheader61, @NonNull LinearLayout subheader62,
      @NonNull LinearLayout subheader63, @NonNull TextView subtitle1, @NonNull TextView subtitle2,
      @NonNull TextView subtitle21, @NonNull TextView subtitle22, @NonNull TextView subtitle3,
      @NonNull TextView subtitle31, @NonNull TextView subtitle32, @NonNull TextView subtitle33,
      @NonNull TextView subtitle34, @NonNull TextView subtitle35, @NonNull TextView subtitle4,
      @NonNull TextView subtitle41, @NonNull TextView subtitle42, @NonNull TextView subtitle51,
      @NonNull TextView subtitle52, @NonNull TextView subtitle53, @NonNull TextView subtitle61,
      @NonNull TextView subtitle62, @NonNull TextView subtitle63, @NonNull TextInputEditText time1,
      @NonNull TextInputEditText time2, @NonNull TextInputEditText time3,
      @NonNull TextInputEditText time4, @NonNull TextView title1, @NonNull TextView title2,
      @NonNull TextView title3, @NonNull TextView title4, @NonNull TextView title5,
      @NonNull TextView title6, @NonNull MaterialCheckBox totalAdminChek,
      @NonNull MaterialCheckBox totalB1Chek, @NonNull MaterialCheckBox totalB1DefaultChek,
      @NonNull MaterialCheckBox totalB2Chek, @NonNull MaterialCheckBox totalB2DefaultChek,
      @NonNull MaterialCheckBox totalB3Chek, @NonNull MaterialCheckBox totalB3DefaultChek,
      @NonNull MaterialCheckBox totalB4Chek, @NonNull MaterialCheckBox totalB4DefaultChek,
      @NonNull MaterialCheckBox totalB5Chek, @NonNull MaterialCheckBox totalB5DefaultChek,
      @NonNull MaterialCheckBox totalB6Chek, @NonNull MaterialCheckBox totalB6DefaultChek,
      @NonNull MaterialCheckBox totalJobChek, @NonNull TextInputLayout totalLangLayout,
      @NonNull AppCompatSpinner totalLangSpinner, @NonNull MaterialCheckBox totalLogChek,
      @NonNull MaterialCheckBox totalNotifyChek, @NonNull TextInputLayout totalStartLayout,
      @NonNull AppCompatSpinner totalStartSpinner, @NonNull MaterialCheckBox totalStopButtonChek,
      @NonNull MaterialCheckBox totalUpdateChek, @NonNull MaterialCheckBox totalUpdateNotifyChek,
      @NonNull MaterialCheckBox totalW1Chek, @NonNull MaterialCheckBox totalW2Chek,
      @NonNull MaterialCheckBox totalW3Chek, @NonNull MaterialCheckBox vibroChek,
      @NonNull TextInputEditText waitTimeEcoEdit, @NonNull TextInputLayout waitTimeEcoLayout,
      @NonNull MaterialCheckBox wakeupChek, @NonNull MaterialCheckBox writeChek,
      @NonNull MaterialCheckBox writeLbsChek) {
    // Each assignment copies one reference and none of them reads another field, so their order
    // has no effect. Their count and names must match the fields for every final field to be set
    // exactly once, which the compiler enforces.
    this.rootView = rootView;
    this.accelActionLayout = accelActionLayout;
    this.accelActionSpinner = accelActionSpinner;
    this.accelLayout = accelLayout;
    this.accelSpinner = accelSpinner;
    this.acceleration1 = acceleration1;
    this.acceleration2 = acceleration2;
    this.acceleration3 = acceleration3;
    this.acceleration4 = acceleration4;
    this.accuracyEcoEdit = accuracyEcoEdit;
    this.accuracyEcoLayout = accuracyEcoLayout;
    this.adaptiveModesLayout = adaptiveModesLayout;
    this.adaptiveTitle1 = adaptiveTitle1;
    this.adaptiveTitle2 = adaptiveTitle2;
    this.adaptiveTitle3 = adaptiveTitle3;
    this.adaptiveTitle4 = adaptiveTitle4;
    this.add1Button = add1Button;
    this.addButton = addButton;
    this.angle1 = angle1;
    this.angle2 = angle2;
    this.angle3 = angle3;
    this.angle4 = angle4;
    this.block1Cart = block1Cart;
    this.block1Layout = block1Layout;
    this.block2Cart = block2Cart;
    this.block2Layout = block2Layout;
    this.block3Cart = block3Cart;
    this.block3Layout = block3Layout;
    this.block4Cart = block4Cart;
    this.block4Layout = block4Layout;
    this.block5Cart = block5Cart;
    this.block5Layout = block5Layout;
    this.block6Cart = block6Cart;
    this.block6Layout = block6Layout;
    this.brightEdit = brightEdit;
    this.brightLayout = brightLayout;
    this.btnLayout = btnLayout;
    this.btns = btns;
    this.buttons1Layout = buttons1Layout;
    this.buttonsLayout = buttonsLayout;
    this.cancelConfigButton = cancelConfigButton;
    this.changeParamsChek = changeParamsChek;
    this.chargeoffLayout = chargeoffLayout;
    this.chargeoffSpinner = chargeoffSpinner;
    this.chargeonLayout = chargeonLayout;
    this.chargeonSpinner = chargeonSpinner;
    this.createLayout = createLayout;
    this.createSpinner = createSpinner;
    this.dataLayout = dataLayout;
    this.delayEdit = delayEdit;
    this.delayLayout = delayLayout;
    this.devChargeOffChek = devChargeOffChek;
    this.devChargeOnChek = devChargeOnChek;
    this.devider = devider;
    this.devider1 = devider1;
    this.distance1 = distance1;
    this.distance2 = distance2;
    this.distance3 = distance3;
    this.distance4 = distance4;
    this.exportfile = exportfile;
    this.formatLayout = formatLayout;
    this.formatSpinner = formatSpinner;
    this.gpsFindChek = gpsFindChek;
    this.gpsLostChek = gpsLostChek;
    this.gpsOffChek = gpsOffChek;
    this.gpsOnChek = gpsOnChek;
    this.gpsTurnChek = gpsTurnChek;
    this.icon1 = icon1;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.imei2Edit = imei2Edit;
    this.imei2Layout = imei2Layout;
    this.imeiEdit = imeiEdit;
    this.imeiLayout = imeiLayout;
    this.importfile = importfile;
    this.inetOffChek = inetOffChek;
    this.inetOnChek = inetOnChek;
    this.mapLayout = mapLayout;
    this.mapSpinner = mapSpinner;
    this.modeChek = modeChek;
    this.modesLayout = modesLayout;
    this.modesSpinner = modesSpinner;
    this.noItemsText = noItemsText;
    this.noItemsText1 = noItemsText1;
    this.nosendChek = nosendChek;
    this.num1Edit = num1Edit;
    this.num1Layout = num1Layout;
    this.num1SosEdit = num1SosEdit;
    this.num1SosLayout = num1SosLayout;
    this.num2Edit = num2Edit;
    this.num2Layout = num2Layout;
    this.num2SosEdit = num2SosEdit;
    this.num2SosLayout = num2SosLayout;
    this.num3Edit = num3Edit;
    this.num3Layout = num3Layout;
    this.num3SosEdit = num3SosEdit;
    this.num3SosLayout = num3SosLayout;
    this.passEdit = passEdit;
    this.passLayout = passLayout;
    this.phone = phone;
    this.placeLayout = placeLayout;
    this.placeSpinner = placeSpinner;
    this.port1Edit = port1Edit;
    this.port1Layout = port1Layout;
    this.port2Edit = port2Edit;
    this.port2Layout = port2Layout;
    this.progress = progress;
    this.protocol1Layout = protocol1Layout;
    this.protocol1Spinner = protocol1Spinner;
    this.protocol2Layout = protocol2Layout;
    this.protocol2Spinner = protocol2Spinner;
    this.protocol2VerLayout = protocol2VerLayout;
    this.protocol2VerSpinner = protocol2VerSpinner;
    this.reload = reload;
    this.reset = reset;
    this.rttMainCard = rttMainCard;
    this.rvEvents = rvEvents;
    this.rvWifi = rvWifi;
    this.saveConfigButton = saveConfigButton;
    this.sborModeLayout = sborModeLayout;
    this.sborModeSpinner = sborModeSpinner;
    this.sborSendChek = sborSendChek;
    this.sborTimeEcoEdit = sborTimeEcoEdit;
    this.sborTimeEcoLayout = sborTimeEcoLayout;
    this.sborTimeEdit = sborTimeEdit;
    this.sborTimeLayout = sborTimeLayout;
    this.sborTypeEcoLayout = sborTypeEcoLayout;
    this.sborTypeEcoSpinner = sborTypeEcoSpinner;
    this.sborTypeLayout = sborTypeLayout;
    this.sborTypeSpinner = sborTypeSpinner;
    this.screenEdit = screenEdit;
    this.screenLayout = screenLayout;
    this.screenOffChek = screenOffChek;
    this.screenOnChek = screenOnChek;
    this.sendConfigChek = sendConfigChek;
    this.sendTimeEdit = sendTimeEdit;
    this.sendTimeLayout = sendTimeLayout;
    this.senseEdit = senseEdit;
    this.senseLayout = senseLayout;
    this.serverTimeLayout = serverTimeLayout;
    this.serverTimeSpinner = serverTimeSpinner;
    this.sleepActionLayout = sleepActionLayout;
    this.sleepActionSpinner = sleepActionSpinner;
    this.sleepChek = sleepChek;
    this.smsEnableChek = smsEnableChek;
    this.sosCoordChek = sosCoordChek;
    this.sosLinkChek = sosLinkChek;
    this.sosSaveChek = sosSaveChek;
    this.sosTextChek = sosTextChek;
    this.sosTextEdit = sosTextEdit;
    this.sosTextLayout = sosTextLayout;
    this.speed1 = speed1;
    this.speed2 = speed2;
    this.speed3 = speed3;
    this.speed4 = speed4;
    this.srv1Layout = srv1Layout;
    this.srv1Spinner = srv1Spinner;
    this.srv2Chek = srv2Chek;
    this.srv2Edit = srv2Edit;
    this.srv2Layout = srv2Layout;
    this.stableChek = stableChek;
    this.startChek = startChek;
    this.stateBeforeEdit = stateBeforeEdit;
    this.stateBeforeLayout = stateBeforeLayout;
    this.stateSoundEdit = stateSoundEdit;
    this.stateSoundLayout = stateSoundLayout;
    this.stateWaitEdit = stateWaitEdit;
    this.stateWaitLayout = stateWaitLayout;
    this.stopChek = stopChek;
    this.subheader1 = subheader1;
    this.subheader2 = subheader2;
    this.subheader21 = subheader21;
    this.subheader22 = subheader22;
    this.subheader3 = subheader3;
    this.subheader31 = subheader31;
    this.subheader32 = subheader32;
    this.subheader33 = subheader33;
    this.subheader34 = subheader34;
    this.subheader35 = subheader35;
    this.subheader4 = subheader4;
    this.subheader41 = subheader41;
    this.subheader42 = subheader42;
    this.subheader51 = subheader51;
    this.subheader52 = subheader52;
    this.subheader53 = subheader53;
    this.subheader61 = subheader61;
    this.subheader62 = subheader62;
    this.subheader63 = subheader63;
    this.subtitle1 = subtitle1;
    this.subtitle2 = subtitle2;
    this.subtitle21 = subtitle21;
    this.subtitle22 = subtitle22;
    this.subtitle3 = subtitle3;
    this.subtitle31 = subtitle31;
    this.subtitle32 = subtitle32;
    this.subtitle33 = subtitle33;
    this.subtitle34 = subtitle34;
    this.subtitle35 = subtitle35;
    this.subtitle4 = subtitle4;
    this.subtitle41 = subtitle41;
    this.subtitle42 = subtitle42;
    this.subtitle51 = subtitle51;
    this.subtitle52 = subtitle52;
    this.subtitle53 = subtitle53;
    this.subtitle61 = subtitle61;
    this.subtitle62 = subtitle62;
    this.subtitle63 = subtitle63;
    this.time1 = time1;
    this.time2 = time2;
    this.time3 = time3;
    this.time4 = time4;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.title4 = title4;
    this.title5 = title5;
    this.title6 = title6;
    this.totalAdminChek = totalAdminChek;
    this.totalB1Chek = totalB1Chek;
    this.totalB1DefaultChek = totalB1DefaultChek;
    this.totalB2Chek = totalB2Chek;
    this.totalB2DefaultChek = totalB2DefaultChek;
    this.totalB3Chek = totalB3Chek;
    this.totalB3DefaultChek = totalB3DefaultChek;
    this.totalB4Chek = totalB4Chek;
    this.totalB4DefaultChek = totalB4DefaultChek;
    this.totalB5Chek = totalB5Chek;
    this.totalB5DefaultChek = totalB5DefaultChek;
    this.totalB6Chek = totalB6Chek;
    this.totalB6DefaultChek = totalB6DefaultChek;
    this.totalJobChek = totalJobChek;
    this.totalLangLayout = totalLangLayout;
    this.totalLangSpinner = totalLangSpinner;
    this.totalLogChek = totalLogChek;
    this.totalNotifyChek = totalNotifyChek;
    this.totalStartLayout = totalStartLayout;
    this.totalStartSpinner = totalStartSpinner;
    this.totalStopButtonChek = totalStopButtonChek;
    this.totalUpdateChek = totalUpdateChek;
    this.totalUpdateNotifyChek = totalUpdateNotifyChek;
    this.totalW1Chek = totalW1Chek;
    this.totalW2Chek = totalW2Chek;
    this.totalW3Chek = totalW3Chek;
    this.vibroChek = vibroChek;
    this.waitTimeEcoEdit = waitTimeEcoEdit;
    this.waitTimeEcoLayout = waitTimeEcoLayout;
    this.wakeupChek = wakeupChek;
    this.writeChek = writeChek;
    this.writeLbsChek = writeLbsChek;
  }

  /**
   * Implements ViewBinding.getRoot with a covariant RelativeLayout return type, so callers get the
   * concrete layout class without a cast. It returns the same object that was passed to bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). With no parent, the root's layout_ attributes are
   * not turned into LayoutParams and nothing is attached. The caller must add the returned
   * getRoot() to a container itself if needed.
   */
  @NonNull
  public static RttConfFragmentDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally attaches it, then delegates to bind. A missing id therefore
   * surfaces here as the NullPointerException thrown by bind, after the root may already have been
   * added to parent.
   */
  @NonNull
  public static RttConfFragmentDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed whatever attachToParent says, so inflate returns the layout's own root
    // rather than parent. A non-null parent is still used to build the root's LayoutParams from
    // its layout_ attributes.
    View root = inflater.inflate(R.layout.rtt_conf_fragment_dlg, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced on the next
    // line without a check.
    if (attachToParent) {
      // addView uses the LayoutParams built during inflation from parent, so the root keeps the
      // sizing declared in XML inside parent. Attaching happens before bind, so a bind failure
      // leaves the tree attached.
      parent.addView(root);
    }
    // bind gets the layout's own root and not parent. That is why inflation uses false and
    // attaching is done by hand above: bind needs the RelativeLayout root, not the container.
    return bind(root);
  }

  /**
   * Builds a binding from an existing tree, whose root must be a RelativeLayout. It looks up each
   * required id below that root in a fixed alphabetical order and stops at the first one missing.
   * It either returns a fully populated instance or throws; no partial result is ever returned.
   */
  @NonNull
  public static RttConfFragmentDlgBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, the code following the block can
    // still read which id failed. Its value at that point is always the id of the lookup that
    // returned null.
    int id;
    // The labeled block is the single exit for failure. Every null check breaks out of it, and
    // normal flow never reaches its end because the block finishes with a return. Only a break
    // leads to the lines after it.
    missingId: {
      // Each step stores the id first and then looks it up. That order is what makes the error
      // name correct, because a break reports whatever id holds at that moment. Setting id after
      // the lookup would report the previous id.
      id = R.id.accel_action_layout;
      // findChildViewById returns null when no view with that id is found under rootView. Its
      // generic result is cast to the declared local type, so a view of a different class throws
      // ClassCastException at this assignment and never reaches the null check below.
      TextInputLayout accelActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (accelActionLayout == null) {
        // Example: if accel_action_layout is absent, the break leaves id equal to
        // R.id.accel_action_layout. No later id is looked up, and the thrown message names
        // accel_action_layout even if other ids are also missing.
        break missingId;
      }

      id = R.id.accel_action_spinner;
      AppCompatSpinner accelActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (accelActionSpinner == null) {
        break missingId;
      }

      id = R.id.accel_layout;
      TextInputLayout accelLayout = ViewBindings.findChildViewById(rootView, id);
      if (accelLayout == null) {
        break missingId;
      }

      id = R.id.accel_spinner;
      AppCompatSpinner accelSpinner = ViewBindings.findChildViewById(rootView, id);
      if (accelSpinner == null) {
        break missingId;
      }

      // The id has no underscores, so the local and field names match it exactly. This holds for
      // each of acceleration1 to acceleration4, which are checked in numeric order.
      id = R.id.acceleration1;
      TextInputEditText acceleration1 = ViewBindings.findChildViewById(rootView, id);
      if (acceleration1 == null) {
        break missingId;
      }

      id = R.id.acceleration2;
      TextInputEditText acceleration2 = ViewBindings.findChildViewById(rootView, id);
      if (acceleration2 == null) {
        break missingId;
      }

      id = R.id.acceleration3;
      TextInputEditText acceleration3 = ViewBindings.findChildViewById(rootView, id);
      if (acceleration3 == null) {
        break missingId;
      }

      id = R.id.acceleration4;
      TextInputEditText acceleration4 = ViewBindings.findChildViewById(rootView, id);
      if (acceleration4 == null) {
        break missingId;
      }

      id = R.id.accuracy_eco_edit;
      TextInputEditText accuracyEcoEdit = ViewBindings.findChildViewById(rootView, id);
      if (accuracyEcoEdit == null) {
        break missingId;
      }

      id = R.id.accuracy_eco_layout;
      TextInputLayout accuracyEcoLayout = ViewBindings.findChildViewById(rootView, id);
      if (accuracyEcoLayout == null) {
        break missingId;
      }

      // The local type LinearLayoutCompat is where a mismatch shows up: a LinearLayout under this
      // id fails here with ClassCastException, not with the Missing required view error.
      id = R.id.adaptive_modes_layout;
      LinearLayoutCompat adaptiveModesLayout = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveModesLayout == null) {
        break missingId;
      }

      id = R.id.adaptive_title1;
      TextView adaptiveTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveTitle1 == null) {
        break missingId;
      }

      id = R.id.adaptive_title2;
      TextView adaptiveTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveTitle2 == null) {
        break missingId;
      }

      id = R.id.adaptive_title3;
      TextView adaptiveTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveTitle3 == null) {
        break missingId;
      }

      id = R.id.adaptive_title4;
      TextView adaptiveTitle4 = ViewBindings.findChildViewById(rootView, id);
      if (adaptiveTitle4 == null) {
        break missingId;
      }

      // add1_button is checked before add_button because "1" sorts before "_". This is why
      // add1Button comes first in the fields, the constructor and the argument list.
      id = R.id.add1_button;
      ImageButton add1Button = ViewBindings.findChildViewById(rootView, id);
      if (add1Button == null) {
        break missingId;
      }

      id = R.id.add_button;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.angle1;
      TextInputEditText angle1 = ViewBindings.findChildViewById(rootView, id);
      if (angle1 == null) {
        break missingId;
      }

      id = R.id.angle2;
      TextInputEditText angle2 = ViewBindings.findChildViewById(rootView, id);
      if (angle2 == null) {
        break missingId;
      }

      id = R.id.angle3;
      TextInputEditText angle3 = ViewBindings.findChildViewById(rootView, id);
      if (angle3 == null) {
        break missingId;
      }

      id = R.id.angle4;
      TextInputEditText angle4 = ViewBindings.findChildViewById(rootView, id);
      if (angle4 == null) {
        break missingId;
      }

      // block1_cart becomes block1Cart: the underscore is dropped and the next letter is
      // capitalized. The card is checked before block1_layout, and the same card-then-layout order
      // repeats through block6.
      id = R.id.block1_cart;
      MaterialCardView block1Cart = ViewBindings.findChildViewById(rootView, id);
      if (block1Cart == null) {
        break missingId;
      }

      id = R.id.block1_layout;
      LinearLayout block1Layout = ViewBindings.findChildViewById(rootView, id);
      if (block1Layout == null) {
        break missingId;
      }

      id = R.id.block2_cart;
      MaterialCardView block2Cart = ViewBindings.findChildViewById(rootView, id);
      if (block2Cart == null) {
        break missingId;
      }

      id = R.id.block2_layout;
      LinearLayout block2Layout = ViewBindings.findChildViewById(rootView, id);
      if (block2Layout == null) {
        break missingId;
      }

      id = R.id.block3_cart;
      MaterialCardView block3Cart = ViewBindings.findChildViewById(rootView, id);
      if (block3Cart == null) {
        break missingId;
      }

      id = R.id.block3_layout;
      LinearLayout block3Layout = ViewBindings.findChildViewById(rootView, id);
      if (block3Layout == null) {
        break missingId;
      }

      id = R.id.block4_cart;
      MaterialCardView block4Cart = ViewBindings.findChildViewById(rootView, id);
      if (block4Cart == null) {
        break missingId;
      }

      id = R.id.block4_layout;
      LinearLayout block4Layout = ViewBindings.findChildViewById(rootView, id);
      if (block4Layout == null) {
        break missingId;
      }

      id = R.id.block5_cart;
      MaterialCardView block5Cart = ViewBindings.findChildViewById(rootView, id);
      if (block5Cart == null) {
        break missingId;
      }

      id = R.id.block5_layout;
      LinearLayout block5Layout = ViewBindings.findChildViewById(rootView, id);
      if (block5Layout == null) {
        break missingId;
      }

      id = R.id.block6_cart;
      MaterialCardView block6Cart = ViewBindings.findChildViewById(rootView, id);
      if (block6Cart == null) {
        break missingId;
      }

      id = R.id.block6_layout;
      LinearLayout block6Layout = ViewBindings.findChildViewById(rootView, id);
      if (block6Layout == null) {
        break missingId;
      }

      id = R.id.bright_edit;
      TextInputEditText brightEdit = ViewBindings.findChildViewById(rootView, id);
      if (brightEdit == null) {
        break missingId;
      }

      id = R.id.bright_layout;
      TextInputLayout brightLayout = ViewBindings.findChildViewById(rootView, id);
      if (brightLayout == null) {
        break missingId;
      }

      // btn_layout, btns, buttons1_layout and buttons_layout are checked in that order. A layout
      // missing both btns and buttons_layout reports btns.
      id = R.id.btn_layout;
      RelativeLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnLayout == null) {
        break missingId;
      }

      id = R.id.btns;
      LinearLayout btns = ViewBindings.findChildViewById(rootView, id);
      if (btns == null) {
        break missingId;
      }

      id = R.id.buttons1_layout;
      RelativeLayout buttons1Layout = ViewBindings.findChildViewById(rootView, id);
      if (buttons1Layout == null) {
        break missingId;
      }

      id = R.id.buttons_layout;
      RelativeLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // The local type Button here also accepts a MaterialButton, because of the class hierarchy.
      // That makes the widget class in XML flexible only toward subclasses of Button.
      id = R.id.cancel_config_button;
      Button cancelConfigButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelConfigButton == null) {
        break missingId;
      }

      id = R.id.change_params_chek;
      MaterialCheckBox changeParamsChek = ViewBindings.findChildViewById(rootView, id);
      if (changeParamsChek == null) {
        break missingId;
      }

      id = R.id.chargeoff_layout;
      TextInputLayout chargeoffLayout = ViewBindings.findChildViewById(rootView, id);
      if (chargeoffLayout == null) {
        break missingId;
      }

      id = R.id.chargeoff_spinner;
      AppCompatSpinner chargeoffSpinner = ViewBindings.findChildViewById(rootView, id);
      if (chargeoffSpinner == null) {
        break missingId;
      }

      id = R.id.chargeon_layout;
      TextInputLayout chargeonLayout = ViewBindings.findChildViewById(rootView, id);
      if (chargeonLayout == null) {
        break missingId;
      }

      id = R.id.chargeon_spinner;
      AppCompatSpinner chargeonSpinner = ViewBindings.findChildViewById(rootView, id);
      if (chargeonSpinner == null) {
        break missingId;
      }

      id = R.id.create_layout;
      TextInputLayout createLayout = ViewBindings.findChildViewById(rootView, id);
      if (createLayout == null) {
        break missingId;
      }

      id = R.id.create_spinner;
      AppCompatSpinner createSpinner = ViewBindings.findChildViewById(rootView, id);
      if (createSpinner == null) {
        break missingId;
      }

      // If data_layout is present but is a NestedScrollView, this assignment throws
      // ClassCastException, because the local is typed ScrollView. That failure is not a Missing
      // required view error.
      id = R.id.data_layout;
      ScrollView dataLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataLayout == null) {
        break missingId;
      }

      id = R.id.delay_edit;
      TextInputEditText delayEdit = ViewBindings.findChildViewById(rootView, id);
      if (delayEdit == null) {
        break missingId;
      }

      id = R.id.delay_layout;
      TextInputLayout delayLayout = ViewBindings.findChildViewById(rootView, id);
      if (delayLayout == null) {
        break missingId;
      }

      // dev_charge_off_chek becomes devChargeOffChek, while chargeoff_layout above became
      // chargeoffLayout. Capitalization follows only the underscores in the id, not word meaning.
      id = R.id.dev_charge_off_chek;
      MaterialCheckBox devChargeOffChek = ViewBindings.findChildViewById(rootView, id);
      if (devChargeOffChek == null) {
        break missingId;
      }

      id = R.id.dev_charge_on_chek;
      MaterialCheckBox devChargeOnChek = ViewBindings.findChildViewById(rootView, id);
      if (devChargeOnChek == null) {
        break missingId;
      }

      // The local type is View, so this lookup can fail only by absence and never by cast. The
      // same holds for devider1 below.
      id = R.id.devider;
      View devider = ViewBindings.findChildViewById(rootView, id);
      if (devider == null) {
        break missingId;
      }

      id = R.id.devider1;
      View devider1 = ViewBindings.findChildViewById(rootView, id);
      if (devider1 == null) {
        break missingId;
      }

      id = R.id.distance1;
      TextInputEditText distance1 = ViewBindings.findChildViewById(rootView, id);
      if (distance1 == null) {
        break missingId;
      }

      id = R.id.distance2;
      TextInputEditText distance2 = ViewBindings.findChildViewById(rootView, id);
      if (distance2 == null) {
        break missingId;
      }

      id = R.id.distance3;
      TextInputEditText distance3 = ViewBindings.findChildViewById(rootView, id);
      if (distance3 == null) {
        break missingId;
      }

      id = R.id.distance4;
      TextInputEditText distance4 = ViewBindings.findChildViewById(rootView, id);
      if (distance4 == null) {
        break missingId;
      }

      // exportfile is checked between distance4 and format_layout in the alphabetical sequence.
      // importfile comes much later, after imei_layout.
      id = R.id.exportfile;
      ImageButton exportfile = ViewBindings.findChildViewById(rootView, id);
      if (exportfile == null) {
        break missingId;
      }

      id = R.id.format_layout;
      TextInputLayout formatLayout = ViewBindings.findChildViewById(rootView, id);
      if (formatLayout == null) {
        break missingId;
      }

      id = R.id.format_spinner;
      AppCompatSpinner formatSpinner = ViewBindings.findChildViewById(rootView, id);
      if (formatSpinner == null) {
        break missingId;
      }

      id = R.id.gps_find_chek;
      MaterialCheckBox gpsFindChek = ViewBindings.findChildViewById(rootView, id);
      if (gpsFindChek == null) {
        break missingId;
      }

      id = R.id.gps_lost_chek;
      MaterialCheckBox gpsLostChek = ViewBindings.findChildViewById(rootView, id);
      if (gpsLostChek == null) {
        break missingId;
      }

      id = R.id.gps_off_chek;
      MaterialCheckBox gpsOffChek = ViewBindings.findChildViewById(rootView, id);
      if (gpsOffChek == null) {
        break missingId;
      }

      id = R.id.gps_on_chek;
      MaterialCheckBox gpsOnChek = ViewBindings.findChildViewById(rootView, id);
      if (gpsOnChek == null) {
        break missingId;
      }

      id = R.id.gps_turn_chek;
      MaterialCheckBox gpsTurnChek = ViewBindings.findChildViewById(rootView, id);
      if (gpsTurnChek == null) {
        break missingId;
      }

      // An ImageButton under icon1 would pass, because ImageButton extends ImageView. A TextView
      // with a drawable would not.
      id = R.id.icon1;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.icon2;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.icon3;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.icon4;
      ImageView icon4 = ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      // imei2_edit is checked before imei_edit, so a layout lacking both reports imei2_edit.
      id = R.id.imei2_edit;
      TextInputEditText imei2Edit = ViewBindings.findChildViewById(rootView, id);
      if (imei2Edit == null) {
        break missingId;
      }

      id = R.id.imei2_layout;
      TextInputLayout imei2Layout = ViewBindings.findChildViewById(rootView, id);
      if (imei2Layout == null) {
        break missingId;
      }

      id = R.id.imei_edit;
      TextInputEditText imeiEdit = ViewBindings.findChildViewById(rootView, id);
      if (imeiEdit == null) {
        break missingId;
      }

      id = R.id.imei_layout;
      TextInputLayout imeiLayout = ViewBindings.findChildViewById(rootView, id);
      if (imeiLayout == null) {
        break missingId;
      }

      id = R.id.importfile;
      ImageButton importfile = ViewBindings.findChildViewById(rootView, id);
      if (importfile == null) {
        break missingId;
      }

      id = R.id.inet_off_chek;
      MaterialCheckBox inetOffChek = ViewBindings.findChildViewById(rootView, id);
      if (inetOffChek == null) {
        break missingId;
      }

      id = R.id.inet_on_chek;
      MaterialCheckBox inetOnChek = ViewBindings.findChildViewById(rootView, id);
      if (inetOnChek == null) {
        break missingId;
      }

      id = R.id.map_layout;
      TextInputLayout mapLayout = ViewBindings.findChildViewById(rootView, id);
      if (mapLayout == null) {
        break missingId;
      }

      id = R.id.map_spinner;
      AppCompatSpinner mapSpinner = ViewBindings.findChildViewById(rootView, id);
      if (mapSpinner == null) {
        break missingId;
      }

      // mode_chek is a checkbox lookup, distinct from modes_layout and modes_spinner that follow.
      // Renaming either id to the other would shift which field the view binds to, or fail the
      // cast.
      id = R.id.mode_chek;
      MaterialCheckBox modeChek = ViewBindings.findChildViewById(rootView, id);
      if (modeChek == null) {
        break missingId;
      }

      id = R.id.modes_layout;
      TextInputLayout modesLayout = ViewBindings.findChildViewById(rootView, id);
      if (modesLayout == null) {
        break missingId;
      }

      id = R.id.modes_spinner;
      AppCompatSpinner modesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (modesSpinner == null) {
        break missingId;
      }

      // no_items_text and no_items_text1 are both required. A layout that shows only one
      // empty-state label still has to contain both ids, or bind throws.
      id = R.id.no_items_text;
      TextView noItemsText = ViewBindings.findChildViewById(rootView, id);
      if (noItemsText == null) {
        break missingId;
      }

      id = R.id.no_items_text1;
      TextView noItemsText1 = ViewBindings.findChildViewById(rootView, id);
      if (noItemsText1 == null) {
        break missingId;
      }

      id = R.id.nosend_chek;
      MaterialCheckBox nosendChek = ViewBindings.findChildViewById(rootView, id);
      if (nosendChek == null) {
        break missingId;
      }

      id = R.id.num1_edit;
      TextInputEditText num1Edit = ViewBindings.findChildViewById(rootView, id);
      if (num1Edit == null) {
        break missingId;
      }

      id = R.id.num1_layout;
      TextInputLayout num1Layout = ViewBindings.findChildViewById(rootView, id);
      if (num1Layout == null) {
        break missingId;
      }

      // num1_sos_edit is checked after num1_layout and before num2_edit. Each num group runs
      // through edit, layout, sos_edit and sos_layout before the next number starts.
      id = R.id.num1_sos_edit;
      TextInputEditText num1SosEdit = ViewBindings.findChildViewById(rootView, id);
      if (num1SosEdit == null) {
        break missingId;
      }

      id = R.id.num1_sos_layout;
      TextInputLayout num1SosLayout = ViewBindings.findChildViewById(rootView, id);
      if (num1SosLayout == null) {
        break missingId;
      }

      id = R.id.num2_edit;
      TextInputEditText num2Edit = ViewBindings.findChildViewById(rootView, id);
      if (num2Edit == null) {
        break missingId;
      }

      id = R.id.num2_layout;
      TextInputLayout num2Layout = ViewBindings.findChildViewById(rootView, id);
      if (num2Layout == null) {
        break missingId;
      }

      id = R.id.num2_sos_edit;
      TextInputEditText num2SosEdit = ViewBindings.findChildViewById(rootView, id);
      if (num2SosEdit == null) {
        break missingId;
      }

      id = R.id.num2_sos_layout;
      TextInputLayout num2SosLayout = ViewBindings.findChildViewById(rootView, id);
      if (num2SosLayout == null) {
        break missingId;
      }

      id = R.id.num3_edit;
      TextInputEditText num3Edit = ViewBindings.findChildViewById(rootView, id);
      if (num3Edit == null) {
        break missingId;
      }

      id = R.id.num3_layout;
      TextInputLayout num3Layout = ViewBindings.findChildViewById(rootView, id);
      if (num3Layout == null) {
        break missingId;
      }

      id = R.id.num3_sos_edit;
      TextInputEditText num3SosEdit = ViewBindings.findChildViewById(rootView, id);
      if (num3SosEdit == null) {
        break missingId;
      }

      id = R.id.num3_sos_layout;
      TextInputLayout num3SosLayout = ViewBindings.findChildViewById(rootView, id);
      if (num3SosLayout == null) {
        break missingId;
      }

      id = R.id.pass_edit;
      TextInputEditText passEdit = ViewBindings.findChildViewById(rootView, id);
      if (passEdit == null) {
        break missingId;
      }

      id = R.id.pass_layout;
      TextInputLayout passLayout = ViewBindings.findChildViewById(rootView, id);
      if (passLayout == null) {
        break missingId;
      }

      // phone is an ImageButton bound from R.id.phone, checked between pass_layout and
      // place_layout.
      id = R.id.phone;
      ImageButton phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.place_layout;
      TextInputLayout placeLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeLayout == null) {
        break missingId;
      }

      id = R.id.place_spinner;
      AppCompatSpinner placeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (placeSpinner == null) {
        break missingId;
      }

      id = R.id.port1_edit;
      TextInputEditText port1Edit = ViewBindings.findChildViewById(rootView, id);
      if (port1Edit == null) {
        break missingId;
      }

      id = R.id.port1_layout;
      TextInputLayout port1Layout = ViewBindings.findChildViewById(rootView, id);
      if (port1Layout == null) {
        break missingId;
      }

      id = R.id.port2_edit;
      TextInputEditText port2Edit = ViewBindings.findChildViewById(rootView, id);
      if (port2Edit == null) {
        break missingId;
      }

      id = R.id.port2_layout;
      TextInputLayout port2Layout = ViewBindings.findChildViewById(rootView, id);
      if (port2Layout == null) {
        break missingId;
      }

      // A ProgressBar lookup. Any subclass of ProgressBar, such as a SeekBar, also satisfies the
      // cast.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.protocol1_layout;
      TextInputLayout protocol1Layout = ViewBindings.findChildViewById(rootView, id);
      if (protocol1Layout == null) {
        break missingId;
      }

      id = R.id.protocol1_spinner;
      AppCompatSpinner protocol1Spinner = ViewBindings.findChildViewById(rootView, id);
      if (protocol1Spinner == null) {
        break missingId;
      }

      id = R.id.protocol2_layout;
      TextInputLayout protocol2Layout = ViewBindings.findChildViewById(rootView, id);
      if (protocol2Layout == null) {
        break missingId;
      }

      id = R.id.protocol2_spinner;
      AppCompatSpinner protocol2Spinner = ViewBindings.findChildViewById(rootView, id);
      if (protocol2Spinner == null) {
        break missingId;
      }

      // protocol2_ver_layout becomes protocol2VerLayout. It is checked after protocol2_spinner,
      // and the pairing of layout then spinner holds for each protocol group.
      id = R.id.protocol2_ver_layout;
      TextInputLayout protocol2VerLayout = ViewBindings.findChildViewById(rootView, id);
      if (protocol2VerLayout == null) {
        break missingId;
      }

      id = R.id.protocol2_ver_spinner;
      AppCompatSpinner protocol2VerSpinner = ViewBindings.findChildViewById(rootView, id);
      if (protocol2VerSpinner == null) {
        break missingId;
      }

      // reload and reset are consecutive ImageButton lookups. A mix-up between them in XML would
      // not be caught here, since both have the same type.
      id = R.id.reload;
      ImageButton reload = ViewBindings.findChildViewById(rootView, id);
      if (reload == null) {
        break missingId;
      }

      id = R.id.reset;
      ImageButton reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.rtt_main_card;
      MaterialCardView rttMainCard = ViewBindings.findChildViewById(rootView, id);
      if (rttMainCard == null) {
        break missingId;
      }

      // The RecyclerView is bound bare. rv_events is checked before rv_wifi, and neither gets an
      // adapter or layout manager in this method.
      id = R.id.rv_events;
      RecyclerView rvEvents = ViewBindings.findChildViewById(rootView, id);
      if (rvEvents == null) {
        break missingId;
      }

      id = R.id.rv_wifi;
      RecyclerView rvWifi = ViewBindings.findChildViewById(rootView, id);
      if (rvWifi == null) {
        break missingId;
      }

      // save_config_button is checked after rv_wifi and before every sbor_ id, following the
      // alphabetical order used across bind.
      id = R.id.save_config_button;
      Button saveConfigButton = ViewBindings.findChildViewById(rootView, id);
      if (saveConfigButton == null) {
        break missingId;
      }

      id = R.id.sbor_mode_layout;
      TextInputLayout sborModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (sborModeLayout == null) {
        break missingId;
      }

      id = R.id.sbor_mode_spinner;
      AppCompatSpinner sborModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sborModeSpinner == null) {
        break missingId;
      }

      id = R.id.sbor_send_chek;
      MaterialCheckBox sborSendChek = ViewBindings.findChildViewById(rootView, id);
      if (sborSendChek == null) {
        break missingId;
      }

      // sbor_time_eco_edit and sbor_time_eco_layout are checked before sbor_time_edit, because
      // "eco" sorts before "edit". The Eco and plain time fields are separate required views.
      id = R.id.sbor_time_eco_edit;
      TextInputEditText sborTimeEcoEdit = ViewBindings.findChildViewById(rootView, id);
      if (sborTimeEcoEdit == null) {
        break missingId;
      }

      id = R.id.sbor_time_eco_layout;
      TextInputLayout sborTimeEcoLayout = ViewBindings.findChildViewById(rootView, id);
      if (sborTimeEcoLayout == null) {
        break missingId;
      }

      id = R.id.sbor_time_edit;
      TextInputEditText sborTimeEdit = ViewBindings.findChildViewById(rootView, id);
      if (sborTimeEdit == null) {
        break missingId;
      }

      id = R.id.sbor_time_layout;
      TextInputLayout sborTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (sborTimeLayout == null) {
        break missingId;
      }

      id = R.id.sbor_type_eco_layout;
      TextInputLayout sborTypeEcoLayout = ViewBindings.findChildViewById(rootView, id);
      if (sborTypeEcoLayout == null) {
        break missingId;
      }

      id = R.id.sbor_type_eco_spinner;
      AppCompatSpinner sborTypeEcoSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sborTypeEcoSpinner == null) {
        break missingId;
      }

      id = R.id.sbor_type_layout;
      TextInputLayout sborTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (sborTypeLayout == null) {
        break missingId;
      }

      id = R.id.sbor_type_spinner;
      AppCompatSpinner sborTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sborTypeSpinner == null) {
        break missingId;
      }

      id = R.id.screen_edit;
      TextInputEditText screenEdit = ViewBindings.findChildViewById(rootView, id);
      if (screenEdit == null) {
        break missingId;
      }

      id = R.id.screen_layout;
      TextInputLayout screenLayout = ViewBindings.findChildViewById(rootView, id);
      if (screenLayout == null) {
        break missingId;
      }

      id = R.id.screen_off_chek;
      MaterialCheckBox screenOffChek = ViewBindings.findChildViewById(rootView, id);
      if (screenOffChek == null) {
        break missingId;
      }

      id = R.id.screen_on_chek;
      MaterialCheckBox screenOnChek = ViewBindings.findChildViewById(rootView, id);
      if (screenOnChek == null) {
        break missingId;
      }

      id = R.id.send_config_chek;
      MaterialCheckBox sendConfigChek = ViewBindings.findChildViewById(rootView, id);
      if (sendConfigChek == null) {
        break missingId;
      }

      id = R.id.send_time_edit;
      TextInputEditText sendTimeEdit = ViewBindings.findChildViewById(rootView, id);
      if (sendTimeEdit == null) {
        break missingId;
      }

      id = R.id.send_time_layout;
      TextInputLayout sendTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendTimeLayout == null) {
        break missingId;
      }

      id = R.id.sense_edit;
      TextInputEditText senseEdit = ViewBindings.findChildViewById(rootView, id);
      if (senseEdit == null) {
        break missingId;
      }

      id = R.id.sense_layout;
      TextInputLayout senseLayout = ViewBindings.findChildViewById(rootView, id);
      if (senseLayout == null) {
        break missingId;
      }

      // server_time_layout and server_time_spinner form a pair checked after sense_layout. A
      // missing spinner here is reported only after all earlier ids were found.
      id = R.id.server_time_layout;
      TextInputLayout serverTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (serverTimeLayout == null) {
        break missingId;
      }

      id = R.id.server_time_spinner;
      AppCompatSpinner serverTimeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (serverTimeSpinner == null) {
        break missingId;
      }

      id = R.id.sleep_action_layout;
      TextInputLayout sleepActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sleepActionLayout == null) {
        break missingId;
      }

      id = R.id.sleep_action_spinner;
      AppCompatSpinner sleepActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sleepActionSpinner == null) {
        break missingId;
      }

      id = R.id.sleep_chek;
      MaterialCheckBox sleepChek = ViewBindings.findChildViewById(rootView, id);
      if (sleepChek == null) {
        break missingId;
      }

      id = R.id.sms_enable_chek;
      MaterialCheckBox smsEnableChek = ViewBindings.findChildViewById(rootView, id);
      if (smsEnableChek == null) {
        break missingId;
      }

      id = R.id.sos_coord_chek;
      MaterialCheckBox sosCoordChek = ViewBindings.findChildViewById(rootView, id);
      if (sosCoordChek == null) {
        break missingId;
      }

      id = R.id.sos_link_chek;
      MaterialCheckBox sosLinkChek = ViewBindings.findChildViewById(rootView, id);
      if (sosLinkChek == null) {
        break missingId;
      }

      id = R.id.sos_save_chek;
      MaterialCheckBox sosSaveChek = ViewBindings.findChildViewById(rootView, id);
      if (sosSaveChek == null) {
        break missingId;
      }

      id = R.id.sos_text_chek;
      MaterialCheckBox sosTextChek = ViewBindings.findChildViewById(rootView, id);
      if (sosTextChek == null) {
        break missingId;
      }

      id = R.id.sos_text_edit;
      TextInputEditText sosTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (sosTextEdit == null) {
        break missingId;
      }

      id = R.id.sos_text_layout;
      TextInputLayout sosTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (sosTextLayout == null) {
        break missingId;
      }

      // speed1 to speed4 are checked after sos_text_layout. Like the other numbered groups, each
      // is a separate lookup with no shared validation.
      id = R.id.speed1;
      TextInputEditText speed1 = ViewBindings.findChildViewById(rootView, id);
      if (speed1 == null) {
        break missingId;
      }

      id = R.id.speed2;
      TextInputEditText speed2 = ViewBindings.findChildViewById(rootView, id);
      if (speed2 == null) {
        break missingId;
      }

      id = R.id.speed3;
      TextInputEditText speed3 = ViewBindings.findChildViewById(rootView, id);
      if (speed3 == null) {
        break missingId;
      }

      id = R.id.speed4;
      TextInputEditText speed4 = ViewBindings.findChildViewById(rootView, id);
      if (speed4 == null) {
        break missingId;
      }

      id = R.id.srv1_layout;
      TextInputLayout srv1Layout = ViewBindings.findChildViewById(rootView, id);
      if (srv1Layout == null) {
        break missingId;
      }

      id = R.id.srv1_spinner;
      AppCompatSpinner srv1Spinner = ViewBindings.findChildViewById(rootView, id);
      if (srv1Spinner == null) {
        break missingId;
      }

      // srv2_chek, srv2_edit and srv2_layout give srv2 three views, while srv1 has only
      // srv1_layout and srv1_spinner. The binding requires all five.
      id = R.id.srv2_chek;
      MaterialCheckBox srv2Chek = ViewBindings.findChildViewById(rootView, id);
      if (srv2Chek == null) {
        break missingId;
      }

      id = R.id.srv2_edit;
      TextInputEditText srv2Edit = ViewBindings.findChildViewById(rootView, id);
      if (srv2Edit == null) {
        break missingId;
      }

      id = R.id.srv2_layout;
      TextInputLayout srv2Layout = ViewBindings.findChildViewById(rootView, id);
      if (srv2Layout == null) {
        break missingId;
      }

      id = R.id.stable_chek;
      MaterialCheckBox stableChek = ViewBindings.findChildViewById(rootView, id);
      if (stableChek == null) {
        break missingId;
      }

      id = R.id.start_chek;
      MaterialCheckBox startChek = ViewBindings.findChildViewById(rootView, id);
      if (startChek == null) {
        break missingId;
      }

      id = R.id.state_before_edit;
      TextInputEditText stateBeforeEdit = ViewBindings.findChildViewById(rootView, id);
      if (stateBeforeEdit == null) {
        break missingId;
      }

      id = R.id.state_before_layout;
      TextInputLayout stateBeforeLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateBeforeLayout == null) {
        break missingId;
      }

      id = R.id.state_sound_edit;
      TextInputEditText stateSoundEdit = ViewBindings.findChildViewById(rootView, id);
      if (stateSoundEdit == null) {
        break missingId;
      }

      id = R.id.state_sound_layout;
      TextInputLayout stateSoundLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateSoundLayout == null) {
        break missingId;
      }

      id = R.id.state_wait_edit;
      TextInputEditText stateWaitEdit = ViewBindings.findChildViewById(rootView, id);
      if (stateWaitEdit == null) {
        break missingId;
      }

      id = R.id.state_wait_layout;
      TextInputLayout stateWaitLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateWaitLayout == null) {
        break missingId;
      }

      id = R.id.stop_chek;
      MaterialCheckBox stopChek = ViewBindings.findChildViewById(rootView, id);
      if (stopChek == null) {
        break missingId;
      }

      id = R.id.subheader1;
      LinearLayout subheader1 = ViewBindings.findChildViewById(rootView, id);
      if (subheader1 == null) {
        break missingId;
      }

      id = R.id.subheader2;
      LinearLayout subheader2 = ViewBindings.findChildViewById(rootView, id);
      if (subheader2 == null) {
        break missingId;
      }

      // subheader_2_1 becomes subheader21 once the underscores between digits are dropped. It is
      // checked after subheader2 and before subheader_2_2.
      id = R.id.subheader_2_1;
      LinearLayout subheader21 = ViewBindings.findChildViewById(rootView, id);
      if (subheader21 == null) {
        break missingId;
      }

      id = R.id.subheader_2_2;
      LinearLayout subheader22 = ViewBindings.findChildViewById(rootView, id);
      if (subheader22 == null) {
        break missingId;
      }

      id = R.id.subheader3;
      LinearLayout subheader3 = ViewBindings.findChildViewById(rootView, id);
      if (subheader3 == null) {
        break missingId;
      }

      id = R.id.subheader_3_1;
      LinearLayout subheader31 = ViewBindings.findChildViewById(rootView, id);
      if (subheader31 == null) {
        break missingId;
      }

      id = R.id.subheader_3_2;
      LinearLayout subheader32 = ViewBindings.findChildViewById(rootView, id);
      if (subheader32 == null) {
        break missingId;
      }

      id = R.id.subheader_3_3;
      LinearLayout subheader33 = ViewBindings.findChildViewById(rootView, id);
      if (subheader33 == null) {
        break missingId;
      }

      id = R.id.subheader_3_4;
      LinearLayout subheader34 = ViewBindings.findChildViewById(rootView, id);
      if (subheader34 == null) {
        break missingId;
      }

      id = R.id.subheader_3_5;
      LinearLayout subheader35 = ViewBindings.findChildViewById(rootView, id);
      if (subheader35 == null) {
        break missingId;
      }

      id = R.id.subheader4;
      LinearLayout subheader4 = ViewBindings.findChildViewById(rootView, id);
      if (subheader4 == null) {
        break missingId;
      }

      id = R.id.subheader_4_1;
      LinearLayout subheader41 = ViewBindings.findChildViewById(rootView, id);
      if (subheader41 == null) {
        break missingId;
      }

      id = R.id.subheader_4_2;
      LinearLayout subheader42 = ViewBindings.findChildViewById(rootView, id);
      if (subheader42 == null) {
        break missingId;
      }

      id = R.id.subheader_5_1;
      LinearLayout subheader51 = ViewBindings.findChildViewById(rootView, id);
      if (subheader51 == null) {
        break missingId;
      }

      id = R.id.subheader_5_2;
      LinearLayout subheader52 = ViewBindings.findChildViewById(rootView, id);
      if (subheader52 == null) {
        break missingId;
      }

      id = R.id.subheader_5_3;
      LinearLayout subheader53 = ViewBindings.findChildViewById(rootView, id);
      if (subheader53 == null) {
        break missingId;
      }

      id = R.id.subheader_6_1;
      LinearLayout subheader61 = ViewBindings.findChildViewById(rootView, id);
      if (subheader61 == null) {
        break missingId;
      }

      id = R.id.subheader_6_2;
      LinearLayout subheader62 = ViewBindings.findChildViewById(rootView, id);
      if (subheader62 == null) {
        break missingId;
      }

      id = R.id.subheader_6_3;
      LinearLayout subheader63 = ViewBindings.findChildViewById(rootView, id);
      if (subheader63 == null) {
        break missingId;
      }

      // The first subtitle lookup. It follows the last subheader, subheader_6_3, so a missing
      // subtitle is reported only when every subheader is present.
      id = R.id.subtitle1;
      TextView subtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle1 == null) {
        break missingId;
      }

      id = R.id.subtitle2;
      TextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      id = R.id.subtitle_2_1;
      TextView subtitle21 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle21 == null) {
        break missingId;
      }

      id = R.id.subtitle_2_2;
      TextView subtitle22 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle22 == null) {
        break missingId;
      }

      id = R.id.subtitle3;
      TextView subtitle3 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle3 == null) {
        break missingId;
      }

      id = R.id.subtitle_3_1;
      TextView subtitle31 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle31 == null) {
        break missingId;
      }

      id = R.id.subtitle_3_2;
      TextView subtitle32 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle32 == null) {
        break missingId;
      }

      id = R.id.subtitle_3_3;
      TextView subtitle33 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle33 == null) {
        break missingId;
      }

      id = R.id.subtitle_3_4;
      TextView subtitle34 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle34 == null) {
        break missingId;
      }

      id = R.id.subtitle_3_5;
      TextView subtitle35 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle35 == null) {
        break missingId;
      }

      id = R.id.subtitle4;
      TextView subtitle4 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle4 == null) {
        break missingId;
      }

      id = R.id.subtitle_4_1;
      TextView subtitle41 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle41 == null) {
        break missingId;
      }

      id = R.id.subtitle_4_2;
      TextView subtitle42 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle42 == null) {
        break missingId;
      }

      id = R.id.subtitle_5_1;
      TextView subtitle51 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle51 == null) {
        break missingId;
      }

      id = R.id.subtitle_5_2;
      TextView subtitle52 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle52 == null) {
        break missingId;
      }

      id = R.id.subtitle_5_3;
      TextView subtitle53 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle53 == null) {
        break missingId;
      }

      id = R.id.subtitle_6_1;
      TextView subtitle61 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle61 == null) {
        break missingId;
      }

      id = R.id.subtitle_6_2;
      TextView subtitle62 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle62 == null) {
        break missingId;
      }

      id = R.id.subtitle_6_3;
      TextView subtitle63 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle63 == null) {
        break missingId;
      }

      // time1 to time4 are checked after subtitle_6_3 and before title1, matching the alphabetical
      // ordering.
      id = R.id.time1;
      TextInputEditText time1 = ViewBindings.findChildViewById(rootView, id);
      if (time1 == null) {
        break missingId;
      }

      id = R.id.time2;
      TextInputEditText time2 = ViewBindings.findChildViewById(rootView, id);
      if (time2 == null) {
        break missingId;
      }

      id = R.id.time3;
      TextInputEditText time3 = ViewBindings.findChildViewById(rootView, id);
      if (time3 == null) {
        break missingId;
      }

      id = R.id.time4;
      TextInputEditText time4 = ViewBindings.findChildViewById(rootView, id);
      if (time4 == null) {
        break missingId;
      }

      // title1 to title6 are TextView lookups. A Button or EditText would also pass here, because
      // both extend TextView.
      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      TextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.title4;
      TextView title4 = ViewBindings.findChildViewById(rootView, id);
      if (title4 == null) {
        break missingId;
      }

      id = R.id.title5;
      TextView title5 = ViewBindings.findChildViewById(rootView, id);
      if (title5 == null) {
        break missingId;
      }

      id = R.id.title6;
      TextView title6 = ViewBindings.findChildViewById(rootView, id);
      if (title6 == null) {
        break missingId;
      }

      id = R.id.total_admin_chek;
      MaterialCheckBox totalAdminChek = ViewBindings.findChildViewById(rootView, id);
      if (totalAdminChek == null) {
        break missingId;
      }

      id = R.id.total_b1_chek;
      MaterialCheckBox totalB1Chek = ViewBindings.findChildViewById(rootView, id);
      if (totalB1Chek == null) {
        break missingId;
      }

      // total_b1_default_chek immediately follows total_b1_chek. The same adjacent pairing repeats
      // for b2 through b6.
      id = R.id.total_b1_default_chek;
      MaterialCheckBox totalB1DefaultChek = ViewBindings.findChildViewById(rootView, id);
      if (totalB1DefaultChek == null) {
        break missingId;
      }

      id = R.id.total_b2_chek;
      MaterialCheckBox totalB2Chek = ViewBindings.findChildViewById(rootView, id);
      if (totalB2Chek == null) {
        break missingId;
      }

      id = R.id.total_b2_default_chek;
      MaterialCheckBox totalB2DefaultChek = ViewBindings.findChildViewById(rootView, id);
      if (totalB2DefaultChek == null) {
        break missingId;
      }

      id = R.id.total_b3_chek;
      MaterialCheckBox totalB3Chek = ViewBindings.findChildViewById(rootView, id);
      if (totalB3Chek == null) {
        break missingId;
      }

      id = R.id.total_b3_default_chek;
      MaterialCheckBox totalB3DefaultChek = ViewBindings.findChildViewById(rootView, id);
      if (totalB3DefaultChek == null) {
        break missingId;
      }

      id = R.id.total_b4_chek;
      MaterialCheckBox totalB4Chek = ViewBindings.findChildViewById(rootView, id);
      if (totalB4Chek == null) {
        break missingId;
      }

      id = R.id.total_b4_default_chek;
      MaterialCheckBox totalB4DefaultChek = ViewBindings.findChildViewById(rootView, id);
      if (totalB4DefaultChek == null) {
        break missingId;
      }

      id = R.id.total_b5_chek;
      MaterialCheckBox totalB5Chek = ViewBindings.findChildViewById(rootView, id);
      if (totalB5Chek == null) {
        break missingId;
      }

      id = R.id.total_b5_default_chek;
      MaterialCheckBox totalB5DefaultChek = ViewBindings.findChildViewById(rootView, id);
      if (totalB5DefaultChek == null) {
        break missingId;
      }

      id = R.id.total_b6_chek;
      MaterialCheckBox totalB6Chek = ViewBindings.findChildViewById(rootView, id);
      if (totalB6Chek == null) {
        break missingId;
      }

      id = R.id.total_b6_default_chek;
      MaterialCheckBox totalB6DefaultChek = ViewBindings.findChildViewById(rootView, id);
      if (totalB6DefaultChek == null) {
        break missingId;
      }

      id = R.id.total_job_chek;
      MaterialCheckBox totalJobChek = ViewBindings.findChildViewById(rootView, id);
      if (totalJobChek == null) {
        break missingId;
      }

      // total_lang_layout and total_lang_spinner sit between total_job_chek and total_log_chek.
      // Any of the three missing aborts bind with its own id.
      id = R.id.total_lang_layout;
      TextInputLayout totalLangLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalLangLayout == null) {
        break missingId;
      }

      id = R.id.total_lang_spinner;
      AppCompatSpinner totalLangSpinner = ViewBindings.findChildViewById(rootView, id);
      if (totalLangSpinner == null) {
        break missingId;
      }

      id = R.id.total_log_chek;
      MaterialCheckBox totalLogChek = ViewBindings.findChildViewById(rootView, id);
      if (totalLogChek == null) {
        break missingId;
      }

      id = R.id.total_notify_chek;
      MaterialCheckBox totalNotifyChek = ViewBindings.findChildViewById(rootView, id);
      if (totalNotifyChek == null) {
        break missingId;
      }

      id = R.id.total_start_layout;
      TextInputLayout totalStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalStartLayout == null) {
        break missingId;
      }

      id = R.id.total_start_spinner;
      AppCompatSpinner totalStartSpinner = ViewBindings.findChildViewById(rootView, id);
      if (totalStartSpinner == null) {
        break missingId;
      }

      id = R.id.total_stop_button_chek;
      MaterialCheckBox totalStopButtonChek = ViewBindings.findChildViewById(rootView, id);
      if (totalStopButtonChek == null) {
        break missingId;
      }

      id = R.id.total_update_chek;
      MaterialCheckBox totalUpdateChek = ViewBindings.findChildViewById(rootView, id);
      if (totalUpdateChek == null) {
        break missingId;
      }

      id = R.id.total_update_notify_chek;
      MaterialCheckBox totalUpdateNotifyChek = ViewBindings.findChildViewById(rootView, id);
      if (totalUpdateNotifyChek == null) {
        break missingId;
      }

      id = R.id.total_w1_chek;
      MaterialCheckBox totalW1Chek = ViewBindings.findChildViewById(rootView, id);
      if (totalW1Chek == null) {
        break missingId;
      }

      id = R.id.total_w2_chek;
      MaterialCheckBox totalW2Chek = ViewBindings.findChildViewById(rootView, id);
      if (totalW2Chek == null) {
        break missingId;
      }

      id = R.id.total_w3_chek;
      MaterialCheckBox totalW3Chek = ViewBindings.findChildViewById(rootView, id);
      if (totalW3Chek == null) {
        break missingId;
      }

      // vibro_chek is checked after the last total_ checkbox, total_w3_chek, and before the Eco
      // wait-time pair.
      id = R.id.vibro_chek;
      MaterialCheckBox vibroChek = ViewBindings.findChildViewById(rootView, id);
      if (vibroChek == null) {
        break missingId;
      }

      id = R.id.wait_time_eco_edit;
      TextInputEditText waitTimeEcoEdit = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeEcoEdit == null) {
        break missingId;
      }

      id = R.id.wait_time_eco_layout;
      TextInputLayout waitTimeEcoLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitTimeEcoLayout == null) {
        break missingId;
      }

      id = R.id.wakeup_chek;
      MaterialCheckBox wakeupChek = ViewBindings.findChildViewById(rootView, id);
      if (wakeupChek == null) {
        break missingId;
      }

      id = R.id.write_chek;
      MaterialCheckBox writeChek = ViewBindings.findChildViewById(rootView, id);
      if (writeChek == null) {
        break missingId;
      }

      // The last lookup. Once it succeeds, control falls to the return below, and the code after
      // the labeled block is never reached.
      id = R.id.write_lbs_chek;
      MaterialCheckBox writeLbsChek = ViewBindings.findChildViewById(rootView, id);
      if (writeLbsChek == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The cast of rootView throws
      // ClassCastException if the root is not a RelativeLayout, and that happens only after all
      // child lookups have succeeded. The arguments must follow the constructor's parameter order
      // exactly, because many of them share a type.
      return new RttConfFragmentDlgBinding((RelativeLayout) rootView, accelActionLayout,
          accelActionSpinner, accelLayout, accelSpinner, acceleration1, acceleration2, acceleration3,
          acceleration4, accuracyEcoEdit, accuracyEcoLayout, adaptiveModesLayout, adaptiveTitle1,
          adaptiveTitle2, adaptiveTitle3, adaptiveTitle4, add1Button, addButton, angle1, angle2,
          angle3, angle4, block1Cart, block1Layout, block2Cart, block2Layout, block3Cart,
          block3Layout, block4Cart, block4Layout, block5Cart, block5Layout, block6Cart, block6Layout,
          brightEdit, brightLayout, btnLayout, btns, buttons1Layout, buttonsLayout, cancelConfigButton,
          changeParamsChek, chargeoffLayout, chargeoffSpinner, chargeonLayout, chargeonSpinner,
          createLayout, createSpinner, dataLayout, delayEdit, delayLayout, devChargeOffChek,
          devChargeOnChek, devider, devider1, distance1, distance2, distance3, distance4, exportfile,
          formatLayout, formatSpinner, gpsFindChek, gpsLostChek, gpsOffChek, gpsOnChek, gpsTurnChek,
          icon1, icon2, icon3, icon4, imei2Edit, imei2Layout, imeiEdit, imeiLayout, importfile,
          inetOffChek, inetOnChek, mapLayout, mapSpinner, modeChek, modesLayout, modesSpinner,
          noItemsText, noItemsText1, nosendChek, num1Edit, num1Layout, num1SosEdit, num1SosLayout,
          num2Edit, num2Layout, num2SosEdit, num2SosLayout, num3Edit, num3Layout, num3SosEdit,
          num3SosLayout, passEdit, passLayout, phone, placeLayout, placeSpinner, port1Edit,
          port1Layout, port2Edit, port2Layout, progress, protocol1Layout, protocol1Spinner,
          protocol2Layout, protocol2Spinner, protocol2VerLayout, protocol2VerSpinner, reload, reset,
          rttMainCard, rvEvents, rvWifi, saveConfigButton, sborModeLayout, sborModeSpinner,
          sborSendChek, sborTimeEcoEdit, sborTimeEcoLayout, sborTimeEdit, sborTimeLayout,
          sborTypeEcoLayout, sborTypeEcoSpinner, sborTypeLayout, sborTypeSpinner, screenEdit,
          screenLayout, screenOffChek, screenOnChek, sendConfigChek, sendTimeEdit, sendTimeLayout,
          senseEdit, senseLayout, serverTimeLayout, serverTimeSpinner, sleepActionLayout,
          sleepActionSpinner, sleepChek, smsEnableChek, sosCoordChek, sosLinkChek, sosSaveChek,
          sosTextChek, sosTextEdit, sosTextLayout, speed1, speed2, speed3, speed4, srv1Layout,
          srv1Spinner, srv2Chek, srv2Edit, srv2Layout, stableChek, startChek, stateBeforeEdit,
          stateBeforeLayout, stateSoundEdit, stateSoundLayout, stateWaitEdit, stateWaitLayout,
          stopChek, subheader1, subheader2, subheader21, subheader22, subheader3, subheader31,
          subheader32, subheader33, subheader34, subheader35, subheader4, subheader41, subheader42,
          subheader51, subheader52, subheader53, subheader61, subheader62, subheader63, subtitle1,
          subtitle2, subtitle21, subtitle22, subtitle3, subtitle31, subtitle32, subtitle33,
          subtitle34, subtitle35, subtitle4, subtitle41, subtitle42, subtitle51, subtitle52,
          subtitle53, subtitle61, subtitle62, subtitle63, time1, time2, time3, time4, title1, title2,
          title3, title4, title5, title6, totalAdminChek, totalB1Chek, totalB1DefaultChek,
          totalB2Chek, totalB2DefaultChek, totalB3Chek, totalB3DefaultChek, totalB4Chek,
          totalB4DefaultChek, totalB5Chek, totalB5DefaultChek, totalB6Chek, totalB6DefaultChek,
          totalJobChek, totalLangLayout, totalLangSpinner, totalLogChek, totalNotifyChek,
          totalStartLayout, totalStartSpinner, totalStopButtonChek, totalUpdateChek,
          totalUpdateNotifyChek, totalW1Chek, totalW2Chek, totalW3Chek, vibroChek,
          waitTimeEcoEdit, waitTimeEcoLayout, wakeupChek, writeChek, writeLbsChek);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:id/entry; for example, a missing write_lbs_chek yields a name ending in
    // id/write_lbs_chek. If the id had no name in rootView's resources, getResourceName would
    // throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Absence is reported as a NullPointerException rather than a null return, so callers never
    // receive a partly filled binding. Example message: "Missing required view with ID: " followed
    // by the name ending in id/delay_edit.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
