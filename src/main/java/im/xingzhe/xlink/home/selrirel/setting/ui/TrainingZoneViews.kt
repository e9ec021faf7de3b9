/*
 * Shows a training zone as a single range label and hides the separate low value and its
 * neighbouring view.
 */
package im.xingzhe.xlink.home.selrirel.setting.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

fun showTrainingZoneRange(
    high: TextView,
    low: TextView,
    lower: Int?,
    upperExclusive: Int?,
    unit: String,
    openEnded: Boolean = false,
) {
    // The label shows "--" when lower is null, or when a closed range has no upper bound or an
    // upper bound not above lower.
    high.text = when {
        lower == null -> "--"
        openEnded -> "\u2265$lower $unit"
        // The upper bound is exclusive, so lower 100 and upperExclusive 121 with unit "W" give
        // "100–120 W".
        upperExclusive != null && upperExclusive > lower -> "$lower\u2013${upperExclusive - 1} $unit"
        else -> "--"
    }
    low.visibility = View.GONE
    val valueRow = high.parent as? ViewGroup
    // This hides the second child of high's parent, and only when that parent is a ViewGroup that
    // has such a child.
    valueRow?.getChildAt(1)?.visibility = View.GONE
}
