/*
 * Shows a month grid, the latest notices and a daily sentence. loadCalendar rebuilds the grid from
 * the current year and month plus the sets of dates that have fuel records or diary entries. It
 * runs on resume, when the tab is shown again, on month changes and after a diary save or delete.
 * Tapping a date opens a dialog that reads, saves or deletes that day's entry through the diary
 * DAO. Notices and the sentence load once per view.
 */
package com.solberex.app.ui.diary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.data.model.DiaryEntry
import com.solberex.app.databinding.FragmentDiaryBinding
import com.solberex.app.network.ApiClient
import com.solberex.app.network.DataLoadManager
import java.util.Calendar
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * 日记模块：月历（加油日、日记日标记），点日期写/改/删当天日记；最新通知列表；每日一句。
 */
class DiaryFragment : Fragment() {

    private var _binding: FragmentDiaryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * today is read once, when the fragment is created. It sets the first month shown and is
     * passed to CalendarAdapter as the current day.
     */
    private val today = Calendar.getInstance()
    private var year = today.get(Calendar.YEAR)
    // 1-based month, as CalendarAdapter expects
    private var month = today.get(Calendar.MONTH) + 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDiaryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Notices and the sentence load here only, once per view. The calendar is left to
        // onResume, which also runs every time the screen comes back.
        binding.btnPrevMonth.setOnClickListener { moveMonth(-1) }
        binding.btnNextMonth.setOnClickListener { moveMonth(1) }
        loadNotices()
        loadDailySentence()
    }

    override fun onResume() {
        super.onResume()
        // 返回时刷新标记（例如刚加过油）
        loadCalendar()
    }

    // MainActivity 切换 Tab 用 hide/show，不走 onResume
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) loadCalendar()
    }

    /**
     * Wraps across year ends. From January, delta -1 gives 0, which becomes December of the
     * previous year; from December, +1 gives 13, which becomes January of the next year.
     */
    private fun moveMonth(delta: Int) {
        month += delta
        if (month < 1) { month = 12; year-- }
        if (month > 12) { month = 1; year++ }
        loadCalendar()
    }

    private fun loadCalendar() {
        // The title changes at once, before the dates finish loading.
        binding.tvMonthTitle.text = "${year}年${month}月"
        viewLifecycleOwner.lifecycleScope.launch {
            val app = MotoApp.get(requireContext())
            // 两个集合都是 yyyy-MM-dd，与 CalendarAdapter 生成的日期键一致
            val fuelDates = runCatching { app.database.fuelRecordDao().getAllOnce().map { it.date } }
                .getOrDefault(emptyList()).toSet()
            // A failed DAO read counts as no dates, so the grid still draws, just without markers.
            val diaryDates = runCatching { app.database.diaryDao().getAllOnce().map { it.date } }
                .getOrDefault(emptyList()).toSet()
            // Leaving the screen cancels the load, which ends here before the binding is touched.
            ensureActive()
            // Each call installs a new adapter. Tapping a date cell hands its date key to
            // showDiaryDialog.
            binding.gvCalendar.adapter = CalendarAdapter(
                requireContext(), year, month,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH),
                fuelDates, diaryDates
            ) { date -> showDiaryDialog(date) }
        }
    }

    private fun showDiaryDialog(date: String) {
        val dao = MotoApp.get(requireContext()).database.diaryDao()
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed lookup is treated as no entry, so the dialog opens empty and without a
            // delete button.
            val entry = runCatching { dao.getByDate(date) }.getOrNull()
            val dialogView = layoutInflater.inflate(R.layout.dialog_diary, null)
            val etContent = dialogView.findViewById<EditText>(R.id.et_content)
            val btnDelete = dialogView.findViewById<TextView>(R.id.btn_delete)
            dialogView.findViewById<TextView>(R.id.tv_title).text = date
            etContent.setText(entry?.content.orEmpty())
            // 当天没有日记时无可删除
            btnDelete.visibility = if (entry != null) View.VISIBLE else View.GONE

            val dialog = AlertDialog.Builder(requireContext()).setView(dialogView).create()
            dialogView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
            dialogView.findViewById<TextView>(R.id.btn_save).setOnClickListener {
                // Content is trimmed, and a blank result keeps the dialog open with a hint instead
                // of saving.
                val content = etContent.text?.toString()?.trim().orEmpty()
                if (content.isBlank()) {
                    Toast.makeText(requireContext(), "请输入日记内容", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    // After the upsert, loadCalendar redraws so the date gains its diary marker.
                    runCatching { dao.upsert(DiaryEntry(date, content)) }
                    Toast.makeText(requireContext(), "日记已保存", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                    loadCalendar()
                }
            }
            btnDelete.setOnClickListener {
                viewLifecycleOwner.lifecycleScope.launch {
                    // entry!! holds here because the delete button is visible only when an entry
                    // was found.
                    runCatching { dao.delete(entry!!) }
                    Toast.makeText(requireContext(), "已删除", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                    loadCalendar()
                }
            }
            dialog.show()
            dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
            // The width is 85% of the screen, for example 918 px on a 1080 px display, and the
            // height wraps the content.
            dialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /** 最新通知：每条一行“标题\n发布时间”，无通知或请求失败时隐藏卡片 */
    private fun loadNotices() {
        viewLifecycleOwner.lifecycleScope.launch {
            val resp = runCatching { ApiClient.notifyApiService.list() }.getOrNull()
            // A failed request and a non-success code both end as an empty list, which hides the
            // card.
            val list = if (resp?.isSuccess == true) resp.data?.list.orEmpty() else emptyList()
            // Old rows are removed first so a reload does not duplicate them.
            binding.llNoticeList.removeAllViews()
            list.forEach { item ->
                binding.llNoticeList.addView(TextView(requireContext()).apply {
                    text = "${item.title.orEmpty()}\n${item.publishAt.orEmpty()}"
                    // The padding values are pixels, as setPadding takes.
                    setPadding(0, 8, 0, 8)
                })
            }
            binding.cardLatestNotice.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /** 每日一句：失败时保留布局中的默认文字 */
    private fun loadDailySentence() {
        viewLifecycleOwner.lifecycleScope.launch {
            // fetchDailyWord already returns null on failure. A null word or blank content leaves
            // the layout's own text in place.
            val word = runCatching { DataLoadManager.fetchDailyWord() }.getOrNull() ?: return@launch
            val content = word.content
            if (content.isNullOrBlank()) return@launch
            // The note, when present, goes on a second line under the content.
            binding.tvDailySentence.text = if (word.note.isNullOrBlank()) content else "$content\n${word.note}"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view; any later read through binding throws.
        _binding = null
    }
}
