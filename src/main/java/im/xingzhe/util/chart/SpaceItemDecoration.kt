/*
 * Adds a bottom gap and a left gap of space to each grid item. Items whose layout position is a
 * multiple of spanCount get no left gap; with spanCount 3, positions 0, 3 and 6 get left 0.
 */
package im.xingzhe.util.chart

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(val space: Int, val spanCount: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        outRect.bottom = space
        outRect.left = space
        if (parent.getChildLayoutPosition(view) % spanCount == 0) {
            outRect.left = 0
        }
    }
}
