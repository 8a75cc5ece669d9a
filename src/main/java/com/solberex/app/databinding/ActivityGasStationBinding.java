/*
 * Binds the activity_gas_station layout's RecyclerView, SwipeRefreshLayout and header TextView to
 * typed fields. The inflate overloads inflate the layout and pass its root to bind. bind finds the
 * three views in order and either builds the binding or throws, naming the first absent id.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class ActivityGasStationBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RecyclerView rvGasStations;

  public final SwipeRefreshLayout srlRefresh;

  public final TextView tvHeader;

  /**
   * Only bind calls this constructor, after checking each view, so no field is null.
   */
  private ActivityGasStationBinding(LinearLayout rootView, RecyclerView rvGasStations,
      SwipeRefreshLayout srlRefresh, TextView tvHeader) {
    this.rootView = rootView;
    this.rvGasStations = rvGasStations;
    this.srlRefresh = srlRefresh;
    this.tvHeader = tvHeader;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityGasStationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is applied by addView after inflation rather than by the inflater; a null
   * parent with true throws at addView.
   */
  public static ActivityGasStationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_gas_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityGasStationBinding bind(View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.rv_gas_stations;
      // findChildViewById is generic, so a view with this id but a different class fails with
      // ClassCastException on assignment rather than coming back null.
      RecyclerView rvGasStations = ViewBindings.findChildViewById(rootView, id);
      if (rvGasStations == null) {
        break missingId;
      }

      id = R.id.srl_refresh;
      SwipeRefreshLayout srlRefresh = ViewBindings.findChildViewById(rootView, id);
      if (srlRefresh == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityGasStationBinding((LinearLayout) rootView, rvGasStations, srlRefresh,
          tvHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
