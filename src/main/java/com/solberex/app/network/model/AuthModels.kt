/*
 * Holds plain data classes for authentication: login pairs a token with a user, and the
 * forgot-password reply carries a nullable code.
 */
package com.solberex.app.network.model

object AuthModels {
    data class LoginData(
        val token: String,
        val user: UserInfo
    )

    data class UserInfo(
        val id: Int,
        val phone: String,
        val email: String,
        val nickname: String,
        val avatar_url: String,
        val user_level: String = "V1"
    )

    /**
     * Unlike UserInfo, avatar_url has a default here.
     */
    data class ProfileData(
        val id: Int,
        val phone: String,
        val email: String,
        val nickname: String,
        val avatar_url: String = "",
        val user_level: String = "V1"
    )

    data class ForgotData(
        val debug_code: String?
    )
}
