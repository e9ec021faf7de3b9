/*
 * Maps integer codes to label strings through three enums, each with a companion that looks up an
 * entry by code or by exact label. Each lookup scans values() in declaration order and returns the
 * first match. It returns null when nothing matches, so callers must handle unknown input.
 */
package im.xingzhe.activity.bluetooth.remote.data

class QuateFenIndicator {
    /**
     * Codes run from 1 to 5, so fromId(0) returns null.
     */
    enum class NaviStateTypeDef(val type: Int, val typeStr: String) {
        InNavigation(1, "导航中"),
        OnYaw(2, "已偏航"),
        BackToNavigation(3, "从偏航状态回归到导航路线"),
        ReachedTheEnd(4, "到达终点"),
        NaviFailed(5, "导航失败")
        ;

        companion object {

            /**
             * Scans linearly, and since the codes are unique the first match is the only one; for
             * example, fromId(4) returns ReachedTheEnd.
             */
            fun fromId(type: Int): NaviStateTypeDef? {
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }

            /**
             * Compares typeStr with ==, so the label must be identical, including whitespace; any
             * other string returns null.
             */
            fun fromStr(s: String): NaviStateTypeDef? {
                for (def in values()) {
                    if (def.typeStr == s) {
                        return def
                    }
                }
                return null
            }
        }
    }

    /**
     * Codes run from 0 for ManeuverDefault to 6; fromId(3) returns ManeuverLeftl and fromId(7)
     * returns null.
     */
    enum class ManeuverTypeDef(val type: Int, val typeStr: String) {
        ManeuverDefault(0, "继续直行"),
        ManeuverLefts(1, "偏左"),
        ManeuverLeftm(2, "左转"),
        ManeuverLeftl(3, "左急"),
        ManeuverRights(4, "偏右"),
        ManeuverRightm(5, "右转"),
        ManeuverRightl(6, "右急")
        ;

        companion object {

            fun fromId(type: Int): ManeuverTypeDef? {
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }

            fun fromStr(s: String): ManeuverTypeDef? {
                for (def in values()) {
                    if (def.typeStr == s) {
                        return def
                    }
                }
                return null
            }
        }
    }

    /**
     * Code 5 is levelHC, which comes after the four numbered levels, so fromId(5) returns levelHC
     * and fromId(6) returns null.
     */
    enum class SlopeLevelTypeDef(val type: Int, val typeStr: String) {
        level1(1, "1级坡"),
        level2(2, "2级坡"),
        level3(3, "3级坡"),
        level4(4, "4级坡"),
        levelHC(5, "HC级坡")
        ;

        companion object {

            fun fromId(type: Int): SlopeLevelTypeDef? {
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }

            fun fromStr(s: String): SlopeLevelTypeDef? {
                for (def in values()) {
                    if (def.typeStr == s) {
                        return def
                    }
                }
                return null
            }
        }
    }
}
