/*
 * Binds each SmartDevice to a light-control row showing its name, connection state, on/off switch,
 * battery, intensity slider and settings button. `convert` marks an unconnected device as
 * UNCONNECTED. For a connected device it waits until the light controller has finished init and
 * then calls `onDeviceValid`. That method wires the switch and slider to the controller and
 * launches a coroutine that collects the status flow and repaints the row through
 * `onLightMachineStatus`. The jobs are keyed by address in `jobMap`, so rebinding a row cancels
 * its earlier collector, and `clear()` cancels them all.
 */
package im.xingzhe.view.sport

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.SeekBar
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.light.LightCL600XDeviceActivity
import im.xingzhe.activity.bluetooth.light.LightDeviceState
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.databinding.LayoutPopWindowLightItemBinding
import im.xingzhe.devices.utils.DeviceFacade
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.battery.BatteryController
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode
import im.xingzhe.lib.devices.ble.light.LightDeviceController
import im.xingzhe.lib.devices.core.utils.DeviceHelper
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.util.ui.FAST_CLICK_THRSHOLD
import im.xingzhe.util.ui.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PopLightItemAdapter(
    val items: List<SmartDevice>,
    val goAnotherActivityCallback: () -> Unit
) :
    BaseQuickAdapter<SmartDevice, BaseDataBindingHolder<LayoutPopWindowLightItemBinding>>(R.layout.layout_pop_window_light_item, mutableListOf()) {

    /**
     * Holds at most one status collector per device address.
     */
    val jobMap = mutableMapOf<String, Job>()

    fun clear() {
        // Cancels each job but leaves its entry in the map; a later bind for that address simply
        // cancels the finished job again and replaces it.
        jobMap.forEach {
            it.value.cancel()
        }
    }

    @SuppressLint("SetTextI18n")
    fun onDeviceValid(
        address: String,
        holder: BaseDataBindingHolder<LayoutPopWindowLightItemBinding>,
        deviceController: LightDeviceController,
        batteryController: BatteryController
    ) {
        // Paints the current status at once, so the row is correct before the collector runs.
        onLightMachineStatus(holder, deviceController.lightMachineStatusFlow?.value)

        holder.dataBinding?.imgLightSwitcher?.setOnClickListener {
            // 如果灯已经开启了，就关闭所有模式
            // 如果灯是关闭状态，那么就打开灯
            val lightValue = deviceController.lightMachineStatusFlow?.value?.isLightOn
            if (lightValue == true) {
                deviceController.setLightMode(LightMode.Off,
                    onSuccess = {
                        ToastUtils.showShort(R.string.toast_operate_successful)
                    }, onError = {
                        ToastUtils.showShort(R.string.toast_operate_failed)
                    })
            } else {
                deviceController.setLightMode(LightMode.LightOn,
                    onSuccess = {
                        ToastUtils.showShort(R.string.toast_operate_successful)
                    }, onError = {
                        ToastUtils.showShort(R.string.toast_operate_failed)
                    })
            }

        }

        // Cancelling first keeps a row that is bound twice for address A from having two
        // collectors writing into it.
        jobMap[address]?.cancel()
        jobMap[address] = xossCoroutineScope.launch(Dispatchers.IO) {
            deviceController.lightMachineStatusFlow?.collect {
                // Repaints from the flow's current value on each emission rather than from the
                // emitted item.
                onLightMachineStatus(holder, deviceController.lightMachineStatusFlow?.value)
            }
        }

        // Battery is shown once at bind time; the status collector does not refresh it.
        BindingAdapters.setBatteryImg(
            holder.dataBinding?.imgBattery, batteryController.battery
        )
        // A battery value of 80 shows as "80%".
        holder.dataBinding?.tvBattery?.setText("${batteryController.battery}%")

        holder.dataBinding?.seekbarIntensity?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                holder.dataBinding?.seekbarIntensity.let {
                    if (it != null) {
                        // A release that `isFastClick` judges too close to the previous one, under
                        // FAST_CLICK_THRSHOLD, sends nothing to the device.
                        if (!it.isFastClick(FAST_CLICK_THRSHOLD)) {
                            // A null seekBar sends an intensity of 0.
                            deviceController.setLightIntensity(seekBar?.progress ?: 0,
                                onSuccess = {
                                    ToastUtils.showShort(R.string.toast_operate_successful)
                                }, onError = {
                                    ToastUtils.showShort(R.string.toast_operate_failed)
                                }
                            )
                        }
                    }
                }
            }

        })
    }

    fun onLightMachineStatus(
        holder: BaseDataBindingHolder<LayoutPopWindowLightItemBinding>,
        status: LightMachineStatus?
    ) {
        // A null status, or `isLightOn` false or null, shows OFF.
        if (status?.isLightOn == true) {
            holder.dataBinding?.setDeviceState(LightDeviceState.ON)
        } else {
            holder.dataBinding?.setDeviceState(LightDeviceState.OFF)
        }

        // 此处的灯光亮度更新
        val intensity = status?.intensity
        // A null intensity leaves the slider at its previous position.
        if (intensity != null) {
            val ints = intensity.toInt()
            holder.dataBinding?.seekbarIntensity?.progress = ints
        }
    }

    override fun convert(
        holder: BaseDataBindingHolder<LayoutPopWindowLightItemBinding>,
        item: SmartDevice
    ) {
        holder.dataBinding?.tvDeviceName?.text = item.name

        // A null address is checked as an empty string.
        if (!DeviceHelper.isConnected(item.address ?: "")) {
            holder.dataBinding?.setDeviceState(LightDeviceState.UNCONNECTED)
        } else {
            val batteryController = DeviceFacade.getBatteryController(item.address)
            val deviceController = DeviceFacade.getLightDeviceController(item.address)
            // If init is still pending, binding is deferred to the init callback, which clears
            // itself after its first run so it fires only once.
            if (!deviceController.isInitDone()) {
                // 等待设备Init
                deviceController.setInitDoneCallBack {
                    onDeviceValid(item.address, holder, deviceController, batteryController)
                    deviceController.clearDoneCallBack()
                }
            } else {
                // 设备Init
                onDeviceValid(item.address, holder, deviceController, batteryController)
            }
        }

        // The settings button is wired for every row, whether or not the device is connected.
        holder.dataBinding?.imgSetting?.setOnClickListener {
            // 跳转到灯光界面
            val intent = Intent(
                holder.dataBinding?.root?.context,
                LightCL600XDeviceActivity::class.java
            )
            // The device screen receives the address and type under these two extra keys.
            intent.putExtra("EXTRA_DEVICE_ADDRESS", item.address)
            intent.putExtra("EXTRA_DEVICE_TYPE", item.type)
            holder.dataBinding?.root?.context?.startActivity(intent)

            // 关闭弹窗
            goAnotherActivityCallback()
        }
    }

}
