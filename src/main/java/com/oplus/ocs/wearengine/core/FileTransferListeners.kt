/*
 * Keeps one process-wide registry of file transfer listeners and sends each transfer event
 * (request, progress, completion) to every registered listener in the order they were added. The
 * copy-on-write list lets each dispatch loop walk a snapshot while other threads add or remove
 * listeners. A listener removed during a dispatch may still receive that event.
 */
package com.oplus.ocs.wearengine.core

import com.oplus.ocs.wearengine.p2pclient.P2pClient
import java.util.concurrent.CopyOnWriteArrayList

internal object FileTransferListeners {
    private val listeners = CopyOnWriteArrayList<P2pClient.OnFileTransferListener>()

    @JvmStatic
    fun addListener(listener: P2pClient.OnFileTransferListener) {
        // Skips a listener that is already registered, so it gets each event only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @JvmStatic
    fun removeListener(listener: P2pClient.OnFileTransferListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun isEmpty(): Boolean = listeners.isEmpty()

    @JvmStatic
    fun dispatchTransferRequested(taskId: String, fileSize: Long, fileName: String, packageName: String?) {
        for (listener in listeners) {
            listener.onTransferRequested(taskId, fileSize, fileName, packageName)
        }
    }

    @JvmStatic
    fun dispatchProgressChanged(taskId: String, progress: Int) {
        for (listener in listeners) {
            listener.onProgressChanged(taskId, progress)
        }
    }

    @JvmStatic
    fun dispatchTransferCompleted(taskId: String, filePath: String?, resultCode: Int) {
        for (listener in listeners) {
            listener.onTransferCompleted(taskId, filePath, resultCode)
        }
    }
}
