package com.solberex.app.ui.profile

import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solberex.app.MotoApp
import com.solberex.app.network.ApiClient

/** Sends the login request and handles the result. */
private suspend fun loginRequest(
    phone: String, pwd: String,
    activity: ProfileActivity, dialog: AlertDialog, btnLogin: TextView
) {
    // Server rejections and thrown exceptions both re-enable btnLogin so the user can retry; on
    // success the dialog is dismissed instead.
    runCatching { ApiClient.authApiService.login(mapOf("phone" to phone, "password" to pwd)) }
        .onSuccess { resp ->
            val d = resp.data
            if (resp.isSuccess && d != null) {
                // Persist the token and user before binding stats or refreshing the profile view,
                // which both follow.
                MotoApp.get(activity).preferenceManager.saveAuth(
                    d.token, d.user.id, d.user.phone, d.user.email,
                    d.user.nickname, d.user.avatar_url, d.user.user_level)
                MotoApp.get(activity).bindStatToUser()
                dialog.dismiss()
                Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show()
                activity.loadAuthState()
            } else {
                btnLogin.isEnabled = true
                // A blank server message falls back to a generic failure text.
                Toast.makeText(activity, resp.message.ifBlank { "登录失败" }, Toast.LENGTH_SHORT).show()
            }
        }
        .onFailure {
            btnLogin.isEnabled = true
            Toast.makeText(activity, "网络错误：${it.message}", Toast.LENGTH_SHORT).show()
        }
}
