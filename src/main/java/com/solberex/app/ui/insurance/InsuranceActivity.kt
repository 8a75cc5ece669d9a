/*
 * Provides a screen to add, list and delete insurance records, and keeps the stored expiry and
 * renewal dates in step with the "交强险" records. Picking a type and a start date fills
 * selectedType, selectedStartDate and the end-date field, and save() reads those together with the
 * text fields. Each save or delete writes through the database DAO and then calls loadRecords(),
 * which refreshes allRecords, the list and the totals. Saving or deleting a "交强险" record also
 * updates preferenceManager and MotoApp.GlobalData, and a save triggers a forced insurance
 * reminder.
 */
package com.solberex.app.ui.insurance

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.NumberPicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.solberex.app.MainActivity
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.data.model.InsuranceRecord
import com.solberex.app.databinding.ActivityInsuranceBinding
import com.solberex.app.ui.base.BaseActivity
import com.solberex.app.util.DateUtils
import com.solberex.app.util.ReminderManager
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch

class InsuranceActivity : BaseActivity() {
    private lateinit var binding: ActivityInsuranceBinding
    private val adapter by lazy { InsuranceAdapter() }

    /**
     * Last list read from the database. updateStats() computes its figures from this list only, so
     * it is correct only after loadRecords() has filled it.
     */
    private var allRecords: List<InsuranceRecord> = emptyList()
    private val insuranceTypes = arrayOf("交强险", "商业险", "综合险", "三责险", "车损险")
    private var selectedStartDate = DateUtils.getCurrentDate()
    /**
     * Stays at the first type until the user picks one, so a record saved without a pick is stored
     * as "交强险".
     */
    private var selectedType = insuranceTypes.first()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInsuranceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = "车险记录"

        binding.rvInsurance.layoutManager = LinearLayoutManager(this)
        binding.rvInsurance.adapter = adapter
        // A long press on a row asks for confirmation before deleting the record.
        adapter.setOnItemLongClickListener { confirmDelete(it) }

        // 类型选择
        binding.etType.setOnClickListener { showTypePicker() }
        // 起保日期选择
        binding.etStartDate.setOnClickListener { showStartDatePicker() }

        binding.btnSave.setOnClickListener { save() }

        setupBottomNav()

