/*
 * Adapts a public OnNodeChangedListener to a ResultCallback: a successful status is reported as a
 * connect, any other status as a disconnect, and null is dropped.
 */
package com.oplus.ocs.wearengine.internal.nodeclient

import com.oplus.ocs.wearengine.bean.NodeParcelable
import com.oplus.ocs.wearengine.core.ResultCallback
import com.oplus.ocs.wearengine.nodeclient.NodeClient

/**
 * As a data class, two proxies wrapping the same listener are equal.
 */
data class OnNodeChangedListenerProxy(val listener: NodeClient.OnNodeChangedListener) :
    ResultCallback<Any?> {
    override fun onResult(value: Any?) {
        val nodeParcelable = value as NodeParcelable? ?: return
        if (nodeParcelable.getStatus().isSuccess) {
            listener.onPeerConnected(nodeParcelable)
        } else {
            listener.onPeerDisconnected(nodeParcelable)
        }
    }
}
