/*
 * Defines the settings enums that turn raw values into typed constants, whether those values are
 * ints, strings or booleans. Some constants also carry an Android string resource id for their
 * label. Every enum has companion lookups that scan values() in declaration order and return the
 * first constant whose field equals the argument. They return null when nothing matches, so
 * callers must handle unknown input. The object holds no state and only groups the types.
 */
package im.xingzhe.databinding.utils

import im.xingzhe.R

object FGSettingsConstants {
    /**
     * Pairs an int code with a language name written in that language. fromType and fromLocalName
     * map either form back to the constant.
     */
    enum class Language(val type: Int,val localeName: String) {
        TYPE_Chinese(0,"简体中文"),
        TYPE_English(1,"English");
        companion object {
            /**
             * Scans both constants. For example, fromType(1) gives TYPE_English and fromType(2)
             * gives null.
             */
            fun fromType(type: Int): Language? {
                for (language in values()) {
                    if (language.type == type) {
                        return language
                    }
                }
                return null
            }
            /**
             * Uses exact String equality, so "english" in lower case returns null.
             */
            fun fromLocalName(s: String): Language? {
                for (language in values()) {
                    if (language.localeName == s) {
                        return language
                    }
                }
                return null
            }
        }
    }

    /**
     * Carries the same codes and names as Language, but it is a separate type. A constant of one
     * cannot stand in for the other, so converting between them goes through type or localeName.
     */
    enum class LanguageTypeDef(val type:Int,val localeName: String){
        TYPE_Chinese(0,"简体中文"),
        TYPE_English(1,"English");
        companion object {
            fun fromType(type:Int): LanguageTypeDef? {
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }
            fun fromLocalName(s:String):LanguageTypeDef?{
                for (def in values()) {
                    if (def.localeName == s) {
                        return def
                    }
                }
                return null
            }
        }
    }
    /**
     * Maps short lowercase tags to file kinds. from("ro") gives TYPE_ROUTE, while from("FIT")
     * gives null because matching is case-sensitive.
     */
    enum class FileType(val type:String){
        TYPE_FIT("fit"),
        TYPE_ROUTE("ro"),
        TYPE_MAP("map"),
        TYPE_JSON("json");
        companion object {
            fun from(s: String): FileType? {
                for (type in values()) {
                    if (type.type == s) {
                        return type
                    }
                }
                return null
            }
        }
    }

    /**
     * Each constant's string equals its name, so only the capitalized form matches:
     * from("cycling") returns null.
     */
    enum class RouteTypeString(val type: String) {
        Cycling("Cycling"),
        Walking("Walking"),
        Hiking("Hiking");
        companion object {
            fun from(s: String): RouteTypeString? {
                for (type in values()) {
                    if (type.type == s) {
                        return type
                    }
                }
                return null
            }
        }
    }

    /**
     * Only 0 and 1 are defined, so from(-1) or from(2) returns null.
     */
    enum class OverWriteTypeDef(val type:Int){
        TYPE_AUTO(0),
        TYPE_OFF(1);
        companion object {
            fun from(type:Int): OverWriteTypeDef?{
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }
        }
    }

    /**
     * typeStr holds the unit symbol with its degree sign, next to the int code that from reads.
     */
    enum class TemperatureUnitTypeDef(val type:Int,val typeStr:String){
        TYPE_C(0,"°C"),
        TYPE_F(1,"°F");
        companion object {
            fun from(type:Int): TemperatureUnitTypeDef?{
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }
        }
    }

    /**
     * Code 0 selects TYPE_24H and code 1 selects TYPE_12H. Any other int returns null.
     */
    enum class TimeformatterTypeDef(val type:Int){
        TYPE_24H(0),
        TYPE_12H(1);
        companion object {
            fun from(type:Int): TimeformatterTypeDef?{
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }
        }
    }

    /**
     * Exact matching means "xoss" in lower case returns null.
     */
    enum class UserPlatformString(val type: String) {
        TYPE_XOSS("XOSS"),
        TYPE_XINGZHE("XINGZHE");
        companion object {
            fun from(s: String): UserPlatformString? {
                for (type in values()) {
                    if (type.type == s) {
                        return type
                    }
                }
                return null
            }
        }
    }

    /**
     * Lookup goes by the string and not the constant name. For example, from("footwear") returns
     * footwar.
     */
    enum class GearType(val type: String) {
        Bike("bike"),
        Helmet("helmet"),
        footwar("footwear"),
        light("light");
        companion object {
            fun from(s: String): GearType? {
                for (type in values()) {
                    if (type.type == s) {
                        return type
                    }
                }
                return null
            }
        }
    }

    /**
     * Because type is Boolean and both true and false are covered, from never returns null.
     * typeStrId is the resource id for the label.
     */
    enum class AutoPauseTypeDef(val type:Boolean,val typeStrId:Int){
        TYPE_ON(true,R.string.st_on),
        TYPE_OFF(false,R.string.device_sprint_settings_turn_off);
        companion object {

            fun from(type:Boolean):AutoPauseTypeDef?{
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }

            /**
             * Reverses a resource id back to its constant. An id from any other string resource
             * returns null.
             */
            fun fromId(typeStrId:Int): AutoPauseTypeDef?{
                for (def in values()) {
                    if (def.typeStrId == typeStrId) {
                        return def
                    }
                }
                return null
            }
        }
    }

    /**
     * Both Boolean values are covered here too. TYPE_OFF uses the same turn-off resource id as
     * AutoPauseTypeDef.TYPE_OFF.
     */
    enum class KeyToneTypeDef(val type:Boolean,val typeStrId:Int){
        TYPE_ON(true,R.string.device_sprint_settings_backlight_turn_on),
        TYPE_OFF(false,R.string.device_sprint_settings_turn_off);
        companion object {

            fun from(type:Boolean):KeyToneTypeDef?{
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }
        }
    }

    /**
     * Codes 0, 1 and 2 map to auto, always on and off, so from(3) returns null.
     */
    enum class BacklightTypeDef(val type:Int,val typeStrId:Int){
        TYPE_AUTO(0,R.string.st_auto),
        TYPE_ALWAYS_ON(1,R.string.device_sprint_settings_backlight_always),
        TYPE_OFF(2,R.string.device_sprint_settings_backlight_turn_off);
        companion object {

            fun from(type:Int): BacklightTypeDef?{
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }
        }
    }

    enum class UnitTypeDef(val type:Int,val unitNameId:Int){
        TYPE_METRIC(0,R.string.device_sprint_settings_unit_metric),
        TYPE_IMPERIAL(1,R.string.device_sprint_settings_unit_british);
        companion object {

            fun from(type:Int): UnitTypeDef?{
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }

            /**
             * Takes the resource id rather than its text. For example,
             * fromName(R.string.device_sprint_settings_unit_british) returns TYPE_IMPERIAL.
             */
            fun fromName(unitNameId:Int):UnitTypeDef?{
                for (def in values()) {
                    if (def.unitNameId == unitNameId) {
                        return def
                    }
                }
                return null
            }

        }
    }

    /**
     * Code 0 gives TYPE_MALE and code 1 gives TYPE_FEMALE. Any other code returns null.
     */
    enum class UserGenderTypeDef(val type:Int ,val typeStrId:Int){
        TYPE_MALE(0,R.string.gender_male),
        TYPE_FEMALE(1,R.string.gender_female);
        companion object {
            fun from(type:Int):UserGenderTypeDef?{
                for (def in values()) {
                    if (def.type == type) {
                        return def
                    }
                }
                return null
            }
        }

    }
}
