/*
 * Wraps DailyWord entries with a code and message; code defaults to 0, and data may be null.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

data class DailyWordResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("data")
    val data: List<DailyWord>? = null
)
