/*
 * Hosts a web page in a fragment and connects it to native features in two ways. Named handlers on
 * the bridge web view parse JSON from the page and often reply through a callback, and a
 * JavascriptInterface exposed as "control" offers QR scanning, location, payment and app
 * launching. initView reads the arguments from newInstance, checks sign-in, binds views, sets up
 * the web view and its handlers, then loads the URL. The WebViewClient records the last started
 * page URL, which gates location, payment and app-launch calls; it also syncs the session cookie
 * and shows or hides a retryable no-network layout. Uploads pass from onShowFileChooser through a
 * picker, camera or permission prompt back to one stored ValueCallback that is answered at most
 * once, and payments keep the order id so its result page can be loaded later.
 */
package im.xingzhe.activity.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar

import com.alipay.sdk.app.PayTask
import com.amap.api.maps.model.LatLng

import app.watermark.BitmapUtil

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.IndoorCyclingWorkoutDetailActivity
import im.xingzhe.activity.web.data.AppInfoData
import im.xingzhe.activity.web.data.ClubShareJsData
import im.xingzhe.activity.web.data.MenuPressData
import im.xingzhe.activity.web.data.ToggleTeammatesPositionData
import im.xingzhe.activity.web.data.ToggleTopNavigationData
import im.xingzhe.activity.workout.WorkoutDetailActivity
import im.xingzhe.common.config.Constants
import im.xingzhe.common.config.WebHosts
import im.xingzhe.databinding.FragmentGenericJsBinding
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.database.Workout
import im.xingzhe.model.database.WorkoutOther
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity
import im.xingzhe.mvp.view.activity.QRCodeScanActivity
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.network.BiCiCallback
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.service.DownloadService
import im.xingzhe.util.AppLog
import im.xingzhe.util.ArticleShareUtils
import im.xingzhe.util.BeanParser
import im.xingzhe.util.DeviceInfoUtil
import im.xingzhe.util.FileProviderUtil
import im.xingzhe.util.FileUtil
import im.xingzhe.util.JsonFieldReader
import im.xingzhe.util.PermissionChecker
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.jsbridge.BridgeWebView
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.view.BiciAlertDialogBuilder

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Lifecycle order matters. onCreate registers the result launchers, initView builds the page from
 * the binding, and onDestroyView tears the web view down and nulls each view reference so none
 * outlives the view.
 */
class GenericJsFragment : BaseDBFragment<FragmentGenericJsBinding>(R.layout.fragment_generic_js) {

    /**
     * Hidden for good when canToolbar is false; otherwise the page can hide or show it through the
     * toggleTopNavigation handler.
     */
    internal var toolbar: Toolbar? = null
    private var toolbarTitleView: TextView? = null

    /**
     * 菜单更多项是否可见
     */
    internal var menuShouldShow: Boolean = false

    /**
     * 菜单类型
     */
    internal var menuType = ""

    /**
     * js bridge 三方库WebView
     */
    private var webView: BridgeWebView? = null
    /**
     * Visible only while reported progress is between 1 and 99; 0 and 100 both hide it.
     */
    private var progressBar: ProgressBar? = null

    /**
     * Shown by the WebViewClient error callbacks and hidden on page start or finish. Its retry and
     * close buttons call retryLoad and closePage.
     */
    private var noNetworkLayout: View? = null
    private var btnRetry: Button? = null
    private var btnClose: Button? = null

    /**
     * Raw URL from ARG_URL. It is kept unchanged so retryLoad can reload it, and each "$" is
     * turned into "?" only when loading.
     */
    private var url: String? = null
    /**
     * When non-empty, it takes priority over the document title that onReceivedTitle reports.
     */
    private var title: String? = null
    /**
     * newInstance never puts this key, so fragments created there read the default true.
     */
    private var networkErrorHandlingEnabled: Boolean = true
    /**
     * Set only by retryLoad. While it is true, onPageStarted leaves the error layout alone, and
     * onPageFinished or a load error clears the flag again.
     */
    private var isRetrying = false

    /** The page the web view last started; payment, location and app calls answer only the app's own pages. */
    @Volatile
    private var pageUrl: String? = null

    // 文件选择回调
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Reset for each new chooser request. Once set, later results for that request are dropped by
     * safeCallUploadCallback.
     */
    private var isUploadCallbackCalled: Boolean = false // 防止回调被多次调用
    /**
     * Set just before the camera launches, so handleTakePictureResult knows which file URI to hand
     * back.
     */
    private var pendingCameraUri: Uri? = null // 用于存储拍照结果的 Uri

    // 权限相关状态
    private var isPermissionGrantedHandled = false

    // 新的 API：使用 registerForActivityResult
    private lateinit var filePickerLauncher: ActivityResultLauncher<Intent>
    /**
     * Receives only a success flag; the photo location comes from pendingCameraUri.
     */
    private lateinit var takePictureLauncher: ActivityResultLauncher<Uri>

    /**
     * Both flags default to true when the argument is absent.
     */
    private var requireLogin = true
    private var canToolbar = true

