/*
 * Exercises the diary tab: a Monday-first month grid marking today, fill days and note days,
 * moving between months, the note dialog for a day, and the notice list and daily sentence loaded
 * from the server. openDiary starts MainActivity, denies any permission it asked for, switches to
 * the diary tab and waits for the grid's adapter. cell builds every grid position through the
 * adapter's getView and picks the one showing the day, so checks read what the adapter produces,
 * not what is laid out on screen. Tests that rely on table contents clear the tables before
 * starting the app. The notice and sentence tests compare against the JSON files under stubs/data.
 */
package com.solberex.app.ui.diary

import android.app.Dialog
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonParser
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.data.model.DiaryEntry
import com.solberex.app.data.model.FuelRecord
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The diary tab (MainActivity nav_diary -> DiaryFragment) against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class DiaryFragmentTest {

    private val db get() = TestSupport.app.database
    /**
     * Read once per test instance and used both to seed rows and to check them.
     */
    private val today = LocalDate.now()

    private fun clearTables() = runBlocking { db.diaryDao().clearAll(); db.fuelRecordDao().clear() }

    /** Starts the app, declines the location request and opens the diary tab. */
    private fun openDiary(): MainActivity {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Only answered if a permission was requested, and every permission in the request is
        // denied.
        shadowOf(a).lastRequestedPermission?.let { r ->
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions,
                IntArray(r.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        a.findViewById<View>(R.id.nav_diary).click()
        // The grid's adapter is set later, so it is polled for.
        waitUntil { grid(a).adapter != null }
        return a
    }

    private fun grid(a: MainActivity) = a.findViewById<GridView>(R.id.gv_calendar)
    private fun title(a: MainActivity) = a.findViewById<TextView>(R.id.tv_month_title).text.toString()

    /** The cell of [day] as the grid's adapter builds it. */
    private fun cell(a: MainActivity, day: Int): View {
        val gv = grid(a)
        // Throws NoSuchElementException if no cell shows that day number.
        return (0 until gv.adapter.count).map { gv.adapter.getView(it, null, gv) }
            .first { it.findViewById<TextView>(R.id.tv_day).text == day.toString() }
    }

    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Only today's cell has a background on v_background.
     */
    private fun View.isToday() = findViewById<View>(R.id.v_background).background != null

    /** Taps [day] and returns the note dialog (dialog_diary) it opens. */
    private fun openNote(a: MainActivity, day: Int): Dialog {
        cell(a, day).performClick()
        // The dialog appears after the click, so it is polled for before being returned.
        waitUntil { noteDialog() != null }
        return noteDialog()!!
    }

    private fun noteDialog() =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.et_content) != null }

    private fun Dialog.save(text: String) {
        findViewById<EditText>(R.id.et_content).setText(text)
        findViewById<View>(R.id.btn_save).click()
    }

    @Test
    fun showsThisMonthWithTodayAndTheFillAndNoteDaysMarked() {
        clearTables()
        // Day 1, or day 2 when today is the 1st, so the fill never falls on today. Note day 3 or 4
        // follows the same rule, and the two days never coincide: on the 1st, the fill is on the
        // 2nd and the note on the 3rd.
        val fuelDay = if (today.dayOfMonth == 1) 2 else 1
        val noteDay = if (today.dayOfMonth == 3) 4 else 3
        runBlocking {
            db.fuelRecordDao().insert(FuelRecord(date = today.withDayOfMonth(fuelDay).toString(),
                mileage = 1200.0, quantity = 8.0, amount = 65.36, unitPrice = 8.17, kmPerLitre = 0.0))
            db.diaryDao().upsert(DiaryEntry(today.withDayOfMonth(noteDay).toString(), "换了机油"))
        }
        TestSupport.startStandIns()
        val a = openDiary()

        assertEquals("${today.year}年${today.monthValue}月", title(a))
        assertTrue(cell(a, today.dayOfMonth).isToday())
        val fuel = cell(a, fuelDay)
        assertTrue(fuel.shows(R.id.dot_fuel)); assertFalse(fuel.shows(R.id.dot_note)); assertFalse(fuel.isToday())
        val note = cell(a, noteDay)
        assertTrue(note.shows(R.id.dot_note)); assertFalse(note.shows(R.id.dot_fuel))
    }

    @Test
    fun movingBackAndForthChangesTitleGridAndMarksAcrossTheYearEnd() {
        clearTables()
        runBlocking { db.diaryDao().upsert(DiaryEntry("${today.year - 1}-12-15", "跨年骑行")) }
        TestSupport.startStandIns()
        val a = openDiary()
        // Each month change puts in a new adapter, so the helper waits until the adapter instance
        // differs from the old one.
        fun move(button: Int) {
            val old = grid(a).adapter
            a.findViewById<View>(button).click()
            waitUntil { grid(a).adapter !== old }
        }

        // Going back monthValue times always reaches December of last year: in March, three taps
        // give February, January, December.
        repeat(today.monthValue) { move(R.id.btn_prev_month) }
        assertEquals("${today.year - 1}年12月", title(a))
        // Monday-first grid: blanks before the 1st, then 31 days
        assertEquals(LocalDate.of(today.year - 1, 12, 1).dayOfWeek.value - 1 + 31, grid(a).adapter.count)
        assertTrue(cell(a, 15).shows(R.id.dot_note))
        // The same day number in another month is not marked as today.
        assertFalse(cell(a, today.dayOfMonth).isToday())

        move(R.id.btn_next_month)
        assertEquals("${today.year}年1月", title(a))
        assertEquals(LocalDate.of(today.year, 1, 1).dayOfWeek.value - 1 + 31, grid(a).adapter.count)
        // The note from last December does not show on the 15th of January.
        assertFalse(cell(a, 15).shows(R.id.dot_note))
    }

    @Test
    fun aNoteIsSavedMarkedChangedAndDeleted() {
        clearTables()
        TestSupport.startStandIns()
        val a = openDiary()
        val day = today.dayOfMonth
        val dao = db.diaryDao()

        var dialog = openNote(a, day)
        assertEquals(today.toString(), dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        // A day with no note has its delete button hidden.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_delete).visibility)
        dialog.save("第一次跑长途")
        waitUntil { !dialog.isShowing && cell(a, day).shows(R.id.dot_note) }
        assertEquals("日记已保存", ShadowToast.getTextOfLatestToast())

        dialog = openNote(a, day)
        // Reopening the dialog fills in the saved text, and saving again replaces what is stored
        // for that date.
        assertEquals("第一次跑长途", dialog.findViewById<EditText>(R.id.et_content).text.toString())
        dialog.save("改成了短途")
        waitUntil { !dialog.isShowing }
        assertEquals("改成了短途", runBlocking { dao.getByDate(today.toString()) }?.content)

        dialog = openNote(a, day)
        dialog.findViewById<View>(R.id.btn_delete).click()
        waitUntil { !dialog.isShowing && !cell(a, day).shows(R.id.dot_note) }
        // Deleting removes the row for that date and its dot.
        assertNull(runBlocking { dao.getByDate(today.toString()) })
    }

    @Test
    fun noticeListShowsTheServersNotices() {
        TestSupport.startStandIns()
        // Each expected line is a notice's title and publish_at joined by a newline, in file
        // order.
        val expected = JsonParser.parseString(File("stubs/data/app.json").readText()).asJsonObject["notices"]
            .asJsonArray.map { it.asJsonObject.let { n -> "${n["title"].asString}\n${n["publish_at"].asString}" } }
        val a = openDiary()
        val list = a.findViewById<LinearLayout>(R.id.ll_notice_list)
        waitUntil { list.childCount > 0 }
        assertEquals(expected, (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        assertTrue(a.findViewById<View>(R.id.card_latest_notice).isShown)
    }

    @Test
    fun dailySentenceShows() {
        TestSupport.startStandIns()
        val sentences = JsonParser.parseString(File("stubs/data/data.json").readText()).asJsonObject["sentences"]
            .asJsonArray.map { it.asJsonObject.let { s -> "${s["content"].asString}\n${s["note"].asString}" } }
        val sentence = openDiary().findViewById<TextView>(R.id.tv_daily_sentence)
        waitUntil { sentence.text.isNotEmpty() }
        assertTrue(sentence.text.toString() in sentences)
    }

    @Test
    fun blankNoteIsRefusedAndTheNoticeCardHidesWhenTheServerIsDown() {
        clearTables()
        // The server is down before the tab opens, so no notices arrive and the card hides.
        TestSupport.serverDown()
        val a = openDiary()
        waitUntil { a.findViewById<View>(R.id.card_latest_notice).visibility == View.GONE }

        val dialog = openNote(a, today.dayOfMonth)
        // Text made only of spaces is refused, and the dialog stays open.
        dialog.save("   ")
        assertEquals("请输入日记内容", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // Pending work is allowed to finish, so the null check below cannot pass just because a
        // save had not run yet.
        TestSupport.settle()
        assertNull(runBlocking { db.diaryDao().getByDate(today.toString()) })
        assertFalse(cell(a, today.dayOfMonth).shows(R.id.dot_note))
    }
}
