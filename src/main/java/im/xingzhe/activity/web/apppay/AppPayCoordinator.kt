/*
 * Runs an in-app payment requested by the web bridge: it parses the request, fetches order data
 * through AppPayRepository, launches the WeChat or Alipay client and answers through the callback.
 * A session is persisted only after a successful launch. Payment results and app-resume signals
 * then set pending flags on that session. flushPendingBridgeEvents posts to the main looper, where
 * one pending event goes to AppPayBridgeCenter, and its flag is cleared only if dispatch returns
 * true. The session is dropped once nothing is pending and a result or resume was recorded, or
 * once it is older than a day.
 */
package im.xingzhe.activity.web.apppay

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import im.xingzhe.App
import kotlin.jvm.JvmStatic

object AppPayCoordinator {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, checked against createdAt in getValidSession.
     */
    private const val SESSION_EXPIRE_MS = 24 * 60 * 60 * 1000L

    /**
     * Used as one slot: save, read and clear take no key, so each save replaces whatever session
     * was stored.
     */
    private val sessionStore = AppPaySessionStore()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The callback gets exactly one response string, posted to the main looper; the session is
     * saved only when the client launch succeeds.
     */
    fun startPayV2(activity: Activity, message: String?, callback: (String) -> Unit) {
        val request = AppPayProtocol.parseStartRequest(message)
        if (request == null) {
            respond(callback, AppPayProtocol.bridgeFailure("invalid startPayV2 payload"))
            return
        }

        val session = AppPayProtocol.buildSession(request)
        val orderRequest = AppPayProtocol.resolveOrderRequest(request)
        if (orderRequest == null) {
            // Any earlier session is dropped too, so later resume or result calls find nothing to
            // act on.
            sessionStore.clear()
            respond(
                callback,
                AppPayProtocol.startResponse(
                    session = session,
                    requestAccepted = true,
                    launchSucceeded = false,
                    message = "invalid payment order request"
                )
            )
            return
        }

        // orderRequest only gates this call; the repository is given the parsed request itself.
        AppPayRepository.requestOrderInfo(
            request,
            object : AppPayRepository.OrderInfoCallback {
                override fun onSuccess(rawResponse: String) {
                    val launchResult = when (request.payChannel) {
                        AppPayChannel.WECHAT -> launchWechat(rawResponse)
                        AppPayChannel.ALIPAY -> launchAlipay(activity, request.requestId, rawResponse)
                    }
                    // For Alipay, launched only means the pay task was scheduled; the outcome
                    // arrives later through handleAlipayResult.
                    if (launchResult.launched) {
                        sessionStore.save(session.copy(launchSucceeded = true))
                    } else {
                        sessionStore.clear()
                    }
                    respond(
                        callback,
                        AppPayProtocol.startResponse(
                            session = session,
                            requestAccepted = true,
                            launchSucceeded = launchResult.launched,
                            message = launchResult.message
                        )
                    )
                }

                override fun onFailure(message: String) {
                    sessionStore.clear()
                    respond(
                        callback,
                        AppPayProtocol.startResponse(
                            session = session,
                            requestAccepted = true,
                            launchSucceeded = false,
                            message = message.ifBlank { "launch failed" }
                        )
                    )
                }
            }
        )
    }

    @JvmStatic
    fun handleWechatResult(resultCode: Int, message: String?): Boolean {
        // Returns false when there is no live WeChat session, so the caller knows the result was
        // not handled here.
        val session = getValidSession() ?: return false
        if (session.payChannel != AppPayChannel.WECHAT) {
            return false
        }
        // requestId comes from the session itself, so the id check in finalizePayResult always
        // passes on this path.
        finalizePayResult(
            requestId = session.requestId,
            resultStatus = AppPayProtocol.wechatResultStatus(resultCode),
            resultCode = resultCode.toString(),
            resultMessage = message.orEmpty()
        )
        return true
    }

