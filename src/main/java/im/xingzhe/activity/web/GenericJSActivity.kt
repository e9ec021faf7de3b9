/*
 * Hosts a web page in a bridge WebView and registers the native handlers that page can call: app
 * payment, training-profile reset and refresh, WeChat customer-service chat, navigation and
 * location. A counter, sportsProfilePageVersion, goes up whenever the page is ready, a new URL
 * loads or a retry reloads. The reset and refresh flows record it together with the WebView URL,
 * and drop or downgrade their result when either has changed. Payment events reach the page
 * through a dispatcher registered with AppPayBridgeCenter. That dispatcher only forwards events
 * while the activity is resumed and the page's JS is loaded, and pay results only while a
 * startPayV2 request is in flight. Every companion launcher first offers the URL to WorkoutWebLink
 * and starts this activity only when that declines.
 */
package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.web.apppay.AppPayBridgeCenter
import im.xingzhe.activity.web.apppay.AppPayBridgeDispatcher
import im.xingzhe.activity.web.apppay.AppPayCoordinator
import im.xingzhe.activity.web.apppay.AppPayLegacyCallbackPolicy
import im.xingzhe.activity.web.apppay.AppPayProtocol
import im.xingzhe.activity.web.data.AppInfoData
import im.xingzhe.activity.web.data.ClubShareJsData
import im.xingzhe.activity.web.data.MenuPressData
import im.xingzhe.common.config.Constants
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.SportsProfileRefresher
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.AppLog
import im.xingzhe.util.DeviceInfoUtil
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.ShareUtil
import im.xingzhe.util.ui.GsonUtils
import im.xingzhe.workout.detail.TrackDetailActivity
import im.xingzhe.workout.detail.WorkoutWebLink

import app.watermark.BitmapUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.StringReader

import org.json.JSONObject

@Route(path = "/web/fromlaunch")
open class GenericJSActivity : BridgeWebActivity() {

    /**
     * Route-supplied address, used only when the base class's webUrl is null. onRetryButtonClicked
     * may rewrite it in place.
     */
    @JvmField
    @Autowired(name = "url")
    var url: String? = null

    @JvmField
    @Autowired(name = "share")
    var share: String? = null

    /**
     * Captured once in initView. A reset is allowed only while this account is still current, and
     * refresh passes it to SportsProfileRefresher as is, possibly null.
     */
    internal var sportsProfileAccount: SportsProfileRefresher.Account? = null
    /**
     * Async reset and refresh flows snapshot this value and treat any change as "the page the
     * request came from is gone".
     */
    internal var sportsProfilePageVersion = 0
    /**
     * True from a confirmed reset until its deferred completes. It refuses a second reset and
     * disables the reset menu item.
     */
    internal var sportsProfileResetInFlight = false

    private var currentUrl: String? = null
    // 标记变量来控制菜单显示，避免依赖toolbar visibility
    internal var menuShouldShow = false
    /**
     * Order number of a startPayV2 request made from the VIP purchase page. It is kept across
     * recreation so a later success result can open the shop's pay-result page.
     */
    private var proPaymentOrder: String? = null
    /**
     * Kept so onResume can re-register it and onDestroy can unregister it.
     */
    private var appPayDispatcher: AppPayBridgeDispatcher? = null
    /**
     * Set when startPayV2 starts and cleared when the payment was not launched or a result reaches
     * the page. It also drives the legacy WeChat-pay callback policy and is saved in instance
     * state.
     */
    private var appPayV2InFlight = false

    /**
     * True only between onResume and onPause. While false, dispatchAppPayEvent refuses every
     * event.
     */
    private var appPayWebVisible = false

    override fun getWebViewBackgroundColor(): Int = R.color.white

    /**
     * Needs a captured account that is still current, plus TrainingProfileWebPolicy approval of
     * the page URL. The URL is taken from the WebView first, then webUrl, then the routed url.
     */
    private fun canResetTrainingProfile(): Boolean {
        val account = sportsProfileAccount ?: return false
        if (!account.isCurrent()) return false
        val currentUrl = webView?.url ?: webUrl ?: url
        return TrainingProfileWebPolicy.canReset(currentUrl)
    }

