/*
 * Wraps the oil price payload in an envelope with a numeric code, a message and a nullable data
 * object; code is 0 when absent.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

data class OilPriceResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("msg")
    val msg: String? = null,
    @SerializedName("data")
    val data: OilPriceData? = null
)
