/*
 * Generic envelope for main-API replies: callers test isSuccess before reading data, and may show
 * message on failure.
 */
package com.solberex.app.network.model

/**
 * 服务器统一返回：{"code":0,"message":"...","data":...}，code 为 0 表示成功。
 * Every parameter has a default, so Gson leaves nothing null.
 */
data class ResultWrapper<T>(
    val code: Int = 0,
    val message: String = "",
    val data: T? = null
) {
    val isSuccess: Boolean get() = code == 0
}
