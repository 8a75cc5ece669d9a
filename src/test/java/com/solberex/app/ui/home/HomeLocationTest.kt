/*
 * Drives MainActivity's home tab through the location permission flow and checks the weather, the
 * provincial fuel prices, the forecast dialog and the nearby-station dialog. Before each test the
 * stored province, city, weather and price strings are blanked. The activity is then started and
 * its last permission request is answered with a location from TestSupport or with a refusal.
 * Granted runs wait until fetched values reach the views, while the refused run shows what was
 * stored in preferences beforehand. Dialogs are found among Robolectric's shown dialogs by a view
 * they contain.
 */
package com.solberex.app.ui.home

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.util.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home tab: weather, prices, forecast and stations for where the rider is. */
@RunWith(RobolectricTestRunner::class)
class HomeLocationTest {

    private val pm get() = TestSupport.app.preferenceManager

    @Before
    fun clearStoredLocationData() {
        TestSupport.startStandIns()
        // Blanking the stored values keeps one test's saved weather and prices from appearing as
        // another test's fallback.
        pm.province = ""; pm.city = ""; pm.weatherData = ""; pm.oilPriceData = ""
    }

    /** Starts the app and answers its permission request; [at] null refuses it. */
    private fun start(at: Pair<Double, Double>?): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The activity asks for location permission during setup; its request code and permission
        // list are replayed below.
        val req = shadowOf(activity).lastRequestedPermission
        // The location is set before the answer is delivered, so it is already in place when the
        // grant is handled.
        if (at != null) TestSupport.grantLocation(at)
        val answer = if (at != null) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Every requested permission gets the same answer, granted or denied.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { answer })
        return activity
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.weatherAndPrices() = listOf(R.id.tv_oil_province, R.id.tv_oil_92, R.id.tv_oil_95,
        R.id.tv_oil_98, R.id.tv_today_weather, R.id.tv_today_temp).map { text(it) }

    /**
     * last with a filter skips dialogs that are no longer showing or lack the view; it throws if
     * none matches.
     */
    private fun dialogWith(id: Int): Dialog =
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun homeShowsCityWeatherAndProvincePrices() {
        val a = start(TestSupport.HANGZHOU)
        waitUntil { a.text(R.id.tv_oil_92) == "7.68" }
        // Temperatures read low~high: the stored record in the last test has nightTemp 17 and
        // dayTemp 23 and shows "17~23℃".
        assertEquals(listOf("浙江省", "7.68", "8.17", "9.67", "多云", "18~26℃"), a.weatherAndPrices())
    }

    @Test
    fun forecastDialogListsTheDays() {
        val a = start(TestSupport.HANGZHOU)
        waitUntil { a.text(R.id.tv_today_weather) == "多云" }
        a.findViewById<View>(R.id.tv_forecast_link).click()
        val dialog = dialogWith(R.id.forecast_container)
        assertEquals("杭州市", dialog.findViewById<TextView>(R.id.tv_dialog_city).text.toString())
        val rows = dialog.findViewById<LinearLayout>(R.id.forecast_container)
        val row = { i: Int, id: Int -> rows.getChildAt(i).findViewById<TextView>(id).text.toString() }
        assertEquals(4, rows.childCount)
        // The first forecast row is today, as DateUtils.getCurrentDate formats it.
        assertEquals(DateUtils.getCurrentDate(), row(0, R.id.tv_row_date))
        // Day and night weather differ: both; the same: once.
        assertEquals(listOf("多云转小雨", "小雨转阴", "晴", "晴转多云"), (0..3).map { row(it, R.id.tv_row_weather) })
    }

    @Test
    fun stationsDialogListsNearestFirstAndNavigates() {
        val a = start(TestSupport.HANGZHOU)
        waitUntil { a.text(R.id.tv_oil_92) == "7.68" }
        a.findViewById<View>(R.id.tv_gas_station_link).click()
        val dialog = dialogWith(R.id.station_container)
        val rows = dialog.findViewById<LinearLayout>(R.id.station_container)
        // Station rows arrive after the dialog opens, so the row count is polled.
        waitUntil { rows.childCount > 0 }
        val row = { i: Int, id: Int -> rows.getChildAt(i).findViewById<TextView>(id).text.toString() }
        // Distances are whole metres in ascending order.
        assertEquals(listOf("810m", "1656m", "1878m", "2461m"), (0 until rows.childCount).map { row(it, R.id.tv_station_distance) })
        // Several numbers: only the first shows; none: "--".
        assertEquals("电话：0571-87000002", row(1, R.id.tv_station_phone))
        assertEquals("电话：--", row(3, R.id.tv_station_phone))

        rows.getChildAt(0).findViewById<View>(R.id.btn_station_navigate).click()
        // Navigating fires a VIEW intent whose data begins with the station's coordinates.
        val nav = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, nav.action)
        // Takes the part before any query string, splits "lat,lng" and parses both; here the
        // nearest station sits at 30.28, 120.16.
        val latLng = nav.data!!.schemeSpecificPart.substringBefore("?").split(",").map { it.toDouble() }
        assertEquals(listOf(30.28, 120.16), latLng)
    }

    @Test
    fun stationsDialogSaysSoWhenNoneNearby() {
        val a = start(TestSupport.CHENGDU)
        // The province label changing to 四川省 shows the location result was handled before the
        // dialog opens.
        waitUntil { a.text(R.id.tv_oil_province) == "四川省" }
        a.findViewById<View>(R.id.tv_gas_station_link).click()
        val dialog = dialogWith(R.id.station_container)
        val empty = dialog.findViewById<TextView>(R.id.tv_empty)
        waitUntil { empty.visibility == View.VISIBLE }
        assertEquals("附近 3 公里内暂无加油站数据", empty.text.toString())
    }

    @Test
    fun withoutLocationTheStoredValuesShow() {
        pm.province = "上海市"
        pm.oilPriceData = """{"province":"上海市","t92":"7.64","t95":"8.13","t98":"10.13"}"""
        pm.weatherData = """[{"date":"2024-06-01","dayWeather":"阴","dayTemp":"23","nightTemp":"17"}]"""
        val a = start(null)
        // With no location there is nothing to wait on, so the looper simply runs for a second
        // before the views are read.
        TestSupport.settle(1000)
        assertEquals(listOf("上海市", "7.64", "8.13", "10.13", "阴", "17~23℃"), a.weatherAndPrices())
    }
}
