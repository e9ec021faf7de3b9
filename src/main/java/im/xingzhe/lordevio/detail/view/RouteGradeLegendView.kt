package im.xingzhe.lordevio.detail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import im.xingzhe.lordevio.detail.analysis.SlopeTerrainCategory

/**
 * Colour key of the grade colouring: one swatch a slope terrain category, steepest climb to
 * steepest descent, each with its code (U5 … FL … D5) under it.
 */
class RouteGradeLegendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        val density = resources.displayMetrics.density
        SlopeTerrainCategory.values().forEach { category ->
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(View(context).apply { setBackgroundColor(category.colorArgb) },
                    LayoutParams(LayoutParams.MATCH_PARENT, (6 * density).toInt()))
                addView(TextView(context).apply {
                    text = category.name
                    textSize = 9f
                    gravity = Gravity.CENTER
                    setTextColor(Color.rgb(136, 136, 136))
                })
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
