/*
 * Wraps an inflated insurance-row layout whose root is a MaterialCardView, exposing the card and
 * four text views as typed fields. inflate creates the view tree and hands it to bind; bind looks
 * up each required id below the root and either builds the holder or lets missingId throw, naming
 * the first absent id.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.solberex.app.R;

/**
 * Binding for {@code item_insurance_record.xml}.
 *
 * <p>Root: {@link MaterialCardView}</p>
 * <p>Fields: {@link #itemRoot}, {@link #tvAmount}, {@link #tvCompany}, {@link #tvDateRange},
 * {@link #tvType}</p>
 */
public final class ItemInsuranceRecordBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * The same card as rootView; bind casts once and passes the reference for both, so itemRoot
     * and getRoot() are interchangeable.
     */
    @NonNull
    public final MaterialCardView itemRoot;
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final TextView tvCompany;
    @NonNull
    public final TextView tvDateRange;
    @NonNull
    public final TextView tvType;

    private ItemInsuranceRecordBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView itemRoot,
            @NonNull TextView tvAmount, @NonNull TextView tvCompany, @NonNull TextView tvDateRange,
            @NonNull TextView tvType) {
        this.rootView = rootView;
        this.itemRoot = itemRoot;
        this.tvAmount = tvAmount;
        this.tvCompany = tvCompany;
        this.tvDateRange = tvDateRange;
        this.tvType = tvType;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInsuranceRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInsuranceRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so its layout params shape the root; attaching is done by
        // addView below, which requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_insurance_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInsuranceRecordBinding bind(@NonNull View rootView) {
        int viewId;
        // The root itself must be a MaterialCardView; any other view fails this cast with
        // ClassCastException before the child lookups run.
        final MaterialCardView itemRoot = (MaterialCardView) rootView;

        // Lookup order is tv_amount, tv_company, tv_date_range, tv_type; if tv_company and tv_type
        // are both missing, only tv_company is reported.
        viewId = R.id.tv_amount;
        TextView tvAmount = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvAmount == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_company;
        TextView tvCompany = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvCompany == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_date_range;
        TextView tvDateRange = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvDateRange == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_type;
        TextView tvType = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvType == null) {
            return missingId(viewId, rootView);
        }

        return new ItemInsuranceRecordBinding((MaterialCardView) rootView, itemRoot, tvAmount, tvCompany,
                tvDateRange, tvType);
    }

    @NonNull
    private static ItemInsuranceRecordBinding missingId(int viewId, @NonNull View rootView) {
        // getResourceName expands the numeric id to its package-qualified name so the thrown
        // message identifies the absent view; the method throws rather than returns.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