    /**
     * Either pending flag just triggers a flush; otherwise an APP_SWITCH resume is recorded.
     */
    fun notifyWebContainerVisible() {
        val session = getValidSession() ?: return
        if (!session.launchSucceeded) {
            return
        }
        if (session.pendingResultDispatch || session.pendingResumeDispatch) {
            flushPendingBridgeEvents()
            return
        }
        markResumePending(session, AppPayResumeSource.APP_SWITCH)
    }

    /**
     * Only a pending result short-circuits here; a queued resume is re-flushed inside
     * markResumePending, and a new resume is tagged PAYMENT.
     */
    fun notifyAppForeground() {
        val session = getValidSession() ?: return
        if (!session.launchSucceeded) {
            return
        }
        if (session.pendingResultDispatch) {
            flushPendingBridgeEvents()
            return
        }
        markResumePending(session, AppPayResumeSource.PAYMENT)
    }

    private fun launchAlipay(
        activity: Activity,
        requestId: String,
        rawResponse: String
    ): LaunchResult {
        if (!isPackageInstalled(activity, "com.eg.android.AlipayGphone")) {
            return LaunchResult(launched = false, message = "未安装支付宝客户端")
        }

        val orderInfo = AppPayProtocol.alipayOrderInfo(rawResponse)
            ?: return LaunchResult(launched = false, message = "unable to get alipay order info")

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread started from the
        // main looper.
        mainHandler.post {
            Thread {
                // An exception becomes a result map with a fixed status code and the exception
                // message as memo, so the session is still finalized.
                val resultMap = runCatching {
                    PayTask(activity).payV2(orderInfo, true)
                }.getOrElse { throwable ->
                    mapOf(
                        "resultStatus" to "4000",
                        "memo" to (throwable.message ?: "")
                    )
                }
                handleAlipayResult(requestId, resultMap)
            }.start()
        }
        // Returned before the user pays; it only means the task was scheduled.
        return LaunchResult(launched = true, message = "")
    }

    private fun launchWechat(rawResponse: String): LaunchResult {
        val orderInfo = AppPayProtocol.wechatOrderInfo(rawResponse)
            ?: return LaunchResult(launched = false, message = "unable to get wechat order info")

        val api = App.getContext().wxApi
            ?: return LaunchResult(launched = false, message = "wechat api unavailable")

        if (!api.isWXAppInstalled) {
            return LaunchResult(launched = false, message = "未安装微信客户端")
        }
        // Minimum WeChat API level that supports payment
        if (api.wxAppSupportAPI < 0x22000001) {
            return LaunchResult(launched = false, message = "当前微信版本不支持支付")
        }

        val request = PayReq().apply {
            appId = orderInfo.appId
            partnerId = orderInfo.partnerId
            prepayId = orderInfo.prepayId
            nonceStr = orderInfo.nonceStr
            timeStamp = orderInfo.timeStamp
            packageValue = orderInfo.packageValue
            sign = orderInfo.sign
        }

        // true means the request was handed to WeChat; the payment outcome comes back through
        // handleWechatResult.
        return if (api.sendReq(request)) {
            LaunchResult(launched = true, message = "")
        } else {
            LaunchResult(launched = false, message = "拉起微信支付失败")
        }
    }

    private fun handleAlipayResult(requestId: String, resultMap: Map<String, String>) {
        val resultCode = resultMap["resultStatus"].orEmpty()
        // The fallback applies only when memo is missing: an empty memo is kept and result is not
        // read.
        val resultMessage = resultMap["memo"] ?: resultMap["result"].orEmpty()
        finalizePayResult(
            requestId = requestId,
            resultStatus = AppPayProtocol.alipayResultStatus(resultCode),
            resultCode = resultCode,
            resultMessage = resultMessage
        )
    }

