/*
 * Builds the profile screen of the app, covering the vehicle card and photo, account dialogs
 * (login, register, password reset, profile edit), local and server backup entry points, and the
 * two reminder switches. onCreate inflates the binding and wires the navigation, themes and click
 * handlers, then calls loadSummary, which onResume also calls, so every return to the screen
 * re-reads the login state, photo path and reminder flags from MotoApp's preferenceManager.
 * Dialogs write their results back into that same preferenceManager and then call loadAuthState or
 * loadSummary so the screen reflects the change. Network calls run in lifecycleScope, and each
 * submit button is disabled during its request and re-enabled only on failure.
 */
package com.solberex.app.ui.profile

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.media.ExifInterface
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.solberex.app.MainActivity
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.data.model.UserSettings
import com.solberex.app.databinding.ActivityProfileBinding
import com.solberex.app.network.ApiClient
import com.solberex.app.network.model.BackupModels
import com.solberex.app.network.toJsonBody
import com.solberex.app.ui.backup.BackupActivity
import com.solberex.app.ui.base.BaseActivity
import com.solberex.app.util.DateUtils
import com.solberex.app.util.ReminderManager
import java.io.File
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileActivity : BaseActivity() {

    /**
     * Holds the fixed photo file name and the vehicle-age formatter, which needs no activity
     * state.
     */
    companion object {
        /**
         * Each cropped photo is copied to this one name under filesDir, so a new photo overwrites
         * the previous one.
         */
        private const val VEHICLE_IMAGE_FILE = "vehicle_image.jpg"

        /**
         * 计算车龄，购车日期格式 2023-08-15，显示为 "1年3个月"
         */
        fun calcVehicleAge(purchaseDate: String): String {
            // Works in whole calendar months and ignores the day. For a purchase in month 8 of
            // some year, checked in month 3 two years later: years = 2, months = 3 - 8 = -5,
            // totalMonths = 24 - 5 = 19, so the result is "1年7个月". A purchase in the current month
            // gives 0, which is "新车". Blank input, a wrong part count, a non-numeric part or a
            // future date all give "". Calendar is lenient by default, so an out-of-range month or
            // day rolls over instead of failing.
            if (purchaseDate.isBlank()) return ""
            val parts = purchaseDate.split("-")
            if (parts.size != 3) return ""
            val y = parts[0].toIntOrNull() ?: return ""
            val m = parts[1].toIntOrNull() ?: return ""
            val d = parts[2].toIntOrNull() ?: return ""
            val now = Calendar.getInstance()
            // The other fields keep the current time of day, so a purchase dated today is not
            // after now and counts as 0 months.
            val purchase = Calendar.getInstance().apply { set(y, m - 1, d) }
            if (purchase.after(now)) return ""
            val years = now.get(Calendar.YEAR) - purchase.get(Calendar.YEAR)
            val months = now.get(Calendar.MONTH) - purchase.get(Calendar.MONTH)
            val totalMonths = years * 12 + months
            // With the future-date check above this is only a guard. A later purchase date with a
            // smaller month would reach here with a negative total.
            if (totalMonths < 0) return ""
            return when {
                totalMonths < 1 -> "新车"
                totalMonths < 12 -> "${totalMonths}个月"
                else -> {
                    val yr = totalMonths / 12
                    val mo = totalMonths % 12
                    // Whole years drop the month part. For example, 24 months gives "2年" and 25
                    // months gives "2年1个月".
                    if (mo == 0) "${yr}年" else "${yr}年${mo}个月"
                }
            }
        }
    }

    /**
     * Declared internal rather than private, so other code in the module can reach the views. It
     * is only usable after onCreate has inflated it.
     */
    internal lateinit var binding: ActivityProfileBinding

    /** 主题预览项 */
    private data class ThemeItem(
        val root: LinearLayout,
        val check: ImageView,
    )
    /**
     * Filled once in setupThemes. The click handlers compare entries by identity to decide which
     * check mark to show.
     */
    private lateinit var themeItems: List<ThemeItem>

    // ================================================================
    // 生命周期
    // ================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 从 PackageInfo 读取 versionCode / versionName
        val (versionCode, versionName) = runCatching {
            // If any part of the package lookup throws, runCatching falls back to the pair (0,
            // "?"). From TIRAMISU on, the flags-based overload is used, and the nested P check is
            // always true on that branch, so longVersionCode is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val pi = packageManager.getPackageInfo(
                    packageName, PackageManager.PackageInfoFlags.of(0)
                )
                @Suppress("DEPRECATION")
                val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    pi.longVersionCode.toInt() else pi.versionCode
                code to (pi.versionName ?: "?")
            } else {
                @Suppress("DEPRECATION")
                val pi = packageManager.getPackageInfo(packageName, 0)
                pi.versionCode to (pi.versionName ?: "?")
            }
        }.getOrDefault(0 to "?")

        binding.tvAppVersion.text = "软件版本：$versionName"

        /**
         * Order matters: setupClickListeners installs a badge listener that loadSummary, through
         * loadAuthState, then replaces with the state-specific one.
         */
        setupBottomNav()
        setupThemes()
        setupClickListeners()
        loadSummary()
    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate as well, so the summary, photo and reminder status are re-read every
        // time the screen comes back to the foreground, including after BackupActivity or a login
        // dialog.
        loadSummary()
    }

    // ================================================================
    // 底部导航
    // ================================================================

    private fun setupBottomNav() {
        // Each item sends the user back to MainActivity with a "nav_tab" extra naming the tab.
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance instead of stacking a
        // new one.
        val navItems = listOf(
            binding.navHome,
            binding.navHistory,
            binding.navAdd,
            binding.navDiary,
            binding.navMore,
        )
        navItems.forEach { navItem ->
            navItem.setOnClickListener {
                val intent = Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
                when (navItem.id) {
                    R.id.nav_home    -> intent.putExtra("nav_tab", "home")
                    R.id.nav_history -> intent.putExtra("nav_tab", "history")
                    R.id.nav_add     -> intent.putExtra("nav_tab", "add")
                    R.id.nav_diary   -> intent.putExtra("nav_tab", "diary")
                    R.id.nav_more    -> intent.putExtra("nav_tab", "more")
                }
                // The activity finishes itself after starting MainActivity, and
                // overridePendingTransition(0, 0) suppresses the switch animation so the move
                // looks like a tab change.
                startActivity(intent)
                finish()
                overridePendingTransition(0, 0)
            }
        }
    }

    // ================================================================
    // 主题选择
    // ================================================================

    private fun setupThemes() {
        // The order of this list does not matter. A click makes its own check visible and sets
        // every other check to INVISIBLE rather than GONE, so the layout keeps its size.
        themeItems = listOf(
            ThemeItem(binding.themeObsidian, binding.icCheckObsidian),
            ThemeItem(binding.themeOrange,   binding.icCheckOrange),
            ThemeItem(binding.themeBlue,     binding.icCheckBlue),
            ThemeItem(binding.themeGreen,    binding.icCheckGreen),
        )
        themeItems.forEach { item ->
            item.root.setOnClickListener {
                themeItems.forEach { other ->
                    other.check.visibility = if (other === item) View.VISIBLE else View.INVISIBLE
                }
                Toast.makeText(this, "主题切换功能开发中", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ================================================================
    // 点击事件
    // ================================================================

    private fun setupClickListeners() {
        // 车辆照片选择
        binding.ivVehicleImage.setOnClickListener {
            // Picking goes through vehicleImagePicker, which hands the chosen URI to
            // cropImageLauncher. That launcher saves the result and refreshes the screen.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            vehicleImagePicker.launch(intent)
        }

        // 编辑入口：未登录直接弹车辆信息，已登录弹选择（车辆信息/个人信息）
        binding.btnVehicleEdit.setOnClickListener {
            // Logged-in users get a chooser between vehicle and personal info. Others go straight
            // to the vehicle dialog, since profile editing needs an account.
            val prefs = MotoApp.get(this).preferenceManager
            if (prefs.isLoggedIn) {
                showEditChooseDialog()
            } else {
                showBikeSettingDialog()
            }
        }

        // 导出数据
        binding.btnExport.setOnClickListener {
            // BackupActivity reads the "action" extra, set to "export" here and "import" below, to
            // decide which flow to run.
            val intent = Intent(this, BackupActivity::class.java)
            intent.putExtra("action", "export")
            startActivity(intent)
        }

        // 导入数据
        binding.btnImport.setOnClickListener {
            val intent = Intent(this, BackupActivity::class.java)
            intent.putExtra("action", "import")
            startActivity(intent)
        }

        // 登录标签：未登录时点击跳登录
        binding.tvAuthBadge.setOnClickListener {
            // This listener is short-lived: loadAuthState, reached through loadSummary at the end
            // of onCreate, installs its own listener on the badge for both states.
            if (!MotoApp.get(this).preferenceManager.isLoggedIn) {
                showLoginDialog()
            }
        }

        // 服务器操作：恢复 / 备份（未登录先引导登录）
        binding.btnServerRestore.setOnClickListener {
            // restoreFromServer does its own login check, so no check is needed here.
            restoreFromServer()
        }
        binding.btnServerBackup.setOnClickListener {
            if (!MotoApp.get(this).preferenceManager.isLoggedIn) {
                Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
                showLoginDialog()
                return@setOnClickListener
            }
            // uploadToServer is a suspend function and must run in a coroutine. Its Boolean result
            // is not used here, because it already shows its own toasts.
            lifecycleScope.launch {
                uploadToServer(source = 1)
            }
        }

        // 隐私说明
        binding.tvPrivacyNote.setOnClickListener {
            showPrivacyDialog()
        }
    }

    /** 隐私说明对话框 */
    private fun showPrivacyDialog() {
        val fallbackTitle = "隐私说明"
        val fallbackMsg = "我们会匿名统计使用时长，用于改进产品。"

        // The fallback title and message are handed to showPrivacyDialogContent, which runs inside
        // a coroutine tied to this activity's lifecycle.
        lifecycleScope.launch {
            showPrivacyDialogContent(this@ProfileActivity, fallbackTitle, fallbackMsg)
        }
    }

    /** 登录后编辑选择对话框 */
    private fun showEditChooseDialog() {
        // Each choice dismisses this dialog before opening the next one, so only one dialog is on
        // screen at a time.
        val view = layoutInflater.inflate(R.layout.dialog_edit_choose, null)
        val btnBike = view.findViewById<TextView>(R.id.btn_edit_bike)
        val btnProfile = view.findViewById<TextView>(R.id.btn_edit_profile)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel_choose)

        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)

        btnBike.setOnClickListener { dialog.dismiss(); showBikeSettingDialog() }
        btnProfile.setOnClickListener { dialog.dismiss(); showProfileEditDialog() }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
        // The width is set after show(), when the dialog window exists and has been laid out. A
        // 1080 px wide screen gives 1080 * 0.72 = 777.6, truncated to 777 px.
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.72).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT,
        )
    }

    /** 个人信息编辑对话框（昵称/邮箱/密码） */
    private fun showProfileEditDialog() {
        val prefs = MotoApp.get(this).preferenceManager
        val view = layoutInflater.inflate(R.layout.dialog_profile_edit, null)
        val etPhone = view.findViewById<EditText>(R.id.et_phone)
        val etNickname = view.findViewById<EditText>(R.id.et_nickname)
        val etEmail = view.findViewById<EditText>(R.id.et_email)
        val etPassword = view.findViewById<EditText>(R.id.et_password)
        val ivEye = view.findViewById<ImageView>(R.id.iv_eye_password)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val btnSave = view.findViewById<TextView>(R.id.btn_save)

        // The phone field is only prefilled. It is never read when saving, so the phone is not
        // part of the update body.
        etPhone.setText(prefs.authPhone)

        var pwdVisible = false
        // pwdVisible is captured by the lambda and lives as long as this dialog's views.
        ivEye.setOnClickListener {
            pwdVisible = !pwdVisible
            if (pwdVisible) {
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                ivEye.setImageResource(R.drawable.ic_eye_open)
            } else {
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                ivEye.setImageResource(R.drawable.ic_eye_close)
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text. On empty text that is position 0.
            etPassword.setSelection(etPassword.text?.length ?: 0)
        }

        val dialog = AlertDialog.Builder(this).setView(view).create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSave.setOnClickListener {
            val nickname = etNickname.text?.toString()?.trim() ?: ""
            val email = etEmail.text?.toString()?.trim() ?: ""
            val password = etPassword.text?.toString() ?: ""

            // Every field is optional, but at least one must be filled. Nickname and email are
            // trimmed and the password is not, so spaces count toward its 6-character minimum.
            if (nickname.isBlank() && email.isBlank() && password.isBlank()) {
                Toast.makeText(this, "请至少填写一项要修改的内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (email.isNotBlank() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(this, "邮箱格式错误", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (password.isNotBlank() && password.length < 6) {
                Toast.makeText(this, "密码至少 6 位", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Only fields that were filled go into the request, so blank fields leave the server
            // values unchanged.
            val body = buildMap {
                if (nickname.isNotBlank()) put("nickname", nickname)
                if (email.isNotBlank()) put("email", email)
                if (password.isNotBlank()) put("password", password)
            }
            // Disabled to block a second submit while the request is in flight. Both failure paths
            // turn it back on, and success dismisses the dialog.
            btnSave.isEnabled = false
            lifecycleScope.launch {
                try {
                    val resp = ApiClient.authApiService.updateProfile(body)
                    if (resp.isSuccess && resp.data != null) {
                        // The stored token is reused because this response carries none. A null
                        // phone or level keeps the stored value, while a null nickname or email is
                        // saved as "".
                        prefs.saveAuth(
                            token = prefs.authToken,
                            userId = resp.data.id,
                            phone = resp.data.phone ?: prefs.authPhone,
                            nickname = resp.data.nickname ?: "",
                            email = resp.data.email ?: "",
                            avatar = resp.data.avatar_url,
                            userLevel = resp.data.user_level ?: prefs.authUserLevel,
                        )
                        Toast.makeText(this@ProfileActivity, "保存成功", Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                        loadAuthState()
                    } else {
                        Toast.makeText(this@ProfileActivity, resp.message ?: "保存失败", Toast.LENGTH_SHORT).show()
                        btnSave.isEnabled = true
                    }
                } catch (e: Exception) {
                    Toast.makeText(this@ProfileActivity, "网络异常：${e.message}", Toast.LENGTH_SHORT).show()
                    btnSave.isEnabled = true
                }
            }
        }
        dialog.show()
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.8).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT,
        )
    }

    /** 登录对话框（可跳转注册 / 忘记密码） */
    private fun showLoginDialog() {
        // On success the login details are saved and loadAuthState switches the screen to the
        // logged-in layout. Failures keep the dialog open for another try.
        val view = layoutInflater.inflate(R.layout.dialog_login, null)
        val etPhone = view.findViewById<EditText>(R.id.et_phone)
        val etPassword = view.findViewById<EditText>(R.id.et_password)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val btnLogin = view.findViewById<TextView>(R.id.btn_login)
        val tvForgot = view.findViewById<TextView>(R.id.tv_forgot)
        val tvRegister = view.findViewById<TextView>(R.id.tv_register)

        val dialog = AlertDialog.Builder(this).setView(view).create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        btnCancel.setOnClickListener { dialog.dismiss() }
        tvRegister.setOnClickListener { dialog.dismiss(); showRegisterDialog() }
        tvForgot.setOnClickListener { dialog.dismiss(); showForgotDialog() }
        btnLogin.setOnClickListener {
            val phone = etPhone.text?.toString()?.trim() ?: ""
            val password = etPassword.text?.toString() ?: ""
            // The phone must be exactly 11 ASCII digits. Leading and trailing spaces are trimmed
            // first, so " 12345678901 " passes.
            if (!phone.matches(Regex("^\\d{11}$"))) {
                Toast.makeText(this, "请输入 11 位手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (password.length < 6) {
                Toast.makeText(this, "密码至少 6 位", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            btnLogin.isEnabled = false
            lifecycleScope.launch {
                try {
                    val resp = ApiClient.authApiService.login(
                        mapOf("phone" to phone, "password" to password)
                    )
                    val data = resp.data
                    if (resp.isSuccess && data != null) {
                        // A missing token is saved as "" and a missing level as "V1". The entered
                        // phone stands in when the server returns none.
                        MotoApp.get(this@ProfileActivity).preferenceManager.saveAuth(
                            token = data.token ?: "",
                            userId = data.user.id,
                            phone = data.user.phone ?: phone,
                            nickname = data.user.nickname ?: "",
                            email = data.user.email ?: "",
                            avatar = data.user.avatar_url,
                            userLevel = data.user.user_level ?: "V1",
                        )
                        // Called only after saveAuth, so it runs with the new login already
                        // stored.
                        MotoApp.get(this@ProfileActivity).bindStatToUser()
                        Toast.makeText(this@ProfileActivity, "登录成功", Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                        loadAuthState()
                    } else {
                        Toast.makeText(this@ProfileActivity, resp.message ?: "登录失败", Toast.LENGTH_SHORT).show()
                        btnLogin.isEnabled = true
                    }
                } catch (e: Exception) {
                    Toast.makeText(this@ProfileActivity, "网络异常：${e.message}", Toast.LENGTH_SHORT).show()
                    btnLogin.isEnabled = true
                }
            }
        }
        dialog.show()
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.8).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT,
        )
    }

    /** 注册对话框 */
    private fun showRegisterDialog() {
        // Registration does not log the user in. On success, the login dialog opens for the user
        // to sign in with the new account.
        val view = layoutInflater.inflate(R.layout.dialog_register, null)
        val etPhone = view.findViewById<EditText>(R.id.et_phone)
        val etEmail = view.findViewById<EditText>(R.id.et_email)
        val etPassword = view.findViewById<EditText>(R.id.et_password)
        val etNickname = view.findViewById<EditText>(R.id.et_nickname)
        val btnRegister = view.findViewById<TextView>(R.id.btn_register)
        val tvToLogin = view.findViewById<TextView>(R.id.tv_to_login)
        val ivEye = view.findViewById<ImageView>(R.id.iv_eye_password)

        // 密码显隐切换
        var pwdVisible = false
        ivEye.setOnClickListener {
            pwdVisible = !pwdVisible
            if (pwdVisible) {
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                ivEye.setImageResource(R.drawable.ic_eye_open)
            } else {
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                ivEye.setImageResource(R.drawable.ic_eye_close)
            }
            etPassword.setSelection(etPassword.text?.length ?: 0)
        }

        val dialog = AlertDialog.Builder(this).setView(view).create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)

        // "已有账号！去登录"，仅"登录"两个字着色加粗，其余保持默认
        val fullText = "已有账号！去登录"
        val spannable = SpannableString(fullText)
        // In "已有账号！去登录" the word "登录" starts at index 6, and endIdx = 6 + 2 = 8, the text's
        // length. Both spans therefore cover exactly those two characters, and EXCLUSIVE_EXCLUSIVE
        // keeps them from growing.
        val startIdx = fullText.indexOf("登录")
        if (startIdx >= 0) {
            val endIdx = startIdx + 2
            spannable.setSpan(
                ForegroundColorSpan(getColor(R.color.text_primary)),
                startIdx, endIdx,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                startIdx, endIdx,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        tvToLogin.text = spannable

        tvToLogin.setOnClickListener { dialog.dismiss(); showLoginDialog() }

        // Here the email is required and must match Patterns.EMAIL_ADDRESS, unlike the profile
        // edit dialog. The nickname is not checked and may be sent as "".
        btnRegister.setOnClickListener {
            val phone = etPhone.text?.toString()?.trim() ?: ""
            val email = etEmail.text?.toString()?.trim() ?: ""
            val password = etPassword.text?.toString() ?: ""
            val nickname = etNickname.text?.toString()?.trim() ?: ""

            if (!phone.matches(Regex("^\\d{11}$"))) { Toast.makeText(this, "请输入 11 位手机号", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) { Toast.makeText(this, "邮箱格式错误", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            if (password.length < 6) { Toast.makeText(this, "密码至少 6 位", Toast.LENGTH_SHORT).show(); return@setOnClickListener }

            btnRegister.isEnabled = false
            lifecycleScope.launch {
                try {
                    val resp = ApiClient.authApiService.register(
                        mapOf("phone" to phone, "email" to email, "password" to password, "nickname" to nickname)
                    )
                    // Only isSuccess is checked here, because the response's data is not used.
                    if (resp.isSuccess) {
                        Toast.makeText(this@ProfileActivity, "注册成功，请登录", Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                        showLoginDialog()
                    } else {
                        Toast.makeText(this@ProfileActivity, resp.message ?: "注册失败", Toast.LENGTH_SHORT).show()
                        btnRegister.isEnabled = true
                    }
                } catch (e: Exception) {
                    Toast.makeText(this@ProfileActivity, "网络异常：${e.message}", Toast.LENGTH_SHORT).show()
                    btnRegister.isEnabled = true
                }
            }
        }
        dialog.show()
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.8).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT,
        )
    }

    /** 忘记密码对话框 */
    private fun showForgotDialog() {
        // Two steps share this dialog: the send-code button asks the server to send a code to the
        // phone, and the reset button submits phone, code and new password together.
        val view = layoutInflater.inflate(R.layout.dialog_forgot_password, null)
        val etPhone = view.findViewById<EditText>(R.id.et_phone)
        val etCode = view.findViewById<EditText>(R.id.et_code)
        val etPassword = view.findViewById<EditText>(R.id.et_password)
        val btnSendCode = view.findViewById<TextView>(R.id.btn_send_code)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val btnReset = view.findViewById<TextView>(R.id.btn_reset)

        val dialog = AlertDialog.Builder(this).setView(view).create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        btnCancel.setOnClickListener { dialog.dismiss() }

        // Holds the current countdown so that a new countdown, or dismissing the dialog, can
        // cancel it.
        var countdownJob: Job? = null

        // Runs on lifecycleScope, so the button updates happen on the main thread. With 60, the
        // button shows "60s" down to "1s" about a second apart, then "重新发送" and becomes enabled
        // again. Calling it again cancels the running loop first, so two countdowns never write to
        // the button.
        fun startCountdown(seconds: Int) {
            countdownJob?.cancel()
            countdownJob = lifecycleScope.launch {
                var remaining = seconds
                while (remaining > 0) {
                    btnSendCode.text = "${remaining}s"
                    btnSendCode.isEnabled = false
                    delay(1000)
                    remaining--
                }
                btnSendCode.text = "重新发送"
                btnSendCode.isEnabled = true
            }
        }

        btnSendCode.setOnClickListener {
            val phone = etPhone.text?.toString()?.trim() ?: ""
            if (!phone.matches(Regex("^\\d{11}$"))) { Toast.makeText(this, "请输入 11 位手机号", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            // Disabled before the request so it cannot be tapped twice. On success the countdown
            // keeps it disabled, and the failure paths turn it back on.
            btnSendCode.isEnabled = false
            lifecycleScope.launch {
                try {
                    val resp = ApiClient.authApiService.forgot(mapOf("phone" to phone))
                    if (resp.isSuccess) {
                        Toast.makeText(this@ProfileActivity, "验证码已发送", Toast.LENGTH_SHORT).show()
                        startCountdown(60)
                    } else {
                        Toast.makeText(this@ProfileActivity, resp.message ?: "发送失败", Toast.LENGTH_SHORT).show()
                        btnSendCode.isEnabled = true
                    }
                } catch (e: Exception) {
                    Toast.makeText(this@ProfileActivity, "网络异常：${e.message}", Toast.LENGTH_SHORT).show()
                    btnSendCode.isEnabled = true
                }
            }
        }
        btnReset.setOnClickListener {
            val phone = etPhone.text?.toString()?.trim() ?: ""
            val code = etCode.text?.toString()?.trim() ?: ""
            val newPassword = etPassword.text?.toString() ?: ""
            if (!phone.matches(Regex("^\\d{11}$"))) { Toast.makeText(this, "请输入 11 位手机号", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            // The code must be exactly 6 digits after trimming. The new password is not trimmed
            // and needs at least 6 characters.
            if (!code.matches(Regex("^\\d{6}$"))) { Toast.makeText(this, "请输入 6 位验证码", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            if (newPassword.length < 6) { Toast.makeText(this, "新密码至少 6 位", Toast.LENGTH_SHORT).show(); return@setOnClickListener }
            btnReset.isEnabled = false
            lifecycleScope.launch {
                try {
                    val resp = ApiClient.authApiService.reset(
                        mapOf("phone" to phone, "code" to code, "password" to newPassword)
                    )
                    if (resp.isSuccess) {
                        Toast.makeText(this@ProfileActivity, "密码已重置，请重新登录", Toast.LENGTH_SHORT).show()
                        dialog.dismiss()
                        showLoginDialog()
                    } else {
                        Toast.makeText(this@ProfileActivity, resp.message ?: "重置失败", Toast.LENGTH_SHORT).show()
                        btnReset.isEnabled = true
                    }
                } catch (e: Exception) {
                    Toast.makeText(this@ProfileActivity, "网络异常：${e.message}", Toast.LENGTH_SHORT).show()
                    btnReset.isEnabled = true
                }
            }
        }
        // Without this, the countdown coroutine would keep running after the dialog closes, until
        // the activity's lifecycle ends.
        dialog.setOnDismissListener { countdownJob?.cancel() }
        dialog.show()
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.8).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT,
        )
    }

    /** 从服务器恢复：未登录先引导登录，否则拉取备份列表供选择 */
    private fun restoreFromServer() {
        // A logged-out user gets a toast and the login dialog instead of a request.
        val app = MotoApp.get(this)
        if (!app.preferenceManager.isLoggedIn) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            showLoginDialog()
            return
        }
        lifecycleScope.launch {
            try {
                val resp = ApiClient.backupApiService.list()
                // A null list becomes empty, so a failed response, a null list and an empty list
                // all show the same "no backups" toast.
                val items = resp.data.orEmpty()
                if (!resp.isSuccess || items.isEmpty()) {
                    Toast.makeText(this@ProfileActivity, "服务器暂无备份", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                presentBackupPicker(items) { downloadAndRestore(it) }
            } catch (e: Exception) {
                Toast.makeText(this@ProfileActivity, "获取备份列表失败：${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** 备份选择列表：仅一条时默认选中且点击即恢复；多条时点选后启用"恢复"按钮 */
    private fun presentBackupPicker(
        backups: List<BackupModels.BackupListItem>,
        onConfirm: (BackupModels.BackupListItem) -> Unit,
    ) {
        // The rows, the Restore button state and the current selection are local to this call and
        // live as long as the dialog.
        val view = layoutInflater.inflate(R.layout.dialog_server_backup_picker, null)
        val llItems = view.findViewById<LinearLayout>(R.id.ll_backup_items)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val btnRestore = view.findViewById<TextView>(R.id.btn_restore)

        val dialog = AlertDialog.Builder(this).setView(view).create()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)

        // Captured by the row and Restore listeners. It stays null with several backups until a
        // row is tapped.
        var selectedItem: BackupModels.BackupListItem? = null
        val itemViews = mutableListOf<View>()

        backups.forEach { item ->
            val row = layoutInflater.inflate(R.layout.item_server_backup, llItems, false)
            val tvTime = row.findViewById<TextView>(R.id.tv_backup_time)
            val tvSize = row.findViewById<TextView>(R.id.tv_backup_size)
            // The time shows only the first 16 characters of created_at. Shorter strings are shown
            // whole.
            tvTime.text = if (item.created_at.length >= 16) item.created_at.substring(0, 16) else item.created_at
            tvSize.text = formatBackupSize(item.size_bytes)

            row.setOnClickListener {
                // With only one backup, tapping its row restores at once, with no separate confirm
                // step.
                if (backups.size == 1) {
                    dialog.dismiss()
                    onConfirm(item)
                    return@setOnClickListener
                }
                selectedItem = item
                // Row views are compared by identity. The tapped row gets selected state and
                // primary colors, and every other row goes back to secondary and hint colors.
                itemViews.forEach { v ->
                    val active = v === row
                    v.isSelected = active
                    v.findViewById<TextView>(R.id.tv_backup_time).setTextColor(
                        getColor(if (active) R.color.text_primary else R.color.text_secondary)
                    )
                    v.findViewById<TextView>(R.id.tv_backup_size).setTextColor(
                        getColor(if (active) R.color.text_primary else R.color.text_hint)
                    )
                }
                btnRestore.isEnabled = true
                btnRestore.alpha = 1f
            }
            llItems.addView(row)
            itemViews.add(row)
        }

        // One backup is preselected, so the Restore button works without a tap. With several, the
        // button starts disabled and dimmed to alpha 0.4 until a row is chosen.
        if (backups.size == 1) {
            selectedItem = backups[0]
        }
        btnRestore.isEnabled = backups.size == 1
        btnRestore.alpha = if (backups.size == 1) 1f else 0.4f

        btnCancel.setOnClickListener { dialog.dismiss() }
        // The null check covers a tap that gets through before any row is chosen. Otherwise the
        // dialog closes before onConfirm runs.
        btnRestore.setOnClickListener {
            val chosen = selectedItem
            if (chosen == null) {
                Toast.makeText(this, "请先选择要恢复的备份", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            dialog.dismiss()
            onConfirm(chosen)
        }
        dialog.show()
        dialog.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.8).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT,
        )
    }

    /**
     * Sizes below 1024 are shown in bytes, and anything larger in KB with one decimal, never MB.
     * For example, 1023 gives "1023B", 1536 gives "1.5KB" and 5 MiB gives "5120.0KB". The default
     * locale picks the decimal separator.
     */
    private fun formatBackupSize(bytes: Int): String {
        return if (bytes < 1024) "${bytes}B"
        else String.format(Locale.getDefault(), "%.1fKB", bytes / 1024.0)
    }

    /** 从服务端下载指定备份并恢复到本地 */
    private fun downloadAndRestore(item: BackupModels.BackupListItem) {
        // Runs the task in a coroutine tied to this activity, so it is cancelled if the activity
        // is destroyed.
        lifecycleScope.launch { DownloadAndRestoreTask(this@ProfileActivity, item)() }
    }

    /**
     * 上传本地备份到服务器：
     *   1. 未登录提示后返回 false
     *   2. 收集备份 JSON，失败或为空时提示后返回 false
     *   3. 上传并在主线程提示结果，返回是否成功
     */
    suspend fun uploadToServer(source: Int = 1): Boolean {
        // Every toast is posted through withContext(Dispatchers.Main), so this function can be
        // called from any dispatcher.
        val app = MotoApp.get(this)
        if (!app.preferenceManager.isLoggedIn) {
            withContext(Dispatchers.Main) { Toast.makeText(this@ProfileActivity, "请先登录", Toast.LENGTH_SHORT).show() }
            return false
        }
        // An exception from collectBackupJson is turned into null, so it shows the same
        // "generation failed" toast as blank JSON.
        val jsonStr = runCatching { app.collectBackupJson() }.getOrNull()
        if (jsonStr.isNullOrBlank()) {
            withContext(Dispatchers.Main) { Toast.makeText(this@ProfileActivity, "备份数据生成失败", Toast.LENGTH_SHORT).show() }
            return false
        }
        // 读取失败时为空串
        val ver = try {
            // The versionName read here is sent with the upload, next to the source value and the
            // platform string "android".
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Throwable) {
            ""
        }

        // Runs on the main thread before the network call starts.
        withContext(Dispatchers.Main) { UploadInProgress(this@ProfileActivity)() }
        // runCatching turns a thrown exception into a failure. That path shows the exception
        // message and returns false without reaching the success handler.
        val uploadResult = runCatching {
            ApiClient.backupApiService.upload(jsonStr.toJsonBody(), source, "android", ver!!)
        }
        uploadResult.onFailure { e ->
            withContext(Dispatchers.Main) { Toast.makeText(this@ProfileActivity, "备份失败：${e.message}", Toast.LENGTH_SHORT).show() }
            return false
        }
        val resp = uploadResult.getOrThrow()
        // Called with every response that did not throw, whether or not isSuccess is true. The
        // return value then reports isSuccess.
        withContext(Dispatchers.Main) { UploadSuccessHandler(resp, app, this@ProfileActivity)() }
        return resp.isSuccess
    }

    /** 刷新登录态 UI */
    private fun loadAuthState() {
        // Sets the badge text, style and click action, the level icon and the server actions area
        // for the current login state. It is safe to call repeatedly, because every property it
        // touches is set in both branches.
        val prefs = MotoApp.get(this).preferenceManager
        if (prefs.isLoggedIn) {
            // A blank nickname falls back to "摩友_" plus the last four characters of the phone. For
            // example, a phone ending in 1234 gives "摩友_1234", and takeLast returns the whole
            // phone if it is shorter.
            val nickname = prefs.authNickname.ifBlank { "摩友_${prefs.authPhone.takeLast(4)}" }
            // The level is compared in uppercase, so "v2" selects the V2 icon. Any value other
            // than V2 or V3, including the blank fallback "V1", shows the V1 icon.
            val level = prefs.authUserLevel.ifBlank { "V1" }

            // 未登录标签文案替换为"欢迎您，xxx"，字体改为15sp加粗
            binding.tvAuthBadge.text = "欢迎您，$nickname"
            binding.tvAuthBadge.textSize = 15f
            binding.tvAuthBadge.setTypeface(null, Typeface.BOLD)
            binding.tvAuthBadge.setTextColor(Color.WHITE)
            binding.tvAuthBadge.setBackgroundResource(android.R.color.transparent)
            binding.tvAuthBadge.setPadding(0, 0, 0, 0)

            // V等级图标显示
            binding.ivUserLevel.setImageResource(
                when (level.uppercase()) {
                    "V3" -> R.drawable.ic_level_v3
                    "V2" -> R.drawable.ic_level_v2
                    else -> R.drawable.ic_level_v1
                }
            )
            binding.ivUserLevel.visibility = View.VISIBLE

            // 已登录：标签支持点击退出，显示服务器操作区
            binding.tvAuthBadge.isClickable = true
            binding.tvAuthBadge.isFocusable = true
            // Logging out only clears the stored auth after the user confirms. Calling
            // loadAuthState again then switches the badge back to the login prompt and hides the
            // server actions.
            binding.tvAuthBadge.setOnClickListener {
                AlertDialog.Builder(this)
                    .setTitle("退出登录")
                    .setMessage("退出后服务器备份/恢复功能将不可用，本地数据不受影响")
                    .setPositiveButton("退出") { _, _ ->
                        MotoApp.get(this).preferenceManager.clearAuth()
                        Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show()
                        loadAuthState()
                    }
                    .setNegativeButton("取消", null)
                    .show()
            }
            binding.llServerActions.visibility = View.VISIBLE
        } else {
            // 未登录：标签提示登录，点击弹登录对话框，隐藏服务器操作区
            binding.tvAuthBadge.text = "未登录"
            binding.tvAuthBadge.textSize = 10f
            binding.tvAuthBadge.setTypeface(null, Typeface.NORMAL)
            binding.tvAuthBadge.setTextColor(Color.WHITE)
            binding.tvAuthBadge.setBackgroundResource(R.drawable.bg_auth_badge)
            // padding: 8dp horizontal, 2dp vertical
            val dp = resources.displayMetrics.density
            // dp values are turned into pixels with the screen density. At density 3.0 this gives
            // 24 px horizontal and 6 px vertical padding.
            binding.tvAuthBadge.setPadding((8 * dp).toInt(), (2 * dp).toInt(), (8 * dp).toInt(), (2 * dp).toInt())
            binding.tvAuthBadge.isClickable = true
            binding.tvAuthBadge.isFocusable = true
            binding.tvAuthBadge.setOnClickListener { showLoginDialog() }
            binding.ivUserLevel.visibility = View.GONE
            binding.llServerActions.visibility = View.GONE
        }
    }

    // ================================================================
    // 摩托车信息设置弹窗
    // ================================================================

    /** 摩托车信息设置对话框 */
    private fun showBikeSettingDialog() {
        // The existing settings are read once here. The save handler builds a new UserSettings
        // from the form plus the carried-over otherOilType.
        val preferenceManager = MotoApp.get(this).preferenceManager
        val existing = preferenceManager.userSettings

        // Three picked values (purchase date, province, oil type) are held in local vars captured
        // by the pickers and the save handler. Saving reads these vars rather than the text of
        // their fields, which are filled only by the pickers.
        val view = layoutInflater.inflate(R.layout.dialog_bike_setting, null)
        val etBrand = view.findViewById<EditText>(R.id.et_brand)
        val etDisplacement = view.findViewById<EditText>(R.id.et_displacement)
        val etPurchaseDate = view.findViewById<EditText>(R.id.et_purchase_date)
        val etProvince = view.findViewById<EditText>(R.id.et_province)
        val etPlateSuffix = view.findViewById<EditText>(R.id.et_plate_suffix)
        val etOilType = view.findViewById<EditText>(R.id.et_oil_type)
        val btnCancel = view.findViewById<TextView>(R.id.btn_cancel)
        val btnSave = view.findViewById<TextView>(R.id.btn_save)

        // 购车日期选中值
        var selectedPurchaseDate = existing.purchaseDate
        // 车牌省份选中值
        var selectedProvince = existing.licensePlate.substringBefore('·', "")
        // 油号选中值
        var selectedOilType = existing.oilType

        // 预填已有数据
        etBrand.setText(existing.bikeBrand)
        etDisplacement.setText(existing.bikeDisplacement)
        etPurchaseDate.setText(selectedPurchaseDate)
        etProvince.setText(selectedProvince)
        // The plate is stored as province·suffix. If it has no '·', substringBefore above returns
        // "", so the province stays empty and the whole plate goes into this suffix. For example,
        // "A12345" gives province "" and suffix "A12345".
        etPlateSuffix.setText(
            existing.licensePlate.let {
                when {
                    it.contains('·') -> it.substringAfter('·')
                    else -> it.substring(selectedProvince.length)
                }
            }
        )
        etOilType.setText(selectedOilType)

        // 中文省份列表（常用 31 省）
        val provinces = arrayOf(
            "京", "沪", "粤", "苏", "浙", "鲁", "川", "陕", "湘",
            "鄂", "豫", "皖", "闽", "赣", "辽", "吉", "黑", "桂",
            "琼", "云", "贵", "甘", "青", "蒙", "宁", "新", "藏",
            "津", "冀", "晋", "渝",
        )

        // 省份点击弹出选择
        etProvince.setOnClickListener {
            // The 31 province abbreviations are laid out in 6 columns, giving five full rows and
            // one row with a single entry. Picking one updates selectedProvince and the field,
            // then closes the grid dialog.
            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, provinces)
            val gridView = GridView(this).apply {
                numColumns = 6
                stretchMode = GridView.STRETCH_COLUMN_WIDTH
                this.adapter = adapter
            }
            val subDialog = AlertDialog.Builder(this)
                .setTitle("选择省份")
                .setView(gridView)
                .create()
            gridView.setOnItemClickListener { _, _, position, _ ->
                selectedProvince = provinces[position]
                etProvince.setText(selectedProvince)
                subDialog.dismiss()
            }
            subDialog.show()
            subDialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        }

        // 购车日期点击弹出日期选择（NumberPicker）
        etPurchaseDate.setOnClickListener {
            // The picker opens on the stored date if it parses. Blank input keeps today, and a
            // malformed value is swallowed by runCatching, leaving today or whatever fields were
            // set before the failure.
            val cal = Calendar.getInstance()
            if (!selectedPurchaseDate.isBlank()) {
                runCatching {
                    val parts = selectedPurchaseDate.split("-")
                    if (parts.size == 3) cal.set(parts[0].toInt(), parts[1].toInt() - 1, parts[2].toInt())
                }
            }
            val pickerView = layoutInflater.inflate(R.layout.dialog_date_picker, null)
            val npYear = pickerView.findViewById<NumberPicker>(R.id.np_year)
            val npMonth = pickerView.findViewById<NumberPicker>(R.id.np_month)
            val npDay = pickerView.findViewById<NumberPicker>(R.id.np_day)

            val now = Calendar.getInstance()
            val curYear = now.get(Calendar.YEAR)
            // Years run from 1990 to the current year. The day range is always 1 to 31 whatever
            // the month, and the formatter handles days past the month's end.
            npYear.minValue = 1990
            npYear.maxValue = curYear
            npYear.value = cal.get(Calendar.YEAR)
            npYear.wrapSelectorWheel = false
            npMonth.minValue = 1
            npMonth.maxValue = 12
            npMonth.value = cal.get(Calendar.MONTH) + 1
            npDay.minValue = 1
            npDay.maxValue = 31
            npDay.value = cal.get(Calendar.DAY_OF_MONTH)

            val pickerDialog = AlertDialog.Builder(this)
                .setTitle("选择购车时间")
                .setView(pickerView)
                .create()
            pickerDialog.show()
            pickerView.findViewById<Button>(R.id.btn_cancel).setOnClickListener { pickerDialog.dismiss() }
            // These buttons come from the inflated picker layout, not the AlertDialog's own
            // buttons, so their listeners must dismiss the dialog themselves.
            pickerView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
                val y = npYear.value
                val m = npMonth.value
                val d = npDay.value
                // This writes zero-padded yyyy-MM-dd, the same dash-separated form that
                // calcVehicleAge and the parser above split on; a day past the month's end
                // becomes its last day.
                selectedPurchaseDate = DateUtils.formatPickedDate(y, m, d)
                etPurchaseDate.setText(selectedPurchaseDate)
                pickerDialog.dismiss()
            }
            pickerDialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
            pickerDialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }

        // 油号下拉
        val oilTypes = arrayOf("89", "92", "95", "98", "0", "其他")
        etOilType.setOnClickListener {
            // A choice, including "其他", is stored as the exact label shown.
            AlertDialog.Builder(this)
                .setTitle("选择汽油标号")
                .setItems(oilTypes) { _, which ->
                    selectedOilType = oilTypes[which]
                    etOilType.setText(selectedOilType)
                }
                .show()
        }

        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .create()

        dialog.show()
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        // As with the other dialogs, the width (0.85 of the screen) is set after show() so it
        // takes effect.
        dialog.window?.let {
            val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
            it.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSave.setOnClickListener {
            val brand = etBrand.text?.toString()?.trim() ?: ""
            val displacement = etDisplacement.text?.toString()?.trim() ?: ""
            val purchaseDate = selectedPurchaseDate
            val plateSuffix = etPlateSuffix.text?.toString()?.trim() ?: ""
            // The "province·suffix" form is used only when both parts are filled. For example, "京"
            // with "A12345" gives "京·A12345". A province with an empty suffix saves "", and no
            // province saves the suffix alone.
            val fullPlate = if (!selectedProvince.isBlank() && plateSuffix.isNotBlank()) {
                "$selectedProvince·$plateSuffix"
            } else plateSuffix
            val oilType = selectedOilType

            // The oil type is the only required field. Brand, displacement, date and plate may all
            // be saved blank.
            if (oilType.isBlank()) {
                Toast.makeText(this, "请选择汽油标号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val settings = UserSettings(
                bikeBrand = brand,
                bikeDisplacement = displacement,
                purchaseDate = purchaseDate,
                licensePlate = fullPlate,
                oilType = oilType,
                otherOilType = existing.otherOilType,
            )
            // This dialog has no field for otherOilType, so the stored value is carried over.
            preferenceManager.userSettings = settings
            Toast.makeText(this, "已保存", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
            // Refreshes the screen so the vehicle summary shows the new values.
            loadSummary()
        }
    }

    // ================================================================
    // 车辆摘要 & 提醒开关
    // ================================================================

    internal fun loadSummary() {
        // 加载登录态
        loadAuthState()

        // Reloads everything shown from preferences: login state, photo, switch positions and
        // reminder text. It is called from onCreate, onResume and after each edit.
        val app = MotoApp.get(this)
        val prefs = app.preferenceManager

        // 车辆照片
        val imagePath = prefs.vehicleImage
        // A blank path or a missing file leaves the photo view unchanged.
        if (imagePath.isNotBlank()) {
            val file = File(imagePath)
            if (file.exists()) {
                loadVehicleImage(file)
            }
        }

        // 提醒开关
        binding.switchMaintenanceReminder.setOnCheckedChangeListener(null)
        binding.switchInsuranceReminder.setOnCheckedChangeListener(null)
        // Both listeners were detached just above, so setting isChecked here to restore the stored
        // state does not run the toggle handlers, which would save, toast and start a reminder
        // check.
        binding.switchMaintenanceReminder.isChecked = prefs.maintenanceReminderEnabled
        binding.switchInsuranceReminder.isChecked = prefs.insuranceReminderEnabled
        // Turning a reminder on clears its dismissed flag and checks at once. Turning it off sets
        // the flag, so refreshReminderStatus reports it as closed.
        binding.switchMaintenanceReminder.setOnCheckedChangeListener { _, isChecked ->
            app.preferenceManager.maintenanceReminderEnabled = isChecked
            if (isChecked) {
                // 开启时重置忽略标志，确保下次有记录就能弹
                app.preferenceManager.maintenanceReminderDismissed = false
                Toast.makeText(this, "已开启保养提醒", Toast.LENGTH_SHORT).show()
                // 立即检测一次
                ReminderManager.checkAndShowMaintenance(this)
                // Redraws the status text right away so it matches the flag just written.
                refreshReminderStatus(app)
            } else {
                // 关闭时设置忽略标志，不再弹窗
                app.preferenceManager.maintenanceReminderDismissed = true
                Toast.makeText(this, "已关闭保养提醒", Toast.LENGTH_SHORT).show()
                refreshReminderStatus(app)
            }
        }
        binding.switchInsuranceReminder.setOnCheckedChangeListener { _, isChecked ->
            app.preferenceManager.insuranceReminderEnabled = isChecked
            if (isChecked) {
                app.preferenceManager.insuranceReminderDismissed = false
                Toast.makeText(this, "已开启车险提醒", Toast.LENGTH_SHORT).show()
                // 立即检测一次
                ReminderManager.checkAndShowInsurance(this, true)
                // Both branches end the same way, so the status line always reflects the new
                // dismissed flag.
                refreshReminderStatus(app)
            } else {
                app.preferenceManager.insuranceReminderDismissed = true
                Toast.makeText(this, "已关闭车险提醒", Toast.LENGTH_SHORT).show()
                refreshReminderStatus(app)
            }
        }

        // 提醒状态与车辆摘要（异步加载）
        lifecycleScope.launch {
            // Called again inside the coroutine, so the status is redrawn before the summary task
            // runs.
            refreshReminderStatus()
            LoadSummaryTask(this@ProfileActivity)()
        }
    }

    /**
     * Decoding and EXIF reading run on Dispatchers.IO. The view is updated back on the main thread
     * of lifecycleScope.
     */
    private fun loadVehicleImage(file: File) {
        lifecycleScope.launch {
            // decodeFile returns null for a file it cannot decode, and in that case nothing is
            // shown or changed.
            var bitmap = withContext(Dispatchers.IO) {
                BitmapFactory.decodeFile(file.absolutePath)
            }
            if (bitmap != null) {
                // EXIF 方向矫正
                val exif = withContext(Dispatchers.IO) { ExifInterface(file.absolutePath) }
                val orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )
                // Only pure rotations are corrected. Flip and transpose orientations fall into the
                // else branch and are shown as stored.
                val degrees = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
                if (degrees != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(degrees.toFloat())
                    // A new rotated bitmap is created with filtering on. For 90 and 270 degrees
                    // its width and height swap.
                    bitmap = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                    )
                }
                binding.ivVehicleImage.setImageBitmap(bitmap)
                // Removes any color filter on the view so the photo shows in its own colors.
                binding.ivVehicleImage.clearColorFilter()
            }
        }
    }

    /**
     * The app parameter defaults to the current MotoApp, so callers that already hold it can pass
     * it in.
     */
    internal fun refreshReminderStatus(app: MotoApp = MotoApp.get(this)) {
        // 保养提醒状态
        val maintenanceDue = app.preferenceManager.nextMaintenanceMileage
        val maintenanceDismissed = app.preferenceManager.maintenanceReminderDismissed
        // A blank due value wins over the dismissed flag, so an unset mileage always shows
        // "未设置保养里程" even when the reminder is switched off.
        binding.tvMaintenanceStatus.text = when {
            maintenanceDue.isBlank() -> "未设置保养里程"
            maintenanceDismissed -> "本次保养提醒已关闭"
            else -> "下次保养里程：$maintenanceDue km"
        }

        // 车险提醒状态
        val insuranceExpiry = app.preferenceManager.insuranceExpiry
        val insuranceDismissed = app.preferenceManager.insuranceReminderDismissed
        binding.tvInsuranceStatus.text = when {
            insuranceExpiry.isBlank() -> "未设置车险到期日期"
            insuranceDismissed -> "本次车险提醒已关闭"
            else -> "车险到期：$insuranceExpiry"
        }
    }

    // ================================================================
    // 照片选择 & 裁剪
    // ================================================================

    private val vehicleImagePicker = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode != RESULT_OK) return@registerForActivityResult
        // A cancelled pick or a result without a URI ends the flow silently.
        val uri = result.data?.data ?: return@registerForActivityResult
        // The crop screen uses a fixed aspect ratio and offers only the gallery as a source, not
        // the camera.
        val cropOptions = CropImageContractOptions(
            uri = uri,
            cropImageOptions = CropImageOptions(
                imageSourceIncludeGallery = true,
                imageSourceIncludeCamera = false,
                fixAspectRatio = true,
                activityTitle = "裁切车辆图片",
            ),
        )
        // cropImageLauncher is declared below this property, but this lambda only runs after a
        // pick, by which time both launchers exist. Both are registered during construction,
        // before the activity starts, as registerForActivityResult requires.
        cropImageLauncher.launch(cropOptions)
    }

    /**
     * An unsuccessful crop, or one without a content URI, is ignored without a message.
     */
    private val cropImageLauncher = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            val croppedUri = result.uriContent ?: return@registerForActivityResult
            lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        val inputStream = contentResolver.openInputStream(croppedUri)
                            ?: throw IllegalStateException("Cannot open input stream")
                        // The copy overwrites the single photo file, and its path is saved inside
                        // the same IO block, so the path always points to a file that has been
                        // fully written.
                        val outputFile = File(filesDir, VEHICLE_IMAGE_FILE)
                        inputStream.use { input ->
                            outputFile.outputStream().use { output ->
                                input.copyTo(output)
                            }
                        }
                        // 保存图片路径
                        MotoApp.get(this@ProfileActivity).preferenceManager.vehicleImage = outputFile.absolutePath
                    }
                    // Back on the main thread, loadSummary reloads the photo from the saved path.
                    // Any exception from opening or copying ends in the failure toast instead.
                    loadSummary()
                    Toast.makeText(this@ProfileActivity, "图片已更新", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(this@ProfileActivity, "图片保存失败：${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

}
