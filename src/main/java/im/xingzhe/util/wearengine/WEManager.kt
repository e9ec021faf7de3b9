/*
 * Connects the app to a paired watch through the wear engine SDK. init registers node, message and
 * file listeners, and their callbacks write connection state, the node id, parsed incoming
 * messages, and file transfer progress and state into observable holders that callers read through
 * the getters. Sending messages and files and checking permissions wrap SDK tasks and turn their
 * outcomes into plain success or failure callbacks. A single taskId ties file callbacks to the one
 * transfer being tracked, so events for any other task are dropped, and finishing the tracked
 * transfer clears it.
 */
package im.xingzhe.util.wearengine

import android.app.Application
import android.util.Log

import com.blankj.utilcode.util.GsonUtils
import com.oplus.ocs.wearengine.WESdk
import com.oplus.ocs.wearengine.WearableUnit
import com.oplus.ocs.wearengine.common.CommonStatusCodes
import com.oplus.ocs.wearengine.nodeclient.Node
import com.oplus.ocs.wearengine.nodeclient.NodeClient
import com.oplus.ocs.wearengine.p2pclient.MessageEvent
import com.oplus.ocs.wearengine.p2pclient.P2pClient
import com.oplus.ocs.wearengine.p2pclient.SendFileInfo
import com.oplus.ocs.wearengine.p2pclient.SendMessageResult
import com.oplus.ocs.wearengine.permissionclient.PermissionClient
import com.oplus.ocs.wearengine.permissionclient.PermissionResult

import im.xingzhe.App
import im.xingzhe.model.json.GenericBean
import im.xingzhe.util.AutoLiveData

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull

object WEManager {
    /**
     * Progress of the tracked transfer as reported by the SDK; it is set to 0 when a transfer is
     * accepted and again when it completes.
     */
    private val transProgress = AutoLiveData<Int>()

    /**
     * Pairs one of the FILE_TRANS_STATE_* codes with a detail string: empty while syncing, the
     * local file path on success, or error text on failure.
     */
    private val transState = AutoLiveData<Pair<Int, String?>>()
    /**
     * Id of the one transfer whose events are honoured. An accepted incoming request or a started
     * outgoing send sets it, and completion of that transfer sets it back to null.
     */
    var taskId: String? = null
    /**
     * The SDK clients are built lazily on first use, and in the code shown that first use is
     * inside init, after WESdk.init has run.
     */
    private val nodeClient: NodeClient by lazy { createNodeClient() }
    private val p2pClient: P2pClient by lazy { createP2pClient() }
    private val permissionClient: PermissionClient by lazy {
        createPermissionClient()
    }
    /**
     * A failed listener registration is handled like a disconnect, so both the flag and the node
     * id are cleared.
     */
    private fun onAddListenerFailed(e: Exception) {
        connectState.postValue(false)
        nodeId.postValue(null)
    }

    private fun createNodeClient() = WearableUnit.getNodeClient()

    private fun createP2pClient() = WearableUnit.getP2pClient()

    private fun createPermissionClient() = WearableUnit.getPermissionClient()

    /**
     * Holds no value until the first connect, disconnect or registration failure, so isConnected
     * can return null.
     */
    private val connectState = AutoLiveData<Boolean>()

    private val nodeId = AutoLiveData<String?>()

    /**
     * Each connect sets the flag and stores the peer's id, and each disconnect clears both, so the
     * id is only non-null while connected.
     */
    val nodeListener =  object : NodeClient.OnNodeChangedListener{
        override fun onPeerConnected(node: Node) {
            connectState.postValue(true)
            nodeId.postValue(node.nodeId)
        }

        override fun onPeerDisconnected(node: Node) {
            connectState.postValue(false)
            nodeId.postValue(null)
        }
    }

    private fun defaultSendFileSuccess() {

    }

    private fun defaultSendFileFailure(message: String) {

    }

    /**
     * Falls back to a fixed text when the exception has no message, so the callback always
     * receives a non-null string.
     */
    private fun notifySendFileFailed(failCallback: (String) -> Unit, e: Exception) {
        failCallback.invoke(e.message ?: "Failed to send files through WearEngine")
    }

    /**
     * Storing the SDK task id lets onProgressChanged and onTransferCompleted follow this outgoing
     * send as well as incoming transfers.
     */
    private fun onSendFileStarted(successCallback: () -> Unit, info: SendFileInfo) {
        taskId = info.taskId
        transState.postValue(Pair(FILE_TRANS_STATE_SYNCING, ""))
        successCallback.invoke()
    }

    private fun defaultSendMessageSuccess() {

    }

    private fun defaultSendMessageFailure() {

    }

    private fun onSendMessageSucceeded(successCallback: () -> Unit, result: SendMessageResult) {
        successCallback.invoke()
        Log.d("WEManager, sendMessage", "success")
    }

