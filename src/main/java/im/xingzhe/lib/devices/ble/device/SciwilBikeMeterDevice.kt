/*
 * Adapts a BLE sensor device to the battery, glass-device and device-information controller
 * interfaces by delegating to three services that it creates with itself as owner. Battery and
 * live-data calls go through nullable characteristics of the battery and remote services with safe
 * calls. While a characteristic is null, those calls send nothing and the flow getters return
 * null. Device information is built from the base device's name and address plus the information
 * service's fields. Initialization state, the exchanged MTU and the init callback are read from or
 * stored in the base device.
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

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SciwilBikeMeterDevice(device: SmartDevice) : BaseBleSensorDevice(device), BatteryController, GlassDeviceController, DisInfoController {

    val disBleService = DisBleService(this)
    val batteryService = BatteryService(this)
    val remoteService = RemoteService(this)

    /**
     * Returns null until the battery service has a level characteristic, so callers must handle a
     * missing flow; the status flow getter below behaves the same way.
     */
    override fun getBatteryLevelFlow(): MutableStateFlow<Int>? {
        return batteryService.batteryLevelCharacteristic?.batteryFlow
    }

    override fun getBatteryStatusFlow(): MutableStateFlow<BatteryStatus>? {
        return batteryService.batteryStatusCharacteristic?.batteryStatus
    }

    override fun getBattery(): Int {
        return super.getBattery()
    }

    /**
     * Does nothing while the status characteristic is null.
     */
    override fun readBatteryStatus() {
        batteryService.batteryStatusCharacteristic?.read()
    }

    /**
     * Serializes the request with its own convertByteArray and writes the bytes through the
     * live-data characteristic; nothing is sent if that characteristic is null.
     */
    override fun sendCmdNoResult(req: RemoteLiveDataCharacteristics.RemoteLiveDataRequest) {
        remoteService.remoteLiveDataCharacteristics?.sendRawNoResult(req.convertByteArray())
    }

    override fun requestMtu(mtu: Int, mtuRequestCallback: MtuRequestCallback) {
        super.requestMtu(mtu, mtuRequestCallback)
    }

    /**
     * Reflects the base device's initializationState; use the callback below to be told when it
     * completes.
     */
    override fun isInitDone(): Boolean {
        return super.initializationState
    }

    override fun getmtuExchanged(): Int {
        return mtuExchanged
    }

    /**
     * Only one callback is held, in the base device's initializeCallBack, so a second call
     * replaces the first; clearDoneCallBack drops it.
     */
    override fun setInitDoneCallBack(callback: () -> Unit) {
        super.initializeCallBack = callback
    }

    override fun clearDoneCallBack() {
        super.initializeCallBack = null
    }

    /**
     * Exposes the information service's read flag, so callers can wait for it before calling
     * getDisInfo.
     */
    override fun getDisReadFlow(): StateFlow<Boolean> {
        return disBleService.isDisRead
    }

    /**
     * Fields are passed as name, address, manufacturer, model, serial, hardware, software, then
     * firmware. Any null becomes an empty string, so values read before the service finishes come
     * back blank rather than null.
     */
    override fun getDisInfo(): DisInfo {
        return DisInfo(name ?: "",
            address ?: "",
            disBleService.manufacturerName ?: "",
            disBleService.modelName ?: "",
            disBleService.serialNumber ?: "",
            disBleService.hardwareVersion ?: "",
            disBleService.softwareVersion ?: "",
            disBleService.firmwareVersion ?: ""
        )
    }

    override fun requestScreenLuminance(
        successCallback: (Int) -> Unit,
        failedCallback: () -> Unit
    ) {
    }

    override fun requestTimeOfSleep(successCallback: (Int) -> Unit, failedCallback: () -> Unit) {
    }

    override fun sendTime(successCallback: () -> Unit, failedCallback: () -> Unit) {
    }

    override fun setDfuMode(successCallback: () -> Unit, failedCallback: () -> Unit) {
    }

    override fun setScreenLuminance(
        luminance: Int,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
    }

    override fun setTimeOfSleep(
        timeSeconds: Int,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
    }

    override fun getPanelData(): GlassPanelData? {
        return null
    }

    override fun setPanelData(data: GlassPanelData) {
    }

    override fun getMachineStatusFlow(): StateFlow<RemoteMachineStatus>? {
        return null
    }

    override fun readMachineStatusFlow() {
    }

    override fun sendNotificationChanelData(req: RemoteLiveDataCharacteristics.RemoteLiveDataRequest) {
    }

    /**
     * Mirrors readBatteryStatus, but for the level characteristic; it does nothing while that
     * characteristic is null.
     */
    override fun readBatteryValue() {
        batteryService.batteryLevelCharacteristic?.read()
    }

}
