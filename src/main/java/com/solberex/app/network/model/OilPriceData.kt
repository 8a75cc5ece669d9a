/*
 * Holds fuel prices for one province as strings keyed by grade, with read-only getters returning
 * the same values.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * 油价响应数据模型
 */
data class OilPriceData(
    @SerializedName("province")
    val province: String? = null,
    @SerializedName("t89")
    val t89: String? = null,
    @SerializedName("t92")
    val t92: String? = null,
    @SerializedName("t95")
    val t95: String? = null,
    @SerializedName("t98")
    val t98: String? = null,
    @SerializedName("t0")
    val t0: String? = null
) {
    // p* 为 t* 字段的别名
    val p89: String? get() = t89
    /**
     * These getters have no backing fields, so Gson neither reads nor writes them, and the data
     * class equals and copy ignore them.
     */
    val p92: String? get() = t92
    val p95: String? get() = t95
    val p98: String? get() = t98
    val p0: String? get() = t0
}
