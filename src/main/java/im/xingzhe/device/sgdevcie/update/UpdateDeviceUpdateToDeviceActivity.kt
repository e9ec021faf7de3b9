/*
 * Uploads a firmware file to a Bluetooth device and shows the progress, success or failure of that
 * upload on one screen. initView reads the device name, address and firmware entity from the
 * launching intent and picks a route by the device name: PhyOTAManager for "cbl" names, OtaTask
 * for "xlens" or "ilens" names, and a DFU route for all other names. Each route reports through
 * the same three kinds of callback: a progress value for the donut, a success that shows the
 * completed state, and a failure that shows the fail panel with close and often retry buttons.
 * View changes made from callbacks are posted through runOnMainThread. The fields address,
 * deviceName and firmwareDetailEntity are filled once in initView and then read by every route;
 * isOnDfuUpdateMode links the DFU upload to goError.
 */
package im.xingzhe.device.sgdevcie.update

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import com.garnefen.ota.OtaTask
import com.garnefen.ota.bean.OtaBean
import com.garnefen.ota.interfaces.BleNotifyResponseProxy
import com.garnefen.ota.interfaces.BleRequestResponseProxy
import com.garnefen.ota.interfaces.OtaProxy
import com.garnefen.ota.interfaces.OtaStatusListener
import com.garnefen.ota.library.connect.response.BleNotifyResponse
import im.xingzhe.R
import im.xingzhe.databinding.ActivityUpdateDeviceUpdateToDeviceBinding
import im.xingzhe.device.sgdevcie.utils.BleCompatScannerUtil
import im.xingzhe.device.sgdevcie.utils.BleManagerDFUUtils
import im.xingzhe.device.sgdevcie.utils.DFUUploadManager
import im.xingzhe.device.sgdevcie.utils.PhyOTAManager
import im.xingzhe.device.sgdevcie.utils.XossDFUUtils
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.ble.dfu.DfuService
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import java.util.Locale
import java.util.UUID

/**
 * Launched through start(), which writes the three extras that initView reads. Without a firmware
 * entity, the cbl and DFU routes do nothing after their first step, and the glasses route shows
 * its error screen.
 */
