/*
 * Turns the home screen layout into typed view references. inflate builds the view tree from
 * R.layout.fragment_home and hands it to bind, which finds each of the thirty-four child views by
 * ID. The private constructor then stores those views in public final fields, next to the
 * ScrollView root. Instances come only from inflate or bind, and bind throws as soon as one ID is
 * not found, so every instance holds a reference for each field. getRoot returns the top of the
 * tree for callers that need the whole view.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

/**
 * Holds no state other than view references fixed at bind time; callers change what the views
 * show, not which views the fields point to.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The top of the inflated tree; bind casts the view it receives to ScrollView before storing it
   * here.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Found under the root by R.id.grid_shortcuts; bind checks it before any other view, so it is
   * reported first if several are missing.
   */
  @NonNull
  public final GridLayout gridShortcuts;

  /**
   * The four shortcut fields are LinearLayouts rather than single widgets, so bind matches each ID
   * against a container view.
   */
  @NonNull
  public final LinearLayout shortcutAdd;

  @NonNull
  public final LinearLayout shortcutAnalysis;

  @NonNull
  public final LinearLayout shortcutCost;

  @NonNull
  public final LinearLayout shortcutOther;

  /**
   * Each TextView field below is bound from the ID written in snake case that matches its name,
   * for example tvAvgConsumption from R.id.tv_avg_consumption.
   */
  @NonNull
  public final TextView tvAvgConsumption;

  @NonNull
  public final TextView tvAvgCost;

  @NonNull
  public final TextView tvBikeName;

  @NonNull
  public final TextView tvBikeTag;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvForecastLink;

  @NonNull
  public final TextView tvFuelCount;

  @NonNull
  public final TextView tvGasStationLink;

  @NonNull
  public final TextView tvGreeting;

  @NonNull
  public final TextView tvLastAmount;

  @NonNull
  public final TextView tvLastFuelConsumption;

  @NonNull
  public final TextView tvLastFuelDate;

  @NonNull
  public final TextView tvLastMileage;

  @NonNull
  public final TextView tvLastQuantity;

  @NonNull
  public final TextView tvLastUnitPrice;

  @NonNull
  public final TextView tvMaintenanceInfo;

  @NonNull
  public final TextView tvMaintenanceStatus;

  @NonNull
  public final TextView tvMileageSummary;

  @NonNull
  public final TextView tvOil92;

  @NonNull
  public final TextView tvOil95;

  @NonNull
  public final TextView tvOil98;

  @NonNull
  public final TextView tvOilChangeInfo;

  @NonNull
  public final TextView tvOilChangeStatus;

  @NonNull
  public final TextView tvOilProvince;

  @NonNull
  public final TextView tvTodayTemp;

  @NonNull
  public final TextView tvTodayWeather;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvTotalMileage;

  @NonNull
  public final TextView tvVehicleAge;

  /**
   * Private, so bind is the only way in; it passes views that it has already checked for null, in
   * the same order as this parameter list.
   */
  private FragmentHomeBinding(@NonNull ScrollView rootView, @NonNull GridLayout gridShortcuts,
      @NonNull LinearLayout shortcutAdd, @NonNull LinearLayout shortcutAnalysis,
      @NonNull LinearLayout shortcutCost, @NonNull LinearLayout shortcutOther,
      @NonNull TextView tvAvgConsumption, @NonNull TextView tvAvgCost, @NonNull TextView tvBikeName,
      @NonNull TextView tvBikeTag, @NonNull TextView tvDate, @NonNull TextView tvForecastLink,
      @NonNull TextView tvFuelCount, @NonNull TextView tvGasStationLink,
      @NonNull TextView tvGreeting, @NonNull TextView tvLastAmount,
      @NonNull TextView tvLastFuelConsumption, @NonNull TextView tvLastFuelDate,
      @NonNull TextView tvLastMileage, @NonNull TextView tvLastQuantity,
      @NonNull TextView tvLastUnitPrice, @NonNull TextView tvMaintenanceInfo,
      @NonNull TextView tvMaintenanceStatus, @NonNull TextView tvMileageSummary,
      @NonNull TextView tvOil92, @NonNull TextView tvOil95, @NonNull TextView tvOil98,
      @NonNull TextView tvOilChangeInfo, @NonNull TextView tvOilChangeStatus,
      @NonNull TextView tvOilProvince, @NonNull TextView tvTodayTemp,
      @NonNull TextView tvTodayWeather, @NonNull TextView tvTotalAmount,
      @NonNull TextView tvTotalMileage, @NonNull TextView tvVehicleAge) {
    this.rootView = rootView;
    this.gridShortcuts = gridShortcuts;
    this.shortcutAdd = shortcutAdd;
    this.shortcutAnalysis = shortcutAnalysis;
    this.shortcutCost = shortcutCost;
    this.shortcutOther = shortcutOther;
    this.tvAvgConsumption = tvAvgConsumption;
    this.tvAvgCost = tvAvgCost;
    this.tvBikeName = tvBikeName;
    this.tvBikeTag = tvBikeTag;
    this.tvDate = tvDate;
    this.tvForecastLink = tvForecastLink;
    this.tvFuelCount = tvFuelCount;
    this.tvGasStationLink = tvGasStationLink;
    this.tvGreeting = tvGreeting;
    this.tvLastAmount = tvLastAmount;
    this.tvLastFuelConsumption = tvLastFuelConsumption;
    this.tvLastFuelDate = tvLastFuelDate;
    this.tvLastMileage = tvLastMileage;
    this.tvLastQuantity = tvLastQuantity;
    this.tvLastUnitPrice = tvLastUnitPrice;
    this.tvMaintenanceInfo = tvMaintenanceInfo;
    this.tvMaintenanceStatus = tvMaintenanceStatus;
    this.tvMileageSummary = tvMileageSummary;
    this.tvOil92 = tvOil92;
    this.tvOil95 = tvOil95;
    this.tvOil98 = tvOil98;
    this.tvOilChangeInfo = tvOilChangeInfo;
    this.tvOilChangeStatus = tvOilChangeStatus;
    this.tvOilProvince = tvOilProvince;
    this.tvTodayTemp = tvTodayTemp;
    this.tvTodayWeather = tvTodayWeather;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalMileage = tvTotalMileage;
    this.tvVehicleAge = tvVehicleAge;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView stored at construction, typed narrower than the View the
    // ViewBinding interface declares.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root's layout parameters cannot come from a
    // container and the caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater but attachToParent is passed as false, so the parent can
    // supply layout parameters while adding is left to the next step.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it; a
    // null parent with false is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // The tree is bound only after any attach, so a missing view throws after the root has already
    // been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A labeled block instead of nested ifs: each failed lookup breaks out to the error code
    // below, and reaching the return means all thirty-four views were found.
    missingId: {
      // id is set before each lookup so that after a break it still holds the ID that failed. If
      // tv_date is absent, the nine lookups before it succeed, id is R.id.tv_date at the break,
      // and the message names tv_date.
      id = R.id.grid_shortcuts;
      // findChildViewById searches below rootView and returns null when no view has the ID; the
      // result is assigned straight to the typed local.
      GridLayout gridShortcuts = ViewBindings.findChildViewById(rootView, id);
      if (gridShortcuts == null) {
        break missingId;
      }

      id = R.id.shortcut_add;
      LinearLayout shortcutAdd = ViewBindings.findChildViewById(rootView, id);
      if (shortcutAdd == null) {
        break missingId;
      }

      id = R.id.shortcut_analysis;
      LinearLayout shortcutAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (shortcutAnalysis == null) {
        break missingId;
      }

      id = R.id.shortcut_cost;
      LinearLayout shortcutCost = ViewBindings.findChildViewById(rootView, id);
      if (shortcutCost == null) {
        break missingId;
      }

      id = R.id.shortcut_other;
      LinearLayout shortcutOther = ViewBindings.findChildViewById(rootView, id);
      if (shortcutOther == null) {
        break missingId;
      }

      id = R.id.tv_avg_consumption;
      TextView tvAvgConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgConsumption == null) {
        break missingId;
      }

      id = R.id.tv_avg_cost;
      TextView tvAvgCost = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgCost == null) {
        break missingId;
      }

      id = R.id.tv_bike_name;
      TextView tvBikeName = ViewBindings.findChildViewById(rootView, id);
      if (tvBikeName == null) {
        break missingId;
      }

      id = R.id.tv_bike_tag;
      TextView tvBikeTag = ViewBindings.findChildViewById(rootView, id);
      if (tvBikeTag == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_forecast_link;
      TextView tvForecastLink = ViewBindings.findChildViewById(rootView, id);
      if (tvForecastLink == null) {
        break missingId;
      }

      id = R.id.tv_fuel_count;
      TextView tvFuelCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFuelCount == null) {
        break missingId;
      }

      id = R.id.tv_gas_station_link;
      TextView tvGasStationLink = ViewBindings.findChildViewById(rootView, id);
      if (tvGasStationLink == null) {
        break missingId;
      }

      id = R.id.tv_greeting;
      TextView tvGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvGreeting == null) {
        break missingId;
      }

      id = R.id.tv_last_amount;
      TextView tvLastAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvLastAmount == null) {
        break missingId;
      }

      id = R.id.tv_last_fuel_consumption;
      TextView tvLastFuelConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvLastFuelConsumption == null) {
        break missingId;
      }

      id = R.id.tv_last_fuel_date;
      TextView tvLastFuelDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastFuelDate == null) {
        break missingId;
      }

      id = R.id.tv_last_mileage;
      TextView tvLastMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvLastMileage == null) {
        break missingId;
      }

      id = R.id.tv_last_quantity;
      TextView tvLastQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvLastQuantity == null) {
        break missingId;
      }

      id = R.id.tv_last_unit_price;
      TextView tvLastUnitPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUnitPrice == null) {
        break missingId;
      }

      id = R.id.tv_maintenance_info;
      TextView tvMaintenanceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceInfo == null) {
        break missingId;
      }

      id = R.id.tv_maintenance_status;
      TextView tvMaintenanceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceStatus == null) {
        break missingId;
      }

      id = R.id.tv_mileage_summary;
      TextView tvMileageSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvMileageSummary == null) {
        break missingId;
      }

      id = R.id.tv_oil_92;
      TextView tvOil92 = ViewBindings.findChildViewById(rootView, id);
      if (tvOil92 == null) {
        break missingId;
      }

      id = R.id.tv_oil_95;
      TextView tvOil95 = ViewBindings.findChildViewById(rootView, id);
      if (tvOil95 == null) {
        break missingId;
      }

      id = R.id.tv_oil_98;
      TextView tvOil98 = ViewBindings.findChildViewById(rootView, id);
      if (tvOil98 == null) {
        break missingId;
      }

      id = R.id.tv_oil_change_info;
      TextView tvOilChangeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOilChangeInfo == null) {
        break missingId;
      }

      id = R.id.tv_oil_change_status;
      TextView tvOilChangeStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOilChangeStatus == null) {
        break missingId;
      }

      id = R.id.tv_oil_province;
      TextView tvOilProvince = ViewBindings.findChildViewById(rootView, id);
      if (tvOilProvince == null) {
        break missingId;
      }

      id = R.id.tv_today_temp;
      TextView tvTodayTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayTemp == null) {
        break missingId;
      }

      id = R.id.tv_today_weather;
      TextView tvTodayWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayWeather == null) {
        break missingId;
      }

      id = R.id.tv_total_amount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) {
        break missingId;
      }

      id = R.id.tv_total_mileage;
      TextView tvTotalMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalMileage == null) {
        break missingId;
      }

      // The last check; if it passes, control falls through to the constructor call rather than to
      // the error code.
      id = R.id.tv_vehicle_age;
      TextView tvVehicleAge = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleAge == null) {
        break missingId;
      }

      // The root is cast here and not checked, so a root that is not a ScrollView throws
      // ClassCastException, even when every child was found.
      return new FragmentHomeBinding((ScrollView) rootView, gridShortcuts, shortcutAdd,
          shortcutAnalysis, shortcutCost, shortcutOther, tvAvgConsumption, tvAvgCost, tvBikeName,
          tvBikeTag, tvDate, tvForecastLink, tvFuelCount, tvGasStationLink, tvGreeting, tvLastAmount,
          tvLastFuelConsumption, tvLastFuelDate, tvLastMileage, tvLastQuantity, tvLastUnitPrice,
          tvMaintenanceInfo, tvMaintenanceStatus, tvMileageSummary, tvOil92, tvOil95, tvOil98,
          tvOilChangeInfo, tvOilChangeStatus, tvOilProvince, tvTodayTemp, tvTodayWeather,
          tvTotalAmount, tvTotalMileage, tvVehicleAge);
    }
    // Reached only through a break; getResourceName turns the int ID into its full resource name,
    // so the message shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a caller never gets a binding whose fields are partly null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
