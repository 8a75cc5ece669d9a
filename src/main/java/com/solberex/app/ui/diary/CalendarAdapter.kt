/*
 * Draws one month as a grid of cells, with blank cells before day 1 so that the 1st falls in its
 * Monday-first weekday column. Construction sets a shared Calendar to the 1st of the month (month
 * is 1-based) to fix the day count and the leading offset. Each getView turns its position into a
 * day and formats it through that same Calendar. It checks the yyyy-MM-dd string against the fuel
 * and diary date sets to show dots, highlights today, and hands the string back on click.
 */
package com.solberex.app.ui.diary

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import com.solberex.app.R
import com.solberex.app.databinding.ItemCalendarDayBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CalendarAdapter(
    private val context: Context,
    private val year: Int,
    private val month: Int,
    private val todayYear: Int,
    private val todayMonth: Int,
    private val todayDay: Int,
    private val fuelDates: Set<String>,
    private val diaryDates: Set<String>,
    private val onDateClickListener: (String) -> Unit
) : BaseAdapter() {

    private val calendar: Calendar = Calendar.getInstance().apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month - 1)
        set(Calendar.DAY_OF_MONTH, 1)
    }

    private val daysInMonth: Int = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    // 以周一为一周首日，计算当月 1 号前的空白格数
    private val firstDayOffset: Int = (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7
    private val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * No trailing blanks are added: if the 1st is a Sunday the offset is 6, so a 31-day month
     * gives 37 cells.
     */
    private val totalCells: Int = firstDayOffset + daysInMonth

    override fun getCount(): Int = totalCells

    override fun getItem(position: Int): Any? = null

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // ViewBinding 版本的 ViewHolder 替代创建方式
        val holder: ItemCalendarDayBinding
        // The binding is kept in the root's tag, so a recycled convertView can be rebound without
        // inflating it again.
        val view: View = if (convertView == null) {
            // 首次创建：通过 ViewBinding 填充布局
            holder = ItemCalendarDayBinding.inflate(LayoutInflater.from(context), parent, false)
            holder.root.tag = holder
            holder.root
        } else {
            // 复用：直接获取已绑定的 Binding 实例
            holder = convertView.tag as ItemCalendarDayBinding
            holder.root
        }

        val cellIndex = position - firstDayOffset
        // Both branches set every field, because a recycled cell may still show an earlier day,
        // background or dots.
        if (position < firstDayOffset || cellIndex >= daysInMonth) {
            // 非当月日期：不可点击的空单元格
            holder.tvDay.text = ""
            holder.vBackground.background = null
            holder.dotFuel.visibility = View.GONE
            holder.dotNote.visibility = View.GONE
            holder.root.isClickable = false
        } else {
            // With an offset of 6, position 6 gives cellIndex 0 and therefore day 1.
            val day = cellIndex + 1
            holder.tvDay.text = day.toString()
            holder.root.isClickable = true

            val dateStr = buildDateStr(year, month, day)
            val isToday = year == todayYear && month == todayMonth && day == todayDay

            // 今日高亮：圆形背景
            if (isToday) {
                val bg = GradientDrawable()
                bg.shape = GradientDrawable.OVAL
                bg.setColor(ContextCompat.getColor(context, R.color.color_calendar_today))
                holder.vBackground.background = bg
            } else {
                holder.vBackground.background = null
            }

            // 底部圆点标记（加油、笔记）
            holder.dotFuel.visibility = if (fuelDates.contains(dateStr)) View.VISIBLE else View.GONE
            holder.dotNote.visibility = if (diaryDates.contains(dateStr)) View.VISIBLE else View.GONE

            // 设置点击事件回调
            holder.root.setOnClickListener {
                onDateClickListener.invoke(dateStr)
            }
        }
        return view
    }

    /** 拼接日期字符串 yyyy-MM-dd */
    private fun buildDateStr(y: Int, m: Int, d: Int): String {
        // This moves the shared calendar away from the 1st; daysInMonth and firstDayOffset were
        // computed at construction, so they do not change.
        calendar.set(Calendar.YEAR, y)
        calendar.set(Calendar.MONTH, m - 1)
        calendar.set(Calendar.DAY_OF_MONTH, d)
        return sdf.format(calendar.time)
    }
}
