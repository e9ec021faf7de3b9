/*
 * FrameLayout whose height follows its width divided by ratio. Source holds the image key that
 * BannerRatioListener compares against.
 */
package im.xingzhe.mine

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class MineBannerFrame(context: Context, ratio: Float) : FrameLayout(context) {
    var source: String? = null
    var ratio = ratio
        set(value) {
            // Skips NaN, infinite, zero or negative ratios, and skips repeat values so no needless
            // relayout is requested.
            if (!value.isFinite() || value <= 0f || field == value) return
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        // A width of 1080 with ratio 3.0 forces an exact height of 360.
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec((width / ratio).toInt(), View.MeasureSpec.EXACTLY)
        )
    }
}
