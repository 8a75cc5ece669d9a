package com.solberex.app.ui.profile

import android.widget.Toast

class UploadLoginRequired(private val activity: ProfileActivity) {
    /**
     * Shows a toast only; it opens no login screen.
     */
    operator fun invoke() {
        Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show()
    }
}
