/*
 * Holds a typed service interface for one capability type, fetched lazily from the shared
 * WearEngineProxy and converted by the subclass's getManager. checkManagerStatus fetches it under
 * this object's lock and links a death recipient, so getCurrentManager returns null until a check
 * has succeeded. When the remote binder dies, the recipient clears the manager and the next check
 * fetches again. Requests go to one process-wide RequestManager through enqueue, and their results
 * and statuses are handed back by requestId through notifyResult and notifyStatus.
 */
package com.oplus.ocs.wearengine.core

import android.content.Context
import android.os.IBinder
import android.os.IInterface
import com.oplus.ocs.base.task.TaskHandle
import com.oplus.ocs.wearengine.WESdk
import com.oplus.ocs.wearengine.bean.BinderParcelable
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status
import java.util.concurrent.ExecutorService

/**
 * 客户端适配
 *
 * @param T 类型
 */
abstract class BaseCapabilityClient<T : IInterface>(
    val context: Context,
    type: Int,
    TAG: String){

    /**
     * Passed unchanged to the proxy's getBinder to choose which service binder is fetched.
     */
    private val type: Int
    val TAG: String
    /**
     * Null until checkManagerStatus gets a successful binder, and set back to null by clearManager
     * after the binder dies.
     */
    private var manager: T? = null

    /**
     * Called only from checkManagerStatus, with the binder from a parcel whose status succeeded,
     * to turn it into the typed interface.
     */
    abstract fun getManager(iBinder: IBinder?): T?

    /**
     * 添加客户端监听器
     */
    open fun addClientListener() {}

    /**
     * Linked to each newly stored manager's binder. On death it unlinks itself and clears the
     * manager, so the next checkManagerStatus fetches a fresh binder.
     */
    private val deathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            WesLog.logInfo(TAG, "binderDied")
            // If the manager was already cleared there is nothing to unlink, and only clearManager
            // runs.
            val current: T? = getCurrentManager()
            if (current != null) {
                val binder: IBinder? = current.asBinder()
                binder?.unlinkToDeath(this, 0)
            }
            clearManager()
        }
    }

    /**
     * checkManagerStatus
     *
     * @return status
     */
    fun checkManagerStatus(): Status {
        // Locking on this object makes concurrent first callers wait, so a caller that arrives
        // after a success finds the manager set and skips the fetch. There are three outcomes. A
        // null parcel gives needSelfServiceVersion. A successful parcel stores and links the
        // manager and returns SUCCESS. Any other parcel returns its own status and leaves the
        // manager null, so the next call tries again.
        synchronized(this) {
            if (manager == null) {
                val iBinder: BinderParcelable? = fetchBinder(type)
                WesLog.logInfo(TAG, "checkManagerStatus iBinder=$iBinder")
                return if (iBinder == null) {
                    Status.needSelfServiceVersion()
                } else if (iBinder.status.isSuccess) {
                    manager = getManager(iBinder.iBinder)
                    // Linked only after the field is stored, so the death recipient can find this
                    // binder through getCurrentManager.
                    manager?.asBinder()?.linkToDeath(deathRecipient, 0)
                    // Subclass hook. It runs inside the lock, after the death link is in place.
                    binderSuccess()
                    Status.SUCCESS
                } else {
                    iBinder.status
                }
            }
        }
        // Reached when a manager is already held, with no fetch and no check that its binder is
        // alive.
        return Status.SUCCESS
    }

    /**
     * binderSuccess
     */
    open fun binderSuccess() {}

    protected fun getCurrentManager(): T? {
        return manager
    }

    fun <R : Result> enqueue(request: WearableRequest<R>,
        executor: ExecutorService?): TaskHandle<R> {
        // Double-checked creation of the shared RequestManager from the application context.
        // notifyResult and notifyStatus repeat this, so whichever of the three runs first creates
        // it.
        val requestManager: RequestManager = RequestManager.instance ?: synchronized(RequestManager::class.java) {
            RequestManager.instance
                ?: RequestManager(context.applicationContext).also { RequestManager.instance = it }
        }
        return requestManager.sendRequest(request, executor)
    }

    /**
     * Forwards a result for the given requestId to the shared RequestManager.
     */
    fun notifyResult(requestId: Int, result: Result) {
        val requestManager: RequestManager = RequestManager.instance ?: synchronized(RequestManager::class.java) {
            RequestManager.instance
                ?: RequestManager(context.applicationContext).also { RequestManager.instance = it }
        }
        requestManager.notifyResult(requestId, result)
    }

    /**
     * Forwards a status for the given requestId to the shared RequestManager.
     */
    fun notifyStatus(requestId: Int, status: Status) {
        val requestManager: RequestManager = RequestManager.instance ?: synchronized(RequestManager::class.java) {
            RequestManager.instance
                ?: RequestManager(context.applicationContext).also { RequestManager.instance = it }
        }
        requestManager.notifyStatus(requestId, status)
    }

    /**
     * The shared proxy is built from WESdk.applicationContext, not from this client's context. It
     * receives this client along with the type.
     */
    private fun fetchBinder(type: Int): BinderParcelable? {
        val proxy: WearEngineProxy = WearEngineProxy.instance ?: synchronized(WearEngineProxy::class.java) {
            WearEngineProxy.instance
                ?: WearEngineProxy(WESdk.applicationContext).also { WearEngineProxy.instance = it }
        }
        return proxy.getBinder(this, type)
    }

    /**
     * Does not unlink the death recipient. The recipient unlinks itself before calling this.
     */
    protected fun clearManager() {
        manager = null
    }

    fun asBinder(): IBinder? {
        return null
    }


    init {
        this.TAG = TAG
        this.type = type
    }

    /**
     * Values for the type constructor argument, which fetchBinder passes to the proxy.
     */
    companion object {
        const val TYPE_CAPABILITY: Int = 0
        const val TYPE_NODE: Int = 1
        const val TYPE_P2P: Int = 2
        const val TYPE_DEVICE: Int = 3
        const val TYPE_PERMISSION: Int = 4
    }
}
