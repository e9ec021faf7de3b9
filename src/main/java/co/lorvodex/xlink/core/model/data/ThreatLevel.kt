/*
 * Maps integer codes 0 to 7 to threat levels, split by medium or high risk and by side.
 */
package co.lorvodex.xlink.core.model.data

enum class ThreatLevel(@JvmField val value:Int) {
    NoThreat(0),
    MediumRisk(1),
    HighRisk(2),
    LeftMediumRisk(3),
    LeftHighRisk(4),
    RightMediumRisk(5),
    RightHighRisk(6),
    Reserve(7);

    companion object {
        @JvmStatic
        fun from(value: Int): ThreatLevel? {
            // Returns null for any code outside 0 to 7.
            return ThreatLevel.entries.find { it.value == value }
        }
    }
}
