/*
 * Wraps a BLE fitness machine service and drives its control point. initialization() builds one
 * wrapper per characteristic in a fixed order, calling delayInPeer() between steps. The control
 * point is wrapped in a BaseResponsiveCharacteristic. Each setter encodes its argument as
 * little-endian bytes and builds an FTMSControlRequest, which sendRequest() writes through that
 * wrapper. The reply is decoded and checked, and exactly one of the caller's success or failure
 * callbacks runs. The control methods depend on initialization() having run first;
 * currentResistanceLevel and currentWheelCircumference change only when the device reports
 * success.
 */
package im.xingzhe.lib.devices.ble.ble.services

import im.xingzhe.lib.devices.ble.ble.base.BaseBleSensorDevice
import im.xingzhe.lib.devices.ble.ble.base.BaseBleService
import im.xingzhe.lib.devices.ble.ble.base.BaseResponsiveCharacteristic
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSControlPointCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSControlPointRequestCode
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSControlPointResultCode
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSControlPointStopOrPauseProcedure
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSControlRequest
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSControlResponse
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSFeatureCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSIndoorBikeDataCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSMachineStatusCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSRowerDataCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSStairClimberCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSStepClimberCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSSupportInclinationRangeCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSSupportPowerRangeCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSSupportResistanceLevelRangeCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSSupportSpeedRangeCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSTrainingStatusCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSTreadMillCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMScrossTrainerCharacteristics
import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.FTMSupportHeartRateRangeCharacteristics
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/**
 * Holds a nullable reference to each characteristic wrapper plus the two last values the machine
 * confirmed; the control methods are asynchronous and report back only through callbacks.
 */
class FTMSBleService(device: BaseBleSensorDevice) : BaseBleService(device) {

