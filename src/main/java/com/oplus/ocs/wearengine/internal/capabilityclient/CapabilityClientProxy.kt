/*
 * Forwards each CapabilityManager call to a remote manager reached through the base client's
 * binder, and turns every failure into a Status instead of throwing. Each method first runs
 * checkManagerStatus() and returns a failing status unchanged. A null current manager yields
 * needSelfServiceVersion(), and any exception is logged and mapped to Status(8). Methods returning
 * a parcelable wrap these statuses in that parcelable. Asynchronous answers come back through one
 * callback object, which hands request ids and payloads to the base class's
 * notifyStatus/notifyResult; both addClientListener and binderSuccess register that callback under
 * the app's package name.
 */
package com.oplus.ocs.wearengine.internal.capabilityclient

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import com.oplus.ocs.wearengine.aidl.CapabilityListener
import com.oplus.ocs.wearengine.aidl.CapabilityManager
import com.oplus.ocs.wearengine.bean.BatteryInfoParcelable
import com.oplus.ocs.wearengine.bean.DeviceListParcelable
import com.oplus.ocs.wearengine.bean.DeviceModuleParcelable
import com.oplus.ocs.wearengine.bean.PackageInfoParcelable
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.core.BaseCapabilityClient
import com.oplus.ocs.wearengine.core.WesLog
import kotlin.jvm.JvmStatic

/**
 * Is both the binder client (BaseCapabilityClient typed to CapabilityManager) and a
 * CapabilityManager itself, so callers use the same interface as the remote side.
 */
