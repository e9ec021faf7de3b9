/*
 * Draws a straight line between adjacent RecyclerView items, placed below each item when
 * mOrientation is GridLayout.VERTICAL or to its right when GridLayout.HORIZONTAL, and reserves the
 * line's thickness in each item's offsets. getItemOffsets adds decorationHeight px to each item's
 * bottom or right edge, and onDraw paints one line after every visible child except the last,
 * using decorationDrawable when set and the paint otherwise. The settings are read on each layout
 * and draw pass.
 */
package im.xingzhe.util.ui

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.GridLayout
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

class GeneralLineItemDecoration : RecyclerView.ItemDecoration() {
    var decorationHeight = 1
        /**
         * Renamed so the JVM setter does not clash with the explicit setDecorationHeight below.
         */
        @JvmName("setDecorationHeightValue")
        set(decorationHeight) {
            field = decorationHeight
        }
    var paint = Paint()
    var decorationColor: Int = Color.BLACK
        @ColorInt get() {
            return field
        }
        @JvmName("setDecorationColorValue")
        set(decorationColor) {
            paint.color = decorationColor
            field = decorationColor
        }
    /**
     * 分割线方向
     */
    var mOrientation: Int
    /**
     * 水平方向的绘制
     */
    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        val top: Int = parent.paddingTop + padding
        val bottom = parent.measuredHeight - parent.paddingBottom - padding
        val childSize = parent.childCount
        // Stops one short of childCount, so no line follows the last visible child; with zero or
        // one child nothing is drawn.
        for (i in 0 until childSize - 1) {
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + layoutParams.rightMargin + offsetOnMultipleDecoration
            val right = left + decorationHeight
            if (decorationDrawable != null) {
                decorationDrawable!!.setBounds(left, top, right, bottom)
                decorationDrawable!!.draw(c)
            } else {
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
            }
        }
    }
    /** The line's inset at both ends, px. */
    @set:JvmName("setPaddingValue")
    var padding = 0
    var decorationDrawable: Drawable? = null
    /**
     * 垂直方向的绘制
     */
    private fun drawVertical(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft + padding
        // Padding insets both ends: a 1080 px wide list without its own padding and with padding
        // 16 gives a line from x 16 to 1064.
        val right = parent.measuredWidth - parent.paddingRight - padding
        val childSize = parent.childCount
        for (i in 0 until childSize - 1) {
            //使由MultipleDecoration时不遮挡内容
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            // Example: child.bottom 200, bottomMargin 4, offset 0 and decorationHeight 1 give a
            // line from y 204 to 205.
            val top = child.bottom + layoutParams.bottomMargin + offsetOnMultipleDecoration
            val bottom = top + decorationHeight
            if (decorationDrawable != null) {
                decorationDrawable!!.setBounds(left, top, right, bottom)
                decorationDrawable!!.draw(c)
            } else {
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
            }
        }
    }

    //recyclerview多个分割线绘制时调用此值
    @set:JvmName("setOffsetOnMultipleDecorationValue")
    var offsetOnMultipleDecoration = 0

    // The callers set these in the Java setter style.
    fun setDecorationHeight(height: Int) {
        decorationHeight = height
    }

    fun setDecorationColor(@ColorInt color: Int) {
        decorationColor = color
    }

    fun setPadding(padding: Int) {
        this.padding = padding
    }

    fun setOffsetOnMultipleDecoration(offset: Int) {
        offsetOnMultipleDecoration = offset
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (mOrientation) {
            GridLayout.HORIZONTAL
            -> outRect[0, 0, decorationHeight] = 0
            GridLayout.VERTICAL
            -> outRect[0, 0, 0] = decorationHeight
        }
    }

    /**
     * 绘制
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        when (mOrientation) {
             GridLayout.HORIZONTAL -> drawHorizontal(c, parent)
             GridLayout.VERTICAL -> drawVertical(c, parent)
        }
    }

    init {
        // The property initializer does not run the custom setter, so the paint gets the starting
        // color here.
        paint.color = decorationColor
        mOrientation = GridLayout.VERTICAL
    }
}
