package com.solberex.app.network

import com.solberex.app.network.model.ResultWrapper
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 设备绑定统计API
 */
interface StatApi {

    /**
     * 绑定设备
     */
    @POST("api.php?action=stat.bind")
    suspend fun bind(@Body body: Map<String, String>): ResultWrapper<Map<String, Any?>>

    /**
     * 上报会话
     */
    @POST("api.php?action=stat.session")
    suspend fun report(@Body body: Map<String, String>): ResultWrapper<Map<String, Any?>>
}
