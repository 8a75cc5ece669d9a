/*
 * Drives the fuel-fill dialog through MainActivity under Robolectric and checks what ends up in
 * the fuel record table. setUp empties the table and the stored price data, so every test starts
 * with no earlier fill. Each test opens the dialog from the add tab with add, taps the add button,
 * then polls the DAO or the screen with waitUntil, because saving finishes after the tap returns.
 * The tests cover an amount worked out from a fetched unit price, kmPerLitre between two fills
 * with the home, history and reminder refreshes, a failed insert that leaves the dialog open, date
 * clamping, and refusal of a zero quantity.
 */
package com.solberex.app.ui.add

import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.data.model.UserSettings
import com.solberex.app.util.DateUtils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Adding fills from the add tab, and the amount from the fetched price. */
@RunWith(RobolectricTestRunner::class)
class AddFuelDialogTest {

    /**
     * pm and dao are getters, so every use reads TestSupport.app again instead of keeping one
     * instance.
     */
    private val pm get() = TestSupport.app.preferenceManager
    private val dao get() = TestSupport.app.database.fuelRecordDao()
    /**
     * Reads the whole table synchronously, so a poll inside waitUntil always sees the current
     * rows.
     */
    private fun saved() = runBlocking { dao.getAllOnce() }

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        runBlocking { dao.clear() }
        // No oilPriceData is carried over from an earlier test.
        pm.oilPriceData = ""
    }

    @After
    fun tearDown() { pm.maintenanceReminderEnabled = false }

    /** Taps the add tab and fills the dialog's fields; returns its view. */
    private fun add(a: MainActivity, km: String, litres: String, yuan: String? = null): View {
        // The tap must show the dialog at once; otherwise the lookup returns null and the cast
        // below throws.
        a.findViewById<View>(R.id.nav_add).click()
        val f = a.supportFragmentManager.findFragmentByTag("AddFuelDialog") as AddFuelDialog
        val v = f.requireView()
        v.findViewById<EditText>(R.id.et_mileage).setText(km)
        v.findViewById<EditText>(R.id.et_quantity).setText(litres)
        // When yuan is null the amount field is left as the dialog filled it, which is the
        // price-based amount in the first test.
        if (yuan != null) v.findViewById<EditText>(R.id.et_amount).setText(yuan)
        return v
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun amountComesFromTheFetchedPrice() {
        pm.userSettings = UserSettings(oilType = "95")
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity asks for a permission on start; a fake location is set before the request
        // is answered with granted for every requested permission.
        val req = shadowOf(a).lastRequestedPermission
        TestSupport.grantLocation(TestSupport.HANGZHOU)
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Waiting until the home price reads 8.17 makes sure the price has arrived before the
        // dialog opens.
        waitUntil { a.findViewById<TextView>(R.id.tv_oil_95).text.toString() == "8.17" }

        val d = add(a, "5000", "10")
        // 10 L × 8.17 = 81.70, shown with two decimals.
        assertEquals("81.70", d.text(R.id.et_amount))
        d.findViewById<View>(R.id.btn_add).click()
        waitUntil { saved().isNotEmpty() }
        assertEquals(81.70 to 8.17, saved().single().let { it.amount to it.unitPrice })
    }

    @Test
    fun twoFillsAreSavedWithKmPerLitreAndEverythingRefreshes() {
        pm.userSettings = UserSettings(oilType = "92")
        pm.nextMaintenanceMileage = "1200"
        pm.maintenanceReminderEnabled = true
        pm.maintenanceReminderDismissed = false
        // Already shown today: only the check forced by the add shows it again.
        pm.maintenanceReminderLastShownDate = DateUtils.getCurrentDate()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The history tab is opened first so that its list exists and can be checked after the
        // adds.
        a.findViewById<View>(R.id.nav_history).click()
        val history = a.supportFragmentManager.findFragmentByTag("HistoryFragment")!!.requireView().findViewById<RecyclerView>(R.id.rv_records)
        // The home view is looked up again on each call instead of being captured once.
        val home = { a.supportFragmentManager.findFragmentByTag("HomeFragment")!!.requireView() }

        val first = add(a, "1000", "10")
        first.findViewById<View>(R.id.btn_add).click()
        // No amount was set on this fill, so the first tap is refused with the incomplete-form
        // toast and nothing is saved.
        assertEquals("请填写完整的加油信息", ShadowToast.getTextOfLatestToast())
        first.findViewById<EditText>(R.id.et_amount).setText("76.80")
        first.findViewById<View>(R.id.btn_add).click()
        waitUntil { home().text(R.id.tv_fuel_count) == "1" }
        add(a, "1300", "10", "80").findViewById<View>(R.id.btn_add).click()
        waitUntil { home().text(R.id.tv_fuel_count) == "2" }

        // The rows come back newest first: the 1300 km fill gets (1300 − 1000) / 10 L = 30.0, and
        // the first fill gets 0.0 because it has no earlier fill.
        assertEquals(listOf(30.0, 0.0), saved().map { it.kmPerLitre })
        assertTrue(home().isShown)
        assertEquals("30.00 Km/L", home().text(R.id.tv_last_fuel_consumption))
        waitUntil { history.adapter?.itemCount == 2 }
        // 1300 km passed the 1200 km mark: the maintenance reminder shows.
        waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tv_reminder_title)?.text?.toString() == "保养提醒" } }
    }

    @Test
    fun aFailedSaveKeepsTheDialogOpenAndDay31OfAShortMonthIsItsLastDay() {
        pm.userSettings = UserSettings(oilType = "92")
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val d = add(a, "1000", "10", "76.80")
        d.findViewById<View>(R.id.et_date).click()
        val picker = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.np_day) != null }
        // Picks 31 February 2023, a day that month does not have.
        picker.findViewById<NumberPicker>(R.id.np_year).value = 2023
        picker.findViewById<NumberPicker>(R.id.np_month).value = 2
        picker.findViewById<NumberPicker>(R.id.np_day).value = 31
        picker.findViewById<View>(R.id.btn_confirm).click()
        // February 2023 has 28 days, so day 31 is clamped to the 28th.
        assertEquals("2023-02-28", d.text(R.id.et_date))

        // Inserts into fuel_records fail only while this block runs, so the failure toast has to
        // be awaited inside it.
        TestSupport.insertsFail("fuel_records") {
            d.findViewById<View>(R.id.btn_add).click()
            waitUntil { ShadowToast.getTextOfLatestToast() == "加油记录保存失败" }
        }
        // After the failure the dialog is still attached, so the same view can be tapped again,
        // and this time the insert succeeds.
        assertNotNull(a.supportFragmentManager.findFragmentByTag("AddFuelDialog"))
        d.findViewById<View>(R.id.btn_add).click()
        waitUntil { saved().isNotEmpty() }
        // The saved record keeps the clamped date.
        assertEquals("2023-02-28", saved().single().date)
    }

    @Test
    fun refusesZeroQuantityAndAsksForAnOilTypeFirst() {
        // Default settings carry no oil type, so opening the dialog also shows an AlertDialog
        // asking for one.
        pm.userSettings = UserSettings()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val d = add(a, "1000", "0", "10")
        val prompt = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
        assertEquals("尚未设置常加汽油标号，请到首页机车信息中设置。", prompt.findViewById<TextView>(android.R.id.message)!!.text.toString())
        d.findViewById<View>(R.id.btn_add).click()
        // A quantity of 0 is refused, with a toast saying mileage and quantity must be above 0,
        // even while the oil-type prompt is showing.
        assertEquals("里程与加油量必须大于 0", ShadowToast.getTextOfLatestToast())
    }
}
