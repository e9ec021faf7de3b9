package app.ble.coroutine

internal class ConditionLambda(
    private val predicate: suspend () -> Unit
) {
    /**
     * Returns true whenever predicate completes; an exception from predicate propagates to the
     * caller instead.
     */
    suspend operator fun invoke(): Boolean {
        predicate()
        return true
    }
}
