/*
 * Wraps an inflated maintenance-row card, exposing the MaterialCardView root and four text views
 * for cost, date, mileage and projects. Both inflate overloads end in bind, which resolves every
 * required child id in turn and constructs the holder only after all are found; a missing id makes
 * missingId throw. The fields are final, so one instance stays tied to one view tree.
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
 * Binding for {@code item_maintenance_record.xml}.
 *
 * <p>Root: {@link MaterialCardView}</p>
 * <p>Fields: {@link #itemCard}, {@link #tvCost}, {@link #tvDate}, {@link #tvMileage},
 * {@link #tvProjects}</p>
 */
public final class ItemMaintenanceRecordBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    /**
     * Refers to the root card itself, the same object getRoot() returns.
     */
    @NonNull
    public final MaterialCardView itemCard;
    @NonNull
    public final TextView tvCost;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvMileage;
    @NonNull
    public final TextView tvProjects;

    private ItemMaintenanceRecordBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView itemCard,
            @NonNull TextView tvCost, @NonNull TextView tvDate, @NonNull TextView tvMileage,
            @NonNull TextView tvProjects) {
        this.rootView = rootView;
        this.itemCard = itemCard;
        this.tvCost = tvCost;
        this.tvDate = tvDate;
        this.tvMileage = tvMileage;
        this.tvProjects = tvProjects;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMaintenanceRecordBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent; the result is detached and its root layout
        // params are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMaintenanceRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is handled here rather than by the inflater; passing true with a null
        // parent reaches parent.addView and throws a NullPointerException.
        View root = inflater.inflate(R.layout.item_maintenance_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMaintenanceRecordBinding bind(@NonNull View rootView) {
        int viewId;
        final MaterialCardView itemCard = (MaterialCardView) rootView;

        // Each lookup stops the method at the first absent id; with tv_date and tv_mileage both
        // absent, the exception names tv_date because it is checked first.
        viewId = R.id.tv_cost;
        TextView tvCost = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvCost == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_date;
        TextView tvDate = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvDate == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_mileage;
        TextView tvMileage = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvMileage == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_projects;
        TextView tvProjects = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvProjects == null) {
            return missingId(viewId, rootView);
        }

        return new ItemMaintenanceRecordBinding((MaterialCardView) rootView, itemCard, tvCost, tvDate, tvMileage,
                tvProjects);
    }

    @NonNull
    private static ItemMaintenanceRecordBinding missingId(int viewId, @NonNull View rootView) {
        // Turns the numeric id into its package-qualified resource name for the message, then
        // always throws; the declared return type exists only so bind can write return
        // missingId(...).
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