    /**
     * Shows a confirmation dialog and reports through onResult: true only after a successful
     * reset. Cancel, dismissal, a page or account change, or a failure all report false, and only
     * a failure also shows a toast.
     */
    private fun confirmResetTrainingProfile(onResult: ((Boolean) -> Unit)? = null) {
        if (sportsProfileResetInFlight || !canResetTrainingProfile()) {
            onResult?.invoke(false)
            return
        }
        // Snapshot taken before the dialog, so navigating or reloading while it is open turns the
        // confirmation into a no-op.
        val initialUrl = webView?.url
        val initialVersion = sportsProfilePageVersion
        // Non-null here, because canResetTrainingProfile already returned false when no account
        // was captured.
        val account = sportsProfileAccount ?: return
        AlertDialog.Builder(this)
            .setTitle(R.string.training_profile_reset_title)
            .setMessage(R.string.training_profile_reset_message)
            .setNegativeButton(R.string.dialog_btn_cancel) { _, _ -> onResult?.invoke(false) }
            .setOnCancelListener { onResult?.invoke(false) }
            .setPositiveButton(R.string.reset) { _, _ ->
                if (!account.isCurrent() || !canResetTrainingProfile() ||
                    webView?.url != initialUrl || sportsProfilePageVersion != initialVersion
                ) {
                    onResult?.invoke(false)
                    return@setPositiveButton
                }
                // The flag is set and the menu rebuilt before the reset starts, so the menu item
                // shows as disabled and a second request is refused at once.
                sportsProfileResetInFlight = true
                invalidateOptionsMenu()
                val deferred = SportsProfileRefresher.reset(account)
                // The await runs in lifecycleScope, so it is cancelled with the activity and never
                // touches a destroyed screen.
                lifecycleScope.launch {
                    val result = deferred.await()
                    // Cleared before the staleness check, so even a discarded result re-enables
                    // later resets.
                    sportsProfileResetInFlight = false
                    // A reset that finished after the account switched or the page changed is
                    // reported as false, even if it succeeded, because the caller's page is no
                    // longer the one shown.
                    if (!account.isCurrent() || webView?.url != initialUrl || sportsProfilePageVersion != initialVersion) {
                        onResult?.invoke(false)
                        return@launch
                    }
                    invalidateOptionsMenu()
                    result
                        .onSuccess { onResult?.invoke(true) }
                        .onFailure {
                            Toast.makeText(this@GenericJSActivity, R.string.training_profile_reset_failed, Toast.LENGTH_SHORT).show()
                            onResult?.invoke(false)
                        }
                }
            }
            .show()
    }

    /**
     * Returns whether the event was handed to the page. The JS acknowledgement is only logged and
     * does not change the return value.
     */
    private fun dispatchAppPayEvent(event: String, payload: String): Boolean {
        val targetWebView = webView ?: return false
        if (!appPayWebVisible || !isCurrentWebView(targetWebView) || !targetWebView.isJSLoaded) return false

        targetWebView.callHandler(event, payload) {
            AppLog.d("AppPayFlow", "$event ack=$it")
        }
        return true
    }

