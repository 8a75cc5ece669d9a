/*
 * Tests ProfileActivity's server backup and restore against stubs.AppServer, using a newly
 * registered account whose auth is saved before each test. The first test uploads two backups of
 * different data, clears the local tables, picks the older backup in the restore picker and checks
 * that its records return. The second test checks that an empty server, a refused token and an
 * unreachable server all leave the local rows untouched.
 */
package com.solberex.app.network

import android.view.View
import android.widget.LinearLayout
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.data.model.DiaryEntry
import com.solberex.app.data.model.FuelRecord
import com.solberex.app.ui.profile.ProfileActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Server backup from the profile: upload, clear, pick in the restore picker, records back. */
@RunWith(RobolectricTestRunner::class)
class ServerBackupTest {
    private val app get() = TestSupport.app
    private val db get() = app.database
    /**
     * The prefix 15 keeps these numbers apart from AccountTest's numbers, which start with 13.
     */
    private val phone = "15" + (System.nanoTime() % 1_000_000_000L).toString().padStart(9, '0')

    @Before fun setUp() {
        TestSupport.startStandIns()
        val d = runBlocking {
            ApiClient.authApiService.register(mapOf("phone" to phone, "password" to "secret1", "email" to "", "nickname" to ""))
        }.data!!
        app.preferenceManager.saveAuth(d.token, d.user.id, d.user.phone, d.user.email)
        // The local tables are emptied after registering, so each test starts with only the rows
        // it inserts.
        clearLocal()
    }
    @After fun tearDown() { app.preferenceManager.clearAuth(); TestSupport.startStandIns() }

    private fun clearLocal() = runBlocking { db.fuelRecordDao().clear(); db.diaryDao().clearAll() }
    private fun fuel(date: String, km: Double) = FuelRecord(date = date, mileage = km, quantity = 10.0, amount = 76.8, unitPrice = 7.68, kmPerLitre = 30.0)
    /**
     * Sorting makes the assertions independent of the order the DAO returns.
     */
    private fun fuelDates() = runBlocking { db.fuelRecordDao().getAllOnce().map { it.date }.sorted() }
    private fun toast(s: String) = waitUntil { ShadowToast.getTextOfLatestToast() == s }

    @Test
    fun uploadedBackupComesBackAfterPickingItInTheRestorePicker() {
        runBlocking {
            db.fuelRecordDao().insert(fuel("2024-05-01", 1200.0))
            db.fuelRecordDao().insert(fuel("2024-05-09", 1500.0))
            db.diaryDao().upsert(DiaryEntry("2024-05-02", "去千岛湖"))
        }
        val a = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btn_server_backup).click()
        // The toast says the server keeps the latest three backups. This test makes only two, so
        // both appear in the picker.
        toast("服务器备份成功（自动保留最新3份）")
        // a second, newer backup holding other data
        clearLocal()
        runBlocking { db.fuelRecordDao().insert(fuel("2024-06-01", 1900.0)) }
        // The reset makes toast() wait for the second backup's toast rather than match the first
        // one, which is still the latest.
        ShadowToast.reset()
        a.findViewById<View>(R.id.btn_server_backup).click()
        toast("服务器备份成功（自动保留最新3份）")

        clearLocal()
        a.findViewById<View>(R.id.btn_server_restore).click()
        // The picker appears only once the list request answers, so the test waits for a dialog
        // that holds the list.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.ll_backup_items) != null }
        val picker = ShadowDialog.getLatestDialog()
        val rows = picker.findViewById<LinearLayout>(R.id.ll_backup_items)
        assertEquals(2, rows.childCount)
        val restore = picker.findViewById<View>(R.id.btn_restore)
        // Restore stays disabled until a row is chosen.
        assertFalse(restore.isEnabled)
        rows.getChildAt(1).click()          // the older backup (newest first)
        restore.click()
        toast("恢复成功，数据已覆盖")
        // The older backup replaced the local data: its two fuel dates and its diary entry are
        // back, and 2024-06-01 from the newer backup is absent.
        assertEquals(listOf("2024-05-01", "2024-05-09"), fuelDates())
        assertEquals("去千岛湖", runBlocking { db.diaryDao().getByDate("2024-05-02") }?.content)
    }

    @Test
    fun refusedOrEmptyServerLeavesLocalDataAlone() {
        runBlocking { db.fuelRecordDao().insert(fuel("2024-05-01", 1200.0)) }
        val a = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        a.findViewById<View>(R.id.btn_server_restore).click()
        // A newly registered account has no backup on the server yet.
        toast("服务器暂无备份")

        // a token the server does not know: the upload is refused with its message
        app.preferenceManager.saveAuth("stale", 1, phone, "")
        // The value is read before the upload, so the assertion shows that a refused upload
        // records no export time.
        val before = app.preferenceManager.lastExportTime
        a.findViewById<View>(R.id.btn_server_backup).click()
        toast("请先登录")
        assertEquals(before, app.preferenceManager.lastExportTime)

        TestSupport.serverDown()
        a.findViewById<View>(R.id.btn_server_restore).click()
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("获取备份列表失败") == true }
        // The failed list request leaves the single local record in place.
        assertEquals(listOf("2024-05-01"), fuelDates())
    }
}
