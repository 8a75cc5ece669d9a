/*
 * Wraps gas station search results; status and count are Strings rather than numbers, and pois may
 * be null.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

data class GasStationResponse(
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("count")
    val count: String? = null,
    @SerializedName("pois")
    val pois: List<Poi>? = null
)
