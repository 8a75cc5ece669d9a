/*
 * Gives typed access to the views of the insurance screen layout. Both inflate overloads build the
 * view tree from R.layout.activity_insurance and pass its root to bind. bind looks up each child
 * by id in a fixed order and hands them all to the private constructor. An instance exists only
 * when every lookup succeeded, so each public field can be used without a null check. Otherwise
 * bind throws and names the first id it could not find.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

/**
 * All fields are final and set once in the constructor, so a binding keeps pointing at the same
 * view objects for its whole life.
 */
public final class ActivityInsuranceBinding implements ViewBinding {
  /**
   * Private so callers reach it through getRoot; its LinearLayout type comes from the cast in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * bottomNav and each nav*, ivNav* and tvNav* view is looked up on its own from the root, so bind
   * does not check which of them contains which.
   */
  @NonNull
  public final LinearLayout bottomNav;

  @NonNull
  public final Button btnSave;

  /**
   * The EditText fields are only references; this class reads and writes no text, so input stays
   * in the views until a caller reads it.
   */
  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etCompany;

  @NonNull
  public final EditText etEndDate;

  @NonNull
  public final EditText etStartDate;

  @NonNull
  public final EditText etType;

  @NonNull
  public final ImageView ivNavAdd;

  @NonNull
  public final ImageView ivNavDiary;

  @NonNull
  public final ImageView ivNavHistory;

  @NonNull
  public final ImageView ivNavHome;

  @NonNull
  public final ImageView ivNavMore;

  @NonNull
  public final LinearLayout navAdd;

  @NonNull
  public final LinearLayout navDiary;

  @NonNull
  public final LinearLayout navHistory;

  @NonNull
  public final LinearLayout navHome;

  @NonNull
  public final LinearLayout navMore;

  /**
   * Only found here; nothing in this class attaches an adapter or layout manager to it.
   */
  @NonNull
  public final RecyclerView rvInsurance;

  @NonNull
  public final TextView tvExpiryDate;

  @NonNull
  public final TextView tvInsuranceCount;

  @NonNull
  public final TextView tvNavAdd;

  @NonNull
  public final TextView tvNavDiary;

  @NonNull
  public final TextView tvNavHistory;

  @NonNull
  public final TextView tvNavHome;

  @NonNull
  public final TextView tvNavMore;

  @NonNull
  public final TextView tvRenewalDate;

  @NonNull
  public final TextView tvTotalPremium;

