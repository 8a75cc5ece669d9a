/*
 * Robolectric tests that start MainActivity on a fixed 411×891dp xxhdpi screen with native
 * graphics and check what its tabs show. The first test answers the location request, waits for
 * the 92 price, writes a PNG of the window and switches tabs through the bottom navigation. The
 * second launches with nav_tab set, recreates the activity, and counts the fragments of each class
 * in the fragment manager.
 */
package com.solberex.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import com.solberex.app.ui.add.AddFuelDialog
import com.solberex.app.ui.history.HistoryFragment
import com.solberex.app.ui.home.HomeFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: MotoApp and the launcher activity from the manifest, the stand-ins running, location
 * granted when asked; the home tab is saved as target/screenshots/home.png, then tabs switch.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStartTest {

    @Test
    fun startsFromManifestShowsHomeAndSwitchesTabs() {
        // Runs before the activity is built, so the server properties and the ApiClient context
        // are set before any request starts.
        TestSupport.startStandIns()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // First start: the permission is asked for; granting it loads the local data.
        val request = shadowOf(activity).lastRequestedPermission
        // The shadow grant and the GPS fix are set before the callback is delivered, so whatever
        // the callback reads already finds a location.
        TestSupport.grantLocation(TestSupport.HANGZHOU)
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
        // Polls until the price text contains 7.68. settle then pumps the looper for another 300
        // ms so that late posted work lands before the drawing.
        val oil92 = activity.findViewById<TextView>(R.id.tv_oil_92)
        waitUntil { oil92.text.contains("7.68") }
        TestSupport.settle()

        val root = activity.window.decorView
        // The decor view is laid out by setup, so its width and height size the bitmap. Under
        // NATIVE graphics mode, draw produces real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // mkdirs creates the directory, which outputStream needs to exist. The path is relative to
        // the working directory of the test run.
        File("target/screenshots").mkdirs()
        File("target/screenshots/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(File("target/screenshots/home.png").length() > 0)

        // click also idles the main looper, so the tab switch is applied before the visibility
        // checks.
        activity.findViewById<View>(R.id.nav_history).click()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rv_records).visibility)
        // The home price view still exists after the switch, but isShown is false because its
        // fragment is hidden.
        assertTrue(activity.findViewById<View>(R.id.tv_oil_92).isShown.not())
        activity.findViewById<View>(R.id.nav_diary).click()
        assertTrue(activity.findViewById<View>(R.id.gv_calendar).isShown)
        activity.findViewById<View>(R.id.nav_home).click()
        assertTrue(activity.findViewById<View>(R.id.tv_oil_92).isShown)
    }

    /** Rotation: the restored tabs are reused and a launch's nav_tab ("add" opens the dialog) is not replayed. */
    @Test
    fun recreationKeepsOneFragmentPerTabAndDoesNotReplayTheLaunchNavigation() {
        TestSupport.startStandIns()
        // nav_tab "add" makes the first start open AddFuelDialog. After the recreate, the test
        // expects exactly one such dialog, which shows the launch intent was not acted on a second
        // time.
        val launch = Intent(TestSupport.app, MainActivity::class.java).putExtra("nav_tab", "add")
        val c = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        c.get().findViewById<View>(R.id.nav_history).click()
        // recreate destroys the activity and restores it with the same intent and saved state.
        c.recreate()
        c.get().findViewById<View>(R.id.nav_home).click()
        val fm = c.get().supportFragmentManager
        // Maps each class to the number of its instances in the manager. A second home, history or
        // add fragment would turn its 1 into 2 and fail the test.
        assertEquals(listOf(1, 1, 1), listOf(HomeFragment::class, HistoryFragment::class, AddFuelDialog::class)
            .map { k -> fm.fragments.count { k.isInstance(it) } })
        // Looking up the tag shows the restored HistoryFragment kept its tag and was hidden when
        // home was chosen.
        assertTrue(fm.findFragmentByTag("HistoryFragment")!!.isHidden)
        assertTrue(c.get().findViewById<View>(R.id.tv_oil_92).isShown)
    }
}
