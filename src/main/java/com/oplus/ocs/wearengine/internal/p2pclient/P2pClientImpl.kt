/*
 * Implements the peer-to-peer client by turning each call into a request queued on the
 * P2pManagerProxy, which also serves as the queue returned by getQueue. Listener calls first
 * update a local registry: MessageEventSerializer holds message listeners and
 * FileTransferListeners holds file listeners. They then attach or detach the proxy on the shared
 * WearEngineProxy and queue the matching remote add or remove. File calls build a FileProvider
 * content URI, grant access to the package the proxy names for file transfer, and pass the URI
 * string on. Each request pairs a success lambda with a failure lambda that logs and wraps the
 * Status in the method's result type.
 */
package com.oplus.ocs.wearengine.internal.p2pclient

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.annotation.RequiresPermission
import androidx.core.content.FileProvider
import com.oplus.ocs.base.task.PendingResult
import com.oplus.ocs.base.task.TaskHandle
import com.oplus.ocs.wearengine.WESdk
import com.oplus.ocs.wearengine.bean.SendFileInfoParcelable
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.core.AnyListenerProxy
import com.oplus.ocs.wearengine.core.BaseCapabilityClient
import com.oplus.ocs.wearengine.core.FileProviderUtils
import com.oplus.ocs.wearengine.core.FileTransferListeners
import com.oplus.ocs.wearengine.core.LogMessageBuilder
import com.oplus.ocs.wearengine.core.TaskRunner
import com.oplus.ocs.wearengine.core.WearEngineProxy
import com.oplus.ocs.wearengine.core.WearableRequest
import com.oplus.ocs.wearengine.core.WesLog
import com.oplus.ocs.wearengine.p2pclient.P2pClient
import com.oplus.ocs.wearengine.p2pclient.SendFileInfo
import com.oplus.ocs.wearengine.p2pclient.SendMessageResult
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class P2pClientImpl(
    context: Context,
    val proxy: P2pManagerProxy
) : P2pClient(), TaskRunner {
    /**
     * Only sendMessage passes this single-thread executor, so sends run one at a time in
     * submission order; every other request passes no executor.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Wraps both lambdas, the retry flag and the timeout into a WearableRequest and enqueues it on
     * the proxy; the handle later yields either execute's value or fail's value.
     */
    override fun <T : Result> execute(
        execute: (Context, Int) -> T,
        fail: (Int, Status) -> T,
        retryable: Boolean,
        timeoutMillis: Long,
        service: ExecutorService?
    ): TaskHandle<T> {
        return getQueue().enqueue(WearableRequest(execute, fail, retryable, timeoutMillis), service)
    }

    /**
     * The listener is wrapped to deliver on the main looper and added to MessageEventSerializer
     * before the request is queued, so events that arrive once the remote side is registered
     * already find it.
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun addMessageListener(listener: OnMessageReceivedListener): PendingResult<Status> {
        WesLog.logInfo(TAG, "addMessageListener")
        val listenerProxy = AnyListenerProxy(Looper.getMainLooper(), OnMessageReceivedListenerProxy(listener))
        MessageEventSerializer.INSTANCE.register(listenerProxy)
        // The proxy is attached to the shared WearEngineProxy on every call, not only the first.
        obtainWearEngineProxy().addProxy(proxy)
        return execute(
            { _: Context, _: Int ->
                return@execute proxy.addMessageListener()
            },
            {
                // The failure Status itself becomes the result; the code argument is not used.
                code, status ->
                    WesLog.logError(TAG, (LogMessageBuilder.newMessageBuilder(status, "status", "addMessageListener() createFailedResult, status=")).append(status.getStatusMessage()).toString())
                return@execute status
            })
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun addFileTransferListener(listener: OnFileTransferListener): PendingResult<Status> {
        WesLog.logWarning(TAG, "addFileTransferListener")
        // Same order as addMessageListener, but the listener is stored as given, with no
        // main-looper wrapper.
        FileTransferListeners.addListener(listener)
        obtainWearEngineProxy().addProxy(proxy)
        return execute(
            { _: Context, _: Int ->
                return@execute proxy.addFileTransferListener()
            },
            {
                code, status ->
                    WesLog.logError(TAG, (LogMessageBuilder.newMessageBuilder(status, "status", "addFileTransferListener createFailedResult(), status=")).append(status.getStatusMessage()).toString())
                return@execute status
            })
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun removeFileTransferListener(listener: OnFileTransferListener): PendingResult<Status> {
        WesLog.logWarning(TAG, "removeFileTransferListener")
        FileTransferListeners.removeListener(listener)
        // The proxy is detached from WearEngineProxy only when the last file listener has gone;
        // while any remain it stays attached.
        if (FileTransferListeners.isEmpty()) {
            WesLog.logWarning(TAG, "removeFileTransferListener removeClientProxy")
            obtainWearEngineProxy().removeProxy(proxy)
        }
        return execute(
            { context: Context, _: Int ->
                return@execute if (FileTransferListeners.isEmpty()) proxy.removeFileTransferListener() else Status(0)
            },
            {
                code, status ->
                    WesLog.logError(TAG, (LogMessageBuilder.newMessageBuilder(status, "status", "removeFileTransferListener createFailedResult(), status=")).append(status.getStatusMessage()).toString())
                return@execute status
            })
    }

    /**
     * The only request marked retryable, with a 15000 ms timeout and run on the single-thread
     * executor. The requestId supplied by the queue is logged, passed to the proxy and kept in the
     * result, so both success and failure can be matched to the call.
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun sendMessage(path: String, data: ByteArray?, backgroundTransmission: Boolean, targetPackageName: String): PendingResult<SendMessageResult> {
        return execute(
            { context: Context, requestId: Int ->
                WesLog.logInfo(
                    TAG,
                    "sendMessage(), path=" + path + ", length=" + (if (data == null) 0 else data.size) + ", requestId=" + requestId
                )
                // The package string is the caller's own package plus ",target" when a target is
                // given; for example "a.b" with target "c.d" becomes "a.b,c.d", while an empty
                // target sends "a.b" alone.
                var packageName = context.packageName
                if (targetPackageName.isNotEmpty()) {
                    packageName = "$packageName,$targetPackageName"
                }
                val status = proxy.sendMessage(packageName, requestId, path, data, backgroundTransmission)
                return@execute SendMessageResultImpl(requestId, status);
            },
            { requestId: Int, status: Status ->
                WesLog.logError(TAG, (LogMessageBuilder.newMessageBuilder(status, "status", "sendMessage() createFailedResult, status=")).append(status.getStatusMessage()).append(", requestId=").append(requestId).toString())
                return@execute SendMessageResultImpl(requestId, status)
            }, true, 15000, executor);
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun removeMessageListener(listener: OnMessageReceivedListener): PendingResult<Status> {
        WesLog.logInfo(TAG, "removeMessageListener")
        // A fresh wrapper is built here, so unregister receives this new object, not the one
        // created in addMessageListener.
        val listenerProxy = AnyListenerProxy(Looper.getMainLooper(), OnMessageReceivedListenerProxy(listener))
        val listeners = MessageEventSerializer.INSTANCE
        listeners.unregister(listenerProxy)
        // Mirrors removeFileTransferListener: the proxy is detached only once no message listener
        // is left.
        if (listeners.isEmpty()) {
            WesLog.logWarning(TAG, "removeMessageListener removeClientProxy")
            obtainWearEngineProxy().removeProxy(proxy)
        }
        return execute(
            { _: Context, _: Int ->
                return@execute if (MessageEventSerializer.INSTANCE.isEmpty()) proxy.removeMessageListener() else Status(0)
            },
            {
                code, status ->
                    WesLog.logError(TAG, (LogMessageBuilder.newMessageBuilder(status, "status", "removeMessageListener() createFailedResult, status=")).append(status.getStatusMessage()).toString())
                return@execute status
            })
    }

    /**
     * The path becomes a content URI under the app's FileProvider authority, resolved through
     * proxy.context rather than the request context. FileProvider.getUriForFile throws
     * IllegalArgumentException for a file outside the configured paths. Only read access is
     * granted, because the other side only reads the file.
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun sendFile(filePath: String, fileInfo: String, targetPackageName: String): PendingResult<SendFileInfo> {
        WesLog.logInfo(TAG, "[sendFile] filePath=" + filePath)
        return execute(
            {
                context: Context, requestId: Int ->
                    WesLog.logInfo(TAG, "sendFile requestId=$requestId")
                    val file = File(filePath)
                    val uri = FileProvider.getUriForFile(proxy.context, FileProviderUtils.getFileProviderAuthority(proxy.context), file)
                    grantFileUriPermission(context, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    var packageName = context.packageName
                    if (targetPackageName.isNotEmpty()) {
                        packageName = "$packageName,$targetPackageName"
                    }
                    return@execute proxy.sendFile(packageName, uri.toString(), fileInfo)
            },
            {
                code, status ->
                    WesLog.logInfo(TAG, (LogMessageBuilder.newMessageBuilder(status, "status", "sendFile createFailedResult(), status=")).append(status.getStatusMessage()).toString())
                    return@execute SendFileInfoParcelable(status)
            })
    }

    /**
     * Asks the proxy which package handles file transfer for the caller's package, then grants it
     * modeFlags on the URI through proxy.context; a grant is issued on every send and receive.
     */
    private fun grantFileUriPermission(context: Context, uri: Uri, modeFlags: Int) {
        val fileTransferPackageName = proxy.getFileTransferPackageName(context.packageName)
        WesLog.logInfo(TAG, "grantUriPermission fileTransferPackageName=" + fileTransferPackageName.getFileTransferPackageName())
        proxy.context.grantUriPermission(fileTransferPackageName.getFileTransferPackageName(), uri, modeFlags)
    }

    /**
     * The target file must exist before a URI can be made. Its parent directory is created if
     * missing and the file itself is created if absent; if any step fails, Status(202) is returned
     * and the proxy is never called.
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun receiveFile(taskId: String, filePath: String): PendingResult<Status> {
        WesLog.logInfo(TAG, "receiveFile filePath=$filePath")
        return execute(
            { context: Context, requestId: Int ->
                val file = File(filePath)
                val parentFile = file.getParentFile()
                // A bare relative name such as File("a.bin") has no parent, so it fails here
                // before any directory work.
                if (parentFile == null) {
                    return@execute Status(202)
                }
                WesLog.logInfo(TAG, "receiveFile mkdirs=" + parentFile.getPath() + " exists=" + parentFile.exists())
                if (!parentFile.exists()) {
                    val mkdirs = parentFile.mkdirs()
                    WesLog.logInfo(TAG, "receiveFile mkdirs=$mkdirs")
                    if (!mkdirs) {
                        return@execute Status(202)
                    }
                }
                // An existing file is left as it is; only a missing one is created, and a failed
                // create stops the request.
                if (!file.exists() && !file.createNewFile()) {
                    return@execute Status(202)
                }

            val uri = FileProvider.getUriForFile(proxy.context, FileProviderUtils.getFileProviderAuthority(proxy.context), file)
                // Write is granted along with read because the transfer package writes the
                // incoming data into this file.
                grantFileUriPermission(context, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                return@execute proxy.receiveFile(context.packageName, taskId, uri.toString())
            },
            {
                code, status ->
                    WesLog.logError(TAG, (LogMessageBuilder.newMessageBuilder(status, "status", "receiveFile createFailedResult(), status=")).append(status.getStatusMessage()).toString())
                return@execute status
            })
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun cancelFile(taskId: String): PendingResult<Status> {
        // Only forwards the taskId with the caller's package; no local registry or grant is
        // touched.
        return execute(
            {
                context: Context, requestId: Int ->
                    WesLog.logInfo(TAG, "cancelFile taskId=$taskId")
                    return@execute proxy.cancelFile(context.packageName, taskId)
            },
            {
                code, status ->
                    WesLog.logInfo(TAG, (LogMessageBuilder.newMessageBuilder(status, "status", "sendFile createFailedResult(), status=")).append(status.getStatusMessage()).toString())
                    return@execute status
            })
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun rejectFile(taskId: String): PendingResult<Status> {
        // Like cancelFile, it forwards the caller's package and taskId and keeps no local state.
        return execute(
            {
                context: Context, requestId: Int ->
                    return@execute proxy.rejectFile(context.packageName, taskId)
            },
            {
                code, status ->
                    WesLog.logInfo(TAG, (LogMessageBuilder.newMessageBuilder(status, "status", "rejectFile createFailedResult(), status=")).append(status.getStatusMessage()).toString())
                    return@execute status
            }
        )
    }

    /**
     * Every request in this class is enqueued on the proxy returned here.
     */
    fun getQueue(): BaseCapabilityClient<*> {
        return proxy
    }

    // Returns the shared WearEngineProxy, creating it once under a class-level lock.
    private fun obtainWearEngineProxy(): WearEngineProxy {
        // Fast path without the lock; the second check inside the lock stops two racing threads
        // from each creating an instance, and the new one is built from WESdk.applicationContext.
        WearEngineProxy.instance?.let { return it }
        synchronized(WearEngineProxy::class.java) {
            WearEngineProxy.instance?.let { return it }
            val created = WearEngineProxy(WESdk.applicationContext)
            WearEngineProxy.instance = created
            return created
        }
    }

    /**
     * Immutable holder that pairs a requestId with its Status, used for both success and failure
     * of sendMessage.
     */
    private class SendMessageResultImpl constructor(
        private val requestId: Int,
        private val status: Status
    ) : SendMessageResult {

        override fun getRequestId(): Int {
            return this.requestId
        }

        override fun getStatus(): Status {
            return this.status
        }
    }

    companion object {
        private val TAG = "P2pClientImpl"
    }
}
