/*
 * Drives Huawei account sign-in for one activity. probe checks the device, the AGConnect
 * configuration and service availability, then runs a silent sign-in raced against a five-second
 * timeout. login runs that probe before launching the interactive sign-in intent. The activity's
 * onActivityResult must be forwarded here, where the authorization code is parsed and handed to
 * the single pending login callback. A generation counter ties each probe to its own timeout and
 * listeners, so only the first outcome of the newest probe is delivered; close bumps it and clears
 * state so nothing fires afterwards.
 */
package im.xingzhe.auth

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.huawei.agconnect.AGConnectInstance
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.common.ApiException
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.hms.support.account.request.AccountAuthParamsHelper
import com.huawei.hms.support.account.result.AuthAccount
import com.huawei.hms.support.account.service.AccountAuthService
import im.xingzhe.util.PermissionHelper
import java.io.ByteArrayInputStream

class HuaweiAccountLogin(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private var authService: AccountAuthService? = null
    /**
     * Holds the callback of the one login in progress; non-null means a login is pending, and
     * invokeCallback clears it before delivering.
     */
    private var pendingCallback: ((String?) -> Unit)? = null
    private var closed = false
    /**
     * Incremented when a probe starts, when its first outcome is delivered, and on close; a probe
     * outcome whose captured value no longer matches is dropped.
     */
    private var generation = 0

    fun close() {
        closed = true
        // Bumping the generation makes any probe in flight stale, and removing handler callbacks
        // cancels its pending timeout.
        generation++
        handler.removeCallbacksAndMessages(null)
        pendingCallback = null
        authService = null
    }

    fun probe(onAvailable: (Boolean) -> Unit) {
        // Captured so the timeout, success and failure paths of this probe can be told apart from
        // those of a later probe.
        val expected = ++generation
        if (closed || activity.isFinishing || activity.isDestroyed || !isAgConnectReady()) {
            // These early exits call back synchronously, without going through the generation
            // check in invokeProbe.
            onAvailable(false)
            return
        }

        try {
            val availability = HuaweiApiAvailability.getInstance()
                .isHuaweiMobileServicesAvailable(activity)
            // Any nonzero result from the availability check means the services cannot be used.
            if (availability != 0) {
                onAvailable(false)
                return
            }
            // The service is built once and reused by later probes and by startSignIn.
            val service = authService ?: AccountAuthManager.getService(
                activity,
                AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setAuthorizationCode()
                    .setMobileNumber()
                    .createParams(),
            ).also { authService = it }
            // Whichever of the timeout, success or failure reaches invokeProbe first wins; the
            // others are dropped because the generation has moved on.
            val timeout = Runnable { onSilentSignInTimeout(expected, onAvailable) }
            handler.postDelayed(timeout, 5_000)
            service.silentSignIn()
                .addOnSuccessListener(activity) { account ->
                    onSilentSignInSuccess(expected, onAvailable, account)
                }
                .addOnFailureListener(activity) { error ->
                    onSilentSignInFailure(expected, onAvailable, error)
                }
        } catch (_: Exception) {
            // Setup errors go through deliverProbe so they obey the same generation check as the
            // asynchronous outcomes.
            deliverProbe(expected, false, onAvailable)
        }
    }

    fun login(onResult: (String?) -> Unit) {
        // A second login while one is pending returns without ever invoking its callback.
        if (pendingCallback != null) return
        if (closed || activity.isFinishing || activity.isDestroyed) {
            onResult(null)
            return
        }
        pendingCallback = onResult

        // probe either fails synchronously or answers later on the UI thread; both paths lead to
        // startSignIn.
        probe { available -> startSignIn(available) }
    }

    /**
     * Returns true when the request code belongs to Huawei Account Kit.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE) return false
        // The result is still claimed as handled when no login is pending or the helper is closed,
        // so a stale result is consumed silently.
        if (closed || pendingCallback == null) return true

        if (resultCode != Activity.RESULT_OK || data == null) {
            deliverResult(null)
            return true
        }

        val token = try {
            val result = AccountAuthManager.parseAuthResultFromIntent(data)
            if (result.isSuccessful) {
                // A blank authorization code is treated like a failure and delivered as null.
                result.result?.authorizationCode?.takeIf { it.isNotBlank() }
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
        deliverResult(token)
        return true
    }

    private fun startSignIn(available: Boolean) {
        if (!available) {
            deliverResult(null)
            return
        }
        try {
            // authService is set whenever available is true, because a true result only comes from
            // the silent sign-in listeners attached after the service was assigned.
            activity.startActivityForResult(authService!!.signInIntent, REQUEST_CODE)
        } catch (_: Exception) {
            deliverResult(null)
        }
    }

    private fun onSilentSignInTimeout(expected: Int, callback: (Boolean) -> Unit) {
        deliverProbe(expected, false, callback)
    }

    private fun onSilentSignInSuccess(
        expected: Int,
        callback: (Boolean) -> Unit,
        result: AuthAccount?,
    ) {
        // Only an account whose accountFlag is 0 counts as available; a null account counts as
        // unavailable.
        deliverProbe(
            expected,
            result?.accountFlag == 0,
            callback,
        )
    }

    private fun onSilentSignInFailure(
        expected: Int,
        callback: (Boolean) -> Unit,
        error: Exception,
    ) {
        // A failure still counts as available when it is an ApiException whose status code
        // AuthConfigChecker.signedIn accepts; any other error means unavailable.
        val statusCode = (error as? ApiException)?.statusCode
        deliverProbe(
            expected,
            statusCode != null && AuthConfigChecker.signedIn(statusCode),
            callback,
        )
    }

    private fun deliverResult(isosToken: String?) {
        // Delivery goes through the UI thread, so pendingCallback is read and cleared there.
        activity.runOnUiThread { invokeCallback(isosToken) }
    }

    private fun invokeCallback(isosToken: String?) {
        val callback = pendingCallback ?: return
        // The slot is cleared before the activity checks, so a finished activity still frees it
        // for a later login while its callback is skipped.
        pendingCallback = null
        if (closed || activity.isFinishing || activity.isDestroyed) return
        callback(isosToken)
    }

    private fun deliverProbe(
        expected: Int,
        available: Boolean,
        callback: (Boolean) -> Unit,
    ) {
        activity.runOnUiThread { invokeProbe(expected, callback, available) }
    }

    private fun invokeProbe(
        expected: Int,
        callback: (Boolean) -> Unit,
        available: Boolean,
    ) {
        // Drops outcomes of a superseded probe, outcomes after close, and outcomes once the
        // activity is finishing or destroyed.
        if (closed || expected != generation ||
            activity.isFinishing || activity.isDestroyed
        ) return

        // Advancing the generation makes the remaining outcomes of this probe stale, and removing
        // handler messages cancels its timeout.
        generation++
        handler.removeCallbacksAndMessages(null)
        callback(available)
    }

    private fun isAgConnectReady(): Boolean {
        // A Huawei device and an accepted user agreement are required before AGConnect is touched.
        if (!Build.MANUFACTURER.equals("huawei", ignoreCase = true) ||
            !PermissionHelper.checkUserAgreement()
        ) {
            return false
        }

        return try {
            val appContext = activity.applicationContext
            // The bundled agconnect-services.json asset is read fully into memory and used to
            // initialize AGConnect.
            appContext.assets.open("agconnect-services.json").use { raw ->
                ByteArrayInputStream(raw.readBytes()).use { configuration ->
                    AGConnectInstance.initialize(
                        appContext,
                        AGConnectOptionsBuilder().setInputStream(configuration),
                    )
                }
            }
            val options = AGConnectInstance.getInstance().options
            val inflatedAppId = options.getString("client/app_id")
            // The manifest meta-data value is compared after stripping an "appid=" prefix.
            val manifestAppId = activity.packageManager
                .getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
                .metaData
                ?.getString("com.huawei.hms.client.appid")
                ?.removePrefix("appid=")
            // All four must hold: a positive numeric app id on a Huawei device, the same id in
            // config and manifest, the config package name equal to this app's, and a non-blank
            // client id; any exception yields false.
            AuthConfigChecker.configured(Build.MANUFACTURER, inflatedAppId) &&
                inflatedAppId == manifestAppId &&
                options.getString("client/package_name") == activity.packageName &&
                !options.getString("client/client_id").isNullOrBlank()
        } catch (_: Exception) {
            false
        }
    }

    private companion object {
        /**
         * Identifies this helper's sign-in result when onActivityResult is forwarded.
         */
        const val REQUEST_CODE = 57831
    }
}
