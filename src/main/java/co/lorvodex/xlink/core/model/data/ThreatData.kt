/*
 * Mutable speed, distance and level for one threat; every level except NoThreat counts as danger.
 */
package co.lorvodex.xlink.core.model.data

data class ThreatData(
    @JvmField var threatSpeed:Int,
    @JvmField var threatDistance:Int,
    @JvmField var threatLevel:ThreatLevel
){

    fun isDanger(): Boolean{
        return threatLevel != ThreatLevel.NoThreat
    }
}
