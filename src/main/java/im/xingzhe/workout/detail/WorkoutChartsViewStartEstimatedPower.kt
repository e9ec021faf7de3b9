/*
 * Fetches an estimated power series and load summary for a workout, polling every six seconds,
 * then merges them into the chart off the main thread. After each suspension the run re-checks
 * current and hasAccess, so a superseded or unauthorized run exits without touching view state.
 */
package im.xingzhe.workout.detail

import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.Workout
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun WorkoutChartsView.runEstimatedPower(
    workout: IWorkout,
    access: Long,
    guard: Long,
    promptFirst: Boolean,
    requestId: String,
    workoutKey: Long,
) {
    try {
        if (!hasAccess(access, guard)) return
        if (promptFirst) {
            withContext(Dispatchers.IO) {
                requestEstimatedPower(requestId)
            }
            // Gives the requested estimate time to be produced before the first fetch.
            delay(6000L)
        }
        var waitingAttempts = 0
        var summaryAttempts = 0
        // Poll until the estimated samples and their summary are both available
        while (current(access, guard)) {
            if (!hasAccess(access, guard)) break
            val result = withContext(Dispatchers.IO) { fetchEstimatedPower(workoutKey) }
            if (!current(access, guard) || !hasAccess(access, guard)) return
            val samples = result.samples
            if (samples != null) {
                val summary = withContext(Dispatchers.IO) { summarizeEstimatedLoad(workoutKey) }
                if (!current(access, guard) || !hasAccess(access, guard)) return
                if (summary == null) {
                    // A missing summary is retried at most five times, with a counter separate
                    // from the waiting one.
                    if (++summaryAttempts >= 5) break
                    delay(6000L)
                    continue
                }
                val cycling = profile
                val source = points
                // Bumping statisticsVersion tags this aggregate; if it changes during preparation,
                // the prepared statistics are dropped and refreshStatistics recomputes them after
                // render.
                statisticsVersion += 1
                val aggregateVersion = statisticsVersion
                val ready =
                    withContext(Dispatchers.IO) { prepareEstimatedPowerData(workout, source, samples, cycling, summary) }
                if (!current(access, guard) || !hasAccess(access, guard)) return
                estimatedPower = EstimatedPower(samples, summary)
                chartData = ready.first
                points = ready.first.points
                pointRangeSource = ready.third
                statistics = if (aggregateVersion == statisticsVersion) ready.second else null
                estimateState = null
                loading = false
                // Balance data built from the old points is cleared and its version bumped.
                balanceVersion += 1
                balanceSamples = emptyList()
                localBalanceSamples = emptyList()
                remoteBalanceSamples = emptyList()
                balanceSummary = null
                preparedBalance = null
                render()
                if (aggregateVersion != statisticsVersion) refreshStatistics()
                onEstimatedPowerReady?.invoke(workout, summary)
                return
            }
            // While the server reports waiting, polling continues for up to 49 waits, roughly five
            // minutes; any other empty result ends the loop as unavailable.
            if (result.waiting && ++waitingAttempts < 50) {
                estimateState = WorkoutEstimateState.WAITING
                render()
                delay(6000L)
                continue
            }
            break
        }
        if (current(access, guard) && membership) {
            estimateState = if (workout is Workout) WorkoutEstimateState.FAILED else WorkoutEstimateState.OTHER_UNAVAILABLE
            render()
        }
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown so it is not reported as a failed estimate.
        throw cancelled
    } catch (e: Exception) {
        if (current(access, guard)) {
            estimateState = if (workout is Workout) WorkoutEstimateState.FAILED else WorkoutEstimateState.OTHER_UNAVAILABLE
            render()
        }
    } finally {
        // Only a run whose guard still equals estimateVersion clears estimateJob, so a newer run's
        // job reference survives.
        if (guard == estimateVersion) estimateJob = null
    }
}
