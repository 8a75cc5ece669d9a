/*
 * Tests what MainActivity's start checks show, the update download in DownloadService, the privacy
 * dialog and session reporting, all against stubs.AppServer. setUp clears the stored notice key
 * and the pending session and gives Robolectric an online Wi-Fi network. Dialogs are found by
 * scanning every TextView in each shown dialog for a phrase. downloadEnds runs DownloadService and
 * waits for its completion notification. The session tests keep a LoginActivity open just over two
 * seconds before stopping it.
 */
package com.solberex.app.network

import android.app.Dialog
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.ui.auth.LoginActivity
import com.solberex.app.ui.profile.ProfileActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** What the app reads from and reports to its server: notice, release and APK, privacy text, sessions. */
@RunWith(RobolectricTestRunner::class)
class ServerChecksTest {
    private val app get() = TestSupport.app
    private val prefs get() = app.preferenceManager

    @Before fun setUp() {
        TestSupport.startStandIns()
        // The empty key leaves the latest notice unread, and the empty pending session keeps an
        // earlier test's session from being sent during this one.
        prefs.lastReadNoticeKey = ""; prefs.pendingStatSession = ""
        // NoticeManager asks only an online Wi-Fi/cellular/Ethernet network; Robolectric's default has no transport
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capabilities are attached to the active network, the one that is online now.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @After fun tearDown() = TestSupport.startStandIns()

    /**
     * Collects text depth-first from every TextView under v. A dialog with a title and a message
     * yields both strings, and leaves that show no text add nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())
    /**
     * The shown-dialog list keeps growing across starts within one test, which is how
     * updates().size reaches 2.
     */
    private fun shown(text: String): List<Dialog> =
        ShadowDialog.getShownDialogs().filter { texts(it.window!!.decorView).any { t -> t.contains(text) } }
    /**
     * The update dialog is recognised by a phrase from its release notes.
     */
    private fun updates() = shown("新增服务器备份恢复")
    private fun downloadEnds(intent: Intent): Bundle {
        // Creates the service and delivers one start command with start id 1.
        Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The completion notification is posted for both success and failure, as the two download
        // tests show.
        waitUntil { nm.getNotification(DownloadService.NOTIFY_ID_COMPLETE) != null }
        return nm.getNotification(DownloadService.NOTIFY_ID_COMPLETE).extras
    }

    @Test
    fun latestNoticeShowsOnceAndNotAgainAfterItsButton() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waiting for both the notice and the update dialog means both start-up requests have
        // answered.
        waitUntil { shown("欢迎使用").isNotEmpty() && updates().size == 1 }
        val notice = shown("欢迎使用").single()
        assertTrue(texts(notice.window!!.decorView).contains("2024-06-01 09:00:00 · 开发团队"))
        notice.findViewById<View>(R.id.btn_confirm).click()
        // btn_confirm dismisses the notice.
        assertTrue(!notice.isShowing)

        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { updates().size == 2 }   // the second start's checks have answered
        // The extra pumping gives any late notice time to appear. A count still at one shows the
        // notice was not shown again.
        TestSupport.settle(500)
        assertEquals(1, shown("欢迎使用").size)
    }

    @Test
    fun newerReleaseShowsUpdateDialogAndTheApkDownloads() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { updates().isNotEmpty() }
        (updates().single() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).click()
        // The positive button starts DownloadService, and nextStartedService returns that intent.
        val intent = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, intent.component!!.className)
        // The file in the external cache must match the APK in stubs/data byte for byte.
        assertEquals("摩油录更新下载完成", downloadEnds(intent).getString("android.title"))
        assertArrayEquals(File("stubs/data/moto_update.apk").readBytes(),
            File(app.externalCacheDir, "moto_update.apk").readBytes())
    }

    @Test
    fun sameVersionShowsNoUpdateAndAMissingApkEndsInFailure() {
        // Sets the app's version code to 2 in the shadow package info, and the test then expects
        // no update dialog.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { shown("欢迎使用").isNotEmpty() }
        // An absent dialog sends no event to wait for, so settle gives the release check time to
        // answer before the count.
        TestSupport.settle(500)
        assertEquals(0, updates().size)

        // The stub server does not serve this path, so the download ends with HTTP 404.
        val url = System.getProperty("moto.api.base") + "files/missing.apk"
        val intent = Intent(app, DownloadService::class.java).putExtra(DownloadService.EXTRA_URL, url)
        val failed = downloadEnds(intent)
        assertEquals("摩油录更新下载失败", failed.getString("android.title"))
        assertEquals("下载失败 HTTP 404", failed.getCharSequence("android.text").toString())
    }

    @Test
    fun privacyDialogShowsTheServersText() {
        val a = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        a.findViewById<View>(R.id.tv_privacy_note).click()
        waitUntil { shown("我们不会向第三方出售").isNotEmpty() }
        assertTrue(texts(shown("我们不会向第三方出售").single().window!!.decorView).contains("隐私政策"))
    }

    @Test
    fun aSessionOfTwoSecondsReachesTheServer() {
        val before = stubs.AppServer.sessions().size
        val c = Robolectric.buildActivity(LoginActivity::class.java).setup()
        // Pausing and stopping after 2.1 s ends a session of just over two seconds.
        Thread.sleep(2100)
        c.pause().stop()
        // drop(before) skips the sessions the server recorded before this test.
        waitUntil { stubs.AppServer.sessions().drop(before).any { it["device_id"] == prefs.deviceId } }
        val s = stubs.AppServer.sessions().drop(before).single()
        assertEquals("android", s["platform"]); assertEquals("1.0.0", s["app_version"])
        assertTrue((s["session_start"] as String) < (s["session_end"] as String))
    }

    @Test
    fun aSessionReportedWhileTheServerIsDownIsSentAtTheNextStart() {
        // Counts this device's sessions on the server.
        val mine = { stubs.AppServer.sessions().count { it["device_id"] == prefs.deviceId } }
        val before = mine()
        TestSupport.serverDown()
        val c = Robolectric.buildActivity(LoginActivity::class.java).setup()
        Thread.sleep(2100)
        c.pause().stop()
        // While the server is down, the session is kept in pendingStatSession instead of being
        // sent.
        waitUntil { prefs.pendingStatSession.isNotBlank() }
        assertEquals(before, mine())

        TestSupport.startStandIns()
        // The next start sends the pending session and clears it, so the count rises by exactly
        // one.
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        waitUntil { prefs.pendingStatSession.isBlank() }
        assertEquals(before + 1, mine())
    }
}
