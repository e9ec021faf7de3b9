/*
 * Shows a workout's climbs as a full-screen map fragment with a climb panel laid over it, and
 * loads the workout off the main thread before binding it to both. onCreate records the signed-in
 * user id and sign-in state version. onResume, the load result and bindIdentity all compare
 * against that record, so a workout opened under one account is not shown after a switch. The
 * panel sends its height to the map through onViewportChanged. Map taps and map callbacks go to
 * ResetAction and UnlockAction. A server request started for another rider's workout is held in
 * subscriptions until onDestroy.
 */
package im.xingzhe.workout.detail

import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.BaseActivity
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Workout
import im.xingzhe.model.database.WorkoutOther
import im.xingzhe.mvp.model.SegmentWorkoutModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.subscriptions.CompositeSubscription

/** A workout's climbs on its map: the map fills the screen, the climb panel is a bottom sheet over it. */
class WorkoutClimbActivity : BaseActivity() {
    private lateinit var map: WorkoutMapFragment
    private lateinit var panel: WorkoutClimbPanel
    /**
     * Holds the segment request made by load; unsubscribing in onDestroy stops its reply from
     * reaching a destroyed activity.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Together with signinStateVersion, this is the account snapshot that isSessionCurrent and
     * onResume compare against.
     */
    private var userId = 0L
    private var signinStateVersion = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = App.getContext().userId_2
        signinStateVersion = App.getContext().signinStateVersion
        val root = FrameLayout(this)
        // The container needs an id so the fragment manager can place the map and find it again
        // after recreation; -1 is MATCH_PARENT.
        root.addView(FrameLayout(this).apply { id = R.id.workout_climb_map }, FrameLayout.LayoutParams(-1, -1))
        setContentView(root)
        // A map restored after recreation is reused.
        map = supportFragmentManager.findFragmentById(R.id.workout_climb_map) as? WorkoutMapFragment
            ?: WorkoutMapFragment().also {
                // commitNow adds the fragment at once, so the panel and load get a fragment
                // already in place; a map bind made before the fragment's view exists only stores
                // the workout.
                supportFragmentManager.beginTransaction().replace(R.id.workout_climb_map, it).commitNow()
            }
        panel = WorkoutClimbPanel(this, map, savedInstanceState).apply {
            onViewportChanged = { height, resting -> map.setViewport(height, resting) }
        }
        // Added after the map container, so the panel draws above it.
        root.addView(panel.view, FrameLayout.LayoutParams(-1, -1))
        map.onMapTapped = ResetAction(this)
        map.callback = UnlockAction(this)
        load()
    }

    override fun onResume() {
        super.onResume()
        // The workout must not outlive the account it was opened for.
        if (App.getContext().userId_2 != userId || App.getContext().signinStateVersion != signinStateVersion) finish()
        else panel.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        panel.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!panel.collapseIfExpanded()) super.onBackPressed()
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        panel.release()
        super.onDestroy()
    }

    /** Back to the overview: no climb selected, the whole track in view. */
    internal fun reset() = panel.restoreOverview()

    /** The map reloaded the membership; the panel's insight follows. */
    internal fun unlock() = panel.refresh()

    internal fun showWorkoutMissing() {
        toast(R.string.mine_history_toast_not_found)
        finish()
    }

    /** Another rider's workout, as its segment match gives it. */
    internal fun bindIdentity(resolved: WorkoutOther) {
        // A segment reply that arrives after the account changed is dropped.
        if (isSessionCurrent()) bindWorkout(resolved, true)
    }

    private fun load() {
        val own = intent.getBooleanExtra(EXTRA_OWN, true)
        val localId = intent.getLongExtra(EXTRA_LOCAL_ID, 0L)
        val serverId = intent.getLongExtra(EXTRA_SERVER_ID, 0L)
        lifecycleScope.launch {
            val workout: IWorkout? = try {
                withContext(Dispatchers.IO) {
                    // Ids of 0 or less count as absent; own workouts try the local id first.
                    if (own) {
                        // For example, own with local id 0 and server id 42 falls through to
                        // getByServerId(42).
                        localId.takeIf { it > 0 }?.let(Workout::getById)
                            ?: serverId.takeIf { it > 0 }?.let(Workout::getByServerId)
                    } else {
                        serverId.takeIf { it > 0 }?.let(WorkoutOther::getByServerId)
                    }
                }
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the coroutine ends; any other failure is treated as
                // a missing workout.
                throw error
            } catch (error: Exception) {
                null
            }
            // The IO step can outlast the screen or an account switch, so the result is checked
            // before it is used.
            if (isFinishing || isDestroyed || !isSessionCurrent()) return@launch
            when {
                workout != null -> bindWorkout(workout, !own)
                // Another rider's workout that is not stored yet comes from the server.
                !own && serverId > 0 -> subscriptions.add(IdentitySubscriber(this@WorkoutClimbActivity).also {
                    // The local id goes along only when it is positive; otherwise null is sent.
                    SegmentWorkoutModel().requestSegmentWorkout(localId.takeIf { id -> id > 0 }, serverId, it)
                })
                else -> showWorkoutMissing()
            }
        }
    }

    private fun bindWorkout(workout: IWorkout, segmentResult: Boolean) {
        // -1 is passed when the intent carries no slope index.
        panel.bind(workout, intent.getIntExtra(EXTRA_SLOPE_INDEX, -1))
        map.bind(workout, segmentResult)
    }

    private fun isSessionCurrent() =
        App.getContext().userId_2 == userId && App.getContext().signinStateVersion == signinStateVersion

    private companion object {
        const val EXTRA_LOCAL_ID = "local_id"
        const val EXTRA_SERVER_ID = "server_id"
        const val EXTRA_OWN = "own"
        const val EXTRA_SLOPE_INDEX = "slope_index"
    }
}
