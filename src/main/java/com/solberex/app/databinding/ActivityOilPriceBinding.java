/*
 * Gives typed access to the views of the oil price screen layout, whose root is a ScrollView.
 * inflate creates the layout and can attach it to a parent before passing the root to bind. bind
 * resolves eight child ids in order and either builds the binding or throws naming the first id it
 * could not find.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class ActivityOilPriceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final View banner;

  /**
   * The three fuel price TextViews below are separate fields, so a caller fills each one by its
   * own reference.
   */
  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final TextView tvGasStationLink;

  @NonNull
  public final TextView tvPrice92;

  @NonNull
  public final TextView tvPrice95;

  @NonNull
  public final TextView tvPrice98;

  /**
   * Private, so each instance is created by bind after all eight lookups succeeded.
   */
  private ActivityOilPriceBinding(@NonNull ScrollView rootView, @NonNull View banner,
      @NonNull LinearLayout priceContainer, @NonNull TextView tvCity, @NonNull TextView tvCopyright,
      @NonNull TextView tvGasStationLink, @NonNull TextView tvPrice92, @NonNull TextView tvPrice95,
      @NonNull TextView tvPrice98) {
    this.rootView = rootView;
    this.banner = banner;
    this.priceContainer = priceContainer;
    this.tvCity = tvCity;
    this.tvCopyright = tvCopyright;
    this.tvGasStationLink = tvGasStationLink;
    this.tvPrice92 = tvPrice92;
    this.tvPrice95 = tvPrice95;
    this.tvPrice98 = tvPrice98;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOilPriceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller must add getRoot to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOilPriceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches with addView rather than through the inflater; attachToParent as true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_oil_price, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOilPriceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup so a break leaves it holding the failed id. If
      // price_container is the first one missing, id equals R.id.price_container at the throw.
      id = R.id.banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.price_container;
      LinearLayout priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.tv_city;
      TextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.tv_gas_station_link;
      TextView tvGasStationLink = ViewBindings.findChildViewById(rootView, id);
      if (tvGasStationLink == null) {
        break missingId;
      }

      id = R.id.tv_price_92;
      TextView tvPrice92 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice92 == null) {
        break missingId;
      }

      id = R.id.tv_price_95;
      TextView tvPrice95 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice95 == null) {
        break missingId;
      }

      id = R.id.tv_price_98;
      TextView tvPrice98 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice98 == null) {
        break missingId;
      }

      // The cast to ScrollView throws ClassCastException if bind was given some other root
      // containing these ids.
      return new ActivityOilPriceBinding((ScrollView) rootView, banner, priceContainer, tvCity,
          tvCopyright, tvGasStationLink, tvPrice92, tvPrice95, tvPrice98);
    }
    // Builds the message from the full resource name of the missing id; throwing keeps bind from
    // ever returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
