/*
 * Reads a route-book JSON file as UTF-8, parses it with Gson into Routebooks and emits it on the
 * view model's flow. Read or parse errors propagate to the caller.
 */
package im.xingzhe.device.sgdevcie.viewmodel

import im.xingzhe.lib.devices.sgsettingentity.lordevio.Routebooks
import im.xingzhe.util.ui.GsonUtils
import java.io.File

internal suspend fun emitLordeVioList(
    file: File,
    model: XossSGDeviceViewModel
) {
    val json = file.readText(Charsets.UTF_8)
    val routeBooks = GsonUtils.getInstance().fromJson(json, Routebooks::class.java)
    model.lordeVioListFlow.emit(routeBooks)
}
