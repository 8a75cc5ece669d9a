/*
 * Opens every feature screen from MainActivity's UI: the add-fuel dialog, the analysis list, the
 * home shortcuts, each cell of the More grid and the more tab. After each click that starts an
 * activity, runStarted takes the intent Robolectric recorded, builds that activity with it and
 * checks that it did not finish during setup. The class names collected in order must match the
 * expected list, so a click that starts the wrong screen, or none, fails the test.
 */
package com.solberex.app.ui.more

import android.app.Activity
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.ui.add.AddFuelDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Every feature screen opens from the UI (home shortcuts, the More grid, the more tab). */
@RunWith(RobolectricTestRunner::class)
class MoreFragmentTest {

    @Test
    fun everyFeatureScreenOpensFromTheUi() {
        TestSupport.startStandIns()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val opened = mutableListOf<String>()
        /** Runs the screen just started and notes its name. */
        fun runStarted() {
            val intent = shadowOf(a).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            // The class name serves as the failure message, so a screen that finishes on start is
            // named.
            assertFalse(cls.simpleName, Robolectric.buildActivity(cls, intent).setup().get().isFinishing)
            opened += cls.simpleName
        }

        a.findViewById<View>(R.id.shortcut_add).click()
        // The dialog is found by its fragment tag; dismissNow removes it before the next click.
        val add = a.supportFragmentManager.findFragmentByTag("AddFuelDialog") as AddFuelDialog
        assertTrue(add.dialog!!.isShowing)
        add.dismissNow()
        a.findViewById<View>(R.id.shortcut_analysis).click()
        assertTrue(a.findViewById<View>(R.id.rv_records).isShown)
        // Goes back to home so its shortcuts can be clicked.
        a.findViewById<View>(R.id.nav_home).click()
        a.findViewById<View>(R.id.shortcut_cost).click(); runStarted()
        a.findViewById<View>(R.id.tv_maintenance_info).click(); runStarted()

        a.findViewById<View>(R.id.shortcut_other).click()
        val grid = a.findViewById<GridView>(R.id.gv_functions)
        assertTrue(grid.isShown)
        val labels = (0 until grid.adapter.count).map { i ->
            val cell = grid.adapter.getView(i, null, grid)
            grid.performItemClick(cell, i, i.toLong()); runStarted()
            cell.findViewById<TextView>(R.id.tv_label).text.toString()
        }
        assertEquals(listOf("保养记录", "车险记录", "其它费用", "随便听听", "数据备份", "个人设置"), labels)
        a.findViewById<View>(R.id.nav_more).click(); runStarted()
        // Expected order: the cost shortcut and the maintenance info, then the six grid cells,
        // then the more tab. "Equipment" is what the 其它费用 cell opens.
        assertEquals(listOf("Maintenance", "Maintenance", "Maintenance", "Insurance", "Equipment", "Music", "Backup", "Profile", "Profile")
            .map { it + "Activity" }, opened)
    }
}
