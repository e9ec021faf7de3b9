@file:JvmName("UpdateDeviceDownloadActivityKt")

package im.xingzhe.device.sgdevcie.update

// Strips NUL padding and surrounding whitespace from firmware fields.
internal fun String.cleanFirmwareText(): String {
    return replace("\u0000", "").trim()
}
