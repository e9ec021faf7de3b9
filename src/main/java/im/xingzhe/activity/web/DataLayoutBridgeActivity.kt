package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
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
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.AppLog
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The data layout (panel) page of a bike computer or glass on the SG file protocol: the bundled page
 * asks for the device's panel file ("getPanels"), edits it, and hands it back ("onSavePanels"),
 * which is written to the file and sent to the device. Twin of KeyDataLayoutBridgeActivity, which
 * does the same for the key mapping file.
 */
class DataLayoutBridgeActivity : BridgeWebActivity() {

    companion object {

        const val XOSS_G_PANEL_ASSETS_URL = "file:android_asset/xoss_panels_g2/index.html"
        const val XOSS_G3_PLUS_PANEL_ASSETS_URL =
            "file:android_asset/xoss_panels_g2/index.html#/dashboard/device/list/g3_plus"
        const val XOSS_NAV_PANEL_ASSETS_URL = "file:android_asset/xoss_panels_nav/index.html"
        const val XLENS_PANEL_ASSETS_URL = "file:android_asset/xlens_panels/index.html"

        fun launch(context: Context, deviceType: Int, deviceModel: String, deviceAddress: String, deviceName: String) {
            val intent = Intent(context, DataLayoutBridgeActivity::class.java)
            intent.putExtra("title", context.getString(R.string.st_data_layout))
            intent.putExtra("EXTRA_DEVICE_TYPE", deviceType)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
            intent.putExtra("can_toolbar", true)
            // 28: the Nav's page, 37: the glass's page; the other G computers share the G page, the
            // G3 Plus has its own route in it.
            intent.putExtra("web_url", when {
                deviceType == 28 -> XOSS_NAV_PANEL_ASSETS_URL
                deviceType == 37 -> XLENS_PANEL_ASSETS_URL
                XossModelUtil.getInstance().isG3PlusDevice(deviceType, deviceModel) -> XOSS_G3_PLUS_PANEL_ASSETS_URL
                else -> XOSS_G_PANEL_ASSETS_URL
            })
            context.startActivity(intent)
        }
    }

    val xossSGDeviceViewModel by viewModelWithScope<XossSGDeviceViewModel>("DataLayoutBridgeActivity")

    var callBackPanels: CallBackFunction? = null
    var deviceType: Int = 28
    var deviceName: String = ""
    var deviceAddress: String = ""

    override fun initView() {
        deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 28)
        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME") ?: ""
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
        xossSGDeviceViewModel.init(deviceAddress, deviceName, deviceType)
    }

    override fun onBackPressed() {
        if (!webView.isJSLoaded) {
            super.onBackPressed()
        } else {
            webView.callHandler("canGoBack", "") {
                AppLog.debugMessage("canGoBack result:$it")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            webView.callHandler("onActionButtonClick", "") {
                AppLog.debugMessage("onActionButtonClick result:$it")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }

    override fun getWebViewBackgroundColor(): Int {
        return R.color.white
    }

    private fun reply(success: Boolean, message: String, data: Any?) =
        GsonUtils.getInstance().toJson(BridgeGenericBean(success, message, data))

    override fun registerBridgeHandler() {
        val act = this
        webView.registerHandler("toggleTopNavigation") { data, function ->
            act.xossSGDeviceViewModel.viewModelScope.launch(Dispatchers.Main) {
                val jsonData = data!!.removePrefix("\"").removeSuffix("\"").replace("\\", "")
                val result: ToggleTopNavigationData =
                    GsonUtil.parseJsonToBean(jsonData, ToggleTopNavigationData::class.java)
                toolbar.visibility = if (result.show == true) View.VISIBLE else View.GONE
                function.onCallBack(reply(true, "success", null))
            }
        }

        webView.registerHandler("getPanels") { _, function ->
            act.xossSGDeviceViewModel.viewModelScope.launch(Dispatchers.Main) {
                showLoadingDialog(R.string.loading, false)
                callBackPanels = function
                act.xossSGDeviceViewModel.getPanelSetting()
            }
        }

        webView.registerHandler("onBackPress") { _, function ->
            act.xossSGDeviceViewModel.viewModelScope.launch(Dispatchers.Main) {
                function.onCallBack(reply(true, "success", "{}"))
                finish()
            }
        }

        webView.registerHandler("onSavePanels") { data, function ->
            act.xossSGDeviceViewModel.viewModelScope.launch(Dispatchers.Main) {
                try {
                    val jsonData = if (data!!.startsWith("\"")) GsonUtils.getInstance().fromJson(data, String::class.java) else data
                    val result = GsonUtils.getInstance().fromJson<BridgeGenericBean<JsonObject>>(
                        jsonData, object : TypeToken<BridgeGenericBean<JsonObject>>() {}.type)
                    val file = act.xossSGDeviceViewModel.panelsFileLiveData.value
                    if (file == null) {
                        function.onCallBack(reply(false, "send to device failed", ""))
                        return@launch
                    }
                    if (!act.xossSGDeviceViewModel.isDeviceFree()) {
                        snack(R.string.st_device_is_busy)
                        function.onCallBack(reply(false, "send to device failed", ""))
                        return@launch
                    }
                    file.writeText(result.data.toString())
                    function.onCallBack(reply(true, "success", ""))
                    act.xossSGDeviceViewModel.sendPanelFile(file)
                    showLoadingDialog(R.string.loading, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    snack(R.string.update_failed, false)
                    function.onCallBack(reply(false, "send to device failed", ""))
                }
            }
        }

        xossSGDeviceViewModel.panelsFileLiveData.observe(this, Observer { file ->
            dismissLoadingDialog()
            val callBack = callBackPanels ?: return@Observer
            if (file != null) {
                callBack.onCallBack(reply(true, "success", file.readText()))
            } else {
                snack(R.string.load_failed, false)
                callBack.onCallBack(reply(false, "get failed", null))
            }
        })

        act.xossSGDeviceViewModel.viewModelScope.launch {
            act.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    xossSGDeviceViewModel.sendPanelResultFlow.collect {
                        withContext(Dispatchers.Main) {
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
                    xossSGDeviceViewModel.deviceUIStateStateFlow.collect {
                        val offline = it == XossDeviceConstants.DeviceUIState.OFFLINE ||
                                it == XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST
                        if (offline || it == XossDeviceConstants.DeviceUIState.BUSY) {
                            withContext(Dispatchers.Main) {
                                snack(getString(if (offline) R.string.st_device_is_offline else R.string.st_device_is_recording, deviceName), false)
                            }
                            delay(1000)
                            withContext(Dispatchers.Main) { finish() }
                        }
                    }
                }
            }
        }
    }
}
