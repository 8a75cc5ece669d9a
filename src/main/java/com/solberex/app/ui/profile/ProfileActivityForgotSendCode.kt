package com.solberex.app.ui.profile

import android.widget.TextView
import android.widget.Toast
import com.solberex.app.network.ApiClient
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

private suspend fun ProfileActivity.sendForgotCode(
    phone: String,
    btnSendCode: TextView,
    countdownJob: Ref.ObjectRef<Job?>
) {
    runCatching {
        ApiClient.authApiService.forgot(mapOf("phone" to phone))
    }.onSuccess { resp ->
        if (resp.isSuccess) {
            Toast.makeText(this, resp.message, Toast.LENGTH_LONG).show()
            // The 60-second countdown starts only after the server accepts the request, and the
            // countdown re-enables the button.
            showForgotDialogStartCountdown(
                countdownJob,
                this,
                btnSendCode,
                60
            )
        } else {
            // Failure paths re-enable the button at once so the user can retry.
            Toast.makeText(this, resp.message.ifBlank { "发送失败" }, Toast.LENGTH_SHORT).show()
            btnSendCode.isEnabled = true
        }
    }.onFailure {
        Toast.makeText(this, "网络错误：${it.message}", Toast.LENGTH_SHORT).show()
        btnSendCode.isEnabled = true
    }
}
