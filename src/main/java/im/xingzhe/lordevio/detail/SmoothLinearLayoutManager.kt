/*
 * Linear layout manager whose smoothScrollToPosition runs a LinearSmoothScroller with a slower
 * per-pixel speed than the default.
 */
package im.xingzhe.lordevio.detail

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * 自定义线性布局管理器，提供更慢的平滑滚动速度
 */
class SmoothLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    
    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // 150 over densityDpi means 150 ms per inch of travel; at 480 dpi that is 0.3125 ms per
        // pixel, so a 1000 px scroll takes about 312 ms.
        val smoothScroller = object : LinearSmoothScroller(recyclerView?.context) {
            // This is milliseconds per pixel, scaled by screen density via displayMetrics.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // 慢速滚动，值越大滚动越慢
                return 150f / displayMetrics.densityDpi
            }
        }
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
