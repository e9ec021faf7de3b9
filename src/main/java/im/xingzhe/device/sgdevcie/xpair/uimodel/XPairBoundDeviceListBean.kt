/*
 * Holds a list of bound devices together with the is_binded flag.
 */
package im.xingzhe.device.sgdevcie.xpair.uimodel

data class XPairBoundDeviceListBean(
        val devices: List<XossBoundedDevice>,
        val is_binded: Boolean
)
