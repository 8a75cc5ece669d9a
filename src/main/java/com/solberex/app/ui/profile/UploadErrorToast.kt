package com.solberex.app.ui.profile

import android.widget.Toast

class UploadErrorToast(
    private val activity: ProfileActivity,
    private val t: Throwable
) {
    operator fun invoke() {
        // Only shows the message; the throwable is neither logged nor rethrown.
        Toast.makeText(activity, "网络错误：${t.message}", Toast.LENGTH_SHORT).show()
    }
}
