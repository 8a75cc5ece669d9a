/*
 * Tests BackupActivity's export and import of fuel records and diary entries as a JSON file. setUp
 * restarts the servers and seeds two fills and one note. runBackup opens BackupActivity the way
 * the profile screen does, checks which document picker it asks for and answers with a file Uri or
 * a cancel. The tests cover a full round trip through a file, non-JSON, blank and missing files, a
 * cancelled picker, and recreating the activity without reopening the picker. Every failing case
 * reads the tables again to show the seeded rows are untouched.
 */
package com.solberex.app.ui.backup

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.gson.Gson
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.data.model.BackupPayload
import com.solberex.app.data.model.DiaryEntry
import com.solberex.app.data.model.FuelRecord
import com.solberex.app.ui.profile.ProfileActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** File backup: BackupActivity opened from the profile with action export/import, answered with a file Uri. */
@RunWith(RobolectricTestRunner::class)
class BackupActivityTest {

    private val db get() = TestSupport.app.database

    @Before
    fun setUp() {
        TestSupport.startStandIns()
        runBlocking {
            // The tables are cleared before seeding, so they hold exactly these three rows.
            db.fuelRecordDao().clear(); db.diaryDao().clearAll()
            db.fuelRecordDao().insert(FuelRecord(date = "2024-05-01", mileage = 1200.0, quantity = 5.0, amount = 40.0, unitPrice = 8.0, kmPerLitre = 30.0))
            db.fuelRecordDao().insert(FuelRecord(date = "2024-05-09", mileage = 1500.0, quantity = 6.0, amount = 49.0, unitPrice = 8.17, kmPerLitre = 50.0))
            db.diaryDao().upsert(DiaryEntry("2024-05-02", "跑山"))
        }
    }

    /**
     * The 1200 km fill is inserted first, yet the assertions expect [1500.0, 1200.0], with the
     * later-dated fill first.
     */
    private fun mileages() = runBlocking { db.fuelRecordDao().getAllOnce().map { it.mileage } }
    private fun diaries() = runBlocking { db.diaryDao().getAllOnce().map { it.content } }

    /** Opens BackupActivity from the profile's [button] and answers its document picker with [uri]. */
    private fun runBackup(button: Int, uri: Uri?, pickerAction: String): BackupActivity {
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        profile.findViewById<View>(button).click()
        // The intent the profile button started, with its chosen action, is what BackupActivity is
        // built from.
        val backup = Robolectric.buildActivity(BackupActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        // BackupActivity asks for a picker during setup: ACTION_CREATE_DOCUMENT for export and
        // ACTION_OPEN_DOCUMENT for import.
        val req = shadowOf(backup).nextStartedActivityForResult
        assertEquals(pickerAction, req.intent.action)
        // A null uri stands for a cancelled picker, sent as RESULT_CANCELED with no data.
        if (uri == null) shadowOf(backup).receiveResult(req.intent, Activity.RESULT_CANCELED, null)
        else shadowOf(backup).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(uri))
        return backup
    }

    @Test
    fun exportWritesRecordsAndImportBringsThemBackAfterClearing() {
        // The file is deleted first, so whatever it holds afterwards can only come from this
        // export.
        val file = File(TestSupport.app.cacheDir, "export.json").apply { delete() }
        // Robolectric can't open a file Uri for writing without --add-opens; the resolver hands out the file's stream.
        shadowOf(TestSupport.app.contentResolver).registerOutputStreamSupplier(Uri.fromFile(file)) { FileOutputStream(file) }
        val export = runBackup(R.id.btn_export, Uri.fromFile(file), Intent.ACTION_CREATE_DOCUMENT)
        waitUntil { export.isFinishing }
        assertEquals("导出成功", ShadowToast.getTextOfLatestToast())
        // The file is parsed with Gson directly, so the export is checked without going through
        // the import.
        val payload = Gson().fromJson(file.readText(), BackupPayload::class.java)
        // Compared as a set because the order of records in the file is not checked.
        assertEquals(setOf(1200.0, 1500.0), payload.fuelRecords.map { it.mileage }.toSet())
        assertEquals(listOf("跑山"), payload.diaryEntries.map { it.content })
        assertEquals(Uri.fromFile(file).toString(), TestSupport.app.preferenceManager.exportFilePath)

        // The tables are emptied, so the rows seen after import can only come from the file.
        runBlocking { db.fuelRecordDao().clear(); db.diaryDao().clearAll() }
        val import = runBackup(R.id.btn_import, Uri.fromFile(file), Intent.ACTION_OPEN_DOCUMENT)
        waitUntil { import.isFinishing }
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1500.0, 1200.0), mileages())
        assertEquals(listOf("跑山"), diaries())
    }

    @Test
    fun fileThatIsNotJsonIsRefusedWithoutTouchingData() {
        // Text that is not JSON must give the format error and leave the seeded rows as they were.
        val file = File(TestSupport.app.cacheDir, "notes.txt").apply { writeText("这不是备份文件，只是一段笔记") }
        val import = runBackup(R.id.btn_import, Uri.fromFile(file), Intent.ACTION_OPEN_DOCUMENT)
        waitUntil { import.isFinishing }
        assertEquals("导入失败：数据格式异常", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1500.0, 1200.0), mileages())
        assertEquals(listOf("跑山"), diaries())
    }

    @Test
    fun emptyFileOrCancelledPickerChangesNothing() {
        // A file holding only whitespace counts as empty, so it gets the empty-file toast and not
        // the format error.
        val empty = File(TestSupport.app.cacheDir, "empty.json").apply { writeText("  \n") }
        val import = runBackup(R.id.btn_import, Uri.fromFile(empty), Intent.ACTION_OPEN_DOCUMENT)
        waitUntil { import.isFinishing }
        assertEquals("文件内容为空", ShadowToast.getTextOfLatestToast())

        // Read before the cancelled export and compared after it: a cancel must not change
        // lastExportTime.
        val before = TestSupport.app.preferenceManager.lastExportTime
        val export = runBackup(R.id.btn_export, null, Intent.ACTION_CREATE_DOCUMENT)
        waitUntil { ShadowToast.getTextOfLatestToast() == "未选择文件" }
        // A cancelled picker leaves the activity open.
        assertFalse(export.isFinishing)
        assertEquals(before, TestSupport.app.preferenceManager.lastExportTime)
        assertEquals(listOf(1500.0, 1200.0), mileages())
        assertEquals(listOf("跑山"), diaries())
    }

    @Test
    fun unreadableFileFailsTheImportAndRecreationDoesNotReopenThePicker() {
        // The file is deleted, so opening it fails and the import reports a read error.
        val gone = File(TestSupport.app.cacheDir, "gone.json").apply { delete() }
        val import = runBackup(R.id.btn_import, Uri.fromFile(gone), Intent.ACTION_OPEN_DOCUMENT)
        waitUntil { import.isFinishing }
        assertEquals("导入失败：无法读取文件", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(1500.0, 1200.0), mileages())

        val opened = Intent(TestSupport.app, BackupActivity::class.java).putExtra("action", "export")
        val c = Robolectric.buildActivity(BackupActivity::class.java, opened).setup()
        // Takes the first picker request off the queue, so only requests made after recreate are
        // left.
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(c.get()).nextStartedActivityForResult.intent.action)
        c.recreate()
        // Drains every request started since then until null; none of them may be another
        // create-document picker.
        val startedSince = generateSequence { shadowOf(c.get()).nextStartedActivityForResult }.map { it.intent.action }.toList()
        assertFalse(Intent.ACTION_CREATE_DOCUMENT in startedSince)
    }
}
