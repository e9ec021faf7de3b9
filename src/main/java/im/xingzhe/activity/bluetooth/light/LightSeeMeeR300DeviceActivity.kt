/*
 * Drives the screen for one paired SeeMee R300 light. Connection callbacks from the base activity
 * push a light state into the binding on the main thread. An unbind button unpairs the device.
 * While the screen is resumed, it collects the device's radar threat flow into a log view.
 */
package im.xingzhe.activity.bluetooth.light

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.activity.bluetooth.base.BaseSensorActivity
import im.xingzhe.databinding.ActivityLightSeemeeR300DeviceBinding
import im.xingzhe.devices.utils.DeviceFacade
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * layoutId defaults to the R300 layout and is what getLayoutId returns, so passing another id
 * swaps the layout the base class uses.
 */
class LightSeeMeeR300DeviceActivity(
    private val layoutId: Int = R.layout.activity_light_seemee_r300_device)
    : BaseSensorActivity<ActivityLightSeemeeR300DeviceBinding>() {

    private fun onUnbindClick(view: View) {
        unBoundDevice()
    }

    override fun getLayoutId() = layoutId

    override fun onDeviceConnecting() {
        super.onDeviceConnecting()

        // 刷新当前状态值到UI
        setUILightState(LightDeviceState.UNCONNECTED)
    }

    private fun resetState() {
    }

    override fun onDeviceConnected() {
        super.onDeviceConnected()

    }

    override fun onDeviceDisConnected() {
        super.onDeviceDisConnected()
        setUILightState(LightDeviceState.UNCONNECTED)
    }

    /**
     * Only the close-device-home message is consumed: it finishes the screen and returns true,
     * while any other id returns false so it stays unhandled here.
     */
    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        when (what) {
            R.id.msg_close_device_home -> {
                finish()
            }
            else -> {
                return false
            }
        }

        return true
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    /**
     * Runs on the main dispatcher via lifecycleScope, so it can be called from callbacks on other
     * threads; a null binding skips the update, and the job is cancelled when the activity is
     * destroyed.
     */
    public fun setUILightState(lightDeviceState: LightDeviceState) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding?.apply {
                setDeviceState(lightDeviceState)
            }
        }
    }

    override fun initView(binding: ActivityLightSeemeeR300DeviceBinding) {
        super.initView(binding)

        binding.apply {
            unbindBtn.setOnClickListener(::onUnbindClick)
        }

        // launchWhenResumed suspends collection while the activity is paused and continues it on
        // resume; a null controller or flow ends the coroutine, leaving the log empty.
        val radarLightController = DeviceFacade.getRadarLightController(deviceAddress)
        lifecycleScope.launchWhenResumed {
            val controller = radarLightController ?: return@launchWhenResumed
            val flow = controller.radarThreatDataFlow ?: return@launchWhenResumed
            flow.collect(ThreatDataCollector(binding))
        }
    }
}
