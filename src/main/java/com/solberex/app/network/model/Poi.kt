/*
 * Describes one point of interest, with every field kept as a nullable string.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * PoiDeserializer fills these same keys by hand, giving null for blank values and a
 * semicolon-joined tel when tel is an array.
 */
data class Poi(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("location")
    val location: String? = null,
    @SerializedName("tel")
    val tel: String? = null,
    @SerializedName("distance")
    val distance: String? = null
)
