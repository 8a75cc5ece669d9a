/*
 * Checks DataLoadManager.loadAll when the data service base points at a closed port. The stored
 * province, city, weather and oil-price JSON stay unchanged, onDataLoaded still fires, and
 * fetchGasStations returns an empty list. The try/finally restores the saved base and clears the
 * callback, so later tests in the same sandbox reach the servers again.
 */
package com.solberex.app.network

import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Location data's error path: with the data service unreachable, the stored values stay. */
@RunWith(RobolectricTestRunner::class)
class DataLoadManagerTest {

    @Test
    fun unreachableDataServiceKeepsStoredValues() {
        val pm = TestSupport.app.preferenceManager
        pm.province = "上海市"; pm.city = "上海市"
        pm.weatherData = """[{"dayWeather":"阴"}]"""
        pm.oilPriceData = """{"province":"上海市","t92":"7.64"}"""
        TestSupport.startStandIns()
        // startStandIns has just set this property, and it is saved here so finally can restore
        // it.
        val dataBase = System.getProperty("moto.data.base")
        System.setProperty("moto.data.base", "http://127.0.0.1:9/")
        ApiClient.attachContext(TestSupport.app)
        try {
            TestSupport.grantLocation(TestSupport.HANGZHOU)
            var done = false
            // The callback must fire even when the loads fail, or waitUntil times out after 15 s.
            DataLoadManager.onDataLoaded = { done = true }
            DataLoadManager.loadAll(TestSupport.app)
            waitUntil { done }
            assertEquals("上海市", pm.province)
            assertEquals("上海市", pm.city)
            assertEquals("""[{"dayWeather":"阴"}]""", pm.weatherData)
            assertEquals("""{"province":"上海市","t92":"7.64"}""", pm.oilPriceData)
            assertTrue(runBlocking { DataLoadManager.fetchGasStations(TestSupport.app) }.isEmpty())
        } finally {
            DataLoadManager.onDataLoaded = null
            System.setProperty("moto.data.base", dataBase)
            ApiClient.attachContext(TestSupport.app)
        }
    }
}
