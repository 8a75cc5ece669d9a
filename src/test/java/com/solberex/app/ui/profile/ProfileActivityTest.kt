/*
 * Drives the profile screen under Robolectric and acts on its views and dialogs as a user would,
 * then checks both the shown text and what ends up in the app's preference manager. The screen is
 * reached either directly through openProfile or from the intent MainActivity starts when its
 * bottom tab is clicked. Dialogs are found among ShadowDialog's shown dialogs, either by a view id
 * they contain (dialogHolding) or by text collected recursively from their decor view (texts,
 * dialogWith). Every test starts from setUp, so every screen opens logged out. Values that appear
 * later are polled with waitUntil, while results that are there at once are asserted directly.
 */
package com.solberex.app.ui.profile

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.canhub.cropper.CropImage
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.data.model.UserSettings
import com.solberex.app.ui.auth.LoginActivity
import java.awt.image.BufferedImage
import java.io.File
import java.util.Calendar
import javax.imageio.ImageIO
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The profile screen (bottom tab "more"): bike settings, photo, reminders, privacy; the exit dialog's login. */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {

    /**
     * A getter rather than a stored property, so each use reads TestSupport.app at the moment of
     * the call instead of holding a reference fixed when the test object was created.
     */
    private val prefs get() = TestSupport.app.preferenceManager

    /**
     * Runs before every test. Clearing auth is what lets exitDialogLoginButtonOpensLoginActivity
     * find the not-logged-in exit dialog. Calling startStandIns undoes any serverDown left behind
     * by an earlier test.
     */
    @Before
    fun setUp() {
        TestSupport.startStandIns()
        prefs.clearAuth()
    }

    /**
     * Walks the view tree depth first and returns the text of every TextView in child order.
     * EditText and Button extend TextView, so their text is included. Views that are neither give
     * nothing, so an empty layout yields an empty list.
     */
    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Returns the most recently shown dialog that is still showing and holds some text containing
     * the given substring, or null when none does, which lets it serve as a waitUntil condition. A
     * dismissed dialog never matches, even though ShadowDialog still lists it.
     */
    private fun dialogWith(text: String): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && texts(it.window!!.decorView).any { s -> s.contains(text) }
    }

    /**
     * Depth-first search for the first GridView in a view tree, the view itself included. It gives
     * null when there is none, which the caller turns into a failure with !!.
     */
    private fun gridIn(v: View): GridView? =
        v as? GridView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { gridIn(g.getChildAt(it)) } }

    /**
     * Unlike dialogWith, this throws NoSuchElementException when no showing dialog contains the
     * id, so it must follow a click that shows its dialog synchronously. When several dialogs
     * match, the newest wins, which matters when the vehicle dialog is opened again in the same
     * test.
     */
    private fun dialogHolding(id: Int): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    /**
     * setup() takes the activity through create, start, resume and becoming visible before
     * returning it.
     */
    private fun openProfile(): ProfileActivity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clicking nav_more is expected to start an activity, and ProfileActivity is built from that
     * recorded intent, so the test proves the tab leads to this screen. A brand, a displacement, a
     * purchase date and an oil type are then saved, and both summary lines are checked.
     */
    @Test
    fun bikeSettingsWithPurchaseDateShowSummaryAndAge() {
        prefs.userSettings = UserSettings()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.nav_more).click()
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitUntil { profile.text(R.id.tv_vehicle_name) == "未设置车辆" }

        profile.findViewById<View>(R.id.btn_vehicle_edit).click()
        val bike = dialogHolding(R.id.et_brand)
        bike.findViewById<EditText>(R.id.et_brand).setText("春风")
        bike.findViewById<EditText>(R.id.et_displacement).setText("250cc")
        bike.findViewById<View>(R.id.et_purchase_date).click()
        val picker = dialogHolding(R.id.np_year)
        val now = Calendar.getInstance()
        // Calendar.MONTH is zero-based while the month picker is one-based, so a zero-based month
        // 2 becomes picker value 3. Last year's same month on day 1 is twelve calendar months
        // back, which is why the age line at the end reads 1年.
        picker.findViewById<NumberPicker>(R.id.np_year).value = now.get(Calendar.YEAR) - 1
        picker.findViewById<NumberPicker>(R.id.np_month).value = now.get(Calendar.MONTH) + 1
        picker.findViewById<NumberPicker>(R.id.np_day).value = 1
        picker.findViewById<View>(R.id.btn_confirm).click()
        // The date field is expected to hold a zero-padded year-month-day text, so a month of 3 is
        // written 03.
        val date = "%04d-%02d-01".format(now.get(Calendar.YEAR) - 1, now.get(Calendar.MONTH) + 1)
        assertEquals(date, bike.findViewById<EditText>(R.id.et_purchase_date).text.toString())
        // Clicking the oil field opens a list dialog titled 选择汽油标号. List position 2 is expected to
        // become oil type 95, as the meta line checked at the end shows.
        bike.findViewById<View>(R.id.et_oil_type).click()
        (dialogWith("选择汽油标号") as AlertDialog).listView.performItemClick(null, 2, 0)
        bike.findViewById<View>(R.id.btn_save).click()

        // The toast is read right after the click, so saving and its toast happen synchronously,
        // while the profile's name line is polled because it updates later.
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        assertEquals(date, prefs.userSettings.purchaseDate)
        // With brand and displacement set, the name joins them with two spaces. With no plate
        // saved, 未上牌 is appended after a middle dot.
        waitUntil { profile.text(R.id.tv_vehicle_name) == "春风  250cc · 未上牌" }
        assertEquals("车龄：1年 · 常加油品：95", profile.text(R.id.tv_vehicle_meta))
    }

    /**
     * calcVehicleAge is called directly. monthsAgo moves today back by whole calendar months with
     * Calendar.add, which keeps the day of month where that month has it and otherwise clamps it,
     * for example a 31st to the 30th. The expected strings therefore follow from month counts
     * alone.
     */
    @Test
    fun vehicleAgeCountsCalendarMonthsAndRejectsBadDates() {
        fun monthsAgo(n: Int) = Calendar.getInstance().apply { add(Calendar.MONTH, -n) }
            .let { "%04d-%02d-%02d".format(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DAY_OF_MONTH)) }
        // Zero months gives 新车, fewer than twelve gives months only, 14 splits into 1 year and 2
        // months, and an exact 24 drops the month part to leave 2年.
        assertEquals("新车", ProfileActivity.calcVehicleAge(monthsAgo(0)))
        assertEquals("5个月", ProfileActivity.calcVehicleAge(monthsAgo(5)))
        assertEquals("1年2个月", ProfileActivity.calcVehicleAge(monthsAgo(14)))
        assertEquals("2年", ProfileActivity.calcVehicleAge(monthsAgo(24)))
        // Each input must give an empty string: an empty text, a date without a day, a non-numeric
        // month and a date 13 months in the future.
        for (bad in listOf("", "2023-08", "2023-ab-01", monthsAgo(-13))) assertEquals("", ProfileActivity.calcVehicleAge(bad))
    }

    @Test
    fun saveWithoutOilTypeIsRefused() {
        // Only a brand is set, so the oil type keeps its UserSettings default, which the screen is
        // expected to treat as not chosen.
        prefs.userSettings = UserSettings(bikeBrand = "旧车")
        val profile = openProfile()
        profile.findViewById<View>(R.id.btn_vehicle_edit).click()
        val bike = dialogHolding(R.id.et_brand)
        bike.findViewById<EditText>(R.id.et_brand).setText("新车")
        bike.findViewById<View>(R.id.btn_save).click()
        assertEquals("请选择汽油标号", ShadowToast.getTextOfLatestToast())
        assertTrue(bike.isShowing)
        assertEquals("旧车", prefs.userSettings.bikeBrand)
    }

    @Test
    fun plateWithoutProvinceAndOtherOilPriceSurviveUnchangedSaveAndPickedProvinceIsJoined() {
        // The plate has no province prefix and otherOilType holds a price text. A first save
        // without edits must keep both exactly, and the name line then shows brand and plate after
        // a middle dot, with no displacement part.
        prefs.userSettings = UserSettings(bikeBrand = "春风", licensePlate = "A12345", oilType = "92", otherOilType = "7.90")
        val profile = openProfile()
        profile.findViewById<View>(R.id.btn_vehicle_edit).click()
        var bike = dialogHolding(R.id.et_brand)
        assertEquals("", bike.findViewById<EditText>(R.id.et_province).text.toString())
        bike.findViewById<View>(R.id.btn_save).click()
        assertEquals("A12345" to "7.90", prefs.userSettings.let { it.licensePlate to it.otherOilType })
        waitUntil { profile.text(R.id.tv_vehicle_name) == "春风 · A12345" }

        profile.findViewById<View>(R.id.btn_vehicle_edit).click()
        bike = dialogHolding(R.id.et_brand)
        bike.findViewById<View>(R.id.et_province).click()
        // The province picker is a dialog titled 选择省份 that holds a GridView. Clicking position 6
        // picks the province noted at the end of the line, and saving is expected to join it to
        // the suffix with a middle dot.
        gridIn(dialogWith("选择省份")!!.window!!.decorView)!!.performItemClick(null, 6, 0) // 川
        bike.findViewById<View>(R.id.btn_save).click()
        assertEquals("川·A12345", prefs.userSettings.licensePlate)

        // Reopening must split the stored plate again, so only the part after the dot appears in
        // the suffix field. An unchanged save then gives back the same joined plate, so loading
        // and saving round-trip.
        profile.findViewById<View>(R.id.btn_vehicle_edit).click()
        bike = dialogHolding(R.id.et_brand)
        assertEquals("A12345", bike.findViewById<EditText>(R.id.et_plate_suffix).text.toString())
        bike.findViewById<View>(R.id.btn_save).click()
        assertEquals("川·A12345", prefs.userSettings.licensePlate)
    }

    @Test
    fun pickedAndCroppedPhotoIsStoredAndShown() {
        // Emptied first so the final path check can only pass if this flow stores the image.
        prefs.vehicleImage = ""
        val app = TestSupport.app
        // Writes a real PNG of the given size into the cache directory with javax ImageIO, which
        // works because Robolectric runs on the JVM. The picked and cropped files differ in size,
        // so the shown bitmap's width tells which one the screen loaded.
        fun png(name: String, w: Int, h: Int) =
            File(app.cacheDir, name).also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", it) }
        val picked = Uri.fromFile(png("picked.png", 64, 48))
        val cropped = png("cropped.png", 40, 30)
        val profile = openProfile()

        // Tapping the image is expected to start an ACTION_PICK for result. Handing back the
        // picked URI must then start the canhub CropImageActivity. A crop result pointing at the
        // 40×30 file is finally delivered under CROP_IMAGE_EXTRA_RESULT.
        profile.findViewById<View>(R.id.iv_vehicle_image).click()
        val pick = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        val crop = shadowOf(profile).nextStartedActivityForResult
        assertEquals("com.canhub.cropper.CropImageActivity", crop.intent.component?.className)
        // Only the two URIs in this result carry data, and the screen is expected to read the
        // cropped one.
        val result = CropImage.ActivityResult(picked, Uri.fromFile(cropped), null, floatArrayOf(), Rect(), 0, Rect(), 1)
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))

        val iv = profile.findViewById<ImageView>(R.id.iv_vehicle_image)
        // A width of 40 rather than 64 proves the cropped file is shown, not the picked one.
        waitUntil { ((iv.drawable as? BitmapDrawable)?.bitmap?.width) == 40 }
        assertEquals("图片已更新", ShadowToast.getTextOfLatestToast())
        // The image is expected to be stored as vehicle_image.jpg in filesDir. The byte-for-byte
        // match with the PNG shows the file is copied as is, not re-encoded, despite its .jpg
        // name.
        assertEquals(File(app.filesDir, "vehicle_image.jpg").absolutePath, prefs.vehicleImage)
        assertArrayEquals(cropped.readBytes(), File(prefs.vehicleImage).readBytes())
    }

    @Test
    fun reminderSwitchesStoreStateAndStatusLinesFollow() {
        // Both reminders start enabled and not dismissed, with a mileage and a far expiry, so both
        // status lines show their values. Switching each one off must clear its enabled flag and
        // replace its line with a closed notice.
        prefs.nextMaintenanceMileage = "12000"
        prefs.insuranceExpiry = "2099-12-31"
        prefs.maintenanceReminderEnabled = true; prefs.maintenanceReminderDismissed = false
        prefs.insuranceReminderEnabled = true; prefs.insuranceReminderDismissed = false
        var profile = openProfile()
        waitUntil { profile.text(R.id.tv_maintenance_status) == "下次保养里程：12000 km" }
        assertEquals("车险到期：2099-12-31", profile.text(R.id.tv_insurance_status))

        profile.findViewById<SwitchCompat>(R.id.switch_maintenance_reminder).click()
        assertFalse(prefs.maintenanceReminderEnabled)
        assertEquals("本次保养提醒已关闭", profile.text(R.id.tv_maintenance_status))
        profile.findViewById<SwitchCompat>(R.id.switch_insurance_reminder).click()
        assertFalse(prefs.insuranceReminderEnabled)
        assertEquals("本次车险提醒已关闭", profile.text(R.id.tv_insurance_status))

        // A new screen shows the stored state; switching back on brings the status lines back.
        profile = openProfile()
        waitUntil { profile.text(R.id.tv_maintenance_status) == "本次保养提醒已关闭" }
        val maint = profile.findViewById<SwitchCompat>(R.id.switch_maintenance_reminder)
        // The fresh screen must set the switch from the stored flag, so it starts unchecked.
        // Switching it on must set enabled and clear dismissed together, which is what brings the
        // value lines back.
        assertFalse(maint.isChecked)
        maint.click()
        assertTrue(prefs.maintenanceReminderEnabled && !prefs.maintenanceReminderDismissed)
        assertEquals("已开启保养提醒", ShadowToast.getTextOfLatestToast())
        assertEquals("下次保养里程：12000 km", profile.text(R.id.tv_maintenance_status))
        profile.findViewById<SwitchCompat>(R.id.switch_insurance_reminder).click()
        assertTrue(prefs.insuranceReminderEnabled && !prefs.insuranceReminderDismissed)
        assertEquals("车险到期：2099-12-31", profile.text(R.id.tv_insurance_status))
    }

    @Test
    fun privacyDialogShowsServerTextOrFallbackWhenServerIsDown() {
        // The first dialog is expected to carry the server's text under the title 隐私政策. It is
        // dismissed so that dialogWith, which skips dialogs no longer showing, cannot pick it up
        // later.
        val profile = openProfile()
        profile.findViewById<View>(R.id.tv_privacy_note).click()
        waitUntil { dialogWith("不会向第三方出售") != null }
        val served = dialogWith("不会向第三方出售")!!
        assertTrue(texts(served.window!!.decorView).contains("隐私政策"))
        served.dismiss()

        // With TestSupport.serverDown, the same tap must still open a dialog, now with built-in
        // text under the title 隐私说明. The finally block calls startStandIns again even when an
        // assertion fails.
        TestSupport.serverDown()
        try {
            profile.findViewById<View>(R.id.tv_privacy_note).click()
            waitUntil { dialogWith("我们会匿名统计使用时长，用于改进产品。") != null }
            assertTrue(texts(dialogWith("匿名统计")!!.window!!.decorView).contains("隐私说明"))
        } finally {
            TestSupport.startStandIns()
        }
    }

    @Test
    fun exitDialogLoginButtonOpensLoginActivity() {
        // Relies on setUp having cleared auth. Pressing back on MainActivity must show an exit
        // dialog containing 当前未登录, and its negative button must start LoginActivity without
        // finishing MainActivity. Building LoginActivity from that intent checks that it opens a
        // working login screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.onBackPressed()
        val exit = dialogWith("当前未登录") as AlertDialog
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).click()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        assertNotNull(login.findViewById<View>(R.id.btn_login))
        assertFalse(main.isFinishing)
    }
}
