/*
 * Binds the more-screen layout, a ScrollView whose only tracked child is a GridView of functions.
 * inflate builds the tree and passes it to bind, which finds the grid by id or throws a
 * NullPointerException naming that id. With a single lookup, no labelled block is needed.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.app.R;

public final class FragmentMoreBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final GridView gvFunctions;

  private FragmentMoreBinding(@NonNull ScrollView rootView, @NonNull GridView gvFunctions) {
    this.rootView = rootView;
    this.gvFunctions = gvFunctions;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching but still passes the parent, so layout params come from it. When
    // attachToParent is true, parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    int id = R.id.gv_functions;
    GridView gvFunctions = ViewBindings.findChildViewById(rootView, id);
    if (gvFunctions == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to ScrollView, so binding a view of any other type throws
    // ClassCastException.
    return new FragmentMoreBinding((ScrollView) rootView, gvFunctions);
  }
}
