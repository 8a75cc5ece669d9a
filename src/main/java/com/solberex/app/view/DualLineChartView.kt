/*
 * Draws up to eight dated values of three series as smoothed, translucent-filled lines with dots
 * and short date labels. setData trims and stores the dates and the first two series, derives the
 * third as 100 divided by each value of the second, and invalidates. onDraw lays out a padded plot
 * area, scales each series to its own minimum and maximum, and hands the points to drawSmoothLine,
 * which rebuilds two shared Path objects per series. Green is painted first and red last, so red
 * ends up on top, and a lone date takes a separate centred-dot branch.
 */
package com.solberex.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * 三折线走势图：价格（红色）+ 消耗金额（蓝色）+ 比率（绿色）
 * 最多只显示8个数据点
 */
class DualLineChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Caps how many leading entries setData keeps; later entries in the input lists are
         * dropped.
         */
        private const val MAX_POINTS = 8

        private val COLOR_RED = Color.parseColor("#E63946")
        private val COLOR_BLUE = Color.parseColor("#2563EB")
        private val COLOR_GREEN = Color.parseColor("#1B5E20")
        private val COLOR_GRID = Color.parseColor("#EFEFEF")
        private val COLOR_LABEL = Color.parseColor("#999999")
    }

    private var dates: List<String> = emptyList()
    private var redValues: List<Float> = emptyList()
    private var blueValues: List<Float> = emptyList()
    private var greenValues: List<Float> = emptyList()

    private val redPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = COLOR_RED
        style = Paint.Style.STROKE
        strokeWidth = 2.5f
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private val bluePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = COLOR_BLUE
        style = Paint.Style.STROKE
        strokeWidth = 2.5f
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private val greenPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = COLOR_GREEN
        style = Paint.Style.STROKE
        strokeWidth = 2.5f
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }
    private val redDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = COLOR_RED
        style = Paint.Style.FILL
    }
    private val blueDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = COLOR_BLUE
        style = Paint.Style.FILL
    }
    private val greenDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = COLOR_GREEN
        style = Paint.Style.FILL
    }
    /**
     * The three white paints are drawn under each coloured dot at a larger radius, leaving a white
     * ring around it.
     */
    private val redDotStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val blueDotStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val greenDotStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = COLOR_GRID
        style = Paint.Style.STROKE
        strokeWidth = 1f
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = COLOR_LABEL
        // Scaled by screen density so the label size is 10 in density-independent units.
        textSize = 10f * resources.displayMetrics.density
        textAlign = Paint.Align.CENTER
    }
    private val redFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // The eight-digit form puts alpha first, so these fills are translucent versions of the
        // line colours.
        color = Color.parseColor("#1AE63946")
        style = Paint.Style.FILL
    }
    private val blueFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1A2563EB")
        style = Paint.Style.FILL
    }
    private val greenFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1A1B5E20")
        style = Paint.Style.FILL
    }

    /**
     * Shared by every drawSmoothLine call and reset at its start, so the series must be drawn one
     * after another.
     */
    private val chartPath = Path()
    private val fillPath = Path()

    /**
     * 设置三族数据：日期、价格（红线）、消耗金额（蓝线）
     */
    fun setData(dateList: List<String>, priceList: List<Float>, consumptionList: List<Float>) {
        // The date count alone sets the length, so 12 dates keep 8 entries and 5 dates keep 5.
        val count = minOf(dateList.size, MAX_POINTS)
        if (count <= 0) {
            // greenValues is left as it was here, but onDraw stops on the empty dates and never
            // reads it.
            dates = emptyList(); redValues = emptyList(); blueValues = emptyList()
            invalidate(); return
        }
        dates = dateList.take(count)
        redValues = priceList.take(count)
        blueValues = consumptionList.take(count)
        // 绿色 = 100/消耗金额（消耗越低绿色越高）
        greenValues = blueValues.map { if (it > 0f) 100f / it else 0f }
        // Schedules onDraw; nothing is drawn directly here.
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // redValues and blueValues are non-empty past this point, and greenValues has the same
        // size as blueValues, so the minOrNull and maxOrNull fallbacks below are not reached.
        if (dates.isEmpty() || redValues.isEmpty() || blueValues.isEmpty()) return

        val w = width.toFloat()
        val h = height.toFloat()
        val d = resources.displayMetrics.density
        val padL = 12f * d
        val padR = 12f * d
        val padT = 12f * d
        // The larger bottom padding leaves room for the date labels drawn 18 density units under
        // the plot bottom.
        val padB = 28f * d
        val chartL = padL
        val chartR = w - padR
        val chartT = padT
        val chartB = h - padB
        val chartW = chartR - chartL
        val chartH = chartB - chartT

        // 网格线
        for (i in 0..2) {
            // i of 0, 1 and 2 gives lines at the top, middle and bottom of the plot area.
            val y = chartT + chartH * i / 2f
            canvas.drawLine(chartL, y, chartR, y, gridPaint)
        }
        canvas.drawLine(chartL, chartT, chartL, chartB, gridPaint)
        canvas.drawLine(chartR, chartT, chartR, chartB, gridPaint)

        // One point has no spacing to divide by, so it is centred and drawn without lines.
        if (dates.size == 1) {
            drawSinglePoint(canvas, chartL + chartW / 2f, chartT + chartH / 2f)
            drawDateLabels(canvas, chartB, listOf(chartL + chartW / 2f))
            return
        }

        // Points span the full width from edge to edge: a width of 300 with 4 dates gives a step
        // of 100 and x at chartL, +100, +200, +300.
        val stepX = chartW / (dates.size - 1)
        val xList = (0 until dates.size).map { chartL + it * stepX }

        // 每条线独立 Y 轴
        val minR = redValues.minOrNull() ?: 0f
        val maxR = redValues.maxOrNull() ?: 1f
        // The floor stops a division by zero when every value is equal; the numerator is then 0,
        // so all points sit on the bottom line.
        val rangeR = (maxR - minR).coerceAtLeast(0.0001f)

        val minB = blueValues.minOrNull() ?: 0f
        val maxB = blueValues.maxOrNull() ?: 1f
        val rangeB = (maxB - minB).coerceAtLeast(0.0001f)

        val minG = greenValues.minOrNull() ?: 0f
        val maxG = greenValues.maxOrNull() ?: 1f
        val rangeG = (maxG - minG).coerceAtLeast(0.0001f)

        val dotR = 3.5f * d

        // 绿色（底层）
        drawSmoothLine(canvas, xList, greenValues, minG, rangeG, chartH, greenPaint, greenFillPaint, chartB)
        // y follows the same mapping drawSmoothLine uses, so each dot lands on its curve: the
        // minimum maps to chartB and the maximum to chartT.
        greenValues.forEachIndexed { i, v ->
            val y = chartB - ((v - minG) / rangeG) * chartH
            canvas.drawCircle(xList[i], y, dotR + 1.5f * d, greenDotStrokePaint)
            canvas.drawCircle(xList[i], y, dotR, greenDotPaint)
        }

        // 蓝色（中层）
        drawSmoothLine(canvas, xList, blueValues, minB, rangeB, chartH, bluePaint, blueFillPaint, chartB)
        blueValues.forEachIndexed { i, v ->
            val y = chartB - ((v - minB) / rangeB) * chartH
            canvas.drawCircle(xList[i], y, dotR + 1.5f * d, blueDotStrokePaint)
            canvas.drawCircle(xList[i], y, dotR, blueDotPaint)
        }

        // 红色（顶层）
        drawSmoothLine(canvas, xList, redValues, minR, rangeR, chartH, redPaint, redFillPaint, chartB)
        redValues.forEachIndexed { i, v ->
            val y = chartB - ((v - minR) / rangeR) * chartH
            canvas.drawCircle(xList[i], y, dotR + 1.5f * d, redDotStrokePaint)
            canvas.drawCircle(xList[i], y, dotR, redDotPaint)
        }

        // Drawn last, below chartB, so nothing overlaps the labels.
        drawDateLabels(canvas, chartB, xList)
    }

    private fun drawSmoothLine(
        canvas: Canvas, xList: List<Float>, values: List<Float>,
        vMin: Float, vRange: Float, chartH: Float,
        linePaint: Paint, fillPaint: Paint, chartB: Float
    ) {
        // A curve needs two points; shorter lists draw no line or fill.
        if (values.size < 2) return
        val pts = values.mapIndexed { i, v ->
            floatArrayOf(xList[i], chartB - ((v - vMin) / vRange) * chartH)
        }

        // The fill outline starts on the bottom edge under the first point, rises to it, and then
        // follows the same curves as the line.
        fillPath.reset()
        fillPath.moveTo(pts[0][0], chartB)
        fillPath.lineTo(pts[0][0], pts[0][1])

        chartPath.reset()
        chartPath.moveTo(pts[0][0], pts[0][1])

        for (i in 0 until pts.size - 1) {
            // The ends repeat their own point as the missing neighbour, so the first and last
            // segments keep their end tangent inside the data.
            val p0 = if (i > 0) pts[i - 1] else pts[i]
            val p1 = pts[i]
            val p2 = pts[i + 1]
            val p3 = if (i + 2 < pts.size) pts[i + 2] else p2

            // Each control point moves one sixth of the neighbour-to-neighbour difference: with
            // p0=(0,100), p1=(100,50) and p2=(200,80), cp1 is (133.3, 46.7).
            val cp1x = p1[0] + (p2[0] - p0[0]) / 6f
            val cp1y = p1[1] + (p2[1] - p0[1]) / 6f
            val cp2x = p2[0] - (p3[0] - p1[0]) / 6f
            val cp2y = p2[1] - (p3[1] - p1[1]) / 6f

            chartPath.cubicTo(cp1x, cp1y, cp2x, cp2y, p2[0], p2[1])
            fillPath.cubicTo(cp1x, cp1y, cp2x, cp2y, p2[0], p2[1])
        }

        // Dropping to the bottom edge under the last point and closing gives the area between the
        // curve and the bottom.
        fillPath.lineTo(pts.last()[0], chartB)
        fillPath.close()

        // The fill goes first so the line stays visible above its own translucent area.
        canvas.drawPath(fillPath, fillPaint)
        canvas.drawPath(chartPath, linePaint)
    }

    /**
     * Without ranges to scale by, the three dots are stacked vertically around the centre: blue 10
     * density units higher, green 10 lower.
     */
    private fun drawSinglePoint(canvas: Canvas, x: Float, y: Float) {
        val d = resources.displayMetrics.density
        val dotR = 3.5f * d
        // 红色
        canvas.drawCircle(x, y, dotR + 1.5f * d, redDotStrokePaint)
        canvas.drawCircle(x, y, dotR, redDotPaint)
        // 蓝色（偏移一点）
        canvas.drawCircle(x, y - 10f * d, dotR + 1.5f * d, blueDotStrokePaint)
        canvas.drawCircle(x, y - 10f * d, dotR, blueDotPaint)
        // 绿色（再偏移一点）
        canvas.drawCircle(x, y + 10f * d, dotR + 1.5f * d, greenDotStrokePaint)
        canvas.drawCircle(x, y + 10f * d, dotR, greenDotPaint)
    }

    private fun drawDateLabels(canvas: Canvas, chartB: Float, xList: List<Float>) {
        val d = resources.displayMetrics.density
        // Labels use the same x list as the points, so each one sits under its column.
        val labelY = chartB + 18f * d
        dates.forEachIndexed { i, date ->
            canvas.drawText(formatShortDate(date), xList[i], labelY, labelPaint)
        }
    }

    /**
     * Hyphen-separated strings with three or more parts become month.day with leading zeros
     * removed, so parts "x", "03", "05" give "3.5"; fewer parts return the input unchanged.
     */
    private fun formatShortDate(dateStr: String): String {
        return try {
            val parts = dateStr.split("-")
            if (parts.size >= 3) {
                // An all-zero part such as "00" trims to empty and is shown as "0".
                val m = parts[1].trimStart('0').ifEmpty { "0" }
                val day = parts[2].trimStart('0').ifEmpty { "0" }
                "$m.$day"
            } else dateStr
        } catch (e: Exception) {
            dateStr
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val d = resources.displayMetrics.density
        // resolveSize keeps 180 density units unless the parent gives an exact size or a smaller
        // upper bound, and the width from super.onMeasure is kept.
        val desiredHeight = (180 * d).toInt()
        val h = resolveSize(desiredHeight, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, h)
    }
}
