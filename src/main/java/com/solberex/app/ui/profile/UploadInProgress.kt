/*
 * Invoking it shows a short toast saying the server backup upload is under way.
 */
package com.solberex.app.ui.profile

import android.widget.Toast

class UploadInProgress(private val activity: ProfileActivity) {
    operator fun invoke() {
        Toast.makeText(activity, "正在上传服务器备份...", Toast.LENGTH_SHORT).show()
    }
}
