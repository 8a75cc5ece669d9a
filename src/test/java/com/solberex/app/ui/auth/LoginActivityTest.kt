/*
 * Checks LoginActivity, reached from MainActivity's exit dialog, against the app server that
 * TestSupport starts. The first test registers a phone through ApiClient, logs in with a wrong
 * password and then the right one, and checks the stored nickname and a bind call that reaches the
 * server. The second test covers empty fields, a server that is down, and the register and skip
 * links. setUp and tearDown both clear stored auth, and tearDown calls startStandIns again so a
 * serverDown does not carry into the next test.
 */
package com.solberex.app.ui.auth

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.network.ApiClient
import com.solberex.app.ui.profile.ProfileActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The login screen, opened from the exit dialog's "先去登录". */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val prefs get() = TestSupport.app.preferenceManager
    /**
     * "17" followed by the last nine digits of nanoTime, zero-padded, gives 11 digits:
     * 12345678901234 gives "17678901234". Each test instance gets a new number, so registering
     * does not clash with one made earlier.
     */
    private val phone = "17" + (System.nanoTime() % 1_000_000_000L).toString().padStart(9, '0')

    @Before fun setUp() { TestSupport.startStandIns(); prefs.clearAuth() }
    @After fun tearDown() { prefs.clearAuth(); TestSupport.startStandIns() }

    private fun LoginActivity.fill(p: String, pwd: String) {
        findViewById<EditText>(R.id.et_phone).setText(p); findViewById<EditText>(R.id.et_password).setText(pwd)
    }
    /**
     * The toast arrives only after the network call, so it is polled for.
     */
    private fun toast(s: String) = waitUntil { ShadowToast.getTextOfLatestToast() == s }

    @Test
    fun exitDialogOpensLoginActivityAndLoggingInWorks() {
        runBlocking { ApiClient.authApiService.register(mapOf("phone" to phone, "password" to "secret1", "nickname" to "老王")) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).click()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)

        // The activity is built from the intent MainActivity started, so it opens just as the app
        // would open it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.fill(phone, "wrong12")
        login.findViewById<View>(R.id.btn_login).click()
        toast("手机号或密码错误")
        // After a wrong password the button is enabled again, so the user can retry.
        assertTrue(login.findViewById<View>(R.id.btn_login).isEnabled)
        login.fill(phone, "secret1")
        login.findViewById<View>(R.id.btn_login).click()
        // A successful login finishes the activity.
        waitUntil { login.isFinishing }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertEquals("老王", prefs.authNickname)
        // The server records bind requests, and a later one must carry the phone that just logged
        // in.
        waitUntil { stubs.AppServer.binds().any { it["phone"] == phone } }
    }

    @Test
    fun otherViewsAndFailuresWithoutLoggingIn() {
        // Built with no intent, which shows the screen can open on its own.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btn_login).click()
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast())

        TestSupport.serverDown()
        login.fill(phone, "secret1")
        login.findViewById<View>(R.id.btn_login).click()
        toast("网络异常，请稍后再试")
        assertTrue(login.findViewById<View>(R.id.btn_login).isEnabled)
        // A failed network call stores no login.
        assertFalse(prefs.isLoggedIn)

        login.findViewById<View>(R.id.tv_register).click()
        assertEquals(ProfileActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        // Register opens ProfileActivity and leaves login open, while skip finishes it.
        assertFalse(login.isFinishing)
        login.findViewById<View>(R.id.tv_skip).click()
        assertTrue(login.isFinishing)
    }
}
