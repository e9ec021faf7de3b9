/*
 * Client-side proxy for the remote node manager. It forwards listener registration and node
 * queries over the bound binder, and turns remote connect and disconnect callbacks into dispatches
 * on NodeListenerManager. Each remote call first runs checkManagerStatus and returns that status
 * if it fails. It falls back to Status.needSelfServiceVersion() when there is no current manager,
 * and maps any thrown exception to Status(8). One process-wide instance holds a single
 * INodeListener stub, so the package-only overloads register and remove the same binder object.
 */
package com.oplus.ocs.wearengine.internal.nodeclient

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import com.oplus.ocs.wearengine.aidl.INodeListener
import com.oplus.ocs.wearengine.aidl.INodeManager
import com.oplus.ocs.wearengine.bean.NodeParcelable
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.core.BaseCapabilityClient
import com.oplus.ocs.wearengine.core.WesLog
import kotlin.jvm.JvmStatic

class NodeManagerProxy(context: Context) : BaseCapabilityClient<INodeManager>(context, 1, "NodeManagerProxy"), INodeManager {
    /**
     * Both callbacks go through notifyNodeChanged, where the connected flag decides how a missing
     * parcelable is filled in.
     */
    private val listener: INodeListener = object : INodeListener.Stub() {
        override fun onPeerConnected(parcelable: NodeParcelable?) {
            WesLog.logInfo(TAG, "onPeerConnected()")
            notifyNodeChanged(true, parcelable)
        }

        override fun onPeerDisconnected(parcelable: NodeParcelable?) {
            WesLog.logInfo(TAG, "onPeerDisconnected()")
            notifyNodeChanged(false, parcelable)
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        @JvmStatic
        private var instance: NodeManagerProxy? = null

        /**
         * Double-checked lazy singleton: the volatile field makes a fully built instance visible
         * to the unsynchronized fast path.
         */
        @JvmStatic
        fun getInstance(context: Context): NodeManagerProxy {
            // Fast path
            instance?.let { return it }

            // Slow path: double-check locking
            synchronized(this) {
                // The application context is stored so that the process-wide instance does not
                // hold on to a short-lived caller context.
                return instance ?: NodeManagerProxy(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Registers the shared stub under this app's own package name; the returned Status is
     * discarded.
     */
    override fun addClientListener() {
        WesLog.logInfo(TAG, "addClientListener")
        addListener(context.packageName, listener)
    }

    fun addListener(packageName: String?): Status {
        WesLog.logInfo(TAG, "addListener")
        return addListener(packageName, listener)
    }

    /**
     * A failed manager check is wrapped in a NodeParcelable rather than thrown, so callers always
     * get a parcelable back.
     */
    override fun getNode(packageName: String?): NodeParcelable {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return NodeParcelable(checkManagerStatus)
        }
        return try {
            getCurrentManager()?.getNode(packageName) ?: NodeParcelable(Status.needSelfServiceVersion())
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "removeListener exception, $e")
            NodeParcelable(Status(8))
        }
    }

    /**
     * A connect event with no parcelable re-registers the listener and queries the node directly.
     * For example, onPeerConnected(null) with a failing manager check dispatches the
     * NodeParcelable built from that failed status. A disconnect with no parcelable becomes a
     * Status(6) placeholder. The result is always dispatched with the second flag set to true.
     */
    fun notifyNodeChanged(status: Boolean, nodeParcelable: NodeParcelable?) {
        var parcelable = nodeParcelable
        parcelable = if (status) {
            parcelable ?: try {
                WesLog.logInfo(TAG, "node is $status, nodeParcelable is null")
                addListener(context.packageName, listener)
                getNode(context.packageName)
            } catch (e: Exception) {
                NodeParcelable(Status(6, e.message))
            }
        } else {
            parcelable ?: NodeParcelable(Status(6))
        }
        NodeListenerManager.dispatch(parcelable, true)
    }

    fun removeListener(packageName: String?): Status {
        return removeListener(packageName, listener)
    }

    override fun getManager(iBinder: IBinder?): INodeManager? {
        return INodeManager.Stub.asInterface(iBinder)
    }

    /**
     * Removes the given listener from the service under the same guard, fallback and exception
     * mapping as addListener.
     */
    override fun removeListener(packageName: String?, iNodeListener: INodeListener?): Status {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return checkManagerStatus
        }
        return try {
            getCurrentManager()?.removeListener(packageName, iNodeListener) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "removeListener exception, $e")
            Status(8)
        }
    }

    override fun addListener(packageName: String?, iNodeListener: INodeListener?): Status {
        val checkManagerStatus = checkManagerStatus()
        if (!checkManagerStatus.isSuccess) {
            return checkManagerStatus
        }
        return try {
            WesLog.logInfo(TAG, "addListener to service")
            getCurrentManager()?.addListener(packageName, iNodeListener) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "addListener exception, $e")
            Status(8)
        }
    }
}
