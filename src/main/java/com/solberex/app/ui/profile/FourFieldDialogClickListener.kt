package com.solberex.app.ui.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

/**
 * Holds the four inputs, label and dialog so each click hands them, plus the clicked view, to
 * ProfileActivity.
 */
class FourFieldDialogClickListener(
    val firstInput: EditText,
    val secondInput: EditText,
    val thirdInput: EditText,
    val fourthInput: EditText,
    val activity: ProfileActivity,
    val textView: TextView,
    val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        ProfileActivity.onFourFieldDialogConfirm(firstInput, secondInput, thirdInput, fourthInput, activity, textView, dialog, view)
    }
}