    private fun onSendMessageFailed(failCallback: () -> Unit, e: Exception) {
        failCallback.invoke()
        Log.d("WEManager, sendMessage", "failed")
    }

    /**
     * This is the second step of checkPermission. If the check succeeded but any permission is
     * unauthorised, the whole array is requested again with a rationale for the user. The granted
     * callback runs at once only when every entry is already authorised, and a failed check status
     * goes straight to the denied callback.
     */
    private fun onPermissionResult(
        permissions: Array<String>,
        grantedCallback: () -> Unit,
        deniedCallback: () -> Unit,
        result: PermissionResult
    ) {
        if (result.status.isSuccess) {
            if (result.permissionInfo.any { !it.isAuth }) {
                permissionClient.requestPermission(
                    "示例应用需与您的手表进行数据交互",
                    permissions
                ).addOnSuccessListener {
                    onPermissionRequestResult(deniedCallback, grantedCallback, it)
                }.addOnFailureListener {
                    onPermissionRequestFailed(deniedCallback, it)
                }
            } else {
                grantedCallback.invoke()
            }
        } else {
            deniedCallback.invoke()
        }
    }

    private fun onPermissionRequestResult(
        deniedCallback: () -> Unit,
        grantedCallback: () -> Unit,
        result: PermissionResult
    ) {
        // This status code counts as a denial before the per-permission flags are examined.
        if (result.status.statusCode == 0x7F9) {
            deniedCallback.invoke()
        } else if (result.permissionInfo.any { !it.isAuth }) {
            deniedCallback.invoke()
        } else {
            grantedCallback.invoke()
        }
    }

    private fun onPermissionRequestFailed(deniedCallback: () -> Unit, e: Exception) {
        deniedCallback.invoke()
    }

    private fun onPermissionCheckFailed(deniedCallback: () -> Unit, e: Exception) {
        deniedCallback.invoke()
    }

    /**
     * The flow runs a check and, if needed, a request; every path through it, SDK task failures
     * included, ends in one of the two callbacks.
     */
    fun checkPermission(permissions: Array<String>, grantedCallback: () -> Unit, deniedCallback: () -> Unit) {
        permissionClient.checkPermission(permissions).addOnSuccessListener {
            onPermissionResult(permissions, grantedCallback, deniedCallback, it)
        }.addOnFailureListener {
            onPermissionCheckFailed(deniedCallback, it)
        }
    }

    val messageListener = object : P2pClient.OnMessageReceivedListener {
        override fun onMessageReceived(event: MessageEvent) {
            onMessage(event)
        }
    }

    val fileListener = object : P2pClient.OnFileTransferListener {
        // Name of the requested file, reported again when the transfer completes
        private var fileName: String = ""

        override fun onProgressChanged(taskId: String, progress: Int) {
            this@WEManager.onProgressChanged(taskId, progress)
        }

        override fun onTransferCompleted(taskId: String, name: String?, resultCode: Int) {
            // Reports the name saved by onTransferRequested, not the name argument. Only one name
            // is kept, so a later accepted request overwrites it.
            this@WEManager.onTransferCompleted(taskId, fileName, resultCode)
        }

        // WEManager decides first whether to accept the request. The name is kept only if that
        // call accepted it by setting taskId to this id.
        override fun onTransferRequested(taskId: String, size: Long, fileName: String, type: String?) {
            this@WEManager.onTransferRequested(taskId, size, fileName, type)
            if (this@WEManager.taskId == taskId) {
                this.fileName = fileName
            }
        }
    }

    /**
     * Registers the three listeners, and onDestroy later removes these same instances.
     */
    fun init(application: Application) {
        WESdk.init(application)
        nodeClient.addListener(nodeListener).addOnFailureListener {
            onAddListenerFailed(it)
        }

        p2pClient.addMessageListener(messageListener)
        p2pClient.addFileTransferListener(fileListener)
    }

    /**
     * Returns null until any connection event has arrived; waitForConnected treats that the same
     * as false.
     */
    fun isConnected() = connectState.value

    fun isSyncing(): Boolean {
        return transState.value?.first == FILE_TRANS_STATE_SYNCING
    }

    fun onDestroy() {
        nodeClient.removeListener(nodeListener)
        p2pClient.removeMessageListener(messageListener)
        p2pClient.removeFileTransferListener(fileListener)
    }

    private val message = AutoLiveData<Pair<String, GenericBean?>>()

