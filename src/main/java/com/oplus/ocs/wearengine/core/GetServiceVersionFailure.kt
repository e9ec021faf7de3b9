/*
 * Builds the getServiceVersion failure result: it logs the status message as a warning and wraps
 * the Status in a ServiceVersionParcelable. The first parameter is never read.
 */
package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable
import com.oplus.ocs.wearengine.common.Status

object GetServiceVersionFailure : (Int, Status) -> ServiceVersionParcelable {
    override fun invoke(request: Int, status: Status): ServiceVersionParcelable {
        WesLog.logWarning(
            CapabilityClientImpl.CLASSNAME,
            "getServiceVersion() createFailedResult, status=" + status.statusMessage
        )
        return ServiceVersionParcelable(status)
    }
}
