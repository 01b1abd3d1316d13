/*
 * Holds direct references to the children of the form so callers read fields instead of calling
 * findViewById. Control runs from inflate, which builds the view tree, into bind, which resolves
 * every child by id and passes them all to the private constructor; bind can also be called alone
 * on a view inflated elsewhere. All fields are final and set once, so an instance never changes
 * and stays tied to the one view tree it was built from. A missing child, or a root that is not a
 * NestedScrollView, makes bind throw instead of returning a partial binding.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;

/**
 * View binding for {@code geozone_fragment_layout.xml}, the geozone report form page.
 */
public final class GeozoneFragmentLayoutBinding implements ViewBinding {
    /**
     * The root is private and reached only through getRoot; it is the same object given to bind,
     * narrowed to NestedScrollView.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final RelativeLayout reportEventLayout;

    @NonNull
    public final AppCompatSpinner reportFormatSpinner;

    @NonNull
    public final AppCompatSpinner reportSortSpinner;

    @NonNull
    public final AppCompatCheckBox timeEvaluateCheckbox;

    @NonNull
    public final AppCompatSpinner typeEventSpinner;

    @NonNull
    public final AppCompatSpinner typeZoneFormSpinner;

    @NonNull
    public final CardView zone1Card;

    @NonNull
    public final CardView zone2Card;

    @NonNull
    public final CardView zone3Card;

    @NonNull
    public final CardView zone4Card;

    @NonNull
    public final AppCompatCheckBox zone1Check;

    @NonNull
    public final AppCompatCheckBox zone2Check;

    @NonNull
    public final AppCompatCheckBox zone3Check;

    @NonNull
    public final AppCompatCheckBox zone4Check;

    @NonNull
    public final LinearLayoutCompat zonesLayout;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so no field is ever null.
     */
    private GeozoneFragmentLayoutBinding(@NonNull NestedScrollView rootView,
            @NonNull RelativeLayout reportEventLayout,
            @NonNull AppCompatSpinner reportFormatSpinner,
            @NonNull AppCompatSpinner reportSortSpinner,
            @NonNull AppCompatCheckBox timeEvaluateCheckbox,
            @NonNull AppCompatSpinner typeEventSpinner,
            @NonNull AppCompatSpinner typeZoneFormSpinner,
            @NonNull CardView zone1Card,
            @NonNull CardView zone2Card,
            @NonNull CardView zone3Card,
            @NonNull CardView zone4Card,
            @NonNull AppCompatCheckBox zone1Check,
            @NonNull AppCompatCheckBox zone2Check,
            @NonNull AppCompatCheckBox zone3Check,
            @NonNull AppCompatCheckBox zone4Check,
            @NonNull LinearLayoutCompat zonesLayout) {
        this.rootView = rootView;
        this.reportEventLayout = reportEventLayout;
        this.reportFormatSpinner = reportFormatSpinner;
        this.reportSortSpinner = reportSortSpinner;
        this.timeEvaluateCheckbox = timeEvaluateCheckbox;
        this.typeEventSpinner = typeEventSpinner;
        this.typeZoneFormSpinner = typeZoneFormSpinner;
        this.zone1Card = zone1Card;
        this.zone2Card = zone2Card;
        this.zone3Card = zone3Card;
        this.zone4Card = zone4Card;
        this.zone1Check = zone1Check;
        this.zone2Check = zone2Check;
        this.zone3Check = zone3Check;
        this.zone4Check = zone4Check;
        this.zonesLayout = zonesLayout;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        // Returns the outermost view of the form, which callers place on screen; every view held
        // in the public fields sits beneath it.
        return rootView;
    }

