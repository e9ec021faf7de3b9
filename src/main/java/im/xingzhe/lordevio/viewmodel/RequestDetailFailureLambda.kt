/*
 * Turns a failed detail request into a (flag, message) pair on detailFailure, where the flag is
 * true only when the first HTTP status found in the exception's cause chain is 404. Results from a
 * session guard that is no longer current are dropped.
 */
package im.xingzhe.lordevio.viewmodel

import im.xingzhe.mvp.model.SessionGuard
import im.xingzhe.net.retrofit.exception.ResponseException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

class RequestDetailFailureLambda(
        private val ownerRef: Ref.ObjectRef<SessionGuard>,
        private val model: LordeVioDetailViewModel
) : suspend (CoroutineScope, ResponseException) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, it: ResponseException) {
                    val currentOwner = ownerRef.element
                    // With no guard stored in ownerRef the check is skipped and the failure is
                    // still posted.
                    if (currentOwner != null && !currentOwner.isCurrent()) {
                        return
                    }
                    // Walk the cause chain, stopping when a throwable repeats
                    val seen = LinkedHashSet<Throwable>()
                    // firstOrNull takes the first status found, not the first 404. For example, an
                    // outer ResponseException with a 500 response gives false even if a cause
                    // carries 404, while one with a null response falls through to a 404 cause and
                    // gives true.
                    val isOnline = generateSequence(it as Throwable?) { throwable ->
                        throwable.cause
                    }.takeWhile { candidate -> seen.add(candidate) }
                        .mapNotNull { candidate ->
                            when (candidate) {
                                is ResponseException -> candidate.response?.code()
                                is HttpException -> candidate.code()
                                else -> null
                            }
                        }
                        .firstOrNull() == 404
                    // A null message becomes an empty string.
                    model.detailFailure.postValue(isOnline to (it.message.orEmpty()))
                }
}
