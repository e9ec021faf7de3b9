/*
 * Turns month groups of workouts into one RecyclerView list: each kept month gives a summary
 * header row, followed by card rows for its workouts. submit sorts months and workouts newest
 * first, then asks TrackListRules.groupHistoryIndices (with cloudOnly) which workouts go under
 * which month. It rebuilds each month's totals, replaces rows and animates the change with
 * DiffUtil. selection and showSummaries are read only when a row is bound, and cloudOnly only in
 * submit, so changing them shows nothing until the next rebind or submit. Click handlers look up
 * the workout at the holder's position at click time instead of keeping the one that was bound.
 */
package im.xingzhe.workout.list

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.adapter.HistoryListAdapter
import im.xingzhe.model.database.Workout
import im.xingzhe.util.Enums

/** 列表行适配器：月汇总(头部变体) + 卡片 */
class TrackListAdapter(
    private val onWorkout: (Workout, Int) -> Unit,
    private val onToggle: (Workout) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A header row has summary set and a card row has workout set; both carry month, so monthAt
     * and positionOfMonth work on either kind.
     */
    private data class Row(
        val month: Int,
        val summary: HistoryListAdapter.MonthData? = null,
        val workout: Workout? = null
    )

    /**
     * The only backing list; it is replaced as a whole inside submit and nowhere else.
     */
    private val rows = mutableListOf<Row>()
    // 每次 submit 递增
    var revision: Int = 0
        private set
    /**
     * setMonthlyHeat compares the whole pair, so the same month and score twice does not rebuild.
     */
    private var monthlyHeat: Pair<Int, Double>? = null  // 月热量快照：(月份, 分值)

    /**
     * Null means not in selection mode; any non-null value makes every card bind as selectable.
     */
    var selection: TrackListRules.Selection? = null
    var cloudOnly = false
    /**
     * When false, header rows stay in the list but bind at zero height, so positions and
     * headerBefore are unchanged.
     */
    var showSummaries = true

    val hasTracks: Boolean
        get() = rows.any { it.workout != null }

    /**
     * 0 marks header rows and 1 card rows; onCreateViewHolder relies on the same numbering.
     */
    override fun getItemViewType(position: Int): Int {
        val row = rows[position]
        return if (row.summary != null) 0 else 1
    }

    override fun getItemCount() = rows.size

    /**
     * Months of header rows only, in display order, which is the order groupHistoryIndices
     * returned.
     */
    val months: List<Int>
        get() = rows.mapNotNull { row -> row.summary?.let { row.month } }

    /**
     * Scans backwards from position, clamped to the last index, and returns the nearest header at
     * or before it. For rows [H, C, C, H, C], headerBefore(2) is 0 and headerBefore(9) is 3. It
     * returns -1 on an empty list or a negative position.
     */
    fun headerBefore(position: Int): Int {
        for (index in minOf(position, rows.lastIndex) downTo 0) {
            if (rows[index].summary != null) return index
        }
        return -1
    }

    /**
     * Null for any position outside rows.
     */
    fun monthAt(position: Int): Int? = rows.getOrNull(position)?.month

    /**
     * Header rows have a null workout, so only card rows can match.
     */
    fun workoutById(id: Long): Workout? =
        rows.firstOrNull { it.workout?.id == id }?.workout

    // 设置单月热量；重建列表
    fun setMonthlyHeat(month: Int, score: Double) {
        if (monthlyHeat == (month to score)) return
        monthlyHeat = month to score
        // Rebuilds from the current header summaries, whose workouts are the clones already shown,
        // so only the score can differ.
        submit(rows.mapNotNull { it.summary })
    }

    // 清掉月热量快照
    fun clearMonthlyHeat() {
        // Does not resubmit; the shown score stays until the next submit recomputes it from
        // credits.
        monthlyHeat = null
    }

    fun submit(months: List<HistoryListAdapter.MonthData>) {
        // Snapshot taken before rows is cleared, so the diff can compare old with new.
        val oldRows = rows.toList()
        val newRows = mutableListOf<Row>()
        // A month string that does not parse counts as 0 and so sorts last; ties within a month
        // fall back to serverId, then id (null as 0).
        val flattened = months
            // 月降序；月内 startTime、serverId、id 依次降序
            .sortedByDescending { it.month.toIntOrNull() ?: 0 }
            .flatMap { monthData ->
                val workouts = (monthData.workouts ?: emptyList()).sortedWith(
                    compareByDescending<Workout> { it.startTime }
                        .thenByDescending { it.serverId }
                        .thenByDescending { it.id ?: 0L }
                )
                val monthInt = monthData.month.toIntOrNull() ?: 0
                workouts.map { monthInt to it }
            }
        // One flag row per flattened index, true for uploaded when the status is Uploaded;
        // groupHistoryIndices answers with indexes into flattened.
        val flags = flattened
            .map { (_, workout) ->
                TrackListRules.TrackRow(
                    workout.id,
                    workout.serverId,
                    workout.uuid,
                    workout.uploadStatus == Enums.UploadStatus.Uploaded
                )
            }
        val months2 = flattened.map { (month, _) -> month }
        // Each returned entry becomes one header followed by its cards, in the order returned.
        TrackListRules.groupHistoryIndices(flags, months2, cloudOnly)
            .forEach { (month, indexes) ->
                val monthWorkouts = indexes.map { flattened[it].second }
                // Totals are rebuilt from the kept workouts only, so a month's count and sums
                // match the cards shown under it.
                val monthData = HistoryListAdapter.MonthData().apply {
                    this.month = month.toString()
                    this.workouts = monthWorkouts
                    this.distance = monthWorkouts.sumOf { it.distance }.toLong()
                    this.duration = monthWorkouts.sumOf { it.duration }
                    // 有同月热量快照优先，否则本地求和
                    this.score = monthlyHeat?.takeIf { it.first == month }?.second
                        ?: monthWorkouts.sumOf { it.credits }
                }
                // The header must come before its cards; headerBefore and positionOfMonth depend
                // on this order.
                newRows.add(Row(month = month, summary = monthData))
                // Cards hold clones, so later in-place edits to the caller's workouts do not
                // change rows on screen, and areContentsTheSame compares two snapshots.
                monthWorkouts.forEach { workout -> newRows.add(Row(month = month, workout = workout.clone())) }
            }
        // Move detection is off (the false argument), so a reordered item shows as a removal plus
        // an insertion.
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldRows.size
            override fun getNewListSize() = newRows.size
            // Cards match by local id when both have one, else by serverId; headers match by
            // month. A header never matches a card.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val old = oldRows[oldPosition]
                val new = newRows[newPosition]
                val oldWorkout = old.workout
                val newWorkout = new.workout
                return if (oldWorkout != null && newWorkout != null) {
                    if (oldWorkout.id != null && newWorkout.id != null) {
                        oldWorkout.id == newWorkout.id
                    } else {
                        // A serverId of 0 or below never matches, so a card without ids always
                        // counts as new.
                        oldWorkout.serverId > 0L && oldWorkout.serverId == newWorkout.serverId
                    }
                } else oldWorkout == null && newWorkout == null && old.month == new.month
            }
            // Only reached after areItemsTheSame is true, so both rows are of the same kind. Cards
            // use Workout equality, headers compare totals and workout count.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                val old = oldRows[oldPosition]
                val new = newRows[newPosition]
                return if (old.workout != null) old.workout == new.workout
                else old.summary?.distance == new.summary?.distance &&
                    old.summary?.duration == new.summary?.duration &&
                    old.summary?.score == new.summary?.score &&
                    old.summary?.workouts?.size == new.summary?.workouts?.size
            }
        }, false)
        // Increments on every submit, even when the diff is empty.
        revision++
        rows.clear()
        // rows must hold the new list before dispatch, because the dispatched updates rebind by
        // reading rows.
        rows.addAll(newRows)
        diff.dispatchUpdatesTo(this)
    }

    /**
     * The header precedes its cards, so this gives the header's position when one exists, or -1
     * when the month is absent.
     */
    fun positionOfMonth(month: Int): Int = rows.indexOfFirst { it.month == month }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Clipping is turned off on header columns so their children may draw outside their
        // bounds.
        val view = if (viewType == 0) {
            trackColumn(parent.context).apply {
                clipChildren = false
                clipToPadding = false
            }
        } else {
            TrackCardView(parent.context)
        }
        // Default 16dp side and 6dp vertical margins; header binding may override these.
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(parent.context.trackDp(16), parent.context.trackDp(6), parent.context.trackDp(16), parent.context.trackDp(6)) }
        // Anonymous holder; binding works only through itemView casts.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val context = holder.itemView.context
        row.summary?.let { monthData ->
            val column = holder.itemView as LinearLayout
            // Holders are reused, so the header content is rebuilt on every bind.
            column.removeAllViews()
            // Collapses the row to zero height instead of removing it.
            if (!showSummaries) {
                column.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    0
                )
                return
            }
            // Restores full size, since a reused holder may still have the zero height from a
            // hidden bind.
            column.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(context.trackDp(16), context.trackDp(6), context.trackDp(16), context.trackDp(6))
            }
            column.addView(
                LinearLayout(context).apply {
                    trackCard(this)
                    gravity = Gravity.CENTER_VERTICAL
                    minimumHeight = context.trackDp(72)
                    setPadding(0, context.trackDp(8), 0, context.trackDp(8))

                    // Four equally weighted metrics: distance divided by 1000, duration, workout
                    // count and the highlighted heat score.
                    listOf(
                        context.trackMetric(
                            trackNumber(monthData.distance / 1000.0),
                            context.getString(R.string.track_list_month_distance, row.month),
                            valueSize = 30f
                        ),
                        context.trackMetric(
                            trackDuration(monthData.duration),
                            context.getString(R.string.track_list_time),
                            valueSize = 30f
                        ),
                        context.trackMetric(
                            monthData.workouts.size.toString(),
                            context.getString(R.string.track_list_count),
                            valueSize = 30f
                        ),
                        context.trackMetric(
                            trackNumber(monthData.score, 0),
                            context.getString(R.string.track_list_heat),
                            highlighted = true,
                            valueSize = 30f
                        )
                    ).forEachIndexed { index, metric ->
                        if (index > 0) {
                            // A thin divider goes before every metric but the first, giving 3
                            // dividers for 4 metrics.
                            addView(
                                View(context).apply { setBackgroundColor(0xFFF2F2F2.toInt()) },
                                LinearLayout.LayoutParams(
                                    context.trackDp(1),
                                    context.trackDp(36)
                                )
                            )
                        }
                        addView(
                            metric,
                            LinearLayout.LayoutParams(
                                0,
                                RecyclerView.LayoutParams.WRAP_CONTENT,
                                1f
                            )
                        )
                    }
                },
                LinearLayout.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            )
        }
        row.workout?.let { workout ->
            (holder.itemView as TrackCardView).apply {
                // selection is read at bind time; changing it needs a rebind to show.
                val isSelected = selection?.contains(workout.id) == true
                val isSelecting = selection != null
                bind(workout, isSelected, isSelecting) {
                    // Resolved at click time; NO_POSITION during a pending layout change and
                    // getOrNull guard against a stale or header position.
                    val index = holder.bindingAdapterPosition
                    val currentWorkout = rows.getOrNull(index)?.workout
                    if (index != RecyclerView.NO_POSITION && currentWorkout != null) {
                        onToggle(currentWorkout)
                    }
                }
                // onWorkout receives the current adapter position, which counts header rows.
                setWorkoutClick {
                    val index = holder.bindingAdapterPosition
                    val currentWorkout = rows.getOrNull(index)?.workout
                    if (index != RecyclerView.NO_POSITION && currentWorkout != null) {
                        onWorkout(currentWorkout, index)
                    }
                }
            }
        }
    }
}
