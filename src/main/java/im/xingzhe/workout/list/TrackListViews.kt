/*
 * Builds the track list's views in code: text and column factories, card styling, a tappable
 * action, and duration and number formatters, sized in dp or sp from the context's display
 * metrics. trackMetric stacks a large display-font value over a small label and auto-sizes the
 * value. trackRowMetric stacks a label over a value-and-unit row. On each measure pass, that row's
 * onMeasure decides whether the unit fits beside the value or moves into the label, then shrinks
 * the value until it fits. The JvmName wrappers expose the extension helpers to Java as plain
 * functions.
 */
package im.xingzhe.workout.list

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import im.xingzhe.R
import java.util.Locale
import kotlin.math.ceil

const val TRACK_BACKGROUND = -526345
const val TRACK_RED = -113339
const val TRACK_INK = -14540254
const val TRACK_MUTED = -10066330

/**
 * The result is truncated toward zero: at density 2.75, trackDp(3) gives 8.25 and so 8.
 */
fun Context.trackDp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.trackText(
    value: CharSequence = "",
    size: Float = 14f,
    color: Int = TRACK_INK,
): TextView {
    return TextView(this).apply {
        text = value
        textSize = size
        setTextColor(color)
        includeFontPadding = false
    }
}

fun Context.trackColumn(): LinearLayout {
    return LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
}

/**
 * Without a JvmName this would clash on the JVM with the extension Context.trackColumn, which
 * compiles to the same static signature.
 */
@JvmName("trackColumnOf")
fun trackColumn(context: Context): LinearLayout = context.trackColumn()

@JvmName("trackTextOf")
fun trackText(context: Context, value: CharSequence = "", size: Float = 14f, color: Int = TRACK_INK): TextView =
    context.trackText(value, size, color)

fun Context.trackDisplayTypeface(): Typeface {
    // Falls back to the default typeface when getFont returns null.
    return ResourcesCompat.getFont(this, R.font.number_font) ?: Typeface.DEFAULT
}

fun View.trackCard() {
    background = GradientDrawable().apply {
        setColor(Color.WHITE)
        cornerRadius = context.trackDp(12).toFloat()
    }
    elevation = context.trackDp(3).toFloat()
    // The background outline lets the elevation shadow follow the rounded corners.
    outlineProvider = ViewOutlineProvider.BACKGROUND
    // Shadow colours can only be set from API 28; older devices keep the default shadow.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        outlineAmbientShadowColor = 0x33000000
        outlineSpotShadowColor = 0x33000000
    }
}

@JvmName("trackCardOf")
fun trackCard(view: View) = view.trackCard()

val Context.trackAccent: Int
    get() = getColor(R.color.color_yellow_FFAF25)

fun Context.trackAction(value: CharSequence, action: () -> Unit): TextView {
    return trackText(value, 15f, TRACK_INK).apply {
        gravity = Gravity.CENTER
        minHeight = trackDp(48)
        setPadding(trackDp(12), 0, trackDp(12), 0)
        isFocusable = true
        // Resolves the theme's selectable background for touch feedback; the typed array is
        // recycled as soon as the drawable is read.
        val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
        background = attrs.getDrawable(0)
        attrs.recycle()
        setOnClickListener { action.invoke() }
    }
}

/**
 * Shows hours and minutes only and drops leftover seconds: 3725 gives 1:02.
 */
fun trackDuration(seconds: Long): String {
    return String.format(
        Locale.getDefault(),
        "%d:%02d",
        seconds / 3600,
        (seconds % 3600) / 60,
    )
}

fun trackNumber(value: Double, decimals: Int = 1): String {
    // decimals is spliced into the pattern, so 2 gives %.2f and 3.14159 becomes 3.14, with the
    // separator taken from the default locale.
    return String.format(Locale.getDefault(), "%.${decimals}f", value)
}

fun Context.trackMetric(
    value: String,
    label: String,
    highlighted: Boolean = false,
    valueSize: Float = 30f,
): LinearLayout {
    return trackColumn().apply {
        gravity = Gravity.CENTER
        addView(
            trackText(value, valueSize, if (highlighted) TRACK_RED else TRACK_INK).apply {
                gravity = Gravity.CENTER
                maxLines = 1
                typeface = context.trackDisplayTypeface()
                minHeight = trackDp(36)
                // Auto-sizing spans 18 sp up to valueSize in 1 sp steps, so it is only set when
                // valueSize is above that 18 sp floor.
                if (valueSize.toInt() > 18) TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this,
                    18,
                    valueSize.toInt(),
                    1,
                    TypedValue.COMPLEX_UNIT_SP,
                )
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ),
        )
        addView(
            trackText(label, 12f, Color.DKGRAY).apply {
                gravity = Gravity.CENTER
                maxLines = 2
                minHeight = trackDp(16)
                if (resources.configuration.fontScale > 1f) {
                    // At larger font scales the label keeps two lines of height even for short
                    // text.
                    minLines = 2
                }
            },
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                // A negative margin pulls the label up under the value.
                topMargin = -trackDp(4)
            },
        )
    }
}

