/*
 * Binds the cancel and restore text views and the llBackupItems container of the backup picker
 * dialog layout to final fields. inflate creates the tree from
 * R.layout.dialog_server_backup_picker and hands its root to bind. bind looks up the three ids in
 * order and either returns a fully populated binding or throws, naming the first id it did not
 * find.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class DialogServerBackupPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnRestore;

  /**
   * Typed as LinearLayout, a ViewGroup, unlike the two TextView fields; bind assigns the view
   * found at R.id.ll_backup_items to this type.
   */
  @NonNull
  public final LinearLayout llBackupItems;

  private DialogServerBackupPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnRestore,
      @NonNull LinearLayout llBackupItems) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnRestore = btnRestore;
    this.llBackupItems = llBackupItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServerBackupPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServerBackupPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_server_backup_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServerBackupPickerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported below.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_restore;
      TextView btnRestore = ViewBindings.findChildViewById(rootView, id);
      if (btnRestore == null) {
        break missingId;
      }

      id = R.id.ll_backup_items;
      LinearLayout llBackupItems = ViewBindings.findChildViewById(rootView, id);
      if (llBackupItems == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout here, so bind accepts only a tree whose root is a
      // LinearLayout. Any other root type fails with ClassCastException even when all three
      // children are found.
      return new DialogServerBackupPickerBinding((LinearLayout) rootView, btnCancel, btnRestore,
          llBackupItems);
    }
    // id is the last value assigned before the break. For example, it is R.id.ll_backup_items when
    // both buttons were found but the container was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
