/*
 * Parses a spot-check measurement byte array in one forward pass: a flags byte, SpO2 and pulse
 * rate as SFLOATs, then the optional timestamp, measurement status, device-and-sensor status and
 * pulse amplitude index, each read only when its flag is set. Every read moves the reader's shared
 * position, so the steps must keep the byte layout's order.
 */
package co.lorvodex.xlink.core.model.data

import java.util.Date
import java.util.GregorianCalendar
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import app.ble2.ByteArrayReader
import codec.ByteDecoder

class HeartRatePLXSpotCheckMeasurement @JvmOverloads constructor(@JvmField val byteArray: ByteArray) {
    @JvmField val helper :ByteArrayReader
    @JvmField val flags: HeartRatePLXSpotCheckFlags
    @JvmField val spO2: Float
    @JvmField val pulseRate : Float
    @JvmField val timestamp : Date?
    @JvmField val measurementStatus: HeartRatePLXSpotCheckMeasurementStatus?
    @JvmField val deviceAndSensorStatus: HeartRatePLXSpotCheckDeviceAndSensorStatus ?
    @JvmField val pulseAmplitudeIndex : Float?
    @JvmField val deviceClockIsSet: Boolean

    init {
        helper = ByteArrayReader(byteArray)
        flags = HeartRatePLXSpotCheckFlags(helper.readUint8())
        spO2 = helper.readSfloat()
        pulseRate = helper.readSfloat()
        // When the flag is set but the reader reports no data, the timestamp is null rather than
        // an error.
        timestamp = if(flags.timestampPresent && helper.hasData()){
            val bytes = helper.bytes!!
            val offset = helper.position
            require(offset >= 0) { "offset must be greater or equal to zero" }
            // Seven bytes are needed: a two-byte year, then month, day, hours, minutes and seconds
            // at one byte each. Fewer bytes throw IllegalArgumentException.
            require(offset + 7 <= bytes.size) { "invalid offset" }
            val year = ByteDecoder.readUint16(bytes, offset)
            // each single-byte field is range-checked, then read unsigned
            ByteDecoder.checkRange(bytes, offset + 2, 1, 8)
            val month = bytes[offset + 2].toInt() and 0xff
            ByteDecoder.checkRange(bytes, offset + 3, 1, 8)
            val day = bytes[offset + 3].toInt() and 0xff
            ByteDecoder.checkRange(bytes, offset + 4, 1, 8)
            val hours = bytes[offset + 4].toInt() and 0xff
            ByteDecoder.checkRange(bytes, offset + 5, 1, 8)
            val minutes = bytes[offset + 5].toInt() and 0xff
            ByteDecoder.checkRange(bytes, offset + 6, 1, 8)
            val seconds = bytes[offset + 6].toInt() and 0xff
            // Calendar months are zero-based, so a month byte of 3 becomes index 2. The date uses
            // the default time zone.
            val date = GregorianCalendar(year, month - 1, day, hours, minutes, seconds).time
            // Direct array reads bypass the reader, so its position is moved past the seven bytes
            // here.
            helper.position+=7
            date
        }else{
            null
        }
        measurementStatus =if(flags.measurementStatusPresent)HeartRatePLXSpotCheckMeasurementStatus(helper.readUint16()) else null
        deviceAndSensorStatus = if(flags.deviceAndSensorStatusPresent)HeartRatePLXSpotCheckDeviceAndSensorStatus(
            if(helper.hasData()){
                val result = ByteDecoder.readUInt24(helper.bytes!!,helper.position).toLong()
                helper.position +=3
                result
            }else{
                // With no data left the value is 0, which gives an object with all flags false
                // rather than null.
                0L
            }.toInt()
        ) else null

        pulseAmplitudeIndex = if(flags.pulseAmplitudeIndexFieldPresent)helper.readSfloat() else null
        deviceClockIsSet = flags.deviceClockSet
    }
}
