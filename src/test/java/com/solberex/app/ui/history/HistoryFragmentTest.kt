/*
 * Tests the history tab over 13 seeded fills: pages of 12, the totals row, search by date, the
 * trend chart's dates, and long-press detail with delete. The @Before method seeds the table,
 * opens MainActivity, switches to history, keeps the fragment's root in view and waits for the
 * first page of 12 rows. Every helper reads from view. chartDates reads DualLineChartView's
 * private dates field by reflection, so renaming that field breaks these tests.
 */
package com.solberex.app.ui.history

import android.app.Dialog
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.data.model.FuelRecord
import com.solberex.app.view.DualLineChartView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The history tab searches by date, pages by 12, shows a row's detail and deletes it. */
@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {

    private lateinit var view: View
    private val rv get() = view.findViewById<RecyclerView>(R.id.rv_records)
    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
    /**
     * In order: mileage span, quantity, amount, then average consumption.
     */
    private fun totals() = listOf(R.id.tv_total_mileage, R.id.tv_total_quantity, R.id.tv_total_amount, R.id.tv_avg_consumption).map(::text)

    @Suppress("UNCHECKED_CAST")
    private fun chartDates(): List<String> = DualLineChartView::class.java.getDeclaredField("dates")
        .apply { isAccessible = true }.get(view.findViewById(R.id.chart_trend)) as List<String>

    private fun dialogWith(id: Int): Dialog =
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    /** 13 fills, one a day from 2024-01-01, 100 km apart, 5 L and 40 元 each. */
    @Before
    fun openHistoryWith13Fills() {
        val dao = TestSupport.app.database.fuelRecordDao()
        runBlocking {
            dao.clear()
            // Mileage runs from 1100 to 2300 km, and "%02d" gives days 01 to 13.
            for (i in 1..13) dao.insert(FuelRecord(date = "2024-01-%02d".format(i), mileage = 1000.0 + 100 * i,
                quantity = 5.0, amount = 40.0, unitPrice = 8.0, kmPerLitre = 20.0))
        }
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.findViewById<View>(R.id.nav_history).click()
        view = a.supportFragmentManager.findFragmentByTag("HistoryFragment")!!.requireView()
        waitUntil { rv.adapter?.itemCount == 12 }
    }

    @Test
    fun searchesByDateAndPagesBy12() {
        assertEquals("1/2", text(R.id.tv_page_info))
        // Span 1200 km; 60 L driven (the latest 5 L not yet) → 5.00 L/100km.
        assertEquals(listOf("1200", "65.00", "520.00", "5.00"), totals())
        view.findViewById<View>(R.id.btn_next).click()
        assertEquals("2/2", text(R.id.tv_page_info))
        // The second page holds only the 13th fill.
        assertEquals(1, rv.adapter!!.itemCount)
        view.findViewById<View>(R.id.btn_next).click()
        // Going past the last page only shows a toast.
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast())

        view.findViewById<View>(R.id.et_search).click()
        val picker = dialogWith(R.id.np_year)
        picker.findViewById<NumberPicker>(R.id.np_year).value = 2024
        picker.findViewById<NumberPicker>(R.id.np_month).value = 1
        picker.findViewById<NumberPicker>(R.id.np_day).value = 5
        picker.findViewById<View>(R.id.btn_confirm).click()
        assertEquals("2024-01-05", text(R.id.et_search))
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("1/1", text(R.id.tv_page_info))
        // A single fill gives a span of 0 km, so the average is 0.00 instead of a division by
        // zero.
        assertEquals(listOf("0", "5.00", "40.00", "0.00"), totals())
    }

    @Test
    fun longPressShowsDetailAndDeletes() {
        // The chart ends with the newest fill.
        assertEquals("2024-01-13", chartDates().last())
        val exactly = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)
        // The list is measured and laid out so that view holders exist. Position 0 holds the
        // newest fill, at 2300 km.
        rv.measure(exactly, exactly); rv.layout(0, 0, 2000, 2000)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val detail = dialogWith(R.id.tv_detail_date)
        assertEquals(listOf("2024-01-13", "2300 Km", "20.00 Km/L"), listOf(R.id.tv_detail_date, R.id.tv_detail_mileage,
            R.id.tv_detail_km_per_litre).map { detail.findViewById<TextView>(it).text.toString() })
        detail.findViewById<View>(R.id.btn_delete).click()

        val confirm = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }
        // Deletion goes through a confirmation AlertDialog.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).click()
        waitUntil { text(R.id.tv_page_info) == "1/1" }
        assertEquals(12, rv.adapter!!.itemCount)
        // Twelve fills are left: 2200 − 1100 = 1100 km, 60 L and 480. 55 L driven over 1100 km
        // gives 5.00 L/100km.
        assertEquals(listOf("1100", "60.00", "480.00", "5.00"), totals())
        // After deletion the chart holds eight dates, from the 5th fill to the 12th.
        assertEquals((5..12).map { "2024-01-%02d".format(it) }, chartDates())
    }
}
