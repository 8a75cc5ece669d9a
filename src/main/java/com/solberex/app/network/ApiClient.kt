/*
 * Builds the app's HTTP stack each time attachContext runs. One OkHttpClient, with 15 s connect
 * and 30 s read timeouts and a token interceptor, is shared by two Retrofits: one for the stat,
 * notify, auth, backup and update services, and one for DataApi. Both use a single Gson that
 * decodes Poi through PoiDeserializer. client and every service are lateinit, so attachContext
 * must run before any service property or createDynamicService is used.
 */
package com.solberex.app.network

import android.content.Context
import com.google.gson.GsonBuilder
import com.solberex.app.MotoApp
import com.solberex.app.network.model.Poi
import com.solberex.app.network.model.PoiDeserializer
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络客户端。服务器地址取自系统属性 moto.api.base / moto.data.base（默认指向本机），
 * 每次 attachContext 都会按当前属性重建。
 */
object ApiClient {

    /**
     * Holds the application context rather than the caller's, because the interceptor that reads
     * it outlives any single screen.
     */
    private lateinit var appContext: Context

    private val gson = GsonBuilder()
        .registerTypeAdapter(Poi::class.java, PoiDeserializer())
        .create()

    private lateinit var client: OkHttpClient

    lateinit var statApiService: StatApi
        private set
    lateinit var notifyApiService: NotifyApi
        private set
    lateinit var authApiService: AuthApi
        private set
    lateinit var backupApiService: BackupApi
        private set
    lateinit var updateApiService: UpdateApi
        private set
    lateinit var dataApiService: DataApi
        private set

    fun attachContext(context: Context) {
        appContext = context.applicationContext
        client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            // 已登录时带上令牌
            .addInterceptor { chain ->
                val token = MotoApp.get(appContext).preferenceManager.authToken
                val req = chain.request()
                // The token is read from preferences on every request, so a login or logout
                // applies to the next call without rebuilding the client. A blank token sends the
                // request unchanged, with no Authorization header.
                chain.proceed(
                    if (token.isBlank()) req
                    else req.newBuilder().header("Authorization", "Bearer $token").build()
                )
            }
            .build()
        // retrofit() reads client, so client must be assigned before this line. The base URLs are
        // read from system properties on every attachContext call.
        val api = retrofit(System.getProperty("moto.api.base", "http://127.0.0.1:8080/"))
        statApiService = api.create(StatApi::class.java)
        notifyApiService = api.create(NotifyApi::class.java)
        authApiService = api.create(AuthApi::class.java)
        backupApiService = api.create(BackupApi::class.java)
        updateApiService = api.create(UpdateApi::class.java)
        dataApiService = retrofit(System.getProperty("moto.data.base", "http://127.0.0.1:8081/"))
            .create(DataApi::class.java)
    }

    /** 音乐接口的地址不带结尾的 /，Retrofit 要求补上 */
    fun createDynamicService(baseUrl: String): MusicApi =
        retrofit(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/").create(MusicApi::class.java)

    private fun retrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
}
