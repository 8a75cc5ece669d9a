/*
 * Holds one notification as Gson maps it from JSON: an id, text fields, an image URL and a publish
 * time kept as a raw string.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so each text field stays null and id stays 0 when its key is
 * absent.
 */
data class NotifyListItem(
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("signature")
    val signature: String? = null,
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @SerializedName("publish_at")
    val publishAt: String? = null
)
