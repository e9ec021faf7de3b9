/*
 * Shows the device's key-mapping editor as a web page and links it to the connected device. The
 * device is looked up by the address passed to launch, and the page closes if that lookup fails or
 * the device later drops its connection. Bridge handlers let the page show or hide the toolbar,
 * fetch the current mapping file from the device, close the page, and save a new mapping. A save
 * writes the mapping to a cache file and sends it to the device. The native save menu item and the
 * back key both call into the page rather than acting directly.
 */
package im.xingzhe.xlink.home.selrirel.xkey

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import co.lorvodex.xlink.core.model.data.file.XLinkFile
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import device.panel.DeviceUrls
import im.xingzhe.R
import im.xingzhe.activity.web.BridgeWebActivity
import im.xingzhe.activity.web.data.ToggleTopNavigationData
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.AppLog
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.ui.GsonUtils
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * X-Key 自定义按键配置页面（Bridge Web 版本）
 *
 * 特点：
 * - 使用 BridgeWebActivity 加载 H5
 * - 通过桥接接口获取/保存按键配置
 * - 支持工具栏开关：toggleTopNavigation
 * - 保存时将 H5 传回的 panels 数据写入缓存文件并发送到设备
 */
class XLinkKeyLayoutBridgeActivity : BridgeWebActivity() {

    /**
     * Filled from the intent extra in initView; an absent extra becomes an empty string.
     */
    private var deviceAddress: String = ""
    /**
     * Stays null if the address is not in the device cache, in which case initView closes the page
     * before any handler can use it.
     */
    private var device: IXLinkSelriRelDevice? = null

    override fun getWebViewBackgroundColor(): Int = R.color.white

