/*
 * Drives the detail screen for one connected smart bike light: it turns the light on or off,
 * toggles navigation, brake and team-flash features, sets auto sleep, picks the active animation
 * from a looping gallery, and shows battery and firmware-update state. Once the base class reports
 * a connection and the light controller finishes init, setUpDeviceFeatures starts coroutines that
 * collect the battery and machine-status flows. Each machine status redraws the screen and scrolls
 * the gallery to the device's animation, while a user selection in the gallery sends a new
 * animation id back. selectedByUser is the flag that keeps these two directions from echoing each
 * other. If connecting stalls, a DFU scan runs and, on a hit, hands off to the firmware update
 * screen.
 */
package im.xingzhe.activity.bluetooth.nebula

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.base.BaseSensorActivity
import im.xingzhe.activity.bluetooth.light.LightDeviceState
import im.xingzhe.activity.web.NebulaDataLayoutBridgeActivity
import im.xingzhe.databinding.ActivityLightNebulaDeviceBinding
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.device.sgdevcie.update.FirmwareUpdateViewModel
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.getFile
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfo
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.mvvm.nebula.NebulaViewModel
import im.xingzhe.util.NetworkUtils2
import im.xingzhe.view.galleryrecyclerview.GalleryLayoutManager
import im.xingzhe.view.galleryrecyclerview.RecyclerViewAdapter
import im.xingzhe.view.galleryrecyclerview.Transformer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every constructor parameter has a default, so Kotlin gives the class a no-argument constructor,
 * which the platform needs in order to create the activity.
 */
class LightNebulaDeviceActivity(private val layoutId: Int = R.layout.activity_light_nebula_device) : BaseSensorActivity<ActivityLightNebulaDeviceBinding>() {

    /**
     * Both view models are scoped to this activity, so their LiveData observers below live and die
     * with it.
     */
    val nebulaViewModel by viewModels<NebulaViewModel>()

