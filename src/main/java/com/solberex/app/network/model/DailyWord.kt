/*
 * Holds one daily word and its note; both are nullable and default to null.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

data class DailyWord(
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("note")
    val note: String? = null
)
