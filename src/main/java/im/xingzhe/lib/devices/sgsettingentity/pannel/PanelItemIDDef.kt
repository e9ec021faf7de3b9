/*
 * Gives each constant a fixed integer iid and turns an iid back into its constant. The codes come
 * in blocks of hundreds, from 0–4 through 1400–1407. from looks a code up by scanning the
 * constants in declaration order.
 */
package im.xingzhe.lib.devices.sgsettingentity.pannel

/**
 * Codes leave gaps between blocks, for example 4 then 100 and 201 then 300, so a constant's
 * ordinal differs from its iid and lookups must compare iid itself.
 */
enum class PanelItemIDDef(val iid: Int) {
    TYPE_CALORIES(0),
    TYPE_SPORT_TYPE(1),
    TYPE_SUBTYPE(2),
    TYPE_WORKOUT_STATE(3),
    TYPE_GNSS_STATE(4),
    TYPE_MOVING_TIME(100),
    TYPE_TOTAL_TIME(101),
    TYPE_PAUSED_TIME(102),
    TYPE_CURRENT_TIME(103),
    TYPE_DISTANCE(200),
    TYPE_ODOMETER(201),
    TYPE_SPEED(300),
    TYPE_AVG_MOVING_SPEED(301),
    TYPE_AVG_SPEED(302),
    TYPE_MAX_SPEED(303),
    TYPE_PACE(304),
    TYPE_AVG_PACE(305),
    TYPE_MAX_PACE(306),
    TYPE_ELEVATION(400),
    TYPE_MAX_ELEVATION(401),
    TYPE_MIN_ELEVATION(402),
    TYPE_GRADE(403),
    TYPE_ELEVATION_GAIN(404),
    TYPE_ELEVATION_LOSS(405),
    TYPE_AVG_GRADE(406),
    TYPE_MAX_GRADE(407),
    TYPE_MIN_GRADE(408),
    TYPE_VAM(409),
    TYPE_HEARTRATE(500),
    TYPE_MAX_HR(501),
    TYPE_AVG_HR(502),
    TYPE_PERCENT_MAX_HR(503),
    TYPE_PERCENT_LTHR(504),
    TYPE_HR_ZONE(505),
    TYPE_CADENCE(600),
    TYPE_MAX_CADENCE(601),
    TYPE_AVG_CADENCE(602),
    TYPE_POWER(700),
    TYPE_AVG_POWER(701),
    TYPE_MAX_POWER(702),
    TYPE_3S_AVG_POWER(703),
    TYPE_10S_AVG_POWER(704),
    TYPE_30S_AVG_POWER(705),
    TYPE_PERCENT_FTP(706),
    TYPE_NP(707),
    TYPE_TSS(708),
    TYPE_BALANCE(709),
    TYPE_RIGHT_TORQUE_EFFECTIVENESS(710),
    TYPE_LEFT_TORQUE_EFFECTIVENESS(711),
    TYPE_LEFT_PEDAL_SMOOTHNESS(712),
    TYPE_RIGHT_PEDAL_SMOOTHNESS(713),
    TYPE_LEFT_POWER_PHASE(714),
    TYPE_RIGHT_POWER_PHASE(715),
    TYPE_LEFT_POWER_PHASE_PEAK(716),
    TYPE_RIGHT_POWER_PHASE_PEAK(717),
    TYPE_IF(718),
    TYPE_WKG_AVG(719),
    TYPE_WKG_MAX(720),
    TYPE_3S_AVG_WKG(721),
    TYPE_10S_AVG_WKG(722),
    TYPE_30S_AVG_WKG(723),
    TYPE_MAP(800),
    TYPE_NAVI_INSTRUCTON(801),
    TYPE_MANEUVER(802),
    TYPE_DISTANCE_TO_NEXT_POI(803),
    TYPE_DISTANCE_TO_DESTINATION(804),
    TYPE_EAT_AT_NEXT_POI(805),
    TYPE_TIME_TO_DESTINATION(806),
    TYPE_CLIMB_INSTRUCTION(807),
    TYPE_CLIMB_DIRECTION(808),
    TYPE_DISTANCE_TO_TOP(809),
    TYPE_ASC_TO_TOP(810),
    TYPE_EAT_AT_TOP(811),
    TYPE_ROUTE(812),
    TYPE_CLIMB_MAP(813),
    TYPE_CURRENT_TEMPERATURE(900),
    TYPE_LAP_TIME(1000),
    TYPE_LAP_DISTANCE(1001),
    TYPE_LAP_AVG_SPEED(1002),
    TYPE_LAP_AVG_HR(1003),
    TYPE_LAP_AVG_CADANCE(1004),
    TYPE_LAP_AVG_POWER(1005),
    TYPE_LAP_MAX_SPEED(1006),
    TYPE_LAP_MAX_HR(1007),
    TYPE_LAP_MAX_CADENCE(1008),
    TYPE_LAP_MAX_POWER(1009),
    TYPE_TIME_GOAL(1100),
    TYPE_DISTANCE_GOAL(1101),
    TYPE_SEGMENT_NOTIFY(1200),
    TYPE_SEGMENT_DESTINATION_NOTIFY(1201),
    TYPE_GEAR_NAME(1300),
    TYPE_FRONT_LIGHT_STATE(1301),
    TYPE_REAR_LIGHT_STATE(1302),
    TYPE_SPEED_LINE_CHART(1400),
    TYPE_ELEVATION_LINE_CHART(1401),
    TYPE_HR_LINE_CHART(1402),
    TYPE_CADENCE_LINE_CHART(1403),
    TYPE_POWER_LINE_CHART(1404),
    TYPE_HR_BARS(1405),
    TYPE_POWER_BARS(1406),
    TYPE_SPEED_PANNEL(1407);

    companion object {
        /**
         * 根据十进制的判断id获取数据，找不到时返回 null
         *
         * @param iid 十进制的判断id
         */
        fun from(iid: Int): PanelItemIDDef? {
            // values() returns a new array on every call, so each lookup is a linear scan that may
            // visit every constant. Since no two constants share an iid, the first match is the
            // only one: from(703) stops at TYPE_3S_AVG_POWER.
            for (value in values()) {
                if (value.iid == iid) {
                    return value
                }
            }
            // Codes inside a block's gap or past the last block, such as 5 or 1408, reach this
            // line, so callers must handle a missing constant.
            return null
        }
    }
}
