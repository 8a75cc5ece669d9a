package com.solberex.app.ui.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

/**
 * Captures three inputs, label and dialog; every click forwards them unchanged, with the clicked
 * view, to ProfileActivity.
 */
class ThreeFieldDialogClickListener(
    val firstInput: EditText,
    val secondInput: EditText,
    val thirdInput: EditText,
    val activity: ProfileActivity,
    val textView: TextView,
    val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        ProfileActivity.onThreeFieldDialogConfirm(firstInput, secondInput, thirdInput, activity, textView, dialog, view)
    }
}
