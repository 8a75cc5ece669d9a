/*
 * Wraps an inflated history-row layout so callers reach its LinearLayout root and six text views
 * through typed fields instead of repeated id lookups. Both inflate overloads funnel into bind,
 * which checks each required child id in a fixed order and builds the object only when all are
 * present; otherwise missingId throws. Every field is final, so one instance stays tied to the one
 * view tree it was built from.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

/**
 * Binding for {@code item_history_record.xml}.
 *
 * <p>Root: {@link android.widget.LinearLayout}</p>
 * <p>Fields: {@link #itemRoot}, {@link #rowContainer}, {@link #tvAmount}, {@link #tvDate},
 * {@link #tvKmPerLitre}, {@link #tvMileage}, {@link #tvQuantity}, {@link #tvUnitPrice}</p>
 */
public final class ItemHistoryRecordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView: bind casts the root once and passes that reference in twice, so
     * itemRoot and getRoot() always return one view.
     */
    @NonNull
    public final LinearLayout itemRoot;
    /**
     * Found by the id row_container below the root; if it is absent, bind throws before
     * construction and no binding exists.
     */
    @NonNull
    public final LinearLayout rowContainer;
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvKmPerLitre;
    @NonNull
    public final TextView tvMileage;
    @NonNull
    public final TextView tvQuantity;
    @NonNull
    public final TextView tvUnitPrice;

    private ItemHistoryRecordBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemRoot,
            @NonNull LinearLayout rowContainer, @NonNull TextView tvAmount, @NonNull TextView tvDate,
            @NonNull TextView tvKmPerLitre, @NonNull TextView tvMileage, @NonNull TextView tvQuantity,
            @NonNull TextView tvUnitPrice) {
        this.rootView = rootView;
        this.itemRoot = itemRoot;
        this.rowContainer = rowContainer;
        this.tvAmount = tvAmount;
        this.tvDate = tvDate;
        this.tvKmPerLitre = tvKmPerLitre;
        this.tvMileage = tvMileage;
        this.tvQuantity = tvQuantity;
        this.tvUnitPrice = tvUnitPrice;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the XML root's layout params are not resolved against any
     * container; use the three-argument form when the target parent is known.
     */
    @NonNull
    public static ItemHistoryRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHistoryRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach false even when the caller asked to attach, so the parent only
        // supplies layout params and addView below does the attaching; attachToParent true
        // therefore needs a non-null parent, or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.item_history_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHistoryRecordBinding bind(@NonNull View rootView) {
        int viewId;
        // The cast runs before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException before missing children are checked.
        final LinearLayout itemRoot = (LinearLayout) rootView;

        // Ids are checked in this order and the first missing one ends the method; with both
        // tv_amount and tv_date absent, the exception names only tv_amount.
        viewId = R.id.row_container;
        LinearLayout rowContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, viewId);
        if (rowContainer == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_amount;
        TextView tvAmount = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvAmount == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_date;
        TextView tvDate = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvDate == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_km_per_litre;
        TextView tvKmPerLitre = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvKmPerLitre == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_mileage;
        TextView tvMileage = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvMileage == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_quantity;
        TextView tvQuantity = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvQuantity == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_unit_price;
        TextView tvUnitPrice = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvUnitPrice == null) {
            return missingId(viewId, rootView);
        }

        return new ItemHistoryRecordBinding((LinearLayout) rootView, itemRoot, rowContainer, tvAmount, tvDate,
                tvKmPerLitre, tvMileage, tvQuantity, tvUnitPrice);
    }

    /**
     * Never returns normally; the return type only lets bind() write "return missingId(...)". The
     * message holds the full resource name, e.g. "com.solberex.app:id/tv_amount".
     */
    @NonNull
    private static ItemHistoryRecordBinding missingId(int viewId, @NonNull View rootView) {
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
