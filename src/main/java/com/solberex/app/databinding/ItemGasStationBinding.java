/*
 * Binds a gas station card: a MaterialCardView root holding a navigate button, an icon, and text
 * views for name, address, distance and phone. inflate builds the card, and bind resolves six
 * children by id in a fixed order. It throws a NullPointerException with the resource name of the
 * first child absent. The card root appears both as getRoot and as itemRoot, which are the same
 * object.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.solberex.app.R;

public final class ItemGasStationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button btnNavigate;

  /**
   * Same instance as rootView, obtained by cast rather than by lookup.
   */
  @NonNull
  public final MaterialCardView itemRoot;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhone;

  private ItemGasStationBinding(@NonNull MaterialCardView rootView, @NonNull Button btnNavigate,
      @NonNull MaterialCardView itemRoot, @NonNull ImageView ivIcon, @NonNull TextView tvAddress,
      @NonNull TextView tvDistance, @NonNull TextView tvName, @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.btnNavigate = btnNavigate;
    this.itemRoot = itemRoot;
    this.ivIcon = ivIcon;
    this.tvAddress = tvAddress;
    this.tvDistance = tvDistance;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGasStationBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the card gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGasStationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the card, while the attach itself
    // is done by hand. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_gas_station, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGasStationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // btn_navigate is checked before the root cast. A layout lacking it therefore reports the
      // missing id even when the root is not a MaterialCardView.
      id = R.id.btn_navigate;
      Button btnNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigate == null) {
        break missingId;
      }

      // The cast comes after the first lookup. With the button present and a root of another type,
      // ClassCastException is thrown before the remaining ids are checked.
      MaterialCardView itemRoot = (MaterialCardView) rootView;

      // From here each id is written to id before its lookup. If the icon is found and tv_address
      // is not, the break leaves R.id.tv_address for the message.
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      return new ItemGasStationBinding((MaterialCardView) rootView, btnNavigate, itemRoot, ivIcon,
          tvAddress, tvDistance, tvName, tvPhone);
    }
    // Reached only through a break. It resolves the stored id to its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
