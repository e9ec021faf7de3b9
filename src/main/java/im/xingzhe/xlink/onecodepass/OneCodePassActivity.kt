/*
 * Pairs a bike computer from a one-code-pass QR payload: `initView` parses the routed "d" string,
 * checks Bluetooth permission and power, and then finds the device in the manager's cache or by a
 * 60-second scan by mac and serial. `connectDevice` starts connect, pair and sync as separate
 * coroutines, and only the pairing one goes on into `doWifiConfig`. The parsed `wifiStatus` and
 * `tokenStatus` decide whether the user is asked for Wi-Fi credentials and then for authorization,
 * and the declining branches end in `goToHome`. Each stage reports itself through `applyUIMode`,
 * which posts rendering to the root view. Permission results come back through one-shot callback
 * fields that a confirm dialog sets just before it launches the request.
 */
package im.xingzhe.xlink.onecodepass

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.ScanResult
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import co.lorvodex.xlink.core.model.data.CloudPlatform
import co.lorvodex.xlink.core.model.data.TokenStatus
import co.lorvodex.xlink.core.model.data.WifiConfiguration
import co.lorvodex.xlink.core.model.data.WifiStatus
import co.lorvodex.xlink.core.model.data.XLinkOneCodePassData
import co.lorvodex.xlink.core.model.data.XLinkOneCodePassTagParser
import co.lorvodex.xlink.core.model.data.identity.DeviceIdentification
import co.lorvodex.xlink.core.model.data.identity.DeviceSerial
import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.IPeripheralDevice
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceScanCallback
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceInitialState
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.core.model.interfaces.device.awaitState
import co.lorvodex.xlink.tools.XLink
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import im.xingzhe.R
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.ActivityOneCodePassBinding
import im.xingzhe.databinding.utils.ClickableHtmlHelper
import im.xingzhe.devicelist.NewDeviceListActivity
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.lib.devices.utils.BleUtils
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.DialogXUtils
import im.xingzhe.util.DeviceEnableHelper
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.WifiScanHelper
import im.xingzhe.xlink.device.operation.autoSync
import im.xingzhe.xlink.home.XLinkDeviceHomeActivity
import app.status.ConnectStatus
import device.panel.DeviceIcons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 一码通配码页面
 */
