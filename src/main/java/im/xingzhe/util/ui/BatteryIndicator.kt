/*
 * Draws a battery level as a row of partNumber rounded segments. Segments up to the level's band
 * are filled in one color and the rest are gray, optionally followed by a percentage label.
 * onMeasure asks for room for the segments at partWidth plus, when drawText is set, the width of
 * "100%". onDraw then recomputes the segment width from the actual view width and overwrites
 * partWidth, so the next measure uses that value. Assigning battery or calling setBattery
 * schedules a redraw.
 */
package im.xingzhe.util.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import im.xingzhe.util.DensityUtils
import kotlin.math.max
import kotlin.math.min

/**
 * 电池指示器
 *
 * 可手动设置显示模式（仅进度条/进度条+文字）
 *
 * 进度条分为4段，
 * 0～25% 红色
 * 26～50% ⻩色
 * 51～75% 绿色
 * 76～100% 绿色
 */
class BatteryIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /** 电量 **/
    var battery: Int = 0
        set(value) {
            // Every assignment, even of the same value, triggers a redraw. The value is not
            // clamped, so a negative number or one above 75 falls to the last branch in onDraw.
            field = value
            postInvalidate()
        }

    /** 是否绘制文字 **/
    var drawText: Boolean = false

    /** 文字左边距 **/
    var textLeftMargin: Int = DensityUtils.dp2px(8f)

    /** 电池字号 **/
    var batteryTextSize: Int = DensityUtils.dp2px(12f)

    private val textPaddingV = DensityUtils.dp2px(2f)
    private val textPaddingH = DensityUtils.dp2px(3f)
    private val minTextArea = DensityUtils.dp2px(64f)

    /** 分块的上下内边距 **/
    var partPadding = DensityUtils.dp2px(3f)

    /** 分块的数量 **/
    var partNumber = 4

    /** 每块的间距 **/
    val partMargin = DensityUtils.dp2px(4f)

    /** 每块的宽度 **/
    var partWidth = DensityUtils.dp2px(70f)

    /** 分块的高度 **/
    var partHeight = DensityUtils.dp2px(10f)

    /** 字体绿色 **/
    var colorGreen = Color.parseColor("#4AB748")

    /** 字体黄色 **/
    var colorYellow = Color.parseColor("#FFAF25")

    /** 字体红色 **/
    var colorRed = Color.parseColor("#DB3C32")

    /** 字体灰色 **/
    var colorGray = Color.parseColor("#DDDDDD")

    private val paintBattery = Paint().apply {
        color = colorGreen
        isAntiAlias = true
        textSize = batteryTextSize.toFloat()
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = colorGreen
        textSize = batteryTextSize.toFloat()
        style = Paint.Style.FILL
        textAlign = Paint.Align.RIGHT
    }

    /**
     * colorDraw and drawColorPart are results of the band selection in onDraw. drawColorPart is
     * the highest segment index painted in color.
     */
    var colorDraw = colorGreen

    var drawColorPart = 1

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    companion object {
        private const val TAG_BATTERY = "BatteryIndicator"
        private const val DEBUG_BATTERY_LOG = true
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()

        val batteryText = "$battery%"
        val drawableHeight = measuredHeight.toFloat()
        textPaint.textSize = batteryTextSize.toFloat()
        // This is the height the text may use after vertical padding. It is clamped at 0 so that a
        // view too short for padding skips the shrink below.
        val maxTextHeight = max(0f, (measuredHeight - 2 * textPaddingV).toFloat())
        var fontMetrics = textPaint.fontMetrics
        var textH = fontMetrics.bottom - fontMetrics.top

        // 文字高度超出可用高度时，按可用高度重新计算字号
        if (maxTextHeight > 0 && textH > maxTextHeight) {
            // Scales the font by the overflow ratio. For example, a 36px size whose text box is
            // 40px tall in a 30px slot becomes 36*30/40 = 27px. min keeps it from exceeding the
            // configured size.
            val scaledSize = min(batteryTextSize.toFloat(), maxTextHeight / textH * batteryTextSize.toFloat())
            textPaint.textSize = scaledSize
            fontMetrics = textPaint.fontMetrics
            textH = fontMetrics.bottom - fontMetrics.top
        }

        val textW100 = textPaint.measureText("100%")
        var textW = textPaint.measureText(batteryText)
        // Reserves the widest of the current label, "100%" and minTextArea, each label padded on
        // both sides, so the bars don't shift when the number of digits changes.
        val reservedTextArea = max(max(textW + textPaddingH * 2, textW100 + textPaddingH * 2), minTextArea.toFloat())
        val drawableWidth = if (drawText) width - textLeftMargin - reservedTextArea else width.toFloat()
        // One segment gets the width left after the gaps, split evenly. For example, 300px with 4
        // segments and 12px gaps gives (300-36)/4 = 66px.
        val barsTotal = max(0f, (drawableWidth - (partNumber - 1) * partMargin) / partNumber)
        // Stores the computed width, at least 1, so the next onMeasure uses it.
        partWidth = max(1, barsTotal.toInt())
        // Bands are tested in order, so 25 and 50 land in the lower band. For example, 40 selects
        // yellow and colors segments 0 and 1. Even 0% colors segment 0.
        if (battery in 0..25) {
            colorDraw = colorRed
            drawColorPart = 0
        } else if (battery in 25..50) {
            colorDraw = colorYellow
            drawColorPart = 1
        } else if (battery in 50..75) {
            colorDraw = colorGreen
            drawColorPart = 2
        } else {
            colorDraw = colorGreen
            drawColorPart = 3
        }

        for (index in 0 until partNumber) {
            // Uses the float width rather than the rounded partWidth for layout, starting at x=0.
            val left = index * (partMargin + barsTotal)
            val rectangle = RectF(left, partPadding.toFloat(), left + barsTotal, (measuredHeight - partPadding).toFloat())
            if (index <= drawColorPart) {
                paintBattery.color = colorDraw
            } else {
                paintBattery.color = colorGray
            }

            canvas.drawRoundRect(rectangle, 10.0f, 10.0f, paintBattery)
        }

        if (drawText) {
            paintBattery.color = colorDraw
            textPaint.color = colorDraw
            textPaint.isUnderlineText = false
            val barsRight = partNumber * barsTotal + (partNumber - 1) * partMargin
            val availableTextW = reservedTextArea - textPaddingH * 2
            if (availableTextW > 0 && availableTextW < textW) {
                val scaledSize = max(batteryTextSize.toFloat(), textPaint.textSize * (availableTextW / textW))
                textPaint.textSize = scaledSize
                fontMetrics = textPaint.fontMetrics
                textH = fontMetrics.bottom - fontMetrics.top
                textW = textPaint.measureText(batteryText)
            }
            // Centers the text's top-to-bottom box within the padded height. Subtracting
            // fontMetrics.top, which is negative, turns that box's top into a baseline.
            val textBaseline = (drawableHeight - textPaddingV * 2 - textH) / 2f + textPaddingV - fontMetrics.top
            val minStartX = DensityUtils.dp2px(1f).toFloat()
            val maxEndX = width - minStartX
            // 文字放在预留文字区内，并限制在视图宽度范围内
            val rightStart = width - reservedTextArea + textPaddingH
            // Starts the label just inside the reserved area and at least 1dp from the left edge.
            // It is pulled left if its end would pass 1dp from the right edge.
            val startX = min(max(minStartX, rightStart + minStartX), maxEndX - textW)
            canvas.drawText(
                batteryText,
                startX,
                textBaseline,
                textPaint
            )
            if (DEBUG_BATTERY_LOG) {
                Log.d(
                    TAG_BATTERY,
                    "onDraw battery=$battery w=$width h=$height textSize=${paintBattery.textSize} " +
                        "maxTextH=$maxTextHeight textH=$textH textW=$textW barsTotal=$barsRight availText=$availableTextW " +
                        "baseline=$textBaseline partWidth=$barsTotal fmTop=${fontMetrics.top} fmBottom=${fontMetrics.bottom} " +
                        "fmAscent=${fontMetrics.ascent} fmDescent=${fontMetrics.descent} startX=$startX endX=${startX + textW} " +
                        "reservedTextArea=$reservedTextArea"
                )
            }
            paintBattery.textSize = batteryTextSize.toFloat()
        }

        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sampleText = if (drawText) "100%" else ""
        val textW = textPaint.measureText(sampleText)
        var desiredWidth = partNumber * partWidth + (partNumber - 1) * partMargin
        if (drawText) {
            desiredWidth = (desiredWidth + textLeftMargin + textW + textPaddingH * 2).toInt()
        }
        val textFontMetrics = textPaint.fontMetrics
        // The height fits the taller of the label line with vertical padding or partHeight with
        // partPadding above and below. The label height counts even when drawText is false.
        val desiredHeight = max(
            (textFontMetrics.bottom - textFontMetrics.top + textPaddingV * 2).toInt(),
            partHeight + partPadding * 2
        )
        // resolveSize keeps an EXACTLY size and caps the desired size at an AT_MOST limit.
        val resolvedWidth = View.resolveSize(desiredWidth, widthMeasureSpec)
        val resolvedHeight = View.resolveSize(desiredHeight, heightMeasureSpec)
        setMeasuredDimension(
            resolvedWidth,
            resolvedHeight
        )
        if (DEBUG_BATTERY_LOG) {
            Log.d(
                TAG_BATTERY,
                "onMeasure wSpec=${MeasureSpec.toString(widthMeasureSpec)} hSpec=${MeasureSpec.toString(
                    heightMeasureSpec
                )} " +
                    "desired=($desiredWidth,$desiredHeight) resolved=($resolvedWidth,$resolvedHeight) textSize=${paintBattery.textSize}"
            )
        }
    }

    fun setBattery(battery: Int, drawText: Boolean) {
        this.battery = battery
        this.drawText = drawText
        // Needed when only drawText changes, since that property has no setter that redraws.
        postInvalidate()
    }
}
