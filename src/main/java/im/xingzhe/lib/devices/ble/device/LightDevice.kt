/*
 * Drives a BLE bike light through one anonymous BaseBleSensorDevice, which the device-information,
 * light and battery service wrappers all share, and exposes it through the light, battery and
 * device-information controller interfaces. Most light settings go out as a
 * LightControlPointRequest (an opcode plus a little-endian parameter) through
 * executeRequestFailToReadStatus. A reply counts as success only when its response opcode, its
 * echoed request opcode and its result opcode all match. Queries reuse the setter opcode with a
 * parameter of 0xFF bytes and decode the reply parameter. During connection setup, initializeDone
 * raises the MTU, then either requests control or reads every function setting through the
 * suspending executeRequestSynced before the base initialization is allowed to finish.
 */
package im.xingzhe.lib.devices.ble.device

import android.content.Context
import android.util.Log
import im.xingzhe.lib.devices.api.SmartDevice
import im.xingzhe.lib.devices.ble.battery.BatteryController
import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.characteristic.BatteryStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightBeamMode
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightControlPointOpCode
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightControlPointRequest
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightControlPointResult
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightControlPointResultOpCode
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMachineStatus
import im.xingzhe.lib.devices.ble.ble.characteristic.light.LightMode
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfo
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController
import im.xingzhe.lib.devices.ble.ble.services.BatteryService
import im.xingzhe.lib.devices.ble.ble.services.DisBleService
import im.xingzhe.lib.devices.ble.ble.services.LightService
import im.xingzhe.lib.devices.ble.light.LightDeviceController
import im.xingzhe.lib.devices.sprint.XossDevice
import im.xingzhe.lib.devices.sprint.coroutines.getDeviceScope
import im.xingzhe.lib.kt.readUInt16LE
import im.xingzhe.lib.kt.readUInt32LE
import im.xingzhe.lib.kt.readUInt8
import im.xingzhe.lib.kt.writeInt16LE
import im.xingzhe.lib.kt.writeInt32LE
import im.xingzhe.lib.kt.writeInt8
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.StateFlow

/**
 * The inherited device must be non-null when this object is built, because the init block
 * dereferences it with !!; every service wrapper and every request below goes through the single
 * sensor device created there.
 */
