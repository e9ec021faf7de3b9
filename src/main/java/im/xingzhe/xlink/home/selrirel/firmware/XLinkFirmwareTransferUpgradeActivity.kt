/*
 * Drives a firmware upgrade screen. It reads the firmware details and device address from the
 * launching Intent, picks one transfer method from the feature set, makes sure the firmware file
 * is on disk, and then sends it. startUpgrade resolves the local file and either uses it at once
 * or starts DownloadService, whose broadcasts come back through downloadReceiver into onFileReady.
 * onFileReady dispatches by primaryFeature to a file send, a DFU update, a PHY upload or an
 * OtaTask run over OtaProxyImpl, and each of these reports through showProgress, showSuccess or
 * showFailure. Retry re-enters startUpgrade, and onDestroy stops whatever scanner, uploader, job
 * or OTA task is still running.
 */
package im.xingzhe.xlink.home.selrirel.firmware

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope

import app.device.features.DeviceFeatureSets
import app.device.features.firmwareFileName

import co.lorvodex.xlink.core.model.data.XLinkError
import co.lorvodex.xlink.core.model.interfaces.ErrorCallback
import co.lorvodex.xlink.core.model.interfaces.IPeripheralDevice
import co.lorvodex.xlink.core.model.interfaces.IXLinkDeviceScanCallback
import co.lorvodex.xlink.core.model.interfaces.IXLinkScanner
import co.lorvodex.xlink.core.model.interfaces.ProgressCallback
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink

import com.garnefen.ota.OtaTask
import com.garnefen.ota.bean.OtaBean
import com.garnefen.ota.interfaces.OtaStatusListener

import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkFirmwareFileUpgradeBinding
import im.xingzhe.device.sgdevcie.utils.PhyOTAManager
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.service.DownloadService
import im.xingzhe.util.FileUtils2
import im.xingzhe.xlink.device.ability.XLinkFeature

