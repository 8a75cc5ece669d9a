/*
 * Checks ReminderManager's maintenance and insurance reminder dialogs under Robolectric. setUp
 * empties both record tables and turns both reminders back on. Each test then inserts fuel records
 * with chosen mileages and triggers the checks, either by starting MainActivity or by calling
 * checkAndShowMaintenance and checkAndShowInsurance on a MaintenanceActivity. Only dialogs holding
 * tv_reminder_title count as reminders, so other dialogs never enter the assertions.
 */
package com.solberex.app.util

import android.app.Dialog
import android.view.View
import android.widget.*
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.data.model.FuelRecord
import com.solberex.app.data.model.MaintenanceRecord
import com.solberex.app.ui.maintenance.MaintenanceActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class ReminderManagerTest {

    private val app get() = TestSupport.app
    private val pref get() = app.preferenceManager

    @Before
    fun setUp() {
        TestSupport.serverDown()   // no notice or update dialogs at start
        // The DAO calls run inside runBlocking, so both tables are empty before any activity is
        // built. The flags below make every test start with reminders on, none dismissed, and no
        // day recorded as already shown.
        runBlocking { app.database.fuelRecordDao().clear(); app.database.maintenanceRecordDao().clear() }
        pref.maintenanceReminderEnabled = true
        pref.maintenanceReminderDismissed = false
        pref.maintenanceReminderLastShownDate = ""
        pref.insuranceReminderEnabled = true
        pref.insuranceReminderDismissed = false
    }

    // Inserts a fuel record in which only date and mileage vary; quantity, amount and the other
    // figures are fixed.
    private fun fill(date: String, km: Double) = runBlocking {
        app.database.fuelRecordDao().insert(FuelRecord(date = date, mileage = km, quantity = 10.0, amount = 80.0, unitPrice = 8.0, kmPerLitre = 30.0))
    }

    /** Reminder dialogs now showing, by title. */
    private fun reminders(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(R.id.tv_reminder_title)?.text?.toString() }

    // Throws NoSuchElementException when no showing reminder has that title; when several match,
    // the newest wins.
    private fun showing(title: String): Dialog = ShadowDialog.getShownDialogs()
        .last { it.isShowing && it.findViewById<TextView>(R.id.tv_reminder_title)?.text == title }

    private fun msg(title: String) = showing(title).findViewById<TextView>(R.id.tv_reminder_message).text.toString()

    // A record at 12000 with interval 3000 must make MaintenanceActivity store 15000 as the next
    // service.
    @Test
    fun maintenanceReminderShowsAtStartOnceHighestFillReachesNextService() {
        runBlocking {
            app.database.maintenanceRecordDao().insert(MaintenanceRecord(date = "2024-06-01", mileage = "12000",
                cost = 300.0, interval = 3000, maintenanceItemsJson = "[]"))
        }
        // The maintenance screen sets the next service at 15000.
        Robolectric.buildActivity(MaintenanceActivity::class.java).setup()
        waitUntil { pref.nextMaintenanceMileage == "15000" }
        // The 15050 fill is inserted before the 14000 one, yet the start-up check must still fire,
        // so it goes by the highest mileage rather than the last record inserted.
        fill("2024-07-20", 15050.0)
        fill("2024-07-01", 14000.0)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { reminders().contains("保养提醒") }
        assertEquals("您的爱车该保养了，请及时保养！", msg("保养提醒"))
    }

    @Test
    fun maintenanceReminderWaitsForTheMileageAndHonoursLaterAndOk() {
        val a = Robolectric.buildActivity(MaintenanceActivity::class.java).setup().get()
        pref.nextMaintenanceMileage = "15000"
        // 14990 is 10 below the next service, so no dialog may appear. settle is used here because
        // the absence of a dialog cannot be waited for.
        fill("2024-07-01", 14990.0)
        ReminderManager.checkAndShowMaintenance(a)
        TestSupport.settle()
        assertEquals(emptyList<String>(), reminders())

        // Exactly 15000 is enough, so the check fires once the mileage reaches the target,
        // equality included.
        fill("2024-07-20", 15000.0)
        ReminderManager.checkAndShowMaintenance(a)
        waitUntil { reminders() == listOf("保养提醒") }
        // "Later" hides it for today, unless a fill forces the check.
        showing("保养提醒").findViewById<View>(R.id.btn_reminder_later).click()
        ReminderManager.checkAndShowMaintenance(a)
        TestSupport.settle()
        assertEquals(emptyList<String>(), reminders())
        ReminderManager.checkAndShowMaintenance(a, forceAfterFuelAdd = true)
        waitUntil { reminders() == listOf("保养提醒") }
        // "OK" stops it for good.
        showing("保养提醒").findViewById<View>(R.id.btn_reminder_ok).click()
        ReminderManager.checkAndShowMaintenance(a, forceAfterFuelAdd = true)
        TestSupport.settle()
        assertEquals(emptyList<String>(), reminders())
    }

    @Test
    fun insuranceReminderOnlyWithinThirtyDaysBeforeExpiry() {
        val a = Robolectric.buildActivity(MaintenanceActivity::class.java).setup().get()
        fun expiresIn(days: Int) {
            pref.insuranceExpiry = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.time)
            ReminderManager.checkAndShowInsurance(a, force = true)
            TestSupport.settle(50)
        }
        // Expiry 30 days out and one day past must both show nothing, while 0 days must show with
        // a count of 0. After Later, a forced check at 29 days must show again, so the window runs
        // from 0 to 29 days inclusive, and force = true lets the dialog reappear after Later.
        expiresIn(30)
        expiresIn(-1)
        assertEquals(emptyList<String>(), reminders())
        expiresIn(0)
        assertEquals("您的车险还有 0 天到期，请注意！", msg("车险提醒"))
        showing("车险提醒").findViewById<View>(R.id.btn_reminder_later).click()
        expiresIn(29)
        assertEquals("您的车险还有 29 天到期，请注意！", msg("车险提醒"))
    }
}
