package com.solberex.app.ui.base

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import kotlin.math.abs

/**
 * Activity 基类
 *
 * 所有 Activity 继承此类，统一处理边缘滑动返回（侧滑返回）。
 * 逻辑：用户从屏幕左侧或右侧边缘 36dp 内起始、水平滑动超过 [swipeThresholdPx] 即触发 [onSwipeBack]。
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate, so it is only ready once onCreate has run.
     */
    private lateinit var gestureDetector: GestureDetector

    // 屏幕宽度（像素），延迟初始化，Activity attach 后才可用
    private val screenWidthPx: Int by lazy { resources.displayMetrics.widthPixels }
    // 屏幕像素密度，用于 dp 转 px
    private val density: Float by lazy { resources.displayMetrics.density }
    // 边缘触发有效区宽度（dp 转 px）：左右边缘 36dp 内才触发侧滑返回
    private val edgeWidthPx: Int by lazy { (36 * density).toInt() }
    // 滑动距离阈值（dp 转 px）：滑动超过此距离才视为返回手势
    private val swipeThresholdPx: Int by lazy { (60 * density).toInt() }

    /** 重建后 FragmentManager 按类名 tag 恢复的 Fragment，没有时用 [create] 新建。 */
    protected inline fun <reified T : Fragment> restoredOr(create: () -> T): T =
        supportFragmentManager.findFragmentByTag(T::class.java.simpleName) as? T ?: create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 创建手势检测器，用于识别边缘滑动
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            /**
             * 处理快速滑动（Fling）事件
             * @param e1 起始触点事件
             * @param e2 结束触点事件
             * @param velocityX 水平速度
             * @param velocityY 垂直速度
             */
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // e1 is nullable here. Without a start point the edge test cannot be made, so the
                // fling is not consumed.
                val start = e1 ?: return false
                // 判断滑动起点是否位于屏幕左侧或右侧边缘范围内
                val isFromEdge = start.rawX <= edgeWidthPx || start.rawX >= screenWidthPx - edgeWidthPx
                // rawX is screen-absolute, matching screenWidthPx. At density 3 the edge is 108px,
                // so on a 1080px-wide screen only starts at or below 108 or at or above 972 count.
                if (!isFromEdge) return false
                // 计算水平和垂直方向的滑动位移
                val deltaX = e2.rawX - start.rawX
                // rawY keeps both deltas in the same screen coordinates. Either swipe direction
                // from either edge qualifies, since only abs(deltaX) is tested.
                val deltaY = e2.rawY - start.rawY
                // 水平分量大于垂直分量才视为返回手势
                if (abs(deltaX) <= abs(deltaY)) return false
                // 水平滑动距离未超过阈值则不处理
                if (abs(deltaX) < swipeThresholdPx) return false
                // 触发返回操作
                onSwipeBack()
                return true
            }
        })
    }

    /**
     * 拦截所有触摸事件，将其传递给手势检测器进行识别
     * 手势检测器抛出的异常被忽略，确保 super.dispatchTouchEvent 始终被调用。
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            gestureDetector.onTouchEvent(ev)
        } catch (e: Exception) {
        }
        // The detector's result is ignored and super is always called, so views still receive
        // every event, including the one that completes the swipe.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 侧滑返回操作，子类可重写以自定义返回逻辑
     */
    protected open fun onSwipeBack() {
        finish()
    }
}
