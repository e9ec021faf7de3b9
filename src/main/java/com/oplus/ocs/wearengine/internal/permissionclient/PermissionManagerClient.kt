/*
 * Client side of a binder service for checking and requesting permissions, kept as a process-wide
 * singleton. Each public call first runs checkManagerStatus and returns its failure as is.
 * Otherwise it forwards to the manager from getCurrentManager; a null manager yields
 * Status.needSelfServiceVersion(), and an exception is logged and turned into Status(8).
 * binderSuccess and addClientListener both register the internal permissionListener under the
 * app's package name, and results of permission requests then arrive through onRequestPermission
 * and are handed to notifyResult.
 */
package com.oplus.ocs.wearengine.internal.permissionclient

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import com.oplus.ocs.wearengine.aidl.PermissionListener
import com.oplus.ocs.wearengine.aidl.PermissionManager
import com.oplus.ocs.wearengine.bean.PermissionResultParcelable
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.core.BaseCapabilityClient
import com.oplus.ocs.wearengine.core.WesLog
import com.oplus.ocs.wearengine.permissionclient.PermissionInfo
import kotlin.jvm.JvmStatic

/**
 * It also implements PermissionManager itself, so it can stand in for the remote manager; each
 * override wraps the matching remote call.
 */
class PermissionManagerClient(context: Context) :
    BaseCapabilityClient<PermissionManager>(context, 4, "PermissionManagerProxy"),
    PermissionManager {
    /**
     * Created once per client, so every registration from binderSuccess and addClientListener
     * passes the same stub instance.
     */
    private val permissionListener =
        object : PermissionListener.PermissionListenerStub() {
            override fun onRequestPermission(
                requestId: Int,
                packageInfo: PermissionResultParcelable,
            ) {
                WesLog.logDebug(TAG, "onRequestPermission requestId=$requestId grantResults size=${packageInfo.permissionInfo.size}")
                // Each permission and its grant flag is logged before the whole parcel is
                // forwarded, with its requestId, to notifyResult.
                for (permissionInfo: PermissionInfo in packageInfo.permissionInfo) {
                    WesLog.logDebug(TAG, "onRequestPermission permission=${permissionInfo.permission} isAuth=${permissionInfo.isAuth}")
                }
                notifyResult(requestId, packageInfo)
            }
        }

    override fun addListener(
        packageName: String?,
        iPermissionListener: PermissionListener,
    ): Status {
        val resultStatus = checkManagerStatus()
        if (!resultStatus.isSuccess) {
            return resultStatus
        }
        return try {
            // Elvis fallback: a null current manager returns needSelfServiceVersion instead of
            // reaching the remote call.
            getCurrentManager()?.addListener(packageName, iPermissionListener) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logError(TAG, "checkPermission exception, $e")
            // Any exception from the remote call, such as a dead binder, becomes Status(8) instead
            // of reaching the caller.
            Status(8)
        }
    }

    override fun checkPermission(
        packageName: String?,
        permissions: Array<String>,
    ): PermissionResultParcelable {
        WesLog.logDebug(TAG, "checkPermission")
        val resultStatus = checkManagerStatus()
        if (!resultStatus.isSuccess) {
            // A failed status is wrapped in a PermissionResultParcelable, so every path returns
            // the same type.
            return PermissionResultParcelable(resultStatus)
        }
        return try {
            getCurrentManager()?.checkPermission(packageName, permissions) ?: PermissionResultParcelable(Status.needSelfServiceVersion())
        } catch (e: Exception) {
            WesLog.logError(TAG, "checkPermission exception, $e")
            PermissionResultParcelable(Status(8))
        }
    }

    override fun requestPermission(
        packageName: String?,
        requestId: Int,
        permissions: Array<String>,
        permissionTip: String,
    ): Status {
        WesLog.logDebug(TAG, "requestPermission")
        val resultStatus = checkManagerStatus()
        if (!resultStatus.isSuccess) {
            return resultStatus
        }
        return try {
            getCurrentManager()?.requestPermission(
                packageName,
                requestId,
                permissions,
                permissionTip,
            ) ?: Status.needSelfServiceVersion()
        } catch (e: Exception) {
            WesLog.logError(TAG, "requestPermission exception, $e")
            Status(8)
        }
    }

    /**
     * For an AIDL stub, asInterface returns null when the binder is null.
     */
    override fun getManager(iBinder: IBinder?): PermissionManager? = PermissionManager.Stub.asInterface(iBinder)

    override fun binderSuccess() {
        WesLog.logDebug(TAG, "binderSuccess addListener")
        // The Status returned by addListener is discarded here.
        addListener(context.packageName, permissionListener)
    }

    override fun addClientListener() {
        WesLog.logDebug(TAG, "addClientListener")
        addListener(context.packageName, permissionListener)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PermissionManagerClient? = null

        @JvmStatic
        fun getInstance(context: Context): PermissionManagerClient {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check inside synchronized stops two threads from each building a
            // client. Only applicationContext is passed in, which is why the static field is
            // allowed to hold the client.
            return instance ?: synchronized(this) {
                instance ?: PermissionManagerClient(context.applicationContext).also { instance = it }
            }
        }
    }
}