class UpdateDeviceUpdateToDeviceActivity : BaseDBActivity<ActivityUpdateDeviceUpdateToDeviceBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_update_device_update_to_device

    val viewModel: FirmwareUpdateViewModel by viewModelWithScope<FirmwareUpdateViewModel>("SCOPE_FIRM_WARE_UPDATE")

    /**
     * Address from EXTRA_DEVICE_ADDRESS, or empty when the extra is missing. The DFU route may
     * upload to a different address returned by enterDfu. That new address is passed as an
     * argument and is never stored here.
     */
    var address: String = ""

    /**
     * Matched case-insensitively in initView to choose the route. uploadToDevice also checks it
     * for "dfu".
     */
    var deviceName: String = ""

    /**
     * Set to true by the first goDFUUpload call and never reset. Once it is true, goError does
     * nothing, so a late failure from a scan or from enterDfu cannot cover the DFU upload screen.
     */
    var isOnDfuUpdateMode = false
    var isXlensOta = false
    /**
     * Null when the intent has no firmware extra. Every route takes firmwareLocalPath from this
     * entity.
     */
    var firmwareDetailEntity: FirmwareDetailEntity? = null

    /**
     * Built lazily as a single instance, so the register and unregister calls both receive the
     * same listener object. It reacts only to events for the current address.
     */
    val connectionListenerForXlens by lazy {
        ConnectionListener { device, newState, errorCode ->
            // State 4: the glasses disconnected while the OTA was running
            if (newState == 4 && device?.address == address) {
                Log.e("DISCONNECT", "disconnected occur")
                // Stops the OTA task before the error screen is shown. xlensGoError then calls
                // stopOta again on the main thread.
                OtaTask.getInstance().stopOta()
                xlensGoError()
            }
        }
    }

    companion object {

        /**
         * The firmware entity must be Serializable, because initView reads it back with
         * getSerializableExtra.
         */
        fun start(
            context: Context, deviceName: String, address: String,
            firmwareDetailEntity: FirmwareDetailEntity
        ) {
            val intent = Intent().apply {
                putExtra("EXTRA_DEVICE_ADDRESS", address)
                putExtra("EXTRA_DEVICE_NAME", deviceName)
                putExtra("EXTRA_DEVICE_FIRMWARE_BEAN", firmwareDetailEntity)
                setClass(context, UpdateDeviceUpdateToDeviceActivity::class.java)
            }
            context.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // Back navigation is ignored on this screen
    }

    /**
     * Final step of the DFU route. It hides the loading dialog and builds a DFUUploadManager with
     * three callbacks, in this order: success, progress and failure. It then uploads
     * firmwareLocalPath to the given address, which is the post-enterDfu address when the device
     * had to be switched first. If there is no firmware entity, only the flag and the dialog
     * change.
     */
    private fun goDFUUpload(deviceName: String, address: String) {
        // Set before the upload starts, so goError calls from scanners or enterDfu callbacks that
        // are still pending are ignored from this point on.
        isOnDfuUpdateMode = true
        dismissLoadingDialog()
        firmwareDetailEntity?.let {
            val dfuUploadManager =
                DFUUploadManager(context, DfuService::class.java, {
                    // On success, the donut text is hidden and the check image is shown. OK both
                    // finishes the screen and sends msg_close_device_home.
                    runOnMainThread {
                        binding?.apply {
                            llProgress.visibility = View.VISIBLE
                            llUploadFail.visibility = View.GONE
                            tvUploadTips.visibility = View.GONE
                            donutProgress.isShowText = false
                            donutProgress.invalidate()
                            imgSuccess.visibility = View.VISIBLE
                            tvProgressTitle.text = getString(R.string.update_completed)
                            tvFirmwareVersion.visibility = View.GONE
                            tvOperate.text = getString(R.string.ok)
                            tvOperate.visibility = View.VISIBLE
                            tvOperate.setOnClickListener {
                                finish()
                                sendMessage(R.id.msg_close_device_home)
                            }
                        }
                    }
                }, {
                    // it is the value handed to setProgress. The progress panel is made visible
                    // again because a retry starts from the fail panel.
                    runOnMainThread {
                        binding?.apply {
                            llProgress.visibility = View.VISIBLE
                            llUploadFail.visibility = View.GONE
                            donutProgress.setProgress(it)
                        }
                    }
                }, {
                    // it is the failure message shown with snackLong.
                    runOnMainThread {
                        binding?.apply {
                            llUploadFail.visibility = View.VISIBLE
                            llProgress.visibility = View.GONE
                            tvClose.visibility = View.VISIBLE
                            tvClose.setOnClickListener {
                                finish()
                            }
                            tvOperate.visibility = View.VISIBLE
                            tvOperate.text = getString(R.string.tips_try_again)
                            // Retry creates a new DFUUploadManager for the same name and address.
                            // The button hides itself after starting, so it cannot be tapped
                            // twice.
                            tvOperate.setOnClickListener {
                                goDFUUpload(deviceName, address)
                                tvOperate.visibility = View.GONE
                            }
                        }
                        snackLong(it)
                    }
                })

            dfuUploadManager.upload(
                deviceName,
                address,
                it.firmwareLocalPath
            )
        }
    }

    /**
     * Failure screen for the steps before a DFU upload, such as enterDfu or the scan for the new
     * address. It offers only Close, with no retry.
     */
    private fun goError() {
        runOnMainThread {
            if (!isOnDfuUpdateMode) {
                dismissLoadingDialog()
                binding?.apply {
                    llUploadFail.visibility = View.VISIBLE
                    llProgress.visibility = View.GONE
                    tvClose.visibility = View.VISIBLE
                    tvClose.setOnClickListener {
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Only uploadToXlens registers this listener, and it does so on every run, retries included.
     * onOtaSuccess and onDestroy remove it.
     */
    private fun registerConnectionListenerForXlens() {
        DeviceHelper.registerConnectionStateListener(connectionListenerForXlens)
    }


    private fun unregisterConnectionListenerForXlens() {
        DeviceHelper.unregisterConnectionStateListener(connectionListenerForXlens)
    }

    /**
     * Shows the loading dialog, which goDFUUpload or goError later dismisses. There are three
     * cases. If the name already contains "dfu", the upload starts at once. If the device is
     * connected, XossDFUUtils.enterDfu is used. Otherwise BleManagerDFUUtils.enterDfu is used.
     * Both enterDfu paths scan for the address they return before uploading.
     */
    private fun uploadToDevice() {
        showLoadingDialog(R.string.loading, true)
        firmwareDetailEntity?.let {
            // For example, " Xoss_DFU " lowercases and trims to "xoss_dfu", which contains "dfu",
            // so the upload goes straight to the current address.
            if (deviceName.lowercase(Locale.ROOT).trim().contains("dfu")) {
                goDFUUpload(deviceName, address)
            } else if (DeviceHelper.isConnected(address)) {
                XossDFUUtils.enterDfu(this, address, deviceName, { newAddress ->
                    BleCompatScannerUtil(newAddress, 120000L, {
                        goDFUUpload(deviceName, newAddress)
                    }, {
                        goError()
                    }).scan()
                }, {
                    goError()
                })
            } else {
                BleManagerDFUUtils.enterDfu(address, { newAddress ->
                    BleCompatScannerUtil(newAddress, 120000L, {
                        goDFUUpload(deviceName, newAddress)
                    }, {
                        goError()
                    }).scan()
                }, {
                    goError()
                })
            }

        }
    }

    /**
     * Sends msg_close_device_home before the upload starts, and sends it again on success. This
     * route shows no loading dialog and does not touch isOnDfuUpdateMode. The callbacks come in
     * the order success, progress, failure, as in goDFUUpload.
     */
    private fun uploadToPhyDevice() {
        firmwareDetailEntity?.let {
            sendMessage(R.id.msg_close_device_home)
            PhyOTAManager(
                this@UpdateDeviceUpdateToDeviceActivity, {
                    runOnMainThread {
                        sendMessage(R.id.msg_close_device_home)
                        binding?.apply {
                            llProgress.visibility = View.VISIBLE
                            llUploadFail.visibility = View.GONE
                            tvUploadTips.visibility = View.GONE
                            donutProgress.isShowText = false
                            donutProgress.invalidate()
                            imgSuccess.visibility = View.VISIBLE
                            tvProgressTitle.text = getString(R.string.update_completed)
                            tvFirmwareVersion.visibility = View.GONE
                            tvOperate.text = getString(R.string.ok)
                            tvOperate.visibility = View.VISIBLE
                            tvOperate.setOnClickListener {
                                finish()
                            }
                        }
                    }

                }, {
                    runOnMainThread {
                        binding?.apply {
                            llProgress.visibility = View.VISIBLE
                            llUploadFail.visibility = View.GONE
                            donutProgress.setProgress(it)
                        }
                    }

                }, {
                    runOnMainThread {
                        binding?.apply {
                            llUploadFail.visibility = View.VISIBLE
                            llProgress.visibility = View.GONE
                            tvClose.visibility = View.VISIBLE
                            tvClose.setOnClickListener {
                                finish()
                            }
                            tvOperate.visibility = View.VISIBLE
                            tvOperate.text = getString(R.string.tips_try_again)
                            tvOperate.setOnClickListener {
                                uploadToPhyDevice()
                                tvOperate.visibility = View.GONE
                            }
                        }
                        snackLong(it)
                    }
                }).upload(
                deviceName, address, it.firmwareLocalPath
            )
        }
    }

    /**
     * The glasses route. When the device is connected, it builds an OtaBean from the address, the
     * MTU value taken from the glasses controller and the firmware path. It then connects through
     * XlensClientManager, passes OtaTask a proxy that forwards its BLE calls to that client, and
     * starts the OTA. When the device is not connected, it scans for the same address and calls
     * itself again once the device is found.
     */
    private fun uploadToXlens() {
        if (DeviceHelper.isConnected(address)) {
            val xlensDeviceController = DeviceFacade.getGlassDeviceController(address)
            // bean is null only when there is no firmware entity, and that case goes straight to
            // the error screen.
            val bean = firmwareDetailEntity?.let {
                OtaBean(
                    address, xlensDeviceController.getmtuExchanged(), it.firmwareLocalPath
                )
            }
            if (bean != null) {
                // The result of connect is only logged. The OTA is set up right after this call,
                // without waiting for that result.
                XlensClientManager.INSTANCE.client?.connect(address) { code, profile ->
                    Log.d("xlens", "connect device onResponse result $code: ")
                }
                // Turns the OTA library's string UUIDs into java.util.UUID with UUID.fromString,
                // which throws IllegalArgumentException on a malformed string. Because every call
                // uses ?., a null client makes each call a no-op, and the given proxy then never
                // gets a response.
                val otaProxy = object : OtaProxy {
                    override fun clearRequest(mac: String) {
                        XlensClientManager.INSTANCE.client?.clearRequest(mac, 0)
                    }

                    override fun notify(
                        mac: String,
                        serviceUUID: String,
                        chrUUID: String,
                        proxy: BleNotifyResponseProxy
                    ) {
                        XlensClientManager.INSTANCE.client?.notify(
                            mac,
                            UUID.fromString(serviceUUID),
                            UUID.fromString(chrUUID),
                            object : BleNotifyResponse {
                                override fun onNotify(
                                    service: UUID?, characteristic: UUID?, value: ByteArray?
                                ) {
                                    // A null service or characteristic UUID reaches the proxy as
                                    // the string "null", because Kotlin's toString on a nullable
                                    // receiver returns that text.
                                    proxy.onNotify(
                                        service.toString(), characteristic.toString(), value
                                    )
                                }

                                override fun onResponse(code: Int) {
                                    proxy.onResponse(code)
                                }
                            })
                    }

                    override fun unnotify(
                        mac: String,
                        serviceUUID: String,
                        chrUUID: String,
                        proxy: BleRequestResponseProxy
                    ) {
                        XlensClientManager.INSTANCE.client?.unnotify(
                            mac, UUID.fromString(serviceUUID), UUID.fromString(chrUUID)
                        ) { code -> proxy.onResponse(code) }
                    }

                    override fun write(
                        mac: String,
                        data: ByteArray,
                        serviceUUId: String,
                        chrUUId: String,
                        rspProxy: BleRequestResponseProxy
                    ) {
                        // All three branches forward the code unchanged, so 0, -1 and any other
                        // code reach rspProxy as they arrive. writeNoRsp below behaves the same
                        // way.
                        XlensClientManager.INSTANCE.client?.write(
                            mac, UUID.fromString(serviceUUId), UUID.fromString(chrUUId), data
                        ) { code ->
                            when (code) {
                                0 -> {
                                    rspProxy.onResponse(0)
                                }

                                -1 -> {
                                    rspProxy.onResponse(-1)
                                }

                                else -> {
                                    rspProxy.onResponse(code)
                                }
                            }

                        }
                    }

                    override fun writeNoRsp(
                        mac: String,
                        data: ByteArray,
                        serviceUUId: String,
                        chrUUId: String,
                        rspProxy: BleRequestResponseProxy
                    ) {
                        XlensClientManager.INSTANCE.client?.writeNoRsp(
                            mac, UUID.fromString(serviceUUId), UUID.fromString(chrUUId), data
                        ) { code ->
                            when (code) {
                                0 -> {
                                    rspProxy.onResponse(0)
                                }

                                -1 -> {
                                    rspProxy.onResponse(-1)
                                }

                                else -> {
                                    rspProxy.onResponse(code)
                                }
                            }
                        }
                    }

                }
                // The proxy, the data and the listener are set in this order on the shared OtaTask
                // instance, and startOta comes last.
                OtaTask.getInstance().setUpProxy(otaProxy).setUpOtaData(bean)
                    .setOtaStateChangeListener(object : OtaStatusListener {
                        override fun onOtaFailed(errorCode: Int, errorMessage: String) {
                            // xlensGoError shows the retry screen and stops the task. The snack
                            // shows the library's code and message together.
                            xlensGoError()
                            snackLong("errorCode : $errorCode & $errorMessage")
                        }

                        override fun onOtaProgressChanged(progress: Int) {
                            runOnMainThread {
                                binding?.apply {
                                    llProgress.visibility = View.VISIBLE
                                    llUploadFail.visibility = View.GONE
                                    donutProgress.setProgress(progress)

                                }
                            }
                        }

                        override fun onOtaStarted() {
                            // Sets the title to the uploading text once the OTA library reports
                            // that the transfer has started.
                            snack(R.string.message_upgrade_fw_starting)
                            binding?.apply {
                                tvProgressTitle.text = getString(R.string.dialog_uploading)
                            }
                        }

                        override fun onOtaSuccess() {
                            // Removed first, so that a later disconnect of this address no longer
                            // triggers xlensGoError and replaces the success screen.
                            unregisterConnectionListenerForXlens()
                            runOnMainThread {
                                sendMessage(R.id.msg_close_device_home)
                                binding?.apply {
                                    llProgress.visibility = View.VISIBLE
                                    llUploadFail.visibility = View.GONE
                                    tvUploadTips.visibility = View.GONE
                                    donutProgress.isShowText = false
                                    donutProgress.invalidate()
                                    imgSuccess.visibility = View.VISIBLE
                                    tvProgressTitle.text = getString(R.string.update_completed)
                                    tvFirmwareVersion.visibility = View.GONE
                                    tvOperate.text = getString(R.string.ok)
                                    tvOperate.visibility = View.VISIBLE
                                    tvOperate.setOnClickListener {
                                        finish()
                                    }
                                }
                            }
                        }
                    }).startOta()
            } else {
                xlensGoError()
            }
            // Registered whenever the device was connected, including right after the bean-null
            // error. A mid-update disconnect is then caught by connectionListenerForXlens.
            registerConnectionListenerForXlens()
        } else {
            // The scanner's first callback reruns this method, which now takes the connected
            // branch if the device is reported as connected. Its second callback shows the error
            // screen.
            BleCompatScannerUtil(address, 120000L, {
                uploadToXlens()
            }, {
                xlensGoError()
            }).scan()
        }
    }

    /**
     * Error screen for the glasses route. It hides the connecting panel, resets the title and
     * offers Close and a retry that reruns uploadToXlens. It is reached from OTA failure, from a
     * disconnect, from a failed scan and from a missing bean.
     */
    private fun xlensGoError() {
        runOnMainThread {
            binding?.apply {
                llConnecting.visibility = View.GONE
                tvUploadTitle.setText(R.string.update_the_device_to_click)
                llUploadFail.visibility = View.VISIBLE
                llProgress.visibility = View.GONE
                tvClose.visibility = View.VISIBLE
                tvClose.setOnClickListener {
                    finish()
                }
                tvOperate.visibility = View.VISIBLE
                tvOperate.text = getString(R.string.tips_try_again)
                tvOperate.setOnClickListener {
                    uploadToXlens()
                    tvOperate.visibility = View.GONE
                }
            }
            OtaTask.getInstance().stopOta()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the disconnect listener, so it stops reacting once the screen is gone.
        unregisterConnectionListenerForXlens()
    }

    /**
     * DeviceConnectionCoordinator.pauseFor(this) runs before the intent is read and before any
     * route starts. Because the route checks run in order, a name such as "CBL-xlens" takes the
     * cbl route. "XLens-2" matches "xlens" ignoring case and takes the glasses route. Any other
     * name, such as "Xoss G", takes uploadToDevice.
     */
    override fun initView(binding: ActivityUpdateDeviceUpdateToDeviceBinding) {
        DeviceConnectionCoordinator.pauseFor(this)
        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME") ?: ""
        address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
        // The nullable cast yields null when the extra is missing, and throws ClassCastException
        // when the extra holds another type.
        firmwareDetailEntity =
            intent.getSerializableExtra("EXTRA_DEVICE_FIRMWARE_BEAN") as FirmwareDetailEntity?
        binding.tvDeviceInfo.text = firmwareDetailEntity?.deviceInfoString
        binding.tvContactTips.text = getString(R.string.if_you_have_any_questions_please_send_the_screenshot_to_s)
        binding.tvFirmwareVersion.text = firmwareDetailEntity?.latest_firmware_version
        if (deviceName.contains("cbl", true)) {
            uploadToPhyDevice()
        } else if (deviceName.contains("xlens", true) || deviceName.contains("ilens", true)) {
            isXlensOta = true
            uploadToXlens()
        } else {
            uploadToDevice()
        }
    }
}
