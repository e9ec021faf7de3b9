/*
 * A rounded button shows the current sport with its icon and a dropdown arrow. Tapping it opens a
 * `ListPopupWindow` that lists the three sports. `bind` resolves a sport value to the current
 * selection and refreshes the label, accessibility text and drawables. Picking a different row
 * calls `onSelected` with that row's value but does not rebind, so the caller must call `bind` to
 * show the new choice. The `popup` field is cleared on dismiss, so only one list opens at a time,
 * and the popup is dismissed when the view leaves the window.
 */
package im.xingzhe.mine

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ListPopupWindow

import androidx.appcompat.widget.AppCompatButton

import im.xingzhe.R

import kotlin.math.ceil
import kotlin.math.max

/** 「我的」页运动类型选择按钮，点击弹出运动类型列表。 */
class MineSportSelector(context: Context) : AppCompatButton(context, null, 0) {
    /**
     * `value` is the integer exchanged through `bind` and `onSelected`; `title` and `icon` are
     * resource ids.
     */
    private data class Sport(val value: Int, val title: Int, val icon: Int)

    /**
     * This order is the row order in the popup, and the first entry is the fallback in `bind`, so
     * the default sport is cycling.
     */
    private val sports = listOf(
        Sport(3, R.string.mine_home_cycling, R.drawable.mine_sport_cycling_black),
        Sport(2, R.string.mine_home_running, R.drawable.mine_sport_running_black),
        Sport(1, R.string.mine_home_walking, R.drawable.mine_sport_hiking_black)
    )
    private val labelColor = 0xFF4A4A4A.toInt()
    private val selectedFill = context.getColor(R.color.color_yellow_FFAF25)
    private val outline = 0xFFE6E6E6.toInt()
    private val pressColor = ColorStateList.valueOf(0x16000000)
    private var selected = sports.first()
    private var popup: ListPopupWindow? = null
    var onSelected: (Int) -> Unit = {}

    init {
        isAllCaps = false
        minWidth = 0
        minHeight = dp(30)
        minimumWidth = 0
        minimumHeight = dp(30)
        gravity = Gravity.CENTER
        // 取消字体额外的上下留白，使文字在 30dp 高度内居中。
        includeFontPadding = false
        maxLines = 1
        textSize = 14f
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        setTextColor(labelColor)
        background = ripple(shape(0xFFF7F7F7.toInt(), 15))
        setPaddingRelative(dp(9), dp(4), dp(8), dp(4))
        compoundDrawablePadding = dp(5)
        setOnClickListener { showOptions() }
        bind(selected.value)
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel; for example, 30dp at density 2.75
     * gives 82.5 + 0.5, which truncates to 83.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density + .5f).toInt()

    /**
     * Builds a new row view on every call with no view recycling. The active sport gets the yellow
     * fill with white text and icon; the other rows are transparent with gray text and icon.
     */
    private fun option(sport: Sport, index: Int): View {
        val container = FrameLayout(context)
        val active = sport == selected
        val color = if (active) Color.WHITE else labelColor
        val row = CheckedTextView(container.context, null, 0).apply {
            val select = active
            val tint = color
            setText(sport.title)
            isChecked = select
            includeFontPadding = false
            gravity = Gravity.CENTER_VERTICAL
            textSize = 15f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            if (select) typeface = this@MineSportSelector.typeface
            setTextColor(tint)
            compoundDrawablePadding = dp(9)
            setCompoundDrawablesRelative(
                context.getDrawable(sport.icon)?.mutate()?.apply {
                    setTint(tint)
                    setBounds(0, 0, dp(18), dp(18))
                },
                null,
                null,
                null
            )
            minHeight = dp(48)
            background = ripple(shape(if (select) selectedFill else Color.TRANSPARENT, 9))
            setPaddingRelative(dp(10), dp(4), dp(10), dp(4))
        }
        // The width matches the parent and the height wraps the content. The first and last rows
        // get a 5dp outer gap, and neighbouring rows are 1dp + 1dp = 2dp apart.
        container.addView(
            row,
            FrameLayout.LayoutParams(-1, -2).apply {
                val first = index == 0
                val last = index == sports.lastIndex
                marginStart = dp(5)
                marginEnd = dp(5)
                topMargin = dp(if (first) 5 else 1)
                bottomMargin = dp(if (last) 5 else 1)
            }
        )
        return container
    }

