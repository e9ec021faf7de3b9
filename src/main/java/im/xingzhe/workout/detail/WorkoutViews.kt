/*
 * Builds styled Android views in code for workout detail screens: text and number labels, tappable
 * text and icon buttons, cards, section titles, label/value rows, filter chips, a chart button and
 * a time/distance switch, along with duration and number formatting. Several builders are layered
 * on workoutText, and every dp size passes through workoutDp. The Context builders only return a
 * view for the caller to attach. The LinearLayout extensions instead add their views to the
 * receiver as a side effect. The @JvmName functions expose the same builders with the context or
 * card as an ordinary first argument.
 */
package im.xingzhe.workout.detail

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat

import com.google.android.material.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip

import java.util.Locale

/**
 * Sizes are in sp through the textSize setter. Font padding is turned off so the text box hugs the
 * glyphs. The bold flag picks workoutSemibold rather than a plain bold style.
 */
@Suppress("SameParameterValue")
fun Context.workoutText(
    copy: CharSequence,
    textSp: Float = 14f,
    color: Int = 0xFF222222.toInt(),
    bold: Boolean = false
): TextView = TextView(this).apply {
    text = copy
    textSize = textSp
    setTextColor(color)
    includeFontPadding = false
    if (bold) setTypeface(workoutSemibold())
}

/**
 * API 28 and later can request weight 600 directly. Earlier versions lack that overload, so they
 * fall back to the named sans-serif-medium family.
 */
fun workoutSemibold(): Typeface =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Typeface.create(Typeface.DEFAULT, 600, false)
    } else {
        Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }

/**
 * Wraps the context in a Material3 Expressive theme so Material components built from it resolve
 * their style attributes from that theme.
 */
fun Context.chartMaterialContext(): ContextThemeWrapper =
    ContextThemeWrapper(this, im.xingzhe.R.style.Theme_Material3Expressive_Light_NoActionBar)

/**
 * Semibold blue 14 sp text made clickable. The 48 dp minimum height sets the touch target, and the
 * ripple comes from the theme's selectableItemBackground as resolved at call time.
 */
fun Context.workoutAction(
    copy: CharSequence,
    action: () -> Unit
): TextView = workoutText(copy, 14f, 0xFF1376DD.toInt(), true).apply {
    minHeight = workoutDp(48)
    gravity = Gravity.CENTER
    setPadding(workoutDp(12), workoutDp(6), workoutDp(12), workoutDp(6))
    // If the theme lacks the attribute, resourceId stays 0, and setBackgroundResource(0) then
    // leaves the view with no background.
    val outValue = TypedValue()
    this@workoutAction.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    setBackgroundResource(outValue.resourceId)
    isFocusable = true
    setOnClickListener { action() }
}

/**
 * Image-only button with 12 dp padding inside a 48 dp minimum square and a borderless ripple. The
 * description is the only text screen readers get for it.
 */
fun Context.workoutIcon(
    iconRes: Int,
    description: CharSequence,
    action: () -> Unit
): AppCompatImageButton = AppCompatImageButton(this).apply {
    setImageResource(iconRes)
    contentDescription = description
    scaleType = ImageView.ScaleType.CENTER_INSIDE
    setPadding(workoutDp(12), workoutDp(12), workoutDp(12), workoutDp(12))
    minimumWidth = workoutDp(48)
    minimumHeight = workoutDp(48)
    val outValue = TypedValue()
    this@workoutIcon.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
    setBackgroundResource(outValue.resourceId)
    setOnClickListener { action() }
}

fun Context.workoutMetricLabel(@StringRes labelRes: Int): TextView =
    workoutText(
        getString(labelRes),
        11f,
        0xFF999999.toInt(),
        false
    ).apply {
        gravity = Gravity.CENTER
        maxLines = 1
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            4,
            11,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
    }

/**
 * Truncates toward zero, so 32 dp at density 2.625 gives 84 px, while 1 dp at density 0.75 gives 0
 * px.
 */
fun Context.workoutDp(value: Int): Int =
    (value * resources.displayMetrics.density).toInt()

@JvmName("workoutDpOf")
fun workoutDp(context: Context, value: Int): Int = context.workoutDp(value)

// The view builders in the other call form, with the context as the first argument.
@JvmName("workoutTextOf")
fun workoutText(
    context: Context,
    copy: CharSequence,
    textSp: Float = 14f,
    color: Int = 0xFF222222.toInt(),
    bold: Boolean = false
): TextView = context.workoutText(copy, textSp, color, bold)

@JvmName("workoutNumberOf")
fun workoutNumber(context: Context, copy: CharSequence, textSp: Float, color: Int = 0xFF222222.toInt()): TextView =
    context.workoutNumber(copy, textSp, color)

@JvmName("workoutFilterChipOf")
fun workoutFilterChip(context: Context, label: String): Chip = context.workoutFilterChip(label)

@JvmName("workoutColumnOf")
fun workoutColumn(context: Context): LinearLayout = context.workoutColumn()

