/*
 * Holds the settings enums. Each enum pairs its constants with a raw value (a string, an int or a
 * boolean) and, for several, an Android string resource id used as a display label. Every enum has
 * a companion lookup that walks values() in declaration order and returns the first constant whose
 * field equals the argument, or null when nothing matches. Callers turn stored or received raw
 * values into constants through these lookups, then read type or typeStrId back out to save or
 * label them. The object keeps no state of its own.
 */
package im.xingzhe.databinding.utils

import im.xingzhe.R

object SGSettingsConstants {

    /**
     * type holds a language code and localeName holds the language's name written in that
     * language, so a constant can be found from either one.
     */
    enum class Languagei18n(val type: String,val localeName:String){
        TYPE_English("en","English"),
        TYPE_Korean("ko","한국어"),
        TYPE_Japanese("ja","日本語"),
        TYPE_Chinese("zh-cn","简体中文") ,//中文简体
        TYPE_ChineseTaiwan("zh-tw","繁體中文") ,//中文(台湾)
        ;

        companion object {
            /**
             * The match is exact and case-sensitive, so "English" returns TYPE_English while
             * "english" returns null.
             */
            fun fromLocalName(s: String): Languagei18n? {
                for (value in values()) {
                    if (value.localeName == s) return value
                }
                return null
            }
            /**
             * Codes are not normalised, so "zh-tw" gives TYPE_ChineseTaiwan but "zh-TW" or a bare
             * "zh" gives null.
             */
            fun fromType(s: String): Languagei18n? {
                for (value in values()) {
                    if (value.type == s) return value
                }
                return null
            }
        }
    }


    enum class RouteTypeString(val type: String){
        Cycling("Cycling"),
        Walking("Walking"),
        Hiking("Hiking");
        companion object {
            /**
             * Only the capitalised spelling matches, so "Hiking" returns Hiking and "hiking"
             * returns null.
             */
            fun from(s: String): RouteTypeString? {
                for (value in values()) {
                    if (value.type == s) return value
                }
                return null
            }
        }
    }

    enum class UserPlatformString(val type: String){
            TYPE_XOSS("XOSS"),
            TYPE_XINGZHE("XINGZHE");

        companion object {
            fun from(s: String): UserPlatformString? {
                for (value in values()) {
                    if (value.type == s) return value
                }
                return null
            }
        }
    }

    /**
     * Lookup goes by the lowercase type string and not by the constant name, so from("footwear")
     * returns footwar.
     */
    enum class GearType(val type: String){
        Bike("bike"),
        Helmet("helmet"),
        footwar("footwear"),
        light("light");

        companion object {
            fun from(s: String): GearType? {
                for (value in values()) {
                    if (value.type == s) return value
                }
                return null
            }
        }
    }


    /**
     * TYPE_ROUTE is stored as "ro", so from("ro") finds it and from("route") returns null.
     */
    enum class FileType(val type: String){
        TYPE_FIT("fit"),
        TYPE_ROUTE("ro"),
        TYPE_MAP("map"),
        TYPE_JSON("json");

        companion object {
            fun from(s: String): FileType? {
                for (value in values()) {
                    if (value.type == s) return value
                }
                return null
            }
        }
    }




    enum class RouteSourceTypeDef(val type:Int,val typeStr : String) {
        TYPE_XINGZHE(0,"°xingzhe"), //Xingzhe 平台
        TYPE_XOSS(1,"°xoss")  //Xoss 平台
        ;

        companion object {
            /**
             * Only the Int type is searched, so typeStr cannot be used to look a constant up.
             */
            fun from(type: Int): RouteSourceTypeDef? {
                for (value in values()) {
                    if (value.type == type) return value
                }
                return null
            }
        }
    }


    /**
     * Stored value 0 is female and 1 is male, and typeStrId is the string resource shown for each.
     */
    enum class UserGenderTypeDef(val type: Int,val typeStrId: Int) {
        TYPE_FEMALE(0,R.string.gender_female), // 女
        TYPE_MALE(1,R.string.gender_male)  // 男
        ;

        companion object {
            fun from(type: Int): UserGenderTypeDef? {
                for (value in values()) {
                    if (value.type == type) return value
                }
                return null
            }
        }

    }


    /**
     * Here 0 means on and 1 means off, which is the reverse of a boolean-style 1 for on.
     */
    enum class AutoPauseTypeDef(val type: Int,val typeStrId: Int) {
        TYPE_ON(0,R.string.device_sprint_settings_backlight_turn_on), //开
        TYPE_OFF(1,R.string.device_sprint_settings_turn_off)  //关
        ;

