/*
 * The whole request path is given per call through @Url and resolved against the host given to
 * createDynamicService.
 */
package com.solberex.app.network

import com.solberex.app.network.model.MusicResponse
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * 音乐榜单 API，地址相对 createDynamicService 给定的主机
 */
interface MusicApi {
    @GET
    suspend fun getMusic(@Url url: String): MusicResponse
}
