/*
 * Builds the getPackageInfo failure result: it logs the status message and requestId as a warning
 * and wraps the Status in a PackageInfoParcelable.
 */
package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.bean.PackageInfoParcelable
import com.oplus.ocs.wearengine.common.Status

object GetPackageInfoFailure : (Int, Status) -> PackageInfoParcelable {

    override fun invoke(requestId: Int, status: Status): PackageInfoParcelable {
        WesLog.logWarning(
            CapabilityClientImpl.CLASSNAME,
            "getPackageInfo createFailedResult(), status=" + status.statusMessage + " requestId=" + requestId
        )
        return PackageInfoParcelable(status)
    }

}
