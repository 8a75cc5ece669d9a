/*
 * Wraps an inflated server-backup row whose LinearLayout root holds two text views for backup size
 * and time. inflate builds the view tree and passes it to bind, which resolves both ids and
 * constructs the holder, or throws through missingId when one is absent. There is no public field
 * for the root; only getRoot() exposes it.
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

/**
 * Binding for {@code item_server_backup.xml}.
 *
 * <p>Root: {@link android.widget.LinearLayout}</p>
 * <p>Fields: {@link #tvBackupSize}, {@link #tvBackupTime}</p>
 */
public final class ItemServerBackupBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvBackupSize;
    @NonNull
    public final TextView tvBackupTime;

    private ItemServerBackupBinding(@NonNull LinearLayout rootView, @NonNull TextView tvBackupSize,
            @NonNull TextView tvBackupTime) {
        this.rootView = rootView;
        this.tvBackupSize = tvBackupSize;
        this.tvBackupTime = tvBackupTime;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemServerBackupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemServerBackupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; addView below does any attaching, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_server_backup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemServerBackupBinding bind(@NonNull View rootView) {
        int viewId;
        // tv_backup_size is checked before tv_backup_time, so when both are missing only
        // tv_backup_size appears in the message.
        viewId = R.id.tv_backup_size;
        TextView tvBackupSize = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvBackupSize == null) {
            return missingId(viewId, rootView);
        }

        viewId = R.id.tv_backup_time;
        TextView tvBackupTime = (TextView) ViewBindings.findChildViewById(rootView, viewId);
        if (tvBackupTime == null) {
            return missingId(viewId, rootView);
        }

        // The LinearLayout cast comes after both lookups, so a root of another type that still
        // contains both ids fails here with ClassCastException.
        return new ItemServerBackupBinding((LinearLayout) rootView, tvBackupSize, tvBackupTime);
    }

    @NonNull
    private static ItemServerBackupBinding missingId(int viewId, @NonNull View rootView) {
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
