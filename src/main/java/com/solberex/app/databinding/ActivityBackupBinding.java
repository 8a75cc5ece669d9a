/*
 * Binds the views of the activity_backup layout to typed fields, so callers reach them without
 * repeated lookups. Both inflate overloads inflate the layout and end in bind, or a caller can
 * hand an already inflated view straight to bind. bind looks up six child views in a fixed order.
 * It either builds the binding or throws, naming the first id it could not find.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class ActivityBackupBinding implements ViewBinding {
  /**
   * Root of the inflated layout; it is held privately and handed out only through getRoot.
   */
  private final ScrollView rootView;

  public final View banner;

  public final Button btnExport;

  public final Button btnImport;

  public final TextView tvFilePath;

  public final TextView tvInstructions;

  public final TextView tvLastExportTime;

  /**
   * The constructor is private, so bind is the only path to an instance, and every field is
   * non-null once built.
   */
  private ActivityBackupBinding(ScrollView rootView, View banner, Button btnExport,
      Button btnImport, TextView tvFilePath, TextView tvInstructions,
      TextView tvLastExportTime) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnExport = btnExport;
    this.btnImport = btnImport;
    this.tvFilePath = tvFilePath;
    this.tvInstructions = tvInstructions;
    this.tvLastExportTime = tvLastExportTime;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static ActivityBackupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so it can supply layout parameters; attaching is done
   * separately by addView, and passing attachToParent true with a null parent fails at addView.
   */
  public static ActivityBackupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_backup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityBackupBinding bind(View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.banner;
      View banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btn_export;
      Button btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btn_import;
      Button btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.tv_file_path;
      TextView tvFilePath = ViewBindings.findChildViewById(rootView, id);
      if (tvFilePath == null) {
        break missingId;
      }

      id = R.id.tv_instructions;
      TextView tvInstructions = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructions == null) {
        break missingId;
      }

      id = R.id.tv_last_export_time;
      TextView tvLastExportTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLastExportTime == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new ActivityBackupBinding((ScrollView) rootView, banner, btnExport, btnImport,
          tvFilePath, tvInstructions, tvLastExportTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
