/*
 * A horizontal row that pairs a BatteryIndicator, which draws only the segments, with a TextView
 * that shows the percentage, both colored by the same bands. The indicator takes all the width the
 * text leaves, through its layout weight, and stays GONE until the first setBattery.
 */
package im.xingzhe.util.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import im.xingzhe.util.DensityUtils

/**
 * 电池指示视图。
 *
 * 内部使用 [BatteryIndicator] 绘制分段进度条，文字由 TextView 显示，
 * 颜色随电量分段变化（0~25 红、26~50 黄、51~100 绿）。
 */
class BatteryIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val indicator: BatteryIndicator
    private val textView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val horizontalPadding = DensityUtils.dp2px(4f)
        setPadding(horizontalPadding, 0, horizontalPadding, 0)

        indicator = BatteryIndicator(context).apply {
            drawText = false
            layoutParams = LayoutParams(
                0,
                DensityUtils.dp2px(16f),
                1f
            )
            // While hidden, the row shows only the text view, which is empty until the first
            // setBattery.
            visibility = GONE
        }

        textView = TextView(context).apply {
            setTextColor(indicator.colorGreen)
            textSize = 12f
            setPadding(DensityUtils.dp2px(6f), 0, 0, 0)
            gravity = Gravity.END
        }

        addView(indicator)
        addView(textView)
    }

    /** 根据电量分段解析颜色 */
    private fun resolveBatteryColor(battery: Int): Int = when (battery) {
        in 0..25 -> indicator.colorRed
        in 25..50 -> indicator.colorYellow
        else -> indicator.colorGreen
    }

    /**
     * 设置电量
     * @param battery 电量百分比 0-100
     * @param showText 未使用，文字始终由 textView 显示
     */
    fun setBattery(battery: Int, showText: Boolean = false) {
        indicator.setVisibility(VISIBLE)
        // 此处始终只画进度条，文字由 textView 负责。
        indicator.setBattery(battery, false)
        textView.setText("$battery%")
        // Uses the same thresholds as the indicator, so bar and text colors agree. when picks the
        // first match, so 25 is red and 50 yellow.
        textView.setTextColor(resolveBatteryColor(battery))
    }
}
