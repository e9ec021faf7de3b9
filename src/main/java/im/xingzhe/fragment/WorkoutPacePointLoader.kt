/*
 * Loads a workout's pace points on an IO thread and hands them to a listener on the main thread,
 * tied to a LifecycleOwner. Every load first cancels the previous request, so the loader holds at
 * most one subscription, owner and observer at a time. A version counter, bumped by cancel, lets
 * the result callback drop results that were already queued when the request was cancelled or
 * replaced. An observer added to the owner calls cancel on ON_DESTROY, and cancel removes that
 * observer again.
 */
package im.xingzhe.fragment

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import im.xingzhe.model.WorkoutDatabaseHelper
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.PacePoint
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class WorkoutPacePointLoader @JvmOverloads constructor(
    private val query: (String) -> List<PacePoint>? =
        WorkoutDatabaseHelper::queryPacePoint,
) {
    private var subscription: Subscription? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var lifecycleObserver: LifecycleEventObserver? = null
    /**
     * The load captures this after its own cancel has bumped it, and delivers only if it is
     * unchanged. For example, the first load captures 1 and a second load raises it to 2, so the
     * first result is dropped.
     */
    private var requestVersion = 0L

    fun load(
        workout: IWorkout,
        lifecycleOwner: LifecycleOwner,
        listener: Action1<List<PacePoint>>,
    ) {
        cancel()
        // A destroyed owner will not send ON_DESTROY again, so no request or observer is set up.
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }

        val currentRequestVersion = requestVersion
        val uuid = workout.uuid
        val isCycling = workout.sport == 2

        this.lifecycleOwner = lifecycleOwner
        lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                cancel()
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver!!)

        subscription = Observable.fromCallable {
            if (isCycling) {
                // checkPacePoint runs on the IO thread before the query, and only when sport
                // equals 2.
                workout.checkPacePoint()
            }
            // A null query result becomes an empty list, so the listener never receives null.
            query.invoke(uuid).orEmpty()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    // Drop results of a cancelled or superseded request
                    if (currentRequestVersion != requestVersion) {
                        return@subscribe
                    }
                    if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                        return@subscribe
                    }
                    listener.call(result)
                },
                { throwable ->
                    Log.w("WorkoutPace", "Cannot load pace points", throwable)
                }
            )
    }

    fun cancel() {
        // Bumping the counter before unsubscribing makes any delivery already posted to the main
        // thread fail the version check.
        requestVersion += 1L
        subscription?.unsubscribe()
        subscription = null

        // The observer is removed from the same owner it was added to, and both references are
        // then cleared so the loader no longer holds the owner.
        lifecycleObserver?.let { observer ->
            lifecycleOwner?.lifecycle?.removeObserver(observer)
        }
        lifecycleObserver = null
        lifecycleOwner = null
    }
}
