package com.solberex.app.ui.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.solberex.app.data.PreferenceManager

/**
 * Same pattern as the other dialog listeners, but also carries the PreferenceManager so the
 * confirm handler receives it with the three inputs.
 */
class PreferenceFieldsDialogClickListener(
    val firstInput: EditText,
    val secondInput: EditText,
    val thirdInput: EditText,
    val activity: ProfileActivity,
    val textView: TextView,
    val preferenceManager: PreferenceManager,
    val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(view: View) {
        ProfileActivity.onPreferenceFieldsDialogConfirm(firstInput, secondInput, thirdInput, activity, textView, preferenceManager, dialog, view)
    }
}
