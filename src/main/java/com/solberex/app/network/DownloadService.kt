/*
 * Downloads an APK from the URL given in the start intent into the external cache directory while
 * running as a foreground service. onStartCommand shows the progress notification and goes
 * foreground, then launches a coroutine that takes the mutex and runs downloadApk. downloadApk
 * streams the body to disk and calls publishProgress at most every 300 ms. The result goes to
 * notifyComplete or notifyFailed, which drop the progress notification and foreground state and
 * post one final notification, then stopSelf runs with that command's startId. onCreate must run
 * first because nm is set there.
 */
package com.solberex.app.network

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * APK 下载前台服务。
 * - 显示进度通知
 * - 完成后弹"下载完成"通知，点击直接安装（用 FileProvider 的 content:// uri）
 * - 失败也弹通知
 */
class DownloadService : Service() {

    /**
     * Progress and final notifications use separate IDs, so a final notice never overwrites the
     * ongoing progress one, but a new final notice replaces the previous one.
     */
    companion object {
        const val EXTRA_URL = "apk_url"

        const val CHANNEL_PROGRESS = "moto_update_progress"
        const val CHANNEL_COMPLETE = "moto_update_complete"
        const val NOTIFY_ID_PROGRESS = 1001
        const val NOTIFY_ID_COMPLETE = 1002
        private const val FILE_PROVIDER_AUTHORITY = "com.solberex.app.fileprovider"
    }