    /**
     * The WebView is captured at registration, so callbacks that belong to a replaced WebView are
     * ignored through isCurrentWebView.
     */
    private fun registerAppPayBridge() {
        val targetWebView = webView
        targetWebView.registerHandler("startPayV2") { data, function ->
            runOnUiThread {
                // Requests from a stale WebView, or from a page that is not the app's own, get no
                // reply at all.
                if (!isCurrentWebView(targetWebView) || !isOwnPage()) return@runOnUiThread

                val request = AppPayProtocol.parseStartRequest(data)
                val requestOrderNo = request?.orderNo
                // Fragments are cut before comparing, so a purchase page at ".../vip#/a" still
                // matches a BUY_VIP_LINK ending "#/b". On any other page, or without an order
                // number, the tracked order is cleared.
                proPaymentOrder = if (requestOrderNo != null && (targetWebView.url ?: webUrl ?: url)?.substringBefore('#') == Constants.BUY_VIP_LINK.substringBefore('#')) requestOrderNo else null
                appPayV2InFlight = true
                // If the coordinator's response says no payment was launched, the in-flight flag
                // drops. That way no later pay result is forwarded, and the legacy policy sees no
                // V2 payment.
                AppPayCoordinator.startPayV2(this, data) {
                    if (!isCurrentWebView(targetWebView)) return@startPayV2
                    if (!AppPayProtocol.startResponseLaunched(it)) appPayV2InFlight = false
                    function.onCallBack(it)
                }
            }
        }

        // App-resume events are always attempted. Pay results are forwarded only while a V2
        // payment is in flight, and delivering one ends that payment.
        val dispatcher = object : AppPayBridgeDispatcher {
            override fun dispatchAppResume(payload: String) = dispatchAppPayEvent("onAppResume", payload)

            override fun dispatchPayResult(payload: String): Boolean {
                if (!appPayV2InFlight) return false
                val dispatched = dispatchAppPayEvent("onPayResult", payload)
                if (dispatched) {
                    appPayV2InFlight = false
                    // optString yields an empty string when order_no is missing, which never
                    // equals a tracked order number or a null one.
                    val orderNo = JSONObject(payload).optJSONObject("data")?.optString("order_no")
                    if (orderNo != null && orderNo == proPaymentOrder) {
                        // The tracked order is cleared before navigating, so a repeated result for
                        // the same order does not load the result page twice.
                        proPaymentOrder = null
                        // Only a "success" status for the VIP order navigates, to the shop result
                        // page with the order number URL-encoded. Other statuses just reach the
                        // page.
                        if (JSONObject(payload).optJSONObject("data")?.optString("result_status") == "success") webView.loadUrl("https://www.shop.example/mall/#/pay_result/${Uri.encode(orderNo)}")
                    }
                }
                return dispatched
            }
        }
        appPayDispatcher = dispatcher
        // The dispatcher is registered before the flush, so any events the coordinator releases
        // during the flush have a dispatcher to reach.
        AppPayBridgeCenter.registerDispatcher(dispatcher)
        AppPayCoordinator.flushPendingBridgeEvents()
    }

    /**
     * Bumping the version makes callbacks from the previous page stale. Rebuilding the menu
     * re-evaluates whether the reset item applies to this page.
     */
    override fun onBridgePageReady() {
        super.onBridgePageReady()
        sportsProfilePageVersion++
        invalidateOptionsMenu()
        AppPayCoordinator.notifyWebContainerVisible()
    }

    /**
     * Version, user and bridge fields are always filled. Device model, brand, OS name and OS
     * version are included only when isFull is true, and are null otherwise.
     */
    fun createAppInfo(isFull: Boolean): AppInfoData {
        val app = App.getContext()
        val info = AppInfoData(
            device_model = if (isFull) DeviceInfoUtil.getSystemModel() else null,
            device_brand = if (isFull) DeviceInfoUtil.getDeviceBrand() else null, os_name = if (isFull) DeviceInfoUtil.getOSName() else null,
            os_version = if (isFull) DeviceInfoUtil.getOSVersion() else null,
            app_version = DeviceInfoUtil.getAppVersionName(this),
            user_id = app.getUserId_2(),
            user_name = app.getSigninUser().name,
            bridge_version = "1.0.1",
            app_version_code = DeviceInfoUtil.getAppVersionCode(this).toInt()
        )
        return info
    }

    /**
     * Non-positive workout ids are ignored. Both ids are passed to TrackDetailActivity as strings
     * under "wid" and "user_id".
     */
    fun goToWorkoutDetail(flag: Boolean, workoutId: Long, userId: Long) {
        if (workoutId <= 0L) return
        val intent = Intent(context, TrackDetailActivity::class.java)
        intent.putExtra("wid", workoutId.toString())
        intent.putExtra("user_id", userId.toString())
        context.startActivity(intent)
    }

