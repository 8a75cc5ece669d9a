/*
 * Finds one latitude/longitude pair through the platform LocationManager, or returns null when no
 * location permission is granted or no usable fix arrives. getCurrentLocation checks permission
 * first, then takes the newest cached fix across enabled providers. Only when there is none does
 * it register a one-shot listener, bridged into a coroutine and bounded by an 8-second timeout.
 * Both paths discard fixes whose latitude or longitude is exactly 0.0.
 */
package com.solberex.app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * System GPS / network location helper.
 * Returns (latitude, longitude) or null on failure/permission-denied.
 */
class LocationHelper(private val context: Context) {

    // 使用 Application 级 Context 获取 LocationManager
    private val appContext: Context = context.applicationContext
    private val locationManager =
        appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** 检查是否已获得定位权限（精确或粗略任一） */
    fun hasLocationPermission(): Boolean {
        val fine = ContextCompat.checkSelfPermission(
            appContext, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(
            appContext, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        return fine || coarse
    }

    /**
     * 获取当前位置（挂起调用）
     * @return Pair(latitude, longitude)，失败或无权限返回 null
     */
    suspend fun getCurrentLocation(): Pair<Double, Double>? {
        if (!hasLocationPermission()) return null

        // 优先使用最近一次缓存的有效位置（瞬时返回）
        val cached = runCatching { getLastKnownLocation() }.getOrNull()
            ?.let { takeIfValid(it) }
        if (cached != null) return cached.latitude to cached.longitude

        // 缓存不可用时，在超时时间内尝试请求一次定位更新
        return withTimeoutOrNull(LOCATION_TIMEOUT_MS) {
            requestSingleUpdate()
        }
    }

    private fun getLastKnownLocation(): Location? {
        // getProviders(true) lists only enabled providers. A read that throws or returns null, or
        // a fix with a zero coordinate, is skipped, so the valid fix with the largest time wins,
        // or null when none qualifies.
        val providers = locationManager.getProviders(true)
        var best: Location? = null
        var bestTime = Long.MIN_VALUE
        for (p in providers) {
            val loc = runCatching { locationManager.getLastKnownLocation(p) }.getOrNull() ?: continue
            val validLoc = takeIfValid(loc) ?: continue
            if (validLoc.time > bestTime) {
                bestTime = validLoc.time
                best = validLoc
            }
        }
        return best
    }

    private suspend fun requestSingleUpdate(): Pair<Double, Double>? =
        suspendCancellableCoroutine { cont ->
            val fineGranted = ContextCompat.checkSelfPermission(
                appContext, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED

            // 仅选取当前启用且有权限的 provider
            val candidates = buildList {
                // GPS is tried only with fine permission, then network, then passive. The first
                // provider reported enabled is used, and a failed isProviderEnabled counts as
                // disabled.
                if (fineGranted) add(LocationManager.GPS_PROVIDER)
                add(LocationManager.NETWORK_PROVIDER)
                add(LocationManager.PASSIVE_PROVIDER)
            }
            val provider = candidates.firstOrNull {
                runCatching { locationManager.isProviderEnabled(it) }.getOrDefault(false)
            }
            if (provider == null) {
                if (cont.isActive) cont.resume(null)
                return@suspendCancellableCoroutine
            }

            val listener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // The listener removes itself on the first callback, so a zero-coordinate fix
                    // resumes with null rather than waiting for another.
                    runCatching { locationManager.removeUpdates(this) }
                    if (cont.isActive) {
                        cont.resume(takeIfValid(location)
                            ?.let { it.latitude to it.longitude })
                    }
                }

                @Suppress("DEPRECATION")
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }

            runCatching {
                // Zero minimum time and distance ask for the next available update, delivered on
                // the main looper.
                locationManager.requestLocationUpdates(
                    provider, 0L, 0f, listener, Looper.getMainLooper()
                )
            }.onFailure {
                // If registration throws, the coroutine resumes with null at once, and the
                // cancellation handler is attached only after registration succeeds.
                if (cont.isActive) cont.resume(null)
            }.onSuccess {
                cont.invokeOnCancellation { runCatching { locationManager.removeUpdates(listener) } }
            }
        }

    /** 经纬度均非 0 时视为有效位置 */
    private fun takeIfValid(loc: Location): Location? =
        loc.takeIf { it.latitude != 0.0 && it.longitude != 0.0 }

    companion object {
        private const val LOCATION_TIMEOUT_MS = 8000L
    }
}
