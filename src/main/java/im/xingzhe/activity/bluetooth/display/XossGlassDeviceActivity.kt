/*
 * Shows a connected glass display device: its connection state, glasses and case battery, device
 * information, screen brightness and sleep timer, with links to firmware update, notification,
 * data panel and personal settings. The base class drives the connection callbacks. Once the glass
 * controller reports init done, onDeviceValid starts resumed-scoped collectors and a read chain:
 * luminance, then sleep time 200 ms later, then machine status. The collectors are kept in
 * deviceValidJobs so a repeated validation replaces them instead of stacking. User edits go
 * through setScreenLuminance and setTimeOfSleep, and the sleep label changes only after the device
 * confirms.
 */
package im.xingzhe.activity.bluetooth.display

import android.content.Intent
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.base.BaseSensorActivity
import im.xingzhe.activity.bluetooth.remote.data.TimeOfSleepTypeData
import im.xingzhe.activity.web.DataLayoutBridgeActivity
import im.xingzhe.databinding.ActivityXossGlassDeviceBinding
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.device.sgdevcie.update.FirmwareUpdateViewModel
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairDeviceBoundParam
import im.xingzhe.device.sgdevcie.xpair.viewmodel.XPairViewModel
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ui.FAST_CLICK_THRSHOLD
import im.xingzhe.util.ui.isFastClick
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class XossGlassDeviceActivity @JvmOverloads constructor(
    private val layoutId: Int = R.layout.activity_xoss_glass_device
) : BaseSensorActivity<ActivityXossGlassDeviceBinding>() {

    override fun getLayoutId(): Int = layoutId
    /**
     * Read from the intent in initView, then used as the title and passed to the panel and
     * personal settings screens.
     */
    var deviceName : String? = null

    val TAG = "XossGlassDeviceActivity"

    /**
     * Holds every collector started by onDeviceValid. It is cancelled and cleared at the start of
     * each call, so a reconnect does not leave duplicate collectors writing to the same views.
     */
    private val deviceValidJobs = mutableListOf<Job>()

    /**
     * Both view models use the same scope key.
     */
    val xPairViewModel: XPairViewModel by viewModelWithScope("XossGlassDeviceActivity")

    val firmwareUpdateViewModel: FirmwareUpdateViewModel by viewModelWithScope("XossGlassDeviceActivity")

    /**
     * Labels and type ids come from the same enum values() order, so dialog index i pairs with
     * typeList[i]. For example, picking the second label sends the type of the second enum
     * constant.
     */
    val dataList: Array<String?> =
        TimeOfSleepTypeData.TimeOfSleepTypeDef.values().map { e -> e.typeStr }.toTypedArray()

    val typeList: Array<Int> =
        TimeOfSleepTypeData.TimeOfSleepTypeDef.values().map { e -> e.type }.toTypedArray()

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_device_home_xlens, menu)
        return true
    }

    /**
     * If the controller is not yet initialised, a one-shot callback runs onDeviceValid and then
     * removes itself. Otherwise validation runs at once, so it happens once per connection either
     * way.
     */
    override fun onDeviceConnected() {
        super.onDeviceConnected()
        val glassDeviceController = DeviceFacade.getGlassDeviceController(deviceAddress)
        if(!glassDeviceController.isInitDone){
            glassDeviceController.setInitDoneCallBack {
                Log.d(TAG, "InitDoneCallBack")
                onDeviceValid()
                glassDeviceController.clearDoneCallBack()
            }
        }else{
            Log.d(TAG, "isInitDone true")
            onDeviceValid()
        }
    }

    /**
     * A callback still pending is removed before teardown so it cannot run onDeviceValid against
     * this destroyed activity.
     */
    override fun onDestroy() {
        val glassDeviceController = DeviceFacade.getGlassDeviceController(deviceAddress)
        if (glassDeviceController?.isInitDone == false) glassDeviceController.clearDoneCallBack()
        super.onDestroy()
    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        binding?.setDeviceUIState(XossDeviceConstants.DeviceUIState.CONNECTING)
    }

    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        binding?.setDeviceUIState(XossDeviceConstants.DeviceUIState.OFFLINE_CONNECTION_LOST)
    }

    override fun onGetDeviceFirmwareVersion(firmwareVersion: String) {
        super.onGetDeviceFirmwareVersion(firmwareVersion)
        binding?.versionNameText?.text = firmwareVersion
    }

    override fun onGetDeviceManufacture(manufacture: String) {
        super.onGetDeviceManufacture(manufacture)
        binding?.manufactureNameText?.text = manufacture
    }

    override fun onGetDeviceModel(model: String) {
        super.onGetDeviceModel(model)
        binding?.modelNameText?.text = model
    }

    /**
     * The remove item is handled here, but the super result is still returned, so the base class
     * also sees every selection.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_remove -> this.unBoundDevice()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters: old jobs are cancelled before new ones are added, the UI is marked connected,
     * device info and machine status are wired, and then the luminance read chain starts.
     */
    private fun onDeviceValid(){
        deviceValidJobs.forEach { it.cancel() }
        deviceValidJobs.clear()
        //监听电量
        val controller = DeviceFacade.getBatteryController(deviceAddress)
        // Triggers a fresh battery status read, shows the value already held, then follows later
        // updates. launchWhenResumed pauses this while the activity is not resumed.
        deviceValidJobs += lifecycleScope.launchWhenResumed {
            controller.readBatteryStatus()
            binding?.batteryStatus = controller.batteryStatusFlow?.value
            controller.batteryStatusFlow?.collect { x ->
                binding?.batteryStatus = x
            }
        }

        deviceValidJobs += lifecycleScope.launchWhenResumed {
            runOnUiThread {
                // A missing flow or value shows as 0%, with the matching 0-level image.
                binding?.batteryText?.text = "${controller.batteryLevelFlow?.value?:0}%"
                BindingAdapters.setBatteryImg(binding?.batteryImage, controller.batteryLevelFlow?.value?:0)
            }

            controller.batteryLevelFlow?.collect { x ->
                runOnUiThread {
                    binding?.batteryText?.text = "$x%"
                    BindingAdapters.setBatteryImg(binding?.batteryImage, x)
                }
            }
        }

        runOnUiThread {
            binding?.setDeviceUIState(XossDeviceConstants.DeviceUIState.CONNECTED)
            binding?.setIsDeviceInit(true)
        }

        // If device information has already been read it is applied now. Otherwise this waits for
        // disReadFlow; because collect keeps running, every later true emission applies the
        // information again.
        val disInfoController = DeviceFacade.getDisInfoController(deviceAddress)
        if(disInfoController != null){
            if(disInfoController.disReadFlow.value == true){
                setUpDisInfo(disInfoController)
            } else {
                deviceValidJobs += lifecycleScope.launchWhenResumed {
                    disInfoController.disReadFlow.collect {
                        if(it){
                            setUpDisInfo(disInfoController)
                        }
                    }
                }
            }
        }

        // The glass box battery is shown only when it is reported and not zero
        deviceValidJobs += lifecycleScope.launchWhenResumed {
            val glassDeviceController = DeviceFacade.getGlassDeviceController(deviceAddress)
            // For example, a case battery of 55 shows the layout with "55%". Null or 0 makes it
            // INVISIBLE, which hides the layout but keeps its space.
            glassDeviceController?.machineStatusFlow?.collect{ status ->
                if(status != null){
                    Log.d("MachineStatusFlow", "flow call back is ${status.glassBoxBattery?:-1}%")
                }
                if(status?.glassBoxBattery != null && status.glassBoxBattery != 0) {
                    binding?.boxBatteryLayout?.visibility = View.VISIBLE
                    binding?.batteryBoxText?.text = "${status.glassBoxBattery?:0}%"
                    BindingAdapters.setBatteryImg(binding?.batteryBoxImage, status.glassBoxBattery?:0)
                } else {
                    binding?.boxBatteryLayout?.visibility = View.INVISIBLE
                }
            }
        }
        // Starts the read chain: luminance, then sleep time, then machine status.
        requestScreenLuminance()

    }

    private fun readMachineStatus(){
        val glassDeviceController = DeviceFacade.getGlassDeviceController(deviceAddress)
        glassDeviceController?.readMachineStatusFlow()
    }

    /**
     * On success the seek bar is set to the returned value. Both the success and the failure path
     * wait 200 ms and then request sleep time, so the next read happens whatever the luminance
     * outcome.
     */
    private fun requestScreenLuminance(){
        Log.d(TAG, "request Screen Luminance")
        val glassDeviceController = DeviceFacade.getGlassDeviceController(deviceAddress)
        glassDeviceController?.requestScreenLuminance({
            Log.d(TAG, "Screen Luminance result = ${it}")
            binding?.intensitySeekBar?.progress = it.toInt()
            xossCoroutineScope.launch {
                delay(200)
                requestTimeOfSleep()
            }

        }, {
            Log.d(TAG, "request Screen Luminance failedCallback")
            xossCoroutineScope.launch {
                delay(200)
                requestTimeOfSleep()
            }
        })
    }

    /**
     * On success this reads the machine status and sets the sleep label from the enum entry with
     * that id; an id with no entry gives a null label. On failure only a log is written, and the
     * machine status is not read from here.
     */
    private fun requestTimeOfSleep(){
        Log.d(TAG, "request time of sleep")
        val glassDeviceController = DeviceFacade.getGlassDeviceController(deviceAddress)
        glassDeviceController?.requestTimeOfSleep({
            Log.d(TAG, "request time of sleep result is ${it}")
            readMachineStatus()
            runOnMainThread {
                binding?.setSleepTime(TimeOfSleepTypeData.TimeOfSleepTypeDef.fromId(it.toInt())?.typeStr)
            }
        }, {
            Log.e(TAG, "request time of sleep failed")
        })
    }

    /**
     * Success is only logged, because the seek bar already shows the value the user chose; failure
     * shows a toast.
     */
    private fun setScreenLuminance(x : Int){
        Log.d(TAG, "set Screen Luminance " + x)
        val glassDeviceController = DeviceFacade.getGlassDeviceController(deviceAddress)
        glassDeviceController?.setScreenLuminance(x, {
            Log.d(TAG, "set Screen Luminance " + x + " success")
        }, {
            toast(R.string.toast_operate_failed)
        })
    }

    /**
     * The label is updated only in the success callback, so after a failure it keeps showing the
     * device's last known value.
     */
    private fun setTimeOfSleep(x : Int){
        Log.d(TAG, "set Time Of Sleep " + x)
        val glassDeviceController = DeviceFacade.getGlassDeviceController(deviceAddress)
        glassDeviceController?.setTimeOfSleep(x, {
            runOnMainThread {
                binding?.setSleepTime(TimeOfSleepTypeData.TimeOfSleepTypeDef.fromId(x)?.typeStr)
            }
        }, {
            Log.e(TAG, "request time of sleep failed")
            toast(R.string.toast_operate_failed)
        })
    }




    /**
     * Does nothing if getDisInfo returns null. Otherwise it fills the info rows on the main
     * thread, then after 300 ms binds the device to the account using the same data. The outcome
     * shows up through releaseFirmwareDetailEntity, which initView observes.
     */
    private fun setUpDisInfo(controller: DisInfoController){
        controller.getDisInfo()?.let { disInfoData ->

            disInfoData.let {
                runOnMainThread {
                    binding?.versionNameText?.text = it.firmwareVersion
                    binding?.modelNameText?.text = it.modelName
                    binding?.manufactureNameText?.text = it.manufacturerName
                }
                xossCoroutineScope.launch {
                    delay(300)
                    val param = XPairDeviceBoundParam(
                        sn = it.serialNumber,
                        model = it.modelName,
                        manufacturer = it.manufacturerName,
                        ble_mac = it.deviceAddress,
                        ble_name = it.deviceName,
                        hw_rev = it.hardwareVersion
                    )
                    // Firmware is requested whether binding succeeds or fails
                    xPairViewModel.boundToXOSS(param, {
                        // Both the success and failure callbacks issue the same firmware request,
                        // and its direct result callback is ignored.
                        firmwareUpdateViewModel.requestFirmwareForNormalDevice(
                            it.modelName,
                            it.serialNumber,
                            it.manufacturerName,
                            it.firmwareVersion,
                            it.hardwareVersion
                        ){ _, _ -> }
                    }, {
                        firmwareUpdateViewModel.requestFirmwareForNormalDevice(
                            it.modelName,
                            it.serialNumber,
                            it.manufacturerName,
                            it.firmwareVersion,
                            it.hardwareVersion
                        ){ _, _ -> }
                    })
                }

            }
        }

    }

    override fun initView(binding: ActivityXossGlassDeviceBinding) {
        super.initView(binding)
        // Must be read before the title is set and before any handler below uses deviceName.
        deviceName = intent.getStringExtra("EXTRA_DEVICE_NAME")

        setupActionBar(true)
        binding.deviceType = deviceType
        title = deviceName
        binding.actionHandler = object : DeviceSettingsListener {
            override fun onGoFirmware() {
                // A missing address or device name is passed as an empty string.
                UpdateDeviceIntroActivity.start(this@XossGlassDeviceActivity, deviceAddress?: "", getDevice()?.name?: "")
            }

            override fun onGoNotificationSetting() {
                val intent = Intent(context, GlassNotificationSettingActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 37)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                startActivity(intent)
            }

            override fun onPanelClick() {
                // If any of the device type, address or name is missing, the elvis return exits
                // without launching.
                DataLayoutBridgeActivity.launch(this@XossGlassDeviceActivity, deviceType?.toInt()?:return, model, deviceAddress?: return, deviceName?: return)
            }

            override fun onPersonSettingClick() {
                val intent = Intent(context, XossGlassSettingActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 37)
                intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                intent.putExtra("EXTRA_DEVICE_NAME", deviceName)
                startActivity(intent)
            }

            override fun onSleepClick() {
                val builder = AlertDialog.Builder(this@XossGlassDeviceActivity)
                builder.setTitle(R.string.st_time_of_sleep)
                // The chosen index is mapped through typeList to the id that is sent to the
                // device.
                builder.setItems(dataList
                ) { dialog, index ->
                    dialog.dismiss()
                    setTimeOfSleep(typeList[index])
                }
                builder.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                builder.show()
            }

        }
        binding.testButton.setOnClickListener {
            val intent = Intent(context, GlassDeviceActivity::class.java)
            intent.putExtra("EXTRA_DEVICE_TYPE", 37)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            startActivity(intent)
        }

        binding.intensitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The value is sent only when the user releases the thumb, not on every progress
            // change. Releases within the fast-click threshold are skipped, and a null seekBar
            // sends 1.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if(!binding.intensitySeekBar.isFastClick(FAST_CLICK_THRSHOLD)){
                    setScreenLuminance(seekBar?.progress?:1)
                }

            }

        })

        //设置固件升级提示监听器
        firmwareUpdateViewModel.tipsMutableLiveData.observe(this) {
            it.msg?.let { msg ->
                snack(msg)
            }
        }



        // The observer is registered the first time the activity resumes and is tied to its
        // lifecycle.
        lifecycleScope.launchWhenResumed {
            firmwareUpdateViewModel.releaseFirmwareDetailEntity.observe(this@XossGlassDeviceActivity){
                // GONE removes the update link from the layout entirely when no update is needed.
                if(it.need_update){
                    binding.goFirmwareUpdateText?.visibility=View.VISIBLE
                } else {
                    binding.goFirmwareUpdateText?.visibility=View.GONE
                }
            }
        }

    }


}
