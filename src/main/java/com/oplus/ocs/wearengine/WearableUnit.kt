package com.oplus.ocs.wearengine

import com.oplus.ocs.base.task.PendingResult
import com.oplus.ocs.base.task.TaskHandle
import com.oplus.ocs.wearengine.common.CommonStatusCodes
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.nodeclient.NodeClient
import com.oplus.ocs.wearengine.nodeclient.NodeResult
import com.oplus.ocs.wearengine.p2pclient.P2pClient
import com.oplus.ocs.wearengine.p2pclient.SendFileInfo
import com.oplus.ocs.wearengine.p2pclient.SendMessageResult
import com.oplus.ocs.wearengine.permissionclient.PermissionClient
import com.oplus.ocs.wearengine.permissionclient.PermissionResult

/**
 * Stand-in for the wear-engine SDK's entry point. The SDK's clients talk to the phone's wear
 * service app, which serves the watch (a device, not rebuilt here); the project's copies of the
 * client implementations under internal/ do not build. The clients given here answer as the SDK
 * does when that service app is missing: every request fails with SERVICE_MISSING.
 */
object WearableUnit {

    private fun <T> serviceMissing(): PendingResult<T> = TaskHandle<T>().apply {
        setException(IllegalStateException(CommonStatusCodes.getStatusCodeString(CommonStatusCodes.SERVICE_MISSING)))
    }

    private val nodeClient = object : NodeClient() {
        override fun addListener(listener: OnNodeChangedListener): PendingResult<Status> = serviceMissing()
        override fun getNode(): PendingResult<NodeResult> = serviceMissing()
        override fun removeListener(listener: OnNodeChangedListener): PendingResult<Status> = serviceMissing()
    }

    private val p2pClient = object : P2pClient() {
        override fun sendMessage(nodeId: String, payload: ByteArray?, needListenerResult: Boolean, path: String): PendingResult<SendMessageResult> = serviceMissing()
        override fun addMessageListener(listener: OnMessageReceivedListener): PendingResult<Status> = serviceMissing()
        override fun removeMessageListener(listener: OnMessageReceivedListener): PendingResult<Status> = serviceMissing()
        override fun sendFile(nodeId: String, filePath: String, fileName: String): PendingResult<SendFileInfo> = serviceMissing()
        override fun cancelFile(nodeId: String): PendingResult<Status> = serviceMissing()
        override fun addFileTransferListener(listener: OnFileTransferListener): PendingResult<Status> = serviceMissing()
        override fun removeFileTransferListener(listener: OnFileTransferListener): PendingResult<Status> = serviceMissing()
        override fun receiveFile(nodeId: String, file: String): PendingResult<Status> = serviceMissing()
        override fun rejectFile(nodeId: String): PendingResult<Status> = serviceMissing()
    }

    private val permissionClient = object : PermissionClient() {
        override fun checkPermission(permissions: Array<String>): PendingResult<PermissionResult> = serviceMissing()
        override fun requestPermission(packageName: String, permissions: Array<String>): PendingResult<PermissionResult> = serviceMissing()
    }

    @JvmStatic
    fun getNodeClient(): NodeClient = nodeClient

    @JvmStatic
    fun getP2pClient(): P2pClient = p2pClient

    @JvmStatic
    fun getPermissionClient(): PermissionClient = permissionClient
}
