/*
 * Keeps app settings, cached text payloads, reminder flags, a generated device id and login state
 * in one private SharedPreferences file, exposing each entry as a typed property. Each getter
 * substitutes a default when its key is missing, and each setter writes through apply(). One
 * process-wide instance comes from getInstance. UserSettings is stored as Gson JSON under the same
 * key that userSettingsJson reads and writes raw, so both properties view one value. The login
 * fields are written together by saveAuth and removed together by clearAuth, and isLoggedIn looks
 * only at the token.
 */
package com.solberex.app.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.solberex.app.data.model.UserSettings
import java.util.UUID

/**
 * The constructor is private, so instances come only from getInstance.
 */
class PreferenceManager private constructor(context: Context) {

    /**
     * Every property reads and writes this one file; renaming it would leave all saved values
     * unreachable.
     */
    private val prefs: SharedPreferences = context.applicationContext
        .getSharedPreferences("moto_fuel_prefs", Context.MODE_PRIVATE)

    /**
     * One Gson instance serves both the userSettings getter and its setter.
     */
    private val gson = Gson()

    /**
     * As with the other String properties here, a missing key reads as "", and apply() updates the
     * in-memory copy at once while the disk write happens in the background.
     */
    var userAvatar: String
        get() = prefs.getString(KEY_AVATAR, "") ?: ""
        set(value) = prefs.edit().putString(KEY_AVATAR, value).apply()

    var vehicleImage: String
        get() = prefs.getString(KEY_VEHICLE_IMAGE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_VEHICLE_IMAGE, value).apply()

    var hasClosedAddGuide: Boolean
        get() = prefs.getBoolean(KEY_HAS_CLOSED_ADD_GUIDE, false)
        set(value) = prefs.edit().putBoolean(KEY_HAS_CLOSED_ADD_GUIDE, value).apply()

    /**
     * The setter stores "" if serialization throws, and the getter then falls back to a default
     * UserSettings.
     */
    var userSettings: UserSettings
        get() {
            // No stored JSON means a default UserSettings rather than null.
            val json = prefs.getString(KEY_USER_SETTINGS, null) ?: return UserSettings()
            // Malformed JSON throws inside runCatching and yields a default, so a corrupt value
            // never reaches callers as an exception.
            return runCatching {
                // Gson returns null for an empty string, which is the value the setter stores on
                // failure; this also becomes a default.
                gson.fromJson(json, UserSettings::class.java) ?: UserSettings()
            }.getOrElse { UserSettings() }
        }
        set(value) = prefs.edit().putString(KEY_USER_SETTINGS, runCatching { gson.toJson(value) }.getOrDefault("")).apply()

    /**
     * Raw access to the same key as userSettings; storing text that is not valid JSON here makes
     * the userSettings getter return defaults.
     */
    var userSettingsJson: String
        get() = prefs.getString(KEY_USER_SETTINGS, "") ?: ""
        set(value) = prefs.edit().putString(KEY_USER_SETTINGS, value).apply()

    var province: String
        get() = prefs.getString(KEY_PROVINCE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_PROVINCE, value).apply()

    var city: String
        get() = prefs.getString(KEY_CITY, "") ?: ""
        set(value) = prefs.edit().putString(KEY_CITY, value).apply()

    var weatherData: String
        get() = prefs.getString(KEY_WEATHER_DATA, "") ?: ""
        set(value) = prefs.edit().putString(KEY_WEATHER_DATA, value).apply()

    var oilPriceData: String
        get() = prefs.getString(KEY_OIL_PRICE_DATA, "") ?: ""
        set(value) = prefs.edit().putString(KEY_OIL_PRICE_DATA, value).apply()

    var lastExportTime: String
        get() = prefs.getString(KEY_LAST_EXPORT_TIME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_LAST_EXPORT_TIME, value).apply()

    var exportFilePath: String
        get() = prefs.getString(KEY_EXPORT_FILE_PATH, "") ?: ""
        set(value) = prefs.edit().putString(KEY_EXPORT_FILE_PATH, value).apply()

    /**
     * Reads 0 until something is stored.
     */
    var selectedApiIndex: Int
        get() = prefs.getInt(KEY_SELECTED_API_INDEX, 0)
        set(value) = prefs.edit().putInt(KEY_SELECTED_API_INDEX, value).apply()

    /**
     * Kept as text; "" means no mileage has been entered.
     */
    var nextMaintenanceMileage: String
        get() = prefs.getString(KEY_NEXT_MAINTENANCE_MILEAGE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_NEXT_MAINTENANCE_MILEAGE, value).apply()

