/*
 * Runs the app's bottom-navigation shell: five nav entries map to fragments that are added once to
 * a container and afterwards only hidden or shown, while the Add entry opens a dialog and the last
 * entry opens the profile screen instead of a tab. switchTo records the active index, hands the
 * fragment transaction to switchFragment and repaints the nav colors. It is reached from clicks,
 * navigation intents, selectTab, back handling and the record-added callback. On start the
 * activity also requests location permission, loading data once any location grant arrives, and
 * runs notice, update and reminder checks. Leaving from the home tab goes through an exit dialog
 * that can upload a backup before calling finishAffinity.
 */
package com.solberex.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.activity.result.contract.ActivityResultContracts
import com.solberex.app.databinding.ActivityMainBinding
import com.solberex.app.network.ApiClient
import com.solberex.app.network.DataLoadManager
import com.solberex.app.network.NoticeManager
import com.solberex.app.network.UpdateManager
import com.solberex.app.network.toJsonBody
import com.solberex.app.ui.add.AddFragment
import com.solberex.app.ui.add.AddFuelDialog
import com.solberex.app.ui.auth.LoginActivity
import com.solberex.app.ui.backup.BackupActivity
import com.solberex.app.ui.base.BaseActivity
import com.solberex.app.ui.diary.DiaryFragment
import com.solberex.app.ui.history.HistoryFragment
import com.solberex.app.ui.home.HomeFragment
import com.solberex.app.ui.more.MoreFragment
import com.solberex.app.ui.profile.ProfileActivity
import com.solberex.app.util.ReminderManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the tabs list is built, so every later view access depends on
     * onCreate having run first.
     */
    private lateinit var binding: ActivityMainBinding

    /**
     * 各 Tab 对应 Fragment，lazy 延迟创建；重建后取回 FragmentManager 已恢复的实例。
     * 激活时通过 add/hide/show 管理，避免 replace 导致销毁重建。
     */
    private val homeFragment   by lazy { restoredOr { HomeFragment() } }
    /**
     * All five lazies are forced in onCreate when the tabs list is built, so each instance exists
     * from then on even if its tab is never opened. Only switchFragment puts an instance into the
     * container.
     */
    private val historyFragment by lazy { restoredOr { HistoryFragment() } }
    private val addFragment    by lazy { restoredOr { AddFragment() } }
    private val diaryFragment  by lazy { restoredOr { DiaryFragment() } }
    private val moreFragment   by lazy { restoredOr { MoreFragment() } }

    /** 当前活动 Tab 索引，-1 表示尚未初始化 */
    private var activeIndex = -1

    // 底部导航项：根布局、图标、文字及对应 Fragment，用于更新选中状态颜色
    private data class NavTab(
        val root: LinearLayout,
        val iv: ImageView,
        val tv: TextView,
        val fragment: Fragment,
        val isAddTab: Boolean = false   // 中间「记油」按钮，不进入 Fragment
    )

    /**
     * List order is the tab index used everywhere: 0 home, 1 history, 2 add, 3 diary, 4 more.
     * switchTo, handleNavIntent, selectTab and the back handlers all depend on these positions.
     */
    private lateinit var tabs: List<NavTab>

    /**
     * 位置权限请求：
     * FINE 或 COARSE 任一通过后加载数据。
     */
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val granted = result.values.any { it }
        /**
         * The result maps each requested permission to granted or not, so one grant is enough; for
         * example, FINE denied with COARSE granted still triggers loadAll. If both are denied,
         * nothing is loaded here.
         */
        if (granted) {
            DataLoadManager.loadAll(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        tabs = listOf(
            NavTab(binding.navHome,    binding.ivNavHome,    binding.tvNavHome,    homeFragment),
            NavTab(binding.navHistory, binding.ivNavHistory, binding.tvNavHistory,  historyFragment),
            NavTab(binding.navAdd,     binding.ivNavAdd,     binding.tvNavAdd,    addFragment, isAddTab = true),
            NavTab(binding.navDiary,   binding.ivNavDiary,   binding.tvNavDiary,  diaryFragment),
            NavTab(binding.navMore,    binding.ivNavMore,    binding.tvNavMore,   moreFragment)
        )

        tabs.forEachIndexed { i, tab ->
            tab.root.setOnClickListener {
                // The add check comes first, so index 2 opens the dialog rather than its fragment.
                // Index 4 opens ProfileActivity with no transition animation, so a click never
                // makes moreFragment the visible tab.
                when {
                    tab.isAddTab -> showAddFuelDialog()
                    i == 4       -> {
                        startActivity(Intent(this, ProfileActivity::class.java))
                        overridePendingTransition(0, 0)
                    }
                    else         -> switchTo(i)
                }
            }
        }

        // After recreation the FragmentManager has restored the fragments it had added, with the
        // visible tab shown: that tab becomes current again, so later switches hide it.
        if (savedInstanceState == null) switchTo(0)
        else switchTo(tabs.indexOfFirst { it.fragment.isAdded && !it.fragment.isHidden }.coerceAtLeast(0))

        // 处理从其他 Activity 跳转过来的导航意图；重建时已处理过，不再重放
        if (savedInstanceState == null) handleNavIntent(intent)

        // Runs on every onCreate, including recreation, but a prompt appears only when neither
        // location permission is held.
        requestLocationPermission()
        NoticeManager.checkAndShow(this)
        UpdateManager.checkAndShow(this)
        ReminderManager.checkBoth(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so a later getIntent call sees this navigation request
        // instead of the launch intent.
        setIntent(intent)
        handleNavIntent(intent)
    }

    /** 处理外部跳转意图中携带的导航指令 */
    private fun handleNavIntent(intent: Intent?) {
        // Returns without action when the intent is null or has no nav_tab extra.
        val tab = intent?.getStringExtra("nav_tab") ?: return
        // Any unrecognised value falls back to index 0, so an unknown tab name shows home.
        val index = when (tab) {
            "home"    -> 0
            "history" -> 1
            "add"     -> 2
            "diary"   -> 3
            "more"    -> 4
            else      -> 0
        }
        // Uses the same dispatch as a nav click: for example, "add" opens the dialog and "history"
        // switches to index 1.
        when (index) {
            2    -> showAddFuelDialog()
            4    -> {
                startActivity(Intent(this, ProfileActivity::class.java))
                overridePendingTransition(0, 0)
            }
            else -> switchTo(index)
        }
    }

    // ── 切换 Tab ─────────────────────────────────────────────

    private fun switchTo(index: Int) {
        // Repeated selection of the same tab is ignored. Because activeIndex starts at -1, the
        // first call always goes through.
        if (index == activeIndex) return
        activeIndex = index
        val tab = tabs[index]
        switchFragment(tab.fragment)
        updateNavSelection(index)
    }

    /** 同步底部导航选中颜色 */
    private fun updateNavSelection(activeIdx: Int) {
        // Both colors are resolved on every call, so resource changes picked up on recreation are
        // applied.
        val colorActive   = ContextCompat.getColor(this, R.color.nav_item_active)
        val colorInactive = ContextCompat.getColor(this, R.color.nav_item_inactive)
        tabs.forEachIndexed { i, tab ->
            val isActive = i == activeIdx
            tab.tv.setTextColor(if (isActive) colorActive else colorInactive)
            // The active icon has its filter cleared so it keeps its drawable's own colors.
            // Inactive icons are tinted with the inactive color.
            if (isActive) tab.iv.clearColorFilter()
            else          tab.iv.setColorFilter(colorInactive)
        }
    }

    // ── 记一笔弹窗 ───────────────────────────────────────────

    fun showAddFuelDialog() {
        // A new dialog instance is created on each call and shown under the tag AddFuelDialog. The
        // callback refreshes only fragments that are already added.
        AddFuelDialog().apply {
            // 记录添加成功后跳首页并刷新，同时检测维修保养提醒
            onRecordAdded = {
                switchTo(0)
                if (homeFragment.isAdded) homeFragment.refreshAfterAdd()
                if (historyFragment.isAdded) historyFragment.refreshAfterAdd()
                // 记完油/保养后立刻检测是否触发保养提醒
                ReminderManager.checkAndShowMaintenance(this@MainActivity, forceAfterFuelAdd = true)
            }
        }.show(supportFragmentManager, "AddFuelDialog")
    }

    // ── 更多弹窗 ─────────────────────────────────────────────

    private fun showMorePopup() {
        val popupView = layoutInflater.inflate(R.layout.dialog_more_popup, null)
        val dialog = AlertDialog.Builder(this)
            .setView(popupView)
            .create()
        // The rounded background is set before show(). The width is applied after show(), at 70%
        // of the screen width.
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        dialog.show()
        // show() 之后设置宽度为屏幕的 70%
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.7).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        popupView.findViewById<ImageView>(R.id.btn_close)
            .setOnClickListener { dialog.dismiss() }

        popupView.findViewById<TextView>(R.id.btn_export)
            .setOnClickListener {
                dialog.dismiss()
                // The same BackupActivity handles both buttons; the action extra, export or
                // import, selects the mode.
                startActivity(Intent(this, BackupActivity::class.java).apply {
                    putExtra("action", "export")
                })
            }

        popupView.findViewById<TextView>(R.id.btn_import)
            .setOnClickListener {
                dialog.dismiss()
                startActivity(Intent(this, BackupActivity::class.java).apply {
                    putExtra("action", "import")
                })
            }
    }

    // ── 权限 ─────────────────────────────────────────────────

    /**
     * 位置权限申请：
     * FINE 与 COARSE 均未授权时发起系统弹窗，
     * 结果在 locationPermissionLauncher 回调中处理。
     */
    private fun requestLocationPermission() {
        val fine   = ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_FINE_LOCATION)  == PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(
            this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

        // No prompt is shown when either permission is already held, so a COARSE-only grant stops
        // later prompts.
        if (!fine && !coarse) {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        }
    }

    // ── fragment 切换 ─────────────────────────────────────────

    /** 当前显示的 Fragment */
    private var currentFragment: Fragment? = null

    /**
     * 用 add/hide/show 切换主内容区 Fragment，
     * 已添加的 Fragment 只隐藏不销毁。
     */
    private fun switchFragment(target: Fragment) {
        // Leaves the container untouched when the target is already the shown fragment.
        if (target == currentFragment) return

        val tx = supportFragmentManager.beginTransaction()

        // 隐藏当前 Fragment
        currentFragment?.let { tx.hide(it) }

        // 新 Fragment 未添加则 add；否则直接 show
        if (!target.isAdded) {
            // The fragment is added with its simple class name as the tag.
            tx.add(R.id.fragment_container, target, target.javaClass.simpleName)
        } else {
            tx.show(target)
        }

        // commitNowAllowingStateLoss：同步执行 + 容忍 Activity 已保存状态
        tx.commitNowAllowingStateLoss()

        // Recorded only after the commit, so the next switch hides exactly the fragment shown
        // here.
        currentFragment = target
    }

    /** 按底部导航项的 view ID 切换 Tab */
    fun selectTab(navId: Int) {
        // Unknown view IDs fall back to index 0.
        val index = when (navId) {
            R.id.nav_home    -> 0
            R.id.nav_history -> 1
            R.id.nav_add     -> 2
            R.id.nav_diary   -> 3
            R.id.nav_more    -> 4
            else             -> 0
        }
        switchTo(index)
    }

    override fun onBackPressed() {
        // Back on home leads to the exit dialog; back on any other tab always returns straight to
        // home rather than to the previous tab.
        if (activeIndex == 0) {
            confirmAndExit()
        } else {
            switchTo(0)
        }
    }

    /**
     * 滑动返回：与手机返回键逻辑一致
     *  - 首页（tab 0）→ 弹出退出确认（confirmAndExit）
     *  - 其他 Tab    → 切回首页（switchTo(0)）
     */
    override fun onSwipeBack() {
        // Uses the same rule as onBackPressed, so swipe and the back key cannot diverge.
        if (activeIndex == 0) confirmAndExit()
        else                  switchTo(0)
    }

    /**
     * 退出流程：
     *  已登录 → 弹窗询问是否备份到服务器（来源2），确认后上传再退出
     *  未登录 → 弹窗提示无法使用服务器备份，可直接退出或先去登录
     */
    private fun confirmAndExit() {
        // The login state read here decides which of the two exit dialogs is shown.
        val pm = MotoApp.get(this).preferenceManager
        if (pm.isLoggedIn) {
            // Yes uploads with source 2 and then exits, No exits at once, and Cancel only
            // dismisses the dialog.
            AlertDialog.Builder(this)
                .setTitle("即将退出")
                .setMessage("退出前是否备份到服务器？（自动保留最新 3 份）")
                .setPositiveButton("是") { _, _ -> doUploadAndExit(2) }
                .setNegativeButton("否") { _, _ -> finishAffinity() }
                .setNeutralButton("取消", null)
                .show()
        } else {
            // Choosing login starts LoginActivity without finishing this activity.
            AlertDialog.Builder(this)
                .setTitle("即将退出")
                .setMessage("当前未登录，无法使用服务器备份\n（本地数据不受影响）")
                .setPositiveButton("直接退出") { _, _ -> finishAffinity() }
                .setNegativeButton("先去登录") { _, _ ->
                    startActivity(Intent(this, LoginActivity::class.java))
                }
                .show()
        }
    }

    /** 静默上传备份 → 成功退出 / 失败直接退出 */
    private fun doUploadAndExit(source: Int) {
        // The toast appears right away, before the upload coroutine starts.
        Toast.makeText(this, "正在备份到服务器，请稍候...", Toast.LENGTH_SHORT).show()

        // Tied to lifecycleScope, so the upload is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            val app = MotoApp.get(this@MainActivity)
            // A null or blank backup, or any exception thrown, counts as not uploaded.
            val uploaded = try {
                val json = app.collectBackupJson()
                if (json.isNullOrBlank()) false
                else {
                    val resp = ApiClient.backupApiService.upload(
                        jsonData    = json.toJsonBody(),
                        source      = source,
                        appPlatform = "android",
                        appVersion  = try {
                            // If the version lookup throws, an empty string is sent instead.
                            packageManager.getPackageInfo(packageName, 0).versionName
                        } catch (_: Throwable) { "" }!!
                    )
                    // A null response or one whose isSuccess is not true counts as a failure.
                    resp?.isSuccess == true
                }
            } catch (_: Throwable) { false }

            // Switches to the main thread for the toasts and preference write. finishAffinity runs
            // after either outcome, so exit never waits on a retry.
            withContext(Dispatchers.Main) {
                if (uploaded) {
                    Toast.makeText(this@MainActivity, "已备份到服务器，再见！", Toast.LENGTH_SHORT).show()
                    // The time is stored only after a successful upload, as local time to the
                    // minute in the yyyy-MM-dd HH:mm pattern.
                    app.preferenceManager.lastExportTime =
                        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
                } else {
                    Toast.makeText(this@MainActivity,
                        "服务器备份失败（网络/登录），已直接退出", Toast.LENGTH_LONG).show()
                }
                finishAffinity()
            }
        }
    }
}