  /**
   * Private, so bind is the only way to build an instance and its null checks cannot be skipped.
   * Several parameters share a type, such as the five EditTexts, so swapping two in the call would
   * still compile but wire a field to the wrong view; the argument order in bind must match this
   * list.
   */
  private ActivityInsuranceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomNav,
      @NonNull Button btnSave, @NonNull EditText etAmount, @NonNull EditText etCompany,
      @NonNull EditText etEndDate, @NonNull EditText etStartDate, @NonNull EditText etType,
      @NonNull ImageView ivNavAdd, @NonNull ImageView ivNavDiary, @NonNull ImageView ivNavHistory,
      @NonNull ImageView ivNavHome, @NonNull ImageView ivNavMore, @NonNull LinearLayout navAdd,
      @NonNull LinearLayout navDiary, @NonNull LinearLayout navHistory,
      @NonNull LinearLayout navHome, @NonNull LinearLayout navMore,
      @NonNull RecyclerView rvInsurance, @NonNull TextView tvExpiryDate,
      @NonNull TextView tvInsuranceCount, @NonNull TextView tvNavAdd, @NonNull TextView tvNavDiary,
      @NonNull TextView tvNavHistory, @NonNull TextView tvNavHome, @NonNull TextView tvNavMore,
      @NonNull TextView tvRenewalDate, @NonNull TextView tvTotalPremium) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnSave = btnSave;
    this.etAmount = etAmount;
    this.etCompany = etCompany;
    this.etEndDate = etEndDate;
    this.etStartDate = etStartDate;
    this.etType = etType;
    this.ivNavAdd = ivNavAdd;
    this.ivNavDiary = ivNavDiary;
    this.ivNavHistory = ivNavHistory;
    this.ivNavHome = ivNavHome;
    this.ivNavMore = ivNavMore;
    this.navAdd = navAdd;
    this.navDiary = navDiary;
    this.navHistory = navHistory;
    this.navHome = navHome;
    this.navMore = navMore;
    this.rvInsurance = rvInsurance;
    this.tvExpiryDate = tvExpiryDate;
    this.tvInsuranceCount = tvInsuranceCount;
    this.tvNavAdd = tvNavAdd;
    this.tvNavDiary = tvNavDiary;
    this.tvNavHistory = tvNavHistory;
    this.tvNavHome = tvNavHome;
    this.tvNavMore = tvNavMore;
    this.tvRenewalDate = tvRenewalDate;
    this.tvTotalPremium = tvTotalPremium;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has nothing to build layout params from, so the root's layout_
   * attributes are dropped until it is added to a container.
   */
  @NonNull
  public static ActivityInsuranceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used for layout params even when attachToParent is false. Attaching is
   * done by hand with addView because inflating with attach set to true would return the parent
   * instead of the layout's root, and bind needs the root.
   */
  @NonNull
  public static ActivityInsuranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_insurance, parent, false);
    // parent must be non-null when attachToParent is true, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup goes through ViewBindings.findChildViewById on rootView. id is updated before each
   * lookup so that, if the result is null, id still names the missing view when control leaves the
   * block.
   */
  @NonNull
  public static ActivityInsuranceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A successful pass returns from inside the block, so the code after it runs only on failure.
    // For example, if tv_expiry_date is absent, every earlier lookup succeeded, the break leaves
    // id equal to R.id.tv_expiry_date, and the exception names that resource; later ids are never
    // checked.
    missingId: {
      id = R.id.bottom_nav;
      LinearLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_amount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.et_company;
      EditText etCompany = ViewBindings.findChildViewById(rootView, id);
      if (etCompany == null) {
        break missingId;
      }

      id = R.id.et_end_date;
      EditText etEndDate = ViewBindings.findChildViewById(rootView, id);
      if (etEndDate == null) {
        break missingId;
      }

      id = R.id.et_start_date;
      EditText etStartDate = ViewBindings.findChildViewById(rootView, id);
      if (etStartDate == null) {
        break missingId;
      }

      id = R.id.et_type;
      EditText etType = ViewBindings.findChildViewById(rootView, id);
      if (etType == null) {
        break missingId;
      }

      id = R.id.iv_nav_add;
      ImageView ivNavAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivNavAdd == null) {
        break missingId;
      }

      id = R.id.iv_nav_diary;
      ImageView ivNavDiary = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDiary == null) {
        break missingId;
      }

      id = R.id.iv_nav_history;
      ImageView ivNavHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivNavHistory == null) {
        break missingId;
      }

      id = R.id.iv_nav_home;
      ImageView ivNavHome = ViewBindings.findChildViewById(rootView, id);
      if (ivNavHome == null) {
        break missingId;
      }

      id = R.id.iv_nav_more;
      ImageView ivNavMore = ViewBindings.findChildViewById(rootView, id);
      if (ivNavMore == null) {
        break missingId;
      }

      id = R.id.nav_add;
      LinearLayout navAdd = ViewBindings.findChildViewById(rootView, id);
      if (navAdd == null) {
        break missingId;
      }

      id = R.id.nav_diary;
      LinearLayout navDiary = ViewBindings.findChildViewById(rootView, id);
      if (navDiary == null) {
        break missingId;
      }

      id = R.id.nav_history;
      LinearLayout navHistory = ViewBindings.findChildViewById(rootView, id);
      if (navHistory == null) {
        break missingId;
      }

      id = R.id.nav_home;
      LinearLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.nav_more;
      LinearLayout navMore = ViewBindings.findChildViewById(rootView, id);
      if (navMore == null) {
        break missingId;
      }

      id = R.id.rv_insurance;
      RecyclerView rvInsurance = ViewBindings.findChildViewById(rootView, id);
      if (rvInsurance == null) {
        break missingId;
      }

      id = R.id.tv_expiry_date;
      TextView tvExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiryDate == null) {
        break missingId;
      }

      id = R.id.tv_insurance_count;
      TextView tvInsuranceCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInsuranceCount == null) {
        break missingId;
      }

      id = R.id.tv_nav_add;
      TextView tvNavAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvNavAdd == null) {
        break missingId;
      }

      id = R.id.tv_nav_diary;
      TextView tvNavDiary = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDiary == null) {
        break missingId;
      }

      id = R.id.tv_nav_history;
      TextView tvNavHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHistory == null) {
        break missingId;
      }

      id = R.id.tv_nav_home;
      TextView tvNavHome = ViewBindings.findChildViewById(rootView, id);
      if (tvNavHome == null) {
        break missingId;
      }

      id = R.id.tv_nav_more;
      TextView tvNavMore = ViewBindings.findChildViewById(rootView, id);
      if (tvNavMore == null) {
        break missingId;
      }

      id = R.id.tv_renewal_date;
      TextView tvRenewalDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRenewalDate == null) {
        break missingId;
      }

      id = R.id.tv_total_premium;
      TextView tvTotalPremium = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPremium == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; a root of another type fails
      // with ClassCastException here even when every child was found.
      return new ActivityInsuranceBinding((LinearLayout) rootView, bottomNav, btnSave, etAmount,
          etCompany, etEndDate, etStartDate, etType, ivNavAdd, ivNavDiary, ivNavHistory, ivNavHome,
          ivNavMore, navAdd, navDiary, navHistory, navHome, navMore, rvInsurance, tvExpiryDate,
          tvInsuranceCount, tvNavAdd, tvNavDiary, tvNavHistory, tvNavHome, tvNavMore,
          tvRenewalDate, tvTotalPremium);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported even if more are absent, and a partly filled binding
    // is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
