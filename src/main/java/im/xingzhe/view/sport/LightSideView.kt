/*
 * Shows a dashboard strip for the paired devices of `deviceType`, and hides itself when the device
 * list comes back empty. On attach it loads that list on the IO dispatcher and builds the panel
 * from the first device. A connection-state listener reloads the list when a device of that type
 * changes state. A broadcast receiver for the sport-started action switches connected lights on at
 * night. `showPanel` owns `panelJob`, a lifecycle-scoped coroutine that fills in the battery or
 * count area and collects the light status, and each `showPanel`, `dismissPanel` or detach cancels
 * the previous job.
 */
package im.xingzhe.view.sport

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import im.xingzhe.activity.bluetooth.light.LightDeviceState
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.databinding.LayoutDashboardLightBinding
import im.xingzhe.devicelist.XZDeviceListActivity
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.api.ConnectionListener
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.runOnMainThread
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LightSideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ConnectionListener {

    /**
     * Used both to load the device list and to filter connection callbacks down to the devices
     * this view cares about.
     */
    val deviceType = 31

    /**
     * Holds the last list loaded by `initLights`, written from the IO dispatcher. It is read by
     * the click handler and by `showPanel` to choose between the battery and count display, and
     * stays null until the first load returns a list.
     */
    var tempLights: List<SmartDevice>? = null

    var lightPopWindow: LightPopWindow = LightPopWindow(context)

    /**
     * Marked volatile because `showPanel` assigns it from the IO coroutine of `initLights`, while
     * `onDetachedFromWindow` cancels it on the main thread.
     */
    @Volatile
    private var panelJob: Job? = null


    /**
     * Inflated with attach-to-parent set, so the layout becomes this LinearLayout's child during
     * construction.
     */
    var binding: LayoutDashboardLightBinding = LayoutDashboardLightBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Cancelling first stops the status and battery collectors, so they cannot redraw a panel that
     * is being hidden. Visibility is posted to the main thread because callers run on IO.
     */
    private fun dismissPanel() {
        panelJob?.cancel()
        runOnMainThread {
            this@LightSideView.visibility = GONE
        }
    }

    private fun onShowLightsPanel(lights: List<SmartDevice>) {
        if (lights.isEmpty()) {
            return
        }
        lightPopWindow.show(this, lights)
    }

    /**
     * 判断当前是否为夜间，18:00-6:00之间打开已连接的车灯(LightMode为LightOn)
     */
    private fun openLightsDuringNight() {
        // Without a lifecycle owner in the view tree nothing is launched. The hour test treats
        // 18–23 and 0–5 as night, so hour 5 turns lights on and hour 6 does not.
        ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch(Dispatchers.IO) {
            val calendar = Calendar.getInstance()
            val hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
            val isNight = hourOfDay >= 18 || hourOfDay < 6
            if (isNight) {
                val connectedDevices = DeviceHelper.getDevicesByType(31)
                if (connectedDevices.isNullOrEmpty()) {
                    return@launch
                }
                for (device in connectedDevices) {
                    // A null address is passed on as an empty string.
                    val isConnected = DeviceHelper.isConnected(device.address ?: "")
                    if (isConnected) {
                        val controller =
                            DeviceFacade.getLightDeviceController(device.address ?: "")
                        // Both callbacks are empty, so success or failure of the mode change is
                        // not observed here.
                        controller?.setLightMode(LightMode.LightOn, {}, {})
                    }
                }
            }
        }
    }

    /**
     * Called from the IO coroutine of `initLights`, so every UI touch is posted to the main thread
     * or launched on Main.
     */
    private fun showPanel(light: SmartDevice) {
        panelJob?.cancel()
        runOnMainThread {
            visibility = VISIBLE
        }
        // For a disconnected device the panel shows UNCONNECTED and a tap opens the device list.
        // No new `panelJob` is started, so the job cancelled above stays cancelled.
        if (!DeviceHelper.isConnected(light.address ?: "")) {
            setUILightState(LightDeviceState.UNCONNECTED)
            runOnMainThread {
                binding.root.setOnClickListener {
                    val intent = Intent(context, XZDeviceListActivity::class.java)
                    context.startActivity(intent)
                }
            }
            return
        }
        //页面需要监听设备的连接状态，从而改变UI的显示内容
        val controller = DeviceFacade.getLightDeviceController(light.address ?: "")

        // Stays null when the view tree has no lifecycle owner, and in that case nothing is
        // collected.
        panelJob = ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch(Dispatchers.Main) {
            binding.root.setOnClickListener {
                tempLights?.let {
                    onShowLightsPanel(it)
                }
            }
            val lightMachineStatusFlow = controller?.lightMachineStatusFlow
            // The light state is seeded from the flow's current value (OFF without a flow), the
            // battery or count area is filled in, and the light state is collected if a flow exists.
            run {
                //第一次进入时需要主动更新UI的显示
                onLightMachineStatus(lightMachineStatusFlow?.value)

                // With zero or one light (a null list counts as zero), this light's battery and
                // charging state are shown. With two or more, the count is shown instead, so three
                // lights display "3".
                if ((tempLights?.size ?: 0) < 2) {
                    val batterycontroller = DeviceFacade.getBatteryController(light.address ?: "")
                    // Both collectors are children of `panelJob`, so cancelling the panel job also
                    // stops them.
                    launch(Dispatchers.Main) {
                        binding.ivBattery.isVisible = true
                        binding.tvLightNumber.isVisible = false

                        //需要监听电池的状态，即是否在充电
                        batterycontroller.readBatteryStatus()
                        // `readBatteryStatus` runs inside this child before collection starts.
                        // Each emission toggles the charging icon.
                        batterycontroller.batteryStatusFlow?.collect {
                            if (it == BatteryStatus.Charging) {
                                binding.imgCharging.isVisible = true
                            } else {
                                binding.imgCharging.isVisible = false
                            }

                        }
                    }

                    //监听设备电量
                    launch(Dispatchers.Main) {
                        batterycontroller.batteryLevelFlow?.collect {
                            BindingAdapters.setBatteryImg(binding.ivBattery, it)
                        }
                    }
                    // Both children are dispatched, not run inline, so these seeding lines run
                    // before either collector starts. A missing flow seeds a level of 0.
                    BindingAdapters.setBatteryImg(binding.ivBattery, batterycontroller?.batteryLevelFlow?.value ?: 0)

                    val batteryStatus = batterycontroller?.batteryStatusFlow?.value
                    if (batteryStatus == BatteryStatus.Charging) {
                        binding.imgCharging.isVisible = true
                    } else {
                        binding.imgCharging.isVisible = false
                    }
                } else {
                    // In the multi-light case the battery icon is hidden and the count text takes
                    // its place.
                    binding.ivBattery.isVisible = false
                    binding.tvLightNumber.isVisible = true
                    binding.tvLightNumber.text = (tempLights?.size ?: 0).toString()
                }

            }
            // Suspends here, updating the light state on every emission until the panel
            // coroutine is cancelled.
            lightMachineStatusFlow?.collect {
                onLightMachineStatus(it)
            }
        }
    }

    /**
     * If `getDevicesByType` returns null, neither branch runs and the view keeps its current panel
     * and visibility.
     */
    fun initLights() {
        ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch(Dispatchers.IO) {
            DeviceHelper.getDevicesByType(deviceType)?.apply {
                tempLights = this@apply
                if (this@apply.isNotEmpty()) {
                    // Only the first device drives the panel; the rest are reached through the
                    // popup.
                    showPanel(this@apply.first())
                } else {
                    dismissPanel()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initLights()

        // Registered after the first load is started, and undone in `onDetachedFromWindow`.
        DeviceHelper.registerConnectionStateListener(this)
        val intentFilter = IntentFilter().apply {
            addAction("im.xingzhe.action.COMMAND_SPORT_STARTED")
        }

        // API 33 and above require an explicit export flag when registering this receiver; older
        // versions accept none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            context?.registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    /**
     * Any state change of a matching device triggers a full reload. The `state` and `reason`
     * values themselves are not used.
     */
    override fun onConnectionStateChanged(device: SmartDevice, state: Int, reason: Int) {
        if (device.type == deviceType) {
            initLights()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        panelJob?.cancel()
        DeviceHelper.unregisterConnectionStateListener(this)
        // Undoes both registrations made in `onAttachedToWindow`, so a later re-attach registers
        // them again.
        context?.unregisterReceiver(broadcastReceiver)
    }

    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            // Any other action, or a null intent, is ignored.
            when (intent?.action) {
                "im.xingzhe.action.COMMAND_SPORT_STARTED" -> {
                    openLightsDuringNight()
                }
            }
        }
    }


    /**
     * A null status and a status with the light off both map to OFF.
     */
    fun onLightMachineStatus(lightMachineStatus: LightMachineStatus?) {
        if (lightMachineStatus != null) {
            if (lightMachineStatus.isLightOn) {
                setUILightState(LightDeviceState.ON)
            } else {
                setUILightState(LightDeviceState.OFF)
            }
        } else {
            setUILightState(LightDeviceState.OFF)
        }
    }

    fun setUILightState(lightDeviceState: LightDeviceState) {
        // Launching on Main lets callers on IO use this method. Without a lifecycle owner the call
        // does nothing.
        ViewTreeLifecycleOwner.get(this)?.lifecycleScope?.launch(Dispatchers.Main) {
            binding.setDeviceState(lightDeviceState)
        }
    }

}
