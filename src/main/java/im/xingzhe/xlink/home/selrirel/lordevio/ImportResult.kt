/*
 * Import outcomes other than success: cancellation, or failure with a message.
 */
package im.xingzhe.xlink.home.selrirel.lordevio

sealed class ImportResult {
    object Cancelled : ImportResult()
    data class Failure(val message: String) : ImportResult()
}
