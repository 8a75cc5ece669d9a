/*
 * Gives typed access to the add-fuel dialog layout. inflate builds the view tree from
 * R.layout.dialog_add_fuel and hands the root to bind. bind looks up the two buttons and four text
 * fields by id and stores them in final fields, and getRoot returns the root for the ViewBinding
 * contract. The constructor runs only after every lookup returned a view, so no field of a built
 * binding is null.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class DialogAddFuelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etDate;

  @NonNull
  public final EditText etMileage;

  @NonNull
  public final EditText etQuantity;

  private DialogAddFuelBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnCancel, @NonNull EditText etAmount, @NonNull EditText etDate,
      @NonNull EditText etMileage, @NonNull EditText etQuantity) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.etAmount = etAmount;
    this.etDate = etDate;
    this.etMileage = etMileage;
    this.etQuantity = etQuantity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddFuelBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is inflated without a parent, so it gets no parent layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddFuelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets the parent's layout params; attachToRoot is
    // false, so adding the view to the parent is a separate step. A true attachToParent therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_add_fuel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks six children in the order below and throws NullPointerException naming the first one
   * absent.
   */
  @NonNull
  public static DialogAddFuelBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the view being searched for. A failed lookup breaks out of
    // the labelled block, past the return, so id still names the missing view when the throw below
    // runs.
    missingId: {
      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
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

      id = R.id.et_quantity;
      EditText etQuantity = ViewBindings.findChildViewById(rootView, id);
      if (etQuantity == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException instead of the NullPointerException below.
      return new DialogAddFuelBinding((LinearLayout) rootView, btnAdd, btnCancel, etAmount,
          etDate, etMileage, etQuantity);
    }
    // getResourceName gives the full "package:type/entry" form. For example, a missing et_date
    // gives "Missing required view with ID: com.solberex.app:id/et_date".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