    val firmwareUpdateViewModel by viewModels<FirmwareUpdateViewModel>()

    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityLightNebulaDeviceBinding) {
        super.initView(binding)

        binding.lightSwitchImage.setOnClickListener {
            toggleLight()
        }

        // The animation layout editor needs the network, so without a connection only a snackbar
        // is shown.
        binding.animationsLayout.setOnClickListener {
            getDevice()?.let { device ->
                if (NetworkUtils2.isNetworkConnected()) {
                    NebulaDataLayoutBridgeActivity.launch(context, device.type, device.address, device.name)
                } else {
                    snack(R.string.st_no_net_work)
                }
            }

        }

        binding.updateLayout.setOnClickListener {
            getDevice()?.let { device ->
                UpdateDeviceIntroActivity.start(context, device.address, device.name)
            }
        }

        // The isPressed check means only a real touch sends a command; a setChecked made from code
        // while the switch is not pressed changes nothing on the device.
        binding.navSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (binding.navSwitch.isPressed) {
                toggleNavigation()
            }
        }

        binding.brakeSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (binding.brakeSwitch.isPressed) {
                toggleBrakeWarning()
            }
        }

        binding.teamSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (binding.teamSwitch.isPressed) {
                toggleTeamFlash()
            }
        }

        binding.autoSleepLayout.setOnClickListener {
            val sleepModes = arrayOf("关闭", "30 秒", "1 分钟", "2 分钟", "5 分钟")
            val builder = AlertDialog.Builder(this@LightNebulaDeviceActivity)
            builder.setTitle("自动休眠时间")
            builder.setItems(sleepModes) { dialog, which ->
                dialog.dismiss()
                // The list index maps to a sleep delay in seconds: 0 disables sleep, and 1 to 4
                // give 30, 60, 120 and 300.
                when (which) {
                    0 -> setSleepMode(false, 0)
                    1 -> setSleepMode(true, 30)
                    2 -> setSleepMode(true, 60)
                    3 -> setSleepMode(true, 60 * 2)
                    4 -> setSleepMode(true, 60 * 5)
                }
            }
            builder.setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            builder.show()
        }

        manager.attach(binding.panelRecyclerView, 1000_000)
        manager.setItemTransformer(Transformer())
        binding.panelRecyclerView.adapter = adapter
        // The adapter reports the position as a string, so it is parsed back to an int before
        // scrolling; a non-numeric or null value throws here.
        adapter.setmOnItemClickListener { v, pos ->
            binding.panelRecyclerView.smoothScrollToPosition(Integer.parseInt(pos!!))
        }

        // The gallery loops, so the selected position is folded onto the image list before its
        // animation id is read.
        manager.setOnItemSelectedListener { recyclerView, item, position ->
            try {
                // a selection not made by the user only re-arms the flag
                if (selectedByUser) {
                    // With 5 images, position 1000002 gives index 2, and the first value of that
                    // pair is sent as the animation id.
                    setCurrentAnimation(adapter.imgs.get(position % adapter.imgs.size).first)
                } else {
                    selectedByUser = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Shows the firmware badge only when the latest release entity says an update is needed;
        // launchWhenResumed delays the observer registration until the screen is resumed.
        lifecycleScope.launchWhenResumed {
            firmwareUpdateViewModel.releaseFirmwareDetailEntity.observe(this@LightNebulaDeviceActivity) {
                if (it.need_update) {
                    binding.firmwareUpdateText.visibility = View.VISIBLE
                } else {
                    binding.firmwareUpdateText.visibility = View.GONE
                }
            }
        }

        // A DFU scan hit means the light is in update mode, so the scan stops and this screen is
        // swapped for the update intro with the found address and name.
        lifecycleScope.launchWhenResumed {
            nebulaViewModel.dfuDeviceScanResultLiveData.observe(this@LightNebulaDeviceActivity) {
                nebulaViewModel.stopDfuScanner()
                UpdateDeviceIntroActivity.start(this@LightNebulaDeviceActivity, it.first, it.second)
                finish()
            }
        }
    }

    /**
     * Set once the animation file read has been started and never cleared here, so later
     * reconnects of the same activity do not read the file again.
     */
    var isFileGet = false

    /**
     * Jobs of the current feature setup, cancelled at the start of the next setup so reconnects do
     * not stack duplicate collectors.
     */
    private val featureJobs = mutableListOf<Job>()

    override fun onDeviceConnected() {
        super.onDeviceConnected()

        // A connection makes the stall-triggered DFU scan pointless, so it is stopped first.
        nebulaViewModel.stopDfuScanner()

        binding?.loadingProgressBar?.post {
            binding?.loadingProgressBar?.visibility = View.VISIBLE
        }
        val lightController = DeviceFacade.getLightDeviceController(getDeviceAddress())
        // Features need an initialised controller; if init is still running, setup is deferred to
        // the init-done callback, which clears itself after one run.
        if (!lightController.isInitDone()) {
            lightController.setInitDoneCallBack {
                binding?.loadingProgressBar?.post {
                    binding?.loadingProgressBar?.visibility = View.VISIBLE
                }
                setUpDeviceFeatures()
                lightController.clearDoneCallBack()
            }
            return
        }
        binding?.loadingProgressBar?.post {
            binding?.loadingProgressBar?.visibility = View.VISIBLE
        }
        setUpDeviceFeatures()
    }

    private fun setUpDeviceFeatures() {
        val lightController = DeviceFacade.getLightDeviceController(getDeviceAddress())
        val batteryController = DeviceFacade.getBatteryController(getDeviceAddress())
        // Drops collectors from any earlier connection before starting new ones.
        featureJobs.forEach { it.cancel() }
        featureJobs.clear()
        featureJobs += lifecycleScope.launchWhenResumed {
            runOnUiThread {
                // Draws the current level at once (0 when no flow exists yet), so the icon is not
                // blank until the first emission.
                BindingAdapters.setBatteryImg(binding?.batteryImage, batteryController.batteryLevelFlow?.value ?: 0)
            }

            // Without a battery flow only the initial image is drawn and the job ends.
            val flow = batteryController.batteryLevelFlow ?: return@launchWhenResumed

            flow.collect { level ->
                runOnUiThread {
                    BindingAdapters.setBatteryImg(binding?.batteryImage, level)
                }
            }
        }
        featureJobs += lifecycleScope.launchWhenResumed {
            // Every machine status redraws switches, light state and gallery position through
            // setUpUIByLightMachineStatus.
            lightController.lightMachineStatusFlow?.collect {
                setUpUIByLightMachineStatus(it)
            }

        }

        featureJobs += lifecycleScope.launchWhenResumed {
            // Removing earlier observers first keeps a repeated setup from adding a second
            // observer to the same LiveData.
            nebulaViewModel.nebulaAnimUrls.removeObservers(this@LightNebulaDeviceActivity)
            nebulaViewModel.nebulaAnimUrls.observe(this@LightNebulaDeviceActivity) { nebulaAnimUrls ->
                runOnMainThread {
                    if (nebulaAnimUrls.isNullOrEmpty()) {
                        return@runOnMainThread
                    }
                    setAnimationImages(nebulaAnimUrls)
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // The spinner is hidden once the jobs are launched, not when data arrives, because
        // launching does not wait for them.
        binding?.loadingProgressBar?.post {
            binding?.loadingProgressBar?.visibility = View.GONE
        }

        featureJobs += lifecycleScope.launchWhenResumed {
            // The flag is checked and set in the same coroutine, so a second setup in this
            // activity skips the file read.
            if (isFileGet) return@launchWhenResumed
            isFileGet = true
            readAnimationFile {

            }
        }

        runOnMainThread {
            // A long press opens a dialog that takes comma-separated ids; entries that are not
            // integers are dropped, so "3, 5,x" gives [3, 5].
            binding?.teamFlashText?.setOnLongClickListener {
                val text = EditText(context)
                AlertDialog.Builder(context).setTitle("批量发送动画ID")
                        .setView(text)
                        .setNegativeButton(R.string.cancel) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                        }
                        .setPositiveButton(R.string.send) { dialogInterface, _ ->
                            dialogInterface.dismiss()
                            xossCoroutineScope.launch {
                                val ids = text.text.toString().split(",").mapNotNull { it.trim().toIntOrNull() }
                                Log.d("LightNebulaDevice", "animation ids: $ids")
                            }
                        }
                        .show()
                true
            }
        }

        // Device information may already be read; if not, the flow is collected and each true
        // value triggers the firmware lookup.
        DeviceFacade.getDisInfoController(getDeviceAddress())?.let { disInfoController ->
            if (disInfoController.disReadFlow.value) {
                // 已读取成功
                setUpDisInfo(disInfoController.disInfo)
            } else {
                // 读取DIS信息
                featureJobs += lifecycleScope.launchWhenResumed {
                    disInfoController.disReadFlow.collect {
                        if (it) {
                            setUpDisInfo(disInfoController.disInfo)
                        }
                    }
                }

            }

        }
    }

    /**
     * The loading dialog is shown on the main thread before the 300 ms pause and the file request
     * run on the background scope; d is passed through to the callback.
     */
    private fun readAnimationFile(d: () -> Unit) {
        xossCoroutineScope.launch {
            val xossDevice = DeviceFacade.getAsXossDevice(getDeviceAddress())
            runOnMainThread {
                showAnimationLoadingDialog()
            }
            delay(300)
            // The file's animation ids go to nebulaViewModel.getAnimationPreviewImg, whose images
            // reset the gallery (setAnimationImages); d runs on every outcome.
            xossDevice!!.getFile(AnimationFileCallback(this@LightNebulaDeviceActivity, d))
        }
    }

    /**
     * After a 300 ms pause, sends model, serial, manufacturer, firmware and hardware versions to
     * the firmware lookup, whose result reaches the badge through releaseFirmwareDetailEntity.
     */
    internal fun setUpDisInfo(c: DisInfo) {
        xossCoroutineScope.launch {
            delay(300)
            firmwareUpdateViewModel.requestFirmwareForNormalDevice(
                    c.modelName,
                    c.serialNumber,
                    c.manufacturerName,
                    c.firmwareVersion,
                    c.hardwareVersion) { source, releaseNote ->

            }
        }
    }

    private fun resetDevice2() {
        val controller = DeviceFacade.getLightDeviceController(getDeviceAddress())
        // The first callback handles success and the second failure: a reset closes the screen, a
        // failed one shows a toast.
        controller.resetDevice({
            runOnMainThread {
                finish()
            }
        }, {
            runOnMainThread {
                toast(R.string.toast_operate_failed)
            }
        })
    }

    private fun setSleepMode(enable: Boolean, advanceSecond: Int) {
        val controller = DeviceFacade.getLightDeviceController(getDeviceAddress())
        // Sleep is enabled first, and the delay is written only after that succeeds; disabling
        // sends no time.
        controller.setLightSleepMode(enable, {
            if (enable) {
                controller.setLightSleepModeTime(advanceSecond, {

                }, {
                    // Each failure re-reads the machine status, so the status flow pushes the
                    // device's real settings back into the UI.
                    controller.readLightMachineStatus()
                })
            }
        }, {
            controller.readLightMachineStatus()
        })
    }


    private fun setCurrentAnimation(index: Int) {
        val controller = DeviceFacade.getLightDeviceController(getDeviceAddress())
        // Only the failure path re-reads the status; on success the gallery already shows the
        // chosen animation.
        controller.setLightCurrentAnimationID(index.toLong(), {

        }, {
            controller.readLightMachineStatus()
        })
    }

    private fun toggleLight() {
        // 获取状态
        val controller = DeviceFacade.getLightDeviceController(getDeviceAddress()) ?: return
        val flow = controller.lightMachineStatusFlow
        val machineStatus = flow?.value
        // An unknown status (null) counts as off, so the first tap tries to turn the light on.
        if (machineStatus != null && machineStatus.isLightOn) {
            controller.setLightMode(LightMode.Off, {
            }, {
                toast(R.string.toast_operate_failed)
            })
        } else {
            controller.setLightMode(LightMode.LightOn, {
            }, {
                toast(R.string.toast_operate_failed)
            })
        }
    }

    private fun toggleTeamFlash() {
        val controller = DeviceFacade.getLightDeviceController(getDeviceAddress())
        val lightMachineStatusFlow = controller.lightMachineStatusFlow
        // The target value is the inverse of the last status; a missing status gives true, so the
        // feature gets enabled. The brake and navigation toggles below follow the same rule.
        val enable = lightMachineStatusFlow?.value?.lightFunctionStatus?.teamAnimationEnable != true
        controller.setLightTeamFlash(enable, {
        }, {
            controller.readLightMachineStatus()
        })
    }

    private fun toggleBrakeWarning() {
        val controller = DeviceFacade.getLightDeviceController(getDeviceAddress())
        val lightMachineStatusFlow = controller.lightMachineStatusFlow
        val enable = lightMachineStatusFlow?.value?.lightFunctionStatus?.brakeEnable != true
        controller.setLightBrakeWarning(enable, {

        }, {
            controller.readLightMachineStatus()
        })
    }

    private fun toggleNavigation() {
        val controller = DeviceFacade.getLightDeviceController(getDeviceAddress())
        val lightMachineStatusFlow = controller.lightMachineStatusFlow
        val enable = lightMachineStatusFlow?.value?.lightFunctionStatus?.navigationEnable != true
        controller.setLightNav(enable, {

        }, {
            controller.readLightMachineStatus()
        })
    }

    override fun onDestroy() {
        val lightController = DeviceFacade.getLightDeviceController(getDeviceAddress())
        // A deferred init-done callback still pending holds this activity, so it is cleared before
        // destruction.
        if (lightController?.isInitDone() == false) lightController.clearDoneCallBack()
        super.onDestroy()
    }

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()
        // If the device is still not connected 10 seconds after connecting began, a DFU scan
        // starts for its address; the scan result is handled in initView.
        lifecycle.coroutineScope.launchWhenResumed {
            delay(10000)
            getDevice()?.let {
                if (DeviceHelper.isConnected(getDevice()?.address.orEmpty()).not()) {
                    nebulaViewModel.startDfuScanner(it.address)
                }
            }
        }

        // While connecting, the screen shows the unconnected state with the spinner on.
        setUILightState(LightDeviceState.UNCONNECTED)
        binding?.loadingProgressBar?.post {
            binding?.loadingProgressBar?.visibility = View.VISIBLE
        }
    }

    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        setUILightState(LightDeviceState.UNCONNECTED)
    }

    fun setUILightState(lightDeviceState: LightDeviceState) {
        // Posts onto the main dispatcher, so callers on any thread can update the binding.
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.deviceState = lightDeviceState
        }
    }

    /**
     * Sets the light state from isLightOn, then scrolls the gallery to the image whose id matches
     * the device's animationID; ids not found in the list leave the gallery where it is.
     */
    fun setUpUIByLightMachineStatus(d: LightMachineStatus?) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.machineStatus = d
            if (d?.isLightOn == true) {
                setUILightState(LightDeviceState.ON)
            } else {
                setUILightState(LightDeviceState.OFF)
            }
            d?.lightFunctionStatus?.let { lightFunction ->
                val animationID = lightFunction.animationID
                try {
                    adapter.imgs?.let { imgs ->
                        if (manager.curSelectedPosition > imgs.size) {
                            imgs.indexOfFirst { it.first?.toLong() == animationID }
                                    .takeIf { it >= 0 }
                                    ?.let { targetIndex ->
                                        val target = manager.curSelectedPosition / imgs.size * adapter.imgs.size + targetIndex
                                        if (target != manager.curSelectedPosition) {
                                            // Clearing the flag first makes the selection caused
                                            // by this scroll skip setCurrentAnimation, so the
                                            // device is not sent back the id it just reported.
                                            selectedByUser = false
                                            binding?.panelRecyclerView?.smoothScrollToPosition(target)
                                        }
                                    }
                        } else {
                            imgs.indexOfFirst { it.first?.toLong() == animationID }
                                    .takeIf { it >= 0 }
                                    ?.let { targetIndex ->
                                        if (targetIndex != manager.curSelectedPosition) {
                                            selectedByUser = false
                                            binding?.panelRecyclerView?.smoothScrollToPosition(targetIndex)
                                        }
                                    }
                        }
                    } ?: Log.d("setUpUIByLight", "adapter.imgs == null")
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }
    }

    /**
     * True while selections come from the user; false only between a status-driven scroll and the
     * selection callback it triggers.
     */
    var selectedByUser: Boolean = true

    /**
     * Lazy, so the gallery adapter and layout manager are created on first use in initView and
     * then shared with the status handler.
     */
    val adapter: RecyclerViewAdapter by lazy { RecyclerViewAdapter(this) }

    val manager: GalleryLayoutManager by lazy { GalleryLayoutManager(RecyclerView.HORIZONTAL) }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_device_home_nebula, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both menu actions fall through to the superclass handler after running.
        if (item.itemId == R.id.menu_item_reset) {
            resetDevice2()
        } else if (item.itemId == R.id.menu_item_remove) {
            unBoundDevice()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        when (what) {
            // Only the close message is consumed; any other message returns false so it is handled
            // elsewhere.
            R.id.msg_close_device_home -> {
                finish()
                return true
            }
        }
        return false
    }

    /**
     * These three overrides add nothing to the base behaviour.
     */
    override fun onGetDeviceManufacture(manufacture: String) {
        super.onGetDeviceManufacture(manufacture)
    }

    override fun onGetDeviceFirmwareVersion(firmwareVersion: String) {
        super.onGetDeviceFirmwareVersion(firmwareVersion)
    }

    override fun onGetDeviceModel(model: String) {
        super.onGetDeviceModel(model)
    }
}
