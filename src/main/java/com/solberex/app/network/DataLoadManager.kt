/*
 * Runs a chained location load on a background scope. It gets a fix, reverse-geocodes it, then
 * uses the city for the forecast and the province for oil prices, storing each result as JSON in
 * both preferences and MotoApp.GlobalData. Each step fails on its own, and a failed or skipped
 * step leaves previously saved values as they were. onDataLoaded is then called on the main
 * thread. The fix is cached in lastLocation, and fetchGasStations reuses it.
 */
package com.solberex.app.network

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.solberex.app.MotoApp
import com.solberex.app.network.model.DailyWord
import com.solberex.app.network.model.Poi
import com.solberex.app.util.LocationHelper
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 定位后加载省市、天气、油价；周边加油站和每日一句按需获取。
 * 出错只记日志，已保存的数据保持不变。
 */
object DataLoadManager {
    private const val TAG = "DataLoadManager"
    private const val GAS_RADIUS_M = 3000

    /**
     * SupervisorJob keeps the scope usable if one launched load fails, so later loadAll calls can
     * still start.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()

    /** 加载完成后在主线程回调（首页刷新用） */
    @Volatile var onDataLoaded: (() -> Unit)? = null

    /** 最近一次定位 (lat, lng) */
    @Volatile private var lastLocation: Pair<Double, Double>? = null

    fun loadAll(context: Context) {
        val ctx = context.applicationContext
        scope.launch {
            val helper = LocationHelper(ctx)
            // 无权限或无定位：保留已保存的数据
            if (!helper.hasLocationPermission()) return@launch
            val loc = helper.getCurrentLocation() ?: return@launch
            lastLocation = loc
            val prefs = MotoApp.get(ctx).preferenceManager
            val api = ApiClient.dataApiService

            // These stay blank unless geocoding succeeds. The forecast and oil steps check these
            // locals, not saved preferences, so a geocoding failure skips both of them.
            var province = ""
            var city = ""
            try {
                // toLngLat swaps the (lat, lng) pair and formats six decimals with Locale.US so
                // the decimal separator is always a dot. For example, (39.9, 116.4) becomes
                // "116.400000,39.900000".
                val address = api.regeo(loc.toLngLat())
                province = address.provinceString()
                city = address.cityString()
                if (province.isNotBlank()) {
                    prefs.province = province
                    MotoApp.GlobalData.province = province
                }
                if (city.isNotBlank()) {
                    prefs.city = city
                    MotoApp.GlobalData.city = city
                }
            } catch (e: Exception) {
                Log.e(TAG, "逆地理编码失败", e)
            }

            if (city.isNotBlank()) try {
                val json = gson.toJson(api.forecast(city))
                prefs.weatherData = json
                MotoApp.GlobalData.weatherData = json
            } catch (e: Exception) {
                Log.e(TAG, "天气获取失败", e)
            }

            if (province.isNotBlank()) try {
                // 只保存 data（OilPriceData），AddFuelDialog 按此解析
                val data = api.oilPrice(province).data
                if (data != null) {
                    val json = gson.toJson(data)
                    prefs.oilPriceData = json
                    MotoApp.GlobalData.oilPriceData = json
                }
            } catch (e: Exception) {
                Log.e(TAG, "油价获取失败", e)
            }

            // This is reached whenever a fix was obtained, even if all three requests failed. It
            // is not reached when permission or a fix is missing.
            withContext(Dispatchers.Main) { onDataLoaded?.invoke() }
        }
    }

    /** 3 公里内的加油站，由近到远；无定位或失败时为空列表 */
    suspend fun fetchGasStations(context: Context): List<Poi> = try {
        // Prefers the cached fix; only when there is none does it ask LocationHelper, and it
        // caches the answer.
        val loc = lastLocation ?: LocationHelper(context).getCurrentLocation()?.also { lastLocation = it }
        // Distances arrive as strings, and missing or unparsable ones sort last. For example,
        // "850", null, "120" becomes 120, 850, then the null one.
        if (loc == null) emptyList()
        else ApiClient.dataApiService.gasStations(loc.toLngLat(), GAS_RADIUS_M).pois.orEmpty()
            .sortedBy { it.distance?.toDoubleOrNull() ?: Double.MAX_VALUE }
    } catch (e: Exception) {
        Log.e(TAG, "加油站获取失败", e)
        emptyList()
    }

    /** 每日一句，失败返回 null */
    suspend fun fetchDailyWord(): DailyWord? = try {
        // Only the first entry of data is used; a null or empty list gives null.
        ApiClient.dataApiService.dailyWord().data?.firstOrNull()
    } catch (e: Exception) {
        Log.e(TAG, "每日一句获取失败", e)
        null
    }

    // 服务端坐标格式为 "经度,纬度"
    private fun Pair<Double, Double>.toLngLat(): String =
        String.format(Locale.US, "%.6f,%.6f", second, first)
}
