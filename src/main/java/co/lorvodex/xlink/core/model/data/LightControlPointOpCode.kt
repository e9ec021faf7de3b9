/*
 * Lists light control point operation codes as Short values, and from turns a received byte back
 * into an entry.
 */
package co.lorvodex.xlink.core.model.data

@Suppress("unused", "EnumEntryName")
enum class LightControlPointOpCode(@JvmField val value: Short) {
    requestControl(0x00),
    reset(0x01),
    setLigthType(0x02),
    setLightMode(0x03),
    setLightBeamMode(0x04),
    setLightFocus(0x05),
    setLightIntensity(0x06),
    setLightIntensityMode(0x07),
    setFallDetectionMode(0x08),
    setLightColor(0x09),
    // 运动数据
    setWorkoutData(0x0a),
    // 导航
    setNavigation(0x0b),
    AutoSleep(0x10),
    VibrateToWakeUp(0x11),
    SleepModeTime(0x12),
    BrakeDetectionEnable(0x13),
    BrakeTriggerBrightness(0x14),
    LightSensingDetection(0x15),
    TeamFlashAnimationEnable(0x16),
    NavigationEnable(0x17),
    SportsDataLinkageEnable(0x18),
    CurrentAnimationID(0x19),
    CurrentTeamFlashAnimationID(0x1A),

    responseCode(0x80.toShort()),

    setupDFU(0xdf.toShort()),

    unknown(0xff.toShort());

    companion object {
        @JvmStatic
        fun from(b: Byte): LightControlPointOpCode {
            // Codes are compared after narrowing to Byte, so 0x80, 0xdf and 0xff match the signed
            // bytes -128, -33 and -1; a byte with no entry, such as 0x0c, maps to unknown rather
            // than null.
            return entries.firstOrNull { it.value.toByte() == b } ?: unknown
        }
    }
}
