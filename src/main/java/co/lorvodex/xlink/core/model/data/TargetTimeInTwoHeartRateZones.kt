/*
 * Holds target times for a fat-burn zone and a fitness zone, compared field by field.
 */
package co.lorvodex.xlink.core.model.data

data class TargetTimeInTwoHeartRateZones(
     @JvmField val targetedTimeInFatBurnZone: Int,
     @JvmField  val targetedTimeInFitnessZone: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TargetTimeInTwoHeartRateZones) return false
        return targetedTimeInFatBurnZone == other.targetedTimeInFatBurnZone && targetedTimeInFitnessZone == other.targetedTimeInFitnessZone
    }

    override fun hashCode(): Int {
        // Fat-burn 10 and fitness 20 give 10*31+20 = 330.
        var result = targetedTimeInFatBurnZone
        result = 31 * result + targetedTimeInFitnessZone
        return result
    }


}
