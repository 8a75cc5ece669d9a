/*
 * Shows the fuel records as a paged list with summary figures and a trend chart, and lets the user
 * filter them by date and delete a record. Each load reads every record from the database, sorts
 * them newest first into allRecords and copies them to filteredRecords. The search button and the
 * date dialog replace filteredRecords with a substring match, reset to page one, and redraw the
 * page and stats. The list, page label and stats follow filteredRecords, while the chart always
 * uses allRecords. Long-pressing a row opens a detail dialog whose delete path asks for
 * confirmation, deletes through the DAO and reloads.
 */
package com.solberex.app.ui.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.data.model.FuelRecord
import com.solberex.app.data.model.Stats
import com.solberex.app.databinding.FragmentHistoryBinding
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * 历史记录模块：日期+查询、列表（长按详情+删除）、4列统计（总里程/总加油/总金额/平均油耗）、折线图、上一页/下一页（12条/页）。
 */
class HistoryFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window, so every view update must run while the view exists.
     */
    private var _binding: FragmentHistoryBinding? = null
    private val binding get() = _binding!!

    private val adapter by lazy { HistoryAdapter() }

    /**
     * allRecords holds everything from the last load, newest first; filteredRecords is the subset
     * shown in the list, page label and stats, in the same order.
     */
    private var allRecords: List<FuelRecord> = emptyList()
    private var filteredRecords: List<FuelRecord> = emptyList()
    private val pageSize = 12
    /**
     * A 1-based page index into filteredRecords, reset to 1 on every load and every new filter.
     */
    private var currentPage = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupListeners()
    }

    /**
     * Reloading on each resume makes the list pick up records that changed while this screen was
     * away.
     */
    override fun onResume() {
        super.onResume()
        loadRecords()
    }

    /** 记录添加后主动刷新一次 */
    fun refreshAfterAdd() {
        loadRecords()
    }

    private fun setupRecyclerView() {
        binding.rvRecords.layoutManager = LinearLayoutManager(requireContext())
        binding.rvRecords.adapter = adapter

        // A long press starts the detail, confirm, delete and reload chain for that record.
        adapter.setOnItemLongClickListener { record ->
            showDetailDialog(record)
        }
    }

    private fun setupListeners() {
        // 点击或获焦日期输入框打开日期选择弹窗
        binding.etSearch.setOnClickListener { showDatePicker() }
        binding.etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) showDatePicker()
        }

        binding.btnSearch.setOnClickListener {
            // Matching is a substring test on the date text, so a partial entry such as 2023-05
            // keeps every record whose date contains it; a blank entry restores the full list.
            val q = binding.etSearch.text?.toString().orEmpty().trim()
            filteredRecords = if (q.isBlank()) allRecords else allRecords.filter { it.date.contains(q) }
            currentPage = 1
            refreshPage()
            updateStats()
        }
        binding.btnPrev.setOnClickListener {
            if (currentPage > 1) {
                currentPage--
                refreshPage()
            } else {
                Toast.makeText(requireContext(), "已经是第一页", Toast.LENGTH_SHORT).show()
            }
        }
        binding.btnNext.setOnClickListener {
            // With no filtered records totalPages is 0, so Next shows the last-page toast instead
            // of advancing.
            val totalPages = totalPages()
            if (currentPage < totalPages) {
                currentPage++
                refreshPage()
            } else {
                Toast.makeText(requireContext(), "已经是最后一页", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 显示自写简洁日期选择弹窗（NumberPicker 年份/月/日），初始为输入框当前内容或今天。
     */
    private fun showDatePicker() {
        // 解析当前输入框中的日期，无效则用今天
        val cal = Calendar.getInstance()
        val current = binding.etSearch.text?.toString().orEmpty().trim()
        if (current.isNotBlank()) {
            try {
                // Text that does not fit the pattern throws and is ignored, keeping today;
                // SimpleDateFormat is lenient by default, so an out-of-range value like 2023-13-01
                // rolls forward rather than failing.
                val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(current)
                if (parsed != null) cal.time = parsed
            } catch (_: Throwable) {}
        }

        val dialogView = layoutInflater.inflate(R.layout.dialog_date_picker, null)
        val npYear = dialogView.findViewById<NumberPicker>(R.id.np_year)
        val npMonth = dialogView.findViewById<NumberPicker>(R.id.np_month)
        val npDay = dialogView.findViewById<NumberPicker>(R.id.np_day)

        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Years run from 2000 up to the current year, and the wheel does not wrap past these ends.
        npYear.minValue = 2000
        npYear.maxValue = currentYear
        npYear.value = cal.get(Calendar.YEAR)
        npYear.wrapSelectorWheel = false

        npMonth.minValue = 1
        npMonth.maxValue = 12
        // Calendar months are 0-based, so 1 is added to match the 1..12 picker.
        npMonth.value = cal.get(Calendar.MONTH) + 1

        npDay.minValue = 1
        npDay.maxValue = 31
        npDay.value = cal.get(Calendar.DAY_OF_MONTH)

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("选择日期")
            .setView(dialogView)
            .create()

        dialog.show()

        // 设置取消/确定按钮点击
        dialogView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val y = npYear.value
            val m = npMonth.value
            val d = npDay.value
            // Zero-pads to yyyy-MM-dd; for example, 2023, 5 and 7 become 2023-05-07.
            val dateStr = "%04d-%02d-%02d".format(y, m, d)
            binding.etSearch.setText(dateStr)
            // 自动过滤结果
            filteredRecords = allRecords.filter { it.date.contains(dateStr) }
            currentPage = 1
            refreshPage()
            updateStats()
            dialog.dismiss()
        }

        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        // 根据屏幕宽度设置弹窗宽度（约占 85%）
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun loadRecords() {
        viewLifecycleOwner.lifecycleScope.launch {
            val app = MotoApp.get(requireContext())
            val list = try {
                app.database.fuelRecordDao().getAllOnce()
            } catch (_: Throwable) {
                emptyList()
            }
            // Leaving the screen cancels the load, which ends here before the binding is touched.
            ensureActive()
            // Sorts by newest date first and, for the same date, by higher mileage first;
            // calculateStats relies on the first entry being the latest when it drops that entry.
            allRecords = list.sortedWith(compareByDescending<FuelRecord> { it.date }.thenByDescending { it.mileage })
            filteredRecords = allRecords
            currentPage = 1
            refreshPage()
            updateStats()
            updateChart()
        }
    }

    private fun updateChart() {
        // 取最近若干条记录展示（时间从旧到新排列以得到时间序列）
        val recent = allRecords.sortedBy { it.date }.takeLast(8)
        if (recent.isEmpty()) {
            // An empty list still calls setData so the chart clears its previous series.
            binding.chartTrend.setData(emptyList(), emptyList(), emptyList())
            return
        }
        val labels = recent.map { it.date }
        val prices = recent.map { it.unitPrice.toFloat() }
        val consumptions = recent.map { it.kmPerLitre.toFloat() }
        binding.chartTrend.setData(labels, prices, consumptions)
    }

    private fun refreshPage() {
        // For 30 records on page 3, from is 24 and to is min(36, 30) = 30, so the page holds 6
        // rows.
        val from = (currentPage - 1) * pageSize
        val to = minOf(from + pageSize, filteredRecords.size)
        // The range check gives an empty page when from is past the end, as with an empty list
        // where from is 0.
        val page = if (from in 0 until filteredRecords.size) filteredRecords.subList(from, to) else emptyList()
        adapter.submitList(page)
        // coerceAtLeast keeps the label at 1/1 when there are no records, rather than 1/0.
        binding.tvPageInfo.text = "$currentPage/${totalPages().coerceAtLeast(1)}"
    }

    private fun totalPages(): Int {
        if (filteredRecords.isEmpty()) return 0
        // Ceiling division: 25 records give (25 + 11) / 12 = 3 pages.
        return (filteredRecords.size + pageSize - 1) / pageSize
    }

    private fun updateStats() {
        val stats = calculateStats(filteredRecords)
        binding.tvTotalMileage.text = stats.totalMileage
        binding.tvTotalQuantity.text = stats.totalQuantity
        binding.tvTotalAmount.text = stats.totalAmount
        binding.tvAvgConsumption.text = stats.avgConsumption
    }

    private fun calculateStats(records: List<FuelRecord>): Stats {
        if (records.isEmpty()) return Stats()
        // Distance is the spread of odometer readings, not a sum.
        val totalMileage = records.maxOf { it.mileage } - records.minOf { it.mileage }
        val totalQuantity = records.sumOf { it.quantity }
        val totalAmount = records.sumOf { it.amount }
        // 平均油耗：所有加油量/累计里程，排除最近一条（时间/里程最大）的加油量
        val quantityExcludingLast = records.drop(1).sumOf { it.quantity }
        // The guard makes one record, or readings with equal mileage, yield 0.00 instead of
        // dividing by zero.
        val avgConsumption = if (totalMileage > 0) (quantityExcludingLast / totalMileage) * 100 else 0.0
        return Stats(
            totalMileage = DecimalFormat("0").format(totalMileage),
            totalQuantity = DecimalFormat("0.00").format(totalQuantity),
            totalAmount = DecimalFormat("0.00").format(totalAmount),
            avgConsumption = DecimalFormat("0.00").format(avgConsumption)
        )
    }

    private fun showDetailDialog(record: FuelRecord) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_fuel_detail, null)

        dialogView.findViewById<TextView>(R.id.tv_detail_date).text = record.date
        // Mileage is shown without decimals; the other amounts are shown with two.
        dialogView.findViewById<TextView>(R.id.tv_detail_mileage).text = "%.0f".format(record.mileage) + " Km"
        dialogView.findViewById<TextView>(R.id.tv_detail_quantity).text = "%.2f".format(record.quantity) + " L"
        dialogView.findViewById<TextView>(R.id.tv_detail_amount).text = "%.2f".format(record.amount) + " 元"
        dialogView.findViewById<TextView>(R.id.tv_detail_unit_price).text = "%.2f".format(record.unitPrice) + " 元/L"
        dialogView.findViewById<TextView>(R.id.tv_detail_km_per_litre).text = "%.2f".format(record.kmPerLitre) + " Km/L"

        val dialog = AlertDialog.Builder(requireContext())
            .setView(dialogView)
            .create()

        dialogView.findViewById<TextView>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
        // Closes the detail dialog first, then opens the confirmation as a separate dialog.
        dialogView.findViewById<TextView>(R.id.btn_delete).setOnClickListener {
            dialog.dismiss()
            confirmDelete(record)
        }

        dialog.show()
        // The background and width are set on the window after show().
        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
        dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun confirmDelete(record: FuelRecord) {
        AlertDialog.Builder(requireContext())
            .setTitle("删除确认")
            .setMessage("确定要删除 ${record.date} 的加油记录吗？")
            .setPositiveButton("删除") { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        MotoApp.get(requireContext()).database.fuelRecordDao().delete(record)
                    } catch (_: Throwable) {
                        // If the view was destroyed during the delete, ensureActive rethrows the
                        // cancellation here, so no toast uses a detached context.
                        ensureActive()
                        Toast.makeText(requireContext(), "删除失败", Toast.LENGTH_SHORT).show()
                        return@launch
                    }
                    Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
                    // Reloading resets to page one and refreshes the list, stats and chart from
                    // the database.
                    loadRecords()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view; coroutines in viewLifecycleOwner's
        // scope are cancelled with it.
        _binding = null
    }
}