internal fun Context.trackRowMetric(
    value: String,
    label: String,
    unit: String = "",
    highlighted: Boolean = false,
    empty: Boolean = false,
): LinearLayout {
    val context = this
    val column = context.trackColumn()
    // When both flags are set, empty wins over highlighted.
    val tone = when {
        empty -> 0xff999999.toInt()
        highlighted -> TRACK_RED
        else -> 0xff333333.toInt()
    }
    val labelView = trackText(label, if (empty) 11f else 12f, if (empty) tone else TRACK_MUTED).apply {
        maxLines = 2
        minHeight = trackDp(14)
    }
    column.addView(labelView, LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
    ))
    val number = trackText(value, if (empty) 13f else 24f, tone).apply {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.START or Gravity.BOTTOM
        if (!empty) typeface = context.trackDisplayTypeface()
    }
    val unitText = trackText(unit, 12f).apply {
        gravity = Gravity.BOTTOM
        isSingleLine = true
    }
    // The unit is measured once at its 12 sp size, and that width fixes the unit view's width.
    val unitWidth = ceil(unitText.paint.measureText(unit)).toInt()
    // The value is measured at the smallest size the loop below may choose (11 or 14 sp), so the
    // unit moves into the label only if the value would not fit even when fully shrunk.
    val measuredText = Paint(number.paint).apply {
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            if (empty) 11f else 14f,
            column.resources.displayMetrics,
        )
    }
    val valueWidth = measuredText.measureText(value)
    val adaptive = object : LinearLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
            // Reserves the unit's width plus 8 dp beside the value; coerceAtLeast(1) keeps the
            // limit positive when the row is very narrow.
            val activeUnitWidth = if (unit.isEmpty()) 0 else unitWidth + trackDp(8)
            val valueWidthLimit = (availableWidth - activeUnitWidth).coerceAtLeast(1)
            // When the value does not fit beside its unit, the unit moves into the label.
            val forcesUnitInLabel = unit.isNotEmpty() && valueWidth > valueWidthLimit
            // Example: with 100 px available, a 30 px unit and 8 dp as 16 px, the limit is 54 px;
            // a value measuring 60 px turns the label into "label (unit)", hides the unit and lets
            // the value use all 100 px.
            val desiredLabel = if (forcesUnitInLabel) "$label ($unit)" else label
            // The text is set only on change, because setting it requests another layout from
            // inside measure.
            if (labelView.text.toString() != desiredLabel) labelView.text = desiredLabel
            unitText.visibility = if (forcesUnitInLabel) View.GONE else View.VISIBLE
            number.maxWidth = if (forcesUnitInLabel || unit.isEmpty()) {
                availableWidth.coerceAtLeast(1)
            } else {
                valueWidthLimit
            }
            val sizeProbe = Paint(number.paint)
            val maximumSize = if (empty) 13 else 24
            val minimumSize = if (empty) 11 else 14
            // Tries each whole sp from the largest down and stops at the first size that fits; if
            // none fits, the probe ends at the minimum size.
            for (size in maximumSize downTo minimumSize) {
                sizeProbe.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    size.toFloat(),
                    resources.displayMetrics,
                )
                if (sizeProbe.measureText(value) <= number.maxWidth) break
            }
            // The size is applied before super.onMeasure so the children are measured at the
            // chosen size.
            number.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeProbe.textSize)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }.apply {
        gravity = Gravity.START or Gravity.BOTTOM
        isBaselineAligned = true
        minimumHeight = trackDp(26)
        addView(number, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ))
        if (unit.isNotEmpty()) {
            // The unit uses the fixed width measured earlier rather than wrapping its content.
            addView(unitText, LinearLayout.LayoutParams(unitWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = trackDp(2)
            })
        }
    }
    // A negative top margin tucks the value row up against the label.
    column.addView(adaptive, LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
    ).apply { topMargin = -trackDp(2) })
    return column
}
