/*
 * Parses an indoor bike data byte array: a 16-bit flags word first, then each optional field in a
 * fixed order, read only when its flag is set and scaled where needed. A local index is the
 * cursor, and every block advances it by the field's width, so reordering blocks or changing a
 * width shifts every later read. Fields that are not present keep their 0 default, so they cannot
 * be told apart from a reading of zero.
 */
package co.lorvodex.xlink.core.model.data

import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import codec.ByteDecoder

class IndoorBikeData @JvmOverloads constructor(@JvmField val byteArray: ByteArray ) :Serializable {

    @JvmField var flags: IndoorBikeDataFlags
    @JvmField  var instantaneousSpeed = 0.0
    @JvmField var averageSpeed = 0.0
    @JvmField   var instantaneousCadence = 0.0
    @JvmField    var averageCadence = 0.0
    @JvmField     var totalDistance = 0
    @JvmField       var resistanceLevel = 0
    @JvmField    var instantaneousPower = 0
    @JvmField       var averagePower = 0
    @JvmField       var totalEnergy = 0
    @JvmField      var energyPerHour = 0
    @JvmField     var energyPerMinute = 0
    @JvmField       var heartRate = 0
    @JvmField     var metabolicEquivalent = 0.0
    @JvmField      var elapsedTime = 0
    @JvmField      var remainingTime = 0

    init {
        var index = 0
        flags = IndoorBikeDataFlags(ByteDecoder.readUint16(byteArray, index))
        index += 2
        if (flags.MoreData) {
            // Hundredths: a raw 2550 gives 25.5.
            instantaneousSpeed = ByteDecoder.readUint16(byteArray, index) / 100.0
            index += 2
        }
        if (flags.AverageSpeedPresent) {
            averageSpeed = ByteDecoder.readUint16(byteArray, index) / 100.0
            index += 2
        }
        if (flags.InstantaneousCadencePresent) {
            // Halves: a raw 181 gives 90.5.
            instantaneousCadence = ByteDecoder.readUint16(byteArray, index) / 2.0
            index += 2
        }
        if (flags.AverageCadencePresent) {
            averageCadence = ByteDecoder.readUint16(byteArray, index) / 2.0
            index += 2
        }
        if (flags.TotalDistancePresent) {
            // This field is three bytes, so the index moves by 3 here rather than 2.
            totalDistance = ByteDecoder.readUInt24(byteArray, index)
            index += 3
        }
        if (flags.ResistanceLevelPresent) {
            resistanceLevel =ByteDecoder.readUint16(byteArray, index)
            index += 2
        }
        if (flags.InstantaneousPowerPresent) {
            instantaneousPower = ByteDecoder.readUint16(byteArray, index)
            index += 2
        }
        if (flags.AveragePowerPresent) {
            averagePower =ByteDecoder.readUint16(byteArray, index)
            index += 2
        }
        // One flag brings three fields of 2, 2 and 1 bytes, five bytes in all.
        if (flags.ExpendedEnergyPresent) {
            totalEnergy =ByteDecoder.readUint16(byteArray, index)
            index += 2
            energyPerHour =ByteDecoder.readUint16(byteArray, index)
            index += 2
            // single-byte fields are range-checked, then read unsigned
            ByteDecoder.checkRange(byteArray, index, 1, 8)
            energyPerMinute = byteArray[index].toInt() and 0xff
            index++
        }
        if (flags.HeartRatePresent) {
            ByteDecoder.checkRange(byteArray, index, 1, 8)
            heartRate = byteArray[index].toInt() and 0xff
            index++
        }
        if (flags.MetabolicEquivalentPresent) {
            ByteDecoder.checkRange(byteArray, index, 1, 8)
            // Tenths: a raw 35 gives 3.5.
            metabolicEquivalent = (byteArray[index].toInt() and 0xff) / 10.0
            index++
        }
        if (flags.ElapsedTimePresent) {
            elapsedTime =ByteDecoder.readUint16(byteArray, index)
            index += 2
        }
        if (flags.RemainingTimePresent) {
            // This is the last field, so the index is not advanced.
            remainingTime = ByteDecoder.readUint16(byteArray, index)
        }

    }

    /**
     * Delegates to Any.toString, which shows the class name and hash code rather than any field
     * values.
     */
    override fun toString(): String {
        return super.toString()
    }
}