class CapabilityClientProxy(context: Context) :
    BaseCapabilityClient<CapabilityManager>(context, 0, "CapabilityManagerProxy"), CapabilityManager {

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: CapabilityClientProxy? = null

        // Double-checked lazy singleton bound to the application context
        @JvmStatic
        fun getInstance(context: Context): CapabilityClientProxy {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from each
                // building a proxy; applicationContext keeps any Activity passed in from being
                // held by the static field.
                instance ?: CapabilityClientProxy(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * getPackageInfo and getServiceVersion return only a Status; the matching
     * PackageInfoParcelable or ServiceVersionParcelable arrives later here, keyed by the
     * requestId.
     */
    private val listener = object : CapabilityListener.CapabilityCallback() {
        override fun onAck(requestId: Int, status: Status) {
            // Acknowledgements carry only a Status, so they go to notifyStatus rather than
            // notifyResult.
            notifyStatus(requestId, status)
        }

        override fun onGetPackageInfo(requestId: Int, packageInfo: PackageInfoParcelable) {
            WesLog.logInfo(TAG, "onGetPackageInfo(), requestId=$requestId, result=${packageInfo.status.statusMessage}")
            notifyResult(requestId, packageInfo)
        }

        override fun onGetServiceVersion(requestId: Int, serviceVersion: ServiceVersionParcelable) {
            WesLog.logInfo(TAG, "onGetServiceVersion(), requestId=$requestId, result=${serviceVersion.status.statusMessage}")
            notifyResult(requestId, serviceVersion)
        }
    }

    /**
     * Registers the callback under this app's package name through the guarded addListener below,
     * so a failed registration is returned as a Status and not thrown.
     */
    override fun addClientListener() {
        addListener(context.packageName, listener)
    }

    /**
     * Guard order used by every forwarding method: manager status check first, then the remote
     * call, then fallbacks for a null manager and for exceptions.
     */
    override fun addListener(packageName: String, capabilityListener: CapabilityListener?): Status {
        val result = checkManagerStatus()
        if (!result.isSuccess) {
            return result
        }
        return try {
            // If getCurrentManager() is null, or the call yields null, the elvis falls back to
            // needSelfServiceVersion().
            getCurrentManager()?.addListener(packageName, capabilityListener) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "addListener exception, $e")
            // Catching Exception covers binder failures too; callers get Status(8) and never an
            // exception.
            Status(8)
        }
    }

    /**
     * Registers the same callback as addClientListener once the base client reports a successful
     * bind.
     */
    override fun binderSuccess() {
        addListener(context.packageName, listener)
    }

    override fun checkInstalled(pkg: String?, pid: Int, signCheck: Boolean): Status {
        val result = checkManagerStatus()
        if (!result.isSuccess) {
            return result
        }
        return try {
            getCurrentManager()?.checkInstalled(pkg, pid, signCheck) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "checkInstalled exception, $e")
            Status(8)
        }
    }

    /**
     * The return type is a parcelable, so early-exit and failure statuses are wrapped with
     * BatteryInfoParcelable(status); callers read the outcome from its status.
     */
    override fun getBatteryInfo(node: String?, pid: Int): BatteryInfoParcelable {
        val result = checkManagerStatus()
        if (!result.isSuccess) {
            return BatteryInfoParcelable(result)
        }
        return try {
            getCurrentManager()?.getBatteryInfo(node, pid) ?: BatteryInfoParcelable(Status.needSelfServiceVersion())
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "getBatteryInfo exception, $e")
            BatteryInfoParcelable(Status(8))
        }
    }

    /**
     * Same guard as getBatteryInfo, with failures wrapped in DeviceListParcelable.
     */
    override fun getBindDeviceList(pkg: String?, pid: Int): DeviceListParcelable {
        val result = checkManagerStatus()
        if (!result.isSuccess) {
            return DeviceListParcelable(result)
        }
        return try {
            getCurrentManager()?.getBindDeviceList(pkg, pid) ?: DeviceListParcelable(Status.needSelfServiceVersion())
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "getBindDeviceList exception, $e")
            DeviceListParcelable(Status(8))
        }
    }

    /**
     * Same guard again, with failures wrapped in DeviceModuleParcelable.
     */
    override fun getDeviceModule(pkg: String?, pid: Int): DeviceModuleParcelable {
        val result = checkManagerStatus()
        if (!result.isSuccess) {
            return DeviceModuleParcelable(result)
        }
        return try {
            getCurrentManager()?.getDeviceModule(pkg, pid) ?: DeviceModuleParcelable(Status.needSelfServiceVersion())
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "getBindDeviceList exception, $e")
            DeviceModuleParcelable(Status(8))
        }
    }

    /**
     * The returned Status only covers the call itself; the package info reaches onGetPackageInfo
     * in the callback.
     */
    override fun getPackageInfo(pkg: String?, pid: Int, signCheck: Boolean): Status {
        val result = checkManagerStatus()
        if (!result.isSuccess) {
            return result
        }
        return try {
            getCurrentManager()?.getPackageInfo(pkg, pid, signCheck) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "getPackageInfo exception, $e")
            Status(8)
        }
    }

    /**
     * As with getPackageInfo, the version data comes back through onGetServiceVersion.
     */
    override fun getServiceVersion(packageName: String, pid: Int, signCheck: Boolean): Status {
        val result = checkManagerStatus()
        if (!result.isSuccess) {
            return result
        }
        return try {
            getCurrentManager()?.getServiceVersion(packageName, pid, signCheck) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "getServiceVersion exception, $e")
            Status(8)
        }
    }

    /**
     * The listener is nullable here and is forwarded unchanged, so any null handling rests with
     * the remote manager.
     */
    override fun removeListener(packageName: String, capabilityListener: CapabilityListener?): Status {
        val result = checkManagerStatus()
        if (!result.isSuccess) {
            return result
        }
        return try {
            getCurrentManager()?.removeListener(packageName, capabilityListener) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "removeListener exception, $e")
            Status(8)
        }
    }

    /**
     * All seven arguments go to the remote tryAwaken in the same order; nothing is checked or
     * changed locally.
     */
    override fun tryAwaken(
        callingPkg: String?,
        callingPid: Int,
        destNode: String?,
        destPid: Int,
        extraName: String,
        extraValue: String,
        useStartService: Boolean
    ): Status {
        val result = checkManagerStatus()
        if (!result.isSuccess) {
            return result
        }
        return try {
            getCurrentManager()?.tryAwaken(
                callingPkg,
                callingPid,
                destNode,
                destPid,
                extraName,
                extraValue,
                useStartService
            ) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "tryAwaken exception, $e")
            Status(8)
        }
    }

    /**
     * Forwards the url and flags as given, behind the same guard.
     */
    override fun tryOpenUrl(packageName: String, destPid: Int, url: String, isDestPkg: Boolean): Status {
        val result = checkManagerStatus()
        if (!result.isSuccess) {
            return result
        }
        return try {
            getCurrentManager()?.tryOpenUrl(packageName, destPid, url, isDestPkg) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logWarning(TAG, "tryOpenUrl exception, $e")
            Status(8)
        }
    }

    /**
     * Turns the binder handed in by the base client into a CapabilityManager through the stub's
     * asInterface.
     */
    override fun getManager(iBinder: IBinder?): CapabilityManager? {
        return CapabilityManager.ManagerStub.asInterface(iBinder)
    }
}
