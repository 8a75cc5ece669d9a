/*
 * Wraps the single notification object found under the JSON key notification, which stays null
 * when the key is absent.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

data class NotifyLatestData(
    @SerializedName("notification")
    val notification: NotifyListItem? = null
)
