/*
 * Carries either a success value or a failure message; Failure fits any result type.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav

sealed class QuickNavResult<out T> {
    data class Success<T>(
        val value: T
    ) : QuickNavResult<T>()

    data class Failure(
        val message: String
    ) : QuickNavResult<Nothing>()
}
