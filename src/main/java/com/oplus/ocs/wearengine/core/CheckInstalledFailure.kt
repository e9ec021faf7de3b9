/*
 * Builds the checkInstalled failure result: it logs the status message and requestId as a warning,
 * then returns the same Status.
 */
package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.common.Status

object CheckInstalledFailure : (Int, Status) -> Status {

    override fun invoke(requestId: Int, status: Status): Status {
        WesLog.logWarning(
            CapabilityClientImpl.CLASSNAME,
            "checkInstalled createFailedResult(), status=" + status.statusMessage + " requestId=" + requestId
        )
        return status
    }
}
