/*
 * Holds one parsed radar threat entry; isDanger is true for every level except NoThreat, Reserve
 * included.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.radar

data class ThreatData(
    var threatSpeed: Int, // 威胁车辆当前速度信息
    var threatDistance: Int, // 威胁车辆距离
    var threatLevel: ThreatLevel // 威胁等级
) {
    fun isDanger(): Boolean = threatLevel != ThreatLevel.NoThreat
}
