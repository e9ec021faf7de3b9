/*
 * Implements CapabilityClient by turning each call into a request lambda and pairing it with a
 * failure object. The lambda takes a context and a requestId and calls CapabilityClientProxy. The
 * failure object turns a Status into a result of the same type. Requests are queued through the
 * proxy itself, which also serves as the BaseCapabilityClient whose enqueue reaches the shared
 * RequestManager. Data-exchange calls are queued as retryable. getSelfServiceVersion and the
 * device-info calls are not. Calls that take a peer package send the caller's package and the
 * peer's package joined by a comma.
 */
package com.oplus.ocs.wearengine.core

import android.content.Context
import androidx.annotation.RequiresPermission
import com.oplus.ocs.base.task.PendingResult
import com.oplus.ocs.base.task.TaskHandle
import com.oplus.ocs.wearengine.bean.PackageInfoParcelable
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable
import com.oplus.ocs.wearengine.capabilityclient.BatteryInfo
import com.oplus.ocs.wearengine.capabilityclient.BindDeviceList
import com.oplus.ocs.wearengine.capabilityclient.CapabilityClient
import com.oplus.ocs.wearengine.capabilityclient.DeviceModule
import com.oplus.ocs.wearengine.capabilityclient.ServiceVersion
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.internal.capabilityclient.CapabilityClientProxy
import com.oplus.ocs.wearengine.p2pclient.PackageInfo
import java.util.concurrent.ExecutorService

/**
 * 能力客户端
 */
class CapabilityClientImpl(context: Context, proxy: CapabilityClientProxy) :
    CapabilityClient(), TaskRunner {

    /**
     * Used in two roles: as the target of every remote call, and, through getClient, as the queue
     * entry point.
     */
    private val proxy: CapabilityClientProxy = proxy

    /**
     * Returns the proxy as a BaseCapabilityClient, so execute can use its enqueue.
     */
    fun getClient(): BaseCapabilityClient<*> {
        return proxy
    }

    /**
     * 任务运行器
     */
    override fun <T : Result> execute(request: (Context, Int) -> T,
        fail: (Int, Status) -> T, retryable: Boolean, timeoutMillis: Long,
        executor: ExecutorService?): TaskHandle<T> {
        // Bundles the request, its failure factory, the retryable flag and the timeout. The shared
        // request queue runs it later and supplies the requestId.
        val wearableRequest: WearableRequest<T> =
            WearableRequest(request, fail, retryable, timeoutMillis)
        // enqueue reaches the process-wide RequestManager, and the executor may be null.
        return getClient().enqueue(wearableRequest, executor)
    }

    /**
     * The request object reads the version from the shared WearEngineProxy, not from
     * CapabilityClientProxy.
     */
    override fun getSelfServiceVersion(): PendingResult<ServiceVersion> {
        return execute(GetSelfServiceVersionRequest, GetSelfServiceVersionFailure, false)
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun checkInstalled(
        awake: Boolean,
        peerPkg: String
    ): PendingResult<Status> {
        return execute({ context, requestId ->
            WesLog.logInfo(CLASSNAME, "checkInstalled awake=$awake requestId=$requestId")
            // Example: a caller package com.a and a peerPkg of com.b send com.a,com.b. An empty
            // peerPkg sends only com.a.
            val pn =
                if (peerPkg.isNotEmpty()) context.packageName + "," + peerPkg else context.packageName
            // The proxy's Status is returned directly as the request's result.
            getProxy().checkInstalled(pn, requestId, awake)
        }, CheckInstalledFailure, true)
    }

    /**
     * Sends only the caller's package name with the requestId.
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DEVICE_INFO")
    override fun getBatteryInfo(): PendingResult<BatteryInfo> {
        return execute({ context, requestId ->
            WesLog.logInfo(CLASSNAME, "getBatteryInfo")
            // Runs with retryable false, unlike the data-exchange calls.
            getProxy().getBatteryInfo(context.packageName, requestId)
        }, GetBatteryInfoFailure, false)
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DEVICE_INFO")
    override fun getBindDeviceList(): PendingResult<BindDeviceList> {
        // Non-retryable, and only the caller's package name is sent.
        return execute({ context, requestId ->
            WesLog.logInfo(CLASSNAME, "getBindDeviceList")
            getProxy().getBindDeviceList(context.packageName, requestId)
        }, GetBindDeviceListFailure, false)
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DEVICE_INFO")
    override fun getDeviceModule(): PendingResult<DeviceModule> {
        // Non-retryable, and only the caller's package name is sent.
        return execute({ context, requestId ->
            WesLog.logInfo(CLASSNAME, "getDeviceModule")
            getProxy().getDeviceModule(context.packageName, requestId)
        }, GetDeviceModuleFailure, false)
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun getPackageInfo(
        awake: Boolean,
        peerPkg: String
    ): PendingResult<PackageInfo> {
        return execute({ context, requestId ->
            WesLog.logInfo(CLASSNAME, "getPackageInfo awake=$awake requestId=$requestId")
            // Joined in the same way as in checkInstalled.
            val pn =
                if (peerPkg.isNotEmpty()) context.packageName + "," + peerPkg else context.packageName
            val info = getProxy().getPackageInfo(pn, requestId, awake)
            // Only a failed status is carried into the returned parcel. A successful call returns
            // a parcel built from literal arguments.
            if (info.isSuccess) PackageInfoParcelable(
                0,
                ""
            ) else PackageInfoParcelable(info)
        }, GetPackageInfoFailure, true)
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun getServiceVersion(useNewThread: Boolean): PendingResult<ServiceVersion> {
        return execute({ context, requestId ->
            val version = getProxy().getServiceVersion(context.packageName, requestId, useNewThread)
            // As in getPackageInfo, only a failed status is wrapped into the parcel.
            if (version.isSuccess) ServiceVersionParcelable(
                0,
                0
            ) else ServiceVersionParcelable(version)
        }, GetServiceVersionFailure, true)
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun tryAwaken(
        action: String,
        msgType: Int,
        extraName: String,
        extraValue: String,
        awake: Boolean,
        targetPackageName: String
    ): PendingResult<Status> {
        return execute({ context, requestId ->
            WesLog.logInfo(CLASSNAME, "tryAwaken awake=$awake requestId=$requestId")
            // The target package is joined to the caller's package in the same way as peerPkg in
            // checkInstalled.
            val pn =
                if (targetPackageName.isNotEmpty()) context.packageName + "," + targetPackageName else context.packageName
            // action, msgType and the single extra name and value pair are forwarded unchanged.
            getProxy().tryAwaken(
                pn,
                requestId,
                action,
                msgType,
                extraName,
                extraValue,
                awake
            )
        }, TryAwakenFailure, true)
    }

    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    override fun tryOpenUrl(url: String, awake: Boolean): PendingResult<Status> {
        return execute({ context, requestId ->
            WesLog.logInfo(CLASSNAME, "tryOpenUrl awake=$awake requestId=$requestId")
            // Sends only the caller's package name, with no peer package joined, and the url
            // unchanged.
            getProxy().tryOpenUrl(context.packageName, requestId, url, awake)
        }, TryOpenUrlFailure, true)
    }

    /**
     * Called inside each request lambda when the queue runs it.
     */
    fun getProxy(): CapabilityClientProxy {
        return proxy
    }

    companion object {
        /**
         * Used as the log tag by the failure objects in this package.
         */
        internal const val CLASSNAME: String = "CapabilityClientImpl"
    }
}
