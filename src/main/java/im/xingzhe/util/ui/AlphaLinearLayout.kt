/*
 * A LinearLayoutCompat that looks and acts disabled while enable is false. Drawing goes through a
 * translucent layer, so the children appear faded, and touch events are intercepted, so the
 * children receive none. A data binding adapter sets enable, clickability and interception
 * together from layout attributes.
 */
package im.xingzhe.util.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.databinding.BindingAdapter

class AlphaLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    private val mPaint = Paint()

    var interceptTouch: Boolean = true

    var enable: Boolean = true
        set(value) {
            field = value
            postInvalidate()
        }

    init {
        mPaint.apply {
            color = Color.WHITE
            alpha = 70
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!enable) {
            // saveLayer uses the paint's alpha of 70, so every child is composited at that opacity
            // when restore runs.
            canvas.saveLayer(null, mPaint)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else
            super.dispatchDraw(canvas)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (interceptTouch) {
            // Returning true while disabled stops touches from reaching the children.
            !enable
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    companion object {
        @BindingAdapter(
            value = [
                "setEnable",
                "interceptTouch"
            ],
            requireAll = false
        )
        @JvmStatic
        fun setMatrixEnable(
            alphaLinearLayout: AlphaLinearLayout,
            enable: Boolean,
            interceptTouch: Boolean = true
        ) {
            // The enable setter posts an invalidate, so the faded look updates without any further
            // call.
            alphaLinearLayout.enable = enable
            alphaLinearLayout.isClickable = enable
            alphaLinearLayout.interceptTouch = interceptTouch
        }
    }
}
