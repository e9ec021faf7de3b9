/*
 * Shows a firmware download screen and hands a ready firmware file to the device update screen.
 * initView registers a receiver for the download broadcasts, reads the device name, address and
 * firmware entity from the intent, and calls loadFirmware. loadFirmware reuses a matching file
 * already in the temp directory, or starts DownloadService and records the URL in tempDownloadUrl.
 * The receiver acts only on broadcasts whose URI equals tempDownloadUrl: progress updates the
 * donut view, failure shows a retry panel, and completion calls goUpdate. goUpdate stores the
 * local path on the entity, opens UpdateDeviceUpdateToDeviceActivity and finishes this screen.
 */
package im.xingzhe.device.sgdevcie.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.device.features.firmwareFileName
import im.xingzhe.R
import im.xingzhe.databinding.ActivityUpdateDeviceDownloadBinding
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.service.DownloadService
import im.xingzhe.util.FileUtils2
import im.xingzhe.xlink.device.ability.XLinkFeature
import java.io.File

class UpdateDeviceDownloadActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_update_device_download
) : BaseDBActivity<ActivityUpdateDeviceDownloadBinding>() {

    /**
     * Set once in initView from the intent extra; null if the extra is missing, and then
     * loadFirmware and goUpdate do nothing.
     */
    var firmwareDetailEntity: FirmwareDetailEntity? = null
    var deviceName: String = ""
    var address: String = ""
    /**
     * Stays empty until the first download starts; the receiver compares each broadcast URI
     * against it.
     */
    var tempDownloadUrl: String = ""
    private fun loadFirmware() {
        firmwareDetailEntity ?: return
        // The device name picks the upgrade type, ignoring case: "CBL-1" gives PHY, "iLens" or
        // "XLENS" gives OKRA, and any other name gives DFU.
        val firmwareUpgradeType = when {
            deviceName.contains("cbl", true) -> XLinkFeature.FIRMWARE_UPGRADE_PHY
            deviceName.contains("xlens", true) || deviceName.contains("ilens", true) -> XLinkFeature.FIRMWARE_UPGRADE_OKRA
            else -> XLinkFeature.FIRMWARE_UPGRADE_DFU
        }
        // Model and version are passed through cleanFirmwareText first, which removes NUL padding
        // and surrounding whitespace.
        val fileNameTemp = firmwareUpgradeType.firmwareFileName(
            firmwareDetailEntity!!.model.cleanFirmwareText(),
            firmwareDetailEntity!!.latest_firmware_version.cleanFirmwareText(),
        )
        // The file sits in the external "temp" directory, so a file from an earlier download of
        // the same model and version is found here.
        val file = File("${FileUtils2.buildExternalDirectoryPath("temp")}${File.separator}$fileNameTemp")
        if (file.exists()) {
            goUpdate(file.absolutePath)
        } else {
            // The path is set before the download so DownloadService writes to the same file this
            // check looks for next time.
            firmwareDetailEntity!!.firmwareLocalPath = file.absolutePath
            goDownload(firmwareDetailEntity!!)
        }

    }

    private fun goDownload(entity: FirmwareDetailEntity) {
        DownloadService.download(
            this,
            entity.latest_firmware_url,
            entity.firmwareLocalPath,
            false
        )
        // Set after the download request, so broadcasts from this request pass the URI check in
        // the receiver.
        tempDownloadUrl = entity.latest_firmware_url
        showDownloadingProgress(0)
    }

    /**
     * Registered in initView before loadFirmware runs and unregistered in onDestroy.
     */
    var broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            val action: String = intent.action ?: return
            when (action) {
                "im.xingzhe.download_progress" -> {
                    val uri: String? = intent.getStringExtra("im.xingzhe.uri")
                    val progress: Int = intent.getIntExtra("im.xingzhe.progress", 0)
                    if (uri == tempDownloadUrl) {
                        showDownloadingProgress(progress)
                    }
                }

                "im.xingzhe.download_completed" -> {
                    val uri: String? = intent.getStringExtra("im.xingzhe.uri")
                    //本地路径
                    val outputPath: String = intent.getStringExtra("im.xingzhe.output_path") ?: ""
                    if (uri == tempDownloadUrl) {
                        goUpdate(outputPath)
                    }
                }

                "im.xingzhe.download_fail" -> {
                    val uri: String? = intent.getStringExtra("im.xingzhe.uri")
                    if (uri == tempDownloadUrl) {
                        showDownloadFailed()
                    }
                }
            }
        }
    }

    private fun showDownloadFailed() {
        // Returns without changing anything when no binding is available.
        val binding = this.binding ?: return
        binding.llDownloadFailed.visibility = View.VISIBLE
        binding.tvTryAgain.visibility = View.VISIBLE
        binding.llPanelProcess.visibility = View.GONE
        binding.tvDeviceInfo.text = firmwareDetailEntity?.deviceInfoString
        binding.tvTryAgain.setOnClickListener {
            // Retrying runs the whole lookup again, so a file that now exists goes straight to the
            // update screen without a new download.
            loadFirmware()
        }
    }

    private fun showDownloadingProgress(progress: Int) {
        val binding = this.binding ?: return
        binding.llDownloadFailed.visibility = View.GONE
        binding.tvTryAgain.visibility = View.GONE
        binding.llPanelProcess.visibility = View.VISIBLE
        binding.donutProgress.setProgress(progress)
    }

    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityUpdateDeviceDownloadBinding) {
        DeviceConnectionCoordinator.pauseFor(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("im.xingzhe.download_completed")
        intentFilter.addAction("im.xingzhe.download_fail")
        intentFilter.addAction("im.xingzhe.download_progress")
        // Both branches register the receiver as not exported, so broadcasts from other apps
        // cannot reach it; API 33 and above use the platform overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        else
            ContextCompat.registerReceiver(
                this,
                broadcastReceiver,
                intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        // These keys match the extras written by start.
        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME") ?: ""
        address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
        firmwareDetailEntity = intent.getSerializableExtra("EXTRA_DEVICE_FIRMWARE_BEAN") as FirmwareDetailEntity?
        loadFirmware()
    }

    fun goUpdate(path: String) {
        firmwareDetailEntity ?: return
        firmwareDetailEntity!!.firmwareLocalPath = path
        UpdateDeviceUpdateToDeviceActivity.start(this, deviceName, address, firmwareDetailEntity!!)
        // Finishing removes this screen from the back stack once the update screen is open.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Any exception thrown while unregistering is caught and ignored.
            unregisterReceiver(broadcastReceiver)
        } catch (e: Exception) {
        }
    }


    companion object {
        /**
         * Puts the address, name and firmware entity into the intent that initView reads.
         */
        fun start(
            context: Context,
            deviceName: String,
            address: String,
            firmwareDetailEntity: FirmwareDetailEntity
        ) {
            val intent = Intent(context, UpdateDeviceDownloadActivity::class.java)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", address)
            intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
            intent.putExtra("EXTRA_DEVICE_FIRMWARE_BEAN", firmwareDetailEntity)
            context.startActivity(intent)
        }
    }

}
