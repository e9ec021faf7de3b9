/*
 * A horizontal LinearLayout that rebuilds its children on each bind. It adds one rounded, outlined
 * TextView per tag and hides itself when the list is empty.
 */
package im.xingzhe.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils

class OptionTagGroup  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Converts dp to pixels, rounded to nearest. At density 2.75, 6 dp gives 16.5 + 0.5, which
     * truncates to 17 px.
     */
    private fun dp(value: Int): Int {
        val density = context.resources.displayMetrics.density
        return (value * density + 0.5f).toInt()
    }

    fun bind(tags: List<String>, textColor: Int) {
        // The view is cleared first so repeated binds replace the tags instead of appending to
        // them.
        this.removeAllViews()
        for (tag in tags) {
            val tagView = TextView(context)
            tagView.text = tag
            // Half the screen width is shared evenly with integer division. A 360 dp screen with 3
            // tags gives 60 dp each. An empty list never reaches this line, so the division never
            // sees zero.
            tagView.maxWidth = dp(tagView.resources.configuration.screenWidthDp/2/tags.size)
            tagView.textSize = 11f
            tagView.setTextColor(textColor)
            tagView.setPadding(dp(6), dp(2), dp(6), dp(2))
            tagView.background = GradientDrawable().apply {
                cornerRadius = dp(24).toFloat()
                setColor(Color.TRANSPARENT)
                // The outline uses the text color at alpha 90 of 255.
                setStroke(dp(1), ColorUtils.setAlphaComponent(textColor, 90))
            }
            val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            lp.marginStart = dp(4)
            addView(tagView, lp)
        }
        visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
    }
}
