/*
 * Binds the maintenance-entry form layout to typed view references. inflate builds
 * R.layout.fragment_maintenance_add and passes the tree to bind. bind looks up fifteen child views
 * by ID: a Button, nine CheckBoxes, four EditTexts and a Spinner. The constructor stores them in
 * public final fields with the ScrollView root. bind throws on the first ID it cannot find, so no
 * instance is created with a missing field.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

/**
 * References are fixed once bound; reading checked states or typed text is done through these
 * fields by callers.
 */
public final class FragmentMaintenanceAddBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final CheckBox cbAirFilter;

  @NonNull
  public final CheckBox cbBattery;

  @NonNull
  public final CheckBox cbBrakeOil;

  @NonNull
  public final CheckBox cbCoolant;

  @NonNull
  public final CheckBox cbDriveBelt;

  @NonNull
  public final CheckBox cbEngineOil;

  @NonNull
  public final CheckBox cbGearOil;

  @NonNull
  public final CheckBox cbOilFilter;

  @NonNull
  public final CheckBox cbSparkPlug;

  @NonNull
  public final EditText etCost;

  @NonNull
  public final EditText etDate;

  @NonNull
  public final EditText etMileage;

  @NonNull
  public final EditText etOther;

  @NonNull
  public final Spinner spinnerInterval;

  /**
   * Private, so instances exist only through bind, which passes its fifteen checked views in this
   * order.
   */
  private FragmentMaintenanceAddBinding(@NonNull ScrollView rootView, @NonNull Button btnAdd,
      @NonNull CheckBox cbAirFilter, @NonNull CheckBox cbBattery, @NonNull CheckBox cbBrakeOil,
      @NonNull CheckBox cbCoolant, @NonNull CheckBox cbDriveBelt, @NonNull CheckBox cbEngineOil,
      @NonNull CheckBox cbGearOil, @NonNull CheckBox cbOilFilter, @NonNull CheckBox cbSparkPlug,
      @NonNull EditText etCost, @NonNull EditText etDate, @NonNull EditText etMileage,
      @NonNull EditText etOther, @NonNull Spinner spinnerInterval) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.cbAirFilter = cbAirFilter;
    this.cbBattery = cbBattery;
    this.cbBrakeOil = cbBrakeOil;
    this.cbCoolant = cbCoolant;
    this.cbDriveBelt = cbDriveBelt;
    this.cbEngineOil = cbEngineOil;
    this.cbGearOil = cbGearOil;
    this.cbOilFilter = cbOilFilter;
    this.cbSparkPlug = cbSparkPlug;
    this.etCost = etCost;
    this.etDate = etDate;
    this.etMileage = etMileage;
    this.etOther = etOther;
    this.spinnerInterval = spinnerInterval;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaintenanceAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach; the caller is left to place
    // the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaintenanceAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always refused here so that the explicit addView below is the only place the
    // root joins the parent.
    View root = inflater.inflate(R.layout.fragment_maintenance_add, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaintenanceAddBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Any null lookup breaks out of this block to the error code, skipping the constructor call.
    missingId: {
      // id is updated before every lookup so a break leaves it naming the view that was missing.
      // If cb_coolant is absent, id is R.id.cb_coolant when the block exits.
      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.cb_air_filter;
      CheckBox cbAirFilter = ViewBindings.findChildViewById(rootView, id);
      if (cbAirFilter == null) {
        break missingId;
      }

      id = R.id.cb_battery;
      CheckBox cbBattery = ViewBindings.findChildViewById(rootView, id);
      if (cbBattery == null) {
        break missingId;
      }

      id = R.id.cb_brake_oil;
      CheckBox cbBrakeOil = ViewBindings.findChildViewById(rootView, id);
      if (cbBrakeOil == null) {
        break missingId;
      }

      id = R.id.cb_coolant;
      CheckBox cbCoolant = ViewBindings.findChildViewById(rootView, id);
      if (cbCoolant == null) {
        break missingId;
      }

      id = R.id.cb_drive_belt;
      CheckBox cbDriveBelt = ViewBindings.findChildViewById(rootView, id);
      if (cbDriveBelt == null) {
        break missingId;
      }

      id = R.id.cb_engine_oil;
      CheckBox cbEngineOil = ViewBindings.findChildViewById(rootView, id);
      if (cbEngineOil == null) {
        break missingId;
      }

      id = R.id.cb_gear_oil;
      CheckBox cbGearOil = ViewBindings.findChildViewById(rootView, id);
      if (cbGearOil == null) {
        break missingId;
      }

      id = R.id.cb_oil_filter;
      CheckBox cbOilFilter = ViewBindings.findChildViewById(rootView, id);
      if (cbOilFilter == null) {
        break missingId;
      }

      id = R.id.cb_spark_plug;
      CheckBox cbSparkPlug = ViewBindings.findChildViewById(rootView, id);
      if (cbSparkPlug == null) {
        break missingId;
      }

      id = R.id.et_cost;
      EditText etCost = ViewBindings.findChildViewById(rootView, id);
      if (etCost == null) {
        break missingId;
      }

      id = R.id.et_date;
      EditText etDate = ViewBindings.findChildViewById(rootView, id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.et_mileage;
      EditText etMileage = ViewBindings.findChildViewById(rootView, id);
      if (etMileage == null) {
        break missingId;
      }

      id = R.id.et_other;
      EditText etOther = ViewBindings.findChildViewById(rootView, id);
      if (etOther == null) {
        break missingId;
      }

      // The final lookup; once it passes, all fifteen views are known to be non-null.
      id = R.id.spinner_interval;
      Spinner spinnerInterval = ViewBindings.findChildViewById(rootView, id);
      if (spinnerInterval == null) {
        break missingId;
      }

      // Casting the root to ScrollView throws ClassCastException if the layout's top view is
      // another type.
      return new FragmentMaintenanceAddBinding((ScrollView) rootView, btnAdd, cbAirFilter, cbBattery,
          cbBrakeOil, cbCoolant, cbDriveBelt, cbEngineOil, cbGearOil, cbOilFilter, cbSparkPlug,
          etCost, etDate, etMileage, etOther, spinnerInterval);
    }
    // getResourceName gives the full resource name for the failing ID, which goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
