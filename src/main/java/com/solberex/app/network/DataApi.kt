package com.solberex.app.network

import com.solberex.app.network.model.AddressComponent
import com.solberex.app.network.model.DailyWordResponse
import com.solberex.app.network.model.Forecast
import com.solberex.app.network.model.GasStationResponse
import com.solberex.app.network.model.OilPriceResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 位置数据服务（逆地理、天气、油价、周边加油站、每日一句），路径相对于数据服务的 base URL。
 * location 参数一律为 "经度,纬度"。
 */
interface DataApi {

    /** 逆地理编码：坐标 → 省、市、区 */
    @GET("geocode/regeo")
    suspend fun regeo(@Query("location") location: String): AddressComponent

    /** 城市天气预报（从今天起的几天） */
    @GET("weather/forecast")
    suspend fun forecast(@Query("city") city: String): List<Forecast>

    /** 省份油价 */
    @GET("oil/price")
    suspend fun oilPrice(@Query("province") province: String): OilPriceResponse

    /** 周边加油站，radius 单位为米 */
    @GET("place/around")
    suspend fun gasStations(
        @Query("location") location: String,
        @Query("radius") radius: Int = 3000
    ): GasStationResponse

    /** 每日一句 */
    @GET("daily/word")
    suspend fun dailyWord(): DailyWordResponse
}
