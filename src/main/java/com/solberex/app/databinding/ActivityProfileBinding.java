/*
 * Holds typed, final references to the root and 42 child views of the activity_profile layout, so
 * screen code can use them without repeated id lookups. An instance comes from inflate, which
 * inflates the layout and hands the new root to bind, or from bind called directly on a view tree
 * that is already inflated. bind resolves every required id in a fixed order and calls the private
 * constructor only once all of them are found. Otherwise it throws a NullPointerException naming
 * the first id it could not find. The root must be a LinearLayout, because bind casts it before
 * constructing.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

/**
 * Instances are immutable: every field is final and set once, and the constructor is private. The
 * static bind is therefore the only path that creates one, and both inflate overloads go through
 * it.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the supplied root to that class; it is reachable from
   * outside only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field below is non-null once construction finishes, since bind refuses to
   * build a binding when any of them is absent. Callers therefore need no null checks on these
   * fields.
   */
  @NonNull
  public final LinearLayout bottomNav;

  /**
   * btnExport, btnImport, btnServerBackup and btnServerRestore are held as LinearLayout containers
   * rather than Button widgets. A click listener set on one of them applies to the whole container
   * bound to that id.
   */
  @NonNull
  public final LinearLayout btnExport;

  @NonNull
  public final LinearLayout btnImport;

  @NonNull
  public final LinearLayout btnServerBackup;

  @NonNull
  public final LinearLayout btnServerRestore;

  /**
   * Unlike the other btn fields, this one is an ImageView; it is bound to btn_vehicle_edit.
   */
  @NonNull
  public final ImageView btnVehicleEdit;

  /**
   * The four icCheck views and the four theme rows from themeBlue onward share colour suffixes,
   * but this class keeps no link between them. Any pairing of a row with its check icon is left to
   * the calling code.
   */
  @NonNull
  public final ImageView icCheckBlue;

  @NonNull
  public final ImageView icCheckGreen;

  @NonNull
  public final ImageView icCheckObsidian;

  @NonNull
  public final ImageView icCheckOrange;

  /**
   * Each of the five nav entries appears three times: a LinearLayout container (navAdd and the
   * rest), an ImageView and a TextView. Each of the three is a separate lookup by its own id.
   */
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
  public final ImageView ivUserLevel;

  @NonNull
  public final ImageView ivVehicleImage;

  /**
   * Bound to ll_server_actions. btnServerBackup and btnServerRestore are looked up by their own
   * ids directly under the root, not through this container.
   */
  @NonNull
  public final LinearLayout llServerActions;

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
   * SwitchCompat comes from androidx appcompat rather than the platform Switch, so code that reads
   * or sets the checked state works with this type.
   */
  @NonNull
  public final SwitchCompat switchInsuranceReminder;

  @NonNull
  public final SwitchCompat switchMaintenanceReminder;

  @NonNull
  public final LinearLayout themeBlue;

  @NonNull
  public final LinearLayout themeGreen;

  @NonNull
  public final LinearLayout themeObsidian;

  @NonNull
  public final LinearLayout themeOrange;

  /**
   * Bound to R.id.tvAppVersion, the only id in this layout written in camel case. Renaming it in
   * the layout changes the constant that bind refers to.
   */
  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvAuthBadge;

  @NonNull
  public final TextView tvInsuranceStatus;

  @NonNull
  public final TextView tvLastBackupTime;

  @NonNull
  public final TextView tvMaintenanceStatus;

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
  public final TextView tvPrivacyNote;

  @NonNull
  public final TextView tvVehicleMeta;

  @NonNull
  public final TextView tvVehicleName;

  /**
   * Only assigns; it does no null or type checks of its own and relies on bind to have verified
   * each view first. Parameter order must match the argument order in bind's call, because many
   * neighbouring parameters share a type and a swap would compile but bind the wrong view.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bottomNav,
      @NonNull LinearLayout btnExport, @NonNull LinearLayout btnImport,
      @NonNull LinearLayout btnServerBackup, @NonNull LinearLayout btnServerRestore,
      @NonNull ImageView btnVehicleEdit, @NonNull ImageView icCheckBlue,
      @NonNull ImageView icCheckGreen, @NonNull ImageView icCheckObsidian,
      @NonNull ImageView icCheckOrange, @NonNull ImageView ivNavAdd, @NonNull ImageView ivNavDiary,
      @NonNull ImageView ivNavHistory, @NonNull ImageView ivNavHome, @NonNull ImageView ivNavMore,
      @NonNull ImageView ivUserLevel, @NonNull ImageView ivVehicleImage,
      @NonNull LinearLayout llServerActions, @NonNull LinearLayout navAdd,
      @NonNull LinearLayout navDiary, @NonNull LinearLayout navHistory,
      @NonNull LinearLayout navHome, @NonNull LinearLayout navMore,
      @NonNull SwitchCompat switchInsuranceReminder,
      @NonNull SwitchCompat switchMaintenanceReminder, @NonNull LinearLayout themeBlue,
      @NonNull LinearLayout themeGreen, @NonNull LinearLayout themeObsidian,
      @NonNull LinearLayout themeOrange, @NonNull TextView tvAppVersion,
      @NonNull TextView tvAuthBadge, @NonNull TextView tvInsuranceStatus,
      @NonNull TextView tvLastBackupTime, @NonNull TextView tvMaintenanceStatus,
      @NonNull TextView tvNavAdd, @NonNull TextView tvNavDiary, @NonNull TextView tvNavHistory,
      @NonNull TextView tvNavHome, @NonNull TextView tvNavMore, @NonNull TextView tvPrivacyNote,
      @NonNull TextView tvVehicleMeta, @NonNull TextView tvVehicleName) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.btnExport = btnExport;
    this.btnImport = btnImport;
    this.btnServerBackup = btnServerBackup;
    this.btnServerRestore = btnServerRestore;
    this.btnVehicleEdit = btnVehicleEdit;
    this.icCheckBlue = icCheckBlue;
    this.icCheckGreen = icCheckGreen;
    this.icCheckObsidian = icCheckObsidian;
    this.icCheckOrange = icCheckOrange;
    this.ivNavAdd = ivNavAdd;
    this.ivNavDiary = ivNavDiary;
    this.ivNavHistory = ivNavHistory;
    this.ivNavHome = ivNavHome;
    this.ivNavMore = ivNavMore;
    this.ivUserLevel = ivUserLevel;
    this.ivVehicleImage = ivVehicleImage;
    this.llServerActions = llServerActions;
    this.navAdd = navAdd;
    this.navDiary = navDiary;
    this.navHistory = navHistory;
    this.navHome = navHome;
    this.navMore = navMore;
    this.switchInsuranceReminder = switchInsuranceReminder;
    this.switchMaintenanceReminder = switchMaintenanceReminder;
    this.themeBlue = themeBlue;
    this.themeGreen = themeGreen;
    this.themeObsidian = themeObsidian;
    this.themeOrange = themeOrange;
    this.tvAppVersion = tvAppVersion;
    this.tvAuthBadge = tvAuthBadge;
    this.tvInsuranceStatus = tvInsuranceStatus;
    this.tvLastBackupTime = tvLastBackupTime;
    this.tvMaintenanceStatus = tvMaintenanceStatus;
    this.tvNavAdd = tvNavAdd;
    this.tvNavDiary = tvNavDiary;
    this.tvNavHistory = tvNavHistory;
    this.tvNavHome = tvNavHome;
    this.tvNavMore = tvNavMore;
    this.tvPrivacyNote = tvPrivacyNote;
    this.tvVehicleMeta = tvVehicleMeta;
    this.tvVehicleName = tvVehicleName;
  }

  /**
   * Returns the same LinearLayout that was passed to bind. The return type narrows ViewBinding's
   * View, so callers get the concrete class without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attachment. With a null parent,
   * the layout root receives no LayoutParams from a container.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * view.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. A non-null parent still supplies
    // LayoutParams for the root, and the view is added by hand below so that root stays the
    // inflated layout. With attachToRoot true, LayoutInflater would return the parent instead.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing child view surfaces here as the NullPointerException from bind. If attachToParent
    // was true, the view has already been added to parent by then.
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id in "id".
    int id;
    // The labelled block lets each failed lookup jump straight to the error path. The return
    // inside it is the only way out on success, so reaching the code after the block means id
    // holds the first missing view.
    missingId: {
      // id is assigned before each lookup so that a null result leaves the failing id in place for
      // the error message. Example: if bottom_nav is present but btn_export is not, id equals
      // R.id.btn_export at the break, and no later ids are checked.
      id = R.id.bottom_nav;
      // findChildViewById returns null when the id is absent, and its result is assigned to the
      // declared view type. If a view of another class sits under a listed id, this assignment
      // fails with a ClassCastException rather than the missing-view error.
      LinearLayout bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.btn_export;
      LinearLayout btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btn_import;
      LinearLayout btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.btn_server_backup;
      LinearLayout btnServerBackup = ViewBindings.findChildViewById(rootView, id);
      if (btnServerBackup == null) {
        break missingId;
      }

      id = R.id.btn_server_restore;
      LinearLayout btnServerRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnServerRestore == null) {
        break missingId;
      }

      id = R.id.btn_vehicle_edit;
      ImageView btnVehicleEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnVehicleEdit == null) {
        break missingId;
      }

      id = R.id.ic_check_blue;
      ImageView icCheckBlue = ViewBindings.findChildViewById(rootView, id);
      if (icCheckBlue == null) {
        break missingId;
      }

      id = R.id.ic_check_green;
      ImageView icCheckGreen = ViewBindings.findChildViewById(rootView, id);
      if (icCheckGreen == null) {
        break missingId;
      }

      id = R.id.ic_check_obsidian;
      ImageView icCheckObsidian = ViewBindings.findChildViewById(rootView, id);
      if (icCheckObsidian == null) {
        break missingId;
      }

      id = R.id.ic_check_orange;
      ImageView icCheckOrange = ViewBindings.findChildViewById(rootView, id);
      if (icCheckOrange == null) {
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

      id = R.id.iv_user_level;
      ImageView ivUserLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivUserLevel == null) {
        break missingId;
      }

      id = R.id.iv_vehicle_image;
      ImageView ivVehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivVehicleImage == null) {
        break missingId;
      }

      id = R.id.ll_server_actions;
      LinearLayout llServerActions = ViewBindings.findChildViewById(rootView, id);
      if (llServerActions == null) {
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

      id = R.id.switch_insurance_reminder;
      SwitchCompat switchInsuranceReminder = ViewBindings.findChildViewById(rootView, id);
      if (switchInsuranceReminder == null) {
        break missingId;
      }

      id = R.id.switch_maintenance_reminder;
      SwitchCompat switchMaintenanceReminder = ViewBindings.findChildViewById(rootView, id);
      if (switchMaintenanceReminder == null) {
        break missingId;
      }

      id = R.id.theme_blue;
      LinearLayout themeBlue = ViewBindings.findChildViewById(rootView, id);
      if (themeBlue == null) {
        break missingId;
      }

      id = R.id.theme_green;
      LinearLayout themeGreen = ViewBindings.findChildViewById(rootView, id);
      if (themeGreen == null) {
        break missingId;
      }

      id = R.id.theme_obsidian;
      LinearLayout themeObsidian = ViewBindings.findChildViewById(rootView, id);
      if (themeObsidian == null) {
        break missingId;
      }

      id = R.id.theme_orange;
      LinearLayout themeOrange = ViewBindings.findChildViewById(rootView, id);
      if (themeOrange == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_auth_badge;
      TextView tvAuthBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthBadge == null) {
        break missingId;
      }

      id = R.id.tv_insurance_status;
      TextView tvInsuranceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvInsuranceStatus == null) {
        break missingId;
      }

      id = R.id.tv_last_backup_time;
      TextView tvLastBackupTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastBackupTime == null) {
        break missingId;
      }

      id = R.id.tv_maintenance_status;
      TextView tvMaintenanceStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceStatus == null) {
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

      id = R.id.tv_privacy_note;
      TextView tvPrivacyNote = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyNote == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_meta;
      TextView tvVehicleMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleMeta == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_name;
      TextView tvVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleName == null) {
        break missingId;
      }

      // The cast of rootView to LinearLayout runs only after all 42 views were found. A root of
      // another type therefore passes every lookup and then throws ClassCastException here.
      return new ActivityProfileBinding((LinearLayout) rootView, bottomNav, btnExport, btnImport,
          btnServerBackup, btnServerRestore, btnVehicleEdit, icCheckBlue, icCheckGreen,
          icCheckObsidian, icCheckOrange, ivNavAdd, ivNavDiary, ivNavHistory, ivNavHome, ivNavMore,
          ivUserLevel, ivVehicleImage, llServerActions, navAdd, navDiary, navHistory, navHome,
          navMore, switchInsuranceReminder, switchMaintenanceReminder, themeBlue, themeGreen,
          themeObsidian, themeOrange, tvAppVersion, tvAuthBadge, tvInsuranceStatus,
          tvLastBackupTime, tvMaintenanceStatus, tvNavAdd, tvNavDiary, tvNavHistory, tvNavHome,
          tvNavMore, tvPrivacyNote, tvVehicleMeta, tvVehicleName);
    }
    // Reached only through a break. getResourceName turns the int id into a readable name of the
    // form package:id/btn_export, which says more in a crash log than the raw number. The local
    // variable reuses the label's name; labels and variables live in separate namespaces in Java,
    // so they do not clash.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned as null, which keeps bind's @NonNull contract:
    // callers never receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