@JvmName("workoutCardOf")
fun workoutCard(context: Context): LinearLayout = context.workoutCard()

@JvmName("workoutActionOf")
fun workoutAction(context: Context, copy: CharSequence, action: () -> Unit): TextView = context.workoutAction(copy, action)

@JvmName("workoutIconOf")
fun workoutIcon(context: Context, iconRes: Int, description: CharSequence, action: () -> Unit): AppCompatImageButton =
    context.workoutIcon(iconRes, description, action)

/**
 * Returns Unit like the extension it forwards to; the title and divider are added to the card
 * itself.
 */
@JvmName("workoutSectionTitleOf")
fun workoutSectionTitle(card: LinearLayout, copy: CharSequence) = card.workoutSectionTitle(copy)

/**
 * The returned row is already attached to the card.
 */
@JvmName("workoutRowOf")
fun workoutRow(card: LinearLayout, label: CharSequence, value: CharSequence): LinearLayout = card.workoutRow(label, value)

/**
 * Java sees this getter as workoutAccentOf because of the getter's JVM name.
 */
val Context.workoutAccent: Int
    @JvmName("workoutAccentOf") get() = getWorkoutAccent()

fun Context.getWorkoutAccent(): Int {
    return getColor(im.xingzhe.R.color.color_yellow_FFAF25)
}

/**
 * Same as workoutText but set in the bundled number_font, used for metric values in rows.
 */
fun Context.workoutNumber(
    copy: CharSequence,
    textSp: Float,
    color: Int = 0xFF222222.toInt()
): TextView = workoutText(copy, textSp, color).apply {
    setTypeface(ResourcesCompat.getFont(this@workoutNumber, im.xingzhe.R.font.number_font))
}

/**
 * Appends two children in order: an 18 sp semibold title with 12 dp below it, then a full-width 1
 * dp light grey divider. Calling it again appends another pair.
 */
fun LinearLayout.workoutSectionTitle(copy: CharSequence) {
    addView(context.workoutText(copy, 18f, bold = true), LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply { bottomMargin = context.workoutDp(12) })
    addView(View(context).apply { setBackgroundColor(0xFFE6E6E6.toInt()) }, LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        context.workoutDp(1)
    ))
}

/**
 * Builds a horizontal row (the LinearLayout default), attaches it to the receiver with 8 dp above,
 * and returns it. The label has 0 width and weight 1, so the wrap-content value is measured first
 * and the label gets what remains.
 */
fun LinearLayout.workoutRow(
    label: CharSequence,
    value: CharSequence
): LinearLayout = LinearLayout(context).apply {
    gravity = Gravity.CENTER_VERTICAL
    minimumHeight = context.workoutDp(20)
    val labelView = context.workoutText(label, 16f, 0xFF666666.toInt()).apply {
        maxLines = 1
    }
    addView(labelView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
        marginEnd = context.workoutDp(12)
    })
    // The value can be selected and copied, and autosize shrinks it from 18 sp down to 12 sp in 1
    // sp steps when space is short.
    val valueView = context.workoutNumber(value, 18f).apply {
        gravity = Gravity.END
        maxLines = 1
        setTextIsSelectable(true)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            this,
            12,
            18,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
    }
    addView(valueView, LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply { gravity = Gravity.CENTER_VERTICAL })
    // Here this@workoutRow is the receiving layout and plain this is the new row, so the row
    // attaches itself to its parent.
    this@workoutRow.addView(this, LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply { topMargin = context.workoutDp(8) })
}

fun Context.workoutColumn(): LinearLayout = LinearLayout(this).apply {
    orientation = LinearLayout.VERTICAL
}

/**
 * White square-cornered panel with 16 dp padding. The 6 dp top and bottom margins are LinearLayout
 * params, so they take effect when the card is added to a LinearLayout.
 */
fun Context.workoutCard(): LinearLayout = workoutColumn().apply {
    background = GradientDrawable().apply {
        setColor(Color.WHITE)
        cornerRadius = 0f
    }
    setPadding(workoutDp(16), workoutDp(16), workoutDp(16), workoutDp(16))
    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        setMargins(0, workoutDp(6), 0, workoutDp(6))
    }
}

/**
 * Checkable chip with no check icon. It ensures the minimum touch target, so the tap area stays
 * large even when the chip is drawn smaller.
 */
fun Context.workoutFilterChip(label: String): Chip =
    Chip(this, null, R.attr.chipStyle).apply {
        text = label
        isCheckable = true
        isCheckedIconVisible = false
        setEnsureMinTouchTargetSize(true)
        // A ColorStateList picks the first state set that matches, so checked must come before the
        // empty default. Checked shows the accent fill, and unchecked shows light grey.
        chipBackgroundColor = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
            intArrayOf(context.getWorkoutAccent(), 0xFFF4F4F4.toInt())
        )
        chipStrokeWidth = 0f
        chipCornerRadius = workoutDp(10).toFloat()
        textSize = 14f
        typeface = workoutSemibold()
        setTextColor(checkedTextColors())
    }

