package com.solberex.app.ui.profile

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.solberex.app.network.model.BackupModels

import kotlin.jvm.internal.Ref

/**
 * Forwards every captured value plus the clicked view; selection is a Ref, so its value is read at
 * click time, not construction.
 */
class BackupItemClickListener(
    val list: List<*>,
    val dialog: AlertDialog,
    val callback: Function1<*, *>,
    val backupListItem: BackupModels.BackupListItem,
    val selection: Ref.ObjectRef<*>,
    val otherList: List<*>,
    val textView: TextView,
    val itemView: View,
    val activity: ProfileActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        ProfileActivity.onBackupItemClick(list, dialog, callback, backupListItem, selection, otherList, textView, itemView, activity, view)
    }
}
