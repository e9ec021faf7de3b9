package app.ble.scanner

import android.bluetooth.BluetoothDevice
import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import java.io.File

internal class ScanFileContinuation(private val core: XLinkCore) {

    suspend fun run(): Any? {
        // All four arguments are passed as null; the result is returned unchanged.
        return core.upgradeOta(null, null, null, null)
    }
}

/**
 * XLinkCore.upgradeOta in the form this compiled frame calls it (its resume passes nulls and the frame's state):
 * hands on to the written form, whose non-null device and file refuse a null as its compiled parameter checks do.
 */
private suspend fun XLinkCore.upgradeOta(device: BluetoothDevice?, firmwareFile: File?, progressCallback: ProgressCallback?, errorCallback: ErrorCallback?): Boolean =
    upgradeOta(device!!, firmwareFile!!, progressCallback, errorCallback)
