/*
 * Gson maps a release response onto these classes: the outer object holds an optional release
 * entry, and the nested item carries its version, APK link and size, message and update flag.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

data class AppReleaseData(
    @SerializedName("release")
    val release: ReleaseItem? = null
) {
    data class ReleaseItem(
        @SerializedName("id")
        val id: Long = 0L,
        @SerializedName("version_code")
        val versionCode: Int = 0,
        @SerializedName("version_name")
        val versionName: String? = null,
        @SerializedName("apk_url")
        val apkUrl: String? = null,
        @SerializedName("apk_size")
        val apkSize: Long = 0L,
        @SerializedName("update_message")
        val updateMessage: String? = null,
        @SerializedName("force_update")
        val forceUpdate: Int = 0
    )
}
