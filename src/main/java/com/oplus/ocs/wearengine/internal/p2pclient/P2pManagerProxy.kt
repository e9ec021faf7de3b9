/*
 * Client-side proxy for the remote peer-to-peer manager, covering messages and file transfers.
 * Every overridden remote call runs checkManagerStatus first and returns its status when it fails.
 * It uses Status.needSelfServiceVersion() when no current manager exists, and turns any exception
 * into Status(8) or a parcelable wrapping it. Incoming traffic arrives on two stubs held for the
 * life of the singleton. Message events and acks go to MessageEventSerializer and notifyStatus,
 * and file-transfer events go to FileTransferListeners. binderSuccess and addClientListener each
 * register both stubs.
 */
package com.oplus.ocs.wearengine.internal.p2pclient

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import com.oplus.ocs.wearengine.aidl.IFileTransferListener
import com.oplus.ocs.wearengine.aidl.IMessageListener
import com.oplus.ocs.wearengine.aidl.IP2pManager
import com.oplus.ocs.wearengine.bean.FileTransferPackageNameParcelable
import com.oplus.ocs.wearengine.bean.MessageEventParcelable
import com.oplus.ocs.wearengine.bean.SendFileInfoParcelable
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.core.BaseCapabilityClient
import com.oplus.ocs.wearengine.core.FileTransferListeners
import com.oplus.ocs.wearengine.core.WesLog
import kotlin.jvm.JvmStatic

