/*
 * Fills InsuranceActivity's form twice, first with a commercial and then with a compulsory policy.
 * It then checks the summary card, the stored expiry, the reminder dialog and the list, and
 * finally deletes the compulsory policy by long press. The form is driven through its type list
 * dialog, a date dialog with three NumberPickers and two text fields, and the end date is derived
 * from the start date. Expiry and renewal follow the compulsory policy only: with just the
 * commercial one they stay "--". setUp empties the table and enables the reminder so the dialog
 * appears on the second save.
 */
package com.solberex.app.ui.insurance

import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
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
class InsuranceTest {

    private val pref get() = TestSupport.app.preferenceManager

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        runBlocking { TestSupport.app.database.insuranceRecordDao().clear() }
        pref.insuranceReminderEnabled = true
        // A dismissal left over from another run would hide the reminder checked below.
        pref.insuranceReminderDismissed = false
    }

    // Shifts today by whole years first, then by days; day(10, -1) is ten days ahead, one year
    // back.
    private fun day(offset: Int, years: Int = 0) = Calendar.getInstance().apply { add(Calendar.YEAR, years); add(Calendar.DAY_OF_YEAR, offset) }

    private fun fmt(c: Calendar) = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.time)

    private fun text(a: InsuranceActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun fill(a: InsuranceActivity, typePos: Int, company: String, start: Calendar, amount: String) {
        a.findViewById<View>(R.id.et_type).click()
        val types = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 0 is 交强险 and position 1 is 商业险, as the later assertions show.
        types.listView.performItemClick(null, typePos, typePos.toLong())
        a.findViewById<View>(R.id.et_start_date).click()
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<NumberPicker>(R.id.np_year).value = start.get(Calendar.YEAR)
        // The month picker counts from 1, while Calendar.MONTH counts from 0.
        picker.findViewById<NumberPicker>(R.id.np_month).value = start.get(Calendar.MONTH) + 1
        picker.findViewById<NumberPicker>(R.id.np_day).value = start.get(Calendar.DAY_OF_MONTH)
        picker.findViewById<Button>(R.id.btn_confirm).click()
        a.findViewById<EditText>(R.id.et_company).setText(company)
        a.findViewById<EditText>(R.id.et_amount).setText(amount)
    }

    /** The list rows as "company|type|dates|amount", after a layout pass. */
    private fun rows(a: InsuranceActivity): List<String> {
        val rv = a.findViewById<RecyclerView>(R.id.rv_insurance)
        // Without a measure and layout pass the RecyclerView has no child views to read; 1080×4000
        // fits every row here.
        rv.measure(1080 or View.MeasureSpec.EXACTLY, 4000 or View.MeasureSpec.EXACTLY); rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { i ->
            listOf(R.id.tv_company, R.id.tv_type, R.id.tv_date_range, R.id.tv_amount)
                .joinToString("|") { rv.getChildAt(i).findViewById<TextView>(it).text }
        }
    }

    @Test
    fun addsTwoPoliciesShowsExpiryRenewalAndReminderThenDeletesCompulsory() {
        val a = Robolectric.buildActivity(InsuranceActivity::class.java).setup().get()

        // A commercial policy: the end date follows the start date (one year less a day).
        fill(a, 1, "平安保险", Calendar.getInstance().apply { set(2025, 2, 10) }, "1200")
        assertEquals("商业险", text(a, R.id.et_type))
        assertEquals("2026-03-09", text(a, R.id.et_end_date))
        a.findViewById<View>(R.id.btn_save).click()
        waitUntil { text(a, R.id.tv_insurance_count) == "1" }
        assertEquals("--", text(a, R.id.tv_expiry_date))

        // A compulsory policy ending in about 9 days: expiry, renewal and the reminder follow it.
        val start = day(10, -1)
        // The end is one year on, less a day; a policy started ten days ahead of today one year
        // ago ends about nine days from today.
        val endCal = (start.clone() as Calendar).apply { add(Calendar.YEAR, 1); add(Calendar.DAY_OF_YEAR, -1) }
        val end = fmt(endCal)
        // The day count is found by searching forward rather than fixed at 9, since year and day
        // steps around 29 February need not cancel exactly.
        val days = (0..20).first { fmt(day(it)) == end }
        // Renewal falls 30 days before the end.
        val renewal = fmt((endCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, -30) })
        fill(a, 0, "人保", start, "950")
        assertEquals(end, text(a, R.id.et_end_date))
        a.findViewById<View>(R.id.btn_save).click()
        waitUntil { text(a, R.id.tv_insurance_count) == "2" }
        val reminder = ShadowDialog.getLatestDialog()
        assertEquals("车险提醒", reminder.findViewById<TextView>(R.id.tv_reminder_title).text)
        assertEquals("您的车险还有 $days 天到期，请注意！", reminder.findViewById<TextView>(R.id.tv_reminder_message).text)
        // Later just closes the reminder; the summary values are read after it.
        reminder.findViewById<View>(R.id.btn_reminder_later).click()
        assertEquals(end, text(a, R.id.tv_expiry_date))
        assertEquals(renewal, text(a, R.id.tv_renewal_date))
        // 1200 + 950 = 2150.00.
        assertEquals("2150.00", text(a, R.id.tv_total_premium))
        assertEquals(end, pref.insuranceExpiry)
        // Compared as sets, so list order is not part of this check.
        assertEquals(setOf("平安保险|商业险|日期：2025-03-10 至 2026-03-09|1200元",
            "人保|交强险|日期：${fmt(start)} 至 $end|950元"), rows(a).toSet())

        // Long press the compulsory policy and confirm: expiry and renewal go with it.
        val rv = a.findViewById<RecyclerView>(R.id.rv_insurance)
        // The row is picked by its type text because this test does not fix the list order.
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_type).text == "交强险" }
        row.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).click()
        waitUntil { text(a, R.id.tv_insurance_count) == "1" }
        assertEquals("--", text(a, R.id.tv_expiry_date))
        assertEquals("--", text(a, R.id.tv_renewal_date))
        // Deleting the only compulsory policy leaves the stored expiry as an empty string.
        assertEquals("", pref.insuranceExpiry)
        assertEquals(listOf("平安保险|商业险|日期：2025-03-10 至 2026-03-09|1200元"), rows(a))
    }
}
