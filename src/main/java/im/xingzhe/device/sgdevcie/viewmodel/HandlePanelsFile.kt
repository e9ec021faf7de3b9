/*
 * Reads a panels JSON file only to log it, then posts the file itself to LiveData.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import java.io.File

internal suspend fun handlePanelsFile(
    tmpFile: File,
    model: XossSGDeviceViewModel
) {
    val json = tmpFile.readText(Charsets.UTF_8)
    model.d( "get Panel json: $json")
    model.panelsFileLiveData.postValue(tmpFile)
}
