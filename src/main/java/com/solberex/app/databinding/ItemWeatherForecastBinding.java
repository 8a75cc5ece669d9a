/*
 * Wraps an inflated weather-forecast row whose LinearLayout root contains a date text view and a
 * summary text view. inflate creates the tree and passes it to bind; bind resolves both ids in
 * order and builds the holder, or throws via missingId, naming the first id not found.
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
 * Binding for {@code item_weather_forecast.xml}.
 *
 * <p>Root: {@link android.widget.LinearLayout}</p>
 * <p>Fields: {@link #tvForecastDate}, {@link #tvForecastSummary}</p>
 */
public final class ItemWeatherForecastBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvForecastDate;
    @NonNull
    public final TextView tvForecastSummary;

    private ItemWeatherForecastBinding(@NonNull LinearLayout rootView, @NonNull TextView tvForecastDate,
            @NonNull TextView tvForecastSummary) {
        this.rootView = rootView;
        this.tvForecastDate = tvForecastDate;
        this.tvForecastSummary = tvForecastSummary;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWeatherForecastBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the returned row is detached and the root's layout params
        // are not applied against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWeatherForecastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attachment is done by addView below instead of by the inflater; a null parent with
        // attachToParent true throws a NullPointerException there.
        View root = inflater.inflate(R.layout.item_weather_forecast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWeatherForecastBinding bind(@NonNull View rootView) {
        int viewId;
        // tv_forecast_date is looked up first, so if both ids are missing the message names
        // tv_forecast_date.
        viewId = R.id.tv_forecast_date;
        TextView tvForecastDate = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvForecastDate == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_forecast_summary;
        TextView tvForecastSummary = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvForecastSummary == null) {
            return missingId(viewId, rootView);
        }

        // The root is cast only after both lookups succeed, so a non-LinearLayout root holding
        // both ids fails here with ClassCastException.
        return new ItemWeatherForecastBinding((LinearLayout) rootView, tvForecastDate, tvForecastSummary);
    }

    @NonNull
    private static ItemWeatherForecastBinding missingId(int viewId, @NonNull View rootView) {
        // Resolves the int id to its full resource name for the message; the method always throws,
        // and its return type only lets bind return its call.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
