/*
 * Radar light device that meets RadarLightController by exposing the threat data flow of the
 * RadarService it creates for itself. The result is null whenever that service has no measurement
 * characteristic.
 */
package im.xingzhe.lib.devices.ble.device

import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.characteristic.radar.ThreatData
import im.xingzhe.lib.devices.ble.ble.services.RadarService
import im.xingzhe.lib.devices.ble.radar.RadarLightController
import kotlinx.coroutines.flow.Flow

class LightRadarDevice(device: SmartDevice) : BaseBleSensorDevice(device), RadarLightController {
    val radarService = RadarService(this);
    override fun getRadarThreatDataFlow(): Flow<List<ThreatData>>? {
        return radarService.radarMeasurementCharacteristics?.threatDataFlow
    }
}
