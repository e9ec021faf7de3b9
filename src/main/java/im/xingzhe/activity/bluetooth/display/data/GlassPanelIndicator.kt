/*
 * Maps each display panel entry to a numeric panel code, a data-type code, a Chinese label and a
 * dataLenth, and lets a caller find an entry from either code. Both lookups scan values() in
 * declaration order and return null when no entry matches.
 */
package im.xingzhe.activity.bluetooth.display.data

class GlassPanelIndicator {

    enum class PanelTypeDef(val panelType: Int, val dataType: Int, val nameString: String, val dataLenth: Int) {
        WorkoutStatus(10000, 2, "运动状态", 2),
        GnssStatus(10001, 0x27, "GNSS状态", 2),
        PanelMovingTime(100, 4, "运动时间", 5),
        PanelCurrentTime(103, 0x100, "当前时钟", 0),
        PanelDistance(200, 7, "距离", 5),
        PanelSpeed(300, 8, "实时速度", 3),
        PanelElevation(400, 15, "海拔", 3),
        PanelGrade(403, 16, "实时坡度", 3),
        PanelElevationGain(404, 17, "累计爬升", 5),
        PanelHeartrate(500, 21, "实时心率", 2),
        PanelCadence(600, 26, "实时踏频", 2),
        PanelNaviInstruction(801, 0xff, "导航指引", 0);

        companion object {
            /**
             * Every panel code here is distinct, so 403 gives PanelGrade, and an unknown code such
             * as 999 gives null.
             */
            fun fromPanelType(value: Int): PanelTypeDef? {
                for (item in values()) {
                    if (item.panelType == value) {
                        return item
                    }
                }
                return null
            }

            fun fromDataType(value: Int): PanelTypeDef? {
                for (item in values()) {
                    if (item.dataType == value) {
                        return item
                    }
                }
                return null
            }
        }
    }
}
