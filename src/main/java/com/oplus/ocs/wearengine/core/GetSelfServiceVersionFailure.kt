/*
 * Builds the getSelfServiceVersion failure result: it logs the status message and wraps the Status
 * in a ServiceVersionParcelable. The first parameter, named profile here, is never read.
 */
package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable
import com.oplus.ocs.wearengine.common.Status

object GetSelfServiceVersionFailure : (Int, Status) -> ServiceVersionParcelable {
    override fun invoke(profile: Int, status: Status): ServiceVersionParcelable {
        WesLog.logWarning(
            CapabilityClientImpl.CLASSNAME,
            "getSelfServiceVersion() createFailedResult, status=" + status.statusMessage
        )
        return ServiceVersionParcelable(status)
    }

}
