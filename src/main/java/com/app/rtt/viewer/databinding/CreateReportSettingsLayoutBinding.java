/*
 * Holds typed references to the views of the create_report_settings_layout resource, so callers
 * reach each child through a field instead of looking it up. Instances come only from bind, which
 * inflate calls on the freshly inflated root. bind looks up each required id under that root in a
 * fixed order and stops at the first one it cannot find, throwing an exception that names that id.
 * Three children are included layouts: their found views are passed to the bind methods of
 * AppBarBinding, StatObjectsLayoutBinding and SelectTrackerItemsLayoutBinding, and the returned
 * bindings are stored in place of the raw views. Every field is final and set once, so a binding
 * stays tied to the one view tree it was built from.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for {@code create_report_settings_layout.xml}.
 */
public final class CreateReportSettingsLayoutBinding implements ViewBinding {
    /**
     * Root of the bound tree. bind casts the view it receives to RelativeLayout, so the layout's
     * top-level element must be one or the cast throws ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LineChart chart;

    @NonNull
    public final TextInputEditText dateEndEdit;

    @NonNull
    public final TextInputEditText dateStartEdit;

    @NonNull
    public final LinearLayoutCompat datesLayout;

    @NonNull
    public final AppCompatSpinner formatReportSpinner;

    @NonNull
    public final FrameLayout fragmentLayout;

    /**
     * Binding of the layout found under R.id.include, not the View itself; its children are
     * reached through this object.
     */
    @NonNull
    public final AppBarBinding include;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final ImageView icon1;

    @NonNull
    public final TextInputEditText nameReportEdit;

    @NonNull
    public final TextInputLayout nameReportLayout;

    @NonNull
    public final MaterialCardView paramsCard;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final AppCompatSpinner saveReportSpinner;

    /**
     * Nested binding built from the view found under R.id.stat_objects.
     */
    @NonNull
    public final StatObjectsLayoutBinding statObjects;

    @NonNull
    public final TextView title1;

    @NonNull
    public final MaterialCardView titleCard;

    @NonNull
    public final TextView trackerCount;
    @NonNull
    public final RelativeLayout trackerLayout;

    /**
     * Nested binding built from the view found under R.id.trackers.
     */
    @NonNull
    public final SelectTrackerItemsLayoutBinding trackers;

    @NonNull
    public final TextInputLayout typeReportLayout;

    @NonNull
    public final AppCompatSpinner typeReportSpinner;

