package com.solberex.app.network

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** JSON 字符串转请求体 */
fun String.toJsonBody(): RequestBody = toRequestBody("application/json; charset=utf-8".toMediaType())
