/*
 * Fetches the latest release on the IO dispatcher, then back on the calling scope drops it unless
 * the reply succeeded, carries an APK URL and has a version code above the installed one. A newer
 * release opens a dialog whose confirm button starts DownloadService in the foreground with that
 * URL. A forceUpdate of 1 makes the dialog non-cancelable.
 */
package com.solberex.app.network

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.solberex.app.network.model.AppReleaseData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 检查更新：服务器版本号大于本机时弹窗，确认后由 DownloadService 下载 APK。
 */
object UpdateManager {

    fun checkAndShow(activity: Activity) {
        // lifecycleScope cancels the check when the activity is destroyed; an activity that is not
        // a LifecycleOwner gets a fresh main-thread scope that nothing cancels.
        val scope = (activity as? LifecycleOwner)?.lifecycleScope ?: CoroutineScope(Dispatchers.Main)
        scope.launch {
            try {
                val resp = withContext(Dispatchers.IO) { ApiClient.updateApiService.latest() }
                val release = resp.data?.release
                if (!resp.isSuccess || release == null || release.apkUrl.isNullOrBlank()) return@launch
                // For example, with installed code 12, a server code of 12 shows nothing and 13
                // shows the dialog.
                if (release.versionCode <= installedVersionCode(activity)) return@launch
                // The check for isFinishing stops a dialog from being shown on an activity that is
                // already closing.
                if (!activity.isFinishing) showDialog(activity, release)
            } catch (e: Exception) {
                // 检查失败只记日志
                Log.w("UpdateManager", "检查更新失败: ${e.message}")
            }
        }
    }

    private fun installedVersionCode(activity: Activity): Long {
        val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
        // longVersionCode exists from API 28 (P); older devices use the int versionCode widened to
        // Long.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
        else @Suppress("DEPRECATION") info.versionCode.toLong()
    }

    private fun showDialog(activity: Activity, release: AppReleaseData.ReleaseItem) {
        val force = release.forceUpdate == 1
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 ${release.versionName ?: ""}")
            .setMessage(release.updateMessage ?: "")
            .setCancelable(!force)
            .setPositiveButton("立即更新") { _, _ ->
                val intent = Intent(activity, DownloadService::class.java)
                    .putExtra(DownloadService.EXTRA_URL, release.apkUrl)
                ContextCompat.startForegroundService(activity, intent)
            }
        // 强制更新时不给"稍后"
        if (!force) builder.setNegativeButton("稍后", null)
        builder.show()
    }
}
