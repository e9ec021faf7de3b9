/*
 * A LinearLayout that, while allowsChildInteraction is false (the default), intercepts every touch
 * so children never get it. Setting it to true restores normal dispatch.
 */
package im.xingzhe.util.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class NoItemClickLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var allowsChildInteraction = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return !allowsChildInteraction
    }

}
