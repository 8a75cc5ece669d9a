/*
 * Invoked with an upload result, it reports the outcome on the profile screen: success records the
 * export time, shows a long toast and reloads the summary, while failure shows a short error
 * toast.
 */
package com.solberex.app.ui.profile

import android.widget.Toast
import com.solberex.app.MotoApp
import com.solberex.app.network.model.ResultWrapper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UploadSuccessHandler(
    private val resp: ResultWrapper<Map<String, Any>>,
    private val app: MotoApp,
    private val activity: ProfileActivity
) {
    operator fun invoke() {
        if (resp.isSuccess) {
            app.preferenceManager.lastExportTime =
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
            Toast.makeText(activity, "服务器备份成功（自动保留最新3份）", Toast.LENGTH_LONG).show()
            activity.loadSummary()
        } else {
            // A blank or empty server message falls back to a generic upload-failed text.
            Toast.makeText(activity, resp.message.takeIf { it.isNotBlank() } ?: "上传失败", Toast.LENGTH_SHORT).show()
        }
    }
}
