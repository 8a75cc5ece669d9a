/*
 * Seeds three fuel fills, two maintenance records and the rider settings, then starts MainActivity
 * and checks the home tab's totals, latest-fill card and maintenance countdowns. All data goes in
 * through the DAOs and the preference manager before the activity is built, so the first load
 * already sees it. waitUntil holds the assertions back until that asynchronous load has filled the
 * views.
 */
package com.solberex.app.ui.home

import android.widget.TextView
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.data.model.FuelRecord
import com.solberex.app.data.model.MaintenanceItem
import com.solberex.app.data.model.MaintenanceRecord
import com.solberex.app.data.model.UserSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The home tab's numbers come from the fills entered. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Test
    fun homeShowsTheNumbersForTheFills() {
        val app = TestSupport.app
        val db = app.database
        runBlocking {
            // Both tables are emptied first so only the rows inserted here feed the counts and
            // sums.
            db.fuelRecordDao().clear()
            db.maintenanceRecordDao().clear()
            // id, date, km, litres, 元, 元/L, km/L
            listOf(FuelRecord(0, "2024-03-01", 1000.0, 10.0, 80.0, 8.0, 0.0), FuelRecord(0, "2024-03-15", 1400.0, 10.0, 80.0, 8.0, 40.0),
                FuelRecord(0, "2024-04-01", 1800.0, 8.0, 68.0, 8.5, 50.0)).forEach { db.fuelRecordDao().insert(it) }
            // Engine oil changed at 500 km (due at 1500, passed); a later record without it doesn't count.
            for ((km, item) in listOf("500" to "发动机油", "1600" to "链条"))
                db.maintenanceRecordDao().insert(MaintenanceRecord(date = "2024-01-01", mileage = km, cost = 50.0, interval = 1000,
                    maintenanceItemsJson = MaintenanceRecord.fromItemList(listOf(MaintenanceItem(item, "")))))
        }
        app.preferenceManager.userSettings = UserSettings(bikeBrand = "本田", bikeDisplacement = "150cc", licensePlate = "浙A12345")
        // Next maintenance at 2000 km against the latest fill's 1800 km gives the "还剩 200 km"
        // expected below.
        app.preferenceManager.nextMaintenanceMileage = "2000"

        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Reads a view's text by id; used with map so each expected list lines up with its list of
        // ids.
        val text = { id: Int -> a.findViewById<TextView>(id).text.toString() }
        // The count reaching 3 marks the end of the load. The totals below come from 10+10+8 = 28
        // L, 80+80+68 = 228 元 and 1800-1000 = 800 km. The averages are 20 / 800 × 100 = 2.50
        // L/100km and 160 / 800 = 0.20 元/km.
        waitUntil { text(R.id.tv_fuel_count) == "3" }
        // Averages leave out the latest fill (not driven yet): 20 L and 160 元 over 800 km.
        assertEquals(listOf("本田 150cc", "浙A12345", "800 km", "累计加油 28.00 L", "228.00 元", "2.50 L/100km", "0.20 元/km"),
            listOf(R.id.tv_bike_name, R.id.tv_bike_tag, R.id.tv_total_mileage, R.id.tv_mileage_summary,
                R.id.tv_total_amount, R.id.tv_avg_consumption, R.id.tv_avg_cost).map(text))
        // The latest-fill card repeats the 1800 km fill's own stored values, including its 50.00
        // km/L.
        assertEquals(listOf("2024-04-01", "1800 Km", "8.00 L", "68.00 元", "8.50 元/L", "50.00 Km/L"),
            listOf(R.id.tv_last_fuel_date, R.id.tv_last_mileage, R.id.tv_last_quantity, R.id.tv_last_amount,
                R.id.tv_last_unit_price, R.id.tv_last_fuel_consumption).map(text))
        // Engine oil at 500 km plus the 1000 km interval gives 1500, already below 1800, hence
        // 已到期.
        assertEquals(listOf("下次保养：2000 km", "还剩 200 km", "下次换机油：1500 km", "已到期"),
            listOf(R.id.tv_maintenance_info, R.id.tv_maintenance_status, R.id.tv_oil_change_info, R.id.tv_oil_change_status).map(text))
    }
}
