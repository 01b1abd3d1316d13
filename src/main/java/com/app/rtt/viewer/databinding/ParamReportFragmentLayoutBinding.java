/*
 * Gives the form typed access to its spinners, check boxes, text fields and containers, including
 * ten numbered TextInputLayout and TextInputEditText pairs. inflate creates the tree and passes
 * its root to bind, which resolves thirty-four children by id in a fixed order and then calls the
 * private constructor with all of them; bind can also be called on a root inflated elsewhere.
 * Every field is final and assigned once, so a binding never changes and refers to exactly one
 * view tree. Any missing child, or a root that is not a LinearLayoutCompat, makes bind throw
 * rather than return a partial object.
 */
package com.app.rtt.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.rtt.viewer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for {@code param_report_fragment_layout.xml}, the parameter report form page.
 */
public final class ParamReportFragmentLayoutBinding implements ViewBinding {
    /**
     * The private root is the view passed to bind, narrowed to LinearLayoutCompat and exposed only
     * through getRoot.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final ImageButton addParamButton;

    @NonNull
    public final AppCompatCheckBox averageCheck;

    @NonNull
    public final TextInputEditText flappingEdit;

    /**
     * groupLayout and groupSpinner are looked up independently and both are required.
     */
    @NonNull
    public final RelativeLayout groupLayout;

    @NonNull
    public final AppCompatSpinner groupSpinner;

    @NonNull
    public final RelativeLayout manyParamsLayout;

    @NonNull
    public final TextInputEditText maxEdit;

    @NonNull
    public final TextInputEditText mdeviationEdit;

    @NonNull
    public final TextInputEditText minEdit;

    @NonNull
    public final AppCompatCheckBox minmaxCheck;

    /**
     * Each numbered TextInputLayout pN has a TextInputEditText field pNEdit with the same number;
     * nothing in this class links the two beyond the name, so code that uses one must reach the
     * other itself.
     */
    @NonNull
    public final TextInputLayout p1;

    /**
     * p10 is declared right after p1 because fields follow the sorted id names, where p10 and
     * p10_edit sort before p1_edit and p2.
     */
    @NonNull
    public final TextInputLayout p10;

    @NonNull
    public final TextInputEditText p10Edit;

    /**
     * p1Edit comes after p10Edit for the same sorting reason; the order is only cosmetic for
     * fields but matters for the constructor arguments.
     */
    @NonNull
    public final TextInputEditText p1Edit;

    @NonNull
    public final TextInputLayout p2;

    @NonNull
    public final TextInputEditText p2Edit;

    @NonNull
    public final TextInputLayout p3;

    @NonNull
    public final TextInputEditText p3Edit;

    @NonNull
    public final TextInputLayout p4;

    @NonNull
    public final TextInputEditText p4Edit;

    @NonNull
    public final TextInputLayout p5;

    @NonNull
    public final TextInputEditText p5Edit;

    @NonNull
    public final TextInputLayout p6;

    @NonNull
    public final TextInputEditText p6Edit;

    @NonNull
    public final TextInputLayout p7;

    @NonNull
    public final TextInputEditText p7Edit;

    @NonNull
    public final TextInputLayout p8;

    @NonNull
    public final TextInputEditText p8Edit;

    @NonNull
    public final TextInputLayout p9;

    @NonNull
    public final TextInputEditText p9Edit;

    /**
     * paramNameEdit and paramNameLayout form a pair like the numbered ones, again linked only by
     * name.
     */
    @NonNull
    public final TextInputEditText paramNameEdit;

    @NonNull
    public final TextInputLayout paramNameLayout;

    @NonNull
    public final AppCompatSpinner typeReportSpinner;

    /**
     * The last required child and the target of the last lookup bind makes.
     */
    @NonNull
    public final LinearLayoutCompat valueParamLayout;

