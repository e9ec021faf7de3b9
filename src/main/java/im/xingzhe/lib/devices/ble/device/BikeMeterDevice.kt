/*
 * Adapts a generic BLE sensor device to the glass, device-information and battery controller
 * interfaces. Its three services are constructed on this device when the object is created, and
 * the controller methods read from them. Device information, battery level and status, and raw
 * remote commands go to those services. Every other glass-control method is a no-op that returns
 * nothing, null or Unit, so its callbacks are never invoked. Initialization state, the init
 * callback and the MTU value live in the base class; this class only exposes them.
 */
package im.xingzhe.lib.devices.ble.device

import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.battery.BatteryController
import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteMachineStatus
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfo
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController
import im.xingzhe.lib.devices.ble.ble.services.BatteryService
import im.xingzhe.lib.devices.ble.ble.services.DisBleService
import im.xingzhe.lib.devices.ble.ble.services.RemoteService
import im.xingzhe.lib.devices.ble.glass.GlassDeviceController
import im.xingzhe.lib.devices.ble.glass.panel.GlassPanelData
import im.xingzhe.lib.devices.core.ble.MtuRequestCallback
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

open class BikeMeterDevice(device: SmartDevice) : BaseBleSensorDevice(device),
    GlassDeviceController, DisInfoController, BatteryController {

    /**
     * Each service receives this device at construction, so all three exist as soon as the object
     * is built.
     */
    val disBleService: DisBleService = DisBleService(this)
    val batteryService = BatteryService(this)
    //远程控制
    val remoteService = RemoteService(this)


    /**
     * Reports the base class's initialization flag unchanged.
     */
    override fun isInitDone(): Boolean {
        return this.initializationState
    }

    /**
     * Stores the callback on the base class, replacing any earlier one; clearDoneCallBack sets it
     * back to null.
     */
    override fun setInitDoneCallBack(callback: () -> Unit) {
        this.initializeCallBack = callback
    }

    override fun clearDoneCallBack() {
        this.initializeCallBack = null
    }

    override fun getmtuExchanged(): Int {
        return mtuExchanged
    }

    /**
     * Emits the device-information service's read flag, so callers can wait for it before calling
     * getDisInfo.
     */
    override fun getDisReadFlow(): StateFlow<Boolean> {
        return disBleService.isDisRead
    }

    /**
     * Builds a snapshot from the current service fields, using an empty string for each value not
     * yet read. Call it again after the read flag turns true to get filled values.
     */
    override fun getDisInfo(): DisInfo {
        return DisInfo(
            name ?: "",
            address ?: "",
            disBleService.manufacturerName ?: "",
            disBleService.modelName ?: "",
            disBleService.serialNumber ?: "",
            disBleService.hardwareVersion ?: "",
            disBleService.softwareVersion ?: "",
            disBleService.firmwareVersion ?: ""
        )
    }

    override fun getBattery(): Int {
        return super.getBattery()
    }

    /**
     * Null while the battery level characteristic has not been found. Callers must handle a
     * missing flow, not just a missing value.
     */
    override fun getBatteryLevelFlow(): StateFlow<Int>? {
        return batteryService.batteryLevelCharacteristic?.batteryFlow
    }

    override fun getBatteryStatusFlow(): StateFlow<BatteryStatus>? {
        return batteryService.batteryStatusCharacteristic?.batteryStatus
    }


    override fun getPanelData(): GlassPanelData? {
        return null
    }

    override fun setPanelData(data: GlassPanelData) {
        return
    }

    override fun setDfuMode(successCallback: () -> Unit, failedCallback: () -> Unit) {

    }

    override fun setScreenLuminance(
        level: Int,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {

    }

    override fun setTimeOfSleep(
        time: Int,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {

    }

    override fun requestScreenLuminance(
        successCallback: (Int) -> Unit,
        failedCallback: () -> Unit
    ) {

    }

    override fun requestTimeOfSleep(
        successCallback: (Int) -> Unit,
        failedCallback: () -> Unit
    ) {

    }

    override fun sendTime(successCallback: () -> Unit, failedCallback: () -> Unit) {

    }

    override fun getMachineStatusFlow(): StateFlow<RemoteMachineStatus>? {
        return null
    }

    override fun readMachineStatusFlow() {

    }

    override fun sendNotificationChanelData(req: RemoteLiveDataCharacteristics.RemoteLiveDataRequest) {

    }

    /**
     * Serialises the request and writes it without waiting for a reply. If the remote
     * characteristic is absent, the request is dropped silently.
     */
    override fun sendCmdNoResult(req: RemoteLiveDataCharacteristics.RemoteLiveDataRequest) {
        remoteService.remoteLiveDataCharacteristics?.sendRawNoResult(
            req.convertByteArray()
        )
    }

    /**
     * Triggers a read only when the characteristic exists; the result arrives through
     * getBatteryLevelFlow, not as a return value.
     */
    override fun readBatteryValue() {
        batteryService.batteryLevelCharacteristic?.read()
    }


    override fun requestMtu(mtu: Int, mtuRequestCallback: MtuRequestCallback) {
        super.requestMtu(mtu, mtuRequestCallback)
    }

    /**
     * Like readBatteryValue, this only starts a read; the status is delivered through
     * getBatteryStatusFlow.
     */
    override fun readBatteryStatus() {
        batteryService.batteryStatusCharacteristic?.read()
    }

}
