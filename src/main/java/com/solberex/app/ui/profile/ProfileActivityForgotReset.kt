package com.solberex.app.ui.profile

import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solberex.app.network.ApiClient

private suspend fun ProfileActivity.resetForgotPassword(
    phone: String,
    code: String,
    pwd: String,
    btnReset: TextView,
    dialog: AlertDialog
) {
    runCatching {
        ApiClient.authApiService.reset(
            mapOf(
                "phone" to phone,
                "code" to code,
                "password" to pwd
            )
        )
    }.onSuccess { resp ->
        btnReset.isEnabled = true
        // With the button re-enabled on every outcome, the dialog is dismissed only on success,
        // leaving it open so the user can fix input and retry.
        if (resp.isSuccess) {
            Toast.makeText(this, "密码重置成功，请用新密码登录", Toast.LENGTH_LONG).show()
            dialog.dismiss()
        } else {
            Toast.makeText(this, resp.message.ifBlank { "重置失败" }, Toast.LENGTH_SHORT).show()
        }
    }.onFailure {
        btnReset.isEnabled = true
        Toast.makeText(this, "网络错误：${it.message}", Toast.LENGTH_SHORT).show()
    }
}
