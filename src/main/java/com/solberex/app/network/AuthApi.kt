/*
 * Declares the account calls as suspend POSTs to one script, where the action query value selects
 * the operation. Each call sends a string map, which the Gson converter writes as the JSON body,
 * and gets back the ResultWrapper envelope. LoginActivity saves the token from login's LoginData,
 * and ApiClient then adds it to later requests.
 */
package com.solberex.app.network

import com.solberex.app.network.model.AuthModels
import com.solberex.app.network.model.ResultWrapper
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 账号 API
 */
interface AuthApi {

    @POST("api.php?action=auth.login")
    suspend fun login(@Body body: Map<String, String>): ResultWrapper<AuthModels.LoginData>

    @POST("api.php?action=auth.register")
    suspend fun register(@Body body: Map<String, String>): ResultWrapper<AuthModels.LoginData>

    /** 修改资料（需登录令牌） */
    @POST("api.php?action=auth.profile")
    suspend fun updateProfile(@Body body: Map<String, String>): ResultWrapper<AuthModels.ProfileData>

    /** 忘记密码：发送验证码 */
    @POST("api.php?action=auth.forgot")
    suspend fun forgot(@Body body: Map<String, String>): ResultWrapper<AuthModels.ForgotData>

    /** 用验证码重置密码 */
    @POST("api.php?action=auth.reset")
    suspend fun reset(@Body body: Map<String, String>): ResultWrapper<Map<String, Any>>
}
