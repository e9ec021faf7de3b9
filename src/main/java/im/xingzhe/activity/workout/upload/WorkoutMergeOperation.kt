/*
 * Builds an RxJava Observable that asks the server to merge several workout server ids and emits
 * the resulting id. The user id and session version are captured when the function is called. Both
 * are re-checked before validation, around the blocking HTTP call and before emitting; if either
 * changed, the stream fails with an IOException. Work runs on the io scheduler, and unsubscribing
 * cancels the call.
 */
package im.xingzhe.activity.workout.upload

import im.xingzhe.activity.workout.upload.data.WorkoutMergeRequest
import im.xingzhe.activity.workout.upload.data.WorkoutMergeResponse
import java.io.IOException
import retrofit2.Call
import retrofit2.HttpException
import rx.Observable
import rx.schedulers.Schedulers

fun mergeWorkoutRequest(
    orderedServerIds: List<Long>,
    currentUser: () -> Long,
    currentVersion: () -> Long,
    fallbackMessage: () -> String,
    createCall: (WorkoutMergeRequest, checkSession: () -> Unit) -> Call<WorkoutMergeResponse>,
): Observable<Long> {
    val requestVersion = currentVersion()
    val requestUserId = currentUser()
    // Copies the ids so later changes to the caller's list cannot alter the request.
    val requestServerIds = orderedServerIds.toList()

    // Deferring makes the session check and id validation run on each subscription rather than
    // once, when the Observable is built.
    return Observable.defer<Long> {
        buildMergeObservable(
            fallbackMessage = fallbackMessage,
            serverIds = requestServerIds,
            createCall = createCall,
            requestUserId = requestUserId,
            currentVersion = currentVersion,
            requestVersion = requestVersion,
            currentUser = currentUser,
        )
    }.subscribeOn(Schedulers.io())
}

private fun buildMergeObservable(
    fallbackMessage: () -> String,
    serverIds: List<Long>,
    createCall: (WorkoutMergeRequest, checkSession: () -> Unit) -> Call<WorkoutMergeResponse>,
    requestUserId: Long,
    currentVersion: () -> Long,
    requestVersion: Long,
    currentUser: () -> Long,
): Observable<Long> {
    requireSession(requestUserId, currentVersion, requestVersion, currentUser)
    val failureMessage = fallbackMessage()
    // Ids must number 2 to 10, all positive and distinct; for example [5, 5, 7] fails because
    // distinct gives 2 ids against 3.
    if (serverIds.size !in 2..10 || serverIds.any { it <= 0L } || serverIds.distinct().size != serverIds.size) {
        return Observable.error(IllegalArgumentException(failureMessage))
    }
    // The lambda handed to createCall runs the same session check, so the call builder can repeat
    // it.
    val call = createCall(WorkoutMergeRequest(serverIds)) {
        requireSession(requestUserId, currentVersion, requestVersion, currentUser)
    }
    return Observable.fromCallable {
        executeMergeCall(
            call = call,
            failureMessage = failureMessage,
            requestUserId = requestUserId,
            currentVersion = currentVersion,
            requestVersion = requestVersion,
            currentUser = currentUser,
        )
    }.doOnUnsubscribe { call.cancel() }
}

private fun executeMergeCall(
    call: Call<WorkoutMergeResponse>,
    failureMessage: String,
    requestUserId: Long,
    currentVersion: () -> Long,
    requestVersion: Long,
    currentUser: () -> Long,
): Long {
    requireSession(requestUserId, currentVersion, requestVersion, currentUser)
    val response = call.execute()
    // Only an IOException, such as a failed session check, is caught here; the error body is
    // closed before the exception is rethrown.
    val body = try {
        requireSession(requestUserId, currentVersion, requestVersion, currentUser)
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        response.body()
    } catch (error: IOException) {
        response.errorBody()?.close()
        throw error
    }
    // A null body fails with an IllegalStateException carrying failureMessage.
    return checkNotNull(body) { failureMessage }.requireServerId(failureMessage).also {
        requireSession(requestUserId, currentVersion, requestVersion, currentUser)
    }
}

private fun requireSession(
    requestUserId: Long,
    currentVersion: () -> Long,
    requestVersion: Long,
    currentUser: () -> Long,
) {
    // A user id of zero or below always fails. The version is read both before and after the user,
    // so a change that happens while the user is being read is still caught.
    if (requestUserId <= 0L ||
        currentVersion() != requestVersion ||
        currentUser() != requestUserId ||
        currentVersion() != requestVersion
    ) {
        throw IOException("Workout merge account or session changed")
    }
}
