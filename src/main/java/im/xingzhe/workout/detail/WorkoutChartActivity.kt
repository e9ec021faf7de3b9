/*
 * Shows a workout's charts full screen, either for the whole workout or for a segment time window
 * passed in the intent. onCreate builds the views by hand and configures the charts view from
 * intent extras. It then loads the workout off the main thread and binds it, reusing estimate or
 * stream data from a scoped page-state view model when its session matches, or else fetching the
 * segment stream through the loader. The user id and sign-in state version captured at creation
 * are checked again after loading and on every resume, so a sign-in change closes the screen.
 */
package im.xingzhe.workout.detail

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Workout
import im.xingzhe.model.database.WorkoutOther
import im.xingzhe.mvvm.base.viewModelWithScope

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Full-screen workout charts. */
class WorkoutChartActivity : BaseActivity() {
    private lateinit var charts: WorkoutChartsView
    /**
     * Snapshot of the signed-in user taken in onCreate; together with signinStateVersion it
     * decides whether loaded data may still be shown.
     */
    private var userId = 0L
    private var signinStateVersion = 0L
    /**
     * Owned by this activity and cancelled in onDestroy.
     */
    private val loader = WorkoutSectionLoader()
    /**
     * True looks up a Workout by local id, then server id, and checks its owner; false looks up a
     * WorkoutOther by server id only.
     */
    private var own = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = App.getContext().userId_2
        signinStateVersion = App.getContext().signinStateVersion
        own = intent.getBooleanExtra(EXTRA_OWN, true)
        // Children are stacked in add order (charts, loading text, close button), so the close
        // button draws on top.
        val root = FrameLayout(this).apply { setBackgroundColor(Color.WHITE) }
        val close = workoutIcon(
            this,
            R.drawable.ic_quick_nav_close,
            getString(R.string.track_detail_close),
        ) { finish() }.apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(0xFFF5F5F5.toInt())
                setStroke(1, 0xFFDDDDDD.toInt())
            }
        }
        charts = WorkoutChartsView(this).apply {
            setAllowExpansion(false)
            // The start-time extra alone selects segment mode; a missing end time reads as 0.
            if (intent.hasExtra(EXTRA_SEGMENT_START_TIME)) {
                setSegmentWindow(
                    intent.getLongExtra(EXTRA_SEGMENT_START_TIME, 0L)..
                        intent.getLongExtra(EXTRA_SEGMENT_END_TIME, 0L)
                )
            }
            setExpandedLabel(
                intent.getIntExtra(EXTRA_CHART_LABEL, R.string.track_detail_speed_altitude)
            )
            setQueryEstimatedPowerOnBind(
                intent.getBooleanExtra(EXTRA_QUERY_ESTIMATED_POWER, false)
            )
            // Saved state wins over launch extras, so a recreated activity restores its own chart
            // state.
            restoreChartState(savedInstanceState ?: intent.extras)
            setOnClose { finish() }
            // The close button is hidden while the charts report content and shown otherwise.
            setOnContentChanged {
                close.visibility = if (hasContent) View.GONE else View.VISIBLE
            }
        }
        // -1 is MATCH_PARENT; the -2 values below are WRAP_CONTENT.
        root.addView(charts, FrameLayout.LayoutParams(-1, -1))
        // Starts hidden with a no-op click; loadStream shows it and swaps in a retry action.
        val chartLoadingText = workoutAction(
            this,
            getString(R.string.segment_match_loading_charts),
            {},
        ).apply { visibility = View.GONE }
        root.addView(chartLoadingText, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        root.addView(
            close,
            FrameLayout.LayoutParams(
                workoutDp(48),
                workoutDp(48),
                Gravity.TOP or Gravity.END,
            ).apply {
                topMargin = workoutDp(24)
                marginEnd = workoutDp(16)
            },
        )
        setContentView(root)
        // With edge-to-edge drawing, handleWindowInsets must pad the root itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(root, ::handleWindowInsets)
        ViewCompat.requestApplyInsets(root)
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightNavigationBars = true
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.statusBars())
        }

        // Runs in lifecycleScope, so the load is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            val workout: IWorkout? = try {
                // Ids of 0 or below count as absent; for example, local id 0 with server id 55
                // resolves through Workout.getByServerId(55).
                withContext(Dispatchers.IO) {
                    if (own) {
                        val localId = intent.getLongExtra(EXTRA_LOCAL_ID, 0L)
                        (if (localId > 0) Workout.getById(localId) else null)
                            ?: intent.getLongExtra(EXTRA_SERVER_ID, 0L)
                                .takeIf { it > 0 }
                                ?.let(Workout::getByServerId)
                    } else {
                        intent.getLongExtra(EXTRA_SERVER_ID, 0L)
                            .takeIf { it > 0 }
                            ?.let(WorkoutOther::getByServerId)
                    }
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                toast(R.string.mine_history_toast_not_found)
                finish()
                return@launch
            }
            // The load suspended, so the activity may be closing or the user may have changed; the
            // result is then dropped without a message.
            if (
                isFinishing ||
                isDestroyed ||
                App.getContext().userId_2 != userId ||
                App.getContext().signinStateVersion != signinStateVersion
            ) {
                return@launch
            }
            if (workout == null) {
                toast(R.string.mine_history_toast_not_found)
                finish()
                return@launch
            }
            // A workout with userId 0 is accepted; any other owner than the captured user is
            // treated as not found.
            if (own && workout.userId != 0L && workout.userId != userId) {
                toast(R.string.mine_history_toast_not_found)
                finish()
                return@launch
            }
            // Whole-workout mode: a cached estimate is used only when session version, server id,
            // start and end times all match; otherwise null is passed.
            if (charts.segmentWindow == null) {
                val pageState = intent.getStringExtra(EXTRA_ESTIMATED_POWER_SCOPE)?.let {
                    viewModelWithScope<WorkoutEstimatedPowerPageState>(it).value
                }
                val liveEstimate = pageState
                    ?.takeIf {
                        it.sessionVersion == signinStateVersion &&
                            it.serverId == workout.serverId &&
                            it.startTime == workout.startTime &&
                            it.endTime == workout.endTime
                    }
                    ?.estimate
                charts.bindWorkout(workout, null, estimate = liveEstimate)
            } else {
                // NaN defaults filtered by isFinite turn missing or non-finite speeds into null.
                charts.setSegmentSpeed(
                    SegmentReportedSpeed(
                        averageKph = intent.getDoubleExtra(EXTRA_SEGMENT_AVERAGE_KPH, Double.NaN)
                            .takeIf(Double::isFinite),
                        maxMps = intent.getDoubleExtra(EXTRA_SEGMENT_MAXIMUM_MPS, Double.NaN)
                            .takeIf(Double::isFinite),
                    )
                )
                val pageState = intent.getStringExtra(EXTRA_SEGMENT_CHART_SCOPE)
                    ?.let {
                        viewModelWithScope<SegmentMatchPageState>(it).value
                    }
                // A cached stream is reused only from the same sign-in session; otherwise it is
                // fetched.
                val stream = pageState
                    ?.takeIf { it.sessionVersion == signinStateVersion }
                    ?.stream
                if (stream == null) {
                    loadStream(chartLoadingText, workout)
                } else {
                    charts.setSegmentStream(stream)
                    charts.bindWorkout(workout = workout)
                }
            }
            // The flag separates an absent extra from a stored value; a non-finite stored value
            // binds null. This runs right after a stream fetch starts, not after it completes.
            if (intent.getBooleanExtra(EXTRA_HAS_SUMMARY_MAX_ALTITUDE, false)) {
                charts.bindSummaryMaximumAltitude(
                    intent.getDoubleExtra(EXTRA_SUMMARY_MAX_ALTITUDE, Double.NaN)
                        .takeIf(Double::isFinite)
                )
            }
        }
    }

    override fun orientationPortrait(): Boolean = false

    /**
     * The status bar is hidden again on each resume; a sign-in change while away finishes the
     * screen, otherwise the charts refresh.
     */
    override fun onResume() {
        super.onResume()
        WindowInsetsControllerCompat(window, window.decorView)
            .hide(WindowInsetsCompat.Type.statusBars())
        if (App.getContext().userId_2 != userId || App.getContext().signinStateVersion != signinStateVersion) finish()
        else if (::charts.isInitialized) charts.refreshPresentation()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Chart state is written before super so it is part of the saved bundle.
        if (::charts.isInitialized) charts.saveChartState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Pads by navigation bar and cutout insets only, since the status bar is hidden; system bar
     * insets are then consumed so children do not apply them again.
     */
    override fun handleWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val safe = insets.getInsets(
            WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.displayCutout()
        )
        view.setPadding(safe.left, safe.top, safe.right, safe.bottom)
        return WindowInsetsCompat.Builder(insets)
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.NONE)
            .build()
    }

    /**
     * Resets the text and clears any retry listener, so taps do nothing while loading. On failure,
     * the text becomes a retry prompt whose click calls loadStream again with the same view and
     * workout.
     */
    private fun loadStream(loadingText: TextView, workout: IWorkout) {
        loadingText.apply {
            visibility = View.VISIBLE
            setText(R.string.segment_match_loading_charts)
            setOnClickListener(null)
        }
        // The stream is requested by the workout's server id with the "stream" suffix.
        loader.get(
            workoutId = workout.serverId,
            suffix = "stream",
            parse = SegmentMatchStream::parse,
            success = { stream ->
                loadingText.visibility = View.GONE
                charts.setSegmentStream(stream)
                charts.bindWorkout(workout = workout)
            },
            failed = {
                loadingText.apply {
                    setText(R.string.segment_match_charts_retry)
                    setOnClickListener { loadStream(loadingText, workout) }
                }
            },
        )
    }

    override fun onDestroy() {
        // The loader is cancelled before the charts are released.
        loader.cancel()
        if (::charts.isInitialized) charts.release()
        super.onDestroy()
    }

    /**
     * Keys for the intent extras read in onCreate; the segment and summary keys come in pairs with
     * their flag or start key.
     */
    private companion object {
        const val EXTRA_LOCAL_ID = "local_id"
        const val EXTRA_SERVER_ID = "server_id"
        const val EXTRA_OWN = "own"
        const val EXTRA_SEGMENT_START_TIME = "segment_start_time"
        const val EXTRA_SEGMENT_END_TIME = "segment_end_time"
        const val EXTRA_SEGMENT_CHART_SCOPE = "segment_chart_scope"
        const val EXTRA_SEGMENT_AVERAGE_KPH = "segment_average_kph"
        const val EXTRA_SEGMENT_MAXIMUM_MPS = "segment_maximum_mps"
        const val EXTRA_HAS_SUMMARY_MAX_ALTITUDE = "has_summary_max_altitude"
        const val EXTRA_SUMMARY_MAX_ALTITUDE = "summary_max_altitude"
        const val EXTRA_CHART_LABEL = "chart_label"
        const val EXTRA_ESTIMATED_POWER_SCOPE = "estimated_power_scope"
        const val EXTRA_QUERY_ESTIMATED_POWER = "query_estimated_power"
    }
}
