package com.solberex.app.ui.profile

import android.view.View
import android.widget.EditText
import android.widget.NumberPicker

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

/**
 * The selection holder itself is passed, not its value, so the handler reads whatever it contains
 * when clicked.
 */
class PickerDialogClickListener(
    val selection: Ref.ObjectRef<*>,
    val firstPicker: NumberPicker,
    val secondPicker: NumberPicker,
    val thirdPicker: NumberPicker,
    val input: EditText,
    val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        ProfileActivity.onPickerDialogConfirm(selection, firstPicker, secondPicker, thirdPicker, input, dialog, view)
    }
}
