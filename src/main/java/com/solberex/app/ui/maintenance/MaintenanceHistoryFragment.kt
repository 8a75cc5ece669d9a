/*
 * Shows maintenance records twelve per page, newest first, with summary figures, and lets a long
 * press delete a record after a confirmation dialog. Each resume, and each delete, reloads every
 * record through the DAO, sorts them into allRecords, goes back to page one, redraws the page and
 * stats, and saves the next due mileage. The paging buttons and refreshPage share allRecords and
 * currentPage. Work runs in the view lifecycle scope, so binding is only read while the view
 * exists.
 */
package com.solberex.app.ui.maintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.solberex.app.MotoApp
import com.solberex.app.data.model.MaintenanceRecord
import com.solberex.app.databinding.FragmentMaintenanceHistoryBinding
import java.text.DecimalFormat
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class MaintenanceHistoryFragment : Fragment() {
    private var _binding: FragmentMaintenanceHistoryBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only view-lifetime code may
     * use it.
     */
    private val binding get() = _binding!!

    private val adapter by lazy { MaintenanceAdapter() }

    private val pageSize = 12
    /**
     * One-based, so page 1 starts at index 0.
     */
    private var currentPage = 1
    private var allRecords: List<MaintenanceRecord> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMaintenanceHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rvMaintenance.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMaintenance.adapter = adapter

        // 长按删除
        adapter.setOnItemLongClickListener { record ->
            confirmDelete(record)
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
            // With no records this is 0, so the next button always shows the last-page toast.
            val total = totalPages()
            if (currentPage < total) {
                currentPage++
                refreshPage()
            } else {
                Toast.makeText(requireContext(), "已经是最后一页", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    fun reload() {
        // The coroutine is tied to the view, not the fragment, and is cancelled in onDestroyView
        // along with the binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val app = MotoApp.get(requireContext())

            // 读取失败时按空列表处理
            val list = runCatching { app.database.maintenanceRecordDao().getAllOnce() }
                .getOrElse { emptyList() }
            // Leaving the screen cancels the load, which ends here before the binding is touched.
            ensureActive()

            // The first element is the newest date, with ties going to the highest mileage.
            // Mileage that does not parse counts as 0.
            allRecords = list.sortedWith(
                compareByDescending<MaintenanceRecord> { it.date }
                    .thenByDescending { it.mileage.toDoubleOrNull() ?: 0.0 }
            )

            // Page one is always reset, because a shorter list could leave the old page past the
            // end.
            currentPage = 1
            refreshPage()
            updateStats()

            // 同步到 PreferenceManager/GlobalData
            if (allRecords.isNotEmpty()) {
                val last = allRecords.first()
                // Mileage "12000" with interval 3000 gives "15000". Unparseable mileage gives "0"
                // without adding the interval.
                val nextKm = last.mileage.toDoubleOrNull()?.plus(last.interval) ?: 0.0
                val value = DecimalFormat("0").format(nextKm)
                app.preferenceManager.nextMaintenanceMileage = value
                MotoApp.GlobalData.nextMaintenanceMileage = value
                // The dismissed flag is cleared each time a new due mileage is written, but only
                // when records exist.
                app.preferenceManager.maintenanceReminderDismissed = false
            }
        }
    }

    private fun refreshPage() {
        // With 30 records, page 3 gives from 24 and to 30, so six items. With an empty list, from
        // 0 is out of range and the page is empty.
        val from = (currentPage - 1) * pageSize
        val to = minOf(from + pageSize, allRecords.size)
        val page = if (from in 0 until allRecords.size) allRecords.subList(from, to) else emptyList()
        adapter.submitList(page)

        // Coercing to at least 1 makes an empty list show "1/1" instead of "1/0".
        binding.tvPageInfo.text = "$currentPage/${totalPages().coerceAtLeast(1)}"
    }

    private fun totalPages(): Int {
        if (allRecords.isEmpty()) return 0
        // This is ceiling division: 25 records gives (25 + 11) / 12 = 3 pages.
        return (allRecords.size + pageSize - 1) / pageSize
    }

    private fun updateStats() {
        binding.tvMaintenanceCount.text = allRecords.size.toString()
        if (allRecords.isNotEmpty()) {
            binding.tvLastDate.text = allRecords.first().date
            val lastMileage = allRecords.first().mileage.toDoubleOrNull() ?: 0.0
            val nextMileage = lastMileage + allRecords.first().interval
            binding.tvNextMileage.text = DecimalFormat("0").format(nextMileage)
        } else {
            binding.tvLastDate.text = "--"
            binding.tvNextMileage.text = "--"
        }
        // Sums every record's cost, not just the current page, and prints it with two decimals.
        val totalCost = allRecords.sumOf { it.cost }
        binding.tvTotalCost.text = DecimalFormat("0.00").format(totalCost)
    }

    private fun confirmDelete(record: MaintenanceRecord) {
        AlertDialog.Builder(requireContext())
            .setTitle("删除确认")
            .setMessage("确定要删除 ${record.date} 的保养记录吗？")
            .setPositiveButton("删除") { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch {
                    val app = MotoApp.get(requireContext())
                    // Any failure in delete is caught here, so the toast and reload still run. The
                    // list then shows whatever the database holds.
                    runCatching { app.database.maintenanceRecordDao().delete(record) }
                    Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
                    reload()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
