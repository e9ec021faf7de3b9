/*
 * Sets up the remote-control BLE service for a device. initialization creates the control point,
 * machine status and live data characteristics and stores them in the nullable fields, which stay
 * null until it has run. The control point is also wrapped so that commands and their responses go
 * through one characteristic. Machine status is read once before its notifications are turned on.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.base.BaseResponsiveCharacteristic
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteControlPointCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteMachineStatusCharacteristics
import java.util.UUID

class RemoteService(device: BaseBleSensorDevice) : BaseBleService(device) {

    var remoteControlPointCharacteristics: RemoteControlPointCharacteristics? = null

    var remoteControlPointResponsiveCharacteristics: BaseResponsiveCharacteristic? = null

    var remoteMachineStatusCharacteristics: RemoteMachineStatusCharacteristics? = null

    var remoteLiveDataCharacteristics: RemoteLiveDataCharacteristics? = null

    override suspend fun initialization() {
        RemoteControlPointCharacteristics(this).also {
            // The same control point instance is passed as both the command side and the response
            // side of the wrapper.
            remoteControlPointResponsiveCharacteristics = BaseResponsiveCharacteristic(
                cmdCharacteristics = it,
                responsiveCharacteristic = it
            )
            remoteControlPointCharacteristics = it
        }

        RemoteMachineStatusCharacteristics(this).also {
            it.read()
            delayInPeer()
            it.enableNotify()
            remoteMachineStatusCharacteristics = it
        }

        remoteLiveDataCharacteristics = RemoteLiveDataCharacteristics(this)
    }

    override fun targetUUID(): UUID = UUID.fromString("ADB401C0-B1C6-11ED-AFA1-0242AC120002")
}
