package com.solberex.app.ui.profile

import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.solberex.app.data.PreferenceManager
import com.solberex.app.network.ApiClient

/** Sends the profile-update request and handles the result. */
private suspend fun saveProfileRequest(
    body: Map<String, String>, prefs: PreferenceManager,
    dialog: AlertDialog, activity: ProfileActivity, btnSave: TextView
) {
    // Server rejections and thrown exceptions both re-enable btnSave for a retry; success
    // dismisses the dialog.
    runCatching { ApiClient.authApiService.updateProfile(body) }
        .onSuccess { resp ->
            val d = resp.data
            if (resp.isSuccess && d != null) {
                // The stored token is kept; only the user fields come from the response.
                prefs.saveAuth(prefs.getAuthToken(), d.id, d.phone, d.email,
                    d.nickname, d.avatar_url, d.user_level)
                dialog.dismiss()
                Toast.makeText(activity, "资料已更新", Toast.LENGTH_SHORT).show()
                activity.loadAuthState()
            } else {
                btnSave.isEnabled = true
                // A blank server message falls back to a generic failure text.
                Toast.makeText(activity, resp.message.ifBlank { "修改失败" }, Toast.LENGTH_SHORT).show()
            }
        }
        .onFailure { btnSave.isEnabled = true; Toast.makeText(activity, "网络错误：${it.message}", Toast.LENGTH_SHORT).show() }
}
