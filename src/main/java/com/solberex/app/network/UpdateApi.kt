package com.solberex.app.network

import com.solberex.app.network.model.AppReleaseData
import com.solberex.app.network.model.ResultWrapper
import retrofit2.http.GET

/**
 * 应用更新 API
 */
interface UpdateApi {

    /**
     * 获取最新版本信息
     * GET /api.php?action=app.latest
     */
    @GET("api.php?action=app.latest")
    suspend fun latest(): ResultWrapper<AppReleaseData>
}
