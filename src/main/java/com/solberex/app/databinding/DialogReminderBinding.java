/*
 * Holds direct references to the four text views of the reminder dialog layout, so callers reach
 * them as fields instead of repeated lookups. Callers get an instance from inflate, which builds
 * the view tree and passes its root to bind, or they call bind on a tree that already exists. bind
 * resolves every child by id before it constructs anything, so a returned binding has no null
 * fields. If any of the four views is absent, bind throws instead of returning.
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

public final class DialogReminderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnReminderLater;

  @NonNull
  public final TextView btnReminderOk;

  @NonNull
  public final TextView tvReminderMessage;

  @NonNull
  public final TextView tvReminderTitle;

  private DialogReminderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnReminderLater, @NonNull TextView btnReminderOk,
      @NonNull TextView tvReminderMessage, @NonNull TextView tvReminderTitle) {
    this.rootView = rootView;
    this.btnReminderLater = btnReminderLater;
    this.btnReminderOk = btnReminderOk;
    this.tvReminderMessage = tvReminderMessage;
    this.tvReminderTitle = tvReminderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout object that bind received; the cast in bind does not copy it.
    return rootView;
  }

  @NonNull
  public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without parent layout parameters and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout parameters
    // from parent, while the call still returns the layout's own root rather than the parent. bind
    // needs that root, so attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_reminder, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReminderBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id so it can be reported below.
    int id;
    missingId: {
      id = R.id.btn_reminder_later;
      TextView btnReminderLater = ViewBindings.findChildViewById(rootView, id);
      if (btnReminderLater == null) {
        break missingId;
      }

      id = R.id.btn_reminder_ok;
      TextView btnReminderOk = ViewBindings.findChildViewById(rootView, id);
      if (btnReminderOk == null) {
        break missingId;
      }

      id = R.id.tv_reminder_message;
      TextView tvReminderMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderMessage == null) {
        break missingId;
      }

      id = R.id.tv_reminder_title;
      TextView tvReminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReminderTitle == null) {
        break missingId;
      }

      return new DialogReminderBinding((LinearLayout) rootView, btnReminderLater, btnReminderOk,
          tvReminderMessage, tvReminderTitle);
    }
    // For example, if btn_reminder_later is found but btn_reminder_ok is absent, id still holds
    // R.id.btn_reminder_ok, and getResourceName turns it into a package:type/entry name ending in
    // id/btn_reminder_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
