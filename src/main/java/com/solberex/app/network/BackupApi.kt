/*
 * Lists, downloads and uploads server backups through action-selected endpoints of the same script
 * AuthApi uses. upload takes a ready-made RequestBody, which String.toJsonBody can supply, and
 * sends source, platform and version as query parameters rather than in the body.
 */
package com.solberex.app.network

import com.solberex.app.network.model.BackupModels
import com.solberex.app.network.model.ResultWrapper
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 服务器备份 API（需登录令牌）
 */
interface BackupApi {

    @GET("api.php?action=backup.list")
    suspend fun list(): ResultWrapper<List<BackupModels.BackupListItem>>

    @GET("api.php?action=backup.get")
    suspend fun get(@Query("id") id: Long): ResultWrapper<BackupModels.BackupDownloadData>

    /** source：1 手动备份，2 退出时备份 */
    @POST("api.php?action=backup.upload")
    suspend fun upload(
        @Body jsonData: RequestBody,
        @Query("source") source: Int,
        @Query("app_platform") appPlatform: String,
        @Query("app_version") appVersion: String
    ): ResultWrapper<Map<String, Any>>
}
