/*
 * Builds the getBatteryInfo failure result: it logs the status message as a warning and wraps the
 * Status in a BatteryInfoParcelable. The requestId is not used.
 */
package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.bean.BatteryInfoParcelable
import com.oplus.ocs.wearengine.common.Status

/**
 * 获取电池信息失败的结果
 */
object GetBatteryInfoFailure : (Int, Status) -> BatteryInfoParcelable {

    override fun invoke(requestId: Int, status: Status): BatteryInfoParcelable {
        WesLog.logWarning(
            CapabilityClientImpl.CLASSNAME,
            "getBatteryInfo createFailedResult(), status=" + status.statusMessage
        )
        return BatteryInfoParcelable(status)
    }
}
