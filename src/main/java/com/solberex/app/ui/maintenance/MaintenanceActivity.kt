/*
 * Shows two maintenance fragments, a history list and an add form, in one container and switches
 * between them by hiding and showing, never replacing, so each keeps its state. The tab layout
 * drives the switch. currentFragment tracks the visible one: onCreate seeds it and switchTo
 * updates it. The bottom navigation buttons go back to MainActivity with a tab key and close this
 * screen. onRecordAdded moves to the first tab and reloads the history list.
 */
package com.solberex.app.ui.maintenance

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.solberex.app.MainActivity
import com.solberex.app.R
import com.solberex.app.databinding.ActivityMaintenanceBinding
import com.solberex.app.ui.base.BaseActivity

class MaintenanceActivity : BaseActivity() {

    private lateinit var binding: ActivityMaintenanceBinding
    /**
     * The fragment now visible, or null on a fresh start before the first switch; switchTo hides
     * it on the next change.
     */
    private var currentFragment: Fragment? = null

    // After recreation the FragmentManager has restored both; those are reused.
    private val historyFragment by lazy { restoredOr { MaintenanceHistoryFragment() } }
    private val addFragment by lazy { restoredOr { MaintenanceAddFragment() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMaintenanceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle("保养记录")

        setupTabs()
        setupBottomNav()

        // A restored fragment that was showing counts as current, so switchTo hides it.
        currentFragment = supportFragmentManager.fragments.firstOrNull { !it.isHidden }
        // On a fresh start this adds the history fragment. After recreation it returns early if
        // history was already the visible fragment.
        switchTo(historyFragment)
    }

    private fun setupTabs() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 maps to history; any other position maps to the add form.
                switchTo(if (tab.position == 0) historyFragment else addFragment)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun setupBottomNav() {
        val navViews = arrayOf(binding.navHome, binding.navHistory, binding.navAdd, binding.navDiary, binding.navMore)
        for (nv in navViews) {
            nv.setOnClickListener {
                val intent = Intent(this, MainActivity::class.java)
                // Together these flags bring an existing MainActivity to the front and hand it
                // this intent, instead of stacking a new copy on top.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                val target = when (nv.id) {
                    R.id.nav_home -> "home"
                    R.id.nav_history -> "history"
                    R.id.nav_add -> "add"
                    R.id.nav_diary -> "diary"
                    R.id.nav_more -> "more"
                    else -> null
                }
                // An id outside the five cases starts MainActivity without the tab extra.
                if (target != null) {
                    intent.putExtra("nav_tab", target)
                }
                startActivity(intent)
                finish()
            }
        }
    }

    private fun switchTo(target: Fragment) {
        // Stops the same fragment from being hidden and then shown again in one transaction.
        if (target == currentFragment) return

        val tx = supportFragmentManager.beginTransaction()
        currentFragment?.let { tx.hide(it) }

        if (!target.isAdded) {
            // Tagged with its class simple name, e.g. "MaintenanceHistoryFragment", so it can be
            // found again after recreation.
            tx.add(R.id.fragment_container, target, target.javaClass.simpleName)
        } else {
            tx.show(target)
        }

        // Committing now makes isAdded true before the next switch; allowing state loss avoids an
        // exception if this runs after state is saved.
        tx.commitNowAllowingStateLoss()
        currentFragment = target
    }

    fun onRecordAdded() {
        // Selecting tab 0 fires onTabSelected, which commits at once, so by the next line
        // currentFragment is normally the history fragment. If it is not, the as? cast skips the
        // reload.
        binding.tabLayout.getTabAt(0)?.select()
        (currentFragment as? MaintenanceHistoryFragment)?.reload()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Up button just closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