    /**
     * The shared Job parents every launched download, so the single cancel in onDestroy stops them
     * all.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO + Job())
    // Start commands that arrive during a download wait their turn, since all write one file.
    private val downloadLock = Mutex()

    // 下载用的 OkHttp 客户端，读写超时较长
    private val downloadClient: OkHttpClient by lazy {
        // Built lazily on the first download; the 15 s connect limit fails fast on unreachable
        // hosts, while the long read and write limits let large, slow transfers continue.
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.MINUTES)
            .writeTimeout(5, TimeUnit.MINUTES)
            .build()
    }

    private lateinit var nm: NotificationManager
    /**
     * Reassigned on every valid start command and read by publishProgress to update the same
     * ongoing notification.
     */
    private lateinit var progressBuilder: NotificationCompat.Builder

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        createNotificationChannels()
    }

    override fun onDestroy() {
        // A download still running when the service goes away is cancelled with it.
        serviceScope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra(EXTRA_URL)
        // A missing or blank URL ends this start request without going foreground or downloading.
        if (url.isNullOrBlank()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }

        // 立即启动前台服务
        progressBuilder = NotificationCompat.Builder(this, CHANNEL_PROGRESS)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle("摩油录")
            .setContentText("准备下载更新…")
            .setProgress(100, 0, false)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
        // Goes foreground before the download is launched, with a determinate bar at 0 of 100.
        startForeground(NOTIFY_ID_PROGRESS, progressBuilder.build())

        serviceScope.launch {
            // runCatching captures any exception thrown while waiting for the lock or downloading,
            // including the IOExceptions thrown below, and routes it to notifyFailed.
            val result = runCatching { downloadLock.withLock { downloadApk(url) } }

            result.onSuccess { apkFile ->
                // 弹完成通知，点击安装
                notifyComplete(apkFile)
            }.onFailure {
                // A null exception message falls back to a generic failure text.
                notifyFailed(it.message ?: "下载失败")
            }
            // stopSelf(startId) stops the service only if no later start command has arrived, so
            // queued downloads keep it alive.
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    private fun createNotificationChannels() {
        // Channels exist only on API 26 and later; on older versions the builders' setPriority
        // controls prominence.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val progressChannel = NotificationChannel(
                CHANNEL_PROGRESS, "更新下载进度", NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "下载 APK 时的进度通知"
                enableVibration(false)
            }
            val completeChannel = NotificationChannel(
                CHANNEL_COMPLETE, "更新下载完成", NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "下载完成后点击安装"
                enableVibration(true)
            }
            nm.createNotificationChannel(progressChannel)
            nm.createNotificationChannel(completeChannel)
        }
    }

    /**
     * 下载文件到 app 外部缓存目录。
     */
    private suspend fun downloadApk(url: String): File = withContext(Dispatchers.IO) {
        val updateDir = externalCacheDir
            ?: throw IOException("无法访问外部存储")
        // Throws only when the directory is absent and mkdirs also fails.
        if (!updateDir.exists() && !updateDir.mkdirs()) {
            throw IOException("无法创建下载目录")
        }
        // 清理旧 APK
        updateDir.listFiles { f -> f.name.endsWith(".apk", ignoreCase = true) }?.forEach {
            it.delete()
        }

        // The fixed name means each download overwrites the last; the mutex keeps two downloads
        // from writing it at once.
        val outputFile = File(updateDir, "moto_update.apk")
        val request = Request.Builder().url(url).build()

        // execute blocks this IO thread; use closes the response on every exit, including thrown
        // errors.
        downloadClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("下载失败 HTTP ${response.code}")
            val body = response.body ?: throw IOException("响应体为空")
            // contentLength is -1 when the length is unknown, which publishProgress handles by
            // switching to an indeterminate bar.
            val totalBytes = body.contentLength()
            var downloaded = 0L

            body.byteStream().use { input ->
                FileOutputStream(outputFile).use { out ->
                    val buffer = ByteArray(8192)
                    var lastUpdate = 0L
                    while (true) {
                        val read = input.read(buffer)
                        // read returns -1 at end of stream; zero also ends the loop.
                        if (read <= 0) break
                        out.write(buffer, 0, read)
                        downloaded += read

                        val now = System.currentTimeMillis()
                        // lastUpdate starts at 0, so the first chunk always publishes; after that,
                        // at most one update every 300 ms.
                        if (now - lastUpdate > 300) {
                            lastUpdate = now
                            publishProgress(downloaded, totalBytes)
                        }
                    }
                    out.flush()
                }
            }
            // Runs after the streams close so the notification shows the full byte count, even
            // when the last chunk fell inside the 300 ms window.
            publishProgress(downloaded, totalBytes)
        }
        outputFile
    }

    private suspend fun publishProgress(downloaded: Long, total: Long) {
        withContext(Dispatchers.Main) {
            val mb = 1024.0 * 1024.0
            if (total > 0) {
                // Multiplying before dividing keeps integer precision: 5,242,880 of 20,971,520
                // bytes gives 524,288,000 / 20,971,520 = 25, shown as "5.0 / 20.0 MB（25%）".
                val percent = (downloaded * 100 / total).toInt()
                progressBuilder.setProgress(100, percent, false)
                progressBuilder.setContentText("%.1f / %.1f MB（%d%%）".format(downloaded / mb, total / mb, percent))
            } else {
                // Max 0 with indeterminate true shows a moving bar, and the text shows only the MB
                // received.
                progressBuilder.setProgress(0, 0, true)
                progressBuilder.setContentText("%.1f MB".format(downloaded / mb))
            }
            nm.notify(NOTIFY_ID_PROGRESS, progressBuilder.build())
        }
    }

    private suspend fun notifyComplete(file: File) {
        withContext(Dispatchers.Main) {
            nm.cancel(NOTIFY_ID_PROGRESS)
            stopForeground(STOP_FOREGROUND_REMOVE)

            // 通过 FileProvider 生成 content:// uri
            val uri = FileProvider.getUriForFile(
                this@DownloadService,
                FILE_PROVIDER_AUTHORITY,
                file
            )
            val installIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // NEW_TASK is needed because the activity starts from a notification rather than
                // from an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Grants the installer read access to the content uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot across
            // completions, and FLAG_IMMUTABLE is required on API 31 and later.
            val pendingIntent = PendingIntent.getActivity(
                this@DownloadService, 0, installIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val complete = NotificationCompat.Builder(this@DownloadService, CHANNEL_COMPLETE)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("摩油录更新下载完成")
                .setContentText("点击安装新版本")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_EVENT)
                .build()

            nm.notify(NOTIFY_ID_COMPLETE, complete)
        }
    }

    private suspend fun notifyFailed(msg: String) {
        withContext(Dispatchers.Main) {
            nm.cancel(NOTIFY_ID_PROGRESS)
            stopForeground(STOP_FOREGROUND_REMOVE)
            val failed = NotificationCompat.Builder(this@DownloadService, CHANNEL_COMPLETE)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle("摩油录更新下载失败")
                .setContentText(msg)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()
            // Uses the same ID as the completion notice, so a failure replaces an earlier success
            // notice and vice versa.
            nm.notify(NOTIFY_ID_COMPLETE, failed)
        }
    }

}
