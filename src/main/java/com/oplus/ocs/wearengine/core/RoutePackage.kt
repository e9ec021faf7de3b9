/*
 * Holds either a value paired with SUCCESS or a non-success status with no value; getData checks
 * the status before reading the value.
 */
package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.core.Preconditions.checkArgument

class RoutePackage<T> private constructor(

    private val data: T?,
    private val status: Status
) : Result {

    override fun getStatus(): Status = status

    constructor(data: T) : this(data, Status.SUCCESS)

    constructor(status: Status) : this(null, status) {
        // Requires a non-success status, so a SUCCESS package only comes from the data
        // constructor.
        checkArgument("status is success but no result", !status.isSuccess)
    }

    fun getData(): T {
        checkArgument("status is ${status.getStatusMessage()}", status.isSuccess)
        return data!!
    }
}
