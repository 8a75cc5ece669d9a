/*
 * Wraps the weather forecast dialog layout, holding its root LinearLayout, a forecastContainer
 * LinearLayout and the city TextView. inflate builds the tree, and bind looks up both children by
 * id. bind returns a binding whose fields are all non-null, or throws a NullPointerException that
 * names the absent id.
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

public final class DialogWeatherForecastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout rather than a text view, found through R.id.forecast_container.
   */
  @NonNull
  public final LinearLayout forecastContainer;

  @NonNull
  public final TextView tvDialogCity;

  private DialogWeatherForecastBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout forecastContainer, @NonNull TextView tvDialogCity) {
    this.rootView = rootView;
    this.forecastContainer = forecastContainer;
    this.tvDialogCity = tvDialogCity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWeatherForecastBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and attachToParent false, so the root receives no layout
    // parameters from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWeatherForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_weather_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWeatherForecastBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported below.
    int id;
    missingId: {
      id = R.id.forecast_container;
      LinearLayout forecastContainer = ViewBindings.findChildViewById(rootView, id);
      if (forecastContainer == null) {
        break missingId;
      }

      // Reached only when forecast_container was found. If tv_dialog_city is then missing, id
      // holds R.id.tv_dialog_city for the message.
      id = R.id.tv_dialog_city;
      TextView tvDialogCity = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogCity == null) {
        break missingId;
      }

      return new DialogWeatherForecastBinding((LinearLayout) rootView, forecastContainer,
          tvDialogCity);
    }
    // getResourceName on the root's Resources converts the numeric id into a readable resource
    // name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
