/*
 * Hosts a web page for editing a device's data layout and links it to a Bluetooth device through a
 * JavaScript bridge. The launch helper puts the device address and page URL into the intent, and
 * initView resolves the device from the cache and closes the screen once the device disconnects.
 * The page calls registered handlers to read the panels file from the device, toggle the toolbar,
 * go back or save, while the native side calls into the page for the save menu item and the back
 * key. Saving shares three fields (saveInProgress, saveCancelled, saveJob) so that only one save
 * runs at a time and a user cancel can be told apart from other cancellations.
 */
package im.xingzhe.xlink.home.selrirel.panel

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
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class XLinkDataLayoutBridgeActivity : BridgeWebActivity() {

    companion object {
        private const val LOG_TAG = "XLinkPanel"
        /**
         * Bounds the whole save step, cache write plus transfer; on expiry the page is told "send
         * timeout".
         */
        private const val SAVE_TIMEOUT_MS = 60_000L
        /**
         * Bounds the terminate call during cleanup so a stalled device cannot hold it up.
         */
        private const val TERMINATE_TIMEOUT_MS = 5_000L

        /**
         * type and language select the page URL; the address goes under the same
         * "EXTRA_DEVICE_ADDRESS" key that initView reads.
         */
        fun launch(context: Context, type: Int?, language: String?, deviceAddress: String) {
            val dataLayoutUrl = DeviceUrls.getDataLayoutUrl(type, language)
            val intent = Intent(context, XLinkDataLayoutBridgeActivity::class.java)
            intent.putExtra("title", context.getString(R.string.st_data_layout))
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            intent.putExtra("can_toolbar", true)
            intent.putExtra("web_url", dataLayoutUrl)
            context.startActivity(intent)
        }

    }

    /**
     * Set once in initView; if it stays null there, the screen finishes at once.
     */
    private var device: IXLinkSelriRelDevice? = null
    /**
     * Job of the running save coroutine, kept so cancelSave can cancel it; cleared in the save's
     * finally block.
     */
    private var saveJob: Job? = null
    private var saveInProgress = false
    /**
     * True only when cancelSave started the cancellation, which tells a user cancel apart from the
     * scope being cancelled.
     */
    private var saveCancelled = false
    private var deviceAddress: String = ""

    override fun getWebViewBackgroundColor(): Int {
        return R.color.white
    }

    override fun initView() {
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
        device =
            XLink.deviceManager.getDeviceCache(deviceAddress)?.asSelriRel()
        if (device == null) {
            snack("无法获取设备信息", false)
            finish()
            return
        }

        lifecycleScope.launch {
            // Collection stops when the screen drops below STARTED and restarts when it returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                device?.deviceConnectionStateFlow?.collect {
                    // Either the unconnected or the disconnecting state closes the screen; any
                    // other state is ignored.
                    if (it == XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED ||
                        it == XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING
                    ) {
                        runOnUiThread {
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            callJSActionButtonClick()
        }
        // The save item is still passed to super, and super's result is returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handler names must match the names the page calls; each handler hands off to a launch
     * function that runs on the main dispatcher.
     */
    override fun registerBridgeHandler() {
        webView.registerHandler("toggleTopNavigation") { data, function ->
            launchToggleTopNavigation(data, function)
        }

        webView.registerHandler("getPanels") { data, function ->
            launchGetPanels(data, function)
        }

        webView.registerHandler("onBackPress") { data, function ->
            launchOnBackPress(data, function)
        }

        webView.registerHandler("onSavePanels") { data, function ->
            launchOnSavePanels(data, function)
        }
    }

    /**
     * web主动调用显示/隐藏标题栏
     */
    private fun launchToggleTopNavigation(data: String?, function: CallBackFunction) {
        lifecycleScope.launch(Dispatchers.Main) {
            // data must be non-null; surrounding quotes and every backslash are removed before
            // parsing, e.g. "\"{\\\"show\\\":true}\"" becomes {"show":true}.
            val bean =
                GsonUtil.parseJsonToBean(data!!.removePrefix("\"")
                    .removeSuffix("\"")
                    .replace("\\", ""),
                    ToggleTopNavigationData::class.java)
            // Only show == true shows the toolbar; false or a missing value hides it.
            toolbar?.visibility = if (bean.show == true) View.VISIBLE else View.GONE
            function.onCallBack(buildBridgeJson(BridgeGenericBean(true, "success", null)))
        }
    }

    /**
     * android主动调用这方法，js再调用该方法返回js按钮点击事件
     */
    private fun callJSActionButtonClick() {
        // The page's reply is only logged here.
        webView.callHandler(
            "onActionButtonClick",
            buildBridgeJson(BridgeGenericBean(true, "success", "")),
        ) {
            AppLog.debugMessage("onActionButtonClick result:$it")
        }
    }

    /**
     * android主动调用这方法，js再调用该方法返回js返回事件
     */
    private fun canJSGoBack() {
        webView.callHandler(
            "canGoBack",
            buildBridgeJson(BridgeGenericBean(true, "success", "")),
        ) {
            AppLog.debugMessage("canGoBack result:$it")
        }
    }


    /**
     * 通过线协议获取版型文件
     */
    private fun launchGetPanels(data: String?, function: CallBackFunction) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The dialog is shown before the device check, so the null branch below has to dismiss
            // it as well.
            showLoadingDialog(R.string.loading, false)
            if (device == null) {
                dismissLoadingDialog()
                function.onCallBack(buildBridgeJson(BridgeGenericBean(false, "device not ready", null)))
                return@launch
            }
            val panelContent = withContext(Dispatchers.IO) {
                // Any exception from fetching or reading becomes null; a blank path or a missing
                // file also gives null, and all of these are reported as "get failed".
                runCatching {
                    val filePath =
                        device?.getFile(XLinkFile.PANELS.fileName, createProgressCallback())
                    if (filePath.isNullOrEmpty()) null else File(filePath).takeIf { it.exists() }?.readText()
                }.getOrNull()
            }
            dismissLoadingDialog()
            if (panelContent != null) {
                // On success the locale tag goes in as the data argument and the file text as the
                // fourth argument.
                function.onCallBack(
                    buildBridgeJson(
                        BridgeGenericBean(
                            true,
                            "success",
                            localeLanguage,
                            panelContent
                        )
                    )
                )
            } else {
                snack(R.string.load_failed, false)
                function.onCallBack(buildBridgeJson(BridgeGenericBean(false, "get failed", null)))
            }
        }
    }

    /**
     * Maps the default locale to a tag for the page: Chinese with country HK or TW gives "zh-hk",
     * CN gives "zh-cn", and any other Chinese country also gives "zh-hk"; other languages give
     * only the lowercase code, e.g. "en" for en_US.
     */
    private val localeLanguage: String
        get() {
            if (Locale.getDefault().language == Locale("zh").language) {
                val lanHK = Locale("zh", "HK")
                val lanTW = Locale("zh", "TW")
                val lanCN = Locale("zh", "CN")
                if (Locale.getDefault().country == lanHK.country || Locale.getDefault().country == lanTW.country) {
                    return Locale.getDefault().language.lowercase(Locale.getDefault()) + "-hk"
                } else if (Locale.getDefault().country == lanCN.country) {
                    return Locale.getDefault().language.lowercase(Locale.getDefault()) + "-cn"
                } else {
                    return Locale.getDefault().language.lowercase(Locale.getDefault()) + "-hk"
                }
            } else {
                return Locale.getDefault().language.lowercase(Locale.ROOT)
            }
        }

    /**
     * bridge点击返回
     */
    private fun launchOnBackPress(data: String?, function: CallBackFunction) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The reply is sent before finish so the page receives it.
            function.onCallBack(buildBridgeJson(BridgeGenericBean(true, "success", "{}")))
            finish()
        }
    }

    /**
     * 通过线协议保存版型文件
     */
    private fun launchOnSavePanels(data: String?, function: CallBackFunction?) {
        lifecycleScope.launch(Dispatchers.Main) {
            // A second save while one is running is rejected at once, not queued.
            if (saveInProgress) {
                notifySaveResult(function!!, false, "save in progress")
                return@launch
            }
            // The payload may arrive as a quoted JSON string literal; it is decoded as one, keeping
            // escapes inside values. Otherwise it is used as it is.
            val json = if (data!!.startsWith("\"")) runCatching { GsonUtils.getInstance().fromJson(data, String::class.java) }.getOrNull() ?: data else data
            val panelsBean = runCatching {
                // The TypeToken keeps the generic JsonObject type so that data parses as a JSON
                // object; any parse error yields null and "parse failed".
                val type = object : TypeToken<BridgeGenericBean<JsonObject>>() {}.type
                GsonUtils.getInstance().fromJson<BridgeGenericBean<JsonObject>>(
                    json,
                    type
                )
            }.getOrNull()
            if (panelsBean == null) {
                notifySaveResult(function!!, false, "parse failed")
                return@launch
            }
            val currentDevice = device
            if (currentDevice == null) {
                notifySaveResult(function!!, false, "device not ready")
                return@launch
            }
            // These early rejections come before the flags are set and the try block starts, so
            // the cleanup in finally does not run for them.
            if (currentDevice.isBusy) {
                snack(R.string.st_device_is_busy)
                notifySaveResult(function!!, false, "device busy")
                return@launch
            }

            // The Job of this coroutine is stored so that cancelSave, called from the dialog, can
            // cancel this very save.
            saveJob = this.coroutineContext[Job]
            saveInProgress = true
            saveCancelled = false
            // 传输成功后不再中止文件传输
            var transferSucceeded = false
            try {
                // The dialog is cancellable, and cancelling it calls cancelSave.
                showLoadingDialog(getString(R.string.loading), true) { cancelSave() }
                // Expiry throws TimeoutCancellationException, which the first catch handles.
                val result = withTimeout(SAVE_TIMEOUT_MS) {
                    withContext(Dispatchers.IO) {
                        val cacheFile = File(cacheDir, XLinkFile.PANELS.fileName)
                        // Only the data object of the bean is written, as JSON text, overwriting
                        // any earlier cache copy.
                        cacheFile.writeText(panelsBean.data.toString())
                        currentDevice.sendFile(
                            XLinkFile.PANELS.fileName,
                            cacheFile.absolutePath,
                            createProgressCallback()
                        )
                    }
                }
                // A false result returns early; finally still dismisses the dialog and terminates
                // the transfer, because transferSucceeded is still false.
                if (!result) {
                    snack(R.string.update_failed, false)
                    notifySaveResult(function!!, false, "send failed")
                    return@launch
                }
                // Set before the done animation so finally neither terminates a completed transfer
                // nor dismisses the dialog.
                transferSucceeded = true
                dismissLoadingDialogWithDoneAnimation()
                snack(R.string.device_sprint_settings_update_successful, true)
                delay(800.toDuration(DurationUnit.MILLISECONDS))
                finish()
            } catch (e: TimeoutCancellationException) {
                AppLog.errorWithThrowable(LOG_TAG, "Panel save timed out", e)
                snack(R.string.update_failed, false)
                notifySaveResult(function!!, false, "send timeout")
            } catch (e: CancellationException) {
                // A cancellation the user did not start, such as the lifecycle scope ending, is
                // rethrown so the coroutine stays cancelled.
                if (!saveCancelled) throw e
                notifySaveResult(function!!, false, "send cancelled")
            } catch (e: Throwable) {
                AppLog.errorWithThrowable(LOG_TAG, "Panel save failed", e)
                snack(R.string.update_failed, false)
                notifySaveResult(function!!, false, "send failed")
            } finally {
                // Every unfinished outcome (failure, timeout or cancel) dismisses the dialog and
                // asks the device to stop the transfer.
                if (!transferSucceeded) {
                    dismissLoadingDialog()
                    terminateFileTransmissionSafely(currentDevice)
                }
                // The flags are reset last, on every path, so that a new save can start.
                saveCancelled = false
                saveInProgress = false
                saveJob = null
            }
        }
    }

    private fun cancelSave() {
        if (saveInProgress) {
            saveCancelled = true
            saveJob?.cancel(CancellationException("Panel save cancelled by user"))
        }
    }

    /**
     * A failing callback is logged rather than thrown, so it cannot replace the save outcome while
     * inside catch or finally.
     */
    private fun notifySaveResult(function: CallBackFunction, success: Boolean, message: String) {
        runCatching {
            function.onCallBack(buildBridgeJson(BridgeGenericBean(success, message, "")))
        }.onFailure {
            AppLog.errorWithThrowable(LOG_TAG, "Failed to notify web panel save result", it)
        }
    }

    private fun createProgressCallback(): ProgressCallback {
        return object : ProgressCallback {
            override fun onProgress(progressInPercent: Int) {
                // 不展示传输进度
            }
        }
    }

    private fun <T> buildBridgeJson(data: BridgeGenericBean<T>): String {
        data.firmware_version =
            device?.disFirmwareVersion?.value
                .orEmpty()
                .replace("\u0000", "")
                .trim()
        return GsonUtils.getInstance().toJson(data)
    }

    private suspend fun terminateFileTransmissionSafely(currentDevice: IXLinkSelriRelDevice) {
        // NonCancellable lets this cleanup run even after the save was cancelled, and IO keeps the
        // device call off the main thread.
        withContext(NonCancellable + Dispatchers.IO) {
            try {
                // The result is null on timeout, and also when the device is not connected.
                val terminated = withTimeoutOrNull(TERMINATE_TIMEOUT_MS) {
                    if (currentDevice.isConnected) {
                        currentDevice.terminateFileTransmission()
                    } else {
                        null
                    }
                }
                // A null result is logged only when the device is still connected; the
                // disconnected case stays silent.
                if (terminated == null && currentDevice.isConnected) {
                    AppLog.warning(LOG_TAG, "Terminate panel file transmission timed out")
                }
            } catch (e: Throwable) {
                AppLog.errorWithThrowable(LOG_TAG, "Failed to terminate panel file transmission", e)
            }
        }
    }

    override fun onBackPressed() {
        // Until the page script loads, back behaves as usual; after that it is handed to the page
        // through canGoBack.
        if (!webView.isJSLoaded()) {
            super.onBackPressed()
            return
        }
        //调用web方法
        canJSGoBack()
    }

    /**
     * 工具栏返回按返回键处理
     */
    override fun onHomeBack(): Boolean {
        // The toolbar back button takes the same path as the back key, and returning true marks
        // the event as handled.
        onBackPressed()
        return true
    }
}
