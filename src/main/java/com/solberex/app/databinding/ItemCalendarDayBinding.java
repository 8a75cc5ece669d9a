/*
 * Binds one calendar day cell: a FrameLayout root holding a day text, a background view and two
 * dot views named for fuel and notes. inflate creates the cell, and bind resolves the four
 * children by id, throwing a NullPointerException that names the first one absent. The root is
 * exposed twice, through getRoot and through the itemRoot field, and both refer to the same
 * FrameLayout.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class ItemCalendarDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View dotFuel;

  @NonNull
  public final View dotNote;

  /**
   * Same object as rootView; it gets no id lookup of its own.
   */
  @NonNull
  public final FrameLayout itemRoot;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final View vBackground;

  private ItemCalendarDayBinding(@NonNull FrameLayout rootView, @NonNull View dotFuel,
      @NonNull View dotNote, @NonNull FrameLayout itemRoot, @NonNull TextView tvDay,
      @NonNull View vBackground) {
    this.rootView = rootView;
    this.dotFuel = dotFuel;
    this.dotNote = dotNote;
    this.itemRoot = itemRoot;
    this.tvDay = tvDay;
    this.vBackground = vBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the cell gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating; a true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_calendar_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarDayBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it holds the id of the view that was not
    // found, for example R.id.dot_note if dot_fuel exists and dot_note does not.
    missingId: {
      id = R.id.dot_fuel;
      View dotFuel = ViewBindings.findChildViewById(rootView, id);
      if (dotFuel == null) {
        break missingId;
      }

      id = R.id.dot_note;
      View dotNote = ViewBindings.findChildViewById(rootView, id);
      if (dotNote == null) {
        break missingId;
      }

      // The root is taken by cast rather than by id, because findChildViewById searches the root's
      // children and not the root itself. Once both dots are found, a root that is not a
      // FrameLayout fails here with ClassCastException, before tv_day is checked.
      FrameLayout itemRoot = (FrameLayout) rootView;

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.v_background;
      View vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      return new ItemCalendarDayBinding((FrameLayout) rootView, dotFuel, dotNote, itemRoot, tvDay,
          vBackground);
    }
    // Reached only through a break. It resolves the stored id to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