    /**
     * Null or empty payloads are ignored. Otherwise the bytes are read as UTF-8 JSON into a
     * GenericBean and posted together with the message path, and any decode or parse error is
     * printed and the message is dropped.
     */
    fun onMessage(message: MessageEvent) {
        message.data?.takeIf {
            it.isNotEmpty()
        }?.let {
            try {
                val json = String(it, Charsets.UTF_8)
                this.message.postValue(Pair(message.path, GsonUtils.fromJson(json, GenericBean::class.java)))

                Log.d("WEManager, sendMessage", "${message.path}, $message")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Progress for any task other than the tracked one is discarded.
     */
    fun onProgressChanged(taskId: String, progress: Int) {
        if (this.taskId != taskId) {
            return
        }
        transProgress.postValue(progress)
    }

    /**
     * Only the tracked task is handled, and its progress returns to 0. A resultCode of 0 becomes
     * SUCCESS with the cache path plus the name (a.fit gives cacheDir/wearengine/a.fit), and any
     * other code becomes FAILED with the SDK's text for that code.
     */
    fun onTransferCompleted(taskId: String, fileName: String?, resultCode: Int) {
        if (this.taskId != taskId) {
            return
        }
        transProgress.postValue(0)
        if (resultCode == 0) {
            if (fileName != null) {
                val s = getWEFilePath(App.getContext()) + fileName
                transState.postValue(Pair(FILE_TRANS_STATE_SUCCESS, s))
            } else {
                transState.postValue(Pair(FILE_TRANS_STATE_FAILED, "unknown file name"))
            }
        } else {
            transState.postValue(Pair(FILE_TRANS_STATE_FAILED, CommonStatusCodes.getStatusCodeString(resultCode)))
        }
        // Clearing the id makes late events for this task fall through the taskId checks.
        this.taskId = null
    }

    fun onTransferRequested(taskId: String, size: Long, fileName: String, type: String?) {
        // Only requests typed WEAR_FILE_INFO are accepted; any other type returns without calling
        // receiveFile.
        if (type != WEAR_FILE_INFO) {
            return
        }
        val addr = getWEFilePath(App.getContext())
        val file = File(addr)
        val target = File(addr, fileName)
        // Rejects names that resolve outside the folder. For example, ../x canonicalises to
        // cacheDir/x, which lacks the cacheDir/wearengine/ prefix, so the request is ignored and
        // taskId keeps its old value.
        if (!target.canonicalPath.startsWith(file.canonicalPath + File.separator)) {
            return
        }
        // taskId is set before receiveFile so that progress for this task already passes the
        // filter.
        this.taskId = taskId
        if (!file.exists()) {
            file.mkdirs()
        }
        p2pClient.receiveFile(taskId, target.absolutePath)
        transState.postValue(Pair(FILE_TRANS_STATE_SYNCING, ""))
        transProgress.postValue(0)
    }

    /**
     * Starts an outgoing transfer tagged PHONE_FILE_INFO to the fixed target string. Success only
     * means the SDK accepted the task, and it marks the state as SYNCING with the returned task
     * id.
     */
    fun sendFile(filePath: String,
                 successCallback: () -> Unit = {defaultSendFileSuccess()},
                    failCallback: (String) -> Unit = {defaultSendFileFailure(it)}) {

        p2pClient.sendFile(filePath, PHONE_FILE_INFO, "co.lorvodex.watch")
            .addOnFailureListener {
                notifySendFileFailed(failCallback, it)
            }.addOnSuccessListener {
                onSendFileStarted(successCallback, it)
            }
    }

    /**
     * The text is sent as UTF-8 bytes under the given path, and the callbacks receive neither the
     * result nor the exception.
     */
    fun sendMessage(
        path: String,
        message: String,
        successCallback: () -> Unit = {defaultSendMessageSuccess()},
        failCallback: () -> Unit = {defaultSendMessageFailure()}
    ) {
        Log.d("WEManager, sendMessage", "$path, $message")
        p2pClient.sendMessage(path, message.toByteArray(Charsets.UTF_8)).addOnSuccessListener {
            onSendMessageSucceeded(successCallback, it)
        }.addOnFailureListener {
            onSendMessageFailed(failCallback, it)
        }
    }

    fun getTransProgress(): AutoLiveData<Int> {
        return transProgress
    }

    fun getTransState(): AutoLiveData<Pair<Int, String?>> {
        return transState
    }

    fun getConnectState(): AutoLiveData<Boolean> {
        return connectState
    }

    fun getNodeId(): AutoLiveData<String?> {
        return nodeId
    }

    fun getMessage(): AutoLiveData<Pair<String, GenericBean?>> {
        return message
    }

    /**
     * Returns at once if already connected. Otherwise it polls every 500 ms for up to 5000 ms,
     * about ten checks, and a timeout yields null, which the final comparison turns into false.
     */
    suspend fun waitForConnected(): Boolean {
        if (isConnected() == true) {
            return true
        }
        return withTimeoutOrNull(5000){
            while (isActive) {
                if (isConnected() == true) {
                    return@withTimeoutOrNull true
                }
                delay(500)
            }
            return@withTimeoutOrNull false
        } == true
    }
}