/**
 * Tonal MaterialButton created from chartMaterialContext so its tonal style attribute resolves.
 * The top and bottom insets are zeroed so the 48 dp minimum is the visible height. The tint is
 * replaced by a fixed light orange behind dark brown text.
 */
fun Context.workoutChartButton(@StringRes textRes: Int): MaterialButton =
    MaterialButton(chartMaterialContext(), null, im.xingzhe.R.attr.materialButtonTonalStyle).apply {
        text = getString(textRes)
        isAllCaps = false
        minHeight = workoutDp(48)
        insetTop = 0
        insetBottom = 0
        setPadding(
            workoutDp(16),
            workoutDp(10),
            workoutDp(16),
            workoutDp(10)
        )
        gravity = Gravity.CENTER
        setTextColor(0xFF554017.toInt())
        backgroundTintList = ColorStateList.valueOf(0xFFFFEFD2.toInt())
    }

/**
 * cornerRadii takes x/y pairs clockwise from top-left, so the first four values round only the
 * top-left and top-right corners by 18 dp. clipToOutline then clips content to that shape.
 */
fun View.workoutSheetSurface(): Unit = run {
    background = GradientDrawable().apply {
        setColor(Color.WHITE)
        val radius = context.workoutDp(18).toFloat()
        cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
    }
    clipToOutline = true
}

/**
 * Hours do not wrap at 24, so 3725 gives 1:02:05 and 90000 gives 25:00:00. Negative input shows as
 * 0:00:00.
 */
fun durationCopy(seconds: Long): String {
    val safeSeconds = seconds.coerceAtLeast(0)
    return String.format(Locale.getDefault(), "%d:%02d:%02d", safeSeconds / 3600, safeSeconds / 60 % 60, safeSeconds % 60)
}

// Infinite and NaN values are shown as "--".
fun numberCopy(value: Double, decimals: Int = 1): String {
    // decimals sets the digits after the point, so 12.34 with the default gives 12.3. The default
    // locale decides the decimal separator, which may be a comma.
    return if (value.isFinite()) String.format(Locale.getDefault(), "%." + decimals + "f", value) else "--"
}

/**
 * Adds two buttons, time (tag true) then distance (tag false), and checks the one matching
 * useTimeAxis. The listener is set only after the buttons are added, so this initial check does
 * not call onChange.
 */
fun Context.workoutAxisSwitch(
    useTimeAxis: Boolean,
    onChange: (Boolean) -> Unit
): RadioGroup = RadioGroup(this).apply {
    orientation = RadioGroup.HORIZONTAL
    background = createInsetBackground(this@workoutAxisSwitch, 0xFFF3F3F3.toInt(), 0)
    setPadding(0, 0, 0, 0)
    for ((value, titleRes) in listOf(
        true to im.xingzhe.R.string.workout_chart_time,
        false to im.xingzhe.R.string.workout_chart_distance
    )) {
        addView(RadioButton(context).apply {
            // RadioGroup tracks the checked button and reports changes by id, so each button needs
            // a real id.
            id = View.generateViewId()
            // Removing the radio circle and the tint leaves only the state-list background to show
            // selection.
            buttonDrawable = null
            backgroundTintList = null
            // When checked, the accent pill is inset 2 dp at the sides and 11 dp top and bottom;
            // in other states it is transparent.
            background = StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_checked),
                    createInsetBackground(this@workoutAxisSwitch, context.getWorkoutAccent(), 2)
                )
                addState(intArrayOf(), ColorDrawable(Color.TRANSPARENT))
            }
            text = getString(titleRes)
            textSize = 12f
            setTextColor(checkedTextColors())
            gravity = Gravity.CENTER
            minWidth = workoutDp(48)
            minHeight = workoutDp(48)
            setPadding(workoutDp(6), 0, workoutDp(6), 0)
            isChecked = value == useTimeAxis
            tag = value
        })
    }
    setOnCheckedChangeListener { _, checkedId ->
        val value = findViewById<View>(checkedId)?.tag as? Boolean ?: return@setOnCheckedChangeListener
        onChange(value)
    }
}

// Rounded fill inset by [inset] dp horizontally and [inset] + 9 dp vertically.
@Suppress("SameParameterValue")
private fun createInsetBackground(context: Context, color: Int, inset: Int): InsetDrawable {
    val drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = context.workoutDp(8).toFloat()
    }
    val horizontal = context.workoutDp(inset)
    // For example, inset 2 at density 3 gives 6 px at the sides and 33 px at the top and bottom.
    val vertical = context.workoutDp(inset + 9)
    return InsetDrawable(drawable, horizontal, vertical, horizontal, vertical)
}

/**
 * Shared by the filter chip and the axis switch: white text when checked, dark grey otherwise,
 * built as a new instance on each call.
 */
private fun checkedTextColors(): ColorStateList = ColorStateList(
    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
    intArrayOf(Color.WHITE, 0xFF595959.toInt())
)
