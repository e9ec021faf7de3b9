/*
 * Groups lookup enums for navigation data: turn maneuvers in two numbering schemes, navigation
 * states and slope levels, each pairing an integer code with a Chinese label. Each enum finds an
 * entry from its code or exact label by scanning values() in declaration order, returning the
 * first match or null. NewJsonManeuver also maps a code to a turn drawable resource through its
 * own id lookup.
 */
package im.xingzhe.activity.bluetooth.display.data

import im.xingzhe.R

class QuateFenIndicator {
    enum class ManeuverTypeDef(val type: Int, val typeStr: String) {
        ManeuverDefault(0, "继续直行"),
        ManeuverLefts(1, "偏左"),
        ManeuverLeftm(2, "左转"),
        ManeuverLeftl(3, "左急"),
        ManeuverRights(4, "偏右"),
        ManeuverRightm(5, "右转"),
        ManeuverRightl(6, "右急");

        companion object {
            /**
             * Codes run from 0 to 6 with no gaps, so 7 or -1 gives null.
             */
            fun fromId(value: Int): ManeuverTypeDef? {
                for (item in values()) {
                    if (item.type == value) {
                        return item
                    }
                }
                return null
            }

            fun fromStr(s: String): ManeuverTypeDef? {
                for (item in values()) {
                    if (item.typeStr == s) {
                        return item
                    }
                }
                return null
            }
        }
    }

    enum class NaviStateTypeDef(val type: Int, val typeStr: String) {
        InNavigation(1, "导航中"),
        OnYaw(2, "已偏航"),
        BackToNavigation(3, "从偏航状态回归到导航路线"),
        ReachedTheEnd(4, "到达终点"),
        NaviFailed(5, "导航失败"),
        NaviFinished(6, "导航结束");

        companion object {
            /**
             * States start at 1, so 0 gives null rather than any default state.
             */
            fun fromId(value: Int): NaviStateTypeDef? {
                for (item in values()) {
                    if (item.type == value) {
                        return item
                    }
                }
                return null
            }

            /**
             * Only an exact match counts, so the long label of BackToNavigation must be passed in
             * full.
             */
            fun fromStr(s: String): NaviStateTypeDef? {
                for (item in values()) {
                    if (item.typeStr == s) {
                        return item
                    }
                }
                return null
            }
        }
    }

    /**
     * Codes -3 to -1 are left turns and 1 to 3 are right turns, sharper as the magnitude rises.
     * The codes -7, 0 and 7 all mean straight ahead.
     */
    enum class NewJsonManeuver(val type: Int, val typeStr: String) {
        TurnSharpLeft(-3, "向左急转弯"),
        TurnLeft(-2, "左转"),
        TurnSlightLeft(-1, "向左小转弯"),
        Straight2(-7, "直行"),
        Straight(0, "直行"),
        TurnSlightRight(1, "向右小转弯"),
        TurnRight(2, "右转"),
        TurnSharpRight(3, "向右急转弯"),
        Straight1(7, "直行");

        companion object {
            fun fromId(value: Int): NewJsonManeuver? {
                for (item in values()) {
                    if (item.type == value) {
                        return item
                    }
                }
                return null
            }

            /**
             * Three entries share the straight label, so fromStr("直行") always returns Straight2,
             * the first one declared. Straight and Straight1 can be reached only through fromId.
             */
            fun fromStr(s: String): NewJsonManeuver? {
                for (item in values()) {
                    if (item.typeStr == s) {
                        return item
                    }
                }
                return null
            }

            /**
             * Resolves the code with fromId first, so a code outside the enum, such as 5, falls to
             * the else branch and gives null. The three straight codes share one drawable.
             */
            fun imageResource(type: Int): Int? {
                return when (fromId(type)) {
                    TurnSharpLeft -> R.drawable.ic_direction_turn_sharp_left
                    TurnSlightRight -> R.drawable.ic_direction_turn_slight_right
                    TurnSlightLeft -> R.drawable.ic_direction_turn_slight_left
                    TurnLeft -> R.drawable.ic_direction_turn_left
                    TurnRight -> R.drawable.ic_direction_turn_right
                    Straight -> R.drawable.ic_direction_turn_straight
                    Straight1 -> R.drawable.ic_direction_turn_straight
                    Straight2 -> R.drawable.ic_direction_turn_straight
                    TurnSharpRight -> R.drawable.ic_direction_turn_sharp_right
                    else -> null
                }
            }
        }
    }

    enum class SlopeLevelTypeDef(val type: Int, val typeStr: String) {
        level1(1, "1级坡"),
        level2(2, "2级坡"),
        level3(3, "3级坡"),
        level4(4, "4级坡"),
        levelHC(5, "HC级坡");

        companion object {
            /**
             * levelHC carries code 5, one past level4, so fromId(5) returns levelHC.
             */
            fun fromId(value: Int): SlopeLevelTypeDef? {
                for (item in values()) {
                    if (item.type == value) {
                        return item
                    }
                }
                return null
            }

            fun fromStr(s: String): SlopeLevelTypeDef? {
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
