/*
 * Gives callers typed references to the views of the maintenance screen layout, so they need not
 * look each one up by id. A caller either uses inflate, which builds the layout and can attach it
 * to a parent, or passes an already inflated root to bind. Both paths end in bind, which looks up
 * eighteen child ids in a fixed order. It returns a binding holding them plus the root, or throws
 * naming the first id it could not find. Every field is final and set once in the private
 * constructor, so a binding never changes which views it refers to.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.solberex.app.R;

public final class ActivityMaintenanceBinding implements ViewBinding {
  /**
   * Top-level view of the layout, reachable only through getRoot; bind casts whatever root it
   * receives to LinearLayout, so the layout's root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomNav;

  @NonNull
  public final FrameLayout fragmentContainer;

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

  /**
   * The navigation items come in matching sets for add, diary, history, home and more: a
   * LinearLayout container here, plus the ImageView and TextView fields of the same suffix.
   */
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

  @NonNull
  public final TabLayout tabLayout;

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

  /**
   * Private, so every instance comes from bind, which has already checked that each argument was
   * found.
   */
  private ActivityMaintenanceBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomNav,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView ivNavAdd,
      @NonNull ImageView ivNavDiary, @NonNull ImageView ivNavHistory, @NonNull ImageView ivNavHome,
      @NonNull ImageView ivNavMore, @NonNull LinearLayout navAdd, @NonNull LinearLayout navDiary,
      @NonNull LinearLayout navHistory, @NonNull LinearLayout navHome,
      @NonNull LinearLayout navMore, @NonNull TabLayout tabLayout, @NonNull TextView tvNavAdd,
      @NonNull TextView tvNavDiary, @NonNull TextView tvNavHistory, @NonNull TextView tvNavHome,
      @NonNull TextView tvNavMore) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.fragmentContainer = fragmentContainer;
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
    this.tabLayout = tabLayout;
    this.tvNavAdd = tvNavAdd;
    this.tvNavDiary = tvNavDiary;
    this.tvNavHistory = tvNavHistory;
    this.tvNavHome = tvNavHome;
    this.tvNavMore = tvNavMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is attached nowhere; the caller
    // must place getRoot into a hierarchy itself, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches with addView below instead; a non-null parent still lets
    // LayoutInflater build the root's layout params. Passing attachToParent as true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_maintenance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads funnel into bind, so a layout missing any required id fails here with
    // the same exception.
    return bind(root);
  }

  @NonNull
  public static ActivityMaintenanceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The id variable is overwritten before each lookup. At any break it therefore holds exactly
      // the id that failed, and later ids are never tried.
      id = R.id.bottom_nav;
      LinearLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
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

      // Reached only when all eighteen lookups returned a view. The cast throws ClassCastException
      // if bind is given a root that is not a LinearLayout but still contains these ids.
      return new ActivityMaintenanceBinding((LinearLayout) rootView, bottomNav, fragmentContainer,
          ivNavAdd, ivNavDiary, ivNavHistory, ivNavHome, ivNavMore, navAdd, navDiary, navHistory,
          navHome, navMore, tabLayout, tvNavAdd, tvNavDiary, tvNavHistory, tvNavHome, tvNavMore);
    }
    // Worked example: if bottom_nav through nav_more resolve but tab_layout does not, id equals
    // R.id.tab_layout here, and the message ends with its full resource name in package:id/entry
    // form. Throwing instead of returning null keeps bind's @NonNull result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