    private fun finalizePayResult(
        requestId: String,
        resultStatus: AppPayResultStatus,
        resultCode: String,
        resultMessage: String
    ) {
        // Can run on the Alipay worker thread; a result whose requestId differs from the stored
        // session, such as one arriving after a new payment started, is ignored.
        val session = getValidSession() ?: return
        if (session.requestId != requestId) {
            return
        }
        // Setting pendingResumeDispatch to false drops any queued resume, so the result takes its
        // place.
        sessionStore.save(
            session.copy(
                pendingResultDispatch = true,
                pendingResumeDispatch = false,
                resultStatus = resultStatus,
                rawCode = resultCode,
                rawMessage = resultMessage,
                finishedAt = System.currentTimeMillis()
            )
        )
        flushPendingBridgeEvents()
    }

    private fun markResumePending(session: AppPaySession, source: AppPayResumeSource) {
        if (session.pendingResumeDispatch) {
            flushPendingBridgeEvents()
            return
        }
        // lastResumedAt is never reset in this class, so each session records at most one resume.
        if (session.lastResumedAt != null) {
            return
        }
        sessionStore.save(
            session.copy(
                pendingResumeDispatch = true,
                resumeSource = source,
                lastResumedAt = System.currentTimeMillis()
            )
        )
        flushPendingBridgeEvents()
    }

    fun flushPendingBridgeEvents() {
        val session = getValidSession() ?: return
        // Checked before posting to skip an empty post; the session is re-read in
        // dispatchPendingEvent because it can change or be cleared before the post runs.
        if (AppPayProtocol.nextPendingEvent(session) == null) {
            return
        }
        mainHandler.post {
            // Only one event is sent per post; a flag still set afterwards waits for the next
            // flush call.
            dispatchPendingEvent(session.requestId)
        }
    }

    private fun dispatchPendingEvent(requestId: String) {
        val session = getValidSession() ?: return
        if (session.requestId != requestId) {
            return
        }
        when (val event = AppPayProtocol.nextPendingEvent(session)) {
            is AppPayBridgeEvent.PayResult -> {
                // A false return leaves the flag set, so the same event is retried on a later
                // flush.
                if (AppPayBridgeCenter.dispatchPayResult(event.payload)) {
                    saveOrClearAfterDispatch(session.copy(pendingResultDispatch = false))
                }
            }
            is AppPayBridgeEvent.AppResume -> {
                if (AppPayBridgeCenter.dispatchAppResume(event.payload)) {
                    saveOrClearAfterDispatch(session.copy(pendingResumeDispatch = false))
                }
            }
            null -> Unit
        }
    }

    private fun saveOrClearAfterDispatch(updatedSession: AppPaySession) {
        if (shouldClear(updatedSession)) {
            sessionStore.clear()
        } else {
            sessionStore.save(updatedSession)
        }
    }

    /**
     * Example: result dispatched, no resume pending, resultStatus set, which gives true and the
     * store is cleared. A launched session with neither a result nor a resume is kept.
     */
    private fun shouldClear(session: AppPaySession): Boolean {
        return !session.pendingResultDispatch &&
            !session.pendingResumeDispatch &&
            (session.resultStatus != null || session.lastResumedAt != null)
    }

    private fun getValidSession(): AppPaySession? {
        val session = sessionStore.read() ?: return null
        // Example: a session created 25 hours ago gives 90,000,000 > 86,400,000, so it is cleared
        // and null is returned.
        if (System.currentTimeMillis() - session.createdAt > SESSION_EXPIRE_MS) {
            sessionStore.clear()
            return null
        }
        return session
    }

    private fun isPackageInstalled(activity: Activity, packageName: String): Boolean {
        return try {
            activity.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (throwable: Throwable) {
            // Only NameNotFoundException means not installed; any other exception counts as
            // installed, so the launch is still tried.
            when (throwable) {
                is PackageManager.NameNotFoundException -> false
                else -> true
            }
        }
    }

    /**
     * Always posts, even on the main thread, so the callback runs on a later loop turn.
     */
    private fun respond(callback: (String) -> Unit, response: String) {
        mainHandler.post {
            callback(response)
        }
    }

    /**
     * message is empty on success; otherwise it is the reason passed into the start response.
     */
    private data class LaunchResult(
        val launched: Boolean,
        val message: String
    )
}
