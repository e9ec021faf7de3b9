/*
 * Holds a target time for each of three heart-rate zones: light, moderate and hard.
 */
package co.lorvodex.xlink.core.model.data

data class TargetTimeInThreeHeartRateZones(
    @JvmField val targetedTimeInLightZone: Int,
    @JvmField val targetedTimeInModerateZone: Int,
    @JvmField val targetedTimeInHardZone: Int,
)
{

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TargetTimeInThreeHeartRateZones) return false

        if (targetedTimeInLightZone != other.targetedTimeInLightZone) return false
        if (targetedTimeInModerateZone != other.targetedTimeInModerateZone) return false
        if (targetedTimeInHardZone != other.targetedTimeInHardZone) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields with multiplier 31, so values 1, 2, 3 give (1*31+2)*31+3 = 1026.
        var result = targetedTimeInLightZone
        result = 31 * result + targetedTimeInModerateZone
        result = 31 * result + targetedTimeInHardZone
        return result
    }
}
