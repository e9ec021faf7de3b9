/*
 * Forwards each GNSS expiry value emitted by a flow, unchanged, to the fragment's refresh method.
 */
package im.xingzhe.device.fgdevice.device

import kotlinx.coroutines.flow.FlowCollector

internal class GnssExpiredTimeCollector(
    private val fragment: XossDeviceHomeFGFragment,
) : FlowCollector<Long> {

    override suspend fun emit(value: Long) {
        fragment.refreshGNSSExpiredTime(value)
    }
}
