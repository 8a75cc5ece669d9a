/*
 * Binds one forecast row: a LinearLayout with three text views for date, temperature and weather.
 * inflate builds the row, and bind resolves each view by id in that order. It throws a
 * NullPointerException naming the first id it cannot find, so a layout that lacks one of these ids
 * fails at bind rather than later at use.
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

public final class ItemForecastRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRowDate;

  @NonNull
  public final TextView tvRowTemp;

  @NonNull
  public final TextView tvRowWeather;

  private ItemForecastRowBinding(@NonNull LinearLayout rootView, @NonNull TextView tvRowDate,
      @NonNull TextView tvRowTemp, @NonNull TextView tvRowWeather) {
    this.rootView = rootView;
    this.tvRowDate = tvRowDate;
    this.tvRowTemp = tvRowTemp;
    this.tvRowWeather = tvRowWeather;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemForecastRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the row gets no parent layout params. Passing a list as parent to
    // the other overload gives it params from that list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemForecastRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating, so parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_forecast_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemForecastRowBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup jump to the shared error path below, with id already set to
    // the failing id.
    missingId: {
      id = R.id.tv_row_date;
      TextView tvRowDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRowDate == null) {
        break missingId;
      }

      id = R.id.tv_row_temp;
      TextView tvRowTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvRowTemp == null) {
        break missingId;
      }

      id = R.id.tv_row_weather;
      TextView tvRowWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvRowWeather == null) {
        break missingId;
      }

      // The cast runs only after all three lookups succeed, so a wrong root type surfaces as a
      // ClassCastException, not as a missing-id error.
      return new ItemForecastRowBinding((LinearLayout) rootView, tvRowDate, tvRowTemp,
          tvRowWeather);
    }
    // Resolves the failing id to a package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
