/*
 * Drives MaintenanceActivity's history and add tabs against the maintenance_records table, which
 * is emptied before each test. Records go in either through the add form or straight through the
 * DAO. The form takes tab 1, a date dialog with three pickers, mileage, cost, an interval spinner
 * and item checkboxes. The history tab's list, count, totals and next mileage are read back after
 * a layout pass. Covered are validation toasts, a failed insert that keeps the form, ordering,
 * deleting, paging by twelve, and one instance of each fragment across recreation. The next
 * mileage is also written to preferences, where the home tab reads it.
 */
package com.solberex.app.ui.maintenance

import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.data.model.MaintenanceRecord
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {
    private val EXACT = View.MeasureSpec.EXACTLY

    // A getter, so each use asks the current app's database for the DAO.
    private val dao get() = TestSupport.app.database.maintenanceRecordDao()

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        runBlocking { dao.clear() }
    }

    private fun open() = Robolectric.buildActivity(MaintenanceActivity::class.java).setup().get()

    private fun text(a: MaintenanceActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** List rows as "date|cost|mileage|items", after a layout pass. */
    private fun rows(a: MaintenanceActivity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.rv_maintenance)
        // Lays the list out at 1080×4000 so it creates child views to read.
        rv.measure(1080 or EXACT, 4000 or EXACT); rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { i ->
            listOf(R.id.tv_date, R.id.tv_cost, R.id.tv_mileage, R.id.tv_projects)
                .joinToString("|") { rv.getChildAt(i).findViewById<TextView>(it).text }
        }
    }

    private fun add(a: MaintenanceActivity, y: Int, m: Int, d: Int, km: String, cost: String, intervalPos: Int, boxes: List<Int>) {
        // Tab 1 is the add form; the history list sits on tab 0.
        a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.click()
        a.findViewById<View>(R.id.et_date).click()
        val dp = ShadowDialog.getLatestDialog()
        dp.findViewById<NumberPicker>(R.id.np_year).value = y
        dp.findViewById<NumberPicker>(R.id.np_month).value = m
        dp.findViewById<NumberPicker>(R.id.np_day).value = d
        dp.findViewById<Button>(R.id.btn_confirm).click()
        a.findViewById<EditText>(R.id.et_mileage).setText(km)
        a.findViewById<EditText>(R.id.et_cost).setText(cost)
        // Spinner positions map to intervals as the rows show: 2 is 3000 km and 3 is 5000 km.
        a.findViewById<Spinner>(R.id.spinner_interval).setSelection(intervalPos)
        boxes.forEach { a.findViewById<CheckBox>(it).click() }
        // The items are the ticked boxes plus the et_other text; with neither, the add is refused.
        a.findViewById<View>(R.id.btn_add).click()
    }

    @Test
    fun addsTwoRecordsRefusingEmptyMileageOrNoItemAndListsNewestFirstWithTotals() {
        val a = open()
        // Set beforehand so the last assertion can show that adding a record resets it.
        TestSupport.app.preferenceManager.maintenanceReminderDismissed = true
        add(a, 2024, 6, 1, "12000", "320.5", 3, listOf(R.id.cb_engine_oil, R.id.cb_oil_filter))
        waitUntil { text(a, R.id.tv_maintenance_count) == "1" }
        // Blank mileage is refused before the items are checked, and the form keeps its other
        // values for the retry below.
        add(a, 2024, 3, 5, "", "80", 2, emptyList())
        assertEquals("请填写里程与费用", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.et_mileage).setText("9000")
        a.findViewById<View>(R.id.btn_add).click()
        assertEquals("请至少选择或填写一项保养项目", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.cb_gear_oil).click()
        a.findViewById<EditText>(R.id.et_other).setText("刹车片")
        a.findViewById<View>(R.id.btn_add).click()
        waitUntil { text(a, R.id.tv_maintenance_count) == "2" }

        assertEquals(listOf(
            "2024-06-01|320.50元|里程：12000 Km（间隔5000公里）|保养项目：发动机油、机油滤芯",
            "2024-03-05|80.00元|里程：9000 Km（间隔3000公里）|保养项目：换齿轮油、其它：刹车片"
        ), rows(a))
        assertEquals("2024-06-01", text(a, R.id.tv_last_date))
        // 320.5 + 80 = 400.50.
        assertEquals("400.50", text(a, R.id.tv_total_cost))
        // The next mileage is the first row's mileage plus its interval: 12000 + 5000.
        assertEquals("17000", text(a, R.id.tv_next_mileage))
        assertEquals("17000", TestSupport.app.preferenceManager.nextMaintenanceMileage)
        // A new record clears an earlier "don't remind again".
        assertEquals(false, TestSupport.app.preferenceManager.maintenanceReminderDismissed)
    }

    @Test
    fun aFailedSaveKeepsTheFormAndRecordsComeHighestMileageFirst() {
        val a = open()
        TestSupport.insertsFail("maintenance_records") {
            // February 2023 has 28 days, so the 30 asked for is stored as 2023-02-28.
            add(a, 2023, 2, 30, "9500", "80", 0, listOf(R.id.cb_engine_oil))
            waitUntil { ShadowToast.getTextOfLatestToast() == "保养记录保存失败" }
        }
        // The failed insert leaves the entered values in the form, so the same click below saves
        // them.
        assertEquals("9500", text(a, R.id.et_mileage))
        a.findViewById<View>(R.id.btn_add).click()
        waitUntil { text(a, R.id.tv_maintenance_count) == "1" }
        assertEquals("2023-02-28", rows(a).single().substringBefore('|'))
        // This record is dated earlier but has more kilometres, and it still comes back first.
        runBlocking { dao.insert(MaintenanceRecord(date = "2023-01-01", mileage = "12000", cost = 1.0, maintenanceItemsJson = "[]")) }
        assertEquals(listOf("12000", "9500"), runBlocking { dao.getAllOnce() }.map { it.mileage })
    }

    @Test
    fun recreationKeepsOneOfEachFragmentAndShowsTheHistory() {
        val c = Robolectric.buildActivity(MaintenanceActivity::class.java).setup()
        c.get().findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.click()
        // recreate rebuilds the activity from its saved state; the single call below throws if a
        // fragment type appears twice.
        c.recreate()
        val fragments = c.get().supportFragmentManager.fragments
        // After recreation the history is visible and the add form hidden, even though the add tab
        // was selected before.
        assertEquals(listOf(false, true), listOf(MaintenanceHistoryFragment::class, MaintenanceAddFragment::class)
            .map { k -> fragments.single { k.isInstance(it) }.isHidden })
    }

    @Test
    fun deleteByLongPressMovesNextMileageToTheNewestLeft() {
        runBlocking {
            dao.insert(MaintenanceRecord(date = "2024-03-05", mileage = "9000", cost = 80.0, interval = 3000, maintenanceItemsJson = "[]"))
            dao.insert(MaintenanceRecord(date = "2024-06-01", mileage = "12000", cost = 320.0, interval = 5000, maintenanceItemsJson = "[]"))
        }
        val a = open()
        waitUntil { text(a, R.id.tv_next_mileage) == "17000" }
        // The layout pass creates the view holder that findViewHolderForAdapterPosition needs.
        rows(a)
        // Position 0 is the 12000 km record; deleting it leaves 9000 + 3000 = 12000 as the next
        // mileage.
        a.findViewById<RecyclerView>(R.id.rv_maintenance).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.item_card).performLongClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).click()
        waitUntil { text(a, R.id.tv_maintenance_count) == "1" }
        assertEquals("12000", text(a, R.id.tv_next_mileage))
        assertEquals(listOf("2024-03-05|80.00元|里程：9000 Km（间隔3000公里）|保养项目：--"), rows(a))
        assertEquals("12000", TestSupport.app.preferenceManager.nextMaintenanceMileage)
    }

    @Test
    fun historyPagesTwelveAtATime() {
        runBlocking {
            // Thirteen records whose dates and mileages rise together, with no interval given.
            for (i in 1..13) dao.insert(MaintenanceRecord(date = "2023-01-%02d".format(i), mileage = "${i * 1000}",
                cost = 10.0, maintenanceItemsJson = "[]"))
        }
        val a = open()
        waitUntil { text(a, R.id.tv_maintenance_count) == "13" }
        // Twelve rows per page: 13 records make 2 pages, the second holding one row.
        assertEquals("1/2", text(a, R.id.tv_page_info))
        assertEquals(12, rows(a).size)
        a.findViewById<View>(R.id.btn_next).click()
        assertEquals("2/2", text(a, R.id.tv_page_info))
        // The last row shows the default interval, 3000 km, since none was set.
        assertEquals(listOf("2023-01-01|10.00元|里程：1000 Km（间隔3000公里）|保养项目：--"), rows(a))
        a.findViewById<View>(R.id.btn_next).click()
        // Next on the last page stays put and shows a toast.
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast())
    }
}
