/*
 * One device address kept in the failed bond-removal list.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel

data class RemoveFailedDevices(
    val address: String
)