    /**
     * The service UUID is the 16-bit id 0x1826 written out in the standard Bluetooth base UUID
     * form.
     */
    override fun targetUUID(): UUID {
        return UUID.fromString("00001826-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Every characteristic field stays null until initialization() assigns it, so callers must
     * null-check before use.
     */
    var FTMSRowerDataCharacteristics: FTMSRowerDataCharacteristics? = null
    var FTMSIndoorBikeDataCharacteristics: FTMSIndoorBikeDataCharacteristics? = null
    var FTMScrossTrainerCharacteristics: FTMScrossTrainerCharacteristics? = null
    var FTMSStairClimberCharacteristics: FTMSStairClimberCharacteristics? = null
    var FTMSStepClimberCharacteristics: FTMSStepClimberCharacteristics? = null
    var FTMSTreadMillCharacteristics: FTMSTreadMillCharacteristics? = null
    var FTMSTrainingStatusCharacteristics: FTMSTrainingStatusCharacteristics? = null
    var FTMSFeatureCharacteristics: FTMSFeatureCharacteristics? = null
    var FTMSMachineStatusCharacteristics: FTMSMachineStatusCharacteristics? = null
    var FTMSControlPointCharacteristics: FTMSControlPointCharacteristics? = null
    /**
     * sendRequest() uses only this wrapper. While it is null, the safe call skips the write, and
     * neither callback of any setter is ever invoked.
     */
    var FTMSControlPointResponsiveCharacteristics: BaseResponsiveCharacteristic? = null
    var FTMSSupportSpeedRangeCharacteristics: FTMSSupportSpeedRangeCharacteristics? = null
    var FTMSSupportInclinationRangeCharacteristics: FTMSSupportInclinationRangeCharacteristics? = null
    var FTMSSupportResistanceLevelRangeCharacteristics: FTMSSupportResistanceLevelRangeCharacteristics? =
        null
    var FTMSSupportPowerRangeCharacteristics: FTMSSupportPowerRangeCharacteristics? = null
    var FTMSupportHeartRateRangeCharacteristics: FTMSupportHeartRateRangeCharacteristics? = null

    /**
     * Steps run one after another in this suspend function, so each characteristic is created and
     * its read or notify issued before the next one starts.
     */
    override suspend fun initialization() {
        // The constructor argument is the service, but inside apply `this` is the new control
        // point characteristic, so both arguments of BaseResponsiveCharacteristic are that
        // characteristic.
        FTMSControlPointCharacteristics = FTMSControlPointCharacteristics(this).apply {
            delayInPeer()
            FTMSControlPointResponsiveCharacteristics =
                BaseResponsiveCharacteristic(this, this, true)
        }
        delayInPeer()

        // The feature characteristic is read once and not subscribed to.
        FTMSFeatureCharacteristics = FTMSFeatureCharacteristics(this).apply {
            this.read()
        }
        delayInPeer()

        FTMSMachineStatusCharacteristics = FTMSMachineStatusCharacteristics(this).apply {
            this.enableNotify()
        }
        delayInPeer()

        // Training status both subscribes and reads, so the current value is fetched as well as
        // later changes.
        FTMSTrainingStatusCharacteristics = FTMSTrainingStatusCharacteristics(this).apply {
            this.enableNotify()
            this.read()
        }
        delayInPeer()

        // The treadmill, cross trainer, step climber, stair climber, rower and indoor bike data
        // characteristics are all subscribed to, whichever machine type is connected.
        FTMSTreadMillCharacteristics = FTMSTreadMillCharacteristics(this).apply {
            this.enableNotify()
        }
        delayInPeer()

        FTMScrossTrainerCharacteristics = FTMScrossTrainerCharacteristics(this).apply {
            this.enableNotify()
        }
        delayInPeer()

        FTMSStepClimberCharacteristics = FTMSStepClimberCharacteristics(this).apply {
            this.enableNotify()
        }
        delayInPeer()

        FTMSStairClimberCharacteristics = FTMSStairClimberCharacteristics(this).apply {
            this.enableNotify()
        }
        delayInPeer()

        FTMSRowerDataCharacteristics = FTMSRowerDataCharacteristics(this).apply {
            this.enableNotify()
        }
        delayInPeer()

        FTMSIndoorBikeDataCharacteristics = FTMSIndoorBikeDataCharacteristics(this).apply {
            this.enableNotify()
        }
        delayInPeer()

        // The supported-range characteristics for speed, inclination, resistance, power and heart
        // rate are read once each and not subscribed to.
        FTMSSupportSpeedRangeCharacteristics = FTMSSupportSpeedRangeCharacteristics(this).apply {
            this.read()
        }
        delayInPeer()

        FTMSSupportInclinationRangeCharacteristics =
            FTMSSupportInclinationRangeCharacteristics(this).apply {
                this.read()
            }
        delayInPeer()
        FTMSSupportResistanceLevelRangeCharacteristics =
            FTMSSupportResistanceLevelRangeCharacteristics(this).apply {
                this.read()
            }
        delayInPeer()

        FTMSSupportPowerRangeCharacteristics = FTMSSupportPowerRangeCharacteristics(this).apply {
            this.read()
        }
        delayInPeer()

        FTMSupportHeartRateRangeCharacteristics =
            FTMSupportHeartRateRangeCharacteristics(this).apply {
                this.read()
            }
    }

    /**
     * Serialises the request with convertByteArray() and sends it with executeRaw(). The raw reply
     * bytes are decoded into an FTMSControlResponse and passed to callBack unchanged; all
     * validation is left to the callers.
     */
    fun sendRequest(
        ftmsControlRequest: FTMSControlRequest,
        callBack: (FTMSControlResponse) -> Unit
    ) {
        FTMSControlPointResponsiveCharacteristics?.executeRaw(
            ftmsControlRequest.convertByteArray(), { response ->
                callBack.invoke(FTMSControlResponse.fromByteArray(response.raw))
            })
    }

    //精度 0.5
    fun setTargetCadence(
        value: Double,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        // The value is doubled and truncated, not rounded. For example, 90.5 gives 181, sent as
        // 0xB5 0x00, and 90.7 also gives 181.
        val cadence: Int = (value * 2).toInt()
        // Low byte first, then high byte. Masking keeps only 16 bits, so results above 65535 lose
        // their upper bits, and a negative input sends its two's-complement low bytes.
        val cadenceLower = (cadence and 0xff).toByte()
        val cadenceUpper = ((cadence shr 8) and 0xff).toByte()
        val data = byteArrayOf(cadenceLower, cadenceUpper)
        sendRequest(
            FTMSControlRequest(
                FTMSControlPointRequestCode.SetTargetedCadence,
                data
            )
        ) {
            // A reply counts as success only when it is a response op code, echoes this request's
            // op code and carries a Success result. A reply to a different request, or any other
            // result, calls failedCallback. Every setter below follows the same pattern.
            if (it.responseOpCode == FTMSControlPointRequestCode.ResponseCode && it.requestOpCode == FTMSControlPointRequestCode.SetTargetedCadence) {
                if (it.resultOpCode == FTMSControlPointResultCode.Success) {
                    successCallback.invoke()
                } else {
                    failedCallback.invoke()
                }
            } else {
                failedCallback.invoke()
            }
        }
    }

    fun setTargetHeartRate(
        value: Short,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        // Only the low byte of the short is sent, so 150 goes out as 0x96, but 300 wraps to 44.
        sendRequest(
            FTMSControlRequest(
                FTMSControlPointRequestCode.SetTargetHeartRate,
                byteArrayOf(
                    (value.toInt() and 0xff).toByte()
                )
            )
        ) {
            if (it.responseOpCode == FTMSControlPointRequestCode.ResponseCode && it.requestOpCode == FTMSControlPointRequestCode.SetTargetHeartRate) {
                if (it.resultOpCode == FTMSControlPointResultCode.Success) {
                    successCallback.invoke()
                } else {
                    failedCallback.invoke()
                }
            } else {
                failedCallback.invoke()
            }
        }
    }

    fun setTargetInclination(
        value: Double,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        // Scales to tenths with truncation. For example, 2.5 gives 25, sent as 0x19 0x00, and -1.5
        // gives -15, sent as 0xF1 0xFF. toShort() keeps the low 16 bits, so results outside the
        // short range wrap.
        val target = (value * 10).toInt()

        // array() returns the buffer's backing array, so the two bytes written by putShort are
        // exactly the payload sent.
        val byteBuffer = ByteBuffer.allocate(2)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putShort(target.toShort())

        sendRequest(
            FTMSControlRequest(
                FTMSControlPointRequestCode.SetTargetInclination,
                byteBuffer.array()
            )
        ) {
            // Same response check as the other setters, keyed on SetTargetInclination.
            if (it.responseOpCode == FTMSControlPointRequestCode.ResponseCode && it.requestOpCode == FTMSControlPointRequestCode.SetTargetInclination) {
                if (it.resultOpCode == FTMSControlPointResultCode.Success) {
                    successCallback.invoke()
                } else {
                    failedCallback.invoke()
                }
            } else {
                failedCallback.invoke()
            }
        }
    }

    fun setTargetPower(
        value: Short,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        // Power is sent unscaled as a signed little-endian short; for example, 250 is sent as 0xFA
        // 0x00.
        val byteBuffer = ByteBuffer.allocate(2)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putShort(value).array()
        sendRequest(
            FTMSControlRequest(
                FTMSControlPointRequestCode.SetTargetPower,
                byteBuffer.array()
            )
        ) {
            // Same response check as the other setters, keyed on SetTargetPower.
            if (it.responseOpCode == FTMSControlPointRequestCode.ResponseCode && it.requestOpCode == FTMSControlPointRequestCode.SetTargetPower) {
                if (it.resultOpCode == FTMSControlPointResultCode.Success) {
                    successCallback.invoke()
                } else {
                    failedCallback.invoke()
                }
            } else {
                failedCallback.invoke()
            }
        }
    }

    /**
     * Last resistance level the machine accepted. It starts at 0.0 and changes only inside a
     * successful response, so a rejected or unanswered request leaves the previous value.
     */
    var currentResistanceLevel = 0.0
    fun setTargetResistanceLevel(
        value: Double,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        val byteBuffer = ByteBuffer.allocate(2)
        // Scaled to tenths with truncation; for example, 5.5 gives 55, sent as 0x37 0x00.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putShort((value * 10).toInt().toShort()).array()
        sendRequest(
            FTMSControlRequest(
                FTMSControlPointRequestCode.SetTargetResistanceLevel,
                byteBuffer.array()
            )
        ) {
            if (it.responseOpCode == FTMSControlPointRequestCode.ResponseCode && it.requestOpCode == FTMSControlPointRequestCode.SetTargetResistanceLevel) {
                if (it.resultOpCode == FTMSControlPointResultCode.Success) {
                    // Stored before successCallback runs, so the callback already sees the new
                    // level.
                    currentResistanceLevel = value
                    successCallback.invoke()
                } else {
                    failedCallback.invoke()
                }
            } else {
                failedCallback.invoke()
            }
        }
    }

    fun setTargetSpeed(
        value: Double,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        // Scaled to hundredths. For example, 12.5 gives 1250, sent as 0xE2 0x04. Above 327.67 the
        // short wraps: 400.0 gives 40000, which becomes -25536, sent as 0x40 0x9C.
        val target = (value * 100).toInt()
        val byteBuffer = ByteBuffer.allocate(2)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putShort(target.toShort()).array()

        sendRequest(
            FTMSControlRequest(
                FTMSControlPointRequestCode.SetTargetSpeed,
                byteBuffer.array()
            )
        ) {
            // Same response check as the other setters, keyed on SetTargetSpeed.
            if (it.responseOpCode == FTMSControlPointRequestCode.ResponseCode && it.requestOpCode == FTMSControlPointRequestCode.SetTargetSpeed) {
                if (it.resultOpCode == FTMSControlPointResultCode.Success) {
                    successCallback.invoke()
                } else {
                    failedCallback.invoke()
                }
            } else {
                failedCallback.invoke()
            }
        }
    }

    /**
     * Last wheel circumference the machine accepted. It starts at 0.0 and is updated only on a
     * Success reply.
     */
    var currentWheelCircumference = 0.0
    fun setWheelCircumference(
        value: Double,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        val byteBuffer = ByteBuffer.allocate(2)
        // Scaled to tenths; for example, 2105.0 gives 21050, sent as 0x3A 0x52. Values above
        // 3276.7 wrap when narrowed to a short.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).putShort((value * 10).toInt().toShort()).array()
        sendRequest(
            FTMSControlRequest(
                FTMSControlPointRequestCode.SetWheelCircumference,
                byteBuffer.array()
            )
        ) {
            if (it.responseOpCode == FTMSControlPointRequestCode.ResponseCode && it.requestOpCode == FTMSControlPointRequestCode.SetWheelCircumference) {
                if (it.resultOpCode == FTMSControlPointResultCode.Success) {
                    // Stored before successCallback runs, so the callback already sees the
                    // accepted circumference.
                    currentWheelCircumference = value
                    successCallback.invoke()
                } else {
                    failedCallback.invoke()
                }
            } else {
                failedCallback.invoke()
            }
        }
    }

    fun startOrResume(
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        // No parameter bytes are passed; the request carries null and only the op code identifies
        // it.
        sendRequest(
            FTMSControlRequest(
                FTMSControlPointRequestCode.StartOrResume,
                null
            )
        ) {
            // Same response check as the other setters, keyed on StartOrResume.
            if (it.responseOpCode == FTMSControlPointRequestCode.ResponseCode && it.requestOpCode == FTMSControlPointRequestCode.StartOrResume) {
                if (it.resultOpCode == FTMSControlPointResultCode.Success) {
                    successCallback.invoke()
                } else {
                    failedCallback.invoke()
                }
            } else {
                failedCallback.invoke()
            }
        }
    }

    /**
     * The parameter shares its name with its type, so inside this method
     * `FTMSControlPointStopOrPauseProcedure` refers to the argument.
     */
    fun stopOrPause(
        FTMSControlPointStopOrPauseProcedure: FTMSControlPointStopOrPauseProcedure,
        successCallback: () -> Unit,
        failedCallback: () -> Unit
    ) {
        // The payload is a single byte taken from the procedure's value; with one byte, the byte
        // order set on the buffer has no effect.
        val byteBuffer = ByteBuffer.allocate(1)
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN).put(FTMSControlPointStopOrPauseProcedure.value.toByte()).array()
        sendRequest(
            FTMSControlRequest(
                FTMSControlPointRequestCode.StopOrPause,
                byteBuffer.array()
            )
        ) {
            // Same response check as the other setters, keyed on StopOrPause; a Success reply
            // calls successCallback, and anything else calls failedCallback.
            if (it.responseOpCode == FTMSControlPointRequestCode.ResponseCode && it.requestOpCode == FTMSControlPointRequestCode.StopOrPause) {
                if (it.resultOpCode == FTMSControlPointResultCode.Success) {
                    successCallback.invoke()
                } else {
                    failedCallback.invoke()
                }
            } else {
                failedCallback.invoke()
            }
        }
    }
}
