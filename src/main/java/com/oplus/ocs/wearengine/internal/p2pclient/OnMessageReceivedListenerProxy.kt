/*
 * Adapts a public OnMessageReceivedListener to a ResultCallback by passing on each
 * MessageEventParcelable and ignoring null results. Data-class equality makes two wrappers of one
 * listener compare equal.
 */
package com.oplus.ocs.wearengine.internal.p2pclient

import com.oplus.ocs.wearengine.bean.MessageEventParcelable
import com.oplus.ocs.wearengine.core.ResultCallback
import com.oplus.ocs.wearengine.p2pclient.P2pClient

data class OnMessageReceivedListenerProxy(val listener: P2pClient.OnMessageReceivedListener) :
    ResultCallback<Any?> {
    override fun onResult(result: Any?) {
        val messageEventParcelable = result as MessageEventParcelable? ?: return
        listener.onMessageReceived(messageEventParcelable)
    }
}
