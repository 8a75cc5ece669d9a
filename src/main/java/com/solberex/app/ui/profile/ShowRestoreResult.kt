/*
 * Shows a toast for a restore outcome; only success also calls loadSummary, after its long toast.
 */
package com.solberex.app.ui.profile

import android.widget.Toast

internal fun ProfileActivity.showRestoreResult(ok: Boolean) {
    if (ok) {
        Toast.makeText(this, "恢复成功，数据已覆盖", Toast.LENGTH_LONG).show()
        loadSummary()
    } else {
        Toast.makeText(this, "恢复失败：数据格式异常", Toast.LENGTH_SHORT).show()
    }
}
