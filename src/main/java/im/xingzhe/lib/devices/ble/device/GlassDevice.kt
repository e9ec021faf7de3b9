/*
 * Represents a pair of BLE glasses on top of XossSGDevice, wiring one BaseBleSensorDevice to
 * device-information, battery and remote services built from it. When the sensor device finishes
 * its own setup, the class requests a 512-byte MTU, then sends the clock over the remote control
 * point, then fetches the panel settings file, and only then lets the base initialization finish,
 * whether each step succeeded or not. Control commands pass through executeRequestControlData,
 * which encodes a RemoteControlPointRequest, writes it and decodes the reply into a
 * RemoteControlPointResult that each caller checks for matching opcodes and a success code.
 * Live-data commands go out on a separate characteristic without waiting for a reply. The parsed
 * panel data lives in one field shared by the file reader, getPanelData and setPanelData.
 */
package im.xingzhe.lib.devices.ble.device

import android.content.Context
import android.util.Log

import com.google.gson.Gson

import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.XOSSSGFileHelper
import im.xingzhe.lib.devices.ble.battery.BatteryController
import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteControlPointCharacteristics.RemoteControlPointOpCode
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteControlPointCharacteristics.RemoteControlPointOpCode.response
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteControlPointCharacteristics.RemoteControlPointOpCode.setDeviceTime
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteControlPointCharacteristics.RemoteControlPointOpCode.setDfu
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteControlPointCharacteristics.RemoteControlPointOpCode.setScreenLuminance
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteControlPointCharacteristics.RemoteControlPointOpCode.setTimeOfSleep
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteControlPointCharacteristics.RemoteControlPointRequest
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteControlPointCharacteristics.RemoteControlPointResult
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteControlPointCharacteristics.RemoteControlPointResultOpCode.success
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteLiveDataCharacteristics.RemoteLiveDataRequest
import im.xingzhe.lib.devices.ble.ble.characteristic.remote.RemoteMachineStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.FileGetCallBack
import im.xingzhe.lib.devices.ble.ble.characteristic.xoss.getFile
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfo
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController
import im.xingzhe.lib.devices.ble.ble.services.BatteryService
import im.xingzhe.lib.devices.ble.ble.services.RemoteService
import im.xingzhe.lib.devices.ble.ble.services.SyncDisBleService
import im.xingzhe.lib.devices.ble.glass.GlassDeviceController
import im.xingzhe.lib.devices.ble.glass.panel.GlassPanelData
import im.xingzhe.lib.devices.core.ble.MtuRequestCallback
import im.xingzhe.lib.devices.utils.ByteUtils
import im.xingzhe.lib.kt.readInt16LE
import im.xingzhe.lib.kt.readInt8
import im.xingzhe.lib.kt.xossCoroutineScope

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Calendar
import java.util.TimeZone

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 眼镜设备类
 */
