package com.solberex.app.data.model

import kotlinx.serialization.Serializable

/**
 * All fields default to empty strings, so a no-argument instance is valid.
 */
@Serializable
data class UserSettings(
    val bikeBrand: String = "",
    val bikeDisplacement: String = "",
    val purchaseDate: String = "",
    val licensePlate: String = "",

    // 机油配置
    val oilType: String = "", // e.g. "5W-30"
    val otherOilType: String = "" // e.g. "本田 HP4 (DIY)"
)