import java.io.File

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Downloads a firmware file and transfers it to the device with the upgrade method chosen for it. */
class XLinkFirmwareTransferUpgradeActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_xlink_firmware_file_upgrade,
) : BaseDBActivity<ActivityXlinkFirmwareFileUpgradeBinding>() {

    /**
     * Filled from the Intent in initView. If it is null, startUpgrade fails without offering a
     * retry.
     */
    private var firmwareDetail: FirmwareDetailEntity? = null
    /**
     * Falls back to an empty string when the extra is absent.
     */
    private val deviceAddress: String by lazy {
        intent.getStringExtra("EXTRA_DEVICE_ADDRESS").orEmpty()
    }
    /**
     * Features passed in through start take priority, and only an empty set makes computeFeatures
     * look at the cached device.
     */
    private val features: Set<XLinkFeature> by lazy {
        intent.getXLinkFirmwareFeaturesExtra().takeIf { it.isNotEmpty() } ?: computeFeatures()
    }
    /**
     * Fixed on first use, so the upgrade method stays the same for the activity's lifetime even if
     * the device cache changes.
     */
    private val primaryFeature: XLinkFeature? by lazy {
        XLinkFirmwareUpgradeFeatureOptions.primaryFeature(features)
    }

    /**
     * URL of the current download. downloadReceiver drops broadcasts whose uri extra differs, so
     * other downloads don't move this screen.
     */
    private var downloadUrl: String = ""
    /**
     * Set by startDownload and handed to onFileReady when the completed broadcast arrives.
     */
    private var downloadFile: File? = null
    private var receiverRegistered = false
    // Set once a DFU upgrade was started; a retry then scans for the device at its next BLE address.
    private var dfuMode = false
    /**
     * Kept so that a new scan or onDestroy can stop the previous one.
     */
    private var scanner: IXLinkScanner? = null
    private var phyOtaManager: PhyOTAManager? = null
    /**
     * Each new coroutine transfer cancels the job stored here before replacing it.
     */
    private var otaJob: Job? = null

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent, or one for a different URL, is dropped before its action is examined.
            if (intent == null || intent.getStringExtra("im.xingzhe.uri") != downloadUrl) return
            when (intent.action) {
                "im.xingzhe.download_progress" -> showProgress(R.string.firmware_downloading, intent.getIntExtra("im.xingzhe.progress", 0))
                "im.xingzhe.download_completed" -> downloadFile?.let { onFileReady(it) }
                "im.xingzhe.download_fail" -> showFailure(getString(R.string.firmware_download_failed))
            }
        }
    }

    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityXlinkFirmwareFileUpgradeBinding) {
        DeviceConnectionCoordinator.pauseFor(this)
        setupActionBar(true)
        setTitle(getString(R.string.st_firmware_update))
        firmwareDetail = intent.getXLinkFirmwareDetailExtra()
        // Both buttons only close the screen until showSuccess or showFailure give tvOk a new
        // listener.
        binding.tvClose.setOnClickListener { finish() }
        binding.tvOk.setOnClickListener { finish() }
        binding.tvFirmwareName.text = firmwareDetail?.latest_firmware_version.orEmpty()
        binding.tvDeviceInfo.text = firmwareDetail?.deviceInfoString.orEmpty()
        binding.tvFailureNotice.setText(getFailureNoticeRes(primaryFeature))
        // Registered before startUpgrade, so broadcasts from a download that startUpgrade begins
        // are not missed.
        registerDownloadReceiver()
        startUpgrade()
    }

    /**
     * Back is ignored, so the user leaves through tvClose or tvOk.
     */
    override fun onBackPressed() = Unit

    /**
     * Stops every transfer path that may be active. OtaTask is a shared instance, so it is stopped
     * only when this screen's feature is the one that uses it.
     */
    override fun onDestroy() {
        scanner?.stop()
        phyOtaManager?.stop()
        otaJob?.cancel()
        if (primaryFeature == XLinkFeature.FIRMWARE_UPGRADE_OKRA) OtaTask.getInstance().stopOta()
        // runCatching absorbs any exception from unregistering, and the flag is reset either way.
        if (receiverRegistered) runCatching { unregisterReceiver(downloadReceiver) }
        receiverRegistered = false
        super.onDestroy()
    }

    private fun computeFeatures(): Set<XLinkFeature> {
        // With no cached device, the computed feature set is empty.
        val device = getSelriRel() ?: return emptySet()
        // Looks up feature sets by device type and model, keeps the upgrade options available
        // among them, and collects their features.
        return XLinkFirmwareUpgradeFeatureOptions.available(DeviceFeatureSets.featuresFor(device.deviceType, device.disModel.value.orEmpty())).map { it.feature }.toSet()
    }

    private fun startUpgrade() {
        val detail = firmwareDetail
        val feature = primaryFeature
        // Missing details or no chosen method won't change on retry, so the retry button is
        // hidden.
        if (detail == null || feature == null) return showFailure(getString(R.string.xlink_firmware_upgrade_missing_info), showRetry = false)
        // Wi-Fi upgrades are handed to their own screen, and this one closes.
        if (feature == XLinkFeature.FIRMWARE_UPGRADE_WIFI) {
            XLinkFirmwareWifiUpgradeActivity.start(this, deviceAddress, detail)
            return finish()
        }
        val file = getFirmwareFile(detail, feature)
        // Records the resolved path on the details object.
        detail.firmwareLocalPath = file.absolutePath
        // A file that exists and has nonzero length is reused as is. A missing or empty file is
        // downloaded to the same path.
        if (file.exists() && file.length() > 0) onFileReady(file) else startDownload(file)
    }

    private fun onFileReady(file: File) {
        // Guards against a completed broadcast for a file that is no longer there.
        if (!file.exists()) return showFailure(getString(R.string.firmware_download_failed))
        when (primaryFeature) {
            XLinkFeature.FIRMWARE_UPGRADE_FILE -> sendFirmwareFileOverXLink(file)
            // Which DFU path runs depends on whether an earlier attempt already set dfuMode.
            XLinkFeature.FIRMWARE_UPGRADE_DFU -> if (dfuMode) scanAndUpgrade(file) else startXLinkDfuUpgrade(file)
            XLinkFeature.FIRMWARE_UPGRADE_PHY -> sendOverPhy(file)
            XLinkFeature.FIRMWARE_UPGRADE_OKRA -> sendOverBle(file)
            // startUpgrade hands Wi-Fi off before reaching here; if this case is hit, it re-enters
            // startUpgrade, which opens the Wi-Fi screen.
            XLinkFeature.FIRMWARE_UPGRADE_WIFI -> startUpgrade()
            else -> showFailure(getString(R.string.xlink_firmware_upgrade_missing_info), showRetry = false)
        }
    }

    private fun startXLinkDfuUpgrade(file: File) {
        val device = getSelriRel() ?: return showFailure(getString(R.string.st_no_avilable_bike_computer))
        showProgress(R.string.dialog_uploading, 0)
        // Set before the transfer starts, so even a failed first attempt sends the retry down the
        // scan path.
        dfuMode = true
        // ErrorCallback can report a message while ota still returns normally, and this Ref
        // carries that message out to the failure text.
        val failure = Ref.ObjectRef<String?>()
        otaJob?.cancel()
        otaJob = lifecycleScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    device.ota(file, object : ProgressCallback { override fun onProgress(progress: Int) = runOnUiThread { showProgress(R.string.dialog_uploading, progress) } },
                        object : ErrorCallback { override fun onError(error: XLinkError) { failure.element = error.message } })
                }
            }
            // Success requires ota to return true. Otherwise the message comes first from a thrown
            // exception, then from the ErrorCallback message, then from a generic string: for
            // example, ota returning false after onError with message "timeout" shows "timeout".
            if (result.getOrNull() == true) showSuccess() else showFailure(result.exceptionOrNull()?.message ?: failure.element ?: getString(R.string.str_sync_failed))
        }
    }

    private fun sendFirmwareFileOverXLink(file: File) {
        val detail = firmwareDetail
        val device = getSelriRel()
        if (detail == null || device == null) return showFailure(getString(R.string.st_no_avilable_bike_computer))
        // A busy device fails at once, before any progress is shown.
        if (device.isBusy) return showFailure(getString(R.string.st_device_is_busy))
        showProgress(R.string.xlink_firmware_file_sending, 0)
        otaJob?.cancel()
        // Runs in the device's coroutine scope instead of lifecycleScope, so it is not tied to the
        // activity's lifecycle; onDestroy cancels it through otaJob.
        otaJob = device.deviceCoroutineScope.launch(Dispatchers.IO) {
            // The target name uses the device's reported model, falling back to the model from the
            // details when the cleaned value is blank, plus the cleaned version; getFirmwareFile
            // derives the local name the same way.
            val target = XLinkFeature.FIRMWARE_UPGRADE_FILE.firmwareFileName(DeviceTextTrimmer.cleanText(device.disModel.value.orEmpty()).ifBlank { DeviceTextTrimmer.cleanText(detail.model) }, DeviceTextTrimmer.cleanText(detail.latest_firmware_version))
            val success = device.sendFile(target, file.absolutePath, object : ProgressCallback { override fun onProgress(progress: Int) = runOnUiThread { showProgress(R.string.xlink_firmware_file_sending, progress) } })
            // Switches back to Main before touching views.
            withContext(Dispatchers.Main) { if (success) showSuccess() else showFailure(getString(R.string.str_sync_failed)) }
        }
    }

    private fun sendOverPhy(file: File) {
        // Only checks that the device is cached, because the uploader takes the display name and
        // address instead of the device object.
        getSelriRel() ?: return showFailure(getString(R.string.st_no_avilable_bike_computer))
        showProgress(R.string.dialog_uploading, 0)
        phyOtaManager?.stop()
        // Stops any previous uploader first. The success, progress and failure callbacks each move
        // to the UI thread, and progress is converted with toInt. A blank failure message is
        // replaced by a generic one on screen, while the snackbar shows the raw message.
        phyOtaManager = PhyOTAManager(this, { runOnUiThread { showSuccess() } }, { progress -> runOnUiThread { showProgress(R.string.dialog_uploading, progress.toInt()) } }, { message -> runOnUiThread { showFailure(message.ifBlank { getString(R.string.str_sync_failed) }); snackLong(message) } }).also {
            it.upload(getDeviceDisplayName(), deviceAddress, file.absolutePath)
        }
    }

    /**
     * Configures the shared OtaTask instance with a fresh proxy, the device address, the MTU and
     * the file path, then starts it. onOtaStarted runs its calls directly on the calling thread,
     * while the other callbacks go through runOnUiThread.
     */
    private fun startOtaUpgrade(file: File, mtu: Int) {
        val proxy = OtaProxyImpl()
        OtaTask.getInstance().setUpProxy(proxy).setUpOtaData(OtaBean(deviceAddress, mtu, file.absolutePath)).setOtaStateChangeListener(object : OtaStatusListener {
            override fun onOtaProgressChanged(progress: Int) = runOnUiThread { showProgress(R.string.dialog_uploading, progress) }
            override fun onOtaStarted() { snack(R.string.message_upgrade_fw_starting); showProgress(R.string.dialog_uploading, 0) }
            override fun onOtaSuccess() = runOnUiThread { sendMessage(R.id.msg_close_device_home); showSuccess() }
            // The task is stopped before the error is shown as "code: message", for example code 3
            // with message "crc" shows "3: crc".
            override fun onOtaFailed(errorCode: Int, errorMessage: String) { OtaTask.getInstance().stopOta(); val message = "$errorCode: $errorMessage"; runOnUiThread { showFailure(message); snackLong(message) } }
        }).startOta()
    }

    private fun sendOverBle(file: File) {
        val device = getSelriRel() ?: return showFailure(getString(R.string.st_no_avilable_bike_computer))
        // The BLE path needs a live connection because the connection's current MTU goes into the
        // OTA data.
        if (!device.isConnected) return showFailure(getString(R.string.st_no_avilable_bike_computer))
        showProgress(R.string.dialog_uploading, 0)
        startOtaUpgrade(file, device.currentMtu)
    }

    private fun scanAndUpgrade(file: File) {
        // The DFU target is searched for at the address that nextBleAddress derives from the
        // normal one.
        val dfuAddress = nextBleAddress(deviceAddress)
        showProgress(R.string.xlink_firmware_dfu_searching, 0)
        scanner?.stop()
        // find waits up to SCAN_TIMEOUT_MS for that address.
        scanner = XLink.newXLinkScanner().also { current ->
            current.find(SCAN_TIMEOUT_MS, dfuAddress, null, object : IXLinkDeviceScanCallback {
                // Scanning stops as soon as the device is found, and the transfer starts on the UI
                // thread with the raw BluetoothDevice.
                override fun onDeviceFound(peripheralDevice: IPeripheralDevice) { scanner?.stop(); runOnUiThread { otaDfuBluetoothDevice(peripheralDevice.rawBluetoothDevice, file) } }
                override fun onDeviceNotFound(address: String?, timestamp: Long?) = runOnUiThread { showFailure(getString(R.string.xlink_firmware_dfu_device_not_found)) }
            })
        }
    }

    /**
     * Uses the same result handling as startXLinkDfuUpgrade, but the update goes to the scanned
     * BluetoothDevice through XLink.ota instead of through the cached device object.
     */
    private fun otaDfuBluetoothDevice(device: BluetoothDevice, file: File) {
        showProgress(R.string.dialog_uploading, 0)
        val failure = Ref.ObjectRef<String?>()
        otaJob?.cancel()
        otaJob = lifecycleScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    XLink.ota(device, file, object : ProgressCallback { override fun onProgress(progress: Int) = runOnUiThread { showProgress(R.string.dialog_uploading, progress) } }, object : ErrorCallback { override fun onError(error: XLinkError) { failure.element = error.message } })
                }
            }
            if (result.getOrNull() == true) showSuccess() else showFailure(result.exceptionOrNull()?.message ?: failure.element ?: getString(R.string.str_sync_failed))
        }
    }

    private fun registerDownloadReceiver() {
        // Does nothing on a second call while the flag is set.
        if (receiverRegistered) return
        val filter = IntentFilter().apply { addAction("im.xingzhe.download_completed"); addAction("im.xingzhe.download_fail"); addAction("im.xingzhe.download_progress") }
        // On API 33 and above, the receiver is registered as not exported, so broadcasts from
        // other apps don't reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(downloadReceiver, filter)
        receiverRegistered = true
    }

    /**
     * Shows the progress panel and hides the failure panel and buttons. Progress is clamped to
     * 0..100, so 120 shows as 100 and -5 as 0.
     */
    private fun showProgress(@StringRes messageResId: Int, progress: Int) {
        // Does nothing when binding is null.
        binding?.apply {
            llPanelProcess.visibility = View.VISIBLE; llUploadFailed.visibility = View.GONE; tvClose.visibility = View.GONE; tvOk.visibility = View.GONE; imgSuccess.visibility = View.GONE
            donutProgress.setShowText(true); donutProgress.setProgress(progress.coerceIn(0, 100)); tvState.setText(messageResId); tvFirmwareName.visibility = View.VISIBLE
        }
    }

    private fun showSuccess() {
        binding?.apply {
            // tvOk gets a listener that also sends the close-device-home message before finishing.
            llPanelProcess.visibility = View.VISIBLE; llUploadFailed.visibility = View.GONE; tvClose.visibility = View.GONE; tvOk.visibility = View.VISIBLE; tvOk.setText(R.string.ok); tvOk.setOnClickListener { sendMessage(R.id.msg_close_device_home); finish() }
            donutProgress.setShowText(false); donutProgress.invalidate(); imgSuccess.visibility = View.VISIBLE; tvState.setText(getSuccessNoticeRes(primaryFeature)); tvFirmwareName.visibility = View.GONE
        }
    }

    /**
     * showRetry only controls visibility. The listener always restarts the whole flow through
     * startUpgrade, which checks the file on disk again.
     */
    private fun showFailure(errorMessage: String, showRetry: Boolean = true) {
        binding?.apply {
            llPanelProcess.visibility = View.GONE; llUploadFailed.visibility = View.VISIBLE; tvClose.visibility = View.VISIBLE; tvOk.visibility = if (showRetry) View.VISIBLE else View.GONE; tvOk.setText(R.string.tips_try_again); tvOk.setOnClickListener { startUpgrade() }
            tvDeviceInfo.text = firmwareDetail?.deviceInfoString.orEmpty(); tvFailedMessage.text = errorMessage; tvFailureNotice.setText(getFailureNoticeRes(primaryFeature))
        }
    }

    @StringRes
    private fun getFailureNoticeRes(feature: XLinkFeature?) = when (feature) {
        XLinkFeature.FIRMWARE_UPGRADE_FILE -> R.string.xlink_firmware_file_failure_notice
        XLinkFeature.FIRMWARE_UPGRADE_DFU -> R.string.xlink_firmware_dfu_failure_notice
        XLinkFeature.FIRMWARE_UPGRADE_PHY -> R.string.xlink_firmware_phy_failure_notice
        XLinkFeature.FIRMWARE_UPGRADE_OKRA -> R.string.xlink_firmware_okra_failure_notice
        else -> R.string.xlink_firmware_file_failure_notice
    }

    @StringRes
    private fun getSuccessNoticeRes(feature: XLinkFeature?) = if (feature == XLinkFeature.FIRMWARE_UPGRADE_FILE) R.string.xlink_firmware_file_sent else R.string.update_completed

    /**
     * Looks the device up in the XLink cache by address on every call, and returns null when no
     * cached entry exists.
     */
    private fun getSelriRel(): IXLinkSelriRelDevice? =
        XLink.getDeviceManager().getDeviceCache(deviceAddress)?.asSelriRel()

    /**
     * Prefers the cached device's cleaned name, then the cleaned model from the details, then an
     * empty string.
     */
    private fun getDeviceDisplayName(): String =
        getSelriRel()?.name?.let { DeviceTextTrimmer.cleanText(it) }
            ?: firmwareDetail?.model?.let { DeviceTextTrimmer.cleanText(it) }
            ?: ""

    private fun getFirmwareFile(detail: FirmwareDetailEntity, feature: XLinkFeature): File {
        val device = getSelriRel()
        val model = DeviceTextTrimmer.cleanText(device?.disModel?.value.orEmpty()).ifBlank { DeviceTextTrimmer.cleanText(detail.model) }
        val fileName = feature.firmwareFileName(model, DeviceTextTrimmer.cleanText(detail.latest_firmware_version))
        // For the file-upgrade method, the file goes to the device's own save path. Any other
        // method, or a missing device, uses the external temp directory.
        return if (feature == XLinkFeature.FIRMWARE_UPGRADE_FILE && device != null) device.getFileSavePath(fileName) else File(FileUtils2.buildExternalDirectoryPath("temp") + File.separator + fileName)
    }

    private fun startDownload(file: File) {
        // Without details, nothing is downloaded and no state changes.
        val detail = firmwareDetail ?: return
        // Creates the parent directories so the download can write to the path.
        file.parentFile?.mkdirs()
        downloadFile = file
        downloadUrl = detail.latest_firmware_url
        showProgress(R.string.firmware_downloading, 0)
        DownloadService.download(this, downloadUrl, file.absolutePath, false)
    }

    companion object {
        /**
         * Equals two minutes.
         */
        private const val SCAN_TIMEOUT_MS = 120_000L

        /**
         * When features is omitted, the activity works them out from the cached device.
         */
        fun start(context: Context, deviceAddress: String, firmwareDetailEntity: FirmwareDetailEntity, features: Set<XLinkFeature>? = null) {
            context.startActivity(Intent(context, XLinkFirmwareTransferUpgradeActivity::class.java).apply {
                putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                putExtra("im.xingzhe.xlink.home.selrirel.firmware.EXTRA_FIRMWARE_DETAIL", firmwareDetailEntity)
                if (features != null) putXLinkFirmwareFeaturesExtra(features)
            })
        }
    }
}
