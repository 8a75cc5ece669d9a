package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

data class AddressComponent(
    @SerializedName("province") val province: Any? = null,
    @SerializedName("city") val city: Any? = null,
    @SerializedName("district") val district: Any? = null
) {
    fun provinceString(): String = toStringSafe(province)

    fun cityString(): String = toStringSafe(city)

    fun districtString(): String = toStringSafe(district)

    // The server sends each part either as a plain string or as a list of strings.
    private fun toStringSafe(value: Any?): String {
        // Null, numbers and objects become an empty string; list items join with no separator and
        // null items add nothing, so ["A", null, "B"] gives "AB".
        return when (value) {
            is String -> value
            is List<*> -> value.joinToString("") { it?.toString().orEmpty() }
            else -> ""
        }
    }
}
