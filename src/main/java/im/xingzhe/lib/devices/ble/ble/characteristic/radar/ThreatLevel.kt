/*
 * Maps the radar's threat level byte to named levels.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.radar

enum class ThreatLevel(val value: Int) {
    NoThreat(0x00),// 无威胁
    MediumRisk(0x01),// 中等威胁
    HighRisk(0x02),// 高等威胁
    LeftMediumRisk(0x03),// 左车道中等威胁
    LeftHighRisk(0x04),// 左车道高等威胁
    RightMediumRisk(0x05),// 右车道中等威胁
    RightHighRisk(0x06),// 右车道高等威胁
    Reserve(0x07);

    companion object {
        /**
         * Linear search over all constants. Any byte outside 0x00 to 0x07 returns null, and the
         * measurement parser then skips that entry.
         */
        fun from(value: Int): ThreatLevel? {
            for (type in ThreatLevel.values()) {
                if (type.value == value) {
                    return type
                }
            }
            return null
        }
    }
}