    var insuranceExpiry: String
        get() = prefs.getString(KEY_INSURANCE_EXPIRY, "") ?: ""
        set(value) = prefs.edit().putString(KEY_INSURANCE_EXPIRY, value).apply()

    var renewalDate: String
        get() = prefs.getString(KEY_RENEWAL_DATE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_RENEWAL_DATE, value).apply()

    /**
     * The reminder flags default to false, so both reminders start disabled and not dismissed.
     */
    var maintenanceReminderEnabled: Boolean
        get() = prefs.getBoolean(KEY_MAINTENANCE_REMINDER_ENABLED, false)
        set(value) = prefs.edit().putBoolean(KEY_MAINTENANCE_REMINDER_ENABLED, value).apply()

    var maintenanceReminderDismissed: Boolean
        get() = prefs.getBoolean(KEY_MAINTENANCE_REMINDER_DISMISSED, false)
        set(value) = prefs.edit().putBoolean(KEY_MAINTENANCE_REMINDER_DISMISSED, value).apply()

    var maintenanceReminderLastShownDate: String
        get() = prefs.getString(KEY_MAINTENANCE_REMINDER_LAST_SHOWN_DATE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_MAINTENANCE_REMINDER_LAST_SHOWN_DATE, value).apply()

    var insuranceReminderEnabled: Boolean
        get() = prefs.getBoolean(KEY_INSURANCE_REMINDER_ENABLED, false)
        set(value) = prefs.edit().putBoolean(KEY_INSURANCE_REMINDER_ENABLED, value).apply()

    var insuranceReminderDismissed: Boolean
        get() = prefs.getBoolean(KEY_INSURANCE_REMINDER_DISMISSED, false)
        set(value) = prefs.edit().putBoolean(KEY_INSURANCE_REMINDER_DISMISSED, value).apply()

    var insuranceReminderLastShownDate: String
        get() = prefs.getString(KEY_INSURANCE_REMINDER_LAST_SHOWN_DATE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_INSURANCE_REMINDER_LAST_SHOWN_DATE, value).apply()

    var lastReadNoticeKey: String
        get() = prefs.getString(KEY_LAST_READ_NOTICE_KEY, "") ?: ""
        set(value) = prefs.edit().putString(KEY_LAST_READ_NOTICE_KEY, value).apply()

    /**
     * Removes every key in the file, including the device id, which is regenerated on its next
     * read, and the auth token, so isLoggedIn turns false.
     */
    fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * Stored key names; renaming one orphans the value saved under the old name.
     */
    companion object {
        private const val KEY_AVATAR = "user_avatar"
        private const val KEY_VEHICLE_IMAGE = "vehicle_image"
        private const val KEY_HAS_CLOSED_ADD_GUIDE = "has_closed_add_guide"
        private const val KEY_USER_SETTINGS = "user_settings"
        private const val KEY_PROVINCE = "province"
        private const val KEY_CITY = "city"
        private const val KEY_WEATHER_DATA = "weather_data"
        private const val KEY_OIL_PRICE_DATA = "oil_price_data"
        private const val KEY_LAST_EXPORT_TIME = "last_export_time"
        private const val KEY_EXPORT_FILE_PATH = "export_file_path"
        private const val KEY_SELECTED_API_INDEX = "selected_api_index"
        private const val KEY_NEXT_MAINTENANCE_MILEAGE = "next_maintenance_mileage"
        private const val KEY_INSURANCE_EXPIRY = "insurance_expiry"
        private const val KEY_RENEWAL_DATE = "renewal_date"
        private const val KEY_MAINTENANCE_REMINDER_ENABLED = "maintenance_reminder_enabled"
        private const val KEY_MAINTENANCE_REMINDER_DISMISSED = "maintenance_reminder_dismissed"
        private const val KEY_MAINTENANCE_REMINDER_LAST_SHOWN_DATE = "maintenance_reminder_last_shown_date"
        private const val KEY_INSURANCE_REMINDER_ENABLED = "insurance_reminder_enabled"
        private const val KEY_INSURANCE_REMINDER_DISMISSED = "insurance_reminder_dismissed"
        private const val KEY_INSURANCE_REMINDER_LAST_SHOWN_DATE = "insurance_reminder_last_shown_date"
        private const val KEY_LAST_READ_NOTICE_KEY = "last_read_notice_key"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_PENDING_STAT = "pending_stat_session"
        private const val KEY_AUTH_TOKEN = "auth_token"
        private const val KEY_AUTH_USER_ID = "auth_user_id"
        private const val KEY_AUTH_PHONE = "auth_phone"
        private const val KEY_AUTH_EMAIL = "auth_email"
        private const val KEY_AUTH_NICKNAME = "auth_nickname"
        private const val KEY_AUTH_AVATAR = "auth_avatar"
        private const val KEY_AUTH_USER_LEVEL = "auth_user_level"

        /**
         * Volatile so the unlocked first check in getInstance sees a fully published instance.
         */
        @Volatile
        private var INSTANCE: PreferenceManager? = null

        fun getInstance(context: Context): PreferenceManager {
            return INSTANCE ?: synchronized(this) {
                // Re-read under the lock so a thread that lost the race returns the instance
                // another thread just stored. The application context keeps the singleton from
                // holding on to an Activity.
                INSTANCE ?: PreferenceManager(context.applicationContext).also { INSTANCE = it }
            }
        }
    }

