package im.xingzhe.workout.list

import android.content.Context
import android.text.format.DateFormat
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import im.xingzhe.model.database.Workout

/**
 * A workout row of the track list: title, start time, distance and duration, and
 * the route thumbnail. While selecting (merge mode) it shows a check mark and a tap toggles it.
 */
internal class TrackCardView(context: Context) : LinearLayout(context) {

    private val check = context.trackText("", 20f, TRACK_RED)
    private val title = context.trackText("", 15f).apply { maxLines = 1 }
    private val time = context.trackText("", 12f, TRACK_MUTED)
    private val metrics = context.trackText("", 13f, TRACK_INK)
    private val thumbnail = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    private var onWorkoutClick: () -> Unit = {}
    private var onToggle: () -> Unit = {}
    private var selecting = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        trackCard()
        val padding = context.trackDp(12)
        setPadding(padding, padding, padding, padding)
        addView(check, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            marginEnd = context.trackDp(8)
        })
        addView(context.trackColumn().apply {
            addView(title)
            addView(time, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = context.trackDp(4)
            })
            addView(metrics, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = context.trackDp(8)
            })
        }, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(thumbnail, LayoutParams(context.trackDp(72), context.trackDp(72)))
        setOnClickListener { if (selecting) onToggle() else onWorkoutClick() }
        check.setOnClickListener { onToggle() }
    }

    fun bind(workout: Workout, isSelected: Boolean, isSelecting: Boolean, onToggle: () -> Unit) {
        this.onToggle = onToggle
        selecting = isSelecting
        check.visibility = if (isSelecting) VISIBLE else GONE
        check.text = if (isSelected) "\u25C9" else "\u25CB"
        title.text = workout.title.orEmpty()
        time.text = DateFormat.format("yyyy-MM-dd HH:mm", workout.startTime)
        // Distance in km, duration h:mm.
        metrics.text = "${trackNumber(workout.distance / 1000.0)} km · ${trackDuration(workout.duration)}"
        val url = TrackThumbnailUrl.forWorkout(workout)
        if (url == null) {
            thumbnail.setImageDrawable(null)
            thumbnail.visibility = GONE
        } else {
            thumbnail.visibility = VISIBLE
            Glide.with(thumbnail).load(url).into(thumbnail)
        }
    }

    fun setWorkoutClick(block: () -> Unit) {
        onWorkoutClick = block
    }
}
