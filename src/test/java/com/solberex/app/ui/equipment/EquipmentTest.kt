/*
 * Tests EquipmentActivity's expense form and its records tab. add fills the form: it picks a type
 * by position from the grid picker dialog, sets the date with the number-picker dialog, types the
 * description and cost, then taps add, and the caller checks the result. One test makes inserts
 * into modification_records fail and checks that the form is kept and a retry saves. The other
 * adds two expenses and checks the running total and the rows on the second tab.
 */
package com.solberex.app.ui.equipment

import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class EquipmentTest {

    private fun text(a: EquipmentActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun add(a: EquipmentActivity, typePos: Int, date: Triple<Int, Int, Int>, brand: String, cost: String) {
        a.findViewById<View>(R.id.et_type).click()
        val picker = ShadowDialog.getLatestDialog()
        val grid = picker.findViewById<GridView>(R.id.list)
        // The position indexes the type list: in the rows below, position 1 shows 高速费 and position
        // 3 shows 头盔.
        grid.performItemClick(grid.adapter.getView(typePos, null, grid), typePos, typePos.toLong())
        // Each dialog is taken as the latest one, so the type dialog must be gone or replaced
        // before the date dialog opens.
        a.findViewById<View>(R.id.et_date).click()
        val dp = ShadowDialog.getLatestDialog()
        dp.findViewById<NumberPicker>(R.id.np_year).value = date.first
        dp.findViewById<NumberPicker>(R.id.np_month).value = date.second
        dp.findViewById<NumberPicker>(R.id.np_day).value = date.third
        dp.findViewById<Button>(R.id.btn_confirm).click()
        a.findViewById<EditText>(R.id.et_brand).setText(brand)
        a.findViewById<EditText>(R.id.et_cost).setText(cost)
        a.findViewById<View>(R.id.btn_add).click()
    }

    @Test
    fun aFailedSaveKeepsTheFormAndDay31OfAShortMonthIsItsLastDay() {
        runBlocking { TestSupport.app.database.modificationRecordDao().clearAll() }
        val a = Robolectric.buildActivity(EquipmentActivity::class.java).setup().get()
        TestSupport.insertsFail("modification_records") {
            // April has 30 days, so day 31 is clamped to 2023-04-30.
            add(a, 2, Triple(2023, 4, 31), "西湖停车场", "10")
            waitUntil { ShadowToast.getTextOfLatestToast() == "保存失败" }
        }
        // After a failed save, the date, description and cost are kept as entered.
        assertEquals(listOf("2023-04-30", "西湖停车场", "10"), listOf(R.id.et_date, R.id.et_brand, R.id.et_cost).map { text(a, it) })
        a.findViewById<View>(R.id.btn_add).click()
        // The retry succeeds once the failing block has ended, and the total is shown with two
        // decimals.
        waitUntil { text(a, R.id.tv_total_cost) == "10.00" }
        assertEquals(listOf("2023-04-30"), runBlocking { TestSupport.app.database.modificationRecordDao().getAllOnce() }.map { it.date })
    }

    @Test
    fun addsTwoExpensesThroughTypePickerAndListsThemWithTotal() {
        TestSupport.startStandIns()
        runBlocking { TestSupport.app.database.modificationRecordDao().clearAll() }
        val a = Robolectric.buildActivity(EquipmentActivity::class.java).setup().get()
        add(a, 1, Triple(2024, 5, 1), "杭宁高速", "35.5")
        waitUntil { text(a, R.id.tv_total_cost) == "35.50" }
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        // A blank description is refused.
        add(a, 3, Triple(2024, 5, 2), " ", "2999")
        assertEquals("请填写完整的费用信息", ShadowToast.getTextOfLatestToast())
        // The chosen type is kept after the refusal, so only the description has to be typed
        // again.
        assertEquals("头盔", text(a, R.id.et_type))
        a.findViewById<EditText>(R.id.et_brand).setText("Shoei")
        a.findViewById<View>(R.id.btn_add).click()
        // 35.5 + 2999 = 3034.50.
        waitUntil { text(a, R.id.tv_total_cost) == "3034.50" }

        a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view.click()
        waitUntil { a.findViewById<View>(R.id.layout_records).visibility == View.VISIBLE }
        val rv = a.findViewById<RecyclerView>(R.id.rv_equipment)
        waitUntil { rv.adapter!!.itemCount == 2 }
        // Size or'd with EXACTLY is the same value makeMeasureSpec builds. Laying out at 4000 px
        // leaves room for both rows as children.
        rv.measure(1080 or View.MeasureSpec.EXACTLY, 4000 or View.MeasureSpec.EXACTLY); rv.layout(0, 0, 1080, 4000)
        val rows = (0 until rv.childCount).map { i ->
            listOf(R.id.tv_date, R.id.tv_type, R.id.tv_cost).joinToString("|") { rv.getChildAt(i).findViewById<TextView>(it).text }
        }
        // Compared as a set because row order is not checked. Costs show as entered (35.5), while
        // the total is shown with two decimals.
        assertEquals(setOf("2024-05-01|高速费|35.5", "2024-05-02|头盔|2999"), rows.toSet())
    }
}
