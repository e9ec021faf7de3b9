/*
 * Holds a device's name, address and import kind; both device-type codes default to 0 when not
 * given.
 */
package app.lordevio.slope

import im.xingzhe.lordevio.detail.model.LordevioImportDeviceKind

data class LordevioImportTarget(
    val name: String,
    val address: String,
    val kind: LordevioImportDeviceKind,
    val xossDeviceType: Int = 0,
    val xlinkDeviceType: Int = 0
)
