/*
 * Waits for a pending refresh and reports its outcome to the page as a JSON bridge reply, but only
 * while the screen that asked for it is still the one shown.
 */
package im.xingzhe.activity.web

import kotlinx.coroutines.Deferred
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

private suspend fun GenericJSActivity.awaitRefreshResult(
    refresh: Deferred<kotlin.Result<Unit>>,
    sourceUrl: String,
    sourcePageVersion: Int,
    callBackFunction: CallBackFunction?
) {
    val refreshResult = refresh.await()
    // Only answer while the same account and page that started the refresh are still shown
    if (isFinishing || isDestroyed ||
        sportsProfileAccount?.isCurrent() != true ||
        webView?.url != sourceUrl ||
        sportsProfilePageVersion != sourcePageVersion
    ) {
        // A closed or changed screen gets no reply at all, so the callback is never invoked on
        // this path.
        return
    }
    val accountRefreshed = refreshResult.isSuccess
    // The success flag and the data field both carry the same Boolean. A failed Result sends false
    // with "refresh failed". A null callback drops the outcome silently.
    callBackFunction?.onCallBack(
        GsonUtils.getInstance().toJson(
            BridgeGenericBean(
                accountRefreshed,
                if (accountRefreshed) "success" else "refresh failed",
                accountRefreshed
            )
        )
    )
}
