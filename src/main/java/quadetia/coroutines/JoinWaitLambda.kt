package quadetia.coroutines

import kotlinx.coroutines.CoroutineScope
import quadetia.QuadetiaSession

class JoinWaitLambda(
    private val session: QuadetiaSession,
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        // Returns true once the join completes; cancelling the caller throws instead.
        session.job.join()
        return true
    }
}
