/*
 * Holds typed references to the views of the report filter screen, so callers need no
 * findViewById. inflate builds the view tree from the layout and hands its root to bind. bind
 * looks up each required child by id, binds the two included layouts through their own binding
 * classes, and passes everything to the private constructor. getRoot then gives the tree to
 * setContentView or to a parent. A binding exists only when every view was found, so all fields
 * are non-null.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for {@code report_filter_activity_layout.xml}, the report list filter screen.
 */
public final class ReportFilterActivityLayoutBinding implements ViewBinding {
    /**
     * The RelativeLayout that bind received; every other field is a view inside it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView endDeleteButton;

    @NonNull
    public final TextInputEditText endReportEdit;

    /**
     * Binding of the app bar included with id include, built by AppBarBinding.bind from that view;
     * its children are reached through this object.
     */
    @NonNull
    public final AppBarBinding include;

    @NonNull
    public final TextInputEditText nameReportEdit;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final ImageView startDeleteButton;

    @NonNull
    public final TextInputEditText startReportEdit;

    /**
     * Binding of the tracker picker panel included with id trackers; it has its own saveButton
     * besides the saveButton of this class.
     */
    @NonNull
    public final SelectTrackerItemsLayoutBinding trackers;

    @NonNull
    public final TextInputLayout trackersLayout;

    @NonNull
    public final TextInputEditText trackersReportEdit;

    @NonNull
    public final AppCompatSpinner typeReportSpinner;

    /**
     * Private, so instances come only from bind after every view was checked; it just stores the
     * references.
     */
    private ReportFilterActivityLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView endDeleteButton,
            @NonNull TextInputEditText endReportEdit,
            @NonNull AppBarBinding include,
            @NonNull TextInputEditText nameReportEdit,
            @NonNull Button saveButton,
            @NonNull ImageView startDeleteButton,
            @NonNull TextInputEditText startReportEdit,
            @NonNull SelectTrackerItemsLayoutBinding trackers,
            @NonNull TextInputLayout trackersLayout,
            @NonNull TextInputEditText trackersReportEdit,
            @NonNull AppCompatSpinner typeReportSpinner) {
        this.rootView = rootView;
        this.endDeleteButton = endDeleteButton;
        this.endReportEdit = endReportEdit;
        this.include = include;
        this.nameReportEdit = nameReportEdit;
        this.saveButton = saveButton;
        this.startDeleteButton = startDeleteButton;
        this.startReportEdit = startReportEdit;
        this.trackers = trackers;
        this.trackersLayout = trackersLayout;
        this.trackersReportEdit = trackersReportEdit;
        this.typeReportSpinner = typeReportSpinner;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReportFilterActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the layout parameters written on the root in the XML are
        // not applied until the root is added somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null.
     */
    @NonNull
    public static ReportFilterActivityLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed with false, so the inflater uses it only to build the root's layout
        // parameters. Attaching is done by hand below, so that root, and not parent, is what bind
        // gets.
        View root = inflater.inflate(R.layout.report_filter_activity_layout, parent, false);
        if (attachToParent) {
            // With attachToParent true, a null parent throws a NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child by id; the first one absent is named in the exception.
     */
    @NonNull
    public static ReportFilterActivityLayoutBinding bind(@NonNull View rootView) {
        // Each step assigns id before its lookup. When a lookup fails and breaks out of the
        // labeled block, id still holds the id of the view that was not found.
        int id;
        missing_id:
        {
            id = R.id.end_delete_button;
            ImageView endDeleteButton = ViewBindings.findChildViewById(rootView, id);
            if (endDeleteButton == null) {
                break missing_id;
            }

            id = R.id.end_report_edit;
            TextInputEditText endReportEdit = ViewBindings.findChildViewById(rootView, id);
            if (endReportEdit == null) {
                break missing_id;
            }

            id = R.id.include;
            // Looked up as a plain View because it is the root of an included layout;
            // AppBarBinding.bind then checks its children and throws its own exception if one is
            // missing.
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

            id = R.id.save_button;
            // The trackers panel also has a save_button. findChildViewById returns the first match
            // in the root's child order, so the layout's order decides which button this is.
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missing_id;
            }

            id = R.id.start_delete_button;
            ImageView startDeleteButton = ViewBindings.findChildViewById(rootView, id);
            if (startDeleteButton == null) {
                break missing_id;
            }

            id = R.id.start_report_edit;
            TextInputEditText startReportEdit = ViewBindings.findChildViewById(rootView, id);
            if (startReportEdit == null) {
                break missing_id;
            }

            id = R.id.trackers;
            View trackers = ViewBindings.findChildViewById(rootView, id);
            if (trackers == null) {
                break missing_id;
            }
            SelectTrackerItemsLayoutBinding binding_trackers = SelectTrackerItemsLayoutBinding.bind(trackers);

            id = R.id.trackers_layout;
            TextInputLayout trackersLayout = ViewBindings.findChildViewById(rootView, id);
            if (trackersLayout == null) {
                break missing_id;
            }

            id = R.id.trackers_report_edit;
            TextInputEditText trackersReportEdit = ViewBindings.findChildViewById(rootView, id);
            if (trackersReportEdit == null) {
                break missing_id;
            }

            id = R.id.type_report_spinner;
            AppCompatSpinner typeReportSpinner = ViewBindings.findChildViewById(rootView, id);
            if (typeReportSpinner == null) {
                break missing_id;
            }

            // Reached only when every lookup succeeded; the cast assumes the layout's root is a
            // RelativeLayout and throws ClassCastException otherwise.
            return new ReportFilterActivityLayoutBinding((RelativeLayout) rootView,
                    endDeleteButton,
                    endReportEdit,
                    binding_include,
                    nameReportEdit,
                    saveButton,
                    startDeleteButton,
                    startReportEdit,
                    binding_trackers,
                    trackersLayout,
                    trackersReportEdit,
                    typeReportSpinner);
        }
        // getResourceName gives the full name of the missing id in the form package:id/name, e.g.
        // com.app.rtt.viewer:id/save_button, so the message shows which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
