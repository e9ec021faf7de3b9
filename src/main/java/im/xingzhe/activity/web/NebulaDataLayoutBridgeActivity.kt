/*
 * Hosts a web page that works with one connected device through a JavaScript bridge. initView
 * reads the device type, name and address from the intent extras that launch writes. It also
 * watches that address and closes the screen once the device disconnects. registerBridgeHandler
 * maps named page calls to native work: fetching light animation files, display info, team flash
 * state, saving or previewing animations, and closing the screen. Most handlers run their work on
 * the main dispatcher of xossCoroutineScope and pass the page's callback along so a reply can
 * return. Native toolbar actions, the save menu item and back, go the other way and are forwarded
 * to the page with callHandler.
 */
package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import com.google.gson.reflect.TypeToken
import im.xingzhe.R
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.getFile
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.AppLog
import im.xingzhe.util.ui.GsonUtils
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NebulaDataLayoutBridgeActivity : BridgeWebActivity() {

    /**
     * These are replaced from intent extras in initView, so the initial values only hold until
     * then.
     */
    var deviceType: Int = 28
    var deviceName: String = ""
    var deviceAddress: String = ""

    /**
     * Sends the native save menu action to the page's onActionButtonClick handler with an empty
     * payload; the reply is only logged.
     */
    private fun callJSActionButtonClick() {
        webView.callHandler("onActionButtonClick", "") {
            AppLog.d("onActionButtonClick result:$it")
        }
    }

    /**
     * Only asks the page and logs its answer; the native side does not navigate here, so leaving
     * the screen depends on the page calling the onBackPress handler.
     */
    private fun canJSGoBack() {
        webView.callHandler("canGoBack", "") {
            AppLog.d("canGoBack result:$it")
        }
    }

    /**
     * 获取app当前的语言类型
     * */
    private fun getLocaleLanguage(): String {
        //先判断系统语言是否为中文
        if (Locale.getDefault().language == Locale("zh").language) {
            //需要区分的中文语言区域
            val zhHKLocale = Locale("zh", "HK")  //香港区域语言
            val zhTWLocale = Locale("zh", "TW")  //台湾区域语言
            val zhCNLocale = Locale("zh", "CN")  //中国区域语言
            //按区域返回中文语言类型,其他区域按 -hk 处理
            return if (Locale.getDefault().country == zhHKLocale.country || Locale.getDefault().country == zhTWLocale.country) {
                "${Locale.getDefault().language.toString().lowercase(Locale.ROOT)}-hk"
            } else if (Locale.getDefault().country == zhCNLocale.country) {
                "${Locale.getDefault().language.toString().lowercase(Locale.ROOT)}-cn"
            } else {
                "${Locale.getDefault().language.toString().lowercase(Locale.ROOT)}-hk"
            }
        } else {
            // Outside Chinese the country is ignored, e.g. a fr_FR default gives "fr", while zh_CN
            // gives "zh-cn".
            return Locale.getDefault().language.toString().lowercase(Locale.ROOT)
        }
    }

    override fun getWebViewBackgroundColor(): Int {
        // Returns a colour resource id, not a resolved colour value.
        return R.color.white
    }

    override fun initView() {
        // These keys must match the ones launch writes; a missing type falls back to 35, and a
        // missing name or address falls back to an empty string.
        deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 35)
        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME") ?: ""
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
        // The watcher follows this activity's lifecycle and watches the address read just above,
        // so the address must be set before it is created.
        lifecycle.addObserver(
            XossDeviceConnectionWatcher(
                deviceAddress,
                object : XossDeviceConnectionWatcher.ConnectionListener {
                    override fun onConnected() {}

                    override fun onConnecting() {}

                    override fun onDisconnected() {
                        // runOnUiThread makes finish run on the main thread whichever thread
                        // reports the disconnect.
                        runOnUiThread { finish() }
                    }

                },
            )
        )
    }

    override fun onBackPressed() {
        // Until the page's script is loaded there is no handler to ask, so the default back
        // behaviour closes the screen; after that, back is left to the page.
        if (!webView.isJSLoaded) {
            super.onBackPressed()
            return
        }
        canJSGoBack()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureEdgeToEdge(true, true, false, false, false)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The save item inflated here is routed to the page in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onHitTestResult(testResult: WebView.HitTestResult): Boolean {
        return false // 事件未处理
    }

    override fun onHomeBack(): Boolean {
        // The toolbar home button takes the same path as hardware back, and true marks the event
        // as handled.
        onBackPressed()
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            callJSActionButtonClick()
        }
        // The base handling still runs after the save action is forwarded.
        return super.onOptionsItemSelected(item)
    }

    override fun registerBridgeHandler() {
        webView.registerHandler("getAnimationsLight") { data, callBackFunction ->
            runOnMainThread {
                showLoadingDialog(R.string.loading, false)
            }
            AppLog.d("getPanels", "call from js")
            // The device is looked up by the address from initView, so this handler needs a device
            // registered under that address; the file callback gets the page callback and this
            // activity.
            DeviceFacade.getAsXossDevice(deviceAddress)!!.getFile(
                LightAnimationFileCallback(callBackFunction, this),
            )
        }
        webView.registerHandler("getDisInfo") { data, callBackFunction ->
            AppLog.d("getDisInfo", "call from js")
            runOnMainThread {
                showLoadingDialog(R.string.loading, false)
            }
            // The loading dialog is requested first, then handleDisInfoRequest runs on the main
            // dispatcher with the page callback.
            xossCoroutineScope.launch(Dispatchers.Main) {
                handleDisInfoRequest(this@NebulaDataLayoutBridgeActivity, callBackFunction)
            }
        }
        webView.registerHandler("onBackPress") { data, callBackFunction ->
            AppLog.d("onBackPress", "call from js")
            xossCoroutineScope.launch(Dispatchers.Main) {
                // The success reply is sent before finish so the page receives its answer while
                // the activity is still open.
                callBackFunction.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", "{}")))
                finish()
            }
        }
        webView.registerHandler("onSetTeamFlash") { data, callBackFunction ->
            Log.d("setTeamFlash", "call from js")
            // Turns a quoted, escaped JSON string into plain JSON, e.g. "{\"a\":true}" with outer
            // quotes becomes {"a":true}; every backslash is removed.
            val jsonString = data.removePrefix("\"").removeSuffix("\"").replace("\\", "")
            val gson = GsonUtils.getInstance()
            val test = gson.fromJson<BridgeGenericBean<Boolean>>(jsonString, object : TypeToken<BridgeGenericBean<Boolean>>() {}.type)
            Log.d("setTeamFlash", "Java received data: $test")
            // The lookup happens before the coroutine starts, and a null result sends a failure
            // reply to the page instead of running the action.
            val lightManager = DeviceFacade.getLightDeviceController(deviceAddress)
            xossCoroutineScope.launch(Dispatchers.Main) {
                if (lightManager == null) {
                    callBackFunction.onCallBack(gson.toJson(BridgeGenericBean(false, "light device not found", "{}")))
                    return@launch
                }
                lightManager?.let {
                    LightTeamFlashAction(it, test, this@NebulaDataLayoutBridgeActivity, callBackFunction).run()
                }
            }
        }
        webView.registerHandler("onSaveTeamAnimationsLight") { data, callBackFunction ->
            Log.d("onSaveTeamAnimations", "call from js")
            xossCoroutineScope.launch(Dispatchers.Main) {
                // The save and preview tasks receive the raw payload as it arrived, without the
                // unescaping used for team flash.
                SaveTeamAnimationsTask(data, this@NebulaDataLayoutBridgeActivity).run()
            }
        }
        webView.registerHandler("onPreviewAnimationsLight") { data, callBackFunction ->
            Log.d("onPreviewAnimations", "call from js")
            xossCoroutineScope.launch(Dispatchers.Main) {
                PreviewAnimationsTask(data, this@NebulaDataLayoutBridgeActivity).run()
            }
        }
        webView.registerHandler("onSaveAnimationsLight") { data, callBackFunction ->
            Log.d("onSaveAnimationsLight", "call from js")
            xossCoroutineScope.launch(Dispatchers.Main) {
                saveLightAnimations(data, this@NebulaDataLayoutBridgeActivity)
            }
        }
        webView.registerHandler("onGetTeamFlash") { data, callBackFunction ->
            Log.d("onGetTeamFlash", "call from js")
            xossCoroutineScope.launch(Dispatchers.Main) {
                // The page callback is passed so the team animation state can be sent back to the
                // page.
                requestTeamAnimationStatus(this@NebulaDataLayoutBridgeActivity, callBackFunction)
            }
        }
    }

    companion object {

        const val XOSS_NEBULA_DATA_LAYOUT_ASSETS_URL = "https://h5.app.example/h5/workshop"

        fun launch(
            context: Context,
            deviceType: Int,
            deviceAddress: String,
            deviceName: String,
        ) {
            val intent = Intent(context, NebulaDataLayoutBridgeActivity::class.java)
            intent.putExtra("title", context.getString(R.string.st_data_layout))
            // These EXTRA_* keys are the ones initView reads back.
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
            intent.putExtra("can_toolbar", false)
            // Only device type 35 gets a web_url extra; any other type starts without one.
            if (deviceType == 35) {
                intent.putExtra(
                    "web_url",
                    XOSS_NEBULA_DATA_LAYOUT_ASSETS_URL
                )
            }
            context.startActivity(intent)
        }
    }
}
