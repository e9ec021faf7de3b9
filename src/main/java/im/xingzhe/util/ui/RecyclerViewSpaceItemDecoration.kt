/*
 * Adds space pixels of offset around items, computed per layout manager. Grid managers are matched
 * before linear ones because a GridLayoutManager is also a LinearLayoutManager. A list with no
 * layout manager, or any other manager, gets no offsets.
 */
package im.xingzhe.util.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewSpaceItemDecoration(
    private val space: Int,
    private val includeEdge: Boolean = true
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val lm = parent.layoutManager ?: return
        val position = parent.getChildAdapterPosition(view)

        when (lm) {
            is GridLayoutManager -> {
                handleGrid(outRect, position, lm)
            }

            is LinearLayoutManager -> {
                handleLinear(outRect, position, lm)
            }
        }
    }

    private fun handleLinear(outRect: Rect, position: Int, lm: LinearLayoutManager) {
        if (lm.orientation == LinearLayoutManager.VERTICAL) {
            // 第一个 top
            if (includeEdge && position == 0) {
                outRect.top = space
            }
            // 所有 item 底部间距
            outRect.bottom = space
        } else {
            // 水平：第一个 left
            if (includeEdge && position == 0) {
                outRect.left = space
            }
            outRect.right = space
        }
    }

    private fun handleGrid(outRect: Rect, position: Int, lm: GridLayoutManager) {
        // Assumes one span per item. For example, with spanCount 3, position 4 is column 1.
        val column = position % lm.spanCount

        if (includeEdge) {
            // 平均分配（含两端）
            outRect.left = space - column * space / lm.spanCount
            // Example with space 30 and spanCount 3: left is 30/20/10 and right is 10/20/30 for
            // columns 0/1/2. Inner gaps are 30 and outer edges are 30, and every cell gets 40 in
            // total, so widths stay equal.
            outRect.right = (column + 1) * space / lm.spanCount

            // 第一行顶部
            if (position < lm.spanCount) {
                outRect.top = space
            }
            // 所有 item 底部
            outRect.bottom = space
        } else {
            // 不含两端的标准算法
            outRect.left = column * space / lm.spanCount
            // Same example without edges: left is 0/10/20 and right is 20/10/0. Inner gaps are
            // still 30, outer edges get 0, and only rows after the first get a top gap.
            outRect.right = space - (column + 1) * space / lm.spanCount

            if (position >= lm.spanCount) {
                outRect.top = space
            }
        }
    }
}