        loadRecords()
    }

    private fun setupBottomNav() {
        fun go(tab: String) {
            Intent(this, MainActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity
                // and reuses that instance, and finish() then closes this screen as well.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("nav_tab", tab)
                startActivity(this)
            }
            finish()
        }
        listOf(binding.navHome to "home", binding.navHistory to "history", binding.navAdd to "add", binding.navDiary to "diary", binding.navMore to "more").forEach { (v, tab) ->
            v.setOnClickListener { go(tab) }
        }
    }

    private fun showTypePicker() {
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, insuranceTypes)
        AlertDialog.Builder(this)
            .setTitle("选择险种")
            .setAdapter(adapter) { _, which ->
                selectedType = insuranceTypes[which]
                binding.etType.setText(selectedType)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun showStartDatePicker() {
        val cal = Calendar.getInstance()
        // If the stored start date does not parse as yyyy-MM-dd, the picker keeps today's date
        // instead of failing.
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            sdf.parse(selectedStartDate)?.let { cal.time = it }
        } catch (_: Throwable) {}

        val dialogView = layoutInflater.inflate(R.layout.dialog_date_picker, null)
        val npYear = dialogView.findViewById<NumberPicker>(R.id.np_year)
        val npMonth = dialogView.findViewById<NumberPicker>(R.id.np_month)
        val npDay = dialogView.findViewById<NumberPicker>(R.id.np_day)

        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // The year range runs from 2000 to one year past the current year.
        npYear.minValue = 2000
        npYear.maxValue = currentYear + 1
        npYear.value = cal.get(Calendar.YEAR)
        npYear.wrapSelectorWheel = false
        npMonth.minValue = 1
        npMonth.maxValue = 12
        // Calendar months count from zero, so one is added to match the picker's 1 to 12 range.
        npMonth.value = cal.get(Calendar.MONTH) + 1
        npDay.minValue = 1
        npDay.maxValue = 31
        npDay.value = cal.get(Calendar.DAY_OF_MONTH)

        val dialog = AlertDialog.Builder(this)
            .setTitle("选择起保日期")
            .setView(dialogView)
            .create()
        dialog.show()

        dialogView.findViewById<Button>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Zero padding keeps the "yyyy-MM-dd" shape used elsewhere, so month 3 and day 5 are
            // written as "03" and "05"; a day past the month's end becomes its last day.
            selectedStartDate = DateUtils.formatPickedDate(npYear.value, npMonth.value, npDay.value)
            binding.etStartDate.setText(selectedStartDate)
            // The end date is derived from the start date and written into the text field, and
            // save() later reads it back from that field.
            binding.etEndDate.setText(DateUtils.calculateEndDate(selectedStartDate))
            dialog.dismiss()
        }

        // The window is styled and sized after show(), at 85% of the screen width. For example, a
        // 1080-pixel-wide screen gives a 918-pixel dialog.
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        val displayMetrics = resources.displayMetrics
        val dialogWidth = (displayMetrics.widthPixels * 0.85).toInt()
        dialog.window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun save() {
        val company = binding.etCompany.text?.toString()?.trim().orEmpty()
        val amount = binding.etAmount.text?.toString()?.trim().orEmpty()
        val endDate = binding.etEndDate.text?.toString()?.trim().orEmpty()

        // Only company, amount and end date are checked, because type and start date always hold a
        // value through their defaults.
        if (company.isBlank() || amount.isBlank() || endDate.isBlank()) {
            Toast.makeText(this, "请填写完整的保险信息", Toast.LENGTH_SHORT).show()
            return
        }

        val record = InsuranceRecord(
            id = UUID.randomUUID().toString(),
            company = company,
            type = selectedType,
            startDate = selectedStartDate,
            endDate = endDate,
            amount = amount
        )
        lifecycleScope.launch {
            val app = MotoApp.get(this@InsuranceActivity)
            // Any failure from the insert is caught and dropped, so the preference updates, the
            // toast and the reload below still run.
            try { app.database.insuranceRecordDao().insert(record) } catch (_: Throwable) {}
            if (selectedType == "交强险") {
                app.preferenceManager.insuranceExpiry = endDate
                app.preferenceManager.renewalDate = calcRenewalDate(endDate)
                // Clearing the dismissed flag and the last-shown date lets the reminder appear
                // again for the new expiry, and force = true shows it now.
                app.preferenceManager.insuranceReminderDismissed = false
                app.preferenceManager.insuranceReminderLastShownDate = ""
                MotoApp.GlobalData.insuranceExpiry = endDate
                // Copies the value just stored in the preferences, so the global data matches what
                // was saved.
                MotoApp.GlobalData.renewalDate = app.preferenceManager.renewalDate
                ReminderManager.checkAndShowInsurance(this@InsuranceActivity, force = true)
            }
            Toast.makeText(this@InsuranceActivity, "保存成功", Toast.LENGTH_SHORT).show()
            clearForm()
            loadRecords()
        }
    }

    /**
     * Moves 30 days back from the end date. Calendar handles month and year boundaries, so an
     * early-January end date gives a date in December of the previous year. If the input is
     * unparsable, the input string is returned unchanged.
     */
    private fun calcRenewalDate(endDateStr: String): String {
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val end = sdf.parse(endDateStr) ?: return endDateStr
            val c = Calendar.getInstance()
            c.time = end
            c.add(Calendar.DAY_OF_YEAR, -30)
            sdf.format(c.time)
        } catch (_: Throwable) { endDateStr }
    }

    /**
     * Resets the fields and the selected type and date to the same defaults the activity starts
     * with.
     */
    private fun clearForm() {
        binding.etCompany.text?.clear()
        binding.etAmount.text?.clear()
        binding.etType.setText("")
        binding.etStartDate.setText("")
        binding.etEndDate.setText("")
        selectedType = insuranceTypes.first()
        selectedStartDate = DateUtils.getCurrentDate()
    }

    private fun loadRecords() {
        lifecycleScope.launch {
            val app = MotoApp.get(this@InsuranceActivity)
            // If the read fails, the list is treated as empty, and the count and total then show
            // zero.
            allRecords = try { app.database.insuranceRecordDao().getAllOnce() } catch (_: Throwable) { emptyList() }
            adapter.submitList(allRecords)
            updateStats()
        }
    }

    private fun updateStats() {
        binding.tvInsuranceCount.text = allRecords.size.toString()
        var total = 0.0
        // An amount that does not parse counts as zero. For example, "120.5" and "abc" give a
        // total of 120.50.
        allRecords.forEach { total += it.amount.toDoubleOrNull() ?: 0.0 }
        binding.tvTotalPremium.text = DecimalFormat("0.00").format(total)
        // Uses the first "交强险" record in list order, not the one with the latest end date.
        val compulsory = allRecords.firstOrNull { it.type == "交强险" }
        binding.tvExpiryDate.text = compulsory?.endDate ?: "--"
        binding.tvRenewalDate.text = if (compulsory != null) calcRenewalDate(compulsory.endDate) else "--"
    }

    private fun confirmDelete(record: InsuranceRecord) {
        AlertDialog.Builder(this)
            .setTitle("删除确认")
            .setMessage("确定要删除 ${record.company} 的车险记录吗？")
            .setPositiveButton("删除") { _, _ ->
                lifecycleScope.launch {
                    val app = MotoApp.get(this@InsuranceActivity)
                    try { app.database.insuranceRecordDao().delete(record) } catch (_: Throwable) {}
                    // 同步偏好与全局数据
                    if (record.type == "交强险") {
                        // Picks the latest remaining end date by string comparison, which orders
                        // correctly for zero-padded yyyy-MM-dd dates. When no "交强险" record is
                        // left, the expiry and renewal values become empty.
                        val remaining = app.database.insuranceRecordDao().getAllOnce().filter { it.type == "交强险" }.maxByOrNull { it.endDate }
                        val expiry = remaining?.endDate ?: ""
                        app.preferenceManager.insuranceExpiry = expiry
                        app.preferenceManager.renewalDate = if (expiry.isNotBlank()) calcRenewalDate(expiry) else ""
                        MotoApp.GlobalData.insuranceExpiry = expiry
                        MotoApp.GlobalData.renewalDate = app.preferenceManager.renewalDate
                    }
                    Toast.makeText(this@InsuranceActivity, "已删除", Toast.LENGTH_SHORT).show()
                    loadRecords()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
