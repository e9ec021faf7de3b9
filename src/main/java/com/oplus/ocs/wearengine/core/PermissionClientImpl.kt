/*
 * Implements the permission client by wrapping each call in a WearableRequest and passing it to
 * the proxy's enqueue. Each request carries a success lambda that calls the
 * PermissionManagerClient, and a failure lambda that logs the Status and wraps it in a
 * PermissionResultParcelable. checkPermission relies on execute's defaults for retry and timeout.
 * requestPermission marks its request retryable with a timeout of -1 and, once the proxy accepts
 * it, opens a deep link that carries the receipt as request_id.
 */
package com.oplus.ocs.wearengine.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.oplus.ocs.base.task.PendingResult
import com.oplus.ocs.base.task.TaskHandle
import com.oplus.ocs.wearengine.bean.PermissionResultParcelable
import com.oplus.ocs.wearengine.common.Result
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.internal.permissionclient.PermissionManagerClient
import com.oplus.ocs.wearengine.permissionclient.PermissionClient
import com.oplus.ocs.wearengine.permissionclient.PermissionResult
import java.util.concurrent.ExecutorService

internal class PermissionClientImpl(context: Context, val proxy: PermissionManagerClient) : PermissionClient(), TaskRunner {

    /**
     * Exposes the proxy as its BaseCapabilityClient supertype so execute can call enqueue on it.
     */
    val dispatcher: BaseCapabilityClient<*>
        get() = proxy

    override fun <R : Result> execute(execute: (Context, Int) -> R, fail: (Int, Status) -> R, retryable: Boolean, timeoutMillis: Long, executor: ExecutorService?): TaskHandle<R> {
        // Bundles both lambdas with the retry flag and timeout into a single request and queues it
        // on the given executor, which may be null.
        return dispatcher.enqueue(WearableRequest(execute, fail, retryable, timeoutMillis), executor)
    }

    override fun checkPermission(permissions: Array<String>): PendingResult<PermissionResult> {
        return execute({ context: Context, _: Int ->
            proxy.checkPermission(context.packageName, permissions)
        }, { receipt: Int, status: Status ->
            WesLog.logError("PermissionClientImpl", LogMessageBuilder.newMessageBuilder(status, "status", "checkPermission() createFailedResult, status=").append(status.statusMessage).toString())
            PermissionResultParcelable(status)
        })
    }

    /**
     * Unlike checkPermission, this request is retryable and passes a timeout of -1.
     */
    override fun requestPermission(permissionTip: String, permissions: Array<String>): PendingResult<PermissionResult> {
        // The receipt given to the success lambda is sent both to the proxy and as the deep link's
        // request_id, which ties the two together.
        return execute({ context: Context, receipt: Int ->
            val result = proxy.requestPermission(context.packageName, receipt, permissions, permissionTip)
            // The permission screen is launched only after the proxy accepted the request; a
            // failed result is returned without launching anything.
            if (result.isSuccess) {
                val intent = Intent(Intent.ACTION_VIEW)
                    .setData(
                        Uri.parse("healthap://app/path=150").buildUpon()
                            .appendQueryParameter("extra_launch_type", "7")
                            .appendQueryParameter("request_package", context.packageName)
                            .appendQueryParameter("request_id", receipt.toString())
                            .appendQueryParameter("permission_array", permissions.joinToString(","))
                            .appendQueryParameter("permission_tip", permissionTip)
                            .build()
                    )
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            // The proxy's result is wrapped and returned whether or not the deep link was
            // launched.
            PermissionResultParcelable(result)
        }, { status, s ->
            WesLog.logError("PermissionClientImpl", LogMessageBuilder.newMessageBuilder(s, "status", "requestPermission() createFailedResult, status=").append(s.statusMessage).toString())
            PermissionResultParcelable(s)
        }, true, -1L)
    }
}