    private fun ripple(drawable: GradientDrawable) = RippleDrawable(pressColor, drawable, null)

    /**
     * `radius` is in dp, and a 1dp border is drawn only when a stroke colour is given.
     */
    private fun shape(fill: Int, radius: Int, stroke: Int? = null) =
        GradientDrawable().apply {
            cornerRadius = dp(radius).toFloat()
            setColor(fill)
            stroke?.let { setStroke(dp(1), it) }
        }

    private fun showOptions() {
        // Ignores taps while a popup is already open, so two lists never stack.
        if (popup?.isShowing == true) return
        val visibleFrame = Rect().also { getWindowVisibleDisplayFrame(it) }
        val optionPaint = Paint(paint).apply {
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                15f,
                resources.displayMetrics
            )
        }
        // Measures every title at 15sp, the text size that `option` uses, and keeps the widest
        // one.
        val requiredTextWidth = sports.maxOf { sport ->
            ceil(optionPaint.measureText(context.getString(sport.title))).toInt()
        }
        // The width is at least 156dp and adds 60dp for the icon and padding, capped at the
        // visible width minus 16dp. For example, at density 2 a 70px title gives max(312, 190),
        // which is 312px.
        val popupWidth = max(dp(156), requiredTextWidth + dp(60))
            .coerceAtMost(visibleFrame.width() - dp(16))
        val window = ListPopupWindow(context).apply {
            setAnchorView(this@MineSportSelector)
            setModal(true)
            inputMethodMode = ListPopupWindow.INPUT_METHOD_NOT_NEEDED
            setDropDownGravity(Gravity.END)
            verticalOffset = dp(5)
            setBackgroundDrawable(shape(Color.WHITE, 14, outline))
            setContentWidth(popupWidth)
            setAdapter(object : BaseAdapter() {
                override fun getCount() = sports.size

                override fun getItem(position: Int) = sports[position]

                // The item id is the sport value itself.
                override fun getItemId(position: Int) = getItem(position).value.toLong()

                override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
                    option(getItem(position), position)
            })
            setOnItemClickListener { _, _, position, _ ->
                val value = sports[position].value
                dismiss()
                // `onSelected` fires only when the selection actually changes; re-picking the
                // current sport just closes the list.
                if (value != selected.value) onSelected(value)
            }
            // Clearing the reference here lets the next tap open a new popup, including after
            // dismissal from `onDetachedFromWindow`.
            setOnDismissListener { popup = null }
        }
        popup = window
        window.show()
        // `listView` exists only after `show()`, so the divider and selector are adjusted
        // afterwards.
        window.listView?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                it.rootView.isForceDarkAllowed = false
            }
            it.divider = null
            // The white rounded shape acts only as a ripple mask, limiting the press effect to
            // rounded corners without painting a fill.
            it.selector = RippleDrawable(pressColor, null, shape(Color.WHITE, 9))
        }
    }

    /**
     * Unknown values fall back to the first sport, and the returned value tells the caller which
     * sport was actually applied.
     */
    fun bind(value: Int): Int {
        selected = sports.firstOrNull { it.value == value } ?: sports.first()
        setText(selected.title)
        // Builds the accessibility text from the format string using the label just set.
        contentDescription = context.getString(R.string.mine_home_sport_selector, text)
        setCompoundDrawablesRelative(
            context.getDrawable(selected.icon)?.mutate()?.apply {
                setTint(labelColor)
                setBounds(0, 0, dp(16), dp(16))
            },
            null,
            context.getDrawable(R.drawable.mine_dropdown_arrow)?.mutate()?.apply {
                setTint(labelColor)
                setBounds(0, 0, dp(8), dp(6))
            },
            null
        )
        return selected.value
    }

    /**
     * Dismisses the popup before detaching so its window does not outlive the anchor view.
     */
    override fun onDetachedFromWindow() {
        popup?.dismiss()
        super.onDetachedFromWindow()
    }
}
