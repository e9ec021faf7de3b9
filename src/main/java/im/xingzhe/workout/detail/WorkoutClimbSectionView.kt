/*
 * Builds a white card listing a workout's uphill climbs, with a header of category badges and a
 * total count, a slope profile chart, one row per climb, a locked note and an action button. What
 * it shows depends on whether the user is pro: renderMembership rebuilds the header and rows
 * whenever that flag or share mode changes, and runs again on attach and on each activity resume.
 * On attach, prepareProfile loads chart points on the IO dispatcher, builds climb ranges and shows
 * the chart only if its generation number is still current. Detaching bumps that number, cancels
 * the load and clears the chart.
 */
package im.xingzhe.workout.detail

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.RippleDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.alibaba.fastjson.JSON

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.map.util.MapIconHelper
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.json.WorkoutSlopeBean
import im.xingzhe.lordevio.bean.detail.chartpoint.Point
import im.xingzhe.lordevio.bean.preview.ClimbX
import im.xingzhe.lordevio.detail.view.RouteSlopeProfileView
import im.xingzhe.workout.detail.WorkoutAnalysisParser.Climb

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so instances come only from create, which passes the parsed climb
 * list as allSlopes.
 */
internal class WorkoutClimbSectionView private constructor(
    private val activity: FragmentActivity,
    private val workout: IWorkout,
    bean: WorkoutSlopeBean,
    private val allSlopes: List<Climb>,
    private val onOpenAnalysis: (Int) -> Unit,
    private val onUnlock: () -> Unit,
    private val onContentChanged: () -> Unit
) : LinearLayout(activity) {
    /**
     * Downhill climbs are dropped, and only these slopes feed the rows and the chart ranges.
     */
    private val slopes = allSlopes.filterNot(Climb::downhill)
    /**
     * Pairs of category and count, with null items, categories that slopeCategory cannot map and
     * negative counts dropped, e.g. (A, 2), (unmapped, 1), (B, -1) leaves only (A, 2); empty when
     * slope_overview is null.
     */
    private val overview = bean.slope_overview?.filterNotNull()
        ?.mapNotNull { item -> WorkoutAnalysisParser.slopeCategory(item.category)?.let { it to item.count } }
        ?.filter { it.second >= 0 }
        .orEmpty()
    /**
     * The pro state last rendered; null makes the next renderMembership rebuild even if pro has
     * not changed.
     */
    private var membership: Boolean? = null
    // Bumped on every load and on detach so stale profile results are ignored
    private var generation = 0L
    /**
     * The running profile load, cancelled before a new one starts and on detach.
     */
    private var load: Job? = null
    /**
     * When true, rows get no click handling or focus and the note and button are hidden.
     */
    private var shareRendering = false
    private val header = LinearLayout(activity)
    private val rows = activity.workoutColumn()
    private val note = activity.workoutText(activity.getString(R.string.workout_climb_locked_note), 12f)
    /**
     * Pro is checked at click time, and -1 goes to onOpenAnalysis where a row passes its climb
     * index.
     */
    private val button = activity.workoutAction("") {
        if (App.getContext().isPro) onOpenAnalysis(-1) else onUnlock()
    }
    /**
     * A compact chart with no selection, inspection or grade readout, kept hidden until
     * prepareProfile supplies points spanning a positive distance.
     */
    private val profile = RouteSlopeProfileView(activity).apply {
        tag = "workout_climb_overview"
        visibility = GONE
        setWorkoutCompactGeometry(true)
        setSlopeSelectionEnabled(false)
        setRetainsInspection(false)
        setRevealsGradeReadout(false)
        setGradeColoringEnabled(false)
    }
    /**
     * Re-renders on resume so that a pro state that changed while the activity was paused shows
     * up; renderMembership returns at once if nothing changed.
     */
    private val lifecycle = object : androidx.lifecycle.DefaultLifecycleObserver {
        override fun onResume(owner: androidx.lifecycle.LifecycleOwner) {
            renderMembership()
        }
    }

    /**
     * Children are added in a fixed order: header, 1px divider, profile, rows, note, button; the
     * first render then fills header and rows.
     */
    init {
        orientation = VERTICAL
        tag = "workout_climb_section"
        setBackgroundColor(Color.WHITE)
        setPadding(dp(16), 0, dp(16), dp(16))
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, a convention used throughout.
        layoutParams = LayoutParams(-1, -2).apply {
            topMargin = dp(6)
            bottomMargin = dp(6)
        }
        header.gravity = Gravity.CENTER_VERTICAL
        header.setPadding(0, dp(10), 0, dp(10))
        addView(header, LayoutParams(-1, -2))
        addView(View(activity).apply { setBackgroundColor(0xFFE6E6E6.toInt()) }, LayoutParams(-1, 1))
        addView(profile, LayoutParams(-1, dp(92)).apply {
            topMargin = dp(12)
            bottomMargin = dp(6)
        })
        addView(rows, LayoutParams(-1, -2))
        note.maxLines = 2
        addView(note, LayoutParams(-1, -2).apply {
            topMargin = dp(6)
            bottomMargin = dp(12)
        })
        button.tag = "workout_climb_more"
        button.textSize = 16f
        button.setTextColor(Color.WHITE)
        button.typeface = workoutSemibold()
        button.minimumHeight = dp(48)
        button.minHeight = dp(48)
        addView(button, LayoutParams(-1, dp(48)))
        renderMembership()
    }

    /**
     * Mutated so that changes to this copy do not reach the shared drawable state; a locked badge
     * ignores category.
     */
    private fun badge(category: String?, locked: Boolean = false): Drawable =
        AppCompatResources.getDrawable(
            activity,
            if (locked) R.drawable.ic_track_map_slope_locked else MapIconHelper.badge(category, false, true)
        )!!.mutate()

    private fun dp(value: Int) = activity.workoutDp(value)

    /**
     * An icon plus one line of text that auto-sizes from 14 down to 10sp when bold, or 12 down to
     * 9sp otherwise; descendants are hidden from accessibility because each row carries its own
     * description.
     */
    private fun metric(icon: Int, value: String, bold: Boolean) = LinearLayout(activity).apply {
        gravity = Gravity.CENTER_VERTICAL
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        addView(ImageView(activity).apply { setImageResource(icon) }, LinearLayout.LayoutParams(dp(12), dp(12)).apply {
            marginEnd = dp(5)
        })
        addView(
            (if (bold) activity.workoutNumber(value, 14f) else activity.workoutText(value, 12f)).apply {
                maxLines = 1
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this, if (bold) 10 else 9, if (bold) 14 else 12, 1,
                    TypedValue.COMPLEX_UNIT_SP
                )
            },
            LinearLayout.LayoutParams(0, -2, 1f)
        )
    }

    /**
     * Clearing membership is needed because renderMembership would otherwise return early while
     * pro is unchanged.
     */
    fun setShareRendering(enabled: Boolean) {
        if (shareRendering != enabled) {
            shareRendering = enabled
            membership = null
            renderMembership()
        }
    }

    private fun renderMembership() {
        val pro = App.getContext().isPro
        // Skips the full rebuild when the rendered state already matches.
        if (membership == pro) return
        membership = pro
        header.removeAllViews()
        header.addView(activity.workoutText(activity.getString(R.string.workout_climb_section_title), 18f, bold = true),
            LinearLayout.LayoutParams(-2, -2).apply { marginEnd = dp(8) })
        if (overview.isNotEmpty()) {
            val icons = FrameLayout(activity).apply {
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                // Badges are added in reverse so the first category is drawn on top; each sits
                // 16dp right of the last and is 20dp wide, so they overlap by 4dp.
                for (index in overview.indices.reversed()) {
                    addView(ImageView(activity).apply {
                        setImageDrawable(if (pro) badge(overview[index].first) else badge(null, true))
                    }, FrameLayout.LayoutParams(dp(20), dp(20)).apply { leftMargin = dp(index * 16) })
                }
            }
            // Width covers the stack exactly: three categories give 20 + 2 × 16 = 52dp.
            header.addView(icons, LinearLayout.LayoutParams(dp(20 + (overview.size - 1) * 16), dp(20)))
            // Sums counts across categories, e.g. counts 2 and 3 show "×5".
            val total = overview.sumOf { it.second }
            header.addView(activity.workoutText("×$total", 14f, bold = true).apply {
                contentDescription = activity.getString(R.string.workout_climb_overview_count, total)
                maxLines = 1
            },
                LinearLayout.LayoutParams(-2, -2).apply { marginStart = dp(4) }
            )
        }
        // A weighted spacer pushes the PRO badge to the right end.
        header.addView(View(activity), LinearLayout.LayoutParams(0, 1, 1f))
        header.addView(ImageView(activity).apply {
            setImageResource(R.drawable.ic_track_map_pro_badge)
            contentDescription = "PRO"
        }, LinearLayout.LayoutParams(dp(42), dp(18)).apply { marginStart = dp(8) })
        // Rows are rebuilt from scratch for every slope on each render.
        rows.removeAllViews()
        slopes.forEach { slope ->
            val localDistance = "${numberCopy(slope.distance / 1000, 2)}km"
            val localGrade = "${numberCopy(slope.avgGrade * 100, 1)}%"
            val localElevation = "${numberCopy(slope.elevationGain, 0)}m"
            val localDuration = durationCopy(WorkoutClimbs.segmentSeconds(slope.duration))
            val row = LinearLayout(activity).apply {
                tag = "workout_climb_row_${slope.index}"
                gravity = Gravity.CENTER_VERTICAL
                minimumHeight = dp(48)
                setPadding(0, dp(6), 0, dp(6))
                // In share mode rows are neither focusable nor clickable and get no ripple
                // background.
                isFocusable = !shareRendering
                // Locked rows read only the unlock text to screen readers, so no climb values are
                // announced.
                contentDescription = if (pro) {
                    activity.getString(R.string.workout_climb_row_description,
                        slope.category, localDistance, localGrade, localElevation, localDuration)
                } else activity.getString(R.string.workout_climb_unlock_results)
                if (!shareRendering) {
                    val background = TypedValue()
                    activity.theme.resolveAttribute(android.R.attr.selectableItemBackground, background, true)
                    setBackgroundResource(background.resourceId)
                    // Pro is re-checked at click time instead of using the pro value the row was
                    // built with.
                    setOnClickListener { if (App.getContext().isPro) onOpenAnalysis(slope.index) else onUnlock() }
                }
                addView(FrameLayout(activity).apply {
                    addView(ImageView(activity).apply {
                        setImageDrawable(badge(slope.category, !pro))
                        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                    }, FrameLayout.LayoutParams(dp(20), dp(20), Gravity.CENTER_VERTICAL or Gravity.START))
                }, LinearLayout.LayoutParams(dp(24), dp(24)).apply { marginEnd = dp(8) })
                // Scale is the available width over 200dp, capped at 1, and 200dp is the 70 + 60 +
                // 70 column sum: 150dp available gives 0.75 and columns of 52, 45 and 52dp.
                addView(object : LinearLayout(activity) {
                    // Shrinks the three metric columns proportionally when narrower than 200dp
                    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                        val scale = (MeasureSpec.getSize(widthMeasureSpec)
                            .toFloat() / dp(200)).coerceAtMost(1f)
                        intArrayOf(70, 60, 70).forEachIndexed { index, width ->
                            getChildAt(index).layoutParams.width = (dp(width) * scale).toInt()
                        }
                        // Runs after the widths are set so this same measure pass uses them.
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                    }
                }.apply {
                    gravity = Gravity.CENTER_VERTICAL
                    // Without pro, each column shows a label string in place of the value.
                    listOf(
                        Triple(R.drawable.ic_workout_climb_metric_distance, if (pro) localDistance
                        else activity.getString(R.string.workout_climb_distance), 70f),
                        Triple(R.drawable.ic_workout_climb_metric_grade, if (pro) localGrade
                        else activity.getString(R.string.workout_climb_grade), 60f),
                        Triple(R.drawable.ic_workout_climb_metric_elevation, if (pro) localElevation
                        else activity.getString(R.string.workout_climb_elevation), 70f)
                    ).forEach { item ->
                        addView(metric(item.first, item.second, pro), LinearLayout.LayoutParams(dp(item.third.toInt()), -2))
                    }
                }, LinearLayout.LayoutParams(0, -2, 1f))
                // Pro rows end with a duration capped at 84dp that auto-sizes from 20 to 14sp;
                // locked rows end with the unlock text and a chevron turned by -90 degrees.
                if (pro) {
                    addView(activity.workoutNumber(localDuration, 20f).apply {
                        maxLines = 1
                        gravity = Gravity.END
                        maxWidth = dp(84)
                        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            this, 14, 20, 1, TypedValue.COMPLEX_UNIT_SP
                        )
                    }, LayoutParams(-2, -2).apply { marginStart = dp(6) })
                } else {
                    addView(LinearLayout(activity).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        addView(activity.workoutText(activity.getString(R.string.workout_climb_unlock_results), 14f, bold = true))
                        addView(ImageView(activity).apply {
                            setImageResource(R.drawable.ic_track_list_dropdown)
                            rotation = -90f
                        }, LinearLayout.LayoutParams(dp(6), dp(11)).apply { marginStart = dp(8) })
                    }, LinearLayout.LayoutParams(-2, -2).apply { marginStart = dp(6) })
                }
            }
            rows.addView(row, LayoutParams(-1, -2))
        }
        // The chart gets the locked badge only without pro, and null clears it.
        profile.setLockedSlopeBadge(if (!pro) badge(null, true) else null)
        profile.invalidate()
        // The note shows only when locked and not sharing.
        note.visibility = if (!pro && !shareRendering) VISIBLE else GONE
        button.visibility = if (shareRendering) GONE else VISIBLE
        button.setText(
            if (pro) R.string.workout_climb_more_analysis else R.string.workout_climb_go_pro
        )
        // Pro gets a solid accent pill, others a horizontal gradient; the 6dp vertical inset
        // leaves a 36dp-high pill inside the 48dp button, so an 18dp radius makes fully round
        // ends.
        val background = (if (pro) GradientDrawable().apply {
            setColor(activity.getWorkoutAccent())
            cornerRadius = dp(18).toFloat()
        } else GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(0xFFFDCC11.toInt(), 0xFFFCA201.toInt())
        ).apply { cornerRadius = dp(18).toFloat() })
        button.background = RippleDrawable(
            ColorStateList.valueOf(0x1F000000), InsetDrawable(background, 0, dp(6), 0, dp(6)), null
        )
        // The owner is told after every rebuild, since the card's height may have changed.
        onContentChanged()
    }

    private fun prepareProfile() {
        load?.cancel()
        // The generation captured here is compared after the background work to detect a newer
        // load or a detach.
        val generation = ++this.generation
        load = activity.lifecycleScope.launch {
            try {
                val profile = withContext(Dispatchers.IO) {
                    // Any load failure other than cancellation counts as no recorded points;
                    // cancellation is rethrown so the job still stops.
                    val raw = try {
                        loadWorkoutChartPoints(workout)
                    } catch (error: CancellationException) {
                        throw error
                    } catch (_: Exception) {
                        emptyList()
                    }
                    val points = mutableListOf<Point>()
                    raw.forEach { point ->
                        currentCoroutineContext().ensureActive()
                        // Only finite, non-negative distances with an altitude are kept, as
                        // Point(altitude, distance).
                        if (point.distance.isFinite() && point.distance >= 0) {
                            WorkoutMetric.ALTITUDE.value(point)?.let { points += Point(it.toDouble(), point.distance) }
                        }
                    }
                    // Recorded data needs at least two points and a last distance beyond the
                    // first; otherwise fallback pairs are used, with index 1 as altitude and index
                    // 0 as distance.
                    val recorded = points.size >= 2 && points.last().distance!! > points.first().distance!!
                    val chart = if (recorded) points else WorkoutClimbs.fallbackClimbProfile(slopes).map { Point(it[1], it[0]) }
                    val ranges = mutableListOf<ClimbX>()
                    slopes.forEach { slope ->
                        currentCoroutineContext().ensureActive()
                        // Ranges come from the raw points when recorded, otherwise from the slope
                        // itself; a null range leaves that climb off the chart.
                        val distance = if (recorded) {
                            workoutClimbDistanceRange(raw, slope)
                        } else WorkoutClimbs.directClimbRange(slope)
                        if (distance != null) ranges += ClimbX(
                            avg_grade = slope.avgGrade,
                            category = slope.category,
                            distance = slope.distance,
                            elevation_gain = slope.elevationGain,
                            start_dis = distance[0],
                            end_dis = distance[1],
                            index = slope.index
                        )
                    }
                    chart.sortedBy(Point::distance) to ranges
                }
                // Results from a stale generation or a detached view are dropped.
                if (generation != this@WorkoutClimbSectionView.generation || !isAttachedToWindow) return@launch
                val (points, ranges) = profile
                // Checked again on the sorted points; if it fails the profile keeps its current
                // visibility.
                if (points.size >= 2 && points.last().distance!! > points.first().distance!!) {
                    this@WorkoutClimbSectionView.profile.setProfile(points, ranges, emptyList(), false)
                    this@WorkoutClimbSectionView.profile.visibility = VISIBLE
                    onContentChanged()
                }
                // The return skips the hiding step below, which only runs after a non-cancellation
                // exception.
                return@launch
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
            }
            // After a failure the chart is hidden, but only if this load is still current.
            if (generation == this@WorkoutClimbSectionView.generation && isAttachedToWindow) {
                this@WorkoutClimbSectionView.profile.visibility = GONE
                onContentChanged()
            }
        }
    }

    /**
     * Adds the resume observer, re-renders in case pro changed while detached, then starts a fresh
     * load.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        activity.lifecycle.addObserver(lifecycle)
        renderMembership()
        prepareProfile()
    }

    override fun onDetachedFromWindow() {
        // Bumping generation first means a result already in flight is ignored even if
        // cancellation arrives late.
        ++generation
        load?.cancel()
        load = null
        activity.lifecycle.removeObserver(lifecycle)
        // Clears the chart so a reattach starts empty until the new load finishes.
        profile.setProfile(emptyList(), emptyList(), emptyList(), false)
        profile.visibility = GONE
        super.onDetachedFromWindow()
    }

    companion object {
        fun create(activity: FragmentActivity, workout: IWorkout, supplement: WorkoutSlopeBean,
                   onOpenAnalysis: (Int) -> Unit, onUnlock: () -> Unit, onContentChanged: () -> Unit
        ): WorkoutClimbSectionView? {
            // Workouts without a positive serverId get no section.
            if (workout.serverId <= 0L) return null
            // The supplement is serialized back to JSON and parsed into climbs; a parse failure
            // becomes an empty list, which yields null.
            val climbs = runCatching {
                WorkoutAnalysisParser.climbs(JSON.toJSONString(supplement))
            }.getOrNull().orEmpty()
            return if (climbs.isEmpty()) null else WorkoutClimbSectionView(
                activity, workout, supplement, climbs, onOpenAnalysis, onUnlock, onContentChanged
            )
        }
    }
}
