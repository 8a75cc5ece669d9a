/*
 * Binds the activity_equipment layout to thirty typed child-view fields plus its LinearLayout
 * root. Those fields cover EditText fields, buttons, a TabLayout, a RecyclerView, a FrameLayout
 * and fifteen nav-named views. The inflate overloads inflate the layout without attaching it, add
 * it to the parent if asked, and pass the result to bind. bind checks each of the thirty ids in
 * field order, and the first one absent stops the search. That id is reported by resource name in
 * a NullPointerException, so a layout edit that drops one of these ids fails at bind time rather
 * than later.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.solberex.app.R;

public final class ActivityEquipmentBinding implements ViewBinding {
  /**
   * Top view of the layout, reachable only through getRoot.
   */
  private final LinearLayout rootView;

  public final LinearLayout bottomNav;

  public final Button btnAdd;

  public final Button btnNext;

  public final Button btnPrev;

  /**
   * This class only locates the four EditText fields; it reads and checks none of their text.
   */
  public final EditText etBrand;

  public final EditText etCost;

  public final EditText etDate;

  public final EditText etType;

  public final FrameLayout fragmentContainer;

  /**
   * The ImageView fields ivNav*, the LinearLayout fields nav* and the TextView fields tvNav* come
   * in matching sets of five suffixes (Add, Diary, History, Home, More), and bind requires all
   * fifteen.
   */
  public final ImageView ivNavAdd;

  public final ImageView ivNavDiary;

  public final ImageView ivNavHistory;

  public final ImageView ivNavHome;

  public final ImageView ivNavMore;

  /**
   * layoutAdd is typed ScrollView while layoutRecords is a LinearLayout; the field types fix which
   * view classes the layout must use for these ids.
   */
  public final ScrollView layoutAdd;

  public final LinearLayout layoutRecords;

  public final LinearLayout navAdd;

  public final LinearLayout navDiary;

  public final LinearLayout navHistory;

  public final LinearLayout navHome;

  public final LinearLayout navMore;

  /**
   * RecyclerView and TabLayout come from libraries outside the platform widgets, yet they are
   * found by the same generic lookup as the rest.
   */
  public final RecyclerView rvEquipment;

  public final TabLayout tabLayout;

  public final TextView tvNavAdd;

  public final TextView tvNavDiary;

  public final TextView tvNavHistory;

  public final TextView tvNavHome;

  public final TextView tvNavMore;

  public final TextView tvPageInfo;

  public final TextView tvTotalCost;

  /**
   * Only bind calls this constructor, and it gets here only after all thirty lookups return
   * non-null, so every public field is set and never null.
   */
  private ActivityEquipmentBinding(LinearLayout rootView, LinearLayout bottomNav, Button btnAdd,
      Button btnNext, Button btnPrev, EditText etBrand, EditText etCost, EditText etDate,
      EditText etType, FrameLayout fragmentContainer, ImageView ivNavAdd, ImageView ivNavDiary,
      ImageView ivNavHistory, ImageView ivNavHome, ImageView ivNavMore, ScrollView layoutAdd,
      LinearLayout layoutRecords, LinearLayout navAdd, LinearLayout navDiary,
      LinearLayout navHistory, LinearLayout navHome, LinearLayout navMore,
      RecyclerView rvEquipment, TabLayout tabLayout, TextView tvNavAdd, TextView tvNavDiary,
      TextView tvNavHistory, TextView tvNavHome, TextView tvNavMore, TextView tvPageInfo,
      TextView tvTotalCost) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnAdd = btnAdd;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.etBrand = etBrand;
    this.etCost = etCost;
    this.etDate = etDate;
    this.etType = etType;
    this.fragmentContainer = fragmentContainer;
    this.ivNavAdd = ivNavAdd;
    this.ivNavDiary = ivNavDiary;
    this.ivNavHistory = ivNavHistory;
    this.ivNavHome = ivNavHome;
    this.ivNavMore = ivNavMore;
    this.layoutAdd = layoutAdd;
    this.layoutRecords = layoutRecords;
    this.navAdd = navAdd;
    this.navDiary = navDiary;
    this.navHistory = navHistory;
    this.navHome = navHome;
    this.navMore = navMore;
    this.rvEquipment = rvEquipment;
    this.tabLayout = tabLayout;
    this.tvNavAdd = tvNavAdd;
    this.tvNavDiary = tvNavDiary;
    this.tvNavHistory = tvNavHistory;
    this.tvNavHome = tvNavHome;
    this.tvNavMore = tvNavMore;
    this.tvPageInfo = tvPageInfo;
    this.tvTotalCost = tvTotalCost;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout, so callers can use the root
   * without a cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root gets no layout parameters
   * from a parent and nothing is attached.
   */
  public static ActivityEquipmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityEquipmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here; passing parent still lets the inflater build layout
    // parameters from it, and any attachment that was asked for happens in the next step.
    View root = inflater.inflate(R.layout.activity_equipment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id still throws even though the view may already
    // sit in the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds the thirty ids; it need not come from inflate, but the
   * final cast still requires a LinearLayout root.
   */
  public static ActivityEquipmentBinding bind(View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups run in field order, so when several ids are missing the message names only the
      // earliest. For example, with both et_cost and tv_page_info absent, id still holds
      // R.id.et_cost at the break.
      id = R.id.bottom_nav;
      // findChildViewById returns a generic type, so an id that exists on a view of another class
      // throws ClassCastException on this assignment instead of reaching the null check.
      LinearLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      Button btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.et_brand;
      EditText etBrand = ViewBindings.findChildViewById(rootView, id);
      if (etBrand == null) {
        break missingId;
      }

      id = R.id.et_cost;
      EditText etCost = ViewBindings.findChildViewById(rootView, id);
      if (etCost == null) {
        break missingId;
      }

      id = R.id.et_date;
      EditText etDate = ViewBindings.findChildViewById(rootView, id);
      if (etDate == null) {
        break missingId;
      }

      id = R.id.et_type;
      EditText etType = ViewBindings.findChildViewById(rootView, id);
      if (etType == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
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

      id = R.id.layout_add;
      ScrollView layoutAdd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdd == null) {
        break missingId;
      }

      id = R.id.layout_records;
      LinearLayout layoutRecords = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecords == null) {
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

      id = R.id.rv_equipment;
      RecyclerView rvEquipment = ViewBindings.findChildViewById(rootView, id);
      if (rvEquipment == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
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

      // Reached only when none of the thirty checks broke out; the LinearLayout cast throws
      // ClassCastException if the layout root is another type.
      return new ActivityEquipmentBinding((LinearLayout) rootView, bottomNav, btnAdd, btnNext,
          btnPrev, etBrand, etCost, etDate, etType, fragmentContainer, ivNavAdd, ivNavDiary,
          ivNavHistory, ivNavHome, ivNavMore, layoutAdd, layoutRecords, navAdd, navDiary,
          navHistory, navHome, navMore, rvEquipment, tabLayout, tvNavAdd, tvNavDiary, tvNavHistory,
          tvNavHome, tvNavMore, tvPageInfo, tvTotalCost);
    }
    // Control lands here only through a break, so id is the first absent id; getResourceName turns
    // it into a package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
