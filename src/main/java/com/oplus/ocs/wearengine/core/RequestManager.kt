/*
 * Runs RPC requests on a worker executor after making sure the shared WearEngineProxy exists and
 * is connected. It then tracks retryable requests by id until a callback or a timeout finishes
 * them. processRequest registers a retryable request before executing it and, on success, arms a
 * delayed handler message keyed by the request id. notifyResult or notifyStatus cancels that
 * message and completes the request; if the message fires first, it completes the request with
 * status 3015. Non-retryable requests complete directly with their execute result.
 */
package com.oplus.ocs.wearengine.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.oplus.ocs.base.task.TaskHandle
import com.oplus.ocs.wearengine.WESdk
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

/**
 * Proxy for RPC related requests
 */
class RequestManager(private val context: Context) {
    /**
     * Holds retryable requests in flight, keyed by request id; whichever path removes an entry
     * first is the one that completes it.
     */
    private val pendingRequests = ConcurrentHashMap<Int, WearableRequest<*>>()
    /**
     * Runs on its own started HandlerThread; a message's what value is a request id for timeouts,
     * and 0 triggers a reconnect.
     */
    private val handler = Handler(HandlerThread("RequestManager").run {
        start()
        looper
    }, ::handleMessage)

    private fun handleMessage(msg: Message): Boolean {
        if (msg.what == RECONNECT_TASK_ID) {
            WesLog.logDebug(TAG, "start reconnect")
            // The reconnect runs on the worker executor rather than on the handler thread.
            WearTaskExecutor.execute { reconnect(this) }
        } else {
            // The request's timeout elapsed before a callback arrived
            pendingRequests.remove(msg.what)?.completeWithStatus(Status(3015))
        }
        return false
    }

    /**
     * Sends the request on the given executor, or the default one, and returns its task.
     */
    fun <R : Result> sendRequest(
        request: WearableRequest<R>,
        executor: ExecutorService?
    ): TaskHandle<R> {
        if (executor == null) {
            WearTaskExecutor.execute { processRequest(request) }
        } else {
            executor.execute { processRequest(request) }
        }
        return request.task
    }

    /**
     * Completes the pending request with the given status.
     */
    fun notifyStatus(requestId: Int, status: Status) {
        WesLog.logDebug(TAG, "notifyStatus requestId=$requestId status=$status");
        // Cancelling the timeout first keeps the timer from firing for a request that this call
        // finishes.
        handler.removeMessages(requestId)
        pendingRequests.remove(requestId)?.completeWithStatus(status)
    }

    /**
     * Completes the pending request with the given result.
     */
    @Suppress("UNCHECKED_CAST")
    fun notifyResult(requestId: Int, result: Result) {
        WesLog.logDebug(TAG, "notifyResult requestId=$requestId result=$result");
        handler.removeMessages(requestId)
        (pendingRequests.remove(requestId) as? WearableRequest<Result>)?.complete(result)
    }


    private fun <R : Result> processRequest(request: WearableRequest<R>) {
        // Creates the shared proxy once, with double-checked locking on its class, when no
        // instance exists yet.
        val proxy = WearEngineProxy.instance ?: synchronized(WearEngineProxy::class.java) {
            WearEngineProxy.instance
                ?: WearEngineProxy(WESdk.applicationContext).also { WearEngineProxy.instance = it }
        }
        val status = proxy.connect2()
        if (status.isSuccess) {
            // Retryable requests are registered before execute, so an early callback finds them.
            if (request.isRetryable()) {
                pendingRequests[request.requestId] = request
            }
            val result = request.execute(context)
            // A failed execute completes the request at once and unregisters it.
            if (!result.status.isSuccess) {
                // A non-retryable request fails directly; a retryable one fails only if it was
                // still registered, because a callback may already have completed and removed it.
                if (!request.isRetryable() || pendingRequests.remove(request.requestId) != null) {
                    request.fail(result.status)
                }
                return
            }
            if (request.isRetryable()) {
                // A timeout of -1 means waiting with no timer; the containsKey check skips arming
                // one when a callback already finished the request during execute.
                if (request.timeoutMillis != -1L && pendingRequests.containsKey(request.requestId)) {
                    handler.sendEmptyMessageDelayed(request.requestId, request.timeoutMillis)
                }
            } else {
                request.complete(result)
            }
        } else {
            // If the connection fails, the request fails with the connect status and is never
            // executed.
            request.fail(status)
        }
    }


    companion object {
        private const val TAG = "RequestManager"
        private const val RECONNECT_TASK_ID = 0

        @SuppressLint("StaticFieldLeak")
        @Volatile
        @JvmStatic
        var instance: RequestManager? = null

        @JvmStatic
        private fun reconnect(requestManager: RequestManager) {
            val instance = WearEngineProxy.instance ?: synchronized(WearEngineProxy::class.java) {
                WearEngineProxy.instance
                    ?: WearEngineProxy(WESdk.applicationContext).also { WearEngineProxy.instance = it }
            }
            instance.connect2()
        }
    }
}
