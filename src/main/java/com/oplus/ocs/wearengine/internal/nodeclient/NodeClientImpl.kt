/*
 * Implements NodeClient by queuing each request through the NodeManagerProxy as a WearableRequest
 * and returning its TaskHandle as a PendingResult. addListener registers the wrapped listener with
 * NodeListenerManager, attaches the proxy to the shared WearEngineProxy, then asks the remote side
 * to add this package. removeListener unregisters, detaches the proxy only once no listeners
 * remain, then sends the removal. getNode is a one-shot query with retrying turned off.
 */
package com.oplus.ocs.wearengine.internal.nodeclient

import android.content.Context
import android.os.Looper
import com.oplus.ocs.base.task.PendingResult
import com.oplus.ocs.base.task.TaskHandle
import com.oplus.ocs.wearengine.WESdk
import com.oplus.ocs.wearengine.bean.NodeParcelable
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.core.AnyListenerProxy
import com.oplus.ocs.wearengine.core.TaskRunner
import com.oplus.ocs.wearengine.core.WearEngineProxy
import com.oplus.ocs.wearengine.core.WearableRequest
import com.oplus.ocs.wearengine.core.WesLog
import com.oplus.ocs.wearengine.nodeclient.NodeClient
import com.oplus.ocs.wearengine.nodeclient.NodeResult
import java.util.concurrent.ExecutorService

internal class NodeClientImpl(context: Context, private val proxy: NodeManagerProxy) : NodeClient(), TaskRunner {

    val coreProxy: NodeManagerProxy
        get() = proxy

    /**
     * Packs the work lambda (given context and pid) and the fail lambda (builds a typed result of
     * type T from a Status) into a WearableRequest; the executor may be null and is passed to
     * enqueue as is.
     */
    override fun <T : Result> execute(
        execute: (context: Context, pid: Int) -> T,
        fail: (pid: Int, status: Status) -> T,
        retryable: Boolean,
        timeoutMillis: Long,
        executor: ExecutorService?
    ): TaskHandle<T> {
        return coreProxy.enqueue(
            WearableRequest(execute, fail, retryable, timeoutMillis),
            executor
        )
    }

    /**
     * The listener is wrapped with the main Looper before registration; the same wrapping is
     * rebuilt in removeListener to find it again.
     */
    override fun addListener(onNodeChangedListener: OnNodeChangedListener): PendingResult<Status> {
        WesLog.logInfo("NodeClientImpl", "addListener")
        NodeListenerManager.register(
            AnyListenerProxy(
                Looper.getMainLooper(),
                OnNodeChangedListenerProxy(onNodeChangedListener)
            )
        )
        // Shared engine proxy, created lazily on first use
        val engineProxy = WearEngineProxy.instance ?: synchronized(WearEngineProxy::class.java) {
            WearEngineProxy.instance
                ?: WearEngineProxy(WESdk.applicationContext).also { WearEngineProxy.instance = it }
        }
        // Attaching the node proxy to the engine happens on every addListener, before the remote
        // request is queued.
        engineProxy.addProxy(proxy)
        // retryable, timeoutMillis and executor are left out here, so their defaults come from the
        // TaskRunner declaration of execute.
        return execute(
            execute = { context, _ -> coreProxy.addListener(context.packageName) },
            fail = { _, status ->
                WesLog.logWarning("NodeClientImpl", "addListener() createFailedResult, status=${status.statusMessage}")
                status
            }
        )
    }

    /**
     * The fail lambda returns NodeParcelable(status), so a failure still arrives as a NodeResult
     * rather than a bare Status.
     */
    override fun getNode(): PendingResult<NodeResult> {
        return execute(
            execute = { context, _ -> coreProxy.getNode(context.packageName) },
            fail = { _, status ->
                WesLog.logWarning("NodeClientImpl", "getNode() createFailedResult, status=${status.statusMessage}")
                NodeParcelable(status)
            },
            retryable = false
        )
    }

    override fun removeListener(onNodeChangedListener: OnNodeChangedListener): PendingResult<Status> {
        WesLog.logInfo("NodeClientImpl", "removeListener")
        // Removal builds fresh wrappers around the listener, so finding the registered entry
        // depends on how NodeListenerManager compares these wrappers.
        NodeListenerManager.unregister(
            AnyListenerProxy(
                Looper.getMainLooper(),
                OnNodeChangedListenerProxy(onNodeChangedListener)
            )
        )
        // The engine keeps the node proxy while any listener is still registered; only the removal
        // of the last one detaches it.
        if (NodeListenerManager.isEmpty()) {
            WesLog.logVerbose("NodeClientImpl", "removeListener removeClientProxy")
            val engineProxy = WearEngineProxy.instance ?: synchronized(WearEngineProxy::class.java) {
                WearEngineProxy.instance
                    ?: WearEngineProxy(WESdk.applicationContext).also { WearEngineProxy.instance = it }
            }
            engineProxy.removeProxy(proxy)
        }
        // The remote removeListener is queued on every call, even when other listeners remain
        // registered.
        return execute(
            execute = { context, _-> coreProxy.removeListener(context.packageName) },
            fail = {_, status ->
                WesLog.logWarning("NodeClientImpl", "removeListener() createFailedResult, status=${status.statusMessage}")
                status
            }
        )
    }
}
