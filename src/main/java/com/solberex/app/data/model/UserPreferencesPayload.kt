/*
 * Holds a user's stored preferences as one kotlinx-serializable value: images, optional nested
 * settings, location, an API index, maintenance and insurance dates, and reminder flags.
 */
package com.solberex.app.data.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any key; dates and mileage
 * stay unparsed strings here.
 */
@Serializable
data class UserPreferencesPayload(
    val userAvatar: String = "",
    val vehicleImage: String = "",
    val userSettings: UserSettings? = null,

    val province: String = "",
    val city: String = "",
    val selectedApiIndex: Int = 0,

    val nextMaintenanceMileage: String = "",
    val insuranceExpiry: String = "",
    val renewalDate: String = "",

    // 通知设置
    val maintenanceReminderEnabled: Boolean = false,
    val maintenanceReminderDismissed: Boolean = false,
    val maintenanceReminderLastShownDate: String = "",

    val insuranceReminderEnabled: Boolean = false,
    val insuranceReminderDismissed: Boolean = false,
    val insuranceReminderLastShownDate: String = ""
)
