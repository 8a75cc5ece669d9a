package com.solberex.app.ui.profile

import android.widget.TextView
import kotlinx.coroutines.delay

private suspend fun runForgotCountdown(seconds: Int, btnSendCode: TextView) {
    var s = seconds
    // Zero or negative seconds skip straight to the re-enabled state.
    while (s > 0) {
        btnSendCode.text = "${s}s 后可重发"
        btnSendCode.isEnabled = false
        delay(1000L)
        s--
    }
    btnSendCode.text = "发送验证码到绑定邮箱"
    btnSendCode.isEnabled = true
}
