/*
 * Appends each emitted list of radar threats, as its toString text, to the screen's log view.
 */
package im.xingzhe.activity.bluetooth.light

import im.xingzhe.databinding.ActivityLightSeemeeR300DeviceBinding
import im.xingzhe.lib.devices.ble.ble.characteristic.radar.ThreatData
import kotlinx.coroutines.flow.FlowCollector

class ThreatDataCollector(
    private val binding: ActivityLightSeemeeR300DeviceBinding
) : FlowCollector<List<ThreatData>> {
    /**
     * Lists are appended with no separator, so successive emissions run together in tvLog.
     */
    override suspend fun emit(value: List<ThreatData>) {
        binding.tvLog.append("${value.toString()}")
        return
    }
}