class LightDevice(
    context: Context,
    device: SmartDevice,
    workDir: String
) : XossSGDevice(context, device, workDir), LightDeviceController,
    BatteryController, DisInfoController {

    /**
     * Shared transport for all three service wrappers; it also holds the init-done callback and
     * the initialization flag used by setInitDoneCallBack, clearDoneCallBack and isInitDone.
     */
    val bleSensorDevice: BaseBleSensorDevice

    /**
     * Supplies the manufacturer, model, serial and version strings for getDisInfo and the read
     * flag for getDisReadFlow.
     */
    val disBleService: DisBleService

    /**
     * Holds the control-point characteristic used by every request in this class, and the
     * machine-status characteristic whose cached lightFunctionStatus is written by
     * setLightSleepMode and readFunctionStatus.
     */
    val lightService: LightService

    /**
     * Either battery characteristic may be null; in that case the read methods do nothing and the
     * flow getters return null.
     */
    val batteryService: BatteryService

    /**
     * bleSensorDevice is assigned first because each service constructor takes it as its argument.
     */
    init {
        // The anonymous subclass gets this object as its second argument, and its overrides call
        // back into this class's requestControl and readFunctionStatus during setup.
        bleSensorDevice = object : BaseBleSensorDevice(
            this.device!!,
            this
        ) {
            // super.initializeDone is held back until the MTU step and the control or status step
            // have finished, so the base class only marks initialization as done after the
            // device-specific setup.
            override fun initializeDone() {
                // The MTU request comes before any control-point traffic; its callback ignores
                // both arguments, so the setup below runs the same way whatever they report.
                requestMtu(512) { _, _ ->
                    // device type 31 takes control before finishing initialization
                    if (device.type == 31) {
                        // Both outcomes call super.initializeDone, so a refused control request
                        // still completes initialization, just without control being granted.
                        requestControl({
                            super.initializeDone()
                        }, {
                            super.initializeDone()
                        })
                    } else {
                        // Other types skip the control request and load the function settings
                        // instead; readFunctionStatus invokes its callback from both its normal
                        // and its exception path, so a failing query does not block
                        // initialization.
                        readFunctionStatus {
                            super.initializeDone()
                        }
                    }
                }
            }

            override fun log(content: String) {
                d(content)
            }
        }
        disBleService = DisBleService(bleSensorDevice)
        lightService = LightService(bleSensorDevice)
        batteryService = BatteryService(bleSensorDevice)
    }


    /*
    * TX Battery characteristics
    * */

    override fun readBatteryValue() {
        // Only starts a read; the value appears later in getBatteryLevelFlow, and nothing is sent
        // when the characteristic is missing.
        batteryService.batteryLevelCharacteristic?.read()
    }

    override fun getBatteryLevelFlow(): StateFlow<Int>? {
        // Null means the level characteristic is absent, which callers must tell apart from a flow
        // that has not yet received a reading.
        return batteryService.batteryLevelCharacteristic?.batteryFlow
    }

    override fun readBatteryStatus() {
        // Like readBatteryValue, this only starts a read, and its result is published through
        // getBatteryStatusFlow.
        batteryService.batteryStatusCharacteristic?.read()
    }

    override fun getBatteryStatusFlow(): StateFlow<BatteryStatus>? {
        return batteryService.batteryStatusCharacteristic?.batteryStatus
    }


    /*
    * TX Light Control Point Characteristics
    * */
    override fun requestControl(onSuccess: () -> Unit, onError: () -> Unit) {
        // requestControl carries no parameter. readStatus keeps its default of true and no failure
        // callback is passed, so when the transport reports an error the machine status is re-read
        // and neither onSuccess nor onError is called; only a parsed reply reaches one of the two.
        executeRequestFailToReadStatus(
            LightControlPointRequest(LightControlPointOpCode.requestControl),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.requestControl) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        onSuccess()
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            }
        )
    }

    /**
     * Encodes the request with convertByteArray and hands it to the control-point characteristic's
     * executeRaw. The first lambda parses the reply and passes it on without checking any opcode,
     * which leaves that check to each caller. On error it starts a machine-status read when
     * readStatus is true, then calls failedCallback if one was given. With no control-point
     * characteristic nothing is sent and no callback of any kind runs.
     */
    fun executeRequestFailToReadStatus(
        lightControlPointRequest: LightControlPointRequest,
        successCallBack: (LightControlPointResult) -> Unit,
        readStatus: Boolean = true,
        failedCallback: (() -> Unit)? = null
    ) {
        lightService.lightControlPointResponsiveCharacteristics?.executeRaw(
            lightControlPointRequest.convertByteArray(),
            {
                // fromByteArray is not wrapped in a try, so an exception from it leaves this
                // lambda before successCallBack runs.
                val response = LightControlPointResult.fromByteArray(it.raw)
                successCallBack(response)
            },
            {
                if (readStatus) {
                    // The status read is started before failedCallback, so the caller's error
                    // handling runs after the refresh has been requested.
                    readLightMachineStatus()
                }
                failedCallback?.invoke()
            }
        )
    }

    /**
     * Sends without waiting for or parsing a reply; the return value is sendRaw's result, or false
     * when the characteristic is missing.
     */
    fun sendRequest(lightControlPointRequest: LightControlPointRequest): Boolean {
        return lightService.lightControlPointResponsiveCharacteristics?.sendRaw(lightControlPointRequest.convertByteArray())
            ?: false
    }


    /**
     * The reply callbacks resume the continuation of the call that sent the request. A transport
     * failure makes this call throw instead of returning.
     */
    suspend fun executeRequestSynced(request: LightControlPointRequest): LightControlPointResult? {
        // Waits at most 15000 ms; on timeout the suspended block is cancelled and the function
        // returns null, which readFunctionStatus treats as "skip this setting".
        return withTimeoutOrNull(15000) {
            // If the control-point characteristic is null, nothing ever resumes this continuation,
            // so the call ends only through the timeout and returns null.
            suspendCancellableCoroutine { continuation ->
                lightService.lightControlPointResponsiveCharacteristics?.executeRaw(
                    request.convertByteArray(),
                    { raw ->
                        val response = LightControlPointResult.fromByteArray(raw.raw)
                        continuation.resume(response)
                    },
                    {
                        // withTimeoutOrNull turns only its own timeout into null, so this
                        // exception reaches the caller; in readFunctionStatus it lands in the
                        // outer catch and skips every later query.
                        continuation.resumeWithException(Exception("failed"))
                    }
                )
            }
        }
    }


    /**
     * onError covers four cases: a transport error, a reply for another opcode, a non-success
     * result and a parameter that cannot be decoded.
     */
    override fun getLightCurrentAnimationID(
        callback: (Long?) -> Unit,
        onError: () -> Unit
    ) {
        // The getter sends the same opcode as the setter, but with an all-ones parameter, and
        // reads the value from the response. readStatus is false here, so a failure goes straight
        // to onError.
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.CurrentAnimationID,
                ByteArray(4).writeInt32LE(0xFFFFFFFF)
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.CurrentAnimationID) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        try {
                            // This reads an unsigned 32-bit value into a Long, so ids up to
                            // 4294967295 keep their sign. For example, bytes 01 00 00 00 give 1. A
                            // parameter that is too short throws and ends in onError.
                            val id = response.responseParameter.readUInt32LE()
                            callback(id)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            e.printStackTrace()
                            this.e(Unit.toString())
                            onError()
                        }
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }

    /**
     * Sends the id as the 4-byte parameter through writeInt32LE, so 1 goes out as 01 00 00 00.
     * readStatus is false and an explicit failure callback is given, so unlike requestControl a
     * transport error reaches onError and no status read is started.
     */
    override fun setLightCurrentAnimationID(
        id: Long,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.CurrentAnimationID,
                ByteArray(4).writeInt32LE(id)
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.CurrentAnimationID) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        onSuccess()
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }



    /**
     * Queries with a single 0xFF byte and reports true only when the first reply byte is 1; any
     * other byte, such as 0 or 2, gives false, so this callback is never given null.
     */
    override fun isLightNavOn(callback: (Boolean?) -> Unit, onError: () -> Unit) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.NavigationEnable,
                ByteArray(1).writeInt8(0xFF)
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.NavigationEnable) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        try {
                            // Any exception from the decode is caught below and ends in onError,
                            // not in callback.
                            val id = response.responseParameter.readUInt8()
                            callback(id==1)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            e.printStackTrace()
                            this.e(Unit.toString())
                            onError()
                        }
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }

    /**
     * Encodes enabled as one byte, 1 or 0; in a one-byte buffer the little-endian order changes
     * nothing. On success the cached navigationEnable is left as it was, so isNavigationEnable
     * keeps its old value until readFunctionStatus runs again.
     */
    override fun setLightNav(
        enabled: Boolean,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.NavigationEnable,
                ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN).put((if (enabled) 1 else 0).toByte()).array()
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.NavigationEnable) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        onSuccess()
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }


    /**
     * Same query shape as isLightNavOn with the BrakeDetectionEnable opcode: a 0xFF byte goes out,
     * and only a reply byte of 1 gives true.
     */
    override fun isLightBrakeWarningOn(callback: (Boolean?) -> Unit, onError: () -> Unit) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.BrakeDetectionEnable,
                ByteArray(1).writeInt8(0xFF)
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.BrakeDetectionEnable) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        try {
                            val id = response.responseParameter.readUInt8()
                            callback(id==1)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            e.printStackTrace()
                            this.e(Unit.toString())
                            onError()
                        }
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }

    /**
     * Sends 1 for enabled and 0 for disabled. The cached brakeEnable is written only by
     * readFunctionStatus, not here.
     */
    override fun setLightBrakeWarning(
        enabled: Boolean,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.BrakeDetectionEnable,
                ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN).put((if (enabled) 1 else 0).toByte()).array()
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.BrakeDetectionEnable) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        onSuccess()
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }

    /**
     * Queries with a single 0xFF byte but decodes a 16-bit little-endian reply, so the bytes 2C 01
     * give 300. Unlike readFunctionStatus, a reply of 65535 or 0 is passed to callback unchanged.
     */
    override fun getLightSleepModeTime(
        callback: (Int) -> Unit,
        onError: () -> Unit
    ) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.SleepModeTime,
                ByteArray(1).writeInt8(0xFF)
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.SleepModeTime) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        try {
                            // A parameter shorter than two bytes that makes the decode throw ends
                            // in onError through the catch.
                            val id = response.responseParameter.readUInt16LE()
                            callback(id)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            e.printStackTrace()
                            this.e(Unit.toString())
                            onError()
                        }
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }

    /**
     * time is written as two little-endian bytes, so 300 becomes 2C 01; values outside 16 bits
     * cannot be represented in this parameter.
     */
    override fun setLightSleepModeTime(
        time: Int,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.SleepModeTime,
                ByteArray(2).writeInt16LE(time)
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.SleepModeTime) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        onSuccess()
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }

    /**
     * Same 4-byte all-0xFF query as getLightCurrentAnimationID. Wrapping the array in a
     * little-endian ByteBuffer copies the bytes unchanged, because put of a byte array ignores
     * byte order.
     */
    override fun getLightCurrentTeamFlashAnimationID(
        callback: (Long?) -> Unit,
        onError: () -> Unit
    ) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.CurrentTeamFlashAnimationID,
                ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).put(ByteArray(4).writeInt32LE(0xFFFFFFFF)).array()
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.CurrentTeamFlashAnimationID) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        try {
                            // The reply is decoded as an unsigned 32-bit value into a Long, the
                            // same way the current animation id is decoded.
                            val id = response.responseParameter.readUInt32LE()
                            callback(id)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            e.printStackTrace()
                            this.e(Unit.toString())
                            onError()
                        }
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }


    /**
     * The id reaches the light as the bytes written by writeInt32LE; the ByteBuffer around them
     * only copies them. Failure handling matches the other setters that pass readStatus false.
     */
    override fun setLightCurrentTeamFlashAnimationID(
        id: Long,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.CurrentTeamFlashAnimationID,
                ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
                    .put(ByteArray(4).writeInt32LE(id)).array()
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.CurrentTeamFlashAnimationID) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        onSuccess()
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }

    /**
     * Queries TeamFlashAnimationEnable with one 0xFF byte; a reply byte of 1 gives true and any
     * other byte gives false.
     */
    override fun isLightTeamFlashOn(
        callback: (Boolean?) -> Unit,
        onError: () -> Unit
    ) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.TeamFlashAnimationEnable,
                ByteArray(1).writeInt8(0xFF)
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.TeamFlashAnimationEnable) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        try {
                            val id = response.responseParameter.readUInt8()
                            callback(id==1)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            e.printStackTrace()
                            this.e(Unit.toString())
                            onError()
                        }
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }

    /**
     * Sends 1 or 0. The cached teamAnimationEnable stays unchanged here and is refreshed only by
     * readFunctionStatus.
     */
    override fun setLightTeamFlash(
        enabled: Boolean,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.TeamFlashAnimationEnable,
                ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN).put((if (enabled) 1 else 0).toByte()).array()
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.TeamFlashAnimationEnable) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        onSuccess()
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }

    /**
     * Sends AutoSleep with one byte, 1 or 0, while readFunctionStatus queries the same opcode with
     * a two-byte parameter.
     */
    override fun setLightSleepMode(
        enabled: Boolean,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.AutoSleep,
                ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN).put((if (enabled) 1 else 0).toByte()).array()
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.AutoSleep) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        // The cached autoSleepEnable changes only on success, and only after
                        // onSuccess returns. Code inside the callback still sees the old
                        // cached value.
                        onSuccess()
                        lightService.lightMachineStatusCharacteristics?.lightFunctionStatus?.autoSleepEnable = enabled
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            },false,
            {
                onError()
            }
        )
    }

    /** 设置照明模式 */
    override fun setLightMode(
        mode: LightMode,
        onSuccess: () -> Unit,
        onError: () -> Unit,
    ) {
        // mode.raw is cut to a single byte. readStatus keeps its default of true and no failure
        // callback is passed, so a transport error only starts a machine-status read and the
        // caller gets neither onSuccess nor onError.
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.setLightMode,
                ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN).put(mode.raw.toByte()).array(),
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.setLightMode) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        onSuccess()
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            }
        )
    }

    /** 设置光照强度 */
    override fun setLightIntensity(
        intensity: Int,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // toByte keeps only the low 8 bits, so 100 is sent as 0x64 while 300 would go out as 0x2C;
        // values in 0..255 arrive unchanged. Failure handling matches setLightMode.
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.setLightIntensity,
                ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN).put(intensity.toByte()).array()
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.setLightIntensity) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        onSuccess()
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            })
    }

    /** 设置光束 */
    override fun setLightBeam(
        mode: LightBeamMode,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // Same framing and failure handling as setLightMode, with mode.raw as the single parameter
        // byte.
        executeRequestFailToReadStatus(
            LightControlPointRequest(
                LightControlPointOpCode.setLightBeamMode,
                ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN).put(mode.raw.toByte()).array()
            ),
            { response ->
                if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.setLightBeamMode) {
                    if (response.resultOpCode == LightControlPointResultOpCode.success) {
                        onSuccess()
                    } else {
                        onError()
                    }
                } else {
                    onError()
                }
            }
        )
    }

    /**
     * executeRequestFailToReadStatus is not a suspend function, so the launched coroutine ends
     * once the request has been handed to the characteristic; the outcome arrives only through the
     * callbacks.
     */
    override fun resetDevice(onSuccess: () -> Unit, onError: () -> Unit) {
        bleSensorDevice.getDeviceScope().launch {
            executeRequestFailToReadStatus(
                LightControlPointRequest(LightControlPointOpCode.reset),
                { response ->
                    if (response.responseOpCode == LightControlPointOpCode.responseCode && response.requestOpCode == LightControlPointOpCode.reset) {
                        if (response.resultOpCode == LightControlPointResultOpCode.success) {
                            onSuccess()
                        } else {
                            onError()
                        }
                    } else {
                        onError()
                    }
                },false,
                {
                    onError()
                }
            )
        }

    }

    // Reads all function settings one by one into the machine status, then refreshes it.
    override fun readFunctionStatus(callback: () -> Unit) {
        // All seven queries run one after another in a single coroutine, each allowed up to 15 s,
        // so in the worst case about 105 s pass before the final status read. A null result
        // (timeout) skips only that setting, while a thrown transport error jumps to the outer
        // catch and skips all later queries.
        bleSensorDevice.getDeviceScope().launch {
            try {
                executeRequestSynced(
                    LightControlPointRequest(
                        LightControlPointOpCode.NavigationEnable,
                        ByteArray(1).writeInt8(0xFF)
                    )
                )?.let { result ->
                    try {
                        // A setting is cached only when all three opcodes match, so otherwise the
                        // cached field keeps its earlier value; each parse exception is caught
                        // here so the next query still runs.
                        if (result.responseOpCode == LightControlPointOpCode.responseCode && result.requestOpCode == LightControlPointOpCode.NavigationEnable && result.resultOpCode == LightControlPointResultOpCode.success) {
                            lightService.lightMachineStatusCharacteristics?.lightFunctionStatus?.navigationEnable =
                                result.responseParameter.readUInt8() == 1
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                executeRequestSynced(
                    LightControlPointRequest(
                        LightControlPointOpCode.TeamFlashAnimationEnable,
                        ByteArray(1).writeInt8(0xFF)
                    )
                )?.let { result ->
                    try {
                        if (result.responseOpCode == LightControlPointOpCode.responseCode && result.requestOpCode == LightControlPointOpCode.TeamFlashAnimationEnable && result.resultOpCode == LightControlPointResultOpCode.success) {
                            lightService.lightMachineStatusCharacteristics?.lightFunctionStatus?.teamAnimationEnable =
                                result.responseParameter.readUInt8() == 1
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The two-byte parameter 0xFF is written as FF 00.
                executeRequestSynced(
                    LightControlPointRequest(
                        LightControlPointOpCode.AutoSleep,
                        ByteArray(2).writeInt16LE(0xFF)
                    )
                )?.let { result ->
                    try {
                        if (result.responseOpCode == LightControlPointOpCode.responseCode && result.requestOpCode == LightControlPointOpCode.AutoSleep && result.resultOpCode == LightControlPointResultOpCode.success) {
                            val sleepValue = result.responseParameter.readUInt8()
                            // The reply is read as one unsigned byte, so 0 caches auto sleep as
                            // off and any value from 1 to 255 caches it as on.
                            if (sleepValue != 65535 && sleepValue > 0) {
                                lightService.lightMachineStatusCharacteristics?.lightFunctionStatus?.autoSleepEnable = true
                            } else {
                                lightService.lightMachineStatusCharacteristics?.lightFunctionStatus?.autoSleepEnable = false
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // This query uses FF FF as its parameter.
                executeRequestSynced(
                    LightControlPointRequest(
                        LightControlPointOpCode.SleepModeTime,
                        ByteArray(2).writeInt16LE(0xFFFF)
                    )
                )?.let { result ->
                    try {
                        if (result.responseOpCode == LightControlPointOpCode.responseCode && result.requestOpCode == LightControlPointOpCode.SleepModeTime && result.resultOpCode == LightControlPointResultOpCode.success) {
                            val sleepTime = result.responseParameter.readUInt16LE()
                            // A reply of 65535 or 0 is cached as 0; anything else is cached as is,
                            // so the bytes 2C 01 are stored as 300.
                            if (sleepTime != 65535 && sleepTime > 0) {
                                lightService.lightMachineStatusCharacteristics?.lightFunctionStatus?.autoSleepTime = sleepTime
                            } else {
                                lightService.lightMachineStatusCharacteristics?.lightFunctionStatus?.autoSleepTime = 0
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                executeRequestSynced(
                    LightControlPointRequest(
                        LightControlPointOpCode.BrakeDetectionEnable,
                        ByteArray(1).writeInt8(0xFF)
                    )
                )?.let { result ->
                    try {
                        if (result.responseOpCode == LightControlPointOpCode.responseCode && result.requestOpCode == LightControlPointOpCode.BrakeDetectionEnable && result.resultOpCode == LightControlPointResultOpCode.success) {
                            lightService.lightMachineStatusCharacteristics?.lightFunctionStatus?.brakeEnable =
                                result.responseParameter.readUInt8() == 1
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Animation ids are cached as the Long from readUInt32LE, the same decoding as the
                // single getters use.
                executeRequestSynced(
                    LightControlPointRequest(
                        LightControlPointOpCode.CurrentAnimationID,
                        ByteArray(4).writeInt32LE(0xFFFFFFFF)
                    )
                )?.let { result ->
                    try {
                        if (result.responseOpCode == LightControlPointOpCode.responseCode && result.requestOpCode == LightControlPointOpCode.CurrentAnimationID && result.resultOpCode == LightControlPointResultOpCode.success) {
                            lightService.lightMachineStatusCharacteristics?.lightFunctionStatus?.animationID =
                                result.responseParameter.readUInt32LE()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                executeRequestSynced(
                    LightControlPointRequest(
                        LightControlPointOpCode.CurrentTeamFlashAnimationID,
                        ByteArray(4).writeInt32LE(0xFFFFFFFF)
                    )
                )?.let { result ->
                    try {
                        if (result.responseOpCode == LightControlPointOpCode.responseCode && result.requestOpCode == LightControlPointOpCode.CurrentTeamFlashAnimationID && result.resultOpCode == LightControlPointResultOpCode.success) {
                            lightService.lightMachineStatusCharacteristics?.lightFunctionStatus?.teamAnimationID =
                                result.responseParameter.readUInt32LE()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The status read is started only after the cached settings are filled in, and its
                // Boolean result is ignored; callback follows after a fixed 180 ms pause, which
                // during setup is what lets super.initializeDone run.
                readLightMachineStatus()
                delay(180)
                callback()
            } catch (e: Exception) {
                e.printStackTrace()
                // callback also runs on this path, so a failed or aborted query still lets
                // initialization finish.
                callback()
            }
        }
    }


    /*
    * RX Light Control Point Characteristics
    * */
    override val lightMachineStatusFlow: StateFlow<LightMachineStatus?>?
        get() = lightService.lightMachineStatusCharacteristics?.lightMachineStatus

    /**
     * Returns the flag cached by the last readFunctionStatus, and false when the machine-status
     * characteristic or its function status is missing.
     */
    override fun isNavigationEnable(): Boolean {
        return lightService.lightMachineStatusCharacteristics?.let {
            return it.lightFunctionStatus?.navigationEnable ?: false
        } ?: false
    }



    /*
    * DIS Characteristics
    * */
    override fun getDisReadFlow(): StateFlow<Boolean> {
        // Lets callers wait until the DIS strings have been read before they call getDisInfo.
        return disBleService.isDisRead
    }

    /**
     * Builds a new snapshot on each call from the inherited name and address plus whatever the DIS
     * service holds at that moment, so fields read later do not show up in an earlier snapshot.
     */
    override fun getDisInfo(): DisInfo {
        return DisInfo(
            name,
            address,
            disBleService.manufacturerName,
            disBleService.modelName,
            disBleService.serialNumber,
            disBleService.hardwareVersion,
            disBleService.softwareVersion,
            disBleService.firmwareVersion,
        )
    }


    /**
     * Stored on the sensor device, so only one init-done callback exists at a time and a later
     * call replaces the earlier one.
     */
    override fun setInitDoneCallBack(callback: () -> Unit) {
        bleSensorDevice.initializeCallBack = callback
    }

    /**
     * Drops any pending init-done callback by setting it to null.
     */
    override fun clearDoneCallBack() {
        bleSensorDevice.initializeCallBack = null
    }

    /**
     * Returns the characteristic's read result, or false when the light service has no
     * machine-status characteristic.
     */
    override fun readLightMachineStatus(): Boolean {
        lightService.lightMachineStatusCharacteristics?.let { return it.read() }
        return false
    }

    /**
     * Any name that contains .light anywhere goes to rootDir/animations and every other name goes
     * straight to rootDir; for example, a.light.bak also lands in animations.
     */
    override fun transferReceivedFileByName(fileName: String): File {
        var workDir = rootDir
        if (fileName.contains(".light")){
            workDir += "/animations"
        }
        val f = File(workDir)
        // A failed mkdirs is only logged; the method still goes on and returns a path inside the
        // missing directory.
        if (!f.exists() && !f.mkdirs()) {
            Log.w("LightDevice", "make WorkDir: $workDir")
        }
        val file = File(workDir, fileName)
        // Both paths are canonicalized before the check, so .. segments and links are resolved:
        // ../x resolves outside baseDir and throws SecurityException, and . resolves to baseDir
        // itself and throws too.
        val baseDir = f.canonicalFile
        val target = file.canonicalFile
        if (target == baseDir || !target.toPath().startsWith(baseDir.toPath())) {
            throw SecurityException("Invalid file name: $fileName")
        }
        // Returns the File built from workDir and the name, not the canonical target, so the path
        // keeps the caller's spelling.
        return file
    }

    /**
     * Without the wings service the inherited discovery step is skipped and
     * handleServicesDiscovered is called directly with 0 and 8; with it, the inherited discovery
     * runs.
     */
    override fun onServicesDiscovering() {
        if (mBluetoothGatt?.getService(XossDevice.WINGS_SERVICE_UUID) == null) {
            handleServicesDiscovered(0, 8)
        } else {
            super.onServicesDiscovering()
        }
    }

    /**
     * The no-argument form always forwards true as force.
     */
    override fun validateServices(): Boolean {
        return validateServices(true)
    }


    /**
     * The inherited check and a non-null gatt must come first. After that, force true returns true
     * whether or not the wings characteristics exist, while force false returns true only when the
     * wings service has the control point, the receiver and the sender characteristics.
     */
    override fun validateServices(force: Boolean): Boolean {
        if (!super.validateServices(force)) return false
        val gatt = mBluetoothGatt ?: return false
        var valid = force
        val services = gatt.getService(XossDevice.WINGS_SERVICE_UUID)
        services?.let {
            val controlPoint = it.getCharacteristic(XossDevice.WINGS_CONTROL_POINT)
            val wingsReceiver =
                it.getCharacteristic(XossDevice.WINGS_YMODEM_PACKAGE_RECEIVER)
            val wingsSender = it.getCharacteristic(XossDevice.WINGS_YMODEM_PACKAGE_SENDER)
            if (controlPoint != null && wingsReceiver != null && wingsSender != null) {
                valid = true
            }
        }

        return valid
    }


    /**
     * Reports the sensor device's initialization flag, which is set only once the deferred
     * super.initializeDone path in the init block has run.
     */
    override fun isInitDone(): Boolean {
        return bleSensorDevice.initializationState
    }

    /**
     * Returns the inherited value only; the battery service flows above are separate from it.
     */
    override fun getBattery(): Int {
        return super.getBattery()
    }
}