    companion object {
        /**
         * 启动当前 Activity
         *
         * @param context     Context
         * @param deviceAddress 设备地址（必填）
         */
        fun launch(context: Context, proVer: Int?, fwVer: String?, deviceAddress: String) {
            val url = DeviceUrls.getKeyLayoutUrl(proVer, fwVer)
            val intent = Intent(context, XLinkKeyLayoutBridgeActivity::class.java).apply {
                putExtra("title", context.getString(R.string.st_key_layout))
                // This key must match the one initView reads, or the device lookup gets an empty
                // address.
                putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                putExtra("can_toolbar", true)
                putExtra("web_url", url)
            }
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // 初始化设备
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS").orEmpty()
        device = XLink.deviceManager.getDeviceCache(deviceAddress)?.asSelriRel()
        // The return skips starting the connection watcher on a page that is already finishing.
        if (device == null) {
            snack("无法获取设备信息", false)
            finish()
            return
        }

        // 监听设备连接状态，断开时优雅退出
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED, is cancelled when it
            // stops, and restarts on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                device?.deviceConnectionStateFlow?.collect { state ->
                    if (state == XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED || state == XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING) {
                        // Only the unconnected and disconnecting states close the page; every
                        // other state is ignored.
                        runOnUiThread {
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun registerBridgeHandler() {
        // 桥接处理器：toggleTopNavigation、getPanels、onBackPress、onSavePanels
        webView.registerHandler("toggleTopNavigation") { data, function ->
            lifecycleScope.launch(Dispatchers.Main) {
                // Removes one outer pair of quotes and every backslash, so "{\"show\":true}"
                // wrapped in quotes becomes {"show":true}; backslashes inside values are removed
                // as well.
                val json = data.removePrefix("\"").removeSuffix("\"").replace("\\", "")
                val toggle: ToggleTopNavigationData = GsonUtil.parseJsonToBean(json, ToggleTopNavigationData::class.java)
                // Only an explicit true shows the toolbar; false or a missing field hides it.
                toolbar?.visibility = if (toggle.show == true) View.VISIBLE else View.GONE
                function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean<Any>(true, "success", null)))
            }
        }

        webView.registerHandler("getPanels") { _, function ->
            lifecycleScope.launch(Dispatchers.Main) {
                showLoadingDialog(R.string.loading, false)
                if (device == null) {
                    dismissLoadingDialog()
                    function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean<Any>(false, "device not ready", null)))
                    return@launch
                }
                // Yields null if the call throws, if no path comes back, or if the returned path
                // has no file; the else branch below handles all three.
                val mappingJson = withContext(Dispatchers.IO) {
                    runCatching {
                        val target = device?.getFile(XLinkFile.MAPPING.fileName, createProgressCallback())
                        if (!target.isNullOrEmpty()) {
                            val f = File(target)
                            if (f.exists()) f.readText() else null
                        } else null
                    }.getOrNull()
                }

                dismissLoadingDialog()
                // On success the page gets the locale tag from getLocaleLanguage together with the
                // raw mapping file text.
                if (mappingJson != null) {
                    function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(
                        true,
                        "success",
                        getLocaleLanguage(),
                        mappingJson
                    )))
                } else {
                    snack(R.string.load_failed, false)
                    function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean<Any>(false, "get failed", null)))
                }
            }
        }

        webView.registerHandler("onBackPress") { _, function ->
            lifecycleScope.launch(Dispatchers.Main) {
                // The reply is sent before finish so the page receives it while the activity is
                // still running.
                function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", "{}")))
                finish()
            }
        }

        // onSavePanels: 接收 panels 并发送到设备（保存成功后关闭页面）
        webView.registerHandler("onSavePanels") { data, function ->
            lifecycleScope.launch(Dispatchers.Main) {
                // A quoted payload is decoded as a JSON string literal, keeping escapes inside values.
                // If the payload still isn't valid JSON, bean becomes null and H5 gets "parse failed".
                val json = if (data.startsWith("\"")) {
                    // Decoding as a string literal turns a quoted payload such as "{\"data\":{}}"
                    // into {"data":{}}. If decoding fails, the raw payload is parsed instead.
                    runCatching { GsonUtils.getInstance().fromJson(data, String::class.java) }.getOrNull() ?: data
                } else data
                val bean = runCatching {
                    val t = object : TypeToken<BridgeGenericBean<JsonObject>>() {}.type
                    GsonUtils.getInstance().fromJson<BridgeGenericBean<JsonObject>>(json, t)
                }.getOrNull()
                if (bean == null) {
                    function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean<JsonObject>(false, "parse failed", null)))
                    return@launch
                }
                if (device == null) {
                    function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean<JsonObject>(false, "device not ready", null)))
                    return@launch
                }
                // This is checked before anything is written, so a busy device leaves the cache
                // file unchanged and the page gets "device busy".
                if (device?.isBusy == true) {
                    snack(R.string.st_device_is_busy)
                    function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean<JsonObject>(false, "device busy", null)))
                    return@launch
                }

                showLoadingDialog(R.string.loading, false)
                val ok = withContext(Dispatchers.IO) {
                    // The same cache file name is reused on every save, so each save replaces the
                    // previous content.
                    val file = File(cacheDir, XLinkFile.MAPPING.fileName)
                    file.writeText(bean.data.toString())
                    device?.sendFile(XLinkFile.MAPPING.fileName, file.absolutePath, createProgressCallback())
                }

                // ok is a nullable Boolean, so both false and null take the failure branch. On
                // success no bridge reply is sent; the 1500 ms delay keeps the success message
                // visible before the page closes.
                if (ok == true) {
                    dismissLoadingDialogWithDoneAnimation()
                    snack(R.string.device_sprint_settings_update_successful, true)
                    delay(1500)
                    finish()
                } else {
                    dismissLoadingDialog()
                    snack(R.string.update_failed, false)
                    function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean<JsonObject>(false, "send failed", null)))
                }
            }
        }
    }

    /**
     * Sent when the save menu item is chosen; the page's reply is only logged.
     */
    private fun callJSActionButtonClick(){
        webView.callHandler("onActionButtonClick", "") { result ->
            AppLog.d("onActionButtonClick result:$result")
        }
    }

    /**
     * The reply is only logged. The activity does not close itself here, so leaving depends on the
     * page calling onBackPress.
     */
    private fun canJSGoBack(){
        webView.callHandler("canGoBack", "") { result ->
            AppLog.d("canGoBack result:$result")
        }
    }

    /**
     * Chinese locales map to a region tag and all others to the bare language. For example, zh_TW
     * gives "zh-hk", zh_CN gives "zh-cn", zh_SG falls to the else branch and gives "zh-hk", and
     * en_US gives "en".
     */
    internal fun getLocaleLanguage(): String =
        if (Locale.getDefault().language == Locale("zh").language) {
            val zhHK = Locale("zh", "HK")
            val zhTW = Locale("zh", "TW")
            val zhCN = Locale("zh", "CN")

            when(Locale.getDefault().country) {
                zhHK.country, zhTW.country -> Locale.getDefault().language.lowercase(Locale.getDefault()) + "-hk"
                zhCN.country -> Locale.getDefault().language.lowercase(Locale.getDefault()) + "-cn"
                else -> Locale.getDefault().language.lowercase(Locale.getDefault()) + "-hk"
            }
        } else Locale.getDefault().language.lowercase(Locale.ROOT)

    /**
     * Progress values from getFile and sendFile are discarded; the loading dialog is the only
     * feedback shown.
     */
    internal fun createProgressCallback() = object : ProgressCallback {
        override fun onProgress(progress: Int) {
            // 不展示进度
        }
    }

    override fun onBackPressed() {
        // Before the page's script has loaded, the system back behaviour applies, since the page
        // could not answer canGoBack.
        if(!webView.isJSLoaded) {
            super.onBackPressed()
            return
        }

        canJSGoBack()
    }

    /**
     * Routes the toolbar home button through the same path as the back key; returning true marks
     * the event as handled.
     */
    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menu_save -> {
                callJSActionButtonClick()
            }
        }
        // The save item is still passed to the superclass after the call into the page.
        return super.onOptionsItemSelected(item)
    }
}