    companion object {
        /**
         * Argument keys read back in initView; ARG_ENABLE_NETWORK_ERROR_HANDLING is read there but
         * never written by newInstance.
         */
        const val ARG_URL = "arg_url"
        const val ARG_TITLE = "arg_title"
        const val ARG_ENABLE_NETWORK_ERROR_HANDLING = "arg_enable_network_error_handling"
        const val ARG_REQUIRE_LOGIN = "arg_require_login"
        const val ARG_CAN_TOOLBAR = "arg_can_toolbar"

        // 拍照临时文件名
        private const val TEMP_PHOTO_FILE_NAME = "temp.jpg"
        private const val MAX_FILE_SELECT_COUNT = 9

        /**
         * Values of the type argument that pay() accepts from the page; any other value makes
         * pay() return false.
         */
        private const val PAY_TYPE_WECHAT = 0
        private const val PAY_TYPE_ALIPAY = 1

        /**
         * The defaults give an empty title, a sign-in check and a visible toolbar.
         */
        fun newInstance(
            url: String,
            title: String = "",
            requireLogin: Boolean = true,
            canToolbar: Boolean = true
        ): GenericJsFragment = GenericJsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_TITLE, title)
                putBoolean(ARG_REQUIRE_LOGIN, requireLogin)
                putBoolean(ARG_CAN_TOOLBAR, canToolbar)
            }
        }
    }
    /**
     * Each handler receives the page's raw string and a reply callback. Work runs in
     * xossCoroutineScope, and every reply is posted on Dispatchers.Main. When parsing fails, a
     * handler quietly stops without replying.
     */
    private fun registerBridgeHandler(view: BridgeWebView) {
        with(view) {
            // Builds the detailed AppInfoData off the main thread, then replies with its JSON.
            registerHandler("getAppInfo") { _, f: CallBackFunction ->
                xossCoroutineScope.launch {
                    // 生成数据模型并序列化为 JSON
                    val accountJson = BeanParser.toJson(createAppInfo(true))
                    withContext(Dispatchers.Main) {
                        f.onCallBack(accountJson)
                    }
                }
            }
            // The visibility changes only when it differs from the current state, so repeated
            // calls do nothing.
            registerHandler("toggleTopNavigation") { raw, f: CallBackFunction ->
                xossCoroutineScope.launch(Dispatchers.Main) {
                    val navData = BeanParser.parseJsonToBean(normalizeJsData(raw), ToggleTopNavigationData::class.java)
                        ?: return@launch

                    // Only "hide" hides; any other type, including a missing one, shows the
                    // toolbar.
                    val isHidden: Boolean = navData.type == "hide"
                    toolbar?.let { toolBar ->
                        if (isHidden && toolBar.visibility == View.VISIBLE)
                            toolBar.visibility = View.GONE
                        else if (!isHidden && toolBar.visibility != View.VISIBLE)
                            toolBar.visibility = View.VISIBLE
                    }
                }
            }
            // A visible panel records its type, so a later tap on the more item can send that type
            // back to the page through onMoreClicked.
            registerHandler("onToolPanel") { raw, f ->
                xossCoroutineScope.launch(Dispatchers.Main) {
                    val menu = BeanParser.parseJsonToBean(normalizeJsData(raw), ToolPanelMenuData::class.java)
                        ?: return@launch

                    if (menu.visible) {
                        menuShouldShow = true
                        menuType = menu.type
                        setMoreMenuVisible(true)
                    } else {
                        // menuShouldShow is not reset here. It is read only in initToolbar, while
                        // the item itself is hidden at once.
                        setMoreMenuVisible(false)
                        menuType = ""
                    }
                }
            }
            registerHandler("lordevioDetail") { raw, f ->
                xossCoroutineScope.launch(Dispatchers.Main) {
                    val lordevioDataRaw = BeanParser.parseJsonToBean(normalizeJsData(raw), LordevioData::class.java)
                        ?: return@launch

                    // The sign of the id carries the club case: lordevioId 42 with a clubUUID
                    // opens 42, and without one it opens -42.
                    val id = if (!lordevioDataRaw.clubUUID.isNullOrEmpty()) {
                        lordevioDataRaw.lordevioId
                    } else {
                        -lordevioDataRaw.lordevioId
                    }
                    LordeVioDetailActivity.goLordeVioDetailActivity(requireContext(), id)
                }
            }
            registerHandler("workoutDetail") { raw, f ->
                xossCoroutineScope.launch(Dispatchers.Main) {
                    val workOutDetailData = BeanParser.parseJsonToBean(normalizeJsData(raw), WorkoutDetailData::class.java)
                        ?: return@launch

                    val workoutType = workOutDetailData.workoutType
                    val id = workOutDetailData.workoutId
                    val ownerId = workOutDetailData.ownerId

                    // Each field is compared through toString(), so an empty or "none" string form
                    // of any of the three aborts the navigation.
                    if (ownerId.toString() in arrayOf("", "none") ||
                        id.toString() in arrayOf("", "none") ||
                        workoutType.toString() in arrayOf("", "none")) return@launch

                    // Only the exact type "indoor-cycling" takes the indoor branch; every other
                    // type opens the regular workout detail.
                    goToWorkoutDetail(workoutType == "indoor-cycling", id, ownerId)
                }
            }
            registerHandler("teammateLocation") { raw, f: CallBackFunction ->
                xossCoroutineScope.launch(Dispatchers.Main) {
                    val parsedData = BeanParser.parseJsonToBean(normalizeJsData(raw), TeammateLocationData::class.java)
                        ?: return@launch
                    // A missing id ends the call before any activity starts.
                    val userId = parsedData.id ?: return@launch
                    val intent = Intent(requireContext(), WebBridgeNativeActivity::class.java).apply {
                        putExtra(WebBridgeNativeActivity.ARG_RIDING_USER_ID, userId)
                    }
                    startActivity(intent)
                }
            }
            registerHandler("toggleNavigationMenu") { raw, f: CallBackFunction ->
                xossCoroutineScope.launch(Dispatchers.Main) {
                    val parsedData = BeanParser.parseJsonToBean(normalizeJsData(raw), ToggleNavigationMenuData::class.java)
                        ?: return@launch
                    val action = parsedData.action

                    // Only "open" and "close" change the stored flag; other actions are ignored.
                    if (action == "open") {
                        AppPreferences.getInstance().setValue(PreservedJsMethods.IS_NAVIGATION_MENU_OPENED, true)
                    } else if (action == "close") {
                        AppPreferences.getInstance().setValue(PreservedJsMethods.IS_NAVIGATION_MENU_OPENED, false)
                    }
                }
            }
            // Checked on the calling thread before any work. On pages that are not the app's own,
            // no reply is sent.
            registerHandler("requestLocation") { _, f: CallBackFunction ->
                if (!isOwnPage()) return@registerHandler
                xossCoroutineScope.launch {
                    // Without a stored location the handler returns, and the page gets no reply.
                    val currentLatLng = AppPreferences.getInstance().getCurLatLngWithMP() ?: return@launch
                    val locationDataModel = LocationDataModel(latitude = currentLatLng.latitude, longitude = currentLatLng.longitude)
                    val locationDataModelJson = BeanParser.toJson(locationDataModel)

                    val callbackData = LocationCallbackData(error = "", info = locationDataModelJson)
                    val callbackDataJson = BeanParser.toJson(callbackData)

                    withContext(Dispatchers.Main) {
                        f.onCallBack(callbackDataJson)
                    }
                }
            }
            // "show" and "hide" also clear the navigation-menu flag. IS_TEAMMATES_POSITION_OPENED,
            // however, is written for every action and is true only for "show". The reply reads
            // that flag back.
            registerHandler("toggleTeammatesPosition") { raw, f: CallBackFunction ->
                xossCoroutineScope.launch {
                    val parsedData = BeanParser.parseJsonToBean(normalizeJsData(raw), ToggleTeammatesPositionData::class.java)
                        ?: return@launch
                    val action = parsedData.action

                    // 根据 action 决定开关状态，其他 action 不更新开关
                    val newIsOpenedState = when (action) {
                        "show" -> true
                        "hide" -> false
                        else -> null
                    }

                    // null means the action was neither "show" nor "hide", so
                    // TEAMMATES_POSITION_SHOWN keeps its value.
                    if (newIsOpenedState != null) {
                        AppPreferences.getInstance().setValue(PreservedJsMethods.TEAMMATES_POSITION_SHOWN, newIsOpenedState)
                        // 自动关闭导航菜单
                        AppPreferences.getInstance().setValue(PreservedJsMethods.IS_NAVIGATION_MENU_OPENED, false)
                    }

                    // An action such as "toggle" stores false here, even though the shown state
                    // above is left as it was.
                    AppPreferences.getInstance().setValue(PreservedJsMethods.IS_TEAMMATES_POSITION_OPENED, action == "show")

                    // 返回结果
                    val callbackData = TeammatesPositionStatusData(
                        status = AppPreferences.getInstance().getBoolean(PreservedJsMethods.IS_TEAMMATES_POSITION_OPENED, false)
                    )
                    val callbackDataJson = BeanParser.toJson(callbackData)

                    withContext(Dispatchers.Main) {
                        f.onCallBack(callbackDataJson)
                    }
                }
            }
            // Read-only counterpart of toggleTeammatesPosition; it returns the stored flag and
            // defaults to false.
            registerHandler("getTeammatesPosition") { raw, f: CallBackFunction ->
                xossCoroutineScope.launch {
                    // 返回结果
                    val callbackData = TeammatesPositionStatusData(
                        status = AppPreferences.getInstance().getBoolean(PreservedJsMethods.IS_TEAMMATES_POSITION_OPENED, false)
                    )
                    val callbackDataJson = BeanParser.toJson(callbackData)

                    withContext(Dispatchers.Main) {
                        f.onCallBack(callbackDataJson)
                    }
                }
            }
            // Uses the same path as the system back key: web history first, then closePage.
            registerHandler("onBackPress") { _, f ->
                xossCoroutineScope.launch(Dispatchers.Main) {
                    handleBackPressed()
                }
            }
        }
    }

    /**
     * 去除 JS 传来的数据外层引号和转义符
     */
    internal fun normalizeJsData(raw: String): String =
        raw.removePrefix("\"").removeSuffix("\"").replace("\\", "")

    /**
     * 获取应用信息（详细版本和简略版本）
     */
    fun createAppInfo(detailed: Boolean): AppInfoData {
        // Read on every call, so the reply reflects the current sign-in.
        val userId = App.getContext().getUserId_2()
        val signInUser = App.getContext().signinUser
        val username = signInUser?.name ?: ""

        // The version is formatted as versionName(versionCode) by concatenation.
        return if (detailed) {
            AppInfoData(
                DeviceInfoUtil.getSystemModel(),
                DeviceInfoUtil.getDeviceBrand(),
                DeviceInfoUtil.getOSName(),
                DeviceInfoUtil.getOSVersion(),
                DeviceInfoUtil.getAppVersionName(requireContext())
                        + "(" +
                         DeviceInfoUtil.getAppVersionCode(requireContext()) + ")",
                userId,
                username,
                "1.0.1"
            )
        } else {
            // The brief form leaves the four device fields null and sends the bare version name
            // without the code.
            AppInfoData(
                null,
                null,
                null,
                null,
                DeviceInfoUtil.getAppVersionName(requireContext()),
                userId,
                username,
                "1.0.1"
            )
        }
    }

    /**
     * Set by control.pay and read by goToOrderPayStatusUrl after either payment path succeeds.
     */
    private var currentOrderId: String? = null

    /**
     * Every download the page starts asks the user first, then hands the URL to DownloadService
     * with a path that does not clash with an existing file.
     */
    private val downloadListener = DownloadListener { url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long ->
        if (url == null) return@DownloadListener
        // 解析文件名
        val i = url.lastIndexOf("/")
        // The filename is taken after the last slash only if a slash exists and is not the last
        // character: "a/b.zip" gives "b.zip", while "a/" or "ab" give "download".
        val filename = if (i in 0..<url.length - 1) {
            url.substring(i + 1)
        } else {
            "download"
        }
        // 处理文件大小
        val fileSize = if (contentLength > 0) {
            Formatter.formatFileSize(requireContext(), contentLength)
        } else {
            getString(R.string.web_download_dialog_unknown_size)
        }

        val dialog = BiciAlertDialogBuilder(requireContext())
            .setTitle(R.string.dialog_prompt)
            .setMessage(getString(R.string.web_download_dialog_msg, filename, fileSize))
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ ->
                var path = FileUtil.buildExternalDirectoryPath("download")
                path = path + File.separator + filename
                // getNoRepeatFilePath adjusts the name when the file already exists, so an earlier
                // download is not overwritten.
                path = FileUtil.getNoRepeatFilePath(path)

                // Uses the application context, so the download does not depend on this fragment
                // staying alive.
                DownloadService.download(requireContext().applicationContext, url, path, false)
            }
        dialog.show()
    }

    /**
     * Arguments are read before anything else because ensureSignedInOrExit depends on requireLogin
     * and the URL.
     */
    override fun initView(binding: FragmentGenericJsBinding) {
        // 1. 读取参数
        url = arguments?.getString(ARG_URL)
        title = arguments?.getString(ARG_TITLE)
        networkErrorHandlingEnabled = arguments?.getBoolean(ARG_ENABLE_NETWORK_ERROR_HANDLING, true) ?: true
        requireLogin = arguments?.getBoolean(ARG_REQUIRE_LOGIN, true) ?: true
        canToolbar = arguments?.getBoolean(ARG_CAN_TOOLBAR, true) ?: true
        // On failure the method returns before views or the web view are set up, so webView stays
        // null and later calls that use it do nothing.
        if (!ensureSignedInOrExit()) {
            return
        }

        // 2. 绑定 View
        val root = binding.root
        // The toolbar views come from the root with findViewById; any of them may be absent, and
        // each use is null-checked.
        toolbar = root.findViewById(R.id.toolbar)
        toolbarTitleView = root.findViewById(R.id.toolbar_title)
        progressBar = root.findViewById(R.id.web_progress)
        noNetworkLayout = root.findViewById(R.id.ll_no_network)

        // 3. 初始化 Toolbar
        if (toolbar != null && canToolbar) {
            initToolbar(toolbar!!)
        } else {
            toolbar?.visibility = View.GONE
        }

        // 4. 获取无网络提示布局中的按钮
        btnRetry = noNetworkLayout?.findViewById(R.id.btn_retry)
        btnClose = noNetworkLayout?.findViewById(R.id.btn_close)

        btnRetry?.setOnClickListener {
            retryLoad()
        }
        btnClose?.setOnClickListener {
            closePage()
        }

        // 5. 初始化 WebView 和 JS Bridge
        webView = binding.webView as BridgeWebView
        // The back callback is tied to viewLifecycleOwner, so it is removed with the view.
        initBackPressedHandler()   // 系统返回键交给 WebView + Fragment 处理
        initWebView(webView!!)
        // Handlers are registered before loadInitialUrl runs, so the page finds them on its first
        // calls.
        registerBridgeHandler(webView!!)

        // 6. 加载页面
        loadInitialUrl()
    }

    /**
     * The launchers are registered here because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        // A picker result reaches handleFilePickerResult, and a camera result reaches
        // handleTakePictureResult.
        filePickerLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                handleFilePickerResult(result)
            }
        takePictureLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                handleTakePictureResult(success)
            }
    }

    /**
     * Any open file request is answered with an empty array first, so the page is not left waiting
     * on a callback after the view is gone.
     */
    override fun onDestroyView() {
        // 结束尚未完成的文件选择
        safeCancelUploadCallback()

        // 彻底清理 WebView
        webView?.let { wv ->
            try {
                // The web view stops loading and drops its chrome client, then is detached from
                // its parent before destroy(). Failures during teardown are ignored.
                wv.stopLoading()
                wv.webChromeClient = null
                wv.clearHistory()
                (wv.parent as? ViewGroup)?.removeView(wv)
                wv.removeAllViews()
                wv.destroy()
            } catch (_: Exception) {
            }
        }
        // Every view reference is cleared so none of them outlives the destroyed view.
        webView = null

        progressBar = null
        toolbar = null
        toolbarTitleView = null
        noNetworkLayout = null
        btnRetry = null
        btnClose = null

        super.onDestroyView()
    }

    /**
     * On resume, a pending WeChat payment success is turned into a load of the order's result
     * page.
     */
    override fun onResume() {
        super.onResume()
        // 是否微信支付成功,若是,设置订单支付状态对应的url
        if (AppPreferences.getInstance().getBoolean("wechat_pay_success", false)) {
            // The flag is cleared before loading, so the result page is opened only once per
            // success.
            AppPreferences.getInstance().setValue("wechat_pay_success", false)
            goToOrderPayStatusUrl()
        }
    }

    /**
     * 初始化系统返回键逻辑：
     *  - 如果 WebView 能回退，则先让它回退
     *  - 否则关闭当前页面（回到上一页或退出 Activity）
     */
    private fun initBackPressedHandler() {
        // The callback is enabled from the start, so this fragment handles every back press while
        // its view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackPressed()
                }
            }
        )
    }

    /**
     * Returns true when sign-in is not required, when the URL is exactly the user or privacy
     * agreement, or when a user is signed in. Otherwise it starts sign-in, closes this page and
     * returns false.
     */
    private fun ensureSignedInOrExit(): Boolean {
        if (!requireLogin) {
            // 不需要登录
            return true
        }

        val args = getArguments()
        val url = args?.getString(ARG_URL)

        if (url != null &&
            (url == Constants.URL_USER_AGREEMENT || url == Constants.URL_PRIVACY_AGREEMENT)
        ) {
            // The agreement pages stay readable without an account.
            return true
        }

        if (App.getContext().isUserSignin()) {
            return true
        }

        // 未登录，转到登录页
        App.getContext().userSignin()
        // The page closes after sign-in starts, so the user does not return to a blank page.
        closePage()
        return false
    }
    /**
     * 初始化 Toolbar（标题 + 右上角 more）
     */
    private fun initToolbar(toolBar: Toolbar) {
        // The more item comes from R.menu.menu_more and is shown or hidden later by
        // setMoreMenuVisible.
        toolBar.inflateMenu(R.menu.menu_more)

        // 替换返回图标
        toolBar.setNavigationIcon(R.drawable.action_bar_back)
        // The toolbar arrow goes back through web history just like the system back key.
        toolBar.setNavigationOnClickListener {
            // 返回键也走统一的 handleBackPressed()
            handleBackPressed()
        }

        // 初始化标题
        val t = title ?: ""
        toolbarTitleView?.text = t

        // Only the more item is consumed; other ids return false.
        toolBar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menu_more) {
                onMoreClicked()
                true
            } else {
                false
            }
        }

        // 初次设置 more 菜单的显示状态
        setMoreMenuVisible(menuShouldShow)
    }

    /**
     * The page leaves only when the web view has no history to go back to.
     */
    private fun handleBackPressed() {
        val wv = webView
        if (wv?.canGoBack() == true) {
            wv.goBack()
        } else {
            closePage()
        }
    }

     /**
      * When the parent fragment manager has a back stack, only this fragment is popped; otherwise
      * the whole activity finishes.
      */
     fun closePage() {
        val fm = parentFragmentManager
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        } else {
            activity?.finish()
        }
    }

    /**
     * Does nothing when the toolbar is absent, for example after onDestroyView.
     */
    internal fun setMoreMenuVisible(visible: Boolean) {
        val toolbar = toolbar ?: return
        toolbar.menu?.findItem(R.id.menu_more)?.isVisible = visible
    }

    /**
     * 右上角 more 被点击，把现有的 menuType 通过 JS 通知出去
     */
    private fun onMoreClicked() {
        // With no panel type recorded by onToolPanel, the tap sends nothing.
        if (menuType.isEmpty()) return
        val dataJson = BeanParser.toJson(MenuPressData(menuType))
        webView?.callHandler(
            "onNavigationMenuPress",
            dataJson
        ) {
            AppLog.d("GenericJsFragment", "onNavigationMenuPress called")
        }
    }

    /**
     * clearCache(true) and LOAD_NO_CACHE together make every page load fetch from the network.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(webView: BridgeWebView) {
        // 设置下载监听，内部处理文件下载
        webView.clearCache(true)
        // Routes page downloads to the confirmation dialog in downloadListener.
        webView.setDownloadListener(downloadListener)
        // Exposes ControlJavascriptInterface to the page as window.control.
        webView.addJavascriptInterface(ControlJavascriptInterface(), "control")

        // A fixed textZoom of 100 keeps page text from following the system font scale.
        val ws = webView.settings

        // 文字缩放比例，默认 100%
        ws.textZoom = 100

        // 本地存储
        ws.domStorageEnabled = true

        // 单列布局，适配手机
        ws.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        // 缓存
        ws.cacheMode = WebSettings.LOAD_NO_CACHE

        // Compatibility mode lets the web view decide which mixed HTTP content to load on HTTPS
        // pages.
        ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        ws.javaScriptEnabled = true
        ws.saveFormData = true

        // update userAgent
        ws.userAgentString = ws.userAgentString.trim() + " RideApp/" + App.getContext().getVersionName()

        // The user agent is extended with the app version before the clients are attached.
        webView.webChromeClient = createWebChromeClient()
        webView.webViewClient = createWebViewClient()
    }

    /**
     * Supplies the title, the progress bar updates and the upload entry point.
     */
    private fun createWebChromeClient() = object : WebChromeClient() {
        // Empty titles are ignored, and a title passed in through the arguments is never replaced.
        override fun onReceivedTitle(view: WebView, newTitle: String?) {
            // JS 提供的 document.title
            val t = newTitle ?: ""
            if (t.isNotEmpty()) {
                if (title.isNullOrEmpty()) {
                    // 标题没有外部传入则用网页标题
                    toolbarTitleView?.text = t
                }
            }
        }

        // Example: 45 shows the bar at 45, while 100 or 0 sets it full and hides it.
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            val bar = progressBar ?: return
            if (newProgress in 1..<100) {
                bar.visibility = View.VISIBLE
                bar.progress = newProgress
            } else {
                bar.progress = 100
                bar.visibility = View.GONE
            }
        }

        // Any earlier request's flags are reset before the new callback is stored.
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
            resetFileChooserState()

            // The callback stays here until safeCallUploadCallback answers it.
            uploadMessageAboveL = filePathCallback
            openFileChooser(fileChooserParams.acceptTypes)
            // Returning true tells the web view the app will answer filePathCallback.
            return true
        }
    }

    /**
     * Tracks the current page, keeps the session cookie in sync, and drives the no-network layout.
     */
    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            /**
             * Runs for every navigation, including redirects and links inside the page.
             */
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Written on the UI thread and read from JavascriptInterface calls on another
                // thread, which is why the field is volatile.
                pageUrl = url
                // During a retry the layout is kept as it is until onPageFinished.
                if (networkErrorHandlingEnabled && !isRetrying) {
                    hideNetworkErrorLayout()
                }
                // Cookies are synced again here so that links to other matching hosts carry the
                // session as well.
                syncCookies(url)
            }

            /**
             * Only a retry hides the layout here; normal loads already hid it in onPageStarted.
             */
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (networkErrorHandlingEnabled && isRetrying) {
                    hideNetworkErrorLayout()
                    isRetrying = false
                }
            }

            /**
             * Only main-frame failures count, so a broken image or script does not cover the page.
             */
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // The error ends any retry, so a following page start will hide the layout again.
                if (networkErrorHandlingEnabled && request.isForMainFrame) {
                    showNetworkErrorLayout()
                    isRetrying = false
                }
            }

            /**
             * The older callback has no frame information, so any error it reports shows the
             * layout.
             */
            @Suppress("DEPRECATION")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                if (networkErrorHandlingEnabled) {
                    showNetworkErrorLayout()
                    isRetrying = false
                }
            }
        }
    }

    /**
     * The session cookie is set only for hosts under BiciHttpClient.DOMAIN_BASE or the heatmap
     * host; any other host, or a URL without a host, is skipped.
     */
    private fun syncCookies(url: String) {
        val host = Uri.parse(url).host ?: return
        if (!isHostOf(host, BiciHttpClient.DOMAIN_BASE) && !isHostOf(host, "heatmap-app.example")) return
        initCookies(url)
    }

    /** Whether the page the web view last started is one of the app's own pages. */
    private fun isOwnPage(): Boolean {
        // False when no page has started yet or the URL has no host; otherwise
        // WebHosts.isOwnPageHost decides.
        return WebHosts.isOwnPageHost(Uri.parse(pageUrl ?: return false).host)
    }

    /**
     * The domain is cut at the first ':' and then at the first '/', and a host matches it exactly
     * or as a dot-separated subdomain.
     */
    private fun isHostOf(host: String, domain: String): Boolean {
        // A manual or backup domain may carry a port or a path ("localhost:8080", "backup8080.x/").
        val d = domain.substringBefore(':').substringBefore('/')
        // Example: domain "backup8080.x/" becomes "backup8080.x". Host "m.backup8080.x" matches,
        // but "xbackup8080.x" does not, because the suffix must start with a dot.
        return host == d || host.endsWith(".$d")
    }

    /**
     * Does nothing without a URL, so the error layout stays up in that case.
     */
    private fun retryLoad() {
        val currentUrl = url
        if (currentUrl.isNullOrEmpty()) return
        // Set before loading so that onPageStarted leaves the layout alone and onPageFinished
        // clears the flag.
        isRetrying = true
        hideNetworkErrorLayout()
        loadInitialUrl()
    }

    private fun showNetworkErrorLayout() {
        noNetworkLayout?.visibility = View.VISIBLE
    }

    private fun hideNetworkErrorLayout() {
        noNetworkLayout?.visibility = View.GONE
    }

    /**
     * Loads the argument URL; an empty or missing URL loads nothing.
     */
    private fun loadInitialUrl() {
        val rawUrl = url
        if (rawUrl.isNullOrEmpty()) return
        // Every "$" becomes "?": "page$id=1" loads as "page?id=1".
        val finalUrl = rawUrl.replace("$", "?")
        // The cookie is written before loadUrl so that the first request already carries the
        // session.
        syncCookies(finalUrl)
        webView?.loadUrl(finalUrl)
    }

    /**
     * 初始化客户端 cookie
     * @param url 需要同步cookie的 url
     */
    private fun initCookies(url: String) {
        // get session_id for auth
        val biciCookie = BiciCookie.getByName("sessionid")
        // Without a stored "sessionid" cookie, nothing is written.
        if (null == biciCookie) {
            return
        }

        var domain: String? = null
        try {
            // A malformed URL leaves domain null, and the method returns below.
            domain = URL(url).host
        } catch (e: MalformedURLException) {
        }

        if (domain.isNullOrEmpty()) {
            return
        }
        // Example: name sessionid, value abc and host h.y give "sessionid=abc;domain=h.y".
        val cookie = biciCookie.name + "=" + biciCookie.value + ";domain=" + domain
        // 设置cookie
        val cookieManager = CookieManager.getInstance()
        // The cookie is accepted, set for the host and then flushed, so it is stored persistently.
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(domain, cookie)
        CookieManager.getInstance().flush()
    }

    /**
     * js call
     */
    private inner class ControlJavascriptInterface {
        /**
         * 扫描二维码
         */
        @JavascriptInterface
        fun scanQRCode() {
            // Opens the scanner and closes this page at the same moment, so the user does not come
            // back to it.
            val intent = Intent(requireContext(), QRCodeScanActivity::class.java)
            startActivity(intent)
            closePage()
        }

        @JavascriptInterface
        fun getAppLocation(): String {
            // Returns an empty string to pages that are not the app's own.
            if (!isOwnPage()) return ""
            val curLatLng: LatLng = AppPreferences.getInstance().getCurLatLngWithMP()
            // Longitude comes first: latitude 30.2 and longitude 120.1 give "120.1,30.2".
            return "${curLatLng.longitude},${curLatLng.latitude}"
        }

        @JavascriptInterface
        fun getAppVersion(): String {
            // Unlike the other control calls, this one is not limited to the app's own pages.
            return App.getContext().versionName
        }

        /**
         * js中发起支付调用
         * 0：微信;  1:支付宝
         */
        @JavascriptInterface
        fun pay(type: Int, orderId: String): Boolean {
            // Pages that are not the app's own get false, and the order id is not stored.
            AppLog.d("GenericJsFragment", "control.pay called, type=$type, orderId=$orderId")
            if (!isOwnPage()) return false
            // Stored before the payment starts, so a later success can load this order's result
            // page.
            currentOrderId = orderId
            return when (type) {
                PAY_TYPE_WECHAT -> payByWechat(orderId)
                // Alipay always reports true at once. The request and payment run asynchronously,
                // and their outcome is not reported back through this return value.
                PAY_TYPE_ALIPAY -> {
                    payByAlipay(orderId)
                    return true
                }
                else -> false
            }
        }

        // 跳转原生登录页
        @JavascriptInterface
        fun toNativeLogin() {
            // Opens native sign-in from any page, with no page check.
            startActivity(Intent(requireContext(), AccountNumLoginActivity::class.java))
        }

        /**
         * 跳转到第三方应用，没有则跳转到指定下载页
         */
        @JavascriptInterface
        fun toThirdApp(packageName: String, installUrl: String) {
            // Calls from pages that are not the app's own are ignored.
            if (!isOwnPage()) return
            val packageManager = requireContext().packageManager
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            if (null == intent) {
                // loadUrl is posted because JavascriptInterface methods run off the UI thread, and
                // WebView calls must run on it.
                webView?.post {
                    webView?.loadUrl(installUrl)
                }
            } else {
                startActivity(intent)
            }
        }
    }

    /**
     * 加载当前订单的支付结果页
     */
    internal fun goToOrderPayStatusUrl() {
        // Does nothing until a payment has set an order id; the same id is reused for each later
        // call.
        val orderNo = currentOrderId
        if (orderNo.isNullOrEmpty()) return
        webView?.loadUrl("https://www.ride-app.example/mall/#/pay_result/$orderNo")
    }

    /**
     * 支付宝支付
     * 参数由后台生成
     * @param order_string  订单参数
     */
    private fun payByAlipay(order_string: String) {
        // Asks the server for the signed order, builds the pay string with getPayInfo, and runs
        // the payment outside the main thread. A missing or unparsable response stops here.
        BiciHttpClient.payByAlipay(object : BiCiCallback() {
            override fun onResponseString(response: String) {
                val align_string: String? = getPayInfo(response);
                if (align_string.isNullOrEmpty()) return
                xossCoroutineScope.launch(Dispatchers.IO) {
                    // payV2 blocks until the payment UI returns, which is why it runs on
                    // Dispatchers.IO.
                    val result = PayTask(requireActivity()).payV2(align_string, true)
                    handleAlipayResult(result)
                }
            }
        }, order_string)
    }

    /**
     * 处理支付宝支付结果
     */
    fun handleAlipayResult(result: Map<String, String>) {
        // Switches to the main thread before touching the web view. Any resultStatus other than
        // "9000" leaves the page unchanged.
        xossCoroutineScope.launch(Dispatchers.Main) {
            // resultStatus 为 9000 表示支付成功
            if (result["resultStatus"] == "9000") {
                goToOrderPayStatusUrl()
            }
        }
    }

    /**
     * 微信支付
     * 参数由后台生成
     * @param order_string 订单参数
     */
    private fun payByWechat(order_string: String): Boolean {
        // Returns false without a client API object, without an installed WeChat app, or when the
        // installed version is too old. In those cases no server request is made.
        val iwxapi = App.getContext().wxApi ?: run {
            return false
        }
        if (!iwxapi.isWXAppInstalled) {
            App.getContext().showMessage("您还未安装微信客户端，为您推荐扫码支付..")
            return false
        }

        // 微信支持支付的最低 SDK 版本
        if (iwxapi.wxAppSupportAPI < 570425345) {
            App.getContext().showMessage("您当前的微信版本不支持支付,为您推荐扫码支付..")
            return false
        }
        // The result is not returned here. Success is reported later through the
        // "wechat_pay_success" flag checked in onResume.
        val callback = object : BiCiCallback() {
            override fun onResponseString(response: String) {
                if (TextUtils.isEmpty(response)) {
                    return
                }
                //解析数据
                val jsonObject = try {
                    // An unparsable response ends the flow without any message to the user.
                    JSONObject(response)
                } catch (e: JSONException) {
                    return
                }
                val parameter = JsonFieldReader.getStringValue("parameter", jsonObject)
                val signature = JsonFieldReader.getStringValue("sign", jsonObject)

                //调起微信支付
                App.getContext().codeFrom = PreservedJsMethods.FUNC_ORDER_PAY
                // codeFrom is set before the payment starts, so the code that handles the payment
                // result can tell it came from an order payment.
                WxPayUtil.payByWechat(iwxapi, parameter?.let { JSONObject(it) }, signature)
            }
        }
        BiciHttpClient.payByWechat(callback, order_string)
        // true means only that the request was sent, not that the payment succeeded.
        return true
    }

    /**
     * Returns null for a response that is not JSON; otherwise the signed pay string.
     */
    private fun getPayInfo(response: String): String? {
        val jsonObject = try {
            JSONObject(response)
        } catch (e: JSONException) {
            return null
        }

        val parameter: String = JsonFieldReader.getStringValue("parameter", jsonObject)
        val sign: String = JsonFieldReader.getStringValue("sign", jsonObject)
        val signType: String = JsonFieldReader.getStringValue("sign_type", jsonObject)

        // sign需要urlencoded
        var encodeSign = sign
        try {
            // If encoding fails, the raw sign is used.
            encodeSign = URLEncoder.encode(sign, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
        }

        // Example: parameter "p=1", sign "a+b" and sign_type "RSA2" give
        // p=1&sign="a%2Bb"&sign_type="RSA2".
        var result = parameter
        result += "&sign=\"$encodeSign\""
        result += "&sign_type=\"$signType\""

        return result
    }

    /**
     * Uses the application context, which is why the indoor intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    internal fun goToWorkoutDetail(isIndoor: Boolean, id: Long, ownerId: Long) {
        val context = requireContext().applicationContext
        // Ownership is decided by comparing the string forms of ownerId and the signed-in user id.
        val isOwner = ownerId.toString() == App.getContext().getUserId_2().toString()
        if (isIndoor) {
            val intent = Intent(context, IndoorCyclingWorkoutDetailActivity::class.java)
            intent.putExtra("web_url", "https://www.ride-app.example/h5/app/home/#/indoor/model/$id")
            intent.putExtra("isEdit", isOwner)
            intent.putExtra("list_pos", -1)
            intent.putExtra("workout_id", -1)
            intent.putExtra("homeBackable", false)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            // The owner's workouts load as Workout, other users' as WorkoutOther; both carry the
            // owner id and the server id.
            if (isOwner) {
                val workout = Workout()
                workout.userId = ownerId
                workout.serverId = id
                WorkoutDetailActivity.loadDetail(context, workout, -1, 1, false)
            } else {
                val otherWorkout = WorkoutOther()
                otherWorkout.userId = ownerId
                otherWorkout.serverId = id
                WorkoutDetailActivity.loadDetail(context, otherWorkout, -1, 1, false)
            }
        }
    }

    // ========================== 分享逻辑 ==========================
    internal fun share(data: String) {
        // type "share" sends the link to the channel named by share_on, and an unknown channel
        // does nothing. "download-img" saves a base64 image, and any other type is ignored.
        val type = BeanParser.parseJsonToBean(data, ClubShareJsData::class.java)

        if (type.type == "share") {
            when (type.share_on) {
                "wechat" -> ArticleShareUtils.shareWebUrl(
                    requireActivity(), type.title, type.desc, type.imgUrl, type.link, 2
                )

                "wechat-moments" -> ArticleShareUtils.shareWebUrl(
                    requireActivity(), type.title, type.desc, type.imgUrl, type.link, 3
                )

                "qq" -> ArticleShareUtils.shareWebUrl(
                    requireActivity(), type.title, type.desc, type.imgUrl, type.link, 0
                )

                else -> return
            }
        } else if (type.type == "download-img") {
            // The image arrives inline as base64 instead of as a URL.
            val base64Data = type.base64
            // 将Base64字符串转换成Bitmap对象
            val bitmap: Bitmap? = BitmapUtil.decodeBase64ToBitmap(base64Data)
            // A decode failure shows the failure toast, and nothing is saved.
            if (bitmap == null) {
                Toast.makeText(requireContext(), R.string.st_save_web_image_failed, Toast.LENGTH_SHORT).show()
            } else {
                // 保存到相册
                val name = "rideapp_share_${System.currentTimeMillis()}"
                // The name is made unique with the current time in milliseconds, so repeated saves
                // do not collide.
                val success = ArticleShareUtils.saveToLocal(requireContext(), bitmap, name, true)
                val msgId = if (success) R.string.st_save_web_image_success else R.string.st_save_web_image_failed
                Toast.makeText(requireContext(), msgId, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // ========================== 文件选择：加载图片 / 拍照 ==========================
    /**
     * 处理系统文件选择器的返回结果
     */
    private fun handleFilePickerResult(result: ActivityResult) {
        // 如果回调已被调用（如用户取消后），直接返回，不进行任何操作
        if (uploadMessageAboveL == null) return

        // Any result other than RESULT_OK, including the user backing out, answers with an empty
        // array.
        if (result.resultCode != Activity.RESULT_OK) {
            safeCancelUploadCallback()
            return
        }

        // A successful result without data is treated as a cancel as well.
        val intent = result.data ?: run {
            safeCancelUploadCallback()
            return
        }

        // The URIs are collected off the main thread, but the callback is answered on the main
        // thread.
        xossCoroutineScope.launch(Dispatchers.Default) {
            // 多选时从 clipData 读取，单选时从 data 读取
            val clipData = intent.clipData
            // Multi-select fills clipData; a single pick arrives in data, and with neither an
            // empty array is returned.
            val uris: Array<Uri> = if (clipData != null) {
                Array(clipData.itemCount) { clipData.getItemAt(it).uri }
            } else {
                intent.data?.let { arrayOf(it) } ?: arrayOf()
            }
            withContext(Dispatchers.Main) {
                safeCallUploadCallback(uris)
            }
        }
    }

    /**
     * A failed or cancelled capture cancels the request. A success returns the file URI set by
     * startTakePhoto.
     */
    private fun handleTakePictureResult(success: Boolean) {
        if (!success) {
            safeCancelUploadCallback()
            return
        }
        // A missing URI cancels the request instead of leaving it open.
        val uri = pendingCameraUri
        if (uri != null) {
            safeCallUploadCallback(arrayOf(uri))
        } else {
            safeCancelUploadCallback()
        }
    }

    /**
     * 封装复位回调为初始状态的流程
     */
    private fun resetFileChooserState() {
        // 在每次尝试打开文件选择器之前，重置所有状态变量。
        // 这样，每次操作都以一个干净的状态开始。
        isUploadCallbackCalled = false
        // A new request must not inherit the previous photo URI or the permission guard.
        pendingCameraUri = null
        // 重新启用权限检查流程
        isPermissionGrantedHandled = false
    }

    // ========================== 图片选择 ==========================
    /**
     * 打开文件选择器
     */
    private fun openFileChooser(acceptTypes: Array<String>?) {
        // 获取所有选项
        val types = (acceptTypes ?: arrayOf())
            // 去除空格、过滤空字符串
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        // Example: [" image/png ", ""] trims and filters to ["image/png"], so the photo-or-album
        // dialog is shown.
        val hasImage = types.any { it.contains("image/") || it == "image/*" }

        // 1. 从文件对话框那里发过来的参数中获取 accept_type
        if (types.isEmpty()) {
            // 如果没有提供类型，允许选择所有类型的文件。
            openSystemFilePicker(arrayOf("*/*"), true)
            // Without accepted types, any file may be picked, several at once.
            return
        }

        // Image requests go through the permission check before the photo-or-album dialog; other
        // types go straight to the system picker.
        if (hasImage) {
            // 图片选择：保留系统的图库选择 和 拍照选项。
            ensureCameraAndStoragePermissionThenShowImageDialog()
        } else {
            // 对于非图片文件类型，直接使用系统文件选择器。
            openSystemFilePicker(types.toTypedArray(), true)
        }
    }

    /**
     * 启动系统的文件选择器。
     */
    private fun openSystemFilePicker(mimeTypes: Array<String>, enableMultiple: Boolean) {
        // 使用 ACTION_GET_CONTENT 获取文件内容
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, enableMultiple)

            if (mimeTypes.size == 1) {
                type = mimeTypes[0]
            } else {
                type = "*/*"
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
        }

        // If the chooser cannot launch, the request is cancelled so the page is not left waiting.
        try {
            filePickerLauncher.launch(Intent.createChooser(intent, getString(R.string.dialog_choose_image)))
        } catch (ex: Exception) {
            safeCancelUploadCallback()
        }
    }

    /**
     * 图片选择：使用 Dialog选择拍照或从相册选择
     */
    private fun showImageSelectDialog() {
        // The item order matters: index 0 takes a photo, index 1 opens the album, and anything
        // else cancels.
        val items = arrayOf<CharSequence>(
            getText(R.string.dialog_take_photo),
            getText(R.string.dialog_photo_album),
            getText(R.string.back)
        )
        // The dialog cannot be dismissed without choosing, so every path answers or continues the
        // pending request.
        BiciAlertDialogBuilder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.dialog_choose_image)
            .setItems(items) { d, which ->
                when (which) {
                    0 -> startTakePhoto()   // 拍照
                    1 -> {   // 用户点击"从相册选择"
                        openSystemFilePicker(arrayOf("image/*"), true)
                    }
                    else -> safeCancelUploadCallback()  // 用户点击"取消"
                }
                // The dialog is dismissed after the choice has started its flow.
                d.dismiss()
            }
            .show()
    }

    /**
     * Each photo is written to the same temp.jpg, so a new capture replaces the previous one.
     */
    private fun startTakePhoto() {
        // 用户点击"拍照"，直接启动系统相机获取图片
        val photoFile = File(FileUtil.buildExternalDirectoryPath("photo/") + TEMP_PHOTO_FILE_NAME)
        // The photo directory is created if it is missing before its URI is taken.
        photoFile.parentFile?.mkdirs()
        // A content URI from the file provider is handed to the camera, not a raw file path.
        val photoUri: Uri = FileProviderUtil.getUriForFile(requireContext(), photoFile)
        pendingCameraUri = photoUri
        // The result reaches handleTakePictureResult.
        takePictureLauncher.launch(photoUri)
    }

    /**
     * The request is cancelled when the fragment has no activity.
     */
    private fun ensureCameraAndStoragePermissionThenShowImageDialog() {
        val activity = activity ?: run {
            safeCancelUploadCallback()
            return
        }

        // 检查当前权限状态
        val hasCamera = PermissionChecker.getInstance().checkPermission(activity, arrayOf(Manifest.permission.CAMERA))
        // Both the camera and the media-read permission must be held to skip the request.
        val hasGallery = PermissionChecker.getInstance().checkMediaPermissionUpsidedownCake(activity)

        // With both permissions granted, the dialog opens without asking.
        if (hasCamera && hasGallery) {
            showImageSelectDialog()
            return
        }

        // 同时申请相机和存储权限
        val permissions = arrayOf(Manifest.permission.CAMERA, *PermissionChecker.getStoragePermissions())
        // Camera and storage permissions are requested together.
        PermissionChecker.getInstance().setPermissions(*permissions)
            .permissionRequestEachCombined(requireActivity(), object : PermissionHelper.PermissionCallback {
                override fun granted() {
                    // The guard keeps granted() from opening more than one dialog for the same
                    // request.
                    if (isPermissionGrantedHandled) return
                    isPermissionGrantedHandled = true
                    showImageSelectDialog()
                }

                // A denial cancels the request, so the page receives an empty array.
                override fun deny() {
                    safeCancelUploadCallback()
                }
            })
    }

    /**
     * 提取出一个安全的回调方法，防止崩溃
     *
     * @param result 要传递给 Web 页面的文件 URI 数组。如果为空，则表示取消操作。
     */
    internal fun safeCallUploadCallback(result: Array<Uri>) {
        // 加上更严格的检查条件
        if (uploadMessageAboveL == null || isUploadCallbackCalled) {
            return
        }

        // The reference is cleared in finally, so each stored callback receives at most one value,
        // even if onReceiveValue throws.
        try {
            uploadMessageAboveL?.onReceiveValue(result)
        } catch (e: IllegalStateException) {
            // 回调已被调用过时忽略
        } finally {
            // 确保无论成功还是失败，都标记为已调用。
            isUploadCallbackCalled = true
            // 回调后立即清空引用，防止内存泄漏。
            uploadMessageAboveL = null
        }
    }

    /**
     * 安全地取消当前文件选择操作。
     */
    internal fun safeCancelUploadCallback() {
        // 将调用直接委托给最安全的回调方法
        safeCallUploadCallback(arrayOf<Uri>())
    }
}
