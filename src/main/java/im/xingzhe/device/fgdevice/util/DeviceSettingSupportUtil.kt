/*
 * Answers whether a device offers a given setting. Each setting is an integer TYPE_* code, and
 * each device model has a private IntArray of the codes it supports. findSupportList picks the
 * array from the device type and, for two device families, from the serial string parsed by
 * XossModelUtil. isSupport is the public entry point and treats a missing list as false. The
 * version strings and time-zone arrays are constants kept alongside for callers.
 */
package im.xingzhe.device.fgdevice.util

import im.xingzhe.devicelist.tool.XossModelUtil
import im.xingzhe.lib.devices.api.SmartDevice
import kotlin.jvm.JvmStatic

class DeviceSettingSupportUtil {

    companion object {

        /**
         * Setting codes are plain ints matched by value in the support arrays below, so a new code
         * counts for a device only once it is added to that device's array. The values are not
         * consecutive.
         */
        const val TYPE_USER_PROFILE = 1
        const val CURRENT_USER_PROFILE_SUPPORT_VERSION = "2.0.1"

        const val TYPE_BIKE_PROFILE = 2
        const val TYPE_BACKLIGHT = 3
        const val TYPE_LANGUAGE = 4
        const val TYPE_UNITS = 5
        const val TYPE_KEYTONE = 6
        const val TYPE_AUTO_PAUSE = 7
        const val TYPE_LORDEVIO = 8
        const val TYPE_TEMPERATURE = 9
        const val TYPE_MAP = 10
        const val TYPE_GNSS_SYNC = 12
        const val TYPE_SETTING_LAP = 30

        const val TYPE_SLIDE_STOP_RECORD = 13

        const val TYPE_DATA_LAYOUT = 21

        const val TYPE_USER_PROFILE_MAX_HR = 14
        const val TYPE_USER_PROFILE_LTHR = 15
        const val TYPE_USER_PROFILE_FTP = 16
        const val TYPE_USER_PROFILE_ALARM_HR = 17
        const val TYPE_USER_PROFILE_HEIGHT = 18

        const val TYPE_X_KEY_SETTING = 26

        const val TYPE_SYNC_GUIDE = 19
        const val TYPE_GEN_2_SETTING = 20 
        const val TYPE_SETTING_SYNC_TIME_ZONE = 22

        const val TYPE_TURN_INDICATOR = 27

        const val TYPE_SETTING_RESET_ALL = 24

        /**
         * UTC hour offsets from -12 to +14 as signed two-digit strings, 27 entries in all. Index
         * 12 is "+00", so an offset of h hours sits at index h + 12; for example, +08 is at index
         * 20.
         */
        val hoursArray = arrayOf<String>("-12", "-11", "-10", "-09",
                "-08", "-07", "-06", "-05",
                "-04", "-03", "-02", "-01",
                "+00", "+01", "+02", "+03",
                "+04", "+05", "+06", "+07",
                "+08", "+09", "+10", "+11",
                "+12", "+13", "+14")

        /**
         * Minute choices in 15-minute steps: index i holds i * 15, zero-padded to two digits.
         */
        val minsArray = arrayOf<String>("00", "15", "30", "45")

        const val CURRENT_SETTING_SUPPORT_VERSION = "2.0.2"
        const val CURRENT_GEAR_SUPPORT_VERSION = "2.0.1"

        /**
         * Each array lists the TYPE_* codes one device model supports, for example 21 for
         * TYPE_DATA_LAYOUT and 24 for TYPE_SETTING_RESET_ALL. Order does not matter because lookup
         * uses contains.
         */
        private val SPRINT_SUPPORT_ARRAY = intArrayOf(1, 2, 3, 4, 5, 8, 10, 19, 21, 22, 14, 15, 16, 17, 18, 24)
        private val XOSSG_N1_SUPPORT_ARRAY = intArrayOf(1, 2, 3, 6, 7, 19, 22)
        private val XOSSG_N2_SUPPORT_ARRAY = intArrayOf(1, 2, 3, 6, 7, 19, 22, 17)
        private val XOSSG_N3_SUPPORT_ARRAY = intArrayOf(1, 2, 3, 5, 6, 7, 19, 22, 17)
        private val XOSSG_N4_SUPPORT_ARRAY = intArrayOf(1, 2, 3, 5, 6, 7, 19, 22)
        private val XOSSG_N5_SUPPORT_ARRAY = intArrayOf(1, 3, 6, 7, 13, 20, 21, 18, 24)
        private val XOSSG_N6_SUPPORT_ARRAY = intArrayOf(1, 2, 3, 6, 7, 12, 13, 20, 21, 14, 15, 17, 18, 24)
        private val XOSSG_N7_SUPPORT_ARRAY = intArrayOf(1, 3, 5, 6, 7, 9, 13, 20, 21, 22, 18, 24)
        private val XOSSG_N8_SUPPORT_ARRAY = intArrayOf(1, 2, 3, 5, 6, 7, 9, 12, 13, 20, 21, 22, 14, 15, 17, 18, 24)
        private val X_LAB_N9_SUPPORT_ARRAY = intArrayOf(21, 1, 2, 3, 6, 7, 5, 20, 22, 14, 15, 16, 17, 18, 24)

        private val BATCH_ROAD_N10_SUPPORT_ARRAY = intArrayOf(1, 3, 6, 7, 13, 20, 18, 24, 21)

        private val XOSSG_N11_SUPPORT_ARRAY = intArrayOf(2, 21, 12, 1, 3, 6, 7, 13, 20, 18, 24)
        private val XOSSG_N12_SUPPORT_ARRAY = intArrayOf(2, 26, 30, 21, 12, 1, 3, 6, 7, 13, 20, 18, 14, 15, 16, 17, 18, 24)
        private val XOSSG_N13_SUPPORT_ARRAY = intArrayOf(2, 21, 12, 1, 3, 6, 7, 13, 20, 18, 24)
        private val XOSSG_N14_SUPPORT_ARRAY = intArrayOf(2, 26, 30, 21, 12, 1, 3, 6, 7, 13, 20, 18, 14, 15, 16, 17, 18, 24)
        private val X_LAB_N15_SUPPORT_ARRAY = intArrayOf(1, 2, 3, 6, 7, 13, 20, 21, 18, 24)
        private val XOSS_NAV_SUPPORT_ARRAY = intArrayOf(1, 2, 3, 5, 6, 4, 7, 9, 12, 13, 20, 21, 22, 14, 15, 16, 17, 18, 24, 26, 30, 27)

        private val ROCK_BROS_R1_SUPPORT_ARRAY = intArrayOf(1, 3, 6, 7, 13, 20, 18, 24, 22)

        private val CYCPLUS_SUPPORT_ARRAY = intArrayOf(19, 22, 14, 15, 16, 17, 18, 24)

        private val CHILEAF_SUPPORT_ARRAY = intArrayOf(1, 2, 3, 5, 6, 7, 6, 4, 19, 22, 14, 15, 16, 17, 18, 24)

        // Maps a device type to the setting types it supports
        @JvmStatic
        private fun findSupportList(type: Int, serial: String?="")
                : IntArray? {
            // Device types not listed here yield null, which isSupport treats as supporting
            // nothing. The first branch matches the literal device type 9 rather than a
            // SmartDevice constant.
            return when (type) {
                9 -> {
                    SPRINT_SUPPORT_ARRAY
                }

                SmartDevice.TYPE_XOSS_G -> {
                    // The serial picks the model within this family. Any serial that maps to none
                    // of the listed values falls back to the N1 list, which has the fewest entries
                    // in this family, seven.
                    when (XossModelUtil.XossGSerial.from(serial)) {
                        XossModelUtil.XossGSerial.N1 -> XOSSG_N1_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N2 -> XOSSG_N2_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N3 -> XOSSG_N3_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N4 -> XOSSG_N4_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N5 -> XOSSG_N5_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N6 -> XOSSG_N6_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N7 -> XOSSG_N7_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N8 -> XOSSG_N8_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N11 -> XOSSG_N11_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N12 -> XOSSG_N12_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N13 -> XOSSG_N13_SUPPORT_ARRAY
                        XossModelUtil.XossGSerial.N14 -> XOSSG_N14_SUPPORT_ARRAY
                        else -> XOSSG_N1_SUPPORT_ARRAY
                    }
                }

                SmartDevice.TYPE_BATCH_ROAD -> {
                    BATCH_ROAD_N10_SUPPORT_ARRAY
                }

                SmartDevice.TYPE_X_LAB -> {
                    // Same pattern: a serial that matches neither N9 nor N15 gets the N9 list.
                    when (XossModelUtil.XlabSerial.from(serial)) {
                        XossModelUtil.XlabSerial.N9 -> X_LAB_N9_SUPPORT_ARRAY
                        XossModelUtil.XlabSerial.N15 -> X_LAB_N15_SUPPORT_ARRAY
                        else -> X_LAB_N9_SUPPORT_ARRAY
                    }
                }

                SmartDevice.TYPE_XOSS_NAV -> {
                    XOSS_NAV_SUPPORT_ARRAY
                }

                SmartDevice.TYPE_ROCK_BROS_R1 -> {
                    ROCK_BROS_R1_SUPPORT_ARRAY
                }

                // Both device types share one list, and the serial is ignored for them.
                SmartDevice.TYPE_CYCLE_PLUS_M2, SmartDevice.TYPE_CYCLE_PLUS_M1 -> {
                    CYCPLUS_SUPPORT_ARRAY
                }

                SmartDevice.TYPE_MENCETH_600 -> {
                    CHILEAF_SUPPORT_ARRAY
                }

                else -> {
                    null
                }
            }
        }


        /**
         * Returns true only when the device type has a list and that list contains settingType.
         * For example, SmartDevice.TYPE_BATCH_ROAD with TYPE_SLIDE_STOP_RECORD (13) gives true
         * because 13 is in its list, while TYPE_LANGUAGE (4) gives false. An unknown device type
         * gives false for every setting.
         */
        @JvmStatic
        fun isSupport(type: Int, serial: String?, settingType: Int)
                : Boolean {
            return findSupportList(type, serial)?.contains(settingType) ?: false
        }
    }
}
