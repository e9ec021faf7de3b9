/*
 * Renders a slope summary as one horizontal row: a direction or count label, then one badge per
 * category (or a single marker badge), each followed by a "×n" count unless the row is selected.
 * Every setSlopes call clears and rebuilds all children. The caller's flags choose the label
 * wording and sizing. The row is then exposed to accessibility as one node whose description
 * repeats the label plus a per-category breakdown.
 */
package im.xingzhe.lordevio.detail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import im.xingzhe.R
import im.xingzhe.map.util.MapIconHelper
import im.xingzhe.lordevio.bean.preview.ClimbX
import java.util.Locale

/** Summary-card slope stack: direction text followed by compact category badges. */
class RouteSlopeSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(22)
    }

    fun setSlopes(
        slopes: List<ClimbX>,
        downhill: Boolean = false,
        selected: Boolean = false,
        markerRes: Int? = null,
        compact: Boolean = false
    ) {
        // Children are rebuilt from scratch, so repeated calls never stack old badges; an empty
        // list hides the view and returns before minimumHeight is touched.
        removeAllViews()
        visibility = if (slopes.isEmpty()) GONE else VISIBLE
        if (slopes.isEmpty()) return
        minimumHeight = dp(if (compact) 20 else 22)

        val direction = context.getString(
            if (downhill) R.string.route_detail_downhill else R.string.route_detail_uphill
        )
        val displayCategory = slopes.first().category.orEmpty()
        // Only the first slope's category feeds the selected-state text, e.g. downhill "HC" gives
        // "DH", "D3" gives "3" and an empty category gives an en dash.
        val downhillCategory = if (downhill && displayCategory == "HC") "DH" else categoryLabel(displayCategory)
        // Branch order matters: a selected row with a marker shows only the direction, and the
        // count strings are used only when not selected.
        val text = when {
            selected && markerRes != null -> direction
            selected && compact -> context.getString(R.string.track_map_selected_slope, downhillCategory)
            selected -> context.getString(R.string.route_insight_selected_slope, downhillCategory, direction)
            compact -> context.getString(
                if (downhill) R.string.track_map_downhill_count else R.string.track_map_uphill_count,
                slopes.size
            )
            else -> context.getString(
                if (downhill) R.string.route_insight_downhill_count else R.string.route_insight_uphill_count,
                slopes.size
            )
        }
        addView(
            label(text, if (compact) 14f else 13f, Color.rgb(34, 34, 34)).also { directionText ->
                if (compact) directionText.includeFontPadding = false
            },
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply { marginEnd = dp(if (compact) 6 else 4) }
        )

        // With a marker, all slopes collapse into one entry under an empty key, so a single marker
        // badge stands for the whole list.
        val counts = if (markerRes == null) {
            slopes.groupingBy { it.category.orEmpty() }.eachCount()
        } else mapOf("" to slopes.size)
        // indexOf returns -1 for keys outside the list, so such categories sort before "HC"; the
        // sort is stable, so ties keep grouping order.
        val orderedCounts = if (compact) counts.entries.sortedWith(
            compareBy { listOf("HC", "1", "2", "3", "4", "5").indexOf(it.key) }
        ) else counts.entries.toList()
        orderedCounts.forEach { (category, count) ->
            addView(ImageView(context).also {
                it.setImageResource(markerRes ?: MapIconHelper.badge(category, downhill, true))
            }, LayoutParams(dp(14), dp(14)).apply {
                // Selected rows get no count labels, so badges need no gap before text.
                if (compact && !selected) marginEnd = dp(2)
            })
            if (!selected) addView(
                label(
                    "×$count",
                    if (compact) 12f else 10f,
                    if (compact) Color.rgb(34, 34, 34) else Color.rgb(68, 68, 68)
                ).also { countText ->
                    if (compact) countText.includeFontPadding = false
                },
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    marginEnd = dp(if (compact) 6 else 4)
                }
            )
        }

        // The spoken breakdown uses raw categories in grouping order, not the compact order, e.g.
        // "HC ×1, 2 ×2". It is appended to the text after a comma.
        val categoryBreakdown = if (markerRes == null) {
            slopes.groupingBy { it.category.orEmpty() }
                .eachCount()
                .entries
                .joinToString { "${it.key} ×${it.value}" }
        } else ""
        // With a marker the breakdown is empty, so the description is just the visible text.
        contentDescription = if (categoryBreakdown.isEmpty()) text else "$text, $categoryBreakdown"
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        // Children are blocked from focus so screen readers announce the row once instead of each
        // badge and label.
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    /** Maps descent categories to "DH" and strips the "D" prefix from the rest. */
    private fun categoryLabel(category: String): String {
        val upper = category.uppercase(Locale.ROOT)
        // The "DH"/"DC" check ignores case, but removePrefix is case-sensitive, so "dc" becomes
        // "DH" while "d2" stays "d2".
        if (upper == "DH" || upper == "DC") return "DH"
        return category.removePrefix("D").ifBlank { "\u2013" }
    }

    /**
     * Truncates rather than rounds: 22 at density 2.75 is 60.5, giving 60 px.
     */
    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    private fun label(text: String, size: Float, color: Int) = TextView(context).apply {
        this.text = text
        textSize = size
        setTextColor(color)
        maxLines = 1
    }
}
