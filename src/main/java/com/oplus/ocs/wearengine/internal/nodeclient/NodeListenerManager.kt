/*
 * Decides how node-status updates are compared and merged in the shared node listener registry.
 * Comparison looks only at the success flag of each NodeParcelable. Merging keeps just the newest
 * value, replaces a null with a failed placeholder, and logs a shortened node id.
 */
package com.oplus.ocs.wearengine.internal.nodeclient

import com.oplus.ocs.wearengine.bean.NodeParcelable
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.core.AnyListenerManager
import com.oplus.ocs.wearengine.core.WesLog

internal object NodeListenerManager : AnyListenerManager<Any?>() {
    override fun isSameValue(nodeParcelable1: Any?, nodeParcelable2: Any?): Boolean {
        val first = nodeParcelable1 as NodeParcelable?
        val second = nodeParcelable2 as NodeParcelable?
        WesLog.logInfo("NodeListener", "NodeListenerManager last=$first current=$second")
        return if (first != null) {
            // A null second value counts as not successful. So a failed first value against a null
            // second compares equal, while a null first value never does.
            first.getStatus().isSuccess == (second?.getStatus()?.isSuccess ?: false)
        } else false
    }

    /**
     * oldValue is cast but never read, so the result depends only on newValue.
     */
    override fun mergeValue(oldValue: Any?, newValue: Any?): Any {
        var parcelable1 = oldValue as NodeParcelable?
        var parcelable2 = newValue as NodeParcelable?
        parcelable2 = parcelable2 ?: NodeParcelable("", Status(6))
        StringBuilder().apply {
            append("notifyNodeChanged(), nodeId=")
            // Only the tail of the node id is logged
            parcelable2.getNodeId()?.let {
                if (it.length <= 12) {
                    it
                } else {
                    // An id such as AA:BB:CC:DD:EE:FF keeps the characters from index 12 and is
                    // logged as xx:xx:xx:xx:EE:FF. Ids of 12 characters or fewer are logged whole,
                    // and a null id appends nothing.
                    it.substring(12).let { id ->
                        "xx:xx:xx:xx:$id"
                    }
                }
            }?.let {
                append(it)
            }
            append(", status=${parcelable2.getStatus()}")
            WesLog.logInfo("NodeListener", toString())
        }
        return parcelable2
    }
}
