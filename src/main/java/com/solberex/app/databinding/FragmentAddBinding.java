package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class FragmentAddBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, typed as the ScrollView at the top of the
   * layout.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etDate;

  @NonNull
  public final EditText etMileage;

  @NonNull
  public final EditText etQuantity;

  @NonNull
  public final TextView tvCopyright;

  private FragmentAddBinding(@NonNull ScrollView rootView, @NonNull Button btnAdd,
      @NonNull EditText etAmount, @NonNull EditText etDate, @NonNull EditText etMileage,
      @NonNull EditText etQuantity, @NonNull TextView tvCopyright) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.etAmount = etAmount;
    this.etDate = etDate;
    this.etMileage = etMileage;
    this.etQuantity = etQuantity;
    this.tvCopyright = tvCopyright;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView instance that bind was given.
    return rootView;
  }

  @NonNull
  public static FragmentAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a non-null parent, the inflater reads the root's layout parameters against it.
    // Attaching is left to the check below, so the return value is the root itself.
    View root = inflater.inflate(R.layout.fragment_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported below.
    int id;
    missingId: {
      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.et_amount;
      // Each lookup runs only if every earlier one succeeded. The first null stops the search, so
      // later fields are never looked up in that call.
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

      id = R.id.tv_copyright;
      TextView tvCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyright == null) {
        break missingId;
      }

      // Casting to ScrollView means bind rejects a root of any other type with ClassCastException,
      // even when all six ids are present.
      return new FragmentAddBinding((ScrollView) rootView, btnAdd, etAmount, etDate, etMileage,
          etQuantity, tvCopyright);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For instance, with btn_add found but et_amount absent, id is R.id.et_amount and the message
    // ends with that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
