/*
 * Binds one gas station entry of the item_gas_station_dialog layout: a LinearLayout with five text
 * views, one named for navigation and four for name, address, distance and phone. inflate builds
 * the entry, and bind finds each view by id. It throws a NullPointerException naming the first id
 * absent. Unlike the card binding, the navigate control is a TextView and there is no itemRoot
 * field, so callers reach the root only through getRoot.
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

public final class ItemGasStationDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView, not Button, though its id names it as a navigate control.
   */
  @NonNull
  public final TextView btnStationNavigate;

  @NonNull
  public final TextView tvStationAddress;

  @NonNull
  public final TextView tvStationDistance;

  @NonNull
  public final TextView tvStationName;

  @NonNull
  public final TextView tvStationPhone;

  private ItemGasStationDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnStationNavigate, @NonNull TextView tvStationAddress,
      @NonNull TextView tvStationDistance, @NonNull TextView tvStationName,
      @NonNull TextView tvStationPhone) {
    this.rootView = rootView;
    this.btnStationNavigate = btnStationNavigate;
    this.tvStationAddress = tvStationAddress;
    this.tvStationDistance = tvStationDistance;
    this.tvStationName = tvStationName;
    this.tvStationPhone = tvStationPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGasStationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the entry gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGasStationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params, but attaching is done by hand, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_gas_station_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGasStationDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, in the order navigate, address, distance, name, phone. If only
    // tv_station_phone is absent, four lookups succeed and the break leaves R.id.tv_station_phone
    // in id.
    missingId: {
      id = R.id.btn_station_navigate;
      TextView btnStationNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnStationNavigate == null) {
        break missingId;
      }

      id = R.id.tv_station_address;
      TextView tvStationAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvStationAddress == null) {
        break missingId;
      }

      id = R.id.tv_station_distance;
      TextView tvStationDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvStationDistance == null) {
        break missingId;
      }

      id = R.id.tv_station_name;
      TextView tvStationName = ViewBindings.findChildViewById(rootView, id);
      if (tvStationName == null) {
        break missingId;
      }

      id = R.id.tv_station_phone;
      TextView tvStationPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvStationPhone == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed, so a root of another type surfaces as a
      // ClassCastException, not as a missing-id error.
      return new ItemGasStationDialogBinding((LinearLayout) rootView, btnStationNavigate,
          tvStationAddress, tvStationDistance, tvStationName, tvStationPhone);
    }
    // Turns the numeric id into its resource name so the message states which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
