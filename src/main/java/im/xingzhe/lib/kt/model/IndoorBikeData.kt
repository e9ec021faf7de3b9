/*
 * Decodes one FTMS Indoor Bike Data notification into plain fields at construction; nothing is
 * parsed later, and the raw array stays available as byteArray. The init block walks one running
 * offset through the bytes, and each present field moves it on by its own width, so where a field
 * sits depends on every flag before it.
 */
package im.xingzhe.lib.kt.model

import im.xingzhe.lib.devices.ble.ble.characteristic.ftms.IndoorBikeDataFlags
import im.xingzhe.lib.kt.readUInt16LE
import im.xingzhe.lib.kt.readUInt24LE
import im.xingzhe.lib.kt.readUInt8
import java.io.Serializable

/**
 * An FTMS Indoor Bike Data record: a uint16 flags field, then each field whose flag says it is
 * present, in the fixed order of the specification. Absent fields keep 0.
 */
class IndoorBikeData(val byteArray: ByteArray) : Serializable {

    val flags: IndoorBikeDataFlags
    var instantaneousSpeed = 0.0    // km/h
    var averageSpeed = 0.0          // km/h
    var instantaneousCadence = 0.0  // rpm
    var averageCadence = 0.0        // rpm
    var totalDistance = 0           // m
    var resistanceLevel = 0
    var instantaneousPower = 0      // W
    var averagePower = 0            // W
    var totalEnergy = 0             // kcal
    var energyPerHour = 0           // kcal
    var energyPerMinute = 0         // kcal
    var heartRate = 0               // bpm
    var metabolicEquivalent = 0.0
    var elapsedTime = 0             // s
    var remainingTime = 0           // s

    init {
        // For example, with only speed and instantaneous cadence flagged, speed is read at 2 and
        // cadence at 4, because absent fields take no bytes.
        var index = 0
        flags = IndoorBikeDataFlags(byteArray.readUInt16LE(index))
        index += 2
        // The speed is present when the More Data bit is 0.
        if (flags.MoreData) {
            // Raw units are 0.01 km/h: a raw 2550 reads as 25.5.
            instantaneousSpeed = byteArray.readUInt16LE(index) / 100.0
            index += 2
        }
        if (flags.AverageSpeedPresent) {
            averageSpeed = byteArray.readUInt16LE(index) / 100.0
            index += 2
        }
        if (flags.InstantaneousCadencePresent) {
            // Raw units are 0.5 rpm, so a raw 181 gives 90.5.
            instantaneousCadence = byteArray.readUInt16LE(index) / 2.0
            index += 2
        }
        if (flags.AverageCadencePresent) {
            averageCadence = byteArray.readUInt16LE(index) / 2.0
            index += 2
        }
        if (flags.TotalDistancePresent) {
            // Distance is a 3-byte unsigned field, hence the step of 3.
            totalDistance = byteArray.readUInt24LE(index).toInt()
            index += 3
        }
        if (flags.ResistanceLevelPresent) {
            resistanceLevel = byteArray.readUInt16LE(index)
            index += 2
        }
        if (flags.InstantaneousPowerPresent) {
            instantaneousPower = byteArray.readUInt16LE(index)
            index += 2
        }
        if (flags.AveragePowerPresent) {
            averagePower = byteArray.readUInt16LE(index)
            index += 2
        }
        // One flag covers three fields in 5 bytes: total and per hour as 2 bytes each, per minute
        // as 1 byte.
        if (flags.ExpendedEnergyPresent) {
            totalEnergy = byteArray.readUInt16LE(index)
            energyPerHour = byteArray.readUInt16LE(index + 2)
            energyPerMinute = byteArray.readUInt8(index + 4)
            index += 5
        }
        if (flags.HeartRatePresent) {
            heartRate = byteArray.readUInt8(index)
            index++
        }
        if (flags.MetabolicEquivalentPresent) {
            // Sent in tenths: a raw 45 gives 4.5.
            metabolicEquivalent = byteArray.readUInt8(index) / 10.0
            index++
        }
        if (flags.ElapsedTimePresent) {
            elapsedTime = byteArray.readUInt16LE(index)
            index += 2
        }
        if (flags.RemainingTimePresent) {
            // As the last field it needs no offset step. If the flags name a field beyond the
            // array's end, the read throws an index exception and construction fails.
            remainingTime = byteArray.readUInt16LE(index)
        }
    }
}
