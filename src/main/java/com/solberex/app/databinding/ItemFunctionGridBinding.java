/*
 * Binds one cell of a function grid: a LinearLayout root with an icon image and a label text.
 * inflate creates the cell. bind casts the root, then finds the icon and the label by id, throwing
 * a NullPointerException that names the first missing id. itemRoot and getRoot give the same
 * LinearLayout.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class ItemFunctionGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemRoot;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvLabel;

  private ItemFunctionGridBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemRoot,
      @NonNull ImageView ivIcon, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.itemRoot = itemRoot;
    this.ivIcon = ivIcon;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFunctionGridBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the cell gets no layout params from the grid.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFunctionGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params but attaches by hand, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_function_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFunctionGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by cast because the id lookup only searches beneath it. A root of
      // another type throws ClassCastException here, before either id is checked.
      LinearLayout itemRoot = (LinearLayout) rootView;

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // If iv_icon is found but tv_label is not, id is R.id.tv_label at the break and the message
      // names it.
      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      return new ItemFunctionGridBinding((LinearLayout) rootView, itemRoot, ivIcon, tvLabel);
    }
    // Reached only through a break. The resource name makes the failure readable instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
