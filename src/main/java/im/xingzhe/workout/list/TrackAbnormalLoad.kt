/*
 * Loads workouts, record files and running upload ids on the IO dispatcher, then applies them to
 * the activity only while the load is current and the rules accept the user and time range. Upload
 * states and reconcile jobs of workouts no longer listed are dropped, queued uploads restart, and
 * running ids get reconciled. Errors show a toast over an existing list or fill statusView, and
 * the finally step resets refresh indicators only for the current load.
 */
package im.xingzhe.workout.list

import android.view.View
import im.xingzhe.App
import im.xingzhe.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal suspend fun TrackAbnormalActivity.loadTracks(loadId: Int, startTime: Long, endTime: Long) {
    try {
        val (loadedWorkouts, loadedFiles, runningIds) = withContext(Dispatchers.IO) { loadWorkoutState(endTime) }
        // A newer load changes loadingId, so results from an older load are stale and dropped
        // here.
        if (loadId != loadingId || !rules.accepts(App.getContext().userId_2, startTime, endTime)) return
        workouts = loadedWorkouts
        recordFiles = loadedFiles
        val activeIds = workouts.mapTo(mutableSetOf()) { it.id ?: 0L }
        uploadStates.keys.retainAll(activeIds)
        // A running upload gets a fresh state unless it already has one without an error.
        runningIds.forEach { id -> if (uploadStates[id]?.error != null || uploadStates[id] == null) uploadStates[id] = TrackAbnormalActivity.UploadUi() }
        reconcileJobs.keys.filter { it !in activeIds }.forEach { reconcileJobs.remove(it)?.cancel() }
        refreshing = false
        adapter.notifyDataSetChanged()
        updateStatus()
        val queuedIds = uploadingIds.toSet()
        // Emptied before restarting, so each queued id is begun once.
        uploadingIds = longArrayOf()
        workouts.filter { (it.id ?: 0L) in queuedIds }.forEach { beginUpload(it, startTime, true) }
        // An existing active job is kept; otherwise reconcile starts for that id.
        runningIds.forEach { id -> reconcileJobs[id]?.takeIf(Job::isActive) ?: reconcile(id, startTime) }
    } catch (e: CancellationException) {
        // Rethrown so that cancellation is never shown as a load error.
        throw e
    } catch (e: Exception) {
        if (loadId == loadingId && rules.accepts(App.getContext().userId_2, startTime, endTime)) if (workouts.isNotEmpty()) {
            statusView.visibility = View.GONE
            toast(R.string.track_list_error)
        } else {
            statusView.setText(R.string.track_list_error)
            statusView.setTextColor(0xfffe4545.toInt())
            statusView.visibility = View.VISIBLE
            statusView.setCompoundDrawables(null, null, null, null)
            statusView.isClickable = true
        }
    } finally {
        if (loadId == loadingId) {
            refreshing = false
            refresh.isRefreshing = false
            if (!isFinishing && !isDestroyed) {
                adapter.notifyDataSetChanged()
                updateAllButton()
            }
        }
    }
}
