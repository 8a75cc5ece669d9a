/*
 * Wraps a layout whose root is itself a single TextView, so the binding has no child lookups and
 * bind only checks and casts the given view.
 */
package com.solberex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solberex.app.R;

/**
 * Binding for {@code item_type_picker.xml}.
 *
 * <p>Root: {@link android.widget.TextView}</p>
 * <p>Fields: {@link #text}</p>
 */
public final class ItemTypePickerBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    /**
     * The same view as rootView, since the layout's only view is its root.
     */
    @NonNull
    public final TextView text;

    private ItemTypePickerBinding(@NonNull TextView rootView, @NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTypePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTypePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_type_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTypePickerBinding bind(@NonNull View rootView) {
        // The check is explicit because no id lookup runs here that would otherwise fail on a null
        // root; the exception message is just "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the inflated root is not a TextView; text and rootView then
        // hold the same reference.
        TextView text = (TextView) rootView;
        return new ItemTypePickerBinding((TextView) rootView, text);
    }
}
