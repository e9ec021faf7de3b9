package im.xingzhe.lordevio.detail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import im.xingzhe.R

/**
 * Header row of the slope preview card: its title and an arrow that tells it opens the slope
 * insight (the screen sets the click listener).
 */
class RouteGradeLegendHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = (40 * resources.displayMetrics.density).toInt()
        addView(TextView(context).apply {
            setText(R.string.route_insight_gradient)
            textSize = 15f
            setTextColor(Color.rgb(34, 34, 34))
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            text = "›"
            textSize = 18f
            setTextColor(Color.rgb(136, 136, 136))
        })
    }
}
