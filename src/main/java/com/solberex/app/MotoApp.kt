/*
 * Sets up the app process: it creates the database and preference singletons, copies stored values
 * into the process-wide GlobalData holder and starts the shared data load. It tracks foreground
 * sessions by counting started activities. Sessions of at least two seconds go to the stat API on
 * a background IO scope, and one failed session is kept in preferences to resend on the next
 * foreground entry. It also exports five Room tables plus preferences as a JSON backup and
 * restores them. Restore clears the tables, reinserts the rows, writes preferences and then
 * refreshes GlobalData so the in-memory copy matches what is stored.
 */
package com.solberex.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.solberex.app.data.AppDatabase
import com.solberex.app.data.PreferenceManager
import com.solberex.app.data.model.BackupPayload
import com.solberex.app.data.model.Stats
import com.solberex.app.data.model.UserPreferencesPayload
import com.solberex.app.network.ApiClient
import com.solberex.app.network.DataLoadManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MotoApp : Application() {

    /**
     * In-memory copies that other code can read without touching preferences. Fields are volatile
     * so that writes from the IO restore coroutine are visible on other threads. They are seeded
     * in onCreate and partly refreshed after a restore; restore does not touch stats, weather or
     * oil price.
     */
    object GlobalData {
        @Volatile var province: String = ""
        @Volatile var city: String = ""
        @Volatile var weatherData: String = ""
        @Volatile var oilPriceData: String = ""
        @Volatile var stats: Stats = Stats()
        @Volatile var nextMaintenanceMileage: String = ""
        @Volatile var insuranceExpiry: String = ""
        @Volatile var renewalDate: String = ""
    }

    /**
     * Both are assigned in onCreate. Reading them earlier throws
     * UninitializedPropertyAccessException, and the private setter keeps assignment inside this
     * class.
     */
    lateinit var database: AppDatabase
        private set
    lateinit var preferenceManager: PreferenceManager
        private set

    // 使用统计：会话边界跟踪
    @Volatile private var sessionStartMs: Long = 0L
    /**
     * Only changed in activity lifecycle callbacks, which run on the main thread, so it is not
     * volatile.
     */
    private var startedActivityCount: Int = 0
    /**
     * The SupervisorJob means one failing report does not cancel the other launched jobs; nothing
     * in this class cancels the scope.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        // Order matters: preferenceManager must exist before GlobalData is seeded and before
        // session tracking reads deviceId.
        database = AppDatabase.getInstance(this)
        preferenceManager = PreferenceManager.getInstance(this)

        // 挂上 Application Context
        ApiClient.attachContext(this)

        // 初始化 GlobalData
        GlobalData.province = preferenceManager.province
        GlobalData.city = preferenceManager.city
        GlobalData.weatherData = preferenceManager.weatherData
        GlobalData.oilPriceData = preferenceManager.oilPriceData
        GlobalData.nextMaintenanceMileage = preferenceManager.nextMaintenanceMileage
        GlobalData.insuranceExpiry = preferenceManager.insuranceExpiry
        GlobalData.renewalDate = preferenceManager.renewalDate

        DataLoadManager.loadAll(this)

        // Registered in onCreate, before any activity has started, so the count begins at zero.
        setupUsageTracking()
    }

    // ── 使用统计：前台会话跟踪 ────────────────────────────────────────────
    private fun setupUsageTracking() {
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // Only the change from zero to one counts as entering the foreground. Moving
                // between activities normally keeps the count above zero, because the next
                // activity starts before the previous one stops.
                if (startedActivityCount == 0) {
                    // App 被切到前台：先把上次可能残留的待上报会话补发
                    flushPendingStat()
                    sessionStartMs = System.currentTimeMillis()
                }
                startedActivityCount++
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivityCount--
                if (startedActivityCount <= 0) {
                    startedActivityCount = 0
                    // The start time is read and zeroed before reporting, so a second stop at zero
                    // sees 0 and reports nothing twice.
                    val start = sessionStartMs
                    sessionStartMs = 0L
                    if (start > 0L) reportUsageSession(start, System.currentTimeMillis())
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe. Times use
     * the device's default time zone.
     */
    private fun fmtStatTime(ms: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(ms))

    private fun reportUsageSession(startMs: Long, endMs: Long) {
        // Example: start 1_000 and end 2_500 give 1_500 ms, which is under 2_000, so the session
        // is dropped.
        if (endMs - startMs < 2_000L) return   // 极短会话不计
        val body = mapOf(
            "device_id"     to preferenceManager.deviceId,
            "session_start" to fmtStatTime(startMs),
            "session_end"   to fmtStatTime(endMs),
            "app_version"   to appVersionName(),
            "platform"      to "android"
        )
        appScope.launch {
            // getOrNull turns a thrown call into null, so ok is false both on an exception and
            // when isSuccess is not true.
            val ok = runCatching { ApiClient.statApiService.report(body) }.getOrNull()?.isSuccess == true
            if (!ok) {
                // Only one slot exists, so a later failure overwrites an earlier session that was
                // never sent.
                preferenceManager.pendingStatSession = Gson().toJson(body)
            }
        }
    }

    private fun flushPendingStat() {
        val json = preferenceManager.pendingStatSession
        // A blank value means nothing is pending.
        if (json.isBlank()) return
        val body = runCatching {
            @Suppress("UNCHECKED_CAST")
            val raw = Gson().fromJson(json, Map::class.java) as Map<String, Any?>
            // Every value written by reportUsageSession is a string, so toString gives back the
            // same text that was stored.
            raw.mapKeys { it.key.toString() }.mapValues { it.value.toString() }
        }.getOrNull()
        if (body == null) {
            // Unparseable JSON is discarded so it is not retried on every foreground entry.
            preferenceManager.pendingStatSession = ""; return
        }
        appScope.launch {
            val ok = runCatching { ApiClient.statApiService.report(body) }.getOrNull()?.isSuccess == true
            // The stored session is cleared only after a successful report, and only if no newer
            // failed session replaced it meanwhile; on failure it stays for the next foreground entry.
            if (ok && preferenceManager.pendingStatSession == json) preferenceManager.pendingStatSession = ""
        }
    }

    /** 把本设备 device_id 下的使用数据关联到当前用户 */
    fun bindStatToUser() {
        // deviceId is read on the calling thread before the launch. A failure is only logged and
        // never retried.
        val deviceId = preferenceManager.deviceId
        appScope.launch {
            runCatching { ApiClient.statApiService.bind(mapOf("device_id" to deviceId)) }
                .onFailure { Log.w("MotoApp", "stat.bind 失败: ${it.message}") }
        }
    }

    /**
     * Falls back to an empty string when the lookup throws or versionName is null.
     */
    private fun appVersionName(): String = runCatching {
        packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    }.getOrDefault("")

    // ── 备份 / 恢复 ──────────────────────────────────────────────

    /**
     * 从本地 Room 数据库收集全部数据，组装成 BackupPayload，供导出/备份使用。
     */
    suspend fun collectBackupPayload(): BackupPayload {
        // Unlike restoreBackupPayload, this does not switch to Dispatchers.IO itself, so the
        // caller's context decides the thread.
        val fuels        = database.fuelRecordDao().getAllOnce()
        val maintenances = database.maintenanceRecordDao().getAllOnce()
        val insurances   = database.insuranceRecordDao().getAllOnce()
        val diaries      = database.diaryDao().getAllOnce()
        val mods         = database.modificationRecordDao().getAllOnce()
        val pref = preferenceManager
        // deviceId and pendingStatSession are not part of the snapshot, so a restore leaves the
        // device identity and any pending report as they are.
        val preferences = UserPreferencesPayload(
            userAvatar                    = pref.userAvatar,
            vehicleImage                  = pref.vehicleImage,
            userSettings                  = pref.userSettings,
            province                      = pref.province,
            city                          = pref.city,
            selectedApiIndex              = pref.selectedApiIndex,
            nextMaintenanceMileage        = pref.nextMaintenanceMileage,
            insuranceExpiry               = pref.insuranceExpiry,
            renewalDate                   = pref.renewalDate,
            maintenanceReminderEnabled    = pref.maintenanceReminderEnabled,
            maintenanceReminderDismissed  = pref.maintenanceReminderDismissed,
            maintenanceReminderLastShownDate = pref.maintenanceReminderLastShownDate,
            insuranceReminderEnabled      = pref.insuranceReminderEnabled,
            insuranceReminderDismissed    = pref.insuranceReminderDismissed,
            insuranceReminderLastShownDate = pref.insuranceReminderLastShownDate
        )
        return BackupPayload(fuels, maintenances, insurances, diaries, mods, preferences)
    }

    /**
     * 收集备份数据并序列化为 JSON 字符串。
     */
    suspend fun collectBackupJson(): String {
        return Gson().toJson(collectBackupPayload())
    }

    /**
     * 清空本地 Room 数据并用备份内容恢复，同时恢复偏好设置。
     */
    suspend fun restoreBackupPayload(payload: BackupPayload) = withContext(Dispatchers.IO) {
        // Existing rows are deleted first, so a restore replaces data rather than merging it. Any
        // single row whose insert throws is skipped and lost while the rest continue.
        val db = database

        // 清空现有本地数据
        db.fuelRecordDao().clear()
        db.maintenanceRecordDao().clear()
        db.insuranceRecordDao().clear()
        db.diaryDao().clearAll()
        db.modificationRecordDao().clearAll()

        // 插入备份数据（单条失败不中断）
        for (fuel in payload.fuelRecords) {
            runCatching { db.fuelRecordDao().insert(fuel) }
        }
        for (maint in payload.maintenanceRecords) {
            runCatching {
                // Example: an interval of 0 or -5 is stored as 3000, while 5000 is kept as it is.
                val safe = if (maint.interval <= 0) maint.copy(interval = 3000) else maint
                db.maintenanceRecordDao().insert(safe)
            }
        }
        for (insurance in payload.insuranceRecords) {
            runCatching { db.insuranceRecordDao().insert(insurance) }
        }
        for (diary in payload.diaryEntries) {
            // Diaries use upsert, so two entries with the same key leave the later one.
            runCatching { db.diaryDao().upsert(diary) }
        }
        for (mod in payload.modificationRecords) {
            runCatching { db.modificationRecordDao().insert(mod) }
        }

        // 恢复偏好设置
        val pref = preferenceManager
        // A backup without preferences, which Gson leaves null, skips this block. Empty strings
        // never overwrite current values, but the booleans and selectedApiIndex are always
        // written. If something throws partway through, the assignments already made stay.
        payload.preferences?.let { p ->
            runCatching {
                if (p.userAvatar.isNotEmpty())         pref.userAvatar = p.userAvatar
                if (p.vehicleImage.isNotEmpty())       pref.vehicleImage = p.vehicleImage
                if (p.userSettings != null)            pref.userSettings = p.userSettings
                if (p.province.isNotEmpty())           pref.province = p.province
                if (p.city.isNotEmpty())               pref.city = p.city
                pref.selectedApiIndex = p.selectedApiIndex
                if (p.nextMaintenanceMileage.isNotEmpty()) pref.nextMaintenanceMileage = p.nextMaintenanceMileage
                if (p.insuranceExpiry.isNotEmpty())        pref.insuranceExpiry = p.insuranceExpiry
                if (p.renewalDate.isNotEmpty())            pref.renewalDate = p.renewalDate
                pref.maintenanceReminderEnabled          = p.maintenanceReminderEnabled
                pref.maintenanceReminderDismissed        = p.maintenanceReminderDismissed
                if (p.maintenanceReminderLastShownDate.isNotEmpty()) pref.maintenanceReminderLastShownDate = p.maintenanceReminderLastShownDate
                pref.insuranceReminderEnabled            = p.insuranceReminderEnabled
                pref.insuranceReminderDismissed          = p.insuranceReminderDismissed
                if (p.insuranceReminderLastShownDate.isNotEmpty()) pref.insuranceReminderLastShownDate = p.insuranceReminderLastShownDate
            }
        }
        // 若偏好中没有保单到期信息但备份含保险记录，从最新保单自动补算
        if (pref.insuranceExpiry.isBlank() && payload.insuranceRecords.isNotEmpty()) {
            // maxByOrNull compares endDate as text, which gives the latest date only when every
            // value uses the fixed-width yyyy-MM-dd form.
            val latest = payload.insuranceRecords
                .filter { it.endDate.isNotBlank() }
                .maxByOrNull { it.endDate }
            if (latest != null) {
                pref.insuranceExpiry = latest.endDate
                // If endDate cannot be parsed, calcRenewalDate returns "", so the expiry is set
                // but the renewal date is blanked.
                pref.renewalDate     = calcRenewalDate(latest.endDate)
            }
        }
        // 同步到 GlobalData
        GlobalData.province = pref.province
        GlobalData.city = pref.city
        GlobalData.nextMaintenanceMileage = pref.nextMaintenanceMileage
        GlobalData.insuranceExpiry = pref.insuranceExpiry
        GlobalData.renewalDate = pref.renewalDate
    }

    /**
     * 解析 JSON 字符串并恢复备份，解析失败返回 false。
     */
    suspend fun restoreBackupFromJson(json: String): Boolean {
        val payload = runCatching {
            // Gson returns null for empty input and throws on malformed JSON; both end in false. A
            // true result only means parsing succeeded, because row insert failures are swallowed
            // inside the restore.
            Gson().fromJson(json, BackupPayload::class.java)
        }.getOrNull() ?: run {
            Log.e("MotoApp", "restoreBackupFromJson: JSON 解析失败")
            return false
        }
        restoreBackupPayload(payload)
        return true
    }

    private fun calcRenewalDate(endDateStr: String): String {
        return runCatching {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val cal = Calendar.getInstance()
            // A null parse result makes !! throw, which runCatching turns into the "" default.
            cal.time = sdf.parse(endDateStr)!!
            // Calendar rolls the month back as needed. Example: an end date on the 15th gives the
            // 16th of the previous month when that month has 31 days.
            cal.add(Calendar.DAY_OF_MONTH, -30)
            sdf.format(cal.time)
        }.getOrDefault("")
    }

    companion object {
        @JvmStatic
        fun get(context: Context): MotoApp {
            // Throws ClassCastException if the application object is not a MotoApp.
            return context.applicationContext as MotoApp
        }
    }
}
