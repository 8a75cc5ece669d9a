/*
 * Declares Retrofit suspend endpoints on api.php, each chosen by its action query value and
 * returning a ResultWrapper around its payload; NoticeManager uses latest through
 * ApiClient.notifyApiService.
 */
package com.solberex.app.network

import com.solberex.app.network.model.NotifyLatestData
import com.solberex.app.network.model.NotifyListResponse
import com.solberex.app.network.model.PrivacyLatestData
import com.solberex.app.network.model.ResultWrapper
import retrofit2.http.GET

interface NotifyApi {
    @GET("api.php?action=notify.latest")
    suspend fun latest(): ResultWrapper<NotifyLatestData>

    @GET("api.php?action=notify.list")
    suspend fun list(): ResultWrapper<NotifyListResponse>

    @GET("api.php?action=privacy.latest")
    suspend fun privacyLatest(): ResultWrapper<PrivacyLatestData>
}