    /**
     * Example: system bars with left 0, top 80, right 0 and bottom 120 give padding (0, 80, 0, 0).
     * Children are then handed system-bar insets of (0, 0, 0, 0), so none re-apply the top, and
     * the bottom is neither padded nor passed on.
     */
    override fun handleWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // 顶部和左右避让系统栏，底部不留 padding。
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
        val consumedInsets = Insets.of(
            // 已作为 padding 处理的系统栏 insets 不再下发。
            if (systemBars.left > 0) 0 else systemBars.left,
            if (systemBars.top > 0) 0 else systemBars.top,
            if (systemBars.right > 0) 0 else systemBars.right,
            0,
        )
        return WindowInsetsCompat.Builder(insets)
            .setInsets(WindowInsetsCompat.Type.systemBars(), consumedInsets)
            .build()
    }
    /**
     * Injection runs first because the routed url is read below. The account is captured before
     * any page loads, so reset checks compare against the user who opened this screen.
     */
    override fun initView() {
        ARouter.getInstance().inject(this)
        sportsProfileAccount = SportsProfileRefresher.captureAccount()

        configureEdgeToEdge(true, true, false, true, true)
        applyLightStatusBarAndHideNavigation(Color.WHITE)
        toolbar.setBackgroundColor(Color.WHITE)
        findViewById<View?>(android.R.id.content)?.setBackgroundColor(Color.WHITE)
        window?.decorView?.setBackgroundColor(Color.WHITE)
        // 先启用网络错误处理
        enableNetworkErrorHandling()
        // 能由训练链接处理的地址不在本页打开
        val resolvedWebUrl = webUrl ?: url
        // When WorkoutWebLink handles the address itself, this screen finishes without loading
        // anything.
        if (WorkoutWebLink.open(this, resolvedWebUrl)) {
            finish()
            return
        }
        // 再加载URL
        if (webUrl == null && url != null) {
            url!!.also {
                syncCookies(it)
                webView.loadUrl(it)
            }
        } else {
            webView.loadUrl(webUrl)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // With no saved state, the order is null and the in-flight flag is false.
        proPaymentOrder = savedInstanceState?.getString("proPaymentOrder")
        appPayV2InFlight = savedInstanceState?.getBoolean("appPayV2InFlight") ?: false
        super.onCreate(savedInstanceState)
    }

    /**
     * Rebuilt on every invalidateOptionsMenu call. The programmatic reset item is visible only
     * while a reset is allowed, and disabled while one is running.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        shareMenuItem = menu.findItem(R.id.menu_more)
        shareMenuItem?.isVisible = menuShouldShow  // 使用我们自己的变量控制显示
        val resetTrainingProfile = menu.add(
            Menu.NONE,
            R.id.menu_reset_training_profile,
            Menu.NONE,
            R.string.reset,
        )
        resetTrainingProfile.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        resetTrainingProfile.isVisible = canResetTrainingProfile()
        resetTrainingProfile.isEnabled = !sportsProfileResetInFlight
        // 不调用 super，避免与 shareConfig 冲突
        Log.d("onCreateOptionsMenu", "GenericJSActivity menu created with visibility: $menuShouldShow, not calling super to avoid shareConfig conflict")
        return true
    }

    /**
     * Every selection is reported as handled, including ids not matched here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_reset_training_profile -> confirmResetTrainingProfile()
            R.id.menu_more == item.itemId -> onShareClicked()
            android.R.id.home == item.itemId -> onBackPressed()
        }
        return true
    }

    /**
     * Every toggleShareBtn overload is a logging no-op here, so the base class cannot change the
     * menu through them.
     */
    override fun toggleShareBtn(value: String?) {
        // 忽略此调用，菜单显示由toggleNavigationMenu控制
        Log.d("GenericJSActivity", "toggleShareBtn(String) called with value=$value, ignored - menu controlled by toggleNavigationMenu")
    }

    /**
     * Hands the in-flight flag to the policy, which decides whether the legacy WeChat success
     * callback still applies.
     */
    override fun shouldHandleLegacyWechatPaySuccess() =
        AppPayLegacyCallbackPolicy.INSTANCE.shouldHandleWechatSuccess(appPayV2InFlight)

    override fun toggleShareBtn(isNeedShare: Boolean) {
        toggleShareBtn(isNeedShare, null)
    }

    override fun toggleShareBtn(isNeedShare: Boolean, drawable: Drawable?) {
        // 忽略此调用，菜单显示由toggleNavigationMenu控制
        Log.d("GenericJSActivity", "toggleShareBtn called with isNeedShare=$isNeedShare, ignored - menu controlled by toggleNavigationMenu")
    }

    /**
     * Saves the payment-tracking state that onCreate restores.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("proPaymentOrder", proPaymentOrder)
        outState.putBoolean("appPayV2InFlight", appPayV2InFlight)
        super.onSaveInstanceState(outState)
    }

    /**
     * Visibility is set before the coordinator is notified, so any event dispatched in response
     * passes the visibility check. The dispatcher is re-registered on every return to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        appPayWebVisible = true
        appPayDispatcher?.let(AppPayBridgeCenter::registerDispatcher)
        // 确保状态栏和导航栏保持正确配置
        applyLightStatusBarAndHideNavigation(Color.WHITE)
        AppPayCoordinator.notifyAppForeground()
    }

    override fun onPause() {
        // Cleared before super.onPause, so no payment event is pushed into a page that is going to
        // the background.
        appPayWebVisible = false
        super.onPause()
    }

    override fun onDestroy() {
        // Unregistered and dropped, so the center no longer routes events into this destroyed
        // activity.
        appPayDispatcher?.let(AppPayBridgeCenter::unregisterDispatcher)
        appPayDispatcher = null
        super.onDestroy()
    }

    override fun onLoadNewUrl() {
        super.onLoadNewUrl()
        // A new URL makes earlier reset and refresh results stale, and the rebuilt menu re-checks
        // the reset policy for that URL.
        sportsProfilePageVersion++
        // 加载新 URL 时刷新 Menu（可能需要显示/隐藏菜单）
        val newUrl = webView?.url
        Log.d("onLoadNewUrl", "onLoadNewUrl called, current: $currentUrl, new: $newUrl, menuShouldShow=$menuShouldShow")
        // currentUrl keeps the last non-null WebView URL and is only used for logging.
        if (newUrl != null) {
            currentUrl = newUrl
        }
        invalidateOptionsMenu()  // 刷新 Menu（可能需要显示/隐藏菜单）
    }

    override fun onRetryButtonClicked() {
        // A retry counts as a new page, so pending reset or refresh callbacks are discarded.
        sportsProfilePageVersion++
        if (webUrl == null && url != null) {
            url!!.also {
                if (it.contains("$")) {
                    // 将 $ 替换为 ? 后重新加载
                    url = it.replace("$", "?")
                    webView.loadUrl(url!!)
                } else {
                    webView.loadUrl(it)
                }
            }
        } else {
            webView.loadUrl(webUrl)
        }
    }

    override fun onCloseButtonClicked() {
        finish()
    }

    /**
     * Forwards the current menuType to the page as an onNavigationMenuPress event. When menuType
     * is empty, nothing is sent.
     */
    override fun onShareClicked() {
        if (menuType.isNotEmpty()) {
            val data = MenuPressData(menuType)
            webView.callHandler("onNavigationMenuPress", GsonUtil.toJson(data)) {
                AppLog.d("WebMenu", "evaluateJavascript, onNavigationMenuPress called")
            }
        }
    }

    /**
     * An empty value means menu presses are not forwarded to the page.
     */
    internal var menuType: String = ""

    /**
     * The payment bridge is registered first. The reset, refresh and customer-service handlers run
     * on the UI thread, and the rest are launched in xossCoroutineScope.
     */
    override fun registerBridgeHandler() {
        registerAppPayBridge()
        // Replies "unavailable" at once when no reset is allowed. Otherwise it replies after the
        // dialog, with result, message and data all carrying the same success flag.
        webView.registerHandler("resetSportsProfile") { _, function ->
            runOnUiThread {
                if (!canResetTrainingProfile()) {
                    function?.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(false, "unavailable", false)))
                    return@runOnUiThread
                }
                confirmResetTrainingProfile {
                    function?.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(it, if (it) "success" else "reset failed", it)))
                }
            }
        }
        // Not limited by the reset policy. If the page changed or reloaded before the refresh
        // finished, the caller gets no reply at all.
        webView.registerHandler("refreshSportsProfile") { _, function ->
            runOnUiThread {
                val deferred = SportsProfileRefresher.refresh(sportsProfileAccount)
                val initialUrl = webView?.url
                val initialVersion = sportsProfilePageVersion
                lifecycleScope.launch {
                    val result = deferred.await()
                    if (webView?.url == initialUrl &&
                        sportsProfilePageVersion == initialVersion
                    ) {
                        function?.onCallBack(
                            GsonUtils.getInstance().toJson(
                                BridgeGenericBean(result.isSuccess, if (result.isSuccess) "success" else "refresh failed", result.isSuccess)
                            )
                        )
                    }
                }
            }
        }
        // Opens a WeChat customer-service chat and always replies with result, message and data
        // fields.
        webView.registerHandler("openWeChatCustomerServiceChat") { data, function ->
            runOnUiThread {
                fun respond(success: Boolean, message: String) {
                    val response = JsonObject().apply {
                        addProperty("result", success)
                        addProperty("message", message)
                        addProperty("data", success)
                    }
                    function?.onCallBack(response.toString())
                }

                // 参数缺失或校验不通过时使用默认客服
                var corpId = "YOUR_CORP_ID"
                var serviceUrl = "https://work.weixin.qq.com/kfid/YOUR_KFID"
                // The payload must be exactly one strict JSON value, or the reply is "invalid
                // params". A valid value that is not an object, or whose fields fail the patterns,
                // silently falls back to the defaults.
                if (data != null && data.isNotBlank()) {
                    val element = try {
                        // 确保是 JSON 格式
                        JsonReader(StringReader(data)).use { reader ->
                            reader.isLenient = false
                            GsonUtils.getInstance().gson.getAdapter(JsonElement::class.java).read(reader).also {
                                // Trailing content such as "{}{}" makes require throw, which the
                                // catch turns into "invalid params".
                                require(reader.peek() == JsonToken.END_DOCUMENT)
                            }
                        }
                    } catch (e: Exception) {
                        respond(false, "invalid params")
                        return@runOnUiThread
                    }
                    if (element != null && element.isJsonObject) {
                        val requestCorpId = element.asJsonObject.get("corpId")
                            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
                        val requestUrl = element.asJsonObject.get("url")
                            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
                        // Both strings must match in full. For example, corpId "ww12ab" passes and
                        // "wx12" does not, and the url must be a work.weixin.qq.com/kfid/ address
                        // with an id of letters, digits, "_" or "-".
                        if (requestCorpId != null && requestUrl != null &&
                            Regex("ww[0-9a-zA-Z]+").matches(requestCorpId) &&
                            Regex("https://work\\.weixin\\.qq\\.com/kfid/[0-9a-zA-Z_-]+").matches(requestUrl)
                        ) {
                            corpId = requestCorpId
                            serviceUrl = requestUrl
                        }
                    }
                }

                var success = false
                try {
                    val api = App.getContext().wxApi
                    // Needs an available API, WeChat installed and a supported API level at least
                    // the fixed minimum. Otherwise, or when any call throws, success stays false
                    // and the reply is "failed".
                    if (api != null && api.isWXAppInstalled && api.wxAppSupportAPI >= 671090490) {
                        val req = WXOpenCustomerServiceChat.Req()
                        req.corpId = corpId
                        req.url = serviceUrl
                        success = api.sendReq(req)
                    }
                } catch (e: Exception) {
                }

                respond(success, if (success) "success" else "failed")
            }
        }
        // newWebPage
        webView.registerHandler("newWebPage") { data, function ->
            xossCoroutineScope.launch { registerBridgeHandler4(data, function) }
        }

        // getAppInfo
        webView.registerHandler("getAppInfo") { data, function ->
            xossCoroutineScope.launch { registerBridgeHandler5(function) }
        }

        // toggleTopNavigation
        webView.registerHandler("toggleTopNavigation") { data, function ->
            xossCoroutineScope.launch { registerBridgeHandler6(data, function) }
        }

        // onToolPanel - 工具面板处理函数
        webView.registerHandler("onToolPanel") { data, function ->
            xossCoroutineScope.launch { registerBridgeHandler7(data, function) }
        }

        // lordevioDetail
        webView.registerHandler("lordevioDetail") { data, function ->
            xossCoroutineScope.launch { registerBridgeHandler8(data, function) }
        }

        // workoutDetail
        webView.registerHandler("workoutDetail") { data, function ->
            xossCoroutineScope.launch { WorkoutDetailJumpAction(data, function, this@GenericJSActivity).run() }
        }

        // teammateLocation
        webView.registerHandler("teammateLocation") { data, function ->
            xossCoroutineScope.launch { openTeamLocation(data, function) }
        }

        // toggleNavigationMenu
        webView.registerHandler("toggleNavigationMenu") { data, function ->
            xossCoroutineScope.launch { toggleNavigationMenu(data, function) }
        }
        /**
         * requestLocation
         */
        webView.registerHandler("requestLocation") { _, callback ->
            if (!isOwnPage()) return@registerHandler
            xossCoroutineScope.launch { respondCurrentLocation(callback) }
        }

        /**
         * toggleTeammatesPosition
         */
        webView.registerHandler("toggleTeammatesPosition") { data, callback ->
            xossCoroutineScope.launch { toggleTeammatesPosition(data, callback) }
        }

        /**
         * getTeammatesPosition
         */
        webView.registerHandler("getTeammatesPosition") { data, callback ->
            xossCoroutineScope.launch { getTeammatesPosition(data, callback) }
        }

        // onBackPress
        webView.registerHandler("onBackPress") { _, function ->
            Log.d("onBackPress", "call from js")
            // Launched on the main dispatcher, unlike the other coroutine handlers, which use the
            // scope's default dispatcher.
            xossCoroutineScope.launch(Dispatchers.Main) { registerBridgeHandler15(function) }
        }
    }

    /**
     * A "share" type sends a web link through ShareUtil. The targets are wechat, wechat-moments
     * and qq, and any other share_on does nothing. A "download-img" type saves a base64 image
     * locally, and other types are ignored.
     */
    fun share(json: String) {
        Log.d("shareImageToThirdApp", json)
        val data = GsonUtil.parseJsonToBean(json, ClubShareJsData::class.java)
        if (data.type == "share") {
            if (data.share_on == "wechat") {
                ShareUtil.shareWebUrl(this, data.title, data.desc, data.imgUrl, data.link, 2)
            } else if (data.share_on == "wechat-moments") {
                ShareUtil.shareWebUrl(this, data.title, data.desc, data.imgUrl, data.link, 3)
            } else if (data.share_on == "qq") {
                ShareUtil.shareWebUrl(this, data.title, data.desc, data.imgUrl, data.link, 0)
            }
        } else if (data.type == "download-img") {
            val bitmap = BitmapUtil.decodeBase64ToBitmap(data.base64)
            Log.d("share", data.file_type ?: "file type is null")
            // The file extension is trimmed and a leading dot removed, so " .png" becomes "png". A
            // missing or blank type falls back to "jpg".
            val fileType = data.file_type?.trim()?.removePrefix(".")
                    ?.takeIf { it.isNotEmpty() }
                    ?: "jpg"
            // The current millisecond time in the name keeps repeated saves from reusing the same
            // file name.
            val fileName = "app_share_${System.currentTimeMillis()}.$fileType"
            if (ShareUtil.saveToLocal(this, bitmap, fileName, true)) {
                // The success toast appears only on Android Q and later. The failure toast appears
                // on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                Toast.makeText(this, R.string.st_save_web_image_success, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, R.string.st_save_web_image_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Each launcher defers to WorkoutWebLink first and sets FLAG_ACTIVITY_NEW_TASK, so a
     * non-activity context can start the page. A null title is sent as an empty string.
     */
    companion object {

        fun launch(context: Context, webUrl: String?) {
            if (WorkoutWebLink.open(context, webUrl)) return
            context.startActivity(Intent(context, GenericJSActivity::class.java).apply {
                putExtra("can_toolbar", true)
                putExtra("web_url", webUrl)
                putExtra("can_share", false)
                putExtra("homeBackable", true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }

        fun launch(context: Context, title: String?, webUrl: String?) {
            if (WorkoutWebLink.open(context, webUrl)) return
            context.startActivity(Intent(context, GenericJSActivity::class.java).apply {
                putExtra("title", title ?: "")
                putExtra("can_toolbar", true)
                putExtra("web_url", webUrl)
                putExtra("can_share", false)
                putExtra("homeBackable", true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }

        /**
         * Same extras as the titled launch, plus require_login set to false.
         */
        fun launchGuest(context: Context, title: String?, webUrl: String?) {
            if (WorkoutWebLink.open(context, webUrl)) return
            context.startActivity(Intent(context, GenericJSActivity::class.java).apply {
                putExtra("title", title ?: "")
                putExtra("can_toolbar", true)
                putExtra("web_url", webUrl)
                putExtra("can_share", false)
                putExtra("homeBackable", true)
                putExtra("require_login", false)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }

        fun launch(context: Context, title: String?, webUrl: String?, canShare: Boolean) {
            if (WorkoutWebLink.open(context, webUrl)) return
            context.startActivity(Intent(context, GenericJSActivity::class.java).apply {
                putExtra("title", title ?: "")
                putExtra("can_toolbar", true)
                putExtra("web_url", webUrl)
                putExtra("can_share", canShare)
                putExtra("homeBackable", true)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }

        /**
         * Only this variant lets the caller choose the toolbar and set the report and copy flags.
         * The others always request a toolbar.
         */
        fun launch(
            context: Context,
            title: String?,
            webUrl: String?,
            canToolbar: Boolean,
            canShare: Boolean,
            isNeedReport: Boolean,
            isNeedCopy: Boolean
        ) {
            if (WorkoutWebLink.open(context, webUrl)) return
            context.startActivity(Intent(context, GenericJSActivity::class.java).apply {
                putExtra("title", title ?: "")
                putExtra("can_toolbar", canToolbar)
                putExtra("web_url", webUrl)
                putExtra("can_share", canShare)
                putExtra("homeBackable", true)
                putExtra("isNeedReport", isNeedReport)
                putExtra("isNeedCopy", isNeedCopy)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }

        /**
         * Like the shareable launch, but it also passes the caller's pro_source extra.
         */
        fun launch(context: Context, title: String?, webUrl: String?, proSource:String, canShare: Boolean) {
            if (WorkoutWebLink.open(context, webUrl)) return
            context.startActivity(Intent(context, GenericJSActivity::class.java).apply {
                putExtra("title", title ?: "")
                putExtra("can_toolbar", true)
                putExtra("web_url", webUrl)
                putExtra("can_share", canShare)
                putExtra("homeBackable", true)
                putExtra("pro_source", proSource)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        }

    }
}
