/*
 * Exposes the close icon, the GridView and the title text of the type picker dialog as final
 * fields of one object. Views are resolved once in bind, either after inflate builds the tree or
 * on a tree the caller supplies. The binding is created only when btn_close, list and
 * tv_dialog_title are all present under the root.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class DialogTypePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final GridView list;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogTypePickerBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnClose,
      @NonNull GridView list, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.list = list;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTypePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTypePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's third argument stays false whatever attachToParent says, so the returned view
    // is the layout root and not the parent. Attachment is a separate addView below.
    View root = inflater.inflate(R.layout.dialog_type_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTypePickerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported below.
    int id;
    missingId: {
      id = R.id.btn_close;
      // Lookups run in the order btn_close, list, tv_dialog_title. Reordering them changes which
      // id is reported when more than one view is missing.
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.list;
      GridView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The cast requires the top view of the tree passed to bind to be a LinearLayout, or it
      // throws ClassCastException after all three lookups succeed.
      return new DialogTypePickerBinding((LinearLayout) rootView, btnClose, list, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
