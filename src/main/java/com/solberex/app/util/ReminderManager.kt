/*
 * Decides whether to show maintenance and insurance reminder dialogs, using settings and stored
 * dates read from the app's preference manager. Each check runs through the same gates: the
 * reminder must be enabled, must not have been dismissed for good, and must not have been
 * postponed today unless the caller forces it. Only after those gates does it compare mileage or
 * expiry dates. Both dialogs use the same layout and write back to preferences. "Later" postpones
 * the reminder until the next day, and "OK" silences that reminder type permanently.
 */
package com.solberex.app.util

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.ui.base.BaseActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

object ReminderManager {

    /**
     * Both today() and the expiry parsing use this pattern. Stored "last shown" dates are compared
     * to today() as plain strings, so they must keep this format.
     */
    private const val PATTERN_DATE = "yyyy-MM-dd"

    // ===== 保养提醒 =====

    /**
     * 检查行驶公里是否达到下次保养里程
     */
    fun checkAndShowMaintenance(activity: BaseActivity, forceAfterFuelAdd: Boolean = false) {
        val app = MotoApp.get(activity)
        val pref = app.preferenceManager

        if (!pref.maintenanceReminderEnabled) return
        if (pref.maintenanceReminderDismissed) return

        // 加油保存后强制弹出，不检查每日频率
        if (!forceAfterFuelAdd) {
            val today = today()
            // Only the "Later" button writes this date, so a match here means the user postponed
            // the reminder earlier today.
            if (pref.maintenanceReminderLastShownDate == today) return
        }

        // 1) 先从偏好获取“下次保养里程”
        val nextMileageStr = pref.nextMaintenanceMileage
        if (nextMileageStr.isBlank()) return
        // A stored value that is not numeric ends the check silently.
        val nextMileage = nextMileageStr.toDoubleOrNull() ?: return

        // 2) 从最新一条加油记录拿当前里程
        activity.lifecycleScope.launch {
            val fuelRecords = runCatching {
                app.database.fuelRecordDao().getAllOnce()
            }.getOrDefault(emptyList())
            val latestFuel = fuelRecords.firstOrNull() ?: return@launch

            // The first record returned supplies the current mileage. For example, a next-service
            // value of "5000" shows the dialog once that record's mileage reaches 5000.0.
            if (latestFuel.mileage >= nextMileage) {
                showMaintenanceDialog(activity)
            }
        }
    }

    private fun showMaintenanceDialog(activity: BaseActivity) {
        val app = MotoApp.get(activity)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_reminder, null)

        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_reminder_title)
        val tvMsg = dialogView.findViewById<TextView>(R.id.tv_reminder_message)

        tvTitle.text = "保养提醒"
        tvMsg.text = "您的爱车该保养了，请及时保养！"

        // The dialog cannot be cancelled, so it closes only through the two buttons below, and
        // each of them updates a preference.
        val dialog = AlertDialog.Builder(activity)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        dialog.show()

        // The width is 80% of the screen; for example, a 1080 px wide display gives a 864 px
        // dialog. It is applied after show(), once the dialog's window exists.
        val width = (activity.resources.displayMetrics.widthPixels * 0.8).toInt()
        dialog.window?.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)

        dialogView.findViewById<TextView>(R.id.btn_reminder_later).setOnClickListener {
            app.preferenceManager.maintenanceReminderLastShownDate = today()
            dialog.dismiss()
        }

        dialogView.findViewById<TextView>(R.id.btn_reminder_ok).setOnClickListener {
            // This sets the flag that the early return in checkAndShowMaintenance tests, so the
            // reminder stops for good.
            app.preferenceManager.maintenanceReminderDismissed = true
            dialog.dismiss()
        }
    }

    // ===== 车险提醒 =====

    fun checkAndShowInsurance(activity: BaseActivity, force: Boolean = false) {
        val app = MotoApp.get(activity)
        val pref = app.preferenceManager

        if (!pref.insuranceReminderEnabled) return
        if (pref.insuranceReminderDismissed) return

        // 每天弹一次，除非被手动触发（force）
        if (!force && pref.insuranceReminderLastShownDate == today()) return

        val insuranceExpiryStr = pref.insuranceExpiry
        if (insuranceExpiryStr.isBlank()) return

        val sdf = SimpleDateFormat(PATTERN_DATE, Locale.getDefault())
        // An expiry string that does not parse ends the check without a dialog.
        val expiryDate = runCatching { sdf.parse(insuranceExpiryStr) }.getOrNull() ?: return

        // Truncating to midnight means the difference counts whole days from the start of today.
        // The parsed expiry date is also at midnight.
        val todayCal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val todayDate = todayCal.time

        val diffMillis = expiryDate.time - todayDate.time
        // toDays truncates toward zero. An expiry at midnight 10 days ahead gives 864000000 ms,
        // which is 10 days.
        val diffDays = TimeUnit.MILLISECONDS.toDays(diffMillis)

        // 30 天内快到期
        if (diffDays in 0..29) {
            showInsuranceDialog(activity, diffDays.toInt())
        }
    }

    private fun showInsuranceDialog(activity: BaseActivity, diffDays: Int) {
        val app = MotoApp.get(activity)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_reminder, null)

        val tvTitle = dialogView.findViewById<TextView>(R.id.tv_reminder_title)
        val tvMsg = dialogView.findViewById<TextView>(R.id.tv_reminder_message)

        tvTitle.text = "车险提醒"
        tvMsg.text = "您的车险还有 ${diffDays} 天到期，请注意！"

        val dialog = AlertDialog.Builder(activity)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        dialog.show()

        val width = (activity.resources.displayMetrics.widthPixels * 0.8).toInt()
        dialog.window?.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT)

        dialogView.findViewById<TextView>(R.id.btn_reminder_later).setOnClickListener {
            app.preferenceManager.insuranceReminderLastShownDate = today()
            dialog.dismiss()
        }

        dialogView.findViewById<TextView>(R.id.btn_reminder_ok).setOnClickListener {
            app.preferenceManager.insuranceReminderDismissed = true
            dialog.dismiss()
        }
    }

    // ===== 工具方法 =====

    private fun today(): String {
        // A new formatter is made on each call rather than one shared SimpleDateFormat instance.
        val sdf = SimpleDateFormat(PATTERN_DATE, Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * 统一检查保养和车险提醒
     */
    fun checkBoth(activity: BaseActivity) {
        // The two checks are independent, so both dialogs can appear in the same call.
        checkAndShowMaintenance(activity, forceAfterFuelAdd = false)
        checkAndShowInsurance(activity, force = false)
    }
}
