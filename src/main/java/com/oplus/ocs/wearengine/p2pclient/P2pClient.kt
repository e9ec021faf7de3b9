/*
 * Abstract API for exchanging messages and files with another node named by nodeId. Each of its
 * nine operations returns a PendingResult rather than a direct value, and each carries the same
 * RequiresPermission annotation, so lint checks that permission at every call site. sendMessage
 * and sendFile yield SendMessageResult and SendFileInfo, while the other seven yield Status.
 * Incoming messages and transfer events are delivered through the two nested listener interfaces,
 * which callers attach and detach with the matching add and remove pairs.
 */
package com.oplus.ocs.wearengine.p2pclient

import androidx.annotation.RequiresPermission
import com.oplus.ocs.base.task.PendingResult
import com.oplus.ocs.wearengine.common.Status

/**
 * Default arguments declared here bind every subclass, because Kotlin overrides cannot restate
 * them. For example, sendMessage(id, bytes) always passes needListenerResult = false, whatever the
 * implementation.
 */
abstract class P2pClient {
    /**
     * 发送信息
     *
     * 必持权限 oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE
     *
     * @param nodeId             目标节点id
     * @param payload            要发送的消息字节数组
     * @param needListenerResult 是否需要监听结果
     * @param path               消息路径
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun sendMessage(
        nodeId: String,
        payload: ByteArray?,
        needListenerResult: Boolean = false,
        path: String = "",
    ): PendingResult<SendMessageResult>

    /**
     * 添加消息监听
     * 必持权限 oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun addMessageListener(listener: OnMessageReceivedListener): PendingResult<Status>

    /**
     * 移除消息的接收监听器
     * 必持权限 oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun removeMessageListener(listener: OnMessageReceivedListener): PendingResult<Status>

    /**
     * 发送文件。异步接口，可以在 PendingResult 中获取功能处理结果。
     *
     * 必持权限 oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE
     *
     * @param nodeId    目标节点id
     * @param filePath  文件路径
     * @param fileName  文件名称
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun sendFile(
        nodeId: String,
        filePath: String = "",
        fileName: String = "",
    ): PendingResult<SendFileInfo>

    /**
     * 取消文件传输
     * 必持权限 oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun cancelFile(nodeId: String): PendingResult<Status>

    /**
     * 添加文件传输监听
     * 必持权限 oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun addFileTransferListener(listener: OnFileTransferListener): PendingResult<Status>

    /**
     * 移除文件传输监听
     * 必持权限 oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun removeFileTransferListener(listener: OnFileTransferListener): PendingResult<Status>

    /**
     * 接收文件
     * 必持权限 oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun receiveFile(
        nodeId: String,
        file: String,
    ): PendingResult<Status>

    /**
     * 拒绝文件
     * 必持权限 oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun rejectFile(nodeId: String): PendingResult<Status>

    /**
     * It is a plain interface, not a fun interface, so Kotlin callers implement it with an object
     * expression rather than a lambda.
     */
    interface OnMessageReceivedListener {
        fun onMessageReceived(event: MessageEvent)
    }

    /**
     * The callbacks follow one transfer from request through progress to completion. Progress is
     * an Int, the outcome of completion is given only as the reason code, and md5 may be null in
     * both the request and the completion.
     */
    interface OnFileTransferListener {
        /**
         * 收到文件传送请求
         */
        fun onTransferRequested(
            nodeId: String,
            size: Long,
            fileName: String,
            md5: String?,
        )

        /**
         * 文件传送进度
         */
        fun onProgressChanged(
            fileName: String,
            progress: Int,
        )

        /**
         * 文件传送结束
         */
        fun onTransferCompleted(
            fileName: String,
            md5: String?,
            reason: Int,
        )
    }
}
