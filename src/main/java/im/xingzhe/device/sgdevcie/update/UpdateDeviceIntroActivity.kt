/*
 * Reads a device's identity (model, serial, hardware and firmware version) over BLE, shows it,
 * asks the view model whether newer firmware exists and lets the user open the download screen.
 * initView takes the address and name from the extras set by start, creates the XossDisReader and
 * calls load. load picks a reader from the name and the connection state, then passes the values
 * it reads to a firmware request. Results arrive through LiveData observers registered in
 * initView, and request failures go to showLoadError, whose retry button calls load again.
 */
package im.xingzhe.device.sgdevcie.update

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import im.xingzhe.R
import im.xingzhe.databinding.ActivityUpdateDeviceIntroBinding
import im.xingzhe.device.sgdevcie.utils.BleManagerDisReader
import im.xingzhe.device.sgdevcie.utils.XossDisReader
import im.xingzhe.devices.connection.DeviceConnectionCoordinator
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.model.firmware.FirmwareDetailEntity
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope

/**
 * Because the only constructor parameter has a default, Kotlin also emits a no-argument
 * constructor, which the platform needs to create the activity; getLayoutId returns this value.
 */
class UpdateDeviceIntroActivity(
    private val layoutId : Int = R.layout.activity_update_device_intro
) : BaseDBActivity<ActivityUpdateDeviceIntroBinding>() {

    /**
     * Assigned in initView just before the first load, because both load's connected-device path
     * and onDestroy use it.
     */
    lateinit var xossDisReader : XossDisReader

    /**
     * The five *Last fields cache the last values accepted from xossDisReader; they filter
     * repeated identical callbacks and feed the test-firmware request in initView, which runs only
     * when all five are non-null.
     */
    var manufactureLast : String? = null
    var firmwareVersionLast : String? = null
    var hardwareVersionLast : String? = null
    var modelLast : String? = null
    var serialLast : String? = null


    /**
     * Firmware requests on this view model report failure through their callbacks; successful
     * results are observed through its LiveData in initView.
     */
    val viewModel : FirmwareUpdateViewModel by viewModelWithScope("SCOPE_FIRM_WARE_UPDATE")
    /**
     * Filled from the intent in initView, or empty when the extra is missing; reused by retry and
     * by the download screen.
     */
    var address : String = ""
    var deviceName : String = ""
    /**
     * Set when load sees "dfu" in the name; it stops the release observer from asking for test
     * firmware.
     */
    private var isDfuState: Boolean = false

    /**
     * Set when the read firmware version ends with a letter, and it makes showLoadResult offer the
     * release firmware even when the server reports need_update as false.
     */
    private var isTestFirmware: Boolean = false

    companion object {
        /**
         * The extra keys written here must match the ones initView reads back.
         */
        fun start(
            context: Context,
            address : String,
            deviceName: String
        ) {
            val intent = Intent(context, UpdateDeviceIntroActivity::class.java)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", address)
            intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = layoutId

    /**
     * 判断字符串的最后一个字符是否是字母
     */
    fun isEndingWithLetter(s: String): Boolean {
        // For "1.2.3b" this returns true, for "1.2.3" false, and for "" false without calling
        // last(), which throws on an empty string.
        return s.isNotEmpty() && s.last().isLetter()
    }

    /**
     * Shows the loading dialog, which is later dismissed by showLoadError, by showLoadResult or by
     * the m1b early return. A name containing "dfu" (trimmed, any case) goes to
     * BleManagerDisReader and requestFirmwareForDFUDevice. Otherwise a connected device goes to
     * xossDisReader and any other device to BleManagerDisReader, both using
     * requestFirmwareForNormalDevice.
     */
    @SuppressLint("SetTextI18n")
    fun load(address : String, deviceName: String) {
        showLoadingDialog(R.string.loading, true)
        binding?.tvDeviceInfo?.text = deviceName
        if (deviceName.lowercase().trim().contains("dfu")) {
            isDfuState = true
            binding?.flTestFirmware?.visibility = View.GONE
            BleManagerDisReader(context).read(address) { manufacture, firmwareVersion, hardwareVersion, model, serial ->
                binding?.let { dataBinding ->
                    runOnMainThread {
                        dataBinding.tvDeviceInfo.text =
                            deviceName + " " + "\n " + getString(R.string.st_model) + ": " +
                                    model + " " + getString(R.string.st_serial_number) + ": " +
                                    serial + " " + "\n " + getString(R.string.hardware_version) + ": " +
                                    hardwareVersion + " " + getString(R.string.st_firmware_version) + ": " + firmwareVersion
                    }
                }

                // For "dfu_g" names the full request needs manufacture, firmware, hardware and
                // serial but not model, so a name like "DFU_G1" with an empty model still sends
                // the detailed request.
                if(deviceName.lowercase().trim().contains("dfu_g") ) {
                    if(manufacture.isNotEmpty() && firmwareVersion.isNotEmpty() && hardwareVersion.isNotEmpty() && serial.isNotEmpty()) {
                        viewModel.requestFirmwareForDFUDevice(model,serial,manufacture,firmwareVersion,hardwareVersion,deviceName) { _, _ ->
                            showLoadError() // just show error,no need to use code and message
                        }
                    } else {
                        // Fallback that sends only the name when any required field is empty.
                        viewModel.requestFirmwareForDFUDevice(deviceName) { _, _ ->
                            showLoadError() // just show error,no need to use code and message
                        }
                    }
                } else {
                    // Other DFU names need all five fields, model included, for the detailed
                    // request.
                    if(manufacture.isNotEmpty() && firmwareVersion.isNotEmpty() &&hardwareVersion.isNotEmpty() && model.isNotEmpty() && serial.isNotEmpty()) {
                        viewModel.requestFirmwareForDFUDevice(model,serial,manufacture,firmwareVersion,hardwareVersion,deviceName) { _, _ ->
                            showLoadError() // just show error,no need to use code and message
                        }
                    } else {
                        viewModel.requestFirmwareForDFUDevice(deviceName) { _, _ ->
                            showLoadError() // just show error,no need to use code and message
                        }
                    }
                }
            }
        } else {
            // A connected device is read through the shared xossDisReader; otherwise a new
            // BleManagerDisReader is created for each call.
            if (DeviceHelper.isConnected(address)) {
                xossDisReader.read(address) { manufacture, firmwareVersion, hardwareVersion, model, serial ->
                    // check if the among last data changed,if not,do nothing,
                    // if changed, update to the local cache adn update the ui
                    if(manufactureLast != manufacture || firmwareVersionLast != firmwareVersion || hardwareVersionLast != hardwareVersion || modelLast != model || serialLast != serial) {
                        // On the first callback all cached fields are null, so any values pass; a
                        // later callback with identical values only logs.
                        manufactureLast = manufacture
                        firmwareVersionLast = firmwareVersion
                        hardwareVersionLast = hardwareVersion
                        modelLast = model
                        serialLast = serial

                        // 判断是否是测试版
                        if (isEndingWithLetter(firmwareVersion)) {
                            // For example, "2.0.1b" marks the device as running test firmware.
                            // Nothing shown here clears the flag.
                            isTestFirmware = true
                        }



                        binding?.tvDeviceInfo?.text =
                            deviceName + " " + "\n " + getString(R.string.st_model) + ": " +
                                    model + " " + getString(R.string.st_serial_number) + ": " +
                                    serial + " " + "\n " + getString(R.string.hardware_version) + ": " +
                                    hardwareVersion + " " + getString(R.string.st_firmware_version) + ": " + firmwareVersion
                        // M1B 设备不请求固件信息
                        if (deviceName.contains("m1b", true)) {
                            // The match ignores case, so a name containing "M1b" also stops here
                            // with no panel changed.
                            dismissLoadingDialog()
                            // Leaves only the read callback, not load.
                            return@read
                        }
                        viewModel.requestFirmwareForNormalDevice(model,serial,manufacture,firmwareVersion,hardwareVersion) { _, _ ->
                            showLoadError() // just show error,no need to use code and message
                        }
                    } else {
                        Log.d("xossDisReader","reader get the same dis info ,do not call back")
                    }
                }
            } else {
                // This path does not fill the *Last cache or set isTestFirmware, so the
                // test-firmware request in initView runs only if an earlier connected read filled
                // all five fields.
                BleManagerDisReader(context).read(address) { manufacture, firmwareVersion, hardwareVersion, model, serial ->
                    binding?.tvDeviceInfo?.text =
                        deviceName + " " + "\n " + getString(R.string.st_model) + ": " +
                                model + " " + getString(R.string.st_serial_number) + ": " +
                                serial + " " + "\n " + getString(R.string.hardware_version) + ": " +
                                hardwareVersion + " " + getString(R.string.st_firmware_version) + ": " + firmwareVersion
                    // M1B 设备不请求固件信息
                    if (deviceName.contains("m1b", true)) {
                        dismissLoadingDialog()
                        return@read
                    }
                    viewModel.requestFirmwareForNormalDevice(model, serial, manufacture, firmwareVersion, hardwareVersion) { _, _ ->
                        showLoadError() // just show error,no need to use code and message
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reader is released after the base class has finished its own teardown.
        xossDisReader.destroy()
    }


    @SuppressLint("SetTextI18n")
    fun showLoadError(msg : String = "") {
        dismissLoadingDialog()
        binding?.llPanelLoadFailed?.visibility = View.VISIBLE
        binding?.tvAction?.visibility = View.VISIBLE
        binding?.tvTips?.text = getString(R.string.load_failed) + "\n" + msg
        binding?.tvAction?.setText(R.string.tips_try_again)

        binding?.tvAction?.setOnClickListener {
            // Clearing one cached field makes the change check differ again for a non-null
            // manufacturer, so a retry that reads the same values is not discarded.
            manufactureLast = null
            load(address, deviceName)
        }
    }

    /**
     * Called from the releaseFirmwareDetailEntity observer in initView.
     */
    fun showLoadResult(firmwareDetailEntity: FirmwareDetailEntity) {
        dismissLoadingDialog()
        // For example, need_update false with a firmware version of "1.0a" still shows the
        // firmware panel.
        if (firmwareDetailEntity.need_update || isTestFirmware) {
            binding?.llPanelFirmware?.visibility = View.VISIBLE
            binding?.llPanelLoadFailed?.visibility = View.GONE
            binding?.llPanelNoNeedUpdate?.visibility = View.GONE

            binding?.tvFirmWareName?.text = firmwareDetailEntity.latest_firmware_version
            binding?.tvFirmWareDesc?.text = firmwareDetailEntity.latest_firmware_description
            binding?.tvAction?.visibility = View.VISIBLE
            binding?.tvAction?.setText(R.string.device_sprint_upgrade_version_upgrade_now)
            binding?.tvAction?.setOnClickListener {
                // Connection handling is paused before the download screen starts. This screen
                // then reports RESULT_OK and closes.
                DeviceConnectionCoordinator.pauseFor(this@UpdateDeviceIntroActivity)
                UpdateDeviceDownloadActivity.start(this, deviceName, address, firmwareDetailEntity)
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            binding?.llPanelNoNeedUpdate?.visibility = View.VISIBLE
            binding?.llPanelLoadFailed?.visibility = View.GONE
            binding?.llPanelFirmware?.visibility = View.GONE
            binding?.tvAction?.visibility = View.GONE
        }
    }

    override fun initView(binding: ActivityUpdateDeviceIntroBinding) {
        setupActionBar(true)
        setTitle(getString(R.string.st_firmware_update))

        address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS") ?: ""
        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME") ?: ""
        // Must exist before load, whose connected-device path calls it.
        xossDisReader = XossDisReader(this)
        load(address, deviceName)

        viewModel.tipsMutableLiveData.observe(this) {
            // Only tips with a non-null msg produce a snackbar.
            it.msg?.run { snack(this) }
        }

        viewModel.releaseFirmwareDetailEntity.observe(this) { firmwareDetailEntity ->
            firmwareDetailEntity.deviceInfoString = binding.tvDeviceInfo?.text.toString()
            showLoadResult(firmwareDetailEntity)
            // 获取测试固件
            if (!isDfuState) {
                // The nested lets send the test request only when all five cached values are
                // non-null; if the request fails, the test panel is hidden.
                modelLast?.let { model ->
                    serialLast?.let { serial ->
                        manufactureLast?.let { manufacture ->
                            firmwareVersionLast?.let { firmwareVersion ->
                                hardwareVersionLast?.let { hardwareVersion ->
                                    viewModel.requestTestFirmwareForNormalDevice(
                                        model, serial, manufacture,
                                        firmwareVersion, hardwareVersion
                                    ) { _, _ ->
                                        binding.flTestFirmware.visibility = View.GONE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        viewModel.testFirmwareDetailEntity.observe(this) { testFirmwareDetailEntity ->
            if (testFirmwareDetailEntity.prerelease && testFirmwareDetailEntity.need_update ) {
                binding.flTestFirmware.visibility = View.VISIBLE
                binding.tvActionTest.setOnClickListener {
                    // The confirm button opens the download screen with the test entity, following
                    // the same steps as the release button; cancel closes the sheet through
                    // dismissSelf.
                    UpdateTestFirmwareSheetFragment.newInstance(testFirmwareDetailEntity.latest_firmware_version, testFirmwareDetailEntity.latest_firmware_description, object : ActionHandler {
                        override fun cancel() {
                            UpdateTestFirmwareSheetFragment.dismissSelf()
                        }

                        override fun confirm() {
                            DeviceConnectionCoordinator.pauseFor(this@UpdateDeviceIntroActivity)
                            UpdateDeviceDownloadActivity.start(this@UpdateDeviceIntroActivity, deviceName, address, testFirmwareDetailEntity)
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }).show(supportFragmentManager,"UpdateDeviceIntroActivity")
                }
            } else {
                binding.flTestFirmware.visibility = View.GONE
            }
        }
    }
}