    /** 获取设备唯一标识（为空时自动生成并持久化保存） */
    val deviceId: String
        get() {
            // Missing keys read as "", and the blank check also catches a stored empty or
            // whitespace value.
            var id = prefs.getString(KEY_DEVICE_ID, "") ?: ""
            if (id.isBlank()) {
                // A random UUID string, for example 36 characters with four hyphens.
                id = UUID.randomUUID().toString()
                // Persisted so that later reads return the same id until clear() removes it.
                prefs.edit().putString(KEY_DEVICE_ID, id).apply()
            }
            return id
        }

    /** 待处理的统计会话数据 */
    var pendingStatSession: String
        get() = prefs.getString(KEY_PENDING_STAT, "") ?: ""
        set(value) = prefs.edit().putString(KEY_PENDING_STAT, value).apply()

    // ========== 认证状态 ==========

    var authToken: String
        get() = prefs.getString(KEY_AUTH_TOKEN, "") ?: ""
        set(value) = prefs.edit().putString(KEY_AUTH_TOKEN, value).apply()

    /**
     * Reads 0 when no user has logged in or after clearAuth.
     */
    var authUserId: Int
        get() = prefs.getInt(KEY_AUTH_USER_ID, 0)
        set(value) = prefs.edit().putInt(KEY_AUTH_USER_ID, value).apply()

    var authPhone: String
        get() = prefs.getString(KEY_AUTH_PHONE, "") ?: ""
        set(value) = prefs.edit().putString(KEY_AUTH_PHONE, value).apply()

    var authEmail: String
        get() = prefs.getString(KEY_AUTH_EMAIL, "") ?: ""
        set(value) = prefs.edit().putString(KEY_AUTH_EMAIL, value).apply()

    var authNickname: String
        get() = prefs.getString(KEY_AUTH_NICKNAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_AUTH_NICKNAME, value).apply()

    var authAvatar: String
        get() = prefs.getString(KEY_AUTH_AVATAR, "") ?: ""
        set(value) = prefs.edit().putString(KEY_AUTH_AVATAR, value).apply()

    /** 用户身份等级，默认 V1 */
    var authUserLevel: String
        get() = prefs.getString(KEY_AUTH_USER_LEVEL, "V1") ?: "V1"
        set(value) = prefs.edit().putString(KEY_AUTH_USER_LEVEL, value).apply()

    /**
     * Only the token matters: a blank token counts as logged out even if the other auth fields
     * still hold values.
     */
    val isLoggedIn: Boolean get() = authToken.isNotBlank()

    /**
     * Each assignment goes through its own setter, so this makes seven separate apply() edits;
     * omitted nickname, avatar and level overwrite earlier values with "", "" and "V1".
     */
    fun saveAuth(token: String, userId: Int, phone: String, email: String, nickname: String = "", avatar: String = "", userLevel: String = "V1") {
        authToken = token
        authUserId = userId
        authPhone = phone
        authEmail = email
        authNickname = nickname
        authAvatar = avatar
        authUserLevel = userLevel
    }

    /**
     * A single edit removes all seven auth keys while every other preference is kept; afterwards
     * authUserLevel reads "V1" and authUserId reads 0.
     */
    fun clearAuth() {
        prefs.edit()
            .remove(KEY_AUTH_TOKEN)
            .remove(KEY_AUTH_USER_ID)
            .remove(KEY_AUTH_PHONE)
            .remove(KEY_AUTH_EMAIL)
            .remove(KEY_AUTH_NICKNAME)
            .remove(KEY_AUTH_AVATAR)
            .remove(KEY_AUTH_USER_LEVEL)
            .apply()
    }
}
