/*
 * Hosts a local web page for editing a device's key mapping and links it to XossSGDeviceViewModel
 * through named JS bridge handlers. launch() picks the asset page from the device type, and
 * initView() reads the extras back and starts the view model and a connection watcher. When the
 * page calls getPanels, the view model is asked for the mapping and the callback is stored; the
 * xKeyFileLiveData observer later answers it with the file text. onSavePanels writes the page's
 * JSON into that same file and sends it, and sendPanelResultFlow reports the outcome. Offline,
 * busy or disconnected device states close the activity.
 */
package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import im.xingzhe.R
import im.xingzhe.activity.web.data.ToggleTopNavigationData
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.devicelist.tool.XossModelUtil
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.AppLog
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KeyDataLayoutBridgeActivity : BridgeWebActivity() {

    companion object {

        /**
         * Page used for device type 17 when XossModelUtil counts the model as G3 Plus; the part
         * after # selects the route inside the bundled page.
         */
        const val XOSS_G3_N12_KEY_ASSETS_URL =
            "file:android_asset/xoss_panels_g2/index.html#/dashboard/device/list/g3_key_mapping"

        /**
         * Page used for device type 28.
         */
        const val XOSS_NAV_KEY_ASSETS_URL =
            "file:android_asset/xoss_panels_nav/index.html#/dashboard/device/list/nav_key_mapping"

        /**
         * The type, address and name extras are read back in initView under these same keys;
         * deviceModel is used only here to choose the page and is not passed on.
         */
        fun launch(
            context: Context,
            deviceType: Int,
            deviceModel: String,
            deviceAddress: String,
            deviceName: String
        ) {
            val intent = Intent(context, KeyDataLayoutBridgeActivity::class.java)
            intent.putExtra("title", context.getString(R.string.st_key_layout))
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
            intent.putExtra("can_toolbar", true)
            // Only type 28, or type 17 with a G3 Plus model, gets a web_url; any other type, or a
            // type 17 that fails the model check, starts the activity without one.
            when (deviceType) {
                28 -> {
                    intent.putExtra("web_url", XOSS_NAV_KEY_ASSETS_URL)
                }
               17 -> {
                   if (XossModelUtil.getInstance().isG3PlusDevice(
                           deviceType, deviceModel
                       ))
                    intent.putExtra("web_url", XOSS_G3_N12_KEY_ASSETS_URL)
               }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Every bridge handler and collector below goes through this one view model instance.
     */
    val xossSGDeviceViewModel by viewModelWithScope<XossSGDeviceViewModel>("KeyDataLayoutBridgeActivity")

    var callBackPanels: CallBackFunction? = null
     /**
      * Defaults to 28, the same fallback initView uses when the extra is missing.
      */
     var deviceType: Int = 28
     var deviceName: String = ""
     var deviceAddress: String = ""

    override fun initView() {
        deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 28)
        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME") ?: ""
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
        // Must run before the page asks for panels, since getMappingSetting and sendPanelFile act
        // on the device set up here.
        xossSGDeviceViewModel.init(deviceAddress, deviceName, deviceType)
        // The watcher follows this activity's lifecycle; runOnUiThread makes finish run on the
        // main thread whichever thread reports the disconnect.
        lifecycle.addObserver(
            XossDeviceConnectionWatcher(
                deviceAddress,
                object : XossDeviceConnectionWatcher.ConnectionListener {
                    override fun onConnecting() {}
                    override fun onConnected() {}
                    override fun onDisconnected() {
                        this@KeyDataLayoutBridgeActivity.runOnUiThread {
                            finish()
                        }
                    }
                })
        )
    }

    private fun callJSActionButtonClick() {
        // The reply is only logged; the page itself decides what its action button does.
        webView.callHandler("onActionButtonClick", "") {
            AppLog.debugMessage("onActionButtonClick result:$it")
        }
    }

    /**
     * Once the page's JS is loaded, back is handed to the page through canGoBack and this method
     * never finishes the activity; the onBackPress handler below is how the page closes it.
     */
    override fun onBackPressed() {
        if(!webView.isJSLoaded){
            super.onBackPressed()
        }else{
            canJSGoBack()
        }
    }

    private fun canJSGoBack() {
        webView.callHandler("canGoBack", "") {
            AppLog.debugMessage("canGoBack result:$it")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Other items still reach super, so the base class keeps handling them.
        if (item.itemId == R.id.menu_save) {
            callJSActionButtonClick()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The toolbar home button follows the same back path; returning true marks the event handled.
     */
    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }

    override fun registerBridgeHandler() {
        val act = this
        webView.registerHandler("toggleTopNavigation") { data, function ->
            xossCoroutineScope.launch {
                // The bridge delivers the JSON as a quoted string with escaped quotes
                val jsonData = data!!.removePrefix("\"").removeSuffix("\"").replace("\\", "")
                Log.d("toggleTopNavigation", jsonData)
                val result: ToggleTopNavigationData =
                    GsonUtil.parseJsonToBean(jsonData, ToggleTopNavigationData::class.java)
                // A null show hides the toolbar, because only exactly true shows it; e.g.
                // "{\"show\":true}" stripped to {"show":true} shows it.
                if (result.show == true) {
                    toolbar.visibility = View.VISIBLE
                } else {
                    toolbar.visibility = View.GONE
                }

                // The page always gets a success reply, whichever way the toolbar was switched.
                function.onCallBack(
                    GsonUtils.getInstance().toJson(
                        BridgeGenericBean(
                            true, "success", null
                        )
                    )
                )

            }
        }

        webView.registerHandler("getPanels") { _, function ->
            AppLog.debugTagged("getPanels", "call from js")
            // The callback is stored only after getMappingSetting returns, replacing any earlier
            // one; the loading dialog stays until the xKeyFileLiveData observer dismisses it.
            act.xossSGDeviceViewModel.viewModelScope.launch(Dispatchers.Main) {
                showLoadingDialog(R.string.loading, false)
                act.xossSGDeviceViewModel.getMappingSetting()
                callBackPanels = function
            }
        }

        webView.registerHandler("onBackPress") { _, function ->
            AppLog.debugTagged("onBackPress", "call from js")
            act.xossSGDeviceViewModel.viewModelScope.launch(Dispatchers.Main) {
                // The page is answered before finish so the reply goes out while the WebView still
                // exists.
                function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", "{}")))
                finish()
            }
        }

        webView.registerHandler("onSavePanels") { data, function ->
            AppLog.debugTagged("onSavePanels", "call from js")
            act.xossSGDeviceViewModel.viewModelScope.launch(Dispatchers.Main) {
                try {
                    // A quoted payload is decoded as a JSON string literal, keeping escapes inside values. A null
                    // payload or malformed JSON lands in the catch block, and the page gets a failure reply.
                    val jsonData = if (data!!.startsWith("\"")) GsonUtils.getInstance().fromJson(data, String::class.java) else data
                    // The payload is read as BridgeGenericBean wrapping a JsonObject, and only its
                    // data part is written to the device file.
                    val result = GsonUtils.getInstance().fromJson<BridgeGenericBean<JsonObject>>(
                        jsonData,
                        object : TypeToken<BridgeGenericBean<JsonObject>>() {}.type
                    )
                    AppLog.debugTagged("onSavePanels", "data: ${result.data}")
                    // The file is the one loaded earlier through getPanels; if none was loaded,
                    // the page gets the failure reply below.
                    val file = act.xossSGDeviceViewModel.xKeyFileLiveData.value
                    if (file != null) {
                        // A busy device stops here with a snackbar before anything is written.
                        if (!act.xossSGDeviceViewModel.isDeviceFree()) {
                            snack(R.string.st_device_is_busy)
                            return@launch
                        }
                        // Success is reported to the page before writing and sending; the real
                        // outcome of the send arrives through sendPanelResultFlow.
                        function.onCallBack(
                            GsonUtils.getInstance().toJson(
                                BridgeGenericBean(
                                    true, "success", ""
                                )
                            )
                        )
                        // The whole file is overwritten with the page's JSON, so the device gets
                        // exactly what the page sent.
                        val panelJson = result.data.toString()
                        file.writeText(panelJson)
                        act.xossSGDeviceViewModel.sendPanelFile(file)
                        // The dialog is dismissed by the sendPanelResultFlow collector, with or
                        // without the done animation.
                        showLoadingDialog(R.string.loading, false)
                    } else {
                        function.onCallBack(
                            GsonUtils.getInstance().toJson(
                                BridgeGenericBean(
                                    false, "send to device failed", ""
                                )
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    function.onCallBack(
                        GsonUtils.getInstance().toJson(
                            BridgeGenericBean(
                                false, "send to device failed", ""
                            )
                        )
                    )
                }
            }
        }

         // repeatOnLifecycle starts the three child coroutines on each STARTED and cancels them on
         // STOPPED, so flow collection pauses while the activity is in the background.
         act.xossSGDeviceViewModel.viewModelScope.launch {
            act.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED){
                launch{
                    // LiveData already stops delivering while stopped, so one observer serves every start.
                    if (!xossSGDeviceViewModel.xKeyFileLiveData.hasObservers()) xossSGDeviceViewModel.xKeyFileLiveData.observe(this@KeyDataLayoutBridgeActivity, Observer { file ->
                        if (file != null) {
                            dismissLoadingDialog()
                            // A success reply carries the page language from getLocaleLanguage and
                            // the whole file text.
                            val result = GsonUtils.getInstance().toJson(
                                BridgeGenericBean(
                                    true, "success",
                                    getLocaleLanguage(),
                                    file.readText()
                                )
                            )
                            Log.d("success", result)
                            // return@Observer runs only when a getPanels callback is stored;
                            // otherwise execution goes on into the failure branch below, even for
                            // a non-null file.
                            callBackPanels?.let {
                                it.onCallBack(result)
                                return@Observer
                            }
                        }
                        // Reached for a null file or when no callback is pending: the dialog
                        // closes, load_failed is shown, and any stored callback gets a failure
                        // reply.
                        dismissLoadingDialog()
                        Log.d("failed", "failed")
                        snack(R.string.load_failed, false)
                        callBackPanels?.let {
                            it.onCallBack(
                                GsonUtils.getInstance().toJson(
                                    BridgeGenericBean(
                                        false, "get failed", null
                                    )
                                )
                            )
                        }
                    })
                }
                launch {
                    // Each emission is handled on the main thread; false leaves the activity open
                    // after update_failed, while true shows the done animation and a success
                    // snack, then waits 1500 ms and finishes.
                    xossSGDeviceViewModel.sendPanelResultFlow.collect {
                        withContext(Dispatchers.Main){
                            if (!it) {
                                dismissLoadingDialog()
                                snack(R.string.update_failed, false)
                            } else {
                                dismissLoadingDialogWithDoneAnimation()
                                snack(R.string.device_sprint_settings_update_successful, true)
                                delay(1500)
                                finish()
                            }
                        }
                    }
                }
                launch {
                    // OFFLINE and OFFLINE_CONNECTION_LOST show the offline message, and BUSY shows
                    // the recording message; both wait 1000 ms and then finish, and every other
                    // state is ignored.
                    xossSGDeviceViewModel.deviceUIStateStateFlow
                        .collect {
                            if (it == XossDeviceConstants.DeviceUIState.OFFLINE || it == XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST) {
                                withContext(Dispatchers.Main) {
                                    snack(getString(R.string.st_device_is_offline, deviceName), false)
                                }
                                delay(1000)
                                withContext(Dispatchers.Main) {
                                    finish()
                                }
                            } else if (it == XossDeviceConstants.DeviceUIState.BUSY) {
                                withContext(Dispatchers.Main) {
                                    snack(getString(R.string.st_device_is_recording, deviceName), false)
                                }
                                delay(1000)
                                withContext(Dispatchers.Main) {
                                    finish()
                                }
                            }
                        }
                }

            }
        }

    }

    override fun getWebViewBackgroundColor(): Int {
       // Returns a color resource id, not a resolved color value.
       return R.color.white
    }

    /**
     * Builds the language code sent to the page: zh-HK and zh-TW give "zh-hk", zh-CN gives
     * "zh-cn", and any other Chinese region such as zh-SG falls back to "zh-hk". Other languages
     * give only the lowercased language code, so en-US gives "en".
     */
    internal fun getLocaleLanguage():String{
        var locale = ""
        if (Locale.getDefault().language == Locale("zh").language) {
            val hk = Locale("zh", "HK")
            val tw = Locale("zh", "TW")
            val ch = Locale("zh", "CN")
           if (Locale.getDefault().country == hk.country || Locale.getDefault().country == tw.country) {
               locale = Locale.getDefault().language.lowercase(Locale.getDefault()) + "-hk"
            } else if (Locale.getDefault().country == ch.country) {
               locale = Locale.getDefault().language.lowercase(Locale.getDefault()) + "-cn"
            } else{
                locale = Locale.getDefault().language.lowercase(Locale.getDefault()) + "-hk"
            }
        } else {
            locale = Locale.getDefault().language.lowercase(Locale.ROOT)
        }
        return locale
    }


}
