/*
 * Subclasses AncsGattCallback to handle advertising outcomes: a failure status clears the owner's
 * running flag and logs it, while stop failures and start exceptions are only logged.
 */
package ancs2

import ancs.AncsGattCallback
import co.lorvodex.xlink.core.model.data.ancs.AncsControlPointWriteResult
import co.lorvodex.xlink.core.model.data.ancs.AncsNotificationEvent

internal class AncsAdvertiseCallback(
    val owner: AncsManager,
    onControlPointWrite: (ByteArray, Int) -> AncsControlPointWriteResult,
    onPreExistingSnapshot: () -> List<AncsNotificationEvent>,
) : AncsGattCallback(onControlPointWrite, onPreExistingSnapshot) {
    override fun onStatus(status: Int) {
        // This is cleared before logging, so the owner no longer reports advertising as running.
        owner.runningMutable.value = false
        log("ANCS advertising failed: $status")
    }

    override fun onWarning(e: Exception) {
        log("ANCS stop advertising failed: ${e.message}")
    }

    override fun onException(e: Exception) {
        log("ANCS advertising start exception: ${e.message}")
    }
}
