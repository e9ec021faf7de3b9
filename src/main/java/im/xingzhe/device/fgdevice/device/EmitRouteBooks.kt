/*
 * Turns each line of the file into a LordevioStruct, marking zero-size entries Broken and all
 * others Synced, then publishes the whole list on lordeVioListFlow.
 */
package im.xingzhe.device.fgdevice.device

import im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct
import im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStructState
import java.io.File

internal suspend fun XossFGDeviceViewModel.emitRouteBooks(file: File) {
    // Every line, blank ones included, becomes one struct; an empty file emits an empty list.
    val list = file.readLines().map {
        LordevioStruct.from(it)
            .apply {
                state = if (this.size == 0L) {
                    LordevioStructState.Broken
                } else {
                    LordevioStructState.Synced
                }
            }
    }

    lordeVioListFlow.emit(list)
}
