/*
 * Lists the tag bytes that head a function status entry, each paired with the byte width of the
 * value following it. from returns the type for a tag, or null for unknown tags. Tag 0x18 is
 * absent, so it also returns null.
 */
package co.lorvodex.xlink.core.model.data

enum class LightFunctionType(@JvmField val value: Byte, @JvmField val size: Int) {
    AutoSleep(0x10, 1),                // uint8_t
    AutoWake(0x11, 1),                 // uint8_t
    AutoSleepTime(0x12, 2),            // uint16_t
    Brake(0x13, 1),                    // uint8_t
    BrakeIntensity(0x14, 1),           // uint8_t
    AmbientLight(0x15, 1),             // uint8_t
    TeamAnimation(0x16, 1),            // uint8_t
    Navigation(0x17, 1),               // uint8_t
    AnimationID(0x19, 4),              // uint32_t
    TeamAnimationID(0x1A, 4),          // uint32_t
    ;
    companion object {
        @JvmStatic
        fun from(b: Byte): LightFunctionType? {
            return LightFunctionType.entries.find {
                it.value == b
            }
        }
    }
}
