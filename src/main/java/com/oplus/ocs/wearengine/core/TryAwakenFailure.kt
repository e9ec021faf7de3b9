/*
 * Builds the tryAwaken failure result: it logs the status message and requestId as a warning, then
 * returns the same Status.
 */
package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.common.Status

object TryAwakenFailure : (Int, Status) -> Status {

    override fun invoke(requestId: Int, status: Status): Status {
        WesLog.logWarning(
            CapabilityClientImpl.CLASSNAME,
            "tryAwaken createFailedResult(), status=" + status.statusMessage + " requestId=" + requestId
        )
        return status
    }

}
