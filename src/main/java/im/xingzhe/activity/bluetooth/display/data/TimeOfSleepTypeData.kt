package im.xingzhe.activity.bluetooth.display.data

/**
 * The glass's auto-sleep times offered in its sleep dialog. type is the time in seconds, as
 * GlassDevice sends and reads it (300 is five minutes).
 */
class TimeOfSleepTypeData {
    enum class TimeOfSleepTypeDef(val type: Int, val typeStr: String) {
        Minute1(60, "1分钟"),
        Minute3(180, "3分钟"),
        Minute5(300, "5分钟"),
        Minute10(600, "10分钟"),
        Minute30(1800, "30分钟");

        companion object {
            fun fromId(value: Int): TimeOfSleepTypeDef? = values().firstOrNull { it.type == value }
        }
    }
}
