/*
 * Reports a successful file fetch by emitting true together with the file.
 */
package im.xingzhe.device.fgdevice.device

import java.io.File

suspend fun XossFGDeviceViewModel.emitFileGetSuccess(file: File) {
    errorLogSharedFlow.emit(Pair(true,file))
}
