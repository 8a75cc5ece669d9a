/*
 * Drives the account dialogs of ProfileActivity against stubs.AppServer: registering, a wrong and
 * then a right log-in, a nickname edit, log-out, a password reset by code, and server refusals.
 * Each test uses a new phone number and begins and ends with auth cleared in preferences. tearDown
 * also calls startStandIns to undo any serverDown. The dialog helpers always act on the latest
 * shown dialog, so each step works on whatever dialog the previous tap opened.
 */
package com.solberex.app.network

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account on the profile's dialogs, against the AppServer stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val prefs get() = TestSupport.app.preferenceManager
    /**
     * The number is 13 followed by the last nine digits of nanoTime, padded with zeros, giving 11
     * digits. A nanoTime ending in 42 gives 13000000042, so runs against the same server rarely
     * reuse a number.
     */
    private val phone = "13" + (System.nanoTime() % 1_000_000_000L).toString().padStart(9, '0')

    @Before fun setUp() { TestSupport.startStandIns(); prefs.clearAuth() }
    @After fun tearDown() { prefs.clearAuth(); TestSupport.startStandIns() }

    private fun profile() = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    private fun dialog() = ShadowDialog.getLatestDialog()
    /**
     * type and tap look up the latest dialog on every call, so after a tap they find the views of
     * the dialog that tap opened.
     */
    private fun type(id: Int, s: String) = dialog().findViewById<EditText>(id).setText(s)
    private fun tap(id: Int) = dialog().findViewById<View>(id).click()
    /**
     * Waits until the latest toast equals s exactly. An identical earlier toast that is still the
     * latest would satisfy it at once.
     */
    private fun toast(s: String) = waitUntil { ShadowToast.getTextOfLatestToast() == s }
    private fun badge(a: ProfileActivity) = a.findViewById<TextView>(R.id.tv_auth_badge)
    /**
     * Registers through ApiClient directly, without the UI. The !! fails the test if the reply
     * carries no data.
     */
    private fun register() = runBlocking {
        ApiClient.authApiService.register(mapOf("phone" to phone, "password" to "secret1", "email" to "", "nickname" to ""))
    }.data!!

    @Test
    fun registersThenLogsInAfterAWrongPasswordIsRefused() {
        val a = profile()
        // While logged out, the badge opens the log-in dialog, and tv_register switches it to the
        // register form.
        badge(a).click()
        tap(R.id.tv_register)
        type(R.id.et_phone, phone); type(R.id.et_email, "rider@example.com")
        type(R.id.et_password, "secret1"); type(R.id.et_nickname, "小明")
        tap(R.id.btn_register)
        // After a successful registration the log-in form is the latest dialog, so the next steps
        // type into its fields.
        toast("注册成功，请登录")
        type(R.id.et_phone, phone); type(R.id.et_password, "wrong12")
        tap(R.id.btn_login)
        toast("手机号或密码错误")
        // A refused log-in must store no auth.
        assertFalse(prefs.isLoggedIn)
        type(R.id.et_password, "secret1")
        tap(R.id.btn_login)
        // The badge shows the nickname given at registration.
        waitUntil { badge(a).text == "欢迎您，小明" }
        assertEquals(phone, prefs.authPhone)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_server_actions).visibility)
        // stat.bind follows the log-in, with the user's token
        waitUntil { stubs.AppServer.binds().any { it["phone"] == phone && it["device_id"] == prefs.deviceId } }
    }

    @Test
    fun editsNicknameThenLogsOut() {
        val d = register()
        // The token is stored directly, so the profile opens logged in without going through the
        // dialog. The nickname was registered empty, so the badge shows a default built from the
        // last four digits.
        prefs.saveAuth(d.token, d.user.id, d.user.phone, d.user.email)
        val a = profile()
        assertEquals("欢迎您，摩友_${phone.takeLast(4)}", badge(a).text)
        a.findViewById<View>(R.id.btn_vehicle_edit).click()
        tap(R.id.btn_edit_profile)
        type(R.id.et_nickname, "阿飞")
        tap(R.id.btn_save)
        waitUntil { badge(a).text == "欢迎您，阿飞" }
        assertEquals("阿飞", prefs.authNickname)

        badge(a).click()
        // For a logged-in user the badge opens an AlertDialog, whose positive button logs out.
        val out = dialog() as AlertDialog
        out.getButton(DialogInterface.BUTTON_POSITIVE).click()
        assertEquals("未登录", badge(a).text)
        assertFalse(prefs.isLoggedIn)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_server_actions).visibility)
    }

    @Test
    fun resetsForgottenPasswordWithTheCodeAndLogsInWithTheNewOne() {
        // Registration comes first, because sending a code to an unregistered number is refused,
        // as the last test checks.
        register()
        val a = profile()
        badge(a).click()
        tap(R.id.tv_forgot)
        type(R.id.et_phone, phone)
        tap(R.id.btn_send_code)
        toast("验证码已发送")
        val send = dialog().findViewById<TextView>(R.id.btn_send_code)
        // After the code is sent, the button becomes a countdown: disabled and reading 60s.
        assertEquals("60s", send.text); assertFalse(send.isEnabled)
        // The dialog shows no code (a real server sends it by SMS); the stand-in returns it as debug_code.
        val code = runBlocking { ApiClient.authApiService.forgot(mapOf("phone" to phone)) }.data!!.debug_code!!
        type(R.id.et_code, code); type(R.id.et_password, "newpass1")
        tap(R.id.btn_reset)
        toast("密码已重置，请重新登录")
        type(R.id.et_phone, phone); type(R.id.et_password, "newpass1")
        tap(R.id.btn_login)
        waitUntil { prefs.isLoggedIn }
        // The nickname is still empty, so after the reset and log-in the default name is shown
        // again.
        assertEquals("欢迎您，摩友_${phone.takeLast(4)}", badge(a).text)
    }

    @Test
    fun serverRefusalsShowItsMessageAndKeepTheDialogUsable() {
        register()
        val a = profile()
        badge(a).click()
        tap(R.id.tv_register)
        type(R.id.et_phone, phone); type(R.id.et_email, "rider@example.com"); type(R.id.et_password, "secret1")
        tap(R.id.btn_register)
        // Registering an existing number is refused, and the button is enabled again for another
        // try.
        toast("该手机号已注册")
        assertTrue(dialog().findViewById<View>(R.id.btn_register).isEnabled)

        tap(R.id.tv_to_login); tap(R.id.tv_forgot)
        type(R.id.et_phone, "19900000000")
        tap(R.id.btn_send_code)
        toast("该手机号未注册")
        assertTrue(dialog().findViewById<View>(R.id.btn_send_code).isEnabled)
        type(R.id.et_phone, phone); type(R.id.et_code, "000000"); type(R.id.et_password, "newpass1")
        tap(R.id.btn_reset)
        toast("验证码错误")
        assertTrue(dialog().findViewById<View>(R.id.btn_reset).isEnabled)

        // Cancel closes the form, so the next badge tap opens a new log-in dialog after
        // serverDown.
        tap(R.id.btn_cancel)
        TestSupport.serverDown()
        badge(a).click()
        type(R.id.et_phone, phone); type(R.id.et_password, "secret1")
        tap(R.id.btn_login)
        // Only the prefix of the toast is matched.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("网络异常") == true }
        assertTrue(dialog().findViewById<View>(R.id.btn_login).isEnabled)
        assertFalse(prefs.isLoggedIn)
    }
}
