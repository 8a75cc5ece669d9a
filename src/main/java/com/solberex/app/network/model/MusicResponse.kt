/*
 * Carries one song's title, singer, cover and audio links plus a result code.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * The serialized names map song_cover and song_url onto camelCase properties; code defaults to 0.
 */
data class MusicResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("singer")
    val singer: String? = null,
    @SerializedName("song_cover")
    val songCover: String? = null,
    @SerializedName("song_url")
    val songUrl: String? = null
)
