/*
 * Loads one workout's detail for a view: a cached snapshot is read on an IO thread and shown
 * first, then a remote refresh replaces it. Each applied snapshot can start a slope-section
 * request and, after a remote refresh, a track-point load, each in its own subscription group.
 * Every async callback is gated by isCurrent, which needs a matching generation, a live main
 * subscription and a current session, so results from a released load are dropped. load must run
 * before retryPoints can do anything, and release cancels all three groups.
 */
package im.xingzhe.workout.detail

import com.alibaba.fastjson.JSON
import com.google.gson.JsonParser
import app.contract.WorkoutDetailView
import im.xingzhe.model.database.IWorkout
import im.xingzhe.model.database.TrackPointOther
import im.xingzhe.model.database.Workout
import im.xingzhe.model.database.WorkoutOther
import im.xingzhe.model.json.WorkoutSlopeBean
import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.mvp.model.SegmentWorkoutModel
import im.xingzhe.mvp.model.WorkoutRepository2
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The failed callback's Boolean tells whether data is already on screen: a cached snapshot for
 * refresh errors, and always true for point errors.
 */
class WorkoutDetailLoader(
    private val view: WorkoutDetailView,
    private val loaded: (WorkoutDetailSnapshot) -> Unit,
    private val unavailable: () -> Unit,
    private val failed: (Boolean) -> Unit,
) {
    /**
     * Three groups let slopes or points be cleared without cancelling the main load; load creates
     * new ones because an unsubscribed CompositeSubscription unsubscribes anything added later.
     */
    private var subscription = CompositeSubscription()
    private var slopeSubscription = CompositeSubscription()
    private var pointSubscription = CompositeSubscription()
    private var repository: WorkoutDetailRepository? = null
    private var detail: WorkoutDetailSnapshot? = null
    /**
     * Signature of the payload whose slopes were last requested, so a second apply with the same
     * payload skips the request.
     */
    private var signature: String? = null
    private val pointLoader = WorkoutRepository2()
    private val segmentLoader = SegmentWorkoutModel()

    // Bumped on every release so that callbacks of older loads are ignored.
    private var generation = 0
    private var session: SessionGuard? = null

    fun load(
        lap: Long,
        remoteId: Long,
        includePoints: Boolean,
        refresh: Boolean = false,
    ) {
        // release bumps generation first, so the id captured below belongs only to this load.
        release()
        subscription = CompositeSubscription()
        slopeSubscription = CompositeSubscription()
        pointSubscription = CompositeSubscription()
        session = SessionGuard.capture()
        val loadSession = session!!
        val id = generation

        subscription.add(
            Observable.fromCallable {
                // Runs on the IO thread before any cache work; an exception thrown here reaches
                // the error handler below, which reports failed(false).
                loadSession.requireCurrent()
                if (refresh && remoteId > 0L) {
                    WorkoutDetailCache.create(remoteId, loadSession).invalidate()
                }
                val instance = WorkoutDetailRepository(remoteId, loadSession)
                // Returns the repository and the cached snapshot together, so the main thread gets
                // both in one emission.
                instance to instance.cached(lap, includePoints)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (instance, cached) ->
                    if (!isCurrent(id) || !instance.cache.isCurrent()) return@subscribe
                    // Set before apply, which dereferences repository with !! when it starts a
                    // slope request.
                    repository = instance
                    cached?.let { apply(it, id) }
                    // A remote refresh runs only for a positive remote id that isn't a local
                    // recording; with no cache it gets a null workout.
                    if (remoteId > 0L && !WorkoutDetailRepository.isLocalRecording(cached?.workout)) {
                        subscription.add(
                            instance.refresh(cached?.workout, includePoints)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ fresh ->
                                    if (!isCurrent(id) || !instance.cache.isCurrent()) return@subscribe
                                    apply(fresh!!, id)
                                    // Points are loaded only after a remote refresh, never for a
                                    // cached-only result.
                                    loadPoints(fresh, id, false)
                                }) { error ->
                                    if (!isCurrent(id)) return@subscribe
                                    // On an unavailable error, slope and point work stops, the
                                    // cache is invalidated and an "unavailable" marker is written;
                                    // unavailable() is reported whether the write succeeds or
                                    // fails.
                                    if (WorkoutDetailRepository.unavailable(error!!)) {
                                        slopeSubscription.clear()
                                        pointSubscription.clear()
                                        subscription.add(
                                            Observable.fromCallable {
                                                instance.cache.invalidate()
                                                WorkoutDetailCache.create(
                                                    remoteId,
                                                    loadSession,
                                                ).write(
                                                    "unavailable",
                                                    "true",
                                                )
                                            }
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe({
                                                    if (isCurrent(id)) {
                                                        unavailable()
                                                    }
                                                }) {
                                                    if (isCurrent(id)) {
                                                        unavailable()
                                                    }
                                                },
                                        )
                                    } else {
                                        failed(cached != null)
                                    }
                                },
                        )
                        // The refresh reports its own outcome, so the cached-null check below is
                        // skipped.
                        return@subscribe
                    }
                    // No refresh and nothing cached, for example remoteId 0 with an empty cache,
                    // means nothing was shown.
                    if (cached == null) {
                        failed(false)
                    }
                }) {
                    if (isCurrent(id)) {
                        failed(false)
                    }
                },
        )
    }

    /**
     * Reuses the last applied snapshot under the current generation and forces a point reload; it
     * does nothing before any apply or after release.
     */
    fun retryPoints() {
        detail?.let {
            view.loadPoint(it.workout)
            loadPoints(it, generation, true)
        }
    }

    /**
     * Clearing signature makes the next load's first snapshot request slopes again.
     */
    fun release() {
        generation++
        subscription.unsubscribe()
        slopeSubscription.unsubscribe()
        pointSubscription.unsubscribe()
        detail = null
        repository = null
        signature = null
    }

    /**
     * Slopes are requested only when the payload has a non-null signature that differs from the
     * last one; for example a cached snapshot with "a" then a fresh one with "a" requests once,
     * while "b" clears the pending request and starts another.
     */
    private fun apply(
        value: WorkoutDetailSnapshot,
        id: Int,
    ) {
        detail = value
        loaded(value)
        view.loadPoint(value.workout)
        val payload = value.payload ?: return
        val current = payload.signature ?: return
        if (current == signature) return
        signature = current
        slopeSubscription.clear()
        val instance = repository!!
        slopeSubscription.add(
            instance.section("slope", ::parseSlopes)
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ loaded ->
                    if (!isCurrent(id) || repository?.cache?.isCurrent() != true ||
                        detail?.payload?.signature != current
                    ) {
                        // Dropped if the load is stale or the detail has since moved to a payload
                        // with another signature.
                        return@subscribe
                    }
                    view.loadSlopeInfo(loaded)
                }) { },
        )
    }

    /**
     * Accepts the slopes object either at the root or wrapped in "data"; a missing or non-array
     * "slopes" throws IllegalArgumentException before the object is re-serialised for fastjson.
     */
    private fun parseSlopes(raw: String): WorkoutSlopeBean {
        var root = JsonParser.parseString(raw).asJsonObject
        if (root.has("data")) {
            root = root.get("data").asJsonObject
        }
        require(root.get("slopes")?.isJsonArray == true) { "Missing slopes" }
        return JSON.parseObject(root.toString(), WorkoutSlopeBean::class.java)
    }

    /**
     * Needs a repository and a payload; any earlier point job is cleared first so only one runs
     * per loader.
     */
    private fun loadPoints(
        loaded: WorkoutDetailSnapshot,
        id: Int,
        force: Boolean,
    ) {
        val instance = repository ?: return
        val workout = loaded.workout
        loaded.payload ?: return
        pointSubscription.clear()
        pointSubscription.add(
            Observable.fromCallable { !force && instance.hasCurrentPoints(loaded) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ ready ->
                    if (!isCurrent(id) || !instance.cache.isCurrent() || ready) {
                        return@subscribe
                    }
                    // Workout instances go through pointLoader; any other IWorkout goes through
                    // segmentLoader with a subscriber, and each loader gets a requireCurrentPoints
                    // callback.
                    if (workout is Workout) {
                        pointSubscription.add(
                            pointLoader.requestWorkoutPoint(workout) {
                                instance.requireCurrentPoints(loaded)
                            }.observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    showPoints(id, instance, workout, loaded)
                                }) {
                                    if (!isCurrent(id)) return@subscribe
                                    view.loadPoint(workout)
                                    failed(true)
                                },
                        )
                    } else {
                        val subscriber = SegmentPointSubscriber(this, id, workout, instance, loaded)
                        // Added to pointSubscription so clear or release unsubscribes the segment
                        // request.
                        pointSubscription.add(subscriber)
                        segmentLoader.requestSegmentPoints(
                            workout.getId(),
                            workout.getServerId(),
                            subscriber,
                        ) { instance.requireCurrentPoints(loaded) }
                    }
                }) {
                    if (isCurrent(id)) {
                        failed(true)
                    }
                },
        )
    }

    // Shows the loaded points and records them as current in the background.
    private fun showPoints(
        id: Int,
        instance: WorkoutDetailRepository,
        workout: IWorkout,
        loaded: WorkoutDetailSnapshot,
    ) {
        // Re-checked because this also runs from the segment subscriber; marking points is
        // fire-and-forget on IO, and its result and errors are ignored.
        if (!isCurrent(id) || !instance.cache.isCurrent()) return
        view.loadPoint(workout)
        pointSubscription.add(
            Observable.fromCallable { instance.markPoints(loaded) }
                .subscribeOn(Schedulers.io())
                .subscribe({ }) { },
        )
    }

    // Whether the load started under [id] is still the active one.
    private fun isCurrent(id: Int): Boolean =
        id == generation && !subscription.isUnsubscribed && session?.isCurrent() == true

    /**
     * A nested class, not inner, so the owner is passed in explicitly; it can still reach the
     * loader's private members.
     */
    class SegmentPointSubscriber(
        private val owner: WorkoutDetailLoader,
        private val id: Int,
        private val workout: IWorkout,
        private val repository: WorkoutDetailRepository,
        private val detail: WorkoutDetailSnapshot,
    ) :
        Subscriber<List<TrackPointOther?>?>() {
        override fun onCompleted() {
        }

        /**
         * A point error after the load was replaced is dropped; otherwise the view reloads the
         * workout and failed(true) is reported.
         */
        override fun onError(error: Throwable) {
            if (!owner.isCurrent(id)) return
            owner.view.loadPoint(workout)
            owner.failed(true)
        }

        /**
         * The workout must be a WorkoutOther or the cast throws; a null list records a point count
         * of 0.
         */
        override fun onNext(list: List<TrackPointOther?>?) {
            if (!owner.isCurrent(id)) return
            (workout as WorkoutOther).setPointCounts(list?.size?.toLong() ?: 0L)
            owner.showPoints(id, repository, workout, detail)
        }
    }
}
