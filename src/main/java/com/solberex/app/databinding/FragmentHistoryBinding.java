/*
 * Holds eleven child views of the history screen under a LinearLayout root: paging and search
 * TextViews, a DualLineChartView, a search EditText, a RecyclerView and summary TextViews. inflate
 * builds R.layout.fragment_history and passes its root to bind. bind looks up the eleven ids in
 * sequence and returns a binding only when all of them are found; otherwise it throws with the
 * resource name of the first absent id. The fields are final and set once in the private
 * constructor, so one binding always points at a single view tree.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;
import com.solberex.app.view.DualLineChartView;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnNext, btnPrev and btnSearch are declared as TextView, not Button, so bind requires only a
   * TextView or a subclass at these ids.
   */
  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnPrev;

  @NonNull
  public final TextView btnSearch;

  /**
   * Typed as the app's DualLineChartView. The view at chart_trend must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DualLineChartView chartTrend;

  @NonNull
  public final EditText etSearch;

  /**
   * Only the RecyclerView reference is stored; the binding sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView rvRecords;

  @NonNull
  public final TextView tvAvgConsumption;

  @NonNull
  public final TextView tvPageInfo;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvTotalMileage;

  @NonNull
  public final TextView tvTotalQuantity;

  /**
   * Eight of the eleven child parameters are TextViews, so the compiler does not catch misordered
   * arguments among them. bind must pass them in exactly this order.
   */
  private FragmentHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNext,
      @NonNull TextView btnPrev, @NonNull TextView btnSearch,
      @NonNull DualLineChartView chartTrend, @NonNull EditText etSearch,
      @NonNull RecyclerView rvRecords, @NonNull TextView tvAvgConsumption,
      @NonNull TextView tvPageInfo, @NonNull TextView tvTotalAmount,
      @NonNull TextView tvTotalMileage, @NonNull TextView tvTotalQuantity) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.btnSearch = btnSearch;
    this.chartTrend = chartTrend;
    this.etSearch = etSearch;
    this.rvRecords = rvRecords;
    this.tvAvgConsumption = tvAvgConsumption;
    this.tvPageInfo = tvPageInfo;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalMileage = tvTotalMileage;
    this.tvTotalQuantity = tvTotalQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root that bind needs,
    // even when a parent is given for layout parameters.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      // Runs before bind. A null parent with attachToParent true throws here, and if bind later
      // fails, the root remains attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported below.
    int id;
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

      id = R.id.btn_search;
      TextView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.chart_trend;
      // A missing chart is reported only when btn_next, btn_prev and btn_search were all found
      // before it.
      DualLineChartView chartTrend = ViewBindings.findChildViewById(rootView, id);
      if (chartTrend == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rv_records;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.tv_avg_consumption;
      TextView tvAvgConsumption = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgConsumption == null) {
        break missingId;
      }

      id = R.id.tv_page_info;
      TextView tvPageInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPageInfo == null) {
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

      id = R.id.tv_total_quantity;
      TextView tvTotalQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalQuantity == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all eleven
      // lookups have succeeded.
      return new FragmentHistoryBinding((LinearLayout) rootView, btnNext, btnPrev, btnSearch,
          chartTrend, etSearch, rvRecords, tvAvgConsumption, tvPageInfo, tvTotalAmount,
          tvTotalMileage, tvTotalQuantity);
    }
    // For example, if tv_total_quantity, checked last, is the only absent view, ten lookups
    // succeed and id ends as R.id.tv_total_quantity.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
