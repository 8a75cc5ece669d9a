package com.solberex.app.ui.profile

import android.widget.Toast

class UploadEmptyBackup(private val activity: ProfileActivity) {
    /**
     * Shows a notice only; nothing is uploaded or stored here.
     */
    operator fun invoke() {
        Toast.makeText(activity, "备份内容为空", Toast.LENGTH_SHORT).show()
    }
}
