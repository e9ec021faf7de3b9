/*
 * Maps the contiguous integer codes 0 to 14 to named constants, and back through from, which scans
 * every constant and returns the one whose type matches, or null for any other code such as 15 or
 * -1.
 */
package im.xingzhe.lib.devices.sgsettingentity.pannel

enum class PanelItemTypeDef(val type: Int) {
    TYPE_GENERAL(0),
    TYPE_TIME(1),
    TYPE_DISTANCE(2),
    TYPE_SPEED(3),
    TYPE_ELEVATION(4),
    TYPE_HEART_RATE(5),
    TYPE_CADENCE(6),
    TYPE_POWER(7),
    TYPE_NAVIGATION(8),
    TYPE_WEATHER(9),
    TYPE_LAP(10),
    TYPE_GOAL(11),
    TYPE_SEGMENT(12),
    TYPE_GEAR(13),
    TYPE_LIVE_CHART(14);

    companion object {
        /**
         * 根据十进制的判断id获取数据，找不到时返回 null
         *
         * @param typeid 十进制的判断id
         */
        fun from(typeid: Int): PanelItemTypeDef? {
            for (value in values()) {
                if (value.type == typeid) {
                    return value
                }
            }
            return null
        }
    }
}
