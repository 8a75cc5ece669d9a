/*
 * Holds typed references to the views of the maintenance history layout: a RecyclerView, two text
 * views named as next and previous buttons, and five text views for count, last date, next
 * mileage, total cost and page info. Both inflate overloads build the view tree and pass it to
 * bind. bind looks up each child by its id and throws a NullPointerException naming the first id
 * it cannot find. After construction the instance holds only final references, which callers read
 * through the public fields and getRoot.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class FragmentMaintenanceHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnPrev;

  @NonNull
  public final RecyclerView rvMaintenance;

  @NonNull
  public final TextView tvLastDate;

  @NonNull
  public final TextView tvMaintenanceCount;

  @NonNull
  public final TextView tvNextMileage;

  @NonNull
  public final TextView tvPageInfo;

  @NonNull
  public final TextView tvTotalCost;

  private FragmentMaintenanceHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnNext, @NonNull TextView btnPrev,
      @NonNull RecyclerView rvMaintenance, @NonNull TextView tvLastDate,
      @NonNull TextView tvMaintenanceCount, @NonNull TextView tvNextMileage,
      @NonNull TextView tvPageInfo, @NonNull TextView tvTotalCost) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.rvMaintenance = rvMaintenance;
    this.tvLastDate = tvLastDate;
    this.tvMaintenanceCount = tvMaintenanceCount;
    this.tvNextMileage = tvNextMileage;
    this.tvPageInfo = tvPageInfo;
    this.tvTotalCost = tvTotalCost;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaintenanceHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaintenanceHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even when not attaching so the inflater can build layout params for the
    // root from it. Attaching is then done by hand below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_maintenance_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaintenanceHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so a break out of this block leaves id holding
    // the first id not found. Lookups run in the fixed order written here: with btn_next present
    // and btn_prev absent, the error names btn_prev.
    missingId: {
      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      TextView btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.rv_maintenance;
      RecyclerView rvMaintenance = ViewBindings.findChildViewById(rootView, id);
      if (rvMaintenance == null) {
        break missingId;
      }

      id = R.id.tv_last_date;
      TextView tvLastDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastDate == null) {
        break missingId;
      }

      id = R.id.tv_maintenance_count;
      TextView tvMaintenanceCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceCount == null) {
        break missingId;
      }

      id = R.id.tv_next_mileage;
      TextView tvNextMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvNextMileage == null) {
        break missingId;
      }

      id = R.id.tv_page_info;
      TextView tvPageInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPageInfo == null) {
        break missingId;
      }

      id = R.id.tv_total_cost;
      TextView tvTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCost == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed, so a root that is not a LinearLayout
      // surfaces as a ClassCastException, not as a missing-id error.
      return new FragmentMaintenanceHistoryBinding((LinearLayout) rootView, btnNext, btnPrev,
          rvMaintenance, tvLastDate, tvMaintenanceCount, tvNextMileage, tvPageInfo, tvTotalCost);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name of
    // the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
