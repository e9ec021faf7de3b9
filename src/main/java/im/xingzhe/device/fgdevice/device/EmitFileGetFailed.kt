/*
 * Reports a failed file fetch by emitting false with no file.
 */
package im.xingzhe.device.fgdevice.device

suspend fun XossFGDeviceViewModel.emitFileGetFailed(){
    errorLogSharedFlow.emit(Pair(false,null))
}
