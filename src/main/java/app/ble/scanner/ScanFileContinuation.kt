package app.ble.scanner

import android.bluetooth.BluetoothDevice
import co.lorvodex.xlink.core.XLinkCore
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import java.io.File

internal class ScanFileContinuation(
    private val core: XLinkCore,
    private val device: BluetoothDevice?,
    private val firmwareFile: File?,
    private val progressCallback: ProgressCallback?,
    private val errorCallback: ErrorCallback?
) {

    suspend fun run(): Any? {
        // The frame's device, file and callbacks are passed on; the result is returned unchanged.
        return core.upgradeOta(device, firmwareFile, progressCallback, errorCallback)
    }
}

/**
 * XLinkCore.upgradeOta in the form this compiled frame calls it (its resume passes the frame's state, typed nullable):
 * hands on to the written form, whose non-null device and file refuse a null as its compiled parameter checks do.
 */
private suspend fun XLinkCore.upgradeOta(device: BluetoothDevice?, firmwareFile: File?, progressCallback: ProgressCallback?, errorCallback: ErrorCallback?): Boolean =
    upgradeOta(device!!, firmwareFile!!, progressCallback, errorCallback)
