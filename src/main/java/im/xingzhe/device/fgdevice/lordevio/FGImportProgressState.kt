/*
 * Two import stages, STATE_DOWNLOAD and STATE_SYNC, with ordinals 0 and 1.
 */
package im.xingzhe.device.fgdevice.lordevio

enum class FGImportProgressState {
    STATE_DOWNLOAD,
    STATE_SYNC,
}
