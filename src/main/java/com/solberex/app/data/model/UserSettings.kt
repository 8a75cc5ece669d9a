/*
 * Holds vehicle and fuel details as serializable strings that default to empty, nested optionally
 * in the preferences payload.
 */
package com.solberex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class UserSettings(
    val bikeBrand: String = "",
    val bikeDisplacement: String = "",
    val purchaseDate: String = "",
    val licensePlate: String = "",

    // 常加汽油标号：89/92/95/98/0/其他
    val oilType: String = "",
    // 选「其他」时加油页使用的油价（元/升）
    val otherOilType: String = ""
)