    /**
     * Private, so bind is the only way to create an instance, and it calls this only after every
     * required view has been found.
     */
    private CreateReportSettingsLayoutBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LineChart chart,
            @NonNull TextInputEditText dateEndEdit,
            @NonNull TextInputEditText dateStartEdit,
            @NonNull LinearLayoutCompat datesLayout,
            @NonNull AppCompatSpinner formatReportSpinner,
            @NonNull FrameLayout fragmentLayout,
            @NonNull TextView hintText,
            @NonNull ImageView icon1,
            @NonNull AppBarBinding include,
            @NonNull TextInputEditText nameReportEdit,
            @NonNull TextInputLayout nameReportLayout,
            @NonNull MaterialCardView paramsCard,
            @NonNull ProgressBar progress,
            @NonNull Button saveButton,
            @NonNull AppCompatSpinner saveReportSpinner,
            @NonNull StatObjectsLayoutBinding statObjects,
            @NonNull TextView title1,
            @NonNull MaterialCardView titleCard,
            @NonNull TextView trackerCount,
            @NonNull RelativeLayout trackerLayout,
            @NonNull SelectTrackerItemsLayoutBinding trackers,
            @NonNull TextInputLayout typeReportLayout,
            @NonNull AppCompatSpinner typeReportSpinner) {
        this.rootView = rootView;
        this.chart = chart;
        this.dateEndEdit = dateEndEdit;
        this.dateStartEdit = dateStartEdit;
        this.datesLayout = datesLayout;
        this.formatReportSpinner = formatReportSpinner;
        this.fragmentLayout = fragmentLayout;
        this.hintText = hintText;
        this.icon1 = icon1;
        this.include = include;
        this.nameReportEdit = nameReportEdit;
        this.nameReportLayout = nameReportLayout;
        this.paramsCard = paramsCard;
        this.progress = progress;
        this.saveButton = saveButton;
        this.saveReportSpinner = saveReportSpinner;
        this.statObjects = statObjects;
        this.title1 = title1;
        this.titleCard = titleCard;
        this.trackerCount = trackerCount;
        this.trackerLayout = trackerLayout;
        this.trackers = trackers;
        this.typeReportLayout = typeReportLayout;
        this.typeReportSpinner = typeReportSpinner;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        // Returns the very view passed to bind, so adding it to a parent is how a binding inflated
        // without attachment gets shown.
        return rootView;
    }

    @NonNull
    public static CreateReportSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has nothing to build LayoutParams from, so the root's own
        // layout_width and layout_height are dropped until the caller adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateReportSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can make LayoutParams that fit it, but attach is
        // always false here. With attach true the inflater would return the parent rather than the
        // inflated root, and bind must receive the root itself; attaching happens on the next line
        // instead.
        View root = inflater.inflate(R.layout.create_report_settings_layout, parent, false);
        // When attachToParent is true, parent must be non-null because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateReportSettingsLayoutBinding bind(@NonNull View rootView) {
        // id always holds the id most recently looked up, so after any break it names the view
        // that was missing. The labeled block lets a failed lookup jump straight to the throw
        // after it.
        int id;
        missing_id:
        {
            // Lookups run in this order, so when several views are missing only the first one in
            // this sequence is reported. findChildViewById searches the views below rootView at
            // any depth, but not rootView itself.
            id = R.id.chart;
            LineChart chart = ViewBindings.findChildViewById(rootView, id);
            if (chart == null) {
                break missing_id;
            }

            id = R.id.date_end_edit;
            TextInputEditText dateEndEdit = ViewBindings.findChildViewById(rootView, id);
            if (dateEndEdit == null) {
                break missing_id;
            }

            id = R.id.date_start_edit;
            TextInputEditText dateStartEdit = ViewBindings.findChildViewById(rootView, id);
            if (dateStartEdit == null) {
                break missing_id;
            }

            id = R.id.dates_layout;
            LinearLayoutCompat datesLayout = ViewBindings.findChildViewById(rootView, id);
            if (datesLayout == null) {
                break missing_id;
            }

            id = R.id.format_report_spinner;
            AppCompatSpinner formatReportSpinner = ViewBindings.findChildViewById(rootView, id);
            if (formatReportSpinner == null) {
                break missing_id;
            }

            id = R.id.fragment_layout;
            FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
            if (fragmentLayout == null) {
                break missing_id;
            }

            id = R.id.hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missing_id;
            }

            id = R.id.icon1;
            ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
            if (icon1 == null) {
                break missing_id;
            }

            id = R.id.include;
            // The include is first found as a plain View by its id, and only then wrapped; a
            // missing include reports R.id.include, while problems inside it are left to
            // AppBarBinding.bind.
            View include = ViewBindings.findChildViewById(rootView, id);
            if (include == null) {
                break missing_id;
            }
            AppBarBinding binding_include = AppBarBinding.bind(include);



            id = R.id.name_report_edit;
            TextInputEditText nameReportEdit = ViewBindings.findChildViewById(rootView, id);
            if (nameReportEdit == null) {
                break missing_id;
            }

            id = R.id.name_report_layout;
            TextInputLayout nameReportLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameReportLayout == null) {
                break missing_id;
            }

            id = R.id.params_card;
            MaterialCardView paramsCard = ViewBindings.findChildViewById(rootView, id);
            if (paramsCard == null) {
                break missing_id;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missing_id;
            }

            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missing_id;
            }

            id = R.id.save_report_spinner;
            AppCompatSpinner saveReportSpinner = ViewBindings.findChildViewById(rootView, id);
            if (saveReportSpinner == null) {
                break missing_id;
            }

            id = R.id.stat_objects;
            // Same two steps as the include above: find the view, then wrap it in its own binding.
            View statObjects = ViewBindings.findChildViewById(rootView, id);
            if (statObjects == null) {
                break missing_id;
            }
            StatObjectsLayoutBinding binding_statObjects = StatObjectsLayoutBinding.bind(statObjects);

            id = R.id.title1;
            TextView title1 = ViewBindings.findChildViewById(rootView, id);
            if (title1 == null) {
                break missing_id;
            }

            id = R.id.title_card;
            MaterialCardView titleCard = ViewBindings.findChildViewById(rootView, id);
            if (titleCard == null) {
                break missing_id;
            }

            id = R.id.tracker_count;
            TextView trackerCount = ViewBindings.findChildViewById(rootView, id);
            if (trackerCount == null) {
                break missing_id;
            }

            id = R.id.tracker_layout;
            RelativeLayout trackerLayout = ViewBindings.findChildViewById(rootView, id);
            if (trackerLayout == null) {
                break missing_id;
            }

            id = R.id.trackers;
            // The trackers view is wrapped the same way before type_report_layout is looked up.
            View trackers = ViewBindings.findChildViewById(rootView, id);
            if (trackers == null) {
                break missing_id;
            }
            SelectTrackerItemsLayoutBinding binding_trackers = SelectTrackerItemsLayoutBinding.bind(trackers);

            id = R.id.type_report_layout;
            TextInputLayout typeReportLayout = ViewBindings.findChildViewById(rootView, id);
            if (typeReportLayout == null) {
                break missing_id;
            }

            id = R.id.type_report_spinner;
            AppCompatSpinner typeReportSpinner = ViewBindings.findChildViewById(rootView, id);
            if (typeReportSpinner == null) {
                break missing_id;
            }

            // Reached only when every lookup succeeded; the arguments follow the constructor's
            // parameter order, which puts hintText and icon1 before the include binding.
            return new CreateReportSettingsLayoutBinding(
                    (RelativeLayout) rootView,
                    chart,
                    dateEndEdit,
                    dateStartEdit,
                    datesLayout,
                    formatReportSpinner,
                    fragmentLayout,
                    hintText,
                    icon1,
                    binding_include,
                    nameReportEdit,
                    nameReportLayout,
                    paramsCard,
                    progress,
                    saveButton,
                    saveReportSpinner,
                    binding_statObjects,
                    title1,
                    titleCard,
                    trackerCount,
                    trackerLayout,
                    binding_trackers,
                    typeReportLayout,
                    typeReportSpinner);
        }
        // Reached only through a break. getResourceName turns the numeric id into
        // package:type/entry text; for example, if date_start_edit is missing, id equals
        // R.id.date_start_edit and the message ends in id/date_start_edit.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
