package ancs2

import ancs.AncsGattCallback
import android.bluetooth.le.AdvertiseSettings

internal class AncsAdvertiseCallback(
    val owner: AncsManager,
    handler: (Int, AdvertiseSettings) -> Unit,
    action: () -> Unit,
) : AncsGattCallback(handler, action) {
    override fun onStatus(status: Int) {
        // Only a status failure clears the running flag; the warning and exception paths just log.
        owner.runningMutable.value = false
        log("ANCS advertising failed: $status")
    }

    override fun onWarning(error: Exception) {
        log("ANCS stop advertising failed: ${error.message}")
    }

    override fun onException(error: Exception) {
        log("ANCS advertising start exception: ${error.message}")
    }
}
