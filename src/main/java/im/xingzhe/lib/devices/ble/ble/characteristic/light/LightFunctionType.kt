/*
 * Tags for light function settings, each pairing the tag byte with the number of bytes its value
 * takes after the tag.
 */
package im.xingzhe.lib.devices.ble.ble.characteristic.light

enum class LightFunctionType(
    val value :Byte,
    val size :Int
){
    //没有特定范围的现在写1
    AutoSleep(0x10, 1),
    AutoWake(0x11, 1),
    AutoSleepTime(0x12, 2),
    Brake(0x13, 1),
    BrakeIntensity(0x14, 1),
    AmbientLight(0x15, 1),
    TeamAnimation(0x16, 1),
    Navigation(0x17, 1),
    AnimationID(0x19, 4),
    TeamAnimationID(0x1A, 4);

    companion object {
        fun from(b :Byte) :LightFunctionType? {
            // Scans the values in declaration order and returns null for a byte that matches no
            // tag.
            return values().firstOrNull { it.value == b }
        }
    }
}
