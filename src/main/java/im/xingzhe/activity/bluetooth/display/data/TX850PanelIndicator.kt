/*
 * Extends the glass panel table with total, maximum and average readings for speed, heart rate and
 * cadence. An entry is found from its panel code or data-type code by a first-match scan that
 * returns null when nothing matches.
 */
package im.xingzhe.activity.bluetooth.display.data

class TX850PanelIndicator {
    enum class PanelTypeDef(val panelType: Int, val dataType: Int, val nameString: String, val dataLenth: Int) {
        WorkoutStatus(10000, 2, "运动状态", 2),
        GnssStatus(10001, 0x27, "GNSS状态", 2),
        PanelMovingTime(100, 4, "运动时间", 5),
        /**
         * Shares panel code 100 and data type 4 with PanelMovingTime, so both lookups return
         * PanelMovingTime for those codes and never return this entry.
         */
        PanelTotalTime(100, 4, "总时间", 5),
        PanelDistance(200, 7, "距离", 5),
        PanelSpeed(300, 8, "实时速度", 3),
        /**
         * Declaration order matters only for shared codes, and 302 and 303 each belong to one
         * entry.
         */
        PanelMAXSpeed(303, 11, "最大速度", 3),
        PanelAVGSpeed(302, 10, "平均速度", 3),
        PanelElevation(400, 15, "海拔", 3),
        PanelGrade(403, 16, "实时坡度", 3),
        PanelElevationGain(404, 17, "累计爬升", 5),
        PanelHeartrate(500, 21, "实时心率", 2),
        PanelMAXHeartrate(501, 22, "最大心率", 2),
        PanelAVGHeartrate(502, 23, "平均心率", 2),
        PanelCadence(600, 26, "实时踏频", 2),
        PanelMAXCadence(601, 27, "最高踏频", 2),
        PanelAVGCadence(602, 28, "平均踏频", 2),
        PanelNaviInstruction(801, 0xff, "导航指引", 0);

        companion object {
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
