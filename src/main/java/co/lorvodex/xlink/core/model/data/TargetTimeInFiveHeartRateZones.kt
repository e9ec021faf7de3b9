/*
 * Holds a target time for each of five heart-rate zones, from very light to maximum, as plain
 * integers.
 */
package co.lorvodex.xlink.core.model.data

data class TargetTimeInFiveHeartRateZones(
    @JvmField val targetedTimeInVeryLightZone: Int,
    @JvmField val targetedTimeInLightZone: Int,
    @JvmField val targetedTimeInModerateZone: Int,
    @JvmField val targetedTimeInHardZone: Int,
    @JvmField val targetedTimeInMaximumZone: Int
)
{
    /**
     * Two targets are equal only when all five zone values match, which keeps equality consistent
     * with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TargetTimeInFiveHeartRateZones) return false

        if (targetedTimeInVeryLightZone != other.targetedTimeInVeryLightZone) return false
        if (targetedTimeInLightZone != other.targetedTimeInLightZone) return false
        if (targetedTimeInModerateZone != other.targetedTimeInModerateZone) return false
        if (targetedTimeInHardZone != other.targetedTimeInHardZone) return false
        if (targetedTimeInMaximumZone != other.targetedTimeInMaximumZone) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the five fields with multiplier 31, so zones 1, 2, 3, 4, 5 hash to 986115.
        var result = targetedTimeInVeryLightZone
        result = 31 * result + targetedTimeInLightZone
        result = 31 * result + targetedTimeInModerateZone
        result = 31 * result + targetedTimeInHardZone
        result = 31 * result + targetedTimeInMaximumZone
        return result
    }
}
