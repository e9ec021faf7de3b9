package im.xingzhe.lordevio.detail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import im.xingzhe.R
import im.xingzhe.storage.room.entity.lordevio.Segment

/**
 * The route's segment ranking row: title, the leader and time, and how many riders took part. A
 * route without a segment (or with no riders) hides the row; a tap opens the ranking.
 */
class RouteSegmentSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun render(segment: Segment?, onClick: () -> Unit) {
        removeAllViews()
        val riders = segment?.total_user ?: segment?.total_number ?: 0
        visibility = if (riders > 0) VISIBLE else GONE
        if (segment == null || riders <= 0) {
            setOnClickListener(null)
            return
        }
        addView(label(context.getString(R.string.segment_rank_title), 15f, Color.rgb(34, 34, 34)))
        segment.top_one?.let { top ->
            val leader = listOfNotNull(top.user?.username, top.duration?.takeIf { it.isNotEmpty() })
            if (leader.isNotEmpty()) addView(label(leader.joinToString("  "), 13f, Color.rgb(85, 85, 85)))
        }
        addView(label(context.getString(R.string.segment_rank_challenge, riders), 12f, Color.rgb(136, 136, 136)))
        setOnClickListener { onClick() }
    }

    private fun label(text: String, size: Float, color: Int) = TextView(context).apply {
        this.text = text
        textSize = size
        setTextColor(color)
        gravity = Gravity.CENTER_VERTICAL
        maxLines = 1
    }
}
