/*
 * Holds an optional privacy entry whose title and content default to empty strings.
 */
package com.solberex.app.network.model

data class PrivacyLatestData(
    val privacy: Privacy? = null
) {
    data class Privacy(
        val title: String = "",
        val content: String = ""
    )
}
