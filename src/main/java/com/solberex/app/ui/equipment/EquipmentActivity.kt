/*
 * Records miscellaneous expenses and lists them page by page. The add tab collects a date and a
 * type through two dialogs, plus a brand and a cost from the form. It inserts a ModificationRecord
 * on the lifecycle scope and then reloads. The records tab shows saved rows twelve at a time with
 * a total of all costs. loadRecords replaces allRecords and resets currentPage to 1, while
 * refreshPage and totalPages only read that list, so paging always works on the snapshot from the
 * last load.
 */
package com.solberex.app.ui.equipment

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.solberex.app.MainActivity
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.data.model.ModificationRecord
import com.solberex.app.databinding.ActivityEquipmentBinding
import com.solberex.app.ui.base.BaseActivity
import com.solberex.app.util.DateUtils
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class EquipmentActivity : BaseActivity() {

    private lateinit var binding: ActivityEquipmentBinding
    private val adapter by lazy { EquipmentAdapter() }

    /**
     * Replaced whole by each loadRecords. Until the first load finishes it is empty, so totalPages
     * is 0 and both paging buttons only show their toast.
     */
    private var allRecords: List<ModificationRecord> = emptyList()
    private val pageSize = 12
    private var currentPage = 1
    /**
     * showDatePicker parses this with the pattern yyyy-MM-dd. If parsing fails, the picker opens
     * on today instead.
     */
    private var selectedDate: String = DateUtils.getCurrentDate()

    private val equipmentTypes = arrayOf("交通罚单", "高速费", "停车费", "头盔", "手套", "骑行服", "骑行靴", "护具", "尾箱", "边箱", "行李架", "改装排气", "轮胎", "其他")
    /**
     * submit saves this value, not the text of etType, so the saved type is the last one picked in
     * the dialog.
     */
    private var selectedType: String = equipmentTypes.first()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEquipmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle("其它费用")

        // The adapter and layout manager are attached here, before loadRecords at the end of
        // onCreate first calls refreshPage.
        setupAddTab()
        setupRecordsTab()
        setupTabs()
        setupBottomNav()
        
        // The starting visibility matches tab 0, the add form, before any tab event fires.
        binding.layoutAdd.visibility = View.VISIBLE
        binding.layoutRecords.visibility = View.GONE
        loadRecords()
    }

    private fun setupBottomNav() {
        val tabs = listOf<LinearLayout>(
            binding.navHome,
            binding.navHistory,
            binding.navAdd,
            binding.navDiary,
            binding.navMore
        )

        tabs.forEach { tab ->
            tab.setOnClickListener {
                val intent = Intent(this, MainActivity::class.java)
                // With CLEAR_TOP and SINGLE_TOP, a MainActivity already on the back stack is
                // brought forward and the activities above it are removed. The nav_tab extra names
                // the tab to show, and finish closes this screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                when (tab.id) {
                    R.id.nav_home -> intent.putExtra("nav_tab", "home")
                    R.id.nav_history -> intent.putExtra("nav_tab", "history")
                    R.id.nav_add -> intent.putExtra("nav_tab", "add")
                    R.id.nav_diary -> intent.putExtra("nav_tab", "diary")
                    R.id.nav_more -> intent.putExtra("nav_tab", "more")
                }
                startActivity(intent)
                finish()
            }
        }
    }

    private fun setupAddTab() {
        binding.etDate.setText(selectedDate)
        binding.etDate.setOnClickListener {
            showDatePicker()
        }

        binding.etType.setOnClickListener {
            showTypePicker()
        }

        binding.btnAdd.setOnClickListener {
            submit()
        }
    }

    private fun setupRecordsTab() {
        binding.rvEquipment.layoutManager = LinearLayoutManager(this)
        binding.rvEquipment.adapter = adapter

        binding.btnPrev.setOnClickListener {
            if (currentPage > 1) {
                currentPage -= 1
                refreshPage()
            } else {
                Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show()
            }
        }

        binding.btnNext.setOnClickListener {
            // With no records totalPages is 0, so 1 < 0 is false and the toast shows instead of
            // moving.
            if (currentPage < totalPages()) {
                currentPage += 1
                refreshPage()
            } else {
                Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun setupTabs() {
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        binding.layoutAdd.visibility = View.VISIBLE
                        binding.layoutRecords.visibility = View.GONE
                    }
                    else -> {
                        binding.layoutAdd.visibility = View.GONE
                        binding.layoutRecords.visibility = View.VISIBLE
                        // Every switch to the records tab reloads from the database and returns to
                        // page 1.
                        loadRecords()
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun showDatePicker() {
        val c = Calendar.getInstance()
        try {
            // A parse failure is swallowed and c keeps the current time.
            val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(selectedDate)
            currentDate?.let { c.time = it }
        } catch (_: Throwable) {}

        val view = layoutInflater.inflate(R.layout.dialog_date_picker, null)

        val npYear = view.findViewById<NumberPicker>(R.id.np_year)
        val npMonth = view.findViewById<NumberPicker>(R.id.np_month)
        val npDay = view.findViewById<NumberPicker>(R.id.np_day)

        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        npYear.minValue = 2000
        npYear.maxValue = currentYear
        npYear.value = c.get(Calendar.YEAR)
        // The wheel stops at the ends instead of wrapping from the current year back to 2000.
        npYear.wrapSelectorWheel = false

        npMonth.minValue = 1
        npMonth.maxValue = 12
        npMonth.value = c.get(Calendar.MONTH) + 1

        npDay.minValue = 1
        // The day range is 1 to 31 for every month, and the value goes to
        // DateUtils.formatPickedDate exactly as picked.
        npDay.maxValue = 31
        npDay.value = c.get(Calendar.DAY_OF_MONTH)

        val dialog = AlertDialog.Builder(this)
            .setTitle("选择日期")
            .setView(view)
            .create()

        dialog.show()

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }

        view.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            selectedDate = DateUtils.formatPickedDate(npYear.value, npMonth.value, npDay.value)
            binding.etDate.setText(selectedDate)
            dialog.dismiss()
        }

        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        // The window is sized after show(). The width is 85% of the screen, so a 1080 px wide
        // screen gives 918 px.
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun showTypePicker() {
        val view = layoutInflater.inflate(R.layout.dialog_type_picker, null)
        val listView = view.findViewById<GridView>(R.id.list)
        val adapter = ArrayAdapter(this, R.layout.item_type_picker, R.id.text, equipmentTypes)
        listView.adapter = adapter

        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .create()

        dialog.show()

        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        // 70% of the screen width, so 1080 px gives 756 px.
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.7).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)

        view.findViewById<View>(R.id.btn_close).setOnClickListener {
            dialog.dismiss()
        }

        listView.setOnItemClickListener { _, _, position, _ ->
            selectedType = equipmentTypes[position]
            binding.etType.setText(selectedType)
            dialog.dismiss()
        }
    }

    private fun submit() {
        val brand = binding.etBrand.text?.toString()?.trim().orEmpty()
        // Cost is kept as the trimmed text with no numeric check. loadRecords counts text it
        // cannot parse as 0.
        val cost = binding.etCost.text?.toString()?.trim().orEmpty()

        if (brand.isBlank() || cost.isBlank()) {
            Toast.makeText(this, "请填写完整的费用信息", Toast.LENGTH_SHORT).show()
            return
        }

        val record = ModificationRecord(
            date = selectedDate,
            type = selectedType,
            brand = brand,
            cost = cost
        )

        lifecycleScope.launch {
            val app = MotoApp.get(this@EquipmentActivity)
            try {
                app.database.modificationRecordDao().insert(record)
            } catch (_: Throwable) {
                // A cancelled save stops here. Otherwise the form keeps what was typed, so the
                // record can be saved again.
                ensureActive()
                Toast.makeText(this@EquipmentActivity, "保存失败", Toast.LENGTH_SHORT).show()
                return@launch
            }
            Toast.makeText(this@EquipmentActivity, "已保存", Toast.LENGTH_SHORT).show()

            // After a successful save, brand, cost and the type field are cleared and the date
            // goes back to today.
            binding.etBrand.text?.clear()
            binding.etCost.text?.clear()
            binding.etType.setText("")
            selectedDate = DateUtils.getCurrentDate()
            binding.etDate.setText(selectedDate)

            // Reloading refreshes the total and jumps back to page 1, where the new record can be
            // seen.
            loadRecords()
        }
    }

    private fun loadRecords() {
        lifecycleScope.launch {
            val app = MotoApp.get(this@EquipmentActivity)
            // If the query fails, the list is empty, so the total shows 0.00 and the page label
            // shows 1/1.
            allRecords = try {
                app.database.modificationRecordDao().getAllOnce()
            } catch (_: Throwable) {
                emptyList()
            }

            var sum = 0.0
            for (r in allRecords) {
                // For example, costs "12.5", "abc" and "30" add up to 42.5, shown as 42.50.
                sum += (r.cost.toDoubleOrNull() ?: 0.0)
            }
            binding.tvTotalCost.text = DecimalFormat("0.00").format(sum)

            // The page is reset because the new list may have fewer pages than the old one.
            currentPage = 1
            refreshPage()
        }
    }

    private fun refreshPage() {
        // For example, 30 records on page 3 give fromIndex 24 and toIndex min(36, 30) = 30, which
        // is 6 rows.
        val fromIndex = (currentPage - 1) * pageSize
        val toIndex = min(fromIndex + pageSize, allRecords.size)
        // An empty list gives fromIndex 0, which is outside 0 until 0, so an empty page is
        // submitted instead of calling subList.
        val page = if (fromIndex in 0 until allRecords.size) {
            allRecords.subList(fromIndex, toIndex)
        } else emptyList()
        adapter.submitList(page)
        // coerceAtLeast makes an empty list read 1/1 rather than 1/0.
        binding.tvPageInfo.text = "$currentPage/${totalPages().coerceAtLeast(1)}"
    }

    private fun totalPages(): Int {
        if (allRecords.isEmpty()) return 0
        // This is ceiling division. For example, 25 records give (25 + 11) / 12 = 3 pages.
        return (allRecords.size + pageSize - 1) / pageSize
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow just closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