class P2pManagerProxy(context: Context) :
    BaseCapabilityClient<IP2pManager>(context, 2, "P2pManagerProxy"),
    IP2pManager {
    private val messageListener = object : IMessageListener.Stub() {
        // Forwards the service's acknowledgement for a request id to notifyStatus without logging
        // it.
        override fun onAck(requestId: Int, status: Status) {
            notifyStatus(requestId, status)
        }

        override fun onMessageReceived(message: MessageEventParcelable): Int {
            WesLog.logInfo(TAG, "onMessageReceived(), status=${message.getStatus()}")
            // The service receives 1 when MessageEventSerializer accepts the event and -1 when it
            // does not. The false flag passed here differs from the node path, which dispatches
            // with true.
            return if (MessageEventSerializer.INSTANCE.dispatch(
                message,
                    false
                )
            ) {
                1
            } else {
                -1
            }
        }
    }

    /**
     * A single callback instance is kept so that add and remove calls refer to the same binder
     * object.
     */
    private val fileTransferListener: IFileTransferListener = FileTransferCallback()

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        @JvmStatic
        private var instance: P2pManagerProxy? = null

        // Double-checked lazy singleton, the same pattern as the node proxy.
        @JvmStatic
        fun getInstance(context: Context): P2pManagerProxy {
            // Fast path
            instance?.let { return it }

            // Slow path: double-check locking
            synchronized(this) {
                // The application context is stored so that the process-wide instance does not pin
                // a short-lived caller context.
                return instance ?: P2pManagerProxy(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Registers both stubs and discards their statuses, so a failure here shows only in the called
     * method's log.
     */
    override fun addClientListener() {
        WesLog.logInfo(TAG, "addClientListener")
        addMessageListener()
        addFileTransferListener()
    }

    override fun addFileTransferListener(
        packageName: String?,
        iFileTransferListener: IFileTransferListener
    ): Status {
        // This guard opens every remote call in the class. Its failing status is returned
        // unchanged, so callers see the specific reason instead of a generic error.
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return checkManagerStatus
        }
        return try {
            // A null current manager yields needSelfServiceVersion instead of throwing.
            getCurrentManager()?.addFileTransferListener(packageName, iFileTransferListener)
                ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "addFileTransferListener exception, $e")
            Status(8)
        }
    }

    override fun addMessageListener(packageName: String?, iMessageListener: IMessageListener?): Status {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return checkManagerStatus
        }
        return try {
            WesLog.logInfo(TAG, "addMessageListener iMessageListener=$iMessageListener")
            getCurrentManager()?.addMessageListener(packageName, iMessageListener)
                ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "addListener exception, $e")
            Status(8)
        }
    }

    /**
     * After a successful bind, both stubs are registered with the same pair of calls as
     * addClientListener, so the new binding gets both listeners.
     */
    override fun binderSuccess() {
        addMessageListener()
        addFileTransferListener()
    }

    override fun cancelFile(packageName: String, taskId: String?): Status {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return checkManagerStatus
        }
        return try {
            getCurrentManager()?.cancelFile(packageName, taskId) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "cancelFile exception, $e")
            Status(8)
        }
    }

    /**
     * Failures are wrapped in a FileTransferPackageNameParcelable so the return value is never
     * null.
     */
    override fun getFileTransferPackageName(packageName: String?): FileTransferPackageNameParcelable {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return FileTransferPackageNameParcelable(checkManagerStatus)
        }
        return try {
            getCurrentManager()?.getFileTransferPackageName(packageName)
                ?: FileTransferPackageNameParcelable(Status.needSelfServiceVersion())
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "getFileTransferPackageName exception, $e")
            FileTransferPackageNameParcelable(Status(8))
        }
    }

    override fun receiveFile(packageName: String?, taskId: String?, fileUri: String?): Status {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return checkManagerStatus
        }
        return try {
            getCurrentManager()?.receiveFile(packageName, taskId, fileUri) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "receiveFile exception, $e")
            Status(8)
        }
    }

    override fun rejectFile(packageName: String?, taskId: String?): Status {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return checkManagerStatus
        }
        return try {
            getCurrentManager()?.rejectFile(packageName, taskId) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "rejectFile exception, $e")
            Status(8)
        }
    }

    fun removeFileTransferListener(): Status {
        return removeFileTransferListener(context.packageName, fileTransferListener)
    }

    override fun removeMessageListener(packageName: String?, iMessageListener: IMessageListener?): Status {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return checkManagerStatus
        }
        return try {
            getCurrentManager()?.removeMessageListener(packageName, iMessageListener)
                ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "removeListener exception, $e")
            Status(8)
        }
    }

    /**
     * The raw result is logged before the null fallback, so a null from the service appears as
     * null in the log.
     */
    override fun sendFile(packageName: String, filePath: String, fileInfo: String): SendFileInfoParcelable {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return SendFileInfoParcelable(checkManagerStatus)
        }
        return try {
            val sendFileInfoParcelable = getCurrentManager()?.sendFile(packageName, filePath, fileInfo)
            WesLog.logInfo(TAG, "sendFile sendFile, $sendFileInfoParcelable")
            sendFileInfoParcelable ?: SendFileInfoParcelable(Status.needSelfServiceVersion())
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "sendFile exception, $e")
            SendFileInfoParcelable(Status(8))
        }
    }

    /**
     * All arguments pass through unchanged; the request id is also written to the warning log if
     * the call throws.
     */
    override fun sendMessage(
        packageName: String?, requestId: Int, path: String?, data: ByteArray?, backgroundTransmission: Boolean
    ): Status {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return checkManagerStatus
        }
        return try {
            getCurrentManager()?.sendMessage(packageName, requestId, path, data, backgroundTransmission)
                ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "sendMessage exception=$e requestId=$requestId")
            Status(8)
        }
    }

    override fun getManager(iBinder: IBinder?): IP2pManager? {
        return IP2pManager.Stub.asInterface(iBinder)
    }

    /**
     * Counterpart of addFileTransferListener. The no-argument overload supplies this app's package
     * and the held callback.
     */
    override fun removeFileTransferListener(
        packageName: String?,
        iFileTransferListener: IFileTransferListener?
    ): Status {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return checkManagerStatus
        }
        return try {
            getCurrentManager()?.removeFileTransferListener(packageName, iFileTransferListener)
                ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "removeFileTransferListener exception, $e")
            Status(8)
        }
    }

    fun addFileTransferListener(): Status {
        WesLog.logInfo(TAG, "addFileTransferListener")
        return addFileTransferListener(context.packageName, fileTransferListener)
    }

    /**
     * Uses the same messageListener instance that addMessageListener() registered, so the service
     * receives that exact binder for removal.
     */
    fun removeMessageListener(): Status {
        WesLog.logInfo(TAG, "removeMessageListener")
        return removeMessageListener(context.packageName, messageListener)
    }

    fun addMessageListener(): Status {
        WesLog.logInfo(TAG, "addMessageListener")
        return addMessageListener(context.packageName, messageListener)
    }

    /**
     * Forwards each file-transfer callback unchanged to the matching FileTransferListeners
     * dispatch. It keeps no state of its own.
     */
    class FileTransferCallback : IFileTransferListener.Stub() {
        override fun onProgressChanged(taskId: String, progress: Int) {
            FileTransferListeners.dispatchProgressChanged(taskId, progress)
        }

        override fun onTransferCompleted(taskId: String, filePath: String?, status: Int) {
            FileTransferListeners.dispatchTransferCompleted(taskId, filePath, status)
        }

        override fun onTransferRequested(
            taskId: String,
            contextId: Long,
            fileName: String,
            fileInfo: String?
        ) {
            FileTransferListeners.dispatchTransferRequested(taskId, contextId, fileName, fileInfo)
        }
    }
}