    /**
     * Arguments arrive in the same sorted order as the fields, so p10 and p10Edit sit between p1
     * and p1Edit; since many parameters share a type, a swap in this list would still compile and
     * silently misassign fields. Only bind calls it.
     */
    private ParamReportFragmentLayoutBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull ImageButton addParamButton,
            @NonNull AppCompatCheckBox averageCheck,
            @NonNull TextInputEditText flappingEdit,
            @NonNull RelativeLayout groupLayout,
            @NonNull AppCompatSpinner groupSpinner,
            @NonNull RelativeLayout manyParamsLayout,
            @NonNull TextInputEditText maxEdit,
            @NonNull TextInputEditText mdeviationEdit,
            @NonNull TextInputEditText minEdit,
            @NonNull AppCompatCheckBox minmaxCheck,
            @NonNull TextInputLayout p1,
            @NonNull TextInputLayout p10,
            @NonNull TextInputEditText p10Edit,
            @NonNull TextInputEditText p1Edit,
            @NonNull TextInputLayout p2,
            @NonNull TextInputEditText p2Edit,
            @NonNull TextInputLayout p3,
            @NonNull TextInputEditText p3Edit,
            @NonNull TextInputLayout p4,
            @NonNull TextInputEditText p4Edit,
            @NonNull TextInputLayout p5,
            @NonNull TextInputEditText p5Edit,
            @NonNull TextInputLayout p6,
            @NonNull TextInputEditText p6Edit,
            @NonNull TextInputLayout p7,
            @NonNull TextInputEditText p7Edit,
            @NonNull TextInputLayout p8,
            @NonNull TextInputEditText p8Edit,
            @NonNull TextInputLayout p9,
            @NonNull TextInputEditText p9Edit,
            @NonNull TextInputEditText paramNameEdit,
            @NonNull TextInputLayout paramNameLayout,
            @NonNull AppCompatSpinner typeReportSpinner,
            @NonNull LinearLayoutCompat valueParamLayout) {
        // Plain assignment only; there is no null check because bind has already rejected every
        // null.
        this.rootView = rootView;
        this.addParamButton = addParamButton;
        this.averageCheck = averageCheck;
        this.flappingEdit = flappingEdit;
        this.groupLayout = groupLayout;
        this.groupSpinner = groupSpinner;
        this.manyParamsLayout = manyParamsLayout;
        this.maxEdit = maxEdit;
        this.mdeviationEdit = mdeviationEdit;
        this.minEdit = minEdit;
        this.minmaxCheck = minmaxCheck;
        this.p1 = p1;
        this.p10 = p10;
        this.p10Edit = p10Edit;
        this.p1Edit = p1Edit;
        this.p2 = p2;
        this.p2Edit = p2Edit;
        this.p3 = p3;
        this.p3Edit = p3Edit;
        this.p4 = p4;
        this.p4Edit = p4Edit;
        this.p5 = p5;
        this.p5Edit = p5Edit;
        this.p6 = p6;
        this.p6Edit = p6Edit;
        this.p7 = p7;
        this.p7Edit = p7Edit;
        this.p8 = p8;
        this.p8Edit = p8Edit;
        this.p9 = p9;
        this.p9Edit = p9Edit;
        this.paramNameEdit = paramNameEdit;
        this.paramNameLayout = paramNameLayout;
        this.typeReportSpinner = typeReportSpinner;
        this.valueParamLayout = valueParamLayout;
    }

    @NonNull
    @Override
    public LinearLayoutCompat getRoot() {
        // Returns the outer LinearLayoutCompat; all bound children lie beneath it.
        return rootView;
    }

    @NonNull
    public static ParamReportFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false give a detached root with no parent layout params, for callers
        // that place the view themselves.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null.
     */
    @NonNull
    public static ParamReportFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches, because attaching would make it return the parent and bind
        // would then search the wrong view; passing parent still lets it build suitable layout
        // params.
        View root = inflater.inflate(R.layout.param_report_fragment_layout, parent, false);
        // Manual attachment throws NullPointerException if attachToParent is true but parent is
        // null.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens on every inflate, so a layout missing any of the thirty-four ids throws
        // here.
        return bind(root);
    }

    /**
     * Looks up every required child by id; the first one absent is named in the exception.
     */
    @NonNull
    public static ParamReportFragmentLayoutBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so its final value is still readable after a break.
        int id;
        missing_id:
        {
            // Every child follows the same pattern: set id, search, break on null; with id written
            // first, a break always leaves it naming the view just searched for. Example: if
            // add_param_button exists but average_check does not, the break at the second lookup
            // leaves id as average_check and no later id is tried.
            id = R.id.add_param_button;
            ImageButton addParamButton = ViewBindings.findChildViewById(rootView, id);
            if (addParamButton == null) {
                break missing_id;
            }

            id = R.id.average_check;
            AppCompatCheckBox averageCheck = ViewBindings.findChildViewById(rootView, id);
            if (averageCheck == null) {
                break missing_id;
            }

            // The flapping, max, mdeviation and min edits are only looked up, never read; empty or
            // invalid text is left to code that uses the binding.
            id = R.id.flapping_edit;
            TextInputEditText flappingEdit = ViewBindings.findChildViewById(rootView, id);
            if (flappingEdit == null) {
                break missing_id;
            }

            id = R.id.group_layout;
            RelativeLayout groupLayout = ViewBindings.findChildViewById(rootView, id);
            if (groupLayout == null) {
                break missing_id;
            }

            id = R.id.group_spinner;
            AppCompatSpinner groupSpinner = ViewBindings.findChildViewById(rootView, id);
            if (groupSpinner == null) {
                break missing_id;
            }

            id = R.id.many_params_layout;
            RelativeLayout manyParamsLayout = ViewBindings.findChildViewById(rootView, id);
            if (manyParamsLayout == null) {
                break missing_id;
            }

            // max_edit, mdeviation_edit and min_edit are searched in sorted-name order, which need
            // not match their position on screen.
            id = R.id.max_edit;
            TextInputEditText maxEdit = ViewBindings.findChildViewById(rootView, id);
            if (maxEdit == null) {
                break missing_id;
            }

            id = R.id.mdeviation_edit;
            TextInputEditText mdeviationEdit = ViewBindings.findChildViewById(rootView, id);
            if (mdeviationEdit == null) {
                break missing_id;
            }

            id = R.id.min_edit;
            TextInputEditText minEdit = ViewBindings.findChildViewById(rootView, id);
            if (minEdit == null) {
                break missing_id;
            }

            id = R.id.minmax_check;
            AppCompatCheckBox minmaxCheck = ViewBindings.findChildViewById(rootView, id);
            if (minmaxCheck == null) {
                break missing_id;
            }

            // The numbered pairs are searched in the same sorted order as the fields: p1, p10,
            // p10_edit, p1_edit, p2, p2_edit and so on, so when several are missing the first
            // reported may be p10 rather than p2.
            id = R.id.p1;
            TextInputLayout p1 = ViewBindings.findChildViewById(rootView, id);
            if (p1 == null) {
                break missing_id;
            }

            // p10 is searched right after p1 and before p1_edit, so a missing p10 is reported even
            // when p1_edit is also absent.
            id = R.id.p10;
            TextInputLayout p10 = ViewBindings.findChildViewById(rootView, id);
            if (p10 == null) {
                break missing_id;
            }

            id = R.id.p10_edit;
            TextInputEditText p10Edit = ViewBindings.findChildViewById(rootView, id);
            if (p10Edit == null) {
                break missing_id;
            }

            id = R.id.p1_edit;
            TextInputEditText p1Edit = ViewBindings.findChildViewById(rootView, id);
            if (p1Edit == null) {
                break missing_id;
            }

            id = R.id.p2;
            TextInputLayout p2 = ViewBindings.findChildViewById(rootView, id);
            if (p2 == null) {
                break missing_id;
            }

            id = R.id.p2_edit;
            TextInputEditText p2Edit = ViewBindings.findChildViewById(rootView, id);
            if (p2Edit == null) {
                break missing_id;
            }

            id = R.id.p3;
            TextInputLayout p3 = ViewBindings.findChildViewById(rootView, id);
            if (p3 == null) {
                break missing_id;
            }

            id = R.id.p3_edit;
            TextInputEditText p3Edit = ViewBindings.findChildViewById(rootView, id);
            if (p3Edit == null) {
                break missing_id;
            }

            id = R.id.p4;
            TextInputLayout p4 = ViewBindings.findChildViewById(rootView, id);
            if (p4 == null) {
                break missing_id;
            }

            id = R.id.p4_edit;
            TextInputEditText p4Edit = ViewBindings.findChildViewById(rootView, id);
            if (p4Edit == null) {
                break missing_id;
            }

            id = R.id.p5;
            TextInputLayout p5 = ViewBindings.findChildViewById(rootView, id);
            if (p5 == null) {
                break missing_id;
            }

            id = R.id.p5_edit;
            TextInputEditText p5Edit = ViewBindings.findChildViewById(rootView, id);
            if (p5Edit == null) {
                break missing_id;
            }

            id = R.id.p6;
            TextInputLayout p6 = ViewBindings.findChildViewById(rootView, id);
            if (p6 == null) {
                break missing_id;
            }

            id = R.id.p6_edit;
            TextInputEditText p6Edit = ViewBindings.findChildViewById(rootView, id);
            if (p6Edit == null) {
                break missing_id;
            }

            id = R.id.p7;
            TextInputLayout p7 = ViewBindings.findChildViewById(rootView, id);
            if (p7 == null) {
                break missing_id;
            }

            id = R.id.p7_edit;
            TextInputEditText p7Edit = ViewBindings.findChildViewById(rootView, id);
            if (p7Edit == null) {
                break missing_id;
            }

            id = R.id.p8;
            TextInputLayout p8 = ViewBindings.findChildViewById(rootView, id);
            if (p8 == null) {
                break missing_id;
            }

            id = R.id.p8_edit;
            TextInputEditText p8Edit = ViewBindings.findChildViewById(rootView, id);
            if (p8Edit == null) {
                break missing_id;
            }

            id = R.id.p9;
            TextInputLayout p9 = ViewBindings.findChildViewById(rootView, id);
            if (p9 == null) {
                break missing_id;
            }

            id = R.id.p9_edit;
            TextInputEditText p9Edit = ViewBindings.findChildViewById(rootView, id);
            if (p9Edit == null) {
                break missing_id;
            }

            // The name field and its layout follow the numbered pairs; both are required.
            id = R.id.param_name_edit;
            TextInputEditText paramNameEdit = ViewBindings.findChildViewById(rootView, id);
            if (paramNameEdit == null) {
                break missing_id;
            }

            id = R.id.param_name_layout;
            TextInputLayout paramNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (paramNameLayout == null) {
                break missing_id;
            }

            id = R.id.type_report_spinner;
            AppCompatSpinner typeReportSpinner = ViewBindings.findChildViewById(rootView, id);
            if (typeReportSpinner == null) {
                break missing_id;
            }

            id = R.id.value_param_layout;
            LinearLayoutCompat valueParamLayout = ViewBindings.findChildViewById(rootView, id);
            if (valueParamLayout == null) {
                break missing_id;
            }

            // Reached only when all thirty-four lookups succeeded; the cast throws
            // ClassCastException if rootView is not a LinearLayoutCompat.
            return new ParamReportFragmentLayoutBinding((LinearLayoutCompat) rootView,
                    addParamButton,
                    averageCheck,
                    flappingEdit,
                    groupLayout,
                    groupSpinner,
                    manyParamsLayout,
                    maxEdit,
                    mdeviationEdit,
                    minEdit,
                    minmaxCheck,
                    p1,
                    p10,
                    p10Edit,
                    p1Edit,
                    p2,
                    p2Edit,
                    p3,
                    p3Edit,
                    p4,
                    p4Edit,
                    p5,
                    p5Edit,
                    p6,
                    p6Edit,
                    p7,
                    p7Edit,
                    p8,
                    p8Edit,
                    p9,
                    p9Edit,
                    paramNameEdit,
                    paramNameLayout,
                    typeReportSpinner,
                    valueParamLayout);
        }
        // Only a break reaches this line, so id is the first missing view in lookup order;
        // getResourceName turns it into a full package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
