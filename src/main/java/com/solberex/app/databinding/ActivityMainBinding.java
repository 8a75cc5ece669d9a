/*
 * Gives typed access to the main layout's views: a FragmentContainerView that hosts fragments and
 * the bottom navigation row. inflate builds the tree from R.layout.activity_main, adds it to a
 * parent only on request, and passes the root to bind. bind looks up each required child by id and
 * passes them all to the private constructor. If a child is missing, bind stops at the first one
 * and throws with its resource name.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

/**
 * Uses the same bottom navigation ids as the insurance binding, but each binding searches only
 * under its own root, so equal names give different view objects per layout.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomNav;

  /**
   * Only a reference to the host view; nothing in this class adds, replaces or removes fragments
   * in it.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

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
   * The nav container, icon and text fields are each looked up separately, so removing any one of
   * these ids from the layout makes bind throw even if the others exist.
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
   * Private so every instance comes from bind with all lookups done. Many parameters share types,
   * such as the five ImageViews, so the argument order in bind must follow this list exactly or
   * fields silently point at the wrong views.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomNav, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ImageView ivNavAdd, @NonNull ImageView ivNavDiary, @NonNull ImageView ivNavHistory,
      @NonNull ImageView ivNavHome, @NonNull ImageView ivNavMore, @NonNull LinearLayout navAdd,
      @NonNull LinearLayout navDiary, @NonNull LinearLayout navHistory,
      @NonNull LinearLayout navHome, @NonNull LinearLayout navMore, @NonNull TextView tvNavAdd,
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
    this.tvNavAdd = tvNavAdd;
    this.tvNavDiary = tvNavDiary;
    this.tvNavHistory = tvNavHistory;
    this.tvNavHome = tvNavHome;
    this.tvNavMore = tvNavMore;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params until it is attached elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params; attach is false so it returns the
    // layout root, which bind needs.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Success returns from inside the block. If nav_home is missing, bottom_nav,
    // fragment_container, the five icons and the three earlier nav containers were found, id holds
    // R.id.nav_home at the break, and the nav_more and tv_nav lookups never run.
    missingId: {
      id = R.id.bottom_nav;
      LinearLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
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

      // Throws ClassCastException if the layout's root is not a CoordinatorLayout, even after
      // every child was found.
      return new ActivityMainBinding((CoordinatorLayout) rootView, bottomNav, fragmentContainer,
          ivNavAdd, ivNavDiary, ivNavHistory, ivNavHome, ivNavMore, navAdd, navDiary, navHistory,
          navHome, navMore, tvNavAdd, tvNavDiary, tvNavHistory, tvNavHome, tvNavMore);
    }
    // The resource name makes the error readable; only the first missing id appears.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
