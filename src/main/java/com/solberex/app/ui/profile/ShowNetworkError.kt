/*
 * Shows a short toast with the throwable's message after a fixed prefix.
 */
package com.solberex.app.ui.profile

import android.widget.Toast

internal fun ProfileActivity.showNetworkError(e: Throwable) {
    Toast.makeText(this, "网络错误：" + e.message, Toast.LENGTH_SHORT).show()
}
