package com.solberex.app.ui.profile

import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solberex.app.MotoApp
import com.solberex.app.network.ApiClient

/**
 * Registers the account and stores the returned session. Every failure path re-enables btnRegister
 * so the user can retry.
 */
class RegisterSubmitAction(
    private val phone: String,
    private val email: String,
    private val pwd: String,
    private val nickname: String,
    private val activity: ProfileActivity,
    private val dialog: AlertDialog,
    private val btnRegister: TextView
) {
    suspend operator fun invoke() {
        runCatching {
            val fields = mapOf("phone" to phone, "email" to email, "password" to pwd, "nickname" to nickname)
            ApiClient.authApiService.register(fields)
        }.onSuccess { resp ->
            val d = resp.data
            // A success flag without a data payload counts as failure, so saveAuth never receives
            // null data.
            if (resp.isSuccess && d != null) {
                MotoApp.get(activity).preferenceManager.saveAuth(
                    d.token, d.user.id, d.user.phone, d.user.email,
                    d.user.nickname, d.user.avatar_url, d.user.user_level
                )
                MotoApp.get(activity).bindStatToUser()
                dialog.dismiss()
                Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show()
                activity.loadAuthState()
            } else {
                btnRegister.isEnabled = true
                // A blank server message falls back to a generic failure text.
                Toast.makeText(activity, resp.message.takeIf { it.isNotBlank() } ?: "注册失败", Toast.LENGTH_SHORT).show()
            }
        }.onFailure { t ->
            btnRegister.isEnabled = true
            Toast.makeText(activity, "网络错误：${t.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
