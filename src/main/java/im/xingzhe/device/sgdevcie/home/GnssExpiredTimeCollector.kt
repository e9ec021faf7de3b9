/*
 * Passes each emitted GNSS expiry value straight to the fragment, which refreshes its display.
 */
package im.xingzhe.device.sgdevcie.home

import kotlinx.coroutines.flow.FlowCollector

/**
 * GNSS过期时间收集器
 */
internal class GnssExpiredTimeCollector(private val fragment: XossDeviceHomeSGFragment) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        // 更新GNSS过期时间显示
        fragment.refreshGNSSExpiredTime(value)
    }
}