    @NonNull
    public static GeozoneFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root gets no parent layout params and is left
        // detached for the caller to place.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null.
     */
    @NonNull
    public static GeozoneFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always told not to attach, because with attachment LayoutInflater
        // returns the parent instead of the new root, and bind needs the root; parent is still
        // passed so the root gets layout params built for that parent type.
        View root = inflater.inflate(R.layout.geozone_fragment_layout, parent, false);
        // Attaching by hand afterwards yields the same tree as attaching during inflation; a null
        // parent here throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the freshly inflated root, so a layout whose children lack an expected id
        // fails here rather than later.
        return bind(root);
    }

    /**
     * Looks up every required child by id; the first one absent is named in the exception.
     */
    @NonNull
    public static GeozoneFragmentLayoutBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so its last value survives a break and names
        // the view that was not found.
        int id;
        missing_id:
        {
            // Each lookup writes id before searching, so the break on a null result leaves id
            // equal to the failing id; lookups run in this fixed order and stop at the first miss,
            // so with two views absent only the earlier one is reported.
            id = R.id.report_event_layout;
            RelativeLayout reportEventLayout = ViewBindings.findChildViewById(rootView, id);
            if (reportEventLayout == null) {
                break missing_id;
            }

            id = R.id.report_format_spinner;
            AppCompatSpinner reportFormatSpinner = ViewBindings.findChildViewById(rootView, id);
            if (reportFormatSpinner == null) {
                break missing_id;
            }

            id = R.id.report_sort_spinner;
            AppCompatSpinner reportSortSpinner = ViewBindings.findChildViewById(rootView, id);
            if (reportSortSpinner == null) {
                break missing_id;
            }

            id = R.id.time_evaluate_checkbox;
            AppCompatCheckBox timeEvaluateCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (timeEvaluateCheckbox == null) {
                break missing_id;
            }

            id = R.id.type_event_spinner;
            AppCompatSpinner typeEventSpinner = ViewBindings.findChildViewById(rootView, id);
            if (typeEventSpinner == null) {
                break missing_id;
            }

            id = R.id.type_zone_form_spinner;
            AppCompatSpinner typeZoneFormSpinner = ViewBindings.findChildViewById(rootView, id);
            if (typeZoneFormSpinner == null) {
                break missing_id;
            }

            // The four cards and four check boxes are looked up one by one and each is required;
            // removing any of them from the layout makes every bind fail.
            id = R.id.zone1_card;
            CardView zone1Card = ViewBindings.findChildViewById(rootView, id);
            if (zone1Card == null) {
                break missing_id;
            }

            id = R.id.zone2_card;
            CardView zone2Card = ViewBindings.findChildViewById(rootView, id);
            if (zone2Card == null) {
                break missing_id;
            }

            id = R.id.zone3_card;
            CardView zone3Card = ViewBindings.findChildViewById(rootView, id);
            if (zone3Card == null) {
                break missing_id;
            }

            id = R.id.zone4_card;
            CardView zone4Card = ViewBindings.findChildViewById(rootView, id);
            if (zone4Card == null) {
                break missing_id;
            }

            id = R.id.zone1_check;
            AppCompatCheckBox zone1Check = ViewBindings.findChildViewById(rootView, id);
            if (zone1Check == null) {
                break missing_id;
            }

            id = R.id.zone2_check;
            AppCompatCheckBox zone2Check = ViewBindings.findChildViewById(rootView, id);
            if (zone2Check == null) {
                break missing_id;
            }

            id = R.id.zone3_check;
            AppCompatCheckBox zone3Check = ViewBindings.findChildViewById(rootView, id);
            if (zone3Check == null) {
                break missing_id;
            }

            id = R.id.zone4_check;
            AppCompatCheckBox zone4Check = ViewBindings.findChildViewById(rootView, id);
            if (zone4Check == null) {
                break missing_id;
            }

            id = R.id.zones_layout;
            LinearLayoutCompat zonesLayout = ViewBindings.findChildViewById(rootView, id);
            if (zonesLayout == null) {
                break missing_id;
            }

            // Reached only when every lookup found its view; the cast throws ClassCastException if
            // rootView is not a NestedScrollView, for example when bind is given the root of
            // another layout.
            return new GeozoneFragmentLayoutBinding((NestedScrollView) rootView,
                    reportEventLayout,
                    reportFormatSpinner,
                    reportSortSpinner,
                    timeEvaluateCheckbox,
                    typeEventSpinner,
                    typeZoneFormSpinner,
                    zone1Card,
                    zone2Card,
                    zone3Card,
                    zone4Card,
                    zone1Check,
                    zone2Check,
                    zone3Check,
                    zone4Check,
                    zonesLayout);
        }
        // Only a break reaches this line, so id is the first missing view; getResourceName turns
        // it into a full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
