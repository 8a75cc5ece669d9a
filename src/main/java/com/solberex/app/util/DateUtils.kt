/*
 * Formats the current time or a given instant with fixed SimpleDateFormat patterns, and does small
 * calendar arithmetic for picked dates and one-year periods. Each call builds its own formatter,
 * so the object holds only constant patterns and the weekday table, and no call depends on
 * another.
 */
package com.solberex.app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    private const val PATTERN_DISPLAY = "yyyy年M月d日 EEEE"
    private const val PATTERN_FILENAME = "yyyyMMdd_HHmmss"
    private const val PATTERN_STANDARD = "yyyy-MM-dd"
    private val WEEK_DAYS = arrayOf("日", "一", "二", "三", "四", "五", "六", "日")

    /** 返回当前日期，格式 yyyy-MM-dd */
    fun getCurrentDate(): String {
        return SimpleDateFormat(PATTERN_STANDARD, Locale.getDefault()).format(Date())
    }

    /**
     * 返回当前日期带星期的中文格式。
     */
    fun getCurrentDateFormatted(): String {
        return SimpleDateFormat(PATTERN_DISPLAY, Locale.CHINESE).format(Date())
    }

    /**
     * 将星期序号（1=周一 … 7=周日）转换为中文星期字符串，超出范围时按 1 处理。
     */
    fun getWeekDay(dayNumber: Int): String {
        // Values outside 1..7 fall back to Monday, so 0 or 8 both give "一", while 7 gives "日".
        val index = if (dayNumber in 1..7) dayNumber else 1
        return WEEK_DAYS[index]
    }

    /** 将毫秒时间戳格式化为可读日期字符串（含星期）。 */
    fun formatDateForDisplay(timestamp: Long): String {
        return SimpleDateFormat(PATTERN_DISPLAY, Locale.CHINESE)
            .format(Date(timestamp))
    }

    /**
     * 日期选择器选中的年月日拼成 yyyy-MM-dd。选择器的日固定为 1~31，超出当月天数时取当月最后一天，
     * 例如 2024 年 2 月 31 日得到 2024-02-29，4 月 31 日得到 04-30。
     */
    fun formatPickedDate(year: Int, month: Int, day: Int): String {
        // clear() drops the current day and time, so only the year and the zero-based month (month
        // - 1) decide the maximum; for 2023 and month 2 it is 28, so day 30 becomes 2023-02-28.
        val lastDay = Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
            .getActualMaximum(Calendar.DAY_OF_MONTH)
        return "%04d-%02d-%02d".format(year, month, minOf(day, lastDay))
    }

    /** 格式化为不含星期的文件名友好字符串 */
    fun formatDateForFilename(date: Date): String {
        return SimpleDateFormat(PATTERN_FILENAME, Locale.getDefault()).format(date)
    }

    /**
     * 由开始日期（yyyy-MM-dd）计算结束日期：开始日期 ＋ 1 年 － 1 天。
     * 注意：\"20250902\" 不是合法输入，会返回原值；调用方请传 2025-09-02 这类格式。
     */
    fun calculateEndDate(startDate: String): String {
        return runCatching {
            val sdf = SimpleDateFormat(PATTERN_STANDARD, Locale.getDefault())
            // A return inside the inline runCatching leaves calculateEndDate itself, and a string
            // not in yyyy-MM-dd form makes parse throw, which getOrDefault also turns into
            // startDate.
            val start = sdf.parse(startDate) ?: return startDate
            val calendar = Calendar.getInstance().apply {
                time = start
                add(Calendar.YEAR, 1)
                // For 2025-09-02, adding a year gives 2026-09-02 and subtracting a day gives
                // 2026-09-01.
                add(Calendar.DAY_OF_YEAR, -1)
            }
            sdf.format(calendar.time)
        }.getOrDefault(startDate)
    }
}
