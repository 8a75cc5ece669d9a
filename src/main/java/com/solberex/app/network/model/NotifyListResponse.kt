/*
 * Carries a list of notifications under the key list; the list itself may be null.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

data class NotifyListResponse(
    @SerializedName("list")
    val list: List<NotifyListItem>? = null
)
