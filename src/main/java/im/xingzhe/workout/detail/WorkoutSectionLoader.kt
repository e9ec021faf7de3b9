/*
 * Loads one workout detail section asynchronously and delivers the parsed result on the Android
 * main thread. The result is dropped if cancel ran after the request or if the captured session is
 * no longer current.
 */
package im.xingzhe.workout.detail

import im.xingzhe.mvp.model.SessionGuard
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

internal class WorkoutSectionLoader {
    private var generation = 0
    private val subscriptions = CompositeSubscription()

    fun cancel() {
        generation++
        subscriptions.clear()
    }

    fun <T> get(
        workoutId: Long,
        suffix: String,
        parse: (String) -> T,
        success: (T) -> Unit,
        failed: () -> Unit
    ) {
        // Captured so that a later cancel(), which bumps the field, turns stale callbacks into
        // no-ops.
        val generation = generation
        try {
            val session = SessionGuard.capture()!!
            val repository = WorkoutDetailRepository(workoutId, session)
            subscriptions.add(
                repository.section(suffix.trim('/'), parse)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { if (generation == this.generation && session.isCurrent() && repository.cache.isCurrent()) success(it) },
                        { if (generation == this.generation && session.isCurrent()) failed() }
                    )
            )
        } catch (_: Exception) {
            // A null captured session or any setup exception reaches failed() synchronously,
            // before get returns.
            failed()
        }
    }
}
