/*
 * Sleep-time options, each pairing a type value in seconds with its display label, with lookups
 * back to the entry from either.
 */
package im.xingzhe.activity.bluetooth.remote.data

class TimeOfSleepTypeData {
    enum class TimeOfSleepTypeDef constructor(val type: Int, val typeStr: String) {
        Off(0, "Off"),
        Type15s(15, "15 s"),
        Type30s(30, "30 s"),
        Type1min(60, "1 min"),
        Type2min(120, "2 min"),
        Type5min(300, "5 min"),
        Type10min(600, "10 min"),
        ;
        companion object {
            /**
             * Linear scan on type; a value not listed, such as 45, returns null.
             */
            fun fromId(type: Int): TimeOfSleepTypeDef? {
                for (item in values()) {
                    if (item.type == type) {
                        return item
                    }
                }
                return null
            }

            /**
             * Exact, case-sensitive match, so "15s" without the space returns null.
             */
            fun fromStr(s: String): TimeOfSleepTypeDef? {
                for (item in values()) {
                    if (item.typeStr == s) {
                        return item
                    }
                }
                return null
            }
        }
    }
}