@Route(path = "/1key/d")
class OneCodePassActivity(
    private val layoutId: Int = R.layout.activity_one_code_pass,
) : BaseDBActivity<ActivityOneCodePassBinding>() {
    /**
     * ARouter fills this from the "d" extra, the same key that `start` writes, so a routed launch
     * and a direct launch are read the same way. It is only filled once `inject` has run in
     * `initView`.
     */
    @Autowired(name = "d")
    @JvmField
    var encodedData: String? = null//从二维码传来的数据
    /**
     * Set once in `initView` and read later by the scan, the icon choice and the Wi-Fi and
     * authorization decisions. It stays null when parsing fails or is rejected, and every later
     * reader handles null: the cache lookup falls back to "0", and the status checks then match no
     * set.
     */
    var xLinkOneCodePass: XLinkOneCodePassData? = null
    override fun getLayoutId(): Int {
        return layoutId
    }

    companion object {
        fun start(context: Context, data: String) {
            val intent = Intent(context, OneCodePassActivity::class.java)
            intent.putExtra("d", data)
            context.startActivity(intent)
        }
    }

    override fun initView(binding: ActivityOneCodePassBinding) {
        // Injection has to come before the null check below, because `encodedData` is only filled
        // in by this call.
        ARouter.getInstance().inject(this)
        setupActionBar(true)
        setTitle("码表配对中")
        binding.btnUpdateApp.setOnClickListener { onUpdateClick(it) }
        binding.btnSelectDevice.setOnClickListener { onSelectDeviceClick(it) }

        if (encodedData == null) {
           applyUIMode(ConnectStatus.QrParseFailed)
            return
        }
        // Data that the parser rejects (null) or a parse failure shows a toast and the QR parse
        // failure mode, then returns.
        val data = try {
            // The field is assigned before the null check, so a rejected payload leaves it null,
            // and it goes through the same failure branch as a thrown parse error.
            xLinkOneCodePass = XLinkOneCodePassTagParser.parseFromEncodedData(encodedData!!)
            xLinkOneCodePass ?: throw IllegalArgumentException("rejected one-code pass")
        } catch (e: Exception) {
            ToastUtils.showLong("一码通信息错误")
            applyUIMode(ConnectStatus.QrParseFailed)
            return
        }
        // Connection handling is paused for this page before any device work begins.
        // `connectDevice` later calls `allow` for the one address it pairs.
        DeviceConnectionCoordinator.pauseFor(this)
        // An XOSS cloud stops here at BindQrRequired. Any other cloud goes on to
        // the Bluetooth permission check.
        if (data.cloud == CloudPlatform.XOSS) {
           applyUIMode(ConnectStatus.BindQrRequired)
        } else {
            applyUIMode(ConnectStatus.CheckingPermissions)
            // The granted callback may run at once, when every permission is already held, or
            // later from the permission launcher after the user confirms the dialog.
            checkBluetoothPermission(
                grantedCallBack = { checkBluetoothAndConnect() },
                deniedCallback = { showBluetoothUnavailable() })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Because `wifiScanHelper` is lazy, reading it here creates the helper even when no Wi-Fi
        // dialog was ever shown, so `release` always runs on an instance.
        wifiScanHelper.release()
    }

    // ==================== 启用启动器 ====================
    private val bluetoothEnableLauncher = DeviceEnableHelper.createBluetoothEnableLauncher(this)
    /**
     * All launchers are created as property initializers, so they are registered while the
     * activity is being constructed, before it is started. `registerForActivityResult` does not
     * allow registration after that point.
     */
    private val wifiEnableLauncher = DeviceEnableHelper.createWiFiEnableLauncher(this)
    private val locationEnableLauncher = DeviceEnableHelper.createLocationEnableLauncher(this)

    // ==================== WiFi 扫描 Helper ====================
    internal val wifiScanHelper: WifiScanHelper by lazy {
        WifiScanHelper(this)
    }
    // ==================== 权限回调 ====================
    private var bluetoothPermissionCallback: ((Boolean) -> Unit)? = null
    /**
     * Each field holds at most one pending continuation. A second request made before the first
     * result arrives replaces the earlier callback, and the earlier one never runs.
     */
    private var wifiPermissionCallback: ((Boolean) -> Unit)? = null

    // ==================== 权限请求启动器（Activity Result API）====================
    private val bluetoothPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val granted = result.isNotEmpty() && result.values.all { it }
        // All requested permissions must be granted. An empty result map, as from an interrupted
        // request, counts as denied. The callback is cleared after one use, so
        // a later result can't rerun it.
        bluetoothPermissionCallback?.invoke(granted)
        bluetoothPermissionCallback = null
    }

    /**
     * The Wi-Fi launcher follows the Bluetooth one: every permission must be granted, an empty map
     * means denied, and the callback is cleared after it is used once.
     */
    private val wifiPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val granted = result.isNotEmpty() && result.values.all { it }
        wifiPermissionCallback?.invoke(granted)
        wifiPermissionCallback = null
    }

    private fun checkBluetoothAndConnect() {
        // When Bluetooth is already on, the scan starts straight away. Otherwise the user is asked
        // first, and declining closes the page.
        if (BleUtils.isBluetoothEnable(this)) {
            scanAndConnectDevice()
        } else {
            showEnableConfirmDialog(
                title = "请开启蓝牙",
                message = "设备配对需要使用蓝牙，请开启蓝牙后继续。",
                onConfirm = { requestBluetoothEnable() },
                onCancel = {
                    ToastUtils.showLong("请开启蓝牙后重试")
                    finish()
                })
        }
    }

    private fun requestBluetoothEnable() {
        // The helper's first lambda runs once Bluetooth is on and continues to the scan. The
        // second lambda runs when it stays off and ends the flow with a toast.
        DeviceEnableHelper.checkBluetoothEnable(
            this,
            bluetoothEnableLauncher,
            {
                scanAndConnectDevice()
            },
            {
                ToastUtils.showLong("请开启蓝牙后重试")
                finish()
            }
        )
    }

    private fun showBluetoothUnavailable() {
        // A Bluetooth denial only changes the UI mode. The page stays open, and nothing retries
        // the request.
        applyUIMode(ConnectStatus.BluetoothPermissionDenied)
    }

    private fun onUpdateClick(view: View) {
        openAppMarket()
    }

    private fun onSelectDeviceClick(view: View) {
        // The page finishes after starting the device list, so pressing back there does not return
        // to this failed pairing screen.
        NewDeviceListActivity.startForDeviceSelection(this)
        finish()
    }

    /**
     * 优先使用设备缓存，否则按 mac 和序列号扫描设备
     */
    private fun scanAndConnectDevice() {
        // The cache is looked up by the pass's mac. A hit skips scanning and connects directly
        // with the cached type, name and address.
        applyUIMode(ConnectStatus.Searching)
        val xLinkDeviceManager = XLink.getDeviceManager()
        val deviceCache = xLinkDeviceManager.getDeviceCache(xLinkOneCodePass?.mac ?: "0")
        if (deviceCache != null) {
            connectDevice(deviceCache.deviceType, deviceCache.name, deviceCache.address)
            return
        }
        val xlinkScanner = XLink.newXLinkScanner()
        // The timeout is in milliseconds, so the scan gives up after 60 s and reports through
        // `onDeviceNotFound`. Null mac or serial values are passed through unchanged when the pass
        // is missing.
        xlinkScanner.find(
            60000L,
            xLinkOneCodePass?.mac,
            xLinkOneCodePass?.serial,
            object : IXLinkDeviceScanCallback {
                override fun onDeviceFound(peripheralDevice: IPeripheralDevice) {
                    // The peripheral's numeric type comes from `DeviceIdentification`.
                    // `connectDevice` then turns an unknown type into the unsupported-device
                    // screen instead of connecting.
                    connectDevice(
                        DeviceIdentification.identify(peripheralDevice).id,
                        peripheralDevice.deviceName,
                        peripheralDevice.deviceAddress
                    )
                }

                override fun onDeviceNotFound(
                    address: String?,
                    duration: Long?
                ) {
                    // A scan timeout only shows this mode. Nothing restarts the search.
                    applyUIMode(ConnectStatus.DeviceNotFound)
                }
            })
    }

    private fun openAppMarket() {
        try {
            // This opens this app's own package in a store app through the market scheme. Without
            // a handler, the toast below is shown instead.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            startActivity(intent)
        } catch (unused: ActivityNotFoundException) {
            ToastUtils.showLong(R.string.one_code_pass_update_market_unavailable)
        }
    }

    private fun openTetherSettings() {
        val actions = listOf(
            "android.settings.TETHER_SETTINGS",
            "android.settings.WIRELESS_SETTINGS",
            "android.settings.SETTINGS"
        )
        // The actions are tried from most specific to most general, and the first one that starts
        // returns. A missing activity or a security refusal moves on to the next action, and if
        // all three fail the toast is shown.
        for (action in actions) {
            try {
                startActivity(Intent(action))
                return
            } catch (unused: ActivityNotFoundException) {
            } catch (unused: SecurityException) {
            }
        }
        ToastUtils.showShort("无法打开系统设置，请手动前往设置查看个人热点")
    }

    /**
     * 显示开启功能的确认对话框
     */
    private fun showEnableConfirmDialog(title: String, message: String, onConfirm: () -> Unit, onCancel: () -> Unit) {
        // The dialog is shown from a main-thread coroutine, so callers on other threads can use
        // it. Each callback returns false after running its action.
        lifecycleScope.launch(Dispatchers.Main) {
            DialogXUtils.showBottomConfirmDialog(
                title = title,
                message = message,
                confirmCallback = {
                    onConfirm()
                    false
                },
                cancelCallback = {
                    onCancel()
                    false
                })
        }
    }

    /**
     * 显示连接热点指引对话框
     */
    internal fun showHotspotGuideDialog() {
        // The negative button has no listener, so it only closes this guide and leaves the Wi-Fi
        // dialog underneath to be filled in.
        AlertDialog.Builder(this)
            .setTitle("连接本机共享热点")
            .setMessage("使用本机热点连接时，请先开启手机个人热点，并设置为 2.4GHz，然后填写热点名称和密码。\n\n系统不支持自动读取本机热点名称和密码，请前往设置查看后返回填写。")
            .setPositiveButton("前往设置") { _, _ -> openTetherSettings() }
            .setNegativeButton("继续填写", null)
            .show()
    }

    fun checkBluetoothPermission(
        grantedCallBack: () -> Unit = {},
        deniedCallback: () -> Unit = {}
    ) {
        // Only the missing permissions decide whether the user is asked, but the launcher is given
        // the full list, so the result map covers every permission, including those already
        // granted.
        val permissions = PermissionHelper.getBluetoothPermissions()
        val missingPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) != PackageManager.PERMISSION_GRANTED
        }
        if (missingPermissions.isEmpty()) {
            grantedCallBack()
        } else {
            //应该弹出申请权限
            lifecycleScope.launch(Dispatchers.Main) {
                // The user sees an explanation dialog before the system prompt. The continuation
                // is stored only when they confirm. Cancelling calls `deniedCallback` directly,
                // without any system request.
                DialogXUtils.showBottomConfirmDialog(
                    title = "请授予蓝牙权限",
                    message = "为扫描、连接和使用蓝牙设备，请允许骑迹使用蓝牙权限。",
                    confirmCallback = {
                        bluetoothPermissionCallback = {
                            if (it) grantedCallBack() else deniedCallback()
                        }
                        bluetoothPermissionLauncher.launch(permissions)
                        false
                    },
                    cancelCallback = {
                        deniedCallback()
                        false
                    })
            }
        }
    }

    fun checkUserAllowSetWiFi(
        grantedCallBack: () -> Unit = {},
        deniedCallback: () -> Unit = {}
    ) {
        // This step never refuses: it always calls `grantedCallBack` on the main thread, so the
        // `deniedCallback` that `doWifiConfig` passes here never runs.
        lifecycleScope.launch(Dispatchers.Main) {
            grantedCallBack()
        }
    }

    /**
     * 显示认证对话框
     */
    fun showAuthDialog(
        deviceName: String,
        success: () -> Unit,
        cancel: () -> Unit
    ) {
        // The UI switches to Authorizing before the dialog appears, and it stays there until
        // success or cancel moves it on.
        applyUIMode(ConnectStatus.Authorizing)
        // 协议与隐私政策链接的点击处理
        val clickableHtmlHelper = ClickableHtmlHelper(context, object : ClickableHtmlHelper.LinkClickListener {
            override fun drawUnderLine(): Boolean {
                return false
            }

            override fun getColor(): Int {
                return R.color.color_yellow_FFAF25
            }

            // Only the two named link keys open a page, each in a web browser. Any other key,
            // including null, does nothing.
            override fun onClick(link: String?) {
                if (link == "agreement_link") {
                    IntentUtils.gotoWebBrowser(this@OneCodePassActivity, Constants.URL_USER_AGREEMENT, null)
                    return
                }
                if (link == "privacy_link") {
                    IntentUtils.gotoWebBrowser(this@OneCodePassActivity, Constants.URL_PRIVACY_AGREEMENT, null)
                }
            }
        })
        lifecycleScope.launch(Dispatchers.Main) {
            // Confirming runs `success` and cancelling runs `cancel`. The caller decides what each
            // of them does next.
            DialogXUtils.showBottomConfirmDialog(
                title = "授权连接",
                message = "$deviceName 需要设备认证，请保证手机处于联网状态",
                confirmCallback = {
                    success()
                    false
                },
                cancelCallback = {
                    cancel()
                    false
                })
        }
    }

    /**
     * 获取wifi权限
     */
    fun checkWiFiPermission(
        grantedCallBack: () -> Unit = {},
        deniedCallback: () -> Unit = {}
    ) {
        val permissions = PermissionHelper.getWiFiPermissions()
        // The check mirrors the Bluetooth one. It is written with `filterNot` and equality, but it
        // selects the same set of permissions that are not granted.
        val missingPermissions = permissions.filterNot { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        if (missingPermissions.isEmpty()) {
            grantedCallBack()
            return
        } else {
            //弹出授权页面
            lifecycleScope.launch(Dispatchers.Main) {
                DialogXUtils.showBottomConfirmDialog(
                    title = "获取 WiFi 权限",
                    message = "为了正常连接、扫描和使用 WiFi 网络，保障网络功能稳定运行，需要获取设备的 WiFi 权限。",
                    confirmCallback = {
                        wifiPermissionCallback = {
                            if (it) grantedCallBack() else deniedCallback()
                        }
                        wifiPermissionLauncher.launch(permissions)
                        false
                    },
                    cancelCallback = {
                        deniedCallback()
                        false
                    })
            }
        }
    }

    /**
     * 显示 WiFi 选择对话框
     * 扫描 WiFi 并展示给用户选择
     */
    fun showWiFiChooseDialog(
        onChoose: (WifiConfiguration) -> Unit,
        onCancel: () -> Unit,
    ) {
        // These locals are captured by every listener below and live as long as the dialog does.
        // The inputs are only created inside the coroutine, which is why they are nullable vars.
        var ssidInput: EditText? = null
        var passwordInput: EditText? = null
        var scanning = false
        var chosen = false
        val scanResults = ArrayList<ScanResult>()
        lifecycleScope.launch(Dispatchers.Main) {
            ssidInput = EditText(this@OneCodePassActivity).apply { hint = "WiFi 名称" }
            passwordInput = EditText(this@OneCodePassActivity).apply { hint = "WiFi 密码" }
            //点击名称输入框时展示扫描到的WiFi列表
            ssidInput?.setOnClickListener {
                // A tap before any results arrive starts a scan, unless one is already running,
                // and shows nothing. The user has to tap again once the observer has filled the
                // list.
                if (scanResults.isEmpty()) {
                    if (!scanning) {
                        scanning = true
                        wifiScanHelper.startScanWifi()
                    }
                    return@setOnClickListener
                }
                // Picking an SSID fills the name field and moves focus to the password field. The
                // password is never filled in from the scan.
                AlertDialog.Builder(this@OneCodePassActivity)
                    .setItems(scanResults.map { it.SSID }.toTypedArray()) { _, which ->
                        ssidInput?.setText(scanResults[which].SSID)
                        passwordInput?.requestFocus()
                    }
                    .show()
            }
            // Each delivered result list replaces the previous one. A null list clears it, and the
            // next tap on the name field then starts a new scan.
            wifiScanHelper.startObserverWifiList { results ->
                scanning = false
                scanResults.clear()
                if (results != null) scanResults.addAll(results)
            }
            val container = LinearLayout(this@OneCodePassActivity).apply {
                orientation = LinearLayout.VERTICAL
                addView(ssidInput)
                addView(passwordInput)
            }
            // The buttons are created with null listeners and get their real ones after `show`.
            // Only then does `getButton` return them, and a listener set this way keeps the dialog
            // open when validation fails.
            val dialog = AlertDialog.Builder(this@OneCodePassActivity)
                .setTitle("配置码表 WiFi")
                .setView(container)
                .setPositiveButton("确定", null)
                .setNeutralButton("本机热点", null)
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .create()
            // Every way out goes through this listener, because `setCancelable(false)` blocks back
            // and outside taps. Without `chosen`, the Cancel button and the successful path could
            // not be told apart.
            dialog.setOnDismissListener {
                if (!chosen) onCancel()
            }
            dialog.show()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                //必须校验数据
                val wifiName = ssidInput?.text?.toString()?.trim()
                val password = passwordInput?.text?.toString()?.trim()
                // Both fields are trimmed before they are checked. A name or password made only of
                // spaces counts as empty and keeps the dialog open with a toast.
                if (wifiName.isNullOrEmpty()) {
                    ToastUtils.showShort("请输入或选择 WiFi 名称")
                    return@setOnClickListener
                }
                if (password.isNullOrEmpty()) {
                    ToastUtils.showShort("请输入或选择 WiFi 密码")
                    return@setOnClickListener
                }
                // `chosen` must be set before `dismiss`, because dismissing runs the listener
                // above at once, and without the flag it would call `onCancel` and then `onChoose`
                // for the same choice.
                chosen = true
                dialog.dismiss()
                onChoose(WifiConfiguration(wifiName, password))
            }
            // The hotspot guide opens on top of this dialog and leaves it open, so the user can
            // come back and type the hotspot name and password.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener { showHotspotGuideDialog() }
            // The first scan starts together with the dialog, so results may already be there by
            // the user's first tap on the name field.
            scanning = true
            wifiScanHelper.startScanWifi()
        }
    }

    private fun renderUiMode(oneCodePassNavProUIMode: ConnectStatus){
        //页面已关闭时不再刷新UI
        val host = this@OneCodePassActivity
        // This runs from a posted message, so the page may have closed after `applyUIMode` was
        // called. In that case the update is dropped instead of touching views that are gone.
        if (host.isFinishing || host.isDestroyed) return
        val binding = host.binding ?: return
                // A non-zero resource id takes priority. With 0, the mode's literal title or
                // content string is used, and a blank result hides that view below.
                val title = if (oneCodePassNavProUIMode.titleRes != 0) getString(oneCodePassNavProUIMode.titleRes) else oneCodePassNavProUIMode.title
                val content = if (oneCodePassNavProUIMode.contentRes != 0) getString(oneCodePassNavProUIMode.contentRes) else oneCodePassNavProUIMode.content

                val target = DeviceSerial.from(xLinkOneCodePass?.manufacturer,xLinkOneCodePass?.model?.toString())
                // Only the connected Nav Pro drawable is replaced, with an icon chosen from the
                // pass's manufacturer and model. Every other mode keeps its own icon.
                val icon = if(oneCodePassNavProUIMode.icon == R.drawable.ic_nav_pro_connected){
                    DeviceIcons.getIcon(DeviceType.XOSS_NAV_PRO,target.model)
                }else oneCodePassNavProUIMode.icon
            binding.img.setImageResource(icon)
            binding.img.layoutParams = binding.img.layoutParams.apply {
                // `iconWidth` sets both dimensions, so the image is always square.
                width = oneCodePassNavProUIMode.iconWidth
                height = oneCodePassNavProUIMode.iconWidth
            }

            // Blank text hides the title, content and tips views, so a mode without text leaves no
            // empty gap in the layout.
            if(title.isBlank()){
                binding.tvTitle.visibility = View.GONE
            }
            else{
                binding.tvTitle.visibility = View.VISIBLE
                binding.tvTitle.text = title
            }
            if(content.isBlank()){
                binding.tvContent.visibility = View.GONE
            }
            else{
                binding.tvContent.visibility = View.VISIBLE
                binding.tvContent.text = content
            }
            if(oneCodePassNavProUIMode.tips.isBlank()){
                binding.tvTips.visibility = View.GONE
            }
            else{
                binding.tvTips.visibility = View.VISIBLE
                binding.tvTips.text = oneCodePassNavProUIMode.tips
            }
            // 不支持的设备显示更新APP和选择设备按钮
            if (oneCodePassNavProUIMode == ConnectStatus.UnsupportedDevice) {
                binding.unsupportedDeviceActions.visibility = View.VISIBLE
            }else{
                binding.unsupportedDeviceActions.visibility = View.GONE
            }
    }

    fun applyUIMode(oneCodePassNavProUIMode: ConnectStatus) {
            // Posting to the root view lets any thread call this and places rendering after the
            // current main-thread work. With no binding yet, the call is dropped silently.
            binding?.root?.post {
                renderUiMode(oneCodePassNavProUIMode)
            }
    }

    private fun connectDevice(
        deviceType: Int,
        name: String,
        address: String
    ) {
        //拦截非法的状态
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            // A scan callback may arrive after the page has closed. Returning here keeps a closed
            // page from registering or connecting a device.
            if (isFinishing || isDestroyed) return@launch
            // An unknown type id stops the flow on the unsupported screen with its update and
            // select-device buttons. No device object is created.
            if (DeviceType.fromId(deviceType) == DeviceType.UNKNOWN) {
                setTitle(R.string.one_code_pass_pairing_title)
                applyUIMode(ConnectStatus.UnsupportedDevice)
                return@launch
            }
            DeviceConnectionCoordinator.allow(address)
            setTitle(name)
            applyUIMode(ConnectStatus.Pairing)
            // The manager returns the device for this address, creating one with the given name
            // and type when none exists.
            val xLinkDevice = XLink.getDeviceManager().getOrCreateDevice(
                address,
                name,
                deviceType
            )
            // 启动连接（后台执行，不阻塞UI）
            lifecycleScope.launch(Dispatchers.IO) {
                // Connecting, pairing and syncing run as three independent coroutines, and this
                // code does not put them in any order. They are all cancelled with the page's
                // lifecycle scope.
                xLinkDevice.connect()
            }

            // 启动配对（后台执行），完成后继续配置 Wi-Fi
            lifecycleScope.launch(Dispatchers.IO) {
                // Wi-Fi setup is tied only to this coroutine, so `doWifiConfig` runs on the main
                // thread once `pair` returns.
                xLinkDevice.pair()
                withContext(Dispatchers.Main) {
                    doWifiConfig(xLinkDevice)
                }
            }

            // 启动数据同步（后台执行）
            lifecycleScope.launch(Dispatchers.IO) {
                // Syncing does not wait for Wi-Fi or authorization. It waits in its own coroutine
                // until the device is initialized.
                xLinkDevice.sync()
            }
        }
    }

    /** The pass's data sync: once the bike computer is initialized, the sync that auto-sync runs for it. */
    private suspend fun IXLinkDevice.sync() {
        // `awaitState` gives up after 60_000 ms and returns false, and then no sync is started. A
        // device whose `asSelriRel` is null is skipped in the same way.
        if (deviceInitialStateFlow.awaitState(XBluetoothDeviceInitialState.DEVICE_INITIALIZED, 60_000L)) asSelriRel()?.autoSync()
    }

    /**
     * 码表未配置或未连上 Wi-Fi 时引导配置 Wi-Fi，否则进入授权流程
     */
    private fun doWifiConfig(device: IXLinkDevice) {
        // The shown mode is ConfiguringWifi even when the status check below sends the flow
        // straight on to authorization.
        applyUIMode(ConnectStatus.ConfiguringWifi)
        val needConfigStatus = setOf(
            WifiStatus.NOT_CONFIGURED,
            WifiStatus.CONFIGURED_NOT_CONNECTED,
            WifiStatus.NEW_CONFIG
        )
        // With a null pass the value is null, which is not in the set, so the Wi-Fi steps are
        // skipped and authorization follows.
        if (xLinkOneCodePass?.wifiStatus in needConfigStatus) {
            checkUserAllowSetWiFi(
                grantedCallBack = {
                    checkWiFiPermission(
                        grantedCallBack = {
                            val onWiFiAndLocationReady = {
                                showWiFiChooseDialog(
                                    onChoose = { wifiConfiguration ->
                                        try {
                                            // This runs in the device's own scope rather than
                                            // lifecycleScope, so it isn't tied to this page. A
                                            // failure inside configWifi is caught in the coroutine,
                                            // and authorization still follows.
                                            device.deviceStateCoroutineScope.launch(Dispatchers.IO) {
                                                try {
                                                    // A configuration error is only printed, so a bad
                                                    // SSID or password still goes on to authorization.
                                                    device.configWifi(wifiConfiguration)
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                                withContext(Dispatchers.Main) {
                                                    // Authorization shows a dialog, so it is switched
                                                    // back to the main thread.
                                                    doAuthConfig(device)
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // This catch only covers starting the coroutine.
                                            // Errors inside the launched block are handled by the
                                            // inner try.
                                            e.printStackTrace()
                                        }
                                    },
                                    onCancel = { goToHome(device) })
                            }
                            val onWiFiReady = {
                                if (DeviceEnableHelper.isLocationEnabled(this)) {
                                    // Scanning for Wi-Fi needs location services, so the chooser
                                    // opens only once both Wi-Fi and location are on. Refusing
                                    // either one goes home without configuring Wi-Fi.
                                    onWiFiAndLocationReady()
                                } else {
                                    showEnableConfirmDialog(
                                        title = "请开启位置信息",
                                        message = "Wi-Fi扫描需要开启位置信息服务，请前往设置开启。",
                                        onConfirm = {
                                            DeviceEnableHelper.checkLocationEnable(
                                                this,
                                                locationEnableLauncher,
                                                { onWiFiAndLocationReady() },
                                                {
                                                    ToastUtils.showLong("Wi-Fi扫描需要位置信息服务，可稍后在码表中继续完成Wi-Fi配置。")
                                                    goToHome(device)
                                                }
                                            )
                                        },
                                        onCancel = {
                                            ToastUtils.showLong("Wi-Fi扫描需要位置信息服务，可稍后在码表中继续完成Wi-Fi配置。")
                                            goToHome(device)
                                        })
                                }
                            }
                            if (DeviceEnableHelper.isWiFiEnabled(this)) {
                                // Wi-Fi has to be on before the location check and the chooser.
                                // Each refusal shows a toast saying Wi-Fi can be set up later on
                                // the bike computer.
                                onWiFiReady()
                            } else {
                                showEnableConfirmDialog(
                                    title = "请开启Wi-Fi",
                                    message = "为码表配置Wi-Fi网络，需要开启设备Wi-Fi功能。",
                                    onConfirm = {
                                        DeviceEnableHelper.checkWiFiEnable(
                                            this,
                                            wifiEnableLauncher,
                                            { onWiFiReady() },
                                            {
                                                ToastUtils.showLong("Wi-Fi未开启，可稍后在码表中继续完成Wi-Fi配置。")
                                                goToHome(device)
                                            }
                                        )
                                    },
                                    onCancel = {
                                        ToastUtils.showLong("Wi-Fi未开启，可稍后在码表中继续完成Wi-Fi配置。")
                                        goToHome(device)
                                    })
                            }
                        },
                        deniedCallback = {
                            applyUIMode(ConnectStatus.WifiPermissionDenied)
                            lifecycleScope.launch(Dispatchers.Main) {
                                // A Wi-Fi permission denial skips Wi-Fi but not authorization. It
                                // is the only refusal in this method that still leads to the auth
                                // step.
                                doAuthConfig(device)
                            }
                        })
                },
                deniedCallback = { goToHome(device) })
            // This return keeps the direct authorization call below from also running while the
            // Wi-Fi prompts are open.
            return
        }
        doAuthConfig(device)
    }

    /**
     * 未绑定或授权过期时弹出授权对话框，否则进入设备首页
     */
    internal fun doAuthConfig(device: IXLinkDevice) {
        applyUIMode(ConnectStatus.Authorizing)
        val needAuthStatus = setOf(TokenStatus.NOT_BOUND, TokenStatus.EXPIRED)
        // Authorization is requested only when the token is NOT_BOUND or EXPIRED. Any other
        // status, or a null pass, goes straight to the home page.
        if (xLinkOneCodePass?.tokenStatus in needAuthStatus) {
            // An unnamed device is shown with an empty name in the dialog message.
            showAuthDialog(
                device.name ?: "",
                success = {
                    lifecycleScope.launch(Dispatchers.IO) {
                        // runAuthFlow opens home itself, once the device has the tokens or the step failed.
                        runAuthFlow(device)
                    }
                },
                cancel = {
                    applyUIMode(ConnectStatus.AuthCancelled)
                    lifecycleScope.launch(Dispatchers.Main) {
                        // Cancelling keeps the AuthCancelled mode and still opens home, so the
                        // paired device is kept without authorization.
                        goToHome(device)
                    }
                })
            return
        }
        goToHome(device)
    }

    internal fun goToHome(device: IXLinkDevice) {
        // Auto-sync is resumed for this address before the home page opens, and the pass page
        // finishes so back does not return to pairing.
        XLink.getAutoSyncManager().resumeAutoSync(device.address)
        XLinkDeviceHomeActivity.start(this, device.address)
        finish()
    }
}
