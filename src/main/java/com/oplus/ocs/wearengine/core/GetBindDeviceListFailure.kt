/*
 * Builds the getBindDeviceList failure result: it logs the status message as a warning and wraps
 * the Status in a DeviceListParcelable. The requestId is not used.
 */
package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.bean.DeviceListParcelable
import com.oplus.ocs.wearengine.common.Status

object GetBindDeviceListFailure : (Int, Status) -> DeviceListParcelable {

    override fun invoke(requestId: Int, status: Status): DeviceListParcelable {
        WesLog.logWarning(
            CapabilityClientImpl.CLASSNAME,
            "getBindDeviceList createFailedResult(), status=" + status.statusMessage
        )
        return DeviceListParcelable(status)
    }
}