        companion object {
            fun from(type: Int): AutoPauseTypeDef? {
                for (value in values()) {
                    if (value.type == type) return value
                }
                return null
            }

            /**
             * This goes the other way, from the label resource id back to the constant. The same
             * resource ids appear in KeyToneTypeDef and TurnIndicatorTypeDef, but this loop only
             * searches AutoPauseTypeDef.
             */
            fun fromId(type: Int): AutoPauseTypeDef? {
                for (value in values()) {
                    if (value.typeStrId == type) return value
                }
                return null
            }
        }
    }


    enum class KeyToneTypeDef(val type: Boolean,val typeStrId: Int) {
        TYPE_ON(true,R.string.device_sprint_settings_backlight_turn_on), //开
        TYPE_OFF(false,R.string.device_sprint_settings_turn_off)  //关
        ;

        companion object {
            /**
             * The two constants cover both true and false, so in practice this never returns null
             * even though its type is nullable.
             */
            fun from(type: Boolean): KeyToneTypeDef? {
                for (value in values()) {
                    if (value.type == type) return value
                }
                return null
            }
        }
    }


    enum class TurnIndicatorTypeDef(val type: Boolean,val typeStrId: Int) {
        TYPE_ON(true,R.string.device_sprint_settings_backlight_turn_on), //开
        TYPE_OFF(false,R.string.device_sprint_settings_turn_off)  //关
        ;

        companion object {
            /**
             * As with KeyToneTypeDef, true and false each have a constant, so a null result cannot
             * occur.
             */
            fun from(type: Boolean): TurnIndicatorTypeDef? {
                for (value in values()) {
                    if (value.type == type) return value
                }
                return null
            }
        }
    }


    enum class BacklightTypeDef(val type: Int,val typeStrId: Int) {
        TYPE_AUTO(0,R.string.st_auto), //自动
        TYPE_ALWAYS_ON(1,R.string.device_sprint_settings_backlight_always), //一直亮
        TYPE_OFF(2,R.string.device_sprint_settings_backlight_turn_off)  //关
        ;

        companion object {
            /**
             * Only 0, 1 and 2 are valid here, so any other stored int, such as 3, returns null.
             */
            fun from(type: Int): BacklightTypeDef? {
                for (value in values()) {
                    if (value.type == type) return value
                }
                return null
            }
        }
    }

    enum class TimeformatterTypeDef(val type: Int) {
        TYPE_24H(0),  //24小时制
        TYPE_12H(1)  // 12小时制
        ;

        companion object {
            /**
             * Stored 0 selects the 24-hour clock and 1 selects the 12-hour clock.
             */
            fun from(type: Int): TimeformatterTypeDef? {
                for (value in values()) {
                    if (value.type == type) return value
                }
                return null
            }
        }

    }


    /**
     * typeStr is the unit suffix text shown as-is, with no resource lookup.
     */
    enum class TemperatureUnitTypeDef(val type: Int,val typeStr: String) {
        TYPE_C(0,"°C"), //摄氏度
        TYPE_F(1,"°F")  //华氏度
        ;

        companion object {
            fun from(type: Int): TemperatureUnitTypeDef? {
                for (value in values()) {
                    if (value.type == type) return value
                }
                return null
            }
        }

    }


    enum class OverWriteTypeDef( val type: Int){
        TYPE_AUTO(0),  //自动
        TYPE_OFF(1)  //关闭
        ;

        companion object {
            /**
             * 0 is auto and 1 is off, and any other value returns null.
             */
            fun from(type: Int): OverWriteTypeDef? {
                for (value in values()) {
                    if (value.type == type) return value
                }
                return null
            }
        }

    }


    enum class UnitTypeDef( val type: Int,val unitNameId: Int) {
        TYPE_METRIC(0,R.string.device_sprint_settings_unit_metric), //公制
        TYPE_IMPERIAL(1,R.string.device_sprint_settings_unit_british)  //英制
        ;

        companion object {
            fun from(type: Int): UnitTypeDef? {
                for (value in values()) {
                    if (value.type == type) return value
                }
                return null
            }

            /**
             * Despite the name, this compares the argument with unitNameId, so it must be passed
             * an R.string id and not the text.
             */
            fun fromName(type: Int): UnitTypeDef? {
                for (value in values()) {
                    if (value.unitNameId == type) return value
                }
                return null
            }

        }
    }


}
