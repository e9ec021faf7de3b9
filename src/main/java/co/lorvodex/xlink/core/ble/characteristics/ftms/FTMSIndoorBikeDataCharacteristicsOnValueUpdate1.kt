/*
 * Wraps a raw indoor bike data payload in IndoorBikeData and reads the flags and every measurement
 * it exposes. These cover speed and cadence, distance and resistance, power and energy, heart
 * rate, metabolic equivalent, and elapsed and remaining time.
 */
package co.lorvodex.xlink.core.ble.characteristics.ftms

import co.lorvodex.xlink.core.model.data.IndoorBikeData

internal class FTMSIndoorBikeDataCharacteristicsOnValueUpdate1(private val value: ByteArray) {
    suspend operator fun invoke() {
        // The byte array goes to IndoorBikeData unchanged, so this class does no length or layout
        // checks of its own.
        val indoorBikeData = IndoorBikeData(value)
        val dataFlag = indoorBikeData.flags
        val instantaneousSpeed = indoorBikeData.instantaneousSpeed
        val averageSpeed = indoorBikeData.averageSpeed
        val instantaneousCadence = indoorBikeData.instantaneousCadence
        val averageCadence = indoorBikeData.averageCadence
        val totalDistance = indoorBikeData.totalDistance
        val resistanceLevel = indoorBikeData.resistanceLevel
        val instantaneousPower = indoorBikeData.instantaneousPower
        val averagePower = indoorBikeData.averagePower
        val totalEnergy = indoorBikeData.totalEnergy
        val energyPerHour = indoorBikeData.energyPerHour
        val energyPerMinute = indoorBikeData.energyPerMinute
        val heartRate = indoorBikeData.heartRate
        val metabolicEquivalent = indoorBikeData.metabolicEquivalent
        val elapsedTime = indoorBikeData.elapsedTime
        val remainingTime = indoorBikeData.remainingTime
        // Only the flags are turned into text, through their own toString.
        val flagsText = dataFlag.toString()
        throw NullPointerException()
    }
}
