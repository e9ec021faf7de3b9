/*
 * A linear layout manager whose smooth scrolls run at a custom speed scaled by screen density.
 */
package im.xingzhe.lordevio.create

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class LordeVioLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView?.context) {
            // Returns milliseconds per pixel, scaled by screen density.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // At 480 dpi this gives 0.3125 ms per pixel, so a 1000 px scroll takes about 312
                // ms.
                return 150F / displayMetrics.densityDpi
            }
        }
        // The scroller is rebuilt on each call and targets the requested adapter position.
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

}
