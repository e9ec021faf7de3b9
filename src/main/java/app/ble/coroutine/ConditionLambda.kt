/*
 * Wraps a suspend predicate as a suspend Boolean function that runs it, ignores its result, and
 * always returns true.
 */
package app.ble.coroutine

internal class ConditionLambda(
    private val predicate: suspend () -> Any?
) : suspend () -> Boolean {
    override suspend operator fun invoke(): Boolean {
        predicate()
        return true
    }
}