class GlassDevice(context: Context, device: SmartDevice, workDir: String) : XossSGDevice(context, device, workDir),
    BatteryController, GlassDeviceController, DisInfoController {


    /**
     * Built first in init because each of the three services below is constructed from it; its
     * anonymous subclass also drives the startup sequence.
     */
    val bleSensorDevice: BaseBleSensorDevice
    val disBleService: SyncDisBleService
    val batteryService: BatteryService
    val remoteService: RemoteService


    /**
     * Parsed panel settings; null until readPanelSettingFile parses the file or setPanelData
     * stores a value, and left unchanged when the file is missing or fails to parse.
     */
    private var panel: GlassPanelData? = null

    /**
     * Exposes the mtuExchanged value held by the superclass.
     */
    override fun getmtuExchanged(): Int {
        return mtuExchanged
    }


    /**
     * Only forwards to the superclass; initializeDone calls this with 512.
     */
    override fun requestMtu(requestMtu: Int, mtuRequestCallback: MtuRequestCallback) {
        super.requestMtu(requestMtu, mtuRequestCallback)
    }


    init {
        // device!! throws if the inherited device is null, so construction needs a device; the
        // glass itself is passed as the second argument.
        bleSensorDevice = object : BaseBleSensorDevice(this.device!!, this) {
            // Replaces the base hook so the base step runs only after the MTU, time and panel
            // steps, each of which completes through an asynchronous callback.
            override fun initializeDone() {
                xossCoroutineScope.launch {
                    // The MTU outcome is only logged: the time sync runs whether or not the larger
                    // MTU was granted.
                    val mtuRequestCallback = MtuRequestCallback { supported, mtu ->
                        Log.d("requestMtu", " $supported and mtu is $mtu \n")
                        // 需要对时服务
                        sendTime({
                            Log.d("send time", "success")
                            // Both branches read the panel file and then finish the base
                            // initialization, so a failed time sync does not block setup; only the
                            // log text differs.
                            readPanelSettingFile {
                                Log.d(" read Panel", "success")
                                // Inside the anonymous object, super refers to
                                // BaseBleSensorDevice, not XossSGDevice.
                                super.initializeDone()
                                Log.d(" ${GlassDevice::class.java.simpleName}", "initializeDone")
                            }
                        }, {
                            Log.d("send time", "failed")
                            readPanelSettingFile {
                                Log.d(" read Panel", "failed")
                                super.initializeDone()
                                Log.d(" ${GlassDevice::class.java.simpleName}", "initializeDone")
                            }
                        })
                    }
                    requestMtu(512, mtuRequestCallback)
                }

            }

            // Routes the sensor's log output to the glass's own d logger.
            override fun log(content: String) {
                this@GlassDevice.d(content)
            }
        }
        disBleService = SyncDisBleService(bleSensorDevice)
        batteryService = BatteryService(bleSensorDevice)
        remoteService = RemoteService(bleSensorDevice)
    }


    /**
     * Fetches the panel file by name through the getFile extension and calls callback after
     * failure and success alike, so initializeDone can chain on it either way.
     */
    fun readPanelSettingFile(callback: () -> Unit) {
        xossCoroutineScope.launch {
            this@GlassDevice.getFile(
                object : FileGetCallBack {
                    override fun getFileName(): String {
                        return XOSSSGFileHelper.FILE.PANEL.fileName
                    }

                    override fun onFileGetFailed() {
                        Log.e("GlassDevice", "onFileGetFailed panel.json")
                        callback()
                    }

                    override fun onFileGetSuccess(file: File) {
                        // Read and JSON errors are caught and logged so callback still runs; panel
                        // then keeps its previous value.
                        try {
                            val content = file.readText()
                            d(content)
                            val panel: GlassPanelData = Gson().fromJson(content, GlassPanelData::class.java)
                            this@GlassDevice.panel = panel
                            Log.d("GlassDevice", "onFileGetSuccess panel.json")
                        } catch (e: Exception) {
                            Log.e("GlassDevice", "unreadable panel.json", e)
                        }
                        callback()
                    }

                    // Progress is ignored.
                    override fun onProgress(progress: Float) {

                    }


                },
            )

        }
    }


    /**
     * Drops the callback stored by setInitDoneCallBack.
     */
    override fun clearDoneCallBack() {
        bleSensorDevice.initializeCallBack = null
    }


    /**
     * Encodes the request, writes it on the control point characteristic and decodes the raw
     * reply; when that characteristic is null nothing is sent and callBack never runs, so neither
     * the success nor the failure callback of the caller fires.
     */
    fun executeRequestControlData(
        remoteControlPointRequest: RemoteControlPointRequest,
        callBack: ((RemoteControlPointResult) -> Unit)
    ) {
        remoteService.remoteControlPointResponsiveCharacteristics?.executeRaw(
            remoteControlPointRequest.convertByteArray(),
            {
                val commandResponse = RemoteControlPointResult.fromByteArray(it.raw)
                callBack.invoke(commandResponse)
            }
        )
    }

    /**
     * Sends a live-data request through the same control point characteristic as
     * executeRequestControlData and discards any reply.
     */
    fun executeRequestLiveData(
        remoteControlPointRequest: RemoteLiveDataRequest

    ) {
        remoteService.remoteControlPointResponsiveCharacteristics?.executeRaw(
            remoteControlPointRequest.convertByteArray(),
            {

            }
        )
    }


    /**
     * Delegates to the superclass; the battery flows below come from batteryService instead.
     */
    override fun getBattery(): Int {
        return super.getBattery()
    }

    /**
     * Null when the battery level characteristic is absent.
     */
    override fun getBatteryLevelFlow(): StateFlow<Int>? {
        return batteryService.batteryLevelCharacteristic?.batteryFlow
    }


    override fun getBatteryStatusFlow(): StateFlow<BatteryStatus>? {
        return batteryService.batteryStatusCharacteristic?.batteryStatus
    }

    /**
     * Builds the device-information record, replacing each missing name, address or DIS string
     * with an empty string so no null reaches DisInfo.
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
            disBleService.firmwareVersion ?: "",
        )
    }

    override fun getDisReadFlow(): StateFlow<Boolean> {
        return disBleService.isDisRead
    }


    /**
     * 获取眼镜机器状态
     */
    override fun getMachineStatusFlow(): StateFlow<RemoteMachineStatus?>? {
        // Null when the remote service lacks the machine status characteristic;
        // readMachineStatusFlow asks for a fresh read of the same characteristic.
        return remoteService.remoteMachineStatusCharacteristics?.remoteMachineStatus
    }



    /**
     * 获取眼镜屏幕参数
     */
    override fun getPanelData(): GlassPanelData? {
        return panel
    }

    /**
     * Reflects bleSensorDevice's state rather than anything tracked in this class.
     */
    override fun isInitDone(): Boolean {
        return bleSensorDevice.initializationState
    }

    /**
     * 获取电池状态
     */
    override fun readBatteryStatus() {
        // Does nothing when the characteristic is absent; no value is returned here.
        batteryService.batteryStatusCharacteristic?.read()
    }


    override fun readBatteryValue() {
        batteryService.batteryLevelCharacteristic?.read()
    }


    override fun readMachineStatusFlow() {
        remoteService.remoteMachineStatusCharacteristics?.read()
    }

    /**
     * Reuses the setScreenLuminance opcode with a one-byte parameter built from 0xFF instead of a
     * level, and takes the current level from the first reply byte.
     */
    override fun requestScreenLuminance(
        successCallback: (Int) -> Unit, failedCallback: () -> Unit
    ) {
        val byteBuffer = ByteBuffer.allocate(1)
        byteBuffer.put(
            ByteUtils.hexToByte(
                Integer.toHexString(0xFF)
            )
        )
        executeRequestControlData(
            RemoteControlPointRequest(
                requestOpCode = setScreenLuminance,
                requestParameter = byteBuffer.array()
            )
        ) {
            // Succeeds only when the reply is a response to setScreenLuminance, reports success
            // and carries at least one byte; every other reply calls failedCallback.
            if (it.responseOpCode == RemoteControlPointOpCode.response && it.requestOpCode == setScreenLuminance) {
                if (it.resultOpCode == success) {
                    if (it.responseParameter.isNotEmpty()) {
                        val currentScreenLuminance = it.responseParameter.readInt8()
                        successCallback(currentScreenLuminance)
                    } else {
                        failedCallback()
                    }
                } else {
                    failedCallback()
                }
            } else {
                failedCallback()
            }
        }
    }

    /**
     * Same pattern as requestScreenLuminance with two bytes built from 0xFF; the little-endian
     * order has no effect on single-byte puts.
     */
    override fun requestTimeOfSleep(successCallback: (Int) -> Unit, failedCallback: () -> Unit) {
        val byteBuffer = ByteBuffer.allocate(2)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        byteBuffer.put(
            ByteUtils.hexToByte(
                Integer.toHexString(0xFF)
            )
        )
        byteBuffer.put(
            ByteUtils.hexToByte(
                Integer.toHexString(0xFF)
            )
        )
        executeRequestControlData(
            RemoteControlPointRequest(
                requestOpCode = setTimeOfSleep,
                requestParameter = byteBuffer.array()
            )
        ) {
            if (it.responseOpCode == RemoteControlPointOpCode.response && it.requestOpCode == setTimeOfSleep) {
                if (it.resultOpCode == success) {
                    if (it.responseParameter.isNotEmpty()) {
                        // The reply is read as a 16-bit little-endian number, e.g. bytes 2C 01
                        // give 300.
                        val timeOfSleep = it.responseParameter.readInt16LE()
                        successCallback(timeOfSleep)
                    } else {
                        failedCallback()
                    }
                } else {
                    failedCallback()
                }
            } else {
                failedCallback()
            }
        }
    }

    /**
     * Fire-and-forget on the live-data characteristic; skipped when that characteristic is absent.
     */
    override fun sendCmdNoResult(req: RemoteLiveDataRequest) {
        remoteService.remoteLiveDataCharacteristics?.sendRawNoResult(
            req.convertByteArray()
        )
    }


    /**
     * Same body as sendCmdNoResult: the request bytes go out on the live-data characteristic with
     * no reply handling.
     */
    override fun sendNotificationChanelData(
        req: RemoteLiveDataRequest
    ) {
        remoteService.remoteLiveDataCharacteristics?.sendRawNoResult(
            req.convertByteArray()
        )
    }

    override fun sendTime(successCallback: () -> Unit, failedCallback: () -> Unit) {
        //把时间戳转化为网络字节序
        val utcDate: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        d("UTC time is ${utcDate.timeInMillis / 1000}")
        val time1: LongArray = LongArray(4)
        // time1 holds the epoch seconds most significant byte first, e.g. 0x12345678 seconds gives
        // 12 34 56 78.
        time1[0] = utcDate.timeInMillis / 1000 shr 24 and 0xffL
        time1[1] = utcDate.timeInMillis / 1000 shr 16 and 0xffL
        time1[2] = utcDate.timeInMillis / 1000 shr 8 and 0xffL
        time1[3] = utcDate.timeInMillis / 1000 and 0xffL
        // A second clock reading, cut to 32 bits by toInt and written into timeStamp2 by
        // ByteUtils.intToBytesLE; it can be one greater than the first if a second passes in
        // between.
        val timeStamp: Long = System.currentTimeMillis() / 1000
        d("time stamp is ${utcDate.timeInMillis / 1000}")
        var timeStamp2: ByteArray = ByteArray(4)
        ByteUtils.intToBytesLE(timeStamp.toInt(), timeStamp2, 0)

        // The 8-byte payload is the four big-endian seconds bytes followed by the four bytes from
        // intToBytesLE.
        val byteBuffer = ByteBuffer.allocate(8)
        for (i in 0..3) {
            byteBuffer.put(time1[i].toByte())
        }
        for (i in 0..3) {
            byteBuffer.put(timeStamp2[i])
        }
        // Logging only: each byte is printed as two hex digits followed by two spaces.
        val hexStringBuffer = StringBuffer().apply {
            append("time")
            byteBuffer.array().forEach {
                append(String.format("%02x ", it))
                append(" ")
            }
        }
        d(hexStringBuffer.toString())
        executeRequestControlData(
            RemoteControlPointRequest(
                requestOpCode = setDeviceTime,
                requestParameter = byteBuffer.array()
            )
        ) {
            // Only a response to setDeviceTime with a success code counts; any other reply,
            // including one for a different opcode, reports failure.
            if (it.responseOpCode == RemoteControlPointOpCode.response && it.requestOpCode == setDeviceTime) {
                if (it.resultOpCode == success) {
                    successCallback()
                } else {
                    failedCallback()
                }
            } else {
                failedCallback()
            }
        }
    }

    /**
     * Sends the setDfu opcode with a single zero byte; the reply check matches sendTime's.
     */
    override fun setDfuMode(successCallback: () -> Unit, failedCallback: () -> Unit) {
        val data = ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN)
            .put(0.toByte())
            .array()
        executeRequestControlData(
            RemoteControlPointRequest(
                requestOpCode = setDfu,
                requestParameter = data
            )
        ) {
            if (it.responseOpCode == RemoteControlPointOpCode.response && it.requestOpCode == setDfu) {
                if (it.resultOpCode == success) {
                    successCallback()
                } else {
                    failedCallback()
                }
            } else {
                failedCallback()
            }
        }
    }


    /**
     * Stores the callback on bleSensorDevice; clearDoneCallBack removes it.
     */
    override fun setInitDoneCallBack(callback: () -> Unit) {
        bleSensorDevice.initializeCallBack = callback
    }

    /**
     * Changes the panel in memory only; nothing is sent to the device.
     */
    override fun setPanelData(data: GlassPanelData) {
        this.panel = data
    }

    override fun setScreenLuminance(
        luminance: Int, successCallback: () -> Unit, failedCallback: () -> Unit
    ) {
        // Levels outside 0..100 fail at once without touching the device.
        if (luminance < 0 || luminance > 100) {
            failedCallback()
            return
        }
        val byteBuffer = ByteBuffer.allocate(1)

        // The level passes through its hex text, e.g. 100 becomes "64" before ByteUtils.hexToByte
        // turns it into one byte.
        byteBuffer.put(
            ByteUtils.hexToByte(
                Integer.toHexString(luminance)
            )
        )
        executeRequestControlData(
            RemoteControlPointRequest(requestOpCode = setScreenLuminance, requestParameter = byteBuffer.array())
        ) {
            if (it.responseOpCode == RemoteControlPointOpCode.response && it.requestOpCode == setScreenLuminance) {
                if (it.resultOpCode == success) {
                    successCallback()
                } else {
                    failedCallback()
                }
            } else {
                failedCallback()
            }

        }
    }


    override fun setTimeOfSleep(
        seconds: Int, successCallback: () -> Unit, failedCallback: () -> Unit
    ) {
        val byteBuffer = ByteBuffer.allocate(2)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        // seconds goes out as a little-endian 16-bit value, e.g. 300 is sent as 2C 01; toShort
        // keeps only the low 16 bits, so 65836 is also sent as 300.
        byteBuffer.putShort(
            seconds.toShort()
        )
        executeRequestControlData(

            RemoteControlPointRequest(
                requestOpCode = setTimeOfSleep, requestParameter = byteBuffer.array()
            )
        ) {
            // Only a success response matching setTimeOfSleep calls successCallback.
            if (it.responseOpCode == RemoteControlPointOpCode.response && it.requestOpCode == setTimeOfSleep) {
                if (it.resultOpCode == success) {
                    successCallback()
                } else {
                    failedCallback()
                }
            } else {
                failedCallback()
            }
        }
    }
}
