/*
 * Builds the getDeviceModule failure result: it logs the status message as a warning and wraps the
 * Status in a DeviceModuleParcelable. The requestId is not used.
 */
package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.bean.DeviceModuleParcelable
import com.oplus.ocs.wearengine.common.Status

object GetDeviceModuleFailure : (Int, Status) -> DeviceModuleParcelable {
    override fun invoke(requestId: Int, status: Status): DeviceModuleParcelable {
        WesLog.logWarning(
            CapabilityClientImpl.CLASSNAME,
            "getDeviceModule createFailedResult(), status=" + status.statusMessage
        )
        return DeviceModuleParcelable(status)
    }
}
